/*
 * Data holder pairing a face's name with its drawable resource id; FaceManager fills both fields.
 */
package cn.calsaza.uikit.ui.post.face;

/**
 * 一个表情：插入文字中的名称和显示的图片资源。
 * 空白格不设图片，资源 id 为 0。
 */
public class Face {

    private String name;
    /**
     * Defaults to 0 when no resource is set.
     */
    private int faceResId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFaceResId() {
        return faceResId;
    }

    public void setFaceResId(int faceResId) {
        this.faceResId = faceResId;
    }
}
