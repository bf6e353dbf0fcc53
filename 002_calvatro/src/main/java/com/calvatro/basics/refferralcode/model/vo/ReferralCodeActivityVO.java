/*
 * Holds the full settings of one activity. These are its identity and status, names and rule
 * texts, start and end times as strings, condition, content and rebate values, limits, and target
 * groups as a list of ActivityObjectVO. It also holds channel codes, share data and creator
 * details. Amounts use BigDecimal and codes use Integer, and every field may be null. The
 * condition, content, discount-limit and rebate fields have the same names and types as those in
 * ReferralCodeAndRuleVO. totalLimit and individualLimit share names and types with
 * ReferralCodeUserAddVO.
 */
package com.calvatro.basics.refferralcode.model.vo;

import com.calvatro.basics.common.model.vo.ShareVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ReferralCodeActivityVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Integer codes here, such as promPlatform, status and contentType, are boxed. Reading a null
     * one into an int throws NullPointerException.
     */
    private Integer promPlatform;
    private String useRuleLan2;
    /**
     * shareWithCoupon and shareWithPromotion are Integer, not boolean, so they can hold null as
     * well as any code value.
     */
    private Integer shareWithCoupon;
    private Integer shareWithPromotion;
    private Long id;
    private Long companyId;
    private Integer status;
    private String remark;
    private String name;
    /**
     * Times are strings here, but ReferralCodeUserPO and ReferralCodeUserAddVO hold startTime and
     * endTime as Date, so moving values between them needs parsing or formatting.
     */
    private String startTime;
    private String endTime;
    /**
     * canRebate, rebateType, rebateModel and rebateValue match the fields of the same names in
     * ReferralCodeAndRuleVO one for one.
     */
    private Integer canRebate;
    private Integer rebateType;
    private Integer rebateModel;
    /**
     * BigDecimal keeps exact decimals. equals also compares scale, so new
     * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false while compareTo returns 0. Use
     * compareTo to compare amounts.
     */
    private BigDecimal rebateValue;
    /**
     * conditionType and conditionValue, and contentType and contentValue, each pair an Integer
     * code with a BigDecimal amount.
     */
    private Integer conditionType;
    private BigDecimal conditionValue;
    private BigDecimal contentValue;
    private Integer contentType;
    private String description;
    /**
     * totalLimit and individualLimit have the same names and Integer type as in
     * ReferralCodeUserAddVO, so they can be copied across unchanged.
     */
    private Integer totalLimit;
    private Integer individualLimit;
    private String useRule;
    private Integer frontPromotionType;
    /**
     * Each entry is an ActivityObjectVO, which is itself Serializable, so the entries can be
     * serialized along with this object.
     */
    private List<ActivityObjectVO> activityObjects;
    /**
     * A list here, whereas ReferralCodeActivityRequestVO and ReferralCodeUserRequestVO each hold a
     * single channelCode string.
     */
    private List<String> channelCodes;
    private BigDecimal discountLimit;
    /**
     * ShareVO comes from the common model package and is held by reference. Whether it can be
     * serialized depends on that class.
     */
    private ShareVO shareVO;
    private Long createMerchantId;
    private String createMerchantName;
    /**
     * Kept as a string like startTime and endTime, not as a Date.
     */
    private String createTime;

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public String getUseRuleLan2() {
        return useRuleLan2;
    }

    public void setUseRuleLan2(String useRuleLan2) {
        this.useRuleLan2 = useRuleLan2;
    }

    public Integer getShareWithCoupon() {
        return shareWithCoupon;
    }

    public void setShareWithCoupon(Integer shareWithCoupon) {
        this.shareWithCoupon = shareWithCoupon;
    }

    public Integer getShareWithPromotion() {
        return shareWithPromotion;
    }

    public void setShareWithPromotion(Integer shareWithPromotion) {
        this.shareWithPromotion = shareWithPromotion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getCanRebate() {
        return canRebate;
    }

    public void setCanRebate(Integer canRebate) {
        this.canRebate = canRebate;
    }

    public Integer getRebateType() {
        return rebateType;
    }

    public void setRebateType(Integer rebateType) {
        this.rebateType = rebateType;
    }

    public Integer getRebateModel() {
        return rebateModel;
    }

    public void setRebateModel(Integer rebateModel) {
        this.rebateModel = rebateModel;
    }

    public BigDecimal getRebateValue() {
        return rebateValue;
    }

    public void setRebateValue(BigDecimal rebateValue) {
        this.rebateValue = rebateValue;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public BigDecimal getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(BigDecimal conditionValue) {
        this.conditionValue = conditionValue;
    }

    public BigDecimal getContentValue() {
        return contentValue;
    }

    public void setContentValue(BigDecimal contentValue) {
        this.contentValue = contentValue;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    /**
     * Returns the stored list itself, or null if it was never set. Changes made through it show up
     * in this object.
     */
    public List<ActivityObjectVO> getActivityObjects() {
        return activityObjects;
    }

    public void setActivityObjects(List<ActivityObjectVO> activityObjects) {
        this.activityObjects = activityObjects;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public BigDecimal getDiscountLimit() {
        return discountLimit;
    }

    public void setDiscountLimit(BigDecimal discountLimit) {
        this.discountLimit = discountLimit;
    }

    public ShareVO getShareVO() {
        return shareVO;
    }

    public void setShareVO(ShareVO shareVO) {
        this.shareVO = shareVO;
    }

    public Long getCreateMerchantId() {
        return createMerchantId;
    }

    public void setCreateMerchantId(Long createMerchantId) {
        this.createMerchantId = createMerchantId;
    }

    public String getCreateMerchantName() {
        return createMerchantName;
    }

    public void setCreateMerchantName(String createMerchantName) {
        this.createMerchantName = createMerchantName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
