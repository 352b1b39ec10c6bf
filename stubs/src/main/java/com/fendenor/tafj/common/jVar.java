/*
 * Stand-in for the engine's jVar: a BASIC variable holding a dynamic array as a string whose
 * fields, values and sub-values are separated by the marks of ConstantsBasic. A variable may
 * also stand for an opened file (its jTable) or an active select list.
 */
package com.fendenor.tafj.common;

import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.common.dynArray.CharArray;
import com.fendenor.tafj.dataaccess.jTable;

public class jVar {

  private String value = "";
  private String name;
  private boolean needCommonInit = true;
  private jTable fileDescriptor;
  private jSelectList selectList;

  public jVar() {
  }

  public jVar(String value) {
    set(value);
  }

  public void set(String value) {
    this.value = value == null ? "" : value;
  }

  public void set(CharArray chars) {
    set(chars.toString());
  }

  public void set(jVar other) {
    set(other.value);
    fileDescriptor = other.fileDescriptor;
    selectList = other.selectList;
  }

  /** Sets field, value and sub-value (1-based; 0 means the whole level) to the given text. */
  public void set(int field, int val, int subValue, String text, Object unused) {
    set(jVarHelper.replace(value, field, val, subValue, text));
  }

  public void CLEAR() {
    value = "";
    fileDescriptor = null;
    selectList = null;
  }

  public void release() {
    CLEAR();
  }

  /** The number of fields of the dynamic array, 0 when it is empty. */
  public int aSize() {
    return value.isEmpty() ? 0 : value.split(String.valueOf(ConstantsBasic.FM), -1).length;
  }

  /** The first character, a blank when the variable is empty. */
  public char getFirstChar() {
    return value.isEmpty() ? ' ' : value.charAt(0);
  }

  /** DCOUNT: the number of parts that the delimiter separates, 0 when the variable is empty. */
  public int dCount(char delimiter) {
    return value.isEmpty() ? 0 : value.split(java.util.regex.Pattern.quote(String.valueOf(delimiter)), -1).length;
  }

  public int toInt() {
    try {
      return (int) Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public CharArray toCharArray() {
    return new CharArray(value.toCharArray());
  }

  /** The value with the in-memory marks turned into the single-byte marks of the files. */
  public String toExternalString() {
    return CharArray.toExternal(value);
  }

  @Override
  public String toString() {
    return value;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean getNeedCommonInit() {
    return needCommonInit;
  }

  public void setNeedCommonInit(boolean needCommonInit) {
    this.needCommonInit = needCommonInit;
  }

  public jTable getFileDescriptor() {
    return fileDescriptor;
  }

  public void setFileDescriptor(jTable fileDescriptor) {
    this.fileDescriptor = fileDescriptor;
  }

  public jSelectList getSelectList() {
    return selectList;
  }

  public void setSelectList(jSelectList selectList) {
    this.selectList = selectList;
  }
}
