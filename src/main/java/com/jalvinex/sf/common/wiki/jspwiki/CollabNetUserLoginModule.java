package com.jalvinex.sf.common.wiki.jspwiki;

import com.ecyrd.jspwiki.auth.WikiPrincipal;
import com.ecyrd.jspwiki.auth.login.AbstractLoginModule;

/**
 * Login module that adds a principal for the current user's display name. It does not
 * support authorization.
 */
public class CollabNetUserLoginModule extends AbstractLoginModule {

    public CollabNetUserLoginModule() {
        super();
    }

    /**
     * Authenticates the user.
     *
     * @return always true.
     */
    public boolean login() {
        // No credentials are checked: every call succeeds and adds a principal named after the
        // display name held in CollabNetWikiContext.
        m_principals.add(new WikiPrincipal(CollabNetWikiContext.getUserDisplayName(),
                "loginName"));
        return true;
    }

}
