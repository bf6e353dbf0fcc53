/*
 * Describes one gift product through several identifiers, the quantity given, a gift type, count
 * limits at different levels and an upgradeAmount. The fields are independent: setting one
 * identifier neither fills nor checks another. Keeping barcode consistent with barcodeId, or mpId
 * consistent with merchantMpId, is left to whoever fills the object.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductGiftInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private Long barcodeId;
    /**
     * giftNum is a boxed Integer with no range check, so zero, negative or null counts are stored
     * as given.
     */
    private Integer giftNum;
    private Integer giftType;
    private Integer individualLimit;
    /**
     * isCenterLimit is an Integer flag, not a boolean, so test it with equals against the expected
     * code rather than treating it as true or false.
     */
    private Integer isCenterLimit;
    private Integer merchantLimit;
    private Long merchantMpId;
    private Long mpId;
    private Long storeId;
    private Integer storeLimit;
    /**
     * upgradeAmount keeps whatever scale it was set with, so 10 and 10.00 differ under equals even
     * though compareTo returns 0.
     */
    private BigDecimal upgradeAmount;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getBarcodeId() {
        return barcodeId;
    }

    public void setBarcodeId(Long barcodeId) {
        this.barcodeId = barcodeId;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Integer getIsCenterLimit() {
        return isCenterLimit;
    }

    public void setIsCenterLimit(Integer isCenterLimit) {
        this.isCenterLimit = isCenterLimit;
    }

    public Integer getMerchantLimit() {
        return merchantLimit;
    }

    public void setMerchantLimit(Integer merchantLimit) {
        this.merchantLimit = merchantLimit;
    }

    public Long getMerchantMpId() {
        return merchantMpId;
    }

    public void setMerchantMpId(Long merchantMpId) {
        this.merchantMpId = merchantMpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Integer getStoreLimit() {
        return storeLimit;
    }

    public void setStoreLimit(Integer storeLimit) {
        this.storeLimit = storeLimit;
    }

    public BigDecimal getUpgradeAmount() {
        return upgradeAmount;
    }

    public void setUpgradeAmount(BigDecimal upgradeAmount) {
        this.upgradeAmount = upgradeAmount;
    }

}
