/*
 * Copies tables from Oracle to H2 on its own thread, using a private connection pair opened from
 * the master's settings. The run loop copies the current table and then calls done, which sets the
 * next name and type on this object, until the master reports completion. The first pass has no
 * table, so it only fetches one. Status text is refreshed for the master's getstatus, and the
 * master closes the connections after the thread ends.
 */
package com.fendenor.dbi.migration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OracleToH2Worker extends Thread
{
	private final OracleToH2 _master;
	private final Connection _oracle;
	private final Connection _h2;
	
	private String _sTableName = null;
	private String _sTableType = null;
	
	private String _status = "N/A";
	
	/**
	 * Both connections are opened here on the creating thread, so a worker is ready before start.
	 */
	public OracleToH2Worker(OracleToH2 parent) throws SQLException
	{
		_master = parent;
		_oracle = connectSource();
		_h2 = connectDest();
		_h2.setAutoCommit(true);
	}
	
	public void setTableNameAndType(String sName, String sType)
	{
		_sTableName=sName;
		_sTableType = sType;
	}

	@Override
	public void run()
	{
		// Each pass handles one table; an SQLException that escapes is printed and the loop
		// continues.
		while(!_master.isCompleted())
		{
			try
			{
				migrateTable();
			} catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		_status=currentThread().getName()+ ": Completed";
	}
	
	protected void closeConnections()
	{
		try
		{
			_h2.close();
		} catch(SQLException e)
		{
			e.printStackTrace();
		} 
		try
		{
			_oracle.close();
		} catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	protected String getStatus()
	{
		return _status;
	}

	/**
	 * Every path calls done, which hands this worker its next table; only a failure to create a
	 * statement escapes, and the same table is then retried on the next pass and skipped, because
	 * its H2 table already exists.
	 */
	private void migrateTable() throws SQLException
	{
		if(_sTableName == null)
		{
			_master.done(this,0);
			return;
		}
		
		int count=0;
		String createH2 = "CREATE TABLE \"" + _sTableName +"\" (RECID VARCHAR(255) NOT NULL PRIMARY KEY, XMLRECORD LONGVARCHAR)";

		try
		{
			Statement createStatement = _h2.createStatement();
			createStatement.execute(createH2);
		}
		catch(SQLException e)
		{
			// 42101 is H2's code for an existing table, which is skipped as already copied; other
			// create errors are printed and also skipped.
			if(e.getErrorCode()==42101)
				_master.done(this,0);			
			else
			{
				System.err.println(e.getMessage());
				_master.done(this,0);
			}
			return;
		}
		
		Statement      xmlOracle = _oracle.createStatement();
		PreparedStatement ps = null;
		ResultSet result = null;
		
		// The statements are closed on every path. A failure while copying the rows is reported,
		// and the rows copied so far stay; the next table is then taken.
		try
		{
			ResultSet countOracle = null;
			
			try
			{
				countOracle = xmlOracle.executeQuery("SELECT COUNT(RECID) FROM " + _sTableName);
				countOracle.next();
			}
			catch(SQLException e)
			{
				_master.done(this,0);
				return;
			}
			
			int total = countOracle.getInt(1);
			countOracle.close();
			
			// Shown by getstatus until the first 1000 rows are copied.
			_status=currentThread().getName()+": " +"Processing "+_sTableName+" ("+total+") : "+"0%";
			
			try
			{
				result = xmlOracle.executeQuery("SELECT RECID, XMLRECORD FROM " + _sTableName);					
			}
			catch(SQLException e)
			{
				_master.done(this,0);
				return;
			}
			
			String sql = "INSERT INTO \"" + _sTableName +"\" (RECID, XMLRECORD) VALUES (?,?)";
			ps = _h2.prepareStatement(sql);
			while(result.next())
			{		
				ps.setString(1, result.getString(1));
				ps.setString(2, _master.readRecord(result, _sTableType));
				ps.executeUpdate();
				count++;				
				if((count%1000)==0)
				{
					// Integer division truncates; example: total 3000 at count 1000 gives 33.
					int p=(count*100)/total;
					
					_status=currentThread().getName()+": " + "Processing "+_sTableName+" ("+total+") : "+p+"%";
				}
						
			}
		}
		catch(SQLException e)
		{
			System.err.println(_sTableName + " : " + count + " rows copied, " + e.getMessage());
		}
		finally
		{
			if(ps!=null)
				ps.close();
			if(result!=null)
				result.close();
			xmlOracle.close();
		}
		// Reached after the finally block, whether or not copying failed, so a new table is always
		// requested.
		_master.done(this,count);		
	}
	
	/**
	 * On failure it prints the message and returns null instead of throwing.
	 */
	private Connection connectSource()
	{
		try
		{
			String driver = "oracle.jdbc.driver.OracleDriver";
			String user = _master.oracle_user;
			String password = _master.oracle_password;
			String url = _master.oracle_url;		
			Class.forName(driver);
			return DriverManager.getConnection(url, user, password);
		}catch(Exception e)
		{
			System.out.println("Error : "+e.getMessage());
			return null;
		}
	}
	
	private Connection connectDest()
	{
		try
		{
			String driver = "org.h2.Driver";
			String user = _master.h2_user;
			String password = _master.h2_password;
			String url = _master.h2_url;		
			Class.forName(driver);
			return DriverManager.getConnection(url, user, password);
		}catch(Exception e)
		{
			System.out.println("Error : "+e.getMessage());
			return null;
		}
	}

}
