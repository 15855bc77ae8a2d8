/*
 * Backs a RecyclerView that shows the media chosen for a new post: photo rows followed by an "add"
 * tile while there are fewer than nine entries, or video rows. addPhoto, addVideo and the delete
 * buttons all edit the one list mPublishAlbumList, which also supplies each row's view type, while
 * mAlbumCount caches that list's size including the "add" tile. Each newly added item is uploaded
 * right away, and the URL returned is stored on the item so a later delete tap can also remove the
 * uploaded copy. Callers learn of changes through the three listener interfaces and read the
 * selection back through getRealPublishAlbumList, which leaves out the "add" tile.
 */
package cn.calsaza.nativeui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.R;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.dynamic.helper.VideoUtils;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建一条动态：图集的适配器
 */
public class PublishAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Prefix for every log line written by the upload and delete callbacks.
     */
    final String TAG = PublishAlbumAdapter.class.getSimpleName();

    /**
     * Application context taken from the activity, used for inflating rows and loading thumbnails.
     */
    private final Context mContext;
    private List<PublishAlbum> mPublishAlbumList = new ArrayList<>();
    /**
     * Size of mAlbumCount's list as of the last photo change, counting the "add" tile; 0 means
     * addPhoto has not run yet, and 1 means only the "add" tile is left.
     */
    private int mAlbumCount;

    private OnAlbumChangeListener    mAlbumChangeListener;
    private OnPlayVideoListener      mPlayVideoListener;
    private OnOpenAddAlbumPageListener mOpenAddAlbumPageListener;

    /**
     * Client for the upload and delete requests; results arrive through HNCallback.
     */
    private HNClientFactory clientFactory = new HNClientFactory();

    PublishAlbumAdapter(Activity activity)
    {
        mContext = activity.getApplicationContext();
    }



    /**
     * 发布的图集 item view
     */
    class PublishPhotoViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Photo row: the thumbnail plus its delete button.
         */
        private final View mView;
        private final ImageView mAlbumIV;
        private final ImageView mDeleteIV;

        PublishPhotoViewHolder(View view)
        {
            super(view);
            mView = view;
            mAlbumIV = view.findViewById(R.id.iv_album);
            mDeleteIV = view.findViewById(R.id.iv_delete);
        }
    }

    /**
     * 添加图集 item view
     */
    class AddAlbumViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Trailing "add" row; only its image is clickable.
         */
        private final View mView;
        private final ImageView mAddAlbumIV;

        AddAlbumViewHolder(View view)
        {
            super(view);
            mView = view;
            mAddAlbumIV = this.mView.findViewById(R.id.iv_add_album);
        }
    }

    /**
     * 发布的视频 item view
     */
    class PublishVideoViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Video row: the whole view plays the video, and the delete button clears the selection.
         */
        private final View mView;
        private final ImageView mVideoThumbnailIV;
        private final ImageView mDeleteIV;

        PublishVideoViewHolder(View view)
        {
            super(view);
            mView = view;
            mVideoThumbnailIV = this.mView.findViewById(R.id.iv_video_thumbnail);
            mDeleteIV = mView.findViewById(R.id.iv_delete);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // View types: PUBLISH_PHOTO, PUBLISH_VIDEO and the trailing "add" item ADD_ALBUM; the same
        // values are stored as each PublishAlbum's view type.
        switch (viewType)
        {
            case PublishAlbum.PUBLISH_PHOTO: // 发布图集
            {
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_publish_photo, parent, false);
                return new PublishPhotoViewHolder(view);
            }

            case PublishAlbum.PUBLISH_VIDEO: // 发布视频
            {
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_publish_video, parent, false);
                return new PublishVideoViewHolder(view);
            }

            case PublishAlbum.ADD_ALBUM: // 添加图集
            {
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_add_album, parent, false);
                return new AddAlbumViewHolder(view);
            }

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // Resolved from the list entry, so the cast below matches the holder that
        // onCreateViewHolder built for the same type.
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case PublishAlbum.PUBLISH_PHOTO: // 发布图集
            {
                final PublishPhotoViewHolder photoViewHolder = (PublishPhotoViewHolder) holder;

                final PublishAlbum item = mPublishAlbumList.get(position);
                final String path = item.getAlbum().getPath();
                GlideUtils.load(mContext, path, photoViewHolder.mAlbumIV);

                // The item is captured at bind time for the URL, but the removal index is read at
                // click time because earlier deletions may have shifted this row.
                photoViewHolder.mDeleteIV.setOnClickListener(v ->
                {
                    final int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or is detached, so a tap on it is
                    // ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    notifyPhotoRemoved(adapterPosition);

                    if (mAlbumChangeListener != null) mAlbumChangeListener.onAlbumChange();

                    // An empty URL means the upload has not returned yet, so there is no remote
                    // copy to delete.
                    if (!TextUtils.isEmpty(item.getOnlineUrl()))
                    {
                        Logger.i(TAG + "  url=" + item.getOnlineUrl());
                        deleteImage(item.getOnlineUrl());
                    }
                });

            }
            break;

            case PublishAlbum.PUBLISH_VIDEO: // 发布视频
            {
                final PublishVideoViewHolder videoViewHolder = (PublishVideoViewHolder) holder;

                final PublishAlbum item = mPublishAlbumList.get(position);
                final String path = item.getAlbum().getPath();
                VideoUtils.setVideoFirstFrame(mContext, videoViewHolder.mVideoThumbnailIV, path);

                // Tapping anywhere on the video row passes the local file path to the play
                // listener.
                videoViewHolder.mView.setOnClickListener(v ->
                {
                    if (mPlayVideoListener != null) mPlayVideoListener.onPlayVideo(path);
                });

                videoViewHolder.mDeleteIV.setOnClickListener(v ->
                {
                    // Deleting a video resets the whole list to the single "add" tile rather than
                    // removing one row.
                    notifyVideoRemoved();

                    if (mAlbumChangeListener != null) mAlbumChangeListener.onAlbumChange();

                    if (!TextUtils.isEmpty(item.getOnlineUrl()))
                    {
                        Logger.i(TAG + "  url=" + item.getOnlineUrl());
                        deleteVideo(item.getOnlineUrl());
                    }
                });
            }
            break;

            case PublishAlbum.ADD_ALBUM: // 添加图集
            {
                final AddAlbumViewHolder addViewHolder = (AddAlbumViewHolder) holder;

                addViewHolder.mAddAlbumIV.setOnClickListener(v ->
                {
                    // With mAlbumCount at 1 the list holds only the "add" tile, so nothing is
                    // chosen yet.
                    if (mAlbumCount == 1) // 当前0张（图片或视频）
                    {
                        if (mOpenAddAlbumPageListener != null) mOpenAddAlbumPageListener.openAddAlbumPage(true, true, 9);
                    }
                    else // 当前：1 ~ 8张
                    {
                        // The first entry decides the kind already chosen: album type 2 takes the
                        // photo branch and type 1 the video branch; other types open nothing.
                        final int currentAlbumType = mPublishAlbumList.get(0).getAlbum().getType();
                        if (2 == currentAlbumType) // 图集
                        {
                            // Slots left out of nine: with three photos plus the tile, mAlbumCount
                            // is 4, so 9 - (4 - 1) = 6 more may be picked.
                            final int canSelectCount = 9 - (mAlbumCount - 1); // 最多9张
                            if (mOpenAddAlbumPageListener != null)
                                mOpenAddAlbumPageListener.openAddAlbumPage(true, false, canSelectCount);
                        }
                        else if (1 == currentAlbumType) // 视频
                        {
                            if (mOpenAddAlbumPageListener != null)
                                mOpenAddAlbumPageListener.openAddAlbumPage(false, true, 1);
                        }
                    }
                });
            }
            break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return mPublishAlbumList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The view type comes from the stored item, so every entry put in the list must carry one
        // of PUBLISH_PHOTO, PUBLISH_VIDEO or ADD_ALBUM.
        return mPublishAlbumList.get(position).getViewType();
    }

    /**
     * Removes a photo and makes sure the "add" tile is present again, keeping mAlbumCount in step
     * with the list.
     */
    private void notifyPhotoRemoved(int position)
    {
        mPublishAlbumList.remove(position);

        // Reads the new last entry; when removal came from a full nine-photo list there is no tile
        // there.
        int itemViewType = mPublishAlbumList.get(mPublishAlbumList.size() - 1).getViewType();
        if (PublishAlbum.ADD_ALBUM == itemViewType) // 最后一项已是<添加图集>ItemView，不再重复添加
        {
            mAlbumCount = mPublishAlbumList.size();
            notifyItemRemoved(position);
        }
        else
        {
            // Example: nine photos, one deleted, leaves eight; the tile is appended, size becomes
            // 9, and row 8 is reported as inserted.
            notifyItemRemoved(position);
            mPublishAlbumList.add(new PublishAlbum(PublishAlbum.ADD_ALBUM, new Album()));
            mAlbumCount = mPublishAlbumList.size();
            notifyItemInserted(mAlbumCount - 1);
        }
    }

    /**
     * mAlbumCount becomes 1, so the next tap on the "add" tile takes the nothing-chosen branch.
     */
    private void notifyVideoRemoved()
    {
        mPublishAlbumList.clear();
        mPublishAlbumList.add(new PublishAlbum(PublishAlbum.ADD_ALBUM, new Album()));
        mAlbumCount = mPublishAlbumList.size();
        notifyDataSetChanged();
    }

    /**
     * 上传图片
     */
    private void uploadImage(final PublishAlbum item)
    {
        // Default compression options; the compressed file goes into the callback's requestPath.
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(item.getAlbum().getPath()).asFile().withOptions(options).compress(
                (isSuccess, requestPath, throwable) ->
                {
                    // If compression fails the original file is read instead, so the upload still
                    // goes ahead.
                    final byte[] bytes = FileKit.fileToStream(isSuccess ? requestPath : item.getAlbum().getPath());

                    // A file that cannot be read is skipped silently, and the item keeps an empty
                    // URL.
                    if (null == bytes) return;

                    clientFactory.uploadDynamicSingleImage(bytes, new HNCallback<String, HNError>()
                    {
                        @Override
                        public void onFail(HNError e)
                        {
                            Logger.i(TAG + ", uploadDynamicSingleImage failed, errCode:" + e.code() + "  errMsg:" + e.msg());
                        }

                        @Override
                        public void onSuccess(String url)
                        {
                            // This URL is what the delete button later passes to deleteImage.
                            item.setOnlineUrl(url);
                        }
                    });
                }
        );
    }

    /**
     * 上传视频
     */
    private void uploadVideo(final PublishAlbum item)
    {
        // Videos are sent as read from disk, with no compression step.
        final byte[] bytes = FileKit.fileToStream(item.getAlbum().getPath());
        if (null == bytes) return;

        clientFactory.uploadDynamicSingleVideo(bytes, new HNCallback<String, HNError>()
        {
            @Override
            public void onFail(HNError e)
            {
                Logger.i(TAG + ", uploadDynamicSingleVideo failed, errCode:" + e.code() + "  errMsg:" + e.msg());
            }

            @Override
            public void onSuccess(String url)
            {
                // Stored on the item for deleteVideo to use when the video is removed.
                item.setOnlineUrl(url);
            }
        });
    }

    private void deleteImage(String url)
    {
        // Without a URL there is no remote copy, so no request is made.
        if (TextUtils.isEmpty(url)) return;

        clientFactory.deleteDynamicSingleImage(url, new HNCallback<Void, HNError>()
        {
            @Override
            public void onFail(HNError e)
            {
                // Failures are only logged; the row is already gone from the list.
                Logger.i(TAG + ", deleteDynamicSingleImage failed, errCode:" + e.code() + "  errMsg:" + e.msg());
            }

            @Override
            public void onSuccess(Void aVoid)
            {

            }
        });
    }

    private void deleteVideo(String url)
    {
        // Same guard as deleteImage: an empty URL means nothing to remove on the server.
        if (TextUtils.isEmpty(url)) return;

        clientFactory.deleteDynamicSingleVideo(url, new HNCallback<Void, HNError>()
        {
            @Override
            public void onFail(HNError e)
            {
                // Logged only; the local list was already reset before this request.
                Logger.i(TAG + ", deleteDynamicSingleVideo failed, errCode:" + e.code() + "  errMsg:" + e.msg());
            }

            @Override
            public void onSuccess(Void aVoid)
            {

            }
        });
    }

    /**
     * 添加图集
     *
     * @param list 新增加的图片列表
     */
    public void addPhoto(List<PublishAlbum> list)
    {
        // First call: the given photos fill the list, and the tile follows only if fewer than nine
        // were given.
        if (0 == mAlbumCount) // 初始化
        {
            mPublishAlbumList.addAll(list);
            if (mPublishAlbumList.size() < 9)
                mPublishAlbumList.add(new PublishAlbum(PublishAlbum.ADD_ALBUM, new Album()));

            notifyDataSetChanged();

            // Updated after the list is built, so it counts the tile when one was appended.
            mAlbumCount = mPublishAlbumList.size();
        }
        else
        {
            // mAlbumCount equals the list size including the trailing ADD_ALBUM item, so index
            // mAlbumCount - 1 is the "add" item; removing it first keeps new photos ahead of it.
            mPublishAlbumList.remove(mAlbumCount - 1); // 移除“添加图集”item
            mPublishAlbumList.addAll(list);
            // Example: three photos plus the tile (mAlbumCount 4); removing index 3 and adding six
            // gives nine, so no tile is appended and mAlbumCount becomes 9.
            if (mPublishAlbumList.size() < 9)
                mPublishAlbumList.add(new PublishAlbum(PublishAlbum.ADD_ALBUM, new Album()));

            notifyDataSetChanged();

            mAlbumCount = mPublishAlbumList.size();
        }

        // 通知图集已变化
        if (mAlbumChangeListener != null) mAlbumChangeListener.onAlbumChange();

        // 上传图片
        for (PublishAlbum item : list)
        {
            // Only the newly given items are uploaded; ones already in the list keep their URLs.
            uploadImage(item);
        }
    }

    /**
     * 添加视频
     *
     * @param list 新增加的视频列表
     */
    public void addVideo(List<PublishAlbum> list)
    {
        // Any photos and the "add" tile are discarded; no tile is appended, so the list holds only
        // the given videos.
        mPublishAlbumList.clear(); // 清空后只保留新增的视频
        mPublishAlbumList.addAll(list);

        notifyDataSetChanged();

        // 通知图集已变化
        if (mAlbumChangeListener != null) mAlbumChangeListener.onAlbumChange();

        // 上传视频
        for (PublishAlbum item : list)
        {
            // Each video's URL is filled in asynchronously when its upload succeeds.
            uploadVideo(item);
        }
    }

    /**
     * A non-empty list is emptied and the field set to null, after which getRealPublishAlbumList
     * and getRealAlbumCount report nothing; an empty list is left in place.
     */
    public void clearAlbum()
    {
        if (null != mPublishAlbumList && !mPublishAlbumList.isEmpty())
        {
            mPublishAlbumList.clear();
            mPublishAlbumList = null;
        }
    }

    /**
     * Returns the chosen items without the "add" tile, or null when nothing is chosen or the list
     * was cleared.
     */
    public List<PublishAlbum> getRealPublishAlbumList()
    {
        if (null != mPublishAlbumList && !mPublishAlbumList.isEmpty())
        {
            switch (mPublishAlbumList.get(0).getViewType())
            {
                case PublishAlbum.PUBLISH_PHOTO: // 图集
                {
                    // A list whose last entry is a photo has no trailing "add" item, so it is
                    // returned as it is; other photo lists drop their last entry, the "add" item.
                    if (PublishAlbum.ADD_ALBUM != mPublishAlbumList.get(mPublishAlbumList.size() - 1).getViewType()) return mPublishAlbumList; // 9张图片

                    // A new list is built here, whereas the other non-null branches return the
                    // adapter's own list.
                    final List<PublishAlbum> list = new ArrayList<>();
                    for (int i = 0; i < mPublishAlbumList.size() - 1; i++)
                    {
                        list.add(mPublishAlbumList.get(i));
                    }
                    return list; // 1~8张图片

                }

                case PublishAlbum.PUBLISH_VIDEO: // 视频
                {
                    return mPublishAlbumList; // 视频
                }

                // A list starting with the tile holds only the tile, so there is no selection.
                case PublishAlbum.ADD_ALBUM: // 加号
                {
                    return null;
                }

                default:
                    return mPublishAlbumList;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Count of real items: three photos plus the tile give 3, and a null or empty result gives 0.
     */
    public int getRealAlbumCount()
    {
        return null != getRealPublishAlbumList() && !getRealPublishAlbumList().isEmpty() ?
                getRealPublishAlbumList().size() : 0;
    }

    public void setOnAlbumChangeListener(OnAlbumChangeListener listener)
    {
        mAlbumChangeListener = listener;
    }

    public void setOnPlayVideoListener(OnPlayVideoListener listener)
    {
        mPlayVideoListener = listener;
    }

    public void setOnOpenAddAlbumPageListener(OnOpenAddAlbumPageListener listener)
    {
        mOpenAddAlbumPageListener = listener;
    }

    /**
     * Called after photos or videos are added and after any delete tap.
     */
    interface OnAlbumChangeListener
    {
        void onAlbumChange();
    }

    /**
     * Receives the local path of the tapped video.
     */
    interface OnPlayVideoListener
    {
        void onPlayVideo(String uri);
    }

    interface OnOpenAddAlbumPageListener
    {
        /**
         * 打开添加图集或者添加视频页面
         *
         * @param isPhoto               {@code boolean} true 添加图集  false 添加视频
         * @param isSingleSelectionMode 选择图片或者视频：true 单选 false 多选
         * @param count                 最多能选择的图片或者视频个数
         */
        void openAddAlbumPage(boolean isPhoto, boolean isSingleSelectionMode, int count);
    }


}
