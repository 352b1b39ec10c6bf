/*
 * Runs the default-settings writer on a path under target/ and checks three of the lines it
 * writes, each compared as a whole line with its spacing and any trailing blank.
 */
package com.fendenor.dbi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class TAFJDBImportDefaultWriterTest {

    @Test
    void writesTheDefaultSettings() throws Exception {
        File file = new File("target/writer/TAFJDBImport.default");
        file.getParentFile().mkdirs();
        // Removes a file left by an earlier run, so the lines read back can only come from this
        // call.
        file.delete();
        TAFJDBImportDefaultWriter.main(new String[] {file.getPath()});
        List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(lines.contains("importType   = J4 ") && lines.contains("Layout           = XML")
                && lines.contains("VocFile        = <full_path_to_VOC_File>"), lines.toString());
    }
}
