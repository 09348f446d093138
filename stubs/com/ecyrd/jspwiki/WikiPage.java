package com.ecyrd.jspwiki;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JSPWiki 2.x page: a named page with its metadata and free attributes (the
 * engine is not kept).
 */
public class WikiPage {
    private final String mName;

    private String mAuthor;

    private Date mLastModified;

    private Long mSize;

    private int mVersion;

    private final Map<String, Object> mAttributes = new HashMap<String, Object>();

    public WikiPage(WikiEngine engine, String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public Date getLastModified() {
        return mLastModified;
    }

    public void setLastModified(Date lastModified) {
        mLastModified = lastModified;
    }

    /**
     * @return the size, or null when it is not known
     */
    public Long getSize() {
        return mSize;
    }

    public void setSize(Long size) {
        mSize = size;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public Object getAttribute(String key) {
        return mAttributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        mAttributes.put(key, value);
    }
}
