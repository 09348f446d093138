/*
 * Base for value types limited to a fixed set of options: each value built with a string registers
 * itself in the subclass's options collection, and equality compares class and value.
 */
package com.jalvinex.sf.server.types;

import java.util.Collection;

/**
 * A value out of a fixed set of options; each subclass keeps its options in optionsCollection().
 */
public abstract class EnumeratedType {
    private String mValue;

    protected EnumeratedType() {
    }

    /**
     * Keeps the value and adds it to the subclass's options, so that constants declared as
     * instances fill the options.
     */
    protected EnumeratedType(String value) {
        mValue = value;
        // optionsCollection is called during construction, before subclass instance fields are
        // initialized, so the subclass must return a collection that already exists at that point,
        // such as a static one.
        optionsCollection().add(value);
    }

    /**
     * @return the subclass's shared collection of allowed values
     */
    protected abstract Collection optionsCollection();

    public String getValue() {
        return mValue;
    }

    /**
     * Equal when of the same class with equal values.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        String otherValue = ((EnumeratedType) o).mValue;
        return mValue == null ? otherValue == null : mValue.equals(otherValue);
    }

    public int hashCode() {
        return mValue == null ? 0 : mValue.hashCode();
    }
}
