/*
 * Shows a horizontal row of recommended self-media accounts under a title, with a view-more text
 * and a no-data fallback. refreshMedias fills the adapter and maps its item clicks onto the
 * OnClickMediaListener, either opening a media page or toggling follow. After the caller handles a
 * follow change, refreshMediaConcernStatus hands the new state for one position back to the
 * adapter. All labels come from refreshText, which also passes the texts to the adapter.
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
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.news.adapter.RecommendMediaAdapter;

import java.util.List;

/**
 *  推荐的自媒体
 *
 */
public class RecommendMediasLayout extends LinearLayout{

    private Context mContext;

    private TextView mTitleTV;

    private RecyclerView mMediasRecycler;
    private RecommendMediaAdapter mMediaAdapter;

    private OnClickMediaListener mMediaListener;
    private TextView mNoDataTV;

    private TextView mViewMoreTV;

    public RecommendMediasLayout(Context context) {
        this(context, null);
    }

    public RecommendMediasLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendMediasLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend_medias, this);
        mTitleTV = view.findViewById(R.id.tv_title);
        mMediasRecycler = view.findViewById(R.id.recycler_medias);
        // Nested scrolling is off so the row does not compete with an outer scrolling parent.
        mMediasRecycler.setNestedScrollingEnabled(false);
        mMediasRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        // Gaps are 2 dp white dividers between accounts and 10 dp before the first, and
        // showLastDivider(true) also adds a 2 dp gap after the last.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));

        Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        startPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));

        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .startDivider(startPaint)
                .showLastDivider(true)
                .build();
        mMediasRecycler.addItemDecoration(decoration);

        mMediaAdapter = new RecommendMediaAdapter(mContext);

        mMediasRecycler.setAdapter(mMediaAdapter);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        // This handler is set once, while item clicks are wired on each refresh; the listener is
        // checked at click time, so a null one drops the click.
        mViewMoreTV.setOnClickListener(v -> {
            if(mMediaListener!=null){
                mMediaListener.onViewMore();
            }
        });
    }

    /**
     * The response must be non-null; the title, view-more and no-data labels are all set from it.
     */
    public void refreshText(TextSiteConfigResp textResp){
        mNoDataTV.setText(textResp.getTextNoData());
        mViewMoreTV.setText(textResp.getTextMore());
        mTitleTV.setText(textResp.getTextEveryonesConcern());

        mMediaAdapter.refreshText(textResp);
    }

    /**
     * Takes a position as reported by onConcern and the new follow value, and passes both to the
     * adapter.
     */
    public void refreshMediaConcernStatus(int position,  String concern){
        mMediaAdapter.refreshMediaConcern(position, concern);
    }

    /**
     * A null or empty list shows the no-data text and hides the row, leaving the adapter's old
     * items in place; otherwise the items are replaced and item clicks are wired again.
     */
    public void refreshMedias(List<NewsMediaResp> mediaRespList){
        if (mediaRespList == null || mediaRespList.isEmpty()){
            mMediasRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        }else{
            mMediasRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
            mMediaAdapter.refresh(mediaRespList);
            // NAME_URL opens the media page with value as its URL; NAME_MEDIA_ID toggles follow,
            // with value as the current follow flag. Other types are ignored.
            mMediaAdapter.setOnClickItemListener((position, type, value) -> {
                // With no listener set, every item click is dropped.
                if (mMediaListener == null){
                    return;
                }
                if (RecommendMediaAdapter.NAME_URL == type){
                    mMediaListener.onClickMedia(value);
                }else if (RecommendMediaAdapter.NAME_MEDIA_ID == type){
                    mMediaListener.onConcern(position, value);
                }
            });
        }
    }

    public void setMediaListener(OnClickMediaListener listener){
        this.mMediaListener = listener;
    }

    public interface OnClickMediaListener{
        void onClickMedia(String url);
        void onConcern(int position, String isFollow);
        void onViewMore();
    }
}
