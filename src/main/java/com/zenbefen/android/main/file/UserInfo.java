/*
 * Immutable user record carrying only an avatar, whose URL is fixed at construction; nothing
 * rejects null values.
 */
package com.zenbefen.android.main.file;

public class UserInfo {
    private final Avatar avatar;

    public UserInfo(Avatar avatar) {
        this.avatar = avatar;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public static class Avatar {
        private final String url;

        public Avatar(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
