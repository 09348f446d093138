package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.common.wiki.LinkVerifier;
import com.jalvinex.sf.common.wiki.WikiContext;
import com.jalvinex.sf.common.wiki.WikiContextImpl;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.sfmain.SfMain;
import com.jalvinex.sf.server.api.wiki.Wiki;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks wiki link targets against cached page-name sets, one set per project path, so each
 * project's names are fetched from the server at most once per instance.
 */
public class SfTextParserLinkVerifier implements LinkVerifier {
    private HashMap mExistingPageNamesMap = new HashMap(); // maps project path (which could be null) to sets of existing page names
    private HashMap mProjectPathToProjectKeyMap = new HashMap(); // maps project path to project keys, for caching
    private UserSessionKey mUserSessionKey;

    /**
     * Create a new instance of SfTextParserLinkVerifier
     */
    public SfTextParserLinkVerifier(UserSessionKey userSessionKey, ProjectKey projectKey) {
        mUserSessionKey = userSessionKey;
        mExistingPageNamesMap.put(null, new HashSet()); // a null project path maps to an empty set of page names
        if (projectKey == null) {
            return;
        }
        Wiki wiki = (Wiki)ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
        SfMain sfMain = (SfMain)ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
        try {
            ProjectPath projectPath = sfMain.getProjectPath(userSessionKey, projectKey);
            // Storing the key here means a later lookup for this path needs no getProjectKey round
            // trip.
            mProjectPathToProjectKeyMap.put(projectPath, projectKey);
            Set pageNames = wiki.getWikiPageNames(userSessionKey, projectKey);
            mExistingPageNamesMap.put(projectPath, pageNames);
        } catch (NoSuchObjectException e) {
            // the project is unknown; its page names are looked up lazily in linkExists()
        }
    }

    @Override
    public boolean linkExists(WikiContext context, String page) {
        // The context must be a WikiContextImpl, or this cast throws ClassCastException.
        ProjectPath projectPath = ((WikiContextImpl)context).getProjectPath();
        if (projectPath == null) {
            return false; // Should not happen, but protect against it anyway...
        }
        // A path seen before is answered from its cached set, so pages created after that first
        // fetch are not seen by this instance.
        Set existingPageNames = (Set)mExistingPageNamesMap.get(projectPath);
        if (existingPageNames == null) {

            // look up project key in cache
            ProjectKey projectKey = (ProjectKey)mProjectPathToProjectKeyMap.get(projectPath);
            // Both lookups are cached, so each new project path costs at most one getProjectKey
            // and one getWikiPageNames call.
            if (projectKey == null)  {
            	// nope, lookup the project key
                SfMain sfMain = (SfMain)ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
                projectKey = sfMain.getProjectKey(mUserSessionKey, projectPath);
                mProjectPathToProjectKeyMap.put(projectPath, projectKey);
            }

            // populate our existing-page name cache
            Wiki wiki = (Wiki)ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
            existingPageNames = wiki.getWikiPageNames(mUserSessionKey, projectKey);
            mExistingPageNamesMap.put(projectPath, existingPageNames);
        }
        return existingPageNames.contains(page);
    }

    @Override
    public boolean attachmentExists(String attachmentLink) {
        return false; // Minimal implementation: attachments are never verified
    }
}
