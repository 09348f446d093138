/*
 * Holds the single shared ObjectType named "WikiPage", used for wiki pages.
 */
package com.jalvinex.sf.server.types;

/**
 * The object type of wiki pages.
 */
public class WikiPageType {
    private static final ObjectType TYPE = new ObjectType("WikiPage");

    public static ObjectType getType() {
        return TYPE;
    }
}
