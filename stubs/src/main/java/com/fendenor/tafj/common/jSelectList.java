/*
 * Stand-in for the engine's jSelectList: the keys that a SELECT of a table returned.
 */
package com.fendenor.tafj.common;

import java.util.ArrayList;
import java.util.List;

public class jSelectList {

  private final String tableName;
  private final List<String> keys;
  private int next;

  public jSelectList(String tableName, List<String> keys) {
    this.tableName = tableName;
    this.keys = new ArrayList<>(keys);
  }

  /** The next key, null at the end of the list. */
  public synchronized char[] READNEXT() {
    return next < keys.size() ? keys.get(next++).toCharArray() : null;
  }

  public String getTableName() {
    return tableName;
  }

  public int size() {
    return keys.size();
  }
}
