/*
 * Looks up localized strings in properties bundles named after an application or the shared common
 * bundle, and optionally fills in MessageFormat arguments. Every lookup goes through getBundle,
 * which asks ResourceBundle for the bundle each time and turns a missing bundle into null.
 * hasString guards both the bundle and the key, and getString falls back to the key itself. No
 * public method throws for a missing bundle or key.
 */
package com.jalvinex.sf.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Localized strings from the properties bundles of this package: "common" and one per application name.
 * A locale's bundle falls back to its language's and then to the base bundle (not to the JVM default locale).
 */
public class Localizer {
    private static final String BUNDLE_PREFIX = "com.jalvinex.sf.i18n.";

    private static final String COMMON_BUNDLE = "common";

    /**
     * The no-fallback control keeps ResourceBundle from trying the JVM default locale after the
     * requested one, and FORMAT_PROPERTIES restricts loading to .properties files rather than
     * class bundles.
     */
    private static final ResourceBundle.Control CONTROL =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    public static boolean hasLocalizedApplicationString(String key, String app, Locale locale) {
        return hasString(app, key, locale);
    }

    /**
     * @return the string, or the key itself when there is none
     */
    public static String getLocalizedApplicationString(String key, String app, Locale locale) {
        return getString(app, key, locale);
    }

    /**
     * Formats the string with the arguments, each HTML-escaped first.
     */
    public static String getLocalizedApplicationString(String key, Object[] args, String app, Locale locale) {
        return getLocalizedApplicationString(key, args, app, locale, true);
    }

    public static String getLocalizedApplicationString(String key, Object[] args, String app, Locale locale,
                                                       boolean escapeHTML) {
        return format(getString(app, key, locale), args, locale, escapeHTML);
    }

    public static boolean hasLocalizedCommonString(String key, Locale locale) {
        return hasString(COMMON_BUNDLE, key, locale);
    }

    public static String getLocalizedCommonString(String key, Locale locale) {
        return getString(COMMON_BUNDLE, key, locale);
    }

    public static String getLocalizedCommonString(String key, Object[] args, Locale locale, boolean escapeHTML) {
        return format(getString(COMMON_BUNDLE, key, locale), args, locale, escapeHTML);
    }

    /**
     * @return the application's bundle for the locale, null when the application has none
     */
    public static ResourceBundle getApplicationResourceBundle(String app, Locale locale) {
        return getBundle(app, locale);
    }

    private static ResourceBundle getBundle(String name, Locale locale) {
        try {
            // ResourceBundle caches loaded bundles, so repeated lookups do not reread the files.
            return ResourceBundle.getBundle(BUNDLE_PREFIX + name, locale, CONTROL);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    private static boolean hasString(String bundleName, String key, Locale locale) {
        ResourceBundle bundle = getBundle(bundleName, locale);
        // A null key gives false instead of reaching containsKey, which would throw; getString
        // then returns null.
        return bundle != null && key != null && bundle.containsKey(key);
    }

    private static String getString(String bundleName, String key, Locale locale) {
        // The bundle is fetched twice, once inside hasString and once here; for example, key
        // "save" missing from "common" returns "save".
        return hasString(bundleName, key, locale) ? getBundle(bundleName, locale).getString(key) : key;
    }

    /**
     * Without arguments the string is returned as it is; otherwise it is a MessageFormat pattern.
     */
    private static String format(String pattern, Object[] args, Locale locale, boolean escapeHTML) {
        // Null args means no formatting at all, so quotes and braces in the pattern come back
        // untouched; an empty array still goes through MessageFormat.
        if (args == null) {
            return pattern;
        }
        Object[] values = args;
        if (escapeHTML) {
            values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Escaping turns every argument into a string first, so numbers and dates lose
                // MessageFormat's locale formatting. Null entries stay null and MessageFormat
                // prints them as "null".
                values[i] = args[i] == null ? null : StringEscapeUtils.escapeHtml(String.valueOf(args[i]));
            }
        }
        return new MessageFormat(pattern, locale).format(values);
    }
}
