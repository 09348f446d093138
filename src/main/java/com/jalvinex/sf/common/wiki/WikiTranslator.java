/*
 * A single-pass scanner. At each position it tries, in order: an HTML tag, text inside an anchor,
 * a bracket link, the '~' escapes, an object id and a CamelCase word. Anything else is plain text.
 * Plain characters collect in a buffer that flush hands to the renderer just before each link or
 * tag, so output order follows input order. link asks the context's handleLink for the HTML of the
 * chosen LinkType, and getLinkType picks that type for bracket links.
 */
package com.jalvinex.sf.common.wiki;

import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.common.wiki.handler.LinkType;
import com.jalvinex.sf.common.wiki.renderer.HTMLRenderer;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns wiki text into HTML. Bracket links ([target], [text|target]), bare object ids and, when
 * the engine supports them, CamelCase words become links through the context's handleLink; all
 * other text goes through the renderer. No headings, lists or tables are written.
 * <p/>
 * "[[" is a literal "[", and "~" before a bracket link, an object id or a CamelCase word keeps
 * it plain text. When the engine allows HTML, tags are copied unchanged and the text inside an
 * &lt;a&gt; element, being a link already, is not linkified.
 */
public class WikiTranslator {
    /** Object ids with the built-in prefixes, as SfObjectLinkHandler knows them. */
    private static final String BUILT_IN_IDS = "(?:artf|cmmt|doc|frs|news|post|report|task|forum|pkg|rel|docr|docf"
            + "|topc|tracker|user|proj|reps|taskgrp|wiki|page|srch)\\d{4,}";
    /**
     * A lookahead, so ids and CamelCase words must end at a non-letter, non-digit: "artf1234x" is
     * not an id, but "artf1234." is.
     */
    private static final String WORD_END = "(?![\\p{IsLetter}\\p{IsDigit}])";
    /**
     * "ProjectNotes" matches; "Notes" and "NOTES" do not, since a lower-case letter or digit must
     * come between two capitals.
     */
    private static final Pattern CAMEL_CASE = Pattern.compile("[A-Z][a-z0-9]+[A-Z][A-Za-z0-9]*" + WORD_END);
    private static final Pattern URL = Pattern.compile("(?:[A-Za-z][A-Za-z0-9+.-]*://|mailto:)[^\\s\"<>]+");
    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private static final Pattern INTERWIKI = Pattern.compile("[A-Za-z0-9]+:.+");

    private WikiContext mContext;
    private HTMLRenderer mRenderer;
    private boolean mLinkifyObjectIdentifierOnly = false;

    public WikiTranslator(WikiContext context, HTMLRenderer renderer) {
        mContext = context;
        mRenderer = renderer;
    }

    public WikiContext getContext() {
        return mContext;
    }

    /**
     * Links object ids and hands bracket links to the context, but leaves CamelCase words alone.
     */
    public void setLinkifyObjectIdentifierOnly() {
        mLinkifyObjectIdentifierOnly = true;
    }

    /** Translates the text, linking object ids with the built-in prefixes. */
    public String translate(String src) {
        return translate(src, null);
    }

    /**
     * Translates the text, linking object ids with the built-in prefixes and with those of the
     * map (prefix to the java.util.regex Pattern of its ids; may be null). Only a built-in id
     * takes a "#digits" anchor, as SfObjectLinkHandler splits it off only for those.
     */
    public String translate(String src, Map prefixPatterns) {
        // With a map holding bug -> bug\d{4,}, the anchor group stays on the built-in branch.
        // "bug1234#5" therefore links "bug1234" only and leaves "#5" as text.
        StringBuilder ids = new StringBuilder(BUILT_IN_IDS).append("(?:#\\d+)?");
        if (prefixPatterns != null) {
            for (Iterator i = prefixPatterns.values().iterator(); i.hasNext();) {
                ids.append('|').append(((Pattern) i.next()).pattern());
            }
        }
        // Built on each call because the extra prefixes can differ between calls; wordEnd reuses
        // this matcher for every position.
        Matcher idMatcher = Pattern.compile("(?:" + ids + ")" + WORD_END).matcher(src);
        Matcher camelMatcher = CAMEL_CASE.matcher(src);
        boolean htmlAllowed = mContext.getWikiEngine().isHtmlAllowed();
        boolean camelCase = !mLinkifyObjectIdentifierOnly && mContext.getWikiEngine().isCamelCaseSupported();

        StringBuilder out = new StringBuilder(src.length() + 64);
        StringBuilder text = new StringBuilder();
        boolean inAnchor = false;
        int i = 0;
        while (i < src.length()) {
            char c = src.charAt(i);
            int end;
            if (htmlAllowed && c == '<' && (end = src.indexOf('>', i)) > 0) {
                flush(text, out);
                String tag = src.substring(i, end + 1).toLowerCase();
                out.append(src, i, end + 1);
                // Only "<a" followed by a space, or "<a>" itself, opens an anchor, so "<abbr>"
                // does not.
                if (tag.startsWith("<a ") || tag.equals("<a>")) {
                    inAnchor = true;
                } else if (tag.startsWith("</a")) {
                    inAnchor = false;
                }
                i = end + 1;
            } else if (inAnchor) {
                text.append(c);
                i++;
            } else if (c == '[') {
                i = bracketLink(src, i, htmlAllowed, idMatcher, text, out);
            } else if (c == '~' && i + 1 < src.length() && src.charAt(i + 1) == '[') {
                text.append('[');
                i += 2;
            } else if (c == '~' && ((end = wordEnd(idMatcher, i + 1)) > 0 || (end = wordEnd(camelMatcher, i + 1)) > 0)) {
                text.append(src, i + 1, end);
                i = end;
            } else if (isWordStart(src, i) && (end = wordEnd(idMatcher, i)) > 0) {
                link(LinkType.SFOBJECT, src.substring(i, end), src.substring(i, end), text, out);
                i = end;
            } else if (camelCase && isWordStart(src, i) && (end = wordEnd(camelMatcher, i)) > 0) {
                link(LinkType.WIKI, src.substring(i, end), src.substring(i, end), text, out);
                i = end;
            } else {
                text.append(c);
                i++;
            }
        }
        flush(text, out);
        return out.toString();
    }

    /**
     * Handles the text from the '[' at start and returns where scanning goes on. Without a
     * closing ']' on the same line (and before the next tag when HTML is allowed), or with an
     * empty target or one holding '"', '&lt;' or '&gt;' (which handlers would copy into the
     * HTML unescaped), the '[' stays text.
     */
    private int bracketLink(String src, int start, boolean htmlAllowed, Matcher idMatcher,
                            StringBuilder text, StringBuilder out) {
        if (src.startsWith("[[", start)) {
            text.append('[');
            return start + 2;
        }
        int close = src.indexOf(']', start + 1);
        // A missing ']' gets the inner text "\n", so the newline test below rejects it with no
        // separate branch.
        String inner = close < 0 ? "\n" : src.substring(start + 1, close);
        int bar = inner.indexOf('|');
        // With no '|', bar is -1, so text and target are both the whole inner text; "[a|b|c]"
        // splits at the first bar, into text "a" and target "b|c".
        String linkText = bar < 0 ? inner : inner.substring(0, bar);
        String target = inner.substring(bar + 1).trim();
        if (inner.indexOf('\n') >= 0 || (htmlAllowed && inner.indexOf('<') >= 0) || target.length() == 0
                || target.indexOf('"') >= 0 || target.indexOf('<') >= 0 || target.indexOf('>') >= 0) {
            text.append('[');
            // Only the '[' is consumed, so the rest, any ']' included, is scanned again as
            // ordinary text.
            return start + 1;
        }
        String id = target.replaceFirst("#\\d+$", "");
        // With an extra prefix abc, "abc1234#7" fails the full pattern but "abc1234" passes, so
        // the target loses "#7"; "artf1234#7" passes as it is and keeps its anchor.
        if (!idMatcher.pattern().matcher(target).matches() && idMatcher.pattern().matcher(id).matches()) {
            // an id with an extra prefix is linked without its anchor
            target = id;
        }
        link(getLinkType(target, linkText.trim(), idMatcher), target, linkText, text, out);
        return close + 1;
    }

    /**
     * The first matching check wins. "#top" is LOCAL and "12" is LOCALREF; then come custom
     * prefixes, URLs, images, object ids and InterWiki names such as "Other:Page". Last, a target
     * with a '/' is ATTACHMENT and anything else WIKI.
     */
    private LinkType getLinkType(String target, String linkText, Matcher idMatcher) {
        if (target.startsWith("#")) {
            return LinkType.LOCAL;
        }
        if (DIGITS.matcher(target).matches()) {
            return LinkType.LOCALREF;
        }
        LinkType customType = mContext.getCustomExternalLinkType(target);
        if (customType != null) {
            return customType;
        }
        boolean image = mContext.isImageLink(target);
        if (URL.matcher(target).matches()) {
            if (!image) {
                return LinkType.EXTERNAL;
            }
            if (linkText.equals(target)) {
                return LinkType.IMAGE;
            }
            // With no '|' the text equals the target, giving IMAGE; URL text gives IMAGELINK, and
            // any other text gives IMAGEWIKILINK.
            return URL.matcher(linkText).matches() ? LinkType.IMAGELINK : LinkType.IMAGEWIKILINK;
        }
        if (image && !linkText.equals(target)) {
            return LinkType.IMAGEWIKILINK;
        }
        if (idMatcher.pattern().matcher(target).matches()) {
            return LinkType.SFOBJECT;
        }
        if (INTERWIKI.matcher(target).matches()) {
            return LinkType.INTERWIKI;
        }
        return target.indexOf('/') >= 0 ? LinkType.ATTACHMENT : LinkType.WIKI;
    }

    /** Returns the end of the match starting exactly at start, or -1. */
    private static int wordEnd(Matcher matcher, int start) {
        // reset restores the full region before region narrows it, so start may lie before the
        // previous call's position.
        matcher.reset();
        matcher.region(start, matcher.regionEnd());
        // lookingAt needs the match only at the region start, not to the end; every pattern
        // consumes at least one character, so a hit always ends above 0.
        return matcher.lookingAt() ? matcher.end() : -1;
    }

    private static boolean isWordStart(String src, int i) {
        return i == 0 || !Character.isLetterOrDigit(src.charAt(i - 1));
    }

    private void link(LinkType type, String target, String linkText, StringBuilder text, StringBuilder out) {
        flush(text, out);
        try {
            out.append(mContext.handleLink(type, target, linkText));
        }
        catch (UnsupportedEncodingException e) {
            throw new SfSystemException(e);
        }
    }

    private void flush(StringBuilder text, StringBuilder out) {
        if (text.length() > 0) {
            // Each run of plain text reaches the renderer in one call; clearing the buffer keeps
            // the next run from repeating it.
            out.append(mRenderer.text(text.toString()));
            text.setLength(0);
        }
    }
}
