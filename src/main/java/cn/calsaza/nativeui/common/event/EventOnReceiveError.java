/*
 * Event object holding the URL that failed; it is set only by the constructor and has no setter.
 */
package cn.calsaza.nativeui.common.event;

public class EventOnReceiveError {
    public EventOnReceiveError(String failingUrl) {
        this.failingUrl = failingUrl;
    }

    public String getFailingUrl() {
        return failingUrl;
    }

    private String failingUrl;
}
