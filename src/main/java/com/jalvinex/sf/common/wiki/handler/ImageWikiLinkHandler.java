/*
 * Renders an inline image that links to a wiki page, reusing the inherited getUrl to build the
 * view URL. realLink is the image source and linkText names the target page.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;

/**
 * This creates a link containing an image.  The image points to a wiki page name
 */
public class ImageWikiLinkHandler extends WikiLinkHandler {

    public LinkType getLinkType() {
        return LinkType.IMAGEWIKILINK;
    }

    /* (non-Javadoc)
    * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#handleLink(com.jalvinex.sf.common.wiki.WikiContext, java.lang.String, java.lang.String)
    */
    public String handleLink(WikiContext context, String realLink, String linkText) {
        String imageHtml = "<img class=\"inline\" src=\"" + realLink + "\" alt=\"" + linkText + "\" />";
        // Only an existing page gets its link stored and the image wrapped in a "wikipage" anchor;
        // otherwise the bare image is returned and nothing is recorded.
        if (context.linkExists(linkText)) {
            context.storeLink(getLinkType(), realLink, linkText);
            String pagelink = getUrl(context, "view", linkText);
            return "<a class=\"wikipage\" href=\"" + pagelink + "\">" + imageHtml + "</a>";
        } else {
            return imageHtml;
        }
    }
}
