/*
 * Drives TagUtils.replaceLinks, which turns bracketed wiki links, footnotes, macros and object ids
 * in text into HTML for a request on a wiki page. seed() creates a user, a project and its
 * HomePage once for the class. replace() then builds a fresh GET request on that page with the
 * user's session key in the session and a "fromUrlKey" attribute, which reappears as returnUrlKey
 * on object links. The tests cover links that leave the project, links inside it, escaping of
 * plain text, and a call with no request.
 */
package com.jalvinex.sf.common.util;

import static org.junit.Assert.assertEquals;

import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class TagUtilsReplaceLinksTest {
    /**
     * Base view URL of the seeded project's pages; every expected href to an existing page starts
     * with it.
     */
    private static final String VIEW = "/sf/wiki/do/viewPage/projects.wikitags/wiki/";
    /**
     * Set by seed() before any test and read by replace() for every request.
     */
    private static UserSessionKey smSession;

    @BeforeClass
    public static void seed() {
        smSession = ServerSeed.addUser("wikitags-user", Locale.ENGLISH);
        ProjectDO project = ServerSeed.addProject("wikitags", "Wiki Tags");
        ServerSeed.createPage(smSession, project.key(), "HomePage", "Home", "Welcome");
    }

    /** A request for a page of the seeded project by the seeded user. */
    private static String replace(String text) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", VIEW + "HomePage");
        request.getSession().setAttribute(RequestUtil.USER_SESSION_KEY, smSession);
        request.setAttribute("fromUrlKey", "K42");
        return TagUtils.replaceLinks(text, request);
    }

    @Test
    public void replaceLinksOutsideTheProject() {
        // The link text is HTML-escaped ("&amp;") while the href keeps its raw "&"; external links
        // open in a separate target with nofollow.
        assertEquals("<a class=\"external\" target=\"wikiext\" rel=\"nofollow\" href=\"http://example.org/a?b=1&c=2\">"
                + "Shop &amp; more</a>", replace("[Shop & more|http://example.org/a?b=1&c=2]"));
        // A bare URL ending in an image extension becomes an inline image with the URL as its alt
        // text.
        assertEquals("<img class=\"inline\" src=\"http://example.org/logo.png\" alt=\"http://example.org/logo.png\" />",
                replace("[http://example.org/logo.png]"));
        // When the target is an image and the text is a URL, the image is wrapped in a link to
        // that URL; the extension matches regardless of case ("PNG").
        assertEquals("<a href=\"http://example.org/\"><img class=\"inline\" src=\"http://example.org/logo.PNG\""
                + " alt=\"http://example.org/\"/></a>", replace("[http://example.org/|http://example.org/logo.PNG]"));
        // The "Wikipedia:" prefix maps to a base URL; the page part is percent-encoded (space to
        // %20, "&" to %26) while the shown text is HTML-escaped.
        assertEquals("see <a class=\"interwiki\" href=\"https://en.wikipedia.org/wiki/Main%20Page%26More\">"
                + "Wikipedia:Main Page&amp;More</a>.", replace("see [Wikipedia:Main Page&More]."));
        // An unknown interwiki prefix leaves the link text and appends an error span.
        assertEquals("Elsewhere:Page <span class=\"error\">No InterWiki reference defined in properties for Wiki"
                + " called 'Elsewhere'!)</span>", replace("[Elsewhere:Page]"));
    }

    @Test
    public void replaceLinksInsideTheProject() {
        // "Home Page" and "New-Page" are reduced to the page names HomePage and NewPage; the
        // existing page gets a view link, the missing one a create link whose referrerPageName is
        // empty.
        assertEquals("<a class=\"wikipage\" href=\"" + VIEW + "HomePage\">Start</a> <a class=\"createpage\""
                + " href=\"/sf/wiki/do/createPage/projects.wikitags/wiki?pageName=NewPage&referrerPageName=\">"
                + "New page</a>", replace("[Start|Home Page] [New page|New-Page]"));
        // An image target whose text names an existing page is wrapped in a link to it; with a
        // missing page it stays a bare image.
        assertEquals("<a class=\"wikipage\" href=\"" + VIEW + "HomePage\"><img class=\"inline\" src=\"/i/home.gif\""
                + " alt=\"HomePage\" /></a> <img class=\"inline\" src=\"/i/x.gif\" alt=\"Nowhere\" />",
                replace("[HomePage|/i/home.gif] [Nowhere|/i/x.gif]"));
        // attachments are never verified by the request's link verifier, so they stay text
        assertEquals("HomePage/notes.txt", replace("[HomePage/notes.txt]"));
        // "[1]" becomes a reference to the anchor "ref--1" and "[#1]" defines that anchor.
        assertEquals("a<a class=\"footnoteref\" href=\"#ref--1\">[1]</a> <a class=\"footnote\" name=\"ref--1\">[#1]</a>"
                + " note", replace("a[1] [#1] note"));
        String go = "<a class=\"sfobject\" href=\"/sf/sfmain/do/go/";
        // Linked ids carry returnUrlKey from "fromUrlKey"; a "#7" inside a bracket link goes after
        // the query string, a bare "#7" after an id stays text, and the short "artf12" is not
        // linked.
        assertEquals(go + "artf1234?returnUrlKey=K42\">artf1234</a>, " + go + "task0042?returnUrlKey=K42#7\">the task</a>, "
                + go + "bug4321?returnUrlKey=K42\">bug4321</a>#7 and artf12",
                replace("artf1234, [the task|task0042#7], bug4321#7 and artf12"));
        // sf:taskStatistics expands to the project's task chart image inside a link that opens its
        // editor window; an unknown sf: name loses its brackets and stays text.
        assertEquals("<a href=\"javascript:NewWindow('/sf/statistics/do/editTaskStatisticsChart/projects.wikitags',"
                + " 'sfptaskStatistics', 950, 570, 'no');\">\n   <img src=\"/sf/statistics/do/taskStatisticsChart/"
                + "projects.wikitags\" border=\"0\" height=\"183\" width=\"354\"><br>\n</a> sf:unknown",
                replace("[sf:taskStatistics] [sf:unknown]"));
    }

    @Test
    public void replaceLinksEscapesText() {
        // "[[" yields a literal bracket, "~" stops an id from linking, HTML is escaped, and an
        // unclosed "[" is kept.
        assertEquals("[HomePage] &lt;b&gt; ~ artf1234 [x", replace("[[HomePage] <b> ~ ~artf1234 [x"));
        // quotes end no attribute: in a target the brackets stay text, link text is escaped
        assertEquals("[x|http://example.org/\"onclick] <img class=\"inline\" src=\"/h.png\" alt=\"&quot;a&quot;\" />",
                replace("[x|http://example.org/\"onclick] [\"a\"|/h.png]"));
    }

    /**
     * With no request no page can be looked up, so page links and sf: macros render as their text
     * alone.
     */
    @Test
    public void replaceLinksWithoutRequestLeavesPageLinksText() {
        assertEquals("Start and sf:taskStatistics", TagUtils.replaceLinks("[Start|HomePage] and [sf:taskStatistics]", null));
    }
}
