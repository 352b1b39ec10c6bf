package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.T24JDBCConnectionImpl;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.specific.DB2NameSpecific;
import com.fendenor.tafj.dataaccess.specific.DB2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import java.io.BufferedWriter;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class DBImport implements IDBMigrationListener,IDBImportActionListener, TAFJCommonLogging{

	protected Datas
		data = null;

	protected DBName
		dbname = new DBName();

	protected static String
		LINE_SEP = TAFJSystem.getInstance().getProperty("line.separator");

	private DB2NameSpecific DB2NAMESPECIFIC = new DB2NameSpecific();

	protected static boolean useBatchWrite = Boolean.parseBoolean(System.getProperty("useBatchWrite", "true"));
	
   	public void insertDDLSQL(Connection dbconnection,BufferedWriter out, String createSQL,boolean bdroptable,String ksTableName) throws SQLException{
		try{

			if (data.ddlMode){
				String line="";
				StringTokenizer tok=new StringTokenizer(createSQL);

				int l=0; 
				while (tok.hasMoreTokens()){
					// Every third token (the 1st, 4th, 7th...) is consumed only as a line break,
					// not written. The hasMoreTokens check then sees the same token again on the
					// next pass, so it is written one step later and no token is lost.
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

				// The existing table is dropped only when bdroptable is false.
				if (!bdroptable) dropTable(dbconnection,ksTableName);

				Statement createStmt=null;
				try{
					//Oracle Create Table Stmt.
					createStmt=dbconnection.createStatement();
					dbimportLogger.debug("Executing: {}",createSQL);
					if(createSQL.startsWith("CREATE TABLE")){
						dbimportLogger.info("Adding table into currentWork : {}",ksTableName );
						// The table is registered as current work before the CREATE runs and is
						// always released in the finally below, whether the statement succeeds or
						// throws.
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

		try{
			// This is a no-op outside zOS mode. In DDL mode the statement is written to the script
			// instead of being executed.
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
					// A failed LOB statement is logged and swallowed, and the import carries on.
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

			// The %s placeholders are filled in the order: database name, storage group, CCSID,
			// other options.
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

					// On failure the fallback first looks for a database of the default prefix
					// that still holds fewer than maxCountTableSpace tablespaces, and only if none
					// exists derives the next database number from the last one.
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

								// Keeps the last database name except its three-digit suffix and
								// appends the incremented suffix from getNewName.
								String newDatabaseName=newDatabaseName0.substring(0,newDatabaseName0.length()-3) +newDBName;
								dbStmt.execute(String.format(createSQLDB,newDatabaseName,data.sZOSStoGroup,data.sZOSCCSID,data.sZOSDatabaseOtherOptions)); //DATABASE T24DB
								dbconnection.commit();
							}
						}
					}
					catch (SQLException e2) {
						// Any failure in the fallback path ends the whole JVM with status 1 rather
						// than returning to the caller.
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

					// A tablespace failure is rolled back and swallowed, and not rethrown.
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


	class DBName{
		private String
			zOSDBNameDef = "T24DB",
			zOSTSNameDef = "T24TS";

		private String
			zOSDBName = "",
			zOSTSName = "";

		protected int indexTS = -1, indexDB = 0;

		protected int maxCountTableSpace = 25; // maximum tablespaces in a database on zOS side

		public DBName(){

		}

		/**
		 * Takes the last three characters as the number, so the name must end in three digits or
		 * parseInt throws. Example: "T24DB007" with bnew gives 8 and returns "008", sets indexDB
		 * to 8 and the DB name to the default plus "008". Numbers of 1000 or more come back
		 * unpadded and longer than three digits.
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
		 * Advances the tablespace counter and rolls over to a new database after
		 * maxCountTableSpace tablespaces. Example: with indexTS at 24 and the default 25, indexTS
		 * resets to 0, indexDB goes up by one and true is returned so the caller creates the
		 * database. Outside zOS mode nothing changes and false is returned.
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
		 * Left-pads to three digits, so 7 becomes "007" and 42 becomes "042". Values of 1000 or
		 * more are returned unpadded.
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

		public String getDBTSName(){
			return zOSDBName+"."+zOSTSName;
		} 
	}//DBName

	/**
	 * Only a schema whose text up to the first dot starts with "F" changes the name. "F." gives no
	 * owner prefix, and "FABC.X" gives "ABC." as the prefix. D_ tables, schemas without a dot and
	 * other schemas return the table name unchanged.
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

		// These two tables keep their name unquoted. All others are wrapped in double quotes after
		// the owner prefix.
		if (TableName.equals("F_PGM_FILE") || TableName.equals("F_STANDARD_SELECTION")){
			newTableName=ownerPrefix + TableName;
		}else{
			newTableName = ownerPrefix+'"'+TableName+ '"';
		}

		return newTableName;
	}

	//Special function for files in UD. Use Orclfilename from Rec ID instead of T24 Filename
	private String getOrclFilenameFromrecId(String recId){
		String s=null;
		s=recId.replace(".", "_");
		s=s.replace("&","");
		s=s.replace("%","");
		s=s.replace("-","_");
		return s;
	}

	private void populateUDExceptionList(){
		data.sUDExceptionList = new ArrayList<String>();
		// Entries are split on ';' and trimmed. The list is always non-empty after split, so
		// bUDExceptions is always set to true here.
		String[] sUDEx = TAFJSystem.getInstance().getProperty("temn.tafj.runtime.ud.exception.list", "F.DL.DATA;DW.EXPORT;&HOLD&;&COMO&").split(";");
		for(String str: sUDEx){
			data.sUDExceptionList.add(str.trim());
		}
		if(data.sUDExceptionList.size() >0){
			data.bUDExceptions = true;
		}
		dbimportLogger.info("Exception UD list : " + data.sUDExceptionList);
	}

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
			
			// On DB2 the table is reorganised after the NOT NULL change and before the unique
			// constraint is added. A REORG failure is only logged, and the constraint step still
			// runs.
			if(dbSpecific instanceof DB2Specific){
				dbimportLogger.debug("DB2Specific performing REORG on table TAFJ_VOC...");
				CallableStatement reorgStmt = null;
				try{
					int a=0;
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
	 * With commit_frequency true, this counts the call and commits only on every
	 * nCommitFrequency-th one, and never when the frequency is zero or negative. With it false, it
	 * commits right away and does not open a new transaction. The returned count must be passed
	 * back in on the next call.
	 */
	protected static int commit(boolean commit_frequency, int nCount, Datas data, IDataAccessConductor da, jVar obj) throws SQLException{
		try {
			if (commit_frequency){
				if (data.nCommitFrequency<=0) return nCount;

				nCount++;
				if (nCount%data.nCommitFrequency != 0) return nCount;
			}
			
			// Pending batched rows are flushed before TRANSEND so they belong to the transaction
			// being ended.
			if(useBatchWrite(obj)) {
				((PreparedStatement)((T24JDBCConnectionImpl)da.getConnection()).getBatchWritePreparedStatement()).executeBatch();
				}
			
			da.getSession().getDB().TRANSEND(null, 1);

			// A new transaction is opened only in frequency mode, because more rows will follow in
			// it.
			if (commit_frequency) da.getSession().getDB().TRANSTART(null, null, 1);
			
		} catch (SQLException e) {
			dbimportLogger.error("Exception in commit: "+e.getMessage());
			throw e;
		}

		return nCount;
	}

	/**
	 * jSession picks up its connection from the global TAFJ properties at construction time. The
	 * target session is therefore built while the target settings are set, and in mode 1 the
	 * source settings are set before the source session is built. In any other mode both sessions
	 * connect to the target database. It is synchronized because these properties are shared
	 * process-wide.
	 */
	protected static synchronized ConductorObjects getConductors(Datas data, int mode) throws SQLException{
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.driver", data.targetDBData.JDBCDriverDB.Driver);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.url", data.targetDBData.sURLDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.username", data.targetDBData.sUserDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.password", data.targetDBData.sPasswordDB);
		jSession targetDB=new jSession();
		if (mode==1){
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

		ConductorObjects co=new ConductorObjects(sourceDB, targetDB, sourceDA, targetDA);
		return co;
	}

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
	 * Batching applies only when the global switch is on and the table is not a two-column CLOB or
	 * BLOB type.
	 */
	public static boolean useBatchWrite(jVar obj){		
		TableType tableType = obj.getFileDescriptor().getTableDescItem().getType();
		return (useBatchWrite &&
				(tableType != TableType.TWO_COLUMN_CLOB && tableType != TableType.TWO_COLUMN_BLOB));
	}

}
