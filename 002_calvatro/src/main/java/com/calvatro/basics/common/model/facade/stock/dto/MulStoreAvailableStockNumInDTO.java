/*
 * Holds the inputs of one stock lookup: an item id plus an area code and a channel code, each null
 * when unused.
 */
package com.calvatro.basics.common.model.facade.stock.dto;

import java.io.Serializable;

/**
 * Stock query of one store product, optionally for an area and a channel.
 */
public class MulStoreAvailableStockNumInDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long itemId;
    private String areaCode;
    /**
     * Typed Long here while channel codes are Strings in ChannelInfoOutDTO and GrantGrowthInDTO,
     * so a code taken from those must be parsed before it can be set.
     */
    private Long channelCode;

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Long getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(Long channelCode) {
        this.channelCode = channelCode;
    }
}
