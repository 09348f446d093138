/*
 * Records the link, then emits a bare inline img tag with realLink as its source and linkText as
 * its alt text; no anchor is produced.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;

/**
 * This is used to place an inline image.
 */
public class InlineImageHandler implements LinkHandler {

    public LinkType getLinkType() {
        return LinkType.IMAGE;
    }

    public String handleLink(WikiContext context, String realLink, String linkText) {
        context.storeLink( getLinkType(), realLink, linkText );
        return "<img class=\"inline\" src=\""+realLink+"\" alt=\""+linkText+"\" />";
    }
}
