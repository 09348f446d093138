/*
 * Renders a footnote reference whose href "#ref-<page>-<realLink>" targets the name
 * LocalLinkHandler gives a footnote. The two match when the footnote's link is this link with one
 * leading character added.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;

/**
 * Handles Footnote link refs, which point to a footnote embedded in a Wiki page.
 */
public class LocalRefLinkHandler implements LinkHandler {

    public LinkType getLinkType() {
        return LinkType.LOCALREF;
    }

    /* (non-Javadoc)
     * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#handleLink(com.jalvinex.sf.common.wiki.WikiContext, java.lang.String, java.lang.String)
     */
    public String handleLink(WikiContext context, String realLink, String linkText) {
        String actualLinkText = "[" + linkText +"]";
        // The brackets are for display only; the stored link keeps the bare linkText.
        context.storeLink(getLinkType(), realLink, linkText );
        return "<a class=\"footnoteref\" href=\"#ref-"+context.getPageName()+
                        "-" +realLink+"\">"+actualLinkText+"</a>";
    }

}
