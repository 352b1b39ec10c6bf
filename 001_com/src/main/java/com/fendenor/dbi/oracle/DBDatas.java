/*
 * Public mutable holder grouping one database connection: URL, credentials, database kind, data
 * access conductor and open connection; it has no behavior.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;

public class DBDatas
{
      public String sURLDB = null;
      public String sPasswordDB = null;
      public String sUserDB = null;
      public DBDatabases JDBCDriverDB = null;
      public IDataAccessConductor DataAccessDB = null;
      public T24JDBCConnection connectionDB = null;
}
