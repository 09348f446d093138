/*
 * Named constants for the kinds of wiki link. Since equals is not overridden, two instances with
 * the same name are still different types, so handlers compare against the shared constants.
 */
package com.jalvinex.sf.common.wiki.handler;

/**
 * The kind of a wiki link; each handler serves one. Compared by identity.
 */
public class LinkType {
    public static final LinkType ATTACHMENT = new LinkType("attachment");
    public static final LinkType EXTERNAL = new LinkType("external");
    public static final LinkType IMAGE = new LinkType("image");
    public static final LinkType IMAGELINK = new LinkType("imagelink");
    public static final LinkType IMAGEWIKILINK = new LinkType("imagewikilink");
    public static final LinkType INTERWIKI = new LinkType("interwiki");
    public static final LinkType LOCAL = new LinkType("local");
    public static final LinkType LOCALREF = new LinkType("localref");
    public static final LinkType SFOBJECT = new LinkType("sfobject");
    public static final LinkType WIKI = new LinkType("wiki");

    private final String mName;

    public LinkType(String name) {
        mName = name;
    }

    /**
     * The name serves display only; comparisons ignore it.
     */
    public String toString() {
        return mName;
    }
}
