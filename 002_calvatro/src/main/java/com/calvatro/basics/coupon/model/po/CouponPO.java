/*
 * Holds one coupon as a serializable bean that extends BasePO, with boxed fields for its date
 * range, theme link, status, binding, order, trade, redemption and display details. Several values
 * also found on CouponThemePO are stored here as independent copies: title, types, use limit and
 * Alipay activity id. No method validates, converts or derives anything. Each getter returns
 * exactly what its setter last stored, or null. Rows are queried through CouponPOExample, and the
 * nested Column enum has a single constant.
 */
package com.calvatro.basics.coupon.model.po;

import com.calvatro.application.common.po.BasePO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CouponPO extends BasePO implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized coupons compatible when fields are added. Changing
     * the number makes previously serialized objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * CouponPOExample offers start_time <= and end_time >, >= and < conditions, so callers can
     * select rows whose startTime to endTime range contains a given moment. The getters return the
     * stored Date objects themselves, so mutating a returned Date changes this coupon.
     */
    private Date startTime;
    private Date endTime;
    /**
     * couponThemeId holds the id of a CouponThemePO row. CouponPOExample can match it with
     * coupon_theme_id =.
     */
    private Long couponThemeId;
    /**
     * status is a raw Integer with no constants in this class. CouponPOExample matches it with =,
     * <> or in, and it is the only constant of Column.
     */
    private Integer status;
    private Date bindTime;
    private String bindTel;
    private String couponCode;
    /**
     * source and sourceRef each have their own equality condition in CouponPOExample. Chaining
     * both on one Criteria narrows the result to rows carrying that exact pair.
     */
    private Integer source;
    private Long sourceRef;
    private Integer autoMatch;
    private String couponPrefix;
    /**
     * couponValue, realReduceAmount and orderAmount are BigDecimal, so compare them with
     * compareTo. equals also checks scale: 10.0 and 10.00 are unequal under equals but compare as
     * 0.
     */
    private BigDecimal couponValue;
    private Long companyId;
    private Long createUserid;
    /**
     * orderCodeSend and orderCode are separate columns, each with its own equality condition in
     * CouponPOExample, and neither is set from the other here.
     */
    private String orderCodeSend;
    private String alipayUserId;
    private String alipayActivityId;
    /**
     * themeType, couponType, couponDiscountType, themeTitle, useLimit and alipayActivityId share
     * their names with CouponThemePO fields. Nothing in this class copies or refreshes them from
     * the theme, so they keep whatever value was stored on the coupon.
     */
    private Integer themeType;
    private Integer applicablePlatform;
    private Integer couponType;
    private Integer couponDiscountType;
    private Date updateTime;
    private BigDecimal realReduceAmount;
    private BigDecimal orderAmount;
    private String orderCode;
    private String tradeChannel;
    private String tradeNo;
    private Long storeId;
    private String themeTitle;
    /**
     * orderUseLimit is an Integer and useLimit a BigDecimal. Nothing in this class compares
     * orderAmount against useLimit.
     */
    private Integer orderUseLimit;
    private BigDecimal useLimit;
    private String couponPicUrl;
    private String logo;
    /**
     * isDeleted is an Integer flag rather than a boolean. CouponPOExample filters on it with
     * is_deleted =, and reading an unset value into an int throws NullPointerException.
     */
    private Integer isDeleted;
    /**
     * usedTime stays null until a setter stores a Date. CouponPOExample can select rows with
     * used_time > a given moment.
     */
    private Date usedTime;
    /**
     * redeemCodeType and redeemCode are independent fields. Only redeemCode has a lookup condition
     * in CouponPOExample, an exact equality.
     */
    private Integer redeemCodeType;
    private String mktChannelCode;
    private String redeemCode;
    private Long createMerchantId;
    /**
     * userId sits beside bindTel and alipayUserId as a separate identifier, and none of the three
     * is derived from another here.
     */
    private Long userId;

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

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getBindTime() {
        return bindTime;
    }

    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }

    public String getBindTel() {
        return bindTel;
    }

    public void setBindTel(String bindTel) {
        this.bindTel = bindTel;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(Long sourceRef) {
        this.sourceRef = sourceRef;
    }

    public Integer getAutoMatch() {
        return autoMatch;
    }

    public void setAutoMatch(Integer autoMatch) {
        this.autoMatch = autoMatch;
    }

    public String getCouponPrefix() {
        return couponPrefix;
    }

    public void setCouponPrefix(String couponPrefix) {
        this.couponPrefix = couponPrefix;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getOrderCodeSend() {
        return orderCodeSend;
    }

    public void setOrderCodeSend(String orderCodeSend) {
        this.orderCodeSend = orderCodeSend;
    }

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    public String getAlipayActivityId() {
        return alipayActivityId;
    }

    public void setAlipayActivityId(String alipayActivityId) {
        this.alipayActivityId = alipayActivityId;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Integer getApplicablePlatform() {
        return applicablePlatform;
    }

    public void setApplicablePlatform(Integer applicablePlatform) {
        this.applicablePlatform = applicablePlatform;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public BigDecimal getRealReduceAmount() {
        return realReduceAmount;
    }

    public void setRealReduceAmount(BigDecimal realReduceAmount) {
        this.realReduceAmount = realReduceAmount;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTradeChannel() {
        return tradeChannel;
    }

    public void setTradeChannel(String tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getOrderUseLimit() {
        return orderUseLimit;
    }

    public void setOrderUseLimit(Integer orderUseLimit) {
        this.orderUseLimit = orderUseLimit;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public String getCouponPicUrl() {
        return couponPicUrl;
    }

    public void setCouponPicUrl(String couponPicUrl) {
        this.couponPicUrl = couponPicUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Date getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Date usedTime) {
        this.usedTime = usedTime;
    }

    public Integer getRedeemCodeType() {
        return redeemCodeType;
    }

    public void setRedeemCodeType(Integer redeemCodeType) {
        this.redeemCodeType = redeemCodeType;
    }

    public String getMktChannelCode() {
        return mktChannelCode;
    }

    public void setMktChannelCode(String mktChannelCode) {
        this.mktChannelCode = mktChannelCode;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }


    /** Columns a caller names for a selective update (none named: every non-null field). */
    public enum Column {
        /**
         * status is the sole constant, spelled exactly like the status field above, so renaming
         * either one breaks that match.
         */
        status
    }
}
