/*
 * Builds the life-news home module from layout_life_news: a horizontal strip of news types above a
 * vertical news list, with a title, an empty-state text and a view-more link. Callers fill it
 * through the refresh methods, each of which switches between content and an empty state by
 * changing visibility. They also set two listeners, one receiving type ids and one receiving news
 * links. Every click lambda reads the listener field at click time, so listeners may be set before
 * or after the lists are refreshed.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LifeNews;
import cn.calsaza.uikit.model.LifeNewsType;
import cn.calsaza.uikit.ui.home.adapter.LifeNewsAdapter;
import cn.calsaza.uikit.ui.home.adapter.LifeNewsTypeAdapter;

import java.util.List;

/**
 * 生活新闻模块
 */

public class LifeNewsLayout extends HomeModuleLayout{
    private final String TAG = LifeNewsLayout.class.getSimpleName();

    private Context mContext;

    private TextView mLifeNewsTextTV;   //生活新闻标题
    private TextView mNoDataTV;         //暂无数据

    private RecyclerView mLifeNewsTypeRecycler; //生活新闻: 新闻类型
    private LifeNewsTypeAdapter mLifeNewsTypeAdapter;

    private RecyclerView mLifeNewsRecycler;     //生活新闻: 新闻
    private LifeNewsAdapter mLifeNewsAdapter;

    private TextView mViewMoreTV;               //查看更多

    /**
     * Receives the id of a tapped news type; while it is null, type taps are ignored.
     */
    private OnClickNewsTypeListener mOnClickTypeListener;
    /**
     * Shared by the news items and the view-more link; both report a link string through
     * onClickLink, and taps are ignored while it is null.
     */
    private OnClickNewsListener mListener;

    public LifeNewsLayout(Context context) {
        this(context,null);
    }

    public LifeNewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LifeNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be stored before initView runs, because inflation and both adapters are built from
        // mContext.
        this.mContext = context;
        initView();

    }

    private void initView() {
        // Inflating with this as the root attaches the layout under the module, so the returned
        // view is this layout itself and the lookups below search it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_life_news,this);

        //生活新闻: 新闻类型
        mLifeNewsTypeRecycler = view.findViewById(R.id.recycler_life_news_type);
        mLifeNewsTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The divider is painted transparent, so it only adds 10dp of space between type items.
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .build();
        mLifeNewsTypeRecycler.addItemDecoration(verticalDividerItemDecoration);
        mLifeNewsTypeAdapter = new LifeNewsTypeAdapter(mContext);
        mLifeNewsTypeRecycler.setAdapter(mLifeNewsTypeAdapter);

        //生活新闻: 新闻
        mLifeNewsRecycler = view.findViewById(R.id.recycler_life_news);
        // The news list does not take part in nested scrolling, which leaves scrolling to whatever
        // container holds this module.
        mLifeNewsRecycler.setNestedScrollingEnabled(false);
        mLifeNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // A 1dp light grey line is drawn between news rows.
        Paint paint2 = new Paint();
        paint2.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        paint2.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        HorizontalDividerItemDecoration horizontalItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint2)
                .build();
        mLifeNewsRecycler.addItemDecoration(horizontalItemDecoration);
        mLifeNewsAdapter = new LifeNewsAdapter(mContext);
        mLifeNewsRecycler.setAdapter(mLifeNewsAdapter);

        mNoDataTV = view.findViewById(R.id.tv_no_data);

        mViewMoreTV = view.findViewById(R.id.tv_view_more);

        mLifeNewsTextTV = view.findViewById(R.id.tv_text_life_news);
    }

    /**
     * Sets the localized labels; viewText is not shown here but handed to the news adapter for its
     * items.
     */
    public void refreshText(String lifeNewsText, String noDataText, String viewMoreText, String viewText) {
        mLifeNewsTextTV.setText(lifeNewsText);
        mNoDataTV.setText(noDataText);
        mViewMoreTV.setText(viewMoreText);
        mLifeNewsAdapter.refreshText(viewText);
    }

    /**
     * A null or empty link hides the view-more text; otherwise its click forwards this link to the
     * news listener, replacing the handler from any earlier call.
     */
    public void refreshMore(String link) {
        if (TextUtils.isEmpty(link)) {
            mViewMoreTV.setVisibility(GONE);
        } else {
            mViewMoreTV.setVisibility(VISIBLE);
            mViewMoreTV.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    /**
     * A null or empty list hides the list and shows the no-data text, and the adapter keeps
     * whatever items it held before. The item click handler is installed only once a non-empty
     * list arrives.
     */
    public void refreshLifeNews(List<LifeNews> list) {
        if (list != null && !list.isEmpty()) {
            mLifeNewsRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
            mLifeNewsAdapter.refresh(list);
            mLifeNewsAdapter.setOnClickItemListener(link -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        } else {
            mLifeNewsRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        }
    }

    /**
     * Same pattern as the news list but with no empty-state text: without types the strip is
     * simply hidden.
     */
    public void refreshLifeNewsType(List<LifeNewsType> list) {
        if (list != null && !list.isEmpty()) {
            mLifeNewsTypeRecycler.setVisibility(VISIBLE);
            mLifeNewsTypeAdapter.refresh(list);
            mLifeNewsTypeAdapter.setOnClickItemListener(id -> {
                if (mOnClickTypeListener != null) {
                    mOnClickTypeListener.onClickType(id);
                }
            });
        } else {
            mLifeNewsTypeRecycler.setVisibility(GONE);
        }
    }

    public void setOnClickNewsTypeListener(OnClickNewsTypeListener listener) {
        this.mOnClickTypeListener = listener;
    }

    public void setOnClickNewsListener(OnClickNewsListener listener) {
        this.mListener = listener;
    }

    /**
     * A fixed value, independent of the data shown.
     */
    @Override
    public String moduleCode() {
        return "article";
    }

    /**
     * 新闻类型点击事件
     */
    public interface OnClickNewsTypeListener {
        void onClickType(String id);
    }

    /**
     * 新闻点击事件
     */
    public interface OnClickNewsListener {
        /**
         * The link comes either from a news item or from the view-more text.
         */
        void onClickLink(String link);
    }
}
