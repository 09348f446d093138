/*
 * Supplies the categorization application's folder name, which is the first segment of its
 * site-level folder paths.
 */
package com.jalvinex.sf.server.types;

/**
 * The categorization application, whose folders are site-level ("categorization.root/...").
 */
public class CategorizationApplication {
    private static final String APPLICATION_FOLDER_NAME = "categorization";

    public static String getApplicationFolderName() {
        return APPLICATION_FOLDER_NAME;
    }
}
