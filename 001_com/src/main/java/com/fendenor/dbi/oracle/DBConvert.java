/*
 * Converts database tables between three record layouts (two-column XMLTYPE, two-column CLOB,
 * three-column VARCHAR2/CLOB) through an interactive console dialogue. It prompts for JDBC
 * parameters until a connection works, then takes one table name or every RECID in TAFJ_VOC, and
 * the target layout. Each table whose layout differs is copied record by record into a scratch
 * table TEMP_CONVERT, the original is dropped, and the scratch table is renamed to the original
 * name. Its VOC descriptor is then rewritten, and its view is rebuilt by rewriting the
 * extractValue calls in the view text. Connection parameters live in static fields that
 * getConnection reads, so they must be set before it is called.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.logging.facade.Logger;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.common.constants.ConstantsTTY;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.common.util.Util;
import com.fendenor.tafj.dataaccess.IDataAccessConductor;
import com.fendenor.tafj.dataaccess.JDBCDataAccessConductor;
import com.fendenor.tafj.dataaccess.T24JDBCConnection;
import com.fendenor.tafj.dataaccess.TableType;
import com.fendenor.tafj.dataaccess.Voc;
import com.fendenor.tafj.dataaccess.VocParams;
import com.fendenor.tafj.dataaccess.jTable;
import com.fendenor.tafj.dataaccess.jTableDescriptor;
import com.fendenor.tafj.dataaccess.specific.JDBCSpecific;
import com.fendenor.tafj.dataaccess.specific.OracleSpecific;
import com.fendenor.tafj.util.UserInput;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.xdb.XMLType;

/**
 * DBConvert is a utility which converts T24 database tables between 2 column
 * and 3 column layouts.
 * 
 * Table types are: 2 Columns, with XML, 2 Columns with CLOB , 3 Columns.
 * 
 * Tips : use "ALL" instead of a file name
 */

public class DBConvert {

	static Logger logger;
	private static boolean bIsDeamon = false;
	/**
	 * Connection parameters read by getConnection; set by the prompts in main or by
	 * testConnection.
	 */
	private static String _url = null;
	private static String _userName = null;
	private static String _password = null;
	private static int _status = 0;

	public static final String SQL_SERVER_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	/**
	 * When true, main skips the copy, drop, rename and VOC steps for each table but still goes on
	 * to the view regeneration step.
	 */
	public static boolean FAKE = false;
	
	/**
	 * Marker printed after printJustified so that it ends the padded status line; a plain text
	 * marker on Windows, a terminal constant elsewhere.
	 */
	private final static String msgDone = ConstantsOS.isWindows ? "[DONE ]" : ConstantsTTY.TTY_DONE ;

	/**
	 * Runs the whole dialogue in order: connect, choose tables, confirm, then convert each table
	 * and rebuild its view. A failure on one table is printed and the loop moves on to the next,
	 * except a failed rename, which ends the run.
	 */
	public static void main(String[] args) {
		
		jSession session;
		session = new jSession();
		// The VOC is kept in a static field of DBImport, so the later getVocItem and
		// updateVocElement calls go through this same instance.
		DBImport.VOC = new Voc(session);

		TAFJSystem.init(args,"DBIMPORT");
		logger = TAFJSystem.getInstance().getDefaultLogger();		
		// A first argument of "-d" only changes the startup message in this method.
		bIsDeamon = (args.length > 0 && args[0].equals("-d"));
		if (bIsDeamon)
			System.out.println("Starting import as Deamon.");

		System.out.println("___________________DBConvert V1.0___________________");
		System.out.println("");
		System.out.println("   Welcome in the Database Correction program");
		System.out.println(" This tools will help you converting table layout of your T24 database. ");
		System.out.println("____________________________________________________");
		UserInput.prompt("Press <ENTER> to Continue ...", "");
		// The stored properties become the defaults offered by the prompts below.
		_url = TAFJSystem.getInstance().getProperty( "temn.tafj.jdbc.url");
		_userName = TAFJSystem.getInstance().getProperty( "temn.tafj.jdbc.username");
		_password = TAFJSystem.getInstance().getProperty( "temn.tafj.jdbc.password");
		
		
		// Ask for connection parameters
		System.out.println();
		T24JDBCConnection oConnection = null;
		
		// Loop to avoid exit when bad information is entered
		do {
			System.out.println("Please Specify how to connect to Oracle via JDBC :");
			System.out.println("--------------------------------------------------");
			// Each prompt defaults to the previous answer, so after a failed attempt only the
			// wrong value needs to be typed again; the loop ends only when getConnection returns a
			// non-null connection.
			_url = UserInput.prompt("   URL : ", _url);
			_userName = UserInput.prompt("   user : ", _userName);
			_password = UserInput.prompt("   password : ", _password);
			oConnection = DBConvert.getConnection();
			if ( oConnection == null ) {
				System.out.println("Failed.");
				System.out.println("Cannot connect to Oracle with specified parameters.");
			}
		} while ( oConnection == null );
		
		// Save settings
		TAFJSystem.getInstance().setProperty( "temn.tafj.jdbc.url", _url);
		TAFJSystem.getInstance().setProperty( "temn.tafj.jdbc.username", _userName);
		TAFJSystem.getInstance().setProperty( "temn.tafj.jdbc.password", _password);
		
		// ask for file name, type
		ArrayList<String> listFiles = new ArrayList<String>();

		String fileName = "";
		do {
			fileName = UserInput.prompt(" Please enter the BASIC file to process : ", "");
			if (fileName.length() == 0)
				System.out.println("A file name is mandatoy.");
		} while (fileName.length() == 0);

		// Default target; with ALL it is replaced by the menu below, and with a single table by
		// the per-table menu.
		TableType oDestType = TableType.THREE_COLUMN;
		// "all" in any case selects every RECID in TAFJ_VOC. If that query fails, the trace is
		// printed, the list stays empty and the layout menu is not shown.
		if ( fileName.equalsIgnoreCase("all") ) {
			try {
				Statement statement = oConnection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT RECID FROM TAFJ_VOC");
				while ( rs.next() )
					listFiles.add( rs.getString(1) );
				rs.close();
				statement.close();
				
				// Ask for destination layout
				System.out.println();
				System.out.println("Please Specify into what layout you want to convert ALL table :");
				System.out.println("   1 : Two column, XML");
				System.out.println("   2 : Two column, CLOB");
				System.out.println("   3 : Three Column VARCHAR / CLOB");
				String strDestArch = "" ;
				do {
					// Prompts until the answer is exactly 1, 2 or 3, or X in either case.
					strDestArch = UserInput.prompt("Destination format : 1, 2 or 3 (X to cancel) : ", null);
				} while (!strDestArch.equals("1") && !strDestArch.equals("2") && !strDestArch.equals("3") && !strDestArch.toUpperCase().equals("X"));
				if ( strDestArch.toUpperCase().equals("X") ) {
					System.out.println("Never mind ...");
					System.exit(0);
				}
				if ( strDestArch.equals("1") )
					oDestType = TableType.TWO_COLUMN_XML;
				if ( strDestArch.equals("2") )
					oDestType = TableType.TWO_COLUMN_CLOB;
				if ( strDestArch.equals("3") )
					oDestType = TableType.THREE_COLUMN;

				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else {
			listFiles.add( fileName );
		}
		System.out.println("Number of files to convert : "+listFiles.size() );
		System.out.println("Connected to Oracle  : '"+_url+"'");
		System.out.println("Oracle schema        : '"+_userName+"'");
		System.out.println();
		
		// Last chance
		if ( UserInput.prompt("OK to go ? Y/N ", "Yes").toLowerCase().charAt(0) != 'y' )
			System.exit(0);

		// Enable autocommit
		try {
			// With autocommit on, each INSERT and each DDL statement is committed on its own; a
			// failure here is only printed.
			oConnection.setAutoCommit(true);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		int iFile = 0, iNb = listFiles.size();
		for ( String strTable : listFiles ) {
			iFile++;
			
			System.out.println( iFile+" / "+iNb );
			
			// A new OracleSpecific is made for each table; it reads the record from the result set
			// and gives the VARCHAR length limit used below.
			JDBCSpecific oSpecif = new OracleSpecific(session);
			jTableDescriptor oTableDesc = null;
			try {
				// Tables with no VOC item are skipped with a message.
				oTableDesc = DBImport.VOC.getVocItem(oSpecif, strTable, oConnection);
			} catch (FileNotFoundException e) {
				System.out.println("No Voc Item found for "+strTable+". Ignoring.");
				continue;
			}
			// The table wrapper is built only so that oSpecif.read can decode records of this
			// descriptor.
			jTable oTable = new jTable(null, oTableDesc);
			// get table type
			System.out.println("File : "+strTable);

			// Two column, XML
			if ( oTableDesc.getType() == TableType.TWO_COLUMN_XML )
				System.out.println("Type : Two column, XML");
			else
				// Two column, CLOB
				if ( oTableDesc.getType() == TableType.TWO_COLUMN_CLOB )
					System.out.println("Type : Two column, CLOB");
				else
					// Three Column VARCHAR / CLOB
					if ( oTableDesc.getType() == TableType.THREE_COLUMN )
						System.out.println("Type : Three Column VARCHAR / CLOB");
			
			// compute select query
			TableType oType = oTableDesc.getType();
			String strTableName = oTableDesc.getTableName();
			// For three-column tables the record sits in either STRRECORD or XMLRECORD, so NVL
			// picks the non-null one and aliases it XMLRECORD, giving all three layouts the same
			// column names.
			String strSelect = null;
			if ( oType == TableType.TWO_COLUMN_XML )
				strSelect = "SELECT RECID, XMLRECORD FROM "+strTableName;
			else
				if ( oType == TableType.TWO_COLUMN_CLOB )
					strSelect = "SELECT RECID, XMLRECORD FROM "+strTableName;
				else
					if ( oType == TableType.THREE_COLUMN )
						strSelect = "SELECT RECID, NVL(XMLRECORD, STRRECORD) "+"\"XMLRECORD\" FROM "+strTableName;

			// ask for destination Type
			if ( listFiles.size() == 1 ) {
				System.out.println();
				System.out.println("Please Specify into what layout you want to convert this table :");
				if ( oType == TableType.TWO_COLUMN_XML ) {
					System.out.println("   1 : Two column, CLOB");
					System.out.println("   2 : Three Column VARCHAR / CLOB");
				}
				else
					if ( oType == TableType.TWO_COLUMN_CLOB ) {
						System.out.println("   1 : Two column, XML");
						System.out.println("   2 : Three Column VARCHAR / CLOB");
					}
					else
						if ( oType == TableType.THREE_COLUMN ) {
							System.out.println("   1 : Two column, XML");
							System.out.println("   2 : Two column, CLOB");
						}
				
				String strDestArch = "" ;
				do {
					strDestArch = UserInput.prompt("Destination format (1 or 2, X to cancel) : ", null);
				} while (!strDestArch.equals("1") && !strDestArch.equals("2") && !strDestArch.toUpperCase().equals("X"));

				if ( strDestArch.toUpperCase().equals("X") ) {
					System.out.println("Never mind ...");
					System.exit(0);
				}
					
				if ( oType == TableType.TWO_COLUMN_XML ) {
					if ( strDestArch.equals("1") )
						oDestType = TableType.TWO_COLUMN_CLOB;
					if ( strDestArch.equals("2") )
						oDestType = TableType.THREE_COLUMN;
				}
				else
					if ( oType == TableType.TWO_COLUMN_CLOB ) {
						if ( strDestArch.equals("1") )
							oDestType = TableType.TWO_COLUMN_XML;
						if ( strDestArch.equals("2") )
							oDestType = TableType.THREE_COLUMN;
					}
					else
						if ( oType == TableType.THREE_COLUMN ) {
							if ( strDestArch.equals("1") )
								oDestType = TableType.TWO_COLUMN_XML;
							if ( strDestArch.equals("2") )
								oDestType = TableType.TWO_COLUMN_CLOB;
						}
			}
			
			// Check if we really have a modification to process
			if ( oType == oDestType )
				continue;
			
			if ( !FAKE ) {

				//
				// Create temporary table
				//
				String strSQL2 = null;
				Statement oStmt2 = null;
				try {
					// Removes a TEMP_CONVERT left from an earlier table or run; a failure here is
					// ignored.
					strSQL2 = "DROP TABLE TEMP_CONVERT";
					oStmt2 = oConnection.createStatement();
					oStmt2.execute(strSQL2);
				} catch (Exception e) {
					// the temp table may not exist yet
				} finally {
					try {
						oStmt2.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				printJustified("Creating temp table 'TEMP_CONVERT'");
				// All three target layouts share RECID VARCHAR2(255) as primary key and differ
				// only in the record columns.
				if ( oDestType == TableType.TWO_COLUMN_CLOB )
					strSQL2 = "CREATE TABLE TEMP_CONVERT (RECID VARCHAR2(255) NOT NULL, XMLRECORD CLOB, PRIMARY KEY (RECID))";
				else
					if ( oDestType == TableType.TWO_COLUMN_XML )
						strSQL2 = "CREATE TABLE TEMP_CONVERT (RECID VARCHAR2(255) NOT NULL, XMLRECORD XMLTYPE,  PRIMARY KEY (RECID))";
					else
						if ( oDestType == TableType.THREE_COLUMN )
							strSQL2 = "CREATE TABLE TEMP_CONVERT (RECID VARCHAR2(255) NOT NULL, STRRECORD VARCHAR2(4000 CHAR), XMLRECORD CLOB, PRIMARY KEY (RECID))";
				
				try {
					oStmt2 = oConnection.createStatement();
					oStmt2.execute(strSQL2);
					oStmt2.close();
					System.out.println( msgDone );
		
					printJustified("Copy records from "+strTableName+" to TEMP_CONVERT ..." );
					Statement oStmt = null;
					oStmt = oConnection.createStatement();
					ResultSet oRSet = oStmt.executeQuery( strSQL2 = strSelect );
					int iRecord = 0 ;
					
					// Buffer used to measure the UTF-8 byte length of long records
					ByteBuffer buff = ByteBuffer.allocateDirect( 4004 );
					Charset cs = Charset.forName("UTF-8");
					CharsetEncoder encoder = cs.newEncoder();
					while (oRSet.next()) {
						String strRecid = oRSet.getString("RECID");
						
						Object tempObj = null;
						PreparedStatement pstmt = null;

						try {
							
							// Gets the record characters from the current row. XML records are
							// then turned into their external form so that every target receives
							// the same text.
							char[] charA = oSpecif.read(oRSet, oTable);

							if ( oType == TableType.TWO_COLUMN_XML )
								charA = Util.XMLRecordToCharA(charA).getExternal();

							// process
							iRecord++;
							
							// For the three-column target the record goes into STRRECORD when it
							// fits the VARCHAR limit, else into XMLRECORD as a CLOB, and the other
							// column is NULL.
							if ( oDestType == TableType.THREE_COLUMN ) {

								int iRecLen = charA.length;
								// Records of at most a quarter of the limit in chars are taken at
								// their char count. Longer ones are measured in UTF-8 bytes. If
								// the limit were 4000, 1500 chars of two bytes each would measure
								// 3000 and go to STRRECORD. 2100 such chars would stop at 4004 and
								// go to the CLOB column.
								if ( iRecLen > oSpecif.getVarCharMaxLength() / 4 ) {
									CharBuffer charBuffer = CharBuffer.wrap(charA);
									encoder.encode(charBuffer, buff, false);
									iRecLen = buff.position();
									// Resets the position to zero so the next record is measured
									// from the start of the buffer.
									buff.rewind();
								}
								
								try {
									if ( iRecLen < oSpecif.getVarCharMaxLength() ) {
										tempObj = new String(charA);
										strSQL2 = "INSERT INTO TEMP_CONVERT (STRRECORD, XMLRECORD, RECID) VALUES (?, NULL, ?)";
									} else {
										tempObj = createClob(oConnection,charA);
										strSQL2 = "INSERT INTO TEMP_CONVERT (STRRECORD, XMLRECORD, RECID) VALUES (NULL, ?, ?)";
									}
								} catch (IOException e) {
									throw new SQLException("Failed to create Clob:" + strRecid);
								}
							}							
							else
								if ( oDestType == TableType.TWO_COLUMN_CLOB ) {
									tempObj = createClob(oConnection,charA);
									strSQL2 = "INSERT INTO TEMP_CONVERT(XMLRECORD,RECID) VALUES (?,?)";
								}
								else {
									tempObj = createXml(session, oConnection,strRecid,charA);
									strSQL2 = "INSERT INTO TEMP_CONVERT (XMLRECORD,RECID) VALUES (?,?)";
								}

							// Every INSERT built above puts the record value as parameter 1 and
							// RECID as parameter 2.
							pstmt = oConnection.prepareStatement( strSQL2 );
							pstmt.setString(2, strRecid);
							pstmt.setObject(1, tempObj);
							pstmt.executeUpdate();
							pstmt.close();
							// the temporary CLOB is freed once written
							if ( tempObj instanceof CLOB ) {
								((CLOB) tempObj).close();
								((CLOB) tempObj).free();
							}
							
						} catch (Exception e) {
							// a record that is not copied stops the conversion of this table, which is then
							// neither dropped nor renamed
							throw e;
						}

					}
					// Reached only when every record was copied, since a failed record leaves
					// through the outer catch.
					oStmt.close();
					oRSet.close();
					System.out.println(msgDone);
					
					System.out.println(iRecord+" Records Backed-up successfuly.");

					//
					// Delete old version
					//
					printJustified("Removing "+strTableName);
					try {
						strSQL2 = "DROP TABLE "+strTableName;
						oStmt = oConnection.createStatement();
						oStmt.execute(strSQL2);
						oStmt.close();
					} catch (Exception e) {
						// the table stays as it was, and so do its VOC item and its view
						throw e;
					}
					System.out.println(msgDone);
					
					//
					// Rename Temp to new version
					//
					printJustified("Renaming back-up table to "+strTableName);
					// After the drop, this rename is the only way the records get back under the
					// table name.
					try {
						strSQL2 = "ALTER TABLE TEMP_CONVERT RENAME TO "+strTableName;
						oStmt = oConnection.createStatement();
						oStmt.execute(strSQL2);
						oStmt.close();
					} catch (Exception e) {
						// the records are only in TEMP_CONVERT now, which the next table would drop
						e.printStackTrace();
						System.out.println("The records of " + strTableName + " are kept in TEMP_CONVERT.");
						// Exit status 1 ends the run for all remaining tables.
						System.exit(1);
					}
					System.out.println(msgDone);
					
					//
					// Done, update Voc
					//
					printJustified("Updating Voc Item");
					// The descriptor's type is set to the target layout and written back through
					// the shared VOC. A failure is only printed, and the run goes on to the view
					// step.
					try {
						oTableDesc.setType( oDestType );
						VocParams vocParams = new VocParams( null,null ) ;
						DBImport.VOC.updateVocElement(oSpecif, oTableDesc, oConnection, false, vocParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println( msgDone );
		
					
				} catch (Exception e2) {
					// Any failure in creating, copying or dropping ends here; the trace is printed
					// and the loop moves to the next table.
					e2.printStackTrace();
					// the table was not converted, so its view is left as it is
					continue;
				}
			}
			
			// Regenerate Views
			PreparedStatement statement = null;
			String strOldView = null, strNewView = null;
			try {
				strSelect = "SELECT text FROM all_views WHERE view_name = ?";
				statement = oConnection.prepareStatement(strSelect);
				statement.setString(1, session.prefixNameView+strTableName );
				ResultSet rs = statement.executeQuery();
				if (rs.next()) {
					strOldView = rs.getString(1);

					strNewView = convertView(oType,oDestType,strOldView);
					strNewView = "create or replace view " + session.prefixNameView+strTableName + " as \n"+ strNewView;
					
					Statement oViewStmt = oConnection.createStatement();
					oViewStmt.execute(strNewView);
					oViewStmt.close();
				}
				rs.close();
				statement.close();

			} catch (Exception e) {
				// Prints the old and new view text so the view can be rebuilt by hand.
				e.printStackTrace();
				System.out.println("OLD : ");
				System.out.println(strOldView);
				System.out.println();
				System.out.println();
				System.out.println("NEW : ");
				System.out.println(strNewView);
			}
		}
		
		System.out.println("__________________________________________");
		System.out.println("FINISHED !");
		
	}

	/**
	 * Returns true only when the path exists and is readable; the non-short-circuit & evaluates
	 * both checks.
	 */
	public static boolean testVocFile(String fileName) {

		File file = new File(fileName);
		return file.exists() & file.canRead();
	}

	/**
	 * Stores the given parameters in the static fields and reports only whether getConnection
	 * returned a connection. The parameters stay set for later getConnection calls.
	 */
	public static boolean testConnection(String theUrl, String login, String password) {

		_url = theUrl;
		_userName = login;
		_password = password;

		T24JDBCConnection oConnection = null;
		oConnection = DBConvert.getConnection();
		boolean bFirstTestDone = (oConnection != null);

		return bFirstTestDone;
	}

	public static int getStatus() {

		return (_status);
	}

	/**
	 * Builds a conductor from the driver property, defaulting to the Oracle driver class, and the
	 * stored URL, user and password. main treats a null result as a failed connection.
	 */
	protected static T24JDBCConnection getConnection() {

		String _driver = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.driver", "oracle.jdbc.driver.OracleDriver");
		IDataAccessConductor oConductor = new JDBCDataAccessConductor(_driver, _url, false, _userName, _password, null);
		return oConductor.getConnection();
	}
	
	/**
	 * Creates a temporary CLOB on the connection returned by the metadata, opens it, and writes
	 * all chars through a character stream. The duration and open mode are given as literals. main
	 * closes and frees the CLOB after its INSERT.
	 */
	private static Clob createClob(Connection oConnection, char[] chars) throws SQLException, IOException {

		Clob dbClob = null;
		dbClob = CLOB.createTemporary(oConnection.getMetaData().getConnection(), true, 10);
		((oracle.sql.CLOB) dbClob).open(1);

		Writer oWr = dbClob.setCharacterStream(0);

		oWr.write(chars);
		oWr.flush();
		oWr.close();

		return dbClob;
	}

	/**
	 * Builds an XMLType from the XML form that the session's jvHelper produces for the record
	 * chars and record id.
	 */
	private static Object createXml(jSession oSession, Connection oConnection, String strRecid, char[] chars) throws SQLException {

		return XMLType.createXML((oConnection.getMetaData()).getConnection(), oSession.jvHelper.getXMLRecord(jVarFactory.get(chars), strRecid));

	}

	private static char[] readBlob(ResultSet rs, String columnName) throws SQLException, IOException {
		
		BLOB blob = ((OracleResultSet) rs).getBLOB(columnName);
		byte[] bytes = null;
		if (blob == null)
			return new char[0];

		final int blobSize = (int) blob.length();
		int bytesRead = blobSize;
		bytes = new byte[blobSize];
		int readstart = 0;
		InputStream stream = null;
		try {
			stream = blob.getBinaryStream();
			while (bytesRead > 0) {
		        int iReadLength = stream.read(bytes, readstart, bytesRead);
		        bytesRead -= iReadLength;
		        readstart += iReadLength;
			}
        } catch( Exception e ){
			throw e;
        } finally {
	        if ( null != stream )
	            stream.close();
        }

		return Util.toCharArrayPick(bytes);
	}

	/**
	 * Prints the message padded or cut to exactly 70 chars, with no newline, so that the next
	 * print lands on the same line. "Removing ABC" (12 chars) gets 58 spaces, and an 80-char
	 * message keeps its first 69 chars followed by '|'.
	 */
	private static void printJustified( String msgStart ) {
		
		String msgText = "";
		if ( msgStart.length() > 70 )
			msgText = msgStart.substring(0, 69) + '|';
		else {
			char[] charA = new char[70 - msgStart.length()];
			Arrays.fill(charA, ' ');
			msgText = msgStart + new String(charA);
		}
		
		System.out.print(msgText);
	}

	/**
	 * Rewrites the view text only when the change crosses between the three-column layout and a
	 * two-column one. It returns null when source and target are both two-column.
	 */
	private static String convertView(TableType oType, TableType oDestType, String strOldQuery) {

		if ( oDestType == TableType.THREE_COLUMN && oType != TableType.THREE_COLUMN )
			return convertViewTo3Columns(strOldQuery);
		
		if ( oDestType != TableType.THREE_COLUMN && oType == TableType.THREE_COLUMN )
			return convertViewTo2Columns(strOldQuery);
		
		return null;
		
	}

	/**
	 * Rebuilds a two-column view for the three-column layout. Text before SELECT is kept, and the
	 * select list up to 11 chars past the start of THE_RECORD is replaced by the NVL record
	 * column. Each extractValue call is replaced by an NVL of extractValueJS on STRRECORD and
	 * extractValueJC on XMLRECORD. Parts not found default to alias null and 0 for field and mv.
	 */
	private static String convertViewTo3Columns(String strView) {
		
		int iFind, iLastFound = -1, iFirst=0, iEnd, iMarker1, iMarker2, iFld, iMv, iTag1, iTagEnd1;
		String strReturn;
		StringBuilder oStrB = new StringBuilder();
		
		// Replace SELECT ... RECORD
		iFind = strView.indexOf( "SELECT");
		iLastFound = strView.indexOf( "THE_RECORD");
		if ( iFind >= 0 && iLastFound > 0 ) {
			oStrB.append( strView.substring(0,iFind) );
			oStrB.append( "SELECT a.RECID, NVL(a.STRRECORD, a.XMLRECORD) \"THE_RECORD\"" );
			iFirst = iLastFound+11;
		}
		iFind = strView.indexOf( "extractValue" );
		while( iFind > 0 ) {
			
			oStrB.append( strView.substring(iFirst,iFind) );
			iFirst = iFind;
			// getClosingStatement gives the index of the call's matching ')', so iFirst points
			// just past the call; all later searches are bounded by iFirst to stay inside this
			// call.
			iFirst = getClosingStatement(strView, iFirst)+1;
			
			iFld = 0;
			iMv = 0;
			
			// Find table alias
			iEnd = iTag1 = iTagEnd1 = -1;
			String strTableName = null;
			iMarker2 = iFind;
			// The alias is the text between the call's first '(' and the next '.'.
			iMarker1 = strView.indexOf('(', iMarker2);
			if ( iMarker1 > iFirst )
				iMarker1 = -1;
			if ( iMarker1 > 0 ) {
				iMarker2 = strView.indexOf( '.', iMarker1);
				if ( iMarker2 > iFirst )
					iMarker2 = -1;
				if ( iMarker2 > 0 ) {
					strTableName = strView.substring(iMarker1+1, iMarker2);
				}
			}
			
			// Find field no
			iTag1 = strView.indexOf("/row/c", iMarker1);
			if ( iTag1 > iFirst )
				iTag1 = -1;
			if ( iTag1 > 0 ) {
				iTagEnd1 = strView.indexOf("[", iTag1);
				if ( iTagEnd1 > iFirst )
					iTagEnd1 = -1;
				if ( iTagEnd1 > 0 )
					iFld = Integer.parseInt(strView.substring(iTag1+6,iTagEnd1));
				
				// Find mv No
				iMarker1 = strView.indexOf("@m=",iTagEnd1);
				if ( iMarker1 > iFirst )
					iMarker1 = -1;
				if ( iMarker1 > 0 ) {
					iMarker2 = strView.indexOf('"', iMarker1+4);
					if ( iMarker2 > iFirst )
						iMarker2 = -1;
					if ( iMarker2 > 0 ) {
						String strStuff = strView.substring(iMarker1+4,iMarker2);
						iMv = Integer.parseInt(strStuff);
					}
				}
			}
			
			oStrB.append("NVL(extractValueJS("+strTableName+".STRRECORD, "+iFld+", "+iMv+"), extractValueJC("+strTableName+".XMLRECORD, "+iFld+", "+iMv+"))");
			
			// Skips the 12 chars of "extractValue" so the search moves on to the next call.
			iFind = strView.indexOf( "extractValue", iFind+12 );
		}
		
		// Copy last bit
		oStrB.append( strView.substring(iFirst) );
		strReturn = oStrB.toString();
		
		return strReturn;
	}

	/**
	 * Reverses convertViewTo3Columns: the select list is reset to a.XMLRECORD, and each NVL call
	 * after THE_RECORD becomes an XPath extractValue on XMLRECORD. NVL is searched from iFirst so
	 * the NVL in the old select list is not matched.
	 */
	private static String convertViewTo2Columns(String strView) {
		
		int iFind, iLastFound = -1, iFirst=0, iEnd, iMarker1, iMarker2, iFld, iMv, iTag1, iTagEnd1;
		String strReturn;
		StringBuilder oStrB = new StringBuilder();
		
		// Replace SELECT ... RECORD
		iFind = strView.indexOf( "SELECT");
		iLastFound = strView.indexOf( "THE_RECORD");
		if ( iFind >= 0 && iLastFound > 0 ) {
			oStrB.append( strView.substring(0,iFind) );
			oStrB.append( "SELECT a.RECID, a.XMLRECORD \"THE_RECORD\"" );
			iFirst = iLastFound+11;
		}
		iFind = strView.indexOf( "NVL", iFirst );
		while( iFind > 0 ) {
			
			oStrB.append( strView.substring(iFirst,iFind) );
			iFirst = iFind;
			iFirst = getClosingStatement(strView, iFirst)+1;
			
			// Find table alias
			iEnd = iTag1 = iTagEnd1 = -1;
			String strTableName = null;
			iFld = 0;
			iMv = 0;
			// The alias lies between the '(' after extractValueJS and the next '.'.
			iMarker2 = strView.indexOf("extractValueJS",iFind);
			if ( iMarker2 > iFirst )
				iMarker2 = -1;
			if ( iMarker2 > 0 ) {
				iMarker2 = strView.indexOf('(', iMarker2);
				iMarker1 = strView.indexOf('.', iMarker2);
				if ( iMarker1 > iFirst )
					iMarker1 = -1;
				if ( iMarker1 > 0 ) {
					strTableName = strView.substring(iMarker2+1, iMarker1);
				}
			}
			
			// Find field no
			iMarker2 = strView.indexOf(',', iMarker2);
			if ( iMarker2 > iFirst )
				iMarker2 = -1;
			if ( iMarker2 > 0 ) {
				iMarker1 = strView.indexOf(',',iMarker2+1);
				if ( iMarker1 > iFirst )
					iMarker1 = -1;
				if ( iMarker1 > 0 ) {
					String strStuff = strView.substring(iMarker2+1, iMarker1).trim();
					iFld = Integer.parseInt(strStuff);
				}
				
				// Find mv No
				if ( iMarker1 > 0 ) {
					iMarker2 = strView.indexOf(')',iMarker1);
					if ( iMarker2 > iFirst )
						iMarker2 = -1;
					if ( iMarker2 > 0 ) {
						String strStuff = strView.substring(iMarker1+1,iMarker2).trim();
						iMv = Integer.parseInt(strStuff);
					}
				}
			}
			
			oStrB.append("extractValue("+strTableName+".XMLRECORD,'/row/c"+iFld);
			// An mv of 0 selects the first value with position()=1, so the example above becomes
			// extractValue(a.XMLRECORD,'/row/c3[@m="2"]').
			if ( iMv > 0 )
				oStrB.append("[@m=\"").append(iMv).append("\"]')");
			else
				oStrB.append("[position()=1]')");
			
			iFind = strView.indexOf( "NVL", iFind+3 );
		}
		
		// Copy last bit
		oStrB.append( strView.substring(iFirst) );
		strReturn = oStrB.toString();
		
		return strReturn;
	}

	
	/**
	 * Returns the index of the ')' that closes the first '(' after iStart. The depth starts at -1
	 * for no '(' seen yet, and the first '(' makes it 1. Each further '(' adds one and each ')'
	 * subtracts one. For "f(a(b))" from 0 the depth goes 1, 2, 1, 0, and the result is 6.
	 */
	static private int getClosingStatement(String strEvent, int iStart) {
		
		int iEnd, iFlag, iMax = strEvent.length();
		iFlag = -1;
		iEnd = iStart;
		while( iEnd < iMax && iFlag != 0 ) {
			iEnd++;
			if ( strEvent.charAt(iEnd) == '(' ) {
				if ( iFlag == -1 )
					iFlag = 0;
				iFlag++;
			}
			else
				if ( strEvent.charAt(iEnd) == ')' )
					iFlag--;
		}
		
		return( iEnd );
	}

}
