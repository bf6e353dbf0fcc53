/*
 * Serializable pairing of one promotionType code with a list of ChannelModel entries, both stored
 * and returned by reference without checks.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class PromotionChannelVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ChannelModel> channelList;
    private Integer promotionType;

    /**
     * Returns the live list, or null when unset, with no empty-list default.
     */
    public List<ChannelModel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelModel> channelList) {
        this.channelList = channelList;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

}
