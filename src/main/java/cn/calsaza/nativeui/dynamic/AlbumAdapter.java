/*
 * Backs an album picker grid in which position 0 is a synthetic capture entry, followed by picture
 * (type 2) and video (type 1) items. Clicks flip the selected and shadow flags on each SelectAlbum
 * and update two shared counters, mSelectCount and mCurrentAlbumType, then notify the RecyclerView
 * so that binding reads the flags again. Pictures may be selected up to mMaxAlbumCount and a video
 * only one at a time, and once one kind is chosen the other kind cannot be picked. refresh must
 * run before any selection, because the capture shadow helpers index item 0 directly. The
 * listeners hear about each select or unselect after the state has changed.
 */
package cn.calsaza.nativeui.dynamic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.dynamic.model.SelectAlbum;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the adapter's own list of SelectAlbum references. It is empty until refresh runs, and
     * after that index 0 is always the capture entry.
     */
    private final List<SelectAlbum> mAlbumList = new ArrayList<>();

    private final Context mContext;
    /**
     * When true, video items are disabled and the shadow helpers take their separate photo-only
     * branches.
     */
    private final boolean mIsOnlyPhoto;
    /**
     * Upper bound on selected pictures. Video selection ignores it and is capped at one.
     */
    private final int mMaxAlbumCount;

    /**
     * Records the kind currently being picked: 2 for pictures, 1 for video, -1 after a reset. It
     * starts at 0, which, like -1, blocks neither kind.
     */
    private int mCurrentAlbumType;
    /**
     * Number of items selected within the current kind. It is only ever changed together with an
     * item's selected flag.
     */
    private int mSelectCount;

    private OnSelectAlbumListener mSelectAlbumListener;
    private OnClickCaptureListener mClickCaptureListener;

    AlbumAdapter(Context context, boolean isOnlyPhoto, int maxAlbumCount) {
        // Keeps the application context so the adapter holds no reference to an Activity; it is
        // used for inflation and image loading.
        mContext = context.getApplicationContext();
        mIsOnlyPhoto = isOnlyPhoto;
        mMaxAlbumCount = maxAlbumCount;
        mSelectCount = 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the Album type itself, so the values 3, 2 and 1 must match the switch
        // cases in onCreateViewHolder and onBindViewHolder.
        return mAlbumList.get(position).getAlbum().getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            // capture
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_capture,
                        viewGroup, false);
                holder = new CaptureViewHolder(view);
                break;

            // picture
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_picture,
                        viewGroup, false);
                holder = new PictureViewHolder(view);
                break;

            // video
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_album_video,
                        viewGroup, false);
                holder = new VideoViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The click listeners below capture both album and position from this bind, so they act on
        // whatever item was bound here.
        SelectAlbum album = mAlbumList.get(position);
        switch (getItemViewType(position)) {
            // capture
            case 3:
                CaptureViewHolder captureViewHolder = (CaptureViewHolder) holder;
                // Tapping capture is ignored while it is shadowed, which is the case whenever any
                // picture or video is selected.
                captureViewHolder.mView.setOnClickListener(v -> {
                    //当选中照片或视频后，不需要响应拍照
                    if (album.isShowShadow()) {
                        return;
                    }
                    if (mClickCaptureListener != null) {
                        mClickCaptureListener.onCapture(mIsOnlyPhoto);
                    }
                });
                if (album.isShowShadow()) {
                    captureViewHolder.mShadowIV.setVisibility(View.VISIBLE);
                } else {
                    captureViewHolder.mShadowIV.setVisibility(View.GONE);
                }
                break;

            // picture
            case 2:
                PictureViewHolder pictureHolder = (PictureViewHolder) holder;
                GlideUtils.load(mContext, album.getAlbum().getPath(), pictureHolder.mPictureIV);
                if (album.isAlbumSelected()) {
                    pictureHolder.mSelectPictureIV.setVisibility(View.VISIBLE);
                } else {
                    pictureHolder.mSelectPictureIV.setVisibility(View.GONE);
                }
                if (album.isShowShadow()) {
                    pictureHolder.mShadowIV.setVisibility(View.VISIBLE);
                } else {
                    pictureHolder.mShadowIV.setVisibility(View.GONE);
                }
                pictureHolder.mView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 当选中视频，图片选项不可点击
                        if (mCurrentAlbumType == 1
                                || mCurrentAlbumType == 3) {
                            return;
                        }
                        // Claims the picture kind before toggling, because the shadow helpers
                        // called below branch on mCurrentAlbumType == 2.
                        mCurrentAlbumType = 2;
                        if (album.isAlbumSelected()) {
                            album.setAlbumSelected(false);
                            mSelectCount--;
                            notifyItemChanged(position);

                            // 当从最大值降到次最大值后，取消遮罩
                            if (mSelectCount == mMaxAlbumCount - 1) {
                                hideAllLeftShadow();
                            }

                            // 当最小值为0时，取消所有遮罩，图片的当前类型，照片或者视频类型均需重新选择
                            if (mSelectCount == 0) {
                                // Photo-only mode keeps videos shadowed, since they can never be
                                // chosen. Otherwise every shadow is cleared so video becomes
                                // available again.
                                if (mIsOnlyPhoto) {
                                    hideAllLeftShadow();
                                } else {
                                    hideAllShadow();
                                }
                                hideCaptureShadow();
                                // The reset comes after the hide calls, because hideAllLeftShadow
                                // still needs to see type 2 to know which items to unshadow.
                                mCurrentAlbumType = -1;
                            }

                            if (mSelectAlbumListener != null) {
                                Album current = mAlbumList.get(position).getAlbum();
                                mSelectAlbumListener.onPhotoUnselected(current);
                            }
                        } else {
                            // 当达到最大值，图片选项不可点击
                            if (mSelectCount >= mMaxAlbumCount) {
                                return;
                            }
                            album.setAlbumSelected(true);
                            mSelectCount++;
                            notifyItemChanged(position);
                            // Every picture selection shadows all videos and the capture entry,
                            // even if they are already shadowed.
                            showAllVideoShadow();
                            showCaptureShadow();

                            // 当达到最大值，除当前图片的资源外，全部遮罩
                            if (mSelectCount == mMaxAlbumCount) {
                                showLeftAllShadow();
                            }

                            if (mSelectAlbumListener != null) {
                                Album current = mAlbumList.get(position).getAlbum();
                                mSelectAlbumListener.onPhotoSelect(current);
                            }
                        }
                    }
                });
                break;

            // video
            case 1:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                GlideUtils.load(mContext, album.getAlbum().getPath(),
                        videoViewHolder.mVideoPictureIV);
                if (album.isAlbumSelected()) {
                    videoViewHolder.mSelectVideoIV.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.mSelectVideoIV.setVisibility(View.GONE);
                }
                if (album.isShowShadow()) {
                    videoViewHolder.mShadowIV.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.mShadowIV.setVisibility(View.GONE);
                }

                // format video duration
                int totalSeconds = (int) Math
                        .round(1.0 * album.getAlbum().getVideoDuration() / 1000);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                StringBuilder minute = new StringBuilder();
                StringBuilder second = new StringBuilder();
                if (minutes < 10) {
                    minute.append("0").append(minutes);
                } else {
                    minute.append(minutes);
                }
                if (seconds < 10) {
                    second.append("0").append(seconds);
                } else {
                    second.append(seconds);
                }
                // The padded minute and second strings are passed as the two format arguments of
                // the video_duration string resource.
                videoViewHolder.mVideoDurationTV
                        .setText(ResourceUtils.getString(mContext, R.string.video_duration,
                                minute.toString(), second.toString()));

                // In photo-only mode the video cell is disabled and no click listener is attached
                // during this bind.
                if (mIsOnlyPhoto) {
                    videoViewHolder.mView.setEnabled(false);
                } else {
                    videoViewHolder.mView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // if current choice is photo or capture, do not do anything
                            if (mCurrentAlbumType == 2
                                    || mCurrentAlbumType == 3) {
                                return;
                            }
                            // Claims the video kind before toggling, so hideAllLeftShadow and
                            // showLeftAllShadow below take their video branch.
                            mCurrentAlbumType = 1;
                            if (album.isAlbumSelected()) {
                                album.setAlbumSelected(false);
                                mSelectCount--;
                                notifyItemChanged(position);

                                //当没有选中的视频时，取消遮罩
                                if (mSelectCount == 0) {
                                    hideAllLeftShadow();
                                    hideCaptureShadow();
                                    // if there are not any images or videos selected, current can re choice
                                    mCurrentAlbumType = -1;
                                }

                                if (mSelectAlbumListener != null) {
                                    Album current = mAlbumList.get(position).getAlbum();
                                    mSelectAlbumListener.onVideoUnselected(current);
                                }
                            } else {
                                // When reach maximum, no longer set any operate
                                if (mSelectCount >= 1) {
                                    return;
                                }
                                album.setAlbumSelected(true);
                                mSelectCount++;
                                notifyItemChanged(position);

                                // when current video have selected, show all left album shadow
                                if (mSelectCount == 1) {
                                    showLeftAllShadow();
                                    showCaptureShadow();
                                }

                                if (mSelectAlbumListener != null) {
                                    Album current = mAlbumList.get(position).getAlbum();
                                    mSelectAlbumListener.onVideoSelect(current);
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumList.size();
    }

    /**
     * 遮罩当前相册项以外的所有项
     */
    private void showLeftAllShadow() {
        // Outside photo-only mode, every unselected item is shadowed; the capture entry is never
        // selected, so it is covered too. In photo-only mode this applies only while pictures are
        // being picked, shadowing videos and unselected pictures. With any other kind nothing
        // changes, but the list is still refreshed.
        if (!mIsOnlyPhoto) {
            for (SelectAlbum album : mAlbumList) {
                //当前类型被选择时不覆盖遮罩
                if (!album.isAlbumSelected()) {
                    album.setShowShadow(true);
                }
            }
        } else if (2 == mCurrentAlbumType) {
            for (SelectAlbum album : mAlbumList) {
                if (1 == album.getAlbum().getType()) {
                    //视频类型只能被遮罩
                    album.setShowShadow(true);
                }
                /*当前类型被选择时不覆盖遮罩
                 * 图片在没有被选满的情况下，仍然可以点选
                 */
                if (2 == album.getAlbum().getType() && !album.isAlbumSelected()) {
                    album.setShowShadow(true);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Shadows every video item, whatever its selected flag, then redraws the whole list.
     */
    private void showAllVideoShadow() {
        for (SelectAlbum album : mAlbumList) {
            if (1 == album.getAlbum().getType()) {
                album.setShowShadow(true);
            }
        }
        notifyDataSetChanged();
    }

    private void showCaptureShadow() {
        // Index 0 is the capture entry inserted by refresh. With an empty list this throws
        // IndexOutOfBoundsException.
        mAlbumList.get(0).setShowShadow(true);
        notifyItemChanged(0);
    }

    private void hideCaptureShadow() {
        mAlbumList.get(0).setShowShadow(false);
        notifyItemChanged(0);
    }

    /**
     * 取消所有遮挡效果
     */
    private void hideAllShadow() {
        // Clears the shadow flag on every item, capture included, and leaves the selected flags as
        // they are.
        for (SelectAlbum album : mAlbumList) {
            album.setShowShadow(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 取消当前相册项以外的所有项的遮罩
     */
    private void hideAllLeftShadow() {
        // Outside photo-only mode: in picture mode only unselected pictures are unshadowed, so
        // videos and capture stay covered; in video mode every item is unshadowed. In photo-only
        // mode with pictures, videos are shadowed again and unselected pictures are unshadowed.
        // For kind -1 or 0 no flags change.
        if (!mIsOnlyPhoto) {
            if (2 == mCurrentAlbumType) {
                for (SelectAlbum album : mAlbumList) {
                    if (2 == album.getAlbum().getType()
                            && !album.isAlbumSelected()) {
                        album.setShowShadow(false);
                    }
                }
            } else if (1 == mCurrentAlbumType) {
                for (SelectAlbum album : mAlbumList) {
                    album.setShowShadow(false);
                }
            }
        } else if (2 == mCurrentAlbumType) {
            for (SelectAlbum album : mAlbumList) {
                if (1 == album.getAlbum().getType()) {
                    //视频类型只能被遮罩
                    album.setShowShadow(true);
                }
                /*当前类型被选择时不覆盖遮罩
                 * 图片在没有被选满的情况下，仍然可以点选
                 */
                if (2 == album.getAlbum().getType() && !album.isAlbumSelected()) {
                    album.setShowShadow(false);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 清除所有状态
     */
    public void clearAllState() {
        // Outside photo-only mode every item loses its shadow and selection. In photo-only mode
        // only pictures are reset, so videos keep their flags and the capture entry is handled by
        // hideCaptureShadow below.
        for (SelectAlbum album : mAlbumList) {
            if (!mIsOnlyPhoto) {
                album.setShowShadow(false);
                album.setAlbumSelected(false);
            } else {
                // 当只允许选择图片时，保持视频类型浏览时的选中状态与遮罩效果
                if (2 == album.getAlbum().getType()) {
                    album.setShowShadow(false);
                    album.setAlbumSelected(false);
                }
            }
        }
        // Both counters return to their "nothing chosen" values, so the next tap may pick either
        // kind.
        mSelectCount = 0;
        mCurrentAlbumType = -1;
        notifyDataSetChanged();
        // Runs after the full notify and clears the capture shadow on its own, which the
        // photo-only loop above skips.
        hideCaptureShadow();
    }

    public void refresh(List<SelectAlbum> albumList) {
        // Only the list is rebuilt; mSelectCount and mCurrentAlbumType keep their values, and
        // clearAllState is what resets them.
        mAlbumList.clear();

        // the first item is always the capture entry
        SelectAlbum select = new SelectAlbum();
        Album album = new Album();
        album.setType(3);
        album.setPath("");
        select.setAlbum(album);
        mAlbumList.add(select);

        // The caller's SelectAlbum objects are added by reference after the capture entry, so
        // later flag changes are made on those same objects.
        mAlbumList.addAll(albumList);
        notifyDataSetChanged();
    }

    public void setOnSelectAlbumListener(OnSelectAlbumListener listener) {
        mSelectAlbumListener = listener;
    }

    public void setOnClickCaptureListener(OnClickCaptureListener listener) {
        mClickCaptureListener = listener;
    }

    /**
     * The child views are looked up once per holder. Binding only sets the image, the duration
     * text and the visibility of the select and shadow overlays.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private final View mView;

        private final ImageView mVideoPictureIV;
        private final TextView mVideoDurationTV;
        private final ImageView mSelectVideoIV;
        private final ImageView mShadowIV;

        VideoViewHolder(View view) {
            super(view);
            mView = view;
            mVideoPictureIV = mView.findViewById(R.id.iv_video_picture);
            mVideoDurationTV = mView.findViewById(R.id.tv_video_duration);
            mSelectVideoIV = mView.findViewById(R.id.iv_select_video);
            mShadowIV = mView.findViewById(R.id.iv_shadow);
        }
    }

    /**
     * Holds the thumbnail, selection mark and shadow overlay for a picture cell, looked up once
     * when the holder is created.
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {

        private final View mView;

        private final ImageView mPictureIV;
        private final ImageView mShadowIV;
        private final ImageView mSelectPictureIV;

        PictureViewHolder(View view) {
            super(view);
            mView = view;
            mPictureIV = mView.findViewById(R.id.iv_picture);
            mSelectPictureIV = mView.findViewById(R.id.iv_select_picture);
            mShadowIV = mView.findViewById(R.id.iv_shadow);
        }
    }

    /**
     * The capture cell needs only its shadow overlay, because the tap is handled on the root view.
     */
    class CaptureViewHolder extends RecyclerView.ViewHolder {

        private final View mView;

        private final ImageView mShadowIV;

        CaptureViewHolder(View view) {
            super(view);
            mView = view;
            mShadowIV = mView.findViewById(R.id.iv_shadow);
        }
    }

    /**
     * Each callback fires after the item's selected flag, the count and the shadows have been
     * updated. current is the Album at the bound position.
     */
    interface OnSelectAlbumListener {

        void onPhotoSelect(Album current);

        void onPhotoUnselected(Album current);

        void onVideoSelect(Album current);

        void onVideoUnselected(Album current);
    }

    interface OnClickCaptureListener {

        /**
         * onlyPhoto passes along the adapter's mIsOnlyPhoto setting.
         */
        void onCapture(boolean onlyPhoto);
    }
}
