/*
 * Stand-in for the engine's logging facade LoggerFactory: a named Logger over slf4j.
 */
package com.fendenor.logging.facade;

public class LoggerFactory {

  public static Logger getLogger(String name) {
    return new Logger(name);
  }
}
