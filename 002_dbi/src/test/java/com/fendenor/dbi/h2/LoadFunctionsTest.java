/*
 * Calls the H2 LoadFunctions main twice on the same embedded database and checks the VOC row, a
 * FIELD call and the number of DCOUNT routines.
 */
package com.fendenor.dbi.h2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class LoadFunctionsTest {

    @Test
    void createsTheVocAndDefinesTheFunctions() throws Exception {
        // An absolute path, so the program and the check open the same database file.
        String db = new File("target/h2/load").getAbsolutePath();
        // a second argument selects the embedded database with the tafj login
        LoadFunctions.main(new String[] {db, "embedded"});
        // The second run on an existing database must not fail and must not define anything twice.
        LoadFunctions.main(new String[] {db, "embedded"});
        try (Connection con = DriverManager.getConnection("jdbc:h2:" + db, "tafj", "tafj");
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT ORCLFILENAME, ISBLOB, FIELD('A*B*C', '*', '2', '1'),"
                        + " (SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_NAME = 'DCOUNT')"
                        + " FROM TAFJ_VOC WHERE RECID = 'VOC'")) {
            rs.next();
            assertEquals("TAFJ_VOC", rs.getString(1));
            // The VOC row marks itself C in ISBLOB.
            assertEquals("C", rs.getString(2));
            assertEquals("B", rs.getString(3));
            // Exactly one DCOUNT routine after two runs.
            assertEquals(1, rs.getInt(4));
        }
    }
}
