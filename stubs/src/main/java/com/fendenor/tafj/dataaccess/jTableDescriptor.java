/*
 * Stand-in for the engine's jTableDescriptor: what TAFJ_VOC says of one file (its VOC id, its
 * data and dict tables, their layout and options).
 */
package com.fendenor.tafj.dataaccess;

import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;

public class jTableDescriptor implements Cloneable {

  public JDBCSpecific dbspecific;

  private String recId;
  private String tableName;
  private String dictName;
  private TableType type = TableType.TWO_COLUMN_CLOB;
  private String schema;
  private String database;
  private boolean readOnly;
  private boolean rightJustified;

  public jTableDescriptor(JDBCSpecific dbspecific) {
    this.dbspecific = dbspecific;
  }

  /** The view of a table: the prefix before the table name without its schema and quotes. */
  public static String getViewName(String tableName, String prefix) {
    String name = tableName.replace("\"", "");
    return prefix + name.substring(name.indexOf('.') + 1);
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public String getRecId() {
    return recId;
  }

  public void setRecId(String recId) {
    this.recId = recId;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getTableNameWithoutSchema() {
    return tableName == null ? null : tableName.substring(tableName.indexOf('.') + 1);
  }

  public String getDictName() {
    return dictName;
  }

  public void setDictName(String dictName) {
    this.dictName = dictName;
  }

  public TableType getType() {
    return type;
  }

  public void setType(TableType type) {
    this.type = type;
  }

  public String getSchema() {
    return schema;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public String getDatabase() {
    return database;
  }

  /** No cache runs here: the name is not kept. */
  public void setCacheName(String cacheName) {
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean isRightJustified() {
    return rightJustified;
  }

  public void setIsRigthJustified(boolean rightJustified) {
    this.rightJustified = rightJustified;
  }

  /** Batched writes follow the connection's batch mode here: the option is not kept. */
  public void setBatchWrite(String batchWrite) {
  }
}
