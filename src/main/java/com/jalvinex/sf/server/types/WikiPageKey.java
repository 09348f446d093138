/*
 * Typed key for wiki pages; equality comes from the guid alone.
 */
package com.jalvinex.sf.server.types;

/**
 * Key of a wiki page.
 */
public class WikiPageKey extends ObjectKey {
    public WikiPageKey(String guid) {
        super(guid);
    }
}
