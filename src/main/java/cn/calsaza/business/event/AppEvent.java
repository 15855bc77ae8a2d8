package cn.calsaza.business.event;

import cn.calsaza.business.model.AppConfigModel;

/**
 * App-wide event from AppStore: either the language changed, or a fresh app config arrived.
 */
public class AppEvent {
    /** 语言已切换，多语言文本已重新获取 */
    public boolean isChangeLanguage;
    /** 新获取的 App 配置 */
    public AppConfigModel appConfig;
    /** appConfig 是刚从服务器取得的 */
    public boolean isFreshData;
}
