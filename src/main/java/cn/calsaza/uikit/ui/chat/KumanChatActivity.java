/*
 * Runs a one-to-one chat screen: it reads the two users from the launching Intent, fetches their
 * profiles, requests an IM token for each user, connects, loads paged history, and then shows the
 * messages the IM kit posts to its handler. Messages this screen sends are not drawn when they are
 * sent; they appear through the handler's send cases, so the list grows only from ChatHandler and
 * from the history callbacks. The mIsPullMsg flag holds the handler closed until the first history
 * request or a token request ends. A static count of open screens decides when the shared IM
 * connection is closed. The voice, emoji and extra-function check boxes are kept mutually
 * exclusive with each other and with the soft keyboard, and runtime permissions go through the
 * generated dispatcher.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.business.Constant;
import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.ChooseAlbumHelper;
import cn.calsaza.function.util.FileCheckUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.common.kumanIM.LinkContent;
import cn.calsaza.nativeui.common.kumanIM.LocationContent;
import cn.calsaza.nativeui.common.kumanIM.PrivateApplyMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateAudioMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateImageMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLinkMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLocationMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateRecFriendMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateTextMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateVideoMsg;
import cn.calsaza.nativeui.common.kumanIM.RecFriendContent;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.map.GaoDeMapActivity;
import cn.calsaza.nativeui.map.GoogleMapActivity;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.HNAddResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.task.RequestChatImageTask;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.chat.adapter.ChatAdapter;
import cn.calsaza.uikit.ui.chat.helper.ParseChatMsgHelper;
import cn.calsaza.uikit.ui.chat.model.ApplyChatContent;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LinkChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceView;
import cn.calsaza.uikit.ui.post.record.RecordHintListener;
import cn.calsaza.uikit.ui.widget.FaceEditText;
import cn.calsaza.uikit.ui.widget.RecordHintView;
import cn.calsaza.uikit.ui.widget.RecordView;
import cn.calsaza.uiplatform.headview.CustomHeadView;

import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class KumanChatActivity extends HNBaseActivity {

    // 存储类型
    @StorageType
    private int mStorageType;


    private static final String TAG = KumanChatActivity.class.getSimpleName();
    /**
     * Each chat screen keeps its own handler, and onDestroy removes only that handler.
     */
    private ChatHandler mHandler;
    /**
     * Chat screens open at once; only the last one to close disconnects from IM.
     */
    private static int sOpenChats;
    /**
     * Runs on the looper it is given, which onCreate sets to the main looper, so every case may
     * touch views directly; the activity arrives as a parameter of handleMessage. msg.what selects
     * the kind of message. Codes 11 to 17 build a row for a message this user sent, using
     * mSendAvatar. Codes 21 to 28 build a row for a received message, using mTargetAvatar. Code -1
     * only shows a toast. msg.obj must be the Private*Msg type that the case casts to, or the cast
     * throws.
     */
    private static class ChatHandler extends HNWeakHandler<KumanChatActivity> {
        ChatHandler(Looper looper, KumanChatActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(KumanChatActivity activity, Message msg) {
            // Every incoming message is dropped until the first history page request has finished,
            // with success or failure, or a token request has failed and no history will come.
            // This keeps live messages from being drawn before the history list that is added
            // under them.
            if( !activity.mIsPullMsg) {
                return;
            }
            Logger.i(TAG + ", handleMessage receive msg  =" + msg.what);
            // Codes without a case, such as 18 or 29, match nothing and are dropped after the log
            // call.
            switch (msg.what) {
                case -1:
                    // The failure text is fixed here and is not taken from refreshText, so it does
                    // not follow the site's language setting.
                    Toast.makeText(activity.getApplicationContext(), "发送失败" , Toast.LENGTH_SHORT).show();
                    break;
                //=================handle send msg type=========================
                case 11:
                    PrivateTextMsg sendTextMsg = (PrivateTextMsg) msg.obj;
                    // The text body is used as it is. The avatar is whatever mSendAvatar holds at
                    // this moment, which is still null if the profile request has not returned
                    // yet.
                    TextChatContent textContent = new TextChatContent(ChatContent.ContentType.TEXT, sendTextMsg.getContent(), activity.mSendAvatar);
                    // Every send case passes 32 to HNChatMsg. The receive cases pass 31, and the
                    // link case passes 30.
                    HNChatMsg sendTextChatMsg = new HNChatMsg(32, textContent);
                    // The row is added before the scroll because scrollToChatBottom aims at
                    // getItemCount(), and only then does the target include the new row.
                    activity.mChatAdapter.addChat(sendTextChatMsg);
                    activity.scrollToChatBottom();
                    break;
                case 12:
                    PrivateImageMsg sendImageMsg = (PrivateImageMsg) msg.obj;
                    FileContent kumanImageContent = sendImageMsg.getContent();
                    // A null FileContent gives an empty URL, so the row is still added. Sent
                    // images use getUrl, while received images in case 22 use getTurl.
                    ImageChatContent imageChatContent = new ImageChatContent(kumanImageContent == null ? "" : kumanImageContent.getUrl(), activity.mSendAvatar);
                    HNChatMsg sendImageChatMsg = new HNChatMsg(32, imageChatContent);
                    activity.mChatAdapter.addChat(sendImageChatMsg);
                    activity.scrollToChatBottom();
                    break;
                case 13:
                    PrivateAudioMsg sendAudioMsg = (PrivateAudioMsg) msg.obj;
                    FileContent kumanAudioContent = sendAudioMsg.getContent();
                    // When the content is missing, the URL is empty and the duration is 0.
                    AudioChatContent audioChatContent = new AudioChatContent(kumanAudioContent == null ? "" : kumanAudioContent.getAudioUrl(),
                            kumanAudioContent == null ? 0 : kumanAudioContent.getAudioTime(), activity.mSendAvatar, false);
                    HNChatMsg sendAudioChatMsg = new HNChatMsg(32, audioChatContent);
                    activity.mChatAdapter.addChat(sendAudioChatMsg);
                    activity.scrollToChatBottom();
                    break;
                case 14:
                    PrivateVideoMsg sendVideoMsg = (PrivateVideoMsg) msg.obj;
                    FileContent kumanVideoContent = sendVideoMsg.getContent();
                    // Video rows take the video URL and duration from the audio getters of
                    // FileContent, and take the preview image from getPoster.
                    VideoChatContent sendVideoChatContent = new VideoChatContent(kumanVideoContent == null ? "" : kumanVideoContent.getAudioUrl(),
                            kumanVideoContent == null ? "" : kumanVideoContent.getPoster(),
                            kumanVideoContent == null ? 0 : kumanVideoContent.getAudioTime(), activity.mSendAvatar, false);
                    HNChatMsg sendVideoChatMsg = new HNChatMsg(32, sendVideoChatContent);
                    activity.mChatAdapter.addChat(sendVideoChatMsg);
                    activity.scrollToChatBottom();
                    break;
                case 16:
                    PrivateLocationMsg sendLocationMsg = (PrivateLocationMsg) msg.obj;
                    LocationContent kumanLocationContent = sendLocationMsg.getContent();
                    // Each location field falls back to an empty string on its own, so a message
                    // without content still adds a row, with every field blank.
                    LocationChatContent locationChatContent = new LocationChatContent(activity.mSendAvatar,
                            kumanLocationContent == null ? "" : kumanLocationContent.getLatitude(),
                            kumanLocationContent == null ? "" : kumanLocationContent.getLongitude(),
                            kumanLocationContent == null ? "" : kumanLocationContent.getLocationName(),
                            kumanLocationContent == null ? "" : kumanLocationContent.getLocationAddress(),
                            kumanLocationContent == null ? "" : kumanLocationContent.getMapImage());
                    HNChatMsg sendLocationChatMsg = new HNChatMsg(32, locationChatContent);
                    activity.mChatAdapter.addChat(sendLocationChatMsg);
                    activity.scrollToChatBottom();
                    break;
                case 17:
                    PrivateRecFriendMsg sendRecFriendMsg = (PrivateRecFriendMsg) msg.obj;
                    RecFriendContent kumanRecFriendContent = sendRecFriendMsg.getContent();
                    // The card's friend id, name and avatar each become empty when the content is
                    // missing.
                    RecFriendChatContent recFriendChatContent = new RecFriendChatContent(activity.mSendAvatar,
                            kumanRecFriendContent == null ? "" : kumanRecFriendContent.getFriendId(),
                            kumanRecFriendContent == null ? "" : kumanRecFriendContent.getFriendName(),
                            kumanRecFriendContent == null ? "" : kumanRecFriendContent.getFriendAvatar());
                    HNChatMsg sendRecFriendChatMsg = new HNChatMsg(32, recFriendChatContent);
                    activity.mChatAdapter.addChat(sendRecFriendChatMsg);
                    activity.scrollToChatBottom();
                    break;
                // Cases match by value, not by their order, so placing 15 after 17 changes
                // nothing.
                case 15:
                    PrivateApplyMsg sendApplyMsg = (PrivateApplyMsg) msg.obj;
                    // Here getContent() is a plain String used directly as the row text. It must
                    // be non-null, because startsWith is called on it below.
                    ApplyChatContent sendApplyChatContent = new ApplyChatContent(sendApplyMsg.getContent(), activity.mSendAvatar);
                    HNChatMsg sendApplyChatMsg = new HNChatMsg(32, sendApplyChatContent);
                    activity.mChatAdapter.addChat(sendApplyChatMsg);

                    // Apply texts control the two friend bars. A text that begins with the prefix
                    // checked here opens the apply bar and hides the add bar. A text that contains
                    // the success phrase hides both bars. Any other text leaves the bars as they
                    // are.
                    if (sendApplyMsg.getContent().startsWith("我是")) {
                        activity.mApplyFriendLayout.setVisibility(View.VISIBLE);
                        activity.mAddFriendLayout.setVisibility(View.GONE);
                    }else if (sendApplyMsg.getContent().contains("你们已成功添加为好友")){
                        activity.mAddFriendLayout.setVisibility(View.GONE);
                        activity.mApplyFriendLayout.setVisibility(View.GONE);
                    }

                    activity.scrollToChatBottom();
                    break;
                //=================handle receive msg type=========================
                case 21:
                    PrivateTextMsg receTextMsg = (PrivateTextMsg) msg.obj;
                    // Received rows follow the send cases, but they use mTargetAvatar.
                    TextChatContent textReceContent = new TextChatContent(ChatContent.ContentType.TEXT, receTextMsg.getContent(), activity.mTargetAvatar);
                    HNChatMsg receTextChatMsg = new HNChatMsg(31, textReceContent);
                    activity.mChatAdapter.addChat(receTextChatMsg);
                    activity.scrollToChatBottom();
                    break;
                case 22:
                    PrivateImageMsg receiveImageMsg = (PrivateImageMsg) msg.obj;
                    FileContent kumanReceiveImageContent = receiveImageMsg.getContent();
                    ImageChatContent receiveImageChatContent = new ImageChatContent(
                            kumanReceiveImageContent == null ? "" : kumanReceiveImageContent.getTurl(), activity.mTargetAvatar);
                    HNChatMsg receiveImageChatMsg = new HNChatMsg(31, receiveImageChatContent);
                    activity.mChatAdapter.addChat(receiveImageChatMsg);
                    activity.scrollToChatBottom();

                    break;
                case 23:
                    PrivateAudioMsg receiveAudioMsg = (PrivateAudioMsg) msg.obj;
                    FileContent kumanReceiveAudioContent = receiveAudioMsg.getContent();
                    AudioChatContent receiverAudioChatContent = new AudioChatContent(kumanReceiveAudioContent == null ? "" : kumanReceiveAudioContent.getAudioUrl(),
                            kumanReceiveAudioContent == null ? 0 : kumanReceiveAudioContent.getAudioTime(), activity.mTargetAvatar, false);
                    HNChatMsg receiveAudioChatMsg = new HNChatMsg(31, receiverAudioChatContent);
                    activity.mChatAdapter.addChat(receiveAudioChatMsg);
                    activity.scrollToChatBottom();

                    break;
                case 24:
                    PrivateVideoMsg receiveVideoMsg = (PrivateVideoMsg) msg.obj;
                    FileContent receiverKumanVideoContent = receiveVideoMsg.getContent();
                    // This case reads the same getters as send case 14, with the target's avatar.
                    VideoChatContent receiverVideoChatContent = new VideoChatContent(receiverKumanVideoContent == null ? "" : receiverKumanVideoContent.getAudioUrl(),
                            receiverKumanVideoContent == null ? "" : receiverKumanVideoContent.getPoster(),
                            receiverKumanVideoContent == null ? 0 : receiverKumanVideoContent.getAudioTime(),
                            activity.mTargetAvatar, false);
                    HNChatMsg receiveVideoChatMsg = new HNChatMsg(31, receiverVideoChatContent);
                    activity.mChatAdapter.addChat(receiveVideoChatMsg);
                    activity.scrollToChatBottom();
                    break;
                case 27:
                    PrivateRecFriendMsg recFriendMsg = (PrivateRecFriendMsg) msg.obj;
                    RecFriendContent receiverKumanRecFriendContent = recFriendMsg.getContent();
                    RecFriendChatContent receiverRecFriendChatContent = new RecFriendChatContent(activity.mTargetAvatar,
                            receiverKumanRecFriendContent == null ? "" : receiverKumanRecFriendContent.getFriendId(),
                            receiverKumanRecFriendContent == null ? "" : receiverKumanRecFriendContent.getFriendName(),
                            receiverKumanRecFriendContent == null ? "" : receiverKumanRecFriendContent.getFriendAvatar());
                    HNChatMsg receiveRecFriendChatMsg = new HNChatMsg(31, receiverRecFriendChatContent);
                    activity.mChatAdapter.addChat(receiveRecFriendChatMsg);
                    activity.scrollToChatBottom();
                    break;
                case 26:
                    PrivateLocationMsg receiveLocationMsg = (PrivateLocationMsg) msg.obj;
                    LocationContent receiverKumanLocationContent = receiveLocationMsg.getContent();
                    LocationChatContent receiverLocationChatContent = new LocationChatContent(activity.mTargetAvatar,
                            receiverKumanLocationContent == null ? "" : receiverKumanLocationContent.getLatitude(),
                            receiverKumanLocationContent == null ? "" : receiverKumanLocationContent.getLongitude(),
                            receiverKumanLocationContent == null ? "" : receiverKumanLocationContent.getLocationName(),
                            receiverKumanLocationContent == null ? "" : receiverKumanLocationContent.getLocationAddress(),
                            receiverKumanLocationContent == null ? "" : receiverKumanLocationContent.getMapImage());
                    HNChatMsg receiveLocationChatMsg = new HNChatMsg(31, receiverLocationChatContent);
                    activity.mChatAdapter.addChat(receiveLocationChatMsg);
                    activity.scrollToChatBottom();
                    break;
                case 28:
                    PrivateLinkMsg receiveLinkMsg = (PrivateLinkMsg) msg.obj;
                    LinkContent linkContent = receiveLinkMsg.getContent();
                    // A link row carries an image, a title, a price and the link, and each one is
                    // empty when the content is missing.
                    LinkChatContent linkChatContent = new LinkChatContent(linkContent == null ? "" : linkContent.getLinkImage(),
                            linkContent == null ? "" : linkContent.getTitle(),
                            linkContent == null ? "" : linkContent.getPrice(),
                            linkContent == null ? "" : linkContent.getLink(),
                            activity.mTargetAvatar);
                    // Only this case passes 30, and no send case builds a link row, so link rows
                    // can only come from the other side.
                    HNChatMsg receiveLinkChatMsg = new HNChatMsg(30, linkChatContent);
                    activity.mChatAdapter.addChat(receiveLinkChatMsg);
                    activity.scrollToChatBottom();
                    break;

                case 25:
                    PrivateApplyMsg receiveApplyMsg = (PrivateApplyMsg) msg.obj;
                    ApplyChatContent receiveApplyChatContent = new ApplyChatContent(receiveApplyMsg.getContent(), activity.mTargetAvatar);
                    HNChatMsg receiveApplyChatMsg = new HNChatMsg(31, receiveApplyChatContent);
                    activity.mChatAdapter.addChat(receiveApplyChatMsg);
                    // The banner rules are the same as in case 15, so an application from either
                    // side changes the bars in the same way.
                    if (receiveApplyMsg.getContent().startsWith("我是")) {
                        activity.mApplyFriendLayout.setVisibility(View.VISIBLE);
                        activity.mAddFriendLayout.setVisibility(View.GONE);
                    }else if (receiveApplyMsg.getContent().contains("你们已成功添加为好友")){
                        activity.mAddFriendLayout.setVisibility(View.GONE);
                        activity.mApplyFriendLayout.setVisibility(View.GONE);
                    }
                    activity.scrollToChatBottom();
                    break;
            }
        }

    }

    /**
     * These are the keys for the two KMUserInfo parcelables. open() writes them and initData()
     * reads them, so the two must always match.
     */
    private static final String EXTRA_SEND_USER_INFO = "cn.calsaza.uikit.ui.chat.sendUser";
    private static final String EXTRA_TARGET_USER_INFO = "cn.calsaza.uikit.ui.chat.replyUser";

    /**
     * This value is stored in mStorageType before the storage permission request, so
     * requestStoragePermission knows which action to run once the permission is granted. It is the
     * only value that method checks.
     */
    private static final int TYPE_OPEN_ALBUM = 1;

    /**
     * 录音权限提示消息
     */
    private String mRecordPermissionHintModel;
    // 存储权限提示信息
    private String mStoragePermissionHintModel;
    /**
     * Like the other hint strings, this starts with a resource value in onCreate and may be
     * replaced by refreshText with site-configured text.
     */
    private String mLocationPermissionHintModel;
    private String mAddFriendSuccessHintModel;
    private String mAddFriendFailHintModel;
    /**
     * 上传视频提示消息
     */
    private String mInUploadVideoModel;
    private String mVideoTooLargeHintModel;

    /**
     * 是否正在执行录音效果
     */
    private boolean mIsRecord = false;
    private boolean mIsShowVoiceHint = false;
    private boolean mIsCancelVoice = false;
    private int mVoiceDuration = 0;

    private RecordHintView mRecordHintView;
    private TextView mRecommendFriendTV;
    private FrameLayout mAddFriendLayout;
    private TextView mAddFriendTV;
    RelativeLayout mApplyFriendLayout;
    private TextView mApplyAddFriendTV;
    private TextView mAgreeApplyTV;
    private XRefreshView mRefreshLayout;
    private RecyclerView mChatRecycler;
    ChatAdapter mChatAdapter;
    /**
     * Starts as false and can only be set to true. The first history request sets it with either
     * result, and so does any failed token request. From then on ChatHandler draws incoming
     * messages. Messages that arrived earlier were dropped, not queued.
     */
    private boolean mIsPullMsg = false;
    /**
     * verifyFriendShip writes this flag and reorganizeHistoryMsgList reads it. If history arrives
     * before the friendship check, the flag is still false, and a recent application can open the
     * apply bar.
     */
    private boolean mIsFriend = false;
    private FaceEditText mTypeET;
    private CheckBox mVoiceKeyboardCheck;
    private FaceView mFaceView;
    private CheckBox mFaceCheck;
    private TableLayout mFuncLayout;
    private TextView mPicTV;
    private CheckBox mAddCheck;
    Activity mActivity;
    private TextView mTargetNameTV;
    /**
     * 录音相关
     */
    private RecordView mRecordView;
    private String mImagePath;
    /**
     * mLastVoicePosition and mLastVoiceContent remember the clip that was started last, so the
     * next tap can reset that clip's row. mVoicePlayer is created on the first tap and reused
     * after that.
     */
    int mLastVoicePosition = 0;
    AudioChatContent mLastVoiceContent;
    MediaPlayer mVoicePlayer;
    private TextView mCaptureTV;
    private TextView mLocationTV;

    /**
     * mCurrentPage is the last history page loaded, starting at 1. mTotalPage comes from the first
     * page's response and limits how far pull-down can go.
     */
    private int mCurrentPage = 1;
    private int mTotalPage;

    /**
     * A scratch list reused for every page load. It is cleared, filled with the rows of one page,
     * and then handed to the adapter.
     */
    private final List<HNChatMsg> mPageHistoryMsgList = new ArrayList<>();

    /**
     * These avatar URLs are filled in later by requestChatInfo. Rows built before that carry null.
     */
    private String mSendAvatar;
    private String mTargetAvatar;

    /**
     * These tokens are set by requestTokenAndConnect, and every history request sends both of
     * them.
     */
    private String mSendToken;
    private String mTargetToken;

    KMUserInfo mSendUser;
    KMUserInfo mTargetUser;

    /**
     * clientFactory serves the profile lookups. chatClientFactory serves the token, friendship,
     * add-friend and history calls.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private HNChatClientFactory chatClientFactory = new HNChatClientFactory();

    /**
     * Reached only through the dispatcher, after all three permissions are granted. It shows the
     * record view.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestRecordPermission() {
        mRecordView.setVisibility(View.VISIBLE);
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordDenied() {
        // Unchecking the voice toggle fires its change listener, which hides the recorder, so the
        // input bar goes back to keyboard mode behind the dialog.
        mVoiceKeyboardCheck.setChecked(false);
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordNeverAskAgain() {
        // "Never ask again" is handled like a plain refusal: it only unchecks the toggle and
        // explains the need in a dialog.
        mVoiceKeyboardCheck.setChecked(false);
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }


    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestStoragePermission() {
        // Only the album action is defined, so any other mStorageType value does nothing after the
        // grant. 111 is the request code that onActivityResult sends to receivePhoto.
        if (mStorageType == TYPE_OPEN_ALBUM) {
            ChooseAlbumHelper.openAlbumImage(mActivity, 111);
        }
    }


    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStoragePermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionHintModel);
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {
        // 获取地图类型
        AppConfigModel appConfigs = AccountUtils.getAppConfigs(getApplicationContext());
        // With no app config the map type defaults to baidu. A type other than the three checked
        // below opens nothing.
        String mapType = appConfigs == null ? "baidu" : appConfigs.getCurrentMapType();
        // 只有当地图类型为baidu,amap, google 才会显示地图
        if ("baidu".equals(mapType)) {
            BaiduSendLocationActivity.open(this);
        } else if ("amap".equals(mapType)) {
            AMapSendLocationActivity.open(this);
        } else if ("google".equals(mapType)) {
            GoogleSendLocationActivity.open(this);
        }

    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result must be passed on to the generated dispatcher. Without this, no
        // @NeedsPermission method would run after the system dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KumanChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A null activity is ignored. Both users must be non-null and carry numeric user ids, because
     * onPostCreate reads them and requestTokenAndConnect parses them as integers.
     */
    public static void open(Activity activity, final KMUserInfo sendUser, final KMUserInfo targetUser) {
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent(activity, KumanChatActivity.class);
        intent.putExtra(EXTRA_SEND_USER_INFO, sendUser);
        intent.putExtra(EXTRA_TARGET_USER_INFO, targetUser);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the recorder's events can reach the @Subscribe methods. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        // The resource strings give every hint a value first. refreshText may overwrite them after
        // the views exist.
        mRecordPermissionHintModel = getString(R.string.permission_hint_record);
        mLocationPermissionHintModel = getString(R.string.permission_hint_location);
        mStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mAddFriendSuccessHintModel = getString(R.string.add_friend_success);
        mAddFriendFailHintModel = getString(R.string.add_friend_fail);
        mInUploadVideoModel = getString(R.string.toast_uploading_video);
        mVideoTooLargeHintModel = getString(R.string.video_too_large);
        mActivity = this;
        setContentView(R.layout.activity_chat);
        // The handler is created on the main looper and registered with KumanMsgKit at once, so IM
        // events are routed here. Until mIsPullMsg is true, handleMessage drops them.
        mHandler = new ChatHandler(Looper.getMainLooper(), KumanChatActivity.this);
        KumanMsgKit.addEventHandler(mHandler);
        // The count goes up here and down in onDestroy, which disconnects only when it reaches
        // zero.
        sOpenChats++;
        // initData runs before initView, so requestChatInfo is already in flight while the views
        // are being found. Its target callback checks mTargetNameTV for null.
        initData();
        // initView must run before refreshText, because refreshText writes into the views that
        // initView finds.
        initView();
        refreshText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Cleanup runs in order: release the recorder, drop queued messages, detach from the IM
        // kit, then disconnect unless another chat screen is still open. The push status depends
        // on how the disconnect turns out.
        mRecordView.release();

        mHandler.removeCallbacksAndMessages(null);

        KumanMsgKit.removeEventHandler(mHandler);
        // With two chat screens open, closing the first takes the count from 2 to 1 and returns
        // early. Closing the second takes it to 0 and disconnects.
        if (--sOpenChats > 0) {
            return;
        }
        KumanMsgKit.disconnect(new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object o) {
                // 已离线，设置离线推送
                AccountUtils.updatePushStatus(getApplicationContext(), true);
            }

            @Override
            public void onFail(int i, String s) {
                // 离线失败，设置在线推送
                AccountUtils.updatePushStatus(getApplicationContext(), false);

            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views exist when the token and friendship callbacks touch
        // them. Both calls need the users read in initData.
        requestTokenAndConnect(mSendUser.getUserId(), mTargetUser.getUserId());
        verifyFriendShip(mSendUser.getUserId(), mTargetUser.getUserId());
    }

    private void initData() {
        final Intent intent = getIntent();
        // With no Intent, neither user is read and requestChatInfo is not started.
        if (intent == null) {
            return;
        }
        mSendUser = intent.getParcelableExtra(EXTRA_SEND_USER_INFO);
        mTargetUser = intent.getParcelableExtra(EXTRA_TARGET_USER_INFO);
        // The profile requests start here, before initView has run.
        requestChatInfo();
    }

    private void initView() {
        final KumanChatActivity activity = KumanChatActivity.this;
        final LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the layout below the status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        final ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> activity.finish());

        mTargetNameTV = findViewById(R.id.tv_username);

        final ImageView chatPageIV = findViewById(R.id.iv_user);
        // The target's page is built as userIndex + "/im/acc_info-" + id + ".html". For example,
        // target id 42 gives userIndex + "/im/acc_info-42.html".
        chatPageIV.setOnClickListener(v -> {
            final AppConfigModel appConfigModel = AccountUtils.getAppConfigs(getApplicationContext());
            final String userIndex = appConfigModel.getUserIndex();
             final StringBuilder sb = new StringBuilder();
            sb.append(userIndex).append("/im/acc_info-")
                    .append(activity.mTargetUser.getUserId())
                    .append(".html");
            final String chatPageUrl = sb.toString();
            activity.openDetailPage(chatPageUrl);

        });


        mTypeET = findViewById(R.id.et_type);
        // Tapping the input closes all three panels before raising the keyboard, so only one input
        // mode is shown at a time.
        mTypeET.setOnClickListener(v -> {
            activity.scrollToChatBottom();
            activity.mAddCheck.setChecked(false);
            activity.mVoiceKeyboardCheck.setChecked(false);
            activity.mFaceCheck.setChecked(false);
            activity.showFocusKeyboard();
        });
        // These flags stop the IME from going full screen and turn its action key into a send key,
        // which the listener below checks for.
        mTypeET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);
        mTypeET.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_SEND == actionId) {
                // 获取edittext文本内容
                final String content = activity.mTypeET.getText().toString();
                // Empty text is not sent. Returning false here and below leaves the action
                // unconsumed.
                if (TextUtils.isEmpty(content)) {
                    Logger.i(TAG + ", 发送内容为空");
                    return false;
                }
                // The keyboard stays up for further typing. The field is cleared after the text is
                // passed to sendText, and the row appears later through the handler's text case.
                activity.showFocusKeyboard();
                KumanMsgKit.sendText(content);
                activity.mTypeET.setText("");
            }
            return false;
        });

        mVoiceKeyboardCheck = findViewById(R.id.check_voice_keyboard);
        // On a CompoundButton the click listener runs after the checked state has flipped. The
        // other two panels are closed first. Then the keyboard is hidden if voice mode just turned
        // on, and shown if it just turned off.
        mVoiceKeyboardCheck.setOnClickListener(v -> {
            if (activity.mAddCheck.isChecked()) {
                activity.mAddCheck.setChecked(false);
            }
            if (activity.mFaceCheck.isChecked()) {
                activity.mFaceCheck.setChecked(false);
            }
            if (activity.mVoiceKeyboardCheck.isChecked()) {
                activity.hideFocusKeyboard();
            } else {
                activity.showFocusKeyboard();
            }
        });
        // Checking the box asks for the record permissions, and the recorder appears only if they
        // are granted. Unchecking hides it, and that includes the setChecked(false) calls from
        // elsewhere in this class.
        mVoiceKeyboardCheck.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
            if (aBoolean) {
                KumanChatActivityPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(activity);

            } else {
                activity.mRecordView.setVisibility(View.GONE);
            }
        });

        mFaceCheck = findViewById(R.id.iv_face);
        // Same pattern as the voice toggle. The emoji panel and the keyboard replace each other,
        // and the other two panels close.
        mFaceCheck.setOnClickListener(v -> {
            if (activity.mAddCheck.isChecked()) {
                activity.mAddCheck.setChecked(false);
            }
            if (activity.mVoiceKeyboardCheck.isChecked()) {
                activity.mVoiceKeyboardCheck.setChecked(false);
            }
            if (activity.mFaceCheck.isChecked()) {
                activity.hideFocusKeyboard();
            } else {
                activity.showFocusKeyboard();
            }
        });
        mFaceCheck.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
            if (aBoolean) {
                // 显示表情列表
                activity.mFaceView.setVisibility(View.VISIBLE);
            } else {
                activity.mFaceView.setVisibility(View.GONE);
            }
        });

        mAddCheck = findViewById(R.id.check_add);
        // The add panel hides the keyboard whether it is being opened or closed.
        mAddCheck.setOnClickListener(v -> {
            activity.hideFocusKeyboard();
            if (activity.mFaceCheck.isChecked()) {
                activity.mFaceCheck.setChecked(false);
            }
            if (activity.mVoiceKeyboardCheck.isChecked()) {
                activity.mVoiceKeyboardCheck.setChecked(false);
            }
        });
        mAddCheck.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
            if (aBoolean) {
                activity.mFuncLayout.setVisibility(View.VISIBLE);
            } else {
                activity.mFuncLayout.setVisibility(View.GONE);
            }
        });

        mRecordHintView = findViewById(R.id.view_record_hint);
        // The hint overlay starts hidden, and RecordView shows it through the listener set below.
        mRecordHintView.hide();

        // 输入框的表情列表操作
        mFaceView = findViewById(R.id.faceView);
        mFaceView.setFaceViewListener(new FaceView.FaceViewListener() {
            // 点击表情View的回调
            @Override
            public void onSelectFace(Face face) {
                if (mTypeET == null || face == null)
                    return;
                // 利用SpannableString在指定位置显示表情
                mTypeET.insertFace(face);
            }


            @Override
            public void onClickSend() {
                // 获取edittext文本内容
                String content = mTypeET.getText().toString();
                // Same empty check as the IME send, but the keyboard is left as it is.
                if (TextUtils.isEmpty(content)) {
                    Logger.i(TAG + ", 发送内容为空");
                    return;
                }
                KumanMsgKit.sendText(content);
                mTypeET.setText("");
            }

            // 点击表情删除键
            @Override
            public void onClickDelete() {
                // A synthetic DEL key press makes the field delete the same way a keyboard
                // backspace does.
                mTypeET.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL));
            }
        });

        mRecordView = findViewById(R.id.view_record);
        // Passes RecordView's hint states on to the overlay: slide to cancel, release to cancel,
        // too short, and hide.
        mRecordView.setShowRecordHintListener(new RecordHintListener() {

            @Override
            public void onShowSlideCancel() {
                mRecordHintView.showSlideCancel();
            }

            @Override
            public void onShowLoosenCancel() {
                mRecordHintView.showLoosenCancel();

            }

            @Override
            public void onShowRecordTooShort() {
                mRecordHintView.showRecordTooShort();

            }

            @Override
            public void onHideHint() {
                mRecordHintView.hide();
            }
        });
        mRecordView.initPage(this);
        mRecordView.setRecordDating(false);


        // 初始化聊天列表
        mChatRecycler = findViewById(R.id.recycler_chat);
        // A vertical list that is not reversed: the oldest rows are at the top and new rows go at
        // the end, where scrollToChatBottom aims.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mChatRecycler.setLayoutManager(layoutManager);
        mChatAdapter = new ChatAdapter(getApplicationContext());
        mChatRecycler.setAdapter(mChatAdapter);

        // Touching the list collapses every panel and the keyboard. Returning false leaves the
        // touch to the RecyclerView, so scrolling still works.
        mChatRecycler.setOnTouchListener((v, event) -> {
            // 触摸聊天列表时收起表情、语音、功能面板和键盘
            activity.mAddCheck.setChecked(false);
            activity.mVoiceKeyboardCheck.setChecked(false);
            activity.mFaceCheck.setChecked(false);
            activity.hideFocusKeyboard();
            return false;
        });

        mChatAdapter.setOnClickMsgListener(new ChatAdapter.OnClickMsgListener() {
            @Override
            public void onViewImageFile(String imagePath) {
                ViewLargeImageDialogFragment.newInstance(imagePath).show(getSupportFragmentManager(), "");
            }

            @Override
            public void onClickAudio(int position, AudioChatContent content, String audioUrl) {
                // The player is created on the first tap and kept for the life of the screen.
                if (mVoicePlayer == null) {
                    mVoicePlayer = new MediaPlayer();
                }
                // Only one voice clip plays at a time. Starting another clip stops the current one
                // and resets its row.
                // A clip that is still preparing counts too; the reset below stops it.
                if (mLastVoiceContent != null && mLastVoiceContent.isPlay()) {
                    mChatAdapter.refreshVoiceComplete(mLastVoicePosition, mLastVoiceContent);
                }
                try {
                    mLastVoicePosition = position;
                    mLastVoiceContent = content;
                    // reset() is needed before setDataSource on a player that has been used, and
                    // it also stops any clip that is playing or preparing.
                    mVoicePlayer.reset();
                    // A null URL becomes an empty string, and the player then fails without
                    // starting.
                    mVoicePlayer.setDataSource(TextUtils.isEmpty(audioUrl) ? "" : audioUrl);
                    // Playback starts only once the asynchronous preparation finishes, so the main
                    // thread does not wait for the audio to load.
                    mVoicePlayer.setOnPreparedListener(MediaPlayer::start);
                    // On error, the player is reset and the row goes back to idle. Returning true
                    // marks the error as handled, so MediaPlayer does not also call the completion
                    // listener.
                    mVoicePlayer.setOnErrorListener((mp, what, extra) -> {
                        mp.reset();
                        mChatAdapter.refreshVoiceComplete(position, content);
                        return true;
                    });
                    mVoicePlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This is set after the try, so it is installed even if setDataSource threw. Each
                // tap replaces it with a listener bound to the newest position and content.
                mVoicePlayer.setOnCompletionListener(mediaPlayer ->{
                    mVoicePlayer.stop();
                    mVoicePlayer.reset();
                    mChatAdapter.refreshVoiceComplete(position, content);
                });
            }

            @Override
            public void onViewVideo(String videoUrl) {
                // Plays the video full screen straight away, with an empty title.
                JzvdStd.startFullscreenDirectly(mActivity, JzvdStd.class, videoUrl, "");

            }

            @Override
            public void onClickFriendCard(RecFriendChatContent content) {
                // The friend card's page is userIndex + "/im/add_friend-" + friend id + ".html".
                // For example, id 7 gives userIndex + "/im/add_friend-7.html".
                final AppConfigModel appConfigModel = AccountUtils.getAppConfigs(getApplicationContext());
                final String userIndex = appConfigModel.getUserIndex();
                final StringBuilder sb = new StringBuilder();
                sb.append(userIndex).append("/im/add_friend-")
                        .append(content.getFriendId())
                        .append(".html");
                final String url = sb.toString();
                KumanChatActivity.this.openDetailPage(url);

            }

            @Override
            public void onClickLocation(LocationChatContent content) {
                // 获取地图类型
                AppConfigModel appConfigs = AccountUtils.getAppConfigs(getApplicationContext());
                // Same default as requestLocationPermission. Each coordinate and label below falls
                // back to empty when the content is null.
                String mapType = appConfigs == null ? "baidu" : appConfigs.getCurrentMapType();
                if ("baidu".equals(mapType)) {
                    BaiduMapActivity.open(KumanChatActivity.this, content == null ? "" : content.getLatitude(), content == null ? "" : content.getLongitude(),
                            content == null ? "" : content.getLocationName(), content == null ? "" : content.getLocationAddress());
                } else if ("google".equals(mapType)) {
                    GoogleMapActivity.open(mActivity, content == null ? "" : content.getLatitude(), content == null ? "" : content.getLongitude(),
                            content == null ? "" : content.getLocationName(), content == null ? "" : content.getLocationAddress());
                } else if ("amap".equals(mapType)) {
                    GaoDeMapActivity.open(mActivity, content == null ? "" : content.getLatitude(), content == null ? "" : content.getLongitude(),
                            content == null ? "" : content.getLocationName(), content == null ? "" : content.getLocationAddress());
                }
            }

            @Override
            public void onClickLink(String content) {
                KumanChatActivity.this.openDetailPage(content);
            }

            @Override
            public void onClickSendUser() {

                // The sender's own page uses the API base URL, not the app config's user index,
                // and adds no slash: base + "user-" + id + ".html".
                final String userIndex = API.getInstance().getBaseUrl();
                final StringBuilder sb = new StringBuilder();
                sb.append(userIndex).append("user-")
                        .append(mSendUser.getUserId())
                        .append(".html");
                final String url = sb.toString();
                KumanChatActivity.this.openDetailPage(url);


            }

            @Override
            public void onClickTargetUser() {
                final AppConfigModel appConfigModel = AccountUtils.getAppConfigs(getApplicationContext());
                final String userIndex = appConfigModel.getUserIndex();
                final StringBuilder sb = new StringBuilder();
                sb.append(userIndex).append("/im/acc_info-")
                        .append(mTargetUser.getUserId())
                        .append(".html");
                final String chatPageUrl = sb.toString();
                KumanChatActivity.this.openDetailPage(chatPageUrl);

            }
        });

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                Logger.i(TAG + ", 加载更多消息 currentPage=" + mCurrentPage);
                // Only pull-down loads older messages.
                if (!isPullDown) {
                    return;
                }

                final String sendId = mSendUser.getUserId();
                final String targetId = mTargetUser.getUserId();
                if( TextUtils.isEmpty(sendId) || TextUtils.isEmpty(targetId) ) {
                    return;
                }
                // Asks for mCurrentPage + 1 but leaves mCurrentPage unchanged until that page
                // arrives, so after a failed pull the next pull asks for the same page again.
                KumanChatActivity.this.pullMoreHistoryPrivateMsgList(mCurrentPage + 1, sendId, mSendToken, mTargetToken);
            }
        });


        mFuncLayout = findViewById(R.id.layout_func);
        mPicTV = findViewById(R.id.tv_pic);
        mPicTV.setOnClickListener(v -> {
            // Set before the permission check, so the grant callback, which may run later, knows
            // which storage action was asked for.
            mStorageType = TYPE_OPEN_ALBUM;
            KumanChatActivityPermissionsDispatcher.requestStoragePermissionWithPermissionCheck(activity);
        });

        mCaptureTV = findViewById(R.id.tv_capture);
        mCaptureTV.setOnClickListener(view -> {
            ChooseCaptureActivity.open(activity);
        });

        mLocationTV = findViewById(R.id.tv_location);
        mLocationTV.setOnClickListener(v -> {

            // The map screen opens only after both location permissions are granted.
            KumanChatActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(activity);

        });


        mRecommendFriendTV = findViewById(R.id.tv_recommend_friend);
        mRecommendFriendTV.setOnClickListener(view -> {
            // Passes the sender's id and name. The name is the one requestChatInfo set, if that
            // request has returned.
            RecommendFriendActivity.open(activity, activity.mSendUser.getUserId(), activity.mSendUser.getName());
        });

        mAddFriendLayout = findViewById(R.id.layout_add_friend);
        mAddFriendLayout.setOnClickListener(v -> {

            final String userIndex = API.getInstance().getBaseUrl();
            final StringBuilder sb = new StringBuilder();
            // Built as base URL + "u/im/f_test-" + target id + ".html". For example, id 42 gives
            // base + "u/im/f_test-42.html".
            sb.append(userIndex).append("u/im/f_test-")
                    .append(activity.mTargetUser.getUserId())
                    .append(".html");
            final String url = sb.toString();
            activity.openDetailPage(url);
        });

        mAddFriendTV = findViewById(R.id.tv_add_friend);

        mApplyFriendLayout = findViewById(R.id.layout_apply_friend);
        mApplyAddFriendTV = findViewById(R.id.tv_apply_add_friend);
        mAgreeApplyTV = findViewById(R.id.tv_agree);
        mAgreeApplyTV.setOnClickListener(view -> {
            // Success hides both friend bars and sends the configured success text as a chat
            // message. Failure sends the failure text, so either outcome appears in the
            // conversation.
            activity.chatClientFactory.addFriend(activity.mSendUser.getUserId(), activity.mTargetUser.getUserId(), new HNCallback<Boolean, HNError>() {
                @Override
                public void onSuccess(Boolean added) {
                    activity.mApplyFriendLayout.setVisibility(View.GONE);

                    activity.mAddFriendLayout.setVisibility(View.GONE);
                    KumanMsgKit.sendText(mAddFriendSuccessHintModel);
                }

                @Override
                public void onFail(HNError e) {
                    KumanMsgKit.sendText(mAddFriendFailHintModel);
                }
            });
        });

        final ImageView closeApplyIV = findViewById(R.id.iv_close_apply);
        closeApplyIV.setOnClickListener(v -> {
            // Closing only hides the apply bar on this screen. A later apply message can open it
            // again.
            activity.mApplyFriendLayout.setVisibility(View.GONE);
        });

    }



    /**
     * Focusability must be restored before requestFocus, because hideFocusKeyboard turns it off,
     * and a view that cannot take focus does not get it.
     */
    private void showFocusKeyboard() {
        mTypeET.setFocusable(true);
        mTypeET.setFocusableInTouchMode(true);
        mTypeET.requestFocus();
        KeyboardHelper.showSoftKeyboard(mTypeET);
    }

    /**
     * Focusability is turned off as well as the focus being cleared, so a touch on the field while
     * a panel is open does not give it focus again.
     */
    private void hideFocusKeyboard() {
        mTypeET.clearFocus();
        mTypeET.setFocusable(false);
        mTypeET.setFocusableInTouchMode(false);
        KeyboardHelper.closeSoftKeyboard(mTypeET);
    }

    /**
     * A null or empty URL is ignored. Any other URL opens in LoadActivity.
     */
    final void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.open(this, url);
    }



    /**
     * Reads the multi-language JSON stored on the device. If it parses to a response with a site
     * config, this overwrites labels and hint strings. With no stored JSON or no site config, the
     * resource defaults from onCreate stay. It must run after initView, because it writes into the
     * views.
     */
    public void refreshText() {
        // 从本地获取国际化语言
        final String json = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        final MultiLanguageTextResp resp = new Gson().fromJson(json, MultiLanguageTextResp.class);
        final TextSiteConfigResp textSiteConfigResp = resp == null ? null : resp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }

        // 图片
        mPicTV.setText(textSiteConfigResp.getTextImage());

        // 录音
        mRecordPermissionHintModel = textSiteConfigResp.getTextRecordPermisson();

        // 位置
        mLocationPermissionHintModel = textSiteConfigResp.getTextLocationPermission();

        // 存储权限
        mStoragePermissionHintModel = textSiteConfigResp.getTextWriteStoragePermission();

        // 视频
        mInUploadVideoModel = textSiteConfigResp.getTextInUploadVideo();

        // 视频太大
        mVideoTooLargeHintModel = textSiteConfigResp.getTextVideoTooLarge();

        // 同意
        mAgreeApplyTV.setText(textSiteConfigResp.getTextAgree());
        mApplyAddFriendTV.setText(textSiteConfigResp.getTextApplyAddFriend());

        mAddFriendTV.setText(textSiteConfigResp.getTextAddFriend());

        mChatAdapter.refreshText(textSiteConfigResp.getTextApplyMsg());

        mLocationTV.setText(textSiteConfigResp.getTextLocation());

        mCaptureTV.setText(textSiteConfigResp.getTextCapture());

        mRecommendFriendTV.setText(textSiteConfigResp.getTextRecommendFriend());

        mAddFriendSuccessHintModel = textSiteConfigResp.getTextAddFriendSuccess();

        mAddFriendFailHintModel = textSiteConfigResp.getTextAddFriendFailed();

    }

    /**
     * Turns on pull-down only. Pull-up loading stays off, because older history is fetched by
     * pulling down.
     */
    private void enableRefresh() {
        mRefreshLayout.setCustomHeaderView(new CustomHeadView(this));
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.setEnabled(true);
    }

    /**
     * Also stops any running refresh, so the header does not stay open once the last page is
     * reached or a page comes back empty.
     */
    private void disEnableRefresh() {
        mRefreshLayout.setPullRefreshEnable(false);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.stopRefresh();
        mRefreshLayout.setEnabled(false);
    }

    private void scrollToChatBottom() {
        // Aims at the position equal to the item count, which is just past the last row.
        mChatRecycler.smoothScrollToPosition(mChatAdapter.getItemCount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 111 matches the code passed to openAlbumImage in requestStoragePermission.
            case 111:
                receivePhoto(data);
                break;
            case Constant.CODE_CAPTURE:
                receiveVideo(data);
                break;
        }
    }

    private void receiveVideo(Intent data) {
        // A result without extras sends nothing.
        if (data.getExtras() == null) {
            return;
        }
        final String filePath = data.getStringExtra("cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.filePath");
        // fileType defaults to 0 when it is absent. A value that matches neither constant sends
        // nothing.
        final int fileType = data.getIntExtra("cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.fileType", 0);
        switch (fileType) {
            case ChooseCaptureActivity.TYPE_IMAGE:
                KumanMsgKit.sendImage(filePath);
                break;
            case ChooseCaptureActivity.TYPE_VIDEO:
                // The size check runs before the upload toast, so an oversized video only shows
                // the too-large hint and is not sent.
                if (!FileCheckUtils.isNormalVideo(filePath)) {
                    Toast.makeText(getApplicationContext(), mVideoTooLargeHintModel, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), mInUploadVideoModel, Toast.LENGTH_SHORT).show();
                KumanMsgKit.sendVideo(filePath, 0);
                break;
        }

    }

    private void receivePhoto(Intent data) {
        if( data == null ) {
            return;
        }
        final Uri uri = data.getData();
        // The picked Uri is turned into a path on the shared thread pool. The image is sent only
        // on success, and a failure is only logged.
        new RequestChatImageTask(getApplicationContext(), uri, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + "RequestChatImageTask failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(String path) {
                mImagePath = path;
                KumanMsgKit.sendImage(mImagePath);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Converts one history page, which arrives newest first, into rows in display order. For
     * example, a page [m3, m2, m1] becomes rows [m1, m2, m3]. Each message becomes one row through
     * ParseChatMsgHelper. Apply messages are also checked to decide whether the apply bar should
     * open.
     */
    private List<HNChatMsg> reorganizeHistoryMsgList(List<KumanMessage> list) {
        List<HNChatMsg> msgList = new ArrayList<>();
        if( list == null || list.isEmpty() ) {
            return msgList;
        }
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            KumanMessage kumanMessage = list.get(i);
            final HNChatMsg msg = ParseChatMsgHelper.getChatMsg(kumanMessage.getMsgType(), kumanMessage.getContent(), mSendUser.getUserId(), mSendAvatar, mTargetAvatar);
            msgList.add(msg);

            if ("apply".equals(kumanMessage.getMsgType())) {
                // Only apply messages have their content parsed again as JSON. A null parse skips
                // the banner check, but the row added above stays.
                PrivateApplyMsg privateApplyMsg = JSON.parseObject(kumanMessage.getContent(), PrivateApplyMsg.class);
                if( privateApplyMsg == null ) {
                    continue;
                }
                // Only applications from the other user count, and getSendId must be non-null.
                if (!privateApplyMsg.getSendId().equals(mSendUser.getUserId())) {
                    // The server time is in seconds and is turned into milliseconds in place. For
                    // example, "120" becomes "120000". The value must be numeric, or parseLong
                    // throws.
                    privateApplyMsg.setTime(String.valueOf(Long.parseLong(privateApplyMsg.getTime()) * 1000));
                    final long interTime = System.currentTimeMillis() - Long.parseLong(privateApplyMsg.getTime());
                    // 1000 * 60 * 5 is 300000 ms, which is five minutes. If the users are not
                    // friends, an application from the other user that is newer than that opens
                    // the apply bar. For example, one sent 200000 ms ago opens it, and one sent
                    // 400000 ms ago does not.
                    if (!mIsFriend && interTime < 1000 * 60 * 5) {
                        mAddFriendLayout.setVisibility(View.GONE);
                        mApplyFriendLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // list 是按照时间倒序排列的
        Collections.reverse(msgList);
        Logger.i(TAG + ", reorganizeHistoryMsgList size=" + msgList.size());
        return msgList;
    }

    private void verifyFriendShip(String sendId, String targetId) {
        // A failed check counts as "not friends" and shows the add bar. A true result hides both
        // bars. A false result shows the add bar and leaves the apply bar as it is, so an
        // application that is already showing stays visible.
        chatClientFactory.verifyFriendship(sendId, targetId, new HNCallback<Boolean, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mIsFriend = false;
                if( mAddFriendLayout != null ) {
                    mAddFriendLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                mIsFriend = aBoolean;
                if( mAddFriendLayout == null ) {
                    return;
                }
                if( aBoolean ) {
                    mApplyFriendLayout.setVisibility(View.GONE);
                    mAddFriendLayout.setVisibility(View.GONE);
                } else {
                    mAddFriendLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void requestTokenAndConnect(final String sendId, final String targetId) {
        // The requests are chained: the target's token is requested only after the sender's
        // arrives, and history only after both tokens. Integer.parseInt throws on a non-numeric
        // id.
        chatClientFactory.requestKumanToken(Integer.parseInt(sendId), new HNCallback<HNTokenResp, HNError>() {
            @Override
            public void onSuccess(HNTokenResp resp) {
                // The sender's identity is set on the kit before connecting. connect is not waited
                // on, so the target token and history requests go out while the connection is
                // still being made.
                mSendToken = resp.getToken();
                // 设置发送人信息
                KumanMsgKit.setSendId(sendId);
                KumanMsgKit.setSendToken(resp.getToken());
                // 连接IM
                KumanMsgKit.connect(resp.getServer(), resp.getToken(), resp.getAccessKeyId(), new KumanIMClient.OnConnectListener() {
                    @Override
                    public void onConnected() {
                        Logger.i(TAG + ", Kuman connect onSuccess");
                    }

                    @Override
                    public void onDisconnect() {

                    }
                });

                chatClientFactory.requestKumanToken(Integer.parseInt(targetId), new HNCallback<HNTokenResp, HNError>() {
                    @Override
                    public void onSuccess(HNTokenResp resp) {
                        mTargetToken = resp.getToken();
                        KumanMsgKit.setTargetId(targetId);
                        KumanMsgKit.setTargetToken(resp.getToken());
                        // History starts at mCurrentPage, which is still 1 at this point.
                        KumanChatActivity.this.requestInitPrivateMsg(mCurrentPage, sendId, mSendToken, mTargetToken);
                    }

                    @Override
                    public void onFail(HNError hnError) {
                        // An earlier chat's target is dropped, so neither a send nor an incoming
                        // message mixes that chat's member into this one; no history will come, so
                        // messages and failed sends show now.
                        KumanMsgKit.setTargetId(targetId);
                        KumanMsgKit.setTargetToken(null);
                        mIsPullMsg = true;
                    }
                });
            }

            @Override
            public void onFail(HNError hnError) {
                // Same handling as the target-token failure above: the handler opens even though
                // no history request is made.
                KumanMsgKit.setTargetId(targetId);
                KumanMsgKit.setTargetToken(null);
                mIsPullMsg = true;
            }
        });

    }

    private void requestInitPrivateMsg(final int currentPage, String sendId, String sendToken, String targetToken) {
        // Loads the first page. Either result sets mIsPullMsg, so live messages are drawn from
        // then on.
        chatClientFactory.getPrivateChatMsgList(sendId, sendToken, targetToken, currentPage, new HNCallback<PageKMHistoryPrivateMsgResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", requestInitPrivateMsg faile errMsg=" + hnError.msg());
                // The failure path leaves the pull-down setting as it was and only stops any
                // running refresh.
                mRefreshLayout.stopRefresh();
                // 允许既可以下拉操作，也可以点击操作
                mIsPullMsg = true;
            }

            @Override
            public void onSuccess(PageKMHistoryPrivateMsgResp resp) {
                mIsPullMsg = true;
                List<KumanMessage> list = resp.getPageMsgList();
                // An empty first page means there is no history, so pull-down is turned off.
                if( list == null || list.isEmpty() ) {
                    disEnableRefresh();
                    return;
                }
                // Pull-down is enabled only when there is more than one page. For example, a total
                // of 3 enables it and a total of 1 disables it.
                mTotalPage = resp.getPageInfo().getTotalPage();
                if( mTotalPage > 1 ) {
                    enableRefresh();
                } else {
                    disEnableRefresh();
                }
                // The scratch list is cleared before it is filled, so each call hands the adapter
                // exactly one page.
                mPageHistoryMsgList.clear();
                final List<HNChatMsg> msgList = reorganizeHistoryMsgList(list);
                mPageHistoryMsgList.addAll(msgList);
                mChatAdapter.addHistoryMsgList(mPageHistoryMsgList);
                scrollToChatBottom();

            }
        });
    }

    /**
     * Loads an older page. mCurrentPage advances only on success, and then it becomes the page
     * just received.
     */
    private void pullMoreHistoryPrivateMsgList(int currentPage, String sendId, String sendToken, String targetToken) {
        chatClientFactory.getPrivateChatMsgList(sendId, sendToken, targetToken, currentPage, new HNCallback<PageKMHistoryPrivateMsgResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", pullMoreHistoryPrivateMsgList faile errMsg=" + hnError.msg());
                mRefreshLayout.stopRefresh();
            }

            @Override
            public void onSuccess(PageKMHistoryPrivateMsgResp resp) {
                mCurrentPage = currentPage;
                List<KumanMessage> list = resp.getPageMsgList();
                // An empty page ends paging.
                if( list == null || list.isEmpty() ) {
                    disEnableRefresh();
                    return;
                }
                enableRefresh();
                mPageHistoryMsgList.clear();
                mPageHistoryMsgList.addAll(reorganizeHistoryMsgList(list));
                mChatAdapter.addHistoryMsgList(mPageHistoryMsgList);
                mRefreshLayout.stopRefresh();

                // For example, with mTotalPage 3, refresh stays on after page 2 arrives and turns
                // off after page 3.
                if( mCurrentPage >= mTotalPage ) {
                    disEnableRefresh();
                }
            }
        });
    }

    /**
     * 查询对方和自己的聊天头像
     */
    private void requestChatInfo() {
        // Both ids must be non-empty. Otherwise no profile is fetched and the avatars stay null.
        final String sendId = mSendUser.getUserId();
        final String targetId = mTargetUser.getUserId();
        if ( TextUtils.isEmpty(sendId) || TextUtils.isEmpty(targetId)) {
            return;
        }
        // 查询自己的头像
        clientFactory.getUserInfo(sendId, new HNCallback<HNUserInfoResp, HNError>() {
            @Override
            public void onSuccess(HNUserInfoResp resp) {
                if( resp == null ) {
                    return;
                }
                // The avatar is used for rows built after this point. Rows already in the list
                // keep the value they were built with.
                mSendAvatar = resp.getPhoto();
                // The display name is the nickname, or the username when the nickname is empty.
                String username = TextUtils.isEmpty(resp.getNickname()) ? resp.getUsername() : resp.getNickname();
                mSendUser.setName(username);
                mSendUser.setAvatar(resp.getPhoto());
            }

            @Override
            public void onFail(HNError hnError) {

            }
        });
        // 对方头像
        clientFactory.getUserInfo(targetId, new HNCallback<HNUserInfoResp, HNError>() {
            @Override
            public void onSuccess(HNUserInfoResp resp) {
                if( resp == null ) {
                    return;
                }
                Logger.i(TAG + "requestChatInfo, targetUser=" + JSON.toJSONString(resp));
                mTargetAvatar = resp.getPhoto();
                String username = TextUtils.isEmpty(resp.getNickname()) ? resp.getUsername() : resp.getNickname();
                // The null check covers the title view, because this request was started in
                // initData, before initView.
                if( mTargetNameTV != null ) {
                    mTargetNameTV.setText(username);
                }
                mTargetUser.setName(username);
                mTargetUser.setAvatar(resp.getPhoto());
            }

            @Override
            public void onFail(HNError hnError) {

            }
        });
    }


    // 是否需要滑动
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoSlide(EventOnIsPageCanSlide slide) {
        // Passes the page-slide flag from the event on to the recorder.
        mRecordView.setPagerSlide(slide.isPageCanSlide());
    }

    // 录音结束后隐藏录音视图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordStop(EventOnRecordFinish recordFinish) {
        // Both this method and onRecordFinish take EventOnRecordFinish, so each finished recording
        // runs both of them.
        mRecordView.setVisibility(View.GONE);
    }

    // 接收录音模块发送过来的录音文件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFinish(EventOnRecordFinish recordFinish) {
        // Unchecking the voice toggle also hides the recorder through the toggle's change
        // listener.
        mVoiceKeyboardCheck.setChecked(false);
        // 读取录音文件，确认文件可用
        final String recordPath = recordFinish.getRecordPath();
        // The file is read in full only to check that it can be read. A null buffer means nothing
        // is sent, and the bytes themselves are not used.
        final byte[] buffer = FileKit.fileToStream(recordPath);
        if( buffer == null ) {
            return;
        }
        // The voice row appears later through the handler's audio case.
        KumanMsgKit.sendVoice(recordPath, recordFinish.getRecordTime());
    }


    /**
     * 存储相关的功能
     */

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface StorageType {

    }


}
