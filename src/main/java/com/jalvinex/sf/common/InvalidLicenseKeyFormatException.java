/*
 * Checked exception with a fixed message for a licence key that cannot be decrypted or parsed.
 */
package com.jalvinex.sf.common;

/**
 * The licence key cannot be decrypted or parsed.
 */
public class InvalidLicenseKeyFormatException extends SfApplicationException {

    public InvalidLicenseKeyFormatException() {
        super("License key format is invalid.");
    }
}
