/*
 * Value object for one text search: the target field, the query and three scope flags. It is built
 * only through newSearchFilter and has no setters. equals and hashCode cover all five fields, so
 * combiners that hold filters in a set treat two identical searches as one.
 */
package com.jalvinex.sf.common.filter;

import com.jalvinex.sf.server.types.ObjectType;

/**
 * A text query on a SearchFilterable target, with flags for searching the object itself, its
 * comments and its attachments. The pk alias and object type are the target's.
 */
public class SearchFilter implements Filter {

    private SearchFilterable mTarget;
    private String mQuery;
    private boolean mSearchObject;
    private boolean mSearchComments;
    private boolean mSearchAttachments;

    private SearchFilter(SearchFilterable target, String query, boolean searchObject, boolean searchComments,
            boolean searchAttachments) {
        mTarget = target;
        mQuery = query;
        mSearchObject = searchObject;
        mSearchComments = searchComments;
        mSearchAttachments = searchAttachments;
    }

    public static SearchFilter newSearchFilter(SearchFilterable target, String query, boolean searchObject,
            boolean searchComments, boolean searchAttachments) {
        return new SearchFilter(target, query, searchObject, searchComments, searchAttachments);
    }

    public String getPkAlias() {
        return mTarget.getPkAlias();
    }

    public ObjectType getObjectType() {
        return mTarget.getObjectType();
    }

    /**
     * Equal when target, query and all three flags agree.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchFilter)) {
            return false;
        }
        final SearchFilter searchFilter = (SearchFilter) o;
        // A null target or query equals only another null, matching how hashCode maps null to 0.
        return mSearchObject == searchFilter.mSearchObject && mSearchComments == searchFilter.mSearchComments
                && mSearchAttachments == searchFilter.mSearchAttachments
                && (mTarget != null ? mTarget.equals(searchFilter.mTarget) : searchFilter.mTarget == null)
                && (mQuery != null ? mQuery.equals(searchFilter.mQuery) : searchFilter.mQuery == null);
    }

    public int hashCode() {
        int result = mTarget != null ? mTarget.hashCode() : 0;
        result = 29 * result + (mQuery != null ? mQuery.hashCode() : 0);
        // The flags add 4, 2 and 1, so each of the eight combinations adds a distinct amount. For
        // example, object and attachments without comments adds 5 to 29 times the earlier result.
        result = 29 * result + (mSearchObject ? 4 : 0) + (mSearchComments ? 2 : 0) + (mSearchAttachments ? 1 : 0);
        return result;
    }
}
