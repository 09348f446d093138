package com.jalvinex.sf.server.services.wiki;

import com.jalvinex.sf.server.services.core.DataList;

/**
 * A list of wiki page rows.
 */
public class WikiPageList<T extends WikiPageRow> extends DataList<T> {
}
