/*
 * Stand-in for the engine's NUODBSpecific: the SQL of NuoDB.
 */
package com.fendenor.tafj.dataaccess.specific;

import com.fendenor.tafj.common.jSession;

public class NUODBSpecific extends JDBCSpecific {

  public NUODBSpecific() {
  }

  public NUODBSpecific(jSession session) {
    super(session);
  }

  @Override
  public Object createClob(com.fendenor.tafj.dataaccess.T24JDBCConnection connection, com.fendenor.tafj.common.jVar record) {
    return record.toString();
  }
}
