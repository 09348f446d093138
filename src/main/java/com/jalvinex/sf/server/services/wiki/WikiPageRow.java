/*
 * Typed getters over a wiki page list row; each getter casts its column, so a column holding
 * another type throws ClassCastException.
 */
package com.jalvinex.sf.server.services.wiki;

import com.jalvinex.sf.server.services.core.DataRow;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.util.Date;

/**
 * A row of a wiki page list; each getter reads its column.
 */
public class WikiPageRow extends DataRow {
    public WikiPageKey getId() {
        return (WikiPageKey) getColumnData("id");
    }

    public String getName() {
        return (String) getColumnData("name");
    }

    public String getProjectPathString() {
        return (String) getColumnData("projectPathString");
    }

    public int getVersionNumber() {
        // Unboxes the column, so a row without a version number throws NullPointerException;
        // getFileSize instead returns a boxed Long so that it can be null.
        return ((Integer) getColumnData("versionNumber")).intValue();
    }

    public String getVersionCreatedBy() {
        return (String) getColumnData("versionCreatedBy");
    }

    public Date getDateLastModified() {
        return (Date) getColumnData("dateLastModified");
    }

    /**
     * @return the size of the page text, null when none is stored
     */
    public Long getFileSize() {
        return (Long) getColumnData("fileSize");
    }

    /**
     * @return the score of a search hit, between 0 and 1
     */
    public float getSearchScore() {
        // Also unboxes, so it works only on rows from a search that set the score.
        return ((Float) getColumnData("searchScore")).floatValue();
    }
}
