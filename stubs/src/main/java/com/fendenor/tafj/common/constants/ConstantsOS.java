/*
 * Stand-in for the engine's ConstantsOS.
 */
package com.fendenor.tafj.common.constants;

public class ConstantsOS {

  public static final String LINE_SEP = System.lineSeparator();
  public static final boolean isWindows = System.getProperty("os.name", "").startsWith("Windows");
}
