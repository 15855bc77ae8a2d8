/*
 * Presents a chooser for an image or a video, offering the album, the camera and a file picker,
 * and hands the picked item back to the caller. Callers start it through either open() method with
 * request code CODE_CHOOSE_ALBUM. The album and camera actions first pass through
 * ChooseAlbumActivityPermissionsDispatcher, which calls back into the permission-annotated methods
 * here once the permission is held, or into the denial handlers if it is refused. Every successful
 * pick finishes with a result whose extras carry a list of Uris under one key, so the caller reads
 * album, file and camera results the same way.
 */
package cn.calsaza.uikit.ui.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.business.Constant;
import cn.calsaza.R;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.ChooseAlbumHelper;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for the permissions library; the dispatcher in this package calls the annotated
 * methods directly, so they must stay at least package-private.
 */
@RuntimePermissions
public class ChooseAlbumActivity extends HNBaseActivity {

    /**
     * Limits the int arguments of open() to TYPE_IMAGE or TYPE_VIDEO for lint checks; with SOURCE
     * retention it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef({TYPE_IMAGE, TYPE_VIDEO})
    public @interface FileType {
    }

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Bundle key that open() writes the file type under and onCreate reads it back from.
     */
    private static final String EXTRA_FILE_TYPE = "cn.calsaza.uikit.ui.album.ChooseAlbumActivity.fileType";
    private final String TAG = ChooseAlbumActivity.class.getSimpleName();

    /**
     * Set once in onCreate and chooses which helper each button calls; it falls back to TYPE_IMAGE
     * when the intent, its extras or the key is missing.
     */
    private int mFileTyp;

    /**
     * Path of the file the camera app writes to. The capture helper's callback fills it before the
     * result arrives, and it is saved across recreation because the activity can be destroyed
     * while the camera is in front.
     */
    private String mCapturePath = "";
    /**
     * Hint texts for the permission dialogs; they start from string resources and are replaced by
     * multi-language text when refreshText finds it.
     */
    private String mCameraPermissionHintModel;
    private String mStoragePermissionHintModel;

    private TextView chooseAlbumStyleTextTV;
    private TextView albumTextTV;
    private TextView captureTextTV;
    private TextView fileTextTV;

    /**
     * Starts the chooser for a result, so the caller's onActivityResult receives the Uri list
     * under CODE_CHOOSE_ALBUM; a null or destroyed activity makes this a no-op.
     */
    public static void open(Activity activity, @FileType int fileType) {
        if (activity == null || activity.isDestroyed())
            return;

        Intent intent = new Intent(activity, ChooseAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FILE_TYPE, fileType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, Constant.CODE_CHOOSE_ALBUM);
    }

    /**
     * Starting through the fragment delivers the result to the fragment's own onActivityResult.
     */
    public static void open(Fragment fragment, @FileType int fileType) {
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;

        Intent intent = new Intent(fragment.getActivity(), ChooseAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FILE_TYPE, fileType);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, Constant.CODE_CHOOSE_ALBUM);
    }

    /**
     * Runs only while the camera permission is held, either at once from the dispatcher's check or
     * after the user grants it; a file type other than the two constants does nothing.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestCameraPermission() {
        switch (mFileTyp) {
            case TYPE_IMAGE:
                // Storing the reported path here is what lets the CODE_CAPTURE branch of
                // onActivityResult build the result Uri.
                ChooseAlbumHelper.openPhotoCapture(this, Constant.CODE_CAPTURE, capturePath
                        -> mCapturePath = capturePath);
                break;
            case TYPE_VIDEO:
                ChooseAlbumHelper.openVideoCapture(this, Constant.CODE_CAPTURE, capturePath
                        -> mCapturePath = capturePath);
                break;
            default:
                break;
        }
    }

    /**
     * Image album browsing goes to the multi-select screen; onActivityResult forwards a
     * CODE_SELECT_MULTI_IMAGE result unchanged to this activity's caller.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void requestStoragePermission() {
        SelectMultiImageActivity.open(ChooseAlbumActivity.this);
    }

    /**
     * A plain denial and a "never ask again" refusal both show the same dialog with the storage
     * hint text.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showStoragePermissionDenied() {
        PermissionHelper.showPermissionDialog(ChooseAlbumActivity.this, mStoragePermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(ChooseAlbumActivity.this, mStoragePermissionHintModel);
    }

    /**
     * The camera denial cases likewise share one dialog, using the camera hint text.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showCameraPermissionDenied() {
        PermissionHelper.showPermissionDialog(ChooseAlbumActivity.this, mCameraPermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showCameraPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(ChooseAlbumActivity.this, mCameraPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is required: without it the dispatcher never learns the user's answer,
        // so neither the granted action nor the denial dialog would run.
        ChooseAlbumActivityPermissionsDispatcher.onRequestPermissionsResult(ChooseAlbumActivity.this, requestCode, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_album);
        // Restores the capture path under the same key that onSaveInstanceState writes.
        if (savedInstanceState != null)
            mCapturePath = savedInstanceState.getString("ChooseAlbumActivity.capturePath", "");

        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        mStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);

        Intent intent = getIntent();
        if (intent == null) {
            mFileTyp = TYPE_IMAGE;
        } else {
            Bundle bundle = intent.getExtras();
            mFileTyp = bundle != null ? bundle.getInt(EXTRA_FILE_TYPE, TYPE_IMAGE) : TYPE_IMAGE;
        }
        // initView must run before refreshText, which writes into the text views that initView
        // looks up.
        initView();
        refreshText();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ChooseAlbumActivity.capturePath", mCapturePath);
    }

    private void initView() {
        chooseAlbumStyleTextTV = findViewById(R.id.tv_text_choose_album_style);
        albumTextTV = findViewById(R.id.tv_text_album);
        captureTextTV = findViewById(R.id.tv_text_capture);
        fileTextTV = findViewById(R.id.tv_text_file);
        FrameLayout albumFL = findViewById(R.id.layout_choose_album);
        // Images need the storage permission before the multi-select screen opens, while videos
        // open the album picker directly with no permission check.
        albumFL.setOnClickListener(view -> {
            Logger.i(TAG + ", chooseAlbum fileType=" + mFileTyp);
            switch (mFileTyp) {
                case TYPE_IMAGE:
                    ChooseAlbumActivityPermissionsDispatcher.requestStoragePermissionWithPermissionCheck(ChooseAlbumActivity.this);
                    break;
                case TYPE_VIDEO:
                    ChooseAlbumHelper.openAlbumVideo(ChooseAlbumActivity.this, Constant.CODE_ALBUM_PICK);
                    break;
                default:
                    break;
            }
        });
        FrameLayout captureFL = findViewById(R.id.layout_choose_photo_capture);
        // One capture button serves both types; requestCameraPermission chooses photo or video
        // capture from mFileTyp.
        captureFL.setOnClickListener(view -> ChooseAlbumActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(ChooseAlbumActivity.this));
        FrameLayout chooseFileFL = findViewById(R.id.layout_choose_file);
        chooseFileFL.setOnClickListener(view -> {
            switch (mFileTyp) {
                case TYPE_IMAGE:
                    ChooseAlbumHelper.openFileImage(ChooseAlbumActivity.this, Constant.CODE_FILE_PICK);
                    break;
                case TYPE_VIDEO:
                    ChooseAlbumHelper.openFileVideo(ChooseAlbumActivity.this, Constant.CODE_FILE_PICK);
                    break;
                default:
                    break;
            }
        });
        LinearLayout rootLL = findViewById(R.id.layout_root);
        // Tapping the root layout cancels with RESULT_CANCELED and no data.
        rootLL.setOnClickListener(view -> {
            ChooseAlbumActivity.this.setResult(Activity.RESULT_CANCELED, null);
            ChooseAlbumActivity.this.finish();
        });
    }

    /**
     * Parses the cached multi-language JSON and, if it contains a site config section, overwrites
     * the four labels and both permission hints; a parse error, a null result or a missing section
     * leaves the layout texts and resource hints in place.
     */
    public void refreshText() {
        String multiLanguageModel = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguage;
        try {
            multiLanguage = new Gson().fromJson(multiLanguageModel, MultiLanguageTextResp.class);
        } catch (JsonParseException e) {
            multiLanguage = null;
        }
        TextSiteConfigResp siteConfigText = multiLanguage == null ? null : multiLanguage.getSiteConfig();
        if (siteConfigText == null) {
            return;
        }
        chooseAlbumStyleTextTV.setText(siteConfigText.getTextChooseAlbumStyle());
        albumTextTV.setText(siteConfigText.getTextAlbum());
        captureTextTV.setText(siteConfigText.getTextCapture());
        fileTextTV.setText(siteConfigText.getTextFile());

        mCameraPermissionHintModel = siteConfigText.getTextCameraPermission();
        mStoragePermissionHintModel = siteConfigText.getTextWriteStoragePermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each known request code ends by finishing the activity, so the chooser closes after a
        // single pick or cancel; an unknown code leaves it open.
        switch (requestCode) {
            case Constant.CODE_SELECT_MULTI_IMAGE:
                setResult(resultCode, data);
                finish();
                break;
            case Constant.CODE_ALBUM_PICK:
            // The album and file pickers return one Uri in getData(), which is wrapped in a
            // one-element list under the shared result key, so these picks reach the caller in the
            // same shape as camera captures.
            case Constant.CODE_FILE_PICK: {
                if (Activity.RESULT_OK == resultCode) {
                    List<Uri> imageUris = new ArrayList<>();
                    imageUris.add(data.getData());
                    data.putParcelableArrayListExtra("SelectMultiImageActivity.multiImage", (ArrayList<? extends Parcelable>) imageUris);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            }
            case Constant.CODE_CAPTURE: {
                if (Activity.RESULT_OK == resultCode) {
                    // An empty path leaves no file to return, so the activity stays open and sets
                    // no result.
                    if (TextUtils.isEmpty(mCapturePath))
                        return;
                    Uri file;
                    // From Android 7.0 onward, file Uris handed to other apps are rejected, so a
                    // content Uri from the app's FileProvider with authority packageName +
                    // ".fileprovider" is used; older versions get a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        file = FileProvider.getUriForFile(ChooseAlbumActivity.this, getPackageName() + ".fileprovider", new File(mCapturePath));
                    } else {
                        file = Uri.fromFile(new File(mCapturePath));
                    }

                    // A new intent carries the one-element list built from the captured file
                    // instead of reusing the camera's returned data.
                    Intent intent = new Intent();
                    List<Uri> imageUris = new ArrayList<>();
                    imageUris.add(file);
                    intent.putParcelableArrayListExtra("SelectMultiImageActivity.multiImage", (ArrayList<? extends Parcelable>) imageUris);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }
}
