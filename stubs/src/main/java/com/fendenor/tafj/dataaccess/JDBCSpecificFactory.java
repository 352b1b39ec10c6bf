/*
 * Stand-in for the engine's JDBCSpecificFactory: the JDBCSpecific of a driver class or a
 * database name.
 */
package com.fendenor.tafj.dataaccess;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.specific.DB2Specific;
import com.fendenor.tafj.dataaccess.specific.H2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.NUODBSpecific;
import com.fendenor.tafj.dataaccess.specific.OracleSpecific;
import com.fendenor.tafj.dataaccess.specific.PostgresqlSpecific;
import com.fendenor.tafj.dataaccess.specific.SqlServerSpecific;

public enum JDBCSpecificFactory {
  INSTANCE;

  /** Standard SQL (H2Specific) for a driver that none of the others names. */
  public JDBCSpecific getJDBCSpecific(jSession session, String driverOrName) {
    String name = driverOrName == null ? "" : driverOrName.toLowerCase();
    if (name.contains("oracle")) {
      return new OracleSpecific(session);
    } else if (name.contains("sqlserver")) {
      return new SqlServerSpecific(session);
    } else if (name.contains("db2")) {
      return new DB2Specific(session);
    } else if (name.contains("postgres")) {
      return new PostgresqlSpecific(session);
    } else if (name.contains("nuodb")) {
      return new NUODBSpecific(session);
    }
    return new H2Specific(session);
  }
}
