/*
 * Checks how CollabNetWikiURLConstructor turns a JSPWiki context and page name into a CTF wiki
 * URL, and how it maps a request URI back to a JSP and a page name. The engine knows only HomePage
 * and Doc, while the project path and referrer page name come from CollabNetWikiContext. Each test
 * therefore sets both up first and clears the context afterwards.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import static org.junit.Assert.*;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.jalvinex.sf.server.types.ProjectPath;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CollabNetWikiURLConstructorTest {
    private static final String BASE = "/sf/wiki/do/";

    private WikiEngine mEngine = new WikiEngine();

    private CollabNetWikiURLConstructor mUrls = new CollabNetWikiURLConstructor();

    @Before
    public void setUp() {
        mEngine.addPage(new WikiPage(mEngine, "HomePage"));
        mEngine.addPage(new WikiPage(mEngine, "Doc"));
        mUrls.initialize(mEngine, null);
        CollabNetWikiContext.setProjectPath(new ProjectPath("projects.u1"));
        CollabNetWikiContext.setReferrerPageName("Ref");
    }

    @After
    public void tearDown() {
        CollabNetWikiContext.clearAll();
    }

    /**
     * A relative URL with no extra parameters.
     */
    private String url(String context, String name) {
        return mUrls.makeURL(context, name, false, null);
    }

    @Test
    public void makeURLForEveryContext() throws Exception {
        // Spaces and punctuation are stripped before the engine lookup, so "Home Page!" finds
        // HomePage.
        assertEquals(BASE + "viewPage/projects.u1/wiki/HomePage", url(WikiContext.VIEW, "Home Page!"));
        // Viewing a page the engine does not know points to the referrer page, Ref, instead.
        assertEquals(BASE + "viewPage/projects.u1/wiki/Ref", url(WikiContext.VIEW, "Gone"));
        // An empty name leaves the URL ending at the wiki folder with a slash.
        assertEquals(BASE + "viewPage/projects.u1/wiki/", url(WikiContext.VIEW, ""));
        assertEquals(BASE + "editPage/projects.u1/wiki/Doc", url(WikiContext.EDIT, "Doc"));
        String create = BASE + "createPage/projects.u1/wiki?pageName=NewOne&referrerPageName=Ref";
        // Editing an unknown page becomes a create URL that carries the cleaned name and the
        // referrer as query parameters; previewing an unknown page gives the same URL.
        assertEquals(create, url(WikiContext.EDIT, "New One"));
        assertEquals(BASE + "createPage/projects.u1/wiki/", url(WikiContext.EDIT, ""));
        assertEquals(BASE + "previewPage/projects.u1/wiki/Doc", url(WikiContext.PREVIEW, "Doc"));
        assertEquals(create, url(WikiContext.PREVIEW, "New One"));
        // With WYSIWYG rendering mode on, edit puts the cleaned name in the path instead of the
        // query, while preview is unchanged.
        CollabNetWikiContext.setWysiwygEditingRendereMode(Boolean.TRUE);
        assertEquals(BASE + "createPage/projects.u1/wiki/NewOne", url(WikiContext.EDIT, "New One"));
        assertEquals(create, url(WikiContext.PREVIEW, "New One"));

        // With no attachment provider the lookup fails, so no link; a missing page gives none either.
        assertEquals("", url(WikiContext.ATTACH, "Doc/a.png"));
        CollabNetWikiAttachmentProvider provider = new CollabNetWikiAttachmentProvider();
        provider.initialize(mEngine, null);
        mEngine.setAttachmentProvider(provider);
        // With a provider in place the lookup no longer throws, and the link keeps the parent page
        // and file name as given.
        assertEquals(BASE + "viewAttachment/projects.u1/wiki/Doc/a.png", url(WikiContext.ATTACH, "Doc/a.png"));
        // A parent page the engine does not know, or an empty name, gives an empty string.
        assertEquals("", url(WikiContext.ATTACH, "Gone/a.png"));
        assertEquals("", url(WikiContext.ATTACH, ""));

        // INFO on a page gives a fixed placeholder JSP. INFO on an attachment, DIFF and NONE give
        // an empty string, and an unknown context such as rss gives null.
        assertEquals("DummyNoPageInfo.jsp", url(WikiContext.INFO, "Doc"));
        assertEquals("", url(WikiContext.INFO, "Doc/a.png"));
        assertEquals("", url(WikiContext.DIFF, "Doc"));
        assertEquals("", url(WikiContext.NONE, "Doc"));
        assertNull(url("rss", "Doc"));
    }

    @Test
    public void forwardPageAndParsePage() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute("ORIGINAL_URI", BASE + "viewPage/projects.u1/wiki/Doc");
        // A view URI forwards to Wiki.jsp, and parsePage gives the segment after the wiki folder.
        assertEquals("jspwiki/Wiki.jsp", mUrls.getForwardPage(request));
        assertEquals("Doc", mUrls.parsePage(WikiContext.VIEW, request, "UTF-8"));
        request.setAttribute("ORIGINAL_URI", BASE + "editPage/projects.u1/wiki/Doc");
        assertEquals("jspwiki/Edit.jsp", mUrls.getForwardPage(request));

        // A create URI holds no page name. getForwardPage throws a RuntimeException ending "not
        // implemented", and parsePage throws an IOException naming createPage until a pageName
        // parameter is given.
        request.setAttribute("ORIGINAL_URI", BASE + "createPage/projects.u1/wiki");
        try {
            mUrls.getForwardPage(request);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().endsWith("not implemented"));
        }
        try {
            mUrls.parsePage(WikiContext.EDIT, request, "UTF-8");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("createPage"));
        }
        request.setParameter("pageName", "NewOne");
        assertEquals("NewOne", mUrls.parsePage(WikiContext.EDIT, request, "UTF-8"));
    }
}
