/*
 * Typed key for stored files; equality comes from the guid alone.
 */
package com.jalvinex.sf.server.types;

/**
 * Key of a stored file.
 */
public class GuidKey extends SfKey {
    public GuidKey(String guid) {
        super(guid);
    }
}
