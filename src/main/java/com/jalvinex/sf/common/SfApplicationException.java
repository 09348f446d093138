/*
 * Root of the checked application exceptions; the two-argument constructor keeps the underlying
 * cause for the stack trace.
 */
package com.jalvinex.sf.common;

/**
 * Checked base exception for application errors that callers handle.
 */
public class SfApplicationException extends Exception {

    public SfApplicationException(String message) {
        super(message);
    }

    public SfApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
