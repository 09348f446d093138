/*
 * Rejects any type but wiki pages and a query with no words, then reads the current version of
 * each page in the known projects, skipping null or unknown paths, and returns the matching rows
 * sorted by score, highest first; with two words, one found in the name and both in the text, the
 * score is 3 / 6 = 0.5.
 */
package com.jalvinex.sf.server.stub;

import com.jalvinex.sf.server.api.search.Search;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.search.SearchException;
import com.jalvinex.sf.server.services.search.SearchQuerySyntaxException;
import com.jalvinex.sf.server.services.search.UnsearchableObjectTypeException;
import com.jalvinex.sf.server.services.wiki.WikiPageList;
import com.jalvinex.sf.server.services.wiki.WikiPageRow;
import com.jalvinex.sf.server.types.ObjectType;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageType;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the application server's Search API: searches the current versions of the wiki
 * pages in the shared InMemoryStore. Each query word found in a page's name, title or text counts
 * one hit; the score is the hits over three times the number of words, so 1 means every word in
 * all three.
 */
public class SearchStub implements Search {
    public Object findSomething(UserSessionKey sessionKey, String query, ObjectType objectType,
            ProjectPath[] projectPaths, boolean optionA, boolean optionB, boolean optionC, boolean optionD)
            throws SearchQuerySyntaxException, SearchException, UnsearchableObjectTypeException {
        if (!WikiPageType.getType().equals(objectType)) {
            throw new UnsearchableObjectTypeException("Cannot search objects of type " + objectType);
        }
        String[] words = query == null ? new String[0] : query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) {
            throw new SearchQuerySyntaxException("The search query has no words");
        }
        WikiPageList<WikiPageRow> hits = new WikiPageList<WikiPageRow>();
        for (ProjectPath projectPath : projectPaths) {
            ProjectDO project = projectPath == null ? null : InMemoryStore.project(projectPath);
            if (project == null) {
                continue;
            }
            for (InMemoryStore.Page page : InMemoryStore.pages(project.key())) {
                List<InMemoryStore.Version> versions = InMemoryStore.versions(page);
                InMemoryStore.Version current = versions.get(versions.size() - 1);
                String[] fields;
                try {
                    fields = new String[] {page.mName, page.mTitle, current.text(sessionKey)};
                } catch (IOException e) {
                    throw new SearchException("Cannot read wiki page " + page.mName, e);
                }
                int found = 0;
                for (String field : fields) {
                    String text = field == null ? "" : field.toLowerCase(Locale.ROOT);
                    for (String word : words) {
                        if (text.contains(word)) {
                            found++;
                        }
                    }
                }
                if (found > 0) {
                    WikiPageRow row = WikiStub.row(page, current);
                    row.setColumnData("searchScore", Float.valueOf(found / (3.0F * words.length)));
                    hits.add(row);
                }
            }
        }
        hits.sort(Comparator.comparing(WikiPageRow::getSearchScore).reversed());
        return hits;
    }
}
