package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * The WebView cookie saved locally, as one "key=value; " string. The table holds one row.
 */
public class HNCookie extends RealmObject {

    /**
     * Stored as-is; nothing here parses or checks the string.
     */
    private String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
