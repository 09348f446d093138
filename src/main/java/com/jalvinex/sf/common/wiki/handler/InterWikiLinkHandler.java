/*
 * Resolves an InterWiki link by splitting it into a wiki name and a page, looking up that wiki's
 * URL template in the engine, and substituting the encoded page name. An unknown wiki name yields
 * the link text followed by an error span instead of a link. The link is stored in the context
 * before either outcome.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.TextUtil;
import com.jalvinex.sf.common.wiki.WikiContext;

/**
 * Handles wiki InterWiki links (links with an embedded wikiName:pageName)
 *
 * An InterWiki link is of the form [TheOtherWiki:InterWiki]. The WikiName
 * must have an InterWiki URL known to the wiki engine.
 */
public class InterWikiLinkHandler implements LinkHandler {

    /* (non-Javadoc)
    * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#getLinkType()
    */
    public LinkType getLinkType() {
        return LinkType.INTERWIKI;
    }

    /* (non-Javadoc)
    * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#handleLink(com.jalvinex.sf.common.wiki.WikiContext, java.lang.String, java.lang.String)
    */
    public String handleLink(WikiContext context, String realLink, String linkText) {
        context.storeLink(getLinkType(), realLink, linkText);
        StringBuffer sb = new StringBuffer();
        // The split is at the first colon only, so "Other:Ns:Page" gives the wiki "Other" and the
        // page "Ns:Page". realLink must contain a colon, or substring throws.
        int interwikipoint = realLink.indexOf(":");
        String extWiki = realLink.substring(0, interwikipoint);
        String extPage = realLink.substring(interwikipoint + 1);
        String urlReference = context.getWikiEngine().getInterWikiURL(extWiki);

        // if an InterWiki ref is defined for this wiki name
        if (urlReference != null) {
            // the page is URL-encoded and put in place of %s in the other wiki's URL
            String encLink = urlReference.replace("%s", TextUtil.urlEncode(extPage, context.getEncoding()));
            sb.append("<a class=\"interwiki\" href=\"").append(encLink).append("\">").append(linkText).append("</a>");
        } else {
            // external Wiki Ref is unknown to us....indicate this at output
            sb.append(linkText).append(" ").append("<span class=\"error\">No InterWiki reference defined in properties for Wiki called '").append(extWiki).append("'!)</span>");
        }
        return sb.toString();
    }
}
