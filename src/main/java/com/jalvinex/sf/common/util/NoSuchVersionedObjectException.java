/*
 * Reports a missing versioned object, building its message from the object's key and version
 * number.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.server.types.VersionedObject;

/**
 * No such versioned object.
 */
public class NoSuchVersionedObjectException extends NoSuchObjectException {
    public NoSuchVersionedObjectException(VersionedObject versionedObject) {
        super("No such object (" + versionedObject.getObjectKey() + ") version (" + versionedObject.getVersionNumber()
                + ")");
    }
}
