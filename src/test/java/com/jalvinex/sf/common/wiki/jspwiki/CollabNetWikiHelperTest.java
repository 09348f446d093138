/*
 * Covers CollabNetWikiHelper's translation of CTF wiki data into JSPWiki objects, its tests on
 * request URIs, and how it finds a request's page name. Translation is checked from a seeded page
 * with two versions, from a hand-filled WikiPageRow, and from an AttachmentRow. The URI tests use
 * paths that start directly with /sf/wiki/do/. getWikiPageName reads the ORIGINAL_URI request
 * attribute, for one action stores the name back in the pageName attribute, and returns a name
 * already in that attribute without parsing.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import static org.junit.Assert.*;

import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.attachment.Attachment;
import com.jalvinex.sf.common.wiki.WikiHelper;
import com.jalvinex.sf.server.services.attachment.AttachmentRow;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.services.wiki.WikiPageRow;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.GuidKey;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CollabNetWikiHelperTest {
    /**
     * The action prefix every URI test starts with; a context path in front of it makes the view
     * test fail.
     */
    private static final String DO = "/sf/wiki/do/";

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own engine.
     */
    private final WikiEngine mEngine = new WikiEngine();

    @After
    public void tearDown() {
        CollabNetWikiContext.clearAll();
    }

    @Test
    public void translatePagesRowsAndAttachments() throws Exception {
        ProjectDO project = ServerSeed.addProject("jsphelp", "Help");
        UserSessionKey s = ServerSeed.addUser("jsphelp-user", Locale.ENGLISH);
        WikiPageKey key = ServerSeed.createPage(s, project.key(), "Doc", "Doc", "one");
        ServerSeed.addWikiPageVersion(s, key, "two!");
        CollabNetWikiContext.setSessionKey(s);
        WikiPageDO data = WikiHelper.getWikiPage(s, project.getPath(), "Doc");

        WikiPage page = CollabNetWikiHelper.translateCTFWikiToJSPWiki(mEngine, data, "Doc");
        // The page takes the newest version: "two!" is four bytes, so it reports version 2 and
        // size 4.
        assertEquals(2, page.getVersion());
        assertEquals(Long.valueOf(4), page.getSize());
        assertEquals("jsphelp-user", page.getAuthor());
        assertEquals("projects.jsphelp", page.getAttribute("PROJECT_PATH"));
        assertEquals(key, page.getAttribute("PROJECT_DATA"));
        // getCTFWikiPage fetches the version the JSPWiki page currently names. Version 1 gives
        // "one", 3 bytes. A version never added (9), a page without a key, or a null page all give
        // null.
        page.setVersion(1);
        assertEquals(3, CollabNetWikiHelper.getCTFWikiPage(page).getFileSize());
        page.setVersion(9);
        assertNull(CollabNetWikiHelper.getCTFWikiPage(page));
        assertNull(CollabNetWikiHelper.getCTFWikiPage(new WikiPage(mEngine, "NoKey")));
        assertNull(CollabNetWikiHelper.getCTFWikiPage(null));

        // The row carries only name, version, project path and id; no author or size column is
        // set.
        WikiPageRow row = new WikiPageRow();
        row.setColumnData("name", "HomePage");
        row.setColumnData("versionNumber", Integer.valueOf(3));
        row.setColumnData("projectPathString", "projects.p1");
        row.setColumnData("id", key);
        page = CollabNetWikiHelper.translateCTFWikiRowToJSPWiki(mEngine, row, "HomePage");
        // The test pins size 0 for this row named HomePage and null for the same row renamed
        // Other.
        assertEquals(Long.valueOf(0), page.getSize());
        assertEquals(3, page.getVersion());
        assertEquals(key, page.getAttribute("PROJECT_DATA"));
        row.setColumnData("name", "Other");
        assertNull(CollabNetWikiHelper.translateCTFWikiRowToJSPWiki(mEngine, row, "Other").getSize());

        AttachmentRow att = new AttachmentRow();
        att.setColumnData("fileName", "a.png");
        att.setColumnData("createdBy", "ann");
        att.setColumnData("dateCreated", new Date(5));
        att.setColumnData("fileSize", Long.valueOf(12));
        att.setColumnData("rawFileId", new GuidKey("raw1"));
        // The attachment's parent name comes from the page passed in, HomePage, and the row's raw
        // file id is kept as the RAW_FILE_ID attribute.
        Attachment a = CollabNetWikiHelper.translateCTFWikiAttachmentToJSPWikiAttachment(mEngine, page, att);
        assertEquals("HomePage", a.getParentName());
        assertEquals("a.png", a.getFileName());
        assertEquals(Long.valueOf(12), a.getSize());
        assertEquals(new Date(5), a.getLastModified());
        assertEquals(new GuidKey("raw1"), a.getAttribute("RAW_FILE_ID"));
    }

    @Test
    public void uriTests() {
        // A query string after the page name still counts as a view URI, but any prefix before
        // /sf/wiki/do/ does not.
        assertTrue(CollabNetWikiHelper.isWikiViewPage(DO + "viewPage/projects.p1/wiki/A?x=1"));
        assertFalse(CollabNetWikiHelper.isWikiViewPage("/ctx" + DO + "viewPage/projects.p1/wiki/A"));
        assertFalse(CollabNetWikiHelper.isWikiViewPage(DO + "editPage/projects.p1/wiki/A"));
        assertTrue(CollabNetWikiHelper.isWikiEditPage(DO + "editPage/projects.p1/wiki/A"));
        assertTrue(CollabNetWikiHelper.isWikiCreatePage(DO + "createPage/projects.p1/wiki"));
        // A create URI matches only when it ends at the wiki folder; a page name after the folder
        // makes it no create URI.
        assertFalse(CollabNetWikiHelper.isWikiCreatePage(DO + "createPage/projects.p1/wiki/A"));
        assertTrue(CollabNetWikiHelper.isWikiPreviewPage(DO + "previewPage/projects.p1/wiki/A"));
        assertTrue(CollabNetWikiHelper.isWikiDiffPage(DO + "compare/projects.p1/wiki/A"));
        // A diff URI needs the wiki folder after the project path.
        assertFalse(CollabNetWikiHelper.isWikiDiffPage(DO + "compare/projects.p1/A"));
    }

    /**
     * Returns the resolved name and what was left in the pageName request attribute, joined by a
     * comma, e.g. "F,F" when the name was stored back.
     */
    private static String name(String uri, String pageParam) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute("ORIGINAL_URI", uri);
        request.setParameter("pageName", pageParam);
        return CollabNetWikiHelper.getWikiPageName(request) + "," + request.getAttribute("pageName");
    }

    @Test
    public void pageNameFromEveryUriKind() {
        // Only the segment right after the wiki folder counts, so the query string and later
        // segments such as /more are dropped. Create URIs hold no name, so it comes from the
        // pageName parameter, or null when that is absent.
        assertEquals("A,null", name(DO + "viewPage/projects.p1/wiki/A?x=1", null));
        assertEquals("B,null", name(DO + "editPage/projects.p1/wiki/B/more", null));
        assertEquals("New,null", name(DO + "createPage/projects.p1/wiki", "New"));
        assertEquals("null,null", name(DO + "createPage/projects.p1/wiki", null));
        assertEquals("C,null", name(DO + "previewPage/projects.p1/wiki/C", null));
        assertEquals("D,null", name(DO + "compare/projects.p1/wiki/D", null));
        assertEquals("E,null", name(DO + "viewPdf/projects.p1/wiki/E", null));
        // viewHtml is the only action here that stores the parsed name in the pageName attribute.
        assertEquals("F,F", name(DO + "viewHtml/projects.p1/wiki/F", null));
        try {
            // An action not listed above throws a RuntimeException rather than giving null.
            name(DO + "other/projects.p1/wiki/G", null);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Could not parse page name"));
        }
        // A pageName attribute already on the request is returned without reading the URI, which
        // is not even set here.
        MockHttpServletRequest cached = new MockHttpServletRequest();
        cached.setAttribute("pageName", "Kept");
        assertEquals("Kept", CollabNetWikiHelper.getWikiPageName(cached));
    }
}
