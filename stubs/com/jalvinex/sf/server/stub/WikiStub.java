package com.jalvinex.sf.server.stub;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.common.ObjectAlreadyExistsException;
import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.common.filter.StringFilter;
import com.jalvinex.sf.common.wiki.WikiUtil;
import com.jalvinex.sf.server.api.wiki.Wiki;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.search.SearchQuerySyntaxException;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.services.wiki.WikiPageList;
import com.jalvinex.sf.server.services.wiki.WikiPageRow;
import com.jalvinex.sf.server.types.GuidKey;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the application server's Wiki API, answering from the shared InMemoryStore and the
 * page texts in the file storage.
 */
public class WikiStub implements Wiki {
    /** A bracketed link: [Page] or [text|Page]; "[[" is an escaped bracket, not a link. */
    private static final Pattern LINK_PATTERN = Pattern.compile("(?<!\\[)\\[([^\\[\\]]+)\\]");

    public Set getWikiPageNames(UserSessionKey sessionKey, ProjectKey projectKey) {
        Set<String> names = new TreeSet<String>();
        for (InMemoryStore.Page page : InMemoryStore.pages(projectKey)) {
            names.add(page.mName);
        }
        return names;
    }

    public WikiPageDO getWikiPageData(UserSessionKey sessionKey, WikiPageKey pageKey) throws NoSuchObjectException {
        return getWikiPageData(sessionKey, pageKey, -1);
    }

    public WikiPageDO getWikiPageData(UserSessionKey sessionKey, WikiPageKey pageKey, int version)
            throws NoSuchObjectException {
        InMemoryStore.Page page = InMemoryStore.page(pageKey);
        if (page == null) {
            throw new NoSuchObjectException("No such wiki page: " + pageKey);
        }
        List<InMemoryStore.Version> versions = InMemoryStore.versions(page);
        if (version == -1) {
            return page.data(versions.get(versions.size() - 1));
        }
        if (version < 1 || version > versions.size()) {
            throw new NoSuchObjectException("No version " + version + " of wiki page " + pageKey);
        }
        return page.data(versions.get(version - 1));
    }

    public void createWikiPage(UserSessionKey sessionKey, ProjectKey projectKey, String name, String title,
            String comment, GuidKey fileKey, long fileSize, Object attachments)
            throws ObjectAlreadyExistsException, NoSuchObjectException {
        ProjectDO project = InMemoryStore.project(projectKey);
        if (project == null) {
            throw new NoSuchObjectException("No such project: " + projectKey);
        }
        if (InMemoryStore.addPage(project, name, title, fileKey, fileSize, InMemoryStore.username(sessionKey)) == null) {
            throw new ObjectAlreadyExistsException("Wiki page exists: " + name);
        }
    }

    public Collection getReferencedExistingPageNames(UserSessionKey sessionKey, WikiPageKey pageKey) {
        Set<String> names = new TreeSet<String>();
        InMemoryStore.Page page = InMemoryStore.page(pageKey);
        if (page == null) {
            return names;
        }
        List<InMemoryStore.Version> versions = InMemoryStore.versions(page);
        String text;
        try {
            text = versions.get(versions.size() - 1).text(sessionKey);
        } catch (IOException e) {
            throw new SfSystemException(e);
        }
        Set existing = getWikiPageNames(sessionKey, page.mProject.key());
        Matcher matcher = LINK_PATTERN.matcher(text);
        while (matcher.find()) {
            // the names the link handlers ask for: the cleaned target, and an image link's text
            String link = matcher.group(1);
            int bar = link.indexOf('|');
            for (String name : new String[] {WikiUtil.cleanLink(link.substring(bar + 1)), link.substring(0, Math.max(bar, 0))}) {
                if (existing.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    public Collection getAllPageAttachments(UserSessionKey sessionKey, ProjectKey projectKey, String pageName) {
        List<String> links = new ArrayList<String>();
        InMemoryStore.Page page = InMemoryStore.page(projectKey, pageName);
        if (page != null) {
            for (InMemoryStore.Attachment attachment : InMemoryStore.attachments(page)) {
                links.add(page.mName + "/" + attachment.mFileName);
            }
        }
        return links;
    }

    public WikiPageList<WikiPageRow> listWikiPages(UserSessionKey sessionKey, ProjectPath projectPath,
            Collection columns, StringFilter nameFilter, boolean optionA, boolean currentVersionsOnly, boolean optionB)
            throws SearchQuerySyntaxException {
        WikiPageList<WikiPageRow> rows = new WikiPageList<WikiPageRow>();
        ProjectDO project = InMemoryStore.project(projectPath);
        if (project == null) {
            return rows;
        }
        for (InMemoryStore.Page page : InMemoryStore.pages(project.key())) {
            List<InMemoryStore.Version> versions = InMemoryStore.versions(page);
            Collections.reverse(versions);
            if (currentVersionsOnly) {
                versions = versions.subList(0, 1);
            }
            for (InMemoryStore.Version version : versions) {
                WikiPageRow row = row(page, version);
                if (nameFilter == null || passes(nameFilter, row)) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * @return a row holding every column of the page version
     */
    static WikiPageRow row(InMemoryStore.Page page, InMemoryStore.Version version) {
        WikiPageRow row = new WikiPageRow();
        row.setColumnData("id", page.mKey);
        row.setColumnData("name", page.mName);
        row.setColumnData("title", page.mTitle);
        row.setColumnData("projectPathString", page.mProject.getPath().getProjectPathString());
        row.setColumnData("versionNumber", Integer.valueOf(version.mNumber));
        row.setColumnData("versionCreatedBy", version.mCreatedBy);
        row.setColumnData("dateLastModified", version.mDate);
        row.setColumnData("fileSize", version.mFileKey == null ? null : Long.valueOf(version.mFileSize));
        return row;
    }

    /**
     * Applies the filter to the row's column named by the filter's target.
     */
    private static boolean passes(StringFilter filter, WikiPageRow row) throws SearchQuerySyntaxException {
        Object value = row.getColumnData(filter.getTarget().getFieldName());
        switch (filter.getMethod()) {
            case StringFilter.EQUALS:
                return filter.getMatch().equals(value);
            case StringFilter.NOT_EQUALS:
                return !filter.getMatch().equals(value);
            case StringFilter.IN:
                return Arrays.asList((String[]) filter.getMatch()).contains(value);
            default:
                throw new SearchQuerySyntaxException("Unsupported filter: " + filter);
        }
    }
}
