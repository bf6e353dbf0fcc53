/*
 * Carries a list of card entries, each giving an mpId, a generateAmount and an orderCode, so one
 * request can cover several entries at once.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class EGiftcardGenerateInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<EGiftcardGenerateInputDto.CardEntity> entitys;

    public List<EGiftcardGenerateInputDto.CardEntity> getEntitys() {
        return entitys;
    }

    public void setEntitys(List<EGiftcardGenerateInputDto.CardEntity> entitys) {
        this.entitys = entitys;
    }

    /**
     * Must stay Serializable itself, because Java serialization of the outer object writes every
     * element of entitys and fails on any element that is not.
     */
    public static class CardEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private Long mpId;
        /**
         * An Integer, so it may be null; the class sets no range on it.
         */
        private Integer generateAmount;
        private String orderCode;

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }

        public Integer getGenerateAmount() {
            return generateAmount;
        }

        public void setGenerateAmount(Integer generateAmount) {
            this.generateAmount = generateAmount;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }
    }
}
