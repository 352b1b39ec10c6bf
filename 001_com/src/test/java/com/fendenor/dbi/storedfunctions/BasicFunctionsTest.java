package com.fendenor.dbi.storedfunctions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BasicFunctionsTest {

    private static final String FM = "\uF8FE";
    private static final String VM = "\uF8FD";
    private static final String RECORD = "A" + FM + "B1" + VM + "B2" + FM + "C";

    private static final String FM1 = "\u00FE";
    private static final String VM1 = "\u00FD";
    private static final String RECORD1 = "A" + FM1 + "B1" + VM1 + "B2" + FM1 + "C";

    @Test
    void fieldExtraction() {
        assertEquals("B", BasicFunctions.FIELD("A*B*C", "*", "2", "1"));
        assertEquals("B*C", BasicFunctions.FIELD("A*B*C", "*", "2", "2"));
        assertNull(BasicFunctions.FIELD("A*B*C", "*", "4", "1"));
        // a numeric delimiter with no count is the substring form: start 2, length 3
        assertEquals("BCD", BasicFunctions.FIELD("ABCDEF", "2", "3", ""));
        assertEquals("BCD", BasicFunctions.SUBSTRINGS("ABCDEF", "2", "3"));
    }

    @Test
    void valueExtraction() {
        assertEquals("B2", BasicFunctions.extractValueJS(RECORD, 2, 2));
        assertEquals("B1", BasicFunctions.extractValueJS(RECORD, 2, 0));
        assertEquals("C", BasicFunctions.extractValueJS(RECORD, 3, 1));
        assertNull(BasicFunctions.extractValueJS(RECORD, 4, 1));
        assertEquals("B2", BasicFunctions.get(RECORD, "2", "2", "0"));
        assertEquals("3", BasicFunctions.DCOUNT(RECORD, FM));
        assertEquals("0", BasicFunctions.DCOUNT("", FM));
        assertEquals("2", BasicFunctions.COUNT("ABAB", "AB"));
    }

    @Test
    void singleByteSeparators() {
        assertEquals("B2", BasicFunctionsSingle.extractValueJS(RECORD1, 2, 2));
        assertNull(BasicFunctionsSingle.extractValueJS(RECORD1, 4, 1));
        assertEquals("3", BasicFunctionsSingle.DCOUNT(RECORD1, FM1));
        assertEquals("B", BasicFunctionsSingle.FIELD("A*B*C", "*", "2", "1"));
    }

    @Test
    void conversions() {
        assertEquals("150", BasicFunctions.ICONV("1.5", "MD2"));
        assertEquals("XXYYC", BasicFunctions.CONVERT("AB", "XY", "AABBC"));
        assertEquals("1", BasicFunctions.op_equal("1", "1.0"));
        assertEquals("1.50", BasicFunctionsSingle.OCONV("150", "MD2"));
        assertEquals("150", BasicFunctionsSingle.ICONV("1.5", "MD2"));
    }
}
