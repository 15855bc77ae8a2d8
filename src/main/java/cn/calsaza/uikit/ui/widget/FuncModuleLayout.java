/*
 * Shows function entries split into pages of ten inside a pager, with a dot indicator when there
 * is more than one page. Data comes either fresh, optionally replacing the local HomeFunc cache in
 * one transaction, or from cached HomeFunc records rebuilt into FuncResp objects; both paths end
 * in refreshFuncPages. That method rebuilds every page with its own presenter and installs a new
 * pager adapter. Each presenter's click is then mapped back into the full list and reported to the
 * module listener.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.calsaza.nativeui.realm.HomeFunc;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.HomeFuncPresenter;
import cn.calsaza.uikit.ui.home.adapter.FuncPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.AutoMaxHeightViewPager;
import cn.calsaza.uiplatform.viewpagerindicator.CirclePageIndicator;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块宫格
 * 每页两行、每行5个，超过一页时可左右翻页并显示圆点指示器
 * 宫格样式由属性 func_type 决定(见 {@link cn.calsaza.uikit.ui.home.adapter.FuncAdapter})
 */
public class FuncModuleLayout extends LinearLayout {

    /** 每页的功能个数 */
    private static final int PAGE_SIZE = 10;

    private Context mContext;
    /**
     * Grid style read from the func_type attribute, 0 when absent, and passed unchanged to every
     * page presenter.
     */
    private int mFuncType;

    private AutoMaxHeightViewPager mFuncPager;
    private CirclePageIndicator mFuncIndicator;

    /**
     * Full list that the page click handler indexes into; its contents are replaced on every
     * refresh.
     */
    private List<FuncResp> mFuncList = new ArrayList<>();
    private OnClickModuleListener mListener;

    public FuncModuleLayout(Context context) {
        this(context, null);
    }

    public FuncModuleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuncModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The value must be read before recycle releases the TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FuncModuleLayout);
        mFuncType = a.getInt(R.styleable.FuncModuleLayout_func_type, 0);
        a.recycle();
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout's views directly under this
        // LinearLayout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_func_module, this);
        mFuncPager = rootView.findViewById(R.id.pager_func);
        mFuncIndicator = rootView.findViewById(R.id.indicator_func);
    }

    /**
     * 刷新功能模块数据
     */
    public void refreshFuncInfosWithFresh(List<FuncResp> funcList) {
        refreshFuncInfosWithFresh(funcList, false);
    }

    /**
     * 刷新功能模块数据
     *
     * @param isSave 是否同时替换本地缓存
     */
    public void refreshFuncInfosWithFresh(List<FuncResp> funcList, boolean isSave) {
        if (isSave) {
            // Deleting all HomeFunc records before copying, in the same transaction, leaves the
            // cache holding exactly the new list.
            RealmUtils.getInstance().executeTransaction(realm -> {
                realm.delete(HomeFunc.class);
                for (FuncResp resp : funcList) {
                    realm.copyToRealm(new HomeFunc(resp.getName(), resp.getIconUrl(), resp.getUrl()));
                }
            });
        }
        // Pages are rebuilt whether or not the cache was written.
        refreshFuncPages(funcList);
    }

    /**
     * 用缓存数据刷新功能模块
     */
    public void refreshFunInfosWithCache(RealmResults<HomeFunc> realmResults) {
        List<FuncResp> funcList = new ArrayList<>();
        for (HomeFunc func : realmResults) {
            // 缓存不含模块代码，点击缓存的模块时按链接打开
            funcList.add(new FuncResp(func.getName(), func.getIconUrl(), func.getLink()));
        }
        refreshFuncPages(funcList);
    }

    private void refreshFuncPages(List<FuncResp> funcList) {
        mFuncList.clear();
        mFuncList.addAll(funcList);

        List<View> pageViews = new ArrayList<>();
        // Ceiling division: 23 entries give (23 + 9) / 10 = 3 pages, 10 entries give 1 page and 0
        // entries give 0.
        int pageCount = (mFuncList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int page = 0; page < pageCount; page++) {
            // The last page may be short: page 2 of 23 entries takes indexes 20 to 22.
            int end = Math.min((page + 1) * PAGE_SIZE, mFuncList.size());
            // Copying the subList gives each presenter its own list, so later changes to mFuncList
            // do not reach it.
            List<FuncResp> pageList = new ArrayList<>(mFuncList.subList(page * PAGE_SIZE, end));
            HomeFuncPresenter presenter = new HomeFuncPresenter(mContext, mFuncType, page, pageList);
            // 按页码和页内位置找回点击的功能
            presenter.setOnClickFuncViewListener((view, currentPage, position) -> {
                // Example: page 2, position 1 maps to index 21; the lookup uses mFuncList as it is
                // at tap time.
                FuncResp resp = mFuncList.get(currentPage * PAGE_SIZE + position);
                if (mListener != null) {
                    // Arguments go out in the order name, code, url.
                    mListener.onClickModule(resp.getName(), resp.getCode(), resp.getUrl());
                }
            });
            pageViews.add(presenter.getView());
        }

        // 换新的适配器，让翻页重建全部页面
        FuncPagerAdapter pagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(pagerAdapter);
        pagerAdapter.refresh(pageViews);
        // Attached after the pager has its new adapter and pages, so the dots follow the new page
        // count.
        mFuncIndicator.setViewPager(mFuncPager);
        mFuncIndicator.setVisibility(pageCount > 1 ? VISIBLE : GONE);
        // An empty list gives zero pages and hides the whole module.
        setVisibility(pageCount > 0 ? VISIBLE : GONE);
    }

    public void setOnClickModuleListener(OnClickModuleListener listener) {
        mListener = listener;
    }

    /**
     * 点击功能模块的监听
     */
    public interface OnClickModuleListener {
        /**
         * @param name 模块名称
         * @param code 模块代码
         * @param url  模块链接
         */
        void onClickModule(String name, String code, String url);
    }
}
