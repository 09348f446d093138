/*
 * Contract for turning one kind of wiki link into HTML; each implementation reports the LinkType
 * it serves and renders links of that type.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;

import java.io.UnsupportedEncodingException;

/**
 * Builds the HTML of one type of wiki link.
 */
public interface LinkHandler {
    LinkType getLinkType();

    /**
     * Returns the HTML for a link to realLink shown as linkText (already HTML-escaped).
     */
    String handleLink(WikiContext context, String realLink, String linkText) throws UnsupportedEncodingException;
}
