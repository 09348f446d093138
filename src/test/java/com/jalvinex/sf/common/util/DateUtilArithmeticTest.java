/*
 * Checks DateUtil's calendar arithmetic in the JVM default zone: differences in days, hours and
 * months, the floor and ceiling of a day, adding days, and working-day counts that skip weekends.
 * One test switches the default zone to Berlin to show that a daylight saving day still counts as
 * a whole day.
 */
package com.jalvinex.sf.common.util;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * DateUtil's date arithmetic (the methods that need no request), in the JVM's zone.
 */
public class DateUtilArithmeticTest {
    private static Date at(int year, int month, int day, int hour, int minute) {
        // The month is given 1-based here and shifted for GregorianCalendar, whose months start at
        // 0.
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTime();
    }

    @Test
    public void arithmetic() {
        Date monday = at(2009, 1, 5, 18, 0);
        // Counts calendar days, not elapsed time: 18:00 on one day to 09:00 sixteen days later
        // still gives 16.
        assertEquals(16, DateUtil.calcDifferenceInDays(true, monday, at(2009, 1, 21, 9, 0)));
        assertEquals(-16, DateUtil.calcDifferenceInDays(true, at(2009, 1, 21, 9, 0), monday));
        // Counted as the first date minus the second, so 90 minutes apart gives 1.
        assertEquals(1, DateUtil.calcDifferenceInHours(at(2009, 1, 5, 19, 30), monday));
        // Counts months crossed, not time elapsed: the last day of a month to the first of the
        // next gives 1, and going back across a year and a month gives -13.
        assertEquals(1, DateUtil.calcDifferenceInMonths(at(2009, 1, 31, 0, 0), at(2009, 2, 1, 0, 0)));
        assertEquals(-13, DateUtil.calcDifferenceInMonths(at(2009, 2, 1, 0, 0), at(2008, 1, 31, 0, 0)));
        assertEquals(at(2009, 1, 5, 0, 0), DateUtil.getFloorOfDate(monday));
        // The ceiling is one millisecond before the next midnight.
        assertEquals(new Date(at(2009, 1, 6, 0, 0).getTime() - 1), DateUtil.getCeilOfDate(monday));
        assertEquals(at(2009, 3, 1, 18, 0), DateUtil.addDays(at(2009, 2, 26, 18, 0), 3));
        assertEquals(at(2009, 1, 6, 18, 0), DateUtil.getNextDate(monday));
        assertEquals(at(2008, 12, 31, 18, 0), DateUtil.getPreviousDate(at(2009, 1, 1, 18, 0)));
        // Null dates give null rather than an exception.
        assertNull(DateUtil.getFloorOfDate(null));
        assertNull(DateUtil.getCeilOfDate(null));
        assertNull(DateUtil.addDays(null, 1));
    }

    @Test
    public void workingDaysSkipWeekends() {
        Date monday = at(2009, 1, 5, 18, 0);
        // two full weeks plus Tuesday and Wednesday
        assertEquals(12, DateUtil.calcDifferenceInDays(false, monday, at(2009, 1, 21, 9, 0)));
        assertEquals(-12, DateUtil.calcDifferenceInDays(false, at(2009, 1, 21, 9, 0), monday));
        // from a Wednesday: to Friday none, to Saturday one, to Sunday two weekend days
        Date wednesday = at(2009, 1, 7, 12, 0);
        // Calendar differences of 2, 3 and 4 days, less 0, 1 and 2 weekend days, all leave 2.
        assertEquals(2, DateUtil.calcDifferenceInDays(false, wednesday, at(2009, 1, 9, 12, 0)));
        assertEquals(2, DateUtil.calcDifferenceInDays(false, wednesday, at(2009, 1, 10, 12, 0)));
        assertEquals(2, DateUtil.calcDifferenceInDays(false, wednesday, at(2009, 1, 11, 12, 0)));
        // the start day is not elapsed: from a Sunday only the next Saturday counts, and from a
        // Saturday only the next Sunday
        assertEquals(5, DateUtil.calcDifferenceInDays(false, at(2009, 1, 4, 12, 0), at(2009, 1, 9, 12, 0)));
        // Sunday to Saturday is 6 days less the Saturday, so 5, the same as Sunday to Friday.
        assertEquals(5, DateUtil.calcDifferenceInDays(false, at(2009, 1, 4, 12, 0), at(2009, 1, 10, 12, 0)));
        assertEquals(0, DateUtil.calcDifferenceInDays(false, at(2009, 1, 3, 9, 0), at(2009, 1, 3, 18, 0)));
        assertEquals(0, DateUtil.calcDifferenceInDays(false, at(2009, 1, 3, 12, 0), at(2009, 1, 4, 12, 0)));
        // Saturday to Monday is 2 days less the Sunday, so 1.
        assertEquals(1, DateUtil.calcDifferenceInDays(false, at(2009, 1, 3, 12, 0), at(2009, 1, 5, 12, 0)));
    }

    @Test
    public void daylightSavingDayCountsAsWholeDay() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole JVM, which is why the finally block restores it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // 29 March 2009 has 23 hours in Berlin
            assertEquals(2, DateUtil.calcDifferenceInDays(true, at(2009, 3, 28, 12, 0), at(2009, 3, 30, 1, 0)));
            // The wall-clock time is kept; adding 48 hours instead would land at 13:00.
            assertEquals(at(2009, 3, 30, 12, 0), DateUtil.addDays(at(2009, 3, 28, 12, 0), 2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
