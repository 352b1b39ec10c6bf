/*
 * Part of the reader stand-ins: reads the records of one file, held in memory, in turn.
 */
package com.fendenor.tafj.reader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordReader implements IReader {

  private final File file;
  private final List<Record> records;
  private int next;

  public RecordReader(File file, List<Record> records) {
    this.file = file;
    this.records = records;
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
    for (Record record : records) {
      if (record.getID().equals(id)) {
        return record;
      }
    }
    return null;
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
    return file;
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
