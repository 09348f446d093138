package com.jalvinex.sf.common.wiki.jspwiki;

import com.ecyrd.jspwiki.NoRequiredPropertyException;
import com.ecyrd.jspwiki.QueryItem;
import com.ecyrd.jspwiki.TextUtil;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.providers.ProviderException;
import com.jalvinex.sf.common.filter.StringFilter;
import com.jalvinex.sf.common.logger.Logger;
import com.jalvinex.sf.common.wiki.WikiHelper;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.sfmain.SfMain;
import com.jalvinex.sf.server.api.wiki.Wiki;
import com.jalvinex.sf.server.services.access.rbac.RBACPermissionDeniedException;
import com.jalvinex.sf.server.services.search.SearchQuerySyntaxException;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.services.wiki.WikiPageList;
import com.jalvinex.sf.server.services.wiki.WikiPageListFilter;
import com.jalvinex.sf.server.services.wiki.WikiPageRow;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Provides JSPWiki page information and raw page text for project wikis, backed by the
 * CTF wiki API.
 */
public class CollabNetFileStorageProvider {
    /**
     * Default Constructor.
     */
    public CollabNetFileStorageProvider() {
        // Both API stubs are obtained once for each provider instance.
        mSfMain = (SfMain) ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
        mWiki = (Wiki) ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
    }

    /**
     * Logger.
     */
    private static final Logger smLogger = Logger.getLogger(CollabNetFileStorageProvider.class);

    /**
     * SfWiki Manager.
     */
    private Wiki mWiki;

    /**
     * Fetches the Wiki Page information for the given version.
     *
     * @param projectPath the project path.
     * @param  page          the Wiki Page name
     * @param  version       the version of the Wiki Page, -1 for the current version
     * @return the Wiki Page, or null if not found
     * @throws ProviderException on ProviderException
     *
     */
    public WikiPage getPageInfo(ProjectPath projectPath, String page, int version) throws
            ProviderException {

        try {
            // Pass version -1 to look up the current version.
            WikiPageRow wikiRow = getWikiPageRow(projectPath, page, version);
            if (wikiRow == null) {
                return null;
            }

            // mWikiEngine is set only by initialize, so initialize must run before any page
            // lookup.
            return CollabNetWikiHelper.translateCTFWikiRowToJSPWiki(mWikiEngine,
                    wikiRow,
                    page);
        } catch (RBACPermissionDeniedException e) {
            throw new ProviderException(e.getMessage());
        } catch (SearchQuerySyntaxException e) {
            throw new ProviderException(e.getMessage());
        }
    }

    /**
     * Get the WikiPageRow for the given wiki name and version.
     *
     * @param projectPath the project path.
     * @param  page          the page name.
     * @param  version       the version.
     * @return the single WikiPageRow found, null if not exactly one row was found.
     * @throws RBACPermissionDeniedException on permission denied.
     * @throws SearchQuerySyntaxException    on query syntax exception.
     */
    private WikiPageRow getWikiPageRow(ProjectPath projectPath, String page, int version) throws
            RBACPermissionDeniedException, SearchQuerySyntaxException {

        // Returns null when no row matches and also when more than one row matches, so an
        // ambiguous result is reported as not found.
        WikiPageList<WikiPageRow> wikiList = getWikiPageRow(projectPath, new String[] {page}, version);

        // It should only contain 1 item
        if (wikiList.getRowCount() == 1) {
            return wikiList.get(0);
        }
        return null;
    }

    /**
     * Get the WikiPageRows for the given wiki names and version.
     *
     * @param projectPath the project path.
     * @param  pages         the array of pages.
     * @param  version       the version, -1 for the current version.
     * @return the WikiPageList of matching WikiPageRows.
     * @throws RBACPermissionDeniedException on rbac permission denied
     * @throws SearchQuerySyntaxException    on invalid search query
     */
    public WikiPageList<WikiPageRow> getWikiPageRow(ProjectPath projectPath, String[] pages, int version) throws
            RBACPermissionDeniedException, SearchQuerySyntaxException {

        StringFilter wikiPageNameFilter = StringFilter.newInFilter(WikiPageListFilter.NAME,
                pages);
        boolean currentVersionOnly = true;
        // With -1 the server returns only current versions. Any other value fetches every version
        // of the named pages and filters them here.
        if (version != -1) {
            currentVersionOnly = false;
        }

        Collection selectedColumns = getDefaultColumns();
        WikiPageList<WikiPageRow> wikiList = mWiki.listWikiPages(CollabNetWikiContext.getSessionKey(),
                projectPath,
                selectedColumns,
                wikiPageNameFilter,
                false,
                currentVersionOnly,
                true);
        if (currentVersionOnly) {
            return wikiList;
        }

        WikiPageList<WikiPageRow> returnList = new WikiPageList<WikiPageRow>();
        // Example: version 3 with pages {A, B} keeps only the version-3 rows of A and B. A page
        // without a version 3 contributes nothing.
        for (WikiPageRow wikiRow : wikiList) {
            if (wikiRow.getVersionNumber() == version) {
                returnList.add(wikiRow);
            }
        }

        return returnList;
    }

    /**
     * Fetch the raw text of the Wiki text.  Returns the default raw text for the HomePage
     * if look up for a nonexistent HomePage.
     *
     * @param projectPath the project path.
     * @param  page          the name of the Wiki Page
     * @param  version       the version of the Wiki Page
     * @return the Wiki Page Raw Text.
     * @throws ProviderException on provider exception
     */
    public String getPageText(ProjectPath projectPath, String page, int version) throws
            ProviderException {

        WikiPage jspWikiPage = getPageInfo(projectPath, page, version);
        if (jspWikiPage != null) {
            // The page is labelled with the requested version, which is -1 when the current
            // version was asked for.
            jspWikiPage.setVersion(version);
        }

        WikiPageDO wikiPage = CollabNetWikiHelper.getCTFWikiPage(jspWikiPage);
        String pageSource = null;
        if (wikiPage != null) {
            pageSource = WikiHelper.getWikiPageSource(CollabNetWikiContext.getSessionKey(),
                    wikiPage);
            // A null source means no text is stored for this page version.
            if (pageSource == null) {
                // Is this the Homepage?
                boolean isHomePage = "HomePage".equals(wikiPage.getName());

                // Is this the Wiki single page?
                String uri = CollabNetWikiContext.getRequestURI();
                // Default text is supplied only for a missing HomePage on the wiki view page;
                // every other missing page yields null. Camel-case linking in that text follows
                // the JSPWiki property and is off when the property is unset.
                if (isHomePage && CollabNetWikiHelper.isWikiViewPage(uri)) {
                    // We need to return a default content
                    pageSource = WikiHelper.getDefaultWikiPageText(CollabNetWikiContext.getLocale(),
                            TextUtil.getBooleanProperty(mProperties,
                                    "jspwiki.translatorReader.camelCaseLinks",
                                    false));
                }
            }
        }

        return pageSource;
    }

    /**
     * Fetches the version history of a WikiPage.
     * @param projectPath The project path.
     * @param  page The Wiki Page we're looking up
     * @return the version history of the WikiPage as a List of WikiPages.
     * @throws ProviderException on provider exception
     */
    public List getVersionHistory(ProjectPath projectPath, String page) throws ProviderException {

        // This is an exact-name filter, and both current and older versions are listed.
        StringFilter wikiPageNameFilter = StringFilter.newEqualsFilter(WikiPageListFilter.NAME,
                page);
        UserSessionKey sessionKey = CollabNetWikiContext.getSessionKey();
        WikiPageList versionList = null;
        try {
            Collection selectedColumns = getDefaultColumns();
            versionList = mWiki.listWikiPages(sessionKey,
                    projectPath,
                    selectedColumns,
                    wikiPageNameFilter,
                    false,
                    false,
                    true);
        } catch (RBACPermissionDeniedException e) {
            throw new ProviderException(e.getMessage());
        } catch (SearchQuerySyntaxException e) {
            throw new ProviderException(e.getMessage());
        }

        // Construct a List
        ArrayList<WikiPage> list = new ArrayList<WikiPage>();
        // Rows keep the order listWikiPages returns. A row with version 0 ends the loop, so that
        // row and every later row are left out of the history.
        for (Iterator iterator = versionList.iterator(); iterator.hasNext();) {
            WikiPageRow row = (WikiPageRow) iterator.next();
            if (row.getVersionNumber() == 0) {
                iterator.remove();
                break;
            }

            WikiPage jspWikiPage = CollabNetWikiHelper.translateCTFWikiRowToJSPWiki(mWikiEngine,
                    row,
                    page);
            list.add(jspWikiPage);
        }

        return list;
    }

    /**
     * Gets all WikiPages that exist in the Wiki.
     *
     * @param projectPath The project path.
     * @return the Collection of WikiPages
     * @throws ProviderException on provider exception
     */
    public Collection getAllPages(ProjectPath projectPath) throws ProviderException {

        // Because this is a set, the result has no defined order, and pages the set treats as
        // equal collapse into one.
        Set<WikiPage> returnPages = new HashSet<WikiPage>();

        // Do not get the ProjectPage
        StringFilter wikiPageFilter = StringFilter.newNotEqualsFilter(WikiPageListFilter.NAME,
                "$ProjectHome");

        try {
            Collection selectedColumns = getDefaultColumns();
            // Only current versions are requested, so each page appears once.
            WikiPageList<WikiPageRow> wikiList = mWiki.listWikiPages(CollabNetWikiContext.getSessionKey(),
                    projectPath,
                    selectedColumns,
                    wikiPageFilter,
                    true,
                    true,
                    true);
            for (WikiPageRow pageRow : wikiList) {
                returnPages.add(
                        CollabNetWikiHelper.translateCTFWikiRowToJSPWiki(mWikiEngine,
                                pageRow,
                                pageRow.getName()));
            }
            return returnPages;
        } catch (RBACPermissionDeniedException e) {
            throw new ProviderException(e.getErrorMessage());
        } catch (SearchQuerySyntaxException e) {
            throw new ProviderException(e.getErrorMessage());
        }
    }
    

    /**
     * Get default columns.
     *
     * @return columns.
     */
    private static Collection getDefaultColumns() {
        // These are the columns requested by every listWikiPages call in this class.
        Collection selectedColumns = new HashSet();
        selectedColumns.add("lastModifiedBy");
        selectedColumns.add("lastModifiedByFullName");
        selectedColumns.add("dateLastModified");
        selectedColumns.add("monitoringUserId");
        selectedColumns.add("dateCreated");
        selectedColumns.add("dateLastModified");
        selectedColumns.add("fileSize");
        selectedColumns.add("lastModifiedBy");
        selectedColumns.add("createdBy");
        selectedColumns.add("versionCreatedBy");
        selectedColumns.add("versionCreatedByFullname");
        return selectedColumns;
    }

    /**
     * SfMain reference.
     */
    private SfMain mSfMain;

    /**
     * Not supported; always returns an empty collection.
     *
     * @param projectPath The project path.
     * @param  query    The query item set
     * @return the query result Collection
     */
    public Collection findPages(ProjectPath projectPath, QueryItem [] query) {

        // The query is not read.
        return new ArrayList();
    }

    /**
     * Returns number of Wiki pages in Wiki.
     *
     * @param projectPath The project path.
     * @return the total number of Wiki pages
     * @throws ProviderException on provider exception
     *
     */
    public int getPageCount(ProjectPath projectPath) throws ProviderException {

        try {
            Collection selectedColumns = getDefaultColumns();
            // No name filter is passed, so every page the call returns is counted, without the
            // "$ProjectHome" exclusion used by getAllPages.
            WikiPageList<WikiPageRow> wikiList = mWiki.listWikiPages(CollabNetWikiContext.getSessionKey(),
                    projectPath,
                    selectedColumns,
                    null,
                    true,
                    true,
                    true);
            return wikiList.getRowCount();
        } catch (RBACPermissionDeniedException e) {
            throw new ProviderException(e.getErrorMessage());
        } catch (SearchQuerySyntaxException e) {
            throw new ProviderException(e.getErrorMessage());
        }
    }

    /**
     * Does nothing.
     * @param projectPath The project path
     * @param data The page raw text
     * @param page The page name that we're putting
     * @throws ProviderException on provider exception
     */
    public void putPageText(ProjectPath projectPath, WikiPage page, String data) throws
            ProviderException {

        // do nothing
    }

    /**
     * Moving pages is not implemented; always throws.
     * @param projectPath The project path
     * @param from The page we're moving from
     * @param to   The page we're moving to
     * @throws ProviderException always
     */
    public void movePage(ProjectPath projectPath, String from, String to) throws ProviderException {

        throw new ProviderException("Moving (or renaming) a Wiki page is not implemented yet.");
    }

    /**
     * Deleting a page version is not implemented; always throws.
     * @param projectPath The project path.
     * @param page    The Wiki Page
     * @param version The version of the page that we are deleting
     * @throws ProviderException always
     */
    public void deleteVersion(ProjectPath projectPath, String page, int version) throws
            ProviderException {

        throw new ProviderException("Deleting a Wiki page's version is not implemented.");
    }

    /**
     * Does nothing.
     *
     *
     * @param projectPath The project path.
     * @param  page The Wiki Page
     * @throws ProviderException on provider exception
     */
    public void deletePage(ProjectPath projectPath, String page) throws ProviderException {
        // do nothing
    }

    /**
     * Checks whether the current version of the Wiki Page exists in the Wiki.
     * @param projectPath The project path.
     * @param page The WikiPage to look up
     * @return Whether the Wiki Page exists
     */
    public boolean pageExists(ProjectPath projectPath, String page) {

        // A version of -1 checks the current version.
        WikiPage wikiPage = null;
        try {
            // Get the latest version of the page
            wikiPage = getPageInfo(projectPath, page, -1);
        } catch (ProviderException e) {
            // we ignore the exception, since any error means "the
            // page does not exist".
        }

        if (wikiPage != null) {
            return true;
        }

        return false;
    }

    /**
     * Returns all Wiki Pages, regardless of the given date/time.
     * @param projectPath The project path.
     * @param timestamp The date/time
     * @return the Collection of WikiPages
     */
    public Collection getAllChangedSince(ProjectPath projectPath, Date timestamp) {

        try {
            // The timestamp is not read. On failure the error is logged and an empty list is
            // returned, so callers cannot tell a failure apart from a wiki with no pages.
            return getAllPages(projectPath);
        } catch (ProviderException e) {
            smLogger.error(e.getMessage(), e);
            return new ArrayList();
        }
    }

    /**
     * Checks whether the given Wiki Page exists in the Wiki.
     *
     * @param projectPath The project path.
     * @param  page    The Wiki Page name.
     * @param  version The version of the Wiki Page
     * @return whether the page exists.
     */
    public boolean pageExists(ProjectPath projectPath, String page, int version) {

        WikiPage wikiPage = null;
        try {
            // This checks one specific version; passing -1 behaves the same as the two-argument
            // form.
            wikiPage = getPageInfo(projectPath, page, version);
        } catch (ProviderException e) {
            // we ignore the exception, since any error means "the
            // page does not exist".
        }

        if (wikiPage != null) {
            return true;
        }

        return false;
    }

    /**
     * Returns a version string for debugging.
     *
     * @return The version string
     */
    public String getProviderInfo() {

        return "CollabNet JSPWiki page provider";
    }

    /**
     * Wiki Engine implementation.
     */
    private WikiEngine mWikiEngine = null;

    /**
     * Properties.
     */
    private Properties mProperties = null;

    /**
     * Must be called before getPageInfo, getPageText, getVersionHistory and getAllPages, which
     * read the stored engine and properties.
     */
    public void initialize(WikiEngine engine, Properties properties) throws
            NoRequiredPropertyException, IOException {

        mWikiEngine = engine;
        mProperties = properties;
    }
}
