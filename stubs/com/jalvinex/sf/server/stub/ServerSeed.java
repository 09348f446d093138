package com.jalvinex.sf.server.stub;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.common.ObjectAlreadyExistsException;
import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.common.filestorage.ClientSideFileStorageFactory;
import com.jalvinex.sf.common.filestorage.RawFileStorage;
import com.jalvinex.sf.common.util.GuidGenerator;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.wiki.Wiki;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.user.UserDO;
import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.GuidKey;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiAppFolderKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for the application server's administration: seeds the in-memory server with what the
 * called API cannot create. The store is static and shared by everything in one JVM, so use unique
 * project and user names. Pages are created through the API's own Wiki.createWikiPage, texts and
 * attachment contents go to the file storage (RawFileStorage). Failures are SfSystemExceptions.
 * <pre>
 * ProjectDO addProject(String name, String title)
 *     a project with path "projects.&lt;name&gt;" and a new key; a path in use is refused
 * UserSessionKey addUser(String username, Locale locale)
 *     adds the user (or replaces its locale) and returns a new session key signed in as that user
 * void setPreference(String username, String name, String value)
 *     a user's preference, read by getPreferenceValue(s, UserType.getType(), username, null, name)
 * void setPreference(WikiAppFolderKey folderKey, String name, String value)
 *     a wiki folder's preference, read by getPreferenceValue(s, WikiAppFolderType.getType(), null, folderKey, name)
 * WikiPageKey createPage(UserSessionKey sessionKey, ProjectKey projectKey, String name, String title, String text)
 *     stores the text (null: none) and calls Wiki.createWikiPage: version 1 by the session's user
 * int addWikiPageVersion(UserSessionKey sessionKey, WikiPageKey pageKey, String text)
 *     stores the text (null: none) as the page's next version by the session's user; returns its number
 * GuidKey addAttachment(UserSessionKey sessionKey, WikiPageKey pageKey, String fileName, byte[] content)
 *     stores the content and attaches it to the page (all its versions); returns the raw file key
 * void addCategory(FolderPath folderPath, String title)
 *     a category folder, e.g. the root CategorizationServiceConstants.ROOT_CATEGORY_FOLDER_PATH
 *     ("categorization.root") or one below it ("categorization.root/lang")
 * </pre>
 */
public final class ServerSeed {
    private ServerSeed() {
    }

    public static ProjectDO addProject(String name, String title) {
        ProjectDO project = new ProjectDO(new ProjectKey(GuidGenerator.newGuid("proj")),
                new ProjectPath("projects." + name), title);
        if (!InMemoryStore.addProject(project)) {
            throw new SfSystemException("Project exists: " + project.getPath());
        }
        return project;
    }

    public static UserSessionKey addUser(String username, Locale locale) {
        UserSessionKey sessionKey = new UserSessionKey(GuidGenerator.newGuid("sess"));
        InMemoryStore.addSession(sessionKey, new UserDO(username, locale));
        return sessionKey;
    }

    public static void setPreference(String username, String name, String value) {
        InMemoryStore.setPreference(SfMainStub.userOwner(username), name, value);
    }

    public static void setPreference(WikiAppFolderKey folderKey, String name, String value) {
        InMemoryStore.setPreference(SfMainStub.folderOwner(folderKey), name, value);
    }

    public static WikiPageKey createPage(UserSessionKey sessionKey, ProjectKey projectKey, String name, String title,
            String text) {
        GuidKey fileKey = storeText(sessionKey, text);
        Wiki wiki = (Wiki) ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
        try {
            wiki.createWikiPage(sessionKey, projectKey, name, title, "", fileKey, fileSize(sessionKey, fileKey), null);
        } catch (ObjectAlreadyExistsException e) {
            throw new SfSystemException(e);
        } catch (NoSuchObjectException e) {
            throw new SfSystemException(e);
        }
        return InMemoryStore.page(projectKey, name).mKey;
    }

    public static int addWikiPageVersion(UserSessionKey sessionKey, WikiPageKey pageKey, String text) {
        InMemoryStore.Page page = knownPage(pageKey);
        GuidKey fileKey = storeText(sessionKey, text);
        long fileSize = fileSize(sessionKey, fileKey);
        return InMemoryStore.addVersion(page, fileKey, fileSize, InMemoryStore.username(sessionKey)).mNumber;
    }

    public static GuidKey addAttachment(UserSessionKey sessionKey, WikiPageKey pageKey, String fileName,
            byte[] content) {
        InMemoryStore.Page page = knownPage(pageKey);
        try {
            GuidKey rawFileId = storage(sessionKey).storeFile(new ByteArrayInputStream(content));
            InMemoryStore.addAttachment(page, new InMemoryStore.Attachment(fileName, rawFileId,
                    storage(sessionKey).getFileSize(rawFileId), InMemoryStore.username(sessionKey)));
            return rawFileId;
        } catch (IOException e) {
            throw new SfSystemException(e);
        }
    }

    public static void addCategory(FolderPath folderPath, String title) {
        InMemoryStore.addCategory(folderPath, title);
    }

    private static InMemoryStore.Page knownPage(WikiPageKey pageKey) {
        InMemoryStore.Page page = InMemoryStore.page(pageKey);
        if (page == null) {
            throw new SfSystemException("No such page: " + pageKey);
        }
        return page;
    }

    private static RawFileStorage storage(UserSessionKey sessionKey) {
        return ClientSideFileStorageFactory.getFileStorage(sessionKey);
    }

    private static GuidKey storeText(UserSessionKey sessionKey, String text) {
        if (text == null) {
            return null;
        }
        try {
            return storage(sessionKey).storeTextFile(text, "utf-8");
        } catch (IOException e) {
            throw new SfSystemException(e);
        }
    }

    private static long fileSize(UserSessionKey sessionKey, GuidKey fileKey) {
        if (fileKey == null) {
            return 0L;
        }
        try {
            return storage(sessionKey).getFileSize(fileKey);
        } catch (IOException e) {
            throw new SfSystemException(e);
        }
    }
}
