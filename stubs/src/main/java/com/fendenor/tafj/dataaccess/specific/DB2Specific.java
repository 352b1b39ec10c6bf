/*
 * Stand-in for the engine's DB2Specific: the SQL of DB2.
 */
package com.fendenor.tafj.dataaccess.specific;

import com.fendenor.tafj.common.jSession;

public class DB2Specific extends JDBCSpecific {

  public DB2Specific() {
  }

  public DB2Specific(jSession session) {
    super(session);
  }
}
