/*
 * Bundles id and code list filters plus a type and a status code into one serializable query;
 * newInstance builds the common case from three lists, and the plain setters add the rest.
 */
package com.calvatro.basics.common.model.facade.product.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Query of store products by product, channel and store.
 */
public class StoreProductQueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> mpIds;
    private List<String> channelCodes;
    private List<Long> storeIds;
    private Integer type;
    private Integer status;

    /**
     * Sets only the three lists and leaves type and status null, so callers needing them must call
     * setType or setStatus afterwards; the lists are kept by reference, so later edits to a passed
     * list show in this query.
     */
    public static StoreProductQueryDTO newInstance(List<Long> mpIds, List<String> channelCodes, List<Long> storeIds) {
        StoreProductQueryDTO query = new StoreProductQueryDTO();
        query.setMpIds(mpIds);
        query.setChannelCodes(channelCodes);
        query.setStoreIds(storeIds);
        return query;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
