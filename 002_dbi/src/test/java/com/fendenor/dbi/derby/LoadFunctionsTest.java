package com.fendenor.dbi.derby;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class LoadFunctionsTest {

    @Test
    void installsTheJarCreatesTheVocAndDefinesTheFunctions() throws Exception {
        // the database name is taken relative to the TAFJ home that holds lib/TAFJFunctions.jar
        LoadFunctions.main(new String[] {"../002_dbi/target/derby/TAFJDB"});
        try (Connection con = DriverManager.getConnection("jdbc:derby:target/derby/TAFJDB");
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT ORCLFILENAME, FIELD('A*B*C', '*', '2', '1'), DCOUNT('A*B', '*')"
                        + " FROM TAFJ_VOC WHERE RECID = 'VOC'")) {
            rs.next();
            assertEquals("TAFJ_VOC", rs.getString(1));
            assertEquals("B", rs.getString(2));
            assertEquals("2", rs.getString(3));
        }
    }
}
