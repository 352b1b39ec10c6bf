package com.fendenor.dbi.oracle;

import com.fendenor.dbi.file.IDBImportActionListener;
import com.fendenor.tafj.common.Constants;
import com.fendenor.tafj.common.constants.ConstantsBasic;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.specific.H2Specific;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.NUODBSpecific;
import com.fendenor.tafj.dataaccess.specific.UniqueIdParams;
import com.fendenor.tafj.dataaccess.view.DBImportWorkUtil;
import com.fendenor.tafj.dataaccess.view.FieldInfo;
import com.fendenor.tafj.dataaccess.view.FieldList;
import com.fendenor.tafj.dataaccess.view.IDBMigrationListener;
import com.fendenor.tafj.dataaccess.view.StandardSelectionHandler;
import com.fendenor.tafj.logging.TAFJCommonLogging;
import com.fendenor.tafj.reader.HashReaderFactory;
import com.fendenor.tafj.reader.IReader;
import com.fendenor.tafj.reader.IRecord;
import com.fendenor.tafj.reader.IVocReader;
import com.fendenor.tafj.reader.hash.voc.J4VocItem;
import java.io.BufferedWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class DBImport implements IDBMigrationListener, IDBImportActionListener, TAFJCommonLogging
{
    public jSession session = null;

    public static Voc VOC = null;
    /** Listener notified of migration events; defaults to this instance. */
    private IDBMigrationListener _listener = this;
    /** Set when the running import is to be cancelled. */
    private boolean _canceled = false;

    protected Datas data = null;

    protected DBName dbname = new DBName();

    BufferedWriter outDDL = null;
    private HashSet<String> ddlVocKeys = new HashSet<>();

    /**
     * True if the target DB is H2
     */
    private boolean H2_MODE = false;
    /**
     * True if the target DB is NUODB
     */
    private boolean NUODB_MODE = false;
    /**
     * True if the target DB is POSTGRESQL
     */
    private boolean POSTGRES_MODE = false;
    /** Maps VOC item ids to table ids */
    private HashMap<String, Integer> TableIdMap = new HashMap<>();

    /**
     * Inserts the TAFJ_VOC row of a VOC item, or updates it when the insert fails. In DDL mode the
     * statement is written to the DDL output instead.
     */
    protected synchronized void InsertVocItem(J4VocItem item, IVocReader vocReader, String sOrclFileName,
            T24JDBCConnection conn, boolean isLocalisedFile, boolean isDictionaryFile, Datas data,
            JDBCSpecific jdbcSpecific, boolean limitedTableSupport)
    {
        String sBasicName = item.getId();
        String otherAttributes = null;
        String sOracleName = sOrclFileName.replace("\"", "");
        // The dot is searched in the name as given, quotes included. The part before it goes to
        // OTHERATTRIBUTES followed by two attribute marks, and the part after it becomes the table
        // name. For example, SCHEMA.F_X gives "SCHEMA"+AM+AM and F_X.
        final int dot = sOrclFileName.indexOf('.');
        if (dot != -1)
        {
            // store the file name without the prefix before the dot
            sOracleName = sOracleName.substring(dot + 1, sOracleName.length());
            otherAttributes = sOrclFileName.substring(0, dot) + Constants.AM + Constants.AM;
        }

        dbimportLogger.debug("Trying to insert in TAFJ_VOC : {}({})", sBasicName, sOracleName);
        PreparedStatement sqlVoc = null;

        String Dict = null;
        String isRightJustified = "N";
        // read the dict file (if needed) to find out whether the id is right justified
        if (!isDictionaryFile && item.getDictFile() != null)
        {
            try
            {
                IReader readerDict =
                    HashReaderFactory.getReader(item.getDictFile(), false, data.sFileEncodingJ4toRead, true);

                while (readerDict != null && readerDict.hasMoreRecord())
                {
                    canWait(); // wait if we are paused.

                    // On a cancel request the listener's exit is called and the flag is cleared,
                    // so the same request is not handled twice.
                    if (_canceled)
                    {
                        // we need to cancel the read process!
                        _listener.exit();
                        _canceled = false;
                    }

                    jVar dictName = null;
                    IRecord readRecord = null;
                    readRecord = readerDict.getNextRecord();

                    // Only the @ID dictionary record matters. The loop stops at the first one
                    // found, whether or not it holds a justification attribute.
                    if (!readRecord.getID().equals("@ID"))
                    {
                        continue;
                    }
                    Dict = readRecord.getDataToString(data.sFileEncodingJ4toRead);

                    // Skip four field marks so that posFirstAttrMark lands on the fourth one. The
                    // text up to the fifth mark is then the attribute after the fourth mark. For
                    // example, D FM 0 FM FM ID FM 10R FM gives 10R.
                    int posFirstAttrMark = Dict.indexOf(ConstantsBasic.FM);

                    if (posFirstAttrMark >= 0) posFirstAttrMark = Dict.indexOf(ConstantsBasic.FM, posFirstAttrMark + 1);
                    if (posFirstAttrMark >= 0) posFirstAttrMark = Dict.indexOf(ConstantsBasic.FM, posFirstAttrMark + 1);
                    if (posFirstAttrMark >= 0) posFirstAttrMark = Dict.indexOf(ConstantsBasic.FM, posFirstAttrMark + 1);
                    if (posFirstAttrMark >= 0)
                    {
                        final int posNextAttrMark = Dict.indexOf(ConstantsBasic.FM, posFirstAttrMark + 1);

                        if (posNextAttrMark > 0)
                        {
                            // Value read from dict file
                            final String firstDictAttr = Dict.substring(posFirstAttrMark + 1, posNextAttrMark);

                            // A justification code ending in R marks the id as right justified,
                            // which is stored as Y. Any other value, or a record with fewer than
                            // five marks, leaves it N.
                            if (firstDictAttr.endsWith("R"))
                            {
                                isRightJustified = "Y";
                            }
                        }
                    }
                    break;
                }
                readerDict.close();
            }
            catch (Exception ex)
            { // ignore this exception because it is possible not to be defined DICT section
                // With limited table support a missing DICT is expected, so the failure is not
                // logged.
                if (!limitedTableSupport)
                {
                    dbimportLogger.error("Failed to get Dict for : {}{}", item.getDictFile(), ex);

                    // An id ending in ]D is a dictionary of a dictionary; its absence is logged
                    // but not printed.
                    if (!item.getDictFile().toString().endsWith("]D")) // avoid printout when DICT.DICT is
                    // missing
                        printOut("Failed to get Dict for : {}" + item.getDictFile());
                }
            }
        }

        // This holds a String in DDL mode, a database CLOB otherwise, or stays "" when no VOC
        // record is read. It is bound or written as XMLRECORD further down.
        Object recordToWriteIntoDb = "";
        // read the VOC record from the data section
        if (!isDictionaryFile && !limitedTableSupport && vocReader != null && vocReader.getReader() != null)
        {
            IRecord readRecord = vocReader.getReader().getRecord(item.getId());

            try
            {
                if (data.ddlMode)
                {
                    recordToWriteIntoDb = readRecord.getDataTojVar(data.sFileEncodingJ4toRead).toString();
                }
                else
                {
                    recordToWriteIntoDb = jdbcSpecific.createClob(conn, readRecord.getDataTojVar(data.sFileEncodingJ4toRead));
                }
                dbimportLogger.debug("Voc record read : {}", recordToWriteIntoDb);
            }
            catch (Exception e)
            {
                dbimportLogger.error("Exception occured : {}", e);
            }
        }

        // &SAVEDLISTS& is never treated as localised, so it gets the non-localised table type.
        if (sOracleName.equals("&SAVEDLISTS&"))
        {
            isLocalisedFile = false;
        }

        // the name may be empty once the quotes are removed; nothing to insert then
        if (sOracleName.trim().length() == 0)
        {
            return;
        }

        // Every item except VOC itself must already have a TAFJ_WORK row whose APPLNAME is its id.
        // When that row is missing, nothing is written to TAFJ_VOC.
        if (!item.getId().equals("VOC")
            && DBImportWorkUtil.getTableCount(conn, "TAFJ_WORK", "APPLNAME = ?", item.getId()) == 0)
        {
            dbimportLogger.error("Duplicate OrclFile inserting into TAFJ_VOC: " + item.getId());
            printOut("Duplicate OrclFile inserting into TAFJ_VOC: " + item.getId());
            return;
        }

        int tableId = -1;
        if (data.ddlMode)
        {
            String insertSQL =
                "INSERT INTO TAFJ_VOC (RECID, ORCLFILENAME, ISRIGHTJUSTIFIED, ISBLOB) VALUES( " + sqlLiteral(item.getId()) + "," +
                    sqlLiteral(sOracleName);
            String insertDictSQL =
                "INSERT INTO TAFJ_VOC (RECID, ORCLDICTNAME,ISBLOB) VALUES(" + sqlLiteral(item.getId()) + "," +
                    sqlLiteral(sOracleName);

            String insertValues = null;

            if (isDictionaryFile)
            {
                insertDictSQL = insertDictSQL + ", 'C'" + " )";
                insertValues = insertDictSQL;
            }
            else
            {
                insertSQL = insertSQL + ", '" + isRightJustified + "' , ";

                String sTableTypeTmp = null;

                if (limitedTableSupport)
                {
                    sTableTypeTmp = "'D'";
                }
                else if ((data.layout == TableType.MULTI_COLUMN_ALL) && !isLocalisedFile)
                {
                    sTableTypeTmp = "'M'";
                }
                else if (data.layout == TableType.THREE_COLUMN)
                {
                    sTableTypeTmp = "'S'";
                }
                else if (data.layout == TableType.TWO_COLUMN_XML)
                {
                    sTableTypeTmp = isLocalisedFile ? "'C'" : "'X'";
                }
                else
                {
                    sTableTypeTmp = "'" + data.layout.toString() + "'";
                }
                insertSQL = insertSQL + sTableTypeTmp + " )";

                insertValues = insertSQL;
            }

            dbimportLogger.debug("SQL : {}", insertValues);

            // In DDL mode the first time an id is seen, only an INSERT is written and the method
            // returns. When the same id comes again, it falls through and is written as an UPDATE
            // by the fallback path below.
            if (!ddlVocKeys.contains(item.getId()))
            {
                insertDDLInsert(outDDL, insertValues);
                ddlVocKeys.add(item.getId());
                return;
            }
        }

        dbimportLogger.debug("Generating TABLEID..");
        // reuse the table id already generated for this item, or take a new one from the sequence
        if (!TableIdMap.containsKey(sBasicName))
        {
            UniqueIdParams uparams = new UniqueIdParams("TAFJ_VOC_SEQ", 1, 0, 0);
            uparams.setCycleSequence(true);
            tableId = jVarFactory.get(jdbcSpecific.getUniqueId(conn, uparams)).toInt();
            TableIdMap.put(sBasicName, tableId);
        }
        else
        {
            tableId = TableIdMap.get(sBasicName);
        }

        String sqlStringVoc = null;

        // The ISBLOB code of a dictionary row depends on the mode. It is D with limited table
        // support, T on H2, NuoDB and PostgreSQL, and C otherwise.
        if (isDictionaryFile)
        {
            if (limitedTableSupport)
            {
                sqlStringVoc = "INSERT INTO TAFJ_VOC (RECID,ORCLDICTNAME,ISBLOB,TABLEID) VALUES (?,?, 'D',?)";
            }
            else if (H2_MODE || NUODB_MODE || POSTGRES_MODE)
            {
                sqlStringVoc = "INSERT INTO TAFJ_VOC (RECID,ORCLDICTNAME,ISBLOB,TABLEID) VALUES (?,?, 'T',?)";
            }
            else
            {
                sqlStringVoc = "INSERT INTO TAFJ_VOC (RECID,ORCLDICTNAME,ISBLOB,TABLEID) VALUES (?,?, 'C',?)";
            }
        }
        else
        {
            sqlStringVoc = jdbcSpecific.getVocInsertQuery();
        }

        try
        {
            if (data.ddlMode)
            {
                // In DDL mode nothing is executed. Throwing here jumps straight into the update
                // path, which writes the UPDATE text to the DDL output.
                throw new SQLException("VocItem exists");
            }

            dbimportLogger.debug("InsertVocItem:: sql: {}", sqlStringVoc);
            sqlVoc = conn.prepareStatement(sqlStringVoc);
            // Column positions come from Voc.VOCROW, so they follow whatever order
            // getVocInsertQuery uses.
            sqlVoc.setString(Voc.VOCROW.RECID.getColPos(), item.getId());

            if (isDictionaryFile)
            {
                if (limitedTableSupport)
                {
                    // With limited table support the dictionary name is stored as NULL.
                    sqlVoc.setString(2, null);
                }
                else
                {
                    sqlVoc.setString(2, sOracleName);
                }
                sqlVoc.setInt(3, tableId);
            }
            else
            {
                if (limitedTableSupport)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLEFILENAME.getColPos(), null);
                }
                else
                {
                    // With a schema prefix, only the part after the dot is stored as the table
                    // file name.
                    if (dot != -1)
                    {
                        String fName = sOrclFileName.replace("\"", "");
                        sqlVoc.setString(Voc.VOCROW.TABLEFILENAME.getColPos(), fName.substring(dot + 1, fName.length()));
                    }
                    else
                    {
                        sqlVoc.setString(Voc.VOCROW.TABLEFILENAME.getColPos(), sOracleName);
                    }
                }
                // A data row never carries a dictionary file name.
                sqlVoc.setString(Voc.VOCROW.DICTFILENAME.getColPos(), null);
            }

            if (!isDictionaryFile)
            {

                // datafile
                sqlVoc.setString(Voc.VOCROW.ISRIGHTJUSTIFIED.getColPos(), isRightJustified);

                // layout
                if (item.getId().equals("VOC"))
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), "C");
                }
                else if (limitedTableSupport)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), "D");
                }
                else if ((data.layout == TableType.MULTI_COLUMN_ALL) && !isLocalisedFile)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), "M");
                }
                else if (data.layout == TableType.THREE_COLUMN)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), "S");
                }
                else if (data.layout == TableType.TWO_COLUMN_XML)
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), isLocalisedFile ? "C" : "X");
                }
                else
                {
                    sqlVoc.setString(Voc.VOCROW.TABLETYPE.getColPos(), data.layout.toString());
                }

                dbimportLogger.debug("InsertVocItem:: sBasicName/sOracleName/isRightJustified/Layout/tableId:{}/{}/{}/{}/{} ",
                        item.getId(), sOracleName, isRightJustified, data.layout.toString(), tableId);
                // The VOC record read earlier goes into XMLRECORD.
                sqlVoc.setObject(Voc.VOCROW.XMLRECORD.getColPos(), recordToWriteIntoDb);

                sqlVoc.setString(Voc.VOCROW.ISREADONLY.getColPos(), "N");
                sqlVoc.setString(Voc.VOCROW.ASSOCIATED.getColPos(), null);
                sqlVoc.setString(Voc.VOCROW.PDATEALIAS.getColPos(), null);
                sqlVoc.setString(Voc.VOCROW.OTHERATTRIBUTES.getColPos(), otherAttributes);
                sqlVoc.setInt(Voc.VOCROW.TABLEID.getColPos(), tableId);
            }

            sqlVoc.executeUpdate();
        }
        catch (SQLException ex)
        {
            // The insert statement is closed here because the variable is reused for the update
            // statement. Only that later statement is closed in finally.
            if (sqlVoc != null)
            {
                try
                {
                    sqlVoc.close();
                }
                catch (SQLException ex2)
                {}
            }

            String sqlStringVocUpdate = "UPDATE TAFJ_VOC "
                + "SET "
                + "ORCLFILENAME=?, "
                + "ISRIGHTJUSTIFIED = ?, "
                + "ISBLOB = ?, XMLRECORD=?, OTHERATTRIBUTES = ? WHERE RECID=?";

            // The array length also records the statement shape. With 6 slots RECID is the 6th
            // parameter, with 5 slots (H2, NuoDB) it is the 5th, and with 2 slots it belongs to a
            // dictionary update.
            String[] insertParams = new String[6];

            if (isDictionaryFile)
            {
                if (limitedTableSupport)
                {
                    sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ISBLOB = 'D', ORCLDICTNAME=? WHERE RECID=?";
                }
                else if (H2_MODE || NUODB_MODE || POSTGRES_MODE)
                {
                    sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ISBLOB = 'T', ORCLDICTNAME=? WHERE RECID=?";
                }
                else
                {
                    // When a data file exists, its ISBLOB value is left alone and only the
                    // dictionary name is set.
                    if (!(item.getDataFile() == null))
                    {
                        sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ORCLDICTNAME=? WHERE RECID=?";
                    }
                    else
                    {
                        sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ISBLOB = 'C', ORCLDICTNAME=? WHERE RECID=?";
                    }
                }

                insertParams = new String[2];
            }
            else
            {
                // On H2 and NuoDB the update leaves OTHERATTRIBUTES out, so RECID moves to
                // position 5.
                if (jdbcSpecific instanceof H2Specific || jdbcSpecific instanceof NUODBSpecific)
                {
                    sqlStringVocUpdate = "UPDATE TAFJ_VOC SET ORCLFILENAME=?, ISRIGHTJUSTIFIED = ?, ISBLOB = ?, XMLRECORD=? WHERE RECID=?";
                    insertParams = new String[5];
                }
            }

            dbimportLogger.debug("Try with update SQL : {}", sqlStringVocUpdate);
            try
            {
                if (!data.ddlMode)
                {
                    sqlVoc = conn.prepareStatement(sqlStringVocUpdate);

                    if (isDictionaryFile)
                    {
                        if (limitedTableSupport)
                        {
                            sqlVoc.setString(1, null);
                        }
                        else
                        {
                            sqlVoc.setString(1, sOracleName);
                        }
                    }
                    else
                    {
                        if (limitedTableSupport)
                        {
                            sqlVoc.setString(Voc.VOCROW.TABLEFILENAME.getColUpdatePos(), null);
                        }
                        else
                        {
                            sqlVoc.setString(Voc.VOCROW.TABLEFILENAME.getColUpdatePos(), sOracleName);
                            if (!(jdbcSpecific instanceof H2Specific || jdbcSpecific instanceof NUODBSpecific))
                            {
                                // OTHERATTRIBUTES is bound at position 5 only when the statement
                                // has that column.
                                sqlVoc.setString(5, otherAttributes);
                            }
                        }
                    }
                }
                else
                {
                    // In DDL mode the placeholders become %s, and the literals in insertParams are
                    // filled in by String.format, in order.
                    sqlStringVocUpdate = sqlStringVocUpdate.replaceAll("\\?", "%s");
                    insertParams[0] = sqlLiteral(sOracleName);
                }

                if (!isDictionaryFile)
                {
                    // datafile
                    if (!data.ddlMode)
                    {
                        sqlVoc.setString(2, isRightJustified);
                    }
                    else
                    {
                        insertParams[1] = "'" + isRightJustified + "'";
                    }

                    // layout
                    if (item.getId().equals("VOC"))
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, "C");
                        }
                        else
                        {
                            insertParams[2] = "'C'";
                        }
                    }
                    else if (limitedTableSupport)
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, "D");
                        }
                        else
                        {
                            insertParams[2] = "'D'";
                        }
                    }
                    else if ((data.layout == TableType.MULTI_COLUMN_ALL) && !isLocalisedFile)
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, "M");
                        }
                        else
                        {
                            insertParams[2] = "'M'";
                        }
                    }
                    else if (data.layout == TableType.THREE_COLUMN)
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, "S");
                        }
                        else
                        {
                            insertParams[2] = "'S'";
                        }
                    }
                    else if (data.layout == TableType.TWO_COLUMN_XML)
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, isLocalisedFile ? "C" : "X");
                        }
                        else
                        {
                            insertParams[2] = isLocalisedFile ? "'C'" : "'X'";
                        }
                    }
                    else
                    {
                        if (!data.ddlMode)
                        {
                            sqlVoc.setString(3, data.layout.toString());
                        }
                        else
                        {
                            insertParams[2] = "'" + data.layout.toString() + "'";
                        }
                    }

                    if (!data.ddlMode)
                    {
                        if (limitedTableSupport)
                        {
                            sqlVoc.setObject(4, null);
                        }
                        else
                        {
                            sqlVoc.setObject(4, recordToWriteIntoDb);
                        }
                    }
                    else
                    {
                        // Only a jVar record is written as a literal; anything else is written as
                        // NULL.
                        if (recordToWriteIntoDb instanceof jVar)
                        {
                            insertParams[3] = sqlLiteral(((jVar) recordToWriteIntoDb).toString());
                        }
                        else
                        {
                            insertParams[3] = "NULL";
                        }
                    }

                    // In DDL mode this else branch puts the RECID literal into slot 4, the fifth
                    // %s.
                    if (!data.ddlMode && insertParams.length == 5)
                    {
                        sqlVoc.setString(5, item.getId());
                    }
                    else if (!data.ddlMode && insertParams.length == 6)
                    {
                        sqlVoc.setString(6, item.getId());
                    }
                    else
                    {
                        insertParams[4] = sqlLiteral(item.getId());
                    }
                }
                else
                {
                    if (!data.ddlMode)
                    {
                        sqlVoc.setString(2, item.getId());
                    }
                    else
                    {
                        insertParams[1] = sqlLiteral(item.getId());
                    }
                }
                if (!data.ddlMode)
                {
                    sqlVoc.executeUpdate();
                }
                else
                {
                    String insert = String.format(sqlStringVocUpdate, insertParams);
                    insertDDLInsert(outDDL, insert);
                }
            }
            catch (SQLException ex3)
            {
                dbimportLogger.error("Failed to insert '{}' into VOC : {}", item.getId(), ex3);
                // In GUI mode the listener is told about one failed item and its message.
                if (data.GUI_Mode)
                {
                    _listener.setInfo(-1, -1, 1, -1, null, -1);
                    _listener.setError(item.getId(), sOracleName, null, null, ex3.getMessage());
                }
            }
        }
        finally
        {
            try
            {
                if (sqlVoc != null) sqlVoc.close();
            }
            catch (SQLException sqlex)
            {}
        }
    }

    /** Returns the value as a quoted SQL string literal, doubling embedded quotes. */
    private static String sqlLiteral(String value)
    {
        // Embedded quotes are doubled, so A'B becomes 'A''B'.
        return "'" + value.replace("'", "''") + "'";
    }

    // No view is created here.
    public void createViewAPI(String basicName)
    {
    }

    /**
     * Makes sure that the TAFJ_LAYOUT table exists, creating it when it is missing.
     *
     * @param conn Connection to the database where the action occurs
     *
     * @return true if the table TAFJ_LAYOUT was already present
     */
    public boolean ensureVocLayoutExists(Connection conn)
    {
        boolean result = false;
        // When the table is missing it is created. The method then returns false, so callers know
        // there are no old rows to remove.
        if (!DBImportWorkUtil.tableExists(conn, "TAFJ_LAYOUT"))
        {

            StringBuilder layoutCreateDDLBuilder = new StringBuilder("CREATE TABLE TAFJ_LAYOUT (");
            layoutCreateDDLBuilder.append("tableName VARCHAR(255)");
            layoutCreateDDLBuilder.append(", fieldName VARCHAR(255)");
            layoutCreateDDLBuilder.append(", valNo INTEGER");
            layoutCreateDDLBuilder.append(", type VARCHAR(10)");
            layoutCreateDDLBuilder.append(", maxLength INTEGER");
            layoutCreateDDLBuilder.append(")");

            try
            {
                // Create the database, and on z/OS the table space, before the table
                if (dbname.updateName())
                {
                    insertDDLCreateDatabase(conn, outDDL, dbname.getDBName());
                }

                if (data.zOSMode)
                {
                    // On z/OS the table is created IN the database and table space named by
                    // dbname.
                    layoutCreateDDLBuilder.append(" IN ");
                    layoutCreateDDLBuilder.append(dbname.getDBTSName());
                    insertDDLCreateTableSpace(conn, outDDL, dbname.getDBName(), dbname.getTSName());
                    insertDDLSQL(conn, outDDL, layoutCreateDDLBuilder.toString(), false, "TAFJ_LAYOUT");
                }
                else
                {
                    insertDDLSQL(conn, outDDL, layoutCreateDDLBuilder.toString(), false, "TAFJ_LAYOUT");
                }
            }
            catch (Exception ex)
            {
                dbimportLogger.error("Error in DBImport while executing ensureVocLayoutExists", ex);
            }
        }
        else
        {
            result = true;
        }
        return result;
    }

    public FieldList getFieldList(T24JDBCConnection con, String tableName, JDBCSpecific jdbc)
    {
        String fileRequested = null;
        return ((new StandardSelectionHandler(session, con, tableName, fileRequested, jdbc, data.useXMLBinary)).getFields(null,
                null, tableName, null, DBImport.VOC));
    }

    public void saveTableLayout(Connection con, String tableName, FieldList fields)
    {
        String sqlDelete = "DELETE FROM TAFJ_LAYOUT WHERE tableName = ?";
        // Remove the old layout rows only if the table already existed
        if (ensureVocLayoutExists(con))
            try
            {
                PreparedStatement st = con.prepareStatement(sqlDelete);
                // In DDL mode the delete is prepared but never executed.
                if (!data.ddlMode)
                {
                    st.setString(1, tableName);
                    st.execute();
                }
                st.close();
            }
            catch (Exception ex)
            {
                dbimportLogger.error("Error in DBImport while executing saveTableLayout", ex);
            }
        PreparedStatement sqlLayout = null;
        String sqlLayoutString = "INSERT INTO TAFJ_LAYOUT (tableName, fieldName, valNo, type, maxLength) VALUES (?,?,?,?,?)";
        try
        {
            sqlLayout = con.prepareStatement(sqlLayoutString);
            // One TAFJ_LAYOUT row is written per field. If one insert fails, the remaining fields
            // are skipped.
            for (Iterator<FieldInfo> it = fields.iterator(); it.hasNext();)
            {
                FieldInfo fi = it.next();
                sqlLayout.setString(1, tableName);
                sqlLayout.setString(2, fi.fieldName);
                sqlLayout.setInt(3, fi.attributeNumber);
                sqlLayout.setString(4, fi.jdbcType);
                sqlLayout.setInt(5, fi.maxLength);

                sqlLayout.executeUpdate();
            }
            sqlLayout.close();
        }
        catch (Exception ex)
        {
            dbimportLogger.error("Error in DBImport while executing INSERT in saveTableLayout", ex);
        }
    }

    public String getMultipleColumnsInsertStatement(String tableName, FieldList fieldList)
    {
        // Insert statement to populate the field columns of the table
        final String multipleColumnInserFmt = "INSERT INTO  \"%s\" (";
        // Table and column names are double quoted so that their case and special characters are
        // kept.
        StringBuilder multipleColumnsInsertStatement = new StringBuilder(String.format(multipleColumnInserFmt, tableName));
        boolean first = true;
        for (Iterator<FieldInfo> it = fieldList.iterator(); it.hasNext();)
        {
            FieldInfo fi = it.next();
            if (first)
                first = false;
            else
                multipleColumnsInsertStatement.append(", ");
            multipleColumnsInsertStatement.append("\"");
            multipleColumnsInsertStatement.append(fi.fieldName);
            multipleColumnsInsertStatement.append("\"");
        }
        multipleColumnsInsertStatement.append(") VALUES (?");
        // One placeholder is added per field, so three fields give VALUES (?, ?, ?).
        for (int i = 0; i < fieldList.size() - 1; i++)
        {
            multipleColumnsInsertStatement.append(", ?");
        }
        multipleColumnsInsertStatement.append(")");
        return multipleColumnsInsertStatement.toString();
    }
}
