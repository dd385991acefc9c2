/*
 * Tests reading a Config built from XML in a JUnit temporary directory: dotted names formed by
 * nesting, typed getters and their defaults, node navigation, and inputs that must be refused.
 * Each test writes one file through write or load and then queries it. The assertions fix which
 * cases throw, which give null and which fall back to a default.
 */
package com.talratra.config;

import static org.junit.jupiter.api.Assertions.*;

import com.talratra.config.exception.ConfigException;
import com.talratra.config.exception.ConfigPathException;
import com.talratra.config.exception.NodeNotFoundException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @TempDir
    Path dir;

    String write(String name, String nodes) throws Exception {
        return Files.writeString(dir.resolve(name), "<config>" + nodes + "</config>").toString();
    }

    /**
     * Always writes c.xml, so each call replaces the previous test file.
     */
    Config load(String nodes) throws Exception {
        return new Config(write("c.xml", nodes));
    }

    static String names(java.util.List<Node> nodes) {
        return nodes.stream().map(Node::getFullName).collect(Collectors.joining(","));
    }

    @Test
    void loadsDottedNamesValuesAndTexts() throws Exception {
        // When a node has both a value attribute and a value element, the attribute wins, as a.c
        // shows.
        Config c = load("<node name='a' value='1' text='first'><node name='b'><value>2</value></node>"
                + "<node name='c' value='attr'><value>elem</value></node></node>");
        assertEquals("1", c.getString("a"));
        assertEquals("2", c.getString("a.b"));
        assertEquals("attr", c.getString("a.c"));
        assertEquals("first", c.getText("a"));
        // Also reads a file from the classpath through the classpath: prefix.
        assertEquals("male", new Config("classpath:com/talratra/config/demo/config.xml").getString("demouser.sex"));
    }

    @Test
    void typedGettersAndTheirDefaults() throws Exception {
        Config c = load("<node name='n' value='12'/><node name='d' value='1.5'/><node name='b' value='TRUE'/>"
                + "<node name='s' value='xyz'/><node name='day' value='2020-01-02'/><node name='big' value='40000'/>"
                + "<node name='none'/>");
        assertEquals('x', c.getCharacter("s"));
        assertEquals(12L, c.getLong("n"));
        assertEquals(12, c.getInteger("n"));
        assertEquals((short) 12, c.getShort("n"));
        assertEquals((byte) 12, c.getByte("n"));
        assertEquals(1.5, c.getDouble("d"));
        assertEquals(1.5f, c.getFloat("d"));
        assertTrue(c.getBoolean("b"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"), c.getDate("day", "yyyy-MM-dd"));
        assertEquals(new File("xyz"), c.getFile("s"));
        assertNull(c.getString("none"));

        // Defaults cover unparseable text as well as out-of-range numbers. xyz fails for integer,
        // double and float, and 40000 exceeds Short.MAX_VALUE 32767, so getShort gives 1.
        assertEquals(7, c.getInteger("s", 7));
        assertEquals((short) 1, c.getShort("big", (short) 1));
        assertEquals((byte) 1, c.getByte("n0", (byte) 1));
        assertEquals(3L, c.getLong("none", 3L));
        assertEquals(2.0, c.getDouble("s", 2.0));
        assertEquals(2f, c.getFloat("s", 2f));
        assertEquals('z', c.getCharacter("none", 'z'));
        assertEquals("d", c.getString("missing", "d"));
        // getString with a default still gives null for a node that exists without a value; the
        // default only serves missing names, unlike getLong, getCharacter and getFile here.
        assertNull(c.getString("none", "d"));
        assertTrue(c.getBoolean("missing", true));
        // A present but non-boolean value reads as false rather than the default, and an
        // unparseable date reads as null.
        assertFalse(c.getBoolean("s", true));
        assertNull(c.getDate("s", "yyyy-MM-dd"));
        assertEquals(new File("f"), c.getFile("none", new File("f")));
        assertThrows(NumberFormatException.class, () -> c.getInteger("s"));
        assertThrows(NodeNotFoundException.class, () -> c.getString("missing"));
    }

    @Test
    void navigatesNodes() throws Exception {
        Config c = load("<node name='a' value='1'><node name='b' value='2'/><node name='c'/></node><node name='d'/>");
        // * lists every node depth-first in file order, an empty name or / lists the top level,
        // and a node's name lists its direct children.
        assertEquals("a,a.b,a.c,d", names(c.getNodes("*")));
        assertEquals("a,d", names(c.getNodes("")));
        assertEquals("a,d", names(c.getNodes("/")));
        assertEquals("a.b,a.c", names(c.getNodes("a")));
        Node a = c.getNode("a");
        assertEquals("a.b", a.getNode("b").getFullName());
        assertEquals("b", a.getNode("b").getName());
        // Node.getNode takes a name relative to that node, so a full dotted name finds nothing and
        // gives null, whereas Config.getNode throws for a missing name.
        assertNull(a.getNode("a.b"));
        assertEquals("a.b,a.c", names(a.getNodes()));
        assertEquals(new File(dir.toFile(), "c.xml"), a.getConfigPath()[0].getFile());
        // toString gives the full name, the quoted value, then the text after //, which is null
        // here since b has no text.
        assertEquals("a.b=\"2\"; //null", a.getNode("b").toString());
        assertThrows(NodeNotFoundException.class, () -> c.getNode("x"));
        assertThrows(NodeNotFoundException.class, () -> c.getNodes("x"));
    }

    @Test
    void refusesBadPathsNamesAndFiles() throws Exception {
        // null, a blank path, the classpath prefix with a blank path, and missing files or
        // resources all fail with ConfigException.
        for (String path : new String[] {null, " ", "classpath: ", dir.resolve("nope.xml").toString(), "classpath:nope.xml"}) {
            assertThrows(ConfigException.class, () -> new Config(path), String.valueOf(path));
        }
        // A node name must be present, non-blank, and free of dots and spaces, since dots join
        // nested names.
        for (String node : new String[] {"<node value='1'/>", "<node name=' '/>", "<node name='a.b'/>", "<node name='a b'/>"}) {
            assertThrows(ConfigException.class, () -> load(node), node);
        }
        Files.writeString(dir.resolve("bad.xml"), "<config><node");
        assertThrows(ConfigException.class, () -> new Config(dir.resolve("bad.xml").toString()));
        String file = write("f.xml", "");
        // An import-dir that points at a file rather than a folder raises ConfigPathException,
        // which does not extend ConfigException.
        assertThrows(ConfigPathException.class, () -> load("<import-dir path='" + file + "' filename-pattern='.*'/>"));
    }
}
