/*
 * Unchecked exception whose four constructors mirror RuntimeException's, so a checked cause such
 * as an encoding error can be wrapped and rethrown without a throws clause.
 */
package com.jalvinex.sf.common;

/**
 * Unchecked exception for system faults that callers are not expected to handle.
 */
public class SfSystemException extends RuntimeException {

    public SfSystemException() {
        super();
    }

    public SfSystemException(String message) {
        super(message);
    }

    public SfSystemException(Throwable cause) {
        super(cause);
    }

    public SfSystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
