/*
 * Stand-in for the engine's ViewCreator: one view a data table of TAFJ_VOC, named with the
 * session's view prefix (V_F_CUSTOMER for F_CUSTOMER), selecting the key and the record of the
 * table; each view made is noted in TAFJ_VIEWDEP and in the VIEWCREATED column of TAFJ_WORK.
 * The engine's views of one column a dictionary field are not rebuilt.
 */
package com.fendenor.tafj.dataaccess.view;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.logging.TAFJCommonLogging;

public class ViewCreator implements TAFJCommonLogging {

  private final jSession session;
  private final Connection target;
  private final JDBCSpecific specific;
  private final IDBMigrationListener listener;
  private final boolean ddlMode;

  public ViewCreator(jSession session, Connection source, Connection target, JDBCSpecific specific,
      IDBMigrationListener listener) {
    this(session, source, target, specific, listener, false, null, false);
  }

  public ViewCreator(jSession session, Connection source, Connection target, JDBCSpecific specific,
      IDBMigrationListener listener, boolean zOSMode, String tableSpace, boolean ddlMode) {
    this.session = session;
    this.target = target;
    this.specific = specific;
    this.listener = listener;
    this.ddlMode = ddlMode;
  }

  /** The views read the target's own tables: a link to another database is not kept. */
  public void setDatabaseLink(String databaseLink) {
  }

  /** Creates TAFJ_VIEWDEP when the database has none. */
  public void ensureViewDependenciesExists() {
    if (ddlMode || DBImportWorkUtil.tableExists(target, "TAFJ_VIEWDEP")) {
      return;
    }
    try (Statement st = target.createStatement()) {
      st.execute(specific.getTAFJViewDepCreateTable());
    } catch (SQLException e) {
      dbimportLogger.error("Cannot create TAFJ_VIEWDEP", e);
    }
  }

  /** Creates the views of the files listed (comma separated), of every file when files is null. */
  public void createViews(String files, Object unused, boolean guiMode, boolean createView, Voc voc,
      boolean useXmlBinary) {
    if (ddlMode || !createView) {
      return;
    }
    ensureViewDependenciesExists();
    List<String> wanted = files == null || files.trim().isEmpty() || files.trim().equalsIgnoreCase("ALL") ? null
        : Arrays.asList(files.replace(" ", "").split(","));
    List<String[]> tables = new ArrayList<>();
    String sql = "SELECT RECID, ORCLFILENAME FROM TAFJ_VOC WHERE ORCLFILENAME IS NOT NULL AND RECID <> 'VOC' ORDER BY RECID";
    try (PreparedStatement ps = target.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        if (wanted == null || wanted.contains(rs.getString(1))) {
          tables.add(new String[] {rs.getString(1), rs.getString(2)});
        }
      }
    } catch (SQLException e) {
      dbimportLogger.error("Cannot read TAFJ_VOC to create the views", e);
      return;
    }
    String prefix = session == null ? "V_" : session.prefixNameView;
    boolean work = DBImportWorkUtil.tableExists(target, "TAFJ_WORK");
    for (String[] table : tables) {
      if (!DBImportWorkUtil.tableExists(target, table[1])) {
        continue;
      }
      String view = jTableDescriptor.getViewName(table[1], prefix);
      String create = "CREATE VIEW " + view + " AS SELECT RECID, XMLRECORD FROM " + specific.tableName(table[1]);
      try (Statement st = target.createStatement()) {
        try {
          st.execute("DROP VIEW " + view);
        } catch (SQLException e) {
          // no such view yet
        }
        st.execute(create);
        try (PreparedStatement ps = target.prepareStatement("DELETE FROM TAFJ_VIEWDEP WHERE VIEWNAME = ?")) {
          ps.setString(1, view);
          ps.executeUpdate();
        }
        try (PreparedStatement ps = target.prepareStatement(
            "INSERT INTO TAFJ_VIEWDEP (VIEWNAME, TABLENAME, PRIMARYVIEW) VALUES (?, ?, ?)")) {
          ps.setString(1, view);
          ps.setString(2, table[1]);
          ps.setString(3, view);
          ps.executeUpdate();
        }
        if (work) {
          try (PreparedStatement ps = target.prepareStatement("UPDATE TAFJ_WORK SET VIEWCREATED = ? WHERE TABLENAME = ?")) {
            ps.setString(1, view);
            ps.setString(2, table[1]);
            ps.executeUpdate();
          }
        }
        if (!target.getAutoCommit()) {
          target.commit();
        }
        System.out.println("Created view " + view);
      } catch (SQLException e) {
        dbimportLogger.error("Cannot create the view " + view, e);
        if (listener != null) {
          listener.setError(null, table[1], null, create, e.getMessage());
        }
      }
    }
  }
}
