/*
 * Holds the single shared ObjectType named "Folder", used for folders.
 */
package com.jalvinex.sf.server.types;

/**
 * The object type of folders.
 */
public class FolderType {
    private static final ObjectType TYPE = new ObjectType("Folder");

    public static ObjectType getType() {
        return TYPE;
    }
}
