/*
 * Stand-in for the engine's ConstantsKeyDirectories: the default TAFJ home folder.
 */
package com.fendenor.tafj.common.constants.keys;

public class ConstantsKeyDirectories {

  public static final String DEFAULT_TAFJ_DIR = System.getProperty("tafj.home", ".");
}
