/*
 * Records the link, then renders an image wrapped in an anchor.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;

/**
 * This creates a link containing an image.
 */
public class ImageLinkHandler implements LinkHandler {

    /* (non-Javadoc)
      * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#getLinkType()
      */
    public LinkType getLinkType() {
        return LinkType.IMAGELINK;
    }

    /* (non-Javadoc)
      * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#handleLink(com.jalvinex.sf.common.wiki.WikiContext, java.lang.String, java.lang.String)
      */
    public String handleLink(WikiContext context, String realLink, String linkText) {
        context.storeLink( getLinkType(), realLink, linkText );
        // The roles are split: realLink is only the image source, while linkText is both the
        // anchor href and the alt text. For realLink "pic.png" and linkText "Home", the page shows
        // pic.png, and clicking it goes to "Home".
        return new StringBuilder().
                          append("<a href=\"").
                          append(linkText).
                          append("\">").
                          append("<img class=\"inline\" src=\"").
                          append(realLink).append("\" alt=\"").
                          append(linkText).
                          append("\"/>").append("</a>").toString();
    }

}
