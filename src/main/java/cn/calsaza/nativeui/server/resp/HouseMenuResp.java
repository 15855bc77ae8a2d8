/*
 * Holds one property grid entry with a link and a phone number, with keys matching field names;
 * only url and tel have getters.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 房产宫格导航json
 */
public class HouseMenuResp {

    //导航名称
    private String name;

    //导航链接
    private String url;

    //电话（拨号导航使用）
    private String tel;

    public String getUrl() {
        return url;
    }

    public String getTel() {
        return tel;
    }
}
