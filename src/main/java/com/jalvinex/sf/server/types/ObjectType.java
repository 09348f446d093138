/*
 * Names an object type; equality and hashing use only the name, so instances built separately with
 * the same name are interchangeable.
 */
package com.jalvinex.sf.server.types;

/**
 * Type of a server object, known by its name; equal when the names are.
 */
public class ObjectType {
    private final String mName;

    public ObjectType(String name) {
        mName = name;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because this uses instanceof, a subclass instance equals a plain ObjectType with the
        // same name.
        if (!(o instanceof ObjectType)) {
            return false;
        }
        String otherName = ((ObjectType) o).mName;
        return mName == null ? otherName == null : mName.equals(otherName);
    }

    public int hashCode() {
        return mName == null ? 0 : mName.hashCode();
    }

    public String toString() {
        return mName;
    }
}
