/*
 * Starts the Oracle programs as processes with a TAFJ home whose properties point at an Oracle URL
 * where nothing answers, and watches their output until the expected texts appear. The until
 * helper reads the output as it comes and stops once every awaited text is present, the process
 * has ended, or a minute has passed; it then kills the process. The converters are fed console
 * answers, while OracleToH2 gets no input and runs once plain and once with -web.
 */
package com.fendenor.dbi.oracle;

import static com.fendenor.dbi.Programs.home;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fendenor.dbi.Programs;
import com.fendenor.dbi.migration.OracleToH2;

/** The Oracle programs start, ask for Oracle and reach its driver, which finds no server here. */
class OracleProgramsTest {

    /**
     * Port 1 on localhost, where the Oracle driver is expected to fail with ORA-12541.
     */
    private static final String NO_SERVER = "jdbc:oracle:thin:@localhost:1/T24";

    /** The output of a program until it holds all the texts (or 60 seconds pass); the program is then stopped. */
    private static String until(Class<?> program, String input, List<String> texts, String... args) throws Exception {
        File home = home("oracle-" + program.getSimpleName());
        // The unreachable URL becomes the conversion Oracle URL, the only line of this home's
        // tafj.properties.
        Files.write(new File(home, "conf/tafj.properties").toPath(),
                Arrays.asList("temn.tafj.conversion.oracle.url = " + NO_SERVER));
        Process process = Programs.start(program, home, input, args);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        long end = System.currentTimeMillis() + 60000;
        // Decodes the whole buffer on every pass and loops until each awaited text is in it.
        while (System.currentTimeMillis() < end && !texts.stream().allMatch(output.toString(StandardCharsets.UTF_8)::contains)) {
            // Reads one byte only when one is ready, so the loop never blocks and can still check
            // the deadline.
            if (in.available() > 0) {
                output.write(in.read());
            } else if (!process.isAlive()) {
                // Once the process has ended, the rest of its output is drained in one call and
                // the loop stops even if texts are missing.
                output.write(in.readAllBytes());
                break;
            } else {
                Thread.sleep(20);
            }
        }
        // Kills the process in every case, since a converter keeps asking for Oracle again and
        // does not end by itself.
        process.destroyForcibly();
        return output.toString(StandardCharsets.UTF_8);
    }

    @Test
    void theConvertersAskForOracleAgainWhileItDoesNotAnswer() throws Exception {
        // A blank line, then the unreachable URL and t24 twice as the next answers.
        String answers = "\n" + NO_SERVER + "\nt24\nt24\n";
        // The error code, the failure message and the URL prompt together show a failed attempt
        // followed by a new question.
        List<String> again = Arrays.asList("ORA-12541", "Cannot connect to Oracle with specified parameters.",
                "Please Specify how to connect to Oracle via JDBC :\n--------------------------------------------------\n   URL : ");
        for (Class<?> program : new Class<?>[] {DBConvert.class, DBConvertToXML.class}) {
            String output = until(program, answers, again, "F.CUSTOMER");
            assertTrue(again.stream().allMatch(output::contains), output);
        }
    }

    @Test
    void oracleToH2ReachesTheOracleDriver() throws Exception {
        // With no input OracleToH2 first prints its connecting line, then the driver error.
        String output = until(OracleToH2.class, "", Arrays.asList("Connecting to Databases....", "ORA-12541"));
        assertTrue(output.contains("ORA-12541"), output);
        // With -web the program prints an error line instead.
        output = until(OracleToH2.class, "", Arrays.asList("Web version not available in this release."), "-web");
        assertTrue(output.contains("[ERROR] Web version not available in this release."), output);
    }
}
