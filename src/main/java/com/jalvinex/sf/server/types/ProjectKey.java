/*
 * Typed key for projects; equality comes from the guid alone.
 */
package com.jalvinex.sf.server.types;

/**
 * Key of a project.
 */
public class ProjectKey extends ObjectKey {
    public ProjectKey(String guid) {
        super(guid);
    }
}
