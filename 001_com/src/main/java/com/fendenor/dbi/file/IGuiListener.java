package com.fendenor.dbi.file;

import com.fendenor.dbi.oracle.Datas;

/**
 * An interface through which the import reports its progress, errors and
 * completion to the user interface.
 * 
 */
public interface IGuiListener {

	/**
	 * An event fired by the instance when the conversion is completed.
	 * 
	 * @param loadIDSeed - unique id seed for this load
	 */
	public void completed(long loadIDSeed);

	/**
	 * Data accessor exposed by the listener.
	 */
	public Datas getData();

	public void setActionListener(IDBImportActionListener actionListener);

	/**
	 * Progress and error counters for the display.
	 */
	public void setInfo(int taskNo, int totalRows, int totalErrorRows, int taskProgress,
			String currentTabel, int tabelProgression);
	public void setTasks(boolean pre, boolean post);
	
	public void exit();

	public void setError(String errorRow, String errTabel, String errDes, String errorCode, String errTime);
}
