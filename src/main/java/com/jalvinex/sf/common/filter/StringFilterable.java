/*
 * Describes a field a string filter can compare, and the filter operation codes it allows.
 */
package com.jalvinex.sf.common.filter;

/**
 * A field that StringFilter can compare against.
 */
public interface StringFilterable {

    String getFieldName();

    /**
     * @return the StringFilter method codes this field supports
     */
    int[] getStringFilterOperations();
}
