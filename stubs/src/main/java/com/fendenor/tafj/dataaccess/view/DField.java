/*
 * Stand-in for the engine's DField: a data field (a D item) of a file's dictionary.
 */
package com.fendenor.tafj.dataaccess.view;

import java.sql.Connection;

import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;

public class DField extends FieldInfo {

  private final String file;

  public DField(String fieldName, String definition, String file, JDBCSpecific specific, Connection connection) {
    super(fieldName);
    this.file = file;
  }

  public String getFile() {
    return file;
  }
}
