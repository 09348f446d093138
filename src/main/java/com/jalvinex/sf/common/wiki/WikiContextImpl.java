/*
 * Holds the state used while one wiki page is rendered: its project, page name, wiki folder path,
 * link handlers, collected links, image patterns and custom parameters. A link is handled by
 * finding a handler for its type, looking first at handlers added to this instance, then at custom
 * external handlers, then at a static table filled once when the class loads. Existence checks go
 * to an optional LinkVerifier and answer true when none is set. Custom image patterns are compiled
 * on the first isImageLink call and cached, so they must be added before it.
 */
package com.jalvinex.sf.common.wiki;

import com.jalvinex.sf.common.logger.Logger;
import com.jalvinex.sf.common.wiki.handler.AttachmentLinkHandler;
import com.jalvinex.sf.common.wiki.handler.CustomExternalLinkHandler;
import com.jalvinex.sf.common.wiki.handler.ExternalLinkHandler;
import com.jalvinex.sf.common.wiki.handler.ImageLinkHandler;
import com.jalvinex.sf.common.wiki.handler.ImageWikiLinkHandler;
import com.jalvinex.sf.common.wiki.handler.InlineImageHandler;
import com.jalvinex.sf.common.wiki.handler.InterWikiLinkHandler;
import com.jalvinex.sf.common.wiki.handler.LinkHandler;
import com.jalvinex.sf.common.wiki.handler.LinkType;
import com.jalvinex.sf.common.wiki.handler.LocalLinkHandler;
import com.jalvinex.sf.common.wiki.handler.LocalRefLinkHandler;
import com.jalvinex.sf.common.wiki.handler.SfExternalLinkHandler;
import com.jalvinex.sf.common.wiki.handler.SfObjectLinkHandler;
import com.jalvinex.sf.common.wiki.handler.WikiLinkHandler;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.WikiApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Matcher;

public class WikiContextImpl implements WikiContext {
    private WikiEngine mWikiEngine;
    private ProjectPath mProjectPath;
    private String mWikiFolderPathString;
    private String mCurrentPage;
    /**
     * One shared instance that every constructor registers under its own prefix.
     */
    private static final SfExternalLinkHandler SF_EXTERNAL_LINK_HANDLER = new SfExternalLinkHandler();

    final private static Logger smLogger = Logger.getLogger(WikiContext.class);

    /**
     * Shared by all instances and keyed by LinkType; a later registration for the same type
     * replaces the earlier one.
     */
    static private Map smLinkHandlers = new HashMap();

    /**
     * Per-instance handlers keyed by LinkType; these take priority over both the external handlers
     * and the static table.
     */
    private Map mCustomLinkHandlers;
    /**
     * Keyed by the link prefix, which includes the trailing colon. The constructor always fills
     * this map, so it is non-null after construction.
     */
    private HashMap mCustomExternalLinkHandlers;

    private Collection mCustomImagePatternStrings = null;
    /**
     * Compiled form of the strings above; it stays null until getImagePatterns builds it, and is
     * never rebuilt after that.
     */
    private ArrayList mCustomImagePatterns = null;

    private PatternMatcher mInlineMatcher = new Perl5Matcher();

    /**
     * Maps each LinkType to a list of {linkName, link} pairs, kept in the order storeLink received
     * them.
     */
    private Map mLinks;
    private boolean mUseUtf8Encoding = true;
    private boolean mWikiFormatted = true;
    private LinkVerifier mLinkVerifier;
    private Map mCustomParameters = new HashMap();

    static {
        // Each handler is stored under the type it reports, so if two handlers report the same
        // type, the one registered later here wins.
        addLinkHandler(new ExternalLinkHandler());
        addLinkHandler(new ImageLinkHandler());
        addLinkHandler(new ImageWikiLinkHandler());
        addLinkHandler(new InlineImageHandler());
        addLinkHandler(new LocalLinkHandler());
        addLinkHandler(new LocalRefLinkHandler());
        addLinkHandler(new SfObjectLinkHandler());
        addLinkHandler(new WikiLinkHandler());
        addLinkHandler(new AttachmentLinkHandler());
        addLinkHandler(new InterWikiLinkHandler());
    }

    private static void addLinkHandler(LinkHandler linkHandler) {
        smLinkHandlers.put(linkHandler.getLinkType(), linkHandler);
    }


    /**
     * The wiki folder path is only built when a project path is given; otherwise it stays null
     * until setProjectPath is called.
     */
    public WikiContextImpl(WikiEngine engine, ProjectPath projectPath, String pageName) {
        mWikiEngine = engine;
        mProjectPath = projectPath;
        mCurrentPage = pageName;
        if (mProjectPath != null) {
            mWikiFolderPathString = constructWikiFolderPathString(mProjectPath);
        }
        mLinks = new HashMap();
        mCustomLinkHandlers = new HashMap();
        addCustomExternalLinkHandler(SF_EXTERNAL_LINK_HANDLER);
    }

    private String constructWikiFolderPathString(ProjectPath projectPath) {
        if (projectPath == null) {
            return null;
        }

        final String wikiApplicationPath = WikiApplication.getApplicationFolderPathAsString();
        // The result is the project path string, a slash, and the wiki application folder path.
        return projectPath.getProjectPathString() + "/" + wikiApplicationPath;
    }

    public void addCustomLinkHandler(LinkHandler linkHandler) {
        mCustomLinkHandlers.put(linkHandler.getLinkType(), linkHandler);
    }

    /**
     * The map is created on first use. A second handler with the same prefix replaces the first.
     */
    public void addCustomExternalLinkHandler(CustomExternalLinkHandler linkHandler) {
        if (mCustomExternalLinkHandlers == null) {
            mCustomExternalLinkHandlers = new HashMap();
        }
        mCustomExternalLinkHandlers.put(linkHandler.getLinkPrefix(), linkHandler);
    }


    public WikiEngine getWikiEngine() {
        return mWikiEngine;
    }

    public String getAttachmentURL(String attachment) {
        return attachment;
    }

    public String getPageName() {
        return mCurrentPage;
    }

    public String handleLink(LinkType linkType, String realLink, String linkSrc) throws UnsupportedEncodingException {
        // Entities in the link source are replaced before the resolved handler runs, and the
        // handler receives this context so it can call back for encoding, existence checks and
        // link storage.
        return getLinkHandler(linkType).handleLink(this, realLink, TextUtil.replaceEntities(linkSrc, false));
    }

    /**
     * Lookup order: per-instance handlers by type, then the first custom external handler whose
     * type matches, then the static table. If no table holds the type, null is returned.
     */
    private LinkHandler getLinkHandler(LinkType type) {
        LinkHandler handler = (LinkHandler) mCustomLinkHandlers.get(type);
        if (handler == null) {
            if (mCustomExternalLinkHandlers != null) {
                for (Iterator iterator = mCustomExternalLinkHandlers.values().iterator(); iterator.hasNext();) {
                    LinkHandler linkHandler = (LinkHandler) iterator.next();
                    if (linkHandler.getLinkType().equals(type)) {
                        return linkHandler;
                    }
                }
            }
            return (LinkHandler) smLinkHandlers.get(type);
        }
        return handler;
    }

    public boolean isInlineImages() {
        return true;
    }

    public void storeLink(LinkType linkType, String link, String linkName) {
        List links = (List) mLinks.get(linkType);
        if (links == null) {
            links = new ArrayList();
            mLinks.put(linkType, links);
        }
        // Each entry is stored with the name first and the link second.
        links.add(new String[]{linkName, link});
    }

    public List getLinks(LinkType linkType) {
        // Returns null, not an empty list, when no link of that type was stored.
        return (List) mLinks.get(linkType);
    }

    public void setLinkVerifier(LinkVerifier verifier) {
        mLinkVerifier = verifier;
    }

    public ProjectPath getProjectPath() {
        return mProjectPath;
    }

    public String getWikiFolderPathString() {
        return mWikiFolderPathString;
    }

    public String getEncoding() {
        // Defaults to "UTF-8" until setUseUtf8Encoding(false) is called.
        return mUseUtf8Encoding ? "UTF-8" : "ISO-8859-1";
    }

    public void setUseUtf8Encoding(boolean useUtf8Encoding) {
        this.mUseUtf8Encoding = useUtf8Encoding;
    }

    public void addCustomImagePattern(String imagePattern) {
        if (mCustomImagePatternStrings == null) {
            mCustomImagePatternStrings = new HashSet();
        }
        // Duplicate pattern strings collapse into one entry, since they are stored in a set.
        mCustomImagePatternStrings.add(imagePattern);
    }

    /**
     * Compiles the glob strings once. A malformed pattern is logged and skipped, not thrown. When
     * no strings were added, an empty list is cached, so later additions are not picked up.
     */
    private Collection getImagePatterns() {
        if (mCustomImagePatterns == null) {
            GlobCompiler compiler = new GlobCompiler();
            ArrayList compiledpatterns = new ArrayList();
            if (mCustomImagePatternStrings != null) {
                for (Iterator i = mCustomImagePatternStrings.iterator(); i.hasNext();) {
                    String pattern = (String) i.next();
                    try {
                        compiledpatterns.add(compiler.compile(pattern));
                    }
                    catch (MalformedPatternException e) {
                        smLogger.error("Malformed pattern in properties: ", e);
                    }
                }
            }
            mCustomImagePatterns = compiledpatterns;
        }
        return mCustomImagePatterns;
    }


    public boolean isImageLink(String link) {
        if (isInlineImages()) {
            // The link is lowercased before matching, so "Photo.PNG" is tested as "photo.png";
            // patterns therefore only match if written in lowercase.
            link = link.toLowerCase();

            // Custom patterns are tried before the engine's patterns, and the first match ends the
            // search with true.
            for (Iterator patternIterator = getImagePatterns().iterator(); patternIterator.hasNext();) {
                Pattern pattern = (Pattern) patternIterator.next();
                if (mInlineMatcher.matches(link, pattern)) {
                    return true;
                }
            }

            for (Iterator enginePatternIterator = mWikiEngine.getImagePatterns().iterator(); enginePatternIterator.hasNext();) {
                Pattern pattern = (Pattern) enginePatternIterator.next();
                if (mInlineMatcher.matches(link, pattern)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean linkExists(String page) {
        // With no verifier set, every page counts as existing.
        if (mLinkVerifier == null) {
            return true;
        } else {
            return mLinkVerifier.linkExists(this, page);
        }
    }

    public boolean attachmentExists(String attachmentLink) {
        // With no verifier set, every attachment counts as existing.
        if (mLinkVerifier == null) {
            return true;
        } else {
            return mLinkVerifier.attachmentExists(attachmentLink);
        }
    }

    public LinkType getCustomExternalLinkType(String realLink) {
        if (mCustomExternalLinkHandlers != null) {
            // The prefix runs up to and including the first colon, so "foo:bar" gives "foo:". A
            // link with no colon gives an empty prefix, because indexOf returns -1 and
            // substring(0, 0) is "".
            String prefix = realLink.substring(0, (realLink.indexOf(':') + 1));
            CustomExternalLinkHandler handler = (CustomExternalLinkHandler) mCustomExternalLinkHandlers.get(prefix);
            if (handler != null) {
                return handler.getLinkType();
            }
        }
        return null;
    }

    public boolean isCustomExternalLinkPrefix(String linkStart) {
        if (mCustomExternalLinkHandlers == null) {
            return false;
        }
        // Expects the prefix in the same form as the keys, with its trailing colon.
        return mCustomExternalLinkHandlers.containsKey(linkStart);
    }

    public boolean isWikiFormatted() {
        return mWikiFormatted;
    }

    public void setWikiFormatted(boolean wikiFormatted) {
        this.mWikiFormatted = wikiFormatted;
    }

    public void setProjectPath(ProjectPath projectPath) {
        this.mProjectPath = projectPath;
        // Keeps the folder path in step with the new project path; a null path sets it to null.
        this.mWikiFolderPathString = constructWikiFolderPathString(projectPath);
    }

    public void addCustomParameter(Object key, Object value) {
        // Stores arbitrary values for handlers to read back through getCustomParameter; a repeated
        // key replaces its earlier value.
        mCustomParameters.put(key, value);
    }

    public Object getCustomParameter(Object key) {
        return mCustomParameters.get(key);
    }
}
