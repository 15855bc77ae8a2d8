/*
 * Declares the job-recruitment home-screen endpoints. Five ad slots share one action and send the
 * same cityid, differing only in the fixed title value. A paged list of newest positions is fixed
 * at pageSize=10, and a module config call takes no arguments. Every response is a raw JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Ad calls differ only in the title pair, so adding a slot means another method with a new title.
 */
public interface RecruitHomeService {

    //获取顶部广告
    @GET("include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告一")
    Call<JsonObject> getTopBanner(@Query("cityid") int cityId);

    //获取广告二
    @GET("include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告二")
    Call<JsonObject> getSecondAd(@Query("cityid") int cityId);

    //获取广告三
    @GET("include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告三")
    Call<JsonObject> getThirdAd(@Query("cityid") int cityId);

    //获取广告四
    @GET("include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告四")
    Call<JsonObject> getFourthAd(@Query("cityid") int cityId);

    //获取广告五
    @GET("include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告五")
    Call<JsonObject> getBottomBanner(@Query("cityid") int cityId);

    //获取最新发布的招聘信息
    @GET("include/ajax.php?service=job&action=post&pageSize=10")
    Call<JsonObject> getNewestRecruitPosition(@Query("cityid") int cityId, @Query("page") int page);

    //获取招聘模块配置信息
    @GET("include/ajax.php?service=job&action=config")
    Call<JsonObject> getRecruitModuleUrl();
}
