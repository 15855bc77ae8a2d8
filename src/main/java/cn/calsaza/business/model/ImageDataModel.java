/*
 * Pairs the image payload from the page with the callback used to answer it. The constructor does
 * not set the callback, so it stays null until setFunction is called.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.CallBackFunction;

/**
 * 网页请求保存的图片数据，以及保存后回复网页用的回调
 */
public class ImageDataModel {

    //图片数据（地址或 base64）
    private String imageData;

    //回复网页的回调
    private CallBackFunction function;

    public ImageDataModel(String imageData) {
        this.imageData = imageData;
    }

    public String getImageData() {
        return imageData;
    }

    public CallBackFunction getFunction() {
        return function;
    }

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }
}
