/*
 * Copies a database from Oracle into H2 and then builds views on the H2 side. main starts doIt on
 * its own thread. doIt connects to both databases and makes sure the H2 stored function aliases
 * exist. It then copies TAFJ_VOC row by row and queues one Table for each data and dictionary file
 * name listed there. A pool of OracleToH2Worker threads, each with its own connections, drains
 * that queue through the synchronized done, while doIt polls until the queue is empty and every
 * worker has ended. Progress is shared through nGlobalCount, nTotalTables and the status fields,
 * which are printed to the console or rendered as HTML by getstatus.
 */
package com.fendenor.dbi.migration;

import com.fendenor.dbi.oracle.DBDatabases;
import com.fendenor.dbi.oracle.DBImport;
import com.fendenor.dbi.oracle.Datas;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.dynArray.CharArray;
import com.fendenor.tafj.common.jParser;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.util.Util;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCSpecificFactory;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.dataaccess.view.ViewCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.xdb.XMLType;

public class OracleToH2 implements IDBMigrationListener, Runnable
{
	/**
	 * Master connections, used for the alias setup, the VOC copy and migrateTable; each worker
	 * opens its own pair instead.
	 */
	Connection Oracle = null;
	Connection H2		 = null;

	/**
	 * Number of queued tables not yet handed out: raised once per queued name in doIt and lowered
	 * in done, so nTotalTables minus this value counts the tables already started.
	 */
	int nGlobalCount = 0;
	/**
	 * Row count of TAFJ_VOC in Oracle, used only in migrateTable's console progress line.
	 */
	int nVocTotal = 0;
		
	/**
	 * Set by done on the first poll that finds the queue empty; every worker loop ends once it
	 * reads true.
	 */
	boolean _completed = false;	
		
	
	/**
	 * Filled by doIt before any worker starts and polled only inside done.
	 */
	ConcurrentLinkedQueue<Table> tables = new ConcurrentLinkedQueue<Table>();
	ArrayList<OracleToH2Worker> threadPool = new ArrayList<OracleToH2Worker>();
	
	/**
	 * Defaults that the constructor replaces with the configured property values.
	 */
	protected String oracle_url = "jdbc:oracle:thin:@localhost:1521:EXAMPLEDB";
	protected String oracle_user = "t24_test";
	protected String oracle_password = "<password>";
	
	protected String h2_url = "jdbc:h2:~/EXAMPLE_H2;DB_CLOSE_ON_EXIT=FALSE"; 
	protected String h2_user = "t24";
	protected String h2_password = "<password>";
	
	private int nTotalTables =0;	
	/**
	 * Number of workers to start; stays 4 when the property is absent or not an integer.
	 */
	protected int nbThreads = 4;
	
	/**
	 * Reset by doIt; if it is true after the workers end, doIt reports STOPPED and skips the
	 * views.
	 */
	boolean _bStopping = false;
	
	/**
	 * Name of the latest view reported through setInfo, shown by getstatus during view processing.
	 */
	private String sCurrentView = null;
	private int nTotalViews = 0;
	public enum Status {
		INFO, WARNING, ERROR, COMPLETED, STOPPED;
	}

	protected String statusMessage = null;	
	private Status currentStatus = Status.INFO;
	/**
	 * Set by the -web argument; it decides whether setStatus prints messages or stores them for
	 * getstatus.
	 */
	private static boolean doWeb = false;
	
	/**
	 * Private, so instances come only from main; the properties are read here before main scans
	 * its arguments.
	 */
	private OracleToH2()
	{
		oracle_url = TAFJSystem.getInstance().getProperty("temn.tafj.conversion.oracle.url");
		oracle_user = TAFJSystem.getInstance().getProperty("temn.tafj.conversion.oracle.user");
		oracle_password = TAFJSystem.getInstance().getProperty("temn.tafj.conversion.oracle.password");
		h2_url = TAFJSystem.getInstance().getProperty("temn.tafj.conversion.h2.url");
		h2_user = TAFJSystem.getInstance().getProperty("temn.tafj.conversion.h2.user");
		h2_password = TAFJSystem.getInstance().getProperty("temn.tafj.conversion.h2.password");
		try
		{
			nbThreads = Integer.parseInt(TAFJSystem.getInstance().getProperty("temn.tafj.conversion.nbthreads"));
		}
		catch(Exception e)
		{
			nbThreads = 4;
		}
		
	}

	public static void main(String args[])
	{
		try
		{
			TAFJSystem.init(args, "OracleToH2");
			OracleToH2 h = new OracleToH2();
			for(String s : args)
				if(s.equalsIgnoreCase("-web"))
					doWeb = true;

			// In web mode nothing is started beyond printing the error.
			if(doWeb)
				System.err.println("[ERROR] Web version not available in this release.");
			else
				new Thread(h).start();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Maps the one-letter storage codes kept in the VOC ISBLOB column to read modes.
	 * equals(String) compares against the letter, so callers pass the raw code. readRecord handles
	 * only X, C and B, and any other letter makes it throw.
	 */
	private enum TableType
	{
		TWO_COLUMN_XML("X","XML"),
		TWO_COLUMN_CLOB("C","CLOB"),
		TWO_COLUMN_BLOB("B","BLOB"),
		THREE_COLUMN("S","STRING"),
		MULTI_COLUMN_ALL("M","MULTIPLE"),
		TWO_COLUMN_VARCHAR("T","TEXT"),
		DIRECTORY("D","DIRECTORY");
		
		private String _sType = "";
		private String _sDescription = "";
		
		TableType(String sType, String sDescription) {_sType=sType; _sDescription=sDescription;}
		public String toString(){ return _sType; }
		public String getDescription(){ return _sDescription; }
		public boolean equals(String s) { return _sType.equals(s);}
		
	}
	
	/**
	 * Builds an HTML status fragment. COMPLETED returns only the headline. During view processing
	 * it shows the current view and the count. Otherwise it adds one line per worker, or blank
	 * lines before workers exist, then a percent and a progress bar. Example: nTotalTables 200 and
	 * nGlobalCount 50 give (200-50)*100/200 = 75%.
	 */
	protected String getstatus()
	{
		String status = "";	
		status += currentStatus.toString() + ":";
		status +=  "<strong>" + (statusMessage != null ? statusMessage : "") + "</strong><br>";
		
		if(currentStatus==Status.COMPLETED)
			return status;
		
		status+= "<div style=\"left: 10px;\" align='left'><br>";
		if(statusMessage != null && statusMessage.equals("Processing Views....") )
		{
			status +="<br><br>";
			status+="  Processing : " + sCurrentView + " (Total : " + nTotalViews + ")";
			return status;
		}
		else
		{
			if(threadPool.size()==0)
				for(int i=0;i<nbThreads;i++)
					status+="<br>";
			else
				for(OracleToH2Worker t : threadPool)
				{
					status += t.getStatus() + "<br>";
				}
		}
		status+="<br></div>";
		
		int p=0;
		// nTotalTables stays 0 until the VOC has been read, and this guard avoids dividing by it.
		if(nTotalTables>0)
			p=(nTotalTables-nGlobalCount)*100 / nTotalTables ;
		
		status+="<strong>Progress: "+p+" % done.</strong>";
		status+="<br><br><progress max='"+nTotalTables+"' value='"+(nTotalTables-nGlobalCount)+"' style='width:90%'/>";
			

		return status;
	}
	
	
	/**
	 * Console mode only prints; web mode only stores the pair for getstatus.
	 */
	protected void setStatus(Status s, String statusMsg)
	{
		if(!doWeb)
			System.out.println("["+s+"] - "+statusMsg);
		else
		{
			currentStatus = s;
			statusMessage = statusMsg;
		}
	}
	
	/**
	 * Runs the alias script from dbscripts/h2 under the home directory. Lines are trimmed and
	 * joined with spaces. A line that is "/" or blank ends a statement, which loses one trailing
	 * semicolon. The alias last named in a CREATE ALIAS line is dropped, with errors ignored, so
	 * the statement can be re-run. A failing statement aborts the script inside a new Exception.
	 * Text after the last terminator is never executed.
	 */
	private void createH2Aliasses()  throws Exception
	{
		setStatus(Status.INFO, "Preparing H2 Database ...");
		
		
		boolean bDebug = false;
		File H2_DIR = new File(TAFJSystem.findHome(), "dbscripts"+File.separator+"h2");

		
        BufferedReader reader = null;
		File scriptFile = null;
		if(bDebug)
			scriptFile = new File(H2_DIR,"/javafunctions_single_h2.sql");		
		else
			scriptFile = new File(H2_DIR,"/javafunctions_h2.sql");
        if (!scriptFile.exists() || !scriptFile.canRead()) 
          throw new  Exception("The file "+scriptFile.getCanonicalPath()+" is missing or not readable." );
        
		try 
		{
			reader = new BufferedReader(new FileReader(scriptFile));
			String line = null;
			String func = null;
			StringBuilder buffer = new StringBuilder();
			Statement st = null;
			while ((line = reader.readLine()) != null)
			{
				String s = line.trim();
				// A "/" or empty line ends the statement collected so far
				if(s.equals("/") || s.equals(""))
				{
					if(buffer.length()>0)
					{
						String sql = buffer.toString().trim();
						if(sql.endsWith(";"))
							sql = sql.substring(0,sql.length()-1);

						try
						{
							st = H2.createStatement();
							st.execute("DROP ALIAS "+func);
						} catch(Exception e){}
						finally
						{
							st.close();
						}
						try
						{
							System.out.println("Creating  : "+func);
							st = H2.createStatement();
							st.execute(sql);
						}catch(Exception e)
						{
							throw(e);
						}
						finally
						{
							st.close();
						}
						buffer = new StringBuilder();
					}
				}
				else
				{
					// Example: "CREATE ALIAS foo FOR ..." sets func to "foo"; without " FOR " the
					// rest of the line is used.
					if(s.startsWith("CREATE ALIAS "))
					{
						int pos = s.indexOf(" FOR ");
						if(pos>0)
							func = s.substring("CREATE ALIAS ".length(), pos);
						else
							func = s.substring("CREATE ALIAS ".length());

					} 
					buffer.append(s).append(" ");
				}
			}
		} 
		catch (Exception e)
		{
				throw new Exception(e);
		} 
		finally
		{
			if (reader != null) 
			{
				reader.close();
			}
		}
		
	}
	
	private String checkH2()
	{
		return checkH2(true);
	}
	/**
	 * Probes for the extractValueJS alias by dropping it. If the drop fails, the script runs and
	 * the check repeats once with recreation off, so it cannot recurse further. Returns null on
	 * success, or a message with HTML markup.
	 */
	private String checkH2(boolean bRecreateAliass)
	{
		String sMsg = null;
		Statement st = null;
		try
		{
			st = H2.createStatement();
			st.execute("DROP ALIAS extractValueJS");
		}catch(SQLException e)
		{
			try
			{
				if(bRecreateAliass)
				{
					createH2Aliasses();
					return checkH2(false);
				}
				else
				{
					sMsg = "H2 Database do not have the necessary stored Functions loaded. Please make sure that TAFJFunctions.jar is in the classpath of H2.<br>"+e.getMessage();
					return sMsg;
				}
			}
			catch(Exception e2)
			{
				sMsg = "H2 Database do not have the necessary stored Functions loaded. Please make sure that TAFJFunctions.jar is in the classpath of H2.<br>"+e.getMessage();
				return sMsg;
			}
		}
		finally
		{
			try{st.close();}catch(SQLException e){e.getErrorCode();e.printStackTrace();}
		}
		
		// The probe removed the alias, so it is created again here.
		String sql = "CREATE ALIAS extractValueJS FOR \"com.fendenor.dbi.storedfunctions.BasicFunctions.extractValueJS\"";
		
		try
		{
			st = H2.createStatement();
			st.execute(sql);
		} catch(Exception e)
		{
			try
			{
				sMsg = "H2 Database do not have the necessary stored Functions loaded. Please make sure that TAFJFunctions.jar is in the classpath of H2.";
				st.close();
			} 
			catch(SQLException ex){ ex.printStackTrace(); }
		}
		finally
		{
			try
			{
				st.close();
			} 
			catch(SQLException e){ e.printStackTrace(); }
		}
		return sMsg;
	}
	
	/**
	 * Runs the migration in order: connect, check the aliases, copy the VOC and fill the queue,
	 * start workers, wait, close the worker connections, then build views. Counters and flags are
	 * reset first so a repeated call starts from zero.
	 */
	public void doIt() throws Exception
	{
		nGlobalCount = 0;
		nTotalTables = 0;
		_completed = false;
		nVocTotal     = 0;
		
		_bStopping = false;
		
		// Always true, so the copy phase always runs before the views.
		boolean bDebug = true;
		
		if(bDebug)
		{
			setStatus(Status.INFO, "Connecting to Databases....");
			Oracle  = connect("oracle",oracle_url, oracle_user, oracle_password);
			H2      = connect("h2",h2_url, h2_user, h2_password);
		
			String sErrorMsg = checkH2();
			if(sErrorMsg!=null)
			{
				setStatus(Status.ERROR, sErrorMsg);
				return;
			}
			
			// Each insert then commits on its own.
			H2.setAutoCommit(true);

			

			setStatus(Status.INFO, "Processing VOC....");
			Statement xmlvoc = Oracle.createStatement();
					
			ResultSet vocResult = null;
			
			try
			{
				vocResult = xmlvoc.executeQuery("SELECT COUNT(RECID) FROM " + "TAFJ_VOC");
				vocResult.next();
			}
			catch(SQLException e)
			{
				// without the VOC there is nothing to copy
				setStatus(Status.ERROR, e.getMessage());
				return;
			}
			nVocTotal = vocResult.getInt(1);
					
			vocResult.close();
			vocResult = xmlvoc.executeQuery("SELECT RECID, XMLRECORD ,ORCLFILENAME ,ORCLDICTNAME , ISBLOB, ISRIGHTJUSTIFIED from " + "TAFJ_VOC");
			// The target has more columns than the insert fills, and those stay null; if the table
			// already exists, the create fails and the error is ignored, so rows are added to the
			// existing table.
			String vocSQL = "CREATE TABLE TAFJ_VOC (RECID VARCHAR(255) NOT NULL PRIMARY KEY, XMLRECORD LONGVARCHAR, ORCLFILENAME VARCHAR(300), ORCLDICTNAME VARCHAR(300), ISBLOB VARCHAR(1), ISRIGHTJUSTIFIED VARCHAR(1), ISREADONLY VARCHAR(1), ASSOCIATED VARCHAR(70), PDATEALIAS VARCHAR(70), OTHERATTRIBUTES VARCHAR(4000), TABLEID INT)";
			
			try{	H2.createStatement().execute(vocSQL);}catch(Exception e){}
			
			String sql = "INSERT INTO TAFJ_VOC (RECID, XMLRECORD, ORCLFILENAME, ORCLDICTNAME, ISBLOB, ISRIGHTJUSTIFIED) VALUES (?,?,?,?,?,?)";
			PreparedStatement ps2 = H2.prepareStatement(sql);
			int count = 0;
			
					
			// Each record is read as CLOB. A null ISBLOB counts as C. Rows other than directories
			// are stored with ISBLOB 'T'; directories keep 'D' and get the file name "./" plus
			// RECID. Failed inserts, such as duplicate keys, are ignored. Each non-null file name
			// and dictionary name is queued, dictionaries always as C, so a row with both adds 2
			// to nGlobalCount.
			while(vocResult.next())
			{
				String rec = vocResult.getString(1);
				ps2.setString(1, rec);
				ps2.setString(2, readRecord(vocResult, "C"));
				String filename = vocResult.getString(3);
				String dictname = vocResult.getString(4);
				String isBlob = vocResult.getString(5);
				if(isBlob==null)
					isBlob = "C";

				if(!isBlob.equals("D"))
					ps2.setString(5, "T");
				else
				{
					ps2.setString(5, "D");
					filename = "./"+rec;
				}
				ps2.setString(3, filename);
				ps2.setString(4, dictname);
				ps2.setString(6, vocResult.getString(6));
							
				try
				{
					ps2.executeUpdate();
				}
				catch(Exception e){}
							
				if(filename!=null)
				{
					nGlobalCount++;
					tables.add(new Table(filename, isBlob));
				}
				if(dictname!=null)
				{
					nGlobalCount++;
					tables.add(new Table(dictname, "C"));				
				}
			}	
			
			// Fixed here as the denominator for getstatus progress.
			nTotalTables = nGlobalCount;

			
					
			
			setStatus(Status.INFO, "Starting Conversion....");

			// Each worker opens its connections in its constructor, on this thread; after start,
			// it fetches work through done.
			for(int i=0;i<nbThreads;i++)
			{
				OracleToH2Worker worker = new OracleToH2Worker(this);
				worker.setName("Thread "+(i+1));
				threadPool.add(worker);
				worker.start();
			}
					
			setStatus(Status.INFO, "Converting....");
			
			// An empty queue means every table has been handed out, not that all are finished; the
			// status line is refreshed every 5 seconds.
			while(! tables.isEmpty())
			{
				try
				{
					Thread.sleep(5000);
					if(!doWeb)
						setStatus(Status.INFO, tables.size()+" tables remaining.");
				}catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
					
			boolean bRunning = false;
			if(!doWeb)
				setStatus(Status.INFO, "Finishing ...");
			// Loops until no worker is alive, checking once a second.
			while(!bRunning)
			{
				try
				{
					Thread.sleep(1000);
				} catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				bRunning = true;
				for(OracleToH2Worker worker : threadPool)
				{
					if(worker.isAlive())
					{
						bRunning = false;
						break;
					}
				}
			}
			
			setStatus(Status.INFO, "Closing connections ....");
			// Connections are closed only after every thread has ended, so no worker is still
			// using them.
			for(OracleToH2Worker worker : threadPool)
			{
				worker.closeConnections();
			}
			threadPool.clear();

			
			if(_bStopping)
			{
				setStatus(Status.STOPPED, "Stopped.");
				return;
			}
		}
		
		setStatus(Status.INFO, "Processing Views....");
		
		// Views are built on H2 through the data access layer with a fresh session. The global VOC
		// is replaced first, and this object is the listener that receives setInfo.
		jSession session = new jSession();
		IDataAccessConductor idac = new JDBCDataAccessConductor("org.h2.Driver", h2_url, false, h2_user, h2_password, session);
		T24JDBCConnection con = idac.getConnection();
		DBImport.VOC = new Voc(session);
		JDBCSpecific conductor = JDBCSpecificFactory.INSTANCE.getJDBCSpecific(session,DBDatabases.H2.Driver);
		ViewCreator creator = new ViewCreator(session, null, con, conductor, this);
		// Read as a boolean that defaults to false and passed as the async argument.
		boolean async = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.oracle.use.xml.binary", false);
		creator.createViews(null, null, true, true, DBImport.VOC, async);
		
		setStatus(Status.COMPLETED, "Completed !");
		
	}
	
	// Hands the next queued table to the worker; flags completion once the queue is empty
	protected synchronized void done(OracleToH2Worker worker, int recordCount)
	{
		Table table = tables.poll();
		
		// The worker keeps its previous table name, but its loop stops because isCompleted now
		// returns true.
		if(table==null)
			_completed=true;
		else
		{
			worker.setTableNameAndType(table.Name, table.Type);
			// Counts down when a table is handed out, not when it finishes.
			nGlobalCount--;
		}
	}
	
	protected boolean isCompleted()
	{
		return _completed;
	}

	/**
	 * Copies one table over the master connections. It returns 0 if the H2 create fails, with
	 * 42101 being H2's code for an existing table, or if either Oracle query fails. Otherwise it
	 * inserts row by row and prints progress every 1000 rows. Example: total 5000 at count 2000
	 * prints 40%.
	 */
	private int migrateTable(String tableName, String tableType) throws SQLException
	{
		if(tableName == null)
			return 0;
		
		int count=0;
		String createH2 = "CREATE TABLE \"" + tableName +"\" (RECID VARCHAR(255) NOT NULL PRIMARY KEY, XMLRECORD LONGVARCHAR)";

		try
		{
			Statement createStatement = H2.createStatement();
			createStatement.execute(createH2);
		}
		catch(SQLException e)
		{
			if(e.getErrorCode()==42101)
				return 0;
			else
				System.err.println(e.getMessage());
			return 0;
		}
		
		Statement      xmlOracle = Oracle.createStatement();
		ResultSet countOracle = null;
		
		try
		{
			countOracle = xmlOracle.executeQuery("SELECT COUNT(RECID) FROM " + tableName);
			countOracle.next();
		}
		catch(SQLException e)
		{				
			return 0;
		}
		
		int total = countOracle.getInt(1);
		countOracle.close();
		ResultSet result = null;
		try
		{
			result = xmlOracle.executeQuery("SELECT RECID, XMLRECORD FROM " + tableName);					
		}
		catch(SQLException e)
		{
			return 0;
		}
		
		String sql = "INSERT INTO \"" + tableName +"\" (RECID, XMLRECORD) VALUES (?,?)";
		PreparedStatement ps = H2.prepareStatement(sql);
		while(result.next())
		{		
			ps.setString(1, result.getString(1));
			ps.setString(2, readRecord(result, tableType));
			ps.executeUpdate();
			count++;				
			if((count%1000)==0)
			{
				int p=(count*100)/total;
				
				System.out.print("["+nGlobalCount+"/"+nVocTotal+"] - Processing : "+tableName+" ("+total+") : "+p+"%                  \r");	
			}
					
		}
		
		ps.close();
		result.close();
		
		return count;
	}	
	
				
	/**
	 * Reads the XMLRECORD column of the current row by type code. X comes through XMLType and
	 * jParser.parse, C as CLOB characters, and B as BLOB bytes converted by Util.toCharArrayPick.
	 * A null column yields an empty string.
	 */
	protected String readRecord(ResultSet rs, String type) throws SQLException
	{
		if(TableType.TWO_COLUMN_XML.equals(type))
		{
			XMLType xmlType = (XMLType) rs.getObject("XMLRECORD");
			if(xmlType==null)
				return "";
			else
			{
				char[] chars = xmlType.getStringVal().toCharArray();
				CharArray record = new CharArray(chars);
				
				return jParser.parse(record.getInternal(), record.getOffset(), record.length()).toString();
				
			}						
		
		}		
		else if(TableType.TWO_COLUMN_CLOB.equals(type))
		{
			CLOB clob = (CLOB) rs.getClob("XMLRECORD");
			if(clob==null)
				return "";
			// CLOB positions start at 1, so the whole value is read from position 1 for its full
			// length.
			char[] ccClob = new char[(int) clob.length()];
			clob.getChars(1, ccClob.length, ccClob);
			return new String(ccClob);
		}
		else if(TableType.TWO_COLUMN_BLOB.equals(type))
		{
			BLOB blob = (BLOB) rs.getBlob("XMLRECORD");
			if(blob==null)
				return "";
			byte[] bcBlob = new byte[(int) blob.length()];
			blob.getBytes(1, bcBlob.length, bcBlob);
			
			
			
			return new String(Util.toCharArrayPick(bcBlob));
		}
		else
		{
			throw new SQLException("Unable to read record.");
		}
		
	}
	
	/**
	 * Loads the driver class by name before connecting; a type other than "oracle" or "h2" returns
	 * null.
	 */
	protected Connection connect(String sType, String url, String user, String password) throws Exception
	{
		String driver = null;
		if(sType.equals("oracle")) driver = "oracle.jdbc.driver.OracleDriver";
		else if(sType.equals("h2")) driver = "org.h2.Driver";
		else return null;
		Class.forName(driver);
		return DriverManager.getConnection(url, user, password);
	}

	
	public void setTasks(boolean xmlViews, boolean manyToOne, boolean oneToOne){}

	/**
	 * Counts each callback with a non-null table name, so nTotalViews counts callbacks rather than
	 * distinct views.
	 */
	@Override
	public void setInfo(int taskNo, int totalRows,
			int totalErrorRows, int taskProgress, String currentTabel,
			int tabelProgression)
	{
		if(currentTabel!=null)
		{
			sCurrentView = currentTabel;
			nTotalViews++;
		}
	}

	@Override
	public void setError(String errorRow, String errTabel, String errDes, String errorCode, String errTime)
	{}

	@Override
	public void completed(long l){}

	@Override
	public void exit(){}

	public void setActionListener(IDBMigrationListener actionlistener)
	{}

	public Datas getData() {return null;}

	@Override
	public void cancel(){}

	@Override
	public void pause(){}

	@Override
	public void resume(){}

	/**
	 * Queue entry holding a table name and the type code used by readRecord.
	 */
	private class Table
	{
		private final String Name;
		private final String Type;
		
		private Table(String name, String type)
		{ Name=name; Type=type;}
	}

	/**
	 * Any exception from doIt becomes an ERROR status with its message, plus a stack trace.
	 */
	@Override
	public void run()
	{
		try{
			doIt();
		} catch(Exception e) {
			setStatus(Status.ERROR, e.getMessage());
			e.printStackTrace();
		}
	}


}
