package com.ecyrd.jspwiki.auth;

import java.security.Principal;
import java.util.Objects;

/**
 * Stand-in for the JSPWiki 2.x principal: a name of a given type (e.g. "loginName"); equal when
 * name and type are.
 */
public class WikiPrincipal implements Principal {
    private final String mName;

    private final String mType;

    public WikiPrincipal(String name, String type) {
        // Unlike JSPWiki, there is no name or type check here, and equality also compares type.
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public boolean equals(Object o) {
        if (!(o instanceof WikiPrincipal)) {
            return false;
        }
        WikiPrincipal p = (WikiPrincipal) o;
        return Objects.equals(mName, p.mName) && Objects.equals(mType, p.mType);
    }

    public int hashCode() {
        return Objects.hash(mName, mType);
    }
}
