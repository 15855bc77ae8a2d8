/*
 * Holds the order string that the page sends for Alipay payment; fastjson fills it through the
 * setter.
 */
package cn.calsaza.business.model;

/**
 * 支付宝支付参数（网页传来的 json，由 fastjson 解析）
 */
public class PayInfoModel {

    //订单信息串
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
