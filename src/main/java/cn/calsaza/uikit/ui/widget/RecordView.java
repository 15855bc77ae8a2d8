/*
 * Shows a recording panel with two pages, a hold-to-record page and a tap-to-record page, switched
 * by a tab strip bound to a pager. The constructor reads the record_dating attribute and inflates
 * the layout. initPage(Activity) must then be called to create both presenters, fill the pager and
 * style the tabs, and release() relies on that having run. Hold-to-record results are posted on
 * the default EventBus and, in dating mode, uploaded for the signed-in user. Tap results go to the
 * play view, and hints from the hold presenter are passed on to an optional host listener.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.ClickPresenter;
import cn.calsaza.uikit.ui.post.LongPressPresenter;
import cn.calsaza.uikit.ui.post.record.RecordHintListener;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;
import cn.calsaza.uikit.ui.post.widget.AutoFitViewPager;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordView extends LinearLayout {

    private final String TAG = RecordView.class.getSimpleName();

    private Context mContext;
    /**
     * Read from the record_dating XML attribute (default false) and changeable later through
     * setRecordDating; it is checked each time a hold recording finishes, so a change applies to
     * the next recording.
     */
    private boolean isRecordDating;

    private RecordMp3Util mRecordInstance;//录音实例对象
    private HNTabLayout mRecordTabLayout;//录音类型切换
    private AutoFitViewPager mRecordPager;//录音区域
    private RecordPlayView mRecordPlayView;//录音完成后显示
    /**
     * Pages in pager order: index 0 is the long-press page and index 1 the click page once
     * initPage has run; the list is empty before that.
     */
    private final List<PageView> mPageList = new ArrayList<>();
    private AutoFitPagerAdapter mRecordPagerAdapter;
    private RecordHintListener mRecordHintListener;//提示语监听
    private ClickPresenter mClickPresenter;//点击录音
    private LongPressPresenter mLongPressPresenter;//长按录音

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        TypedArray typeArray = mContext.obtainStyledAttributes(attrs, R.styleable.RecordView);
        isRecordDating = typeArray.getBoolean(R.styleable.RecordView_record_dating, false);
        typeArray.recycle();

        // The recorder comes from RecordMp3Util.getInstance with the application context, and
        // release() later deletes its recording.
        mRecordInstance = RecordMp3Util.getInstance(mContext.getApplicationContext());
        // initView must run before refreshText because refreshText uses the adapter created there;
        // at this point the page list is still empty, so refreshText returns before changing any
        // title.
        initView();
        refreshText();
    }

    public void setRecordDating(boolean isRecordDating) {
        this.isRecordDating = isRecordDating;
    }

    /**
     * Makes a click on targetView toggle this panel open or closed; a null view is ignored.
     */
    public void setRecordView(View targetView) {
        if (targetView == null) return;

        targetView.setOnClickListener(v -> clickRecordView());
    }

    /**
     * When the panel is gone, this hides the soft keyboard with HIDE_NOT_ALWAYS and then shows the
     * panel; otherwise it hides the keyboard with HIDE_IMPLICIT_ONLY and then removes the panel.
     * Without the input method service nothing toggles.
     */
    private void clickRecordView() {
        InputMethodManager inputMethodManager
                = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;

        if (getVisibility() == View.GONE) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Blocks the calling thread for 100 ms between the keyboard request and the visibility
            // change; an interrupt only prints the stack trace and the toggle still goes ahead.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setVisibility(View.VISIBLE);
        } else {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setVisibility(View.GONE);
        }
    }

    /**
     * Touch-down on targetView collapses the panel; touch-up calls performClick on this
     * RecordView, not on targetView. Returning false leaves the event unconsumed so targetView
     * still handles it.
     */
    public void setHideToggle(View targetView) {
        targetView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setVisibility(View.GONE);
                    break;

                case MotionEvent.ACTION_UP:
                    performClick();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    /**
     * Applies tab titles from the stored multi-language JSON: the tap text goes to page 0 and the
     * record text to page 1, and null texts become empty strings. It returns quietly when the JSON
     * has no site config or no pages exist yet.
     */
    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(mContext);
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp =
                multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (siteConfigResp == null) return;

        String[] texts = {
                siteConfigResp.getTextTap() == null ? "" : siteConfigResp.getTextTap(),
                siteConfigResp.getTextRecord() == null ? "" : siteConfigResp.getTextRecord()
        };

        if (mPageList.isEmpty()) return;
        if (mPageList.get(0) != null) {
            mPageList.get(0).setTitle(texts[0]);
        }
        // The size check keeps a one-page list from failing on the second title.
        if (mPageList.size() >= 2 && mPageList.get(1) != null) {
            mPageList.get(1).setTitle(texts[1]);
        }
        // Hands the updated list to the adapter so the pager titles change.
        mRecordPagerAdapter.refresh(mPageList);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_record, this);

        mRecordTabLayout = view.findViewById(R.id.record_tab_layout);
        // Selection changes restyle the tabs' custom views; reselecting a tab does nothing.
        mRecordTabLayout.addOnTabSelectedListener(new HNTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(HNTabLayout.Tab tab) {
                RecordView.this.refreshTabSelect(tab);
            }

            @Override
            public void onTabUnselected(HNTabLayout.Tab tab) {
                RecordView.this.refreshTabUnSelect(tab);
            }

            @Override
            public void onTabReselected(HNTabLayout.Tab tab) {
            }
        });

        mRecordPager = view.findViewById(R.id.view_pager_record);
        // Tabs are bound to this pager so initPage can look them up by page index with getTabAt.
        mRecordTabLayout.setupWithViewPager(mRecordPager);
        mRecordPagerAdapter = new AutoFitPagerAdapter();
        mRecordPager.setAdapter(mRecordPagerAdapter);
        mRecordPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {


            }
        });
        mRecordPlayView = view.findViewById(R.id.view_record_play);

    }

    /**
     * A null activity returns at once, leaving the view without pages or presenters.
     */
    public void initPage(Activity mActivity) {
        if (mActivity == null) return;

        mClickPresenter = new ClickPresenter(mActivity);
        // Tap recording: the result status and file path are handed to the play view, which then
        // becomes visible.
        mClickPresenter.setOnRecordStatusListener((status, filePath) -> {
            mRecordPlayView.setRecordInfo(status, filePath);
            mRecordPlayView.setVisibility(VISIBLE);
        });

        mLongPressPresenter = new LongPressPresenter(mActivity);
        // Hold recording: every result is broadcast as EventOnRecordFinish, and in dating mode the
        // file is also uploaded.
        mLongPressPresenter.setOnRecordStatusListener((status, filePath) -> {
            EventBus.getDefault().post(new EventOnRecordFinish(status, filePath));
            if (isRecordDating) {
                uploadDatingRecord(filePath);
            }
        });
        // Hint events are relayed to mRecordHintListener as it is when they fire, so the host may
        // set or replace it after initPage; with none set they are dropped.
        mLongPressPresenter.setShowRecordHintListener(new RecordHintListener() {
            @Override
            public void onShowSlideCancel() {
                if (mRecordHintListener == null) return;
                mRecordHintListener.onShowSlideCancel();
            }

            @Override
            public void onShowLoosenCancel() {
                if (mRecordHintListener == null) return;
                mRecordHintListener.onShowLoosenCancel();
            }

            @Override
            public void onShowRecordTooShort() {
                if (mRecordHintListener == null) return;
                mRecordHintListener.onShowRecordTooShort();
            }

            @Override
            public void onHideHint() {
                if (mRecordHintListener == null) return;
                mRecordHintListener.onHideHint();
            }
        });

        // The resource array needs at least two entries: the first names the long-press page and
        // the second the click page.
        String[] recordNameArray = mActivity.getResources().getStringArray(R.array.record_tab_names);
        // Clearing first lets initPage run again without duplicating pages.
        mPageList.clear();
        mPageList.add(new PageView(recordNameArray[0], mLongPressPresenter.getView()));
        mPageList.add(new PageView(recordNameArray[1], mClickPresenter.getView()));

        mRecordPagerAdapter.refresh(mPageList);

        // Gives each tab a custom view showing its page title, and the first tab starts in the
        // selected style. If a tab is missing, the whole method returns, skipping the tab margin
        // and the move to page 0.
        for (int i = 0; i < mPageList.size(); i++) {
            View tabItemView = View.inflate(mContext, R.layout.tab_item_record, null);
            HNTabLayout.Tab tab = mRecordTabLayout.getTabAt(i);

            if (tab == null) return;
            tab.setCustomView(tabItemView);

            TabItem tabItem = new TabItem(tabItemView);
            tabItem.tabNameTV.setText(mPageList.get(i).getTitle());
            if (i == 0) {
                refreshTabSelect(tab);
            }
        }

        // 20 dp, converted to pixels for the current screen density.
        mRecordTabLayout.setTabMargin(DensityUtil.dip2px(mContext, 20), false);
        mRecordPager.setCurrentItem(0);

    }

    public void setPagerSlide(boolean noSlide) {
        mRecordPager.setIsPageNoSlide(noSlide);
    }

    /**
     * Deletes the current recording and destroys both presenters and the play view; the presenters
     * exist only after initPage, so this must follow it.
     */
    public void release() {
        mRecordInstance.deleteRecord();
        mClickPresenter.onDestroy();
        mLongPressPresenter.onDestroy();
        mRecordPlayView.onDestroy();
    }

    //上传交友语音
    private void uploadDatingRecord(String filePath) {
        // Reads the whole file into memory; a null result or no signed-in user ends the upload
        // silently. The user id is stored as a string and parsed to an int for the request.
        byte[] voiceData = FileKit.fileToStream(filePath);
        if (voiceData == null) return;
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        if (userInfo == null) return;
        int userId = Integer.parseInt(userInfo.getUserId());

        HNClientFactory clientFactory = new HNClientFactory();
        // Both outcomes are only logged, and a failure is logged with the error's code and
        // message.
        clientFactory.uploadDatingRecord(userId, voiceData, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", uploadDatingRecord failed, errCode:" + error.code() + "  errMsg:" + error
                        .msg());
            }

            @Override
            public void onSuccess(Void resp) {
                Log.e(TAG, "post voice recommend  success");
            }
        });
    }


    /**
     * Selected style is 14 sp text in color_5985ff, while refreshTabUnSelect uses 12 sp and
     * color_39393b. A tab without a custom view is skipped.
     */
    public void refreshTabSelect(HNTabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) return;
        TabItem tabItem = new TabItem(tab.getCustomView());
        tabItem.tabNameTV.setTextSize(14);
        tabItem.tabNameTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_5985ff));
    }


    public void refreshTabUnSelect(HNTabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) return;
        TabItem tabItem = new TabItem(tab.getCustomView());
        tabItem.tabNameTV.setTextSize(12);
        tabItem.tabNameTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_39393b));
    }

    public void setShowRecordHintListener(RecordHintListener listener) {
        mRecordHintListener = listener;
    }

    /**
     * Holds the title TextView found in a tab's custom view; a new one is built on each restyle
     * rather than cached.
     */
    class TabItem {
        private TextView tabNameTV;   // tab name

        public TabItem(View view) {
            tabNameTV = view.findViewById(R.id.tv_tab_name);
        }

    }

}
