/*
 * Shows channel names in a four-column grid in a dialog anchored to the bottom; tapping one passes
 * its position, type and name to the listener and closes the dialog. newInstance puts the height
 * and names in the fragment arguments, onCreate copies them into fields, and onCreateDialog builds
 * the window from those fields. The title comes from the localized site config when it can be
 * read.
 */
package cn.calsaza.uikit.ui.news;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.ui.news.adapter.NewsChannelAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 全部频道：从底部弹出的频道列表，点选后回调频道下标并关闭
 */
public class NewsChannelDialogFragment extends DialogFragment {

    private static final String EXTRA_HEIGHT = "cn.calsaza.uikit.ui.news.NewsChannelDialogFragment.height";
    private static final String EXTRA_CHANNELS = "cn.calsaza.uikit.ui.news.NewsChannelDialogFragment.channels";

    /**
     * Window height in px; WRAP_CONTENT when the arguments carry no height.
     */
    private int mHeight;
    private ArrayList<String> mChannelList = new ArrayList<>();
    /**
     * Kept only in this instance, not in the arguments, so a fragment the system recreates has no
     * listener until setListener is called again.
     */
    private OnClickItemListener<String> mListener;

    /**
     * @param height   弹窗高度(px)
     * @param channels 频道名称，下标与新闻首页的页面一致
     */
    public static NewsChannelDialogFragment newInstance(int height, ArrayList<String> channels) {
        NewsChannelDialogFragment fragment = new NewsChannelDialogFragment();
        Bundle bundle = new Bundle();
        // Arguments, unlike fields, survive when the system recreates the fragment.
        bundle.putInt(EXTRA_HEIGHT, height);
        bundle.putStringArrayList(EXTRA_CHANNELS, channels);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHeight = bundle.getInt(EXTRA_HEIGHT, WindowManager.LayoutParams.WRAP_CONTENT);
            ArrayList<String> channels = bundle.getStringArrayList(EXTRA_CHANNELS);
            if (channels != null) {
                // Copied into the dialog's own list; a missing list leaves it empty, and the grid
                // shows nothing.
                mChannelList.addAll(channels);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = dialog.getWindow();
        ViewGroup container = dialogWindow != null ? (ViewGroup) dialogWindow.getDecorView() : null;
        // The decor view only supplies layout params here, since attachToRoot is false;
        // setContentView attaches the view later.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_news_channel, container, false);
        initView(view);

        dialog.setCancelable(true);
        // Back and taps outside the dialog both dismiss it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        if (dialogWindow != null) {
            // Applied after setContentView: full width, the stored height, anchored to the bottom.
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = mHeight;
            params.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(params);
        }
        return dialog;
    }

    private void initView(View view) {
        TextView allChannelTV = view.findViewById(R.id.tv_all_channel);
        TextSiteConfigResp config = getSiteConfig();
        if (config != null) {
            allChannelTV.setText(config.getTextAllChannel());
        }

        ImageView closeIV = view.findViewById(R.id.iv_close);
        closeIV.setOnClickListener(v -> dismiss());

        RecyclerView channelRecycler = view.findViewById(R.id.recycler_news_channel);
        channelRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        NewsChannelAdapter channelAdapter = new NewsChannelAdapter(getActivity());
        channelRecycler.setAdapter(channelAdapter);
        channelAdapter.refresh(mChannelList);
        channelAdapter.setListener((position, type, data) -> {
            // dismiss runs even with no listener, so any tap closes the dialog; the cast relies on
            // the adapter reporting the channel name it was given.
            if (mListener != null) {
                mListener.onClickItem(position, type, (String) data);
            }
            dismiss();
        });
    }

    private TextSiteConfigResp getSiteConfig() {
        // With no activity there is no context to read the text, so the title keeps its layout
        // default.
        if (getActivity() == null) {
            return null;
        }
        String json = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp resp = new Gson().fromJson(json, MultiLanguageTextResp.class);
        // A null parse result, or a missing site config, both come back as null.
        return resp == null ? null : resp.getSiteConfig();
    }

    public void setListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }
}
