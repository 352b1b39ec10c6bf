/*
 * Stand-in for the engine's PostgresqlSpecific: the SQL of PostgreSQL.
 */
package com.fendenor.tafj.dataaccess.specific;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.fendenor.tafj.common.jSession;

public class PostgresqlSpecific extends JDBCSpecific {

  public PostgresqlSpecific() {
  }

  public PostgresqlSpecific(jSession session) {
    super(session);
  }

  /**
   * PostgreSQL keeps the upper case of a name only when it is quoted: the T24 tables are quoted,
   * the TAFJ tables are not.
   */
  @Override
  public String tableName(String table) {
    return table.startsWith("\"") || table.startsWith("TAFJ_") ? table : "\"" + table.replace(".", "\".\"") + "\"";
  }

  /** nextval takes the sequence's name as a value. */
  @Override
  protected PreparedStatement prepareNextValue(Connection connection, String sequence) throws SQLException {
    PreparedStatement ps = connection.prepareStatement("SELECT nextval(?)");
    ps.setString(1, sequence);
    return ps;
  }

  @Override
  protected String clobType() {
    return "TEXT";
  }

  @Override
  protected String blobType() {
    return "BYTEA";
  }

  @Override
  public Object createClob(com.fendenor.tafj.dataaccess.T24JDBCConnection connection, com.fendenor.tafj.common.jVar record) {
    return record.toString();
  }
}
