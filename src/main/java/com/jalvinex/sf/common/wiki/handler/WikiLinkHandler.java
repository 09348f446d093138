/*
 * Renders internal wiki page links as view or create URLs under the current project's wiki folder.
 * The shared rendering lives in AbstractWikiLinkHandler, which this class feeds through
 * handleLink, isLinkIgnored and getUrl. A link that cleans down to nothing is shown as literal
 * bracketed text.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;
import com.jalvinex.sf.common.wiki.WikiContextImpl;
import com.jalvinex.sf.common.wiki.WikiUtil;

import java.io.UnsupportedEncodingException;

/**
 * Handles Wiki (internal) links.
 * <p/>
 * A WikiLink is of the form [Wiki link]. Links are rendered as view links,
 * or as create links which allow one to create a new page with that name.
 */
public class WikiLinkHandler extends AbstractWikiLinkHandler {

    /**
     * Returns true if this link is to be ignored (if the context has no project path)
     */
    public boolean isLinkIgnored( WikiContext context, String realLink ) {
        // Casts to WikiContextImpl, so the context must be that type.
        return ((WikiContextImpl) context).getProjectPath() == null;
    }

    public String handleLink( WikiContext context, String realLink, String linkText )
            throws UnsupportedEncodingException {
        // clean up link by ignoring everything not alphanumeric
        String cleanedLink = WikiUtil.cleanLink( realLink );

        // If cleaning leaves only whitespace, the original brackets are restored around the raw
        // link and the superclass never sees it.
        if (cleanedLink.trim().length() == 0) {
            // linktext consisted of only not alphanumeric text
            // probably a false link - ignore
            return "[" + realLink + "]";
        }
        // The superclass gets the original realLink, not the cleaned one.
        return super.handleLink( context, realLink, linkText );
    }

    public String getUrl( WikiContext context, String operation, String link ) {
        WikiContextImpl sfContext = (WikiContextImpl) context;

        // Without a project path, the link itself is returned as the URL.
        if (sfContext.getProjectPath() == null)
            return link;

        // "edit" gives the create-page URL, carrying the requested name and the current page as
        // referrer; every other operation gives the view URL. For folder "F", link "NewPage" and
        // page "Home", this yields
        // "/sf/wiki/do/createPage/F?pageName=NewPage&referrerPageName=Home".
        if( "edit".equals( operation ) ) {
            return "/sf/wiki/do/createPage/" +
                    sfContext.getWikiFolderPathString() +
                    "?pageName=" + link +
                    "&referrerPageName=" + context.getPageName();
        }
        else {
            return "/sf/wiki/do/viewPage/" + sfContext.getWikiFolderPathString() + "/" + link;
        }
    }
}
