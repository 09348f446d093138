/*
 * Checks WikiHelper.translate on object ids and CamelCase words. translator() builds a fresh
 * context for page "Notes" in project "projects.wikihelper" around the given engine, so each
 * assertion can vary the engine or the translator's flags.
 */
package com.jalvinex.sf.common.wiki;

import static org.junit.Assert.assertEquals;

import com.jalvinex.sf.common.wiki.renderer.HTMLRenderer;
import com.jalvinex.sf.server.types.ProjectPath;

import org.junit.Test;

public class WikiHelperTranslateTest {
    private static WikiTranslator translator(WikiEngine engine) {
        WikiContextImpl context = new WikiContextImpl(engine, new ProjectPath("projects.wikihelper"), "Notes");
        context.setWikiFormatted(false);
        return new WikiTranslator(context, new HTMLRenderer(context));
    }

    @Test
    public void translateLinksRegisteredPrefix() {
        // "bug" is registered in etc/wiki.properties
        assertEquals("<a class=\"sfobject\" href=\"/sf/sfmain/do/go/bug12345\">bug12345</a>, <a class=\"sfobject\""
                + " href=\"/sf/sfmain/do/go/bug0001\">the bug</a>, bug12, debug12345",
                WikiHelper.translate(translator(new WikiEngine()), "bug12345, [the bug|bug0001#2], bug12, debug12345"));
    }

    @Test
    public void camelCaseLinksOnlyWhenSupportedAndNotObjectIdsOnly() {
        String text = "HomePage ~HomePage Homepage artf1234";
        String id = "<a class=\"sfobject\" href=\"/sf/sfmain/do/go/artf1234\">artf1234</a>";
        // The default engine makes no CamelCase links and only strips the "~"; object ids are
        // still linked.
        assertEquals("HomePage HomePage Homepage " + id, WikiHelper.translate(translator(new WikiEngine()), text));

        // Overriding isCamelCaseSupported turns CamelCase linking on for this engine.
        WikiEngine camelCase = new WikiEngine() {
            public boolean isCamelCaseSupported() {
                return true;
            }
        };
        // Only "HomePage" links: "~HomePage" is escaped and "Homepage" has a single capital
        // inside.
        assertEquals("<a class=\"wikipage\" href=\"/sf/wiki/do/viewPage/projects.wikihelper/wiki/HomePage\">HomePage</a>"
                + " HomePage Homepage " + id, WikiHelper.translate(translator(camelCase), text));
        WikiTranslator idsOnly = translator(camelCase);
        // Restricts linking to object ids even though the engine supports CamelCase.
        idsOnly.setLinkifyObjectIdentifierOnly();
        assertEquals("HomePage HomePage Homepage " + id, WikiHelper.translate(idsOnly, text));
    }
}
