package com.ecyrd.jspwiki.attachment;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.providers.ProviderException;
import com.ecyrd.jspwiki.providers.WikiAttachmentProvider;

/**
 * Stand-in for the JSPWiki 2.x attachment manager: hands lookups to the engine's attachment
 * provider.
 */
public class AttachmentManager {
    private WikiAttachmentProvider mProvider;

    public void setProvider(WikiAttachmentProvider provider) {
        mProvider = provider;
    }

    /**
     * Looks up the current version of the named attachment of the context's page.
     * @return the attachment, or null if the page has none of that name
     * @throws ProviderException when the engine was given no attachment provider, or the provider
     *     fails
     */
    public Attachment getAttachmentInfo(WikiContext context, String name) throws ProviderException {
        // JSPWiki's manager returns null here and splits "Page/file" names; this stub throws and
        // passes the name whole.
        if (mProvider == null) {
            throw new ProviderException("No attachment provider");
        }
        return mProvider.getAttachmentInfo(context.getPage(), name, -1);
    }
}
