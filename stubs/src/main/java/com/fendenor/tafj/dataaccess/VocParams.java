/*
 * Stand-in for the engine's VocParams: the database and schema that a TAFJ_VOC row points into.
 */
package com.fendenor.tafj.dataaccess;

public class VocParams {

  private final String database;
  private final String schema;

  public VocParams(String database, String schema) {
    this.database = database;
    this.schema = schema;
  }

  public String getDatabase() {
    return database;
  }

  public String getSchema() {
    return schema;
  }
}
