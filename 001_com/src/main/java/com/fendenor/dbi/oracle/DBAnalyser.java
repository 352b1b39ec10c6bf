/*
 * Reads the record ids of three tables, STANDARD.SELECTION, PGM.FILE and VOC, into de-duplicated
 * lists. It then reports which STANDARD.SELECTION entries appear in VOC but not in PGM.FILE.
 * Between the first and second reads, every STANDARD.SELECTION entry is passed through a single
 * StandardSelectionHandler, and the static field counters it accumulates are printed. VOC ids are
 * normalised before comparison so they match the bare names used by the other two tables. All
 * output goes to standard out, and any exception ends the analysis with a printed stack trace
 * instead of being thrown.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.view.FromClauseList;
import com.fendenor.tafj.dataaccess.view.StandardSelectionHandler;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;


public class DBAnalyser 
{

	/**
	 * Set at the start of each Analyse call and used for every query in that call. Concurrent
	 * calls on one instance would overwrite each other's connection.
	 */
	private T24JDBCConnection _conn;

    /**
     * The session for this process
     */
	protected final jSession session = new jSession();


    public void Analyse(T24JDBCConnection conn, JDBCSpecific specific, Voc voc)
    {
        _conn = conn;

    	// This holds the unique list of all Standard.Selection entries we need to process
        Vector<String> standardSelectionFiles = new Vector<String>(); 

        // This holds all files listed in VOC
    	Vector<String> vocFiles = new Vector<String>(); 

        // This holds all files named in  PGM.FILE
    	Vector<String> pgmFiles = new Vector<String>(); 

    	// Declared outside the try block so that it stays in scope across all three read loops
    	// that reuse it.
    	String fileName = null;
    	
        try 
        {
        	// Query the different sources and build a list of Standard.Selection files to process

        	// 1. Std.Sel

        	String query = "SELECT RECID FROM F_STANDARD_SELECTION";
            Statement statement = _conn.createStatement();
            
            ResultSet rs = statement.executeQuery(query);
            
            Object o = null;

            // Vector.contains is a linear scan, so de-duplicating n ids this way costs O(n²)
            // comparisons. A null RECID would make toString throw, and the outer catch would then
            // end the whole analysis.
            while (rs.next())
            {
            	o = rs.getObject("RECID");
            	fileName = o.toString();
            	if (!standardSelectionFiles.contains(fileName))
            	{
                	standardSelectionFiles.add(fileName);
            	}
            }

            // Closing the statement also closes its ResultSet, so rs must not be read after this
            // point.
            statement.close();

            // The flag defaults to false when the property is unset and is passed only to the
            // handler's constructor.
            boolean useXmlBinary = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.oracle.use.xml.binary", false);

            StandardSelectionHandler handler = new StandardSelectionHandler(session, _conn, null, null, specific, useXmlBinary);
        	String where = null;
        	
        	Vector<String> badFields = new Vector<String>(); 
        	
            for (String file : standardSelectionFiles)
            {
            	// Each call gets a fresh FromClauseList, while the handler and its session are
            	// reused for every file.
            	handler.getFields(null, new FromClauseList(), file, where, voc);
            }
        	
            for (String fld : badFields)
            {
            	System.out.println(fld);
            }

            // IFieldCount and BadFieldCount are read through the class, so they are static totals
            // shared by every StandardSelectionHandler in the JVM, not per handler.
            System.out.println("Total special fields in DB  : " + StandardSelectionHandler.IFieldCount);
            System.out.println("Total fields not understood : " + StandardSelectionHandler.BadFieldCount);
            
        	System.out.println("Standard.Selection : " + standardSelectionFiles.size() + " items.");

        	// Get list of files named in PGM.FILE
            
        	query = "SELECT RECID FROM EBF_PGM_FILE";
            statement = _conn.createStatement();

            o = null;
            
            rs = statement.executeQuery(query);
            
            while (rs.next())
            {
            	o = rs.getObject("RECID");
            	fileName = o.toString();
            	if (!pgmFiles.contains(fileName))
            	{
                	pgmFiles.add(fileName);
            	}
            }

            statement.close();

            System.out.println("Pgm.File : " + pgmFiles.size() + " items.");

        	// Get list of files named in VOC
            
        	query = "SELECT RECID FROM VOC";
            statement = _conn.createStatement();

            o = null;
            
            rs = statement.executeQuery(query);
            
            while (rs.next())
            {
            	o = rs.getObject("RECID");
            	fileName = o.toString();
            	
            	// Strip the prefix up to the first '.' and any '$' suffix
            	if (fileName.startsWith("F"))
            	{
            		int ix = fileName.indexOf('.');
            		if (ix > 0)
            		{
            			fileName = fileName.substring(ix+1);
            		}
            		ix = fileName.lastIndexOf('$');
            		if (ix > 0)
            		{
                		fileName = fileName.substring(0, ix);
            		}
            	}
            	
            	// De-duplication happens after normalisation, so several company or history
            	// variants of one file collapse into a single entry.
            	if (!vocFiles.contains(fileName))
            	{
            		vocFiles.add(fileName);
            	}
            }

            statement.close();

            System.out.println("Voc : " + vocFiles.size() + " items.");
           
            // Now, the real work ...

            System.out.println("Comparing files ....");

            System.out.println("________________________________________________");
            System.out.println();

            System.out.println("STANDARD.SELECTION ...");
            
            System.out.println("________________________________________________");
            
            // A name is printed only when all three conditions hold: it is in STANDARD.SELECTION,
            // absent from PGM.FILE and present in VOC. Entries missing from both PGM.FILE and VOC
            // are not reported.
            for (String pgmName : standardSelectionFiles)
            {
            	if (!pgmFiles.contains(pgmName))
            	{
            		
            		if (vocFiles.contains(pgmName))
            		{
            			System.out.println(pgmName + " not in PGM.FILE but in VOC and STANDARD.SELECTION");
                		
            		}
            	}
            }

            
        } 
        catch (Exception e) 
        {
             // Errors are only printed, so Analyse always returns normally and the caller cannot
             // tell whether the report completed.
             e.printStackTrace();
        }

    }

   
}
