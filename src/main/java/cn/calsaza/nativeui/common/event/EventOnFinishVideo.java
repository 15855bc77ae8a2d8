package cn.calsaza.nativeui.common.event;

import android.graphics.Bitmap;

/**
 * Carries a freshly recorded video: its file path and a thumbnail.
 */
public class EventOnFinishVideo {
    private String videoPath;
    private Bitmap videoImage;

    /**
     * Both values are stored as given. The bitmap is the same object the sender holds, not a copy.
     */
    public EventOnFinishVideo(String videoPath, Bitmap videoImage) {
        this.videoPath = videoPath;
        this.videoImage = videoImage;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Bitmap getVideoImage() {
        return videoImage;
    }
}
