/*
 * Stand-in for the engine's PostgresqlSpecific: the SQL of PostgreSQL.
 */
package com.fendenor.tafj.dataaccess.specific;

import com.fendenor.tafj.common.jSession;

public class PostgresqlSpecific extends JDBCSpecific {

  public PostgresqlSpecific() {
  }

  public PostgresqlSpecific(jSession session) {
    super(session);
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
