package com.ecyrd.jspwiki;

import java.util.Comparator;

/**
 * Stand-in for the JSPWiki 2.x search result order: higher score first, then by page name.
 */
public class SearchResultComparator implements Comparator<SearchResult> {
    public int compare(SearchResult a, SearchResult b) {
        if (a.getScore() != b.getScore()) {
            return a.getScore() > b.getScore() ? -1 : 1;
        }
        return a.getPage().getName().compareTo(b.getPage().getName());
    }
}
