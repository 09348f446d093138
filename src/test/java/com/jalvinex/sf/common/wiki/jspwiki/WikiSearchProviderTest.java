/*
 * Runs WikiSearchProvider over three seeded pages and checks the hits and their scores for one
 * word. It also checks that a word found nowhere, and a blank query, both give null rather than an
 * empty collection. The session key and project path are set in CollabNetWikiContext before
 * searching and cleared after the test.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import static org.junit.Assert.*;

import com.ecyrd.jspwiki.SearchResult;
import com.ecyrd.jspwiki.WikiEngine;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class WikiSearchProviderTest {
    @After
    public void tearDown() {
        CollabNetWikiContext.clearAll();
    }

    @Test
    public void hitsWithScoresAndNothingFoundIsNull() throws Exception {
        ProjectDO project = ServerSeed.addProject("jspsearch", "Search");
        UserSessionKey s = ServerSeed.addUser("jspsearch-user", Locale.ENGLISH);
        ServerSeed.createPage(s, project.key(), "Alpha", "Alpha", "a banana split");
        ServerSeed.createPage(s, project.key(), "Beta", "Banana bread", "banana");
        // Beta holds the word in its title, with a capital B, and in its text; Alpha only in its
        // text. Gamma lacks it and is not among the hits.
        ServerSeed.createPage(s, project.key(), "Gamma", "Gamma", "apple");
        CollabNetWikiContext.setSessionKey(s);
        CollabNetWikiContext.setProjectPath(project.getPath());
        WikiEngine engine = new WikiEngine();
        WikiSearchProvider provider = new WikiSearchProvider();
        provider.initialize(engine, new Properties());

        StringBuilder hits = new StringBuilder();
        for (Object o : provider.findPages("banana")) {
            SearchResult r = (SearchResult) o;
            hits.append(r.getPage().getName()).append('=').append(r.getScore()).append(' ');
        }
        // 2 of 3 fields is 66.6, 1 of 3 is 33.3: truncated, best first.
        assertEquals("Beta=66 Alpha=33 ", hits.toString());

        assertNull(provider.findPages("cherry"));
        // A query with no words fails in the search and is logged: also null.
        assertNull(provider.findPages("  "));
    }
}
