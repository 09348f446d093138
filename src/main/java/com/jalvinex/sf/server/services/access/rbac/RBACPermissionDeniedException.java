/*
 * Application exception raised when a permission check fails; getErrorMessage exposes its message
 * unchanged.
 */
package com.jalvinex.sf.server.services.access.rbac;

import com.jalvinex.sf.common.SfApplicationException;

/**
 * The user lacks the permission an operation needs.
 */
public class RBACPermissionDeniedException extends SfApplicationException {
    public RBACPermissionDeniedException(String message) {
        super(message);
    }

    /**
     * @return the message saying which permission is missing
     */
    public String getErrorMessage() {
        return getMessage();
    }
}
