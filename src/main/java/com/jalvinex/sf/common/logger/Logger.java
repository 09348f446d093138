/*
 * Wraps a java.util.logging logger named after the class passed to getLogger; each call forwards
 * straight to it.
 */
package com.jalvinex.sf.common.logger;

import java.util.logging.Level;

/**
 * Logger facade over java.util.logging: error is SEVERE, warn is WARNING, debug is FINE.
 */
public class Logger {

    private final java.util.logging.Logger mLogger;

    private Logger(java.util.logging.Logger logger) {
        mLogger = logger;
    }

    /**
     * Each call makes a new wrapper, but java.util.logging returns the same underlying logger for
     * the same name, so levels and handlers are shared.
     */
    public static Logger getLogger(Class clazz) {
        return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
    }

    public void error(String message) {
        mLogger.log(Level.SEVERE, message);
    }

    public void error(String message, Throwable throwable) {
        mLogger.log(Level.SEVERE, message, throwable);
    }

    public void warn(String message, Throwable throwable) {
        mLogger.log(Level.WARNING, message, throwable);
    }

    /**
     * Lets callers skip building costly debug messages when FINE is not enabled.
     */
    public boolean isDebugEnabled() {
        return mLogger.isLoggable(Level.FINE);
    }

    public void debug(String message) {
        mLogger.log(Level.FINE, message);
    }
}
