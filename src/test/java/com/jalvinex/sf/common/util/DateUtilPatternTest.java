/*
 * Checks where DateUtil gets its date patterns (the session cache, the signed-in user's
 * preferences, a given user's locale, or the request locale), how it parses and rounds date
 * strings, and which zone its formatters use. The JVM locale and zone are fixed before the tests
 * and restored after them, so the expected strings do not depend on the machine.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.server.services.user.UserDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * DateUtil's patterns, parsing, and formatting with the display time zone (UTC in data/etc/sf.properties),
 * in a JVM whose own locale is en_US and whose own zone is New York.
 */
public class DateUtilPatternTest {
    /**
     * Midnight of the named day in UTC, the zone in which dates are read when the display zone is
     * requested.
     */
    private static final long UTC_2009_01_15 = 1231977600000L;

    private static Locale smLocale;

    private static TimeZone smZone;

    @BeforeClass
    public static void setDefaults() {
        // Saved so that restoreDefaults can put them back for later test classes.
        smLocale = Locale.getDefault();
        smZone = TimeZone.getDefault();
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @AfterClass
    public static void restoreDefaults() {
        Locale.setDefault(smLocale);
        TimeZone.setDefault(smZone);
    }

    private static MockHttpServletRequest request(Locale requestLocale, UserDO user) {
        // Every request targets the same tracker list URL and differs only in request locale and
        // user.
        return MessageUtilTest.request("/sf/tracker/do/listArtifacts", requestLocale, user);
    }

    @Test
    public void patterns() {
        // the session cache serves requests, not an explicitly given user
        MockHttpServletRequest cached = request(Locale.GERMAN, null);
        cached.getSession().setAttribute(DateUtil.DATE_PATTERN, "yyyy-MM-dd");
        cached.getSession().setAttribute(DateUtil.DATE_TIME_PATTERN, "yyyy-MM-dd h a");
        // Java patterns are turned into the client form: "yyyy" becomes "y", "MM" becomes "mm",
        // and the regex has one digit per pattern letter.
        assertEquals("y-mm-dd", DateUtil.getJsDatePattern(cached));
        assertEquals("^[0-9][0-9][0-9][0-9]-[0-9][0-9]-[0-9][0-9]$", DateUtil.getJsDatePatternRegex(cached));
        // With a null user, the cached pattern is returned unchanged.
        assertEquals("yyyy-MM-dd h a", DateUtil.getDateTimePattern(cached, null));
        // a user the server does not know gets the patterns of the user's locale
        assertEquals("MM/dd/yyyy HH:mm", DateUtil.getDateTimePattern(cached, new UserDO("date-ghost", Locale.FRENCH)));

        // the signed-in user's preferences, through the server
        UserSessionKey key = ServerSeed.addUser("date-pref-user", Locale.GERMAN);
        // Preferences are stored on the server under the username; the session key set below is
        // what lets DateUtil find this user.
        ServerSeed.setPreference("date-pref-user", DateUtil.DATE_PATTERN_PREFERENCE_KEY, "yyyy.MM.dd");
        ServerSeed.setPreference("date-pref-user", DateUtil.TIME_PATTERN_PREFERENCE_KEY, "h:mm a");
        MockHttpServletRequest user = request(Locale.ENGLISH, new UserDO("date-pref-user", Locale.GERMAN));
        user.getSession().setAttribute(RequestUtil.USER_SESSION_KEY, key);
        // The user's date and time preferences, joined by a space with " z" added, win over both
        // the German user locale and the English request locale.
        assertEquals("yyyy.MM.dd h:mm a z", DateUtil.getDateTimeTZPattern(user, null));

        // without a user the request's locale decides; a locale without its own bundle falls back to the base one
        assertEquals("dd.MM.yyyy", DateUtil.getDatePattern(request(Locale.GERMANY, null), null));
        // Converted from the base "MM/dd/yyyy" pattern, with each slash escaped in the regex.
        assertEquals("mm/dd/y", DateUtil.getJsDatePattern(request(Locale.FRENCH, null)));
        assertEquals("^[0-9][0-9]\\/[0-9][0-9]\\/[0-9][0-9][0-9][0-9]$",
                DateUtil.getJsDatePatternRegex(request(Locale.FRENCH, null)));
    }

    @Test
    public void parsing() throws ParseException {
        Date localMidnight = new GregorianCalendar(2009, 0, 15).getTime();
        // System dates use the US form and come out at midnight in the JVM zone.
        assertEquals(localMidnight, DateUtil.parseSystemDate("01/15/2009"));
        MockHttpServletRequest german = request(Locale.ENGLISH, new UserDO("date-ghost", Locale.GERMAN));
        // A user the server does not know still supplies the German display pattern through the
        // UserDO's locale.
        assertEquals(localMidnight, DateUtil.parseDisplayDate("15.01.2009", german));
        // two-digit years and out-of-range fields are refused
        for (String bad : new String[] {"01/15/09", "13/15/2009"}) {
            try {
                DateUtil.parseSystemDate(bad);
                // The bad string is passed to fail, so a failure names the input that parsed.
                fail(bad);
            } catch (ParseException expected) {
            }
        }
        try {
            DateUtil.parseDisplayDate("15.01.09", german);
            fail();
        } catch (ParseException expected) {
        }

        // Rounding down gives midnight, and rounding up gives the day's last millisecond.
        assertEquals(localMidnight, DateUtil.convertStringToRoundedDate("01/15/2009", false, null, false));
        assertEquals(localMidnight.getTime() + DateUtil.MILLIS_PER_DAY - 1,
                DateUtil.convertStringToRoundedDate("01/15/2009", true, null, false).getTime());
        // With the last flag set, the string is read in the display zone, so the day ends relative
        // to UTC midnight instead of New York midnight.
        assertEquals(UTC_2009_01_15 + DateUtil.MILLIS_PER_DAY - 1,
                DateUtil.convertStringToRoundedDate("15.01.2009", true, german, true).getTime());
    }

    @Test
    public void formattingWithDisplayTimeZone() throws ParseException {
        // The configured display zone must be UTC for the values below to hold.
        assertEquals("UTC", DateUtil.getDisplayTimezone().getID());
        Date utcMidnight = DateUtil.convertStringToRoundedDate("01/15/2009", false, null, true);
        assertEquals(UTC_2009_01_15, utcMidnight.getTime());
        // the format methods write in the JVM's zone
        assertEquals("01/14/2009", DateUtil.formatSystemDate(utcMidnight));
        // UTC midnight is 19:00 on the evening before in New York.
        assertEquals("01/14/2009 19:00", DateUtil.formatSystemDateTime(utcMidnight));
        MockHttpServletRequest german = request(Locale.GERMAN, null);
        // The request locale only picks the German pattern; the zone is still New York.
        assertEquals("14.01.2009", DateUtil.formatDisplayDate(utcMidnight, german));
        assertEquals("14.01.2009 19:00", DateUtil.formatDisplayDateTime(utcMidnight, german));
        // Null gives an empty string rather than an exception.
        assertEquals("", DateUtil.formatDisplayDateTime(null, german));
    }
}
