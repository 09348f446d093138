/*
 * Application exception for XML errors; every message, with or without a wrapped cause, begins
 * with the XML_ERROR prefix.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.SfApplicationException;

/**
 * Exception for XML errors.
 */
public class XmlException
    extends SfApplicationException {

    /**
     * The prefix of all exception messages.
     */
    public static final String XML_ERROR = "XML Error: ";

    /**
     * Creates a new exception with the given message.
     *
     * @param msg The message for the exception.
     */
    public XmlException(String msg) {
        // The prefix is prepended here, so "bad tag" becomes "XML Error: bad tag".
        super(XML_ERROR + msg);
    }

    /**
     * Creates a new exception with the given message
     * and cause.
     *
     * @param msg The message for the exception.
     * @param cause The exception that caused this exception.
     */
    public XmlException(String msg, Exception cause) {
        // Same prefixing as the one-argument constructor, with the cause passed to the superclass.
        super(XML_ERROR + msg, cause);
    }
}
