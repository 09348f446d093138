package com.ecyrd.jspwiki.filters;

import com.ecyrd.jspwiki.WikiContext;

/**
 * Stand-in for the JSPWiki 2.x page filter base: a filter sees the wiki text before it is
 * rendered and the HTML after.
 */
public abstract class BasicPageFilter {
    /**
     * Abstract here; JSPWiki's base returns the content unchanged.
     */
    public abstract String preTranslate(WikiContext wikiContext, String content)
            throws FilterException;

    public abstract String postTranslate(WikiContext wikiContext, String content)
            throws FilterException;
}
