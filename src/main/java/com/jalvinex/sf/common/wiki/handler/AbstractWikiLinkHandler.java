/*
 * Turns one wiki link into HTML. Ignored links come back as their bare text. Other links are
 * reduced to a page name with WikiUtil.cleanLink and rendered as a view link when the context
 * knows the page, or as a create link when it does not. Subclasses supply the ignore rule and the
 * URLs, and only links to existing pages are recorded in the context.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;
import com.jalvinex.sf.common.wiki.WikiUtil;

import java.io.UnsupportedEncodingException;

/**
 * Links to wiki pages: a view link when the page exists, a create link when it does not.
 * Subclasses decide which links are ignored and build the URLs.
 */
public abstract class AbstractWikiLinkHandler implements LinkHandler {

    public LinkType getLinkType() {
        return LinkType.WIKI;
    }

    /** Returns true when the link is to stay plain text. */
    public abstract boolean isLinkIgnored(WikiContext context, String realLink);

    /** Returns the URL of the page for the operation, "view" or "edit". */
    public abstract String getUrl(WikiContext context, String operation, String link);

    public String handleLink(WikiContext context, String realLink, String linkText)
            throws UnsupportedEncodingException {
        // The ignore check sees the raw link before cleaning, so a rule can depend on punctuation
        // that cleanLink would drop.
        if (isLinkIgnored(context, realLink)) {
            return linkText;
        }
        String pageName = WikiUtil.cleanLink(realLink);
        if (context.linkExists(pageName)) {
            context.storeLink(getLinkType(), pageName, linkText);
            return "<a class=\"wikipage\" href=\"" + getUrl(context, "view", pageName) + "\">" + linkText + "</a>";
        }
        return "<a class=\"createpage\" href=\"" + getUrl(context, "edit", pageName) + "\">" + linkText + "</a>";
    }
}
