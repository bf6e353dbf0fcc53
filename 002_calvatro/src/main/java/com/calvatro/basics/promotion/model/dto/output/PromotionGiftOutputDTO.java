/*
 * Per-promotion gift and threshold result: promotion and rule ids, type codes, a condition type
 * and value, several amounts (has, need, can, pro), display settings, a theme config object, the
 * main mp ids, a map from Long to PromotionGift4CartVO, pay types and flags such as
 * whetherMeetHighestLevel. Every field is set independently through plain accessors, and none is
 * computed from another here.
 */
package com.calvatro.basics.promotion.model.dto.output;

import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.promotion.model.vo.PromotionGift4CartVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class PromotionGiftOutputDTO implements Serializable {
    /**
     * Fixed at 1, so changing it makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String bgColor;
    /**
     * canAmount, hasAmount, needAmount and proAmount are four independent BigDecimals, and nothing
     * here keeps any arithmetic relation among them, so each holds exactly what was last set.
     * Compare them with compareTo, because equals treats 5.0 and 5.00 as different.
     */
    private BigDecimal canAmount;
    private Integer conditionType;
    /**
     * conditionValue is an Integer while the amounts are BigDecimal, so a fractional value cannot
     * be stored here.
     */
    private Integer conditionValue;
    private Integer count;
    private String description;
    /**
     * flag starts null, so test it with Boolean.TRUE.equals to avoid an unboxing
     * NullPointerException.
     */
    private Boolean flag;
    private String fontColor;
    /**
     * Uses the same Integer typing as freeShipping in PromotionFreeShippingOutputDTO, and nothing
     * converts between the two.
     */
    private Integer freeShipping;
    private Integer frontPromotionType;
    /**
     * giftSelectionNum, giftShowType and giftType are unvalidated Integer codes, and no bound ties
     * giftSelectionNum to the size of mpIdAndGiftInfoMap or any list here.
     */
    private Integer giftSelectionNum;
    private Integer giftShowType;
    private Integer giftType;
    private BigDecimal hasAmount;
    private String iconText;
    private String iconUrl;
    /**
     * Despite its singular name, mainMpId is a List of ids, stored by reference.
     */
    private List<Long> mainMpId;
    private Long merchantId;
    /**
     * Holds a type from the com.calvatro.back.mkt package, and this class only stores the
     * reference and never reads it.
     */
    private MktThemeConfigPlainDto mktThemeConfigPlainDto;
    /**
     * get returns null for an absent key, and nothing makes every id in mainMpId appear as a key
     * here.
     */
    private Map<Long,PromotionGift4CartVO> mpIdAndGiftInfoMap;
    private BigDecimal needAmount;
    /**
     * payTypeList holds Long values, not Integer like the other type codes in this class.
     */
    private List<Long> payTypeList;
    private BigDecimal proAmount;
    private String promTitle;
    /**
     * promotionId and promotionRuleId are stored separately, and nothing ties the rule id to the
     * promotion id.
     */
    private Long promotionId;
    private Integer promotionRule;
    private Long promotionRuleId;
    /**
     * promotionTimes is a nullable Integer, so null and 0 are different states for callers.
     */
    private Integer promotionTimes;
    private Integer promotionType;
    /**
     * This Boolean is also tri-state, so treat null as distinct from false.
     */
    private Boolean whetherMeetHighestLevel;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public BigDecimal getCanAmount() {
        return canAmount;
    }

    public void setCanAmount(BigDecimal canAmount) {
        this.canAmount = canAmount;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Integer getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(Integer conditionValue) {
        this.conditionValue = conditionValue;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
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

    public Integer getGiftSelectionNum() {
        return giftSelectionNum;
    }

    public void setGiftSelectionNum(Integer giftSelectionNum) {
        this.giftSelectionNum = giftSelectionNum;
    }

    public Integer getGiftShowType() {
        return giftShowType;
    }

    public void setGiftShowType(Integer giftShowType) {
        this.giftShowType = giftShowType;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public BigDecimal getHasAmount() {
        return hasAmount;
    }

    public void setHasAmount(BigDecimal hasAmount) {
        this.hasAmount = hasAmount;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<Long> getMainMpId() {
        return mainMpId;
    }

    public void setMainMpId(List<Long> mainMpId) {
        this.mainMpId = mainMpId;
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

    public Map<Long,PromotionGift4CartVO> getMpIdAndGiftInfoMap() {
        return mpIdAndGiftInfoMap;
    }

    public void setMpIdAndGiftInfoMap(Map<Long,PromotionGift4CartVO> mpIdAndGiftInfoMap) {
        this.mpIdAndGiftInfoMap = mpIdAndGiftInfoMap;
    }

    public BigDecimal getNeedAmount() {
        return needAmount;
    }

    public void setNeedAmount(BigDecimal needAmount) {
        this.needAmount = needAmount;
    }

    public List<Long> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<Long> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public BigDecimal getProAmount() {
        return proAmount;
    }

    public void setProAmount(BigDecimal proAmount) {
        this.proAmount = proAmount;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(Integer promotionRule) {
        this.promotionRule = promotionRule;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public Integer getPromotionTimes() {
        return promotionTimes;
    }

    public void setPromotionTimes(Integer promotionTimes) {
        this.promotionTimes = promotionTimes;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Boolean getWhetherMeetHighestLevel() {
        return whetherMeetHighestLevel;
    }

    public void setWhetherMeetHighestLevel(Boolean whetherMeetHighestLevel) {
        this.whetherMeetHighestLevel = whetherMeetHighestLevel;
    }

}
