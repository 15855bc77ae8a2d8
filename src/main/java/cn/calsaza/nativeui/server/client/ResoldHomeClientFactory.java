/*
 * Fetches the classified-info home page: banners, category navigation, headline items, grid ads,
 * newly settled stores, a single banner and two paged recommendation lists. Each method starts an
 * asynchronous call on the shared ResoldHomeService and passes the response through InfoCallback.
 * InfoCallback checks the HTTP status and the state-100 envelope before the lambda binds info as a
 * list, as its first item, or as a whole page object. Two calls also send the caller's latitude
 * and longitude as doubles, so those results depend on the position the caller supplies.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldStoreResp;
import cn.calsaza.nativeui.server.resp.ResoldNewsResp;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.nativeui.server.service.ResoldHomeService;

import java.util.List;

/**
 * 分类信息首页（ResoldHomeFragment）的请求。
 */
public class ResoldHomeClientFactory extends BaseServerClient {
    public final String TAG = ResoldHomeClientFactory.class.getSimpleName();

    private ResoldHomeService mService = createRetrofit().create(ResoldHomeService.class);

    /**
     * 顶部轮播图
     */
    public void getTopBannerList(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getTopBannerList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 功能导航（分类）
     */
    public void getFuncNavList(@NonNull HNCallback<List<NavFuncResp>, HNError> callback) {
        // No city id is sent for the category navigation.
        mService.getFuncNavList().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, NavFuncResp.class)));
    }

    /**
     * 头条信息
     */
    public void getTopNewsList(int cityId, @NonNull HNCallback<List<ResoldNewsResp>, HNError> callback) {
        mService.getTopNewsList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ResoldNewsResp.class)));
    }

    /**
     * 发布入驻两格广告
     */
    public void getTwoCellAds(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // The two-cell and three-cell ad blocks bind the same way, differing only in the service
        // endpoint.
        mService.getTwoCellAds(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 三图广告
     */
    public void getThreeCellAds(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getThreeCellAds(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 最新入驻商家，带定位（lat2/lng2）
     */
    public void getNewestSettleStoreList(int cityId, double latitude, double longitude, @NonNull HNCallback<List<ResoldStoreResp>, HNError> callback) {
        // Latitude precedes longitude in both this signature and the service call. Swapping them
        // at a call site would send a different position.
        mService.getNewestSettleStoreList(cityId, latitude, longitude).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ResoldStoreResp.class)));
    }

    /**
     * 最新入驻下方单张广告
     */
    public void getSingleBanner(int cityId, @NonNull HNCallback<ImageAdResp, HNError> callback) {
        // If the ad list is empty, InfoCallback.first returns null and the caller gets onFail with
        // -1 "info is empty".
        mService.getSingleBanner(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.first(info, ImageAdResp.class)));
    }

    /**
     * 推荐信息，分页
     */
    public void getRecommendInfoList(int cityId, double latitude, double longitude, int page, @NonNull HNCallback<PageRecommendResoldInfoResp, HNError> callback) {
        // The service order matches the public one: cityId, latitude, longitude, page.
        mService.getRecommendInfoList(cityId, latitude, longitude, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageRecommendResoldInfoResp.class)));
    }

    /**
     * 推荐商家，分页
     */
    public void getRecommendStoreList(int cityId, int page, @NonNull HNCallback<PageRecommendResoldStoreResp, HNError> callback) {
        // Unlike the recommended info list, no position is sent; only cityId and page.
        mService.getRecommendStoreList(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageRecommendResoldStoreResp.class)));
    }
}
