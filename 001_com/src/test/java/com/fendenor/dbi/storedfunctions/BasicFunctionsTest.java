package com.fendenor.dbi.storedfunctions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import com.fendenor.dbi.nuodb.Functions;

class BasicFunctionsTest {

    private static final String FM = "\uF8FE";
    private static final String VM = "\uF8FD";
    /**
     * Three fields: A, then B1 and B2 split by VM, then C; so field 2, value 2 is B2.
     */
    private static final String RECORD = "A" + FM + "B1" + VM + "B2" + FM + "C";

    private static final String FM1 = "\u00FE";
    private static final String VM1 = "\u00FD";
    private static final String RECORD1 = "A" + FM1 + "B1" + VM1 + "B2" + FM1 + "C";

    @Test
    void fieldExtraction() {
        assertEquals("B", BasicFunctions.FIELD("A*B*C", "*", "2", "1"));
        // A count of 2 returns fields 2 and 3 joined again by their delimiter.
        assertEquals("B*C", BasicFunctions.FIELD("A*B*C", "*", "2", "2"));
        // Field 4 of a three-field text is null, not empty.
        assertNull(BasicFunctions.FIELD("A*B*C", "*", "4", "1"));
        // a numeric delimiter with no count is the substring form: start 2, length 3
        assertEquals("BCD", BasicFunctions.FIELD("ABCDEF", "2", "3", ""));
        assertEquals("BCD", BasicFunctions.SUBSTRINGS("ABCDEF", "2", "3"));
    }

    @Test
    void valueExtraction() {
        assertEquals("B2", BasicFunctions.extractValueJS(RECORD, 2, 2));
        // Value 0 of field 2 gives its first value, B1.
        assertEquals("B1", BasicFunctions.extractValueJS(RECORD, 2, 0));
        assertEquals("C", BasicFunctions.extractValueJS(RECORD, 3, 1));
        // A fourth field of a three-field record gives null.
        assertNull(BasicFunctions.extractValueJS(RECORD, 4, 1));
        // get takes field, value and a third position as strings; with 2, 2 and 0 it returns the
        // same B2 as extractValueJS.
        assertEquals("B2", BasicFunctions.get(RECORD, "2", "2", "0"));
        // Two FM marks mean three fields, while an empty record counts zero, not one.
        assertEquals("3", BasicFunctions.DCOUNT(RECORD, FM));
        assertEquals("0", BasicFunctions.DCOUNT("", FM));
        // COUNT gives the occurrences of the substring, here two.
        assertEquals("2", BasicFunctions.COUNT("ABAB", "AB"));
    }

    @Test
    void singleByteSeparators() {
        assertEquals("B2", BasicFunctionsSingle.extractValueJS(RECORD1, 2, 2));
        assertNull(BasicFunctionsSingle.extractValueJS(RECORD1, 4, 1));
        assertEquals("3", BasicFunctionsSingle.DCOUNT(RECORD1, FM1));
        assertEquals("B", BasicFunctionsSingle.FIELD("A*B*C", "*", "2", "1"));
        // a piece without the field keeps its place, and a delimiter of two characters is not cut
        assertEquals("B" + FM1 + FM1 + "E", BasicFunctionsSingle.FIELDS("A*B" + FM1 + "C" + FM1 + "D*E", "*", "2", "1"));
        // With ** as delimiter, fields 2 and 3 of A**B**C**D are B and C, rejoined by **.
        assertEquals("B**C", BasicFunctionsSingle.fGet("A**B**C**D", "**", "2", "2"));
    }

    @Test
    void conversions() {
        // MD2 scales by two decimals: ICONV turns 1.5 into 150, and OCONV below turns 150 back
        // into 1.50.
        assertEquals("150", BasicFunctions.ICONV("1.5", "MD2"));
        // CONVERT maps each A to X and each B to Y by position in the two lists, and leaves C as
        // it is.
        assertEquals("XXYYC", BasicFunctions.CONVERT("AB", "XY", "AABBC"));
        // 1 and 1.0 compare equal as numbers, giving 1 for true.
        assertEquals("1", BasicFunctions.op_equal("1", "1.0"));
        assertEquals("1.50", BasicFunctionsSingle.OCONV("150", "MD2"));
        assertEquals("150", BasicFunctionsSingle.ICONV("1.5", "MD2"));
        // day 19068 is 15 MAR 2020, 19343 is 15 DEC 2020
        assertEquals("1", BasicFunctionsSingle.OCONV("19068", "DQ"));
        assertEquals("4", BasicFunctionsSingle.OCONV("19343", "DQ"));
        // An empty conversion code returns the text unchanged in both variants.
        assertEquals("ABC", BasicFunctionsSingle.OCONV("ABC", ""));
        assertEquals("ABC", BasicFunctions.OCONV("ABC", ""));
        // 30 FEB 2020 is no real date, so ICONV with D returns null.
        assertNull(BasicFunctionsSingle.ICONV("30 FEB 2020", "D"));
        assertNull(BasicFunctions.ICONV("30 FEB 2020", "D"));
        // FMT of an empty value with L stays empty, with no padding.
        assertEquals("", BasicFunctionsSingle.FMT("", "L"));
        // R removes x from the right until nothing is left; D on spaces around a tab also ends
        // empty.
        assertEquals("", BasicFunctionsSingle.tafjtrim("xxx", "x", "R"));
        assertEquals("", BasicFunctionsSingle.tafjtrim(" \t ", " ", "D"));
    }

    @Test
    void comparisonsAndArithmetic() throws Exception {
        // A leading blank keeps " 1" from equalling "1" in both variants.
        assertEquals("0", BasicFunctionsSingle.op_equal(" 1", "1"));
        assertEquals("0", BasicFunctions.op_equal(" 1", "1"));
        // The quotient is cut at 34 significant digits.
        assertEquals("0.3333333333333333333333333333333333", BasicFunctions.op_div("1", "3"));
        // Division by zero returns 0 instead of throwing.
        assertEquals("0", BasicFunctionsSingle.op_div("1", "0"));
        // NE against an empty column gives 1, while 1.0 NE 1 gives 0, so the comparison is
        // numeric.
        assertEquals(1, BasicFunctionsSingle.existsCol("", -1, 0, "A", "NE"));
        assertEquals(0, BasicFunctionsSingle.existsCol("1.0", -1, 1, "1", "NE"));
        // The pattern 1A''1A, one letter, an empty literal and one letter, matches AB.
        assertEquals(1, BasicFunctionsSingle.MATCHES("AB", "1A''1A"));
    }

    @Test
    void marksAndDays() throws Exception {
        // only the marks move, not the letters of the text
        assertEquals("\u00F1" + FM, BasicFunctions.RAISE("\u00F1" + VM));
        assertEquals("\u00F9" + VM, BasicFunctions.LOWER("\u00F9" + FM));
        // Saves the JVM zone so the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        // a zone whose date is not that of UTC now
        TimeZone.setDefault(TimeZone.getTimeZone(LocalTime.now(ZoneOffset.UTC).getHour() < 12 ? "GMT-12:00" : "GMT+14:00"));
        try {
            // Days since 31 DEC 1967 in the JVM zone, so 1 JAN 1968 would be day 1.
            String today = String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(1967, 12, 31), LocalDate.now()));
            assertEquals(today, BasicFunctions.DATE());
            assertEquals(today, BasicFunctionsSingle.DATE());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void nuodbEntryPointsFillTheirClob() throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:h2:mem:")) {
            String[] value = new String[1];
            // The result comes back through a one-element array; value 0 of field 1 of ABC is the
            // whole text ABC.
            Functions.extractValueJC(con, "ABC".getBytes(), 1, 0, value);
            assertEquals("ABC", value[0]);
            int[] found = {-1};
            // found starts at -1 so the check sees that the call overwrote it; ABC EQ ABC writes
            // 0.
            Functions.j24existsColClob(con, "ABC".getBytes(), -1, 0, 0, 0, "ABC", "EQ", found);
            assertEquals(0, found[0]);
        }
    }
}
