/*
 * Part of the reader stand-ins: what the VOC readers share. An F-pointer is a record of the VOC
 * whose first field starts with F, its second field the data file and its third the dict file.
 */
package com.fendenor.tafj.reader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.reader.hash.voc.J4File;
import com.fendenor.tafj.reader.hash.voc.J4VocItem;

public abstract class VocReader implements IVocReader {

  private final Map<String, J4File> files = new LinkedHashMap<>();
  private final List<J4VocItem> items = new ArrayList<>();

  /** The J4 file that the path or table name of an F-pointer names. */
  protected abstract J4File newFile(String name, boolean dict);

  /** The layout code of the VOC's files, null when the VOC does not say. */
  protected String itemType() {
    return null;
  }

  /** The fields of an F-pointer, null when the record is none. */
  private static String[] pointer(IRecord record) {
    String[] fields = record.getDataToString(null).split(String.valueOf(ConstantsBasic.FM), -1);
    return fields[0].startsWith("F") ? fields : null;
  }

  private J4File file(String name, boolean dict, J4VocItem item) {
    if (name == null || name.trim().isEmpty()) {
      return null;
    }
    J4File file = newFile(name.trim(), dict);
    J4File known = files.computeIfAbsent(file.getPath() + (dict ? "]D" : ""), k -> file);
    known.addVocReference(item);
    return known;
  }

  /** Reads the VOC; files: null, empty or "all" for every file, else a comma separated list. */
  @Override
  public void readVoc(String wanted, boolean verbose) {
    List<String> list = wanted == null || wanted.trim().isEmpty() || wanted.trim().equalsIgnoreCase("ALL") ? null
        : Arrays.asList(wanted.replace(" ", "").split(","));
    IReader voc = getReader();
    if (voc == null) {
      throw new IllegalStateException("Cannot read the VOC " + this);
    }
    voc.reset();
    while (voc.hasMoreRecord()) {
      IRecord record = voc.getNextRecord();
      String[] fields = pointer(record);
      if (fields == null || list != null && !list.contains(record.getID())) {
        continue;
      }
      J4VocItem item = new J4VocItem(record.getID());
      item.setType(itemType());
      item.setDataFile(file(fields.length > 1 ? fields[1] : null, false, item));
      item.setDictFile(file(fields.length > 2 ? fields[2] : null, true, item));
      items.add(item);
    }
  }

  @Override
  public Collection<J4File> getFileList() {
    return files.values();
  }

  @Override
  public Collection<J4VocItem> getVocItems() {
    return items;
  }

  @Override
  public File getJ4DataFile(String vocId) throws IOException {
    IReader voc = getReader();
    IRecord record = voc == null ? null : voc.getRecord(vocId);
    String[] fields = record == null ? null : pointer(record);
    if (fields == null || fields.length < 2) {
      throw new FileNotFoundException(vocId + " is no F-pointer of the VOC " + this);
    }
    return newFile(fields[1].trim(), false);
  }
}
