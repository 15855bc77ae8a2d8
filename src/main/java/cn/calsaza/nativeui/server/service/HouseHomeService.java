/*
 * Declares the Retrofit endpoints that feed the real-estate home screen. These include the grid
 * menu, two ad slots, new-house, second-hand and activity lists, agents, news, area and price
 * filters, and agencies. Every method returns a raw JsonObject. Most send the selected city as
 * cityid, while list sizes such as pageSize=4 or pageSize=10 are fixed in the path. The two ad
 * calls differ only in the title value. getAreaList sends its argument as type, not cityid.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Each method builds a separate Call, so screens can fire these requests independently and in any
 * order.
 */
public interface HouseHomeService {

    //获取宫格导航
    @GET("include/ajax.php?service=house&action=touchHomePageMenu")
    Call<JsonObject> getHouseMenuList();

    //获取顶部广告
    @GET("include/ajax.php?service=siteConfig&action=adv&model=house&title=APP_房产_首页_广告一")
    Call<JsonObject> getTopBanner(@Query("cityid") int cityId);

    //获取房产模块
    @GET("include/ajax.php?service=house&action=touchHomePageNav")
    Call<JsonObject> getHouseModuleList();

    //获取四宫格广告
    @GET("include/ajax.php?service=siteConfig&action=adv&model=house&title=APP_房产_首页_广告二")
    Call<JsonObject> getFourAds(@Query("cityid") int cityId);

    //获取新盘信息列表
    @GET("include/ajax.php?service=house&action=loupanList&pageSize=4")
    Call<JsonObject> getNewHouseList(@Query("cityid") int cityId);

    //获取二手房信息列表
    @GET("include/ajax.php?service=house&action=touchHouseRoom")
    Call<JsonObject> getHouseRoomList(@Query("cityid") int cityId);

    //获取房源活动
    @GET("include/ajax.php?service=house&action=tuantotal&pageSize=4")
    Call<JsonObject> getHouseActivityList(@Query("cityid") int cityId);

    //获取经纪人列表
    @GET("include/ajax.php?service=house&action=zjUserList&page=1&pageSize=10")
    Call<JsonObject> getManagerList(@Query("cityid") int cityId);

    //获取房产资讯
    @GET("include/ajax.php?service=house&action=news&page=1&pageSize=6")
    Call<JsonObject> getHouseTopNewsList(@Query("cityid") int cityId);

    //获取地区列表
    @GET("include/ajax.php?service=house&action=touchArea")
    Call<JsonObject> getAreaList(@Query("type") int addrid);

    //获取价格区间列表
    @GET("include/ajax.php?service=house&action=touchLoupanPrice")
    Call<JsonObject> getPriceRangeList(@Query("cityid") int addrid);

    //获取更多模块列表
    @GET("include/ajax.php?service=siteConfig&action=touchAllBlock")
    Call<JsonObject> getMoreModuleList();

    //获取地产资讯列表
    @GET("include/ajax.php?service=house&action=news&page=1&pageSize=5")
    Call<JsonObject> getEstateNewsList(@Query("cityid") int cityId);

    //获取地产中介列表
    @GET("include/ajax.php?service=house&action=zjComList&addrid=0&page=1&pageSize=4")
    Call<JsonObject> getEstateIntermediaryList(@Query("cityid") int cityId);
}
