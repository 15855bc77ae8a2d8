/*
 * Builds a home-screen module with a four-tab job pager and lists of newest enterprises and career
 * news, and turns every tap into a link string passed to one OnClickJobApplyListener. The
 * constructor inflates and wires the views. The host must then call initJobApplyPagerView, which
 * creates the four presenters and fills the pager, before refreshText or the four pager refresh
 * methods, because those methods use the presenters. refreshModuleUrl stores the base URL that the
 * header and view-more taps append fixed paths to, and hides the whole module while that URL is
 * empty. mCurrentPos follows the selected page and picks the path the pager's view-more tap opens.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CareerNews;
import cn.calsaza.uikit.model.JobEnterpriseRecruit;
import cn.calsaza.uikit.model.NewestEnterprise;
import cn.calsaza.uikit.model.NewestResume;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.ui.home.EnterpriseRecruitPresenter;
import cn.calsaza.uikit.ui.home.NewestResumePresenter;
import cn.calsaza.uikit.ui.home.ShortJobApplyPresenter;
import cn.calsaza.uikit.ui.home.ShortJobRecruitPresenter;
import cn.calsaza.uikit.ui.home.adapter.CareerNewsAdapter;
import cn.calsaza.uikit.ui.home.adapter.JobApplyPagerAdapter;
import cn.calsaza.uikit.ui.home.adapter.NewestEnterpriseAdapter;
import cn.calsaza.uikit.ui.widget.pager.AutoFitHeightViewPager;
import cn.calsaza.uikit.ui.widget.pager.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the module code "job" to HomeModuleLayout through moduleCode.
 */
public class JobApplyLayout extends HomeModuleLayout {

    /**
     * Kept for inflation, resource lookups and adapter construction after the constructor returns.
     */
    private Context mContext;

    private RecyclerView mNewestEnterpriseRecycler;
    private TextView mNewestEnterpriseNoDataTV;

    private RecyclerView mCareerNewsRecycler;
    private TextView mCareerNewsNoDataTV;

    private TextView mJobHuntingTV;
    private TextView mPeopleHuntingTV;

    private AutoFitHeightViewPager mJobApplyPager;
    private JobApplyPagerAdapter mJobApplyPagerAdapter;

    private CareerNewsAdapter mCareerNewsAdapter;
    private NewestEnterpriseAdapter mNewestEnterpriseAdapter;

    private TextView mViewMoreJobApplyTV;
    private TextView mViewMoreNewestEnterpriseTV;
    private TextView mViewMoreCareerNewsTV;

    private TextView mRecruitApplyTextTV;
    private TextView mNewestEnterpriseTextTV;
    private TextView mCareerNewsTextTV;

    /**
     * Created only in initJobApplyPagerView, so these stay null until that call.
     */
    private EnterpriseRecruitPresenter enterpriseRecruitPresenter;
    private ShortJobRecruitPresenter shortJobRecruitPresenter;
    private ShortJobApplyPresenter shortJobApplyPresenter;
    private NewestResumePresenter newestResumePresenter;

    /**
     * Pager pages in fixed order: enterprise recruit, short-job recruit, short-job apply, newest
     * resume. An entry's index equals its tab position and the values mCurrentPos takes.
     */
    private List<PageView> mJobApplyPageList;

    /**
     * Starts at 0, the page shown first, and changes only in onPageSelected.
     */
    private int mCurrentPos;

    /**
     * Base for module links. While it is null or empty, the header and view-more taps do nothing.
     */
    private String moduleUrl;

    /**
     * Read when a tap happens, so it may be set before or after the data arrives.
     */
    private JobApplyLayout.OnClickJobApplyListener mListener;

    private final String TAG = JobApplyLayout.class.getSimpleName();

    public JobApplyLayout(Context context) {
        this(context,null);
    }

    public JobApplyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobApplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mJobApplyPageList = new ArrayList<>();
        mCurrentPos = 0;
        // Runs in the constructor so every view field is bound before any refresh method can be
        // called.
        initView();
    }

    public void initView() {
        // Inflating with this as the root attaches the layout's children to this view, and the
        // lookups below search that tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_job_apply, this);

        mNewestEnterpriseNoDataTV = view.findViewById(R.id.tv_no_data_newest_enterprise);

        mCareerNewsNoDataTV = view.findViewById(R.id.tv_no_data_career_news);

        mJobHuntingTV = view.findViewById(R.id.tv_job_hunting);
        mJobHuntingTV.setOnClickListener(v -> {
            if (mListener == null) return;
            // A tap needs both a listener and a base URL. Without either it is dropped, and
            // otherwise the fixed path is appended to moduleUrl.
            if(TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickLink(moduleUrl+"/zhaopin.html");
        });
        mPeopleHuntingTV = view.findViewById(R.id.tv_people_hunting);
        mPeopleHuntingTV.setOnClickListener(v -> {
            if (mListener == null) return;
            if(TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickLink(moduleUrl+"/resume.html");
        });
        mJobApplyPager = view.findViewById(R.id.pager_job_apply);
        mJobApplyPagerAdapter = new JobApplyPagerAdapter();
        mJobApplyPager.setAdapter(mJobApplyPagerAdapter);
        mJobApplyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
                // Asks the pager to measure the selected page's view, taken from mJobApplyPageList
                // by the same index. The list must therefore hold a page for every adapter
                // position.
                mJobApplyPager.measureCurrentView(position,mJobApplyPageList.get(position).getView());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tabLayout_job_apply);
        // The second argument makes the tabs rebuild whenever the adapter's data changes, so
        // titles set later through refreshText show up in the tabs.
        tabLayout.setupWithViewPager(mJobApplyPager,true);

        mNewestEnterpriseRecycler = view.findViewById(R.id.recycler_new_enterprise);
        // With nested scrolling off, this list does not scroll on its own inside the enclosing
        // scroll container.
        mNewestEnterpriseRecycler.setNestedScrollingEnabled(false);
        mNewestEnterpriseRecycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));

        // Each list gets its own decoration instance, built with the same dash settings.
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext,R.color.color_e5e5e5), new float[]{10,8,10,8}).build();
        mNewestEnterpriseRecycler.addItemDecoration(decoration);

        mNewestEnterpriseAdapter = new NewestEnterpriseAdapter(mContext);
        mNewestEnterpriseRecycler.setAdapter(mNewestEnterpriseAdapter);

        mCareerNewsRecycler = view.findViewById(R.id.recycler_career_news);
        mCareerNewsRecycler.setNestedScrollingEnabled(false);
        mCareerNewsRecycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));

        HorizontalDividerItemDecoration decoration1 = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext,R.color.color_e5e5e5), new float[]{10,8,10,8}).build();
        mCareerNewsRecycler.addItemDecoration(decoration1);

        mCareerNewsAdapter = new CareerNewsAdapter(mContext);
        mCareerNewsRecycler.setAdapter(mCareerNewsAdapter);

        mViewMoreJobApplyTV = view.findViewById(R.id.tv_view_more_job_apply);
        mViewMoreJobApplyTV.setOnClickListener(v -> {
            // Maps the tab index to a path. 0 opens the recruit list, 1 the sentence page with
            // type=0, 2 the same page with type=1, and 3 the resume list. Any other index does
            // nothing. For example, a tap while the third tab is selected (mCurrentPos 2) appends
            // "/sentence.html?type=1".
            switch(mCurrentPos){
                case 0:
                    if (mListener == null) return;
                    if(TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickLink(moduleUrl+"/zhaopin.html");
                    break;
                case 1:
                    if (mListener == null) return;
                    if(TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickLink(moduleUrl+"/sentence.html?type=0");
                    break;
                case 2:
                    if (mListener == null) return;
                    if(TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickLink(moduleUrl+"/sentence.html?type=1");
                    break;
                case 3:
                    if (mListener == null) return;
                    if(TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickLink(moduleUrl+"/resume.html");
                    break;
                default:
                    break;
            }
        });
        mViewMoreNewestEnterpriseTV = view.findViewById(R.id.tv_view_more_newest_enterprise);
        mViewMoreNewestEnterpriseTV.setOnClickListener(v -> {
            if (mListener == null) return;
            if(TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickLink(moduleUrl+"/company.html");
        });
        mViewMoreCareerNewsTV = view.findViewById(R.id.tv_view_more_career_news);
        mViewMoreCareerNewsTV.setOnClickListener(v -> {
            if (mListener == null) return;
            if(TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickLink(moduleUrl+"/news.html");
        });
        mRecruitApplyTextTV = view.findViewById(R.id.tv_text_recruit_apply);
        mNewestEnterpriseTextTV = view.findViewById(R.id.tv_text_newest_enterprise);
        mCareerNewsTextTV = view.findViewById(R.id.tv_text_career_news);
    }

    /**
     * Must run after initJobApplyPagerView, since it calls every presenter. A null response leaves
     * all texts unchanged.
     */
    public void refreshText(TextSiteConfigResp resp) {

        if (resp == null) return;

        mRecruitApplyTextTV.setText(resp.getTextRecruitApply());
        mJobHuntingTV.setText(resp.getTextJobHunting());
        mPeopleHuntingTV.setText(resp.getTextPeopleHunting());
        mViewMoreJobApplyTV.setText(resp.getTextViewMore());
        mNewestEnterpriseTextTV.setText(resp.getTextNewestEnterprise());
        mNewestEnterpriseNoDataTV.setText(resp.getTextNoData());
        mViewMoreNewestEnterpriseTV.setText(resp.getTextViewMore());
        mCareerNewsTextTV.setText(resp.getTextCareerNews());
        mCareerNewsNoDataTV.setText(resp.getTextNoData());
        mViewMoreCareerNewsTV.setText(resp.getTextViewMore());

        // The shared no-data text goes to every presenter, and each presenter also gets its own
        // extra labels.
        enterpriseRecruitPresenter.refreshText(resp.getTextNoData(),resp.getTextHurry(),resp.getTextTop());
        shortJobApplyPresenter.refreshText(resp.getTextNoData());
        shortJobRecruitPresenter.refreshText(resp.getTextNoData());
        newestResumePresenter.refreshText(resp.getTextNoData(),resp.getTextAge(),resp.getTextExpectPosition(),resp.getTextExcpectLocation());
        mNewestEnterpriseAdapter.refreshText(resp.getTextReruitPositionNum());

        // Each title is set only if the list holds that many pages. After resetPageView all four
        // exist, so all four titles are replaced.
        if (mJobApplyPageList.size() >= 1) {
            mJobApplyPageList.get(0).setTitle(resp.getTabEnterpriseRecruit());
        }
        if (mJobApplyPageList.size() >= 2) {
            mJobApplyPageList.get(1).setTitle(resp.getTabShortRecruit());
        }
        if (mJobApplyPageList.size() >= 3) {
            mJobApplyPageList.get(2).setTitle(resp.getTabShortApply());
        }
        if (mJobApplyPageList.size() >= 4) {
            mJobApplyPageList.get(3).setTitle(resp.getTabNewestResume());
        }
        // Hands the renamed pages back to the adapter so the tab titles pick up the new text.
        mJobApplyPagerAdapter.refresh(mJobApplyPageList);
    }

    /**
     * The URL is stored even when empty. In that case the module is hidden and every URL-based tap
     * is ignored.
     */
    public void refreshModuleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
        moduleUrl = url;
    }

    /**
     * A null or empty list shows the no-data text in place of the list, and the adapter keeps its
     * old data.
     */
    public void refreshCareerNews(List<CareerNews> list) {
        if (list == null || list.isEmpty()) {
            mCareerNewsRecycler.setVisibility(GONE);
            mCareerNewsNoDataTV.setVisibility(VISIBLE);
        } else {
            mCareerNewsRecycler.setVisibility(VISIBLE);
            mCareerNewsNoDataTV.setVisibility(GONE);
            mCareerNewsAdapter.refresh(list);
            // The item listener is re-set on each non-empty refresh. It checks mListener at click
            // time and forwards the item's URL unchanged.
            mCareerNewsAdapter.setOnClickItemListener(url->{
                if (mListener != null) {
                    mListener.onClickLink(url);
                }
            });
        }
    }

    public void refreshNewEnterprise(List<NewestEnterprise> list) {
        if (list == null || list.isEmpty()) {
            mNewestEnterpriseRecycler.setVisibility(GONE);
            mNewestEnterpriseNoDataTV.setVisibility(VISIBLE);
        } else {
            mNewestEnterpriseRecycler.setVisibility(VISIBLE);
            mNewestEnterpriseNoDataTV.setVisibility(GONE);
            mNewestEnterpriseAdapter.refresh(list);
            mNewestEnterpriseAdapter.setOnClickItemListener(url->{
                if (mListener != null)
                    mListener.onClickLink(url);
            });
        }
    }

    /**
     * Null and empty lists both reach the presenter as null, so it handles a single "no data"
     * case. The other pager refresh methods follow the same rule.
     */
    public void refreshEnterpriseRecruit(List<JobEnterpriseRecruit> list) {
        if (list == null || list.isEmpty()) {
            enterpriseRecruitPresenter.refreshEnterpriseRecruit(null);
        } else {
            enterpriseRecruitPresenter.refreshEnterpriseRecruit(list);
        }
    }

    public void refreshShortJobRecruit(List<ShortJobInfo> list) {
        if (list == null || list.isEmpty()) {
            shortJobRecruitPresenter.refreshShortJobRecruit(null);
        } else {
            shortJobRecruitPresenter.refreshShortJobRecruit(list);
        }
    }

    public void refreshShortJobApply(List<ShortJobInfo> list) {
        if (list == null || list.isEmpty()) {
            shortJobApplyPresenter.refreshShortJobApply(null);
        } else {
            shortJobApplyPresenter.refreshShortJobApply(list);
        }
    }

    public void refreshNewestResume(List<NewestResume> list) {
        if (list == null || list.isEmpty()) {
            newestResumePresenter.refreshResume(null);
        } else {
            newestResumePresenter.refreshResume(list);
        }
    }

    /**
     * 初始化招聘求职页面
     */
    public void initJobApplyPagerView(Activity activity) {
        // 招聘详情
        enterpriseRecruitPresenter = new EnterpriseRecruitPresenter(activity);
        // Item URLs are forwarded unchanged, with no check against moduleUrl.
        enterpriseRecruitPresenter.setOnClickEnterpriseRecruitListener(url -> {
            if (mListener != null)
                mListener.onClickLink(url);
        });
        // 短工/兼职招聘
        shortJobRecruitPresenter = new ShortJobRecruitPresenter(activity);
        shortJobRecruitPresenter.setOnClickShortRecruitListener(url -> {
            if (mListener == null) return;
            // An empty item URL falls back to moduleUrl plus the type=0 sentence path, the same
            // link the view-more tap opens on this tab. A non-empty URL passes through as given.
            if(TextUtils.isEmpty(url))
                mListener.onClickLink(moduleUrl+"/sentence.html?type=0");
            else
                mListener.onClickLink(url);
        });
        // 短工/兼职求职
        shortJobApplyPresenter = new ShortJobApplyPresenter(activity);
        shortJobApplyPresenter.setOnClickShortApplyListener(url -> {
            if (mListener == null) return;
            // Same fallback as the short-job recruit page, using the type=1 path.
            if(TextUtils.isEmpty(url))
                mListener.onClickLink(moduleUrl+"/sentence.html?type=1");
            else
                mListener.onClickLink(url);
        });
        // 简历
        newestResumePresenter = new NewestResumePresenter(activity);
        newestResumePresenter.setOnClickNewestResumeListener(url -> {
            if (mListener != null)
                mListener.onClickLink(url);
        });
        // Builds the pager pages from the views of the presenters just created, so it must come
        // last.
        resetPageView();
    }

    /**
     * Rebuilds the four pages in tab order from the presenters' views. Titles come from a string
     * array that must hold at least four entries, and refreshText may replace them later.
     */
    private void resetPageView() {
        // 剥离数据
        mJobApplyPageList.clear();
        //标题
        String[] strings = mContext.getResources().getStringArray(R.array.home_a_job_apply_tab_list);
        //企业招聘
        View view1 = enterpriseRecruitPresenter.getView();
        mJobApplyPageList.add(new PageView(strings[0],view1));
        //短工/兼职招聘
        View view2 = shortJobRecruitPresenter.getView();
        mJobApplyPageList.add(new PageView(strings[1],view2));
        //短工/兼职求职
        View view3 = shortJobApplyPresenter.getView();
        mJobApplyPageList.add(new PageView(strings[2],view3));
        //简历
        View view4 = newestResumePresenter.getView();
        mJobApplyPageList.add(new PageView(strings[3],view4));

        // 通知空间刷新
        mJobApplyPagerAdapter.refresh(mJobApplyPageList);
        // Measures page 0, the page the pager shows first, so the pager's height matches that page
        // before any swipe.
        mJobApplyPager.measureCurrentView(0, mJobApplyPageList.get(0).getView());
    }

    /**
     * The single receiver of every link this layout produces. Setting it again replaces the
     * previous one.
     */
    public void setOnClickJobApplyListener(JobApplyLayout.OnClickJobApplyListener listener) {
        this.mListener = listener;
    }

    @Override
    public String moduleCode() {
        return "job";
    }

    /**
     * Receives either a module URL with a fixed path appended or a URL supplied by an adapter or
     * presenter item.
     */
    public interface OnClickJobApplyListener {
        void onClickLink(String link);
    }
}
