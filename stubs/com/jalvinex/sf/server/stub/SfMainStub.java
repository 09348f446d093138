package com.jalvinex.sf.server.stub;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.server.api.sfmain.SfMain;
import com.jalvinex.sf.server.services.ServiceUtil;
import com.jalvinex.sf.server.services.attachment.AttachmentList;
import com.jalvinex.sf.server.services.attachment.AttachmentRow;
import com.jalvinex.sf.server.services.configuration.ConfigurationDO;
import com.jalvinex.sf.server.services.core.PathList;
import com.jalvinex.sf.server.services.core.PathRow;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.user.InvalidUsernameException;
import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.FolderType;
import com.jalvinex.sf.server.types.ItemPath;
import com.jalvinex.sf.server.types.ObjectType;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.UserType;
import com.jalvinex.sf.server.types.WikiAppFolderKey;
import com.jalvinex.sf.server.types.WikiAppFolderType;
import com.jalvinex.sf.server.types.WikiApplication;
import com.jalvinex.sf.server.types.WikiPageKey;

/**
 * Stand-in for the application server's SfMain API, answering from the shared InMemoryStore.
 */
public class SfMainStub implements SfMain {
    public ProjectPath getProjectPath(UserSessionKey sessionKey, ProjectKey projectKey) throws NoSuchObjectException {
        ProjectDO project = InMemoryStore.project(projectKey);
        if (project == null) {
            throw new NoSuchObjectException("No such project: " + projectKey);
        }
        return project.getPath();
    }

    public ProjectKey getProjectKey(UserSessionKey sessionKey, ProjectPath projectPath) {
        ProjectDO project = InMemoryStore.project(projectPath);
        return project == null ? null : project.key();
    }

    public Object getPreferenceValue(UserSessionKey sessionKey, ObjectType objectType, String username,
            WikiAppFolderKey folderKey, String preferenceName) throws InvalidUsernameException {
        if (UserType.getType().equals(objectType)) {
            if (InMemoryStore.user(username) == null) {
                throw new InvalidUsernameException("No such user: " + username);
            }
            return InMemoryStore.preference(userOwner(username), preferenceName);
        }
        if (WikiAppFolderType.getType().equals(objectType) && folderKey != null) {
            return InMemoryStore.preference(folderOwner(folderKey), preferenceName);
        }
        return null;
    }

    public Object getItemKey(UserSessionKey sessionKey, ItemPath itemPath) throws NoSuchObjectException {
        InMemoryStore.Page page = wikiPage(itemPath);
        if (page == null) {
            throw new NoSuchObjectException("No such item: " + itemPath);
        }
        return page.mKey;
    }

    public Object getObjectKey(UserSessionKey sessionKey, ItemPath itemPath) {
        InMemoryStore.Page page = wikiPage(itemPath);
        return page == null ? null : page.mKey;
    }

    public AttachmentList<AttachmentRow> listAttachments(UserSessionKey sessionKey, WikiPageKey objectKey,
            boolean option) {
        AttachmentList<AttachmentRow> rows = new AttachmentList<AttachmentRow>();
        InMemoryStore.Page page = InMemoryStore.page(objectKey);
        if (page == null) {
            return rows;
        }
        for (InMemoryStore.Attachment attachment : InMemoryStore.attachments(page)) {
            AttachmentRow row = new AttachmentRow();
            row.setColumnData("fileName", attachment.mFileName);
            row.setColumnData("createdBy", attachment.mCreatedBy);
            row.setColumnData("dateCreated", attachment.mDateCreated);
            row.setColumnData("fileSize", Long.valueOf(attachment.mFileSize));
            row.setColumnData("rawFileId", attachment.mRawFileId);
            rows.add(row);
        }
        return rows;
    }

    public PathList listFolderAncestors(UserSessionKey sessionKey, FolderPath folderPath) {
        PathList rows = new PathList();
        if (InMemoryStore.categoryTitle(folderPath) == null) {
            return rows;
        }
        // Walk up one segment at a time; a segment that is no known folder gives no row.
        for (FolderPath path = folderPath; path != null; path = path.getParentFolderPath()) {
            String title = InMemoryStore.categoryTitle(path);
            if (title != null) {
                PathRow row = new PathRow();
                row.setTitle(title);
                row.setPath(path);
                row.setType(FolderType.getType());
                rows.add(0, row);
            }
        }
        return rows;
    }

    public ConfigurationDO getConfiguration(UserSessionKey sessionKey) {
        return ServiceUtil.getConfigurationService().getConfiguration();
    }

    static String userOwner(String username) {
        return UserType.getType() + ":" + username;
    }

    static String folderOwner(WikiAppFolderKey folderKey) {
        return WikiAppFolderType.getType() + ":" + folderKey.getGuid();
    }

    /**
     * @return the wiki page at projects.p/wiki/Name, or null
     */
    private static InMemoryStore.Page wikiPage(ItemPath itemPath) {
        String projectPath = itemPath.getProjectPathString();
        ProjectDO project = projectPath == null ? null : InMemoryStore.project(new ProjectPath(projectPath));
        if (project == null || !WikiApplication.getApplicationFolderPathAsString().equals(
                itemPath.getFolderPath().getFolderPathString())) {
            return null;
        }
        return InMemoryStore.page(project.key(), itemPath.getName());
    }
}
