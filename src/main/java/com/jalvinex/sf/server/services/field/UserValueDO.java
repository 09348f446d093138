/*
 * Immutable holder of the full name shown for a user chosen as a field's value.
 */
package com.jalvinex.sf.server.services.field;

/**
 * A user as the value of a user field.
 */
public class UserValueDO {
    private final String mFullName;

    public UserValueDO(String fullName) {
        mFullName = fullName;
    }

    public String getFullName() {
        return mFullName;
    }
}
