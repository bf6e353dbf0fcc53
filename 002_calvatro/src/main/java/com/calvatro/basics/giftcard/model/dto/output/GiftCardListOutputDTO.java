/*
 * Groups two totals with four separately held lists of the same element type in a serializable
 * bean. Nothing here keeps the lists disjoint, counts their entries or sums them into the totals;
 * each setter just replaces one field.
 */
package com.calvatro.basics.giftcard.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GiftCardListOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both totals are set independently; no rule here keeps availableAccount at or below account,
     * so 50 available against an account of 30 is stored as given.
     */
    private BigDecimal account;
    private BigDecimal availableAccount;
    private List<GiftCardBaseInfoOutputDTO> giftCardList;
    private List<GiftCardBaseInfoOutputDTO> inactiveGiftCardList;
    private List<GiftCardBaseInfoOutputDTO> expiredList;
    /**
     * Like the other three lists it starts null, so callers must set it or check for null before
     * iterating.
     */
    private List<GiftCardBaseInfoOutputDTO> usedList;

    public BigDecimal getAccount() {
        return account;
    }

    public void setAccount(BigDecimal account) {
        this.account = account;
    }

    public BigDecimal getAvailableAccount() {
        return availableAccount;
    }

    public void setAvailableAccount(BigDecimal availableAccount) {
        this.availableAccount = availableAccount;
    }

    public List<GiftCardBaseInfoOutputDTO> getGiftCardList() {
        return giftCardList;
    }

    /**
     * Stores the caller's list reference, not a copy, so adding to that list afterwards changes
     * what getGiftCardList returns; the other three list setters behave the same way.
     */
    public void setGiftCardList(List<GiftCardBaseInfoOutputDTO> giftCardList) {
        this.giftCardList = giftCardList;
    }

    public List<GiftCardBaseInfoOutputDTO> getInactiveGiftCardList() {
        return inactiveGiftCardList;
    }

    public void setInactiveGiftCardList(List<GiftCardBaseInfoOutputDTO> inactiveGiftCardList) {
        this.inactiveGiftCardList = inactiveGiftCardList;
    }

    public List<GiftCardBaseInfoOutputDTO> getExpiredList() {
        return expiredList;
    }

    public void setExpiredList(List<GiftCardBaseInfoOutputDTO> expiredList) {
        this.expiredList = expiredList;
    }

    public List<GiftCardBaseInfoOutputDTO> getUsedList() {
        return usedList;
    }

    public void setUsedList(List<GiftCardBaseInfoOutputDTO> usedList) {
        this.usedList = usedList;
    }
}
