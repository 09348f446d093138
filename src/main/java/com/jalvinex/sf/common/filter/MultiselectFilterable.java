/*
 * Single-method contract that hands a multiselect target's comparable field to the wrapped string
 * filter.
 */
package com.jalvinex.sf.common.filter;

/**
 * A target of ArtifactMultiselectFilter; its string filterable is what the wrapped StringFilter compares.
 */
public interface MultiselectFilterable {

    StringFilterable getStringFilterable();
}
