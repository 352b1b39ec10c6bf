/*
 * Prepares an H2 database, through a server on localhost or, when a second argument is given, by
 * opening it directly with fixed credentials. Name, user, password and separator mode come from
 * the console, or from defaults under NOPROMPT. The TAFJ_VOC table is created and seeded only in
 * the argument-driven run. Each statement of a function script then runs, and every alias is
 * dropped before it is created again. Each step prints its own failure and the run goes on; a
 * failure outside them, such as a missing script, skips the rest.
 */
package com.fendenor.dbi.h2;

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
     * Set only when an argument is given; prompt then returns each default without reading
     * standard input.
     */
    private static boolean NOPROMPT = false;
    // one reader for every prompt, so that answers typed ahead (or piped) are not lost
    private static BufferedReader consoleReader = null;

    public static void main(String[] args)
    {
        Connection connection = null;
        String strLocation = null;
        String strUserName = null;
        String strPassword = null;
        String singleByteSeparatorDefault = "No";
        String strDatabaseName;
        // Server-mode prefix; with "" the URL is "jdbc:h2:" plus the name alone, opening the
        // database in this process.
        String protocol = "tcp://localhost/";
        
        if (args.length >0)
        {
            strDatabaseName = args[0];
            NOPROMPT = true;
        }
        else
        {
            strDatabaseName = "TAFJDB";
        }
        
        // Only the number of arguments matters; args[1] itself is never read.
        if (args.length >1)
        {
            // These replace the null defaults, and under NOPROMPT the credential prompts return
            // them unchanged to getConnection.
            strUserName = "tafj";
            strPassword = "tafj";
            protocol = "";
        }
        System.out.println("==================================================================================================");
        System.out.println("This assistent will help you creating a H2 database ready to be used by TAFJ.");
        System.out.println("It will load the necessary stored functions as well as creating a default (empty) TAFJ_VOC Table");
        System.out.println();
        prompt("Press <ENTER> to Continue.", "");

        strLocation = getLocation();
        
        // The trailing separator is dropped so that appended paths do not get "//"; "/opt/app/"
        // becomes "/opt/app".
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
        System.out.println("Location : " + strLocation);
        strDatabaseName = prompt("Please enter the database Name to create or update : ", strDatabaseName);
        // This prints the server form even when protocol was cleared, which is the URL that
        // tafj.properties needs.
        System.out.println("Connecting using : jdbc:h2:tcp://localhost/" + strDatabaseName);
        // With a null default, prompt returns whatever is typed, even an empty line.
        strUserName = prompt("UserName : ", strUserName);
        strPassword = prompt("Password : ", strPassword);     
    
        System.out.println("Do you want to set the database in single bytes Separator mode ?");
        
        // Only the first lower-cased character counts; an empty answer yields the "No" default.
        boolean isSingleSep = prompt("Single Char Separator : ", singleByteSeparatorDefault).toLowerCase().charAt(0) == 'y';
        try
        {
            Class.forName ("org.h2.Driver");
            connection = DriverManager.getConnection("jdbc:h2:" + protocol +  strDatabaseName, strUserName, strPassword);
            // Each statement commits on its own, so a later failure cannot undo earlier steps.
            connection.setAutoCommit(true);
            Statement statement = connection.createStatement();

            // Table setup runs only with arguments; an interactive run only defines the functions.
            if (NOPROMPT)
            {
                System.out.println ("Creating TAFJ_VOC table .....");
                try
                {
                    statement = connection.createStatement();
                    // On an existing database this fails, prints its trace and the run continues.
                    statement.execute("CREATE TABLE TAFJ_VOC (RECID VARCHAR(255) NOT NULL PRIMARY KEY, STRRECORD LONGVARCHAR, ORCLFILENAME VARCHAR(300),ORCLDICTNAME VARCHAR(300), ISBLOB VARCHAR(1), ISRIGHTJUSTIFIED VARCHAR(1), ISREADONLY VARCHAR(1), ASSOCIATED VARCHAR(70), PDATEALIAS VARCHAR(70))");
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
            }

            System.out.println ("Defining TAFJ Functions .....");
            BufferedReader br = null;
            File f;
            if (isSingleSep)
            {
                System.out.println ("Warning : DBImport and TAFJ Runtime have have to set the JVM with -Dsinglebytesep");
                // The script is looked for directly under strLocation, not in a lib subdirectory.
                f = new File(strLocation + "/javafunctions_single_h2.sql");
            }
            else
            {
                 f = new File(strLocation + "/javafunctions_h2.sql");
            }

            // Fallback under dbscripts/h2 of the directory given by the system property tafj.home.
            if (!f.exists())
            {
                if (isSingleSep)
                {
                    f = new File(System.getProperty("tafj.home") + "/dbscripts/h2/javafunctions_single_h2.sql");
                }
                else
                {
                     f = new File(System.getProperty("tafj.home") + "/dbscripts/h2/javafunctions_h2.sql");
                }
            }

            // A missing script sends FileNotFoundException to the outer catch, skipping every
            // function.
            br = new BufferedReader (new FileReader (f));
            String strFunctionCreate = null;
            String function = null;
            StringBuilder sb = new StringBuilder();
            String strLine = null;
            // Statements in the script are terminated by a line holding only "/"
            while ((strLine = br.readLine()) != null)
            {
                String strTrimLine = strLine.trim();
                // A "/" line ends the buffered statement; with an empty buffer it does nothing.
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
                            // Drops the alias named on the latest CREATE ALIAS line so the CREATE
                            // can succeed on a rerun; on a new database the error is ignored.
                            statement.execute("DROP ALIAS " + function);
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
                            // The failing statement is printed in full before its trace.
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
                    if (strTrimLine.startsWith("CREATE ALIAS "))
                    {
                        // The name is the text between the keyword and the first "(" on that line,
                        // or the rest of the line when there is none.
                        int indx = strTrimLine.indexOf("(");
                        if (indx > 0)
                        {
                            function = strTrimLine
                                    .substring("CREATE ALIAS ".length(),
                                               indx);
                        }
                        else
                        {
                            function = strTrimLine
                                    .substring("CREATE ALIAS "
                                            .length());
                        }
                    }
                    // Trimmed lines are joined with single spaces, so a multi-line statement
                    // reaches execute as one line.
                    sb.append(strTrimLine).append(" ");
                }
            }
            System.out.println ("");
            System.out.println ("Finished.");
            System.out.println ("In order to use the newly creted database, you need to make sure that your tafj.properties file");
            System.out.println ("contains the folowing values : ");
            System.out.println ();
            System.out.println ("temn.tafj.jdbc.url                      = jdbc:h2:tcp://localhost/" + strDatabaseName);
            System.out.println ("temn.tafj.jdbc.driver                   = org.h2.Driver ");
            // The credentials are echoed as used for the connection.
            System.out.println ("temn.tafj.jdbc.username                 = " + strUserName);
            System.out.println ("temn.tafj.jdbc.password                 = " + strPassword);
            System.out.println ();
            System.out.println ("You can run a DBImport on this database. The format have to be CLOB and not XML");
            System.out.println ();
            // Keeps the console open until ENTER; skipped under NOPROMPT.
            prompt("Press <ENTER> to terminate.", "");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (connection != null)
        {
            try {connection.close();} catch (SQLException e) {e.printStackTrace();}
        }
    }

    // Directory holding this class (or its jar), with a trailing "lib/" removed
    private static String getLocation()
    {
        String strName = new LoadFunctions().getClass().getName();
        int indx = strName.lastIndexOf(".");
        if (indx > -1)
        {
            strName = strName.substring(indx+1);
        }
        strName += ".class";
        // From a jar, the URL file reads like
        // "file:/opt/app/lib/dbi.jar!/com/fendenor/dbi/h2/LoadFunctions.class".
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
            // Dropping four characters removes "lib/"; the prefix strip below then leaves
            // "/opt/app/".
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

        // Created once, so typed-ahead or piped answers are read in order.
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
