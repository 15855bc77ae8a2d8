package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * A cached home function module: its name, icon URL and link.
 */
public class HomeFunc extends RealmObject {

    private String name;
    private String iconUrl;
    private String link;

    /**
     * Realm needs this no-argument constructor; keep it when adding others.
     */
    public HomeFunc() {
    }

    /**
     * Any argument may be null; nothing here checks them.
     */
    public HomeFunc(String name, String iconUrl, String link) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
