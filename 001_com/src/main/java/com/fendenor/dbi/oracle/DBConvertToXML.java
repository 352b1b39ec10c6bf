/*
 * Converts Oracle tables that store records as BLOBs into tables with an XMLTYPE column, from an
 * interactive console run. main seeds the JDBC settings from TAFJ properties and prompts until
 * getConnection returns a connection. It then takes file names either from a list file named by
 * the first argument or from one typed name. For each name it finds the table through TAFJ_VOC,
 * copies its rows into TEMP_CONVERT, recreates the table with XMLTYPE, and converts each row back
 * through getXMLRecord. Last, it marks TAFJ_VOC and strips the NOXMLSCHEMA suffix from the VOC
 * record. The static connection fields are shared by main, testConnection and getConnection, and
 * prompt shares one reader.
 */
package com.fendenor.dbi.oracle;

import com.fendenor.logging.facade.Logger;
import com.fendenor.tafj.common.TAFJSystem;
import com.fendenor.tafj.common.constants.ConstantsOS;
import com.fendenor.tafj.common.constants.ConstantsTTY;
import com.fendenor.tafj.common.dynArray.CharArray;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.common.jVarFactory;
import com.fendenor.tafj.common.util.Util;
import com.fendenor.tafj.dataaccess.JDBCDataAccessConductor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;
import oracle.xdb.XMLType;

public class DBConvertToXML
{
	 
	
	/**
	 * Assigned in main right after TAFJSystem.init and used only on error paths, so it is null
	 * until main has started.
	 */
	static Logger logger;
    /**
     * Set when the first argument is "-d"; prompt then returns every default without reading
     * input.
     */
    private static boolean bIsDeamon = false;

    /**
     * Current JDBC settings read by getConnection; main and testConnection overwrite them before
     * connecting.
     */
    private static String _url = null;
    private static String _userName = null;
    private static String _password = null;
    private static boolean _modeZos = false;

    /**
     * Starts at 0 and is only read by getStatus in this class.
     */
    private static int _status = 0;


    public static void main(String[] arg )
    {
        jSession session = new jSession();
        // Must run before getInstance is used for the logger and the JDBC properties below.
        com.fendenor.tafj.common.TAFJSystem.init(arg,"DBIMPORT");
        logger = TAFJSystem.getInstance().getDefaultLogger();
        bIsDeamon = (arg.length > 0) && (arg[0].equals("-d"));
        if (bIsDeamon) {
            System.out.println("Starting import as Deamon.");
        }
        System.out.println("___________________DBConvertToXML V3.0___________________");
        System.out.println("");
        System.out.println("   Welcome in the Database Correction program");
        System.out.println(" This tools will change a Blob table to XML, so we can query on it. ");
        System.out.println("____________________________________________________");
        prompt(	"Press <ENTER> to Continue ..." ,"" );

 		// Oracle XMLTYPE
        DBDatabases odb = DBDatabases.ORACLE;

        // The property values only prefill the prompts; the answers typed replace them.
        _url = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.url");
        _userName = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.username");
        _password = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.password");
        _modeZos = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.db2.zos.mode",false);


        System.out.println();
        Connection oCon = null;
        do
        {
            System.out.println("Please Specify how to connect to " + odb + " via JDBC :" );
            System.out.println("--------------------------------------------------");
            _url = prompt( "   URL : " , _url );
            _userName = prompt( "   user : " , _userName );
            _password = prompt( "   password : " , _password );
            // A null result counts as a failed attempt, and the loop asks for all three values
            // again.
            oCon = getConnection();
            if ( oCon==null)
            {
                System.out.println("Failed.");
                System.out.println("Cannot connect to " + odb +" with specified parameters.");
            }
        } while (oCon==null); // Until we have a connection.
        // Stores the accepted settings back so later TAFJ code reading these properties connects
        // the same way.
        TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.url", _url);
        TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.username", _userName);
        TAFJSystem.getInstance().setProperty("temn.tafj.jdbc.password", _password);

        String currentRecord = null;
        // Defaults to the raw arguments; if reading the list file fails, these stay as the names
        // to process.
        String[] vocFileNames = arg;



        if (arg.length > 0)
        {
            // Open the file
            try
            {
                List<String> vocName = new ArrayList<String>();
                try (BufferedReader fstream = new BufferedReader(new FileReader(new File(arg[0]))))
                {
                    String strLine;

                    while ((strLine = fstream.readLine()) != null)
                    {
                        vocName.add(strLine);
                    }
                    // When the file has more lines than arguments, a new array is allocated.
                    // Otherwise the lines overwrite arg from index 0 and the slot right after them
                    // is set to null, which the loop skips.
                    vocFileNames= vocName.toArray(vocFileNames);
                }

            }
            catch (Exception e)
            {
                logger.error("Error in DBConvertToXML",e);
            }
            for (String s:vocFileNames) System.out.println(s);
        }
        else
        {
		      vocFileNames = new String[1];
		      // Repeats until a non-empty name is typed; an empty answer is turned back into null.
		      while (vocFileNames[ 0 ] == null ) // Ask the first VOC
		      {
		          vocFileNames[ 0 ] = prompt( " Please enter the BASIC file to process : " , "" );
		          if ( vocFileNames[ 0 ].length() == 0)
		          {
		              System.out.println("A file name is mandatoy.");
		              vocFileNames[ 0 ] = null;
		          }
		      }

        }
        	

        System.out.println("Connected to " + odb + "  : '" + _url + "'");
        System.out.println("Oracle schema        : '" + _userName + "'");
        System.out.println();
        // With the default "Yes", pressing Enter continues; only an answer starting with y or Y
        // goes on, and anything else exits with status 0.
        String strTmp = prompt("OK to go ? Y/N " , "Yes"  ).toLowerCase();
        if ( strTmp.charAt(0) != 'y' )
        {
            System.exit(0);
        }

        try
        {
            // Each statement commits as it runs, so there is no rollback spanning the copy, drop
            // and recreate steps.
            oCon.setAutoCommit(true);
        } catch (SQLException e2)
        {
            e2.printStackTrace();
        }

        for (String vocFileName : vocFileNames)
        {
            currentRecord  = vocFileName;
            // Null slots can come from the toArray call above and are skipped.
            if (currentRecord==null) continue;
            // ------------------------------------------------------------- The Real work is here...

            PreparedStatement pstmt = null;
            PreparedStatement pstmt2 = null;
            Statement s = null;

            ResultSet rs;
		
	        printJustified("Looking for table name ....");
            try
            {
                String fileName = null;
                // Reads the VOC definition of the name to learn whether it is a table and what its
                // table is called.
                String sql = "SELECT XMLRECORD FROM TAFJ_VOC WHERE RECID = ?";
                pstmt = oCon.prepareStatement(sql);
                pstmt.setString(1, currentRecord);
                ResultSet vocRecords = pstmt.executeQuery();
	            if (vocRecords.next())
		        {
	                BLOB vocBlob;
	                int bytesRead = 0;
	                InputStream is = null;
		
	                try
	                {
	                    vocBlob = ((OracleResultSet) vocRecords).getBLOB("XMLRECORD");
	                    if (vocBlob != null)
	                    {
	                        // Get the length
	                        long blobLength = vocBlob.length();
	
	                        // Assumes the BLOB fits in an int-sized array; the loop below keeps
	                        // reading until all blobLength bytes are in.
	                        int bytesToRead = (int) blobLength;
	                        byte bytes[] = new byte[(int) blobLength];
	
	                        is = vocBlob.getBinaryStream();
	
	                        int offset = 0;
	                        while (bytesToRead > 0)
	                        {
	                            bytesRead = is.read(bytes, offset, bytesToRead);
	                            bytesToRead -= bytesRead;
	                            offset += bytesRead;
	                        }
		
	                        jVar vocRecord = jVarFactory.get(new CharArray(bytes));
	                        System.out.println();
	                        System.out.println("VOC : " +vocRecord.toExternalString());
                            // Field 1 must be "TABLE" and field 4 holds the table name plus its
                            // storage suffix. For example, "MYTABLE BLOB NOXMLSCHEMA" is cut at
                            // its first space to "MYTABLE".
                            if (session.jvHelper.get(vocRecord, 1,false).toString().equals("TABLE"))
                            {
                                fileName = session.jvHelper.get( vocRecord , 4 ,false).toString();  
                                if (fileName.endsWith("NOXMLSCHEMA") || fileName.endsWith("BLOB NOXMLSCHEMA") ) {
                                    int pos = fileName.indexOf(' ');
                                    if (pos>0) {
                                        fileName = fileName.substring(0, pos);
                                    }
                                } else {
                                    // A table whose definition lacks the NOXMLSCHEMA suffix is
                                    // treated as already converted and left untouched.
                                    fileName = null;
                                    System.out.println("Table already as XML. Ignoring.");                               
                                }
                            }
                            else
                            {
                                System.out.println("According to VOC, seems to not be a TABLE.");
                            }
		                } 
		            }
	                catch (IOException e)
		            {
	                    System.out.println(msgError);
	                    logger.error("IOException in DBConvertToXML",e);
	                }
	                finally
	                {
	                    // Closes the lookup resources here, so the later steps reassign pstmt and
	                    // vocRecords to new objects.
	                    if (is != null) is.close();
                        pstmt.close();
	                    vocRecords.close();
		            }
	            }
	            else
	            {
		            System.out.println( msgError);
		            System.out.println( "Cannot find voc item for " + currentRecord );
	            }
		      
	            // A null name means the lookup did not yield a convertible table, and no table is
	            // touched for this entry.
	            if (fileName==null)
	            {
		            System.out.println( msgError);
	            }
		        else
		        {
			        System.out.println( msgDone);
			        System.out.println("Table : " + fileName );

			        try
				    {
				        // Clears any TEMP_CONVERT left by an earlier run. Any failure, such as the
				        // table not existing, is ignored.
				        String sqlDrop = "DROP TABLE TEMP_CONVERT";
				        s = oCon.createStatement();
				        s.execute(sqlDrop);
				        s.close();
				    }
				    catch (Exception e){/*Ignore */}
		
	          	    printJustified("Creating temp table 'TEMP_CONVERT'");
	                // Same two-column shape as the source table with RECID as primary key, so
	                // every row can be copied as is.
	                String sqlCreate = "CREATE TABLE TEMP_CONVERT (RECID VARCHAR2(255) NOT NULL, XMLRECORD BLOB,  PRIMARY KEY (RECID))";
	                       
	                s = oCon.createStatement();
	                s.execute(sqlCreate);          	
	                s.close();

	                System.out.println( msgDone);
				    printJustified("Copy records from " + fileName + " to TEMP_CONVERT ...");
		            String sqlUpdate = "INSERT INTO TEMP_CONVERT (XMLRECORD,RECID) VALUES (?,?)";
		            pstmt2 = oCon.prepareStatement(sqlUpdate);
		                
	                // The table name from the VOC record is concatenated directly into the SQL
	                // text.
	                sql = "SELECT RECID, XMLRECORD FROM " + fileName;
	
	                s = oCon.createStatement();
	                ResultSet rs1 = s.executeQuery(sql);
	
	                int nbRes = 0;
	                String recordKey;
	                // A row that fails to copy stops the conversion of this file, whose table is
	                // then left as it is.
	                while (rs1.next() )
	                {
	                    recordKey = rs1.getString("RECID");
	                    try
	                    {
		                    pstmt2.setBlob(1, rs1.getBlob("XMLRECORD"));
		                    pstmt2.setString(2, recordKey);
		                
		                    pstmt2.execute();
		                    nbRes ++;
	                    }
	                    catch (SQLException e)
	                    {
	                        // Rethrown to the outer catch, which prints it and moves on to the
	                        // next name.
	                        throw e;
	                    }
	                }
	                pstmt2.close();
	                s.close();
	                rs1.close();	          	
	          	
	                System.out.println( msgDone);
				    // The count shows how many rows were copied before the source table is
				    // dropped.
				    System.out.println(nbRes + " Records Backed-up successfuly.");
	                    
	          	    printJustified("Removing " + fileName);
	          	
				    try
				    {
				        // If this drop fails, the CREATE below fails on the name still in use, and
				        // the outer catch moves on with the copy still in TEMP_CONVERT.
				        String sqlDrop = "DROP TABLE " + fileName;
				        s = oCon.createStatement();
				        s.execute(sqlDrop);
				        s.close();
				    }
				    catch (Exception e)
				    {
				        e.printStackTrace();
				    }
	          	
	                System.out.println( msgDone);
	                    
	                printJustified("Creating " + fileName + " as XML Type...");
	          	
	                // Recreates the table under the same name, now with an XMLTYPE column.
	                sqlCreate = "CREATE TABLE " + fileName + " (RECID VARCHAR2(255) NOT NULL, XMLRECORD XMLTYPE, PRIMARY KEY (RECID))";
	                       
	                s = oCon.createStatement();
	                s.execute(sqlCreate);
	                s.close();
	          	
	                System.out.println( msgDone);
	          	
	          	
	                printJustified("Inserting records back to new table ...");
  		            sqlUpdate = "INSERT INTO " + fileName + " (XMLRECORD,RECID) VALUES (?,?)";
  		          
	                pstmt = oCon.prepareStatement(sqlUpdate);
	                
	                sql = "SELECT RECID, XMLRECORD FROM TEMP_CONVERT";

	                s = oCon.createStatement();
	          	    // Reads the rows back from the temporary copy to insert them as XML.
	          	    rs = s.executeQuery(sql);
	          
	                nbRes = 0;
	            
	                while (rs.next())
	                {
		                recordKey = rs.getString("RECID");	      
		            	
	                    try
	                    {
			                char data[] = readBlob(rs, "XMLRECORD");	
		                    jVar recordData = jVarFactory.get (data);

	                        // Each BLOB is converted to an XML document by getXMLRecord and stored
	                        // as XMLTYPE; a row that fails ends the program, leaving every record
	                        // in TEMP_CONVERT, which the next file would drop.
	                        pstmt.setObject(1, XMLType.createXML(oCon, session.jvHelper.getXMLRecord(recordData, recordKey)));
		                    pstmt.setString(2, recordKey);

		                    pstmt.execute();

		                    nbRes ++;
	                    }
	                    catch (Exception e)
	                    {
	                	    System.out.println( msgError);
	                        e.printStackTrace();
	                        System.out.println("The records of " + fileName + " are kept in TEMP_CONVERT.");
	                        System.exit(1);
	                    }

	                }
	            
	                pstmt.close();
	                s.close();
	                rs.close();	
	          	
	                System.out.println( msgDone);
	                System.out.println(nbRes + " Records converted in XML successfuly.");
	          	
				    printJustified("Droping Temp table ....");
				      
				    try
				    {
				        // Runs only after every row was converted, because a failing row exits the
				        // program first.
				        String sqlDrop = "DROP TABLE TEMP_CONVERT";
				        s = oCon.createStatement();
				        s.execute(sqlDrop);
				        s.close();
				    }
				    catch (Exception e){/*Ignore */}
		        	
	                System.out.println( msgDone);	

		            // Changing the isBLOB in TAFJ_VOC  
		            printJustified("Updating TAFJ_VOC ...");
	
		            try
		            {
			            // Marks the entry as converted in TAFJ_VOC. Error 942 only gives a
			            // warning, and any other SQLException is swallowed with no message before
			            // the VOC update runs.
			            String prepRecord = "UPDATE TAFJ_VOC SET ISBLOB = 'X' WHERE RECID = ?";
			            pstmt=  oCon.prepareStatement(prepRecord);
			            pstmt.setString(1, currentRecord);
			            pstmt.execute();
			            pstmt.close();
			            System.out.println(msgDone);
		            }
		            catch (SQLException e)
		            {
		                if (e.getErrorCode() == 942)// ORA-00942: table or view does not exist
		                {
		                    System.out.println(msgWarn);
		                    System.out.println("TAFJ_VOC doesn't exist yet. No need to be updated.");
		                }
		            }
		          
		            printJustified("Updating VOC ...");
		
		            // The VOC record is read as raw bytes so its trailing suffix can be cut off
		            // byte by byte.
		            String prepRecord = "SELECT XMLRECORD FROM VOC WHERE RECID = ?";
		            pstmt=  oCon.prepareStatement(prepRecord);
		            pstmt.setString(1, currentRecord);
		            vocRecords = pstmt.executeQuery();           
		            byte bytesTemp[]  = null;
		            String strTemp;
	                if (vocRecords.next())
	                {
	                    BLOB vocBlob;
	                    int bytesRead = 0;
	                    InputStream is = null;

	                    try
	                    {
	                        vocBlob = ((OracleResultSet) vocRecords).getBLOB("XMLRECORD");
	                        if (vocBlob != null)
	                        {
	                            // Get the length
	                            long blobLength = vocBlob.length();
	
	                            int bytesToRead = (int) blobLength;
	                            byte bytesExt[] = new byte[(int) blobLength];
	
	                            is = vocBlob.getBinaryStream();
	
	                            int offset = 0;
	                            while (bytesToRead > 0)
	                            {
	                                bytesRead = is.read(bytesExt, offset, bytesToRead);
	                                bytesToRead -= bytesRead;
	                                offset += bytesRead;
	                            }		 
	                        
	                            // Decoded with the platform default charset only to test the
	                            // ending. If "BLOB NOXMLSCHEMA" appears, its 16 bytes are dropped
	                            // from the end, otherwise the 11 of "NOXMLSCHEMA"; a 100-byte
	                            // record ending in "BLOB NOXMLSCHEMA" keeps its first 84 bytes.
	                            strTemp = new String(bytesExt);
	                            if (strTemp.endsWith("NOXMLSCHEMA"))
	                            {
	                                if (strTemp.contains("BLOB NOXMLSCHEMA")) {
	                                    bytesTemp = new byte[bytesExt.length - "BLOB NOXMLSCHEMA".length()];
	                                    System.arraycopy(bytesExt, 0, bytesTemp, 0, bytesExt.length - "BLOB NOXMLSCHEMA".length());
	                                }
	                                else {
	                                    bytesTemp = new byte[bytesExt.length - "NOXMLSCHEMA".length()];
	                                    System.arraycopy(bytesExt, 0, bytesTemp, 0, bytesExt.length - "NOXMLSCHEMA".length());
	                                }
	                            }
	                        } 
	                    } 
	                    catch (IOException e)
	                    {
	                        logger.error("IOException in DBConvertToXML during VOC update", e);
	                    }
	                    finally
	                    {
	                        if (is != null) is.close();
	                        pstmt.close();
	                        vocRecords.close();
	                    }
	                } 
	            
	                // bytesTemp stays null when the VOC row is missing, its BLOB is null or it
	                // lacks the suffix, and the error tag is printed instead.
	                if (bytesTemp != null)
	                {
					    prepRecord = "UPDATE VOC SET XMLRECORD = ? WHERE RECID = ?";
					    PreparedStatement poc = oCon.prepareStatement(prepRecord);
					            
	                    // A session-scoped temporary BLOB receives the stripped bytes before it is
	                    // bound to the UPDATE.
	                    BLOB blobTemp =  BLOB.createTemporary(oCon, true, BLOB.DURATION_SESSION);
	                    blobTemp.open(BLOB.MODE_READWRITE);
	                    OutputStream os = blobTemp.setBinaryStream(0L);
	                    os.write(bytesTemp, 0, bytesTemp.length);
	                    os.flush();
	                    os.close();
	                	              
	                    poc.setBlob(1, blobTemp);
	                    poc.setString(2, currentRecord);
	                          
	                    poc.execute();
	                
	                    poc.close();
	                
	                    System.out.println(msgDone);		                
	                }
	                else
	                {
	                    System.out.println(msgError);			                
	                }
	            }
            }
            catch (Exception e)
            {
                // Any failure for one name ends that name's steps only; the loop continues with
                // the next one.
                e.printStackTrace();
            }
        }
        	       
        System.out.println("__________________________________________");			        
        System.out.println("FINISHED !");
    }

    /**
     * True only when the path both exists and is readable; the non-short-circuit & evaluates both
     * checks.
     */
    public static boolean testVocFile( String i_ServerPath )
    {
        File VOCFile = new File( i_ServerPath );
        if ( VOCFile.exists() & VOCFile.canRead() ) return true;
        return false;
    }

    /**
     * Overwrites the shared connection fields, so later getConnection calls use these values too.
     */
    public static boolean testConnection( String i_URL, String i_User, String i_Password )
    {
        _url = i_URL;
        _userName = i_User;
        _password = i_Password;
        return ( getConnection()!=null );
    }

    public static int getStatus()
    {
        return _status;
    }
    
    /**
     * The driver class comes from the temn.tafj.jdbc.driver property, with the Oracle driver when
     * it is unset; main treats a null return as a failed attempt.
     */
    protected static Connection getConnection()
    {
        String driverClassName = TAFJSystem.getInstance().getProperty("temn.tafj.jdbc.driver","oracle.jdbc.driver.OracleDriver");
        return new JDBCDataAccessConductor( driverClassName, _url, _modeZos, _userName, _password, null).getConnection();
    }

    /**
     * Returns an empty array for a null BLOB. Otherwise it reads all blobLength bytes and converts
     * them with Util.toCharArrayPick for jVarFactory.
     */
    private static char[] readBlob(ResultSet rs, String columnName) throws SQLException, IOException
    {
        BLOB blob = ((OracleResultSet) rs).getBLOB(columnName);
        if (blob == null)
        {
            return new char[0];
        }

        // Get the length
        long blobLength = blob.length();

        int bytesToRead = (int) blobLength;
        byte[] bytes = new byte[(int) blobLength];
        int offset = 0;

        InputStream is = blob.getBinaryStream();

        while (bytesToRead > 0)
        {
            int bytesRead = is.read(bytes, offset, bytesToRead);
            bytesToRead -= bytesRead;
            offset += bytesRead;
        }
        if (is != null) is.close();

        return Util.toCharArrayPick(bytes);
    }


    /**
     * Created lazily on the first interactive prompt and reused afterwards.
     */
    private static BufferedReader inFromUser = null;

    /**
     * An empty or null default prints the message alone; otherwise the default is shown. Pressing
     * Enter then returns a non-empty default, so with default "Yes" an empty line gives "Yes". A
     * read error prints its trace and returns "".
     */
    public static String prompt(String msg, String defaultValue)
    {
        if (bIsDeamon)
        {
            return defaultValue;
        }

        // One reader for every prompt, so that answers typed ahead (or piped) are not lost.
        if (inFromUser == null)
            inFromUser = new BufferedReader(new InputStreamReader(System.in));
        String userEntry = defaultValue;
        if (defaultValue == null || defaultValue.equals(""))
        {
            defaultValue = "";
            System.out.println(msg);
        }
        else
        {
            System.out.println( msg + "(Default : '" + defaultValue + "')");
        }

        try
        {
            userEntry = inFromUser.readLine();
            // At the end of the input no one is left to answer: the program ends (status 1).
            if (userEntry == null)
            {
                System.out.println("End of the input: no answer.");
                System.exit(1);
            }
            if (userEntry.equalsIgnoreCase("") && defaultValue != null && !defaultValue.equalsIgnoreCase(""))
            {
                userEntry = defaultValue;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        return userEntry;
    }

    /**
     * Pads to exactly 70 columns and prints with no newline, so the status tag printed next lands
     * on the same line. A 30-character text gets 40 spaces; text over 70 keeps 69 characters plus
     * "|".
     */
    private static void printJustified(String text)
    {
    	if (text.length() > 70) text = text.substring(0,69) + "|";
    	else
    	{
    		char[] cTab = new char[70 -text.length()];
    		Arrays.fill(cTab, ' ');
    		text +=  new String(cTab);
    	}
    	System.out.print(text);
    }
    
    public static final String SQL_SERVER_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    
    /**
     * Windows gets plain bracketed tags, and other systems get the ConstantsTTY strings; each tag
     * is printed after a printJustified line.
     */
    private static final String msgDone = ConstantsOS.isWindows ? "[DONE ]" : ConstantsTTY.TTY_DONE;
    private static final String msgWarn = ConstantsOS.isWindows ? "[WARN ]" : ConstantsTTY.TTY_WARN;
    private static final String msgError = ConstantsOS.isWindows ? "[ERROR]" : ConstantsTTY.TTY_ERROR;


}
