/*
 * Groups a purchase id, user id, channel code and platform with a list of nested StoreProductDto
 * entries, each pairing an mpId with a storeId. The nested type is Serializable too, which the
 * list's contents need in order to serialize with the outer object.
 */
package com.calvatro.basics.internal.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class InternalPurchaseInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given; repeated mpId and storeId pairs are kept, since List does no de-duplication
     * and nothing here filters them.
     */
    private List<InternalPurchaseInputDto.StoreProductDto> storeProductDtoList;
    private Long purchaseId;
    private Long userId;
    private String channelCode;
    private Integer platform;

    public List<InternalPurchaseInputDto.StoreProductDto> getStoreProductDtoList() {
        return storeProductDtoList;
    }

    public void setStoreProductDtoList(List<InternalPurchaseInputDto.StoreProductDto> storeProductDtoList) {
        this.storeProductDtoList = storeProductDtoList;
    }

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    /**
     * Static nested, so it is created without an outer instance, as new
     * InternalPurchaseInputDto.StoreProductDto(); it has no equals override.
     */
    public static class StoreProductDto implements Serializable {
        private static final long serialVersionUID = 1L;

        private Long mpId;
        private Long storeId;

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }
    }
}
