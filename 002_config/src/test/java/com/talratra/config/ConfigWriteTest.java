/*
 * Tests writing values back: setValue on writeable nodes, save to the file each node came from,
 * and reload to read them again. Order matters here. setValue alone does not change what getString
 * returns, and a reload before save drops the pending change, as the first round shows.
 */
package com.talratra.config;

import static org.junit.jupiter.api.Assertions.*;

import com.talratra.config.exception.ConfigException;
import com.talratra.config.exception.NodeNotFoundException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigWriteTest {

    @TempDir
    Path dir;

    @Test
    void savesWriteableValuesInTheirOwnFormAndFile() throws Exception {
        Path sub = Files.writeString(dir.resolve("sub.xml"), "<config><node name='s' writeable='true'/></config>");
        Path main = Files.writeString(dir.resolve("main.xml"), "<config><node name='p'>"
                + "<node name='attr' value='1' writeable='true'/><node name='elem' writeable='true'><value>x</value></node>"
                + "<node name='gone' value='g' writeable='true'/><node name='ro' value='r'/></node>"
                + "<import-file path='" + sub + "'/></config>");
        Config c = new Config(main.toString());

        // A node without writeable='true' refuses changes with ConfigException; an unknown name
        // throws NodeNotFoundException.
        assertThrows(ConfigException.class, () -> c.setValue("p.ro", "w"));
        assertThrows(NodeNotFoundException.class, () -> c.setValue("p.none", "w"));

        c.setValue("p.attr", "2");
        assertEquals("1", c.getString("p.attr"));
        c.reload();
        c.save();
        c.reload();
        assertEquals("1", c.getString("p.attr"));

        c.setValue("p.attr", "2");
        c.setValue("p.elem", "y");
        // Setting null removes the value from the file, so g disappears and the node reads as null
        // after reload.
        c.setValue("p.gone", null);
        c.setValue("s", "new");
        c.save();
        String text = Files.readString(main);
        // Each value keeps its form: attr stays an attribute, elem stays a value element, and s is
        // written to sub.xml, where it is defined.
        assertTrue(text.contains("name=\"attr\" value=\"2\""), text);
        assertTrue(text.contains("<value>y</value>"), text);
        assertFalse(text.contains("\"g\""), text);
        assertTrue(Files.readString(sub).contains("value=\"new\""));

        c.reload();
        assertEquals("2", c.getString("p.attr"));
        assertEquals("y", c.getString("p.elem"));
        assertNull(c.getString("p.gone"));
        assertEquals("new", c.getString("s"));

        c.setValue("p.attr", "3");
        // saveAndReload does both steps, so the new value is readable at once.
        c.saveAndReload();
        assertEquals(3, c.getInteger("p.attr"));
    }
}
