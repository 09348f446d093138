/*
 * Single-method contract that hands a filter target's comparable field to the wrapped string
 * filter.
 */
package com.jalvinex.sf.common.filter;

/**
 * A target of FieldValueFilter; its string filterable is what the wrapped StringFilter compares.
 */
public interface FieldValueFilterable {

    StringFilterable getStringFilterable();
}
