package com.ecyrd.jspwiki.url;

import com.ecyrd.jspwiki.WikiEngine;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the JSPWiki 2.x URL constructor interface: builds the URL of a page in a context
 * and maps a request back to its page and JSP.
 */
public interface URLConstructor {
    void initialize(WikiEngine engine, Properties properties);

    String makeURL(String context, String name, boolean absolute, String parameters);

    String parsePage(String context, HttpServletRequest request, String encoding)
            throws IOException;

    String getForwardPage(HttpServletRequest request);
}
