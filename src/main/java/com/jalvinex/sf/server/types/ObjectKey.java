/*
 * Typed key for server objects, and the base of the project, page and folder keys.
 */
package com.jalvinex.sf.server.types;

/**
 * Key of a server object.
 */
public class ObjectKey extends SfKey {
    public ObjectKey(String guid) {
        super(guid);
    }
}
