/*
 * Copies a set of records, given as a map of keys, from a source data-access conductor to a
 * destination one on a worker thread, and returns the status, table name, elapsed time and any
 * error messages. call() first runs init() to get new source and destination sessions and
 * conductors. It then opens the same file name on both sides, may switch the destination to batch
 * writes and open a transaction, and reads each key from the source and writes it to the
 * destination. Records that are written are committed through DBImport.commit and removed from the
 * shared map. The finally block empties the map and shuts down both sessions, whatever the
 * outcome.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.dbi.oracle.DBImport.ConductorObjects;
import com.fendenor.dbi.oracle.DBImportInsertResult.InsertStatus;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.logging.TAFJCommonLogging;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class DBImportInsertWorker implements Callable<DBImportInsertResult>, TAFJCommonLogging {
	
	/**
	 * Keys still to copy, mapped to their key values; written entries are removed as the loop
	 * goes, and the whole map is cleared at the end, so any caller holding this map sees it
	 * emptied.
	 */
	private ConcurrentHashMap<String, jVar> work;
	private String j4FileName;
	private Datas data;	
	/**
	 * Sessions and conductors start null and are assigned only by init(); call() nulls them again
	 * in its finally block.
	 */
	private jSession srcSession = null;
	private jSession destSession = null;
	private IDataAccessConductor srcDA = null;
	private IDataAccessConductor destDA = null;
	private int threadNumber = 0;
	private String tableName;

	public DBImportInsertWorker(int thread, String j4FileName, String tableName, ConcurrentHashMap<String, jVar> work, Datas data) {
		
		this.j4FileName = j4FileName;
		this.work = work;
		this.data = data;
		this.threadNumber = thread;
		this.tableName = tableName;
	}

	@Override
	public DBImportInsertResult call () throws Exception {
		
		// Must run before anything else, because every later step uses the conductors it assigns;
		// an SQLException there is logged and rethrown, so call() fails before any file is opened.
		init();

		jVar dynarray = jVarFactory.get();
		jVar opt = jVarFactory.get();
		jVar iMode = jVarFactory.get();
		jVar filename = jVarFactory.get(j4FileName);
		jVar src_file = jVarFactory.get();
		jVar dest_file = jVarFactory.get();
		List<String>errors =  new ArrayList<String>();

		long start = System.currentTimeMillis();

		String msg = String.format("\t Parallel inserting Table %s with thread number %s", tableName, threadNumber);
		dbimportLogger.info(msg);
		
		// Taken before the loop because written rows are removed from work; it counts keys handed
		// in, not rows written, so 100 keys with 3 write errors are reported as 100 records and 3
		// errors.
		int rowNumber = work.size();
		
		try {
			
			// A nonzero return means the open failed; the result carries 0 elapsed time, and the
			// finally block still shuts both sessions down.
			if ( srcDA.open(iMode, filename, src_file, opt) !=0 ) {
				String message = "Error opening file in source connection:"+ j4FileName;
				return new DBImportInsertResult(InsertStatus.ERROR, tableName, 0L, Arrays.asList(new String[] {message}));
			}

			if (destDA.open(iMode, filename, dest_file, opt)!=0) {
				String message = "Error opening file in destination connection:"+ j4FileName;
			
				return new DBImportInsertResult(InsertStatus.ERROR, tableName, 0L, Arrays.asList(new String[] {message}));
			}
				
			// Batch writing is flagged both on the table descriptor here and on the connection
			// below; the connection flag is reset in the finally block.
			if(DBImport.useBatchWrite(dest_file)){
				dest_file.getFileDescriptor().getTableDescItem().setBatchWrite("1");
			} 

		  	// START Transaction
			if( data.nCommitFrequency > 0) 
				if(!destDA.getSession().getDB().getConductor().isTransactionStarted()){
					// A transaction is opened only when a commit frequency is set and none is
					// already running on the destination.
					String sError = null;
					destDA.getSession().getDB().TRANSTART(null,sError, 1);
				}

			int numRec = 0;			 
			
			if(DBImport.useBatchWrite(dest_file)){
				destDA.getConnection().setBatchUpdateMode(true);
			}
			
			
		  	// Removing entries while iterating is allowed on a ConcurrentHashMap, whose iterator
		  	// does not throw ConcurrentModificationException.
		  	for (Map.Entry<String, jVar> entry : work.entrySet()) {
		  		
		  		jVar insertKey = entry.getValue();
		  		// Clearing the buffer first keeps the previous record's data from surviving into
		  		// this read.
		  		dynarray.set("");
		  		
		  		int status;

		  		// A failed read is only logged; it is not added to errors, so it does not turn the
		  		// result into ERROR.
		  		if((status=srcDA.read(dynarray, src_file, insertKey, opt))==0) {
		  			 
		  			// run type 1 writes the record as read, run type 2 transforms it first
		  			if(DBImportWorker.runType == DBImportWorker.RUNTYPE_DBIMPORT) {
		  				status = destDA.write(dynarray, dest_file, insertKey, opt, 0);
		  			} else if(DBImportWorker.runType == DBImportWorker.RUNTYPE_DBUPDATE) {
		  				
		  				jVar dynarray2 = DBImportWorker.transformData(dynarray);
		  	    		status = destDA.write(dynarray2, dest_file, insertKey, opt, 0);
		  				
		  			}

		  			if(status == 0) {
		  				//Commit in several points of your process
			  			numRec = DBImport.commit(true, numRec,data,destDA, dest_file);
		  				work.remove(entry.getKey());
		  			} else {
		  				String message = String.format("Error writing %s on table %s", insertKey.toString(), tableName);
		  				errors.add(message);
		  				dbimportLogger.error(message);
		  			}
		  			
		  		} else {
		  			dbimportLogger.error(String.format("Error reading %s from %s", insertKey.toString(), tableName));
		  		}

			}
		  	//End of loop
		  	DBImport.commit(false, numRec,data,destDA, dest_file);

		} catch (RuntimeException e) {
			// Only unchecked exceptions become an ERROR result here; checked exceptions propagate
			// to the caller, and the finally block runs in both cases.
			return new DBImportInsertResult(InsertStatus.ERROR, tableName, System.currentTimeMillis() - start, Arrays.asList(new String[] {"Failed in DBImportInsertWorker : "+e.getMessage()}));
		} finally {
			 work.clear();
			 destDA.getConnection().setBatchUpdateMode(false);
	     	 srcSession.shutDown();	     	 
	     	 destSession.shutDown();
	     	 srcSession=null;
	     	 destSession=null;
	     	 srcDA=null;
	     	 destDA=null;
		}
		
		long elapsedTime = System.currentTimeMillis()-start;

		// Elapsed milliseconds are divided as integers, so 2500 ms is reported as 2 seconds.
		msg = String.format("\t Parallel insert of Table %s with thread number %s finished with %s records and %s errors in %s seconds.", tableName, threadNumber, rowNumber, errors.size(), elapsedTime/1000);
		DBImportWorker.printToConsole(msg);
		dbimportLogger.info(msg);
		
		if(errors.size()==0) {
			return new DBImportInsertResult(InsertStatus.WORKED, tableName, elapsedTime);
		} else {
			return new DBImportInsertResult(InsertStatus.ERROR, tableName, elapsedTime, errors);
		}
		
	}
	
	/**
	 * Fetches one set of source and destination sessions and conductors for the current run type
	 * and stores them in this worker's fields.
	 */
	private void init() throws Exception {

		try {
			ConductorObjects newObjects = DBImport.getConductors(data, DBImportWorker.runType);
			srcSession = newObjects.getSrcSession();
			destSession = newObjects.getDestSession();
			srcDA = newObjects.getSrcDA();
			destDA = newObjects.getDestDA();
			
		} catch (SQLException e) {
			dbimportLogger.error("Failed in DBImportInsertWorker init() : "+ e.getMessage());
			throw e;
		}
	}



}
