/*
 * Describes one promotion rule for output. It combines a condition, with its time window, type,
 * value and unit, a content type and value, discount and presell amounts, and level and
 * superposition flags. It also carries the product ids the rule covers and an
 * MktThemeConfigPlainDto. It is a mutable serializable bean with no logic. Two superposition
 * fields exist side by side, a Boolean and a primitive boolean, and each one is read and written
 * only through its own accessor pair.
 */
package com.calvatro.basics.promotion.model.dto.output;

import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PromotionRuleDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Date fields are mutable and are shared with the caller, not copied. Nothing checks that
     * conditionEndTime falls after conditionStartTime.
     */
    private Date conditionEndTime;
    private Date conditionStartTime;
    private Integer conditionType;
    /**
     * A Long, whereas lackingValue and discountAmount are BigDecimal. Comparing this value against
     * a BigDecimal amount needs an explicit conversion such as BigDecimal.valueOf(conditionValue).
     */
    private Long conditionValue;
    private Integer conditionValueUnit;
    private Integer contentType;
    private Integer contentValue;
    private String description;
    private BigDecimal discountAmount;
    /**
     * Boxed Boolean, so it may be null; unboxing it in a condition throws NullPointerException
     * when it is unset.
     */
    private Boolean flag;
    private Integer freeShipping;
    private Integer frontPromotionType;
    private Long id;
    /**
     * Boxed field reached through getIsSuperposition and setIsSuperposition. It is independent of
     * the primitive superposition field, so setting one leaves the other unchanged, and the two
     * can disagree.
     */
    private Boolean isSuperposition;
    private BigDecimal lackingValue;
    private Integer level;
    private Long merchantId;
    /**
     * Java serialization writes this nested object with the rule. If the object stored at runtime
     * is not Serializable, writing the rule throws NotSerializableException.
     */
    private MktThemeConfigPlainDto mktThemeConfigPlainDto;
    /**
     * Stored by reference and null until set. An empty list and a null list are both accepted, and
     * nothing here tells them apart.
     */
    private List<Long> mpIds;
    private Integer multiLimit;
    private BigDecimal presellAmount;
    private String promTitle;
    private String promotionIconTxtExt;
    private Long promotionId;
    private Integer promotionTimes;
    /**
     * Primitive boolean, so it defaults to false rather than null. An unset rule therefore reads
     * as false through isSuperposition().
     */
    private boolean superposition;
    /**
     * List of ProductInfoDTO entries kept by reference. Like the other fields, it only serializes
     * if the list and every element in it are Serializable.
     */
    private List<ProductInfoDTO> virMpAndChilds;
    /**
     * Boxed Boolean with no link to level; it is stored as given and may be null.
     */
    private Boolean whetherMeetHighestLevel;

    public Date getConditionEndTime() {
        return conditionEndTime;
    }

    public void setConditionEndTime(Date conditionEndTime) {
        this.conditionEndTime = conditionEndTime;
    }

    public Date getConditionStartTime() {
        return conditionStartTime;
    }

    public void setConditionStartTime(Date conditionStartTime) {
        this.conditionStartTime = conditionStartTime;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Long getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(Long conditionValue) {
        this.conditionValue = conditionValue;
    }

    public Integer getConditionValueUnit() {
        return conditionValueUnit;
    }

    public void setConditionValueUnit(Integer conditionValueUnit) {
        this.conditionValueUnit = conditionValueUnit;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsSuperposition() {
        return isSuperposition;
    }

    public void setIsSuperposition(Boolean isSuperposition) {
        this.isSuperposition = isSuperposition;
    }

    public BigDecimal getLackingValue() {
        return lackingValue;
    }

    public void setLackingValue(BigDecimal lackingValue) {
        this.lackingValue = lackingValue;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public MktThemeConfigPlainDto getMktThemeConfigPlainDto() {
        return mktThemeConfigPlainDto;
    }

    public void setMktThemeConfigPlainDto(MktThemeConfigPlainDto mktThemeConfigPlainDto) {
        this.mktThemeConfigPlainDto = mktThemeConfigPlainDto;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public Integer getMultiLimit() {
        return multiLimit;
    }

    public void setMultiLimit(Integer multiLimit) {
        this.multiLimit = multiLimit;
    }

    public BigDecimal getPresellAmount() {
        return presellAmount;
    }

    public void setPresellAmount(BigDecimal presellAmount) {
        this.presellAmount = presellAmount;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public String getPromotionIconTxtExt() {
        return promotionIconTxtExt;
    }

    public void setPromotionIconTxtExt(String promotionIconTxtExt) {
        this.promotionIconTxtExt = promotionIconTxtExt;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getPromotionTimes() {
        return promotionTimes;
    }

    public void setPromotionTimes(Integer promotionTimes) {
        this.promotionTimes = promotionTimes;
    }

    /**
     * Bean introspection sees this as property superposition and getIsSuperposition as property
     * isSuperposition. JSON or bean-copy tools may therefore map the two fields under different
     * names.
     */
    public boolean isSuperposition() {
        return superposition;
    }

    public void setSuperposition(boolean superposition) {
        this.superposition = superposition;
    }

    public List<ProductInfoDTO> getVirMpAndChilds() {
        return virMpAndChilds;
    }

    public void setVirMpAndChilds(List<ProductInfoDTO> virMpAndChilds) {
        this.virMpAndChilds = virMpAndChilds;
    }

    public Boolean getWhetherMeetHighestLevel() {
        return whetherMeetHighestLevel;
    }

    public void setWhetherMeetHighestLevel(Boolean whetherMeetHighestLevel) {
        this.whetherMeetHighestLevel = whetherMeetHighestLevel;
    }

}
