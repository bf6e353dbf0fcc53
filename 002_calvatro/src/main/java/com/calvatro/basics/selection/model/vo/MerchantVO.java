/*
 * Describes one merchant entry as plain properties: two Long identifiers, id and keyId, a shopId,
 * a merchantType, a name, and province, city and region fields. Each setter stores its value
 * unchanged and each getter returns it, with every field null until set.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class MerchantVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * cityCode and provinceCode are Strings, so codes keep any leading zeros that a number would
     * drop.
     */
    private String cityCode;
    private Long id;
    /**
     * id and keyId are kept apart; nothing here ties one to the other.
     */
    private Long keyId;
    private Integer merchantType;
    private String name;
    private String provinceCode;
    private String regionName;
    private Long shopId;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

}
