/*
 * Raised with a message when a search targets an object type that cannot be searched.
 */
package com.jalvinex.sf.server.services.search;

import com.jalvinex.sf.common.SfApplicationException;

/**
 * Objects of the requested type cannot be searched.
 */
public class UnsearchableObjectTypeException extends SfApplicationException {
    public UnsearchableObjectTypeException(String message) {
        super(message);
    }
}
