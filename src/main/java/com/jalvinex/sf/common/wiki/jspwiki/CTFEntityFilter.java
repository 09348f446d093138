/*
 * Rewrites page text around JSPWiki's translation step. preTranslate replaces each [sf:<tag>]
 * statistics marker with an Image plugin whose chart source and popup link are built from the
 * current project path, then turns legacy %%insert-toc%% markers into the TableOfContents plugin.
 * postTranslate runs the translated output through a WikiTranslator from createTranslator that
 * only linkifies object identifiers. Both steps read per-request state through the static getters
 * of CollabNetWikiContext.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.filters.BasicPageFilter;
import com.ecyrd.jspwiki.filters.FilterException;
import com.jalvinex.sf.common.wiki.WikiContextImpl;
import com.jalvinex.sf.common.wiki.WikiEngine;
import com.jalvinex.sf.common.wiki.WikiTranslator;
import com.jalvinex.sf.common.wiki.handler.LinkType;
import com.jalvinex.sf.common.wiki.handler.SfObjectLinkHandler;
import com.jalvinex.sf.common.wiki.renderer.HTMLRenderer;
import com.jalvinex.sf.server.types.ProjectPath;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CTFEntityFilter extends BasicPageFilter {

    /**
     * Maps each marker tag to the object type used in the chart and editor URLs; the values must
     * be non-empty because preTranslate upper-cases their first character.
     */
    private static final Map<String, String> STATISTICS_LINKS = new HashMap<String, String>();

    static {
        STATISTICS_LINKS.put("artifactStatistics", "artifact");
        STATISTICS_LINKS.put("taskStatistics", "task");
        STATISTICS_LINKS.put("documentStatistics", "document");
        STATISTICS_LINKS.put("frsStatistics", "frs");
    }

    private static final String LEGACY_TOC_PATTERN_STRING = "%%insert-toc([\\s]*)%%";
    private static final Pattern LEGACY_TOC_PATTERN = Pattern.compile(LEGACY_TOC_PATTERN_STRING);

    /**
     * preTranslate all sf:{objectType} to plugin
     *
     * @param wikiContext parameter.
     * @param content
     * @return String
     * @throws FilterException
     */
    public String preTranslate(WikiContext wikiContext,
                               String content) throws FilterException {

        for (Map.Entry<String, String> entry : STATISTICS_LINKS.entrySet()) {
            String tag = entry.getKey();
            String objectType = entry.getValue();

            // For example "frs" becomes "Frs", which gives the editor path editFrsStatisticsChart.
            String ucFirst = objectType.substring(0, 1).toUpperCase() +
                    objectType.substring(1);

            ProjectPath projectPath = CollabNetWikiContext.getProjectPath();
            String fullTag = "[sf:" + tag + "]";
            // replaceAll treats its first argument as a regex, so the brackets are escaped;
            // unescaped, [sf:...] would be read as a character class.
            String fullTagRegex = "\\[sf:" + tag + "\\]";
            if (content.contains(fullTag)) {
                // Chart image and the link that opens the statistics editor
                StringBuffer imgSource = new StringBuffer("/sf/statistics/do/").append(objectType);
                // For "task" this yields /sf/statistics/do/taskStatisticsChart/ followed by the
                // project path string.
                imgSource.append("StatisticsChart/").append(projectPath.getPathString());

                StringBuffer link = new StringBuffer("javascript:NewWindow(\"/sf/statistics/do/edit");
                link.append(ucFirst).append("StatisticsChart/").append(projectPath.getPathString());
                // Opens a 950x570 popup window named, for "task", sfptaskStatistics.
                link.append("\", \"sfp").append(objectType).append("Statistics\", 950, 570, \"no\");");

                String imagePlugin = "[{Image src='" +
                        imgSource +
                        "' \n" +
                        "link='" +
                        link +
                        "' \n " +
                        " }" +
                        "]";

                content = content.replaceAll(fullTagRegex, imagePlugin);
            }
        }
        Matcher tocMatcher = CTFEntityFilter.LEGACY_TOC_PATTERN.matcher(content);
        // Whitespace between toc and the closing %% is allowed, so "%%insert-toc  %%" also matches
        // and is replaced.
        if (tocMatcher.find(0)) {
            content = content
                    .replaceAll(CTFEntityFilter.LEGACY_TOC_PATTERN_STRING, "[{TableOfContents}]");
        }
        return content;
    }

    /**
     * Runs the translated content through the CTF wiki translator to linkify object identifiers.
     *
     * @param wikiContext parameter.
     * @param content
     * @return String
     * @throws FilterException
     */
    public String postTranslate(WikiContext wikiContext,
                                String content) throws FilterException {
        // The null argument is not read; createTranslator takes the project path from
        // CollabNetWikiContext instead.
        WikiTranslator translator = createTranslator(null);
        content = translator.translate(content);
        return content;
    }

    private static WikiTranslator createTranslator(ProjectPath contextPath) {
        // The engine allows HTML and CamelCase links, so neither is stripped during the
        // post-translation pass.
        WikiEngine we = new WikiEngine() {

            public boolean isHtmlAllowed() {
                return true;
            }

            public boolean isCamelCaseSupported() {
                return true;
            }
        };

        WikiContextImpl context = new WikiContextImpl(we, null, "") {

            SfObjectLinkHandler mObjectLinkHandler = new SfObjectLinkHandler();

            // Object links go to SfObjectLinkHandler. Any other link is written back as wiki link
            // markup so this pass leaves it as it was, e.g. linkSrc "Foo" with realLink "Bar"
            // gives "[Foo|Bar]". When the trimmed source equals the target, only the source is
            // returned.
            public String handleLink(LinkType linkType,
                                      String realLink,
                                      String linkSrc) throws UnsupportedEncodingException {

                if (mObjectLinkHandler.getLinkType().equals(linkType)) {

                    return mObjectLinkHandler.handleLink(this, realLink, linkSrc);
                } else {

                    if (linkSrc.trim().equals(realLink)) {
                        return linkSrc;
                    } else {
                        return "[" + linkSrc + "|" + realLink + "]";
                    }
                }
            }
        };

        // Passes the request's fromUrlKey on to the link handlers through the context's custom
        // parameters.
        context.addCustomParameter("fromUrlKey", CollabNetWikiContext.getFromURLKey());
        context.setProjectPath(CollabNetWikiContext.getProjectPath());
        context.setWikiFormatted(false);
        WikiTranslator translator = new WikiTranslator(context, new HTMLRenderer(context));
        // Restricts the translator to turning object identifiers into links, so the rest of the
        // already-rendered HTML stays as it is.
        translator.setLinkifyObjectIdentifierOnly();
        return translator;
    }
}
