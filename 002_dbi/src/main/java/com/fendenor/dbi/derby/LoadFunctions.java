/*
 * Prepares an embedded Derby database. It finds its own install directory and takes a database
 * name and a separator mode from the console, then connects with create=true. It replaces the
 * stored jar of Java routines, creates and seeds the TAFJ_VOC table, and runs each statement of a
 * SQL script. Passing any argument sets NOPROMPT, so every prompt returns its default and standard
 * input is never read. Each step prints its own failure and the run goes on; an error outside
 * those steps, such as a missing script, skips all later steps.
 */
package com.fendenor.dbi.derby;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class LoadFunctions
{
    /**
     * Set only when an argument is given; prompt then returns each default without printing, the
     * press-ENTER pauses included.
     */
    private static boolean NOPROMPT = false;
    // one reader for every prompt, so that answers typed ahead (or piped) are not lost
    private static BufferedReader consoleReader = null;

    public static void main(String[] args)
    {
        Connection connection = null;
        String strLocation = null;
        String strDatabaseName = "TAFJDB";
        // Its first letter 'n' keeps single-separator mode off unless the answer starts with 'y'
        // or 'Y'.
        String singleByteSeparatorDefault = "No";
        
        if (args.length >0)
        {
            strDatabaseName = args[0];
            NOPROMPT = true;
        }
        System.out.println("==================================================================================================");
        System.out.println("This assistent will help you creating a Derby database ready to be used by TAFJ.");
        System.out.println("It will load the necessary stored functions as well as creating a default (empty) TAFJ_VOC Table");
        System.out.println();
        prompt("Press <ENTER> to Continue.", "");

        // The trailing separator is dropped so that appended paths do not get "//"; "/opt/app/"
        // becomes "/opt/app".
        strLocation = getLocation();
        if ( strLocation.charAt(strLocation.length()-1) == '\\' ||
             strLocation.charAt(strLocation.length()-1) == '/'
           )
        {
            strLocation = strLocation.substring(0, strLocation.length()-1);
        }
        // A slash before a drive letter is removed, so "/C:/app" becomes "C:/app".
        if ( strLocation.indexOf(":") > 0 &&
             strLocation.charAt(0) == '/'
           )
        {
            strLocation = strLocation.substring(1);
        }
        System.out.println("Warning : DBImport and TAFJ Runtime have have to set the JVM with -Dsinglebytesep");
        System.out.println("If you want to use single bytes Separator.");
        
        // Only the first lower-cased character counts, so "Yes" and "y" both turn the mode on; an
        // empty answer yields the "No" default.
        boolean isSingleSep = prompt("Single Char Separator : ", singleByteSeparatorDefault).toLowerCase().charAt(0) == 'y';
        
        strDatabaseName = prompt("Please enter database Name to create or update : ", strDatabaseName);
        
        System.out.println("Connecting using : jdbc:derby:" + strLocation + "/" + strDatabaseName + ";create=true");             
        try
        {
            Class.forName ("org.apache.derby.jdbc.EmbeddedDriver");
            // With create=true the database is created under strLocation if absent and opened
            // otherwise, so one run serves creation and update.
            connection = DriverManager.getConnection("jdbc:derby:" + strLocation + "/" + strDatabaseName + ";create=true");
            // Each statement commits on its own, so a later failing step cannot undo earlier ones.
            connection.setAutoCommit(true);
            Statement statement = connection.createStatement();
            try
            {
                // On a first run there is no jar to remove and this fails; the error is ignored so
                // the install below can reuse the name APP.myClasses.
                statement.execute("CALL SQLJ.remove_jar ('APP.myClasses', 0)");
                statement.close();

            } catch (Exception e) {}
            System.out.println ("Loading TAFJ Extentions .....");
            try
            {
                statement = connection.createStatement();
                statement.execute("CALL SQLJ.install_jar('"
                        + strLocation
                        + "/lib/TAFJFunctions.jar"
                        + "', 'APP.myClasses', 0)");
                statement.close();


            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println ("Creating TAFJ_VOC table .....");
            try
            {
                statement = connection.createStatement();
                // On an existing database the table is already there, so this fails, prints and
                // the run continues.
                statement.execute("CREATE TABLE TAFJ_VOC (RECID VARCHAR(255) NOT NULL PRIMARY KEY, STRRECORD LONG VARCHAR, ORCLFILENAME VARCHAR(300),ORCLDICTNAME VARCHAR(300), ISBLOB VARCHAR(1), ISRIGHTJUSTIFIED VARCHAR(1))");
                statement.close();


            } catch (Exception e) {
                e.printStackTrace();
            }
            try
            {

                statement = connection.createStatement();
                // A rerun hits the primary key on RECID 'VOC' and only prints the error.
                statement.execute("INSERT INTO TAFJ_VOC (RECID,ORCLFILENAME,ISBLOB) VALUES ('VOC','TAFJ_VOC','C')");
                statement.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println ("Defining TAFJ Functions .....");
            BufferedReader br = null;
            File f;
            if (isSingleSep)
            {
                f = new File(strLocation + "/lib/javafunctions_single_derby.sql");
            }
            else
            {
                f = new File(strLocation + "/lib/javafunctions_derby.sql");
            }
            // A missing script sends FileNotFoundException to the outer catch, skipping the
            // functions and the closing instructions.
            br = new BufferedReader (new FileReader (f));
            String strFunctionCreate = null;
            String function = null;
            StringBuilder sb = new StringBuilder();
            String strLine = null;
            // Statements in the script are terminated by a line holding only "/"
            while ((strLine = br.readLine()) != null)
            {
                String strTrimLine = strLine.trim();
                // A "/" line ends the buffered statement; with an empty buffer, as with two "/"
                // lines in a row, it does nothing.
                if (strTrimLine.equals("/"))
                {
                    if (sb.length() > 0)
                    {
                        strFunctionCreate = sb.toString().trim();
                        // The trailing semicolon is cut because execute takes one statement
                        // without a terminator.
                        if (strFunctionCreate.endsWith(";"))
                        {
                            strFunctionCreate =
                                strFunctionCreate
                                        .substring(0,
                                                    strFunctionCreate
                                                            .length() - 1);
                        }
                        try
                        {

                            statement = connection.createStatement();
                            // Drops the earlier definition, named from the latest CREATE FUNCTION
                            // line, so the CREATE can succeed on a rerun; on a new database the
                            // error is ignored.
                            statement.execute("DROP FUNCTION " + function);
                        }
                        catch (Exception e)
                        {

                        }
                        finally
                        {
                            statement.close();
                        }

                        try
                        {
                            System.out.println("Creating  : " + function);
                            statement = connection.createStatement();
                            statement.execute(strFunctionCreate);
                        }
                        catch (Exception e)
                        {
                            System.out.println(strFunctionCreate);
                            System.out.println();
                            e.printStackTrace();
                        }
                        finally
                        {
                            statement.close();
                        }
                        // The buffer is cleared only after a "/" line, so text after the last "/"
                        // is never executed.
                        sb = new StringBuilder();
                    }
                }
                else
                {
                    if (strTrimLine.startsWith("CREATE FUNCTION "))
                    {
                        // "CREATE FUNCTION FOO(A INT)" gives "FOO"; without "(" on the line the
                        // rest of it is used.
                        int indx = strTrimLine.indexOf("(");
                        if (indx > 0)
                        {
                            function = strTrimLine
                                    .substring("CREATE FUNCTION ".length(),
                                               indx);
                        }
                        else
                        {
                            function = strTrimLine
                                    .substring("CREATE FUNCTION "
                                            .length());
                        }
                    }
                    // Trimmed lines are joined with single spaces, so a statement over several
                    // lines reaches execute as one line.
                    sb.append(strTrimLine).append(" ");
                }
            }
            br.close();
            System.out.println ("");
            System.out.println ("Finished.");
            System.out.println ("In order to use the newly creted database, you need to make sure that your tafj.properties file");
            System.out.println ("contains the folowing values : ");
            System.out.println ();
            // The suggested URL is the network-client form on port 1527, not the embedded form
            // used here.
            System.out.println ("temn.tafj.jdbc.url                      = jdbc:derby://localhost:1527/" + strLocation + "/" + strDatabaseName);
            System.out.println ("temn.tafj.jdbc.driver                   = org.apache.derby.jdbc.ClientDriver  ");
            System.out.println ("temn.tafj.jdbc.username                 =  ");
            System.out.println ("temn.tafj.jdbc.password                 = ");
            System.out.println ();
            System.out.println ("You can run a DBImport on this database. The format have to be CLOB and not XML");
            System.out.println ();
            prompt("Press <ENTER> to terminate.", "");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Closed here and not in a finally block; the reader of the script is closed after its
        // last line.
        if (connection != null)
        {
            try {connection.close();} catch (SQLException e) {e.printStackTrace();}
        }
    }

    // Directory holding this class (or its jar), with a trailing "lib/" removed
    private static String getLocation()
    {
        // From a jar, the URL file reads like
        // "file:/opt/app/lib/dbi.jar!/com/fendenor/dbi/derby/LoadFunctions.class".
        String strName = new LoadFunctions().getClass().getName();
        int indx = strName.lastIndexOf(".");
        if (indx > -1)
        {
            strName = strName.substring(indx+1);
        }
        strName += ".class";
        URL url = new LoadFunctions().getClass().getResource(strName);
        String strURL = url.getFile();

        // Cutting at "!" and after the last "/" gives "file:/opt/app/lib/".
        indx = strURL.indexOf("!");
        if (indx > -1)
        {
            strURL = strURL.substring(0,indx);
        }

        indx = strURL.lastIndexOf("/");
        if (indx > -1)
        {
            strURL = strURL.substring(0, indx+1);
        }

        if (strURL.endsWith("/lib/"))
        {
            // Dropping four characters removes "lib/", giving "file:/opt/app/"; the prefix strip
            // below leaves "/opt/app/".
            strURL = strURL.substring(0,strURL.length() -4);
        }

        if (strURL.startsWith("file:"))
        {
            strURL = strURL.substring(5);
        }
        try
        {
            // Escapes such as "%20" become spaces; if this fails the undecoded string is returned.
            strURL = URLDecoder.decode(new URL("file://" + strURL).getPath(),"UTF-8");
        }
        catch (Exception e)
        {
        }
        return strURL;
    }

    private static String prompt(String strPrompt, String strDefault)
    {
        if (NOPROMPT)
        {
            return strDefault;
        }
        if (consoleReader == null)
        {
            consoleReader = new BufferedReader(new InputStreamReader(System.in));
        }
        if ((strDefault == null) || (strDefault.equals("")))
        {
         System.out.println(strPrompt);
        }
        else
        {
         System.out.println(strPrompt + "(Default : '" + strDefault + "')");
        }
        try
        {
            String str = consoleReader.readLine();
           // A non-empty answer is returned as typed; an empty one wins only when there is no
           // default.
           if
                (!str.equalsIgnoreCase("") ||
                        ((strDefault == null) ||
                        (strDefault.equalsIgnoreCase("")))
                )
            {

                return str;
            }
            return strDefault;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after a read error.
        return "";
    }
}
