/*
 * Stand-in for the engine's HashVocReader: reads the VOC of a J4 account (a J4 file named VOC).
 * An F-pointer is a record whose first field starts with F, its second field the path of the
 * data file and its third the path of the dict file, relative to the folder of the VOC.
 */
package com.fendenor.tafj.reader.hash.voc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.reader.HashReaderFactory;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.IRecord;
import com.fendenor.tafj.reader.IVocReader;
import com.fendenor.tafj.reader.UnknowFileTypeException;

public class HashVocReader implements IVocReader {

  private final File vocFile;
  private IReader reader;
  private final Map<String, J4File> files = new LinkedHashMap<>();
  private final List<J4VocItem> items = new ArrayList<>();

  public HashVocReader(jSession session, File vocFile) {
    this.vocFile = vocFile;
  }

  private IReader vocReader() throws IOException {
    if (reader == null) {
      try {
        reader = HashReaderFactory.getReader(vocFile, false, null, false);
      } catch (UnknowFileTypeException e) {
        throw new IOException("The VOC " + vocFile + " is a " + e.getFormat(), e);
      }
    }
    return reader;
  }

  /** The fields of an F-pointer, null when the record is none. */
  private static String[] pointer(IRecord record) {
    String[] fields = record.getDataToString(null).split(String.valueOf(ConstantsBasic.FM), -1);
    return fields[0].startsWith("F") ? fields : null;
  }

  private J4File file(String path, boolean dict, J4VocItem item) {
    if (path == null || path.trim().isEmpty()) {
      return null;
    }
    J4File file = new J4File(vocFile.getAbsoluteFile().getParentFile(), path.trim(), dict);
    J4File known = files.computeIfAbsent(file.getPath() + (dict ? "]D" : ""), k -> file);
    known.addVocReference(item);
    return known;
  }

  @Override
  public void readVoc(String wanted, boolean verbose) {
    List<String> list = wanted == null || wanted.trim().isEmpty() || wanted.trim().equalsIgnoreCase("ALL") ? null
        : Arrays.asList(wanted.replace(" ", "").split(","));
    IReader voc = getReader();
    if (voc == null) {
      throw new IllegalStateException("Cannot read the VOC " + vocFile);
    }
    voc.reset();
    while (voc.hasMoreRecord()) {
      IRecord record = voc.getNextRecord();
      String[] fields = pointer(record);
      if (fields == null || list != null && !list.contains(record.getID())) {
        continue;
      }
      J4VocItem item = new J4VocItem(record.getID());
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
    IRecord record = vocReader().getRecord(vocId);
    String[] fields = record == null ? null : pointer(record);
    if (fields == null || fields.length < 2) {
      throw new FileNotFoundException(vocId + " is no F-pointer of " + vocFile);
    }
    return new J4File(vocFile.getAbsoluteFile().getParentFile(), fields[1].trim(), false);
  }

  @Override
  public IReader getReader() {
    try {
      return vocReader();
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public String toString() {
    return vocFile.getPath();
  }
}
