/*
 * Runs the Derby LoadFunctions program twice, once by calling main with a database name and once
 * as a separate JVM answering its console prompts, and checks each resulting database under
 * target/derby. The query helper opens the embedded database and reads the VOC row together with
 * one FIELD and one DCOUNT call, so a single result shows that the VOC table exists and that both
 * functions can be called.
 */
package com.fendenor.dbi.derby;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class LoadFunctionsTest {

    /** The VOC's table, FIELD('A*B*C', '*', '2', '1') and DCOUNT('A*B', '*') in a database under target/derby. */
    private static String query(String database) throws Exception {
        // The URL has no create=true, so Derby opens only a database that LoadFunctions has
        // already made.
        try (Connection con = DriverManager.getConnection("jdbc:derby:target/derby/" + database);
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT ORCLFILENAME, FIELD('A*B*C', '*', '2', '1'), DCOUNT('A*B', '*')"
                        + " FROM TAFJ_VOC WHERE RECID = 'VOC'")) {
            rs.next();
            // Gives TAFJ_VOC,B,2 when the VOC row and both functions are in place.
            return rs.getString(1) + "," + rs.getString(2) + "," + rs.getString(3);
        }
    }

    @Test
    void installsTheJarCreatesTheVocAndDefinesTheFunctions() throws Exception {
        // the database name is taken relative to the TAFJ home that holds lib/TAFJFunctions.jar
        LoadFunctions.main(new String[] {"../002_dbi/target/derby/TAFJDB"});
        assertEquals("TAFJ_VOC,B,2", query("TAFJDB"));
    }

    @Test
    void theSingleSeparatorFunctionsComeFromTheInstalledJar() throws Exception {
        // Single Char Separator is only asked at the console, whose prompts each read one typed line
        Process loader = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                LoadFunctions.class.getName()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Writing to the child's standard input stands in for typing at the console; its output is
        // discarded, so it is never read here.
        OutputStream typed = loader.getOutputStream();
        for (String answer : new String[] {"", "Y", "../002_dbi/target/derby/SINGLE", ""}) {
            // Waits before each answer so it arrives while the matching prompt is reading.
            Thread.sleep(1500);
            typed.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
            typed.flush();
        }
        // The loader must end with status 0 before its database is checked.
        assertEquals(0, loader.waitFor());
        assertEquals("TAFJ_VOC,B,2", query("SINGLE"));
    }
}
