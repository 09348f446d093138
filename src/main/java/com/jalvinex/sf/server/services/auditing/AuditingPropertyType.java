/*
 * Closed set of audited value kinds: the private constructor makes STRING the only instance, so
 * comparing by identity is enough.
 */
package com.jalvinex.sf.server.services.auditing;

/**
 * The kind of value an audited property holds.
 */
public class AuditingPropertyType {
    public static final AuditingPropertyType STRING = new AuditingPropertyType("STRING");

    private final String mName;

    private AuditingPropertyType(String name) {
        mName = name;
    }

    public String toString() {
        return mName;
    }
}
