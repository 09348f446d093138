/*
 * Immutable pairing of an object key with one version number, which together name a specific
 * version of that object.
 */
package com.jalvinex.sf.server.types;

/**
 * One version of a server object.
 */
public class VersionedObject {
    private final ObjectKey mObjectKey;

    private final int mVersionNumber;

    public VersionedObject(ObjectKey objectKey, int versionNumber) {
        mObjectKey = objectKey;
        mVersionNumber = versionNumber;
    }

    public ObjectKey getObjectKey() {
        return mObjectKey;
    }

    public int getVersionNumber() {
        return mVersionNumber;
    }
}
