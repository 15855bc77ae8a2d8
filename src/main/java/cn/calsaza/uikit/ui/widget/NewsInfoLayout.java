/*
 * Shows a vertical list of news items, swapping in a no-data text when a first page arrives empty,
 * and reports item clicks to one listener as a URL string. Callers feed pages through load: a
 * first page replaces the adapter's contents, and later pages go to the adapter's loadMore. The
 * page number and load-more flag are kept here for the caller; the layout itself changes them only
 * in resetLoad, which sets them back to 1 and false and empties the list.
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

import java.util.ArrayList;
import java.util.List;

/**
 *  新闻列表
 *
 */
public class NewsInfoLayout extends LinearLayout{

    private Context mContext;

    private RecyclerView mNewsRecycler;
    private NewsInfoAdapter mNewsAdapter;

    /**
     * Null until setListener is called; while it is null, item clicks are dropped.
     */
    private OnClickNewsListener mListener;
    private TextView mNoDataTV;

    //当前页码
    private int currentPage = 1;
    //是否加载更多
    private boolean loadMore = false;

    public NewsInfoLayout(Context context) {
        this(context, null);
    }

    public NewsInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_news_info, this);
        mNewsRecycler = view.findViewById(R.id.recycler_news);
        // Nested scrolling is turned off so the list can sit inside an outer scrolling parent
        // without competing for scroll gestures.
        mNewsRecycler.setNestedScrollingEnabled(false);
        mNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));

        // Divider between rows is a 1 dp anti-aliased line in the e8e8e8 colour resource,
        // converted to pixels for the device density.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e8e8e8));

        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .build();
        mNewsRecycler.addItemDecoration(decoration);

        mNewsAdapter = new NewsInfoAdapter(mContext);
        // Only the click value is forwarded, and position and type are dropped. The listener is
        // read at click time, so one set after construction still receives clicks.
        mNewsAdapter.setListener((position, type, value) -> {
            if (mListener != null){
                mListener.onClickNews(value);
            }
        });
        mNewsRecycler.setAdapter(mNewsAdapter);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    /**
     * The response must be non-null; it sets the no-data text and passes the same texts on to the
     * adapter.
     */
    public void refreshText(TextSiteConfigResp textResp){
        mNoDataTV.setText(textResp.getTextNoData());

        mNewsAdapter.refreshText(textResp);
    }

    /**
     * A null or empty first page shows the no-data text and hides the list but does not clear the
     * adapter; otherwise the list is shown and its contents are replaced.
     */
    private void refreshNews(List<NewsInfo> newsList){
        if (newsList == null || newsList.isEmpty()){
            mNoDataTV.setVisibility(VISIBLE);
            mNewsRecycler.setVisibility(GONE);
        }else{
            mNoDataTV.setVisibility(GONE);
            mNewsRecycler.setVisibility(VISIBLE);

            mNewsAdapter.refresh(newsList);
        }
    }

    /**
     * A null or empty later page changes nothing, so the no-data text never appears for a later
     * page; a non-empty one makes the list visible and hands the items to the adapter to add.
     */
    private void loadMoreNews(List<NewsInfo> newsList){
        if (newsList != null && !newsList.isEmpty()){
            mNoDataTV.setVisibility(GONE);
            mNewsRecycler.setVisibility(VISIBLE);

            mNewsAdapter.loadMore(newsList);
        }
    }

    /**
     * first chooses between replacing and appending; for example, load(true, emptyList) shows the
     * no-data text, while load(false, emptyList) leaves the view as it is.
     */
    public void load(boolean first, List<NewsInfo> newsList){
        if (first){
            refreshNews(newsList);
        }else{
            loadMoreNews(newsList);
        }
    }

    public void setListener(OnClickNewsListener listener){
        this.mListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * Visibility is left unchanged, so whichever of the list or the no-data text was showing stays
     * showing after the adapter is emptied.
     */
    public void resetLoad(){
        currentPage = 1;
        loadMore = false;
        mNewsAdapter.refresh(new ArrayList<>());
    }

    public interface OnClickNewsListener{

        void onClickNews(String url);
    }
}
