package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.Constants;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.common.constants.ConstantsTTY;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.locking.LockMode;
import com.fendenor.tafj.dataaccess.specific.DB2NameSpecific;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.dataaccess.view.ImportWorkStatus;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.reader.IReader;
import java.io.BufferedWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

// This class imports a T24 database held on the file system or in a RDBMS into another RDBMS
//	using JDBC, creates the necessary views and populates the database VOC.
//	It can be started in GUI, console, deamon, report or read-only mode.
public class DBImport implements IDBMigrationListener, IDBImportActionListener, TAFJCommonLogging {
	public static DBImport INSTANCE = new DBImport();
	public jSession session = null;
	public static String CONF_FILE = "TAFJDBImport.default";
	public static Voc VOC = null;
	private static String START_WITH_FILE = null;
	private static String END_WITH_FILE = null;
	private IDBMigrationListener _listener = this;

	private IReader _PGMFile = null;
	private IReader _SSFile = null;

	private boolean _paused = false;
	private boolean _canceled = false;
	private int _status = 0;
	private int totalFiles = 0;

	protected Datas data = null;
	protected DBName dbname = new DBName();

	protected static String LINE_SEP = TAFJSystem.getInstance().getProperty("line.separator");
	protected final String msgDone = ConstantsOS.isWindows ? "[DONE ]" : ConstantsTTY.TTY_DONE;
	protected final String msgWarn = ConstantsOS.isWindows ? "[WARN ]" : ConstantsTTY.TTY_WARN;
	protected final String msgError = ConstantsOS.isWindows ? "[ERROR]" : ConstantsTTY.TTY_ERROR;

	private static final String F_STANDARD_SELECTION = "F.STANDARD.SELECTION";
	private static final String F_PGM_FILE = "F.PGM.FILE";

	protected final int LENGTH_PADDING_CHARS = 85;

	// zOS
	private int zOSLobCounter = 1;
	BufferedWriter outDDL = null;
	BufferedWriter outMultiFile = null;
	
	boolean logMultiColInsert=false;
	
	private HashSet<String> ddlVocKeys = new HashSet<String>();

	// DB2
	private DB2NameSpecific DB2NAMESPECIFIC = new DB2NameSpecific();

	private boolean H2_MODE = false;

	private final ConcurrentHashMap<String, String> currentTablesCreateDrop = new ConcurrentHashMap<String, String>();
	private final ConcurrentHashMap<String, String> createdDicts = new ConcurrentHashMap<String, String>();

	private boolean NUODB_MODE = false;

	private boolean POSTGRES_MODE = false;

	private boolean DB2_MODE = false;

	private HashMap<String, Integer> TableIdMap = new HashMap<String, Integer>();

	/**
	 * This selects files whose work status is DONE or ERROR, plus the two system tables,
	 * regardless of status.
	 */
	private static final String SELECT_TABLE_WORK_DB = "SELECT APPLNAME FROM TAFJ_WORK WHERE STATUS ='"
			+ ImportWorkStatus.DONE.toString() + "'" + " OR STATUS ='" + ImportWorkStatus.ERROR.toString() + "'"
			+ " OR TABLENAME = 'F_STANDARD_SELECTION' OR TABLENAME = 'F_PGM_FILE'";

	/**
	 * Batch writing is on unless the system property useBatchWrite is set to something other than
	 * "true".
	 */
	protected static boolean useBatchWrite = Boolean.parseBoolean(System.getProperty("useBatchWrite","true"));

	private static final String FILE_NAME_DEFAULT_PROJECT = ".default";

	public static void main(final String args[]) {
		// With "-df", the name that follows gets ".default" appended before parsing. A "-df" given
		// without a value makes args[1] throw here, not in the later syntax check.
		if (args.length > 0 && "-df".equals(args[0])) {
			args[1] += FILE_NAME_DEFAULT_PROJECT;
		}
		INSTANCE.startIt(args);
	}

	public void startIt(final String args[]) {
		TAFJSystem.init(args, "DBIMPORT");
		session = new jSession();
		VOC = new Voc(session);
		data = new Datas();

		populateUDExceptionList();

		System.out.println("_____________________DBImport V6.0_____________________");
		System.out.println("");
		System.out.println("      Welcome to the Database Import program");
		System.out.println("   This tool will import a T24 J4/RDBMS Database");
		System.out.println("in a other RDBMS using JDBC. It will also create the");
		System.out.println("  necessary views and populate the database VOC");
		System.out.println(" For J4 Files, only H4 and HR files are supported.");
		System.out.println("_______________________________________________________");

		int reportMode = 0;
		int rows = 30000;
		if (args != null) {
			dbimportLogger.info("DBImport started with the following arguments : ");

			int i = 0;
			for (i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-d")) {
					data.DEAMON_Mode = true;
					dbimportLogger.info("Demon mode : {}", data.DEAMON_Mode);

					continue;
				}
				if (args[i].equalsIgnoreCase("-r")) {
					if (args.length == 1) {
						System.out
								.println("Argument should be in the form of:  -r rows=<<number>>");
						System.exit(1);
					}

					// args[i + 1] is read after checking only that args has more than one element,
					// so a trailing "-r" throws ArrayIndexOutOfBoundsException. If the number
					// cannot be parsed, rows keeps its initial value of 30000.
					String rowStr = args[i + 1].trim();

					int occ = rowStr.indexOf("rows=");
					if (occ == -1) {
						System.out
								.println("Argument should be in the form of:  -r rows=<<number>>");
						System.exit(1);
					}

					String p = rowStr.substring("rows=".length(), rowStr
							.length());

					try {
						rows = Integer.parseInt(p);
					} catch (Exception e) {
						System.out
								.println("Argument should be in the form of:  -r rows=<<number>>"
										+ " using 1000 rows.");
					}

					// Any "-r" option selects report mode, which startIt picks ahead of daemon,
					// GUI and console mode.
					reportMode = 1;

					i++;
					continue;
				}
				if (args[i].equalsIgnoreCase("-createSchemaMigrationScripts")) {
					if (args.length == 1) {
						System.out.println(
								"Argument should be in the form of:  -createSchemaMigrationScripts database=<< one of ORACLE/MSSQL/DB2>> inputFile=<<Input File>> outputDir=<<Output Directory>>");
						System.exit(1);
					}

					// This option expects three more arguments: database=, inputFile= and
					// outputDir=. Each value is the text after its first '='. An unknown database
					// writes nothing, and the process exits in every case.
					String dbStr = args[i + 1].toUpperCase().trim();
					int occ = dbStr.indexOf('=');
					String DBToOutputFileFor = dbStr.substring(occ + 1, dbStr.length());
					DBToOutputFileFor = DBToOutputFileFor.trim();

					String inputFileStr = args[i + 2].trim();
					String outputDirStr = args[i + 3].trim();

					loadDefaultParameters(data);

					String inputFile = inputFileStr.substring(inputFileStr.indexOf('=') + 1, inputFileStr.length())
							.trim();

					String outputDir = outputDirStr.substring(outputDirStr.indexOf('=') + 1, outputDirStr.length())
							.trim();

					if (DBToOutputFileFor.equalsIgnoreCase("ORACLE")) {
						doCreateOracleParFiles(inputFile, outputDir);
					} else if (DBToOutputFileFor.equalsIgnoreCase("MSSQL")) {
						doCreateMSSQLAlterScripts(inputFile, outputDir);
					} else if (DBToOutputFileFor.equalsIgnoreCase("DB2")) {
						doCreateDB2AlterScripts(inputFile, outputDir);
					}

					System.exit(0);
				}
				if (args[i].equalsIgnoreCase("-updateVocForSchemas")) {
					if (args.length == 1) {
						System.out.println(
								"Argument should be in the form of:  -updateVocForSchemas schemas=<<SCHEMA1,SCHEMA2,etc>>");
						System.exit(1);
					}

					// Schema names are upper-cased before they are used as the bound owner, schema
					// or creator in the catalog query.
					String schemasStr = args[i + 1].toUpperCase().trim();
					String schemas = schemasStr.substring(schemasStr.indexOf('=') + 1, schemasStr.length()).trim();
					String[] schemasArray = schemas.split(",");

					loadDefaultParameters(data);

					updateVocForSchemas(schemasArray);
					System.exit(0);
				}
				if (args[i].equalsIgnoreCase("-updateReadOnlyXML")) {
					data.UpdateRO_Mode = true;
					dbimportLogger.info("Update Read Only ModeXML : {}", data.UpdateRO_Mode);
				} else if (args[i].equalsIgnoreCase("-gui")) {
					// "-d" only takes precedence over "-gui" and "-verbose" when it comes earlier
					// on the command line, because each flag is checked as it is read.
					if (data.DEAMON_Mode) {
						System.out
								.println("Argument -gui avoid by the argument -d (Deamon Mode)");
					} else {
						data.GUI_Mode = true;
					}
					dbimportLogger.info("Gui mode : {}", data.GUI_Mode);
				} else if (args[i].equalsIgnoreCase("-verbose")) {
					if (data.DEAMON_Mode) {
						System.out
								.println("Argument -verbose avoid by the argument -d (Deamon Mode)");
					} else {
						data.VERBOSE_Mode = false;
					}
					dbimportLogger.debug("Verbose mode : {}", data.DEAMON_Mode);
				} else if ("-startwithfile".equalsIgnoreCase(args[i])) {
					try {
						// A value that starts with '-' is taken to be the next option, not a file
						// name. A missing value surfaces as ArrayIndexOutOfBoundsException and is
						// reported the same way.
						if (args[i + 1].charAt(0) == '-') {
							printCommandLineSyntaxError(
									"Start with file is not specified : ",
									args[i]);
							System.exit(1);
						} else {
							START_WITH_FILE = args[i + 1];
							i++;
							dbimportLogger.info("Start with File supplied : {}", START_WITH_FILE);
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						printCommandLineSyntaxError(
								"Start with file is not specified : ", args[i]);
						System.exit(1);
					}
				} else if ("-endwithfile".equalsIgnoreCase(args[i])) {
					try {
						if (args[i + 1].charAt(0) == '-') {
							printCommandLineSyntaxError(
									"End with file is not specified : ",
									args[i]);
							System.exit(1);
						} else {
							END_WITH_FILE = args[i + 1];
							i++;
							dbimportLogger.info("End with File suppiled : {}", END_WITH_FILE);
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						printCommandLineSyntaxError(
								"End with file is not specified : ", args[i]);
						System.exit(1);
					}
				} else if ("-zOS".equalsIgnoreCase(args[i])) {
					data.zOSMode = true;
					dbimportLogger.info("zOS mode : {}", data.zOSMode);
					// The optional argument after "-zOS" is consumed whenever it does not start
					// with '-'. LOB mode is set only when that argument is "withLOB".
					if (i != args.length - 1) {
						String dummyStr = args[i + 1];
						if (dummyStr.charAt(0) != '-') {
							if (dummyStr.equalsIgnoreCase("withLOB")) {
								data.zOSWithLOBMode = true;
								dbimportLogger.info("zOS LOB mode : {}", data.zOSWithLOBMode);
							}
							i++;
						}
					}
				} else if ("-makeDDL".equalsIgnoreCase(args[i])) {
					try {
						if (args[i + 1].charAt(0) == '-') {
							printCommandLineSyntaxError(
									"DDL filename is not specified : ", args[i]);
							System.exit(1);
						} else {
							data.ddlMode = true;
							data.ddlName = args[i + 1];
							i++;
							dbimportLogger.info("DDL mode : {}", data.ddlMode);
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						printCommandLineSyntaxError(
								"DDL filename is not specified : ", args[i]);
						System.exit(1);
					}
				} else if ("-df".equalsIgnoreCase(args[i])) {
					try {
						if (args[i + 1].charAt(0) == '-') {
							printCommandLineSyntaxError(
									"CONF file is not specified : ", args[i]);
							System.exit(1);
						} else {
							CONF_FILE = args[i + 1];
							i++;
							dbimportLogger.info("Conf file supplied : {}", CONF_FILE);
							continue;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						printCommandLineSyntaxError(
								"CONF file is not specified : ", args[i]);
						System.exit(1);
					}
				} else {
					printCommandLineSyntaxError(
							"Unrecognised Command Line Arguments : ", args[i]);
					System.exit(1);
				}
			}
		}
		
		// Import runs with record locking disabled.
		TAFJSystem.getInstance().setProperty("temn.tafj.locking.mode", LockMode.NONE.name());
		
		// we read the conf file
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.check.db.seperator", "false");
		// The configuration is loaded after all arguments are parsed, so a "-df" given anywhere on
		// the command line selects the file that is read.
		loadDefaultParameters(data);

		// Read-only update takes precedence over report mode, which in turn takes precedence over
		// daemon, GUI and console mode.
		if (data.UpdateRO_Mode == true)
			executeReadOnlyMode();
		else if (reportMode != 0) {
			dbimportLogger.info("Launching import process in deamon mode... ");

			executeReportMode(rows);
		} else if (data.DEAMON_Mode) {
			dbimportLogger.info("Launching import process in deamon mode... ");
			executeDeamonMode();
		} else if (data.GUI_Mode) {
			dbimportLogger.info("Launching import process in GUI mode... ");
			executeGuiMode();
		} else {
			dbimportLogger.info("Launching import process in Console mode... ");
			executeConsoleMode();
		}

		// Both "all" and an empty selection become null, which the import treats as every file. A
		// wildcard selection is expanded against TAFJ_VOC into a comma-separated list of RECIDs.
		if (data.sFile.equalsIgnoreCase("all") || data.sFile.length() == 0) {
			dbimportLogger.info("Files to process : {}", data.sFile);
			data.sFile = null; // null means all files
		} else {
			if (data.sFile.contains("*")) {
				resolveWildCard(data);
			}
		}

		// A source database connection selects DB-to-DB import. Without one, the file-based import
		// runs unless in GUI mode, and nothing runs here in GUI mode.
		if (data.sourceDBData.connectionDB != null) {
			dbimportLogger.info("Initiate the DB to DB import ... ");
			doItForTwoDatabases(data, data.sourceDBData.connectionDB, data.targetDBData.connectionDB);
		} else if (data.GUI_Mode == false) {
			dbimportLogger.info("Initiate the J4/JR import ... ");
			doIt(data, data.targetDBData.connectionDB);
		}

		dbimportLogger.info("UnRegistering the sessions... end of process ! ");
		session.unregisterSession();

	}

	public static void resolveWildCard(Datas data) {
		String sqlStatement = null;
		String fileList = new String();

		T24JDBCConnection connectionDB = data.sourceDBData.connectionDB;
		// If the source has no open connection, one is taken from its data access object.
		if (connectionDB == null) {
			connectionDB = data.sourceDBData.DataAccessDB.getConnection(true);
		}

		sqlStatement = "SELECT RECID FROM TAFJ_VOC";

		ResultSet rs = null;
		// An SQLException is ignored, so only the files matched before the error are kept.
		try (Statement stmt = connectionDB.createStatement()) {
			rs = stmt.executeQuery(sqlStatement);

			// Each '$' in the file name is escaped so that it matches a literal dollar sign in the
			// regex. A leading '.' is then added, so the pattern needs exactly one character
			// before the name, and Pattern.matches must match the whole RECID.
			String regex = data.sFile.replaceAll("\\$", "\\\\\\$");
			regex = "." + regex; // need to match anything before the string
			String RecId = null;
			while (rs.next()) {
				RecId = rs.getString(1);
				if (Pattern.matches(regex, RecId)) // found match
					fileList += "," + RecId;
			}
		} catch (SQLException e) {
			// ignored: keep the files matched so far
		}finally{
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					
				}
			}
		}
		
		// The list is built as ",A,B", and the leading comma is stripped. If nothing matched,
		// data.sFile keeps its wildcard value.
		if (fileList.length() > 0) {
			data.sFile = fileList.substring(1, fileList.length());
		}
	}

	private void updateVocForSchemas(String[] schemas) {
		Connection connection = null;

		try {
			connection = this.getConnection(data, data.sourceDBData, false);
		} catch (Exception ex) {
			System.out.println("You must set up a valid connection to the database for source connection.  Error:  " + ex.getMessage());
			System.exit(1);
		}

		try {
			// The SQL dialect is chosen from the JDBC driver name. A driver matching none of
			// Oracle, Microsoft or DB2 makes the method fail and exit with status 1.
			String driverName = connection.getMetaData().getDriverName().toUpperCase();
			boolean isOracle = driverName.contains("ORACLE");
			boolean isMSSQL = driverName.contains("MICROSOFT");
			boolean isDB2 = driverName.contains("DB2");

			for (String schema : schemas) {
				System.out.println("Processing schema.............." + schema);
				
				String voc_OtherAttributes = null;
				String sqlSelect = null;
				// The update is keyed by ORCLFILENAME, so every VOC row that shares the table name
				// is rewritten.
				String sqlStatement = "UPDATE TAFJ_VOC SET OTHERATTRIBUTES = ? WHERE ORCLFILENAME = ?";
				
				if (isOracle) { // oracle db
					sqlSelect = "SELECT a.TABLE_NAME TABLE_NAME, b.OTHERATTRIBUTES, b.RECID FROM all_tables a, TAFJ_VOC b where a.OWNER = ? AND a.TABLE_NAME = b.ORCLFILENAME";
				} else if (isMSSQL) {
					sqlSelect = "SELECT t.name TABLE_NAME, b.OTHERATTRIBUTES, b.RECID FROM sys.schemas s, sys.tables t, TAFJ_VOC b WHERE s.schema_id = t.schema_id AND s.name = ? AND t.name = b.ORCLFILENAME";
				} else if (isDB2) {
					sqlSelect = "SELECT s.name TABLE_NAME, b.OTHERATTRIBUTES, b.RECID from sysibm.systables s, TAFJ_VOC b WHERE s.CREATOR = ? AND s.name = b.ORCLFILENAME AND type = 'T'";
				} else {
					throw new Exception("Appropriate driver not found: " + driverName);
				}
				
				dbimportLogger.info("UpdateVocForSchemas executing: " + sqlSelect);
				
				try (PreparedStatement stmt = connection.prepareStatement(sqlSelect)) {
					stmt.setString(1, schema);
					ResultSet rs = stmt.executeQuery();
					// point each VOC entry of the schema's tables to the schema, then drop the table
					while (rs.next()) {
						String tableName = rs.getString("TABLE_NAME");
						voc_OtherAttributes = rs.getString("OTHERATTRIBUTES");
						String vocRecId = rs.getString("RECID");
						PreparedStatement ps = connection.prepareStatement(sqlStatement);
						try {
							int endIndex;
							// A null OTHERATTRIBUTES, or one with no attribute mark, is rewritten
							// as schema plus two attribute marks; otherwise the schema replaces
							// only the first attribute. Example: "OLD" + AM + "X" becomes
							// "SCHEMA1" + AM + "X".
							if (voc_OtherAttributes == null || (endIndex = voc_OtherAttributes.indexOf(Constants.AM)) == -1) {
								ps.setString(1, schema + Constants.AM + Constants.AM);
								ps.setString(2, tableName);
							} else {
								ps.setString(1, schema + voc_OtherAttributes.substring(endIndex, voc_OtherAttributes.length()));
								ps.setString(2, tableName);
							}
							ps.executeUpdate();
							connection.commit();
							dbimportLogger.info("Updated TAFJ_VOC RECID: " + vocRecId + " to SCHEMA: " + schema);
						} finally {
							ps.close();
						}
						// The table is dropped only after its VOC row is updated and committed, so
						// a failed drop still leaves the VOC pointing at the schema.
						this.dropTable(connection, tableName);
					}
					rs.close();
					stmt.close();
				}
				System.out.println("Finished processing schema.............." + schema);
			}
		} catch (Exception ex) {
			System.out.println("updateVocForSchemas failed with: " + ex.getMessage());
			System.exit(1);
		}
	}
}
