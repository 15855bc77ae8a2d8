/*
 * Shows five beauty levels in a full-screen dialog and reports the user's choice over EventBus.
 * newInstance stores the starting level in the arguments, and onCreateDialog reads it back in
 * initData. initView then binds five icon/label pairs into mBeautyLevelMap, puts a click handler
 * on each icon and highlights the starting level. clearBeautyLevel walks the same map to reset
 * every pair. Tapping an unhighlighted level posts EventOnSelectBeauty with that level, and
 * tapping the highlighted one posts EventOnTurnOffBeauty. In both cases the dialog then closes.
 */
package cn.calsaza.nativeui.dynamic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectBeauty;
import cn.calsaza.nativeui.common.event.EventOnTurnOffBeauty;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 美颜dialog.
 */

public class BeautyDialogFragment extends DialogFragment {

    /**
     * Argument key that carries the starting level from newInstance to initData.
     */
    private static final String EXTRA_BEAUTY_LEVEL = "cn.calsaza.nativeui.dynamic.dialog.beautyLevel";

    private Context mContext;
    /**
     * Level highlighted when the dialog opens. Values 1 to 5 pick a pair; any other value leaves
     * all five shown as unselected.
     */
    private int mBeautyLevel;
    /**
     * Keys are the clickable icons and values are their labels. A label's text color also serves
     * as the selection state read by the click handler.
     */
    private Map<ImageView, TextView> mBeautyLevelMap;

    public static BeautyDialogFragment newInstance(int beautyLevel) {
        BeautyDialogFragment dialog = new BeautyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_BEAUTY_LEVEL, beautyLevel);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "BeautyDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application context is kept for the resource lookups made in the click handlers,
        // which run after this method returns.
        mContext = getActivity().getApplicationContext();
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup parent = window != null ? (ViewGroup) window.getDecorView() : null;
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_beauty, parent, false);

        // init
        initData();
        initView(dialogView);

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);

        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Relies on the arguments set by newInstance. If the fragment is created any other way,
        // getArguments returns null and this line throws.
        mBeautyLevel = bundle.getInt(EXTRA_BEAUTY_LEVEL);
    }

    private void initView(View dialogView) {
        // Bind the all views
        ImageView ivLevel1 = dialogView.findViewById(R.id.iv_beauty_level_1);
        ImageView ivLevel2 = dialogView.findViewById(R.id.iv_beauty_level_2);
        ImageView ivLevel3 = dialogView.findViewById(R.id.iv_beauty_level_3);
        ImageView ivLevel4 = dialogView.findViewById(R.id.iv_beauty_level_4);
        ImageView ivLevel5 = dialogView.findViewById(R.id.iv_beauty_level_5);
        TextView tvLevel1 = dialogView.findViewById(R.id.tv_beauty_level_1);
        TextView tvLevel2 = dialogView.findViewById(R.id.tv_beauty_level_2);
        TextView tvLevel3 = dialogView.findViewById(R.id.tv_beauty_level_3);
        TextView tvLevel4 = dialogView.findViewById(R.id.tv_beauty_level_4);
        TextView tvLevel5 = dialogView.findViewById(R.id.tv_beauty_level_5);

        // Put into the map
        mBeautyLevelMap = new HashMap<>();
        mBeautyLevelMap.put(ivLevel1, tvLevel1);
        mBeautyLevelMap.put(ivLevel2, tvLevel2);
        mBeautyLevelMap.put(ivLevel3, tvLevel3);
        mBeautyLevelMap.put(ivLevel4, tvLevel4);
        mBeautyLevelMap.put(ivLevel5, tvLevel5);

        // Set the listener
        for (Map.Entry<ImageView, TextView> entry : mBeautyLevelMap.entrySet()) {
            ImageView ivKey = entry.getKey();
            TextView tvValue = entry.getValue();
            // Each lambda captures its own icon/label pair, so a tap acts only on that level's
            // label.
            ivKey.setOnClickListener(v -> {

                int textColor = tvValue.getCurrentTextColor();
                // Selection is not stored anywhere else. A label drawn in the orange color counts
                // as the current level, whether the switch below or an earlier tap set it.
                boolean isSelected = (textColor == ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));

                // 如果已经选中 就取消美颜
                // 如果没有选中 发消息给相机记录选择的美颜等级level
                if (isSelected) {// 取消美颜
                    // Resets every pair so nothing stays highlighted, then signals that beauty is
                    // turned off.
                    clearBeautyLevel();
                    EventBus.getDefault().post(new EventOnTurnOffBeauty());
                    dismiss();
                } else {// 选择等级级别美颜
                    // Resets all pairs first, so exactly one level ends up highlighted.
                    clearBeautyLevel();
                    ivKey.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                    tvValue.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                    String str = tvValue.getText().toString();
                    // The level comes from the label's own text: a label reading 3 posts
                    // EventOnSelectBeauty(3). A label that is not a plain integer makes parseInt
                    // throw NumberFormatException.
                    int level = Integer.parseInt(str);
                    EventBus.getDefault().post(new EventOnSelectBeauty(level));
                    dismiss();
                }
            });
        }

        // Set current level drawable and text color
        switch (mBeautyLevel) {
            case 1:
                ivLevel1.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvLevel1.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
            case 2:
                ivLevel2.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvLevel2.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
            case 3:
                ivLevel3.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvLevel3.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
            case 4:
                ivLevel4.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvLevel4.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
            case 5:
                ivLevel5.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_selected));
                tvLevel5.setTextColor(ResourceUtils.getColor(mContext, R.color.color_orange_fd7400));
                break;
        }
    }

    private void clearBeautyLevel() {
        // HashMap iteration order is unspecified. That does not matter here, because every pair
        // gets the same unselected drawable and white text.
        for (Map.Entry<ImageView, TextView> entry : mBeautyLevelMap.entrySet()) {
            ImageView ivKey = entry.getKey();
            TextView tvValue = entry.getValue();
            ivKey.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_beauty_level_unselected));
            tvValue.setTextColor(ResourceUtils.getColor(mContext, R.color.white));
        }
    }
}
