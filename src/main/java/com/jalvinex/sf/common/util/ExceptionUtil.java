package com.jalvinex.sf.common.util;

/**
 * Utilities for exceptions.
 */
public class ExceptionUtil {

    /**
     * Fetches the root cause exception of the nested root.
     * @param cause the initial throwable instance
     * @return the root cause exception or <code>null</code> if input parameter is <code>null</code>
     */
    public static Throwable fetchRootCause(Throwable cause) {
        // Follows getCause to the last link; a throwable with no cause is returned itself, and
        // null input yields null.
        Throwable currentCause = null;
        Throwable causeCause = cause;
        while (causeCause != null) {
            currentCause = causeCause;
            causeCause = causeCause.getCause();
        }
        return currentCause;
    }
}
