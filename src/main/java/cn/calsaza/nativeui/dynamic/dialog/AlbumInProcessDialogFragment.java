/*
 * Shows a full-screen, untitled dialog holding a single "please wait" text while album data is
 * processed. onCreateDialog inflates the layout, binds the text view, fills it through refreshText
 * from the multi-language JSON, and then stretches the window over the whole screen. refreshText
 * is public, so the text can be reloaded later, but only once onCreateDialog has bound the view.
 */
package cn.calsaza.nativeui.dynamic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

/**
 * 相册处理数据中dialog.
 */

public class AlbumInProcessDialogFragment extends DialogFragment {

    /**
     * Bound in onCreateDialog. refreshText writes to it after its early returns, so it must be
     * bound before refreshText gets that far.
     */
    private TextView mPleaseWaitTextTV;

    public static AlbumInProcessDialogFragment newInstance() {
        return new AlbumInProcessDialogFragment();
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "AlbumInProcessDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The decor view is passed only so the layout's root parameters can be resolved.
        // attachToRoot is false, so setContentView below does the actual attaching.
        ViewGroup parent = window != null ? (ViewGroup) window.getDecorView() : null;
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_album_in_process, parent, false);

        // bind view
        mPleaseWaitTextTV = dialogView.findViewById(R.id.tv_text_please_wait);
        refreshText();

        dialog.setContentView(dialogView);
        // Touches outside the content do not dismiss this dialog, unlike the beauty and filter
        // dialogs.
        dialog.setCanceledOnTouchOutside(false);
        setLocation(dialog);

        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning replaces any flags already set on the window rather than adding to them.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
    }

    public void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String jsonContent = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        MultiLanguageTextResp resp = new Gson().fromJson(jsonContent, MultiLanguageTextResp.class);
        // A null parse result or a response without site config returns early and leaves the
        // current text as it is.
        TextSiteConfigResp textResp = resp == null ? null : resp.getSiteConfig();

        if (textResp == null) {
            return;
        }

        // A null please-wait string is shown as empty text.
        mPleaseWaitTextTV.setText(textResp.getTextPleaseWait() == null ? "" : textResp.getTextPleaseWait());

    }
}
