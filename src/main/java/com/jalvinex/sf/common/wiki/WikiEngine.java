/*
 * Holds the fixed switches and configured lookups that wiki rendering consults. Each instance
 * loads wiki.properties once in its constructor and compiles the image globs. The static
 * loadProperties rereads the file on every call and is also used by PluggablePrefixUtil. The
 * boolean switches are hard-coded, so HTML and CamelCase linking are always off in this class.
 */
package com.jalvinex.sf.common.wiki;

import com.jalvinex.sf.common.configuration.SfPaths;
import com.jalvinex.sf.common.logger.Logger;
import com.jalvinex.sf.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;

/**
 * Settings of this code's wiki rendering: image file globs, InterWiki URLs from
 * &lt;dataDir&gt;/etc/wiki.properties (keys "interwiki.&lt;WikiName&gt;", a %s for the page),
 * and the switches for link markup, HTML and CamelCase.
 */
public class WikiEngine {
    private static final String PROPERTIES_FILE = "wiki.properties";
    private static final String INTERWIKI_PREFIX = "interwiki.";
    /**
     * Compiled in the constructor into mImagePatterns.
     */
    private static final String[] IMAGE_GLOBS = {"*.png", "*.gif", "*.jpg", "*.jpeg"};

    private static final Logger smLogger = Logger.getLogger(WikiEngine.class);

    /**
     * A snapshot taken at construction; edits to the file are seen only by a new engine.
     */
    private Properties mProperties;
    private Collection mImagePatterns = new ArrayList();

    public WikiEngine() {
        // Without the file no InterWiki reference is known.
        mProperties = loadProperties();
        GlobCompiler compiler = new GlobCompiler();
        for (String glob : IMAGE_GLOBS) {
            try {
                mImagePatterns.add(compiler.compile(glob));
            }
            catch (MalformedPatternException e) {
                // The globs are fixed, so a failure here is a coding error and is raised
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Reads &lt;dataDir&gt;/etc/wiki.properties; empty when the file is absent or unreadable.
     */
    public static Properties loadProperties() {
        Properties properties = new Properties();
        File file = new File(SfPaths.dataEtcPath(PROPERTIES_FILE));
        // isFile is false both for a missing path and for a directory, so either one gives empty
        // properties without an error.
        if (file.isFile()) {
            try {
                FileUtil.loadProperties(file, properties);
            }
            catch (IOException e) {
                // A read error is logged, not thrown, so rendering goes on without the missing
                // settings.
                smLogger.error("Unable to read " + file, e);
            }
        }
        return properties;
    }

    /** External links carry rel="nofollow", so links written into pages earn no search rank. */
    public boolean isRelNoFollowUsed() {
        return true;
    }

    /** No "outgoing link" image follows external links. */
    public boolean isOutLinkImageUsed() {
        return false;
    }

    /**
     * Returns the URL of the named other wiki, with %s where the page goes, or null when the name
     * is not configured.
     */
    public String getInterWikiURL(String wikiName) {
        // For example, a line interwiki.Other=.../%s makes getInterWikiURL("Other") return that
        // value; names match case-sensitively, as Properties keys do.
        return mProperties.getProperty(INTERWIKI_PREFIX + wikiName);
    }

    /** The oro patterns of the file names shown inline as images. */
    public Collection getImagePatterns() {
        return mImagePatterns;
    }

    /** Whether the text may hold HTML, which is then passed through unescaped. */
    public boolean isHtmlAllowed() {
        return false;
    }

    /** Whether CamelCase words link to wiki pages. */
    public boolean isCamelCaseSupported() {
        return false;
    }
}
