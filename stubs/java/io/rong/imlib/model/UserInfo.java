/*
 * Stand-in for RongCloud IM (io.rong.imlib.model), which can't be had here: the user id, name and
 * portrait carried with messages.
 */
package io.rong.imlib.model;

import android.net.Uri;

/**
 * 用户信息
 */
public class UserInfo {

    private final String userId;

    private final String name;

    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
