/*
 * Fixes FilterCombiner's combiner type to the AND constant; everything else is inherited.
 */
package com.jalvinex.sf.common.filter;

/**
 * Matches when all of its child filters match.
 */
public class FilterAndCombiner extends FilterCombiner
{
    public String getCombinerType()
    {
        return AND;
    }
}
