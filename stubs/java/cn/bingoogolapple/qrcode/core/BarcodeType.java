/*
 * Stand-in for BGA QRCode (cn.bingoogolapple.qrcode.core), which can't be had here: which codes the
 * scanner looks for.
 */
package cn.bingoogolapple.qrcode.core;

/**
 * 识别的码类型
 */
public enum BarcodeType {
    /** 所有一维码和二维码 */
    ALL
}
