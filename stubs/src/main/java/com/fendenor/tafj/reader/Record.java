/*
 * Part of the reader stand-ins: a record read from a file, kept as the bytes of the file so that
 * it can be decoded in the encoding asked; the marks 0xFB to 0xFE become the in-memory marks.
 */
package com.fendenor.tafj.reader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;

public class Record implements IRecord {

  private final String id;
  private final byte[] data;

  public Record(String id, byte[] data) {
    this.id = id;
    this.data = data;
  }

  @Override
  public String getID() {
    return id;
  }

  @Override
  public String getDataToString(String encoding) {
    Charset charset = encoding == null || encoding.isEmpty() ? StandardCharsets.ISO_8859_1 : Charset.forName(encoding);
    StringBuilder sb = new StringBuilder(data.length);
    int start = 0;
    for (int i = 0; i <= data.length; i++) {
      int b = i < data.length ? data[i] & 0xFF : -1;
      if (b == -1 || b >= 0xFB && b <= 0xFE) {
        sb.append(new String(data, start, i - start, charset));
        if (b != -1) {
          sb.append((char) (b - 0xFB + 0xF8FB));
        }
        start = i + 1;
      }
    }
    return sb.toString();
  }

  @Override
  public jVar getDataTojVar(String encoding) {
    return jVarFactory.get(getDataToString(encoding));
  }

  @Override
  public String getDataToXML(jSession session, String encoding) {
    return session.jvHelper.getXMLRecord(getDataTojVar(encoding), id);
  }
}
