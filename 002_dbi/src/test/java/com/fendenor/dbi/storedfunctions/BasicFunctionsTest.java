package com.fendenor.dbi.storedfunctions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BasicFunctionsTest {

    private static final String FM = "\uF8FE";
    private static final String VM = "\uF8FD";
    private static final String RECORD = "A" + FM + "B1" + VM + "B2" + FM + "C";

    @Test
    void fieldExtraction() {
        assertEquals("B", BasicFunctions.FIELD("A*B*C", "*", "2", "1"));
        assertEquals("B*C", BasicFunctions.FIELD("A*B*C", "*", "2", "2"));
        assertNull(BasicFunctions.FIELD("A*B*C", "*", "4", "1"));
        assertEquals("BCD", BasicFunctions.SUBSTRINGS("ABCDEF", "2", "3"));
    }

    @Test
    void valueExtraction() {
        assertEquals("B2", BasicFunctions.extractValueJS(RECORD, 2, 2));
        assertEquals("B1", BasicFunctions.extractValueJS(RECORD, 2, 0));
        assertNull(BasicFunctions.extractValueJS(RECORD, 4, 1));
        assertEquals("B2", BasicFunctions.get(RECORD, "2", "2", "0"));
        assertEquals("3", BasicFunctions.DCOUNT(RECORD, FM));
        assertEquals("2", BasicFunctions.COUNT("ABAB", "AB"));
    }

    @Test
    void conversions() {
        assertEquals("150", BasicFunctions.ICONV("1.5", "MD2"));
        assertEquals("XXYYC", BasicFunctions.CONVERT("AB", "XY", "AABBC"));
        assertEquals("1", BasicFunctions.op_equal("1", "1.0"));
    }
}
