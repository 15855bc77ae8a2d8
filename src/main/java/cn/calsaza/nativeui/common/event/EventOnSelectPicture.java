package cn.calsaza.nativeui.common.event;

/**
 * Carries the file path of a picture picked from the album.
 */
public class EventOnSelectPicture {
    private String picturePath;

    /**
     * Stored as given; the file is not checked here.
     */
    public EventOnSelectPicture(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPicturePath() {
        return picturePath;
    }
}
