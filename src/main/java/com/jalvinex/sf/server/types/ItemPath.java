/*
 * Joins a folder path and an item name; the path string is rebuilt on every call instead of being
 * stored.
 */
package com.jalvinex.sf.server.types;

/**
 * Path of an item in a folder, such as "projects.p1/wiki/HomePage".
 */
public class ItemPath extends Path {
    private final FolderPath mFolderPath;

    private final String mName;

    public ItemPath(FolderPath folderPath, String name) {
        mFolderPath = folderPath;
        mName = name;
    }

    public String getPathString() {
        // For example, folder "projects.p1/wiki" and name "HomePage" give
        // "projects.p1/wiki/HomePage".
        return mFolderPath.getPathString() + SEPARATOR + mName;
    }

    public FolderPath getFolderPath() {
        return mFolderPath;
    }

    public String getName() {
        return mName;
    }
}
