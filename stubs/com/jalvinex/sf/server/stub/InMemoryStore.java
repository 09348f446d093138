package com.jalvinex.sf.server.stub;

import com.jalvinex.sf.common.filestorage.ClientSideFileStorageFactory;
import com.jalvinex.sf.common.util.GuidGenerator;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.user.UserDO;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.GuidKey;
import com.jalvinex.sf.server.types.ItemPath;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiApplication;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the application server's database: the one in-memory store that SfMainStub,
 * WikiStub, SearchStub and ServerSeed share. Page texts and attachment contents live in the file
 * storage; the store keeps their keys. Every method locks the store.
 */
final class InMemoryStore {
    /** A wiki page: its versions, oldest first, and its attachments. */
    static final class Page {
        final WikiPageKey mKey;
        final ProjectDO mProject;
        final String mName;
        final String mTitle;
        final List<Version> mVersions = new ArrayList<Version>();
        final List<Attachment> mAttachments = new ArrayList<Attachment>();

        Page(WikiPageKey key, ProjectDO project, String name, String title) {
            mKey = key;
            mProject = project;
            mName = name;
            mTitle = title;
        }

        Version current() {
            return mVersions.get(mVersions.size() - 1);
        }

        ItemPath path() {
            FolderPath wikiFolder = new FolderPath(mProject.getPath(), WikiApplication.getApplicationFolderPathAsString());
            return new ItemPath(wikiFolder, mName);
        }

        WikiPageDO data(Version version) {
            return new WikiPageDO(mKey, mProject.key(), path(), version.mNumber, version.mFileKey, version.mFileSize,
                    version.mCreatedBy, version.mDate);
        }
    }

    /** One version of a page. */
    static final class Version {
        final int mNumber;
        final GuidKey mFileKey;
        final long mFileSize;
        final String mCreatedBy;
        final Date mDate = new Date();

        Version(int number, GuidKey fileKey, long fileSize, String createdBy) {
            mNumber = number;
            mFileKey = fileKey;
            mFileSize = fileSize;
            mCreatedBy = createdBy;
        }

        /**
         * @return the version's text from the file storage, empty when none is stored
         */
        String text(UserSessionKey sessionKey) throws IOException {
            if (mFileKey == null) {
                return "";
            }
            return ClientSideFileStorageFactory.getFileStorage(sessionKey).getFileText(mFileKey, "utf-8");
        }
    }

    /** An attachment of a page. */
    static final class Attachment {
        final String mFileName;
        final GuidKey mRawFileId;
        final long mFileSize;
        final String mCreatedBy;
        final Date mDateCreated = new Date();

        Attachment(String fileName, GuidKey rawFileId, long fileSize, String createdBy) {
            mFileName = fileName;
            mRawFileId = rawFileId;
            mFileSize = fileSize;
            mCreatedBy = createdBy;
        }
    }

    private static final Map<ProjectKey, ProjectDO> smProjects = new LinkedHashMap<ProjectKey, ProjectDO>();
    private static final Map<String, UserDO> smUsers = new HashMap<String, UserDO>();
    private static final Map<UserSessionKey, String> smSessions = new HashMap<UserSessionKey, String>();
    private static final Map<String, String> smPreferences = new HashMap<String, String>();
    private static final Map<WikiPageKey, Page> smPages = new LinkedHashMap<WikiPageKey, Page>();
    private static final Map<String, String> smCategoryTitles = new HashMap<String, String>();

    private InMemoryStore() {
    }

    /**
     * @return false, adding nothing, if a project has that path
     */
    static synchronized boolean addProject(ProjectDO project) {
        if (project(project.getPath()) != null) {
            return false;
        }
        smProjects.put(project.key(), project);
        return true;
    }

    static synchronized ProjectDO project(ProjectKey key) {
        return smProjects.get(key);
    }

    static synchronized ProjectDO project(ProjectPath path) {
        for (ProjectDO project : smProjects.values()) {
            if (project.getPath().equals(path)) {
                return project;
            }
        }
        return null;
    }

    static synchronized void addSession(UserSessionKey sessionKey, UserDO user) {
        smUsers.put(user.getUsername(), user);
        smSessions.put(sessionKey, user.getUsername());
    }

    static synchronized UserDO user(String username) {
        return smUsers.get(username);
    }

    /**
     * @return the username signed in with that session, or null
     */
    static synchronized String username(UserSessionKey sessionKey) {
        return smSessions.get(sessionKey);
    }

    static synchronized void setPreference(String owner, String name, String value) {
        smPreferences.put(owner + "\n" + name, value);
    }

    static synchronized String preference(String owner, String name) {
        return smPreferences.get(owner + "\n" + name);
    }

    /**
     * Adds a page with its first version.
     *
     * @return the new page, or null, adding nothing, if the project has a page of that name
     */
    static synchronized Page addPage(ProjectDO project, String name, String title, GuidKey fileKey, long fileSize,
            String createdBy) {
        if (page(project.key(), name) != null) {
            return null;
        }
        Page page = new Page(new WikiPageKey(GuidGenerator.newGuid("wiki")), project, name, title);
        addVersion(page, fileKey, fileSize, createdBy);
        smPages.put(page.mKey, page);
        return page;
    }

    static synchronized Page page(WikiPageKey key) {
        return smPages.get(key);
    }

    static synchronized Page page(ProjectKey projectKey, String name) {
        for (Page page : smPages.values()) {
            if (page.mProject.key().equals(projectKey) && page.mName.equals(name)) {
                return page;
            }
        }
        return null;
    }

    /**
     * @return the project's pages ordered by name
     */
    static synchronized List<Page> pages(ProjectKey projectKey) {
        TreeMap<String, Page> byName = new TreeMap<String, Page>();
        for (Page page : smPages.values()) {
            if (page.mProject.key().equals(projectKey)) {
                byName.put(page.mName, page);
            }
        }
        return new ArrayList<Page>(byName.values());
    }

    /**
     * @return a copy of the page's versions, oldest first
     */
    static synchronized List<Version> versions(Page page) {
        return new ArrayList<Version>(page.mVersions);
    }

    /**
     * Adds the next version of the page.
     *
     * @return the new version
     */
    static synchronized Version addVersion(Page page, GuidKey fileKey, long fileSize, String createdBy) {
        Version version = new Version(page.mVersions.size() + 1, fileKey, fileSize, createdBy);
        page.mVersions.add(version);
        return version;
    }

    static synchronized List<Attachment> attachments(Page page) {
        return new ArrayList<Attachment>(page.mAttachments);
    }

    static synchronized void addAttachment(Page page, Attachment attachment) {
        page.mAttachments.add(attachment);
    }

    static synchronized void addCategory(FolderPath folderPath, String title) {
        smCategoryTitles.put(folderPath.getPathString(), title);
    }

    /**
     * @return the title of the category folder, or null if it is not known
     */
    static synchronized String categoryTitle(FolderPath folderPath) {
        return smCategoryTitles.get(folderPath.getPathString());
    }
}
