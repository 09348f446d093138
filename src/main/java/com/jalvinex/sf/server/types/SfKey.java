/*
 * Base of all typed keys, holding a guid that decides equality, hashing and the text form.
 */
package com.jalvinex.sf.server.types;

import java.io.Serializable;

/**
 * Key of a server object, holding its guid; equal when the guids are.
 */
public class SfKey implements Serializable {
    private final String mGuid;

    public SfKey(String guid) {
        mGuid = guid;
    }

    public String getGuid() {
        return mGuid;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because this uses instanceof instead of a class check, keys of different subclasses with
        // the same guid are equal, for example a ProjectKey and a WikiPageKey.
        if (!(o instanceof SfKey)) {
            return false;
        }
        String otherGuid = ((SfKey) o).mGuid;
        return mGuid == null ? otherGuid == null : mGuid.equals(otherGuid);
    }

    public int hashCode() {
        return mGuid == null ? 0 : mGuid.hashCode();
    }

    public String toString() {
        return mGuid;
    }
}
