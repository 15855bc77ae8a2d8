package cn.calsaza.nativeui.common.event;

/**
 * Carries the URL the home page should load; empty for the default home.
 */
public class EventOnLoadHome {
    private String url;

    /**
     * Stored as given; a null URL is not turned into "".
     */
    public EventOnLoadHome(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
