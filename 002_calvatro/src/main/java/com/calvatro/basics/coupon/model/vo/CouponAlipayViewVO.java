/*
 * Carries the full configuration of one coupon theme for viewing: share proportions, amount and
 * limit settings, type and discount codes, batch ids, a product range, a title, two picture lists,
 * a createUsername and two pairs of dates. Every field is a plain stored value with a getter and a
 * setter and no validation, so the bean can hold any mix of nulls and settings that contradict
 * each other. Serializing it also serializes both picture lists and their CouponPictureVO
 * elements.
 */
package com.calvatro.basics.coupon.model.vo;

import com.calvatro.basics.coupon.model.vo.CouponPictureVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CouponAlipayViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * platformShareProportion and merchantShareProportion are separate BigDecimals; nothing here
     * checks that they add up to any total or lie in any range, so 0.7 and 0.5 are accepted
     * together.
     */
    private BigDecimal platformShareProportion;
    private BigDecimal merchantShareProportion;
    /**
     * amountRule, autoGiveLimit and shareNumLimit are boxed Integers with no range check, so
     * negatives and null are stored as given.
     */
    private Integer amountRule;
    private Integer autoGiveLimit;
    private Integer shareNumLimit;
    /**
     * couponAmountExt is a BigDecimal kept apart from couponAmount; no arithmetic links the two
     * here.
     */
    private BigDecimal couponAmountExt;
    /**
     * applicablePlatform, couponGiveRule, couponType, couponDeductionType, couponDiscount and
     * themeType are raw Integer codes; this class defines no constants for their values.
     */
    private Integer applicablePlatform;
    private Integer couponGiveRule;
    private Integer couponType;
    private Integer couponDeductionType;
    /**
     * couponDiscount is an Integer while couponAmount and couponAmountExt are BigDecimals, so
     * couponDiscount cannot hold a fractional value; putting a decimal into it needs an explicit
     * conversion that drops the fraction.
     */
    private Integer couponDiscount;
    private Integer themeType;
    /**
     * effdateCalcMethod is an Integer code; this bean computes no date from it, and startTime,
     * endTime, startTimeConfig and endTimeConfig are each set independently.
     */
    private Integer effdateCalcMethod;
    /**
     * couponPrefix is stored as given, with no format or length check.
     */
    private String couponPrefix;
    private Integer couponLoa;
    /**
     * id is a Long, while storeBatchId and productBatchId are Strings; the three are independent
     * and none is derived from another here.
     */
    private Long id;
    private String storeBatchId;
    private String productBatchId;
    /**
     * productRange is a boxed Integer code with no link to productBatchId enforced.
     */
    private Integer productRange;
    private String themeTitle;
    /**
     * detailPictures and coverPictures are separate lists kept by reference; the same
     * CouponPictureVO object can appear in both.
     */
    private List<CouponPictureVO> detailPictures;
    private List<CouponPictureVO> coverPictures;
    private String createUsername;
    /**
     * startTime and endTime are mutable Dates stored by reference, so later changes to the passed
     * objects show through the getters.
     */
    private Date startTime;
    private Date endTime;
    /**
     * totalLimit is an Integer while useLimit is a BigDecimal; no relation between them, or with
     * couponAmount, is checked here.
     */
    private Integer totalLimit;
    private BigDecimal useLimit;
    private BigDecimal couponAmount;
    private Integer couponDiscountType;
    /**
     * startTimeConfig and endTimeConfig are a second pair of Dates kept apart from startTime and
     * endTime; setting one pair never touches the other.
     */
    private Date startTimeConfig;
    private Date endTimeConfig;

    public BigDecimal getPlatformShareProportion() {
        return platformShareProportion;
    }

    public void setPlatformShareProportion(BigDecimal platformShareProportion) {
        this.platformShareProportion = platformShareProportion;
    }

    public BigDecimal getMerchantShareProportion() {
        return merchantShareProportion;
    }

    public void setMerchantShareProportion(BigDecimal merchantShareProportion) {
        this.merchantShareProportion = merchantShareProportion;
    }

    public Integer getAmountRule() {
        return amountRule;
    }

    public void setAmountRule(Integer amountRule) {
        this.amountRule = amountRule;
    }

    public Integer getAutoGiveLimit() {
        return autoGiveLimit;
    }

    public void setAutoGiveLimit(Integer autoGiveLimit) {
        this.autoGiveLimit = autoGiveLimit;
    }

    public Integer getShareNumLimit() {
        return shareNumLimit;
    }

    public void setShareNumLimit(Integer shareNumLimit) {
        this.shareNumLimit = shareNumLimit;
    }

    public BigDecimal getCouponAmountExt() {
        return couponAmountExt;
    }

    public void setCouponAmountExt(BigDecimal couponAmountExt) {
        this.couponAmountExt = couponAmountExt;
    }

    public Integer getApplicablePlatform() {
        return applicablePlatform;
    }

    public void setApplicablePlatform(Integer applicablePlatform) {
        this.applicablePlatform = applicablePlatform;
    }

    public Integer getCouponGiveRule() {
        return couponGiveRule;
    }

    public void setCouponGiveRule(Integer couponGiveRule) {
        this.couponGiveRule = couponGiveRule;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public Integer getCouponDeductionType() {
        return couponDeductionType;
    }

    public void setCouponDeductionType(Integer couponDeductionType) {
        this.couponDeductionType = couponDeductionType;
    }

    public Integer getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(Integer couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    public String getCouponPrefix() {
        return couponPrefix;
    }

    public void setCouponPrefix(String couponPrefix) {
        this.couponPrefix = couponPrefix;
    }

    public Integer getCouponLoa() {
        return couponLoa;
    }

    public void setCouponLoa(Integer couponLoa) {
        this.couponLoa = couponLoa;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStoreBatchId() {
        return storeBatchId;
    }

    public void setStoreBatchId(String storeBatchId) {
        this.storeBatchId = storeBatchId;
    }

    public String getProductBatchId() {
        return productBatchId;
    }

    public void setProductBatchId(String productBatchId) {
        this.productBatchId = productBatchId;
    }

    public Integer getProductRange() {
        return productRange;
    }

    public void setProductRange(Integer productRange) {
        this.productRange = productRange;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public List<CouponPictureVO> getDetailPictures() {
        return detailPictures;
    }

    public void setDetailPictures(List<CouponPictureVO> detailPictures) {
        this.detailPictures = detailPictures;
    }

    public List<CouponPictureVO> getCoverPictures() {
        return coverPictures;
    }

    public void setCoverPictures(List<CouponPictureVO> coverPictures) {
        this.coverPictures = coverPictures;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Date getStartTimeConfig() {
        return startTimeConfig;
    }

    public void setStartTimeConfig(Date startTimeConfig) {
        this.startTimeConfig = startTimeConfig;
    }

    public Date getEndTimeConfig() {
        return endTimeConfig;
    }

    public void setEndTimeConfig(Date endTimeConfig) {
        this.endTimeConfig = endTimeConfig;
    }
}
