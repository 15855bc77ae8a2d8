/*
 * Wraps the remote endpoints declared on HNService in asynchronous methods that enqueue a Retrofit
 * call and report the outcome to an HNCallback, either onSuccess with a value taken from the
 * response or onFail with a NoThrowError. The response handlers follow one fixed ladder. A
 * transport failure is wrapped with its Throwable, a non-2xx reply becomes its HTTP code and
 * message, and a null body becomes code -1 before any parsing starts. Methods that read an
 * application-level state field treat 100 as success; other values are reported with the state or
 * -1 as the code. The only shared state is the single service proxy built when the object is
 * created, so calls can be made in any order and may overlap.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.AllBottomNavigationResp;
import cn.calsaza.nativeui.server.resp.AllFuncNavigationResp;
import cn.calsaza.nativeui.server.resp.AllSiteCityResp;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.CategoryResp;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.ChatResultResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryPrivateMsgListResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PostCategoryListResp;
import cn.calsaza.nativeui.server.resp.PostResultResp;
import cn.calsaza.nativeui.server.resp.PostVideoLinkResp;
import cn.calsaza.nativeui.server.resp.RongTokenResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.nativeui.server.service.HNService;
import cn.calsaza.nativeui.update.AppVersion;
import cn.calsaza.nativeui.update.UpdateUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets createRetrofit from BaseServerClient and declares no constructor, so the service proxy
 * below is the only per-instance setup.
 */
public class HNClientFactory extends BaseServerClient {
    /**
     * Holds the simple class name, "HNClientFactory", as an instance constant.
     */
    public final String TAG = HNClientFactory.class.getSimpleName();

    /**
     * Java runs field initializers after the superclass constructor returns, so BaseServerClient
     * is fully constructed before createRetrofit builds the proxy. Each new HNClientFactory
     * therefore creates its own Retrofit instance and service.
     */
    private HNService mHNService = createRetrofit().create(HNService.class);

    /**
     * Forwards location, hasNecessaryPermission and key in that order and returns the raw
     * JsonObject. Nothing inside the JSON is checked, so the caller must read any status the body
     * carries.
     */
    public void getGoogleLocationList(String location, String hasNecessaryPermission, String key, HNCallback<JsonObject, HNError> callback) {
        Call<JsonObject> call = mHNService.getGoogleNearbyLocationList(location, hasNecessaryPermission, key);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful is true only for HTTP codes 200 to 299. A 404 reply, for example,
                // becomes NoThrowError(404, message), and the body is never read.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                // A 2xx reply can still yield no body, for instance a 204. That case is reported
                // as code -1 so callers never receive null as a success value.
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                callback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * The argument order differs from getGoogleLocationList: key comes first here, then
     * hasNecessaryPermission, query and region. The JSON is passed through unread in the same way.
     */
    public void getGoogleSearchLocationList(String key, String hasNecessaryPermission, String query, String region, HNCallback<JsonObject, HNError> callback) {
        Call<JsonObject> call = mHNService.getGoogleSearchLocationList(key, hasNecessaryPermission, query, region);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                callback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Uploads image bytes and reports only the URL string from the upload response. An empty URL
     * counts as a failure even when the HTTP call succeeded.
     */
    public void postPictures(@NonNull byte[] data, @NonNull HNCallback<String, HNError> callback) {
        // Wraps the whole byte array, unchanged, in a request body labelled multipart/form-data.
        // The service method decides how that body is placed in the request.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), data);
        Call<UploadResp> call = mHNService.postPictures(requestBody);
        call.enqueue(new Callback<UploadResp>() {
            @Override
            public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                UploadResp uploadResp = response.body();
                if (uploadResp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                String imageUrl = uploadResp.getUrl();
                // TextUtils.isEmpty is true for both null and "". A response without a url field
                // is therefore rejected with the same code -1 as an empty one.
                if (TextUtils.isEmpty(imageUrl)) {
                    callback.onFail(new NoThrowError(-1, "pictureUrl is empty"));
                    return;
                }

                callback.onSuccess(imageUrl);
            }

            @Override
            public void onFailure(Call<UploadResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Follows the same steps as postPictures against the postVideo endpoint. An empty returned URL
     * is reported as "videoUrl is empty".
     */
    public void postVideo(@NonNull byte[] data, @NonNull HNCallback<String, HNError> callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), data);
        Call<UploadResp> call = mHNService.postVideo(requestBody);
        call.enqueue(new Callback<UploadResp>() {
            @Override
            public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                UploadResp uploadResp = response.body();
                if (uploadResp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                String videoUrl = uploadResp.getUrl();
                if (TextUtils.isEmpty(videoUrl)) {
                    callback.onFail(new NoThrowError(-1, "videoUrl is empty"));
                    return;
                }

                callback.onSuccess(videoUrl);
            }

            @Override
            public void onFailure(Call<UploadResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
    /**
     * Unlike postPictures and postVideo, this hands the caller the whole UploadResp and does not
     * check its URL. A response with an empty url still reaches onSuccess.
     */
    public void postAudio(@NonNull byte[] data, @NonNull HNCallback<UploadResp, HNError> callback){
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), data);
        // The audio bytes go to the service's postRecord endpoint.
        Call<UploadResp> call=mHNService.postRecord(requestBody);
        call.enqueue(new Callback<UploadResp>() {
            @Override
            public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                UploadResp uploadResp = response.body();
                if (uploadResp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                callback.onSuccess(uploadResp);


            }

            @Override
            public void onFailure(Call<UploadResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Looks up the playable URL of an uploaded video by its id. Success requires both a non-empty
     * URL and a state of "success".
     */
    public void getPostVideoUrl(@NonNull String videoId, @NonNull HNCallback<String, HNError> callback) {
        Call<PostVideoLinkResp> call = mHNService.getPostVideoUrl(videoId);
        call.enqueue(new Callback<PostVideoLinkResp>() {
            @Override
            public void onResponse(Call<PostVideoLinkResp> call, Response<PostVideoLinkResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                PostVideoLinkResp postVideoLinkResp = response.body();
                if (postVideoLinkResp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                String videoUrl = postVideoLinkResp.getUrl();
                String state = postVideoLinkResp.getState();

                // The URL is checked before the state, so a reply with an empty URL reports
                // "videoUrl is empty" whatever its state says.
                if (TextUtils.isEmpty(videoUrl)) {
                    callback.onFail(new NoThrowError(-1, "videoUrl is empty"));
                    return;
                }

                // The state comparison ignores case, so "SUCCESS" passes. A state of "processing"
                // fails with the message "state is processing", and a missing state fails with
                // "state is null", because equalsIgnoreCase(null) is false and concatenating null
                // gives "null".
                if ("success".equalsIgnoreCase(state) && !TextUtils.isEmpty(videoUrl)) {
                    callback.onSuccess(videoUrl);
                } else {
                    callback.onFail(new NoThrowError(-1, "state is " + state));
                }
            }

            @Override
            public void onFailure(Call<PostVideoLinkResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Publishes a post by building a JSON body from the arguments. On state 100 it parses the
     * whole response into a PostResultResp.
     */
    public void post(int userId, String title, String address, double lng, double lat, int typeId, String cityId, JsonArray body, @NonNull HNCallback<PostResultResp, HNError> callback) {
        // The server reads the lowercase keys userid, typeid and cityid, not the camel-case
        // parameter names. Renaming a key here changes the request contract.
        JsonObject params = new JsonObject();
        params.addProperty("userid", userId);
        params.addProperty("title", title);
        params.addProperty("address", address);
        // Longitude and latitude are written as JSON numbers. cityId is a String, so it is written
        // as a JSON string even if it holds digits.
        params.addProperty("lng", lng);
        params.addProperty("lat", lat);
        params.addProperty("typeid", typeId);
        params.addProperty("cityid", cityId);
        params.add("body", body);

        Call<JsonObject> call = mHNService.post(params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // This expects the body to contain an integer state. The check runs before any
                // other field is read, because the meaning of "info" depends on it.
                int state = jsonObject.get("state").getAsInt();

                if (state != 100) {
                    // On a rejected post the server's info text becomes the error message, and the
                    // state value becomes the error code; for example state 101 with info "x"
                    // gives NoThrowError(101, "x").
                    String errorInfo = jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorInfo));
                } else {
                    // Gson maps the entire response object, state included, onto PostResultResp
                    // rather than just one nested field.
                    PostResultResp postResultResp = new Gson().fromJson(jsonObject, PostResultResp.class);
                    callback.onSuccess(postResultResp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the top-level post categories. A null list and an empty list both count as failure,
     * so onSuccess always receives at least one CategoryResp.
     */
    public void getPostFirstCategoryList(@NonNull HNCallback<List<CategoryResp>, HNError> callback) {
        Call<PostCategoryListResp> call = mHNService.getPostFirstCategoryList();
        call.enqueue(new Callback<PostCategoryListResp>() {
            @Override
            public void onResponse(Call<PostCategoryListResp> call, Response<PostCategoryListResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                PostCategoryListResp postCategoryListResp = response.body();
                if (postCategoryListResp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                List<CategoryResp> categoryRespList = postCategoryListResp.getCategoryList();
                // The empty check means a server that legitimately has no categories is reported
                // through onFail, not as an empty success.
                if (categoryRespList == null || categoryRespList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "firstCategoryList is empty"));
                    return;
                }

                callback.onSuccess(categoryRespList);
            }

            @Override
            public void onFailure(Call<PostCategoryListResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the child categories of parentId with the same rules as the first level. A parent
     * with no children is reported as "secondCategoryList is empty".
     */
    public void getPostSecondCategoryList(@NonNull int parentId, @NonNull HNCallback<List<CategoryResp>, HNError> callback) {
        Call<PostCategoryListResp> call = mHNService.getPostSecondCategoryList(parentId);
        call.enqueue(new Callback<PostCategoryListResp>() {
            @Override
            public void onResponse(Call<PostCategoryListResp> call, Response<PostCategoryListResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                PostCategoryListResp postCategoryListResp = response.body();
                if (postCategoryListResp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                List<CategoryResp> categoryRespList = postCategoryListResp.getCategoryList();
                if (categoryRespList == null || categoryRespList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "secondCategoryList is empty"));
                    return;
                }

                callback.onSuccess(categoryRespList);
            }

            @Override
            public void onFailure(Call<PostCategoryListResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the app configuration as an AppConfigModel. The response body is not checked for a
     * state field.
     */
    public void getAppConfigInfo(@NonNull HNCallback<AppConfigModel, HNError> callback) {
        // A fresh random double is passed to the service on every call, so no two requests carry
        // the same value.
        double random = Math.random();
        Call<JsonObject> call = mHNService.getAppConfigInfo(random);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // The Gson JsonObject is turned back into text and parsed again with fastjson,
                // because AppConfigModel is read through fastjson rather than Gson.
                AppConfigModel appConfigModel = JSONObject.parseObject(jsonObject.toString(), AppConfigModel.class);
                // This handles a null result from the fastjson parse by reporting code -1 instead
                // of calling onSuccess with null.
                if (appConfigModel == null) {
                    callback.onFail(new NoThrowError(-1, "appVersion is null"));
                } else {
                    callback.onSuccess(appConfigModel);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });

    }

    /**
     * Calls the same getAppConfigInfo endpoint as getAppConfigInfo above, but reads the reply
     * through UpdateUtils to produce an AppVersion. The two methods fetch the same data and
     * interpret it differently.
     */
    public void getUpdateInfo(@NonNull HNCallback<AppVersion, HNError> callback) {
        double random = Math.random();
        Call<JsonObject> call = mHNService.getAppConfigInfo(random);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // The response text is handed to UpdateUtils.parseNormalUpdateInfo. A null return
                // from it is reported as failure.
                AppVersion appVersion = UpdateUtils.parseNormalUpdateInfo(jsonObject.toString());
                if (appVersion == null) {
                    callback.onFail(new NoThrowError(-1, "appVersion is null"));
                } else {
                    callback.onSuccess(appVersion);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Lists every site city. The reply must pass the HTTP check, the non-null body check, state
     * 100, and a non-empty list, in that order.
     */
    public void getAllSiteCity(@NonNull HNCallback<List<SiteCityResp>, HNError> callback) {
        Call<AllSiteCityResp> call = mHNService.getAllSiteCity();
        call.enqueue(new Callback<AllSiteCityResp>() {
            @Override
            public void onResponse(Call<AllSiteCityResp> call, Response<AllSiteCityResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                AllSiteCityResp allSiteCityResp = response.body();
                if (allSiteCityResp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // Any state other than 100 fails here with code -1 and an empty message, not with
                // the state value. Callers cannot tell the server's state from this error.
                if (allSiteCityResp.getState() != 100) {
                    callback.onFail(new NoThrowError(-1, ""));
                    return;
                }

                List<SiteCityResp> siteCityRespList = allSiteCityResp.getSiteCityList();
                // A null list and an empty list are both reported with the message "siteCityList
                // is null".
                if (siteCityRespList == null || siteCityRespList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "siteCityList is null"));
                    return;
                }

                callback.onSuccess(siteCityRespList);
            }

            @Override
            public void onFailure(Call<AllSiteCityResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends the city, short address and full address for a server-side check. The raw JsonObject
     * is returned, so the caller must read the verdict from the JSON itself.
     */
    public void verifyLocationCity(@NonNull String city, @NonNull String address, @NonNull String fullAddress, @NonNull HNCallback<JsonObject, HNError> callback) {
        Call<JsonObject> call = mHNService.verifyLocationCity(city, address, fullAddress);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                callback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends a domain for checking and returns the raw JsonObject. Any 2xx reply with a body counts
     * as success whatever it contains.
     */
    public void verifyCityDomain(@NonNull String domain, @NonNull HNCallback<JsonObject, HNError> callback) {
        Call<JsonObject> call = mHNService.verifyCityDomain(domain);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                callback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
    /**
     * Fetches the text table for one language code and maps it with Gson. No state field is
     * checked.
     */
    public void getMultiLanguageText(String current_lang, @NonNull HNCallback<MultiLanguageTextResp, HNError> callback) {
        // A null or empty code falls back to "zh-CN". For example, null becomes "zh-CN", while
        // "en" is sent unchanged.
        final String current_lang_encoder=TextUtils.isEmpty(current_lang)?"zh-CN":current_lang;
        Call<JsonObject> call = mHNService.getMultiLanguageText(current_lang_encoder);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {

                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject responseBody = response.body();
                if (responseBody == null) {

                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // Gson maps the whole body onto MultiLanguageTextResp. Fields missing from the
                // JSON are left at their defaults, and the call still ends in onSuccess.
                MultiLanguageTextResp multiLanguageTextRespResp = new Gson().fromJson(responseBody, MultiLanguageTextResp.class);
                callback.onSuccess(multiLanguageTextRespResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the function navigation entries. Success needs state 100 and a non-empty list.
     */
    public void getAllFuncInfoList(@NonNull HNCallback<List<FuncResp>, HNError> callback) {
        Call<AllFuncNavigationResp> call = mHNService.getAllFuncInfoList();
        call.enqueue(new Callback<AllFuncNavigationResp>() {
            @Override
            public void onResponse(Call<AllFuncNavigationResp> call, Response<AllFuncNavigationResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                AllFuncNavigationResp allFuncNavigationResp = response.body();
                if (allFuncNavigationResp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = allFuncNavigationResp.getState();
                // Here the server's state is passed through as the error code with an empty
                // message. For example, state 101 gives NoThrowError(101, "").
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }

                List<FuncResp> funcList = allFuncNavigationResp.getFuncRespList();
                // A null list and an empty list both fail as "funcList is empty".
                if (funcList == null || funcList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "funcList is empty"));
                    return;
                }

                callback.onSuccess(funcList);
            }

            @Override
            public void onFailure(Call<AllFuncNavigationResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Requests the banner ads for one position id. The service returns a bare JSON array rather
     * than an object with a state field.
     */
    public void getHomeTopBannerList(@NonNull int positionId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        Call<List<ImageAdResp>> call = mHNService.getHomeTopBannerList(positionId);
        call.enqueue(new Callback<List<ImageAdResp>>() {
            @Override
            public void onResponse(Call<List<ImageAdResp>> call, Response<List<ImageAdResp>> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                // The body itself is the list, so no state check is possible. A null body and an
                // empty array are handled together below.
                List<ImageAdResp> imageAdRespList = response.body();

                // Both a missing body and an empty array fail with "advList is empty", so
                // onSuccess always receives at least one ad.
                if (imageAdRespList == null || imageAdRespList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "advList is empty"));
                    return;
                }

                callback.onSuccess(imageAdRespList);
            }

            @Override
            public void onFailure(Call<List<ImageAdResp>> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the bottom navigation entries. It uses the same state-100 and non-empty-list checks as
     * getAllFuncInfoList.
     */
    public void getAllBottomNavigationInfoList(@NonNull HNCallback<List<BottomNavigationResp>, HNError> callback) {
        Call<AllBottomNavigationResp> call = mHNService.getAllBottomNavigationInfoList();
        call.enqueue(new Callback<AllBottomNavigationResp>() {
            @Override
            public void onResponse(Call<AllBottomNavigationResp> call, Response<AllBottomNavigationResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                AllBottomNavigationResp allBottomNavigationResp = response.body();
                if (allBottomNavigationResp == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // A non-100 state is passed on as the error code with an empty message.
                int state = allBottomNavigationResp.getState();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }

                List<BottomNavigationResp> bottomNavigationRespList = allBottomNavigationResp.getAllBottomNavigationList();
                if (bottomNavigationRespList == null || bottomNavigationRespList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "bottomNavigationList is empty"));
                    return;
                }

                callback.onSuccess(bottomNavigationRespList);
            }

            @Override
            public void onFailure(Call<AllBottomNavigationResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Counts a user's unread messages as the sum of two counters in the reply.
     */
    public void getUnreadMessageNum(int userId, @NonNull HNCallback<Integer, HNError> callback) {

        Call<JsonObject> call = mHNService.getUnreadMessageNum(userId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();

                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // This expects an integer state at the top level. State 100 selects the success
                // shape of "info"; any other value selects the error shape.
                int state = body.get("state").getAsInt();

                if (state != 100) {
                    // On failure, "info" is read as a plain string and used as the error message.
                    // On success, the same key holds an object, so the state must be checked
                    // before "info" is read.
                    String info = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }

                // The counters live at info.pageInfo. Both levels are read with getAsJsonObject,
                // so each must be a JSON object.
                JsonObject pageInfo = body.get("info").getAsJsonObject()
                        .get("pageInfo").getAsJsonObject();

                int unreadNum = pageInfo.get("unread").getAsInt();
                int imNum = pageInfo.get("im").getAsInt();

                // The result adds the two counters together. For example, unread 3 and im 2 report
                // 5.
                int unReadMsgNum = unreadNum + imNum;

                callback.onSuccess(unReadMsgNum);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the online data of a live room. On state 100 it passes the whole LiveOnlineResp to
     * the caller rather than a single field.
     */
    public void requestLiveOnLineNum(@NonNull String roomId, final HNCallback<LiveOnlineResp, HNError> callback) {
        Call<LiveOnlineResp> call = mHNService.requestLiveOnLineNum(roomId);
        call.enqueue(new Callback<LiveOnlineResp>() {
            @Override
            public void onResponse(Call<LiveOnlineResp> call, Response<LiveOnlineResp> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                LiveOnlineResp body =response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                // A non-100 state is passed on as the error code with an empty message. Only state
                // 100 lets the body through.
                int state = body.getState();
                if (state!=100){
                    callback.onFail(new NoThrowError(state,""));
                    return;
                }

                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<LiveOnlineResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the viewer count of a live room and returns it as an Integer.
     */
    public void requestLiveViewersNum(@NonNull String roomId, final HNCallback<Integer, HNError> callback) {
        Call<JsonObject> call = mHNService.requestLiveViewersNum(roomId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                // The state is checked first because the count is only read from a successful
                // reply.
                int state=body.get("state").getAsInt();
                if (state!=100){
                    callback.onFail(new NoThrowError(state,""));
                    return;
                }

                // The count is info.click. "info" must be a JSON object, and click must be
                // readable as an int; for example {"info":{"click":57}} gives 57.
                int liveViewersNum=body.getAsJsonObject("info").get("click").getAsInt();
                callback.onSuccess(liveViewersNum);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Asks for the chat room id that belongs to userId and id, and returns it as a String.
     */
    public void requestLiveChatRoom(int userId,int id,final HNCallback<String,HNError> callback) {
        Call<JsonObject> call = mHNService.requestLiveChatRoomId(userId,id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();

                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                if (state != 100) {
                    // On a rejected request, the info text becomes the error message and the state
                    // becomes the error code.
                    String errorInfo = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorInfo));
                } else {
                    JsonElement info = body.get("info");
                    // An explicit JSON null in info is reported as code -1 instead of being turned
                    // into a string.
                    if (info.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    // Gson's getAsString also accepts a number primitive, so an info of 123 yields
                    // the id "123".
                    String chatRoomId = info.getAsString();
                    callback.onSuccess(chatRoomId);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends the start and end time strings for the live item id, passed exactly as given. Any 2xx
     * reply with a body counts as success.
     */
    public void sendLiveTime(int id,String startTime,String endTime,final HNCallback<JsonObject,HNError> callback){
        Call<JsonObject> call=mHNService.sendLiveTime(id,startTime,endTime);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                // Success is reported with null, so callers get no payload even though the
                // callback is typed with JsonObject.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    public void sendComment(@NonNull String moduleName,@NonNull String id, String refer,@NonNull String content,@NonNull String ip,final HNCallback<Void,HNError> callback){
        Call<JsonObject> call=mHNService.sendComment(moduleName,id,refer,content,ip);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                // The callback is typed Void, so null is the only value it can receive on success.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads one page of private message history between userid and receiver. page and maxCount are
     * forwarded unchanged.
     */
    public void requestHistoryPrivateMsgList(@NonNull int userid,@NonNull int receiver,int page, int maxCount,final HNCallback<HistoryMsgInfoResp,HNError> callback){
        Call<JsonObject> call=mHNService.requestHistoryPrivateMsgList(userid,receiver,page,maxCount);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }
                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                // A non-100 state is passed on as the error code with an empty message before any
                // mapping is done.
                int state=body.get("state").getAsInt();
                if (state!=100){
                    callback.onFail(new NoThrowError(state,""));
                    return;
                }
                // Gson maps the whole body onto HistoryPrivateMsgListResp. Only its info part is
                // handed on, and a null info is reported as failure.
                HistoryPrivateMsgListResp resp=new Gson().fromJson(body,HistoryPrivateMsgListResp.class);
                HistoryMsgInfoResp infoResp=resp.getInfo();
                if (infoResp==null){
                    callback.onFail(new NoThrowError(-1,"historyMsgInfo is empty"));
                    return;
                }
                callback.onSuccess(infoResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends a text message from fromId to toId along with the given ip. The reply body is not
     * inspected beyond being non-null.
     */
    public void uploadSinglePrivateTextMsg(@NonNull int fromId,@NonNull int toId,@NonNull String content,String ip,final HNCallback<Void,HNError> callback){
        Call<JsonObject> call=mHNService.uploadSinglePrivateTextMsg(fromId,toId,content,ip);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends an image message. The image bytes go in a multipart/form-data body, and the ids and ip
     * go as separate arguments.
     */
    public void uploadSinglePrivateImageMsg(@NonNull int fromId,@NonNull int toId,@NonNull byte[] imgFile,String ip,final HNCallback<Void,HNError> callback){
        RequestBody fileBody=RequestBody.create(MediaType.parse("multipart/form-data"),imgFile);
        Call<JsonObject> call=mHNService.uploadSinglePrivateImageMsg(fromId,toId,fileBody,ip);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }
                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                // The server's answer is not read, so a reply that rejects the message in its JSON
                // still reaches onSuccess.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends a voice message. time is forwarded as an int alongside the audio bytes, and success
     * has the same meaning as for the image message.
     */
    public void uploadSinglePrivateVoiceMsg(@NonNull int fromId,@NonNull int toId,@NonNull byte[] audioFile,String ip,int time,final HNCallback<Void,HNError> callback){
        RequestBody fileBody=RequestBody.create(MediaType.parse("multipart/form-data"),audioFile);
        Call<JsonObject> call=mHNService.uploadSinglePrivateVoiceMsg(fromId,toId,fileBody,ip,time);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }
                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Updates three chat privacy switches for userId in one request, with success meaning any 2xx
     * reply with a body.
     */
    public void setChatStealth(@NonNull int userId, boolean isStealth, boolean disableNotice, boolean closeReadingState, final HNCallback<Void,HNError> callback) {
        // Each boolean is sent as 1 for true and 0 for false. For example, true, false, true
        // becomes 1, 0, 1.
        Call<JsonObject> call = mHNService.setChatStealth(userId, isStealth?1:0, disableNotice?1:0, closeReadingState?1:0);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }
                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches chat details between fromId and toId. After state 100 it returns only the info part
     * of ChatResultResp.
     */
    public void getChatInfo(@NonNull int fromId,@NonNull int toId,@NonNull final HNCallback<ChatInfoResp, HNError> callback) {
        Call<ChatResultResp> call = mHNService.getChatInfo(fromId,toId);
        call.enqueue(new Callback<ChatResultResp>() {
            @Override
            public void onResponse(Call<ChatResultResp> call, Response<ChatResultResp> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                ChatResultResp chatResultResp=response.body();
                if (chatResultResp==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                // A non-100 state is passed on as the error code with an empty message.
                int state=chatResultResp.getState();
                if (state!=100){
                    callback.onFail(new NoThrowError(state,""));
                    return;
                }

                // getInfo is passed on without a null check, so callers should be ready for
                // whatever value it holds.
                callback.onSuccess(chatResultResp.getInfo());
            }

            @Override
            public void onFailure(Call<ChatResultResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Uploads one image for a dynamic and returns its URL. An empty URL is reported as "onlineUrl
     * is empty".
     */
    public void uploadDynamicSingleImage(@NonNull byte[] imgFile, @NonNull HNCallback<String, HNError> callback) {
        // The raw image bytes are wrapped, unchanged, in a multipart/form-data request body, the
        // same way as in postPictures.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"),imgFile);
        Call<UploadResp> call = mHNService.uploadDynamicSingleImage(fileBody);
        call.enqueue(new Callback<UploadResp>() {
            @Override
            public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                UploadResp uploadResp=response.body();
                if (uploadResp==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                String onlineUrl=uploadResp.getUrl();
                if (TextUtils.isEmpty(onlineUrl)){
                    callback.onFail(new NoThrowError(-1,"onlineUrl is empty"));
                    return;
                }

                callback.onSuccess(onlineUrl);
            }

            @Override
            public void onFailure(Call<UploadResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Uploads one video for a dynamic and returns its URL. This uses the same checks as
     * uploadDynamicSingleImage.
     */
    public void uploadDynamicSingleVideo(@NonNull byte[] videoFile, @NonNull HNCallback<String, HNError> callback) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), videoFile);
        Call<UploadResp> call = mHNService.uploadDynamicSingleVideo(fileBody);
        call.enqueue(new Callback<UploadResp>() {
            @Override
            public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                UploadResp uploadResp=response.body();
                if (uploadResp==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                String videoUrl=uploadResp.getUrl();
                if (TextUtils.isEmpty(videoUrl)){
                    callback.onFail(new NoThrowError(-1,"videoUrl is empty"));
                    return;
                }

                callback.onSuccess(videoUrl);
            }

            @Override
            public void onFailure(Call<UploadResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Asks the server to delete an uploaded dynamic image by its URL. Success means only that a
     * 2xx reply with a body arrived.
     */
    public void deleteDynamicSingleImage(@NonNull String pictureUrl, @NonNull HNCallback<Void, HNError> callback) {
        Call<JsonObject> call = mHNService.deleteDynamicSingleImage(pictureUrl);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * The video counterpart of deleteDynamicSingleImage, keyed by the video URL. It has the same
     * success rule.
     */
    public void deleteDynamicSingleVideo(@NonNull String videoUrl, @NonNull HNCallback<Void, HNError> callback) {
        Call<JsonObject> call = mHNService.deleteDynamicSingleVideo(videoUrl);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                JsonObject body=response.body();
                if (body==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Publishes a dynamic built from the JSON keys userid, title, type and data. Only state 100
     * counts as success.
     */
    public void postDynamic(@NonNull int userId, String title, int type, JsonArray data, HNCallback<Void, HNError> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("userid", userId);
        params.addProperty("title", title);
        params.addProperty("type", type);
        // data is the caller's JsonArray, placed under "data" as it is.
        params.add("data", data);

        Call<JsonObject> call = mHNService.postDynamic(params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // This expects an integer state in the reply. The rest of the body is not read.
                int state = jsonObject.get("state").getAsInt();

                if (state != 100) {
                    // A rejected dynamic reports its state as the code with an empty message,
                    // unlike post, which also copies info.
                    callback.onFail(new NoThrowError(state, ""));
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Requests a messaging token for userId and userName and reports only the token string.
     */
    public void requestRCToken(@NonNull int userId, String userName, @NonNull final HNCallback<String, HNError> callback) {
        Call<RongTokenResp> call = mHNService.requestRongToken(userId, userName);
        call.enqueue(new Callback<RongTokenResp>() {
            @Override
            public void onResponse(Call<RongTokenResp> call, Response<RongTokenResp> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                RongTokenResp rongTokenResp=response.body();
                if (rongTokenResp==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                // State 100 is required before the token is read. Other states are passed on as
                // the error code.
                int state=rongTokenResp.getState();
                if (state!=100){
                    callback.onFail(new NoThrowError(state,""));
                    return;
                }

                String rcToken=rongTokenResp.getToken();
                // A null or empty token fails with code -1, so onSuccess always receives a
                // non-empty string.
                if (TextUtils.isEmpty(rcToken)){
                    callback.onFail(new NoThrowError(-1,"token is empty"));
                    return;
                }

                callback.onSuccess(rcToken);
            }

            @Override
            public void onFailure(Call<RongTokenResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Uploads a verification video as a named multipart part. Success needs only a non-null
     * UploadResp; its URL is never read.
     */
    public void uploadDatingAuthVideo(int userId,@NonNull byte[] audioVideo, @NonNull final HNCallback<Void, HNError> callback) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), audioVideo);
        // The file name is built from the user id. For example, userId 42 gives
        // "datingAuthVideo_42.mp4".
        String fileName="datingAuthVideo_"+userId+".mp4";
        // The bytes are sent as the form field "Filedata" with that file name. Changing the field
        // name changes what the server receives.
        MultipartBody.Part part = MultipartBody.Part.createFormData("Filedata", fileName, fileBody);

        Call<UploadResp> call = mHNService.uploadDatingAuthVideo(part);
        call.enqueue(new Callback<UploadResp>() {
            @Override
            public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                UploadResp uploadResp=response.body();
                if (uploadResp==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                // The returned UploadResp is dropped, and onSuccess gets null.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<UploadResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Uploads a recording using the same part layout as uploadDatingAuthVideo.
     */
    public void uploadDatingRecord(int userId,@NonNull byte[] audioVideo, @NonNull final HNCallback<Void, HNError> callback) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), audioVideo);
        // The file name keeps the "datingAuthVideo_" prefix but ends in ".mp3". For example,
        // userId 42 gives "datingAuthVideo_42.mp3".
        String fileName="datingAuthVideo_"+userId+".mp3";
        MultipartBody.Part part = MultipartBody.Part.createFormData("Filedata", fileName, fileBody);

        Call<UploadResp> call = mHNService.uploadDatingRecord(part);
        call.enqueue(new Callback<UploadResp>() {
            @Override
            public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                UploadResp uploadResp=response.body();
                if (uploadResp==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<UploadResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Fetches the profile belonging to accessToken and maps info into an HNUserInfoResp.
     */
    public void getUserInfo(String accessToken, HNCallback<HNUserInfoResp, HNError> callback) {
        Call<JsonObject> call = mHNService.getUserInfo(accessToken);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();

                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // As in requestLiveChatRoom, "info" holds error text when state is not 100 and a
                // profile object when it is. The state decides which way it is read.
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String errorInfo = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorInfo));
                } else {
                    JsonElement info = body.get("info");
                    // An explicit JSON null in info is reported as code -1, so the parse below
                    // never sees null.
                    if (info.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    // The info element is written back to text and parsed with fastjson, the same
                    // cross-library step used for AppConfigModel.
                    HNUserInfoResp userInfoResp=JSON.parseObject(info.toString(),HNUserInfoResp.class);
                    callback.onSuccess(userInfoResp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
