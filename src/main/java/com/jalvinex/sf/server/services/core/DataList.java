/*
 * ArrayList of data rows that also offers a cursor-style iterator and a row count, both reading
 * the list as it is at call time.
 */
package com.jalvinex.sf.server.services.core;

import java.util.ArrayList;

/**
 * A list of rows whose column values are read by name.
 */
public class DataList<R extends DataRow> extends ArrayList<R> {
    public DataList() {
    }

    /**
     * @return a new cursor, standing before the first row
     */
    public DataListIterator getListIterator() {
        return new DataListIterator(this);
    }

    public int getRowCount() {
        return size();
    }
}
