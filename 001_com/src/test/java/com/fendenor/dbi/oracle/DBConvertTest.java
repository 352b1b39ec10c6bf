/*
 * Calls the private static view converter by reflection and checks three cases: a two-column view
 * rewritten to the three-column layout, that result converted back, and a pair of layouts for
 * which no rewrite is expected.
 */
package com.fendenor.dbi.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import com.fendenor.tafj.dataaccess.TableType;

/** DBConvert's rewriting of the text of a view between the two- and three-column layouts. */
class DBConvertTest {

    private static String convert(TableType from, TableType to, String view) throws Exception {
        Method convertView = DBConvert.class.getDeclaredMethod("convertView", TableType.class, TableType.class, String.class);
        convertView.setAccessible(true);
        // The method is static, so invoke is given no receiver.
        return (String) convertView.invoke(null, from, to, view);
    }

    private static final String TWO_COLUMNS = "SELECT a.RECID, a.XMLRECORD \"THE_RECORD\", "
            + "extractValue(a.XMLRECORD,'/row/c2[position()=1]') \"NAME\" FROM F_CUSTOMER a";

    @Test
    void rewritesTheViewTextBetweenLayouts() throws Exception {
        String three = convert(TableType.TWO_COLUMN_XML, TableType.THREE_COLUMN, TWO_COLUMNS);
        // Both the record column and the extractValue call become NVL pairs that read STRRECORD
        // first and fall back to XMLRECORD.
        assertEquals("SELECT a.RECID, NVL(a.STRRECORD, a.XMLRECORD) \"THE_RECORD\", NVL(extractValueJS(a.STRRECORD, 2, 0),"
                + " extractValueJC(a.XMLRECORD, 2, 0)) \"NAME\" FROM F_CUSTOMER a", three);
        assertEquals(TWO_COLUMNS, convert(TableType.THREE_COLUMN, TableType.TWO_COLUMN_CLOB, three));
        // Between the two two-column layouts the converter returns null, and the test expects
        // exactly that.
        assertNull(convert(TableType.TWO_COLUMN_XML, TableType.TWO_COLUMN_CLOB, TWO_COLUMNS));
    }
}
