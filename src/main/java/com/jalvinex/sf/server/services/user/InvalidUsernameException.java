/*
 * A plain checked exception that carries only a message, used for unknown usernames.
 */
package com.jalvinex.sf.server.services.user;

/**
 * A username the server does not know.
 */
public class InvalidUsernameException extends Exception {
    public InvalidUsernameException(String message) {
        super(message);
    }
}
