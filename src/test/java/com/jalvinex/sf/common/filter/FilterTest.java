/*
 * Exercises the filter classes through one test field type that implements every filterable
 * interface. The tests check the equality and text form of string filters, the comma escaping of
 * user values, and that OR and AND combiners accept a filter only when its primary key alias and
 * object type agree with those already held.
 */
package com.jalvinex.sf.common.filter;

import com.jalvinex.sf.common.SfSystemException;
import com.jalvinex.sf.server.types.ObjectType;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The filter jobs: string filters, user-value filters, and combining them.
 */
public class FilterTest {

    /**
     * Alias and type are fixed per instance, so tests can build fields that clash on either one.
     */
    static class Field implements StringFilterable, FieldValueFilterable, MultiselectFilterable,
            ObjectTypeFilterable, SearchFilterable {
        String mName;
        String mAlias;
        ObjectType mType;

        Field(String name, String alias, ObjectType type) {
            mName = name;
            mAlias = alias;
            mType = type;
        }

        public String getFieldName() { return mName; }
        public int[] getStringFilterOperations() { return new int[] {StringFilter.EQUALS}; }
        public StringFilterable getStringFilterable() { return this; }
        public String getPkAlias() { return mAlias; }
        public ObjectType getObjectType() { return mType; }
        public String toString() { return mName; }
    }

    static final ObjectType PAGE = new ObjectType("WikiPage");
    static final Field NAME = new Field("name", "wp", PAGE);
    static final Field TITLE = new Field("title", "wp", PAGE);

    @Test
    public void stringFilters() {
        StringFilter eq = StringFilter.newEqualsFilter(NAME, "Home");
        assertEquals(StringFilter.EQUALS, eq.getMethod());
        assertEquals(eq, StringFilter.newEqualsFilter(NAME, "Home"));
        assertEquals(eq.hashCode(), StringFilter.newEqualsFilter(NAME, "Home").hashCode());
        assertNotEquals(eq, StringFilter.newNotEqualsFilter(NAME, "Home"));
        assertNotEquals(eq, StringFilter.newEqualsFilter(TITLE, "Home"));
        // The text form lists the target field name, the method code and the match value.
        assertEquals("StringFilter<name 4 Home>", eq.toString());
    }

    @Test
    public void fieldValueMultiselectAndObjectTypeFiltersConvertUserValues() {
        FieldValueFilter fv = FieldValueFilter.newEqualsFilter(NAME, "a,b");
        // Field value filters keep the escaped database form, and a null match stays null.
        assertEquals("a\\,b", fv.getMatch());
        assertSame(NAME, fv.getTarget());
        assertEquals(fv, FieldValueFilter.newEqualsFilter(NAME, "a,b"));
        assertNull(FieldValueFilter.newContainsFilter(NAME, null).getMatch());

        String[] users = {"x,y", "z"};
        ArtifactMultiselectFilter ms = ArtifactMultiselectFilter.newInFilter(NAME, users);
        assertArrayEquals(new String[] {"x\\,y", "z"}, (String[]) ms.getMatch());
        // The caller's array keeps its commas, so the escaped values go into a new array.
        assertEquals("x,y", users[0]);

        ObjectTypeFilter ot = ObjectTypeFilter.newEqualsFilter(NAME, "a,b");
        // Object type filters keep the value unescaped.
        assertEquals("a,b", ot.getMatch());
    }

    @Test
    public void combiningChecksAliasAndObjectType() {
        FilterOrCombiner words = new FilterOrCombiner();
        assertTrue(words.add(search(NAME)));
        // An equal filter is refused with false, while one that differs only in a flag counts as
        // new.
        assertFalse(words.add(search(NAME)));
        assertTrue(words.add(SearchFilter.newSearchFilter(NAME, "q", true, true, false)));
        assertTrue(words.add(search(TITLE)));
        FilterAndCombiner all = new FilterAndCombiner();
        // Null and an empty combiner are both refused with false, not with an exception.
        assertFalse(all.add(null));
        assertFalse(all.add(new FilterOrCombiner()));
        assertTrue(all.add(words));
        assertEquals(FilterCombiner.AND, all.getCombinerType());
        assertEquals(FilterCombiner.OR, words.getCombinerType());
        // The AND combiner takes its alias and type from the OR combiner it holds.
        assertEquals("wp", all.getPkAlias());
        assertEquals(PAGE, all.getObjectType());

        // A clash throws SfSystemException whose message names the new value before the held one;
        // the failed adds leave the three filters in place.
        assertConflict(words, search(new Field("x", "doc", PAGE)), "pk alias differ doc - wp");
        assertConflict(words, search(new Field("x", "wp", new ObjectType("Folder"))), "object type differ Folder - WikiPage");
        assertEquals(3, words.size());
        FilterOrCombiner other = new FilterOrCombiner();
        other.add(search(new Field("x", "doc", null)));
        // Adding a whole combiner checks its alias too, even though its type is null.
        assertConflict(all, other, "pk alias differ doc - wp");
        // A null alias and a null type are accepted, so null matches anything.
        assertTrue(words.add(search(new Field("y", null, null))));
    }

    private static SearchFilter search(Field field) {
        return SearchFilter.newSearchFilter(field, "q", true, false, false);
    }

    /**
     * Fails the test unless add throws SfSystemException with exactly this message.
     */
    private static void assertConflict(FilterCombiner combiner, Filter filter, String message) {
        try {
            combiner.add(filter);
            fail();
        } catch (SfSystemException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
