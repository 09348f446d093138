/*
 * Builds an IN filter for a multiselect field by converting each user value to database form with
 * FieldValue and wrapping the resulting StringFilter. Target, match and method are all read
 * through that wrapped filter. The two factories differ only in what they record beside it:
 * newInFilter keeps the default field type and no field key, while getMultiSelectUserFieldFilter
 * marks the user type and stores the given field key. Equality and hashing look only at the
 * wrapped StringFilter.
 */
package com.jalvinex.sf.common.filter;

import com.jalvinex.sf.server.types.FieldValue;
import com.jalvinex.sf.server.types.ObjectKey;

/**
 * Artifact Multiselect Filter is for filters with Multiselect User or Multiselect List Of Values Field
 *
 */
public class ArtifactMultiselectFilter implements Filter 
{
    private StringFilter mStringFilter = null;

    public static final int MULTISELECT_USER_TYPE  = 0;
    public static final int MULTISELECT_FIELD_TYPE = 1;
    /**
     * Field type is the default, so a filter built through the one-argument constructor reports
     * MULTISELECT_FIELD_TYPE.
     */
    private int 		    mFilterType = MULTISELECT_FIELD_TYPE;
    private ObjectKey mFieldKey;

    public StringFilter getStringFilter() 
    {
        return mStringFilter;
    }

    private ArtifactMultiselectFilter(StringFilter stringFilter) 
    {
        mStringFilter = stringFilter;
    }

    private ArtifactMultiselectFilter(StringFilter stringFilter, int filterType, ObjectKey fieldKey) 
    {
        mStringFilter = stringFilter;
        mFilterType   = filterType;
        mFieldKey     = fieldKey;
    }

	/**
     * Gets the fieldKey attribute of the ArtifactMultiselectFilter object
     * @return  The fieldKey value
     */
    public ObjectKey getFieldKey() 
    {
        return mFieldKey;
    }

	public MultiselectFilterable getTarget() 
	{
	    // The cast holds only when the target stored in the wrapped filter is itself a
	    // MultiselectFilterable; otherwise it throws ClassCastException.
	    return (MultiselectFilterable) mStringFilter.getTarget();
	}

	public int getmFilterType() 
	{
	    return mFilterType;
	}

    public Object getMatch() 
    {
        return mStringFilter.getMatch();
    }

    public int getMethod() 
    {
        return mStringFilter.getMethod();
    }

    public static ArtifactMultiselectFilter newInFilter(MultiselectFilterable target, String[] match) 
    {
        // The converted array has the same length and order as the input, so an empty match yields
        // an empty IN list and a null match throws NullPointerException.
        String[] databaseMatch = new String[match.length];
        for (int i = 0; i < match.length; i++) 
        {
            databaseMatch[i] = FieldValue.getDatabaseValueFromUserValue(match[i]);
        }
        return new ArtifactMultiselectFilter(StringFilter.newInFilter(target.getStringFilterable(), databaseMatch));
    }

	public static ArtifactMultiselectFilter getMultiSelectUserFieldFilter(MultiselectFilterable target, String[] match, ObjectKey fieldKey)
	{
		String[] databaseMatch = new String[match.length];
		for (int i = 0; i < match.length; i++)
		{
			databaseMatch[i] = FieldValue.getDatabaseValueFromUserValue(match[i]);
		}
		// The user type and field key are kept only here; the wrapped StringFilter is built the
		// same way as in newInFilter.
		return new ArtifactMultiselectFilter(StringFilter.newInFilter(target.getStringFilterable(), databaseMatch), MULTISELECT_USER_TYPE, fieldKey);
	}

    /**
     * Method equals
     *
     * @param o an Object
     * @return  a boolean
     */
    public boolean equals(Object o) 
    {
        if (this == o) 
        {
            return true;
        }
        if (!(o instanceof ArtifactMultiselectFilter)) 
        {
            return false;
        }

        final ArtifactMultiselectFilter artifactMultiselectFilter = (ArtifactMultiselectFilter) o;

        // Filter type and field key are ignored, so a user-type and a field-type filter that wrap
        // equal string filters compare equal.
        if (mStringFilter != null ? !mStringFilter.equals(artifactMultiselectFilter.mStringFilter) : artifactMultiselectFilter.mStringFilter != null) 
        {
            return false;
        }

        return true;
    }
    
    /**
     * Method hashCode
     *
     * @return an int
     */
    public int hashCode() 
    {
        // Derived from the wrapped filter alone, matching equals, so filters that are equal share
        // a hash.
        return ( mStringFilter != null ? mStringFilter.hashCode() : 0);
    }
}
