/*
 * Exercises WikiContextImpl's extension points: custom link handlers, custom image patterns and
 * the record of links collected while a translation runs. JUnit makes a new instance per test, so
 * each test gets a fresh context for page "Cur" of project "projects.wikictx". translate() renders
 * text through a new HTMLRenderer and WikiTranslator bound to that context, so handlers, patterns
 * and verifiers set earlier in the test take effect.
 */
package com.jalvinex.sf.common.wiki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvinex.sf.common.wiki.handler.CustomExternalLinkHandler;
import com.jalvinex.sf.common.wiki.handler.LinkHandler;
import com.jalvinex.sf.common.wiki.handler.LinkType;
import com.jalvinex.sf.common.wiki.renderer.HTMLRenderer;
import com.jalvinex.sf.server.types.ProjectPath;

import java.util.List;

import org.junit.Test;

public class WikiContextImplTest {
    private final WikiContextImpl mContext = new WikiContextImpl(new WikiEngine(), new ProjectPath("projects.wikictx"), "Cur");

    private String translate(String text) {
        mContext.setWikiFormatted(false);
        return WikiHelper.translate(new WikiTranslator(mContext, new HTMLRenderer(mContext)), text);
    }

    @Test
    public void customHandlersTakeTheirLinks() {
        final LinkType revision = new LinkType("rev");
        // A handler for the external type takes over the rendering of every external link.
        mContext.addCustomLinkHandler(new LinkHandler() {
            public LinkType getLinkType() {
                return LinkType.EXTERNAL;
            }

            public String handleLink(WikiContext context, String realLink, String linkText) {
                return "<ext " + realLink + " " + linkText + ">";
            }
        });
        // A custom external handler is chosen by the "rev:" prefix and reports its own link type;
        // handleLink gets the full link, so it strips the 4 prefix characters itself.
        mContext.addCustomExternalLinkHandler(new CustomExternalLinkHandler() {
            public String getLinkPrefix() {
                return "rev:";
            }

            public LinkType getLinkType() {
                return revision;
            }

            public String handleLink(WikiContext context, String realLink, String linkText) {
                return "<rev " + realLink.substring(4) + ">";
            }
        });
        // The type is found by the link's prefix, and the prefix includes the colon, so "rev"
        // alone does not match.
        assertEquals(revision, mContext.getCustomExternalLinkType("rev:42"));
        assertTrue(mContext.isCustomExternalLinkPrefix("rev:"));
        assertFalse(mContext.isCustomExternalLinkPrefix("rev"));
        // The external handler receives link text already escaped ("a&amp;b"); page links still
        // use the default rendering.
        assertEquals("<ext http://example.org a&amp;b> <rev 42> <a class=\"wikipage\""
                + " href=\"/sf/wiki/do/viewPage/projects.wikictx/wiki/HomePage\">HomePage</a>",
                translate("[a&b|http://example.org] [rev:42] [HomePage]"));
    }

    @Test
    public void imagePatternsMatchLowerCasedLinks() {
        // Patterns are globs matched against the lower-cased link, so "A.SVG" matches "*.svg";
        // jpeg is recognised without a custom pattern.
        mContext.addCustomImagePattern("*.svg");
        assertTrue(mContext.isImageLink("http://example.org/A.SVG"));
        assertTrue(mContext.isImageLink("Page/photo.JPEG"));
        assertFalse(mContext.isImageLink("Page/notes.txt"));
        // the patterns are compiled on first use; later ones are ignored
        mContext.addCustomImagePattern("*.txt");
        assertFalse(mContext.isImageLink("Page/notes.txt"));
        // A link matching an image pattern renders as an inline image.
        assertEquals("<img class=\"inline\" src=\"http://example.org/a.svg\" alt=\"http://example.org/a.svg\" />",
                translate("[http://example.org/a.svg]"));
    }

    @Test
    public void storedLinksAreTheRenderedOnes() {
        // Only HomePage exists, so Missing becomes a create link.
        mContext.setLinkVerifier(new LinkVerifier() {
            public boolean linkExists(WikiContext context, String page) {
                return page.equals("HomePage");
            }

            public boolean attachmentExists(String attachmentLink) {
                return false;
            }
        });
        translate("[Home|HomePage] [Missing] [http://example.org] task1234 [Wikipedia:Cat]");
        List wiki = mContext.getLinks(LinkType.WIKI);
        // Only the existing page is recorded as a wiki link; each entry is a {text, link} pair.
        assertEquals(1, wiki.size());
        assertArrayEquals(new String[]{"Home", "HomePage"}, (String[]) wiki.get(0));
        // Plain links store the link as both text and target.
        assertArrayEquals(new String[]{"http://example.org", "http://example.org"},
                (String[]) mContext.getLinks(LinkType.EXTERNAL).get(0));
        assertArrayEquals(new String[]{"task1234", "task1234"}, (String[]) mContext.getLinks(LinkType.SFOBJECT).get(0));
        assertArrayEquals(new String[]{"Wikipedia:Cat", "Wikipedia:Cat"},
                (String[]) mContext.getLinks(LinkType.INTERWIKI).get(0));
        // No attachment link was rendered, so the list is null rather than empty.
        assertNull(mContext.getLinks(LinkType.ATTACHMENT));
    }
}
