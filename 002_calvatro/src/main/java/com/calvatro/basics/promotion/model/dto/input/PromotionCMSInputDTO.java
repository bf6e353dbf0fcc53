/*
 * Carries channel codes, a promotion id list, a map from a Long key to a list of Long values, and
 * a size, all in one serializable request with plain accessors.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PromotionCMSInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> channelCodes;
    /**
     * Because this is a Map, it holds at most one list per key, and putting the same key again
     * replaces the earlier list. Iteration order depends on the Map implementation the caller
     * passes in.
     */
    private Map<Long, List<Long>> proIdAndMpIdListMap;
    private List<Long> promotionIdList;
    /**
     * size is an Integer with no bounds check, so null, zero or negative values are stored as
     * given.
     */
    private Integer size;

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Map<Long, List<Long>> getProIdAndMpIdListMap() {
        return proIdAndMpIdListMap;
    }

    public void setProIdAndMpIdListMap(Map<Long, List<Long>> proIdAndMpIdListMap) {
        this.proIdAndMpIdListMap = proIdAndMpIdListMap;
    }

    public List<Long> getPromotionIdList() {
        return promotionIdList;
    }

    public void setPromotionIdList(List<Long> promotionIdList) {
        this.promotionIdList = promotionIdList;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

}
