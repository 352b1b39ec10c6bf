/*
 * Stand-in for the engine's JDBCVocReader: reads the VOC table of a database (RECID, XMLRECORD),
 * whose F-pointers name the data table in their second field and the dict table in their third.
 */
package com.fendenor.tafj.reader.jdbc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.IRecord;
import com.fendenor.tafj.reader.IVocReader;
import com.fendenor.tafj.reader.hash.voc.J4File;
import com.fendenor.tafj.reader.hash.voc.J4VocItem;

public class JDBCVocReader implements IVocReader {

  private final Connection connection;
  private final JDBCSpecific specific;
  private final Voc voc;
  private JDBCReader reader;
  private final Map<String, J4File> files = new LinkedHashMap<>();
  private final List<J4VocItem> items = new ArrayList<>();

  public JDBCVocReader(jSession session, Connection connection, JDBCSpecific specific, Voc voc) {
    this.connection = connection;
    this.specific = specific;
    this.voc = voc;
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

  private static String[] pointer(IRecord record) {
    String[] fields = record.getDataToString(null).split(String.valueOf(ConstantsBasic.FM), -1);
    return fields[0].startsWith("F") ? fields : null;
  }

  private J4File file(String table, boolean dict, J4VocItem item) {
    if (table == null || table.trim().isEmpty()) {
      return null;
    }
    J4File file = files.computeIfAbsent(table.trim() + (dict ? "]D" : ""), k -> new J4File(null, table.trim(), dict));
    file.addVocReference(item);
    return file;
  }

  @Override
  public void readVoc(String wanted, boolean verbose) {
    if (getReader() == null) {
      throw new IllegalStateException("No VOC table in the database");
    }
    List<String> list = wanted == null || wanted.trim().isEmpty() || wanted.trim().equalsIgnoreCase("ALL") ? null
        : Arrays.asList(wanted.replace(" ", "").split(","));
    reader.reset();
    while (reader.hasMoreRecord()) {
      IRecord record = reader.getNextRecord();
      String[] fields = pointer(record);
      if (fields == null || list != null && !list.contains(record.getID())) {
        continue;
      }
      J4VocItem item = new J4VocItem(record.getID());
      item.setType("B");
      item.setDataFile(file(fields.length > 1 ? fields[1] : null, false, item));
      item.setDictFile(file(fields.length > 2 ? fields[2] : null, true, item));
      items.add(item);
    }
  }

  @Override
  public Collection<J4File> getFileList() {
    return files.values();
  }

  @Override
  public Collection<J4VocItem> getVocItems() {
    return items;
  }

  @Override
  public File getJ4DataFile(String vocId) throws IOException {
    IRecord record = getReader() == null ? null : reader.getRecord(vocId);
    String[] fields = record == null ? null : pointer(record);
    if (fields == null || fields.length < 2) {
      throw new FileNotFoundException(vocId + " is no F-pointer of the VOC table");
    }
    return new J4File(null, fields[1].trim(), false);
  }
}
