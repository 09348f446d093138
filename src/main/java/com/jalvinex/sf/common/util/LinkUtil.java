/*
 * Joins a URL context and an object id into the /sf/go/ link by plain concatenation, so a trailing
 * slash on the context gives a double slash.
 */
package com.jalvinex.sf.common.util;

/**
 * Builds links into the application.
 */
public class LinkUtil {

    /**
     * @return the go link for the id, e.g. "http://host/sf/go/proj1234" for context "http://host"
     */
    public static String getGoLink(String urlContext, String id) {
        return urlContext + "/sf/go/" + id;
    }
}
