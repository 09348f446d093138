/*
 * Typed view over a path list row that stores its values under the columns "title", "path" and
 * "type".
 */
package com.jalvinex.sf.server.services.core;

import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.ObjectType;

/**
 * A row of a path list: a folder's path, title and type.
 */
public class PathRow extends DataRow {
    public String getTitle() {
        return (String) getColumnData("title");
    }

    public void setTitle(String title) {
        setColumnData("title", title);
    }

    public FolderPath getPath() {
        // Throws ClassCastException if the "path" column holds something other than a FolderPath.
        return (FolderPath) getColumnData("path");
    }

    public void setPath(FolderPath path) {
        setColumnData("path", path);
    }

    public void setType(ObjectType type) {
        setColumnData("type", type);
    }
}
