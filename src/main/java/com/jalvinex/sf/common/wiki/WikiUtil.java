/*
 * Reduces a wiki link to a page name by keeping only its letter and digit characters, so
 * differently punctuated links name the same page.
 */
package com.jalvinex.sf.common.wiki;

/**
 * Wiki page name helpers.
 */
public class WikiUtil {
    /**
     * Returns the page name a link refers to: the link with everything but letters and digits
     * left out. Null stays null.
     */
    public static String cleanLink(String link) {
        if (link == null) {
            return null;
        }
        StringBuilder cleaned = new StringBuilder(link.length());
        for (int i = 0; i < link.length(); i++) {
            char c = link.charAt(i);
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits; for example
            // "Front Page!" becomes "FrontPage".
            if (Character.isLetterOrDigit(c)) {
                cleaned.append(c);
            }
        }
        return cleaned.toString();
    }
}
