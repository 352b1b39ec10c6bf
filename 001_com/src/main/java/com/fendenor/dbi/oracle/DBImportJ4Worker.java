/*
 * Imports hashed data files into a relational database, one file per task. Each worker is a
 * Callable that drains a shared queue of J4File entries through its own jSession connection. For
 * each file it resolves the target table name, then creates or clears the table (or a folder for
 * UD-style files) and registers the file's VOC references. A shared work table coordinates the
 * workers: under a common lock each file is checked and claimed there before its records are
 * copied. Records go through one of several prepared INSERT statements, chosen by layout, dialect
 * and record size. Results return as DBImportResult objects, which call() reports to the console
 * and, in GUI mode, to the listener.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jSystem;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.common.util.BasicConvert;
import com.fendenor.tafj.common.util.Util;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.specific.H2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.NUODBSpecific;
import com.fendenor.tafj.dataaccess.specific.PostgresqlSpecific;
import com.fendenor.tafj.dataaccess.specific.SqlServerSpecific;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.FieldInfo;
import com.fendenor.tafj.dataaccess.view.FieldList;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.dataaccess.view.ImportWorkStatus;
import com.fendenor.tafj.dataaccess.view.TAFJWork;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.reader.HashReaderFactory;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.IRecord;
import com.fendenor.tafj.reader.IVocReader;
import com.fendenor.tafj.reader.UnknowFileTypeException;
import com.fendenor.tafj.reader.hash.voc.J4File;
import com.fendenor.tafj.reader.hash.voc.J4VocItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

public class DBImportJ4Worker implements Callable<DBImportResult>, TAFJCommonLogging {

	private LinkedList<J4File> Linkedlist_voc = null;
	private Datas data = null;
	private IDBMigrationListener listener = null;
	private jSession sessionDest = null;
	private boolean GUI_Mode = false;
	private int totalFiles = 0;
	/**
	 * Shared by every worker instance; doWork adds the count returned by insertUpdateWorkTable,
	 * and call() reads it for the overall percentage.
	 */
	private static int totalFilesProcessed = 0;
	/**
	 * A string literal, so every instance locks the same interned object; it guards the GUI
	 * progress update in call() and the work-table check-and-claim in doWork.
	 */
	private static final String syncObject = "syncObject";
	/**
	 * Set by getConnection; call() passes it as the target of every doWork.
	 */
	private T24JDBCConnection conn = null;
	private IVocReader VOC = null;
	private IDataAccessConductor destDA = null;
	/**
	 * DERBY_MODE, HSQLDB_MODE and SYBASE_MODE start false and are only read in this class, where
	 * they steer LOB and XML binding in the insert path.
	 */
	private boolean DERBY_MODE = false;
	private boolean HSQLDB_MODE = false;
	private boolean SYBASE_MODE = false;
	/**
	 * Replaced in call() by the running thread's hash code and written into process-table rows.
	 */
	private int threadId = 0;
	/**
	 * Process id and host name are looked up once per JVM and stamped on every process-table row
	 * this class writes.
	 */
	private static Integer processId = DBImportWorkUtil.getProcessId();
	private static final String hostName = DBImportWorkUtil.getHostName();
	/**
	 * Shared with the other workers; call() polls it until it is empty.
	 */
	private BlockingQueue<J4File> queue = null;

	/**
	 * Publishes the target database's driver, URL, user and password as system properties before
	 * the destination jSession is created. vocReader is kept for doWork, although doWork's
	 * table-name lookup uses the VOC held by DBImport.INSTANCE.
	 */
	public DBImportJ4Worker(IDBMigrationListener listener, Datas data, BlockingQueue<J4File> queue, IVocReader vocReader, boolean GUI_Mode, int totalFiles) {
		
		this.queue = queue;
		this.data = data;
		this.listener = listener;
		
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.driver", data.targetDBData.JDBCDriverDB.Driver);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.url", data.targetDBData.sURLDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.username", data.targetDBData.sUserDB);
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.password", data.targetDBData.sPasswordDB);
		sessionDest = new jSession();

		
		this.VOC = vocReader;
		this.GUI_Mode = GUI_Mode;
		this.totalFiles = totalFiles;
		
	}

	/**
	 * Opens the connection, then takes files off the queue until it is empty; it returns null on
	 * every path, so results are only reported, never returned. A null poll means another consumer
	 * emptied the queue after the isEmpty check, and the worker stops. The session is shut down in
	 * finally, even when a fatal exception is rethrown.
	 */
	@Override
	public DBImportResult call() throws Exception {
		try {		
			threadId = Thread.currentThread().hashCode();
			if (getConductors() == false) return null;
            
            J4File file = null;
            int counter = 0;
            // The size at start is only the 'of N' figure in doWork's log line; other workers
            // draining the same queue make it an upper bound.
            int size = queue.size();
			while (!queue.isEmpty()) {
				file = queue.poll();
				if (file == null) return null;
				DBImportResult res = null;
				try {
					counter++;
					// Passes DBImport.INSTANCE.data rather than this worker's data field.
					// Exceptions from doWork are logged and leave res null, which is then recorded
					// as an ERROR below.
					res = doWork(conn, VOC, file, DBImport.INSTANCE.data, conn.getDbSpecific(), counter, size);
				}catch (Exception e) {
					dbimportLogger.error("doWork failed to process: ",new Object[]{file.getName(), e});
				}
				if (res != null) {
					if (GUI_Mode) {
						// The lock keeps percentage and listener updates from concurrent workers
						// one at a time; a cancel seen here ends this worker with null. Example: 3
						// files processed of 8 gives 300/8 = 37 percent.
						synchronized (syncObject ) {
							int percentage = 0;
							if (totalFiles > 0)
								percentage = totalFilesProcessed * 100 / totalFiles;
							DBImport.INSTANCE.canWait();
							if (DBImport.INSTANCE.isCanceled())
								return null;
							listener.setInfo(1, totalFilesProcessed, -1, percentage, res.getTableProcessed(), -1);		
						}
					}
					
					// Names starting with D_, quoted or not, are dictionary tables and are printed
					// without the processed/total counter.
					if(!res.getTableProcessed().startsWith("D_") && !res.getTableProcessed().startsWith("\"D_"))
						printToConsole(sPadChars("Processed " + totalFilesProcessed + "/" + totalFiles + " tables : "+ res.getTableProcessed() + " - " + res.getRecordsProcessedinTable() + " records created.", DBImport.INSTANCE.msgDone));
					else printToConsole(sPadChars("Processed  table : "+ res.getTableProcessed() + " - " + res.getRecordsProcessedinTable() + " records created.", DBImport.INSTANCE.msgDone));
				}
				else {
					// Any null result, including excluded files, the VOC file and a missing VOC
					// entry, is recorded in the work table with status ERROR.
					DBImportWorkUtil.insertUpdateWorkTable(conn, conn.getDbSpecific(), file.getName(), ImportWorkStatus.ERROR, 0, 0, "Failed processing table: " + file.getName());
					printToConsole(sPadChars(" Failed processing table: " + file.getName(), DBImport.INSTANCE.msgError));
				}				
			}
			
		}	catch (Exception e) {
			dbimportLogger.error("Fatal error in DBImportWorker: {}",e);	
			throw e;
		} finally {
   			  if (sessionDest != null) {
                  sessionDest.shutDown();
   		 }
	 }
		return null;	
	}
	
	/**
	 * Returns true only when the work-table entry for relFileName is DONE or RUNNING, which tells
	 * doWork to skip the file. Otherwise it claims the file: a READY entry becomes RUNNING with a
	 * record count, and a process row is inserted. Null names and dictionary names (D_ prefix) are
	 * never checked and return false. doWork holds syncObject around this call, so two workers
	 * cannot both claim one READY entry.
	 */
	private boolean tableExistsInTAFJWork(T24JDBCConnection target, String relFileName, String sFullFileName) {
		boolean tableExists = false;
		if(relFileName == null || relFileName.startsWith("D_") || relFileName.startsWith("\"D_"))
			return false;
		dbimportLogger.info(" Check Table Processed or not : " + relFileName);
		TAFJWork tafj = null;
		try {
			tafj = DBImportWorkUtil.getSelectTafjWorkImportTable(target, relFileName);
			  if (tafj == null) { 
				  // A missing entry is raised as a RuntimeException, which is not caught here and
				  // propagates out of doWork.
				  throw new RuntimeException("TAFJ_WORK record doesn't exist for " + relFileName);
			  }
		  
		  String status = tafj.getStatus();
		  if(status.equals(ImportWorkStatus.DONE.name()) || status.equals(ImportWorkStatus.RUNNING.name())) tableExists = true;
		  // An entry left in ERROR has its tables cleared. Its status stays ERROR, so the
		  // READY-only update below doesn't move it to RUNNING.
		  if (tafj.getStatus().equalsIgnoreCase(ImportWorkStatus.ERROR.name())) {
			  DBImport.clearTables(target, data, relFileName);
		  }
		} catch (SQLException e) {
          dbimportLogger.error("Error in J4 Worker tableExistsInTAFJWork: " + e.getMessage());
      }
		if ( !tableExists) {
			String user = System.getProperty("user.name");
			try {
				int tafjRecId = tafj.getRecId();
				File inputFile = new File(sFullFileName);
				// Stays -1 if the file cannot be read, because every reader failure is swallowed.
				int recordsCount = -1;
				try {
					IReader reader = HashReaderFactory.getReader(inputFile, false, null, true);
					
					while(reader.hasMoreRecord()) {
						reader.getNextRecord();
						++recordsCount;
					}
				} catch(Exception ex) {}
				
				if(tafj.getStatus().equals(ImportWorkStatus.READY.toString())) {
					DBImportWorkUtil.updateTafjWorkRunningUpdate(target,ImportWorkStatus.RUNNING.toString(), recordsCount, tafjRecId);
					target.commit();
				}
				
				// The new process row id is the current row count plus one; for example, 41 rows
				// give id 42.
				int recID = DBImportWorkUtil.getTableCount(target, "TAFJ_PROCESS", null, null) + 1;
				DBImportWorkUtil.insertTafjProcess(target, tafjRecId, threadId, hostName, processId, user, 0, 0, "N/A", 0, 0, 0, "N/A", recID);
				target.commit();
			}catch(SQLException e) {
				dbimportLogger.error("Failed in tableExistsInTAFJWork with: " + e.getMessage());
			}
			return tableExists;
		}
		return tableExists;
	}

	/**
	 * Handles one file end to end and returns a result naming the table and its inserted record
	 * count, or null when the file is skipped or fails. The steps run in a fixed order: exclusion
	 * check, table-name resolution, dependency drop, creation or clearing, VOC registration, the
	 * work-table claim, record insertion, and finally the work and process table updates.
	 */
	public DBImportResult doWork(T24JDBCConnection target, IVocReader VOC, J4File file, Datas data, JDBCSpecific ds, int counter, int size) {
		DBImportResult dbir = new DBImportResult(threadId);
		int uErrors = 0;
		int errors = 0;
		int first = 0;
		long startTime = 0;
		int totalSeconds = 0;
		// SQL templates from the dialect; each has a table-name placeholder that
		// IterateAndInsertRecord fills with String.format.
		String processqlthree = ds.getTemplate3ColumnsString();
		String processsqlthreeclob = ds.getTemplate3ColumnsClob();
		String sqltwo = ds.getTemplate2Columns();
		String processqlzos = ds.getTemplate1Columns();

		int progress = 1;
		int percentage = 0;
		int recordsProcessed = 0;
		FieldList fl = null;
		ArrayList<String> al = new ArrayList<String>();
		
		BufferedWriter zOSTableWriter = null;
		// In zOS mode each VOC reference is listed in zOS_Tables under the home directory. If that
		// writer can't be opened it stays null and the listing is skipped.
		if (data.zOSMode) {
			File zOSTableFile = new File(TAFJSystem.getInstance().getHome(),"zOS_Tables");
			try {
				zOSTableWriter = new BufferedWriter(new FileWriter(zOSTableFile));
			} catch (IOException e1) {
			}			
		}
		int primaryKeySize = 0;
		progress++;
		DBImport.INSTANCE.canWait();
		// On cancel the listener is told to exit; this method itself carries on.
		if (DBImport.INSTANCE.isCanceled())
			listener.exit();

		// Excluded VOC ids skip the whole file with null.
		if ((data.sExcludeFile != null) && (data.sExcludeFile.length() > 0)
				&& isInList(file.getVocId(),data.sExcludeFile, null)) {
			return null;
		}
		long recordsProbT = 0;
		long recordsIT = 0;
		int tablePercent = 0;
		boolean IsUDFile = false;
		boolean scimitarMode = false;
		String line ="Processing Table for thread: %s # %s/%s : %s" + "(%s)";
		String msg = String.format(line,Thread.currentThread().hashCode(),counter,size,file.getVocId(),file.getTableName());
		dbimportLogger.info(msg);
		printToConsole(sPadChars("Processing Table for thread: "+Thread.currentThread().hashCode()+" : "
						+ file.getVocId() + "(" + file.getTableName() + ") ...", ""));
		counter++;
		if (data.GUI_Mode) {
			listener.setInfo(-1, -1, -1, -1, file.getName(), tablePercent);
		}
		IReader reader = null;
		String vocIds = null;
		// vocIds joins all VOC reference ids with '/', so references A and B give 'A/B'; it only
		// appears in error messages.
		Vector<J4VocItem> vVOC = file.getVocReferences();
		for (J4VocItem vocItem : vVOC) {
			vocIds = (vocIds == null ? "" : vocIds+"/") + vocItem.getId();
		}
		String tableName = null;
		Object vi = null;
		// When only clearing or inserting (no DDL, no table creation), the name comes from the
		// existing VOC descriptor, using the dict name for dictionary files. Otherwise it comes
		// from the file. With createSchemas, doSchemaLogic supplies the name and quotes are
		// removed only when there is no schema part: '"F_X"' becomes F_X, while 'S."F_X"' keeps
		// its quotes.
		if (!(data.ddlMode) && (!(data.createTables)) && (data.clearTables || data.insertRecords)) {
			try {
				vi = DBImport.INSTANCE.VOC.getVocItem(ds, file.getVocId(),target);
				if (vi != null) {
					tableName = file.isDictFile() ? ((jTableDescriptor)vi).getDictName() : ((jTableDescriptor)vi).getTableNameWithoutSchema();
				}
				if (tableName == null) {
					tableName = file.getTableName();
					if(data.createSchemas && tableName != null) {
						tableName = DBImport.doSchemaLogic(file.getVocId(), file.getTableName());
						if(tableName.indexOf('.') == -1) {
							tableName = tableName.replaceAll("\"", "");
						}
					}
				}
			} catch (FileNotFoundException e) {
				// A VOC lookup that finds no file aborts this file with null.
				dbimportLogger.error("File not found in TAFJ_VOC: ", new Object[]{file.getVocId()});
				return null;
			}
		} else {
			tableName = file.getTableName();
			if(data.createSchemas && tableName != null) {
				tableName = DBImport.doSchemaLogic(file.getVocId(), file.getTableName());
				if(tableName.indexOf('.') == -1) {
					tableName = tableName.replaceAll("\"", "");
				}
				
			}
		}
		
		// The VOC file itself is never imported.
		if (file.getName().equals("VOC")) {
			System.out.println(DBImport.INSTANCE.msgDone);
			return null;
		}
		
		boolean bBlob = DBImport.INSTANCE.getShouldBeBlob(file, data);
		boolean table_created = false;
		if (!(data.ddlMode)) {
			try {
				// Dependencies are dropped before any create or clear, except in zOS mode;
				// failures are only logged.
				if (!data.zOSMode) {
					DBImport.INSTANCE.dropAllDependencies(file.getVocId(), al);
				}
			} catch (Exception e1) {
				dbimportLogger.error("Error in DBImportJ4Worker during dropAllDependencies", e1);
			}
		}
		// In multi-column layout, a non-empty field list yields one column per field and the saved
		// layout. F_STANDARD_SELECTION and F_PGM_FILE get nothing, and directory-type files get a
		// folder. An empty field list falls back to a blob table, and bBlob=true then steers the
		// insert path.
		if ((data.layout == TableType.MULTI_COLUMN_ALL) && (!bBlob)
				&& (data.createTables)) {
			fl = DBImport.INSTANCE.getFieldListForMultiColumnTable(target, file, ds);
			if (fl.size() > 0) {
				try {
					if (!tableName.equalsIgnoreCase("F_STANDARD_SELECTION") && !tableName.equalsIgnoreCase("F_PGM_FILE")) {
						if (!file.isDirectory()) {
							DBImport.INSTANCE.createTable(target, tableName, fl, ds, al);
							DBImport.INSTANCE.saveTableLayout(target, tableName, fl);
						} else {
							// The folder is named after the file under sDirectoriesDir;
							// table_created is set below even when the folder could not be made.
							String id = file.getName();
							File output = new File(data.sDirectoriesDir+ File.separator +id);
							output.mkdirs();
							if (output.exists() && output.canWrite()) {
								printToConsole(sPadChars(" Created Directory " + output.getAbsolutePath(), ""));
							} else {
								printToConsole(sPadChars(" Failed to create directory: " + output.getAbsolutePath(), ""));
								if (data.GUI_Mode ) {
									uErrors++;
									listener.setInfo(-1, -1, uErrors, -1,null, -1);
									String mess = "Failed to create directory: " + output.getAbsolutePath();
									listener.setError(file.getName(), tableName, null, null,mess);
								}
							}
						}
						table_created = true;
					}
				} catch (SQLException e) {
					dbimportLogger.error("Exception on table : [ {} ]:", new Object[]{tableName, e.getMessage()});
					printToConsole(sPadChars(DBImport.INSTANCE.msgError, ""));
					printToConsole(sPadChars(e.getMessage(), ""));
					if ( data.GUI_Mode) {
						uErrors++;
						listener.setInfo(-1, -1, uErrors, -1, null, -1);
						listener.setError(file.getName(), tableName, null, null,e.getMessage());
					}
				}
			} else {
				printToConsole(sPadChars(DBImport.INSTANCE.msgError, ""));
				printToConsole(sPadChars("No field definition for " + tableName + ". Will create a Blob Table", ""));
				bBlob = true;
				try {
					// UD files in sUDExceptionList become folders rather than tables, and their
					// dictionary files get nothing, leaving table_created false.
					if (checkisUDFile(file)) {
						if (!file.isDictFile()) {
							int flag = 1;
							String vocId = file.getVocId();
							File output = new File(data.sDirectoriesDir+ File.separator +vocId);
							output.mkdirs();										
							if (output.exists() && output.canWrite()) {
								if (dbimportLogger.isDebugEnabled())
									dbimportLogger.debug("Created Directory : " + output.getAbsolutePath());
								printToConsole(sPadChars("Created Directory : " + output.getAbsolutePath(), ""));
							} else {
								printToConsole(sPadChars("Failed to create directory: " + output.getAbsolutePath(), ""));
								if (data.GUI_Mode ) {
									uErrors++;
									listener.setInfo(-1, -1, uErrors, -1,null, -1);
									String mess = "Failed to create directory: " + output.getAbsolutePath();
									listener.setError(file.getName(), tableName, null, null,mess);
								}
							}
							table_created = true;
						}
					} else {
						DBImport.INSTANCE.createTable(target, tableName, bBlob, data, ds, al);
						table_created = true;
					}
				} catch (Exception e) {
					dbimportLogger.error("Exception on table : [{}]:" + tableName, new Object[]{e.getMessage()});
					printToConsole(sPadChars(DBImport.INSTANCE.msgError, ""));
					printToConsole(sPadChars(e.getMessage(), ""));
					if ( data.GUI_Mode) {
						uErrors++;
						listener.setInfo(-1, -1, uErrors, -1, null, -1);
						listener.setError(file.getName(), tableName, null, null,e.getMessage());
					}
				}
			}
		} else if (data.createTables) {
				
				// Creation outside multi-column layout; unlike the branch above, a failure here
				// aborts the file with null.
				try {
					if (checkisUDFile(file)) {
						if (!file.isDictFile()) {
							int flag = 1;
							String vocId = file.getVocId();
							File output = new File(data.sDirectoriesDir+ File.separator +vocId);
							output.mkdirs();										
							if (output.exists() && output.canWrite()) {
								printToConsole(sPadChars("Created Directory " + output.getAbsolutePath(), ""));
							} else {
								printToConsole(sPadChars("Failed to create directory: " + output.getAbsolutePath(), ""));
								if (data.GUI_Mode ) {
									uErrors++;
									listener.setInfo(-1, -1, uErrors, -1,null, -1);
									String mess = "Failed to create directory: " + output.getAbsolutePath();
									listener.setError(file.getName(), tableName, null, null,mess);
								}
							}
							table_created = true;
						}
					} else {
						DBImport.INSTANCE.createTable(target, tableName, bBlob, data, ds, al);
						table_created = true;
					}
				} catch (Exception e) {
					dbimportLogger.error("Exception on table : [{}]:","" + tableName,  e.getMessage());
					System.out.println();
					printToConsole(sPadChars(DBImport.INSTANCE.msgError, ""));
					printToConsole(sPadChars(e.getMessage(), ""));
					if ( data.GUI_Mode) {
						uErrors++;
						listener.setInfo(-1, -1, uErrors, -1, null, -1);
						listener.setError(file.getName(), tableName, null, null,e.getMessage());
					}
					return null;
				}
		} else if ((tableName != null) && (data.clearTables)) {
				// Without creation, clearing empties the existing table; a failure is logged and
				// the file continues with table_created false.
				try {
					DBImport.clearTables(target, data, tableName);
					table_created = true;
				} catch (Exception e) {
					dbimportLogger.error("Exception on table : [{}]:","" + tableName,  e.getMessage());
					System.out.println();
					printToConsole(sPadChars(DBImport.INSTANCE.msgError, ""));
					printToConsole(sPadChars(e.getMessage(), ""));
					if ( data.GUI_Mode) {
						uErrors++;
						listener.setInfo(-1, -1, uErrors, -1, null, -1);
						listener.setError(file.getName(), tableName, null, null,e.getMessage());
					}
				}
		}
		// Check whether the directory or the table already exists
		else if (file.shouldBeDirectory(data.UDasTable)) {
					// With neither create nor clear, a directory-type file with a writable folder,
					// or an already existing table, counts as ready for inserts.
					int flag = 1; 
					String id = file.getName();
					File output = new File(data.sDirectoriesDir+ File.separator +id);									
					output.mkdirs();
					if (output.exists() && output.canWrite()) {
						table_created = true;
					}
		} else if (DBImportWorkUtil.tableExists(target, tableName)) {
					table_created = true;
		}
		// VOC items are inserted whenever the table is ready or no name is known. A still-null
		// name is built from the first VOC reference id with quotes removed, and later references
		// reuse that name.
		if (table_created || tableName == null) {
			
			Vector<J4VocItem> vocs = file.getVocReferences();
			for (J4VocItem item2 : vocs) {				
				if(tableName == null)
					tableName = jSystem.convertNameJQLTable(ds,item2.getId(), false, scimitarMode).replaceAll("\"", "");
				if (checkisUDFile(file)) {
						IsUDFile = true;						
				}
				DBImport.INSTANCE.InsertVocItem(item2, VOC, tableName, target, bBlob, file.isDictFile(), data, ds, IsUDFile);
				try {
					if (zOSTableWriter != null) {
						// Line format is table,vocId,tablespace name.
						zOSTableWriter.write(tableName + "," + item2.getId() +  "," + DBImport.INSTANCE.dbname.getDBTSName() + DBImport.LINE_SEP);
					}
				} catch (IOException e1) {
			          
				}
			}		
		}
		dbir.setTableProcessed(tableName);
		boolean exists = false;
		// The check-and-claim runs under syncObject so workers claim files one at a time; in DDL
		// mode nothing is claimed and exists stays false.
		synchronized (syncObject) {
			exists = !data.ddlMode && (tableExistsInTAFJWork(target,  file.getTableName(), file.getPath()));
		}
		// Everything below runs only for files not already DONE or RUNNING; a skipped file still
		// returns a result carrying the table name.
		if (!exists) {
			// DDL mode and the exclude-but-create list stop once the table exists, with no
			// inserts.
			if ((data.ddlMode) || (isInList(file.getVocId(),data.sExcludeFileButCreateFile, null))) {
				printToConsole(sPadChars(DBImport.INSTANCE.msgDone, ""));	
				return dbir;
			}
			if ((!(data.ddlMode)) && (data.insertRecords)) {
				
				// Count the records for the GUI progress
				try {
					try {
						// An unknown format aborts the file with null; the *Directory* format does
						// so without any message.
						reader = HashReaderFactory.getReader(file,
						data.insertUDRecords, data.sFileEncodingUDtoRead,
						data.VERBOSE_Mode);	
					} catch (UnknowFileTypeException ufte) {
						// Directories are skipped silently
						if(!ufte.getFormat().equals("*Directory*")) {
							dbimportLogger.error("File {} is in format :", new Object[]{file.getAbsolutePath(), ufte.getFormat()});
							printToConsole(sPadChars(DBImport.INSTANCE.msgError, ""));
							printToConsole(sPadChars("File "+ file.getAbsolutePath() + " is in format " + ufte.getFormat(), ""));
							printToConsole(sPadChars("Skipping file", ""));
							if (data.GUI_Mode) {
								uErrors++;
								listener.setInfo(-1, -1, uErrors, -1, null, -1);
								listener.setError(file.getName(), tableName, null, null,ufte.getFormat());
							}
							return null;
						}
						else return null;
					}
					// In GUI mode the records are counted first so per-record percentages have a
					// total, then the reader is rewound; an empty file shows 100% at once.
					if (data.GUI_Mode) {
						while (reader != null && reader.hasMoreRecord()) {
							recordsProbT++;
							reader.getNextRecord();
						}
						if (recordsProbT == 0) {
							tablePercent = 100;
							listener.setInfo(-1, -1, -1, -1, null, tablePercent);
						
						}
						reader.reset();
					}
				} catch (IOException e1) {	
				}

				startTime = System.currentTimeMillis();
				
				// A distributed file lists part files. Each part is opened from the same parent
				// directory and inserted into the same table, and the counts are summed. A part
				// that fails to open is logged, and the remaining parts are still processed.
				if(reader != null && reader.isDistFile() && reader.ListOfDistFile().size() > 0) {
					
					String name = reader.getFile().getName();
					dbimportLogger.info("This is a J4-DIST file .... could contain more than one STUB files associated for table {}.",new Object[]{name});
					ArrayList<String> distlist = reader.ListOfDistFile();
					for(String item2 : distlist) {						
						try {
							J4File file2 = new J4File(file.getParentFile(), item2.trim(), false);
							reader = HashReaderFactory.getReader(file2, data.insertUDRecords, data.sFileEncodingUDtoRead, data.VERBOSE_Mode);
						      
							int count = IterateAndInsertRecord(target, reader, ds,
									fl, file2, processsqlthreeclob, processqlthree, sqltwo,
									processqlzos, tableName, checkisUDFile(file), bBlob, first != 0, vocIds, uErrors,
									errors, recordsIT, tablePercent, recordsProbT);
							recordsProcessed += count;
							dbimportLogger.info("Adding {} records from : {} to table : {}", new Object[]{count, item2, name});
							
						} catch (FileNotFoundException e) {
							dbimportLogger.error("Exception during dist file procesing", e);
							
						} catch (IOException e) {
							dbimportLogger.error("Exception during dist file procesing", e);
							
						} catch (UnknowFileTypeException e) {
							dbimportLogger.error("Exception during dist file procesing", e);
						} 						
					}
					
				}else {	
					// For schema-qualified names, quotes are stripped from the two-column
					// template.
					if(tableName.contains("."))
						sqltwo = sqltwo.replaceAll("\"", "");
					recordsProcessed = IterateAndInsertRecord(target, reader, ds, fl, file, processsqlthreeclob, processqlthree, sqltwo,
						processqlzos, tableName, checkisUDFile(file), bBlob, first != 0, vocIds, uErrors, errors, recordsIT, tablePercent, recordsProbT);								
				}		
				dbir.setRecordsProcessedinTable(recordsProcessed);
					
					
			} else if ((!(data.ddlMode)) && (table_created)) {
				printToConsole(sPadChars(DBImport.INSTANCE.msgDone, ""));
			} else {
				printToConsole(sPadChars(DBImport.INSTANCE.msgWarn, ""));
				printToConsole(sPadChars("Table " + tableName + " not created.", ""));
			}
			if (reader != null)
				reader.close();

			if ( data.GUI_Mode) {
				if (totalFiles > 0)
					percentage = progress * 100 / totalFiles;
				listener.setInfo(-1, -1, -1, percentage, null, -1);
			}
			if(data.zOSMode) {
				try {
					zOSTableWriter.close();
				} catch (IOException e) {			
				}
			}
			long endTime = System.currentTimeMillis();
			long timeSpent = endTime - startTime;
			
			// Elapsed time is truncated to whole seconds, so 2500 ms gives 2. A sub-second import
			// of at least one record is then raised to 1.
			if(startTime > 0 && (endTime - startTime) > 0) {
				BigDecimal seconds = (new BigDecimal(timeSpent).divide(new BigDecimal(1000),0,RoundingMode.DOWN));
				System.out.println(String.format("Seconds to import table %s and dict (if > 0): %s ", tableName, seconds));
				totalSeconds = seconds.intValue();
			}
			if(totalSeconds == 0 && recordsProcessed > 0) totalSeconds = 1;
			String relativeName = null;
			int index1 = 0;
			int totalFilesInserted = 0;
			// Work and process rows are keyed by the name without schema or quotes, so S."F_X"
			// becomes F_X.
			index1 = tableName.indexOf('.');
			if(index1 != -1) {
				relativeName = tableName.substring(index1 + 1, tableName.length()).replaceAll("\"", "");
			}
			else { 
				relativeName = tableName;
			}
			
			try {
				// Marks the file DONE; the returned count feeds the shared totalFilesProcessed
				// counter.
				DBImportWorkUtil.updateProcessTable(target, relativeName, processId, threadId, recordsProcessed, 0, recordsProcessed, totalSeconds, false, null);
				totalFilesInserted = DBImportWorkUtil.insertUpdateWorkTable(target, ds, relativeName, ImportWorkStatus.DONE, recordsProcessed, totalSeconds, null);
				totalFilesProcessed += totalFilesInserted;
			} catch (SQLException e) {
				dbimportLogger.error("Error in J4Worker doWork: " + e.getMessage());
			}
		}
		return dbir;
		}
	
		
	
	/**
	 * Matches id against a comma-separated list, trimming each token, so 'A, B' matches B. With
	 * vocRef, a token also matches when vocRef plus the token equals id: vocRef 'X.' and token B
	 * match 'X.B'. An empty list matches nothing.
	 */
	protected boolean isInList(String id, String list, String vocRef) {
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens()) {
			String curid = st.nextToken().trim();
			if (curid.equals(id))
				return true;
			if ((vocRef != null)
					&& (vocRef + curid).equals(id))
				return true;
		}
		return false;
	}

	/**
	 * Returns false when the connection cannot be opened, which makes call() stop before touching
	 * the queue.
	 */
	protected boolean getConductors() {
		boolean ok = true;
		try {
			destDA = getConnection(data);
		} catch (SQLException e) {
			dbimportLogger.error("Error getting connection in DBImportWorker", e);
			ok = false;
		}
		return ok;
	}

	/**
	 * Takes the conductor from the destination session, opens its connection into the conn field
	 * and turns auto-commit on. IterateAndInsertRecord may turn auto-commit off while batching,
	 * and turns it back on after its final commit.
	 */
	public IDataAccessConductor getConnection(Datas data) throws SQLException {
        IDataAccessConductor dest = sessionDest.getDB().getConductor();
        conn = dest.getConnection(true);
        conn.setAutoCommit(true);
        return dest;
	}

	/**
	 * Inserts every record from reader into tableName and returns the records counted as inserted,
	 * starting from the recordsInserted passed in. Statements are prepared lazily, on the first
	 * record that needs them, and closed at the end. With nCommitFrequency above zero, records are
	 * batched and auto-commit stays off until the final commit. A null reader inserts nothing and
	 * prints the reason.
	 */
	protected int IterateAndInsertRecord(T24JDBCConnection target, IReader reader, JDBCSpecific ds,
			FieldList fl, J4File file, String processsqlthreeclob,
			String processqlthree, String sqltwo, String processqlzos,
			String tableName, boolean IsUDFile, boolean bBlob, boolean failed, String vocIds, int errors,
			int recordsInserted, long recordsIT, int tablePercent, long recordsProbT) {
		// Each template is filled with the table name, giving four variants: three-column text,
		// three-column CLOB, two-column, and the zOS empty-record insert.
		String processqlthreeclobtable = String.format(processsqlthreeclob,
				tableName);
		String prepsql = String.format(processqlthree, tableName);
		String sqltwotable = String.format(sqltwo, tableName);
		String processqlzostable = String
				.format(processqlzos, tableName);
		PreparedStatement curStmt = null;
		PreparedStatement curStmtM = null;
		PreparedStatement curStmt3 = null;
		PreparedStatement curStmt2 = null;
		PreparedStatement curStmtZOS = null;
		PreparedStatement ps = null;
		int commitCount = 0;
		int recordsProcessed = 0;
		// The reader's total record count, shown as the denominator of the progress line.
		if (reader != null)
			recordsProcessed = reader.getCount();
		
		if(!tableName.startsWith("D_") || !tableName.startsWith("\"D_")) {
			int index = 0;
			index = tableName.indexOf('.');
			String relativeName = null;
			if(index != -1) {
				relativeName = tableName.substring(index + 1, tableName.length()).replaceAll("\"", "");
			}
			else {
				tableName = tableName.replaceAll("\"", "");
				relativeName = tableName;
			}			
			try {
				// Records the reader's count in the process row before any inserts.
				DBImportWorkUtil.updateProcessTable(target, relativeName, processId, threadId, recordsProcessed, recordsProcessed, recordsProcessed, 0, false, null);
			} catch (SQLException e) {
				dbimportLogger.error("Error in IterateAndInsertRecord: " + e.getMessage());
			}
		}
		// Dictionaries of UD files have no rows to insert.
		if ((file.isDictFile() && (IsUDFile)))
			return 0;
		if (data.nCommitFrequency > 0) {
			// set auto-commit to false if the user has set the nCommitFrequency
			dbimportLogger.debug("Autocommit turned off because nCommitFrequency > 0.");
			try {
				target.setAutoCommit(false);
			} catch (SQLException e) {
				dbimportLogger.error("Failed setting autocommit to false ", e);
			}
		}
		int recordCount = 0;
		
		String key = null;
		String recordData = null;
		// Cancellation is checked before each record is read.
		while ((reader != null) && (reader.hasMoreRecord())) {
			DBImport.INSTANCE.canWait();
			if (DBImport.INSTANCE.isCanceled())
				listener.exit();


			
			key = null;
			recordData = null;
			try {
				IRecord r = reader.getNextRecord();
				key = r.getID();

				// Each UD record is written as a file named after its key, under a folder named
				// after the source file. Meta characters in the key are converted so the name is
				// usable, and no SQL runs for these records.
				if (IsUDFile && data.insertUDRecords){									
									
					String fileItemId = BasicConvert.convertFileNameMetaCharsToAscii(key);
					File output = new File(data.sDirectoriesDir+ File.separator+reader.getFile().getName() ,fileItemId);
					char[] chars = r.getDataTojVar(data.sFileEncodingUDtoRead).toString().toCharArray();
	
					Util.writeFileFromCharArray(output,chars,"UTF-8",true,true, null );
				}else{			 	
					
					
					recordData = r.getDataToString(data.sFileEncodingJ4toRead);
					// cl starts as the character length and later picks between text and CLOB
					// binding.
					int cl = recordData.length();
					dbimportLogger.debug("Data record read from file/Rec : {}/{} : {}",new Object[]{reader.getFile().getName(), key, recordData});
					// Prepare step: the XML layout needs only the two-column statement. Other
					// layouts outside multi-column, and any blob file, prepare every candidate
					// once so the binding step can choose per record.
					if ((data.layout == TableType.TWO_COLUMN_XML) && (bBlob != true)) { 
						if (curStmt2 == null) { 

							dbimportLogger.debug("SQL : {}",sqltwotable);
							curStmt2 = target.prepareStatement(sqltwotable);
						}
						dbimportLogger.debug("SQL : {}",sqltwotable);
					if (data.nCommitFrequency > 0)	{ // strip escape characters when batching
						recordData = DBImport.removeEscapeChars(recordData);						
					}

					} else if ((data.layout != TableType.MULTI_COLUMN_ALL)
						|| (bBlob)) {
						if (curStmt3 == null) { 
							dbimportLogger.debug("SQL : {}",prepsql);
							try {
								curStmt3 = target.prepareStatement(prepsql);
							}catch (Exception e) {}
						}
						if (curStmt == null) {
							dbimportLogger.debug("SQL : {}",processqlthreeclobtable);
							try {
								curStmt = target
										.prepareStatement(processqlthreeclobtable);
							}catch (Exception e) {}
						}
						if ((data.zOSMode) && (curStmtZOS == null)) {
							curStmtZOS = target.prepareStatement(processqlzostable);
						}
						if (curStmt2 == null) {
							dbimportLogger.debug("SQL : {}",sqltwotable);
							curStmt2 = target.prepareStatement(sqltwotable);
						}
						
					}

						String sql = null;
						// Binding has three cases. Text layouts that aren't blobs use the
						// multi-column or two-column statement. Two-column CLOB/BLOB layouts and
						// blob files bind a LOB unless the layout is THREE_COLUMN or the dialect
						// is excluded; the three-column size rule handles the rest.
						if ((data.layout != TableType.TWO_COLUMN_CLOB)
								&& (data.layout != TableType.TWO_COLUMN_BLOB)
								&& (!bBlob)) {
							if (data.layout == TableType.MULTI_COLUMN_ALL) {
								if (curStmtM == null) { 
									String s2 = DBImport.INSTANCE
											.getMultipleColumnsInsertStatement(
													tableName, fl);
									System.out.println(s2);
									curStmtM = target.prepareStatement(s2);
									sql = s2;
								}
								// Field 0 describes the key. A key longer than its size, or
								// non-numeric for a NUMBER key, is only reported and is still
								// bound.
								FieldInfo keyInfo = fl.get(0);
								if (keyInfo != null && keyInfo.maxLength < key.length()) {
									System.out.println("Wrong data. Table : " + file.getVocId() + ", Record : " + key
											+ ", Field : " + keyInfo.fieldName + " Defined Size : " + keyInfo.maxLength
											+ ", Data size : " + key.length());
								}
								if (keyInfo.jdbcTypeItShouldBe.equals("NUMBER")) {
									try {
										if (key.length() > 0) {
											Long.parseLong(key);
										}
									} catch (NumberFormatException e) {
										System.out.println("Wrong data. Table : " + file.getVocId() + ", Record : " + key
												+ ", Field : " + keyInfo.fieldName
												+ "(primary key) Supposed to be Number but value is : '" + key + "'");
									}
								}
								curStmtM.setString(1, key);
								jVar record = r.getDataTojVar(data.sFileEncodingJ4toRead);
								// Data field f (0-based after the key) takes record value f+1 and
								// binds at parameter f+2, because parameter 1 is the key; so the
								// first data field is value 1 at parameter 2.
								for (int field = 0; field < fl.size() - 1; field++) {
									String value = sessionDest.jvHelper.get(record, field + 1, false).toString();
									FieldInfo info = fl.get(field + 1);
									// A NUMBER field that doesn't parse is reported and bound as
									// 0; an empty value also binds 0.
									if (info.jdbcType.equals("NUMBER")) {
										long number = 0L;
										try {
											if (value.length() > 0) {
												number = Long.parseLong(value);
											}
										} catch (NumberFormatException e) {
											System.out.println("Wrong data. Table : " + file.getVocId() + ", Record : "
													+ key + ", Field : " + info.fieldName
													+ " Supposed to be Number but value is : '" + value + "'");
										}
										curStmtM.setLong(field + 2, number);
									} else if (info.jdbcType.equals("XML")) {
										// NUODBSpecific, H2Specific, PostgresqlSpecific and the
										// derby/hsql flags bind XML as a CLOB string instead of an
										// XML object.
										if (!(target.getDbSpecific() instanceof NUODBSpecific)
												&& !(target.getDbSpecific() instanceof H2Specific)
												&& !(target.getDbSpecific() instanceof PostgresqlSpecific)
												&& !this.DERBY_MODE && !this.HSQLDB_MODE) {
											curStmtM.setObject(field + 2,
													ds.createXml(target, key,
													jVarFactory.get(sessionDest.jvHelper.getXMLRDBMSRecord(jVarFactory.get(sessionDest.jvHelper.get(record,
													field + 1, false))))));
										} else {
											curStmtM.setObject(field + 2,
													(String) ds.createClob(target,
													jVarFactory.get(jVarFactory.get(sessionDest.jvHelper.get(record,
													field + 1, false)))));
										}
									} else if (info.jdbcType.equals("CLOB")) {
										curStmtM.setObject(field + 2,
												ds.createClob(target,
												jVarFactory.get(sessionDest.jvHelper.get(record, field + 1, false))));
									} else {
										// Single-valued fields other than LOCAL.REF are measured
										// in UTF-8 bytes. Over-long values go to the multi-output
										// error log and are cut to maxLength bytes, so 12 bytes
										// against a size of 10 keep the first 10.
										if (!info.isMV && !info.fieldName.equals("LOCAL.REF")) {
											byte[] bytes = value.getBytes("UTF-8");
											int dataSize = bytes.length;
											if (info.maxLength < dataSize) {
												String wrongData = "Wrong data. Table : " + file.getVocId() + ", Record : " + key
														+ ", Field : " + info.fieldName + " Defined Size : "
														+ info.maxLength + ", Data size : " + dataSize;
												String errorLine = file.getVocId() + ":" + key + ":" + info.fieldName + ":"
														+ info.maxLength + "/" + dataSize;
												DBImport.INSTANCE.logMultiOutputError(errorLine);
												System.out.println(wrongData);
												// truncate to the defined size
												value = new String(bytes, 0, info.maxLength);
											}
										}
										curStmtM.setString(field + 2, value);
									}
									ps = curStmtM;
								}
							} else {
								// Two-column layouts bind the data first and the key second,
								// matching the template's parameter order.
								if (data.layout == TableType.TWO_COLUMN_VARCHAR) {
									curStmt2.setString(1, recordData);
									curStmt2.setString(2, key);
									ps = curStmt2;
									sql = sqltwotable;
								} else {

									recordData = r.getDataToXML(sessionDest,
											data.sFileEncodingJ4toRead);
									
									curStmt2.setObject(1, ds
											.createXml(target, recordData));
									
									curStmt2.setString(2, key);
									ps = curStmt2;
									sql = sqltwotable;
								}
							}
						} else if ((data.layout != TableType.THREE_COLUMN)
								&& !(target.getDbSpecific() instanceof NUODBSpecific) && !(target.getDbSpecific() instanceof H2Specific) && !(target.getDbSpecific() instanceof PostgresqlSpecific)
								&& !this.DERBY_MODE && !this.HSQLDB_MODE) {
									char[] recordChars = recordData
											.toCharArray();
									// SqlServerSpecific and the Sybase flag bind the data as a
									// plain string; other dialects create a Blob or a Clob.
									if (!(target.getDbSpecific() instanceof SqlServerSpecific)
											&& !this.SYBASE_MODE) {
										if (data.layout == TableType.TWO_COLUMN_BLOB) {
											curStmt2.setBlob(1, (Blob) ds.createBlob(target,
													jVarFactory.get(recordChars)));
											sql = "BLOB: " + sqltwotable;
										} else {
									
											Clob c = (Clob) (ds.createClob(target, jVarFactory.get(recordChars)));
											// In zOS mode an empty record goes through the zOS
											// statement with the key alone.
											if ((data.zOSMode)
													&& (recordChars.length == 0)) {

												curStmtZOS.setString(1, key);
												sql = "CLOB: " + processqlzostable;
											} else {
												curStmt2.setClob(1, c);
												sql = "CLOB: " + sqltwotable;
											}
										}
									} else {
										curStmt2.setString(1, new String(
												recordChars));
										sql = sqltwotable;
									}
									if ((data.zOSMode) && (recordChars.length == 0)) {
										ps = curStmtZOS;
									} else {
										curStmt2.setString(2, key);
										ps = curStmt2;
									}
						} else {
								// Records over 1000 characters are re-measured in UTF-8 bytes,
								// except on the excluded dialects. At 4000 or more they use the
								// CLOB statement: 1500 characters that encode to 4200 bytes go
								// there, while shorter records bind as text.
								if (cl > 1000) { 
									
									if (!(target.getDbSpecific() instanceof NUODBSpecific) && !(target.getDbSpecific() instanceof H2Specific) && !(target.getDbSpecific() instanceof PostgresqlSpecific)
											&& !this.DERBY_MODE && !this.HSQLDB_MODE) {
										try {
											cl = recordData.getBytes("UTF-8").length;
										} catch (UnsupportedEncodingException e) {
										}
									} else
										cl = recordData.length();
								}
								
								if ((cl >= 4000) && !(target.getDbSpecific() instanceof NUODBSpecific) && !(target.getDbSpecific() instanceof H2Specific) && !(target.getDbSpecific() instanceof PostgresqlSpecific)
									&& !this.DERBY_MODE && !this.HSQLDB_MODE) { 
									Clob c = (Clob) (ds.createClob(target, jVarFactory.get(recordData.toCharArray())));
									curStmt.setClob(1, c);
									curStmt.setString(2, key);
									ps = curStmt;
									sql = processqlthreeclobtable;
								} else {
									curStmt3.setString(1, recordData);
									curStmt3.setString(2, key);
									ps = curStmt3;
									sql = prepsql;
								}
						}
						dbimportLogger.debug("Table/Key : {} / {}",new Object[]{tableName, key});						
						dbimportLogger.debug("SQL : {}",sql);
						// commitCount counts the records added since the last flush.
						commitCount++;
						
						if (data.nCommitFrequency > 0) {
							ps.addBatch();
						} else {
							ps.executeUpdate();
						}	
					
						if ((data.nCommitFrequency > 0)	&& (commitCount == data.nCommitFrequency)) { // commits after nCommitFrequency records
							dbimportLogger.debug("COMMIT invoked. Records commiting : {}",commitCount);
							ps.executeBatch();
							target.commit();
							
							commitCount=0;
						}
				} 

				// UD records written to disk are counted here too.
				recordsInserted++;
				recordsIT++;
			} catch (SQLException exception) {
				// With batching, the database error code is replaced by 0 before handleInsertError
				// decides; a handled error counts as inserted, an unhandled one as an error.
				dbimportLogger.error("Exception on table/key : [ {}/{} ] at : {} ",new Object[]{tableName, key, exception.getMessage()});
				int code = exception.getErrorCode();
				if(data.nCommitFrequency > 0) code = 0;
				failed = DBImport.INSTANCE.handleInsertError(target, ps, code, ds, tableName, vocIds, recordData,
						key, bBlob, file, exception);
				if(failed) {
					errors++;
				}
				else {
					recordsInserted++;
					recordsIT++;
				}
				

			} catch (Exception exception) {
				// Any other failure counts as an error and is reported to the GUI together with
				// the key.
				String mess = "Failed to add "+ (bBlob ? "BLOB" : "XML") +" record '"+key+"' in table '"+tableName+"' ('"+vocIds+"') : "+exception.getMessage();
				dbimportLogger.error(mess);

				if (dbimportLogger.isDebugEnabled())
					dbimportLogger.debug("data : '"+recordData+"'");
				errors++;
				failed = true;
				if (data.GUI_Mode)
					listener.setError(file.getName(), tableName, key, null,exception.getMessage());
			}
			
			if (data.GUI_Mode) {
				int oldTablePercent = tablePercent;
				// Per-table percentage from the pre-count: 50 of 200 records gives 25. The
				// listener is only called when the value changes.
				tablePercent = (int) (recordsIT * 100 / recordsProbT);
				if (oldTablePercent != tablePercent) {
					listener.setInfo(-1, -1, -1, -1, null, tablePercent);
				}
			}
			recordCount++;

			// The progress line is printed on non-Windows systems unless verbose mode is on.
			if ((!data.VERBOSE_Mode) && (!ConstantsOS.isWindows)) {
				String s = "\rRecord : " + recordCount + " / " + recordsProcessed
						+ " In Table :" + recordsIT + "  Errors : " + errors;
				System.out.println(s);
			}
		}
		// Flushes the last partial batch, commits and restores auto-commit; a failure here goes
		// through handleInsertError like a record failure.
		if (data.nCommitFrequency > 0) {
			dbimportLogger.debug("COMMIT invoked. Records commiting : {}",commitCount);
			
			try {
				if(ps != null)
					ps.executeBatch();
				target.commit();
				target.setAutoCommit(true);
			} catch (SQLException e) {
				int code = e.getErrorCode();
				if(data.nCommitFrequency > 0) code = 0;
				failed = DBImport.INSTANCE.handleInsertError(target, ps, code, ds, tableName, vocIds, recordData,
						key, bBlob, file, e);
				if(failed) {
					errors++;
				}
				else {
					recordsInserted++;
					recordsIT++;		
				}
			}
		}


		// A null reader means no records were read; the message tells a missing file apart from
		// one that exists but could not be read.
		if (reader == null) {
			if (file.exists()) {
				printToConsole(sPadChars("Failed to process : "+ file.getAbsolutePath(), ""));
				printToConsole(sPadChars(DBImport.INSTANCE.msgError, ""));
				printToConsole(sPadChars("   BASIC Name : "
						+ "'" + vocIds + "'", ""));
				printToConsole(sPadChars("   ORACLE Name : " + "'"
						+ tableName + "'", ""));
			} else {
				printToConsole(sPadChars(" Missing file:[" + file.getAbsolutePath() + "]" , DBImport.INSTANCE.msgWarn));
			}
		} else if ((failed) || (reader == null)) {
			printToConsole(sPadChars(DBImport.INSTANCE.msgWarn, ""));
		}

		if (data.GUI_Mode) {
			listener.setInfo(-1, recordsInserted, errors > 0 ? errors : -1, -1, null,
					-1);
		}
		// The nested calls close curStmtM first and curStmtZOS last, threading the error count
		// through; that count is not part of the returned value.
		errors = closeInsertCursors(curStmtZOS, tableName, file, closeInsertCursors(
				curStmt2, tableName, file, closeInsertCursors(curStmt3, tableName, file,
						closeInsertCursors(curStmt, tableName, file, closeInsertCursors(
								curStmtM, tableName, file, errors)))));
		return recordsInserted;
	}

	/**
	 * Closes s if it is not null. A close failure is logged and, only in GUI mode, adds one to the
	 * returned count.
	 */
	private int closeInsertCursors(PreparedStatement s, String tableName,
			J4File file, int errors) {
		int e = errors;
		if (s != null) {
			try {
				s.close();
				s = null;
			} catch (SQLException e1) {
				dbimportLogger.error("Failed to close statement. ", e1);
				if (data.GUI_Mode) {
					e++;
					listener.setInfo(-1, -1, errors, -1, null, -1);
					listener.setError(file.getName(), tableName, null, null,
							"Failed to close statement " + e1.getMessage());
				}
			}
		}
		return e;
	}

	/**
	 * Fits mess to label_length columns, then appends status. With label_length 10, 'abc' gets 7
	 * spaces, and a 15-character message keeps 9 characters plus '|'. A message of exactly
	 * label_length is kept as is, without padding.
	 */
	private String sPadChars(String mess, String status) {
		StringBuilder sb = new StringBuilder();
		
		if (mess.length() > DBImport.INSTANCE.label_length)
			sb.append(mess.substring(0, DBImport.INSTANCE.label_length - 1)).append("|");
		else {
			char[] chr = new char[DBImport.INSTANCE.label_length - mess.length()];
			Arrays.fill(chr, ' ');
			String pad = new String(chr);
			sb.append(mess + pad);

		}
		if (status.length() > 0)
			sb.append(status);
		String out = sb.toString();
		return out;
	}

	private void printToConsole(String mess) {
		System.out.println(mess);
	}

	/**
	 * Uses the last VOC reference id. When that id is in sUDExceptionList, the file's VOC id is
	 * overwritten with it and the method returns true. Any exception gives false.
	 */
	private boolean checkisUDFile(J4File file) {
		try {
			Vector<J4VocItem> vRefs = file.getVocReferences();
			String vocid = null;
			for (J4VocItem vocItem : vRefs) {
				vocid = vocItem.getId();
			}
			if (data.sUDExceptionList.contains(vocid)) {
				file.setVocId(vocid);
				return true;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

}
