/*
 * Resolves a configured time zone id, treating a missing id as the JVM's default zone.
 */
package com.jalvinex.sf.server.types;

import java.util.TimeZone;

/**
 * Looks up the time zone of a configured time zone id.
 */
public class TimeZoneHandler {
    /**
     * @param id a time zone id such as "UTC" or "Europe/Berlin"
     * @return that zone; the JVM default zone when id is null or empty, and GMT for an id Java
     *         does not know (as TimeZone.getTimeZone does)
     */
    public static TimeZone getTimeZone(String id) {
        // Checked first because TimeZone.getTimeZone would turn an empty id into GMT instead of
        // the default zone.
        if (id == null || id.length() == 0) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(id);
    }
}
