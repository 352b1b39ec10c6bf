/*
 * Stand-in for the engine's ConstantsTTY: coloured status tags for a terminal.
 */
package com.fendenor.tafj.common.constants;

public class ConstantsTTY {

  public static final String TTY_DONE = "[\u001b[32mDONE \u001b[0m]";
  public static final String TTY_WARN = "[\u001b[33mWARN \u001b[0m]";
  public static final String TTY_ERROR = "[\u001b[31mERROR\u001b[0m]";
}
