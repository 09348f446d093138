/*
 * Gives the wiki application's name, which is also its folder name inside each project.
 */
package com.jalvinex.sf.server.types;

/**
 * The wiki application: its name and the folder it keeps in each project.
 */
public class WikiApplication {
    private static final String NAME = "wiki";

    public static String getName() {
        return NAME;
    }

    /**
     * @return "wiki", the folder below a project path ("projects.p1/wiki")
     */
    public static String getApplicationFolderPathAsString() {
        // Returns the same string as getName.
        return NAME;
    }
}
