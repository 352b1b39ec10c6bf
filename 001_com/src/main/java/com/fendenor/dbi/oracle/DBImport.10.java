package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.constants.keys.ConstantsKeyDatabase;
import com.fendenor.tafj.common.security.tCrypt;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.logging.TAFJCommonLogging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class DBImport implements IDBMigrationListener, IDBImportActionListener, TAFJCommonLogging {

	public static String CONF_FILE = "TAFJDBImport.default";

	/**
	 * To store the line separator for the operating system this is running on
	 */
	protected static String LINE_SEP = TAFJSystem.getInstance().getProperty("line.separator");

	/**
	 * <p>
	 * Indicates if batch write should be used
	 * 
	 */
	protected static boolean useBatchWrite = Boolean.parseBoolean(System.getProperty("useBatchWrite", "true"));
	
	
	/**
	 * Reads key=value lines from conf/TAFJDBImport.default into the TAFJSystem properties, then
	 * derives the import settings in Datas from them. If any step throws, the catch block falls
	 * back to the JDBC settings already held in TAFJSystem. A layout that matches none of the
	 * target driver's table types ends the JVM with exit code 1.
	 */
	private void loadDefaultParameters(Datas datas) {
		
		BufferedReader buffReader = null;
		File instanceRoot = TAFJSystem.findHome();
		File confDir = new File(instanceRoot, "conf");
		dbimportLogger.debug("Load default parameters from supplied from : {}", CONF_FILE);
		File defaultFile = new File(confDir, CONF_FILE);
		String sLine;
		// Read default parameters
		try {
			buffReader = new BufferedReader(new FileReader(defaultFile));
			while ((sLine = buffReader.readLine()) != null) {
				// Lines starting with '#' are comments. A line needs an '=' after at least one
				// character to be taken. Key and value are trimmed, and only the first '=' splits,
				// so a value may contain further '=' signs.
				if (!sLine.startsWith("#")) {
					int pos = sLine.indexOf("=");
					if (pos > 0) {
						String key = sLine.substring(0, pos).trim();
						String value = sLine.substring(pos + 1).trim();
						TAFJSystem.getInstance().setProperty(key, value);
					}
				}
			}

			String sNumThreads = TAFJSystem.getInstance().getProperty("numThreads");

			if (sNumThreads == null || sNumThreads.length() == 0) {
				Datas.NUMTHREADS = 4;
			} else {
				try {
					Datas.NUMTHREADS = Integer.parseInt(sNumThreads);
				} catch (Exception e) {
					Datas.NUMTHREADS = 4;
				}
			}
			System.out.println("Number of Threads : " + Datas.NUMTHREADS);
			dbimportLogger.info("Number of Threads : {}", Datas.NUMTHREADS);

			String sSampleRange = TAFJSystem.getInstance().getProperty("sampleRange");

			if (sSampleRange == null || sSampleRange.length() == 0) {
				datas.nSampleRange = 10000;
			} else {
				try {
					datas.nSampleRange = Integer.parseInt(sSampleRange);
				} catch (Exception e) {
					datas.nSampleRange = 10000;
				}
			}
			dbimportLogger.info("Sample Range for data injection : {}", datas.nSampleRange);
			String sCommitFrequency = TAFJSystem.getInstance().getProperty("commitFrequency");

			if (sCommitFrequency == null || sCommitFrequency.length() == 0) {
				datas.nCommitFrequency = 0;
			} else {
				try {
					datas.nCommitFrequency = Integer.parseInt(sCommitFrequency);
				} catch (Exception e) {
					datas.nCommitFrequency = 0;
				}
			}
			System.out.println("Commit Frequency for data injection : " + datas.nCommitFrequency);
			dbimportLogger.info("Commit Frequency for data injection : {}", datas.nCommitFrequency);
			// Batch write stays on only when it is requested and commitFrequency is positive. In
			// that case the merge and batch-row properties are set for the JDBC layer. Otherwise
			// the static flag is forced to false, so later readers see that batch write is off.
			if (useBatchWrite && datas.nCommitFrequency > 0) {
				TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.write.use.merge", "true");
				TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.write.use.merge.no.xml", "true");
				TAFJSystem.getInstance().setProperty(ConstantsKeyDatabase.KEY_PROP_BATCH_WRITE_ROWS_DBIMPORT, "true");
			} else {
				useBatchWrite = false;
			}
			
			String sKeepVoc = TAFJSystem.getInstance().getProperty("KeepVoc");

			// Any non-empty KeepVoc value other than "N" (any case) turns keepVoc on, for example
			// "No" or "false".
			if (sKeepVoc == null || sKeepVoc.length() == 0 || sKeepVoc.equalsIgnoreCase("N"))
				datas.keepVoc = false;
			else
				datas.keepVoc = true;

			datas.sKeepVoc = sKeepVoc;

			dbimportLogger.debug("Keep Voc  : ", datas.keepVoc);

			String sCacheName = TAFJSystem.getInstance().getProperty("CacheName");

			if (sCacheName == null || sCacheName.length() == 0)
				datas.cacheName = null;
			else
				datas.cacheName = sCacheName;

			dbimportLogger.debug("CacheName  : ", datas.cacheName);
			
			String sCacheTables = TAFJSystem.getInstance().getProperty("CacheTables");

			if (sCacheTables != null && sCacheTables.length() > 0) {
				datas.cacheTables = getTablesFromString(sCacheTables);
			
			}
			dbimportLogger.debug("CacheTables  : ", sCacheTables);

			String sImportType = TAFJSystem.getInstance().getProperty("importType");

			if (sImportType == null || sImportType.length() == 0)
				datas.importType = ImportType.J4;
			else if (sImportType.equalsIgnoreCase("DATABASE"))
				datas.importType = ImportType.DATABASE;
			else
				datas.importType = ImportType.J4;

			dbimportLogger.debug("DBImport type specified : {}", datas.importType);
			datas.sIndexTableSpace = TAFJSystem.getInstance().getProperty("IndexTableSpace");
			if (datas.sIndexTableSpace == null)
				datas.sIndexTableSpace = "";

			dbimportLogger.debug("Index Table space specified : {}", datas.sIndexTableSpace);
			datas.sFileEncodingJ4toRead = TAFJSystem.getInstance().getProperty("FileEncoding");
			dbimportLogger.debug("File Encoding specified for J4/JR files to read  : {}", datas.sFileEncodingJ4toRead);
			datas.sFileEncodingUDtoRead = TAFJSystem.getInstance().getProperty("UDFileEncoding");
			dbimportLogger.debug("File Encoding specified for UD directories to read : {}", datas.sFileEncodingUDtoRead);
			
			datas.useXMLBinary = TAFJSystem.getInstance().getProperty("OracleUseXMLBinary", false);
			if (datas.useXMLBinary) {
				TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.oracle.use.xml.binary", "true");
			}
			dbimportLogger.debug("Use XML BINARY while creating XML tables : {}", datas.useXMLBinary);

			
			datas.targetDBData.sURLDB = TAFJSystem.getInstance().getProperty("Url");
			dbimportLogger.debug("Destination DB URL specified : {}", datas.targetDBData.sURLDB);
			datas.sourceDBData.sURLDB = TAFJSystem.getInstance().getProperty("URLSourceDB");
			dbimportLogger.debug("Source DB URL specified  : {}", datas.sourceDBData.sURLDB);
			datas.readOnlyDBData.sURLDB = TAFJSystem.getInstance().getProperty("UrlRO");
			dbimportLogger.debug("RO DB URL specified : {}", datas.readOnlyDBData.sURLDB);
			datas.sRODBLink = TAFJSystem.getInstance().getProperty("DatabaseLinkRO");
			dbimportLogger.debug("RO DB Link file specified : {}", datas.sRODBLink);
			String sDriver = TAFJSystem.getInstance().getProperty("Driver");

			if (sDriver == null || sDriver.length() == 0)
				sDriver = DBDatabases.ORACLE.Driver.toString();
			dbimportLogger.debug("Destination DB driver specified : {}", sDriver);

			// An unknown driver name leaves JDBCDriverDB unchanged, not defaulted to ORACLE. The
			// default applies only when the property is empty.
			for (DBDatabases db : DBDatabases.values()) {
				if (db.Driver.equals(sDriver)) {
					datas.targetDBData.JDBCDriverDB = db;
					break;
				}
			}

			sDriver = TAFJSystem.getInstance().getProperty("DriverSourceDB");

			if (sDriver == null || sDriver.length() == 0)
				sDriver = DBDatabases.ORACLE.Driver.toString();
			dbimportLogger.debug("Source DB driver specified : {}", sDriver);

			for (DBDatabases db : DBDatabases.values()) {
				if (db.Driver.equals(sDriver)) {
					datas.sourceDBData.JDBCDriverDB = db;
					break;
				}
			}

			sDriver = TAFJSystem.getInstance().getProperty("DriverRO");
			dbimportLogger.debug("RO DB driver specified : {}", sDriver);

			for (DBDatabases db : DBDatabases.values()) {
				if (db.Driver.equals(sDriver)) {
					datas.readOnlyDBData.JDBCDriverDB = db;
					break;
				}
			}

			// When DriverRO is absent or unmatched, the read-only connection reuses the source
			// driver type.
			if (datas.readOnlyDBData.JDBCDriverDB == null) {
				datas.readOnlyDBData.JDBCDriverDB = datas.sourceDBData.JDBCDriverDB;
			}

			String sLayout = TAFJSystem.getInstance().getProperty("Layout");
			// The layout must be one of the table types that the target driver supports. This line
			// needs targetDBData.JDBCDriverDB to be set by the loop above.
			for (TableType layout : datas.targetDBData.JDBCDriverDB.TypeSupportedData) {
				if (layout.getDescription().equals(sLayout)) {
					datas.layout = layout;
					dbimportLogger.debug("Table Type layout specified : {}", datas.layout);
					break;
				}
			}
			if (!Optional.ofNullable(datas.layout).isPresent()) {
				System.out.println("Table Type layout doesn't match with available table types : " + sLayout);
				System.exit(1);
			}
			datas.sFile = TAFJSystem.getInstance().getProperty("File");
			dbimportLogger.debug("Files supplied for processing : {}", datas.sFile);
			datas.sExcludeFile = TAFJSystem.getInstance().getProperty("ExcludeFile");
			dbimportLogger.debug("Files supplied for excluding : {}", datas.sExcludeFile);
			datas.sExcludeFileNoXML = TAFJSystem.getInstance().getProperty("ExcludeFileNoXML");
			dbimportLogger.debug("Files supplied for excluding(Non XML) : {}", datas.sExcludeFileNoXML);
			datas.sExcludeFileButCreateFile = TAFJSystem.getInstance().getProperty("ExcludeFileButCreateFile");
			dbimportLogger.debug("Files supplied for exlusion (but create the files) :{} ", datas.sExcludeFileButCreateFile);
			datas.sVocFile = TAFJSystem.getInstance().getProperty("VocFile");
			dbimportLogger.debug("Voc file path specified for J4 import : {}", datas.sVocFile);
			datas.sDirectoriesDir = TAFJSystem.getInstance().getProperty("UserDirectories");
			dbimportLogger.debug("UD file path specified : " , datas.sDirectoriesDir);
			datas.sCreateTables = TAFJSystem.getInstance().getProperty("CreateTables"); // Create
																						// Table
																						// (Yes/No)
			datas.createTables = datas.sCreateTables.toLowerCase().charAt(0) == 'y';
			dbimportLogger.debug("Create Tables option specified : {}", datas.createTables);
			datas.sUDasTable = TAFJSystem.getInstance().getProperty("CreateUDasTables");
			datas.UDasTable = datas.sUDasTable.toLowerCase().charAt(0) == 'y';
			dbimportLogger.debug("Create UD files not part of bnk.run as database tables : {}", datas.UDasTable);
			datas.sClearTables = TAFJSystem.getInstance().getProperty("ClearTables");
			datas.clearTables = datas.sClearTables.toLowerCase().charAt(0) == 'y';
			dbimportLogger.debug("Clear Tables option specified : {}", datas.clearTables);
			datas.sInsertsRecords = TAFJSystem.getInstance().getProperty("InsertRecords");
			datas.insertRecords = datas.sInsertsRecords.toLowerCase().charAt(0) == 'y';
			dbimportLogger.debug("Insert data records option specified : {}", datas.insertRecords);

			datas.sInsertsUDRecords = TAFJSystem.getInstance().getProperty("InsertUDRecords");
			// The value is derived from sInsertsRecords, so InsertUDRecords itself does not affect
			// insertUDRecords.
			datas.insertUDRecords = datas.sInsertsRecords.toLowerCase().charAt(0) == 'y';
			dbimportLogger.debug("Insert data records option for UD files specified : {}", datas.insertUDRecords);
			datas.sCreateViews = TAFJSystem.getInstance().getProperty("CreateViews");
			datas.createViews = datas.sCreateViews.toLowerCase().charAt(0) == 'y';
			dbimportLogger.debug("Create views option specified : {}", datas.createViews);
			datas.sCreateSchemas = TAFJSystem.getInstance().getProperty("CreateSchemas");
			datas.createSchemas = datas.sCreateSchemas.toLowerCase().charAt(0) == 'y';
			dbimportLogger.debug("Create schemas option specified : {}", datas.createSchemas);
			datas.sZOS = TAFJSystem.getInstance().getProperty("ModeZOS");
			datas.zOSMode = datas.sZOS.toLowerCase().charAt(0) == 'y';
			dbimportLogger.debug("zOS mode specified : {}", datas.zOSMode);
			datas.sZOSStoGroup = TAFJSystem.getInstance().getProperty("StoGroup");
			datas.sZOSWithLob = TAFJSystem.getInstance().getProperty("withSpecialLob");
			datas.sZOSPageSize = TAFJSystem.getInstance().getProperty("pageSize");
			datas.sZOSBUFFERPOOL = TAFJSystem.getInstance().getProperty("bufferPool");
			datas.sZOSINDEXBUFFERPOOL = TAFJSystem.getInstance().getProperty("bufferPoolIndex");
			datas.sZOSCCSID = TAFJSystem.getInstance().getProperty("zOSCCSID");
			datas.sZOSDatabaseOtherOptions = TAFJSystem.getInstance().getProperty("zOSDatabaseOtherOptions");
			if (datas.sZOSDatabaseOtherOptions == null)
				datas.sZOSDatabaseOtherOptions = new String();
			datas.sZOSTableSpaceOptions1 = TAFJSystem.getInstance().getProperty("zOSTableSpaceOptions1");
			if (datas.sZOSTableSpaceOptions1 == null)
				datas.sZOSTableSpaceOptions1 = new String();
			datas.sZOSTableSpaceOptions2 = TAFJSystem.getInstance().getProperty("zOSTableSpaceOptions2");
			if (datas.sZOSTableSpaceOptions2 == null)
				datas.sZOSTableSpaceOptions2 = new String();
			// A missing or non-numeric pageSize sets both the text and numeric forms to 32704, so
			// the two stay consistent.
			try {
				datas.iZOSPageSize = Integer.parseInt(datas.sZOSPageSize);
			} catch (Exception e) {
				datas.sZOSPageSize = "32704";
				datas.iZOSPageSize = 32704;
			}
			datas.targetDBData.sPasswordDB = TAFJSystem.getInstance().getProperty("Password");

			// The target password is always passed through tCrypt.decrypt. The source and
			// read-only passwords are decrypted only when they are present.
			datas.targetDBData.sPasswordDB = tCrypt.decrypt(datas.targetDBData.sPasswordDB);

			datas.sourceDBData.sPasswordDB = TAFJSystem.getInstance().getProperty("PasswordSourceDB");
			if (datas.sourceDBData.sPasswordDB != null)
				datas.sourceDBData.sPasswordDB = tCrypt.decrypt(datas.sourceDBData.sPasswordDB);

			datas.targetDBData.sUserDB = TAFJSystem.getInstance().getProperty("User");
			datas.sourceDBData.sUserDB = TAFJSystem.getInstance().getProperty("UserSourceDB");
			datas.readOnlyDBData.sPasswordDB = TAFJSystem.getInstance().getProperty("PasswordRO");

			if (datas.readOnlyDBData.sPasswordDB != null)
				datas.readOnlyDBData.sPasswordDB = tCrypt.decrypt(datas.readOnlyDBData.sPasswordDB);

			datas.readOnlyDBData.sUserDB = TAFJSystem.getInstance().getProperty("UserRO");
		} catch (Exception e) {
			dbimportLogger.error("Exception while reading default file : {}", e);
			System.out.println(e.getMessage());
			System.out.println("No default values in TAFJDBImport.default");

			datas.targetDBData.sURLDB = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.url");
			String sDriver = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.driver");
			if (sDriver != null) {
				for (DBDatabases db : DBDatabases.values()) {
					if (db.Driver.equals(sDriver)) {
						datas.targetDBData.JDBCDriverDB = db;
						break;
					}
				}
			} else {
				datas.targetDBData.JDBCDriverDB = DBDatabases.ORACLE;
			}

			// An unknown temn.tafj.jdbc.driver value falls back to ORACLE here. The main path, by
			// contrast, leaves the driver unset in that case.
			if (datas.targetDBData.JDBCDriverDB == null) {
				datas.targetDBData.JDBCDriverDB = DBDatabases.ORACLE;
			}

			datas.layout = TableType.MULTI_COLUMN_ALL;
			datas.sFileEncodingJ4toRead = "UTF-8";

			datas.sFile = "All";
			datas.sVocFile = "";

			datas.sInsertsRecords = "Yes";
			datas.sCreateViews = "Yes";
			datas.targetDBData.sPasswordDB = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.password");
			datas.targetDBData.sUserDB = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.username");

		} finally {
			// The reader is opened inside the try block, so it may be null if opening failed.
			// Errors on close are ignored.
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (IOException e) {
				}
			}
		}
	}// End of load Default Parameters

	/**
	 * Splits a comma-separated list into a map whose keys and values are both the trimmed table
	 * name. Duplicate names collapse into one entry, and empty tokens between adjacent commas are
	 * skipped.
	 */
	private ConcurrentHashMap<String, String> getTablesFromString(String commaSeperatedList) {
		ConcurrentHashMap<String, String> tableMap = new ConcurrentHashMap<String, String>();
		
		StringTokenizer tokenizer = new StringTokenizer(commaSeperatedList,",");
		while (tokenizer.hasMoreTokens()) {
			String table = tokenizer.nextToken().trim().toString();
			tableMap.put(table, table);
		}
		
		return tableMap;
	}
	
	/**
	 * Writes the regrouped tokens as one statement terminated with ';', followed by COMMIT and a
	 * blank line. IO errors are logged and not rethrown.
	 */
	public void insertDDLInsert(BufferedWriter writeFile, String stringdata) {
		try {
			String insertdata = "";
			StringTokenizer tokenizer = new StringTokenizer(stringdata);
			int count = 0;
			while (tokenizer.hasMoreTokens()) {
				// Every third loop pass, starting with the first, adds a line separator and
				// consumes no token. The other two passes each take one token. For "A B C" the
				// output is separator, "A ", "B ", separator, "C ". The loop ends only when the
				// tokens run out, so extra separators never remain at the end.
				if ((count++ % 3) == 0) {
					insertdata += LINE_SEP;
				} else {
					insertdata += tokenizer.nextToken() + " ";
				}
			}
			writeFile.write(insertdata + ";" + LINE_SEP);
			writeFile.write("COMMIT;" + LINE_SEP);
			writeFile.write("" + LINE_SEP);
			writeFile.flush();
		} catch (IOException e) {
			dbimportLogger.error("Error in DBImport while executing insertDDLInsert", e);
		}
	}


}
