/*
 * Carries one version of a wiki page: its key and project key, its item path, the version number
 * and author, the last modification time, and the key and size of the stored file holding the
 * text. Every field is set only by the constructor and there are no setters, so an instance
 * describes one fixed version and a new version needs a new object.
 */
package com.jalvinex.sf.server.services.wiki;

import com.jalvinex.sf.server.types.GuidKey;
import com.jalvinex.sf.server.types.ItemPath;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.util.Date;

/**
 * One version of a wiki page: its key, project, path, version data and the file holding its text.
 * A page not yet saved has a null key.
 */
public class WikiPageDO {
    private WikiPageKey mId;
    private ProjectKey mProjectId;
    private ItemPath mPath;
    private int mWikiPageVersion;
    private GuidKey mFileKey;
    private long mFileSize;
    private String mVersionCreatedBy;
    private Date mLastModifiedDate;

    public WikiPageDO(WikiPageKey id, ProjectKey projectId, ItemPath path, int wikiPageVersion, GuidKey fileKey,
            long fileSize, String versionCreatedBy, Date lastModifiedDate) {
        mId = id;
        mProjectId = projectId;
        mPath = path;
        mWikiPageVersion = wikiPageVersion;
        mFileKey = fileKey;
        mFileSize = fileSize;
        mVersionCreatedBy = versionCreatedBy;
        mLastModifiedDate = lastModifiedDate;
    }

    public WikiPageKey getId() {
        return mId;
    }

    /**
     * Returns the same field as getId, which is null for a page not yet saved.
     */
    public WikiPageKey key() {
        return mId;
    }

    public ProjectKey getProjectId() {
        return mProjectId;
    }

    /**
     * @return the page's item path, e.g. projects.p1/wiki/HomePage
     */
    public ItemPath getPath() {
        return mPath;
    }

    /**
     * @return the page name, the last segment of its path
     */
    public String getName() {
        // Delegates to the item path, so a page built with a null path throws NullPointerException
        // here.
        return mPath.getName();
    }

    public int getWikiPageVersion() {
        return mWikiPageVersion;
    }

    /**
     * @return the key of the stored page text, or null if none is stored
     */
    public GuidKey getFileKey() {
        return mFileKey;
    }

    /**
     * Returns the size as given to the constructor; nothing here checks it against the file key.
     */
    public long getFileSize() {
        return mFileSize;
    }

    public String getVersionCreatedBy() {
        return mVersionCreatedBy;
    }

    public Date getLastModifiedDate() {
        return mLastModifiedDate;
    }
}
