/*
 * Stand-in for the engine's UnknowFileTypeException: a file that is not in a format the readers
 * read (*Directory* for a folder).
 */
package com.fendenor.tafj.reader;

public class UnknowFileTypeException extends Exception {

  private static final long serialVersionUID = 1L;
  private final String format;

  public UnknowFileTypeException(String format) {
    super("Unknown file type: " + format);
    this.format = format;
  }

  public String getFormat() {
    return format;
  }
}
