/*
 * Checks that ExceptionUtil.fetchRootCause follows a chain of causes to the innermost throwable,
 * returns a throwable that has no cause as itself, and returns null for null.
 */
package com.jalvinex.sf.common.util;

import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * ExceptionUtil's root cause.
 */
public class ExceptionUtilTest {
    @Test
    public void rootCause() {
        IOException root = new IOException("disk");
        XmlException xml = new XmlException("bad tag", new IllegalStateException(root));
        assertSame(root, ExceptionUtil.fetchRootCause(xml));
        assertSame(root, ExceptionUtil.fetchRootCause(root));
        assertNull(ExceptionUtil.fetchRootCause(null));
    }
}
