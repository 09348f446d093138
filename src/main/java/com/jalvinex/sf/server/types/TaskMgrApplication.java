/*
 * Gives the fixed name by which the task manager application is known.
 */
package com.jalvinex.sf.server.types;

/**
 * The task manager application.
 */
public class TaskMgrApplication {
    private static final String NAME = "taskmgr";

    public static String getName() {
        return NAME;
    }
}
