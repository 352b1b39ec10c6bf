package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.exception.BasicErrors;
import com.fendenor.tafj.common.exception.DatabaseRuntimeException;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jSystem;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.jTable;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.specific.DB2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.OracleSpecific;
import com.fendenor.tafj.dataaccess.specific.SqlServerSpecific;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.IRecord;
import com.fendenor.tafj.reader.hash.voc.J4File;
import com.fendenor.tafj.reader.hash.voc.J4VocItem;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class DBImport implements IDBMigrationListener,
		IDBImportActionListener, TAFJCommonLogging {
	
	public jSession session = null;

	private IDBMigrationListener _listener = this;

	private IReader _PGMFile = null;

	private IReader _SSFile = null;

	protected Datas data = null;

	protected DBName dbname = new DBName();

	protected static String LINE_SEP = TAFJSystem.getInstance().getProperty(
			"line.separator");

	private int zOSLobCounter = 1;

	BufferedWriter outDDL = null;
	private final ConcurrentHashMap<String, String> currentTablesCreateDrop = new ConcurrentHashMap<String, String>();
	private final ConcurrentHashMap<String, String> createdDicts = new ConcurrentHashMap<String, String>();


	protected boolean handleInsertError(T24JDBCConnection con,
			PreparedStatement insp, int errorCode2, JDBCSpecific specific,
			String tablename, String tablename2, String recordData, String key,	
			boolean chkBlob, J4File file, SQLException e) {

		boolean retError = false;

		// These vendor error codes are the only ones treated as recoverable; the record is cleaned
		// of control characters and inserted once more, and any other code is logged and reported
		// as a failure.
		if ((errorCode2 == 31011 && specific instanceof OracleSpecific)
				|| (errorCode2 == 9420 && specific instanceof SqlServerSpecific)
				|| (errorCode2 == -16103 && specific instanceof DB2Specific)
				|| (data.zOSMode && errorCode2 == -20398 && specific instanceof DB2Specific)) {
			try {
				dbimportLogger
						.warn("Removing invalid (escape) chars from {}' ('{}') key : {}",
								tablename, tablename2, key);
				// The cleaned value replaces recordData, so the error log below shows the data as
				// it was on the retry.
				recordData = removeEscapeChars(recordData);
				Object dataobj = specific.createXml(con, recordData);
				insp.setObject(1, dataobj);
				insp.executeUpdate();
			} catch (Exception e2) {
				dbimportLogger.error(
						"Failed to add {}  record '{}' in table '{}' ('{}') : ",
						chkBlob ? "BLOB" : "XML", key, tablename, tablename2,
						e2.getMessage());
				dbimportLogger.error("data : '" + recordData + "'");
				retError = true;
				if (data.GUI_Mode)
					_listener.setError(file.getName(), tablename,
							key, null, e2.getMessage());
			}
		} else {
			dbimportLogger.error(
					"Failed to add {}  record '{}' in table '{}' ('{}') : ",
					chkBlob ? "BLOB" : "XML", key, tablename, tablename2, e);
			dbimportLogger.error("data : '{}'", recordData);
			retError = true;
			if (data.GUI_Mode)
				_listener.setError(file.getName(), tablename,
						key, null, e.getMessage());
		}
		return retError;
	}
	
	protected boolean isInList(String name, String list, String dictvalue) {
			StringTokenizer data = new StringTokenizer(list, ",");

			while (data.hasMoreTokens()) {
				String name2 = data.nextToken().trim();
				if (name2.equals(name))
					return true;
				// A match also counts when the dictionary prefix joined to the token equals the
				// name.
				if ((dictvalue != null) && (dictvalue + name2).equals(name))
					return true;
			}

			return false;
	}

	private boolean isInListRegEx(String name, String list,
			String dictvalue) {
			StringTokenizer data = new StringTokenizer(list, ",");

			while (data.hasMoreTokens()) {
				String tok = data.nextToken().trim();
				if (tok.equals(name))
					return true;
				if (dictvalue != null && (dictvalue + tok).equals(name))
					return true;
				// A trailing '%' matches by prefix and a leading '%' by suffix, so "FBNK%" matches
				// "FBNK.ACCOUNT". A token that is just "%" matches every name.
				if (tok.endsWith("%")) {
					tok = tok.substring(0, tok.length() - 1);
					if (name.startsWith(tok))
						return true;
				}
				if (tok.startsWith("%")
						&& name.endsWith(tok.substring(1, tok.length())))
					return true;
			}

			return false;
	}

	protected void dropAllDependencies(String name, List<String> droppedviews) throws Exception {
		dbimportLogger.debug("Drop all views associated with the table : {}",
				name);

		// Clearing without re-creating keeps the tables, so their views must stay in place.
		if (data.clearTables && !data.createTables)
			return;

		if (!data.ddlMode) {
			Statement st = null;
			try {
				List<String> listnewviews = new ArrayList<String>();
				PreparedStatement pst = data.targetDBData.connectionDB
						.prepareStatement("SELECT viewName from TAFJ_VIEWDEP where tableName = ?");
				st = pst;
				dbimportLogger.debug("SELECT viewName from TAFJ_VIEWDEP where tableName = {}", name);
				pst.setString(1, name);
				ResultSet set = pst.executeQuery();

				while (set.next()) {
					String view = set.getString(1);
					// droppedviews is shared between calls, so each view is dropped at most once.
					if (!droppedviews.contains(view)) {
						droppedviews.add(view);
						listnewviews.add(view);
					}
				}

				try {
					st.close();
					set.close();
				} catch (Exception ec) {
				}

				for (String view : listnewviews) {
					st = null;
					try {
						st = data.targetDBData.connectionDB.createStatement();
						String viewOracle = view.replace(".", "_");
						// Dots in view names are replaced with underscores to form the database
						// object name.
						st.execute("DROP VIEW \"" + session.prefixNameView
								+ viewOracle + "\"");
					} catch (Exception e2) {
					} finally {
						st.close();
					}
				}
			} finally {
				if (st != null)
					st.close();
			}
		}
	}

	
	protected static String removeEscapeChars(String content) {

		int l = content.length();

		CharArrayWriter cw = new CharArrayWriter(l);

		for (char c : content.toCharArray()) {
			// Keeps printable characters plus tab, newline and carriage return; every other code
			// below 32 is dropped, so the result can be shorter than the input.
			if (c >= 32 || c == '\t' || c == '\n' || c == '\r')
				cw.write(c);
		}

		return cw.toString();
	}

	protected boolean getShouldBeBlob(T24JDBCConnection con, String fileKey,
			JDBCSpecific specific, jTable table, Datas sS) {

		if (sS.layout == TableType.THREE_COLUMN)
			return true;

		String XmlId = jSystem.getApplicationNameFromJ4FileName(fileKey);

		if (sS.layout == TableType.TWO_COLUMN_JSON)
			try {
				specific.getJsonProvider().getParentChildRelationships(XmlId);
			} catch (DatabaseRuntimeException e) {
				// Only a missing JSON class or method forces BLOB; other JSON provider errors fall
				// through to the checks below.
				if (e.getErrorNumber() == BasicErrors.ERROR_JSON_CLASS_OR_METHOD_NOT_FOUND.getInternalErrorNum())
					return true;
			}

		PreparedStatement st = null;

		try {
			st = con.prepareStatement("SELECT RECID FROM F_STANDARD_SELECTION WHERE RECID = ?");
			st.setString(1, XmlId);
			ResultSet rs = st.executeQuery();
			// An application listed in F_STANDARD_SELECTION always gets the XML layout.
			if (rs.next()) {
				return false;
			}
			rs.close();
			st.close();
			st = con.prepareStatement(specific.getReadClause(table)+" WHERE RECID = ?");

			st.setString(1, XmlId);
			rs = st.executeQuery();
			if (rs.next()) {
				char[] lang = specific.read(rs, table);

				if (lang.length > 0) {
					String lang2 = new String(lang);
					int index = lang2.toLowerCase().indexOf("<c1>");

					// The type code is the first character after the first "<c1>" tag; if the tag
					// is missing or sits at position 0, the first character of the record is used
					// instead.
					char c = index > 0 ? Character.toUpperCase(lang2
							.charAt(index + 4)) : lang[0];

					// Records of type H, U, L or W keep an XML layout; any other type, or a
					// missing record, falls through to BLOB.
					if (c == 'H' || c == 'U' || c == 'L' || c == 'W')
						return false;
				}

			}

			rs.close();
			st.close();
		} catch (SQLException ex) {
			dbimportLogger.error(
					"Error in getShouldBeBlob for DB to DB transfer. {}", ex);
			return false;
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					dbimportLogger
							.error("SQLException in DBImport while executing statement.close() in getShouldBeBlob",
									e);
				}
			}
		}
		return true;
	}

	protected boolean getShouldBeBlob(J4File file, Datas sS) {

		// Dictionary files, excluded names and the three-column layout are always stored as BLOB,
		// before any lookup is made.
		if (file.isDictFile())
			return true;
		if (isInListRegEx(file.getVocId(), sS.sExcludeFileNoXML, null))
			return true;

		if (sS.layout == TableType.THREE_COLUMN)
			return true;

		// Only the first VOC reference decides the application name.
		J4VocItem vi = (J4VocItem) file.getVocReferences().get(0);
		String XmlId = vi.getId();

		XmlId = jSystem.getApplicationNameFromJ4FileName(XmlId);

		if (sS.layout == TableType.TWO_COLUMN_JSON)
			try {
				sS.specific.getJsonProvider().getParentChildRelationships(XmlId);
			} catch (DatabaseRuntimeException e) {
				if (e.getErrorNumber() == BasicErrors.ERROR_JSON_CLASS_OR_METHOD_NOT_FOUND.getInternalErrorNum())
					return true;
			}

		if (_SSFile.getRecord(XmlId) != null)
			return false;

		IRecord rec = _PGMFile.getRecord(XmlId);

		if (rec != null) {
			char c = session.jvHelper.get(rec.getDataTojVar("UTF-8"), 1, false).getFirstChar();

			if (c == 'H' || c == 'U' || c == 'L' || c == 'W')
				return false;

		}
		return true;
	}

	
	private byte[] toByteArray(char[] chars) {
		byte[] data = new byte[chars.length * 2];

		int d = 0;
		for (char c : chars) {
			// Big-endian layout, two bytes per char: 'A' (0x0041) becomes 0x00,0x41, so the output
			// is always twice the input length.
			data[d] = (byte) (c >> 8);
			d++;
			data[d] = (byte) (c & 0xFF);
			d++;
		}

		return data;
	}

	private char[] toCharArray(byte[] tab) {
		char[] ar = new char[tab.length / 2];

		int j = 0;

		// An odd-length array is not supported: the last pair would read past the end.
		for (int i = 0; i < tab.length; i += 2) {
			byte b = tab[i];
			int b2 = tab[i + 1];
			if (b2 < 0)
				b2 += 256;
			// Each char is rebuilt from a high byte and a low byte; the low byte is widened to
			// 0..255 first so sign extension does not corrupt the result, e.g. bytes 0x00,0xE9
			// give 'é' (0x00E9).
			char c = (char) ((b << 8) + b2);
			ar[j] = c;
			j++;
		}

		return ar;
	}

	protected void createTable(Connection conn, String tablename, boolean chkBlob, Datas sS,
			JDBCSpecific specific, List<String> droppedviews) throws SQLException {

		boolean bOk = false;
		if (sS.clearTables && !sS.createTables)
			return;
		// A dictionary table created earlier in this run is not created again; createdDicts holds
		// names both with and without the leading quote.
		if (tablename != null
				&& (tablename.startsWith("\"D_") || tablename.startsWith("D_"))) {
			String existing = createdDicts.get(tablename);
			if (existing != null) {
				return;
			}

		}

		if (!sS.ddlMode && DBImportWorkUtil.tableExists(conn, tablename)) {
			Statement st = null;
			boolean retry;
			// When a dependent view blocks the drop, its name is taken from the error text, the
			// view is dropped, and the table drop is tried again. The loop ends on the first error
			// that does not name a dependency.
			do {
				retry = false;
				try {
					bOk = false;
					dropTable(conn, tablename);
					bOk = true;
				} catch (Exception e) {
					String txte = e.getMessage();

					if (txte.endsWith(" is dependent on that object.")) {
						int i = txte.lastIndexOf("'");
						if (i > 0) {
							i = txte.lastIndexOf("'", i - 1);
							if (i > 0) {
								String name = txte.substring(i + 1,
										txte.lastIndexOf("'"));

								try {

									st = conn.createStatement();

									printOut("DROP VIEW " + "\"" + name
											+ "\"");

									st.execute("DROP VIEW " + "\"" + name
											+ "\"");

									st.close();

									// The view prefix is stripped before recording: 2 characters
									// for the view prefix and 3 for the join-view prefix.
									if (name.startsWith(session.prefixNameView))
										droppedviews.add(name.substring(2));
									else if (name
											.startsWith(session.prefixNameJoinView))
										droppedviews.add(name.substring(3));
									else
										droppedviews.add(name);

									retry = true;
								} catch (Exception e2) {
									try {
										st.close();
									} catch (SQLException e3) {
									}

									dbimportLogger
											.error("Exception in DBImport while executing createTable",
													e2);
								}
							}
						}
					} else {
						dbimportLogger
								.error("Error in DBImport while executing createTable",
										e);
					}
				}
			} while (retry);
		}

		// Names containing '-' are refused after any old table has been dropped, so such a table
		// ends up missing.
		if(tablename.indexOf("-") >= 0) {
			dbimportLogger.error("Table name containing '-'. Ignoring the table....");
			throw new SQLException("Table name containing '-'. Ignoring.");
		}
		Object createSQL = null;
		if (sS.sIndexTableSpace != null && sS.sIndexTableSpace.length() > 1) {
			createSQL = specific.getCreateTableStatment(tablename,
					sS.sIndexTableSpace, chkBlob, sS.layout);
		} else {
			createSQL = specific.getCreateTableStatment(tablename, chkBlob,
					sS.layout);
		}
		
		// The database DDL is emitted when the name changes, or when a specific file is selected
		// rather than "ALL".
		if(dbname.updateName() || sS.sFile != null && sS.sFile.length() > 0 && !sS.sFile.equalsIgnoreCase("ALL" )) {
			insertDDLCreateDatabase(conn, outDDL, dbname.getDBName());
		}
		
		if (sS.zOSMode) {
			dbimportLogger
					.debug("Creating '{} IN {}' Layout : {}", new Object[] {
							tablename, dbname.getDBTSName(),
							sS.layout.getDescription() });
		} else {
			dbimportLogger.debug("Creating '{}' Layout : {}", tablename,
					sS.layout.getDescription());
		}

		// For z/OS creates the tablespace also.
		if (sS.zOSMode) {
			// On z/OS the table is placed in its tablespace and gets a unique RECID index built on
			// the same storage group.
			createSQL = (String) createSQL + " IN " + dbname.getDBTSName();
			String ctsSQL = "CREATE UNIQUE INDEX " + tablename + "_PK ON "
					+ tablename + "(RECID ASC) NOT PADDED USING STOGROUP "
					+ sS.sZOSStoGroup + " BUFFERPOOL "
					+ sS.sZOSINDEXBUFFERPOOL;

			insertDDLCreateTableSpace(conn, outDDL, dbname.getDBName(), dbname.getTSName());
			insertDDLSQL(conn, outDDL, (String) createSQL, bOk, tablename);
			insertDDLSQL(conn, outDDL, ctsSQL, true, tablename);
			
			boolean bLob = false;
			if(((String)createSQL).contains("CLOB") || ((String)createSQL).contains("BLOB")) {
				bLob = true;
			}
			if(bLob && sS.zOSWithLOBMode) {
				Object sqla = "CREATE LOB TABLESPACE P0T" + zOSLobCounter + " IN " + dbname.getDBName() + " BUFFERPOOL "
						+ sS.sZOSBUFFERPOOL + " CLOSE NO";
				
				insertDDLCreateLOBSExplicitly(conn, outDDL, (String)sqla);
				
				Object tmpstr = "CREATE AUXILIARY TABLE " + tablename + "_AUX IN " + dbname.getDBName() + ".P0T"
						+ zOSLobCounter++ + LINE_SEP + " STORES " + tablename + " COLUMN XMLRECORD";

				insertDDLCreateLOBSExplicitly(conn, outDDL, (String)tmpstr);
				dbimportLogger.info("Created {} _AUX ", tablename);
				String tmpstrA = "CREATE INDEX " + tablename + "_AUX_IX " + LINE_SEP
						+ " ON " + tablename + "_AUX " + LINE_SEP
						+ " PADDED CLOSE NO USING STOGROUP " + sS.sZOSStoGroup
						+ " BUFFERPOOL " + sS.sZOSBUFFERPOOL;
				insertDDLCreateLOBSExplicitly(conn, outDDL, (String)tmpstrA);
				dbimportLogger.info("Created {} _AUX_IX ", tablename);
			}
		} else {
			try {
				insertDDLSQL(conn, outDDL, (String) createSQL, bOk, tablename);
				
				bOk = true;
				dbimportLogger.debug("SQL : {}", createSQL);
				if(tablename.startsWith("D_") || tablename.startsWith("\"D_")) {
					// The dictionary is recorded only after a successful create, so a failed
					// create can be tried again.
					createdDicts.put(tablename, tablename);
				}
			} catch (SQLException e) {
				if (sS.zOSMode)
					tablename += " IN " + dbname.getDBTSName();

				dbimportLogger.error("Failed to create : '{}' Layout : '{}' : {}", tablename,
						sS.layout.getDescription(), e);
				dbimportLogger.error("SQL = : {}", (String) createSQL);
				bOk = false;
	
				if (sS.GUI_Mode)
					_listener.setError(null, tablename, null, null, e.getMessage());
				
				throw e;
			}
		}
	}

	// Serializes create/drop of dictionary tables between threads: acquire waits while another holds the name.
	private void checkCurrentWork(String tablename ,boolean isAcquire){
		try {
			int count = 0;
			
			if(!tablename.startsWith("D_") && !tablename.startsWith("\"D_"))
				 return;
			 if(isAcquire) {
				 String cur = null;
					// The lock is taken on a string literal, so every instance shares the same
					// lock. The wait loop below runs outside it.
					synchronized ("Mutex") {
						cur = currentTablesCreateDrop.get(tablename);
						if(cur == null) {
							currentTablesCreateDrop.put(tablename, tablename);
							if(dbimportLogger.isDebugEnabled())
								dbimportLogger.debug("checkCurrentWork:: put "+tablename);
						}
					}
											
					if(cur != null) {
						// The wait is capped at about 60 seconds (301 × 200 ms). After that the
						// caller goes on without holding the name, and a warning is logged.
						while((cur = currentTablesCreateDrop.get(tablename))!= null && count <= 300) {
							if(dbimportLogger.isInfoEnabled())
								dbimportLogger.info("checkCurrentWork:: sleeping to acquire resource : "+tablename);
							count++;
							Thread.sleep(200);
						}
						if(cur != null) {
							dbimportLogger.warn("checkCurrentWork:: DONE sleeping and tableName still exists: "+cur);
						}
					}
			 } else {
				 if(dbimportLogger.isDebugEnabled())
						dbimportLogger.debug("checkCurrentWork:: removing : "+tablename);
				 currentTablesCreateDrop.remove(tablename);
			 }
					 
		} catch (Exception e) {
			
		}
		
	}

	private synchronized void dropTable(Connection conn, String tablename) {
		// A dictionary table already created in this run is never dropped, so repeated imports
		// into the same dictionary do not erase each other.
		if((tablename.startsWith("D_") || tablename.startsWith("\"D_")) && createdDicts.get(tablename) != null) {
			return;
		}
		checkCurrentWork(tablename, true);
		Statement st = null;
		try {
			if (!data.ddlMode) {

				int index = tablename.indexOf('.');

				if (tablename.startsWith("D_")||tablename.startsWith("\"D_")) {
					// dictionary tables have no views
				} else {

						st = conn.createStatement();
						try {
							String sq = "DROP VIEW "
									+ jTableDescriptor.getViewName(tablename, session.prefixNameView);
							st.execute(sq);
							dbimportLogger.debug("Dropped sq:{} ", sq);
						} catch (SQLException e2) {
						}
						// Failures to drop a view are ignored on purpose, because the view may not
						// exist.
						conn.commit();
						st.close();

						st = conn.createStatement();
						try {
							String sq = "DROP VIEW "
									+ jTableDescriptor.getViewName(tablename, session.prefixNameJoinView);
							st.execute(sq);

							dbimportLogger.debug("Executed: {}", sq);
							conn.commit();
						} catch (SQLException e2) {
							conn.rollback();
						}
						st.close();
				}

				boolean bComplete = false;

				// For a qualified name, the part after the first dot is dropped first; the full
				// name is used only if that drop fails.
				if (index != -1) {
					st = conn.createStatement();
					try {
						st.execute("DROP TABLE "
								+ tablename.substring(index + 1, tablename.length()));
						conn.commit();
						bComplete = true;
					} catch (SQLException e2) {
						conn.rollback();
					}
					st.close();
				}
				
				if (!bComplete) {
					st = conn.createStatement();
					st.execute("DROP TABLE " + tablename);
					conn.commit();
					st.close();
				}
			}
		} catch (Exception e) {
			dbimportLogger.debug("Failed to drop the table : {}{}", tablename, e);
			try {
				st.close();
				conn.rollback();
			} catch (SQLException e2) {
			}
		} finally {
			// The name is always released here, even when the drop fails, so waiting threads are
			// not left blocked.
			checkCurrentWork(tablename, false);
		}
	}

	protected final static void clearTables(T24JDBCConnection conn, Datas sS,
			String name) {

		try {
			if (!sS.ddlMode) {
				// Truncation is skipped in DDL mode; errors are logged and not rethrown.
				DBImportWorkUtil.truncateTable(conn, name);
				conn.commit();
			}
		} catch (SQLException e) {
			dbimportLogger.error("Failed to clear the table : {}", name, e);
		}
	}
}
