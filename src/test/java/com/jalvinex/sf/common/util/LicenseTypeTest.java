/*
 * Checks that LicenseType looks up its constants by exact name and reports audit changes against
 * another value. getInstance returns the shared constants, and getAuditingChanges yields at most
 * one STRING change named LicenseType, from this value to the other.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.server.services.auditing.AuditChange;
import com.jalvinex.sf.server.services.auditing.AuditingPropertyType;

import java.util.Collection;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * LicenseType options (filled by its constants) and audit changes.
 */
public class LicenseTypeTest {
    /**
     * Asserts exactly one change and returns it; the cast is needed because the Collection is raw.
     */
    private static AuditChange onlyChange(Collection changes) {
        assertEquals(1, changes.size());
        return (AuditChange) changes.iterator().next();
    }

    @Test
    public void optionsAndAuditChanges() {
        assertEquals(LicenseType.SCM, LicenseType.getInstance("SCM"));
        assertEquals("ANY", new LicenseType().convertFromString("ANY").toString());
        AuditChange change = onlyChange(LicenseType.SCM.getAuditingChanges(LicenseType.getInstance("ALM")));
        assertEquals("LicenseType", change.getPropertyName());
        assertSame(AuditingPropertyType.STRING, change.getPropertyType());
        assertEquals("SCM", change.getOldValue());
        assertEquals("ALM", change.getNewValue());
    }

    @Test
    public void unknownValuesAndNullsInChanges() {
        // Lookup is case-sensitive and refuses empty and null alike, naming the value in the
        // message.
        for (String value : new String[] {"scm", "", null}) {
            try {
                LicenseType.getInstance(value);
                fail(value);
            } catch (IllegalArgumentException e) {
                assertEquals("Invalid LicenseType value: " + value, e.getMessage());
            }
        }
        assertTrue(LicenseType.ALM.getAuditingChanges(LicenseType.getInstance("ALM")).isEmpty());
        // Compared with null, a constant reports a change to null, but a new LicenseType reports
        // nothing. The reverse case, from a new instance to SCM, does report SCM.
        assertTrue(new LicenseType().getAuditingChanges(null).isEmpty());
        assertNull(onlyChange(LicenseType.ANY.getAuditingChanges(null)).getNewValue());
        assertEquals("SCM", onlyChange(new LicenseType().getAuditingChanges(LicenseType.SCM)).getNewValue());
    }
}
