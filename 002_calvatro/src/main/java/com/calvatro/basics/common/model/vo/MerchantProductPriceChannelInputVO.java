/*
 * Holds a price query for store products in one store and channel. The query-level fields apply to
 * the request as a whole, and merchantProductList names the products, each with its own id and
 * data type. Everything is null until set.
 */
package com.calvatro.basics.common.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Price query of store products for a store and channel.
 */
public class MerchantProductPriceChannelInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long storeId;
    private String channelCode;
    /**
     * Each item in merchantProductList also carries a dataType; this class does not combine the
     * two.
     */
    private Integer dataType;
    /**
     * An Integer flag, so null means it was not set.
     */
    private Integer isOnLine;
    /**
     * Stored as given, not copied. Changes to the caller's list show here, and the list may be
     * null.
     */
    private List<MerchantProductPriceChannelInputDataVO> merchantProductList;

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public Integer getIsOnLine() {
        return isOnLine;
    }

    public void setIsOnLine(Integer isOnLine) {
        this.isOnLine = isOnLine;
    }

    public List<MerchantProductPriceChannelInputDataVO> getMerchantProductList() {
        return merchantProductList;
    }

    public void setMerchantProductList(List<MerchantProductPriceChannelInputDataVO> merchantProductList) {
        this.merchantProductList = merchantProductList;
    }
}
