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

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceManager;

public class FaceTextView extends AppCompatEditText {

    private int faceWidth, faceHeight;

    public FaceTextView(Context context) {
        this(context, null);
    }

    public FaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The face size of 22dp is converted to pixels once here.
        faceWidth = faceHeight = DensityUtil.dip2px(context, 22);
    }

    /**
     * 插入表情，使用ImageSpan
     *
     * @param f
     */
    private void insertFace(Face f) {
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
        // Inserts at the cursor only when it lies inside existing text; otherwise the face is
        // appended at the end.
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
        // Clearing first means each call replaces the shown content rather than adding to it.
        setText("");
        String str[] = text.split("\u25B3");
        for (String s : str) {
            Face face = FaceManager.getInstance().getFaceResIdByName(s);
            if (face == null) {
                // An empty segment inserts an empty string, which leaves the text unchanged.
                if (s == null || TextUtils.isEmpty(s)) {
                    insertText("");
                } else {
                    insertText(s);
                }
            } else {
                insertFace(face);
            }
        }
    }
}
