/*
 * Serializable row bean for a prize recipient: name, sex and mobile, a province/city/area chain
 * each held as id plus name, two address strings, and the theme and draw record it belongs to.
 * Accessors are plain pass-throughs with no validation, so every field may be null.
 */
package com.calvatro.basics.lottery.model.po;

import java.io.Serializable;

public class LotteryReceiverPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Each region is stored twice, as an id and as a name. Setting one does not update the other,
     * so code that changes a region must set both.
     */
    private Long areaId;
    private String areaName;
    private Long cityId;
    private String cityName;
    /**
     * detailAddress and exactAddress are independent strings; neither is built from the region
     * fields.
     */
    private String detailAddress;
    private String exactAddress;
    private Long provinceId;
    private String provinceName;
    /**
     * receiverId is a separate field from id; the class never sets or compares them.
     */
    private Long receiverId;
    private String mobile;
    private String name;
    private String sex;
    /**
     * themeRefId and drawRecordRefId link this row by id. LotteryDrawRecordPO has a recieverRefId
     * field, and neither bean keeps the two references consistent.
     */
    private Long themeRefId;
    private Long drawRecordRefId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Long getThemeRefId() {
        return themeRefId;
    }

    public void setThemeRefId(Long themeRefId) {
        this.themeRefId = themeRefId;
    }

    public Long getDrawRecordRefId() {
        return drawRecordRefId;
    }

    public void setDrawRecordRefId(Long drawRecordRefId) {
        this.drawRecordRefId = drawRecordRefId;
    }
}
