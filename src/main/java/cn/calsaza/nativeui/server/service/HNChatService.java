/*
 * Declares Retrofit endpoints for instant messaging: IM token lookup, chat-room join, history and
 * sending, member search, friend requests and lists, private chat sending and history, and media
 * uploads. Each path is relative to the Retrofit base URL and fixes service and action in its
 * query string, with @Query arguments appended after them. Every call returns the raw Gson
 * JsonObject, leaving parsing to the caller. The upload methods embed a filename in the multipart
 * part name, so the part header carries name Filedata plus a fixed image, audio or video file
 * name.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HNChatService {

    @GET("include/ajax.php?service=siteConfig&action=getImToken")
    Call<JsonObject> requestKumanToken(@Query("userid") int userid);

    @GET("include/ajax.php?service=siteConfig&action=joinChatRoom")
    Call<JsonObject> joinChatRoom(@Query("from") String domain, @Query("userid") String userid, @Query("mark") String mark);

    /**
     * Page size is fixed at 10 in the path; time and page select which slice of the room log comes
     * back.
     */
    @GET("include/ajax.php?service=siteConfig&action=getImChatRoomLog&pageSize=10")
    Call<JsonObject> getLiveRoomMsgList(@Query("from") String domain, @Query("userid") String userid, @Query("mark") String mark,
                                        @Query("time") String time, @Query("page") int page);

    @GET("include/ajax.php?service=siteConfig&action=sendImChatRoom")
    Call<JsonObject> sendRoomMsg(@Query("from") String domain, @Query("userid") String userid, @Query("mark") String mark,
                                 @Query("contentType") String contentType, @Query("content") String message);

    @GET("include/ajax.php?service=siteConfig&action=searchMember")
    Call<JsonObject> searchFriend(@Query("keywords") String keywords);

    /**
     * The note parameter is always sent as the fixed value written in the path.
     */
    @GET("include/ajax.php?service=siteConfig&action=applyFriend&note=test")
    Call<JsonObject> addFriend(@Query("userid") String userid, @Query("tid") String tid);

    @GET("include/ajax.php?service=siteConfig&action=getImFriendList&type=temp")
    Call<JsonObject> getFriendsList(@Query("userid") String userid);

    /**
     * Sent as POST, but every map entry goes into the query string, not the request body.
     */
    @POST("include/ajax.php?service=siteConfig&action=sendImChat")
    Call<JsonObject> sendChatMsg(@QueryMap Map<String, String> map);

    /**
     * 上传图片
     *
     * @param file 上传的文件
     */
    @Multipart
    @POST("include/upload.inc.php?mod=siteConfig&filetype=image&type=im")
    Call<JsonObject> uploadPrivateImage(@Part("Filedata\"; filename=\"picture.jpg\"") RequestBody file);

    /**
     * 上传音频文件
     *
     * @param file 上传的音频文件
     */
    @Multipart
    @POST("include/upload.inc.php?mod=siteConfig&filetype=audio&type=im")
    Call<JsonObject> uploadPrivateAudio(@Part("Filedata\"; filename=\"audio.mp3\"") RequestBody file);

    /**
     * 上传视频文件
     *
     * @param file 上传的视频文件
     */
    @Multipart
    @POST("include/upload.inc.php?mod=siteConfig&filetype=video&type=im")
    Call<JsonObject> uploadPrivateVideo(@Part("Filedata\"; filename=\"video.mp4\"") RequestBody file);

    /**
     * Calls the same getImToken action as requestKumanToken, but passes from and userid as
     * strings.
     */
    @GET("include/ajax.php?service=siteConfig&action=getImToken")
    Call<JsonObject> verifyFriendship(@Query("from") String from, @Query("userid") String userid);

    /**
     * Private history uses a fixed page size of 20, twice the chat-room page.
     */
    @GET("include/ajax.php?service=siteConfig&action=getImChatLog&pageSize=20")
    Call<JsonObject> getPrivateChatMsgList(@Query("userid") String userid, @Query("from") String from,
                                           @Query("to") String to, @Query("time") String time, @Query("page") int page);
}
