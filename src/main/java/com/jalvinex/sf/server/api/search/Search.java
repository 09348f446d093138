package com.jalvinex.sf.server.api.search;

import com.jalvinex.sf.server.services.search.SearchException;
import com.jalvinex.sf.server.services.search.SearchQuerySyntaxException;
import com.jalvinex.sf.server.services.search.UnsearchableObjectTypeException;
import com.jalvinex.sf.server.types.ObjectType;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;

/**
 * The application server's search API.
 */
public interface Search {
    /**
     * Searches objects of one type in the given projects for the words of the query. The four
     * flags are passed by the callers with no visible meaning and are not read by the stand-in.
     *
     * @return for wiki pages, a WikiPageList of the matching current pages, each with a search
     *         score between 0 and 1, best first
     * @throws SearchQuerySyntaxException the query has no words
     * @throws SearchException the search could not read an object
     * @throws UnsearchableObjectTypeException objects of that type cannot be searched
     */
    Object findSomething(UserSessionKey sessionKey, String query, ObjectType objectType, ProjectPath[] projectPaths,
            boolean optionA, boolean optionB, boolean optionC, boolean optionD)
            throws SearchQuerySyntaxException, SearchException, UnsearchableObjectTypeException;
}
