/*
 * Stand-in for the engine's IRecord: one record of a file, its key and its data.
 */
package com.fendenor.tafj.reader;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;

public interface IRecord {

  String getID();

  /** The record in memory (in-memory marks), decoded with the encoding (null: ISO-8859-1). */
  String getDataToString(String encoding);

  jVar getDataTojVar(String encoding);

  String getDataToXML(jSession session, String encoding);
}
