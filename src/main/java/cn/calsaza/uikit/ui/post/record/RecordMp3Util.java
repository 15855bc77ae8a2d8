/*
 * Records microphone audio to MP3 files in the app cache directory through one shared instance.
 * prepare picks a new timestamped file and builds an MP3Recorder on it. startMp3Record uses the
 * recorder built by the constructor for the first start and calls prepare again before each later
 * start, so every recording goes to its own file. stop ends the current recording, and
 * getRecordFilePath and deleteRecord act on the most recent file.
 */
package cn.calsaza.uikit.ui.post.record;

import android.content.Context;
import android.util.Log;

import cn.calsaza.function.util.FileUtils;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class RecordMp3Util {
    private final static String TAG = "RecordMp3Util";

    /**
     * Counts successful starts; zero means the recorder built by the constructor has not been used
     * yet.
     */
    private int mRecordCount = 0;

    /**
     * Held weakly so the singleton does not keep the Context alive; once the Context is collected,
     * prepare returns early and the previous file and recorder stay in place.
     */
    private final WeakReference<Context> contextWeakReference;

    private File mRecordFile;

    private MP3Recorder mRecorder;

    private static RecordMp3Util mInstance;

    private RecordMp3Util(Context context) {
        contextWeakReference = new WeakReference<>(context);
        prepare();
    }

    private void prepare() {
        Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }
        mRecordFile = new File(context.getCacheDir(), "HN_Post_" + System.currentTimeMillis() + ".mp3");
        // createNewFile runs only when the cache directory had to be created; otherwise creating
        // the file is left to the recorder.
        if (!mRecordFile.getParentFile().exists()) {
            mRecordFile.getParentFile().mkdirs();
            try {
                mRecordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mRecorder = new MP3Recorder(mRecordFile);
    }

    /**
     * Only the Context from the first call is kept; later arguments are ignored.
     */
    public static RecordMp3Util getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RecordMp3Util.class) {
                if (mInstance == null) {
                    mInstance = new RecordMp3Util(context);
                }
            }
        }
        return mInstance;
    }

    public void startMp3Record() {
        // A call while recording does nothing, so no new file is opened in the middle of a
        // recording.
        if (mRecorder.isRecording()) {
            return;
        }
        if (!mRecorder.isRecording() && mRecordCount == 0) {
            start();
        } else if (!mRecorder.isRecording() && mRecordCount > 0) {
            prepare();
            start();
        }
    }

    private void start() {
        try {
            mRecorder.start();
            // Incremented only after start succeeds, so a failed first start tries the same file
            // again on the next call.
            mRecordCount++;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    public void stop() {
        if (mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }

    public String getRecordFilePath() {
        if (mRecordFile != null && mRecordFile.exists()) {
            Log.e(TAG, "recordFile path:" + mRecordFile.getPath());
            return mRecordFile.getPath();
        } else {
            Log.e(TAG, "recordFile return null");
            // An empty string, not null, signals that there is no recorded file.
            return "";
        }
    }

    public void deleteRecord() {
        if (FileUtils.deleteFile(mRecordFile)) {
            Log.e(TAG, "录音删除成功");
        } else {
            Log.e(TAG, "录音删除失败");
        }
    }

}
