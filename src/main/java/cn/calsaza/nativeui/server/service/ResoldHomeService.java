/*
 * Declares the classified-info home-screen endpoints. Four ad slots are chosen by their fixed
 * title value. The recommended info list (rec=1, pageSize=10) and the newest shop list take the
 * device position as lat2 and lng2. Shop lists are ordered by orderby=2 for recommended, paged at
 * ten, and orderby=1 for newest, fixed at five. All calls return a raw JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Latitude and longitude go out as doubles, so their text form in the query is whatever Retrofit's
 * default string conversion produces.
 */
public interface ResoldHomeService {

    //获取顶部轮播图
    @GET("include/ajax.php?service=siteConfig&action=adv&model=info&title=APP_分类信息_幻灯")
    Call<JsonObject> getTopBannerList(@Query("cityid") int cityId);

    //获取分类信息顶部广告
    @GET("include/ajax.php?service=siteConfig&action=adv&model=info&title=APP_分类信息_发布入驻")
    Call<JsonObject> getTwoCellAds(@Query("cityid") int cityId);

    //获取分类信息中部广告-3
    @GET("include/ajax.php?service=siteConfig&action=adv&model=info&title=APP_分类信息_三图")
    Call<JsonObject> getThreeCellAds(@Query("cityid") int cityId);

    //获取分类信息最新广告
    @GET("include/ajax.php?service=siteConfig&action=adv&model=info&title=APP_分类信息_最新入驻下方")
    Call<JsonObject> getSingleBanner(@Query("cityid") int cityId);

    //获取推荐信息
    @GET("include/ajax.php?service=info&action=ilist_v2&rec=1&pageSize=10")
    Call<JsonObject> getRecommendInfoList(@Query("cityid") int cityId, @Query("lat2") double latitude, @Query("lng2") double longitude, @Query("page") int page);

    //获取推荐商家
    @GET("include/ajax.php?service=info&action=shopList&orderby=2&pagesize=10")
    Call<JsonObject> getRecommendStoreList(@Query("cityid") int cityId, @Query("page") int page);

    //获取最新入住商家
    @GET("include/ajax.php?service=info&action=shopList&orderby=1&pagesize=5")
    Call<JsonObject> getNewestSettleStoreList(@Query("cityid") int cityId, @Query("lat2") double latitude, @Query("lng2") double longitude);

    //获取头条信息列表
    @GET("include/ajax.php?service=info&action=ilist_v2&pageSize=6")
    Call<JsonObject> getTopNewsList(@Query("cityid") int cityId);

    //获取功能导航信息
    @GET("include/ajax.php?service=info&action=type")
    Call<JsonObject> getFuncNavList();
}
