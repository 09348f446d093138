/*
 * Reports an unreadable query or filter through its message alone.
 */
package com.jalvinex.sf.server.services.search;

import com.jalvinex.sf.common.SfApplicationException;

/**
 * A search query or filter the server cannot read.
 */
public class SearchQuerySyntaxException extends SfApplicationException {
    public SearchQuerySyntaxException(String message) {
        super(message);
    }

    /**
     * @return the message describing what is wrong with the query
     */
    public String getErrorMessage() {
        // Returns the same text as getMessage, which is the message given to the constructor.
        return getMessage();
    }
}
