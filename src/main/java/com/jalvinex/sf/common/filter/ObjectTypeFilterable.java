/*
 * Single-method contract that hands an object-type target's comparable field to the wrapped string
 * filter.
 */
package com.jalvinex.sf.common.filter;

/**
 * A target of ObjectTypeFilter; its string filterable is what the wrapped StringFilter compares.
 */
public interface ObjectTypeFilterable {

    StringFilterable getStringFilterable();
}
