/*
 * Tests SfLinkVerifier, which tells whether a wiki page or a page attachment exists for a given
 * session and page. The static block seeds a project with page "Other" and page "Main" carrying
 * the attachment "a.txt". The first test uses the saved "Main" and also renders its source through
 * a translator that uses the verifier; the second uses unsaved pages built by hand.
 */
package com.jalvinex.sf.common.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvinex.sf.common.wiki.renderer.HTMLRenderer;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.ItemPath;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.util.Locale;

import org.junit.Test;

public class SfLinkVerifierTest {
    /**
     * Static fields initialise before the static block below, so it can use them.
     */
    private static final UserSessionKey SESSION = ServerSeed.addUser("slv-user", Locale.ENGLISH);
    private static final ProjectDO PROJECT = ServerSeed.addProject("slv", "Links");

    static {
        ServerSeed.createPage(SESSION, PROJECT.key(), "Other", "Other", "[Main]");
        // createPage returns the new page's key, which addAttachment then uses.
        ServerSeed.addAttachment(SESSION, ServerSeed.createPage(SESSION, PROJECT.key(), "Main", "Main",
                "See [Oth er], [Main|pic.gif] and [Missing]."), "a.txt", new byte[] {1, 2});
    }

    @Test
    public void pagesAndAttachmentsOfSavedPage() throws Exception {
        WikiPageDO page = WikiHelper.getWikiPage(SESSION, PROJECT.getPath(), "Main");
        SfLinkVerifier verifier = new SfLinkVerifier(SESSION, page);
        assertTrue(verifier.linkExists(null, "Other"));
        assertTrue(verifier.linkExists(null, "Main"));
        assertFalse(verifier.linkExists(null, "Missing"));
        // Attachment links are "Page/file"; only the page owning the file matches, and a bare file
        // name fails.
        assertTrue(verifier.attachmentExists("Main/a.txt"));
        assertFalse(verifier.attachmentExists("Main/b.txt"));
        assertFalse(verifier.attachmentExists("Other/a.txt"));
        assertFalse(verifier.attachmentExists("a.txt"));

        WikiContextImpl context = new WikiContextImpl(new WikiEngine(), PROJECT.getPath(), "Main");
        context.setWikiFormatted(false);
        context.setLinkVerifier(verifier);
        String view = "<a class=\"wikipage\" href=\"/sf/wiki/do/viewPage/projects.slv/wiki/";
        // "Oth er" resolves to page Other with its text kept, the image target on an existing page
        // becomes a linked image, and Missing gets a create link with Main as referrer.
        assertEquals("See " + view + "Other\">Oth er</a>, " + view + "Main\"><img class=\"inline\" src=\"pic.gif\" alt=\"Main\" />"
                + "</a> and <a class=\"createpage\" href=\"/sf/wiki/do/createPage/projects.slv/wiki?pageName=Missing"
                + "&referrerPageName=Main\">Missing</a>.", WikiHelper.translate(new WikiTranslator(context,
                new HTMLRenderer(context)), WikiHelper.getWikiPageSource(SESSION, page)));
    }

    @Test
    public void unsavedPage() {
        ItemPath path = new ItemPath(new FolderPath(PROJECT.getPath(), "wiki"), "Draft");
        // A null key stands for an unsaved page; "Other" is then not found, yet the attachment
        // check still succeeds through the project key.
        SfLinkVerifier verifier = new SfLinkVerifier(SESSION, new WikiPageDO(null, PROJECT.key(), path, 0, null, 0, null, null));
        assertFalse(verifier.linkExists(null, "Other"));
        assertTrue(verifier.attachmentExists("Main/a.txt"));
        // Without a project key the same attachment is not found.
        SfLinkVerifier noProject = new SfLinkVerifier(SESSION, new WikiPageDO(null, null, path, 0, null, 0, null, null));
        assertFalse(noProject.attachmentExists("Main/a.txt"));
    }
}
