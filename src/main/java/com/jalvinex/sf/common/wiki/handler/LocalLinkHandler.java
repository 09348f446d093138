/*
 * Renders a footnote anchor that LocalRefLinkHandler's "#ref-" hrefs jump to, after recording the
 * link.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;

/**
 * Handles Local (footnote) links, these can be used to embed a footnote in a Wiki page.
 *
 * A local link is of the form [#footnote1]. Footnotes link to an
 * associated footnote reference.
 */
public class LocalLinkHandler implements LinkHandler {

    /* (non-Javadoc)
     * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#getLinkType()
     */
    public LinkType getLinkType() {
        return LinkType.LOCAL;
    }

    /* (non-Javadoc)
     * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#handleLink(com.jalvinex.sf.common.wiki.WikiContext, java.lang.String, java.lang.String)
     */
    public String handleLink(WikiContext context, String realLink, String linkText) {
        context.storeLink(getLinkType(), realLink, linkText);
        // substring(1) drops the leading character, so on page "Home" the realLink "#1" gives the
        // anchor name "ref-Home-1", with the link text shown in brackets.
        return "<a class=\"footnote\" name=\"ref-"+context.getPageName()+
                        "-" +realLink.substring(1)+"\">["+linkText+"]</a>";
    }
}
