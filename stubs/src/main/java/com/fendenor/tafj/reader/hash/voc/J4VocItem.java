/*
 * Stand-in for the engine's J4VocItem: one F-pointer of a VOC, its data and dict files.
 */
package com.fendenor.tafj.reader.hash.voc;

public class J4VocItem {

  private final String id;
  private J4File dataFile;
  private J4File dictFile;
  private String type;
  private boolean readOnly;
  private String associate;
  private String otherAttribute;
  private String pDateAlias;

  public J4VocItem(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public J4File getDataFile() {
    return dataFile;
  }

  public void setDataFile(J4File dataFile) {
    this.dataFile = dataFile;
  }

  public J4File getDictFile() {
    return dictFile;
  }

  public void setDictFile(J4File dictFile) {
    this.dictFile = dictFile;
  }

  /** The layout code of the file (TAFJ_VOC.ISBLOB), null when the VOC does not say. */
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public String getAssociate() {
    return associate;
  }

  public void setAssociate(String associate) {
    this.associate = associate;
  }

  public String getOtherAttribute() {
    return otherAttribute;
  }

  public void setOtherAttribute(String otherAttribute) {
    this.otherAttribute = otherAttribute;
  }

  public String getpDateAlias() {
    return pDateAlias;
  }

  public void setpDateAlias(String pDateAlias) {
    this.pDateAlias = pDateAlias;
  }

  @Override
  public String toString() {
    return id;
  }
}
