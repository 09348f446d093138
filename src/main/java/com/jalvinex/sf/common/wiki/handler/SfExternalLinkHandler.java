/*
 * Turns "sf:" links that name a known statistics action into a chart image for the current
 * project; clicking the image opens a larger chart in a popup window. The action after the colon
 * is looked up in a fixed map to get the object type. An unknown action, or a context without a
 * project path, returns the raw link unchanged. Unlike the other handlers, nothing is stored in
 * the context.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;
import com.jalvinex.sf.common.wiki.WikiContextImpl;
import com.jalvinex.sf.server.types.ProjectPath;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles "sf:" links, which render project statistics charts.
 */
public class SfExternalLinkHandler implements CustomExternalLinkHandler {

    private static final String PREFIX = "sf:";
    private static final LinkType LINK_TYPE = new LinkType( "sf-ext" );
    /**
     * Maps each recognised action name to the object type used in the chart URLs; the static block
     * fills it once and it is only read afterwards.
     */
    private static final Map STATISTICS_LINKS = new HashMap();

    static {
        STATISTICS_LINKS.put("artifactStatistics","artifact");
        STATISTICS_LINKS.put("taskStatistics","task");
        STATISTICS_LINKS.put("documentStatistics","document");
        STATISTICS_LINKS.put("frsStatistics","frs");
    }

    public String getLinkPrefix() {
        return PREFIX;
    }

    public LinkType getLinkType() {
        return LINK_TYPE;
    }

    private String getStatisticsTranslation(ProjectPath projectPath, String objectType) {
        // Capitalises the first letter for the edit path, so "frs" gives
        // "editFrsStatisticsChart/". The window name uses the lowercase type, e.g.
        // "sfpfrsStatistics". objectType must be non-empty.
        String ucFirst = objectType.substring(0,1).toUpperCase() +  objectType.substring(1);

        StringBuffer html = new StringBuffer();
        html.append( "<a href=\"javascript:NewWindow('/sf/statistics/do/edit" );
        html.append( ucFirst ).append( "StatisticsChart/" ).append( projectPath.getPathString() );
        html.append( "', 'sfp" ).append( objectType ).append( "Statistics', 950, 570, 'no');\">\n" );

        // The embedded image path uses the lowercase type, and the image has a fixed 354x183 size.
        html.append( "   <img src=\"/sf/statistics/do/" ).append( objectType ).append( "StatisticsChart/" );
        html.append( projectPath.getPathString() ).append( "\" border=\"0\" height=\"183\" width=\"354\"><br>\n" );
        html.append( "</a>" );
        return html.toString();
    }

    public String handleLink(WikiContext context, String realLink, String link)
            throws UnsupportedEncodingException {
        // Everything after the first colon is the action, so "sf:taskStatistics" maps to "task".
        // With no colon, indexOf gives -1 and the whole link is used as the action.
        String action = realLink.substring( realLink.indexOf( ':' ) + 1 );
        String objectType = (String) STATISTICS_LINKS.get( action );
        ProjectPath projectPath = ( (WikiContextImpl) context ).getProjectPath();
        if (projectPath != null && objectType != null ) {
            return getStatisticsTranslation( projectPath, objectType );
        }
        else
            return realLink;
    }

}
