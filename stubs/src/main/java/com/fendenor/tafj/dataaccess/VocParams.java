/*
 * Stand-in for the engine's VocParams: the database and schema that a TAFJ_VOC row points into.
 */
package com.fendenor.tafj.dataaccess;

public class VocParams {

  private final String schema;

  /** The database is not kept: no TAFJ_VOC row here points into another database. */
  public VocParams(String database, String schema) {
    this.schema = schema;
  }

  public String getSchema() {
    return schema;
  }
}
