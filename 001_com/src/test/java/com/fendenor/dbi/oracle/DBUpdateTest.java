/*
 * Runs the DBUpdate program on an embedded H2 database and checks both its printed output and the
 * tables it leaves behind. The tafc helper builds a home and loads the TAFC script into its t24
 * database before a run, while updatesAnR13Voc and the argument test start from a bare home. Each
 * check reads the database back with Programs.query after the program has ended, and each test
 * works in homes under its own names.
 */
package com.fendenor.dbi.oracle;

import static com.fendenor.dbi.Programs.home;
import static com.fendenor.dbi.Programs.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.Test;

import com.fendenor.dbi.Programs;

/** DBUpdate on the small TAFC database of stubs/tafc, loaded into an embedded H2 under target/. */
class DBUpdateTest {

    /**
     * Creates a home through Programs.home with the given settings, then runs the TAFC SQL script
     * into the H2 database at home/t24 with the tafj login; the script path is relative to the
     * working folder, so the test must run from a module folder beside stubs.
     */
    private static File tafc(String name, String... settings) throws Exception {
        File home = home(name, settings);
        RunScript.execute("jdbc:h2:" + home + "/t24", "tafj", "tafj", "../stubs/tafc/tafc.sql", StandardCharsets.UTF_8,
                false);
        return home;
    }

    private static String run(File home, String input, String... args) throws Exception {
        return Programs.run(DBUpdate.class, home, input, args);
    }

    @Test
    void bringsATafcDatabaseToTafj() throws Exception {
        File home = tafc("update-tafc");
        // -d is the daemon mode, where the import type comes from the command line; the empty
        // input leaves nothing to read at the console.
        String output = run(home, "", "-d", "-importType", "1");
        // The counts are matched exactly as the program prints them: four files with no error,
        // then the closing line; on failure the whole output is the message.
        assertTrue(output.contains("4 sucess, 0 error.") && output.contains("FINISHED !"), output);
        // COALESCE turns a missing file or dictionary name into an empty string so every row keeps
        // four slots, as VOC:TAFJ_VOC::C shows; the four converted files get ISBLOB B, the VOC row
        // itself C.
        assertEquals("F.CURRENCY:F_CURRENCY:D_F_CURRENCY:B,F.CUSTOMER:F_CUSTOMER:D_F_CUSTOMER:B,"
                + "F.PGM.FILE:F_PGM_FILE:D_F_PGM_FILE:B,F.STANDARD.SELECTION:F_STANDARD_SELECTION:D_F_STANDARD_SELECTION:B,"
                + "VOC:TAFJ_VOC::C", query(home, "SELECT CONCAT_WS(':', RECID, COALESCE(ORCLFILENAME, ''),"
                        + " COALESCE(ORCLDICTNAME, ''), ISBLOB) FROM TAFJ_VOC ORDER BY RECID"));
        // One READY work row per converted file, four here.
        assertEquals("4", query(home, "SELECT COUNT(*) FROM TAFJ_WORK WHERE STATUS = 'READY'"));
        // The view over F_CUSTOMER must return two rows.
        assertEquals("2", query(home, "SELECT COUNT(*) FROM V_F_CUSTOMER"));
    }

    @Test
    void updatesAnR13Voc() throws Exception {
        File home = home("update-r13");
        // Builds by hand a six-column TAFJ_VOC holding one F.CURRENCY row, plus an empty
        // F_CURRENCY table, as the starting point for import type 2.
        Programs.execute(home, "CREATE TABLE TAFJ_VOC (RECID VARCHAR(255) PRIMARY KEY, XMLRECORD CLOB,"
                + " ORCLFILENAME VARCHAR(300), ORCLDICTNAME VARCHAR(300), ISBLOB VARCHAR(1), ISRIGHTJUSTIFIED VARCHAR(1))",
                "INSERT INTO TAFJ_VOC (RECID, ORCLFILENAME, ISBLOB) VALUES ('F.CURRENCY', 'F_CURRENCY', 'C')",
                "CREATE TABLE F_CURRENCY (RECID VARCHAR(255) PRIMARY KEY, XMLRECORD CLOB)");
        assertTrue(run(home, "", "-d", "-importType", "2").contains("FINISHED !"));
        // Type 2 appends these three columns after the sixth, in this order.
        assertEquals("ISREADONLY,ASSOCIATED,PDATEALIAS", query(home, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_NAME = 'TAFJ_VOC' AND ORDINAL_POSITION > 6 ORDER BY ORDINAL_POSITION"));
        // The view is created even over an empty table, which then counts zero rows.
        assertEquals("0", query(home, "SELECT COUNT(*) FROM V_F_CURRENCY"));
    }

    @Test
    void rewritesTheDataWithDoubleByteMarks() throws Exception {
        // numThreads left empty: the default number of threads
        File home = tafc("update-double", "numThreads", "");
        // Type 3 rewrites the stored records; the check then compares the first 36 hex digits,
        // that is the first 18 bytes, of one customer record with the expected bytes.
        assertTrue(run(home, "", "-d", "-importType", "3").contains("FINISHED !"));
        assertEquals("534d495448efa3be4a6f686e20536d697468",
                query(home, "SELECT LEFT(RAWTOHEX(XMLRECORD), 36) FROM F_CUSTOMER WHERE RECID = '100001'"));
    }

    @Test
    void asksAtTheConsole() throws Exception {
        File home = tafc("update-console");
        // Each line answers one console prompt in turn, including the H2 URL and tafj login of
        // this home and F.CUSTOMER as the file to update; the final newline ends the last answer.
        String answers = String.join("\n", "", "1", "5", "", "jdbc:h2:" + home + "/t24", "tafj", "tafj", "", "F.CUSTOMER",
                "", "Y", "Y", "Y") + "\n";
        assertTrue(run(home, answers).contains("1 sucess, 0 error."));
        // Only the chosen file joins VOC in TAFJ_VOC.
        assertEquals("F.CUSTOMER,VOC", query(home, "SELECT RECID FROM TAFJ_VOC ORDER BY RECID"));
    }

    @Test
    void wrongArgumentsEndTheProgram() throws Exception {
        File home = home("update-arguments");
        String invalid = "Invalid choice.  You must specify a number between 1 and 3.  Exiting";
        // A missing number after -importType, a word instead of a number and an answer of 9 at the
        // console all end with the same message.
        assertTrue(run(home, "", "-d", "-importType").contains(invalid));
        assertTrue(run(home, "", "-importType", "three").contains(invalid));
        assertTrue(run(home, "\n9\n").contains(invalid));
        // -help prints the usage line and the output must end with exit=1.
        String usage = run(home, "", "-help");
        assertTrue(usage.contains("DBUpdate -d -importType [number] -skipTAFJVOCcreation") && usage.endsWith("exit=1"),
                usage);
        // in daemon mode a database that cannot be reached ends the program
        File nowhere = home("update-nowhere", "Url", "jdbc:h2:" + new File(home, "none") + ";IFEXISTS=TRUE");
        // IFEXISTS=TRUE stops H2 from creating the missing database, so the connection fails; the
        // timeout aborts the run after a minute if the program keeps waiting instead of ending.
        String failed = assertTimeoutPreemptively(Duration.ofMinutes(1), () -> run(nowhere, "", "-d", "-importType", "2"));
        assertTrue(failed.contains("Failed to connect to H2") && failed.endsWith("exit=1"), failed);
    }
}
