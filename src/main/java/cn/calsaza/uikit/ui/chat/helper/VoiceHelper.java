/*
 * Records microphone audio to an AMR file in the app cache directory through one shared instance.
 * Callers obtain it with get, call start to build a fresh recorder and file, and call stop to end
 * recording and release the recorder. The file can then be read with getRecordFilePath or removed
 * with deleteRecord. Each start replaces mRecordFile, so the path and delete methods act on the
 * latest recording only.
 */
package cn.calsaza.uikit.ui.chat.helper;

import android.content.Context;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.calsaza.function.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VoiceHelper {
    private final String TAG = VoiceHelper.class.getSimpleName();
    /**
     * Holds the application context weakly; once it has been collected, start returns without
     * recording.
     */
    private final WeakReference<Context> mWeakContext;

    private File mRecordFile;
    private MediaRecorder mRecorder;

    /**
     * Created on the first get call and reused afterward, so contexts passed to later get calls
     * are ignored.
     */
    private static VoiceHelper voiceHelper;

    private VoiceHelper(Context context) {
        mWeakContext = new WeakReference<>(context.getApplicationContext());
    }

    @NonNull
    public static VoiceHelper get(@NonNull Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (voiceHelper == null) {
            synchronized (VoiceHelper.class) {
                if (voiceHelper == null) {
                    voiceHelper = new VoiceHelper(context);
                }
            }
        }
        return voiceHelper;
    }

    private void prepare(Context context) {
        // A new recorder is built on every start. Source, format and encoder are set before
        // setOutputFile and prepare, following the state order MediaRecorder expects.
        mRecorder = new MediaRecorder();

        // 设置获取声音的来源（麦克风）
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置输出格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // 设置编码格式
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // The millisecond timestamp gives each recording its own name; for example, time 1700
        // gives HNChat_1700.amr.
        mRecordFile = new File(context.getCacheDir(), "HNChat_" + System.currentTimeMillis() + ".amr");
        // The empty file is created here only when the parent directory had to be made.
        if (!mRecordFile.getParentFile().exists()) {
            mRecordFile.getParentFile().mkdirs();
            try {
                mRecordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 设置输出路径
        mRecorder.setOutputFile(mRecordFile.getPath());

        // On failure the recorder is reset, released and nulled, so start's next call on it throws
        // and is handled there.
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }
            mRecorder = null;
            Log.e(TAG, "voiceRecorder prepare failed, error=" + e.toString());
        }
    }

    public void start() {
        final Context context = mWeakContext.get();

        if (context == null) {
            return;
        }

        prepare(context);

        try {
            // If prepare left mRecorder null, this throws NullPointerException, which the catch
            // handles like any start failure, leaving mRecorder null.
            mRecorder.start();
        } catch (Exception e) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }
            mRecorder = null;
            e.printStackTrace();
        }
    }

    /**
     * Calling this before start, or after a failure nulled the recorder, throws
     * NullPointerException that is caught; a successful stop also releases the recorder.
     */
    public void stop() {
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        } catch (Exception e) {
            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
            }
            mRecorder = null;
            e.printStackTrace();
        }
    }

    public String getRecordFilePath() {
        // Returns "" rather than null when nothing was recorded or the file is gone, so callers
        // test for an empty string.
        if (mRecordFile == null || !mRecordFile.exists()) {
            Log.e(TAG, "recordFile return null");
            return "";
        }
        Log.e(TAG, "recordFile path:" + mRecordFile.getPath());
        return mRecordFile.getPath();
    }

    public void deleteRecord() {
        // Deletes only the file mRecordFile points to and logs whether FileUtils reported success.
        // The field keeps its old path afterward.
        if (FileUtils.deleteFile(mRecordFile)) {
            Log.e(TAG, "录音删除成功");
        } else {
            Log.e(TAG, "录音删除失败");
        }
    }
}
