package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.dbi.gui.MainWindow;
import com.fendenor.tafj.common.Constants;
import com.fendenor.tafj.common.TAFJArrayBlockingQueue;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.common.constants.ConstantsTTY;
import com.fendenor.tafj.common.constants.keys.ConstantsKeyDatabase;
import com.fendenor.tafj.common.exception.BasicErrors;
import com.fendenor.tafj.common.exception.DatabaseRuntimeException;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jSystem;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.common.security.tCrypt;
import com.fendenor.tafj.dataaccess.ConnectionParams;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCSpecificFactory;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.T24JDBCConnectionImpl;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.VocParams;
import com.fendenor.tafj.dataaccess.jTable;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.locking.LockMode;
import com.fendenor.tafj.dataaccess.specific.DB2NameSpecific;
import com.fendenor.tafj.dataaccess.specific.DB2Specific;
import com.fendenor.tafj.dataaccess.specific.H2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.NUODBSpecific;
import com.fendenor.tafj.dataaccess.specific.OracleSpecific;
import com.fendenor.tafj.dataaccess.specific.PostgresqlSpecific;
import com.fendenor.tafj.dataaccess.specific.SqlServerSpecific;
import com.fendenor.tafj.dataaccess.specific.UniqueIdParams;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.DField;
import com.fendenor.tafj.dataaccess.view.FieldInfo;
import com.fendenor.tafj.dataaccess.view.FieldList;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.dataaccess.view.ImportWorkStatus;
import com.fendenor.tafj.dataaccess.view.StandardSelectionHandler;
import com.fendenor.tafj.dataaccess.view.TAFJWork;
import com.fendenor.tafj.dataaccess.view.ViewCreator;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.reader.HashReaderFactory;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.IRecord;
import com.fendenor.tafj.reader.IVocReader;
import com.fendenor.tafj.reader.UnknowFileTypeException;
import com.fendenor.tafj.reader.hash.voc.HashVocReader;
import com.fendenor.tafj.reader.hash.voc.J4File;
import com.fendenor.tafj.reader.hash.voc.J4VocItem;
import com.fendenor.tafj.reader.jdbc.JDBCVocReader;
import com.fendenor.tafj.util.UserInput;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

// This class imports a T24 database held on the file system or in a RDBMS into another RDBMS
//	using JDBC, creates the necessary views and populates the database VOC.
//	It can be started in GUI, console, deamon, report or read-only mode.
@SuppressWarnings("deprecation")
public class DBImport implements IDBMigrationListener, IDBImportActionListener, TAFJCommonLogging {
	/**
	 * main runs startIt on this shared instance, and the non-static fields below hold the state of
	 * that one run.
	 */
	public static DBImport INSTANCE = new DBImport();
	/**
	 * Created in startIt and used to build VOC and the dialects; it is unregistered when startIt
	 * ends.
	 */
	public jSession session = null;
	/**
	 * File name looked up under the home's conf directory by loadDefaultParameters; the value
	 * after -df replaces it.
	 */
	public static String CONF_FILE = "TAFJDBImport.default";
	public static Voc VOC = null;
	/**
	 * Inclusive VOC id bounds, compared with String.compareTo. cloneVoc ignores them for
	 * F.STANDARD.SELECTION and F.PGM.FILE, and doIt ignores them for ids starting with D_ or "D_.
	 */
	private static String START_WITH_FILE = null;
	private static String END_WITH_FILE = null;
	/**
	 * Receives progress and error events. It is this object, whose listener methods do nothing,
	 * until executeGuiMode points it at the main window.
	 */
	private IDBMigrationListener _listener = this;

	/**
	 * Readers of the program and standard selection files, opened once by doIt before the workers
	 * start. getShouldBeBlob(J4File, Datas) looks records up in both, so it depends on doIt having
	 * set them first.
	 */
	private IReader _PGMFile = null;
	private IReader _SSFile = null;

	/**
	 * Set by pause and cancel, normally from the window. canWait blocks while _paused is true, and
	 * each cancel check clears _canceled after telling the listener to exit.
	 */
	private boolean _paused = false;
	private boolean _canceled = false;
	private int _status = 0;
	private int totalFiles = 0;

	/**
	 * Settings of the run: filled by loadDefaultParameters, then changed by command line flags,
	 * console prompts or the window.
	 */
	protected Datas data = null;
	/**
	 * Numbers the z/OS databases and tablespaces; each table created in z/OS mode moves it on
	 * through updateName.
	 */
	protected DBName dbname = new DBName();

	protected static String LINE_SEP = TAFJSystem.getInstance().getProperty("line.separator");
	/**
	 * Status markers printed after each step: bracketed plain text on Windows, the terminal
	 * markers of ConstantsTTY elsewhere.
	 */
	protected final String msgDone = ConstantsOS.isWindows ? "[DONE ]" : ConstantsTTY.TTY_DONE;
	protected final String msgWarn = ConstantsOS.isWindows ? "[WARN ]" : ConstantsTTY.TTY_WARN;
	protected final String msgError = ConstantsOS.isWindows ? "[ERROR]" : ConstantsTTY.TTY_ERROR;

	private static final String F_STANDARD_SELECTION = "F.STANDARD.SELECTION";
	private static final String F_PGM_FILE = "F.PGM.FILE";

	/**
	 * Width used by printJustified; a longer text is cut to 84 characters plus a '|'.
	 */
	protected final int LENGTH_PADDING_CHARS = 85;

	// width that the workers pad their console labels to
	protected int label_length = LENGTH_PADDING_CHARS;

	// zOS
	private int zOSLobCounter = 1;
	/**
	 * Opened by doIt in DDL mode; the insertDDL methods write to it instead of running SQL while
	 * data.ddlMode is set.
	 */
	BufferedWriter outDDL = null;
	BufferedWriter outMultiFile = null;
	
	/**
	 * When true, doIt opens MultiFileInsert.txt under the home directory and logMultiOutputError
	 * appends to it.
	 */
	boolean logMultiColInsert=false;
	
	/**
	 * VOC ids whose INSERT is already in the DDL file; a later InsertVocItem call for the same id
	 * writes an UPDATE instead.
	 */
	private HashSet<String> ddlVocKeys = new HashSet<String>();

	// DB2
	private DB2NameSpecific DB2NAMESPECIFIC = new DB2NameSpecific();

	/**
	 * The four mode flags are set from the target dialect in doIt (doItForTwoDatabases sets only
	 * DB2_MODE). InsertVocItem uses the H2, NuoDB and PostgreSQL flags to store 'T' rather than
	 * 'C' in ISBLOB for dictionary rows.
	 */
	private boolean H2_MODE = false;

	/**
	 * Dictionary table names (D_ or "D_) that a thread is currently creating or dropping.
	 * checkCurrentWork claims and releases entries, so threads sharing one dictionary wait for
	 * each other.
	 */
	private final ConcurrentHashMap<String, String> currentTablesCreateDrop = new ConcurrentHashMap<String, String>();
	/**
	 * Dictionary tables already created in this run. Both createTable methods and dropTable return
	 * early for these, so a dictionary shared by several files is made once and not dropped again.
	 */
	private final ConcurrentHashMap<String, String> createdDicts = new ConcurrentHashMap<String, String>();

	private boolean NUODB_MODE = false;

	private boolean POSTGRES_MODE = false;

	private boolean DB2_MODE = false;

	/**
	 * TABLEID given to each VOC id in this run, so repeated InsertVocItem calls and its update
	 * path reuse one number taken from TAFJ_VOC_SEQ.
	 */
	private HashMap<String, Integer> TableIdMap = new HashMap<String, Integer>();

	/**
	 * Application names of TAFJ_WORK rows that are DONE or in ERROR, plus the rows of the two
	 * fixed tables; read by CreateTablesForDB2 before it removes entries from its descriptor
	 * table.
	 */
	private static final String SELECT_TABLE_WORK_DB = "SELECT APPLNAME FROM TAFJ_WORK WHERE STATUS ='"
			+ ImportWorkStatus.DONE.toString() + "'" + " OR STATUS ='" + ImportWorkStatus.ERROR.toString() + "'"
			+ " OR TABLENAME = 'F_STANDARD_SELECTION' OR TABLENAME = 'F_PGM_FILE'";

	/**
	 * JVM system property, true unless set otherwise. loadDefaultParameters turns it off when
	 * commitFrequency is not positive, and useBatchWrite(jVar) reads it for each record.
	 */
	protected static boolean useBatchWrite = Boolean.parseBoolean(System.getProperty("useBatchWrite","true"));

	/**
	 * Suffix that main adds to the settings name given after -df.
	 */
	private static final String FILE_NAME_DEFAULT_PROJECT = ".default";

	/**
	 * Only a -df given first gets the suffix: "-df MYIMPORT ..." makes startIt read
	 * conf/MYIMPORT.default, while a -df later on the line is used as typed.
	 */
	public static void main(final String args[]) {
		if (args.length > 0 && "-df".equals(args[0])) {
			args[1] += FILE_NAME_DEFAULT_PROJECT;
		}
		INSTANCE.startIt(args);
	}

	/**
	 * The steps run in a fixed order: TAFJSystem.init before any property is read, the session
	 * before VOC and data, the flags before loadDefaultParameters, then one mode, then the import
	 * itself.
	 */
	public void startIt(final String args[]) {
		TAFJSystem.init(args, "DBIMPORT");
		session = new jSession();
		VOC = new Voc(session);
		data = new Datas();

		// Runs before any prompt because choiceTarget and cloneVoc read the UD exception list and
		// its flag.
		populateUDExceptionList();

		System.out.println("_____________________DBImport V6.0_____________________");
		System.out.println("");
		System.out.println("      Welcome to the Database Import program");
		System.out.println("   This tool will import a T24 J4/RDBMS Database");
		System.out.println("in a other RDBMS using JDBC. It will also create the");
		System.out.println("  necessary views and populate the database VOC");
		System.out.println(" For J4 Files, only H4 and HR files are supported.");
		System.out.println("_______________________________________________________");

		// reportMode stays 0 unless -r is given; rows is the row limit passed to
		// executeReportMode.
		int reportMode = 0;
		int rows = 30000;
		if (args != null) {
			dbimportLogger.info("DBImport started with the following arguments : ");

			int i = 0;
			// Options that take a value advance i themselves, so the value is not parsed again as
			// an option.
			for (i = 0; i < args.length; i++) {
				// -d must come before -gui and -verbose to win, because those two only check
				// DEAMON_Mode at the moment they are met.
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

					// The value must look like rows=N, so "rows=50000" sets rows to 50000. Text
					// without "rows=" ends the run, and a non-number leaves rows at its default.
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

					// Report mode is switched on even when the number could not be parsed.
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

					// Takes the text after the first '=', upper-cased: "database=mssql" gives
					// "MSSQL".
					String dbStr = args[i + 1].toUpperCase().trim();
					int occ = dbStr.indexOf('=');
					String DBToOutputFileFor = dbStr.substring(occ + 1, dbStr.length());
					DBToOutputFileFor = DBToOutputFileFor.trim();

					// The two arguments after the database one are read by position, each keeping
					// the text after its first '='; "outputDir=/tmp/out" gives "/tmp/out".
					String inputFileStr = args[i + 2].trim();
					String outputDirStr = args[i + 3].trim();

					// Loads the settings so getConnection can reach the source database whose
					// TAFJ_VOC these generators read.
					loadDefaultParameters(data);

					String inputFile = inputFileStr.substring(inputFileStr.indexOf('=') + 1, inputFileStr.length())
							.trim();

					String outputDir = outputDirStr.substring(outputDirStr.indexOf('=') + 1, outputDirStr.length())
							.trim();

					// A database name other than the three handled writes nothing and still exits
					// with 0.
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

					// "schemas=a,b" becomes ["A","B"] after upper-casing and splitting on commas.
					String schemasStr = args[i + 1].toUpperCase().trim();
					String schemas = schemasStr.substring(schemasStr.indexOf('=') + 1, schemasStr.length()).trim();
					String[] schemasArray = schemas.split(",");

					loadDefaultParameters(data);

					updateVocForSchemas(schemasArray);
					System.exit(0);
				}
				if (args[i].equalsIgnoreCase("-updateReadOnlyXML")) {
					// Read-only update mode takes precedence over every other mode in the dispatch
					// below.
					data.UpdateRO_Mode = true;
					dbimportLogger.info("Update Read Only ModeXML : {}", data.UpdateRO_Mode);
				} else if (args[i].equalsIgnoreCase("-gui")) {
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
		
		// Set before the settings file is read, so a value for the same key in the file replaces
		// it.
		TAFJSystem.getInstance().setProperty("temn.tafj.locking.mode", LockMode.NONE.name());
		
		// we read the conf file
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.check.db.seperator", "false");
		// Read after the flags, so values already stored in data by flags such as -zOS take part
		// in what is derived from the file.
		loadDefaultParameters(data);

		// Read-only and report modes exit the JVM themselves. Daemon, GUI and console modes return
		// here, and the import below runs.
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

		// "all" in any case, or an empty value, means every file and is stored as null, which
		// cloneVoc and createViewsInTargetDB treat as no filter.
		if (data.sFile.equalsIgnoreCase("all") || data.sFile.length() == 0) {
			dbimportLogger.info("Files to process : {}", data.sFile);
			data.sFile = null; // null means all files
		} else {
			// A name containing '*' is replaced by the comma list of TAFJ_VOC ids it matches.
			if (data.sFile.contains("*")) {
				resolveWildCard(data);
			}
		}

		// A source connection is only opened for a DATABASE import (by the daemon check or the
		// source prompt), so its presence selects the database-to-database path.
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

	/**
	 * Rewrites data.sFile in place from the TAFJ_VOC ids of the source database.
	 */
	public static void resolveWildCard(Datas data) {
		String sqlStatement = null;
		String fileList = new String();

		T24JDBCConnection connectionDB = data.sourceDBData.connectionDB;
		// Without an open source connection, the conductor that getConnection stored in
		// DataAccessDB is asked for one.
		if (connectionDB == null) {
			connectionDB = data.sourceDBData.DataAccessDB.getConnection(true);
		}

		sqlStatement = "SELECT RECID FROM TAFJ_VOC";

		ResultSet rs = null;
		try (Statement stmt = connectionDB.createStatement()) {
			rs = stmt.executeQuery(sqlStatement);

			// The name is matched literally, each '*' standing for any text, and Pattern.matches
			// must match the whole RECID: "*.CURRENCY" and "F.CURR*" both select F.CURRENCY.
			String regex = ("\\Q" + data.sFile + "\\E").replace("*", "\\E.*\\Q");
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
		
		// Matches are gathered as ",F.A,F.B" and the leading comma is dropped. With no match,
		// sFile keeps the pattern itself.
		if (fileList.length() > 0) {
			data.sFile = fileList.substring(1, fileList.length());
		}
	}

	/**
	 * For each schema, finds that schema's tables whose names appear as ORCLFILENAME in TAFJ_VOC.
	 * It records the schema in OTHERATTRIBUTES of those rows and drops the table of the same name
	 * through the connection. Any error ends the run with exit code 1.
	 */
	private void updateVocForSchemas(String[] schemas) {
		Connection connection = null;

		try {
			connection = this.getConnection(data, data.sourceDBData, false);
		} catch (Exception ex) {
			System.out.println("You must set up a valid connection to the database for source connection.  Error:  " + ex.getMessage());
			System.exit(1);
		}

		try {
			// The JDBC driver name picks the catalog query; a driver name containing none of the
			// three checked words ends the run.
			String driverName = connection.getMetaData().getDriverName().toUpperCase();
			boolean isOracle = driverName.contains("ORACLE");
			boolean isMSSQL = driverName.contains("MICROSOFT");
			boolean isDB2 = driverName.contains("DB2");

			for (String schema : schemas) {
				System.out.println("Processing schema.............." + schema);
				
				String voc_OtherAttributes = null;
				String sqlSelect = null;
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
							// The schema replaces the first attribute and the rest is kept. A null
							// value, or one without an attribute mark, gives schema+AM+AM;
							// "OLD"+AM+"X" gives schema+AM+"X".
							if (voc_OtherAttributes == null || (endIndex = voc_OtherAttributes.indexOf(Constants.AM)) == -1) {
								ps.setString(1, schema + Constants.AM + Constants.AM);
								ps.setString(2, tableName);
							} else {
								ps.setString(1, schema + voc_OtherAttributes.substring(endIndex, voc_OtherAttributes.length()));
								ps.setString(2, tableName);
							}
							ps.executeUpdate();
							// Each row is committed on its own, so a later failure leaves earlier
							// schemas and rows updated.
							connection.commit();
							dbimportLogger.info("Updated TAFJ_VOC RECID: " + vocRecId + " to SCHEMA: " + schema);
						} finally {
							ps.close();
						}
						try {
							// dropTable also drops the table's two views first, and skips
							// dictionary names already created in this run.
							this.dropTable(connection, tableName);
						} catch (SQLException e) {
							// logged by dropTable
						}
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


	/**
	 * Writes one <SCHEMA>_SCHEMA_MOVE.sql per target schema named in the picklist. Each file holds
	 * a single DB2 copy command that moves the listed tables from their source schema into the
	 * target schema of the same database.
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
			// The database name is what follows the last '/' of the JDBC URL: ".../MYDB" gives
			// MYDB, and a URL without '/' gives "Dummy".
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
				// sourceSchemaName ends as the schema of the last table, and that single name is
				// used both for -sn and for the schema map.
				for (String table : tables)
				{
					int pos = table.indexOf('.');
					sourceSchemaName = table.substring(0, pos);
					sourceTableName = table.substring(pos + 1, table.length());
					tableNames += "\"" + sourceSchemaName + "\"." + "\"" + sourceTableName + "\",";
				}
				
				// Drops the trailing comma; with no tables the list stays empty.
				if (tableNames.length() > 0)
					tableNames = tableNames.substring(0, tableNames.length() - 1);
				// The password is left as the "<password>" placeholder for the operator to fill
				// in.
				String script = String.format(
						"db2move %s COPY -tn %s -sn %s -co TARGET_DB %s USER %s USING <password> MODE LOAD_ONLY  schema_map \"((%s,%s))\"",
						dbName, tableNames, sourceSchemaName, dbName, dbUserName, sourceSchemaName,
						systemSchemaDbName);
				
				BufferedWriter writer = null;
				FileWriter fstream = null;
				try
				{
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
	 * Writes one <SCHEMA>_SCHEMA_MOVE.sql per target schema, with one ALTER SCHEMA ... TRANSFER
	 * line per table, each ended with CRLF. A target schema without tables gets an empty file.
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
					
					// "SRC.F_X" under target TGT gives "ALTER SCHEMA TGT TRANSFER SRC.F_X".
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
	 * Writes two parameter files per target schema that has tables. <SCHEMA>_EXPORT.par lists the
	 * tables to export, and <SCHEMA>_IMPORT.par remaps the source schema to the target one; both
	 * use the <SCHEMA>%U.dmp dump files in DATA_PUMP_DIR.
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
				// a schema without tables has nothing to export
				if (tables.isEmpty())
					continue;
					
				String scriptText = new String("TABLES=");
				String sourceSchemaName = null;
				String sourceTableName;
				for (String table : tables)
				{
					int pos = table.indexOf('.');
					sourceSchemaName = table.substring(0, pos);
					sourceTableName = table.substring(pos + 1, table.length());
					// Table names are quoted and schema names are not, so SRC.F_X becomes
					// SRC."F_X".
					scriptText += sourceSchemaName + ".\""
							+ sourceTableName + "\"" + ",";
				}
				
				// Strips the trailing comma after the last table.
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
	 * Reads picklist lines of the form names,sourceSchema,targetSchema and maps each target schema
	 * to "sourceSchema.ORCLFILENAME" entries. Names may hold several VOC ids joined by '*':
	 * "F.A*F.B, SRC, TGT" adds SRC.<table of F.A> and SRC.<table of F.B> under TGT. Any failure
	 * ends the run, including a line with fewer than two values after the first comma.
	 */
	private void readSchemaInputFile(String picklistPath, Connection conn, Hashtable<String, ArrayList<String>> openSystemSchemas)
	{
		HashSet<String> uniqueTables = new HashSet<String>(); // dictionary names already seen
		try (BufferedReader br = new BufferedReader(new FileReader(picklistPath))) {
		    String line;
		    while ((line = br.readLine()) != null)
			{
				if (line.length() == 0)
					continue;

				int pos = line.indexOf(',');
				if (pos == -1) // Skip invalid line
					continue;

				System.out.println("Processing line: " + line);
				String j4TableName = line.substring(0, pos);
				// The values after the first comma are trimmed in place; fields[0] is the source
				// schema and fields[1] the target.
				String[] fields = line.substring(pos + 1, line.length()).split(",");
				int inc = 0;
				for (String field : fields)
				{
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
						// When several rows share a RECID, the last one wins.
						while (rs.next())
						{
							orclNames[0] = rs.getString("ORCLFILENAME");
							orclNames[1] = rs.getString("ORCLDICTNAME");
							// A dictionary name seen on an earlier line is cleared, so it is
							// listed once.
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

					// The target schema gets an entry even when no VOC row matched, which is why
					// the Oracle generator skips empty lists.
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
	 * Validates the connections without prompting: the source first for a DATABASE import, then
	 * the target in every case. Any failed connection ends the run with exit code 1, and the open
	 * connections stay in data for the import.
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

	/**
	 * Logs and prints the message followed by the offending argument.
	 */
	private void printCommandLineSyntaxError(String str, String value) {
		dbimportLogger.error(str + "{} " + value);
		System.out.println(str + value);
		System.out.println("Check the syntax of the specified parameters");
	}

	/**
	 * Counts the rows of every table named in TAFJ_VOC apart from ISBLOB 'D' rows. It prints the
	 * tables holding more than reportLimit rows, then a comma list of their RECIDs for the
	 * CacheTables setting, and exits with 0.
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
								// With a limit of 30000, tables holding 45000 and 60000 rows add
								// "F.A," and "F.B,"; the last comma is removed when printing.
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

		// Printed only when at least one table passed the limit.
		if (cacheTables.length() > 1)
			System.out.println("String to pass to CacheTables param: " +
					cacheTables.substring(0, cacheTables.length() - 1));

		System.exit(0);
	}

	private void executeReadOnlyMode()
	{
		System.out.println("Updating XML in TAFJ_VOC for Live DB read-only voc entries");
		// A failed connection is only reported, and the update below still runs.
		data.targetDBData.connectionDB = getConnection(data, data.targetDBData, true);
		if (data.targetDBData.connectionDB != null)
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
			// updateRODBWithXML needs the dialect in data.specific to build its CLOB values.
			JDBCSpecific dialect =
					JDBCSpecificFactory.INSTANCE.getJDBCSpecific(
							session,
							data.targetDBData.JDBCDriverDB.Driver);

			data.specific = dialect;
			updateRODBWithXML(data, data.targetDBData);
		}
		catch (SQLException e)
		{
			// An SQL failure, already logged by updateRODBWithXML, ends the run with exit code 1.
			System.exit(1);
		}

		System.exit(0);
	}

	/**
	 * Events go to the window from here on. startIt still continues after show returns, but it
	 * does not start the J4 import in GUI mode.
	 */
	private void executeGuiMode()
	{
		final MainWindow main = new MainWindow(this, data);
		_listener = main; // Reroute events to the main window
		main.show();
	}

	/**
	 * The prompts run in this order because later ones depend on earlier answers. The source
	 * prompt asks for the UD encoding only when UD inserts were chosen, and the target prompt asks
	 * about UD tables only when tables are created.
	 */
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

	/**
	 * Asks for the file list and, for J4 imports, the exclusion lists; each prompt offers the
	 * current value as its default.
	 */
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
			// Only asked when records are inserted, since it names files that are created without
			// their records.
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
		// Loops until the target connects, or passes once without connecting in DDL mode.
		this.doDatabaseConnection(this.data, this.data.targetDBData, true);

		String l_temp;

		{

			// A blank answer leaves no index tablespace; createTable only uses a value longer than
			// one character.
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
				// The current layout, matched by description, becomes the default choice.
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
				// A non-number keeps the previous value of layout (0 at first), which fails the
				// range check and asks again.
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

		// Only offered when the first listed layout is chosen on Oracle.
		if (layout == 1 && data.targetDBData.JDBCDriverDB.DisplayName.equals("Oracle"))
		{
			l_temp = UserInput
					.input("\tUse XMLBinary datatype?  (Only use for Oracle 11.2.4 and beyond) Y/N ",
							data.useXMLBinary ? "Y" : "N");

			// "y" or "yes" in any case enables it, and sets the same property that
			// loadDefaultParameters sets for OracleUseXMLBinary.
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
				// Only the first character counts, so "yes" and "y" both give true.
				data.UDasTable = data.sUDasTable.toLowerCase().charAt(0) == 'y';
			}

			// populateUDExceptionList sets bUDExceptions at start-up, so this directory prompt is
			// asked for every J4 import.
			if (!data.UDasTable || data.bUDExceptions)
			{
				good = false;
				do
				{
					data.sDirectoriesDir = UserInput
							.input("\tPlease enter where to create Tables TYPE=UD : ", data.sDirectoriesDir);

					// Asks again until the path exists.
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
			// Only the first character counts; the default offered is "N".
			data.keepVoc = (data.sKeepVoc.toLowerCase().charAt(0) == 'y');
		}
	}


    /**
     * Ask with Command Line for source J4 or Database
     */
    private void choiceSource() {
		// Any import type other than DATABASE reads a J4 source.
		if (data.importType == ImportType.DATABASE) choiceSourceDB();
		else choiceSourceJ4();
	}
    
    /**
     * Do a displays  and choice for the source J4
     */
    private void choiceSourceJ4() {
    	
    	int i 			= 0;
    	String sEntry 	= "";
    	String sDef   	= "";
		
    	printTitle("Please specify the parameters for the source J4 :");
    	
    	// Voc File
		i = 0;
		do { 
		    data.sVocFile  = UserInput.input("	Please enter the VOC file path : ", data.sVocFile);
		    // Asks again until the path is an existing, readable regular file.
		    i = (new File(data.sVocFile).exists() && new File(data.sVocFile).isFile() && new File(data.sVocFile).canRead()) ? 1 : 0;
		    if (i == 0) System.out.println("	File '" + data.sVocFile + "' doesn't exist or the file cannot be read.");
		} while (i == 0);
		
		i = 0;
		do { 
		    System.out.println("	________________________________________________________");
		    System.out.println("	J4 File Encoding : ");
		    System.out.println("	   1) UTF-8");
		    System.out.println("	   2) ISO-8859-1");
		    System.out.println("	________________________________________________________");

		    // UTF-8 is offered as 1; any other current encoding is offered as 2.
		    String sDefault = data.sFileEncodingJ4toRead.equals("UTF-8") ? "1" : "2"; 
		    sEntry = UserInput.input("	Please choose (1-2)", sDefault);
		    
		    i = 1;
		    if (sEntry.equals("1")) data.sFileEncodingJ4toRead = "UTF-8";
		    else if (sEntry.equals("2")) data.sFileEncodingJ4toRead = "ISO-8859-1";
		    else {
		    	System.out.println("	You have to choose 1 or 2 !");
					i = 0;
				}
			} while (i == 0);
		
		// UD files encoding
		if (data.insertUDRecords) {
			// The UD encoding is asked only when UD records are inserted.
			i = 0;
			do { 
			    System.out.println("	________________________________________________________");
			    System.out.println("	UD File Encoding to read: ");
			    System.out.println("	   1) UTF-8");
			    System.out.println("	   2) ISO-8859-1");
			    System.out.println("	   3) Cp1252");
			    System.out.println("	   4) IBM-1047");
			    System.out.println("	________________________________________________________");
			    
			    sDef = "";	    
			    // A current encoding not in the list leaves no default.
			    if (data.sFileEncodingUDtoRead.equals("UTF-8")) 			sDef  = "1";
			    else if (data.sFileEncodingUDtoRead.equals("ISO-8859-1")) 	sDef  = "2";
			    else if (data.sFileEncodingUDtoRead.equals("cp1252"))		sDef  = "3";
			    else if (data.sFileEncodingUDtoRead.equals("IBM-1047"))		sDef  = "4";
			    
			   	sEntry = UserInput.input("	Please choose (1-4)", sDef);
			    
			    i = 1;
			   	if      (sEntry.equals("1")) data.sFileEncodingUDtoRead = "UTF-8";
			   	else    if (sEntry.equals("2")) data.sFileEncodingUDtoRead = "ISO-8859-1";
		   			else    if (sEntry.equals("3")) data.sFileEncodingUDtoRead = "cp1252";
		   			else    if (sEntry.equals("4")) data.sFileEncodingUDtoRead = "IBM-1047";
		   			else { System.out.println("	You have to choose 1 to 4 !"); i = 0;} 
			    
			} while (i == 0);
		}
	}
    
    /**
     * Do a displays  and choice for the source Database
     */
    private void choiceSourceDB() {
		printTitle("Please specify the parameters for the source RDBMS :");
		doDatabaseConnection(data, data.sourceDBData, false);
	}
 
    /**
     * Do the choice in command Line
     */
    public void choiceImportType() {
    	
		printTitle("Please specify the type of the importation :");

		// An empty answer, or anything but DATABASE in any case, selects J4.
		String s = UserInput.input("	Choose the type of import (source of import) ? J4/DATABASE ", data.importType.toString());
		
    	if ( (s == null) || (s.length() == 0) ) data.importType = ImportType.J4;
    	else {
    		if (s.equalsIgnoreCase("DATABASE")) data.importType = ImportType.DATABASE;
    		else data.importType = ImportType.J4;    		
    	}
    }

    /**
     * Do it in command Line the choice of actions to do 
     */
    public void choiceActions() {
    	
		printTitle("Please specify the actions to do :");

		data.sCreateTables = UserInput.input("	Do you want to create tables ? Y/N ", data.sCreateTables);
		// Only the first character of each answer counts, so "Yes" and "y" are both true.
		data.createTables  = data.sCreateTables.toLowerCase().charAt(0) == 'y';

		data.sInsertsRecords = UserInput.input("	Do you want to insert records ? Y/N ", data.sInsertsRecords);
		data.insertRecords   = data.sInsertsRecords.toLowerCase().charAt(0) == 'y';
    	
		// UD records are only asked about for J4 sources when records are inserted; otherwise the
		// flag is cleared.
		if ( (data.insertRecords) && (data.importType == ImportType.J4) ) {
			data.sInsertsUDRecords = UserInput.input("	Do you want to insert UD records ? Y/N ", data.sInsertsUDRecords);
			data.insertUDRecords   = data.sInsertsUDRecords.toLowerCase().charAt(0) == 'y';
		}
		else
			data.insertUDRecords   = false;
		
		// Clearing applies only when records are inserted into tables that are not recreated;
		// otherwise the flag is forced off.
		if ( (!data.createTables) && (data.insertRecords) ) {
			data.sClearTables = UserInput.input("	Do you want to clear the tables ? Y/N ", data.sClearTables);
			data.clearTables  = data.sClearTables.toLowerCase().charAt(0) == 'y';
		}
		else
			data.clearTables  = false;
		
		data.sCreateViews = UserInput.input("	Do you want to create views ? Y/N ", data.sCreateViews);
		data.createViews  = data.sCreateViews.toLowerCase().charAt(0) == 'y';
		
		data.sCreateSchemas = UserInput.input("	Do you want to create tables in different schemas (schemas must be created first) ? Y/N ", data.sCreateSchemas);
		data.createSchemas  = data.sCreateSchemas.toLowerCase().charAt(0) == 'y';
	
	}

	/**
     * Print a Title 
     * @param sTitle The title to print
     */
    private void printTitle(String sTitle) {
		System.out.println();
		System.out.println(sTitle);
		System.out.println("_________________________________________________________________________________________");
		System.out.println();
	}
    
    private void doMessageResume() { 

		dbimportLogger.info("Resuming all options entered by user in interactive mode ...");

		System.out.println();
		System.out.println("__________________________________________________________________________");

		// Target Database
		System.out.println("Target Database     : " + data.targetDBData.JDBCDriverDB.DisplayName);
		System.out.println("	URL               : " + data.targetDBData.sURLDB);
		System.out.println("	Driver            : " + data.targetDBData.JDBCDriverDB.Driver);
		System.out.println("	User ID           : " + data.targetDBData.sUserDB);
		// Prints one '*' per password character, so the length shows but not the text.
		System.out.println("	Password          : " + String.join("", Collections.nCopies(data.targetDBData.sPasswordDB.length(), "*")));
		
		System.out.println("	Layout            : " + data.layout.getDescription() + " -> " + data.layout.getHelp());
		if (data.importType == ImportType.J4) {
			System.out.println("	UD Data as Table  : " + (data.UDasTable ? "Yes" : "No"));
			if (!data.UDasTable || data.bUDExceptions)
				System.out.println("	Path UD           : " + data.sDirectoriesDir);
		}
		
		if (data.layout.getDescription().equals("XML") && data.targetDBData.JDBCDriverDB.DisplayName.equals("Oracle") && data.importType == ImportType.J4)
			System.out.println("	Use XMLBinary     : " + (data.useXMLBinary ? "Yes" : "No"));	
		if (data.importType == ImportType.DATABASE) {
			System.out.println("	Use XMLBinary     : " + (data.useXMLBinary ? "Yes" : "No"));
			System.out.println("	Keep TAF_VOC      : " + (data.keepVoc ? "Yes" : "No"));
		}
		System.out.println("	mode zOS          : " + data.sZOS);
		if (data.zOSMode) {
			System.out.println("		WithLob     : " + (data.zOSWithLOBMode?"Yes":"No"));
			System.out.println("		StoreGroup  : " + data.sZOSStoGroup);
		}
		System.out.println("");
		
		// Source System
		if (data.importType == ImportType.J4) {
			System.out.println("Source J4");
			System.out.println("	Voc File          : " + data.sVocFile);

			if (data.insertRecords) { 
				System.out.println("	J4 Encoding       : " + data.sFileEncodingJ4toRead);
				System.out.println("	UD Encoding       : " + data.sFileEncodingUDtoRead);
			}
		}
		else {
			System.out.println("Source Database     : " + data.sourceDBData.JDBCDriverDB.DisplayName);
			System.out.println("	URL               : " + data.sourceDBData.sURLDB);
			System.out.println("	Driver            : " + data.sourceDBData.JDBCDriverDB.Driver);
			System.out.println("	User ID           : " + data.sourceDBData.sUserDB);
			System.out.println("	Password          : " + String.join("", Collections.nCopies(data.sourceDBData.sPasswordDB.length(), "*")));
		}
		System.out.println("");
		
		// To Do
		System.out.println("To Do");
		System.out.println("	Create tables     : " + (data.createTables ? "Yes" : "No"));
		if (data.insertRecords && !data.createTables)
			System.out.println("	Clear tables      : " + (data.clearTables  ? "Yes" : "No"));
		System.out.println("	Inserting Records : " + (data.insertRecords ? "Yes" : "No"));
		System.out.println("	Creating Views    : " + (data.createViews ? "Yes" : "No"));

		System.out.println("");
		System.out.println("Tables to ");
		System.out.println("	process           : " + data.sFile);
		System.out.println("	exclude           : " + data.sExcludeFile);
		System.out.println("	not insert        : " + data.sExcludeFileButCreateFile);
		System.out.println("	exclude from XML  : " + data.sExcludeFileNoXML);
		System.out.println("	UD Exceptions     : " + data.sUDExceptionList);
		
		
		System.out.println("__________________________________________________________________________");
		
		if (data.ddlMode) {
			System.out.println("DDL File       : " + new File(TAFJSystem.getInstance().getHome(), data.ddlName));
			System.out.println("__________________________________________________________________________");	    
		}

	}
    
    /**
     * Do a Database connection
     * @param datas the Datas
     * @param dbdatas DBDatas for source or target Database
     * @param isTarget true to also ask for the DB2 zOS options
     */
    private void doDatabaseConnection(Datas datas, DBDatas dbdatas, boolean isTarget) {
    	
    	boolean bChosen = false;
    	
    	int 	i 	= 0;
    	
    	T24JDBCConnection conn = null;
    	
    	// Repeats until a connection opens; in DDL mode one pass is made and no connection is
    	// tried. The database is chosen once, while the z/OS questions, URL, user and password are
    	// asked again on every pass.
    	do {
	    	String sDF = "1";
	    	// the database is chosen once, a failed connection only asks again for the parameters
			while (!bChosen) {
			    System.out.println("	________________________________________________________");
			    System.out.println("	Available databases : ");
			    DBDatabases[] Databases = DBDatabases.values();
				
				for (int y = 0; y < Databases.length; y++) {
					System.out.println("	    " + (y+1) + ") " + Databases[y].DisplayName);
					if ( (dbdatas.JDBCDriverDB != null) && (Databases[y].DisplayName.equals(dbdatas.JDBCDriverDB.DisplayName)) )
						sDF = "" + (y+1);
				}
			    System.out.println("	________________________________________________________");

			    String sEntry = UserInput.input("	Please choose the database (1-" + Databases.length + ")", sDF);

			    // A non-number keeps the previous i, which fails the range check on the first
			    // pass.
			    try { i = Integer.parseInt(sEntry); } catch (Exception e) {};

				if ( (i >= 1) && (i <= Databases.length) ) bChosen = true;
				else System.out.println("	You must specify a number between 1 and " + Databases.length);
			}
		
			if (isTarget) {
				// The z/OS questions are only asked for a DB2 target.
				if (DBDatabases.values()[i - 1].DisplayName.equals("DB2")) {
					datas.sZOS = UserInput.input("	Is DB2 on zOS ? Y/N ", datas.sZOS);
					datas.zOSMode  = datas.sZOS.toLowerCase().charAt(0) == 'y';
					if (datas.zOSMode) { 
						// getConnection below also passes zOSMode to the conductor, so the answer
						// must be known before connecting.
						TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.zos.mode", String.valueOf(datas.zOSMode));
						datas.sZOSPageSize = UserInput.input("	Please enter the PAGESIZE ", datas.sZOSPageSize);
						// A non-numeric PAGESIZE falls back to 32704, as in the settings file.
						try {
							datas.iZOSPageSize = Integer.parseInt(datas.sZOSPageSize);
						} catch (NumberFormatException e) {
							datas.sZOSPageSize = "32704";
							datas.iZOSPageSize = 32704;
						}
						TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.page.size", datas.sZOSPageSize);
						datas.sZOSWithLob = UserInput.input("	Would you like to run with special LOB creation? Y/N ", datas.sZOSWithLob);
						datas.zOSWithLOBMode = datas.sZOSWithLob.toLowerCase().charAt(0) == 'y';
						datas.sZOSStoGroup = UserInput.input("	Please enter the STOGROUP ", datas.sZOSStoGroup);
						datas.sZOSBUFFERPOOL = UserInput.input("	Please enter the BUFFERPOOL ", datas.sZOSBUFFERPOOL); 
						// An empty answer falls back to the property
						// temn.tafj.jdbc.db2.zos.default.bufferpool, or to BP32K2 when that is
						// missing.
						if ( (datas.sZOSBUFFERPOOL == null) || (datas.sZOSBUFFERPOOL.length() == 0) ) datas.sZOSBUFFERPOOL = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.db2.zos.default.bufferpool", "BP32K2");
					}
					else {
						datas.zOSMode  = false;
						TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.zos.mode", String.valueOf(datas.zOSMode));
					}
				}
			}

    	  	if (!datas.ddlMode) {
	    		dbdatas.JDBCDriverDB = DBDatabases.values()[i - 1];

				int iURL = 0;
				
				do {
				    dbdatas.sURLDB = UserInput.input("	Please specify the connection URL, eg ("+dbdatas.JDBCDriverDB.SampleURL+")", dbdatas.sURLDB);
				    // Asks again until the URL is not empty.
				    iURL = (dbdatas.sURLDB.length() == 0) ? 0 : 1;
			    } while (iURL == 0);
				
			    dbdatas.sUserDB     = UserInput.input("	User Id  : ", dbdatas.sUserDB);		
			    dbdatas.sPasswordDB = UserInput.input("	Password : ", dbdatas.sPasswordDB);		
			    conn = getConnection(datas, dbdatas, isTarget);

			    if (conn == null) {
                    System.out.println("	Failed to connect to "+dbdatas.JDBCDriverDB.DisplayName+" with specified parameters.");
                    System.out.println("	 - Check if the driver JDBC is in TAFJ_HOME/ext (Restart DBImport)");
                    System.out.println("	 - Check the specified parameters");
    	  	    }
			    else {
                    System.out.println("	Connected to "+dbdatas.JDBCDriverDB.DisplayName+" with specified parameters.");
                    dbdatas.connectionDB = conn;
    	        }
    	  	}
    	  	else  {
    	  		System.out.println("	In DDL mode. No need to connect to database.");
    	  	}
		
    	} while (!datas.ddlMode && conn == null);

	}

    /**
     * Informs the GUI listener of the current step
     * @param taskNo the step number
     */
    public void updateTaskNumber(int taskNo) {
    	// Only the window is told of the step; outside GUI mode nothing happens. A paused run
    	// waits here first, and a cancel makes the listener exit.
    	if (data.GUI_Mode) {
			//check if user wants to cancel operation
			canWait();

    		if (_canceled) {
    			_listener.exit();
    			_canceled = false;
    		}
    		
    		_listener.setInfo(taskNo, -1, -1, -1, null, -1);
    	}
    }
    
	
	/**
	 * Do the import and creation of Database between two databases
	 */
	public void doItForTwoDatabases(Datas datas, T24JDBCConnection TAFJConn, T24JDBCConnection DestDBConn) {
		
		// Copies the VOC and the selected tables from the source database into the target. The
		// order is helper tables, instance row, VOC clone, then the two fixed tables with one
		// worker, the other tables in parallel, TABLEID, views, report and timing. step counts
		// progress steps for the window.
		int step = 0;
	   	long startTime = System.currentTimeMillis();
		
		// The target settings go into the temn.tafj.jdbc properties, so any code that reads these
		// properties later gets the target database.
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.driver", datas.targetDBData.JDBCDriverDB.Driver);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.url", datas.targetDBData.sURLDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.username", datas.targetDBData.sUserDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.password", datas.targetDBData.sPasswordDB);
		JDBCSpecific DestJDBCSpecific = JDBCSpecificFactory.INSTANCE.getJDBCSpecific(session, datas.targetDBData.JDBCDriverDB.Driver);
		datas.specific = DestJDBCSpecific;
		DB2_MODE  = DestJDBCSpecific instanceof DB2Specific;
		
		// True when TAFJ_VOC could be counted, that is when the table exists.
		boolean createdVocTab = checkVoc(DestDBConn);

		// keepVoc becomes false only when TAFJ_WORK cannot be read and the run either inserts
		// records or does not create views. A views-only run therefore keeps the VOC.
		if (!(checkWork(DestDBConn)) && (!datas.createViews || datas.insertRecords)) {
			datas.keepVoc = false;//Force the re-creation of TAFJ_VOC due to none existence of TAFJ_WORK
		}else{
			datas.keepVoc = true;
		}
		
		if(datas.keepVoc && createdVocTab){
			 // Do not recreate TAFJ_VOC.  
			 TAFJSystem.getInstance().setProperty("KeepVoc", "Y");
			 System.out.println("Keeping existing TAFJ_VOC table in target database.");
		} else {
			// Create VOC Table
			createVocTable(DestDBConn, datas, DestJDBCSpecific, true);
		}
		
		//Create the TAFJ work tables
		createTAFJCacheTable( DestDBConn );
		// Each helper table is created only when DBImportWorkUtil.checkIfPopulated returns false
		// for it, so existing helper tables and their rows stay as they are.
		createTAFJWorkTable( DestDBConn );
		createTAFJViewdepTable( DestDBConn );
		createTAFJProcessTable( DestDBConn );
		createTAFJInstanceTable( DestDBConn );
		
		//increment progress bar.
		updateTaskNumber(step++);
	    	
		PreparedStatement ps = null;
		
		String host = null;
		try {
			// An unknown host leaves the host name null in the instance row.
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e1) {
			
		}
		
		int processID = DBImportWorkUtil.getProcessId();
    	
		// numThreads is a property only because loadDefaultParameters stored every key of the
		// settings file; it is parsed again here for the instance row.
		int numThread = Integer.parseInt(TAFJSystem.getInstance().getProperty("numThreads"));
		
		try {  
			String status = ""; //default status
			// The status passed to the instance row is PAUSED or STOPPED when OperationsPauseStop
			// reports true, and empty otherwise.
			if (OperationsPauseStop(ImportInstanceStatus.PAUSED.toString(), DestDBConn)) {
				status = ImportInstanceStatus.PAUSED.toString();
			}else{
				if (OperationsPauseStop(ImportInstanceStatus.STOPPED.toString(), DestDBConn)) {
					status = ImportInstanceStatus.STOPPED.toString();
				}	
			}
			ps = DestDBConn.prepareStatement(DBImportWorkUtil.insertTafjInstanceTable("TAFJ_INSTANCE", host, numThread, status, processID));
			ps.executeUpdate();
			DestDBConn.commit();
			ps.close();
		}catch (Exception e) {
			dbimportLogger.error("Error in DBImport while executing doItForTwoDatabases", e);
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {}
		}
		
		//*** Create/Update the select standard file and pg files - if user choose to do it ***
		if ( datas.createTables  || datas.insertRecords ) {
			
			// +++++ Get Source VOC schema to translate data
			
			Hashtable<String, jTableDescriptor> stdFiles = cloneVoc( datas, DestDBConn, TAFJConn);
			
			//Now reset data and process PG and STANDARD SELECTION
			if(!datas.keepVoc){
				// The same list is passed to both doWork calls below, the standard selection
				// first.
				Vector selectionList = new Vector();
				
				// cloneVoc does not filter these two descriptors out by file list or by start and
				// end bounds.
				jTableDescriptor td = stdFiles.get("F.STANDARD.SELECTION");
				jTableDescriptor pgColumn = stdFiles.get("F.PGM.FILE");
				
				//Worker for the standard selection and program tables
				DBImportWorker worker = null;
				
				// A single worker with no queue handles the two fixed tables before the parallel
				// workers start.
				worker = new DBImportWorker( _listener, datas , null , datas.GUI_Mode, totalFiles);
		
				// The worker needs its own sessions; without them the run stops.
				if (!worker.getConductors()) {
					System.out.println("Failed to create sessions.  Terminating.");
					System.exit(1);
				}
		
				//increment progress bar
				this.updateTaskNumber(step++);
				
				//Process the SELECT vocs file definitions			
				dbimportLogger.info("Processing table :F.STANDARD.SELECTION");			
				// A null result from doWork counts as failure and ends the run.
				if(worker.doWork(td, null, selectionList, true) == null){
					worker.reportError("F.STANDARD.SELECTION", "F_STANDARD_SELECTION","Failed to create standard selection table. Terminating.");
					System.exit(1);
				}
				
				//update sub tasks if GUI
				if(datas.GUI_Mode){
					_listener.setInfo(-1, 1, -1, 100, null, -1);
				}
		
				//Process the PG voc's
				this.updateTaskNumber(step++);  //increment task but no setInfo here to refresh bar.
		    	
				dbimportLogger.info("Processing table :F.PGM.FILE");
				if(worker.doWork(pgColumn, new jTable(session, pgColumn), selectionList, true) == null){
					worker.reportError("F.PGM.FILE", "F_PGM_FILE", "Failed to create pgm table. Terminating.");
					System.exit(1);
				}
				
				//update sub tasks if GUI
				if(datas.GUI_Mode){
					_listener.setInfo(-1, 1, -1, 100, null, -1);
				}
		    	
				worker.closeSessions();
				
				// Removed so the parallel workers do not process them again.
				stdFiles.remove("F.STANDARD.SELECTION");
				stdFiles.remove("F.PGM.FILE");
				
				//increment progress bar
				this.updateTaskNumber(step++);
			}
			
			//process ALL files
			this.setUpAndRunWorkers( DestDBConn, stdFiles, TAFJConn );
	
			//increment progress bar
			this.updateTaskNumber(step++);
		}

		//Populates all the tableid columns.

		//++++ populate the TABLEID
		updateTableIDColumn(DestDBConn,DestJDBCSpecific);
	
		//++++ create Views in Dest DB
		createViewsInTargetDB(TAFJConn, DestDBConn, DestJDBCSpecific, step);

		//++++ Output the elapsed time in a user friendly form
		long elapsedTimeMillis = System.currentTimeMillis() - startTime;
		// Report the results
		DBReportGenerator.INSTANCE.ReportingResultsprocess(DestDBConn, datas, startTime, true);	
		
		if(datas.GUI_Mode){
			_listener.completed(elapsedTimeMillis);
		}
		// Get elapsed time in seconds
		long elapsedTimeSec = elapsedTimeMillis/1000L;
		// Split it into hours, minutes and seconds
		int sec = (int) elapsedTimeSec % 60;
		// 3725000 ms gives 3725 s, printed as 1 hour, 2 minutes and 5 seconds.
		int minutes = (int) (elapsedTimeSec / 60L) % 60;
		int hours   = (int) (elapsedTimeSec / 60L / 60L);
		
		// Print results to console
		System.out.println("Finished Successfully Total time taken: "+hours+":Hrs "+ minutes +":Min "+sec+":Sec");
		}

	
	/**
	 * Returns true when the first column of the first row of the paused-instance query is not
	 * zero, and also when the query fails; no row gives false. The count is read as text and
	 * parsed.
	 */
	public static boolean OperationsPauseStop(String pKey, T24JDBCConnection conn) {
        boolean ops = false;
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = conn.prepareStatement(DBImportWorkUtil.getSelectTAFJInstanceAction(ImportInstanceStatus.PAUSED.toString()));
            ResultSet rs = preparedStatement.executeQuery();
            int nPause = 0;
            if (rs.next()) {
                nPause = Integer.parseInt(rs.getString(1));
            }
            rs.close();
            preparedStatement.close();
            preparedStatement = null;
            if (nPause == 0) {
                ops = false;
            } else {
                ops = true;
            }
        } catch (SQLException e) {
            return true;
        } finally {
            if (preparedStatement != null)
                try {
                    preparedStatement.close();
                } catch (SQLException e1) {
                }
        }
        return ops;
    }
	
	/**
	 * Creates the views in the target through ViewCreator when createViews is set. With a file
	 * list and no tables created or filled, only those files' views are made; otherwise all views
	 * are rebuilt.
	 */
	private void createViewsInTargetDB(T24JDBCConnection conn, T24JDBCConnection targetConn, JDBCSpecific dbSpecific,
			int task) {
		
		dbimportLogger.info("Creating views as part of Import process ... : {}",data.createViews);
		if (data.createViews) {
			// A views-only run skips the table steps, so the progress step is advanced here
			// instead.
			if (!data.createTables && !data.insertRecords) {
				if (data.GUI_Mode)
					_listener.setInfo(-1, 1, -1, 100, null, -1);
				updateTaskNumber(task++);
			}

			// Create the views in the target database.
			ViewCreator viewCreator = new ViewCreator(session, conn, targetConn, dbSpecific, _listener, data.zOSMode,
					"", data.ddlMode);
			// Passes the read-only database link, loaded from DatabaseLinkRO, to the view creator.
			viewCreator.setDatabaseLink(data.sRODBLink);
			
			dbimportLogger.debug("Create viewCreator instance with targetConnection : {}",targetConn);

			if (data.sFile != null && data.sFile.length() > 0) 
			{
				dbimportLogger.debug("Files requested : {}",data.sFile);
				
				if (!data.createTables && !data.insertRecords) {
					viewCreator.createViews(data.sFile, null, data.GUI_Mode, true, VOC, data.useXMLBinary);
				} else {
					dbimportLogger.debug("Creating all views being recreated since tables have been dropped that depend on them. ");
					System.out.println("All views being recreated since tables have been dropped that depend on them.");	
					viewCreator.createViews(null, null, data.GUI_Mode, true, VOC, data.useXMLBinary);
				}
			} else 
			{
				dbimportLogger.debug("Creating all views ... : {}",data.sFile);
				
				viewCreator.createViews(null, null, data.GUI_Mode, true, VOC, data.useXMLBinary);

			}
		}
	}

	/**
	 * For each TAFJ_VOC row marked read-only, stores a generated record in XMLRECORD: "TABLE",
	 * "XMLORACLEInit", the dictionary name and the file name followed by " READONLY ", joined with
	 * field marks and made into a CLOB by data.specific. Each row is committed on its own;
	 * failures are logged and rethrown as SQLException.
	 */
	private void updateRODBWithXML(Datas datas, DBDatas dbData) throws SQLException {
		String selectSQL = "SELECT RECID, ORCLFILENAME, ORCLDICTNAME, ISBLOB FROM TAFJ_VOC WHERE ISREADONLY = 'Y'";
		Statement s = null; 

		try {
	    	  s = dbData.connectionDB.createStatement();
	          ResultSet rs = s.executeQuery(selectSQL);
	   
	          while (rs.next()) {
					jVar tmp = jVarFactory.get("TABLE" + ConstantsBasic.FM + "XMLORACLEInit" + ConstantsBasic.FM
							+ rs.getString(3) + ConstantsBasic.FM + rs.getString(2) + " READONLY ");
					Object obj =null;
					obj = datas.specific.createClob(dbData.connectionDB, tmp);
					
					String updateSql = "UPDATE TAFJ_VOC SET XMLRECORD = ? WHERE RECID = ?";
					String recid="";
					recid = rs.getString(1);
					System.out.println("Updating : " + recid);
					PreparedStatement ps = dbData.connectionDB.prepareStatement(updateSql);
					ps.setObject(1, obj);
					ps.setString(2, recid);
					ps.executeUpdate();
					ps.close();
					dbData.connectionDB.commit();
	          }
	          rs.close();
	     } 
		catch (SQLException e) 
		{
	    	  dbimportLogger.error("SQLException in DBImport while executing updateRODBWithXML",e);
	    	  throw e;
	     } 
		catch (IOException e) 
		{
	    	dbimportLogger.error("IOException in DBImport while executing updateRODBWithXML",e);
	    	throw new SQLException(e);
	     }finally 
	     {
	    	 if(s != null) s.close();
	    	 
	     }
	}


	/**
	 * True means TAFJ_VOC exists in the target, whatever its row count; any SQL error, such as a
	 * missing table, gives false.
	 */
	private boolean checkVoc(T24JDBCConnection conn) {
		PreparedStatement preparedStatement = null;
		boolean bRes = false;
		try {
			preparedStatement = conn.prepareStatement("SELECT COUNT(*) FROM TAFJ_VOC");
			ResultSet rs = preparedStatement.executeQuery();
			
			int count = 0;
			if(rs.next())
				count = rs.getInt(1);
			bRes = true;
			
			System.out.println("TAFJ_VOC in target database contains " + count + " records ");
			
		} catch (SQLException e) {
			bRes = false;
		} finally {
			if (preparedStatement != null)
				try {
					preparedStatement.close();
				} catch (SQLException e1) {
					dbimportLogger.error("SQLException in checkVoc while closing statement", e1);	
				}
		}
		return bRes;
	}

	/**
	 * True when the READY count query on TAFJ_WORK succeeds and false on any SQL error, so it
	 * reports whether TAFJ_WORK can be read.
	 */
	private boolean checkWork(T24JDBCConnection conn) {
		boolean bRes = false;
		try {
			int count = DBImportWorkUtil.getSelectTAFJWorkTableWithStatus(data.targetDBData.connectionDB, ImportWorkStatus.READY.name());
			bRes = true;
			
			System.out.println("TAFJ_WORK in target database contains " + count + " records to process ");
			
		} catch (SQLException e) {
			bRes = false;
		}
		return bRes;
	}
	
	/**
	 * Removes the descriptors already done, then runs the import workers
	 * over the remaining ones.
	 * 
	 * @param orclDB
	 * @param descriptors
	 * @param targetConnection
	 */
	private void setUpAndRunWorkers(T24JDBCConnection orclDB, Hashtable<String, jTableDescriptor> descriptors, T24JDBCConnection targetConnection) {

		// DBImportWorkUtil is asked to drop descriptors of finished work first; if that fails, the
		// error is logged and every descriptor is queued.
		try {
			DBImportWorkUtil.removeDoneRecordsFromDescriptors(orclDB, descriptors);
		} catch (SQLException e) {
			dbimportLogger.error("Error in removeDoneRecordsFromDescriptors in DBImport.setUpAndRunWorkers() : " + e.getMessage());
		}
		
		int nThreads = data.NUMTHREADS;
		ExecutorService exec = Executors.newFixedThreadPool(nThreads);

		try {

			// The capacity is one more than the number of entries, so addAll can put them all in.
			BlockingQueue<Entry<String, jTableDescriptor>> queue = new TAFJArrayBlockingQueue<>(descriptors.size() + 1);
			Set<Entry<String, jTableDescriptor>> entry = descriptors.entrySet();
			queue.addAll(entry);
			
			List<Future<DBImportResult>> futures = new ArrayList<Future<DBImportResult>>();
			// All workers take entries from the same queue, so a table taken by one worker is not
			// seen by the others.
			for (int i = 0; i < nThreads; i++) {
				DBImportWorker worker = new DBImportWorker(_listener, data, queue, data.GUI_Mode, descriptors.size());
				futures.add(exec.submit(worker));
			}

			for (Future<?> future : futures) {
				// Waits for the workers in order. A worker failure comes back as
				// ExecutionException, which is logged and ends the wait for the rest; shutdown in
				// finally lets running tasks finish.
				future.get();
			}

		} catch (Exception e) {
			dbimportLogger.error("Error in setUpAndRunWorkers: " + e.getMessage());
			return;
		} finally {
			exec.shutdown();
		}
	}
	
	private void CreateTablesForDB2(Hashtable<String, jTableDescriptor> descriptors) {
		// Verify if the tables have been created so we could skip this part
		T24JDBCConnection conn = data.targetDBData.connectionDB;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			preparedStatement = conn.prepareStatement(SELECT_TABLE_WORK_DB);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				descriptors.remove(resultSet.getString(2));
			}
			resultSet.close();
			preparedStatement.close();
		} catch (SQLException e1) {
			dbimportLogger.error("SQLException in DBImport while executing CreateTablesForDB2 ",e1);
		} finally {
			if (preparedStatement != null)
				try {
					preparedStatement.close();
				} catch (SQLException e1) {
				}
		}
		
		int i=0;
		jTableDescriptor nextFile = null;
		while (i<descriptors.size() && (nextFile = descriptors.get(i++)) != null) {
			int maxWorkersCount = 1;
			ExecutorService workerPool = Executors.newFixedThreadPool(maxWorkersCount);
			List<Future<DBImportResult>> workerResults = new ArrayList<>();
			ArrayList<LinkedList<jTableDescriptor>> segmentedDatas = splitDescriptors(descriptors, maxWorkersCount);
			if (descriptors.size() < maxWorkersCount) {
				maxWorkersCount = 1;
			}
			for (int j = 0; j < workerResults.size(); j++) {
				Future<DBImportResult> future = workerResults.get(j);
				try {
					DBImportResult result = future.get();
				} catch (InterruptedException e1) {
					dbimportLogger.error("InterruptedException in DBImport while executing CreateTablesForDB2 ",e1);
				} catch (ExecutionException e1) {
					dbimportLogger.error("ExecutionException in DBImport while executing CreateTablesForDB2 ",e1);
				}
			}
			workerPool.shutdown();

			if (isCanceled()) {
				System.out.println("Operation cancelled.");
				_listener.exit();
				System.exit(0);
			}
		}
	}

	/**
	 * Works like setUpAndRunWorkers for J4 files: files that TAFJ_WORK records as processed are
	 * removed, the rest are queued, and NUMTHREADS workers share the queue.
	 */
	private void setUpAndRunJ4Workers(T24JDBCConnection orclDB, ArrayList<J4File> j4Files, IVocReader j4Reader, int noOfFiles) {

		// Sorted by the natural order of J4File before the queue is filled, so the queue holds
		// files in that order.
		Collections.sort(j4Files);

		try {

			List<TAFJWork> processedTables = DBImportWorkUtil.getSelectTafjWorkStatusToExcluedJ4Import(orclDB);

			HashMap<String, J4File> filesHashMap = new HashMap<String, J4File>();
			for (J4File file : j4Files) {
				filesHashMap.put(file.getTableName(), file);
			}

			// Each processed table name is looked up in the map; a name not in the list removes
			// nothing.
			processedTables.forEach(entry -> j4Files.remove(filesHashMap.get(entry.getTableName())));

		} catch (SQLException e) {
			dbimportLogger.error("Error in setUpAndRunJ4Workers: " + e.getMessage());
		}

		int nThreads = data.NUMTHREADS;
		ExecutorService exec = Executors.newFixedThreadPool(nThreads);

		try {

			BlockingQueue<J4File> queue = new TAFJArrayBlockingQueue<>(j4Files.size() + 1);
			queue.addAll(j4Files);
			
			List<Future<DBImportResult>> futures = new ArrayList<Future<DBImportResult>>();
			for (int i = 0; i < data.NUMTHREADS; i++) {
				DBImportJ4Worker worker = new DBImportJ4Worker(_listener, data, queue, j4Reader, data.GUI_Mode,
						j4Files.size());
				futures.add(exec.submit(worker));
			}

			for (Future<?> future : futures) {
				future.get();
			}

		} catch (Exception e) {
			dbimportLogger.error("Error in setUpAndRunJ4Workers: " + e.getMessage());
		} finally {
			exec.shutdown();
		}
	}



	/**
	 * Split the descriptors into segments using round-robin approach.
	 * Used to split the data for x number of worker threads to iterate over and process.
	 * 
	 * @param descriptors
	 * @param parts
	 * @return
	 */
	protected static ArrayList<LinkedList<jTableDescriptor>> splitDescriptors(Hashtable<String, jTableDescriptor> descriptors, int parts) {
		// Deals the sorted descriptor ids round-robin: keys A, B, C, D and E in 2 parts give [A,
		// C, E] and [B, D]. Each part is a LinkedList of descriptors.
		Iterator<Entry<String, jTableDescriptor>> filesIt = descriptors.entrySet().iterator();
		ArrayList<String> descIds = new ArrayList<String>();
		while(filesIt.hasNext()) {
			Map.Entry<String, jTableDescriptor> fileEntry = filesIt.next();
			descIds.add(fileEntry.getKey());
		}
		Collections.sort(descIds);
		ArrayList<LinkedList<jTableDescriptor>> parallelData = new ArrayList<LinkedList<jTableDescriptor>>();
		for (int i = 0; i<parts; i++) {
			parallelData.add(new LinkedList<jTableDescriptor>());
		}
		int counter = 0;
		for (String descId : descIds) {
			jTableDescriptor fileDesc = descriptors.get(descId);
			parallelData.get(counter % parts).addLast(fileDesc);
			counter++;
		}
		
		return parallelData;
	}

	/**
	 * Create the INSERT INTO TAFJ_VOC recId's into the database
	 * 
	 * @param datas
	 * @param oracleDatas
	 * @param pVocReader
	 * @return
	 */
	private Hashtable<String, jTableDescriptor> cloneVoc(Datas datas, T24JDBCConnection oracleDatas, T24JDBCConnection pVocReader) {
		// Read the VOC data from the source database
		Hashtable<String, jTableDescriptor> descriptors = session.getDB().getVoc()
				.getAllItemFromDatabase(datas.sourceDBData.DataAccessDB.getDta().getDBSpecific(), pVocReader, false);

		// Iterates over a copy, so entries can be removed from descriptors during the loop.
		Iterator<?> itInstances = ((Hashtable<String, jTableDescriptor>) descriptors.clone()).entrySet().iterator();
		int vocSize = descriptors.size();
		int task = 0;
		int errorCount = 0;
		PreparedStatement preparedStatement = null;
		// A Voc without a session, used here for createVocElement and for new table names.
		Voc voc = new Voc(null);
		String logfile = "";
		String message = "Scanning VOC ...";
		System.out.println(message);

		// Create the TAFJ_VOC table unless the VOC is kept.
		if (!datas.keepVoc) {
			// When the VOC is not kept, TAFJ_VOC is dropped and created again with the VOC item.
			createVocTable(oracleDatas, datas, datas.targetDBData.DataAccessDB.getDta().getDBSpecific(), true);
		}

		// This reader is only needed to read the VOC records not tables
		VocParams params = null;
		// Reads VOC records from the source connection for the XMLRECORD copy below.
		IVocReader tmpReader = new JDBCVocReader(session, pVocReader,
				datas.sourceDBData.DataAccessDB.getDta().getDBSpecific(), session.getDB().getVoc());

		// Clone the VOC records
		while (itInstances.hasNext()) {
			jTableDescriptor desc = ((Entry<String, jTableDescriptor>) itInstances.next()).getValue();
			String recId = "";
			try {
				params = null;
				preparedStatement = null;
				recId = desc.getRecId();
				// Ids outside the bounds are dropped unless they are one of the two fixed tables;
				// with START_WITH_FILE "F.M", "F.ACCOUNT" is dropped.
				if ((START_WITH_FILE != null && recId.compareTo(START_WITH_FILE) < 0)
						|| (END_WITH_FILE != null && recId.compareTo(END_WITH_FILE) > 0)) {
					if (!recId.equalsIgnoreCase("F.STANDARD.SELECTION") && !recId.equalsIgnoreCase("F.PGM.FILE")) {
						descriptors.remove(recId);
						continue;
					}
				}
				// With a file list, an id stays when it is listed or when it is D_ plus a listed
				// name, so "D_F.X" stays for "F.X"; the two fixed tables are not filtered here.
				if (datas.sFile != null && datas.sFile.length() > 0 && !recId.equalsIgnoreCase("F.STANDARD.SELECTION")
						&& !recId.equalsIgnoreCase("F.PGM.FILE") && !isInList(recId, datas.sFile, "D_")) {
					descriptors.remove(recId);
					continue;
				}
				// Exclusion matches exact names only, without the D_ form.
				if ((datas.sExcludeFile != null && datas.sExcludeFile.length() > 0)
						&& !recId.equalsIgnoreCase("F.STANDARD.SELECTION") && !recId.equalsIgnoreCase("F.PGM.FILE")
						&& isInList(recId, datas.sExcludeFile, null)) {
					descriptors.remove(recId);
					continue;
				}

				// Verify for duplicate OrclFile
				if (desc.getTableName() != null && DBImportWorkUtil.getTableCount(oracleDatas, "TAFJ_VOC", "ORCLFILENAME = ?",
						desc.getTableName()) > 0) {
					logfile = "Duplicate OrclFile inserting into TAFJ_VOC: " + recId;
					dbimportLogger.error(logfile);
					printOut(logfile);
					continue;
				}
				
				// Non-directory files take the chosen layout when they have a table name. Without
				// one they become two-column VARCHAR on H2, NuoDB and PostgreSQL, and two-column
				// CLOB elsewhere.
				if (desc.getType() != TableType.DIRECTORY) {
					if(desc.getTableName() !=null)
						desc.setType(datas.layout);
					else
					{
						if(oracleDatas.getDbSpecific() instanceof H2Specific ||oracleDatas.getDbSpecific() instanceof NUODBSpecific || oracleDatas.getDbSpecific() instanceof PostgresqlSpecific) //for H2 we will not set to be clob.
							desc.setType(TableType.TWO_COLUMN_VARCHAR);
						else
							desc.setType(TableType.TWO_COLUMN_CLOB);
					}

				} else if (datas.bUDExceptions && desc.getType() == TableType.DIRECTORY) {
					// A directory in the UD exception list loses its table and dictionary names,
					// so it is left out of the result after its VOC row is written. Other
					// directories become two-column tables named from their RECID.
					if (datas.sUDExceptionList.contains(desc.getRecId())) {
						// UD exception: no table or dictionary name
						desc.setTableName(null);
						desc.setDictName(null);
					} else {
						if (oracleDatas.getDbSpecific() instanceof H2Specific ||oracleDatas.getDbSpecific() instanceof NUODBSpecific || oracleDatas.getDbSpecific() instanceof PostgresqlSpecific) //for H2 we will not set to be clob.
							desc.setType(TableType.TWO_COLUMN_VARCHAR);
						else
							desc.setType(TableType.TWO_COLUMN_CLOB);

						// With the VOC kept, the directory keeps the table name it already had.
						if (!datas.keepVoc)
							desc.setTableName(voc.getNewTableName(desc, oracleDatas, getOrclFilenameFromrecId(desc.getRecId()), false));

						desc.setDictName(null);
					}
				}

				try {
					if (!datas.keepVoc) {
						params = new VocParams(null, null);
						voc.createVocElement(datas.targetDBData.DataAccessDB.getDta().getDBSpecific(), desc, oracleDatas, true, params);
					}
				} catch (SQLException e) {
					if (datas.keepVoc == false) {
						throw e;
					}
				}

				// read voc item
				tmpReader.readVoc(recId, true);
				Object obj = "";
				if (tmpReader.getReader() != null) {
					jVar tmp = tmpReader.getReader().getRecord(recId).getDataTojVar(datas.sFileEncodingJ4toRead);
					try {
						obj = datas.targetDBData.DataAccessDB.getDta().getDBSpecific().createClob(oracleDatas, tmp);
					} catch (Exception e) {
						dbimportLogger.error("Error in DBImport ", e);
					}
				}
				if (!datas.keepVoc) {
					String updateSql = "UPDATE TAFJ_VOC SET XMLRECORD = ? WHERE RECID = ?";
					preparedStatement = oracleDatas.prepareStatement(updateSql);
					preparedStatement.setObject(1, obj);
					preparedStatement.setString(2, recId);
					preparedStatement.executeUpdate();
					preparedStatement.close();
					preparedStatement = null;
				}
				task++;
				// errorCount grows for every item, failed or not, and its value goes to
				// insertTafjWorkTable with the new row.
				errorCount++;
				message = "Created " + task + " of vocSize " + vocSize + " voc element: " + recId;
				System.out.println(message);
				// insert into TAFJ_WORK if tablename exists and the VOC is not kept
				if (desc.getTableName() != null && !datas.keepVoc) {
					DBImportWorkUtil.insertTafjWorkTable(oracleDatas, desc.getRecId(),
							desc.getTableName(), ImportWorkStatus.READY.toString(),desc.getType().toString(),errorCount);

				}

				// One commit per VOC item, after the VOC row, its XMLRECORD and its TAFJ_WORK row.
				oracleDatas.commit();
				// Items without a table, and with a kept VOC items without a dictionary name, are
				// left out of the returned descriptors.
				if (desc.getTableName() == null) {
					descriptors.remove(recId);
					continue;
				} else if (datas.keepVoc == true && desc.getDictName() == null) {
					descriptors.remove(recId);
					continue;
				}

				if (datas.GUI_Mode) {
					// Percent of items done: 50 of 200 gives 25.
					int percent = task * 100 / vocSize;
					canWait();
					if (_canceled) {
						_listener.exit();
						_canceled = false;
					}
					_listener.setInfo(0, 1, -1, percent, null, -1);
				}
			} catch (SQLException e) {
				// A failed item is logged, shown in the window and skipped, and the loop goes on.
				dbimportLogger.error("Unable to create voc element {}",recId,e);
				if (datas.GUI_Mode) {
					_listener.setError(recId, desc.getTableName(), null, null, e.getMessage());
				}
				errorCount++;
				continue;
			} finally {
				if (preparedStatement != null)
					try {
						preparedStatement.close();
					} catch (SQLException e1) {
					}
			}
		}

		printOut(msgDone);

		if (datas.GUI_Mode) {
			_listener.setInfo(0, 1, -1, 100, null, -1);
		}

		return descriptors;
	}


	/**
	 * Imports a J4 VOC into the target, or writes DDL. It reads the VOC and the two fixed files,
	 * sets up TAFJ_VOC and the helper tables, records READY work rows and runs the J4 workers. It
	 * then adds TAFJ_LOCKS, the TABLEID constraints, the views and the report. Without a
	 * connection and outside DDL mode it only prints that there is nothing to do.
	 */
	public void doIt(Datas datas, T24JDBCConnection connectionDB) {
		if (connectionDB == null && !datas.ddlMode) {
			dbimportLogger
					.info("Database connection is : {} ... Nothing to do ... ! terminate ",
							new Object[] { connectionDB });
			System.out.println("Nothing to do....");
			System.out.println("__________________________________________");
			System.out.println("FINISHED !");
			return;
		}
		data.targetDBData.connectionDB = connectionDB;
		dbimportLogger.debug("target Database connection is : {}",
				new Object[] { connectionDB });

		if (logMultiColInsert) {
			File outputMultiCol = new File(TAFJSystem.getInstance().getHome(),
					"MultiFileInsert.txt");
			try {
				if (!outputMultiCol.exists()) {
					outputMultiCol.createNewFile();
				}
				outMultiFile = new BufferedWriter(new FileWriter(
						outputMultiCol));

				System.out.println("Creating MultiColumn log at :"
						+ outputMultiCol.getAbsolutePath());
			} catch (IOException e) {
				dbimportLogger.error(
						"IOException in DBImport while executing doIt ", e);
			}
		}

		// In DDL mode the statements go to the named file under the home directory; FileWriter
		// truncates an existing file.
		if (datas.ddlMode) {
			dbimportLogger.debug("We are in DDL mode set ? : {}",
					new Object[] { datas.ddlMode });

			File outputFile = new File(TAFJSystem.getInstance().getHome(),
					datas.ddlName);
			try {
				if (!outputFile.exists()) {
					outputFile.createNewFile();
				}
				dbimportLogger.debug(
						"The DDL statements are generated in file under : [ {} ]",
						new Object[] { outputFile.getAbsolutePath() });
				System.out.println("Creating DDL file at :"
						+ outputFile.getAbsolutePath());
				outDDL = new BufferedWriter(new FileWriter(outputFile));

			} catch (IOException e) {
				dbimportLogger.error(
						"IOException in DBImport while executing doIt for DDL mode", e);
			}

		}

		// The dialect also sets the mode flags that InsertVocItem and table creation read.
		final JDBCSpecific jdbc = JDBCSpecificFactory.INSTANCE
				.getJDBCSpecific(session,
						datas.targetDBData.JDBCDriverDB.Driver);
		datas.specific = jdbc;
		H2_MODE = jdbc instanceof H2Specific;
		NUODB_MODE = jdbc instanceof NUODBSpecific;
		DB2_MODE = jdbc instanceof DB2Specific;
		POSTGRES_MODE = jdbc instanceof PostgresqlSpecific;
		if (!datas.ddlMode) {
			try {
				 // Auto-commit is switched on for the main target connection.
				 data.targetDBData.connectionDB.setAutoCommit(true);

			} catch (SQLException ex) {
				dbimportLogger.error("ERROR", ex);
			}
		}
		long startTime = System.currentTimeMillis();

		int step = 0;

		// A views-only run skips straight to the locks table and the views.
		if (datas.insertRecords || datas.createTables || datas.ddlMode) {

			IVocReader reader = null;
			try {

				// A VOC that cannot be read ends the run outside GUI mode.
				reader = new HashVocReader(session, new File(datas.sVocFile));
				reader.readVoc(datas.sFile, false);
				dbimportLogger.info("Performing a scan on VOC : {}",
						new Object[] { reader });
			} catch (Exception e1) {
				dbimportLogger.error("ERROR in scaning a VOC  :{}", e1);
				// nothing can be imported from a VOC that cannot be read
				printOut("FATAL error. Cannot read VOC " + datas.sVocFile + " : " + e1.getMessage());
				if (!datas.GUI_Mode)
					System.exit(1);
			}
			// read F.STANDARD.SELECTION
			if (_SSFile == null) {

				if (datas.GUI_Mode) {
					canWait();
					if (_canceled) {
						_listener.exit();
						_canceled = false;
					}
					_listener.setInfo(step, -1, -1, -1, null, -1);
					step++;
				}

				// Read before any worker starts, because getShouldBeBlob(J4File, Datas) looks up
				// each file in both readers.
				_SSFile = getJ4File(reader, "F.STANDARD.SELECTION");

				dbimportLogger.info(
						"Reading F.STANDARD.SELECTION file ... : {}",
						new Object[] { _SSFile });
			}

			// read F.PGM.FILE
			if (_PGMFile == null) {

				if (datas.GUI_Mode) {
					canWait();
					if (_canceled) {
						_listener.exit();
						_canceled = false;
					}
					_listener.setInfo(step, -1, -1, -1, null, -1);
					step++;
				}

				_PGMFile = getJ4File(reader, "F.PGM.FILE");

				dbimportLogger.info("Reading F.PGM.FILE ... : {}",
						new Object[] { _PGMFile });
			}

			if (datas.GUI_Mode) {
				canWait();
				if (_canceled) {
					_listener.exit();
					_canceled = false;
				}
				_listener.setInfo(step, -1, -1, -1, null, -1);
				step++;
			}

			if (datas.GUI_Mode) {
				canWait();
				if (_canceled) {
					_listener.exit();
					_canceled = false;
				}
				_listener.setInfo(step, -1, -1, -1, null, -1);
				step++;
			}

			// Not checked in DDL mode, where there is no connection.
			boolean vocExists = !datas.ddlMode && checkVoc(connectionDB);
			// Here a readable TAFJ_WORK, or a run that creates views without inserting, keeps the
			// VOC. This rule differs from the one in doItForTwoDatabases.
			if (checkWork(connectionDB)
					|| datas.createViews && !datas.insertRecords) {
				datas.keepVoc = true;
			} else
				datas.keepVoc = false;

			// keep the existing TAFJ_VOC only if it is to be kept and exists
			if (datas.keepVoc && vocExists) {
				TAFJSystem.getInstance().setProperty("KeepVoc", "Y");
				System.out
						.println("Keeping existing TAFJ_VOC table in target database.");
			} else {
				createVocTable(connectionDB, datas, jdbc, true);
			}

			//Create the TAFJ_CACHE table
			createTAFJCacheTable(connectionDB);

			// Create the TAFJ_WORK table for maintaining the status of the import job
			createTAFJWorkTable(connectionDB);
			
			//Create the TAFJ_VIEWDEP table for storing the view dependancy (viewid,table name,primary view)
			createTAFJViewdepTable(connectionDB);
			
			//Create the TAFJ_PROCESS table for parallel process
			createTAFJProcessTable(connectionDB);
			
			//Create the TAFJ_INSTANCE table for import task instance details
			createTAFJInstanceTable(connectionDB);
			
			String hostName = null;
			PreparedStatement instance = null;
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
			}
			int instanceId = 0;
			// The runtime name has the form pid@host, so "12345@myhost" gives 12345.
			String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
			instanceId = (int) Long.parseLong(pid);
			// the number of threads read from numThreads, 4 when it is missing or not a number
			int parallel = Datas.NUMTHREADS;
			
			String insertInstance = null;
			try {
				String status;
				if (OperationsPauseStop(ImportInstanceStatus.PAUSED.toString(), datas.targetDBData.connectionDB))
					status = ImportInstanceStatus.PAUSED.toString();
				else if (OperationsPauseStop(ImportInstanceStatus.STOPPED.toString(), datas.targetDBData.connectionDB))
					status = ImportInstanceStatus.STOPPED.toString();
				else
					status = "";
				
				insertInstance = DBImportWorkUtil
						.insertTafjInstanceTable("TAFJ_INSTANCE", hostName,parallel,status, instanceId);
				instance = datas.targetDBData.connectionDB.prepareStatement(insertInstance);
				instance.executeUpdate();

				datas.targetDBData.connectionDB.commit();

				instance.close();
			} catch (Exception e) {
				dbimportLogger.error("Error in DBImport while executing doIt",
						e);
			} finally {
				if (instance != null) {
					try {
						instance.close();
					} catch (SQLException sqle) {
						// ignore
					}
				}
			}

			Collection<J4File> fileList = reader.getFileList();
			ArrayList<J4File> importList = new ArrayList<J4File>();

			int insertCount = 0;
			// Insert to TAFJ_WORK table
			try {

				printOut("Inserting to TAFJ_WORK");
				
				
				for (final J4File file : fileList) {

					// Only data tables get TAFJ_WORK rows, and only when the VOC is rebuilt. A
					// table name already present in TAFJ_WORK is reported as a duplicate and is
					// not imported.
					if (file.getTableName() != null
							&& !datas.keepVoc
							&& !file.getTableName().startsWith("D_")
							&& !file.getTableName().startsWith("\"D_")) {
					
						int countWork = DBImportWorkUtil.getTableCount(
								connectionDB, "TAFJ_WORK",
								"TABLENAME = ?", file.getTableName());
						// insertCount numbers the READY rows in the order the reader lists the
						// files.
						if (countWork == 0) {
							insertCount++;
							DBImportWorkUtil
									.insertTafjWorkTable(connectionDB,
											file.getVocId(),
											file.getTableName(),
											ImportWorkStatus.READY.toString(),
											TableType.TWO_COLUMN_XML
													.toString(), insertCount);
							
							
							importList.add(file);
						}

						else {
							dbimportLogger.error("Duplicate File inserting into TAFJ_WORK: "
									+ file.getTableName());

							printOut("Duplicate File inserting into TAFJ_WORK: "
									+ file.getTableName());
						}
					}

					// Dictionary tables (D_ or "D_) are added to the import list without a
					// TAFJ_WORK row.
					if (file.getTableName() != null && (file.getTableName().startsWith("D_")
							|| file.getTableName().startsWith("\"D_"))) {
						importList.add(file);
					}

				}
				if (connectionDB != null)
					connectionDB.commit();
			} catch (SQLException e) {
				dbimportLogger.error("Failed inserting into TAFJ_WORK: "
						+ e.getMessage());

				System.out.println("Failed inserting into TAFJ_WORK: "
						+ e.getMessage());

				// Any SQL error while filling TAFJ_WORK ends the run.
				System.exit(1);
			}

			dbimportLogger.info("Iterating the VOC file ... : {}",
					new Object[] { reader });

			
			// Sorted with J4FileComparator; the copy lets entries be removed while iterating.
			Collections.sort(importList, J4File.J4FileComparator);
			List<J4File> importListCopy = (ArrayList<J4File>) importList
					.clone();

			dbimportLogger
					.debug("Remove the records from import list which falls before/after specified START_WITH_FILE/END_WITH_FILE limit. ");
			// The start and end bounds apply to VOC ids and spare dictionary tables.
			for (J4File table : importListCopy) {
				if (((START_WITH_FILE != null && table.getVocId()
						.compareTo(START_WITH_FILE) < 0) || (END_WITH_FILE != null && table
						.getVocId().compareTo(END_WITH_FILE) > 0))
						&& !table.getVocId().startsWith("D_")
						&& !table.getVocId().startsWith("\"D_")) {
					importList.remove(table);
					dbimportLogger.debug("Removing : {}",
							new Object[] { table });
				}
			}

			if (!datas.ddlMode) {
				dbimportLogger.debug("Layout specified : {}",
						new Object[] { datas.layout });

				// The multi-column layout keeps its field layouts in TAFJ_LAYOUT, so that table
				// must exist before the workers start.
				if (datas.layout == TableType.MULTI_COLUMN_ALL)
					ensureVocLayoutExists(data.targetDBData.connectionDB);

				ViewCreator viewCreator = new ViewCreator(session,
						data.sourceDBData.connectionDB,
						data.targetDBData.connectionDB, jdbc, this,
						datas.zOSMode, dbname.getDBTSName(), datas.ddlMode);

				viewCreator.ensureViewDependenciesExists();
			}

			dbimportLogger.info("Creating Tables and importing records : Begin");

			printOut("Creating Tables and Importing Records .....");

			// Blocks until all J4 workers have finished.
			setUpAndRunJ4Workers(data.targetDBData.connectionDB, importList,
					reader, insertCount);

			updateTaskNumber(step++);

		}

		if (datas.GUI_Mode) {
			canWait();
			if (_canceled) {
				_listener.exit();
				_canceled = false;
			}

			try {
				_listener.setInfo(step, -1, -1, -1, null, -1);
				step++;
			} catch (Exception e) {
			}
		}
		dbimportLogger.info("Creating Tables and importing records : End");

		// TAFJ_LOCKS is created even for views-only runs, while the TABLEID constraints are
		// skipped in DDL mode.
		updateTableForLocking(connectionDB);
		if (!datas.ddlMode)
			updateTableIDColumn(data.targetDBData.connectionDB, jdbc);

		// With a kept VOC, neither the views nor the report are made.
		if (!datas.keepVoc) {
			createViewsInTargetDB(data.sourceDBData.connectionDB,
					data.targetDBData.connectionDB, jdbc, step);

			if (!datas.ddlMode)
				DBReportGenerator.INSTANCE.ReportingResultsprocess(data.targetDBData.connectionDB,datas,startTime,true);
		}

		dbimportLogger.info("Finish !");
		System.out.println("__________________________________________");
		System.out.println("FINISHED !");

		long endTime = System.currentTimeMillis() - startTime;

		if (datas.GUI_Mode) {
			_listener.completed(endTime);
		} else {
			// 7384000 ms is 7384 s, printed as 2 hours, 3 minutes and 4 seconds.
			long timeTaken = endTime / 1000;
			int seconds = (int) timeTaken % 60;
			int minutes = (int) ((timeTaken / 60) % 60);
			int hours = (int) (timeTaken / 3600);

			System.out.println("Finished Successfully Total time taken: " + hours + ":Hrs "
					+ minutes + ":Min " + seconds + ":Sec");
		}
	}

	public boolean testVocFile(String vocPath) {
		File f = new File(vocPath);
		// True when the path exists and can be read; both checks run because & does not
		// short-circuit.
		return f.exists() & f.canRead();
	}

	public int getStatus() {
		return _status;
	}

	/**
	 * Opens a connection to the target, together with the read-only database settings, or to the
	 * source. It stores the conductor in dbdata.DataAccessDB, where resolveWildCard and cloneVoc
	 * look it up later. In DDL mode no connection is made and null is returned.
	 */
	public T24JDBCConnection getConnection(Datas chkDatas, DBDatas dbdata,
			boolean target) {
		if (chkDatas.ddlMode)
			return null;

		ConnectionParams connParms = new ConnectionParams();
		if (target) {
			connParms.parseURLS(chkDatas.targetDBData.sURLDB,
					chkDatas.targetDBData.sUserDB,
					chkDatas.targetDBData.sPasswordDB,
					chkDatas.targetDBData.JDBCDriverDB.Driver,
					chkDatas.readOnlyDBData.sURLDB,
					chkDatas.readOnlyDBData.sUserDB,
					chkDatas.readOnlyDBData.sPasswordDB,
					chkDatas.readOnlyDBData.JDBCDriverDB.Driver, null,
					chkDatas.sRODBLink);
		} else {
			connParms.parseURLS(chkDatas.sourceDBData.sURLDB,
					chkDatas.sourceDBData.sUserDB,
					chkDatas.sourceDBData.sPasswordDB,
					chkDatas.sourceDBData.JDBCDriverDB.Driver, null, null,
					null, null, null, null);
		}

		final IDataAccessConductor dac = new JDBCDataAccessConductor(session,
				chkDatas.zOSMode, connParms);
		dbdata.DataAccessDB = dac;

		final T24JDBCConnection connectionDB = dac.getConnection();
		
		// DB2 z/OS: use standard SQL rules
		if (chkDatas.zOSMode && !chkDatas.zOSWithLOBMode) {
			Statement statement = null;
			try {

				statement = connectionDB.createStatement();
				statement.execute("SET CURRENT RULES='STD'");
			} catch (SQLException sqlException) {
				dbimportLogger.error("SQLException in DBImport while executing getConnection", sqlException);
			} finally {

				try {
					if (statement != null)
						statement.close();
				} catch (SQLException sqle) {
					dbimportLogger.error("SQLException in DBImport while executing statement close in getConnection", sqle);
				}

			}
		}

		return connectionDB;
	}

	/**
	 * Outside GUI mode, an unreadable or unsupported file ends the process with exit code 1. In
	 * GUI mode the error goes to the listener and null is returned.
	 */
	protected IReader getJ4File(IVocReader voc, String name) {
		IReader result = null;

		try {
			System.out.println("Accessing " + name + " ....");
			File fPGM = voc.getJ4DataFile(name);
			printOut(name + " : " + fPGM.getAbsolutePath());
			if (data.GUI_Mode) {
				_listener.setInfo(-1, 1, -1, 100, null, -1);
			}

			result = HashReaderFactory.getReader(fPGM, false, null , true );
		} catch (IOException ie) {
			dbimportLogger
					.error("FATAL error. Cannot read VOC or '{}' ... aborting !",
							new Object[] { name, ie });
			printOut("FATAL error. Cannot read VOC or " + name);
			printOut("Please specify the full path to your VOC in 'file.voc.t24'");
			if (data.GUI_Mode) {
				_listener.setInfo(-1, -1, 1, -1, null, -1);
				this._listener
						.setError(
								null,
								null,
								null,
								null,
								"FATAL error. Cannot read VOC or " + name + " "
										+ ie.getMessage());
			} else {
				System.exit(1);
			}
		} catch (UnknowFileTypeException e) {
			dbimportLogger
					.error("{} is in an unsuported format : {} ... aborting !",
							new Object[] { name, e.getFormat() });
			printOut(name + " is in an unsuported format : " + e.getFormat());
			printOut("Aborting.");
			if (data.GUI_Mode) {
				_listener.setInfo(-1, -1, 1, -1, null, -1);
				this._listener
						.setError(null, null, null, null, name
								+ " is in an unsuported format :"
								+ e.getFormat());
			} else {
				System.exit(1);
			}
		}

		return result;
	}

	/**
	 * Returns the table's field list sorted and made contiguous from 0: duplicate attribute
	 * numbers are dropped and missing ones are filled with FIELD_n placeholders. If the sort
	 * leaves [0, 1, 3], the loop starts at 3, inserts FIELD_2 before 3 and ends with [0, 1, 2, 3].
	 */
	protected FieldList getFieldListForMultiColumnTable(T24JDBCConnection conn,
			J4File table, JDBCSpecific jdbc) {
		FieldList result = getFieldList(conn, table.getVocId(), jdbc);

		Collections.sort(result);

		int lastIndex = -1;
		for (int index = result.size() - 1; index >= 0; index--) {
			int array = result.get(index).attributeNumber;
			// A field with the same number as the one just kept is removed.
			if (array == lastIndex) {
				// ERROR Duplicate Field Number, erase it and retry
				result.remove(index);
			} else {
				if ((lastIndex == -1) || (array == (lastIndex - 1))) {
					// OK
					lastIndex = array;
				} else {
					// ERROR no field at this index;
					// creating a dummy field
					DField dummyField = new DField("FIELD_" + (lastIndex - 1),
							null, table.getVocId(), jdbc, conn);
					dummyField.attributeNumber = lastIndex - 1;
					result.add(index + 1, dummyField);

					lastIndex--;
					// index++ makes the loop look at the same element again, now against the
					// lowered lastIndex.
					index++;
					// and continue
				}
			}
		}

		if (result.size() == 0) {
			printOut("No field definition for table " + table.getName());
		} else {
			// When no field has number 0, a RECID placeholder with maximum length 255 is put
			// first.
			if (result.get(0).attributeNumber == 0) {
				// All is fine

			} else {
				DField dummyField = new DField("RECID" + (lastIndex - 1), null,
						table.getVocId(), jdbc, conn);
				dummyField.attributeNumber = 0;
				dummyField.maxLength = 255;

				try {
					result.add(0, dummyField);
				} catch (Exception e) {
					printOut("Field RECID already exists and has not the index 0");
				}
			}
		}

		return result;
	}

	protected void logMultiOutputError(String msg) {

		// Writes nothing unless doIt opened the MultiFileInsert.txt log.
		if (outMultiFile == null)
			return;
		try {
			outMultiFile.write(msg + LINE_SEP);
			outMultiFile.flush();
		} catch (IOException e) {
			dbimportLogger.error("IOException in DBImport while executing logMultiOutputError", e);
		}

	}

	/**
	 * Closes the insert statement, if any. A failure to close is reported to the GUI listener and counted as an error.
	 * 
	 * @return the updated error count
	 */
	private int closeInsertCursors(PreparedStatement statement, String tableName,
			J4File table, int errorCount) {

		if (statement != null) {
			try {
				statement.close();
				statement = null;
			} catch (SQLException sqle) {
				dbimportLogger.error("Failed to close statement. ", sqle);
				if (data.GUI_Mode) {
					// errorCount++ passes the old count to setInfo and returns one more: with 3
					// errors, the window gets 3 and 4 comes back. Outside GUI mode the count is
					// unchanged.
					_listener.setInfo(-1, -1, errorCount++, -1, null, -1);
					_listener.setError(table.getName(), tableName, null, null,
							"Failed to close statement " + sqle.getMessage());
				}
			}
		}
		return errorCount;

	}



	/**
	 * Handles a failed record insert. For the listed error codes of Oracle, SQL Server and DB2
	 * (one more on DB2 z/OS), the record is stripped of control characters and inserted again as
	 * XML. Returns true only when the record could not be stored, after logging it and telling the
	 * window.
	 */
	protected boolean handleInsertError(T24JDBCConnection con,
			PreparedStatement insertStatement, int errorCode, JDBCSpecific specific,
			String tablename, String vocIds, String recordData, String key,	
			boolean chkBlob, J4File file, SQLException e) {

		boolean retError = false;

		if ((errorCode == 31011 && specific instanceof OracleSpecific)
				|| (errorCode == 9420 && specific instanceof SqlServerSpecific)
				|| (errorCode == -16103 && specific instanceof DB2Specific)
				|| (data.zOSMode && errorCode == -20398 && specific instanceof DB2Specific)) {
			try {
				dbimportLogger
						.warn("Removing invalid (escape) chars from {}' ('{}') key : {}",
								tablename, vocIds, key);
				// Reuses the caller's prepared statement with only parameter 1 replaced, so the
				// other parameters it set stay in place.
				recordData = removeEscapeChars(recordData);
				Object dataobj = specific.createXml(con, recordData);
				insertStatement.setObject(1, dataobj);
				insertStatement.executeUpdate();
			} catch (Exception e2) {
				dbimportLogger.error(
						"Failed to add {}  record '{}' in table '{}' ('{}') : ",
						chkBlob ? "BLOB" : "XML", key, tablename, vocIds,
						e2.getMessage());
				dbimportLogger.error("data : '" + recordData + "'");
				retError = true;
				if (data.GUI_Mode)
					_listener.setError(file.getName(), tablename,
							key, null, e2.getMessage());
			}
		} else {
			dbimportLogger.error(
					"Failed to add {}  record '{}' in table '{}' ('{}') : ",
					chkBlob ? "BLOB" : "XML", key, tablename, vocIds, e);
			dbimportLogger.error("data : '{}'", recordData);
			retError = true;
			if (data.GUI_Mode)
				_listener.setError(file.getName(), tablename,
						key, null, e.getMessage());
		}
		return retError;
	}
	
	/**
	 * Matches name against a comma list, trimming each entry. With dictvalue "D_", "D_F.X" also
	 * matches an entry "F.X"; an empty list matches nothing.
	 */
	protected boolean isInList(String name, String list, String dictvalue) {
			StringTokenizer data = new StringTokenizer(list, ",");

			while (data.hasMoreTokens()) {
				String name2 = data.nextToken().trim();
				if (name2.equals(name))
					return true;
				if ((dictvalue != null) && (dictvalue + name2).equals(name))
					return true;
			}

			return false;
	}

	/**
	 * Like isInList, plus '%' wildcards at one end: "F.CUST%" matches names starting with
	 * "F.CUST", "%.HIST" matches names ending in ".HIST", and a lone "%" matches every name.
	 */
	private boolean isInListRegEx(String name, String list,
			String dictvalue) {
			StringTokenizer data = new StringTokenizer(list, ",");

			while (data.hasMoreTokens()) {
				String tok = data.nextToken().trim();
				if (tok.equals(name))
					return true;
				if (dictvalue != null && (dictvalue + tok).equals(name))
					return true;
				if (tok.endsWith("%")) {
					tok = tok.substring(0, tok.length() - 1);
					if (name.startsWith(tok))
						return true;
				}
				if (tok.startsWith("%")
						&& name.endsWith(tok.substring(1, tok.length())))
					return true;
			}

			return false;
	}

	/**
	 * Drops the views that TAFJ_VIEWDEP lists for the table and adds their names to droppedviews.
	 * The caller keeps that list across tables, so each view is dropped once. Nothing is done when
	 * tables are only cleared, or in DDL mode.
	 */
	protected void dropAllDependencies(String name, List<String> droppedviews) throws Exception {
		dbimportLogger.debug("Drop all views associated with the table : {}",
				name);

		if (data.clearTables && !data.createTables)
			return;

		if (!data.ddlMode) {
			Statement st = null;
			try {
				List<String> listnewviews = new ArrayList<String>();
				PreparedStatement pst = data.targetDBData.connectionDB
						.prepareStatement("SELECT viewName from TAFJ_VIEWDEP where tableName = ?");
				st = pst;
				dbimportLogger.debug("SELECT viewName from TAFJ_VIEWDEP where tableName = {}", name);
				pst.setString(1, name);
				ResultSet set = pst.executeQuery();

				while (set.next()) {
					String view = set.getString(1);
					if (!droppedviews.contains(view)) {
						droppedviews.add(view);
						listnewviews.add(view);
					}
				}

				try {
					st.close();
					set.close();
				} catch (Exception ec) {
				}

				for (String view : listnewviews) {
					st = null;
					try {
						st = data.targetDBData.connectionDB.createStatement();
						// Dots in the view name become underscores and the session's view prefix
						// is added; drop failures are ignored.
						String viewOracle = view.replace(".", "_");
						st.execute("DROP VIEW \"" + session.prefixNameView
								+ viewOracle + "\"");
					} catch (Exception e2) {
					} finally {
						st.close();
					}
				}
			} finally {
				if (st != null)
					st.close();
			}
		}
	}

	
	protected static String removeEscapeChars(String content) {

		int l = content.length();

		CharArrayWriter cw = new CharArrayWriter(l);

		for (char c : content.toCharArray()) {
			if (c >= 32 || c == '\t' || c == '\n' || c == '\r')
				cw.write(c);
		}

		return cw.toString();
	}

	/**
	 * Decides whether a table copied from a database is stored as BLOB. The three-column layout,
	 * or a JSON layout without a JSON mapping, gives true at once. An application listed in
	 * F_STANDARD_SELECTION gives false, as does a record whose first letter, or the letter after
	 * <c1>, is H, U, L or W; true otherwise. Any SQL error gives false.
	 */
	protected boolean getShouldBeBlob(T24JDBCConnection con, String fileKey,
			JDBCSpecific specific, jTable table, Datas datas) {

		if (datas.layout == TableType.THREE_COLUMN)
			return true;

		// The file name is turned into its application name, which is the key looked up in both
		// tables.
		String XmlId = jSystem.getApplicationNameFromJ4FileName(fileKey);

		if (datas.layout == TableType.TWO_COLUMN_JSON)
			try {
				specific.getJsonProvider().getParentChildRelationships(XmlId);
			} catch (DatabaseRuntimeException e) {
				if (e.getErrorNumber() == BasicErrors.ERROR_JSON_CLASS_OR_METHOD_NOT_FOUND.getInternalErrorNum())
					return true;
			}

		PreparedStatement st = null;

		try {
			st = con.prepareStatement("SELECT RECID FROM F_STANDARD_SELECTION WHERE RECID = ?");
			st.setString(1, XmlId);
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				return false;
			}
			rs.close();
			st.close();
			// Reads the record whose id is the application name from the table itself.
			st = con.prepareStatement(specific.getReadClause(table)+" WHERE RECID = ?");

			st.setString(1, XmlId);
			rs = st.executeQuery();
			if (rs.next()) {
				char[] record = specific.read(rs, table);

				if (record.length > 0) {
					String recordText = new String(record);
					int index = recordText.toLowerCase().indexOf("<c1>");

					// When "<c1>" appears after the start, the letter after the tag is used;
					// otherwise the first character is. "<row><c1>h" gives 'H'.
					char c = index > 0 ? Character.toUpperCase(recordText
							.charAt(index + 4)) : record[0];

					if (c == 'H' || c == 'U' || c == 'L' || c == 'W')
						return false;
				}

			}

			rs.close();
			st.close();
		} catch (SQLException ex) {
			dbimportLogger.error(
					"Error in getShouldBeBlob for DB to DB transfer. {}", ex);
			return false;
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					dbimportLogger
							.error("SQLException in DBImport while executing statement.close() in getShouldBeBlob",
									e);
				}
			}
		}
		return true;
	}

	/**
	 * Makes the same decision for a J4 file, using the standard selection and program readers
	 * opened by doIt. Dictionary files, files in ExcludeFileNoXML and the three-column layout give
	 * BLOB at once.
	 */
	protected boolean getShouldBeBlob(J4File file, Datas datas) {

		if (file.isDictFile())
			return true;
		if (isInListRegEx(file.getVocId(), datas.sExcludeFileNoXML, null))
			return true;

		if (datas.layout == TableType.THREE_COLUMN)
			return true;

		// The first VOC reference of the file names the application.
		J4VocItem vi = file.getVocReferences().get(0);
		String XmlId = vi.getId();

		XmlId = jSystem.getApplicationNameFromJ4FileName(XmlId);

		if (datas.layout == TableType.TWO_COLUMN_JSON)
			try {
				datas.specific.getJsonProvider().getParentChildRelationships(XmlId);
			} catch (DatabaseRuntimeException e) {
				if (e.getErrorNumber() == BasicErrors.ERROR_JSON_CLASS_OR_METHOD_NOT_FOUND.getInternalErrorNum())
					return true;
			}

		if (_SSFile.getRecord(XmlId) != null)
			return false;

		IRecord rec = _PGMFile.getRecord(XmlId);

		if (rec != null) {
			// The first attribute of the program record decides: H, U, L or W means not BLOB.
			char c = session.jvHelper.get(rec.getDataTojVar("UTF-8"), 1, false).getFirstChar();

			if (c == 'H' || c == 'U' || c == 'L' || c == 'W')
				return false;

		}
		return true;
	}

	
	/**
	 * Two bytes per char, high byte first: 'A' (0x0041) gives 0x00, 0x41.
	 */
	private byte[] toByteArray(char[] chars) {
		byte[] data = new byte[chars.length * 2];

		int d = 0;
		for (char c : chars) {
			data[d] = (byte) (c >> 8);
			d++;
			data[d] = (byte) (c & 0xFF);
			d++;
		}

		return data;
	}

	/**
	 * Reverses toByteArray. Adding 256 undoes Java's signed low byte, so 0x00, 0xE9 gives the char
	 * 0x00E9.
	 */
	private char[] toCharArray(byte[] tab) {
		char[] ar = new char[tab.length / 2];

		int j = 0;

		for (int i = 0; i < tab.length; i += 2) {
			byte b = tab[i];
			int b2 = tab[i + 1];
			if (b2 < 0)
				b2 += 256;
			char c = (char) ((b << 8) + b2);
			ar[j] = c;
			j++;
		}

		return ar;
	}

	/**
	 * Creates one table with the dialect's statement for the layout. An existing table is dropped
	 * first, and a view named in a "dependent on that object" error is dropped before the drop is
	 * retried. Dictionary tables are made once per run, and names containing '-' are refused. In
	 * z/OS mode the table goes into the current tablespace with a unique RECID index and, in LOB
	 * mode, its own LOB tablespace, auxiliary table and index.
	 */
	protected void createTable(Connection conn, String tablename, boolean chkBlob, Datas datas,
			JDBCSpecific specific, List<String> droppedviews) throws SQLException {

		boolean bOk = false;
		// Clearing without creating leaves existing tables in place.
		if (datas.clearTables && !datas.createTables)
			return;
		if (tablename != null
				&& (tablename.startsWith("\"D_") || tablename.startsWith("D_"))) {
			String existing = createdDicts.get(tablename);
			if (existing != null) {
				return;
			}

		}

		// Names containing '-' are refused before any old table is dropped, so such a table is
		// kept.
		if(tablename.indexOf("-") >= 0) {
			dbimportLogger.error("Table name containing '-'. Ignoring the table....");
			throw new SQLException("Table name containing '-'. Ignoring.");
		}
		if (!datas.ddlMode && DBImportWorkUtil.tableExists(conn, tablename)) {
			Statement st = null;
			boolean retry;
			// The drop is retried after each dependent view is removed, so a table with several
			// dependent views is freed one view at a time.
			do {
				retry = false;
				try {
					bOk = false;
					dropTable(conn, tablename);
					bOk = true;
				} catch (Exception e) {
					String txte = e.getMessage();

					// The view name is taken between the last two single quotes: "... 'V_X' is
					// dependent on that object." gives V_X.
					if (txte.endsWith(" is dependent on that object.")) {
						int i = txte.lastIndexOf("'");
						if (i > 0) {
							i = txte.lastIndexOf("'", i - 1);
							if (i > 0) {
								String name = txte.substring(i + 1,
										txte.lastIndexOf("'"));

								try {

									st = conn.createStatement();

									printOut("DROP VIEW " + "\"" + name
											+ "\"");

									st.execute("DROP VIEW " + "\"" + name
											+ "\"");

									st.close();

									// The recorded name loses its first two characters when it
									// starts with the view prefix, and three with the join view
									// prefix.
									if (name.startsWith(session.prefixNameView))
										droppedviews.add(name.substring(2));
									else if (name
											.startsWith(session.prefixNameJoinView))
										droppedviews.add(name.substring(3));
									else
										droppedviews.add(name);

									retry = true;
								} catch (Exception e2) {
									try {
										st.close();
									} catch (SQLException e3) {
									}

									dbimportLogger
											.error("Exception in DBImport while executing createTable",
													e2);
								}
							}
						}
					} else {
						// Any other drop failure is logged and creation goes ahead.
						dbimportLogger
								.error("Error in DBImport while executing createTable",
										e);
					}
				}
			} while (retry);
		}

		Object createSQL = null;
		// An index tablespace shorter than two characters is ignored.
		if (datas.sIndexTableSpace != null && datas.sIndexTableSpace.length() > 1) {
			createSQL = specific.getCreateTableStatment(tablename,
					datas.sIndexTableSpace, chkBlob, datas.layout);
		} else {
			createSQL = specific.getCreateTableStatment(tablename, chkBlob,
					datas.layout);
		}
		
		// updateName runs first on every call, so each table moves the z/OS tablespace counter on.
		// A database is also created when a file list is given; insertDDLCreateDatabase does
		// nothing outside z/OS mode.
		if(dbname.updateName() || datas.sFile != null && datas.sFile.length() > 0 && !datas.sFile.equalsIgnoreCase("ALL" )) {
			insertDDLCreateDatabase(conn, outDDL, dbname.getDBName());
		}
		
		if (datas.zOSMode) {
			dbimportLogger
					.debug("Creating '{} IN {}' Layout : {}", new Object[] {
							tablename, dbname.getDBTSName(),
							datas.layout.getDescription() });
		} else {
			dbimportLogger.debug("Creating '{}' Layout : {}", tablename,
					datas.layout.getDescription());
		}

		// For z/OS creates the tablespace also.
		if (datas.zOSMode) {
			createSQL = (String) createSQL + " IN " + dbname.getDBTSName();
			String ctsSQL = "CREATE UNIQUE INDEX " + tablename + "_PK ON "
					+ tablename + "(RECID ASC) NOT PADDED USING STOGROUP "
					+ datas.sZOSStoGroup + " BUFFERPOOL "
					+ datas.sZOSINDEXBUFFERPOOL;

			insertDDLCreateTableSpace(conn, outDDL, dbname.getDBName(), dbname.getTSName());
			// bOk tells insertDDLSQL whether the drop has already happened; false makes it try
			// once more.
			insertDDLSQL(conn, outDDL, (String) createSQL, bOk, tablename);
			insertDDLSQL(conn, outDDL, ctsSQL, true, tablename);
			
			boolean bLob = false;
			if(((String)createSQL).contains("CLOB") || ((String)createSQL).contains("BLOB")) {
				bLob = true;
			}
			// Only tables whose statement has a CLOB or BLOB column get LOB objects.
			if(bLob && datas.zOSWithLOBMode) {
				Object sqla = "CREATE LOB TABLESPACE P0T" + zOSLobCounter + " IN " + dbname.getDBName() + " BUFFERPOOL "
						+ datas.sZOSBUFFERPOOL + " CLOSE NO";
				
				insertDDLCreateLOBSExplicitly(conn, outDDL, (String)sqla);
				
				// zOSLobCounter is used and then increased, so this table's objects use P0T<n> and
				// the next LOB table P0T<n+1>.
				Object tmpstr = "CREATE AUXILIARY TABLE " + tablename + "_AUX IN " + dbname.getDBName() + ".P0T"
						+ zOSLobCounter++ + LINE_SEP + " STORES " + tablename + " COLUMN XMLRECORD";

				insertDDLCreateLOBSExplicitly(conn, outDDL, (String)tmpstr);
				dbimportLogger.info("Created {} _AUX ", tablename);
				String tmpstrA = "CREATE INDEX " + tablename + "_AUX_IX " + LINE_SEP
						+ " ON " + tablename + "_AUX " + LINE_SEP
						+ " PADDED CLOSE NO USING STOGROUP " + datas.sZOSStoGroup
						+ " BUFFERPOOL " + datas.sZOSBUFFERPOOL;
				insertDDLCreateLOBSExplicitly(conn, outDDL, tmpstrA);
				dbimportLogger.info("Created {} _AUX_IX ", tablename);
			}
		} else {
			try {
				insertDDLSQL(conn, outDDL, (String) createSQL, bOk, tablename);
				
				bOk = true;
				dbimportLogger.debug("SQL : {}", createSQL);
				// Recorded only after a successful create, so a dictionary that failed is tried
				// again by the next file.
				if(tablename.startsWith("D_") || tablename.startsWith("\"D_")) {
					createdDicts.put(tablename, tablename);
				}
			} catch (SQLException e) {
				if (datas.zOSMode)
					tablename += " IN " + dbname.getDBTSName();

				dbimportLogger.error("Failed to create : '{}' Layout : '{}' : {}", tablename,
						datas.layout.getDescription(), e);
				dbimportLogger.error("SQL = : {}", (String) createSQL);
				bOk = false;
	
				if (datas.GUI_Mode)
					_listener.setError(null, tablename, null, null, e.getMessage());
				
				// The error is rethrown after logging and telling the window.
				throw e;
			}
		}
	}

	// Serializes create/drop of dictionary tables between threads: acquire waits while another holds the name.
	private void checkCurrentWork(String tablename ,boolean isAcquire){
		try {
			int count = 0;
			
			if(!tablename.startsWith("D_") && !tablename.startsWith("\"D_"))
				 return;
			 if(isAcquire) {
				 String cur = null;
					// The check and the put happen under one lock, so only one thread claims a
					// free name. A thread that finds the name taken polls every 200 ms, at most
					// 301 times (about 60 s), then goes on with a warning.
					synchronized ("Mutex") {
						cur = currentTablesCreateDrop.get(tablename);
						if(cur == null) {
							currentTablesCreateDrop.put(tablename, tablename);
							if(dbimportLogger.isDebugEnabled())
								dbimportLogger.debug("checkCurrentWork:: put "+tablename);
						}
					}
											
					if(cur != null) {
						while((cur = currentTablesCreateDrop.get(tablename))!= null && count <= 300) {
							if(dbimportLogger.isInfoEnabled())
								dbimportLogger.info("checkCurrentWork:: sleeping to acquire resource : "+tablename);
							count++;
							Thread.sleep(200);
						}
						if(cur != null) {
							dbimportLogger.warn("checkCurrentWork:: DONE sleeping and tableName still exists: "+cur);
						}
					}
			 } else {
				 if(dbimportLogger.isDebugEnabled())
						dbimportLogger.debug("checkCurrentWork:: removing : "+tablename);
				 currentTablesCreateDrop.remove(tablename);
			 }
					 
		} catch (Exception e) {
			
		}
		
	}

	/**
	 * A failed drop is passed on to the caller, which may drop a dependent view and try again.
	 */
	private synchronized void dropTable(Connection conn, String tablename) throws SQLException {
		// A dictionary already created in this run is not dropped.
		if((tablename.startsWith("D_") || tablename.startsWith("\"D_")) && createdDicts.get(tablename) != null) {
			return;
		}
		// Claims the name for the drop; the finally block releases it even on failure.
		checkCurrentWork(tablename, true);
		Statement st = null;
		try {
			if (!data.ddlMode) {

				// A name with a dot is first dropped by the part after the dot, then by the full
				// name if that failed: for SCH.F_X, "DROP TABLE F_X" and then "DROP TABLE
				// SCH.F_X".
				int index = tablename.indexOf('.');

				if (tablename.startsWith("D_")||tablename.startsWith("\"D_")) {
					// dictionary tables have no views
				} else {

						// The plain view and the join view of the table are dropped first, and
						// their failures are ignored.
						st = conn.createStatement();
						try {
							String sq = "DROP VIEW "
									+ jTableDescriptor.getViewName(tablename, session.prefixNameView);
							st.execute(sq);
							dbimportLogger.debug("Dropped sq:{} ", sq);
						} catch (SQLException e2) {
						}
						conn.commit();
						st.close();

						st = conn.createStatement();
						try {
							String sq = "DROP VIEW "
									+ jTableDescriptor.getViewName(tablename, session.prefixNameJoinView);
							st.execute(sq);

							dbimportLogger.debug("Executed: {}", sq);
							conn.commit();
						} catch (SQLException e2) {
							conn.rollback();
						}
						st.close();
				}

				boolean bComplete = false;

				if (index != -1) {
					st = conn.createStatement();
					try {
						st.execute("DROP TABLE "
								+ tablename.substring(index + 1, tablename.length()));
						conn.commit();
						bComplete = true;
					} catch (SQLException e2) {
						conn.rollback();
					}
					st.close();
				}
				
				if (!bComplete) {
					st = conn.createStatement();
					// A failure here reaches the catch below, which logs it, rolls back and
					// rethrows.
					st.execute("DROP TABLE " + tablename);
					conn.commit();
					st.close();
				}
			}
		} catch (Exception e) {
			dbimportLogger.debug("Failed to drop the table : {}{}", tablename, e);
			try {
				st.close();
				conn.rollback();
			} catch (SQLException e2) {
			}
			throw e;
		} finally {
			checkCurrentWork(tablename, false);
		}
	}

	/**
	 * Empties the table through DBImportWorkUtil.truncateTable and commits. Errors are only
	 * logged, and nothing is done in DDL mode.
	 */
	protected final static void clearTables(T24JDBCConnection conn, Datas datas,
			String name) {

		try {
			if (!datas.ddlMode) {
				DBImportWorkUtil.truncateTable(conn, name);
				conn.commit();
			}
		} catch (SQLException e) {
			dbimportLogger.error("Failed to clear the table : {}", name, e);
		}
	}

    
    /**
     * Method used for creating the TAFJ Work Table 
     * 
     * @param connection Connection to the database
     */
    private void createTAFJWorkTable(T24JDBCConnection connection)
    {
        if (!data.ddlMode)
        {    
//          Create TAFJ WORK Table
            printJustified(
                    "Creating TAFJ_WORK table ....",  false);
            String tempSt = connection.getDbSpecific().getTAFJWorkCreateTable() ;
            Statement stmt = null;
            // Created only when checkIfPopulated returns false, so an existing TAFJ_WORK and its
            // rows are left alone; a failed create is logged and the run goes on.
            if (!DBImportWorkUtil.checkIfPopulated(connection,"TAFJ_WORK"))
            {
                try
                {
                    stmt = connection.createStatement();
                    stmt.execute(tempSt);
                }
                catch (SQLException e)
                {
                    dbimportLogger.error("Exception while creating TAFJ_WORK : ", e);
                    if (data.GUI_Mode)
                    {                       
                        _listener.setInfo(-1, -1, 1, -1, null, -1);
                        _listener.setError(null, null, null, tempSt, e.getMessage());
                    }
                }
                finally
                {
                    if (stmt != null)
                    {
                        try
                        {
                            stmt.close();
                        }
                        catch (SQLException e)
                        {
                            // ignore
                        }
                    };
                }
                printOut(msgDone);
                if (data.GUI_Mode)
                {                               
                    _listener.setInfo(-1, -1, -1, 100, null, -1);
                }                   
                    
            }
        }

    }

	/**
     * Method for creating the TAFJ VIEW_DEPENDENCY helper table
     * 
     * @param connection
     */
    private void createTAFJViewdepTable(T24JDBCConnection connection)
    {
        if (!data.ddlMode)
        {       
            String tempSt = connection.getDbSpecific().getTAFJViewDepCreateTable() ;
            Statement stmt = null;
            // Same pattern as TAFJ_WORK: created only when missing, with errors logged.
            if (!DBImportWorkUtil.checkIfPopulated(connection,"TAFJ_VIEWDEP"))
            {
                try
                {
                    stmt = connection.createStatement();
                    stmt.execute(tempSt);
                }
                catch (SQLException e)
                {
                    dbimportLogger.error("Exception while creating TAFJ_PROCESS : ", e);
                    if (data.GUI_Mode)
                    {   
                        _listener.setInfo(-1, -1, 1, -1, null, -1);
                        _listener.setError(null, null, null, tempSt, e.getMessage());
                    }
                }
                finally
                {
                    if (stmt != null)
                    {
                        try
                        {
                            stmt.close();
                        }
                        catch (SQLException e)
                        {
                            // ignore
                        }
                    };
                }
                printOut(msgDone);
                if (data.GUI_Mode)
                {                               
                    _listener.setInfo(-1, -1, -1, 100, null, -1);
                }                   
                    
            }
        }
    }
    
    /**
     * Method for creating the TAFJ PROCESS helper table
     * 
     * @param connection Connection to the database
     */
    private void createTAFJProcessTable(T24JDBCConnection connection)
    {
        if (!data.ddlMode)
        {       
            String tempSt = connection.getDbSpecific().getTAFJProcessCreateTable() ;
            Statement stmt = null;
            if (!DBImportWorkUtil.checkIfPopulated(connection,"TAFJ_PROCESS"))
            {
                try
                {
                    stmt = connection.createStatement();
                    stmt.execute(tempSt);
                }
                catch (SQLException e)
                {
                    dbimportLogger.error("Exception while creating TAFJ_PROCESS : ", e);
                    if (data.GUI_Mode)
                    {   
                        _listener.setInfo(-1, -1, 1, -1, null, -1);
                        _listener.setError(null, null, null, tempSt, e.getMessage());
                    }
                }
                finally
                {
                    if (stmt != null)
                    {
                        try
                        {
                            stmt.close();
                        }
                        catch (SQLException e)
                        {
                            // ignore
                        }
                    };
                }
                printOut(msgDone);
                if (data.GUI_Mode)
                {                               
                    _listener.setInfo(-1, -1, -1, 100, null, -1);
                }                   
                    
            }
        }
     
    }

    /**
     * Method for creating the TAFJ INSTANCE helper table
     * 
     * @param connection Connection to the database
     */
    private void createTAFJInstanceTable(T24JDBCConnection connection)
    {
        if (!data.ddlMode)
        {   
            String tempSt = connection.getDbSpecific().getTAFJInstanceCreateTable() ;
            Statement stmt = null;
            if (!DBImportWorkUtil.checkIfPopulated(connection,"TAFJ_INSTANCE"))
            {
                try
                {
                    stmt = connection.createStatement();
                    stmt.execute(tempSt);
                }
                catch (SQLException e)
                {
                    dbimportLogger.error("Exception while creating TAFJ_INSTANCE : ", e);
                    if (data.GUI_Mode)
                    {   
                        _listener.setInfo(-1, -1, 1, -1, null, -1);
                        _listener.setError(null, null, null, tempSt, e.getMessage());
                    }
                }
                finally
                {
                    if (stmt != null)
                    {
                        try
                        {
                            stmt.close();
                        }
                        catch (SQLException e)
                        {
                        }
                    };
                }
                printOut(msgDone);
                if (data.GUI_Mode)
                {                               
                    _listener.setInfo(-1, -1, -1, 100, null, -1);
                }                   
                    
            }
        }
    }


    /**
     * Method used to copy the TAFJ_WORK content into TAFJ_WORK_DB2 and empty TAFJ_WORK
     * 
     * @param connection Connection to the database
     */
    private void createTAFJWorkTableDB2(T24JDBCConnection connection)
    {
        // Copies TAFJ_WORK with its rows into a new TAFJ_WORK_DB2 table, then empties TAFJ_WORK
        // and commits; failures are logged.
        if (!data.ddlMode)
        {       
            String sqlcreate = "CREATE TABLE TAFJ_WORK_DB2 AS (SELECT * FROM TAFJ_WORK) WITH DATA";
            String sqlDel = "DELETE FROM TAFJ_WORK";
            String sqlCommit = "COMMIT";
            
            Statement stmt = null;
           
            try
            {
                stmt = connection.createStatement();
                stmt.execute(sqlcreate);
                stmt.execute(sqlDel);
                stmt.execute(sqlCommit);
                stmt.close();
            }
            catch (SQLException e)
            {
                dbimportLogger.error("SQLException in DBImport while executing createTAFJWorkTableDB2", e);
                if (stmt != null)
                {
                    try
                    {
                        stmt.close();
                    }
                    catch (SQLException e1)
                    {
                        ;
                    }
                };
            }
        }     
    }
    
    /**
     * Method used for creating the TAFJ Cache Table 
     * 
     * @param connection Connection to the database
     */
    private void createTAFJCacheTable(T24JDBCConnection connection)
    {
        if (!data.ddlMode)
        {   
            printJustified(
                    "Creating TAFJ_CACHE table ....", false);
            
            String cacheSql = connection.getDbSpecific().getTAFJCacheCreateTable() ;
            dbimportLogger.info("Creating TAFJ_CACHE table ...");
            dbimportLogger.debug("SQL : {}" , new Object[]{cacheSql});
            Statement stmt = null;
            // Like the other helper tables, created only when checkIfPopulated returns false.
            if (!DBImportWorkUtil.checkIfPopulated(connection,"TAFJ_CACHE"))
            {
                try
                {
                    stmt = connection.createStatement();
                    stmt.execute(cacheSql);
                }
                catch (SQLException e)
                {
                    dbimportLogger.error("Exception while creating TAFJ_CACHE : ", e);
                    if (data.GUI_Mode)
                    {     
                        _listener.setInfo(-1, -1, 1, -1, null, -1);
                        _listener.setError(null, null, null, cacheSql, e.getMessage());
                    }
                }
                finally
                {
                    if (stmt != null)
                    {
                        try
                        {
                            stmt.close();
                        }
                        catch (SQLException e)
                        {
                            // ignore
                        }
                    };
                }
                printOut(msgDone);
                if (data.GUI_Mode)
                {                    
                    _listener.setInfo(-1, -1, -1, 100, null, -1);
                }
                    
            }
        }
    }
    /**
	 * Method which is used to create table TAFJ_LOCKS which is used to keep
	 * record about the locks
	 * 
	 * @param connection
	 *            Connection to the database which contain the T24 Data.
	 */
	private void updateTableForLocking(T24JDBCConnection connection) {
		// Creates TAFJ_LOCKS with the dialect's statement when it is missing; skipped in DDL mode.
		if (!data.ddlMode) {
			printJustified("Updating database with the TAFJ_LOCKS table ....",
					false);
			String sql = connection.getDbSpecific().getTAFJLocksCreateTable();
			dbimportLogger.info("Creating TAFJ_LOCKS table ...");
			dbimportLogger.debug("SQL : {}", new Object[]{sql});
			Statement stmt = null;
			if (!DBImportWorkUtil.checkIfPopulated(connection, "TAFJ_LOCKS"))
            {
				try {

					 stmt = connection.createStatement();
                     stmt.execute(sql);
					 stmt.close();

					if (data.GUI_Mode) {
						_listener.setInfo(-1, 1, -1, 100, null, -1);
					}

				} catch (SQLException e) {
					dbimportLogger.error("Exception while creating TAFJ_LOCKS : ", e);
					if (data.GUI_Mode) {
						_listener.setInfo(-1, -1, 1, -1, null, -1);
						_listener.setError(null, null, null, sql,
								e.getMessage());
					}
                    if (stmt != null)
                    {
                        try
                        {
                            stmt.close();
                        }
                        catch (SQLException e1)
                        {
                            // ignore
                        }
                    };
				} 
				printOut(msgDone);
				if (data.GUI_Mode) {
					_listener.setInfo(-1, -1, -1, 100, null, -1);
				}
			}
		}
	}

	
	
    protected void printOut(String message)
    {
      System.out.println(message);
    }
	
    /**
     * Creates the TAFJ_VOC table (with its z/OS index and LOB objects when needed)
     * and optionally inserts the 'VOC' element into it.
     */
    private void createVocTable(T24JDBCConnection connection, Datas datas,
			JDBCSpecific jDBCSpecific, boolean putInVoc) {

		dbimportLogger.info("Creating a VOC table (TAFJ_VOC) inside the DB ... : ");
		printJustified("Creating VOC table ....", false);

		// In z/OS mode the name counter moves on, and a full import (no file list, or ALL) creates
		// the database and tablespace before TAFJ_VOC.
		if ( datas.zOSMode)
		{
		  dbname.updateName();
		  if (datas.createTables && (datas.sFile==null || datas.sFile.length()==0 || datas.sFile.equalsIgnoreCase("ALL")) )
		  {
			  insertDDLCreateDatabase(connection, outDDL, dbname.getDBName());
			  insertDDLCreateTableSpace(connection, outDDL, dbname.getDBName(), dbname.getTSName());
		  }
		}
		
		// The statement is built for the current database and tablespace names.
		String sql = jDBCSpecific.getCreateVOCStatment(dbname.getDBTSName());
		
		if (datas.zOSMode)
		{
			try {
				insertDDLSQL(connection, outDDL, sql,true, "TAFJ_VOC");
				
				// TAFJ_VOC gets a unique index on RECID in the configured storage group and buffer
				// pool.
				String indexSql = "CREATE UNIQUE INDEX TAFJ_VOC_PK ON TAFJ_VOC(RECID ASC) NOT PADDED USING STOGROUP "+ datas.sZOSStoGroup + " BUFFERPOOL " + datas.sZOSBUFFERPOOL;
				
				dbimportLogger.debug("SQL : {}", new Object[]{indexSql});
								
				insertDDLSQL(connection, outDDL, indexSql,true, "TAFJ_VOC");
				
		        if (datas.zOSWithLOBMode)
		        {
		            sql = "CREATE LOB TABLESPACE P0T" +zOSLobCounter+" IN "+dbname.getDBName()+" BUFFERPOOL " +datas.sZOSBUFFERPOOL+" CLOSE NO" ;
		            dbimportLogger.debug("SQL : {}", new Object[]{sql});

                    insertDDLCreateLOBSExplicitly(connection, this.outDDL, sql);

                    sql = "CREATE AUXILIARY TABLE TAFJ_VOC_AUX IN "+dbname.getDBName()+".P0T"+(zOSLobCounter++)+ LINE_SEP +" STORES TAFJ_VOC COLUMN XMLRECORD";
                     dbimportLogger.debug("SQL : {}", new Object[]{sql});

                     insertDDLCreateLOBSExplicitly(connection, this.outDDL, sql);

                     dbimportLogger.info("Created TAFJ_VOC_AUX ");

                     sql = "CREATE INDEX TAFJ_VOC_AUX_IX ON TAFJ_VOC_AUX " + LINE_SEP +" PADDED CLOSE NO USING STOGROUP "+ datas.sZOSStoGroup + " BUFFERPOOL " + datas.sZOSBUFFERPOOL ;
                     dbimportLogger.debug("SQL : {}", new Object[]{sql});

                     insertDDLCreateLOBSExplicitly(connection, this.outDDL, sql);
                     dbimportLogger.debug("Created TAFJ_VOC_AUX_IX ");
		       }
		       
			} catch (SQLException e) {
				printOut("Error :: {}"+ e.getMessage());
				dbimportLogger.error(sql, e);
				if (datas.GUI_Mode) {
					_listener.setInfo(-1, -1, 1, -1, null, -1);
					_listener.setError(null, null, null, sql, e.getMessage());
				}
			}
			
		} else 
		{
		
			try {
                    Statement statement = null;
                    try
                    {
                        statement  = connection.createStatement();
                        // The old table is dropped first; a failure, such as a missing table, is
                        // ignored.
                        statement.executeUpdate("DROP TABLE TAFJ_VOC");
                    }
                    catch (Exception e)
                    {
                        // the table may not exist yet
                    }
                    finally
                    {
                        if (statement != null)
                        {
                            statement.close();
                        }
                    }
                    // bdroptable is true, so insertDDLSQL does not try a second drop.
                    insertDDLSQL(connection, outDDL, sql, true, "TAFJ_VOC");

                    if (datas.GUI_Mode)
                    {                    
                        _listener.setInfo(-1, -1, -1, 50, null, -1);
                    }
                } catch (SQLException e)
                {
                    printOut("Error : {}"+e.getMessage());
                    dbimportLogger.error(sql, e);
                    if (datas.GUI_Mode)
                    {    
                        _listener.setInfo(-1, -1, 1, -1, null, -1);
                        _listener.setError(null, null, null, sql, e.getMessage());
                    }
                    printOut("Failed creating TAFJ_VOC...Terminating...");
                    // A failed create of TAFJ_VOC ends the run with exit code 1.
                    System.exit(1);
                } 
		} // end zOSMode

        dbimportLogger.debug("Successfully created TAFJ_VOC inside the DB : {}" , new Object[]{msgDone});
		printOut(msgDone);
		// The VOC item itself is inserted, except in DDL mode; a paused run blocks first.
		if (!datas.ddlMode && putInVoc) 
		{
			dbimportLogger.info("Inserting VOC element inside TAFJ_VOC table ... ");
			printJustified("Inserting 'VOC' element into VOC ...",  false);
			canWait();
			if (_canceled) {
				_listener.exit();
				_canceled = false;
			}

			InsertVocItem(new J4VocItem("VOC"), null, "TAFJ_VOC", connection,
					true, false, datas, jDBCSpecific, false);
		}

		// DATABASE imports get an extra done marker and window step, and J4 imports get them
		// outside DDL mode.
		if (datas.importType == ImportType.DATABASE) {
			printOut(msgDone);

			if (datas.GUI_Mode) {
				_listener.setInfo(0, 0, -1, 1, null, -1);
            }

		} else if (!datas.ddlMode) {
			printOut(msgDone);

			if (datas.GUI_Mode) {
				_listener.setInfo(-1, 1, -1, 100, null, -1);
			}

		}
	}

	
	

    /**
     * Inserts the TAFJ_VOC row of a VOC item, or updates it when the insert fails. In DDL mode the
     * statement is written to the DDL output instead.
     */
    protected synchronized void InsertVocItem(J4VocItem item, IVocReader vocReader, String sOrclFileName,
            T24JDBCConnection conn, boolean isLocalisedFile, boolean isDictionaryFile, Datas data,
            JDBCSpecific jdbcSpecific, boolean limitedTableSupport)
    {
        // The method is synchronized on this object, so VOC rows are written by one thread at a
        // time. sBasicName is the VOC id used as the TABLEID key.
        String sBasicName = item.getId();
        String otherAttributes = null;
        // Quotes are removed and a prefix before the dot is kept apart: SCH."F_X" gives
        // sOracleName "F_X" and OTHERATTRIBUTES "SCH"+AM+AM.
        String sOracleName = sOrclFileName.replace("\"", "");
        final int dot = sOrclFileName.indexOf('.');
        if (dot != -1)
        {
            // store the file name without the prefix before the dot (found again in the name
            // without its quotes)
            sOracleName = sOracleName.substring(sOracleName.indexOf('.') + 1, sOracleName.length());
            otherAttributes = sOrclFileName.substring(0, dot) + Constants.AM + Constants.AM;
        }

        dbimportLogger.debug("Trying to insert in TAFJ_VOC : {}({})", sBasicName, sOracleName);
        PreparedStatement sqlVoc = null;

        String Dict = null;
        String isRightJustified = "N";
        // read the dict file (if needed) to find out whether the id is right justified
        if (!isDictionaryFile && item.getDictFile() != null)
        {
            // Only data files with a dictionary are read; dictionary rows keep N.
            try
            {
                IReader readerDict =
                    HashReaderFactory.getReader(item.getDictFile(), false, data.sFileEncodingJ4toRead, true);

                while (readerDict != null && readerDict.hasMoreRecord())
                {
                    canWait(); // wait if we are paused.

                    if (_canceled)
                    {
                        // we need to cancel the read process!
                        _listener.exit();
                        _canceled = false;
                    }

                    jVar dictName = null;
                    IRecord readRecord = null;
                    readRecord = readerDict.getNextRecord();

                    // Only the @ID record matters, and the loop stops after it.
                    if (!readRecord.getID().equals("@ID"))
                    {
                        continue;
                    }
                    Dict = readRecord.getDataToString(data.sFileEncodingJ4toRead);

                    // The text between the fourth and fifth field marks is checked. For D, 0, "",
                    // @ID, 10R, S the value is "10R", which ends with R, so ISRIGHTJUSTIFIED
                    // becomes Y; with fewer marks it stays N.
                    int posFirstAttrMark = Dict.indexOf(ConstantsBasic.FM);

                    if (posFirstAttrMark >= 0) posFirstAttrMark = Dict.indexOf(ConstantsBasic.FM, posFirstAttrMark + 1);
                    if (posFirstAttrMark >= 0) posFirstAttrMark = Dict.indexOf(ConstantsBasic.FM, posFirstAttrMark + 1);
                    if (posFirstAttrMark >= 0) posFirstAttrMark = Dict.indexOf(ConstantsBasic.FM, posFirstAttrMark + 1);
                    if (posFirstAttrMark >= 0)
                    {
                        final int posNextAttrMark = Dict.indexOf(ConstantsBasic.FM, posFirstAttrMark + 1);

                        if (posNextAttrMark > 0)
                        {
                            // Value read from dict file
                            final String firstDictAttr = Dict.substring(posFirstAttrMark + 1, posNextAttrMark);

                            if (firstDictAttr.endsWith("R"))
                            {
                                isRightJustified = "Y";
                            }
                        }
                    }
                    break;
                }
                readerDict.close();
            }
            catch (Exception ex)
            { // ignore this exception because it is possible not to be defined DICT section
                // Dictionary read errors are logged unless limitedTableSupport is set.
                if (!limitedTableSupport)
                {
                    dbimportLogger.error("Failed to get Dict for : {}{}", item.getDictFile(), ex);

                    // A missing dictionary whose name ends with "]D" is not printed.
                    if (!item.getDictFile().toString().endsWith("]D")) // avoid printout when DICT.DICT is
                    // missing
                        printOut("Failed to get Dict for : {}" + item.getDictFile());
                }
            }
        }

        Object recordToWriteIntoDb = "";
        // read the VOC record from the data section
        if (!isDictionaryFile && !limitedTableSupport && vocReader != null && vocReader.getReader() != null)
        {
            // In DDL mode the record is kept as text for a literal; otherwise it is turned into a
            // CLOB for the row.
            IRecord readRecord = vocReader.getReader().getRecord(item.getId());

            try
            {
                if (data.ddlMode)
                {
                    recordToWriteIntoDb = readRecord.getDataTojVar(data.sFileEncodingJ4toRead).toString();
                }
                else
                {
                    recordToWriteIntoDb = jdbcSpecific.createClob(conn, readRecord.getDataTojVar(data.sFileEncodingJ4toRead));
                }
                dbimportLogger.debug("Voc record read : {}", recordToWriteIntoDb);
            }
            catch (Exception e)
            {
                dbimportLogger.error("Exception occured : {}", e);
            }
        }

        // &SAVEDLISTS& gets the layout code of a plain data file, not the localised one.
        if (sOracleName.equals("&SAVEDLISTS&"))
        {
            isLocalisedFile = false;
        }

        // the name may be empty once the quotes are removed; nothing to insert then
        if (sOracleName.trim().length() == 0)
        {
            return;
        }

        // An item other than VOC needs a TAFJ_WORK row whose APPLNAME is its id; otherwise it is
        // logged and no VOC row is written.
        if (!item.getId().equals("VOC")
            && DBImportWorkUtil.getTableCount(conn, "TAFJ_WORK", "APPLNAME = ?", item.getId()) == 0)
        {
            dbimportLogger.error("Duplicate OrclFile inserting into TAFJ_VOC: " + item.getId());
            printOut("Duplicate OrclFile inserting into TAFJ_VOC: " + item.getId());
            return;
        }

        int tableId = -1;
        // In DDL mode the first call for an id writes an INSERT literal. A later call for the same
        // id falls through and writes an UPDATE instead.
        if (data.ddlMode)
        {
            String insertSQL =
                "INSERT INTO TAFJ_VOC (RECID, ORCLFILENAME, ISRIGHTJUSTIFIED, ISBLOB) VALUES( " + sqlLiteral(item.getId()) + "," +
                    sqlLiteral(sOracleName);
            String insertDictSQL =
                "INSERT INTO TAFJ_VOC (RECID, ORCLDICTNAME,ISBLOB) VALUES(" + sqlLiteral(item.getId()) + "," +
                    sqlLiteral(sOracleName);

            String insertValues = null;

            if (isDictionaryFile)
            {
                insertDictSQL = insertDictSQL + ", 'C'" + " )";
                insertValues = insertDictSQL;
            }
            else
            {
                insertSQL = insertSQL + ", '" + isRightJustified + "' , ";

                String sTableTypeTmp = null;

                // ISBLOB codes: D for limited support, M for multi-column data files that are not
                // localised, S for three columns, C or X for two-column XML, and otherwise the
                // layout name.
                if (limitedTableSupport)
                {
                    sTableTypeTmp = "'D'";
                }
                else if ((data.layout == TableType.MULTI_COLUMN_ALL) && !isLocalisedFile)
                {
                    sTableTypeTmp = "'M'";
                }
                else if (data.layout == TableType.THREE_COLUMN)
                {
                    sTableTypeTmp = "'S'";
                }
                else if (data.layout == TableType.TWO_COLUMN_XML)
                {
                    sTableTypeTmp = isLocalisedFile ? "'C'" : "'X'";
                }
                else
                {
                    sTableTypeTmp = "'" + data.layout.toString() + "'";
                }
                insertSQL = insertSQL + sTableTypeTmp + " )";

                insertValues = insertSQL;
            }

            dbimportLogger.debug("SQL : {}", insertValues);

            if (!ddlVocKeys.contains(item.getId()))
            {
                insertDDLInsert(outDDL, insertValues);
                ddlVocKeys.add(item.getId());
                return;
            }
        }

        dbimportLogger.debug("Generating TABLEID..");
        // reuse the table id already generated for this item, or take a new one from the sequence
        if (!TableIdMap.containsKey(sBasicName))
        {
            // The sequence parameters, with cycling, are passed to the dialect's getUniqueId, and
            // the result is turned into an int.
            UniqueIdParams uparams = new UniqueIdParams("TAFJ_VOC_SEQ", 1, 0, 0);
            uparams.setCycleSequence(true);
            tableId = jVarFactory.get(jdbcSpecific.getUniqueId(conn, uparams)).toInt();
            TableIdMap.put(sBasicName, tableId);
        }
        else
        {
            tableId = TableIdMap.get(sBasicName);
        }

        String sqlStringVoc = null;

        // Dictionary rows get ISBLOB D for limited support, T on H2, NuoDB and PostgreSQL, and C
        // elsewhere.
        if (isDictionaryFile)
        {
            if (limitedTableSupport)
            {
                sqlStringVoc = "INSERT INTO TAFJ_VOC (RECID,ORCLDICTNAME,ISBLOB,TABLEID) VALUES (?,?, 'D',?)";
            }
            else if (H2_MODE || NUODB_MODE || POSTGRES_MODE)
            {
                sqlStringVoc = "INSERT INTO TAFJ_VOC (RECID,ORCLDICTNAME,ISBLOB,TABLEID) VALUES (?,?, 'T',?)";
            }
            else
            {
                sqlStringVoc = "INSERT INTO TAFJ_VOC (RECID,ORCLDICTNAME,ISBLOB,TABLEID) VALUES (?,?, 'C',?)";
            }
        }
        else
        {
            // Data rows use the dialect's insert; Voc.VOCROW gives each column's parameter
            // position in it.
            sqlStringVoc = jdbcSpecific.getVocInsertQuery();
        }

        try
        {
            if (data.ddlMode)
            {
                // DDL mode only reaches this point for an id already written, and the exception
                // sends it to the UPDATE branch.
                throw new SQLException("VocItem exists");
            }

            dbimportLogger.debug("InsertVocItem:: sql: {}", sqlStringVoc);
            sqlVoc = conn.prepareStatement(sqlStringVoc);
            sqlVoc.setString(Voc.VOCROW.RECID.getColPos(), item.getId());

            if (isDictionaryFile)
            {
                if (limitedTableSupport)
                {
                    sqlVoc.setString(2, null);
                }
                else
                {
                    sqlVoc.setString(2, sOracleName);
                }
                sqlVoc.setInt(3, tableId);
            }
            else
            {
                if (limitedTableSupport)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLEFILENAME.getColPos(), null);
                }
                else
                {
                    // With a schema prefix, only the part after the dot is stored as the table
                    // file name: sOracleName holds just that part.
                    sqlVoc.setString(Voc.VOCROW.TABLEFILENAME.getColPos(), sOracleName);
                }
                sqlVoc.setString(Voc.VOCROW.DICTFILENAME.getColPos(), null);
            }

            if (!isDictionaryFile)
            {

                // datafile
                sqlVoc.setString(Voc.VOCROW.ISRIGHTJUSTIFIED.getColPos(), isRightJustified);

                // layout
                if (item.getId().equals("VOC"))
                {
                    // The VOC item itself is stored with C.
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), "C");
                }
                else if (limitedTableSupport)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), "D");
                }
                else if ((data.layout == TableType.MULTI_COLUMN_ALL) && !isLocalisedFile)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), "M");
                }
                else if (data.layout == TableType.THREE_COLUMN)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), "S");
                }
                else if (data.layout == TableType.TWO_COLUMN_XML)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), isLocalisedFile ? "C" : "X");
                }
                else
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), data.layout.toString());
                }

                dbimportLogger.debug("InsertVocItem:: sBasicName/sOracleName/isRightJustified/Layout/tableId:{}/{}/{}/{}/{} ",
                        item.getId(), sOracleName, isRightJustified, data.layout.toString(), tableId);
                sqlVoc.setObject(Voc.VOCROW.XMLRECORD.getColPos(), recordToWriteIntoDb);

                sqlVoc.setString(Voc.VOCROW.ISREADONLY.getColPos(), "N");
                sqlVoc.setString(Voc.VOCROW.ASSOCIATED.getColPos(), null);
                sqlVoc.setString(Voc.VOCROW.PDATEALIAS.getColPos(), null);
                sqlVoc.setString(Voc.VOCROW.OTHERATTRIBUTES.getColPos(), otherAttributes);
                // The same TABLEID is bound whichever branch runs.
                sqlVoc.setInt(Voc.VOCROW.TABLEID.getColPos(), tableId);
            }

            sqlVoc.executeUpdate();
        }
        catch (SQLException ex)
        {
            // Any insert failure is retried as an UPDATE of the row with that RECID.
            if (sqlVoc != null)
            {
                try
                {
                    sqlVoc.close();
                }
                catch (SQLException ex2)
                {}
            }

            // The default update has six parameters: file name, right justification, ISBLOB,
            // XMLRECORD, OTHERATTRIBUTES and RECID.
            String sqlStringVocUpdate = "UPDATE TAFJ_VOC "
                + "SET "
                + "ORCLFILENAME=?, "
                + "ISRIGHTJUSTIFIED = ?, "
                + "ISBLOB = ?, XMLRECORD=?, OTHERATTRIBUTES = ? WHERE RECID=?";

            String[] insertParams = new String[6];

            if (isDictionaryFile)
            {
                if (limitedTableSupport)
                {
                    sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ISBLOB = 'D', ORCLDICTNAME=? WHERE RECID=?";
                }
                else if (H2_MODE || NUODB_MODE || POSTGRES_MODE)
                {
                    sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ISBLOB = 'T', ORCLDICTNAME=? WHERE RECID=?";
                }
                else
                {
                    // A dictionary whose item also has a data file keeps the ISBLOB of the data
                    // row.
                    if (!(item.getDataFile() == null))
                    {
                        sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ORCLDICTNAME=? WHERE RECID=?";
                    }
                    else
                    {
                        sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ISBLOB = 'C', ORCLDICTNAME=? WHERE RECID=?";
                    }
                }

                insertParams = new String[2];
            }
            else
            {
                // On H2 and NuoDB the update leaves out OTHERATTRIBUTES, so it has five
                // parameters.
                if (jdbcSpecific instanceof H2Specific || jdbcSpecific instanceof NUODBSpecific)
                {
                    sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ORCLFILENAME=?, ISRIGHTJUSTIFIED = ?, ISBLOB = ?, XMLRECORD=? WHERE RECID=?";
                    insertParams = new String[5];
                }
            }

            dbimportLogger.debug("Try with update SQL : {}", sqlStringVocUpdate);
            try
            {
                if (!data.ddlMode)
                {
                    sqlVoc = conn.prepareStatement(sqlStringVocUpdate);

                    if (isDictionaryFile)
                    {
                        if (limitedTableSupport)
                        {
                            sqlVoc.setString(1, null);
                        }
                        else
                        {
                            sqlVoc.setString(1, sOracleName);
                        }
                    }
                    else
                    {
                        if (limitedTableSupport)
                        {
                            sqlVoc.setString(Voc.VOCROW.TABLEFILENAME.getColUpdatePos(), null);
                        }
                        else
                        {
                            sqlVoc.setString(Voc.VOCROW.TABLEFILENAME.getColUpdatePos(), sOracleName);
                        }
                        if (!(jdbcSpecific instanceof H2Specific || jdbcSpecific instanceof NUODBSpecific))
                        {
                            sqlVoc.setString(5, otherAttributes);
                        }
                    }
                }
                else
                {
                    // In DDL mode every ? becomes %s and insertParams holds the literals: "SET
                    // ORCLDICTNAME=%s WHERE RECID=%s" with 'D_X' and 'ID'.
                    sqlStringVocUpdate = sqlStringVocUpdate.replaceAll("\\?", "%s");
                    insertParams[0] = sqlLiteral(sOracleName);
                }

                if (!isDictionaryFile)
                {
                    // datafile
                    if (!data.ddlMode)
                    {
                        sqlVoc.setString(2, isRightJustified);
                    }
                    else
                    {
                        insertParams[1] = "'" + isRightJustified + "'";
                    }

                    // layout
                    if (item.getId().equals("VOC"))
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, "C");
                        }
                        else
                        {
                            insertParams[2] = "'C'";
                        }
                    }
                    else if (limitedTableSupport)
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, "D");
                        }
                        else
                        {
                            insertParams[2] = "'D'";
                        }
                    }
                    else if ((data.layout == TableType.MULTI_COLUMN_ALL) && !isLocalisedFile)
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, "M");
                        }
                        else
                        {
                            insertParams[2] = "'M'";
                        }
                    }
                    else if (data.layout == TableType.THREE_COLUMN)
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, "S");
                        }
                        else
                        {
                            insertParams[2] = "'S'";
                        }
                    }
                    else if (data.layout == TableType.TWO_COLUMN_XML)
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, isLocalisedFile ? "C" : "X");
                        }
                        else
                        {
                            insertParams[2] = isLocalisedFile ? "'C'" : "'X'";
                        }
                    }
                    else
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, data.layout.toString());
                        }
                        else
                        {
                            insertParams[2] = "'" + data.layout.toString() + "'";
                        }
                    }

                    if (!data.ddlMode)
                    {
                        if (limitedTableSupport)
                        {
                            sqlVoc.setObject(4, null);
                        }
                        else
                        {
                            sqlVoc.setObject(4, recordToWriteIntoDb);
                        }
                    }
                    else
                    {
                        // The record read in DDL mode is a String, written as a literal; anything
                        // else is written as NULL.
                        if (recordToWriteIntoDb instanceof String)
                        {
                            insertParams[3] = sqlLiteral((String) recordToWriteIntoDb);
                        }
                        else
                        {
                            insertParams[3] = "NULL";
                        }
                    }

                    // In DDL mode the RECID literal goes into the last slot, after OTHERATTRIBUTES
                    // when the statement has that column.
                    if (!data.ddlMode && insertParams.length == 5)
                    {
                        sqlVoc.setString(5, item.getId());
                    }
                    else if (!data.ddlMode && insertParams.length == 6)
                    {
                        sqlVoc.setString(6, item.getId());
                    }
                    else if (insertParams.length == 6)
                    {
                        // A null OTHERATTRIBUTES is written as the literal NULL.
                        insertParams[4] = otherAttributes == null ? "NULL" : sqlLiteral(otherAttributes);
                        insertParams[5] = sqlLiteral(item.getId());
                    }
                    else
                    {
                        insertParams[4] = sqlLiteral(item.getId());
                    }
                }
                else
                {
                    if (!data.ddlMode)
                    {
                        sqlVoc.setString(2, item.getId());
                    }
                    else
                    {
                        insertParams[1] = sqlLiteral(item.getId());
                    }
                }
                if (!data.ddlMode)
                {
                    sqlVoc.executeUpdate();
                }
                else
                {
                    // String.format fills the %s places from insertParams in order.
                    String insert = String.format(sqlStringVocUpdate, insertParams);
                    insertDDLInsert(outDDL, insert);
                }
            }
            catch (SQLException ex3)
            {
                // A failed update is logged and reported but not rethrown.
                dbimportLogger.error("Failed to insert '{}' into VOC : {}", item.getId(), ex3);
                if (data.GUI_Mode)
                {
                    _listener.setInfo(-1, -1, 1, -1, null, -1);
                    _listener.setError(item.getId(), sOracleName, null, null, ex3.getMessage());
                }
            }
        }
        finally
        {
            try
            {
                if (sqlVoc != null) sqlVoc.close();
            }
            catch (SQLException sqlex)
            {}
        }
    }

    /** Returns the value as a quoted SQL string literal, doubling embedded quotes. */
    private static String sqlLiteral(String value)
    {
        // "O'NEIL" becomes 'O''NEIL'.
        return "'" + value.replace("'", "''") + "'";
    }

    // No view is created here.
    public void createViewAPI(String basicName)
    {
    }

    /**
     * Makes sure that the TAFJ_LAYOUT table exists, creating it when it is missing.
     *
     * @param conn Connection to the database where the action occurs
     *
     * @return true if the table TAFJ_LAYOUT was already present
     */
    public boolean ensureVocLayoutExists(Connection conn)
    {
        boolean result = false;
        // Returns false both when it creates the table and when creation fails.
        if (!DBImportWorkUtil.tableExists(conn, "TAFJ_LAYOUT"))
        {

            StringBuilder layoutCreateDDLBuilder = new StringBuilder("CREATE TABLE TAFJ_LAYOUT (");
            layoutCreateDDLBuilder.append("tableName VARCHAR(255)");
            layoutCreateDDLBuilder.append(", fieldName VARCHAR(255)");
            layoutCreateDDLBuilder.append(", valNo INTEGER");
            layoutCreateDDLBuilder.append(", type VARCHAR(10)");
            layoutCreateDDLBuilder.append(", maxLength INTEGER");
            layoutCreateDDLBuilder.append(")");

            try
            {
                // Create the database, and on z/OS the table space, before the table
                if (dbname.updateName())
                {
                    insertDDLCreateDatabase(conn, outDDL, dbname.getDBName());
                }

                if (data.zOSMode)
                {
                    layoutCreateDDLBuilder.append(" IN ");
                    layoutCreateDDLBuilder.append(dbname.getDBTSName());
                    insertDDLCreateTableSpace(conn, outDDL, dbname.getDBName(), dbname.getTSName());
                    // bdroptable is false, so insertDDLSQL first tries to drop TAFJ_LAYOUT, and
                    // that failure is ignored for a missing table.
                    insertDDLSQL(conn, outDDL, layoutCreateDDLBuilder.toString(), false, "TAFJ_LAYOUT");
                }
                else
                {
                    insertDDLSQL(conn, outDDL, layoutCreateDDLBuilder.toString(), false, "TAFJ_LAYOUT");
                }
            }
            catch (Exception ex)
            {
                dbimportLogger.error("Error in DBImport while executing ensureVocLayoutExists", ex);
            }
        }
        else
        {
            result = true;
        }
        return result;
    }

    public FieldList getFieldList(T24JDBCConnection con, String tableName, JDBCSpecific jdbc)
    {
        String fileRequested = null;
        // Field definitions come from the standard selection through StandardSelectionHandler,
        // using VOC.
        return ((new StandardSelectionHandler(session, con, tableName, fileRequested, jdbc, data.useXMLBinary)).getFields(null,
                null, tableName, null, DBImport.VOC));
    }

    public void saveTableLayout(Connection con, String tableName, FieldList fields)
    {
        String sqlDelete = "DELETE FROM TAFJ_LAYOUT WHERE tableName = ?";
        // Remove the old layout rows only if the table already existed
        if (ensureVocLayoutExists(con))
            try
            {
                PreparedStatement st = con.prepareStatement(sqlDelete);
                if (!data.ddlMode)
                {
                    st.setString(1, tableName);
                    st.execute();
                }
                st.close();
            }
            catch (Exception ex)
            {
                dbimportLogger.error("Error in DBImport while executing saveTableLayout", ex);
            }
        PreparedStatement sqlLayout = null;
        String sqlLayoutString = "INSERT INTO TAFJ_LAYOUT (tableName, fieldName, valNo, type, maxLength) VALUES (?,?,?,?,?)";
        try
        {
            // One INSERT per field, with the name, attribute number, JDBC type and maximum length
            // held in the FieldInfo.
            sqlLayout = con.prepareStatement(sqlLayoutString);
            for (Iterator<FieldInfo> it = fields.iterator(); it.hasNext();)
            {
                FieldInfo fi = it.next();
                sqlLayout.setString(1, tableName);
                sqlLayout.setString(2, fi.fieldName);
                sqlLayout.setInt(3, fi.attributeNumber);
                sqlLayout.setString(4, fi.jdbcType);
                sqlLayout.setInt(5, fi.maxLength);

                sqlLayout.executeUpdate();
            }
            sqlLayout.close();
        }
        catch (Exception ex)
        {
            dbimportLogger.error("Error in DBImport while executing INSERT in saveTableLayout", ex);
        }
    }

    public String getMultipleColumnsInsertStatement(String tableName, FieldList fieldList)
    {
        // Insert statement to populate the field columns of the table
        final String multipleColumnInserFmt = "INSERT INTO  \"%s\" (";
        // Fields A, B and C of table T give INSERT INTO  "T" ("A", "B", "C") VALUES (?, ?, ?).
        StringBuilder multipleColumnsInsertStatement = new StringBuilder(String.format(multipleColumnInserFmt, tableName));
        boolean first = true;
        for (Iterator<FieldInfo> it = fieldList.iterator(); it.hasNext();)
        {
            FieldInfo fi = it.next();
            if (first)
                first = false;
            else
                multipleColumnsInsertStatement.append(", ");
            multipleColumnsInsertStatement.append("\"");
            multipleColumnsInsertStatement.append(fi.fieldName);
            multipleColumnsInsertStatement.append("\"");
        }
        multipleColumnsInsertStatement.append(") VALUES (?");
        for (int i = 0; i < fieldList.size() - 1; i++)
        {
            multipleColumnsInsertStatement.append(", ?");
        }
        multipleColumnsInsertStatement.append(")");
        return multipleColumnsInsertStatement.toString();
    }


	/**
	 * Creates the table for the given fields, dropping an existing one first.
	 * 
	 * @param connection
	 * @param tableName
	 * @param flds
	 * @param jspec
	 * @param viewNames
	 *            receives the names of the views dropped because they depend on the table
	 * @throws SQLException
	 */
	public void createTable(Connection connection, String tableName, FieldList flds, JDBCSpecific jspec, List<String> viewNames) throws SQLException {

		// Builds the multi-column CREATE TABLE from the fields and changes each FieldInfo on the
		// way (dots in names, jdbcType, maxLength), so callers holding the list see the types that
		// were used. Drop and dependent-view handling match the other createTable.
		boolean createTableDone = false;
		if (data.clearTables && !data.createTables) {
			return;
		}

		if (tableName != null && (tableName.startsWith("D_") || tableName.startsWith("\"D_")) && createdDicts.get(tableName) != null) {
			return;
		}
		//
		// Do drop first
		Statement statement = null;
		if (!data.ddlMode && DBImportWorkUtil.tableExists(connection, tableName)) {
			boolean isDepend = false;
			do {
				try {
					isDepend = false;
					createTableDone = false;
					dropTable(connection, tableName);
					createTableDone = true;
				} catch (Exception e) {
					String errorDropTab = e.getMessage();
					if (errorDropTab.endsWith(" is dependent on that object.")) {
						int btmp = errorDropTab.lastIndexOf("'");
						if (btmp > 0) {
							btmp = errorDropTab.lastIndexOf("'", btmp - 1);
							if (btmp > 0) {
								String viewToDrop = errorDropTab.substring(btmp + 1, errorDropTab.lastIndexOf("'"));
								try {
									statement = connection.createStatement();
									printOut("DROP VIEW \"" + viewToDrop + "\"");
									statement.execute("DROP VIEW \"" + viewToDrop + "\"");
									statement.close();
									if (viewToDrop.startsWith(session.prefixNameView)) {
										viewNames.add(viewToDrop.substring(2));
									} else {
										if (viewToDrop.startsWith(session.prefixNameJoinView)) {
											viewNames.add(viewToDrop.substring(3));
										} else {
											viewNames.add(viewToDrop);
										}
									}
									isDepend = true;
								} catch (Exception ee) {
									try {
										statement.close();
									} catch (SQLException e1) {
									}
									dbimportLogger.error("Error in DBImport while executing DROP in createTable", ee);
								}
							}
						}
					} else {
						dbimportLogger.error("Error in DBImport while executing dropTable() in createTable", e);
					}

				}
			} while (isDepend); // if error drop view and try drop table again
		}
		//
		// Do create
		StringBuilder sCreate = new StringBuilder();
		sCreate.append("CREATE TABLE \"").append(tableName).append("\" ");
		boolean first = true;
		for (Iterator<FieldInfo> it = flds.iterator(); it.hasNext();) {
			FieldInfo fi = it.next();
			if (!first) {
				sCreate.append(", ");
			} else {
				sCreate.append("(");
				first = false;
			}
			// dots in field names become underscores
			fi.fieldName = fi.fieldName.replace(".", "_");
			// IN2 conversion: numeric column
			if (fi.isMV == false && fi.conversionRoutine.equals("IN2")) {
				// An IN2 conversion makes a NUMBER column, except for key field 0, which stays a
				// 255-character string with jdbcTypeItShouldBe NUMBER.
				fi.jdbcType = "NUMBER";
				if (fi.attributeNumber == 0) {
					fi.jdbcType = "STRING";
					fi.jdbcTypeItShouldBe = "NUMBER";
					sCreate.append("\"").append(fi.fieldName).append("\" " + jspec.STRING().toString() + "(255)");
				} else {
					sCreate.append("\"").append(fi.fieldName).append("\" " + jspec.NUMBER().toString());
					fi.jdbcType = "NUMBER";
				}
			} else {
				if (fi.isMV == false && fi.fieldName.equals("LOCAL.REF") == false) {
					// Single-valued fields use their maximum length, at least 1, and 255 for field
					// 0: "ACCT.NO" as field 0 becomes "ACCT_NO" STRING(255) NOT NULL PRIMARY KEY.
					int length = fi.maxLength;
					if (length == 0)
						length = 1;
					if (fi.attributeNumber == 0) {
						length = 255;
					}
					sCreate.append("\"").append(fi.fieldName).append("\" " + jspec.STRING().toString() + "(").append(length).append(")");
					fi.jdbcType = "STRING";

				} else {
					// Multi-valued fields and LOCAL.REF get 4000 characters.
					sCreate.append("\"").append(fi.fieldName).append("\" " + jspec.STRING().toString() + "(").append("4000").append(")");
					fi.jdbcType = "STRING";
					fi.maxLength = 4000;
				}
			}
			if (fi.attributeNumber == 0) {
				sCreate.append(" NOT NULL PRIMARY KEY");
			}
		}
		sCreate.append(")");

		// updateName runs for every table, and a new database is created when it reports one is
		// needed.
		if (dbname.updateName()) {
			insertDDLCreateDatabase(connection, outDDL, dbname.getDBName());
		}
		if (data.zOSMode) {
			dbimportLogger.info("Creating '{} IN {} ' Sql : " + tableName, new Object[] { dbname.getDBTSName(), sCreate.toString() });

		} else {
			dbimportLogger.info("Creating {} SQL : ", new Object[] { tableName, sCreate.toString() });
		}
		// The statement is printed before it runs.
		printOut(sCreate.toString());
		try {
			if (data.zOSMode) {
				sCreate.append(" IN ").append(dbname.getDBTSName());
				insertDDLCreateTableSpace(connection, outDDL, dbname.getDBName(), dbname.getTSName());
				insertDDLSQL(connection, outDDL, sCreate.toString(), createTableDone, tableName);
			} else {
				insertDDLSQL(connection, outDDL, sCreate.toString(), createTableDone, tableName);
				if (tableName.startsWith("D_") || tableName.startsWith("\"D_")) {
					createdDicts.put(tableName, tableName);
				}
			}
		} catch (Exception e) {
			printOut(sCreate.toString());
			dbimportLogger.error("Failed to create : ", new Object[] { tableName });
			dbimportLogger.error("SQL : ", new Object[] { sCreate.toString(), e });
			if (data.GUI_Mode) {
				_listener.setError(null, tableName, null, null, e.getMessage());
			}
			// Wraps the error with the table name for the caller.
			throw new SQLException("Failed to create table '" + tableName + "'", e);
		}
	}

	public void setActionListener(IDBMigrationListener listener) {
	}

	/**
	 * Prints the text padded or cut to 85 characters.
	 * 
	 * @param text
	 * @param cr
	 *            whether a line break follows
	 */
	public void printJustified(String text, boolean cr) {
		// A 90-character text becomes its first 84 characters plus '|'; a 30-character text gets
		// 55 spaces.
		if (text.length() > LENGTH_PADDING_CHARS) {
			text = text.substring(0, LENGTH_PADDING_CHARS - 1) + "|";
		} else {
			char[] tmp = new char[LENGTH_PADDING_CHARS - text.length()];
			Arrays.fill(tmp, ' ');
			text += new String(tmp);
		}
		if (cr) {
			System.out.println(text);
		} else {
			System.out.print(text);
		}
	}

	public Datas getData() {

		return null;
	}

	@Override
	public void setInfo(int taskNo, int totalRows, int totalErrorRows, int taskProgress, String currentTabel, int tabelProgression) {
	}

	public void setTasks(boolean dropTable, boolean createTable, boolean importData) {
	}

	@Override
	public void completed(long elapsedTime) {
	}

	@Override
	public void cancel() {

		// Only sets the flag; the import reacts at its next cancel check.
		_canceled = true;
	}

	public boolean isCanceled() {
		return _canceled;
	}

	@Override
	public void pause() {
		// Paused threads then block in canWait until resume.
		_paused = true;
	}

	@Override
	public void resume() {
		_paused = false;
		// Wakes one thread blocked in canWait; Object.notify requires the monitor to be held.
		synchronized (this) {
			this.notify();
		}
	}

	@Override
	public void exit() {
	}

	@Override
	public void setError(String errorRow, String errTabel, String errDes, String errorCode, String errTime) {
	}

	/**
	 * Blocks while the import is paused.
	 */
	protected synchronized void canWait() {
		try {
			// Waits on this object's monitor, which resume notifies; an interrupt is logged and
			// ends the wait.
			if (_paused)
				this.wait();
		} catch (InterruptedException e) {
			dbimportLogger.error("Error in DBImport while executing canWait", e);
		}
	}
	
	protected synchronized void checkWait() {
		// Asks the database whether the instance is paused and, if it is, blocks until it no
		// longer is.
		if (checkStatusCommand(data.targetDBData.connectionDB))
			pauseThread(data.targetDBData.connectionDB);
	}

	// polls the instance status until it is no longer paused
	protected static void pauseThread(T24JDBCConnection con) {
		ResultSet rsTmp = null;
		Statement statementTmp = null;
		try {
			boolean paused = true;
			// Every 500 ms the query runs again and the last row read decides; any error ends the
			// wait.
			while (paused) {
				Thread.sleep(500);
				statementTmp = con.createStatement();
				rsTmp = statementTmp.executeQuery(DBImportWorkUtil.getSelectTAFJInstanceAction(ImportInstanceStatus.PAUSED.toString()));
				while (rsTmp.next()) {
					if (rsTmp.getInt(1) > 0) {
						paused = true;
					} else {
						paused = false;
					}
				}
				rsTmp.close();
				statementTmp.close();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (rsTmp != null)
					rsTmp.close();
			} catch (SQLException e) {
			}
			try {
				if (statementTmp != null)
					statementTmp.close();
			} catch (SQLException e) {
			}
		}
	}

	protected static boolean checkStatusCommand(T24JDBCConnection con) {
		ResultSet rsTmp = null;
		Statement statementTmp = null;
		try {
			statementTmp = con.createStatement();
			rsTmp = statementTmp.executeQuery(DBImportWorkUtil.getSelectTAFJInstanceAction(ImportInstanceStatus.PAUSED.toString()));
			// No row means not paused, and any error also gives false.
			if (!rsTmp.next()) {
				return false;
			}
			return rsTmp.getInt(1) > 0;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (rsTmp != null)
					rsTmp.close();
			} catch (SQLException e) {
			}
			try {
				if (statementTmp != null)
					statementTmp.close();
			} catch (SQLException e) {
			}
		}
	}

	
	
	/**
	 * Reads conf/<CONF_FILE> as key=value lines, skips lines starting with '#', and stores every
	 * pair as a system property. It then derives the settings in datas from those properties. A
	 * missing or unreadable file, or any error while deriving, switches to defaults built from the
	 * temn.tafj.jdbc properties.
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
				if (!sLine.startsWith("#")) {
					int pos = sLine.indexOf("=");
					// pos > 0 skips lines without '=' and lines starting with it; "Url = jdbc:x"
					// stores Url as "jdbc:x" after trimming.
					if (pos > 0) {
						String key = sLine.substring(0, pos).trim();
						String value = sLine.substring(pos + 1).trim();
						TAFJSystem.getInstance().setProperty(key, value);
					}
				}
			}

			String sNumThreads = TAFJSystem.getInstance().getProperty("numThreads");

			if (sNumThreads == null || sNumThreads.length() == 0) {
				// NUMTHREADS is static, so it applies to every Datas; a missing or non-numeric
				// numThreads gives 4.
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
				// sampleRange defaults to 10000, and commitFrequency to 0, when missing or not a
				// number.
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
			// Batch writing needs a positive commit frequency, which also sets the merge and
			// batch-row properties; otherwise the static flag is turned off for the whole run.
			if (useBatchWrite && datas.nCommitFrequency > 0) {
				TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.write.use.merge", "true");
				TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.write.use.merge.no.xml", "true");
				TAFJSystem.getInstance().setProperty(ConstantsKeyDatabase.KEY_PROP_BATCH_WRITE_ROWS_DBIMPORT, "true");
			} else {
				useBatchWrite = false;
			}
			
			String sKeepVoc = TAFJSystem.getInstance().getProperty("KeepVoc");

			// KeepVoc missing, empty or N means rebuild; any other value keeps the VOC.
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

			// "A, B" gives the map {A=A, B=B}.
			if (sCacheTables != null && sCacheTables.length() > 0) {
				datas.cacheTables = getTablesFromString(sCacheTables);
			
			}
			dbimportLogger.debug("CacheTables  : ", sCacheTables);

			String sImportType = TAFJSystem.getInstance().getProperty("importType");

			// Anything but DATABASE, in any case, means a J4 import.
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

			// A missing Driver means the Oracle driver; a value matching no known driver leaves
			// the target driver unset.
			if (sDriver == null || sDriver.length() == 0)
				sDriver = DBDatabases.ORACLE.Driver.toString();
			dbimportLogger.debug("Destination DB driver specified : {}", sDriver);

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

			// Without its own driver, the read-only database takes the source driver.
			if (datas.readOnlyDBData.JDBCDriverDB == null) {
				datas.readOnlyDBData.JDBCDriverDB = datas.sourceDBData.JDBCDriverDB;
			}

			String sLayout = TAFJSystem.getInstance().getProperty("Layout");
			// The Layout value must match one of the layout descriptions the target supports;
			// otherwise the run ends.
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
			// Yes/no options are true when the value starts with y in any case; a missing value
			// means false.
			datas.sCreateTables = TAFJSystem.getInstance().getProperty("CreateTables"); // Create
																						// Table
																						// (Yes/No)
			datas.createTables = datas.sCreateTables != null && datas.sCreateTables.toLowerCase().startsWith("y");
			dbimportLogger.debug("Create Tables option specified : {}", datas.createTables);
			datas.sUDasTable = TAFJSystem.getInstance().getProperty("CreateUDasTables");
			datas.UDasTable = datas.sUDasTable != null && datas.sUDasTable.toLowerCase().startsWith("y");
			dbimportLogger.debug("Create UD files not part of bnk.run as database tables : {}", datas.UDasTable);
			datas.sClearTables = TAFJSystem.getInstance().getProperty("ClearTables");
			datas.clearTables = datas.sClearTables != null && datas.sClearTables.toLowerCase().startsWith("y");
			dbimportLogger.debug("Clear Tables option specified : {}", datas.clearTables);
			datas.sInsertsRecords = TAFJSystem.getInstance().getProperty("InsertRecords");
			datas.insertRecords = datas.sInsertsRecords != null && datas.sInsertsRecords.toLowerCase().startsWith("y");
			dbimportLogger.debug("Insert data records option specified : {}", datas.insertRecords);

			datas.sInsertsUDRecords = TAFJSystem.getInstance().getProperty("InsertUDRecords");
			datas.insertUDRecords = datas.sInsertsUDRecords != null && datas.sInsertsUDRecords.toLowerCase().startsWith("y");
			dbimportLogger.debug("Insert data records option for UD files specified : {}", datas.insertUDRecords);
			datas.sCreateViews = TAFJSystem.getInstance().getProperty("CreateViews");
			datas.createViews = datas.sCreateViews != null && datas.sCreateViews.toLowerCase().startsWith("y");
			dbimportLogger.debug("Create views option specified : {}", datas.createViews);
			datas.sCreateSchemas = TAFJSystem.getInstance().getProperty("CreateSchemas");
			datas.createSchemas = datas.sCreateSchemas != null && datas.sCreateSchemas.toLowerCase().startsWith("y");
			dbimportLogger.debug("Create schemas option specified : {}", datas.createSchemas);
			// -zOS [withLOB] on the command line wins over ModeZOS and withSpecialLob
			datas.sZOS = datas.zOSMode ? "Yes" : TAFJSystem.getInstance().getProperty("ModeZOS");
			datas.zOSMode = datas.sZOS != null && datas.sZOS.toLowerCase().startsWith("y");
			dbimportLogger.debug("zOS mode specified : {}", datas.zOSMode);
			datas.sZOSStoGroup = TAFJSystem.getInstance().getProperty("StoGroup");
			datas.sZOSWithLob = datas.zOSWithLOBMode ? "Yes" : TAFJSystem.getInstance().getProperty("withSpecialLob");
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
			// A missing pageSize, or one that is not a number, gives 32704.
			try {
				datas.iZOSPageSize = Integer.parseInt(datas.sZOSPageSize);
			} catch (Exception e) {
				datas.sZOSPageSize = "32704";
				datas.iZOSPageSize = 32704;
			}
			datas.targetDBData.sPasswordDB = TAFJSystem.getInstance().getProperty("Password");

			// Passwords are decrypted with tCrypt before use.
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

			// Defaults used when the file cannot be used: target settings from the temn.tafj.jdbc
			// properties, Oracle when the driver is unknown, the multi-column layout, UTF-8, all
			// files, and inserts and views switched on.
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
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (IOException e) {
				}
			}
		}
	}// End of load Default Parameters

	/**
	 * Tokens are trimmed and stored as both key and value.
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
	 * Writes the statement two words per line (every third step only adds a line break), then ';'
	 * and COMMIT: "INSERT INTO T VALUES" becomes the lines "INSERT INTO" and "T VALUES".
	 */
	public void insertDDLInsert(BufferedWriter writeFile, String stringdata) {
		try {
			String insertdata = "";
			StringTokenizer tokenizer = new StringTokenizer(stringdata);
			int count = 0;
			while (tokenizer.hasMoreTokens()) {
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


	
   	/**
   	 * Runs one DDL statement, or in DDL mode writes it to the DDL file with the same
   	 * two-words-per-line layout as insertDDLInsert. bdroptable false means the table has not been
   	 * dropped yet, so it is dropped first. A CREATE TABLE claims the name through checkCurrentWork
   	 * while it runs; SQL failures are logged and rethrown.
   	 */
   	public void insertDDLSQL(Connection dbconnection,BufferedWriter out, String createSQL,boolean bdroptable,String ksTableName) throws SQLException{
		try{

			if (data.ddlMode){
				String line="";
				StringTokenizer tok=new StringTokenizer(createSQL);

				int l=0; 
				while (tok.hasMoreTokens()){
					if (l++%3==0 ){
						line+=LINE_SEP;
					}
					else{
						line+=tok.nextToken()+" ";
					}
				}
				out.write(line+";"+LINE_SEP);
				out.write("COMMIT;"+LINE_SEP);
				out.write(""+LINE_SEP);
				out.flush();
			}else{

				// The existing table is dropped only when bdroptable is false; a table that is not
				// there yet fails the drop, which is logged by dropTable.
				if (!bdroptable) {
					try {
						dropTable(dbconnection,ksTableName);
					} catch (SQLException e) {
					}
				}

				Statement createStmt=null;
				try{
					//Oracle Create Table Stmt.
					createStmt=dbconnection.createStatement();
					dbimportLogger.debug("Executing: {}",createSQL);
					if(createSQL.startsWith("CREATE TABLE")){
						dbimportLogger.info("Adding table into currentWork : {}",ksTableName );
						checkCurrentWork(ksTableName,true);
					}
					createStmt.execute(createSQL);
					createStmt.close();
					dbconnection.commit();
				} catch (SQLException e1) {
					dbimportLogger.error("Failed Executing: {}",createSQL,e1);
					throw e1;
				} finally {
					if(createSQL.startsWith("CREATE TABLE")){
						checkCurrentWork(ksTableName,false);
					}
					if(createStmt != null) createStmt.close();
				}
			}
		}catch(IOException ioe){
			dbimportLogger.error("Error in DBImport while executing insertDDLSQL",ioe);
		}
	}//insertDDLSQL


	//Creates LOB objects explicitly (zOS mode only)
	public void insertDDLCreateLOBSExplicitly(Connection dbconnection,BufferedWriter out, String createSQL){

		// Does nothing outside z/OS mode. In DDL mode it writes the statement as is; otherwise it
		// runs it and logs failures without rethrowing.
		try{
			if (!data.zOSMode) return;

			if (data.ddlMode){
				out.write(createSQL+";"+LINE_SEP);
				out.write("COMMIT;"+LINE_SEP);
				out.write(""+LINE_SEP);
				out.flush();
			}else{
				Statement createStmt=null;
				try{
					createStmt=dbconnection.createStatement();
					dbimportLogger.debug("Executing: {}",createSQL);
					createStmt.execute(createSQL);
					createStmt.close();
					dbconnection.commit();
				}
				catch (SQLException e1) {
					dbimportLogger.error("Failed: {}",createSQL,e1);
					try{createStmt.close(); }catch(SQLException e){}
				}
			}
		}catch(IOException ioe){
			dbimportLogger.error("Error in DBImport while executing insertDDLCreateLOBSExplicitly",ioe);
		}
	}//insertDDLCreateLOBSExplicitly


	//Create Database
	public void insertDDLCreateDatabase(Connection dbconnection,BufferedWriter out, String databaseName){

		try{

			if (!data.zOSMode) return;

			// The format takes the database name, storage group, CCSID and other options.
			String createSQLDB="CREATE DATABASE %s "+LINE_SEP+"BUFFERPOOL "+data.sZOSBUFFERPOOL+LINE_SEP+"INDEXBP "+data.sZOSINDEXBUFFERPOOL+LINE_SEP+"STOGROUP %s CCSID %s %s"; //DATABASE T24DB
			String sqlLastDatabase=DB2NAMESPECIFIC.getLastDatabaseSQL(dbname.getzOSDBNameDef());
			String getFreeDB="SELECT SUBSTR(DBNAME,1,8), COUNT(*) TOT_TBLSPACE FROM SYSIBM.SYSTABLESPACE WHERE DBNAME LIKE '"+dbname.getzOSDBNameDef()+"%' AND TYPE NOT IN ('O', 'P') GROUP BY DBNAME HAVING COUNT(*) < "+dbname.maxCountTableSpace +" ORDER BY 1 DESC";

			if (data.ddlMode){
				out.write(String.format(createSQLDB,databaseName,data.sZOSStoGroup,data.sZOSCCSID,data.sZOSDatabaseOtherOptions));
				out.write(";"+LINE_SEP);
				out.write("COMMIT;"+LINE_SEP);
				out.write(""+LINE_SEP);
			}else{

				Statement dbStmt = null;

				try{

					//DB2 Create DATABASE Stmt.
					dbStmt=dbconnection.createStatement();
					String ssql=String.format(createSQLDB,databaseName,data.sZOSStoGroup,data.sZOSCCSID,data.sZOSDatabaseOtherOptions);
					dbimportLogger.debug("Executing: {}",ssql);
					dbStmt.execute(ssql);
					dbStmt.close();
					dbconnection.commit();

				}catch (SQLException e1) {

					// When creation fails, the code looks for a database with the default prefix
					// and fewer than maxCountTableSpace tablespaces. If one exists, the name
					// counters move to it and its next tablespace; otherwise the database after
					// the last one is created.
					dbimportLogger.error("Failed: {} with: {} retrying...",createSQLDB,e1);

					try{
						dbimportLogger.error("Executing: {}",getFreeDB);
						ResultSet rsFreeDB=dbStmt.executeQuery(getFreeDB);
						if (rsFreeDB.next()){
							String dbnameFree=rsFreeDB.getString(1); //There is free DB no need to create a new one
							rsFreeDB.close();

							String getLastTS=DB2NAMESPECIFIC.getLastTableSpaceSQL(dbnameFree);
							dbimportLogger.error("Found a free DB. Find free tbl space...Executing: {}",getLastTS);

							ResultSet rs5=dbStmt.executeQuery(getLastTS);
							if (rs5.next()){
								String newTablespace=rs5.getString(1); //Find last tbl space
								dbimportLogger.error("Found last tbl space {}",newTablespace);

								// getNewName updates dbname as it goes: the database name keeps
								// the free database's number, and the tablespace name takes the
								// number after the last one.
								String newTablespaceName=dbname.getNewName(dbnameFree,true,false);
								String cursorName=newTablespaceName+"."+dbname.getNewName(newTablespace,false,true);
								rs5.close();

							}else{
								throw new SQLException("Failed to find free table space!!");
							}
						}else{
							rsFreeDB.close();
							ResultSet rs4 = dbStmt.executeQuery(sqlLastDatabase);
							if (rs4.next()){
								String newDatabaseName0=rs4.getString(1); //Find last db
								String newDBName=dbname.getNewName(newDatabaseName0,true,true); //i.e. create next db from the last one
								rs4.close();

								// A last database ending in 007 gives a new one ending in 008,
								// with the same leading part.
								String newDatabaseName=newDatabaseName0.substring(0,newDatabaseName0.length()-3) +newDBName;
								dbStmt.execute(String.format(createSQLDB,newDatabaseName,data.sZOSStoGroup,data.sZOSCCSID,data.sZOSDatabaseOtherOptions)); //DATABASE T24DB
								dbconnection.commit();
							}
						}
					}
					catch (SQLException e2) {
						// Any error during this recovery ends the run.
						System.out.println("FATAL:  Failed to create a database!!!");
						System.exit(1);
					}
					try{dbStmt.close();}catch(SQLException e3){}
				}
			}
		}catch(IOException ioe){
			dbimportLogger.error("Error in DBImport while executing insertDDLCreateDatabase",ioe);
		}
	}//insertDDLCreateDatabase


	//Create Table Space
	public void insertDDLCreateTableSpace(Connection dbconnection,BufferedWriter out, String databaseName, String tableSpaceName){

		try{
			if (!data.zOSMode) return;

			// The format takes the first options, the CCSID and the second options.
			String createSQLTS="CREATE TABLESPACE "+tableSpaceName+ " IN " + databaseName +LINE_SEP+ "USING STOGROUP " + data.sZOSStoGroup + LINE_SEP+" %s "+LINE_SEP+" CCSID %s BUFFERPOOL "+data.sZOSBUFFERPOOL+"  LOCKSIZE ROW LOCKMAX 0 %s";

			if (data.ddlMode){
				out.write(String.format(createSQLTS,data.sZOSTableSpaceOptions1,data.sZOSCCSID,data.sZOSTableSpaceOptions2));
				out.write(";"+LINE_SEP);
				out.write("COMMIT;"+LINE_SEP);
				out.write(""+LINE_SEP);
			}else{

				Statement tsStmt=null;
				try{
					//DB2 Create TABLESPACE Stmt.
					tsStmt=dbconnection.createStatement();
					String ssql=String.format(createSQLTS,data.sZOSTableSpaceOptions1,data.sZOSCCSID,data.sZOSTableSpaceOptions2);
					dbimportLogger.debug("Executing: {}",ssql);
					tsStmt.execute(ssql);
					dbconnection.commit();
					tsStmt.close();
				}catch (SQLException e1) {

					// A failure is logged and rolled back, and the run goes on.
					dbimportLogger.error("Failed: {}",createSQLTS,e1);
					try{
						tsStmt.close();
						dbconnection.rollback();
					}catch(SQLException e2){}
				}
			}
		}catch(IOException ioe){
			dbimportLogger.error("Error in DBImport while executing insertDDLCreateTableSpace",ioe);
		}
	}//insertDDLCreateTableSpace


	/**
	 * Holds the current z/OS database and tablespace names. Both are a default prefix followed by
	 * a three-digit number, and maxCountTableSpace tablespaces share one database.
	 */
	class DBName{
		private String
			zOSDBNameDef = "T24DB",
			zOSTSNameDef = "T24TS";

		private String
			zOSDBName = "",
			zOSTSName = "";

		/**
		 * indexTS starts at -1, so the first updateName gives tablespace 000 in database 000.
		 */
		protected int indexTS = -1, indexDB = 0;

		protected int maxCountTableSpace = 25; // maximum tablespaces in a database on zOS side

		public DBName(){

		}

		/**
		 * Takes the last three characters of the name as a number, adds one when bnew is set, and
		 * pads the result to three digits: "...041" with bnew gives "042", and "...009" gives
		 * "010". The matching database or tablespace name and counter are set to that number.
		 */
		public String getNewName(String databaseOrTambleSpaceName,boolean bdbname,boolean bnew){

			Integer nextDBNumber=Integer.parseInt(databaseOrTambleSpaceName.substring(databaseOrTambleSpaceName.length()-3,databaseOrTambleSpaceName.length()));
			String newName = new String();
			if (bnew) nextDBNumber=nextDBNumber+1;

			if (nextDBNumber>9 && nextDBNumber<100) {
				newName = newName + "0"; 
			}else if (nextDBNumber<10){
				newName += "00" ; 
			}

			newName = newName + nextDBNumber.toString();

			if (bdbname){
				indexDB = nextDBNumber;
				zOSDBName=zOSDBNameDef+newName;
			}
			else{
				indexTS = nextDBNumber;
				zOSTSName=zOSTSNameDef+newName;
			}
			return newName;
		}

		/**
		 * Outside z/OS mode nothing changes and false is returned. Each call moves to the next
		 * tablespace; the 26th call wraps to tablespace 000 in the next database and returns true,
		 * meaning that database must be created.
		 */
		public boolean updateName(){

			boolean bnewDB = false;

			if (!data.zOSMode) return bnewDB;

			indexTS++; //increase counter for table space name
			if (indexTS>=maxCountTableSpace){ // tablespaces per single database on zOS
				indexTS=0;
				indexDB++; //increase counter for database name
				bnewDB=true; //new database has to be created
			}
			zOSTSName=zOSTSNameDef + getSTR(indexTS);
			zOSDBName=zOSDBNameDef + getSTR(indexDB);

			return bnewDB;
		}

		public void setzOSDBNameDef(String defaultDatabaseName){
			zOSDBNameDef=defaultDatabaseName;
		}

		public String getzOSDBNameDef(){
			return zOSDBNameDef;
		}

		/**
		 * Pads to three digits: 7 gives "007" and 42 gives "042", while 1234 stays "1234".
		 */
		private String getSTR(int i){
			int max=String.valueOf(i).length();
			String a="";
			for (int j=0;j<3-max;j++){
				a=a+"0";
			}
			return a+i;
		}

		public String getDBName(){
			return zOSDBName;
		}

		public String getTSName(){
			return zOSTSName;
		}

		/**
		 * The current database and tablespace joined by a dot, the form used after IN in the
		 * create statements.
		 */
		public String getDBTSName(){
			return zOSDBName+"."+zOSTSName;
		} 
	}//DBName

	/**
	 * Turns a VOC name with an F-prefixed schema part into an owner-qualified, quoted table name:
	 * "FABC.CUSTOMER" with "FABC_CUSTOMER" gives ABC."FABC_CUSTOMER", and "F.CUSTOMER" gives
	 * "F_CUSTOMER" quoted with no owner. A name without a dot, a prefix not starting with F, or a
	 * dictionary table is returned unchanged. F_PGM_FILE and F_STANDARD_SELECTION are not quoted.
	 */
	public static String doSchemaLogic(String SchemaName, String TableName){

		String schemaPrefix = SchemaName;
		String ownerPrefix = "";
		String newTableName;

		if (TableName.startsWith("D_") || TableName.startsWith("\"D_")) return TableName; //Do not change the schema for D_ tables

		int dot = schemaPrefix.indexOf('.');

		if (dot == -1) return TableName;

		schemaPrefix = schemaPrefix.substring(0, dot + 1);

		if (schemaPrefix.equals( "F.")){
			ownerPrefix = "";
		}else if (schemaPrefix.startsWith( "F")){
			ownerPrefix = schemaPrefix.substring(1, dot + 1);
		}else{
			return TableName;
		}

		if (TableName.equals("F_PGM_FILE") || TableName.equals("F_STANDARD_SELECTION")){
			newTableName=ownerPrefix + TableName;
		}else{
			newTableName = ownerPrefix+'"'+TableName+ '"';
		}

		return newTableName;
	}

	//Special function for files in UD. Use Orclfilename from Rec ID instead of T24 Filename
	private String getOrclFilenameFromrecId(String recId){
		// Dots and hyphens become underscores, and & and % are removed: "&HOLD&" gives "HOLD" and
		// "F.MY-DIR" gives "F_MY_DIR".
		String s=null;
		s=recId.replace(".", "_");
		s=s.replace("&","");
		s=s.replace("%","");
		s=s.replace("-","_");
		return s;
	}

	private void populateUDExceptionList(){
		data.sUDExceptionList = new ArrayList<String>();
		// A semicolon-separated list with a built-in default. String.split always returns at least
		// one element, so bUDExceptions is set whenever this runs.
		String[] sUDEx = TAFJSystem.getInstance().getProperty("temn.tafj.runtime.ud.exception.list", "F.DL.DATA;DW.EXPORT;&HOLD&;&COMO&").split(";");
		for(String str: sUDEx){
			data.sUDExceptionList.add(str.trim());
		}
		if(data.sUDExceptionList.size() >0){
			data.bUDExceptions = true;
		}
		dbimportLogger.info("Exception UD list : " + data.sUDExceptionList);
	}

	/**
	 * Makes TAFJ_VOC.TABLEID NOT NULL and unique with the dialect's ALTER statements, running a
	 * REORG between the two on DB2; failures are only logged.
	 */
	private void updateTableIDColumn(T24JDBCConnection connection, JDBCSpecific dbSpecific){
		dbimportLogger.info("Updating TABLEID column as NOT NULL and Unique Constraint....");

		String SQL;
		Statement stmt = null;
		try {
			/* Now making the TABLEID Column as NOT NULL */
			stmt = connection.createStatement();

			String columnDefinition = dbSpecific.getVocDataTypeOfColumn(true);
			SQL = dbSpecific.getAlterStmtNotnull("TAFJ_VOC", "TABLEID", columnDefinition);
			dbimportLogger.debug("SQL : {}", SQL);
			stmt.executeUpdate(SQL);
			
			if(dbSpecific instanceof DB2Specific){
				dbimportLogger.debug("DB2Specific performing REORG on table TAFJ_VOC...");
				CallableStatement reorgStmt = null;
				try{
					int a=0;
					// The REORG runs on the main target connection from data, not on the
					// connection passed in.
					reorgStmt = data.targetDBData.connectionDB.prepareCall("call sysproc.admin_cmd('REORG TABLE TAFJ_VOC')");
					reorgStmt.execute();
					reorgStmt.close();
				}catch(Exception sqlex){
					dbimportLogger.error("DB2Specific Error occured during REORG of TAFJ_VOC ", sqlex);
					if(reorgStmt != null)
						reorgStmt.close();
				}
			}
			
			stmt.close();
			stmt = connection.createStatement();
			SQL = dbSpecific.getAlterStmtUniqueConstraint("TAFJ_VOC", "TABLEID");
			dbimportLogger.debug("SQL : {}", SQL);
			stmt.executeUpdate(SQL);
			connection.commit();
		} catch (SQLException e) {
			dbimportLogger.error("Failed updating TABLEID column with NOT NULL and unique constraint", e);
		}finally{
			if(stmt!= null)
				try { stmt.close(); } catch (SQLException e) {  }
		}
	}

	/**
	 * With commit_frequency set, only every nCommitFrequency-th call commits: with frequency 100,
	 * calls 1 to 99 only return the count and call 100 commits. A frequency of 0 or less never
	 * commits in that mode. Pending batch rows run before TRANSEND so they are part of the commit,
	 * and in frequency mode TRANSTART opens the next transaction.
	 */
	protected static int commit(boolean commit_frequency, int nCount, Datas data, IDataAccessConductor da, jVar obj) throws SQLException{
		try {
			if (commit_frequency){
				if (data.nCommitFrequency<=0) return nCount;

				nCount++;
				if (nCount%data.nCommitFrequency != 0) return nCount;
			}
			
			if(useBatchWrite(obj)) {
				((T24JDBCConnectionImpl)da.getConnection()).getBatchWritePreparedStatement().executeBatch();
				}
			
			da.getSession().getDB().TRANSEND(null, 1);

			if (commit_frequency) da.getSession().getDB().TRANSTART(null, null, 1);
			
		} catch (SQLException e) {
			dbimportLogger.error("Exception in commit: "+e.getMessage());
			throw e;
		}

		return nCount;
	}

	/**
	 * Synchronized and static, so callers cannot interleave the property writes. The target
	 * session is created after the target settings are written; for RUNTYPE_DBIMPORT the source
	 * settings are written before the source session is created, and in other modes that session
	 * is built with the target settings still in place. Both conductors open a connection before
	 * returning.
	 */
	protected static synchronized ConductorObjects getConductors(Datas data, int mode) throws SQLException{
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.driver", data.targetDBData.JDBCDriverDB.Driver);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.url", data.targetDBData.sURLDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.username", data.targetDBData.sUserDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.password", data.targetDBData.sPasswordDB);
		jSession targetDB=new jSession();
		if (mode==DBImportWorker.RUNTYPE_DBIMPORT){
			TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.driver", data.sourceDBData.JDBCDriverDB.Driver);
			TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.url", data.sourceDBData.sURLDB);
			TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.username", data.sourceDBData.sUserDB);
			TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.password", data.sourceDBData.sPasswordDB);
		}
		jSession sourceDB=new jSession();
		IDataAccessConductor sourceDA = sourceDB.getDB().getConductor();
		sourceDA.getConnection(true);
		IDataAccessConductor targetDA = targetDB.getDB().getConductor();
		targetDA.getConnection(true);

		return new ConductorObjects(sourceDB, targetDB, sourceDA, targetDA);
	}

	/**
	 * Holds the two sessions and two conductors returned by getConductors.
	 */
	protected static class ConductorObjects{
		private jSession
			srcSession = null,
			destSession = null;

		private IDataAccessConductor
			srcDA = null,
			destDA = null;

		public ConductorObjects(jSession srcSession,jSession destSession,	IDataAccessConductor srcDA,IDataAccessConductor destDA){
			this.srcSession = srcSession;
			this.destSession = destSession;
			this.srcDA = srcDA;
			this.destDA = destDA;
		}

		public jSession getSrcSession(){return srcSession;}
		public jSession getDestSession(){return destSession;}
		public IDataAccessConductor getSrcDA(){return srcDA;}
		public IDataAccessConductor getDestDA(){return destDA;}
	}
	
	/**
	 * Batch writing applies only while the global flag is on and the record's table is neither
	 * two-column CLOB nor two-column BLOB.
	 */
	public static boolean useBatchWrite(jVar obj){		
		TableType tableType = obj.getFileDescriptor().getTableDescItem().getType();
		return (useBatchWrite &&
				(tableType != TableType.TWO_COLUMN_CLOB && tableType != TableType.TWO_COLUMN_BLOB));
	}

}
