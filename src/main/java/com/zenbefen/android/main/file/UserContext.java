/*
 * Keeps the signed-in user in one static field shared process-wide; setUser(null) signs out.
 */
package com.zenbefen.android.main.file;

/** The signed-in user that the app keeps; signing in, outside this code, sets it. */
public class UserContext {
    private static UserInfo user;

    /** Null when nobody is signed in. */
    public static UserInfo getUser() {
        return user;
    }

    public static void setUser(UserInfo userInfo) {
        user = userInfo;
    }
}
