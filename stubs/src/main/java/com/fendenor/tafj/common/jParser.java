/*
 * Stand-in for the engine's jParser: reads a record from its XML form.
 */
package com.fendenor.tafj.common;

public class jParser {

  public static jVar parse(char[] chars, int offset, int length) {
    return jVarFactory.get(jVarHelper.fromXMLRecord(new String(chars, offset, length)));
  }
}
