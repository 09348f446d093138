/*
 * Checks TagUtils.getCategoryHtml, which turns a category folder path into a breadcrumb of links
 * for each level below the root, with titles taken either from the server or from a category list
 * stored on the request. The static block seeds a root, a parent and a child category whose titles
 * contain markup. html() builds the expected breadcrumb, so each assertion differs only in the
 * titles and in how they were escaped.
 */
package com.jalvinex.sf.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvinex.sf.server.services.ServiceUtil;
import com.jalvinex.sf.server.services.categorization.CategorizationServiceConstants;
import com.jalvinex.sf.server.services.categorization.CategoryList;
import com.jalvinex.sf.server.services.categorization.CategoryRow;
import com.jalvinex.sf.server.stub.ServerSeed;
import com.jalvinex.sf.server.types.FolderPath;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class TagUtilsCategoryHtmlTest {
    private static final String LANG = "categorization.root/tuc";
    private static final String JAVA = LANG + "/java";

    static {
        ServerSeed.addCategory(CategorizationServiceConstants.ROOT_CATEGORY_FOLDER_PATH, "Root");
        ServerSeed.addCategory(new FolderPath(LANG), "<b>Lang</b>");
        ServerSeed.addCategory(new FolderPath(JAVA), "Java & <script>");
    }

    private static String html(String langTitle, String javaTitle) {
        // The separator is read from configuration, so the expected markup follows whatever
        // project path separator is configured.
        String separator = ServiceUtil.getConfigurationService().getConfiguration().getProjectPathSeparator();
        return "<a href=\"/sf/go/" + LANG + "\">" + langTitle + "</a><span class=\"divider\">" + separator
                + "</span><a href=\"/sf/go/" + JAVA + "\">" + javaTitle + "</a>";
    }

    @Test
    public void categoryHtmlFromServer() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Only the last title is escaped; the parent's markup is written unchanged.
        assertEquals(html("<b>Lang</b>", "Java &amp; &lt;script&gt;"), TagUtils.getCategoryHtml(request, JAVA));
        // An unknown path or an empty one gives null, not empty markup.
        assertNull(TagUtils.getCategoryHtml(request, "categorization.root/tuc-none"));
        assertNull(TagUtils.getCategoryHtml(request, ""));
    }

    @Test
    public void categoryHtmlFromRequestCategoryList() {
        CategoryList categories = new CategoryList();
        categories.add(new CategoryRow(new FolderPath(LANG), "<i>Cached</i>"));
        categories.add(new CategoryRow(new FolderPath(JAVA), "J<br>"));
        MockHttpServletRequest request = new MockHttpServletRequest();
        // A "categoryList" attribute on the request supplies the titles in place of the server.
        request.setAttribute("categoryList", categories);
        // The same rule holds for listed titles: "J<br>" is escaped, the ancestor's "<i>" is not.
        assertEquals(html("<i>Cached</i>", "J&lt;br&gt;"), TagUtils.getCategoryHtml(request, JAVA));
        // an ancestor missing from the list sends the request to the server
        categories.remove(0);
        // Removing this attribute makes the next call work from the shortened list rather than
        // from anything the first call left on the request.
        request.removeAttribute("categoryPathTitleMap");
        // With the parent missing from the list, both titles come from the seeded server
        // categories.
        assertEquals(html("<b>Lang</b>", "Java &amp; &lt;script&gt;"), TagUtils.getCategoryHtml(request, JAVA));
    }
}
