/*
 * Base of project, folder and item paths: each subclass supplies the path string, and equality,
 * hashing, the text form and the project segment are all derived from it.
 */
package com.jalvinex.sf.server.types;

/**
 * Path of a server object: segments joined by '/', starting with "projects.&lt;name&gt;" for
 * objects inside a project. Equal when of the same class with equal path strings.
 */
public abstract class Path {
    protected static final String PROJECT_PREFIX = "projects.";

    protected static final String SEPARATOR = "/";

    public abstract String getPathString();

    /**
     * @return the first segment when it is a project ("projects.p1"), else null
     */
    public String getProjectPathString() {
        String pathString = getPathString();
        int end = pathString.indexOf(SEPARATOR);
        String first = end < 0 ? pathString : pathString.substring(0, end);
        // For example, "projects.p1/wiki" gives "projects.p1", a lone "projects.p1" gives itself,
        // and "categorization.root/lang" gives null.
        return first.startsWith(PROJECT_PREFIX) ? first : null;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class must match exactly, so a folder path and an item path with the same string are
        // not equal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return getPathString().equals(((Path) o).getPathString());
    }

    public int hashCode() {
        return getPathString().hashCode();
    }

    public String toString() {
        return getPathString();
    }
}
