/*
 * Letter index bar: a layout that inflates a vertical RecyclerView of letters and turns both taps
 * and finger drags into onCityAlphaBarTouch(position, letter) callbacks. Call updateBar with the
 * letters before dragging can report anything. It sets the letter count and, after the next layout
 * pass, the height of one letter, which dispatchTouchEvent divides the touch Y by. Taps arrive
 * through AlphabetAdapter's click listener. Drags are handled in dispatchTouchEvent, which
 * remembers the last reported position so the same letter does not fire twice in a row.
 */
package cn.calsaza.uikit.ui.city;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.calsaza.uikit.R;

import java.util.List;

/**
 * 字母表
 */

public class CityAlphaBar extends RelativeLayout {

    private RecyclerView mAlphabetRecycler;
    private AlphabetAdapter mAlphabetAdapter;
    private List<String> mAlphabet;
    private int mAlphaCount = 0;
    /**
     * Height of one letter row in pixels, kept as a double so the division keeps fractions; it
     * stays 0 until the first layout after updateBar.
     */
    private double mItemHeight = 0;
    private int mOldPosition = 0; //记录上一次的字母位置值

    public CityAlphaBar(Context context) {
        super(context);
        initView();
    }

    public CityAlphaBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CityAlphaBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_city_alpha_bar, this);
        mAlphabetRecycler = view.findViewById(R.id.recycler_alphabet);
        mAlphabetRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAlphabetAdapter = new AlphabetAdapter(getContext());
        mAlphabetAdapter.setOnAlphaClickListener((position, alpha) -> {
            if (mListener != null) {
                mListener.onCityAlphaBarTouch(position, alpha);
            }
        });
        mAlphabetRecycler.setAdapter(mAlphabetAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is consumed by returning true. Child views still receive taps because
        // the event is also passed to super; ACTION_DOWN and ACTION_MOVE are handled here.
        super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldPosition = -1;
                break;
            case MotionEvent.ACTION_MOVE://滑动
                // Example: a 520 px bar with 26 letters gives 20 px per letter, so Y = 45 maps to
                // position 2. A Y past the last letter gives mAlphaCount or more, which the range
                // check below drops.
                int position = (int) (ev.getY() / mItemHeight); //获取当前字母值所在的位置值
                // Skips repeat callbacks while the finger stays on the same letter. mOldPosition
                // is reset on each ACTION_DOWN, so the first letter hit in a gesture always fires.
                if (mOldPosition == position) {//判断是否与上一次的位置值一致
                    return true;
                }
                // With no listener set, the move is still consumed but mOldPosition is not
                // updated.
                if (mListener == null) {
                    return true;
                }
                // An out-of-range position fires nothing and leaves mOldPosition unchanged.
                if (position < 0 || position >= mAlphaCount) {//判断当前位置是否有效
                    break;
                }

                String alpha = mAlphabet.get(position);
                mOldPosition = position;
                mListener.onCityAlphaBarTouch(position, alpha);
                break;
        }
        return true;
    }

    public void updateBar(List<String> alphaList) {
        // The caller's list is kept by reference for lookups during drags, while the adapter keeps
        // its own copy for display.
        mAlphabet = alphaList;
        mAlphabetAdapter.refresh(mAlphabet);
        mAlphaCount = alphaList.size();

        // The height can only be read after layout, once the RecyclerView has been measured. The
        // listener removes itself, so the value is computed once per updateBar call.
        mAlphabetRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                double cHeight = mAlphabetRecycler.getMeasuredHeight();
                mItemHeight = cHeight / mAlphaCount;//获取一个字母所占的高度

                mAlphabetRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    interface OnCityAlphaBarTouchListener {
        void onCityAlphaBarTouch(int pos, String alpha);
    }

    private OnCityAlphaBarTouchListener mListener;

    public void setCityAlphaBarTouchListener(OnCityAlphaBarTouchListener listener) {
        mListener = listener;
    }
}
