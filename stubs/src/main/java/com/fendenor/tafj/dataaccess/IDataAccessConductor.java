/*
 * Stand-in for the engine's IDataAccessConductor: the data access of a session, its connection
 * and the BASIC file operations over the tables of TAFJ_VOC. The operations return 0 when they
 * succeed.
 */
package com.fendenor.tafj.dataaccess;

import java.sql.SQLException;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;

public interface IDataAccessConductor {

  /** The connection, null when the database cannot be reached. */
  T24JDBCConnection getConnection();

  T24JDBCConnection getConnection(boolean create);

  String getDriver();

  IDataAccessConductor getDta();

  JDBCSpecific getDBSpecific();

  jSession getSession();

  boolean isTransactionStarted();

  int open(jVar dictFlag, jVar fileName, jVar fileVar, jVar ioStatus);

  int read(jVar record, jVar fileVar, jVar key, jVar ioStatus);

  int write(jVar record, jVar fileVar, jVar key, jVar ioStatus, int options);

  int select(jVar fileVar, jVar selectVar, jVar ioStatus);

  int sselect(jVar fileVar, jVar selectVar);

  int readnext(jVar key, jVar setting, jVar selectVar, jVar ioStatus, int options);

  jVar execSqlQuery(jVar options, jVar sql);
}
