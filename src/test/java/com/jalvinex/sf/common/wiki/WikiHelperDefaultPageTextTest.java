/*
 * Checks the placeholder text of an empty page: with CamelCase on, "HomePage" gets a "~" so it is
 * not linked, and the text is the same for English and German locales.
 */
package com.jalvinex.sf.common.wiki;

import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * WikiHelper.getDefaultWikiPageText with and without CamelCase.
 */
public class WikiHelperDefaultPageTextTest {
    private static final String TEXT = "Welcome to the %sHomePage of this project wiki. "
            + "This page has no text yet: click Edit to write it.";

    @Test
    public void defaultWikiPageText() {
        assertEquals(String.format(TEXT, "~"), WikiHelper.getDefaultWikiPageText(Locale.ENGLISH, true));
        assertEquals(String.format(TEXT, ""), WikiHelper.getDefaultWikiPageText(Locale.GERMANY, false));
    }
}
