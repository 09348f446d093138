/*
 * Builds a ConfigurationDO from sf.properties in the data etc directory, reading the file afresh
 * on each call. The mime type files setting is rewritten so that every comma-separated entry
 * becomes a path. The display time zone and the path separator pass through unchanged.
 */
package com.jalvinex.sf.server.services.configuration;

import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.common.configuration.SfPaths;
import com.jalvinex.sf.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Site settings, read from &lt;dataDir&gt;/etc/sf.properties.
 */
public class ConfigurationService {
    private static final String SETTINGS_FILE = "sf.properties";

    private static final String MIME_TYPE_FILES = "mime.type.files";

    private static final String DISPLAY_TIMEZONE = "display.timezone";

    private static final String PROJECT_PATH_SEPARATOR = "project.path.separator";

    /**
     * Reads the settings file on every call. A missing file gives a configuration with every
     * setting unset (null). Relative mime type file names are resolved in &lt;dataDir&gt;/etc.
     *
     * @throws SfSystemException when the file exists but cannot be read
     */
    public ConfigurationDO getConfiguration() {
        Properties settings = new Properties();
        File file = new File(SfPaths.dataEtcPath(SETTINGS_FILE));
        // A missing file is not an error; the empty Properties then yields null for all three
        // settings.
        if (file.exists()) {
            try {
                FileUtil.loadProperties(file, settings);
            } catch (IOException e) {
                throw new SfSystemException("Unable to read " + file, e);
            }
        }
        return new ConfigurationDO(resolveMimeTypeFiles(settings.getProperty(MIME_TYPE_FILES)),
                settings.getProperty(DISPLAY_TIMEZONE), settings.getProperty(PROJECT_PATH_SEPARATOR));
    }

    private static String resolveMimeTypeFiles(String mimeTypeFiles) {
        if (mimeTypeFiles == null) {
            return null;
        }
        StringBuilder resolved = new StringBuilder();
        // Each entry is resolved on its own; for example, "/etc/m.types,local.types" keeps the
        // absolute first entry and turns the second into its path under the data etc directory.
        for (String name : mimeTypeFiles.split(",")) {
            // The comma goes before every entry but the first, so the output keeps the input's
            // number of entries.
            if (resolved.length() > 0) {
                resolved.append(',');
            }
            resolved.append(new File(name).isAbsolute() ? name : SfPaths.dataEtcPath(name));
        }
        return resolved.toString();
    }
}
