package com.jalvinex.sf.common.wiki.jspwiki;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.ecyrd.jspwiki.attachment.Attachment;
import com.ecyrd.jspwiki.providers.ProviderException;
import com.ecyrd.jspwiki.url.URLConstructor;
import com.jalvinex.sf.common.wiki.WikiUtil;
import com.jalvinex.sf.server.types.ProjectPath;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * URLConstructor for CTF. For a given context and page, this class creates
 * the CTF wiki URL for the page, and maps incoming wiki URIs to the JSP page
 * to forward to.
 * 
 */
public class CollabNetWikiURLConstructor implements URLConstructor {
    /**
     *  Reference to the wiki engine
     */
    private WikiEngine mWikiEngine = null;
    
    /**
     * Not used in this implementation at this time.
     */
    private Properties mProperties = null;

    /**
     *  Creates a new CollabNetWikiURLConstructor instance.
     */
    public CollabNetWikiURLConstructor() {
    }

    /**
     * Initializes the URLConstructor.
     * @param engine a reference to the current WikiEngine
     * @param properties stored, but not used.
     */
    public void initialize(WikiEngine engine, Properties properties) {
        mWikiEngine = engine;
        mProperties = properties;
    }

    /**
     * Example: name HomePage with path string p1 gives /sf/wiki/do/viewPage/p1/wiki/HomePage. The
     * name is not cleaned or escaped here.
     */
    public static String getViewPageURL(String name, ProjectPath projectPath) {
     // Construct the page URI 
        return "/sf/wiki/do/viewPage/" + 
            projectPath.getPathString() + "/wiki/" + name;
    }
    
    /**
     * Given a page and a context, return the appropriate URL. We don't know
     * the way this may be used by developers so all cases are handled.
     * @param context the context
     * @param name the name of the CTF wiki page
     * @param absolute ignored
     * @param parameters ignored
     * @return the constructed URL, or null for an unknown context.
     */
    public String makeURL(String context, String name, boolean absolute, 
            String parameters) {
        String url = null;
        // Every branch that builds a path needs the project path set for this thread; a null path
        // throws NullPointerException.
        ProjectPath projectPath = CollabNetWikiContext.getProjectPath();
        if (WikiContext.VIEW.equals(context)) {
            // $ProjectHome is kept unchanged; every other name goes through WikiUtil.cleanLink
            // before the existence check and the URL.
            if (!"$ProjectHome".equals(name)) {
                name = WikiUtil.cleanLink(name);
            }      
            // A missing page links to the referrer page from the thread context, not to itself. An
            // empty name, as after a home page rename, gives the wiki root ending in /wiki/.
            if (mWikiEngine.pageExists(name)) {
                // Page exists. View it.
                // Construct the page URI 
                url = "/sf/wiki/do/viewPage/" + 
                    projectPath.getPathString() + "/wiki/" + name;
            } else {
                
                // If the page does not exist, we'll view the parent page.
                // It would be nice to z-axis scroll the parent page and highlight 
                // where the link was.
                // Page does not exist. Go to the referrer page.
                // Special case for rename
                if (name != null && name.equals("")) {
                    // This special case is needed for a rename of the home page
                    url = "/sf/wiki/do/viewPage/" + 
                        projectPath.getPathString() + "/wiki/";
                } else {
                    url = "/sf/wiki/do/viewPage/" + 
                        projectPath.getPathString() + "/wiki/" + 
                        CollabNetWikiContext.getReferrerPageName();

                }
            }
        } else if (WikiContext.EDIT.equals(context)) {
            if (!"$ProjectHome".equals(name)) {
                name = WikiUtil.cleanLink(name);
            }
            if (mWikiEngine.pageExists(name)) {
                // Page exists. Edit it.
                url = "/sf/wiki/do/editPage/" + 
                    projectPath.getPathString() + "/wiki/" + name;
            } else {
                // Page does not exist. Create it.
                // Special case for rename
                if (name != null && name.equals("")) {
                    // This special case is needed for a rename of the home page
                    url = "/sf/wiki/do/createPage/" + 
                        projectPath.getPathString() + "/wiki/";
                } else if (CollabNetWikiContext.getWysiwygEditingRendereMode()) {
                    // In WYSIWYG rendering the create link carries the name as a path segment.
                    // Otherwise the name and the referrer go in as query parameters.
                    url = "/sf/wiki/do/createPage/" + 
                        projectPath.getPathString() + "/wiki/" + name;
                    
                } else {
                    // Don't pass the context, otherwise it does a try again.
                    url = "/sf/wiki/do/createPage/" + 
                        projectPath.getPathString() + "/wiki?pageName=" + name +
                        "&referrerPageName=" + CollabNetWikiContext.getReferrerPageName();
                }                
            }
        } else if (WikiContext.PREVIEW.equals(context)) {
            if (!"$ProjectHome".equals(name)) {
                name = WikiUtil.cleanLink(name);
            }
            if (mWikiEngine.pageExists(name)) {
                // Page exists. Preview it.
                url = "/sf/wiki/do/previewPage/" + 
                    projectPath.getPathString() + "/wiki/" + name;
            } else {
                // Page does not exist. Create it.
                // Don't pass the context, otherwise it does a try again.
                url = "/sf/wiki/do/createPage/" + 
                    projectPath.getPathString() + "/wiki?pageName=" + name +
                    "&referrerPageName=" + CollabNetWikiContext.getReferrerPageName();
            }
        } else if (WikiContext.ATTACH.equals(context)) {
            // The URL stays empty unless the page exists and the attachment lookup throws no
            // ProviderException.
            url = "";
            if (name != null && !name.equals("")) {
                // The name has the form page/attachment
                String pageName = name.substring(0, name.indexOf('/'));
                if (!"$ProjectHome".equals(pageName)) {
                    pageName = WikiUtil.cleanLink(pageName);
                }
                // The built URL keeps the full page/attachment name. Example: MyPage/a.png gives
                // /sf/wiki/do/viewAttachment/p1/wiki/MyPage/a.png.
                String attachmentName = name.substring(name.indexOf('/') + 1);
                if (mWikiEngine.pageExists(pageName)) {    
                    // Look up the attachment
                    WikiPage wikiPage = mWikiEngine.getPage(pageName);
                    WikiContext wikiContext = new WikiContext(mWikiEngine, wikiPage);
                    Attachment attachment = null;
                    try {
                        attachment = 
                            mWikiEngine.getAttachmentManager().getAttachmentInfo(
                                wikiContext, attachmentName);
                        url = "/sf/wiki/do/viewAttachment/" + 
                            projectPath.getPathString() + "/wiki/" + name;
                    } catch (ProviderException e) {
                        
                    }
                } 
            } else {
                url = "";
            }
        } else if (WikiContext.INFO.equals(context)) {
            // Attachment names, which contain a slash, get no info link; page names get a fixed
            // JSP.
            if (name.indexOf('/') > -1) {                
                url = "";
            } else {
                url = "DummyNoPageInfo.jsp";                
            }
        } else if (WikiContext.DIFF.equals(context)) {
            url = "";
        } else if (WikiContext.NONE.equals(context)) {
            // The page might not exist anymore, or its attachments are just
            // too old to exist. We just return an empty URL.
            url = "";
        } else {
            // Unknown contexts return null, whereas the known ones without a link return an empty
            // string.
            url = null;
        }
        return url;
    }

    /**
     * Constructs the forward page.
     * @see com.ecyrd.jspwiki.url.URLConstructor#getForwardPage(javax.servlet.http.HttpServletRequest)
     */
    public String getForwardPage(HttpServletRequest request) {
        
        // Only view and edit URIs are forwarded; any other URI, including create, preview and
        // compare, throws RuntimeException.
        String uri = request.getAttribute("ORIGINAL_URI").toString();
        String jspPage = null;
        
        // Construct the JSP Page based on the pattern
        if (CollabNetWikiHelper.isWikiViewPage(uri)) {
            jspPage = "jspwiki/Wiki.jsp";
        } else if (CollabNetWikiHelper.isWikiEditPage(uri)) {
            jspPage = "jspwiki/Edit.jsp";
        } else {
            // Other actions (diff etc) not yet supported
            throw new RuntimeException(uri + " not implemented");
        }
        return jspPage;
    }

    /**
     * Given a URI, parse the page name.
     * @see com.ecyrd.jspwiki.url.URLConstructor#parsePage(java.lang.String, javax.servlet.http.HttpServletRequest, java.lang.String)
     */
    public String parsePage(String context, HttpServletRequest request,
                String encoding)
        throws IOException {
        
        String pageName = CollabNetWikiHelper.getWikiPageName(request);
        
        // ORIGINAL_URI is read again only for the error message; getWikiPageName already needs it
        // when pageName is not cached.
        String originalURI = request.getAttribute("ORIGINAL_URI").toString();
        if (pageName == null) {
            throw new IOException("Could not parse page from " + originalURI + 
                " for context " + context);
        }        
        return pageName;
    }
}
