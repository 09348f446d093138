/*
 * Checks the storage provider that serves wiki pages to the wiki engine from server data:
 * per-version page info and text, version history, page listing and counts, and existence checks.
 * setUp seeds, once only, a project whose HomePage has a text version and a second version without
 * text, plus Other and "$ProjectHome". Before each test it puts the session, project and locale
 * into the thread's wiki context and initialises the provider; tearDown clears the context again.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import static org.junit.Assert.*;

import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CollabNetFileStorageProviderTest {
    /**
     * Null until the first setUp seeds the data; later setUps reuse it.
     */
    private static ProjectPath smPath;

    private static UserSessionKey smSession;

    private CollabNetFileStorageProvider mProvider = new CollabNetFileStorageProvider();

    @Before
    public void setUp() throws Exception {
        if (smPath == null) {
            ProjectDO project = ServerSeed.addProject("jspfs", "FS");
            UserSessionKey s = ServerSeed.addUser("jspfs-user", Locale.ENGLISH);
            smSession = s;
            WikiPageKey home = ServerSeed.createPage(s, project.key(), "HomePage", "Home", "first");
            ServerSeed.addWikiPageVersion(s, home, null);
            ServerSeed.createPage(s, project.key(), "Other", "Other", "other");
            ServerSeed.createPage(s, project.key(), "$ProjectHome", "PH", "x");
            smPath = project.getPath();
        }
        CollabNetWikiContext.setSessionKey(smSession);
        CollabNetWikiContext.setProjectPath(smPath);
        CollabNetWikiContext.setLocale(Locale.ENGLISH);
        // Re-initialised with empty properties for each test, so CamelCase is off unless a test
        // turns it on.
        mProvider.initialize(new WikiEngine(), new Properties());
    }

    @After
    public void tearDown() {
        CollabNetWikiContext.clearAll();
    }

    @Test
    public void pageInfoByVersionAndText() throws Exception {
        // Version 1 holds "first", 5 characters, hence size 5.
        WikiPage v1 = mProvider.getPageInfo(smPath, "HomePage", 1);
        assertEquals(1, v1.getVersion());
        assertEquals("jspfs-user", v1.getAuthor());
        assertEquals(Long.valueOf(5), v1.getSize());
        // -1 asks for the current version; the second version has no text, so its size is 0.
        WikiPage current = mProvider.getPageInfo(smPath, "HomePage", -1);
        assertEquals(2, current.getVersion());
        assertEquals(Long.valueOf(0), current.getSize());
        // A version past the latest, or an unknown page, gives null.
        assertNull(mProvider.getPageInfo(smPath, "HomePage", 3));
        assertNull(mProvider.getPageInfo(smPath, "Missing", -1));

        assertEquals("first", mProvider.getPageText(smPath, "HomePage", 1));
        CollabNetWikiContext.setRequestURI("/sf/wiki/do/viewPage/projects.jspfs/wiki/HomePage");
        // For a view request an empty current version falls back to the default welcome text; for
        // an edit request it gives null.
        String text = mProvider.getPageText(smPath, "HomePage", -1);
        assertTrue(text, text.startsWith("Welcome to the HomePage of"));
        CollabNetWikiContext.setRequestURI("/sf/wiki/do/editPage/projects.jspfs/wiki/HomePage");
        assertNull(mProvider.getPageText(smPath, "HomePage", -1));
        assertNull(mProvider.getPageText(smPath, "Missing", -1));

        Properties props = new Properties();
        props.setProperty("jspwiki.translatorReader.camelCaseLinks", "true");
        // Re-initialising with camelCaseLinks on makes the default text escape "~HomePage".
        mProvider.initialize(new WikiEngine(), props);
        CollabNetWikiContext.setRequestURI("/sf/wiki/do/viewPage/projects.jspfs/wiki/HomePage");
        assertTrue(mProvider.getPageText(smPath, "HomePage", -1).startsWith("Welcome to the ~HomePage"));
    }

    @Test
    public void historyAllPagesCountExists() throws Exception {
        // History is newest first, and every entry carries the page name.
        List history = mProvider.getVersionHistory(smPath, "HomePage");
        assertEquals(2, history.size());
        assertEquals(2, ((WikiPage) history.get(0)).getVersion());
        assertEquals(1, ((WikiPage) history.get(1)).getVersion());
        assertEquals("HomePage", ((WikiPage) history.get(1)).getName());

        Collection all = mProvider.getAllPages(smPath);
        List<String> names = new ArrayList<String>();
        for (Object page : all) {
            names.add(((WikiPage) page).getName());
        }
        names.sort(null);
        assertEquals("[HomePage, Other]", names.toString());
        // getAllPages leaves out "$ProjectHome" but getPageCount counts it, giving 3; an unknown
        // project counts 0.
        assertEquals(3, mProvider.getPageCount(smPath));
        assertEquals(0, mProvider.getPageCount(new ProjectPath("projects.jspfs-none")));

        assertTrue(mProvider.pageExists(smPath, "Other"));
        assertFalse(mProvider.pageExists(smPath, "Missing"));
        // With a version, existence is per version: HomePage has version 1, while Other has only
        // one version, so version 2 does not exist.
        assertTrue(mProvider.pageExists(smPath, "HomePage", 1));
        assertFalse(mProvider.pageExists(smPath, "Other", 2));
    }
}
