/*
 * Stand-in for the engine's DB2NameSpecific: the DB2 for z/OS catalog queries that name databases and tablespaces.
 */
package com.fendenor.tafj.dataaccess.specific;

import com.fendenor.tafj.common.jSession;

public class DB2NameSpecific extends JDBCSpecific {

  public DB2NameSpecific() {
  }

  public DB2NameSpecific(jSession session) {
    super(session);
  }

  /** The last database whose name starts with the prefix. */
  public String getLastDatabaseSQL(String prefix) {
    return "SELECT MAX(NAME) FROM SYSIBM.SYSDATABASE WHERE NAME LIKE '" + prefix.replace("'", "") + "%'";
  }

  /** The last tablespace of a database. */
  public String getLastTableSpaceSQL(String database) {
    return "SELECT MAX(NAME) FROM SYSIBM.SYSTABLESPACE WHERE DBNAME = '" + database.replace("'", "") + "'";
  }
}
