/*
 * Command-line entry point that compares database tables file by file. main parses the options
 * into static fields, then doIt opens the VOC file and walks its sorted key list to choose which
 * files to compare. Chosen VOC keys are dealt round-robin to a fixed pool of DBComparerThread
 * workers, and each worker queues its files through setupCall before any work starts. Once the
 * list is exhausted, every worker is submitted to an executor and results are collected as they
 * finish. The first failed result cancels the remaining workers and ends the run with exit status
 * 1.
 */
package com.fendenor.dbi.comparer;

import com.fendenor.logging.facade.Logger;
import com.fendenor.logging.facade.LoggerFactory;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.StringTokenizer;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DBComparer {
	
	/**
	 * Conductor of this method's own session; used to open and select the VOC file and to read its
	 * key list.
	 */
	private IDataAccessConductor dc = null;
	/**
	 * Option values are filled in by main from the command line and read later by doIt, so main
	 * must run first.
	 */
	private static String ignorefiles = null;
	private static String files = null;
    private static String startWithFile = null;
    private static String compareDicts = "N";
    private static Integer threads = 1;
    
	static final Logger logger = LoggerFactory.getLogger("DBIMPORT_COMPARER");
	
	protected ExecutorService executor = null;
	protected CompletionService<ComparerResults> completionService = null;
	/**
	 * Maps each submitted future back to its worker. An entry is removed when its future is taken
	 * from the completion service, so the map's size is the number of workers still outstanding.
	 */
	protected ConcurrentHashMap<Future<ComparerResults>, DBComparerThread> futures = new ConcurrentHashMap<Future<ComparerResults>, DBComparerThread>();

	public static void main(String[] args) {
	    if (args!=null)
	    {
	    	// Each flag takes the following argument as its value, so a flag must be followed by
	    	// one. -help prints the usage text and returns before any database work.
	    	for (int i = 0 ; i < args.length ; i ++) {
				if ("-ignorefiles".equalsIgnoreCase(args[i]))
					ignorefiles = args[i+1];
				if ("-files".equalsIgnoreCase(args[i]))
					files = args[i+1];
				if ("-startwithfile".equalsIgnoreCase(args[i]))
					startWithFile = args[i+1];
				if ("-help".equalsIgnoreCase(args[i]))
				{
					usage();
					return;
				}
				if ("-threads".equalsIgnoreCase(args[i]))
					threads = Integer.parseInt(args[i+1]);
				if ("-comparedicts".equalsIgnoreCase(args[i]))
					compareDicts = args[i+1];
			}
	    }
		try {
		    new DBComparer().doIt(args);
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println();
			System.out.println("Error shown above: ");
			System.exit(1);
		}
	}

	public static void usage() {
		System.out.println("java com.fendenor.dbi.comparer.DBComparer -ignorefiles -files -startwithfile -help");
		System.out.println(" The following properties must be set.  temn.tafj.jdbc.url.comparer, temn.tafj.jdbc.driver.comparer, ");
		System.out.println("   temn.tafj.jdbc.username.comparer,temn.tafj.jdbc.password.comparer");
		System.out.println("\t -ignorefiles\tA comma seperated list of files without spaces to ignore in the comparison.");
		System.out.println("\t -files\tA comma seperated list of files without spaces to include (without whole VOC) in the comparison.");
		System.out.println("\t -startwithfile\tAll of the files before the file specified in the VOC will be skipped.");
		System.out.println("\t -comparedicts\t(Y or N) Compares dicts instead of data files. (default is N).");
		System.out.println("\t -threads\tNumber of threads to start (default is 1).");
		System.out.println("\t -help\tShow this screen.");
	}

	public void doIt(String[] args) throws InterruptedException, ExecutionException {
		System.out.println("...................................");
		System.out.println("DBComparer");
		System.out.println("...................................");
	  	TAFJSystem.init(args,null);
	  	executor = new ScheduledThreadPoolExecutor(threads);
        completionService = new ExecutorCompletionService<ComparerResults>(executor);
	  	Queue<DBComparerThread> readyThreads = new LinkedList<DBComparerThread>();
        // Each worker gets its own jSession and conductor through init before any VOC key is
        // handed out.
        for(int i=0 ; i < threads ; i++) {
			DBComparerThread dbComparerCont = new DBComparerThread();
			dbComparerCont.init(args);
	    	readyThreads.add(dbComparerCont);
	    }
	    HashSet<String> excludeList = new HashSet<String>();	    
	    HashSet<String> includeList = new HashSet<String>();
	    if (ignorefiles != null)
	    {
		    parseFiles(ignorefiles, excludeList);
	    }
	    if (files != null)
	    {
		    parseFiles(files, includeList);
	    }
		TAFJSystem.getInstance().setProperty("temn.tafj.comparison.mode","true");
		// turn on DB2 like ORACLE sort in case we are comparing DB2 and oracle data.
		TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.db2.like.oracle.sort","true");	    
		jSession session = new jSession();
		dc = session.getDB().getConductor();
		jVar dictPrefix = jVarFactory.get((String)null);
		jVar voc = jVarFactory.get("VOC");
		jVar vocVar = jVarFactory.get();
		jVar settingVar = jVarFactory.get((String)null);
		jVar recordVar = jVarFactory.get();
		jVar dictCompared;
		// Any -comparedicts value other than N (case ignored) passes Y as the prefix each worker
		// uses when opening its file; N passes an empty value.
		if (compareDicts.equalsIgnoreCase("N"))
		{	
			dictCompared = jVarFactory.get();
		}
		else
		{
			dictCompared = jVarFactory.get("Y");
		}
		jVar selectVar = jVarFactory.get();
		jVar idVar = jVarFactory.get();
		dc.open(dictPrefix, voc, vocVar, settingVar);
		// A sorted select of VOC into selectVar. Any nonzero status stops the run before any
		// worker is submitted.
		if (dc.sselect(vocVar, selectVar) != 0)
		{
			System.out.println("Unable to select VOC file correctly.");
			logger.error("Unable to select VOC file correctly.");
			return;
		}
		logger.debug("VOC select list: "+ selectVar);
		session.getDB().getConductor().getConnection();
	    int maxLoop = 1;
		int numberOfTasks = includeList.size();
		// Reads VOC keys one at a time until readnext returns 1.
		while (dc.readnext(recordVar, settingVar, selectVar, settingVar, 0)
				!= 1) {
			// A key passes when it sorts at or after -startwithfile by plain String order and, if
			// -files was given, appears in that list; an empty include list lets every key
			// through. For example, with -startwithfile F, ACCOUNT and CUSTOMER are skipped while
			// FX is kept.
			if ((startWithFile == null || recordVar.toString().compareTo(startWithFile) >= 0) && (numberOfTasks < 1 || includeList.contains(recordVar.toString())))
			{
			    int readStatus = session.getDB().READ(idVar, vocVar, recordVar, settingVar);
			    // Excluded keys are dropped only after the READ, so they take no number in the
			    // printed count.
			    if (excludeList.contains(recordVar.toString()))
				{
		    		continue;
				}
	            System.out.println(maxLoop++ + " Voc Record Key: "+ recordVar);
	            if (readStatus != 0)
	            {
	            	System.out.println("Unable to correctly select VOC record from comparer database: " + recordVar);
	            	logger.error("Unable to correctly select VOC record from comparer database: " + recordVar);
	            	return;
	            }
			    
		    	// Round-robin hand-out: the head worker takes the key and goes to the back of the
		    	// queue. With 3 workers, keys A, B, C, D go to workers 1, 2, 3, 1.
		    	DBComparerThread dbComparerCont = readyThreads.poll();
	    		dbComparerCont.setupCall(dictCompared, recordVar);
		    	readyThreads.offer(dbComparerCont);
			}
		}
		
		// submit every prepared thread and keep track of its future.
		int size = readyThreads.size();
		// Every worker is submitted, including any that received no keys.
		for (int i=0;i<size;i++)
		{
			DBComparerThread dbComparerThread = readyThreads.poll();
			Future<ComparerResults> future = completionService.submit(dbComparerThread);
			futures.put(future, dbComparerThread);
		}
		while(futures.size() > 0)
		{
			Future<ComparerResults> future = null;
			try {
				// take blocks until some worker finishes, so results arrive in completion order
				// rather than submission order.
				future = completionService.take();			
				DBComparerThread dbComparerCont = futures.remove(future);
				ComparerResults results = future.get();
				// A false result is turned into an ExecutionException, which the catch below
				// handles like a worker failure.
				if (!results.isResult()) {
					throw new ExecutionException(results.getMessage(), new Throwable());
				}
			} catch(InterruptedException ie) {
				logger.error("InterruptedException "+ ie.getMessage());
				executor.shutdown();
				throw ie;
			} catch(ExecutionException ee) {
				String message = "Results failed " + ee.getMessage()
					+ " cancelling other threads.";
				logger.error(message);
				System.out.println(message);
				for(Map.Entry<Future<ComparerResults>, DBComparerThread> entry : futures
						.entrySet()) {
					// Cancels every worker still in the map, interrupting those already running.
					entry.getKey().cancel(true);
				}
		    	executor.shutdown();
		    	throw ee;
			}
		}
		executor.shutdown();
        System.out.println("...................................");
        System.out.println("DBComparer END");
        System.out.println("...................................");
    }
	private void parseFiles(String fileList, HashSet<String> list)
	{
		// Splits on commas and drops empty tokens. Names are kept exactly as given, so any
		// whitespace becomes part of a name and then matches no VOC key.
		StringTokenizer st = new StringTokenizer(fileList, ",");
		while (st.hasMoreTokens())
			list.add(st.nextToken());
	}
}
