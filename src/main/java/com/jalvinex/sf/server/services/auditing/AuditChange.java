/*
 * Immutable record of one audited property change, holding the property name, its value kind and
 * the old and new values as strings.
 */
package com.jalvinex.sf.server.services.auditing;

/**
 * One audited change of a property: its name, kind, old and new value.
 */
public class AuditChange {
    private final String mPropertyName;

    private final AuditingPropertyType mPropertyType;

    /**
     * Values are kept as strings whatever the property type; the constructor accepts null for
     * either.
     */
    private final String mOldValue;

    private final String mNewValue;

    public AuditChange(String propertyName, AuditingPropertyType propertyType, String oldValue, String newValue) {
        mPropertyName = propertyName;
        mPropertyType = propertyType;
        mOldValue = oldValue;
        mNewValue = newValue;
    }

    public String getPropertyName() {
        return mPropertyName;
    }

    public AuditingPropertyType getPropertyType() {
        return mPropertyType;
    }

    public String getOldValue() {
        return mOldValue;
    }

    public String getNewValue() {
        return mNewValue;
    }
}
