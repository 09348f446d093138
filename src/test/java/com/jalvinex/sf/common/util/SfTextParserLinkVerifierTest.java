/*
 * Checks that SfTextParserLinkVerifier.linkExists tells whether a page name exists in the project
 * of the wiki context being rendered. Projects and pages are seeded once, in static fields and the
 * static block, so all tests share them. The lookup is decided by the context's project path, not
 * by the project key given to the constructor. A verifier remembers each project's page names
 * after its first lookup.
 */
package com.jalvinex.sf.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvinex.sf.common.wiki.WikiContextImpl;
import com.jalvinex.sf.common.wiki.WikiEngine;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.util.Locale;

import org.junit.Test;

public class SfTextParserLinkVerifierTest {
    private static final UserSessionKey SESSION = ServerSeed.addUser("tplv-user", Locale.ENGLISH);
    private static final ProjectDO KNOWN = ServerSeed.addProject("tplv-known", "Known");
    private static final ProjectDO OTHER = ServerSeed.addProject("tplv-other", "Other");

    static {
        ServerSeed.createPage(SESSION, KNOWN.key(), "Alpha", "Alpha", "a");
        ServerSeed.createPage(SESSION, OTHER.key(), "Beta", "Beta", "b");
    }

    private static WikiContextImpl context(ProjectPath projectPath) {
        // Only the project path varies between contexts; linkExists takes its project from it.
        return new WikiContextImpl(new WikiEngine(), projectPath, "");
    }

    @Test
    public void knownProjectPages() {
        SfTextParserLinkVerifier verifier = new SfTextParserLinkVerifier(SESSION, KNOWN.key());
        assertTrue(verifier.linkExists(context(KNOWN.getPath()), "Alpha"));
        assertFalse(verifier.linkExists(context(KNOWN.getPath()), "Beta"));
    }

    @Test
    public void projectLookedUpLazily() {
        // neither a project the verifier was not made for nor an unknown project key is in its way
        assertTrue(new SfTextParserLinkVerifier(SESSION, KNOWN.key()).linkExists(context(OTHER.getPath()), "Beta"));
        SfTextParserLinkVerifier unknownKey = new SfTextParserLinkVerifier(SESSION, new ProjectKey("tplv-none"));
        assertTrue(unknownKey.linkExists(context(KNOWN.getPath()), "Alpha"));
        // no project: nothing exists
        assertFalse(unknownKey.linkExists(context(new ProjectPath("projects.tplv-none")), "Alpha"));
        assertFalse(new SfTextParserLinkVerifier(null, null).linkExists(context(null), "Alpha"));
    }

    @Test
    public void pageNamesCachedPerProject() {
        ProjectDO project = ServerSeed.addProject("tplv-cache", "Cache");
        SfTextParserLinkVerifier verifier = new SfTextParserLinkVerifier(SESSION, null);
        assertFalse(verifier.linkExists(context(project.getPath()), "Late"));
        ServerSeed.createPage(SESSION, project.key(), "Late", "Late", "l");
        // The page created after the first lookup stays unseen by this verifier, whose page names
        // for the project are cached. A new verifier does find it.
        assertFalse(verifier.linkExists(context(project.getPath()), "Late"));
        assertTrue(new SfTextParserLinkVerifier(SESSION, null).linkExists(context(project.getPath()), "Late"));
    }
}
