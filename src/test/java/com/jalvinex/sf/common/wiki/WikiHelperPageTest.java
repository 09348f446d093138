/*
 * Covers WikiHelper's page reads and writes against seeded server data: fetching a page and its
 * current source, creating the default project home page, and reading a wiki folder's
 * comment-on-edit preference. Each test seeds its own project under one shared user so their data
 * do not collide.
 */
package com.jalvinex.sf.common.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.common.ObjectAlreadyExistsException;
import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.GuidKey;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiAppFolderKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.util.Locale;

import org.junit.Test;

public class WikiHelperPageTest {
    private static final UserSessionKey SESSION = ServerSeed.addUser("whp-user", Locale.ENGLISH);

    @Test
    public void getWikiPageAndSource() throws Exception {
        ProjectDO project = ServerSeed.addProject("whp-page", "Pages");
        WikiPageKey key = ServerSeed.createPage(SESSION, project.key(), "Home", "Home", "first");
        // The new version becomes current, and its text, including a non-ASCII character, is read
        // back unchanged.
        ServerSeed.addWikiPageVersion(SESSION, key, "second \u00e9");
        WikiPageDO page = WikiHelper.getWikiPage(SESSION, project.getPath(), "Home");
        assertEquals(key, page.key());
        assertEquals(2, page.getWikiPageVersion());
        assertEquals("second \u00e9", WikiHelper.getWikiPageSource(SESSION, page));
        // a version without stored text has no source
        ServerSeed.addWikiPageVersion(SESSION, key, null);
        // The page is fetched again because the earlier object still refers to version 2.
        assertNull(WikiHelper.getWikiPageSource(SESSION, WikiHelper.getWikiPage(SESSION, project.getPath(), "Home")));
        try {
            // An unknown page name throws NoSuchObjectException instead of returning null.
            WikiHelper.getWikiPage(SESSION, project.getPath(), "Nowhere");
            fail();
        } catch (NoSuchObjectException expected) {
        }
        // A page whose content key was never seeded makes the source read throw SfSystemException.
        WikiPageDO lost = new WikiPageDO(key, project.key(), page.getPath(), 1, new GuidKey("whp-lost"), 1, null, null);
        try {
            WikiHelper.getWikiPageSource(SESSION, lost);
            fail();
        } catch (SfSystemException expected) {
        }
    }

    @Test
    public void createDefaultProjectHomePage() throws Exception {
        ProjectDO project = ServerSeed.addProject("whp-home", "Home");
        WikiHelper.createDefaultProjectHomePage(SESSION, project);
        // The default home page is stored under the name "$ProjectHome".
        WikiPageDO home = WikiHelper.getWikiPage(SESSION, project.getPath(), "$ProjectHome");
        String source = WikiHelper.getWikiPageSource(SESSION, home);
        // Its source is a two-row table of the four statistics macros.
        assertEquals("|[sf:taskStatistics]|[sf:artifactStatistics]\n|[sf:documentStatistics]|[sf:frsStatistics]", source);
        // The stored size equals the source length; the text is plain ASCII, so characters and
        // bytes agree.
        assertEquals(source.length(), home.getFileSize());
        assertEquals("whp-user", home.getVersionCreatedBy());
        try {
            // A second creation fails with SfSystemException wrapping
            // ObjectAlreadyExistsException.
            WikiHelper.createDefaultProjectHomePage(SESSION, project);
            fail();
        } catch (SfSystemException expected) {
            assertTrue(expected.getCause() instanceof ObjectAlreadyExistsException);
        }
    }

    @Test
    public void requireCommentOnEdit() {
        WikiAppFolderKey folder = new WikiAppFolderKey("whp-folder");
        // An unset preference reads as false.
        assertFalse(WikiHelper.requireCommentOnEdit(SESSION, folder));
        ServerSeed.setPreference(folder, "wikiRequireComment", "TRUE");
        assertTrue(WikiHelper.requireCommentOnEdit(SESSION, folder));
        // "yes" is not taken as true; of the values shown only "TRUE" turns the requirement on.
        ServerSeed.setPreference(folder, "wikiRequireComment", "yes");
        assertFalse(WikiHelper.requireCommentOnEdit(SESSION, folder));
    }
}
