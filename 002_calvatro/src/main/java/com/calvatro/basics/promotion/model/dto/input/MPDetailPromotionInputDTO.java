/*
 * Requests promotion details for one product: product, merchant, promotion and user ids plus a
 * UserInfoDTO, on top of whatever fields BaseInputDTO supplies.
 */
package com.calvatro.basics.promotion.model.dto.input;

import com.calvatro.basics.common.model.input.BaseInputDTO;
import java.io.Serializable;
import ody.soa.promotion.request.UserInfoDTO;

public class MPDetailPromotionInputDTO extends BaseInputDTO implements Serializable {
    /**
     * Covers only this class's own fields. Inherited fields are serialized only if BaseInputDTO
     * itself is serializable.
     */
    private static final long serialVersionUID = 1L;

    private Long merchantId;
    private Long mpId;
    private Long promotionId;
    private Long userId;
    /**
     * Serializing works only if the held UserInfoDTO is serializable.
     */
    private UserInfoDTO userInfoDTO;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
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
