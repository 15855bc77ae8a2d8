/*
 * Plays back one recorded audio clip inside a bubble view. A tap on the play area prepares and
 * starts a MediaPlayer on the stored path, starts a GIF animation, and schedules stopRecordGifTask
 * on the shared thread pool to fire after mRecordDuration seconds. That task posts MSG_RECORD_STOP
 * to a main-looper handler, which clears the playing flag and stops the GIF and the player on the
 * main thread. A tap while playing cancels the scheduled task and runs the same stop steps at
 * once. setRecordPath and setRecordTime must be called before the first tap, because playback
 * reads the path and the auto-stop delay uses the duration.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.uikit.R;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PostRecordLayout extends RelativeLayout {

    /**
     * Message code sent by stopRecordGifTask; PostRecordHandler acts only on this value.
     */
    private final static int MSG_RECORD_STOP = 112;

    private final Context mContext;
    private MediaPlayer mRecordPlayer;
    private DeleteRecordClickListener deleteRecordClickListener;
    private ImageView mRecordTempBubbleIV;
    private ImageView mRecordBubbleIV;
    private TextView mRecordTimeTV;
    private GifDrawable mGifDrawable;
    private String mRecordPath;
    private String mPostUrl;
    private int mRecordDuration;
    /**
     * Pending auto-stop task; it is cancelled by a second tap, by deleteRecord and by onDestroy.
     */
    private ScheduledFuture playRecordScheduledFuture;
    /**
     * True from a successful tap until a stop path clears it; playRecord also clears it when
     * preparing fails.
     */
    private boolean mIsPlaying = false;
    /**
     * Set on the first tap and never cleared; deleteRecord uses it to choose between a plain
     * release and the full stop, release and cancel path.
     */
    private boolean mIsPlayEver = false;

    /**
     * One handler per layout; the constructor creates it, and stopRecordGifTask posts to this
     * layout's own handler.
     */
    private PostRecordHandler mHandler;
    /**
     * Runs on a pool thread, so it touches no views and only hands off to mHandler; mHandler is
     * read when the task runs, which is after the constructor has assigned it.
     */
    private final Runnable stopRecordGifTask = () -> {
        mHandler.sendEmptyMessage(MSG_RECORD_STOP);
    };

    public PostRecordLayout(Context context) {
        super(context);
        // The application context is used for inflation and string lookup, so the layout keeps no
        // reference to an Activity context of its own.
        mContext = context.getApplicationContext();
        mRecordPlayer = new MediaPlayer();

        initView(mContext);
        mHandler = new PostRecordHandler(Looper.getMainLooper(), this);
    }

    public void setPostUrl(String postUrl) {
        mPostUrl = postUrl;
    }

    public String getPostUrl() {
        return mPostUrl;
    }

    public void onDestroy() {
        // A null token removes every pending message, so a stop message queued just before
        // teardown is not handled afterwards.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(playRecordScheduledFuture);
    }

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_post_record, this);
        ImageView mDeletePicIV = view.findViewById(R.id.iv_delete_record);
        mDeletePicIV.setOnClickListener(v -> {
            deleteRecordClickListener.onClick(v);
        });

        RelativeLayout mPlayRecordLayout = view.findViewById(R.id.layout_play_record);
        mPlayRecordLayout.setOnClickListener(v -> {
            mIsPlayEver = true;
            // Entering here starts playback; the else branch is the tap-to-stop path.
            if (!mIsPlaying) {
                mIsPlaying = true;
                playRecord();
                // playRecord resets mIsPlaying to false on IOException, so this re-check skips the
                // GIF and the auto-stop schedule when preparing fails.
                if (!mIsPlaying) {
                    return;
                }
                mGifDrawable.start();
                // The delay is in seconds; for example, after setRecordTime(5) the stop message
                // arrives 5 seconds after the tap.
                playRecordScheduledFuture = ScheduleThreadPoolManager.getInstance().schedule(stopRecordGifTask,
                        mRecordDuration, TimeUnit.SECONDS);
            } else {
                mIsPlaying = false;
                ScheduleThreadPoolManager.getInstance().cancelTask(playRecordScheduledFuture);
                stopPlayRecordGif();
                stopRecord();
            }
        });
        mRecordTimeTV = view.findViewById(R.id.tv_record_duration);
        final GifImageView gifImageView = view.findViewById(R.id.gif_play_record);
        // The cast relies on the inflated GifImageView holding a GifDrawable.
        mGifDrawable = (GifDrawable) gifImageView.getDrawable();
        // Puts the animation in its stopped state before any tap.
        stopPlayRecordGif();

        mRecordTempBubbleIV = findViewById(R.id.iv_temp_bubble);
        mRecordBubbleIV = findViewById(R.id.iv_bubble);
    }

    private void stopPlayRecordGif() {
        // Seeks using the frame count as the target index, then stops; both the tap-to-stop path
        // and the handler call this.
        mGifDrawable.seekToFrame(mGifDrawable.getNumberOfFrames());
        mGifDrawable.stop();
    }

    private void playRecord() {
        try {
            // MediaPlayer accepts setDataSource only in its idle state, which is why every stop
            // and failure path ends with reset().
            mRecordPlayer.setDataSource(mRecordPath);
            mRecordPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning the player to idle lets a later tap call setDataSource again.
            mRecordPlayer.reset();
            mIsPlaying = false;
            return;
        }
        // Only reached once preparing has succeeded.
        mRecordPlayer.start();
    }

    private void stopRecord() {
        // stop followed by reset leaves the player idle, ready for the next playRecord.
        mRecordPlayer.stop();
        mRecordPlayer.reset();
    }

    public void deleteRecord() {
        // When the clip was never tapped, the player has never been started, so it is only reset
        // and released, without stopping it.
        if (!mIsPlayEver) {
            mRecordPlayer.reset();
            mRecordPlayer.release();
            mRecordPlayer = null;
            return;
        }
        if (mRecordPlayer != null) {
            if (mIsPlaying) {
                mRecordPlayer.stop();
            }

            mRecordPlayer.reset();
            mRecordPlayer.release();
            mRecordPlayer = null;
        }

        if (playRecordScheduledFuture != null) {
            ScheduleThreadPoolManager.getInstance().cancelTask(playRecordScheduledFuture);
        }
    }

    public void setRecordPath(String recordPath) {
        // Both null and empty paths are rejected.
        if (TextUtils.isEmpty(recordPath)) {
            throw new NullPointerException("recordPath cannot be null");
        }

        mRecordPath = recordPath;
    }

    public void setRecordTime(int recordTime) {
        mRecordDuration = recordTime;
        // The duration text is formatted into the post_record_time string resource.
        mRecordTimeTV.setText(mContext.getString(R.string.post_record_time, String.valueOf(mRecordDuration)));

        ViewGroup.LayoutParams layoutParams = mRecordTempBubbleIV.getLayoutParams();
        // Bubble widths grow by 5 dp per second of recording; for example, 4 seconds gives 70 dp
        // for the temporary bubble and 80 dp for the main bubble, each converted to pixels.
        layoutParams.width = DensityUtil.dip2px(mContext, 50 + recordTime * 5);
        mRecordTempBubbleIV.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams bubbleLayoutParams = mRecordBubbleIV.getLayoutParams();
        bubbleLayoutParams.width = DensityUtil.dip2px(mContext, 60 + recordTime * 5);
        mRecordBubbleIV.setLayoutParams(bubbleLayoutParams);
    }

    public void setDeletePictureClickListener(DeleteRecordClickListener deletePictureClickListener) {
        this.deleteRecordClickListener = deletePictureClickListener;
    }

    interface DeleteRecordClickListener {
        void onClick(View v);
    }

    /**
     * Bound to the main looper in the constructor, so handleMessage runs on the UI thread and
     * receives this layout as its target.
     */
    private static class PostRecordHandler extends HNWeakHandler<PostRecordLayout> {

        PostRecordHandler(Looper looper, PostRecordLayout target) {
            super(looper, target);
        }

        @Override
        protected void handleMessage(PostRecordLayout target, Message msg) {
            // Runs the same stop steps as the tap-to-stop path, except that it cancels nothing,
            // because the scheduled task has already fired.
            if (msg.what == MSG_RECORD_STOP) {
                target.mIsPlaying = false;
                target.stopPlayRecordGif();
                target.stopRecord();
            }
        }

    }


}
