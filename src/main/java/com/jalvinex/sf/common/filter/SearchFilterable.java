/*
 * Describes a searchable field together with the primary-key alias and object type of its table,
 * which SearchFilter passes through.
 */
package com.jalvinex.sf.common.filter;

import com.jalvinex.sf.server.types.ObjectType;

/**
 * A field that a text search can run on, with the pk alias and object type of its table.
 */
public interface SearchFilterable {

    String getFieldName();

    String getPkAlias();

    ObjectType getObjectType();
}
