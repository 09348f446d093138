/*
 * Checked exception with a fixed message, used when no licence key is installed.
 */
package com.jalvinex.sf.common;

/**
 * No licence key is on file.
 */
public class NoLicenseKeyException extends SfApplicationException {

    public NoLicenseKeyException() {
        super("No license key installed.");
    }
}
