/*
 * Typed key for wiki application folders; equality comes from the guid alone.
 */
package com.jalvinex.sf.server.types;

/**
 * Key of a wiki application folder.
 */
public class WikiAppFolderKey extends ObjectKey {
    public WikiAppFolderKey(String guid) {
        super(guid);
    }
}
