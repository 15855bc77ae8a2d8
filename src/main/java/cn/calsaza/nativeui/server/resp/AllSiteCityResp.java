/*
 * Gson target for the site-city envelope: state, plus the info array bound to a list of
 * SiteCityResp.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 所有分站城市列表json
 */
public class AllSiteCityResp {

    //状态码，100 为成功
    private int state;

    //城市列表
    @SerializedName("info")
    private List<SiteCityResp> siteCityList;

    public int getState() {
        return state;
    }

    public List<SiteCityResp> getSiteCityList() {
        return siteCityList;
    }
}
