/*
 * A panel of face pictures split into swipeable pages, with one tab per page and an optional send
 * button. The constructor reads face_type, computes the page count from FaceManager's total, and
 * then builds every page up front. Each page holds up to 20 faces plus blank padding and a delete
 * cell, filling a 7-column grid of 21, and is handed to FacePagerAdapter. Taps on faces, delete
 * and send reach the single FaceViewListener set through setFaceViewListener, and are dropped
 * while none is set. setFaceView and setHideToggle wire outside views that toggle or hide the
 * panel.
 */
package cn.calsaza.uikit.ui.post.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.RestrictTo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.function.helper.TabLayoutHelper;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.widget.pager.AutoMaxHeightViewPager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情view,应该实现在发表状态View
 *
 */

public class FaceView extends LinearLayout {
    /**
     * TYPE_CHAT shows the send row and TYPE_POST, the default for face_type, hides it. Only
     * TYPE_POST is tested, so any other attribute value also shows the row.
     */
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_POST = 1;
    private final String TAG = FaceView.class.getSimpleName();
    private final int PAGE_COLUMN = 7; //每页的列数
    private final int PAGE_MAX_COUNT = 21;  //每页最多显示的个数，包括表情和删除图标
    /**
     * Face slots per page: one of the 21 cells is always kept for the delete icon.
     */
    private final int PAGE_FACE_COUNT = PAGE_MAX_COUNT - 1;
    private final List<View> mFaceViewList = new ArrayList<>(); //每页表情view列表
    private final Context mContext;
    private AutoMaxHeightViewPager mFacePager;
    /**
     * The ceiling of total faces over 20. For example, 45 faces give 3 pages, 40 give 2, and zero
     * faces give no pages at all.
     */
    private int mTotalPage; //表情的页数
    private int mFaceType;
    private FaceViewListener mListener;
    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceView);
        mFaceType = a.getInt(R.styleable.FaceView_face_type, TYPE_POST);
        a.recycle();
        // Must be computed before initView, whose page loop runs mTotalPage times.
        mTotalPage = (int) Math.ceil(FaceManager.getInstance().getFaceCount() / (double) PAGE_FACE_COUNT);

        initView();
    }

    public void setFaceView(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> clickFaceView());
    }

    /**
     * 点击了"表情"按钮
     */
    private void clickFaceView() {
        // If the panel is GONE, this hides the soft keyboard, waits 100 ms on the calling thread
        // and then shows the panel. Otherwise it makes the same keyboard request, waits and hides
        // the panel. Without an input method service, nothing changes.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (getVisibility() == GONE) {
            //隐藏键盘
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            setVisibility(VISIBLE);
        } else {
            //隐藏键盘
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.SHOW_IMPLICIT);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            setVisibility(GONE);
        }
    }

    /**
     * On touch-down of the given view this panel is hidden, and on touch-up this panel's own
     * performClick runs, not the touched view's. Returning false leaves the event to the touched
     * view's normal handling, so its own clicks still happen.
     */
    public void setHideToggle(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.i(TAG + "hide view id=" + v.getId());
                    setVisibility(GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    performClick();
                    break;
            }
            return false;
        });
    }

    private void initView() {
        // Because this panel is passed as root, the layout is attached to it and the returned view
        // is this panel itself. That same view is used below as the parent for inflating pages.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_face_view, this);

        RelativeLayout layoutSend = view.findViewById(R.id.layout_send);
        if (mFaceType == TYPE_POST) {
            layoutSend.setVisibility(GONE);
        } else {
            layoutSend.setVisibility(VISIBLE);
        }

        //ViewPager页数改变事件监听
        mFacePager = view.findViewById(R.id.pager_face);
        FacePagerAdapter adapter = new FacePagerAdapter();
        mFacePager.setAdapter(adapter);
        //默认显示第一个tab
        mFacePager.setCurrentItem(0);
        mFacePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mFacePager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //获取图片列表
        int totalCount = FaceManager.getInstance().getFaceCount(); //表情的总个数
        PageFaceView pageFaceView;
        int first, last;
        int tailFace, blankCnt;
        List<Face> faceList;
        // Worked example with 45 faces. Pages 0 and 1 have 45 and 25 faces remaining, both at
        // least 20, so each takes 20 faces plus delete. Page 2 has 5 remaining, so it takes faces
        // 40 to 45 and gets 15 blanks plus delete, again 21 cells.
        for (int i = 0; i < mTotalPage; ++i) {
            first = i * PAGE_FACE_COUNT;
            tailFace = (totalCount - PAGE_FACE_COUNT * i); //当前页的表情个数
            // Zero here means fewer than 20 faces remain, so this is a short last page. Any larger
            // value means a full page.
            blankCnt = tailFace / PAGE_FACE_COUNT; //末尾页是否需要补图片的个数
            tailFace %= PAGE_FACE_COUNT;    //当前页所含表情个数
            if (blankCnt == 0) {
                last = first + tailFace;
                //最后一页的表情不够个数时，补空白图片
                faceList = FaceManager.getInstance().getFaceList(first, last); //某一页的图片列表
                // Passing 21 minus the faces present adds that count minus one as blanks, plus the
                // delete cell, so the short page also has 21 cells.
                addBlankFaceAndDelete(PAGE_MAX_COUNT - tailFace, faceList);
                pageFaceView =
                        new PageFaceView(
                                mContext, (ViewGroup) view, PAGE_COLUMN, faceList);
                mFaceViewList.add(pageFaceView.getView());
            } else {
                // A full page takes exactly 20 faces. When the total is an exact multiple of 20,
                // the last page also lands here; for example, with 40 faces page 1 has 20
                // remaining.
                last = (i + 1) * PAGE_FACE_COUNT;
                faceList = FaceManager.getInstance().getFaceList(first, last); //某一页的图片列表
                addBlankFaceAndDelete(1, faceList);
                pageFaceView =
                        new PageFaceView(
                                mContext, (ViewGroup) view, PAGE_COLUMN, faceList);
                mFaceViewList.add(pageFaceView.getView());
            }
            pageFaceView.setOnSelectFaceListener(
                    new PageFaceView.OnSelectFaceListener() {
                        @Override
                        public void onSelectFace(Face face) {
                            if (mListener != null) {
                                mListener.onSelectFace(face);
                            }
                        }

                        @Override
                        public void onSelectDelete() {
                            if (mListener != null) {
                                mListener.onClickDelete();
                            }
                        }
                    });
        }
        // The pager copies the list, so all pages are built before this single refresh.
        adapter.refresh(mFaceViewList);

        //设置tab栏
        TabLayout tabLayout = view.findViewById(R.id.tablayout_face);
        // Tabs are generated from the pager's pages, so this must follow the refresh for
        // initTabLayout to find one tab per page.
        tabLayout.setupWithViewPager(mFacePager);
        initTabLayout(tabLayout, adapter);

        //设置tablayout的下划线宽度，长宽单位是dp
        TabLayoutHelper.applyIndicatorWidth(mContext, tabLayout, 4, 4);

        //"发送"按钮监听
        TextView tvSend = view.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(
                v -> {
                    if (mListener != null) {
                        mListener.onClickSend();
                    }
                });
    }

    /**
     * 当前表情列表中添加空白图和删除图标
     *
     * @param blankCnt 当前页需要填充空白的个数
     * @param list     某一页的表情列表
     */
    private void addBlankFaceAndDelete(int blankCnt, List<Face> list) {
        //补空白达到每页显示的表情个数
        if (blankCnt > 1) {
            // Adds blankCnt minus one blank faces, leaving the last slot for the delete face. A
            // count of 0 or 1 adds no blanks.
            for (int j = 0; j < blankCnt - 1; ++j) {
                Face face = new Face();
                face.setName(PageFaceView.BLANK_TAG);
                list.add(face);
            }
        }
        //删除图片
        Face face = new Face();
        face.setName(PageFaceView.DELETE_TAG);
        face.setFaceResId(R.drawable.img_emoj_delete);
        list.add(face);
    }

    /**
     * Gives each tab a custom view with a radio button and checks the first one. The listener
     * registered afterwards checks the radio of a newly selected tab and unchecks the one it
     * leaves.
     */
    private void initTabLayout(TabLayout tabLayout, PagerAdapter adapter) {
        int count = adapter.getCount();
        for (int i = 0; i < count; ++i) {
            //注册tab自定义view
            @SuppressLint("InflateParams")
            View view = View.inflate(mContext, R.layout.view_tab_face, null);
            FaceTabHolder holder = new FaceTabHolder(view);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A missing tab ends the method early, so in that case the selection listener below is
            // never registered.
            if (tab == null) {
                return;
            }
            tab.setCustomView(view);
            if (i == 0) {
                tab.select();
                holder.mFaceTabRB.setChecked(true);
            }
        }

        //注册tab切换监听器
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        View customView = tab.getCustomView();
                        if (customView == null) {
                            return;
                        }
                        FaceTabHolder holder = new FaceTabHolder(customView);
                        holder.mFaceTabRB.setChecked(true);
                    }

                    /**
                     * Called when a tab enters the reselected state.
                     *
                     * @param tab
                     */
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    /**
                     * Called when a tab exits the selected state.
                     *
                     * @param tab
                     */
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        View customView = tab.getCustomView();
                        if (customView == null) {
                            return;
                        }
                        FaceTabHolder holder = new FaceTabHolder(customView);
                        holder.mFaceTabRB.setChecked(false);
                    }
                });
    }

    public void setFaceViewListener(FaceViewListener listener) {
        mListener = listener;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Retention(RetentionPolicy.SOURCE)
    public @interface FaceType {
    }

    public interface FaceViewListener {

        /**
         * 点击发送按钮事件通知
         */
        void onClickSend();

        /**
         * 选中了某个表情，也通知
         *
         * @param face
         */
        void onSelectFace(Face face);

        void onClickDelete();
    }

    class FaceTabHolder {
        private final RadioButton mFaceTabRB;

        FaceTabHolder(View view) {
            mFaceTabRB = view.findViewById(R.id.tab_face);
        }
    }
}
