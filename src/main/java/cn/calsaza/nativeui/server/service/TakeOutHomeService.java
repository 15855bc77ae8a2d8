/*
 * Declares the food-delivery home-screen endpoints: three ad slots chosen by title, a shop list,
 * and the shop-type navigation. The ad and navigation calls take no arguments, so no city is sent.
 * The shop list sends page plus latitude and longitude as strings, with orderby=1 and pageSize=10
 * fixed.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Coordinates here are passed as strings, so callers choose their formatting before the call.
 */
public interface TakeOutHomeService {

    //获取顶部轮播图
    @GET("include/ajax.php?service=siteConfig&action=adv&model=waimai&title=APP_外卖_首页_广告一")
    Call<JsonObject> getTopBannerList();

    //获取精选区域
    @GET("include/ajax.php?service=siteConfig&action=adv&model=waimai&title=APP_外卖_首页_广告二")
    Call<JsonObject> getSpecialAreaAds();

    //获取好店精选
    @GET("include/ajax.php?service=siteConfig&action=adv&model=waimai&title=APP_外卖_首页_广告三")
    Call<JsonObject> getGoodChoiceAds();

    //获取商家商铺模块
    @GET("include/ajax.php?service=waimai&action=shopList&orderby=1&pageSize=10")
    Call<JsonObject> getTakeOutBusinessList(@Query("page") int page, @Query("lat") String latitude, @Query("lng") String longitude);

    //获取外卖分类导航
    @GET("include/ajax.php?service=waimai&action=shopType")
    Call<JsonObject> getFuncNavList();
}
