/*
 * One group for the city picker: a title (an upper-case letter, "#", or the hot label) and its
 * cities, with the list stored as passed in, not copied.
 */
package cn.calsaza.uikit.ui.city;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.List;

/**
 * 按首字母（或“热门”）分组的城市
 */
public class AlphaCity {

    //分组标题：大写字母或热门文字
    private final String alpha;

    //该分组下的城市
    private final List<SiteCityResp> alphaCityList;

    public AlphaCity(String alpha, List<SiteCityResp> alphaCityList) {
        this.alpha = alpha;
        this.alphaCityList = alphaCityList;
    }

    public String getAlpha() {
        return alpha;
    }

    public List<SiteCityResp> getAlphaCityList() {
        return alphaCityList;
    }
}
