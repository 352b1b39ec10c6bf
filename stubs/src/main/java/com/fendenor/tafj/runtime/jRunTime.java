/*
 * Stand-in for the engine's jRunTime: a BASIC program that a session runs.
 */
package com.fendenor.tafj.runtime;

import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;

public abstract class jRunTime {

  public abstract void init(jSession session);

  /** Runs the program; returns the class name of the next program to run, or null. */
  public abstract jVar run(Object arguments);
}
