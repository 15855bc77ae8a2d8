/*
 * Builds a fixed table of 30 faces once, on first use, behind a double-checked lazy singleton.
 * Each face's name is its key with FACE_MARK added on both sides. The lookup map, however, uses
 * the bare key, so getFaceResIdByName must be given the key without marks. The list keeps array
 * order, and getFaceList copies ranges of it for display.
 */
package cn.calsaza.uikit.ui.post.face;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情表。
 * 表情插入文字时的名称是用“\u25B3”包起来的表情关键字，如“\u25B3[微笑]\u25B3”，
 * 这样含表情的文字按“\u25B3”切开后，表情关键字单独成段，可以据此还原成图片；
 * 发帖时去掉“\u25B3”，只留关键字。
 */
public class FaceManager {

    /**
     * 表情名称前后的标记
     */
    private static final String FACE_MARK = "\u25B3";

    /**
     * 表情关键字，顺序即表情面板中的顺序
     */
    private static final String[] FACE_KEYS = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]",
            "[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]",
            "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]",
            "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]",
            "[偷笑]", "[可爱]", "[白眼]", "[傲慢]", "[饥饿]",
            "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[大兵]",
    };

    /**
     * 与 FACE_KEYS 一一对应的表情图片
     */
    private static final int[] FACE_RES_IDS = {
            R.drawable.img_face_01, R.drawable.img_face_02, R.drawable.img_face_03, R.drawable.img_face_04, R.drawable.img_face_05,
            R.drawable.img_face_06, R.drawable.img_face_07, R.drawable.img_face_08, R.drawable.img_face_09, R.drawable.img_face_10,
            R.drawable.img_face_11, R.drawable.img_face_12, R.drawable.img_face_13, R.drawable.img_face_14, R.drawable.img_face_15,
            R.drawable.img_face_16, R.drawable.img_face_17, R.drawable.img_face_18, R.drawable.img_face_19, R.drawable.img_face_20,
            R.drawable.img_face_21, R.drawable.img_face_22, R.drawable.img_face_23, R.drawable.img_face_24, R.drawable.img_face_25,
            R.drawable.img_face_26, R.drawable.img_face_27, R.drawable.img_face_28, R.drawable.img_face_29, R.drawable.img_face_30,
    };

    /**
     * volatile is what makes the double-checked locking in getInstance work: other threads never
     * see a reference to a FaceManager whose constructor has not finished.
     */
    private static volatile FaceManager sInstance;

    private final List<Face> mFaceList = new ArrayList<>();
    private final Map<String, Face> mFaceMap = new HashMap<>();

    private FaceManager() {
        // The loop length comes from FACE_KEYS, so FACE_RES_IDS must have at least as many
        // entries, or an ArrayIndexOutOfBoundsException is thrown here.
        for (int i = 0; i < FACE_KEYS.length; i++) {
            Face face = new Face();
            face.setName(FACE_MARK + FACE_KEYS[i] + FACE_MARK);
            face.setFaceResId(FACE_RES_IDS[i]);
            mFaceList.add(face);
            // The map key is the bare key, for example "[微笑]", while the stored face has FACE_MARK
            // on both sides of its name; if a key were repeated, the later face would replace the
            // earlier one.
            mFaceMap.put(FACE_KEYS[i], face);
        }
    }

    public static FaceManager getInstance() {
        // The lock is taken only while the instance is still null; the second check stops two
        // threads that waited on the lock from each building a table.
        if (sInstance == null) {
            synchronized (FaceManager.class) {
                if (sInstance == null) {
                    sInstance = new FaceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 表情总数
     */
    public int getFaceCount() {
        return mFaceList.size();
    }

    /**
     * 取第 first 个（含）到第 last 个（不含）表情，返回新的列表，调用方可以往里添加
     */
    public List<Face> getFaceList(int first, int last) {
        // subList throws IndexOutOfBoundsException if first is negative, last is greater than 30,
        // or first is greater than last. For example, getFaceList(20, 30) returns the last 10
        // faces.
        return new ArrayList<>(mFaceList.subList(first, last));
    }

    /**
     * 按表情关键字（如“[微笑]”）查找表情
     *
     * @return 对应的表情，不是表情关键字时为 null
     */
    public Face getFaceResIdByName(String name) {
        // HashMap.get returns null for a null name and for a name that still has FACE_MARK around
        // it.
        return mFaceMap.get(name);
    }
}
