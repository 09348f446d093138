package com.ecyrd.jspwiki;

/**
 * Stand-in for the JSPWiki 2.x exception for a required wiki property that is missing.
 */
public class NoRequiredPropertyException extends Exception {
}
