/*
 * Stand-in for the engine's DatabaseRuntimeException: a database failure with its error number.
 */
package com.fendenor.tafj.common.exception;

public class DatabaseRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;
  private final int errorNumber;

  public DatabaseRuntimeException(BasicErrors error, String message) {
    super(message);
    this.errorNumber = error.getInternalErrorNum();
  }

  public int getErrorNumber() {
    return errorNumber;
  }
}
