/*
 * Stand-in for the engine's ImportWorkStatus: the states of a TAFJ_WORK row.
 */
package com.fendenor.tafj.dataaccess.view;

public enum ImportWorkStatus {
  READY, RUNNING, DONE, ERROR, SKIPPED, INVALID
}
