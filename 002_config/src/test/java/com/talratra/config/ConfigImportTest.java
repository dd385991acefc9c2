/*
 * Checks how a Config loaded from one XML file pulls in other files through import-file and
 * import-dir elements, with each file written into a JUnit temporary directory first. The first
 * test has main.xml and sub.xml import each other and expects loading to end. Each name then takes
 * its value and text from the first file that gives them, main before sub. The second test expects
 * a ConfigException when two files both give one name a value or a writeable flag.
 */
package com.talratra.config;

import static org.junit.jupiter.api.Assertions.*;

import com.talratra.config.exception.ConfigException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigImportTest {

    @TempDir
    Path dir;

    /**
     * Parent folders are created first because d/x.xml lies in a subfolder; the written path comes
     * back as a string for use in import attributes.
     */
    String write(String name, String nodes) throws Exception {
        Files.createDirectories(dir.resolve(name).getParent());
        return Files.writeString(dir.resolve(name), "<config>" + nodes + "</config>").toString();
    }

    @Test
    void mergesImportedFilesOnceIntoOneStore() throws Exception {
        // main.xml's path is needed before the file exists, since sub.xml must import it back.
        String main = dir.resolve("main.xml").toString();
        String sub = write("sub.xml", "<node name='a' text='later'/><node name='b' value='2' text='sub'/>"
                + "<import-file path='" + main + "'/>");
        write("d/x.xml", "<node name='c' value='3'/>");
        write("d/y.txt", "<node name='e' value='5'/>");
        // The blank import path is expected to be passed over without error, and the pattern keeps
        // y.txt out, so e stays undefined.
        write("main.xml", "<node name='a' value='1' text='main'/><node name='b'/>"
                + "<import-file path='" + sub + "'/><import-file path=' '/>"
                + "<import-dir path='" + dir.resolve("d") + "' filename-pattern='.*\\.xml'/>");

        Config c = new Config(main);
        assertEquals("1", c.getString("a"));
        assertEquals("main", c.getText("a"));
        assertEquals("2", c.getString("b"));
        assertEquals("sub", c.getText("b"));
        assertEquals("3", c.getString("c"));
        assertNull(c.getString("e", null));
        // b is named in both files, with its value in sub, so its node records two config paths.
        assertEquals(2, c.getNode("b").getConfigPath().length);
    }

    @Test
    void refusesASecondValueOrWriteableFlagForOneName() throws Exception {
        // Each pair splits one name across two files; a second value, whether attribute or
        // element, or a second writeable flag, counts as a clash.
        String[][] pairs = {
            {"<node name='a' value='1'/>", "<node name='a'><value>2</value></node>"},
            {"<node name='a' writeable='true'/>", "<node name='a' writeable='true'/>"},
            {"<node name='a' value='1'/>", "<node name='a' writeable='true'/>"},
            {"<node name='a' writeable='true'/>", "<node name='a' value='1'/>"},
        };
        for (String[] pair : pairs) {
            // Both files are rewritten each round under the same names, so each pair is tested
            // alone.
            String sub = write("sub.xml", pair[1]);
            String main = write("main.xml", pair[0] + "<import-file path='" + sub + "'/>");
            assertThrows(ConfigException.class, () -> new Config(main), pair[0] + pair[1]);
        }
    }
}
