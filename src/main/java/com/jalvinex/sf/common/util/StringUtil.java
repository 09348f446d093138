package com.jalvinex.sf.common.util;

import com.jalvinex.sf.server.services.core.PathList;
import com.jalvinex.sf.server.services.core.PathRow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Utility methods for String handling.
 */
public class StringUtil {

    /**
     * '%' is in this list, so input that is already percent-encoded is encoded again: "%20"
     * becomes "%2520".
     */
    private static final Character[] UNSAFE_CHARACTERS = {' ' , '"' , '<' , '>' , '#' , '%' , '{' , '}' , '|' , '\\' , '^' , '~' , '[' , ']' , '`'};

    private static final Map<Character,String> UNSAFE_CHARACTERS_ENCODE = new HashMap<Character,String>();

    static {
        for (Character unsafeChar : UNSAFE_CHARACTERS) {

            // Every entry is at or above 0x20, so toHexString always gives two digits, in lower
            // case: ' ' maps to "%20" and '{' maps to "%7b".
            UNSAFE_CHARACTERS_ENCODE.put(
                            unsafeChar,
                            "%" + Integer.toHexString((int) unsafeChar)
                        );
        }
    }

	public final static String EMPTY = "";

    public final static String URL_ENCODING = "UTF-8";

    // URL validation: http, https or ftp scheme, a host with a domain suffix, and a limited set of path and query string characters
    private static final String URL_PATTERN = "^(http|https|ftp)://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z0-9/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%\\:]*";

	/**
	 * Checks whether a string is null or has zero length.
	 *
	 * @param s
	 *            a String
	 * @return true if the string is null or empty
	 * @see #isEqual(String, String)
	 */
	public static boolean isEmpty(String s) {

		return s == null || s.length() == 0;
	}

	/**
	 * Compares two strings, treating empty values the same as null.
	 *
	 * @param s1
	 *            a String
	 * @param s2
	 *            another String
	 * @return true if the two strings represent equal values
	 * @see #isEmpty(String)
	 */
	public static boolean isEqual(String s1, String s2) {

		// Null and "" count as equal here, and a non-empty value never equals either of them.
		if (isEmpty(s1))
			return isEmpty(s2);
		else
			return !isEmpty(s2) && s1.equals(s2);
	}

    /**
     * Checks whether a field array holds no value.
     *
     * @param s
     *            a String[]
     * @return true if the array is empty, minimal, or has one empty string
     * @see #isEmpty(String)
     * @see #isEqual(String, String)
     */
    public static boolean isFieldsEmpty(String[] s) {

        // Only a single empty element counts as empty; {"", ""} returns false.
        return s == null || s.length < 1 || s.length == 1 && StringUtil.isEmpty(s[0]);
    }

	/**
	 * Throws an exception if the passed in string is null or empty. This will trim the string before making the determination.
	 * @param fieldName the logical field name
	 * @param fieldValue the field value
	 * @throws IllegalArgumentException if fieldValue is null or empty
	 */
	public static void validateStringNotEmpty(String fieldName, String fieldValue) throws IllegalArgumentException {

		// Trimming first means a value of only whitespace is rejected too.
		if (fieldValue != null)
			fieldValue = fieldValue.trim();
		if (StringUtil.isEmpty(fieldValue))
			throw new IllegalArgumentException(fieldName + " cannot be empty");
	}

    /**
     * Return <code>T<code> if string contains any non-BasicLatin character.
     * @param str the string to test
     * @return if it contains any multi-byte character, return T, otherwise return F
     */
    public static boolean hasMultibyteCharacter(String str) {

        if (str == null)
            return false;

        char ch[] = str.toCharArray();

        for ( int i = 0; i < ch.length; i++ ) {
            char c = ch[i];
            if ( isMultibyteCharacter(c) )
                return true;
        }
        return false;
    }

    /**
     * Return <code>T<code> if character is a multibyte character.
     * @param ch the character to test
     * @return return T if char is multi-byte
     */
    public static boolean isMultibyteCharacter(char ch) {
        // Anything outside U+0000 to U+007F counts, including Latin-1 letters such as 'é'.
        return Character.UnicodeBlock.of(ch) != Character.UnicodeBlock.BASIC_LATIN;
    }

    /**
     * Return true if the character is the defined breakpoint character.
     * @param ch the character to test
     * @return true if the character is a multibyte character or if it is a character that is not a letter/digit/underscore/apostrophe/bracket
     */
    public static boolean isBreakpointCharacter(char ch) {
        // && binds tighter than ||, so a non-Basic-Latin character is always a breakpoint, even a
        // letter. Otherwise a character is a breakpoint unless it is a letter, a digit or one of
        // the listed ones: ' ' and '-' are breakpoints, while '_' and '(' are not.
        return isMultibyteCharacter(ch)
            || !Character.isLetterOrDigit(ch)
            && ch != '_'
            && ch != '\''
            && ch != '('
            && ch != ')'
            && ch != '{'
            && ch != '}'
            && ch != '['
            && ch != ']';
    }

    /**
     * Joins and array of words together with the given separator. Null elements
     * are skipped. If words is null or empty, an empty string is returned.
     *
     * @param words
     *            an array of words
     * @param separator
     *            a String separator between words
     * @return a String containing the joined values
     * @see #join(String[], String, int)
     */
    public static String join(String[] words, String separator) {

        if (words == null)
            return EMPTY;
        return join(words, separator, words.length);
    }

    /**
     * Joins and array of words together with the given separator. Null elements
     * are skipped. If words is null or empty, an empty string is returned. Only
     * the first count words are processed.
     *
     * @param words
     *            an array of words
     * @param separator
     *            a String separator between words
     * @param count
     *            the first n words to join
     * @return a String containing the joined values
     * @see #join(String[], String)
     */
    public static String join(String[] words, String separator, int count) {

        if (words == null)
            return EMPTY;
        StringBuffer result = new StringBuffer();
        // count must not exceed words.length, or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < count; ++i)
            if (words[i] != null) {
                // The separator goes in only once something has been written, so a leading ""
                // swallows it: {"", "b"} joins to "b".
                if (result.length() > 0)
                    result.append(separator);
                result.append(words[i]);
            }
        return result.toString();
    }

    /**
     * Joins and array of words together with no separator. Null elements
     * are skipped. If words is null or empty, an empty string is returned.
     *
     * @param words
     *            an array of words
     * @return a String containing the joined values
     */
    public static String join(String[] words) {

        if (words == null)
            return EMPTY;
        StringBuffer result = new StringBuffer();
        for (String word : words)
            if (word != null)
                result.append(word);
        return result.toString();
    }

    /**
     * Joins the toString() value of each item in <code>columnList</code>
     */
    public static String listToString(List columnList, String separator) {
        // Unlike join, a null list gives null rather than EMPTY; a null element throws
        // NullPointerException.
        if (columnList == null) {
            return null;
        }
        StringBuilder colsSB = new StringBuilder();

        for (int i = 0; i < columnList.size(); i++) {
            colsSB.append(columnList.get(i).toString());
            if (i != columnList.size() - 1) {
                colsSB.append(separator);
            }
        }
        return colsSB.toString();
    }

    /**
     * Change Unicode characters those could be improperly converted into
     * the different code (e.g. "\uFF5E" (~) => "\u301C", "\u2015" (-) => "\u2014").
     *
     * @param s the string to be converted
     * @return the converted string
     */
    public static String changeUnicode(String s) {

        if (isEmpty(s))
            return s;

        // Each character maps to exactly one character, so the result is always the same length as
        // the input.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // 0xFF00 fullwidth forms
                case '\uff5e': // FULLWIDTH TILDE
                    c = '\u301c'; // WAVE DASH
                    break;
                case '\uff0d': // FULLWIDTH HYPHEN-MINUS
                    c = '\u2212'; // MINUS SIGN
                    break;
                case '\uffe1': // FULLWIDTH POUND SIGN
                    c = '\u00a3'; // POUND SIGN
                    break;
                case '\uffe0': // FULLWIDTH CENT SIGN
                    c = '\u00a2'; // CENT SIGN
                    break;
                case '\uffe2': // FULLWIDTH NOT SIGN
                    c = '\u00ac'; // NOT SIGN
                    break;

                // 0x2000 General Punctuation
                case '\u2015': // HORIZONTAL BAR
                    c = '\u2014'; // EM DASH
                    break;
                case '\u2225': // PARALLEL TO
                    c = '\u2016'; // DOUBLE VERTICAL LINE
                    break;

                default:
                    break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Return <code>T<code> if character is a symbol multibyte character.
     * @param ch the character to test
     * @return return T if multi-byte symbol
     */
    public static boolean isMultibyteSymbol(char ch) {

        // These are whole Unicode blocks, so every katakana letter and every fullwidth letter
        // counts, not just symbols.
        return      Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.KATAKANA
                ||  Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                ||  Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.GENERAL_PUNCTUATION
                ||  Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.MATHEMATICAL_OPERATORS;
    }

    /**
     * Replace line breaks ("CR" and "LF") within a String with space characters.
     * @param s the target String whose line breaks are to replace
     * @return the result of replacing
     * @see #removeCRLF(String)
     */
    public static String replaceCRLF(String s) {
        return replaceCRLF(s, " ");
    }

    /**
     * Remove line breaks ("CR" and "LF") within a String.
     * @param s the target String whose line breaks are to remove
     * @return the result of replacing
     * @see #replaceCRLF(String)
     */
    public static String removeCRLF(String s) {
        return replaceCRLF(s, null);
    }

    /**
     * Replace line breaks ("CR" and "LF") within a String; they are removed when the replacement is null.
     * @param s the target String whose line breaks are to replace
     * @param r the replacement String
     * @return the result of replacing
     * @see #replaceCRLF(String)
     */
    public static String replaceCRLF(String s, String r) {

        if (isEmpty(s))
            return s;

        StringBuilder sb = new StringBuilder();
        // Each '\r' and '\n' is replaced on its own, so "a\r\nb" with " " becomes "a  b", with two
        // spaces.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\r':
                case '\n':
                    if (r != null)
                        sb.append(r);
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * HTMLタグを削除する
     */
    public static String removeHtml(String strHtml){
       if(!isEmpty(strHtml)) {
           // The reluctant .*? stops at the first '>', so each tag is removed separately. '.' does
           // not match a line break, so a tag split across lines is left in place.
           return strHtml.replaceAll("\\<.*?\\>","");
       }
       else {
           return strHtml;
       }
    }
    
    /**
     * Fix the sequence string specified with a<code>length</code>.
     * 
     * @param length the string length
     * @return the "aaaa..." string of <code>length</code> + 1 characters
     */
    public static String fixLengthSequence(int length) {

        // Starting with one "a" makes the result length + 1 characters long: 3 gives "aaaa", and 0
        // or any negative value gives "a".
        StringBuffer sequence = new StringBuffer("a");
        for (int i = 0; i < length; i++) {
            sequence.append("a");
        }
        return sequence.toString();
    }
    
    /**
     * Returns true if <code>String</code> is empty.
     * 
     * Null characters are considered to be empty characters.
     * 
     * @param str string that is to be tested
     *
     * @return true if <code>String</code> is empty; false if it is not
     */
    public static boolean isEmptyContents(String str) {
        // String.trim strips every character up to ' ', so control characters such as '\0' also
        // make the string count as empty.
        if (str == null ||
                str.length() == 0 ||
                "".equals(str.trim())) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Cut the string to a specified <code>length</code>.
     * 
     * Returns a shortened string. "..." is appended to the cut string when
     * <code>dots</code> is true.
     * 
     * @param source the source string to be cut
     * @param length the string maximum length
     * @param dots appending "..." flag
     * @return the string cut to at most <code>length</code> characters, plus "..." when cut and requested
     */
    public static String cutString(String source, int length, boolean dots) {
        
        // cut the string if <code>source</code> length is greater than <code>length</code>.
        if (source.length() > length) {
            
            // source must not be null and length must not be negative. With dots the result can
            // reach length + 3 characters.
            String newString = source.substring(0, length);
            if (dots) {
                newString += "...";
            }
            return newString;
        }
        else {
            return source;
        }
    }

    /**
     * Join multiline text into a single line of maximum length.
     */
    public static String collapseLines(String s, String delim, int maxlength) {

        if (s == null)
            return null;
        // Remove leading and trailing whitespace, then separate multiline text
        // with the given delimiter
        s = s.replaceAll("(^\\s*|\\s*$)", "");
        // delim is a regex replacement string, so a '$' or '\' in it has special meaning.
        s = s.replaceAll("\\s*(\\r\\n|\\r|\\n)\\s*", delim);
        // Truncate text containing more than maxlength characters
        if (s.length() > maxlength)
            if (maxlength > 3)
                s = s.substring(0, maxlength - 3) + "...";
            else
                s = s.substring(0, maxlength);
        return s;
    }

    /**
     * Print text with an indentation of amount spaces.
     */
    public static String indent(String s, int amount) {

        if (s == null)
            return null;
        String prefix = fill(' ', amount);
        StringBuffer result = new StringBuffer();
        // split drops trailing empty strings, so trailing blank lines are lost. Every kept line
        // gets "\n", even the last: "a\nb" indented by 2 becomes "  a\n  b\n".
        String[] lines = s.split("(\\r\\n|\\r|\\n)");
        for (int i = 0; i < lines.length; i++)
            result.append(prefix).append(lines[i]).append("\n");
        return result.toString();
    }

    public static String fill(char c, int length) {

        // A negative length makes this constructor throw NegativeArraySizeException.
        StringBuffer result = new StringBuffer(length);
        for (int i = 0; i < length; i++)
            result.append(c);
        return result.toString();
    }

    /**
     * Returns the full path for a Folder [NodePath row] including the immediate parents in one String.  
     * 
     * @param paths the folder path rows
     * @param separator separator pattern
     * @return the full path for a Folder
     */
     public static String getFolderFullDisplayPath(PathList paths, String separator) {
         StringBuffer buf = new StringBuffer();
         
          // The first 2 elements (index 0 and 1) in PathList are not included in the full path.
        for (int i = 2; i < paths.size(); i++) {
            PathRow pathRow = paths.get(i);
            // The separator goes before every title except the first one kept, at index 2. With
            // fewer than three rows the result is "".
            if (i != 2) {
                buf.append(separator);
            }
            buf.append(pathRow.getTitle());
        }
        return buf.toString();
     }

     /**
     *  Returns the full path for a Folder [NodePath row] including the immediate parents in one String.
     *  Using default separator ' > '.
     * 
     * @param paths the folder path rows
     * @return the full path for a Folder 
     */
    public static String getFolderFullDisplayPath(PathList paths) {
        return getFolderFullDisplayPath(paths," > ");
    }
    
    /**
     * UTF-8 encode a URL parameter value.
     *
     * This method should be used whenever adding a parameter value to a URL.
     * @param paramValue unencoded URL parameter value
     * @return encoded URL parameter value
     */
    public static String encodeUrlParamValue(String paramValue) {
        try {
            // URLEncoder writes a space as '+'. A null value throws NullPointerException.
            return URLEncoder.encode(paramValue, URL_ENCODING);
        }
        catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not reached in practice.
            return paramValue;
        }
    }
    
    /**
     * Path encode a javascript constant or a URL path
     *
     * This method should be used for encoding the path part of a URL andother path-related javascript string constants
     * @param unencodedPath - the unencoded path
     * @return encoded path
     */
    public static String jsEncodePath(String unencodedPath) {

        StringBuilder encodedPath = new StringBuilder();

        // iterate over all characters in the path
        for (int i = 0; i < unencodedPath.length(); i++) {

            char currentChar = unencodedPath.charAt(i);

            // check if the current character is an unsafe one
            if (UNSAFE_CHARACTERS_ENCODE.containsKey(currentChar)) {
                // Encode unsafe chars
                encodedPath.append(UNSAFE_CHARACTERS_ENCODE.get(currentChar));
            }
            else {
                // Leave safe chars untouched
                encodedPath.append(currentChar);
            }
        }

        return encodedPath.toString();
    }

    /**
     * Encode the individual parameters and values before concatinating them
     * together in a complete query string.
     *
     * @param unencodedUrlParams - an unencoded query string, not prefixed by '?'
     * @return the correctly encoded query string, not prefixed with '?'
     */
    public static String encodeUrlParams(String unencodedUrlParams) {

        if (null != unencodedUrlParams && unencodedUrlParams.length() > 0) {

            StringBuilder buf = new StringBuilder();

            // split the string based on '&'
            String[] urlParams = unencodedUrlParams.split("&");

            boolean firstParam = true;
            for (String urlParam : urlParams) {

                if (firstParam) {
                    firstParam = false;
                }
                else {
                    buf.append("&");
                }

                // split each parameter string based on '='
                // note that there should only be two parts but we
                // can be fairly generic here
                boolean firstPart = true;
                // split drops trailing empty parts, so "a=" comes back as "a", while "a==b" keeps
                // both '=' signs. Trailing '&' separators are dropped the same way.
                String[] urlParamParts = urlParam.split("=");
                for (String urlParamPart : urlParamParts) {

                    // put the '=' back before every part but the first
                    if (firstPart) {
                        firstPart = false;
                    }
                    else {
                        buf.append("=");
                    }

                    // encode each part individually
                    buf.append(encodeUrlParamValue(urlParamPart));
                }
            }

            return buf.toString();
        }
        else {
            // null or zero length string, return an empty string
            return "";
        }
    }

    /**
     *
     * If helpText is null, this method returns an empty string ("")
     *
     * @param helpText
     *            a nullable string representing the help text
     * @return the string to display on the page
     */
    public static String getEscapedHelpText(String helpText) {

        // escapeJavaScript escapes quotes and backslashes, so the result can go inside a
        // JavaScript string literal.
        return (helpText == null) ? "" : StringEscapeUtils.escapeJavaScript(helpText);
    }

    /**
     * Split URL string into path string and query string.
     * 
     * @param urlString start with http or https string
     * @return path string as the first element and query string as the second element
     * @throws NullPointerException when the argument is null
     */
    public static String[] splitURLPathAndQueryString(String urlString) {
        
        // The split is on the first literal '?': with no '?' there is one element, otherwise two,
        // and any later '?' stays in the query string.
        return urlString.split("\\?", 2);
    }
    
    /**
     * Check if the given string is a valid URL.
     * @param urlString string that is to be tested
     * @return true if the string is a valid URL, otherwise false
     */
    public static boolean isValidURL(String urlString) {
        if (urlString == null) {
            return false;
        }

        return urlString.matches(URL_PATTERN);
    }
    
    /*
     * This is an emulation of the javascript function encodeURIComponent().
     * While Java's URI class has a constructor to escape the query string, it
     * differs somewhat from the escaping done in javascript. So, in order
     * to provide the user a consistent experience, we will make both client
     * side and server side escaping behave in the same fashion.
     * The difference is:
     *  - javascript's encodeURIComponent() does not escape: A-Z a-z 0-9 - _ . ! ~ * ' ( )
     *  - Java's URLEncoder class does not escape: A-Z a-z 0-9 - _ . * 
     *  - javascript has extra set: ! ~ * ' ( )
     *  - java's URLEncoder escapes spaces as '+' to javascript encodes as %20, so we
     *    can convert + into %20
     */
    public static String encodeURIComponent(String s) {
    	String result = "";
    	
        try {
            // '+' can be turned into %20 first because URLEncoder writes a literal '+' as %2B, so
            // only spaces are '+' here. For example, "a b!" becomes "a+b%21" and then "a%20b!".
            result = URLEncoder.encode(s, URL_ENCODING)
                                   .replaceAll("\\+", "%20")
                                   .replaceAll("\\%21", "!")
                                   .replaceAll("\\%27", "'")
                                   .replaceAll("\\%28", "(")
                                   .replaceAll("\\%29", ")")
                                   .replaceAll("\\%7E", "~");
        }
        catch (UnsupportedEncodingException e) {
        	result = s;
        }
        return result;
    }
}
