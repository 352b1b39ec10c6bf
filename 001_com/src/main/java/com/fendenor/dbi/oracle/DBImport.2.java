package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.dbi.gui.MainWindow;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.JDBCSpecificFactory;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.util.UserInput;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

public class DBImport
implements IDBMigrationListener, IDBImportActionListener, TAFJCommonLogging
{
	public jSession session = null;
	
	private IDBMigrationListener _listener = this; // itself by default to implement console display
	protected Datas data=null;

	/**
	 * Builds one db2move COPY command per target schema from the picklist. The password is left as
	 * a literal placeholder in the file.
	 */
	private void doCreateDB2AlterScripts(String picklistPath, String movePath)
	{
		Connection conn = null;
		try
		{
			conn = getConnection(data, data.sourceDBData, false);
		}
		catch (Exception e)
		{
			System.out
					.println("You must set up a valid connection to the database for source connection.  Error:  "
							+ e.getMessage());
			System.exit(1);
		}
		
		Hashtable<String, ArrayList<String>> openSystemSchemas = new Hashtable<String, ArrayList<String>>();
		try
		{
			readSchemaInputFile(picklistPath, conn, openSystemSchemas);

			String url = conn.getMetaData().getURL();
			int dbNameIndex = url.lastIndexOf('/');
			String dbName = "Dummy";
			if (dbNameIndex != -1)
				dbName = url.substring(dbNameIndex + 1, url.length());
			String dbUserName = conn.getMetaData().getUserName().toUpperCase();
			
			for (Map.Entry<String, ArrayList<String>> openSystemSchema : openSystemSchemas.entrySet())
			{
				String systemSchemaDbName = openSystemSchema.getKey();
				ArrayList<String> tables = openSystemSchema.getValue();
					
				String sourceSchemaName = new String();
				String sourceTableName;
				String tableNames = new String();
				for (String table : tables)
				{
					// Entries are "schema.table" as built by readSchemaInputFile, so pos is never
					// -1 for them.
					int pos = table.indexOf('.');
					sourceSchemaName = table.substring(0, pos);
					sourceTableName = table.substring(pos + 1, table.length());
					// Schema and table are quoted separately, giving e.g. "S1"."F_X","S1"."F_Y"
					// after the trailing comma is removed.
					tableNames += "\"" + sourceSchemaName + "\"." + "\"" + sourceTableName + "\",";
				}
				
				if (tableNames.length() > 0)
					tableNames = tableNames.substring(0, tableNames.length() - 1);
				// The -sn and schema_map use only the last table's schema, so all tables under one
				// key must come from a single source schema. The source and target database names
				// are both taken from the same connection URL.
				String script = String.format(
						"db2move %s COPY -tn %s -sn %s -co TARGET_DB %s USER %s USING <password> MODE LOAD_ONLY  schema_map \"((%s,%s))\"",
						dbName, tableNames, sourceSchemaName, dbName, dbUserName, sourceSchemaName,
						systemSchemaDbName);
				
				BufferedWriter writer = null;
				FileWriter fstream = null;
				try
				{
					// One file per target schema key, named in upper case. Keys that differ only
					// in case overwrite each other's file.
					String fileName = movePath + File.separator
							+ systemSchemaDbName.toUpperCase() + "_SCHEMA_MOVE.sql";
					fstream = new FileWriter(fileName);
					writer = new BufferedWriter(fstream);
					writer.write(script);
					System.out.println("Wrote file: " + fileName);
				}
				finally
				{
					if (writer != null)
					{
						writer.close();
					}
					if (fstream != null)
					{
						fstream.close();
					}
				}
			}
		
		}
		catch (Exception e)
		{
			System.err.println("Failed with:  " + e.getMessage());
			System.exit(1);
		}
	}
	
	/**
	 * Writes one ALTER SCHEMA ... TRANSFER line per table, CRLF-terminated, into a file per target
	 * schema. A schema with no tables gives an empty file.
	 */
	private void doCreateMSSQLAlterScripts(String picklistPath, String outputPath)
	{
		T24JDBCConnection conn = null;
		try
		{
			conn = getConnection(data, data.sourceDBData, false);
		}
		catch (Exception e)
		{
			System.out
					.println("You must set up a valid connection to the database for source connection.  Error:  "
							+ e.getMessage());
			System.exit(1);
		}
		
		Hashtable<String, ArrayList<String>> openSystemSchemas = new Hashtable<String, ArrayList<String>>();
		try
		{
			readSchemaInputFile(picklistPath, conn, openSystemSchemas);

			System.out.println("Building alter scripts..............");

			for (Map.Entry<String, ArrayList<String>> openSystemSchema : openSystemSchemas.entrySet())
			{
				String systemSchemaDbName = openSystemSchema.getKey();
				ArrayList<String> tables = openSystemSchema.getValue();
					
				String scriptText = new String();
				String sourceSchemaName;
				String sourceTableName;
				for (String table : tables)
				{
					int pos = table.indexOf('.');
					sourceSchemaName = table.substring(0, pos);
					sourceTableName = table.substring(pos + 1, table.length());
					
					scriptText += String.format(
							"ALTER SCHEMA %s TRANSFER %s.%s\r\n",
							systemSchemaDbName, sourceSchemaName, sourceTableName);
				}
				
				BufferedWriter writer = null;
				FileWriter fstream = null;
				try
				{
					String fileName = outputPath + File.separator
							+ systemSchemaDbName.toUpperCase() + "_SCHEMA_MOVE.sql";
					fstream = new FileWriter(fileName);
					writer = new BufferedWriter(fstream);
					writer.write(scriptText);
					System.out.println("Wrote file: " + fileName);
				}
				finally
				{
					if (writer != null)
					{
						writer.close();
					}
					if (fstream != null)
					{
						fstream.close();
					}
				}
			}
		
		}
		catch (Exception e)
		{
			System.out.println("Failed with:  " + e.getMessage());
			System.exit(1);
		}
	}
	
	/**
	 * Writes a Data Pump export and import par file per target schema. Both use the same DUMPFILE
	 * pattern, NAME%U.dmp, so the import reads the export's files.
	 */
	private void doCreateOracleParFiles(String picklistPath, String outputPath)
	{
		T24JDBCConnection conn = null;
		try
		{
			conn = getConnection(data, data.sourceDBData, false);
		}
		catch (Exception e)
		{
			System.out
					.println("You must set up a valid connection to the database for source connection.  Error:  "
							+ e.getMessage());
			System.exit(1);
		}
		
		Hashtable<String, ArrayList<String>> openSystemSchemas = new Hashtable<String, ArrayList<String>>();
		try
		{
			readSchemaInputFile(picklistPath, conn, openSystemSchemas);

			System.out.println("Building parfiles..............");

			for (Map.Entry<String, ArrayList<String>> openSystemSchema : openSystemSchemas.entrySet())
			{
				String systemSchemaDbName = openSystemSchema.getKey();
				ArrayList<String> tables = openSystemSchema.getValue();
					
				String scriptText = new String("TABLES=");
				String sourceSchemaName = null;
				String sourceTableName;
				for (String table : tables)
				{
					int pos = table.indexOf('.');
					sourceSchemaName = table.substring(0, pos);
					sourceTableName = table.substring(pos + 1, table.length());
					scriptText += sourceSchemaName + ".\""
							+ sourceTableName + "\"" + ",";
				}
				
				// Strips the trailing comma after the last table. If the schema had no tables,
				// this cuts the '=' from "TABLES=" instead.
				scriptText = scriptText.substring(0, scriptText.length() - 1) + "\r\n";

				// creating export par file
				scriptText = scriptText + "CONTENT=ALL\r\nPARALLEL=8\r\nCOMPRESSION=ALL\r\nDUMPFILE=" +
						systemSchemaDbName.toUpperCase() + "%U.dmp\r\n";

				scriptText = scriptText + "DIRECTORY=DATA_PUMP_DIR\r\n" +
						"LOGFILE=" + systemSchemaDbName.toUpperCase() + "_EXPORT.log";

				BufferedWriter writer = null;
				FileWriter fstream = null;
				try
				{
					String fileName = outputPath + File.separator
							+ systemSchemaDbName.toUpperCase() + "_EXPORT.par";
					fstream = new FileWriter(fileName);
					writer = new BufferedWriter(fstream);
					writer.write(scriptText);
					System.out.println("Wrote file: " + fileName);
				}
				finally
				{
					if (writer != null)
					{
						writer.close();
					}
					if (fstream != null)
					{
						fstream.close();
					}
				}

				// creating import par file
				scriptText = "REMAP_SCHEMA=" + sourceSchemaName + ":"
						+ systemSchemaDbName
						+ "\r\nCONTENT=ALL\r\nPARALLEL=8" + "\r\nDUMPFILE="
						+ systemSchemaDbName.toUpperCase()
						+ "%U.dmp\r\n";

				scriptText = scriptText + "LOGFILE=" + systemSchemaDbName.toUpperCase()
						+ "_IMPORT.log\r\nDIRECTORY=DATA_PUMP_DIR";

				try
				{
					String fileName = outputPath + File.separator
							+ systemSchemaDbName.toUpperCase() + "_IMPORT.par";
					fstream = new FileWriter(fileName);
					writer = new BufferedWriter(fstream);
					writer.write(scriptText);
					System.out.println("Wrote file: " + fileName);
				}
				finally
				{
					if (writer != null)
					{
						writer.close();
					}
					if (fstream != null)
					{
						fstream.close();
					}
				}

			}
		}
		catch (Exception e)
		{
			System.out.println("Failed with:  " + e.getMessage());
			System.exit(1);
		}
	}
	
	/**
	 * Each picklist line has the form names,schema,target. names may hold several '*'-separated
	 * TAFJ_VOC record ids. Matching tables are grouped under fields[1] in openSystemSchemas as
	 * "fields[0].ORCLFILENAME". Any failure, including a line with fewer than two fields after the
	 * first comma, ends the process.
	 */
	private void readSchemaInputFile(String picklistPath, Connection conn, Hashtable<String, ArrayList<String>> openSystemSchemas)
	{
		HashSet<String> uniqueTables = new HashSet<String>(); // dictionary names already seen
		try (BufferedReader br = new BufferedReader(new FileReader(picklistPath))) {
		    String line;
		    while ((line = br.readLine()) != null)
			{
				// Blank lines and lines without a comma are skipped silently.
				if (line.length() == 0)
					continue;

				int pos = line.indexOf(',');
				if (pos == -1) // Skip invalid line
					continue;

				System.out.println("Processing line: " + line);
				String j4TableName = line.substring(0, pos);
				String[] fields = line.substring(pos + 1, line.length()).split(",");
				int inc = 0;
				for (String field : fields)
				{
					// Overwrites each element in place so fields[0] and fields[1] are trimmed
					// before they are used as map keys and schema prefixes.
					fields[inc++] = field.trim();
				}

				String[] javaTableNames = j4TableName.split("\\*");

				for (String javaTableName : javaTableNames)
				{
					String[] orclNames = new String[2];
					try (PreparedStatement stmt = conn
							.prepareStatement("SELECT ORCLFILENAME, ORCLDICTNAME FROM TAFJ_VOC WHERE RECID = ?")) {
						stmt.setString(1, javaTableName.trim());
						ResultSet rs = stmt.executeQuery();
						// If several rows match, only the last row's names are kept. A repeated
						// dictionary name is nulled so it counts once across the whole file. A
						// null name is still added to uniqueTables.
						while (rs.next())
						{
							orclNames[0] = rs.getString("ORCLFILENAME");
							orclNames[1] = rs.getString("ORCLDICTNAME");
							if (orclNames[1] != null && uniqueTables.contains(orclNames[1]))
							{
								orclNames[1] = null;
							}
							else
							{
								uniqueTables.add(orclNames[1]);
							}
						}
						stmt.close();
					}

					// The key is registered even when no VOC row was found, so an empty script
					// file is still written for that schema.
					ArrayList<String> tables = openSystemSchemas.get(fields[1]);
					if (tables == null)
						tables = new ArrayList<String>();
					if (orclNames[0] != null)
					{
						tables.add(fields[0] + "." + orclNames[0]);
					}
					openSystemSchemas.put(fields[1], tables);
				}
			}
		}
		catch (Exception e)
		{

			System.out.println("Failed with  " + e.getMessage());
			System.exit(1);
		}
	}
	
	/**
	 * Validates the source connection only for DATABASE imports, then the target connection. A
	 * failed connection ends the process with status 1.
	 */
	private void executeDeamonMode()
	{
		System.out.println("Start DBImport as a DEAMON");

		dbimportLogger.info("The DBImport type requested : {}", data.importType);
		if (data.importType == ImportType.DATABASE) // if user requested a
													// DB->DB. Validate source DB
		{
			dbimportLogger.info("Validating the source DB connection ...");
			data.sourceDBData.connectionDB = getConnection(data, data.sourceDBData, false);
			if (data.sourceDBData.connectionDB != null)
			{
				dbimportLogger.debug("Connected to {} with specified parameters.", data.sourceDBData.JDBCDriverDB.DisplayName);
				System.out.println("Connected to " + data.sourceDBData.JDBCDriverDB.DisplayName +
						" with specified parameters.");
			}
			else
			{
				dbimportLogger.error("Failed to connect to source" +
						data.sourceDBData.JDBCDriverDB.DisplayName + " with specified parameters.");
				System.out.println("Failed to connect to source" +
						data.sourceDBData.JDBCDriverDB.DisplayName + " with specified parameters."); // Force show on console
				System.out.println(" - Check if the driver JDBC is in TAFJ_HOME/ext (Restart DBImport)");
				System.out.println(" - Check the specified parameters");

				System.exit(1);
			}
		}
		// Check destination database
		dbimportLogger.info("Validating the Target DB connection ...");
		data.targetDBData.connectionDB = getConnection(data, data.targetDBData, true);
		if (data.targetDBData.connectionDB != null)
		{
			dbimportLogger.debug("Connected to {} with specified parameters.", data.targetDBData.JDBCDriverDB.DisplayName);
			System.out.println("Connected to " + data.targetDBData.JDBCDriverDB.DisplayName +
					" with specified parameters.");
		}
		else
		{
			dbimportLogger.error("Failed to connect to target {} with specified parameters.",
					data.targetDBData.JDBCDriverDB.DisplayName);
			System.out.println("Failed to connect to target" + data.targetDBData.JDBCDriverDB.DisplayName +
					" with specified parameters."); // Force show on console
			System.out.println(" - Check if the driver JDBC is in TAFJ_HOME/ext (Restart DBImport)");
			System.out.println(" - Check the specified parameters");
			System.out.println(" - Terminating !!");

			System.exit(1);
		}
	}

	private void printCommandLineSyntaxError(String str, String value) {
		dbimportLogger.error(str + "{} " + value);
		System.out.println(str + value);
		System.out.println("Check the syntax of the specified parameters");
	}

	/**
	 * Prints every VOC table whose row count exceeds reportLimit and a comma list of their RECIDs
	 * for the CacheTables parameter. Always ends the process.
	 */
	private void executeReportMode(int reportLimit)
	{
		// Get the stats of all the table sizes ....
		System.out.println("Finding tables in Source with more than " +
				reportLimit + " rows ");
		data.sourceDBData.connectionDB =
				getConnection(data, data.sourceDBData, false);
		if (data.sourceDBData.connectionDB != null)
			System.out.println("Connected to " +
					data.sourceDBData.JDBCDriverDB.DisplayName + " with specified parameters.");
		else
		{ // Force show on console
			System.out.println("Failed to connect to source" +
					data.sourceDBData.JDBCDriverDB.DisplayName + " with specified parameters.");
			System.out.println(" - Check if the driver JDBC is in TAFJ_HOME/ext (Restart DBImport)");
			System.out.println(" - Check the specified parameters");
			System.exit(1);
		}
		String cacheTables = new String();
		try
		{
			try (Statement st = data.sourceDBData.connectionDB.createStatement()) {
				ResultSet rs = st.executeQuery(
						"SELECT RECID, ORCLFILENAME, ORCLDICTNAME, ISBLOB, ISRIGHTJUSTIFIED,ISREADONLY,ASSOCIATED,PDATEALIAS, OTHERATTRIBUTES " +
								"FROM TAFJ_VOC WHERE ISBLOB != 'D'");
				while (rs.next())
				{
					String recid = rs.getString("RECID");
					String fileName = rs.getString("ORCLFILENAME");

					if (fileName != null)
					{
						Statement st_file = data.sourceDBData.connectionDB.createStatement();
						try
						{
							ResultSet rsSize = st_file
									.executeQuery("SELECT COUNT(*) FROM " + fileName);
							rsSize.next();
							int nbRows = rsSize.getInt(1);

							if (nbRows > reportLimit)
							{ // Report this to the user in standard output only
								System.out.println(String.format("Table %s rows = %s ", fileName, nbRows));
								cacheTables += recid + ","; // If more than 'X'
															// rows cache it
							}

						}
						catch (SQLException e)
						{
							continue; // An error on this table doesn't block the app
						}
						finally
						{
							st_file.close();
						}
					}

				}
			}
		}
		catch (SQLException e)
		{
			System.out.println("Error hit: " + e.getMessage());
			System.exit(1);
		}

		// Strips the trailing comma; nothing is printed when no table exceeded the limit.
		if (cacheTables.length() > 1)
			System.out.println("String to pass to CacheTables param: " +
					cacheTables.substring(0, cacheTables.length() - 1));

		System.exit(0);
	}

	private void executeReadOnlyMode()
	{
		System.out.println("Updating XML in TAFJ_VOC for Live DB read-only voc entries");
		// The target connection is stored in the source slot. A failed connection is only
		// reported, and the update below still runs.
		data.sourceDBData.connectionDB = getConnection(data, data.targetDBData, true);
		if (data.sourceDBData.connectionDB != null)
			System.out.println("Connected to " + data.targetDBData.JDBCDriverDB.DisplayName + " with specified parameters.");
		else
		{ // Force show on console
			System.out.println("Failed to connect to target" +
					data.targetDBData.JDBCDriverDB.DisplayName + " with specified parameters.");
			System.out.println(" - Check if the driver JDBC is in TAFJ_HOME/ext (Restart DBImport)");
			System.out.println(" - Check the specified parameters");
		}
		try
		{
			JDBCSpecific dialect =
					JDBCSpecificFactory.INSTANCE.getJDBCSpecific(
							session,
							data.targetDBData.JDBCDriverDB.Driver);

			data.specific = dialect;
			updateRODBWithXML(data, data.targetDBData);
		}
		catch (SQLException e)
		{
			System.exit(1);
		}

		System.exit(0);
	}

	private void executeGuiMode()
	{
		final MainWindow main = new MainWindow(this, data);
		// From here on, listener events go to the window instead of the console.
		_listener = main; // Reroute events to the main window
		main.show();
	}

	private void executeConsoleMode()
	{
		// Do the DB migration
		// get the information for this migration.
		// Welcome Message
		UserInput.prompt("Press <ENTER> to Continue ...", "");

		// Choose Import type
		choiceImportType();

		// Choose Action to execute
		choiceActions();

		// user source (if needed)
		choiceSource();

		// Get the parameters for the RDBMS
		choiceTarget();

		// Specify Other Options
		choiceOptions();

		// Resume for user validation
		doMessageResume();

		UserInput.input("Press <ENTER> to Continue ...", "");
	}

	private  void choiceOptions()
	{
		printTitle("Please specify the options to process :");

		data.sFile = UserInput.input(
				"\tPlease enter the Tables to process (can be seperated by coma ',') : ",
				data.sFile);
		if (data.importType == ImportType.J4)
		{// Tables files to exclude
			data.sExcludeFile = UserInput
					.input("\tPlease enter the Tables file to exclude (can be seperated by coma ',') : ",
							data.sExcludeFile);
			if (data.insertRecords){ // We're inserting records
				data.sExcludeFileButCreateFile = UserInput
						.input("\tPlease enter the J4 files to not insert records for (can be seperated by coma ',') : ",
								data.sExcludeFileButCreateFile);
			}
			data.sExcludeFileNoXML = UserInput
					.input("\tPlease enter the J4 files to exclude from XML type table (can be seperated by coma ',') : ",
							data.sExcludeFileNoXML);
		}
	}

	private void choiceTarget()
	{
		printTitle("Please specify the parameters for the target RDBMS :");
		this.doDatabaseConnection(this.data, this.data.targetDBData, true);

		String l_temp;

		{

			data.sIndexTableSpace =
					UserInput.input("\nSpecify an index table space or leave blank ", data.sIndexTableSpace);
		}

		// Choose the table layout
		int layout = 0;
		TableType[] tableArray =
				data.targetDBData.JDBCDriverDB.TypeSupportedData;
		boolean good = false;
		do
		{
			System.out.println("\t____________________________________________________");
			System.out.println("\tData DestinationTable Layout : ");

			int def = 1;
			for (int l = 0; l < tableArray.length; l++)
			{
				System.out.println("\t    " + (l + 1) + ") " +
						tableArray[l].getDescription() + " -> " + tableArray[l].getHelp());
				// Preselects the currently configured layout as the default answer.
				if (data.layout.getDescription().equals(tableArray[l].getDescription())){
					def = (l+1);
				}
			}

			System.out.println("\t________________________________________________________");
			String ret = UserInput
					.input("\tPlease choose the table type (1-" + tableArray.length + ")", Integer.toString(def));

			// Validate the value
			try
			{
				// Non-numeric input leaves layout at its previous value; on the first pass that is
				// 0, which fails the range check and asks again.
				layout = Integer.parseInt(ret);
			}
			catch (Exception e)
			{
			}

			if (layout >= 1 && layout <= tableArray.length)
			{
				good = true;
				continue;
			}

			System.out.println("\tYou must specify a number between 1 and " +
					tableArray.length);
		}
		while (!good);

		data.layout = tableArray[layout - 1]; // set the Layout

		// The XMLBinary question is asked only when the first layout is chosen on Oracle.
		if (layout == 1 && data.targetDBData.JDBCDriverDB.DisplayName.equals("Oracle"))
		{
			l_temp = UserInput
					.input("\tUse XMLBinary datatype?  (Only use for Oracle 11.2.4 and beyond) Y/N ",
							data.useXMLBinary ? "Y" : "N");

			data.useXMLBinary = l_temp.equalsIgnoreCase("Y") || l_temp.equalsIgnoreCase("YES");
			if (data.useXMLBinary)
			{
				TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.oracle.use.xml.binary", "true");
			}
		}

		if (data.importType == ImportType.J4)
		{
			if (data.createTables)
			{
				data.sUDasTable = UserInput.input(
						"\tDo you want to create UD data as tables ? Y/N ",
						data.sUDasTable);
				// Only the first character is checked, so an empty answer throws.
				data.UDasTable = data.sUDasTable.toLowerCase().charAt(0) == 'y';
			}

			// The directory for TYPE=UD tables is asked for until an existing path is given.
			if (!data.UDasTable || data.bUDExceptions)
			{
				good = false;
				do
				{
					data.sDirectoriesDir = UserInput
							.input("\tPlease enter where to create Tables TYPE=UD : ", data.sDirectoriesDir);

					good = (new File(data.sDirectoriesDir)).exists();
					if (!good)
						System.out.println("\tFile '" + data.sDirectoriesDir +
								"' doesn't exist.");
				}
				while (!good);
			}
		}
		else
		{
			data.sKeepVoc = UserInput
					.input("\tDo you want to keep your TAFJ_VOC in the target database (use with -startWithFile if needed) ? Y/N ",
							"N"); // Default answer to `n`
			// Defaults to "N"; an empty answer throws on charAt(0).
			data.keepVoc = (data.sKeepVoc.toLowerCase().charAt(0) == 'y');
		}
	}
}
