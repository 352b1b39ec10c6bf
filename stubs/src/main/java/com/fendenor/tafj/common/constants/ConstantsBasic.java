/*
 * Stand-in for the engine's ConstantsBasic: the record marks in memory (double-byte).
 */
package com.fendenor.tafj.common.constants;

public class ConstantsBasic {

  public static final char FM = '\uF8FE';
  public static final char VM = '\uF8FD';
  public static final char SM = '\uF8FC';
  public static final char TM = '\uF8FB';
}
