/*
 * Event object carrying one URL string, given either at construction or later through the setter;
 * the no-argument constructor leaves it null until set.
 */
package cn.calsaza.nativeui.common.event;

public class EventOnConnectNetWork {
    private String currentUrl;

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public EventOnConnectNetWork(String currentUrl) {
        this.currentUrl = currentUrl;
    }
    /**
     * Leaves currentUrl null; callers must set it before reading a meaningful value.
     */
    public EventOnConnectNetWork(){

    }
}
