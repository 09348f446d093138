/*
 * Runs one full pass of the wiki code. It first registers a project and a user with ServerSeed and
 * creates the project's default home page. It then builds a WikiEngine and initializes the URL
 * constructor, attachment provider, search provider and page provider against it with empty
 * properties. Next it sets the per-request values in CollabNetWikiContext and reads "$ProjectHome"
 * through the page provider. Finally it prints the link replacement of the input text, the stored
 * page text, the entity-filtered page text and the view URL. The request values are set before any
 * provider or filter call and cleared in the finally block.
 */
package com.jalvinex.sf.example;

import com.ecyrd.jspwiki.WikiContext;
import com.ecyrd.jspwiki.WikiEngine;
import com.ecyrd.jspwiki.WikiPage;
import com.jalvinex.sf.common.util.TagUtils;
import com.jalvinex.sf.common.wiki.WikiHelper;
import com.jalvinex.sf.common.wiki.jspwiki.CTFEntityFilter;
import com.jalvinex.sf.common.wiki.jspwiki.CollabNetFileStorageProvider;
import com.jalvinex.sf.common.wiki.jspwiki.CollabNetWikiAttachmentProvider;
import com.jalvinex.sf.common.wiki.jspwiki.CollabNetWikiContext;
import com.jalvinex.sf.common.wiki.jspwiki.CollabNetWikiURLConstructor;
import com.jalvinex.sf.common.wiki.jspwiki.WikiSearchProvider;
import com.jalvinex.sf.server.services.core.ProjectDO;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.util.Locale;
import java.util.Properties;

/**
 * Plays the host's part: seeds the server stand-in, starts the wiki engine stand-in with the
 * plug-ins, and prints what the library makes of a small input. The text to render may be given
 * as the first argument.
 */
public class WikiExample {
    public static void main(String[] args) throws Exception {
        // With no argument, a sample is used that mixes a named page link, a bracketed external
        // link and an object id.
        String text = args.length > 0 ? args[0]
                : "See [Project notes|ProjectNotes], [http://www.example.org/] and artf1234.";

        ProjectDO project = ServerSeed.addProject("demo", "Demo Project");
        ProjectPath projectPath = project.getPath();
        UserSessionKey sessionKey = ServerSeed.addUser("admin", Locale.US);
        // The home page has to exist before getPageInfo and getPageText read it further down.
        WikiHelper.createDefaultProjectHomePage(sessionKey, project);

        WikiEngine engine = new WikiEngine();
        Properties properties = new Properties();
        CollabNetWikiURLConstructor urlConstructor = new CollabNetWikiURLConstructor();
        urlConstructor.initialize(engine, properties);
        CollabNetWikiAttachmentProvider attachmentProvider = new CollabNetWikiAttachmentProvider();
        attachmentProvider.initialize(engine, properties);
        engine.setAttachmentProvider(attachmentProvider);
        new WikiSearchProvider().initialize(engine, properties);
        CollabNetFileStorageProvider pageProvider = new CollabNetFileStorageProvider();
        pageProvider.initialize(engine, properties);

        // One request: the user views the project home page.
        CollabNetWikiContext.setSessionKey(sessionKey);
        CollabNetWikiContext.setProjectPath(projectPath);
        CollabNetWikiContext.setLocale(Locale.US);
        CollabNetWikiContext.setReferrerPageName("$ProjectHome");
        CollabNetWikiContext.setRequestURI(CollabNetWikiURLConstructor.getViewPageURL("$ProjectHome", projectPath));
        try {
            WikiPage homePage = pageProvider.getPageInfo(projectPath, "$ProjectHome", -1);
            engine.addPage(homePage);
            String pageText = pageProvider.getPageText(projectPath, "$ProjectHome", -1);

            System.out.println("replaceLinks:   " + TagUtils.replaceLinks(text, projectPath, null));
            System.out.println("home page text: " + pageText);
            System.out.println("preTranslate:   "
                    + new CTFEntityFilter().preTranslate(new WikiContext(engine, homePage), pageText));
            System.out.println("view URL:       " + urlConstructor.makeURL(WikiContext.VIEW, "$ProjectHome", false, null));
        } finally {
            // Runs even when a step above throws, so the request values set before the try never
            // carry over to later calls.
            CollabNetWikiContext.clearAll();
        }
    }
}
