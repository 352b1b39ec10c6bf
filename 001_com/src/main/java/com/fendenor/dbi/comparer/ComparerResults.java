package com.fendenor.dbi.comparer;

/**
 * The outcome of one DBComparerThread: whether its files compared equal, and the message of the
 * last file that could not be opened or of the record that differs.
 */
public class ComparerResults {

	/**
	 * Starts false, so a thread that never sets it reports its files as not equal.
	 */
	private boolean result = false;

	private String message = null;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
