/*
 * Shows the pinned news for the news home page as a list of at most two rows, with a no-data label
 * when there is none. The adapter's click callback is wired once at construction. It drops the
 * type and position it receives and forwards only the link to mListener, which it reads at click
 * time. refreshTopNews chooses between the list and the label, and refreshText passes the text
 * config to the adapter and the label.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.news.adapter.NewsInfoAdapter;

import java.util.List;

/**
 * 爆料首页置顶布局
 */

public class NewsHomeTopLayout extends LinearLayout {

    private Context mContext;
    private OnClickNewsListener mListener;
    // 无数据
    private TextView mNoDataTV;
    // 置顶列表
    private RecyclerView mTopNewsRecycler;
    // 置顶列表适配器
    private NewsInfoAdapter mTopNewsAdapter;

    public NewsHomeTopLayout(Context context) {
        this(context, null);
    }

    public NewsHomeTopLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsHomeTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Every constructor chains here, so the list and adapter exist before any refresh call.
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the children to this view and returns this view
        // for the lookups.
        View newsTopView = LayoutInflater.from(mContext).inflate(R.layout.layout_news_home_top, this);
        mNoDataTV = newsTopView.findViewById(R.id.tv_no_data);
        mTopNewsRecycler = newsTopView.findViewById(R.id.recycler_top_news);
        // With nested scrolling turned off, the list does not take part in a parent's nested
        // scrolling.
        mTopNewsRecycler.setNestedScrollingEnabled(false);
        mTopNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Paint paint = new Paint();
        // Rows are separated by a 1dp line in color_f5f5f7.
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_f5f5f7));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .build();
        mTopNewsRecycler.addItemDecoration(dividerItemDecoration);
        mTopNewsAdapter = new NewsInfoAdapter(mContext);
        mTopNewsRecycler.setAdapter(mTopNewsAdapter);
        // Wired once, so a listener set later through setOnClickNewsListener still receives
        // clicks.
        mTopNewsAdapter.setListener((type, position, link) -> {
            if (mListener != null) {
                mListener.onClickNews(link);
            }
        });
    }

    public void refreshTopNews(List<NewsInfo> topNews) {
        if (topNews == null || topNews.isEmpty()) {
            // On an empty result the list is only hidden, and the adapter keeps its earlier rows.
            mTopNewsRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mTopNewsRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            // 置顶只显示两个
            if (topNews.size() >= 2) {
                mTopNewsAdapter.refresh(topNews.subList(0, 2));
            } else {
                mTopNewsAdapter.refresh(topNews);
            }
        }
    }

    public void refreshText(TextSiteConfigResp textSiteConfig) {
        // textSiteConfig is used without a null check, so callers must pass a non-null config.
        mTopNewsAdapter.refreshText(textSiteConfig);
        mNoDataTV.setText(textSiteConfig.getTextNoData());
    }

    public void setOnClickNewsListener(OnClickNewsListener listener) {
        // Replaces any earlier listener; a null argument makes news clicks do nothing.
        mListener = listener;
    }

    @FunctionalInterface
    public interface OnClickNewsListener {
        void onClickNews(String link);
    }
}
