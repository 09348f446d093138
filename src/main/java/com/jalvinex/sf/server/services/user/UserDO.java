/*
 * Immutable pair of a username and its locale, both fixed at construction.
 */
package com.jalvinex.sf.server.services.user;

import java.util.Locale;

/**
 * A user: name and locale.
 */
public class UserDO {
    private final String mUsername;

    private final Locale mLocale;

    public UserDO(String username, Locale locale) {
        mUsername = username;
        mLocale = locale;
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * In the tests, DateUtil's pattern lookups fall back to this locale for users the server does
     * not know.
     */
    public Locale getLocale() {
        return mLocale;
    }
}
