/*
 * Stand-in for the TAFJ runtime's default logger (com.fendenor.tafj.common.DefaultLogger).
 * Not the real class: it hands every message on to slf4j.
 */
package com.fendenor.tafj.common;

import org.slf4j.LoggerFactory;

public class DefaultLogger {

    private static final org.slf4j.Logger LOG = LoggerFactory.getLogger("TAFJ");

    public static void error(String message, Throwable t) {
        LOG.error(message, t);
    }
}
