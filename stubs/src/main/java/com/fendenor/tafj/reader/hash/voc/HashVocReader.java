/*
 * Stand-in for the engine's HashVocReader: reads the VOC of a J4 account (a J4 file named VOC),
 * whose F-pointers give the paths of the data and dict files, relative to the folder of the VOC.
 */
package com.fendenor.tafj.reader.hash.voc;

import java.io.File;
import java.io.IOException;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.reader.HashReaderFactory;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.UnknowFileTypeException;
import com.fendenor.tafj.reader.VocReader;

public class HashVocReader extends VocReader {

  private final File vocFile;
  private IReader reader;

  public HashVocReader(jSession session, File vocFile) {
    this.vocFile = vocFile;
  }

  @Override
  protected J4File newFile(String name, boolean dict) {
    return new J4File(vocFile.getAbsoluteFile().getParentFile(), name, dict);
  }

  @Override
  public IReader getReader() {
    if (reader == null) {
      try {
        reader = HashReaderFactory.getReader(vocFile, false, null, false);
      } catch (IOException | UnknowFileTypeException e) {
        return null;
      }
    }
    return reader;
  }

  @Override
  public String toString() {
    return vocFile.getPath();
  }
}
