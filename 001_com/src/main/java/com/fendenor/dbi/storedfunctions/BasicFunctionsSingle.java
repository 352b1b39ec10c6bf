/*
 * Emulates a multivalue BASIC runtime for database stored functions: records are strings split
 * into fields, values and sub-values by the FM, VM and SM mark characters, and most functions take
 * and return strings, using "1" and "0" for truth. get and extractValueJS locate one element by
 * position; existsCol and SPLICE build on get, FIELDS applies FIELD to each mark-delimited piece,
 * and SUM and SUBSTRINGS walk the marks themselves. ICONV and OCONV convert dates, times and
 * decimals between an internal form and display text, sharing with DATE a day count offset by 732.
 * FMT applies display masks through processMask, and MATCHES and MATCHFIELD turn pattern codes
 * into java.util.regex patterns via buildRegExpArray. A last group works over JDBC, copying record
 * ids between tables in chunks, filling a table with numbered ids and managing savepoints.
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
 * Every member is static and every field is final, so calls share no changing state; only
 * revertArray, and processMask through it, write into the arrays passed to them.
 */
public class BasicFunctionsSingle
{
	/**
	 * Mark characters: get, extractValueJS and existsCol treat FM as the field separator, VM as
	 * the value separator inside a field and SM as the sub-value separator inside a value. RM has
	 * the same code as IM and AM the same as FM, so either name gives the same character. RAISE
	 * and LOWER move characters one code up or down between these marks.
	 */
	final static char IM = (char) 255;
	final static char RM = (char) 255;
	final static char AM = (char) 254;
	final static char FM = (char) 254;
	final static char VM = (char) 253;
	final static char SM = (char) 252;
	/**
	 * TM is written by FMT between the column-wide blocks it wraps or splits text into.
	 */
	final static char TM = (char) 251; // (251)
	final static char COMP_SEP = (char) 250; // (250) Component separator
	final static byte bFM = (byte) FM; // (254) Field Mark separator (byte)
	final static byte bVM = (byte) VM; // (253) Value Mark separator (byte)
	final static String sFM = Character.toString(FM); // FM in String format
	final static String sVM = Character.toString(VM); // VM in String format
	final static String sSM = Character.toString(SM); // SM in String format
	/**
	 * Sentinel for "position not given" in get: a negative position other than this value makes
	 * get return null, while this value passes that check. toInt yields it only for text whose
	 * value is Integer.MIN_VALUE or lower.
	 */
	private final static int NULL_INT = Integer.MIN_VALUE;

	// --------

	static final char[] sysDelimiters =
	{ FM, VM, SM };

	/**
	 * Building blocks for DecimalFormat patterns and sign suffixes: ZERO_DOT serves OCONV MD, the
	 * rest FMT, where THOUSANDS_SEP expands to "#,##0".
	 */
	private static final String ZERO_DOT = "0.";
	private static final String ZERO = "0";
	private static final String HASH_SIGN = "#";
	private static final String THOUSANDS_SEP = HASH_SIGN + ",##0";
	private static final String ZERO_AT_END = "##0";
	private static final String DOT = ".";
	private static final String DOT_HASH = DOT + HASH_SIGN;
	private static final String CR = "CR";
	private static final String DB = "DB";
	private static final String TWO_SPACES = "  ";
	/**
	 * SimpleDateFormat fragments: ICONV builds a parse pattern from them and OCONV a display
	 * pattern, with DMY, MDY and YMD naming the field order OCONV assembles.
	 */
	private static final String dd = "dd";
	private static final String MM = "MM";
	private static final String MMM = "MMM"; // 3- char. month, all capitals
	private static final String MMMM = "MMMM"; // Full month, all capitals
	private static final String DMY = "DMY"; // date format: DMY
	private static final String MDY = "MDY"; // date format: MDY
	private static final String YMD = "YMD"; // date format: YMD
	private static final String DATE_MASK1 = "yyyyMMdd";
	private static final String DATE_MASK2 = "yyMMdd";
	private static final String DOTS3 = "...";
	private static final String ZEROX = "0X";

	/**
	 * MATCHES wraps its alternatives as "(?s)(" first ")|(" second ")", so DOTALL lets "." also
	 * match line ends and each VM-separated pattern becomes one alternative.
	 */
	private static final String CLAUSE1 = "(?s)(";
	private static final String CLAUSE2 = ")|(";

	private static final String I = "I"; // OConv: delegate to ICONV
	private static final String D = "D"; // OConv: convert date to
											// external format
	private static final String F = "F"; // OConv: value returned unchanged

	private static final String G = "G"; // OConv: retrieve data from defined
											// position

	private static final String MCA = "MCA"; // Extract alpha case-ins characters
	private static final String MCSLASHA = "MC/A"; // Extract non-alpha case-ins
													// characters
	private static final String MCB = "MCB"; // Extract alpha-numeric
												// case-insensitive characters
	private static final String MCSLASHB = "MC/B"; // Extract non-alpha-numeric
													// case-insensitive
													// characters
	private static final String MCN = "MCN"; // Extract numeric characters
	private static final String MCSLASHN = "MC/N"; // Extract non-numeric
													// characters
	private static final String MCC = "MCC"; // Character replace/conversion
	private static final String MCL = "MCL"; // Lowercase text
	private static final String MCU = "MCU"; // Uppercase text
	private static final String MCT = "MCT";
	private static final String MCP = "MCP";
	private static final String MCDX = "MCDX"; // From decimal to hexadecimal
	private static final String MCXD = "MCXD"; // From hexadecimal to decimal

	/**
	 * OCONV accepts MT, MT., MTH and MTHS only as exact codes, but MTS as a prefix.
	 */
	private static final String MT = "MT"; // Time conversion: hh:mm
	private static final String MTDOT = "MT."; // Time conversion: hh:mm
	private static final String MTH = "MTH"; // Time conversion: hh:mm(am|pm)
	private static final String MTS = "MTS"; // Time conversion: hh:mm:ss
	private static final String MTHS = "MTHS"; // Time conversion:
												// hh:mm:ss(am|pm)
	private static final String MD = "MD"; // Decimal conversion

	private static final String MP = "MP"; // Convert string to hexadecimal string
	private static final String MX = "MX"; // Convert UTF-8 bytes to
											// hexadecimal string

	private static final String UTF8 = "UTF-8";

	/**
	 * Time patterns for OCONV: kk counts hours 1 to 24, so midnight prints as 24, while HH counts
	 * 0 to 23.
	 */
	private static final String kkmm = "kk:mm"; // time format: kk:mm
	private static final String hhmma = "hh:mma"; // time format: hh:mma (uc
													// 'a' AM/PM)
	private static final String HHmmss = "HH:mm:ss"; // time format: HH:mm:ss
	private static final String hhmmssa = "hh:mm:ssa";// time format: hh:mm:ssa
														// (uc 'a' AM/PM)

	private static final String ampersand = "%";
	private static final String lineFeed = "\n";

	/**
	 * SQL templates: computeSelect places a checked identifier between sInsertClause and
	 * sInsertStmtXML and binds RECID and XMLRECORD as parameters; sSelectClause takes a
	 * double-quoted table name through String.format, and sInsertRecid takes table and id as %1$s
	 * and %2$s.
	 */
	private static final String sInsertClause = "INSERT INTO ";
	private static final String sInsertStmtXML = " (RECID,XMLRECORD) VALUES(?,?)";
	private static final String sSelectClause = "SELECT RECID FROM \"%s\"";
	private static final String sXMLRECORDSELECT = "SELECT XMLRECORD FROM \"%s\"";
	private static final String sVOCQuery = "SELECT ORCLFILENAME FROM TAFJ_VOC WHERE RECID='";
	private static final String sInsertRecid = "INSERT INTO %1$s(RECID) VALUES('%2$s')";
	private static final String version = "20.3.0";

	// *** SPL routines ***
	private static int toInt(String s)
	{
		// Parses an int, null or unparsable text giving 0, so callers cannot tell "0" from text
		// that is not a number.
		if (s == null) { return 0; }

		int result = 0;

		try
		{
			result = Integer.parseInt(s);
		}
		catch (NumberFormatException ex)
		{
			try
			{
				// Fallback for decimal text: "3.9" gives 3 and "-3.9" gives -3, because intValue
				// truncates toward zero and clamps values outside the int range.
				result = Double.valueOf(Double.parseDouble(s)).intValue();
			}
			catch (NumberFormatException ex1)
			{
			}
		}

		return result;
	}

	static String sqlIdentifier(String name) throws SQLException
	{
		// Callers put the returned name straight into SQL text; the check accepts only letters,
		// digits, '_', '$', '#' and '.', and anything else, including null or "", throws
		// SQLException naming the input.
		if (name == null || !name.matches("[\\p{Alnum}_$#.]+"))
		{
			throw new SQLException("Invalid identifier: " + name);
		}
		return name;
	}

	private static boolean isSysDelimiter(char c)
	{
		boolean result = false;

		for (int i = 0; i < sysDelimiters.length; i++)
		{
			if (c == sysDelimiters[i])
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/*
	 * 
	 * Return the function version
	 */

	public static String getVersion() { return version; }

	// ************************************************************************
	// *** BASIC, or operator
	// ************************************************************************
	public static String OR(String first, String second)
	{
		// A null operand gives null. Both operands must parse as int and the result is "1" only
		// when one of them is exactly 1, so "2" OR "0" gives "0" and "1" OR "x" gives "0" because
		// the failed parse keeps the initial result.
		if ((first == null) || (second == null)) { return null; }

		String result = "0"; // initialise result variable
		int i1 = 0;
		int i2 = 0;

		try
		{
			i1 = Integer.parseInt(first); // op1
			i2 = Integer.parseInt(second); // op2

			if (i1 == 1 || i2 == 1)
			{
				result = "1";
			}
		}
		catch (Exception ex)
		{
		}

		return result;
	}

	// ************************************************************************
	// *** BASIC, and operator
	// ************************************************************************
	public static String AND(String first, String second)
	{
		// A null operand gives null. "1" only when both operands parse as int and both equal 1;
		// "1" AND "1.0" gives "0" since "1.0" is not an int.
		if ((first == null) || (second == null)) { return null; }

		String result = "0"; // initialise result variable
		int i1 = 0;
		int i2 = 0;

		try
		{
			i1 = Integer.parseInt(first); // op1
			i2 = Integer.parseInt(second); // op2

			if (i1 == 1 && i2 == 1)
			{
				result = "1";
			}
		}
		catch (Exception ex)
		{
		}

		return result;
	}

	// ************************************************************************
	// *** BASIC, case operator
	// ************************************************************************
	public static String CASE(String condition, String thenValue, String elseValue)
	{
		// A condition that is int 0, or that is not an int at all (including null), selects elseValue; any
		// other int selects thenValue.
		int o1 = 0;

		try
		{
			o1 = Integer.parseInt(condition);
			if (o1 == 0) { return elseValue; }
			return thenValue;
		}
		catch (Exception ex)
		{
			return elseValue;
		}
	}

	// ************************************************************************
	public static String FIELD(String string, String separator, String fieldNumber, String occurrences)
	{
		// Same contract as fGet; FIELDS calls this once per mark-delimited piece.
		return fGet(string, separator, fieldNumber, occurrences);
	}

	// ************************************************************************
	public static String fGet(String string, String separator, String fieldNumber, String occurrences)
	{
		// Works in two modes. When occurrences is empty, or separator is an integer and occurrences is negative, it
		// takes a substring. Otherwise separator is a delimiter string, fieldNumber the 1-based field and occurrences
		// the number of consecutive fields to return. An empty or null source always gives null.
		if (string == null || string.length() == 0) { return null; }

		// notInt records whether separator is integer text; together with occurrences it decides
		// between the substring modes below and the field mode.
		boolean notInt = false;

		try
		{
			Integer.parseInt(separator);
		}
		catch (Exception ex)
		{
			notInt = true;
		}

		if ((!notInt && toInt(occurrences) < 0) || occurrences == null || occurrences.length() == 0)
		{ // !occurrences and occurrences.length()
			// With no length, returns the last separator characters. "ABCDEF" with separator "2" gives
			// start_index 1, len 4 and substring(4) = "EF". A count at or beyond the length
			// returns the whole string.
			if (fieldNumber == null || fieldNumber.length() == 0)/* (!fieldNumber) */
			{
				try
				{
					int start_index = Integer.parseInt(separator) - 1;
					int len = string.length() - start_index - 1;
					return ((len <= 0) ? string : string.substring(len));
				}
				catch (Exception e)
				{
					return null;
				}

			}

			// Uses a 1-based start separator and a length fieldNumber, clipped at the end. "ABCDEF", "2", "3"
			// gives "BCD", and "5", "9" gives "EF". Non-numeric or out-of-range positions end in
			// null.
			try
			{
				// substring from a 1-based position
				int start_index = Integer.parseInt(separator) - 1;
				int len = Integer.parseInt(fieldNumber);

				if ((len + start_index) > string.length()) { return string
						.substring(start_index); }

				return string.substring(start_index, (len + start_index));

			}
			catch (Exception e)
			{
				return null;
			}

		}
		// Extract 'nth' string value. Tokens are seperated by separator
		int fIndex = toInt(fieldNumber) - 1;

		// Reached only with a non-empty occurrences; without a separator, field 1 returns the
		// whole string and any other field number gives null.
		if (separator == null) { return ((fIndex == 0) ? string : null); }

		char[] inStr = string.toCharArray();
		char[] delimiter = separator.toCharArray();
		int count = toInt(occurrences);
		int strLen = inStr.length;

		if (inStr.length == 0)
		{
			return null;
		}

		if (fIndex < 0)
		{
			fIndex = 0;
		}

		if (count <= 0)
		{
			count = 1;
		}

		// An empty separator behaves like a missing one: only field 1 returns the string.
		if (delimiter.length == 0) { return ((fIndex == 0) ? string : null); }

		int i = 0, delimIndex = 0, dLen = delimiter.length, start = 0, end = 0;
		boolean found = false;

		// Skips fIndex delimiters. A mismatch after a partial match rewinds i so, after the loop
		// increment, the scan resumes one character after where that partial match began.
		for (i = 0; i < strLen && fIndex > 0; ++i)
		{
			if (inStr[i] == delimiter[delimIndex])
			{
				if (++delimIndex == dLen)
				{
					found = true;
					fIndex--;
					delimIndex = 0;
				}
			}
			else
			{
				i = i - delimIndex;
				delimIndex = 0;
			}
		}

		// fIndex is 0 only when enough delimiters were found; too few leaves it positive and the
		// method falls through to null. Example: fGet("a,b,c", ",", "2", "1") skips one "," and
		// leaves i at 2.
		if (fIndex == 0)
		{

			// Start is just past the delimiter before the wanted field, or 0 for field 1.
			start = (found) ? i : 0;
			found = false;

			// Consumes count delimiters from start, rewinding partial matches the same way as
			// above.
			for (; i < strLen && count > 0; ++i)
			{

				if (inStr[i] == delimiter[delimIndex])
				{
					if (++delimIndex == dLen)
					{
						found = true;
						count--;
						delimIndex = 0;
					}
				}
				else
				{
					i = i - delimIndex;
					delimIndex = 0;
				}

			}

			// With count reached, end backs up over the last delimiter; running out of text keeps
			// the rest. So "a,b,c" with field 2 gives "b" for count 1 and "b,c" for count 2, and
			// "a,,c" field 2 gives null because end equals start.
			end = (count == 0) ? (i - dLen) : i;

			return ((end > start) ? string.substring(start, end) : null);

		}

		return null;
	}

	// ************************************************************************
	public static String RAISE(String var)
	{
		// Shifts every character with code 238 to 254 up by one, so SM becomes VM, VM becomes FM
		// and FM becomes the 255 mark, lifting a structure one level; other characters are
		// unchanged.
		if (var == null) { return null; }

		char[] inStr = var.toCharArray();
		int len = var.length();

		for (int i = 0; i < len; i++)
		{

			if (inStr[i] >= 238 && inStr[i] <= 254)
			{
				inStr[i] = (char) (inStr[i] + 1);
			}

		}

		return new String(inStr);
	}

	// ************************************************************************
	public static String FIELDS(String var, String separator, String fieldNumber, String occurrences)
	{
		// Applies FIELD with the same arguments to each piece between FM, VM and SM marks and
		// rebuilds the string with the marks in place: "a,b" VM "c,d" with ",", "2", "1" gives "b"
		// VM "d".
		if (var == null) { return null; }

		char[] inStr = var.toCharArray();
		int len = var.length();
		CharArrayWriter result = new CharArrayWriter(len / 2);
		int pos = 0;
		String strRes = "";

		for (int i = 0; i <= len; i++)
		{

			if (i == len || isSysDelimiter(inStr[i]))
			{
				try
				{
					// Empty pieces (adjacent marks or a leading mark) are not passed to FIELD and
					// a null from FIELD adds nothing, but the mark itself is always copied so the
					// structure keeps its shape.
					if (i > 0 && i > pos)
					{
						strRes = var.substring(pos, i);
						strRes = FIELD(strRes, separator, fieldNumber, occurrences);
						if (strRes != null)
						{
							result.write(strRes);
						}
					}
					if (i < len)
					{
						result.write((int) inStr[i]);
					}

					pos = i + 1;
				}
				catch (Exception ex)
				{
				}
			}

		}

		return new String(result.toCharArray());
	}

	// ************************************************************************
	// Performs simple data conversions to internalise and externalise data.
	// ************************************************************************
	public static String ICONV(String value, String conversion)
	{
		// Handles date (D), time (MT) and decimal (MD) conversions to the
		// internal format.
		if (value == null) { return null; }

		final int len = value.length();

		// An empty value gives null and a missing code returns the value unchanged; the work below
		// runs in one try, so most parse failures end in null.
		if (len == 0) { return null; }

		final int convLen = (conversion == null) ? 0 : conversion.length();

		if (conversion == null || convLen == 0) { return value; }

		final char[] arg1Char = conversion.toCharArray();

		try
		{

			// **************************
			// Convert Date to Base Date
			// **************************
			if (arg1Char[0] == D.charAt(0))
			{

				StringBuffer format = new StringBuffer();
				char[] argChar = value.toCharArray();
				int pos = 0;
				// ofsMon is the assumed width of the day and month numbers: the mask builders skip
				// two characters and then copy the next one as a separator.
				int ofsMon = 2;

				// Text that starts with a letter is read month name first: "JAN 05 2020" builds
				// "MMM dd yyyy", the separators taken from the value and one y per trailing digit.
				if (Character.isLetter(argChar[0]))
				{ // convert 'DMMMY' to
					// 'ddMMMyyyy'
					format.append(MMM);

					pos = 0;
					while (pos < len - 1)
					{
						++pos;
						if (!Character.isLetter(argChar[pos]))
						{
							break;
						}
					}

					format.append(argChar[pos++]);
					// Process day
					format.append(dd);
					pos = pos + ofsMon;
					format.append(argChar[pos++]); // append last Char

					while (pos < len && Character.isDigit(argChar[pos++]))
					{
						format.append('y');
					}

				}
				else
				{ // Date mask processing

					// The value is classed by a first scan: any letter means a month name, only
					// digits means a fixed mask, anything else means numbers with separators.
					boolean isMonthString = false;
					boolean isDigit = true;
					// check if value contains letters, all digits, or contains
					// special characters only
					// Scan argument to see if it has a month string in it

					for (int i = 0; i < len; i++)
					{
						if (Character.isLetter(argChar[i]))
						{
							isMonthString = true;
							isDigit = false;
							break;
						}
					}

					if (isDigit)
					{ // We check if we have all digits

						for (int i = 0; i < len; i++)
						{
							if (!Character.isDigit(argChar[i]))
							{
								isDigit = false;
								break;
							}
						}
					}

					if (isMonthString == true)
					{ // We have a month string
						// Mask processing needs to be done
						pos = 0;
						// Process day
						format = new StringBuffer().append(dd.charAt(0)); // format.append(d);

						// Day digits first: "05 JAN 2020" gives one d per leading digit, then the
						// first separator, MMM in place of the letters, the next separator and one
						// y per trailing digit, i.e. "dd MMM yyyy".
						while (pos < len - 1)
						{
							++pos;
							if (!Character.isDigit(argChar[pos]))
							{
								break;
							}

							format.append(dd.charAt(0)); // append(d);
						}

						format.append(argChar[pos]); // append first non-digit Char

						// Scan for Month String
						while (pos < len - 1)
						{ // Skip total mnth string
							++pos;
							if (!Character.isLetter(argChar[pos]))
							{
								break;
							}
						}

						format.append(MMM); // set month format

						format.append(argChar[pos++]);

						while (pos < len && Character.isDigit(argChar[pos++]))
						{
							format.append('y');
						}

					}
					else if (isDigit)
					{ // We have all digits
						// apply the standard mask
						if (len > 6)
						{
							// More than six digits take "yyyyMMdd" ("20200105" is 5 January 2020),
							// shorter ones "yyMMdd".
							format = new StringBuffer(DATE_MASK1); // 'yyyyMMdd'
						}
						else
						{

							format = new StringBuffer(DATE_MASK2); // 'yyMMdd'
						}

					}
					else
					{ // Some special character(s) are present
						// If the conversion code contains 'E' we have a DDMM
						// format, otherwise a standard MMDD format
						boolean isFormatDDMM = false;

						// An 'E' anywhere after the first character of the code switches to
						// day-first order: "01/05/2020" is January 5 with "D" and 1 May with "DE".
						if (convLen > 1)
						{
							for (int i = 1; i < convLen; i++)
							{ // scan for string
								// 'E'

								if (arg1Char[i] == 'E')
								{ // string 'E'
									// found
									isFormatDDMM = true;
									break;
								}

							}

						}

						// Text under six characters gives null; the builders below read indexes 2
						// and 5 without further checks.
						if (len < 6) { return null; }

						if (isFormatDDMM)
						{ // DDMM format
							pos = 0;
							// Process day
							format = new StringBuffer(dd);
							pos = pos + ofsMon;
							format.append(argChar[pos++]); // append separator

							// Process month
							format.append(MM);
							pos = pos + ofsMon;
							format.append(argChar[pos++]); // append separator

							while (pos < len && Character.isDigit(argChar[pos++]))
							{
								format.append('y');
							}

						}
						else
						{ // standard MMDD format

							pos = 0;
							format = new StringBuffer(MM);
							// Process month
							pos = pos + ofsMon;
							format.append(argChar[pos++]); // append separator
							// Process day
							format.append(dd);
							pos = pos + ofsMon;
							format.append(argChar[pos++]); // append separator

							while (pos < len && Character.isDigit(argChar[pos++]))
							{
								format.append('y');
							}

						}

					}

				}

				// Process data conversion
				try
				{
					Date tmpDate = getValidDate(format.toString(), value);
					Calendar cal = Calendar.getInstance();
					cal.setTime(tmpDate);

					long ms = tmpDate.getTime();

					// tmpDate is local midnight of the parsed day; adding the zone offset in force
					// on that instant before dividing by the milliseconds in a day makes the count
					// follow the local calendar date. 1 January 1970 gives 0 + 732 = "732", and
					// each later day adds one.
					long offset = TimeZone.getDefault().getOffset(ms);

					ms += offset;

					long days = (ms / (86400 * 1000));
					days += 732; // shift to the internal day numbering

					return new Long(days).toString();

				}
				catch (ParseException ex)
				{
					return null;
				}

			}

			// **********************
			// Convert Time to Internal
			// **********************
			else if (convLen > 1 && arg1Char[0] == 'M' && arg1Char[1] == 'T')
			{
				// The separator is ':' if it occurs after the first character, else '/' if that
				// does, else ':'.
				String sArgT = value;
				char[] tmpChar =
				{ ':', '/' };
				String delim = ":";

				for (int m = 0; m < tmpChar.length; m++)
				{
					char element = tmpChar[m];

					if (sArgT.indexOf(element) > 0)
					{
						delim = String.valueOf(element);
						break;
					}
				}

				// Tokens are weighted 3600, 60 and 1 in order and any fourth is ignored: "12:30"
				// gives 45000 and "12:30:15" gives 45015. A non-numeric token throws and the
				// method returns null.
				StringTokenizer sTok = new StringTokenizer(sArgT, delim);
				int pow = 2;
				long result = 0;

				while (sTok.hasMoreTokens())
				{
					result += (Integer.parseInt(sTok.nextToken()) * Math.pow(60,
							pow));
					if (--pow < 0)
					{
						break;
					}
				}

				return new Long(result).toString();
			}
			// **********************
			// Convert Decimal to internal
			// **********************
			else if (convLen > 1 && arg1Char[0] == 'M' && arg1Char[1] == 'D')
			{
				// The decimal count is the run of digits starting at index 2 of the code: "MD2"
				// reads 2 and "MD12" reads 12. A code without a digit there, or plain "MD", makes
				// substring or parseInt throw and the value comes back unchanged.
				int dcPos = 0;

				try
				{
					dcPos = 3;
					int rangeLimit = arg1Char.length;
					// read the digit value
					while (dcPos < rangeLimit)
					{
						if (!Character.isDigit(arg1Char[dcPos]))
						{
							break;
						}
						dcPos++; // increase character pos for each successfull
									// Character.isdigit(
					}

					dcPos = Integer.parseInt(new String(arg1Char).substring(2, dcPos));
				}
				catch (Exception ex)
				{
					return value;
				}

				// Rounds half up to that many places and shifts the point right so the result is a
				// whole number: "12.345" with MD2 gives "1235". A non-numeric value throws and
				// ends in null.
				BigDecimal bd = new BigDecimal(value);
				bd = bd.setScale(dcPos, BigDecimal.ROUND_HALF_UP);
				bd = bd.movePointRight(dcPos);

				return bd.toString();
			}

			// Codes other than D, MT and MD give null.
			return null;
		}
		catch (Exception e)
		{
		}

		return null;
	}

	private static Date getValidDate(String format, String dateStr)
			throws ParseException
	{

		// The parse is strict, so an impossible date such as day 30 of February throws
		// ParseException instead of rolling over. The result is formatted again and compared
		// with the input; a mismatch is still accepted when the two characters at the format's
		// "dd" position parse to 31 or less; otherwise a ParseException is thrown. A non-numeric
		// day there throws NumberFormatException, which ICONV turns into null.
		Format formatter = new SimpleDateFormat(format);
		((SimpleDateFormat) formatter).setLenient(false);
		Object formatValue = ((SimpleDateFormat) formatter).parse(dateStr);
		if (!dateStr.equals(formatter.format(formatValue)))
		{
			int position = format.indexOf("dd");
			if (position >= 0
					&& Integer.parseInt(dateStr.substring(position, position + 2)) <= 31)
			{
				return (Date) formatValue;
			}
			else
			{
				throw new ParseException("Invalid date : " + dateStr, 0);
			}
		}

		return (Date) formatValue;

	}

	// *** multivalued checks ***
	// ************************************************************************
	@Deprecated
	public static int existsColClob(Clob clob, int fieldNo, int condNo, String pvTarget,
			String eOperator) throws Exception
	{
		// Value and sub-value positions 0 make get return the whole field, so the entire field is
		// searched.
		return existsColClob(clob, fieldNo, 0, 0, condNo, pvTarget, eOperator);
	}

	public static int existsColClob(Clob clob, int fieldNo, int valueNo, int subvalueNo,
			int condNo, String pvTarget, String eOperator) throws Exception
	{
		// Reads the whole CLOB from position 1 and returns 0 when the CLOB is null, its length
		// cannot be read or any later step throws, so callers get 0 rather than an exception.
		int result = 0;
		/* Read from CLOB */
		int len = 0;

		if (clob == null) { return 0; }

		try
		{
			try
			{
				len = (int) clob.length();
			}
			catch (Exception e)
			{
				return 0;
			}

			String allClobValues = clob.getSubString(1, len);

			// Implementation of ExistsCol on the value read from Clob
			result = existsCol(allClobValues, fieldNo, valueNo, subvalueNo, condNo,
					pvTarget, eOperator);

			/* ---- */
		}
		catch (Exception ex)
		{

		}

		return result;
	}

	// ************************************************************************
	@Deprecated
	public static int existsColBlob(Blob blob, int fieldNo, int condNo, String pvTarget,
			String eOperator) throws Exception
	{
		// Value and sub-value positions 0 select the whole field, as for the CLOB variant.
		return existsColBlob(blob, fieldNo, 0, 0, condNo, pvTarget, eOperator);
	}

	public static int existsColBlob(Blob blob, int fieldNo, int valueNo, int subvalueNo,
			int condNo, String pvTarget, String eOperator) throws Exception
	{
		// The bytes are decoded with the platform default charset. This overload passes only
		// fieldNo on, so the search covers the whole field whatever valueNo and subvalueNo hold.
		if (blob == null) { return 0; }

		String allLobValues = null;

		try
		{

			allLobValues = new String(
					blob.getBytes(1, (int) blob.length()));

		}
		catch (Exception exc)
		{
			return 0;
		}

		// Implementation of ExistsCol on the value read from Blob
		return existsCol(allLobValues, fieldNo, condNo, pvTarget, eOperator);
	}

	// ************************************************************************
	public static int existsCol(String var, int fieldNo, int condNo, String pvTarget,
			String eOperator) throws Exception
	{
		// Searches the whole field, as the positions 0 passed on select it entirely.
		return existsCol(var, fieldNo, 0, 0, condNo, pvTarget, eOperator);
	}

	// ************************************************************************
	public static int existsCol(String var, int fieldNo, int valueNo, int subValueNo,
			int condNo, String pvTarget, String eOperator) throws Exception
	{
		// Returns 1 when some element of the chosen field satisfies eOperator against pvTarget,
		// else 0. The field is split into values on VM and each value into sub-values on SM; EQ,
		// GT, LT, GE, LE and NENULL return 1 at the first sub-value that fits. condNo 1 compares
		// as doubles and skips sub-values that do not parse; any other condNo compares strings
		// with compareTo. NE and UL are decided after the loop, EQNULL through blnExist.
		int result = 0;

		if (var == null) { return 0; }

		String pvValue = var;
		String pvTrgCpy = pvTarget;
		String pvVal = null;
		int _i = 0, _j = 0;
		boolean toUpc = false;
		int valNum = 0;
		int sVal = 0;
		int emptyNum = 0;
		boolean blnExist = true;

		// fieldNo -1 searches var as given. Otherwise field, value and sub-value are extracted
		// with get, where 0 means the whole level.
		if (fieldNo != -1)
		{
			pvValue = get(pvValue, Integer.toString(fieldNo), Integer.toString(valueNo),
					Integer.toString(subValueNo));
		}

		if (pvValue != null && pvValue.length() > 0)
		{

			// Get all seperate values
			valNum = Integer
					.parseInt(DCOUNT(pvValue, BasicFunctionsSingle.sVM));

			// DCOUNT gives 0 only for empty text, which the enclosing check excludes, so at least
			// one value is visited.
			for (_i = 0; _i < valNum; _i++)
			{
				// LK and UL overwrite pvTrgCpy while taking the pattern apart, so it is restored
				// for every value and sub-value. pvValue now holds only the field, so value i+1 is
				// read as field 1, value i+1, sub-value 0, the whole value.
				pvTrgCpy = pvTarget;

				// Get the seperate value
				pvVal = get(pvValue, Integer.toString(1), Integer.toString(_i + 1),
						Integer.toString(0));

				// Get all seperate values
				sVal = Integer.parseInt(DCOUNT(pvVal, BasicFunctionsSingle.sSM));

				// sVal is 0 only for an empty value, which skips the sub-value loop and is judged
				// here alone: EQNULL records a match only for an empty pvTarget, LE returns 1 for
				// any target and LT for any non-empty one because "" sorts first, and NE marks a
				// blocking match when pvTarget is empty or this is the last value, but not when
				// every value of the field is empty.
				if (sVal == 0)
				{
					// the value is empty

					if (eOperator.equals("EQNULL")
							&& pvVal.equals(""))
					{
						if (pvTrgCpy.length() == 0)
						{
							blnExist = false;
						}

					}
					else if (eOperator.equals("NE")
							&& pvVal.equals(""))
					{

						emptyNum++;

						if (pvTrgCpy.length() == 0)
						{
							toUpc = true;
						}
						else
						{
							if (_i == valNum - 1)
							{
								toUpc = true;
							}
							else
							{
								toUpc = false;
							}
						}

						if (emptyNum == valNum)
						{
							toUpc = false;
						}
					}
					else if (eOperator.equals("LT")
							&& pvVal.compareTo(pvTrgCpy) < 0)
					{
						result = 1;
						return result;

					}
					else if (eOperator.equals("LE")
							&& pvVal.compareTo(pvTrgCpy) <= 0)
					{
						result = 1;
						return result;

					}
				}

				// Each sub-value is compared in turn; sub-value j+1 of value i+1 is read with get
				// on the field.
				for (_j = 0; _j < sVal; _j++)
				{
					pvTrgCpy = pvTarget;
					pvVal = get(pvValue, Integer.toString(1), Integer.toString(_i + 1),
							Integer.toString(_j + 1));

					// Do we use LIKE operator ?
					if (eOperator.equals("LK"))
					{
						// LK is a LIKE with % as the only wildcard, tested on each sub-value after
						// splitting the target on %. "%abc" needs the value to end with abc (with
						// several pieces each need only be contained); "abc%" needs the first
						// piece as prefix and the rest contained; "%a%b%" needs every piece
						// contained; "ab%cd" needs ab as prefix and cd as suffix. A target without
						// % is a prefix test, so "abcd" LK "abc" gives 1.
						if (pvTrgCpy.startsWith("%") && !pvTrgCpy.endsWith("%"))
						{
							int parseIndex = 0;
							int val_res = 0;
							pvTrgCpy = pvTrgCpy.substring(1, pvTrgCpy.length());
							String[] strSplit = pvTrgCpy.split("%");
							for (parseIndex = 0; parseIndex < strSplit.length; parseIndex++)
							{
								pvTrgCpy = strSplit[parseIndex];
								if (parseIndex != strSplit.length
										&& strSplit.length != 1)
								{
									if (pvVal.contains(pvTrgCpy))
										val_res++;
								}
								else
								{
									if (pvVal.endsWith(pvTrgCpy))
										val_res++;

								}
							}
							if (val_res == strSplit.length)
							{
								result = 1;
								return result;
							}
						}
						else if (!pvTrgCpy.startsWith("%") && pvTrgCpy.endsWith("%"))
						{
							int parseIndex = 0;
							int val_res = 0;
							pvTrgCpy = pvTrgCpy.substring(0, pvTrgCpy.length() - 1);
							String[] strSplit = pvTrgCpy.split("%");
							for (parseIndex = 0; parseIndex < strSplit.length; parseIndex++)
							{
								pvTrgCpy = strSplit[parseIndex];
								if (parseIndex == 0)
								{
									if (pvVal.startsWith(pvTrgCpy))
										val_res++;
								}
								else
								{
									if (pvVal.contains(pvTrgCpy))
										val_res++;

								}
							}
							if (val_res == strSplit.length)
							{
								result = 1;
								return result;
							}
						}
						else if (pvTrgCpy.startsWith("%") && pvTrgCpy.endsWith("%"))
						{
							int parseIndex = 0;
							int val_res = 0;
							pvTrgCpy = pvTrgCpy.substring(1, pvTrgCpy.length() - 1);
							String[] strSplit = pvTrgCpy.split("%");
							for (parseIndex = 0; parseIndex < strSplit.length; parseIndex++)
							{
								pvTrgCpy = strSplit[parseIndex];
								if (pvVal.contains(pvTrgCpy))
									val_res++;
							}
							if (val_res == strSplit.length)
							{
								result = 1;
								return result;
							}
						}
						else
						{
							int parseIndex = 0;
							int val_res = 0;
							String[] strSplit = pvTrgCpy.split("%");
							for (parseIndex = 0; parseIndex < strSplit.length; parseIndex++)
							{
								pvTrgCpy = strSplit[parseIndex];
								if (parseIndex == 0)
								{
									if (pvVal.startsWith(pvTrgCpy))
										val_res++;
								}
								else
								{
									if (pvVal.endsWith(pvTrgCpy))
										val_res++;
								}
							}
							if (val_res == strSplit.length)
							{
								result = 1;
								return result;
							}
						}
					}
					else if (eOperator.equals("UL"))// NOT
													// LIKE
					{
						// UL strips every % and marks toUpc when the sub-value ends with, starts
						// with or contains the rest, following where the % stood; a % at both ends
						// or none is a contains test. The final result is 1 only when no sub-value
						// was marked.
						if (pvTrgCpy.startsWith("%") && !pvTrgCpy.endsWith("%"))
						{
							pvTrgCpy = pvTrgCpy.replace("%", "");
							if (pvVal.endsWith(pvTrgCpy))
								toUpc = true;
						}
						else if (!pvTrgCpy.startsWith("%") && pvTrgCpy.endsWith("%"))
						{
							pvTrgCpy = pvTrgCpy.replace("%", "");
							if (pvVal.startsWith(pvTrgCpy))
								toUpc = true;
						}
						else
						{
							pvTrgCpy = pvTrgCpy.replace("%", "");
							if (pvVal.contains(pvTrgCpy))
								toUpc = true;
						}
					}
					else if (eOperator.equals("EQNULL")
							&& pvVal.length() == 0)
					{
						blnExist = false;

					}
					else if (eOperator.equals("NENULL")
							&& pvVal.length() > 0)
					{
						result = 1;
						return result;
					}
					else if (eOperator.equals("EQNULL")
							&& pvVal.length() > 0)
					{
						if (pvTrgCpy.equals(pvVal))
						{
							blnExist = false;
						}
						else
						{

							return 0;
						}
					}

					// Values are considered numeric ?
					if (condNo == 1)
					{
						// Are we able to convert the value to a
						// number ?
						try
						{

							// Numeric mode: "1.50" EQ "1.5" gives 1 here where string mode gives
							// 0. A sub-value or target that does not parse as a double skips to
							// the next sub-value, so with a non-numeric target nothing can match.
							double numVal = Double.parseDouble(pvVal);
							double numTrg = Double.parseDouble(pvTrgCpy);

							// Decide on operator
							if (eOperator.equals("EQ"))
							{

								if (Double.compare(numVal, numTrg) == 0)
								{
									result = 1;
									return result;
								}

							}
							else if (eOperator.equals("NE"))
							{
								if (Double.compare(numVal, numTrg) != 0)
								{
									result = 1;
									return result;
								}

								// Reached only when the numbers are equal; recording it makes the
								// final NE result 0.
								toUpc = true;

							}
							else if (eOperator.equals("GT"))
							{
								if (Double.compare(numVal, numTrg) > 0)
								{
									result = 1;
									return result;
								}

							}
							else if (eOperator.equals("LT"))
							{
								if (Double.compare(numVal, numTrg) < 0)
								{
									result = 1;
									return result;
								}

							}
							else if (eOperator.equals("GE"))
							{
								if (Double.compare(numVal, numTrg) >= 0)
								{
									result = 1;
									return result;
								}

							}
							else if (eOperator.equals("LE"))
							{
								if (Double.compare(numVal, numTrg) <= 0)
								{
									result = 1;
									return result;
								}

							}
						}
						catch (NumberFormatException nfe)
						{
							continue;
						}
					}
					else
					// we're processing normal string values
					{
						if (eOperator.equals("EQ")
								&& pvTrgCpy.equals(pvVal))
						{
							result = 1;
							return result;
						}
						else if (eOperator.equals("EQNULL"))
						{
							// With a non-empty pvTarget any differing sub-value, an empty one
							// included, ends the search with 0.
							if (pvTrgCpy.equals(pvVal))
							{
								blnExist = false;
							}
							else
							{

								return 0;
							}

						}
						else if (eOperator.equals("NE"))
						{
							if (!pvTrgCpy.equals(pvVal))
							{
								result = 1;
								return result;
							}

							// Reached only when the sub-value equals pvTarget; recording it makes
							// the final NE result 0.
							toUpc = true;
						}
						else if (eOperator.equals("GT")
								&& pvVal.compareTo(pvTrgCpy) > 0)
						{
							result = 1;
							return result;
						}
						else if (eOperator.equals("LT")
								&& pvVal.compareTo(pvTrgCpy) < 0)
						{
							result = 1;
							return result;

						}
						else if (eOperator.equals("GE")
								&& pvVal.compareTo(pvTrgCpy) >= 0)
						{
							result = 1;
							return result;

						}
						else if (eOperator.equals("LE")
								&& pvVal.compareTo(pvTrgCpy) <= 0)
						{
							result = 1;
							return result;

						}
					}

				}
			}

			// NE and UL give 1 only if no sub-value equal to (NE) or matching (UL) pvTarget was
			// recorded; EQNULL gives 1 once blnExist was cleared by an empty or equal element.
			// Other operators keep the 0 they started with when nothing returned early.
			if (eOperator.equals("UL")
					|| eOperator.equals("NE"))
			{
				if (toUpc)
				{
					result = 0;
				}
				else
				{
					result = 1;
				}
			}
			else if (eOperator.equals("EQNULL"))
			{
				if (blnExist)
				{
					result = 0;
				}
				else
				{
					result = 1;
				}
			}
		}
		else if (pvValue.length() == 0)
		{
			// An empty field is compared as one empty string: EQNULL gives 1, NENULL 0, NE 1 for
			// any non-empty target, EQ and GE only for an empty target, LT for a non-empty one and
			// LE always, while GT cannot hold. LK and UL apply the same % rules as above to the
			// empty string; UL gives 1 unless the target without % is empty.
			if (eOperator.equals("LK"))
			{
				if (pvTarget.startsWith("%") && !pvTarget.endsWith("%"))
				{
					int parseIndex = 0;
					int val_res = 0;
					String strSplit[] = pvTarget.substring(1, pvTarget.length()).split(
							"%");
					for (parseIndex = 0; parseIndex < strSplit.length; parseIndex++)
					{
						pvTrgCpy = strSplit[parseIndex];
						if (parseIndex != strSplit.length && strSplit.length != 1)
						{
							if (pvValue.contains(pvTrgCpy))
								val_res++;
						}
						else
						{
							if (pvValue.endsWith(pvTrgCpy))
								val_res++;

						}
					}
					if (val_res == strSplit.length)
					{
						result = 1;
						return result;
					}
				}
				else if (!pvTarget.startsWith("%") && pvTarget.endsWith("%"))
				{
					int parseIndex = 0;
					int val_res = 0;
					String strSplit[] = pvTarget.substring(0, pvTarget.length() - 1)
							.split("%");
					for (parseIndex = 0; parseIndex < strSplit.length; parseIndex++)

					{
						pvTrgCpy = strSplit[parseIndex];
						if (parseIndex == 0)
						{
							if (pvValue.startsWith(pvTrgCpy))
								val_res++;
						}
						else
						{

							if (pvValue.contains(pvTrgCpy))
								val_res++;

						}
					}
					if (val_res == strSplit.length)
					{
						result = 1;
						return result;
					}
				}
				else if (pvTarget.startsWith("%") && pvTarget.endsWith("%"))
				{
					int parseIndex = 0;
					int val_res = 0;
					String strSplit[] = pvTarget
							.substring(1, pvTarget.length() - 1)
							.split("%");
					for (parseIndex = 0; parseIndex < strSplit.length; parseIndex++)
					{
						pvTrgCpy = strSplit[parseIndex];

						if (pvValue.contains(pvTrgCpy))
							val_res++;
					}
					if (val_res == strSplit.length)
					{
						result = 1;
						return result;
					}
				}
				else
				{
					int parseIndex = 0;
					int val_res = 0;
					String strSplit[] = pvTarget.split("%");
					for (parseIndex = 0; parseIndex < strSplit.length; parseIndex++)
					{
						pvTrgCpy = strSplit[parseIndex];

						if (parseIndex == 0)
						{
							if (pvValue.startsWith(pvTrgCpy))
								val_res++;
						}
						else
						{
							if (pvValue.endsWith(pvTrgCpy))
								val_res++;
						}
					}
					if (val_res == strSplit.length)
					{
						result = 1;
						return result;
					}
				}
			}
			else if (eOperator.equals("UL"))
			{
				if (pvTarget.startsWith("%") && !pvTarget.endsWith("%"))
				{
					if (!pvValue.endsWith(pvTarget.replace("%", "")))
					{
						result = 1;
						return result;
					}
				}
				else if (!pvTarget.startsWith("%") && pvTarget.endsWith("%"))
				{
					if (!pvValue.startsWith(pvTarget.replace("%", "")))
					{
						result = 1;
						return result;
					}
				}
				else
				{
					if (!pvValue.contains(pvTarget.replace("%", "")))
					{
						result = 1;
						return result;
					}
				}
			}
			// Do we use EQ operator ?

			else if (eOperator.equals("EQ")
					&& pvTarget.equals(pvValue))
			{
				result = 1;
				return result;
			}
			else if (eOperator.equals("EQNULL"))
			{
				result = 1;
				return result;
			}
			// No? Do we use NE operator ?
			else if (eOperator.equals("NE")
					&& pvTarget.length() > 0)
			{
				result = 1;
				return result;

			}
			else if (eOperator.equals("NENULL"))
			{
				return 0;
			}
			// No ? Do we use GT operator ?
			else if (eOperator.equals("GT")
					&& pvValue.compareTo(pvTarget) > 0)
			{
				result = 1;
				return result;

			}
			// Not? do we have LT operator ?
			else if (eOperator.equals("LT")
					&& pvValue.compareTo(pvTarget) < 0)
			{
				result = 1;
				return result;

			}
			// Not and not? do we have GE operator ?
			else if (eOperator.equals("GE")
					&& pvValue.compareTo(pvTarget) >= 0)
			{
				result = 1;
				return result;

			}
			// Otherwise do we have LE operator ?
			else if (eOperator.equals("LE")
					&& pvValue.compareTo(pvTarget) <= 0)
			{
				result = 1;
				return result;

			}
		}
		// Return result
		return result;
	}

	// *** Extract values ***
	// ************************************************************************
	public static String extractValueJB(Blob var, int fieldNo, int valNo) throws Exception
	{
		// Read from BLOB

	    String allLobValues = null;
		try
		{
		
		// The bytes are decoded with the platform default charset; a failed read, a null BLOB
		// included, returns null.
		allLobValues = new String( var.getBytes( 1l, (int) var.length())); 
		
		}
		catch (Exception e)
		{
			
			return null;
		}
		
		return extractValueJS(allLobValues, fieldNo, valNo);
	}

	// ************************************************************************

	public static String extractValueJC(Clob var, int fieldNo, int valNo) throws Exception
	{
		// The CLOB is read from position 1, the first character in JDBC numbering; unlike the BLOB
		// variant, a read error is thrown to the caller.
		return extractValueJS(var.getSubString(1, (int) var.length()), fieldNo,
				valNo);		
	}

	// ************************************************************************
	public static String extractValueXML(String var, int fieldNo, int valNo)
	{
		// Reads the text of <cN> elements for field N, later ones carrying an m="k" attribute.
		// valNo 0 returns the first element's text, a positive valNo the element whose m equals
		// it, and -1 the first element's text followed by every m-numbered element's text, joined
		// with VM. For <c1>a</c1><c1 m="2">b</c1>, 0 gives "a", 2 gives "b", -1 gives "a" VM "b"
		// and 1 gives null. Any exception returns what was collected so far.
		String result = null;
		try
		{
			int index = var.indexOf("<c" + fieldNo);

			if (index != -1)
			{

				String buf = var.substring(index, var.length());

				String start = null;

				int end = -1;

				if (valNo == 0 || valNo == -1)
				{
					start = ">";
					index = buf.indexOf(start);

					end = buf.indexOf("</c");

					if (end != -1)
					{

						result = buf.substring(index + 1, end);

					}
				}

				if (valNo != 0 || valNo == -1)
				{
					do
					{
						start = "<c" + fieldNo + " m=\"";

						index = buf.indexOf(start);

						if (index == -1)
						{
							break;
						}

						buf = buf.substring(index + start.length(), buf.length());

						int ind1 = buf.indexOf('"');

						// The attribute text must be an integer; anything else throws and the
						// catch returns the result gathered so far.
						int n = Integer.parseInt(buf.substring(0, ind1));

						if (n == valNo || valNo == -1)
						{
							start = ">";
							index = buf.indexOf(start);

							end = buf.indexOf("</c");

							if (end != -1)
							{

								if (valNo != -1)
								{
									result = buf.substring(index + 1, end);
								}
								else
								{
									if (result == null)
									{
										result = buf.substring(index + 1, end);

									}
									else
									{
										result += VM() + (buf.substring(index + 1, end));
									}
								}

							}

							if (valNo != -1)
							{
								break;
							}

						}

						// Moves to the next occurrence of the field tag after this one; none left
						// ends the loop.
						index = buf.indexOf("<c" + fieldNo);

						if (index == -1)
						{
							break;
						}

						buf = buf.substring(index, buf.length()); // substr(index);
					}
					while (buf.length() > 0);

				}
			}
		}
		catch (Exception ex)
		{
		}

		return result;

	}

	// ************************************************************************
	public static String extractValueJS(String gtsValues, int g, int m)
	{
		// Returns value m of field g, counting from 1, with SM marks left inside the value; m 0
		// means value 1 and a negative m returns the whole field. A g under 1, a field or value
		// beyond the end, or an empty result gives null. For "A" FM "B1" VM "B2", (2,2) gives
		// "B2", (2,0) gives "B1", (2,-1) gives "B1" VM "B2" and (3,1) gives null.
		String result = null;

		if (gtsValues == null) { return null; }
		int fIndex; 
		int vIndex;
		
		if (m == 0) { m = 1; }
		

		char[] s = null;
		int i = 0;
		int l = 0;
		int _start = 0;
		int _end = 0;
		try
		{
			l = gtsValues.length();
		}
		catch (Exception ex)
		{
			return null;
		}

		// Get field position
		fIndex = --g;

		if (fIndex < 0) { return null; }

		s = gtsValues.toCharArray();
		i = 0;

		// Skips g-1 FM marks; i then stands just after the mark that opens the wanted field, or at
		// 0 for field 1.
		while (i < l && fIndex > 0)
		{
			if (s[i++] == FM)
			{
				fIndex--;
			}
		}

		if (fIndex > 0) { return null; }

		// Determine scan goal
		_start = i;
		_end = l;
		// The field ends at the next FM or at the end of the text.
		while (i < l)
		{
			if (s[i++] == FM)
			{
				_end = i - 1;
				fIndex--;
				break;
			}
		}

		// Get value position
		if (m > 0)
		{
			vIndex = --m;
			// The same two steps inside the field bounds with VM: skip m-1 marks, then end at the
			// next VM or the field end.
			i = _start;
			while (i < _end)
			{
				if (vIndex <= 0)
				{
					break;
				}

				if (s[i++] == VM)
				{
					vIndex--;
				}
			}

			if (vIndex > 0) { return null; }

			// Determine scan goal, within the field
			_start = i;

			while (i < _end)
			{
				if (s[i++] == VM)
				{
					_end = i - 1;
					vIndex--;
					break;
				}

			}
		}

		result = new String(s, _start, _end - _start);
		result = (result.length() == 0) ? null : result;
		return result;
	}

	// ************************************************************************
	public static String get(String var, String fieldNumber, String valueNumber, String subValueNumber)
	{

		// Extracts field fieldNumber, value valueNumber and sub-value subValueNumber from var. Positions are 1-based and
		// parsed by toInt, so non-numeric text counts as 0. A value or sub-value of 0 means the
		// whole enclosing level, while a field of 0 yields "". Missing positions give "" rather
		// than null; only a null record or a negative position returns null. Example: for "A FM B1
		// VM B2 SM x FM C", positions 2, 2, 0 give "B2 SM x".
		if (var == null) { return null; }

		final char[] _r = var.toCharArray(); /* main data block */
		int fm = toInt(fieldNumber);
		int vm = toInt(valueNumber);
		int sm = toInt(subValueNumber);

		// A negative position gives null, except the NULL_INT sentinel, which stands for "not
		// given".
		if (fm < 0 && fm != NULL_INT) { return null; }
		if (vm < 0 && vm != NULL_INT) { return null; }
		if (sm < 0 && sm != NULL_INT) { return null; }

		double p = 0; /* points to valueNumber */
		double q = 0; /* points to subValueNumber */
		final double r = fm; /* points to fieldNumber */

		if (vm != NULL_INT)
		{
			p = vm;
		}

		if (sm != NULL_INT)
		{
			q = sm;
		}

		// A field of 0 or less drops any value and sub-value, so the field step decides alone;
		// field 0 then becomes index -1 and the result is "".
		if (r <= 0 && p > 0)
		{
			vm = 0;

			if (sm != NULL_INT)
			{
				sm = 0;
			}

			p = 0;
			q = 0;
		}

		// A sub-value without a value is dropped: positions 2, 0, 3 return the whole of field 2.
		if (p <= 0 && q > 0)
		{
			sm = 0;
			q = 0;
		}

		if (q < 0 && p == 0)
		{
			q = 0;
			sm = 0;
		}

		if (r < 0 || p < 0 || q < 0) { return null; }

		// From here positions are 0-based, and pvValue or pvSubval set to NULL_INT means that
		// level is not searched.
		int pvField = fm; /* obtained field address */
		int pvValue = ((p > 0) ? vm : NULL_INT); /*
													 * obtained value address
													 */
		int pvSubval = ((q > 0) ? sm : NULL_INT); /* obtained sub-value address */
		int mOff = 0; /* block start */
		int mLen = _r.length; /* block end */
		boolean dPrc = true; /* do data processing */

		if (pvField != NULL_INT && pvField != -1)
		{
			pvField--;
		}

		if (pvValue != NULL_INT && pvValue != -1)
		{
			pvValue--;
		}

		if (pvSubval != NULL_INT && pvSubval != -1)
		{
			pvSubval--;
		}

		// Locate the field
		if (pvField == -1)
		{
			mOff = mLen;
			dPrc = false;
		}

		if (dPrc)
		{
			int i = mOff;
			int skip = 0;

			// Counts FM marks until the wanted one and sets skip to step past it; field 1 needs no
			// mark and starts at 0. With too few marks i reaches the end, mOff equals mLen and the
			// result is "", so field 3 of "A" FM "B" gives "".
			for (; i < mLen && pvField > 0; i++)
			{
				if (_r[i] == FM && --pvField == 0)
				{
					skip = 1;
					break;
				}
			}

			int blockStart = i;

			if (blockStart < mLen)
			{
				i += skip;
			}

			// The block then runs to the next FM or the end; the value and sub-value steps below
			// repeat this pattern inside the narrowed bounds with VM and SM.
			for (; i < mLen; i++)
			{
				if (_r[i] == FM) { break; }
			}

			mOff = blockStart + skip;
			mLen = i;
			dPrc = mOff < mLen;
		}

		if (dPrc)
		{
			if (pvValue != NULL_INT)
			{
				// Locate the value inside the field
				if (pvValue == -1)
				{
					mOff = mLen;
					dPrc = false;
				}

				if (dPrc)
				{
					int i = mOff;
					int skip = 0;

					for (; i < mLen && pvValue > 0; i++)
					{
						if (_r[i] == VM && --pvValue == 0)
						{
							skip = 1;
							break;
						}
					}

					int blockStart = i;

					if (blockStart < mLen)
					{
						i += skip;
					}

					for (; i < mLen; i++)
					{
						if (_r[i] == VM) { break; }
					}

					mOff = blockStart + skip;
					mLen = i;
					dPrc = mOff < mLen;
				}

				if (dPrc)
				{
					if (pvSubval != NULL_INT)
					{
						// Locate the sub-value inside the value
						if (pvSubval == -1)
						{
							mOff = mLen;
							dPrc = false;
						}

						if (dPrc)
						{
							int i = mOff;
							int skip = 0;

							for (; i < mLen && pvSubval > 0; i++)
							{
								if (_r[i] == SM && --pvSubval == 0)
								{
									skip = 1;
									break;
								}
							}

							int blockStart = i;

							if (blockStart < mLen)
							{
								i += skip;
							}

							for (; i < mLen; i++)
							{
								if (_r[i] == SM) { break; }
							}

							mOff = blockStart + skip;
							mLen = i;
						}
					}
				}
				else if (pvSubval != NULL_INT)
				{
					pvSubval = -2;
				}
			}
			else if (pvSubval != NULL_INT)
			{
				// Locate the sub-value inside the field
				if (pvSubval == -1)
				{
					mOff = mLen;
					dPrc = false;
				}

				if (dPrc)
				{
					int i = mOff;
					int skip = 0;

					for (; i < mLen && pvSubval > 0; i++)
					{
						if (_r[i] == SM && --pvSubval == 0)
						{
							skip = 1;
							break;
						}
					}

					int blockStart = i;

					if (blockStart < mLen)
					{
						i += skip;
					}

					for (; i < mLen; i++)
					{
						if (_r[i] == SM) { break; }
					}

					mOff = blockStart + skip;
					mLen = i;
				}
			}
		}
		else
		{
			// Null out value and sub-value
			if (pvValue != NULL_INT)
			{
				pvValue = -2;
			}

			if (pvSubval != NULL_INT)
			{
				pvSubval = -2;
			}
		}

		// Adjust send end-of-block length
		if (mLen > _r.length)
		{
			mLen = _r.length;
		}

		return var.substring(mOff, mLen);
	}

	// ************************************************************************
	public static String DCOUNT(String var, String separator)
	{
		// Counts elements, not marks: only the first character of separator is used, and the result is
		// the number of marks plus 1, so "a VM b VM" gives 3 and "a" gives 1. An empty var gives
		// 0. separator must not be null when var has text.
		if (var == null || var.length() == 0 || separator.length() == 0) { return "0"; }
				

		char[] dataStr = var.toCharArray();

		int nDel = 1;
		int l = dataStr.length;
		char delimiter = separator.charAt(0);
 		
		for ( int i = 0; i < l ; i++)
		{
			if (dataStr[i] == delimiter)
			{
				++nDel;
			}
		}

		return Integer.toString(nDel);
	}

	// ************************************************************************
	public static String COUNT(String var, String search)
	{
		// Counts non-overlapping occurrences, so COUNT("aaaa", "aa") is 2. An empty delimiter
		// returns the length. var and search must not be null.
		char[] dataStr = var.toCharArray();
		char[] delimiter = search.toCharArray();

		int strLen = dataStr.length;
		int dLen = delimiter.length;

		if (strLen == 0) { return "0"; }
		if (dLen == 0) { return Integer.toString(strLen); }

		int nDel = 0;
		int delimIndex = 0;
		int delimLength = dLen;

		for (int i = 0; i < strLen; ++i)
		{

			if (dataStr[i] == delimiter[delimIndex])
			{
				if (++delimIndex == delimLength)
				{
					++nDel;
					delimIndex = 0;
				}
			}
			else
			{
				// Rewinds a partial match so the scan resumes one character after where it began:
				// "aab" with "ab" still counts 1.
				i = i - delimIndex;
				delimIndex = 0;
			}

		}

		return Integer.toString(nDel);
	}

	// ************************************************************************
	public static String LOWER(String var)
	{
		// Shifts every character with code 239 to 255 down by one, undoing RAISE on marks: the 255
		// mark becomes FM, FM becomes VM and VM becomes SM.
		if (var == null) { return null; }

		char[] inStr = var.toCharArray();
		int len = var.length();

		for (int i = 0; i < len; i++)
		{

			if (inStr[i] >= 239 && inStr[i] <= 255)
			{
				inStr[i] = (char) (inStr[i] - 1);
			}

		}

		return new String(inStr);
	}

	// ************************************************************************
	public static String UPCASE(String var)
	{
		if (var == null) { return null; }
		// Case mapping follows the default locale.
		return var.toUpperCase();
	}

	// ************************************************************************
	public static String LOWCASE(String var)
	{
		if (var == null) { return null; }
		return var.toLowerCase();
	}

	// ************************************************************************
	// MatchField( String, Regexp, Occurrence )
	// ************************************************************************
	public static String MATCHFIELD(String string, String matchPattern, String element)
	{
		// Value to be returned
		String result = null;
		// Number of matches
		int nbMatch = toInt(element);
		// Start processing
		if (nbMatch > 0 && (string != null && string.length() != 0))
		{
			// Build reg. exp. array with patterns for every matching field
			String regExp[] = buildRegExpArray(matchPattern);

			// Returns capture group element of the first VM-separated alternative that matches all
			// of string; each piece from buildRegExpArray becomes one group. "AB123" with "2A3N"
			// and "2" builds (\p{Alpha}{2})(\p{Digit}{3}) and returns "123". An element under 1,
			// an empty string or no matching alternative gives null.
			if (regExp.length == 0) { return null; }

			// Build list of group patterns
			Vector groups = new Vector();
			// A null entry marks a VM in the pattern and closes the current alternative.
			StringBuffer pattern = new StringBuffer();
			for (int i = 0; i < regExp.length; i++)
			{
				if (regExp[i] != null)
				{
					pattern.append("(" + regExp[i] + ")");
				}
				else
				{
					groups.add(pattern.toString());
					pattern = new StringBuffer();
				}
			}

			groups.add(pattern.toString());

			for (int i = 0; i < groups.size(); i++)
			{
				// Match string and group by group
				Pattern aPattern = Pattern.compile((String) groups.get(i));
				Matcher matcher = aPattern.matcher(string);
				// Trying find a matching sequence ...
				if (matcher.matches())
				{
					// matches() has consumed the input, so the matcher is reset before find() runs
					// again from the start to expose the groups.
					matcher.reset();
					// Match is found, get back to the group looked for
					while (matcher.find())
					{
						if (matcher.groupCount() >= nbMatch)
						{
							result = matcher.group(nbMatch);
							return result;
						}
					}
				}
			}
		}
		return result;
	}

	// ************************************************************************

	// This method is for escaping the characters in the pattern and converting
	// them to their regular forms (for ex. + -> \+)
	private static String replaceSpecialChars(String target)
	{
		String tmp = target;
		// An empty literal has nothing to escape (replaceAll would give null for it).
		if (tmp.length() == 0) { return tmp; }
		// Backslash is escaped first so the backslashes added for the other characters are not
		// doubled again.
		tmp = replaceAll(tmp, "\\", "\\\\");
		tmp = replaceAll(tmp, ".", "\\.");
		tmp = replaceAll(tmp, "+", "\\+");
		tmp = replaceAll(tmp, "-", "\\-");
		tmp = replaceAll(tmp, "*", "\\*");
		tmp = replaceAll(tmp, "$", "\\$");
		tmp = replaceAll(tmp, "^", "\\^");
		tmp = replaceAll(tmp, "(", "\\(");
		tmp = replaceAll(tmp, ")", "\\)");
		tmp = replaceAll(tmp, "[", "\\[");
		tmp = replaceAll(tmp, "{", "\\{");

		return tmp;
	}

	// ************************************************************************
	public static String replaceAll(String text, String search, String replacementText)
	{
		// Replaces every occurrence, starting from the first.
		return replaceAll(text, search, replacementText, 0, 0);
	}

	// ************************************************************************
	public static String replaceAll(String text, String search, String replacementText,
			int occurences, int start)
	{
		// occurences limits how many matches are replaced (under 1 means all) and start picks the
		// first replaced match: 0 or 1 is the first, 2 the second. ("a-b-c-d", "-", "+", 1, 2)
		// skips the first "-", replaces the second and stops, giving "a-b+c-d". Empty text gives
		// null and an empty search returns text; matches never overlap.
		char[] dataStr = text.toCharArray();
		int strLen = dataStr.length;

		if (strLen == 0) { return null; }

		if (search.length() == 0) { return text; }

		CharArrayWriter result = new CharArrayWriter();

		int toSkip = 0;
		int matchIndex = 0, i = 0, start_index = 0;

		char[] match = search.toCharArray();
		char[] replacement = replacementText.toCharArray();

		int matchLen = match.length;
		i = 0;
		start_index = 0;
		strLen = dataStr.length;
		toSkip = start;

		if (occurences < 1)
		{
			occurences = Integer.MAX_VALUE;
		}

		while (occurences > 0 && i < strLen)
		{
			if (dataStr[i] == match[matchIndex])
			{
				if (++matchIndex == matchLen)
				{ // match found
					--toSkip; // this match is skipped

					if (toSkip < 1)
					{ // allow this match?
						// write unmatched part from source string
						result.write(dataStr, start_index, (i + 1 - matchLen)
								- start_index);
						// write the replacement
						result.write(replacement, 0, replacement.length);
						// decrement possible matches
						--occurences;
						// mark new possible start location
						start_index = i + 1;

					}
					// reset match indexing
					matchIndex = 0;
				}
			}
			else
			{
				// A mismatch after a partial match rewinds i so, after the increment below, the
				// scan resumes one character after where the partial match began.
				i = i - matchIndex;
				matchIndex = 0;
			}

			++i;
		}

		// The unmatched tail, or all of text when nothing was replaced, is copied last.
		if (strLen > start_index)
		{
			result.write(dataStr, start_index, strLen - start_index);
		}

		return result.toString();

	}

	// ************************************************************************
	public static String OCONV(String buffer, String conversion)
	{
		// oConv handles simple data conversions from the internal format to
		// the external format.
		if (buffer == null) { return null; }
		final int len = buffer.length();
		if (buffer.length() == 0) { return null; }

		// An empty buffer has already given null; a missing code returns buffer unchanged.
		if (conversion == null || conversion.length() == 0) { return buffer; }

		String format = null;

		if (conversion.endsWith(I)) { return ICONV(buffer,
				conversion.substring(0, conversion.length() - 1)); }

		if (conversion.startsWith(D)) // check first char only in case of extended conv
								// codes
		{

			TimeZone tZone = TimeZone.getDefault();

			int offset = tZone.getRawOffset();

			// buffer is a day number as ICONV and DATE produce; taking away 732 and the raw zone
			// offset gives local midnight, and the next step corrects for daylight saving in force
			// on that day. "732" with "D" prints "01 JAN 1970". Non-numeric buffer throws
			// NumberFormatException to the caller.
			long ms = new Long(buffer);

			ms = (ms - 732L) * (86400000L) - offset;

			long offsetMS = tZone.getOffset(ms);

			ms -= (offsetMS - offset);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(ms);

			String delim = DMY;

			String month = MMM; // default: 3-letters month
			int nyNum = 4;
			char mnSep = ' ';
			int mtPos = 1;

			// After D the code is read as an optional digit giving the year length, then a
			// separator unless it is one of the option letters E, D, M, J, Q, W, Y, then an option
			// letter. A separator switches to month-first order with a two-digit month.
			if (conversion.length() > 1)
			{
				if (Character.isDigit(conversion.charAt(1)))
				{
					nyNum = Integer.parseInt(conversion.charAt(1) + "");
					++mtPos;
				}

				if (conversion.length() > mtPos)
				{
					mnSep = conversion.charAt(mtPos);
					if (mnSep == 'E' || mnSep == 'D' || mnSep == 'M'
							|| mnSep == 'J' || mnSep == 'Q' || mnSep == 'W'
							|| mnSep == 'Y')
					{
						mnSep = ' ';
						month = MMM; // 3-letters month
					}
					else
					{
						++mtPos;
						delim = MDY;
						month = MM; // 2-digits month (default)
					}

				}

				char optionChar = 0;

				if (mtPos < conversion.length())
				{
					optionChar = conversion.charAt(mtPos);
				}
				else
				{
					optionChar = conversion.charAt(conversion.length() - 1);
				}

				// optionChar is the character after the separator, or else the last character of the
				// code. With an English default locale, "D" gives "05 JAN 2020", "D2" gives "05
				// JAN 20", "D/" gives "01/05/2020", "D/E" gives "05/01/2020" and "D-YMD" gives
				// "2020-01-05". "DJ" gives the day of the year and "DMA" gives "JANUARY".
				switch (optionChar)
				{
				case 'D':
					return Integer.toString(cal.get(Calendar.DATE));
				case 'E':
					delim = DMY;
					if (mnSep != ' ')
					{
						month = MM; // 2-digits month
					}
					break;
				case 'J':
					return Integer.toString(cal.get(Calendar.DAY_OF_YEAR));
				case 'W':
					// Sunday is mapped to 7 below, so Monday is 1 and dayNames is indexed by that
					// number minus 1. The 'A' that selects names is checked at index 2 only.
					int wDAY = cal.get(Calendar.DAY_OF_WEEK) - 1; // Sunday gives 0
				{
					String[] dayNames =
					{ "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY",
							"FRIDAY", "SATURDAY", "SUNDAY" };
					if (conversion.length() > 2 && conversion.charAt(2) == 'A')
					{
						return dayNames[((wDAY == 0) ? 7 : wDAY) - 1];
					}
					else
					{
						return Integer.toString((wDAY == 0) ? 7 : wDAY);
					}
				}
				// "DMA" prints the full month name through MMMM, while "DM" returns the month
				// number, 1 for January.
				case 'M':
					if (conversion.length() > 2 && conversion.charAt(2) == 'A')
					{
						format = MMMM; // full month name
					}
					else
					{
						return Integer.toString(cal.get(Calendar.MONTH) + 1);
					}
					break;

				// Quarter: months 0 to 2 of Calendar give 1, 3 to 5 give 2, so April gives 2.
				case 'Q':
					return Integer
							.toString((cal.get(Calendar.MONTH) / 3) + 1);

				// "DY" prints the year alone, and a digit after Y sets its length, so "DY2" prints
				// "20" for 2020; a code ending in YMD instead prints year, month and day with the
				// chosen separator.
				case 'Y':
					if (conversion.length() > 2 && Character.isDigit(conversion.charAt(2)))
					{
						nyNum = Integer.parseInt(conversion.charAt(2) + "");
					}

					format = strDup('y', nyNum);

					if (conversion.endsWith(YMD))
					{
						format = null;
						delim = YMD;
						month = MM; // 2-digits month (default)
					}

					break;
				}

			}

			if (format == null)
			{
				String year = strDup('y', nyNum); // 'yyyy' (default)
				if (delim.equals(DMY))
				{
					format = dd + mnSep + month + mnSep + year;
				}
				else if (delim.equals(MDY))
				{
					format = month + mnSep + dd + mnSep + year;
				}
				else if (delim.equals(YMD))
				{
					format = year + mnSep + month + mnSep + dd;
				}

			}

			// Month names follow the default locale and the text is uppercased.
			return new SimpleDateFormat(format).format(new Date(ms)).toUpperCase();

		}

		if (conversion.startsWith(F)) { return buffer; }

		if (conversion.equals(MCA))
		{
			// extract alpha case-ins characters

			char[] charStr = buffer.toCharArray();
			CharArrayWriter tmp = new CharArrayWriter(len);
			// Character.isLetter and isDigit accept any Unicode letter or digit, not only ASCII
			// ones; the other MC filters below use the same tests.
			for (int i = 0; i < len; ++i)
			{
				if (Character.isLetter(charStr[i]))
				{
					tmp.write(charStr[i]);
				}

			}
			return new String(tmp.toCharArray());
		}
		else if (conversion.equals(MCSLASHA))
		{
			// extract non-alpha case-ins characters

			char[] charStr = buffer.toCharArray();
			CharArrayWriter tmp = new CharArrayWriter(len);
			for (int i = 0; i < len; ++i)
			{
				if (!Character.isLetter(charStr[i]))
				{
					tmp.write(charStr[i]);
				}

			}
			return new String(tmp.toCharArray());
		}
		else if (conversion.equals(MCN))
		{
			// extract numeric characters

			char[] charStr = buffer.toCharArray();
			CharArrayWriter tmp = new CharArrayWriter(len);
			for (int i = 0; i < len; ++i)
			{
				if (Character.isDigit(charStr[i]))
				{
					tmp.write(charStr[i]);
				}

			}
			return new String(tmp.toCharArray());
		}
		if (conversion.equals(MCSLASHN))
		{
			// extract data with non-numeric characters

			char[] charStr = buffer.toCharArray();
			CharArrayWriter tmp = new CharArrayWriter(len);
			for (int i = 0; i < len; ++i)
			{
				if (!Character.isDigit(charStr[i]))
				{
					tmp.write(charStr[i]);
				}

			}
			return new String(tmp.toCharArray());
		}
		else if (conversion.equals(MCB))
		{
			// extract alpha-numeric characters

			char[] charStr = buffer.toCharArray();
			CharArrayWriter tmp = new CharArrayWriter(len);
			for (int i = 0; i < len; ++i)
			{
				if (Character.isDigit(charStr[i])
						|| Character.isLetter(charStr[i]))
				{
					tmp.write(charStr[i]);
				}

			}
			return new String(tmp.toCharArray());
		}
		else if (conversion.equals(MCSLASHB))
		{
			// extract non alpha-numeric characters

			char[] charStr = buffer.toCharArray();
			CharArrayWriter tmp = new CharArrayWriter(len);
			for (int i = 0; i < len; ++i)
			{
				if (Character.isDigit(charStr[i])
						|| Character.isLetter(charStr[i]))
				{
					// skip
				}
				else
				{
					tmp.write(charStr[i]);
				}

			}
			return new String(tmp.toCharArray());
		}
		else if (conversion.startsWith(MCC))
		{
			// Code form is MCC;old;new: every old becomes new through replaceAll, so "a-b-c" with
			// "MCC;-;/" gives "a/b/c" and "MCC;-;" removes the dashes. Without both semicolons, or
			// with an empty old, buffer comes back unchanged.
			int index1 = conversion.indexOf(';');
			if (index1 > 0)
			{
				int index2 = conversion.indexOf(';', index1 + 1);
				if (index2 > 0)
				{
					return replaceAll(buffer, conversion.substring(index1 + 1, index2),
							conversion.substring(index2 + 1));
				}

				else
				{
					return buffer;
				}

			}
			else
			{
				return buffer;
			}

		}
		else if (conversion.startsWith(MCL))
		{
			// lowercase
			return buffer.toLowerCase();
		}
		else if (conversion.startsWith(MCU))
		{
			// uppercase
			return buffer.toUpperCase();
		}
		else if (conversion.startsWith(MCT))
		{
			// returned unchanged
			return buffer;
		}
		else if (conversion.startsWith(MCP))
		{
			// returned unchanged
			return buffer;
		}
		else if (conversion.startsWith(MCDX))
		{
			// Decimal to uppercase hex: "255" gives "FF", "-1" gives "FFFFFFFF" in two's
			// complement, and unparsable text gives "0" through toInt.
			int i1 = toInt(buffer);
			return new String(Integer.toHexString(i1).toUpperCase());

		}
		else if (conversion.startsWith(MCXD))
		{
			// Hex to decimal: "ff" gives "255"; non-hex text throws NumberFormatException to the
			// caller.
			return Integer.toString(Integer.parseInt(buffer, 16));
		}
		else if (conversion.equals(MT) || conversion.equals(MTDOT))
		{
			// Time conversion

			int seconds = toInt(buffer);

			// Seconds since midnight are set as hour and minute on the current date, the lenient
			// calendar carrying over into the next day: "45000" gives "12:30", "0" gives "24:00"
			// because kk counts 1 to 24, and "90000" gives "01:00".
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, seconds / 3600);
			cal.set(Calendar.MINUTE, (seconds % 3600) / 60);

			Date dt = cal.getTime();

			return new SimpleDateFormat(kkmm).format(dt).toUpperCase();

		}
		else if (conversion.equals(MTH))
		{
			// Time conversion

			int seconds = toInt(buffer);

			// "45000" gives "12:30PM" with an English default locale.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, seconds / 3600);
			cal.set(Calendar.MINUTE, (seconds % 3600) / 60);

			Date dt = cal.getTime();

			return new SimpleDateFormat(hhmma).format(dt).toUpperCase();
		}
		else if (conversion.startsWith(MTS))
		{
			// Time conversion

			int seconds = toInt(buffer);

			// Adds the seconds: "45015" gives "12:30:15".
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, seconds / 3600);
			cal.set(Calendar.MINUTE, (seconds % 3600) / 60);
			cal.set(Calendar.SECOND, seconds % 60);

			Date dt = cal.getTime();

			return new SimpleDateFormat(HHmmss).format(dt).toUpperCase();

		}
		else if (conversion.equals(MTHS))
		{
			// Time conversion

			int seconds = toInt(buffer);

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, seconds / 3600);
			cal.set(Calendar.MINUTE, (seconds % 3600) / 60);
			cal.set(Calendar.SECOND, seconds % 60);

			Date dt = cal.getTime();

			return new SimpleDateFormat(hhmmssa).format(dt).toUpperCase();

		}
		else if (conversion.startsWith(MD))
		{
			// Decimal conversion

			int d = 0;
			try
			{
				// The decimal count is the digit run from index 2 as in ICONV; plain "MD" keeps d
				// at 0 and any other unreadable code returns buffer. The value is shifted left by
				// d places and rounded half up, so "1235" with MD2 prints "12.35"; the 0.00
				// pattern keeps trailing zeros and uses the default locale's decimal separator.
				int pos = 3;
				char[] cA = conversion.toCharArray();
				int rangeLimit = cA.length;
				// read the digit value
				while (pos < rangeLimit)
				{
					if (!Character.isDigit(cA[pos]))
					{
						break;
					}
					pos++; // increase character pos for each successfull
							// Character.isdigit()
				}
				d = Integer.parseInt(conversion.substring(2, pos));
			}
			catch (Exception ex)
			{
				if (!conversion.equals("MD")) { return buffer; }
			}

			BigDecimal bd = new BigDecimal(buffer).movePointLeft(d);
			bd = bd.setScale(d, BigDecimal.ROUND_HALF_UP);

			if (d > 0)
			{
				return new DecimalFormat(ZERO_DOT + strDup('0', d)).format(bd);
			}
			else
			{
				return bd.toString();
			}
		}
		else if (conversion.startsWith(MP))
		{
			// Convert string to hexadecimal string
			char[] cA = buffer.toCharArray();
			// Each UTF-16 unit's code is written in uppercase hex without padding: "A" gives "41"
			// but a newline gives only "A".
			CharArrayWriter car = new CharArrayWriter(len * 2);
			try
			{

				for (int i = 0; i < len; i++)
				{
					car.write((Integer.toHexString(cA[i]).toUpperCase()));
				}

			}
			catch (Exception e)
			{
				return null;
			}

			return new String(car.toCharArray());

		}
		else if (conversion.startsWith(MX))
		{
			// Convert UTF-8 bytes to hexadecimal string
			byte[] bA = null;
			try
			{
				bA = buffer.toString().getBytes(UTF8);
			}
			catch (Exception uee)
			{
				return null;
			}
			CharArrayWriter car = new CharArrayWriter(bA.length * 2);

			try
			{
				for (int i = 0; i < bA.length; i++)
				{
					// there is no unsigned 'int' or byte in Java
					int ii = (int) bA[i] & 0xFF | 0x100;
					// Setting bit 8 and dropping the first digit always gives two hex digits per
					// byte: "é" gives "C3A9".
					car.write((Integer.toHexString(ii).substring(1).toUpperCase()));
				}

			}
			catch (Exception e)
			{
				return null;
			}

			return new String(car.toCharArray());

		}
		else if (conversion.startsWith(G))
		{
			// G<skip><delimiter><count>: extract <count> delimited tokens
			// after skipping <skip> of them

			int i = 1;
			// read the field value
			while (Character.isDigit(conversion.charAt(i++)));

			// Code form is G, an optional skip count, one delimiter character and a field count:
			// "a,b,c,d" with "G1,2" skips one field and returns "b,c", and "G,1" returns "a". fGet
			// does the work with field skip+1.
			int field = 0;
			if (i > 2)
			{
				field = Integer.parseInt(conversion.substring(1, i - 1));
			}

			char delimiter = conversion.charAt(i - 1);
			int value = Integer.parseInt(conversion.substring(i));
			char[] tmp =
			{ delimiter };
			String del = new String(tmp);
			return fGet(buffer, del, Integer.toString(++field), Integer.toString(value));
		}
		else if (Character.isDigit(conversion.charAt(0)))
		{
			// Round off the number according to the specified length
			int nbRound = Character.getNumericValue(conversion.charAt(0));
			// Only the first character is read as the number of decimals: "3.14159" with "2" gives
			// "3.14". A non-numeric buffer throws NumberFormatException to the caller.
			return new BigDecimal(buffer).setScale(nbRound, BigDecimal.ROUND_HALF_UP)
					.toString();
		}
		else
		{
			return null;
		}

	}

	// ************************************************************************
	public static String SUBSTRINGS(String var, String offset, String length)
	{
		// Cuts the same 1-based range from each piece between FM, VM and SM, keeping the marks:
		// "ABCDEF", "2", "3" gives "BCD". A length of 0 or less takes the last offset characters,
		// counted on the whole string, so "ABCDEF", "2", "0" gives "EF". An empty result gives
		// null.
		if (var == null) { return null; }

		char[] inStr = var.toCharArray();
		int strLen = inStr.length;
		int charCount = 0;

		int fPos = toInt(offset);

		fPos = fPos <= 0 ? 1 : fPos;

		int len = toInt(length);

		if (len <= 0)
		{
			if (fPos > strLen) { return var; }
			len = fPos;
			fPos = strLen + 1 - len;
		}

		int endPos = len + fPos;
		charCount = 1;

		CharArrayWriter result = new CharArrayWriter();

		for (int i = 0; i < strLen; i++)
		{
			// The position counter restarts after every mark, so each piece is cut on its own
			// range and the mark itself is always kept.
			if (isSysDelimiter(inStr[i]))
			{
				charCount = 1;
				result.write(inStr[i]);
				continue;
			}

			if (charCount >= fPos && charCount < endPos)
			{
				result.write(inStr[i]);
			}

			charCount++;
		}

		result.flush();

		String str = new String(result.toCharArray());
		if (str.length() == 0) { return null; }

		return str;
	}

	// ************************************************************************
	public static String FM()
	{
		return sFM;
	}

	// ************************************************************************
	public static String VM()
	{
		return sVM;
	}

	// ************************************************************************
	public static String SM()
	{
		return sSM;
	}

	// ************************************************************************
	public static String CATS(String var, String operand)
	{
		return "NOT IMPLEMENTED YET";
	}

	// ************************************************************************
	public static String op_sub(String operand1, String operand2)
	{
		// Both operands are rounded half up to 13 decimals (mode 4 is ROUND_HALF_UP) and an
		// unparsable or null operand counts as 0, so the result always carries 13 decimals: "5"
		// minus "2" gives "3.0000000000000".
		BigDecimal bd1 = BigDecimal.ZERO;
		try
		{
			bd1 = new BigDecimal(operand1).setScale(13, 4);
		}
		catch (Exception e)
		{
		}

		BigDecimal bd2 = BigDecimal.ZERO;
		try
		{
			bd2 = new BigDecimal(operand2).setScale(13, 4);
		}
		catch (Exception e)
		{
		}

		BigDecimal bd3 = bd1.subtract(bd2);

		return bd3.toString();
	}

	// ************************************************************************
	public static String LENGTH(String operand)
	{
		return LEN(operand);
	}

	// ************************************************************************
	public static String LEN(String var)
	{
		if (var == null) { return "0"; }
		return Integer.toString(var.length());
	}

	// ************************************************************************
	public static String op_cat(String operand1, String operand2)
	{
		// Java string concatenation writes a null operand as the text "null".
		return operand1 + operand2;
	}

	// ************************************************************************
	public static String op_equal(String operand1, String operand2)
	{
		// Exactly one null operand is equal only to "": (null, "") gives "1" and (null, "a") gives
		// "0".
		if (operand1 == null && operand2 != null || operand2 == null && operand1 != null)
		{
			if (operand1 == null && "".equals(operand2) || operand2 == null && "".equals(operand1))
				return "1";
			else
				return "0";
		}

		double g = 0d, h = 0d;
		boolean isNum1 = true;
		boolean isNum2 = true;

		try
		{
			g = new BigDecimal(operand1).doubleValue();
		}
		catch (NumberFormatException e)
		{
			isNum1 = false;
		}

		try
		{
			h = new BigDecimal(operand2).doubleValue();
		}
		catch (NumberFormatException e)
		{
			isNum2 = false;
		}

		// Both numeric: compared after rounding half up to 13 decimals, so "1" equals "1.00" and
		// "1.00000000000001" equals "1". Otherwise an empty and a non-empty string differ and the
		// rest is exact string equality.
		if (isNum1 && isNum2)
		{
			BigDecimal bd = new BigDecimal(operand1).setScale(13, 4);
			BigDecimal bh = new BigDecimal(operand2).setScale(13, 4);
			return (bd.compareTo(bh) == 0) ? "1" : "0";
		}

		if (operand1.length() == 0 && operand2.length() != 0)
		{
			return "0";
		}
		else if (operand1.length() != 0 && operand2.length() == 0)
		{
			return "0";
		}

		return (operand1.equals(operand2)) ? "1" : "0";
	}

	// ************************************************************************
	public static String TRANS()
	{
		return null;
	}

	// ************************************************************************
	public static String op_add(String operand1, String operand2)
	{

		// Unparsable or null operands count as 0. The sum keeps 13 decimals only when either
		// operand text contains '.', otherwise it is printed as a whole number: "2"+"3" gives "5",
		// "2.5"+"1" gives "3.5000000000000" and "x"+"3" gives "3".
		BigDecimal bd1 = BigDecimal.ZERO;
		try
		{
			bd1 = new BigDecimal(operand1).setScale(13, 4);
		}
		catch (Exception e)
		{
		}

		BigDecimal bd2 = BigDecimal.ZERO;
		try
		{
			bd2 = new BigDecimal(operand2).setScale(13, 4);
		}
		catch (Exception e)
		{
		}

		BigDecimal bd3 = bd1.add(bd2);

		String data = "";
		if ((operand1 != null && operand1.contains(".")) || 
		   (operand2 != null && operand2.contains(".")) )
			data = bd3.toString();
		else
			data = String.valueOf((bd3.longValue()));

		return data;
	}

	// ************************************************************************
	public static String FMT(String value, String mask)
	{
		// Formats value by a mask read left to right: an optional leading number (a width, or
		// decimals when the mask is all digits), an optional fill character, a justification L, R
		// or C or the wrap code T, decimals and scaling digits, a comma for thousands, a sign code
		// (M, E, C, D, N, Z) and finally literal and # mask characters. processMask merges the
		// built mask with the formatted value: "abc" with "10L" gives "abc" and seven spaces, with
		// "10*R" seven '*' then "abc".
		if (value == null) { return null; }

		if (mask == null || mask.length() == 0) { return value; }

		// formchar defaults to L, so a mask without L, R or C justifies left.
		char fillChar = ' ';
		char formchar = 'L';
		char[] argument = value.toCharArray();
		char[] format = mask.toCharArray();

		CharArrayWriter output = null;

		int startPos = -1;
		int fmtSpec = -1;
		int nDec = -1; // number of decimals
		boolean isSplitStr = false; // 'mask' or "mask"

		int i = 0;
		int j = 0;
		int k = 0;
		int n = 0;

		// Numeric Span and Scaling specification
		if (Character.isDigit(format[0]))
		{
			// k stops on the first non-digit, so the leading number spans format[0..k).
			do
			{
				++k;
			}
			while (k < format.length && Character.isDigit(format[k]));

			if (k >= format.length)
			{
				// process numeric
				boolean hadDot = false;
				// All-digit mask: the value must be digits with at most one '-' and one '.', else
				// it comes back unchanged.
				boolean hadNegSign = false;
				for (i = 0; i < argument.length; ++i)
				{
					if (Character.isDigit(argument[i]))
					{
						continue;
					}
					else if (argument[i] == '-')
					{
						if (hadNegSign) { return value; }
						hadNegSign = true;
					}
					else if (argument[i] == '.')
					{
						if (hadDot) { return value; }
						hadDot = true;
					}
					else
					{
						// string is not numeric
						return value;
					}

				}

				if (i >= argument.length)
				{
					// string is numeric
					int ratio = 0;
					// The first digit is the number of decimals; a second digit d multiplies the
					// value by 10 to the power 13-d, because d-13 is below zero for every digit;
					// further digits are ignored. "3.14159" with "2" gives "3.14".
					int offset = 13;

					int fmtIdx = 0;

					int span = (format[fmtIdx] - '0');
					++fmtIdx;
					BigDecimal bd = new BigDecimal(value);
					// check scaling
					if (format.length > 1)
					{
						ratio = format[fmtIdx] - '0';
						ratio -= offset;
						if (ratio >= 0)
						{
							bd = new BigDecimal(value).divide(BigDecimal.TEN.pow(ratio));
						}
						else
						{
							bd = new BigDecimal(value).multiply(BigDecimal.TEN.pow(-ratio));
						}
					}

					StringBuffer decimalStyle;
					if (span > 0)
					{
						char[] tmp = new char[span];
						Arrays.fill(tmp, '0');
						decimalStyle = new StringBuffer().append("0.").append(tmp);
					}
					else
					{
						decimalStyle = new StringBuffer().append('0');
					}

					DecimalFormat dFormat = new DecimalFormat(decimalStyle.toString());

					// HALF_UP rounding happens on the BigDecimal before the double reaches
					// DecimalFormat, whose pattern has exactly span decimals.
					String formatted = dFormat.format(bd.setScale(span,
							RoundingMode.HALF_UP).doubleValue());

					argument = formatted.toCharArray();
					return new String(argument);
				}

				return value;
			}

			// The leading number means decimals and scaling only when nothing but Z and ','
			// follows it; any other character makes it a width in fmtSpec, so "10L" gives width
			// 10.
			boolean onlyScaling = true;
			for (i = k; i < format.length; ++i)
			{
				if (format[i] != 'Z' && format[i] != ',')
				{
					onlyScaling = false;
					break;
				}
			}

			if (!onlyScaling)
			{
				// Numeric Span specification
				int index = 0;
				StringBuffer strBuff = new StringBuffer();
				for (i = 0; i < k; ++i)
					strBuff.append(format[i]);
				index = Integer.parseInt(strBuff.toString());
				strBuff = null;
				fmtSpec = index;
			}
			else
			{
				// Scaling specification
				int ratio = 0;
				int offset = 13;

				// First digit gives the decimals; a second digit scales the value as in the
				// all-digit case.
				nDec = format[0] - '0';
				if (k > 1)
				{
					ratio = format[1] - '0';
					ratio -= offset;
					BigDecimal bd = new BigDecimal(value);

					if (ratio >= 0)
					{
						value = bd.divide(BigDecimal.TEN.pow(ratio)).toString();
					}
					else
					{
						value = bd.multiply(BigDecimal.TEN.pow(-ratio)).toString();
					}

					argument = value.toCharArray();
				}
			}
		}

		i = k;

		// Fill Character specification
		if (i < format.length)
		{
			// A quote here starts either a quoted fill character, as in "10'*'R", or, when it does
			// not close two places on, a long literal; the long form keeps the rest of the mask,
			// quotes included, as the processMask pattern and skips the steps below.
			if (format[i] == '\'' || format[i] == '"')
			{
				if (format[i + 2] == format[i])
				{
					// Short Syntax: [character]['|"]<form.char>
					++i;
					fillChar = format[i];
					i = i + 2;
				}
				else
				{
					// Long syntax: ['|"]<text>['|"]<form.char>
					format = subArray(format, i);
					isSplitStr = true;
				}

			}

		}

		// Determine fill character (short syntax)
		if (isSplitStr == false && i + 1 < format.length)
		{
			// Unquoted fill: a character directly before L, R or C is the fill, as '*' in "10*R".
			if (format[i + 1] == 'L' || format[i + 1] == 'R'
					|| format[i + 1] == 'C')
			{
				fillChar = format[i];
				++i;
			}

		}

		if (isSplitStr == false && i < format.length)
		{
			// Determine form. char
			if (format[i] == 'T')
			{
				// Wraps text into blocks of fmtSpec columns separated by TM, breaking at the last
				// space inside a block and padding each block's end with spaces (not the fill
				// character); leading spaces of a block are skipped and a word longer than the
				// width is cut at it. "aaa bbb" with "4T" gives "aaa " TM "bbb ".
				int ratio = (argument.length - 1) / fmtSpec;
				char[] charN = new char[fmtSpec];
				Arrays.fill(charN, ' ');

				CharArrayWriter out = new CharArrayWriter(argument.length + ratio);

				i = 0;
				startPos = 0;
				while (i < argument.length)
				{
					for (startPos = i; i < argument.length
							&& argument[i] == ' '; ++i, ++startPos)
						;

					i += fmtSpec;
					if (i < argument.length)
					{
						if (argument[i] == ' ')
						{
							out.write(argument, startPos, i - startPos);
							--i;
						}
						else
						{
							boolean written = false;
							for (k = i; k > startPos; --k)
							{
								if (argument[k] == ' ')
								{
									out
											.write(argument, startPos, k - startPos);
									out.write(charN, 0, i - k);
									i = k;
									written = true;
									break;
								}
							}

							if (!written)
							{
								out.write(argument, startPos, i - startPos);
							}

						}
	
						if (i < argument.length)
						{
							out.write(TM);
						}
						
					}
					else
					{
						// cover whole string
						out.write(argument, startPos, argument.length - startPos);
						out.write(charN, 0, fmtSpec
								- (argument.length - startPos));
						i = argument.length;
					}
				}

				return out.toString();
			}
			else if (format[i] == 'L' || format[i] == 'R' || format[i] == 'C')
			{
				// Records the justification and moves past it.
				formchar = format[i++];
			}
		}

		// Determine decimals
		if (isSplitStr == false && i < format.length
				&& Character.isDigit(format[i]))
		{
			// A digit after the justification sets the decimals and a second digit scales as
			// above: "12.345" with "R2" gives "12.35".
			startPos = i;
			nDec = format[i] - '0';
			++i;
			if (i < format.length && Character.isDigit(format[i]))
			{
				// scaling digit
				int ratio = 0;
				int offset = 13;

				BigDecimal bd = new BigDecimal(value);
				ratio = format[i] - '0';
				ratio -= offset;
				if (ratio >= 0)
				{
					value = bd.divide(BigDecimal.TEN.pow(ratio)).toString();
				}
				else
				{
					value = bd.multiply(BigDecimal.TEN.pow(-ratio)).toString();
				}

				argument = value.toCharArray();
				++i;
			}

		}

		// comma processing
		boolean isComma = false;
		// A comma asks for thousands grouping and may carry its own decimals digit and scaling
		// digit.
		if (isSplitStr == false && i < format.length && format[i] == ',')
		{

			isComma = true;
			++i;

			if (i < format.length && Character.isDigit(format[i]))
			{
				nDec = format[i] - '0';
				++i;
				if (i < format.length && Character.isDigit(format[i]))
				{
					// scaling digit
					int ratio = 0;
					int offset = 13;

					BigDecimal bd = new BigDecimal(value);
					ratio = format[i] - '0';
					ratio -= offset;
					if (ratio >= 0)
					{
						value = bd.divide(BigDecimal.TEN.pow(ratio)).toString();
					}
					else
					{
						value = bd.multiply(BigDecimal.TEN.pow(-ratio)).toString();
					}

					argument = value.toCharArray();
					++i;
				}
			}
		}

		DecimalFormat decForm = new DecimalFormat(HASH_SIGN);

		// Numbers get a DecimalFormat pattern of "##0" or "#,##0" plus nDec zeros; with a comma
		// but no decimals digit the decimals already in the value are kept, so "1234.5" with "R,"
		// gives "1,234.5" under an English default locale. Text that does not parse as a number
		// leaves argument as it was.
		if (nDec >= 0 || isComma)
		{
			try
			{
				StringBuffer decimalStyle;

				if (isComma)
				{
					decimalStyle = new StringBuffer().append(THOUSANDS_SEP);
				}
				else
				{
					decimalStyle = new StringBuffer().append(ZERO_AT_END);
				}

				if (nDec > 0)
				{

					decimalStyle.append(DOT).append(strDup('0', nDec));

				}
				else if (nDec == -1)
				{
					// if missing, use all decimals given
					int ind = (new String(argument)).indexOf(DOT);
					if (ind >= 0)
					{
						// dot present exists
						nDec = (new String(argument).substring(ind + 1, argument.length))
								.length();

						decimalStyle.append(DOT).append(strDup('0', nDec));

					}
					else
					{
						// dot not found, 0 decimals
						nDec = 0;
						decimalStyle.append(DOT_HASH);
					}
				}

				// An empty value right-justified with decimals is formatted as 0.
				if (formchar == 'R' && nDec > 0 && value.length() == 0)
				{
					value = ZERO;
				}

				Double.parseDouble(value.toString());

				decForm = new DecimalFormat(decimalStyle.toString());

				// handle rounding

				BigDecimal rounded = new BigDecimal(value).setScale(nDec,
						RoundingMode.HALF_UP);

				String formatted = decForm.format(rounded.doubleValue());

				argument = formatted.toCharArray();
			}
			catch (NumberFormatException nfe)
			{
				// cannot convert argum. to double, leave as is
			}

		}

		// Sign codes reformat the number without its sign: M appends '-' or a space, E wraps
		// negatives in <> and positives in spaces, C appends "CR" to negatives and two spaces
		// otherwise, D appends "DB" to positives and two spaces otherwise, N drops the minus.
		// "-12.5" with "R2C" gives "12.50CR". Commas are removed before parsing and a value that
		// does not parse is left alone.
		if (i < format.length)
		{
			switch (format[i])
			{
			case 'Z':
			case 'M':
			case 'E':
			case 'C':
			case 'D':
			case 'N':
				try
				{
					double d = 0;
					d = Double.parseDouble(new String(argument).replace(",", ""));
					switch (format[i])
					{
					case 'M':
						if (d < 0)
						{
							argument = (decForm.format(-d) + '-').toCharArray();
						}
						else
						{
							argument = (decForm.format(d) + ' ').toCharArray();
						}

						break;
					case 'E':
						if (d < 0)
						{
							argument = ('<' + decForm.format(-d) + '>').toCharArray();
						}
						else
						{
							argument = (' ' + decForm.format(d) + ' ').toCharArray();
						}

						break;

					case 'C':
						if (d < 0)
						{
							argument = (decForm.format(-d) + CR).toCharArray();
						}
						else
						{
							argument = (decForm.format(d) + TWO_SPACES).toCharArray();
						}
						break;
					case 'D':
						if (d > 0)
						{
							argument = (decForm.format(d) + DB).toCharArray();
						}
						else
						{
							argument = (decForm.format(-d) + TWO_SPACES).toCharArray();
						}
						break;
					case 'N':
						if (d < 0)
						{
							argument = decForm.format(-d).toCharArray();
						}
						break;
					case 'Z':
						argument = decForm.format(d).toCharArray();
						break;

					}
					++i;

				}
				catch (NumberFormatException nfe)
				{
				}

			}
		}

		if (!isSplitStr)
		{
			// mask characters present to be repeated
			// if pattern is LLL then repeat, etc.
			output = new CharArrayWriter();
			// Remaining characters build the processMask pattern: '#' is a value position and '%'
			// a zero-filled one, either optionally followed by a count ("#5" is five positions,
			// and "42" with "R%5" gives "00042"); 'Z' is dropped and anything else is a literal,
			// so "1234567" with "L###-####" gives "123-4567". With a width, TM follows every
			// fmtSpec mask characters.
			int isp = 0;
			for (; i < format.length; ++i)
			{
				if (format[i] == '#' || format[i] == '%')
				{
					if (format[i] == '%')
						format[i] = '0';

					if (i + 1 < format.length && Character.isDigit(format[i + 1]))
					{
						// read the repeat count
						++i;
						startPos = i;

						n = 0; // reset
						if (i < format.length)
						{
							do
							{
								++i;
							}
							while (i < format.length && Character.isDigit(format[i]));

							if (i > startPos)
							{
								int index = 0;
								StringBuffer strBuff = new StringBuffer();
								for (j = startPos; j < i; ++j)
								{
									strBuff.append(format[j]);
								}

								index = Integer.parseInt(strBuff.toString());
								strBuff = null;

								n = index;
							}
							else
							{
								n = 1;
							}

						}
						for (k = 0; k < n; ++k)
						{
							output.write(format[startPos - 1]);
							++isp;
							if (fmtSpec > 0 && isp % fmtSpec == 0
									&& i + 1 < format.length)
							{
								output.write(TM);
							}

						}

					}
					else
					{
						output.write(format[i]);
						++isp;
						if (fmtSpec > 0 && isp % fmtSpec == 0
								&& i + 1 < format.length)
						{
							// and -- if present
							output.write(TM);
						}

					}

				}
				else if (format[i] == 'Z')
				{
					// 'Z' is not part of the mask
				}
				else
				{
					// literal character
					output.write(format[i]);
					++isp;
					if (fmtSpec > 0 && isp % fmtSpec == 0
							&& i + 1 < format.length)
					{
						// and -- if present
						output.write(TM);
					}

				}

			}

			// No mask characters at all: one '#' per argument character. With a width, TM follows
			// each full block, and the fill characters that complete the last block are written
			// right after that TM, ahead of its remaining # positions.
			if (isp == 0)
			{
				// fill with '#' according to the length of the value
				// to be processed
				while (isp < argument.length)
				{
					output.write('#');
					++isp;
					if (fmtSpec > 0 && isp % fmtSpec == 0 && isp < argument.length)
					{
						// are blanks needed ?
						output.write(TM);
						k = argument.length - isp;
						if (k < fmtSpec)
						{
							for (int m = k; m < fmtSpec; ++m)
							{
								output.write(fillChar);
							}

						}

					}

				}

			}

			// A mask shorter than the width is padded with the fill character, after it for L and
			// before it otherwise, and processMask copies those fills as literals.
			if (isp < fmtSpec)
			{
				// fill short integral part
				if (formchar == 'L')
				{
					// Left justify
					for (; isp < fmtSpec; ++isp)
					{
						output.write(fillChar);
					}

					format = output.toString().toCharArray();
				}
				else
				{
					// Right justify: pad the mask on the left
					CharArrayWriter tmp = new CharArrayWriter();
					for (; isp < fmtSpec; ++isp)
					{
						tmp.write(fillChar);
					}

					try
					{
						tmp.write(output.toString().toCharArray());
					}
					catch (IOException ioe)
					{
					}
					format = tmp.toCharArray();
				}

			}
			else
			{
				format = output.toCharArray();
			}

		}

		char[] result = processMask(argument, format, formchar, fillChar);
		return new String(result);
	}

	// ************************************************************************
	public static String CONVERT(String from, String to, String var)
	{
		// var is the text. Each character found in from becomes the character at the same index
		// in to, and one without a counterpart is removed: CONVERT("ab", "x", "abc") gives "xc".
		// Only the first match in from counts.
		char[] fromchars = from.toCharArray();
		char[] tochars = to.toCharArray();
		char[] base = var.toCharArray();
		String result = null;
		int i = 0, k = 0;

		CharArrayWriter out = new CharArrayWriter();

		final int l = base.length;
		final int targetL = fromchars.length;
		final int replacementL = tochars.length;

		for (i = 0; i < l; ++i)
		{
			boolean converted = false;

			for (k = 0; k < targetL; ++k)
			{
				if (base[i] == fromchars[k])
				{
					converted = true;
					if (k < replacementL)
					{
						out.write(tochars[k]);
						break;
					}
				}
			}

			if (converted == false)
			{
				out.write(base[i]);
			}

		}

		result = new String(out.toCharArray());

		return result;
	}

	// ************************************************************************

	public static String CHAR(String code)
	{
		// "65" gives "A"; decimal text is truncated, unparsable text gives the character with code
		// 0, and codes above 65535 wrap because of the char cast.
		char result = (char) toInt(code);
		return Character.toString(result);
	}

	// ************************************************************************

	public static String DATE()
	{
		// Counts the days of the local date since the epoch, plus 732, as ICONV counts them.
		long now = System.currentTimeMillis();
		return Long.toString(((now + TimeZone.getDefault().getOffset(now)) / 86400000l)
				+ 732l);
	}

	// ************************************************************************
	public static String SUM(String var)
	{
		// Get what's the highest multi-value 'level'
		if (var == null) { return null; }

		// Finds the deepest mark present: any SM makes sub-values the summed level, else any VM
		// makes values the level, else whole fields. Each deepest group is summed while the marks
		// above it are kept: "1" VM "2" FM "3" gives "3.0000000000000" FM "3.0000000000000".
		// Pieces that are not numbers, empty ones included, add nothing.
		char[] dataStr = var.toCharArray();
		char fLevel = FM;
		int i = 0;

		for (i = 0; i < dataStr.length; i++)
		{
			if (dataStr[i] == VM || dataStr[i] == SM)
			{
				fLevel = dataStr[i];
				break;
			}

		}

		if (fLevel > SM)
		{
			for (; i < dataStr.length; i++)
			{
				if (dataStr[i] == SM)
				{
					fLevel = dataStr[i];
					break;
				}

			}

		}

		return new String(rec_SUM(dataStr, FM, fLevel));

	}

	// ************************************************************************

	private static char[] rec_SUM(char[] str, int level, int fLevel)
	{
		// Splits on the delimiter of the current level and sums the values of
		// the lowest level
		final CharArrayWriter result = new CharArrayWriter();
		// level is the mark code being split on; each recursion steps one code lower, FM then VM
		// then SM, until it reaches fLevel, where the pieces are added. The try blocks are there
		// because Writer.write(char[]) declares IOException.
		int i = 0;
		int start = 0;

		if (level > fLevel)
		{
			// split on the current delimiter and recurse one level down
			for (i = 0; i <= str.length; i++)
			{
				if (i == str.length)
				{ // cover process from/to end delim

					try
					{
						result.write(rec_SUM(subArray(str, start, i), (level - 1),
								fLevel));

					}
					catch (IOException e)
					{
					}
				}
				else if (str[i] == level)
				{
					try
					{
						result.write(rec_SUM(subArray(str, start, i), (level - 1),
								fLevel));
					}
					catch (IOException e)
					{
					}

					result.write(level); // restore the delimiter
					start = i + 1;
				}

			}

			return result.toCharArray();
		}
		else
		{
			// sum the values separated by the current delimiter
			BigDecimal bd = new BigDecimal(0);

			for (i = 0; i <= str.length; i++)
			{

				// Each term is rounded half up to 13 decimals, so any total with a term carries 13
				// decimals, while a group with no parsable term gives "0".
				if (i == str.length || str[i] == level)
				{
					// either i reaches string length or appropriate delimiter is
					// found
					try
					{
						// this is the actual 'SUM' logic
						bd = bd.add(new BigDecimal(new String(subArray(str, start, i)))
								.setScale(13, 4));

					}
					catch (NumberFormatException nfe)
					{
					}

					start = i + 1;
				}

			}

			return bd.toString().toCharArray();
		}
	}

	// ------------------------------------------------------------------------

	private static char[] subArray(char[] source, int from, int to)
	{
		// extract sub-array from given char[]; from and to are zero-based indexes
		if (source == null) { return new char[0]; }
		// Out-of-range bounds are clamped, and a to not above from gives an empty array rather
		// than null.
		from = (from < 0) ? 0 : from;
		to = (to > source.length) ? source.length : to;

		if (to > from)
		{
			char[] _return = new char[to - from];
			System.arraycopy(source, from, _return, 0, _return.length);
			return _return;
		}
		else
		{
			// avoid returning null
			return ("").toCharArray();
		}

	}

	// ------------------------------------------------------------------------

	public static char[] subArray(char[] source, int from)
	{
		return subArray(source, from, source.length);
	}

	private static String strDup(char unit, int count)
	{
		if (count <= 0) return "";
		char[] tmp = new char[count];
		Arrays.fill(tmp, unit);
		return new String(tmp);
	}

	// -------------------------------------------
	private static char[] processMask(char[] field, char[] mask, char justOrient,
			char emptyFill)
	{

		// Merges field into mask: '#' takes the next field character, or emptyFill once the field
		// runs out; '0' takes the next character or '0'; any other mask character is copied. For
		// any justification other than L both arrays are reversed in place first and the result
		// back, so the field fills from the right and surplus characters drop off the left:
		// "abcdef" with "###" gives "abc" for L and "def" for R.
		boolean lJust = (justOrient == 'L');
		int correspondence = 0, i = 0, dFill = 0, dfFill = 0;
		// dFill counts the 'D' characters the mask starts with.
		while (i < mask.length)
		{
			if (mask[i++] == 'D')
				dFill++;
			else
				break;
		}
		CharArrayWriter cRaw = new CharArrayWriter(mask.length);

		// when not left justified we just invert input data and mask, to operate
		// as for left justification
		// and then invert back returned data

		if (!lJust)
		{
			field = revertArray(field);
			mask = revertArray(mask);
		}

		for (i = 0; i < mask.length; i++)
		{
			if (mask[i] == '#')
			{
				if (correspondence < field.length)
				{
					cRaw.write(field[correspondence++]);
				}

				else
				{
					cRaw.write(emptyFill);
				}

			}
			else if (mask[i] == '0')
			{
				if (correspondence < field.length)
				{
					cRaw.write(field[correspondence++]);
				}
				else
				{
					cRaw.write('0');
				}

			}
			else
			{
				cRaw.write(mask[i]);
			}

		}

		if (!lJust)
		{
			try
			{
				CharArrayWriter catmp = new CharArrayWriter();
				catmp.write(revertArray(cRaw.toCharArray()));
				cRaw = catmp;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}

		// Up to dFill leading 'D' characters are then removed from the result, each removal also
		// using up one consumed field character.
		if (correspondence > 0)
		{
			// there's something to crop/justify
			dfFill = 0; // reset counter
			int size = cRaw.size();
			while (dfFill < size)
			{
				if (cRaw.toCharArray()[dfFill] == 'D'
						&& correspondence-- > 0)
				{
					// drop leading 'D' as specified in mask
					++dfFill;
				}

				else
				{
					break;
				}

			}

			// Get maximum trailing to be dropped
			if (dFill >= 0 && dfFill > dFill)
			{
				dfFill = dFill;
			}

			try
			{
				CharArrayWriter catmp = new CharArrayWriter();
				catmp.write(new String(subArray(cRaw.toCharArray(), dfFill, cRaw
						.size())));
				cRaw = catmp;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}

		return cRaw.toCharArray();
	}

	public static char[] revertArray(char[] strToRev)
	{
		// Reverses in place and returns the same array, so the caller's array is changed.
		int last = strToRev.length - 1;
		int half = ((last + 1) / 2);
		char tmp = ' ';
		for (int i = 0; i < half; i++)
		{
			tmp = strToRev[last - i];
			strToRev[last - i] = strToRev[i];
			strToRev[i] = tmp;
		}
		return strToRev;
	}

	// ************************************************************************
	public static int MATCHES(String string, String pattern)
	{
		// Returns 1 when string fully matches the pattern, else 0; null input gives 0. Patterns
		// use the codes buildRegExpArray reads, with VM separating alternatives, and "..." is
		// first rewritten as 0X (any text) unless it sits between matching quotes. "ABC123"
		// matches "3A3N" and "xyzabc" matches "...abc".
		if (string == null || pattern == null) { return 0; }

		int idx = -1;
		String regExp = pattern;

		idx = regExp.indexOf(DOTS3);
		final int l = regExp.length();

		while (idx >= 0)
		{
			// A quoted "..." is left in place and the search moves past it; anywhere else, the
			// very start included, it becomes 0X.
			if (idx > 0)
			{
				if (l > idx + 3)
				{
					// this is NOT end of exp.
					char prev = regExp.charAt(idx - 1);
					if (prev == '\''
							&& regExp.charAt(idx + 3) == '\'')
					{ // '...' in quotes
						// skip actual 3 dot sequence
						idx = regExp.indexOf(DOTS3, idx + 3);
						continue;

					}
					else if (prev == '"'
							&& regExp.charAt(idx + 3) == '"')
					{ // "..." in
						// quotes
						// skip actual 3 dot sequence
						idx = regExp.indexOf(DOTS3, idx + 3);
						continue;
					}

				}
				else
				{
					// this is end of exp.
					regExp = regExp.substring(0, idx) + ZEROX;
					idx = -1;
					continue;
				}

				regExp = regExp.substring(0, idx) + ZEROX
						+ regExp.substring(idx + 3);
				idx = regExp.indexOf(DOTS3, idx + 3);
			}
			else
			{
				// found at the beginning of mv
				regExp = ZEROX + regExp.substring(3);
				idx = regExp.indexOf(DOTS3, idx + 3);
			}

		}

		final String[] tmp = buildRegExpArray(regExp);
		if (tmp.length != 0)
		{
			StringBuffer buffer = new StringBuffer().append(CLAUSE1);
			for (int i = 0; i < tmp.length; ++i)
			{
				if (tmp[i] != null)
				{
					buffer.append(tmp[i]);
				}
				else
				{
					buffer.append(CLAUSE2);
				}

			}

			buffer.append(')');
			regExp = buffer.toString();
		}

		// When buildRegExpArray produced nothing, the rewritten pattern goes to java.util.regex as
		// it is.
		Pattern aPattern = Pattern.compile(regExp);
		Matcher matcher = aPattern.matcher(string);
		boolean matches = matcher.matches();

		if (matches)
		{
			return 1;
		}
		else
		{
			return 0;
		}

	}

	// ************************************************************************

	private static String[] buildRegExpArray(String regexp)
	{
		// Turns a pattern into regex pieces, with null entries standing for VM. A number followed
		// by A, N, C or X becomes \p{Alpha}, \p{Digit}, \p{Alnum} or any character with that
		// count, 0 meaning any number, and "1-3N" gives \p{Digit}{1,3}. Digits not followed by a
		// letter, quoted text and other text become escaped literals; a plain text run stops at VM
		// or at a digit followed by N, A, C or X.
		boolean hasZeroX = false;
		int strLen = regexp.length();
		Vector result = new Vector(strLen / 2);
		String tmp = null;
		char operator = ' ';
		String nbTmp = null;

		for (int i = 0; i < strLen; i++)
		{
			if (regexp.charAt(i) == VM)
			{
				// multivalue mark
				result.add(null);
				operator = 'S';
				continue;
			}
			else if (regexp.charAt(i) == '\''
					|| regexp.charAt(i) == '"')
			{
				// get everything inside quotes
				int start = i + 1;
				while (++i < strLen)
				{
					if (regexp.charAt(i) == '\''
							|| regexp.charAt(i) == '"')
					{
						// cover the empty string too ""
						tmp = replaceSpecialChars(regexp.subSequence(start, i).toString());
						result.add(tmp);
						operator = 'S';
						break;
					}

				}
			}
			else if (Character.isDigit(regexp.charAt(i)))
			{
				// get the integer value for
				int startPos = i;

				while (i < strLen - 1)
				{
					++i;
					if (regexp.charAt(i) == VM)
					{
						break;
					}

					if (regexp.charAt(i) != '-'
							&& !Character.isDigit(regexp.charAt(i)))
					{
						break;
					}

				}

				operator = regexp.charAt(i);

				if (!Character.isDigit(operator)
						&& operator != VM)
				{
					tmp = regexp.subSequence(startPos, i).toString();

					// A 0X that replaced a trailing "..." is recognised by the 0 just before the
					// last character; its trailing 0 is removed and hasZeroX makes the X piece end
					// in ".*".
					if (regexp.contains(ZEROX) && i == regexp.length() - 1
							&& regexp.charAt(i - 1) == '0')
					{
						// remove the trailing 0
						tmp = tmp.substring(0, tmp.length() - 1);
						hasZeroX = true;

					}

					if (tmp.equals(ZERO))
					{
						nbTmp = null;
					}
					else
					{
						nbTmp = tmp.replace('-', ',');
					}
				}
				else
				{
					// Digits running into VM or the end form a literal; stepping back over VM
					// leaves it for the next pass to record.
					if (operator == VM)
					{
						--i;
					}

					tmp = regexp.subSequence(startPos, i + 1).toString();
					result.add(replaceSpecialChars(tmp));
					operator = 'S';
					continue;
				}

			}
			else
			{
				// a string was found, get everything until the next VM
				int startPos = i;

				++i;

				for (; i < strLen; ++i)
				{
					if (regexp.charAt(i) == VM)
					{
						break;// found multivalue mark
					}
					else if (Character.isDigit(regexp.charAt(i)))
					{
						if (i < strLen - 1)
						{
							if (regexp.charAt(i + 1) == 'N'
									|| regexp.charAt(i + 1) == 'A'
									|| regexp.charAt(i + 1) == 'C'
									|| regexp.charAt(i + 1) == 'X')
							{
								break;
							}

						}

					}

				}

				// Steps back so the loop increment lands on the VM or digit that ended the text
				// run.
				--i; // step back for successful reg. expr. match
				tmp = regexp.subSequence(startPos, i + 1).toString();
				result.add(replaceSpecialChars(tmp));
				operator = 'S';
				continue;
			}

			switch (operator)
			{
			case 'A':
				// alpha only char.

				if (nbTmp != null)
				{
					result.add("\\p{Alpha}{" + nbTmp + "}");

				}
				else
				{
					result.add("\\p{Alpha}*");
				}

				break;
			case 'N':
				// numeric only char.

				if (nbTmp != null)
				{
					result.add("\\p{Digit}{" + nbTmp + "}");

				}
				else
				{
					result.add("\\p{Digit}*");
				}

				break;
			case 'C':
				// alphanumeric char.

				if (nbTmp != null)
				{
					result.add("\\p{Alnum}{" + nbTmp + "}");

				}
				else
				{
					result.add("\\p{Alnum}*");
				}

				break;
			case 'X':
				// any type of char.

				if (nbTmp != null)
				{
					if (hasZeroX)
						result.add(nbTmp + ".*");
					else
						result.add(".{" + nbTmp + "}");

				}
				else
				{
					result.add(".*");
				}

				break;
			}
		}

		String[] _return = new String[result.size()];

		for (int i = 0; i < _return.length; i++)
		{
			_return[i] = (String) result.get(i);
		}

		return _return;

	}

	public static String TMS_RIGHTJUSTIFY(String str)
	{

		// Returns a 255-character string with the integer part right-aligned to end at index 125,
		// zeros before it, a dot at 126 and the decimals after; unwritten positions hold the
		// character with code 0. "12.5" gives 124 zeros, "12.5" and 127 code-0 characters. Text
		// with any non-digit besides one dot is right-aligned as it stands, and null gives 125
		// zeros.
		char[] charR = new char[255];
		boolean position = false;
		boolean missingPart = false;
		int dotpos = 0;

		if (str != null && str != "")
		{
			// Scan from the right, remembering the last dot in the amount
			char[] workStr = str.toCharArray();
			int len = str.length();
			dotpos = len;
			int pos = len - 1;
			while (pos >= 0)
			{
				if (workStr[pos] == DOT.charAt(0) && position == false)
				{
					// We do have the dot
					position = true;
					dotpos = pos;
				}
				else if (Character.isDigit(workStr[pos]))
				{
					// Input is valid sofar
					missingPart = true;
				}
				else
				{
					missingPart = false;
					dotpos = len; // Correct fail on last position
					break;
				}

				pos--;
			}

			if (missingPart)
			{
				// Formatting needs to be done
				// Build from right to left
				for (int b = 0; b < 126 - dotpos; b++)
				{
					charR[b] = '0';
				}

				for (int c = 126 - dotpos; c < 126; c++)
				{
					charR[c] = workStr[c - 126 + dotpos];
				}

				if (dotpos != len)
				{
					charR[126] = workStr[dotpos];
					for (int d = 0; d < len - dotpos - 1; d++)
					{
						charR[127 + d] = workStr[d + dotpos + 1];
					}

				}

			}

			else
			{

				// Move the given characters to the right
				for (int i = 0; i < 126 - dotpos; i++)
				{
					charR[i] = '0';
				}

				// Now we can check if dot is last character in the given string
				if (position)
				{
					if (dotpos == 0 && len == 1) // The input string is simply
													// a
													// dot
					{
						charR[126] = '.';
						return new String(charR);
					}

					for (int e = 126 - dotpos; e < 126; e++)
					{
						charR[e] = workStr[e - 126 + dotpos];
					}

				}
				else
				{

					// We will process with what we were given
					for (int e = 126 - dotpos; e < 126; e++)
					{
						charR[e] = workStr[e - 126 + dotpos];
					}

				}

			}

		} // End of if str != null...
		else
		{
			// If input is null, return zeros whole number
			for (int k = 0; k < 126 - 1; k++)
			{
				charR[k] = '0';
			}
		}

		return new String(charR);
	}

	public static String SelectAndPopulate(String sourcefile, String targetfile, 
			   							   int chunksz) 
	{

		// Runs with the database's default server-side connection through the Oracle JDBC driver
		// and autocommit on; computeSelect does the work and closes that connection. Any failure,
		// a missing driver class included, is returned as the exception message.
		Connection conn = null;
		String msg = "";
		try
		{

			Class.forName("oracle.jdbc.driver.OracleDriver");
			conn = DriverManager.getConnection("jdbc:default:connection:");
			conn.setAutoCommit(true);
			msg = computeSelect(conn, sourcefile, targetfile, chunksz, false);
		}
		catch (Exception ex)
		{
			msg = ex.getMessage();
		}
		
		return msg;
	}
	
	public static String SelectAndPopulateH2(Connection conn, String sourcefile, 
			   							   String targetfile, int chunksz) 
	{
		// Uses the caller's connection, which computeSelect closes before returning.
		String msg = "";
		msg = computeSelect(conn, sourcefile, targetfile, chunksz, true);
		return msg;
	}

	public static String getTableNamefromVOC(Connection conn,String tname)
	{
		// Looks up the mapped table name for tname with a bound parameter; the last returned row
		// wins, and no row or any error leaves tname unchanged.
		ResultSet vocres = null;
		PreparedStatement vocstmt = null;
		String TableName = tname;
		try
		{
			vocstmt = conn.prepareStatement("SELECT ORCLFILENAME FROM TAFJ_VOC WHERE RECID=?");
			vocstmt.setString(1, tname);
			vocres = vocstmt.executeQuery();

			while(vocres.next())
			{
				TableName = vocres.getString(1);
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
			try
			{
				if(vocres != null)
				{
					vocres.close();
					if(vocstmt != null)
					{
						vocstmt.close();
					}
				}
			}
			catch(SQLException e)
			{
			}
		}
		return TableName;
	}
	
	public static String computeSelect(Connection conn, String sourcefile, 
			   							   String targetfile, int chunksz, boolean isH2) 
	{
		// Copies every RECID of sourcefile into targetfile in chunks: ids are joined with FM,
		// chunksz per row, each row keyed by its chunk number from 1. With chunksz 2 and ids a, b,
		// c it inserts 1 as "a" FM "b" and 2 as "c" and returns "3" FM "2"; no rows give "0" FM
		// "0". Both names are first mapped through getTableNamefromVOC; an error returns its
		// message and the connection is closed in every case.
		String msg = "";
		int rowCnt = 0;
		int rowinchunk = 1;
		int chunkscnt = 1;
		StringBuffer sbRecids = new StringBuffer();
		Statement stmt = null;
		PreparedStatement Prepstmt = null;
		ResultSet res = null;
		String selectstmt = null;

		try
		{
			conn.setAutoCommit(true);
			stmt = conn.createStatement();
			sourcefile = getTableNamefromVOC(conn,sourcefile);
			targetfile = getTableNamefromVOC(conn,targetfile);
			// The source name is double-quoted with embedded quotes doubled, while the target must
			// pass sqlIdentifier because it is placed unquoted in the INSERT text.
			selectstmt = String.format(sSelectClause,
					(sourcefile == null) ? null : sourcefile.replace("\"", "\"\""));	
			res = stmt.executeQuery(selectstmt);
			Prepstmt = conn.prepareStatement(sInsertClause + sqlIdentifier(targetfile) + sInsertStmtXML);

			// Append recids using FM separated
			while ((res != null) && (res.next()))
			{
				String strid = res.getString(1);
				if (rowinchunk == 1)
				{
					sbRecids.append(strid);
				}
				else if (rowinchunk < chunksz)
				{
					sbRecids.append(sFM + strid);
				}
				else if (rowinchunk == chunksz)
				{
					sbRecids.append(sFM + strid);
					Prepstmt.setString(1, Integer.toString(chunkscnt));
					Prepstmt.setString(2, sbRecids.toString());
					Prepstmt.execute();
					sbRecids.setLength(0);
					chunkscnt++;
					// rowinchunk becomes 1 after the increment below, so the next id opens a new
					// chunk without a leading FM.
					rowinchunk = 0;
				}
				rowinchunk++;
				rowCnt++;
			}
			// Execute remaining data
			if (rowinchunk > 1)
			{
				// Ids are left over when rowinchunk is above 1 and form the last chunk; otherwise
				// that chunk number was never used and the else branch takes it back.
				Prepstmt.setString(1, Integer.toString(chunkscnt));
				Prepstmt.setString(2, sbRecids.toString());
				Prepstmt.execute();
			}
			else
			{
				chunkscnt--;
			}
			if (rowCnt > 0)
			{
				msg = rowCnt + sFM + chunkscnt;
			}
			else
			{
				msg = rowCnt + sFM + 0;
			}
		}
		catch (Exception ex)
		{
			msg = ex.getMessage();
		}
		finally
		{
			try
			{
				if (Prepstmt != null)
					Prepstmt.close();
				if (res != null)
					res.close();
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			}
			catch (Exception ex)
			{
			}
		}

		return msg;
	}

	/**
	 * 
	 * Implements the SPLICE function
	 * 
	 */

	public static String SPLICE(String string1, String delim, String string2)
	{
		// Splices field by field using the sFM object itself, which the four-argument form
		// compares by reference.
		return SPLICE(string1, delim, string2, sFM);
	}

	/**
	 * 
	 * Same with 4th argument (delimiter)
	 * 
	 */

	public static String SPLICE(String string1, String delim, String string2,
			String sDelim)
	{
		// Pairs elements at the same position in string1 and string2 and joins each pair with
		// delim, recursing from fields to values to sub-values and keeping the marks. A shorter
		// side contributes empty elements: "a" VM "b" with "x" VM "y" and "-" gives "a-x" VM
		// "b-y", and "a" with "x" VM "y" gives "a-x" VM "-y". sDelim is compared by reference, so
		// only the sFM, sVM and sSM objects, as FM(), VM() and SM() return them, select a level;
		// any other string yields "".
		String result = "";
		String s1 = "";
		String s2 = "";
		int string2len = 0, string1len = 0, count = 0;

		// split with limit -1 keeps trailing empty elements, so the count includes them.
		string1len = string1.split(sDelim, -1).length;
		string2len = string2.split(sDelim, -1).length;

		count = (string2len > string1len) ? string2len : string1len;

		// Process Field delimiter
		if (sDelim == sFM)
		{

			for (int i = 1; i <= count; i++)
			{
				s1 = get(string1, Integer.toString(i), Integer.toString(0),
						Integer.toString(0));
				s2 = get(string2, Integer.toString(i), Integer.toString(0),
						Integer.toString(0));

				result = result.concat(SPLICE(s1, delim, s2, sVM));

				if (i < count)
					{
					result += sFM;
					}

			}

			// Process Value Mark
		}
		else if (sDelim == sVM)
		{

			for (int i = 1; i <= count; i++)
			{
				s1 = get(string1, Integer.toString(1), Integer.toString(i),
						Integer.toString(0));
				s2 = get(string2, Integer.toString(1), Integer.toString(i),
						Integer.toString(0));

				result = result.concat(SPLICE(s1, delim, s2, sSM));

				if (i < count)
					{
					result += sVM;
					}

			}

			// Process Sub Value Mark
		}
		else if (sDelim == sSM)
		{

			for (int i = 1; i <= count; i++)
			{
				s1 = get(string1, Integer.toString(1), Integer.toString(1),
						Integer.toString(i));
				s2 = get(string2, Integer.toString(1), Integer.toString(1),
						Integer.toString(i));

				// Concatenate : s1 +delim +s2

				if ((s1.length() > 0) || (s2.length() > 0))
				{
					// Sub-values empty on both sides are left out together with their mark.
					result = result.concat(s1).concat(delim).concat(s2);

					if (i < count)
						{
						result += sSM;
						}
				}
			}

		}

		return result;

	}

	public static String op_gt(String strA, String strB)
	{
		// Whole numbers compare numerically, anything else lexicographically with compareTo: "10"
		// > "9" gives "1", but "10.0" > "9" gives "0" because '1' sorts before '9'. A null operand
		// gives null.
		if (strA == null || strB == null) { return null; }
		String result = "0";
		int n1 = 0;
		int n2 = 0;
		try
		{
			n1 = Integer.parseInt(strA);
			n2 = Integer.parseInt(strB);

			if (n1 > n2)
				result = "1";

		}
		catch (Exception e)
		{
			if (strA.compareTo(strB) > 0)
				result = "1";

		}

		return result;
	}

	// ************************************************************************

	public static String op_ge(String strA, String strB)
	{

		// Same rules as op_gt: int comparison when both parse, compareTo otherwise.
		if (strA == null || strB == null) { return null; }
		String result = "0";
		int n1 = 0;
		int n2 = 0;
		try
		{
			n1 = Integer.parseInt(strA);
			n2 = Integer.parseInt(strB);

			if (n1 >= n2)
				result = "1";

		}
		catch (Exception e)
		{
			if (strA.compareTo(strB) >= 0)
				result = "1";

		}

		return result;
	}

	// ************************************************************************

	public static String op_lt(String strA, String strB)
	{
		// Same rules as op_gt: int comparison when both parse, compareTo otherwise.
		if (strA == null || strB == null) { return null; }
		String result = "0";
		int n1 = 0;
		int n2 = 0;
		try
		{
			n1 = Integer.parseInt(strA);
			n2 = Integer.parseInt(strB);

			if (n1 < n2)
				result = "1";

		}
		catch (Exception e)
		{
			if (strA.compareTo(strB) < 0)
				result = "1";

		}

		return result;
	}

	// ************************************************************************

	public static String op_le(String strA, String strB)
	{
		// Same rules as op_gt: int comparison when both parse, compareTo otherwise.
		if (strA == null || strB == null) { return null; }
		String result = "0";
		int n1 = 0;
		int n2 = 0;
		try
		{
			n1 = Integer.parseInt(strA);
			n2 = Integer.parseInt(strB);

			if (n1 <= n2)
				result = "1";

		}
		catch (Exception e)
		{
			if (strA.compareTo(strB) <= 0)
				result = "1";

		}

		return result;
	}

	// ************************************************************************

	public static String op_ne(String strA, String strB)
	{
		String result = "";
		// op_equal returns string literals, which Java interns, so the reference test against "1"
		// matches its true result and op_ne is its exact negation.
		if (BasicFunctionsSingle.op_equal(strA, strB) == "1")
			result = "0";
		else
			result = "1";

		return result;
	}

	public static String savePointProc(Connection conn, int option, String savePtName)
	{
		// option 0 sets a savepoint named savePtName and any other option rolls back to it; the
		// name must pass sqlIdentifier because it goes into the SQL text. Returns "" on success or
		// the SQLException message; the statement is closed and the connection left open.
		Statement stmt = null;
		String msg = "";
		try
		{
			stmt = conn.createStatement();
			if (option == 0)
			{
				stmt.executeUpdate("SAVEPOINT " + sqlIdentifier(savePtName));
			}
			else
			{
				stmt.executeUpdate("ROLLBACK TO SAVEPOINT " + sqlIdentifier(savePtName));
			}
		}
		catch (SQLException ex)
		{

			msg = ex.getMessage();
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (SQLException e)
			{
			}

		}

		return msg;
	}

	public static String PopulateTAFJHashTable(String tablename, int from, int to, 
			   								   int commitInterval) 
	{
		// Opens the default server-side connection the same way as SelectAndPopulate and hands it
		// to populateTable; errors come back as their message.
		String msg = "";
		Connection conn = null;
		try
		{

			Class.forName("oracle.jdbc.driver.OracleDriver");
			conn = DriverManager.getConnection("jdbc:default:connection:");

			msg = populateTable(conn,tablename, from, to, commitInterval);
		}
		catch (Exception ex)
		{
			msg = ex.getMessage();
		}

		return msg;
	}
	
	public static String PopulateTAFJHashTableH2(Connection conn, String tablename, int from, 
			   int to, int commitInterval) 
	{
		String msg = "";
		msg = populateTable(conn, tablename, from, to, commitInterval);
		return msg;
	}

	public static String populateTable(Connection conn, String tablename, int from, int to, 
			   int commitInterval) 
	{
		// Inserts one row per id from from to to inclusive into tablename with autocommit off,
		// committing after every commitInterval inserts and once more at the end: 1 to 5 with
		// interval 2 commits after the second, fourth and fifth insert. Returns "Finished." or the
		// exception message; a commitInterval of 0 throws ArithmeticException at the first insert,
		// which becomes the message. The connection stays open.
		String msg = "";
		int cntrec = 0;
		Statement stmt = null;
		try
		{

			conn.setAutoCommit(false);
			tablename = sqlIdentifier(tablename);
			stmt = conn.createStatement();
			String str = "";
			for (int k = from; k <= to; k++)
			{
				// tablename has passed sqlIdentifier and the id is an int written as a quoted
				// literal, because both are placed directly in the SQL text.
				str = String.format(sInsertRecid, tablename, k);
				stmt.executeUpdate(str);
				cntrec++;
				if ((cntrec % commitInterval) == 0)
				{
					conn.commit();
				}
			}
			msg = "Finished.";
			conn.commit();
		}
		catch (Exception ex)
		{
			msg = ex.getMessage();
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
		}

		return msg;
	}

	/**
	 * 
	 * op_mult
	 * 
	 * @param strA
	 *            first factor
	 * @param strB
	 *            second factor
	 * 
	 * @return String
	 * 
	 * implements multiplication
	 */
	public static String op_mult(String strA, String strB)
	{
		// Exact product, unparsable or null operands counting as 0; the scale is the sum of the
		// operands' scales, so "1.5" times "2.25" gives "3.375".
		BigDecimal bd1 = BigDecimal.ZERO;
		try
		{
			bd1 = new BigDecimal(strA);
		}
		catch (Exception e)
		{
		}

		BigDecimal bd2 = BigDecimal.ZERO;
		try
		{
			bd2 = new BigDecimal(strB);
		}
		catch (Exception e)
		{
		}

		BigDecimal bd3 = bd1.multiply(bd2);

		return bd3.toString();
	}
	
	public static String op_div(String strA, String strB)
	{
		// Operands get 4 decimals. "1" / "4" gives "0.25" and "6" / "3" gives "2", a repeating
		// quotient such as 1/3 is rounded to 34 digits, and a zero divisor gives 0. Unparsable
		// operands count as 0.
		BigDecimal bd1 = BigDecimal.ZERO;
		try
		{
			bd1 = new BigDecimal(strA).setScale(4, 4);
		}
		catch (Exception e)
		{
		}

		BigDecimal bd2 = BigDecimal.ZERO;
		try
		{
			bd2 = new BigDecimal(strB).setScale(4, 4);
		}
		catch (Exception e)
		{
		}

		if (bd2.signum() == 0) { return "0"; }

		BigDecimal bd3 = bd1.divide(bd2, MathContext.DECIMAL128);

		return bd3.toString();
	}
	
	/**
	 * STR function in BASIC Repeats a string a number of times.
	 * 
	 * @param strA
	 *            used for input string
	 * @param strB
	 *            used for number of repetitions
	 * @return String containing repeated pattern
	 */
	public static String STR(String strA, String strB)
	{
		// Repeats only the first character of strA: ("ab", "3") gives "aaa". A count with a
		// fractional part is cut at its dot, "3.7" giving 3, and a count that does not parse
		// returns strA.
		char fromChar = strA.charAt(0);

		int numChar = 0;
		int index = -1;

		try
		{

			index = strB.indexOf('.');

			if (index > 0)
			{
				strB = strB.substring(0, index);
			}

			numChar = Integer.parseInt(strB);
		}
		catch (NumberFormatException nfe)
		{
			return strA;
		}

		char result[] = new char[numChar];

		Arrays.fill(result, fromChar);

		return new String(result);
	}

	public static String op_index(String string1, String string2, int i)
	{
		// Returns the 1-based start of the i-th non-overlapping occurrence of string2, or "0":
		// ("abcabc", "bc", 2) gives "5". An empty string2 gives "1", a null string1 gives "0" and
		// i of 0 or less gives "0".
		int position = 0;

		if (string1 == null)
			return "0";// return zero on null input

		final int totLen = string1.length();
		final int matchLen = string2.length();

		if (matchLen == 0)
			return "1";// traversal commences at index 1

		final char[] totStr = string1.toCharArray();
		final char[] subStr = string2.toCharArray();

		if (i == 0)
			return "0";// no match with zero occurrence
		if (totLen == 0)
			return "0";// no match on empty string
		if (matchLen == 0)
			return Integer.toString(totLen);

		int matchIndex = 0;
		position = 0;

		while (position < totLen && i > 0)
		{
			if (totStr[position] == subStr[matchIndex])
			{
				if (++matchIndex == matchLen)
				{ // match found
					--i;
					matchIndex = 0;
				}
			}
			else
			{
				position = position - matchIndex;
				matchIndex = 0;
			}

			++position;
		}

		return ((i == 0) ? Integer.toString(position - matchLen + 1) : "0");
	}

	public static String op_neg(String strA)
	{
		// Integers are negated in int arithmetic, where Integer.MIN_VALUE stays unchanged; other
		// numbers go through double, "2.5" giving "-2.5" and "1e3" giving "-1000.0", with any zero
		// returned as "0" rather than "-0.0". Unparsable text gives "0".
		try
		{
			return Integer.toString((new Integer(-1 * Integer.parseInt(strA))).intValue());
		}
		catch (NumberFormatException nfe)
		{

			try
			{
				Double dA = Double.parseDouble(strA);

				if (dA.doubleValue() == 0) { return "0"; }

				return Double.toString(dA.doubleValue() * -1);
			}
			catch (NumberFormatException ex)
			{

				return "0";
			}
		}
	}

	public static String tafjabs(String strA)
	{
		// Integers keep int arithmetic, where Math.abs of Integer.MIN_VALUE stays negative;
		// decimals go through double, so "-2.50" gives "2.5"; non-numeric text is returned as it
		// is.
		try
		{
			return Integer.toString((new Integer(Math.abs(Integer.parseInt(strA))))
					.intValue());
		}
		catch (NumberFormatException nfe)
		{
			try
			{
				return Double.toString((new Double(Math.abs((Double.parseDouble(strA))))
						.doubleValue()));
			}
			catch (NumberFormatException ex)
			{

				return strA;// not numeric, returned unchanged
			}
		}
	}

	public static String tafjnot(String strA)
	{
		// "0" and "0.0" give "1", any other number "0", and non-numeric text "0".
		try
		{
			return new Integer(Integer.parseInt(strA)).intValue() == 0 ? "1" : "0";
		}
		catch (NumberFormatException nfe)
		{
			try
			{
				return Double.valueOf(Double.parseDouble(strA)).doubleValue() == 0 ? "1"
						: "0";
			}
			catch (NumberFormatException ex)
			{
				return "0";
			}
		}
	}

	public static String tafjtrim(String strA, String strB, String strM)
	{
		// strM's first character picks the mode and strB's first character the character to trim,
		// a space by default; F, E and D work on spaces and tabs whatever strB holds. L and T
		// strip it at the start or end, B at both, R at both with inner runs cut to one, A removes
		// it everywhere: "  a   b  " with " " and "R" gives "a b". Empty strA gives "".
		char stype = '$';

		final int totLen = strA.length();

		if (totLen == 0)
		{
			return "";
		}

		char[] charStr = strA.toCharArray();

		int si = 0;
		char stdChar = ' ';

		int j = 0;
		int k = 0;

		if (strB != null && strB.length() > 0)
		{
			if (strB.equals(sFM))
			{
				stdChar = FM;
			}
			else if (strB.equals(sVM))
			{
				stdChar = VM;
			}
			else if (strB.equals(sSM))
			{
				stdChar = SM;
			}
			else
			{
				stdChar = strB.charAt(0);
			}

		}

		stype = strM.charAt(0);

		char M[] = null;

		switch (stype)
		{
		case 'L':
			// remove leading stdChar chars
			si = 0;
			while (si < totLen)
			{
				if (charStr[si] == stdChar)
				{
					++si;
				}
				else
				{
					break;
				}
			}

			if (si > 0)
			{
				M = new char[charStr.length - si];
				System.arraycopy(charStr, si, M, 0, M.length);
			}
			else
			{
				return strA;
			}

			break;
		case 'R':
			// remove leading and trailing stdChar chars and condense internal
			// runs to one
			for (si = 0; si < totLen; ++si)
			{
				if (charStr[si] == stdChar)
				{
					continue;
				}

				break;
			}

			for (k = totLen - 1; k >= 0; k--)
			{
				if (charStr[k] == stdChar)
				{
					continue;
				}

				break;
			}

			// a string of stdChar only leaves nothing
			if (k < si) { k = si - 1; }
			char[] str = new char[k - si + 1];
			M = new char[k - si + 1];
			System.arraycopy(charStr, si, str, 0, str.length);
			int strLen = str.length;
			int last = strLen - 1; // omit last

			for (k = 0; k < strLen; ++k)
			{
				if (str[k] == stdChar && k != last)
				{
					if (str[k + 1] == stdChar)
					{
						continue;
					}
				}

				M[j++] = str[k];
			}

			// M may end in unused code-0 characters where a run was shortened; trim() removes them
			// along with any other leading or trailing character at or below a space.
			return (new String(M)).trim();
		case 'F':
			// remove spaces and tabs left
			si = 0;

			while (si < totLen)
			{
				if (charStr[si] == ' '
						|| charStr[si] == '\t')
				{
					++si;
				}
				else
				{
					break;
				}
			}

			if (si > 0)
			{
				M = new char[charStr.length - si];
				System.arraycopy(charStr, si, M, 0, M.length);
			}
			else
			{
				return strA;
			}

			break;
		case 'E':
			// remove spaces and tabs right
			si = totLen - 1;

			while (si >= 0)
			{
				if (charStr[si] == ' '
						|| charStr[si] == '\t')
				{
					--si;
				}
				else
				{
					break;
				}
			}

			M = new char[si + 1];
			System.arraycopy(charStr, 0, M, 0, M.length);
			break;
		case 'B':
			// remove standard chars.on both left & right

			si = 0;

			while (si < totLen)
			{
				if (charStr[si] == stdChar)
				{
					++si;
				}
				else
				{
					break;
				}
			}
			k = totLen - 1;

			while (k >= si)
			{
				if (charStr[k] == stdChar)
				{
					--k;
				}
				else
				{
					break;
				}
			}

			M = new char[k - si + 1];
			System.arraycopy(charStr, si, M, 0, k - si + 1);
			break;
		case 'A':
			// remove all stdChar chars
			M = new char[totLen];

			for (si = 0; si < totLen; ++si)
			{
				if (charStr[si] != stdChar)
				{
					M[j++] = charStr[si];
				}
			}

			// As in mode R, trim() clears the unused code-0 tail of M left by the removed
			// characters.
			return (new String(M)).trim();
		case 'D':
			// remove duplicated spaces (including tabs)
			si = 0;

			while (si < totLen)
			{
				if (charStr[si] == ' ' || charStr[si] == '\t')
				{
					++si;
				}
				else
				{
					break;
				}
			}
			k = totLen - 1;

			while (k >= 0)
			{
				if (charStr[k] == ' ' || charStr[k] == '\t')
				{
					--k;
				}
				else
				{
					break;
				}
			}

			// a string of spaces and tabs only leaves nothing
			if (k < si) { k = si - 1; }
			char[] str1 = new char[k - si + 1];
			M = new char[k - si + 1];
			System.arraycopy(charStr, si, str1, 0, str1.length);
			int strLen1 = str1.length;
			int last1 = strLen1 - 1;

			for (k = 0; k < strLen1; ++k)
			{
				if (str1[k] == ' ' && k != last1 && str1[k + 1] == ' '
						|| str1[k] == '\t' && k != last1
						&& str1[k + 1] == '\t')
				{
					continue;
				}

				M[j++] = str1[k];
			}

			str1 = null;
			return (new String(M)).trim();

		case 'T':
			// trim stdChar chars. at end
			k = totLen - 1;

			while (k >= 0)
			{
				if (charStr[k] == stdChar)
				{
					--k;
				}
				else
				{
					break;
				}
			}

			M = new char[k + 1];
			System.arraycopy(charStr, 0, M, 0, k + 1);
			break;
		}

		return (new String(M));
	}

	public static String tafjnum(String strA)
	{
		// Returns "1" when the text looks like a number: digits, an optional leading sign followed
		// by more text, and at most one dot that is not the only character. null gives "0", ""
		// gives "1" and blanks only give "0". Trimming is skipped when the text holds a newline,
		// so "5\n" gives "0"; "-12.5" gives "1", while "1e5" and "." give "0".
		if (strA == null)
			return "0";
		if (strA.length() == 0)
			return "1";

		boolean fraction = false;

		if (!strA.contains("\n"))
			strA = strA.trim();

		if (strA.length() == 0)
			return "0";

		int len = strA.length();

		for (int i = 0; i < len; ++i)
		{
			if (Character.isDigit(strA.charAt(i)))
			{
				continue;
			}
			else if (i == 0 && (strA.charAt(i) == '-' || strA.charAt(i) == '+')
					&& len > 1)
			{
				// hyphen is important only if any others characters follow
				continue;
			}
			else if (strA.charAt(i) == '.' && fraction == false)
			{
				fraction = true;
				if (len > 1)
				{
					// fraction part important only if any others characters follow
					continue;
				}
			}

			return "0";
		}

		return "1";
	}
}
