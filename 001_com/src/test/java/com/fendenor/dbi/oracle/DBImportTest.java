/*
 * Runs the importer as a separate JVM against homes built by Programs, each with its own H2
 * database, then inspects the tables, the VOC and work tables and the files the run leaves. The
 * tests cover a plain import of the sample account, a rerun, layouts, the console dialogue,
 * database-to-database copies and tables restarted by their TAFJ_WORK status. They also cover the
 * report, read-only, schema-migration and DDL modes. Each run's output ends with exit=<status>,
 * which every test checks.
 */
package com.fendenor.dbi.oracle;

import static com.fendenor.dbi.Programs.home;
import static com.fendenor.dbi.Programs.query;
import static com.fendenor.dbi.Programs.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fendenor.dbi.Programs;

/**
 * Runs DBImport as its own program, as the README starts it, on the sample J4 account of stubs/
 * and an embedded H2 database under target/.
 */
class DBImportTest {

    /**
     * FM joins the fields of the expected F_CUSTOMER and TAFJ_VOC records.
     */
    private static final char FM = '\uF8FE';

    private static String run(File home, String... args) throws Exception {
        return Programs.run(DBImport.class, home, "", args);
    }

    private static String runWithInput(File home, String input, String... args) throws Exception {
        return Programs.run(DBImport.class, home, input, args);
    }

    @Test
    void importsTheJ4AccountIntoH2() throws Exception {
        File home = home("j4");
        String output = run(home, "-d");
        assertTrue(output.contains("FINISHED !") && output.endsWith("exit=0"), output);

        // Each data file gets an F_ table, a D_ table named as its dict in TAFJ_VOC, and a V_
        // view; F.DL.DATA gets none of these, and its record is written as a file under UD
        // instead.
        assertEquals("D_F_CURRENCY,D_F_CUSTOMER,D_F_PGM_FILE,D_F_STANDARD_SELECTION,F_CURRENCY,F_CUSTOMER,F_PGM_FILE,"
                + "F_STANDARD_SELECTION,V_F_CURRENCY,V_F_CUSTOMER,V_F_PGM_FILE,V_F_STANDARD_SELECTION", tables(home));
        assertEquals("SMITH" + FM + "John Smith" + FM + "1 High Street\uF8FDLondon" + FM + "GB",
                query(home, "SELECT XMLRECORD FROM F_CUSTOMER WHERE RECID = '100001'"));
        assertEquals("3,3", query(home, "SELECT COUNT(*) FROM F_CUSTOMER UNION ALL SELECT COUNT(*) FROM V_F_CUSTOMER"));
        assertEquals("F.CURRENCY:F_CURRENCY:D_F_CURRENCY:N,F.CUSTOMER:F_CUSTOMER:D_F_CUSTOMER:Y,F.DL.DATA:::N,"
                + "F.PGM.FILE:F_PGM_FILE:D_F_PGM_FILE:N,F.STANDARD.SELECTION:F_STANDARD_SELECTION:D_F_STANDARD_SELECTION:N,"
                + "VOC:TAFJ_VOC::N", query(home, "SELECT CONCAT_WS(':', RECID, COALESCE(ORCLFILENAME, ''),"
                        + " COALESCE(ORCLDICTNAME, ''), ISRIGHTJUSTIFIED) FROM TAFJ_VOC ORDER BY RECID"));
        // DISTINCT yields the single value DONE only if every table listed in TAFJ_WORK has
        // reached it.
        assertEquals("DONE", query(home, "SELECT DISTINCT STATUS FROM TAFJ_WORK"));
        assertEquals("first line\nsecond line",
                new String(Files.readAllBytes(new File(home, "UD/F.DL.DATA/EXPORT.1").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The row counts of three tables and of the VOC are joined by slashes, so one comparison
     * checks all four.
     */
    private static String counts(File home) throws Exception {
        return query(home, "SELECT (SELECT COUNT(*) FROM F_CUSTOMER) || '/' || (SELECT COUNT(*) FROM F_CURRENCY) || '/'"
                + " || (SELECT COUNT(*) FROM D_F_CUSTOMER) || '/' || (SELECT COUNT(*) FROM TAFJ_VOC)");
    }

    @Test
    void oneThreadAndASecondRunWithClearTablesGiveTheSameRows() throws Exception {
        File home = home("rerun", "numThreads", "1");
        assertTrue(run(home, "-d").endsWith("exit=0"));
        // 3 customers, 2 currencies, 5 dict records for F.CUSTOMER, and 6 VOC rows, one for each
        // RECID listed by the first test.
        assertEquals("3/2/5/6", counts(home));

        // Calling home again rewrites the settings of the same home, now with ClearTables added.
        home("rerun", "numThreads", "1", "ClearTables", "Yes");
        assertTrue(run(home, "-d").endsWith("exit=0"));
        assertEquals("3/2/5/6", counts(home));
    }

    @Test
    void theLayoutMustBeOneThatTheTargetDatabaseSupports() throws Exception {
        // Layout STRING is used for F.CUSTOMER only, which gives the three columns RECID,
        // XMLRECORD and XMLCLOB and one VOC row besides VOC itself.
        File home = home("layout", "Layout", "STRING", "File", "F.CUSTOMER");
        assertTrue(run(home, "-d").endsWith("exit=0"));
        assertEquals("RECID,XMLRECORD,XMLCLOB", query(home, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_NAME = 'F_CUSTOMER' ORDER BY ORDINAL_POSITION"));
        assertEquals("F_CUSTOMER", query(home, "SELECT ORCLFILENAME FROM TAFJ_VOC WHERE RECID <> 'VOC'"));

        // This call leaves out File, so that setting goes back to its default; with Layout CLOB
        // the run must stop with status 1 and name CLOB in its message.
        home("layout", "Layout", "CLOB");
        String output = run(home, "-d");
        assertTrue(output.contains("Table Type layout doesn't match with available table types : CLOB")
                && output.endsWith("exit=1"), output);
    }

    @Test
    void aYesNoSettingLeftEmptyCountsAsNo() throws Exception {
        // The line becomes "CreateSchemas = " with nothing after it, and the import must still
        // succeed.
        File home = home("empty-setting", "CreateSchemas", "");
        assertTrue(run(home, "-d").endsWith("exit=0"));
        assertEquals("3", query(home, "SELECT COUNT(*) FROM F_CUSTOMER"));
    }

    @Test
    void aTableWhoseNameHoldsAHyphenIsLeftAsItIs() throws Exception {
        // VocFile points at a copy of the sample account made under this home, so the files under
        // stubs/ are not changed.
        File home = home("hyphen", "VocFile", new File("target/dbimport/hyphen/account/VOC").getAbsolutePath());
        Path account = new File(home, "account").toPath();
        Path stubs = new File("../stubs/account").toPath();
        // the sample account with a file F.X-Y, whose table F_X-Y exists already
        for (Path from : (Iterable<Path>) Files.walk(stubs)::iterator) {
            Path to = account.resolve(stubs.relativize(from).toString());
            if (from.toFile().isDirectory()) {
                to.toFile().mkdirs();
            } else {
                Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        for (String file : new String[] {"F.X-Y", "F.X-Y]D"}) {
            // The two new files are copies of F.CURRENCY and its ]D file; the source names come
            // from replacing X-Y with CURRENCY.
            Files.copy(account.resolve("data/" + file.replace("X-Y", "CURRENCY")), account.resolve("data/" + file),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        // The entry is written as ISO-8859-1, so each character becomes one byte, and it is
        // appended after the sample entries.
        Files.write(account.resolve("VOC"), "F.X-Y\tF\u00FEdata/F.X-Y\u00FEdata/F.X-Y]D\n".getBytes(StandardCharsets.ISO_8859_1),
                StandardOpenOption.APPEND);
        // H2 needs the name in quotes because of the hyphen.
        Programs.execute(home, "CREATE TABLE \"F_X-Y\" (RECID VARCHAR(255) PRIMARY KEY, XMLRECORD CLOB)",
                "INSERT INTO \"F_X-Y\" VALUES ('1', 'kept')");
        assertTrue(run(home, "-d").endsWith("exit=0"));
        // The row written before the import must still be there after it.
        assertEquals("kept", query(home, "SELECT XMLRECORD FROM \"F_X-Y\""));
    }

    @Test
    void udRecordsAreWrittenOnlyWhenInsertUDRecordsSaysSo() throws Exception {
        File home = home("ud", "InsertUDRecords", "No");
        assertTrue(run(home, "-d").endsWith("exit=0"));
        // list() returns null for a missing directory, so the directory must exist as well as be
        // empty.
        assertEquals(0, new File(home, "UD/F.DL.DATA").list().length);
        assertEquals("3", query(home, "SELECT COUNT(*) FROM F_CUSTOMER"));
    }

    @Test
    void startAndEndFilesLimitTheDataFiles() throws Exception {
        File home = home("range");
        // In VOC order only F.CURRENCY and F.CUSTOMER lie in the range; F.DL.DATA, F.PGM.FILE and
        // F.STANDARD.SELECTION come after it.
        assertTrue(run(home, "-d", "-startwithfile", "F.CURRENCY", "-endwithfile", "F.CUSTOMER").endsWith("exit=0"));
        assertEquals("D_F_CURRENCY,D_F_CUSTOMER,F_CURRENCY,F_CUSTOMER,V_F_CURRENCY,V_F_CUSTOMER", tables(home));
    }

    @Test
    void copiesADatabaseIntoAnother() throws Exception {
        File source = home("source");
        assertTrue(run(source, "-d").endsWith("exit=0"));
        // importType DATABASE reads the records from the source home's database through the
        // *SourceDB settings, and the copy must then match the source.
        File home = home("copy", "importType", "DATABASE", "URLSourceDB", "jdbc:h2:" + source + "/t24",
                "DriverSourceDB", "org.h2.Driver", "UserSourceDB", "tafj", "PasswordSourceDB", "tafj");
        // -df names the settings file: conf/copy.default instead of conf/TAFJDBImport.default
        File settings = new File(home, "conf/copy.default");
        // A copy.default left from an earlier run is removed first, because renameTo can fail when
        // the target already exists.
        settings.delete();
        assertTrue(new File(home, "conf/TAFJDBImport.default").renameTo(settings));
        String output = run(home, "-df", "copy", "-d");
        assertTrue(output.contains("Finished Successfully") && output.endsWith("exit=0"), output);
        assertEquals(query(source, "SELECT RECID || XMLRECORD FROM F_CUSTOMER ORDER BY RECID"),
                query(home, "SELECT RECID || XMLRECORD FROM F_CUSTOMER ORDER BY RECID"));
        assertEquals(query(source, "SELECT RECID || ORCLFILENAME FROM TAFJ_VOC WHERE ORCLFILENAME IS NOT NULL ORDER BY 1"),
                query(home, "SELECT RECID || ORCLFILENAME FROM TAFJ_VOC WHERE ORCLFILENAME IS NOT NULL ORDER BY 1"));
        assertEquals("2", query(home, "SELECT COUNT(*) FROM V_F_CURRENCY"));
        // There is one work row for each copied table, with its record count: 2, 3, 2 and 1.
        assertEquals("F_CURRENCY:2,F_CUSTOMER:3,F_PGM_FILE:2,F_STANDARD_SELECTION:1",
                query(home, "SELECT TABLENAME || ':' || NUMBEROFRECORDS FROM TAFJ_WORK ORDER BY 1"));

        // Without -df this run reads TAFJDBImport.default again, now with File set to F.CURR*, and
        // F_CUSTOMER is then not among the expected tables.
        home("copy", "importType", "DATABASE", "URLSourceDB", "jdbc:h2:" + source + "/t24", "DriverSourceDB",
                "org.h2.Driver", "UserSourceDB", "tafj", "PasswordSourceDB", "tafj", "File", "F.CURR*");
        assertTrue(run(home, "-d").endsWith("exit=0"));
        assertEquals("D_F_CURRENCY,D_F_PGM_FILE,D_F_STANDARD_SELECTION,F_CURRENCY,F_PGM_FILE,F_STANDARD_SELECTION,"
                + "V_F_CURRENCY,V_F_PGM_FILE,V_F_STANDARD_SELECTION", tables(home));
    }

    @Test
    void tablesAreImportedAgainTakenOverOrInsertedInParallel() throws Exception {
        File source = home("again-source");
        assertTrue(run(source, "-d").endsWith("exit=0"));
        // a single insert thread is left beside the import's own threads
        File home = sourcedBy("again", source, "importType", "DATABASE", "numThreads",
                String.valueOf(2 * Runtime.getRuntime().availableProcessors() - 1));
        assertTrue(run(home, "-d").endsWith("exit=0"));
        String done = "F_CURRENCY rows:2,F_CURRENCY:DONE:2,F_CUSTOMER:DONE:3,F_PGM_FILE:DONE:2,F_STANDARD_SELECTION:DONE:1";
        String work = "SELECT TABLENAME || ':' || STATUS || ':' || NUMBEROFRECORDS FROM TAFJ_WORK UNION ALL"
                + " SELECT 'F_CURRENCY rows:' || COUNT(*) FROM F_CURRENCY ORDER BY 1";
        String[][] runs = {
            // a table in error is imported anew
            {"ERROR"},
            // a table left ready by another process is finished with the rows that process had taken
            {"READY"},
            // a table that wants more insert threads than are free is inserted with those there are
            {"ERROR", "-DparallelInsertThreshold=2", "-DrecsPerParallelInsertThreadGoal=1", "-DcoreMultiplicationFactor=2"}};
        // Each pass sets the work status of F_CURRENCY and empties that table, then expects the
        // run to bring back its two rows and leave every table DONE.
        for (String[] again : runs) {
            Programs.execute(home, "UPDATE TAFJ_WORK SET STATUS = '" + again[0] + "' WHERE TABLENAME = 'F_CURRENCY'",
                    "DELETE FROM F_CURRENCY");
            // The status in slot 0 is replaced by -d, and the -D entries after it become system
            // properties of the child JVM.
            String[] args = Arrays.copyOf(again, again.length);
            args[0] = "-d";
            // The timeout fails the test after a minute instead of letting a run that never ends
            // hang the whole suite.
            assertTimeoutPreemptively(Duration.ofMinutes(1), () -> assertTrue(run(home, args).endsWith("exit=0")));
            assertEquals(done, query(home, work), again[0]);
        }
    }

    @Test
    void asksAtTheConsoleAndAsksAgainAfterAWrongAnswer() throws Exception {
        File home = home("console");
        String voc = new File("../stubs/account/VOC").getAbsolutePath();
        // Each answer is read by one prompt in turn, so adding or removing a prompt shifts every
        // later answer; the wrong VOC path must make the prompt ask again, and the real path
        // follows it.
        String answers = String.join("\n", "", "J4", "Y", "Y", "Y", "Y", "N", "/no/such/VOC", voc, "2", "1", "5",
                "jdbc:h2:" + home + "/t24", "tafj", "tafj", "", "1", "N", home + "/UD", "F.CURRENCY", "", "", "",
                "") + "\n";
        String output = runWithInput(home, answers);
        assertTrue(output.contains("File '/no/such/VOC' doesn't exist or the file cannot be read.")
                && output.contains("Please specify the connection URL") && output.endsWith("exit=0"), output);
        // Only F.CURRENCY was chosen, so its three tables are the only ones.
        assertEquals("D_F_CURRENCY,F_CURRENCY,V_F_CURRENCY", tables(home));
    }

    @Test
    void aWrongOptionOrAnUnreadableVocEndsWithStatus1() throws Exception {
        // An unknown option and an unreadable VOC must each end with status 1 and their own
        // message.
        String output = run(home("syntax"), "-nosuchoption");
        assertTrue(output.contains("Unrecognised Command Line Arguments : -nosuchoption") && output.endsWith("exit=1"),
                output);
        output = run(home("no-voc", "VocFile", "/no/such/VOC"), "-d");
        assertTrue(output.contains("FATAL error. Cannot read VOC /no/such/VOC") && output.endsWith("exit=1"), output);
    }

    /** A home whose settings take the database of the home {@code source} as the source database. */
    private static File sourcedBy(String name, File source, String... settings) throws Exception {
        // The source settings come first, so a pair in settings with the same key overrides them:
        // home applies the pairs in order, and the last match wins on each line.
        List<String> all = new ArrayList<>(Arrays.asList("URLSourceDB", "jdbc:h2:" + source + "/t24",
                "DriverSourceDB", "org.h2.Driver", "UserSourceDB", "tafj", "PasswordSourceDB", "tafj"));
        all.addAll(Arrays.asList(settings));
        return home(name, all.toArray(new String[0]));
    }

    @Test
    void reportsTheFilesOverTheRowLimit() throws Exception {
        File source = home("report-source");
        assertTrue(run(source, "-d").endsWith("exit=0"));
        File home = sourcedBy("report", source);
        // With a limit of 2 rows, F_CUSTOMER with 3 is reported and F_CURRENCY with 2 is not; the
        // suggested list holds VOC and F.CUSTOMER.
        String output = run(home, "-r", "rows=2");
        assertTrue(output.contains("Table F_CUSTOMER rows = 3") && !output.contains("Table F_CURRENCY")
                && output.contains("String to pass to CacheTables param: VOC,F.CUSTOMER"), output);

        output = run(home, "-r");
        // -r without rows= is rejected with status 1.
        assertTrue(output.contains("Argument should be in the form of:  -r rows=") && output.endsWith("exit=1"), output);
    }

    @Test
    void updatesTheXmlOfTheReadOnlyFiles() throws Exception {
        File home = home("readonly");
        assertTrue(run(home, "-d").endsWith("exit=0"));
        // Marking F.CURRENCY read-only makes its VOC record the one rewritten, ending in READONLY.
        Programs.execute(home, "UPDATE TAFJ_VOC SET ISREADONLY = 'Y' WHERE RECID = 'F.CURRENCY'");
        assertTrue(run(home, "-updateReadOnlyXML").endsWith("exit=0"));
        assertEquals("TABLE" + FM + "XMLORACLEInit" + FM + "D_F_CURRENCY" + FM + "F_CURRENCY READONLY ",
                query(home, "SELECT XMLRECORD FROM TAFJ_VOC WHERE ISREADONLY = 'Y'"));
    }

    @Test
    void writesTheSchemaMigrationScriptsOfEachDatabase() throws Exception {
        File source = home("scripts-source");
        assertTrue(run(source, "-d").endsWith("exit=0"));
        File home = sourcedBy("scripts", source);
        File input = new File(home, "picklist.txt");
        // One pick line: the files joined by stars, then the schema the tables are in and the one
        // they move to, as the expected scripts show.
        Files.write(input.toPath(), Arrays.asList("F.CUSTOMER*F.CURRENCY,T24,SYSONE"));
        // For each target, the script file and a text it must contain; SYBASE is expected to write
        // no file at all.
        String[][] expected = {{"ORACLE", "SYSONE_EXPORT.par", "TABLES=T24.\"F_CUSTOMER\",T24.\"F_CURRENCY\""},
            {"MSSQL", "SYSONE_SCHEMA_MOVE.sql", "ALTER SCHEMA SYSONE TRANSFER T24.F_CUSTOMER"},
            {"DB2", "SYSONE_SCHEMA_MOVE.sql", "-tn \"T24\".\"F_CUSTOMER\",\"T24\".\"F_CURRENCY\""}, {"SYBASE", null, null}};
        for (String[] db : expected) {
            File out = new File(home, db[0]);
            out.mkdirs();
            assertTrue(run(home, "-createSchemaMigrationScripts", "database=" + db[0], "inputFile=" + input,
                    "outputDir=" + out).endsWith("exit=0"));
            if (db[1] == null) {
                assertEquals(0, out.list().length);
            } else {
                String script = new String(Files.readAllBytes(new File(out, db[1]).toPath()), StandardCharsets.UTF_8);
                assertTrue(script.contains(db[2]), script);
            }
        }
    }

    @Test
    void updatingTheVocForSchemasOnH2EndsWithAMessage() throws Exception {
        File source = home("schemas-source");
        assertTrue(run(source, "-d").endsWith("exit=0"));
        String output = run(sourcedBy("schemas", source), "-updateVocForSchemas", "schemas=SYSONE");
        // The run must report the driver failure as a message; "Exception in thread" is what the
        // JVM prints for an exception that escapes a thread.
        assertTrue(output.contains("updateVocForSchemas failed with: Appropriate driver not found")
                && !output.contains("Exception in thread"), output);
    }

    @Test
    void writesTheDdlOfTheImportWithoutAConnection() throws Exception {
        // Forty empty answers take the default at each prompt.
        String enter = String.join("", java.util.Collections.nCopies(40, "\n"));
        for (String layout : new String[] {"TEXT", "STRING"}) {
            // one thread, so that each data file comes before its dict and its VOC row is an INSERT
            File home = home("ddl-" + layout, "Layout", layout, "numThreads", "1");
            // The test expects the DDL file t24.sql to be written under the home.
            String output = runWithInput(home, enter, "-makeDDL", "t24.sql");
            assertTrue(output.contains("In DDL mode. No need to connect to database.") && output.endsWith("exit=0"),
                    output);
            String ddl = new String(Files.readAllBytes(new File(home, "t24.sql").toPath()), StandardCharsets.UTF_8)
                    .replaceAll("\\s+", " ");
            assertTrue(ddl.contains("CREATE TABLE TAFJ_VOC") && ddl.contains("INSERT INTO TAFJ_VOC (RECID, ORCLFILENAME,"
                    + " ISRIGHTJUSTIFIED, ISBLOB) VALUES( 'F.CUSTOMER','F_CUSTOMER', 'Y' ,"), ddl);
            assertTrue(ddl.contains(layout.equals("TEXT") ? "CREATE TABLE F_CUSTOMER (RECID VARCHAR(255) NOT NULL"
                    + " PRIMARY KEY, XMLRECORD CLOB)" : "XMLRECORD VARCHAR(4000), XMLCLOB CLOB)"), ddl);
        }
        // Without a file name after -makeDDL, the run must say so.
        String output = run(home("ddl-syntax"), "-makeDDL");
        assertTrue(output.contains("DDL filename is not specified"), output);
    }
}
