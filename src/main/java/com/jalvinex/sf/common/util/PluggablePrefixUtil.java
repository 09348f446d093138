/*
 * Builds the map from each extra object-id prefix in wiki.properties to the regex its ids must
 * match, only once and lazily on first use. WikiTranslator.translate accepts such a map to link
 * these ids beside the built-in ones. Edits to the file are not seen after the first getInstance.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.wiki.WikiEngine;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * The object-id prefixes registered beside the built-in ones (artf, task, ...), read once from
 * the comma list "objectid.prefixes" in &lt;dataDir&gt;/etc/wiki.properties.
 */
public class PluggablePrefixUtil {
    private static final String PREFIXES_KEY = "objectid.prefixes";
    private static PluggablePrefixUtil smInstance;

    private Map mPrefixPatternMap;

    private PluggablePrefixUtil() {
        Properties properties = WikiEngine.loadProperties();
        Map prefixPatterns = new LinkedHashMap();
        // For example, "bug, , story" yields bug and story, because the blank entry is skipped
        // after trimming; an unset key gives one empty entry and so an empty map.
        for (String prefix : properties.getProperty(PREFIXES_KEY, "").split(",")) {
            prefix = prefix.trim();
            if (prefix.length() > 0) {
                // An id is the prefix followed by at least four digits, like the built-in ids.
                prefixPatterns.put(prefix, Pattern.compile(Pattern.quote(prefix) + "\\d{4,}"));
            }
        }
        mPrefixPatternMap = Collections.unmodifiableMap(prefixPatterns);
    }

    /**
     * Synchronized so that two first callers cannot build two instances.
     */
    public static synchronized PluggablePrefixUtil getInstance() {
        if (smInstance == null) {
            smInstance = new PluggablePrefixUtil();
        }
        return smInstance;
    }

    /**
     * Maps each registered prefix to the java.util.regex Pattern of its object ids; empty when
     * none is registered.
     */
    public Map getPrefixPatternMap() {
        return mPrefixPatternMap;
    }
}
