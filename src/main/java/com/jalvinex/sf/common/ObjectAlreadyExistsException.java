/*
 * Checked exception whose message, given by the caller, names the duplicate object.
 */
package com.jalvinex.sf.common;

/**
 * An object with the same identity already exists.
 */
public class ObjectAlreadyExistsException extends SfApplicationException {

    public ObjectAlreadyExistsException(String message) {
        super(message);
    }
}
