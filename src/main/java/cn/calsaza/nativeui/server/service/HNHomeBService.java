package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HNHomeBService {

    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_\u9996\u9875_\u6a21\u677f\u4e8c_\u5e7f\u544a\u4e8c")
    Call<JsonObject> getTopThreeImgCellAds(@Query("cityid") int cid);


    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_\u9996\u9875_\u6a21\u677f\u4e8c_\u5e7f\u544a\u56db")
    Call<JsonObject> getShopSingleBanner(@Query("cityid") int cid);


    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_\u9996\u9875_\u6a21\u677f\u4e8c_\u680f\u76ee\u4e0b\u65b9\u56db\u4e2a\u6309\u94ae")
    Call<JsonObject> getTopFourImgCellAds(@Query("cityid") int cid);

    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_\u9996\u9875_\u6a21\u677f\u4e8c_\u5e7f\u544a\u516d")
    Call<JsonObject> getFlashSalesAds(@Query("cityid") int cid);


    /**
     * Page 1 and four items are fixed in the path, so only the first four activities can be
     * fetched.
     */
    @GET("include/ajax.php?service=huodong&action=hlist&page=1&pageSize=4")
    Call<JsonObject> getCityActivities(@Query("cityid") int cid);

    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_\u9996\u9875_\u6a21\u677f\u4e8c_\u5e7f\u544a\u4e03")
    Call<JsonObject> getJobRecruitAds(@Query("cityid") int cid);

    /**
     * Same job post action as the first layout's getEnterpriseRecruitList, but with ten items
     * instead of five.
     */
    @GET("include/ajax.php?service=job&action=post&pageSize=10")
    Call<JsonObject> getHomeBJobApplyHunting(@Query("cityid") int cid);

    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_\u9996\u9875_\u6a21\u677f\u4e8c_\u5e7f\u544a\u4e5d")
    Call<JsonObject> getMiddleCellAds(@Query("cityid") int cid);

    /**
     * Capped at three members per call.
     */
    @GET("include/ajax.php?service=dating&action=memberList&pageSize=3")
    Call<JsonObject> getDatingInfo(@Query("cityid") int cid);
    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_\u9996\u9875_\u6a21\u677f\u4e8c_\u5e7f\u544a\u516b")
    Call<JsonObject> getDecorationSingleBanner(@Query("cityid") int cid);

    /**
     * Takes no city id, unlike every other call here.
     */
    @GET("include/ajax.php?service=system&action=getSysTime")
    Call<JsonObject> getFlashSaleTime();

}
