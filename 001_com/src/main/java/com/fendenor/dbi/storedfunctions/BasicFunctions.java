/*
 * Static string functions over records whose text is split by mark characters: AM between fields,
 * VM between values and SM between subvalues, with numbers and truth values passed as strings such
 * as "1" and "0". get, extractValueJS, DCOUNT and fGet walk the marks, and existsCol with its BLOB
 * and CLOB wrappers uses get and DCOUNT to test entries against a pattern. ICONV and OCONV convert
 * dates, times and scaled numbers, FMT and processMask apply display masks, and MATCHES and
 * MATCHFIELD run patterns that buildRegExpArray turns into regular expressions. JDBC routines copy
 * ids, fill key tables and set savepoints, and computeSelect closes its connection. Only constants
 * are shared, so calls keep no state.
 */
package com.fendenor.dbi.storedfunctions;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.Format;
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

/**
 * Every member is static, so callers reach each function through the class, and values travel as
 * text throughout.
 */
public class BasicFunctions {

    /**
     * Mark characters that split a record: AM separates fields, VM values within a field and SM
     * subvalues within a value. IM and RM are the same character, FM is the same as AM, and each
     * lower mark sits one code point below the one above it.
     */
    static final char IM = 0xF8FF;
    static final char RM = 0xF8FF;
    static final char AM = 0xF8FE;
    static final char FM = AM;
    static final char VM = 0xF8FD;
    static final char SM = 0xF8FC;
    /**
     * TM is the character that FMT writes, as the literal 0xF8FB, between wrapped lines and mask
     * groups, and the one LOWER makes from SM.
     */
    static final char TM = 0xF8FB;
    @SuppressWarnings("unused")
	static final char COMP_SEP = 0xF8FA;

    /**
     * Casting a char to byte keeps only its low eight bits, so these byte forms do not hold the
     * full mark character.
     */
    static final byte   bFM = (byte)AM;
    static final byte   bVM = (byte)VM;

    /**
     * String forms of the marks, used as DCOUNT delimiters, in joins and by SPLICE, which compares
     * its separator argument to these exact objects by identity.
     */
    static final String sFM = Character.toString(FM);
    static final String sVM = Character.toString(VM);
    static final String sSM = Character.toString(SM);

    /**
     * Sentinel that get treats as a value or subvalue position that was not supplied; unlike any
     * other negative number, it gets past the negative-position checks there.
     */
    private static final int NULL_INT = Integer.MIN_VALUE;

    /**
     * Empty as declared, so isSysDelimiter returns false for every character, and FIELDS and
     * SUBSTRINGS treat the whole input as one segment.
     */
    static final char[] sysDelimiters = {};

    private static final String ZERO_DOT      = "0.";
    private static final String ZERO          = "0";
    private static final String HASH_SIGN     = "#";
    /**
     * THOUSANDS_SEP evaluates to the DecimalFormat pattern "#,##0" and ZERO_AT_END to "##0"; FMT
     * starts its number pattern from one of them and may append DOT or DOT_HASH.
     */
    private static final String THOUSANDS_SEP = HASH_SIGN + "," + HASH_SIGN + HASH_SIGN + ZERO;
    private static final String ZERO_AT_END   = HASH_SIGN + "" + HASH_SIGN + "" + ZERO;
    private static final String DOT           = ".";
    private static final String DOT_HASH      = DOT + HASH_SIGN;
    private static final String CR            = "";
    private static final String DB            = "";
    /**
     * FMT's C and D sign codes append these two spaces to one sign case of the number.
     */
    private static final String TWO_SPACES    = "  ";

    /**
     * SimpleDateFormat tokens: ICONV builds parsing patterns from them and OCONV builds formatting
     * patterns.
     */
    private static final String dd   = "dd";
    private static final String MM   = "MM";
    private static final String MMM  = "MMM";
    private static final String MMMM = "MMMM";
    private static final String DMY  = "";
    private static final String MDY  = "";
    private static final String YMD  = "";
    private static final String DATE_MASK1  = "";
    private static final String DATE_MASK2  = "";

    /**
     * Ellipsis that MATCHES looks for and rewrites in its pattern before the pattern is turned
     * into a regular expression.
     */
    private static final String DOTS3 = "...";
    private static final String ZEROX = "";

    private static final String CLAUSE1 = "";
    /**
     * Written between alternatives when MATCHES joins VM-separated patterns: it closes one group
     * and opens the next in a regex alternation.
     */
    private static final String CLAUSE2 = ")|(";

    private static final String I = "";
    private static final String D = "";
    private static final String F = "";
    private static final String G = "";

    private static final String MCA    = "";
    private static final String MCSLASHA = "";
    private static final String MCB    = "";
    private static final String MCSLASHB = "";
    private static final String MCN    = "";
    private static final String MCSLASHN = "";
    private static final String MCC    = "";
    private static final String MCL    = "";
    private static final String MCU    = "";
    private static final String MCT    = "";
    private static final String MCP    = "";
    private static final String MCDX   = "";
    private static final String MCXD   = "";
    private static final String MT     = "";
    private static final String MTDOT  = "";
    private static final String MTH    = "";
    private static final String MTS    = "";
    private static final String MTHS    = "";
    private static final String MD     = "";
    private static final String MP     = "";
    private static final String MX     = "";

	/**
	 * Charset name used by the OCONV branch that writes the hex of a string's encoded bytes.
	 */
	private static final String UTF8 = "UTF-8";
    @SuppressWarnings("unused")
    private static final String kkmm    = "";
    @SuppressWarnings("unused")
    private static final String hhmma	=	"";
    @SuppressWarnings("unused")
    private static final String HHmmss	=	"";
    @SuppressWarnings("unused")
    private static final String hhmmssa	=	"";

	private static final String ampersand = "%";
	/**
	 * tafjnum looks for this character before it trims.
	 */
	private static final String lineFeed = "\n";
	
    /**
     * SQL templates: sSelectClause and sXMLRECORDSELECT take a name for String.format inside
     * double quotes, sInsertRecid takes the table and then the key as positional arguments, and
     * sVOCQuery ends in an open quote that getTableNamefromVOC replaces with a bind parameter.
     */
    private static final String sInsertClause = "INSERT INTO ";
    private static final String sInsertStmtXML = " (RECID,XMLRECORD) VALUES(?,?)";
    private static final String sSelectClause = "SELECT RECID FROM \"%s\"";
    private static final String sXMLRECORDSELECT = "SELECT XMLRECORD FROM \"%s\"";
    private static final String sVOCQuery = "SELECT ORCLFILENAME FROM TAFJ_VOC WHERE RECID='";
    private static final String sInsertRecid = "INSERT INTO %1$s" + "(RECID" + ") VALUES('%2$s')";

    /**
     * Returned unchanged by getVersion.
     */
    private static final String version = "20.3.0";

    /**
     * Parses an integer and falls back to a double truncated toward zero: "3.9" gives 3, "-2.7"
     * gives -2 and "1e3" gives 1000, while null or unparsable text gives 0. Doubles outside the
     * int range saturate at Integer.MIN_VALUE or MAX_VALUE, as the int conversion in
     * Double.intValue does.
     */
    private static int toInt(String s) {
        int rc = 0;

        if (s == null) {
            return 0;
        }

        try
        {
            rc = Integer.parseInt(s);
        }
        catch(NumberFormatException e) {
            try {
                Double value = Double.valueOf(Double.parseDouble(s));
                rc = value.intValue();
            }
            catch(NumberFormatException ignore) {
                rc = 0;
            }
        }

        return rc;
    }

    /**
     * Linear scan of sysDelimiters; with that array empty, it returns false for every character.
     */
    private static boolean isSysDelimiter(char c) {
        for (int i=0; i<sysDelimiters.length; i++)
            if (c == sysDelimiters[i])
                return true;
        return false;
    }

    public static String getVersion() {
        return version;
    }

    /**
     * The result is null if either side is null, "1" if either side parses to exactly 1, and "0"
     * otherwise. The second parse runs before the test, so with p1 "1" and p2 "x" the exception
     * skips the test and the result is "0".
     */
    public static java.lang.String OR(java.lang.String p1,
                                          java.lang.String p2)
    {
        String rc = ZERO;
        if (p1 == null || p2 == null)
            return null;

        int i1 = 0;
        int i2 = 0;

        try
        {
            i1 = Integer.parseInt(p1);
            i2 = Integer.parseInt(p2);
            if (i1 == 1 || i2==1)
                rc = "1";
        }
        catch(Exception e)
        {
        }
        return rc;
    }

    /**
     * Same parsing as OR, but both sides must parse to exactly 1, so "1" and "2" give "0", and any
     * non-integer side gives "0".
     */
    public static java.lang.String AND(java.lang.String p1,
                                           java.lang.String p2)
    {
        String rc = "0";
        if (p1 == null || p2 == null)
            return null;

        int i1 = 0;
        int i2 = 0;

        try
        {
            i1 = Integer.parseInt(p1);
            i2 = Integer.parseInt(p2);
            if (i1 == 1 && i2==1)
                rc = "1";
        }
        catch(Exception e)
        {
        }
        return rc;
    }

    /**
     * Any nonzero value selects str1, so negative numbers count as true.
     */
    public static String CASE_INT(int value,
                                      java.lang.String str1,
                                      java.lang.String str2)
    {
        return value != 0 ? str1 : str2;
    }

    /**
     * Picks p2 when p1 parses to a nonzero integer and p3 otherwise; a null, decimal or
     * non-numeric p1 such as "1.5" throws inside the try and also gives p3.
     */
    public static java.lang.String CASE(java.lang.String p1,
                                            java.lang.String p2,
                                            java.lang.String p3)
    {
        int i = 0;
        try
        {
            i = Integer.parseInt(p1);
            if (i != 0)
                return p2;
            else
                return p3;
        }
        catch(Exception e)
        {
            return p3;
        }
    }

    /**
     * Thin alias that passes all four arguments to fGet; see fGet for its two modes.
     */
    public static String FIELD (String str,
                                     String fieldNum,
                                     String valueNum,
                                     String subvalNum)
    {
        return fGet(str, fieldNum, valueNum, subvalNum);
    }

    /**
     * Works in two modes: positional extraction when Fi is an integer and Sv is negative or Sv is
     * null or empty, and otherwise delimiter extraction, where Fi is the delimiter text, Va the
     * 1-based group to start at and Sv how many groups to return with the delimiters between them
     * kept. A null or empty source, a start group beyond the last one, or an empty result gives
     * null.
     */
    public static String fGet(String str,
                                         String Fi,
                                         String Va,
                                         String Sv)
    {
    	if (str == null || str.length() == 0)
            return null;

        boolean bFidCOUNT = false;
        // Fi only has to parse as an integer to count as a position; any other text, including
        // null, selects delimiter mode.
        try {
            Integer.parseInt(Fi);
        }
        catch(Exception ex) {
            bFidCOUNT = true;
        }

        // plain substring mode: start position and length
        if (!bFidCOUNT && toInt(Sv) < 0 || Sv == null || Sv.length() == 0)
        {
            // Without a length, Fi counts characters from the end: for "ABCDEF" and Fi "2" the
            // start index is 6 - 2 = 4, giving "EF", and a count at or beyond the length returns
            // the whole string.
            if (Va == null || Va.length() == 0) {
                try {
                    int fieldNum = Integer.parseInt(Fi);
                    int lenCount = str.length() - fieldNum + 1 - 1;
                    if (lenCount <= 0)
                        return str;
                    else
                        return str.substring(lenCount);
                }
                catch(Exception e)
                {
                }
            }
            else {
                // With a length, Fi is a 1-based start and Va the length: "ABCDEF", "2", "3" gives
                // "BCD", and a length that runs past the end is cut at the end. A start below 1
                // makes substring throw, which falls through to null.
                try {
                    int fieldNum = Integer.parseInt(Fi)-1;
                    int lenCount = Integer.parseInt(Va);
                    if (lenCount + fieldNum > str.length())
                        return str.substring(fieldNum);
                    else
                        return str.substring(fieldNum, lenCount+fieldNum);
                }
                catch(Exception e)
                {
                }
            }
            return null;
        }

        // Number of delimiters to skip before the first wanted group: Va "1" skips none, and a Va
        // that toInt reads as 0 becomes -1, which is clamped to 0 below.
        int over = toInt(Va) - 1;

        if (Fi == null)
            return over == 0 ? str : null;

        char[] str_array = str.toCharArray();
        char[] Fi_array = Fi.toCharArray();
        int occurrences = toInt(Sv);

        int length = str_array.length;

        if (length == 0)
            return null;

        // Negative skips are clamped to 0 and counts of zero or below are raised to 1, so at least
        // one group is returned.
        if (over < 0) over = 0;
        if (occurrences <= 0) occurrences = 1;

        if (Fi_array.length == 0)
            return over == 0 ? str : null;

        int startPos = 0;
        int startMat = 0;
        int nIgnoreCase = Fi_array.length;
        boolean matchfound = false;

        // Counts complete delimiter matches down to zero. On a mismatch after a partial match,
        // startPos steps back by the matched length, so the for-increment resumes the scan one
        // character after where the partial match began. After a full match, the increment leaves
        // startPos just past the delimiter.
        for (; startPos < length && over > 0 ;  startPos++) {
            if (str_array[startPos] == Fi_array[startMat]) {
               if (++startMat == nIgnoreCase) { // found the delimiter
                   matchfound = true;
                   over--;
                   startMat = 0;
               }
            }
            else {
                startPos -= startMat; // might be prefix of the delimiter
                startMat = 0;
            }
        }

        // over reaching zero means enough delimiters were skipped; if the source ran out first,
        // the requested group does not exist and null is returned.
        if (over == 0) // found the first group
        {
            int startVM;

            // The group starts just past the last skipped delimiter, or at 0 when nothing was
            // skipped. With a one-character delimiter both branches give the same position, since
            // startPos - 1 + 1 equals startPos.
            if (matchfound)
                if (occurrences != 1)
                    startVM = startPos - nIgnoreCase + 1;
                else
                    startVM = startPos;
            else
                startVM = 0;

            // Counts occurrences delimiters from the group start, using the same step-back on
            // partial matches; the last wanted group ends before the delimiter that closes it, or
            // at the end of the source when fewer delimiters remain.
            for (; startPos < length && occurrences > 0 ;  startPos++)
                if (str_array[startPos] == Fi_array[startMat]) {
                    if (++startMat == nIgnoreCase) { // found the delimiter
                        occurrences--;
                        startMat = 0;
                    }
                }
                else {
                    startPos -= startMat; // might be prefix of the delimiter
                    startMat = 0;
                }

            // For "a,b,c,d" with "," starting at index 2 and 2 groups, commas at 3 and 5 leave
            // startPos at 6, so endPos is 5 and the result is "b,c". With 1 group from index 4,
            // the comma at 5 gives endPos 5 and the result "c".
            int endPos;
            if (occurrences == 0)
                endPos = startPos - nIgnoreCase;
            else
                endPos = startPos;

            // An empty group, such as the one between two adjacent delimiters, yields null rather
            // than an empty string.
            if (endPos > startVM)
                return str.substring(startVM, endPos);
            else
                return null;
        }
        return null;
    }

    /**
     * Moves each mark up one level: every character from 0xF8EE through 0xF8FE is incremented, so
     * SM becomes VM, VM becomes AM and AM becomes 0xF8FF. LOWER reverses this shift.
     */
    public static java.lang.String RAISE(java.lang.String str)
    {
        if (str == null)
            return null;

        char[] c = str.toCharArray();
        int length = str.length();

        for (int i = 0; i < length; i++) {
            if (c[i]>=0xF900-18 && c[i]<=0xF8FE)
                c[i]++;
        }
        return new String(c);
    }

    /**
     * Applies FIELD with the same three arguments to each segment between system delimiters and
     * copies the delimiters through. With sysDelimiters empty, the only boundary is the end of the
     * string, so the whole input goes to FIELD once. An exception for a segment, such as a null
     * FIELD result handed to the writer, is swallowed, and that segment adds nothing; the result
     * is then an empty string rather than null.
     */
    public static java.lang.String FIELDS(java.lang.String p1,
                                              java.lang.String p2,
                                              java.lang.String p3,
                                              java.lang.String p4)
    {
        if (p1 == null) {
            return null;
        }

        char[] cArray     = p1.toCharArray();
        int    length     = p1.length();
        CharArrayWriter writer = new CharArrayWriter(length / 2);
        int    startPos   = 0;

        for(int i=0; i<=length; i++) {
            if (i == length || isSysDelimiter(cArray[i])) {
                    try {
                    if (i>0 && i > startPos)
                        writer.write(FIELD(p1.substring(startPos,i), p2, p3, p4));
                    if (i < length)
                        writer.write(cArray[i]);
                    startPos = i + 1;
                    }catch(Exception e) {
                        
                    }
            }
        }

        return new String(writer.toCharArray());
    }

    /**
     * Converts external text to internal form, with the conversion chosen by the first character
     * of p2: 'D' parses a date into a day number, "MT" a time into seconds, and "MD" with digits a
     * decimal into a scaled integer. A null or empty p1 gives null, any other code gives null, and
     * exceptions inside the switch are caught and also give null.
     */
    public static String ICONV(String p1,
                                        String p2)
    {
        if (p1 == null)
            return null;

        int len = p1.length();
        if (len == 0)
            return null;

        len = p2.length();

        if (p2 == null || len == 0)
            return p1;

        char[] convCodes = p2.toCharArray();

        int i=0;
        StringBuffer sbf = new StringBuffer();

        try{
        switch (convCodes[0]) {
            case 'D': // date conversion to internal day number
                int startPos = 0;
                char[] sdArr = p1.toCharArray();
                int sdLen = p1.length();

                // Input that starts with a letter, such as "JAN 15 2020", is read as month name,
                // separator, two-digit day, separator and year. The pattern becomes "MMM dd yyyy",
                // with the separators copied from the input and one 'y' per trailing digit.
                if (Character.isLetter(sdArr[0])) { // MMM dd yyyy
                    sbf.append(MMM);

                    while(startPos < sdLen-1 && Character.isLetter(sdArr[++startPos]));

                    sbf.append(sdArr[startPos++]);

                    sbf.append(dd);
                    startPos+=2;
                    sbf.append(sdArr[startPos++]);

                    while(startPos < sdLen && Character.isDigit(sdArr[startPos++]))
                        sbf.append('y');
                }
                else {
                    // numberDate marks input that holds a letter after its first character, and
                    // digitDate marks input made only of digits; anything else is treated as
                    // numeric day and month with separators.
                    boolean numberDate = false;
                    boolean digitDate = true;

                    for (int i1=0; i1<sdLen; i1++)
                        if (Character.isLetter(sdArr[i1])) {
                            numberDate = true;
                            digitDate = false;
                            break;
                        }
                    if (digitDate)
                        for (int i1=0; i1<sdLen; i1++)
                            if (!Character.isDigit(sdArr[i1])) {
                                digitDate = false;
                                break;
                            }
                    // Day digits, separator, month name, separator, year: "15 JAN 2020" gives "dd
                    // MMM yyyy", with one 'd' per leading digit and the letters of the month
                    // skipped.
                    if (numberDate) {
                       sbf.append('d');

                       while(startPos < sdLen-1 && Character.isDigit(sdArr[++startPos]))
                          sbf.append('d');

                       sbf.append(sdArr[startPos]);

                       while(startPos < sdLen-1 && Character.isLetter(sdArr[++startPos]));

                       sbf.append(MMM);
                       sbf.append(sdArr[startPos++]);

                       while(startPos < sdLen && Character.isDigit(sdArr[startPos++]))
                          sbf.append('y');
                    }
                    else if (digitDate) {
                       if (sdLen > 6) {
                          sbf = new StringBuffer("");
                       }
                       else {
                          sbf = new StringBuffer("");
                      }
                    }
                    else {
                    	// hasCharsE looks for 'E' anywhere after the first code character and
                    	// selects day-first order.
                    	boolean hasCharsE = false;
                    	if(p2.length() > 1){
                    		for (int i1 = 1; i1 < p2.length(); i1++) {
                    		    if (p2.charAt(i1) == 'E') {
                    		        hasCharsE = true;
                    		        break;
                    		    }
                    		}
                    	}
                        // Numeric input shorter than six characters is rejected. Otherwise the
                        // pattern assumes a two-digit day and month with separators at indexes 2
                        // and 5, so "15/01/2020" gives "dd/MM/yyyy" with an 'E' in the code and
                        // "MM/dd/yyyy" without one.
                        if(sdLen < 6)
                            return null;
                        else if(hasCharsE){
                            startPos = 0;
                            sbf = new StringBuffer(dd);
                            startPos = startPos + 2;
                            sbf.append(sdArr[startPos++]);
                            sbf.append(MM);
                            startPos = startPos + 2;
                            sbf.append(sdArr[startPos++]);

                            while (startPos < sdLen
                                && Character.isDigit(sdArr[startPos++]))
                                sbf.append('y');

                        }
                        else{
                            startPos = 0;
                            sbf = new StringBuffer(MM);
                            startPos = startPos + 2;
                            sbf.append(sdArr[startPos++]);
                            sbf.append(dd);
                            startPos = startPos + 2;
                            sbf.append(sdArr[startPos++]);

                            while (startPos < sdLen
                                && Character.isDigit(sdArr[startPos++]))
                                sbf.append('y');
                        }
                    }
                }
                String pattern = sbf.toString();

                try {
                    Date date = getValidDate(pattern, p1);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    long d = date.getTime();
                    // Day number = (epoch milliseconds + the zone offset at that instant) /
                    // 86400000 + 732, so the local calendar date is counted rather than the UTC
                    // one. A date that parses to local midnight on 1 January 1970 in a zone with
                    // no offset gives 732, and OCONV subtracts the same 732.
                    long offset = (d + TimeZone.getDefault().getOffset(d)) / (1000 * 60 * 60 *24) + 732;

                    return new Long(offset).toString();
                }
                catch (ParseException e) {
                    return null;
                }

            case 'M':
                // The separator is ':' if it appears after the first character, else '/' if that
                // does, else ':'. Tokens are weighted 3600, 60 and 1, and tokens after the third
                // are ignored, so "12:30" gives 45000 and "12:30:15" gives 45015. A non-numeric
                // token throws, and the outer catch returns null.
                if (len > 1 && convCodes[1] == 'T') {
                    String s = p1;
                    char[] separators = {':', '/'};
                    String separator = ":";
                    for (i=0; i < separators.length; i++)
                        if (s.indexOf(separators[i]) > 0) {
                            separator = String.valueOf(separators[i]);
                            break;
                        }

                    StringTokenizer st = new StringTokenizer(s, separator);

                    int degree = 2;
                    long result = 0;
                    String strToken;

                    while (st.hasMoreTokens())
                    {
                        strToken = st.nextToken();
                        result = (long)(result + Integer.parseInt(strToken) * Math.pow(60, degree--));
                        if (degree < 0) // Ignore any tail
                            break;
                    }

                    return new Long(result).toString();
                }
                else if (len > 1 && convCodes[0] == 'M' && convCodes[1] == 'D') {
                    int digits;
                    try
                    {
                      int pos = 3;
                      char[] arr = convCodes;

                      int l = arr.length;
                      while ((pos < l) && (Character.isDigit(arr[pos])))
                        pos++;
                      digits = Integer.parseInt(new String(arr).substring(2, pos));
                    }
                    catch (Exception e)
                    {
                      return p1;
                    }
                    return new BigDecimal(p1).setScale(digits, RoundingMode.HALF_UP).movePointRight(digits).toString();
                }
                break;
        }

        }catch(Exception e) {
            return null;
        }
        return null;
    }

    private static java.util.Date getValidDate(String pattern, String text) throws ParseException
    {
        Format formatter = new SimpleDateFormat(pattern);
        // an impossible date, such as day 30 of February, is refused instead of rolled over
        ((SimpleDateFormat) formatter).setLenient(false);
        Date date = ((SimpleDateFormat) formatter).parse(text);
        // When formatting the parsed date does not give back the same text, for instance because a
        // month name differs in letter case from the formatted form, the date is still accepted if
        // the pattern has "dd" and the two characters at that index read as a number no higher
        // than 31. Non-digits at that index throw NumberFormatException rather than
        // ParseException.
        if (!text.equals(formatter.format(date)))
        {
          int index = pattern.indexOf("dd");
          if ((index < 0) || (Integer.parseInt(text.substring(index, index + 2)) > 31)) {
            throw new ParseException("Invalid date : " + text, 0);
          }
        }
        return date;
    }

    /**
     * Reads the whole CLOB as one string, with its length cast to int, and hands it to the
     * four-argument existsCol; a null CLOB, a failing length call or any exception from the search
     * gives 0.
     */
    @Deprecated
    public static int existsColClob(Clob clob, int i, java.lang.String p2, java.lang.String p3) throws Exception
    {
        if (clob == null) {
          return 0;
        }
        try
        {
          int length = 0;
          try
          {
            length = (int)clob.length();
          }
          catch (Exception e)
          {
            return 0;
          }
          return existsCol(clob.getSubString(1L, length), i, p2, p3);
        }
        catch (Exception e) {}
        return 0;
    }

    /**
     * Same as the older overload, but forwards the field, value and subvalue positions to the
     * seven-argument existsCol; failures give 0 instead of propagating.
     */
    public static int existsColClob(final Clob clob, final int col
            , int attrib, int value, int subval, java.lang.String p2
            , java.lang.String p3) throws Exception
    {
        if (clob == null) {
          return 0;
        }
        try
        {
          int length = 0;
          try
          {
            length = (int)clob.length();
          }
          catch (Exception e)
          {
            return 0;
          }
          return existsCol(clob.getSubString(1L, length), col, attrib, value, subval, p2, p3);
        }
        catch (Exception e) {}
        return 0;
    }

    /**
     * Decodes the BLOB bytes with the platform default charset before searching; unlike the CLOB
     * forms, exceptions from reading or searching reach the caller.
     */
    @Deprecated
    public static int existsColBlob(final Blob blob, final int col
            , java.lang.String p2, java.lang.String p3) throws Exception
    {
        if (blob == null) {
            return 0;
        }
        return existsCol(new String(blob.getBytes(1, (int)blob.length())), col, p2, p3);
    }

    /**
     * Decoding failures give 0 here, but exceptions thrown by existsCol itself reach the caller.
     */
    public static int existsColBlob(final Blob blob, final int col
            , int attrib, int value, int subval, java.lang.String p2
            , java.lang.String p3) throws Exception
    {
        if (blob == null) {
            return 0;
        }

        String strBlob = null;
        try {
            strBlob = new String(blob.getBytes(1, (int)blob.length()));
        }catch(Exception e) {
            return 0;
        }

        return existsCol(strBlob, col, attrib, value, subval, p2, p3);
    }

  /**
   * Tests whether part of a record satisfies a condition and returns 1 or 0. col selects the field
   * and attrib and value the value and subvalue inside it; the selected text is then walked value
   * by value (VM) and subvalue by subvalue (SM). p2 is the comparison text, where '%' acts as a
   * wildcard in some branches, and p3 names the operator; EQNULL and NENULL test for empty
   * entries.
   */
  public static int existsCol(String p0, int col, int attrib, int value
            , int subval, java.lang.String p2, java.lang.String p3) throws Exception
    {
        int rc = 0;
        
        if (p0 == null) {
        	return rc;
        }
        
        String s = p0;
        String pp2 = p2;
        // flag1 and flag2 carry a verdict past the loops: at the end, a true flag1 gives 0 for the
        // operators tested there, and a flag2 cleared to false gives 1 for EQNULL.
        boolean flag1 = false;
        boolean flag2 = true;
        if (pp2 == null)
        {
          // A null pattern is replaced by an empty string, so the startsWith, equals and split
          // calls below never receive null.
          pp2 = "";
        }
        // pp3 keeps the pattern as given; pp2 is reset from it for each value and subvalue because
        // the wildcard branches overwrite pp2 with pattern pieces.
        String pp3 = pp2;
        // With col -1 the whole string is searched; otherwise get narrows it to field col, value
        // attrib and subvalue value, where a zero position keeps the whole of that level.
        if (col != -1)
        {
          s = get(s, Integer.toString(col), Integer.toString(attrib), Integer
            .toString(value)); //pick right field;value;subval
        }
        // Nonempty text is scanned entry by entry; empty text goes to the separate checks near the
        // end of the method.
        if ((s != null) && (s.length() > 0))
        {
          // DCOUNT returns the number of VM marks plus one, so "a" VM "b" counts 2 and text
          // without marks counts 1.
          String stringInstances = DCOUNT(s, sVM);
          int number_instances = Integer
            .parseInt(stringInstances);

          int countEmpty = 0;
          for(int i=0; i<number_instances; i++)
          {
            pp2 = pp3;
            // Value i+1 of the first field; the text has already been narrowed, so field 1 covers
            // all of it unless col was -1 and the string holds AM marks, in which case only the
            // first field is walked.
            String s1 = get(s, Integer.toString(1), Integer.toString(i + 1), Integer.toString(0)); //pick a value
            // DCOUNT returns "0" only for empty text, so sv_instances is 0 exactly when this value
            // is empty and at least 1 otherwise; the block below handles empty values.
            int sv_instances = Integer
              .parseInt(DCOUNT(s1, sSM));
            if (sv_instances == 0)
            {
              // EQNULL with an empty value and an empty pattern clears flag2, so the final EQNULL
              // check returns 1.
              if ((p3.equals("EQNULL")) && (s1.equals("")))
              {
                if (pp2.length() == 0)
                {
                  flag2 = false;
                }
              }
              else if ((p3.equals("")) && (s1.equals("")))
              {
                // countEmpty counts empty values. For an empty value, flag1 becomes false before
                // the last value when a pattern is given and true otherwise, and it is forced
                // false once every value counted has been empty.
                countEmpty++;
                if ((pp2.length() != 0) && (i != number_instances - 1))
                {
                  flag1 = false;
                }
                else
                {
                  flag1 = true;
                }
                if (countEmpty == number_instances)
                {
                  flag1 = false;
                }
              }
              else
              {
                if ((p3.equals("")) && (s1.compareTo(pp2) < 0))
                {
                  return 1;
                }
                if ((p3.equals("")) && (s1.compareTo(pp2) <= 0))
                {
                  return 1;
                }
              }
            }
            for (int j = 0; j < sv_instances; j++)
            {
              pp2 = pp3;
              String s2 = get(s, Integer.toString(1), Integer.toString(i + 1), Integer.toString(j + 1));
              if (p3.equals(""))
              {
                // Leading '%' only: the rest is split on '%'. A single piece must end the subvalue
                // and several pieces must each appear somewhere in it, so "%ABC" asks for the
                // suffix ABC.
                if ((pp2.startsWith("%")) && (!pp2.endsWith("%")))
                {
                  int countString = 0;
                  pp2 = pp2.substring(1, pp2.length());
                  String[] str = pp2.split("%");
                  for (int y = 0; y < str.length; y++)
                  {
                    pp2 = str[y];
                    if ((y != str.length) && (str.length != 1))
                    {
                      if (s2.contains(pp2)) {
                        countString++;
                      }
                    }
                    else if (s2.endsWith(pp2)) {
                      countString++;
                    }
                  }
                  // 1 is returned only if every piece passed its test; otherwise the scan moves on
                  // to the next subvalue.
                  if (countString == str.length) {
                    return 1;
                  }
                }
                else if ((!pp2.startsWith("%")) && (pp2.endsWith("%")))
                {
                  int countString = 0;
                  pp2 = pp2.substring(0, pp2.length() - 1);
                  String[] str = pp2.split("%");
                  for (int y = 0; y < str.length; y++)
                  {
                    pp2 = str[y];
                    if (y == 0)
                    {
                      if (s2.startsWith(pp2)) {
                        countString++;
                      }
                    }
                    else if (s2.contains(pp2)) {
                      countString++;
                    }
                  }
                  if (countString == str.length) {
                    return 1;
                  }
                }
                else if ((pp2.startsWith("%")) && (pp2.endsWith("%")))
                {
                  int countString = 0;
                  pp2 = pp2.substring(1, pp2.length() - 1);
                  String[] str = pp2.split("%");
                  for (int y = 0; y < str.length; y++)
                  {
                    pp2 = str[y];
                    if (s2.contains(pp2)) {
                      countString++;
                    }
                  }
                  if (countString == str.length) {
                    return 1;
                  }
                }
                else
                {
                  int countString = 0;
                  String[] str = pp2.split("%");
                  for (int y = 0; y < str.length; y++)
                  {
                    pp2 = str[y];
                    if (y == 0)
                    {
                      if (s2.startsWith(pp2)) {
                        countString++;
                      }
                    }
                    else if (s2.endsWith(pp2)) {
                      countString++;
                    }
                  }
                  if (countString == str.length) {
                    return 1;
                  }
                }
              }
              else
              {
                if (p3.equals(""))
                {
                  if ((pp2.startsWith("%")) && (!pp2.endsWith("%")))
                  {
                    pp2 = pp2.replace("%", "");
                    if (s2.endsWith(pp2)) {
                      flag1 = true;
                    }
                  }
                  else if ((!pp2.startsWith("%")) && (pp2.endsWith("%")))
                  {
                    pp2 = pp2.replace("%", "");
                    if (s2.startsWith(pp2)) {
                      flag1 = true;
                    }
                  }
                  else
                  {
                    pp2 = pp2.replace("%", "");
                    if (s2.contains(pp2)) {
                      flag1 = true;
                    }
                  }
                }
                else if ((p3.equals("EQNULL")) && (s2.length() == 0))
                {
                  flag2 = false;
                }
                else
                {
                  // NENULL returns 1 at the first nonempty subvalue.
                  if ((p3.equals("NENULL")) && (s2.length() > 0)) {
                    return 1;
                  }
                  // EQNULL with a nonempty subvalue clears flag2 only when the subvalue equals the
                  // pattern; otherwise the search ends at once with 0.
                  if ((p3.equals("EQNULL")) && (s2.length() > 0))
                  {
                    if (pp2.equals(s2)) {
                      flag2 = false;
                    } else {
                      return 0;
                    }
                  }
                }
              }
              // a subval of 1 requests a numeric comparison
              if (subval == 1)
              {
                double d1;
                double d2;
                try
                {
                  // Both the subvalue and the pattern must parse as doubles; if either does not,
                  // the loop skips to the next subvalue, bypassing the text comparison as well.
                  // Double.compare makes "1.0" and "1" equal and "10" greater than "9.5".
                  d1 = Double.parseDouble(s2);
                  d2 = Double.parseDouble(pp2);
                }
                catch (NumberFormatException nfe){
                  continue;
                }
                if ((p3.equals("")) && (Double.compare(d1, d2) == 0)) {
                  return 1;
                }
                if (p3.equals(""))
                {
                  if (Double.compare(d1, d2) != 0) {
                    return 1;
                  }
                  flag1 = true;
                }
                else
                {
                  if ((p3.equals("")) && (Double.compare(d1, d2) > 0)) {
                    return 1;
                  }
                  if ((p3.equals("")) && (Double.compare(d1, d2) < 0)) {
                    return 1;
                  }
                  if ((p3.equals("")) && (Double.compare(d1, d2) >= 0)) {
                    return 1;
                  }
                  if ((p3.equals("")) && (Double.compare(d1, d2) <= 0)) {
                    return 1;
                  }
                }
              }
              else
              {
                // Outside numeric mode, equality is exact text equality, so "1.0" and "1" differ;
                // the ordering tests below use compareTo, which compares character codes, so "10"
                // sorts before "9".
                if ((p3.equals("")) && (pp2.equals(s2))) {
                  return 1;
                }
                // EQNULL against a subvalue: equality with the pattern clears flag2, and anything
                // else ends the search at once with 0.
                if (p3.equals("EQNULL"))
                {
                  if (pp2.equals(s2)) {
                    flag2 = false;
                  } else {
                    return 0;
                  }
                }
                else if (p3.equals(""))
                {
                  if (!pp2.equals(s2)) {
                    return 1;
                  }
                  flag1 = true;
                }
                else
                {
                  if ((p3.equals("")) && (s2.compareTo(pp2) > 0)) {
                    return 1;
                  }
                  if ((p3.equals("")) && (s2.compareTo(pp2) < 0)) {
                    return 1;
                  }
                  if ((p3.equals("")) && (s2.compareTo(pp2) >= 0)) {
                    return 1;
                  }
                  if ((p3.equals("")) && (s2.compareTo(pp2) <= 0)) {
                    return 1;
                  }
                }
              }
            }
          }
          // After the scan, the flags decide the operators that did not return early; any other
          // operator falls through to rc, which is 0.
          if ((p3.equals("")) || (p3.equals(""))) {
            if (flag1) {
              return 0;
            }
            return 1;
          }
          if (p3.equals("EQNULL")) {
            if (flag2) {
              return 0;
            }
            return 1;
          }
        }
        else if (s.length() == 0)
        {
          if (p3.equals(""))
          {
            // Same wildcard rules as for a subvalue above, applied to the empty text s.
            if ((pp2.startsWith("%")) && (!pp2.endsWith("%")))
            {
              int countString = 0;
              String[] str = pp2.substring(1, pp2.length())
                .split("%");
              for (int y = 0; y < str.length; y++)
              {
                String endTex = str[y];
                if ((y != str.length) && (str.length != 1))
                {
                  if (s.contains(endTex)) {
                    countString++;
                  }
                }
                else if (s.endsWith(endTex)) {
                  countString++;
                }
              }
              if (countString == str.length) {
                return 1;
              }
            }
            else if ((!pp2.startsWith("%")) && (pp2.endsWith("%")))
            {
              int countString = 0;
              String[] str = pp2.substring(0, pp2
                .length() - 1).split("%");
              for (int y = 0; y < str.length; y++)
              {
                String endTex = str[y];
                if (y == 0)
                {
                  if (s.startsWith(endTex)) {
                    countString++;
                  }
                }
                else if (s.contains(endTex)) {
                  countString++;
                }
              }
              if (countString == str.length) {
                return 1;
              }
            }
            else if ((pp2.startsWith("%")) && (pp2.endsWith("%")))
            {
              int countString = 0;
              String[] str = pp2.substring(1, pp2
                .length() - 1).split("%");
              for (int y = 0; y < str.length; y++)
              {
                String endTex = str[y];
                if (s.contains(endTex)) {
                  countString++;
                }
              }
              if (countString == str.length) {
                return 1;
              }
            }
            else
            {
              int countString = 0;
              String[] str = pp2.split("%");
              for (int y = 0; y < str.length; y++)
              {
                String endTex = str[y];
                if (y == 0)
                {
                  if (s.startsWith(endTex)) {
                    countString++;
                  }
                }
                else if (s.endsWith(endTex)) {
                  countString++;
                }
              }
              if (countString == str.length) {
                return 1;
              }
            }
          }
          else if (p3.equals(""))
          {
            if ((pp2.startsWith("%")) && (!pp2.endsWith("%")))
            {
              pp2 = pp2.replace("%", "");
              if (!s.endsWith(pp2)) {
                return 1;
              }
            }
            else if ((!pp2.startsWith("%")) && (pp2.endsWith("%")))
            {
              pp2 = pp2.replace("%", "");
              if (!s.startsWith(pp2)) {
                return 1;
              }
            }
            else
            {
              pp2 = pp2.replace("%", "");
              if (!s.contains(pp2)) {
                return 1;
              }
            }
          }
          else
          {
            // The checks run in the order written, and the first that holds decides.
            if ((p3.equals("")) && (pp2.equals(s))) {
              return 1;
            }
            if (p3.equals("EQNULL")) {
              return 1;
            }
            if ((p3.equals("")) && (pp2.length() > 1)) {
              return 1;
            }
            if (p3.equals("NENULL")) {
              return 0;
            }
            if ((p3.equals("")) && (s.compareTo(pp2) > 0)) {
              return 1;
            }
            if ((p3.equals("")) && (s.compareTo(pp2) < 0)) {
              return 1;
            }
            if ((p3.equals("")) && (s.compareTo(pp2) >= 0)) {
              return 1;
            }
            if ((p3.equals("")) && (s.compareTo(pp2) <= 0)) {
              return 1;
            }
          }
        }
        return rc;
    }


    /**
     * Older form: it returns 1 at the first value or subvalue that satisfies the operator, with no
     * flags carried to the end, and 0 when nothing does. With col -1 the whole string is searched;
     * any other col takes that whole field.
     */
    @Deprecated
    public static int existsCol(String  p0,
            int col,
            String  p2,
            String  p3) throws Exception
    {
        int rc = 0;

        String pp0 = p0;

        if (col != -1)
            pp0 = get(pp0, Integer.toString(col), Integer.toString(0), Integer.toString(0)); //pick right field;value;subval

        if ((pp0 != null) &&  (pp0.length()>0))
        {
            // DCOUNT only uses the first character of its delimiter, here VM, to count values.
            char[] chars = {VM};
            String stringInstances = DCOUNT(pp0, new String(chars));
            int number_instances = Integer.parseInt(stringInstances);

            for (int i=0; i<number_instances; i++)
            {
                String s = get (pp0, Integer.toString(1), Integer.toString(i+1), Integer.toString(0)); //pick a value

                char[] charss = {SM};

                int sv_instances = Integer.parseInt(DCOUNT(s, new String(charss)));

                // DCOUNT gave 0, so this value is empty, and EQNULL returns 1 at once.
                if (sv_instances == 0)
                {
                    if (p3.equals("EQNULL"))
                        return 1;

                    if ((p3.equals("")) && (s.equals("")))
                        return 1;

                    if ((p3.equals("")) && ( (s.compareTo(p2)) < 0 ))
                        return 1;

                    if ((p3.equals("")) && ( (s.compareTo(p2)) <= 0 ))
                        return 1;
                }

                for (int j=0; j<sv_instances; j++)
                {
                    s = get (pp0, Integer.toString(1), Integer.toString(i+1), Integer.toString(j+1)); //pick a subvalue of a value

                    // In this branch every '%' is removed and one prefix, suffix or contains test
                    // is made, depending on which end of p2 carried a '%'.
                    if (p3.equals(""))
                    {
                        if ((p2.startsWith("%")) && (!p2.endsWith("%"))){
                            p2=p2.replace("%", "");
                            if (s.endsWith(p2))
                                return 1;
                        }else if ((!p2.startsWith("%")) && (p2.endsWith("%"))){
                            p2=p2.replace("%", "");
                            if (s.startsWith(p2))
                                return 1;
                        }else{
                            p2=p2.replace("%", "");
                            if (s.contains(p2))
                                return 1;
                        }
                    }
                    else
                    {
                        if ((p3.equals("")) && (p2.equals(s)))
                            return 1;

                        if ((p3.equals("EQNULL")) && (s.length() == 0))
                            return 1;

                        if ((p3.equals("")) && (!p2.equals(s)))
                            return 1;

                        if ((p3.equals("NENULL")) && (s.length() > 0))
                            return 1;

                        if ((p3.equals("")) && ( (s.compareTo(p2)) > 0 ))
                            return 1;

                        if ((p3.equals("")) && ( (s.compareTo(p2)) < 0 ))
                            return 1;

                        if ((p3.equals("")) && ( (s.compareTo(p2)) >= 0 ))
                            return 1;

                        if ((p3.equals("")) && ( (s.compareTo(p2)) <= 0 ))
                            return 1;
                    }
                }
            }
        }
        else if (pp0.length() == 0)
        {
            if (p3.equals(""))
            {
              if ((p2.startsWith("%")) && (!p2.endsWith("%"))){
                p2=p2.replace("%", "");
                if (pp0.endsWith(p2))
                    return 1;
              }

              else if ((!p2.startsWith("%")) && (p2.endsWith("%"))){
                p2=p2.replace("%", "");
                if (pp0.startsWith(p2))
                    return 1;
              }

              else{
                  p2=p2.replace("%", "");
                  if (pp0.contains(p2))
                      return 1;
              }
            }
            else
            {
                if ((p3.equals("")) && (p2.equals(pp0)))
                    return 1;

                if (p3.equals("EQNULL"))
                    return 1;

                if ((p3.equals("")) && (p2.length()>1))
                    return 1;

                if (p3.equals("NENULL"))
                    return 0;

                if ((p3.equals("")) && ( (pp0.compareTo(p2)) > 0 ))
                    return 1;

                if ((p3.equals("")) && ( (pp0.compareTo(p2)) < 0 ))
                    return 1;

                if ((p3.equals("")) && ( (pp0.compareTo(p2)) >= 0 ))
                    return 1;

                if ((p3.equals("")) && ( (pp0.compareTo(p2)) <= 0 ))
                    return 1;
            }
        }
        return rc;
    }


    /**
     * Decodes the whole BLOB with the platform default charset and extracts field iField, value
     * iValue as extractValueJS does; any failure while reading, including a null BLOB, gives null.
     */
    public static String extractValueJB(final Blob blob, int iField, int iValue) throws Exception
    {

        String strBlob = null;
        try {
            strBlob = new String(blob.getBytes(1, (int)blob.length()));
        }catch(Exception e) {
            return null;
        }

        return extractValueJS(strBlob, iField, iValue);
    }

    /**
     * Same extraction on the CLOB text; exceptions from reading it reach the caller.
     */
    public static String extractValueJC(final Clob clob, int  iField, int  iValue) throws Exception
    {
        return extractValueJS(clob.getSubString(1, (int)clob.length()), iField, iValue);
    }

    /**
     * Reads a field value out of markup text: the field is found by separator1 followed by the
     * field number, and the value is the text between the next '>' and separator2. iValue 0
     * returns the first occurrence, and a positive iValue scans tagged occurrences until the tag
     * equals iValue. -1 takes the first occurrence and appends every tagged one, joined by VM. Any
     * exception ends the search and returns whatever was found, possibly null.
     */
    public static String extractValueXML(final String p0, final int iField, final int iValue) {

        String s = null;
        try {
            final String separator1 = "";
            final String separator2 = "";
            final String separator3 = "";
            final String separator4 = ">";
            final String separator5 = "";

            int startPos = p0.indexOf(separator1+iField);
            if (startPos != -1){
                String select = p0.substring(startPos, p0.length());
                String value = null;
                int posBeforeValue = -1;
                int valueStartPos = -1;
                if(iValue == 0 || iValue == -1){
                    posBeforeValue = select.indexOf(separator4);
                    valueStartPos = select.indexOf(separator2);
                    if(valueStartPos != -1){
                        s = select.substring(posBeforeValue+1, valueStartPos);
                    }
                }
                if(iValue != 0 || iValue == -1){
                    do {
                        startPos = select.indexOf(separator5+iField+separator3);
                        if (startPos == -1)
                            break;
                        else{
                            select = select.substring(startPos + (separator5+iField+separator3).length(), select.length());
                            // The number in front of the next double quote is the occurrence's
                            // position; a non-numeric one throws and ends the search.
                            int iVal = Integer.parseInt(select.substring(0, select.indexOf('"')));
                            // A tag for another position moves on to the next occurrence of the
                            // field marker, and the loop ends when none is left.
                            if(iVal != iValue && iValue != -1){
                                startPos = select.indexOf(separator1+iField);
                                if (startPos == -1)
                                    break;
                                else{
                                    select = select.substring(startPos, select.length());
                                    continue;
                                }
                            }
                            else
                            {
                                posBeforeValue = select.indexOf(separator4);
                                valueStartPos = select.indexOf(separator2);
                                if (valueStartPos != -1){
                                    value = select.substring(posBeforeValue+1,valueStartPos);
                                    if(iValue != -1)
                                    {
                                        s = value;
                                    }
                                    else if (s == null){
                                        s = value;
                                    }
                                    else{
                                        s = s + VM() + value;
                                    }
                                }
                                // -1 collects all values, otherwise the first match is enough
                                if(iValue != -1)
                                {
                                    break;
                                }
                            }
                        }
                    } while(select.length() > 0);
                }
            }
        }catch(Exception ex) {

        }
        return s;
    }

    /**
     * Returns field iField, value iValue of a record, both 1-based, scanning AM and then VM marks
     * over a char array. A negative iValue returns the whole field, and an iField below 1, a field
     * or value past the end, or an empty result gives null. For "A" AM "B1" VM "B2" AM "C" with 2
     * and 2 the result is "B2".
     */
    public static String extractValueJS(final String p0, int  iField, int  iValue) {
        if (p0 == null)
            return null;

        if (iValue == 0) // must be 1 instead of 0 based offset
            iValue = 1;

        if (--iField < 0) // must be 1 instead of 0 based offset
            return null;

        char[] p0_array = p0.toCharArray();
        int length = p0_array.length;

        int startPos = 0;
        // Skips iField AM marks; startPos ends just past the last one skipped.
        while (startPos < length && iField > 0) {
            if (p0_array[startPos++] == AM)
                iField--;
        }

        if (iField > 0) // field does not exist
            return null;

        // endPos becomes the next AM after the field start, or stays at the record's end for the
        // last field.
        int endPos = length; // default to end of string
        int pos = startPos;
        while (pos < length) {
            if (p0_array[pos++] == AM) {
                endPos = pos - 1;
                break;
            }
        }

        if (iValue > 0) {
            iValue--;

            int i = startPos;
            // Skips the VM marks before the wanted value, staying inside the field bounds.
            while (i < endPos && iValue > 0) {
                if (p0_array[i++] == VM) {
                    iValue--;
                }
            }

            if (iValue > 0) // wrong value number
                return null;

            startPos = i;
            while (i < endPos) {
                if (p0_array[i++] == VM) {
                    endPos = i - 1;
                    break;
                }
            }
        }

        String strBlob = new String(p0_array, startPos, endPos-startPos);
        if (strBlob.length() == 0)
            strBlob = null;
        return strBlob;
    }

  /**
   * Returns field p1, value p2, subvalue p3 of p0, all 1-based, by narrowing startPos and endPos
   * level by level between AM, VM and SM marks. A value or subvalue of 0 keeps the whole enclosing
   * level, field 0 or a position past the last mark gives an empty string, and negative positions
   * give null, except that Integer.MIN_VALUE as value or subvalue counts as not given. For "A" AM
   * "X" VM "Y" SM "Z" AM "C" with 2, 2, 2 the result is "Z".
   */
  public static String get(String  p0,
            String  p1,
            String  p2,
            String  p3)
    {
        if (p0 == null)
            return null;

        char[] p0_array = p0.toCharArray();
        int fi = toInt(p1);
        int va = toInt(p2);
        int sv = toInt(p3);
        if (fi < 0 && fi != NULL_INT)
            return null;
        if (va < 0 && va != NULL_INT)
            return null;
        if (sv < 0 && sv != NULL_INT)
            return null;

        double iField = 0;
        double iValue = 0;
        double iSubval = 0;

        iField = fi;

        if (va != NULL_INT)
          iValue = va;
        if (sv != NULL_INT)
          iSubval = sv;

        // A value position needs a field: field 0 with a value drops both the value and the
        // subvalue.
        if ((iField <= 0) && (iValue > 0))
        {
          va = 0;
          if (sv != NULL_INT) {
            sv = 0;
          }
          iValue = 0;
          iSubval = 0;
        }

        // A subvalue position needs a value, so it is dropped when the value is 0.
        if ((iValue <= 0) && (iSubval > 0))
        {
          sv = 0;
          iSubval = 0;
        }

        if ((iSubval < 0) && (iValue == 0)) {
          sv = 0;
          iSubval = 0;
        }
        if ((iField < 0) || (iValue < 0) || (iSubval < 0)) {
          return null;
        }

        int fieldIdx = fi;
        // A value or subvalue of 0 maps to NULL_INT, which means the whole enclosing level is
        // returned.
        int valueIdx = iValue > 0 ? va : NULL_INT;
        int subvalIdx = iSubval > 0 ? sv : NULL_INT;
        int startPos = 0;
        int endPos = p0_array.length;

        // switch to 0 based positions
        if (fieldIdx != NULL_INT && fieldIdx != -1)
          fieldIdx--;
        if (valueIdx != NULL_INT && valueIdx != -1)
          valueIdx--;
        if (subvalIdx != NULL_INT && subvalIdx != -1)
          subvalIdx--;

        // locate the field between attribute marks
        boolean found;
        // Field 0 was turned into -1 above and selects an empty range at the end of the string.
        if (fieldIdx == -1) {
          startPos = endPos;
          found = false;
        }
        else {
          int pos = startPos;
          int skip = 0;
          // Counts AM marks down to the wanted field; skip becomes 1 only when the mark is found,
          // so startPos lands just past it. Field 1 skips nothing and starts at 0, and a record
          // with too few marks leaves markPos at the end, giving an empty range.
          for (; pos < endPos && fieldIdx > 0; pos++) {
            if (p0_array[pos] == AM && --fieldIdx == 0) {
              skip = 1;
              break;
            }
          }
          int markPos = pos;
          if (markPos < endPos)
            pos += skip;
          // endPos is the next AM after the start, or the end of the record.
          for (; pos < endPos; pos++) {
            if (p0_array[pos] == AM)
              break;
          }
          startPos = markPos + skip;
          endPos = pos;
          // An empty or missing field leaves found false, and the empty range is returned without
          // looking at values.
          found = startPos < endPos;
        }

        if (found) {
          if (valueIdx != NULL_INT) {
            // locate the value between value marks
            if (valueIdx == -1) {
              startPos = endPos;
              found = false;
            }
            else {
              int pos = startPos;
              int skip = 0;
              // Same narrowing for the value inside the field, counting VM marks.
              for (; pos < endPos && valueIdx > 0; pos++) {
                if (p0_array[pos] == VM && --valueIdx == 0) {
                  skip = 1;
                  break;
                }
              }
              int markPos = pos;
              if (markPos < endPos)
                pos += skip;
              for (; pos < endPos; pos++) {
                if (p0_array[pos] == VM)
                  break;
              }
              startPos = markPos + skip;
              endPos = pos;
              found = startPos < endPos;
            }
            if (found && subvalIdx != NULL_INT) {
              // locate the subvalue between subvalue marks
              if (subvalIdx == -1) {
                startPos = endPos;
              }
              else {
                int pos = startPos;
                int skip = 0;
                // Same narrowing for the subvalue, counting SM marks; no found flag follows
                // because this is the last level.
                for (; pos < endPos && subvalIdx > 0; pos++) {
                  if (p0_array[pos] == SM && --subvalIdx == 0) {
                    skip = 1;
                    break;
                  }
                }
                int markPos = pos;
                if (markPos < endPos)
                  pos += skip;
                for (; pos < endPos; pos++) {
                  if (p0_array[pos] == SM)
                    break;
                }
                startPos = markPos + skip;
                endPos = pos;
              }
            }
          }
          else if (subvalIdx != NULL_INT) {
            // locate the subvalue directly inside the field
            if (subvalIdx == -1) {
              startPos = endPos;
            }
            else {
              int pos = startPos;
              int skip = 0;
              for (; pos < endPos && subvalIdx > 0; pos++) {
                if (p0_array[pos] == SM && --subvalIdx == 0) {
                  skip = 1;
                  break;
                }
              }
              int markPos = pos;
              if (markPos < endPos)
                pos += skip;
              for (; pos < endPos; pos++) {
                if (p0_array[pos] == SM)
                  break;
              }
              startPos = markPos + skip;
              endPos = pos;
            }
          }
        }

        if (endPos > p0_array.length)
          endPos = p0_array.length;
        return p0.substring(startPos, endPos);
    }

  /**
   * Counts the items in p1 separated by the first character of p2, as occurrences plus one, so
   * "a,b,,c" with "," gives "4" and text without the delimiter gives "1". A null or empty p1 or an
   * empty delimiter gives "0", and delimiter characters after the first are ignored.
   */
  public static String DCOUNT(String p1,
          String p2)
    {
        int nLength = 1;
        if ((p1 == null) || (p1.length() == 0))
            return "0";

        if (p2.length() == 0)
            return "0";

        char[] p1_array = p1.toCharArray();
        for (int startPos = 0; startPos<p1_array.length;startPos++)
            if (p1_array[startPos] == p2.charAt(0))
                nLength++;

        return Integer.toString(nLength);
    }

  /**
   * Counts non-overlapping occurrences of p2 in p1, restarting after each match, so "aaaa" and
   * "aa" give "2". An empty p1 gives "0" and an empty p2 gives the length of p1. A failed partial
   * match steps startPos back, so the search resumes one character after where that partial match
   * began.
   */
  public static String COUNT(String  p1,
                             String  p2)
    {
        int startPos = 0;
        int startMat = 0;
        int nIgnoreCase = 0;
        int nLength = 0;
        int count = 0;
        char[] p1_array = p1.toCharArray();

        char[] p2_array = p2.toCharArray();

        nLength = p1_array.length;
        nIgnoreCase = p2_array.length;

        if (nLength == 0)
            return "0";

        if (nIgnoreCase == 0)
            return Integer.toString(nLength);

        for (startPos = 0; startPos < nLength;  startPos++) {
            if (p1_array[startPos] == p2_array[startMat]) {
               if (++startMat == nIgnoreCase) { // found the delimiter
                   count++;
                   startMat = 0;
               }
            }
            else {
                startPos -= startMat; // might be prefix of the delimiter
                startMat = 0;
            }
        }

        return Integer.toString(count);
    }

  /**
   * Lowers each mark one level, decrementing every character from 0xF8EF through 0xF8FF: AM
   * becomes VM, VM becomes SM and SM becomes TM. This reverses the shift that RAISE makes.
   */
  public static String LOWER(String  p1)
    {
        if (p1 == null)
            return null;

        char[] c = p1.toCharArray();
        int length = p1.length();

        for (int i = 0; i < length; i++) {
            if (c[i]>=0xF900-17 && c[i]<=0xF8FF)
                c[i]--;
        }
        return new String(c);
    }

  /**
   * String.toUpperCase uses the default locale, so results for some letters, such as the Turkish
   * dotless i, depend on where the code runs.
   */
  public static String UPCASE(String  p1)
    {
        if (p1 == null)
            return null;

        return p1.toUpperCase();
    }

  public static String LOWCASE(String  p1)
    {
        if (p1 == null)
            return null;

        return p1.toLowerCase();
    }

  /**
   * Matches p1 against the pattern p2 and returns capture group p3. buildRegExpArray turns p2 into
   * regex pieces, each wrapped in its own group, and null entries from VM marks split the pieces
   * into alternatives that are tried in order. For pattern "3N'-'2A", p1 "123-AB" and p3 "3", the
   * regex is (\p{Digit}{3})(\-)(\p{Alpha}{2}) and the result is "AB". A p3 of 0 or below or an
   * empty p1 gives null.
   */
  public static String MATCHFIELD(java.lang.String p1,
                                    java.lang.String p2,
                                    java.lang.String p3)
  {
    int iIndex = toInt(p3);
    if ((iIndex <= 0) || (p1 == null) || (p1.length() == 0)) {
      return null;
    }
    String[] regExpWords = buildRegExpArray(p2);
    if (regExpWords.length == 0) {
      return null;
    }
    java.util.Vector<String> words = new java.util.Vector<String>();
    StringBuffer sb = new StringBuffer();
    for (int n = 0; n < regExpWords.length; n++) {
      if (regExpWords[n] != null) {
        sb.append("(" + regExpWords[n] + ")");
      }
      else {
        words.add(sb.toString()); //add preceding seq as item
        sb = new StringBuffer(); //prepare buffer for next seq
      }
    }
    words.add(sb.toString());
    for (int k = 0; k < words.size(); k++) {
      Pattern pattern = Pattern.compile(words.get(k));
      Matcher matcher = pattern.matcher(p1);
      // Only an alternative that matches all of p1 is used. reset rewinds the matcher so find can
      // expose the groups, and a group number beyond the alternative's group count moves on to the
      // next alternative.
      if (matcher.matches()) {
        matcher.reset();
        while (matcher.find()) {
          if (matcher.groupCount() >= iIndex) {
            return matcher.group(iIndex);
          }
        }
      }
    }
    return null;
  }

    /**
     * Escapes regex metacharacters in literal pattern text. Backslashes are escaped first;
     * escaping them later would double the backslashes just added for the other characters.
     */
    private static String replaceSpecialChars(String fromString)
    {
      String str = replaceAll(fromString, "\\", "\\\\");
      str = replaceAll(str, ".", "\\.");
      str = replaceAll(str, "+", "\\+");
      str = replaceAll(str, "-", "\\-");
      str = replaceAll(str, "*", "\\*");
      str = replaceAll(str, "$", "\\$");
      str = replaceAll(str, "^", "\\^");
      str = replaceAll(str, "(", "\\(");
      str = replaceAll(str, ")", "\\)");
      str = replaceAll(str, "[", "\\[");
      str = replaceAll(str, "{", "\\{");
      return str; }

    /**
     * Replaces every occurrence, with no cap and starting at the first match.
     */
    public static String replaceAll(String str, String find_str, String repl_str) {
        return replaceAll(str, find_str, repl_str, 0, 0);
    }

    /**
     * Replaces occurrences of p2 in src with p3: p4 caps how many replacements are made (below 1
     * means no cap), and p5 is the occurrence to start at, with earlier ones left in place.
     * replaceAll("a.b.c", ".", "-", 0, 2) skips the first '.' and gives "a.b-c". An empty src
     * gives null, and an empty p2 returns src unchanged.
     */
    public static String replaceAll(String src,
                                       String p2,
                                       String p3,
                                       int p4,
                                       int p5)
    {
        char[] p1_array = src.toCharArray();

        if (p1_array.length == 0)
            return null;

        if (p2.length() == 0)
            return src;

        CharArrayWriter cw = new CharArrayWriter();

        char[] p2_array = p2.toCharArray();
        char[] p3_array = p3.toCharArray();

        int startPos = 0;
        int startMat = 0;
        int nLength = p2_array.length;
        int nIgnoreCase = p1_array.length;
        int offStart = 0;

        if (p4 < 1)
            p4 = Integer.MAX_VALUE;

        for (; (p4>0) && (startPos < nIgnoreCase); startPos++) {
            if (p1_array[startPos] == p2_array[startMat]) {
               if (++startMat == nLength) { // found the search string
                   // p5 is decremented on every match, so matches before the start occurrence are
                   // passed over. Otherwise the text from offStart up to the match is copied, then
                   // the replacement, and offStart moves past the match.
                   if (--p5 < 1) {
                       // copy previous string into result
                       cw.write(p1_array, offStart, startPos+1-nLength-offStart);
                       cw.write(p3_array, 0, p3_array.length);
                       p4--;
                       offStart = startPos+1;
                   }
                startMat = 0;
               }
            }
            else {
                startPos -= startMat; // might be prefix of the search string
                startMat = 0;
            }
        }
        // Copies whatever follows the last replaced match, including text after the cap was
        // reached.
        if (nIgnoreCase > offStart)
            cw.write(p1_array, offStart, nIgnoreCase-offStart);
        return cw.toString();
    }

  /**
   * Converts internal values to display text, with a branch chosen by p2: dates from day numbers,
   * times from seconds, character filters, case changes, hex forms, scaled decimals, group
   * extraction and rounding. A null or empty p1 gives null, a null or empty p2 returns p1, and an
   * unknown code gives null. Exceptions such as a non-numeric day number are not caught here and
   * reach the caller.
   */
  public static String OCONV(String p1,
                               String p2)
  {
        if (p1 == null)
            return null;

        int length = p1.length();

        if (p1.length() == 0)
            return null;

        int i = 0;

        if (p2 == null || p2.length() == 0)
            return p1;

        if (p2.endsWith(I)) {
            // Delegates to ICONV with the last character of the code removed.
            return ICONV(p1, p2.substring(0,p2.length()-1));
        }

        if (p2.startsWith(D)) {
            TimeZone tz = TimeZone.getDefault();
            // Inverse of the ICONV day number: subtract 732, convert days to milliseconds, remove
            // the raw zone offset, then correct by the daylight-saving part of the offset at that
            // instant, giving local midnight. Day 732 maps to local midnight of 1 January 1970
            // when no daylight saving applies then.
            int timeZoneOffset = tz.getRawOffset(); // local time offset
            long offsetinmes = (new Long(p1) - 732L) * 86400000L - timeZoneOffset;

            offsetinmes = offsetinmes - (tz.getOffset(offsetinmes)-timeZoneOffset);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(offsetinmes);
            String fs = null;
            String order = "";
            String monthPattern = MMM;
            int yearCount = 4;
            char sep = ' ';
            int templ_pos = 1;
            if (p2.length() > templ_pos) {
                // A digit right after the first character sets the number of year digits, which is
                // 4 by default.
                if (Character.isDigit(p2.charAt(1))) {
                    yearCount = Integer.parseInt(""+p2.charAt(1));
                    templ_pos++;
                }
                if (p2.length() > templ_pos) {
                    // The next character is a separator unless it is one of E D M J Q W Y, and a
                    // separator switches the month to the numeric MM form; a letter there keeps
                    // the space separator and the month name.
                    sep = p2.charAt(templ_pos);
                    if (sep != 'E' && sep != 'D' && sep != 'M' && sep != 'J' && sep != 'Q' && sep != 'W' && sep != 'Y') {
                        templ_pos++;
                        order = "";
                        monthPattern = MM;
                    }
                    else {
                        sep = ' ';
                        monthPattern = MMM;
                    }
                }
                char nextchar;

                // The character after the optional digit and separator selects a single-part
                // output; when nothing follows, the last character of the code is used.
                if (templ_pos < p2.length())
                    nextchar = p2.charAt(templ_pos);
                else
                    nextchar = p2.charAt(p2.length()-1);

                switch(nextchar) {
                    case 'D':
                        // Day of the month alone, without zero padding.
                        return Integer.toString(cal.get(Calendar.DATE));
                    case 'E':
                        order = "";
                        if (sep != ' ')
                            monthPattern = MM;
                        break;
                    case 'J':
                        // Day of the year, starting at 1 for 1 January.
                        return Integer.toString(cal.get(Calendar.DAY_OF_YEAR));
                    case 'M':
                        // Month number, unless the third character is 'A', which formats the full
                        // month name instead.
                        if (p2.length() > 2 && p2.charAt(2) == 'A') {
                            fs = MMMM;
                            break;
                        }
                        return Integer.toString(cal.get(Calendar.MONTH) + 1);

                    case 'Q':
                       // Quarter: Calendar months count from 0, so April (3) gives 3 / 3 + 1 = 2.
                       return Integer.toString(cal.get(Calendar.MONTH)/3 + 1);

                    // With a third character 'A' the English weekday name is returned; Sunday maps
                    // to 7 and indexes the last entry of the array.
                    case 'W': {
                        int day = cal.get(Calendar.DAY_OF_WEEK)-1; // Monday = 1, Sunday = 0
                        if (p2.length() > 2 && p2.charAt(2) == 'A')
                            return (new String[]{"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"})[(day == 0 ? 7 : day) - 1];
                        if (day==0)
                            day = 7;
                        return Integer.toString(day);
                    }

                    case 'Y':
                        if (p2.length() > 2 && Character.isDigit(p2.charAt(2)))
                            yearCount = Integer.parseInt(""+p2.charAt(2));
                        // Year alone, with yearCount digits; a digit as the third character
                        // overrides the count, and strDup('y', 2) gives "yy", which prints two
                        // digits.
                        fs = strDup('y', yearCount);
                        if (p2.endsWith("")) {
                            fs = null;
                            order = "";
                            monthPattern = MM;
                        }
                        break;

                    default:
                        break;
                }
            }
            // Without a single-part format, fs is assembled from day, month and year patterns with
            // sep between them; the three branches differ only in the order of the parts.
            if (fs == null)
            {
              String ys = strDup('y', yearCount);
              if (order.equals("")) {
                fs = dd + sep + monthPattern + sep + ys;
              }
              else if (order.equals("")) {
                fs = monthPattern + sep + dd + sep + ys;
              }
              else if (order.equals("")) {
                fs = ys + sep + monthPattern + sep + dd;
              }
            }
            SimpleDateFormat df = new SimpleDateFormat(fs);
            // Uppercasing turns month and day names into capitals, so "Jan" becomes "JAN" in an
            // English locale.
            String result = df.format(new Date(offsetinmes)).toUpperCase();
            return result;
        }
        else if (p2.startsWith("")) {
            return p1;
        }
        else if (p2.equals("")) { // letters only
            char[] p1_array = p1.toCharArray();
            CharArrayWriter cw = new CharArrayWriter(length);
            // Character.isLetter accepts letters of any script, not only A to Z.
            for (i=0;i<length;i++)
                if (Character.isLetter(p1_array[i]))
                    cw.write(p1_array[i]);
            return new String(cw.toCharArray());
        }
        else if (p2.equals("")) { // everything except letters
            char[] p1_array = p1.toCharArray();
            CharArrayWriter cw = new CharArrayWriter(length);
            for (i=0;i<length;i++)
                if (!Character.isLetter(p1_array[i]))
                    cw.write(p1_array[i]);
            return new String(cw.toCharArray());
        }
        else if (p2.equals("")) { // digits only
            char[] p1_array = p1.toCharArray();
            CharArrayWriter cw = new CharArrayWriter(length);
            // Character.isDigit accepts Unicode decimal digits of any script.
            for (i=0;i<length;i++)
                if (Character.isDigit(p1_array[i]))
                    cw.write(p1_array[i]);
            return new String(cw.toCharArray());
        }
        else if (p2.equals("")) { // everything except digits
            char[] p1_array = p1.toCharArray();
            CharArrayWriter cw = new CharArrayWriter(length);
            for (i=0;i<length;i++)
                if (!Character.isDigit(p1_array[i]))
                    cw.write(p1_array[i]);
            return new String(cw.toCharArray());
        }
        else if (p2.equals("")) { // alphanumeric
            char[] p1_array = p1.toCharArray();
            CharArrayWriter cw = new CharArrayWriter(length);
            for (i=0;i<length;i++)
                if (Character.isDigit(p1_array[i]) || Character.isLetter(p1_array[i]))
                    cw.write(p1_array[i]);
            return new String(cw.toCharArray());
        }
        else if (p2.equals("")) { // anything that is not alphanumeric
            char[] p1_array = p1.toCharArray();
            CharArrayWriter cw = new CharArrayWriter(length);
            for (i=0;i<length;i++)
                if (!Character.isDigit(p1_array[i]) && !Character.isLetter(p1_array[i]))
                    cw.write(p1_array[i]);
            return new String(cw.toCharArray());
        }
        else if (p2.startsWith("")) { // replace text, search and replacement separated by ';'
            // The text after the first ';' up to the second is the search text and the rest is the
            // replacement, so a code ending ";ab;xy" turns every "ab" into "xy". A ';' at index 0,
            // or no second ';', returns p1 unchanged.
            int fMCRPdelim = p2.indexOf(';');
            if (fMCRPdelim > 0) {
                int tMCRPdelim = p2.indexOf(';', fMCRPdelim+1);
                if (tMCRPdelim > 0)
                    return replaceAll(p1, p2.substring(fMCRPdelim+1, tMCRPdelim),
                                   p2.substring(tMCRPdelim+1));
            }
            return p1;
        }
        else if (p2.startsWith("")) { // lower case
            return p1.toLowerCase();
        }
        else if (p2.startsWith("")) {  // upper case
            return p1.toUpperCase();
        }
        else if (p2.startsWith("")) {
            return p1;
        }
        else if (p2.startsWith("")) {
            return p1;
        }
        else if (p2.startsWith("")) { // integer to hexadecimal string
            // toInt truncates decimals and Integer.toHexString uses two's complement, so "255"
            // gives "FF" and "-1" gives "FFFFFFFF".
            return new String(Integer.toHexString(toInt(p1)).toUpperCase());
        }
        else if (p2.startsWith("")) { // convert a hexadecimal string into a decimal string
            // Parses p1 as base 16, so "FF" gives "255"; invalid hex throws NumberFormatException
            // to the caller.
            return Integer.toString(Integer.parseInt(p1, 16));
        }
        else if (p2.equals("") || p2.equals("")) { // hours and minutes
            // Seconds since midnight are split into hours and minutes on a Calendar for the
            // current date: 45000 gives 12 hours and 30 minutes. The seconds field is not set, and
            // a day or more rolls into the next day through the lenient Calendar.
            int seconds = toInt(p1);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, seconds / (60 * 60));
            cal.set(Calendar.MINUTE, (seconds % (60 * 60)) / 60);
            java.util.Date date = cal.getTime();

            SimpleDateFormat df = new SimpleDateFormat(kkmm);

            String result = df.format(date).toUpperCase();
            return result;
        }
        else if (p2.equals("")) { // hours and minutes
            // Same hour and minute split as the branch above, formatted with its own pattern.
            int seconds = toInt(p1);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, seconds / (60 * 60));
            cal.set(Calendar.MINUTE, (seconds % (60 * 60)) / 60);
            java.util.Date date = cal.getTime();

            SimpleDateFormat df = new SimpleDateFormat("");

            String result = df.format(date).toUpperCase();
            return result;
        }
        else if (p2.startsWith("")) { // hours, minutes and seconds
            // Also sets the seconds field: 45015 gives 12, 30 and 15.
            int seconds = toInt(p1);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, seconds / (60 * 60));
            cal.set(Calendar.MINUTE, (seconds % (60 * 60)) / 60);
            cal.set(Calendar.SECOND, seconds % 60);
            java.util.Date date = cal.getTime();

            SimpleDateFormat df = new SimpleDateFormat(HHmmss);

            String result = df.format(date).toUpperCase();

            return result;
        }
        else if (p2.equals("")) { // hours, minutes and seconds
            int seconds = toInt(p1);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, seconds / (60 * 60));
            cal.set(Calendar.MINUTE, (seconds % (60 * 60)) / 60);
            cal.set(Calendar.SECOND,  seconds % 60);

            java.util.Date date = cal.getTime();

            SimpleDateFormat df = new SimpleDateFormat(HHmmss);

            String result = df.format(date).toUpperCase();
            return result;
        }
         else if (p2.startsWith("")) {
            // Scale digits are read from the code starting at index 2. p1 is shifted left by that
            // many places and rounded half-up, so "12345" with 2 becomes 123.45 and is printed
            // through "0.00" as "123.45"; DecimalFormat uses the default locale's decimal
            // separator.
            int digits = 0;
            try
            {
              int pos = 3;
              char[] arr = p2.toCharArray();

              int l = arr.length;
              while ((pos < l) && (Character.isDigit(arr[pos])))
                pos++;
              digits = Integer.parseInt(p2.substring(2, pos));
            }
            catch(Exception e)
            {
              if (!p2.equals(""))
                return p1;
            }
            // A non-numeric p1 makes the BigDecimal constructor throw, and the exception reaches
            // the caller.
            BigDecimal result = new BigDecimal(p1).movePointLeft(digits).setScale(digits, BigDecimal.ROUND_HALF_UP);

            if (digits > 0)
               return new DecimalFormat(ZERO_DOT + strDup('0', digits)).format(result);
            else
               return result.toString();
        }
        else if (p2.startsWith("")) { // return the hex representation of the param string
            // Each char becomes its hex code without padding, so "AB" gives "4142", but a
            // character below 0x10 gives a single digit.
            char[] p1_array = p1.toCharArray();
            CharArrayWriter cw = new CharArrayWriter(length*2);
            try {
                for (i=0; i<length; i++)
                    cw.write(Integer.toHexString((int)p1_array[i]).toUpperCase());
            }
            catch(Exception e) {
                return null;
            }
            return new String(cw.toCharArray());
        }
        else if (p2.startsWith("")) { // hex representation of the UTF-8 bytes of the string
        	byte[] a = null;
            try {
            	a = p1.getBytes(UTF8);
            }catch(Exception e) {
                    return null;
                }
            
            CharArrayWriter cw = new CharArrayWriter(a.length*2);
            try {
                for (i=0; i<a.length; i++)
                    cw.write(Integer.toHexString((int)a[i] & 0xFF | 256).substring(1).toUpperCase());
            }
            catch(Exception e) {
                return null;
            }
            return new String(cw.toCharArray());
        }
        else if (p2.startsWith("")) { // extract groups of the value, using the given separator char
            // Digits from index 1 give extrField, the next character is the separator and the
            // remaining digits the number of groups. For a code whose characters after the first
            // are "2/1", fGet skips two '/'-separated groups and returns the third, so "a/b/c/d"
            // gives "c"; with no leading digits extrField stays 0.
            i = 1;
            while (Character.isDigit(p2.charAt(i++)));
            int extrField = 0;
            if (i > 2)
                extrField = Integer.parseInt(p2.substring(1, i-1));
            char code = p2.charAt(i - 1);
            int value = Integer.parseInt(p2.substring(i));

            char[] seps = {code};
            return fGet(p1, new String(seps), Integer.toString(extrField+1), Integer.toString(value));
        }
        else if (Character.isDigit(p2.charAt(0))) { // round to a fixed number of decimals
            // Only the first digit counts: "3.14159" with a code starting with 2 gives "3.14"
            // after half-up rounding, and a non-numeric p1 throws to the caller.
            int digit0 = Character.getNumericValue(p2.charAt(0));

            BigDecimal result = new BigDecimal(p1).setScale(digit0, BigDecimal.ROUND_HALF_UP);

            return result.toString();
        }

        else { // unknown conversion code
            return null;
        }
    }

  /**
   * Takes p3 characters from 1-based position p2, so "ABCDEF", "2", "3" gives "BCD". A start of 0
   * or less becomes 1. A length of 0 or less instead takes the last p2 characters, so "ABCDEF",
   * "2", "0" gives "EF", and a start beyond the length then returns p1 whole. Position counting
   * restarts after each system delimiter, and an empty result gives null.
   */
  public static String SUBSTRINGS(java.lang.String p1,
                                      java.lang.String p2,
                                      java.lang.String p3)
  {
    if (p1 == null) {
      return null;
    }
    char[] arr = p1.toCharArray();
    int totalLen = arr.length;
    int start = toInt(p2);
    if (start <= 0) {
      start = 1;
    }
    int len = toInt(p3);
    if (len <= 0) {
      if (start > totalLen) {
        return p1;
      }
      len = start;
      start = totalLen + 1 - len;
    }
    int n = start + len;

    int charPos = 1;
    CharArrayWriter cw = new CharArrayWriter();
    for (int i = 0; i < totalLen; i++) {
      if (isSysDelimiter(arr[i])) {
        charPos = 1;
        cw.write(arr[i]);
      }
      else {
        if ((charPos >= start) && (charPos < n)) {
          cw.write(arr[i]);
        }
        charPos++;
      }
    }
    cw.flush();
    String s = new String(cw.toCharArray());
    if (s.length() == 0) {
      return null;
    }
    return s;
  }

    /**
     * Each returns the shared string form of its mark; FM gives the AM character.
     */
    public static java.lang.String FM()
    {
        return sFM;
    }

  public static java.lang.String VM()
    {
        return sVM;
    }

  public static java.lang.String SM()
    {
        return sSM;
    }

  public static java.lang.String CATS(java.lang.String p1,
                                          java.lang.String p2)
    {
        return "NOT IMPLEMENTED YET";
    }

    /**
     * Both operands are rounded half-up to 13 decimals, with null or non-numeric text counted as
     * zero, so the result always carries 13 decimals: "5" minus "2" gives "3.0000000000000".
     */
    public static java.lang.String op_sub(java.lang.String s1,
                                              java.lang.String s2)
    {
        BigDecimal b1 = BigDecimal.ZERO;
        try {
            b1 = new BigDecimal(s1).setScale(13, BigDecimal.ROUND_HALF_UP);
        }
        catch (Exception e) {
        }

        BigDecimal b2 = BigDecimal.ZERO;
        try {
            b2 = new BigDecimal(s2).setScale(13, BigDecimal.ROUND_HALF_UP);
        }
        catch (Exception e) {
        }

        String s3 = b1.subtract(b2).toString();

        return s3;
    }

    public static String LENGTH(String p1) {
        return LEN(p1);
    }

    /**
     * Length in UTF-16 chars; null counts as "0".
     */
    public static java.lang.String LEN(java.lang.String p1)
    {
        if (p1 == null)
            return "0";

        String s = Integer.toString(p1.length());
        return s;
    }

    /**
     * Java string concatenation, so a null operand appears as the text "null".
     */
    public static java.lang.String op_cat(java.lang.String s1,
                                              java.lang.String s2)
    {
        return s1 + s2;
    }

  /**
   * Returns "1" or "0". Two nulls give "0", and one null equals only an empty string. When
   * BigDecimal can read both sides they are compared as numbers, so "1.0" equals "1" and "1e2"
   * equals "100"; other text must match exactly.
   */
  public static java.lang.String op_equal(java.lang.String s1,
                                              java.lang.String s2)
    {
        if (s1 == null && s2 == null)
            return "0";
        else if ((s1 == null && s2 != null) || (s2 == null && s1 !=null)) {
        	if((s1 == null && s2.isEmpty()) || (s2 == null && s1.isEmpty())) {
        		return "1";
        	}else
        		return "0";
        }
        
        boolean isDecN1 = false;
        try {
            new BigDecimal(s1);
            isDecN1 = true;
        }
        catch (NumberFormatException nfe) {
        }

        boolean isDecN2 = false;
        try {
            new BigDecimal(s2);
            isDecN2 = true;
        }
        catch (NumberFormatException nfe) {
        }

        if (isDecN1 && isDecN2) {

            // Rounding first means values that differ only beyond the 13th decimal compare equal:
            // "1.00000000000001" equals "1".
            BigDecimal b1 = new BigDecimal(s1).setScale(13, BigDecimal.ROUND_HALF_UP);
            BigDecimal b2 = new BigDecimal(s2).setScale(13, BigDecimal.ROUND_HALF_UP);

            String rc = b1.compareTo(b2) == 0 ? "1" : "0" ;
            return rc;
        } else if (s1.length() == 0 && s2.length() != 0)
        {
            return "0";
        } else if (s1.length() != 0 && s2.length() == 0)
        {
            return "0";
        } else if (s1.equals(s2))
        {
            return "1";
        } else
        {
            return "0";
        }

    }

    public static java.lang.String TRANS()
    {
        return null;
    }

    /**
     * Sums with the same 13-decimal rounding as op_sub, but when neither operand's text contains
     * '.', the sum is printed as a long with the decimals dropped: "2" plus "3" gives "5", "2.5"
     * plus "1" gives "3.5000000000000", and "1e1" plus "2" gives "12".
     */
    public static java.lang.String op_add(java.lang.String s1,
                                              java.lang.String s2)
    {
        String s3 = "";
        BigDecimal b1 = BigDecimal.ZERO;
        try {
            b1 = new BigDecimal(s1).setScale(13, BigDecimal.ROUND_HALF_UP);
        }
        catch (Exception e) {
        }

        BigDecimal b2 = BigDecimal.ZERO;
        try {
            b2 = new BigDecimal(s2).setScale(13, BigDecimal.ROUND_HALF_UP);
        }
        catch (Exception e) {
        }

        BigDecimal b3 = b1.add(b2);

        if ((s1 != null) && (s1.contains(".")) || (s2 != null) && (s2.contains(".")))
            s3 = b3.toString();
        else
            s3 = String.valueOf(b3.longValue());

        return s3;
    }

  /**
   * Formats p1 by the mask p2, read left to right: an optional leading number (decimals and
   * scaling, or a width), a quoted or bare fill character, the justification L, R, C or T,
   * decimals with optional scaling, ',' for thousands, a sign code, and then mask characters where
   * '#' and '0' are data positions. The parsed settings reformat p1 through DecimalFormat, the
   * remaining mask is expanded, and processMask places the data. A null p1 gives null and an empty
   * mask returns p1.
   */
  public static java.lang.String FMT(String p1, String p2)
  {
    if (p1 == null)
      return null;
    if ((p2 == null) || (p2.length() == 0)) {
      return p1;
    }
    char[] p1_array = p1.toCharArray();
    char[] p2_array = p2.toCharArray();
    int maskLength = p2_array.length;
    // groupSize -1 means no width was given and decimalPlaces -1 means no decimals were requested;
    // justification defaults to L and the fill to a space.
    int groupSize = -1;char justification = 'L';int decimalPlaces = -1;
    boolean quotedMask = false;char fillChar = ' ';
    int startPos = 0;

    // A leading run of digits is either the whole mask or is followed by other characters;
    // startPos ends on the first non-digit.
    if (Character.isDigit(p2_array[0])) {
      for (startPos = 0; (++startPos < maskLength) && 
        (Character.isDigit(p2_array[startPos]));) {}

      if (startPos >= maskLength) {
        // mask is only digits: number of decimals and optional scaling
        int pos = 0;
        int posDot = -1;
        boolean bNegAddon = false;
        // p1 must be digits with at most one '-' and one '.', or it is returned unchanged.
        while (pos < p1_array.length) {
          if (Character.isDigit(p1_array[pos])) {
            pos++;
          }
          else if (p1_array[pos] == '-') {
            if (bNegAddon) {
              return p1;
            }
            bNegAddon = true;
            pos++;
          }
          else if (p1_array[pos] == '.') {
            if (posDot >= 0) {
              return p1;
            }
            posDot = pos++;
          }
          else
          {
            return p1;
          }
        }
        if (pos >= p1_array.length) {
          // The first mask digit is the number of decimals. A second digit d gives r = d - 13: a
          // non-negative r divides by 10^r and a negative one multiplies by 10^-r. Mask "2" turns
          // "1234.5" into "1234.50".
          decimalPlaces = p2_array[0] - '0';
          int base = 13;
          BigDecimal bigInt = new BigDecimal(p1);

          if (p2_array.length > 1) {
            int r = p2_array[1] - '0' - base;
            if (r >= 0)
              bigInt = bigInt.divide(BigDecimal.TEN.pow(r));
            else {
              bigInt = bigInt.multiply(BigDecimal.TEN.pow(-r));
            }
          }

          StringBuffer deszero = decimalPlaces > 0 ? new StringBuffer().append(ZERO_DOT)
            .append(strDup('0', decimalPlaces)) : new StringBuffer().append('0');

          DecimalFormat decf = new DecimalFormat(deszero.toString());

          BigDecimal result = bigInt
            .setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);

          // Formatting goes through doubleValue and uses the default locale's symbols.
          return decf.format(result.doubleValue());
        }
        return p1;
      }
      else if (startPos < maskLength)
      {
        boolean afterZXlength = false;

        // If everything after the digits is 'Z' or ',', the digits mean decimals and scaling as
        // above and p1 is rewritten; otherwise they are the width groupSize, as in "10L".
        for (int i = startPos; i < maskLength; i++)
        {
          if ((p2_array[i] != 'Z') && (p2_array[i] != ',')) {
            afterZXlength = true;
            break;
          }
        }
        if (afterZXlength) {
          groupSize = Integer.parseInt(new String(subArray(p2_array, 0, startPos)));

        }
        else
        {
          decimalPlaces = p2_array[0] - '0';

          if (startPos > 1) {
            int base = 13;
            BigDecimal bigInt = new BigDecimal(p1);
            int r = p2_array[1] - '0' - base;
            if (r >= 0)
              p1 = bigInt.divide(BigDecimal.TEN.pow(r)).toString();
            else {
              p1 = bigInt.multiply(BigDecimal.TEN.pow(-r)).toString();
            }
            p1_array = p1.toCharArray();
          }
        }
      }
    }

    // A quote followed two characters later by the same quote encloses a fill character, so
    // "10'*'R" pads with '*'. Any other quoted text makes the rest of the mask, quote included, a
    // literal mask passed straight to processMask.
    if ((startPos < maskLength) && (
      (p2_array[startPos] == '\'') || (p2_array[startPos] == '"'))) {
      char quoteMark = p2_array[startPos];

      if (p2_array[(startPos + 2)] == quoteMark) {
        fillChar = p2_array[(++startPos)];
        startPos += 2;
      }
      else {
        p2_array = subArray(p2_array, startPos);
        maskLength = p2_array.length;
        quotedMask = true;
      }
    }
    // A character followed by L, R or C is taken as an unquoted fill character, as in "10*R".
    if ((!quotedMask) && (startPos + 1 < maskLength) && (
      (p2_array[(startPos + 1)] == 'L') || (p2_array[(startPos + 1)] == 'R') || (p2_array[(startPos + 1)] == 'C'))) {
      fillChar = p2_array[(startPos++)];
    }

    if ((!quotedMask) && (startPos < maskLength)) {
      justification = p2_array[startPos];

      // With T the text is wrapped at width groupSize: each line breaks at its last space before
      // the cut, spaces at the start of a line are skipped, lines are joined with TM, and each
      // line is padded with spaces. Mask "5T" turns "AAA BBB CC" into "AAA  ", "BBB  " and "CC
      // ".
      if (justification == 'T') {
        // text justification: split into lines of groupSize characters
        int size = (p1_array.length - 1) / groupSize + p1_array.length;
        char[] posTabFill = new char[groupSize];
        Arrays.fill(posTabFill, ' ');
        CharArrayWriter cw = new CharArrayWriter(size);
        int pos = 0;
        while (pos < p1_array.length) {
          int lineStart = pos;
          while ((pos < p1_array.length) && (p1_array[pos] == ' ')) {
            pos++;lineStart++;
          }
          pos += groupSize;
          if (pos < p1_array.length) {
            if (p1_array[pos] != ' ') {
              boolean addSpace = true;int spacePos = pos;
              // Searches back from the cut point for a space; if one is found, the line ends there
              // and the gap up to the cut is filled with spaces, otherwise the word is cut at the
              // width.
              while (spacePos > lineStart) {
                if (p1_array[spacePos] != ' ') {
                  spacePos--;
                  continue;
                }
                cw.write(p1_array, lineStart, spacePos - lineStart);
                cw.write(posTabFill, 0, pos - spacePos);
                pos = spacePos;
                addSpace = false;
                break;
              }
              if (addSpace)
                cw.write(p1_array, lineStart, pos - lineStart);
            }
            else {
              cw.write(p1_array, lineStart, pos - lineStart);
            }
            if (pos < p1_array.length) {
              cw.write(0xF8FB); }
            continue;
          }
          cw.write(p1_array, lineStart, p1_array.length - lineStart);
          cw.write(posTabFill, 0, groupSize - (p1_array.length - lineStart));
          pos = p1_array.length;
        }
        return cw.toString();
      }
      // L, R and C are consumed; any other character leaves justification at L and stays to be
      // read as the next mask element.
      if ((justification == 'L') || (justification == 'R') || (justification == 'C'))
        startPos++;
      else
        justification = 'L';
    }
    // Decimals after the justification, as in "R2"; a second digit scales p1 the same way as a
    // leading one.
    if ((!quotedMask) && (startPos < maskLength) && (Character.isDigit(p2_array[startPos]))) {
      decimalPlaces = p2_array[startPos] - '0';
      if ((++startPos < maskLength) && (Character.isDigit(p2_array[startPos]))) {
        int r = p2_array[startPos] - '0' - 13;
        BigDecimal b = new BigDecimal(p1);
        if (r >= 0)
          p1 = b.divide(BigDecimal.TEN.pow(r)).toString();
        else {
          p1 = b.multiply(BigDecimal.TEN.pow(-r)).toString();
        }
        p1_array = p1.toCharArray();
        startPos++;
      }

    }
    boolean convThousands = false;
    // ',' requests thousands separators and may be followed by its own decimals and scaling digit,
    // so "R2," and "R,2" both give two decimals with grouping.
    if ((!quotedMask) && (startPos < maskLength) && (p2_array[startPos] == ',')) {
        convThousands = true;
        startPos++;
        if ((startPos < maskLength) && (Character.isDigit(p2_array[startPos]))) {
            decimalPlaces = p2_array[startPos] - '0';
            startPos++;
            if ((startPos < maskLength) && (Character.isDigit(p2_array[startPos]))) {
                int r = p2_array[startPos] - '0' - 13;
                BigDecimal b = new BigDecimal(p1);
                if (r >= 0)
                    p1 = b.divide(BigDecimal.TEN.pow(r)).toString();
                 else {
                    p1 = b.multiply(BigDecimal.TEN.pow(-r)).toString();
                }
                p1_array = p1.toCharArray();
                startPos++;
            }
        }
    }

    DecimalFormat decf = new DecimalFormat("#");
    if ((decimalPlaces >= 0)  || convThousands) { 
      try {
    	// Builds the DecimalFormat pattern "#,##0" or "##0", then ".00…" for the decimals. With no
    	// decimals requested, the count is copied from p1's own fraction, or ".#" is added when p1
    	// has none. p1 "1234567.891" with mask "R2," prints "1,234,567.89" in an English locale.
    	StringBuffer buf = convThousands? new StringBuffer().append(THOUSANDS_SEP) : new StringBuffer().append(ZERO_AT_END);
        if (decimalPlaces > 0)
            buf.append(DOT).append(strDup('0', decimalPlaces));
        else if (decimalPlaces == -1) {
            int idx = new String(p1_array).indexOf(".");
            if (idx >= 0) {
                decimalPlaces = new String(p1_array).substring(idx+1, p1_array.length).length();
                buf.append(DOT).append(strDup('0', decimalPlaces));
            }
            else {
                decimalPlaces = 0;
                buf.append(DOT_HASH);
            }
        }
        // An empty p1 right-justified with decimals is formatted as zero.
        if ((justification == 'R') && (decimalPlaces > 0) && (p1.length() == 0))
            p1 = ZERO;
        // parseDouble acts as a guard: a non-numeric p1 throws before decf is replaced, and the
        // catch leaves p1 and decf as they were.
        Double.parseDouble(p1); 
        decf = new DecimalFormat(buf.toString());

        BigDecimal result = new BigDecimal(p1).setScale(decimalPlaces, RoundingMode.HALF_UP);

        p1_array = decf.format(result.doubleValue()).toCharArray();

      }
      catch (NumberFormatException nfe)
      {
      }
    }
    // Sign codes reformat the number after removing grouping commas. E puts a negative value in
    // angle brackets and pads a positive one with a space on each side, M puts the minus after the
    // digits, N drops the sign and Z prints the plain value. C and D print the absolute value,
    // adding two spaces for non-negative (C) or non-positive (D) values.
    if ((startPos < maskLength) && ((p2_array[startPos] == 'C') || 
      (p2_array[startPos] == 'D') || 
      (p2_array[startPos] == 'E') || 
      (p2_array[startPos] == 'M') || 
      (p2_array[startPos] == 'N') || 
      (p2_array[startPos] == 'Z'))) {
      double dVal = 0.0D;
      try {
        dVal = Double.parseDouble(
          new String(p1_array)
          .replace(",", ""));
        switch (p2_array[startPos]) {
        case 'C':

          p1_array = dVal < 0.0D ? (decf.format(-dVal) + "").toCharArray() : (decf.format(dVal) + TWO_SPACES).toCharArray();
          break;
        case 'D':

          p1_array = dVal > 0.0D ? (decf.format(dVal) + "").toCharArray() : (decf.format(-dVal) + TWO_SPACES).toCharArray();

          break;
        case 'E':

          p1_array = dVal < 0.0D ? ('<' + decf.format(-dVal) + '>').toCharArray() : (' ' + decf.format(dVal) + ' ').toCharArray();
          break;
        case 'M':
          p1_array = dVal < 0.0D ? (decf.format(-dVal) + '-').toCharArray() : (decf.format(dVal) + ' ').toCharArray();
          break;
        case 'N':
          if (dVal < 0.0D)
            p1_array = decf.format(-dVal).toCharArray();
          break;
        case 'Z':
          p1_array = decf.format(dVal).toCharArray();
          break;
        default:
          break;
        }
        startPos++;
      } catch (NumberFormatException nfe) {
      }
    }

    if (!quotedMask) {
      // build the output mask from the remaining mask characters
      CharArrayWriter cw = new CharArrayWriter();

      int nDigits = 0;
      for (; startPos < maskLength; startPos++) {
        // '#' or '%' followed by a count expands to that many '#' or '0' characters, '%' first
        // becoming '0': "#5" becomes "#####" and "%3" becomes "000". A TM is inserted after every
        // groupSize mask characters while more mask follows.
        if ((p2_array[startPos] == '#') || (p2_array[startPos] == '%')) {
          if (p2_array[startPos] == '%') {
            p2_array[startPos] = '0';
          }
          if ((startPos + 1 < maskLength) && 
            (Character.isDigit(p2_array[(startPos + 1)]))) {
            startPos++;
            int firstDigit = startPos;
            int nInput = 0;
            if (startPos < maskLength) {
              while ((++startPos < maskLength) && 
                (Character.isDigit(p2_array[startPos]))) {}
              if (startPos > firstDigit)
                nInput = Integer.parseInt(new String(subArray(p2_array, firstDigit, startPos)));
              else {
                nInput = 1;
              }
            }
            char dataSign = p2_array[(firstDigit - 1)];
            for (int i1 = 0; i1 < nInput; i1++) {
              cw.write(dataSign);
              nDigits++;
              if ((groupSize > 0) && ((nDigits % groupSize) == 0) 
                  && (startPos + 1 < maskLength)){
                  cw.write(0xF8FB);
              }
            }
          }
          else {
            cw.write(p2_array[startPos]);
            nDigits++;
            if ((groupSize > 0) && ((nDigits % groupSize) == 0) 
              && (startPos + 1 < maskLength)){
              cw.write(0xF8FB);
            }
          }
        }
        else if (p2_array[startPos] != 'Z') {
          cw.write(p2_array[startPos]);
          nDigits++;
          if ((groupSize > 0) && ((nDigits % groupSize) == 0) 
            && (startPos + 1 < maskLength)){
                cw.write(0xF8FB);
          }
        }
      }
      // With no mask characters left, one '#' (character 35) is written per output character, with
      // a TM and fill padding at each width boundary, so the formatted text is placed as it is.
      if (nDigits == 0) {
        while (nDigits < p1_array.length) {
          cw.write(35);
          nDigits++;
          if ((groupSize > 0) 
              && (nDigits % groupSize == 0)
              && (nDigits < p1_array.length)){
              cw.write(0xF8FB);
              int remrsDgts = p1_array.length - nDigits;
              if(remrsDgts < groupSize){
                  for(int i = remrsDgts; i < groupSize; i++)
                      cw.write(fillChar);
              }

          }
        }
      }
      // A mask shorter than groupSize is padded with fillChar, on the right for L and on the left
      // otherwise.
      if (nDigits < groupSize) {
        if (justification == 'L') {
          while (nDigits++ < groupSize) {
            cw.write(fillChar);
          }

          p2_array = cw.toString().toCharArray();
        } else {
          CharArrayWriter cwTmp = new CharArrayWriter();
          while (nDigits++ < groupSize) {
            cwTmp.write(fillChar);
          }
          try {
            cwTmp.write(cw.toString().toCharArray());
          }
          catch (IOException ignore) {
              
          }
          p2_array = cwTmp.toCharArray();
        }
      } else {
        p2_array = cw.toCharArray();
      }
    }

    p1_array = processMask(p1_array, p2_array, justification, fillChar);

    return new String(p1_array);
  }

  /**
   * Characters found in p1 at an index beyond the end of p2 are dropped, and characters absent
   * from p1 are kept, so CONVERT("abc", "xy", "aabbcc") gives "xxyy".
   */
  public static java.lang.String CONVERT(java.lang.String p1,
                                          java.lang.String p2,
                                          java.lang.String p3)
    {
        char[] p1_array = p1.toCharArray();
        char[] p2_array = p2.toCharArray();
        char[] p3_array = p3.toCharArray();

        int i = 0;
        int j = 0;

        CharArrayWriter cw = new CharArrayWriter();

        int nIgnoreCase = p3_array.length;
        int nLength = p1_array.length;
        int startMat = p2_array.length;

        // each char of p3 found in p1 is replaced by the char at the same position in p2
        for (i = 0; i < nIgnoreCase; i++) {
            boolean bFound = false;
                for (j = 0; j < nLength; j++)
                    if (p3_array[i] == p1_array[j]) {
                        bFound = true;
                        if (j < startMat) {
                            cw.write(p2_array[j]);
                            break;
                        }
                }
                if (!bFound)
                    cw.write(p3_array[i]);
        }
        return new String(cw.toCharArray());
    }

  /**
   * toInt, then a narrowing cast to char that keeps the low 16 bits, so "65" gives "A" and so does
   * "65.9".
   */
  public static java.lang.String CHAR(java.lang.String p1)
    {
        int p1Int = toInt(p1);
        char c = (char)p1Int;

        return Character.toString(c);
    }

  public static java.lang.String DATE() // number of days since null date
    {
        // the day of the local date, as ICONV and OCONV count it
        long now = System.currentTimeMillis();
        // Integer division truncates, so every moment of one local day gives the same number, and
        // 1 January 1970 local time gives 732.
        return Long.toString((now + TimeZone.getDefault().getOffset(now)) / (24 * 60 * 60 * 1000) + 732);
    }

  /**
   * Adds up the numbers of a dynamic array at the lowest level present: sep is SM if the text has
   * any SM, else VM if it has any VM, else AM. The levels above sep keep their marks, and the
   * pieces at sep are summed within each enclosing element: "1" VM "2" AM "3" VM "4" gives
   * "3.0000000000000" AM "7.0000000000000".
   */
  public static java.lang.String SUM(java.lang.String str)
    {
        if (str == null)
           return null;

        char[] s = str.toCharArray();

        int add_level = FM;
        char sep = AM;
        int i=0;
        for (i=0; i<s.length; i++) {
            if ((s[i] == VM) || (s[i] == SM)) {
                sep = s[i];
                break;
            }
        }

        if (sep > SM) {
            for (; i < s.length; i++) {
                if (s[i] == SM) {
                    sep = s[i];
                    break;
                }
            }
        }

        return new String(rec_SUM(s, add_level, sep));
    }

  /**
   * Splits at the current level mark and recurses one level lower until level equals sep, where
   * the pieces between sep marks are added. Levels are mark characters compared as ints, so level
   * - 1 is the next lower mark. Each number is rounded to 13 decimals first, and non-numeric
   * pieces, empty ones included, add nothing.
   */
  private static char[] rec_SUM(char p1[], int level, int sep)
  {
    CharArrayWriter writer = new CharArrayWriter();
    int startPos = 0;

    if (level > sep)
    {
      for (int i = 0; i <= p1.length; i++) {
        if (i == p1.length) {
          try {
            writer.write(rec_SUM(subArray(p1, startPos, i), level - 1, sep));
          }
          catch (IOException e) {}
        }
        else if (p1[i] == level) {
          try {
            writer.write(rec_SUM(subArray(p1, startPos, i), level - 1, sep));
          }
          catch (IOException e) {}
          writer.write(level);
          startPos = i + 1;
        }
      }

      return writer.toCharArray();
    }

    BigDecimal result = new BigDecimal(0);
    for (int i = 0; i <= p1.length; i++) {
      if ((i == p1.length) || (p1[i] == level)) {
        try {
          result = result.add(new BigDecimal(new String(subArray(p1, startPos, i)))
            .setScale(13, BigDecimal.ROUND_HALF_UP));
        }
        catch (NumberFormatException e) {}
        startPos = i + 1;
      }
    }

    return result.toString().toCharArray();

  }

  /**
   * Copies p1 from index from up to, but not including, to, after clamping from to 0 and to to the
   * length; a null array or an empty range gives an empty array.
   */
  private static char[] subArray(char[] p1, int from, int to)
  {
    if (p1 == null) {
      return new char[0];
    }
    if (from < 0) {
      from = 0;
    }
    if (to > p1.length) {
      to = p1.length;
    }
    if (to > from) {
      char[] temp = new char[to - from];
      System.arraycopy(p1, from, temp, 0, temp.length);
      return temp;
    }
    return "".toCharArray();
  }

    public static char[] subArray(char[] p1, int from)
    {
        return subArray(p1, from, p1.length);
    }

	private static String strDup(char pattern, int quantity) {

        if (quantity <= 0) return "";
        char[] s = new char[quantity];
        Arrays.fill(s, pattern);
        return new String(s);

    }

  /**
   * Fills the mask with data: each '#' takes the next data character or elseTag, each '0' the next
   * data character or '0', and any other character is copied. For any justification other than L,
   * both arrays are reversed before and the result after, so data fills from the right: "42" in
   * "#####" with a space fill and R gives "   42". Leading 'D' characters of the mask are counted
   * first for the stripping step at the end.
   */
  private static char[] processMask(char[] string, char[] mask, char justification, char elseTag)
  {
      boolean justFirstPos = false;
      if (justification == 'L')
          justFirstPos = true;

      int startPos = 0;
      int decimalsZx = 0;
      while (startPos < mask.length)
      {
        if (mask[(startPos++)] != 'D') break;
        decimalsZx++;
      }

      int charPos = 0;
      CharArrayWriter cw = new CharArrayWriter(mask.length);
      if (!justFirstPos) {
        // revertArray reverses in place, so the caller's string and mask arrays are left reversed.
        string = revertArray(string);
        mask = revertArray(mask);
      }
      for (int i = 0; i < mask.length; i++)
        if (mask[i] == '#') {
          if (charPos < string.length)
          {
            cw.write(string[charPos]);
            charPos++;
          } else {
            cw.write(elseTag);
          }
        } else if (mask[i] == '0') {
          if (charPos < string.length)
          {
            cw.write(string[charPos]);
            charPos++;
          } else {
            cw.write(48);
          }
        } else {
          cw.write(mask[i]);
        }

      if (!justFirstPos) {
        CharArrayWriter cwTmp = new CharArrayWriter();try
        {
          cwTmp.write(revertArray(cw.toCharArray()));
          cw = cwTmp;
        } catch (IOException iii) {
          iii.printStackTrace();
        }
      }

      if (charPos > 0) {
        int offsetSuppZx = 0;

        int posEndDataChar = cw.size();
        // Strips leading 'D' characters from the output, at most one per placed data character and
        // at most decimalsZx in total.
        while ((offsetSuppZx < posEndDataChar) && (cw
          .toCharArray()[offsetSuppZx] == 'D') && 
          (charPos-- > 0)) {
          offsetSuppZx++;
        }
        if ((decimalsZx >= 0) && (offsetSuppZx > decimalsZx)) {
          offsetSuppZx = decimalsZx;
        }
        try {
          CharArrayWriter cwTmp = new CharArrayWriter();
          String sTmp = new String(subArray(cw.toCharArray(), offsetSuppZx, cw.size()));

          cwTmp.write(sTmp);
          cw = cwTmp;
        } catch (IOException iii) {
          iii.printStackTrace();
        }
      }
      return cw.toCharArray();
    }

  /**
   * Reverses the array in place by swapping from both ends and returns the same array; for length
   * 5, v is 2 and the middle element stays put.
   */
  public static char[] revertArray(char[] revert)
  {
    int neededSwaps = revert.length - 1;
    int v = (neededSwaps + 1) / 2;
    for (int i = 0; i < v; i++) {
      char tmp = revert[(neededSwaps - i)];
      revert[(neededSwaps - i)] = revert[i];
      revert[i] = tmp;
    }
    return revert;
  }

    /**
     * Returns 1 if all of p1 matches the pattern p2, and 0 otherwise or when either argument is
     * null. An ellipsis outside a quoted pair is rewritten before p2 goes to buildRegExpArray, and
     * the resulting pieces are concatenated, with null pieces from VM marks replaced by CLAUSE2 to
     * form alternatives.
     */
    public static int MATCHES(java.lang.String p1,
                                          java.lang.String p2)
    {
        if ((p1 == null) || (p2 == null))
             return 0;

        int threeDots = p2.indexOf(DOTS3);
        int num_items = p2.length();
        while (threeDots >= 0) {
          if (threeDots > 0) {
            if (num_items > threeDots + 3) {
              char matchingChar = p2.charAt(threeDots - 1);
              // An ellipsis enclosed by matching quotes on both sides is a literal; it is left
              // alone, and the search continues after it.
              if (matchingChar == '\'' && p2.charAt(threeDots + 3) == '\'') {
                threeDots = p2.indexOf(DOTS3, threeDots + 3);
                continue;
              }
              if (matchingChar == '"' && p2.charAt(threeDots + 3) == '"') {
                threeDots = p2.indexOf(DOTS3, threeDots + 3);
                continue;
              }
              p2 = p2.substring(0, threeDots) + "" + p2.substring(threeDots + 3);
              threeDots = p2.indexOf(DOTS3, threeDots + 3);
              continue;
            }
            p2 = p2.substring(0, threeDots) + "";
            threeDots = -1;
            continue;
          }
          p2 = "" + p2.substring(3);
          threeDots = p2.indexOf(DOTS3, threeDots + 3);
        }
        String[] str = buildRegExpArray(p2);
        String replaceChar;
        if (str.length == 0)
          replaceChar = p2;
        else {
          StringBuffer sb = new StringBuffer(CLAUSE1);

          for (int j = 0; j < str.length; j++)
            if (str[j] != null) {
              sb.append(str[j]);
            }
            else
              sb.append(CLAUSE2);
          sb.append(')');
          replaceChar = sb.toString();
        }

        // Pattern.compile throws PatternSyntaxException for an invalid expression, and that
        // exception reaches the caller.
        Pattern pattern = Pattern.compile(replaceChar);
        Matcher matcher = pattern.matcher(p1);
        if (matcher.matches()) {
          return 1;
        }
        return 0;
    }

  /**
   * Converts a pattern into regex pieces, one list entry per element. Quoted text and other
   * literal runs become escaped literals, and a count followed by A, C, N or X becomes \p{Alpha},
   * \p{Alnum}, \p{Digit} or '.' with that count as quantifier, so "2-4N" gives \p{Digit}{2,4}. A
   * VM mark adds a null entry, which callers treat as a separator between alternatives.
   */
  private static String[] buildRegExpArray(String  pattern) {
      boolean indefiniteOcc = false;
      int length = pattern.length();

      java.util.Vector<String> vp = new java.util.Vector<String>(length / 2);
      char expectThis = ' ';
      String quantity = null;

      for (int i = 0; i < length; i++) {
        // The null entry stands for the VM; MATCHES and MATCHFIELD split alternatives there.
        if (pattern.charAt(i) == VM) {
          vp.add(null);
          expectThis = 'S';
        }
        else if ((pattern.charAt(i) == '\'') || 
          (pattern.charAt(i) == '"')) {
          int startPos = i + 1;
          while (++i < length) {
            if ((pattern.charAt(i) == '\'') || (pattern.charAt(i) == '"')) {
              vp.add(replaceSpecialChars(pattern.subSequence(startPos, i).toString()));
              expectThis = 'S';
              break;
            }
          }
        }
        else if (Character.isDigit(pattern.charAt(i))) {
          int startPos = i;
          // Reads digits and '-' after the first digit; i stops on the first other character,
          // which is then read as the element code.
          while (i < length - 1)
          {
            i++;
            if ((pattern.charAt(i) == VM) || ((pattern.charAt(i) != '-') && (!Character.isDigit(pattern.charAt(i))))) {
              break;
            }
          }
          expectThis = pattern.charAt(i);
          if (!Character.isDigit(expectThis) && (expectThis != VM)) {
            // The run before the code is the count, and '-' becomes ',' so that a range such as
            // 2-4 turns into the quantifier {2,4}.
            String operand = pattern.subSequence(startPos, i).toString();
            if ((pattern.contains(ZEROX)) && (i == pattern.length() - 1) && (pattern.charAt(i - 1) == '0'))
            {
              operand = operand.substring(0, operand.length() - 1);
              indefiniteOcc = true;
            }
            // An operand of exactly "0" clears quantity, so the element uses '*' and matches any
            // number of characters of its class.
            if (operand.equals(ZERO)) {
              quantity = null;
            }
            else
              quantity = operand.replace('-', ',');
          }
          else {
            // Digits at the end of the pattern or before a VM are a literal; i steps back from a
            // VM so the next pass adds the null separator.
            if (expectThis == VM) {
              i--;
            }
            vp.add(replaceSpecialChars(pattern.subSequence(startPos, i + 1).toString()));
            expectThis = 'S';
          }
        }
        else {
          int startPos = i;
          // A literal run stops before a VM or before a digit whose next character is N, A, C or
          // X, so "AB3N" yields the literal AB and then \p{Digit}{3}.
          while ((++i < length) && 
            (pattern.charAt(i) != VM) && 
            ((!Character.isDigit(pattern.charAt(i))) || (i >= length - 1) || ((pattern
            .charAt(i + 1) != 'N') && (pattern
            .charAt(i + 1) != 'A') && (pattern
            .charAt(i + 1) != 'C') && (pattern
            .charAt(i + 1) != 'X')))) {}
          i--;
          vp.add(replaceSpecialChars(pattern.subSequence(startPos, i + 1).toString()));
          expectThis = 'S';
        }
        switch (expectThis)
        {
        case 'A':
          if (quantity != null)
            vp.add("\\p{Alpha}{" + quantity + "}");
          else
            vp.add("\\p{Alpha}*");
          break;
        case 'C':
          if (quantity != null)
            vp.add("\\p{Alnum}{" + quantity + "}");
          else
            vp.add("\\p{Alnum}*");
          break;
        case 'N':
          if (quantity != null)
            vp.add("\\p{Digit}{" + quantity + "}");
          else
            vp.add("\\p{Digit}*");
          break;
        case 'X':
          if (quantity != null) {
            if (indefiniteOcc) {
              vp.add(quantity + ".*");
            } else
              vp.add(".{" + quantity + "}");
          }
          else
            vp.add(".*");
          break;
        default:
          break;
        }
      }

      String[] wordList = new String[vp.size()];
      for (int i = 0; i < wordList.length; i++) {
        wordList[i] = vp.get(i);
      }
      return wordList;
  }

    /**
     * Builds a 255-character key: the integer part of a number ends at index 125, with '0's to its
     * left, and any '.' and fraction start at index 126; positions never written keep char value
     * 0. "12.5" gives 124 zeros, "12", '.', "5" and then zero chars up to length 255. Text that is
     * not a number is placed whole, ending at index 125.
     */
    public static String TMS_RIGHTJUSTIFY(String p1) {

        int INTL = 63; // integer part is right-justified with zeros up to position INTL*2
        char[] temp = new char[255];
        if (p1 == null || p1 == "")
           for (int i=0; i<INTL*2-1; i++)
               temp[i] = '0';
        else {

        boolean isNUM=false;
        boolean isDECIMAL=false;

        char[] p1Arr = p1.toCharArray();

        int len = p1.length();
        int pos=len;
        int ipar=len-1;

        // Scans from the right: the first '.' seen marks where the fraction starts and digits
        // continue the scan, while any other character, including a second '.', marks the text as
        // non-numeric and resets pos to the length.
        while (ipar>=0) {
            if ((p1Arr[ipar]=='.') && (isDECIMAL==false)) {
                isDECIMAL=true;
                pos=ipar;
                ipar = ipar-1;
                continue;
            }
            if (Character.isDigit(p1Arr[ipar])) {
                isNUM=true;
                ipar = ipar-1;
                continue;
            }
            isNUM=false;
            pos=len;
            break;
        }

        if (isNUM) {
            for(int i=0; i<INTL*2-pos; i++)
                 temp[i] = '0';
            for(int i=INTL*2-pos; i<INTL*2; i++) {
                temp[i] = p1Arr[i-INTL*2+pos];
            }
            if (pos!=len) {

                temp[INTL*2] = p1Arr[pos];
                for(int i=0; i< len-pos-1; i++)
                    temp[INTL*2+1+i] = p1Arr[i+pos+1];
            }
        }
        else {
            for(int i=0; i<INTL*2-pos; i++)
                temp[i] = '0';
            // A lone "." is placed at index 126 after 126 zeros.
            if (isDECIMAL==true && pos==0 && len==1)
              temp[INTL*2] = '.';
            else
              for(int i=INTL*2-pos; i<INTL*2; i++) {
                  temp[i] = p1Arr[i-INTL*2+pos];
              }
        }
      }
      return new String(temp);
    }

    /**
     * Runs computeSelect on the server-side default connection reached through the Oracle JDBC
     * driver; any failure, including a missing driver class, returns the exception message instead
     * of a result.
     */
    public static String SelectAndPopulate(java.lang.String SelectVOC, java.lang.String destVOC, int nodivision)
    {
        String retValue = "";
        Connection conn = null;
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            conn = DriverManager.getConnection("jdbc:default:connection:");
            retValue = computeSelect(conn, SelectVOC, destVOC, nodivision, false);

        } catch(Exception e) {
            retValue = e.getMessage();
        }
        
        return retValue;
    }
    
    /**
     * Same as SelectAndPopulate on a connection supplied by the caller; computeSelect closes that
     * connection when it finishes.
     */
    public static String SelectAndPopulateH2(Connection conn, String SelectVOC, String destVOC, int nodivision)
    {
        return computeSelect(conn, SelectVOC, destVOC, nodivision, true);
    }
    
    /**
     * Looks up the name stored in TAFJ_VOC for tableName; the value from the last row wins, and
     * when no row matches or the query fails, tableName is returned unchanged.
     */
    public static String getTableNamefromVOC(Connection conn, String tableName) {

    	ResultSet rs=null;
        PreparedStatement stmt=null;

        try {
        	// The trailing quote of sVOCQuery is replaced by a bind parameter, so the name is
        	// passed as a parameter rather than pasted into the SQL text.
        	stmt = conn.prepareStatement(sVOCQuery.substring(0, sVOCQuery.length() - 1) + "?");
        	stmt.setString(1, tableName);
        	rs = stmt.executeQuery();

        	while(rs.next()) {
        		tableName = rs.getString(1);
        	}

        } 
        catch(Exception e) {
        }
        finally {
        	if (rs != null) {
        		try {
        			if (rs!= null) rs.close();
        			if (stmt != null) stmt.close();
				} catch (SQLException e) {

				}
        	}
        }
        return tableName;
    }
    
    /**
     * Copies the RECID column of one table into rows of another, packing up to nodivision ids per
     * row joined by FM and keyed 1, 2, 3 and so on. It returns the id count, FM, and the number of
     * rows written, and both names are first resolved through getTableNamefromVOC. With 5 ids and
     * nodivision 2, rows 1 and 2 hold two ids each and row 3 the fifth, giving "5" FM "3". Errors
     * return the exception message.
     */
    public static String computeSelect(Connection conn, String SelectVOC, String destVOC, int nodivision, boolean bH2) {

    	String retValue = "";
        ResultSet rs = null;
        Statement stmt=null;
        PreparedStatement Prepstmt = null;
        int count = 0;
        int rowCount = 1;
        int countIDs = 1;

        StringBuffer idList =  new StringBuffer();
        try {
        	
        	// With autocommit on, each row insert commits on its own.
        	conn.setAutoCommit(true);
        	stmt = conn.createStatement();
        	SelectVOC = getTableNamefromVOC(conn, SelectVOC);
        	destVOC = getTableNamefromVOC(conn, destVOC);

        	// the source stays one quoted name, the target must be a plain SQL name
        	rs = stmt.executeQuery(String.format(sSelectClause, SelectVOC == null ? null : SelectVOC.replace("\"", "\"\"")));

        	Prepstmt = conn.prepareStatement(sInsertClause + BasicFunctionsSingle.sqlIdentifier(destVOC) + sInsertStmtXML);

        	while(rs!=null && rs.next()) {
        		String strToAppend = rs.getString(1);
        		// rowCount is the position of the id within the current row; reaching nodivision
        		// writes the row and resets the count.
        		if (rowCount == 1) {
        			idList.append(strToAppend);
        		}
        		else if (rowCount < nodivision) {
        			idList.append(sFM+ strToAppend);
        		}

        		else if (rowCount == nodivision) {
    				idList.append(sFM+ strToAppend);
    				Prepstmt.setString(1, Integer.toString(countIDs));
    				Prepstmt.setString(2, idList.toString());
    				Prepstmt.execute();
    				idList.setLength(0);
    				countIDs++;
    				rowCount=0;
        		}
        		rowCount++;
        		count++;
        	}

        	// A partly filled last row is written here; when the ids filled the last row exactly,
        	// countIDs was already advanced past it and is stepped back.
        	if (rowCount>1) {
        		Prepstmt.setString(1, Integer.toString(countIDs));
        		Prepstmt.setString(2, idList.toString());
        		Prepstmt.execute();
        	}
        	else {
        		countIDs--;
        	}

        	// With no ids, the row count is reported as 0.
        	if (count>0) {
        		retValue = count + sFM + countIDs;
        	}

        	else {
        		retValue = count + sFM + 0;
        	}

        } 
        catch(Exception e) {
        	retValue = e.getMessage();
        }
        finally {
        	
        	// Closes the statements, the result set and the connection, including a connection the
        	// caller passed in.
        	try {
        		if (Prepstmt != null)
        			Prepstmt.close();
        		if (rs!= null)
                	rs.close();
                if (stmt != null)
                	stmt.close();
                if (conn != null)
                	conn.close();
			} catch (Exception e) {
			
			}
        }
        return retValue;
    }

    /**
     * Starts the splice at field level with the sFM object itself, which the four-argument form
     * compares by identity.
     */
    public static String SPLICE(java.lang.String p1,
                             java.lang.String p2,
                             java.lang.String p3)
    {
        return SPLICE(p1, p2, p3, sFM);
    }

    /**
     * Joins two dynamic arrays element by element: each pair becomes the sa part, sb, then the sc
     * part, recursing from fields to values to subvalues and keeping the marks between elements.
     * sa "A" VM "B", sb "-" and sc "1" VM "2" give "A-1" VM "B-2". Each level uses the larger
     * element count of the two sides, so the shorter side contributes empty parts.
     */
    public static String SPLICE(java.lang.String sa,
                             java.lang.String sb,
                             java.lang.String sc,
                             String sep)
    {
        String sd = "";
        String se = "";
        String ds = "";
        String des = "";
        String hlp = "";

        // split with limit -1 keeps trailing empty elements, so text ending in a mark counts its
        // last, empty element too.
        int        fmLength = sa.split(sep, -1).length;
        int        fmLength1 = sc.split(sep, -1).length;

        if (fmLength1>fmLength)
            fmLength = fmLength1;

        // sep is compared by identity, so only the sFM, sVM or sSM objects themselves select a
        // level; any other string, even with equal content, returns an empty result.
        if (sep == sFM) {
        	for (int f=1; f<=fmLength; f++) {
        		se = get(sa, Integer.toString(f), Integer.toString(0), Integer.toString(0));
        		ds = get(sc, Integer.toString(f), Integer.toString(0), Integer.toString(0));
        		sd = sd.concat(SPLICE(se, sb, ds, sVM));
        		if (f<fmLength)
        			sd+=FM;
        	}
        }
        else if (sep==sVM)  {
        	for (int f=1; f<=fmLength; f++) {
        		se = get(sa, Integer.toString(1), Integer.toString(f), Integer.toString(0));
        		ds = get(sc, Integer.toString(1), Integer.toString(f), Integer.toString(0));
        		sd = sd.concat(SPLICE(se, sb, ds, sSM));
        		if (f<fmLength)
        			sd+=VM;
        	}
        }
        else if (sep==sSM)  {
       	
       		for (int f=1; f<=fmLength; f++) {
       		
       			hlp = get(sa, Integer.toString(1), Integer.toString(1), Integer.toString(f));
       			des = get(sc, Integer.toString(1), Integer.toString(1), Integer.toString(f));
       		
       			// At subvalue level, a pair where both sides are empty is left out together with
       			// its SM.
       			if ((hlp.length() > 0) || (des.length() > 0)) {
       				sd = sd.concat(hlp).concat(sb).concat(des);
       				if (f<fmLength)
       					sd+=SM;
       			}
       		}
       		
        }
        return sd;
    }
     
    /**
     * Compares as integers when both sides parse as int, and otherwise as text with compareTo:
     * "10" and "9" give "1", but "10.5" and "9" compare as text and give "0". A null side gives
     * null.
     */
    public static java.lang.String op_gt(java.lang.String p1,
                                          java.lang.String p2)
    {
        String rc = ZERO;
        if (p1 == null || p2 == null)
            return null;

        int i1 = 0;
        int i2 = 0;

        try
        {
            i1 = Integer.parseInt(p1);
            i2 = Integer.parseInt(p2);
            if (i1 > i2)
                rc = "1";
        }
        catch(Exception e)
        {
            if (p1.compareTo(p2) > 0)
                rc = "1";
        }
        return rc;
    }

    /**
     * Same rules as op_gt, with equal values also giving "1".
     */
    public static java.lang.String op_ge(java.lang.String p1,
                                          java.lang.String p2)
    {
        String rc = ZERO;
        if (p1 == null || p2 == null)
            return null;

        int i1 = 0;
        int i2 = 0;

        try
        {
            i1 = Integer.parseInt(p1);
            i2 = Integer.parseInt(p2);
            if (i1 >= i2)
                rc = "1";
        }
        catch(Exception e)
        {
            if (p1.compareTo(p2) >= 0)
                rc = "1";
        }
        return rc;
    }

    /**
     * Same rules as op_gt with the order reversed, so "9" and "10" give "1" as integers.
     */
    public static java.lang.String op_lt(java.lang.String p1,
                                          java.lang.String p2)
    {
        String rc = ZERO;
        if (p1 == null || p2 == null)
            return null;

        int i1 = 0;
        int i2 = 0;

        try
        {
            i1 = Integer.parseInt(p1);
            i2 = Integer.parseInt(p2);
            if (i1 < i2)
                rc = "1";
        }
        catch(Exception e)
        {
            if (p1.compareTo(p2) < 0)
                rc = "1";
        }
        return rc;
    }

    /**
     * Same rules as op_lt, with equal values also giving "1".
     */
    public static java.lang.String op_le(java.lang.String p1,
                                          java.lang.String p2)
    {
        String rc = ZERO;
        if (p1 == null || p2 == null)
            return null;

        int i1 = 0;
        int i2 = 0;

        try
        {
            i1 = Integer.parseInt(p1);
            i2 = Integer.parseInt(p2);
            if (i1 <= i2)
                rc = "1";
        }
        catch(Exception e)
        {
            if (p1.compareTo(p2) <= 0)
                rc = "1";
        }
        return rc;
    }

    /**
     * op_equal returns the string literals "1" and "0", which Java interns, so the identity test
     * against "1" holds for an equal result; two nulls compare as not equal and give "1".
     */
    public static java.lang.String op_ne(java.lang.String p1,
                                          java.lang.String p2)
    {
        String rc = "";

        String retValue = op_equal(p1, p2);

        if (retValue == "1")
            rc = "0";
        else
            rc = "1";
        return rc;
    }

    /**
     * Mode 0 sets the savepoint named tafjp and any other mode rolls back to it. An empty result
     * means success, and an SQL error returns its message. The statement is closed, but the
     * connection is left open.
     */
    public static java.lang.String savePointProc(java.sql.Connection conn
                                              , int mode, java.lang.String tafjp)
    {
        String retValue = "";
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            if (mode==0)
                stmt.executeUpdate("SAVEPOINT " + tafjp);
            else
            	stmt.executeUpdate("ROLLBACK TO SAVEPOINT " + tafjp);
        } catch(SQLException e) {
            retValue = e.getMessage();
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();

                } catch (SQLException e) {
                }
            }
        }
        return retValue;
    }

    /**
     * Same server-side connection setup as SelectAndPopulate, feeding populateTable; this path
     * does not close the connection.
     */
    public static String PopulateTAFJHashTable(java.lang.String tableName, int size, int category, int commitSize)
    {
        String retValue = "";
        Connection conn = null;
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            conn = DriverManager.getConnection("jdbc:default:connection:");
            retValue = populateTable(conn, tableName, size, category, commitSize);

        } catch(Exception e) {
            retValue = e.getMessage();
        } 
        return retValue;
    }
    
    public static String PopulateTAFJHashTableH2(Connection conn, java.lang.String tableName, int size, int category, int commitSize)
    {
        return populateTable(conn, tableName, size, category, commitSize);
    }
    
    /**
     * Inserts one row per key from size through category inclusive, each key passed as text to
     * sInsertRecid with the name returned by BasicFunctionsSingle.sqlIdentifier. It commits after
     * every commitSize inserts and once at the end: size 1, category 3 and commitSize 2 insert 1
     * and 2, commit, insert 3 and commit again. A size above category inserts nothing and still
     * reports "Finished.". A commitSize of 0 throws ArithmeticException after the first insert,
     * and its message is returned.
     */
    public static String populateTable(Connection conn, java.lang.String tableName, int size, int category, int commitSize) {
    	 
        String retValue = "";
        Statement stmt = null;
        int count = 0;

        try {
        	conn.setAutoCommit(false);
        	tableName = BasicFunctionsSingle.sqlIdentifier(tableName);
        	stmt = conn.createStatement();
        	
        	for (int i=size; i<=category; i++) {
        		stmt.executeUpdate(String.format(sInsertRecid, tableName, i));
        	    count++;
        	    if (count % commitSize == 0)
        	    	conn.commit();
        	}
        	retValue = "Finished.";
        	conn.commit();
        } 
        catch(Exception e) {
        	retValue = e.getMessage();
        }
        finally {
        	
            try {
            	if (stmt != null)
            		stmt.close();
            } catch (Exception ignore) {
                
            }
        }
        
        return retValue;
    }

    /**
     * Multiplies at full precision without rounding, with null or non-numeric operands counted as
     * zero; "1.5" times "2" gives "3.0" because the scales add up.
     */
    public static java.lang.String op_mult(java.lang.String s1,
                                              java.lang.String s2)
    {
        BigDecimal b1 = BigDecimal.ZERO;
        try {
            b1 = new BigDecimal(s1);
        }
        catch (Exception e) {
        }

        BigDecimal b2 = BigDecimal.ZERO;
        try {
            b2 = new BigDecimal(s2);
        }
        catch (Exception e) {
        }

        String s3 = b1.multiply(b2).toString();

        return s3;
    }

    /**
     * Both operands are rounded half-up to 4 decimals before dividing, so "1.00005" is read as
     * 1.0001, and "10" divided by "4" gives "2.5".
     */
    public static java.lang.String op_div(java.lang.String p1,
                                              java.lang.String p2)
    {
        BigDecimal b1 = BigDecimal.ZERO;
        try {
            b1 = new BigDecimal(p1).setScale(4, BigDecimal.ROUND_HALF_UP);
        }
        catch (Exception e) {
        }

        BigDecimal b2 = BigDecimal.ZERO;
        try {
            b2 = new BigDecimal(p2).setScale(4, BigDecimal.ROUND_HALF_UP);
        }
        catch (Exception e) {
        }
        // a zero divisor gives 0, and a quotient that does not end is rounded to 34 digits
        if (b2.signum() == 0)
            return "0";
        String rc = b1.divide(b2, MathContext.DECIMAL128).toString();
        return rc;
    }

    /**
     * Repeats the first character of p1 as many times as the integer part of p2: "ab" and "3.7"
     * give "aaa". A count that is not an integer after the cut, such as ".5", returns p1
     * unchanged.
     */
    public static java.lang.String STR(String p1, String p2)
    {
       char string = p1.charAt(0);
       int rc = -1;
       try {
         int indexOfDot = p2.indexOf(".");
         if(indexOfDot > 0)
             p2 = p2.substring(0, indexOfDot);
         rc = Integer.parseInt(p2);
       }
       catch(NumberFormatException e)
       {
         return p1;
       }
       char[] str_array = new char[rc];
       Arrays.fill(str_array , string);

       return new String(str_array);
    }

  /**
   * Returns the 1-based position of occurrence number over of delim in str. The result is "0" when
   * there are fewer occurrences, over is 0 or below, or str is null or empty, and an empty delim
   * gives "1". For "a,b,c", "," and 2, the second comma is at index 3, so the result is "4".
   */
  public static java.lang.String op_index(java.lang.String str,
            java.lang.String delim,
            int over)
  {
    int startPos = 0;
    String rc = ZERO;

    if (str == null)
      return rc;
    int nLength = str.length();
    int nIgnoreCase = delim.length();
    if (nIgnoreCase == 0)
      return "1";
    char[] str_array = str.toCharArray();
    char[] delim_array = delim.toCharArray();
    int startMat = 0;
    if (over == 0)
      return rc;
    if (nLength == 0)
      return rc;
    if (nIgnoreCase == 0)
      return Integer.toString(nLength);
    startPos = 0;
    for (; 
      (startPos < str_array.length) && 
      (over > 0); startPos++) {
      if (str_array[startPos] == delim_array[startMat]) {
        if (++startMat == delim_array.length) {
          over--;
          startMat = 0;
        }
      }
      else {
        startPos -= startMat;
        startMat = 0;
      }
    }
    if (over == 0) {
      // After the match, the for-increment leaves startPos one past the delimiter's last
      // character, so subtracting its length and adding 1 gives its 1-based start.
      return Integer.toString(startPos - nIgnoreCase + 1);
    }
    return rc;
  }

    /**
     * Integers are negated exactly, and other numbers go through double: "1.5" gives "-1.5", while
     * zero is returned as "0" so that "-0.0" never appears. Non-numeric text gives "0".
     */
    public static String op_neg(String p1)
    {

        try {
            Integer s = -1* Integer.valueOf(Integer.parseInt(p1));
            return s.toString();
        }
        catch (NumberFormatException e) {
        }

        try {
            Double d = Double.parseDouble(p1);
            if (d == 0)
                return ZERO;
            Double s = -1 * d;
            return s.toString();
        }
        catch (NumberFormatException e) {
        }

        return ZERO;
    }

    /**
     * Integer text gives its absolute value, and other numbers go through double, so "-2.5" gives
     * "2.5" and "1e3" gives "1000.0"; non-numeric text is returned unchanged.
     */
    public static String tafjabs(String str) {
        try {
            Integer i = Math.abs(Integer.valueOf(Integer.parseInt(str)));
            return i.toString();
        }
        catch (NumberFormatException e) {
        }

        try {
            Double d = Math.abs(Double.valueOf(Double.parseDouble(str)));
            return d.toString();
        }
        catch (NumberFormatException e) {
        }

        return str;
    }

    /**
     * Logical not on numbers: zero in integer or decimal form gives "1", any other number gives
     * "0", and non-numeric text gives "0".
     */
    public static String tafjnot(String str) {
        try {
            Integer intVal = Integer.valueOf(Integer.parseInt(str));
            return intVal==0 ? "1" : "0";
        }
        catch (NumberFormatException e) {
        }

        try {
            Double dVal = Double.valueOf(Double.parseDouble(str));
            return dVal==0 ? "1" : "0";
        }
        catch (NumberFormatException e) {
        }

        return ZERO;
    }

    /**
     * Trims str by the option letter that starts charOpt. endchr gives the character for the
     * options that use one, a space when endchr is null or empty, and the mark strings map to
     * their mark characters. An empty str returns an empty string.
     */
    public static java.lang.String tafjtrim(String str, String endchr, String charOpt)
    {
        char[] rc = null;
        int length = str.length();
        if(length == 0) return "";
        int k = 0;
        char[] str_array = str.toCharArray();

        char endchr1 = ' ';
        if (endchr!=null && endchr.length()>0) {
        	if (endchr.equals(sFM))
        		endchr1=AM;
        	else if (endchr.equals(sVM))
        		endchr1=VM;
        	else if (endchr.equals(sSM))
        		endchr1=SM;
        	else 
        		endchr1=endchr.charAt(0);
        }

        char charOpt1 = charOpt.charAt(0);

        int i = 0;
        int j = 0;
        switch (charOpt1) {
        case 'A':
            //Remove all occurrences of character.
            char[] tmp_array = new char[length];
            for(i=0; i<length; i++)
            {
                if (str_array[i] != endchr1)
                {
                    tmp_array[k] = str_array[i];
                    k++;
                }
            }

            // The unwritten tail of tmp_array holds char 0, which trim removes together with any
            // spaces left at either end.
            return new String(tmp_array).trim();

        case 'B':
            //Remove leading and trailing occurrences of character.
            for(i=0; i<length; i++)
            {
                if (str_array[i] != endchr1)
                    break;
            }
            for(j=length-1; j>=i; j--)
            {
                if (str_array[j] != endchr1)
                    break;
            }
            // When every character is endchr, i reaches the length and j stays at length - 1, so
            // the copy is empty and an empty string results.
            rc = new char[j-i+1];
            System.arraycopy(str_array, i, rc, 0, (j-i+1));
            break;

        case 'D':
            //Remove leading and trailing spaces and tabs, collapse repeated spaces and tabs.
            for(i=0; i<length; i++)
            {
                if (str_array[i] != ' ' && str_array[i] != 9)
                    break;
            }
            for(j=length-1; j>=0; j--)
            {
                if (str_array[j] != ' ' && str_array[j] != 9)
                    break;
            }

            rc = new char[j-i+1];
            char[] rc1 = new char[j-i+1];

            System.arraycopy(str_array, i, rc, 0, (j-i+1));

            length = rc.length;
            j=length-1;
            for(i=0; i<length; i++)
            {
                if (!((rc[i] == ' ' && rc[i+1] == ' ') && (i!=j) || ((str_array[i] == 9) && (str_array[i+1] == 9) && (i!=j)))){
                    rc1[k] = rc[i];
                    k++;
                }
            }

            return new String(rc1).trim();

        case 'E':
            //Remove trailing spaces and tabs
            for(i=length-1; i>=0; i--)
            {
                if ((str_array[i] != ' ') && (str_array[i] != 9))
                    break;
            }
            // A string made only of spaces and tabs leaves i at -1 and gives an empty result.
            rc = new char[i+1];
            System.arraycopy(str_array, 0, rc, 0, (i+1));
            break;

        case 'F':
            //Remove leading spaces and tabs
            for(i=0; i<length; i++)
            {
                if (str_array[i] != ' ' && str_array[i] != 9)
                    break;
            }
            // With nothing to remove, str itself is returned.
            if (i>0) {
                rc = new char[str_array.length-i];
                System.arraycopy(str_array, i, rc, 0, str_array.length-i);
            }
            else
                return str;
            break;

        case 'L':
            //Remove leading occurrences of character.
            for(i=0; i<length; i++)
            {
                if (str_array[i] != endchr1)
                        break;
            }
            if (i>0){
                rc = new char[str_array.length-i];
                System.arraycopy(str_array, i, rc, 0, str_array.length-i);
            }
            else
                return str;
            break;

        case 'R':
            //Remove leading and trailing occurrences of character, collapse repeated ones.
            for(i=0; i<length; i++)
            {
                if (str_array[i] != endchr1)
                    break;
            }
            for(j=length-1; j>=0; j--)
            {
                if (str_array[j] != endchr1)
                    break;
            }
            tmp_array = new char[j-i+1];
            char[] tmp_array2 = new char[j-i+1];

            System.arraycopy(str_array, i, tmp_array, 0, (j-i+1));

            int tmp_length = tmp_array.length;
            j=tmp_length-1;
            for(i=0; i<tmp_length; i++)
            {
                // A character is dropped only when it is endchr and the next one is too, so runs
                // shrink to one: "--a---b--" with '-' gives "a-b".
                if (tmp_array[i] != endchr1 || i == j || tmp_array[i+1] != endchr1){
                    tmp_array2[k] = tmp_array[i];
                    k++;
                }
            }

            // trim removes the char 0 padding left at the end of tmp_array2, as well as any spaces
            // at the ends.
            return new String(tmp_array2).trim();

        case 'T':
            //Remove trailing occurrences of character.
            for(i=length-1; i>=0; i--)
            {
                if (str_array[i] != endchr1)
                        break;
            }
            rc = new char[i+1];
            System.arraycopy(str_array, 0, rc, 0, (i+1));

            break;

        default:
            break;
    }
    return new String(rc);
    }
    
    /**
     * Returns "1" when str is a number and "0" otherwise, where a number is an optional leading
     * sign followed by digits with at most one '.', as in "-1.5". Null gives "0", an empty string
     * "1" and a blank string "0", and a sign or '.' on its own gives "0".
     */
    public static String tafjnum(String str) {
        if (str == null)
            return ZERO;

        int nLength = str.length();
        if (nLength==0)
            return "1";

        // to avoid to trim also meaningful spaces and special code
        if (!str.contains(lineFeed))
        	str = str.trim();
        if (str.length()==0)
            return ZERO;
        else {
        	boolean isDecimal=false;
        	nLength = str.length();
        	for(int pos=0; pos<nLength; pos++) {
        		if (!Character.isDigit(str.charAt(pos))) {
        			if (pos==0 && (str.charAt(pos)=='-' || str.charAt(pos)=='+') && nLength>1)
        				continue;
        			if (str.charAt(pos)=='.' && isDecimal==false) {
        				isDecimal = true;
        				if (nLength>1)
        					continue;
        			}
        			return ZERO;
        		}
        	}
        }

        return "1";
    }

    public static void main(String[] args) {
    }
}
