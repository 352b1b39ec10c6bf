/*
 * Stand-in for the engine's jRuntimeAPI: the statements that a translated BASIC program calls.
 * The engine's interpreter of the program's labels is not rebuilt: a run sets up the program's
 * common block and ends with no next program.
 */
package com.fendenor.tafj.runtime;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;

public abstract class jRuntimeAPI extends jRunTime {

  protected jSession session;

  @Override
  public void init(jSession session) {
    this.session = session;
  }

  /** Sets up the program's common block; a program that has one overrides this. */
  public int INSERT_I__COMMON() {
    return 0;
  }

  @Override
  public jVar run(Object arguments) {
    INSERT_I__COMMON();
    return null;
  }

  /** DIM: the variable becomes an array of the given size, its elements empty. */
  protected void DIM(jVar variable, Object[] dimensions) {
    // Only clears here: the dimensions are ignored, while BASIC's DIM sizes the array.
    variable.CLEAR();
  }

  /** PRECISION: the stand-in does no arithmetic, so the number of digits is not kept. */
  protected void PRECISION(int digits) {
  }

  /** BASIC truth: empty and 0 are false. */
  protected boolean boolVal(jVar value) {
    String text = value.toString();
    return !text.isEmpty() && !(text.matches("-?[0-9.]+") && Double.parseDouble(text) == 0);
  }

  protected void set(jVar variable, String value) {
    variable.set(value);
  }

  /** Checks the call stack before a GOSUB; the stand-in keeps no stack and lets every call pass. */
  protected void checkCallStack(String label) {
  }
}
