/*
 * Runs only the H2 half of the Oracle-to-H2 copier. The private constructor and the private
 * checkH2 method are reached by reflection, and an empty H2 file database is set as the target
 * connection. The test then calls two of the functions that the check must have defined.
 */
package com.fendenor.dbi.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** OracleToH2's H2 side: the check of the H2 functions, which defines them when they are missing. */
class OracleToH2Test {

    @Test
    void definesTheFunctionsOnTheH2Side() throws Exception {
        String db = new File("target/oracletoh2/h2").getAbsolutePath();
        new File(db + ".mv.db").delete();
        try (Connection h2 = DriverManager.getConnection("jdbc:h2:" + db, "tafj", "tafj")) {
            Constructor<OracleToH2> constructor = OracleToH2.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            OracleToH2 program = constructor.newInstance();
            // The H2 connection is set directly, so no Oracle connection is ever opened.
            program.H2 = h2;
            Method checkH2 = OracleToH2.class.getDeclaredMethod("checkH2");
            checkH2.setAccessible(true);
            // checkH2 returning null is what the test takes as success.
            assertNull(checkH2.invoke(program));
            try (Statement st = h2.createStatement();
                    ResultSet rs = st.executeQuery("SELECT FIELD('A*B', '*', '2', '1'), DCOUNT('A*B*C', '*')")) {
                rs.next();
                assertEquals("B", rs.getString(1));
                // DCOUNT counts the pieces between the stars: A, B and C make 3.
                assertEquals("3", rs.getString(2));
            }
        }
    }
}
