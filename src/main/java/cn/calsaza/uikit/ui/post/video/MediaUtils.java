/*
 * Records camera video in segments with MediaRecorder while showing a live preview on a
 * TextureView, then joins the saved segments into one MP4. setTargetDir and setTargetName come
 * first; setPreview opens the back camera once the surface is ready and builds the recording
 * profile from the preview size. Each recording start writes a new timestamped segment in
 * targetDir, stopCacheRecordSave adds the finished segment to mVideoPathCacheList, and
 * stopRecordSave joins that list in order into targetDir/targetName and then clears it. The
 * camera, recorder, profile and current segment file are shared between these calls, so they rely
 * on this order.
 */
package cn.calsaza.uikit.ui.post.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.TextureView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class MediaUtils {

    private final static String TAG = "MediaUtils";

    /**
     * Segment paths in recording order; the merge appends tracks in this same order.
     */
    private final List<String> mVideoPathCacheList = new ArrayList<>();

    private Camera mCamera;
    private File targetDir;
    private File targetFile;
    private String targetName;
    private MediaRecorder mMediaRecorder;
    /**
     * True between a successful MediaRecorder.start and the next stop; record uses it to decide
     * whether to stop or start.
     */
    private boolean isRecording;
    /**
     * Set by openCameraPreView and read by prepareRecord, so a recording can only be prepared
     * after a preview has been opened.
     */
    private CamcorderProfile profile;
    private TextureView mPreview;
    private SurfaceTexture mSurfaceTexture;

    MediaUtils() {
        mMediaRecorder = new MediaRecorder();
    }

    /**
     * Read or write problems are only logged; the directory is kept either way.
     */
    public void setTargetDir(File targetDir) {
        this.targetDir = targetDir;
        if (!this.targetDir.canRead()) {
            Log.e(TAG, "can't read");
        }
        if (!this.targetDir.canWrite()) {
            Log.e(TAG, "can't write");
        }
    }

    public String getTargetFilePath() {
        return targetFile.getPath();
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public boolean deleteTargetFile() {
        return targetFile.exists() && targetFile.delete();
    }

    /**
     * Which camera opens depends only on isFront, and it reuses the surface saved by setPreview;
     * if the device reports no cameras, the loop body never runs and nothing is opened.
     */
    public void switchCamera(boolean isFront) {
        int index = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (index = 0; index < cameraCount; index++) {
            Camera.getCameraInfo(index, cameraInfo);
            if (isFront) {
                openCameraPreView(true, mSurfaceTexture);
                return;
            }
            openCameraPreView(false, mSurfaceTexture);
        }
    }

    /**
     * If no camera is open, Camera.open() opens the default back-facing camera first; torch mode
     * keeps the flash lit continuously.
     */
    public void operateFlashLight(boolean isOn) {
        if (mCamera == null) {
            mCamera = Camera.open();
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (isOn) {
            // 开启
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            // 关闭
        }
        mCamera.setParameters(parameters);
    }

    public void setPreview(TextureView mPreview) {
        this.mPreview = mPreview;
        this.mPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The preview opens with the back camera, and the surface is saved so switchCamera
                // can reopen a camera on it later.
                openCameraPreView(false, surface);
                mSurfaceTexture = surface;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Destroying the surface releases both the camera and the recorder, so a new
                // preview must be opened before recording again.
                if (mCamera != null) {
                    releaseCamera();
                }
                if (mMediaRecorder != null) {
                    releaseMediaRecorder();
                }
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * Switches recording on or off. If recording, it stops and releases the recorder; otherwise it
     * prepares and starts a new segment. A segment stopped here is not added to the segment list.
     */
    public void record() {
        if (isRecording) {
            try {
                mMediaRecorder.stop();
                Log.d(TAG, "=========mMediaRecorder.stop==========");
            } catch (RuntimeException e) {
                // stop throws when no valid data was recorded, for example when it follows start
                // almost at once; the partial file is then deleted.
                Log.e(TAG, "RuntimeException: stop() is called immediately after start()");
                targetFile.delete();
            }
            releaseMediaRecorder();
            // prepareRecord unlocked the camera for MediaRecorder; locking it gives control of the
            // camera back to this class.
            mCamera.lock();
            isRecording = false;
        } else {
            startRecordThread();
        }
    }

    public void release() {
        releaseCamera();
        releaseMediaRecorder();
    }

    private boolean prepareRecord() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder needs the camera unlocked before setCamera. The setters follow
            // MediaRecorder's required order: sources first, then the profile (format, encoders,
            // size), then the output file, all before prepare.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setProfile(profile);
            // 90 degrees matches the display orientation given to the preview, so the saved video
            // plays upright.
            mMediaRecorder.setOrientationHint(90);
            generateCacheVideoFilePath();
        } catch (Exception e) {
            Log.e(TAG, "prepareRecord,exception=" + e.toString() + ",cause=" + e.getCause());
            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        }
        try {
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.e(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * 配置录像缓存文件的输出路径：targetDir
     */
    private void generateCacheVideoFilePath() {
        // The millisecond timestamp gives each segment its own name within targetDir.
        targetFile = new File(targetDir, "HNCache" + "_" + System.currentTimeMillis() + ".mp4");
        mMediaRecorder.setOutputFile(targetFile.getPath());
    }

    /**
     * 结束拍摄时文件保存为本地路径：videoPath
     */
    public void stopCacheRecordSave() {
        Log.e(TAG, targetFile.getPath());
        if (isRecording) {
            // Cleared first, so the state is idle even when stop throws; in that case the segment
            // is not listed.
            isRecording = false;
            try {
                // The recorder is stopped but not released; MediaRecorder returns to its initial
                // state, and prepareRecord configures it again for the next segment.
                mMediaRecorder.stop();
                String videoPath = targetFile.getPath();
                mVideoPathCacheList.add(videoPath);
                Log.e(TAG,  videoPath + "，videoSize=" + mVideoPathCacheList.size());
            } catch (RuntimeException e) {
                Log.e(TAG, "RuntimeException: stop() is called immediately after start(), r=" + e.toString());
            }
        }
    }

    /**
     * 合成视频
     */
    public void stopRecordSave() {
        // Merges the listed segments, then empties the list so the next session starts fresh; the
        // segment files themselves stay on disk.
        mosaicVideo();
        mVideoPathCacheList.clear();
    }

    /**
     * Stops the current segment, releases the recorder and deletes the segment file whether or not
     * stop succeeded; nothing is added to the segment list.
     */
    public void stopRecordUnSave() {
        if (isRecording) {
            isRecording = false;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.d(TAG, "RuntimeException: stop() is called immediately after start()");
                if (targetFile.exists()) {
                    targetFile.delete();
                }
            } finally {
                releaseMediaRecorder();
            }
            if (targetFile.exists()) {
                targetFile.delete();
            }
        }
    }

    private void mosaicVideo() {

        Log.e(TAG,"开始拼接视频");
        List<Movie> mMovieList = new ArrayList<>();

        // A segment that cannot be parsed is skipped, so the result holds only the readable
        // segments.
        for (String video : mVideoPathCacheList) {
            try {
                mMovieList.add(MovieCreator.build(video));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<Track> videoTracks = new LinkedList<>();
        List<Track> audioTracks = new LinkedList<>();

        for (Movie m : mMovieList) {
            for (Track t : m.getTracks()) {
                // Tracks are grouped by their MP4 handler type, soun for audio and vide for video;
                // tracks of any other type are dropped.
                if (t.getHandler().equals("soun")) {
                    audioTracks.add(t);
                }
                if (t.getHandler().equals("vide")) {
                    videoTracks.add(t);
                }
            }
        }
        Movie result = new Movie();
        if (audioTracks.size() > 0) {
            try {
                // AppendTrack plays the given tracks one after another, so three 5-second segments
                // give one 15-second audio track and one 15-second video track.
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (videoTracks.size() > 0) {
            try {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The built container is written to targetDir/targetName through a read-write channel; if
        // that file cannot be opened, fc stays null.
        Container out = new DefaultMp4Builder().build(result);

        FileChannel fc = null;
        try {
            fc = new RandomAccessFile(new File(targetDir,targetName), "rw").getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            out.writeContainer(fc);
            if (fc != null) {
                fc.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openCameraPreView(boolean isFront, SurfaceTexture surfaceTexture) {
        // Any open camera is released first, because a camera still held here cannot be opened
        // again.
        if (mCamera != null) {
            releaseCamera();
            mCamera = null;
        }
        if (!isFront) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        if (mCamera != null) {
            // Rotates the preview by 90 degrees so the sensor image shows upright on a portrait
            // screen.
            mCamera.setDisplayOrientation(90);
            try {
                mCamera.setPreviewTexture(surfaceTexture);
                Camera.Parameters parameters = mCamera.getParameters();

                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
                // CameraHelper picks the video size from the supported video and preview sizes,
                // using the measured width and height of the preview view.
                Camera.Size optimalVideoSize = CameraHelper.getOptimalVideoSize(videoSizes,
                        previewSizes, mPreview.getMeasuredWidth(), mPreview.getMeasuredHeight());
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                // The bit rate is twice the frame's pixel count: for 1280x720 it is 2 x 1280 x 720
                // = 1,843,200 bits per second.
                profile.videoBitRate = 2 * optimalVideoSize.width * optimalVideoSize.height;
                profile.videoFrameWidth = optimalVideoSize.width;
                profile.videoFrameHeight = optimalVideoSize.height;

                //修改聚焦方式
                List<String> modes = parameters.getSupportedFocusModes();
                if (modes != null) {
                    for (String mode : modes) {
                        // Continuous video focus is used when any supported mode contains that
                        // name; otherwise the default mode is kept.
                        if (mode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            continue;
                        }
                    }
                }
                // The preview uses the same size as the recorded frames.
                parameters.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
                mCamera.setParameters(parameters);
                mCamera.startPreview();
                // Makes the preview view fully visible once the preview has started.
                mPreview.setAlpha(1.0f);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            // reset followed by release frees the recorder; setting the field to null makes
            // prepareRecord create a new one next time.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startRecordThread() {

        // isRecording turns true only when both prepare and start succeed; if start fails, the
        // recorder is released.
        if (prepareRecord()) {
            try {
                mMediaRecorder.start();
                Log.e(TAG, "=========mMediaRecorder.start==========");
                isRecording = true;
            } catch (RuntimeException e) {
                releaseMediaRecorder();
                Log.d(TAG, "RuntimeException: start() is called immediately after stop()");
            }
        }
    }

    private String getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // getFrameAtTime with no time picks a representative frame, which bitmap2File saves as a
        // JPEG.
        media.setDataSource(path);
        return bitmap2File(media.getFrameAtTime());
    }

    private String bitmap2File(Bitmap bitmap) {
        // Writes to targetDir/targetName, replacing any file already there, at JPEG quality 100;
        // returns null if writing fails.
        File tempFile = new File(targetDir, targetName);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            return null;
        }
        return tempFile.getAbsolutePath();
    }

    /**
     * 视频文件转换为Base64
     *
     * @return 视频文件的Base64
     */
    public String videoFileToBase64() {
        // Encodes the current segment file, not the merged one, using Base64.DEFAULT, which adds
        // line breaks; returns null if the file cannot be read.
        InputStream in = null;
        byte[] data;
        String base64 = null;
        try {
            in = new FileInputStream(targetFile);
            //将视频文件转化为字节流
            data = new byte[in.available()];
            int n = in.read(data);
            base64 = Base64.encodeToString(data, 0, n, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * 获取视频文件
     */
    public File getVideoFile() {
        // Returns the merged output file, or null when it is missing or is a directory.
        File file = new File(targetDir,targetName);
        if (file.exists() && !file.isDirectory()) {
            return file;
        }
        return null;
    }

    /**
     * 获取视频预览图
     */
    public Bitmap getVideoImage() {
        // Builds a full-screen-size thumbnail from the merged output file.
        return ThumbnailUtils.createVideoThumbnail(getVideoFile().getPath(),  MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }
}
