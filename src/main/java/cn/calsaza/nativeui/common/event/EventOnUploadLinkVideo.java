package cn.calsaza.nativeui.common.event;

/**
 * Carries the online video URL the user entered; may be empty.
 */
public class EventOnUploadLinkVideo {
    private String url;

    /**
     * An empty URL is allowed, so receivers must check it before use.
     */
    public EventOnUploadLinkVideo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
