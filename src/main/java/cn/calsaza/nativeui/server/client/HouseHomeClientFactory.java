/*
 * Fetches each block of the house home page plus the more-module list. Every public method starts
 * an asynchronous Retrofit call on the shared HouseHomeService and wraps the caller's HNCallback
 * in an InfoCallback. InfoCallback reports an HTTP error, a null body or any state other than 100
 * as a failure. The lambda then turns info into a typed list with InfoCallback.list, which takes
 * either a bare array or an object holding a list array. A missing list makes the parser return
 * null, so the caller gets onFail with -1 rather than an empty success. An empty array does
 * succeed, with an empty list.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.EstateIntermediaryResp;
import cn.calsaza.nativeui.server.resp.EstateManagerResp;
import cn.calsaza.nativeui.server.resp.EstateNewsResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HouseActivityResp;
import cn.calsaza.nativeui.server.resp.HouseCategoryResp;
import cn.calsaza.nativeui.server.resp.HouseMenuResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.nativeui.server.service.HouseHomeService;

import java.util.List;

/**
 * 房产首页（HouseHomeFragment）的请求，以及外卖页用到的“更多模块”列表。
 */
public class HouseHomeClientFactory extends BaseServerClient {
    public final String TAG = HouseHomeClientFactory.class.getSimpleName();

    /**
     * The service is built once when the factory is constructed and is reused by every request
     * this instance makes.
     */
    private HouseHomeService mService = createRetrofit().create(HouseHomeService.class);

    /**
     * 顶部广告
     */
    public void getTopBanner(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // Example: an info of [{...},{...}] reaches onSuccess as two ImageAdResp in server order.
        // An info of {"list":[...],"pageInfo":...} is read through its list array.
        mService.getTopBanner(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 房产模块导航
     */
    public void getHouseModuleList(@NonNull HNCallback<List<FuncResp>, HNError> callback) {
        // No city id is sent for the module navigation, the menu grid or the more-module list.
        mService.getHouseModuleList().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, FuncResp.class)));
    }

    /**
     * 房产头条
     */
    public void getHouseTopNewsList(int cityId, @NonNull HNCallback<List<TopNewsResp>, HNError> callback) {
        mService.getHouseTopNewsList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, TopNewsResp.class)));
    }

    /**
     * 区域，按城市 id 取下级区域（接口参数名为 type）
     */
    public void getAreaList(int cityId, @NonNull HNCallback<List<HouseCategoryResp>, HNError> callback) {
        // The city id is the only argument. Areas bind to HouseCategoryResp, the same type that
        // the price-range and room filters below use.
        mService.getAreaList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, HouseCategoryResp.class)));
    }

    /**
     * 价格区间
     */
    public void getPriceRangeList(int cityId, @NonNull HNCallback<List<HouseCategoryResp>, HNError> callback) {
        mService.getPriceRangeList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, HouseCategoryResp.class)));
    }

    /**
     * 户型
     */
    public void getHouseRoomList(int cityId, @NonNull HNCallback<List<HouseCategoryResp>, HNError> callback) {
        mService.getHouseRoomList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, HouseCategoryResp.class)));
    }

    /**
     * 四宫格广告
     */
    public void getFourAdsList(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // The service method is getFourAds. Nothing here trims the list, so its size is whatever
        // the server sends.
        mService.getFourAds(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 宫格导航
     */
    public void getHouseMenuList(@NonNull HNCallback<List<HouseMenuResp>, HNError> callback) {
        mService.getHouseMenuList().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, HouseMenuResp.class)));
    }

    /**
     * 经纪人
     */
    public void getManagerList(int cityId, @NonNull HNCallback<List<EstateManagerResp>, HNError> callback) {
        mService.getManagerList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, EstateManagerResp.class)));
    }

    /**
     * 房源活动
     */
    public void getHouseActivityList(int cityId, @NonNull HNCallback<List<HouseActivityResp>, HNError> callback) {
        mService.getHouseActivityList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, HouseActivityResp.class)));
    }

    /**
     * 新盘
     */
    public void getNewHouseList(int cityId, @NonNull HNCallback<List<EstateRecommendResp>, HNError> callback) {
        // Each element of the array becomes one EstateRecommendResp, kept in server order.
        mService.getNewHouseList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, EstateRecommendResp.class)));
    }

    /**
     * 中介门店
     */
    public void getEstateIntermediaryList(int cityId, @NonNull HNCallback<List<EstateIntermediaryResp>, HNError> callback) {
        mService.getEstateIntermediaryList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, EstateIntermediaryResp.class)));
    }

    /**
     * 楼盘资讯
     */
    public void getEstateNewsList(int cityId, @NonNull HNCallback<List<EstateNewsResp>, HNError> callback) {
        mService.getEstateNewsList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, EstateNewsResp.class)));
    }

    /**
     * 全部模块（更多）
     */
    public void getMoreModuleList(@NonNull HNCallback<List<MoreModuleResp>, HNError> callback) {
        mService.getMoreModuleList().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, MoreModuleResp.class)));
    }
}
