/*
 * Describes one rule: its id, lessGross and purchaseDiscount figures, a title, a purchase member
 * id, name, explanation and date, and a list of nested StoreDto entries with store id, name and
 * channelMode. lessGross and purchaseDiscount have the same names and BigDecimal type as in
 * InternalPurchaseOutputDto and InternalPurchasePriceInputDto, so they copy across without
 * conversion. The class computes nothing; every value is set from outside.
 */
package com.calvatro.basics.internal.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class InternalPurchaseRuleOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal lessGross;
    private BigDecimal purchaseDiscount;
    private String purchaseTitle;
    private Long purchaseMemberId;
    private String purchaseMemberName;
    private String purchaseMemberExplain;
    /**
     * Mutable Date shared with the caller through get and set; copying it with new
     * Date(d.getTime()) keeps later changes by either side from showing in the other.
     */
    private Date purchaseMemberDate;
    /**
     * List of the nested StoreDto type. StoreDto must stay Serializable, because serializing this
     * object writes each list element, and a non-serializable element raises
     * NotSerializableException.
     */
    private List<InternalPurchaseRuleOutputDto.StoreDto> storeList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getLessGross() {
        return lessGross;
    }

    public void setLessGross(BigDecimal lessGross) {
        this.lessGross = lessGross;
    }

    public BigDecimal getPurchaseDiscount() {
        return purchaseDiscount;
    }

    public void setPurchaseDiscount(BigDecimal purchaseDiscount) {
        this.purchaseDiscount = purchaseDiscount;
    }

    public String getPurchaseTitle() {
        return purchaseTitle;
    }

    public void setPurchaseTitle(String purchaseTitle) {
        this.purchaseTitle = purchaseTitle;
    }

    public Long getPurchaseMemberId() {
        return purchaseMemberId;
    }

    public void setPurchaseMemberId(Long purchaseMemberId) {
        this.purchaseMemberId = purchaseMemberId;
    }

    public String getPurchaseMemberName() {
        return purchaseMemberName;
    }

    public void setPurchaseMemberName(String purchaseMemberName) {
        this.purchaseMemberName = purchaseMemberName;
    }

    public String getPurchaseMemberExplain() {
        return purchaseMemberExplain;
    }

    public void setPurchaseMemberExplain(String purchaseMemberExplain) {
        this.purchaseMemberExplain = purchaseMemberExplain;
    }

    public Date getPurchaseMemberDate() {
        return purchaseMemberDate;
    }

    public void setPurchaseMemberDate(Date purchaseMemberDate) {
        this.purchaseMemberDate = purchaseMemberDate;
    }

    public List<InternalPurchaseRuleOutputDto.StoreDto> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<InternalPurchaseRuleOutputDto.StoreDto> storeList) {
        this.storeList = storeList;
    }

    /**
     * Static nested type, built on its own as new InternalPurchaseRuleOutputDto.StoreDto() and
     * added to storeList by the caller.
     */
    public static class StoreDto implements Serializable {
        private static final long serialVersionUID = 1L;

        private Long storeId;
        private String storeName;
        /**
         * A String named channelMode, separate from the channelCode field carried by the input
         * DTOs; nothing here converts between them.
         */
        private String channelMode;

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }
    }
}
