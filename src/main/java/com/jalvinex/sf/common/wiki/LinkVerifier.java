/*
 * Callback pair used to test, link by link, whether a page or an attachment target exists.
 */
package com.jalvinex.sf.common.wiki;

/**
 * Tells whether the wiki pages and attachments that a text links to exist.
 */
public interface LinkVerifier {
    boolean linkExists(WikiContext context, String page);

    boolean attachmentExists(String attachmentLink);
}
