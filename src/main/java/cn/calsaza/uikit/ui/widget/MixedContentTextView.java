/*
 * Edit-text view used as a label that shows text with an image before or after it. An image is
 * added by inserting the placeholder "name" wrapped in a span, so the image is drawn in place of
 * those four characters, and CenterImageSpan centres it on the text line. Touch dispatch is
 * switched off so the content cannot be changed by the user.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带图片的TextView
 */
public class MixedContentTextView extends AppCompatEditText {

    public MixedContentTextView(Context context) {
        super(context);
    }

    public MixedContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 向末尾添加Drawable
     *
     * @param d 需要展示在文字后面的 Drawable
     */
    private void insertEndDrawable(Drawable d) {

        // Characters hidden behind the image span; their length sets the span range.
        String imageKey = "name";

        SpannableString imageSpanText = new SpannableString(imageKey);

        // Bounds start at 0,0 with the intrinsic size, so bounds.bottom equals the image height
        // that CenterImageSpan uses for centring.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        imageSpanText.setSpan(new CenterImageSpan(d),
                0, imageKey.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int index = getSelectionStart();
        Editable editable = getEditableText();
        // When the cursor lies inside the text, the image goes two characters after it; at or past
        // the end, or with no cursor (-1), it is appended.
        if (index >= 0 && index < editable.length()) {
            //光标在文字中间时，插入到光标后两个字符处
            editable.insert(index+2, imageSpanText);
        } else {
            editable.append(imageSpanText);
        }
    }

    /**
     * 向头部添加Drawable
     */
    private void insertStartDrawable(Drawable d) {
        String imageKey = "name";

        SpannableString imageSpanText = new SpannableString(imageKey);

        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        imageSpanText.setSpan(new CenterImageSpan(d),
                0, imageKey.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable editable = getEditableText();
        editable.insert(0, imageSpanText);
        // Two spaces right after the four-character placeholder separate the image from the text
        // that follows it.
        editable.insert(imageKey.length(), "  ");
    }


    private void insertText(String text) {
        Editable editable = getEditableText();
        // Inserts at the current cursor start rather than replacing the content.
        editable.insert(getSelectionStart(), text);
    }

    /**
     * 设置末尾有图片的文字
     *
     * @param text string
     * @param drawable 为空时只设置文字
     */
    public void setEndMixedText(String text,Drawable drawable) {
        this.setText("");//先清空内容
        insertText(text + "  ");//这里是为了后续添加图片的时候，可以在文字和图片直接进行分割
        if (drawable != null)
            insertEndDrawable(drawable);
    }

    /**
     * 设置头部部有图片的文字
     *
     * @param text string
     * @param drawable 为空时只设置文字
     */
    public void setStartMixedText(String text, Drawable drawable) {
        this.setText("");//先清空内容
        this.setText(text);
        if (drawable != null) {
            insertStartDrawable(drawable);
        }
    }

    /**
     * 让图片和文字对齐
     */
    class CenterImageSpan extends ImageSpan {

        public CenterImageSpan(@NonNull Drawable d) {
            super(d);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                         int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            Drawable drawable = getDrawable();
            // y is the baseline, so the average of y+ascent and y+descent is the middle of the
            // text; e.g. y=100, ascent=-40, descent=10 gives 85, and a 30px-tall image is shifted
            // to 70, spanning 70 to 100.
            int ceil = (fm.descent+y+y+fm.ascent)/2;
            int transY =  ceil - drawable.getBounds().bottom / 2;
            // Save and restore keep this translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Returning false without calling super keeps every touch from reaching the view, so it cannot
     * be focused, selected or edited by touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }
}
