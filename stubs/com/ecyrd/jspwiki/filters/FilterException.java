package com.ecyrd.jspwiki.filters;

/**
 * Stand-in for the JSPWiki 2.x exception for a page filter that fails.
 */
public class FilterException extends Exception {
}
