/*
 * Forward-only cursor over a DataList; its row index starts at -1 and stops at the list size.
 */
package com.jalvinex.sf.server.services.core;

/**
 * Cursor over a data list. It starts before the first row; next() moves to the following row.
 */
public class DataListIterator {
    private final DataList<?> mList;

    private int mIndex = -1;

    DataListIterator(DataList<?> list) {
        mList = list;
    }

    /**
     * @return true when the cursor now stands on a row, false once it is past the last one
     */
    public boolean next() {
        // The index never passes the size, so calling next() again after the end keeps returning
        // false.
        if (mIndex < mList.size()) {
            mIndex++;
        }
        return mIndex < mList.size();
    }

    public boolean isBeforeFirst() {
        return mIndex < 0;
    }

    public boolean isAfterLast() {
        return mIndex >= mList.size();
    }

    /**
     * @return the value of the named column of the current row
     * @throws IllegalStateException when the cursor stands on no row
     */
    public Object getColumnData(String name) {
        if (isBeforeFirst() || isAfterLast()) {
            throw new IllegalStateException("The cursor is not on a row");
        }
        // The list is read at call time, so rows added after the cursor was created are visible.
        return mList.get(mIndex).getColumnData(name);
    }
}
