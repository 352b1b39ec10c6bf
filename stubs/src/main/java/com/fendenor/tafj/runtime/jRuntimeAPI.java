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
  private int precision = 4;

  @Override
  public void init(jSession session) {
    this.session = session;
  }

  @Override
  public jVar run(Object arguments) {
    return null;
  }

  /** DIM: the variable becomes an array of the given size, its elements empty. */
  protected void DIM(jVar variable, Object[] dimensions) {
    variable.CLEAR();
  }

  protected void PRECISION(int digits) {
    precision = digits;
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
