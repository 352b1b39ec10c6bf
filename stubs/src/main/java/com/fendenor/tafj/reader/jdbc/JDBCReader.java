/*
 * Stand-in for the engine's JDBCReader: reads the records of a table (RECID the key, XMLRECORD
 * the record, text or the bytes of a file) in key order.
 */
package com.fendenor.tafj.reader.jdbc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.fendenor.tafj.common.dynArray.CharArray;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.reader.Record;
import com.fendenor.tafj.reader.RecordReader;

public class JDBCReader extends RecordReader {

  public JDBCReader(Connection connection, String tableName, JDBCSpecific specific, Voc voc) throws SQLException {
    super(new File(tableName), records(connection, tableName));
  }

  private static List<Record> records(Connection connection, String tableName) throws SQLException {
    List<Record> records = new ArrayList<>();
    String sql = "SELECT RECID, XMLRECORD FROM " + tableName + " ORDER BY RECID";
    try (PreparedStatement ps = connection.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        records.add(new Record(rs.getString(1), bytes(rs.getObject(2))));
      }
    }
    return records;
  }

  /** The bytes of a record column, its marks the single-byte marks of the files. */
  static byte[] bytes(Object value) throws SQLException {
    if (value == null) {
      return new byte[0];
    } else if (value instanceof Blob) {
      return ((Blob) value).getBytes(1, (int) ((Blob) value).length());
    } else if (value instanceof byte[]) {
      return (byte[]) value;
    }
    String text = value instanceof Clob ? ((Clob) value).getSubString(1, (int) ((Clob) value).length()) : value.toString();
    return CharArray.toExternal(text).getBytes(StandardCharsets.ISO_8859_1);
  }
}
