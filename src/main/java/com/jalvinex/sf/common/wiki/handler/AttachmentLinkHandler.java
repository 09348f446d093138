/*
 * Turns an attachment link into an image tag or an anchor to the attachment viewer, but only when
 * the context has a project path and the attachment exists; in every other case the link text
 * comes back unchanged and nothing is recorded. The context must be a WikiContextImpl. A rendered
 * link is stored in the context before its markup is built.
 */
package com.jalvinex.sf.common.wiki.handler;

import com.jalvinex.sf.common.wiki.WikiContext;
import com.jalvinex.sf.common.wiki.WikiContextImpl;

/**
 * Handles links to wiki attachments.
 * It is tightly coupled with WikiContextImpl.
 */
public class AttachmentLinkHandler implements LinkHandler {

    /* (non-Javadoc)
      * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#getLinkType()
      */
    public LinkType getLinkType() {
        return LinkType.ATTACHMENT;
    }

    /* (non-Javadoc)
      * @see com.jalvinex.sf.common.wiki.handler.LinkHandler#handleLink(com.jalvinex.sf.common.wiki.WikiContext, java.lang.String, java.lang.String)
      */
    public String handleLink(WikiContext wikiContext, String realLink, String linkText) {
        WikiContextImpl context = (WikiContextImpl)wikiContext;
        if( context.getProjectPath() != null ) {  // the attachment mechanism in sf is special
            if (context.attachmentExists(realLink)) {

               // The shown text drops everything up to and including the first slash, so
               // "Page/diagram.png" shows as "diagram.png"; with no slash, indexOf gives -1 and
               // the whole link is kept.
               linkText = realLink.substring( realLink.indexOf('/')+1 );
               context.storeLink( getLinkType(), realLink, linkText );
               String link = "/sf/wiki/do/viewAttachment/" + context.getWikiFolderPathString() + "/" + realLink;

               // If it's an image, construct <img> tag
               if (context.isImageLink(link)) {
                   return "<img src=\"" + link + "\" alt=\"" + linkText + "\"/>";
               } else {
                   return "<a href=\"" + link + "\">" + linkText + "</a>";
               }
           } else {
               // A missing attachment falls back to plain text with no markup.
               return linkText;
           }
       }
       return linkText;
    }

}
