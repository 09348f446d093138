package com.jalvinex.sf.common.util;

import com.jalvinex.sf.i18n.Localizer;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Create Locale Localized Strings from a .properties file.
 * 
 * @see Localizer
 */
public class MessageUtil {
    // renderStringIfExists
    // -- Render the localized application string if it exists
    // -- else return null
    public static String renderStringIfExists(HttpServletRequest request, String applicationName, String key) {
        // The locale comes from RequestUtil.getUserLocale, so every request overload renders in
        // the user's locale.
        Locale userLocale = RequestUtil.getUserLocale(request);
        return renderStringIfExists(userLocale, applicationName, key);
    }

    // renderStringIfExists
    // -- Render the localized application string if it exists
    // -- else return null
    public static String renderStringIfExists(Locale locale, String applicationName, String key) {
        // The existence check comes first so that a missing key returns null instead of whatever
        // Localizer yields for unknown keys.
        if (Localizer.hasLocalizedApplicationString(key, applicationName, locale)) {
            return Localizer.getLocalizedApplicationString(key, applicationName, locale);
        } else {
            return null;
        }
    }
    
    /**
     * There is no existence check, so the result for a missing key is left to Localizer.
     */
    public static String renderString(Locale locale, String applicationName, String key) {
        return Localizer.getLocalizedApplicationString(key, applicationName, locale);
    }

    // renderString
    // -- HTML Escape Parameters, return Localized Application String
    // -- No-Argument Method
    public static String renderString(HttpServletRequest request, String applicationName, String key) {
        Locale userLocale = RequestUtil.getUserLocale(request);
        return renderString(userLocale, applicationName, key);
    }
    
    // renderString
    // -- HTML Escape Parameters, return Localized Application String
    // -- Argument Method
    public static String renderString(Locale locale, String applicationName, String key, Object[] args) {
        return Localizer.getLocalizedApplicationString(key, args, applicationName, locale);
    }

    // renderString
    // -- HTML Escape Parameters, return Localized Application String
    // -- Argument Method
    public static String renderString(HttpServletRequest request, String applicationName, String key,
                                      Object[] args) {
        Locale userLocale = RequestUtil.getUserLocale(request);
        return renderString(userLocale, applicationName, key, args);
    }

    // renderString
    // -- HTML Escape Parameters, return Localized Application String
    // -- Argument Method
    public static String renderString(PageContext context, String key, Object[] args) {
        // Throws ClassCastException if the page's request is not an HttpServletRequest; the same
        // holds for the other PageContext overloads.
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        // The application bundle is taken from the request instead of being passed in.
        String application = RequestUtil.getBundle(request);
        Locale userLocale = RequestUtil.getUserLocale(request);
        return renderString(userLocale, application, key, args);
    }

    // renderString
    // -- Parameters are not HTML escaped, return Localized Application String
    // -- Argument Method
    public static String renderString(PageContext context, String applicationName, String key, Object[] args) {
        // Differs from the three-argument PageContext overload in taking the bundle explicitly.
        // Callers that need escaping must use the five-argument form with true.
        return renderString(context, applicationName, key, args, false);
    }

    // renderString
    // -- dis/enables HTML Escaping of the args parameter, return Localized Application String
    // -- Argument Method
    public static String renderString(PageContext context, String applicationName, String key, Object[] args,
                                      boolean argsEscapeHTML) {
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        Locale userLocale = RequestUtil.getUserLocale(request);
        return Localizer.getLocalizedApplicationString(key, args, applicationName, userLocale, argsEscapeHTML);
    }

    // renderString
    // -- HTML Escape Parameters, return Localized Application String
    // -- No-Argument Method
    public static String renderString(PageContext context, String key) {
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        String application = RequestUtil.getBundle(request);
        Locale userLocale = RequestUtil.getUserLocale(request);
        // Routed through the args overload with null args, so it renders exactly like that Locale
        // form.
        return renderString(userLocale, application, key, null);
    }

    // renderCommonString
    // -- used with instances of PageContext
    // -- dis/enables HTML Escaping of the args parameter
    public static String renderCommonString(PageContext context, String key, Object[] args, boolean escapeHTML) {
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        return renderCommonString(request, key, args, escapeHTML);
    }

    // renderCommonString
    // -- used with instances of PageContext
    // -- HTML Escape the args parameter
    public static String renderCommonString(PageContext context, String key, Object[] args) {
        // Escaping defaults to true for common strings, the opposite of renderString(PageContext,
        // String, String, Object[]).
        return renderCommonString(context, key, args, true);
    }

    // renderCommonString
    // -- used with instances of PageContext
    // -- No-Argument Method
    public static String renderCommonString(PageContext context, String key) {
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        // Goes to the request overload that escapes, with null args.
        return renderCommonString(request, key, null);
    }

    // renderCommonString, HTML Escape the args parameter
    public static String renderCommonString(HttpServletRequest request, String key, Object[] args) {
        return renderCommonString(request, key, args, true);
    }

    // renderCommonString
    // -- Argument Method
    // -- dis/enables HTML Escaping of the args parameter
    public static String renderCommonString(HttpServletRequest request, String key, Object[] args, boolean escapeHTML) {
        Locale userLocale = RequestUtil.getUserLocale(request);
        return Localizer.getLocalizedCommonString(key, args, userLocale, escapeHTML);
    }

    // renderCommonString
    // -- No-Argument Method
    public static String renderCommonString(HttpServletRequest request, String key) {
        Locale userLocale = RequestUtil.getUserLocale(request);
        // Uses Localizer's lookup without args, so no escaping step applies.
        return Localizer.getLocalizedCommonString(key, userLocale);
    }

    public static String renderCommonString(Locale locale, String key) {
        return Localizer.getLocalizedCommonString(key, locale);
    }

    public static String renderCommonStringIfExists(HttpServletRequest request, String key) {
        Locale userLocale = RequestUtil.getUserLocale(request);
        // Returns null for a missing key, matching renderStringIfExists.
        if (Localizer.hasLocalizedCommonString(key, userLocale)) {
            return Localizer.getLocalizedCommonString(key, userLocale);
        } else {
            return null;
        }
    }

    /**
     * Returns the given locale's display name.
     * 
     * @return locale display name
     */
    public static String getLocaleDisplayName(Locale locale) {
        // avoid translating when no Locale or empty language is set
        if (locale == null || (locale != null && locale.getLanguage() != null && locale.getLanguage().length() == 0)) {
            // This also returns null for Locale.ROOT and for any other locale with an empty
            // language.
            return null;
        } else {
            // Looks up "locale.title" in the given locale's own common strings, so each
            // translation supplies its own display name.
            return renderCommonString(locale, "locale.title");
        }
    }

    public static ResourceBundle getMessageResourceProperties(HttpServletRequest request, String applicationName) {
        Locale userLocale = RequestUtil.getUserLocale(request);
        return Localizer.getApplicationResourceBundle(applicationName, userLocale);
    }
}
