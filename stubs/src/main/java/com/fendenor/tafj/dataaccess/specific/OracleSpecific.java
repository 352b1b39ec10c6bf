/*
 * Stand-in for the engine's OracleSpecific: the SQL of Oracle.
 */
package com.fendenor.tafj.dataaccess.specific;

import com.fendenor.tafj.common.jSession;

public class OracleSpecific extends JDBCSpecific {

  public OracleSpecific() {
  }

  public OracleSpecific(jSession session) {
    super(session);
  }

  @Override
  public String STRING() {
    return "VARCHAR2";
  }

  @Override
  public String NUMBER() {
    return "NUMBER";
  }
}
