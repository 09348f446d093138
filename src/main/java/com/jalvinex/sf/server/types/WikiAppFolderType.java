/*
 * Holds the single shared ObjectType named "WikiAppFolder", used for wiki application folders.
 */
package com.jalvinex.sf.server.types;

/**
 * The object type of wiki application folders.
 */
public class WikiAppFolderType {
    private static final ObjectType TYPE = new ObjectType("WikiAppFolder");

    public static ObjectType getType() {
        return TYPE;
    }
}
