/*
 * Tests postTranslate, which runs over rendered HTML and links object ids in its text using the
 * project path and the return key set in the thread's wiki context; the context is cleared after
 * each test.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import static org.junit.Assert.assertEquals;

import com.jalvinex.sf.server.types.ProjectPath;

import org.junit.After;
import org.junit.Test;

public class CTFEntityFilterTest {
    @After
    public void clear() {
        CollabNetWikiContext.clearAll();
    }

    @Test
    public void postTranslateLinksObjectIdsInHtml() throws Exception {
        CollabNetWikiContext.setProjectPath(new ProjectPath("projects.ctf"));
        CollabNetWikiContext.setFromURLKey("k9");
        // ids in tags and in existing links stay; other bracket links are written back
        String html = "<p title=\"artf1234\">See artf1234#3, <a href=\"/go/task1234\">task1234</a> &amp; doc1234."
                + " [Docs|DocPage] [DocPage] HomePage</p>";
        // The "#3" after an id becomes the link's fragment after returnUrlKey, "&amp;" stays as
        // is, a bare "[DocPage]" loses its brackets while "[Docs|DocPage]" stays, and HomePage is
        // not linked.
        assertEquals("<p title=\"artf1234\">See <a class=\"sfobject\" href=\"/sf/sfmain/do/go/artf1234?returnUrlKey=k9#3\">"
                + "artf1234#3</a>, <a href=\"/go/task1234\">task1234</a> &amp; <a class=\"sfobject\""
                + " href=\"/sf/sfmain/do/go/doc1234?returnUrlKey=k9\">doc1234</a>. [Docs|DocPage] DocPage HomePage</p>",
                new CTFEntityFilter().postTranslate(null, html));
    }
}
