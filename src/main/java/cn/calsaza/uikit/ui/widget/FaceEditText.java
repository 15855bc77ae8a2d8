package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnPostEditIsEmpty;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceManager;

import org.greenrobot.eventbus.EventBus;

/**
* 表情输入框
*/
public class  FaceEditText extends AppCompatEditText {
    public static final String TAG = FaceEditText.class.getName();
    /**
     * Marker that getPostText writes after each line of the text.
     */
    public static final String ENTER = "<br />";
    /**
     * Counts delete presses made while the field is empty; only the second one posts the event,
     * and the count starts over after posting or when a delete is pressed on non-empty text.
     */
    private int mEmptyTime = 0;
    /**
     * Reused by every getPostText call and emptied at the start of each call.
     */
    private StringBuilder mBuilder = new StringBuilder();
    private Context context;
    private int faceHeight, faceWidth;
    
    public FaceEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public FaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Faces are drawn 22dp square, converted to pixels once here.
        faceWidth = faceHeight = DensityUtil.dip2px(context,22);
        setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN is counted, so one press counts once and not again on its release.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (TextUtils.isEmpty(getText().toString())) {
                    mEmptyTime ++;
                    if (mEmptyTime == 2) {
                        mEmptyTime = 0;
                        EventBus.getDefault().post(new EventOnPostEditIsEmpty());
                    }
                } else {
                    mEmptyTime = 0;
                }
            }
            // Returning false leaves the key unconsumed, so the normal delete handling still runs.
            return false;
        });
    }

    /**
     * 插入表情，使用ImageSpan
     *
     * @param f
     */
    public void insertFace(Face f) {
        int resId = f.getFaceResId();
        String name = f.getName();
        //使用ImageSpan
        SpannableString spannableString = new SpannableString(name);
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, faceWidth, faceHeight);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        spannableString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = getSelectionStart();
        Editable editable = getEditableText();
        // Inserts at the cursor when it lies inside the text. A cursor at the end, or a negative
        // one when there is no selection, appends instead.
        if (start >= 0 && start < editable.length()) {
            editable.insert(start, spannableString);
        } else {
            editable.append(spannableString);
        }
    }

    /**
     * 插入普通文字
     *
     * @param text
     */
    private void insertText(String text) {
        Editable editable = getEditableText();
        int start = this.getSelectionStart();
        editable.insert(start, text);
    }

    /**
     * 往输入框中添加图文混排
     */
    public void setMixedText(String text) {
        // Segments are added to whatever the field already holds; the field is not cleared first.
        requestFocus();
        // String.split drops trailing empty segments. Any segment that is not a face name,
        // including an empty one, goes in as plain text.
        String str[] = text.split("\u25B3");
        for (String s : str) {
            Face face = FaceManager.getInstance().getFaceResIdByName(s);
            if (face == null) {
                insertText(s);
            } else {
                insertFace(face);
            }
        }
    }

    public String getPostText() {
        String text = getText().toString();
        // For example, "a\nb" splits into "a" and "b" and becomes "a<br />b<br />". Every piece,
        // the last included, is followed by ENTER, and because split drops trailing empties, "a\n"
        // gives "a<br />".
        mBuilder.delete(0,mBuilder.length());
        if (text.contains("\n")) {
            Logger.i(TAG + ", 包含换行符，开始替换.....");
            String texts[] = text.split("\n");
            for (String s : texts) {
                mBuilder.append(s).append(ENTER);
            }
        } else {
            mBuilder.append(text);
        }
        Logger.i(TAG + ", afterTextChanged:" + mBuilder.toString() + "  length=" + mBuilder.length());
        return mBuilder.toString().replace("\u25B3", "");
    }
}
