package com.fendenor.dbi.file;

/**
 * Receives the pause, resume and cancel actions of an import.
 * 
 */
public interface IDBImportActionListener {

	/**
	 * An event fired by the instance when conversion to jDBImport process is
	 * paused.
	 */
	public void pause();

	/**
	 * An event fired by the instance when the conversion to jDBImport process
	 * is paused, and resumed.
	 */
	public void resume();

	/**
	 * An event fired by the instance when the conversion to jDBImport process
	 * is cancelled.
	 */
	public void cancel();
}
