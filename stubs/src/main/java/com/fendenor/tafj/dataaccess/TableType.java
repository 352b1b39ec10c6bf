/*
 * Stand-in for the engine's TableType: the layouts of a T24 table. The one-letter code is what
 * TAFJ_VOC.ISBLOB holds; the description is the name of the layout in the settings.
 */
package com.fendenor.tafj.dataaccess;

public enum TableType {
  TWO_COLUMN_XML("X", "XML", "RECID, XMLRECORD as XML"),
  TWO_COLUMN_JSON("J", "JSON", "RECID, XMLRECORD as JSON"),
  TWO_COLUMN_CLOB("C", "CLOB", "RECID, XMLRECORD as a character large object"),
  TWO_COLUMN_BLOB("B", "BLOB", "RECID, XMLRECORD as a binary large object"),
  THREE_COLUMN("S", "STRING", "RECID, XMLRECORD as a string, XMLCLOB for long records"),
  MULTI_COLUMN_ALL("M", "MULTIPLE", "RECID and one column a field"),
  TWO_COLUMN_VARCHAR("T", "TEXT", "RECID, XMLRECORD as text"),
  DIRECTORY("D", "DIRECTORY", "a folder, one file a record");

  private final String code;
  private final String description;
  private final String help;

  TableType(String code, String description, String help) {
    this.code = code;
    this.description = description;
    this.help = help;
  }

  public String getDescription() {
    return description;
  }

  public String getHelp() {
    return help;
  }

  /** The layout of a TAFJ_VOC.ISBLOB code, null when the code is none of them. */
  public static TableType fromCode(String code) {
    for (TableType type : values()) {
      if (type.code.equals(code)) {
        return type;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return code;
  }
}
