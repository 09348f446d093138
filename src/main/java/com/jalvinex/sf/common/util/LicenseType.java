package com.jalvinex.sf.common.util;

import com.jalvinex.sf.server.services.auditing.AuditChange;
import com.jalvinex.sf.server.services.auditing.Auditable;
import com.jalvinex.sf.server.services.auditing.AuditingPropertyType;
import com.jalvinex.sf.server.types.EnumeratedType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Represents a type of license.
 */
public class LicenseType extends EnumeratedType implements Auditable {
    /**
     * Shared by every instance through optionsCollection(); getInstance accepts only values this
     * collection contains.
     */
    private static Collection smOptions = new HashSet(2);

    public static final LicenseType SCM = new LicenseType("SCM");

    public static final LicenseType ALM = new LicenseType("ALM");

    public static final LicenseType ANY = new LicenseType("ANY");

    protected LicenseType(String value) {
        super(value);
    }

    public LicenseType() {
    }

    /**
     * Returns a new instance rather than SCM, ALM or ANY, so identity comparison with those
     * constants does not hold. Throws IllegalArgumentException for any value not in smOptions,
     * including null.
     */
    public static LicenseType getInstance(String value) {
        if (smOptions.contains(value)) {
            return new LicenseType(value);
        } else {
            throw new IllegalArgumentException("Invalid LicenseType value: " + value);
        }
    }

    protected Collection optionsCollection() {
        return smOptions;
    }

    public String toString() {
        return getValue();
    }

    /**
     * Reports one STRING change named "LicenseType" when the values differ. A null obj counts as a
     * null new value, and two null values report nothing.
     */
    public Collection getAuditingChanges(Auditable obj) {
        Collection auditingChanges = new ArrayList();
        // cast reference to a reference of this class caller is responsible for
        // passing in newValue that is not a subclass of this class
        LicenseType otherLicenseType = (LicenseType) obj;
        String oldLicenseType = this.getValue();
        String newLicenseType = otherLicenseType == null ? null : otherLicenseType.getValue();
        // True if types are different
        if (oldLicenseType != null && !oldLicenseType.equals(newLicenseType) ||
            oldLicenseType == null && newLicenseType != null) {
            auditingChanges.add(new AuditChange("LicenseType",
                                                AuditingPropertyType.STRING,
                                                oldLicenseType,
                                                newLicenseType));
        }
        return auditingChanges;
    }

    /**
     * Converts a string to a LicenseType.
     * 
     * @param string
     *            to convert to a LicenseType
     * @return LicenseType the string was converted to
     */
    public LicenseType convertFromString(String string) {
        return getInstance(string);
    }

    protected boolean isMutable() {
        return false;
    }
}
