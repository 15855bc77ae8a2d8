/*
 * Shows a centred, untitled dialog that asks before leaving a live session: cancel dismisses it,
 * and confirm finishes the hosting activity. onCreateDialog inflates the layout, binds the three
 * text views in initView, and lets refreshText overwrite their texts with site-configured strings
 * before initLocation sizes the window. refreshText must run after initView because it writes into
 * the views that initView looks up.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

//退出直播时的提示
public class ExitLiveDialogFragment extends DialogFragment {

    private TextView mCancelTV;
    private TextView mConfirmTV;
    private TextView mExitLiveTextTV;

    public static ExitLiveDialogFragment newInstance() {
        Bundle args = new Bundle();
        ExitLiveDialogFragment fragment = new ExitLiveDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "ExitLiveDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = builder.getWindow();
        ViewGroup root = null;
        if (window != null) {
            // The decor view only acts as the parent for resolving the layout's root parameters;
            // because attachToRoot is false, nothing is added to it.
            root = (ViewGroup) window.getDecorView();
        }

        final View dialogView = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.dialog_fragment_exit_live, root, false);

        initView(dialogView);
        refreshText();

        // Touches outside do not close the dialog, but the back key still cancels it because
        // setCancelable keeps its default.
        builder.setCanceledOnTouchOutside(false);
        builder.setContentView(dialogView);

        initLocation(builder);

        return builder;
    }

    private void initView(View dialogView) {
        mCancelTV = dialogView.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> dismiss());

        mConfirmTV = dialogView.findViewById(R.id.tv_confirm);
        // Confirm closes the whole activity rather than just the dialog.
        mConfirmTV.setOnClickListener(v -> getActivity().finish());

        mExitLiveTextTV = dialogView.findViewById(R.id.tv_text_exit_live);
    }

    private void initLocation(Dialog builder) {
        Window window = builder.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is centred horizontally and sized to its content instead of using the dialog
        // default.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * 更新操作按钮、hint文字等
     */
    private void refreshText() {

        // Without an activity there is no context to read the language JSON from, so the layout's
        // own texts stay.
        if (null == getActivity()) {
            return;
        }
        String str = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        Gson gson = new Gson();
        MultiLanguageTextResp resp = gson.fromJson(str, MultiLanguageTextResp.class);
        // If the JSON parses to nothing or has no site config, the layout's default texts are
        // kept.
        TextSiteConfigResp siteConfig = null == resp ? null : resp.getSiteConfig();
        if (null == siteConfig) {
            return;
        }

        // Each string the config lacks becomes empty rather than keeping the layout's text.
        mExitLiveTextTV.setText(siteConfig.getTextLiveExitHint() == null ? "" : siteConfig.getTextLiveExitHint());
        mConfirmTV.setText(siteConfig.getTextConfirm() == null ? "" : siteConfig.getTextConfirm());
        mCancelTV.setText(siteConfig.getTextCancel() == null ? "" : siteConfig.getTextCancel());
    }
}
