/*
 * Value object naming a permission-checked operation; equality and hash code both come from the
 * name, so operations work as map keys or set members.
 */
package com.jalvinex.sf.server.services.access.rbac;

/**
 * An operation whose permission is checked, known by its name; equal when the names are.
 */
public class Operation {
    private final String mName;

    public Operation(String name) {
        mName = name;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Operation)) {
            return false;
        }
        String otherName = ((Operation) o).mName;
        // Two operations with null names are equal, which matches hashCode returning 0 for null.
        return mName == null ? otherName == null : mName.equals(otherName);
    }

    public int hashCode() {
        return mName == null ? 0 : mName.hashCode();
    }

    public String toString() {
        return mName;
    }
}
