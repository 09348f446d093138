package com.jalvinex.sf.common.wiki.handler;

/**
 * A handler for links that start with its own prefix, such as "sf:".
 */
public interface CustomExternalLinkHandler extends LinkHandler {
    /** The prefix including its colon, e.g. "sf:". */
    String getLinkPrefix();
}
