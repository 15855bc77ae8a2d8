/*
 * Frame layout that paints a filled shape with a blurred shadow behind its children. init reads
 * the shape type, shadow colour, offset, blur radius, corner radius and per-side insets from XML
 * attributes, and bakes the shadow into one Paint. dispatchDraw then insets a rectangle by those
 * amounts, fills it with that paint and lets the children draw on top. The insets leave room
 * inside the view's own bounds for the shadow to spread into.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShadowLayout extends FrameLayout {
    private final String TAG = ShadowLayout.class.getSimpleName();
    public static final int SHADOW_RECT = 0;
    public static final int SHADOW_ROUND_RECT = 1;
    public static final int SHADOW_CIRCLE = 2;
    /**
     * Source-only marker that limits type values to the three constants for lint checks. It is not
     * kept in the compiled classes.
     */
    @IntDef({SHADOW_RECT, SHADOW_ROUND_RECT, SHADOW_CIRCLE})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    private @interface ShadowType{}
    //绘制内容
    private RectF rectF;
    private Paint shadowPaint;
    private Context context;
    //类型
    private int type;
    //阴影色值
    private int shadowColor;
    //阴影xy偏移量
    private float shadowOffsetX, shadowOffsetY;
    //阴影上下左右的范围大小
    private float shadowPadding;
    //若需使单个位置无阴影，则设置其值为 <= 0 即可
    private float shadowPaddingX;
    private float shadowPaddingTop;
    private float shadowPaddingBottom;
    // 圆角
    private float shadowCornerRadius;
    //阴影模糊范围
    private float blurRadius;

    public ShadowLayout(@NonNull Context context) {
        this(context, null);
    }
    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        type = array.getInt(R.styleable.ShadowLayout_shadow_type, ShadowLayout.SHADOW_RECT);
        shadowColor = array.getColor(R.styleable.ShadowLayout_shadow_color, 0xffffffff);
        shadowOffsetX = array.getDimension(R.styleable.ShadowLayout_shadow_offsetX, 0);
        shadowOffsetY = array.getDimension(R.styleable.ShadowLayout_shadow_offsetY, 0);
        shadowPadding = array.getDimension(R.styleable.ShadowLayout_shadow_padding, 0);
        // Each side-specific inset defaults to shadowPadding, so setting only shadow_padding gives
        // the same inset on all four sides.
        shadowPaddingX = array.getDimension(R.styleable.ShadowLayout_shadow_paddingX, shadowPadding);
        shadowPaddingTop = array.getDimension(R.styleable.ShadowLayout_shadow_padding_top, shadowPadding);
        shadowPaddingBottom = array.getDimension(R.styleable.ShadowLayout_shadow_padding_bottom, shadowPadding);
        shadowCornerRadius = array.getDimension(R.styleable.ShadowLayout_corner_radius, 0);
        blurRadius = array.getDimension(R.styleable.ShadowLayout_shadow_radius, 0);
        array.recycle();
        //初始化画笔
        shadowPaint = new Paint();
        shadowPaint.setColor(ResourceUtils.getColor(context, R.color.color_ffffff));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        // The shadow belongs to the paint, so it is drawn wherever this paint fills a shape.
        // Changing blur, offset or colour later means setting a new shadow layer on this paint.
        shadowPaint.setShadowLayer(blurRadius, shadowOffsetX, shadowOffsetY, shadowColor);
        rectF = new RectF();
        // Many API levels do not draw shadow layers on shapes under hardware acceleration, so the
        // view renders in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Recomputed from the current size on every draw. For example, width 300 with
        // shadowPaddingX 10 gives left 10 and right 290, which leaves 10px on each side for the
        // shadow.
        rectF.left = shadowPaddingX;
        rectF.top = shadowPaddingTop;
        rectF.right = getWidth() - shadowPaddingX;
        rectF.bottom = getHeight() - shadowPaddingBottom;
        switch (type) {
            case SHADOW_CIRCLE:
                //TODO 绘制圆形
                break;
            case SHADOW_RECT:
                canvas.drawRoundRect(rectF, 0, 0, shadowPaint);
                canvas.save();
                break;
            case SHADOW_ROUND_RECT:
                canvas.drawRoundRect(rectF, shadowCornerRadius, shadowCornerRadius, shadowPaint);
                canvas.save();
                break;
            default:
                break;
        }
        // Runs after the shape is drawn, so the children paint over it.
        super.dispatchDraw(canvas);
    }
}
