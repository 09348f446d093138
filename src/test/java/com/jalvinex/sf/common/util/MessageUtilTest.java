/*
 * Checks how MessageUtil looks up localized strings from per-application bundles in three forms:
 * an explicit locale, a servlet request, and a JSP PageContext. With a request, the signed-in
 * user's locale overrides the request's own. With a PageContext, the bundle can also come from the
 * URI. The IfExists variants return null for a missing key, while the others fall back to the key.
 * Message arguments are HTML-escaped in most forms.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.server.services.user.UserDO;

import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * MessageUtil's locale, request and PageContext forms.
 */
public class MessageUtilTest {
    private static final String KEY = "WikiPage.pageSource";

    private static final Object[] ARGS = {"<b>"};

    private static final String RAW = "Welcome to the <b>HomePage of this project wiki. This page has no text yet: click Edit to write it.";

    /**
     * This is the expected text when the "<b>" argument is HTML-escaped as it is substituted.
     */
    private static final String ESCAPED = RAW.replace("<b>", "&lt;b&gt;");

    /**
     * Builds a GET request whose preferred locale is requestLocale. When a user is given, it is
     * stored in the session under RequestUtil.USER_DATA, which lets that user's locale take over.
     */
    static MockHttpServletRequest request(String uri, Locale requestLocale, UserDO user) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        request.addPreferredLocale(requestLocale);
        if (user != null) {
            request.getSession().setAttribute(RequestUtil.USER_DATA, user);
        }
        return request;
    }

    @Test
    public void localeForms() {
        assertEquals("Not started", MessageUtil.renderStringIfExists(Locale.GERMAN, "taskmgr", "Task.status.value.NotStarted"));
        // IfExists returns null both for an unknown key and for a common key asked of an
        // application bundle.
        assertNull(MessageUtil.renderStringIfExists(Locale.ENGLISH, "taskmgr", "Task.status.value.Unknown"));
        assertNull(MessageUtil.renderStringIfExists(Locale.ENGLISH, "planning", "common.nouser"));
        assertEquals("Task.status.value.Unknown", MessageUtil.renderString(Locale.ENGLISH, "taskmgr", "Task.status.value.Unknown"));
        assertEquals(ESCAPED, MessageUtil.renderString(Locale.ENGLISH, "wiki", KEY, ARGS));
        // A display name comes out in the locale's own language. French yields English, and the
        // root locale or null yield null.
        assertEquals("Deutsch", MessageUtil.getLocaleDisplayName(Locale.GERMANY));
        assertEquals("English", MessageUtil.getLocaleDisplayName(Locale.FRENCH));
        assertNull(MessageUtil.getLocaleDisplayName(Locale.ROOT));
        assertNull(MessageUtil.getLocaleDisplayName(null));
    }

    @Test
    public void requestForms() {
        // the signed-in user's locale wins over the request's
        MockHttpServletRequest german = request("/sf/wiki/do/viewPage/projects.p1/wiki/HomePage", Locale.ENGLISH,
                new UserDO("msg-user", Locale.GERMAN));
        assertEquals("dd.MM.yyyy", MessageUtil.renderCommonString(german, "date.datePattern"));
        assertEquals("dd.MM.yyyy", MessageUtil.renderCommonStringIfExists(german, "date.datePattern"));
        assertNull(MessageUtil.renderCommonStringIfExists(german, "date.missing"));
        assertEquals("Unassigned", MessageUtil.renderCommonString(german, "common.nobody.text", ARGS));
        // getMessageResourceProperties returns the bundle itself, so the pattern keeps its {0}
        // placeholder unformatted.
        assertEquals(RAW.replace("<b>", "{0}"), MessageUtil.getMessageResourceProperties(german, "wiki").getString(KEY));

        MockHttpServletRequest anonymous = request("/sf/wiki/do/viewPage/projects.p1/wiki/HomePage", Locale.GERMAN, null);
        assertEquals("Deutsch", MessageUtil.renderCommonString(anonymous, "locale.title"));
        assertEquals(ESCAPED, MessageUtil.renderString(anonymous, "wiki", KEY, ARGS));
        assertEquals("Started", MessageUtil.renderStringIfExists(anonymous, "taskmgr", "Task.status.value.Started"));
    }

    @Test
    public void pageContextForms() {
        MockPageContext context = new MockPageContext(null,
                request("/sf/wiki/do/viewPage/projects.p1/wiki/HomePage", Locale.ENGLISH, null));
        // the bundle comes from the URI's application segment, and the arguments are escaped
        assertEquals(ESCAPED, MessageUtil.renderString(context, KEY, ARGS));
        // With an application but no escape flag, the argument is inserted unescaped; passing true
        // escapes it.
        assertEquals(RAW, MessageUtil.renderString(context, "wiki", KEY, ARGS));
        assertEquals(ESCAPED, MessageUtil.renderString(context, "wiki", KEY, ARGS, true));
        // With no arguments, the pattern is returned as stored, placeholder included.
        assertEquals(RAW.replace("<b>", "{0}"), MessageUtil.renderString(context, KEY));
        assertEquals("No user", MessageUtil.renderCommonString(context, "common.nouser"));
        assertEquals("No user", MessageUtil.renderCommonString(context, "common.nouser", ARGS, false));

        MockPageContext tracker = new MockPageContext(null,
                request("/sf/tracker/do/listArtifacts/projects.p1/tracker", Locale.ENGLISH, null));
        assertEquals("Manual", MessageUtil.renderString(tracker, "Artifact.autosumming.export.value.false"));
        // a URI outside /sf/<application>/do/ names no bundle
        MockPageContext other = new MockPageContext(null, request("/help/wiki", Locale.ENGLISH, null));
        assertEquals(KEY, MessageUtil.renderString(other, KEY));
    }
}
