/*
 * Stand-in for the engine's jVarFactory: makes jVar values.
 */
package com.fendenor.tafj.common;

import com.fendenor.tafj.common.dynArray.CharArray;

public class jVarFactory {

  public static jVar get() {
    return new jVar();
  }

  public static jVar get(String value) {
    return new jVar(value);
  }

  public static jVar get(char[] value) {
    return new jVar(new String(value));
  }

  public static jVar get(CharArray value) {
    return new jVar(value.toString());
  }

  public static jVar get(long value) {
    return new jVar(Long.toString(value));
  }

  public static jVar get(jVar value) {
    jVar copy = new jVar();
    copy.set(value);
    return copy;
  }
}
