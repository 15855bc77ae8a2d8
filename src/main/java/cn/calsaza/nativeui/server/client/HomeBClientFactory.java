/*
 * Requests for the second home template, each sent through HNHomeBService and enqueued with an
 * InfoCallback. The lambda chooses the result shape. InfoCallback.list gives a list, first gives
 * one element taken from a list, and object gives a single parsed object. Results arrive
 * asynchronously on the given callback.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.service.HNHomeBService;

import java.util.List;

/**
 * 首页模板二（HomeBFragment）的请求：各广告位、交友、限时抢购时间、同城活动、招聘职位。
 * Single-banner methods give the first ad of the slot and fail with -1 when the slot is empty.
 */
public class HomeBClientFactory extends BaseServerClient {
    /**
     * An instance field, so each factory carries its own copy of the tag.
     */
    public final String TAG = HomeBClientFactory.class.getSimpleName();

    /**
     * Each factory instance builds its own Retrofit and OkHttp client when it is constructed.
     */
    private HNHomeBService mService = createRetrofit().create(HNHomeBService.class);

    /**
     * 顶部四格广告
     */
    public void getTopFourImgCellAds(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // The grid ads parse every element as ImageAdResp; the order of the list is kept as the
        // server sent it.
        mService.getTopFourImgCellAds(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 中间三格广告
     */
    public void getTopThreeImgCellAds(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // Same element type and call shape as the four-cell ads, just a different endpoint.
        mService.getTopThreeImgCellAds(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 商城单张广告
     */
    public void getShopSingleBanner(int cityId, @NonNull HNCallback<ImageAdResp, HNError> callback) {
        // Uses first rather than list, so the callback receives one ImageAdResp instead of a list.
        mService.getShopSingleBanner(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.first(info, ImageAdResp.class)));
    }

    /**
     * 交友会员
     */
    public void getDatingInfo(int cityId, @NonNull HNCallback<List<DatingResp>, HNError> callback) {
        // Dating members for the city, read as DatingResp.
        mService.getDatingInfo(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, DatingResp.class)));
    }

    /**
     * 服务器时间（当前时间与下一场抢购时间）
     */
    public void getFlashSaleTime(@NonNull HNCallback<FlashSaleTimeResp, HNError> callback) {
        // Uses object because info is a single time record, not an array; no city id is sent.
        mService.getFlashSaleTime().enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, FlashSaleTimeResp.class)));
    }

    /**
     * 限时抢购广告
     */
    public void getFlashSalesAds(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // Flash-sale ads are read as a list of ImageAdResp.
        mService.getFlashSalesAds(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 招聘广告
     */
    public void getJobRecruitAds(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // Job ads use the same ImageAdResp element type as the other ad slots.
        mService.getJobRecruitAds(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 装修单张广告
     */
    public void getDecorationSingleBanner(int cityId, @NonNull HNCallback<ImageAdResp, HNError> callback) {
        // Like the shop banner, this reduces the slot to its first ad through first.
        mService.getDecorationSingleBanner(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.first(info, ImageAdResp.class)));
    }

    /**
     * 中部宫格广告
     */
    public void getMiddleCellAds(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // Middle grid ads, read as a list of ImageAdResp.
        mService.getMiddleCellAds(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 同城活动
     */
    public void getCityActivities(int cityId, @NonNull HNCallback<List<CityActivityResp>, HNError> callback) {
        // City activities, read as CityActivityResp.
        mService.getCityActivities(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, CityActivityResp.class)));
    }

    /**
     * 求职招聘职位
     */
    public void getHomeBJobApplyHunting(int cityId, @NonNull HNCallback<List<JobApplyHuntingResp>, HNError> callback) {
        // Job listings for this template, read as JobApplyHuntingResp, separate from the first
        // template's short-job endpoint.
        mService.getHomeBJobApplyHunting(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, JobApplyHuntingResp.class)));
    }
}
