/*
 * Hosts a takeout module screen: it reads a title, module code and module URL from the launching
 * intent's extras, shows the title in a header with a back button, and embeds a fragment built
 * from the URL. After the views are built, initData asks the client factory for the list of
 * modules. On success it fills the more-module panel and keeps the share text of the entry whose
 * code matches this screen's. On failure it hides the panel toggle. The activity registers with
 * the default EventBus in onCreate and unregisters in onDestroy.
 */
package cn.calsaza.uikit.ui.takeout;

import android.content.Context;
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
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.widget.MoreModuleLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TakeOutHomeActivity extends BaseActivity {

    private Context context;
    private Fragment takeOutFragment = null;
    private HouseHomeClientFactory houseHomeClientFactory = new HouseHomeClientFactory();
    private MoreModuleLayout moreModuleLayout;
    private String title;
    private String moduleCode;
    private String moduleUrl;
    private String shareTitle;
    private String shareDescription;
    private String shareLogo;
    private CheckBox moreCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_takeout_home);
        context = getApplicationContext();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // When the intent has no extras, each field falls back to an empty string, so the
            // title shows blank and the code comparisons below still work.
            title = bundle == null ? "" : bundle.getString("title", "");
            moduleCode = bundle == null ? "" : bundle.getString("moduleCode", "");
            moduleUrl = bundle == null ? "" : bundle.getString("moduleUrl", "");
        }
        // initView must run first because the initData callbacks use moreCheck and
        // moreModuleLayout, which only initView assigns.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(true);
    }

    private void initView() {
        LinearLayout layout_root = getView(R.id.layout_root);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        layout_root.setPadding(0, super.getStatusBarHeight(), 0, 0);

        // Captures the activity for the anonymous listener below, where this refers to the
        // listener rather than the activity.
        TakeOutHomeActivity that = this;
        ImageView iv_back = getView(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            super.onBackPressed();
        });

        TextView tv_title = getView(R.id.tv_title);
        tv_title.setText(title);

        moreModuleLayout = getView(R.id.layout_more_module);
        moreModuleLayout.setOnClickModuleListener(new MoreModuleLayout.OnClickModuleListener() {
            @Override
            public void onClickModule(String title, String code, String url) {
                if(isOriginModuleCode(code)) { // 原生模块
                    // Picking the module already on screen only collapses the panel instead of
                    // opening a second copy of it.
                    if (moduleCode.equals(code)) { // 是当前的原生模块
                        moreCheck.setChecked(false);
                        return;
                    }
                    moreCheck.setChecked(false);
                    ModuleHomeActivity.open(that, title, code, url);
                } else if (isHomeNavCode(code)) { // 首页
                    moreCheck.setChecked(false);

                    // Opens the home screen with the given URL and the current skin configuration.
                    HomeActivity.open(that, url, SkinHelper.getSKinConfig(getApplicationContext()));

                } else {
                    // Any other code is treated as a web page; the panel is not collapsed on this
                    // path.
                    openDetailPage(url);
                }
            }

            @Override
            public void onOpenShare() {
                moreCheck.setChecked(false);
                // The share fields stay null until the module list has loaded with an entry whose
                // code equals moduleCode.
                openShare(shareTitle, shareDescription, moduleUrl, shareLogo);
            }
        });
        // moreCheck is assigned after the listener above is set, but that is fine because the
        // listener only reads it when clicked.
        moreCheck = getView(R.id.check_more);
        // The checked state alone drives panel visibility, so each setChecked(false) above also
        // hides the panel.
        moreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> that.moreModuleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        // The fragment is created from moduleUrl and added to the frameLayout_home container.
        takeOutFragment = TakeOutHomeFragment.newInstance(moduleUrl);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frameLayout_home, takeOutFragment)
                .commit();
    }

    private void openDetailPage(String url) {
        // A null or empty URL is ignored, so entries without a link do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.open(this, url);
    }

    @Override
    protected void initData() {
        houseHomeClientFactory.getMoreModuleList(new HNCallback<List<MoreModuleResp>, HNError>() {
            @Override
            public void onSuccess(List<MoreModuleResp> data) {
                // Skips the update if the views have not been set up.
                if (moreCheck == null) {
                    return;
                }
                moreCheck.setVisibility(View.VISIBLE);
                List<FuncResp> tempList = new ArrayList<>();
                for (MoreModuleResp moreModuleResp : data) {
                    FuncResp funcResp = new FuncResp();
                    funcResp.setName(moreModuleResp.getName());
                    funcResp.setCode(moreModuleResp.getCode());
                    funcResp.setIconUrl(moreModuleResp.getIconUrl());
                    funcResp.setUrl(moreModuleResp.getUrl());
                    funcResp.setTitle(moreModuleResp.getTitle());
                    funcResp.setDescription(moreModuleResp.getDescription());
                    funcResp.setLogo(moreModuleResp.getLogo());
                    tempList.add(funcResp);
                    // 初始化分享数据
                    if (moreModuleResp.getCode().equals(moduleCode)) {
                        shareTitle = moreModuleResp.getTitle();
                        shareDescription = moreModuleResp.getDescription();
                        shareLogo = moreModuleResp.getLogo();
                    }
                }
                // Replaces the panel contents with the converted list. An empty response leaves an
                // empty panel, but the toggle is still shown.
                moreModuleLayout.refreshModule(tempList);
            }

            @Override
            public void onFail(HNError data) {
                if (moreCheck == null) {
                    return;
                }
                // Without module data the toggle is hidden, so the panel cannot be opened.
                moreCheck.setVisibility(View.GONE);
            }
        });
    }

    /**
     * No stores are registered for this screen.
     */
    @Override
    protected void registerStores() {

    }


}
