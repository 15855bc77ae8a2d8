/*
 * Fetches the news home page and its tabs. Most methods start an asynchronous call on the shared
 * NewsHomeService and hand the response to InfoCallback, which checks the HTTP status and the
 * state-100 envelope before the lambda binds info. Plain lists go through InfoCallback.list, paged
 * tabs through InfoCallback.object onto a Page*Resp, and single values are read straight from
 * info. The top banner is the exception: its endpoint returns a bare JSON array, so it uses its
 * own Callback that repeats the HTTP and null-body checks but has no state check. Several paged
 * methods take their arguments in a different order from the service call they make, so keep the
 * mapping intact when editing.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NewsCategoryResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.NewsMediaCategoryResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.service.NewsHomeService;

import com.google.gson.JsonArray;

import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新闻首页及各个新闻 tab 的请求。The paged lists bind the whole "info" object (pageInfo and list)
 * onto their Page*Resp; the "from" parameter carries the current user id.
 */
public class NewsHomeClientFactory extends BaseServerClient {
    public final String TAG = NewsHomeClientFactory.class.getSimpleName();

    private NewsHomeService mService = createRetrofit().create(NewsHomeService.class);

    /**
     * 头条幻灯。json.php 直接返回广告数组，没有 state 信封。
     */
    public void getTopNewsBanner(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // A plain Callback on JsonArray is used instead of InfoCallback because there is no
        // envelope to unwrap.
        mService.getTopNewsBanner(cityId).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // A non-2xx response fails with its HTTP code and message, as InfoCallback does.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonArray body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // The array itself goes to InfoCallback.list, which uses it directly. Because body
                // is a non-null array, the result is a list here, and an empty array succeeds with
                // an empty list instead of failing.
                callback.onSuccess(InfoCallback.list(body, ImageAdResp.class));
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // Transport problems such as no network or a timeout arrive here as the Throwable.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 置顶头条（两条）
     */
    public void getHomeNewsTopList(int cityId, @NonNull HNCallback<List<NewsInfoResp>, HNError> callback) {
        // The two-item count is not enforced; the list holds whatever the server sends.
        mService.getHomeNewsTopList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, NewsInfoResp.class)));
    }

    /**
     * 推荐专题（一个）
     */
    public void getRecommendNewsSpecificList(int cityId, @NonNull HNCallback<PageNewsSpecificResp, HNError> callback) {
        // The whole info object is bound even though one topic is expected, so the caller reads
        // that topic from inside the page wrapper.
        mService.getRecommendNewsSpecificList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageNewsSpecificResp.class)));
    }

    /**
     * 推荐自媒体
     */
    public void getRecommendMedias(String userId, int cityId, @NonNull HNCallback<List<NewsMediaResp>, HNError> callback) {
        mService.getRecommendMedias(userId, cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, NewsMediaResp.class)));
    }

    /**
     * 关注自媒体，成功时给出 info 文本
     */
    public void concernMedia(String userId, String mediaId, @NonNull HNCallback<String, HNError> callback) {
        // Gson's getAsString needs info to be a primitive. The text passed on success is the
        // server's info message.
        mService.concernMedia(userId, mediaId).enqueue(new InfoCallback<>(callback, info -> info.getAsString()));
    }

    /**
     * 流媒体广告：从广告列表里随机取一条，按新闻条目解析；列表为空时失败
     */
    public void getNewsRandomAds(int cityId, @NonNull HNCallback<NewsInfoResp, HNError> callback) {
        mService.getNewsRandomAds(cityId).enqueue(new InfoCallback<>(callback, info -> {
            List<NewsInfoResp> ads = InfoCallback.list(info, NewsInfoResp.class);
            // Picks an index uniformly in [0, size). For example, with 3 ads nextInt(3) gives 0, 1
            // or 2. Returning null for a missing or empty list makes InfoCallback fail with -1
            // "info is empty".
            return ads == null || ads.isEmpty() ? null : ads.get(new Random().nextInt(ads.size()));
        }));
    }

    /**
     * 推荐新闻，分页
     */
    public void getRecommendNewsList(int page, int cityId, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        // page comes first in the public signature but second in the service call.
        mService.getRecommendNewsList(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageNewsInfoResp.class)));
    }

    /**
     * 更多新闻分类
     */
    public void getNewsMoreCategoryList(int cityId, @NonNull HNCallback<List<NewsCategoryResp>, HNError> callback) {
        mService.getNewsMoreCategoryList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, NewsCategoryResp.class)));
    }

    /**
     * 某个分类的新闻，分页
     */
    public void getOtherCategoryNewsList(String typeId, int cityId, int page, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        // The service order is cityId, typeId, page, which differs from the public order typeId,
        // cityId, page.
        mService.getOtherCategoryNewsList(cityId, typeId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageNewsInfoResp.class)));
    }

    /**
     * 自媒体分类
     */
    public void getMediaCategoryList(int cityId, @NonNull HNCallback<List<NewsMediaCategoryResp>, HNError> callback) {
        mService.getMediaCategoryList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, NewsMediaCategoryResp.class)));
    }

    /**
     * 某个分类的自媒体，分页
     */
    public void getClassifiedMediaList(int page, String userId, String fieldId, int cityId, @NonNull HNCallback<PageNewsMediaResp, HNError> callback) {
        // Arguments are reordered to userId, fieldId, cityId, page for the service.
        mService.getClassifiedMediaList(userId, fieldId, cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageNewsMediaResp.class)));
    }

    /**
     * 图集，分页
     */
    public void getAtlasNewsList(int page, int cityId, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        mService.getAtlasNewsList(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageNewsInfoResp.class)));
    }

    /**
     * 视频，分页
     */
    public void getVideoNewsList(int page, int cityId, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        mService.getVideoNewsList(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageNewsInfoResp.class)));
    }

    /**
     * 专题，分页
     */
    public void getSpecificList(int page, int cityId, @NonNull HNCallback<PageNewsSpecificResp, HNError> callback) {
        mService.getSpecificList(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageNewsSpecificResp.class)));
    }

    /**
     * 小视频，分页
     */
    public void getShortVideoNewsList(int page, String userId, int cityId, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        // Sent as userId, cityId, page; the user id goes with the list request.
        mService.getShortVideoNewsList(userId, cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageNewsInfoResp.class)));
    }

    /**
     * 小视频点赞/取消点赞，成功时给出新的点赞数
     */
    public void upShortVideo(String userId, String id, @NonNull HNCallback<Integer, HNError> callback) {
        // Reads info.zan as an int. For example, info {"zan":12} gives 12. An info that is not an
        // object, or that has no zan, cannot be read this way.
        mService.upShortVideo(userId, id).enqueue(new InfoCallback<>(callback, info -> info.getAsJsonObject().get("zan").getAsInt()));
    }
}
