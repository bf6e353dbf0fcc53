/*
 * Turns one PromotionRulePO into a condition rule, which decides whether a ProductCondition
 * qualifies, and a content rule, which describes the benefit. init chooses both from the rule's
 * condition and content type codes, converting values stored in hundredths to money and dividing
 * discount values by ten. meetingRule and meetingRuleJoin forward to the condition rule.
 * getPromotionRuleJoinDesc joins both rules' keys into an i18n format and appends the gap still
 * missing, which getLackingValue computes from the same PO. The static
 * getPromotionFreeShippingRule works on a list of POs and needs no instance.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.utils.I18nUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class PromotionRuleCalculator {

    //条件分类，满额
    private final static int CONDITION_TYPE_AMOUNTEXCEED = 1;
    private static final int CONDITION_TYPE_QUANTITYEXCEED = 2;
    //条件分类-批发X件Y折，X 件 Y 折
    private static final int CONDITION_TYPE_PART_X_Y = PromotionDict.PROMOTION_RULE_CONDITION_TYPE_X_OFFER;

    /**
     * Content type codes are compared with getContentType in init; any other code falls back to
     * SimpleContentRule.
     */
    private static final int CONTENT_TYPE_DISCOUNT = 2;
    private static final int CONTENT_TYPE_REDUCEAMOUNT = 3;
    private static final int CONTENT_TYPE_GIFT = 4;
    //结果分类，买xx元付yy元
    private static final int CONTENT_TYPE_XYUAN_YJIAN = 12;
    //结果分类，买x件付y件
    private static final int CONTENT_TYPE_XJIAN_YJIAN = 13;
    //结果分类，免邮
    private static final int CONTENT_TYPE_FREESHIPPING = 11;
    //结果分类，加价购
    private static final int CONTENT_TYPE_INCREASE = 14;
    //X件Y折 - 整单打折 - 分项打折
    private static final int CONTENT_TYPE_PART_X_Y_DISCOUNT = 24;

    private static final int CONTENT_TYPE_PART_X_Y_SPECIAL_PRICE = 25;

    /**
     * The PO is kept after init because getLackingValue and getPromotionRuleJoinDesc read its type
     * and raw condition value again.
     */
    private PromotionRulePO promotionRule;

    /**
     * Both rule fields are assigned once, in init.
     */
    protected PromotionConditionRule conditionRule;
    protected PromotionContentRule contentRule;

    //多重叠加活动计算 - 默认非多重叠加
    private boolean isSuperposition;

    public PromotionRuleCalculator(PromotionRulePO promotionRule) {
        this.promotionRule = promotionRule;
        // init reads promotionRule, so it must run after the field is set.
        init();
    }

    public PromotionRuleCalculator(PromotionRulePO promotionRule, boolean isSuperposition) {
        this.promotionRule = promotionRule;
        // Only the description methods read isSuperposition, where it adds a prefix to the i18n
        // key.
        this.isSuperposition = isSuperposition;
        init();
    }

    /**
     * The amount condition divides conditionValue by 100, so 20000 becomes 200.0. A null value
     * gives a threshold of 0, which any total meets.
     */
    private void init() {
        //条件
        if (Integer.valueOf(CONDITION_TYPE_AMOUNTEXCEED).equals(promotionRule.getConditionType())) {
            //满额存储单位是分，分/100
            conditionRule = new AmountExceedConditionRule
                    (BigDecimal.valueOf((promotionRule.getConditionValue() == null ? 0D : promotionRule.getConditionValue().longValue()) / 100D));
        } else if (Integer.valueOf(CONDITION_TYPE_QUANTITYEXCEED).equals(promotionRule.getConditionType())) {
            // A null conditionValue becomes 0, so any item count qualifies.
            conditionRule = new QuantityExceedConditionRule
                    (promotionRule.getConditionValue() == null ? 0 : promotionRule.getConditionValue().intValue());
        } else if (Integer.valueOf(CONDITION_TYPE_PART_X_Y).equals(promotionRule.getConditionType())) {
            conditionRule = new XYConditionRule(promotionRule.getConditionValue() == null ? 0 : promotionRule.getConditionValue().intValue());
        } else {
            conditionRule = new SimpleConditionRule();
        }


        // When contentValue is absent the reduce-amount type falls back to SimpleContentRule.
        if (Integer.valueOf(CONTENT_TYPE_REDUCEAMOUNT).equals(promotionRule.getContentType())) {
            // For example, contentValue 3000 becomes a reduction of 30.0.
            if (!Objects.isNull(promotionRule.getContentValue())) {
                //分/100
                contentRule = new ReduceAmountContentRule(BigDecimal.valueOf(promotionRule.getContentValue().intValue() / 100D));
            } else {
                contentRule = new SimpleContentRule();
            }
        } else if (Integer.valueOf(CONTENT_TYPE_DISCOUNT).equals(promotionRule.getContentType())) {
            // contentValue is divided by 10 as a float, so 85 becomes 8.5.
            contentRule = new DiscountContentRule(promotionRule.getContentValue().intValue() / 10F);
        } else if (Integer.valueOf(CONTENT_TYPE_GIFT).equals(promotionRule.getContentType())) {
            contentRule = new GiftContentRule(promotionRule.getContentValue());
        } else if (Integer.valueOf(CONTENT_TYPE_XYUAN_YJIAN).equals(promotionRule.getContentType())){
            // 买xx元付yy元
            contentRule = new PayMoneyContentRule(BigDecimal.valueOf((double) promotionRule.getContentValue() / 100));
        } else if (Integer.valueOf(CONTENT_TYPE_XJIAN_YJIAN).equals(promotionRule.getContentType())) {
            // 买x件付y件
            contentRule = new PayQuantityContentRule(promotionRule.getContentValue());
        } else if (Integer.valueOf(CONTENT_TYPE_FREESHIPPING).equals(promotionRule.getContentType())) {
            contentRule = new FreeShippingContentRule();
        } else if (Integer.valueOf(CONTENT_TYPE_INCREASE).equals(promotionRule.getContentType())){
            contentRule = new IncreaseContentRule(promotionRule.getContentValue());
        } else if (Integer.valueOf(CONTENT_TYPE_PART_X_Y_DISCOUNT).equals(promotionRule.getContentType())){
            // X件Y折 - 整单打折 - 分项打折
            contentRule = new XYDiscountContentRule(promotionRule.getContentValue() / 10F);
        } else if (Integer.valueOf(CONTENT_TYPE_PART_X_Y_SPECIAL_PRICE).equals(promotionRule.getContentType())){
            // N件特价
            contentRule = new XYMoneyContentRule(BigDecimal.valueOf((double) promotionRule.getContentValue() / 100));
        } else {
            contentRule = new SimpleContentRule();
        }
    }

    /**
     * The decision rests wholly on the condition rule chosen in init.
     */
    public boolean meetingRule(ProductCondition condition) {
        return conditionRule.meetingRule(condition);
    }

    public boolean meetingRuleJoin(ProductCondition condition,String promConfig) {
        return conditionRule.meetingRuleJoin(condition,promConfig);
    }

    /**
     * 此方法已经废弃，请删除使用
     */
    @Deprecated
    public String getPromotionRuleDesc() {
        String i18nkey = (isSuperposition ? "每" : "")+this.conditionRule.getConditionStrKey() + this.contentRule.getContentStrKey();
        //不从此获取
        return "";
    }

    /**
     * 此方法已经废弃，请删除使用
     */
    @Deprecated
    public String getPromotionRuleDesc(Integer giftLimit4Multy) {
        return "";
    }
    /**
     * Returns the remaining gap to the threshold, or null for any other condition type. The gap is
     * negative once the threshold is passed. For example, threshold 20000 with a total of 150.50
     * gives 200.0 − 150.50 = 49.50, and a quantity threshold of 5 with 3 items gives 2.
     */
    public BigDecimal getLackingValue(ProductCondition condition) {
        BigDecimal lacking = null;
        if (Integer.valueOf(CONDITION_TYPE_AMOUNTEXCEED).equals(promotionRule.getConditionType())) {
            lacking = BigDecimal.valueOf(promotionRule.getConditionValue().longValue() / 100D).subtract(condition.getTotalAmount()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else if (Integer.valueOf(CONDITION_TYPE_QUANTITYEXCEED).equals(promotionRule.getConditionType())) {
            lacking = BigDecimal.valueOf(promotionRule.getConditionValue().intValue() - condition.getTotalNum()).setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        return lacking;
    }
    /**
     * Only amount and quantity conditions set a key and a lacking suffix. For other types the key
     * stays empty and no suffix is appended.
     */
    public String getPromotionRuleJoinDesc(ProductCondition condition) {
        String i18nkey="";
        String limitStr="";
        if (Integer.valueOf(CONDITION_TYPE_AMOUNTEXCEED).equals(promotionRule.getConditionType())) {
            i18nkey = (isSuperposition ? "每" : "")+this.conditionRule.getConditionStrKey() + this.contentRule.getContentStrKey();
            limitStr="，还差%s元";
        } else if (Integer.valueOf(CONDITION_TYPE_QUANTITYEXCEED).equals(promotionRule.getConditionType())) {
            i18nkey = (isSuperposition ? "每" : "")+this.conditionRule.getConditionStrKey() + this.contentRule.getContentStrKey();
            limitStr="，还差%s件";
        }
        // The condition value fills the first %s and the content value the second, matching the
        // order in which the two keys were concatenated.
        String result=String.format(I18nUtils.getI18n(i18nkey), this.conditionRule.getConditionValue(),this.contentRule.getContentValue());
        if(StringUtils.isNotBlank(limitStr)){
            // The lacking amount or count is formatted into the translated suffix, for example
            // 49.50 for an amount rule.
            result += String.format(I18nUtils.getI18n(limitStr),getLackingValue(condition));
        }
        return result;
    }

    /**
     * Returns the largest contentValue among free-shipping rules, or null when none has both a
     * type and a value. For example, values 5000 and 8000 give 8000. The list itself must be
     * non-null.
     */
    public static Integer getPromotionFreeShippingRule(List<PromotionRulePO> rules){
        Integer freeShipping = null;
        for(PromotionRulePO rulePo : rules){
            if(rulePo.getContentType()!=null && rulePo.getContentValue()!=null && CONTENT_TYPE_FREESHIPPING-rulePo.getContentType()==0 && (freeShipping==null || rulePo.getContentValue()>freeShipping)){
                freeShipping = rulePo.getContentValue();
            }
        }
        return freeShipping;
    }
}
