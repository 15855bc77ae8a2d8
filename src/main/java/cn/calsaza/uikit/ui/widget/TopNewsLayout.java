/*
 * Shows headline items in a vertically rolling ViewFlipper, two items per page, with a no-data
 * text when there is nothing to show. The page style is fixed at construction from the
 * top_news_type attribute and decides which presenter builds each page. Every presenter reports
 * clicks back to onClickTopNews, which hands only the item's URL to the one registered listener.
 * refreshTopNewsFlipper rebuilds all pages and restarts rolling, while startRoll and stopRoll let
 * the host pause and resume it.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.home.HomeCityTopPresenter;
import cn.calsaza.uikit.ui.house.HouseNewsTopPresenter;
import cn.calsaza.uikit.ui.recruit.RecruitNewsTopPresenter;

import java.util.List;

/**
 * 头条滚动模块
 * 每页两条头条，自下而上轮播；页面样式由属性 top_news_type 决定：
 * 0 城市头条(首页)，1 房产/二手头条，2 招聘头条
 */
public class TopNewsLayout extends HomeModuleLayout {

    private static final int TYPE_CITY_TOP = 0;
    private static final int TYPE_HOUSE = 1;
    private static final int TYPE_RECRUIT = 2;

    /** 轮播间隔(毫秒) */
    private static final int FLIP_INTERVAL = 3000;
    /**
     * Length of each slide animation in ms, well below the 3000 ms interval, so each page rests
     * between slides.
     */
    private static final int FLIP_DURATION = 500;

    private Context mContext;
    private int mTopNewsType;

    private ViewFlipper mTopNewsFlipper;
    private TextView mNoDataTV;

    private OnClickCityTopListener mListener;

    public TopNewsLayout(Context context) {
        this(context, null);
    }

    public TopNewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopNewsLayout);
        // An absent attribute falls back to the city style. Values other than 1 and 2 also end up
        // as the city style, through the default branch in createPageView.
        mTopNewsType = a.getInt(R.styleable.TopNewsLayout_top_news_type, TYPE_CITY_TOP);
        a.recycle();
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_top_news, this);
        mTopNewsFlipper = rootView.findViewById(R.id.flipper_top_news);
        mTopNewsFlipper.setFlipInterval(FLIP_INTERVAL);
        // 新页从下方进入，旧页向上退出
        Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        // With RELATIVE_TO_SELF, the Y values are multiples of the page's own height: the incoming
        // page moves from 1 to 0 and the outgoing page from 0 to -1, each over 500 ms.
        inAnim.setDuration(FLIP_DURATION);
        Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        outAnim.setDuration(FLIP_DURATION);
        mTopNewsFlipper.setInAnimation(inAnim);
        mTopNewsFlipper.setOutAnimation(outAnim);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }

    public void refreshText(TextSiteConfigResp resp) {
        mNoDataTV.setText(resp.getTextNoData());
    }

    /**
     * 刷新头条，null或空列表显示无数据
     */
    public void refreshTopNewsFlipper(Context context, List<TopNewsInfo> topNewsList) {
        // Stopping and clearing first means a refresh never leaves old pages or a running flip
        // behind, including when the new list is empty.
        mTopNewsFlipper.stopFlipping();
        mTopNewsFlipper.removeAllViews();
        if (topNewsList == null || topNewsList.isEmpty()) {
            mTopNewsFlipper.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mTopNewsFlipper.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        // 每两条为一页，奇数条时最后一页只有一条
        for (int i = 0; i < topNewsList.size(); i += 2) {
            TopNewsInfo info1 = topNewsList.get(i);
            // For example, five items give pages (0,1), (2,3) and (4,null), so the presenter for
            // the last page receives a null second item.
            TopNewsInfo info2 = i + 1 < topNewsList.size() ? topNewsList.get(i + 1) : null;
            // Pages are built with the context passed to this method, not the one kept from
            // construction.
            mTopNewsFlipper.addView(createPageView(context, info1, info2));
        }
        // Through startRoll's child-count check, a single page stays still while two or more start
        // flipping right away.
        startRoll();
    }

    private View createPageView(Context context, TopNewsInfo info1, TopNewsInfo info2) {
        // Every branch wires its presenter to the same onClickTopNews callback, so the listener
        // contract does not depend on the style.
        switch (mTopNewsType) {
            case TYPE_HOUSE:
                HouseNewsTopPresenter housePresenter = new HouseNewsTopPresenter(context, info1, info2);
                housePresenter.setOnClickNewsListener(this::onClickTopNews);
                return housePresenter.getView();
            case TYPE_RECRUIT:
                RecruitNewsTopPresenter recruitPresenter = new RecruitNewsTopPresenter(context, info1, info2);
                recruitPresenter.setOnClickNewsListener(this::onClickTopNews);
                return recruitPresenter.getView();
            case TYPE_CITY_TOP:
            default:
                HomeCityTopPresenter cityTopPresenter = new HomeCityTopPresenter(context, info1, info2);
                cityTopPresenter.setOnClickCityTopListener(this::onClickTopNews);
                return cityTopPresenter.getView();
        }
    }

    private void onClickTopNews(TopNewsInfo info) {
        // Clicks that arrive before a listener is registered are dropped, and only the URL is
        // forwarded, not the whole item.
        if (mListener != null) {
            mListener.onClickCityTop(info.getUrl());
        }
    }

    /**
     * 开始轮播，只有一页时不滚动
     */
    public void startRoll() {
        // Checks the pages built by refreshTopNewsFlipper, so calling this before any refresh, or
        // after an empty one, does nothing.
        if (mTopNewsFlipper.getChildCount() > 1) {
            mTopNewsFlipper.startFlipping();
        }
    }

    /**
     * Only stops the timer; the pages and the page on screen stay as they are, and startRoll
     * resumes from there.
     */
    public void stopRoll() {
        mTopNewsFlipper.stopFlipping();
    }

    public void setOnClickCityTopListener(OnClickCityTopListener listener) {
        mListener = listener;
    }

    @Override
    public String moduleCode() {
        // 头条属于资讯模块
        return "article";
    }

    /**
     * Implemented by the host to receive the URL of a tapped headline, whatever the page style.
     */
    public interface OnClickCityTopListener {
        void onClickCityTop(String url);
    }
}
