/*
 * Checks how ExportHelper.getStringForData turns raw cell values into display text. A value is
 * localized only when both its application and its column match; otherwise it passes through as
 * its plain string.
 */
package com.jalvinex.sf.common.util;

import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * ExportHelper's localized values: unassigned tracker user, task status, include-weekends, autosumming.
 */
public class ExportHelperLocalizedValueTest {
    /**
     * Only the value, locale, application and column are passed, and every other argument is null.
     * The German locale still yields the English strings asserted below.
     */
    private static String value(Object o, String application, String column) {
        return ExportHelper.getStringForData(o, null, null, Locale.GERMAN, application, column, null, null);
    }

    @Test
    public void localizedValues() {
        assertEquals("Unassigned", value("No user", "planning", "assignedToFullname"));
        assertEquals("Not started", value("NotStarted", "task_report", "status"));
        assertEquals("Yes", value(Boolean.TRUE, "taskmgr", "includeWeekends"));
        assertEquals("Manual", value(Boolean.FALSE, "tracker", "autosumming"));
    }

    @Test
    public void valuesOutsideTheirColumnOrApplication() {
        // Under tracker the status key is not mapped, unlike under task_report above, so the raw
        // key comes back.
        assertEquals("NotStarted", value("NotStarted", "tracker", "status"));
        // a status without a string keeps its key
        assertEquals("Task.status.value.Paused", value("Paused", "taskmgr", "status"));
        assertEquals("true", value(Boolean.TRUE, "tracker", "includeWeekends"));
    }
}
