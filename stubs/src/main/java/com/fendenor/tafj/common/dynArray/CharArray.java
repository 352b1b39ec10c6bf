/*
 * Stand-in for the engine's CharArray: the characters of a record. Built from the bytes of a
 * file, its single-byte marks (0xFE, 0xFD, 0xFC, 0xFB) become the in-memory marks of
 * ConstantsBasic; getExternal gives them back.
 */
package com.fendenor.tafj.common.dynArray;

import java.nio.charset.StandardCharsets;

public class CharArray {

  private final char[] chars;

  public CharArray(char[] chars) {
    this.chars = chars;
  }

  public CharArray(byte[] bytes) {
    this(toInternal(new String(bytes, StandardCharsets.ISO_8859_1)).toCharArray());
  }

  public static String toInternal(String external) {
    StringBuilder sb = new StringBuilder(external.length());
    for (char c : external.toCharArray()) {
      sb.append(c >= '\u00FB' && c <= '\u00FE' ? (char) (c - 0xFB + 0xF8FB) : c);
    }
    return sb.toString();
  }

  public static String toExternal(String internal) {
    StringBuilder sb = new StringBuilder(internal.length());
    for (char c : internal.toCharArray()) {
      sb.append(c >= '\uF8FB' && c <= '\uF8FE' ? (char) (c - 0xF8FB + 0xFB) : c);
    }
    return sb.toString();
  }

  public int length() {
    return chars.length;
  }

  public char charAt(int index) {
    return chars[index];
  }

  public char[] getInternal() {
    return chars;
  }

  public int getOffset() {
    return 0;
  }

  public char[] getExternal() {
    return toExternal(new String(chars)).toCharArray();
  }

  @Override
  public String toString() {
    return new String(chars);
  }
}
