/*
 * Scanner view that adds only the attribute constructor, so it can be declared in XML; otherwise
 * it behaves as QRCodeView.
 */
package cn.calsaza.uikit.ui.widget.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * 扫码界面使用的扫码控件，识别与回调由 {@link QRCodeView} 完成
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
