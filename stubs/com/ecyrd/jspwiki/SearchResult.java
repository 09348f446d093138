package com.ecyrd.jspwiki;

/**
 * Stand-in for the JSPWiki 2.x search result: one page found, with its score.
 */
public interface SearchResult {
    WikiPage getPage();

    int getScore();

    String[] getContexts();
}
