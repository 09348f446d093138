/*
 * Signals a path that names nothing known; it adds only a message to its parent exception.
 */
package com.jalvinex.sf.server.services.core;

import com.jalvinex.sf.common.SfApplicationException;

/**
 * A path that names nothing the server knows.
 */
public class InvalidPathException extends SfApplicationException {
    public InvalidPathException(String message) {
        super(message);
    }
}
