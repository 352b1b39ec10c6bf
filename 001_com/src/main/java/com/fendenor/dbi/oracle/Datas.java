/*
 * Holds the settings shared by the import code: three connection groups (read-only, target,
 * source), paired string and boolean forms of each option, zOS storage settings, run modes, cache
 * settings, the thread count and the commit frequency. All fields are public and unsynchronised,
 * and one instance is passed to the insert workers and the report generator.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POJO to store all configurations of DBImport
 */

public class Datas {
	
	/**
	 * Connection details per database role; the report reads the connection and URL of each.
	 */
	public DBDatas 
		readOnlyDBData = new DBDatas(),
		targetDBData = new DBDatas(),
		sourceDBData = new DBDatas();
	
	public String sRODBLink, sVocFile, 
		sFileEncodingJ4toRead,
		sFileEncodingUDtoRead;
	
	public TableType layout;
	public String sLayout;
	 
	/**
	 * Defaults to J4, so an unset type takes the jBASE branch of the report.
	 */
	public ImportType importType = ImportType.J4;
	
	public String sCreateTables;
	public boolean createTables = false;
	
	public String sClearTables;
	public boolean clearTables = false;
	
	public String sInsertsRecords;
	public boolean insertRecords = false;
	
	public String sCreateViews;
	public boolean createViews = false;

	public String sCreateSchemas;
	public boolean createSchemas = false;

	public String sInsertsUDRecords;
	public boolean insertUDRecords = false;
	
	public String sIndexTableSpace = null;
	
	public String sFile, sExcludeFile, sExcludeFileButCreateFile, sExcludeFileNoXML, sUDasTable;
	public boolean UDasTable = false;
	
	//zOS parameters
	public String sZOS;
	public boolean zOSMode = false;
	
	public String sZOSWithLob;
	/**
	 * Unlike the other flags here, this one defaults to true.
	 */
	public boolean zOSWithLOBMode = true;
	
	public String sZOSStoGroup, sZOSPageSize;
	public int iZOSPageSize;
	public String
		sZOSBUFFERPOOL = null,
		sZOSINDEXBUFFERPOOL = null,
		sZOSCCSID = null,
		sZOSDatabaseOtherOptions = null,
		sZOSTableSpaceOptions1 = null,
		sZOSTableSpaceOptions2 = null;
		
	public boolean
		ddlMode = false;
	public String 
		ddlName = null;	
	
	public boolean
		GUI_Mode = false,
		DEAMON_Mode = false,
		UpdateRO_Mode = false,
		VERBOSE_Mode = true;
	
	public String sDirectoriesDir = null;
	public boolean useXMLBinary = false;
	public String sKeepVoc;
	public boolean keepVoc = false;
	
	public JDBCSpecific specific;
	
	public String cacheName;
	public ConcurrentHashMap<String, String> cacheTables = null;

	/**
	 * Static, so every instance and every report shares one thread count.
	 */
	public static int NUMTHREADS = 4;

	public boolean bUDExceptions=false;
	public ArrayList<String> sUDExceptionList=null;
	
	/**
	 * Zero means the insert worker opens no transaction; any positive value makes it start one
	 * when none is open.
	 */
	public int nCommitFrequency = 0;
	public int nSampleRange = 0;
	
}
