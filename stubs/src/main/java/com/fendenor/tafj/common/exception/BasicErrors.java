/*
 * Stand-in for the engine's BasicErrors: the errors that the project tests for.
 */
package com.fendenor.tafj.common.exception;

public enum BasicErrors {
  ERROR_JSON_CLASS_OR_METHOD_NOT_FOUND(1);

  private final int internalErrorNum;

  BasicErrors(int internalErrorNum) {
    this.internalErrorNum = internalErrorNum;
  }

  public int getInternalErrorNum() {
    return internalErrorNum;
  }
}
