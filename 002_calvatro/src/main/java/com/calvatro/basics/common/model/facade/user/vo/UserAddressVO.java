/*
 * Holds one delivery address of a user: the receiver's name, mobile and sex, then province, city
 * and region, then two address texts and a default flag. Each of the three area levels is kept
 * three ways, as a numeric id, a code and a name. Nothing here keeps those three values consistent
 * with each other, so a caller that changes one must set the others itself. All fields are wrapper
 * types or strings and stay null until set.
 */
package com.calvatro.basics.common.model.facade.user.vo;

import java.io.Serializable;

/**
 * A delivery address of a user.
 */
public class UserAddressVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The address's own id, separate from userId, which names the owning user.
     */
    private Long id;
    private Long userId;
    private String userName;
    private String mobile;
    /**
     * Kept as free text; this class does not check its values.
     */
    private String sex;
    /**
     * First of the id, code and name triple for the province. The city and region triples below
     * follow the same layout.
     */
    private Long provinceId;
    private String provinceCode;
    private String provinceName;
    private Long cityId;
    private String cityCode;
    private String cityName;
    private Long regionId;
    private String regionCode;
    private String regionName;
    /**
     * Two separate address texts. This class neither derives one from the other nor joins them.
     */
    private String detailAddress;
    private String exactAddress;
    /**
     * An Integer, so besides its values it can be null when unset. Unboxing it straight into an
     * int throws NullPointerException in that case.
     */
    private Integer defaultIs;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getExactAddress() {
        return exactAddress;
    }

    public void setExactAddress(String exactAddress) {
        this.exactAddress = exactAddress;
    }

    public Integer getDefaultIs() {
        return defaultIs;
    }

    public void setDefaultIs(Integer defaultIs) {
        this.defaultIs = defaultIs;
    }
}
