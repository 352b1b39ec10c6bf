/*
 * Writes a fixed, commented key = value template of default settings for a database import run to
 * a given file. Two entry points lead to one writer: main always writes to the path in its first
 * argument, while generateDBImportProperties writes only when nothing exists yet at the path.
 * generateDefaultDBImport opens the file, emits every line with CRLF endings in a fixed order,
 * then flushes and closes. No state is shared between calls, and each value is a literal, so every
 * generated file is identical.
 */
package com.fendenor.dbi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Default configuration for Database Importer
 */
public class TAFJDBImportDefaultWriter {
	
	/**
	 * Needs at least one argument, since args[0] is read unchecked; with none, an
	 * ArrayIndexOutOfBoundsException ends the run. Unlike generateDBImportProperties, this path
	 * replaces any file already at that location.
	 */
	public static void main(String[] args) throws IOException {
		generateDefaultDBImport(new File(args[0]));
	}
	
	/**
	 * Leaves an existing file untouched, so settings a user has already edited survive repeated
	 * calls. Only a missing file gets the default template.
	 */
	public static void generateDBImportProperties(File file) throws IOException{
		if (!file.exists()) {
			generateDefaultDBImport(file);
		}

	}

	/**
	 * FileWriter creates the file or truncates an existing one, and encodes with the platform
	 * default charset. It throws IOException if the file cannot be opened, for example when the
	 * parent directory is missing. Every line ends in CRLF whatever the operating system.
	 */
	public static void generateDefaultDBImport(File file) throws IOException {
		FileWriter fw;
		fw = new FileWriter(file.getAbsoluteFile());
		fw.write("######################################################\r\n");
		fw.write("# Type of Process to do: \r\n");
		fw.write("# DBIMPORT\r\n");
		fw.write("# DBUPDATE\r\n");
		// Each setting follows its header block, whose comment lines list the accepted choices;
		// the value written here is the default. Several values keep a space before the line
		// break.
		fw.write("processType   = DBIMPORT \r\n");
		fw.write("\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# Type of Import to do (source of import): \r\n");
		fw.write("# J4\r\n");
		fw.write("# DATABASE\r\n");
		fw.write("importType   = J4 \r\n");
		fw.write("\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# Number of Threads for Import process : \r\n");
		fw.write("\r\n");
		// Written with a space before the line break, like the other defaults in this first group.
		fw.write("numThreads   = 4 \r\n");
		fw.write("\r\n");
		fw.write("\r\n");
		fw.write("#######################################################\r\n");
		fw.write("# The following parameter defines the sample select \r\n");
		fw.write("# every N number of records for a thread. \r\n");
		fw.write("# default :10000 (Example 1-10000,10001-20000,20001-30000) \r\n");
		fw.write("\r\n");
		// Written without a line ending; the separate CRLF write on the next line completes it, so
		// the two calls together produce one line.
		fw.write("sampleRange = 10000");
		fw.write("\r\n");
		fw.write("\r\n");
		fw.write("#######################################################\r\n");
		fw.write("# The following parameter defines the commit frequency for\r\n");
		fw.write("# every N number of records.\r\n");
		fw.write("# default value :0 ( commit after every insert).\r\n");
		fw.write("\r\n");
		// Same split as sampleRange: the value and its line ending come from two separate writes.
		fw.write("commitFrequency = 0");
		fw.write("\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# FileEncoding : \r\n");
		fw.write("# UTF-8\r\n");
		fw.write("# ISO-8859-1\r\n");
		// FileEncoding is kept apart from UDFileEncoding further down, whose default is ISO-8859-1
		// rather than UTF-8.
		fw.write("FileEncoding   = UTF-8 \r\n");
		fw.write("\r\n");
		fw.write("\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("#        DB Params for Destination database          #\r\n");
		fw.write("######################################################\r\n");
		fw.write("# URL that describes database connection:\r\n");
		fw.write("# ex.  oracle:          jdbc:oracle:thin:@<host_or_ip>:1521:<db_name>\r\n");
		fw.write("# ex.  db2:             jdbc:db2://<host_or_ip>:50000/<db_name>\r\n");
		fw.write("# ex.  ms-sql:          jdbc:sqlserver://<host_or_ip>:1433;databaseName=<db_name>;integratedSecurity=false\r\n");
		fw.write("# ex.  H2:              jdbc:h2:tcp://<host_or_ip>/<db_name>\r\n");
		fw.write("# ex.  H2(Embedded):    jdbc:h2:<path_to_my_db>\r\n");
		fw.write("# ex.  nuodb:           jdbc:com.nuodb://<host_or_ip>/<db_name>\r\n");
		fw.write("# ex.  postgresql:      jdbc:postgresql://<host_or_ip>:5432/<db_name>?autosave=always\r\n");
		// Url, Driver, User and Password for the destination database are left empty, so they must
		// be filled in before the file is of use. The commented examples above only show the
		// expected URL shape.
		fw.write("Url      = \r\n");
		fw.write("\r\n");
		fw.write("# DRIVER Class that describes the specific Driver for a database, \r\n");
		fw.write("# ex. oracle:         oracle.jdbc.driver.OracleDriver\r\n");
		fw.write("# ex. db2:            com.ibm.db2.jcc.DB2Driver\r\n");
		fw.write("# ex. ms-sql:         com.microsoft.sqlserver.jdbc.SQLServerDriver\r\n");
		fw.write("# ex. H2:             org.h2.Driver\r\n");
		fw.write("# ex. nuodb:          com.nuodb.jdbc.Driver\r\n");
		fw.write("# ex. postgresql:     org.postgresql.Driver\r\n");
		fw.write("Driver   = \r\n");
		fw.write("\r\n");
		fw.write("# Password can be encrypted with tCrypt\r\n");
		fw.write("#\r\n");
		fw.write("User   = \r\n");
		fw.write("Password = \r\n");
		fw.write("\r\n");
		fw.write("# Oracle only\r\n");
		// Written with no spaces around the equals sign, unlike most other keys.
		fw.write("OracleUseXMLBinary=false\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("#            DB Params for source database           #\r\n");
		fw.write("######################################################\r\n");
		fw.write("# DB Params for any source database in a database\r\n");
		fw.write("# to database import\r\n");
		fw.write("# URL that describes database connection:\r\n");
		fw.write("# ex.  oracle:          jdbc:oracle:thin:@<host_or_ip>:1521:<db_name>\r\n");
		fw.write("# ex.  db2:             jdbc:db2://<host_or_ip>:50000/<db_name>\r\n");
		fw.write("# ex.  ms-sql:          jdbc:sqlserver://<host_or_ip>:1433;databaseName=<db_name>;integratedSecurity=false\r\n");
		fw.write("# ex.  H2:              jdbc:h2:tcp://<host_or_ip>/<db_name>\r\n");
		fw.write("# ex.  H2(Embedded):    jdbc:h2:<path_to_my_db>\r\n");
		fw.write("# ex.  nuodb:           jdbc:com.nuodb://<host_or_ip>/<db_name>\r\n");
		fw.write("# \r\n");
		fw.write("\r\n");
		// Source database keys carry the SourceDB suffix so they cannot clash with the destination
		// keys. The example list here has no postgresql line, unlike the destination block.
		fw.write("URLSourceDB           =\r\n");
		fw.write("# DRIVER Class that describes the specific Driver for a database, \r\n");
		fw.write("# ex. oracle:         oracle.jdbc.driver.OracleDriver\r\n");
		fw.write("# ex. db2:            com.ibm.db2.jcc.DB2Driver\r\n");
		fw.write("# ex. ms-sql:         com.microsoft.sqlserver.jdbc.SQLServerDriver\r\n");
		fw.write("# ex. H2:             org.h2.Driver\r\n");
		fw.write("# ex. nuodb:          com.nuodb.jdbc.Driver\r\n");
		fw.write("\r\n");
		fw.write("\r\n");
		fw.write("DriverSourceDB        =\r\n");
		fw.write("\r\n");
		fw.write("UserSourceDB      =\r\n");
		fw.write("\r\n"); 
		fw.write("PasswordSourceDB  =\r\n");
		fw.write("\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("#           DB Params for RO  database               #\r\n");
		fw.write("######################################################\r\n");
		fw.write("# DB Params for any read-only database involved.\r\n");
		fw.write("# Only one read-only database allowed\r\n");
		fw.write("# \r\n");
		fw.write("\r\n");
		// Read-only database keys use the RO suffix; DatabaseLinkRO has no counterpart in the
		// other two connection blocks.
		fw.write("UrlRO         =\r\n");
		fw.write("DriverRO      =\r\n");
		fw.write("UserRO            =\r\n");
		fw.write("PasswordRO        =\r\n");
		fw.write("DatabaseLinkRO  =\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# Layout : \r\n");
		fw.write("# XML\r\n");
		fw.write("# CLOB\r\n");
		fw.write("# MULTIPLE\r\n");
		fw.write("# TEXT\r\n");
		// Layout defaults to XML; the other accepted choices are listed in the header lines just
		// above.
		fw.write("Layout           = XML\r\n");
		fw.write("  \r\n");
		fw.write("######################################################\r\n");
		fw.write("# File : \r\n");
		fw.write("# All or <file_name>\r\n");
		fw.write("#\r\n");
		// File defaults to All. Of the three exclusion keys that follow, only ExcludeFileNoXML
		// gets a value, the wildcard pattern F.JOB.LIST.*.
		fw.write("File           = All\r\n");
		fw.write("\r\n");
		fw.write("ExcludeFile   =\r\n");
		fw.write("ExcludeFileButCreateFile  =\r\n");
		fw.write("ExcludeFileNoXML          = F.JOB.LIST.*\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("#         J4 Source\r\n");
		fw.write("######################################################\r\n");
		fw.write("# VOC file location : \r\n");
		fw.write("#\r\n");
		// VocFile holds an angle-bracket placeholder rather than a usable path, so it has to be
		// replaced by hand.
		fw.write("VocFile        = <full_path_to_VOC_File>\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# KeepVoc : ON DB to DB Import, Keep Voc? If No, previous Voc must be dropped.\r\n");
		fw.write("#\r\n");
		// KeepVoc is written as N, while most other switches in this template use Yes or No.
		fw.write("KeepVoc        = N\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# User Directories location : \r\n");
		fw.write("#\r\n");
		fw.write("UserDirectories      =\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# Create UD as Tables :\r\n");
		fw.write("# Yes or No\r\n");
		// The Yes/No switches from here to CreateSchemas default to Yes, except ClearTables and
		// CreateSchemas, which default to No.
		fw.write("CreateUDasTables   = Yes\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# UD FileEncoding : \r\n");
		fw.write("# UTF-8\r\n");
		fw.write("# ISO-8859-1\r\n");
		fw.write("UDFileEncoding   = ISO-8859-1 \r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# Insert UD Records :\r\n");
		fw.write("# Yes or No\r\n");
		fw.write("InsertUDRecords  = Yes\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# CreateTables :\r\n");
		fw.write("# Yes or No\r\n");
		fw.write("CreateTables   = Yes\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# ClearTable :\r\n");
		fw.write("# Yes or No\r\n");
		fw.write("ClearTables    = No\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# InsertRecords :\r\n");
		fw.write("# Yes or No\r\n");
		fw.write("InsertRecords  = Yes\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# CreateViews :\r\n");
		fw.write("# Yes or No\r\n");
		fw.write("CreateViews    = Yes\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# CreateSchemas :\r\n");
		fw.write("# Yes or No\r\n");
		fw.write("CreateSchemas    = No\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# Specify a cache to parallel insert into, :\r\n");
		fw.write("# Default to use is DBImportXMLWriteBehind\r\n");
		// CacheName and CacheTables are both written empty; the header notes that CacheTables
		// becomes mandatory once a cache name is given.
		fw.write("CacheName    =\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# If CacheName specified, specify J4 file names  :\r\n");
		fw.write("# separated with comma (mandatory if CacheName specified)\r\n");
		fw.write("CacheTables    =\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# If DB2 mode zOS :\r\n");
		fw.write("# Yes or No\r\n");
		// ModeZOS defaults to No, yet the z/OS settings below are still written with concrete
		// defaults so they are ready if the mode is switched on.
		fw.write("ModeZOS      = No\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# If DB2 mode zOS \r\n");
		fw.write("# StoGroup\r\n");
		fw.write("StoGroup  = SGTAFJ01\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# If DB2 mode zOS \r\n");
		fw.write("# withSpecialLob\r\n");
		fw.write("# Yes or No\r\n");
		// withSpecialLob is written as upper-case NO, unlike the mixed-case No used elsewhere.
		fw.write("withSpecialLob  = NO\r\n");
		fw.write("\r\n");
		fw.write("######################################################\r\n");
		fw.write("# If DB2 mode zOS \r\n");
		fw.write("# pageSize\r\n");
		fw.write("# default=32704\r\n");
		fw.write("pageSize  = 32704\r\n");
		// bufferPool and the zOS keys that follow share the pageSize header block and get no
		// headers of their own.
		fw.write("bufferPool = BP32K2\r\n");
		fw.write("bufferPoolIndex = BP4\r\n");
		fw.write("zOSCCSID = UNICODE\r\n");
		fw.write("zOSDatabaseOtherOptions = \r\n");
		fw.write("zOSTableSpaceOptions1 = PRIQTY 7200 SECQTY 7200 ERASE NO FREEPAGE 5 PCTFREE 5\r\n");
		fw.write("zOSTableSpaceOptions2 = CLOSE NO DEFINE NO\r\n");
		fw.write("\r\n");
	
		// Flushing and then closing writes the buffered text out to the file and releases the
		// handle.
		fw.flush();
		fw.close();
		
	}
}
