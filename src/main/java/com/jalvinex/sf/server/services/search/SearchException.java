/*
 * Wraps the failure that stopped a search, keeping it as the cause next to a message.
 */
package com.jalvinex.sf.server.services.search;

import com.jalvinex.sf.common.SfApplicationException;

/**
 * A search could not be carried out.
 */
public class SearchException extends SfApplicationException {
    public SearchException(String message, Exception cause) {
        super(message, cause);
    }
}
