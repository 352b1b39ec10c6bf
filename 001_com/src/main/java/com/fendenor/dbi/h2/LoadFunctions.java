package com.fendenor.dbi.h2;

import com.fendenor.tafj.common.DefaultLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class is loading the additional functions that have been developed to run on H2 TAFJ
 * 
 */
public class LoadFunctions {

    /**
     * Set as soon as any argument is given. It makes every prompt return its default, and only
     * then are TAFJ_VOC and the F_STANDARD_SELECTION tables created.
     */
    private static boolean NOPROMPT = false;
    // one reader for every prompt, so that answers typed ahead (or piped) are not lost
    private static BufferedReader consoleReader = null;

    /**
     * Method loading the functions into the database that the user specifies. In addition, when
     * parameters are provided, a default TAFJ_VOC will be created
     * 
     * Multiple cases can happen : <ul>
     * <li>tCreateDB will be launched with no parameter. In this case, the user will be asked all
     * the necessary information and once completed the DB will be creadted.
     * <li>tCreateDB will be launchedc with 1 to 4 parameters. In this situation, the user will not
     * be prompted at all
     * </ul>
     * 
     * In any situation, the final message will cover all the infos necessary to run a dbimport
     * against this database
     * 
     * @param args list of parameters : <ul>
     *             <li>databaseName : Name of the H2 database to create
     *             <li>User : Username
     *             <li>Password : password
     *             <li>Port : The TCP Port to use when running against a remote db (not an embedded
     *             one)
     */
    public static void main(String[] args) {
        String databaseName = null;
        String user = "tafj";
        String password = "tafj";
        String port = "9092";
        String selectedPort;
        String singleByteSeparator = "";
        String singleByteSeparatorDefault = "No";

        //
        // If a port is provided, it would mean that we are using tcp connection. In all cases,
        // u/p is needed as well
        //
        String protocol = "tcp://localhost";
        // The port is read only when all four arguments are present. It is applied before the name
        // check below, so a path-style name still clears it.
        if (args.length > 3) {
            port = args[3];
        }
        // User and password are taken only as a pair. With exactly two arguments, args[1] is
        // ignored and the defaults stay.
        if (args.length > 2) {
            user = args[1];
            password = args[2];
        }

        //
        // In any cases, DataBase Name would be needed.
        // If not provided, a default one will be used
        //
        if (args.length > 0 && args[0].equalsIgnoreCase("-help")) {
            usage();
        } else if (args.length > 0) {
            databaseName = args[0];
            // A name holding a path separator means an embedded file database. Clearing protocol
            // and port makes the URL plain "jdbc:h2:<name>" with no tcp part.
            if (databaseName.contains("/") || databaseName.contains("\\")) {
                port = "";
                protocol = "";

            }
            NOPROMPT = true;
        } else {
            // default database name
            databaseName = "TAFJDB";
        }

        //
        // Display the welcome message
        //
        System.out
                .println("==================================================================================================");
        System.out
                .println("This assistent will help you creating a H2 database ready to be used by TAFJ.");
        System.out
                .println("It will load the necessary stored functions as well as creating a default (empty) TAFJ_VOC Table");
        System.out.println();

        // In argument mode this returns at once without waiting, because NOPROMPT is already set.
        prompt("Press <ENTER> to Continue.", "");

        //
        // Get the install location
        // The installlocation is the location of the jar file containing this class.
        // from this location we are deducting all other locations
        //
        String installLocation = getLocation();
        // Drops one trailing separator so that the later "/javafunctions_h2.sql" suffix does not
        // produce a double slash.
        if (installLocation.charAt(installLocation.length() - 1) == '\\'
                || installLocation.charAt(installLocation.length() - 1) == '/') {
            installLocation = installLocation.substring(0, installLocation.length() - 1);
        }
        // A path with a drive letter, such as "/C:/tafj", becomes "C:/tafj". Paths without a colon
        // keep their leading slash.
        if (installLocation.indexOf(":") > 0) {
            if (installLocation.charAt(0) == '/') {
                installLocation = installLocation.substring(1);
            }
        }
        System.out.println("Location : " + installLocation);

        //
        // If the database name was not provided, the prompt will take this value as its default value
        // If the databasename is null, the user will have to choose one.
        //
        databaseName =
                prompt("Please enter the database Name to create or update : ", databaseName);

        //
        // If we are not using an embedded database, the port will be requested
        //
        if (databaseName.contains("/") || databaseName.contains("\\")) {
            selectedPort = "";
            protocol = "";
        } else {
            selectedPort = prompt("Port : ", port);
        }

        //
        // Display the connection URL
        //
        if (protocol.equals("")) {
            System.out.println("Connecting using : jdbc:h2:" + databaseName);
        } else {
            if (selectedPort.equals("")) {
                System.out.println("Connecting using : jdbc:h2:" + protocol + "/" + databaseName);
            } else {
                System.out.println("Connecting using : jdbc:h2:" + protocol + ":"
                        + selectedPort + "/" + databaseName);
            }
        }
        user = prompt("UserName : ", user);
        password = prompt("Password : ", password);
        System.out.println("Do you want to set the database in single bytes Separator mode ?");
        singleByteSeparator =
                prompt("Single Char Separator : ", singleByteSeparatorDefault).toLowerCase();
        boolean single = false;
        // Only the first character is tested, so "y", "yes" and "Yes" all select single byte
        // separator mode. The answer is lower-cased beforehand.
        if (singleByteSeparator.charAt(0) == 'y') {
            // single char option
            single = true;
        }

        Connection con = null;
        BufferedReader br = null;
        try {
            // connect to the database
            Class.forName("org.h2.Driver");

            if (protocol.equals("")) {
                // This URL must match the one printed above and the one printed at the end. All
                // three apply the same protocol and port rules.
                con = DriverManager.getConnection("jdbc:h2:" + databaseName, user, password);
            } else {
                if (selectedPort.equals("")) {
                    con =
                            DriverManager.getConnection("jdbc:h2:" + protocol + "/" + databaseName, user,
                                    password);
                } else {
                    con =
                            DriverManager.getConnection("jdbc:h2:" + protocol + ":"
                                    + selectedPort + "/" + databaseName, user, password);
                }
            }

            // Each DDL and insert is committed on its own, so a failure in one step does not roll
            // back the earlier ones.
            con.setAutoCommit(true);
            Statement stmt = con.createStatement();

            //
            // TAFJ_VOC table has to be created.
            // By default, an empty table will be created but a user could have already
            // setup his own structure
            //
            if (NOPROMPT) {

                System.out.println("Creating TAFJ_VOC table .....");
                // Each step has its own try, so a TAFJ_VOC that already exists only logs an error.
                // The VOC insert and the remaining tables are still attempted.
                try {
                    stmt = con.createStatement();
                    stmt.execute("CREATE TABLE TAFJ_VOC "
                            + "(RECID VARCHAR(255) NOT NULL PRIMARY KEY, " + "XMLRECORD LONGVARCHAR, "
                            + "ORCLFILENAME VARCHAR(300), " + "ORCLDICTNAME VARCHAR(300), "
                            + "ISBLOB VARCHAR(1), " + "ISRIGHTJUSTIFIED VARCHAR(1), "
                            + "ISREADONLY VARCHAR(1), " + "ASSOCIATED VARCHAR(70), "
                            + "PDATEALIAS VARCHAR(70), " + "OTHERATTRIBUTES VARCHAR(4000), "
                            + "TABLEID INT)");
                    stmt.close();
                } catch (Exception ex) {
                    DefaultLogger.error("Error in LoadFunctions while creating TAFJ_VOC table", ex);
                }
                //
                // In addition we will insert the VOC record into TAFJ_VOC so the user can use it immediately
                // in TAFJ
                //
                try {
                    stmt = con.createStatement();
                    // ISBLOB 'C' for VOC and 'S' for F.STANDARD.SELECTION come from the shown
                    // inserts. The rows map the dotted TAFJ names to the underscored SQL table
                    // names.
                    stmt.execute("INSERT INTO TAFJ_VOC (RECID,ORCLFILENAME,ISBLOB) VALUES "
                            + "('VOC','TAFJ_VOC','C')");
                    stmt.close();
                } catch (Exception ex) {
                    DefaultLogger.error("Error in LoadFunctions while inserting TAFJ_VOC", ex);
                }

                // create the F_STANDARD_SELECTION table
                System.out.println("Creating F_STANDARD_SELECTION table .....");
                try {
                    stmt = con.createStatement();
                    stmt.execute("CREATE TABLE F_STANDARD_SELECTION("
                            + "RECID VARCHAR(255) NOT NULL PRIMARY KEY, " + "XMLRECORD VARCHAR)");
                    stmt.close();
                } catch (Exception ex) {
                    DefaultLogger.error("Error in LoadFunctions while creating F_STANDARD_SELECTION table", ex);
                }

                // create the D_F_STANDARD_SELECTION table
                try {
                    stmt = con.createStatement();
                    stmt.execute("CREATE TABLE D_F_STANDARD_SELECTION("
                            + "RECID VARCHAR(255) NOT NULL PRIMARY KEY, " + "XMLRECORD VARCHAR)");
                    stmt.close();
                } catch (Exception ex) {
                    DefaultLogger.error("Error in LoadFunctions while creating D_F_STANDARD_SELECTION", ex);
                }

                // insert F.STANDARD.SELECTION into TAFJ_VOC
                try {
                    stmt = con.createStatement();
                    stmt.execute("INSERT INTO TAFJ_VOC (RECID,ORCLFILENAME,ORCLDICTNAME,ISBLOB) VALUES "
                            + "('F.STANDARD.SELECTION','F_STANDARD_SELECTION','D_F_STANDARD_SELECTION','S')");
                    stmt.close();
                } catch (Exception ex) {
                    DefaultLogger.error("Error in LoadFunctions while inserting F_STANDARD_SELECTION into TAFJ_VOC", ex);
                }
            }

            //
            // all the java functions are now loaded into the database.
            // The script is taken from the install location, or else from "dbscripts/h2" under tafj.home
            //
            System.out.println("Defining TAFJ Functions .....");

            String line = null;
            File scriptFile = null;
            if (single) {
                System.out
                        .println("Warning : DBImport and TAFJ Runtime have have to set the JVM with -Dsinglebytesep");
                scriptFile = new File(installLocation + "/javafunctions_single_h2.sql");
            } else {
                scriptFile = new File(installLocation + "/javafunctions_h2.sql");
            }
            // The script next to the jar takes priority. The tafj.home location is tried only when
            // that file is missing, and it is not checked for existence before reading.
            if (!scriptFile.exists()) {

                //
                // May be the tafj.home property is defined so we are looking at this location
                //
                if (single) {
                    scriptFile =
                            new File(System.getProperty("tafj.home")
                                    + "/dbscripts/h2/javafunctions_single_h2.sql");
                } else {
                    scriptFile =
                            new File(System.getProperty("tafj.home")
                                    + "/dbscripts/h2/javafunctions_h2.sql");
                }

            }
            br = new BufferedReader(new FileReader(scriptFile));
            String procedureSQL = null;
            String functionName = null;
            StringBuilder sqlBuffer = new StringBuilder();

            while ((line = br.readLine()) != null) {

                String trimmedLine = line.trim();
                // A line holding only "/" ends a statement. Every other line is trimmed and
                // appended with a trailing space, so a multi-line CREATE ALIAS is run as one line.
                if (trimmedLine.equals("/")) {

                    //
                    // here is where we can actually ask the dabtabase to build this function
                    // 
                    if (sqlBuffer.length() > 0) {
                        procedureSQL = sqlBuffer.toString().trim();
                        // The trailing ";" is removed before execution. For example "CREATE ALIAS
                        // F(...) ... ;" is sent without the semicolon.
                        if (procedureSQL.endsWith(";")) {
                            procedureSQL = procedureSQL.substring(0, procedureSQL.length() - 1);
                        }
                        try {
                            stmt = con.createStatement();
                            // The function is dropped first so that running the script again
                            // replaces existing functions. A failure here, such as the function
                            // not existing yet, is ignored on purpose.
                            stmt.execute("DROP ALIAS " + functionName);
                        } catch (Exception ex) {
                            // that's OK
                        } finally {
                            stmt.close();
                        }

                        //
                        // really create the function
                        //

                        try {
                            System.out.println("Creating  : " + functionName);
                            stmt = con.createStatement();
                            // A failed CREATE prints its SQL and logs the error, then moves on to
                            // the next function instead of stopping.
                            stmt.execute(procedureSQL);
                        } catch (Exception ex) {
                            System.out.println(procedureSQL);
                            System.out.println();
                            DefaultLogger.error("Error in LoadFunctions while Creating  : " + functionName,
                                    ex);
                        } finally {
                            stmt.close();
                        }
                        // The buffer is reset only after a statement is executed, so the lines of
                        // each block are sent together.
                        sqlBuffer = new StringBuilder();
                    }
                } else {
                    //
                    // get the function name to be able to delete it
                    //
                    if (trimmedLine.startsWith("CREATE ALIAS ")) {
                        // The name is the text between "CREATE ALIAS " and the first "(". For
                        // example "CREATE ALIAS F_A(x)" gives "F_A". If there is no parenthesis,
                        // it is the whole rest of the line. The last name seen before a "/" is the
                        // one dropped.
                        int openParen = trimmedLine.indexOf("(");
                        if (openParen > 0) {
                            functionName =
                                    trimmedLine.substring("CREATE ALIAS ".length(), openParen);
                        } else {
                            functionName = trimmedLine.substring("CREATE ALIAS ".length());
                        }

                    }
                    sqlBuffer.append(trimmedLine).append(" ");

                }
            }

            System.out.println("");
            System.out.println("Finished.");
            System.out
                    .println("In order to use the newly creted database, you need to make sure that your tafj.properties file");
            System.out.println("contains the folowing values : ");
            System.out.println();
            if (protocol.equals("")) {
                System.out
                        .println("temn.tafj.jdbc.url                      = jdbc:h2:"
                                + databaseName);
            } else {
                if (selectedPort.equals("")) {
                    System.out.println("temn.tafj.jdbc.url                      = jdbc:h2:"
                            + protocol + "/" + databaseName);
                } else {
                    System.out
                            .println("temn.tafj.jdbc.url                      = jdbc:h2:"
                                    + protocol + ":" + selectedPort + "/" + databaseName);
                }

            }
            System.out.println("temn.tafj.jdbc.driver                   = org.h2.Driver ");
            System.out.println("temn.tafj.jdbc.username                 = " + user);
            // The password is printed in clear text as part of the properties to copy.
            System.out.println("temn.tafj.jdbc.password                 = " + password);
            System.out.println();

            System.out
                    .println("You can run a DBImport on this database. The format have to be CLOB and not XML");
            System.out.println();

            prompt("Press <ENTER> to terminate.", "");

        } catch (Exception e) {
            DefaultLogger.error("Exception in LoadFunctions", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        // close the connection

        try {
            if (con != null) {
                con.close();
            }

        } catch (SQLException e) {
            DefaultLogger.error("SQLException in LoadFunctions while closing connection", e);
        }

    }

    /**
     * return the actual physical location of a class.
     * 
     * @return the folder of the jar file containing this class, without a trailing "lib".
     */
    private static String getLocation() {
        // Finds the .class resource of this class and derives its folder. For example
        // "file:/opt/tafj/lib/tafj.jar!/com/fendenor/dbi/h2/LoadFunctions.class" gives
        // "/opt/tafj/".
        Class cls = new LoadFunctions().getClass();
        String cname = cls.getName();
        int lastdot = cname.lastIndexOf(".");
        if (lastdot > -1) {
            cname = cname.substring(lastdot + 1);
        }
        String myClassName = cname + ".class";
        String classfn = cls.getResource(myClassName).getFile();

        // Inside a jar the resource path contains "!". Everything after it is the entry inside the
        // jar and is cut off, leaving the jar file path.
        int jarstart = classfn.indexOf("!");
        if (jarstart > -1) {
            classfn = classfn.substring(0, jarstart);
        }

        // strip off the last /
        int lastSlash = classfn.lastIndexOf("/");
        if (lastSlash > -1) {
            // Keeps the trailing slash, which the "/lib/" test below depends on.
            classfn = classfn.substring(0, lastSlash + 1);
        }

        // Cuts "lib/" but keeps the slash before it, so "/opt/tafj/lib/" becomes "/opt/tafj/".
        if (classfn.endsWith("/lib/")) {
            // remove "lib"
            classfn = classfn.substring(0, classfn.length() - 4);
        }

        // strip off any "file:" from the front
        if (classfn.startsWith("file:")) {
            classfn = classfn.substring(5);
        }

        // decode any url-encoded special characters

        try {
            // Decodes escapes such as "%20" back into spaces. If decoding fails, the undecoded
            // path is returned.
            classfn = URLDecoder.decode(new URL("file://" + classfn).getPath(), "UTF-8");
        } catch (Exception e) {
            // continue
        }

        return classfn;
    }

    /**
     * Displays a prompt on the screen and returns the read line or if
     * the default value is not null or empty and that a return is entered and must return the
     * default value
     * 
     * @param message
     *            The prompt that will be displayed
     * @param defaultValue
     *            The default result
     * @return the read line or the defaultValue if readLine is empty
     */
    private static String prompt(String message, String defaultValue) {

        // In argument mode no console input is read, and the caller's default is returned
        // unchanged.
        if (NOPROMPT) {
            return defaultValue;
        }

        // the reader is not closed so that System.in stays usable for the next prompts
        try {
        	if (consoleReader == null)
        		consoleReader = new BufferedReader(new InputStreamReader(System.in));
        
        	if ((defaultValue != null) && (!defaultValue.equals(""))) {
        		System.out.println(message + "(Default : '" + defaultValue + "')");
        	} else {
        		// A null default is turned into "" so that the caller receives the typed text and
        		// never null from this branch.
        		defaultValue = "";
        		System.out.println(message);
        	}
        	String readValue = consoleReader.readLine( );
        	// An empty line returns the default only when one exists. Otherwise the empty input
        	// itself is returned.
        	if ((readValue.equalsIgnoreCase("")) && (defaultValue != null) && (!defaultValue.equalsIgnoreCase(""))) {
        		return defaultValue;
        	} else {
        		return readValue;
        	}
        } catch (Exception e) {
            DefaultLogger.error("Error in LoadFunctions during prompt", e);
        }
        // Reached only after a read error. Callers receive "" instead of an exception.
        return "";
    }

    /**
     * Displays usage and terminates the application
     */
    private static void usage() {
        System.out.println("tCreateDB usage : ");
        System.out.println("tCreateDB [dbname] [[username] [password]] [port]");
        System.out.println("\tdbname --> Default value is 'TAFJDB' if not provided");
        System.out.println("\tusername --> Default value is 'tafj' if not provided");
        System.out.println("\tpassword --> Default value is 'tafj' if not provided");
        System.out
                .println("\tport --> Not needed for embedded db.  For tcp connection, default value is '9092' if not provided");

        // Exits with status 1 straight after printing, so "-help" never connects or creates
        // anything.
        System.exit(1);
    }

}
