package com.ecyrd.jspwiki;

/**
 * Stand-in for the JSPWiki 2.x query item, one term of a page or attachment query.
 */
public class QueryItem {
}
