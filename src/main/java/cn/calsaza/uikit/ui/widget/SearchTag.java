/*
 * Shows one search keyword as a small, single-line tag and reports clicks on it. setSearchTag
 * stores the keyword model and renders its text as HTML. The click handler set in init forwards
 * that stored model to the listener, so a tag only reacts once both a listener and a non-empty
 * keyword have been given.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.SearchKeywords;

public class SearchTag extends AppCompatTextView {

    private OnClickSearchTagListener mListener;
    private SearchKeywords mSearchKeyword;

    public SearchTag(Context context) {
        super(context);
        init(context);
    }

    public SearchTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The 12dp horizontal and 4dp vertical padding are converted
     * to pixels before they are applied.
     */
    private void init(Context context) {
        setBackground(ResourceUtils.getDrawable(context, R.drawable.shape_history_search_bg));
        setTextColor(ResourceUtils.getColor(context, R.color.color_38383b));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setPaddingRelative(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 4));
        setMaxLines(1);
        setMinEms(2);
        // Reads both fields when clicked, so the listener and the keyword may be set in either
        // order after construction.
        setOnClickListener(v -> {
            if (mListener != null && mSearchKeyword != null) {
                mListener.onClickSearchTag(mSearchKeyword);
            }
        });
    }

    public interface OnClickSearchTagListener {

        void onClickSearchTag(SearchKeywords searchKeyword);

    }

    public void setOnClickSearchTagListener(OnClickSearchTagListener listener) {
        mListener = listener;
    }

    /**
     * A null model or an empty keyword returns early and leaves any earlier keyword and text in
     * place. The keyword is parsed as HTML, so markup inside it is rendered rather than shown as
     * text.
     */
    public void setSearchTag(SearchKeywords searchKeyword) {
        if (searchKeyword == null) {
            return;
        }
        //noinspection ConstantConditions
        String keyword = searchKeyword.getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        mSearchKeyword = searchKeyword;
        setText(Html.fromHtml(keyword));
    }

}
