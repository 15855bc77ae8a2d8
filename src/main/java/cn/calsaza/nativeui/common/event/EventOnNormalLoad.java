package cn.calsaza.nativeui.common.event;

/**
 * Carries a URL for the current page to load.
 */
public class EventOnNormalLoad {
    private String url;

    /**
     * Stored as given; it is not checked for null or empty.
     */
    public EventOnNormalLoad(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
