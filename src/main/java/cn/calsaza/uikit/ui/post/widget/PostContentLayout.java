/*
 * Builds the post body as a vertical stack of blocks and keeps mViewMap, a position-to-view table
 * whose keys match each child's tag and its 1-based index. Each insert method creates a media
 * block, connects its delete button to removeBlock, and hands it to insertBlock. insertBlock
 * places the block and a fresh edit box right after the block at the given position. Both
 * inserting and removing end in refreshViewTable, which rebuilds the table from the current child
 * order.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.calsaza.uikit.ui.post.face.FaceView;
import cn.calsaza.uikit.ui.widget.FaceEditText;

import java.util.TreeMap;

/**
 * 帖子内容区：由文字、图片、录音、视频、链接视频等内容块竖向排列而成。
 * 每个内容块以其位置（从 1 开始，与布局中的顺序一致）为标签，并记在位置表中；
 * 插入或删除内容块后重新编号。媒体插在焦点所在的块之后，其后再跟一个新的编辑框。
 */
public class PostContentLayout extends LinearLayout {

    /**
     * TreeMap keeps its keys sorted, so iterating the values gives the blocks from top to bottom.
     * The map is rebuilt after each insert or removal, so any position held from before goes
     * stale.
     */
    private final TreeMap<Integer, View> mViewMap = new TreeMap<>();

    public PostContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 位置表：位置 -> 内容块，按位置升序
     */
    public TreeMap<Integer, View> getViewMap() {
        // The live map is returned, not a copy, so later inserts and removals change what the
        // caller sees.
        return mViewMap;
    }

    /**
     * 给内容块设置位置标签并记入位置表
     */
    public void setTagAndAddToViewTable(View view, int position) {
        // This does not add the view to the layout. An entry already at that position is
        // overwritten.
        view.setTag(position);
        mViewMap.put(position, view);
    }

    /**
     * 插入图片
     *
     * @param url 图片上传后的地址
     */
    public void insertPicture(FaceView faceView, Bitmap bitmap, int position, String url) {
        PostPictureLayout pictureLayout = new PostPictureLayout(getContext());
        pictureLayout.setPicture(bitmap);
        pictureLayout.setPostUrl(url);
        // Deleting removes only the picture block and renumbers the rest. The edit box inserted
        // after the picture stays.
        pictureLayout.setOnDeletePictureListener(v -> removeBlock(pictureLayout));
        insertBlock(faceView, pictureLayout, position);
    }

    /**
     * 插入录音
     *
     * @param recordTime 录音时长，秒
     * @param recordPath 播放用的地址（本地文件或网络地址）
     * @param url        录音上传后的地址
     */
    public void insertRecord(FaceView faceView, int recordTime, String recordPath, int position, String url) {
        PostRecordLayout recordLayout = new PostRecordLayout(getContext());
        recordLayout.setRecordPath(recordPath);
        recordLayout.setRecordTime(recordTime);
        recordLayout.setPostUrl(url);
        // Order matters: the record block's onDestroy and deleteRecord run before it is detached
        // and the table is renumbered.
        recordLayout.setDeletePictureClickListener(v -> {
            recordLayout.onDestroy();
            recordLayout.deleteRecord();
            removeBlock(recordLayout);
        });
        insertBlock(faceView, recordLayout, position);
    }

    /**
     * 插入视频
     *
     * @param videoPath  本地视频路径，用于播放
     * @param videoImage 视频缩略图
     * @param url        视频上传后的地址
     */
    public void insertVideo(Activity activity, FaceView faceView, String videoPath, Bitmap videoImage,
                            int position, String url) {
        PostVideoLayout videoLayout = new PostVideoLayout(activity);
        videoLayout.setVideoPath(videoPath);
        videoLayout.setVideoImage(videoImage);
        videoLayout.setPostUrl(url);
        // The video is dismissed before the block leaves the layout.
        videoLayout.setOnDeleteVideoListener(v -> {
            videoLayout.dismissVideo();
            removeBlock(videoLayout);
        });
        insertBlock(faceView, videoLayout, position);
    }

    /**
     * 插入链接视频
     *
     * @param videoLink 服务端解析出的视频地址
     */
    public void insertLinkVideo(FaceView faceView, String videoLink, int position) {
        PostLinkVideoLayout linkVideoLayout = new PostLinkVideoLayout(getContext());
        linkVideoLayout.setVideoLink(videoLink);
        linkVideoLayout.setOnDeleteLinkVideoListener(v -> {
            linkVideoLayout.onDestroy();
            removeBlock(linkVideoLayout);
        });
        insertBlock(faceView, linkVideoLayout, position);
    }

    /**
     * 移除某个位置上的编辑框
     */
    public void removePostEditText(int position) {
        // position must come from the current, renumbered table. Whatever block sits at that
        // position is removed, not only an edit box.
        removeBlock(mViewMap.get(position));
    }

    /**
     * 页面销毁时释放录音、视频和链接视频的播放
     */
    public void onDestroy() {
        // PostVideoLayout blocks are not visited in this loop. Video playback is released once,
        // through the static releaseVideo after the loop.
        for (View view : mViewMap.values()) {
            if (view instanceof PostRecordLayout) {
                ((PostRecordLayout) view).onDestroy();
                ((PostRecordLayout) view).deleteRecord();
            } else if (view instanceof PostLinkVideoLayout) {
                ((PostLinkVideoLayout) view).onDestroy();
            }
        }
        PostVideoLayout.releaseVideo();
    }

    /**
     * 在 position 位置的内容块之后插入媒体块，再插入一个新的编辑框并让它获得焦点
     */
    private void insertBlock(FaceView faceView, View block, int position) {
        // If position is not in the table, indexOfChild gets null, returns -1, and the block goes
        // to the top. Example: with [text1, picture2, text3] and position 1, the block goes to
        // index 1 and the new edit box to index 2. After renumbering, the picture becomes 4 and
        // the last text becomes 5.
        int index = indexOfChild(mViewMap.get(position)) + 1;
        addView(block, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FaceEditText editText = new FaceEditText(getContext());
        editText.setTextColor(0xFF333333);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setGravity(Gravity.TOP | Gravity.START);
        // 点击新的编辑框时收起表情面板
        faceView.setHideToggle(editText);
        addView(editText, index + 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Renumbering runs after both views are added, so the new edit box's tag is its final
        // position when it takes focus.
        refreshViewTable();
        editText.requestFocus();
    }

    private void removeBlock(View block) {
        removeView(block);
        refreshViewTable();
    }

    /**
     * 按布局中的顺序重新给内容块编号
     */
    private void refreshViewTable() {
        // Clearing first drops the entries of removed views. Numbering is 1-based, so the child at
        // index i gets tag i+1.
        mViewMap.clear();
        for (int i = 0; i < getChildCount(); i++) {
            setTagAndAddToViewTable(getChildAt(i), i + 1);
        }
    }
}
