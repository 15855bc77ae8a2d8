/*
 * Hosts a native module home screen. open() packs the title, module code and link into the intent,
 * and onCreate unpacks them. onCreate then builds the title bar and the "more" menu, embeds the
 * fragment that matches the code, and loads the menu entries. mModuleCode drives three things:
 * which fragment is created, which menu pick only closes the menu, and which menu entry supplies
 * the share title, description and logo. onResume asks the embedded fragment to recheck its city
 * each time the screen returns.
 */
package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.house.HouseHomeFragment;
import cn.calsaza.uikit.ui.news.NewsHomeFragment;
import cn.calsaza.uikit.ui.postHome.PostHomeFragment;
import cn.calsaza.uikit.ui.recruit.RecruitHomeFragment;
import cn.calsaza.uikit.ui.resold.ResoldHomeFragment;
import cn.calsaza.uikit.ui.takeout.TakeOutHomeActivity;
import cn.calsaza.uikit.ui.widget.MoreModuleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生模块首页（房产、招聘、分类信息、新闻、贴吧），带标题栏和“更多”模块菜单。
 * The module is chosen by its code; see BaseActivity.isOriginModuleCode for the codes. The take-out
 * module (waimai) has its own home screen, TakeOutHomeActivity, which open() starts instead.
 */
public class ModuleHomeActivity extends BaseActivity {

    /**
     * Extras keys written by open() and read back in onCreate; both sides must use these same
     * constants.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MODULE_CODE = "moduleCode";
    private static final String EXTRA_MODULE_URL = "moduleUrl";

    /**
     * The empty defaults keep these fields non-null when the intent has no extras. This matters
     * because createModuleFragment switches on mModuleCode, and a switch on a null string throws.
     */
    private String mTitle = "";
    private String mModuleCode = "";
    private String mModuleUrl = "";
    /**
     * Share details of the current module, filled in by initData. They stay null until the list
     * loads, or if no entry in the list has this module's code.
     */
    private String mShareTitle;
    private String mShareDescription;
    private String mShareLogo;

    /**
     * Null for codes without a native page. In that case no fragment is added and onResume skips
     * the city check.
     */
    private Fragment mModuleFragment;
    private MoreModuleLayout mMoreModuleLayout;
    private CheckBox mMoreCheck;
    /**
     * Client that loads the module list for the "more" menu in initData.
     */
    private HouseHomeClientFactory houseHomeClientFactory = new HouseHomeClientFactory();

    /**
     * @param title 标题
     * @param code  模块代码，如 house、job
     * @param url   模块链接
     */
    public static void open(Activity context, String title, String code, String url) {
        // A null activity makes this a no-op, since there is nothing to start from.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, "waimai".equals(code) ? TakeOutHomeActivity.class : ModuleHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_MODULE_CODE, code);
        bundle.putString(EXTRA_MODULE_URL, url);
        intent.putExtras(bundle);
        // Starts from the current activity, so picking another module pushes a new screen instead
        // of swapping the fragment here.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views by id.
        setContentView(R.layout.activity_module_home);
        // getString with a default returns that default when the key is missing or maps to null,
        // so the three fields never become null here.
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle != null) {
            mTitle = bundle.getString(EXTRA_TITLE, "");
            mModuleCode = bundle.getString(EXTRA_MODULE_CODE, "");
            mModuleUrl = bundle.getString(EXTRA_MODULE_URL, "");
        }
        // initView runs before initData because the data callbacks use mMoreCheck and
        // mMoreModuleLayout, which initView assigns.
        initView();
        initData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Turns on the swipe-back gesture once the base class's post-create step has run.
        getSwipeBackLayout().setEnableGesture(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 校验模块页当前城市是否仍然有效
        if (mModuleFragment instanceof BaseHomeFragment) {
            ((BaseHomeFragment) mModuleFragment).verifyCityDomain();
        }
    }

    private void initView() {
        LinearLayout rootLayout = getView(R.id.layout_root);
        // Top padding equal to the status bar height keeps the title bar from sitting under the
        // status bar.
        rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);

        ImageView backIV = getView(R.id.iv_back);
        backIV.setOnClickListener(v -> onBackPressed());

        TextView titleTV = getView(R.id.tv_title);
        titleTV.setText(mTitle);

        mMoreModuleLayout = getView(R.id.layout_more_module);
        // Menu picks are routed by code. The current native module only closes the menu, and
        // another native module opens a new screen. A home-navigation code goes to HomeActivity
        // with the current skin settings. Any other code with a non-empty url opens LoadActivity.
        // Otherwise the click just closes the menu.
        mMoreModuleLayout.setOnClickModuleListener(new MoreModuleLayout.OnClickModuleListener() {
            @Override
            public void onClickModule(String title, String code, String url) {
                // Unchecking the toggle hides the menu through the checked-change listener set
                // below, before any navigation starts.
                mMoreCheck.setChecked(false);
                if (isOriginModuleCode(code)) {
                    // 当前模块只收起菜单
                    if (!mModuleCode.equals(code)) {
                        open(ModuleHomeActivity.this, title, code, url);
                    }
                } else if (isHomeNavCode(code)) {
                    HomeActivity.open(ModuleHomeActivity.this, url, SkinHelper.getSKinConfig(getApplicationContext()));
                } else if (!TextUtils.isEmpty(url)) {
                    LoadActivity.open(ModuleHomeActivity.this, url);
                }
            }

            @Override
            public void onOpenShare() {
                mMoreCheck.setChecked(false);
                // Shares the module link together with the share details from initData; these are
                // null if that load failed or found no entry with this code.
                openShare(mShareTitle, mShareDescription, mModuleUrl, mShareLogo);
            }
        });
        // Assigned after the menu listener is registered. The listener only reads it on clicks,
        // and by then it is set.
        mMoreCheck = getView(R.id.check_more);
        // Checked shows the menu; unchecked sets it to GONE so it takes no layout space.
        mMoreCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
                mMoreModuleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        // Example: code "job" adds RecruitHomeFragment, while an unknown or empty code leaves the
        // container empty.
        mModuleFragment = createModuleFragment(mModuleCode);
        if (mModuleFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frameLayout_home, mModuleFragment)
                    .commit();
        }
    }

    /**
     * 按模块代码创建原生模块页；不是原生模块时为 null
     */
    private Fragment createModuleFragment(String code) {
        // The code must be non-null, because switching on a null string throws
        // NullPointerException; the defaults in onCreate guarantee this.
        switch (code) {
            case "house":
                return HouseHomeFragment.newInstance(false);
            case "job":
                return RecruitHomeFragment.newInstance();
            case "info":
                return ResoldHomeFragment.newInstance();
            case "article":
                return NewsHomeFragment.newInstance(false);
            case "tieba":
                return PostHomeFragment.newInstance();
            default:
                return null;
        }
    }

    /**
     * 加载“更多”菜单的模块列表，同时取出当前模块的分享信息
     */
    @Override
    protected void initData() {
        // The "more" toggle is made visible only when this load succeeds and is hidden when it
        // fails.
        houseHomeClientFactory.getMoreModuleList(new HNCallback<List<MoreModuleResp>, HNError>() {
            @Override
            public void onSuccess(List<MoreModuleResp> data) {
                // The reply can arrive after the user has left, so it is dropped while the
                // activity is finishing rather than touching its views.
                if (isFinishing()) {
                    return;
                }
                mMoreCheck.setVisibility(View.VISIBLE);
                // Each module response is copied field by field into a FuncResp, the item type the
                // menu layout takes.
                List<FuncResp> funcList = new ArrayList<>();
                for (MoreModuleResp module : data) {
                    FuncResp funcResp = new FuncResp();
                    funcResp.setName(module.getName());
                    funcResp.setCode(module.getCode());
                    funcResp.setIconUrl(module.getIconUrl());
                    funcResp.setUrl(module.getUrl());
                    funcResp.setTitle(module.getTitle());
                    funcResp.setDescription(module.getDescription());
                    funcResp.setLogo(module.getLogo());
                    funcList.add(funcResp);
                    // The entry whose code matches supplies the share details. If several entries
                    // share the code, the last one in the list wins.
                    if (mModuleCode.equals(module.getCode())) {
                        mShareTitle = module.getTitle();
                        mShareDescription = module.getDescription();
                        mShareLogo = module.getLogo();
                    }
                }
                // An empty response still makes the toggle visible and passes an empty list to the
                // menu.
                mMoreModuleLayout.refreshModule(funcList);
            }

            @Override
            public void onFail(HNError error) {
                // On failure the toggle is hidden, so the menu cannot be opened.
                if (!isFinishing()) {
                    mMoreCheck.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * No stores are registered; this screen gets its data only from the callback in initData.
     */
    @Override
    protected void registerStores() {

    }
}
