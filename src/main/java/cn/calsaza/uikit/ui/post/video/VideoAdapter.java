/*
 * Feeds a RecyclerView of local videos; each cell shows a thumbnail loaded through GlideUtils and
 * a mm:ss duration label. refresh replaces the whole list and redraws every cell. A click on a
 * cell hands the registered listener the cell view, its position and the Album bound to it.
 */
package cn.calsaza.uikit.ui.post.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private final Context mContext;
    private OnSelectVideoListener mListener;
    private final List<Album> mVideoList = new ArrayList<>();

    VideoAdapter(Context context) {
        // Keeps the application context rather than the one passed in; inflation, string lookup
        // and Glide loads all use it.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View videoItemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_video, viewGroup, false);
        return new VideoViewHolder(videoItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder viewHolder, int position) {
        final int pos = position;
        final Album chooseVideo = mVideoList.get(pos);
        GlideUtils.load(mContext, chooseVideo.getVideoThumbnailPath(), viewHolder.mVideoThumbnailIV);

        // The duration is divided by 1000 and rounded, then split into minutes and seconds. For
        // 125 400 that gives 125 s, minute "2" and second "5", which become "02" and "05". A zero
        // is prefixed whenever the string's length is not two.
        int duration = (int) Math.round(chooseVideo.getVideoDuration() / 1000d);
        String minute = String.valueOf(duration / 60);
        String second = String.valueOf(duration % 60);
        if (minute.length() != 2) {
            minute = "0" + minute;
        }

        if (second.length() != 2) {
            second = "0" + second;
        }

        viewHolder.mVideoDurationTV.setText(mContext.getString(R.string.video_duration, minute, second));

        // The listener is read at click time, so one set after binding still gets clicks; with
        // none set, clicks are ignored. pos and chooseVideo are fixed when the cell is bound.
        viewHolder.mView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onSelectVideo(viewHolder.mView, pos, chooseVideo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    /**
     * Copies the given items into the adapter's own list; passing null throws from addAll after
     * the list is already cleared.
     */
    public void refresh(List<Album> videos) {
        mVideoList.clear();
        mVideoList.addAll(videos);
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectVideoListener listener) {
        mListener = listener;
    }

    interface OnSelectVideoListener {
        void onSelectVideo(View view, int position, Album video);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final ImageView mVideoThumbnailIV;
        private final TextView mVideoDurationTV;
        private final RadioButton mVideoRB;

        VideoViewHolder(View videoView) {
            super(videoView);
            mView = videoView;
            mVideoThumbnailIV = mView.findViewById(R.id.iv_video_thumbnail);
            mVideoDurationTV = mView.findViewById(R.id.tv_video_duration);
            mVideoRB = mView.findViewById(R.id.rb_video);
        }
    }
}
