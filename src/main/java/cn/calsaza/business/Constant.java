/*
 * Holds only static final values: string keys, most of them this class's full name plus a dot and
 * a short name, and integer request codes. Nothing here keeps state or runs code.
 */
package cn.calsaza.business;

/**
 * Constant
 *
 * @FileName 常用常量
 */
public class Constant {

    //Param
    public static final String PARAM_ACTIVITY = "cn.calsaza.business.Constant.activity";
    /**
     * Unlike the other string keys, this one carries no class-name prefix.
     */
    public static final String HN_SETTING = "hn_setting";

    //请求code
    public static final int CODE_SCAN_RESULT = 997;
    /**
     * The six request codes use the distinct values 994 through 999, so each returned result maps
     * to one request; a new code needs a value outside this set.
     */
    public static final int CODE_CAPTURE = 998;
    public static final int CODE_ALBUM_PICK = 999;
    public static final int CODE_FILE_PICK = 996;
    public static final int CODE_CHOOSE_ALBUM = 995;
    public static final int CODE_SELECT_MULTI_IMAGE = 994;

    //微信和QQ参数
    public static final String PARAM_WX_APPID = "cn.calsaza.business.Constant.wxAppId";
    /**
     * Each key ends in its own name after the shared prefix, so no two keys in this file share a
     * value; keep that when adding one.
     */
    public static final String PARAM_WX_APPSECRET = "cn.calsaza.business.Constant.wxAppSecret";
    public static final String PARAM_WX_PARTNERID = "cn.calsaza.business.Constant.wxPartnerId";
    public static final String PARAM_WX_PREPAYID = "cn.calsaza.business.Constant.wxPrePayId";
    public static final String PARAM_WX_NONCESTR = "cn.calsaza.business.Constant.wxNonceStr";
    public static final String PARAM_WX_TIMESTAMP = "cn.calsaza.business.Constant.wxTimeStamp";
    public static final String PARAM_WX_SIGN = "cn.calsaza.business.Constant.wxSign";
    public static final String PARAM_QQ_APPID = "cn.calsaza.business.Constant.qqAppId";
    public static final String PARAM_QQ_APPSECRET = "cn.calsaza.business.Constant.qqAppSecret";

    //新浪微博
    public static final String PARAM_WEIBO_APPID = "cn.calsaza.business.Constant.weiboAppId";
    public static final String PARAM_WEIBO_APPSECRET = "cn.calsaza.business.Constant.weiboAppSecret";

    //阿里授权参数
    public static final String PARAM_ALI_AUTH_INFO = "cn.calsaza.business.Constant.aliAuthInfo";

    //订单信息
    public static final String PARAM_ORDER_INFO = "cn.calsaza.business.Constant.orderInfo";

    //未读信息
    public static final String PARAM_BADGE_COUNT = "cn.calsaza.business.Constant.badgeCount";

    /**
     * This key sits outside the labeled groups but follows the same prefix pattern.
     */
    public static final String PARAM_USER_ID = "cn.calsaza.business.Constant.userId";

    //友盟分享参数
    public static final String PARAM_UM_SHARE_LISTENER = "cn.calsaza.business.Constant.umShareListener";
    /**
     * The share keys differ only in their last part, such as umShareImage versus umShareImageUrl,
     * so use the constant itself rather than retyping the string.
     */
    public static final String PARAM_UM_SHARE_URL = "cn.calsaza.business.Constant.umShareUrl";
    public static final String PARAM_UM_SHARE_TITLE = "cn.calsaza.business.Constant.umShareTitle";
    public static final String PARAM_UM_SHARE_SUMMARY = "cn.calsaza.business.Constant.umShareSummary";
    public static final String PARAM_UM_SHARE_IMAGE = "cn.calsaza.business.Constant.umShareImage";
    public static final String PARAM_UM_SHARE_DEFAULT_IMAGE = "cn.calsaza.business.Constant.umShareDefaultImage";
    public static final String PARAM_UM_SHARE_IMAGEURL = "cn.calsaza.business.Constant.umShareImageUrl";

    //友盟授权参数
    public static final String PARAM_UM_AUTH_LISTENER = "cn.calsaza.business.Constant.umAuthListener";
}
