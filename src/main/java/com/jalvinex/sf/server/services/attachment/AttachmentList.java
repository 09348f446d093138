package com.jalvinex.sf.server.services.attachment;

import com.jalvinex.sf.server.services.core.DataList;

/**
 * A list of attachment rows.
 */
public class AttachmentList<T extends AttachmentRow> extends DataList<T> {
}
