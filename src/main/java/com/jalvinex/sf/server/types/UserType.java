/*
 * Holds the single shared ObjectType named "User", used for users.
 */
package com.jalvinex.sf.server.types;

/**
 * The object type of users.
 */
public class UserType {
    private static final ObjectType TYPE = new ObjectType("User");

    public static ObjectType getType() {
        return TYPE;
    }
}
