/*
 * Stand-in for the engine's logging facade Logger: the calls that the project makes, handed on
 * to slf4j.
 */
package com.fendenor.logging.facade;

public class Logger {

  private final org.slf4j.Logger delegate;

  Logger(String name) {
    delegate = org.slf4j.LoggerFactory.getLogger(name);
  }

  public void debug(String message, Object... args) {
    delegate.debug(message, args);
  }

  public void info(String message, Object... args) {
    delegate.info(message, args);
  }

  public void warn(String message, Object... args) {
    delegate.warn(message, args);
  }

  public void error(String message, Object... args) {
    delegate.error(message, args);
  }

  public boolean isDebugEnabled() {
    return delegate.isDebugEnabled();
  }

  public boolean isInfoEnabled() {
    return delegate.isInfoEnabled();
  }
}
