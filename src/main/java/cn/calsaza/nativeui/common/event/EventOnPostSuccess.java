package cn.calsaza.nativeui.common.event;

/**
 * Carries the URL the server returned after a post that still needs payment.
 */
public class EventOnPostSuccess {
    private String url;

    /**
     * Stored as given; it is not checked for null or empty.
     */
    public EventOnPostSuccess(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
