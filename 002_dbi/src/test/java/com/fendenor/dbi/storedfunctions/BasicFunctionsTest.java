package com.fendenor.dbi.storedfunctions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class BasicFunctionsTest {

    private static final String FM = "\uF8FE";
    private static final String VM = "\uF8FD";
    /**
     * Three fields: A, then B1 and B2 split by VM, then C.
     */
    private static final String RECORD = "A" + FM + "B1" + VM + "B2" + FM + "C";

    @Test
    void fieldExtraction() {
        assertEquals("B", BasicFunctions.FIELD("A*B*C", "*", "2", "1"));
        // Count 2 returns fields 2 and 3 joined again by the delimiter.
        assertEquals("B*C", BasicFunctions.FIELD("A*B*C", "*", "2", "2"));
        assertNull(BasicFunctions.FIELD("A*B*C", "*", "4", "1"));
        assertEquals("BCD", BasicFunctions.SUBSTRINGS("ABCDEF", "2", "3"));
    }

    @Test
    void valueExtraction() {
        assertEquals("B2", BasicFunctions.extractValueJS(RECORD, 2, 2));
        assertEquals("B1", BasicFunctions.extractValueJS(RECORD, 2, 0));
        // Field 4 does not exist in this three-field record, so the answer is null.
        assertNull(BasicFunctions.extractValueJS(RECORD, 4, 1));
        assertEquals("B2", BasicFunctions.get(RECORD, "2", "2", "0"));
        // Two field marks give a count of three.
        assertEquals("3", BasicFunctions.DCOUNT(RECORD, FM));
        assertEquals("2", BasicFunctions.COUNT("ABAB", "AB"));
    }

    @Test
    void conversions() {
        assertEquals("150", BasicFunctions.ICONV("1.5", "MD2"));
        assertEquals("XXYYC", BasicFunctions.CONVERT("AB", "XY", "AABBC"));
        // 1 and 1.0 compare equal as numbers, giving 1 for true.
        assertEquals("1", BasicFunctions.op_equal("1", "1.0"));
        assertEquals("ABC", BasicFunctions.OCONV("ABC", ""));
        // 30 FEB 2020 is no real date, so ICONV with D returns null.
        assertNull(BasicFunctions.ICONV("30 FEB 2020", "D"));
        assertEquals("", BasicFunctions.FMT("", "L"));
        // the scaling digit after the decimals counts, with or without grouping
        assertEquals(BasicFunctions.FMT("1234", "R23"), BasicFunctions.FMT("1234", "R,23").replace(",", ""));
    }

    @Test
    void comparisonsOfNullsAndBlanks() throws Exception {
        // A null and an empty string compare equal; new String makes the empty text a distinct
        // object.
        assertEquals("1", BasicFunctions.op_equal(null, new String("")));
        assertEquals("0", BasicFunctions.op_equal(" 1", "1"));
        // A null column gives 0 for both the string and the blob form.
        assertEquals(0, BasicFunctions.existsCol(null, -1, "A", ""));
        assertEquals(0, BasicFunctions.existsColBlob(null, -1, "A", ""));
    }

    @Test
    void marksAndDays() {
        // only the marks move, not the letters of the text
        assertEquals("\u00F1" + FM, BasicFunctions.RAISE("\u00F1" + VM));
        assertEquals("\u00F9" + VM, BasicFunctions.LOWER("\u00F9" + FM));
        TimeZone zone = TimeZone.getDefault();
        // a zone whose date is not that of UTC now
        TimeZone.setDefault(TimeZone.getTimeZone(LocalTime.now(ZoneOffset.UTC).getHour() < 12 ? "GMT-12:00" : "GMT+14:00"));
        try {
            // Day 0 is 31 DEC 1967, counted in the default zone set above.
            assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(1967, 12, 31), LocalDate.now())),
                    BasicFunctions.DATE());
        } finally {
            // Restores the JVM zone for the tests that follow.
            TimeZone.setDefault(zone);
        }
    }
}
