package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.TAFJArrayBlockingQueue;
import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.common.constants.ConstantsTTY;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.VocParams;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.specific.H2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.NUODBSpecific;
import com.fendenor.tafj.dataaccess.specific.PostgresqlSpecific;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.dataaccess.view.ImportWorkStatus;
import com.fendenor.tafj.dataaccess.view.TAFJWork;
import com.fendenor.tafj.dataaccess.view.ViewCreator;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.reader.IVocReader;
import com.fendenor.tafj.reader.hash.voc.J4File;
import com.fendenor.tafj.reader.jdbc.JDBCVocReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DBImport implements IDBMigrationListener, IDBImportActionListener, TAFJCommonLogging {
	public jSession session = null;
	public static Voc VOC = null;
	private static String START_WITH_FILE = null;
	private static String END_WITH_FILE = null;

	private IDBMigrationListener _listener = this;
	private boolean _canceled = false;

	protected Datas data = null;

	protected final String msgDone = ConstantsOS.isWindows ? "[DONE ]" : ConstantsTTY.TTY_DONE;
	
	public static boolean OperationsPauseStop(String pKey, T24JDBCConnection conn) {
        boolean ops = false;
        PreparedStatement preparedStatement = null;
        try {
            // Counts instances marked PAUSED; any nonzero count means operations should pause.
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
            // A query failure is treated as paused, so the caller stops rather than continuing
            // blind.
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
	
	private void createViewsInTargetDB(T24JDBCConnection conn, T24JDBCConnection targetConn, JDBCSpecific dbSpecific,
			int task) {
		
		dbimportLogger.info("Creating views as part of Import process ... : {}",data.createViews);
		if (data.createViews) {
			// When only views are requested, this step is counted as its own task and the GUI
			// progress is reset.
			if (!data.createTables && !data.insertRecords) {
				if (data.GUI_Mode)
					_listener.setInfo(-1, 1, -1, 100, null, -1);
				updateTaskNumber(task++);
			}

			// Create the views in the target database.
			ViewCreator viewCreator = new ViewCreator(session, conn, targetConn, dbSpecific, _listener, data.zOSMode,
					"", data.ddlMode);
			viewCreator.setDatabaseLink(data.sRODBLink);
			
			dbimportLogger.debug("Create viewCreator instance with targetConnection : {}",targetConn);

			if (data.sFile != null && data.sFile.length() > 0) 
			{
				dbimportLogger.debug("Files requested : {}",data.sFile);
				
				// When tables were created or records inserted, every view is rebuilt, not only
				// those for the requested files, since dropped tables can break views on other
				// files.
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

	private void updateRODBWithXML(Datas datas, DBDatas dbData) throws SQLException {
		String selectSQL = "SELECT RECID, ORCLFILENAME, ORCLDICTNAME, ISBLOB FROM TAFJ_VOC WHERE ISREADONLY = 'Y'";
		Statement s = null; 

		try {
	    	  s = dbData.connectionDB.createStatement();
	          ResultSet rs = s.executeQuery(selectSQL);
	   
	          while (rs.next()) {
					// The jVar holds TABLE, the init name, the dict name and the table name as
					// field-mark-separated values, followed by READONLY.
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
					// The commit after each row keeps earlier updates even if a later row fails.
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
	 * Returns true only if TAFJ_VOC can be queried; an empty table still counts as present.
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
	 * Returns true when TAFJ_WORK can be queried; count is the number of READY rows.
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

		try {
			// Any SQLException here is only logged, so a failed lookup runs the workers over every
			// descriptor, including ones already done.
			DBImportWorkUtil.removeDoneRecordsFromDescriptors(orclDB, descriptors);
		} catch (SQLException e) {
			dbimportLogger.error("Error in removeDoneRecordsFromDescriptors in DBImport.setUpAndRunWorkers() : " + e.getMessage());
		}
		
		int nThreads = data.NUMTHREADS;
		ExecutorService exec = Executors.newFixedThreadPool(nThreads);

		try {

			// Capacity is one more than the descriptor count, so addAll fits every entry even when
			// the map is empty.
			BlockingQueue<Entry<String, jTableDescriptor>> queue = new TAFJArrayBlockingQueue<>(descriptors.size() + 1);
			Set<Entry<String, jTableDescriptor>> entry = descriptors.entrySet();
			queue.addAll(entry);
			
			List<Future<DBImportResult>> futures = new ArrayList<Future<DBImportResult>>();
			// All workers share one queue and pull entries from it, so the split of tables across
			// threads depends on timing, not on the order given.
			for (int i = 0; i < nThreads; i++) {
				DBImportWorker worker = new DBImportWorker(_listener, data, queue, data.GUI_Mode, descriptors.size());
				futures.add(exec.submit(worker));
			}

			// Waiting on every future keeps this method from returning before all workers finish;
			// the first worker exception ends the wait and is only logged.
			for (Future<?> future : futures) {
				future.get();
			}

		} catch (Exception e) {
			dbimportLogger.error("Error in setUpAndRunWorkers: " + e.getMessage());
			return;
		} finally {
			// The pool is shut down on every path, so the worker threads end once their queue work
			// is done.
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
				// Descriptors whose key matches column 2 of the work query are treated as already
				// created and removed.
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

	private void setUpAndRunJ4Workers(T24JDBCConnection orclDB, ArrayList<J4File> j4Files, IVocReader j4Reader, int noOfFiles) {

		// Sorting before the filter keeps the remaining J4 files in sorted order when they are
		// queued.
		Collections.sort(j4Files);

		try {

			List<TAFJWork> processedTables = DBImportWorkUtil.getSelectTafjWorkStatusToExcluedJ4Import(orclDB);

			HashMap<String, J4File> filesHashMap = new HashMap<String, J4File>();
			for (J4File file : j4Files) {
				filesHashMap.put(file.getTableName(), file);
			}

			// Files already recorded in TAFJ_WORK are dropped from the list; a name with no
			// matching file removes nothing.
			processedTables.forEach(entry -> j4Files.remove(filesHashMap.get(entry.getTableName())));

		} catch (SQLException e) {
			dbimportLogger.error("Error in setUpAndRunJ4Workers: " + e.getMessage());
		}

		int nThreads = data.NUMTHREADS;
		ExecutorService exec = Executors.newFixedThreadPool(nThreads);

		try {

			// Sized one more than the file count, so every file is enqueued at once.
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
		Iterator<Entry<String, jTableDescriptor>> filesIt = descriptors.entrySet().iterator();
		ArrayList<String> descIds = new ArrayList<String>();
		while(filesIt.hasNext()) {
			Map.Entry<String, jTableDescriptor> fileEntry = (Map.Entry<String, jTableDescriptor>)filesIt.next();
			descIds.add(fileEntry.getKey());
		}
		// Keys are sorted so the split is deterministic. Example: keys A,B,C,D,E with parts 2 give
		// [A,C,E] and [B,D].
		Collections.sort(descIds);
		ArrayList<LinkedList<jTableDescriptor>> parallelData = new ArrayList<LinkedList<jTableDescriptor>>();
		// parts must be at least 1, or counter % parts throws ArithmeticException.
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

		// Iteration runs over a clone because the loop removes entries from descriptors, which
		// would otherwise break the iterator.
		Iterator<?> itInstances = ((Hashtable<String, jTableDescriptor>) descriptors.clone()).entrySet().iterator();
		int vocSize = descriptors.size();
		int task = 0;
		int errorCount = 0;
		PreparedStatement preparedStatement = null;
		Voc voc = new Voc(null);
		String logfile = "";
		String message = "Scanning VOC ...";
		System.out.println(message);

		// Create the TAFJ_VOC table unless the VOC is kept.
		if (!datas.keepVoc) {
			createVocTable(oracleDatas, datas, datas.targetDBData.DataAccessDB.getDta().getDBSpecific(), true);
		}

		// This reader is only needed to read the VOC records not tables
		VocParams params = null;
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
				// recIds outside the START_WITH_FILE..END_WITH_FILE range, compared
				// case-sensitively, are dropped, except F.STANDARD.SELECTION and F.PGM.FILE, which
				// are always kept.
				if ((START_WITH_FILE != null && recId.compareTo(START_WITH_FILE) < 0)
						|| (END_WITH_FILE != null && recId.compareTo(END_WITH_FILE) > 0)) {
					if (!recId.equalsIgnoreCase("F.STANDARD.SELECTION") && !recId.equalsIgnoreCase("F.PGM.FILE")) {
						descriptors.remove(recId);
						continue;
					}
				}
				// With a file list given, only listed recIds (matched with the "D_" argument)
				// survive, again sparing the two system files.
				if (datas.sFile != null && datas.sFile.length() > 0 && !recId.equalsIgnoreCase("F.STANDARD.SELECTION")
						&& !recId.equalsIgnoreCase("F.PGM.FILE") && !isInList(recId, datas.sFile, "D_")) {
					descriptors.remove(recId);
					continue;
				}
				// The exclude list is applied after the include list, so a recId in both is
				// dropped.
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
				
				if (desc.getType() != TableType.DIRECTORY) {
					if(desc.getTableName() !=null)
						desc.setType(datas.layout);
					else
					{
						// H2, NuoDB and PostgreSQL targets get a VARCHAR two-column layout; every
						// other database gets CLOB.
						if(oracleDatas.getDbSpecific() instanceof H2Specific ||oracleDatas.getDbSpecific() instanceof NUODBSpecific || oracleDatas.getDbSpecific() instanceof PostgresqlSpecific) //for H2 we will not set to be clob.
							desc.setType(TableType.TWO_COLUMN_VARCHAR);
						else
							desc.setType(TableType.TWO_COLUMN_CLOB);
					}

				} else if (datas.bUDExceptions && desc.getType() == TableType.DIRECTORY) {
					// Listed UD exceptions lose both names, which later removes them from
					// descriptors after their VOC record is written.
					if (datas.sUDExceptionList.contains(desc.getRecId())) {
						// UD exception: no table or dictionary name
						desc.setTableName(null);
						desc.setDictName(null);
					} else {
						if (oracleDatas.getDbSpecific() instanceof H2Specific ||oracleDatas.getDbSpecific() instanceof NUODBSpecific || oracleDatas.getDbSpecific() instanceof PostgresqlSpecific) //for H2 we will not set to be clob.
							desc.setType(TableType.TWO_COLUMN_VARCHAR);
						else
							desc.setType(TableType.TWO_COLUMN_CLOB);

						// A new table name is generated only when TAFJ_VOC is being rebuilt; with
						// keepVoc the existing name is used.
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
				// If no reader is available for the record, XMLRECORD is set to an empty string.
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
				// errorCount goes up on success too, so it counts processed records, not only
				// errors; its value is passed to insertTafjWorkTable.
				errorCount++;
				message = "Created " + task + " of vocSize " + vocSize + " voc element: " + recId;
				System.out.println(message);
				// insert into TAFJ_WORK if tablename exists and the VOC is not kept
				if (desc.getTableName() != null && !datas.keepVoc) {
					DBImportWorkUtil.insertTafjWorkTable(oracleDatas, desc.getRecId(),
							desc.getTableName(), ImportWorkStatus.READY.toString(),desc.getType().toString(),errorCount);

				}

				// One commit per record, so records processed before a failure stay stored.
				oracleDatas.commit();
				// Records without a table, or kept-VOC records without a dictionary, are not
				// imported and are taken out of the returned set.
				if (desc.getTableName() == null) {
					descriptors.remove(recId);
					continue;
				} else if (datas.keepVoc == true && desc.getDictName() == null) {
					descriptors.remove(recId);
					continue;
				}

				if (datas.GUI_Mode) {
					// Example: task 25 of vocSize 200 gives 12 percent; integer division rounds
					// down.
					int percent = task * 100 / vocSize;
					canWait();
					if (_canceled) {
						_listener.exit();
						_canceled = false;
					}
					_listener.setInfo(0, 1, -1, percent, null, -1);
				}
			} catch (SQLException e) {
				// A SQL failure skips only this record; the loop carries on with the next one.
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
}
