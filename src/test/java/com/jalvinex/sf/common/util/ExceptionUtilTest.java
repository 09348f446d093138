package com.jalvinex.sf.common.util;

import com.jalvinex.sf.common.filter.NoSuchFilterException;
import com.jalvinex.sf.server.types.ObjectKey;
import com.jalvinex.sf.server.types.VersionedObject;

import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * ExceptionUtil's root cause and the messages of the error types.
 */
public class ExceptionUtilTest {
    @Test
    public void rootCauseAndMessages() {
        IOException root = new IOException("disk");
        XmlException xml = new XmlException("bad tag", new IllegalStateException(root));
        assertSame(root, ExceptionUtil.fetchRootCause(xml));
        assertSame(root, ExceptionUtil.fetchRootCause(root));
        assertNull(ExceptionUtil.fetchRootCause(null));

        assertEquals("XML Error: bad tag", xml.getMessage());
        assertEquals("XML Error: eof", new XmlException("eof").getMessage());
        assertEquals("Filter not found: null", new NoSuchFilterException(null).getMessage());
        assertEquals("No such object (wiki1001) version (3)",
                new NoSuchVersionedObjectException(new VersionedObject(new ObjectKey("wiki1001"), 3)).getMessage());
    }
}
