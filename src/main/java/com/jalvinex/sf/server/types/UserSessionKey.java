/*
 * Typed key for user sessions; equality comes from the guid alone.
 */
package com.jalvinex.sf.server.types;

/**
 * Key of a signed-in user's session.
 */
public class UserSessionKey extends SfKey {
    public UserSessionKey(String guid) {
        super(guid);
    }
}
