package com.jalvinex.sf.common.wiki.jspwiki;

import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.attachment.Attachment;
import com.jalvinex.sf.common.NoSuchObjectException;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.wiki.Wiki;
import com.jalvinex.sf.server.services.attachment.AttachmentRow;
import com.jalvinex.sf.server.services.wiki.WikiPageDO;
import com.jalvinex.sf.server.services.wiki.WikiPageRow;
import com.jalvinex.sf.server.types.UserSessionKey;
import com.jalvinex.sf.server.types.WikiPageKey;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * CollabNetWikiHelper
 * Helper class that takes data from the Jsp Wiki and CTF Wiki and 
 * translates it into the appropriate JspWiki parameters.
 */
public class CollabNetWikiHelper {
    /**
     * Each pattern is used with matches(), so it must cover the whole URI. Group 1 is the segment
     * after the action, group 2 the page name up to a slash or '?', and group 3 the rest. Example:
     * /sf/wiki/do/viewPage/p1/wiki/HomePage?x=1 gives p1, HomePage and ?x=1. The create-page
     * pattern has only group 1; its page name comes in the pageName request parameter.
     */
    public static final String WIKI_VIEW_PAGE_URL_PATTERN_STRING = "/sf/wiki/do/viewPage/([^/]*)/wiki/([^/?]*)(.*)";
    public static final String WIKI_EDIT_PAGE_URL_PATTERN_STRING = "/sf/wiki/do/editPage/([^/]*)/wiki/([^/?]*)(.*)";
    /**
     * This pattern ends at /wiki, so a URI with a page segment or a query string after it does not
     * match.
     */
    public static final String WIKI_CREATE_PAGE_URL_PATTERN_STRING = "/sf/wiki/do/createPage/([^/]*)/wiki";
    public static final String WIKI_PREVIEW_PAGE_URL_PATTERN_STRING = "/sf/wiki/do/previewPage/([^/]*)/wiki/([^/?]*)(.*)";
    public static final String WIKI_COMPARE_PAGE_URL_PATTERN_STRING  = "/sf/wiki/do/compare/([^/]*)/wiki/([^/?]*)(.*)";
    public static final String WIKI_VIEW_PDF_PAGE_URL_PATTERN_STRING = "/sf/wiki/do/viewPdf/([^/]*)/wiki/([^/?]*)(.*)";
    public static final String WIKI_HTML_PAGE_URL_PATTERN_STRING = "/sf/wiki/do/viewHtml/([^/]*)/wiki/([^/?]*)(.*)";
    
    /**
     * Compiled once and shared. Pattern is thread-safe, and each call creates its own Matcher.
     */
    public static final Pattern WIKI_VIEW_PAGE_URL_PATTERN = Pattern.compile(WIKI_VIEW_PAGE_URL_PATTERN_STRING);
    public static final Pattern WIKI_EDIT_PAGE_URL_PATTERN = Pattern.compile(WIKI_EDIT_PAGE_URL_PATTERN_STRING);
    public static final Pattern WIKI_CREATE_PAGE_URL_PATTERN = Pattern.compile(WIKI_CREATE_PAGE_URL_PATTERN_STRING);
    public static final Pattern WIKI_PREVIEW_PAGE_URL_PATTERN = Pattern.compile(WIKI_PREVIEW_PAGE_URL_PATTERN_STRING);
    public static final Pattern WIKI_COMPARE_PAGE_URL_PATTERN = Pattern.compile(WIKI_COMPARE_PAGE_URL_PATTERN_STRING);
    public static final Pattern WIKI_VIEW_PDF_PAGE_URL_PATTERN = Pattern.compile(WIKI_VIEW_PDF_PAGE_URL_PATTERN_STRING);
    public static final Pattern WIKI_HTML_PAGE_URL_PATTERN = Pattern.compile(WIKI_HTML_PAGE_URL_PATTERN_STRING);
    
    /**
     * Name of the WikiPage attribute that contains the project path
     * of the pertinent wiki page.
     */
    public static final String WIKI_PAGE_ATT_PROJECT_PATH = "PROJECT_PATH";
    
    /**
     * Name of the WikiPage attribute that contains the key of the CTF wiki page.
     */
    public static final String CTF_WIKI_PAGE_KEY = "PROJECT_DATA";
    
    /**
     * Name of the attribute that contains the attachment list.
     */
    public static final String WIKI_PAGE_ATT_ATTACHMENT_LIST = "ATTACHMENT_LIST";
    
    /**
     * Name of the Attachment attribute that contains the raw file id.
     */
    public static final String WIKI_ATTACHMENT_FILE_ID = "RAW_FILE_ID";
    
    /**
     * Translate from a CTF Wiki Page to a JSP Wiki wiki page.
     * @param wikiEngine reference to the wiki engine
     * @param wikiPage CTF wiki page
     * @param page the name of the CTF wiki page
     * @return the JSP Wiki wiki page
     */
    public static WikiPage translateCTFWikiToJSPWiki(WikiEngine wikiEngine, WikiPageDO wikiPage, 
            String page) {
        
        WikiPage returnPage = new WikiPage(wikiEngine, page);
        returnPage.setAuthor(wikiPage.getVersionCreatedBy());
        returnPage.setLastModified(wikiPage.getLastModifiedDate());
        returnPage.setSize(wikiPage.getFileSize());
        returnPage.setVersion(wikiPage.getWikiPageVersion());
        // The project path and the CTF key are kept as page attributes so that getCTFWikiPage can
        // find the CTF page from the JSP Wiki page alone.
        returnPage.setAttribute(WIKI_PAGE_ATT_PROJECT_PATH, wikiPage.getPath().getProjectPathString());  
        returnPage.setAttribute(CTF_WIKI_PAGE_KEY, wikiPage.key());  
        return returnPage;
    }
    
    /**
     * Translate from a CTF Wiki Page Row to a JSP Wiki wiki page.
     * @param wikiEngine reference to the wiki engine
     * @param wikiPage CTF wiki page
     * @param page the name of the CTF wiki page
     * @return the JSP Wiki wiki page
     */
    public static WikiPage translateCTFWikiRowToJSPWiki(WikiEngine wikiEngine, WikiPageRow wikiPage, 
            String page) {
        
        WikiPage returnPage = new WikiPage(wikiEngine, page);
        returnPage.setAuthor(wikiPage.getVersionCreatedBy());
        returnPage.setLastModified(wikiPage.getDateLastModified());
        Long fileSize = wikiPage.getFileSize();
        // A null size becomes 0 only for the page named HomePage; any other page keeps a null
        // size.
        if (fileSize == null) {
            boolean isHomePage = ("HomePage".equals(wikiPage.getName()));
            if (isHomePage) {
                fileSize = new Long(0);
            }
        }
        returnPage.setSize(fileSize);
        returnPage.setVersion(wikiPage.getVersionNumber());
        returnPage.setAttribute(WIKI_PAGE_ATT_PROJECT_PATH, wikiPage.getProjectPathString());  
        WikiPageKey wikiPageId = wikiPage.getId();
        // Stored under the same attribute as in translateCTFWikiToJSPWiki, so getCTFWikiPage works
        // for pages made by either method.
        returnPage.setAttribute(CTF_WIKI_PAGE_KEY, wikiPageId);  
        return returnPage;
    }
    
    /**
     * Translate from a CTF Wiki attachment to a JSP Wiki attachment.
     * @param wikiEngine reference to the wiki engine
     * @param jspWikiPage the corresponding JSP Wiki page
     * @param ctfAttachment the CTF attachment
     * @return the JSP Wiki wiki attachment.
     */
    public static Attachment translateCTFWikiAttachmentToJSPWikiAttachment(
            WikiEngine wikiEngine, WikiPage jspWikiPage, AttachmentRow ctfAttachment) {
        
        String name = ctfAttachment.getFileName();
        // The attachment is named under the JSP Wiki page's name. The CTF raw file id is kept as
        // an attribute for later lookup.
        Attachment jspWikiAttachment = new Attachment(wikiEngine, jspWikiPage.getName(), name);
        jspWikiAttachment.setAuthor(ctfAttachment.getCreatedBy());
        jspWikiAttachment.setFileName(ctfAttachment.getFileName());
        jspWikiAttachment.setLastModified(ctfAttachment.getDateCreated());
        jspWikiAttachment.setSize(ctfAttachment.getFileSize());
        jspWikiAttachment.setAttribute(WIKI_ATTACHMENT_FILE_ID, ctfAttachment.getRawFileId());
        return jspWikiAttachment;
    }
    
    /**
     * Returns the CTF wiki page associated with the JSP Wiki page.
     * @param jspWikiPage the JSP Wiki page.
     * @return the corresponding CTF wiki page
     */
    public static WikiPageDO getCTFWikiPage(WikiPage jspWikiPage) {
        if (jspWikiPage == null) {
            return null;
        }
        WikiPageDO ctfWikiPage = null;
        // The cast relies on both translate methods storing a WikiPageKey under CTF_WIKI_PAGE_KEY.
        WikiPageKey ctfWikiPageId = (WikiPageKey) jspWikiPage.getAttribute(CTF_WIKI_PAGE_KEY);
        // A page without the key attribute returns null with no remote call. A missing page or
        // version also returns null.
        if (ctfWikiPageId != null) {
            Wiki wiki = (Wiki) ClientSideApiStubFactory.getClientSideApiStub(Wiki.class);
            UserSessionKey sessionKey = CollabNetWikiContext.getSessionKey();
            // The version recorded on the JSP Wiki page is requested, so an older page version
            // yields that version's data rather than the latest.
            int wikiPageVersion = jspWikiPage.getVersion();
            try {
                ctfWikiPage = wiki.getWikiPageData(sessionKey, ctfWikiPageId, wikiPageVersion);
            } catch (NoSuchObjectException e) {
                // No such page; null is returned.
            }
        }
        return ctfWikiPage;
    }
    
    /**
     * Return <code>true</code> if <code>uri</code> is a wiki view page URI, 
     * <code>false</code> otherwise.
     */
    public static boolean isWikiViewPage(String uri) {
        // matches() needs the whole URI to fit the pattern, so a URI with any prefix before
        // /sf/wiki does not match.
        Matcher matcher = WIKI_VIEW_PAGE_URL_PATTERN.matcher(uri);
        return (matcher.matches());
    }    
    
    /**
     * Return <code>true</code> if <code>uri</code> is a wiki edit page URI, 
     * <code>false</code> otherwise.
     */
    public static boolean isWikiEditPage(String uri) {
        Matcher matcher = WIKI_EDIT_PAGE_URL_PATTERN.matcher(uri);
        return (matcher.matches());
    }

    /**
     * Return <code>true</code> if <code>uri</code> is a wiki create page URI, 
     * <code>false</code> otherwise.
     */
    public static boolean isWikiCreatePage(String uri) {
        Matcher matcher = WIKI_CREATE_PAGE_URL_PATTERN.matcher(uri);
        return (matcher.matches());
    }
    
    /**
     * Return <code>true</code> if <code>uri</code> is a wiki preview page URI, 
     * <code>false</code> otherwise.
     */
    public static boolean isWikiPreviewPage(String uri) {
        Matcher matcher = WIKI_PREVIEW_PAGE_URL_PATTERN.matcher(uri);
        return (matcher.matches());
    }
    
    /**
     *  Return <code>true</code> if <code>uri</code> is a wiki compare URI, 
     *  <code>false</code> otherwise.
     */
    public static boolean isWikiDiffPage(String uri) {
        Matcher matcher = WIKI_COMPARE_PAGE_URL_PATTERN.matcher(uri);
        return (matcher.matches());
    }
    
    /**
     *  Parse the wiki page name from the request. Cache it for quick retrieval.
     */
    public static String getWikiPageName(HttpServletRequest request) {
        Matcher matcher = null;
        String pageName = null;
        // A name already stored in the request attribute pageName is returned without parsing.
        pageName = (String) request.getAttribute("pageName");
        if (pageName == null) {
            // ORIGINAL_URI must be set on the request; calling toString() on a missing attribute
            // throws NullPointerException.
            String originalURI = request.getAttribute("ORIGINAL_URI").toString();
            // Check for each JSP Wiki supported URL pattern
            matcher = CollabNetWikiHelper.WIKI_VIEW_PAGE_URL_PATTERN.matcher(originalURI);
            if (matcher.matches()) {
                pageName = matcher.group(2);
                return pageName;
            }
            matcher = CollabNetWikiHelper.WIKI_EDIT_PAGE_URL_PATTERN.matcher(originalURI);
            if (matcher.matches()) {
                pageName = matcher.group(2);
                return pageName;
            }
            matcher = CollabNetWikiHelper.WIKI_CREATE_PAGE_URL_PATTERN.matcher(originalURI);
            if (matcher.matches()) {
                pageName = request.getParameter("pageName");
                return pageName;
            }
            matcher = CollabNetWikiHelper.WIKI_PREVIEW_PAGE_URL_PATTERN.matcher(originalURI);
            if (matcher.matches()) {
                pageName = matcher.group(2);
                return pageName;
            }
            matcher = CollabNetWikiHelper.WIKI_COMPARE_PAGE_URL_PATTERN.matcher(originalURI);
            if (matcher.matches()) {
                pageName = matcher.group(2);
                return pageName;
            }
            matcher = CollabNetWikiHelper.WIKI_VIEW_PDF_PAGE_URL_PATTERN.matcher(originalURI);
            if (matcher.matches()) {
                pageName = matcher.group(2);
                return pageName;
            }
            matcher = CollabNetWikiHelper.WIKI_HTML_PAGE_URL_PATTERN.matcher(originalURI);
            if (matcher.matches()) {
                pageName = matcher.group(2);
            }
            // When no pattern matched, the request fails with a RuntimeException instead of
            // returning null.
            if (pageName == null) {
                throw new RuntimeException("Could not parse page name from URI " + originalURI);
            }
            request.setAttribute("pageName", pageName);
        }
        return pageName;
    }
}
