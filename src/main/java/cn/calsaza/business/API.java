/*
 * Builds the server's page and config URLs from a protocol prefix and the base domain path held by
 * HNInitial. The constructor concatenates them once, so HNInitial.setBaseIP has to run before the
 * first getInstance, which then hands back one shared object.
 */
package cn.calsaza.business;

import cn.calsaza.HNInitial;

/**
 * API
 *
 * @FileName 服务端api地址
 */
public class API {

    private static API api;

    //http协议
    private String Http = "http://";

    //ip地址
    private String IP;

    public API() {
        IP = HNInitial.getSingleton().getBaseIP();
        baseUrl = Http + IP;
        // The random number in [0,1) is picked once here, so every getAppConfig call on this
        // object returns the same query value.
        appConfig = Http + IP + "api/appConfig.json?v=" + Math.random();
        searchUrl = Http + IP + "search.html";
        appHomeUrl = Http + IP + "appindex.html";
        appHomeSiteUrl = appHomeUrl + "?city=";
    }

    public static API getInstance() {

        if (api == null) {
            synchronized (API.class) {
                if (api == null) {
                    api = new API();
                }
            }
        }
        return api;
    }

    /**
     * 设置域名路径的http协议
     *
     * @param isHttp Whether to use http protocol
     */
    public void setHttp(boolean isHttp) {
        // Only changes what getHttp returns; the URLs above were already built with the prefix in
        // place at construction.
        Http = isHttp ? "http://" : "https://";
    }

    /**
     * 获取域名路径的http协议
     */
    public String getHttp() {
        return Http;
    }

    /**
     * 获取ip
     */
    public String getIP() {
        return IP;
    }

    // 基础地址
    private String baseUrl;

    //获取appconfig路径
    private String appConfig;

    //搜索页路径
    private String searchUrl;

    //获取首页路径
    private String appHomeUrl;

    //获取首页(选择分站)路径
    private String appHomeSiteUrl;

    public String getAppConfig() {
        return appConfig;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getAppHomeUrl() {
        return appHomeUrl;
    }

    public String getAppHomeSiteUrl() {
        return appHomeSiteUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

}
