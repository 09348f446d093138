/*
 * Renders an external link as an anchor with class "external" and the fixed target "wikiext",
 * after recording it in the context. Two engine flags shape the output: one adds rel="nofollow",
 * the other appends an outgoing-link icon after the closing anchor tag.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;

/**
 * This is the LinkHandler to take care of external links.
 */

public class ExternalLinkHandler implements LinkHandler {

    public LinkType getLinkType() {
        return LinkType.EXTERNAL;
    }

    public String handleLink( WikiContext context, String realLink, String linkText ) {
        context.storeLink( getLinkType(), realLink, linkText );
        StringBuffer sb = new StringBuffer();
        sb.append( "<a class=\"external\" target=\"wikiext\" " )
                .append(context.getWikiEngine().isRelNoFollowUsed() ?  "rel=\"nofollow\" " : "")
                .append( "href=\"" )
                .append( realLink )
                .append( "\">" )
                .append(linkText)
                .append("</a>");
        if (context.getWikiEngine().isOutLinkImageUsed()) {
            // The icon sits outside the anchor, so clicking it does not follow the link.
            sb.append("<img class=\"outlink\" src=\"images/out.png\" alt=\"\" />");
        }

        return sb.toString();
    }

}
