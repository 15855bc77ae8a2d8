/*
 * Builds the view for one page of faces: getView inflates a page layout with a grid of a fixed
 * column count and fills it from a private copy of the list given at construction. Taps are sorted
 * by name. The delete entry calls onSelectDelete, blank entries are ignored, and every other face
 * goes to onSelectFace.
 */
package cn.calsaza.uikit.ui.post.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个页面的view
 */
class PageFaceView {
    /**
     * Face names that mark the delete cell and the padding cells. A real face with either name
     * would be routed as that kind of cell.
     */
    static final String DELETE_TAG = "delete";
    static final String BLANK_TAG = "blank";
    private final String TAG = PageFaceView.class.getSimpleName();
    private final Context mContext;
    private final ViewGroup mParent;
    private int mPageColumn;    //页面的列数
    private final List<Face> mPageFaceList;
    private OnSelectFaceListener mOnSelectFaceListener;

    PageFaceView(Context context, ViewGroup parent, int columns, List<Face> list) {
        mContext = context.getApplicationContext();
        mParent = parent;
        mPageColumn = columns;
        // Copies the list so later changes to the caller's list do not alter this page.
        mPageFaceList = new ArrayList<>(list);
    }

    /**
     * 返回某个页面的表情view
     *
     * @return 当前页面的view
     */
    public View getView() {
        // Each call inflates a new view with its own adapter. mParent is used only for layout
        // parameters, since the view is not attached to it.
        @SuppressLint("InflateParams")
        View pageFace = LayoutInflater.from(mContext)
                .inflate(R.layout.view_page_face, mParent, false);
        initView(pageFace);
        return pageFace;
    }

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_face);

        //每一页的表情使用RecyclerView显示
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, mPageColumn);
        recyclerView.setLayoutManager(gridLayoutManager);

        FaceAdapter adapter = new FaceAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.refresh(mPageFaceList);
        //表情监听
        adapter.setOnClickFaceListener(
                face -> {
                    // The listener is read when the tap happens, so setting it after getView, as
                    // FaceView does, still works.
                    if (mOnSelectFaceListener == null) {
                        return;
                    }
                    if (DELETE_TAG.equals(face.getName())) {
                        mOnSelectFaceListener.onSelectDelete();
                    } else if (!BLANK_TAG.equals(face.getName())) {
                        mOnSelectFaceListener.onSelectFace(face);
                    }
                });
    }

    public void setOnSelectFaceListener(OnSelectFaceListener listener) {
        mOnSelectFaceListener = listener;
    }

    interface OnSelectFaceListener {
        void onSelectFace(Face face);

        void onSelectDelete();
    }
}
