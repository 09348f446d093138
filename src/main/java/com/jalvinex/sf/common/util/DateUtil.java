package com.jalvinex.sf.common.util;

import com.jalvinex.sf.i18n.Localizer;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.sfmain.SfMain;
import com.jalvinex.sf.server.services.ServiceUtil;
import com.jalvinex.sf.server.services.configuration.ConfigurationDO;
import com.jalvinex.sf.server.services.user.InvalidUsernameException;
import com.jalvinex.sf.server.services.user.UserDO;
import com.jalvinex.sf.server.types.TimeZoneHandler;
import com.jalvinex.sf.server.types.UserType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Utilities for Java dates.
 */
public class DateUtil {

    /**
     * Start of day constant
     */
    private static final String START_OF_DAY = "00/00/00/000";

    /**
     * End of day constant
     */
    private static final String END_OF_DAY = "23/59/59/999";

    /**
     * Session key for the date pattern
     */    
    public static final String DATE_PATTERN = "datePattern";
    
    /**
     * Session key for the date time pattern
     */    
    public static final String DATE_TIME_PATTERN = "dateTimePattern";
    
    /**
     * Session key for the date time with time zone pattern
     */    
    public static final String DATE_TIME_TZ_PATTERN = "dateTimeTZPattern";
    
    /**
     * Date pattern preference key.
     */
    public static final String DATE_PATTERN_PREFERENCE_KEY = "DatePattern";
    
    /**
     * Time pattern preference key.
     */
    public static final String TIME_PATTERN_PREFERENCE_KEY = "TimePattern";

    /**
     * Milliseconds per day.
     */
    public static final long MILLIS_PER_DAY = 86400000;

    /**
     * Takes a String and converts it to a Date (rounded to 00:00:00:000 (beginning of the day) or "23:59:59.999" (end of the day)).
     * @param dateAsString  date to parse
     * @param endOfDay  whether to return end of the day or start of the day
     * @param request  the current request
     * @param useDisplayTimeZone whether to use display timezone
     * @return date instance
     * @throws java.text.ParseException   thrown if String does not match Date Pattern (format)
     */
    public static Date convertStringToRoundedDate(String dateAsString, boolean endOfDay, HttpServletRequest request, boolean useDisplayTimeZone)
            throws ParseException {
        // Without a request there is no session or user to consult, so the default locale's
        // pattern is used and no preference lookup happens.
        String datePattern;
        if (request != null) {
            datePattern = getDatePattern(request, null);
        } else {
            datePattern = getDatePattern(Locale.getDefault());
        }

        // The appended time fields must line up with START_OF_DAY and END_OF_DAY, joined on with
        // ":" below; with MM/dd/yyyy, "12/31/2008" is parsed as "12/31/2008:23/59/59/999" against
        // "MM/dd/yyyy:HH/mm/ss/SSS".
        datePattern += ":HH/mm/ss/SSS";

        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
        // the next year.
        dateFormat.setLenient(false);

        // Otherwise the text is read in the JVM default time zone, so the same string can map to a
        // different instant.
        if (useDisplayTimeZone) {
            dateFormat.setTimeZone(DateUtil.getDisplayTimezone());
        }

        if (endOfDay) {
            return dateFormat.parse(dateAsString + ":" + END_OF_DAY);
        } else {
            return dateFormat.parse(dateAsString + ":" + START_OF_DAY);
        }
    }

    /**
     * This method generates a Date object based on system locale
     *
     * @param dateString a String representing a date in the format: <code>getDatePattern()</code>
     * @return a Date object
     * @throws java.text.ParseException when String doesn't match the expected format
     * @see #getDatePattern(java.util.Locale)
     */
    public static Date parseSystemDate(String dateString) throws ParseException {
        String dateFormat = getDatePattern(Locale.getDefault());
        DateFormat format = new SimpleDateFormat(dateFormat);
        format.setLenient(false);
        Date date = format.parse(dateString);
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // With a yyyy field, a two-digit year is taken literally, so "08" parses as year 8; years
        // below 1000 are rejected to catch that.
        if (cal.get(Calendar.YEAR) < 1000) {
            throw new ParseException("Failed convert date string: " + dateString + " with date pattern: " + dateFormat, 1);
        }
        return date;
    }

    /**
     * This method gets the time format based on the given locale
     *
     * @return a string representing the time format.
     */
    private static String getTimePattern(Locale locale) {
        return Localizer.getLocalizedCommonString("date.timePattern", locale);
    }

    /**
     * This method gets the date format based on the given locale
     *
     * @return a string representing the date pattern on the UI
     */
    private static String getDatePattern(Locale locale) {
        return Localizer.getLocalizedCommonString("date.datePattern", locale);
    }

    /**
     * This method gets the date format based on user's preference
     *
     * @param request The current request.
     * @return a string representing the date format
     * @see #getDatePattern(java.util.Locale)
     */
    public static String getDatePattern(HttpServletRequest request, UserDO userData) {
        // The session-cached pattern is used only when no user is passed; an explicit user always
        // goes to the preference lookup.
        if (userData == null && request.getSession() != null && request.getSession().getAttribute(DATE_PATTERN) != null) {
            return (String) request.getSession().getAttribute(DATE_PATTERN);
        } 

        if (userData == null) {
            userData = RequestUtil.getUserData(request);
        }
        if (userData != null) {
            SfMain sfmain = (SfMain) ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
            try {
                // An empty preference or an unknown user falls through to the pattern of that
                // user's own locale.
                String datePreference = (String) sfmain.getPreferenceValue(RequestUtil.getUserSessionKey(request), UserType.getType(),
                        userData.getUsername(), null, DateUtil.DATE_PATTERN_PREFERENCE_KEY);
                if (!StringUtil.isEmpty(datePreference)) {
                    return datePreference;
                }
            } catch (InvalidUsernameException e) {
                // use locale date format instead 
            }
            return getDatePattern(userData.getLocale());
        } else {
            // No user in the request either, so the request's locale decides.
            return DateUtil.getDatePattern(RequestUtil.getUserLocale(request));
        }
    }

    /**
     * This method generates the date time pattern (date pattern concatenated with time pattern)
     * with a space in between, based on the user's preference
     *
     * @param request The current request.
     * @return a string representing the date time pattern for this user: date pattern + " " + time pattern
     */
    public static String getDateTimePattern(HttpServletRequest request, UserDO userData) {
        
        // Only the combined pattern is cached; on a miss the date and time parts are resolved
        // separately, each with its own preference lookup.
        if (userData == null && request.getSession() != null 
                && request.getSession().getAttribute(DATE_TIME_PATTERN) != null) {
                    return (String) request.getSession().getAttribute(DATE_TIME_PATTERN);
        } else {
            return DateUtil.getDatePattern(request, userData) + " " + DateUtil.getTimePattern(request, userData);
        }
    }

    /**
     * This method gets the time format based on user's preference
     *
     * @param request The current request.
     * @return a string representing the time format
     * @see #getTimePattern(java.util.Locale)
     */
    public static String getTimePattern(HttpServletRequest request, UserDO userData) {
        // Unlike the date pattern, the time pattern has no session shortcut, so every call with a
        // known user queries the preference.
        if (userData == null) {
            userData = RequestUtil.getUserData(request);
        }
        if (userData != null) {
            SfMain sfmain = (SfMain) ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
            try {
                String timePreference = (String) sfmain.getPreferenceValue(RequestUtil.getUserSessionKey(request), UserType.getType(),
                        userData.getUsername(), null, DateUtil.TIME_PATTERN_PREFERENCE_KEY);
                if (!StringUtil.isEmpty(timePreference)) {
                    return timePreference;
                }
            } catch (InvalidUsernameException e) {
                // use locale time format instead 
            }
            return getTimePattern(userData.getLocale());
        } else {
            return DateUtil.getTimePattern(RequestUtil.getUserLocale(request));
        }
    }

    /**
     * This method generates the date time with time zone pattern (date time pattern concatenated with z)
     * with a space in between, based on the user's preference
     *
     * @param request The current request.
     * @param userData the user data to be used for resolving the date patttern
     * @return a string representing the date time pattern for this user: date pattern + " " + time pattern + " " + z
     * @see #getDateTimePattern(javax.servlet.http.HttpServletRequest, UserDO)
     */
    public static String getDateTimeTZPattern(HttpServletRequest request, UserDO userData) {
        
        if (userData == null && request.getSession() != null 
                && request.getSession().getAttribute(DATE_TIME_TZ_PATTERN) != null) {
                    return (String) request.getSession().getAttribute(DATE_TIME_TZ_PATTERN);
        } else {
            // "z" is the time zone name field, so "MM/dd/yyyy HH:mm" becomes "MM/dd/yyyy HH:mm z".
            return DateUtil.getDateTimePattern(request, userData) + " z";
        }
    }

    /**
     * This method gets the date format based on the user's preference in that
     * format that can be used by javascript-date.js
     *
     * @param request The current request.
     * @return a string representing the date pattern on the UI
     * @see #getDatePattern(java.util.Locale)
     */
    public static String getJsDatePattern(HttpServletRequest request) {
        // Only the first MM and the first yyyy are rewritten, so "MM/dd/yyyy" becomes "mm/dd/y";
        // other letters pass through unchanged.
        String datePattern = DateUtil.getDatePattern(request, null);
        // convert the month and year tokens to the javascript-date.js form
        datePattern = datePattern.replaceFirst("MM", "mm");
        datePattern = datePattern.replaceFirst("yyyy", "y");
        return datePattern;
    }

    /**
     * This method gets a regex for the date format based on the user's preference in that
     * format that can be used by javascript-date.js
     *
     * @param request The current request.
     * @return a string representing the date pattern on the UI
     * @see #getDatePattern(java.util.Locale)
     */
    public static String getJsDatePatternRegex(HttpServletRequest request) {
        // Only MM, yyyy and dd become digit classes; any other pattern letter stays as literal
        // text in the regex.
        String datePattern = DateUtil.getDatePattern(request, null);

        /* 
         * Create a regex matching the date pattern
         */ 
        datePattern = datePattern.replaceFirst("MM", "[0-9][0-9]");
        datePattern = datePattern.replaceFirst("yyyy", "[0-9][0-9][0-9][0-9]");
        datePattern = datePattern.replaceFirst("dd", "[0-9][0-9]");
        // The replacement "\\\\/" is a backslash followed by a slash, so each "/" becomes "\/";
        // "MM/dd/yyyy" ends up as "^[0-9][0-9]\/[0-9][0-9]\/[0-9][0-9][0-9][0-9]$". This runs
        // after the digit classes, which contain no "/".
        datePattern = datePattern.replaceAll("/", "\\\\/");
        datePattern = "^" + datePattern + "$";
        return datePattern;
    }

    /**
     * This method generates a Date object based on user's preference
     *
     * @param dateString a String representing a date in the format: <code>getDatePattern()</code>
     * @param request    The current request.
     * @return a Date object
     * @throws java.text.ParseException when String doesn't match the expected format
     * @see #getDatePattern(java.util.Locale)
     */
    public static Date parseDisplayDate(String dateString, HttpServletRequest request) throws ParseException {
        String dateFormat = DateUtil.getDatePattern(request, null);
        DateFormat format = new SimpleDateFormat(dateFormat);
        format.setLenient(false);
        Date date = format.parse(dateString);
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // Same two-digit-year guard as parseSystemDate, applied to the user's pattern.
        if (cal.get(Calendar.YEAR) < 1000) {
            throw new ParseException("Failed convert date string: " + dateString + " with date pattern: " + dateFormat, 1);
        }
        return date;
    }

    /**
     * This method attempts to convert a Date to a String based on the specified pattern.
     *
     * @param date A Date object to be formatted into a string using the datePattern.
     * @return a formatted date string. If the given date is <code>null</code>, an empty string will be returned.
     * @see #getDatePattern(java.util.Locale)
     */
    public static String formatSystemDate(Date date) {
        if (date == null) {
            return "";
        }
        // Formats in the JVM default time zone; none of the format methods apply the display time
        // zone.
        String dateFormat = DateUtil.getDatePattern(Locale.getDefault());
        DateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    /**
     * This method attempts to convert a Date to a String based on the specified pattern both,
     * according to the locale settings and the user's preference
     *
     * @param date A Date object to be formatted into a string using the datePattern.
     * @param request The current request
     * @return a formatted date string. If the given date is <code>null</code>, an empty string will be returned.
     * @see #getDatePattern(javax.servlet.http.HttpServletRequest, UserDO)
     */
    public static String formatDisplayDate(Date date, HttpServletRequest request) {
        if (date == null) {
            return "";
        }
        String dateFormat = DateUtil.getDatePattern(request, null);
        DateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    /**
     * This method attempts to convert a Date to a String based on the specified pattern both,
     * according to the locale settings
     *
     * @param date A Date object to be formatted into a string using the datePattern.
     * @return a formatted date string. If the given date is <code>null</code>, an empty string will be returned.
     */
    public static String formatSystemDateTime(Date date) {
        if (date == null) {
            return "";
        }
        // Date and time patterns both come from the default locale, joined by one space, the same
        // shape getDateTimePattern builds per user.
        String dateFormat = DateUtil.getDatePattern(Locale.getDefault()) + " " + DateUtil.getTimePattern(Locale.getDefault());
        DateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    /**
     * This method attempts to convert a Date to a String based on the specified pattern both,
     * according to the locale settings and the user's preference
     *
     * @param date A Date object to be formatted into a string using the datePattern.
     * @return a formatted date string. If the given date is <code>null</code>, an empty string will be returned.
     * @see #getDateTimePattern(javax.servlet.http.HttpServletRequest, UserDO)
     */
    public static String formatDisplayDateTime(Date date, HttpServletRequest request) {
        if (date == null) {
            return "";
        }
        // The pattern may come from the session cache; see getDateTimePattern.
        String dateFormat = DateUtil.getDateTimePattern(request, null);
        DateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    /**
     * Used for finding the number of days between two dates (ignoring time, just looking at the date
     * portion).
     *
     * @param includeWeekends <code>true</code> to include weekend days in the elapsed days count; <code>false</code> to
     *                        exclude weekend days from the count
     * @param date1           the first date to include in the computation
     * @param date2           the last date to include in the computation
     * @return the number of elapsed days between date1 and date2
     */
    public static int calcDifferenceInDays(boolean includeWeekends, Date date1, Date date2) {
        int elapsedDays = 0;
        Calendar gc1 = Calendar.getInstance();
        Calendar gc2 = Calendar.getInstance();
        // reversed records the swap, so the result is negative when date1 is later; equal dates
        // take the else branch and still yield 0.
        int reversed = 1;
        //check bidirectional
        if (date1.before(date2)) {
            gc1.setTime(date1);
            gc2.setTime(date2);
        } else {
            reversed = -1;
            gc2.setTime(date1);
            gc1.setTime(date2);
        }
        // Both ends are moved to local midnight so that only the calendar date counts.
        gc1.set(Calendar.MILLISECOND, 0);
        gc1.set(Calendar.SECOND, 0);
        gc1.set(Calendar.MINUTE, 0);
        gc1.set(Calendar.HOUR_OF_DAY, 0);
        gc2.set(Calendar.MILLISECOND, 0);
        gc2.set(Calendar.SECOND, 0);
        gc2.set(Calendar.MINUTE, 0);
        gc2.set(Calendar.HOUR_OF_DAY, 0);
        //add offset to miliseconds to be able to substract the dates properly
        long tIm1 = gc1.getTimeInMillis() + gc1.getTimeZone().getOffset(gc1.getTimeInMillis());
        long tIm2 = gc2.getTimeInMillis() + gc2.getTimeZone().getOffset(gc2.getTimeInMillis());
        // Adding each day's zone offset turns both into wall-clock time, so a 23-hour
        // daylight-saving day (82,800,000 ms) still counts as a full 86,400,000 ms and the
        // division below does not drop it.
        long timeDiff = tIm2 - tIm1;
        elapsedDays = (int) (timeDiff / MILLIS_PER_DAY);
        if (!includeWeekends) {
            // remainderDays is the part-week left after whole weeks; which weekend days it reaches
            // depends on the start weekday.
            int remainderDays = elapsedDays % 7;
            // Now, remove number of weekend days lying between the two dates.
            // The way we do this depends on what day of the week the start date is
            int startingDayOfWeek = gc1.get(Calendar.DAY_OF_WEEK);
            int numWeekendDays;
            // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
            switch (startingDayOfWeek) {
                // The start day itself is not elapsed. From a Saturday any remainder reaches the
                // following Sunday.
                case Calendar.SATURDAY:
                    if (remainderDays == 0) {
                        numWeekendDays = 0;
                    } else {
                        numWeekendDays = 1;
                    }
                    break;

                // From a Sunday the next Saturday is reached only with a remainder of 6.
                case Calendar.SUNDAY:
                    if (remainderDays < 6) {
                        numWeekendDays = 0;
                    } else {
                        numWeekendDays = 1;
                    }
                    break;

                default:
                    // cutoff is the number of days from the start to Saturday; from Wednesday (4)
                    // it is 3, so a remainder of 3 ends on Saturday (1 weekend day) and 4 or more
                    // also reaches Sunday (2).
                    int cutoff = 7 - startingDayOfWeek;
                    if (remainderDays < cutoff) {
                        numWeekendDays = 0;
                    } else if (remainderDays == cutoff) {
                        numWeekendDays = 1;
                    } else {
                        numWeekendDays = 2;
                    }
            }
            // Also, add 2 weekend days for every full week between two dates
            int numWeeksElapsed = (elapsedDays - remainderDays) / 7;
            // Monday to the Wednesday 16 days later: remainder 2 is below the cutoff 5, two full
            // weeks add 4 weekend days, and 12 is returned.
            numWeekendDays += (2 * numWeeksElapsed);
            // Subtract the weekend days from elapsedDays
            elapsedDays -= numWeekendDays;
        }
        return (elapsedDays * reversed);
    }

    /**
     * Calculates the number of hours in between 2 dates.
     *
     * @param date1
     * @param date2
     * @return the absolute value of the difference in hours
     */
    public static int calcDifferenceInHours(Date date1, Date date2) {
        // The division below truncates toward zero, so dates 90 minutes apart give 1.
        long elapsedTime = date2.getTime() - date1.getTime();
        // The difference really does not depends on the order of the parameters.
        // But in the implementation above the result may be either positive or negative
        // depending the order of the parameters
        // So to make the result independent on the order of the parameters
        // We'll multiply the result by -1 if the required result is negative
        if (elapsedTime < 0) {
            elapsedTime *= -1;
        }
        // milliseconds per hour
        return (int) (elapsedTime / 3600000L);
    }

    /**
     * <p/>
     * Calculate the number of months between two dates.
     * </p>
     * <p/>
     * For example, for d1 = 1/1/2008 and d2 = 5/1/2008 would return a difference of 4 months.
     * </p>
     *
     * @param date1 ye olde date
     * @param date2 ye not so olde date.
     * @return the number of months between two dates
     */
    public static int calcDifferenceInMonths(Date date1, Date date2) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        int month1 = cal.get(Calendar.MONTH);
        int year1 = cal.get(Calendar.YEAR);
        cal.setTime(date2);
        int month2 = cal.get(Calendar.MONTH);
        int year2 = cal.get(Calendar.YEAR);
        // Only month and year count, so Jan 31 to Feb 1 gives 1 and Jan 1 to Jan 31 gives 0; the
        // result is negative when date2 falls in an earlier month.
        return (((year2 - year1) * 12) + (month2 - month1));
    }

    /**
     * Gets the date corresponding to the previous day, week, and so forth.
     * This method will reset the hours, minutes and seconds to 00:00:00 in order to apply the filter for whole days.
     *
     * @param field a calendar field, such as Calendar.DATE or Calendar.WEEK_OF_YEAR
     * @param amount the amount of the given field to subtract from the date
     * @return the previous date
     */
    public static Date getPreviousDate(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        // amount is negated, so a negative amount moves forward; WEEK_OF_YEAR with 1 yields
        // midnight seven days back.
        calendar.add(field, -amount);

        // reset the hours, minutes and seconds to 00:00:00
        return DateUtil.getFloorOfDate(calendar.getTime());
    }

    /**
     * Gets the previous day of the given date.
     *
     * @param date the date to find its previous day
     * @return the previous day of the given date
     */
    public static Date getPreviousDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date is not passed through here the way getNextDate passes it through addDays.
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    /**
     * Gets the next day of the given date.
     *
     * @param date the date to find its next day
     * @return the next day of the given date
     */
    public static Date getNextDate(Date date) {
        return DateUtil.addDays(date, 1);
    }

    /**
     * Gets the floor of the given date.
     * <p/>
     * The floor of the date will be its corresponding 00:00:00 of this day
     *
     * @param date the date to get its floor value
     * @return the floor of the date
     */
    public static Date getFloorOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date is returned as null; otherwise midnight is taken in the JVM default time
        // zone.
        if (date != null) {
            calendar.setTime(date);

            // reset the hours, minutes and seconds to 00:00:00
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            date = calendar.getTime();
        }
        return date;
    }

    /**
     * Gets the ceil of the given date.
     * <p/>
     * The ceil of the date will be its corresponding 23:59:59.999 of this day
     *
     * @param date the date to get its ceil value
     * @return the ceil of the date
     */
    public static Date getCeilOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Same null rule as getFloorOfDate; the 23:59:59.999 set here matches END_OF_DAY used when
        // parsing.
        if (date != null) {
            calendar.setTime(date);

            // set the hours, minutes and seconds to 23:59:59.999
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            date = calendar.getTime();
        }
        return date;
    }

    /**
     * Increases the incoming date with the number of incoming days and gets the result.
     *
     * @param date the date to increase the number of days from
     * @param days the number of days to increase
     * @return the increased date
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        // Null comes back unchanged; adding to DATE keeps the local time of day across
        // daylight-saving changes.
        if (date != null) {
            calendar.setTime(date);
            calendar.add(GregorianCalendar.DATE, days);
            date = calendar.getTime();
        }
        return date;
    }

    /**
     * Gets the timezone, which is used for rendering the timestamps in the UI
     *
     * @return the timezone, which is used for rendering the timestamps in the UI
     */
    public static String getDisplayTimezoneString() {
        // The configuration is fetched on every call; nothing is cached here.
        ConfigurationDO configDO = ServiceUtil.getConfigurationService().getConfiguration();
        return configDO.getDisplayTimezone();
    }

    /**
     * Gets the timezone, which is used for rendering the timestamps in the UI
     *
     * @return the timezone, which is used for rendering the timestamps in the UI
     */
    public static TimeZone getDisplayTimezone() {
        return TimeZoneHandler.getTimeZone(getDisplayTimezoneString());
    }

}
