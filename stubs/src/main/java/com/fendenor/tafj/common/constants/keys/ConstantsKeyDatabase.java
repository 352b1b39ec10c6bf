/*
 * Stand-in for the engine's ConstantsKeyDatabase: names of database properties.
 */
package com.fendenor.tafj.common.constants.keys;

public class ConstantsKeyDatabase {

  public static final String KEY_PROP_BATCH_WRITE_ROWS_DBIMPORT = "temn.tafj.jdbc.batch.write.rows.dbimport";
}
