/*
 * Extends CutPriceInstPO with product and merchant details: stock, product name and code, merchant
 * id and name, product status and management state, main picture, an attributes map and the
 * remaining cut count. It inherits what CutPriceInstPO declares and adds only fields with plain
 * accessors, so an instance can be passed wherever a CutPriceInstPO is expected.
 */
package com.calvatro.basics.cut.model.dto;

import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import java.util.Map;

public class CutPriceInstDTO extends CutPriceInstPO {
    private static final long serialVersionUID = 1L;

    private Long mpStock;
    private String mpName;
    private String mpCode;
    private Long merchantId;
    private String merchantName;
    private Integer mpStatus;
    private Integer managementState;
    private String mainPicture;
    /**
     * getAttributes returns the same map object that was set, not a copy, so changes made through
     * it show up in this DTO. It stays null until set.
     */
    private Map<String,String> attributes;
    /**
     * Also declared in CutPriceDTO and CutPriceMpInfoDTO; each class keeps its own field, so
     * values must be copied across explicitly.
     */
    private Integer remainCutTimes;

    public Long getMpStock() {
        return mpStock;
    }

    public void setMpStock(Long mpStock) {
        this.mpStock = mpStock;
    }

    public String getMpName() {
        return mpName;
    }

    public void setMpName(String mpName) {
        this.mpName = mpName;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Integer getMpStatus() {
        return mpStatus;
    }

    public void setMpStatus(Integer mpStatus) {
        this.mpStatus = mpStatus;
    }

    public Integer getManagementState() {
        return managementState;
    }

    public void setManagementState(Integer managementState) {
        this.managementState = managementState;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public Map<String,String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String,String> attributes) {
        this.attributes = attributes;
    }

    public Integer getRemainCutTimes() {
        return remainCutTimes;
    }

    public void setRemainCutTimes(Integer remainCutTimes) {
        this.remainCutTimes = remainCutTimes;
    }
}
