/*
 * Builds two H2 databases with the importer from the same sample account, changes one customer
 * record in the second, and points the comparer at both through conf/tafj.properties of the first
 * home. Each test runs the comparer in its own JVM and reads the exit status appended to its
 * output. The status is 1 when a record differs or the second database is not configured, and 0
 * when the files compared leave the changed record out.
 */
package com.fendenor.dbi.comparer;

import static com.fendenor.dbi.Programs.home;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fendenor.dbi.Programs;
import com.fendenor.dbi.oracle.DBImport;

/** DBComparer on two databases that DBImport made from the sample account, one record then changed. */
class DBComparerTest {

    private static File home;

    @BeforeAll
    static void twoDatabases() throws Exception {
        home = home("compare");
        File other = home("compare-other");
        assertTrue(Programs.run(DBImport.class, home, "", "-d").endsWith("exit=0"));
        assertTrue(Programs.run(DBImport.class, other, "", "-d").endsWith("exit=0"));
        // Only the second database changes, so record 100002 of F_CUSTOMER is the one difference
        // the comparer can find.
        Programs.execute(other, "UPDATE F_CUSTOMER SET XMLRECORD = 'CHANGED' WHERE RECID = '100002'");
        // The plain keys name the first database and the keys ending in .comparer name the second;
        // the file goes under the home passed as tafj.home to the comparer's JVM.
        Files.write(new File(home, "conf/tafj.properties").toPath(), Arrays.asList(
                "temn.tafj.jdbc.url = jdbc:h2:" + home + "/t24", "temn.tafj.jdbc.driver = org.h2.Driver",
                "temn.tafj.jdbc.username = tafj", "temn.tafj.jdbc.password = tafj",
                "temn.tafj.jdbc.url.comparer = jdbc:h2:" + other + "/t24", "temn.tafj.jdbc.driver.comparer = org.h2.Driver",
                "temn.tafj.jdbc.username.comparer = tafj", "temn.tafj.jdbc.password.comparer = tafj"));
    }

    private static String compare(String... args) throws Exception {
        return Programs.run(DBComparer.class, home, "", args);
    }

    @Test
    void findsTheChangedRecord() throws Exception {
        String output = compare("-threads", "2");
        assertTrue(output.contains("Table: F.CUSTOMER Record: 100002 not the same.") && output.endsWith("exit=1"), output);
    }

    @Test
    void comparesOnlyTheFilesAsked() throws Exception {
        // None of these runs may reach the changed record: the first lists other files, the second
        // skips F.CUSTOMER, the third starts at F.DL.DATA, which comes after F.CUSTOMER in the
        // order of the VOC rows, and the fourth is expected to end with status 0 as well.
        for (String[] args : new String[][] {{"-files", "F.CURRENCY,F.PGM.FILE"}, {"-ignorefiles", "F.CUSTOMER"},
            {"-startwithfile", "F.DL.DATA"}, {"-comparedicts", "Y"}}) {
            String output = compare(args);
            assertTrue(output.contains("DBComparer END") && output.endsWith("exit=0"), output);
        }
        assertTrue(compare("-help").contains("temn.tafj.jdbc.url.comparer, temn.tafj.jdbc.driver.comparer"));
    }

    @Test
    void endsWithAMessageWithoutADatabaseToCompareWith() throws Exception {
        File none = home("compare-none");
        // This home's properties give only the first database and no .comparer keys, which is the
        // case the message reports.
        Files.write(new File(none, "conf/tafj.properties").toPath(), Arrays.asList(
                "temn.tafj.jdbc.url = jdbc:h2:" + home + "/t24", "temn.tafj.jdbc.driver = org.h2.Driver",
                "temn.tafj.jdbc.username = tafj", "temn.tafj.jdbc.password = tafj"));
        String output = Programs.run(DBComparer.class, none, "");
        assertTrue(output.contains("the property temn.tafj.jdbc.url.comparer is not set") && output.endsWith("exit=1"),
                output);
    }
}
