/*
 * Stand-in for the engine's IVocReader: reads a VOC and the files that it points to.
 */
package com.fendenor.tafj.reader;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import com.fendenor.tafj.reader.hash.voc.J4File;
import com.fendenor.tafj.reader.hash.voc.J4VocItem;

public interface IVocReader {

  /** Reads the VOC; files: null, empty or "all" for every file, else a comma separated list. */
  void readVoc(String files, boolean verbose);

  Collection<J4File> getFileList();

  Collection<J4VocItem> getVocItems();

  File getJ4DataFile(String vocId) throws IOException;

  /** The reader of the VOC itself. */
  IReader getReader();
}
