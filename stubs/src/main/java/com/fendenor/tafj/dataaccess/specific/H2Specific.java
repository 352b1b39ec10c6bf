/*
 * Stand-in for the engine's H2Specific: the SQL of H2, the standard SQL of JDBCSpecific. An empty
 * TABLEID is taken as no id, as the databases that store '' as NULL take it.
 */
package com.fendenor.tafj.dataaccess.specific;

import com.fendenor.tafj.common.jSession;

public class H2Specific extends JDBCSpecific {

  public H2Specific() {
  }

  public H2Specific(jSession session) {
    super(session);
  }

  @Override
  public String getAlterStmtUniqueConstraint(String table, String column) {
    return "ALTER TABLE " + table + " ADD CONSTRAINT IF NOT EXISTS " + table + "_" + column + "_UK UNIQUE (" + column + ")";
  }

  @Override
  public String getVocInsertQuery() {
    return super.getVocInsertQuery().replaceFirst("\\?\\)$", "CAST(NULLIF(CAST(? AS VARCHAR), '') AS INT))");
  }
}
