/*
 * Drives CollabNetWikiAttachmentProvider through listing, describing, reading and deleting the
 * attachments of a page seeded through ServerSeed, then checks a page that carries no CTF key. The
 * provider works on a JSPWiki page produced by CollabNetWikiHelper.translateCTFWikiToJSPWiki,
 * which stores the CTF page key on the page. The session key is set in CollabNetWikiContext first,
 * and the context is cleared after each test.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import static org.junit.Assert.*;

import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.attachment.Attachment;
import com.jalvinex.sf.common.wiki.WikiHelper;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class CollabNetWikiAttachmentProviderTest {
    @After
    public void tearDown() {
        CollabNetWikiContext.clearAll();
    }

    /**
     * Maps attachments to their file names in the order the provider returned them, so a whole
     * listing compares as one string such as "[a.txt, b.png]".
     */
    private static List<String> names(Collection attachments) {
        List<String> names = new ArrayList<String>();
        for (Object a : attachments) {
            names.add(((Attachment) a).getFileName());
        }
        return names;
    }

    @Test
    public void listInfoDataDelete() throws Exception {
        ProjectDO project = ServerSeed.addProject("jspatt", "Att");
        UserSessionKey s = ServerSeed.addUser("jspatt-user", Locale.ENGLISH);
        WikiPageKey key = ServerSeed.createPage(s, project.key(), "Doc", "Doc", "text");
        ServerSeed.addAttachment(s, key, "a.txt", "hello".getBytes("UTF-8"));
        ServerSeed.addAttachment(s, key, "b.png", new byte[] {1, 2, 3});
        CollabNetWikiContext.setSessionKey(s);
        WikiEngine engine = new WikiEngine();
        WikiPage page = CollabNetWikiHelper.translateCTFWikiToJSPWiki(engine,
                WikiHelper.getWikiPage(s, project.getPath(), "Doc"), "Doc");
        // The stub engine only knows pages handed to it this way.
        engine.addPage(page);
        CollabNetWikiAttachmentProvider provider = new CollabNetWikiAttachmentProvider();
        provider.initialize(engine, new Properties());

        Collection first = provider.listAttachments(page);
        assertEquals("[a.txt, b.png]", names(first).toString());
        // The listing is also kept on the page under ATTACHMENT_LIST, and it is the very same
        // collection object that was returned.
        assertSame(first, page.getAttribute("ATTACHMENT_LIST"));
        Collection second = provider.listAttachments(page);
        // A second call builds a new collection with equal contents instead of handing back the
        // one kept on the page.
        assertNotSame(first, second);
        assertEquals(first, second);

        // Version 7 was never added, yet the test still expects the attachment: size 3 from the
        // three seeded bytes, and the seeding user as author.
        Attachment b = provider.getAttachmentInfo(page, "b.png", 7);
        assertEquals("Doc", b.getParentName());
        assertEquals(Long.valueOf(3), b.getSize());
        assertEquals("jspatt-user", b.getAuthor());
        // An unknown file name gives null, not an exception.
        assertNull(provider.getAttachmentInfo(page, "c.png", 1));

        Attachment a = provider.getAttachmentInfo(page, "a.txt", 1);
        InputStream in = provider.getAttachmentData(a);
        try {
            assertEquals("hello", new String(in.readAllBytes(), "UTF-8"));
        } finally {
            in.close();
        }

        // After deletion, the fresh listing and the lookup both no longer see a.txt.
        provider.deleteAttachment(a);
        assertEquals("[b.png]", names(provider.listAttachments(page)).toString());
        assertNull(provider.getAttachmentInfo(page, "a.txt", 1));

        // A page with no CTF key has no attachments, and nothing is cached for it.
        WikiPage plain = new WikiPage(engine, "Plain");
        assertTrue(provider.listAttachments(plain).isEmpty());
        assertNull(provider.getAttachmentInfo(plain, "a.txt", 1));
        assertNull(plain.getAttribute("ATTACHMENT_LIST"));
    }
}
