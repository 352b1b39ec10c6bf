/*
 * Stand-in for the engine's HashReaderFactory: the reader of a J4 file. A J4 file here is plain
 * text in ISO-8859-1, one record a line: the key, a TAB, the record with its marks as the bytes
 * 0xFE, 0xFD, 0xFC. A UD directory holds one file a record, the file name its key and its lines
 * its fields; it is read only when its records are asked for, else it is refused as *Directory*.
 */
package com.fendenor.tafj.reader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class HashReaderFactory {

  public static IReader getReader(File file, boolean readDirectories, String encoding, boolean verbose)
      throws IOException, UnknowFileTypeException {
    if (!file.exists()) {
      throw new FileNotFoundException(file.getPath());
    }
    Map<String, Record> records = new LinkedHashMap<>();
    if (file.isDirectory()) {
      if (!readDirectories) {
        throw new UnknowFileTypeException("*Directory*");
      }
      Charset charset = encoding == null || encoding.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(encoding);
      File[] items = file.listFiles(File::isFile);
      Arrays.sort(items);
      for (File item : items) {
        String text = new String(Files.readAllBytes(item.toPath()), charset);
        if (text.endsWith("\n")) {
          text = text.substring(0, text.length() - 1);
        }
        byte[] data = text.replace("\r", "").replace('\n', '\u00FE').getBytes(StandardCharsets.ISO_8859_1);
        records.put(item.getName(), new Record(item.getName(), data));
      }
    } else {
      byte[] bytes = Files.readAllBytes(file.toPath());
      int start = 0;
      for (int i = 0; i <= bytes.length; i++) {
        if (i == bytes.length || bytes[i] == '\n') {
          int end = i > start && bytes[i - 1] == '\r' ? i - 1 : i;
          int tab = start;
          while (tab < end && bytes[tab] != '\t') {
            tab++;
          }
          if (tab < end || end > start) {
            String key = new String(bytes, start, tab - start, StandardCharsets.ISO_8859_1);
            byte[] data = tab < end ? Arrays.copyOfRange(bytes, tab + 1, end) : new byte[0];
            records.put(key, new Record(key, data));
          }
          start = i + 1;
        }
      }
    }
    return new RecordReader(file, new ArrayList<>(records.values()));
  }
}
