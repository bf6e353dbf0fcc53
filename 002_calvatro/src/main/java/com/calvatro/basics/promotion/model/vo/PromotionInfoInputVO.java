/*
 * Bundles the input for a promotion-information lookup: user and store context at the top level
 * and, through the nested ProductDTO, one entry per product with its ids and tax-inclusive prices.
 * Channel code and store id appear both on the outer object and on each product; the two levels
 * are separate fields and no code here copies one into the other. All values are wrapper types or
 * references, so every field may be null until set, and every setter stores what it is given.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import ody.soa.promotion.request.UserInfoDTO;

public class PromotionInfoInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer flags rather than booleans: any int value is accepted, and reading one into an int
     * when unset throws NullPointerException.
     */
    private Integer areaCheckFlag;
    private Integer areaCode;
    private String channelCode;
    /**
     * A Boolean with three states, true, false and null; testing it with Boolean.TRUE.equals
     * treats null as false, while unboxing null into a boolean throws NullPointerException.
     */
    private Boolean giftDetail;
    private Integer isOnLine;
    private Long merchantId;
    /**
     * platform and platformId are two separate Integer fields; setting one leaves the other
     * unchanged.
     */
    private Integer platform;
    private Integer platformId;
    /**
     * The list is kept by reference; adding products through getProductDTOS changes this request's
     * content directly.
     */
    private List<PromotionInfoInputVO.ProductDTO> productDTOS;
    private Long storeId;
    private String sysCode;
    private Long userId;
    /**
     * Serializing this object fails with NotSerializableException if the held UserInfoDTO instance
     * is not Serializable; a null value serializes without error.
     */
    private UserInfoDTO userInfoDTO;

    public Integer getAreaCheckFlag() {
        return areaCheckFlag;
    }

    public void setAreaCheckFlag(Integer areaCheckFlag) {
        this.areaCheckFlag = areaCheckFlag;
    }

    public Integer getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Integer areaCode) {
        this.areaCode = areaCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Boolean getGiftDetail() {
        return giftDetail;
    }

    public void setGiftDetail(Boolean giftDetail) {
        this.giftDetail = giftDetail;
    }

    public Integer getIsOnLine() {
        return isOnLine;
    }

    public void setIsOnLine(Integer isOnLine) {
        this.isOnLine = isOnLine;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public List<PromotionInfoInputVO.ProductDTO> getProductDTOS() {
        return productDTOS;
    }

    public void setProductDTOS(List<PromotionInfoInputVO.ProductDTO> productDTOS) {
        this.productDTOS = productDTOS;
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

    public UserInfoDTO getUserInfoDTO() {
        return userInfoDTO;
    }

    public void setUserInfoDTO(UserInfoDTO userInfoDTO) {
        this.userInfoDTO = userInfoDTO;
    }

    /**
     * Static nested class, so a ProductDTO holds no link to an outer PromotionInfoInputVO and can
     * be built and serialized on its own; it carries its own serialVersionUID.
     */
    public static class ProductDTO implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Separate from the outer channelCode; setting one leaves the other unchanged, so a
         * product may name a different channel, or be null while the outer field is set.
         */
        private String channelCode;
        private Integer medicalType;
        private Long mpId;
        /**
         * Both prices are BigDecimal; compare them with compareTo, since equals treats 10.0 and
         * 10.00 as different values.
         */
        private BigDecimal purchasePriceWithTax;
        private BigDecimal salePriceWithTax;
        /**
         * Per-product store id, independent of the outer storeId in the same way as channelCode.
         */
        private Long storeId;

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public Integer getMedicalType() {
            return medicalType;
        }

        public void setMedicalType(Integer medicalType) {
            this.medicalType = medicalType;
        }

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }

        public BigDecimal getPurchasePriceWithTax() {
            return purchasePriceWithTax;
        }

        public void setPurchasePriceWithTax(BigDecimal purchasePriceWithTax) {
            this.purchasePriceWithTax = purchasePriceWithTax;
        }

        public BigDecimal getSalePriceWithTax() {
            return salePriceWithTax;
        }

        public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
            this.salePriceWithTax = salePriceWithTax;
        }

        public Long getStoreId() {
            return storeId;
        }

        public void setStoreId(Long storeId) {
            this.storeId = storeId;
        }

    }
}
