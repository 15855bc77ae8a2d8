package cn.calsaza.nativeui.common.event;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

/**
 * Carries the chosen site city, and whether the choice was made for a post (then only the post
 * page uses it).
 */
public class EventOnSelectCity {
    private SiteCityResp siteCity;
    private boolean fromPost;

    /**
     * fromPost marks a choice meant only for the post page. The city is stored as given.
     */
    public EventOnSelectCity(SiteCityResp siteCity, boolean fromPost) {
        this.siteCity = siteCity;
        this.fromPost = fromPost;
    }

    public SiteCityResp getSiteCity() {
        return siteCity;
    }

    public boolean isFromPost() {
        return fromPost;
    }
}
