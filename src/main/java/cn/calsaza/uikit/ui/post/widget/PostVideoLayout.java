/*
 * Shows one video in a JzvdStd player with a delete button that forwards its click to an
 * OnDeleteVideoListener. initView inflates the layout and sets the player up with a fixed default
 * source. setVideoPath replaces that source and setVideoImage sets the thumbnail. Both
 * releaseVideo and dismissVideo call the static Jzvd.releaseAllVideos.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsaza.uikit.R;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class PostVideoLayout extends RelativeLayout {


    private OnDeleteVideoListener onDeleteVideoListener;
    private JzvdStd mVideoPlayer;
    private String mPostUrl;

    public PostVideoLayout(Activity activity) {
        super(activity);
        initView(activity);
    }

    public void setPostUrl(String postUrl) {
        mPostUrl = postUrl;
    }

    public String getPostUrl() {
        return mPostUrl;
    }

    private void initView(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_post_video, this);
        ImageView mDeletePicIV = view.findViewById(R.id.iv_delete_video);
        // setOnDeleteVideoListener must be called before the button can be tapped, because the
        // click is forwarded without a null check.
        mDeletePicIV.setOnClickListener(v -> {
            onDeleteVideoListener.onDeleteVideo(v);
        });

        mVideoPlayer = findViewById(R.id.videoplayer);
        mVideoPlayer.setUp("http://2449.vod.myqcloud.com/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4"
                , "", 0);


    }

    public static void releaseVideo() {
        Jzvd.releaseAllVideos();
    }

    public void setVideoPath(String videoPath) {
        // Uses the same empty title and screen mode 0 as the default setUp in initView.
        mVideoPlayer.setUp(videoPath, "", 0);
    }

    public void setVideoImage(Bitmap bitmap) {
        mVideoPlayer.thumbImageView.setImageBitmap(bitmap);
    }

    public void setOnDeleteVideoListener(OnDeleteVideoListener onDeleteVideoListener) {
        this.onDeleteVideoListener = onDeleteVideoListener;
    }

    interface OnDeleteVideoListener {
        void onDeleteVideo(View v);
    }

    public void dismissVideo() {
        Jzvd.releaseAllVideos();
    }
}
