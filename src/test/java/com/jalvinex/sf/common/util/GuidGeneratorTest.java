/*
 * Checks the GUID format: a four-character type code, one decimal digit, then 23 hex characters
 * whose last seven are a counter shared by all calls. Also checks how bad type codes and counter
 * overflow are handled.
 */
package com.jalvinex.sf.common.util;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The GUID job: type code, counter digit, random part and counter suffix.
 */
public class GuidGeneratorTest {

    @Test
    public void newGuids() {
        String first = GuidGenerator.newGuid();
        String second = GuidGenerator.newGuid("wiki");
        assertTrue(first.matches("guid[0-9][0-9a-f]{23}"));
        assertTrue(second.matches("wiki[0-9][0-9a-f]{23}"));
        // Characters 21 to 27 hold the counter in hex. Consecutive calls differ by one, and the
        // digit after the type code is the previous count modulo 10.
        int count = Integer.parseInt(second.substring(21), 16);
        assertEquals(count - 1, Integer.parseInt(first.substring(21), 16));
        assertEquals((count - 1) % 10, second.charAt(4) - '0');
    }

    @Test
    public void badTypeCodesAndCounterWrap() throws Exception {
        for (String type : new String[] {null, "abc"}) {
            try {
                GuidGenerator.newGuid(type);
                fail(type);
            } catch (IllegalArgumentException e) {
                assertEquals(type == null ? "GUID type not specified." : "Invalid GUID type \"" + type + "\" specified.",
                        e.getMessage());
            }
        }
        Field field = GuidGenerator.class.getDeclaredField("smCounter");
        field.setAccessible(true);
        ((AtomicInteger) field.get(null)).set(Integer.MAX_VALUE);
        String last = GuidGenerator.newGuid();
        assertEquals('7', last.charAt(4));
        assertTrue(last.endsWith("0000000"));
        String wrapped = GuidGenerator.newGuid();
        assertEquals('0', wrapped.charAt(4));
        assertTrue(wrapped.endsWith("0000001"));
    }
}
