/*
 * Stand-in for the engine's TAFJWork: one row of TAFJ_WORK, the import state of a table.
 */
package com.fendenor.tafj.dataaccess.view;

import java.sql.ResultSet;
import java.sql.SQLException;

public class TAFJWork {

  private final Integer recId;
  private final String applName;
  private final String tableName;
  private final String status;
  private final String type;
  private final Integer numberOfRecords;
  private final Integer processTime;
  private final String finishedDate;
  private final String viewCreated;
  private final String tableErrorLog;
  private final String viewErrorLog;

  /** The work of the current row of a SELECT * FROM TAFJ_WORK. */
  TAFJWork(ResultSet rs) throws SQLException {
    recId = (Integer) rs.getObject("RECID");
    applName = rs.getString("APPLNAME");
    tableName = rs.getString("TABLENAME");
    status = rs.getString("STATUS");
    type = rs.getString("TYPE");
    numberOfRecords = (Integer) rs.getObject("NUMBEROFRECORDS");
    processTime = (Integer) rs.getObject("PROCESSTIME");
    finishedDate = rs.getString("FINISHEDDATE");
    viewCreated = rs.getString("VIEWCREATED");
    tableErrorLog = rs.getString("TABLEERRORLOG");
    viewErrorLog = rs.getString("VIEWERRORLOG");
  }

  public Integer getRecId() {
    return recId;
  }

  public String getApplName() {
    return applName;
  }

  public String getTableName() {
    return tableName;
  }

  public String getStatus() {
    return status;
  }

  public String getType() {
    return type;
  }

  public Integer getNumberOfRecords() {
    return numberOfRecords;
  }

  public Integer getProcessTime() {
    return processTime;
  }

  public String getFinishedDate() {
    return finishedDate;
  }

  public String getViewCreated() {
    return viewCreated;
  }

  public String getTableErrorLog() {
    return tableErrorLog;
  }

  public String getViewErrorLog() {
    return viewErrorLog;
  }
}
