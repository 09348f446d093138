/*
 * Turns path strings into typed paths and reduces paths to their folder; both methods report bad
 * input by throwing SfSystemException.
 */
package com.jalvinex.sf.server.types;

import com.jalvinex.sf.common.SfSystemException;

/**
 * Reads paths from their strings.
 */
public class PathHelper {
    /**
     * A lone "projects.&lt;name&gt;" is a project; anything longer, or any path outside a
     * project, is a folder (a string alone does not tell an item from a folder).
     *
     * @throws SfSystemException for null, an empty segment, or a project prefix with no name
     */
    public static Path getPathFromString(String pathString) {
        if (pathString == null) {
            throw new SfSystemException("Malformed path: null");
        }
        // The limit -1 keeps trailing empty strings, so "projects.p1/" yields an empty last
        // segment and is refused, just like "a//b" or an empty string.
        String[] segments = pathString.split(Path.SEPARATOR, -1);
        for (String segment : segments) {
            if (segment.length() == 0) {
                throw new SfSystemException("Malformed path: " + pathString);
            }
        }
        // A first segment of exactly "projects." is a project prefix with no name.
        if (segments[0].equals(Path.PROJECT_PREFIX)) {
            throw new SfSystemException("Malformed path: " + pathString);
        }
        // For example, "projects.p1" becomes a ProjectPath, while "projects.p1/wiki" and
        // "categorization.root" become FolderPaths.
        if (segments.length == 1 && pathString.startsWith(Path.PROJECT_PREFIX)) {
            return new ProjectPath(pathString);
        }
        return new FolderPath(pathString);
    }

    /**
     * @return the path itself for a folder, the item's folder for an item
     * @throws SfSystemException for a project path, which names no folder
     */
    public static FolderPath getFolderPath(Path path) {
        if (path instanceof FolderPath) {
            return (FolderPath) path;
        }
        if (path instanceof ItemPath) {
            return ((ItemPath) path).getFolderPath();
        }
        // Reached for a ProjectPath, for any other Path subclass, and for null, in which case the
        // message ends in "null".
        throw new SfSystemException("Not a folder path: " + path);
    }
}
