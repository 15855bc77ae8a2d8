/*
 * Shows a bottom-anchored, full-width dialog where the user enters an online video address. Upload
 * reads the field, closes the soft keyboard and the dialog, then posts the text as an
 * EventOnUploadLinkVideo on EventBus; cancel only dismisses. A long press on the field clears it
 * and makes it editable and navigable. Labels and the field hint come from the multi-language
 * site-config JSON when it is present.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.method.ArrowKeyMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.event.EventOnUploadLinkVideo;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class LinkDialogFragment extends DialogFragment {

    private Dialog mLinkDialog;
    private TextView mOnlineVideoUrlTextTV;
    private TextView mVideoUrlET;
    private TextView mUploadTV;
    private TextView mCancelTV;

    public static LinkDialogFragment newInstance() {
        return new LinkDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mLinkDialog = new Dialog(getActivity(), R.style.BottomDialog);
        mLinkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The container stays null when the dialog has no window. It is only used to resolve the
        // layout's root parameters, since attach is false.
        ViewGroup container = null;
        Window window = mLinkDialog.getWindow();
        if (window != null) {
            container = (ViewGroup) window.getDecorView();
        }
        // The layout and most ids come from the uikit R class, while the dialog style and
        // tv_cancel come from the app's R class.
        View contentView = LayoutInflater.from(getActivity()).inflate(cn.calsaza.uikit.R.layout.dialog_fragment_link
                , container, false);
        // initView must run first, because refreshText writes into the views that initView looks
        // up.
        initView(contentView);
        refreshText();
        mLinkDialog.setContentView(contentView);
        mLinkDialog.setCanceledOnTouchOutside(true);
        // Runs after setContentView and pins the window to the bottom edge at full width.
        setLocation(mLinkDialog);
        return mLinkDialog;
    }

    private void setLocation(Dialog alertDialog) {
        Window window = alertDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void initView(View view) {
        mOnlineVideoUrlTextTV = view.findViewById(cn.calsaza.uikit.R.id.tv_text_online_video_url);
        mVideoUrlET = view.findViewById(cn.calsaza.uikit.R.id.et_video_url);
        // Returning false leaves the field's default long-press handling to run after the field is
        // cleared.
        mVideoUrlET.setOnLongClickListener(v -> {
            longClickVideoUrlET();
            return false;
        });
        mUploadTV = view.findViewById(cn.calsaza.uikit.R.id.tv_upload);
        mUploadTV.setOnClickListener(v -> uploadVideoUrl());
        mCancelTV = view.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> mLinkDialog.dismiss());
    }

    /**
     * Each long press wipes whatever was in the field and replaces it with an empty spannable
     * buffer, after making the field focusable, clickable and navigable with the arrow keys.
     */
    private void longClickVideoUrlET() {
        mVideoUrlET.setFocusableInTouchMode(true);
        mVideoUrlET.setFocusable(true);
        mVideoUrlET.setClickable(true);
        mVideoUrlET.setLongClickable(true);
        mVideoUrlET.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        mVideoUrlET.setText("", TextView.BufferType.SPANNABLE);
    }

    private void uploadVideoUrl() {
        // The text is sent exactly as typed, even when it is empty.
        String videoUrl = mVideoUrlET.getText().toString();
        KeyboardHelper.closeSoftKeyboard(mVideoUrlET);
        // The dialog is dismissed before the event is posted, so subscribers run with the dialog
        // already closing.
        mLinkDialog.dismiss();
        EventBus.getDefault().post(new EventOnUploadLinkVideo(videoUrl));
    }

    /**
     * Public, but it needs the views from initView, so it only works after onCreateDialog. A null
     * site-config label becomes an empty string rather than keeping the layout's text.
     */
    public void refreshText() {
        if (getActivity() == null) return;
        String jsonStr = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        Gson gson = new Gson();
        MultiLanguageTextResp textBean = gson.fromJson(jsonStr, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = textBean == null ? null : textBean.getSiteConfig();
        if (textSiteConfig == null) return;
        mOnlineVideoUrlTextTV.setText(
                textSiteConfig.getTextOnlineVideoAddress() == null ? ""
                        : textSiteConfig.getTextOnlineVideoAddress()
        );
        mVideoUrlET.setHint(textSiteConfig.getTextPasteVideoUrl() == null ? ""
                : textSiteConfig.getTextPasteVideoUrl());
        mUploadTV.setText(textSiteConfig.getTextUpload() == null ? ""
                : textSiteConfig.getTextUpload());
        mCancelTV.setText(textSiteConfig.getTextCancel() == null ? ""
                : textSiteConfig.getTextCancel());
    }

}
