package com.fendenor.dbi.oracle;

/**
 * Status values for the DBImportUI worker threads.
 */

public enum ImportInstanceStatus {
	PAUSED,
	RESUMED,
	STOPPED,
	DEAD,
	ACTIVE,
	DONE
}
