package com.fendenor.dbi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The programs as the README starts them: each in its own JVM, with a TAFJ home under target/
 * whose database is an embedded H2 database.
 */
public class Programs {

    /** A TAFJ home under target/ whose settings are those of tafj/conf with the given changes. */
    public static File home(String name, String... settings) throws Exception {
        // Absolute, because it goes into the H2 URL and into -Dtafj.home of a JVM started
        // elsewhere.
        File home = new File("target/dbimport/" + name).getAbsoluteFile();
        File conf = new File(home, "conf");
        conf.mkdirs();
        // UserDirectories is set to this folder below, so it must exist before a program runs.
        new File(home, "UD").mkdirs();
        // Deletes the H2 files of earlier runs, such as t24.mv.db. Calling home again for the same
        // name therefore also empties its database.
        for (File f : home.listFiles((d, n) -> n.endsWith(".db"))) {
            f.delete();
        }
        List<String> lines = new ArrayList<>();
        // Name and value pairs. The given settings come after these, and a later pair wins on the
        // same line, so a VocFile passed in replaces the one set here.
        List<String> changes = new ArrayList<>(Arrays.asList("Url", "jdbc:h2:" + home + "/t24",
                "VocFile", new File("../stubs/account/VOC").getAbsolutePath(),
                "UserDirectories", home + "/UD"));
        changes.addAll(Arrays.asList(settings));
        for (String line : Files.readAllLines(new File("../tafj/conf/TAFJDBImport.default").toPath())) {
            // Settings must come in pairs. An odd count fails on get(i + 1) as soon as a line
            // matches the last name.
            for (int i = 0; i < changes.size(); i += 2) {
                // The name is a regex that must match from the start of the line, so a line that
                // starts with anything else keeps its value. A name that no line holds is never
                // added.
                if (line.matches(changes.get(i) + "\\s*=.*")) {
                    line = changes.get(i) + " = " + changes.get(i + 1);
                }
            }
            lines.add(line);
        }
        Files.write(new File(conf, "TAFJDBImport.default").toPath(), lines);
        return home;
    }

    /**
     * Runs a program with the arguments in its own JVM, the lines of input typed at its prompts;
     * its output, then its exit code.
     */
    public static String run(Class<?> program, File home, String input, String... args) throws Exception {
        Process process = start(program, home, input, args);
        // Reads the output to its end before waitFor, so the program never blocks on a full output
        // pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Tests check the outcome with endsWith("exit=0") or endsWith("exit=1").
        return output + "\nexit=" + process.waitFor();
    }

    /**
     * Starts a program in its own JVM with the lines of input; its output and errors come as one stream.
     * Arguments of the form -Dname=value are system properties of that JVM.
     */
    public static Process start(Class<?> program, File home, String input, String... args) throws Exception {
        // Under Maven Surefire the test class path is held in this property, and java.class.path
        // is used only outside it.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dtafj.home=" + home, "-cp", classPath));
        // -D arguments must come before the class name to be JVM options. All other arguments
        // follow it as program arguments.
        Arrays.stream(args).filter(a -> a.startsWith("-D")).forEach(command::add);
        command.add(program.getName());
        Arrays.stream(args).filter(a -> !a.startsWith("-D")).forEach(command::add);
        // Merging errors into the output lets run read one stream and still see stack traces.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing gives the program end of input after the last line, so a prompt with no answer
        // left does not wait forever.
        process.getOutputStream().close();
        return process;
    }

    /** Runs the statements on the database of a home. */
    public static void execute(File home, String... sql) throws Exception {
        // Same URL, user and password that home writes into the Url setting.
        try (Connection con = DriverManager.getConnection("jdbc:h2:" + home + "/t24", "tafj", "tafj");
                Statement st = con.createStatement()) {
            for (String statement : sql) {
                st.execute(statement);
            }
        }
    }

    public static String query(File home, String sql) throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:h2:" + home + "/t24", "tafj", "tafj");
                Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                // First column only, joined by commas. No rows give "", and a SQL NULL appears as
                // "null".
                sb.append(sb.length() > 0 ? "," : "").append(rs.getString(1));
            }
            return sb.toString();
        }
    }

    public static String tables(File home) throws Exception {
        // TAFJ tables are left out, so the result lists only the imported tables, sorted by name.
        return query(home, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"
                + " AND TABLE_NAME NOT LIKE 'TAFJ%' ORDER BY 1");
    }
}
