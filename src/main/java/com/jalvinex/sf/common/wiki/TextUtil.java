/*
 * Static escaping helpers. replaceEntities walks the text once and swaps HTML-special characters
 * for entities. urlEncode form-encodes text for use in link URLs.
 */
package com.jalvinex.sf.common.wiki;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text escaping for wiki output.
 */
public class TextUtil {
    /**
     * Escapes '&amp;', '&lt;' and '&gt;' as HTML entities, and '"' as well unless keepQuotes is
     * true (handlers put link text into attribute values too).
     */
    public static String replaceEntities(String text, boolean keepQuotes) {
        // The extra 16 characters leave room for a few entities before the builder has to grow.
        StringBuilder escaped = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') {
                escaped.append("&amp;");
            } else if (c == '<') {
                escaped.append("&lt;");
            } else if (c == '>') {
                escaped.append("&gt;");
            } else if (c == '"' && !keepQuotes) {
                escaped.append("&quot;");
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * URL-encodes the text in the given encoding, a space as "%20" so that it also fits a path.
     */
    public static String urlEncode(String text, String encoding) {
        try {
            // URLEncoder writes a space as '+' and a literal plus as "%2B", so swapping every
            // remaining '+' touches only spaces; "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(text, encoding).replace("+", "%20");
        }
        catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unknown encoding " + encoding, e);
        }
    }
}
