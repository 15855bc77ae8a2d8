package cn.calsaza.business.model;

/**
 * 应用运行期间的全局信息（单例）
 */
public enum AppInfoModel {

    /**
     * Enum singleton: one shared, mutable instance. Its fields are plain and unsynchronized.
     */
    INSTANCE;

    //推送token
    public String pushToken;

    //推送状态 on/off
    public String pushStatus = "off";

    //第三方登录配置
    public AppConfigModel.Login loginInfo;

    //是否首次运行
    public boolean isFirstRun;

    //平台首页地址
    public String platformUrl;

    //首页网页是否加载完成
    public boolean isLoadFinish;
}
