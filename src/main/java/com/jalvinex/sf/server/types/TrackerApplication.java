/*
 * Gives the fixed name by which the tracker application is known.
 */
package com.jalvinex.sf.server.types;

/**
 * The tracker application.
 */
public class TrackerApplication {
    private static final String NAME = "tracker";

    public static String getName() {
        return NAME;
    }
}
