/*
 * Checked exception with a fixed message for a licence key that parses but does not fit this
 * machine.
 */
package com.jalvinex.sf.common;

/**
 * The licence key is well formed but not valid for this machine.
 */
public class InvalidLicenseKeyException extends SfApplicationException {

    public InvalidLicenseKeyException() {
        super("License key is not valid for this machine.");
    }
}
