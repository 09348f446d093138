/*
 * Typed view over an attachment row's columns; each getter casts the stored value to its column's
 * type.
 */
package com.jalvinex.sf.server.services.attachment;

import com.jalvinex.sf.server.services.core.DataRow;
import com.jalvinex.sf.server.types.GuidKey;

import java.util.Date;

/**
 * A row of an attachment list; each getter reads its column.
 */
public class AttachmentRow extends DataRow {
    public String getFileName() {
        return (String) getColumnData("fileName");
    }

    public String getCreatedBy() {
        return (String) getColumnData("createdBy");
    }

    public Date getDateCreated() {
        return (Date) getColumnData("dateCreated");
    }

    public long getFileSize() {
        // Unboxing means a null fileSize value throws NullPointerException and a non-Long value
        // throws ClassCastException.
        return ((Long) getColumnData("fileSize")).longValue();
    }

    /**
     * @return the file storage key of the attachment's content
     */
    public GuidKey getRawFileId() {
        return (GuidKey) getColumnData("rawFileId");
    }
}
