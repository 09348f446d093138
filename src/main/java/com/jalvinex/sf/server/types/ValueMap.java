/*
 * Collects one row's multi-value field arrays by field name; putting a field again replaces its
 * array.
 */
package com.jalvinex.sf.server.types;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of multi-value fields (multiselect or user fields) of one row, by field name.
 */
public class ValueMap {
    private final Map<String, Object[]> mValues = new HashMap<String, Object[]>();

    public void put(String fieldName, Object[] values) {
        // The array is stored as passed, so later changes the caller makes to it show up here.
        mValues.put(fieldName, values);
    }

    /**
     * @return the values of the field, null when it has none
     */
    public Object[] get(String fieldName) {
        return mValues.get(fieldName);
    }
}
