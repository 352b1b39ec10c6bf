/*
 * Stand-in for the engine's J4File: a data or dict file of a J4 account, with the VOC entries
 * that point to it. Its table is named after its first VOC entry.
 */
package com.fendenor.tafj.reader.hash.voc;

import java.io.File;
import java.util.Comparator;
import java.util.Vector;

import com.fendenor.tafj.common.jSystem;

public class J4File extends File {

  private static final long serialVersionUID = 1L;

  /** Orders files by VOC id. */
  public static final Comparator<J4File> J4FileComparator =
      Comparator.comparing(J4File::getVocId, Comparator.nullsFirst(Comparator.naturalOrder()));

  private final boolean dictFile;
  private final Vector<J4VocItem> vocReferences = new Vector<>();
  private String vocId;
  private boolean rightJustified;

  public J4File(File parent, String name, boolean dictFile) {
    super(parent, name);
    this.dictFile = dictFile;
  }

  public void addVocReference(J4VocItem item) {
    if (vocId == null) {
      vocId = item.getId();
    }
    vocReferences.add(item);
  }

  public Vector<J4VocItem> getVocReferences() {
    return vocReferences;
  }

  public String getVocId() {
    return vocId;
  }

  public void setVocId(String vocId) {
    this.vocId = vocId;
  }

  public String getTableName() {
    return vocId == null ? null : jSystem.convertNameJQLTable(null, vocId, dictFile, false);
  }

  public boolean isDictFile() {
    return dictFile;
  }

  public int isRightJustified() {
    return rightJustified ? 1 : 0;
  }

  public void setIsRightJustified(boolean rightJustified) {
    this.rightJustified = rightJustified;
  }

  /** A UD directory stays a directory unless UD directories are imported as tables. */
  public boolean shouldBeDirectory(boolean udAsTable) {
    return isDirectory() && !udAsTable;
  }

  /** Two J4 files compare by VOC id, as J4FileComparator orders them. */
  @Override
  public int compareTo(File other) {
    return other instanceof J4File ? J4FileComparator.compare(this, (J4File) other) : super.compareTo(other);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof J4File && super.equals(other) && ((J4File) other).dictFile == dictFile;
  }

  @Override
  public int hashCode() {
    return super.hashCode() + (dictFile ? 1 : 0);
  }
}
