/*
 * Serializable base record of a store product. It holds the product's ids, code and name, merchant
 * id and name, merchant series and brand ids, status, management state and type codes, subtitle, a
 * sale flag and the product's pictures as PicturePO entries. All fields are nullable get/set
 * pairs, so neither the codes nor the flag have defaults here.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import com.calvatro.basics.common.model.facade.product.po.PicturePO;
import java.io.Serializable;
import java.util.List;

/**
 * Base data of a store product; serialCanSale tells whether the product can be sold.
 */
public class ProductBaseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long productId;
    private String code;
    private String chineseName;
    private Long merchantId;
    private String merchantName;
    /**
     * The merchant series and brand are held as raw Long ids, and no series or brand object is
     * loaded here.
     */
    private Long merchantSeriesId;
    private Long merchantBrandId;
    /**
     * status and managementState are two separate Integer codes. The class does not combine them
     * into one state, so a reader that needs both must read both.
     */
    private Integer status;
    private Integer managementState;
    /**
     * This field is not bound to MerchantProductTypeEnum, so any Integer or null can be stored
     * even though that enum maps only 1 to 6.
     */
    private Integer type;
    private String subtitle;
    /**
     * A Boolean wrapper with three states: true, false, and null when the producer did not set it.
     * Unboxing it without a null check throws a NullPointerException.
     */
    private Boolean serialCanSale;
    /**
     * The setter stores the passed list rather than a copy. Null means no list was given, which
     * differs from an empty list.
     */
    private List<PicturePO> picturePOs;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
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

    public Long getMerchantSeriesId() {
        return merchantSeriesId;
    }

    public void setMerchantSeriesId(Long merchantSeriesId) {
        this.merchantSeriesId = merchantSeriesId;
    }

    public Long getMerchantBrandId() {
        return merchantBrandId;
    }

    public void setMerchantBrandId(Long merchantBrandId) {
        this.merchantBrandId = merchantBrandId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getManagementState() {
        return managementState;
    }

    public void setManagementState(Integer managementState) {
        this.managementState = managementState;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Boolean getSerialCanSale() {
        return serialCanSale;
    }

    public void setSerialCanSale(Boolean serialCanSale) {
        this.serialCanSale = serialCanSale;
    }

    public List<PicturePO> getPicturePOs() {
        return picturePOs;
    }

    public void setPicturePOs(List<PicturePO> picturePOs) {
        this.picturePOs = picturePOs;
    }
}
