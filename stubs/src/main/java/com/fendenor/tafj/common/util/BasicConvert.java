/*
 * Stand-in for the engine's BasicConvert: BASIC names as Java names and record keys as file
 * names.
 */
package com.fendenor.tafj.common.util;

public class BasicConvert {

  /** ID.COMPANY gives ID_COMPANY, V$FUNCTION gives V_d_FUNCTION. */
  public static String convertName(String name) {
    return name.replace(".", "_").replace("$", "_d_");
  }

  /** A key as a file name: the characters that a file name cannot hold become %XX. */
  public static String convertFileNameMetaCharsToAscii(String key) {
    StringBuilder sb = new StringBuilder();
    for (char c : key.toCharArray()) {
      if ("/\\:*?\"<>|%".indexOf(c) >= 0 || c < ' ') {
        sb.append(String.format("%%%02X", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
