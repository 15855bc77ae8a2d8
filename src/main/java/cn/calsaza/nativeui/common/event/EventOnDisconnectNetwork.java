/*
 * Event object carrying one URL string, given either at construction or later through the setter;
 * the no-argument constructor leaves it null until set.
 */
package cn.calsaza.nativeui.common.event;

public class EventOnDisconnectNetwork {
    private String currentUrl;

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Leaves currentUrl null; callers must set it before reading a meaningful value.
     */
    public EventOnDisconnectNetwork(){

    }
    public EventOnDisconnectNetwork(String currentUrl) {
        this.currentUrl = currentUrl;
    }
}
