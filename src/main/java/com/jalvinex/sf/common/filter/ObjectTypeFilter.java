/*
 * Wraps an equals StringFilter on an object type target. Unlike the field-value filters, the match
 * is passed through unconverted, so getMatch returns the caller's own string. Target, match and
 * method all come from the wrapped filter, which alone decides equality and hashing.
 */
package com.jalvinex.sf.common.filter;

public class ObjectTypeFilter implements Filter {

    private StringFilter mStringFilter = null;

    public StringFilter getStringFilter() {
        return mStringFilter;
    }

    private ObjectTypeFilter(StringFilter stringFilter) {
        mStringFilter = stringFilter;
    }

	public ObjectTypeFilterable getTarget() {
	    // The cast holds only when the wrapped filter's target is an ObjectTypeFilterable;
	    // otherwise it throws ClassCastException.
	    return (ObjectTypeFilterable) mStringFilter.getTarget();
	}

    public Object getMatch() {
        return mStringFilter.getMatch();
    }

    public int getMethod() {
        return mStringFilter.getMethod();
    }

    public static ObjectTypeFilter newEqualsFilter(ObjectTypeFilterable target, String match) {
        // Equals is the only comparison offered for this filter.
        return new ObjectTypeFilter(StringFilter.newEqualsFilter(target.getStringFilterable(), match));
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
        if (!(o instanceof ObjectTypeFilter)) {
            return false;
        }

        final ObjectTypeFilter objectTypeFilter = (ObjectTypeFilter) o;

        // Equal wrapped filters make equal object type filters, since the wrapper holds no other
        // state.
        if (mStringFilter != null ? !mStringFilter.equals(objectTypeFilter.mStringFilter) : objectTypeFilter.mStringFilter != null) {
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
