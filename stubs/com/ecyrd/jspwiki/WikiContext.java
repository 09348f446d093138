package com.ecyrd.jspwiki;

/**
 * Stand-in for the JSPWiki 2.x wiki context: the request context names and the page being
 * worked on (the engine is not kept).
 */
public class WikiContext {
    public static final String VIEW = "view";

    public static final String EDIT = "edit";

    public static final String PREVIEW = "preview";

    public static final String ATTACH = "attach";

    public static final String INFO = "info";

    public static final String DIFF = "diff";

    public static final String NONE = "none";

    private final WikiPage mPage;

    public WikiContext(WikiEngine engine, WikiPage page) {
        mPage = page;
    }

    public WikiPage getPage() {
        return mPage;
    }
}
