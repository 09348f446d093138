/*
 * Checks whether wiki page links and attachment links point at existing items by asking the remote
 * Wiki service. The referenced page names are fetched once, in the constructor. Attachment lists
 * are fetched lazily, one call per page, and kept for the life of the instance.
 */
package com.jalvinex.sf.common.wiki;

import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.wiki.Wiki;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SfLinkVerifier implements LinkVerifier {
    private UserSessionKey mSessionKey;
    private ProjectKey mProjectKey;
    /**
     * Maps a page name to the attachment collection the service returned for it, so each distinct
     * page is queried at most once per verifier.
     */
    private Map mLoadedAttachmentPage = new HashMap();
    private Collection mExistingPageNames;

    public SfLinkVerifier(UserSessionKey sessionKey, WikiPageDO wikiPageData) {
        mSessionKey = sessionKey;
        mProjectKey = wikiPageData.getProjectId();
        // A page with a null id has no stored references, so the empty set makes every linkExists
        // call return false.
        if (wikiPageData.getId() != null) {
            Wiki wiki = (Wiki) ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
            mExistingPageNames = wiki.getReferencedExistingPageNames(sessionKey, wikiPageData.key());
        } else {
            mExistingPageNames = new HashSet();
        }
    }

    public boolean linkExists(WikiContext context, String page) {
        return mExistingPageNames.contains(page);
    }

    public boolean attachmentExists(String attachmentLink) {
        // The first segment is taken as the page name, but the whole link is what gets looked up.
        // For example, "Home/spec.pdf" loads the attachments of "Home" and then checks them for
        // "Home/spec.pdf".
        String[] parts = attachmentLink.split("/");
        // Without a project key no service call is made and the answer is false.
        if (mProjectKey != null && parts.length > 0) {
            String pageName = parts[0];
            if (!mLoadedAttachmentPage.containsKey(pageName)) {
                Wiki wiki = (Wiki) ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
                Collection attachments = wiki.getAllPageAttachments(mSessionKey, mProjectKey, pageName);
                mLoadedAttachmentPage.put(pageName, attachments);
            }
            Collection pageAttachments = (Collection) mLoadedAttachmentPage.get(pageName);
            return pageAttachments.contains(attachmentLink);
        }
        return false;
    }
}
