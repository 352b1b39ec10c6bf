/*
 * Stand-in for the engine's jTable: an opened file, the data or the dict part of a TAFJ_VOC entry.
 */
package com.fendenor.tafj.dataaccess;

import com.fendenor.tafj.common.jSession;

public class jTable {

  private final jSession session;
  private jTableDescriptor tableDescItem;
  private boolean dict;

  public jTable(jSession session, jTableDescriptor tableDescItem) {
    this(session, tableDescItem, false);
  }

  public jTable(jSession session, jTableDescriptor tableDescItem, boolean dict) {
    this.session = session;
    this.tableDescItem = tableDescItem;
    this.dict = dict;
  }

  public jSession getSession() {
    return session;
  }

  public jTableDescriptor getTableDescItem() {
    return tableDescItem;
  }

  public void setTableDescItem(jTableDescriptor tableDescItem) {
    this.tableDescItem = tableDescItem;
  }

  public boolean isDict() {
    return dict;
  }

  public void setDict(boolean dict) {
    this.dict = dict;
  }

  /** The file is known by its descriptor's VOC id: the name is not kept. */
  public void setJbaseFileName(String jbaseFileName) {
  }

  /** The table that holds the records of this file. */
  public String getTableName() {
    return dict ? tableDescItem.getDictName() : tableDescItem.getTableName();
  }
}
