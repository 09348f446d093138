/*
 * A flat file store. storeFile copies a stream into a new file named by a fresh guid and returns
 * its GuidKey. The read methods turn that key back into the same file through fetchStoredFile.
 * Nothing is kept in memory, so the directory alone holds the state.
 */
package com.jalvinex.sf.common.filestorage;

import com.jalvinex.sf.common.util.GuidGenerator;
import com.jalvinex.sf.server.types.GuidKey;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Stores files in one directory, each under a new GuidKey whose guid is the file name.
 */
public class RawFileStorage {

    private final File mDirectory;

    RawFileStorage(File directory) {
        mDirectory = directory;
    }

    /**
     * Copies the stream to a new file; the caller closes the stream.
     */
    public GuidKey storeFile(InputStream in) throws IOException {
        // Creates the directory on first use; the call does nothing when it already exists.
        Files.createDirectories(mDirectory.toPath());
        GuidKey key = new GuidKey(GuidGenerator.newGuid());
        // Files.copy without REPLACE_EXISTING fails rather than overwrite, should a guid repeat.
        Files.copy(in, fetchStoredFile(key).toPath());
        return key;
    }

    public GuidKey storeTextFile(String text, String encoding) throws IOException {
        // getBytes throws UnsupportedEncodingException, which is an IOException, for an unknown
        // encoding name.
        return storeFile(new ByteArrayInputStream(text.getBytes(encoding)));
    }

    /**
     * An unknown key is an IOException.
     */
    public long getFileSize(GuidKey key) throws IOException {
        return Files.size(fetchStoredFile(key).toPath());
    }

    public String getFileText(GuidKey key, String encoding) throws IOException {
        return new String(Files.readAllBytes(fetchStoredFile(key).toPath()), encoding);
    }

    /**
     * The file for the key; it does not exist when nothing was stored under the key.
     */
    public File fetchStoredFile(GuidKey key) {
        return new File(mDirectory, key.getGuid());
    }
}
