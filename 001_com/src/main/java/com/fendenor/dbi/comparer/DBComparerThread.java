/*
 * Worker that compares a queue of files handed to it before it runs. doIt calls init once, then
 * setupCall once per file, and finally submits the worker. call drains both queues in the same
 * order; for each file it opens the file with its prefix, selects its keys and reads each record
 * back, stopping at the first read that fails. The returned ComparerResults holds the outcome of
 * the last file processed, or of the failing record.
 */
package com.fendenor.dbi.comparer;

import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;

import java.util.LinkedList;
import java.util.concurrent.Callable;

public class DBComparerThread implements Callable<ComparerResults> {

	private IDataAccessConductor dc = null;
	private jSession session = null;
	private jVar settingVar = jVarFactory.get();
	/**
	 * idVars and nameVars are parallel queues: the n-th entry of each describes the same file.
	 */
	private LinkedList<jVar> idVars = new LinkedList<jVar>();
	private LinkedList<jVar> nameVars = new LinkedList<jVar>();
	/**
	 * Static, so it numbers tables across all workers in this JVM for the progress lines.
	 */
	private static int maxLoopDT = 0;
	
	/**
	 * Sets the comparison properties before initialising the system, then creates this worker's
	 * own session and conductor; must run before call.
	 */
	public void init(String[] args) {
		TAFJSystem.getInstance().setProperty("temn.tafj.comparison.mode","true");
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.like.oracle.sort","true");  
		TAFJSystem.init(args,null);
		session = new jSession();
		dc = session.getDB().getConductor();
	}
	
	public void setupCall(jVar name, jVar id)
	{
		nameVars.addLast(jVarFactory.get(name));
		idVars.addLast(jVarFactory.get(id));
	}

	public ComparerResults call() throws Exception {
		ComparerResults results = new ComparerResults();
		int size = nameVars.size();
		System.out.println(" ......................................");
		System.out.println(" Skipping tables with no data..........");
		System.out.println(" ......................................");
		for (int j=0;j < size;j++)
		{
			jVar nameVar = nameVars.pop();
			jVar idVar = idVars.pop();
			int currentCount = 0;
			jVar vocVar = jVarFactory.get();
			jVar tempVar = jVarFactory.get();
			jVar selectVar = jVarFactory.get();
	
			// The file name is captured now because readnext below reuses idVar for each record
			// key.
			String name = idVar.toString();
	    	try {
		    	// Test and skip files that are not available
				if (dc.open(nameVar, idVar, selectVar, settingVar) != 0)
				{
					// An unopenable file counts as a success and only the message records it; the
					// continue also skips the final setResult for this file.
					results.setResult(true);
					results.setMessage("Couldn't open file "+name);
					continue;
				}
				// Skip the VOC file itself
				if (!nameVar.toString().equalsIgnoreCase("N") && name.equalsIgnoreCase("VOC"))
				{
					results.setResult(true);
					continue;
				}
				session.getDB().SSELECT(selectVar, vocVar, 0);
				int maxLoop = 0;
				maxLoopDT++;
				while (dc.readnext(idVar, settingVar, vocVar, settingVar, 0)
					!= 1) {
		    		maxLoop++;
		    		// Progress is printed for the first record and every 1000th, for example
		    		// records 1, 1000 and 2000.
		    		if (maxLoop == 1 || (maxLoop % 1000) == 0)
		    		{
		    			System.out.println(" Table # "+ maxLoopDT + " : " +name+ " Checking record: " + maxLoop);
		    		}
			    	// Any nonzero READ status is reported as a differing record.
			    	if (session.getDB().READ(tempVar, selectVar,idVar, settingVar) != 0) {
			            System.out.println(" Table: "+ name + " Record: " + idVar.toExternalString() + " not the same.");			            
			            results.setMessage(" Table: "+ name + " Record: " + idVar.toExternalString() + " not the same.");
			            results.setResult(false);
			            // stop this thread at the first differing record.
			            return results;
			        }
			    }
				vocVar.CLEAR();
			            
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		throw e;
	    	}
			results.setResult(true);
		}
		return results;
	}
}
