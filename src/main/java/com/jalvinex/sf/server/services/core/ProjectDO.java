/*
 * Immutable holder of a project's key, path and title, all fixed at construction; the key accessor
 * is named key() instead of following the getter pattern.
 */
package com.jalvinex.sf.server.services.core;

import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;

/**
 * A project: its key, path and title.
 */
public class ProjectDO {
    private final ProjectKey mKey;

    private final ProjectPath mPath;

    private final String mTitle;

    public ProjectDO(ProjectKey key, ProjectPath path, String title) {
        mKey = key;
        mPath = path;
        mTitle = title;
    }

    public ProjectKey key() {
        return mKey;
    }

    public ProjectPath getPath() {
        return mPath;
    }

    public String getTitle() {
        return mTitle;
    }
}
