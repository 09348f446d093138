package com.jalvinex.sf.server.services.categorization;

import com.jalvinex.sf.server.services.core.DataList;

/**
 * A list of categories.
 */
public class CategoryList extends DataList<CategoryRow> {
}
