package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.JDBCSpecificFactory;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.jTable;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.specific.DB2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.util.UserInput;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Main class
 * 
 */
public class DBImport implements IDBMigrationListener, IDBImportActionListener, TAFJCommonLogging{
   	
    public jSession session = null;
    
    private IDBMigrationListener _listener = this;
    
    private boolean _canceled = false;

    private int totalFiles = 0;
    
	/**
	 * Datas to use
	 */
	protected Datas data = null;

	/**
	 * is DB2 mode activated
	 */
	private boolean DB2_MODE = false;

    /**
     * Ask with Command Line for source J4 or Database
     */
    private void choiceSource() {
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
		    // The loop repeats until the path names an existing, readable regular file;
		    // directories are rejected.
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

		    // Any stored encoding other than UTF-8 shows option 2 as the default.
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
			i = 0;
			do { 
			    System.out.println("	________________________________________________________");
			    System.out.println("	UD File Encoding to read: ");
			    System.out.println("	   1) UTF-8");
			    System.out.println("	   2) ISO-8859-1");
			    System.out.println("	   3) Cp1252");
			    System.out.println("	   4) IBM-1047");
			    System.out.println("	________________________________________________________");
			    
			    // An encoding not in the list leaves the default empty, so the user must type a
			    // choice.
			    sDef = "";	    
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

		String s = UserInput.input("	Choose the type of import (source of import) ? J4/DATABASE ", data.importType.toString());
		
    	// An empty answer, or anything other than DATABASE in any case, selects J4.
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
		// charAt(0) throws StringIndexOutOfBoundsException if the answer is empty. Any answer
		// starting with y or Y means yes, and anything else means no.
		data.createTables  = data.sCreateTables.toLowerCase().charAt(0) == 'y';

		data.sInsertsRecords = UserInput.input("	Do you want to insert records ? Y/N ", data.sInsertsRecords);
		data.insertRecords   = data.sInsertsRecords.toLowerCase().charAt(0) == 'y';
    	
		// UD records can only be asked for when records are inserted from a J4 source; in every
		// other case the flag is forced to false.
		if ( (data.insertRecords) && (data.importType == ImportType.J4) ) {
			data.sInsertsUDRecords = UserInput.input("	Do you want to insert UD records ? Y/N ", data.sInsertsUDRecords);
			data.insertUDRecords   = data.sInsertsUDRecords.toLowerCase().charAt(0) == 'y';
		}
		else
			data.insertUDRecords   = false;
		
		// Clearing is offered only when records are inserted into tables that are not created in
		// this run; newly created tables need no clearing.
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
		// Shows the password as one asterisk per character, so only its length appears.
		System.out.println("	Password          : " + String.join("", Collections.nCopies(data.targetDBData.sPasswordDB.length(), "*")));
		
		System.out.println("	Layout            : " + data.layout.getDescription() + " -> " + data.layout.getHelp());
		if (data.importType == ImportType.J4) {
			System.out.println("	UD Data as Table  : " + (data.UDasTable ? "Yes" : "No"));
			if (!data.UDasTable || data.bUDExceptions)
				System.out.println("	Path UD           : " + data.sDirectoriesDir);
		}
		
		// XMLBinary is shown for a J4 source only with the XML layout on Oracle; it is always
		// shown for a database source.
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
    	
    	do {
	    	String sDF = "1";
	    	// the database is chosen once, a failed connection only asks again for the parameters
			while (!bChosen) {
			    System.out.println("	________________________________________________________");
			    System.out.println("	Available databases : ");
			    DBDatabases[] Databases = DBDatabases.values();
				
				for (int y = 0; y < Databases.length; y++) {
					System.out.println("	    " + (y+1) + ") " + Databases[y].DisplayName);
					// Sets the default menu entry to the position of the driver already held, so
					// pressing Enter keeps it; otherwise the default stays "1".
					if ( (dbdatas.JDBCDriverDB != null) && (Databases[y].DisplayName.equals(dbdatas.JDBCDriverDB.DisplayName)) )
						sDF = "" + (y+1);
				}
			    System.out.println("	________________________________________________________");

			    String sEntry = UserInput.input("	Please choose the database (1-" + Databases.length + ")", sDF);

			    // A non-numeric entry leaves i at its previous value; on the first pass that is 0,
			    // which fails the range check and asks again.
			    try { i = Integer.parseInt(sEntry); } catch (Exception e) {};

				if ( (i >= 1) && (i <= Databases.length) ) bChosen = true;
				else System.out.println("	You must specify a number between 1 and " + Databases.length);
			}
		
			if (isTarget) {
				// i is valid here because the inner loop exits only with 1 <= i <= number of
				// databases; the menu is 1-based, hence i - 1.
				if (DBDatabases.values()[i - 1].DisplayName.equals("DB2")) {
					datas.sZOS = UserInput.input("	Is DB2 on zOS ? Y/N ", datas.sZOS);
					datas.zOSMode  = datas.sZOS.toLowerCase().charAt(0) == 'y';
					if (datas.zOSMode) { 
						TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.zos.mode", String.valueOf(datas.zOSMode));
						datas.sZOSPageSize = UserInput.input("	Please enter the PAGESIZE ", datas.sZOSPageSize);
						// Integer.parseInt throws NumberFormatException on a non-numeric PAGESIZE;
						// there is no retry loop around this prompt.
						datas.iZOSPageSize = Integer.parseInt(datas.sZOSPageSize);
						TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.page.size", datas.sZOSPageSize);
						datas.sZOSWithLob = UserInput.input("	Would you like to run with special LOB creation? Y/N ", datas.sZOSWithLob);
						datas.zOSWithLOBMode = datas.sZOSWithLob.toLowerCase().charAt(0) == 'y';
						datas.sZOSStoGroup = UserInput.input("	Please enter the STOGROUP ", datas.sZOSStoGroup);
						datas.sZOSBUFFERPOOL = UserInput.input("	Please enter the BUFFERPOOL ", datas.sZOSBUFFERPOOL); 
						// An empty BUFFERPOOL falls back to the property
						// temn.tafj.jdbc.db2.zos.default.bufferpool, or "BP32K2" when that is not
						// set.
						if ( (datas.sZOSBUFFERPOOL == null) || (datas.sZOSBUFFERPOOL.length() == 0) ) datas.sZOSBUFFERPOOL = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.db2.zos.default.bufferpool", "BP32K2");
					}
					else {
						datas.zOSMode  = false;
						// The zOS mode property is written in both branches, so a second pass
						// through this prompt overwrites an earlier "true".
						TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.zos.mode", String.valueOf(datas.zOSMode));
					}
				}
			}

    	  	if (!datas.ddlMode) {
	    		dbdatas.JDBCDriverDB = DBDatabases.values()[i - 1];

				int iURL = 0;
				
				do {
				    dbdatas.sURLDB = UserInput.input("	Please specify the connection URL, eg ("+dbdatas.JDBCDriverDB.SampleURL+")", dbdatas.sURLDB);
				    // An empty URL is rejected and asked again; no other check is made on its
				    // format.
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
     * @param i_ the step number
     */
    public void updateTaskNumber(int i_) {
    	// In console mode the step is not reported and no cancel check is made.
    	if (data.GUI_Mode) {
			//check if user wants to cancel operation
			canWait();

    		// A cancel request is handed to the listener's exit() and the flag is cleared, so each
    		// request is acted on once; the step is then reported with -1 for the fields left
    		// unchanged.
    		if (_canceled) {
    			_listener.exit();
    			_canceled = false;
    		}
    		
    		_listener.setInfo(i_, -1, -1, -1, null, -1);
    	}
    }
    
	
	/**
	 * Do the import and creation of Database between two databases
	 */
	public void doItForTwoDatabases(Datas datas, T24JDBCConnection TAFJConn, T24JDBCConnection DestDBConn) {
		
		int step = 0;
	   	long startTime = System.currentTimeMillis();
		
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.driver", datas.targetDBData.JDBCDriverDB.Driver);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.url", datas.targetDBData.sURLDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.username", datas.targetDBData.sUserDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.password", datas.targetDBData.sPasswordDB);
		// Uses the target driver, set as the temn.tafj.jdbc properties above; DB2 mode follows
		// from the type of the specific object returned.
		JDBCSpecific DestJDBCSpecific = JDBCSpecificFactory.INSTANCE.getJDBCSpecific(session, datas.targetDBData.JDBCDriverDB.Driver);
		datas.specific = DestJDBCSpecific;
		DB2_MODE  = DestJDBCSpecific instanceof DB2Specific;
		
		boolean createdVocTab = checkVoc(DestDBConn);

		// TAFJ_VOC is kept only when TAFJ_WORK already exists, or when the run creates views
		// without inserting records. Otherwise keepVoc is forced to false.
		if (!(checkWork(DestDBConn)) && (!datas.createViews || datas.insertRecords)) {
			datas.keepVoc = false;//Force the re-creation of TAFJ_VOC due to none existence of TAFJ_WORK
		}else{
			datas.keepVoc = true;
		}
		
		// The existing TAFJ_VOC is reused only when keepVoc is true and checkVoc returned true for
		// the target connection; in every other case createVocTable rebuilds it.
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
		createTAFJWorkTable( DestDBConn );
		createTAFJViewdepTable( DestDBConn );
		createTAFJProcessTable( DestDBConn );
		createTAFJInstanceTable( DestDBConn );
		
		//increment progress bar.
		updateTaskNumber(step++);
	    	
		PreparedStatement ps = null;
		
		String host = null;
		try {
			// An unknown host leaves host null for the instance row.
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e1) {
			
		}
		
		int processID = DBImportWorkUtil.getProcessId();
    	
		// Integer.parseInt throws when the numThreads property is missing or not numeric, and this
		// happens before any instance row is written.
		int numThread = Integer.parseInt(TAFJSystem.getInstance().getProperty("numThreads"));
		
		try {  
			String status = ""; //default status
			// PAUSED is checked before STOPPED, so when both hold the instance row is written as
			// PAUSED; when neither holds the status is empty.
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
				Vector selectionListxx = new Vector();
				
				jTableDescriptor td = (jTableDescriptor) stdFiles.get("F.STANDARD.SELECTION");
				jTableDescriptor pgColumn = (jTableDescriptor) stdFiles.get("F.PGM.FILE");
				
				//Worker for the standard selection and program tables
				DBImportWorker worker = null;
				
				worker = new DBImportWorker( _listener, datas , null , datas.GUI_Mode, totalFiles);
		
				if (!worker.getConductors()) {
					System.out.println("Failed to create sessions.  Terminating.");
					// A failure to create worker sessions, or to build either of these two tables,
					// ends the whole JVM with status 1.
					System.exit(1);
				}
		
				//increment progress bar
				this.updateTaskNumber(step++);
				
				//Process the SELECT vocs file definitions			
				dbimportLogger.info("Processing table :F.STANDARD.SELECTION");			
				if(worker.doWork(td, null, selectionListxx, true) == null){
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
				if(worker.doWork(pgColumn, new jTable(session, pgColumn), selectionListxx, true) == null){
					worker.reportError("F.PGM.FILE", "F_PGM_FILE", "Failed to create pgm table. Terminating.");
					System.exit(1);
				}
				
				//update sub tasks if GUI
				if(datas.GUI_Mode){
					_listener.setInfo(-1, 1, -1, 100, null, -1);
				}
		    	
				worker.closeSessions();
				
				// Both tables are removed from stdFiles after they are processed, so
				// setUpAndRunWorkers does not import them a second time.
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
		DBReportGenerator.INSTANCE.ReportingResultsprocess(DestDBConn, datas, elapsedTimeMillis, true);	
		
		if(datas.GUI_Mode){
			_listener.completed(elapsedTimeMillis);
		}
		// Get elapsed time in seconds
		long elapsedTimeSec = elapsedTimeMillis/1000L;
		// Split it into hours, minutes and seconds
		int sec = (int) elapsedTimeSec % 60;
		int minutes = (int) (elapsedTimeSec / 60L) % 60;
		int hours   = (int) (elapsedTimeSec / 60L / 60L);
		
		// Print results to console
		System.out.println("Finished Successfully Total time taken: "+hours+":Hrs "+ minutes +":Min "+sec+":Sec");
		}
}
