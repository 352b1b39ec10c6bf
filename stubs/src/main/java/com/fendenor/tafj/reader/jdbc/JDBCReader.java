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
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.IRecord;
import com.fendenor.tafj.reader.Record;

public class JDBCReader implements IReader {

  private final String tableName;
  private final List<Record> records = new ArrayList<>();
  private int next;

  public JDBCReader(Connection connection, String tableName, JDBCSpecific specific, Voc voc) throws SQLException {
    this.tableName = tableName;
    String sql = "SELECT RECID, XMLRECORD FROM " + tableName + " ORDER BY RECID";
    try (PreparedStatement ps = connection.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        records.add(new Record(rs.getString(1), bytes(rs.getObject(2))));
      }
    }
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

  @Override
  public boolean hasMoreRecord() {
    return next < records.size();
  }

  @Override
  public IRecord getNextRecord() {
    return records.get(next++);
  }

  @Override
  public IRecord getRecord(String id) {
    return records.stream().filter(r -> r.getID().equals(id)).findFirst().orElse(null);
  }

  @Override
  public int getCount() {
    return records.size();
  }

  @Override
  public void reset() {
    next = 0;
  }

  @Override
  public void close() {
    next = records.size();
  }

  @Override
  public File getFile() {
    return new File(tableName);
  }

  @Override
  public boolean isDistFile() {
    return false;
  }

  @Override
  public ArrayList<String> ListOfDistFile() {
    return new ArrayList<>();
  }
}
