/*
 * Application exception for a filter that cannot be found, with the name in its message.
 */
package com.jalvinex.sf.common.filter;

import com.jalvinex.sf.common.SfApplicationException;

public class NoSuchFilterException extends SfApplicationException
{
	public NoSuchFilterException(String filter) {
	   super("Filter not found: " + filter);
	}
   
}
