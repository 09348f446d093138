/*
 * Checks that CollabNetWikiContext.getCurrentWikiPage loads the page named by the wiki item path
 * and then keeps it until clearAll(), even when the path or the stored page changes. It expects
 * null before anything is set and for a path that names no page.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.ItemPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class CollabNetWikiContextTest {
    /**
     * Seeded once when the class loads and shared by its tests; the context, not the store, is
     * reset after each test.
     */
    private static final UserSessionKey SESSION = ServerSeed.addUser("cnwc-user", Locale.ENGLISH);
    private static final ProjectDO PROJECT = ServerSeed.addProject("cnwc", "Context");

    /**
     * Builds the item path of a named page inside the "wiki" folder of the seeded project.
     */
    private static ItemPath page(String name) {
        return new ItemPath(new FolderPath(PROJECT.getPath(), "wiki"), name);
    }

    @After
    public void clear() {
        CollabNetWikiContext.clearAll();
    }

    @Test
    public void getCurrentWikiPage() {
        WikiPageKey key = ServerSeed.createPage(SESSION, PROJECT.key(), "Start", "Start", "one");
        assertNull(CollabNetWikiContext.getCurrentWikiPage());
        CollabNetWikiContext.setSessionKey(SESSION);
        CollabNetWikiContext.setWikiItemPath(page("Start"));
        WikiPageDO first = CollabNetWikiContext.getCurrentWikiPage();
        assertEquals(key, first.key());
        assertEquals(1, first.getWikiPageVersion());
        // cached for the request, even across a new version or item path
        ServerSeed.addWikiPageVersion(SESSION, key, "two");
        CollabNetWikiContext.setWikiItemPath(page("Nowhere"));
        assertSame(first, CollabNetWikiContext.getCurrentWikiPage());
        // After clearAll the lookups go back to the store, although only the item path is set
        // again: a path naming no page gives null, and Start now comes back at its second version.
        CollabNetWikiContext.clearAll();
        CollabNetWikiContext.setWikiItemPath(page("Nowhere"));
        assertNull(CollabNetWikiContext.getCurrentWikiPage());
        CollabNetWikiContext.setWikiItemPath(page("Start"));
        assertEquals(2, CollabNetWikiContext.getCurrentWikiPage().getWikiPageVersion());
    }
}
