/*
 * A GLSurfaceView subclass that adds no behavior; its single constructor takes XML attributes, so
 * it can be declared in a layout.
 */
package cn.calsaza.nativeui.dynamic.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 阿里短视频的预览渲染 View，交给录制器的 setDisplayView，由录制器设置渲染器并绘制。
 */
public class ShortVideoGLSurfaceView extends GLSurfaceView {

    public ShortVideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
