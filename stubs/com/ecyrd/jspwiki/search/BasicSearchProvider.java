package com.ecyrd.jspwiki.search;

import com.ecyrd.jspwiki.NoRequiredPropertyException;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

/**
 * Stand-in for the JSPWiki 2.x search provider base: finds pages for a query and hears of page
 * changes.
 */
public abstract class BasicSearchProvider {
    /**
     * Abstract here; JSPWiki's BasicSearchProvider is itself a working provider that searches page
     * text.
     */
    public abstract void initialize(WikiEngine engine, Properties properties)
            throws NoRequiredPropertyException, IOException;

    public abstract String getProviderInfo();

    /**
     * @return the SearchResults found
     */
    public abstract Collection findPages(String query);

    public abstract void pageRemoved(WikiPage page);

    public abstract void reindexPage(WikiPage page);
}
