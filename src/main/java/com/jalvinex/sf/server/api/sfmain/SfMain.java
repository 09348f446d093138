/*
 * Declares what the main application server API offers over a user session: mapping between
 * project keys and paths, resolving item paths to object keys, reading user or wiki folder
 * preferences, listing attachments and folder ancestors, and fetching the site configuration.
 * Every method takes the caller's session key first. Two lookups come in pairs with different
 * failure behaviour: getProjectPath and getItemKey throw NoSuchObjectException for unknown input,
 * while getProjectKey and getObjectKey return null. Callers pick the variant that matches how they
 * handle absence. getPreferenceValue uses either username or folderKey, chosen by the object type.
 */
package com.jalvinex.sf.server.api.sfmain;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.server.services.attachment.AttachmentList;
import com.jalvinex.sf.server.services.attachment.AttachmentRow;
import com.jalvinex.sf.server.services.configuration.ConfigurationDO;
import com.jalvinex.sf.server.services.core.PathList;
import com.jalvinex.sf.server.services.user.InvalidUsernameException;
import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.ItemPath;
import com.jalvinex.sf.server.types.ObjectType;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiAppFolderKey;
import com.jalvinex.sf.server.types.WikiPageKey;

/**
 * The application server's main API: projects, object keys, preferences, attachments, folders and
 * the site configuration.
 */
public interface SfMain {
    /**
     * @throws NoSuchObjectException the project key is unknown
     */
    ProjectPath getProjectPath(UserSessionKey sessionKey, ProjectKey projectKey) throws NoSuchObjectException;

    /**
     * @return the key of the project, or null if the path names no project
     */
    ProjectKey getProjectKey(UserSessionKey sessionKey, ProjectPath projectPath);

    /**
     * Returns a preference: a user's (object type UserType, by username) or a wiki folder's
     * (object type WikiAppFolderType, by folder key); null when it is not set.
     *
     * @throws InvalidUsernameException the user is unknown
     */
    Object getPreferenceValue(UserSessionKey sessionKey, ObjectType objectType, String username,
            WikiAppFolderKey folderKey, String preferenceName) throws InvalidUsernameException;

    /**
     * @throws NoSuchObjectException no object has that path
     */
    Object getItemKey(UserSessionKey sessionKey, ItemPath itemPath) throws NoSuchObjectException;

    /**
     * @return the key of the object at that path, or null if there is none
     */
    Object getObjectKey(UserSessionKey sessionKey, ItemPath itemPath);

    /**
     * @param option passed by the callers with no visible meaning; not read by the stand-in
     * @return the attachments of the object, empty when it has none or is unknown
     */
    AttachmentList<AttachmentRow> listAttachments(UserSessionKey sessionKey, WikiPageKey objectKey, boolean option);

    /**
     * @return the folder and its known ancestors, the topmost first; empty for an unknown folder
     */
    PathList listFolderAncestors(UserSessionKey sessionKey, FolderPath folderPath);

    /**
     * Callers must expect null values in the returned ConfigurationDO, since unset settings are
     * null.
     */
    ConfigurationDO getConfiguration(UserSessionKey sessionKey);
}
