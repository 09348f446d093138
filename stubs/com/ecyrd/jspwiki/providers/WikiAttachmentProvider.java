/*
 * Declares only the attachment provider's methods; as an interface it carries no behavior, so
 * every result comes from the class that implements it.
 */
package com.ecyrd.jspwiki.providers;

import com.ecyrd.jspwiki.NoRequiredPropertyException;
import com.ecyrd.jspwiki.QueryItem;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.attachment.Attachment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the JSPWiki 2.x attachment provider interface: where a wiki engine lists, reads and
 * stores page attachments.
 */
public interface WikiAttachmentProvider {
    void initialize(WikiEngine engine, Properties properties)
            throws NoRequiredPropertyException, IOException;

    String getProviderInfo();

    void putAttachmentData(Attachment att, InputStream data) throws ProviderException, IOException;

    InputStream getAttachmentData(Attachment att) throws ProviderException, IOException;

    Collection listAttachments(WikiPage page) throws ProviderException;

    Collection findAttachments(QueryItem[] query);

    List listAllChanged(Date timestamp) throws ProviderException;

    /**
     * @param version the version, -1 for the current one
     */
    Attachment getAttachmentInfo(WikiPage page, String name, int version) throws ProviderException;

    List getVersionHistory(Attachment att);

    void deleteVersion(Attachment att) throws ProviderException;

    void deleteAttachment(Attachment att) throws ProviderException;

    void moveAttachmentsForPage(String oldParent, String newParent) throws ProviderException;
}
