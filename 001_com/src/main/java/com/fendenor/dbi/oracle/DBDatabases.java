/*
 * Lists the database kinds known to the tool, each with a display name, a JDBC driver class, a
 * sample URL pattern and the table storage types it accepts. toString returns the display name, so
 * string concatenation such as the connection prompts in DBConvertToXML prints "Oracle" rather
 * than the constant name.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.tafj.dataaccess.TableType;

public enum DBDatabases
{
	/**
	 * ORACLE is the only entry listing TWO_COLUMN_JSON.
	 */
	ORACLE (
			"Oracle",
			"oracle.jdbc.driver.OracleDriver",
			"jdbc:oracle:thin:@<host_or_ip>:1521:<db_name>",
			new TableType[]

			{
					TableType.TWO_COLUMN_XML,
					TableType.TWO_COLUMN_JSON,
					TableType.TWO_COLUMN_CLOB,
					TableType.TWO_COLUMN_BLOB,
					TableType.TWO_COLUMN_VARCHAR,
					TableType.MULTI_COLUMN_ALL
			}

			),

	SQLSERVER (
			"MSSQLServer",
			"com.microsoft.sqlserver.jdbc.SQLServerDriver",
			"jdbc:sqlserver://<host_or_ip>:1433;integratedSecurity=<true/false>;databaseName=<db_name>;",
			new TableType[]
			{
					TableType.TWO_COLUMN_XML,
					TableType.TWO_COLUMN_BLOB,
					TableType.TWO_COLUMN_VARCHAR,
					TableType.MULTI_COLUMN_ALL
			}

			),

	DB2 (
			"DB2",
			"com.ibm.db2.jcc.DB2Driver",
			"jdbc:db2://<host_or_ip>:50000/<db_name>",
			new TableType[] 
					{
							TableType.TWO_COLUMN_XML,
							TableType.TWO_COLUMN_CLOB,
							TableType.TWO_COLUMN_BLOB,
							TableType.TWO_COLUMN_VARCHAR,
							TableType.MULTI_COLUMN_ALL
					}
			),

	POSTGRESQL (
			"POSTGRESQL",
			"org.postgresql.Driver",
			"jdbc:postgresql://<host_or_ip>:5432/<db_name>",
			new TableType[] 
					{
							TableType.TWO_COLUMN_VARCHAR,
							TableType.MULTI_COLUMN_ALL
					}
			),

	/**
	 * H2 and NUODB are the only entries offering THREE_COLUMN.
	 */
	H2 (
			"H2",
			"org.h2.Driver",
			"jdbc:h2:tcp://<host_or_ip>/<db_name>",
			new TableType[] 
					{
							TableType.TWO_COLUMN_VARCHAR,
							TableType.THREE_COLUMN
					}
			),
			
	NUODB (
			"NUODB",
			"com.nuodb.jdbc.Driver",
			"jdbc:com.nuodb://<host_or_ip>:48004/<db_name>",
			new TableType[] 
					{
							TableType.TWO_COLUMN_VARCHAR,
							TableType.THREE_COLUMN
					}
			);

	// *****************************************************************************
	public String DisplayName = null;
	/**
	 * Public non-final fields, so any caller can change a constant's values for the whole program.
	 */
	public String Driver = null;
	public String SampleURL = null;
	public TableType[] TypeSupportedData = null;
	// *****************************************************************************

    DBDatabases( String i_DisplayName, String i_Driver, String i_SampleURL, TableType[] i_TypeSupportedData)
    {
        this.DisplayName = i_DisplayName;
        this.Driver = i_Driver;
        this.SampleURL = i_SampleURL;
        // Keeps the given array reference, and its contents stay changeable through the public
        // field.
        this.TypeSupportedData =i_TypeSupportedData;
    }

    /**
     * Gives the display name, not the enum constant name.
     */
    @Override
    public String toString()
    {
        return DisplayName ;
    }
}
