/*
 * Builds one flipper item that shows up to two top news entries, each as an HTML-rendered title
 * with its publish date. The two entries are fixed at construction. The listener from
 * setOnClickNewsListener is read only when a title is tapped, so it can be set before or after
 * getView. Each getView call inflates a new view, and the presenter keeps no reference to the
 * views it returns.
 */
package cn.calsaza.uikit.ui.recruit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.TopNewsInfo;

public class RecruitNewsTopPresenter extends BasePresenter {

    private Context context;

    private TopNewsInfo topNewsInfo1;
    private TopNewsInfo topNewsInfo2;

    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnClickNewsTopListener listener;

    public RecruitNewsTopPresenter(@NonNull Context context, TopNewsInfo topNewsInfo1, TopNewsInfo topNewsInfo2) {
        this.context = context;
        this.topNewsInfo1 = topNewsInfo1;
        this.topNewsInfo2 = topNewsInfo2;
    }

    public void setOnClickNewsListener(OnClickNewsTopListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {

        // Inflated without a parent; the caller attaches the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.flipper_item_recruit_news_top, null);


        final TextView tvNews1 = view.findViewById(R.id.tv_news1);
        // A tap reports the first entry only if both the entry and a listener exist at the moment
        // of the tap.
        tvNews1.setOnClickListener(v -> {
            if (listener != null && topNewsInfo1 != null) {
                listener.clickNewsTop(topNewsInfo1);
            }

        });
        TextView tvDate1 = view.findViewById(R.id.tv_date1);
        if (topNewsInfo1 != null) {
            tvNews1.setVisibility(View.VISIBLE);
            // Html.fromHtml renders any markup in the title rather than showing it as raw text.
            tvNews1.setText(Html.fromHtml(topNewsInfo1.getTitle()));
            tvDate1.setVisibility(View.VISIBLE);
            tvDate1.setText(topNewsInfo1.getPublishDate());
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
            tvNews1.setVisibility(View.INVISIBLE);
            tvDate1.setVisibility(View.INVISIBLE);
        }



        final TextView tvNews2 = view.findViewById(R.id.tv_news2);
        // The same tap-time check as the first entry, reporting the second entry.
        tvNews2.setOnClickListener(v -> {
            if (listener != null && topNewsInfo2 != null) {
                listener.clickNewsTop(topNewsInfo2);
            }
        });
        TextView tvDate2 = view.findViewById(R.id.tv_date2);
        if (topNewsInfo2 != null) {
            tvNews2.setVisibility(View.VISIBLE);
            tvNews2.setText(Html.fromHtml(topNewsInfo2.getTitle()));
            tvDate2.setVisibility(View.VISIBLE);
            tvDate2.setText(topNewsInfo2.getPublishDate());
        } else {
            tvNews2.setVisibility(View.INVISIBLE);
            tvDate2.setVisibility(View.INVISIBLE);
        }

        return view;
    }


    public interface OnClickNewsTopListener {
        void clickNewsTop(TopNewsInfo topNewsInfo);
    }
}
