/*
 * Wraps a batch of ComboOfferInputDTO entries with the context they share: user, store, platform,
 * channel and system code. Each entry holds only its own promotion and cart items, so this context
 * is set once per request, not per offer.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class ComboOfferListInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * Null until set and kept as given, not copied.
     */
    private List<ComboOfferInputDTO> comboOfferInputDTOs;
    private Integer platformId;
    private Long storeId;
    private String sysCode;
    private Long userId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<ComboOfferInputDTO> getComboOfferInputDTOs() {
        return comboOfferInputDTOs;
    }

    public void setComboOfferInputDTOs(List<ComboOfferInputDTO> comboOfferInputDTOs) {
        this.comboOfferInputDTOs = comboOfferInputDTOs;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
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

}
