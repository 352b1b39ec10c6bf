/*
 * Stand-in for the engine's Voc: the TAFJ_VOC table of a database, read into jTableDescriptors
 * and written back from them, with values as parameters.
 */
package com.fendenor.tafj.dataaccess;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.UniqueIdParams;

public class Voc {

  /** The columns of TAFJ_VOC: their place in JDBCSpecific.getVocInsertQuery and in the update. */
  public enum VOCROW {
    RECID(1, 6), XMLRECORD(2, 4), TABLEFILENAME(3, 1), DICTFILENAME(4, 0), TABLETYPE(5, 3), ISRIGHTJUSTIFIED(6, 2),
    ISREADONLY(7, 0), ASSOCIATED(8, 0), PDATEALIAS(9, 0), OTHERATTRIBUTES(10, 5), TABLEID(11, 0);

    private final int colPos;
    private final int colUpdatePos;

    VOCROW(int colPos, int colUpdatePos) {
      this.colPos = colPos;
      this.colUpdatePos = colUpdatePos;
    }

    public int getColPos() {
      return colPos;
    }

    public int getColUpdatePos() {
      return colUpdatePos;
    }
  }

  private static final String SELECT = "SELECT RECID, ORCLFILENAME, ORCLDICTNAME, ISBLOB, ISRIGHTJUSTIFIED, ISREADONLY, "
      + "OTHERATTRIBUTES FROM TAFJ_VOC";

  private final jSession session;
  private final Hashtable<String, jTableDescriptor> buffer = new Hashtable<>();
  private boolean cacheVoc;

  public Voc(jSession session) {
    this.session = session;
  }

  public void setCacheVoc(boolean cacheVoc) {
    this.cacheVoc = cacheVoc;
  }

  public void addItemToBuffer(jTableDescriptor descriptor) {
    buffer.put(descriptor.getRecId(), descriptor);
  }

  public void clearElements() {
    buffer.clear();
  }

  /** The descriptor of a VOC id; FileNotFoundException when TAFJ_VOC has no such row. */
  public jTableDescriptor getVocItem(JDBCSpecific specific, String recId, Connection connection)
      throws FileNotFoundException {
    jTableDescriptor cached = buffer.get(recId);
    if (cached != null) {
      return cached;
    }
    try (PreparedStatement ps = connection.prepareStatement(SELECT + " WHERE RECID = ?")) {
      ps.setString(1, recId);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) {
          jTableDescriptor descriptor = toDescriptor(specific, rs);
          if (cacheVoc) {
            addItemToBuffer(descriptor);
          }
          return descriptor;
        }
      }
    } catch (SQLException e) {
      throw (FileNotFoundException) new FileNotFoundException(recId + " : " + e.getMessage()).initCause(e);
    }
    throw new FileNotFoundException(recId);
  }

  /** Every row of TAFJ_VOC by VOC id; the VOC row itself only when withVoc is set. */
  public Hashtable<String, jTableDescriptor> getAllItemFromDatabase(JDBCSpecific specific, Connection connection,
      boolean withVoc) {
    Hashtable<String, jTableDescriptor> result = new Hashtable<>();
    try (PreparedStatement ps = connection.prepareStatement(SELECT); ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        jTableDescriptor descriptor = toDescriptor(specific, rs);
        if (withVoc || !"VOC".equals(descriptor.getRecId())) {
          result.put(descriptor.getRecId(), descriptor);
        }
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Cannot read TAFJ_VOC: " + e.getMessage(), e);
    }
    return result;
  }

  private static jTableDescriptor toDescriptor(JDBCSpecific specific, ResultSet rs) throws SQLException {
    jTableDescriptor descriptor = new jTableDescriptor(specific);
    descriptor.setRecId(rs.getString(1));
    String other = rs.getString(7);
    String schema = other == null || other.isEmpty() ? null : other.replace("\uF8FE", "");
    descriptor.setSchema(schema);
    descriptor.setTableName(rs.getString(2) == null || schema == null ? rs.getString(2) : schema + "." + rs.getString(2));
    descriptor.setDictName(rs.getString(3));
    TableType type = TableType.fromCode(rs.getString(4));
    descriptor.setType(type == null ? TableType.TWO_COLUMN_CLOB : type);
    descriptor.setIsRigthJustified("Y".equals(rs.getString(5)));
    descriptor.setReadOnly("Y".equals(rs.getString(6)));
    return descriptor;
  }

  /** Inserts the TAFJ_VOC row of a descriptor. */
  public void createVocElement(JDBCSpecific specific, jTableDescriptor descriptor, Connection connection,
      boolean commit, VocParams params) throws SQLException {
    try (PreparedStatement ps = connection.prepareStatement(specific.getVocInsertQuery())) {
      ps.setString(VOCROW.RECID.getColPos(), descriptor.getRecId());
      ps.setString(VOCROW.XMLRECORD.getColPos(), null);
      ps.setString(VOCROW.TABLEFILENAME.getColPos(), descriptor.getTableNameWithoutSchema());
      ps.setString(VOCROW.DICTFILENAME.getColPos(), descriptor.getDictName());
      ps.setString(VOCROW.TABLETYPE.getColPos(), descriptor.getType() == null ? null : descriptor.getType().toString());
      ps.setString(VOCROW.ISRIGHTJUSTIFIED.getColPos(), descriptor.isRightJustified() ? "Y" : "N");
      ps.setString(VOCROW.ISREADONLY.getColPos(), descriptor.isReadOnly() ? "Y" : "N");
      ps.setString(VOCROW.ASSOCIATED.getColPos(), null);
      ps.setString(VOCROW.PDATEALIAS.getColPos(), null);
      ps.setString(VOCROW.OTHERATTRIBUTES.getColPos(), otherAttributes(descriptor, params));
      UniqueIdParams ids = new UniqueIdParams("TAFJ_VOC_SEQ", 1, 0, 0);
      ids.setCycleSequence(true);
      ps.setInt(VOCROW.TABLEID.getColPos(), Integer.parseInt(specific.getUniqueId(connection, ids)));
      ps.executeUpdate();
    }
    if (commit && !connection.getAutoCommit()) {
      connection.commit();
    }
  }

  /** Updates the TAFJ_VOC row of a descriptor: its tables, layout and schema. */
  public void updateVocElement(JDBCSpecific specific, jTableDescriptor descriptor, Connection connection,
      boolean commit, VocParams params) throws SQLException {
    String sql = "UPDATE TAFJ_VOC SET ORCLFILENAME = ?, ORCLDICTNAME = ?, ISBLOB = ?, OTHERATTRIBUTES = ? WHERE RECID = ?";
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      ps.setString(1, descriptor.getTableNameWithoutSchema());
      ps.setString(2, descriptor.getDictName());
      ps.setString(3, descriptor.getType() == null ? null : descriptor.getType().toString());
      ps.setString(4, otherAttributes(descriptor, params));
      ps.setString(5, descriptor.getRecId());
      if (ps.executeUpdate() == 0) {
        createVocElement(specific, descriptor, connection, false, params);
      }
    }
    buffer.remove(descriptor.getRecId());
    if (commit && !connection.getAutoCommit()) {
      connection.commit();
    }
  }

  /**
   * The table for a descriptor in this database: the name asked, or with _1, _2 ... after it
   * when TAFJ_VOC already gives that name to another file.
   */
  public String getNewTableName(jTableDescriptor descriptor, Connection connection, String name, boolean dict)
      throws SQLException {
    String candidate = name;
    for (int i = 1;; i++) {
      try (PreparedStatement ps = connection.prepareStatement(
          "SELECT COUNT(*) FROM TAFJ_VOC WHERE " + (dict ? "ORCLDICTNAME" : "ORCLFILENAME") + " = ? AND RECID <> ?")) {
        ps.setString(1, candidate);
        ps.setString(2, descriptor.getRecId());
        try (ResultSet rs = ps.executeQuery()) {
          rs.next();
          if (rs.getInt(1) == 0) {
            return candidate;
          }
        }
      }
      candidate = name + "_" + i;
    }
  }

  private static String otherAttributes(jTableDescriptor descriptor, VocParams params) {
    String schema = params != null && params.getSchema() != null ? params.getSchema() : descriptor.getSchema();
    return schema == null ? null : schema + "\uF8FE\uF8FE";
  }

  public jSession getSession() {
    return session;
  }
}
