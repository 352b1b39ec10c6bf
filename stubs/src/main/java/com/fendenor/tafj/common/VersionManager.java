/*
 * Stand-in for the engine's VersionManager: the version of the running Java.
 */
package com.fendenor.tafj.common;

public class VersionManager {

  /** The Java version as a number, 1.8 for Java 8, 17 for Java 17. */
  public static double getJavaVersion() {
    String version = System.getProperty("java.specification.version");
    return Double.parseDouble(version);
  }
}
