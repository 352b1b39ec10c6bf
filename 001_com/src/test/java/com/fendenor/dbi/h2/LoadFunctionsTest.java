/*
 * Runs the H2 function loader on an empty file database that already holds an outdated FIELD
 * alias. It then checks the VOC table the loader creates, the empty dictionary table and the
 * results of two of the SQL functions it defines.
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

    /**
     * Joins the first column of every row with commas, so a whole result can be compared as one
     * string.
     */
    private static String query(String url, String sql) throws Exception {
        try (Connection con = DriverManager.getConnection(url, "tafj", "tafj");
                Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                sb.append(sb.length() > 0 ? "," : "").append(rs.getString(1));
            }
            return sb.toString();
        }
    }

    @Test
    void createsTheVocAndDefinesTheFunctions() throws Exception {
        String db = new File("target/h2/load").getAbsolutePath();
        String url = "jdbc:h2:" + db;
        // H2 keeps a file database in <path>.mv.db, so deleting it makes the connection below
        // start from an empty database.
        new File(db + ".mv.db").delete();
        // a stale definition that a second run of the loader must replace
        try (Connection con = DriverManager.getConnection(url, "tafj", "tafj");
                Statement st = con.createStatement()) {
            // This alias takes one argument, so the four-argument FIELD call below can only
            // succeed once the loader has replaced it.
            st.execute("CREATE ALIAS FIELD FOR \"java.lang.String.valueOf(java.lang.Object)\"");
        }
        LoadFunctions.main(new String[] {db, "tafj", "tafj"});

        assertEquals("F.STANDARD.SELECTION:F_STANDARD_SELECTION:D_F_STANDARD_SELECTION,VOC:TAFJ_VOC:null",
                query(url, "SELECT RECID || ':' || ORCLFILENAME || ':' || COALESCE(ORCLDICTNAME, 'null')"
                        + " FROM TAFJ_VOC ORDER BY RECID"));
        assertEquals("0", query(url, "SELECT COUNT(*) FROM D_F_STANDARD_SELECTION"));
        // Splitting A*B*C at the star gives A, B and C, and the expected result is the second of
        // them, B.
        assertEquals("B", query(url, "SELECT FIELD('A*B*C', '*', '2', '1')"));
        assertEquals("A-B", query(url, "SELECT SPLICE('A', '-', 'B')"));
    }
}
