/*
 * Fixes FilterCombiner's combiner type to the OR constant; everything else is inherited.
 */
package com.jalvinex.sf.common.filter;

/**
 * Matches when any of its child filters matches.
 */
public class FilterOrCombiner extends FilterCombiner
{
    public String getCombinerType()
    {
        return OR;
    }
}
