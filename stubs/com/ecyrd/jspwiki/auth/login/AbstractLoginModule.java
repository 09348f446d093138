package com.ecyrd.jspwiki.auth.login;

import java.security.Principal;
import java.util.Collection;
import java.util.HashSet;

/**
 * Stand-in for the JSPWiki 2.x login module base: login() checks the user and puts the user's
 * principals into m_principals.
 */
public abstract class AbstractLoginModule {
    protected Collection<Principal> m_principals = new HashSet<Principal>();

    /**
     * JSPWiki's login() may throw LoginException; this one cannot.
     */
    public abstract boolean login();
}
