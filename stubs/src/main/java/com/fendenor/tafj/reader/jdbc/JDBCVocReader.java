/*
 * Stand-in for the engine's JDBCVocReader: reads the VOC table of a database (RECID, XMLRECORD),
 * whose F-pointers name the data table in their second field and the dict table in their third;
 * its files are BLOB tables.
 */
package com.fendenor.tafj.reader.jdbc;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.SQLException;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.VocReader;
import com.fendenor.tafj.reader.hash.voc.J4File;

public class JDBCVocReader extends VocReader {

  private final Connection connection;
  private final JDBCSpecific specific;
  private final Voc voc;
  private JDBCReader reader;

  public JDBCVocReader(jSession session, Connection connection, JDBCSpecific specific, Voc voc) {
    this.connection = connection;
    this.specific = specific;
    this.voc = voc;
  }

  @Override
  protected J4File newFile(String name, boolean dict) {
    return new J4File(null, name, dict);
  }

  @Override
  protected String itemType() {
    return TableType.TWO_COLUMN_BLOB.toString();
  }

  /** The reader of the VOC table: the table that the Voc gives to the id VOC, else the table VOC. */
  @Override
  public IReader getReader() {
    if (reader == null) {
      String table = "VOC";
      try {
        table = voc.getVocItem(specific, "VOC", connection).getTableName();
      } catch (FileNotFoundException e) {
        // no VOC row: the VOC table keeps its own name
      }
      try {
        reader = new JDBCReader(connection, table, specific, voc);
      } catch (SQLException e) {
        return null;
      }
    }
    return reader;
  }

  @Override
  public String toString() {
    return "table of the id VOC";
  }
}
