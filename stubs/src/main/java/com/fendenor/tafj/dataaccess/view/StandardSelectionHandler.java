/*
 * Stand-in for the engine's StandardSelectionHandler: the fields of a file, read from its
 * dictionary table (found through TAFJ_VOC). A data field (D) gives its attribute number
 * (attribute 2), its conversion (3), its length (the number of its format, attribute 5) and
 * single or multi value (attribute 6); an I-descriptor is counted, anything else is counted as
 * not understood.
 */
package com.fendenor.tafj.dataaccess.view;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;

public class StandardSelectionHandler {

  public static int IFieldCount;
  public static int BadFieldCount;

  private final Connection connection;
  private final JDBCSpecific specific;

  public StandardSelectionHandler(jSession session, Connection connection, String tableName, String fileRequested,
      JDBCSpecific specific, boolean useXmlBinary) {
    this.connection = connection;
    this.specific = specific;
  }

  public FieldList getFields(Object unused, FromClauseList from, String file, String where, Voc voc) {
    FieldList fields = new FieldList();
    String dict;
    try {
      dict = voc.getVocItem(specific, file, connection).getDictName();
    } catch (FileNotFoundException e) {
      return fields;
    }
    if (dict == null) {
      return fields;
    }
    if (from != null) {
      from.add(dict);
    }
    try (PreparedStatement ps = connection.prepareStatement("SELECT RECID, XMLRECORD FROM " + specific.tableName(dict) + " ORDER BY RECID");
        ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        String[] attributes = new String(specific.read(rs, null)).split(String.valueOf(ConstantsBasic.FM), -1);
        String type = attributes[0].trim();
        if (type.equals("I")) {
          IFieldCount++;
        } else if (type.equals("D") && attributes.length > 1 && attributes[1].trim().matches("[0-9]+")) {
          FieldInfo field = new FieldInfo(rs.getString(1));
          field.attributeNumber = Integer.parseInt(attributes[1].trim());
          field.conversionRoutine = attributes.length > 2 ? attributes[2].trim() : "";
          String format = attributes.length > 4 ? attributes[4].replaceAll("[^0-9]", "") : "";
          field.maxLength = format.isEmpty() ? 0 : Integer.parseInt(format);
          field.isMV = attributes.length > 5 && attributes[5].trim().startsWith("M");
          fields.add(field);
        } else {
          BadFieldCount++;
        }
      }
    } catch (SQLException e) {
      BadFieldCount++;
    }
    return fields;
  }
}
