/*
 * Stand-in for the engine's Util: records between bytes, characters, XML and files.
 */
package com.fendenor.tafj.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import com.fendenor.tafj.common.jVarHelper;
import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.common.dynArray.CharArray;

public class Util {

  /** The characters of a record read as bytes, its single-byte marks as in-memory marks. */
  public static char[] toCharArrayPick(byte[] bytes) {
    return new CharArray(bytes).getInternal();
  }

  public static CharArray XMLRecordToCharA(char[] xml) {
    return new CharArray(jVarHelper.fromXMLRecord(new String(xml)).toCharArray());
  }

  /** Writes a record as a UD file: one line a field, in the given encoding. */
  public static void writeFileFromCharArray(File file, char[] chars, String encoding, boolean createDirs,
      boolean overwrite, Object unused) throws IOException {
    if (createDirs && file.getParentFile() != null) {
      file.getParentFile().mkdirs();
    }
    if (file.exists() && !overwrite) {
      return;
    }
    String text = new String(chars).replace(ConstantsBasic.FM, '\n');
    try (OutputStream out = new FileOutputStream(file)) {
      out.write(text.getBytes(Charset.forName(encoding)));
    }
  }
}
