/*
 * Carries one take-out shop as shown in a list: name, logo, rating, monthly sales, minimum order
 * and delivery prices, delivery time, distance, three offer flags with their detail texts, the
 * full-reduction promotions, and the shop link. Prices, rating and distance stay strings and are
 * shown as given; only monthly sales is an int. Nothing here ties a flag to its detail field.
 * hasDiscount can be true while discountValue is null, so whoever fills the object must keep each
 * pair consistent.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;

/**
 * 外卖商家
 * 由外卖首页用 setter 组装。
 */
public class TakeOutBusiness {

    //商家名称
    private String businessName;

    //商家图片
    private String logoUrl;

    //评分
    private String rating;

    //月售
    private int sale;

    //起送价
    private String startPrice;

    //配送费
    private String deliveryPrice;

    //配送时长
    private String deliveryDuration;

    //距离
    private String distance;

    //是否有新用户立减
    private boolean hasNewUserSpecial;

    //是否有满减
    private boolean hasFullReduction;

    //是否有折扣
    private boolean hasDiscount;

    //新用户立减金额
    private String firstDiscountDetail;

    //折扣
    private String discountValue;

    //满减活动
    private TakeOutBusinessResp.EachPromotion[] promotions;

    //商家链接
    private String link;

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getSale() {
        return sale;
    }

    /**
     * Monthly sales default to 0 when never set, which a view cannot tell apart from a shop that
     * sold nothing.
     */
    public void setSale(int sale) {
        this.sale = sale;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getDeliveryDuration() {
        return deliveryDuration;
    }

    public void setDeliveryDuration(String deliveryDuration) {
        this.deliveryDuration = deliveryDuration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isHasNewUserSpecial() {
        return hasNewUserSpecial;
    }

    /**
     * Defaults to false, so no new-user offer is shown unless the builder sets this flag.
     */
    public void setHasNewUserSpecial(boolean hasNewUserSpecial) {
        this.hasNewUserSpecial = hasNewUserSpecial;
    }

    public boolean isHasFullReduction() {
        return hasFullReduction;
    }

    /**
     * Defaults to false. It is separate from promotions, which may be non-empty while this flag is
     * still false.
     */
    public void setHasFullReduction(boolean hasFullReduction) {
        this.hasFullReduction = hasFullReduction;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    /**
     * Defaults to false. It pairs with discountValue but is not derived from it.
     */
    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public String getFirstDiscountDetail() {
        return firstDiscountDetail;
    }

    /**
     * Holds the amount text for the new-user offer and pairs with hasNewUserSpecial; setting one
     * does not set the other.
     */
    public void setFirstDiscountDetail(String firstDiscountDetail) {
        this.firstDiscountDetail = firstDiscountDetail;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    /**
     * Holds the discount text and pairs with hasDiscount; setting it does not switch the flag on.
     */
    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    public TakeOutBusinessResp.EachPromotion[] getPromotions() {
        return promotions;
    }

    /**
     * Keeps the response array reference as given. The full-reduction offers therefore stay in the
     * server's nested promotion type rather than a model type.
     */
    public void setPromotions(TakeOutBusinessResp.EachPromotion[] promotions) {
        this.promotions = promotions;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
