/*
 * Implements BASIC-style string functions for stored procedures over multi-valued records, where
 * the characters FM, VM and SM split a string into fields, values and sub-values. get, fGet and
 * the extractValue methods navigate these records, while FIELDS, SUM, RAISE and LOWER walk or
 * shift the marks themselves and rely on the marks being consecutive code points. Numbers travel
 * as strings: toInt truncates loose input, and the addition and subtraction operators parse
 * BigDecimal at scale 13 and count unparsable operands as zero. ICONV, OCONV and DATE share one
 * day count, the local time divided into whole days plus 732, so changes to one must keep the
 * others consistent. FMT turns a mask into a template that processMask fills, and MATCHES and
 * MATCHFIELD compile regular expressions built by buildRegExpArray.
 */
package com.fendenor.dbi.storedfunctions;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Blob;
import java.sql.Clob;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicFunctions {

    /**
     * IM and RM share the highest mark and AM and FM the next one down, with VM, SM, TM and
     * COMP_SEP each one code point lower; RAISE, LOWER and rec_SUM move between levels by adding
     * or subtracting one, so these values must stay consecutive.
     */
    static final char IM  = 0xF8FF;
    static final char RM  = 0xF8FF;
    static final char AM  = 0xF8FE;
    static final char FM  = 0xF8FE;
    static final char VM  = 0xF8FD;
    static final char SM  = 0xF8FC;
    static final char TM  = 0xF8FB;
    static final char COMP_SEP = 0xF8FA;
    /**
     * Single-byte forms of FM and VM, equal to their low bytes, which extractValueJB searches for
     * in Blob content because Blob.position matches bytes rather than characters.
     */
    static final byte bFM  = (byte) 0xFE;
    static final byte bVM  = (byte) 0xFD;
    /**
     * One-character strings of the marks, returned as they are by FM(), VM() and SM().
     */
    static final String sFM = Character.toString(FM);
    static final String sVM = Character.toString(VM);
    static final String sSM = Character.toString(SM);
    /**
     * Sentinel for a level that get should not narrow: get gives an unrequested value or sub-value
     * position this index and skips that level's search.
     */
    private static final int NULL_INT = Integer.MIN_VALUE;
    /**
     * Characters that FIELDS and SUBSTRINGS treat as boundaries between parts, looked up by
     * isSysDelimiter.
     */
    static final char sysDelimiters[] = {};
    /**
     * Pattern fragments for DecimalFormat: OCONV and FMT combine ZERO_DOT or ZERO_AT_END with zero
     * digits for fixed decimals, THOUSANDS_SEP adds grouping and DOT_HASH allows an optional
     * fraction digit.
     */
    private static final String ZERO_DOT = "0.";
    private static final String ZERO = "0";
    private static final String HASH_SIGN = "#";
    private static final String THOUSANDS_SEP = "#,##0";
    private static final String ZERO_AT_END = "##0";
    private static final String DOT = ".";
    private static final String DOT_HASH = ".#";
    private static final String CR = "";
    private static final String DB = "";
    /**
     * FMT appends this for the C and D suffixes when the sign doesn't call for the credit or debit
     * text.
     */
    private static final String TWO_SPACES = "  ";
    /**
     * SimpleDateFormat letters: dd is a two-digit day, MM a numeric month, MMM a short month name
     * and MMMM a full one; ICONV builds parse patterns and OCONV output patterns from them.
     */
    private static final String dd = "dd";
    private static final String MM = "MM";
    private static final String MMM = "MMM";
    private static final String MMMM = "MMMM";
    private static final String DMY = "";
    private static final String MDY = "";
    private static final String YMD = "";
    private static final String DATE_MASK1 = "";
    private static final String DATE_MASK2 = "";
    /**
     * Wildcard written in MATCHES patterns; MATCHES rewrites each unquoted occurrence before the
     * pattern is translated.
     */
    private static final String DOTS3 = "...";
    private static final String ZEROX = "";
    private static final String CLAUSE1 = "";
    private static final String CLAUSE2 = ")|(";
    private static final String I = "";
    private static final String D = "";
    private static final String F = "";
    private static final String G = "";
    private static final String MCA = "";
    private static final String MCSLASHA = "";
    private static final String MCB = "";
    private static final String MCSLASHB = "";
    private static final String MCN = "";
    private static final String MCSLASHN = "";
    private static final String MCC = "";
    private static final String MCL = "";
    private static final String MCU = "";
    private static final String MCT = "";
    private static final String MCP = "";
    private static final String MCDX = "";
    private static final String MCXD = "";
    private static final String MT = "";
    private static final String MTDOT = "";
    private static final String MTH = "";
    private static final String MTS = "";
    private static final String MTHS = "";
    private static final String MD = "";
    private static final String MP = "";
    private static final String MX = "";
    /**
     * Charset name for the byte-level hexadecimal conversion in OCONV.
     */
    private static final String UTF8 = "UTF-8";
    private static final String kkmm = "";
    private static final String hhmma = "";
    private static final String HHmmss = "";
    private static final String hhmmssa = "";
    /**
     * Wildcard marker in existsCol text matching: a leading marker tests the end of a value, a
     * trailing one its start, and any other use is a containment test after all markers are
     * removed.
     */
    private static final String ampersand = "%";
    private static final String version = "";

    /**
     * Converts the string to an int, falling back to the truncated value of a
     * decimal number.
     * 
     * @param s
     *            - String to be converted
     * @return the int value, or 0 if the string is null or not numeric
     */
    private static int toInt(String s) {
        int result = 0;
        if (s == null) {
            return 0;
        }
        try {
            // Integer.parseInt handles plain integers; anything else, such as "12.9", "-3.7" or
            // "1e3", falls to Double.parseDouble and is truncated toward zero by intValue, giving
            // 12, -3 and 1000.
            result = Integer.parseInt(s);
        } catch (NumberFormatException e1) {
            try {
                result = Double.valueOf(Double.parseDouble(s)).intValue();
            } catch (NumberFormatException e) {
                result = 0;
            }
        }
        return result;
    }

    private static boolean isSysDelimiter(char c) {
        // Linear scan of sysDelimiters, called for every character by FIELDS and SUBSTRINGS.
        for (int i = 0; i < sysDelimiters.length; i++) {
            if (c == sysDelimiters[i])
                return true;
        }
        return false;
    }

    /**
     * Function to get the package version
     * 
     * @return the package version
     */
    public static String getVersion() {
        return version;
    }

    /**
     * Logical OR of two values given as strings.
     * 
     * @param first
     *            - 1st value (as string)
     * @param second
     *            - 2nd value (as string)
     * @return "1" if one of the values is 1, "0" otherwise, null if one of
     *         them is null
     */
    public static String OR(String first, String second) {
        String result = "0";
        if ((first == null) || (second == null)) {
            return null;
        }
        int firstValue = 0, secondValue = 0;
        // Both operands are parsed before the test, so a non-integer in either place ends in the
        // empty catch with result still "0", even when the other operand is 1; only the exact
        // integer 1 counts as true, so "2" OR "0" gives "0".
        try {
            firstValue = Integer.parseInt(first);
            secondValue = Integer.parseInt(second);
            if ((firstValue == 1 || secondValue == 1)) {
                result = "1";
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Logical AND of two values given as strings.
     * 
     * @param first
     *            - 1st value (as string)
     * @param second
     *            - 2nd value (as string)
     * @return "1" if both values are 1, "0" otherwise, null if one of them is
     *         null
     */
    public static String AND(String first, String second) {
        String result = "0";
        if ((first == null) || (second == null)) {
            return null;
        }
        int firstValue = 0, secondValue = 0;
        // A parse failure of either operand leaves result at "0", and values other than exactly 1,
        // such as 2 or -1, count as false.
        try {
            firstValue = Integer.parseInt(first);
            secondValue = Integer.parseInt(second);
            if (firstValue == 1 && secondValue == 1) {
                result = "1";
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Conditional expression (ternary operator)
     * 
     * @param condition
     *            - If != 0 returns thenValue
     * @param thenValue
     *            - return value
     * @param elseValue
     *            - else value
     * @return elseValue if first argument is not an integer or if it is 0,
     *         thenValue otherwise
     */
    public static String CASE(String condition, String thenValue,
            String elseValue) {
        int conditionValue = 0;
        try {
            // Any non-zero integer, negative ones included, selects thenValue; null, an empty
            // string or a decimal like "1.5" fails parseInt and selects elseValue through the
            // catch.
            conditionValue = Integer.parseInt(condition);
            if (conditionValue == 0) {
                return elseValue;
            } else {
                return thenValue;
            }
        } catch (Exception e) {
            return elseValue;
        }
    }

    /**
     * Alias of fGet method
     * 
     * @see #fGet(String, String, String, String) fGet
     * @param string
     *            - Initial string
     * @param separator
     *            - Separator
     * @param fieldNumber
     *            - Field number
     * @param count
     *            - Number of fields to return
     * @return Field(s) requested. Null if not found
     */
    public static String FIELD(String string, String separator,
            String fieldNumber, String count) {
        return fGet(string, separator, fieldNumber, count);
    }

    /**
     * Extracts one or more fields delimited by a separator string. If the
     * separator is numeric and the count is missing (or negative), the
     * separator is taken as a start position and the field number as a
     * length.
     * 
     * @param string
     *            - Initial string
     * @param separator
     *            - Separator string (or start position)
     * @param fieldNumber
     *            - Field number (or length)
     * @param count
     *            - Number of consecutive fields to return
     * @return The field(s), or null if not found
     */
    public static String fGet(String string, String separator,
            String fieldNumber, String count) {
        // Null or empty input gives null before the separator is inspected, so every later branch
        // can index into the string.
        if (string == null || string.length() == 0) {
            return null;
        }
        // A separator counts as numeric when it parses as an int; together with count this decides
        // whether the call is positional or a field search.
        boolean nonNumericSeparator = false;
        try {
            Integer.parseInt(separator);
        } catch (Exception e) {
            nonNumericSeparator = true;
        }
        // The positional branch is taken when count is null or empty, or when the separator is
        // numeric and count is negative; there the separator is a 1-based start and fieldNumber a
        // length, and a separator that isn't an integer makes the method return null.
        if ((!nonNumericSeparator && toInt(count) < 0) || count == null
                || count.length() == 0) {
            // positional substring
            if (fieldNumber != null && fieldNumber.length() != 0) {
                try {
                    // Worked example: fGet("ABCDEF", "2", "3", "") gives start 1 and returns
                    // "BCD"; a length running past the end returns the rest of the string, and a
                    // start below zero throws into the catch and yields null.
                    int start = Integer.parseInt(separator) - 1;
                    int length = Integer.parseInt(fieldNumber);
                    if (length + start > string.length()) {
                        return string.substring(start);
                    }
                    return string.substring(start, length + start);
                } catch (Exception e) {
                    return null;
                }
            }
            try {
                // Without a length the separator is read as a count of trailing characters: from =
                // length - separator, so fGet("ABCDEF", "2", "", "") returns "EF", and a count not
                // smaller than the length returns the whole string.
                int start = Integer.parseInt(separator) - 1;
                int from = string.length() - start - 1;
                if (from <= 0) {
                    return string;
                }
                return string.substring(from);
            } catch (Exception e) {
                return null;
            }
        }
        // From here fieldNumber is a 1-based field index made zero-based; a null separator can
        // only select the first field, which is the whole string.
        int field = toInt(fieldNumber) - 1;
        if (separator == null) {
            return (field == 0 ? string : null);
        }
        final char[] chars = string.toCharArray();
        final char[] sep = separator.toCharArray();
        int occurrences = toInt(count);
        int length = chars.length;
        if (chars.length == 0) {
            return null;
        }
        // A field number below 1 selects the first field and a count below 1 selects one field.
        if (field < 0) {
            field = 0;
        }
        if (occurrences <= 0) {
            occurrences = 1;
        }
        // An empty separator can't split anything, so only the first field exists.
        if (sep.length == 0) {
            return field == 0 ? string : null;
        }
        // Skip phase: counts complete separator matches until field reaches zero; when a partial
        // match fails, pos moves back by the matched length so the scan restarts one character
        // after where that partial match began.
        int matched = 0;
        int pos = 0;
        int sepLength = sep.length;
        boolean found = false;
        for (; pos < length && field > 0; pos++) {
            if (chars[pos] == sep[matched]) {
                if (++matched == sepLength) {
                    found = true;
                    field--;
                    matched = 0;
                }
            } else {
                pos -= matched;
                matched = 0;
            }
        }
        // field is zero only if enough separators were found or the first field was asked for;
        // otherwise the string has fewer fields and the method falls through to null. After the
        // skip loop pos is the first character of the requested field.
        if (field == 0) {
            int start;
            // For a multi-field request start moves back by sepLength - 1; with a one-character
            // separator both branches give the same start.
            if (found) {
                if (occurrences != 1) {
                    start = pos - sepLength + 1;
                } else {
                    start = pos;
                }
            } else {
                start = 0;
            }
            // Take phase: consumes count separators from the start of the field with the same
            // back-off on partial matches; when all are found pos sits just past the last one, so
            // end = pos - sepLength drops that separator, otherwise the selection runs to the end
            // of the string.
            for (; pos < length && occurrences > 0; pos++) {
                if (chars[pos] == sep[matched]) {
                    if (++matched == sepLength) {
                        occurrences--;
                        matched = 0;
                    }
                } else {
                    pos -= matched;
                    matched = 0;
                }
            }
            int end;
            // Worked example: fGet("A*B*C*D", "*", "2", "2") skips to pos 2, takes the separators
            // at 3 and 5, ends at 5 and returns "B*C"; with count "1" it returns "B".
            if (occurrences == 0) {
                end = pos - sepLength;
            } else {
                end = pos;
            }
            // An empty field, such as the second one of "A**B", gives end equal to start and
            // returns null rather than an empty string.
            if (end > start) {
                return string.substring(start, end);
            }
            return null;
        }
        return null;
    }

    /**
     * Raise BASIC function implementation
     * 
     * @param var
     *            - A string of AM, VM and SM separated values
     * @return A string with each delimiter raised by one level, or null if
     *         value is null
     */
    public static String RAISE(String var) {
        if (var == null) {
            return null;
        }
        char[] chars = var.toCharArray();
        int length = var.length();
        for (int pos = 0; pos < length; pos++) {
            // Every character from 0xF8EE to 0xF8FE moves up one code point, so SM becomes VM and
            // VM becomes FM; 0xF8FF is left as it is, and LOWER(RAISE(s)) returns s for any string
            // without 0xF8FF.
            if (chars[pos] >= 0xf8ee && chars[pos] <= 0xf8fe) {
                chars[pos] += 1;
            }
        }
        return new String(chars);
    }

    /**
     * Applies FIELD to each part of the string delimited by a system
     * delimiter.
     * 
     * @see #FIELD(String, String, String, String) FIELD
     * @param var
     *            - Initial string
     * @param separator
     *            - Separator
     * @param fieldNumber
     *            - Field number
     * @param count
     *            - Number of fields
     * @return The joined results, or null if var is null
     */
    public static String FIELDS(String var, String separator,
            String fieldNumber, String count) {
        if (var == null) {
            return null;
        }
        char[] chars = var.toCharArray();
        int length = var.length();
        // Parts between system delimiters are passed one by one to FIELD and the delimiters are
        // copied in between, so the mark structure of the input is kept in the output.
        CharArrayWriter writer = new CharArrayWriter(length / 2);
        int partStart = 0;
        // The loop runs one step past the end so the text after the last delimiter is handled as a
        // part; an empty part between two adjacent delimiters is not passed to FIELD.
        for (int i = 0; i <= length; i++) {
            if (i == length || isSysDelimiter(chars[i])) {
                try {
                    if (i > 0 && i > partStart) {
                        writer.write(FIELD(var.substring(partStart, i),
                                separator, fieldNumber, count));
                    }
                    if (i < length) {
                        writer.write(chars[i]);
                    }
                    partStart = i + 1;
                } catch (Exception e) {
                }
            }
        }
        return new String(writer.toCharArray());
    }

    /**
     * ICONV BASIC function
     * 
     * @param value
     *            - String to convert
     * @param conversion
     *            - Conversion code
     * @return Converted value or null if <code>value</code> null
     */
    public static String ICONV(String value, String conversion) {
        // Null and empty values give null; a null or empty conversion returns the value unchanged
        // at the end of the method.
        if (value == null) {
            return null;
        }
        int valueLength = value.length();
        if (valueLength == 0) {
            return null;
        }
        int convLength = conversion == null ? 0 : conversion.length();
        if (conversion != null && convLength != 0) {
            char[] conv = conversion.toCharArray();
            try {
                // Date input: a SimpleDateFormat pattern is built to mirror the layout of the
                // value, then parsed by getValidDate and turned into a day count.
                if (conv[0] == 'D') {
                    // build a date pattern matching the layout of the value
                    StringBuffer pattern = new StringBuffer();
                    char[] chars = value.toCharArray();
                    int len = valueLength;
                    // Month name first: the letters become MMM, the next character is kept as a
                    // separator, two characters are taken as dd, the following one as the second
                    // separator and each remaining leading digit adds a y; "JAN-05-2020" gives
                    // "MMM-dd-yyyy".
                    if (Character.isLetter(chars[0])) {
                        int pos = 0;
                        pattern.append(MMM);
                        while (pos < len - 1) {
                            pos++;
                            if (!Character.isLetter(chars[pos])) {
                                break;
                            }
                        }
                        pattern.append(chars[pos++]);
                        pattern.append(dd);
                        pos += 2;
                        pattern.append(chars[pos++]);
                        while (pos < len && Character.isDigit(chars[pos++])) {
                            pattern.append('y');
                        }
                    } else {
                        // hasLetter and allDigits classify the value: a letter anywhere means a
                        // month name after the day, and only a letter-free value is checked for
                        // being all digits.
                        boolean hasLetter = false;
                        boolean allDigits = true;
                        for (int pos = 0; pos < valueLength; pos++) {
                            if (Character.isLetter(chars[pos])) {
                                hasLetter = true;
                                allDigits = false;
                                break;
                            }
                        }
                        if (allDigits) {
                            for (int pos = 0; pos < valueLength; pos++) {
                                if (!Character.isDigit(chars[pos])) {
                                    allDigits = false;
                                    break;
                                }
                            }
                        }
                        // Day first with a month name: one d per leading digit, the separator, MMM
                        // for the letters, the next separator and one y per year digit; "05 JAN
                        // 2020" gives "dd MMM yyyy".
                        if (hasLetter) {
                            int pos = 0;
                            pattern = new StringBuffer().append('d');
                            while (pos < len - 1) {
                                pos++;
                                if (!Character.isDigit(chars[pos])) {
                                    break;
                                }
                                pattern.append('d');
                            }
                            pattern.append(chars[pos]);
                            while (pos < len - 1) {
                                pos++;
                                if (!Character.isLetter(chars[pos])) {
                                    break;
                                }
                            }
                            pattern.append(MMM);
                            pattern.append(chars[pos++]);
                            while (pos < len && Character.isDigit(chars[pos++])) {
                                pattern.append('y');
                            }
                        } else if (allDigits) {
                            // An all-digit value picks one of two fixed patterns depending on
                            // whether it is longer than six characters.
                            if (valueLength > 6) {
                                pattern = new StringBuffer("");
                            } else {
                                pattern = new StringBuffer("");
                            }
                        } else {
                            // Numeric date with separators: an E anywhere after the first
                            // conversion character selects day-month order, otherwise month-day;
                            // each of the first two parts is taken as two digits, so "05/01/2020"
                            // gives "dd/MM/yyyy" with E and "MM/dd/yyyy" without, and values
                            // shorter than six characters give null.
                            boolean european = false;
                            if (convLength > 1) {
                                for (int k = 1; k < convLength; k++) {
                                    if (conv[k] == 'E') {
                                        european = true;
                                        break;
                                    }
                                }
                            }
                            if (len < 6) {
                                return null;
                            }
                            if (european) {
                                int pos = 0;
                                pattern = new StringBuffer(dd);
                                pos += 2;
                                pattern.append(chars[pos++]);
                                pattern.append(MM);
                                pos += 2;
                                pattern.append(chars[pos++]);
                                while (pos < len && Character.isDigit(chars[pos++])) {
                                    pattern.append('y');
                                }
                            } else {
                                int pos = 0;
                                pattern = new StringBuffer(MM);
                                pos += 2;
                                pattern.append(chars[pos++]);
                                pattern.append(dd);
                                pos += 2;
                                pattern.append(chars[pos++]);
                                while (pos < len && Character.isDigit(chars[pos++])) {
                                    pattern.append('y');
                                }
                            }
                        }
                    }
                    try {
                        // The parsed instant plus the zone offset at that instant is local time;
                        // integer division by 86,400,000 ms gives whole days and 732 is added, so
                        // a local midnight one day later yields a count one higher. OCONV and DATE
                        // use the same count.
                        Date matchedDate = getValidDate(pattern.toString(), value);
                        Calendar c = Calendar.getInstance();
                        c.setTime(matchedDate);
                        long time = matchedDate.getTime();
                        long days = (time + TimeZone.getDefault().getOffset(time))
                                / 86400000L + 732L;
                        return new Long(days).toString();
                    } catch (ParseException e) {
                        return null;
                    }
                }
                // Time input: the first of ':' or '/' found after position 0 is the separator, ':'
                // by default, and up to three parts are weighted 3600, 60 and 1; "12:30:15" gives
                // 45015 and "12:30" gives 45000. A non-numeric part throws and ends in null.
                if (convLength > 1 && conv[0] == 'M' && conv[1] == 'T') {
                    // time to seconds
                    String time = value;
                    char[] separators = { ':', '/' };
                    String separator = ":";
                    for (int i = 0; i < separators.length; i++) {
                        char c = separators[i];
                        if (time.indexOf(c) > 0) {
                            separator = String.valueOf(c);
                            break;
                        }
                    }
                    StringTokenizer tokenizer = new StringTokenizer(time, separator);
                    int power = 2;
                    long seconds = 0L;
                    while (tokenizer.hasMoreTokens()) {
                        seconds = (long) (seconds + Integer.parseInt(tokenizer.nextToken())
                                * Math.pow(60.0, power--));
                        if (power < 0) {
                            break;
                        }
                    }
                    return new Long(seconds).toString();
                }
                // Scaled decimal input: the digits after the two code letters give the scale; the
                // value is rounded half up to that scale and the point moved right, so "12.345"
                // with scale 2 gives "1235". OCONV's scaled decimal branch reverses this.
                if (convLength > 1 && conv[0] == 'M' && conv[1] == 'D') {
                    int scale;
                    try {
                        int end = 3;
                        int length = conv.length;
                        for (; end < length && Character.isDigit(conv[end]); end++) {
                        }
                        scale = Integer.parseInt(new String(conv).substring(2, end));
                    } catch (Exception e) {
                        return value;
                    }
                    return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP)
                            .movePointRight(scale).toString();
                }
                // Any other conversion code gives null, and the outer catch turns any runtime
                // failure in these branches into null as well.
                return null;
            } catch (Exception e) {
                return null;
            }
        }
        return value;
    }

    private static Date getValidDate(String pattern, String value)
            throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // an impossible date, such as day 30 of February, is refused instead of rolled over
        format.setLenient(false);
        Date date = format.parse(value);
        // A value that parses but doesn't format back to the same text is still accepted when the
        // pattern has dd and the two characters at that index of the value form a number up to 31;
        // any other mismatch is refused with a ParseException.
        if (!value.equals(format.format(date))) {
            int dayIndex = pattern.indexOf(dd);
            if (dayIndex >= 0
                    && Integer.parseInt(value.substring(dayIndex, dayIndex + 2)) <= 31) {
                return date;
            }
            throw new ParseException("Invalid date : " + value, 0);
        }
        return date;
    }

    public static int existsColClob(Clob clob, int offset, String operand,
            String operator) throws Exception {
        // Reads the whole Clob as one string through the 1-based getSubString and delegates to
        // existsCol; a null Clob or any failure while reading or comparing gives 0.
        if (clob == null) {
            return 0;
        }
        try {
            int length;
            try {
                length = (int) clob.length();
            } catch (Exception e) {
                return 0;
            }
            return existsCol(clob.getSubString(1L, length), offset, operand, operator);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int existsColBlob(Blob blob, int offset, String operand,
            String operator) throws Exception {
        // Blob variant: the bytes are decoded with the platform default charset before existsCol
        // runs, and unlike the Clob variant any exception reaches the caller.
        if (blob == null) {
            return 0;
        }
        return existsCol(new String(blob.getBytes(1L, (int) blob.length())),
                offset, operand, operator);
    }

    /**
     * Checks whether a value or sub-value of a field satisfies a comparison.
     *
     * @param var
     *            - AV separated string of values to check
     * @param offset
     *            - Field to check, or -1 for the whole string
     * @param operand
     *            - Right operand
     * @param operator
     *            - Comparison operator
     * @return 1 if a match is found, 0 otherwise
     */
    public static int existsCol(final String var, final int offset,
            final String operand, final String operator) throws Exception {
        int result = 0;
        String values = var;
        // With an offset other than -1 only that field is searched, extracted by get with value
        // and sub-value 0, which returns the whole field, or an empty string for a missing field.
        if (offset != -1)
            values = get(values, Integer.toString(offset),
                    Integer.toString(0), Integer.toString(0));
        if (values != null && values.length() > 0) {
            String valueMark = new String(new char[] { VM });
            // Values are taken from field 1 of the searched text, and their number comes from
            // counting VM across the whole text with DCOUNT, where a trailing VM adds one more,
            // empty, value.
            int count = Integer.parseInt(DCOUNT(values, valueMark));
            for (int i = 0; i < count; i++) {
                String current = get(values, Integer.toString(1),
                        Integer.toString(i + 1), Integer.toString(0));
                String subValueMark = new String(new char[] { SM });
                int subCount = Integer.parseInt(DCOUNT(current, subValueMark));
                // DCOUNT returns 0 only for an empty string, so this block handles an empty value:
                // EQNULL matches at once and the other comparisons run against the empty text,
                // because the sub-value loop below has nothing to iterate.
                if (subCount == 0) {
                    if (operator.equals("EQNULL"))
                        return 1;
                    if (operator.equals("") && current.equals(""))
                        return 1;
                    if (operator.equals("") && current.compareTo(operand) < 0)
                        return 1;
                    if (operator.equals("") && current.compareTo(operand) <= 0)
                        return 1;
                }
                // Sub-values are compared one at a time and the first that satisfies the operator
                // returns 1, so the result says whether any sub-value matches, not whether all do.
                for (int j = 0; j < subCount; j++) {
                    String subValue = get(values, Integer.toString(1),
                            Integer.toString(i + 1), Integer.toString(j + 1));
                    if (operator.equals("")) {
                        // Wildcard matching: "%abc" tests the end of the sub-value, "abc%" its
                        // start, and any other operand, such as "%b%", is a containment test after
                        // every % is removed.
                        if (operand.startsWith(ampersand)
                                && !operand.endsWith(ampersand)) {
                            if (subValue.endsWith(operand.replace(ampersand, ""))) {
                                return 1;
                            }
                        } else if (!operand.startsWith(ampersand)
                                && operand.endsWith(ampersand)) {
                            if (subValue.startsWith(operand.replace(ampersand, ""))) {
                                return 1;
                            }
                        } else {
                            if (subValue.contains(operand.replace(ampersand, ""))) {
                                return 1;
                            }
                        }
                    } else {
                        // EQNULL and NENULL test for an empty or non-empty sub-value; the ordering
                        // comparisons use String.compareTo, so they are lexicographic and "10"
                        // sorts before "9".
                        if (operator.equals("") && operand.equals(subValue))
                            return 1;
                        if (operator.equals("EQNULL") && subValue.length() == 0)
                            return 1;
                        if (operator.equals("") && !operand.equals(subValue))
                            return 1;
                        if (operator.equals("NENULL") && subValue.length() > 0)
                            return 1;
                        if (operator.equals("") && subValue.compareTo(operand) > 0)
                            return 1;
                        if (operator.equals("") && subValue.compareTo(operand) < 0)
                            return 1;
                        if (operator.equals("") && subValue.compareTo(operand) >= 0)
                            return 1;
                        if (operator.equals("") && subValue.compareTo(operand) <= 0)
                            return 1;
                    }
                }
            }
        } else if (values != null && values.length() == 0) {
            // The searched text is empty, for example a field that doesn't exist: EQNULL matches
            // and NENULL gives 0 outright, while the remaining operators compare against the empty
            // string. A null text skips both branches and gives 0.
            if (operator.equals("")) {
                if (operand.startsWith(ampersand) && !operand.endsWith(ampersand)) {
                    if (values.endsWith(operand.replace(ampersand, ""))) {
                        return 1;
                    }
                } else if (!operand.startsWith(ampersand)
                        && operand.endsWith(ampersand)) {
                    if (values.startsWith(operand.replace(ampersand, ""))) {
                        return 1;
                    }
                } else if (values.contains(operand.replace(ampersand, ""))) {
                    return 1;
                }
            } else {
                if (operator.equals("") && operand.equals(values))
                    return 1;
                if (operator.equals("EQNULL"))
                    return 1;
                if (operator.equals("") && operand.length() > 1)
                    return 1;
                if (operator.equals("NENULL"))
                    return 0;
                if (operator.equals("") && values.compareTo(operand) > 0)
                    return 1;
                if (operator.equals("") && values.compareTo(operand) < 0)
                    return 1;
                if (operator.equals("") && values.compareTo(operand) >= 0)
                    return 1;
                if (operator.equals("") && values.compareTo(operand) <= 0)
                    return 1;
            }
        }
        return result;
    }

    public static String extractValueJB(final Blob var, int fieldNumber,
            int valueNumber) throws Exception {
        // Positions here follow the JDBC 1-based convention, and Blob.position returns -1 when the
        // pattern isn't found, which ends the search loops.
        if (var == null) {
            return null;
        }
        // A value number of 0 is read as the first value, so a field is narrowed to its first
        // value unless valueNumber is negative, which returns the whole field; fieldNumber below 1
        // gives null.
        if (valueNumber == 0) {
            valueNumber = 1;
        }
        if (--fieldNumber < 0) {
            return null;
        }
        int length = 0;
        try {
            length = (int) var.length();
        } catch (Exception e) {
            return null;
        }
        byte[] fieldMark = { bFM };
        long position = var.position(fieldMark, 1L);
        long start = 1L;
        // Each field mark found moves start just past it until fieldNumber - 1 marks have been
        // skipped; fewer marks than that means the field doesn't exist and null is returned.
        while (position > 0L && fieldNumber > 0) {
            fieldNumber--;
            start = position + 1L;
            position = var.position(fieldMark, position + 1L);
        }
        if (fieldNumber > 0) {
            return null;
        }
        // The field ends at the next field mark, or at length + 1 when it is the last field, so
        // end - start is the byte count in both cases.
        long end = var.position(fieldMark, start);
        if (end <= 0L) {
            end = length + 1;
        }
        if (valueNumber > 0) {
            byte[] valueMark = { bVM };
            valueNumber--;
            long valuePosition = var.position(valueMark, start);
            // A value mark found beyond the end of the field belongs to a later field and is
            // treated as not found.
            if (valuePosition > end) {
                valuePosition = 0L;
            }
            while (valuePosition > 0L && valueNumber > 0) {
                valueNumber--;
                start = valuePosition + 1L;
                valuePosition = var.position(valueMark, valuePosition + 1L);
                if (valuePosition > end) {
                    valuePosition = 0L;
                }
            }
            if (valueNumber > 0) {
                return null;
            }
            long valueEnd = var.position(valueMark, start);
            if (valueEnd > end || valueEnd <= 0L) {
                valueEnd = end;
            }
            end = valueEnd;
        }
        // Worked example: for bytes A, FM, B, VM, C, FM, D, field 2 value 2 gives start 5 and end
        // 6 and returns "C". The bytes are decoded with the platform default charset, and an empty
        // element gives null.
        String result = new String(var.getBytes(start, (int) (end - start)));
        if (result.length() == 0) {
            result = null;
        }
        return result;
    }

    public static String extractValueJC(final Clob var,
            final int fieldNumber, final int valueNumber) throws Exception {
        // Copies the Clob text into a string and applies extractValueJS, so Clob and String
        // records give the same results.
        return extractValueJS(var.getSubString(1, (int) var.length()),
                fieldNumber, valueNumber);
    }

    /**
     * Extracts the value of a given field from an XML formatted record
     *
     * @param var
     *            - xml formatted string
     * @param fieldNumber
     *            - field number
     * @param valueNumber
     *            - value number (0 for the whole field)
     * @return Found value. null if not found
     */
    public static String extractValueXML(final String var,
            final int fieldNumber, final int valueNumber) {
        String result = null;
        try {
            // The field element is found by a text search built from fieldNumber, so the first
            // occurrence of that text decides, and the record from there on is searched for the
            // value.
            int start = var.indexOf("" + fieldNumber);
            if (start != -1) {
                String rest = var.substring(start, var.length());
                if (valueNumber != 0) {
                    do {
                        int valueStart = rest.indexOf("");
                        if (valueStart == -1) {
                            return result;
                        }
                        String valuePart = rest.substring(valueStart + 3, rest.length());
                        // The value number is the text after the value marker up to the next
                        // double quote; when it equals valueNumber the content between the next
                        // '>' and the closing marker is returned. A non-numeric number throws, and
                        // the catch below leaves the result null.
                        if (Integer.parseInt(valuePart.substring(0,
                                valuePart.indexOf('"'))) == valueNumber) {
                            int contentStart = valuePart.indexOf(">");
                            int contentEnd = valuePart.indexOf("");
                            if (contentEnd != -1) {
                                result = valuePart.substring(contentStart + 1, contentEnd);
                            }
                            return result;
                        }
                        // When the number doesn't match, the search continues from the next
                        // occurrence of the field text; running out of either marker returns null.
                        int next = valuePart.indexOf("" + fieldNumber);
                        if (next == -1) {
                            return result;
                        }
                        rest = valuePart.substring(next, valuePart.length());
                    } while (rest.length() > 0);
                    return result;
                }
                // A valueNumber of 0 returns the content of the field element itself, from the
                // first '>' after its start.
                int contentStart = rest.indexOf(">");
                int contentEnd = rest.indexOf("");
                if (contentEnd != -1) {
                    result = rest.substring(contentStart + 1, contentEnd);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Extracts a field (and value) from an FM/VM separated string.
     *
     * @param var
     *            - FM/VM separated string
     * @param fieldNumber
     *            - field number, starting from 1
     * @param valueNumber
     *            - value number (0 means the first value)
     * @return Found value, or null if not found or empty
     */
    public static String extractValueJS(final String var, int fieldNumber,
            int valueNumber) {
        if (var == null) {
            return null;
        }
        // Same rules as extractValueJB on characters instead of bytes: value 0 means the first
        // value, a negative value returns the whole field, and fieldNumber below 1 gives null.
        if (valueNumber == 0) {
            valueNumber = 1;
        }
        if (--fieldNumber < 0) {
            return null;
        }
        int length = 0;
        try {
            length = var.length();
        } catch (Exception e) {
            return null;
        }

        char[] chars = var.toCharArray();
        int pos = 0;
        // Skips fieldNumber - 1 field marks; if the string runs out first, the field doesn't exist
        // and null is returned.
        while (pos < length && fieldNumber > 0) {
            if (chars[pos++] == FM) {
                fieldNumber--;
            }
        }

        if (fieldNumber > 0) {
            return null;
        }
        int start = pos;
        int end = length;
        // The field ends at the next FM or the end of the string; the value search below stays
        // inside that range so marks of later fields are ignored.
        while (pos < length) {
            if (chars[pos++] == FM) {
                fieldNumber--;
                end = pos - 1;
                break;
            }
        }
        if (valueNumber > 0) {
            valueNumber--;
            int valuePos = start;
            while (valuePos < end && valueNumber > 0) {
                if (chars[valuePos++] == VM) {
                    valueNumber--;
                }
            }
            if (valueNumber > 0) {
                return null;
            }
            start = valuePos;
            while (valuePos < end) {
                if (chars[valuePos++] == VM) {
                    valueNumber--;
                    end = valuePos - 1;
                    break;
                }
            }
        }

        // Worked example: for "A" FM "B" VM "C" FM "D", field 2 value 2 returns "C", field 2 value
        // 1 returns "B" and field 4 returns null. An empty element also gives null, unlike get,
        // which returns an empty string.
        String result = new String(chars, start, end - start);
        if (result.length() == 0) {
            result = null;
        }
        return result;
    }

    /**
     * Extracts a field, value or sub-value from an FM/VM/SM separated string.
     *
     * @param var
     *            - Initial string
     * @param fieldNumber
     *            - Field number
     * @param valueNumber
     *            - Value number
     * @param subValueNumber
     *            - Sub-value number
     * @return Extracted value or null
     */
    public static String get(String var, String fieldNumber,
            String valueNumber, String subValueNumber) {
        if (var == null) {
            return null;
        }
        char[] chars = var.toCharArray();
        // Positions are parsed with toInt, so a missing or non-numeric position counts as 0; any
        // negative position other than NULL_INT gives null.
        int field = toInt(fieldNumber);
        int value = toInt(valueNumber);
        int subValue = toInt(subValueNumber);
        if (field < 0 && field != NULL_INT) {
            return null;
        }
        if (value < 0 && value != NULL_INT) {
            return null;
        }
        if (subValue < 0 && subValue != NULL_INT) {
            return null;
        }

        double fieldLevel = field;
        double valueLevel = 0;
        double subValueLevel = 0;
        if (value != NULL_INT) {
            valueLevel = value;
        }
        if (subValue != NULL_INT) {
            subValueLevel = subValue;
        }
        // a missing outer position resets the inner positions
        if (fieldLevel <= 0 && valueLevel > 0) {
            // Example: get(s, "0", "2", "1") drops the value and sub-value and, with field 0,
            // returns an empty string; get(s, "2", "0", "3") returns the whole of field 2.
            value = 0;
            if (subValue != NULL_INT) {
                subValue = 0;
            }
            valueLevel = 0;
            subValueLevel = 0;
        }
        if (valueLevel <= 0 && subValueLevel > 0) {
            subValue = 0;
            subValueLevel = 0;
        }
        if (subValueLevel < 0 && valueLevel == 0) {
            subValueLevel = 0;
            subValue = 0;
        }
        if (fieldLevel < 0 || valueLevel < 0 || subValueLevel < 0) {
            return null;
        }

        int fieldIndex = field;
        // A level of 0 means the whole element above it, so that level's index becomes NULL_INT
        // and its search is skipped; the other indexes are made zero-based, and a field of 0
        // becomes -1, which selects nothing.
        int valueIndex = valueLevel > 0 ? value : NULL_INT;
        int subValueIndex = subValueLevel > 0 ? subValue : NULL_INT;
        int start = 0;
        int end = chars.length;
        if (fieldIndex != NULL_INT && fieldIndex != -1) {
            fieldIndex--;
        }
        if (valueIndex != NULL_INT && valueIndex != -1) {
            valueIndex--;
        }
        if (subValueIndex != NULL_INT && subValueIndex != -1) {
            subValueIndex--;
        }

        // each level narrows [start, end) to the element between its marks
        boolean found = true;
        if (fieldIndex == -1) {
            start = end;
            found = false;
        }
        // The first loop counts field marks up to the wanted one and stops on it with skip 1, and
        // the second runs to the next mark; with too few marks pos reaches end with skip 0, start
        // equals end and the result is empty. The value and sub-value levels repeat this inside
        // the narrowed range.
        if (found) {
            int pos = start;
            int skip = 0;
            for (; pos < end && fieldIndex > 0; pos++) {
                if (chars[pos] == FM && --fieldIndex == 0) {
                    skip = 1;
                    break;
                }
            }
            int markPos = pos;
            if (markPos < end) {
                pos += skip;
            }
            for (; pos < end; pos++) {
                if (chars[pos] == FM) {
                    break;
                }
            }
            start = markPos + skip;
            end = pos;
            // An empty field stops the descent, so asking for a value or sub-value of an empty
            // field also returns an empty string.
            found = start < end;
        }

        if (found) {
            if (valueIndex != NULL_INT) {
                boolean valueFound = true;
                if (valueIndex == -1) {
                    start = end;
                    valueFound = false;
                }
                if (valueFound) {
                    int pos = start;
                    int skip = 0;
                    for (; pos < end && valueIndex > 0; pos++) {
                        if (chars[pos] == VM && --valueIndex == 0) {
                            skip = 1;
                            break;
                        }
                    }
                    int markPos = pos;
                    if (markPos < end) {
                        pos += skip;
                    }
                    for (; pos < end; pos++) {
                        if (chars[pos] == VM) {
                            break;
                        }
                    }
                    start = markPos + skip;
                    end = pos;
                    valueFound = start < end;
                }
                // Sub-values are only searched inside a value that was found and is non-empty.
                if (valueFound && subValueIndex != NULL_INT) {
                    boolean subValueFound = true;
                    if (subValueIndex == -1) {
                        start = end;
                        subValueFound = false;
                    }
                    if (subValueFound) {
                        int pos = start;
                        int skip = 0;
                        for (; pos < end && subValueIndex > 0; pos++) {
                            if (chars[pos] == SM && --subValueIndex == 0) {
                                skip = 1;
                                break;
                            }
                        }
                        int markPos = pos;
                        if (markPos < end) {
                            pos += skip;
                        }
                        for (; pos < end; pos++) {
                            if (chars[pos] == SM) {
                                break;
                            }
                        }
                        start = markPos + skip;
                        end = pos;
                    }
                }
            } else if (subValueIndex != NULL_INT) {
                boolean subValueFound = true;
                if (subValueIndex == -1) {
                    start = end;
                    subValueFound = false;
                }
                if (subValueFound) {
                    int pos = start;
                    int skip = 0;
                    for (; pos < end && subValueIndex > 0; pos++) {
                        if (chars[pos] == SM && --subValueIndex == 0) {
                            skip = 1;
                            break;
                        }
                    }
                    int markPos = pos;
                    if (markPos < end) {
                        pos += skip;
                    }
                    for (; pos < end; pos++) {
                        if (chars[pos] == SM) {
                            break;
                        }
                    }
                    start = markPos + skip;
                    end = pos;
                }
            }
        }
        if (end > chars.length) {
            end = chars.length;
        }
        // Worked example: for "A" FM "B" VM "C" SM "D" FM "E", positions 2, 2, 2 return "D",
        // positions 2, 2, 0 return "C" SM "D" and positions 9, 0, 0 return an empty string. get
        // returns null only for a null record or a negative position.
        return var.substring(start, end);
    }

    /**
     * Counts the delimited elements of a string
     *
     * @param var
     *            - The raw string
     * @param delimiter
     *            - Delimiter (only the first char is considered)
     * @return Number of the found delimiters +1, 0 for an empty string
     */
    public static String DCOUNT(String var, String delimiter) {
        // Counts marks plus one, so "A" VM "B" VM gives 3 because the trailing mark ends an empty
        // element; only the first character of delimiter is used, and an empty string gives 0.
        if (var.length() == 0 || delimiter.length() == 0) {
            return "0";
        }
        char[] chars = var.toCharArray();
        int count = 1;
        int length = chars.length;
        char delim = delimiter.charAt(0);
        for (int i = 0; i < length; i++) {
            if (chars[i] == delim) {
                count++;
            }
        }
        return Integer.toString(count);
    }

    /**
     * COUNT the number of occurrences of a string in a given (initial) string.
     *
     * @param var
     *            - Initial string
     * @param search
     *            - counted string
     * @return Occurrences count
     */
    public static String COUNT(String var, String search) {
        char[] chars = var.toCharArray();
        char[] searchChars = (char[]) null;
        searchChars = search.toCharArray();
        int length = chars.length;
        int searchLength = searchChars.length;
        // Empty text gives 0 and an empty search string gives the text length. Matches don't
        // overlap: after a full match the search goes on from the next character, so COUNT("AAAA",
        // "AA") is 2.
        if (length == 0) {
            return "0";
        }
        if (searchLength == 0) {
            return Integer.toString(length);
        }
        int matched = 0;
        int count = 0;
        int target = searchLength;
        for (int i = 0; i < length; i++) {
            if (chars[i] == searchChars[matched]) {
                matched++;
                if (matched == target) {
                    matched = 0;
                    count++;
                }
                continue;
            }
            // After a failed partial match the index moves back by the matched length, so the scan
            // resumes one character after where that match started; in "AAB" with "AB" the second
            // A is tried again and the match is found.
            i -= matched;
            matched = 0;
        }
        return Integer.toString(count);
    }

    /**
     * Lowers the delimiters of the string by one level.
     *
     * @param var
     *            - Initial AV separated string
     * @return The string with each delimiter lowered by one level, or null if
     *         value is null
     */
    public static String LOWER(String var) {
        if (var == null) {
            return null;
        }
        char[] chars = var.toCharArray();
        int length = var.length();
        for (int pos = 0; pos < length; pos++) {
            // Characters from 0xF8EF to 0xF8FF move down one code point, so FM becomes VM, VM
            // becomes SM and the highest mark becomes FM; RAISE(LOWER(s)) returns s for any string
            // without 0xF8EE.
            if (chars[pos] >= 0xf8ef && chars[pos] <= 0x0f8ff) {
                chars[pos] -= 1;
            }
        }
        return new String(chars);
    }

    /**
     * Returns the part of the string matched by the given element of a
     * pattern.
     *
     * @param string
     *            - Initial string
     * @param pattern
     *            - Pattern string
     * @param element
     *            - Number of the pattern element to return
     * @return The matched part, or null
     */
    public static String MATCHFIELD(String string, String pattern,
            String element) {
        // A non-positive element number or an empty string gives null before the pattern is
        // compiled.
        int elementNumber = toInt(element);
        if (elementNumber <= 0) {
            return null;
        }
        if ((string == null) || string.length() == 0) {
            return null;
        }
        String[] expressions = buildRegExpArray(pattern);
        if (expressions.length == 0) {
            return null;
        }
        Vector alternatives = new Vector();
        StringBuffer current = new StringBuffer();
        int i;
        // Each pattern element becomes one capturing group, so group n holds what element n
        // matched; a null entry, produced for a VM in the pattern, closes the current alternative
        // and starts a new one.
        for (i = 0; i < expressions.length; i++) {
            if (expressions[i] != null) {
                current.append("(" + expressions[i] + ")");
            } else {
                alternatives.add(current.toString());
                current = new StringBuffer();
            }
        }
        alternatives.add(current.toString());
        // Alternatives are tried in order and the first that matches the whole string decides; for
        // example "123-AB" with pattern 3N'-'2A compiles to (\p{Digit}{3})(\-)(\p{Alpha}{2}), and
        // element 3 returns "AB".
        for (i = 0; i < alternatives.size(); i++) {
            Pattern p = Pattern.compile((String) alternatives.get(i));
            Matcher m = p.matcher(string);
            if (m.matches()) {
                m.reset();
                while (m.find()) {
                    // If the matching alternative has fewer groups than the element number, the
                    // next find is tried, and the method can end with null.
                    if (m.groupCount() >= elementNumber) {
                        return m.group(elementNumber);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Escapes regular expression special characters as '.' (dot), '\' etc
     *
     * @param expression
     * @return escaped expression
     */
    private static String replaceSpecialChars(String expression) {
        String escaped = null;
        // Backslashes are doubled first so the backslashes added by the later steps are not
        // escaped again; each later step prefixes one more character with a backslash.
        escaped = replaceAll(expression, "\\", "\\\\");
        escaped = replaceAll(escaped, ".", "\\.");
        escaped = replaceAll(escaped, "+", "\\+");
        escaped = replaceAll(escaped, "-", "\\-");
        escaped = replaceAll(escaped, "*", "\\*");
        escaped = replaceAll(escaped, "$", "\\$");
        escaped = replaceAll(escaped, "^", "\\^");
        escaped = replaceAll(escaped, "(", "\\(");
        escaped = replaceAll(escaped, ")", "\\)");
        escaped = replaceAll(escaped, "[", "\\[");
        escaped = replaceAll(escaped, "{", "\\{");
        return escaped;
    }

    /**
     * Replaces all occurrences of a string
     *
     * @param text
     *            - Initial string
     * @param search
     *            - String searching for
     * @param replacement
     *            - String to be replaced with
     * @return Replaced string or null if <code>text</code> is empty
     */
    public static String replaceAll(final String text, final String search,
            final String replacement) {
        // Replaces every occurrence, since a maximum of 0 means no limit and an offset of 0 starts
        // with the first match.
        return replaceAll(text, search, replacement, 0, 0);
    }

    /**
     * Partial replace
     *
     * @param text
     *            - Initial string
     * @param search
     *            - String searching for
     * @param replacement
     *            - String to be replaced with
     * @param maxReplaces
     *            - Maximum number of replacements (less than 1 means all)
     * @param offsetReplaces
     *            - Occurrence from which the replacing begins
     * @return Replaced string or null if <code>text</code> is empty
     */
    public static String replaceAll(final String text, final String search,
            final String replacement, int maxReplaces, int offsetReplaces) {
        char[] textChars = text.toCharArray();

        // Empty text returns null, and an empty search string returns the text unchanged.
        if (textChars.length == 0) {
            return null;
        }
        if (search.length() == 0) {
            return text;
        }

        CharArrayWriter writer = new CharArrayWriter();
        char[] searchChars = search.toCharArray();
        char[] replacementChars = replacement.toCharArray();
        int i = 0, matched = 0;
        int searchLength = searchChars.length;
        int textLength = textChars.length;
        int copied = 0;
        if (maxReplaces < 1) {
            maxReplaces = Integer.MAX_VALUE;
        }
        // copied marks how much of the text is already written; each replacement first writes the
        // text between copied and the match, then the replacement. Matches are found left to right
        // without overlap, with the same back-off after a partial match as COUNT.
        for (; maxReplaces > 0 && i < textLength; i++) {
            if (textChars[i] == searchChars[matched]) {
                if (++matched == searchLength) { // found one match
                    // offsetReplaces is decremented per match, so with an offset of n the first n
                    // - 1 matches are left alone; replaceAll("a.b.c", ".", "-", 1, 2) skips the
                    // first dot, replaces the second and stops, giving "a.b-c".
                    if (--offsetReplaces < 1) {
                        writer.write(textChars, copied, i + 1 - searchLength - copied);
                        writer.write(replacementChars, 0, replacementChars.length);
                        maxReplaces--;
                        copied = i + 1;
                    }
                    matched = 0;
                }
            } else {
                i -= matched;
                matched = 0;
            }
        }
        // append the rest after the last replacement
        if (textLength > copied) {
            writer.write(textChars, copied, textLength - copied);
        }
        return writer.toString();
    }

    /**
     * OCONV BASIC function implementation
     *
     * @param buffer
     *            - Initial string
     * @param conversion
     *            - Conversion code
     * @return Converted value
     */
    public static String OCONV(String buffer, String conversion) {
        // Null or empty buffers give null and a null or empty conversion returns the buffer
        // unchanged at the end; otherwise the first branch whose test accepts the conversion
        // produces the result.
        if (buffer == null) {
            return null;
        }
        int bufferLength = buffer.length();
        if (buffer.length() == 0) {
            return null;
        }
        if (conversion != null && conversion.length() != 0) {
            String dateFormat = null;
            if (conversion.endsWith("")) {
                return ICONV(buffer, conversion.substring(0, conversion.length() - 1));
            }
            if (conversion.startsWith("")) {
                // day number to date
                TimeZone zone = TimeZone.getDefault();
                int rawOffset = zone.getRawOffset();
                // Inverse of ICONV's count: subtracting 732 and multiplying by 86,400,000 gives
                // milliseconds, then the raw zone offset and the daylight saving part at that
                // instant are removed, so the result is local midnight of the day. A non-numeric
                // buffer throws NumberFormatException to the caller.
                long millis = (new Long(buffer) - 732L) * 86400000L - rawOffset;
                long localMillis = millis - (zone.getOffset(millis) - rawOffset);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(localMillis);
                String order = "";
                String monthPattern = MMM;
                int yearDigits = 4;
                char separator = ' ';
                int i = 1;
                // The characters after the code letter are read in order: an optional digit for
                // the year length, 4 by default, then a separator unless the character is E, D, M,
                // J, Q, W or Y; a separator switches the month to numeric MM, otherwise months are
                // written as MMM names with a space.
                if (conversion.length() > i) {
                    if (Character.isDigit(conversion.charAt(1))) {
                        yearDigits = Integer.parseInt(conversion.charAt(1) + "");
                        i++;
                    }
                    if (conversion.length() > i) {
                        separator = conversion.charAt(i);
                        if (separator != 'E' && separator != 'D' && separator != 'M'
                                && separator != 'J' && separator != 'Q'
                                && separator != 'W' && separator != 'Y') {
                            i++;
                            order = "";
                            monthPattern = MM;
                        } else {
                            separator = ' ';
                            monthPattern = MMM;
                        }
                    }
                    char code = i < conversion.length() ? conversion.charAt(i)
                            : conversion.charAt(conversion.length() - 1);
                    // code is the character after those options, or the last character of the
                    // conversion; D, J, M, Q and W return a number, or for W followed by A a day
                    // name, straight from the Calendar, while E, Y and M followed by A only adjust
                    // the format built below.
                    switch (code) {
                    case 'D':
                        return Integer.toString(c.get(Calendar.DAY_OF_MONTH));
                    case 'E':
                        order = "";
                        if (separator != ' ') {
                            monthPattern = MM;
                        }
                        break;
                    case 'J':
                        return Integer.toString(c.get(Calendar.DAY_OF_YEAR));
                    case 'M':
                        if (conversion.length() > 2 && conversion.charAt(2) == 'A') {
                            dateFormat = MMMM;
                            break;
                        }
                        // Calendar months run from 0, so one is added; Q divides the zero-based
                        // month by three, giving 2 for May.
                        return Integer.toString(c.get(Calendar.MONTH) + 1);
                    case 'Q':
                        return Integer.toString(c.get(Calendar.MONTH) / 3 + 1);
                    case 'W':
                        // DAY_OF_WEEK counts Sunday as 1, so subtracting one and mapping 0 to 7
                        // gives Monday 1 through Sunday 7, which also indexes dayNames.
                        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
                        if (dayOfWeek == 0) {
                            dayOfWeek = 7;
                        }
                        if (conversion.length() > 2 && conversion.charAt(2) == 'A') {
                            String[] dayNames = { "MONDAY", "TUESDAY",
                                    "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY",
                                    "SUNDAY" };
                            return dayNames[dayOfWeek - 1];
                        }
                        return Integer.toString(dayOfWeek);
                    case 'Y':
                        if (conversion.length() > 2
                                && Character.isDigit(conversion.charAt(2))) {
                            yearDigits = Integer.parseInt(conversion.charAt(2) + "");
                        }
                        // strDup('y', n) gives the year field of the chosen width, for example
                        // "yy" for a two-digit year.
                        dateFormat = strDup('y', yearDigits);
                        if (conversion.endsWith("")) {
                            dateFormat = null;
                            order = "";
                            monthPattern = MM;
                        }
                        break;
                    default:
                        break;
                    }
                }
                // Without a format from the code letter, day, month and year are joined with the
                // separator in the order set above.
                if (dateFormat == null) {
                    String years = strDup('y', yearDigits);
                    if (order.equals("")) {
                        dateFormat = dd + separator + monthPattern + separator + years;
                    } else if (order.equals("")) {
                        dateFormat = monthPattern + separator + dd + separator + years;
                    } else if (order.equals("")) {
                        dateFormat = years + separator + monthPattern + separator + dd;
                    }
                }
                // The result is upper-cased, so month names come out in capitals; the names follow
                // the default locale.
                return new SimpleDateFormat(dateFormat).format(
                        new Date(localMillis)).toUpperCase();
            }
            if (conversion.startsWith("")) {
                return buffer;
            }
            // letters only
            if (conversion.equals("")) {
                char[] chars = buffer.toCharArray();
                CharArrayWriter writer = new CharArrayWriter(bufferLength);
                for (int i = 0; i < bufferLength; i++) {
                    // Character.isLetter and Character.isDigit in these filters are Unicode-aware,
                    // so accented letters count as letters.
                    if (Character.isLetter(chars[i])) {
                        writer.write(chars[i]);
                    }
                }
                return new String(writer.toCharArray());
            }
            // everything but letters
            if (conversion.equals("")) {
                char[] chars = buffer.toCharArray();
                CharArrayWriter writer = new CharArrayWriter(bufferLength);
                for (int i = 0; i < bufferLength; i++) {
                    if (!Character.isLetter(chars[i])) {
                        writer.write(chars[i]);
                    }
                }
                return new String(writer.toCharArray());
            }
            // digits only
            if (conversion.equals("")) {
                char[] chars = buffer.toCharArray();
                CharArrayWriter writer = new CharArrayWriter(bufferLength);
                for (int i = 0; i < bufferLength; i++) {
                    if (Character.isDigit(chars[i])) {
                        writer.write(chars[i]);
                    }
                }
                return new String(writer.toCharArray());
            }
            // everything but digits
            if (conversion.equals("")) {
                char[] chars = buffer.toCharArray();
                CharArrayWriter writer = new CharArrayWriter(bufferLength);
                for (int i = 0; i < bufferLength; i++) {
                    if (!Character.isDigit(chars[i])) {
                        writer.write(chars[i]);
                    }
                }
                return new String(writer.toCharArray());
            }
            // letters and digits only
            if (conversion.equals("")) {
                char[] chars = buffer.toCharArray();
                CharArrayWriter writer = new CharArrayWriter(bufferLength);
                for (int i = 0; i < bufferLength; i++) {
                    if (Character.isDigit(chars[i]) || Character.isLetter(chars[i])) {
                        writer.write(chars[i]);
                    }
                }
                return new String(writer.toCharArray());
            }
            // everything but letters and digits
            if (conversion.equals("")) {
                char[] chars = buffer.toCharArray();
                CharArrayWriter writer = new CharArrayWriter(bufferLength);
                for (int i = 0; i < bufferLength; i++) {
                    if (!Character.isDigit(chars[i]) && !Character.isLetter(chars[i])) {
                        writer.write(chars[i]);
                    }
                }
                return new String(writer.toCharArray());
            }
            // replace: ;search;replacement
            if (conversion.startsWith("")) {
                // The text after the first semicolon up to the second is the search string and the
                // rest the replacement; a missing second semicolon, or a first one at position 0,
                // returns the buffer unchanged.
                int first = conversion.indexOf(';');
                if (first > 0) {
                    int second = conversion.indexOf(';', first + 1);
                    if (second > 0) {
                        return replaceAll(buffer, conversion.substring(first + 1, second),
                                conversion.substring(second + 1));
                    }
                }
                return buffer;
            }
            // LOWER
            if (conversion.startsWith("")) {
                return buffer.toLowerCase();
            }
            // UPPER
            if (conversion.startsWith("")) {
                return buffer.toUpperCase();
            }
            if (conversion.startsWith("")) {
                return buffer;
            }
            if (conversion.startsWith("")) {
                return buffer;
            }
            // decimal to hexadecimal
            if (conversion.startsWith("")) {
                // The buffer goes through toInt, so "255.9" gives "FF"; negative numbers come out
                // in 32-bit two's complement, -1 giving "FFFFFFFF".
                return new String(Integer.toHexString(toInt(buffer)).toUpperCase());
            }
            // hexadecimal to decimal
            if (conversion.startsWith("")) {
                // A buffer that isn't valid base 16 throws NumberFormatException to the caller.
                return Integer.toString(Integer.parseInt(buffer, 16));
            }
            if (!conversion.equals("") && !conversion.equals("")) {
                if (conversion.equals("")) {
                    // The buffer is seconds since midnight: hours are t / 3600 and minutes (t %
                    // 3600) / 60, so 45015 sets 12:30; the date part is the current day.
                    int t = toInt(buffer);
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, t / 3600);
                    c.set(Calendar.MINUTE, (t % 3600) / 60);
                    Date d = c.getTime();
                    return new SimpleDateFormat("").format(d).toUpperCase();
                }
                if (conversion.startsWith("")) {
                    int t = toInt(buffer);
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, t / 3600);
                    c.set(Calendar.MINUTE, (t % 3600) / 60);
                    // Seconds are t % 60, so 45015 gives 12:30:15.
                    c.set(Calendar.SECOND, t % 60);
                    Date d = c.getTime();
                    return new SimpleDateFormat("").format(d).toUpperCase();
                }
                if (conversion.equals("")) {
                    int t = toInt(buffer);
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, t / 3600);
                    c.set(Calendar.MINUTE, (t % 3600) / 60);
                    c.set(Calendar.SECOND, t % 60);
                    Date d = c.getTime();
                    return new SimpleDateFormat("").format(d).toUpperCase();
                }
                // scaled decimal
                if (conversion.startsWith("")) {
                    // The digits from index 2 give the scale; the buffer is moved left by it and
                    // rounded half up, so "1235" with scale 2 becomes 12.35 and is formatted with
                    // "0.00", which uses the default locale's decimal separator.
                    int scale = 0;
                    try {
                        int end = 3;
                        char[] conv = conversion.toCharArray();
                        int convLength = conv.length;
                        for (; end < convLength && Character.isDigit(conv[end]); end++)
                            ;
                        scale = Integer.parseInt(conversion.substring(2, end));
                    } catch (Exception e) {
                        // When no scale can be read, the method either returns the buffer
                        // unchanged or goes on with scale 0, depending on the conversion.
                        if (!conversion.equals("")) {
                            return buffer;
                        }
                    }
                    BigDecimal decimal = new BigDecimal(buffer).movePointLeft(scale)
                            .setScale(scale, RoundingMode.HALF_UP);
                    if (scale > 0) {
                        return new DecimalFormat(ZERO_DOT + strDup('0', scale))
                                .format(decimal);
                    }
                    return decimal.toString();
                }
                // characters to hexadecimal
                if (conversion.startsWith("")) {
                    char[] chars = buffer.toCharArray();
                    CharArrayWriter writer = new CharArrayWriter(bufferLength * 2);
                    try {
                        for (int i = 0; i < bufferLength; i++) {
                            // Each character is written as its code in upper-case hexadecimal, so
                            // "A" gives "41".
                            writer.write(Integer.toHexString(chars[i]).toUpperCase());
                        }
                    } catch (Exception e) {
                        return null;
                    }
                    return new String(writer.toCharArray());
                }
                // UTF-8 bytes to hexadecimal
                if (conversion.startsWith("")) {
                    byte[] bytes;
                    try {
                        bytes = buffer.toString().getBytes(UTF8);
                    } catch (Exception e) {
                        return null;
                    }
                    CharArrayWriter writer = new CharArrayWriter(bytes.length * 2);
                    try {
                        for (int i = 0; i < bytes.length; i++) {
                            // OR-ing with 0x100 forces a leading 1 that substring(1) removes, so
                            // every byte gives exactly two digits, 0x0A becoming "0A"; masking
                            // with 0xff first makes negative bytes positive.
                            writer.write(Integer.toHexString((0xff & bytes[i]) | 0x100)
                                    .substring(1).toUpperCase());
                        }
                    } catch (Exception e) {
                        return null;
                    }
                    return new String(writer.toCharArray());
                }
                // group extraction: <skip><delimiter><count>
                if (conversion.startsWith("")) {
                    // After the code letter, leading digits give the groups to skip, the next
                    // character is the delimiter and the rest is the count; a conversion ending in
                    // "1.2" applied to "a.b.c.d" calls fGet with field 2 and count 2 and returns
                    // "b.c".
                    int i = 1;
                    while (Character.isDigit(conversion.charAt(i++)))
                        ;
                    int skip = 0;
                    if (i > 2) {
                        skip = Integer.parseInt(conversion.substring(1, i - 1));
                    }
                    char delimiter = conversion.charAt(i - 1);
                    int count = Integer.parseInt(conversion.substring(i));
                    skip++;
                    return fGet(buffer, new String(new char[] { delimiter }),
                            Integer.toString(skip), Integer.toString(count));
                }
                // A leading digit is a number of decimals: "3" applied to "2.34567" gives "2.346",
                // rounded half up.
                if (Character.isDigit(conversion.charAt(0))) {
                    int scale = Character.getNumericValue(conversion.charAt(0));
                    return new BigDecimal(buffer).setScale(scale,
                            RoundingMode.HALF_UP).toString();
                }
                return null;
            }
            // Same seconds-to-time conversion as above, setting hours and minutes only.
            int t = toInt(buffer);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, t / 3600);
            c.set(Calendar.MINUTE, (t % 3600) / 60);
            Date d = c.getTime();
            return new SimpleDateFormat("").format(d).toUpperCase();
        }
        return buffer;
    }

    /**
     * Extracts a substring from each part of the string delimited by a
     * system delimiter, given the starting position and the length. Without
     * a length, the last characters are returned.
     *
     * @param var
     * @param offset
     * @param length
     * @return substring or null if var is null or the result is empty
     */
    public static String SUBSTRINGS(String var, String offset, String length) {
        if (var == null) {
            return null;
        }
        final char[] chars = var.toCharArray();
        final int charsLength = chars.length;
        int start = toInt(offset);
        // Offsets below 1 are taken as 1.
        if (start <= 0) {
            start = 1;
        }
        int count = toInt(length);
        // Without a positive length the offset is read as a count of trailing characters measured
        // against the whole string: SUBSTRINGS("ABCDEF", "2", "") keeps positions 5 and 6 and
        // returns "EF", and a count past the length returns the whole string.
        if (count <= 0) {
            if (start > charsLength) {
                return var;
            }
            count = start;
            start = charsLength + 1 - count;
        }
        // Positions restart at 1 after each system delimiter and the delimiters are copied, so
        // every part is cut the same way; SUBSTRINGS("ABCDEF", "2", "3") keeps positions 2 to 4,
        // giving "BCD".
        int end = count + start;
        int pos = 1;
        CharArrayWriter writer = new CharArrayWriter();
        for (int i = 0; i < charsLength; i++) {
            if (isSysDelimiter(chars[i])) {
                pos = 1;
                writer.write(chars[i]);
            } else {
                if (pos >= start && pos < end) {
                    writer.write(chars[i]);
                }
                pos++;
            }
        }
        writer.flush();
        final String result = new String(writer.toCharArray());
        // A result with no characters at all gives null.
        if (result.length() == 0) {
            return null;
        }
        return result;
    }

    /**
     * FM BASIC function - standard Field Mark string
     * 
     * @return The FM character string
     */
    public static String FM() {
        return sFM;
    }

    /**
     * VM BASIC function - standard Value Mark string
     * 
     * @return The VM character string
     */
    public static String VM() {
        return sVM;
    }

    /**
     * SM BASIC function - standard Sub-Value Mark string
     * 
     * @return The SM character string
     */
    public static String SM() {
        return sSM;
    }

    /**
     * CATS BASIC function, not implemented
     * 
     * @param var
     * @param operand
     * @return a fixed "not implemented" text
     */
    public static String CATS(String var, String operand) {
        return "NOT IMPLEMENTED YET";
    }

    /**
     * Subtraction operator implementation
     *
     * @param operand1
     * @param operand2
     * @return Difference
     */
    public static String op_sub(String operand1, String operand2) {
        BigDecimal first = BigDecimal.ZERO;
        try {
            // An operand that isn't a number, null included, counts as zero; both are rounded half
            // up to 13 decimals, so "5" minus "2.5" gives "2.5000000000000".
            first = new BigDecimal(operand1).setScale(13, RoundingMode.HALF_UP);
        } catch (Exception e) {
        }
        BigDecimal second = BigDecimal.ZERO;
        try {
            second = new BigDecimal(operand2).setScale(13, RoundingMode.HALF_UP);
        } catch (Exception e) {
        }
        return first.subtract(second).toString();
    }

    /**
     * LENGTH BASIC function implementation
     *
     * @param operand
     *            - Any string
     * @return The number of its characters or 0 if string is null
     */
    public static String LENGTH(String operand) {
        return LEN(operand);
    }

    /**
     * LEN BASIC function implementation
     *
     * @param var
     *            - Any string
     * @return The number of its characters or 0 if string is null
     */
    public static String LEN(String var) {
        if (var == null) {
            return "0";
        }
        return Integer.toString(var.length());
    }

    /**
     * Concatenation operator implementation
     *
     * @param operand1
     * @param operand2
     * @return Concatenated string
     */
    public static String op_cat(String operand1, String operand2) {
        return operand1 + operand2;
    }

    /**
     * Equality operator implementation
     *
     * @param operand1
     *            - first operand
     * @param operand2
     *            - second operand
     * @return "1" if equal, "0" otherwise
     */
    public static String op_equal(final String operand1, final String operand2) {
        // With exactly one null operand, the other must be an empty string to count as equal, so
        // null and "" compare equal.
        if (operand1 == null && operand2 != null
                || operand2 == null && operand1 != null) {
            if ((operand1 == null && "".equals(operand2))
                    || (operand2 == null && "".equals(operand1)))
                return "1";
            return "0";
        }

        boolean firstNumeric = false;
        boolean secondNumeric = false;
        try {
            new BigDecimal(operand1);
            firstNumeric = true;
        } catch (NumberFormatException nfe) {
        }
        try {
            new BigDecimal(operand2);
            secondNumeric = true;
        } catch (NumberFormatException nfe) {
        }
        // When both parse as BigDecimal they are compared by value after rounding to 13 decimals,
        // so "1.0" equals "1", "1e2" equals "100", and values that differ only beyond the 13th
        // decimal compare equal.
        if (firstNumeric && secondNumeric) {
            // numbers are compared by value
            return new BigDecimal(operand1)
                    .setScale(13, RoundingMode.HALF_UP)
                    .compareTo(new BigDecimal(operand2).setScale(13,
                            RoundingMode.HALF_UP)) == 0 ? "1" : "0";
        } else {
            if (operand1.length() == 0 && operand2.length() != 0) {
                return "0";
            }
            if (operand1.length() != 0 && operand2.length() == 0) {
                return "0";
            }
            // Non-numeric operands are compared exactly, case included.
            return operand1.equals(operand2) ? "1" : "0";
        }
    }

    /**
     * TRANS BASIC function, not implemented
     * 
     * @return null
     */
    public static String TRANS() {
        return null;
    }

    /**
     * Addition operator implementation
     *
     * @param operand1
     * @param operand2
     * @return Summation
     */
    public static String op_add(String operand1, String operand2) {
        BigDecimal first = BigDecimal.ZERO;
        try {
            // Same rules as op_sub: non-numeric operands count as zero and the sum carries 13
            // decimals, so "1" plus "abc" gives "1.0000000000000".
            first = new BigDecimal(operand1).setScale(13, RoundingMode.HALF_UP);
        } catch (Exception e) {
        }
        BigDecimal second = BigDecimal.ZERO;
        try {
            second = new BigDecimal(operand2).setScale(13, RoundingMode.HALF_UP);
        } catch (Exception e) {
        }
        return first.add(second).toString();
    }

    /**
     * FMT BASIC function implementation
     *
     * @param value
     *            - data value to be formatted
     * @param mask
     *            - formatting mask
     * @return formatted value
     */
    public static String FMT(String value, String mask) {
        // Null gives null and an empty mask returns the value as it is. The mask is read left to
        // right with pos as cursor: leading width or decimals, pad character, fill direction,
        // decimals and scaling, grouping, sign suffix, then the output template.
        if (value == null) {
            return null;
        }
        if ((mask == null) || (mask.length() == 0)) {
            return value;
        }
        char[] chars = value.toCharArray();
        char[] maskChars = mask.toCharArray();
        int width = -1;
        char fillDirection = 'L';
        int decimals = -1;
        int pos = 0;
        char padChar = ' ';
        boolean literalMask = false;

        // Leading digits are either the whole mask, a decimal count, or a field width, depending
        // on what follows them.
        if (Character.isDigit(maskChars[0])) {
            do {
                pos++;
            } while ((pos < maskChars.length) && Character.isDigit(maskChars[pos]));

            if (pos >= maskChars.length) {
                // mask of digits only: the value must be a plain number
                int i = 0;
                int dotPos = -1;
                boolean signed = false;
                // For a mask of digits only, the value must be digits with at most one '-' and one
                // '.'; anything else returns the value unchanged.
                while (i < chars.length) {
                    if (Character.isDigit(chars[i])) {
                        i++;
                        continue;
                    }
                    if (chars[i] == '-') {
                        if (signed) {
                            return value;
                        }
                        i++;
                        signed = true;
                        continue;
                    }
                    if (chars[i] != '.') {
                        return value;
                    }
                    if (dotPos >= 0) {
                        return value;
                    }
                    dotPos = i;
                    i++;
                }
                if (i >= chars.length) {
                    // The first mask digit is the number of decimals; a second digit d gives a
                    // shift of d - 13, where a negative shift multiplies by ten to the minus shift
                    // and a non-negative one divides. Example: FMT("3.14159", "2") uses pattern
                    // "0.00" and returns "3.14".
                    int scale = maskChars[0] - '0';
                    int base = 13;
                    BigDecimal decimal = new BigDecimal(value);
                    if (maskChars.length > 1) {
                        int shift = maskChars[1] - '0' - base;
                        if (shift >= 0) {
                            decimal = new BigDecimal(value).divide(BigDecimal.TEN.pow(shift));
                        } else {
                            decimal = new BigDecimal(value).multiply(BigDecimal.TEN.pow(-shift));
                        }
                    }
                    StringBuffer pattern;
                    if (scale > 0) {
                        char[] zeros = new char[scale];
                        Arrays.fill(zeros, '0');
                        pattern = new StringBuffer().append(ZERO_DOT).append(zeros);
                    } else {
                        pattern = new StringBuffer().append('0');
                    }
                    char[] formatted = new DecimalFormat(pattern.toString())
                            .format(decimal.setScale(scale, RoundingMode.HALF_UP).doubleValue())
                            .toCharArray();
                    return new String(formatted);
                }
                return value;
            }
            if (pos < maskChars.length) {
                // If only Z and ',' follow the digits, the first digit is the decimal count, with
                // a second digit scaling the value as above; any other character makes the digits
                // a field width, so "10L" means width 10.
                boolean hasOther = false;
                for (int i = pos; i < maskChars.length; i++) {
                    if (maskChars[i] != 'Z' && maskChars[i] != ',') {
                        hasOther = true;
                        break;
                    }
                }
                if (hasOther) {
                    width = Integer.parseInt(new String(subArray(maskChars, 0, pos)));
                } else {
                    decimals = maskChars[0] - '0';
                    if (pos > 1) {
                        int base = 13;
                        BigDecimal decimal = new BigDecimal(value);
                        int shift = maskChars[1] - '0' - base;
                        if (shift >= 0) {
                            value = decimal.divide(BigDecimal.TEN.pow(shift)).toString();
                        } else {
                            value = decimal.multiply(BigDecimal.TEN.pow(-shift)).toString();
                        }
                        chars = value.toCharArray();
                    }
                }
            }
        }

        // quoted padding character, or a literal mask
        if (pos < maskChars.length && (maskChars[pos] == '\'' || maskChars[pos] == '"')) {
            // A quote whose third character repeats it encloses a pad character, as in "10'*'R";
            // any other quote starts a literal mask taken from the quote onward, and the later
            // mask steps are skipped for it.
            if (maskChars[pos + 2] == maskChars[pos]) {
                pos++;
                padChar = maskChars[pos];
                pos += 2;
            } else {
                maskChars = subArray(maskChars, pos);
                literalMask = true;
            }
        }
        // A bare character followed by L, R or C is also a pad character, so "10*R" pads with '*'.
        if (!literalMask && pos + 1 < maskChars.length
                && (maskChars[pos + 1] == 'L' || maskChars[pos + 1] == 'R'
                        || maskChars[pos + 1] == 'C')) {
            padChar = maskChars[pos];
            pos++;
        }
        if (!literalMask && pos < maskChars.length) {
            // An unknown direction falls back to L and its character is left for the later steps;
            // a known one is consumed.
            fillDirection = maskChars[pos];
            if (fillDirection == 'T') {
                // text wrapping into lines of the given width
                int lines = (chars.length - 1) / width;
                char[] padding = new char[width];
                Arrays.fill(padding, ' ');
                CharArrayWriter writer = new CharArrayWriter(chars.length + lines);
                int i = 0;
                // Each line skips its leading spaces and takes width characters; when the cut
                // falls inside a word it backs up to the last space and pads to width, lines are
                // joined with TM and the last one is padded too. Example: "AAA BBB" with width 5
                // gives "AAA  " TM "BBB  ".
                while (i < chars.length) {
                    int lineStart = i;
                    while (i < chars.length && chars[i] == ' ') {
                        i++;
                        lineStart++;
                    }
                    i += width;
                    if (i < chars.length) {
                        if (chars[i] != ' ') {
                            boolean wrapped = false;
                            int k = i;
                            while (k > lineStart) {
                                if (chars[k] != ' ') {
                                    k--;
                                    continue;
                                }
                                writer.write(chars, lineStart, k - lineStart);
                                writer.write(padding, 0, i - k);
                                i = k;
                                wrapped = true;
                                break;
                            }
                            // A word longer than the width is cut at the width without padding.
                            if (!wrapped) {
                                writer.write(chars, lineStart, i - lineStart);
                            }
                        } else {
                            writer.write(chars, lineStart, i - lineStart);
                            i--;
                        }
                        if (i < chars.length) {
                            writer.write(TM);
                        }
                        continue;
                    }
                    writer.write(chars, lineStart, chars.length - lineStart);
                    writer.write(padding, 0, width - (chars.length - lineStart));
                    i = chars.length;
                }
                return writer.toString();
            }
            if (fillDirection != 'L' && fillDirection != 'R' && fillDirection != 'C') {
                fillDirection = 'L';
            } else {
                pos++;
            }
        }

        // number of decimals and optional scaling digit
        if (!literalMask && pos < maskChars.length && Character.isDigit(maskChars[pos])) {
            // A digit after the direction is the decimal count and a second digit scales the value
            // as in the leading-digit case; "10R2" rounds to two decimals.
            decimals = maskChars[pos] - '0';
            pos++;
            if (pos < maskChars.length && Character.isDigit(maskChars[pos])) {
                int base = 13;
                BigDecimal decimal = new BigDecimal(value);
                int shift = maskChars[pos] - '0' - base;
                if (shift >= 0) {
                    value = decimal.divide(BigDecimal.TEN.pow(shift)).toString();
                } else {
                    value = decimal.multiply(BigDecimal.TEN.pow(-shift)).toString();
                }
                chars = value.toCharArray();
                pos++;
            }
        }

        // thousands grouping
        boolean grouping = false;
        // A comma turns on thousands grouping and may itself be followed by decimal and scaling
        // digits.
        if (!literalMask && pos < maskChars.length && maskChars[pos] == ',') {
            grouping = true;
            pos++;
            if (pos < maskChars.length && Character.isDigit(maskChars[pos])) {
                decimals = maskChars[pos] - '0';
                pos++;
                if (pos < maskChars.length && Character.isDigit(maskChars[pos])) {
                    int base = 13;
                    BigDecimal decimal = new BigDecimal(value);
                    int shift = maskChars[pos] - '0' - base;
                    if (shift >= 0) {
                        value = decimal.divide(BigDecimal.TEN.pow(shift)).toString();
                    } else {
                        value = decimal.multiply(BigDecimal.TEN.pow(-shift)).toString();
                    }
                    chars = value.toCharArray();
                    pos++;
                }
            }
        }

        // The "#" pattern prints whole numbers and stays in use for the sign suffixes when no
        // decimals or grouping were set or the value isn't numeric.
        DecimalFormat format = new DecimalFormat(HASH_SIGN);
        if (decimals >= 0 || grouping) {
            try {
                StringBuffer pattern;
                if (grouping) {
                    pattern = new StringBuffer().append(THOUSANDS_SEP);
                } else {
                    pattern = new StringBuffer().append(ZERO_AT_END);
                }
                // Grouping alone keeps the number of decimals the value already has, or allows one
                // optional decimal when it has none.
                if (decimals > 0) {
                    pattern.append(DOT).append(strDup('0', decimals));
                } else if (decimals == -1) {
                    int dotPos = new String(chars).indexOf(DOT);
                    if (dotPos >= 0) {
                        decimals = new String(chars).substring(dotPos + 1, chars.length).length();
                        pattern.append(DOT).append(strDup('0', decimals));
                    } else {
                        decimals = 0;
                        pattern.append(DOT_HASH);
                    }
                }
                if (fillDirection == 'R' && decimals > 0 && value.length() == 0) {
                    value = ZERO;
                }
                // parseDouble is only a check: a non-numeric value throws NumberFormatException
                // and the characters stay as they were. Example: FMT("1234.5", "2,") formats with
                // "#,##0.00" and gives "1,234.50".
                Double.parseDouble(value);
                format = new DecimalFormat(pattern.toString());
                chars = format.format(new BigDecimal(value).setScale(decimals,
                        RoundingMode.HALF_UP).doubleValue()).toCharArray();
            } catch (NumberFormatException nfe) {
            }
        }

        // sign and credit/debit suffixes
        if (pos < maskChars.length) {
            // Sign suffixes reparse the formatted number with commas removed: C and D append the
            // credit or debit text, E wraps negatives in angle brackets, M moves the minus sign to
            // the end, N drops it and Z only reformats; FMT("-12", "M") returns "12-".
            char suffix = maskChars[pos];
            if (suffix == 'C' || suffix == 'D' || suffix == 'E' || suffix == 'M'
                    || suffix == 'N' || suffix == 'Z') {
                try {
                    double number = Double.parseDouble(new String(chars).replace(",", ""));
                    switch (suffix) {
                    case 'C':
                        if (number < 0.0) {
                            chars = (format.format(-number) + CR).toCharArray();
                            break;
                        }
                        chars = (format.format(number) + TWO_SPACES).toCharArray();
                        break;
                    case 'D':
                        if (number > 0.0) {
                            chars = (format.format(number) + DB).toCharArray();
                            break;
                        }
                        chars = (format.format(-number) + TWO_SPACES).toCharArray();
                        break;
                    case 'E':
                        if (number < 0.0) {
                            chars = ('<' + format.format(-number) + '>').toCharArray();
                            break;
                        }
                        chars = (' ' + format.format(number) + ' ').toCharArray();
                        break;
                    case 'M':
                        if (number < 0.0) {
                            chars = (format.format(-number) + '-').toCharArray();
                            break;
                        }
                        chars = (format.format(number) + ' ').toCharArray();
                        break;
                    case 'N':
                        if (number < 0.0) {
                            chars = format.format(-number).toCharArray();
                        }
                        break;
                    case 'Z':
                        chars = format.format(number).toCharArray();
                        break;
                    default:
                        break;
                    }
                    pos++;
                } catch (NumberFormatException nfe) {
                }
            }
        }

        // build the output mask
        if (!literalMask) {
            CharArrayWriter writer = new CharArrayWriter();
            int written = 0;
            for (; pos < maskChars.length; pos++) {
                // '#' and '%' are placeholders for value characters, '%' filling with '0' where
                // the value runs out, and a digit count after either repeats it, so "#5" gives
                // five placeholders; Z is dropped and other characters are copied. With a width,
                // TM is inserted after every width characters when more mask follows.
                if (maskChars[pos] != '#' && maskChars[pos] != '%') {
                    if (maskChars[pos] != 'Z') {
                        writer.write(maskChars[pos]);
                        written++;
                        if (width > 0 && written % width == 0 && pos + 1 < maskChars.length) {
                            writer.write(TM);
                        }
                    }
                } else {
                    if (maskChars[pos] == '%') {
                        maskChars[pos] = '0';
                    }
                    if (pos + 1 < maskChars.length && Character.isDigit(maskChars[pos + 1])) {
                        pos++;
                        int digitsStart = pos;
                        int repeat = 0;
                        if (pos < maskChars.length) {
                            do {
                                pos++;
                            } while (pos < maskChars.length && Character.isDigit(maskChars[pos]));
                            if (pos > digitsStart) {
                                repeat = Integer.parseInt(new String(subArray(maskChars,
                                        digitsStart, pos)));
                            } else {
                                repeat = 1;
                            }
                        }
                        for (int k = 0; k < repeat; k++) {
                            writer.write(maskChars[digitsStart - 1]);
                            written++;
                            if (width > 0 && written % width == 0 && pos + 1 < maskChars.length) {
                                writer.write(TM);
                            }
                        }
                    } else {
                        writer.write(maskChars[pos]);
                        written++;
                        if (width > 0 && written % width == 0 && pos + 1 < maskChars.length) {
                            writer.write(TM);
                        }
                    }
                }
            }
            // no mask characters: one '#' per value character
            if (written == 0) {
                // When a width is set, TM is also written at every width boundary and the last
                // line is padded with padChar to a full width.
                while (written < chars.length) {
                    writer.write('#');
                    written++;
                    if (width > 0 && written % width == 0 && written < chars.length) {
                        writer.write(TM);
                        int remaining = chars.length - written;
                        if (remaining < width) {
                            for (int k = remaining; k < width; k++) {
                                writer.write(padChar);
                            }
                        }
                    }
                }
            }
            // Short templates are padded to the width with padChar: after the template for L,
            // before it for other directions.
            if (written < width) {
                if (fillDirection == 'L') {
                    for (; written < width; written++) {
                        writer.write(padChar);
                    }
                    maskChars = writer.toString().toCharArray();
                } else {
                    CharArrayWriter padded = new CharArrayWriter();
                    for (; written < width; written++) {
                        padded.write(padChar);
                    }
                    try {
                        padded.write(writer.toString().toCharArray());
                    } catch (IOException io) {
                    }
                    maskChars = padded.toCharArray();
                }
            } else {
                maskChars = writer.toCharArray();
            }
        }
        // Example: FMT("3.14159", "10R2") formats to "3.14", builds four placeholders padded in
        // front to width 10, and processMask fills them from the right, giving "      3.14".
        char[] result = processMask(chars, maskChars, fillDirection, padChar);
        return new String(result);
    }

    /**
     * CONVERT BASIC function: replaces each character of <code>from</code>
     * found in <code>var</code> by the character at the same position in
     * <code>to</code>, or removes it if there is none.
     *
     * @param from
     * @param to
     * @param var
     * @return converted string
     */
    public static String CONVERT(String from, String to, String var) {
        char[] fromChars = from.toCharArray();
        char[] toChars = to.toCharArray();
        char[] varChars = var.toCharArray();
        CharArrayWriter writer = new CharArrayWriter();
        int varLength = varChars.length;
        int fromLength = fromChars.length;
        int toLength = toChars.length;
        // Each character of var is looked up in from and the first position that matches decides:
        // the character at that position of to replaces it, or the character is dropped when to is
        // shorter. CONVERT("abc", "xy", "aabbcc") gives "xxyy".
        for (int i = 0; i < varLength; i++) {
            boolean matched = false;
            for (int j = 0; j < fromLength; j++) {
                if (varChars[i] == fromChars[j]) {
                    matched = true;
                    if (j < toLength) {
                        writer.write(toChars[j]);
                        break;
                    }
                }
            }
            if (!matched) {
                writer.write(varChars[i]);
            }
        }
        return new String(writer.toCharArray());
    }

    public static String CHAR(String code) {
        // The code goes through toInt and is cast to char, so "65" gives "A" and codes above 65535
        // wrap to their low 16 bits.
        return Character.toString((char) toInt(code));
    }

    /**
     * @return the current day number
     */
    public static String DATE() {
        // the day of the local date, as ICONV and OCONV count it
        long now = System.currentTimeMillis();
        // Adding the zone offset before dividing makes the count change at local midnight rather
        // than at UTC midnight.
        return Long.toString((now + TimeZone.getDefault().getOffset(now)) / 86400000L + 732L);
    }

    /**
     * SUM BASIC function: sums the values of the lowest delimiter level.
     *
     * @param var
     * @return the sums, keeping the higher level delimiters
     */
    public static String SUM(String var) {
        if (var == null) {
            return null;
        }
        // Finds the lowest mark in use: the first VM or SM found, and after a VM the search goes
        // on for an SM. Without either, FM itself is the lowest level, so all fields are added
        // into one number.
        char[] chars = var.toCharArray();
        char lowest = FM;
        int i;
        for (i = 0; i < chars.length; i++) {
            if (chars[i] == VM || chars[i] == SM) {
                lowest = chars[i];
                break;
            }
        }
        if (lowest > SM) {
            for (; i < chars.length; i++) {
                if (chars[i] == SM) {
                    lowest = chars[i];
                    break;
                }
            }
        }
        // Example: "1" VM "2" FM "3" VM "4" gives "3.0000000000000" FM "7.0000000000000", since
        // each element is rounded to 13 decimals before it is added.
        return new String(rec_SUM(chars, FM, lowest));
    }

    private static char[] rec_SUM(char[] chars, int mark, int lowest) {
        // Splits chars at mark and recurses one level down, mark - 1, for each part, writing the
        // mark back between the results, until mark reaches lowest; this relies on FM, VM and SM
        // being consecutive code points.
        CharArrayWriter writer = new CharArrayWriter();
        int start = 0;
        if (mark > lowest) {
            for (int i = 0; i <= chars.length; i++) {
                if (i == chars.length) {
                    try {
                        writer.write(rec_SUM(subArray(chars, start, i), mark - 1, lowest));
                    } catch (IOException e) {
                    }
                } else if (chars[i] == mark) {
                    try {
                        writer.write(rec_SUM(subArray(chars, start, i), mark - 1, lowest));
                    } catch (IOException e) {
                    }
                    writer.write(mark);
                    start = i + 1;
                }
            }
            return writer.toCharArray();
        }
        // At the lowest level the elements between marks are added; empty or non-numeric elements
        // throw NumberFormatException and are skipped, so a part with no numbers gives "0".
        BigDecimal total = new BigDecimal(0);
        for (int i = 0; i <= chars.length; i++) {
            if (i == chars.length || chars[i] == mark) {
                try {
                    total = total.add(new BigDecimal(new String(subArray(chars, start, i)))
                            .setScale(13, RoundingMode.HALF_UP));
                } catch (NumberFormatException e) {
                }
                start = i + 1;
            }
        }
        return total.toString().toCharArray();
    }

    private static char[] subArray(final char[] input, int fromNdx, int toNdex) {
        // Clamps the range to the array, returns an empty array for a null input or an empty
        // range, and otherwise copies the characters from fromNdx up to but not including toNdex.
        if (input == null) {
            return new char[0];
        }
        if (fromNdx < 0) {
            fromNdx = 0;
        }
        if (toNdex > input.length) {
            toNdex = input.length;
        }

        if (toNdex > fromNdx) {
            char[] ret = new char[toNdex - fromNdx];
            System.arraycopy(input, fromNdx, ret, 0, ret.length);
            return (ret);
        }
        return ("".toCharArray());
    }

    public static char[] subArray(final char[] input, int fromNdx) {
        return (subArray(input, fromNdx, input.length));
    }

    private static String strDup(char s, int times) {
        if (times <= 0) {
            return "";
        }
        char[] repeat = new char[times];
        Arrays.fill(repeat, s);
        return new String(repeat);
    }

    private static char[] processMask(char[] value, char[] mask,
            char fillDirection, char padChar) {
        // Fills mask placeholders with value characters: '#' takes the next value character or
        // padChar once the value runs out, '0' takes the next one or '0', and other characters are
        // copied. Value characters left over after the last placeholder are dropped.
        boolean leftAligned = (fillDirection == 'L');
        int leadingD = 0;
        int maskPos = 0;
        while (maskPos < mask.length && mask[maskPos++] == 'D') {
            leadingD++;
        }

        int used = 0;
        CharArrayWriter writer = new CharArrayWriter(mask.length);

        // right alignment fills from the end
        if (!leftAligned) {
            // Reversing both arrays lets the same left-to-right loop fill from the right: "123"
            // into "#####" with padChar ' ' gives "  123". revertArray works in place, so the
            // arrays passed in are changed.
            value = revertArray(value);
            mask = revertArray(mask);
        }

        for (int i = 0; i < mask.length; i++) {
            if (mask[i] == '#') {
                if (used < value.length) {
                    writer.write(value[used++]);
                } else {
                    writer.write(padChar);
                }
            } else if (mask[i] == '0') {
                if (used < value.length) {
                    writer.write(value[used++]);
                } else {
                    writer.write('0');
                }
            } else {
                writer.write(mask[i]);
            }
        }

        if (!leftAligned) {
            CharArrayWriter reversed = new CharArrayWriter();
            try {
                reversed.write(revertArray(writer.toCharArray()));
                writer = reversed;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // drop leading 'D's that were used, but no more than the mask had
        if (used > 0) {
            int skip = 0;
            final int size = writer.size();
            for (; skip < size && writer.toCharArray()[skip] == 'D' && used-- > 0; skip++) {
            }
            if (leadingD >= 0 && skip > leadingD) {
                skip = leadingD;
            }
            try {
                CharArrayWriter trimmed = new CharArrayWriter();
                trimmed.write(new String(subArray(writer.toCharArray(), skip,
                        writer.size())));
                writer = trimmed;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return writer.toCharArray();
    }

    /**
     * Reverses an array in place
     *
     * @param strToRev
     * @return the same, reversed array
     */
    public static char[] revertArray(final char[] strToRev) {
        // Swaps characters from both ends toward the middle, so an odd-length array keeps its
        // middle character and an empty one is returned as is.
        int i = 0;
        int len = strToRev.length - 1;
        char[] trep = strToRev;

        for (i = 0; i < (len + 1) / 2; i++) {
            char buChar = trep[(len) - i];
            trep[(len) - i] = trep[i];
            trep[i] = buChar;
        }
        return trep;
    }

    /**
     * MATCHES BASIC operator
     *
     * @param string
     * @param pattern
     * @return 1 if the string matches the pattern, 0 otherwise
     */
    public static int MATCHES(String string, String pattern) {
        // Each unquoted "..." is rewritten before translation: occurrences with matching quotes on
        // both sides are kept as literal text, and the rest are rewritten at the start, in the
        // middle or at the end of the pattern.
        int pos = pattern.indexOf(DOTS3);
        int length = pattern.length();
        while (pos >= 0) {
            if (pos > 0) {
                if (length > pos + 3) {
                    char before = pattern.charAt(pos - 1);
                    if (before == '\'' && pattern.charAt(pos + 3) == '\'') {
                        pos = pattern.indexOf(DOTS3, pos + 3);
                        continue;
                    }
                    if (before == '"' && pattern.charAt(pos + 3) == '"') {
                        pos = pattern.indexOf(DOTS3, pos + 3);
                        continue;
                    }
                    pattern = pattern.substring(0, pos) + "" + pattern.substring(pos + 3);
                    pos = pattern.indexOf(DOTS3, pos + 3);
                    continue;
                }
                pattern = pattern.substring(0, pos) + "";
                pos = -1;
                continue;
            }
            pattern = "" + pattern.substring(3);
            pos = pattern.indexOf(DOTS3, pos + 3);
        }
        // Parts are joined into one regular expression with CLAUSE2 between alternatives and a
        // closing parenthesis at the end; a pattern that yields no parts is compiled as it is.
        String[] parts = buildRegExpArray(pattern);
        String regex;
        if (parts.length == 0) {
            regex = pattern;
        } else {
            StringBuffer buffer = new StringBuffer().append("");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] != null) {
                    buffer.append(parts[i]);
                } else {
                    buffer.append(CLAUSE2);
                }
            }
            buffer.append(')');
            regex = buffer.toString();
        }
        // matches() requires the whole string to match, so a pattern describes the entire value,
        // not a substring.
        if (Pattern.compile(regex).matcher(string).matches()) {
            return 1;
        }
        return 0;
    }

    /**
     * Translates a BASIC match pattern into regular expression parts; a null
     * entry separates alternatives.
     */
    private static String[] buildRegExpArray(String pattern) {
        // Walks the pattern once and produces regex parts: quoted and plain text become escaped
        // literals, a count before A, C, N or X becomes a repeated character class, and a VM adds
        // a null entry that separates alternatives.
        int length = pattern.length();
        Vector<String> parts = new Vector<String>(length / 2);
        char state = ' ';
        String repeat = null;
        for (int i = 0; i < length; i++) {
            if (pattern.charAt(i) == VM) {
                parts.add(null);
                state = 'S';
            } else if ((pattern.charAt(i) == '\'') || (pattern.charAt(i) == '"')) {
                int start = i + 1;
                while (++i < length) {
                    if ((pattern.charAt(i) == '\'') || (pattern.charAt(i) == '"')) {
                        parts.add(replaceSpecialChars(pattern.subSequence(start, i).toString()));
                        state = 'S';
                        break;
                    }
                }
            } else if (Character.isDigit(pattern.charAt(i))) {
                // Digits and '-' are read as one run, and the character after the run decides
                // whether it is a repeat count or literal text.
                int start = i;
                while (i < length - 1) {
                    i++;
                    if (pattern.charAt(i) == VM
                            || pattern.charAt(i) != '-' && !Character.isDigit(pattern.charAt(i))) {
                        break;
                    }
                }
                state = pattern.charAt(i);
                // Example: "3N" gives \p{Digit}{3}, "1-3N" gives \p{Digit}{1,3} and "0X" gives .*,
                // since a count of 0 means any length.
                if (!Character.isDigit(state) && state != VM) {
                    // repetition count for the following code
                    String count = pattern.subSequence(start, i).toString();
                    if (count.equals("0")) {
                        repeat = null;
                    } else {
                        repeat = count.replace('-', ',');
                    }
                } else {
                    // Digits not followed by a code are literal text; when a VM follows, i is
                    // moved back so the VM is handled in the next iteration.
                    if (state == VM) {
                        i--;
                    }
                    parts.add(replaceSpecialChars(pattern.subSequence(start, i + 1).toString()));
                    state = 'S';
                }
            } else {
                // Plain text runs until a VM or a digit directly followed by N, A, C or X, so
                // "AB3N" gives the literal "AB" and then three digits, and a lone letter such as A
                // without a count is literal text.
                int start = i;
                while (++i < length && pattern.charAt(i) != VM
                        && (!Character.isDigit(pattern.charAt(i)) || i >= length - 1
                                || pattern.charAt(i + 1) != 'N' && pattern.charAt(i + 1) != 'A'
                                && pattern.charAt(i + 1) != 'C' && pattern.charAt(i + 1) != 'X')) {
                }
                i--;
                parts.add(replaceSpecialChars(pattern.subSequence(start, i + 1).toString()));
                state = 'S';
            }

            // The switch adds the class for the code letter read after a count: A for letters, C
            // for letters and digits, N for digits and X for any character, repeated by the count
            // or any number of times without one.
            switch (state) {
            case 'A':
                if (repeat != null) {
                    parts.add("\\p{Alpha}{" + repeat + "}");
                    break;
                }
                parts.add("\\p{Alpha}*");
                break;
            case 'C':
                if (repeat != null) {
                    parts.add("\\p{Alnum}{" + repeat + "}");
                    break;
                }
                parts.add("\\p{Alnum}*");
                break;
            case 'N':
                if (repeat != null) {
                    parts.add("\\p{Digit}{" + repeat + "}");
                    break;
                }
                parts.add("\\p{Digit}*");
                break;
            case 'X':
                if (repeat != null) {
                    parts.add(".{" + repeat + "}");
                    break;
                }
                parts.add(".*");
                break;
            default:
                break;
            }
        }
        int size = parts.size();
        String[] ret = new String[size];
        for (int i = 0; i < size; i++) {
            ret[i] = parts.get(i);
        }
        return ret;
    }

    /**
     * Right justifies a number into a fixed 255 character buffer, zero
     * padded, with the decimal point at position 126.
     */
    public static String TMS_RIGHTJUSTIFY(String s) {
        char[] result = new char[255];
        if (s != null && s != "") {
            boolean numeric = false;
            boolean hasDot = false;
            char[] chars = s.toCharArray();
            int length = s.length();
            int dotPos = length;
            int i = length - 1;
            // Scans from the end, remembering the first '.' seen and stopping at the first
            // character that is neither that dot nor a digit, which marks the string as
            // non-numeric.
            while (true) {
                if (i >= 0) {
                    if (chars[i] == '.' && !hasDot) {
                        hasDot = true;
                        dotPos = i;
                        i--;
                        continue;
                    }
                    if (Character.isDigit(chars[i])) {
                        numeric = true;
                        i--;
                        continue;
                    }
                    numeric = false;
                    dotPos = length;
                }
                // Numeric: the integer part is right-aligned to end just before index 126 with '0'
                // filling in front, and the dot and fraction follow from 126; "12.5" gives 124
                // zeros, "12", then ".5".
                if (numeric) {
                    for (int k = 0; k < 126 - dotPos; k++) {
                        result[k] = '0';
                    }
                    for (int k = 126 - dotPos; k < 126; k++) {
                        result[k] = chars[k - 126 + dotPos];
                    }
                    if (dotPos != length) {
                        result[126] = chars[dotPos];
                        for (int k = 0; k < length - dotPos - 1; k++) {
                            result[127 + k] = chars[k + dotPos + 1];
                        }
                    }
                    break;
                }
                // Non-numeric text, including a signed number such as "-5", is right-aligned whole
                // to end before index 126 behind '0' fill, and a lone "." gives 126 zeros followed
                // by the dot.
                for (int k = 0; k < 126 - dotPos; k++) {
                    result[k] = '0';
                }
                if (hasDot && dotPos == 0 && length == 1) {
                    result[126] = '.';
                    break;
                }
                for (int k = 126 - dotPos; k < 126; k++) {
                    result[k] = chars[k - 126 + dotPos];
                }
                break;
            }
        } else {
            // A null or empty input gives a run of '0' characters at the start of the buffer.
            for (int k = 0; k < 125; k++) {
                result[k] = '0';
            }
        }
        return new String(result);
    }

    public static void main(String[] args) {
        System.out.println(FIELD("", "*", "1", ""));
        System.out.println(FIELD("", "1", "2", ""));
    }
}
