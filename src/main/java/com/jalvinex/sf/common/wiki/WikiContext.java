/*
 * Interface through which the translator and link handlers read the page name, encoding and
 * engine, classify link targets, record each link with storeLink and get a typed link's HTML from
 * handleLink.
 */
package com.jalvinex.sf.common.wiki;

import com.jalvinex.sf.common.wiki.handler.LinkType;

import java.io.UnsupportedEncodingException;

/**
 * What the link handlers and the translator need from the render state of one wiki text.
 */
public interface WikiContext {
    WikiEngine getWikiEngine();

    /** Name of the page being rendered. */
    String getPageName();

    /** Encoding used when a handler URL-encodes a link. */
    String getEncoding();

    /** Records a link the text makes, by type. */
    void storeLink(LinkType linkType, String link, String linkName);

    boolean linkExists(String page);

    /**
     * WikiTranslator uses this to tell image targets from plain link targets.
     */
    boolean isImageLink(String link);

    /** The link type of a registered custom prefix (such as "sf:") the link starts with, or null. */
    LinkType getCustomExternalLinkType(String realLink);

    /** Returns the HTML of a link of the given type, built by the handler for that type. */
    String handleLink(LinkType linkType, String realLink, String linkSrc) throws UnsupportedEncodingException;

    void setWikiFormatted(boolean wikiFormatted);
}
