/*
 * Resolves the local host name to an address string and returns null instead of throwing when the
 * name cannot be resolved; callers must handle null.
 */
package com.jalvinex.sf.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network helpers.
 */
public class NetworkUtil {

    /**
     * @return the address of this machine's host name, or null when it cannot be resolved
     */
    public static String ipAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
