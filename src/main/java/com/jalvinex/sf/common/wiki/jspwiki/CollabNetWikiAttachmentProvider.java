package com.jalvinex.sf.common.wiki.jspwiki;

import com.ecyrd.jspwiki.NoRequiredPropertyException;
import com.ecyrd.jspwiki.QueryItem;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.attachment.Attachment;
import com.ecyrd.jspwiki.providers.ProviderException;
import com.ecyrd.jspwiki.providers.WikiAttachmentProvider;
import com.jalvinex.sf.common.filestorage.ClientSideFileStorageFactory;
import com.jalvinex.sf.common.filestorage.RawFileStorage;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.sfmain.SfMain;
import com.jalvinex.sf.server.services.attachment.AttachmentList;
import com.jalvinex.sf.server.services.attachment.AttachmentRow;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.types.GuidKey;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Read-only attachment provider. Attachments are listed and read through CTF and cached per page
 * under the "ATTACHMENT_LIST" attribute. Writes, moves and version deletes throw.
 */
public class CollabNetWikiAttachmentProvider implements WikiAttachmentProvider {

    /**
     * Default constructor
     */
    public CollabNetWikiAttachmentProvider() {
        super();
    }

    /**
     * Removes the attachment from the parent page's cached attachment list.
     *
     * @param att the attachment.
     * @throws ProviderException on ProviderException
     */
    public void deleteAttachment(Attachment att) throws ProviderException {
        // Only the cached list is changed; nothing is removed from file storage. When no list is
        // cached, the call does nothing.
        WikiPage page = mWikiEngine.getPage(att.getParentName());

        ArrayList<Attachment> attachmentList = (ArrayList<Attachment>) page.getAttribute(CollabNetWikiHelper.WIKI_PAGE_ATT_ATTACHMENT_LIST);
        if (attachmentList != null) {
            Iterator<Attachment> iterator = attachmentList.iterator();
            while (iterator.hasNext()) {
                Attachment attachment = iterator.next();
                // Every entry equal to att is removed, not just the first.
                if (attachment.equals(att)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Not Supported.
     *
     * @param att the attachment.
     * @throws ProviderException always
     */
    public void deleteVersion(Attachment att) throws ProviderException {
        throw new ProviderException(
                "Deleting a version of the attachment not implemented. Use CTF's layer instead.");
    }

    /**
     * Not supported; always returns an empty collection.
     *
     * @param query the query items.
     * @return java.util.Collection
     */
    public Collection findAttachments(QueryItem[] query) {

        return new ArrayList<Object>(0);
    }

    /**
     * See {@link WikiAttachmentProvider} for more details.
     */
    public InputStream getAttachmentData(Attachment att) throws
            ProviderException,
                    IOException {

        RawFileStorage fileStorage = ClientSideFileStorageFactory.
                getFileStorage(CollabNetWikiContext.getSessionKey());
        // The attachment must carry its stored file key under "RAW_FILE_ID". The caller owns the
        // returned stream and must close it.
        File attachmentData = fileStorage.fetchStoredFile((GuidKey) att.getAttribute(
                CollabNetWikiHelper.WIKI_ATTACHMENT_FILE_ID));

        return new FileInputStream(attachmentData);
    }

    /**
     * Looks up an attachment of the page by file name.
     *
     * @param page the Wiki Page.
     * @param name the attachment file name.
     * @param version the attachment version.
     * @return com.ecyrd.jspwiki.attachment.Attachment, or null if not found
     * @throws ProviderException on ProviderException
     */
    public Attachment getAttachmentInfo(WikiPage page, String name, int version) throws
            ProviderException {

        // Use the cached attachment list, loading it first if it is missing.
        ArrayList<Attachment> attachmentList = (ArrayList<Attachment>) page.getAttribute(
                CollabNetWikiHelper.WIKI_PAGE_ATT_ATTACHMENT_LIST);

        // listAttachments may return a copy, so the cached list is read back from the attribute
        // afterwards. When no CTF page exists nothing is cached, and an empty list is used.
        if (attachmentList == null) {
            listAttachments(page);
            attachmentList = (ArrayList<Attachment>) page.getAttribute(CollabNetWikiHelper.WIKI_PAGE_ATT_ATTACHMENT_LIST);

            if (attachmentList == null) {
                attachmentList = new ArrayList<Attachment>();
            }
        }

        // The version argument is ignored. The first attachment whose file name matches exactly is
        // returned, and a null name finds nothing.
        for (Attachment attachment : attachmentList) {
            if (attachment.getFileName().equals(name)) {
                return attachment;
            }
        }

        return null;
    }

    /**
     * Not supported; returns null.
     *
     * @param att the attachment.
     * @return java.util.List
     */
    public List getVersionHistory(Attachment att) {
        // Callers receive null here, not an empty list.
        return null;
    }

    /**
     * Always returns an empty list.
     *
     * @param timestamp the date/time.
     * @return java.util.List
     * @throws ProviderException on ProviderException
     */
    public List listAllChanged(Date timestamp) throws ProviderException {
        return new ArrayList<Object>();
    }

    /**
     * See {@link WikiAttachmentProvider#listAttachments(WikiPage)} for more details.
     *
     * @param wikiPage The Wiki Page.
     * @return java.util.Collection
     * @throws ProviderException on ProviderException
     */
    public Collection listAttachments(WikiPage wikiPage) throws ProviderException {

        /*
         * The attachment list is cached as an attribute of the Wiki Page. A copy of the cached
         * list is returned.
         */
        ArrayList<Attachment> attachmentList = wikiPage.getAttribute(CollabNetWikiHelper.WIKI_PAGE_ATT_ATTACHMENT_LIST) != null
                ? new ArrayList<Attachment>(
                (ArrayList<Attachment>) wikiPage.getAttribute(CollabNetWikiHelper.WIKI_PAGE_ATT_ATTACHMENT_LIST)) : null;

        if (attachmentList == null) {
            // Cache miss: the attachments are loaded from CTF using the page's CTF id.
            WikiPageDO ctfWikiPage = CollabNetWikiHelper.getCTFWikiPage(wikiPage);
            if (ctfWikiPage != null) {
                UserSessionKey sessionKey = CollabNetWikiContext.getSessionKey();
                SfMain sfMain = (SfMain) ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
                AttachmentList<AttachmentRow> attachments = sfMain.listAttachments(sessionKey,
                        ctfWikiPage.getId(),
                        false);
                attachmentList = new ArrayList<Attachment>();

                for (AttachmentRow row : attachments) {
                    Attachment attachment = CollabNetWikiHelper.translateCTFWikiAttachmentToJSPWikiAttachment(
                            mWikiEngine, wikiPage, row);
                    attachmentList.add(attachment);
                }

                // This same list is both cached and returned, so only later calls get a copy;
                // changing the list returned by the first call changes the cache.
                wikiPage.setAttribute(CollabNetWikiHelper.WIKI_PAGE_ATT_ATTACHMENT_LIST, attachmentList);
            } else {
                // An empty result is not cached, so every later call repeats the lookup.
                attachmentList = new ArrayList<Attachment>();
            }
        }
        return attachmentList;
    }

    /**
     * Not Implemented.
     *
     * @param oldParent the old parent page name.
     * @param newParent the new parent page name.
     * @throws ProviderException always
     */
    public void moveAttachmentsForPage(String oldParent, String newParent) throws ProviderException {
        throw new ProviderException("Not implemented");
    }

    /**
     * Not implemented.
     *
     * @param att the attachment.
     * @param data the attachment data.
     * @throws ProviderException always
     * @throws java.io.IOException                     on IOException
     */
    public void putAttachmentData(Attachment att, InputStream data) throws
            ProviderException,
                    IOException {
        throw new ProviderException("Not implemented. Use CTF's implementation.");
    }

    /**
     * Gets some information back from the provider.
     *
     * @return Implementation of the provider.
     */
    public String getProviderInfo() {
        return "CollabNet Wiki Attachment Provider";
    }

    /**
     * Initializes the Wiki Attachment Provider by storing the engine and properties.
     *
     * @param engine     the current Wiki Engine.
     * @param properties the Wiki properties.
     * @throws com.ecyrd.jspwiki.NoRequiredPropertyException on MissingPropertyException
     * @throws java.io.IOException                     on IOException
     */
    public void initialize(WikiEngine engine, Properties properties) throws
            NoRequiredPropertyException,
                    IOException {
        // Must run before deleteAttachment, getAttachmentInfo and listAttachments, which use the
        // stored engine.
        mWikiEngine = engine;
        mProperties = properties;
    }

    /**
     * Wiki Engine.
     */
    private WikiEngine mWikiEngine;

    /**
     * Properties.
     */
    private Properties mProperties;

}
