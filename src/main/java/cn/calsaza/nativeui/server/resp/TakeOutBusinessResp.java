/*
 * Gson model of one takeout merchant card, read from PageTakeOutBusinessResp. Most keys are
 * renamed: shopname, pic, star, basicprice, delivery_fee, delivery_time, juli and the discount
 * keys. sale, promotions and url use their own names. Prices, rating and times stay strings as
 * received, while the three open_* ints become booleans through the isOpen getters.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 外卖商家json
 */
public class TakeOutBusinessResp {

    //商家名称
    @SerializedName("shopname")
    private String businessName;

    //商家图片
    @SerializedName("pic")
    private String imgUrl;

    //评分
    @SerializedName("star")
    private String rating;

    //月售
    private int sale;

    //起送价
    @SerializedName("basicprice")
    private String startPrice;

    //配送费
    @SerializedName("delivery_fee")
    private String deliveryPrice;

    //配送时长（分钟）
    @SerializedName("delivery_time")
    private String deliveryDuration;

    //距离
    @SerializedName("juli")
    private String distance;

    //是否开启新用户立减 1为开启
    @SerializedName("open_first_discount")
    private int openFirstDiscount;

    //是否开启满减 1为开启
    @SerializedName("open_promotion")
    private int openPromotion;

    //是否开启折扣 1为开启
    @SerializedName("open_discount")
    private int openDiscount;

    //新用户立减金额
    @SerializedName("first_discount")
    private String firstDiscountDetail;

    //折扣
    @SerializedName("discount_value")
    private String discountValue;

    //满减活动
    private EachPromotion[] promotions;

    //商家链接
    private String url;

    public String getBusinessName() {
        return businessName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRating() {
        return rating;
    }

    public int getSale() {
        return sale;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getDeliveryDuration() {
        return deliveryDuration;
    }

    public String getDistance() {
        return distance;
    }

    public String getFirstDiscountDetail() {
        return firstDiscountDetail;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    /**
     * Null when the promotions key is absent; each entry is an EachPromotion holding a pair of
     * strings.
     */
    public EachPromotion[] getPromotions() {
        return promotions;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only when open_first_discount is exactly 1. getFirstDiscountDetail is filled or null on
     * its own, whatever this flag says.
     */
    public boolean isOpenFirstDiscount() {
        return openFirstDiscount == 1;
    }

    public boolean isOpenPromotion() {
        return openPromotion == 1;
    }

    public boolean isOpenDiscount() {
        return openDiscount == 1;
    }

    /**
     * 一条满减：满 man 减 jian
     */
    public static class EachPromotion {

        /**
         * Read from the man key as a string and not parsed.
         */
        private String man;

        /**
         * Read from the jian key as a string and not parsed.
         */
        private String jian;

        public String getMan() {
            return man;
        }

        public String getJian() {
            return jian;
        }
    }
}
