package com.jalvinex.sf.common.wiki.jspwiki;

import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.sfmain.SfMain;
import com.jalvinex.sf.server.api.wiki.Wiki;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.types.ItemPath;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.util.Locale;

/**
 * This class contains context-sensitive information used by JspWiki.
 * It holds the context that is needed for methods like
 * URLConstructor.makeURL(context, page, ...). Because these methods don't have
 * enough context to do CTF related processing, a little more context is
 * passed around in thread locals.
 * 
 */
public class CollabNetWikiContext {
    /**
     *  The CTF wiki item path of the current project.
     */
    private static ThreadLocal<ItemPath> smItemPath = new ThreadLocal<ItemPath>();
    
    /**
     *  User session key.
     */
    private static ThreadLocal<UserSessionKey> smUserSessionKey = new ThreadLocal<UserSessionKey>();
    

    /**
     * The CTF Project Path
     */
    private static ThreadLocal<ProjectPath> smProjectPath = new ThreadLocal<ProjectPath>();
    
    /**
     * Referrer page name.
     */
    private static ThreadLocal<String> smReferrerPageName = new ThreadLocal<String>();
    
    /**
     * Locale.
     */
    private static ThreadLocal<Locale> smLocale = new ThreadLocal<Locale>();
    
    /**
     *  The request URI.
     */
    private static ThreadLocal<String> smRequestURI = new ThreadLocal<String>();
    
    /**
     * The URL-escaped version of the referrer page name.
     */
    private static ThreadLocal<String> smFromURLKey = new ThreadLocal<String>();
    
    /**
     * Flag indicating whether rendering is done for WYSIWYG editing.
     */
    private static ThreadLocal<Boolean> smWysiwygEditingRendereMode = new ThreadLocal<Boolean>();
    
    /**
     * Contains the current wiki page. This is used to cache information
     * across the multiple accesses in a single request. Note that
     * tests must make sure to call CollabNetWikiContext.clearAll()
     */
    private static ThreadLocal<WikiPageDO> smCurrentWikiPage = new ThreadLocal<WikiPageDO>();

    /**
     * User display name cache.
     */
    private static ThreadLocal<String> smUserDisplayName = new ThreadLocal<String>();
    
    //
    //  Getters and setters
    //
    
    public static ItemPath getWikiItemPath() {
        // Returns null on a thread where setWikiItemPath has not been called since the last
        // clearAll. The other getters behave the same way, except getWysiwygEditingRendereMode.
        return smItemPath.get();
    }
    
    //
    //  The setters below use Threadlocal - so it is really global
    //  to the thread.
    //
    
    public static void setWikiItemPath(ItemPath itemPath) {
        // The value stays bound to this thread until it is replaced or cleared, so a pooled thread
        // carries it into its next task. clearAll resets every value at once.
        smItemPath.set(itemPath);
    }
    
    public static UserSessionKey getSessionKey() {
        // This key is passed to the API calls in getCurrentWikiPage and
        // CollabNetWikiHelper.getCTFWikiPage. It is passed as is, even when null.
        return smUserSessionKey.get();
    }
    
    public static void setSessionKey(UserSessionKey sessionKey) {
        smUserSessionKey.set(sessionKey);
    }
    
    
    /**
     * Sets the CTF project path.
     * @param projectPath the CTF project path
     */
    public static void setProjectPath(ProjectPath projectPath) {
        smProjectPath.set(projectPath);
    }
    
    /**
     * Gets the CTF project path.
     * @return return the CTF project path
     */
    public static ProjectPath getProjectPath() {
        return smProjectPath.get();
    }
    
    /**
     * Sets the referrer page name.
     * @param referrerPage the referrer page name
     */
    public static void setReferrerPageName(String referrerPage) {
        smReferrerPageName.set(referrerPage);
    }
    
    /**
     * Returns the referrer page name string.
     * @return the referrer page name string
     */
    public static String getReferrerPageName() {
        return smReferrerPageName.get();
    }
    
    /**
     * Gets the locale
     */
    public static Locale getLocale() {
        return smLocale.get();
    }
    
    /**
     * Sets the locale
     */
    
    public static void setLocale(Locale locale) {
        smLocale.set(locale);
    }
    
    /**
     * Sets the URI.
     * @param uri the request URI
     */
    public static void setRequestURI(String uri) {
        smRequestURI.set(uri);
    }
    
    /**
     * Gets the URI.
     * @return return the request URI
     */
    public static String getRequestURI() {
        return smRequestURI.get();
    }
    
    /**
     * Sets the URL-escaped referrer page key.
     * @param fromUrlKey the value of the 'from' page key.
     */
    public static void setFromURLKey(String fromUrlKey) {
        smFromURLKey.set(fromUrlKey);
    }
    
    /**
     * Returns the URL-escaped referer page key.
     * @return the URL-escaped referer page key.
     */
    public static String getFromURLKey() {
        return smFromURLKey.get();
    }
    
    /**
     * Sets the flag indicating whether rendering is done for WYSIWYG editing.
     * @param wysiwygEditingRendererMode flag indicating whether rendering is
     * done for WYSIWYG editing
     */
    public static void setWysiwygEditingRendereMode(Boolean wysiwygEditingRendererMode) {
        smWysiwygEditingRendereMode.set(wysiwygEditingRendererMode);
    }
    
    /**
     * Returns flag indicating whether rendering is done for WYSIWYG editing.
     * @return the flag indicating whether rendering is done for WYSIWYG
     * editing; false if not set.
     */
    public static boolean getWysiwygEditingRendereMode() {
        // A null Boolean, which clearAll stores, reads as false, so callers get a primitive
        // without a null check.
        Boolean mode = smWysiwygEditingRendereMode.get();
        if (null != mode) {
            return mode.booleanValue();
        } else {
            return false;
        }
    }
    
    /**
     * Sets the name (first name plus last name) of the current user.
     * @param userName the name of the CTF user (display name)
     */
    public static void setUserDisplayName(String userName) {
        smUserDisplayName.set(userName);
    }
    
    /**
     * Returns the display name (first name plus last name) of the CTF user.
     * @return the display name (first name plus last name) of the CTF user.
     */
    public static String getUserDisplayName() {
        return smUserDisplayName.get();
    }
    
    /**
     * Convenience method. Clears all stored Threadlocal variables.
     */
    public static void clearAll() {
        // Every ThreadLocal field has to be reset here, or its value outlives the request on a
        // reused thread. The cached page has no setter, so it is cleared directly.
        setFromURLKey(null);
        setLocale(null);
        setProjectPath(null);
        setReferrerPageName(null);
        setRequestURI(null);
        setSessionKey(null);
        setWikiItemPath(null);
        setWysiwygEditingRendereMode(null);
        smCurrentWikiPage.set(null);
        setUserDisplayName(null);
    }
    
    
    /**
     * Gets the current CTF wiki page. If it is not cached yet, it is looked
     * up through the API stubs using the stored session key and wiki item
     * path, and cached.
     * 
     * @return the current CTF wiki page, or null if it cannot be found.
     */
    public static WikiPageDO getCurrentWikiPage() {
        
        // Only a page that was found is cached, so a missing page is looked up again on every
        // call. The cache is not tied to the item path: setting a new item path keeps the old page
        // until clearAll.
        WikiPageDO wikiPage = smCurrentWikiPage.get();
        if (wikiPage == null) {  
            SfMain sfmain = (SfMain) ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
            Wiki wiki = (Wiki) ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
            UserSessionKey sessionKey = CollabNetWikiContext.getSessionKey();
            ItemPath wikiItemPath = CollabNetWikiContext.getWikiItemPath();
            // Without an item path nothing is looked up and null is returned with no remote call.
            // The session key is not checked and may be null.
            if (wikiItemPath != null) {
                // The key found for the item path is cast to WikiPageKey, so the path must name a
                // wiki page; any other kind of object fails with ClassCastException.
                WikiPageKey wikiKey = (WikiPageKey) sfmain.getObjectKey(sessionKey, wikiItemPath);
                try {
                    wikiPage = wiki.getWikiPageData(sessionKey, wikiKey);
                    smCurrentWikiPage.set(wikiPage);
                } catch (NoSuchObjectException e) {
                    // No such page; null is returned.
                }
            }
        }
        return wikiPage;
    }
}
