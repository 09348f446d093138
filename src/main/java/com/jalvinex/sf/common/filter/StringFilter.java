/*
 * Holds one comparison of a StringFilterable target against a match, chosen by an int method code.
 * The constructor is private, so instances come only from the factories: IN carries a String array
 * as its match and every other method a single String. The fields are set only at construction,
 * and equality and hashing treat an array match by its elements.
 */
package com.jalvinex.sf.common.filter;

import java.util.Arrays;
import java.util.Objects;

/**
 * A simple conditional comparison between a <code>StringFilterable</code> target and a match,
 * using one of the method constants below.
 */
public class StringFilter implements Filter {

    /**
     * Method codes run from 1 to 6, and getMethod returns these raw values.
     */
    public static final int CONTAINS = 1;
    public static final int STARTS_WITH = 2;
    public static final int ENDS_WITH = 3;
    public static final int EQUALS = 4;
    public static final int NOT_EQUALS = 5;
    public static final int IN = 6;
    private int mMethod;

    private StringFilterable mTarget;
    private Object mMatch;

    /**
     * Any Object may be stored, but the factories below pass only a String or a String array.
     */
    private StringFilter(StringFilterable target, int method, Object match) {
        mMethod = method;
        mTarget = target;
        mMatch = match;
    }

    public StringFilterable getTarget() {
        return mTarget;
    }

    public Object getMatch() {
        return mMatch;
    }

    public int getMethod() {
        return mMethod;
    }

    public static StringFilter newContainsFilter(StringFilterable target, String match) {
        return new StringFilter(target, CONTAINS, match);
    }

    public static StringFilter newStartsWithFilter(StringFilterable target, String match) {
        return new StringFilter(target, STARTS_WITH, match);
    }

    public static StringFilter newEndsWithFilter(StringFilterable target, String match) {
        return new StringFilter(target, ENDS_WITH, match);
    }

    public static StringFilter newEqualsFilter(StringFilterable target, String match) {
        return new StringFilter(target, EQUALS, match);
    }

    public static StringFilter newNotEqualsFilter(StringFilterable target, String match) {
        return new StringFilter(target, NOT_EQUALS, match);
    }

    public static StringFilter newInFilter(StringFilterable target, String[] match) {
        return new StringFilter(target, IN, match);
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
        if (!(o instanceof StringFilter)) {
            return false;
        }

        final StringFilter stringFilter = (StringFilter) o;

        // The method code is compared first, so contains "x" and equals "x" on the same target
        // differ.
        if (mMethod != stringFilter.mMethod) {
            return false;
        }
        // an IN filter's String[] match is compared by its elements
        if (!Objects.deepEquals(mMatch, stringFilter.mMatch)) {
            return false;
        }
        // A null target equals only another null target.
        if (mTarget != null ? !mTarget.equals(stringFilter.mTarget) : stringFilter.mTarget != null) {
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
        int result;
        result = mMethod;
        // With EQUALS (4), a null target and a null match, the result is 29 * (29 * 4) = 3364.
        result = 29 * result + (mTarget != null ? mTarget.hashCode() : 0);
        // Arrays hash by their elements so that filters equal under deepEquals also share a hash.
        result = 29 * result + (mMatch instanceof Object[] ? Arrays.hashCode((Object[]) mMatch)
                : mMatch != null ? mMatch.hashCode() : 0);
        return result;
    }

    /**
     * Method toString
     *
     * @return  a String
     */
    public String toString() {
        // The method prints as its number, and an IN match prints as the array's default text, not
        // its elements.
        return "StringFilter<" + mTarget + " " + mMethod + " " + mMatch + ">";
    }

}
