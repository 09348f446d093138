/*
 * Builds a folder path either from a project path plus a folder, or by parsing a full path string;
 * it keeps both the full string and the folder part below the project.
 */
package com.jalvinex.sf.server.types;

/**
 * Path of a folder: a project folder such as "projects.p1/wiki" (folder string "wiki"), or a
 * site folder with no project such as "categorization.root/lang" (folder string = whole path).
 */
public class FolderPath extends Path {
    private final String mPathString;

    private final String mFolderPathString;

    public FolderPath(ProjectPath projectPath, String folder) {
        mPathString = projectPath.getPathString() + SEPARATOR + folder;
        mFolderPathString = folder;
    }

    /**
     * @param pathString a project folder ("projects.p1/wiki") or a site folder ("categorization.root")
     */
    public FolderPath(String pathString) {
        mPathString = pathString;
        int end = pathString.indexOf(SEPARATOR);
        // end > 0 requires a separator after a non-empty first segment, so a bare "projects.p1" or
        // a site path keeps the whole string as its folder part.
        if (end > 0 && pathString.startsWith(PROJECT_PREFIX)) {
            mFolderPathString = pathString.substring(end + 1);
        } else {
            mFolderPathString = pathString;
        }
    }

    public String getPathString() {
        return mPathString;
    }

    /**
     * @return the folder part below the project, or the whole path of a site folder
     */
    public String getFolderPathString() {
        return mFolderPathString;
    }

    /**
     * @return the folder one segment up, null when the folder string has a single segment
     */
    public FolderPath getParentFolderPath() {
        // A single-segment folder such as "wiki" has no parent; for "projects.p1/wiki/sub" the
        // parent is rebuilt from "projects.p1/wiki", and for "categorization.root/lang" it is
        // rebuilt from "categorization.root".
        if (mFolderPathString.indexOf(SEPARATOR) < 0) {
            return null;
        }
        return new FolderPath(mPathString.substring(0, mPathString.lastIndexOf(SEPARATOR)));
    }
}
