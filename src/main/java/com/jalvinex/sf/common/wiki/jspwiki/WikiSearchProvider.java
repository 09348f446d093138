package com.jalvinex.sf.common.wiki.jspwiki;

import com.ecyrd.jspwiki.NoRequiredPropertyException;
import com.ecyrd.jspwiki.SearchResult;
import com.ecyrd.jspwiki.SearchResultComparator;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.search.BasicSearchProvider;
import com.jalvinex.sf.common.filter.FilterAndCombiner;
import com.jalvinex.sf.common.filter.FilterOrCombiner;
import com.jalvinex.sf.common.filter.SearchFilter;
import com.jalvinex.sf.common.logger.Logger;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.search.Search;
import com.jalvinex.sf.server.api.wiki.Wiki;
import com.jalvinex.sf.server.services.search.SearchException;
import com.jalvinex.sf.server.services.search.SearchQuerySyntaxException;
import com.jalvinex.sf.server.services.search.UnsearchableObjectTypeException;
import com.jalvinex.sf.server.services.wiki.WikiPageList;
import com.jalvinex.sf.server.services.wiki.WikiPageListFilter;
import com.jalvinex.sf.server.services.wiki.WikiPageRow;
import com.jalvinex.sf.server.types.ObjectType;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageType;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;
import java.util.TreeSet;

/**
 * CollabNet search provider for JSPWiki. Provides search facilities for JSPWiki
 * by integrating CTF's search plugin.
 * 
 */
public class WikiSearchProvider extends BasicSearchProvider {
    /**
     * The logger.
     */
    private static Logger smLogger = Logger.getLogger(WikiSearchProvider.class);

    /**
     * Wiki engine associated with this provider.
     */
    private WikiEngine mWikiEngine = null;
    
    /**
     * Properties associated with this provider.
     */
    private Properties mProperties = null;
    
    /**
     * Intra-Toolkit wiki component.
     */
    private Wiki mCTFwiki = null;
    
    /**
     * Search the search query. Returns the search result based on the searching mechanism,
     * or null if nothing was found.
     */
    public Collection findPages( String query ) {
        // A fresh Search stub is obtained on every call, not cached like the Wiki stub.
        Search search = (Search)ClientSideApiStubFactory.getClientSideApiStub(Search.class);
        WikiPageList<WikiPageRow> resultList = searchWiki(query, search);
        // A TreeSet keeps one entry for each group of results the comparator ranks as equal, so
        // such results collapse into a single hit.
        TreeSet<SearchResult> res = new TreeSet<SearchResult>( new SearchResultComparator() );
        // Both a failed search and an empty one give null instead of an empty collection, so
        // callers must check for null.
        if (resultList == null || resultList.isEmpty()) {
           return null;
        }
        // Construct the SearchResult objects
        for(WikiPageRow row : resultList) {
            // The search score is scaled to a whole number and truncated toward zero, so 0.857
            // becomes 85 and any score below 0.01 becomes 0.
            SearchResult pageResult = new SearchResultImpl(row.getName(), (int) (row.getSearchScore()*100.0F));
            res.add(pageResult);
        }
        return res;
    }

    /**
     * Search the wiki corpus for the query using the API. Returns the search
     * result from Search component.
     *
     * @param query The query
     * @param search The search API to use
     * @return The list of pages found as a result of the search
     */
    private WikiPageList<WikiPageRow> searchWiki(String query, Search search) {
        // The session key and project path come from CollabNetWikiContext, so the search covers
        // only the current user's session and that single project.
        UserSessionKey sessionKey = CollabNetWikiContext.getSessionKey();
        ProjectPath projectPath = CollabNetWikiContext.getProjectPath();
        FilterAndCombiner filters = new FilterAndCombiner();
        FilterOrCombiner wordFilters = new FilterOrCombiner();
        String searchQuery = query.toString();
        wordFilters.add(SearchFilter.newSearchFilter(WikiPageListFilter.NAME, searchQuery, true, false, false));
        wordFilters.add(SearchFilter.newSearchFilter(WikiPageListFilter.TITLE, searchQuery, true, false, false));
        wordFilters.add(SearchFilter.newSearchFilter(WikiPageListFilter.WIKI_PAGE_CONTENT, searchQuery, true, false, false));
        filters.add(wordFilters);
        WikiPageList returnList = null;
        ObjectType objectType = WikiPageType.getType();
        try {
            // Every search exception is logged and swallowed, so a failed search leaves returnList
            // null.
            returnList = (WikiPageList)search.findSomething(sessionKey, query, objectType, new ProjectPath[] { projectPath }, true, false, false, true);
        } catch (SearchQuerySyntaxException e) {
            smLogger.warn("Exception while searching Wiki", e);
        } catch (SearchException e) {
            smLogger.warn("Exception while searching Wiki", e);
        } catch (UnsearchableObjectTypeException e) {
            smLogger.warn("Exception while searching Wiki", e);
        }
        return returnList;
    }
    
    /**
     * Page removed operation. Does nothing.
     * 
     * @param page Wiki page to remove
     * 
     */
    public void pageRemoved( WikiPage page ) {
    }

    /**
     * Reindexing operation. Does nothing.
     * 
     * @param page Wiki page to reindex
     * 
     */
    public void reindexPage(WikiPage page) {
    }
    
    /**
     * Information about the search provider.
     * 
     * @return Information about the search provider as string
     * 
     */
    public String getProviderInfo() {
        return "CollabNet Wiki Search Provider";
    }
    
    /**
     * Initialize the search provider. This function is invoked by the WikiEngine
     * 
     * @param engine Reference to the WikiEngine which creates the Search Provider
     * @param properties Properties from the configuration file associated with the search provider
     * 
     */
    public void initialize(WikiEngine engine, Properties properties) throws NoRequiredPropertyException, IOException {
        mWikiEngine = engine;
        mProperties = properties;
        // The Wiki stub is obtained once here and kept for the life of the provider.
        mCTFwiki = (Wiki)ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
    }

    /**
     * A search result which pertains to a unique page of the WikiDocuments  (which may have several versions).
     */
    public class SearchResultImpl implements SearchResult {

        /**
         * The page the SearchResult refer to.
         */
        private WikiPage mPage;

        /**
         * Level of match between the query and this entry.
         */
        private int mScore;

        /**
         * Constructs a new search result for the named page.
         * 
         * @param name The name of the page found
         * @param score The score of the search result
         */
        public SearchResultImpl(final String name, final int score) {
            // This inner class reads mWikiEngine from its outer provider, so results built before
            // initialize has run get a page with a null engine.
            this.mPage = new WikiPage(mWikiEngine, name);
            this.mScore = score;
        }

        /**
         * Get a reference to the indexed WikiPage.
         */
        @Override
        public WikiPage getPage() {
            return this.mPage;
        }

        /**
         * Return the score/relevancy of the pointed "hit".
         */
        public int getScore() {
            return this.mScore;
        }

        /**
         * Returns the search contexts; always empty.
         */
        public String[] getContexts() {
            // Returns a new zero-length array on each call, never null.
            return new String[0];
        }
        
    }

}
