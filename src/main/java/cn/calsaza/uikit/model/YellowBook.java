/*
 * Holds one yellow-pages business listing: name, logo, category, address, phone and detail link.
 * All six are strings fixed by the constructor and read through getters only.
 */
package cn.calsaza.uikit.model;

/**
 * 黄页电话
 */
public class YellowBook {

    //商家名称
    private String title;

    //商家logo
    private String yellowBookShowUrl;

    //分类名称
    private String type;

    //地址
    private String address;

    //电话
    private String phone;

    //详情链接
    private String url;

    /**
     * The order is title, logo, type, address, phone, url. Because every argument is a string, a
     * misordered call still compiles and only shows the wrong text.
     */
    public YellowBook(String title, String yellowBookShowUrl, String type, String address, String phone, String url) {
        this.title = title;
        this.yellowBookShowUrl = yellowBookShowUrl;
        this.type = type;
        this.address = address;
        this.phone = phone;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getYellowBookShowUrl() {
        return yellowBookShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
