/*
 * Stand-in for the engine's TAFJCommonLogging: the shared DBImport logger.
 */
package com.fendenor.tafj.logging;

import com.fendenor.logging.facade.Logger;
import com.fendenor.logging.facade.LoggerFactory;

public interface TAFJCommonLogging {

  Logger dbimportLogger = LoggerFactory.getLogger("DBIMPORT");
}
