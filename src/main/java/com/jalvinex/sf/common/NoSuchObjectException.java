/*
 * Checked exception whose message, given by the caller, names the missing object.
 */
package com.jalvinex.sf.common;

/**
 * The requested object does not exist.
 */
public class NoSuchObjectException extends SfApplicationException {

    public NoSuchObjectException(String message) {
        super(message);
    }
}
