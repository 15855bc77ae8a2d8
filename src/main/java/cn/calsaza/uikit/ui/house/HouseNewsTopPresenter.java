/*
 * Builds one flipper page that shows up to two top news headlines, each in a TextView filled from
 * a TopNewsInfo title parsed as HTML. getView inflates the page and binds both slots the same way,
 * and a null info hides its slot. Taps go to the listener stored by setOnClickNewsListener. That
 * listener is read when the tap happens, so it may be set before or after getView.
 */
package cn.calsaza.uikit.ui.house;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.TopNewsInfo;

public class HouseNewsTopPresenter extends BasePresenter {

    private TopNewsInfo topNewsInfo1;
    private TopNewsInfo topNewsInfo2;
    private Context context;

    public HouseNewsTopPresenter(@NonNull Context context, TopNewsInfo topNewsInfo1, TopNewsInfo topNewsInfo2) {
        this.context = context;
        this.topNewsInfo1 = topNewsInfo1;
        this.topNewsInfo2 = topNewsInfo2;
    }


    @Override
    public View getView() {

        View view = LayoutInflater.from(context).inflate(R.layout.flipper_item_house_news_top, null);
        TextView tvnews1 = view.findViewById(R.id.tv_news1);
        // Both the listener and the item are checked at tap time, so a tap on an empty slot, or
        // before any listener is set, does nothing.
        tvnews1.setOnClickListener(v -> {
            if (listener != null && topNewsInfo1 != null) {
                listener.clickNewsTop(topNewsInfo1);
            }
        });
        if (topNewsInfo1 != null) {
            tvnews1.setVisibility(View.VISIBLE);
            tvnews1.setText(Html.fromHtml(topNewsInfo1.getTitle()));
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
            tvnews1.setVisibility(View.INVISIBLE);
        }


        TextView tvnews2 = view.findViewById(R.id.tv_news2);
        tvnews2.setOnClickListener(v -> {
            if (listener != null && topNewsInfo2 != null) {
                listener.clickNewsTop(topNewsInfo2);
            }
        });
        if (topNewsInfo2 != null) {
            tvnews2.setVisibility(View.VISIBLE);
            tvnews2.setText(Html.fromHtml(topNewsInfo2.getTitle()));
        } else {
            tvnews2.setVisibility(View.INVISIBLE);
        }


        return view;
    }


    //添加事件监听器
    private OnClickNewsTopListener listener;

    public interface OnClickNewsTopListener {
        void clickNewsTop(TopNewsInfo info);
    }

    /**
     * Replaces any earlier listener. Passing null turns tap forwarding off for both slots.
     */
    public void setOnClickNewsListener(OnClickNewsTopListener listener) {
        this.listener = listener;

    }
}
