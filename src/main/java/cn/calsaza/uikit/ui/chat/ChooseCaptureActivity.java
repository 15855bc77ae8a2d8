/*
 * Lets the user pick between taking a photo or recording a video with the camera, and returns the
 * captured file to the activity that opened this one. Tapping an option records the type and goes
 * through the permission dispatcher, which calls requestCameraPermission once CAMERA is granted.
 * That method launches the camera and keeps the path the helper reports. When the camera returns,
 * onActivityResult packs the path, the type and a content or file URI into the result intent and
 * finishes. mFileTyp and mCapturePath are saved and restored across recreation because the camera
 * result can arrive in a new instance.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.business.Constant;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.ChooseAlbumHelper;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The CAMERA-annotated methods below are reached only through
 * ChooseCaptureActivityPermissionsDispatcher, which calls them by name, so renaming them means
 * changing the dispatcher too.
 */
@RuntimePermissions
public class ChooseCaptureActivity extends HNBaseActivity {

    /**
     * These keys serve both as extras in the result intent read by the caller and as saved-state
     * keys in onSaveInstanceState and onCreate.
     */
    public static final String EXTRA_FILE_TYPE = "cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.fileType";
    public static final String EXTRA_FILE_PATH = "cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.filePath";

    /**
     * These are the values of mFileTyp; any other value makes requestCameraPermission do nothing.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    @IntDef({TYPE_IMAGE, TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface FileType {}

    private final String TAG = ChooseCaptureActivity.class.getSimpleName();

    /**
     * Set by the option taps before the permission check; it is 0 until an option is tapped or the
     * value is restored.
     */
    private int mFileTyp;

    private TextView captureImageTV,captureVideoTV,cancelTV;
    /**
     * mCapturePath starts empty, and onActivityResult treats empty as meaning no file yet; the
     * hint holds the text shown in the permission dialog.
     */
    private String mCameraPermissionHintModel, mCapturePath = "";

    /**
     * Uses Constant.CODE_CAPTURE as the request code, so the caller's onActivityResult should
     * match that code to read EXTRA_FILE_TYPE, EXTRA_FILE_PATH and the data URI; a null or
     * destroyed activity starts nothing.
     */
    public static void open(Activity activity){
        if(activity == null || activity.isDestroyed())
            return;
        Intent intent = new Intent(activity, ChooseCaptureActivity.class);
        activity.startActivityForResult(intent, Constant.CODE_CAPTURE);
    }

    /**
     * Runs only with CAMERA granted. It reuses the same request code as open, which is why
     * onActivityResult filters on that code.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestCameraPermission(){
        switch (mFileTyp){
            case TYPE_IMAGE :
                ChooseAlbumHelper.openPhotoCapture(
                        ChooseCaptureActivity.this,
                        Constant.CODE_CAPTURE,
                        capturePath -> mCapturePath = capturePath);
                break;
            case TYPE_VIDEO :
                ChooseAlbumHelper.openVideoCapture(
                        ChooseCaptureActivity.this,
                        Constant.CODE_CAPTURE,
                        capturePath -> mCapturePath = capturePath);
                break;
            default:
                break;

        }
    }

    /**
     * A refusal now and a never-ask-again refusal both show the same dialog with the current hint
     * text.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showCameraPermissionDenied(){
        PermissionHelper.showPermissionDialog(this,mCameraPermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showCameraPermissionNeverAskAgain(){
        PermissionHelper.showPermissionDialog(this,mCameraPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChooseCaptureActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the type and path when the system recreated the activity while the camera app
        // was in front, so onActivityResult still finds the file.
        if (savedInstanceState != null) {
            mFileTyp = savedInstanceState.getInt(EXTRA_FILE_TYPE);
            mCapturePath = savedInstanceState.getString(EXTRA_FILE_PATH, "");
        }

        setContentView(R.layout.activity_choose_capture);

        // Set before refreshText so the resource hint remains when no site config text is
        // available.
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        // The views must be bound before refreshText writes into them.
        initView();
        refreshText();
    }

    private void initView() {
        captureImageTV = findViewById(R.id.tv_capture_image);
        captureImageTV.setOnClickListener(v -> {
            mFileTyp = TYPE_IMAGE;
            ChooseCaptureActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
        });

        captureVideoTV = findViewById(R.id.tv_capture_video);
        captureVideoTV.setOnClickListener(v -> {
            mFileTyp = TYPE_VIDEO;
            ChooseCaptureActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
        });

        cancelTV = findViewById(R.id.tv_cancel);
        // Cancel and a tap anywhere on the root layout both end with RESULT_CANCELED and no data.
        cancelTV.setOnClickListener(v -> {
            setResult(RESULT_CANCELED, null);
            finish();
        });

        LinearLayout contentLayout = findViewById(R.id.layout_root);
        contentLayout.setOnClickListener(v -> {
            setResult(RESULT_CANCELED, null);
            finish();
        });
    }

    public void refreshText() {
        // Parses the stored multi-language JSON; a null result or a missing site config leaves the
        // layout texts and the resource hint unchanged.
        String jsonText = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(jsonText, MultiLanguageTextResp.class);

        TextSiteConfigResp textSiteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if(null == textSiteConfig)
            return;

        captureImageTV.setText(textSiteConfig.getTextImage());
        captureVideoTV.setText(textSiteConfig.getTextVideo());
        cancelTV.setText(textSiteConfig.getTextCancel());
        mCameraPermissionHintModel = textSiteConfig.getTextCameraPermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_FILE_TYPE, mFileTyp);
        outState.putString(EXTRA_FILE_PATH, mCapturePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are ignored.
        if(requestCode != Constant.CODE_CAPTURE) {
            return;
        }

        // A cancelled or failed capture is passed straight back to the caller with its code and
        // data.
        if(RESULT_OK != resultCode) {
            setResult(resultCode, data);
            finish();
            return;
        }

        // With no recorded path the activity stays open and returns nothing.
        if(TextUtils.isEmpty(mCapturePath)) {
            return;
        }

        Uri captureUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(this,getPackageName()+".fileprovider", new File(mCapturePath)) :
                Uri.fromFile(new File(mCapturePath));

        Intent i = new Intent();
        i.putExtra(EXTRA_FILE_TYPE, mFileTyp);
        i.putExtra(EXTRA_FILE_PATH, mCapturePath);
        i.setData(captureUri);

        setResult(resultCode, i);
        finish();
    }

}
