/*
 * Wraps a one-segment project path string as given, without checking it; PathHelper validates the
 * string before building one.
 */
package com.jalvinex.sf.server.types;

/**
 * Path of a project, one segment such as "projects.p1".
 */
public class ProjectPath extends Path {
    private final String mPathString;

    public ProjectPath(String pathString) {
        mPathString = pathString;
    }

    public String getPathString() {
        return mPathString;
    }
}
