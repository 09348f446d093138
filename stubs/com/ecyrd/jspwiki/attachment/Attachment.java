package com.ecyrd.jspwiki.attachment;

import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;

/**
 * Stand-in for the JSPWiki 2.x attachment: a page named "parent/fileName" that belongs to its
 * parent page.
 */
public class Attachment extends WikiPage {
    private final String mParentName;

    private String mFileName;

    public Attachment(WikiEngine engine, String parentName, String fileName) {
        super(engine, parentName + "/" + fileName);
        mParentName = parentName;
        mFileName = fileName;
    }

    public String getParentName() {
        return mParentName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setSize(long size) {
        setSize(Long.valueOf(size));
    }
}
