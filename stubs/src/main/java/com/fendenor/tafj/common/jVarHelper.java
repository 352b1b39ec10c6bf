/*
 * Stand-in for the engine's helper of dynamic arrays (jSession.jvHelper): extraction and
 * replacement of fields, values and sub-values, and the XML form of a record.
 */
package com.fendenor.tafj.common;

import com.fendenor.tafj.common.constants.ConstantsBasic;

public class jVarHelper {

  private static final char[] MARKS = {ConstantsBasic.FM, ConstantsBasic.VM, ConstantsBasic.SM};

  /** Field {@code field} (1-based) of the record. */
  public jVar get(jVar record, int field, boolean unused) {
    return jVarFactory.get(extract(record.toString(), field, 0, 0));
  }

  public jVar EXTRACT(jVar record, int field) {
    return get(record, field, false);
  }

  static String extract(String text, int field, int value, int subValue) {
    int[] positions = {field, value, subValue};
    for (int level = 0; level < 3 && positions[level] > 0; level++) {
      String[] parts = text.split(String.valueOf(MARKS[level]), -1);
      text = positions[level] <= parts.length ? parts[positions[level] - 1] : "";
    }
    return text;
  }

  static String replace(String text, int field, int value, int subValue, String replacement) {
    return replace(text, new int[] {field, value, subValue}, 0, replacement);
  }

  private static String replace(String text, int[] positions, int level, String replacement) {
    if (level == 3 || positions[level] <= 0) {
      return replacement;
    }
    String mark = String.valueOf(MARKS[level]);
    java.util.List<String> parts = new java.util.ArrayList<>(java.util.Arrays.asList(text.split(mark, -1)));
    if (text.isEmpty()) {
      parts.clear();
    }
    while (parts.size() < positions[level]) {
      parts.add("");
    }
    int index = positions[level] - 1;
    parts.set(index, replace(parts.get(index), positions, level + 1, replacement));
    return String.join(mark, parts);
  }

  /** The record as XML: one element c1, c2 ... a field, attribute m and s for values. */
  public String getXMLRecord(jVar record, String id) {
    StringBuilder xml = new StringBuilder("<row id=\"").append(escape(id)).append("\">");
    String[] fields = record.toString().split(String.valueOf(ConstantsBasic.FM), -1);
    for (int f = 0; f < fields.length; f++) {
      String[] values = fields[f].split(String.valueOf(ConstantsBasic.VM), -1);
      for (int v = 0; v < values.length; v++) {
        String[] subs = values[v].split(String.valueOf(ConstantsBasic.SM), -1);
        for (int s = 0; s < subs.length; s++) {
          if (subs[s].isEmpty()) {
            continue;
          }
          xml.append("<c").append(f + 1);
          if (v > 0) {
            xml.append(" m=\"").append(v + 1).append('"');
          }
          if (s > 0) {
            xml.append(" s=\"").append(s + 1).append('"');
          }
          xml.append('>').append(escape(subs[s])).append("</c").append(f + 1).append('>');
        }
      }
    }
    return xml.append("</row>").toString();
  }

  public String getXMLRDBMSRecord(jVar record) {
    return getXMLRecord(record, "");
  }

  /** The record of the XML form of getXMLRecord. */
  public static String fromXMLRecord(String xml) {
    java.util.regex.Matcher m = java.util.regex.Pattern
        .compile("<c(\\d+)(?: m=\"(\\d+)\")?(?: s=\"(\\d+)\")?>(.*?)</c\\1>", java.util.regex.Pattern.DOTALL)
        .matcher(xml);
    String record = "";
    while (m.find()) {
      int value = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
      int sub = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
      record = replace(record, Integer.parseInt(m.group(1)), value, sub, unescape(m.group(4)));
    }
    return record;
  }

  private static String unescape(String text) {
    return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
