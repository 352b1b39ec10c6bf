/*
 * Stand-in for the engine's database layer of a session (jSession.getDB()): the session's data
 * access conductor, its VOC, transactions and the BASIC file statements.
 */
package com.fendenor.tafj.dataaccess;

import java.sql.SQLException;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.logging.TAFJCommonLogging;

public class jDB implements TAFJCommonLogging {

  private final JDBCDataAccessConductor conductor;
  private final Voc voc;

  public jDB(jSession session, ConnectionParams params) {
    conductor = new JDBCDataAccessConductor(session, false, params);
    voc = new Voc(session);
  }

  public IDataAccessConductor getConductor() {
    return conductor;
  }

  public Voc getVoc() {
    return voc;
  }

  public int OPEN(jVar dictFlag, jVar fileName, jVar fileVar, jVar ioStatus) {
    return conductor.open(dictFlag, fileName, fileVar, ioStatus);
  }

  public int READ(jVar record, jVar fileVar, jVar key, jVar ioStatus) {
    return conductor.read(record, fileVar, key, ioStatus);
  }

  public int WRITE(jVar record, jVar fileVar, jVar key, jVar ioStatus, int options) {
    return conductor.write(record, fileVar, key, ioStatus, options);
  }

  public int SSELECT(jVar fileVar, jVar selectVar, int options) {
    return conductor.sselect(fileVar, selectVar);
  }

  public int TRANSTART(Object options, Object error, int level) {
    try {
      conductor.startTransaction();
      return 0;
    } catch (SQLException e) {
      dbimportLogger.error("TRANSTART failed", e);
      return 1;
    }
  }

  public int TRANSEND(Object options, int level) {
    try {
      conductor.endTransaction();
      return 0;
    } catch (SQLException e) {
      dbimportLogger.error("TRANSEND failed", e);
      return 1;
    }
  }

  public void close() {
    conductor.close();
  }
}
