package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.calsaza.business.store.AliPayStore;
import cn.calsaza.business.store.AppStore;
import cn.calsaza.business.store.FacebookStore;
import cn.calsaza.business.store.QQStore;
import cn.calsaza.business.store.UMengStore;
import cn.calsaza.business.store.WeChatStore;
import cn.calsaza.business.store.WeiboStore;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnLoadHome;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.house.HouseHomeFragment;
import cn.calsaza.uikit.ui.news.NewsHomeFragment;
import cn.calsaza.uikit.ui.postHome.PostHomeFragment;
import cn.calsaza.uikit.ui.recruit.RecruitHomeFragment;
import cn.calsaza.uikit.ui.resold.ResoldHomeFragment;
import cn.calsaza.uikit.ui.takeout.TakeOutHomeFragment;
import cn.calsaza.uikit.ui.widget.BottomNavBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：底部导航加各导航对应的页面。
 * The first tab is the native home chosen by the skin config; the other tabs load their
 * navigation url in a PageLoadFragment. Tabs are added on first visit and then only hidden and
 * shown, so each keeps its state.
 */
public class HomeActivity extends BaseActivity {

    private final String TAG = HomeActivity.class.getSimpleName();

    private static final String EXTRA_URL = "cn.calsaza.uikit.ui.home.HomeActivity.url";
    private static final String EXTRA_SKIN = "cn.calsaza.uikit.ui.home.HomeActivity.skin";
    private static final String EXTRA_AD_URL = "cn.calsaza.uikit.ui.home.HomeActivity.adUrl";

    private BottomNavBar mBottomNavBar;
    /**
     * 按底部导航下标排列的页面；null 表示该导航没有可打开的页面
     */
    private final List<LoadStatusFragment> mPageFragmentList = new ArrayList<>();
    private final List<BottomNavigationResp> mNavList = new ArrayList<>();
    private Fragment mCurrentFragment;
    private int mCurrentPosition = 0;
    /**
     * 要打开的导航链接，与某个底部导航的链接相同时切换到该导航，否则停在首页
     */
    private String mLoadUrl = "";

    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * 打开首页；首页已在任务栈中时回到它并关闭其上的页面
     *
     * @param url        要显示的导航链接，空为首页
     * @param skinConfig 首页皮肤，见 AppConfigModel.getHomeSkin
     */
    public static void open(Activity context, String url, String skinConfig) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SKIN, skinConfig);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 从启动广告进入：打开首页，再在其上打开广告链接
     */
    public static void openAd(Activity context, String adUrl) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_SKIN, SkinHelper.getSKinConfig(context.getApplicationContext()));
        intent.putExtra(EXTRA_AD_URL, adUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home);
        // 首页不能侧滑关闭
        getSwipeBackLayout().setEnableGesture(false);
        registerStores();
        initView();
        initData();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 校验首页当前城市是否仍然有效
        Fragment homeFragment = mPageFragmentList.get(0).getFragment();
        if (homeFragment instanceof BaseHomeFragment) {
            ((BaseHomeFragment) homeFragment).verifyCityDomain();
        }
        refreshUnreadMsg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The web tabs use the same JS bridge as LoadActivity, so the same stores are registered.
     */
    @Override
    protected void registerStores() {
        registerStore("store_app_config", new AppStore());
        registerStore("store_qq", new QQStore());
        registerStore("store_wechat", new WeChatStore());
        registerStore("store_weibo", new WeiboStore());
        registerStore("store_umeng", new UMengStore());
        registerStore("store_alipay", new AliPayStore());
        registerStore("store_facebook", new FacebookStore());
    }

    private void initView() {
        mBottomNavBar = getView(R.id.layout_bottom_nav);
        mBottomNavBar.setOnClickNavItemListener(this::checkoutPage);

        String skin = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_SKIN);
        Fragment homeFragment = createHomeFragment(skin);
        mPageFragmentList.add(new LoadStatusFragment(homeFragment, false));
        mCurrentFragment = homeFragment;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout_home, homeFragment)
                .commit();
    }

    /**
     * 按皮肤选择原生首页；未知皮肤按 skin1
     */
    private Fragment createHomeFragment(String skin) {
        if ("skin2".equals(skin)) {
            return HomeBFragment.newInstance();
        } else if ("house".equals(skin)) {
            return HouseHomeFragment.newInstance(true);
        } else if ("job".equals(skin)) {
            return RecruitHomeFragment.newInstance();
        } else if ("info".equals(skin)) {
            return ResoldHomeFragment.newInstance();
        } else if ("tieba".equals(skin)) {
            return PostHomeFragment.newInstance();
        } else if ("waimai".equals(skin)) {
            // The take-out home finds its module url from the module list itself.
            return TakeOutHomeFragment.newInstance("");
        } else if ("article".equals(skin)) {
            return NewsHomeFragment.newInstance(true);
        }
        return HomeAFragment.newInstance();
    }

    /**
     * 获取底部导航，第一个以外的导航各自加载自己的链接
     */
    @Override
    protected void initData() {
        clientFactory.getAllBottomNavigationInfoList(new HNCallback<List<BottomNavigationResp>, HNError>() {
            @Override
            public void onSuccess(List<BottomNavigationResp> navList) {
                if (isFinishing()) {
                    return;
                }
                mNavList.clear();
                mNavList.addAll(navList);
                // The bar has five slots; entries past the fifth are not shown.
                for (int i = 1; i < navList.size() && i < 5; i++) {
                    String url = navList.get(i) == null ? "" : navList.get(i).getUrl();
                    mPageFragmentList.add(TextUtils.isEmpty(url) ? null
                            : new LoadStatusFragment(PageLoadFragment.newInstance(url), true));
                }
                mBottomNavBar.refreshAllNav(getApplicationContext(), navList);
                mBottomNavBar.resetAllBottomNavigation();
                mBottomNavBar.refreshBottomNavigationSelected(mCurrentPosition);
                checkoutPage(findNavPosition(mLoadUrl));
                refreshUnreadMsg();
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", get bottom navigation failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        mLoadUrl = url == null ? "" : url;
        checkoutPage(findNavPosition(mLoadUrl));

        String adUrl = intent.getStringExtra(EXTRA_AD_URL);
        if (!TextUtils.isEmpty(adUrl)) {
            // 只打开一次
            intent.removeExtra(EXTRA_AD_URL);
            LoadActivity.openAd(this, adUrl);
        }
    }

    /**
     * 链接对应的导航下标；空链接或没有对应导航时为首页 0
     */
    private int findNavPosition(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        for (int i = 0; i < mNavList.size() && i < mPageFragmentList.size(); i++) {
            BottomNavigationResp nav = mNavList.get(i);
            if (nav != null && url.equals(nav.getUrl())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 切换到指定导航的页面；没有页面的导航不响应
     */
    private void checkoutPage(int position) {
        if (position == mCurrentPosition || position >= mPageFragmentList.size()) {
            return;
        }
        LoadStatusFragment loadStatusFragment = mPageFragmentList.get(position);
        if (loadStatusFragment == null) {
            return;
        }
        Fragment newFragment = loadStatusFragment.getFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        // 第一次打开时才添加，之后只 show
        if (loadStatusFragment.isFirstLoad()) {
            transaction.add(R.id.frameLayout_home, newFragment);
            loadStatusFragment.setFirstLoad(false);
        }
        transaction.show(newFragment).commitAllowingStateLoss();

        // A hidden fragment gets no onPause, so the home banners are stopped and restarted here.
        if (mCurrentFragment instanceof BaseHomeFragment) {
            ((BaseHomeFragment) mCurrentFragment).pauseRoll();
        }
        if (newFragment instanceof BaseHomeFragment) {
            ((BaseHomeFragment) newFragment).resumeRoll();
        }
        mCurrentFragment = newFragment;

        mBottomNavBar.refreshBottomNavigationUnSelected(mCurrentPosition);
        mBottomNavBar.refreshBottomNavigationSelected(position);
        mCurrentPosition = position;
    }

    /**
     * 登录用户的未读消息数显示在底部导航上
     */
    private void refreshUnreadMsg() {
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            mBottomNavBar.showUnreadMsg(0);
            return;
        }
        int userId;
        try {
            userId = Integer.parseInt(userInfo.getUserId());
        } catch (NumberFormatException e) {
            return;
        }
        clientFactory.getUnreadMessageNum(userId, new HNCallback<Integer, HNError>() {
            @Override
            public void onSuccess(Integer num) {
                if (!isFinishing()) {
                    mBottomNavBar.showUnreadMsg(num);
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", get unread message num failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * 网页要求回到首页（或会员中心等导航页）时切换到对应导航
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadHome(EventOnLoadHome event) {
        mLoadUrl = event.getUrl() == null ? "" : event.getUrl();
        checkoutPage(findNavPosition(mLoadUrl));
    }
}
