/*
 * City record that travels three ways: it is read from the city list, read as the located city,
 * and written back by Gson when the user switches city. cityid and name are renamed for both
 * libraries. domain, pinyin and hot use their field names, which fastjson reaches through the
 * setters.
 */
package cn.calsaza.nativeui.server.resp;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 分站城市json
 * 城市列表用 Gson 解析，定位城市用 fastjson 解析，切换城市时又用 Gson 写回 cookie，
 * 所以键名与服务端一致，两种注解都要有。
 */
public class SiteCityResp {

    //城市id
    @SerializedName("cityid")
    @JSONField(name = "cityid")
    private String cityId;

    //城市中文名
    @SerializedName("name")
    @JSONField(name = "name")
    private String chineseName;

    //城市域名
    private String domain;

    //城市拼音，用于按字母分组和搜索
    private String pinyin;

    //是否热门城市 1为热门
    private int hot;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * There is only a setter; reads go through isHot, which tests this raw value.
     */
    public void setHot(int hot) {
        this.hot = hot;
    }

    /**
     * 服务端用 1 标记热门城市，其他值都不是热门。
     */
    public boolean isHot() {
        return hot == 1;
    }
}
