/*
 * Builds paths under the data directory, which is the system property sf.data.dir or the relative
 * path "data" when the property is unset.
 */
package com.jalvinex.sf.common.configuration;

import java.io.File;

/**
 * Locations in the data directory, taken from the system property sf.data.dir (default "data").
 */
public class SfPaths {

    public static final String DATA_DIR_PROPERTY = "sf.data.dir";

    /**
     * Read on every call, so a changed property takes effect at once.
     */
    public static String dataDir() {
        return System.getProperty(DATA_DIR_PROPERTY, "data");
    }

    /**
     * @return <dataDir>/etc/<name>
     */
    public static String dataEtcPath(String name) {
        // For example, dataEtcPath("wiki.properties") gives data/etc/wiki.properties on Unix when
        // the property is unset.
        return dataDir() + File.separator + "etc" + File.separator + name;
    }
}
