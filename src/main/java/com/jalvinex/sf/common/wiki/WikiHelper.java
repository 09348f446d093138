package com.jalvinex.sf.common.wiki;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.common.ObjectAlreadyExistsException;
import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.common.filestorage.ClientSideFileStorageFactory;
import com.jalvinex.sf.common.filestorage.RawFileStorage;
import com.jalvinex.sf.common.util.MessageUtil;
import com.jalvinex.sf.common.util.PluggablePrefixUtil;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.sfmain.SfMain;
import com.jalvinex.sf.server.api.wiki.Wiki;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.services.user.InvalidUsernameException;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.GuidKey;
import com.jalvinex.sf.server.types.ItemPath;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiAppFolderKey;
import com.jalvinex.sf.server.types.WikiAppFolderType;
import com.jalvinex.sf.server.types.WikiApplication;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible for all the utility methods related to wiki needed by the
 * UI and server components.
 */
public class WikiHelper {
    /**
     * Translates the given wiki page source into html view text. It uses the given
     * wiki translator for translation.
     *
     * @param wikiTranslator the wiki translator to be used for translation
     * @param pageSource     the wiki page source which need to be translated
     * @return the html version of the translated text
     */
    public static String translate(WikiTranslator wikiTranslator, String pageSource) {
        final Map prefixHandlers = PluggablePrefixUtil.getInstance().getPrefixPatternMap();
        return wikiTranslator.translate(pageSource, prefixHandlers);
    }

    /**
     * Returns the content for the given wiki page.
     *
     * @param userSessionKey the user session key used to access the file storage.
     * @param wikiPageData   the wiki page data object.
     * @return content of the wiki page or null.
     */
    public static String getWikiPageSource(UserSessionKey userSessionKey, WikiPageDO wikiPageData) {
        // A page with no stored file has no source, and null is returned rather than an empty
        // string.
        final GuidKey fileKey = wikiPageData.getFileKey();

        if (fileKey == null) {
            return null;
        }

        final RawFileStorage fileStorage = ClientSideFileStorageFactory.getFileStorage(userSessionKey);
        try {
            // Read as UTF-8, the same encoding createDefaultProjectHomePage uses when storing page
            // text.
            return fileStorage.getFileText(fileKey, "utf-8");
        }
        catch (IOException ex) {
            // The IOException is rethrown unchecked, so callers only need to handle the null
            // return.
            throw new SfSystemException("Unable to load wiki page contents", ex);
        }
    }

    /**
     * Returns the default page source for a wiki page.
     *
     * @param locale           the locale which is used to translate the message.
     * @param supportCamelcase true if camelCase is enabled.
     * @return the default page source for a wiki page.
     */
    public static String getDefaultWikiPageText(Locale locale, boolean supportCamelcase) {
        if (supportCamelcase) {
            // The only difference is the argument substituted into the WikiPage.pageSource
            // message: "~" when camelCase is on, empty otherwise.
            return MessageUtil.renderString(locale, WikiApplication.getName(), "WikiPage.pageSource", new String[]{"~"});
        } else {
            return MessageUtil.renderString(locale, WikiApplication.getName(), "WikiPage.pageSource", new String[]{""});
        }
    }

    /**
     * This method returns the WikiPageDO for the given project path and page name
     *
     * @param userSessionKey the user session key
     * @param projectPath    the project for which the wiki page is requested
     * @param pageName       the name of the requested wiki page
     * @return the WikiPageDO for the given project path and page name
     * @throws NoSuchObjectException the page doesn't exist
     */
    public static WikiPageDO getWikiPage(UserSessionKey userSessionKey, ProjectPath projectPath, String pageName) throws NoSuchObjectException {
        final SfMain sfmain = (SfMain) ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
        // The page is resolved as projectPath/wiki/pageName to an item key, and that key is then
        // used to load the page data.
        final FolderPath wikiFolderPath = new FolderPath(projectPath, "wiki");
        final ItemPath wikiPagePath = new ItemPath(wikiFolderPath, pageName);
        final WikiPageKey wikiPageId = (WikiPageKey) sfmain.getItemKey(userSessionKey, wikiPagePath);
        final Wiki wiki = (Wiki) ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
        return wiki.getWikiPageData(userSessionKey, wikiPageId);
    }

    /**
     * This method creates a default wiki page for project home for a project home page.
     *
     * @param sessionKey the session key of the user who wants to create this page.
     * @param projectData the project for which the wiki page needs to be created.
     * @throws NoSuchObjectException the project for the wiki page to be created doesn't exist
     */
    public static void createDefaultProjectHomePage(UserSessionKey sessionKey, ProjectDO projectData) throws NoSuchObjectException {
        final Wiki wiki = (Wiki) ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
        // Two table rows with two cells each, and every cell holds an sf: statistics macro.
        final String pageSource = "|[sf:taskStatistics]|[sf:artifactStatistics]\n|[sf:documentStatistics]|[sf:frsStatistics]";
        final RawFileStorage fileStorage = ClientSideFileStorageFactory.getFileStorage(sessionKey);
        GuidKey fileKey = null;
        long fileSize = 0L;
        try {
            // The file is stored first and its size read back, because createWikiPage needs both
            // the key and the size.
            fileKey = fileStorage.storeTextFile(pageSource, "utf-8");
            fileSize = fileStorage.getFileSize(fileKey);
            wiki.createWikiPage(sessionKey, projectData.key(), "$ProjectHome", "Project Home Page", "", fileKey, fileSize, null);
        }
        catch (IOException ex) {
            throw new SfSystemException(ex);
        } catch (ObjectAlreadyExistsException ex) {
            throw new  SfSystemException(ex);
        }
    }

    /**
     * This method returns whether a comment is required when a wiki page in the given wiki folder is edited.
     * @param sessionKey the session key of the user
     * @param wikiAppFolderKey the key of the wiki folder for which the preference needs to be retrieved
     * @return true if a comment is required when a user edits the wiki page,
     * false otherwise.
     */
    public static boolean requireCommentOnEdit(UserSessionKey sessionKey, WikiAppFolderKey wikiAppFolderKey) {
        final SfMain sfmain = (SfMain) ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
        try {
            String pref = (String) sfmain.getPreferenceValue(sessionKey, WikiAppFolderType.getType(),
                    null, wikiAppFolderKey, "wikiRequireComment");
            // A missing preference means no comment is required. Boolean.valueOf is true only for
            // "true" in any case, so any other stored value counts as false.
            return pref == null ? false :  Boolean.valueOf(pref).booleanValue();
        }
        catch (InvalidUsernameException e) {
            throw new SfSystemException(e);
        }
    }
}
