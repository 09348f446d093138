package com.ecyrd.jspwiki;

import com.ecyrd.jspwiki.attachment.AttachmentManager;
import com.ecyrd.jspwiki.providers.WikiAttachmentProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JSPWiki 2.x engine: a plain host that knows the pages it was given and hands
 * attachment lookups to the attachment provider it was given. No rendering, no storage.
 */
public class WikiEngine {
    private final Map<String, WikiPage> mPages = new HashMap<String, WikiPage>();

    private final AttachmentManager mAttachmentManager = new AttachmentManager();

    public WikiEngine() {
    }

    /**
     * Makes the page known to the engine under its name, replacing any page of that name.
     */
    public void addPage(WikiPage page) {
        // JSPWiki's engine has no addPage; it finds pages through its page provider, not through a
        // map.
        mPages.put(page.getName(), page);
    }

    public boolean pageExists(String name) {
        return mPages.containsKey(name);
    }

    /**
     * @return the page given under that name, or null
     */
    public WikiPage getPage(String name) {
        return mPages.get(name);
    }

    public void setAttachmentProvider(WikiAttachmentProvider provider) {
        mAttachmentManager.setProvider(provider);
    }

    public AttachmentManager getAttachmentManager() {
        return mAttachmentManager;
    }
}
