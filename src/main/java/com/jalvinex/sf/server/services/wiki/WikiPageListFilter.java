/*
 * Defines the three wiki page fields a filter can target as shared constants, and the private
 * constructor means no other instances exist. Each constant reports its field name, the string
 * filter operations allowed on it, the wiki page key alias and the wiki page object type. Filter
 * combiners compare the alias and the type when joining filters.
 */
package com.jalvinex.sf.server.services.wiki;

import com.jalvinex.sf.common.filter.SearchFilterable;
import com.jalvinex.sf.common.filter.StringFilter;
import com.jalvinex.sf.common.filter.StringFilterable;
import com.jalvinex.sf.server.types.ObjectType;
import com.jalvinex.sf.server.types.WikiPageType;

/**
 * The wiki page fields that string filters and search filters can target.
 */
public class WikiPageListFilter implements StringFilterable, SearchFilterable {
    public static final WikiPageListFilter NAME = new WikiPageListFilter("name");
    public static final WikiPageListFilter TITLE = new WikiPageListFilter("title");
    public static final WikiPageListFilter WIKI_PAGE_CONTENT = new WikiPageListFilter("content");

    private static final int[] STRING_FILTER_OPERATIONS = {StringFilter.EQUALS, StringFilter.NOT_EQUALS, StringFilter.IN};

    private String mFieldName;

    private WikiPageListFilter(String fieldName) {
        mFieldName = fieldName;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public int[] getStringFilterOperations() {
        // Returns a copy, so a caller that changes the array cannot alter the shared list of
        // operations.
        return STRING_FILTER_OPERATIONS.clone();
    }

    /**
     * @return the alias of the wiki page key that every wiki page field shares
     */
    public String getPkAlias() {
        return "wiki_page";
    }

    public ObjectType getObjectType() {
        return WikiPageType.getType();
    }
}
