/*
 * Stand-in for the engine's Constants: the attribute (field) mark of a record in memory.
 */
package com.fendenor.tafj.common;

public interface Constants {

  char AM = '\uF8FE';
  char FM = AM;
}
