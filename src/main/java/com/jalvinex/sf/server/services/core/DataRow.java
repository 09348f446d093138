/*
 * Stores one row's column values by name, so that typed row subclasses can read and write their
 * columns through these two methods.
 */
package com.jalvinex.sf.server.services.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of a data list: column values by column name.
 */
public class DataRow {
    /**
     * The LinkedHashMap keeps columns in the order they were first set, and setting a name again
     * replaces its value in place.
     */
    private final Map<String, Object> mColumns = new LinkedHashMap<String, Object>();

    /**
     * @return the column's value, null when it is not set
     */
    public Object getColumnData(String name) {
        return mColumns.get(name);
    }

    public void setColumnData(String name, Object value) {
        mColumns.put(name, value);
    }
}
