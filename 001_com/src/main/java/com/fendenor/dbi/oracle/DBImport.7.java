package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.common.constants.ConstantsTTY;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.reader.hash.voc.J4VocItem;
import java.io.BufferedWriter;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Class used for interaction with the Database.
 */
public class DBImport implements IDBMigrationListener, IDBImportActionListener,TAFJCommonLogging {


	

	/**
	 * Progress and errors go to this listener, which is this instance itself.
	 */
	private IDBMigrationListener _listener = this;
	/**
	 * Set when a cancel is requested; checked and reset before the VOC element is inserted.
	 */
	private boolean _canceled = false;

	protected Datas data = null;

	protected DBName dbname = new DBName();

	// Variables for formatting the TTY print
	
	protected static String LINE_SEP = TAFJSystem.getInstance()
			.getProperty("line.separator");
	/**
	 * Windows consoles get a plain text marker because the TTY marker may rely on terminal control
	 * sequences.
	 */
	protected final String msgDone = ConstantsOS.isWindows ? "[DONE ]" : ConstantsTTY.TTY_DONE;
	 
    
    /**
     * Counter for naming the z/OS LOB tablespaces P0T1, P0T2 and so on; it only increases, so each
     * LOB object created by this instance gets its own tablespace.
     */
    private int zOSLobCounter = 1;
  
    BufferedWriter outDDL = null;
    
    /**
     * Method used for creating the TAFJ Work Table 
     * 
     * @param connection Connection to the database
     */
    private void createTAFJWorkTable(T24JDBCConnection connection)
    {
        // In DDL mode nothing is executed against the database, so the helper table is skipped
        // entirely.
        if (!data.ddlMode)
        {    
//          Create TAFJ WORK Table
            printJustified(
                    "Creating TAFJ_WORK table ....",  false);
            String tempSt = connection.getDbSpecific().getTAFJWorkCreateTable() ;
            Statement stmt = null;
            // The table is created only if checkIfPopulated reports it absent, so repeated runs
            // leave an existing table untouched.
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
                        // The third argument set to 1 together with setError signals a failure to
                        // the GUI; a successful step instead sends 100 in the fourth argument.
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
        if (!data.ddlMode)
        {       
            // Copies every TAFJ_WORK row into a new TAFJ_WORK_DB2 table, then empties TAFJ_WORK
            // and commits; the copy must run before the delete or the rows are lost.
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
                     // Unlike the other helper tables, the statement is closed inside the try, and
                     // on failure closed again in the catch block.
                     stmt.execute(sql);
					 stmt.close();

					if (data.GUI_Mode) {
						// Success is signalled here and again after the DONE marker below, so the
						// GUI receives two progress updates for this step.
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
      // Console output for the TTY progress display; overridable by subclasses.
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

		// On z/OS the database and tablespace names are advanced first, and the database and
		// tablespace are created only when tables are being created for all files (sFile null,
		// empty or "ALL"); a single-file run reuses the existing ones.
		if ( datas.zOSMode)
		{
		  dbname.updateName();
		  if (datas.createTables && (datas.sFile==null || datas.sFile.length()==0 || datas.sFile.equalsIgnoreCase("ALL")) )
		  {
			  insertDDLCreateDatabase(connection, outDDL, dbname.getDBName());
			  insertDDLCreateTableSpace(connection, outDDL, dbname.getDBName(), dbname.getTSName());
		  }
		}
		
		// The statement is built after updateName so that on z/OS it targets the freshly advanced
		// database and tablespace name.
		String sql = jDBCSpecific.getCreateVOCStatment(dbname.getDBTSName());
		
		if (datas.zOSMode)
		{
			try {
				insertDDLSQL(connection, outDDL, sql,true, "TAFJ_VOC");
				
				// TAFJ_VOC_PK is a unique index on RECID, so a second VOC record with the same id
				// is rejected by the database.
				String indexSql = "CREATE UNIQUE INDEX TAFJ_VOC_PK ON TAFJ_VOC(RECID ASC) NOT PADDED USING STOGROUP "+ datas.sZOSStoGroup + " BUFFERPOOL " + datas.sZOSBUFFERPOOL;
				
				dbimportLogger.debug("SQL : {}", new Object[]{indexSql});
								
				insertDDLSQL(connection, outDDL, indexSql,true, "TAFJ_VOC");
				
		        if (datas.zOSWithLOBMode)
		        {
		            // The LOB tablespace must exist before the auxiliary table that is placed in
		            // it, and the auxiliary table before its index; keep these three statements in
		            // this order.
		            sql = "CREATE LOB TABLESPACE P0T" +zOSLobCounter+" IN "+dbname.getDBName()+" BUFFERPOOL " +datas.sZOSBUFFERPOOL+" CLOSE NO" ;
		            dbimportLogger.debug("SQL : {}", new Object[]{sql});

                    insertDDLCreateLOBSExplicitly(connection, this.outDDL, sql);

                    // The post-increment makes this auxiliary table use the same P0T tablespace
                    // just created above, then advances the counter so the next LOB object gets a
                    // new one, e.g. P0T1 here and P0T2 next.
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
                    // Any existing TAFJ_VOC is dropped first so the create below starts from an
                    // empty table; a failure here, such as the table not existing, is ignored.
                    Statement statement = null;
                    try
                    {
                        statement  = connection.createStatement();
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
                            // A failure to close is not caught locally; it reaches the outer
                            // handler and ends the process like a failed create.
                            statement.close();
                        }
                    }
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
                    // Without TAFJ_VOC the rest of the import cannot proceed, so the whole JVM is
                    // stopped with status 1.
                    System.exit(1);
                } 
		} // end zOSMode

        dbimportLogger.debug("Successfully created TAFJ_VOC inside the DB : {}" , new Object[]{msgDone});
		printOut(msgDone);
		// The VOC element is inserted only when actually running against the database (not when
		// only writing DDL) and the caller asked for it.
		if (!datas.ddlMode && putInVoc) 
		{
			dbimportLogger.info("Inserting VOC element inside TAFJ_VOC table ... ");
			printJustified("Inserting 'VOC' element into VOC ...",  false);
			// canWait may block while the run is paused; if a cancel arrived meanwhile, the
			// listener is told to exit and the flag is reset so it fires only once.
			canWait();
			if (_canceled) {
				_listener.exit();
				_canceled = false;
			}

			InsertVocItem(new J4VocItem("VOC"), null, "TAFJ_VOC", connection,
					true, false, datas, jDBCSpecific, false);
		}

		// In a DATABASE import the listener receives a step-reset progress update; in other
		// non-DDL runs it receives 100% instead.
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

	
	
}
