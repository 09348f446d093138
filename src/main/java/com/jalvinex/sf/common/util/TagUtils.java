/*
 * Builds HTML fragments for pages: table and image tags, text escaped for XML or JavaScript,
 * wiki-translated text, word-wrapped text, and a linked trail of a category's ancestors. Wiki
 * translation caches one WikiTranslator and one link verifier per project key as request
 * attributes, so repeated calls while one request renders reuse them, and each call resets the
 * shared context's project path and verifier. Category trails are built from a CategoryList cached
 * in the request when every ancestor title is known there, and fetched from the SfMain service
 * otherwise. Each title keeps its markup only if every tag is on a whitelist of simple formatting
 * tags; otherwise it is escaped. wordWrap drives nextToken, which splits text into runs of word
 * characters, single breakpoint characters, whole tags and whole HTML entities.
 */
package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.common.logger.Logger;
import com.jalvinex.sf.common.wiki.WikiContext;
import com.jalvinex.sf.common.wiki.WikiContextImpl;
import com.jalvinex.sf.common.wiki.WikiEngine;
import com.jalvinex.sf.common.wiki.WikiHelper;
import com.jalvinex.sf.common.wiki.WikiTranslator;
import com.jalvinex.sf.common.wiki.renderer.HTMLRenderer;
import com.jalvinex.sf.server.api.ClientSideApiStubFactory;
import com.jalvinex.sf.server.api.sfmain.SfMain;
import com.jalvinex.sf.server.services.categorization.CategorizationServiceConstants;
import com.jalvinex.sf.server.services.categorization.CategoryList;
import com.jalvinex.sf.server.services.categorization.CategoryRow;
import com.jalvinex.sf.server.services.core.InvalidPathException;
import com.jalvinex.sf.server.services.core.PathList;
import com.jalvinex.sf.server.services.core.PathRow;
import com.jalvinex.sf.server.types.CategorizationApplication;
import com.jalvinex.sf.server.types.FolderPath;
import com.jalvinex.sf.server.types.FolderType;
import com.jalvinex.sf.server.types.Path;
import com.jalvinex.sf.server.types.PathHelper;
import com.jalvinex.sf.server.types.ProjectKey;
import com.jalvinex.sf.server.types.ProjectPath;
import com.jalvinex.sf.server.types.UserSessionKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Common tag utilities.
 */
public class TagUtils {
    /**
     * Standard logger
     */
    private static final Logger smLogger = Logger.getLogger(TagUtils.class);

    /**
     * The highest numbered special character.  Note: if a special character is added
     * that has a value higher than this value, the special character code must be updated
     */
    private static final int HIGHEST_SPECIAL = '>';

    /**
     * Escaped representations of the special characters, indexed by character.
     */
    private static char[][] smSpecialCharactersRepresentation = new char[HIGHEST_SPECIAL + 1][];

    /**
     * Key used to store the WikiTranslator in a request.
     */
    public static final String WIKI_TRANSLATOR = "wikiTranslator";

    /**
     * Regular Expression to be used to identify the tags in the input string.
     */
    private static final String TITLE_REGEX = "<[^>]*>";

    /**
     * List of valid title tags that can be used in the title
     */
    private static final List<String> PERM_TAG_LIST = new ArrayList<String>();


    static {
        // The table is indexed by char value, so every key must be at most HIGHEST_SPECIAL ('>',
        // 62); '&', '"', '\'' and '<' all lie below it. Characters whose slot is null are copied
        // unchanged by escapeXml. For example, '<' (60) maps to "&lt;".
        smSpecialCharactersRepresentation['&'] = "&amp;".toCharArray();
        smSpecialCharactersRepresentation['<'] = "&lt;".toCharArray();
        smSpecialCharactersRepresentation['>'] = "&gt;".toCharArray();
        smSpecialCharactersRepresentation['"'] = "&#034;".toCharArray();
        smSpecialCharactersRepresentation['\''] = "&#039;".toCharArray();
        // Entries are exact lowercase tags with no attributes. isValidTitle lowercases each found
        // tag and looks it up with contains, so "<B>" matches "<b>", but "<b class=x>" and "<br/>"
        // match nothing.
        PERM_TAG_LIST.add("<html>");
        PERM_TAG_LIST.add("</html>");
        PERM_TAG_LIST.add("<b>");
        PERM_TAG_LIST.add("</b>");
        PERM_TAG_LIST.add("<big>");
        PERM_TAG_LIST.add("</big>");
        PERM_TAG_LIST.add("<em>");
        PERM_TAG_LIST.add("</em>");
        PERM_TAG_LIST.add("<i>");
        PERM_TAG_LIST.add("</i>");
        PERM_TAG_LIST.add("<small>");
        PERM_TAG_LIST.add("</small>");
        PERM_TAG_LIST.add("<strong>");
        PERM_TAG_LIST.add("</strong>");
        PERM_TAG_LIST.add("<sub>");
        PERM_TAG_LIST.add("</sub>");
        PERM_TAG_LIST.add("<sup>");
        PERM_TAG_LIST.add("</sup>");
        PERM_TAG_LIST.add("<ins>");
        PERM_TAG_LIST.add("</ins>");
        PERM_TAG_LIST.add("<del>");
        PERM_TAG_LIST.add("</del>");
        PERM_TAG_LIST.add("<code>");
        PERM_TAG_LIST.add("</code>");
        PERM_TAG_LIST.add("<kbd>");
        PERM_TAG_LIST.add("</kbd>");
        PERM_TAG_LIST.add("<samp>");
        PERM_TAG_LIST.add("</samp>");
        PERM_TAG_LIST.add("<tt>");
        PERM_TAG_LIST.add("</tt>");
        PERM_TAG_LIST.add("<var>");
        PERM_TAG_LIST.add("</var>");
        PERM_TAG_LIST.add("<pre>");
        PERM_TAG_LIST.add("</pre>");
        PERM_TAG_LIST.add("<abbr>");
        PERM_TAG_LIST.add("</abbr>");
        PERM_TAG_LIST.add("<acronym>");
        PERM_TAG_LIST.add("</acronym>");
        PERM_TAG_LIST.add("<address>");
        PERM_TAG_LIST.add("</address>");
        PERM_TAG_LIST.add("<bdo>");
        PERM_TAG_LIST.add("</bdo>");
        PERM_TAG_LIST.add("<blockquote>");
        PERM_TAG_LIST.add("</blockquote>");
        PERM_TAG_LIST.add("<q>");
        PERM_TAG_LIST.add("</q>");
        PERM_TAG_LIST.add("<cite>");
        PERM_TAG_LIST.add("</cite>");
        PERM_TAG_LIST.add("<dfn>");
        PERM_TAG_LIST.add("</dfn>");
        // Alphabetical list exhausted now. Some more non-standard tags..
        PERM_TAG_LIST.add("<u>");
        PERM_TAG_LIST.add("</u>");
    }

    /**

     * Utility method to generate the HTML for the start of a table.
     *
     * @param width The width of the table.
     * @param cellpadding The cellpadding of the table.
     * @param cellspacing The cellspacing of the table.
     *
     */
    public static String tableOpen(String width, String cellpadding, String cellspacing) {
        // The values are concatenated without escaping, so callers pass attribute-ready strings; a
        // null argument becomes the text "null" in the attribute.
        return "<table width=\"" + width + "\" cellpadding=\"" + cellpadding + "\" cellspacing=\""
            + cellspacing + "\">";
    }

    /**
     * Helper function to open a table as defined in the style string.  This method
     * will generate a string that puts whatever is in style between the table tags.
     *
     * @param style A string that must follow the pattern "attr="value" attr="value" ..."
     *
     * @return String The start of the table with the given attributes.
     *
     */
    public static String tableOpen(String style) {
        // style is placed verbatim between "<table " and ">", so tableOpen("") yields "<table >".
        return "<table " + style + ">";
    }

    /**
     * Returns a HTML image tag for the given image.
     *
     * @param image The name of the image to retrieve.
     * @param width The width of image being retrieved.
     * @param height The height of image being retrieved.
     *
     * @return String The HTML image tag.
     *
     */
    public static String img(String image, String width, String height) {
        // Delegates with a null style, so no extra attributes are appended.
        return img(image, width, height, null);
    }

    /**
     * Returns a HTML image tag for the given image.
     *
     * @param image The name of the image to retrieve.
     * @param width The width of image being retrieved.
     * @param height The height of image being retrieved.
     * @param style Addtional style information to place into the tag.  Can be
     *          null.
     *
     * @return String The HTML image tag.
     *
     */
    public static String img(String image, String width, String height, String style) {
        StringBuffer s = new StringBuffer();

        // image is taken relative to /sf-images/. For example, img("a.gif", "16", null) yields
        // <img src="/sf-images/a.gif" width="16"  /> with two spaces before the closing, because
        // each attribute leaves a trailing space.
        s.append("<img src=\"/sf-images/").append(image).append("\" ");
        if (width != null) {
            s.append("width=\"").append(width).append("\" ");
        }
        if (height != null) {
            s.append("height=\"").append(height).append("\" ");
        }
        // style is appended raw, so it must already be in attribute syntax such as class="icon".
        if (style != null) {
            s.append(style);
        }

        // The leading space keeps a style with no trailing space apart from the closing "/>".
        s.append(" />");

        return s.toString();
    }

    /**
     * Makes a string safe to be used within javascript.
     *
     * @param s The String to make safe.
     *
     * @return The made safe String.
     *
     */
    public static String makeJSSafe(String s) {
        // Line breaks become spaces so the result fits inside a one-line JavaScript string
        // literal; s must not be null.
        s = s.replace('\n', ' ');
        s = s.replace('\r', ' ');

        // Escape backslashes first, so that they cannot cancel the escape of a quote
        s = s.replace("\\", "\\\\");
        // Escape single quotes
        s = s.replaceAll("'", "\\\\'");
        // Only single quotes are escaped, so the result is meant for a single-quoted literal, and
        // double quotes pass through unchanged. Example: it's a\b becomes it\'s a\\b.
        return s;
    }

    /**
     * Translates the given string using a WikiTranslator configured to work on
     * the given object.
     *
     * @param projectPath The project path of the object make [[ ]] links to be
     *          relative to.
     * @param src The original string.
     * @param request the request coming in from the client. null can be accepted,
     * but links will have to be fully qualified even where they should not.
     *
     * @return The translated string.
     *
     */
    private static String translate(ProjectPath projectPath, String src, HttpServletRequest request) {
        // nothing to translate
        if (src == null) {
            // A null source is passed through, so callers can translate optional fields without
            // checking them first.
            return null;
        }

        WikiTranslator translator;

        // The translator is stashed into the request so that it
        // can be reused on other elements on the page
        if (request == null) {
            // Without a request there is nothing to cache in, so a fresh translator is built on
            // every call; its project path is set on the context below anyway.
            translator = createTranslator(null);
        } else {
            // A translator cached here is shared by every later call in this request. Because its
            // context is mutated below, the project path, verifier and parameters must be set
            // again on each call, not only when the translator is created.
            translator = (WikiTranslator)request.getAttribute(WIKI_TRANSLATOR);
            if (translator == null) {
                translator = createTranslator(projectPath);
                request.setAttribute(WIKI_TRANSLATOR, translator);
            }
        }

        // Look up the project key of the current request, if any
        ProjectKey projectKey = null;
        if (request != null) {
            try {
                // If no project can be resolved, projectKey stays null, which selects the
                // "verifier-no-project" slot in getLinkVerifier.
                projectKey = RequestUtil.getProjectKey(request);
            } catch (InvalidPathException e) {
                // No project found
            }
        }

        // The cast holds because createTranslator always builds the context as a WikiContextImpl.
        WikiContextImpl context = (WikiContextImpl)translator.getContext();
        context.setProjectPath(projectPath);
        context.setLinkVerifier(getLinkVerifier(request, projectKey));
        // The "fromUrlKey" request attribute is copied into the context as a custom parameter only
        // when it is present.
        if (request != null && request.getAttribute("fromUrlKey") != null) {
            context.addCustomParameter("fromUrlKey", request.getAttribute("fromUrlKey"));
        }

        // If the translation fails, the string passed in is returned untranslated
        try {
            return WikiHelper.translate(translator, src);
        } catch (Throwable e) {
            // Any Throwable, runtime errors included, is logged with the full source text, and the
            // untranslated source is returned so the page still renders.
            smLogger.error("Unable to translate string [" + src + "]", e);
            return src;
        }
    }

    /**
     * Creates a WikiTranslator.
     *
     * @param projectPath The project path of the object make [[ ]] links to be
     *          relative to.
     *
     * @return A ready to use WikiTranslator object.
     *
     */
    private static WikiTranslator createTranslator(ProjectPath projectPath)
    {
        // Create and setup the WikiTranslator
        WikiContext context = new WikiContextImpl(new WikiEngine(), projectPath, "");
        // The renderer and the translator share this one context object, which translate later
        // casts and reconfigures before each use.
        context.setWikiFormatted(false);
        return new WikiTranslator(context, new HTMLRenderer(context));
    }

    /**
     * Returns a link verifier configured for the given request and project key.
     *
     * @param request The current request.
     * @param projectKey The current project key.
     *
     * @return A configured link verifier.
     *
     */
    private static SfTextParserLinkVerifier getLinkVerifier(HttpServletRequest request,
            ProjectKey projectKey) {
        // The cache key is per project GUID, so a request that renders text from several projects
        // keeps a separate verifier for each. For example, GUID "abc" gives the key
        // "verifier-abc".
        String key;
        if (projectKey == null) {
            key = "verifier-no-project";
        } else {
            key = "verifier-" + projectKey.getGuid();
        }

        // With no request, an uncached verifier with a null session key and a null project key is
        // built on every call.
        if (request == null) {
            return new SfTextParserLinkVerifier(null, null);
        }

        SfTextParserLinkVerifier verifier = (SfTextParserLinkVerifier)request.getAttribute(key);
        if (verifier == null) {
            // The verifier is built from the request's session key and stored under the project
            // key, so later calls for the same project in this request reuse it.
            verifier =
                new SfTextParserLinkVerifier(RequestUtil.getUserSessionKey(request), projectKey);
            request.setAttribute(key, verifier);
        }

        return verifier;
    }

    /**
     * Replaces all wiki links in the given string using the project path for the given
     * request.
     *
     * @param text The text to replace all of the links in.
     * @param request the request coming in from the client. null can be accepted,
     * but links will have to be fully qualified even where they should not. Cannot be
     * null if you want the real project path to be used.
     *
     * @return The modified text.
     *
     */
    public static String replaceLinks(String text, HttpServletRequest request)
    {
        // With no request there is no project path, so links must be fully qualified to resolve.
        if (request == null) {
            return translate(null, text, request);
        }

        return translate(RequestUtil.getProjectPath(request), text, request);
    }
    /**
     * Replaces all wiki links in the given string using the given ProjectPath rather
     * than the project path of the request.
     *
     * @param text The text to replace all of the links in.
     * @param projectPath the project path based on which to calculate updates.
     * @param request the request coming in from the client. null can be accepted,
     * but links will have to be fully qualified even where they should not.
     * @return The modified text.
     *
     */

    public static String replaceLinks(String text, ProjectPath projectPath, HttpServletRequest request)
    {
        // The explicit path is set on the translator context, while the link verifier is still
        // chosen by the project key taken from the request.
        return translate(projectPath, text, request);
    }


    /**
     * Escapes XML characters in a string.
     *
     * @param text The string to escape.
     *
     * @return The escaped string.
     *
     */
    public static String escapeXml(String text) {
        // Runs of ordinary characters are copied in bulk, and escapes are spliced in only where
        // needed; text must not be null. Example: for "a<b", "a" is copied, "&lt;" is appended,
        // start becomes 2, and the tail "b" gives "a&lt;b".
        StringBuffer s = new StringBuffer();
        char[] buffer = text.toCharArray();
        int length = text.length();
        int start = 0;

        for (int i = 0; i < length; ++i) {
            char c = buffer[i];
            // Characters above '>' skip the table lookup, which keeps the index inside the array.
            if (c <= HIGHEST_SPECIAL) {
                char[] escaped = smSpecialCharactersRepresentation[c];

                if (escaped != null) {
                    // create special HTML character entity for the special character
                    if (start < i) {
                        s.append(buffer, start, i - start);
                    }

                    s.append(escaped);
                    // start moves past the escaped character, so the next bulk copy begins after
                    // it.
                    start = i + 1;
                }
            }
        }

        // append remaining characters to the end
        if (start < length) {
            // Copies the tail after the last escaped character, or the whole text if nothing was
            // escaped.
            s.append(buffer, start, length - start);
        }

        return s.toString();
    }

    /**
     * Escapes only greater than and less than symbols in a string to
     * enable multiple lines of text to preserve line breaks when
     * enclosed in a &lt;pre&gt; tag.
     *
     * @param text The string to escape.
     * @return The escaped string.
     */
    public static String escapeXmlMinimal(String text) {
        // '<' and '>' are not regex metacharacters, so replaceAll treats them literally.
        // Ampersands and quotes are left alone, so existing entities survive: "a&lt;<b" becomes
        // "a&lt;&lt;b".
        text = text.replaceAll("<", "&lt;");
        text = text.replaceAll(">", "&gt;");

        return text;
    }

    /**
     * Internal helper utility class for the wordwrap method that
     * represents a word or piece of text considered to be a single
     * token.
     *
     * The distinction between CountedLength and RealLength are
     * aimed at dealing with the distinction between real and visual
     * length of an Xml escaped character. &quot; is six characters
     * long but renders as a single character, therefore CountedLength
     * is 1 and RealLength is 6.
     *
     */
    private static class TokenObject
    {
        /**
         * The visual width that wordWrap compares against targetWidth; tag tokens count 0 and
         * valid entities count 1.
         */
        private int mCountedLength;
        private StringBuffer mContent;

        public int getCountedLength()
        {
            return mCountedLength;
        }

        public void setCountedLength(int countedLength)
        {
            mCountedLength = countedLength;
        }

        public StringBuffer getContent()
        {
            return mContent;
        }

        public void setContent(StringBuffer content)
        {
            mContent = content;
        }

        /**
         * The number of source characters the token consumed, which wordWrap adds to index to
         * advance through the input.
         */
        public int getRealLength()
        {
            return mContent.length();
        }
    }


    /**
     * Function to separate a piece of text into a single word.
     *
     * @param str string to be split into tokens
     * @param index start point for tokenizing
     * @return token in a TokenObject
     */
    private static TokenObject nextToken(String str, int index)
    {
        // Each call returns exactly one of these: a run of non-breakpoint characters ending just
        // before the next breakpoint, a single breakpoint character, one complete tag, or one
        // valid entity. An empty content means index is already at the end.
        int strlen = str.length();
        int tokenLength = 0;

        TokenObject result = new TokenObject();
        StringBuffer content = new StringBuffer();
        result.setContent(content);

        while (index < strlen)
        {
            char currentChar = str.charAt(index);

            if (StringUtil.isBreakpointCharacter(currentChar))
            {
                // A breakpoint becomes its own token only when nothing has been accumulated yet.
                // Otherwise the run is returned below without consuming it, and the next call
                // reads it.
                if (content.length() == 0)
                {
                    // Deal with special characters
                    if (currentChar == '<')
                    {
                        // If this is a <, we should parse to the end of the tag
                        int tagEnd = index;
                        // The whole tag such as "<b>" is returned with a counted length of 0,
                        // because tokenLength is still 0 here, so markup never uses up line width.
                        while (tagEnd < str.length() && str.charAt(tagEnd) != '>')
                        {
                            tagEnd++;
                        }
                        // If no '>' follows, the '<' falls through and is returned as a single
                        // ordinary breakpoint character.
                        if (tagEnd < str.length())
                        {
                            // Found end of tag
                            content.append(str.substring(index, tagEnd + 1));
                            result.setCountedLength(tokenLength);
                            return result;
                        }
                    }
                    else if (currentChar == '&')
                    {
                        // If this is a &, we may be at the start of an xml entity
                        int escapeEnd = index;
                        // The scan runs to the first ';' anywhere later in the string, so the
                        // candidate can be long; isValidHtmlEntity decides whether it is used.
                        while (escapeEnd < str.length() && str.charAt(escapeEnd) != ';')
                        {
                            escapeEnd++;
                        }

                        if (escapeEnd < str.length())
                        {
                            String htmlEntity = str.substring(index, escapeEnd + 1);
                            // Found end of escape entity
                            // We'll only use this if it's valid
                            if (isValidHtmlEntity(htmlEntity))
                            {
                                // Example: "&amp;" has a real length of 5 but counts as 1, so it
                                // never inflates the width of the line.
                                content.append(htmlEntity);
                                // This entity acts like a single character.
                                tokenLength += 1;
                                result.setCountedLength(tokenLength);
                                return result;
                            }
                        }
                    }

                    content.append(currentChar);
                    tokenLength++;

                    // The extra count applies on this path only, where the character is a single
                    // breakpoint token.
                    if (StringUtil.isMultibyteCharacter(currentChar))
                    {
                        tokenLength++;
                    }

                    result.setCountedLength(tokenLength);
                    return result;
                } else
                {
                    // Ends the accumulated run at the breakpoint, leaving index pointing at it for
                    // the next call.
                    result.setCountedLength(tokenLength);
                    return result;
                }
            } else
            {
                content.append(currentChar);
                tokenLength++;
            }
            index++;
        }
        // Reached at the end of the input; if index started at or past the end, the content is
        // empty and wordWrap stops.
        result.setCountedLength(tokenLength);
        return result;
    }

    /**
     * Determines if the specified string is a valid htmlEntitiy
     * @param htmlEntityStr the string in question
     * @return bool
     */
    private static boolean isValidHtmlEntity(String htmlEntityStr)
    {
        if (htmlEntityStr == null || htmlEntityStr.length() == 0)
        {
            return false;
        }
        // unescapeHtml leaves unrecognized sequences unchanged, so a change means a recognized
        // entity. "&amp;" becomes "&" and is valid, while "&xyz;" stays the same and is rejected.
        return !htmlEntityStr.equals( StringEscapeUtils.unescapeHtml( htmlEntityStr ) );
    }

    /**
     * wordWrap will perform what HTML browsers generally do -  that is, when word wrap is
     * turned on, the browser will only wrap text at the ends of words.
     * This distinction is important, because more complex word wrapping
     * will allows lines to be wrapped right in the middle of words,
     * which can become quite confusing.
     *
     * Multibyte characters are counted as two characters and valid html entities
     * as one. Thus, if the string is comprised entirely of single byte characters, the
     * maximum length of the string will at most be targetWidth. If the string
     * is comprised entirely of multibyte characters, each line will be
     * targetWidth/2 at the very most.
     *
     * @param str Text to wrap.
     * @param targetWidth Approximate preferred width for wrapping each line of text.
     * Can be a good bit longer than real width, depending on how many over length
     * words exist in the string.
     * @param breakpoint breakpoint for which one wishes the line to be broken on
     *
     * @return The wrapped string.
     *
     */
    public static String wordWrap(String str, int targetWidth, String breakpoint)
    {
        // index is the position in str of the next token; it must advance by exactly the
        // characters consumed, or tokens would repeat or be skipped.
        int index = 0;

        TokenObject token = nextToken(str, 0);
        StringBuffer currentLine = new StringBuffer();
        int currentLineCountedLength = 0;

        StringBuffer result = new StringBuffer();
        // An empty token means the whole input has been consumed.
        while (token.getRealLength() > 0)
        {
            // This matches only when the breakpoint string equals a whole token, such as one
            // breakpoint character or one complete tag like "<br/>". An existing occurrence in the
            // text ends the current line without adding another breakpoint.
            if (token.getContent().toString().equals(breakpoint))
            {
                currentLine.append(token.getContent());
                result.append(currentLine);
                currentLine = new StringBuffer();
                currentLineCountedLength = 0;
                index += token.getRealLength();
            }
            else if (token.getCountedLength() + currentLineCountedLength <= targetWidth)
            {
                currentLine.append(token.getContent());
                currentLineCountedLength += token.getCountedLength();
                index += token.getRealLength();
            }
            else
            {
                // The breakpoint is added only after a non-empty line, so the output never starts
                // with one. Trailing spaces stay at the end of the line being closed.
                result.append(currentLine);
                if (currentLine.length() != 0)
                {
                    result.append(breakpoint);
                }
                currentLine = new StringBuffer();
                currentLineCountedLength = 0;

                // After the flush the line is empty, so a token that fits the width alone always
                // starts the new line.
                if (token.getCountedLength() <= targetWidth)
                {
                    currentLine.append(token.getContent());
                    currentLineCountedLength += token.getCountedLength();
                    index += token.getRealLength();
                }
                else
                {
                    // If the token is greater than the width then cut it off there.
                    // The cut is made on real characters, so a token whose counted
                    // length differs from its real length is not cut exactly.
                    currentLine.append(token.getContent().substring(0, targetWidth));
                    // Example: with targetWidth 4, the token "abcdefg" places "abcd" and advances
                    // index by 4. The next call reads "efg", which no longer fits after the 4
                    // counted, so it wraps to give "abcd", the breakpoint, then "efg".
                    currentLineCountedLength += targetWidth;
                    index += targetWidth;
                }
            }

            token = nextToken(str, index);
        }

        // Get the last line
        result.append(currentLine);
        return result.toString();
    }

    /**
     * Returns HTML listing all of the categories the given object is a member of.
     *
     * @param request The current request.
     * @param categoryPathString The category path containing the param is linked to.
     *
     * @return the html that can be embedded into the page.
     */
    public static String getCategoryHtml(HttpServletRequest request, String categoryPathString)
    {
        // SfMain is reached through a client-side stub that is fetched on every call.
        SfMain sfmain = (SfMain)ClientSideApiStubFactory.getClientSideApiStub(SfMain.class);
        UserSessionKey sessionKey = RequestUtil.getUserSessionKey(request);

        PathList paths;
        try
        {
            // The trail is built for the folder of the given path. Any SfSystemException from
            // parsing or listing yields null rather than partial HTML.
            Path checkPath = PathHelper.getPathFromString(categoryPathString);

            // Use the categories cached in the request if possible, otherwise ask the server
            paths = getAncestorPathList(request, PathHelper.getFolderPath(checkPath));
            // getAncestorPathList returns null when no CategoryList is cached or any ancestor
            // title is unknown; only then is the server asked.
            if (paths == null)
            {
                paths = sfmain.listFolderAncestors(sessionKey, PathHelper.getFolderPath(checkPath));
            }
        }
        catch (SfSystemException e)
        {
            return null;
        }

        // A null or empty ancestor list yields null, not an empty string, so callers must handle
        // null.
        if (paths != null && paths.size() != 0)
        {
            // The separator is fetched with an extra server call, made only when there is
            // something to render.
            String projectPathSeparator = sfmain.getConfiguration(sessionKey).getProjectPathSeparator();

            // Generate the html for the category path
            StringBuffer results = new StringBuffer();
            for (Iterator iterator = paths.iterator(); iterator.hasNext();)
            {
                PathRow curPath = (PathRow)iterator.next();

                // Only show paths inside the spacer folder, not the spacer folder itself.
                FolderPath folderPath = curPath.getPath();
                // Root spacer folders are never rendered as links.
                if (folderPath.getFolderPathString().equals("categorization.root")
                        || folderPath.getFolderPathString().equals(CategorizationApplication.getApplicationFolderName()))
                {
                   continue;
                }

                // The link target is the path's string form after /sf/go/, and the title goes
                // through formatTitle so only whitelisted markup survives.
                results.append("<a href=\"/sf/go/");
                results.append(curPath.getPath());
                results.append("\">");
                results.append(formatTitle(curPath.getTitle()));
                results.append("</a>");
                if (iterator.hasNext())
                {
                    // A divider is added only when another path follows.
                    results.append("<span class=\"divider\">" + projectPathSeparator + "</span>");
                }
            }

            return results.toString();
        }

        return null;
    }

    /**
     * Returns the title as html: titles using only the permissible title tags are
     * kept as they are, any other title is escaped.
     *
     * @param title The title to format.
     * @return the html for the title.
     */
    private static String formatTitle(String title)
    {
        // A null title is returned unchanged.
        if (title == null)
        {
            return title;
        }
        // Removing every complete tag and still finding a '<' means an unterminated tag, which
        // forces escaping; otherwise every complete tag must be whitelisted. "<b>Bold</b>" is
        // kept, while "a < b" becomes "a &lt; b" and "<script>x" is escaped.
        if (title.replaceAll(TITLE_REGEX, "").indexOf('<') < 0
                && isValidTitle(getListOfTags(title), PERM_TAG_LIST))
        {
            return title;
        }
        // The whole title is escaped, allowed tags included, so mixed markup shows as text.
        return escapeXml(title);
    }

    /**
     * Helper method to build a PathList of the ancestor FolderPaths of a category
     * from the category list cached in the request.
     *
     * @param request The current request.
     * @param categoryPath The category path to start from.
     * @return the ancestor paths, or null if they cannot be built from the request.
     */
    private static PathList getAncestorPathList(HttpServletRequest request, FolderPath categoryPath)
    {
        // The ancestors can only be built from a category list that was stored in the request
        // under "categoryList".
        CategoryList categoryList = (CategoryList) request.getAttribute("categoryList");
        if (categoryList == null)
        {
            return null;
        }

        // The path-to-title map is built once per request and stored back, so later calls in the
        // same request skip rebuilding it.
        Map categoryPathTitleMap = (Map) request.getAttribute("categoryPathTitleMap");

        if (categoryPathTitleMap == null)
        {
            categoryPathTitleMap = new HashMap();
            for (Iterator iterator = categoryList.iterator(); iterator.hasNext();) {
                CategoryRow categoryRow = (CategoryRow) iterator.next();
                categoryPathTitleMap.put(categoryRow.getPath().getPathString(), categoryRow.getTitle());
            }

            request.setAttribute("categoryPathTitleMap", categoryPathTitleMap);
        }

        PathList pathList = new PathList();
        FolderPath ancestorFolderPath = categoryPath;
        // Walks up from the category, inserting each folder at index 0, so the list runs from the
        // top ancestor down. For category C with parent B directly under the root, C is added,
        // then B, giving [B, C].
        while (ancestorFolderPath != null)
        {
            PathRow pathRow = new PathRow();

            String title = (String) categoryPathTitleMap.get(ancestorFolderPath.getPathString());

            // Give up if the title of an ancestor is unknown
            if (StringUtil.isEmpty(title))
                return null;

            pathRow.setTitle(title);
            pathRow.setPath(ancestorFolderPath);
            pathRow.setType(FolderType.getType());
            pathList.add(0, pathRow);
            // The loop stops when the parent is the root category folder, so the root itself is
            // never added.
            ancestorFolderPath = ancestorFolderPath.getParentFolderPath();

            // Stop at the root category folder
            if (ancestorFolderPath.equals (CategorizationServiceConstants.ROOT_CATEGORY_FOLDER_PATH ))
                break;
        }
        return pathList;

    }

    /**
     * A utility method to return a list of permissible tags.
     * @return the list of <code>String</code> containing the permissible tags.
     */
    public static List<String> getListOfPermissibleTitleTags() {
        // The internal list itself is returned, so changes made through it also change what
        // formatTitle accepts.
        return PERM_TAG_LIST;
    }

    /**
     * Utility method to find the HTML tags in a string.
     *
     * @param value the string value to be used to match the HTML tags.
     * @return the list of <code>String</code> containing the HTML tags in the given string.
     */
    public static List<String> getListOfTags(String value) {
        // A tag is any '<' up to the next '>', attributes included, so "<a href=x>Hi</a>" yields
        // "<a href=x>" and "</a>"; value must not be null.
        final Pattern pattern = Pattern.compile(TITLE_REGEX);
        final Matcher matcher = pattern.matcher(value);
        final List<String> listOfTags = new ArrayList<String>();
        while (matcher.find()) {
            listOfTags.add(matcher.group());
        }
        return listOfTags;
    }

    /**
     * Utility method to filter the title with the permissible tags.
     *
     * @param sourceTags the list of string containing the tags to be validated.
     * @param permissibleTags the list of string containing the white listed tags.
     * @return true if all of the tags in the sourceTags are contained in the permissibleTags list otherwise returns false.
     */
    public static boolean isValidTitle(List<String> sourceTags, List<String> permissibleTags) {
        // An empty tag list is valid. Only the source tags are lowercased, so permissibleTags must
        // hold lowercase entries; "<B>" passes against PERM_TAG_LIST, but "<b >" does not.
        boolean isValidTag = true;
        for (final String element : sourceTags) {
            if (!permissibleTags.contains(element.toLowerCase())) {
                isValidTag = false;
                break;
            }
        }
        return isValidTag;
    }
}
