/*
 * Extends BaseInputDTO with a list of PromotionCartItem lines, a pay type, a user id, a
 * UserInfoDTO and a merchantConfig switch. Like the other request objects in this package, it has
 * only plain accessors.
 */
package com.calvatro.basics.promotion.model.dto.input;

import com.calvatro.basics.common.model.input.BaseInputDTO;
import java.io.Serializable;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class PromotionGiftInputDTO extends BaseInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is a boxed Boolean, so a missing value stays null and is distinct from false. Check for
     * null before unboxing it.
     */
    private Boolean merchantConfig;
    private Integer payType;
    private List<PromotionCartItem> productItemList;
    private Long userId;
    /**
     * userId and userInfo are separate fields. Nothing here copies an id out of the UserInfoDTO or
     * checks that the two agree.
     */
    private UserInfoDTO userInfo;

    public Boolean getMerchantConfig() {
        return merchantConfig;
    }

    public void setMerchantConfig(Boolean merchantConfig) {
        this.merchantConfig = merchantConfig;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public List<PromotionCartItem> getProductItemList() {
        return productItemList;
    }

    public void setProductItemList(List<PromotionCartItem> productItemList) {
        this.productItemList = productItemList;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public UserInfoDTO getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoDTO userInfo) {
        this.userInfo = userInfo;
    }

}
