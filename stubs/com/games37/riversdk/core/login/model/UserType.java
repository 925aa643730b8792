/*
 * Stand-in for the River SDK's kinds of user. The stand-in signs in guests only.
 */
package com.games37.riversdk.core.login.model;

public enum UserType {
    GUEST;

    public static UserType toUserType(String name) {
        return valueOf(name);
    }
}
