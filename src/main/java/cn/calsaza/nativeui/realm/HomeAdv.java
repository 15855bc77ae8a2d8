package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * A cached home banner. Only the image URL and link are saved; the ad tag stays off.
 */
public class HomeAdv extends RealmObject {

    private String advUrl;
    private String link;
    private boolean showAdvTag;
    private int advTagPosition;

    /**
     * Realm needs this no-argument constructor to build objects when reading; keep it.
     */
    public HomeAdv() {
    }

    /**
     * Only these two fields are set here; showAdvTag stays false and advTagPosition stays 0.
     */
    public HomeAdv(String advUrl, String link) {
        this.advUrl = advUrl;
        this.link = link;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public String getLink() {
        return link;
    }

    public boolean isShowAdvTag() {
        return showAdvTag;
    }

    public int getAdvTagPosition() {
        return advTagPosition;
    }
}
