/*
 * Tests the static SimpleConfigManager and the ConfigDemo program. SimpleConfigManager holds one
 * Config in a static field named config, and only the first successful init fills it. That is why
 * forgetConfig clears the field after each test; otherwise one test's config would carry into the
 * next.
 */
package com.talratra.config.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.talratra.config.Config;
import com.talratra.config.demo.ConfigDemo;
import com.talratra.config.exception.ConfigException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleConfigManagerTest {

    @TempDir
    Path dir;

    @AfterEach
    void forgetConfig() throws Exception {
        // The field is read through reflection and set with a null target, which works because it
        // is static.
        Field config = SimpleConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Test
    void onlyTheFirstSuccessfulInitCounts() throws Exception {
        // init without arguments loads classpath:config.xml, which the test expects to be missing;
        // the failure leaves no config behind.
        ConfigException e = assertThrows(ConfigException.class, SimpleConfigManager::init);
        assertTrue(e.getMessage().contains("classpath:config.xml"), e.getMessage());
        assertNull(SimpleConfigManager.getConfig());

        Path one = Files.writeString(dir.resolve("one.xml"), "<config><node name='a' value='1'/></config>");
        Path two = Files.writeString(dir.resolve("two.xml"), "<config><node name='a' value='2'/></config>");
        SimpleConfigManager.init(one.toString());
        Config config = SimpleConfigManager.getConfig();
        // A second init with another file is ignored: the same instance stays and a still reads 1.
        SimpleConfigManager.init(two.toString());
        assertSame(config, SimpleConfigManager.getConfig());
        assertEquals("1", config.getString("a"));
    }

    @Test
    void demoPrintsChangedValuesAfterSaving() throws Exception {
        // ConfigDemo saves into this config.xml, so its bytes are kept and written back in
        // finally, where System.out is also restored.
        Path file = Path.of(ConfigDemo.class.getResource("config.xml").toURI());
        byte[] shipped = Files.readAllBytes(file);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ConfigDemo.main(new String[0]);
        } finally {
            System.setOut(out);
            Files.write(file, shipped);
        }
        // Every printed line ends with a line separator, hence the trailing empty element in the
        // join.
        assertEquals(String.join(System.lineSeparator(), "male", "24", "nobody", "none", "http://localhost/blog",
                "goodgirl", "25", "female", "30", ""), printed.toString());
    }
}
