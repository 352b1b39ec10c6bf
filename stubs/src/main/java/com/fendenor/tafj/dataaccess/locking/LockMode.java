/*
 * Stand-in for the engine's LockMode: the record locking modes of the runtime.
 */
package com.fendenor.tafj.dataaccess.locking;

public enum LockMode {
  NONE, JDBC, DATABASE
}
