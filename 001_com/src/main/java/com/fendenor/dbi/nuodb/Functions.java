/*
 * Exposes BasicFunctions routines as static procedures that a database engine can call with a
 * Connection first and a one-element output array last. Each method forwards its arguments to one
 * BasicFunctions method and stores the return value in r[0] instead of returning it. Methods that
 * take byte arrays first wrap the bytes as a LOB. A SerialBlob is used directly, while a Clob is
 * created from the supplied connection. The existsCol variants rethrow any exception as an
 * SQLException, so callers only see the one checked type.
 */
package com.fendenor.dbi.nuodb;

import com.fendenor.dbi.storedfunctions.BasicFunctions;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;

import javax.sql.rowset.serial.SerialBlob;

public class Functions {


    /**
     * Builds, but does not throw, a SQLSyntaxErrorException whose message carries the character
     * index i. The argument c is accepted but not included in the message, so a caller passing the
     * text being parsed will not see it in the error.
     */
    public static SQLException getFormatException(String c, int i) {
        return new SQLSyntaxErrorException(String.format("Parse error in StringUtils.javaDecode @ char: %d", i));
    }

    /**
     * Every wrapper below writes into r[0] and returns void, so the caller must pass an array with
     * at least one element or the assignment throws ArrayIndexOutOfBoundsException. The connection
     * is ignored here, as it is in most wrappers.
     */
    public static void getVersion(Connection conn, String[] r) throws SQLException {
        r[0] = BasicFunctions.getVersion();
    }
    /**
     * Arguments reach BasicFunctions unchanged, so null, empty or malformed strings get whatever
     * handling that class gives them; nothing is checked or converted at this layer.
     */
    public static void j24or(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.OR(p1, p2);
    }
    public static void j24and(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.AND(p1, p2);
    }
    public static void j24case(Connection conn, String p1, String p2, String p3, String[] r) throws SQLException {
        r[0] = BasicFunctions.CASE(p1, p2, p3);
    }
    public static void j24field(Connection conn, String p1, String p2, String p3, String p4, String[] r) throws SQLException {
        r[0] = BasicFunctions.FIELD(p1, p2, p3, p4);
    }
    public static void j24fget(Connection conn, String p1, String p2, String p3, String p4, String[] r) throws SQLException {
        r[0] = BasicFunctions.fGet(p1, p2, p3, p4);
    }
    public static void j24raise(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.RAISE(p1);
    }
    public static void j24fields(Connection conn, String p1, String p2, String p3, String p4, String[] r) throws SQLException {
        r[0] = BasicFunctions.FIELDS(p1, p2, p3, p4);
    }
    public static void j24iconv(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.ICONV(p1, p2);
    }
    /**
     * The bytes are wrapped in a SerialBlob, which is a standalone Blob implementation and needs
     * no connection. That is why conn goes unused here even though this is a LOB variant; pos and
     * end are passed through as given.
     */
    public static void extractValueJ(Connection conn, byte[] s, int pos, int end, String[] r) throws Exception {
        r[0] = BasicFunctions.extractValueJB(new SerialBlob(s), pos, end);
    }
    /**
     * Unlike extractValueJ, this variant asks the connection for a Clob. It therefore needs an
     * open connection, and the bytes are turned into characters before BasicFunctions sees them.
     */
    public static void extractValueJC(Connection conn, byte[] s, int pos, int end, String[] r) throws Exception {
    	Clob c = conn.createClob();
    	// new String(s) decodes the bytes with the platform default charset, so non-ASCII content
    	// depends on the JVM's encoding. Clob positions start at 1.
    	c.setString(1, new String(s));
        r[0] = BasicFunctions.extractValueJC(c, pos, end);
    }
    /**
     * The XML and JS variants take the document as a String, so no LOB is built and the connection
     * is not touched.
     */
    public static void extractValueXML(Connection conn, String doc, int pos, int end, String[] r) throws SQLException {
    	r[0] = BasicFunctions.extractValueXML(doc, pos, end);
    }
    public static void extractValueJS(Connection conn, String doc, int pos, int end, String[] r) throws SQLException {
    	r[0] = BasicFunctions.extractValueJS(doc, pos, end);
    }
    public static void j24get(Connection conn, String p1, String p2, String p3, String p4, String[] r) throws SQLException {
        r[0] = BasicFunctions.get(p1, p2, p3, p4);
    }

    public static void j24dcount(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.DCOUNT(p1, p2);
    }

    public static void j24count(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.COUNT(p1, p2);
    }

    public static void j24lower(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.LOWER(p1);
    }

    public static void j24matchfield(Connection conn, String p1, String p2, String p3, String[] r) throws SQLException {
        r[0] = BasicFunctions.MATCHFIELD(p1, p2, p3);
    }

    public static void j24oconv(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.OCONV(p1, p2);
    }

    public static void j24substrings(Connection conn, String p1, String p2, String p3, String[] r) throws SQLException {
        r[0] = BasicFunctions.SUBSTRINGS(p1, p2, p3);
    }

    /**
     * FM, VM and SM take no input beyond the unused connection; each simply returns the value its
     * BasicFunctions counterpart produces.
     */
    public static void FM(Connection conn, String[] r) throws SQLException {
        r[0] = BasicFunctions.FM();
    }

    public static void VM(Connection conn, String[] r) throws SQLException {
        r[0] = BasicFunctions.VM();
    }

    public static void SM(Connection conn, String[] r) throws SQLException {
        r[0] = BasicFunctions.SM();
    }

    public static void j24cats(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.CATS(p1, p2);
    }

    public static void j24sub(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_sub(p1, p2);
    }

    public static void j24length(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.LENGTH(p1);
    }

    public static void j24len(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.LEN(p1);
    }

    public static void j24cat(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_cat(p1, p2);
    }

    public static void j24equal(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_equal(p1, p2);
    }

    public static void j24add(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_add(p1, p2);
    }

    public static void j24fmt(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.FMT(p1, p2);
    }

    public static void j24convert(Connection conn, String p1, String p2, String p3, String[] r) throws SQLException {
        r[0] = BasicFunctions.CONVERT(p1, p2, p3);
    }

    public static void j24char(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.CHAR(p1);
    }

    public static void j24date(Connection conn, String[] r) throws SQLException {
        r[0] = BasicFunctions.DATE();
    }

    public static void j24sum(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.SUM(p1);
    }

    /**
     * This is the one operation here whose output array is int[] rather than String[], so the
     * procedure's output parameter must be declared with an integer type.
     */
    public static void j24matches(Connection conn, String p1, String p2, int[] r) throws SQLException {
        r[0] = BasicFunctions.MATCHES(p1, p2);
    }

    public static void j24upcase(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.UPCASE(p1);
    }

    public static void j24lowcase(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.LOWCASE(p1);
    }

    public static void j24splice(Connection conn, String p1, String p2, String p3, String[] r) throws SQLException {
        r[0] = BasicFunctions.SPLICE(p1, p2, p3);
    }

    /**
     * p3 is the only numeric input among these wrappers apart from the position, index and exists
     * variants; it is passed through without range checks.
     */
    public static void j24selectAndPopulate(Connection conn, String p1, String p2, int p3, String[] r) throws SQLException {
        r[0] = BasicFunctions.SelectAndPopulate(p1, p2, p3);
    }

    public static void j24rightjustify(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.TMS_RIGHTJUSTIFY(p1);
    }

    /**
     * Builds a connection-created Clob in the same way as extractValueJC. The text is decoded with
     * the platform default charset before being written at position 1. The field, value, table and
     * where arguments go to existsColClob untouched.
     */
    public static void j24existsColClob(Connection conn, byte[] s, int pos, int end, int fieldNo, int valNo, String ssTable, String ssWhere, int[] r) throws SQLException {
    	try {
        	Clob c = conn.createClob();
        	c.setString(1, new String(s));
            r[0] = BasicFunctions.existsColClob(c, pos, end, fieldNo, valNo, ssTable, ssWhere);
        } catch (Exception e) {
            // Any failure is wrapped with the original as its cause, including a runtime exception
            // from BasicFunctions or an SQLException from creating the Clob. The message and stack
            // of the underlying error are still reachable through getCause().
            throw new SQLException(e); 
    	}
    }

    /**
     * Blob counterpart of j24existsColClob. It uses SerialBlob, so no Clob is requested from conn
     * and no character decoding happens.
     */
    public static void j24existsColBlob(Connection conn, byte[] s, int pos, int end, int fieldNo, int valNo, String ssTable, String ssWhere, int[] r) throws SQLException {
    	try {
            r[0] = BasicFunctions.existsColBlob(new SerialBlob(s), pos, end, fieldNo, valNo, ssTable, ssWhere);
        } catch (Exception e) {
            throw new SQLException(e); 
    	}
    }

    /**
     * Plain-String counterpart of the two existsCol LOB variants. No LOB is built, but errors are
     * wrapped the same way.
     */
    public static void j24existsCol(Connection conn, String s, int pos, int end, int fieldNo, int valNo, String ssTable, String ssWhere, int[] r) throws SQLException {
    	try {
            r[0] = BasicFunctions.existsCol(s, pos, end, fieldNo, valNo, ssTable, ssWhere);
        } catch (Exception e) {
            throw new SQLException(e); 
    	}
    }

    /**
     * Comparison operators return their outcome as a String, not a boolean, so the caller receives
     * whatever textual truth value BasicFunctions produces.
     */
    public static void j24opgt(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_gt(p1, p2);
    }

    public static void j24opge(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_ge(p1, p2);
    }

    public static void j24oplt(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_lt(p1, p2);
    }

    public static void j24ople(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_le(p1, p2);
    }

    public static void j24opne(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_ne(p1, p2);
    }

    public static void j24mult(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_mult(p1, p2);
    }

    public static void j24div(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_div(p1, p2);
    }

    public static void j24str(Connection conn, String p1, String p2, String[] r) throws SQLException {
        r[0] = BasicFunctions.STR(p1, p2);
    }

    /**
     * occurrance is forwarded as an int without validation, so zero or negative values are left to
     * op_index.
     */
    public static void j24index(Connection conn, String field, String find, int occurrance, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_index(field, find, occurrance);
    }

    public static void j24opneg(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.op_neg(p1);
    }

    /**
     * abs, not, trim and num delegate to the tafj-prefixed methods rather than to ones named after
     * the operation.
     */
    public static void j24abs(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.tafjabs(p1);
    }

    public static void j24not(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.tafjnot(p1);
    }

    public static void j24trim(Connection conn, String p1, String p2, String p3, String[] r) throws SQLException {
        r[0] = BasicFunctions.tafjtrim(p1, p2, p3);
    }

    public static void j24num(Connection conn, String p1, String[] r) throws SQLException {
        r[0] = BasicFunctions.tafjnum(p1);
    }
}
