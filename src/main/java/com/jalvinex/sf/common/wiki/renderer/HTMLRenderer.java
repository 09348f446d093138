/*
 * Renders plain text segments for a given wiki context, choosing per call whether to escape them
 * from the context's engine setting.
 */
package com.jalvinex.sf.common.wiki.renderer;

import com.jalvinex.sf.common.wiki.TextUtil;
import com.jalvinex.sf.common.wiki.WikiContext;

/**
 * Writes the plain text between links as HTML for one context.
 */
public class HTMLRenderer {
    private final WikiContext mContext;

    public HTMLRenderer(WikiContext context) {
        mContext = context;
    }

    /**
     * Returns the text as HTML: unchanged when the engine allows HTML, else with '&amp;', '&lt;'
     * and '&gt;' escaped.
     */
    public String text(String text) {
        // The engine setting is read on every call, not captured at construction.
        return mContext.getWikiEngine().isHtmlAllowed() ? text : TextUtil.replaceEntities(text, true);
    }
}
