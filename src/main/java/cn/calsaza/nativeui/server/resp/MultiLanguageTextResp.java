/*
 * Holds the language pack reply, keeping only its siteConfig section as a TextSiteConfigResp.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 多语言资源包json，目前只用到分站配置部分
 */
public class MultiLanguageTextResp {

    //分站配置文字
    private TextSiteConfigResp siteConfig;

    public TextSiteConfigResp getSiteConfig() {
        return siteConfig;
    }
}
