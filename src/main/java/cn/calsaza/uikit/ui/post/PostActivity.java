/*
 * Runs the post-composing screen, where a user fills in a title, a city, a map location, a
 * category and a body. The body is a series of text, picture, audio, video and linked-video blocks
 * that PostContentLayout keeps in a TreeMap keyed by position. Each media button first goes
 * through a runtime permission check in the generated PostActivityPermissionsDispatcher, then
 * opens a picker, recorder or dialog. Picked pictures, recordings and videos come back through
 * onActivityResult or EventBus events, are uploaded, and the returned URL is inserted at the
 * focused block's position. clickPost turns the block map into a JSON array, checks that login,
 * city, location, category, title and content are all set, and sends the post. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, so the @Subscribe handlers
 * only fire between those two calls.
 */
package cn.calsaza.uikit.ui.post;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnChooseNativeVideoOK;
import cn.calsaza.nativeui.common.event.EventOnFinishVideo;
import cn.calsaza.nativeui.common.event.EventOnPostEditIsEmpty;
import cn.calsaza.nativeui.common.event.EventOnPostSuccess;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.event.EventOnSelectPicture;
import cn.calsaza.nativeui.common.event.EventOnUploadLinkVideo;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PostResultResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.event.EventOnSelectPostCategory;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.post.category.PostCategory;
import cn.calsaza.uikit.ui.post.category.PostCategoryActivity;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceView;
import cn.calsaza.uikit.ui.post.location.AmapLocationActivity;
import cn.calsaza.uikit.ui.post.location.BaiduLocationActivity;
import cn.calsaza.uikit.ui.post.location.GoogleLocationActivity;
import cn.calsaza.uikit.ui.post.location.Location;
import cn.calsaza.uikit.ui.post.video.VideoActivity;
import cn.calsaza.uikit.ui.post.widget.PostContentLayout;
import cn.calsaza.uikit.ui.post.widget.PostLinkVideoLayout;
import cn.calsaza.uikit.ui.post.widget.PostPictureLayout;
import cn.calsaza.uikit.ui.post.widget.PostRecordLayout;
import cn.calsaza.uikit.ui.post.widget.PostVideoLayout;
import cn.calsaza.uikit.ui.widget.FaceEditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zxy.tiny.Tiny;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PostActivity extends HNBaseActivity {
    /**
     * Log tag, also used as the prefix of the Logger messages written by the upload callbacks.
     */
    static final String TAG = PostActivity.class.getSimpleName();

    /**
     * Request codes told apart in onActivityResult. The picture code is handed to
     * ChooseAlbumHelper.openAlbumImage, so the album result comes back under it.
     */
    public static final int REQUEST_CODE_OPEN_PICTURE = 111;
    public static final int REQUEST_CODE_LOCATION = 112;
    public static final int REQUEST_CODE_CITY = 113;

    /**
     * Set to this in onCreate. The anonymous callbacks and lambdas below use it as the Toast
     * context.
     */
    Activity mContext;
    /**
     * One client per activity, used for the post itself, the picture, audio and video uploads, and
     * link resolution.
     */
    private HNClientFactory clientFactory = new HNClientFactory();

    private EditText mPostTitleET;
    private FaceEditText mPostContentET;
    PostContentLayout mPostContentLayout;
    FaceView mFaceView;
    private TextView mCityTV;
    private TextView mLocationAddressTV;
    private TextView mCategoryNameTV;
    private TextView mPostTV;
    private LinearLayout mBottomFunctionLayout;
    private TextView mPublishPostTextTV;

    /**
     * Selection state. mCity is set by onSelectCity, mSelectLocation by onActivityResult and
     * mSelectCategory by onSelectPostCategory. clickPost refuses to send while any of them is
     * null.
     */
    private SiteCityResp mCity;
    private Location mSelectLocation;
    private PostCategory mSelectCategory;
    /**
     * Hint texts are filled from string resources in onCreate, and refreshText then replaces most
     * of them with server-provided multilingual texts.
     */
    private String mLoginFirstHintModel;
    private String mChooseCategoryHintModel;
    private String mChooseAddressHintModel;
    private String mChooseCityHintModel;
    private String mFillInTitleHintModel;
    private String mFillInPostContentHintModel;
    private String mInUploadVideoModel;
    String mUploadFailedHintModel;
    private String mInUploadImageHintModel;
    private String mInUploadVoiceHintModel;
    private String mLocationPermissionHintModel;
    private String mRecordPermissionHintModel;
    private String mVideoPermissionHintModel;
    private String mImagePermissionHintModel;
    private String mInParseHintModel;
    private String mParseFailedHintModel;
    private String mPostSuccessHintModel;
    private String mVideoTooLargeHintModel;
    private String mVideoPathCannotEmptyHintModel;

    /**
     * Runs once both location permissions are held. The map provider comes from the stored app
     * config, and "baidu" is used when no config is stored. Any other type string opens no
     * location screen at all.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {
        AppConfigModel configs = AccountUtils.getAppConfigs(getApplicationContext());
        String currentMapType = "baidu";
        if (configs != null) {
            currentMapType = configs.getCurrentMapType();
        }
        if ("baidu".equals(currentMapType)) {
            BaiduLocationActivity.open(this);
        } else if ("google".equals(currentMapType)) {
            GoogleLocationActivity.open(this);
        } else if ("amap".equals(currentMapType)) {
            AmapLocationActivity.open(this);
        }
    }

    /**
     * The denied and never-ask-again handlers show the same dialog, so the user gets one
     * explanation in both cases.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    /**
     * Recording needs the microphone plus storage. The "postRecord" tag is how the support
     * fragment manager identifies the dialog.
     */
    @NeedsPermission({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    })
    void requestRecordPermission() {
        RecordDialogFragment.newInstance(false).show(getSupportFragmentManager(), "postRecord");
    }

    @OnPermissionDenied({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    })
    void showRecordDenied() {
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    })
    void showRecordNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    /**
     * The video flow adds the camera to the recording permissions before VideoActivity is opened.
     */
    @NeedsPermission({
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    })
    void requestVideoPermission() {
        VideoActivity.open(this);
    }

    @OnPermissionDenied({
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    })
    void showVideoPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mVideoPermissionHintModel);
    }

    @OnNeverAskAgain({
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    })
    void showVideoPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mVideoPermissionHintModel);
    }

    /**
     * The album picker is started with REQUEST_CODE_OPEN_PICTURE, so its result lands in the
     * picture case of onActivityResult.
     */
    @NeedsPermission({
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    })
    void requestImagePermission() {
        ChooseAlbumHelper.openAlbumImage(this, REQUEST_CODE_OPEN_PICTURE);
    }

    @OnPermissionDenied({
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    })
    void showImageDenied() {
        PermissionHelper.showPermissionDialog(this, mImagePermissionHintModel);
    }

    @OnNeverAskAgain({
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    })
    void showImageNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mImagePermissionHintModel);
    }

    /**
     * This forwarding is required. Without it the generated dispatcher never sees the grant
     * results, and neither the annotated request methods nor the denied handlers would run after
     * the system dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PostActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A null context is ignored silently instead of throwing.
     */
    public static void open(Activity context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, PostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext and the bus registration must be in place before any event handler or callback
        // can run.
        mContext = this;
        EventBus.getDefault().register(this);
        // Resource strings are loaded first, so every hint has a value even when refreshText finds
        // no server texts and returns early.
        mLocationPermissionHintModel = getString(R.string.permission_hint_location);
        mRecordPermissionHintModel = getString(R.string.permission_hint_record);
        mVideoPermissionHintModel = getString(R.string.permission_hint_record_camera_storage);
        mImagePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mLoginFirstHintModel = getString(R.string.toast_please_login_first);
        mChooseCategoryHintModel = getString(R.string.toast_forget_to_choose_category);
        mChooseAddressHintModel = getString(R.string.toast_forget_to_choose_location);
        mChooseCityHintModel = getString(R.string.toast_forget_to_choose_city);
        mFillInTitleHintModel = getString(R.string.toast_please_fill_in_post_title);
        mFillInPostContentHintModel = getString(R.string.toast_please_add_content);
        mInUploadVideoModel = getString(R.string.toast_uploading_video);
        mUploadFailedHintModel = getString(R.string.toast_uploading_failed);
        mInParseHintModel = getString(R.string.toast_parse_link);
        mParseFailedHintModel = getString(R.string.toast_parse_failed);
        mInUploadImageHintModel = getString(R.string.toast_uploading_picture);
        mInUploadVoiceHintModel = getString(R.string.toast_uploading_audio);
        mPostSuccessHintModel = getString(R.string.publish_success);
        mVideoTooLargeHintModel = getString(R.string.video_too_large);
        mVideoPathCannotEmptyHintModel = getString(R.string.video_url_cannot_be_empty);

        setContentView(R.layout.activity_post);

        initView();
        // refreshText must run after initView because it writes into the views that initView looks
        // up.
        refreshText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback is released whenever the screen leaves the foreground.
        PostVideoLayout.releaseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to, and holding on to, a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        mPostContentLayout.onDestroy();
    }

    /**
     * Parses the cached multilingual JSON with Gson. When the JSON or its site config is missing,
     * it returns and leaves the resource strings in place. The success, video-too-large and
     * empty-link hints are never replaced here and always come from resources.
     */
    private void refreshText() {
        String json = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp localResp = new Gson().fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp model = localResp == null ? null : localResp.getSiteConfig();
        if (model == null) {
            return;
        }

        mPublishPostTextTV.setText(model.getTextPublishPost());
        mPostTV.setText(model.getTextPost());
        mPostTitleET.setHint(model.getTextPostTitleHint());
        mPostContentET.setHint(model.getTextPostContentHint());
        mCityTV.setText(model.getTextSelectCity());
        mLocationAddressTV.setText(model.getTextSelectAddress());
        mCategoryNameTV.setText(model.getTextPostCategory());
        mLocationPermissionHintModel = model.getTextLocationPermission();
        mVideoPermissionHintModel = model.getTextCameraStoragePermission();
        mRecordPermissionHintModel = model.getTextRecordPermisson();
        mImagePermissionHintModel = model.getTextWriteStoragePermission();
        mLoginFirstHintModel = model.getTextLoginFirstHint();
        mChooseCategoryHintModel = model.getTextChooseCategoryHint();
        mChooseAddressHintModel = model.getTextChooseAddressHint();
        mChooseCityHintModel = model.getTextChooseCityHint();
        mFillInTitleHintModel = model.getTextFillInTitle();
        mFillInPostContentHintModel = model.getTextFillInPostContent();
        mInUploadVideoModel = model.getTextInUploadVideo();
        mUploadFailedHintModel = model.getTextUploadFailed();
        mInParseHintModel = model.getTextInParse();
        mParseFailedHintModel = model.getTextParseFailed();
        mInUploadImageHintModel = model.getTextInUploadPic();
        mInUploadVoiceHintModel = model.getTextInUploadVoice();
    }

    private void initView() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        LinearLayout layoutRoot = findViewById(R.id.layout_root);
        int statusBarHeight = super.getStatusBarHeight();
        layoutRoot.setPadding(0, statusBarHeight, 0, 0);

        mPublishPostTextTV = findViewById(R.id.tv_text_publish_post);

        ImageView ivBack = findViewById(R.id.iv_back);
        // Back closes the activity and then hides the soft keyboard.
        ivBack.setOnClickListener(v -> {
            finish();
            KeyboardHelper.closeSoftKeyboard(this);
        });

        ImageView faceIcon = findViewById(R.id.iv_face);

        ImageView ivPicture = findViewById(R.id.iv_picture);
        // Each WithPermissionCheck call runs the annotated request method at once when the
        // permissions are held. Otherwise it asks for them, and the result comes back through
        // onRequestPermissionsResult.
        ivPicture.setOnClickListener(v -> PostActivityPermissionsDispatcher.requestImagePermissionWithPermissionCheck(this));

        ImageView ivRecord = findViewById(R.id.iv_record);
        ivRecord.setOnClickListener(v -> PostActivityPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(this));

        ImageView ivVideo = findViewById(R.id.iv_video);
        ivVideo.setOnClickListener(v -> PostActivityPermissionsDispatcher.requestVideoPermissionWithPermissionCheck(this));

        ImageView ivLink = findViewById(R.id.iv_link);
        // The link and reward dialogs use the framework fragment manager, while the record dialog
        // uses the support one.
        ivLink.setOnClickListener(v -> LinkDialogFragment.newInstance()
                .show(getFragmentManager(), "linkDialogFragment"));

        ImageView ivReward = findViewById(R.id.iv_reward);
        ivReward.setOnClickListener(v -> RewardDialogFragment.newInstance()
                .show(getFragmentManager(), "rewardDialogFragment"));

        mPostTV = findViewById(R.id.tv_post);
        mPostTV.setOnClickListener(v -> clickPost());

        mFaceView = findViewById(R.id.faceView);
        mFaceView.setFaceView(faceIcon);
        // The face panel acts on whichever view inside the content layout has focus. Nothing
        // happens when that view is not a FaceEditText.
        mFaceView.setFaceViewListener(new FaceView.FaceViewListener() {
            @Override
            public void onSelectFace(Face face) {
                EditText editText = (EditText)mPostContentLayout.findFocus();
                if (editText instanceof FaceEditText) {
                    ((FaceEditText)editText).insertFace(face);
                }
            }

            @Override
            public void onClickSend() {

            }

            @Override
            public void onClickDelete() {
                EditText editText = (EditText)mPostContentLayout.findFocus();
                if (editText instanceof FaceEditText) {
                    // A synthetic DEL key-down lets the editor's own key handling do the deletion,
                    // the same as pressing backspace.
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            }
        });

        mLocationAddressTV = findViewById(R.id.tv_location_address);

        LinearLayout layoutPostLocation = findViewById(R.id.layout_location);
        layoutPostLocation.setOnClickListener(v -> PostActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(this));

        mCategoryNameTV = findViewById(R.id.tv_category);

        LinearLayout layoutPostCategory = findViewById(R.id.layout_post_category);
        layoutPostCategory.setOnClickListener(v -> PostCategoryActivity.open(this));

        LinearLayout layoutCity = findViewById(R.id.layout_city);
        layoutCity.setOnClickListener(v -> CitySelectActivity.open(this, true));
        mCityTV = findViewById(R.id.tv_city);

        mPostTitleET = findViewById(R.id.et_title);
        mFaceView.setHideToggle(mPostTitleET);
        // The bottom function bar is hidden while the title has focus. The field is assigned just
        // below, which is before any user focus change can trigger this listener.
        mPostTitleET.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mBottomFunctionLayout.setVisibility(View.GONE);
            } else {
                mBottomFunctionLayout.setVisibility(View.VISIBLE);
            }
        });

        mBottomFunctionLayout = findViewById(R.id.layout_bottom_function);

        // 内容
        mPostContentET = findViewById(R.id.et_post_content);
        mFaceView.setHideToggle(mPostContentET);
        mPostContentLayout = findViewById(R.id.layout_post_content);
        // The main editor is registered under key 1. Keys in the view map start at 1, and
        // getFocusPosition reads a view's tag back as its key.
        mPostContentLayout.setTagAndAddToViewTable(mPostContentET, 1);
        mPostContentLayout.setOnClickListener(v -> {
            // Tapping the layout focuses the view whose key equals the map size, which is the last
            // block when keys run 1..n without gaps. The face panel is hidden so the soft keyboard
            // can take its place.
            int listCount = mPostContentLayout.getViewMap().size();
            mPostContentLayout.getViewMap().get(listCount).requestFocus();
            if (mFaceView.getVisibility() == View.VISIBLE) {
                mFaceView.setVisibility(View.GONE);
            }
            KeyboardHelper.showSoftKeyboard(this);
        });
    }

    /**
     * Builds the JSON body from the content blocks first, then runs the validations. Any failed
     * check shows a toast and discards the array.
     */
    private void clickPost() {
        TreeMap<Integer, View> viewMap = mPostContentLayout.getViewMap();
        JsonArray contentArray = new JsonArray();
        Log.e(TAG, "map size=" + viewMap.size());
        View view = null;
        Set<Map.Entry<Integer, View>> entrySet = viewMap.entrySet();
        // TreeMap iteration is in ascending key order, so the array follows block order. For
        // example, "hi" at key 1 and a picture at key 2 give [{"text":"hi"},{"image":url}].
        for (Map.Entry<Integer, View> entry : entrySet) {
            view = entry.getValue();
            if (view instanceof EditText) {
                if (view instanceof FaceEditText) {
                    String text = ((FaceEditText)view).getPostText();
                    // 如果为空，并且是最后一个编辑框，则直接过滤
                    if (TextUtils.isEmpty(text) && entry.getKey() == viewMap.size() - 1) {
                        continue;
                    }
                    JsonObject textObject = new JsonObject();
                    textObject.addProperty("text", text);
                    Log.e(TAG, "text=" + text);
                    contentArray.add(textObject);
                } else {
                    // A plain EditText contributes its raw text, while a FaceEditText contributes
                    // getPostText.
                    String text = ((EditText)view).getText().toString();
                    // 如果为空，并且是最后一个编辑框，则直接过滤
                    if (TextUtils.isEmpty(text) && entry.getKey() == viewMap.size() - 1) {
                        continue;
                    }
                    JsonObject textObject = new JsonObject();
                    textObject.addProperty("text", text);
                    Log.e(TAG, "text=" + text);
                    contentArray.add(textObject);
                }

            } else if (view instanceof PostPictureLayout) {
                // Each media block adds one object keyed image, audio, video or iframe, holding
                // the URL or link the block returns.
                String url = ((PostPictureLayout)view).getPostUrl();
                JsonObject imageObject = new JsonObject();
                imageObject.addProperty("image", url);
                contentArray.add(imageObject);
            } else if (view instanceof PostRecordLayout) {
                String url = ((PostRecordLayout)view).getPostUrl();
                JsonObject recordObject = new JsonObject();
                recordObject.addProperty("audio", url);
                contentArray.add(recordObject);
            } else if (view instanceof PostVideoLayout) {
                String url = ((PostVideoLayout)view).getPostUrl();
                JsonObject recordObject = new JsonObject();
                recordObject.addProperty("video", url);
                contentArray.add(recordObject);
            } else if (view instanceof PostLinkVideoLayout) {
                String url = ((PostLinkVideoLayout)view).getVideoLink();
                JsonObject recordObject = new JsonObject();
                recordObject.addProperty("iframe", url);
                contentArray.add(recordObject);
            }
        }

        // The checks run in a fixed order (login, city, location, category, title, content) and
        // stop at the first one that fails.
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        if (hnUserInfo == null) {
            Toast.makeText(mContext, mLoginFirstHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mCity == null) {
            Toast.makeText(mContext, mChooseCityHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mSelectLocation == null) {
            Toast.makeText(mContext, mChooseAddressHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mSelectCategory == null) {
            Toast.makeText(mContext, mChooseCategoryHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        String title = mPostTitleET.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(mContext, mFillInTitleHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        String text = mPostContentET.getText().toString();
        // Content counts as missing only when the main editor is the sole block and it is empty.
        // With any media block present the size is above 1, so the check passes even if all the
        // text is empty.
        if (mPostContentLayout.getViewMap().size() == 1 && TextUtils.isEmpty(text)) {
            Toast.makeText(mContext, mFillInPostContentHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        // Integer.parseInt throws NumberFormatException when the stored user id is not a decimal
        // integer.
        int uid = Integer.parseInt(hnUserInfo.getUserId());

        HNCallback<PostResultResp, HNError> callback = new HNCallback<PostResultResp, HNError>() {
            @Override
            public void onFail(HNError err) {
                Logger.i(TAG + " postTieBa failed, errCode:" + err.code() + "  errMsg:" + err.msg());
                Toast.makeText(mContext, err.msg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(PostResultResp resultResp) {
                // The success toast and finish happen before the event. EventOnPostSuccess,
                // carrying the returned URL, is posted only when the status is "pay".
                Toast.makeText(mContext, mPostSuccessHintModel, Toast.LENGTH_SHORT).show();
                PostResultResp.PostInfo postInfo = resultResp.getPostInfo();
                String status = postInfo.getStatus();
                String url = postInfo.getUrl();
                finish();
                if (status.equals("pay")) {
                    EventBus.getDefault().post(new EventOnPostSuccess(url));
                }
            }
        };

        // Sends the title, location, category id, city id and the block array. The callback above
        // reports the outcome.
        clientFactory.post(uid,
                title,
                mSelectLocation == null ? "" : mSelectLocation.getAddress(),
                mSelectLocation == null ? 0 : mSelectLocation.getLongitude(),
                mSelectLocation == null ? 0 : mSelectLocation.getLatitude(),
                mSelectCategory == null ? 0 : mSelectCategory.getCategoryId(),
                mCity.getCityId(),
                contentArray,
                callback);
    }

    /**
     * Does nothing for a missing intent or URI. Otherwise it resolves the picked content URI to a
     * file path off the main thread.
     */
    private void handleReceivePicture(final Intent intent) {
        if (intent == null) {
            return;
        }

        final Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        // The MediaStore query runs on the shared thread pool. The path is then posted as
        // EventOnSelectPicture, which onSelectPicture receives on the main thread. A null cursor
        // ends the task silently.
        Runnable runnable = () -> {
            ContentResolver resolver = getContentResolver();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = resolver.query(uri, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            int path = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(path);
            cursor.close();

            EventBus.getDefault().post(new EventOnSelectPicture(picturePath));
        };
        ThreadPoolManager.getInstance().submit(runnable);
    }

    /**
     * Returns the key of the focused block, taken from its tag. When the focused view has no tag,
     * the position is 1 and focus moves to the main editor, so later calls see a tagged view.
     */
    final int getFocusPosition() {
        Object tag = mPostContentLayout.findFocus().getTag();
        int position;
        if (tag == null) {
            position = 1;
            // 将编辑框获得焦点
            mPostContentET.requestFocus();
        } else {
            position = (int)tag;
        }
        return position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Canceled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_OPEN_PICTURE:
                handleReceivePicture(intent);
                break;
            case REQUEST_CODE_LOCATION:
                // The extra name must match the one the location screens use when they return
                // their Location.
                mSelectLocation = intent.getParcelableExtra("cn.calsaza.nativeui.post.location.location");
                mSelectLocation.setLatitude(mSelectLocation.getLatitude());
                mSelectLocation.setLongitude(mSelectLocation.getLongitude());
                if (mSelectLocation != null) {
                    mLocationAddressTV.setText(mSelectLocation.getLocationName());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPicture(EventOnSelectPicture eventObj) {
        Toast.makeText(mContext, mInUploadImageHintModel, Toast.LENGTH_SHORT).show();
        String srcImageFile = eventObj.getPicturePath();

        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(srcImageFile).asFile().withOptions(options).compress((boolean isSuccess, String outfile, Throwable t) -> {
            // If compression fails, the original file is used, so the upload still happens with a
            // larger file.
            final String compressFile = isSuccess ? outfile : srcImageFile;

            // The same file gives both the preview bitmap and the uploaded bytes. Unreadable bytes
            // stop the flow before any upload.
            Bitmap bitmap = BitmapFactory.decodeFile(compressFile);
            byte[] imageBytes = FileKit.fileToStream(compressFile);
            if (imageBytes == null) {
                Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
                return;
            }
            HNCallback<String, HNError> callback = new HNCallback<String, HNError>() {
                @Override
                public void onFail(HNError err) {
                    Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
                    Logger.i(TAG + ", errCode:" + err.code() + "  errMsg:" + err.msg());
                }

                @Override
                public void onSuccess(String url) {
                    // The position is read when the upload finishes, not when the picture was
                    // picked, so the block goes wherever focus is at that moment. The other upload
                    // handlers behave the same way.
                    mPostContentLayout.insertPicture(mFaceView, bitmap, getFocusPosition(), url);
                }
            };
            clientFactory.postPictures(imageBytes, callback);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFinish(EventOnRecordFinish eventObj) {
        Toast.makeText(mContext, mInUploadVoiceHintModel, Toast.LENGTH_SHORT).show();
        final String recordPath = eventObj.getRecordPath();
        // The file is read on the main thread here, because the handler runs in ThreadMode.MAIN. A
        // null byte array means the read failed.
        byte[] recordBytes = FileKit.fileToStream(recordPath);
        if (recordBytes == null) {
            Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        HNCallback<UploadResp, HNError> callback = new HNCallback<UploadResp, HNError>() {
            @Override
            public void onFail(HNError err) {
                Logger.i(TAG + ", post audio failed, errCode:" + err.code() + "  errMsg:" + err.msg());
                Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UploadResp uploadResp) {
                Logger.i(TAG + "recordPath:" + recordPath);
                // The block shows the server's web URL when one is given, and the local recording
                // path otherwise. uploadResp.getUrl is passed as the last argument.
                mPostContentLayout.insertRecord(mFaceView, eventObj.getRecordTime(), TextUtils.isEmpty(uploadResp.getWebUrl())?recordPath:uploadResp.getWebUrl(), getFocusPosition(), uploadResp.getUrl());
            }
        };
        clientFactory.postAudio(recordBytes, callback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFinish(EventOnFinishVideo eventObj) {
        Toast.makeText(mContext, mInUploadVideoModel, Toast.LENGTH_SHORT).show();
        final String videoPath = eventObj.getVideoPath();
        final Bitmap videoImage = eventObj.getVideoImage();
        byte[] videoBytes = FileKit.fileToStream(videoPath);
        if (videoBytes == null) {
            Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        HNCallback<String, HNError> callback = new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError err) {
                Logger.i(TAG + ", post video failed, errCode:" + err.code() + "  errMsg:" + err.msg());
                Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String url) {
                mPostContentLayout.insertVideo(PostActivity.this, mFaceView, videoPath, videoImage, getFocusPosition(), url);
            }
        };
        clientFactory.postVideo(videoBytes, callback);
    }

    /**
     * {@link EventBus} 选择的本地视频OK
     * @param eventObj 视频事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseNativeVideoOK(EventOnChooseNativeVideoOK eventObj) {

        final String videoPath = eventObj.getVideoPath();
        final Bitmap videoImage = eventObj.getVideoImage();

        // 检查文件的合法性，比如文件的大小
        if (!FileCheckUtils.isNormalVideo(videoPath)) {
            Toast.makeText(mContext, mVideoTooLargeHintModel, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext, mInUploadVideoModel, Toast.LENGTH_SHORT).show();

        byte[] videoBytes = FileKit.fileToStream(videoPath);
        if (videoBytes == null) {
            Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        HNCallback<String, HNError> callback = new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError err) {
                Logger.i(TAG + ", post video failed, errCode:" + err.code() + "  errMsg:" + err.msg());
                Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String url) {
                mPostContentLayout.insertVideo(PostActivity.this, mFaceView, videoPath, videoImage, getFocusPosition(), url);
            }
        };
        clientFactory.postVideo(videoBytes, callback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadLinkVideo(EventOnUploadLinkVideo eventObj) {
        String url = eventObj.getUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, mVideoPathCannotEmptyHintModel, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext, mInParseHintModel, Toast.LENGTH_SHORT).show();

        HNCallback<String, HNError> callback = new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError err) {
                Logger.i(TAG + ", post videoLink failed, errCode:" + err.code() + "  errMsg:" + err.msg());
                Toast.makeText(mContext, mParseFailedHintModel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String videoLink) {
                mPostContentLayout.insertLinkVideo(mFaceView, videoLink, getFocusPosition());
            }
        };
        clientFactory.getPostVideoUrl(url, callback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPostCategory(EventOnSelectPostCategory eventObj) {
        // The label and the selection are updated together from the same category.
        mCategoryNameTV.setText(eventObj.getCategory().getCategoryName());
        mSelectCategory = eventObj.getCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostEditIsEmpty(EventOnPostEditIsEmpty eventObj) {
        // Merges two adjacent text blocks when the focused editor reports it is empty. Focus moves
        // to the previous editor before the current one is removed. At position 1 the lookup of
        // key 0 returns null, so the first editor is never removed.
        int position = getFocusPosition();
        View currentView = mPostContentLayout.getViewMap().get(position);
        // 获取上一个
        View previousView = mPostContentLayout.getViewMap().get(position - 1);

        // 如果他们都是编辑框，则移除
        if (currentView instanceof FaceEditText && previousView instanceof FaceEditText) {
            previousView.requestFocus();
            mPostContentLayout.removePostEditText(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity eventObj) {
        // Events not flagged as coming from the post screen are ignored. A null city still clears
        // mCity but leaves the label unchanged, so clickPost will ask for a city again.
        if (eventObj.isFromPost()) {
            mCity = eventObj.getSiteCity();
            if (mCity != null) {
                mCityTV.setText(mCity.getChineseName());
            }
        }
    }
}
