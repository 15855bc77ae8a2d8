package cn.calsaza.uikit.common.event;

/**
 * Carries the device token the push service registered.
 */
public class EventOnGetPushToken {
    private String pushToken;

    /**
     * The token is stored as given. Null is not rejected.
     */
    public EventOnGetPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
