/*
 * Turns a link that names a site object id into an anchor to the object redirect URL, after
 * storing the link. It can add the context's "fromUrlKey" custom parameter as a return key, and it
 * keeps a numeric "#n" fragment.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;
import com.jalvinex.sf.common.wiki.WikiContextImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This LinkHandler converts a link displayed in the
 * syntax for a wiki link to a sourceforge object.
 * It requires that the link in the WikiPage is in the form of
 * [<sf object>] or [<sf object>|link text]
 * The sf object must be the object id, not the name.
 */
public class SfObjectLinkHandler implements LinkHandler {

    private static final String SF_OBJECT_URL_START = "/sf/sfmain/do/go/";
    /**
     * Matches an id (a known prefix plus at least four digits) followed by a numeric fragment.
     * Group 1 is the id, group 2 the prefix and group 3 the fragment including '#'. An id with no
     * fragment does not match.
     */
    private static final Pattern ID_ANCHOR_PATTERN = Pattern.compile( "((artf|cmmt|doc|frs|news|post|report|task|forum|pkg|rel|docr|docf|topc|tracker|user|proj|reps|taskgrp|wiki|page|srch)\\d{4,})(#\\d+)" );

    /* (non-Javadoc)
    * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#getLinkType()
    */
    public LinkType getLinkType() {
        return LinkType.SFOBJECT;
    }

    /* (non-Javadoc)
     * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#handleLink(com.jalvinex.sf.common.wiki.WikiContext, java.lang.String, java.lang.String)
     */
    public String handleLink(WikiContext context, String realLink, String linkText) {

        context.storeLink(getLinkType(), realLink, linkText);
        StringBuffer sb = new StringBuffer();

        String fromUrlKey = (String) ((WikiContextImpl)context).getCustomParameter("fromUrlKey");
        String anchor = null;

        Matcher anchorMatch = ID_ANCHOR_PATTERN.matcher( realLink );
        // find searches anywhere, so text around a matching id is dropped: "see artf1234#5"
        // becomes the id "artf1234" with the anchor "#5". A link that does not match is used
        // whole.
        if (anchorMatch.find( 0 ) ) {
            realLink = anchorMatch.group( 1 );
            anchor = anchorMatch.group( 3 );
        }
        sb.append("<a class=\"sfobject\" href=\"" + SF_OBJECT_URL_START + realLink );
        if (fromUrlKey != null )
            sb.append( "?returnUrlKey=" + fromUrlKey );
        if( anchor != null ) {
            sb.append( anchor );
        }
        sb.append("\">" + linkText + "</a>");

        return sb.toString();
    }
}
