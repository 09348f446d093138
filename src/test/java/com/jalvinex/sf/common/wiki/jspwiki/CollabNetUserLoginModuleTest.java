/*
 * Sets a display name in CollabNetWikiContext, runs login() through a subclass that exposes the
 * protected principal collection, and expects exactly one principal carrying that name. The
 * context is cleared after each test so the name does not leak into the next.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import static org.junit.Assert.*;

import com.ecyrd.jspwiki.auth.WikiPrincipal;

import java.util.Collection;

import org.junit.After;
import org.junit.Test;

public class CollabNetUserLoginModuleTest {
    /** Reads the principals that login() puts into the protected collection. */
    static class Module extends CollabNetUserLoginModule {
        Collection principals() {
            return m_principals;
        }
    }

    @After
    public void tearDown() {
        CollabNetWikiContext.clearAll();
    }

    @Test
    public void loginAddsDisplayNamePrincipal() {
        CollabNetWikiContext.setUserDisplayName("Ann Lee");
        Module module = new Module();
        assertTrue(module.login());
        assertEquals(1, module.principals().size());
        // The stub's WikiPrincipal equality compares both name and type, so this also checks that
        // the principal's type is loginName.
        assertTrue(module.principals().contains(new WikiPrincipal("Ann Lee", "loginName")));
    }
}
