/*
 * Stand-in for the engine's TAFJArrayBlockingQueue: a bounded queue of work items.
 */
package com.fendenor.tafj.common;

import java.util.concurrent.ArrayBlockingQueue;

public class TAFJArrayBlockingQueue<E> extends ArrayBlockingQueue<E> {

  private static final long serialVersionUID = 1L;

  public TAFJArrayBlockingQueue(int capacity) {
    super(capacity);
  }
}
