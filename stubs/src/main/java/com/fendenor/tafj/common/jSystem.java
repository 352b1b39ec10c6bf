/*
 * Stand-in for the engine's jSystem: the names that T24 files get in a database.
 */
package com.fendenor.tafj.common;

import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;

public class jSystem {

  /** The application of a file: F.CUSTOMER, FBNK.CUSTOMER$NAU and CUSTOMER all give CUSTOMER. */
  public static String getApplicationNameFromJ4FileName(String fileName) {
    String name = fileName;
    int dollar = name.indexOf('$');
    if (dollar > 0) {
      name = name.substring(0, dollar);
    }
    int dot = name.indexOf('.');
    if (dot > 0 && dot < 5 && name.substring(0, dot).startsWith("F")) {
      name = name.substring(dot + 1);
    }
    return name;
  }

  /**
   * The table of a file: its dots and dollars become underscores, D_ comes before a dict, and a
   * name that still holds other characters than letters, digits and underscores is quoted.
   */
  public static String convertNameJQLTable(JDBCSpecific specific, String fileName, boolean dict, boolean scimitar) {
    String name = (dict ? "D_" : "") + fileName.toUpperCase().replace('.', '_').replace('$', '_');
    return name.matches("[A-Z0-9_]+") ? name : "\"" + name + "\"";
  }
}
