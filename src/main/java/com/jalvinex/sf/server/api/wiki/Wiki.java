package com.jalvinex.sf.server.api.wiki;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.common.ObjectAlreadyExistsException;
import com.jalvinex.sf.common.filter.StringFilter;
import com.jalvinex.sf.server.services.access.rbac.RBACPermissionDeniedException;
import com.jalvinex.sf.server.services.search.SearchQuerySyntaxException;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.services.wiki.WikiPageList;
import com.jalvinex.sf.server.services.wiki.WikiPageRow;
import com.jalvinex.sf.server.types.GuidKey;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.util.Collection;
import java.util.Set;

/**
 * The application server's wiki API.
 */
public interface Wiki {
    /**
     * @return the names of the project's pages; empty for an unknown project
     */
    Set getWikiPageNames(UserSessionKey sessionKey, ProjectKey projectKey);

    /**
     * @return the current version of the page
     * @throws NoSuchObjectException the page is unknown
     */
    WikiPageDO getWikiPageData(UserSessionKey sessionKey, WikiPageKey pageKey) throws NoSuchObjectException;

    /**
     * @param version the version number, -1 for the current version
     * @throws NoSuchObjectException the page or that version is unknown
     */
    WikiPageDO getWikiPageData(UserSessionKey sessionKey, WikiPageKey pageKey, int version) throws NoSuchObjectException;

    /**
     * Creates version 1 of a page whose text is already in the file storage.
     *
     * @throws ObjectAlreadyExistsException the project has a page of that name
     * @throws NoSuchObjectException the project doesn't exist
     */
    void createWikiPage(UserSessionKey sessionKey, ProjectKey projectKey, String name, String title, String comment,
            GuidKey fileKey, long fileSize, Object attachments) throws ObjectAlreadyExistsException, NoSuchObjectException;

    /**
     * @return the names of existing pages of the same project that the page's current text links
     *         to in brackets; empty for an unknown page
     */
    Collection getReferencedExistingPageNames(UserSessionKey sessionKey, WikiPageKey pageKey);

    /**
     * @return the page's attachments as "Page/file" links
     */
    Collection getAllPageAttachments(UserSessionKey sessionKey, ProjectKey projectKey, String pageName);

    /**
     * Lists the pages of a project, ordered by name and, within a page, newest version first.
     *
     * @param nameFilter a filter on a page column such as WikiPageListFilter.NAME, or null for all
     * @param currentVersionsOnly true for one row per page
     * @param columns the columns wanted; the stand-in fills every column
     * @param optionA passed by the callers with no visible meaning; not read by the stand-in
     * @param optionB as optionA
     */
    WikiPageList<WikiPageRow> listWikiPages(UserSessionKey sessionKey, ProjectPath projectPath, Collection columns,
            StringFilter nameFilter, boolean optionA, boolean currentVersionsOnly, boolean optionB)
            throws RBACPermissionDeniedException, SearchQuerySyntaxException;
}
