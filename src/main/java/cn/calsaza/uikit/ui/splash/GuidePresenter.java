/*
 * Builds one guide page: an image loaded from a URL, with a touch handler that reports a leftward
 * drag to a listener along with the page position given at construction. The drag origin is kept
 * in slideX. It is set on touch down, read by every move event, and cleared on release.
 */
package cn.calsaza.uikit.ui.splash;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

class GuidePresenter {
    private Context mContext;
    private String mGuideUrl;
    private int mPosition;
    private OnImgLoadListener mOnImgLoadListener;
    private float slideX = 0;
    private OnSlideListener mOnSlideListener;

    GuidePresenter(@NonNull Context context, String guideUrl, int position) {
        // Only the application context is kept, so the presenter holds no reference to the calling
        // activity.
        mContext = context.getApplicationContext();
        mGuideUrl = guideUrl;
        mPosition = position;
    }

    public View getView(ViewGroup container) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_guide, container);
        SimpleDraweeView imgIV = view.findViewById(R.id.iv_guide);
        // A null or empty URL becomes an empty string before parsing.
        imgIV.setImageURI(Uri.parse(TextUtils.isEmpty(mGuideUrl) ? "" : mGuideUrl));

        imgIV.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    slideX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The delta is measured from the down point, not from the previous move. For
                    // example, a down at x=300 and a move to x=250 give -50, which fires onSlide,
                    // and each further leftward move event fires it again.
                    float deltaX = event.getX() - slideX;
                    Logger.i(GuidePresenter.class.getSimpleName() + ", deltaX=" + deltaX);
                    if (deltaX < 0 && mOnSlideListener != null) {
                        mOnSlideListener.onSlide(mPosition);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    slideX = 0;
                    break;
            }
            // Every event, including the down, is consumed, so later move and up events keep
            // coming to this listener.
            return true;
        });
        return view;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.mOnSlideListener = listener;
    }

    interface OnImgLoadListener {

        void onLoadFinished();
    }

    public void setOnImgLoadListener(OnImgLoadListener listener) {
        this.mOnImgLoadListener = listener;
    }

    interface OnSlideListener {
        void onSlide(int initPosition);
    }
}
