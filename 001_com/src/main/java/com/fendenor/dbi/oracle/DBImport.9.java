package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.FieldInfo;
import com.fendenor.tafj.dataaccess.view.FieldList;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import java.io.BufferedWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("deprecation")
public class DBImport implements IDBMigrationListener, IDBImportActionListener, TAFJCommonLogging {

	public jSession session = null;
	private IDBMigrationListener _listener = this;
	private boolean _paused = false;
	private boolean _canceled = false;
	protected Datas data = null;
	protected DBName dbname = new DBName();
	BufferedWriter outDDL = null;

	// dictionary tables already created, so they are not created twice
	private final ConcurrentHashMap<String, String> createdDicts = new ConcurrentHashMap<String, String>();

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

		boolean createTableDone = false;
		// With clearing requested but creation not, existing tables are kept and nothing is
		// dropped or created.
		if (data.clearTables && !data.createTables) {
			return;
		}

		// Dictionary tables (plain or quoted "D_" names) are created once per instance;
		// createdDicts is filled only after a successful non-zOS create.
		if (tableName != null && (tableName.startsWith("D_") || tableName.startsWith("\"D_")) && createdDicts.get(tableName) != null) {
			return;
		}
		//
		// Do drop first
		Statement statement = null;
		// In DDL mode no drop is run against the database; the create is still built and passed
		// on.
		if (!data.ddlMode && DBImportWorkUtil.tableExists(connection, tableName)) {
			boolean isDepend = false;
			do {
				try {
					// Reset on every pass so the loop ends once a drop succeeds or fails for a
					// reason other than a dependent view.
					isDepend = false;
					createTableDone = false;
					dropTable(connection, tableName);
					// Only set after a successful drop; it is passed on to insertDDLSQL together
					// with the create statement.
					createTableDone = true;
				} catch (Exception e) {
					String errorDropTab = e.getMessage();
					// The drop error ends with this phrase when a view blocks the drop; the view
					// name is taken from the last pair of single quotes in the message, and the
					// loop then retries the drop after removing that view.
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
										// Strips the view prefix so the caller gets the bare name;
										// this assumes the prefix is two characters long, and the
										// join-view prefix below three.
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
				fi.jdbcType = "NUMBER";
				// Attribute 0 is the key column; with IN2 it stays a 255-character string, and
				// jdbcTypeItShouldBe records that it is numeric.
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
					int length = fi.maxLength;
					// A zero maxLength would give a column of length 0, so it is raised to 1.
					if (length == 0)
						length = 1;
					if (fi.attributeNumber == 0) {
						length = 255;
					}
					sCreate.append("\"").append(fi.fieldName).append("\" " + jspec.STRING().toString() + "(").append(length).append(")");
					fi.jdbcType = "STRING";

				} else {
					// Multi-valued fields and LOCAL.REF get the maximum 4000 characters, and
					// maxLength is updated to match.
					sCreate.append("\"").append(fi.fieldName).append("\" " + jspec.STRING().toString() + "(").append("4000").append(")");
					fi.jdbcType = "STRING";
					fi.maxLength = 4000;
				}
			}
			// Attribute 0 becomes the primary key whatever its type; a list with no fields yields
			// "CREATE TABLE name )", which the database rejects.
			if (fi.attributeNumber == 0) {
				sCreate.append(" NOT NULL PRIMARY KEY");
			}
		}
		sCreate.append(")");

		if (dbname.updateName()) {
			insertDDLCreateDatabase(connection, outDDL, dbname.getDBName());
		}
		if (data.zOSMode) {
			dbimportLogger.info("Creating '{} IN {} ' Sql : " + tableName, new Object[] { dbname.getDBTSName(), sCreate.toString() });

		} else {
			dbimportLogger.info("Creating {} SQL : ", new Object[] { tableName, sCreate.toString() });
		}
		printOut(sCreate.toString());
		try {
			if (data.zOSMode) {
				// The tablespace clause is added after the statement is logged and printed, so the
				// log shows the statement without it; dictionary tables are not recorded in zOS
				// mode.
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
			// Failures are rethrown so the caller can stop or skip this table; in GUI mode the
			// listener is told first.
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
		if (text.length() > 85) {
			// Longer text is cut to 84 characters plus "|", so the width is always 85 characters.
			text = text.substring(0, 84) + "|";
		} else {
			char[] tmp = new char[85 - text.length()];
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
	public void setInfo(int sTotal, int tTotal, int debtor, int otherRow, String status, int mask) {
	}

	public void setTasks(boolean dropTable, boolean createTable, boolean importData) {
	}

	@Override
	public void completed(long elapsedTime) {
	}

	@Override
	public void cancel() {

		_canceled = true;
	}

	public boolean isCanceled() {
		return _canceled;
	}

	@Override
	public void pause() {
		_paused = true;
	}

	@Override
	public void resume() {
		_paused = false;
		// Wakes a thread blocked in canWait; both methods lock this object.
		synchronized (this) {
			this.notify();
		}
	}

	@Override
	public void exit() {
	}

	@Override
	public void setError(String key, String TableName, String wh, String err, String message) {
	}

	/**
	 * Blocks while the import is paused.
	 */
	protected synchronized void canWait() {
		try {
			// A single wait with no loop, so a wakeup that is not from resume also lets the thread
			// go on.
			if (_paused)
				this.wait();
		} catch (InterruptedException e) {
			dbimportLogger.error("Error in DBImport while executing canWait", e);
		}
	}
	
	protected synchronized void checkWait() {
		// Only blocks when the instance status table reports a pause; the synchronized lock is
		// held while polling.
		if (checkStatusCommand(data.targetDBData.connectionDB))
			pauseThread(data.targetDBData.connectionDB);
	}

	// polls the instance status until it is no longer paused
	protected static void pauseThread(T24JDBCConnection con) {
		ResultSet rsTmp = null;
		Statement statementTmp = null;
		try {
			boolean paused = true;
			while (paused) {
				// Sleeps before each query, so even a pause that has already ended costs at least
				// 500 ms.
				Thread.sleep(500);
				statementTmp = con.createStatement();
				rsTmp = statementTmp.executeQuery(DBImportWorkUtil.getSelectTAFJInstanceAction(ImportInstanceStatus.PAUSED.toString()));
				while (rsTmp.next()) {
					// The last row decides; if the query returns no rows, paused keeps its
					// previous value and polling continues.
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
			if (!rsTmp.next()) {
				return false;
			}
			return rsTmp.getInt(1) > 0;
		} catch (Exception e) {
			// A failed query counts as not paused.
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
}
