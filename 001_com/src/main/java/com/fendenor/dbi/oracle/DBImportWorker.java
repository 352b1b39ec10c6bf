package com.fendenor.dbi.oracle;

import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.common.dynArray.CharArray;
import com.fendenor.tafj.common.jSelectList;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jSystem;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.dataaccess.ConnectionParams;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCDataAccessConductor;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.VocParams;
import com.fendenor.tafj.dataaccess.jTable;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.specific.H2Specific;
import com.fendenor.tafj.dataaccess.specific.NUODBSpecific;
import com.fendenor.tafj.dataaccess.specific.PostgresqlSpecific;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.FieldList;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.dataaccess.view.ImportWorkStatus;
import com.fendenor.tafj.dataaccess.view.StandardSelectionHandler;
import com.fendenor.tafj.dataaccess.view.TAFJWork;
import com.fendenor.tafj.logging.TAFJCommonLogging;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DBImportWorker implements Callable<DBImportResult>, TAFJCommonLogging {
    private BlockingQueue<Map.Entry<String, jTableDescriptor>> queue = null;
    private Datas data = null;
    private IDBMigrationListener listener = null;
    private jSession sessionDest = null;
    private jSession sessionSrc = null;
    private IDataAccessConductor srcDA = null;
    private IDataAccessConductor destDA = null;
    private boolean GUI_Mode = false;
    private int totalFiles = 0;
    private static int totalFilesProcessed = 0;
    private static final String syncObject = "syncObject";
    protected static final int RUNTYPE_DBIMPORT = 1;
    protected static final int RUNTYPE_DBUPDATE = 2;
    protected static int runType = 0;
    private static final String totRecordsCnt = "SELECT COUNT(RECID) FROM \"%s\"";
    private static final String totRecordsCntWithScehma = "SELECT COUNT(RECID) FROM %s.\"%s\"";
    private boolean insertdata = false;
    private int threadId = 0;
    private String username = null;
    private static Integer processId = DBImportWorkUtil.getProcessId();
    private static final Integer PARALLEL_INSERT_THRESHOLD = Integer.parseInt(Optional.ofNullable(System.getProperty("parallelInsertThreshold")).orElse("100000"));
    private static final Integer DESIRED_RECORDS_PER_THREAD = Integer.parseInt(Optional.ofNullable(System.getProperty("recsPerParallelInsertThreadGoal")).orElse("10000"));
    private static final Integer CORE_MULTIPLICATION_FACTOR = Integer.parseInt(Optional.ofNullable(System.getProperty("coreMultiplicationFactor")).orElse("20"));
    private static final Integer PARALLEL_INSERT_SLEEP_TIME_MILLIS = Integer.parseInt(Optional.ofNullable(System.getProperty("parallelInsertSleepTime")).orElse("2000"));
    private static Integer maximumThreads = null;
    private static Integer insertThreadsInUse = null;
    private jTable pgmDesc = null;
    private static final String hostName = DBImportWorkUtil.getHostName();

    public DBImportWorker(IDBMigrationListener listener, Datas data, BlockingQueue<Map.Entry<String, jTableDescriptor>> queue, boolean guiMode, int tableCount) {
        this.queue = queue;
        this.data = data;
        this.listener = listener;
        this.GUI_Mode = guiMode;
        this.totalFiles = tableCount + 2;
        runType = RUNTYPE_DBIMPORT;
        if (this.data.cacheName != null && this.data.cacheName.length() > 0) {
            System.setProperty("temn.cache.writethrough.batch.mode", "true");
            System.setProperty("temn.tafj.cache.ignite.server.mode", "true");
            System.setProperty("temn.cache.name.tables.writethrough", "DBImportXMLWriteBehind");
        }
        if (runType == RUNTYPE_DBIMPORT && this.data.importType == ImportType.DATABASE && (this.data.insertRecords || this.data.clearTables)) {
            this.insertdata = true;
        }
        if (runType == RUNTYPE_DBIMPORT && this.data.importType != ImportType.DATABASE) {
            this.insertdata = true;
        }
    }

    public DBImportWorker(Datas data, BlockingQueue<Map.Entry<String, jTableDescriptor>> queue, int totalFiles) {
        this.queue = queue;
        this.data = data;
        this.sessionDest = new jSession();
        this.sessionSrc = new jSession();
        this.GUI_Mode = false;
        this.totalFiles = totalFiles;
        runType = RUNTYPE_DBUPDATE;
    }

    @Override
    public DBImportResult call() throws Exception {
        try {
            boolean conductorsReady = this.getConductors();
            this.username = System.getProperty("user.name");
            this.threadId = Thread.currentThread().hashCode();
            if (!conductorsReady) {
                return null;
            }
            while (!this.queue.isEmpty()) {
                Map.Entry<String, jTableDescriptor> entry = this.queue.poll();
                if (entry == null) {
                    return null;
                }
                jTableDescriptor descriptor = entry.getValue();
                if (runType == RUNTYPE_DBIMPORT && this.pgmDesc == null) {
                    this.pgmDesc = new jTable(this.sessionSrc, null, false);
                    this.pgmDesc.setDict(false);
                    this.pgmDesc.setJbaseFileName("F.PGM.FILE");
                    String pgmTableName = jSystem.convertNameJQLTable(this.srcDA.getDta().getDBSpecific(), "F.PGM.FILE", false, false);
                    jTableDescriptor pgmDescriptor = new jTableDescriptor(this.srcDA.getDta().getDBSpecific());
                    pgmDescriptor.setRecId("F.PGM.FILE");
                    pgmDescriptor.setTableName(pgmTableName);
                    if (this.srcDA.getDta().getDBSpecific() instanceof H2Specific || this.srcDA.getDta().getDBSpecific() instanceof NUODBSpecific) {
                        pgmDescriptor.setType(TableType.TWO_COLUMN_VARCHAR);
                    } else {
                        pgmDescriptor.setType(TableType.TWO_COLUMN_XML);
                    }
                    this.pgmDesc.setTableDescItem(pgmDescriptor);
                }
                Vector<String> ddlStatements = new Vector<String>();
                DBImportResult result = null;
                try {
                    result = this.doWork(descriptor, this.pgmDesc, ddlStatements, false);
                }
                catch (Exception e) {
                    dbimportLogger.error("doWork failed to process: " + descriptor.getRecId() + " with : ", e);
                }
                if (result != null) {
                    if (this.GUI_Mode) {
                        synchronized (syncObject) {
                            int percentDone = 0;
                            if (this.totalFiles > 0) {
                                percentDone = totalFilesProcessed * 100 / this.totalFiles;
                            }
                            DBImport.INSTANCE.canWait();
                            if (DBImport.INSTANCE.isCanceled()) {
                                return null;
                            }
                            this.listener.setInfo(1, totalFilesProcessed, -1, percentDone, result.getTableProcessed(), -1);
                        }
                    }
                    if (result.getTableSkipped() != null) {
                        String message = " Skipped table : " + result.getTableSkipped() + " for thread " + result.getThreadId();
                        dbimportLogger.info(message);
                        printToConsole(this.sPadChars(message, DBImport.INSTANCE.msgWarn));
                    } else if (result.getTableProcessed() != null) {
                        dbimportLogger.info(" Processed {}/{} table for thread {}: {}({})", totalFilesProcessed, this.totalFiles, Thread.currentThread().hashCode(), result.getTableProcessed(), descriptor.getRecId());
                        printToConsole(this.sPadChars("Processed " + totalFilesProcessed + "/" + this.totalFiles + " table for thread " + Thread.currentThread().hashCode() + " : " + result.getTableProcessed() + "(" + descriptor.getRecId() + ")", DBImport.INSTANCE.msgDone));
                    } else {
                        dbimportLogger.info(" Processed table : {}", descriptor.getRecId());
                        printToConsole(this.sPadChars("Processed table: " + descriptor.getRecId(), DBImport.INSTANCE.msgDone));
                    }
                } else {
                    DBImportWorkUtil.insertUpdateWorkTable(this.data.targetDBData.connectionDB, this.destDA.getDta().getDBSpecific(), descriptor.getTableName(), ImportWorkStatus.ERROR, 0, 0, "Failed processing table: " + descriptor.getRecId());
                    dbimportLogger.error("Failed processing table: " + descriptor.getRecId() + " with " + DBImport.INSTANCE.msgError);
                    printToConsole(this.sPadChars("Failed processing table: " + descriptor.getRecId(), DBImport.INSTANCE.msgError));
                }
                dbimportLogger.warn("Thread finished work okay: {}/{}", totalFilesProcessed, this.totalFiles);
            }
            return null;
        }
        catch (Exception e) {
            dbimportLogger.error("Fatal error in DBImportWorker:: ", e);
            throw e;
        }
        finally {
            this.closeSessions();
        }
    }

    protected boolean getConductors() {
        boolean success = true;
        try {
            DBImport.ConductorObjects conductors = DBImport.getConductors(this.data, runType);
            this.sessionSrc = conductors.getSrcSession();
            this.sessionDest = conductors.getDestSession();
            this.srcDA = conductors.getSrcDA();
            this.destDA = conductors.getDestDA();
        }
        catch (SQLException e) {
            dbimportLogger.error("Error getting connection in DBImportWorker", e);
            success = false;
        }
        return success;
    }

    protected void closeSessions() {
        if (this.sessionSrc != null) {
            this.sessionSrc.shutDown();
        }
        if (this.sessionDest != null) {
            this.sessionDest.shutDown();
        }
    }

    public DBImportResult doWork(jTableDescriptor descriptor, jTable pgmTable, Vector<String> ddlStatements, boolean flag) {
        DBImportResult result = new DBImportResult(this.threadId);
        jVar record = this.sessionDest.VarCache.get();
        jVar recordKey = this.sessionDest.VarCache.get();
        jVar srcFile = this.sessionDest.VarCache.get();
        jVar destFile = this.sessionDest.VarCache.get();
        jVar ioStatus = this.sessionDest.VarCache.get();
        jVar dictFlag = this.sessionDest.VarCache.get();
        jVar fileName = this.sessionDest.VarCache.get();
        long startMillis = 0L;
        int secondsElapsed = 0;
        int totalRowsTable = 0;
        // a table whose records were not all written ends in ERROR, not DONE
        boolean insertFailed = false;
        jTableDescriptor srcDescriptor = (jTableDescriptor)descriptor.clone();
        ddlStatements.clear();
        String recId = srcDescriptor.getRecId();
        T24JDBCConnection connection;
        if (this.destDA.getDta().getDBSpecific() instanceof NUODBSpecific) {
            connection = this.destDA.getConnection();
        } else {
            connection = this.data.targetDBData.connectionDB;
        }
        String originalTableName = srcDescriptor.getTableName();
        if (originalTableName == null) {
            result.setTableSkipped(recId);
            return result;
        }
        String tableName = originalTableName.replaceAll("\"", "");
        if (tableName != null && !tableName.startsWith("\"") && this.destDA.getDta().getDBSpecific() instanceof PostgresqlSpecific) {
            tableName = "\"" + tableName + "\"";
        }
        TableType tableType = srcDescriptor.getType();
        if (srcDescriptor.getType() == TableType.DIRECTORY && this.data.sUDExceptionList.contains(recId)) {
            result.setDirectory(true);
            result.setTableProcessed(recId);
            return result;
        }
        if (recId.equals("VOC") || recId.equals("DVOC")) {
            result.setTableSkipped(recId);
            return result;
        }
        fileName.set(recId);
        if (runType == RUNTYPE_DBUPDATE && !this.data.sExcludeFile.isEmpty() && !recId.equalsIgnoreCase("F.STANDARD.SELECTION") && !recId.equalsIgnoreCase("F.PGM.FILE") && this.isInList(recId, this.data.sExcludeFile, null)) {
            result.setTableSkipped(recId);
            return result;
        }
        boolean alreadyProcessed = false;
        boolean tableExists = false;
        boolean shouldBeBlob = false;
        synchronized (syncObject) {
            if (runType == RUNTYPE_DBIMPORT || runType == RUNTYPE_DBUPDATE && srcDescriptor.getType() == TableType.TWO_COLUMN_BLOB) {
                alreadyProcessed = this.tableExistsInTAFJWork(tableName);
            }
            if (runType == RUNTYPE_DBIMPORT && this.data.insertRecords && !recId.equalsIgnoreCase("F.STANDARD.SELECTION") && !recId.equalsIgnoreCase("F.PGM.FILE")) {
                tableExists = this.checkIfTableExistsInDB(tableName);
            }
        }
        boolean skipped = true;
        String dictName = null;
        if (!alreadyProcessed && tableName != null && runType == RUNTYPE_DBIMPORT || tableName != null && runType == RUNTYPE_DBUPDATE && tableType == TableType.TWO_COLUMN_BLOB) {
            skipped = false;
            String processingMessage = String.format(" Processing Table for thread: %s # %s ", Thread.currentThread().hashCode(), recId);
            dbimportLogger.info(processingMessage);
            printToConsole(this.sPadChars(processingMessage, ""));
            jTableDescriptor destDescriptor = (jTableDescriptor)descriptor.clone();
            destDescriptor.dbspecific = this.destDA.getDta().getDBSpecific();
            if (destDescriptor.dbspecific == null) {
                this.destDA.getDta().getConnection(true);
                destDescriptor.dbspecific = this.destDA.getDta().getDBSpecific();
            }
            if (runType == RUNTYPE_DBIMPORT && !tableExists) {
                try {
                    if (this.destDA.getConnection(true).isClosed()) {
                        this.reportError(recId, tableName, "Connection closed unexpectedly to destination database.  Trying to reset.");
                        if (!((JDBCDataAccessConductor)this.destDA).resetConnection()) {
                            this.reportError(recId, tableName, "Reset to destination database failed.  Database appears down.");
                            return null;
                        }
                    }
                    if (this.srcDA.getConnection().isClosed()) {
                        this.reportError(recId, tableName, "Connection closed unexpectedly to source database.  Trying to reset.");
                        boolean resetDone = ((JDBCDataAccessConductor)this.srcDA).resetConnection();
                        if (!resetDone) {
                            this.reportError(recId, tableName, "Reset to source database failed.  Database appears down.");
                            return null;
                        }
                    }
                    if (pgmTable != null) {
                        shouldBeBlob = DBImport.INSTANCE.getShouldBeBlob(this.srcDA.getConnection(), recId, srcDescriptor.dbspecific, pgmTable, this.data);
                    }
                    if (!recId.equals("F.PGM.FILE") && !recId.equals("F.STANDARD.SELECTION") && runType == RUNTYPE_DBIMPORT && this.data.importType == ImportType.DATABASE && this.data.layout.equals(TableType.MULTI_COLUMN_ALL)) {
                        FieldList fields = new StandardSelectionHandler(this.destDA.getSession(), this.destDA.getConnection(true), recId, null, this.destDA.getDta().getDBSpecific(), false).getFields(null, null, recId, null, this.destDA.getSession().getDB().getVoc());
                        if (this.data.createSchemas) {
                            tableName = DBImport.doSchemaLogic(recId, tableName);
                        }
                        DBImport.INSTANCE.createTable(this.destDA.getConnection(true), tableName, fields, this.destDA.getDta().getDBSpecific(), ddlStatements);
                        try {
                            VocParams vocParams = new VocParams(null, null);
                            this.sessionDest.getDB().getVoc().updateVocElement(destDescriptor.dbspecific, destDescriptor, this.destDA.getConnection(), true, vocParams);
                        }
                        catch (SQLException e) {
                            this.reportError(recId, tableName, "Failed to update voc Element in destination connection:" + recId);
                        }
                    } else if (srcDescriptor.getType() == TableType.MULTI_COLUMN_ALL && (recId.equals("F.PGM.FILE") || recId.equals("F.STANDARD.SELECTION"))) {
                        this.data.layout = TableType.TWO_COLUMN_XML;
                        DBImport.INSTANCE.createTable(this.destDA.getConnection(true), tableName, shouldBeBlob, this.data, this.destDA.getDta().getDBSpecific(), ddlStatements);
                        this.data.layout = TableType.MULTI_COLUMN_ALL;
                    } else {
                        if (this.data.createSchemas) {
                            tableName = DBImport.doSchemaLogic(recId, tableName);
                        }
                        try {
                            DBImport.INSTANCE.createTable(this.destDA.getConnection(true), tableName, shouldBeBlob, this.data, this.destDA.getDta().getDBSpecific(), ddlStatements);
                        }
                        catch (SQLIntegrityConstraintViolationException e) {
                            // creation failures are ignored here
                        }
                        catch (SQLException e) {
                            // creation failures are ignored here
                        }
                    }
                }
                catch (SQLException e) {
                    this.reportError(recId, tableName, "Error creating table in destination connection:" + tableName);
                    return null;
                }
                int schemaSeparator = tableName.indexOf('.');
                if (shouldBeBlob || this.data.createSchemas && schemaSeparator != -1) {
                    VocParams vocParams = new VocParams(null, null);
                    if (this.data.createSchemas && schemaSeparator != -1) {
                        if (shouldBeBlob) {
                            destDescriptor.setType(TableType.TWO_COLUMN_CLOB);
                        }
                        destDescriptor.setSchema(tableName.substring(0, schemaSeparator));
                        VocParams schemaVocParams = new VocParams(null, tableName.substring(0, schemaSeparator));
                        try {
                            this.sessionDest.getDB().getVoc().updateVocElement(destDescriptor.dbspecific, destDescriptor, this.destDA.getConnection(), true, schemaVocParams);
                        }
                        catch (SQLException e) {
                            this.reportError(recId, tableName, "Failed to update voc Element in destination connection:" + recId);
                        }
                    } else if (destDescriptor.dbspecific instanceof H2Specific || destDescriptor.dbspecific instanceof NUODBSpecific || destDescriptor.dbspecific instanceof PostgresqlSpecific) {
                        destDescriptor.setType(TableType.TWO_COLUMN_VARCHAR);
                        try {
                            this.sessionDest.getDB().getVoc().updateVocElement(destDescriptor.dbspecific, destDescriptor, this.destDA.getConnection(), true, vocParams);
                        }
                        catch (SQLException e) {
                            this.reportError(recId, tableName, "Failed to update voc Element in destination connection:" + recId);
                        }
                    } else if (srcDescriptor.dbspecific instanceof H2Specific) {
                        destDescriptor.setType(TableType.TWO_COLUMN_CLOB);
                        try {
                            this.sessionDest.getDB().getVoc().updateVocElement(destDescriptor.dbspecific, destDescriptor, this.destDA.getConnection(), true, vocParams);
                        }
                        catch (SQLException e) {
                            this.reportError(recId, tableName, "Failed to update voc Element in destination connection:" + recId);
                        }
                    } else {
                        destDescriptor.setType(TableType.TWO_COLUMN_CLOB);
                        try {
                            this.sessionDest.getDB().getVoc().updateVocElement(destDescriptor.dbspecific, destDescriptor, this.destDA.getConnection(), true, vocParams);
                        }
                        catch (SQLException e) {
                            this.reportError(recId, tableName, "Failed to update voc Element in destination connection:" + recId);
                        }
                    }
                }
            }
            if (this.data.clearTables && !this.data.createTables && runType == RUNTYPE_DBIMPORT) {
                DBImport.clearTables(this.data.targetDBData.connectionDB, this.data, tableName);
            }
            if (!recId.equals("F.PGM.FILE") && !recId.equals("F.STANDARD.SELECTION") && this.insertdata && runType == RUNTYPE_DBIMPORT || recId.equals("F.PGM.FILE") || recId.equals("F.STANDARD.SELECTION") || runType == RUNTYPE_DBUPDATE) {
                int openResult = this.srcDA.open(dictFlag, fileName, srcFile, ioStatus);
                srcFile.getFileDescriptor().setTableDescItem(srcDescriptor);
                int schemaSeparator = tableName.indexOf('.');
                if (this.data.createSchemas && schemaSeparator != -1 && (this.srcDA.getDriver().contains("oracle") || this.srcDA.getDriver().contains("sqlserver") || this.srcDA.getDriver().contains("db2"))) {
                    srcDescriptor.setSchema(tableName.substring(0, schemaSeparator));
                    srcFile.getFileDescriptor().setTableDescItem(srcDescriptor);
                }
                if (openResult != 0) {
                    this.reportError(recId, tableName, "Error opening file in source connection:" + recId);
                    return null;
                }
                this.destDA.open(dictFlag, fileName, destFile, ioStatus);
                if (destFile.getFileDescriptor() == null) {
                    printToConsole(this.sPadChars("Null file descriptor for " + recId, ""));
                    this.reportError(recId, tableName, "Error opening file in dest connection.  Null file descriptor for " + recId);
                    return null;
                }
                if (this.data.cacheName != null && this.data.cacheName.length() > 0 && this.data.cacheTables != null && this.data.cacheTables.get(fileName.toString()) != null) {
                    destDescriptor.setCacheName(this.data.cacheName);
                }
                destFile.getFileDescriptor().setTableDescItem(destDescriptor);
                int sampleRange = recId.equals("F.PGM.FILE") || recId.equals("F.STANDARD.SELECTION") ? 10000 : this.data.nSampleRange;
                int separator = tableName.indexOf('.');
                jVar rowCount;
                String countTableName;
                String workTableName;
                if (separator != -1 && (this.srcDA.getDriver().contains("oracle") || this.srcDA.getDriver().contains("sqlserver") || this.srcDA.getDriver().contains("db2"))) {
                    String schema = tableName.substring(0, separator);
                    String schemaTable = tableName.substring(separator + 1, tableName.length()).replaceAll("\"", "");
                    rowCount = this.srcDA.execSqlQuery(jVarFactory.get(1), jVarFactory.get(String.format(totRecordsCntWithScehma, schema, schemaTable)));
                    countTableName = tableName.replaceAll("\"", "");
                    workTableName = originalTableName.replaceAll("\"", "");
                } else {
                    countTableName = originalTableName.replaceAll("\"", "");
                    rowCount = this.srcDA.execSqlQuery(jVarFactory.get(1), jVarFactory.get(String.format(totRecordsCnt, countTableName)));
                    workTableName = originalTableName.replaceAll("\"", "");
                }
                int totalRows = rowCount.toInt();
                totalRowsTable = totalRows;
                startMillis = System.currentTimeMillis();
                if (totalRows == 0) {
                    try {
                        DBImportWorkUtil.updateProcessTable(this.data.targetDBData.connectionDB, workTableName, processId, this.threadId, totalRows, 0, 0, secondsElapsed, false, null);
                    }
                    catch (SQLException e) {
                        dbimportLogger.error("SQLException in DBImportWorker: " + e.getMessage());
                    }
                } else if (totalRows >= PARALLEL_INSERT_THRESHOLD) {
                    DBImportInsertResult insertResult = this.doTableParallelInsert(connection, recId, workTableName, totalRows, sampleRange, destFile, srcFile, countTableName);
                    insertFailed = insertResult.getStatus() == DBImportInsertResult.InsertStatus.ERROR;
                    try {
                        if (insertResult.getStatus() == DBImportInsertResult.InsertStatus.ERROR) {
                            DBImportWorkUtil.updateProcessTable(connection, workTableName, processId, this.threadId, totalRows, 0, 0, insertResult.getTotalTimeProcessingInSeconds(), false, insertResult.getErrors().get(0));
                            DBImportWorkUtil.insertUpdateWorkTable(connection, this.data.targetDBData.connectionDB.getDbSpecific(), workTableName, ImportWorkStatus.ERROR, totalRows, insertResult.getTotalTimeProcessingInSeconds(), insertResult.getErrors().get(0));
                        } else if (insertResult.getStatus() == DBImportInsertResult.InsertStatus.WORKED) {
                            DBImportWorkUtil.updateProcessTable(connection, workTableName, processId, this.threadId, totalRows, 0, insertResult.getTotalRecordsProcessed(), insertResult.getTotalTimeProcessingInSeconds(), false, null);
                            DBImportWorkUtil.insertUpdateWorkTable(connection, this.data.targetDBData.connectionDB.getDbSpecific(), workTableName, ImportWorkStatus.DONE, totalRows, insertResult.getTotalTimeProcessingInSeconds(), null);
                        } else if (insertResult.getStatus() == DBImportInsertResult.InsertStatus.SKIPPED) {
                            DBImportWorkUtil.insertUpdateWorkTable(connection, this.data.targetDBData.connectionDB.getDbSpecific(), workTableName, ImportWorkStatus.SKIPPED, totalRows, insertResult.getTotalTimeProcessingInSeconds(), null);
                        }
                    }
                    catch (SQLException e) {
                        dbimportLogger.error("SQLException in DBImportWorker trying to update a work table: " + e.getMessage());
                    }
                } else {
                    insertFailed = !this.doTableInsert(connection, workTableName, totalRows, sampleRange, destFile, srcFile, countTableName);
                }
            }
        }
        if (!alreadyProcessed || recId.equals("F.STANDARD.SELECTION") || recId.equals("F.PGM.FILE")) {
            dictName = srcDescriptor.getDictName();
            if (dictName != null && !dictName.startsWith("\"") && this.destDA.getDta().getDBSpecific() instanceof PostgresqlSpecific) {
                dictName = "\"" + dictName + "\"";
            }
            if (dictName != null && !dictName.trim().equals("null")) {
                if (!this.checkIfTableExistsInDB(dictName) && runType == RUNTYPE_DBIMPORT && this.data.createTables || runType != RUNTYPE_DBIMPORT && !srcDescriptor.isReadOnly()) {
                    if (!this.destDA.getSession().getDB().getConductor().isTransactionStarted()) {
                        this.destDA.getSession().getDB().TRANSTART(null, null, 1);
                    }
                    if (runType == RUNTYPE_DBIMPORT) {
                        try {
                            if (this.data.createSchemas) {
                                dictName = DBImport.doSchemaLogic(recId, dictName);
                            }
                            DBImport.INSTANCE.createTable(this.destDA.getConnection(true), dictName, true, this.data, this.destDA.getDta().getDBSpecific(), ddlStatements);
                        }
                        catch (SQLException e) {
                            this.reportError(recId, dictName, "Error creating dict table in destination connection:" + dictName + " for " + srcDescriptor.getRecId());
                            return null;
                        }
                    }
                }
                if (DBImportWorkUtil.getTableCount(this.data.targetDBData.connectionDB, dictName, null, null).intValue() == 0 && runType == RUNTYPE_DBIMPORT && this.data.insertRecords || runType != RUNTYPE_DBIMPORT && !srcDescriptor.isReadOnly()) {
                    dictFlag.set("Y");
                    if (this.srcDA.open(dictFlag, fileName, srcFile, ioStatus) != 0) {
                        this.reportError(recId, tableName, "Error opening dict file in source connection:" + recId);
                        dictFlag.set("");
                        return null;
                    }
                    int openResult = this.destDA.open(dictFlag, fileName, destFile, ioStatus);
                    if (this.destDA.getDta().getDBSpecific() instanceof H2Specific || this.destDA.getDta().getDBSpecific() instanceof NUODBSpecific) {
                        destFile.getFileDescriptor().getTableDescItem().setType(TableType.TWO_COLUMN_VARCHAR);
                    } else if (runType == RUNTYPE_DBIMPORT) {
                        destFile.getFileDescriptor().getTableDescItem().setType(TableType.TWO_COLUMN_CLOB);
                    }
                    if (openResult != 0) {
                        this.reportError(recId, tableName, "Error opening dict file in desct connection:" + recId);
                        dictFlag.set("");
                        return null;
                    }
                    jVar selectVar = jVarFactory.get();
                    this.srcDA.select(srcFile, selectVar, ioStatus);
                    jSelectList selectList = selectVar.getSelectList();
                    if (selectList != null) {
                        char[] key;
                        while ((key = selectList.READNEXT()) != null) {
                            record.set("");
                            recordKey.set(new String(key));
                            this.srcDA.read(record, srcFile, recordKey, ioStatus);
                            if (runType == RUNTYPE_DBIMPORT) {
                                this.destDA.write(record, destFile, recordKey, ioStatus, 0);
                                continue;
                            }
                            if (runType != RUNTYPE_DBUPDATE) continue;
                            jVar transformed = transformData(record);
                            this.destDA.write(transformed, destFile, recordKey, ioStatus, 0);
                            if (!recordKey.toString().equals("@ID") || tableName.isEmpty() || !this.sessionDest.jvHelper.EXTRACT(transformed, 5).toString().contains("R")) continue;
                            DBUpdate.INSTANCE.updateType(this.destDA, this.sessionDest, descriptor, recId, tableName);
                        }
                    }
                    if (this.destDA.getSession().getDB().getConductor().isTransactionStarted()) {
                        this.destDA.getSession().getDB().TRANSEND(null, 1);
                    }
                }
            }
            dictFlag.set("");
            long elapsedMillis = System.currentTimeMillis() - startMillis;
            if (startMillis > 0L && elapsedMillis > 0L) {
                BigDecimal seconds = new BigDecimal(elapsedMillis).divide(new BigDecimal(1000), 0, RoundingMode.DOWN);
                System.out.println(String.format("Seconds to import table %s and dict (if > 0): %s ", tableName == null ? dictName : tableName, seconds));
                secondsElapsed = seconds.intValue();
            }
            if (runType == RUNTYPE_DBIMPORT || runType == RUNTYPE_DBUPDATE && srcDescriptor.getType() == TableType.TWO_COLUMN_BLOB) {
                if (secondsElapsed == 0 && totalRowsTable > 0) {
                    secondsElapsed = 1;
                }
                try {
                    totalFilesProcessed += DBImportWorkUtil.insertUpdateWorkTable(this.data.targetDBData.connectionDB, this.destDA.getDta().getDBSpecific(), tableName, insertFailed ? ImportWorkStatus.ERROR : ImportWorkStatus.DONE, totalRowsTable, secondsElapsed, null).intValue();
                }
                catch (SQLException e) {
                    dbimportLogger.error("Error updating TAFJWork: " + e.getMessage());
                }
            }
        }
        String resultName = tableName == null ? dictName : tableName;
        if (skipped) {
            result.setTableSkipped(resultName);
        } else {
            result.setTableProcessed(resultName);
        }
        return result;
    }

    private DBImportInsertResult doTableParallelInsert(T24JDBCConnection connection, String recId, String tableName, Integer totalRows, Integer sampleRange, jVar destFile, jVar srcFile, String sourceTableName) {
        jVar selectVar = jVarFactory.get();
        jVar ioStatus = jVarFactory.get();
        int selectResult = this.srcDA.select(srcFile, selectVar, ioStatus);
        if (selectResult != 0) {
            return new DBImportInsertResult(DBImportInsertResult.InsertStatus.ERROR, tableName, 0L, Arrays.asList("Selecting list for : " + tableName + " failed."));
        }
        jSelectList selectList = selectVar.getSelectList();
        // threads are taken only once some are free, so this table never waits on its own
        int threadCount = this.getThreadCountToProcessTable(totalRows);
        while (threadCount < 1) {
            try {
                String waitMessage = String.format("Not enough available threads to do parallel insert for table %s with thread %s. Waiting 2 seconds...", tableName, this.threadId);
                dbimportLogger.warn(waitMessage);
                printToConsole(waitMessage);
                Thread.sleep(PARALLEL_INSERT_SLEEP_TIME_MILLIS.intValue());
                threadCount = this.getThreadCountToProcessTable(totalRows);
            }
            catch (InterruptedException e) {
                return new DBImportInsertResult(DBImportInsertResult.InsertStatus.SKIPPED, tableName);
            }
        }
        ExecutorService executor = Executors.newFixedThreadPool(threadCount);
        String startMessage = String.format("...Executing %s with %s records with %s threads. Remaining threads left in thread pool: %s", tableName, selectList.size(), threadCount, maximumThreads - insertThreadsInUse);
        dbimportLogger.info(startMessage);
        printToConsole(startMessage);
        long startMillis = System.currentTimeMillis();
        try {
            boolean done = false;
            List<Future<DBImportInsertResult>> futures = new ArrayList<Future<DBImportInsertResult>>();
            int workerNumber = 0;
            int recordsPerWorker = new BigDecimal(totalRows).divide(new BigDecimal(threadCount), 0, RoundingMode.UP).intValue();
            while (!done) {
                Callable<DBImportInsertResult> worker = this.getWorkerWithWork(selectList, ++workerNumber, recordsPerWorker, recId, this.data);
                if (worker == null) {
                    break;
                }
                futures.add(executor.submit(worker));
            }
            DBImportInsertResult.InsertStatus status = DBImportInsertResult.InsertStatus.WORKED;
            List<String> errors = new ArrayList<String>();
            for (Future<DBImportInsertResult> future : futures) {
                try {
                    DBImportInsertResult workerResult = future.get();
                    if (workerResult.getStatus() != DBImportInsertResult.InsertStatus.ERROR) continue;
                    status = DBImportInsertResult.InsertStatus.ERROR;
                    errors.addAll(workerResult.getErrors());
                }
                catch (InterruptedException e) {
                    throw e;
                }
            }
            long elapsedSeconds = (System.currentTimeMillis() - startMillis) / 1000L;
            DBImportInsertResult result = status == DBImportInsertResult.InsertStatus.ERROR ? new DBImportInsertResult(status, tableName, elapsedSeconds, errors) : new DBImportInsertResult(status, tableName, elapsedSeconds);
            String endMessage = String.format("...Parallel insert of Table %s finished with %s errors in %s seconds.", tableName, errors.size(), elapsedSeconds);
            printToConsole(endMessage);
            dbimportLogger.info(endMessage);
            return result;
        }
        catch (Exception e) {
            String errorMessage = "Exception in doTableParallelInsert: " + e.getMessage();
            dbimportLogger.error(errorMessage);
            return new DBImportInsertResult(DBImportInsertResult.InsertStatus.ERROR, tableName);
        }
        finally {
            executor.shutdown();
            synchronized (DBImportWorker.class) {
                insertThreadsInUse = insertThreadsInUse - threadCount;
            }
        }
    }

    private static int getAvailableThreads() {
        return maximumThreads - Datas.NUMTHREADS - insertThreadsInUse;
    }

    private Callable<DBImportInsertResult> getWorkerWithWork(jSelectList selectList, int workerNumber, int maxRecords, String recId, Datas datas) {
        jVar keyVar = jVarFactory.get();
        int count = 0;
        ConcurrentHashMap<String, jVar> keys = new ConcurrentHashMap<String, jVar>();
        char[] key;
        while ((key = selectList.READNEXT()) != null) {
            String keyString = new String(key);
            keyVar.set(keyString);
            keys.put(keyString, jVarFactory.get(keyVar));
            if (++count == maxRecords) {
                break;
            }
        }
        if (keys.size() > 0) {
            return new DBImportInsertWorker(workerNumber, recId, selectList.getTableName(), keys, datas);
        }
        return null;
    }

    private static synchronized int getThreadCountToProcessTable(Integer totalRows) {
        if (maximumThreads == null) {
            maximumThreads = Runtime.getRuntime().availableProcessors() * CORE_MULTIPLICATION_FACTOR;
            insertThreadsInUse = 0;
            printToConsole("Maximum insert thread pool: " + maximumThreads);
        }
        // no reservation below zero, when the workers already use more than the pool
        int availableThreads = Math.max(getAvailableThreads(), 0);
        int wantedThreads = totalRows / DESIRED_RECORDS_PER_THREAD;
        if (wantedThreads < 1 || !TAFJSystem.getInstance().getProperty("temn.tafj.dbimport.allow.parallel.processing.for.large.tables", true)) {
            wantedThreads = 1;
        }
        if (availableThreads > wantedThreads) {
            insertThreadsInUse = insertThreadsInUse + wantedThreads;
            return wantedThreads;
        }
        insertThreadsInUse = insertThreadsInUse + availableThreads;
        return availableThreads;
    }

    /**
     * Returns false when a record could not be written or the insert failed.
     */
    private boolean doTableInsert(T24JDBCConnection connection, String tableName, Integer totalRows, Integer sampleRange, jVar destFile, jVar srcFile, String sourceTableName) {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        int threadEnd = 0;
        int threadStart = 0;
        String errorMessage = null;
        int pendingOtherJVM = 0;
        jVar record = jVarFactory.get();
        jVar recordKey = jVarFactory.get();
        jVar ioStatus = jVarFactory.get();
        jTableDescriptor tableDescItem = destFile.getFileDescriptor().getTableDescItem();
        boolean processedOtherJVMRows = false;
        long startMillis = System.currentTimeMillis();
        int secondsElapsed = 0;
        int commitCount = 0;
        if (this.data.nCommitFrequency > 0) {
            dbimportLogger.debug("TRANSTART invoked.");
            if (!this.destDA.getSession().getDB().getConductor().isTransactionStarted()) {
                this.destDA.getSession().getDB().TRANSTART(null, null, 1);
            }
        }
        try {
            TAFJWork work = DBImportWorkUtil.getSelectTafjWorkRecid(connection, tableName, ImportWorkStatus.RUNNING.toString());
            if (work == null) {
                throw new Exception("Found no TAFJ_WORK record for table " + tableName);
            }
            int passes = 0;
            // keep going while rows reserved by other JVMs are still pending
            while (passes == 0 || pendingOtherJVM != 0) {
                if (pendingOtherJVM != 0) {
                    resultSet = null;
                }
                while (true) {
                    if (totalRows.intValue() <= threadEnd && pendingOtherJVM == 0) {
                        connection.commit();
                        if (!processedOtherJVMRows) {
                            long elapsedMillis = System.currentTimeMillis() - startMillis;
                            if (startMillis > 0L && elapsedMillis > 0L) {
                                secondsElapsed = new BigDecimal(elapsedMillis).divide(new BigDecimal(1000), 0, RoundingMode.DOWN).intValue();
                            }
                            if (secondsElapsed == 0 && elapsedMillis > 0L) {
                                secondsElapsed = 1;
                            }
                            DBImportWorkUtil.updateProcessTable(this.data.targetDBData.connectionDB, tableName, processId, this.threadId, totalRows, threadStart, threadEnd, secondsElapsed, false, errorMessage);
                        }
                        pendingOtherJVM = this.destDA.execSqlQuery(jVarFactory.get(1), jVarFactory.get(String.format(DBImportWorkUtil.getSelectTafjProcessOtherJVMPendingRecord(work.getRecId().intValue(), processId.intValue())))).toInt();
                        passes++;
                        break;
                    }
                    List<Integer> processRecIds;
                    if (pendingOtherJVM == 0) {
                        Integer maxProcessedRows = DBImportWorkUtil.getSelectTafjProcessMaxProcessedRows(connection, work.getRecId());
                        threadStart = maxProcessedRows + 1;
                        threadEnd = maxProcessedRows + sampleRange;
                        DBImportWorkUtil.updateProcessTable(this.data.targetDBData.connectionDB, tableName, processId, this.threadId, totalRows, threadStart, threadEnd, 0, false, errorMessage);
                        processRecIds = DBImportWorkUtil.getSelectTafjProcessCurrentJVMRecid(connection, work.getRecId(), processId, this.threadId);
                    } else {
                        processRecIds = DBImportWorkUtil.getSelectTafjProcessOtherJVMRecid(connection, work.getRecId(), processId, this.threadId);
                    }
                    for (Integer processRecId : processRecIds) {
                        statement = connection.prepareStatement(this.destDA.getDta().getDBSpecific().getSelectTafjProcessRowsWithLock(String.valueOf(processRecId)));
                        resultSet = statement.executeQuery();
                        while (resultSet.next()) {
                            threadStart = Integer.parseInt(resultSet.getString("THREADSTART"));
                            threadEnd = Integer.parseInt(resultSet.getString("THREADEND"));
                            String keys = this.srcDA.execSqlQuery(jVarFactory.get(1), jVarFactory.get(String.format(this.srcDA.getDta().getDBSpecific().getSelectSampleRowsStatement(sourceTableName, threadStart, threadEnd)))).toString().replace(ConstantsBasic.TM, ConstantsBasic.FM);
                            jVar keyList = jVarFactory.get("");
                            keyList.set(keys);
                            if (runType == RUNTYPE_DBUPDATE && tableDescItem.isReadOnly()) {
                                this.destDA.getSession().getFunctions().IOCTL(srcFile, jVarFactory.get(2300), jVarFactory.get(1));
                            }
                            if (keyList != null) {
                                if (DBImport.useBatchWrite(destFile)) {
                                    destFile.getFileDescriptor().getTableDescItem().setBatchWrite("1");
                                    this.destDA.getConnection().setBatchUpdateMode(true);
                                }
                                for (int index = 1; index <= keyList.dCount(ConstantsBasic.FM); ++index) {
                                    record.set("");
                                    recordKey.set("");
                                    recordKey.set(this.sessionDest.jvHelper.EXTRACT(keyList, Integer.valueOf(index)).toString());
                                    this.srcDA.read(record, srcFile, recordKey, ioStatus);
                                    if (record.aSize() != 0 && tableDescItem.dbspecific instanceof NUODBSpecific) {
                                        record.set(record.toString().replaceAll("\u0000-\b", ""));
                                    }
                                    try {
                                        if (runType == RUNTYPE_DBIMPORT) {
                                            this.destDA.write(record, destFile, recordKey, ioStatus, 0);
                                        } else if (runType == RUNTYPE_DBUPDATE) {
                                            jVar transformed = transformData(record);
                                            this.destDA.write(transformed, destFile, recordKey, ioStatus, 0);
                                        }
                                        commitCount = DBImport.commit(true, commitCount, this.data, this.destDA, destFile);
                                    }
                                    catch (Exception e) {
                                        errorMessage = "Failed to write record in destination connection:" + recordKey.toString();
                                        this.reportError(recordKey.toString(), tableName, errorMessage);
                                    }
                                }
                            }
                            DBImport.commit(false, commitCount, this.data, this.destDA, destFile);
                            if (DBImport.useBatchWrite(destFile)) {
                                this.destDA.getConnection().setBatchUpdateMode(false);
                            }
                            if (processId.intValue() == resultSet.getInt("PROCESSID")) {
                                DBImportWorkUtil.updateProcessTable(this.data.targetDBData.connectionDB, tableName, processId, this.threadId, totalRows, threadStart, threadEnd, secondsElapsed, false, errorMessage);
                                continue;
                            }
                            long elapsedMillis = System.currentTimeMillis() - startMillis;
                            if (elapsedMillis > 0L) {
                                BigDecimal seconds = new BigDecimal(elapsedMillis).divide(new BigDecimal(1000), 0, RoundingMode.DOWN);
                                secondsElapsed = seconds.intValue() == 0 ? 1 : seconds.intValue();
                            }
                            processedOtherJVMRows = true;
                            DBImportWorkUtil.updateProcessTable(this.data.targetDBData.connectionDB, tableName, processId, this.threadId, totalRows, threadStart, threadEnd, secondsElapsed, processedOtherJVMRows, errorMessage);
                        }
                    }
                    connection.commit();
                    resultSet.close();
                    statement.close();
                    // the rows of the other processes were taken over: what is left of them is
                    // counted again once this process's own rows are done
                    pendingOtherJVM = 0;
                }
            }
        }
        catch (SQLException e) {
            dbimportLogger.error("SQLException in DBImportWorker: " + e.getMessage());
            return false;
        }
        catch (Exception e) {
            dbimportLogger.error("Exception in DBImportWorker: " + e.getMessage());
            return false;
        }
        finally {
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (SQLException e) {}
            }
        }
        return errorMessage == null;
    }

    private boolean tableExistsInTAFJWork(String tableName) {
        if (tableName == null) {
            return false;
        }
        T24JDBCConnection connection;
        if (this.destDA.getDta().getDBSpecific() instanceof NUODBSpecific) {
            connection = this.destDA.getConnection();
        } else {
            connection = this.data.targetDBData.connectionDB;
        }
        boolean processed = false;
        String workTableName = tableName.replaceAll("\"", "");
        dbimportLogger.info(" Check Table Processed or not : " + workTableName);
        TAFJWork work = null;
        try {
            work = DBImportWorkUtil.getSelectTafjWorkImportTable(connection, workTableName);
            if (work == null) {
                throw new RuntimeException("TAFJ_WORK record doesn't exist for " + workTableName);
            }
            String status = work.getStatus();
            if (status.equals(ImportWorkStatus.DONE.name()) || status.equals(ImportWorkStatus.RUNNING.name())) {
                processed = true;
            }
            if (work.getStatus().equalsIgnoreCase(ImportWorkStatus.ERROR.name()) && runType == RUNTYPE_DBIMPORT) {
                DBImport.clearTables(connection, this.data, workTableName);
            }
        }
        catch (SQLException e) {
            dbimportLogger.error("Error in tableExistsInTAFJWork: " + e.getMessage());
        }
        if (!processed) {
            try {
                String applName = work.getApplName();
                String unquotedName = workTableName;
                if (work.getStatus().equals(ImportWorkStatus.READY.name()) || work.getStatus().equals(ImportWorkStatus.ERROR.name())) {
                    if (!applName.equals("F.PGM.FILE") && !applName.equals("F.STANDARD.SELECTION") && this.data.createSchemas) {
                        workTableName = DBImport.doSchemaLogic(applName, workTableName);
                    }
                    jVar rowCount;
                    int separator = workTableName.indexOf('.');
                    if (separator != -1 && (this.srcDA.getDriver().contains("oracle") || this.srcDA.getDriver().contains("sqlserver") || this.srcDA.getDriver().contains("db2"))) {
                        String schemaTable = workTableName.substring(separator + 1, workTableName.length()).replaceAll("\"", "");
                        String schema = workTableName.substring(0, separator);
                        rowCount = this.srcDA.execSqlQuery(jVarFactory.get(1), jVarFactory.get(String.format(totRecordsCntWithScehma, schema, schemaTable)));
                    } else {
                        rowCount = this.srcDA.execSqlQuery(jVarFactory.get(1), jVarFactory.get(String.format(totRecordsCnt, unquotedName)));
                    }
                    if (work.getStatus().equals(ImportWorkStatus.ERROR.name())) {
                        DBImportWorkUtil.updateProcessTableStatusByTableId(connection, work.getRecId(), ImportWorkStatus.INVALID.name());
                    }
                    DBImportWorkUtil.updateTafjWorkRunningUpdate(connection, ImportWorkStatus.RUNNING.name(), rowCount.toInt(), work.getRecId());
                    connection.commit();
                }
                Integer processCount = DBImportWorkUtil.getTableCount(connection, "TAFJ_PROCESS", null, null);
                DBImportWorkUtil.insertTafjProcess(connection, work.getRecId(), this.threadId, hostName, processId, this.username, 0, 0, "N/A", 0, 0, 0, "N/A", processCount.intValue() + 1);
                connection.commit();
            }
            catch (SQLException e) {
                dbimportLogger.error("Failed in tableExistsInTAFJWork with: " + e.getMessage());
            }
        }
        return processed;
    }

    private boolean checkIfTableExistsInDB(String tableName) {
        if (tableName == null) {
            return false;
        }
        T24JDBCConnection connection;
        if (this.destDA.getDta().getDBSpecific() instanceof NUODBSpecific) {
            connection = this.destDA.getConnection();
        } else {
            connection = this.data.targetDBData.connectionDB;
        }
        return DBImportWorkUtil.getTableCount(connection, tableName, null, null).intValue() != -1;
    }

    // Maps the single-byte field/value/sub-value/text marks to their private-use Unicode equivalents.
    protected static jVar transformData(jVar source) {
        jVar target = jVarFactory.get();
        CharArray chars = source.toCharArray();
        CharArrayWriter writer = new CharArrayWriter();
        int length = chars.length();
        for (int i = 0; i < length; ++i) {
            char current = chars.charAt(i);
            if (current == '\u00fe') {
                writer.write(ConstantsBasic.FM);
                continue;
            }
            if (current == '\u00fd') {
                writer.write(ConstantsBasic.VM);
                continue;
            }
            if (current == '\u00fc') {
                writer.write(ConstantsBasic.SM);
                continue;
            }
            if (current == '\u00fb') {
                writer.write(ConstantsBasic.TM);
                continue;
            }
            writer.write(current);
        }
        target.set(new CharArray(writer.toCharArray()));
        writer.close();
        return target;
    }

    protected void reportError(String recId, String tableName, String message) {
        try {
            DBImportWorkUtil.insertUpdateWorkTable(this.data.targetDBData.connectionDB, this.destDA.getDta().getDBSpecific(), tableName, ImportWorkStatus.ERROR, 0, 0, message);
            DBImportWorkUtil.updateProcessTable(this.data.targetDBData.connectionDB, tableName, processId, 0, 0, 0, 0, 0, false, message);
        }
        catch (SQLException e) {
            dbimportLogger.error("Error in reportError: " + e.getMessage());
        }
        dbimportLogger.error("Exception on {}/{} : {}", recId, tableName, message);
        if (this.listener != null) {
            this.listener.setInfo(-1, -1, 1, -1, null, -1);
            this.listener.setError(recId, tableName, null, null, message);
        }
        if (recId != null && tableName != null) {
            printToConsole(this.sPadChars(message + " on table/recid: " + tableName + "/" + recId, DBImport.INSTANCE.msgError));
        } else if (tableName != null) {
            printToConsole(this.sPadChars(message + " on table: " + tableName, DBImport.INSTANCE.msgError));
        } else {
            printToConsole(this.sPadChars(message, ""));
        }
    }

    public static IDataAccessConductor getConnection(Datas datas, boolean useSessionConductor, jSession session, jSession conductorSession) throws SQLException {
        if (datas.ddlMode) {
            return null;
        }
        ConnectionParams params = new ConnectionParams();
        IDataAccessConductor conductor;
        if (useSessionConductor && runType == RUNTYPE_DBIMPORT) {
            conductor = session.getDB().getConductor();
        } else {
            params.parseURLS(datas.targetDBData.sURLDB, datas.targetDBData.sUserDB, datas.targetDBData.sPasswordDB, datas.targetDBData.JDBCDriverDB.Driver, datas.readOnlyDBData.sURLDB, datas.readOnlyDBData.sUserDB, datas.readOnlyDBData.sPasswordDB, datas.readOnlyDBData.JDBCDriverDB.Driver, null, datas.sRODBLink);
            conductor = new JDBCDataAccessConductor(conductorSession, datas.zOSMode, params);
        }
        T24JDBCConnection connection = conductor.getConnection(true);
        if (datas.zOSMode && !datas.zOSWithLOBMode && !useSessionConductor) {
            Statement statement = null;
            try {
                statement = connection.createStatement();
                statement.execute("SET CURRENT RULES='STD'");
            }
            catch (SQLException e) {
                throw e;
            }
            finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }
                }
                catch (SQLException e) {
                    dbimportLogger.error("Error in DBImportWorker during getConnection", e);
                }
            }
        }
        return conductor;
    }

    public static void main(String[] args) throws UnsupportedEncodingException {
        TAFJSystem.init(args, "DBIMPORT");
        TAFJSystem.getInstance().setProperty("doublebyte", "true");
        StringBuffer buffer = new StringBuffer("A\u0633\u064a");
        buffer.append(ConstantsBasic.FM);
        buffer.append("0");
        buffer.append(ConstantsBasic.FM);
        buffer.append("@ID");
        buffer.toString().getBytes();
        jVar record = jVarFactory.get(buffer.toString());
        transformData(record).toString().getBytes();
        jVar dictFlag = jVarFactory.get("Y");
        jVar ioStatus = jVarFactory.get();
        jVar fileName = jVarFactory.get("SAMPLE.TEST");
        jVar fileVar = jVarFactory.get();
        jVar recordKey = jVarFactory.get("@ID");
        jVar readRecord = jVarFactory.get();
        jSession session = new jSession();
        session.getDB().OPEN(dictFlag, fileName, fileVar, ioStatus);
        session.getDB().WRITE(record, fileVar, recordKey, ioStatus, 0);
        session.getDB().READ(readRecord, fileVar, recordKey, ioStatus);
    }

    private String sPadChars(String text, String suffix) {
        StringBuilder builder = new StringBuilder();
        if (text.length() > DBImport.INSTANCE.label_length) {
            builder.append(text.substring(0, DBImport.INSTANCE.label_length - 1)).append("|");
        } else {
            char[] padding = new char[DBImport.INSTANCE.label_length - text.length()];
            Arrays.fill(padding, ' ');
            builder.append(text + new String(padding));
        }
        if (suffix.length() > 0) {
            builder.append(suffix);
        }
        return builder.toString();
    }

    protected static void printToConsole(String message) {
        System.out.println(message);
    }

    protected boolean isInList(String value, String list, String prefix) {
        StringTokenizer tokenizer = new StringTokenizer(list, ",");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            if (token.equals(value)) {
                return true;
            }
            if (prefix == null || !(prefix + token).equals(value)) continue;
            return true;
        }
        return false;
    }

}
