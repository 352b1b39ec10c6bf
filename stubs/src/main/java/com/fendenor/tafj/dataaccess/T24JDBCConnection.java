/*
 * Stand-in for the engine's T24JDBCConnection: a java.sql.Connection that knows the SQL dialect
 * of its database.
 */
package com.fendenor.tafj.dataaccess;

import java.sql.Connection;
import java.sql.SQLException;

import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;

public interface T24JDBCConnection extends Connection {

  JDBCSpecific getDbSpecific();

  /** In batch update mode the writes of the data access layer are sent in batches. */
  void setBatchUpdateMode(boolean batchUpdateMode) throws SQLException;
}
