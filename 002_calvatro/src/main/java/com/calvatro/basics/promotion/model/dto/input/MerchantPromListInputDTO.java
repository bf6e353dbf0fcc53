/*
 * Bundles a channel code, a merchant id list, a platform number, a user id and a UserInfoDTO into
 * one serializable request, and each accessor just assigns or returns its field.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class MerchantPromListInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private List<Long> merchantIdList;
    private Integer platform;
    private Long userId;
    /**
     * The field is not transient, so Java serialization writes it with the rest of the object. It
     * succeeds only if the stored UserInfoDTO is null or itself serializable.
     */
    private UserInfoDTO userInfoDTO;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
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
