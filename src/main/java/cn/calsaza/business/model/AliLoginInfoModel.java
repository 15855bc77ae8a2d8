/*
 * Holds the auth info string that the page sends for Alipay login; fastjson fills it through the
 * setter.
 */
package cn.calsaza.business.model;

/**
 * 支付宝登录参数（网页传来的 json，由 fastjson 解析）
 */
public class AliLoginInfoModel {

    //授权信息串
    private String authInfo;

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
