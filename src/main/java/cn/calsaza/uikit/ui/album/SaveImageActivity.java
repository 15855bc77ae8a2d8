/*
 * Shows a two-choice screen for an image string passed in by open(): save it to the album, or
 * cancel. The string travels through default shared preferences rather than the intent; open()
 * writes it synchronously and onCreate reads it back. Saving picks between downloading and base64
 * decoding, depending on whether the string is a valid URL, and then closes the screen. Cancel
 * returns CODE_CANCEL. Button labels and the toast text come from multi-language config when it is
 * available.
 */
package cn.calsaza.uikit.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.URLUtil;

public class SaveImageActivity extends HNBaseActivity {

    /**
     * Serves both as the request code when starting this screen and as the result code on cancel,
     * so a caller sees the same value in both places.
     */
    public static final int CODE_CANCEL = 110;

    private static final String EXTRA_IMAGE_DATA = "cn.calsaza.uikit.ui.album.SaveImageActivity.imageData";

    private String mImageData = "";
    private String mToastSaveToAlbumModel;

    private TextView mCancelTV;
    private TextView mSaveImageTV;

    /**
     * The data is stored before the activity starts, so onCreate can find it in preferences.
     */
    public static void open(@NonNull Activity activity, String data) {
        if (activity.isDestroyed())
            return;

        Intent intent = new Intent(activity, SaveImageActivity.class);
        saveImageData(activity, data);
        activity.startActivityForResult(intent, CODE_CANCEL);
    }

    public static void open(Fragment fragment, String data) {
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed())
            return;

        Intent intent = new Intent(fragment.getActivity(), SaveImageActivity.class);
        saveImageData(fragment.getActivity(), data);
        fragment.startActivityForResult(intent, CODE_CANCEL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_album);

        mToastSaveToAlbumModel = getString(R.string.toast_save_to_album);

        // Reads the string that saveImageData stored; it defaults to an empty string if nothing
        // was written.
        mImageData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString(EXTRA_IMAGE_DATA, "");
        initView();
        refreshText();
    }

    /**
     * commit() writes synchronously and returns before open() starts the activity, so onCreate
     * reads the new value.
     */
    private static void saveImageData(Activity activity, String data) {
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                .putString(EXTRA_IMAGE_DATA, data)
                .commit();
    }

    private void initView() {
        mSaveImageTV = findViewById(R.id.tv_save_image);
        mSaveImageTV.setOnClickListener(view -> {
            // Any string that URLUtil does not accept as a URL is handed to the base64 decoder;
            // accepted URLs are downloaded.
            if (!URLUtil.isValidUrl(mImageData)) {
                CommonUtil.saveBase64Bitmap(SaveImageActivity.this, mImageData, mToastSaveToAlbumModel);
            } else {
                CommonUtil.saveOnlineBitmap(SaveImageActivity.this, mImageData, mToastSaveToAlbumModel);
            }
            // Finishes without setting a result, so after a save the caller receives
            // RESULT_CANCELED rather than CODE_CANCEL.
            finish();
        });
        mCancelTV = findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(view -> {
            setResult(CODE_CANCEL);
            finish();
        });
    }

    /**
     * Replaces the toast text and both button labels with multi-language text when the parsed JSON
     * has a site config section; otherwise the resource and layout defaults stay.
     */
    public void refreshText() {
        String multiLanguageModel = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguage = new Gson().fromJson(multiLanguageModel, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigText = multiLanguage == null ? null : multiLanguage.getSiteConfig();
        if (siteConfigText == null) {
            return;
        }
        mToastSaveToAlbumModel = siteConfigText.getTextHasSaveImageToAlbum();
        mCancelTV.setText(siteConfigText.getTextCancel());
        mSaveImageTV.setText(siteConfigText.getTextSaveImage());
    }
}
