/*
 * Holds the outcome of inserting one table: status, table name, elapsed processing time, an
 * optional error list, a running record count and a thread insert count. The three constructors
 * always set status and name and optionally time and errors. Both counts start at zero and change
 * only through incrementRecordCount and setThreadInsertCount.
 */
package com.fendenor.dbi.oracle;

import java.util.List;

public class DBImportInsertResult {
	
	public static enum InsertStatus {SKIPPED,ERROR,WORKED};
	
	private long totalTimeProcessing; 
	/**
	 * Null unless the four-argument constructor was used; there is no setter.
	 */
	private List<String> errors;
	private String tableName; 
	private InsertStatus status;
	private int totalRecordsProcessed;
	private int threadInsertCount;
	
	public DBImportInsertResult(InsertStatus status, final String tableName) {
		this.tableName = tableName;
		this.status = status;
	}
	
	public DBImportInsertResult(InsertStatus status, final String tableName, final long totalTimeProcessing) {
		this.tableName = tableName;
		this.totalTimeProcessing = totalTimeProcessing;
		this.status = status;
	}

	public DBImportInsertResult(InsertStatus status, final String tableName, final long totalTimeProcessing, final List<String> errors) {
		this.tableName = tableName;
		this.totalTimeProcessing = totalTimeProcessing;
		this.errors = errors;
		this.status = status;
	}
	/**
	 * @return the totalTimeProcessing
	 */
	public long getTotalTimeProcessing() {
		return totalTimeProcessing;
	}
	
	/**
	 * @param totalTimeProcessing the totalTimeProcessing to set
	 */
	public void setTotalTimeProcessing(long totalTimeProcessing) {
		this.totalTimeProcessing = totalTimeProcessing;
	}
	/**
	 * @return the errors
	 */
	public List<String> getErrors() {
		return errors;
	}
	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * @param tableName the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	/**
	 * total time processing in seconds
	 */
	public int getTotalTimeProcessingInSeconds() {
		// Treats the stored time as milliseconds and truncates, so 2500 gives 2 and anything under
		// 1000 gives 0.
		return (totalTimeProcessing < 1000) ? 0 : (int) totalTimeProcessing / 1000;
	}
	
	public int getTotalRecordsProcessed() {
		return totalRecordsProcessed;
	}
	public void incrementRecordCount(int rowCount) {
		// Adds rather than replaces, so repeated calls add up the rows of every batch.
		this.totalRecordsProcessed += rowCount;
	}

	public int getThreadInsertCount()
	{
		return threadInsertCount;
	}

	public void setThreadInsertCount(int count)
	{
		this.threadInsertCount = count;
	}
	
	public InsertStatus getStatus() {
		return status;
	}
}
