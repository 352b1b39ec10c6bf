/*
 * Stand-in for the engine's FieldInfo: one column of a multi-column table, from a field of the
 * file's dictionary. Ordered by attribute number.
 */
package com.fendenor.tafj.dataaccess.view;

public class FieldInfo implements Comparable<FieldInfo> {

  public String fieldName;
  public int attributeNumber;
  public int maxLength;
  public boolean isMV;
  public String conversionRoutine = "";
  public String jdbcType = "STRING";
  public String jdbcTypeItShouldBe = "STRING";

  public FieldInfo(String fieldName) {
    this.fieldName = fieldName;
  }

  @Override
  public int compareTo(FieldInfo other) {
    return Integer.compare(attributeNumber, other.attributeNumber);
  }
}
