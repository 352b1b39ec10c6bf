/*
 * Stand-in for the engine's IReader: reads the records of one file in turn.
 */
package com.fendenor.tafj.reader;

import java.io.File;
import java.util.ArrayList;

public interface IReader {

  boolean hasMoreRecord();

  IRecord getNextRecord();

  /** The record of a key, null when the file has none. */
  IRecord getRecord(String id);

  int getCount();

  void reset();

  void close();

  File getFile();

  boolean isDistFile();

  ArrayList<String> ListOfDistFile();
}
