/*
 * Tests CTFEntityFilter.preTranslate, which rewrites wiki source before rendering: statistics
 * macros become Image plugin markup pointing at the project's charts, and the old
 * table-of-contents marker becomes a TableOfContents plugin. The project path comes from the
 * thread's wiki context, set at the start of the test and cleared after each test so it does not
 * carry over.
 */
package com.jalvinex.sf.common.wiki.jspwiki;

import static org.junit.Assert.*;

import com.jalvinex.sf.server.types.ProjectPath;

import org.junit.After;
import org.junit.Test;

public class CTFEntityFilterPreTranslateTest {
    @After
    public void tearDown() {
        CollabNetWikiContext.clearAll();
    }

    @Test
    public void statisticsTagsAndLegacyToc() throws Exception {
        CollabNetWikiContext.setProjectPath(new ProjectPath("projects.p1"));
        CTFEntityFilter filter = new CTFEntityFilter();
        String plugin = "[{Image src='/sf/statistics/do/taskStatisticsChart/projects.p1' \n"
                + "link='javascript:NewWindow(\"/sf/statistics/do/editTaskStatisticsChart/projects.p1\", "
                + "\"sfptaskStatistics\", 950, 570, \"no\");' \n  }]";
        // Every occurrence is replaced, not only the first.
        assertEquals("a " + plugin + " b " + plugin,
                filter.preTranslate(null, "a [sf:taskStatistics] b [sf:taskStatistics]"));
        String frs = filter.preTranslate(null, "[sf:frsStatistics]");
        // frsStatistics follows the same pattern with its own chart and editor paths.
        assertTrue(frs, frs.startsWith("[{Image src='/sf/statistics/do/frsStatisticsChart/projects.p1'"));
        assertTrue(frs, frs.contains("editFrsStatisticsChart/projects.p1\", \"sfpfrsStatistics\""));

        // The closing "%%" may come after spaces and a newline.
        assertEquals("x [{TableOfContents}] y [{TableOfContents}]",
                filter.preTranslate(null, "x %%insert-toc%% y %%insert-toc \n %%"));
        // Unknown statistics names and "insert-tocs" are left unchanged.
        assertEquals("[sf:unknownStatistics] %%insert-tocs%%",
                filter.preTranslate(null, "[sf:unknownStatistics] %%insert-tocs%%"));
    }
}
