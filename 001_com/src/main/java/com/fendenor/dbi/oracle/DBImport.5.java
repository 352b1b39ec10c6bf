package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.ConnectionParams;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCSpecificFactory;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.specific.DB2Specific;
import com.fendenor.tafj.dataaccess.specific.H2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.NUODBSpecific;
import com.fendenor.tafj.dataaccess.specific.PostgresqlSpecific;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.DField;
import com.fendenor.tafj.dataaccess.view.FieldInfo;
import com.fendenor.tafj.dataaccess.view.FieldList;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.dataaccess.view.ImportWorkStatus;
import com.fendenor.tafj.dataaccess.view.ViewCreator;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.reader.HashReaderFactory;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.IVocReader;
import com.fendenor.tafj.reader.UnknowFileTypeException;
import com.fendenor.tafj.reader.hash.voc.HashVocReader;
import com.fendenor.tafj.reader.hash.voc.J4File;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Drives a T24 import from a VOC into a target database over JDBC, or writes DDL to a file when
 * ddlMode is set. It acts as its own migration listener by default, so GUI progress calls land
 * back on this instance.
 */
public class DBImport implements IDBMigrationListener, IDBImportActionListener, TAFJCommonLogging {

	public jSession session = null;
	/**
	 * Optional inclusive bounds on VOC ids, compared as plain strings. Null means no bound at that
	 * end.
	 */
	private static String START_WITH_FILE = null;
	private static String END_WITH_FILE = null;

	private IDBMigrationListener _listener = this;

	private IReader _PGMFile = null;
	private IReader _SSFile = null;
	private boolean _canceled = false;
	private int _status = 0;

	protected Datas data = null;
	protected DBName dbname = new DBName();
	protected static String LINE_SEP = TAFJSystem.getInstance()
			.getProperty("line.separator");
	BufferedWriter outDDL = null;
	BufferedWriter outMultiFile = null;
	boolean logMultiColInsert = false;

	private boolean H2_MODE = false;
	private boolean NUODB_MODE = false;
	private boolean POSTGRES_MODE = false;
	private boolean DB2_MODE = false;

	/**
	 * A null connection is accepted only in DDL mode. getConnection returns null there, so DDL
	 * output runs without a database.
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

		// The multi-column log is overwritten on each run, not appended, because FileWriter is
		// opened without append mode.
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

		// The dialect flags come from the driver-specific helper. Set them before any table work
		// so later steps can branch on the database type.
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
				 // Auto-commit is switched on here, yet the TAFJ_INSTANCE and TAFJ_WORK steps
				 // below still call commit(). Keep both if the auto-commit setting changes.
				 data.targetDBData.connectionDB.setAutoCommit(true);

			} catch (SQLException ex) {
				dbimportLogger.error("ERROR", ex);
			}
		}
		long startTime = System.currentTimeMillis();

		int step = 0;

		if (datas.insertRecords || datas.createTables || datas.ddlMode) {

			IVocReader reader = null;
			try {

				reader = new HashVocReader(session, new File(datas.sVocFile));
				reader.readVoc(datas.sFile, false);
				dbimportLogger.info("Performing a scan on VOC : {}",
						new Object[] { reader });
			} catch (Exception e1) {
				dbimportLogger.error("ERROR in scaning a VOC  :{}", e1);
			}
			// read F.STANDARD.SELECTION
			if (_SSFile == null) {

				// Each GUI step follows the same pattern: wait, honour a cancel request, then
				// report the current step number and advance it. The step numbers are positional,
				// so adding or removing a block shifts every later step.
				if (datas.GUI_Mode) {
					canWait();
					if (_canceled) {
						_listener.exit();
						_canceled = false;
					}
					_listener.setInfo(step, -1, -1, -1, null, -1);
					step++;
				}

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

			// The VOC check has to run before createVocTable, which recreates the table whenever
			// it is not kept.
			boolean vocExists = checkVoc(connectionDB);
			// The VOC is kept when import work is already recorded, or when only views are
			// requested. That decision also gates TAFJ_WORK inserts and view creation further
			// down.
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
			// The runtime name has the form "pid@host", for example "12345@srv". The part before
			// '@' is parsed as the instance id, and a pid beyond the int range is truncated by the
			// cast.
			String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
			instanceId = (int) Long.valueOf(pid).longValue();
			// numThreads must be set to an integer, or parseInt throws here and nothing catches
			// it.
			int parallel = Integer.parseInt(TAFJSystem.getInstance().getProperty("numThreads"));
			
			String insertInstance = null;
			try {
				String status;
				// A PAUSED request takes precedence over STOPPED. With neither, the instance is
				// recorded with an empty status.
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
			} catch (Exception fpme) {
				dbimportLogger.error("Error in DBImport while executing doIt",
						fpme);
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
				
				
				// Non-D_ tables are registered in TAFJ_WORK as READY only when the VOC is not kept
				// and no row with that table name exists. insertCount gives each new row a 1-based
				// sequence number.
				for (final J4File file : fileList) {

					if (file.getTableName() != null
							&& !datas.keepVoc
							&& !file.getTableName().startsWith("D_")
							&& !file.getTableName().startsWith("\"D_")) {
					
						int countWork = DBImportWorkUtil.getTableCount(
								connectionDB, "TAFJ_WORK",
								"TABLENAME = ?", file.getTableName());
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

					// D_ tables (quoted or not) are always queued for import but never get a
					// TAFJ_WORK row.
					if (file.getTableName().startsWith("D_")
							|| file.getTableName().startsWith("\"D_")) {
						importList.add(file);
					}

				}
				connectionDB.commit();
			} catch (SQLException e) {
				dbimportLogger.error("Failed inserting into TAFJ_WORK: "
						+ e.getMessage());

				System.out.println("Failed inserting into TAFJ_WORK: "
						+ e.getMessage());

				// Any SQL failure while registering work ends the process with status 1, since the
				// workers depend on these rows.
				System.exit(1);
			}

			dbimportLogger.info("Iterating the VOC file ... : {}",
					new Object[] { reader });

			
			// Sort first so the workers process tables in comparator order.
			Collections.sort(importList, J4File.J4FileComparator);
			// The list is iterated through a copy so entries can be removed from the original
			// without breaking the loop.
			List<J4File> importListCopy = (ArrayList<J4File>) importList
					.clone();

			dbimportLogger
					.debug("Remove the records from import list which falls before/after specified START_WITH_FILE/END_WITH_FILE limit. ");
			for (J4File table : importListCopy) {
				// The range check is inclusive at both ends. D_ tables are never filtered out by
				// START_WITH_FILE or END_WITH_FILE.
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

				if (datas.layout == TableType.MULTI_COLUMN_ALL)
					ensureVocLayoutExists(data.targetDBData.connectionDB);

				ViewCreator mcvc = new ViewCreator(session,
						data.sourceDBData.connectionDB,
						data.targetDBData.connectionDB, jdbc, this,
						datas.zOSMode, dbname.getDBTSName(), datas.ddlMode);

				mcvc.ensureViewDependenciesExists();
			}

			dbimportLogger.info("Creating Tables and importing records : Begin");

			printOut("Creating Tables and Importing Records .....");

			// insertCount is the number of TAFJ_WORK rows added in this run; it is 0 when the VOC
			// is kept.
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

		// The locking and ID-column updates run even when no tables were imported in this run.
		updateTableForLocking(connectionDB);
		updateTableIDColumn(data.targetDBData.connectionDB, jdbc);

		// Views and the report are produced only when the VOC was rebuilt.
		if (!datas.keepVoc) {
			createViewsInTargetDB(data.sourceDBData.connectionDB,
					data.targetDBData.connectionDB, jdbc, step);

			DBReportGenerator.INSTANCE.ReportingResultsprocess(data.targetDBData.connectionDB,datas,startTime,true);
		}

		dbimportLogger.info("Finish !");
		System.out.println("__________________________________________");
		System.out.println("FINISHED !");

		long endTime = System.currentTimeMillis() - startTime;

		if (datas.GUI_Mode) {
			_listener.completed(endTime);
		} else {
			// The time is split from milliseconds, for example 3725000 ms gives 1:Hrs 2:Min 5:Sec.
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
		// The non-short-circuit & evaluates both checks. The result is true only for an existing,
		// readable path.
		return f.exists() & f.canRead();
	}

	public int getStatus() {
		return _status;
	}

	public T24JDBCConnection getConnection(Datas chkDatas, DBDatas dbdata,
			boolean target) {
		// In DDL mode no connection is opened and null is returned.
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
					statement.close();
				} catch (SQLException sqle) {
					dbimportLogger.error("SQLException in DBImport while executing statement close in getConnection", sqle);
				}

			}
		}

		return connectionDB;
	}

	/**
	 * Outside GUI mode, an unreadable or unsupported file ends the process with exit code 0. In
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
				System.exit(0);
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
				System.exit(0);
			}
		}

		return result;
	}

	/**
	 * Builds a gap-free field list ordered by attribute number. Duplicate numbers are dropped,
	 * missing numbers are filled with FIELD_n placeholders, and a RECID field is forced in at
	 * position 0.
	 */
	protected FieldList getFieldListForMultiColumnTable(T24JDBCConnection conn,
			J4File table, JDBCSpecific jdbc) {
		FieldList result = getFieldList(conn, table.getVocId(), jdbc);

		Collections.sort(result);

		int lastIndex = -1;
		// The walk runs from the highest attribute down. For numbers 0, 1 and 4 it inserts FIELD_3
		// and then FIELD_2, ending with 0, 1, 2, 3 and 4.
		for (int index = result.size() - 1; index >= 0; index--) {
			int array = ((FieldInfo) result.get(index)).attributeNumber;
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
					// index++ cancels the loop's decrement, so the same entry is checked again
					// against the new lastIndex until the gap is closed.
					index++;
					// and continue
				}
			}
		}

		if (result.size() == 0) {
			printOut("No field definition for table " + table.getName());
		} else {
			// Index 0 holds the lowest attribute number after the walk. If it is not 0, a RECID
			// column of length 255 is prepended.
			if (((FieldInfo) result.get(0)).attributeNumber == 0) {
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

		// Writes are skipped when logMultiColInsert is off or the log file could not be opened.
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
					// The post-increment passes the old count to the listener, while the
					// incremented count is returned to the caller.
					_listener.setInfo(-1, -1, errorCount++, -1, null, -1);
					_listener.setError(table.getName(), tableName, null, null,
							"Failed to close statement " + sqle.getMessage());
				}
			}
		}
		return errorCount;

	}
}
