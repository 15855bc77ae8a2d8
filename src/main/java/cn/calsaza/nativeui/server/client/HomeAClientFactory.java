/*
 * Each method sends one request through HNHomeAService and enqueues it with an InfoCallback. The
 * callback gets a lambda that turns the reply's info into a list of the given response class.
 * Requests run asynchronously, so results arrive later on the callback. Most endpoints take only
 * the city id. The hot-search call takes nothing, and the business call also takes coordinates.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.EnterpriseRecruitResp;
import cn.calsaza.nativeui.server.resp.EstateHotResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.LifeNewsResp;
import cn.calsaza.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsaza.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsaza.nativeui.server.resp.NewestResumeResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.SearchKeywordResp;
import cn.calsaza.nativeui.server.resp.ShortJobInfoResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.nativeui.server.resp.YellowBookResp;
import cn.calsaza.nativeui.server.service.HNHomeAService;

import java.util.List;

/**
 * 首页模板一（HomeAFragment，以及房产、招聘首页共用的几个版块）的请求。
 * Every method enqueues and returns at once; the list is read from the "info" of a state-100 reply
 * (see InfoCallback), any other state fails with that state and the info text.
 */
public class HomeAClientFactory extends BaseServerClient {
    /**
     * An instance field, so each factory carries its own copy of the tag.
     */
    public final String TAG = HomeAClientFactory.class.getSimpleName();

    /**
     * Built when the factory is constructed, so each new factory builds a new OkHttp client and
     * Retrofit through createRetrofit.
     */
    private HNHomeAService mService = createRetrofit().create(HNHomeAService.class);

    /**
     * 热门搜索关键词（不分城市）
     */
    public void getHotSearchList(@NonNull HNCallback<List<SearchKeywordResp>, HNError> callback) {
        // Takes no city id, so every city gets the same keywords; each element is read as a
        // SearchKeywordResp.
        mService.getHotSearchList().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, SearchKeywordResp.class)));
    }

    /**
     * 城市头条
     */
    public void getHomeCityTop(int cityId, @NonNull HNCallback<List<TopNewsResp>, HNError> callback) {
        // cityId goes to the service unchanged; nothing here rejects zero or negative ids.
        mService.getHomeCityTop(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, TopNewsResp.class)));
    }

    /**
     * 生活资讯
     */
    public void getLifeNewsList(int cityId, @NonNull HNCallback<List<LifeNewsResp>, HNError> callback) {
        // Elements are read as LifeNewsResp; the categories come from a separate request, so the
        // two lists load independently.
        mService.getLifeNewsList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, LifeNewsResp.class)));
    }

    /**
     * 生活资讯分类
     */
    public void getLifeNewsTypeList(int cityId, @NonNull HNCallback<List<LifeNewsTypeResp>, HNError> callback) {
        // Categories use their own response class and request, and arrive in no fixed order
        // relative to the news list.
        mService.getLifeNewsTypeList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, LifeNewsTypeResp.class)));
    }

    /**
     * 同城闲置
     */
    public void getCityResoldItemList(int cityId, @NonNull HNCallback<List<CityResoldItemResp>, HNError> callback) {
        // Second-hand items for the city, read as CityResoldItemResp.
        mService.getCityResoldItemList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, CityResoldItemResp.class)));
    }

    /**
     * 黄页电话
     */
    public void getYellowBookList(int cityId, @NonNull HNCallback<List<YellowBookResp>, HNError> callback) {
        // Phone directory entries for the city, read as YellowBookResp.
        mService.getYellowBookList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, YellowBookResp.class)));
    }

    /**
     * 推荐商家，带上定位的经纬度
     */
    public void getRecommendBusinessList(int cityId, double longitude, double latitude, @NonNull HNCallback<List<RecommendBusinessResp>, HNError> callback) {
        // The service takes longitude before latitude, mirroring this method's parameters, so
        // swapping the two arguments silently queries the wrong place.
        mService.getRecommendBusinessList(cityId, longitude, latitude).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, RecommendBusinessResp.class)));
    }

    /**
     * 热门楼盘
     */
    public void getEstateHotList(int cityId, @NonNull HNCallback<List<EstateHotResp>, HNError> callback) {
        // The estate lists share the same call shape and differ only in endpoint and element
        // class; hot estates use EstateHotResp.
        mService.getEstateHotList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, EstateHotResp.class)));
    }

    /**
     * 推荐楼盘
     */
    public void getEstateRecommendList(int cityId, @NonNull HNCallback<List<EstateRecommendResp>, HNError> callback) {
        // Recommended estates use their own element class, EstateRecommendResp.
        mService.getEstateRecommendList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, EstateRecommendResp.class)));
    }

    /**
     * 二手房
     */
    public void getEstateResoldList(int cityId, @NonNull HNCallback<List<EstateResoldResp>, HNError> callback) {
        // Resold housing uses EstateResoldResp.
        mService.getEstateResoldList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, EstateResoldResp.class)));
    }

    /**
     * 租房
     */
    public void getEstateRentList(int cityId, @NonNull HNCallback<List<EstateRentResp>, HNError> callback) {
        // Rentals use EstateRentResp.
        mService.getEstateRentList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, EstateRentResp.class)));
    }

    /**
     * 精选招聘
     */
    public void getEnterpriseRecruitList(int cityId, @NonNull HNCallback<List<EnterpriseRecruitResp>, HNError> callback) {
        // Featured recruitment entries for the city, read as EnterpriseRecruitResp.
        mService.getEnterpriseRecruitList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, EnterpriseRecruitResp.class)));
    }

    /**
     * 短工招聘（isApply 为 false，type=0）或短工求职（isApply 为 true，type=1）
     */
    public void getShortJobApplyList(int cityId, boolean isApply, @NonNull HNCallback<List<ShortJobInfoResp>, HNError> callback) {
        // Both kinds of list come from one endpoint, and only the type argument differs; both
        // parse into ShortJobInfoResp.
        mService.getShortJobInfoList(cityId, isApply ? 1 : 0).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ShortJobInfoResp.class)));
    }

    /**
     * 最新简历
     */
    public void getNewestResumeList(int cityId, @NonNull HNCallback<List<NewestResumeResp>, HNError> callback) {
        // Newest resumes, read as NewestResumeResp.
        mService.getNewestResumeList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, NewestResumeResp.class)));
    }

    /**
     * 职场资讯
     */
    public void getCareerNewsList(int cityId, @NonNull HNCallback<List<CareerNewsResp>, HNError> callback) {
        // Career news items, read as CareerNewsResp.
        mService.getCareerNewsList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, CareerNewsResp.class)));
    }

    /**
     * 最新企业
     */
    public void getNewestEnterpriseList(int cityId, @NonNull HNCallback<List<NewestEnterpriseResp>, HNError> callback) {
        // Newest companies, read as NewestEnterpriseResp.
        mService.getNewestEnterpriseList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, NewestEnterpriseResp.class)));
    }
}
