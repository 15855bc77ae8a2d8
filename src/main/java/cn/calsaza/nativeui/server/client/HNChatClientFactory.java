/*
 * Wraps the chat server's HTTP endpoints so callers get typed results through an HNCallback
 * instead of raw JSON. Each public method issues one call through the shared HNChatService proxy
 * and funnels the reply through the same ladder: an HTTP failure, a missing body, a bad envelope
 * state, then payload mapping, with the first failing check ending the call through onFail. Chat
 * endpoints answer with a state/info envelope where state 100 means success, while the three
 * upload endpoints report a string state of SUCCESS and put the file data at the top level of the
 * body. The upload replies are meant to be passed into the image, audio and video send methods,
 * which all end in the one private form-post helper.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.req.KMMsgContentReq;
import cn.calsaza.nativeui.server.resp.ChatFriendInfoResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;
import cn.calsaza.nativeui.server.resp.PrivateFileUploadResp;
import cn.calsaza.nativeui.server.service.HNChatService;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every method returns at once after enqueueing and reports only through its callback, so callers
 * must not expect a result when the method returns.
 */
public class HNChatClientFactory extends BaseServerClient {
    /**
     * Instance field, not static, used only as the prefix of the log lines written by the send and
     * upload paths.
     */
    public final String TAG = HNChatClientFactory.class.getSimpleName();

    /**
     * Built once per client instance from the base class's Retrofit setup, so every request from
     * this object shares that configuration.
     */
    private HNChatService mService = createRetrofit().create(HNChatService.class);

    /**
     * Requests a token for the given company and maps the envelope's info object onto HNTokenResp
     * with Gson.
     */
    public void requestKumanToken(@NonNull int companyId, @NonNull HNCallback<HNTokenResp, HNError> callback) {
        mService.requestKumanToken(companyId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx HTTP reply is reported with the HTTP status code and reason phrase,
                // before any JSON is read.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                // A successful HTTP status can still carry no parsed body, which is reported as
                // the local code -1.
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                // The envelope must carry a numeric state field: if it is absent, get returns null
                // and getAsInt throws, so the callback is never called.
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    // On failure the server's info is expected to be a plain string, which becomes
                    // the error message beside the server's own state code.
                    String errorMsg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorMsg));
                } else {
                    JsonElement infoData = body.get("info");

                    // A success with an explicit JSON null info is turned into a failure rather
                    // than a null token.
                    if (infoData.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1 , "info is null"));
                        return;
                    }

                    // The info element is serialized back to text and parsed again with a fresh
                    // Gson instance; fields that match no member of HNTokenResp are ignored by
                    // Gson.
                    HNTokenResp tokenResp = new Gson().fromJson(infoData.toString() , HNTokenResp.class);
                    callback.onSuccess(tokenResp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport errors such as no connection or a timeout arrive here and are wrapped
                // with their Throwable rather than a code.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Joins a chat room; success carries no payload, so onSuccess receives null.
     */
    public void joinChatRoom(String userId , String crmId , String token , @NonNull HNCallback<Void, HNError> callback) {
        mService.joinChatRoom(userId , crmId , token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                // info is read as a string before the state is checked, so the reply must carry a
                // string-like info even on success; an object or null info makes getAsString throw
                // and the callback is skipped.
                String message = body.get("info").getAsString();

                if (state != 100) {
                    callback.onFail(new NoThrowError(state , message));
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
     * Fetches room messages up to limit, using the current time as the paging point.
     */
    public void getLiveRoomMsgList(String rId, String userId , String token , int limit , @NonNull HNCallback<List<KumanMessage>, HNError> callback) {
        // The timestamp is taken when the method runs, not when the reply comes back, so two calls
        // a few milliseconds apart page from slightly different points.
        String timestamp = String.valueOf(System.currentTimeMillis());
        mService.getLiveRoomMsgList(rId, userId , token , timestamp , limit).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String errorMsg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorMsg));
                } else {
                    JsonElement infoData = body.get("info");
                    if (infoData.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1 , "info is null"));
                        return;
                    }

                    // Success requires info to be an object with a list field; a missing list
                    // makes get return null and the isJsonNull call throw.
                    JsonElement listData = infoData.getAsJsonObject().get("list");
                    if (listData.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1 , "list is null"));
                        return;
                    }

                    // list must be an array; getAsJsonArray throws on any other shape.
                    JsonArray listDataArr = listData.getAsJsonArray();
                    List<KumanMessage> listResp = new ArrayList<>();
                    for (JsonElement jd : listDataArr) {
                        // Each element is parsed with fastjson rather than Gson, so KumanMessage
                        // follows fastjson's field-mapping rules; an empty array yields an empty
                        // list, not a failure.
                        KumanMessage msg = JSON.parseObject(jd.toString() , KumanMessage.class);
                        listResp.add(msg);
                    }

                    callback.onSuccess(listResp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Posts a message to a room; the arguments are passed straight to the service unchanged, with
     * userinfo and content as already-encoded strings.
     */
    public void sendRoomMsg(String userId , String token , String to_rid , String userinfo , String content ,
                            @NonNull HNCallback<Void, HNError> callback) {
        mService.sendRoomMsg(userId , token , to_rid , userinfo , content).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Logs the whole Response object before any checks, so failed replies are logged
                // too.
                Logger.i(TAG + ", sendRoomMsg response=" + response.toString());
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                String message = body.get("info").getAsString();

                if (state != 100) {
                    callback.onFail(new NoThrowError(state , message));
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
     * Builds the form for a plain text private message, where the whole message is the single
     * content field, then hands it to sendPrivateMsg.
     */
    public void sendPrivateTextMsg(String userId , KMMsgContentReq baseReq , String content ,
                                   @NonNull HNCallback<Void, HNError> callback) {
        Map<String , String> map = new HashMap<>();
        map.put("userid" , userId);
        map.put("content" , content);
        // The routing fields come from KMMsgContentReq: from and to carry the sender and target
        // tokens, fid and tid their ids, and time the request's own timestamp string.
        map.put("contentType" , baseReq.getContentType());
        map.put("from" , baseReq.getSendToken());
        map.put("fid" , baseReq.getSendId());
        map.put("to" , baseReq.getTargetToken());
        map.put("tid" , baseReq.getTargetId());
        map.put("type" , baseReq.getType());
        map.put("time" , baseReq.getTimeMillis());
        this.sendPrivateMsg(map , callback);
    }

    /**
     * Sends a friend-card message; unlike the text message, the card's id, name and photo go in
     * three bracketed content keys instead of one content field.
     */
    public void sendFriendCardMsg(String userId , KMMsgContentReq baseReq , String fId , String fName , String fPhoto ,
                                  @NonNull HNCallback<Void, HNError> callback) {
        Map<String , String> map = new HashMap<>();
        map.put("userid" , userId);
        // Bracketed keys such as content[f_id] name the fields of the content entry one by one, so
        // each card property is its own form field.
        map.put("content[f_id]" , fId);
        map.put("content[f_name]" , fName);
        map.put("content[f_photo]" , fPhoto);
        map.put("contentType" , baseReq.getContentType());
        map.put("from" , baseReq.getSendToken());
        map.put("fid" , baseReq.getSendId());
        map.put("to" , baseReq.getTargetToken());
        map.put("tid" , baseReq.getTargetId());
        map.put("type" , baseReq.getType());
        map.put("time" , baseReq.getTimeMillis());
        this.sendPrivateMsg(map , callback);
    }

    /**
     * Sends a location message whose content is spread over longitude, latitude, a map image, a
     * place name and an address.
     */
    public void sendLocationMsg(String userId , KMMsgContentReq baseReq , String lng , String lat , String mapImg , String name , String address ,
                                @NonNull HNCallback<Void, HNError> callback) {
        Map<String , String> map = new HashMap<>();
        map.put("userid" , userId);
        // Coordinates arrive and are sent as strings, so no rounding or number formatting happens
        // here.
        map.put("content[lng]" , lng);
        map.put("content[lat]" , lat);
        map.put("content[mapimg]" , mapImg);
        map.put("content[name]" , name);
        map.put("content[address]" , address);
        map.put("contentType" , baseReq.getContentType());
        map.put("from" , baseReq.getSendToken());
        map.put("fid" , baseReq.getSendId());
        map.put("to" , baseReq.getTargetToken());
        map.put("tid" , baseReq.getTargetId());
        map.put("type" , baseReq.getType());
        map.put("time" , baseReq.getTimeMillis());
        this.sendPrivateMsg(map , callback);
    }

    /**
     * Sends an image message from an earlier uploadPrivateImage result, copying every file field
     * of that reply into bracketed content keys.
     */
    public void sendPrivateImageMsg(String userId , KMMsgContentReq baseReq , PrivateFileUploadResp resp ,
                                    @NonNull HNCallback<Void, HNError> callback) {
        Map<String , String> map = new HashMap<>();
        map.put("userid" , userId);
        // url and turl are copied as separate fields; the server's own values are passed through
        // unchanged.
        map.put("content[url]" , resp.getUrl());
        map.put("content[turl]" , resp.getTurl());
        map.put("content[fileType]" , resp.getFileType());
        map.put("content[fileSize]" , resp.getFileSize());
        map.put("content[original]" , resp.getOriginal());
        map.put("content[name]" , resp.getName());
        map.put("content[state]" , resp.getState());
        map.put("content[type]" , resp.getType());
        map.put("content[poster]" , resp.getPoster());
        map.put("content[width]" , resp.getWidth());
        map.put("content[height]" , resp.getHeight());
        map.put("contentType" , baseReq.getContentType());
        map.put("from" , baseReq.getSendToken());
        map.put("fid" , baseReq.getSendId());
        map.put("to" , baseReq.getTargetToken());
        map.put("tid" , baseReq.getTargetId());
        map.put("type" , baseReq.getType());
        map.put("time" , baseReq.getTimeMillis());
        this.sendPrivateMsg(map , callback);
    }

    /**
     * Sends an audio message from an upload reply plus the recorded duration.
     */
    public void sendPrivateAudioMsg(String userId , long audioTime , KMMsgContentReq baseReq , PrivateFileUploadResp resp ,
                                    @NonNull HNCallback<Void, HNError> callback) {
        Map<String , String> map = new HashMap<>();
        map.put("userid" , userId);
        map.put("content[url]" , resp.getUrl());
        map.put("content[turl]" , resp.getTurl());
        map.put("content[fileType]" , resp.getFileType());
        map.put("content[fileSize]" , resp.getFileSize());
        map.put("content[original]" , resp.getOriginal());
        map.put("content[name]" , resp.getName());
        map.put("content[state]" , resp.getState());
        map.put("content[type]" , resp.getType());
        map.put("content[poster]" , resp.getPoster());
        map.put("content[width]" , resp.getWidth());
        map.put("content[height]" , resp.getHeight());

        // The duration is written as its decimal string, for example 3500 becomes "3500"; its unit
        // is whatever the caller measured.
        map.put("content[audioTime]" , String.valueOf(audioTime));
        // audioUrl is filled from the reply's turl, not url, so both content[turl] and
        // content[audioUrl] carry the same value.
        map.put("content[audioUrl]" , resp.getTurl());

        map.put("contentType" , baseReq.getContentType());
        map.put("from" , baseReq.getSendToken());
        map.put("fid" , baseReq.getSendId());
        map.put("to" , baseReq.getTargetToken());
        map.put("tid" , baseReq.getTargetId());
        map.put("type" , baseReq.getType());
        map.put("time" , baseReq.getTimeMillis());
        // The form is logged as a JSON tree built by Gson, so the log shows every key and value
        // sent.
        Logger.i(TAG + ", sendPrivateAudioMsg map=" + new Gson().toJsonTree(map));

        this.sendPrivateMsg(map , callback);
    }

    /**
     * Sends a video message using the same form as the audio message, including the audioTime and
     * audioUrl keys filled from the same arguments.
     */
    public void sendPrivateVideoMsg(String userId , long audioTime , KMMsgContentReq baseReq , PrivateFileUploadResp resp ,
                                    @NonNull HNCallback<Void, HNError> callback) {
        Map<String , String> map = new HashMap<>();
        map.put("userid" , userId);
        map.put("content[url]" , resp.getUrl());
        map.put("content[turl]" , resp.getTurl());
        map.put("content[fileType]" , resp.getFileType());
        map.put("content[fileSize]" , resp.getFileSize());
        map.put("content[original]" , resp.getOriginal());
        map.put("content[name]" , resp.getName());
        map.put("content[state]" , resp.getState());
        map.put("content[type]" , resp.getType());
        map.put("content[poster]" , resp.getPoster());
        map.put("content[width]" , resp.getWidth());
        map.put("content[height]" , resp.getHeight());

        // The long parameter is still named audioTime here and is sent under content[audioTime],
        // so the video's duration travels under the audio key.
        map.put("content[audioTime]" , String.valueOf(audioTime));
        map.put("content[audioUrl]" , resp.getTurl());

        map.put("contentType" , baseReq.getContentType());
        map.put("from" , baseReq.getSendToken());
        map.put("fid" , baseReq.getSendId());
        map.put("to" , baseReq.getTargetToken());
        map.put("tid" , baseReq.getTargetId());
        map.put("type" , baseReq.getType());
        map.put("time" , baseReq.getTimeMillis());
        Logger.i(TAG + ", sendPrivateVideoMsg map=" + new Gson().toJsonTree(map));

        this.sendPrivateMsg(map , callback);
    }

    /**
     * The one post path for all private messages; each public sender only fills the form map and
     * every reply is judged here.
     */
    private void sendPrivateMsg(Map<String , String> map ,
                                @NonNull HNCallback<Void, HNError> callback) {
        // The whole map is handed to the service in one call, so adding a key in a sender adds a
        // form field without touching this method.
        mService.sendChatMsg(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                // As in joinChatRoom, info is read as a string before state is tested, so a
                // success reply must still carry a string-like info.
                int state = body.get("state").getAsInt();
                String message = body.get("info").getAsString();

                if (state != 100) {
                    callback.onFail(new NoThrowError(state , message));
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
     * Fetches private-chat history between userId and targetId, up to limit messages, as one page
     * object.
     */
    public void getPrivateChatMsgList(String userId , String targetId , String token , int limit ,
                                      @NonNull HNCallback<PageKMHistoryPrivateMsgResp, HNError> callback) {
        // Same paging rule as the room list: the current time in milliseconds, as a string, marks
        // where the page starts.
        String timestamp = String.valueOf(System.currentTimeMillis());
        mService.getPrivateChatMsgList(userId , targetId , token , timestamp , limit).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String errorMsg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorMsg));
                } else {
                    JsonElement infoData = body.get("info");
                    if (infoData.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1 , "info is null"));
                        return;
                    }

                    // The whole info object is parsed with fastjson into the page type, so any
                    // list and paging fields inside it are mapped by fastjson's rules.
                    PageKMHistoryPrivateMsgResp resp = JSON.parseObject(infoData.toString() , PageKMHistoryPrivateMsgResp.class);
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Uploads raw image bytes and returns the server's file description for sendPrivateImageMsg.
     */
    public void uploadPrivateImage(@NonNull byte[] data, @NonNull HNCallback<PrivateFileUploadResp, HNError> callback) {
        // The bytes form the request body as is, labelled multipart/form-data; how they are
        // wrapped into a part is left to the service method.
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), data);

        mService.uploadPrivateImage(requestFile).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                // Uploads use a different envelope: state is a string and the match is exact and
                // case-sensitive, so "success" counts as a failure.
                String message = body.get("state").getAsString();
                // A failed upload is reported with code -1 and the state string itself as the
                // message.
                if (!"SUCCESS".equals(message)) {
                    callback.onFail(new NoThrowError(-1 , message));
                } else {
                    // The whole body, not an info field, is mapped onto PrivateFileUploadResp, so
                    // the file fields are expected at the top level of the reply.
                    PrivateFileUploadResp resp = new Gson().fromJson(body , PrivateFileUploadResp.class);
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same flow as uploadPrivateImage against the audio endpoint; its reply feeds
     * sendPrivateAudioMsg.
     */
    public void uploadPrivateAudio(@NonNull byte[] data, @NonNull HNCallback<PrivateFileUploadResp, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), data);

        mService.uploadPrivateAudio(requestFile).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                String message = body.get("state").getAsString();
                if (!"SUCCESS".equals(message)) {
                    callback.onFail(new NoThrowError(-1 , message));
                } else {
                    PrivateFileUploadResp resp = new Gson().fromJson(body , PrivateFileUploadResp.class);
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same flow as uploadPrivateImage against the video endpoint; its reply feeds
     * sendPrivateVideoMsg.
     */
    public void uploadPrivateVideo(@NonNull byte[] data, @NonNull HNCallback<PrivateFileUploadResp, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), data);

        mService.uploadPrivateVideo(requestFile).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                String message = body.get("state").getAsString();
                if (!"SUCCESS".equals(message)) {
                    callback.onFail(new NoThrowError(-1 , message));
                } else {
                    PrivateFileUploadResp resp = new Gson().fromJson(body , PrivateFileUploadResp.class);
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Asks whether searchUserId is a friend of myUserId and returns the answer as a Boolean.
     */
    public void verifyFriendship(String myUserId, String searchUserId, HNCallback<Boolean, HNError> callback) {
        mService.verifyFriendship(myUserId, searchUserId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String errorMsg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorMsg));
                } else {
                    JsonElement infoData = body.get("info");

                    if (infoData.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1 , "info is null"));
                        return;
                    }

                    // The friendship flag is read through HNTokenResp, so info must use the field
                    // names that type maps for isFriend.
                    HNTokenResp hnTokenResp = new Gson().fromJson(infoData.toString() , HNTokenResp.class);
                    // Gson returns null for some inputs instead of throwing, and this guard turns
                    // that into a -1 failure.
                    if (hnTokenResp == null) {
                        callback.onFail(new NoThrowError(-1 , "hnTokenResp is null"));
                        return;
                    }

                    // When the info object lacks the flag, isFriend returns whatever HNTokenResp
                    // holds by default.
                    callback.onSuccess(hnTokenResp.isFriend());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends a friend request; success always yields true, and any rejection arrives only through
     * onFail, never as false.
     */
    public void addFriend(String myUserId, String searchUserId, HNCallback<Boolean, HNError> callback) {
        mService.addFriend(myUserId, searchUserId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String errorMsg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorMsg));
                } else {
                    // The info field is not read on success, so its shape does not matter here.
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the friend list of myUserId and maps each entry's nested userinfo object onto
     * ChatFriendInfoResp.
     */
    public void getFriendsList(String myUserId, HNCallback<List<ChatFriendInfoResp>, HNError> callback) {
        mService.getFriendsList(myUserId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String errorMsg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorMsg));
                } else {
                    // The null check runs before the cast because casting a JsonNull to JsonArray
                    // would throw.
                    if (body.get("info").isJsonNull()) {
                        callback.onFail(new NoThrowError(-1 , "info is null"));
                        return;
                    }
                    // The cast assumes info is an array; an object or a string here throws
                    // ClassCastException and skips the callback.
                    JsonArray infoData = (JsonArray) body.get("info");

                    if (infoData.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1 , "info is null"));
                        return;
                    }

                    List<ChatFriendInfoResp> chatFriendInfoRespList = new ArrayList<>();
                    // An empty array gives an empty list to onSuccess; any element that is not an
                    // object makes getAsJsonObject throw.
                    for (JsonElement jd : infoData) {
                        JsonObject jsonObject = jd.getAsJsonObject();
                        if (jsonObject == null) {
                            callback.onFail(new NoThrowError(-1 , "userinfo is null"));
                            return;
                        }

                        // Each entry must hold a userinfo field: if it is absent, get returns null
                        // and the toString call below throws.
                        JsonElement userinfo = jsonObject.get("userinfo");

                        // Each friend is parsed with its own Gson instance, and the list keeps the
                        // server's order.
                        ChatFriendInfoResp chatFriendInfoResp = new Gson().fromJson(userinfo.toString() , ChatFriendInfoResp.class);
                        chatFriendInfoRespList.add(chatFriendInfoResp);
                    }

                    callback.onSuccess(chatFriendInfoRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Searches users by the given text and maps each match by hand rather than by a Gson type
     * mapping.
     */
    public void searchFriend(String isWho, HNCallback<List<ChatFriendInfoResp>, HNError> callback) {
        mService.searchFriend(isWho).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1 , "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String errorMsg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, errorMsg));
                } else {
                    // Same guard order as in getFriendsList: reject a JSON null info before
                    // casting it to an array.
                    if (body.get("info").isJsonNull()) {
                        callback.onFail(new NoThrowError(-1 , "info is null"));
                        return;
                    }
                    JsonArray infoData = (JsonArray) body.get("info");

                    if (infoData.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1 , "info is null"));
                        return;
                    }

                    List<ChatFriendInfoResp> chatFriendInfoRespList = new ArrayList<>();
                    for (JsonElement jd : infoData) {
                        JsonObject jsonObject = jd.getAsJsonObject();
                        if (jsonObject == null) {
                            callback.onFail(new NoThrowError(-1 , "friend info is null"));
                            return;
                        }

                        ChatFriendInfoResp chatFriendInfoResp = new ChatFriendInfoResp();
                        // Only absent keys fall back to an empty string; a key present with an
                        // explicit JSON null makes getAsString throw. The server's userid, photo
                        // and nickname become userId, avatar and name.
                        chatFriendInfoResp.setUserId(jsonObject.get("userid") == null ? "" : jsonObject.get("userid").getAsString());
                        chatFriendInfoResp.setAvatar(jsonObject.get("photo") == null ? "" : jsonObject.get("photo").getAsString());
                        chatFriendInfoResp.setName(jsonObject.get("nickname") == null ? "" : jsonObject.get("nickname").getAsString());
                        chatFriendInfoRespList.add(chatFriendInfoResp);
                    }

                    callback.onSuccess(chatFriendInfoRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
