/*
 * Shows a bottom dialog with a horizontal list of nine video filters and reports its cancellation
 * over EventBus. onCreateDialog builds the filter models in initData, hands them to a
 * FilterAdapter in initView, then swaps the names for multi-language texts in refreshText. That
 * order is required because refreshText pushes the renamed list through mFilterAdapter, which
 * initView creates. Filters are matched by alias, both here and in the select event the adapter
 * posts. Cancelling the dialog posts EventOnShortVideoDialogCancel.
 */
package cn.calsaza.nativeui.dynamic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.calsaza.R;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.event.EventOnShortVideoDialogCancel;
import cn.calsaza.nativeui.dynamic.model.VideoFilter;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 滤镜dialog.
 */

public class FilterDialogFragment extends DialogFragment {

    private FilterAdapter mFilterAdapter;
    /**
     * Holds this dialog's filter models. The adapter copies the list but shares the VideoFilter
     * objects, so renaming them here changes what it shows after a refresh.
     */
    private final List<VideoFilter> mFilterList = new ArrayList<>();

    private final String FILTER_ALIAS_ORIGINAL = "";
    /**
     * Aliases identify each filter in refreshText and in the EventOnSelectFilter the adapter
     * posts. The visible names come from string resources or the language JSON instead.
     */
    private final String FILTER_ALIAS_CHIHUANG = "chihuang";
    private final String FILTER_ALIAS_FENTAO = "fentao";
    private final String FILTER_ALIAS_HAILAN = "hailan";
    private final String FILTER_ALIAS_HONGRUN = "hongrun";
    private final String FILTER_ALIAS_HUIBAI = "huibai";
    private final String FILTER_ALIAS_JINGDIAN = "jingdian";
    private final String FILTER_ALIAS_MAICHA = "maicha";
    private final String FILTER_ALIAS_NONGLIE = "nonglie";

    public static FilterDialogFragment newInstance() {
        return new FilterDialogFragment();
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "FilterDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup parent = window != null ? (ViewGroup) window.getDecorView() : null;
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_filter, parent, false);

        //init data
        initData();

        //init view
        initView(dialogView);

        refreshText();

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);

        return dialog;
    }

    private void initView(View dialogView) {
        mFilterAdapter = new FilterAdapter(getActivity());

        RecyclerView recyclerFilter = dialogView.findViewById(R.id.recycler_filter);
        recyclerFilter.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerFilter.setAdapter(mFilterAdapter);

        // Fills the list with names from string resources first; refreshText may overwrite them
        // right after.
        mFilterAdapter.refresh(mFilterList);
    }

    private void initData() {

        // Every filter starts unselected, so no marker shows until the user taps one.
        VideoFilter filterYuanshi = new VideoFilter(
                FILTER_ALIAS_ORIGINAL,
                getString(R.string.img_original),
                R.drawable.img_filter_original,
                false);
        VideoFilter filterChihuang = new VideoFilter(
                FILTER_ALIAS_CHIHUANG,
                getString(R.string.img_chihuang),
                R.drawable.img_filter_qiangwei,
                false);
        VideoFilter filterFentao = new VideoFilter(
                FILTER_ALIAS_FENTAO,
                getString(R.string.img_fentao),
                R.drawable.img_filter_guowang,
                false);
        VideoFilter filterHailan = new VideoFilter(
                FILTER_ALIAS_HAILAN,
                getString(R.string.img_hailan),
                R.drawable.img_filter_kekou,
                false);
        VideoFilter filterHongrun = new VideoFilter(
                FILTER_ALIAS_HONGRUN,
                getString(R.string.img_hongrun),
                R.drawable.img_filter_qingxin,
                false);
        VideoFilter filterHuibai = new VideoFilter(
                FILTER_ALIAS_HUIBAI,
                getString(R.string.img_huibai),
                R.drawable.img_filter_qingxin,
                false);
        VideoFilter filterJingdian = new VideoFilter(
                FILTER_ALIAS_JINGDIAN,
                getString(R.string.img_jingdian),
                R.drawable.img_filter_qingxin,
                false);
        VideoFilter filterMaicha = new VideoFilter(
                FILTER_ALIAS_MAICHA,
                getString(R.string.img_maicha),
                R.drawable.img_filter_qingxin,
                false);
        VideoFilter filterNonglie = new VideoFilter(
                FILTER_ALIAS_NONGLIE,
                getString(R.string.img_nonglie),
                R.drawable.img_filter_qingxin,
                false);

        // Insertion order is display order, with the original filter first.
        mFilterList.add(filterYuanshi);
        mFilterList.add(filterChihuang);
        mFilterList.add(filterFentao);
        mFilterList.add(filterHailan);
        mFilterList.add(filterHongrun);
        mFilterList.add(filterHuibai);
        mFilterList.add(filterJingdian);
        mFilterList.add(filterMaicha);
        mFilterList.add(filterNonglie);
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String jsonContent = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        MultiLanguageTextResp resp = new Gson().fromJson(jsonContent, MultiLanguageTextResp.class);
        // A null parse result or missing site config returns early and keeps the names taken from
        // string resources.
        TextSiteConfigResp textResp = resp == null ? null : resp.getSiteConfig();

        if (textResp == null) {
            return;
        }

        // Each item is compared with every alias, and only the branch equal to its alias renames
        // it. A null text from the JSON is passed to setFilterName unchanged.
        for (VideoFilter item : mFilterList) {
            String alias = item.getFilterAlias();
            if (FILTER_ALIAS_ORIGINAL.equals(alias)) {
                item.setFilterName(textResp.getTextImgOriginal());
            }
            if (FILTER_ALIAS_CHIHUANG.equals(alias)) {
                item.setFilterName(textResp.getTextChiHuang());
            }
            if (FILTER_ALIAS_FENTAO.equals(alias)) {
                item.setFilterName(textResp.getTextFenTao());
            }
            if (FILTER_ALIAS_HAILAN.equals(alias)) {
                item.setFilterName(textResp.getTextHaiLan());
            }
            if (FILTER_ALIAS_HONGRUN.equals(alias)) {
                item.setFilterName(textResp.getTextHongRun());
            }
            if (FILTER_ALIAS_HUIBAI.equals(alias)) {
                item.setFilterName(textResp.getTextHuiBai());
            }
            if (FILTER_ALIAS_JINGDIAN.equals(alias)) {
                item.setFilterName(textResp.getTextJingDian());
            }
            if (FILTER_ALIAS_MAICHA.equals(alias)) {
                item.setFilterName(textResp.getTextMaiCha());
            }
            if (FILTER_ALIAS_NONGLIE.equals(alias)) {
                item.setFilterName(textResp.getTextNongLie());
            }
        }

        // Rebinds the rows so the new names appear.
        mFilterAdapter.refresh(mFilterList);
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Pinned to the bottom at full width and only as tall as its content.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        EventBus.getDefault().post(new EventOnShortVideoDialogCancel());
    }
}
