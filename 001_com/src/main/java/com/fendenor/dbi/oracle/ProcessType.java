/*
 * Two process kinds, DBIMPORT and DBUPDATE, with no behaviour attached.
 */
package com.fendenor.dbi.oracle;

public enum ProcessType {

   DBIMPORT,
   DBUPDATE;

}
