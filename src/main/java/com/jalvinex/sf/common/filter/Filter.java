package com.jalvinex.sf.common.filter;

/**
 * Marker for every filter that a FilterCombiner can hold. Implementations define equals and
 * hashCode, because combiners keep their children in a set.
 */
public interface Filter {
}
