/*
 * Carries one userId, an areaCode and two id lists, mpIdList and merchantIdList, as input for a
 * settle listing; the class only stores them and applies no rule.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class GiftCardList4SettleInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    /**
     * Lists are stored as given, so later changes to the caller's list show through this object.
     */
    private List<Long> mpIdList;
    private Integer areaCode;
    private List<Long> merchantIdList;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Long> getMpIdList() {
        return mpIdList;
    }

    public void setMpIdList(List<Long> mpIdList) {
        this.mpIdList = mpIdList;
    }

    public Integer getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Integer areaCode) {
        this.areaCode = areaCode;
    }

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
    }
}
