package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class MPPromotionListInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String areaCode;
    private boolean baseInfoFlag;
    private String channelCode;
    private Boolean crowdFundingFlag;
    private boolean limitInfoFlag;
    private List<MPPromotionInputDTO> mpPromotionListInput;
    private boolean patchAndCutFlag;
    private Integer platform;
    private boolean preheatFlag;
    private Long storeId;
    private String sysCode;
    private Long userId;
    private UserInfoDTO userInfoDTO;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public boolean isBaseInfoFlag() {
        return baseInfoFlag;
    }

    public void setBaseInfoFlag(boolean baseInfoFlag) {
        this.baseInfoFlag = baseInfoFlag;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Boolean getCrowdFundingFlag() {
        return crowdFundingFlag;
    }

    public void setCrowdFundingFlag(Boolean crowdFundingFlag) {
        this.crowdFundingFlag = crowdFundingFlag;
    }

    public boolean isLimitInfoFlag() {
        return limitInfoFlag;
    }

    public void setLimitInfoFlag(boolean limitInfoFlag) {
        this.limitInfoFlag = limitInfoFlag;
    }

    public List<MPPromotionInputDTO> getMpPromotionListInput() {
        return mpPromotionListInput;
    }

    public void setMpPromotionListInput(List<MPPromotionInputDTO> mpPromotionListInput) {
        this.mpPromotionListInput = mpPromotionListInput;
    }

    public boolean isPatchAndCutFlag() {
        return patchAndCutFlag;
    }

    public void setPatchAndCutFlag(boolean patchAndCutFlag) {
        this.patchAndCutFlag = patchAndCutFlag;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public boolean isPreheatFlag() {
        return preheatFlag;
    }

    public void setPreheatFlag(boolean preheatFlag) {
        this.preheatFlag = preheatFlag;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public UserInfoDTO getUserInfoDTO() {
        return userInfoDTO;
    }

    public void setUserInfoDTO(UserInfoDTO userInfoDTO) {
        this.userInfoDTO = userInfoDTO;
    }

}
