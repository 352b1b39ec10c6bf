/*
 * Stand-in for the engine's DBImportWorkUtil: the import's work tables (TAFJ_WORK, TAFJ_PROCESS,
 * TAFJ_INSTANCE, whose columns JDBCSpecific creates) read and written over JDBC, and the text of
 * the import report.
 */
package com.fendenor.tafj.dataaccess.view;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.fendenor.logging.facade.Logger;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;

public class DBImportWorkUtil {

  private static String literal(String value) {
    return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
  }

  /** A statement with its values; without a connection (DDL mode) there is no database to ask. */
  private static PreparedStatement prepare(Connection conn, String sql, Object... values) throws SQLException {
    if (conn == null) {
      throw new SQLException("No database connection");
    }
    PreparedStatement ps = conn.prepareStatement(sql);
    for (int i = 0; i < values.length; i++) {
      ps.setObject(i + 1, values[i]);
    }
    return ps;
  }

  /** Writes the values; without a connection (DDL mode) nothing is written. */
  private static int update(Connection conn, String sql, Object... values) throws SQLException {
    if (conn == null) {
      return 0;
    }
    try (PreparedStatement ps = prepare(conn, sql, values)) {
      return ps.executeUpdate();
    }
  }

  private static List<TAFJWork> works(Connection conn, String where, Object... values) throws SQLException {
    List<TAFJWork> result = new ArrayList<>();
    try (PreparedStatement ps = prepare(conn, "SELECT * FROM TAFJ_WORK" + where, values);
        ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        result.add(new TAFJWork(rs));
      }
    }
    return result;
  }

  private static List<Integer> integers(Connection conn, String sql, Object... values) throws SQLException {
    List<Integer> result = new ArrayList<>();
    try (PreparedStatement ps = prepare(conn, sql, values); ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        result.add(rs.getInt(1));
      }
    }
    return result;
  }

  public static Integer getProcessId() {
    return (int) ProcessHandle.current().pid();
  }

  public static String getHostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      return "localhost";
    }
  }

  /** Whether the table exists (a table name may be quoted and carry its schema). */
  public static boolean tableExists(Connection conn, String table) {
    if (conn == null || table == null) {
      return false;
    }
    String name = table.replace("\"", "");
    String schema = null;
    if (name.indexOf('.') > 0) {
      schema = name.substring(0, name.indexOf('.'));
      name = name.substring(name.indexOf('.') + 1);
    }
    try {
      DatabaseMetaData meta = conn.getMetaData();
      // the name as given (quoted), and as the database stores an unquoted name
      String stored = meta.storesLowerCaseIdentifiers() ? name.toLowerCase() : name.toUpperCase();
      for (String candidate : new String[] {name, stored}) {
        try (ResultSet rs = meta.getTables(null, schema, candidate, null)) {
          if (rs.next()) {
            return true;
          }
        }
      }
    } catch (SQLException e) {
      return false;
    }
    return false;
  }

  /** Whether the work table exists: it is created only when this says no. */
  public static boolean checkIfPopulated(Connection conn, String table) {
    return tableExists(conn, table);
  }

  /**
   * The rows of a table, of those where the condition holds for the parameter; -1 when there is no
   * such table, 0 without a connection (DDL mode).
   */
  public static Integer getTableCount(Connection conn, String table, String where, String param) {
    if (conn == null) {
      return 0;
    }
    String sql = "SELECT COUNT(*) FROM " + table + (where == null ? "" : " WHERE " + where);
    try (PreparedStatement ps = where == null ? prepare(conn, sql) : prepare(conn, sql, param);
        ResultSet rs = ps.executeQuery()) {
      rs.next();
      return rs.getInt(1);
    } catch (SQLException e) {
      return -1;
    }
  }

  public static void truncateTable(Connection conn, String table) throws SQLException {
    try (Statement st = conn.createStatement()) {
      st.execute("DELETE FROM " + table);
    }
  }

  public static int getSelectTAFJWorkTableWithStatus(Connection conn, String status) throws SQLException {
    return works(conn, " WHERE STATUS = ?", status).size();
  }

  public static List<TAFJWork> getSelectTAFJWorkWithAllColumns(Connection conn) throws SQLException {
    return works(conn, " ORDER BY RECID");
  }

  public static TAFJWork getSelectTafjWorkImportTable(Connection conn, String table) throws SQLException {
    List<TAFJWork> found = works(conn, " WHERE TABLENAME = ?", table);
    return found.isEmpty() ? null : found.get(0);
  }

  public static TAFJWork getSelectTafjWorkRecid(Connection conn, String table, String status) throws SQLException {
    List<TAFJWork> found = works(conn, " WHERE TABLENAME = ? AND STATUS = ?", table, status);
    return found.isEmpty() ? null : found.get(0);
  }

  /** The tables that an import leaves out: those already DONE. */
  public static List<TAFJWork> getSelectTafjWorkStatusToExcluedJ4Import(Connection conn) throws SQLException {
    return works(conn, " WHERE STATUS = ?", ImportWorkStatus.DONE.name());
  }

  public static void removeDoneRecordsFromDescriptors(Connection conn, Hashtable<String, jTableDescriptor> descriptors)
      throws SQLException {
    for (TAFJWork work : getSelectTafjWorkStatusToExcluedJ4Import(conn)) {
      descriptors.remove(work.getApplName());
    }
  }

  public static void insertTafjWorkTable(Connection conn, String applName, String table, String status, String type,
      int recId) throws SQLException {
    update(conn, "INSERT INTO TAFJ_WORK (RECID, APPLNAME, TABLENAME, STATUS, TYPE) VALUES (?, ?, ?, ?, ?)", recId,
        applName, table, status, type);
  }

  public static void updateTafjWorkRunningUpdate(Connection conn, String status, int records, int recId)
      throws SQLException {
    update(conn, "UPDATE TAFJ_WORK SET STATUS = ?, NUMBEROFRECORDS = ? WHERE RECID = ?", status, records, recId);
  }

  /** Sets the end state of a table's work, adding its row when it has none; the rows written. */
  public static Integer insertUpdateWorkTable(Connection conn, JDBCSpecific specific, String table, ImportWorkStatus status,
      int records, int seconds, String errorLog) throws SQLException {
    table = table.replace("\"", ""); // TAFJ_WORK holds the names unquoted
    String sql = "UPDATE TAFJ_WORK SET STATUS = ?, NUMBEROFRECORDS = ?, PROCESSTIME = ?, FINISHEDDATE = CURRENT_TIMESTAMP,"
        + " TABLEERRORLOG = ? WHERE TABLENAME = ?";
    int rows = update(conn, sql, status.name(), records, seconds, errorLog, table);
    if (rows == 0) {
      int recId = integers(conn, "SELECT COALESCE(MAX(RECID), 0) + 1 FROM TAFJ_WORK").get(0);
      rows = update(conn, "INSERT INTO TAFJ_WORK (RECID, APPLNAME, TABLENAME, STATUS, NUMBEROFRECORDS, PROCESSTIME,"
          + " FINISHEDDATE, TABLEERRORLOG) VALUES (?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?)", recId, table, table,
          status.name(), records, seconds, errorLog);
    }
    return rows;
  }

  public static void insertTafjProcess(Connection conn, int workId, int threadId, String host, Integer processId,
      String user, int totalRows, int threadStart, String status, int threadEnd, int seconds, int unused,
      String errorMessage, int recId) throws SQLException {
    update(conn, "INSERT INTO TAFJ_PROCESS (RECID, WORKID, THREADID, HOSTNAME, PROCESSID, USERNAME, TOTALROWS,"
        + " THREADSTART, THREADEND, PROCESSTIME, STATUS, ERRORMESSAGE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        recId, workId, threadId, host, processId, user, totalRows, threadStart, threadEnd, seconds, status, errorMessage);
  }

  /**
   * Records the rows (threadStart to threadEnd) that a thread of this process takes or has done of
   * a table. With otherProcessRows, the rows of that range that another process had taken and left
   * are done too.
   */
  public static void updateProcessTable(Connection conn, String table, Integer processId, int threadId,
      Integer totalRows, int threadStart, int threadEnd, int seconds, boolean otherProcessRows, String errorMessage)
      throws SQLException {
    String work = " WORKID IN (SELECT RECID FROM TAFJ_WORK WHERE TABLENAME = ?)";
    update(conn, "UPDATE TAFJ_PROCESS SET TOTALROWS = ?, THREADSTART = ?, THREADEND = ?, PROCESSTIME = ?,"
        + " STATUS = ?, ERRORMESSAGE = ? WHERE PROCESSID = ? AND THREADID = ? AND" + work, totalRows, threadStart,
        threadEnd, seconds, ImportWorkStatus.RUNNING.name(), errorMessage, processId, threadId, table);
    if (otherProcessRows) {
      update(conn, "UPDATE TAFJ_PROCESS SET STATUS = ? WHERE PROCESSID <> ? AND THREADSTART = ? AND THREADEND = ? AND"
          + work, ImportWorkStatus.DONE.name(), processId, threadStart, threadEnd, table);
    }
  }

  public static void updateProcessTableStatusByTableId(Connection conn, Integer workId, String status)
      throws SQLException {
    update(conn, "UPDATE TAFJ_PROCESS SET STATUS = ? WHERE WORKID = ?", status, workId);
  }

  public static Integer getSelectTafjProcessMaxProcessedRows(Connection conn, Integer workId) throws SQLException {
    // the rows of a failed import were marked INVALID and are imported again
    List<Integer> max = integers(conn, "SELECT COALESCE(MAX(THREADEND), 0) FROM TAFJ_PROCESS WHERE WORKID = ?"
        + " AND STATUS <> ?", workId, ImportWorkStatus.INVALID.name());
    return max.get(0);
  }

  public static List<Integer> getSelectTafjProcessCurrentJVMRecid(Connection conn, Integer workId, Integer processId,
      int threadId) throws SQLException {
    return integers(conn, "SELECT RECID FROM TAFJ_PROCESS WHERE WORKID = ? AND PROCESSID = ? AND THREADID = ?", workId,
        processId, threadId);
  }

  public static List<Integer> getSelectTafjProcessOtherJVMRecid(Connection conn, Integer workId, Integer processId,
      int threadId) throws SQLException {
    return integers(conn, "SELECT RECID FROM TAFJ_PROCESS WHERE WORKID = ? AND PROCESSID <> ? AND STATUS = ?", workId,
        processId, ImportWorkStatus.RUNNING.name());
  }

  /** The query of the rows of other processes still pending on a work, for execSqlQuery. */
  public static String getSelectTafjProcessOtherJVMPendingRecord(int workId, int processId) {
    return "SELECT COUNT(*) FROM TAFJ_PROCESS WHERE WORKID = " + workId + " AND PROCESSID <> " + processId
        + " AND STATUS = 'RUNNING'";
  }

  /** The query of the number of import instances in a state. */
  public static String getSelectTAFJInstanceAction(String action) {
    return "SELECT COUNT(*) FROM TAFJ_INSTANCE WHERE ACTION = " + literal(action);
  }

  /** The insert of this import instance (its process id, host, threads and state). */
  public static String insertTafjInstanceTable(String table, String host, int threads, String action, int recId) {
    return "INSERT INTO " + table + " (RECID, HOSTNAME, NUMTHREADS, ACTION, STARTDATE) VALUES (" + recId + ", "
        + literal(host) + ", " + threads + ", " + literal(action) + ", CURRENT_TIMESTAMP)";
  }

  // The report text

  public static void addHeader(StringBuilder sb, String importType) {
    addLinesingle(sb, 135);
    sb.append(ConstantsOS.LINE_SEP).append(importType).append(" Report").append(ConstantsOS.LINE_SEP);
    addLinesingle(sb, 135);
    sb.append(ConstantsOS.LINE_SEP);
  }

  public static void addLinesingle(StringBuilder sb, int length) {
    for (int i = 0; i < length; i++) {
      sb.append('-');
    }
  }

  /** The value padded (or cut) to the width, then a bar. */
  public static void addspacevalues(StringBuilder sb, String value, int width) {
    String text = value == null ? "" : value;
    sb.append(String.format("%-" + width + "." + width + "s|", text));
  }

  /** A new line with the label padded to the width and a colon, for its value to follow. */
  public static void addspacevalueswithcolon(StringBuilder sb, String label, int width) {
    sb.append(ConstantsOS.LINE_SEP).append(String.format("%-" + width + "s: ", label));
  }

  public static void TableHeader(StringBuilder sb, String importType) {
    sb.append(ConstantsOS.LINE_SEP).append(ConstantsOS.LINE_SEP);
    String[] titles = {"RecId", "Table", "Status", "Records", "Seconds", "Finished", "Layout", "View", "Errors"};
    int[] widths = {10, 25, 8, 14, 11, 13, 9, 11, 8};
    for (int i = 0; i < titles.length; i++) {
      addspacevalues(sb, titles[i], widths[i]);
    }
    sb.append(ConstantsOS.LINE_SEP);
    addLinesingle(sb, 135);
    sb.append(ConstantsOS.LINE_SEP);
  }

  /** The description of a layout code, the code itself when it is none. */
  public static String TableType(String code) {
    TableType type = TableType.fromCode(code);
    return type == null ? (code == null ? "" : code) : type.getDescription();
  }

  /** "true" and "false" as Yes and No (style 1) or Y and N. */
  public static String StringConversion(String value, int style) {
    boolean yes = "true".equalsIgnoreCase(value) || "y".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
    return style == 1 ? (yes ? "Yes" : "No") : (yes ? "Y" : "N");
  }

  public static void addSummaryDetails(Connection conn, Logger logger, StringBuilder sb, long startTime)
      throws SQLException {
    List<TAFJWork> all = getSelectTAFJWorkWithAllColumns(conn);
    long records = 0;
    int done = 0;
    int failed = 0;
    for (TAFJWork work : all) {
      records += work.getNumberOfRecords() == null ? 0 : work.getNumberOfRecords();
      done += ImportWorkStatus.DONE.name().equals(work.getStatus()) ? 1 : 0;
      failed += ImportWorkStatus.ERROR.name().equals(work.getStatus()) ? 1 : 0;
    }
    long seconds = (System.currentTimeMillis() - startTime) / 1000;
    addspacevalueswithcolon(sb, "Tables", 28);
    sb.append(all.size());
    addspacevalueswithcolon(sb, "Tables done", 28);
    sb.append(done);
    addspacevalueswithcolon(sb, "Tables in error", 28);
    sb.append(failed);
    addspacevalueswithcolon(sb, "Records", 28);
    sb.append(records);
    addspacevalueswithcolon(sb, "Seconds", 28);
    sb.append(seconds);
    logger.info("Import report: {} tables, {} done, {} in error, {} records", all.size(), done, failed, records);
  }

  public static void EndDetails(StringBuilder sb) {
    sb.append(ConstantsOS.LINE_SEP);
    addLinesingle(sb, 135);
    sb.append(ConstantsOS.LINE_SEP).append("End of report").append(ConstantsOS.LINE_SEP);
  }
}
