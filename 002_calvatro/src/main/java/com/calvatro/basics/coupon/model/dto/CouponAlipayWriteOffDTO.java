/*
 * Gathers the inputs of one voucher write-off: the voucher code and activity id, the store, trade
 * channel and trade number, the total fee, an outBizNo, a bizDt text and a list of
 * AliPayGoodsDetail lines. All values are stored as given with no checks.
 */
package com.calvatro.basics.coupon.model.dto;

import com.calvatro.basics.coupon.model.dto.AliPayGoodsDetail;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CouponAlipayWriteOffDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * bizDt is a String, not a Date, so its format is whatever the caller puts in and nothing here
     * parses it.
     */
    private String bizDt;
    private String voucherCode;
    private String tradeChannel;
    private String storeId;
    private String tradeNo;
    /**
     * Nothing here checks totalFee against the goodsDetail lines; e.g. two items at 5.00 each with
     * a totalFee of 12.00 are accepted as set.
     */
    private BigDecimal totalFee;
    private String outBizNo;
    private List<AliPayGoodsDetail> goodsDetail;
    private String activityId;

    public String getBizDt() {
        return bizDt;
    }

    public void setBizDt(String bizDt) {
        this.bizDt = bizDt;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getTradeChannel() {
        return tradeChannel;
    }

    public void setTradeChannel(String tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
    }

    public String getOutBizNo() {
        return outBizNo;
    }

    public void setOutBizNo(String outBizNo) {
        this.outBizNo = outBizNo;
    }

    public List<AliPayGoodsDetail> getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(List<AliPayGoodsDetail> goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
