/*
 * Overlays one of three voice-recording hint images and makes the view visible. Each show call
 * swaps the image, so a later call replaces whichever hint is showing. The caller hides the view
 * with hide, except for the too-short hint, which hides itself.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.calsaza.uikit.R;

/**
 *  说话提示
 *
 */
public class RecordHintView extends FrameLayout{

    private Context mContext;

    private ImageView mRecordHintIV;

    public RecordHintView(@NonNull Context context) {
        this(context, null);
    }

    public RecordHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_record_hint, this);
        mRecordHintIV = view.findViewById(R.id.iv_record_hint);
    }

    public void showLoosenCancel(){
        mRecordHintIV.setImageResource(R.drawable.img_voice_loosen_fingers_hint);
        setVisibility(VISIBLE);
    }

    public void showSlideCancel(){
        mRecordHintIV.setImageResource(R.drawable.img_voice_slide_top_hint);
        setVisibility(VISIBLE);
    }

    public void showRecordTooShort(){
        mRecordHintIV.setImageResource(R.drawable.img_voice_too_short_hint);
        setVisibility(VISIBLE);
        // The delayed hide runs after 500 ms and is not cancelled by later show calls, so any hint
        // shown within that time is also hidden when it runs.
        postDelayed(this::hide, 500);
    }

    /**
     * GONE is used, so the view takes no layout space while hidden.
     */
    public void hide(){
        setVisibility(GONE);
    }
}
