/*
 * Holds one worker thread's outcome: the thread id, fixed at construction, plus the table
 * processed or skipped, whether it was a directory, and the record count, each set through setters
 * and starting as null, false or 0.
 */
package com.fendenor.dbi.oracle;

public class DBImportResult {
	
	private String tableProcessed = null;
	private String tableSkipped=null;
	private boolean directory=false;
	private int recordsProcessedinTable=0;
	private int threadId=0;
	
	public DBImportResult(int threadId){
		this.threadId=threadId;
	}

	public int getThreadId() {
		return threadId;
	}

	public String getTableProcessed() {
		return tableProcessed;
	}

	public void setTableProcessed(String tableProcessed) {
		this.tableProcessed = tableProcessed;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
	
	public boolean isDirectory(){
		return this.directory;
	}

	public int getRecordsProcessedinTable() {
		return recordsProcessedinTable;
	}

	public void setRecordsProcessedinTable(int recordsProcessedinTable) {
		this.recordsProcessedinTable = recordsProcessedinTable;
	}

	public String getTableSkipped() {
		return tableSkipped;
	}

	public void setTableSkipped(String tableSkipped) {
		this.tableSkipped = tableSkipped;
	}

}
