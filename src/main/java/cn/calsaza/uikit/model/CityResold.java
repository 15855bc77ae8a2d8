/*
 * Holds one local second-hand listing with two constructors: the full one sets every field, the
 * shorter one leaves picCount at 0 and address at null. Getters only read the fields back.
 */
package cn.calsaza.uikit.model;

/**
 * 同城闲置（分类信息）
 */
public class CityResold {

    //标题
    private String title;

    //缩略图
    private String resoldItemShowUrl;

    //图片数量
    private int picCount;

    //价格
    private double price;

    //价格类型 1为面议
    private int priceType;

    //发布时间
    private String publishDate;

    //地址
    private String address;

    //详情链接
    private String url;

    public CityResold(String title, String resoldItemShowUrl, int picCount, double price, int priceType, String publishDate, String address, String url) {
        this.title = title;
        this.resoldItemShowUrl = resoldItemShowUrl;
        this.picCount = picCount;
        this.price = price;
        this.priceType = priceType;
        this.publishDate = publishDate;
        this.address = address;
        this.url = url;
    }

    /**
     * Where the picture count and address are not supplied, callers of getPicCount and getAddress
     * see 0 and null, not values from another source.
     */
    public CityResold(String title, String resoldItemShowUrl, double price, int priceType, String publishDate, String url) {
        this.title = title;
        this.resoldItemShowUrl = resoldItemShowUrl;
        this.price = price;
        this.priceType = priceType;
        this.publishDate = publishDate;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getResoldItemShowUrl() {
        return resoldItemShowUrl;
    }

    public int getPicCount() {
        return picCount;
    }

    /**
     * Returned as stored; the negotiable case is marked only by priceType, not by any special
     * price value.
     */
    public double getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
