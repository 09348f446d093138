/*
 * Pins down StringUtil's behaviour on small literal inputs in three groups: text cleanup and
 * truncation, URL encoding and validation, and turning a list of folder path rows into one display
 * string. Each test stands alone and needs no server state; the folder-path test builds its own
 * PathList of titled rows and then shortens it.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.server.services.core.PathList;
import com.jalvinex.sf.server.services.core.PathRow;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * StringUtil's text, URL and folder-display-path helpers.
 */
public class StringUtilTest {
    @Test
    public void text() {
        // join skips both the empty string and the null entry, so only "b" and "c" get a separator
        // between them.
        assertEquals("b,c", StringUtil.join(new String[] {"", "b", null, "c"}, ","));
        assertTrue(StringUtil.isEqual(null, ""));
        assertFalse(StringUtil.isFieldsEmpty(new String[] {"", ""}));
        // CR and LF each become one space, so "\r\n" yields two spaces.
        assertEquals("a  b", StringUtil.replaceCRLF("a\r\nb"));
        assertEquals("xy", StringUtil.removeHtml("<b>x</b>y"));
        // The lines are trimmed and joined with the separator; the joined text is longer than the
        // limit of 4, so it is shortened and marked with "...".
        assertEquals("a...", StringUtil.collapseLines(" a\n  b \n", " | ", 4));
        // Each non-empty line gets two spaces; the trailing blank line is dropped.
        assertEquals("  a\n  b\n", StringUtil.indent("a\nb\n\n", 2));
        // The true flag appends "..." after the first 3 characters.
        assertEquals("abc...", StringUtil.cutString("abcdef", 3, true));
        assertEquals("\u301c\u2014", StringUtil.changeUnicode("\uff5e\u2015"));
        assertTrue(StringUtil.isBreakpointCharacter('\u00e9'));
        assertFalse(StringUtil.isBreakpointCharacter('_'));
    }

    @Test
    public void urls() {
        assertEquals("a%20b!(x)%2B", StringUtil.encodeURIComponent("a b!(x)+"));
        // Unlike encodeURIComponent, an existing "%20" is encoded again as "%2520", and the brace
        // comes out with lowercase hex.
        assertEquals("a%20b%2520%7b", StringUtil.jsEncodePath("a b%20{"));
        // The space becomes "+" and the slash "%2F"; "e=" loses its empty "=" and the trailing "&"
        // disappears.
        assertEquals("q=a+b%2Fc&e", StringUtil.encodeUrlParams("q=a b/c&e=&"));
        assertEquals("", StringUtil.encodeUrlParams(null));
        assertTrue(StringUtil.isValidURL("https://example.com/a?b=c"));
        assertFalse(StringUtil.isValidURL("mailto:a@example.com"));
        // Splits at the "?" into the path and the query, with the question mark in neither part.
        assertArrayEquals(new String[] {"http://h/p", "a=1"}, StringUtil.splitURLPathAndQueryString("http://h/p?a=1"));
    }

    @Test
    public void folderDisplayPath() {
        PathList paths = new PathList();
        for (String title : new String[] {"Root", "Categories", "Languages", "Java"}) {
            PathRow row = new PathRow();
            row.setTitle(title);
            paths.add(row);
        }
        // Only the titles after the first two rows appear, joined by " > " unless another
        // separator is given.
        assertEquals("Languages > Java", StringUtil.getFolderFullDisplayPath(paths));
        assertEquals("Languages/Java", StringUtil.getFolderFullDisplayPath(paths, "/"));
        paths.remove(3);
        paths.remove(2);
        // With only the two leading rows left there is nothing to show, so the result is empty
        // rather than null.
        assertEquals("", StringUtil.getFolderFullDisplayPath(paths));
    }
}
