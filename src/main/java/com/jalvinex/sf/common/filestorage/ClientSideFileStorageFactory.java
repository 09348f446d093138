/*
 * Returns a RawFileStorage rooted at the filestorage folder of the data directory; each call makes
 * a new instance over the same folder.
 */
package com.jalvinex.sf.common.filestorage;

import com.jalvinex.sf.common.configuration.SfPaths;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.io.File;

/**
 * Hands out the file storage kept under <dataDir>/filestorage.
 */
public class ClientSideFileStorageFactory {

    /**
     * All sessions share one store; the session key does not partition it.
     */
    public static RawFileStorage getFileStorage(UserSessionKey sessionKey) {
        return new RawFileStorage(new File(SfPaths.dataDir(), "filestorage"));
    }
}
