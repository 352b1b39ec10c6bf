/*
 * Stand-in for the engine's JDBCSpecific: the SQL that the project sends, in the dialect of one
 * database. This base class writes standard SQL that H2 runs; the subclasses change what their
 * database spells otherwise.
 */
package com.fendenor.tafj.dataaccess.specific;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.dynArray.CharArray;
import com.fendenor.tafj.common.exception.BasicErrors;
import com.fendenor.tafj.common.exception.DatabaseRuntimeException;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.jTable;
import com.fendenor.tafj.dataaccess.jTableDescriptor;

public abstract class JDBCSpecific {

  protected jSession session;

  protected JDBCSpecific() {
  }

  protected JDBCSpecific(jSession session) {
    this.session = session;
  }

  public String STRING() {
    return "VARCHAR";
  }

  public String NUMBER() {
    return "BIGINT";
  }

  protected String clobType() {
    return "CLOB";
  }

  protected String blobType() {
    return "BLOB";
  }

  public int getVarCharMaxLength() {
    return 4000;
  }

  public String getCreateVOCStatment(String tableSpace) {
    return "CREATE TABLE TAFJ_VOC (RECID VARCHAR(255) NOT NULL PRIMARY KEY, XMLRECORD " + clobType()
        + ", ORCLFILENAME VARCHAR(300), ORCLDICTNAME VARCHAR(300), ISBLOB VARCHAR(1), ISRIGHTJUSTIFIED VARCHAR(1),"
        + " ISREADONLY VARCHAR(1), ASSOCIATED VARCHAR(70), PDATEALIAS VARCHAR(70), OTHERATTRIBUTES VARCHAR(4000), TABLEID INT)";
  }

  /** The insert of a TAFJ_VOC row, its parameters in the order of Voc.VOCROW. */
  public String getVocInsertQuery() {
    return "INSERT INTO TAFJ_VOC (RECID, XMLRECORD, ORCLFILENAME, ORCLDICTNAME, ISBLOB, ISRIGHTJUSTIFIED, ISREADONLY,"
        + " ASSOCIATED, PDATEALIAS, OTHERATTRIBUTES, TABLEID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  public String getVocDataTypeOfColumn(boolean notNull) {
    return "INT" + (notNull ? " NOT NULL" : "");
  }

  public String getAlterStmtNotnull(String table, String column, String definition) {
    return "ALTER TABLE " + table + " ALTER COLUMN " + column + " SET NOT NULL";
  }

  public String getAlterStmtUniqueConstraint(String table, String column) {
    return "ALTER TABLE " + table + " ADD CONSTRAINT " + table + "_" + column + "_UK UNIQUE (" + column + ")";
  }

  /** A T24 table's name in SQL, as its table is created. */
  public String tableName(String table) {
    return table;
  }

  public String getCreateTableStatment(String table, boolean blob, TableType type) {
    String columns;
    if (type == TableType.THREE_COLUMN) {
      columns = "XMLRECORD " + STRING() + "(" + getVarCharMaxLength() + "), XMLCLOB " + clobType();
    } else if (blob && type != TableType.TWO_COLUMN_VARCHAR || type == TableType.TWO_COLUMN_BLOB) {
      columns = "XMLRECORD " + blobType();
    } else {
      columns = "XMLRECORD " + clobType();
    }
    return "CREATE TABLE " + tableName(table) + " (RECID VARCHAR(255) NOT NULL PRIMARY KEY, " + columns + ")";
  }

  public String getCreateTableStatment(String table, String indexTableSpace, boolean blob, TableType type) {
    return getCreateTableStatment(table, blob, type);
  }

  public String getTemplate1Columns() {
    return "INSERT INTO " + tableName("%s") + " (RECID) VALUES (?)";
  }

  public String getTemplate2Columns() {
    return "INSERT INTO " + tableName("%s") + " (XMLRECORD, RECID) VALUES (?, ?)";
  }

  public String getTemplate3ColumnsString() {
    return "INSERT INTO " + tableName("%s") + " (XMLRECORD, RECID) VALUES (?, ?)";
  }

  public String getTemplate3ColumnsClob() {
    return "INSERT INTO " + tableName("%s") + " (XMLCLOB, RECID) VALUES (?, ?)";
  }

  public String getReadClause(jTable table) {
    jTableDescriptor desc = table.getTableDescItem();
    String name = tableName(table.isDict() ? desc.getDictName() : desc.getTableName());
    return desc.getType() == TableType.THREE_COLUMN && !table.isDict()
        ? "SELECT RECID, XMLRECORD, XMLCLOB FROM " + name : "SELECT RECID, XMLRECORD FROM " + name;
  }

  /** The record of the current row of a result set of getReadClause. */
  public char[] read(ResultSet rs, jTable table) throws SQLException {
    Object value = rs.getObject(2);
    if (value == null && rs.getMetaData().getColumnCount() > 2) {
      value = rs.getObject(3);
    }
    String text;
    if (value == null) {
      text = "";
    } else if (value instanceof Clob) {
      Clob clob = (Clob) value;
      text = clob.getSubString(1, (int) clob.length());
    } else if (value instanceof Blob) {
      Blob blob = (Blob) value;
      text = record(blob.getBytes(1, (int) blob.length()));
    } else if (value instanceof byte[]) {
      text = record((byte[]) value);
    } else {
      text = value.toString();
    }
    return text.toCharArray();
  }

  public Object createClob(T24JDBCConnection connection, jVar record) throws IOException {
    try {
      Clob clob = connection.createClob();
      clob.setString(1, record.toString());
      return clob;
    } catch (SQLException e) {
      throw new IOException("Cannot create a CLOB: " + e.getMessage(), e);
    }
  }

  /**
   * The record as a BLOB: its marks as the single bytes FE, FD ... or, when the property
   * writedoublebyte is true, the whole record in UTF-8 with its double-byte marks.
   */
  public Object createBlob(T24JDBCConnection connection, jVar record) throws SQLException {
    Blob blob = connection.createBlob();
    boolean doubleByte = TAFJSystem.getInstance().getProperty("writedoublebyte", false);
    blob.setBytes(1, doubleByte ? record.toString().getBytes(StandardCharsets.UTF_8)
        : new String(record.toCharArray().getExternal()).getBytes(StandardCharsets.ISO_8859_1));
    return blob;
  }

  /** The record of BLOB bytes: UTF-8 with double-byte marks, else single-byte marks. */
  static String record(byte[] bytes) {
    try {
      String text = StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes)).toString();
      if (text.chars().anyMatch(c -> c >= 0xF8FB && c <= 0xF8FE)) {
        return text;
      }
    } catch (java.nio.charset.CharacterCodingException e) {
      // single-byte marks
    }
    return new CharArray(bytes).toString();
  }

  public Object createXml(T24JDBCConnection connection, String xml) throws SQLException {
    return xml;
  }

  public Object createXml(T24JDBCConnection connection, String recordId, jVar record) throws SQLException {
    return createXml(connection, new com.fendenor.tafj.common.jVarHelper().getXMLRecord(record, recordId));
  }

  /** The JSON layout's provider of an application's structure. */
  public interface JsonProvider {
    Object getParentChildRelationships(String application);
  }

  /** No JSON provider runs here: asking for one fails as a missing class. */
  public JsonProvider getJsonProvider() {
    throw new DatabaseRuntimeException(BasicErrors.ERROR_JSON_CLASS_OR_METHOD_NOT_FOUND, "No JSON provider");
  }

  /** The next value of the sequence of the parameters, created when it does not exist. */
  public String getUniqueId(java.sql.Connection connection, UniqueIdParams params) {
    try {
      try (Statement st = connection.createStatement()) {
        st.execute("CREATE SEQUENCE IF NOT EXISTS " + params.getName() + " START WITH " + params.getStart()
            + " INCREMENT BY " + params.getIncrement() + (params.isCycleSequence() ? " CYCLE" : ""));
      }
      try (PreparedStatement ps = prepareNextValue(connection, params.getName()); ResultSet rs = ps.executeQuery()) {
        rs.next();
        return rs.getString(1);
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Cannot draw from the sequence " + params.getName() + " : " + e.getMessage(), e);
    }
  }

  /** The statement that draws the sequence's next value. */
  protected PreparedStatement prepareNextValue(java.sql.Connection connection, String sequence) throws SQLException {
    return connection.prepareStatement("SELECT NEXT VALUE FOR " + sequence);
  }

  public String getTAFJWorkCreateTable() {
    return "CREATE TABLE TAFJ_WORK (RECID INT NOT NULL PRIMARY KEY, APPLNAME VARCHAR(255), TABLENAME VARCHAR(255),"
        + " STATUS VARCHAR(20), TYPE VARCHAR(10), NUMBEROFRECORDS INT, PROCESSTIME INT, FINISHEDDATE TIMESTAMP,"
        + " VIEWCREATED VARCHAR(255), TABLEERRORLOG VARCHAR(4000), VIEWERRORLOG VARCHAR(4000))";
  }

  public String getTAFJProcessCreateTable() {
    return "CREATE TABLE TAFJ_PROCESS (RECID INT NOT NULL PRIMARY KEY, WORKID INT, THREADID INT, HOSTNAME VARCHAR(255),"
        + " PROCESSID INT, USERNAME VARCHAR(255), TOTALROWS INT, THREADSTART INT, THREADEND INT, PROCESSTIME INT,"
        + " STATUS VARCHAR(20), ERRORMESSAGE VARCHAR(4000))";
  }

  public String getTAFJInstanceCreateTable() {
    return "CREATE TABLE TAFJ_INSTANCE (RECID INT NOT NULL PRIMARY KEY, HOSTNAME VARCHAR(255), NUMTHREADS INT,"
        + " ACTION VARCHAR(20), STARTDATE TIMESTAMP)";
  }

  public String getTAFJViewDepCreateTable() {
    return "CREATE TABLE TAFJ_VIEWDEP (VIEWNAME VARCHAR(255) NOT NULL, TABLENAME VARCHAR(255) NOT NULL,"
        + " PRIMARYVIEW VARCHAR(255))";
  }

  public String getTAFJCacheCreateTable() {
    return "CREATE TABLE TAFJ_CACHE (RECID VARCHAR(255) NOT NULL PRIMARY KEY, CACHENAME VARCHAR(255))";
  }

  public String getTAFJLocksCreateTable() {
    return "CREATE TABLE TAFJ_LOCKS (RECID VARCHAR(255) NOT NULL PRIMARY KEY, SESSIONID VARCHAR(50))";
  }

  public String getSelectTafjProcessRowsWithLock(String recId) {
    return "SELECT THREADSTART, THREADEND, PROCESSID FROM TAFJ_PROCESS WHERE RECID = " + Integer.parseInt(recId)
        + " FOR UPDATE";
  }

  /** The keys of rows start to end (1-based) of a table in key order, for String.format. */
  public String getSelectSampleRowsStatement(String table, int start, int end) {
    return "SELECT RECID FROM " + tableName(table) + " ORDER BY RECID OFFSET " + (start - 1) + " ROWS FETCH NEXT "
        + (end - start + 1) + " ROWS ONLY";
  }
}
