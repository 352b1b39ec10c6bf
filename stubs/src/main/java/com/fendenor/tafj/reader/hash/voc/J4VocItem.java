/*
 * Stand-in for the engine's J4VocItem: one F-pointer of a VOC, its data and dict files. The VOCs
 * read here give no associated file, other attributes or date alias.
 */
package com.fendenor.tafj.reader.hash.voc;

public class J4VocItem {

  private final String id;
  private J4File dataFile;
  private J4File dictFile;
  private String type;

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

  /** The VOCs read here mark no file read-only. */
  public boolean isReadOnly() {
    return false;
  }

  public String getAssociate() {
    return null;
  }

  public String getOtherAttribute() {
    return null;
  }

  public String getpDateAlias() {
    return null;
  }

  @Override
  public String toString() {
    return id;
  }
}
