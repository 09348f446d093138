/*
 * Adapts a field-value target to StringFilter: each factory converts the user value or values to
 * database form with FieldValue, then builds the StringFilter of the same method against the
 * target's StringFilterable. The getters read everything back from that wrapped filter. Equality
 * and hashing also use only the wrapped filter.
 */
package com.jalvinex.sf.common.filter;

import com.jalvinex.sf.server.types.FieldValue;

public class FieldValueFilter implements Filter {

    private StringFilter mStringFilter = null;

    public StringFilter getStringFilter() {
        return mStringFilter;
    }

    private FieldValueFilter(StringFilter stringFilter) {
        mStringFilter = stringFilter;
    }

	public FieldValueFilterable getTarget() {
	    // The cast holds only when the wrapped filter's target is a FieldValueFilterable;
	    // otherwise it throws ClassCastException.
	    return (FieldValueFilterable) mStringFilter.getTarget();
	}

    public Object getMatch() {
        return mStringFilter.getMatch();
    }

    public int getMethod() {
        return mStringFilter.getMethod();
    }

    public static FieldValueFilter newContainsFilter(FieldValueFilterable target, String match) {
        // The match is converted before the StringFilter is built, so getMatch returns the
        // database form rather than the user's text.
        return new FieldValueFilter(StringFilter.newContainsFilter(target.getStringFilterable(), FieldValue.getDatabaseValueFromUserValue(match)));
    }

    public static FieldValueFilter newStartsWithFilter(FieldValueFilterable target, String match) {
        return new FieldValueFilter(StringFilter.newStartsWithFilter(target.getStringFilterable(), FieldValue.getDatabaseValueFromUserValue(match)));
    }

    public static FieldValueFilter newEndsWithFilter(FieldValueFilterable target, String match) {
        return new FieldValueFilter(StringFilter.newEndsWithFilter(target.getStringFilterable(), FieldValue.getDatabaseValueFromUserValue(match)));
    }

    public static FieldValueFilter newEqualsFilter(FieldValueFilterable target, String match) {
        return new FieldValueFilter(StringFilter.newEqualsFilter(target.getStringFilterable(), FieldValue.getDatabaseValueFromUserValue(match)));
    }

    public static FieldValueFilter newInFilter(FieldValueFilterable target, String[] match) {
        // Each element is converted in place order; an empty array gives an empty IN list and a
        // null array throws NullPointerException.
        String[] databaseMatch = new String[match.length];
        for (int i = 0; i < match.length; i++) {
            databaseMatch[i] = FieldValue.getDatabaseValueFromUserValue(match[i]);
        }
        return new FieldValueFilter(StringFilter.newInFilter(target.getStringFilterable(), databaseMatch));
    }

    /**
     * Method equals
     *
     * @param o an Object
     * @return  a boolean
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldValueFilter)) {
            return false;
        }

        final FieldValueFilter fieldValueFilter = (FieldValueFilter) o;

        // Only the wrapped filter takes part, and StringFilter compares its method, target and
        // match.
        if (mStringFilter != null ? !mStringFilter.equals(fieldValueFilter.mStringFilter) : fieldValueFilter.mStringFilter != null) {
            return false;
        }

        return true;
    }

    /**
     * Method hashCode
     *
     * @return an int
     */
    public int hashCode() {
        return ( mStringFilter != null ? mStringFilter.hashCode() : 0);
    }

}
