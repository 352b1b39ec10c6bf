/*
 * Checks two programs that run on a runtime session configured by conf/tafj.properties:
 * DBImportWorker, whose written record must read back as expected, and the create-view program,
 * run both as a program and directly on a session in this JVM. runtimeHome prepares each home by
 * writing the JDBC settings, creating the VOC table from the H2 statement and loading the sample
 * script, so the database is ready before a program reads the properties.
 */
package com.fendenor.dbi.oracle;

import static com.fendenor.dbi.Programs.home;
import static com.fendenor.dbi.Programs.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.Test;

import com.fendenor.dbi.Programs;
import com.fendenor.tafj.common.jSession;
import com.fendenor.tafj.common.jVar;
import com.fendenor.tafj.dataaccess.specific.H2Specific;
import com.fendenor.tafj.runtime.jRunTime;

/** The programs that run on a session of the runtime: the record round trip and the create-view program. */
class RuntimeProgramsTest {

    /** A home whose conf/tafj.properties names its database, which holds TAFJ_VOC and SAMPLE.TEST. */
    private static File runtimeHome(String name) throws Exception {
        File home = home(name);
        String url = "jdbc:h2:" + home + "/t24";
        // The runtime reads its database from these four properties, so this URL must be the one
        // the next steps fill.
        Files.write(new File(home, "conf/tafj.properties").toPath(), Arrays.asList("temn.tafj.jdbc.url = " + url,
                "temn.tafj.jdbc.driver = org.h2.Driver", "temn.tafj.jdbc.username = tafj", "temn.tafj.jdbc.password = tafj"));
        // The VOC table comes from the CREATE statement that H2Specific builds, given null as its
        // argument.
        Programs.execute(home, new H2Specific().getCreateVOCStatment(null));
        RunScript.execute(url, "tafj", "tafj", "../stubs/sample/sample_test.sql", StandardCharsets.UTF_8, false);
        return home;
    }

    @Test
    void theRecordWrittenIsReadBack() throws Exception {
        File home = runtimeHome("roundtrip");
        // Runs the import worker with no input; its output must end with exit=0.
        assertTrue(Programs.run(DBImportWorker.class, home, "").endsWith("exit=0"));
        // The record read back holds three fields split by the field mark, the last equal to the
        // record id @ID.
        assertEquals("A\u0633\u064a\uF8FE0\uF8FE@ID", query(home, "SELECT XMLRECORD FROM D_SAMPLE_TEST WHERE RECID = '@ID'"));
    }

    @Test
    void theCreateViewProgramSetsUpItsCommonBlock() throws Exception {
        // jCREATE_VIEW_def runs as a program with F.CUSTOMER as its argument.
        String output = Programs.run(jCREATE_VIEW_def.class, runtimeHome("createview"), "", "F.CUSTOMER");
        assertTrue(output.endsWith("exit=0"), output);

        // the program as main runs it, on a session of this JVM
        jSession session = new jSession();
        jRunTime program = new TableInfoCreator();
        // init binds the program to the session before run, so the common blocks the run sets up
        // are found on that session.
        program.init(session);
        assertNull(program.run(null));
        // Slot 4 of THE.GLOBUS.COMMON must be named F and no longer need initialising, which shows
        // that run filled the common block.
        jVar f = session.getCommon("THE.GLOBUS.COMMON", 4);
        assertEquals("F", f.getName());
        assertFalse(f.getNeedCommonInit());
    }
}
