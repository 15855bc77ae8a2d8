/*
 * Shows a linked video page in a WebView with a delete button, and keeps the link so getVideoLink
 * can return it. setVideoLink both stores the address and loads it. onDestroy stops and destroys
 * the WebView, after which setVideoLink must not be called. The delete button only forwards the
 * click to the listener set from outside, so removal and cleanup are that listener's job.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsaza.uikit.R;

/**
 * 帖子内容中的一个链接视频：服务端解析出的视频播放地址在 WebView 中打开，带删除按钮。
 * 发帖时提交该地址（iframe）。
 */
public class PostLinkVideoLayout extends RelativeLayout {

    private WebView mVideoWV;
    private OnDeleteLinkVideoListener mOnDeleteLinkVideoListener;
    /**
     * Kept separately because the WebView's current URL can change through redirects. getVideoLink
     * returns what was set, not what is shown.
     */
    private String mVideoLink;

    public PostLinkVideoLayout(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_post_link_video, this);
        mVideoWV = view.findViewById(R.id.wv_link_video);
        // 播放页需要脚本；链接在本 WebView 内打开，不跳到浏览器
        mVideoWV.getSettings().setJavaScriptEnabled(true);
        mVideoWV.setWebViewClient(new WebViewClient());
        mVideoWV.setWebChromeClient(new WebChromeClient());
        // 不取得焦点：帖子页按焦点所在的编辑框插入内容和表情
        mVideoWV.setFocusable(false);
        mVideoWV.setFocusableInTouchMode(false);

        ImageView deleteIV = view.findViewById(R.id.iv_delete_link_video);
        deleteIV.setOnClickListener(v -> {
            if (mOnDeleteLinkVideoListener != null) {
                mOnDeleteLinkVideoListener.onDeleteLinkVideo(v);
            }
        });
    }

    public void setVideoLink(String videoLink) {
        mVideoLink = videoLink;
        // Loading starts as soon as this is called, even before the view is attached.
        mVideoWV.loadUrl(videoLink);
    }

    public String getVideoLink() {
        return mVideoLink;
    }

    /**
     * 停止播放并销毁 WebView，之后不能再使用
     */
    public void onDestroy() {
        mVideoWV.stopLoading();
        // destroy must come last, because no other WebView method may be called after it.
        mVideoWV.destroy();
    }

    public void setOnDeleteLinkVideoListener(OnDeleteLinkVideoListener listener) {
        mOnDeleteLinkVideoListener = listener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnDeleteLinkVideoListener {
        void onDeleteLinkVideo(View v);
    }
}
