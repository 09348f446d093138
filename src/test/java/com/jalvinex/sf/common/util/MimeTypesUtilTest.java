/*
 * Checks that MimeTypesUtil maps file extensions through the files named by mime.type.files in
 * etc/sf.properties under sf.data.dir, and that its static setup fails when they are missing. To
 * test other configurations, load writes a fresh data dir and loads the class again in a new class
 * loader. That reruns the static initializer over the new files while the copy used by other tests
 * stays as it was. Unknown extensions fall back to application/octet-stream.
 */
package com.jalvinex.sf.common.util;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.activation.MimetypesFileTypeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The MIME type job: lookup from the configured files, and the errors when they are missing.
 */
public class MimeTypesUtilTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void lookupFromShippedFile() {
        assertEquals(MimeTypesUtil.IMAGE_PNG, MimeTypesUtil.getMappedMimeType("logo.png"));
        // Only the last extension counts, so a.b.xlsx maps as xlsx.
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                MimeTypesUtil.getMappedMimeType("a.b.xlsx"));
        assertEquals("application/octet-stream", MimeTypesUtil.getMappedMimeType("README"));
    }

    @Test
    public void severalFilesAndComments() throws Exception {
        // After the properties text, the arguments come in pairs of file name and content. The
        // commented line in a.types adds no mapping, so ccc falls back.
        Method lookup = load("mime.type.files=a.types,b.types", "a.types", "#application/x-c ccc\napplication/x-a aaa",
                "b.types", "application/x-b bbb").getMethod("getMappedMimeType", String.class);
        assertEquals("application/x-a", lookup.invoke(null, "f.aaa"));
        assertEquals("application/x-b", lookup.invoke(null, "f.bbb"));
        assertEquals("application/octet-stream", lookup.invoke(null, "f.ccc"));
    }

    @Test
    public void unconfiguredOrMissingFileFailsLoading() throws Exception {
        for (String[] c : new String[][] {{"display.timezone=UTC", "Mime mappings file not configured."},
                {"mime.type.files=gone.types", "java.io.FileNotFoundException"}}) {
            try {
                load(c[0]);
                fail(c[0]);
            } catch (ExceptionInInitializerError e) {
                // A failing static initializer surfaces as ExceptionInInitializerError. The cause
                // is compared by class name because the new loader defines its own copy of the
                // exception class.
                assertEquals("com.jalvinex.sf.common.SfSystemException", e.getCause().getClass().getName());
                assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith(c[1]));
            }
        }
    }

    /** Initializes MimeTypesUtil afresh over a new data dir with these etc files. */
    private Class load(String properties, String... files) throws Exception {
        File dataDir = mTemp.newFolder();
        File etc = new File(dataDir, "etc");
        etc.mkdir();
        Files.write(new File(etc, "sf.properties").toPath(), properties.getBytes("UTF-8"));
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(etc, files[i]).toPath(), files[i + 1].getBytes("UTF-8"));
        }
        String oldDataDir = System.getProperty("sf.data.dir");
        System.setProperty("sf.data.dir", dataDir.getPath());
        try {
            // With the platform loader as parent, the application class path is left out.
            // MimeTypesUtil and the activation classes are therefore defined anew from their own
            // locations.
            URL[] urls = {location(MimeTypesUtil.class), location(MimetypesFileTypeMap.class)};
            return Class.forName(MimeTypesUtil.class.getName(), true,
                    new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()));
        } finally {
            // Initialization runs inside Class.forName, so the property can be restored right
            // after it, even when loading fails.
            if (oldDataDir == null) {
                System.clearProperty("sf.data.dir");
            } else {
                System.setProperty("sf.data.dir", oldDataDir);
            }
        }
    }

    private static URL location(Class type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }
}
