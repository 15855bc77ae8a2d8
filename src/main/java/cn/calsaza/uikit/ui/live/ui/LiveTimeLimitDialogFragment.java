/*
 * Shows a dialog that neither a touch nor the back key can dismiss, telling the user that the live
 * time limit was reached; its only button finishes the hosting activity. The limit travels as a
 * double in the fragment arguments and is read in onCreate together with a local message template.
 * onCreateDialog inflates the view and initView formats the template into the hint. refreshText
 * can then replace both the button text and the template with site-configured strings and formats
 * the hint again.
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

//主播或观众超时时的提示
public class LiveTimeLimitDialogFragment extends DialogFragment {

    private TextView mConfirmTV;
    private TextView mLiveTimeLimitHintTV;

    /**
     * This is the argument key under which newInstance stores the limit and onCreate reads it
     * back.
     */
    private final static String EXTRA_LIMIT_TIME = "extra expired time";

    private double limitTime;
    /**
     * This is the format template for the hint: the string resource at first, replaced by the
     * site-configured text when refreshText finds one.
     */
    private String liveTimeLimitModel;

    public static LiveTimeLimitDialogFragment newInstance(double limitTime) {
        Bundle args = new Bundle();
        args.putDouble(EXTRA_LIMIT_TIME, limitTime);
        LiveTimeLimitDialogFragment fragment = new LiveTimeLimitDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "LiveTimeLimitDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveTimeLimitModel = getString(R.string.hint_live_time_expired);
        Bundle args = getArguments();
        // Without an arguments bundle the limit falls back to 30.0.
        limitTime = args == null ? 30.0d : args.getDouble(EXTRA_LIMIT_TIME);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = builder.getWindow();
        ViewGroup root = null;
        if (window != null) {
            root = (ViewGroup) window.getDecorView();
        }

        final View dialogView = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.dialog_fragment_live_time_limit, root, false);

        initView(dialogView);
        refreshText();

        builder.setCanceledOnTouchOutside(false);
        // Together with the line above, this leaves the confirm button as the only way out.
        builder.setCancelable(false);
        builder.setContentView(dialogView);

        initLocation(builder);

        return builder;
    }

    private void initView(View dialogView) {

        mLiveTimeLimitHintTV = dialogView.findViewById(R.id.tv_live_time_limit_hint);
        // Here the limit is turned into text first, so 30.0 reaches the template as the string
        // "30.0".
        mLiveTimeLimitHintTV.setText(String.format(liveTimeLimitModel, String.valueOf(limitTime)));

        mConfirmTV = dialogView.findViewById(R.id.tv_confirm);
        mConfirmTV.setOnClickListener(v -> getActivity().finish());
    }

    private void initLocation(Dialog builder) {
        Window window = builder.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 更新操作按钮、hint文字等
     */
    public void refreshText() {
        // Because the method is public, callers must note that it needs the views from initView,
        // so it only works once onCreateDialog has run.
        if (null == getActivity()) {
            return;
        }
        String str = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        Gson gson = new Gson();
        MultiLanguageTextResp resp = gson.fromJson(str, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = null == resp ? null : resp.getSiteConfig();
        if (null == siteConfig) {
            return;
        }

        mConfirmTV.setText(siteConfig.getTextConfirm() == null ? "" : siteConfig.getTextConfirm());
        // If the expired-time text is missing, the template becomes an empty string and the hint
        // is blanked.
        liveTimeLimitModel = (siteConfig.getTextLiveTimeExpired() == null ? "" : siteConfig.getTextLiveTimeExpired());
        mLiveTimeLimitHintTV.setText(String.format(liveTimeLimitModel, limitTime));
    }
}
