/*
 * Writes a plain-text report of a DBImport or DBUpdate run into a DBImportUI folder under the
 * default TAFJ directory. ReportingResultsprocess builds all the text in one StringBuilder: a
 * header, then database, property and option sections, then a fixed-width row for each TAFJWork
 * record read over the given connection, then summary and end sections. It writes that text in a
 * single step. The importpage flag chooses the file name and which settings each section lists.
 * Database and file errors are logged rather than thrown.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.common.constants.keys.ConstantsKeyDirectories;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.TAFJWork;
import com.fendenor.tafj.logging.TAFJCommonLogging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class DBReportGenerator implements TAFJCommonLogging {

	/**
	 * Shared instance; the class keeps no fields, so everything a report needs comes in through
	 * each call's arguments.
	 */
	public static DBReportGenerator INSTANCE = new DBReportGenerator();

	/*
	 * Creates a Report, and saves it.
	 */
	public final void ReportingResultsprocess(T24JDBCConnection connection,
			Datas data, long startTime, boolean importpage) {
		System.out.println("Creating Report...");
		StringBuilder strbuilder = new StringBuilder();
		BufferedWriter objwriter = null;
		String strimporttype = null;
		String tableErrorLog = null;
		String viewErrorLog = null;
		String spName = null;

		File objectFile = new File(ConstantsKeyDirectories.DEFAULT_TAFJ_DIR,
				"DBImportUI");
		// mkdirs also creates missing parent folders; its result is not checked, so a failure
		// shows up later when the writer is opened.
		if (!objectFile.exists()) {
			objectFile.mkdirs();
		}
		if (importpage) {
			strimporttype = ProcessType.DBIMPORT.toString();
		} else {
			strimporttype = ProcessType.DBUPDATE.toString();
		}
		// The name is the process type's string followed by _Report.txt; FileWriter truncates, so
		// each run replaces the previous report of the same type.
		String filename = strimporttype + "_Report.txt";
		File outputFile = new File(objectFile, filename);

		try {
			// The writer is closed at the end, whatever happens.
			objwriter = new BufferedWriter(new FileWriter(outputFile));

			// The header and sections only fill the builder; nothing reaches the file until the
			// single write after the table rows.
			DBImportWorkUtil.addHeader(strbuilder, strimporttype);
			adddatabasedetails(strbuilder, data, importpage);
			strbuilder.append(ConstantsOS.LINE_SEP);
			strbuilder.append(ConstantsOS.LINE_SEP);
			addpropertydetails(strbuilder, data, importpage);
			strbuilder.append(ConstantsOS.LINE_SEP);
			strbuilder.append(ConstantsOS.LINE_SEP);
			addoptions(strbuilder, data, importpage);
			DBImportWorkUtil.TableHeader(strbuilder, strimporttype);
			// The inner catch handles a failed query; because the write comes last in this block,
			// a query error leaves the report file created but empty, and the outer finally still
			// closes the writer.
			try {
				List<TAFJWork> objResultSetTableDetails = DBImportWorkUtil
						.getSelectTAFJWorkWithAllColumns(connection);

				for (TAFJWork objTableDetails : objResultSetTableDetails) {
					// Columns are padded to widths 10, 25, 8, 14, 11, 13, 9, 11 and 8, and each
					// row is followed by a 135-character rule; a null record count or process time
					// prints "0" and a null finish date prints "NA".
					DBImportWorkUtil.addspacevalues(strbuilder, objTableDetails
							.getRecId().toString(), 10);
					DBImportWorkUtil.addspacevalues(strbuilder,
							objTableDetails.getTableName(), 25);
					DBImportWorkUtil.addspacevalues(strbuilder,
							objTableDetails.getStatus(), 8);
					DBImportWorkUtil.addspacevalues(
							strbuilder,
							(objTableDetails.getNumberOfRecords() == null) ? "0"
									: objTableDetails.getNumberOfRecords()
											.toString(), 14);

					DBImportWorkUtil.addspacevalues(
							strbuilder,
							(objTableDetails.getProcessTime() == null) ? "0"
									: objTableDetails.getProcessTime()
											.toString(), 11);
					DBImportWorkUtil
							.addspacevalues(
									strbuilder,
									(objTableDetails.getFinishedDate() == null) ? "NA"
											: objTableDetails.getFinishedDate(),
									13);

					DBImportWorkUtil.addspacevalues(strbuilder,
							DBImportWorkUtil.TableType(objTableDetails
									.getType()), 9);
					// spName is reused: first for the view-created column, then for the error-log
					// column.
					spName = (objTableDetails.getViewCreated() == null) ? "N/A"
							: objTableDetails.getViewCreated();
					DBImportWorkUtil.addspacevalues(strbuilder, spName, 11);
					viewErrorLog = objTableDetails.getViewErrorLog();
					tableErrorLog = objTableDetails.getTableErrorLog();

					// A table error log takes priority over a view error log; when both are null
					// the column shows N/A.
					if (viewErrorLog == null && tableErrorLog == null) {
						spName = "N/A";
					} else if (tableErrorLog != null) {
						spName = tableErrorLog;
					} else {
						spName = viewErrorLog;
					}
					// Line breaks are removed so a multi-line error log stays on its row.
					spName = spName.replaceAll("\\r\\n|\\r|\\n", "");
					DBImportWorkUtil.addspacevalues(strbuilder, spName, 8);

					strbuilder.append(ConstantsOS.LINE_SEP);
					DBImportWorkUtil.addLinesingle(strbuilder, 135);
					strbuilder.append(ConstantsOS.LINE_SEP);

				}
				DBImportWorkUtil.addSummaryDetails(connection,dbimportLogger,strbuilder, startTime); 
				DBImportWorkUtil.EndDetails(strbuilder);
				objwriter.write(strbuilder.toString());
				// The newline goes into the buffer after the flush; close() in the finally block
				// writes it out.
				objwriter.flush();
				objwriter.newLine();
			} catch (SQLException sqe) {
				dbimportLogger
				.error("Error in Reporting Results: " + sqe.getMessage());
			}
		} catch (IOException io) {
			dbimportLogger
					.error("Error in Reporting Results: " + io.getMessage());
		} finally {
			// A failure while closing is ignored, so it cannot replace an error already logged.
			if (objwriter != null) {
				try {
					objwriter.close();
				} catch (IOException io) {
				}
			}
		}
	}

	/*
	 * Adds a Database Details
	 */
	private void adddatabasedetails(StringBuilder strbuilder, Datas data,
			boolean importpage) {
		// Import mode prints the source as jBASE with the VOC file for a J4 import, otherwise the
		// source product name from JDBC metadata and its URL, and then the destination product
		// name; update mode works out the destination name from the Driver property.
		strbuilder.append("DataBase");
		strbuilder.append(ConstantsOS.LINE_SEP);
		DBImportWorkUtil.addLinesingle(strbuilder, 9);
		strbuilder.append(ConstantsOS.LINE_SEP);

		if (importpage) {

			// The test passes when the import type's string is contained in J4's string, as it is
			// for J4 itself.
			if (ImportType.J4.toString().contains(data.importType.toString())) {
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"DataBase Source", 28);
				strbuilder.append("jBASE");
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"URL Source", 28);
				strbuilder.append(data.sVocFile);
			} else {
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"DataBase Source", 28);
				// If metadata cannot be read, the value is simply left blank after the label.
				try {
					strbuilder.append(data.sourceDBData.connectionDB
							.getMetaData().getDatabaseProductName());
				} catch (SQLException sqe) {

				}
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"URL Source", 28);
				strbuilder.append(data.sourceDBData.sURLDB);
			}
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"DataBase Destination", 28);
			try {

				strbuilder.append(data.targetDBData.connectionDB.getMetaData()
						.getDatabaseProductName());
			} catch (SQLException sqe) {

			}
		} else {
			String driver = TAFJSystem.getInstance().getProperty("Driver");
			String DBName = null;

			// The first substring found wins; when none matches, DBName stays null and
			// StringBuilder.append writes the text "null".
			if (driver.contains("oracle")) {
				DBName = "ORACLE";
			} else if (driver.contains("sqlserver")) {
				DBName = "SQLSERVER";
			} else if (driver.contains("h2")) {
				DBName = "H2";
			} else if (driver.contains("nuodb")) {
				DBName = "NUODB";
			} else if (driver.contains("db2")) {
				DBName = "DB2";
			} else if (driver.contains("postgresql")) {
				DBName = "POSTGRESQL";
			}

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"DataBase Destination", 28);
			strbuilder.append(DBName);

		}
		// These lines are common to both modes.
		DBImportWorkUtil.addspacevalueswithcolon(strbuilder, "URL Destination",
				28);
		strbuilder.append(data.targetDBData.sURLDB);

		DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
				"DataBase Read Only", 28);
		// The read-only product name is looked up only when the UrlRO property is non-empty; the
		// read-only URL and database link lines are printed in every case.
		if (!TAFJSystem.getInstance().getProperty("UrlRO").isEmpty()) {
			try {
				strbuilder.append(data.readOnlyDBData.connectionDB.getMetaData()
						.getDatabaseProductName());
			} catch (SQLException sqe) {

			}
		}
		DBImportWorkUtil.addspacevalueswithcolon(strbuilder, "URL Read Only", 28);
		strbuilder.append(data.readOnlyDBData.sURLDB);
		
		DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
				"Database Link Read Only", 28);
		strbuilder.append(data.sRODBLink);

	}

	/*
	 * Adds properties details
	 */
	private void addpropertydetails(StringBuilder strbuilder, Datas data,
			boolean importpage) {
		// Import mode lists every import setting; update mode lists only the thread count, the UD
		// exception list, the commit frequency and the exclude file.
		strbuilder.append("Properties");
		strbuilder.append(ConstantsOS.LINE_SEP);
		DBImportWorkUtil.addLinesingle(strbuilder, 11);
		strbuilder.append(ConstantsOS.LINE_SEP);
		if (importpage) {

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Type of Import", 28);
			strbuilder.append(data.importType);
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Number of Threads", 28);
			strbuilder.append(Datas.NUMTHREADS);
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder, "Layout", 28);
			strbuilder.append(DBImportWorkUtil.TableType(data.layout
					.toString()));
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"List Exception UD", 28);
			// When the property is unset, the default list given here is printed instead.
			strbuilder
					.append(TAFJSystem.getInstance().getProperty(
							"temn.tafj.runtime.ud.exception.list",
							"F.DL.DATA;DW.EXPORT;&HOLD&;&COMO&"));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Commit Frequency", 28);
			strbuilder.append(data.nCommitFrequency);

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"File Encoding", 28);
			strbuilder.append(data.sFileEncodingJ4toRead);

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Oracle Use XML Binary", 28);
			// The boolean is turned into a string first, because StringConversion is called with
			// strings everywhere in this class.
			strbuilder.append(DBImportWorkUtil.StringConversion(data.useXMLBinary + "",1));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Exclude File", 28);
			strbuilder.append(data.sExcludeFile);
			
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Exclude but Create File", 28);
			strbuilder.append(data.sExcludeFileButCreateFile);
			
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Exclude File No XML", 28);
			strbuilder.append(data.sExcludeFileNoXML);			

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder, "Voc File", 28);
			strbuilder.append(data.sVocFile);
		
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder, "Keep Voc", 28);
			strbuilder.append(DBImportWorkUtil.StringConversion(data.sKeepVoc, 1));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"User Directories", 28);
			strbuilder.append(data.sDirectoriesDir);

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Create UD as Tables", 28);
			strbuilder.append(DBImportWorkUtil.StringConversion(data.sUDasTable, 1));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"UD File Encoding", 28);
			strbuilder.append(data.sFileEncodingUDtoRead);
			
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Insert UD Records", 28);
			strbuilder.append(
					DBImportWorkUtil.StringConversion(data.sInsertsUDRecords, 1));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Cache Name", 28);
			strbuilder.append(
					TAFJSystem.getInstance().getProperty("CacheName"));
			
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Cache Tables", 28);
			strbuilder.append(
					TAFJSystem.getInstance().getProperty("CacheTables"));			
			
			
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder, "Mode zOS", 28);
			strbuilder.append(DBImportWorkUtil.StringConversion(data.sZOS, 1));

			// The zOS storage lines appear only when sZOS starts with Y in any case, such as
			// "yes"; the null check comes first so upper-casing cannot fail.
			if (null != data.sZOS && data.sZOS.toUpperCase().startsWith("Y")) {
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"Sto Group", 28);
				strbuilder.append(data.sZOSStoGroup);
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"With Special LOB", 28);
				strbuilder.append(DBImportWorkUtil.StringConversion(data.sZOSWithLob,1));
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"Page Size", 28);
				strbuilder.append(data.sZOSPageSize);
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"Buffer Pool", 28);
				strbuilder.append(data.sZOSBUFFERPOOL);
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"Buffer Pool Index", 28);
				strbuilder.append(data.sZOSINDEXBUFFERPOOL);
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"zOS CCSID", 28);
				strbuilder.append(data.sZOSCCSID);
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"zOS Database Other Options", 28);
				strbuilder.append(data.sZOSDatabaseOtherOptions);
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"zOS TableSpace Options 1", 28);
				strbuilder.append(data.sZOSTableSpaceOptions1);
				DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
						"zOS TableSpace Options 2", 28);
				strbuilder.append(data.sZOSTableSpaceOptions2);
			}			
		} else {

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Number of Threads", 28);
			strbuilder.append(Datas.NUMTHREADS);
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"List Exception UD", 28);
			strbuilder
					.append(TAFJSystem.getInstance().getProperty(
							"temn.tafj.runtime.ud.exception.list",
							"F.DL.DATA;DW.EXPORT;&HOLD&;&COMO&"));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Commit Frequency", 28);
			strbuilder.append(data.nCommitFrequency);

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Exclude File", 28);
			strbuilder.append(data.sExcludeFile);

		}

	}

	/*
	 * Adds Option Details
	 */
	private void addoptions(StringBuilder strbuilder, Datas data,
			boolean importpage) {
		// The create-views flag is the only option shown in update mode; import mode adds the
		// create, clear, insert and schema flags.
		strbuilder.append("Options");
		strbuilder.append(ConstantsOS.LINE_SEP);
		DBImportWorkUtil.addLinesingle(strbuilder, 9);
		strbuilder.append(ConstantsOS.LINE_SEP);
		if (importpage) {
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Create Tables", 28);
			strbuilder.append(DBImportWorkUtil.StringConversion(data.sCreateTables, 1));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Clear Tables", 28);
			strbuilder.append(DBImportWorkUtil.StringConversion(data.sClearTables, 1));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Insert Records", 28);
			strbuilder.append(DBImportWorkUtil.StringConversion(
					data.sInsertsRecords, 1));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Create Views", 28);
			strbuilder.append(DBImportWorkUtil.StringConversion(data.sCreateViews, 1));

			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Create Schemas", 28);
			strbuilder.append(DBImportWorkUtil.StringConversion(data.sCreateSchemas, 1));
		} else {
			DBImportWorkUtil.addspacevalueswithcolon(strbuilder,
					"Create Views", 28);
			strbuilder.append(DBImportWorkUtil.StringConversion(data.sCreateViews, 1));
		}

		// Four line breaks end the section before the table header that follows it in the report.
		strbuilder.append(ConstantsOS.LINE_SEP);
		strbuilder.append(ConstantsOS.LINE_SEP);
		strbuilder.append(ConstantsOS.LINE_SEP);
		strbuilder.append(ConstantsOS.LINE_SEP);

	}

}
