/*
 * Declares Retrofit GET endpoints that feed the first home-page layout: hot keywords, news types
 * and lists, housing, classifieds, business directory, recruitment and headline articles. Each
 * returns the raw JsonObject, and nearly all take the city id as cityid with a page size fixed in
 * the path.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HNHomeAService {
    /**
     * The only call here that takes no city id.
     */
    @GET("include/ajax.php?service=siteConfig&module=index&action=hotkeywords")
    Call<JsonObject> getHotSearchList();

    @GET("include/ajax.php?service=article&action=type")
    Call<JsonObject> getLifeNewsTypeList(@Query("cityid") int cid);

    /**
     * Shares loupanList with getEstateRecommendList; filter=hot here and filter=rec there pick the
     * list, each capped at 4 items.
     */
    @GET("include/ajax.php?service=house&action=loupanList&filter=hot&pageSize=4")
    Call<JsonObject> getEstateHotList(@Query("cityid") int cid);

    @GET("include/ajax.php?service=house&action=saleList&pageSize=5")
    Call<JsonObject> getEstateResoldList(@Query("cityid") int cid);

    @GET("include/ajax.php?service=house&action=zuList&pageSize=5")
    Call<JsonObject> getEstateRentList(@Query("cityid") int cid);

    @GET("include/ajax.php?service=house&action=loupanList&filter=rec&pageSize=4")
    Call<JsonObject> getEstateRecommendList(@Query("cityid") int cid);

    @GET("include/ajax.php?service=info&action=ilist&pageSize=6")
    Call<JsonObject> getCityResoldItemList(@Query("cityid") int cid);

    @GET("include/ajax.php?service=article&action=alist&pageSize=5&group_img=1")
    Call<JsonObject> getLifeNewsList(@Query("cityid") int cid);

    @GET("include/ajax.php?service=business&action=blist&pageSize=5")
    Call<JsonObject> getYellowBookList(@Query("cityid") int cid);

    /**
     * Adds lng and lat coordinates next to the fixed store=2 filter on the same blist action as
     * getYellowBookList.
     */
    @GET("include/ajax.php?service=business&action=blist&store=2&pageSize=5")
    Call<JsonObject> getRecommendBusinessList(@Query("cityid") int cid, @Query("lng") double lng, @Query("lat") double lat);

    @GET("include/ajax.php?service=job&action=sentence&pageSize=5")
    Call<JsonObject> getShortJobInfoList(@Query("cityid") int cid, @Query("type") int type);

    @GET("include/ajax.php?service=job&action=resume&pageSize=5")
    Call<JsonObject> getNewestResumeList(@Query("cityid") int cid);

    @GET("include/ajax.php?service=job&action=company&pageSize=5")
    Call<JsonObject> getNewestEnterpriseList(@Query("cityid") int cid);

    @GET("include/ajax.php?service=job&action=news&pageSize=5")
    Call<JsonObject> getCareerNewsList(@Query("cityid") int cid);

    /**
     * Same alist action as getLifeNewsList, but with flag=h and ten items instead of five.
     */
    @GET("include/ajax.php?service=article&action=alist&flag=h&pageSize=10")
    Call<JsonObject> getHomeCityTop(@Query("cityid") int cid);

    @GET("include/ajax.php?service=job&action=post&pageSize=5")
    Call<JsonObject> getEnterpriseRecruitList(@Query("cityid") int cid);


}
