/*
 * Carries one merchant product in a promotion context: ids, names and descriptive text, several
 * price amounts, stock counts, status, ordering and limit values, plus a list of price tiers.
 * Every field is a nullable wrapper or reference with no defaults and no cross-field rules, so
 * pairs such as stock and saleStock, or status and statusStr, stay in step only if the code that
 * fills them sets both.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MerchantProductVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * allStock, saleStock, stock and stockNum are four separate Long counts; none is computed from
     * the others, so a change to one leaves the rest as they were.
     */
    private Long allStock;
    /**
     * bookNum is an Integer here while CommissonRuleVO keeps its bookNum as a Long; moving a Long
     * above Integer.MAX_VALUE in through intValue wraps, so 2147483648 becomes -2147483648.
     */
    private Integer bookNum;
    /**
     * The Boolean flags canAreaSold, chooseFlag and internalPurchase have three states; null
     * differs from false, and unboxing it in a condition such as if (vo.getChooseFlag()) throws
     * NullPointerException.
     */
    private Boolean canAreaSold;
    private Long categoryId;
    private String categoryName;
    private Boolean chooseFlag;
    private String code;
    /**
     * crowdFundingVOs holds CrowdFundingVO tiers by reference; for serialization the list
     * implementation must itself be serializable, and null is allowed and differs from an empty
     * list.
     */
    private List<CrowdFundingVO> crowdFundingVOs;
    private String description;
    private String engleshName;
    /**
     * id, mpId, mmpId, productId, merchantId, merchantSeriesId and storeId are independent Long
     * values; the class does not tie any of them together.
     */
    private Long id;
    /**
     * internalPrice, originalPrice, promotionPrice, salesPrice and settlementPrice are BigDecimal
     * amounts with no ordering enforced, so a promotionPrice above originalPrice is stored as
     * given; compare them with compareTo, because equals treats 5.0 and 5.00 as different.
     */
    private BigDecimal internalPrice;
    private Boolean internalPurchase;
    /**
     * lackOfStock is an Integer, not a Boolean, so any integer value is accepted.
     */
    private Integer lackOfStock;
    private Integer medicalType;
    private Long merchantId;
    private Long merchantSeriesId;
    private Long mmpId;
    private Long mpId;
    private String name;
    private BigDecimal originalPrice;
    private String picUrl;
    private Long productId;
    private Long promotionId;
    private BigDecimal promotionPrice;
    private Long promotionRuleId;
    private Long saleStock;
    private BigDecimal salesPrice;
    private BigDecimal settlementPrice;
    /**
     * sortIndex may be null, so a comparator built on it needs a null-aware order such as
     * Comparator.nullsLast.
     */
    private Integer sortIndex;
    /**
     * startTime keeps the caller's Date object; mutating that Date afterwards changes the value
     * this product reports.
     */
    private Date startTime;
    /**
     * status and statusStr are set independently; updating status does not refresh statusStr.
     */
    private Integer status;
    private String statusStr;
    private Long stock;
    private Long stockNum;
    private Long storeId;
    private String subTitle;
    /**
     * totalLimit is stored without a range check, so zero or negative values pass through
     * unchanged.
     */
    private Integer totalLimit;
    /**
     * typeOfProduct and medicalType are integer codes with no range; any Integer, including null,
     * is kept.
     */
    private Integer typeOfProduct;

    public Long getAllStock() {
        return allStock;
    }

    public void setAllStock(Long allStock) {
        this.allStock = allStock;
    }

    public Integer getBookNum() {
        return bookNum;
    }

    public void setBookNum(Integer bookNum) {
        this.bookNum = bookNum;
    }

    public Boolean getCanAreaSold() {
        return canAreaSold;
    }

    public void setCanAreaSold(Boolean canAreaSold) {
        this.canAreaSold = canAreaSold;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Boolean getChooseFlag() {
        return chooseFlag;
    }

    public void setChooseFlag(Boolean chooseFlag) {
        this.chooseFlag = chooseFlag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CrowdFundingVO> getCrowdFundingVOs() {
        return crowdFundingVOs;
    }

    public void setCrowdFundingVOs(List<CrowdFundingVO> crowdFundingVOs) {
        this.crowdFundingVOs = crowdFundingVOs;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEngleshName() {
        return engleshName;
    }

    public void setEngleshName(String engleshName) {
        this.engleshName = engleshName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getInternalPrice() {
        return internalPrice;
    }

    public void setInternalPrice(BigDecimal internalPrice) {
        this.internalPrice = internalPrice;
    }

    public Boolean getInternalPurchase() {
        return internalPurchase;
    }

    public void setInternalPurchase(Boolean internalPurchase) {
        this.internalPurchase = internalPurchase;
    }

    public Integer getLackOfStock() {
        return lackOfStock;
    }

    public void setLackOfStock(Integer lackOfStock) {
        this.lackOfStock = lackOfStock;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMerchantSeriesId() {
        return merchantSeriesId;
    }

    public void setMerchantSeriesId(Long merchantSeriesId) {
        this.merchantSeriesId = merchantSeriesId;
    }

    public Long getMmpId() {
        return mmpId;
    }

    public void setMmpId(Long mmpId) {
        this.mmpId = mmpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public BigDecimal getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(BigDecimal promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public Long getSaleStock() {
        return saleStock;
    }

    public void setSaleStock(Long saleStock) {
        this.saleStock = saleStock;
    }

    public BigDecimal getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(BigDecimal salesPrice) {
        this.salesPrice = salesPrice;
    }

    public BigDecimal getSettlementPrice() {
        return settlementPrice;
    }

    public void setSettlementPrice(BigDecimal settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public Long getStock() {
        return stock;
    }

    public void setStock(Long stock) {
        this.stock = stock;
    }

    public Long getStockNum() {
        return stockNum;
    }

    public void setStockNum(Long stockNum) {
        this.stockNum = stockNum;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

}
