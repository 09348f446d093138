/*
 * Immutable holder for three site settings as raw strings, filled by ConfigurationService; each
 * getter returns its value unchanged, and null means the setting is absent.
 */
package com.jalvinex.sf.server.services.configuration;

/**
 * Site settings; an unset setting is null.
 */
public class ConfigurationDO {
    /**
     * When built by ConfigurationService, relative names here are already resolved against the
     * data etc directory.
     */
    private final String mMimeTypeFiles;

    private final String mDisplayTimezone;

    private final String mProjectPathSeparator;

    public ConfigurationDO(String mimeTypeFiles, String displayTimezone, String projectPathSeparator) {
        mMimeTypeFiles = mimeTypeFiles;
        mDisplayTimezone = displayTimezone;
        mProjectPathSeparator = projectPathSeparator;
    }

    /**
     * @return comma list of mime types file paths
     */
    public String getMimeTypeFiles() {
        return mMimeTypeFiles;
    }

    /**
     * @return the id of the time zone dates are shown in
     */
    public String getDisplayTimezone() {
        return mDisplayTimezone;
    }

    /**
     * @return the text shown between the titles of a folder path
     */
    public String getProjectPathSeparator() {
        return mProjectPathSeparator;
    }
}
