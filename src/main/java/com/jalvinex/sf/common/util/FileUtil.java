/*
 * Small I/O helpers. loadProperties reads a file into the caller's Properties and always releases
 * the stream through close, which swallows close errors.
 */
package com.jalvinex.sf.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Closes quietly: a null argument is ignored, and so is an IOException from close.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do with a stream that will not close
        }
    }

    /**
     * Loads the properties file into the given properties; the stream is closed in any case.
     */
    public static void loadProperties(File file, Properties properties) throws IOException {
        InputStream in = null;
        // If opening the file throws, in is still null and close returns at once, while the
        // FileNotFoundException still reaches the caller.
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } finally {
            close(in);
        }
    }
}
