package com.ecyrd.jspwiki;

import java.util.Properties;

/**
 * Stand-in for the JSPWiki 2.x text utilities: reading settings from wiki properties.
 */
public class TextUtil {
    /**
     * @return true for "true", "yes" or "on" (any case, outer spaces ignored), false for any other
     *     value, and the default when the property is unset
     */
    public static boolean getBooleanProperty(Properties props, String key, boolean defaultValue) {
        String value = props.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
                || value.equalsIgnoreCase("on");
    }
}
