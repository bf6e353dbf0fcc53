/*
 * Builds the shopper-facing text for an add-on promotion: the inherited rule description, then,
 * while the rule is unmet, a hint of how much amount or how many pieces are still missing. For
 * front promotion types 1014 and 1015 it also states how much of the condition is already reached,
 * plus a free-shipping note once it is fully met. promotionRule must be set first, since its
 * condition type is read.
 */
package com.calvatro.basics.promotion.business.utils;

import com.google.common.collect.Lists;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class FrontAddOnDescBuilder extends FrontPromotionDescBuilder {

    public static final String LACKING_VALUE_KEY = "${L}";                                          //还差多少

    public static final String LACKING_VALUE_PLURAL = "${LS}";                                      //还差多少的复数s


    /**
     * The single rule whose condition type and value drive the hints; it also seeds the inherited
     * rule list when that list is empty.
     */
    private PromotionRulePO promotionRule;

    //还差多少（金额或件数）能满足规则
    private BigDecimal lackingValue;

    //是否包含多条规则，包含时使用前台描述
    private boolean containsMultyLimit;

    public String getFrontAddOnDesc() {
        if (CollectionUtils.isEmpty(this.getPromotionRuleList())) {
            this.setPromotionRuleList(Lists.newArrayList(promotionRule));
        }

        String desc = "";
        if (containsMultyLimit) {
            desc = this.getFrontDesc();
        } else {
            desc = this.getCommonRuleDesc();
        }

        //还差多少
        String lackingDesc = "";
        String lackingDescI18nKey = "";
        //未满足
        if (!this.isMeetingRule()) {
            //以下促销类型不显示还差提示
            if (!Integer.valueOf(1001).equals(this.getFrontPromotionType()) && !Integer.valueOf(1002).equals(this.getFrontPromotionType()) && !Integer.valueOf(1003).equals(this.getFrontPromotionType()) && !Integer.valueOf(1004).equals(this.getFrontPromotionType())) {
                if (Integer.valueOf(1).equals(promotionRule.getConditionType())) {
                    lackingDescI18nKey = "，还差${L}元";
                } else if (Integer.valueOf(2).equals(promotionRule.getConditionType())) {
                    lackingDescI18nKey = "，还差${L}件";
                }
                lackingDesc = I18nUtils.getI18n(lackingDescI18nKey);
                //差多少
                if (lackingValue != null) {
                    // stripTrailingZeros with toPlainString turns 10.50 into "10.5" and 100 into
                    // "100" rather than "1E+2".
                    lackingDesc = lackingDesc.replace(LACKING_VALUE_KEY, lackingValue.stripTrailingZeros().toPlainString());
                }
                try {
                    // intValue truncates, so 2 gives "s" but 1.9 gives none; a null lackingValue
                    // throws here and falls to the catch, which logs and uses "s".
                    if (lackingValue.intValue() > 1) {
                        lackingDesc = lackingDesc.replace(LACKING_VALUE_PLURAL, "s");
                    } else {
                        lackingDesc = lackingDesc.replace(LACKING_VALUE_PLURAL, "");
                    }
                } catch (Exception e) {
                    //转换复数字符串报错，则默认加s
                    OdyExceptionFactory.log(e);
                    lackingDesc = lackingDesc.replace(LACKING_VALUE_PLURAL, "s");
                }
            }
        }

        if (Integer.valueOf(1014).equals(this.getFrontPromotionType()) || Integer.valueOf(1015).equals(this.getFrontPromotionType())) {
            String freeShipping = "";
            if (Integer.valueOf(1).equals(promotionRule.getConditionType())) {
                freeShipping = "，已满${MY}元";
            } else if (Integer.valueOf(2).equals(promotionRule.getConditionType())) {
                freeShipping = "，已满${MY}件";
            }

            // Writes zero back into the field, so later reads see 0 instead of null.
            lackingValue = lackingValue == null ? BigDecimal.ZERO : lackingValue;
            //已满足
            Integer freeShippingRule = getPromotionFreeShippingRule(Lists.newArrayList(promotionRule));
            Object satisfactionObj = this.getActualConditionValue(promotionRule.getConditionType(), promotionRule.getConditionValue());
            String satisfactionValue = satisfactionObj.toString();

            BigDecimal replacement = new BigDecimal(satisfactionValue).subtract(lackingValue);
            // True only when lackingValue is zero or negative; condition 100 with 30 lacking gives
            // a reached part of 70, below 100, so no shipping note is added.
            boolean isSatisfaction = replacement.compareTo(new BigDecimal(satisfactionValue)) > -1;
            if (isSatisfaction) {
                // Free-shipping rule 2 adds the plain free-shipping note; any other value adds the
                // note about unticking other cart items.
                if (Integer.valueOf(2).equals(freeShippingRule)) {
                    freeShipping += "，可享包邮";
                } else {
                    freeShipping += ",如需免邮结算，需将购物车中其他非活动商品取消勾选";
                }
            }
            // Also non-blank for an unknown condition type once satisfied, because the shipping
            // note alone was appended.
            if(StringUtils.isNotBlank(freeShipping)){
                //已满金额说明
                freeShipping = freeShipping + lackingDesc;
                // ${MY} is filled after the lacking hint is appended and uses plain toString, so
                // 70.00 stays "70.00"; these templates are used as written, not looked up through
                // I18nUtils.
                freeShipping = freeShipping.replace("${MY}",replacement.toString());
                //替换金额 已满{金额}元，或者已满{金额}件
                return desc + freeShipping;
            }
        }
        return desc + lackingDesc;
    }

    /**
     * Returns only the base description, without the lacking hint or shipping text, and never
     * reads lackingValue.
     */
    public String getFrontAddOnDesc1() {
        if (CollectionUtils.isEmpty(this.getPromotionRuleList())) {
            this.setPromotionRuleList(Lists.newArrayList(promotionRule));
        }

        String desc = "";
        if (containsMultyLimit) {
            desc = this.getFrontDesc();
        } else {
            desc = this.getCommonRuleDesc();
        }

        return desc;
    }

    public PromotionRulePO getPromotionRule() {
        return promotionRule;
    }

    public void setPromotionRule(PromotionRulePO promotionRule) {
        this.promotionRule = promotionRule;
    }

    public BigDecimal getLackingValue() {
        return lackingValue;
    }

    public void setLackingValue(BigDecimal lackingValue) {
        this.lackingValue = lackingValue;
    }

    public boolean isContainsMultyLimit() {
        return containsMultyLimit;
    }

    public void setContainsMultyLimit(boolean containsMultyLimit) {
        this.containsMultyLimit = containsMultyLimit;
    }
}
