/*
 * Interactive console tool that upgrades an existing database in place: it loads defaults from
 * conf/TAFJDBImport.default, takes an import type and connection details from arguments or
 * prompts, and then applies that type's steps. Types 1 and 3 create TAFJ_VOC and the bookkeeping
 * tables, fill TAFJ_VOC from the source VOC rows and add TAFJ_LOCKS; type 3 also converts the data
 * with a pool of worker threads. Type 2 only adds columns to TAFJ_VOC. Every type then rebuilds
 * views through ViewCreator and prints a report and the elapsed time. State is shared through the
 * singleton INSTANCE, the Datas object `data`, the static `_specific` and the static DBImport.VOC,
 * and startIt must run first because it creates the session and the connection that the later
 * steps use. In daemon mode every prompt takes its default, so the whole run can go unattended.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.Constants;
import com.fendenor.tafj.common.TAFJArrayBlockingQueue;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.VersionManager;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.common.constants.ConstantsTTY;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.common.security.tCrypt;
import com.fendenor.tafj.dataaccess.ConnectionParams;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCSpecificFactory;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.VocParams;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.specific.DB2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.OracleSpecific;
import com.fendenor.tafj.dataaccess.specific.SqlServerSpecific;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.dataaccess.view.ImportWorkStatus;
import com.fendenor.tafj.dataaccess.view.UnknownCompanyException;
import com.fendenor.tafj.dataaccess.view.ViewCreator;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.reader.HashReaderFactory;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.IRecord;
import com.fendenor.tafj.reader.IVocReader;
import com.fendenor.tafj.reader.UnknowFileTypeException;
import com.fendenor.tafj.reader.hash.voc.J4File;
import com.fendenor.tafj.reader.hash.voc.J4VocItem;
import com.fendenor.tafj.reader.jdbc.JDBCReader;
import com.fendenor.tafj.reader.jdbc.JDBCVocReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the IDBMigrationListener handed to ViewCreator; the overridden callbacks completed,
 * exit, setError, setInfo, cancel, resume and pause all have empty bodies, so progress reported
 * through them is dropped.
 */
public class DBUpdate implements Constants,IDBMigrationListener,TAFJCommonLogging
{

	/**
	 * Set by -d; prompt then returns each default without reading input, and a failed connection
	 * ends the process with status 1 instead of asking again.
	 */
	private static boolean bIsDeamon 	= false;
	/**
	 * Set by -skipTAFJVOCcreation; startIt then skips the four bookkeeping tables and
	 * populateBasicVoc, but still creates TAFJ_VOC and TAFJ_LOCKS.
	 */
	private static boolean bSkipTAFJVOCcreation 	= false;
	/**
	 * Built when the class loads, before any argument is parsed; the constructor ignores its
	 * connection argument, so passing null has no effect.
	 */
	public static DBUpdate INSTANCE = new DBUpdate((T24JDBCConnection) null);
	/**
	 * Nothing in this class assigns it, so getStatus returns 0.
	 */
	private static int _status = 0;
	private static String _fileEncoding = "ISO-8859-1";

	
	/**
	 * Windows gets plain bracketed tags; other systems get the ConstantsTTY strings. They are
	 * printed after printJustified so the tag ends the same console line.
	 */
	private final String msgDone  = ConstantsOS.isWindows ? "[DONE ]" : ConstantsTTY.TTY_DONE;
	private final String msgWarn  = ConstantsOS.isWindows ? "[WARN ]" : ConstantsTTY.TTY_WARN;
	private final String msgError = ConstantsOS.isWindows ? "[ERROR]" : ConstantsTTY.TTY_ERROR;
	/**
	 * Created in startIt; getConnection, doItforUpdateTAFCThreads, populateBasicVoc and checkWait
	 * dereference it, so they need startIt to have run first.
	 */
	protected jSession session = null;
	/**
	 * Assigned in startIt only after a connection succeeds; IsRightJustified and populateBasicVoc
	 * read it, so they depend on that order.
	 */
	private static JDBCSpecific _specific = null;

	/**
	 * <p>
	 * The entry main method.
	 * </p>
	 * 
	 * @param args
	 *            An array of string with possible arguments that will configure the applications
	 */
	public static void main(String[] args)
	{
		// Runs the whole interactive flow on the singleton; System.exit inside startIt and its
		// helpers is how the run stops early.
		INSTANCE.startIt(args); 
	}

	/**
	 * 0 means not chosen yet; -importType or the menu then sets it, and the menu accepts only 1 to
	 * 3.
	 */
	private int importType = 0;
	/**
	 * Type 1 is the plain upgrade; InsertVocItem writes "SINGLEBYTE" into the XMLRECORD of the VOC
	 * row only for this type.
	 */
	private int UPDATETYPETAFC = 1;
	/**
	 * Type 2 skips the read-only DB questions, the VOC load and the table creation; it only alters
	 * TAFJ_VOC and rebuilds the views.
	 */
	private int UPDATETYPER13 = 2;
	/**
	 * Type 3 sets the writedoublebyte property and also rewrites the data through
	 * doItforUpdateTAFCThreads before the views are built.
	 */
	private int UPDATETYPETAFCDATA = 3;
	
	/**
	 * Holds both the defaults from loadDefaultParameters and the answers to the prompts; the same
	 * object goes to the workers and to the report generator.
	 */
	private Datas data = new Datas();
	private long lStartTime = 0l;
	/**
	 * Name of the file that populateBasicVoc opens through the data access conductor to decide
	 * each table's type.
	 */
	private String F_STANDARD_SELECTION 	= "F.STANDARD.SELECTION";

    /**
     * The argument is not stored; the session and the connections are created later in startIt.
     */
    public DBUpdate(T24JDBCConnection con) 
    { 

	  } 

public void startIt(String[] args) 
	{
		// A version below 1.8 ends the process with status 0 before anything else runs.
		if (VersionManager.getJavaVersion() < 1.8) 
		{
			System.out.println("ERROR : Java version 1.8 or above required. Please correct.");
			System.exit(0);
		}
		// Must precede loadDefaultParameters, which uses TAFJSystem.findHome and the property
		// store that this call initialises.
		TAFJSystem.init(args, null);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.check.db.seperator", "false");
		session = new jSession();
		
		// Defaults are loaded before the arguments and prompts, so each prompt can offer the
		// stored value as its default.
		loadDefaultParameters(data);

		if (args != null)
		{
			// Flags may come in any order; "-importType" reads the following argument, and when it
			// is the last argument the out-of-range index is caught and the program exits. The
			// number itself is visited again by the loop and matches no flag.
			for (int i = 0; i < args.length; i++)
			{
				if (args[i].equalsIgnoreCase("-d")) {
					bIsDeamon = true;
					System.out.println("Starting import as Deamon.");
				}
				
				if(args[i].equalsIgnoreCase("-skipTAFJVOCcreation")) {
					bSkipTAFJVOCcreation = true;
				}
				
				if (args[i].equalsIgnoreCase("-importType")) {
					try {
						this.importType = Integer.parseInt(args[i + 1]);
					} catch (Exception ex) {
						dbimportLogger.error("Exception : ", ex);
						System.out.println("Invalid choice.  You must specify a number between 1 and 3.  Exiting");
						System.exit(0);
					}
				}
				
				// usage ends the process with status 1, so any arguments after -help are ignored.
				if (args[i].equalsIgnoreCase("-help")) {
					usage();
				}

			}
			
		}
		
		

		System.out.println("___________________DBUpdate V3.0___________________");
		System.out.println("");
		System.out.println("   Welcome in the Database Update program");
		System.out.println(" This tools will Update an T24 TAFC database to ");
		System.out.println(" make it compliant with TAFJ or update a R13 TAFJ database");
		System.out.println("____________________________________________________");

		// Only a pause; the answer is discarded, and in daemon mode it returns at once.
		prompt("Press <ENTER> to Continue ...", "");
		System.out.println("________________________________________________________");
		
		String defaultChoice = null;
		int i = 0;
		String sVal = null;
		
		// The menu appears only when -importType was not given; in daemon mode prompt returns "1",
		// so type 1 runs.
		if (importType == 0) 
		{
			defaultChoice = "1";
			System.out.println("    1) TAFC to TAFJ");
			System.out.println("    2) Update R13 to a higher version. ");
			System.out.println("    3) TAFC to TAFJ with an overwrite of data to doublebyte seperator. (Time consuming) ");
			System.out.println("       Remember to set temn.tafj.jdbc.default.dict.type in tafj.properties to either BLOB or CLOB. ");
			sVal = prompt("Please choose the type of import (1-3)", defaultChoice);
			
			try
			{
				// A non-numeric answer becomes 0, which the range check below rejects, and the
				// program exits.
				i = Integer.parseInt(sVal);
			}
			catch (Exception exi)
			{
				i = 0;
			}
			if (i < 1 || i > 3)
			{
				System.out.println("Invalid choice.  You must specify a number between 1 and 3.  Exiting");
				System.exit(0);
			}
			importType = i;
		}
		
		// Set before any connection is opened, so code that reads the property later sees it for
		// the whole run.
		if (importType == this.UPDATETYPETAFCDATA) {
			TAFJSystem.getInstance().setProperty("writedoublebyte", "true");
		}
		
		System.out.println();

		int nDatabase = 0;
		boolean bFound = false;
		T24JDBCConnection conn;
		// Repeats the connection dialogue until getConnection returns a connection; bFound stays
		// true after the first pass, so the database menu is shown only once.
		do
		{
			defaultChoice = "1";

			while (!bFound)
			{
				System.out.println("________________________________________________________");
				System.out.println("Available databases : ");
				// The default offered is the entry whose DisplayName matches the driver loaded
				// from the defaults; for example, if the third entry matches, the default is "3".
				DBDatabases[] aDatabases = DBDatabases.values();
				for (int index = 0; index < aDatabases.length; index++)
				{
					System.out.println("    " + (index + 1) + ") " + aDatabases[index].DisplayName);
					if (data.targetDBData.JDBCDriverDB != null)
					{
						if (aDatabases[index].DisplayName.equals(data.targetDBData.JDBCDriverDB.DisplayName))
						{
							defaultChoice = "" + (index + 1);
						}
					}
				}
				System.out.println("________________________________________________________");
				sVal = prompt("Please choose the database (1-" + aDatabases.length + ")", defaultChoice);
				// A parse failure leaves nDatabase at its previous value, 0 on the first pass, so
				// the range check below rejects it.
				try
				{
					nDatabase = Integer.parseInt(sVal);
				}
				catch (Exception ex)
				{
				}
				if (nDatabase < 1 || nDatabase > aDatabases.length)
				{
					System.out.println("You must specify a number between 1 and " + aDatabases.length);
				}
				else
				{
					bFound = true;
				}
				// Asked only when the first entry of the list is chosen and the type is not 2; a
				// "Y" or "YES" answer also sets the matching system property.
				if (nDatabase == 1 && this.importType != this.UPDATETYPER13) 
				{
					String choice = prompt("Use XMLBinary datatype?  (Only use for Oracle 11.2.4 and beyond)", "N");
					data.useXMLBinary = choice.equalsIgnoreCase("Y") || choice.equalsIgnoreCase("YES");
					if (data.useXMLBinary) {
						TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.oracle.use.xml.binary", "true");
					}
				}
				if (bFound)
				{
					System.out.println("________________________________________________________");
					System.out.println("DB driver : ");
					// The override is written into the enum constant's Driver field, so every
					// later DBDatabases.values() lookup in this run sees the new driver.
					sVal = prompt("Please Input the driver to override", aDatabases[nDatabase - 1].Driver);
					if ((sVal != null) && (sVal.length() > 0)) {
						DBDatabases.values()[nDatabase - 1].Driver = sVal;
					}
				}
			}

			// The read-only side reuses the same entry, because getConnection reads
			// readOnlyDBData.JDBCDriverDB.Driver even when no read-only URL was given.
			data.targetDBData.JDBCDriverDB = DBDatabases.values()[nDatabase - 1];
			data.readOnlyDBData.JDBCDriverDB = data.targetDBData.JDBCDriverDB;
		
			boolean bStop = false;
				
			// Asks again until the URL is non-empty.
			while (!bStop)
			{
				data.targetDBData.sURLDB = prompt("Please specify the connection URL, eg (" + data.targetDBData.JDBCDriverDB.SampleURL + ")", data.targetDBData.sURLDB);
				if (data.targetDBData.sURLDB.length() == 0)
					bStop = false;
				else
					bStop = true;
			}

			data.targetDBData.sUserDB = prompt("User Id  : ", data.targetDBData.sUserDB);
			data.targetDBData.sPasswordDB = prompt("Password : ", data.targetDBData.sPasswordDB);
				
			// The read-only user, password and database link are asked only when a read-only URL
			// was entered.
			if (this.importType != this.UPDATETYPER13)
			{ 
				//don't bother if just updating R13
				data.readOnlyDBData.sURLDB = prompt("Please specify any read-only DB connection URL, eg (" + data.targetDBData.JDBCDriverDB.SampleURL + ")", data.readOnlyDBData.sURLDB);
				if (data.readOnlyDBData.sURLDB != null && data.readOnlyDBData.sURLDB.length() > 0)
				{
					data.readOnlyDBData.sUserDB = prompt("Read-only DB User Id  : ", data.readOnlyDBData.sUserDB);
					data.readOnlyDBData.sPasswordDB = prompt("Read-only DB Password : ", data.readOnlyDBData.sPasswordDB);
					data.sRODBLink = prompt("Database link to Read-only DB: ", data.sRODBLink);
				}
			}
			// Perform a connection test.
			conn = getConnection(data);
			// Stored so that later consumers of `data`, such as the report generator, can reach
			// the same connection.
			data.targetDBData.connectionDB = conn;
			if (conn == null)
			{
				System.out.println("Failed to connect to " + data.targetDBData.JDBCDriverDB.DisplayName + " with specified parameters.");
				// in daemon mode the same settings would be tried again forever
				if (bIsDeamon)
				{
					System.exit(1);
				}
			}
		} while (conn == null);
		
		// The database-specific helper is chosen by the lower-cased display name and kept in
		// `_specific` for the rest of the run.
		_specific = JDBCSpecificFactory.INSTANCE.getJDBCSpecific(session, data.targetDBData.JDBCDriverDB.DisplayName.toLowerCase());
		if (this.importType != this.UPDATETYPER13) {
			data.sFile = prompt("Please enter the BASIC file to process : ", data.sFile);
		
			System.out.println();
	
			System.out.println("________________________________________________________");
			System.out.println("Database          : " + data.targetDBData.JDBCDriverDB.DisplayName);
			System.out.println("URL               : " + data.targetDBData.sURLDB);
			System.out.println("Driver            : " + data.targetDBData.JDBCDriverDB.Driver);
			System.out.println("User ID           : " + data.targetDBData.sUserDB);
			System.out.println("Password          : " + "********");
			System.out.println("No.of Threads     : " + Datas.NUMTHREADS);
			System.out.println("TAFC VOC Layout   : " + TableType.TWO_COLUMN_BLOB.getDescription() + " -> " + data.layout.getHelp());
			System.out.println("File to process   : " + data.sFile);
			System.out.println("________________________________________________________");
	
			// "all" in any case becomes null, which readVoc, doItforUpdateTAFCThreads and
			// createViews take as every file; for example "ALL" gives null, while "F.CUSTOMER"
			// selects one file.
			if (data.sFile.equalsIgnoreCase("all"))
			{
				data.sFile = null;
			} 
		}
		prompt("Press <ENTER> to Continue ...", "");
		// The elapsed time shown at the end is measured from here, so it includes the confirmation
		// prompts that follow.
		lStartTime = System.currentTimeMillis();
		
		// A fresh Voc is published through the static DBImport.VOC, where the workers and
		// ViewCreator also find it.
		DBImport.VOC = new Voc(session);
		jTableDescriptor jDesc = null;
		IVocReader vocReader = null;
		if (this.importType != this.UPDATETYPER13) {
			// Caching is turned on and a TWO_COLUMN_BLOB descriptor for the table named VOC is
			// registered, so JDBCVocReader can read the source VOC rows from that table.
			DBImport.VOC.setCacheVoc(true);
			jDesc = new jTableDescriptor(_specific);
			jDesc.setTableName("VOC");
			jDesc.setRecId("VOC");
			jDesc.setType(TableType.TWO_COLUMN_BLOB);
			DBImport.VOC.addItemToBuffer(jDesc);
			vocReader = new JDBCVocReader(session, conn, _specific, DBImport.VOC);
			vocReader.readVoc(data.sFile, false);
			System.out.println();
			// Only the first character of the lower-cased answer counts; an empty answer takes the
			// default "Yes", while "n" or " y" ends the run with status 0.
			String userProfile2 = prompt("OK to go ? Y/N ", "Yes");
			char ok = userProfile2.toLowerCase().charAt(0);
			if (ok != 'y')
			{
				System.exit(0);
			} 
		}
		
		try
		{
			// With auto-commit on, each DDL statement and each VOC insert is committed as soon as
			// it runs; a failure to switch it on is only logged.
			conn.setAutoCommit(true);
		}
		catch (SQLException e)
		{
			dbimportLogger.error("Exception : ", e);
		}
		if (this.importType != this.UPDATETYPER13) {
			// TAFJ_VOC must exist before DBImport.VOC is replaced and populated, so that later
			// lookups read the new table and not the cached source VOC.
			createVocTable(conn, _specific);
			DBImport.VOC = new Voc(session);
			if(!bSkipTAFJVOCcreation) {
			    createTAFJWorkTable(conn);
			    createTAFJViewdepTable(conn);
			    createTAFJProcessTable(conn);
			    createTAFJInstanceTable(conn);	
				// Uses the items that vocReader collected at the readVoc call above; with the skip
				// flag they are not written again.
				populateBasicVoc(_specific, conn, vocReader, DBImport.VOC);
			}
			System.out.println();
			String userProfile2 = prompt("OK to go ? Y/N ", "Yes");
			char ok = userProfile2.toLowerCase().charAt(0);
			if (ok != 'y')
			{
				System.exit(0);
			}
			updateTableForLocking(conn, _specific);
			System.out.println();
			userProfile2 = prompt("OK to go ? Y/N ", "Yes");
			ok = userProfile2.toLowerCase().charAt(0);
			if (ok != 'y')
			{
				System.exit(0);
			}
			if (this.importType == this.UPDATETYPETAFCDATA)
			{
				// Type 3 opens a second connection for VOC lookups, while conn carries the
				// instance row and is handed to the workers.
				T24JDBCConnection conn1 = getConnection(data);
				doItforUpdateTAFCThreads(data, conn, conn1);
			}
			ViewCreator vc = new ViewCreator(session, null, conn, _specific, this);
			// For types 1 and 3 the views are limited to data.sFile; a null value there means
			// every file.
			vc.createViews(data.sFile, null, false, true, DBImport.VOC, data.useXMLBinary);// boolean createTable, boolean createProcedure, boolean createView
		} 
		else 
		{
			// Type 2 only adds the newer TAFJ_VOC columns and then rebuilds the views for every
			// file.
			alterVocTable(conn, _specific);
			ViewCreator vc = new ViewCreator(session, null, conn, _specific, this);
			vc.createViews(null, null, false, true, DBImport.VOC, data.useXMLBinary);// boolean createTable, boolean createProcedure, boolean createView
		}
		
		DBReportGenerator.INSTANCE.ReportingResultsprocess(conn, data, lStartTime, false);		
		System.out.println("__________________________________________");
		
		long lEndTime = System.currentTimeMillis();
		lEndTime = lEndTime - lStartTime;

		// For example, 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds,
		// printed as "01 : 02 : 05".
		String hms = String.format("%02d : %02d : %02d",
		TimeUnit.MILLISECONDS.toHours(lEndTime),
		TimeUnit.MILLISECONDS.toMinutes(lEndTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(lEndTime)),
		TimeUnit.MILLISECONDS.toSeconds(lEndTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(lEndTime)));
		
		System.out.println("FINISHED ! in [ " + hms + " hrs ]");
	}
	
	/**
	 * Ends the process with status 1 after printing.
	 */
	private void usage()
	{
		System.out.println("DBUpdate usage : ");
		System.out.println("DBUpdate -d -importType [number] -skipTAFJVOCcreation");
		System.out.println("-d          --> run in daemon mode");
		System.out.println("-importType --> A number between 1-3:");
		System.out.println("\t1) Update a TAFC database");
		System.out.println("\t2) Update an R13 install");
		System.out.println("\t3) Update a TAFC database and change data to double byte");
		System.out.println("-skipTAFJVOCcreation --> used with Import type 3) above: to skip the VOC creation if already done");
		System.out.println("-help --> This screen.");
		System.exit(1);
	}
	
	/**
	 * Points the jdbc.* properties at the target DB so the session's own conductor connects there,
	 * records this process in TAFJ_INSTANCE, builds the map of descriptors to convert, and hands
	 * it to setUpAndRunWorkers; conn2 is used only for the VOC lookups.
	 */
	public void doItforUpdateTAFCThreads(Datas data, T24JDBCConnection conn,T24JDBCConnection conn2)
	{
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.driver", data.targetDBData.JDBCDriverDB.Driver);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.url", data.targetDBData.sURLDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.username", data.targetDBData.sUserDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.password", data.targetDBData.sPasswordDB);
		data.specific = JDBCSpecificFactory.INSTANCE.getJDBCSpecific(session, data.targetDBData.JDBCDriverDB.DisplayName.toLowerCase());
		// Opens the session connection now, since the VOC lookups below ask the session conductor
		// for its database-specific helper.
		session.getDB().getConductor().getConnection(true);
		// Empties the VOC cache filled during the VOC load, so descriptors are read again through
		// conn2.
		DBImport.VOC.clearElements();
		PreparedStatement st = null;
		String hostname = null;
		try {
		    hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
		    // do nothing
		}
        // Takes the part of the runtime name before '@'; for example "12345@node1" gives 12345.
        int pidValue = (int) Long.parseLong(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
        String operation_type = "";
        // the number of threads read from numThreads, 4 when it is missing
        int numThreads=Datas.NUMTHREADS;
        
		// A pending PAUSED command is checked before STOPPED, and the first match is recorded;
		// with neither, the status is an empty string. Failures are only logged, and the
		// conversion still runs.
		try {		
			if (DBImport.OperationsPauseStop(ImportInstanceStatus.PAUSED.toString(), conn)) {
				operation_type = ImportInstanceStatus.PAUSED.toString();
			}
			else if(DBImport.OperationsPauseStop(ImportInstanceStatus.STOPPED.toString(), conn)) {
				operation_type = ImportInstanceStatus.STOPPED.toString();
			}
			st = conn.prepareStatement(DBImportWorkUtil.insertTafjInstanceTable("TAFJ_INSTANCE",hostname,numThreads,operation_type,pidValue));
			st.executeUpdate();
			conn.commit();
			st.close();		
		} catch (Exception se) {
	        dbimportLogger.error("Error in DBUpdate during doItforUpdateTAFCThreads", se);
	    }finally{
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					// do nothing
				}
			}
		}
		// A comma-separated list is looked up one name at a time; for example
		// "F.CUSTOMER,F.ACCOUNT" needs two lookups. A missing file is logged and skipped, and
		// entries are keyed by record id, so a name given twice is converted once.
		if ((data.sFile != null) && (data.sFile != "All"))
		{
			StringTokenizer st1 = new StringTokenizer(data.sFile, ",");
			Hashtable<String, jTableDescriptor> hITemp = new Hashtable<String, jTableDescriptor>(st1.countTokens());
			jTableDescriptor jtd = null;
			while (st1.hasMoreTokens())
			{
				String sKey = st1.nextToken();

				try
				{
					jtd = DBImport.VOC.getVocItem(session.getDB().getConductor().getDta().getDBSpecific(), sKey, conn2);
				}
				catch (FileNotFoundException fnfEx)
				{
					dbimportLogger.error("Exception : ", fnfEx);
				}
				if (jtd != null)
				{
					hITemp.put(jtd.getRecId(), jtd);
				}
			}
			setUpAndRunWorkers(conn, hITemp);
		}
		else
		{
			// Without a file list, every VOC item in the database is converted.
			setUpAndRunWorkers(conn, DBImport.VOC.getAllItemFromDatabase(session.getDB().getConductor().getDta().getDBSpecific(), conn2, true));		
		}
	}
	
	/**
	 * Called from startIt with the target connection; the DDL comes from the database-specific
	 * helper. A failure, such as an existing table, is printed and logged, yet DONE is still
	 * printed and the VOC row is still written.
	 */
	private void createVocTable(T24JDBCConnection conn, JDBCSpecific specific)
	{
		System.out.println("Creating VOC table ....");
		Statement st = null;
		String vocCreate = specific.getCreateVOCStatment(null);
		try
		{
			st = conn.createStatement();
			st.execute(vocCreate);
			st.close();
			dbimportLogger.debug(vocCreate);
		}
		catch (SQLException e)
		{
			System.out.println("Error : " + e.getMessage());
			dbimportLogger.error(vocCreate, e);
		}
		finally
		{
			try
			{
				st.close();
			}
			catch (SQLException e1)
			{
				// do nothing
			}
		}
		System.out.println(msgDone);
		printJustified("Inserting 'VOC' element into VOC ...");
		// Maps the key VOC to the table TAFJ_VOC; InsertVocItem updates the row when an insert
		// fails, so a rerun does not stop here.
		InsertVocItem("VOC", "TAFJ_VOC", conn, TableType.TWO_COLUMN_CLOB, false);
		System.out.println(msgDone);
	}
	
	/**
	 * The DDL runs only when DBImportWorkUtil.checkIfPopulated returns false for the table; errors
	 * are logged and the run continues.
	 */
	private void createTAFJWorkTable(T24JDBCConnection conn)
	{
		JDBCSpecific jdbcSpec = conn.getDbSpecific();
		String sql =jdbcSpec.getTAFJWorkCreateTable() ;
		Statement st = null;
		boolean bRet= DBImportWorkUtil.checkIfPopulated(conn, "TAFJ_WORK");
		if (!bRet)
		{
			try
			{
				st = conn.createStatement();
				st.execute(sql);
			}
			catch ( SQLException se )
			{
				dbimportLogger.error("Exception while creating TAFJ_WORK : ",se);
			}finally
			{
				if (st != null) {
					try {
						st.close();
					} catch (SQLException e) {
						// do nothing
					}
				}
			}
		}
	}

	private void createTAFJViewdepTable(T24JDBCConnection conn)
	{
		// In DDL mode TAFJ_VIEWDEP is never created.
		if ( data.ddlMode ) return;
		JDBCSpecific jdbcSpec = conn.getDbSpecific();
		String sql =jdbcSpec.getTAFJViewDepCreateTable() ;
		Statement st = null;
		boolean bRet= DBImportWorkUtil.checkIfPopulated(conn, "TAFJ_VIEWDEP");
		if (!bRet)
		{
			try
			{
				st = conn.createStatement();
				st.execute(sql);
			}
			catch ( SQLException se )
			{
				dbimportLogger.error("Exception while creating TAFJ_VIEWDEP : ",se);
			}finally
			{
				if (st != null) {
					try {
						st.close();
					} catch (SQLException e) {
						// do nothing
					}
				}
			}
		}
	}
	
	private void createTAFJProcessTable(T24JDBCConnection conn)
	{
		JDBCSpecific jdbcSpec = conn.getDbSpecific();
		String sql =jdbcSpec.getTAFJProcessCreateTable() ;
		Statement st = null;
		boolean bRet= DBImportWorkUtil.checkIfPopulated(conn, "TAFJ_PROCESS");
		if (!bRet)
		{
			try
			{
				st = conn.createStatement();
				st.execute(sql);
			}
			catch ( SQLException se )
			{
				dbimportLogger.error("Exception while creating TAFJ_PROCESS : ",se);
			}finally
			{
				if (st != null) {
					try {
						st.close();
					} catch (SQLException e) {
						// do nothing
					}
				}
			}
		}
	}
	
	private void createTAFJInstanceTable(T24JDBCConnection conn)
	{
		JDBCSpecific jdbcSpec = conn.getDbSpecific();
		String sql =jdbcSpec.getTAFJInstanceCreateTable() ;
		Statement st = null;
		boolean bRet= DBImportWorkUtil.checkIfPopulated(conn, "TAFJ_INSTANCE ");
		if (!bRet)
		{
			try
			{
				st = conn.createStatement();
				st.execute(sql);
			}
			catch ( SQLException se )
			{
				dbimportLogger.error("Exception while creating TAFJ_INSTANCE : ",se);
			}finally
			{
				if (st != null) {
					try {
						st.close();
					} catch (SQLException e) {
						// do nothing
					}
				}
			}
		}
	}

	/**
	 * Finished entries are first removed from the map, then NUMTHREADS workers share one job
	 * queue; each worker is also given the total count taken after that removal.
	 */
	private void setUpAndRunWorkers(T24JDBCConnection conn, Hashtable<String, jTableDescriptor > hITemp) 
	{
		
		
		try {
			DBImportWorkUtil.removeDoneRecordsFromDescriptors(conn, hITemp);
		} catch (SQLException se) {
			dbimportLogger.error("Error in removeDoneRecordsFromDescriptors in DBUpdate.setUpAndRunWorkers() : " + se.getMessage());
		}

		int numberOfThreads = Datas.NUMTHREADS;
		ExecutorService executor = Executors.newFixedThreadPool(numberOfThreads);
		try {
			final int queueLength = 40000;
			// Set up the queue
			BlockingQueue<Entry<String, jTableDescriptor>> jobs = new TAFJArrayBlockingQueue(queueLength);
			// All jobs are enqueued before any worker is submitted, so workers that find the queue
			// empty have nothing left to wait for.
			jobs.addAll(hITemp.entrySet());

			List<Future<?>> futures = new ArrayList<Future<?>>();
			for (int i = 0; i < numberOfThreads; i++) {

				// Set up the worker and submit it to the pool
				DBImportWorker worker = new DBImportWorker(this.data, jobs, hITemp.size());
				Future<?> submit = executor.submit(worker);
				futures.add(submit);
			}
			// Wait for all the workers to finish
			for (Future<?> future : futures) {
				// get blocks until that worker ends; a failing worker surfaces here as an
				// exception that is logged, and the futures after it are not waited for.
				future.get();
			}
			executor.shutdown();
		} catch (Exception e) {
			dbimportLogger.error("Error in setUpAndRunWorkers: " + e.getMessage());
		} finally {
			// Shutdown only stops new submissions; tasks already running are not interrupted.
			executor.shutdown();
		}
	}
	/**
	 * True only if the path exists and is readable; the non-short-circuit '&' evaluates both
	 * checks.
	 */
	public static boolean testVocFile(String sFile)
	{
		File f = new File(sFile);
		return f.exists() & f.canRead();
	}
	public static int getStatus()
	{
		return _status;
	}

	/**
	 * Builds the target and read-only parameters in one ConnectionParams and stores the new
	 * conductor in sourceDBData; startIt treats a null result as a failed connection test and asks
	 * again.
	 */
	protected T24JDBCConnection getConnection(Datas data)
	{
		ConnectionParams urlParams = new ConnectionParams();
		urlParams.parseURLS(data.targetDBData.sURLDB, data.targetDBData.sUserDB, data.targetDBData.sPasswordDB, data.targetDBData.JDBCDriverDB.Driver, data.readOnlyDBData.sURLDB, data.readOnlyDBData.sUserDB, data.readOnlyDBData.sPasswordDB, data.readOnlyDBData.JDBCDriverDB.Driver, null, data.sRODBLink);		 
			 
		IDataAccessConductor dac = new JDBCDataAccessConductor(session, data.zOSMode, urlParams);
		T24JDBCConnection T24conn = null;
		data.sourceDBData.DataAccessDB = dac;
		T24conn = dac.getConnection();
		return T24conn;
	}

	/**
	 * Locates F.PGM.FILE through the VOC reader and opens it with a hash reader; an IO error or an
	 * unknown format ends the process with status 0 instead of returning null.
	 */
	protected IReader getPgmFile(IVocReader vocReader)
	{
		IReader rPgmFile = null;
		File fPgmFile;
		try
		{
			System.out.println("Accessing F.PGM.FILE ....");
			fPgmFile = vocReader.getJ4DataFile("F.PGM.FILE");
			System.out.println("F.PGM.FILE : " + fPgmFile.getAbsolutePath());
			rPgmFile = HashReaderFactory.getReader(fPgmFile, false, null, true);
		}
		catch (IOException e)
		{
			System.out.println("FATAL error. Cannot read VOC or F.PGM.FILE");
			System.out.println("Please specify the full path to your VOC in 'file.voc.t24'");
			System.exit(0);
		}
		catch (UnknowFileTypeException e)
		{
			dbimportLogger.error("F.PGM.FILE is in an unsuported format : " + e.getFormat());
			System.out.println("F.PGM.FILE is in an unsuported format : " + e.getFormat());
			System.out.println("Aborting.");
			System.exit(0);
		}
		return rPgmFile;
	}
	
	/**
	 * Same pattern as getPgmFile for F.STANDARD.SELECTION, printing the IO error's message before
	 * exiting with status 0.
	 */
	protected IReader getStandardSelection(IVocReader vocReader)
	{
		IReader rStandardSelection = null;
		File fStandardSelection;
		try
		{
			System.out.println("Accessing Standard.Selection ....");
			fStandardSelection = vocReader.getJ4DataFile("F.STANDARD.SELECTION");
			System.out.println("F.STANDARD.SELECTION : " + fStandardSelection.getAbsolutePath());
			rStandardSelection = HashReaderFactory.getReader(fStandardSelection, false, null, true);
		}
		catch (IOException e) 
		{
			System.out.println("FATAL error. Cannot read VOC or F.STANDARD.SELECTION");
			System.out.println("Reason : " + e.getMessage());
			System.exit(0);
		}
		catch (UnknowFileTypeException e)
		{
			dbimportLogger.error("F.STANDARD.SELECTION is in an unsuported format : " + e.getFormat());
			System.out.println("F.STANDARD.SELECTION is in an unsuported format : " + e.getFormat());
			System.out.println("Aborting.");
			System.exit(0);
		}
		return rStandardSelection;

    }

	/**
	 * Any failure, including a missing table, is swallowed, so the caller cannot tell whether the
	 * table was dropped.
	 */
	private void dropTable(Connection conn, String table)
	{
		Statement st = null;
		try
		{
			st = conn.createStatement();
			dbimportLogger.info("Removing table '" + table + "' ... ");
			st.execute("DROP TABLE " + table);
			st.close();
		}
		catch (Exception e)
		{
			try
			{
				st.close();
			}
			catch (SQLException e1)
			{
				// do nothing
			}
		}
	}
	
	/**
	 * The DDL is picked by the helper's class: the SqlServerSpecific and OracleSpecific forms
	 * declare the key inline, the DB2Specific form names a constraint, and any other helper
	 * declares the key at the end.
	 */
	private void updateTableForLocking(Connection conn, JDBCSpecific specific)
	{
		printJustified("Updating database with the TAFJ_LOCKS table ....");
		Statement st;
		String lockscreate = null;
		if (specific instanceof SqlServerSpecific)
		{
			lockscreate = "CREATE TABLE TAFJ_LOCKS (RECID VARCHAR(255) NOT NULL PRIMARY KEY, SESSIONID VARCHAR(50))";
		}
		else if (specific instanceof OracleSpecific)
		{
			lockscreate = "CREATE TABLE TAFJ_LOCKS (RECID VARCHAR2(255) NOT NULL PRIMARY KEY, SESSIONID VARCHAR(50))";
		}
		else if (specific instanceof DB2Specific)
		{
			lockscreate = "CREATE TABLE TAFJ_LOCKS (RECID VARCHAR(255) NOT NULL, SESSIONID VARCHAR(50), CONSTRAINT RECID PRIMARY KEY(RECID))";
		}
		else
		{
			lockscreate = "CREATE TABLE TAFJ_LOCKS (RECID VARCHAR(255) NOT NULL, SESSIONID VARCHAR(50), PRIMARY KEY (RECID))";
		}

		// If already created, it will be ok.
		st = null;
		try
		{
			st = conn.createStatement();
			st.execute(lockscreate);
			st.close();
			System.out.println(msgDone);
		}
		// The table is already created
		catch (SQLException e)
		{
			// Any SQLException is reported as WARN, not as an error, because an existing table is
			// the expected cause on a rerun.
			System.out.println(msgWarn);
			try
			{
				if (st != null) st.close();
			}
			catch (SQLException e1)
			{
				// do nothing
			}
		}
	}
	
	/**
	 * The result is cached on the dictionary J4File: a non-zero state answers at once, with 1
	 * meaning right-justified. Otherwise the file is marked false first, so an item whose table
	 * cannot be read still returns false.
	 */
	private boolean IsRightJustified(J4VocItem vocItem, T24JDBCConnection conn, Voc voc) 
	{
		J4File j4f = vocItem.getDictFile();
		if (j4f == null) return false;
		if (j4f.isRightJustified() != 0) 
		{
			return (j4f.isRightJustified() == 1);
		}
		j4f.setIsRightJustified(false);
		
		IReader vocReader =  null;
		try {
			// A reader that cannot be opened returns false, leaving the file marked false without
			// the scan below.
			vocReader = new JDBCReader(conn, j4f.toString(), _specific, voc);
		} catch (SQLException sqle) {
			return false;
		}		
		
		// Only load the first occurrence of the '@ID'
		while ((vocReader != null) && (vocReader.hasMoreRecord()))
		{		
			IRecord r = null;
			r = vocReader.getNextRecord();
			if (r == null) return false;

			if (r.getID().equals("@ID"))
			{

				String id = r.getDataToString(_fileEncoding);

				// Skips to the fourth field mark and tests the attribute between it and the fifth;
				// for example, in "D FM 0 FM  FM ID FM 10R FM S" the fifth attribute is "10R",
				// which ends with R, so the file is marked right-justified.
				int nPos = id.indexOf(Constants.FM);
				if (nPos >= 0) nPos = id.indexOf(Constants.FM, nPos + 1);
				if (nPos >= 0) nPos = id.indexOf(Constants.FM, nPos + 1);
				if (nPos >= 0) nPos = id.indexOf(Constants.FM, nPos + 1);
				if (nPos >= 0) {
					int npos2 = id.indexOf(Constants.FM, nPos+1);
					// If no mark follows the fifth attribute, it is not tested and the file stays
					// not right-justified.
					if (npos2 > 0) {
						String sTest = id.substring(nPos+1, npos2);
						if(sTest.endsWith("R")) {
							j4f.setIsRightJustified(true);
						}
					}
				}
				break;
			}
		}
		
		vocReader.close();
		return (j4f.isRightJustified() == 1);
	}
	
	/**
	 * The three ALTERs run in order inside one try, so the first failure skips the rest; for
	 * example, if ISREADONLY already exists, ASSOCIATED and PDATEALIAS are not attempted. DONE is
	 * printed in every case.
	 */
	private void alterVocTable(Connection conn, JDBCSpecific specific)
	{
		System.out.println("Altering VOC table ....");
		Statement st = null;
		String vocCreate = "ALTER TABLE TAFJ_VOC ADD ISREADONLY VARCHAR(1)";
		try
		{
			st = conn.createStatement();
			st.execute(vocCreate);
			st.close();
			dbimportLogger.debug(vocCreate);
			vocCreate = "ALTER TABLE TAFJ_VOC ADD ASSOCIATED VARCHAR(70)";
			st = conn.createStatement();
			st.execute(vocCreate);
			st.close();
			dbimportLogger.debug(vocCreate);
			
			vocCreate = "ALTER TABLE TAFJ_VOC ADD PDATEALIAS VARCHAR(70)";
			st = conn.createStatement();
			st.execute(vocCreate);
			st.close();
			dbimportLogger.debug(vocCreate);
			
		}
		catch (SQLException e)
		{
			System.out.println("TAFJ_VOC already up to date.");
			dbimportLogger.warn(vocCreate, e);
		}
		finally
		{
			try
			{
				st.close();
			}
			catch (SQLException e1)
			{
				// do nothing
			}
		}
		System.out.println(msgDone);
	}
	
	/**
	 * Same steps as the T24JDBCConnection overload, for a plain JDBC Connection.
	 */
	private void createVocTable(Connection conn, JDBCSpecific specific)
	{
		System.out.println("Creating VOC table ....");
		Statement st = null;
		String vocCreate = specific.getCreateVOCStatment(null);
		try
		{
			st = conn.createStatement();
			st.execute(vocCreate);
			st.close();
			dbimportLogger.debug(vocCreate);
		}
		catch (SQLException e)
		{
			System.out.println("Error : " + e.getMessage());
			dbimportLogger.error(vocCreate, e);
		}
		finally
		{
			try
			{
				st.close();
			}
			catch (SQLException e1)
			{
				// do nothing
			}
		}
		System.out.println(msgDone);
		printJustified("Inserting 'VOC' element into VOC ...");
		InsertVocItem("VOC", "TAFJ_VOC", conn, TableType.TWO_COLUMN_CLOB,false);
		System.out.println(msgDone);
	}
	
	/**
	 * Writes one TAFJ_VOC row: either the file name, layout and XMLRECORD, or only ORCLDICTNAME
	 * when useDICTNAME is set. An insert failure falls back to an UPDATE of the same columns,
	 * except XMLRECORD.
	 */
	private void InsertVocItem(String sKey, String sValue, Connection conn, TableType layout,boolean useDICTNAME )
	{
	    // Remove the '&' characters from the key
	    sKey = sKey.replace("&", "");
        // The SAVEDLISTS check comes before the blank check, so it forces TWO_COLUMN_XML for that
        // value whatever layout the caller passed.
        if (sValue.equals("SAVEDLISTS")) layout = TableType.TWO_COLUMN_XML;
		// A blank target name writes nothing, not even through the update path.
		if (sValue.trim().length() == 0) return;
		PreparedStatement st = null;
		String sInsert = null;
		
		if(useDICTNAME) {
		    sInsert = "INSERT INTO TAFJ_VOC (RECID,ORCLDICTNAME) VALUES (?,?)";
		}else {
			 sInsert = "INSERT INTO TAFJ_VOC (RECID,ORCLFILENAME,ISBLOB,XMLRECORD) VALUES (?,?,?,?)";
		}

		try
		{
			st = conn.prepareStatement(sInsert);
			st.setString(1, sKey);
			st.setString(2, sValue);
			if(!useDICTNAME) {
			st.setString(3, layout.toString());
			if (sKey.equals("VOC"))
			{
				String s="";
				// The VOC row's XMLRECORD is "SINGLEBYTE" only for type 1 and an empty string for
				// types 2 and 3; every other key gets null.
				if(this.importType==this.UPDATETYPETAFC) {
					s = "SINGLEBYTE";
				}
				st.setObject(4, s);
			}
			else
			{
				st.setObject(4, null);
			}
			}
			st.executeUpdate();
		}
		catch (SQLException e)// if insert fails, lets try to update
		{
			try
			{
				if (st != null) st.close();
			}
			catch (SQLException e2)
			{
				// do nothing
			}
			if(useDICTNAME) {
			    sInsert = "UPDATE TAFJ_VOC SET ORCLDICTNAME=? WHERE RECID=?";
			}else {
			    sInsert = "UPDATE TAFJ_VOC SET ORCLFILENAME=?, ISBLOB = ? WHERE RECID=?";
			}
			try
			{
				st = conn.prepareStatement(sInsert);
				st.setString(1, sValue);
				if(!useDICTNAME) {
				st.setString(2, layout.toString());
				st.setString(3, sKey);
				}else {
					 st.setString(2, sKey);
				}
				st.executeUpdate();
			}
			catch (SQLException e1)
			{
				// The log shows the message of the first insert exception, not of the failed
				// update.
				dbimportLogger.error("Failed to insert '" + sKey + "' into TAFJ_VOC : " + e.getMessage());

			}

		}
		finally
		{
			try
			{
				st.close();
			}
			catch (SQLException e1)
			{
				// do nothing
			}
		}
	}
		
	/**
	 * Reuses one prepared insert for every VOC item. For each item it builds a field-mark record
	 * (1 "F", 2 data table, 3 dict table, 4 READONLY or ASSOCIATE), stores the row, copies
	 * path-based files into new tables and, for BLOB items with both files, queues a TAFJ_WORK
	 * row.
	 */
	private void populateBasicVoc(JDBCSpecific specific, T24JDBCConnection conn, IVocReader vocReader, Voc voc)
	{
		System.out.println("Populating BASIC VOC ...");
		Collection vocItms = vocReader.getVocItems();
		String vocInsert = specific.getVocInsertQuery();		
		PreparedStatement st = null;
		// Display starts at "1/N"; the number of successes is nEntries minus startCount.
		int nEntries = 1;
        IDataAccessConductor dac = this.session.getDB().getConductor();	
        // jVar handles for opening F.STANDARD.SELECTION and reading one record from it; they are
        // reused for every item.
        jVar VOCRO = jVarFactory.get((String) null);
        jVar F_STANDARD_SELECTION = jVarFactory.get(this.F_STANDARD_SELECTION);
        jVar STANDARD_SELECTIONRO = jVarFactory.get((String) null);
        jVar _col = jVarFactory.get((String) null);
        	
		try
		{
			st = conn.prepareStatement(vocInsert);
	        int startCount = nEntries, errorCount = 0;
			// Starts at -1 and is raised before the work row is written, so the first TAFJ_WORK
			// row gets 0.
			int insertCount = -1;
			for (Iterator iter = vocItms.iterator(); iter.hasNext();)
			{
				J4VocItem vocItem = (J4VocItem) iter.next();
				System.out.println(nEntries + "/" + vocItms.size() + " : " + vocItem.getId());
				String sKey = vocItem.getId(), dataTableName=null, dictTableName=null;
				int iRet = 0;
				
				if (sKey != null) {
				    sKey = sKey.replace("&", "");
				}
				// Build the VOC record stored in XMLRECORD
				jVar _arg = jVarFactory.get() ;	
				_arg.set(1, 0, 0, "F", null);
				if(vocItem.getDataFile()!=null) {					
					// A name without a path separator is already a table name and is kept; a path
					// is replaced by the key with dots turned into underscores, for example
					// "F.CUSTOMER" gives F_CUSTOMER, and D_F_CUSTOMER for its dictionary.
					if (vocItem.getDataFile().toString().indexOf(File.separator) == -1) 
					{
						_arg.set(2, 0, 0, vocItem.getDataFile().toString(), null) ;
					}
					else 
					{
						 dataTableName = sKey.replace(".", "_");
						_arg.set(2, 0, 0, dataTableName, null) ;
					}
				} else{
					_arg.set(2, 0, 0, "", null);
				}
				if (vocItem.getDictFile() != null)
				{
					if (vocItem.getDictFile().toString().indexOf(File.separator) == -1) 
					{
						_arg.set(3, 0, 0, vocItem.getDictFile().toString(), null);
					}
					else 
					{
						String s1 = "D_";
						dictTableName =s1 + sKey.replace(".", "_");
						_arg.set(3, 0, 0, dictTableName, null);
					}
				} else{
					_arg.set(3, 0, 0, "", null);
				}
				
				if(vocItem.isReadOnly()) {
					_arg.set(4, 0, 0, "READONLY", null);
				}else if(vocItem.getAssociate()!=null) {
					_arg.set(4, 0, 0, "ASSOCIATE", null);
				}
				
				// When the CLOB cannot be built, the message is printed and XMLRECORD is stored as
				// null; the item is still inserted.
				Object blobRaw = null;
				try{
					blobRaw = _specific.createClob(conn, _arg); 
				} catch (IOException e) {
					System.out.println("Failed to create Clob for Voc item '"+sKey+"'");					
				}
				
				st.setString(Voc.VOCROW.RECID.getColPos(), sKey);
				if (vocItem.getDataFile() != null)
				{
					if (vocItem.getDataFile().toString().indexOf(File.separator) == -1) 
					{
						st.setString(Voc.VOCROW.TABLEFILENAME.getColPos(), vocItem.getDataFile().toString());
					}
					else 
					{
						 dataTableName = sKey.replace(".", "_");
						st.setString(Voc.VOCROW.TABLEFILENAME.getColPos(), dataTableName);
					}
				}
				else
					st.setString(Voc.VOCROW.TABLEFILENAME.getColPos(), "");
				if (vocItem.getDictFile() != null)
				{
					if (vocItem.getDictFile().toString().indexOf(File.separator) == -1) 
					{
						st.setString(Voc.VOCROW.DICTFILENAME.getColPos(), vocItem.getDictFile().toString());
					}
					else 
					{
						String s1 = "D_";
						dictTableName =s1 + sKey.replace(".", "_");
						st.setString(Voc.VOCROW.DICTFILENAME.getColPos(), dictTableName);
					}
				}
				else
					st.setString(Voc.VOCROW.DICTFILENAME.getColPos(), "");
				
				// Only path-mapped items are looked up: the id is the key after its first '.', so
				// "F.CUSTOMER" reads CUSTOMER, and a key without a dot reads the whole key. iRet
				// stays 0 for items with no mapped file.
				if (dataTableName != null || dictTableName != null) {
				    // Look the file up in F.STANDARD.SELECTION
				    jVar standardSelectionId= jVarFactory.get( sKey.substring(sKey.indexOf('.')+1,sKey.length()));
				    
				    iRet = dac.open(VOCRO, F_STANDARD_SELECTION, STANDARD_SELECTIONRO, VOCRO);
					
					if (iRet == 0) {
						iRet = dac.read(_col, STANDARD_SELECTIONRO, standardSelectionId, VOCRO);
					}
				}
			
				// When the lookup succeeds, or was not needed, the item's own type is stored;
				// otherwise the table is typed TWO_COLUMN_CLOB.
				if (iRet == 0) {st.setString(Voc.VOCROW.TABLETYPE.getColPos(), vocItem.getType());}
				else {st.setString(Voc.VOCROW.TABLETYPE.getColPos(), TableType.TWO_COLUMN_CLOB.toString());}
				if (IsRightJustified(vocItem, conn,voc)) st.setString(Voc.VOCROW.ISRIGHTJUSTIFIED.getColPos(), "Y");
				else st.setString(Voc.VOCROW.ISRIGHTJUSTIFIED.getColPos(), "N");
				st.setObject(Voc.VOCROW.XMLRECORD.getColPos(), blobRaw);
				if(vocItem.isReadOnly()) {
					st.setString(Voc.VOCROW.ISREADONLY.getColPos(), "Y");
				}else {
					st.setString(Voc.VOCROW.ISREADONLY.getColPos(), "N");
				}
				st.setString(Voc.VOCROW.ASSOCIATED.getColPos(), vocItem.getAssociate());
				st.setString(Voc.VOCROW.PDATEALIAS.getColPos(), vocItem.getpDateAlias());
				if(vocItem.getOtherAttribute()!=null) {
					st.setString(Voc.VOCROW.OTHERATTRIBUTES.getColPos(), vocItem.getOtherAttribute());
				}else {
					st.setString(Voc.VOCROW.OTHERATTRIBUTES.getColPos(), "");
				}
				st.setString(Voc.VOCROW.TABLEID.getColPos(), "");
				// A failed insert for one item is counted and logged, and the loop moves on; only
				// a failure while preparing the statement reaches the outer catch and prints
				// ERROR.
				try
				{
					st.executeUpdate();
					// The data is copied only after the VOC row is stored: the data table as
					// TWO_COLUMN_XML when the lookup succeeded, else as CLOB, and the dictionary
					// always as TWO_COLUMN_BLOB.
					if (dataTableName != null || dictTableName != null) {
						if(dataTableName != null) {
						String t = vocItem.getDataFile().toString();
						if (iRet == 0) {updateTableForconversion(conn, TableType.TWO_COLUMN_XML,t, dataTableName);}
						else {updateTableForconversion(conn, TableType.TWO_COLUMN_CLOB,t, dataTableName);}
						}
						
						if(dictTableName != null) {
						String t = vocItem.getDictFile().toString();
						updateTableForconversion(conn, TableType.TWO_COLUMN_BLOB,t, dictTableName);}
					}
					
					insertCount++;
					
					// Only items with both files and the TWO_COLUMN_BLOB type get a READY row in
					// TAFJ_WORK, and each row is committed on its own.
					if (vocItem.getDataFile() != null && vocItem.getDictFile() != null && 
			                vocItem.getType().equals(TableType.TWO_COLUMN_BLOB.toString())) {
			            DBImportWorkUtil.insertTafjWorkTable(conn, vocItem.getId(), vocItem.getDataFile().toString(),
			                    ImportWorkStatus.READY.toString(), vocItem.getType(), insertCount);
			            conn.commit();
		            }
					
					nEntries++;	
				}
				catch (SQLException e)
				{
					errorCount++;
					dbimportLogger.error("Exception : ", e);
				}
			
			}
			System.out.println(msgDone);
			System.out.println((nEntries - startCount) + " sucess, " + errorCount + " error.");
		}
		catch (SQLException e)
		{
			System.out.println(msgError);
			System.out.println(e.getMessage());
		}
		finally
		{
			try
			{
				if (st != null) st.close();
			}
			catch (SQLException e)
			{
				// do nothing
			}
		}
	}

	/**
	 * Creates table dataFile, ignoring a failure as an existing table, then streams every record
	 * of the hash file at fileName into it, encoding each record as XML, BLOB or CLOB to match
	 * type.
	 */
	private void updateTableForconversion(T24JDBCConnection conn, TableType type, String fileName, String dataFile)
	{
		PreparedStatement st = null;
		boolean bBlob = false;
		JDBCSpecific dbspecific = conn.getDbSpecific();
		// bBlob is true only for TWO_COLUMN_CLOB and is passed as is to the helper's create-table
		// method.
		if(type==TableType.TWO_COLUMN_CLOB) bBlob = true ;
		String verb = dbspecific.getCreateTableStatment(dataFile, bBlob,type) ;
		try
		{
			st = conn.prepareStatement(verb);	
			st.execute();
			st.close();
		}
		catch (SQLException e)
		{
			// table already exists
		}
		finally{
			if(st!=null)
				try {
					st.close();
				} catch (SQLException e) {					
				}
		}	
		verb = dbspecific.getTemplate2Columns() ;
        IReader rFile = null;

		File f = new File(fileName);
		try {			
			// A reader that cannot be opened is logged, and the loop below then copies nothing.
			rFile = HashReaderFactory.getReader(f, this.data.insertUDRecords,  this.data.sFileEncodingUDtoRead,this.data.VERBOSE_Mode);  
		} catch (IOException | UnknowFileTypeException e1) {
			dbimportLogger.error("Exception : ", e1);
		}
		while ((rFile != null) && (rFile.hasMoreRecord()))
		{	
			IRecord r;
			try {
				
				r = rFile.getNextRecord();
			
				String recId = r.getID();
				jVar inVar2 = r.getDataTojVar(this.data.sFileEncodingJ4toRead);
				Object blobRaw = null ;
				if (type == TableType.TWO_COLUMN_XML) {
		            blobRaw = dbspecific.createXml(conn, recId, inVar2);
				} else if (type == TableType.TWO_COLUMN_BLOB) {
					blobRaw = dbspecific.createBlob(conn, inVar2);
		        } else {
		        	blobRaw = dbspecific.createClob(conn, inVar2);
		        }
				
				try
				{
					// The template receives the table name; parameter 1 is the encoded record and
					// parameter 2 its id.
					verb=String.format(verb, dataFile) ;
					st = conn.prepareStatement(verb);	
					st.setObject(1, blobRaw);
					st.setString(2, recId);
					st.execute();
				}
				catch (SQLException e)
				{
					 dbimportLogger.error("Exception while inserting records : ", e);					
				}
				finally{
					try {
						if(st!=null)
							st.close();						
					}catch (SQLException e) {}
				}	
				
			}catch (Exception e) {
				dbimportLogger.error("Exception :", e);
			}
		}
	}	

	/**
	 * Opened lazily by prompt and never closed, since it wraps System.in.
	 */
	private BufferedReader reader = null;

	public String prompt(String message, String defaultValue)
	{
		if (bIsDeamon)
		{
			return defaultValue;
		}
		// One reader for every prompt, so that answers typed ahead (or piped) are not lost.
		if (reader == null)
			reader = new BufferedReader(new InputStreamReader(System.in));
		// The default is shown only when it is non-empty; a null default becomes "" so the checks
		// below stay simple.
		if (defaultValue != null && !defaultValue.equals(""))
		{
			System.out.println(message + "(Default : '" + defaultValue + "')");
		}
		else
		{
			defaultValue="";
			System.out.println(message);
		}
		String answerStr = null;		
		try
		{
			answerStr = reader.readLine();
			// At the end of the input no one is left to answer: the program ends (status 1).
			if (answerStr == null) {
				System.out.println("End of the input: no answer.");
				System.exit(1);
			}
			// An empty answer returns a non-empty default; for example, with default "Yes", Enter
			// gives "Yes", while typing "n" gives "n".
			if(answerStr.equalsIgnoreCase("") && defaultValue!=null && !defaultValue.equalsIgnoreCase("")) 
				return defaultValue;			
		}
		catch (Exception e1)
		{
			// A read error is logged and answered with an empty string.
			dbimportLogger.error("Exception : ", e1);
			answerStr = "";
		}
		return answerStr;
	}

	/**
	 * Prints without a newline, padded to 70 columns, so the status tag printed next lines up; an
	 * 80-character text is cut to 69 characters plus "|", and a 36-character text gets 34 spaces.
	 */
	private void printJustified(String s)
	{
		
		if (s.length() > 70)
		{
			s = s.substring(0, 69) + "|";
		}
		else
		{
			char[] chars = new char[70 - s.length()];
			Arrays.fill(chars, ' ');
			s += new String(chars);
		}
		System.out.print(s);
	}

	/**
	 * Always returns null.
	 */
	public String getRealFileName(String file, String accountId, JDBCSpecific specific) throws UnknownCompanyException
	{
		
		return null;
	}

	/**
	 * Loads key=value lines from conf/TAFJDBImport.default under the home directory into the
	 * system properties and maps the known keys into `data`. If anything in the block throws, such
	 * as a missing file, the catch falls back to the jdbc.* properties and fixed defaults.
	 */
	private void loadDefaultParameters( Datas data )
	{
		
		File sConf = new File(TAFJSystem.findHome(), "conf");
		File sPropFile = new File(sConf, "TAFJDBImport.default");

		BufferedReader br = null;
		try
		{
			// First : check if there's anything that needs to be done in the properties file
			br = new BufferedReader(new FileReader(sPropFile));
			String line = null;
			while ((line = br.readLine()) != null)
			{
				// Comment lines are skipped, and lines whose '=' is missing or at position 0 are
				// ignored; "numThreads = 8" becomes numThreads with value "8" after trimming.
				if (line.startsWith("#")) continue;
				// Else, let's see what needs to be done
				int i = line.indexOf("=");
				if (i > 0)
				{
					String sKey = line.substring(0, i).trim();
					String sVal = line.substring(i + 1).trim();
					TAFJSystem.getInstance().setProperty(sKey, sVal);

				}
			}

			data.sFileEncodingJ4toRead =  TAFJSystem.getInstance().getProperty("FileEncoding") ;
			data.targetDBData.sURLDB = TAFJSystem.getInstance().getProperty("Url");
			String Driver = TAFJSystem.getInstance().getProperty("Driver");
			String sThread = TAFJSystem.getInstance().getProperty("numThreads");
			if (sThread == null || sThread.length() == 0) {
				Datas.NUMTHREADS = 4;
			} else {
				try {
					Datas.NUMTHREADS = Integer.parseInt(sThread);
				} catch (Exception nfe) {
					// keep the current number of threads
				}
			}
			  
			// A missing, empty or non-numeric sampleRange gives 10000.
			String sSampleRange = TAFJSystem.getInstance().getProperty("sampleRange");
			if (sSampleRange == null || sSampleRange.length() == 0) {
				data.nSampleRange = 10000;
			} else {
				try {
					data.nSampleRange = Integer.parseInt(sSampleRange);
				} catch (Exception nfee) {
					data.nSampleRange = 10000;
				}
			}
			 
			dbimportLogger.info("Sample Range for data conversion : {}",data.nSampleRange);
			DBDatabases[] aDatabases = DBDatabases.values();

			// The entry whose Driver equals the stored driver becomes the default; with no match,
			// JDBCDriverDB keeps its previous value.
			for (int index = 0; index < aDatabases.length; index++)
			{
				if (aDatabases[index].Driver.equals(Driver))
				{
					data.targetDBData.JDBCDriverDB = aDatabases[index];
					break;
				}
			}

			data.useXMLBinary = TAFJSystem.getInstance().getProperty("OracleUseXMLBinary",false);	
			if (data.useXMLBinary) {
				TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.oracle.use.xml.binary", "true");
			}
			
			data.readOnlyDBData.sURLDB = TAFJSystem.getInstance().getProperty("UrlRO");
			data.sRODBLink = TAFJSystem.getInstance().getProperty("DatabaseLinkRO"); 
			String DriverRO = TAFJSystem.getInstance().getProperty("DriverRO");
			aDatabases = DBDatabases.values();
			for (int index = 0; index < aDatabases.length; index++)
			{
				if (aDatabases[index].Driver.equals(DriverRO))
				{
					data.targetDBData.JDBCDriverDB = aDatabases[index];
					break;
				}
			}

			// Layout is matched on TableType's description text, not on its enum name; with no
			// match, the layout is left unchanged.
			String sFormat = TAFJSystem.getInstance().getProperty("Layout");
			TableType[] tableType = TableType.values();
			for (int index = 0; index < tableType.length; index++)
			{
				if (tableType[index].getDescription().equals(sFormat))
				{
					data.layout = tableType[index];
					break;
				}
			}

			data.sFile = TAFJSystem.getInstance().getProperty("File");
			data.sExcludeFile = TAFJSystem.getInstance().getProperty("ExcludeFile");
			data.sVocFile = TAFJSystem.getInstance().getProperty("VocFile");
			data.sInsertsRecords = TAFJSystem.getInstance().getProperty("InsertRecords");
			data.sCreateViews = TAFJSystem.getInstance().getProperty("CreateViews");

			data.targetDBData.sPasswordDB = TAFJSystem.getInstance().getProperty("Password");
			// The main password is always passed to tCrypt.decrypt, while the read-only one is
			// decrypted only when non-empty.
			data.targetDBData.sPasswordDB = tCrypt.decrypt(data.targetDBData.sPasswordDB);
			
			data.readOnlyDBData.sPasswordDB  = TAFJSystem.getInstance().getProperty("PasswordRO");
			if (data.readOnlyDBData.sPasswordDB != null && data.readOnlyDBData.sPasswordDB.length() > 0) {
				data.readOnlyDBData.sPasswordDB = tCrypt.decrypt(data.readOnlyDBData.sPasswordDB);
			}
			
			data.targetDBData.sUserDB = TAFJSystem.getInstance().getProperty("User");
			data.readOnlyDBData.sUserDB = TAFJSystem.getInstance().getProperty("UserRO");
		}
		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
			System.out.println("No default values in TAFJDBImport.default");
			
			// The fallback reads the jdbc.* properties; a missing or unknown driver leaves
			// DBDatabases.ORACLE, and the file list becomes "All".
			data.targetDBData.sURLDB = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.url");
			String Driver = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.driver");
			if(Driver!=null) {
				DBDatabases[] aDatabases = DBDatabases.values();

				for (int index = 0; index < aDatabases.length; index++){
					if (aDatabases[index].Driver.equals(Driver)){
						data.targetDBData.JDBCDriverDB = aDatabases[index];
						break;
					}
				}

			}else {
				data.targetDBData.JDBCDriverDB = DBDatabases.ORACLE;
			}
			
			if (data.targetDBData.JDBCDriverDB == null)
			{
				data.targetDBData.JDBCDriverDB = DBDatabases.ORACLE;
			}
			data.layout = TableType.MULTI_COLUMN_ALL;
			data.sFileEncodingJ4toRead = "UTF-8";
			data.sFile = "All";
			data.sVocFile = "";
			data.sInsertsRecords = "Yes";
			data.sCreateViews = "Yes";
			data.targetDBData.sPasswordDB = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.password");
			data.targetDBData.sUserDB = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.username");

		} 
		finally
		{
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}
	}
	
    @Override
    public void completed(long excTime)
    {
    }

    /**
     * Asks DBImport for a pending pause or stop on the session's connection and, when there is
     * one, calls DBImport.pauseThread; synchronized, so callers check one at a time.
     */
    protected synchronized void checkWait() 
		{
			// check DB for Pause or Stop
			if( DBImport.checkStatusCommand(this.session.getDB().getConductor().getConnection()) ) 
				DBImport.pauseThread(this.session.getDB().getConductor().getConnection()); 
		}
    
    @Override
    public void exit()
    {
    }

    /**
     * Returns null, not the `data` field.
     */
    public Datas getData()
    {
        return null;
    }

    public void setActionListener( IDBImportActionListener actionListener )
    {
    }

    @Override
    public void setError( String errorRow, String errTabel, String errDes, String errorCode, String errTime )
    {
    }

    @Override
    public void setInfo( int taskNo, int totalRows, int totalErrorRows, int taskProgress, String currentTabel, int tabelProgression )
    {
    }

    public void setTasks( boolean bfile, boolean bview, boolean bcreateViews )
    {
    }

    public void setActionListener( IDBMigrationListener actionListener )
    {
    }

    @Override
    public void cancel()
    {
    }

    @Override
    public void resume() {
	}

	@Override
	public void pause() {
	}

	/**
	 * Works on a clone, so the caller's descriptor is unchanged; the clone gets the conductor's
	 * helper and is flagged right-justified before its VOC element is updated. VocParams comes
	 * from the original descriptor, and errors are only logged.
	 */
	public synchronized void updateType(IDataAccessConductor db, jSession session,jTableDescriptor jTableDesc,String inFile,String outFile) 
	{
		jTableDescriptor jTabDesc;
		try {
			jTabDesc = (jTableDescriptor) jTableDesc.clone();
			jTabDesc.dbspecific = db.getDta().getDBSpecific();
			jTabDesc.setIsRigthJustified(true);
			VocParams vocParams = new VocParams(jTableDesc.getDatabase(), jTableDesc.getSchema());
			session.getDB().getVoc().updateVocElement(jTabDesc.dbspecific, jTabDesc, db.getConnection(), true, vocParams);
		} catch (SQLException e) {
			dbimportLogger.error("Exception : ", e);
		}		
	}
 
}
