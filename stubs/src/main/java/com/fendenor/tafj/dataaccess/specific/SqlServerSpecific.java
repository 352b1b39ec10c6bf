/*
 * Stand-in for the engine's SqlServerSpecific: the SQL of Microsoft SQL Server.
 */
package com.fendenor.tafj.dataaccess.specific;

import com.fendenor.tafj.common.jSession;

public class SqlServerSpecific extends JDBCSpecific {

  public SqlServerSpecific() {
  }

  public SqlServerSpecific(jSession session) {
    super(session);
  }

  @Override
  public String STRING() {
    return "NVARCHAR";
  }

  @Override
  protected String clobType() {
    return "NVARCHAR(MAX)";
  }

  @Override
  protected String blobType() {
    return "VARBINARY(MAX)";
  }
}
