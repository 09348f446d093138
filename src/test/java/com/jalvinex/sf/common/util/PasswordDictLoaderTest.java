/*
 * Checks that PasswordDictLoader builds a cracklib Packer from sf.data.dir/cracklib/words into the
 * cracklib/packer.en-us directory, reuses that directory once it exists, and reports a missing
 * word list. Each test gets its own temporary data dir. tearDown deletes that dir and then
 * restores the previous property value.
 */
package com.jalvinex.sf.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.solinger.cracklib.Packer;

public class PasswordDictLoaderTest {
    private String mOldDataDir;

    private Path mDataDir;

    @Before
    public void setUp() throws Exception {
        mOldDataDir = System.getProperty("sf.data.dir");
        mDataDir = Files.createTempDirectory("pwdict");
        System.setProperty("sf.data.dir", mDataDir.toString());
    }

    @After
    public void tearDown() throws Exception {
        try (Stream<Path> files = Files.walk(mDataDir)) {
            // Reverse order visits children before their parents, so each directory is already
            // empty when it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        if (mOldDataDir == null) {
            System.clearProperty("sf.data.dir");
        } else {
            System.setProperty("sf.data.dir", mOldDataDir);
        }
    }

    @Test
    public void buildsPackerFromWordList() throws Exception {
        Path cracklib = Files.createDirectories(mDataDir.resolve("cracklib"));
        // Lowercased, the second "apple" and "banana" after "melon" are out of order for the
        // packer and are skipped, as are words of four letters or fewer.
        Files.write(cracklib.resolve("words"),
                "Apple\napple\nMelon\nbanana\ncat\npeach\n".getBytes(StandardCharsets.UTF_8));
        PasswordDictLoader loader = new PasswordDictLoader();
        Packer packer = loader.getPacker();
        assertNotNull(packer);
        assertSame(packer, loader.getPacker());
        File dir = cracklib.resolve("packer.en-us").toFile();
        assertTrue(dir.isDirectory());
        // packer.pwd holds the kept words, lowercased, one per line.
        assertEquals("apple\nmelon\npeach\n",
                new String(Files.readAllBytes(dir.toPath().resolve("packer.pwd")), StandardCharsets.UTF_8));

        // An existing packer directory is opened, not built again.
        Files.write(cracklib.resolve("words"), "zebra\n".getBytes(StandardCharsets.UTF_8));
        // A new loader opens the existing directory, so the changed word list is not read while
        // that directory exists.
        assertNotNull(new PasswordDictLoader().getPacker());
        assertEquals("apple\nmelon\npeach\n",
                new String(Files.readAllBytes(dir.toPath().resolve("packer.pwd")), StandardCharsets.UTF_8));
    }

    @Test
    public void missingWordListIsReportedAndBuiltOnceItIsThere() throws Exception {
        Path cracklib = Files.createDirectories(mDataDir.resolve("cracklib"));
        PasswordDictLoader loader = new PasswordDictLoader();
        try {
            loader.getPacker();
            fail("a missing word list must be reported");
        } catch (Exception expected) {
            // The failure message names the missing word list, and the failed build leaves no
            // packer directory behind.
            assertTrue(expected.getMessage().startsWith("Could not locate system word list"));
        }
        assertFalse(cracklib.resolve("packer.en-us").toFile().exists());

        Files.write(cracklib.resolve("words"), "melon\n".getBytes(StandardCharsets.UTF_8));
        // The same loader tries again on the next call, so a failed build is not remembered.
        assertNotNull(loader.getPacker());
        assertEquals("melon\n", new String(Files.readAllBytes(cracklib.resolve("packer.en-us/packer.pwd")),
                StandardCharsets.UTF_8));
    }
}
