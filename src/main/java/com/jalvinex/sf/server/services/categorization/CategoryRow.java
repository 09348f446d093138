/*
 * Category row built from a folder path and a title, stored and read back under the "path" and
 * "title" columns of the underlying data row.
 */
package com.jalvinex.sf.server.services.categorization;

import com.jalvinex.sf.server.services.core.DataRow;
import com.jalvinex.sf.server.types.FolderPath;

/**
 * A category: its folder path and title.
 */
public class CategoryRow extends DataRow {
    public CategoryRow(FolderPath path, String title) {
        setColumnData("path", path);
        setColumnData("title", title);
    }

    public FolderPath getPath() {
        return (FolderPath) getColumnData("path");
    }

    public String getTitle() {
        return (String) getColumnData("title");
    }
}
