/*
 * Stand-in for the engine's UniqueIdParams: the sequence that JDBCSpecific.getUniqueId draws from.
 */
package com.fendenor.tafj.dataaccess.specific;

public class UniqueIdParams {

  private final String name;
  private final int increment;
  private final int start;
  private boolean cycleSequence;

  /** Sequence name, increment, start (0 starts at 1) and cache size (unused here). */
  public UniqueIdParams(String name, int increment, int start, int cache) {
    this.name = name;
    this.increment = increment;
    this.start = start <= 0 ? 1 : start;
  }

  public String getName() {
    return name;
  }

  public int getIncrement() {
    return increment;
  }

  public int getStart() {
    return start;
  }

  public boolean isCycleSequence() {
    return cycleSequence;
  }

  public void setCycleSequence(boolean cycleSequence) {
    this.cycleSequence = cycleSequence;
  }
}
