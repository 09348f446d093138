/*
 * Specifies how TagUtils.wordWrap counts visible width and where it puts breaks, plus a set of
 * small HTML and JavaScript escaping helpers. Widths ignore markup, count a valid entity as one
 * and a multibyte character as two; a word longer than the width is cut.
 */
package com.jalvinex.sf.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TagUtilsWordWrapTest {
    @Test
    public void wordWrapBreaksBetweenWords() {
        // "aaa bbb" is exactly 7 wide, so the break goes after it and the following space moves to
        // the next line.
        assertEquals("aaa bbb<br/> ccc", TagUtils.wordWrap("aaa bbb ccc", 7, "<br/>"));
        // tags count nothing, a valid entity counts one, an invalid one counts each character
        assertEquals("<b>aaa</b>&amp;b<br/>&zz;", TagUtils.wordWrap("<b>aaa</b>&amp;b&zz;", 5, "<br/>"));
        // a breakpoint in the text ends the line
        assertEquals("ab\ncd ef", TagUtils.wordWrap("ab\ncd ef", 6, "\n"));
    }

    @Test
    public void wordWrapCutsLongWordsAndCountsMultibyteTwice() {
        // A word with no breakpoint is cut every 4 characters.
        assertEquals("abcd<br/>efgh<br/>ij", TagUtils.wordWrap("abcdefghij", 4, "<br/>"));
        // Each CJK character counts 2, so two fill a width of 4 and the third wraps.
        assertEquals("\u65e5\u672c<br/>\u8a9e", TagUtils.wordWrap("\u65e5\u672c\u8a9e", 4, "<br/>"));
    }

    @Test
    public void htmlHelpers() {
        // Double and single quotes become numeric entities.
        assertEquals("&lt;a href=&#034;x&#039;&gt; &amp;", TagUtils.escapeXml("<a href=\"x'> &"));
        // Minimal escaping keeps double quotes and does not escape "&amp;" a second time, but
        // still escapes the angle brackets.
        assertEquals("&lt;p&gt;\"&amp;\"", TagUtils.escapeXmlMinimal("<p>\"&amp;\""));
        assertEquals("<table width=\"100%\" cellpadding=\"2\" cellspacing=\"0\">", TagUtils.tableOpen("100%", "2", "0"));
        assertEquals("<table class=\"list\">", TagUtils.tableOpen("class=\"list\""));
        // Image paths are placed under "/sf-images/"; the null height adds no attribute.
        assertEquals("<img src=\"/sf-images/a.gif\" width=\"5\"  />", TagUtils.img("a.gif", "5", null));
        assertEquals("<img src=\"/sf-images/a.gif\" height=\"6\" alt=\"\" />", TagUtils.img("a.gif", null, "6", "alt=\"\""));
        // CR and LF each become a space and the single quote gets a backslash.
        assertEquals("it\\'s  two", TagUtils.makeJSSafe("it's\r\ntwo"));
        // a backslash is escaped too, so it cannot cancel the escape of a quote
        assertEquals("a\\\\\\'b\\\\", TagUtils.makeJSSafe("a\\'b\\"));
        // Tags are returned as written, keeping case and attributes, in order of appearance.
        assertEquals(Arrays.asList("<B>", "</b>", "<script x>"), TagUtils.getListOfTags("<B>x</b> <script x>"));
        assertTrue(TagUtils.isValidTitle(TagUtils.getListOfTags("<B>x</b>"), TagUtils.getListOfPermissibleTitleTags()));
        // A script tag is not among the permissible title tags, so the title is rejected.
        assertFalse(TagUtils.isValidTitle(TagUtils.getListOfTags("<b>x</b><script>"), TagUtils.getListOfPermissibleTitleTags()));
    }
}
