/*
 * Declares the forum home-screen endpoints: a banner ad, the category grid, post counts, sign-in
 * URL lookup, and post lists. The lists differ only in fixed filters: orderby=pubdate for newest,
 * ispic=2 for video and ispic=1 for picture posts. All return a raw JsonObject, and the list calls
 * take a cityid and page.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * No method here takes a user id, so the requests carry only city and paging values.
 */
public interface PostHomeService {

    //获取顶部轮播图
    @GET("include/ajax.php?service=siteConfig&action=adv&model=tieba&title=APP_贴吧_幻灯")
    Call<JsonObject> getTopBannerList(@Query("cityid") int cityId);

    //获取广场宫格信息
    @GET("include/ajax.php?service=tieba&action=type")
    Call<JsonObject> getFuncNavList();

    //获取发帖统计数目
    @GET("include/ajax.php?service=tieba&action=getFormat")
    Call<JsonObject> getPostCountInfo(@Query("cityid") int cityId);

    //获取最新贴子
    @GET("include/ajax.php?service=tieba&action=tlist&orderby=pubdate&page=1&pageSize=10")
    Call<JsonObject> getNewestPostList(@Query("cityid") int cityId, @Query("page") int page);

    //获取视频贴子
    @GET("include/ajax.php?service=tieba&action=tlist&ispic=2&page=1&pageSize=10")
    Call<JsonObject> getVideoPostList(@Query("cityid") int cityId, @Query("page") int page);

    //获取图文贴子
    @GET("include/ajax.php?service=tieba&action=tlist&ispic=1&page=1&pageSize=10")
    Call<JsonObject> getImagePostList(@Query("cityid") int cityId, @Query("page") int page);

    //获取推荐贴子
    @GET("include/ajax.php?service=tieba&action=tlist&pageSize=10")
    Call<JsonObject> getRecommendTopList(@Query("cityid") int cityId, @Query("page") int page);

    //获取地址
    @GET("include/ajax.php?service=member&action=qiandaoUrl")
    Call<JsonObject> getSignInUrl();
}
