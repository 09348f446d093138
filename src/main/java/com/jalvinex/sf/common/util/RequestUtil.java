/*
 * Reads request facts for servlet code. The user key and user data come from an existing HTTP
 * session; the locale prefers the user's setting over the request's. The project path and the
 * application name are parsed from the request URI. getProjectKey chains getProjectPath and
 * getUserSessionKey into an SfMain lookup. No method here creates a session.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.sfmain.SfMain;
import com.jalvinex.sf.server.services.core.InvalidPathException;
import com.jalvinex.sf.server.services.user.UserDO;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The signed-in user, locale, project and application of a request of the form /sf/&lt;application&gt;/do/...
 */
public class RequestUtil {
    /**
     * Session attribute holding the signed-in user's UserSessionKey.
     */
    public static final String USER_SESSION_KEY = "userSessionKey";

    /**
     * Session attribute holding the signed-in user's UserDO.
     */
    public static final String USER_DATA = "userData";

    private static final String PROJECT_PATH_PREFIX = "projects.";

    /**
     * Group 1 is the application segment, and the optional tail accepts both /sf/tracker/do and
     * /sf/tracker/do/view. A URI like /sf/tracker/view has no do segment and does not match.
     */
    private static final Pattern APPLICATION_URI_PATTERN = Pattern.compile("^/sf/([^/]+)/do(/.*)?$");

    public static UserSessionKey getUserSessionKey(HttpServletRequest request) {
        return (UserSessionKey) getSessionAttribute(request, USER_SESSION_KEY);
    }

    public static UserDO getUserData(HttpServletRequest request) {
        return (UserDO) getSessionAttribute(request, USER_DATA);
    }

    /**
     * @return the signed-in user's locale, else the request's
     */
    public static Locale getUserLocale(HttpServletRequest request) {
        UserDO user = getUserData(request);
        if (user != null && user.getLocale() != null) {
            return user.getLocale();
        }
        return request.getLocale();
    }

    /**
     * @return the project path of the "projects.&lt;name&gt;" segment of the request URI, null when there is none
     */
    public static ProjectPath getProjectPath(HttpServletRequest request) {
        String uri = request.getRequestURI();
        if (uri != null) {
            // The first segment longer than the bare prefix wins. For /sf/go/projects.demo/wiki
            // the path is built from "projects.demo", while a lone "projects." segment is skipped.
            for (String segment : uri.split("/")) {
                if (segment.startsWith(PROJECT_PATH_PREFIX) && segment.length() > PROJECT_PATH_PREFIX.length()) {
                    return new ProjectPath(segment);
                }
            }
        }
        return null;
    }

    /**
     * @throws InvalidPathException the request URI names no project
     */
    public static ProjectKey getProjectKey(HttpServletRequest request) throws InvalidPathException {
        ProjectPath projectPath = getProjectPath(request);
        if (projectPath == null) {
            throw new InvalidPathException("No project path in " + request.getRequestURI());
        }
        SfMain sfmain = (SfMain) ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
        return sfmain.getProjectKey(getUserSessionKey(request), projectPath);
    }

    /**
     * @return the application of a /sf/&lt;application&gt;/do/... request URI, null for other URIs
     */
    public static String getBundle(HttpServletRequest request) {
        String uri = request.getRequestURI();
        if (uri == null) {
            return null;
        }
        Matcher matcher = APPLICATION_URI_PATTERN.matcher(uri);
        // matches() needs the whole URI to fit, and getRequestURI excludes the query string, so a
        // query never affects the result.
        return matcher.matches() ? matcher.group(1) : null;
    }

    private static Object getSessionAttribute(HttpServletRequest request, String name) {
        // getSession(false) returns null instead of creating a session, so a request without one
        // reads null attributes.
        HttpSession session = request.getSession(false);
        return session == null ? null : session.getAttribute(name);
    }
}
