/*
 * Shows one news topic: its title with a tag image, a horizontal strip of its articles, and a
 * view-more text, falling back to a no-data text when the response has no topics. refreshSpecific
 * converts each topic response into a NewsSpecificInfo, but only the first converted topic is
 * displayed. That topic's article list feeds the adapter, and its URL is what the view-more text,
 * the layout itself and the adapter's more-article item report. Every click goes to the single
 * OnClickItemListener set through setListener, which is read at click time.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import cn.calsaza.nativeui.server.resp.NewsSpecificResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsSpecificInfo;
import cn.calsaza.uikit.ui.news.adapter.NewsMultiSpecificAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  新闻专题
 *
 */
public class NewsMultiSpecificLayout extends LinearLayout{

    private Context mContext;

    private MixedContentTextView mTitleTV;
    private TextView mViewMoreTV;

    private RecyclerView mSpecificRecycler;
    private NewsMultiSpecificAdapter mSpecificAdapter;

    private OnClickItemListener<String> mListener;
    private TextView mNoDataTV;

    public NewsMultiSpecificLayout(Context context) {
        this(context, null);
    }

    public NewsMultiSpecificLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsMultiSpecificLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_news_multi_specific, this);
        mTitleTV = view.findViewById(R.id.tv_specific_title);
        mTitleTV.setTypeface(Typeface.DEFAULT_BOLD);

        mSpecificRecycler = view.findViewById(R.id.recycler_specific);
        // Nested scrolling is off so the horizontal strip does not compete with an outer scrolling
        // parent.
        mSpecificRecycler.setNestedScrollingEnabled(false);
        mSpecificRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        // Gaps between articles are a 2 dp white divider between items and a 10 dp white one
        // before the first; showLastDivider(false) leaves no gap after the last item.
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
                .showLastDivider(false)
                .build();
        mSpecificRecycler.addItemDecoration(decoration);

        mSpecificAdapter = new NewsMultiSpecificAdapter(mContext);

        mSpecificRecycler.setAdapter(mSpecificAdapter);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_go_specific);
    }

    /**
     * The response must be non-null; only the two labels change here, and the adapter receives
     * none of these texts.
     */
    public void refreshText(TextSiteConfigResp textResp){
        mNoDataTV.setText(textResp.getTextNoData());
        mViewMoreTV.setText(textResp.getTextGoSpecific());
    }

    /**
     * A null response is ignored, leaving the current content and visibility as they were; a null
     * or empty topic list shows the no-data text and hides the strip.
     */
    public void refreshSpecific(PageNewsSpecificResp specificResp){
        if (specificResp == null){
            return;
        }

        if (specificResp.getSpecificRespList() == null
                || specificResp.getSpecificRespList().isEmpty()){
            mSpecificRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        }else{
            // Each topic is copied field by field into a view model, keeping the order of the
            // response list.
            List<NewsSpecificInfo> specificInfoList = new ArrayList<>();
            for (NewsSpecificResp itemResp : specificResp.getSpecificRespList()){
                NewsSpecificInfo specificInfo = new NewsSpecificInfo();
                specificInfo.setTypename(itemResp.getTypename());
                specificInfo.setDescription(itemResp.getDescription());
                specificInfo.setViewNum(itemResp.getViewNum());
                specificInfo.setPublishDate(itemResp.getPublishDate());
                specificInfo.setImage(itemResp.getImage());
                specificInfo.setUrl(itemResp.getUrl());

                // A topic without an article page or article list gets an empty list, so the
                // adapter never receives null.
                if (itemResp.getPageNewsSpecificArticleResp() == null || itemResp.getPageNewsSpecificArticleResp().getSpecificArticleRespList() == null){
                    specificInfo.setMulSpecificItemList(new ArrayList<>());
                }else{
                    specificInfo.setMulSpecificItemList(itemResp.getPageNewsSpecificArticleResp().getSpecificArticleRespList());
                }
                specificInfoList.add(specificInfo);
            }

            mSpecificRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);

            // Only the first topic is displayed; with three topics, the second and third are
            // converted but never shown. The list is non-empty in this branch, so index 0 exists.
            mSpecificAdapter.refresh(specificInfoList.get(0).getMulSpecificItemList());

            // The first topic's type name becomes the title, paired with the topic tag drawable.
            mTitleTV.setStartMixedText(specificInfoList.get(0).getTypename(),
                    ResourceUtils.getDrawable(mContext, R.drawable.img_news_specific_tag));
            // NAME_NORMAL_ARTICLE forwards the item's own value, and NAME_MORE_ARTICLE forwards the
            // first topic's URL; any other type is ignored. The second argument sent to the listener is always 0.
            mSpecificAdapter.setOnClickItemListener((position, type, value) -> {
                if (mListener != null){
                    if (type == NewsMultiSpecificAdapter.NAME_NORMAL_ARTICLE){
                        mListener.onClickItem(position, 0, value);
                    }else if (type == NewsMultiSpecificAdapter.NAME_MORE_ARTICLE){
                        mListener.onClickItem(position, 0, specificInfoList.get(0).getUrl());
                    }
                }
            });

            // The view-more text reports position 0, type 0 and the first topic's URL. Like the
            // adapter's listener, it is replaced on each refresh and captures that refresh's list.
            mViewMoreTV.setOnClickListener(view -> {
                if (mListener != null){
                    mListener.onClickItem(0, 0,
                            specificInfoList.get(0).getUrl());
                }
            });

            // A click on the layout itself gives the same callback as the view-more text.
            this.setOnClickListener(view -> {
                if (mListener != null){
                    mListener.onClickItem(0, 0,
                            specificInfoList.get(0).getUrl());
                }
            });
        }
    }

    /**
     * Can be set before or after refreshSpecific, since each click handler checks mListener only
     * when the click happens.
     */
    public void setListener(OnClickItemListener<String> listener){
        this.mListener = listener;
    }

}
