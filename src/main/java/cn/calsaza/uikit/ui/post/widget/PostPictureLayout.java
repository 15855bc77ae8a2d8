/*
 * Displays one picture in the post with a delete button, and holds the uploaded address that
 * belongs to it. The delete button only forwards the click to the listener, so removing the block
 * is the listener's job. With no listener set, the click does nothing.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsaza.uikit.R;

/**
 * 帖子内容中的一张图片，带删除按钮；postUrl 是图片上传后的地址，发帖时提交。
 */
public class PostPictureLayout extends RelativeLayout {

    private ImageView mPictureIV;
    private OnDeletePictureListener mOnDeletePictureListener;
    /**
     * Set separately from the bitmap and not checked against it. It stays null until setPostUrl is
     * called.
     */
    private String mPostUrl;

    public PostPictureLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_post_picture, this);
        mPictureIV = view.findViewById(R.id.iv_post_picture);
        ImageView deleteIV = view.findViewById(R.id.iv_delete_picture);
        deleteIV.setOnClickListener(v -> {
            if (mOnDeletePictureListener != null) {
                mOnDeletePictureListener.onDeletePicture(v);
            }
        });
    }

    public void setPicture(Bitmap bitmap) {
        // The bitmap is only handed to the ImageView. It is not recycled here.
        mPictureIV.setImageBitmap(bitmap);
    }

    public void setPostUrl(String postUrl) {
        mPostUrl = postUrl;
    }

    public String getPostUrl() {
        return mPostUrl;
    }

    public void setOnDeletePictureListener(OnDeletePictureListener listener) {
        mOnDeletePictureListener = listener;
    }

    interface OnDeletePictureListener {
        void onDeletePicture(View v);
    }
}
