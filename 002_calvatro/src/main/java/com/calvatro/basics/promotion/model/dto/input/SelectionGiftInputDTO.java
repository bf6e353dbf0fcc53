package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;

public class SelectionGiftInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Long mpId;
    private Long promotionId;
    private Long promotionRuleId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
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

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

}
