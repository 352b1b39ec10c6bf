/*
 * Stand-in for the engine's JDBCDataAccessConductor: one JDBC connection of a session over the
 * real driver, and the BASIC file operations on it. A file is found through TAFJ_VOC; its
 * records are the rows of its table (RECID the key, XMLRECORD the record), read and written
 * with values as parameters.
 */
package com.fendenor.tafj.dataaccess;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.jSelectList;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.logging.TAFJCommonLogging;

public class JDBCDataAccessConductor implements IDataAccessConductor, TAFJCommonLogging {

  private final jSession session;
  private final String driver;
  private final String url;
  private final String user;
  private final String password;
  private final JDBCSpecific specific;
  private T24JDBCConnectionImpl connection;
  private boolean transactionStarted;
  private String batchTable;

  public JDBCDataAccessConductor(jSession session, boolean zOSMode, ConnectionParams params) {
    this(params.getDriver(), params.getUrl(), zOSMode, params.getUser(), params.getPassword(), session);
  }

  public JDBCDataAccessConductor(String driver, String url, boolean zOSMode, String user, String password,
      jSession session) {
    this.session = session;
    this.driver = driver;
    this.url = url;
    this.user = user;
    this.password = password;
    this.specific = JDBCSpecificFactory.INSTANCE.getJDBCSpecific(session, driver != null ? driver : url);
  }

  @Override
  public T24JDBCConnection getConnection() {
    return getConnection(true);
  }

  /** The connection, null when the database cannot be reached. */
  @Override
  public T24JDBCConnection getConnection(boolean create) {
    try {
      return openConnection();
    } catch (SQLException e) {
      dbimportLogger.error("Cannot connect to {} : {}", url, e.getMessage());
      return null;
    }
  }

  private synchronized T24JDBCConnection openConnection() throws SQLException {
    if (connection == null || connection.isClosed()) {
      if (driver != null && !driver.isEmpty()) {
        try {
          Class.forName(driver);
        } catch (ClassNotFoundException e) {
          throw new SQLException("JDBC driver not found: " + driver, e);
        }
      }
      Connection real = DriverManager.getConnection(url, user, password);
      connection = new T24JDBCConnectionImpl(real, specific);
    }
    return connection;
  }

  /** Closes the connection and opens a new one; false when that fails. */
  public boolean resetConnection() {
    try {
      if (connection != null) {
        connection.close();
      }
      connection = null;
      openConnection();
      return true;
    } catch (SQLException e) {
      dbimportLogger.error("Cannot reset the connection to " + url, e);
      return false;
    }
  }

  void close() {
    try {
      if (connection != null) {
        connection.close();
      }
    } catch (SQLException e) {
      dbimportLogger.debug("Closing the connection: {}", e.getMessage());
    }
    connection = null;
  }

  @Override
  public String getDriver() {
    return driver == null ? "" : driver;
  }

  @Override
  public IDataAccessConductor getDta() {
    return this;
  }

  @Override
  public JDBCSpecific getDBSpecific() {
    return specific;
  }

  @Override
  public jSession getSession() {
    return session;
  }

  @Override
  public boolean isTransactionStarted() {
    return transactionStarted;
  }

  public void startTransaction() throws SQLException {
    openConnection().setAutoCommit(false);
    transactionStarted = true;
  }

  public void endTransaction() throws SQLException {
    T24JDBCConnectionImpl con = (T24JDBCConnectionImpl) openConnection();
    if (con.getBatchWritePreparedStatement() != null) {
      con.getBatchWritePreparedStatement().executeBatch();
    }
    con.commit();
    con.setAutoCommit(true);
    transactionStarted = false;
  }

  private static boolean isDict(jVar dictFlag) {
    String flag = dictFlag == null ? "" : dictFlag.toString().trim().toUpperCase();
    return flag.equals("Y") || flag.startsWith("D");
  }

  @Override
  public int open(jVar dictFlag, jVar fileName, jVar fileVar, jVar ioStatus) {
    try {
      jTableDescriptor descriptor = session.getDB().getVoc().getVocItem(specific, fileName.toString(), openConnection());
      jTable table = new jTable(session, descriptor, isDict(dictFlag));
      if (table.getTableName() == null) {
        return 1;
      }
      fileVar.set(fileName.toString());
      fileVar.setFileDescriptor(table);
      return 0;
    } catch (FileNotFoundException | SQLException e) {
      dbimportLogger.debug("Cannot open {} : {}", fileName, e.getMessage());
      return 1;
    }
  }

  @Override
  public int read(jVar record, jVar fileVar, jVar key, jVar ioStatus) {
    jTable table = fileVar.getFileDescriptor();
    if (table == null) {
      return 1;
    }
    try {
      String found = readRecord(openConnection(), table, key.toString());
      if (found == null) {
        return 1;
      }
      record.set(found);
      if (TAFJSystem.getInstance().getProperty("temn.tafj.comparison.mode", false)
          && !found.equals(readRecord(comparer(), table, key.toString()))) {
        return 1;
      }
      return 0;
    } catch (SQLException e) {
      dbimportLogger.error("Cannot read " + key + " of " + table.getTableName(), e);
      return 1;
    }
  }

  /** The record of a key in the table, null when the table has none. */
  private String readRecord(Connection connection, jTable table, String key) throws SQLException {
    try (PreparedStatement ps = connection.prepareStatement(specific.getReadClause(table) + " WHERE RECID = ?")) {
      ps.setString(1, key);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? new String(specific.read(rs, table)) : null;
      }
    }
  }

  private Connection comparer;

  /**
   * In comparison mode a record is read from the database of the temn.tafj.jdbc.*.comparer
   * properties too, and a READ succeeds only when both hold the same record.
   */
  private Connection comparer() throws SQLException {
    if (comparer == null) {
      TAFJSystem system = TAFJSystem.getInstance();
      String comparerUrl = system.getProperty("temn.tafj.jdbc.url.comparer");
      if (comparerUrl == null || comparerUrl.isEmpty()) {
        throw new IllegalStateException("No database to compare with: the property temn.tafj.jdbc.url.comparer is not set");
      }
      try {
        Class.forName(system.getProperty("temn.tafj.jdbc.driver.comparer", driver));
      } catch (ClassNotFoundException e) {
        throw new SQLException("JDBC driver not found: " + e.getMessage(), e);
      }
      comparer = DriverManager.getConnection(comparerUrl, system.getProperty("temn.tafj.jdbc.username.comparer"),
          system.getProperty("temn.tafj.jdbc.password.comparer"));
    }
    return comparer;
  }

  @Override
  public int write(jVar record, jVar fileVar, jVar key, jVar ioStatus, int options) {
    jTable table = fileVar.getFileDescriptor();
    if (table == null) {
      return 1;
    }
    String name = specific.tableName(table.getTableName());
    TableType type = table.isDict() ? TableType.TWO_COLUMN_CLOB : table.getTableDescItem().getType();
    String column = type == TableType.THREE_COLUMN && record.toString().length() >= specific.getVarCharMaxLength()
        ? "XMLCLOB" : "XMLRECORD";
    try {
      T24JDBCConnectionImpl con = (T24JDBCConnectionImpl) openConnection();
      Object value = type == TableType.TWO_COLUMN_BLOB ? specific.createBlob(con, record)
          : type == TableType.TWO_COLUMN_XML ? specific.createXml(con, key.toString(), record) : record.toString();
      try (PreparedStatement delete = con.prepareStatement("DELETE FROM " + name + " WHERE RECID = ?")) {
        delete.setString(1, key.toString());
        delete.executeUpdate();
      }
      String insert = "INSERT INTO " + name + " (" + column + ", RECID) VALUES (?, ?)";
      if (con.isBatchUpdateMode() && "XMLRECORD".equals(column)) {
        if (!name.equals(batchTable) || con.getBatchWritePreparedStatement() == null) {
          if (con.getBatchWritePreparedStatement() != null) {
            con.getBatchWritePreparedStatement().executeBatch();
          }
          con.setBatchWritePreparedStatement(con.prepareStatement(insert));
          batchTable = name;
        }
        PreparedStatement batch = con.getBatchWritePreparedStatement();
        batch.setObject(1, value);
        batch.setString(2, key.toString());
        batch.addBatch();
        return 0;
      }
      try (PreparedStatement ps = con.prepareStatement(insert)) {
        ps.setObject(1, value);
        ps.setString(2, key.toString());
        ps.executeUpdate();
      }
      return 0;
    } catch (SQLException e) {
      dbimportLogger.error("Cannot write " + key + " into " + name, e);
      return 1;
    }
  }

  private int select(jVar fileVar, jVar selectVar, boolean sorted) {
    jTable table = fileVar.getFileDescriptor();
    if (table == null) {
      return 1;
    }
    List<String> keys = new ArrayList<>();
    String sql = "SELECT RECID FROM " + specific.tableName(table.getTableName()) + (sorted ? " ORDER BY RECID" : "");
    try (PreparedStatement ps = openConnection().prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        keys.add(rs.getString(1));
      }
    } catch (SQLException e) {
      dbimportLogger.error("Cannot select " + table.getTableName(), e);
      return 1;
    }
    selectVar.set(String.join(String.valueOf(ConstantsBasic.FM), keys));
    selectVar.setSelectList(new jSelectList(table.getTableName(), keys));
    return 0;
  }

  @Override
  public int select(jVar fileVar, jVar selectVar, jVar ioStatus) {
    return select(fileVar, selectVar, false);
  }

  @Override
  public int sselect(jVar fileVar, jVar selectVar) {
    return select(fileVar, selectVar, true);
  }

  /** The next key of the select list into key; 1 when the list is at its end. */
  @Override
  public int readnext(jVar key, jVar setting, jVar selectVar, jVar ioStatus, int options) {
    jSelectList list = selectVar.getSelectList();
    char[] next = list == null ? null : list.READNEXT();
    if (next == null) {
      return 1;
    }
    key.set(new String(next));
    return 0;
  }

  /** The rows of a query: the columns of a row separated by field marks, the rows by TM. */
  @Override
  public jVar execSqlQuery(jVar options, jVar sql) {
    StringBuilder result = new StringBuilder();
    try (PreparedStatement ps = openConnection().prepareStatement(sql.toString()); ResultSet rs = ps.executeQuery()) {
      int columns = rs.getMetaData().getColumnCount();
      boolean first = true;
      while (rs.next()) {
        if (!first) {
          result.append(ConstantsBasic.TM);
        }
        first = false;
        for (int i = 1; i <= columns; i++) {
          if (i > 1) {
            result.append(ConstantsBasic.FM);
          }
          String value = rs.getString(i);
          result.append(value == null ? "" : value);
        }
      }
    } catch (SQLException e) {
      dbimportLogger.error("Cannot run " + sql, e);
    }
    return jVarFactory.get(result.toString());
  }
}
