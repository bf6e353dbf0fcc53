/*
 * Builds the storefront text for a promotion. It picks a template key from frontPromotionType and
 * the other builder fields, translates the key through I18nUtils.getI18n, and replaces the ${...}
 * tokens with values taken from PromotionRulePO rows and from builder state. Callers fill the
 * fields through the setters, then call getFrontDesc or getCommonRuleDesc1 for a rule summary, or
 * getCommonRuleDesc for progress text that compares the cart totals with the rule thresholds. The
 * static converters turn stored integers into display numbers: condition amounts are divided by
 * 100, and content values are scaled according to their content type.
 */
package com.calvatro.basics.promotion.business.utils;

import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.promotion.model.dict.FrontPromotionTypeDict;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Fields are inputs only: apart from the setters, no method writes them, so once configured the
 * same instance can render several descriptions.
 */
public class FrontPromotionDescBuilder {

    /**
     * Tokens are substituted with String.replace, which replaces every occurrence. ${X} cannot
     * match inside ${XS} or ${XTH}, and ${Y} cannot match inside ${YS} or ${YP_OFF}, because the
     * closing brace differs, so the order of substitution among these tokens does not matter.
     */
    public static final String CONDITION_VALUE_KEY = "${X}";
    // 复数表示
    public static final String CONDITION_VALUE_PLURAL = "${XS}";
    // X序数词
    public static final String CONDITION_VALUE_ORDINAL = "${XTH}";
    /**
     * ${Y}, ${YS} and ${YP_OFF} are all derived from the content value of the rule being rendered.
     */
    public static final String CONTENT_VALUE_KEY = "${Y}";
    // 折扣对应的减免百分比，如7折为30
    public static final String CONTENT_VALUE_PERCENT_OFF = "${YP_OFF}";
    // 复数表示
    public static final String CONTENT_VALUE_PLURAL = "${YS}";
    // 定金预售，定金和可抵扣金额
    public static final String PRESELL_DOWN_PRICE = "${PD}";
    /**
     * Both presell tokens read the builder's presell fields rather than the rule, and fall back to
     * the letters X and Y when those fields are unset.
     */
    public static final String PRESELL_OFFSET_PRICE = "${PO}";
    // 最大享受几次多倍
    public static final String LIMIT_TIMES = "${N}";

    // 离满减，离满折的差值
    public static final String LACK_VALUE_PRICE = "${A}";
    /**
     * ${A} carries an amount gap and ${C} a count gap, except in the superposed amount path, which
     * fills ${C} with a money gap.
     */
    public static final String LACK_VALUE_NUMBER = "${C}";

    // 满x下一个阶梯的y
    public static final String NEXT_CONTENT_VALUE_KEY = "${B}";
    // 多倍赠送 最大赠送价格
    public static final String LIMIT_TIMES_PRICE = "${P}";
    // 当前可享次数
    public static final String GIFT_MULTI = "${GM}";

    /**
     * Non-superposed text renders every entry in list order; superposed text renders only the
     * first entry.
     */
    private List<PromotionRulePO> promotionRuleList;
    private int index;
    /**
     * Selects the template; types not matched in the if-chains are looked up in
     * FrontPromotionTypeDict.FRONT_DESC_MAP.
     */
    private Integer frontPromotionType;
    /**
     * Null or 0 lists the rules one by one; any other value switches to the multiplied or
     * 每-prefixed wording. In getCommonRuleDesc, types 1005 and 1006 recognise only the exact
     * values 0 and 1.
     */
    private Integer isSuperposition;
    /**
     * Maximum number of multiples. It is written into ${N}, multiplied into ${P}, and used as the
     * cap in the two superposed progress methods, which unbox it and so need it set.
     */
    private Integer giftLimit4Multy;
    /**
     * Read only by getCommonRuleDesc1 for types 1005 and 1006, where 1 chooses the goods wording
     * and 2 the coupon wording.
     */
    private Integer giftType;
    private BigDecimal presellDownPrice;
    private BigDecimal presellOffsetPrice;

    /**
     * Cart totals compared with the thresholds in the progress methods. At level 0,
     * getI18nDescByI18nKey evaluates both gap expressions, so totalAmount must be set even for
     * count-based types.
     */
    private BigDecimal totalAmount;
    private int totalNum;
    /**
     * Next tier, used by getI18nDescByI18nKey for ${B} and for any gap left unfilled after level
     * 0. The same object is passed for every rule in the loop.
     */
    private PromotionRulePO nextPromotionRule;
    /**
     * Progress stage for types 1001–1004 in getCommonRuleDesc: 0 picks "buy more to get", 1 "get
     * now, buy more for the next tier", 2 "get now". It is unboxed there, so it must be set for
     * those types.
     */
    private Integer level;

    private boolean containsMultyLimit;
    /**
     * Switches the 1005/1006 progress wording to the already-qualified forms, which for superposed
     * promotions also show ${GM}.
     */
    private boolean isMeetingRule;
    /**
     * Written into ${GM}; only getI18nDescByI18nKey1 substitutes this token.
     */
    private Integer giftMulti;

    public FrontPromotionDescBuilder() {
    }

    /**
     * Sets only the type; every other input comes from the setters.
     */
    public FrontPromotionDescBuilder(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    /**
     * 获取前台描述
     */
    public String getFrontDesc() {
        /*规则描述信息*/
        String desc = this.getCommonRuleDesc1();
        // The summary from getCommonRuleDesc1 gets a limit suffix only when giftLimit4Multy and
        // isSuperposition are both non-null and non-zero.
        String limitStr = "";
        if (null != giftLimit4Multy && giftLimit4Multy != 0  && isSuperposition != null && isSuperposition != 0) {
            limitStr = "，可享${N}次";
            // For 1002 and 1004 the suffix states a money cap: ${P} is the first rule's content
            // times giftLimit4Multy, so content 10 with limit 3 gives 最高可减30元. Other types show
            // the count through ${N}.
            if (Integer.valueOf(1002).equals(frontPromotionType) || Integer.valueOf(1004).equals(frontPromotionType)) {
                limitStr = "，最高可减${P}元";
            }
        }
        /*多倍限制描述信息*/
        desc += this.getI18nDescByI18nKey1(limitStr, Collections3.isNotEmpty(promotionRuleList) ? promotionRuleList.get(0) : null);
        return desc;
    }


    /**
     * Builds progress text. For 1001–1004 the level picks a "buy more" template, and
     * getI18nDescByI18nKey fills in the gaps from totalAmount, totalNum and nextPromotionRule. For
     * other types the templates largely mirror getCommonRuleDesc1, with the 1005/1006 wording
     * chosen by isSuperposition and isMeetingRule. When isSuperposition is set, 1001/1002 and
     * 1003/1004 switch to multiple-based calculations on the first rule.
     */
    public String getCommonRuleDesc() {
        StringBuilder desc = new StringBuilder();
        String i18nKey = "";

        if(Integer.valueOf(1001).equals(frontPromotionType)) {
            // A level other than 0, 1 or 2 leaves the key as the empty string.
            if (level == 0) {
                i18nKey = "再买${A}元，可打${Y}折";
            }
            if (level == 1) {
                i18nKey = "可打${Y}折，再买${A}元，可打${B}折";
            }
            if (level == 2) {
                i18nKey = "下单立打${Y}折";
            }
        } else if(Integer.valueOf(1002).equals(frontPromotionType)){
            if (level == 0) {
                i18nKey = "再买${A}元，可减${Y}元";
            }
            if (level == 1) {
                i18nKey = "可减${Y}元，再买${A}元，可减${B}元";
            }
            if (level == 2) {
                i18nKey = "下单立减${Y}元";
            }
        } else if(Integer.valueOf(1003).equals(frontPromotionType)){
            if (level == 0) {
                i18nKey = "再买${C}件，可打${Y}折";
            }
            if (level == 1) {
                i18nKey = "可打${Y}折，再买${C}件，可打${B}折";
            }
            if (level == 2) {
                i18nKey = "下单立打${Y}折";
            }
        } else if(Integer.valueOf(1004).equals(frontPromotionType)){
            if (level == 0) {
                i18nKey = "再买${C}件，可减${Y}元";
            }
            if (level == 1) {
                i18nKey = "可减${Y}元，再买${C}件，可减${B}元";
            }
            if (level == 2) {
                i18nKey = "下单立减${Y}元";
            }
        }else if (Integer.valueOf(1012).equals(frontPromotionType)) {
            i18nKey = "活动结束后立即恢复原价";
        } else if (Integer.valueOf(1005).equals(frontPromotionType)
                && Integer.valueOf(0).equals(isSuperposition)) {
            if (isMeetingRule) {
                i18nKey = "已满${X}元可参与";
            } else {
                i18nKey = "满${X}元可参与";
            }
        } else if (Integer.valueOf(1005).equals(frontPromotionType)
                && Integer.valueOf(1).equals(isSuperposition)) {
            if (isMeetingRule) {
                i18nKey = "满${X}元可参与，现可享${GM}次，最多享${N}次";
            } else {
                i18nKey = "满${X}元可参与，最多享${N}次";
            }
        } else if (Integer.valueOf(1006).equals(frontPromotionType)
                && Integer.valueOf(0).equals(isSuperposition)) {
            if (isMeetingRule) {
                i18nKey = "已满${X}件可参与";
            } else {
                i18nKey = "满${X}件可参与";
            }
        } else if (Integer.valueOf(1006).equals(frontPromotionType)
                && Integer.valueOf(1).equals(isSuperposition)) {
            if (isMeetingRule) {
                i18nKey = "买${X}件可参与，现可享${GM}次，最多享${N}次";
            } else {
                i18nKey = "买${X}件可参与，最多享${N}次";
            }
        } else if (Integer.valueOf(1007).equals(frontPromotionType)) {
            i18nKey = "买${X}赠${Y}";
        } else if(Integer.valueOf(1018).equals(frontPromotionType)) {
            i18nKey = "满${X}元换购商品";
        }else if(Integer.valueOf(1019).equals(frontPromotionType)) {
            i18nKey = "满${X}件换购商品";
        } else if (Integer.valueOf(1016).equals(frontPromotionType)) {
            i18nKey = "满${X}件付${Y}元";
        } else if (Integer.valueOf(1017).equals(frontPromotionType)) {
            i18nKey = "满${X}件付${Y}件";
        } else if(Integer.valueOf(1033).equals(frontPromotionType)) {
            i18nKey = "第${X}件${Y}元";
        } else if(Integer.valueOf(1032).equals(frontPromotionType)) {
            i18nKey = "第${X}件${Y}折";
        } else if(Integer.valueOf(1034).equals(frontPromotionType)) {
            i18nKey = "满${X}件${Y}折";
        } else if (Integer.valueOf(1025).equals(frontPromotionType)) {
            i18nKey = "选择主商品和搭配商品，可享套餐优惠";
            // Returns the translated text at once, skipping both the rule loop and token
            // substitution.
            return I18nUtils.getI18n(i18nKey);
        } else if (Integer.valueOf(1022).equals(frontPromotionType)) {
            i18nKey = "定金￥${PD}可抵扣￥${PO}";
        } else if (Integer.valueOf(1014).equals(frontPromotionType)) {
            Integer contentType = getPromotionFreeShippingRule(promotionRuleList);
            // getPromotionFreeShippingRule returns the largest value among content-type-11 rules.
            // The value 2 selects the shared wording; anything else, including null, selects the
            // activity-only wording. It iterates promotionRuleList, so the list must be set for
            // 1014 and 1015.
            i18nKey = Integer.valueOf(2).equals(contentType) ? "满${X}元享包邮（可与非活动商品共享）" : "满${X}元享包邮（仅限活动商品）";
            // The wrapper is added before translation, so the whole sentence becomes the lookup
            // key.
            i18nKey = "如下商品正在参与“" + i18nKey + "”的促销活动";
        } else if (Integer.valueOf(1015).equals(frontPromotionType)) {
            Integer contentType = getPromotionFreeShippingRule(promotionRuleList);
            i18nKey = Integer.valueOf(2).equals(contentType) ? "满${X}件享包邮（可与非活动商品共享）" : "满${X}件享包邮（仅限活动商品）";
            i18nKey = "如下商品正在参与“" + i18nKey + "”的促销活动";
        } else if (Integer.valueOf(-10000002).equals(frontPromotionType)) {
            i18nKey = "满${X}元包邮";
        } else if (Integer.valueOf(-10000001).equals(frontPromotionType)) {
            i18nKey = "满${X}件包邮";
        } else {
            // A type missing from the dictionary yields a null key.
            i18nKey = FrontPromotionTypeDict.FRONT_DESC_MAP.get(frontPromotionType);
        }
        if (Collections3.isNotEmpty(promotionRuleList)) {
            // Null or 0 renders each rule; any other value renders only the first rule in
            // multiplied form.
            if (isSuperposition == null || isSuperposition == 0) {
                for (int i = 0; i < promotionRuleList.size(); i++) {
                    PromotionRulePO promotionRule = promotionRuleList.get(i);
                    //满减、满折无需逗号分割
                    if (!(Integer.valueOf(1001).equals(frontPromotionType) || Integer.valueOf(1002).equals(frontPromotionType) || Integer.valueOf(1003).equals(frontPromotionType) || Integer.valueOf(1004).equals(frontPromotionType))) {
                        if (i > 0) {
                            desc.append(I18nUtils.getI18n("，"));
                        }
                        desc.append(this.getI18nDescByI18nKey1(i18nKey, promotionRule));
                    } else {
                        // The nextPromotionRule field is the same on every iteration; only the
                        // current rule changes between entries.
                        desc.append(this.getI18nDescByI18nKey(i18nKey, promotionRule,nextPromotionRule));
                    }
                }
                if(!Integer.valueOf(1005).equals(frontPromotionType) && Integer.valueOf(1006).equals(frontPromotionType)){

                }
            } else {
                // Amount types measure gaps against totalAmount and count types against totalNum.
                // Both paths use only the first rule and require giftLimit4Multy.
                if (Integer.valueOf(1001).equals(frontPromotionType) || Integer.valueOf(1002).equals(frontPromotionType)) {
                    desc.append(this.getI18nDescByI18nKeyIsSuperpositionFull(i18nKey, promotionRuleList.get(0)));
                } else if (Integer.valueOf(1003).equals(frontPromotionType) || Integer.valueOf(1004).equals(frontPromotionType)){
                    desc.append(this.getI18nDescByI18nKeyIsSuperpositionFullNum(i18nKey, promotionRuleList.get(0)));
                }else {
                    // Prefixing 每 changes the lookup key itself, so the prefixed form is what gets
                    // translated.
                    i18nKey = "每" + i18nKey;
                    desc.append(this.getI18nDescByI18nKey1(i18nKey, promotionRuleList.get(0)));
                }
            }
        } else {
            // With a null or empty list, null is passed and the helpers substitute from an empty
            // PromotionRulePO.
            if (Integer.valueOf(1001).equals(frontPromotionType) || Integer.valueOf(1002).equals(frontPromotionType) || Integer.valueOf(1003).equals(frontPromotionType) || Integer.valueOf(1004).equals(frontPromotionType)){
                desc.append(this.getI18nDescByI18nKey(i18nKey, null, null));
            } else {
                // Only the exact value 1 adds 每 here, whereas the non-empty branch treats any
                // non-null, non-zero value as superposed.
                if (isSuperposition != null && isSuperposition == 1) {
                    i18nKey = "每" + i18nKey;
                }
                desc.append(this.getI18nDescByI18nKey1(i18nKey, null));
            }
        }

        return desc.toString();
    }

    /**
     * Progress text for superposed amount promotions, where the first rule is one step of the
     * multiple. The translation is only checked against null; the returned text comes from the
     * fixed templates below. Both converted values must be numeric, because an empty string from
     * the converters makes the BigDecimal constructor throw.
     */
    private String getI18nDescByI18nKeyIsSuperpositionFull(String i18nKey, PromotionRulePO promotionRule) {
        String tmpDesc = I18nUtils.getI18n(i18nKey);
        if (tmpDesc != null && promotionRule == null) {
            promotionRule = new PromotionRulePO();
        }
        //  获取条件值
        BigDecimal actualConditionValue = new BigDecimal(FrontPromotionDescBuilder.getActualConditionValue(promotionRule.getConditionType(), promotionRule.getConditionValue()).toString());
        //  获得内容值
        BigDecimal actualContentValue = new BigDecimal(FrontPromotionDescBuilder.getActualContentValue(promotionRule.getContentType(), promotionRule.getContentValue()).toString());
        //  未达到一阶
        if (totalAmount.compareTo(actualConditionValue) == -1) {
            // Below one multiple: with condition 100, content 10 and totalAmount 60, the gap ${C}
            // is 40 and ${Y} is 10.
            tmpDesc = "再买${C}元，可减${Y}元";
            tmpDesc = tmpDesc.replace(LACK_VALUE_NUMBER, StringUtils.isBlank(actualConditionValue.toString()) ? "C" : actualConditionValue.subtract(totalAmount).stripTrailingZeros().toPlainString());
            tmpDesc = tmpDesc.replace(CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue.toString()) ? "Y" : actualContentValue.stripTrailingZeros().toPlainString());
        } else {
            //  超出多倍上限
            if (totalAmount.compareTo(actualConditionValue.multiply(new BigDecimal(this.giftLimit4Multy))) > -1) {
                // At or above the cap: with limit 3 and totalAmount 350, 350 ≥ 300, so ${Y}
                // becomes 10 × 3 = 30.
                tmpDesc = "下单立减${Y}元";
                tmpDesc = tmpDesc.replace(CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue.toString()) ? "Y" : actualContentValue.multiply(new BigDecimal(this.giftLimit4Multy)).stripTrailingZeros().toPlainString());
            } else {
                tmpDesc = "可减${Y}元，再买${C}元，可减${B}元";
                // Between multiples: totalAmount 250 holds 2 whole multiples of 100, giving ${Y}
                // 20, the next reduction ${B} 30, and the gap ${C} 100 × 3 − 250 = 50.
                BigDecimal[] limitMulty = totalAmount.divideAndRemainder(actualConditionValue);
                tmpDesc = tmpDesc.replace(CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue.toString()) ? "Y" : actualContentValue.multiply(limitMulty[0]).stripTrailingZeros().toPlainString());
                tmpDesc = tmpDesc.replace(NEXT_CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue.toString()) ? "B" : actualContentValue.multiply(limitMulty[0].add(new BigDecimal(1))).stripTrailingZeros().toPlainString());
                tmpDesc = tmpDesc.replace(LACK_VALUE_NUMBER, StringUtils.isBlank(actualConditionValue.toString()) ? "C" : actualConditionValue.multiply(limitMulty[0].add(new BigDecimal(1))).subtract(totalAmount).stripTrailingZeros().toPlainString());
            }
        }
        return tmpDesc;
    }

    /**
     * Same calculation as the amount variant, but against totalNum, with the gap worded in pieces.
     * With condition 3, content 5, limit 4 and totalNum 7: 7 < 12, and 7 ÷ 3 gives 2 multiples, so
     * ${Y} is 10, ${B} is 15 and ${C} is 9 − 7 = 2.
     */
    private String getI18nDescByI18nKeyIsSuperpositionFullNum(String i18nKey, PromotionRulePO promotionRule) {
        String tmpDesc = I18nUtils.getI18n(i18nKey);
        if (tmpDesc != null && promotionRule == null) {
            promotionRule = new PromotionRulePO();
        }
        //  获取条件值
        BigDecimal actualConditionValue = new BigDecimal(FrontPromotionDescBuilder.getActualConditionValue(promotionRule.getConditionType(), promotionRule.getConditionValue()).toString());
        //  获得内容值
        BigDecimal actualContentValue = new BigDecimal(FrontPromotionDescBuilder.getActualContentValue(promotionRule.getContentType(), promotionRule.getContentValue()).toString());
        //  未达到一阶
        if (new BigDecimal(totalNum).compareTo(actualConditionValue) == -1) {
            tmpDesc = "再买${C}件，可减${Y}元";
            tmpDesc = tmpDesc.replace(LACK_VALUE_NUMBER, StringUtils.isBlank(actualConditionValue.toString()) ? "C" : actualConditionValue.subtract(new BigDecimal(totalNum)).stripTrailingZeros().toPlainString());
            tmpDesc = tmpDesc.replace(CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue.toString()) ? "Y" : actualContentValue.stripTrailingZeros().toPlainString());
        } else {
            //  超出多倍上限
            if (new BigDecimal(totalNum).compareTo(actualConditionValue.multiply(new BigDecimal(this.giftLimit4Multy))) > -1) {
                tmpDesc = "下单立减${Y}元";
                tmpDesc = tmpDesc.replace(CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue.toString()) ? "Y" : actualContentValue.multiply(new BigDecimal(this.giftLimit4Multy)).stripTrailingZeros().toPlainString());
            } else {
                tmpDesc = "可减${Y}元，再买${C}件，可减${B}元";
                BigDecimal[] limitMulty = new BigDecimal(totalNum).divideAndRemainder(actualConditionValue);
                tmpDesc = tmpDesc.replace(CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue.toString()) ? "Y" : actualContentValue.multiply(limitMulty[0]).stripTrailingZeros().toPlainString());
                tmpDesc = tmpDesc.replace(NEXT_CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue.toString()) ? "B" : actualContentValue.multiply(limitMulty[0].add(new BigDecimal(1))).stripTrailingZeros().toPlainString());
                tmpDesc = tmpDesc.replace(LACK_VALUE_NUMBER, StringUtils.isBlank(actualConditionValue.toString()) ? "C" : actualConditionValue.multiply(limitMulty[0].add(new BigDecimal(1))).subtract(new BigDecimal(totalNum)).stripTrailingZeros().toPlainString());
            }
        }
        return tmpDesc;
    }

    /**
     * Fills the 1001–1004 progress templates from the current rule and nextPromotionRule. It
     * returns an empty string when the key has no translation; otherwise null rules are replaced
     * with empty PromotionRulePO objects before any value is read.
     */
    private String getI18nDescByI18nKey(String i18nKey, PromotionRulePO promotionRule, PromotionRulePO nextPromotionRule) {
        String tmpDesc = I18nUtils.getI18n(i18nKey);
        if (tmpDesc == null) {
            return "";
        } else {
            if (promotionRule == null) {
                promotionRule = new PromotionRulePO();
            }
            if (nextPromotionRule == null) {
                nextPromotionRule = new PromotionRulePO();
            }
        }
        // ${X} 条件值
        String actualConditionValue = getActualConditionValue(promotionRule.getConditionType(), promotionRule.getConditionValue()).toString();
        tmpDesc = tmpDesc.replace(CONDITION_VALUE_KEY, StringUtils.isBlank(actualConditionValue) ? "X" : actualConditionValue);

        // ${B} 下一个内容值
        String nextActualContentValue = getActualContentValue(nextPromotionRule.getContentType(), nextPromotionRule.getContentValue()).toString();
        // ${B} is the next tier's converted content value.
        tmpDesc = tmpDesc.replace(NEXT_CONTENT_VALUE_KEY, StringUtils.isBlank(nextActualContentValue) ? "B" : nextActualContentValue);

        // At level 0 both gaps are measured to the current rule's threshold, so condition 100 with
        // totalAmount 60 gives ${A} 40.
        if (level == 0) {
            // ${A} 缺少的值
            tmpDesc = tmpDesc.replace(LACK_VALUE_PRICE, StringUtils.isBlank(actualConditionValue) ? "A" : new BigDecimal(actualConditionValue).subtract(totalAmount).stripTrailingZeros().toPlainString());
            tmpDesc = tmpDesc.replace(LACK_VALUE_NUMBER, StringUtils.isBlank(actualConditionValue) ? "C" : new BigDecimal(actualConditionValue).subtract(new BigDecimal(totalNum)).stripTrailingZeros().toPlainString());
        }

          // ${A} 缺少的值
            String nextActualConditionValuePrice = getActualConditionValue(nextPromotionRule.getConditionType(), nextPromotionRule.getConditionValue()).toString();
            // Gap tokens still present after the level-0 step are measured to the next tier's
            // threshold: at level 1, a next threshold of 200 with totalAmount 150 gives ${A} 50.
            // The subtraction runs whenever that threshold is non-blank, even if the token is
            // already gone.
            tmpDesc = tmpDesc.replace(LACK_VALUE_PRICE, StringUtils.isBlank(nextActualConditionValuePrice) ? "A" : new BigDecimal(nextActualConditionValuePrice).subtract(totalAmount).stripTrailingZeros().toPlainString());

           // ${C} 缺少的值
            String nextActualConditionValueNum = getActualConditionValue(nextPromotionRule.getConditionType(), nextPromotionRule.getConditionValue()).toString();
            tmpDesc = tmpDesc.replace(LACK_VALUE_NUMBER, StringUtils.isBlank(nextActualConditionValueNum) ? "C" :new BigDecimal(nextActualConditionValueNum).subtract(new BigDecimal(totalNum)).stripTrailingZeros().toPlainString());

        // ${XTH} 序数词
        String xth = getEnglishOrdinal(actualConditionValue);
        // A non-integer condition such as 10.5 yields an empty ordinal, so the literal Xth is
        // shown.
        tmpDesc = tmpDesc.replace(CONDITION_VALUE_ORDINAL, StringUtils.isBlank(xth) ? "Xth" : xth);
        // ${XS} 单复数的表达式
        // 大于1就变成复数 1就是单数
        try {
            // Integer.valueOf rejects decimal and empty strings. The catch logs the error and uses
            // the plural form, so only a whole number of 1 or less drops the s.
            if (Integer.valueOf(actualConditionValue) > 1) {
                tmpDesc = tmpDesc.replace(CONDITION_VALUE_PLURAL, "s");
            } else {
                tmpDesc = tmpDesc.replace(CONDITION_VALUE_PLURAL, "");
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            tmpDesc = tmpDesc.replace(CONDITION_VALUE_PLURAL, "s");
        }
        // ${Y} 内容值
        String actualContentValue = getActualContentValue(promotionRule.getContentType(), promotionRule.getContentValue()).toString();
        tmpDesc = tmpDesc.replace(CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue) ? "Y" : actualContentValue);

        // ${YP_OFF} 折扣对应的减免百分比，如7折为30
        try {
            // The value 7 gives 100 − 70 = 30, and 8.5 gives 15. An empty content value makes the
            // BigDecimal constructor throw, and M is substituted instead.
            String contentValueOff = new BigDecimal(100).subtract(new BigDecimal(actualContentValue).multiply(BigDecimal.valueOf(10))).stripTrailingZeros().toPlainString();
            tmpDesc = tmpDesc.replace(CONTENT_VALUE_PERCENT_OFF, contentValueOff);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            tmpDesc = tmpDesc.replace(CONTENT_VALUE_PERCENT_OFF, "M");
        }

        // ${YS} 单复数的展示
        // 大于1就变成复数 1就是单数
        try {
            if (Integer.valueOf(actualContentValue) > 1) {
                tmpDesc = tmpDesc.replace(CONTENT_VALUE_PLURAL, "s");
            } else {
                tmpDesc = tmpDesc.replace(CONTENT_VALUE_PLURAL, "");
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            tmpDesc = tmpDesc.replace(CONTENT_VALUE_PLURAL, "s");
        }

        // ${N} 多倍活动 最大几倍
        tmpDesc = tmpDesc.replace(LIMIT_TIMES, this.giftLimit4Multy == null ? "N" : this.giftLimit4Multy + "");

        // ${PD} 定金预售 定金
        tmpDesc = tmpDesc.replace(PRESELL_DOWN_PRICE, this.presellDownPrice == null ? "X" : this.presellDownPrice.stripTrailingZeros().toPlainString());
        // ${PO} 定金预售 消减金额
        tmpDesc = tmpDesc.replace(PRESELL_OFFSET_PRICE, this.presellOffsetPrice == null ? "Y" : this.presellOffsetPrice.stripTrailingZeros().toPlainString());
        return tmpDesc;
    }


    /**
     * General filler for the summary and non-progress paths. It substitutes the condition,
     * ordinal, plural, content, percent-off, limit, cap-price, presell and ${GM} tokens from one
     * rule plus the builder fields; it does not handle ${A}, ${B} or ${C}. An untranslated key
     * yields an empty string.
     */
    private String getI18nDescByI18nKey1(String i18nKey, PromotionRulePO promotionRule) {
        String tmpDesc = I18nUtils.getI18n(i18nKey);
        if (tmpDesc == null) {
            return "";
        } else {
            if (promotionRule == null) {
                promotionRule = new PromotionRulePO();
            }
        }
        // ${X} 条件值
        String actualConditionValue = getActualConditionValue(promotionRule.getConditionType(), promotionRule.getConditionValue()).toString();
        // An unhandled condition type converts to an empty string, so ${X} shows the letter X.
        tmpDesc = tmpDesc.replace(CONDITION_VALUE_KEY, StringUtils.isBlank(actualConditionValue) ? "X" : actualConditionValue);
        // ${XTH} 序数词
        String xth = getEnglishOrdinal(actualConditionValue);
        tmpDesc = tmpDesc.replace(CONDITION_VALUE_ORDINAL, StringUtils.isBlank(xth) ? "Xth" : xth);
        // ${XS} 单复数的表达式
        // 大于1就变成复数 1就是单数
        try {
            if (Integer.valueOf(actualConditionValue) > 1) {
                tmpDesc = tmpDesc.replace(CONDITION_VALUE_PLURAL, "s");
            } else {
                tmpDesc = tmpDesc.replace(CONDITION_VALUE_PLURAL, "");
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            tmpDesc = tmpDesc.replace(CONDITION_VALUE_PLURAL, "s");
        }

        // ${Y} 内容值
        String actualContentValue = getActualContentValue(promotionRule.getContentType(), promotionRule.getContentValue()).toString();
        // An unhandled content type converts to 0 rather than blank, so ${Y} shows 0, not Y.
        tmpDesc = tmpDesc.replace(CONTENT_VALUE_KEY, StringUtils.isBlank(actualContentValue) ? "Y" : actualContentValue);

        // ${YP_OFF} 折扣对应的减免百分比，如7折为30
        try {
            String contentValueOff = new BigDecimal(100).subtract(new BigDecimal(actualContentValue).multiply(BigDecimal.valueOf(10))).stripTrailingZeros().toPlainString();
            tmpDesc = tmpDesc.replace(CONTENT_VALUE_PERCENT_OFF, contentValueOff);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            tmpDesc = tmpDesc.replace(CONTENT_VALUE_PERCENT_OFF, "M");
        }

        // ${YS} 单复数的展示
        // 大于1就变成复数 1就是单数
        try {
            if (Integer.valueOf(actualContentValue) > 1) {
                tmpDesc = tmpDesc.replace(CONTENT_VALUE_PLURAL, "s");
            } else {
                tmpDesc = tmpDesc.replace(CONTENT_VALUE_PLURAL, "");
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            tmpDesc = tmpDesc.replace(CONTENT_VALUE_PLURAL, "s");
        }

        // ${N} 多倍活动 最大几倍
        tmpDesc = tmpDesc.replace(LIMIT_TIMES, this.giftLimit4Multy == null ? "N" : this.giftLimit4Multy + "");

        // ${P} 多倍赠送 最大赠送价格
        tmpDesc = tmpDesc.replace(LIMIT_TIMES_PRICE, this.giftLimit4Multy == null || StringUtils.isBlank(actualContentValue) ? "P" :new BigDecimal(actualContentValue).multiply(new BigDecimal(this.giftLimit4Multy)).stripTrailingZeros().toPlainString());

        // ${PD} 定金预售 定金
        tmpDesc = tmpDesc.replace(PRESELL_DOWN_PRICE, this.presellDownPrice == null ? "X" : this.presellDownPrice.stripTrailingZeros().toPlainString());
        // ${PO} 定金预售 消减金额
        tmpDesc = tmpDesc.replace(PRESELL_OFFSET_PRICE, this.presellOffsetPrice == null ? "Y" : this.presellOffsetPrice.stripTrailingZeros().toPlainString());
        // ${GM} 当前可享次数
        tmpDesc = tmpDesc.replace(GIFT_MULTI, giftMulti == null ? "GM" : this.giftMulti.toString());

        return tmpDesc;
    }

    /**
     * Summary text listing each rule's threshold and benefit. Non-superposed promotions join every
     * rule with a translated comma, and 1005/1006 get the trailing 领完为止. Superposed ones render
     * only the first rule, with 每 in front. Two 1002 rules of 100/10 and 200/25 render as
     * 满100元减10元，满200元减25元 when the translations equal their keys.
     */
    public String getCommonRuleDesc1() {
        StringBuilder desc = new StringBuilder();
        String i18nKey = "";

        if (Integer.valueOf(1001).equals(frontPromotionType)) {
            i18nKey = "满${X}元${Y}折";

        } else if (Integer.valueOf(1002).equals(frontPromotionType)) {
            i18nKey = "满${X}元减${Y}元";

        } else if (Integer.valueOf(1003).equals(frontPromotionType)) {
            i18nKey = "满${X}件${Y}折";

        } else if (Integer.valueOf(1004).equals(frontPromotionType)) {
            i18nKey = "满${X}件减${Y}元";
        }else if (Integer.valueOf(1012).equals(frontPromotionType)) {
            i18nKey = "活动结束后立即恢复原价";
        } else if (Integer.valueOf(1005).equals(frontPromotionType)) {
            // A giftType other than 1 or 2 leaves the key as the empty string.
            if (Integer.valueOf(1).equals(giftType)) {
                i18nKey = "满${X}元可得活动商品";
            } else if (Integer.valueOf(2).equals(giftType)) {
                i18nKey = "满${X}元可得优惠券";
            }
        } else if (Integer.valueOf(1006).equals(frontPromotionType)) {
            if (Integer.valueOf(1).equals(giftType)) {
                i18nKey = "买${X}件可得活动商品";
            } else if (Integer.valueOf(2).equals(giftType)) {
                i18nKey = "买${X}件可得优惠券";
            }
        } else if (Integer.valueOf(1007).equals(frontPromotionType)) {
            i18nKey = "买${X}赠${Y}";
        } else if(Integer.valueOf(1018).equals(frontPromotionType)) {
            i18nKey = "满${X}元换购商品";
        }else if(Integer.valueOf(1019).equals(frontPromotionType)) {
            i18nKey = "满${X}件换购商品";
        } else if (Integer.valueOf(1016).equals(frontPromotionType)) {
            i18nKey = "满${X}件付${Y}元";
        } else if (Integer.valueOf(1017).equals(frontPromotionType)) {
            i18nKey = "满${X}件付${Y}件";
        } else if(Integer.valueOf(1033).equals(frontPromotionType)) {
            i18nKey = "第${X}件${Y}元";
        } else if(Integer.valueOf(1032).equals(frontPromotionType)) {
            i18nKey = "第${X}件${Y}折";
        } else if(Integer.valueOf(1034).equals(frontPromotionType)) {
            i18nKey = "满${X}件${Y}折";
        } else if (Integer.valueOf(1025).equals(frontPromotionType)) {
            i18nKey = "选择主商品和搭配商品，可享套餐优惠";
            return I18nUtils.getI18n(i18nKey);
        } else if (Integer.valueOf(1022).equals(frontPromotionType)) {
            i18nKey = "定金￥${PD}可抵扣￥${PO}";
        } else if (Integer.valueOf(1014).equals(frontPromotionType)) {
            Integer contentType = getPromotionFreeShippingRule(promotionRuleList);
            // Same free-shipping selection as in getCommonRuleDesc, but without the surrounding
            // sentence.
            i18nKey = Integer.valueOf(2).equals(contentType) ? "活动商品满${X}元享包邮（可与非活动商品共享）" : "活动商品满${X}元享包邮（仅限活动商品）";
        } else if (Integer.valueOf(1015).equals(frontPromotionType)) {
            Integer contentType = getPromotionFreeShippingRule(promotionRuleList);
            i18nKey = Integer.valueOf(2).equals(contentType) ? "活动商品满${X}件享包邮（可与非活动商品共享）" : "活动商品满${X}件享包邮（仅限活动商品）";
        } else if (Integer.valueOf(-10000002).equals(frontPromotionType)) {
            i18nKey = "满${X}元包邮";
        } else if (Integer.valueOf(-10000001).equals(frontPromotionType)) {
            i18nKey = "满${X}件包邮";
        } else {
            i18nKey = FrontPromotionTypeDict.FRONT_DESC_MAP.get(frontPromotionType);
        }

        if (Collections3.isNotEmpty(promotionRuleList)) {
            if (isSuperposition == null || isSuperposition == 0) {
                for (int i = 0; i < promotionRuleList.size(); i++) {
                    if (i > 0) {
                        desc.append(I18nUtils.getI18n("，"));
                    }
                    PromotionRulePO promotionRule = promotionRuleList.get(i);
                    desc.append(this.getI18nDescByI18nKey1(i18nKey, promotionRule));
                }
                //满赠活动后面拼接，领完为止
                if(Integer.valueOf(1005).equals(frontPromotionType) || Integer.valueOf(1006).equals(frontPromotionType)){
                    desc.append(I18nUtils.getI18n("，领完为止"));
                }
            } else {
                // Reached for any non-null, non-zero isSuperposition.
                i18nKey = "每" + i18nKey;
                desc.append(this.getI18nDescByI18nKey1(i18nKey, promotionRuleList.get(0)));
            }
        } else {
            // With a null or empty list, only the exact value 1 adds 每.
            if(isSuperposition != null && isSuperposition == 1) {
                i18nKey = "每" + i18nKey;
            }
            desc.append(this.getI18nDescByI18nKey1(i18nKey, null));
        }
        return desc.toString();
    }

    /**
     * Converts a stored condition value. Type 1 is divided by 100 and returned as a plain string
     * (19900 → "199", 1050 → "10.5"). Type 2 or the X-offer type returns the value as an Integer.
     * Any other type gives an empty string. An exception, such as unboxing a null value, is logged
     * and also gives an empty string, so the result is never null and callers can call toString on
     * it.
     */
    @SuppressWarnings("all")
    public static Object getActualConditionValue(Integer conditionType, Long conditionValue) {
        Object actualConditionValue = "";
        try {
            if (Integer.valueOf(1).equals(conditionType)) {
                // Passing through String.valueOf(double) gives the short decimal form rather than
                // the double's full binary expansion.
                actualConditionValue = new BigDecimal(String.valueOf(conditionValue / 100.0)).stripTrailingZeros().toPlainString();
            } else if (Integer.valueOf(2).equals(conditionType) || PromotionDict.PROMOTION_RULE_CONDITION_TYPE_X_OFFER.equals(conditionType)) {
                actualConditionValue = conditionValue.intValue();
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            return "";
        }
        return actualConditionValue;
    }

    /**
     * Converts a stored content value by content type: 3, 12 and 25 are divided by 100; 2 and 24
     * are divided by 10 in float; 4, 5, 11, 13 and 14 pass through unchanged; other types stay
     * zero. The result is a plain string with trailing zeros stripped, so type 2 value 85 gives
     * "8.5" and type 3 value 1000 gives "10". An exception is logged and gives an empty string.
     */
    @SuppressWarnings("all")
    public static Object getActualContentValue(Integer contentType, Integer contentValue) {
        BigDecimal actualContentValue = BigDecimal.ZERO;
        try {
            if (Integer.valueOf(3).equals(contentType)) {
                actualContentValue = new BigDecimal(String.valueOf(contentValue / 100.0));
            } else if (Integer.valueOf(2).equals(contentType)) {
                // String.valueOf of the float gives its shortest decimal form, so 73 becomes 7.3.
                actualContentValue = new BigDecimal(String.valueOf(contentValue / 10.0F));
            } else if (Integer.valueOf(4).equals(contentType)) {
                actualContentValue = new BigDecimal(String.valueOf(contentValue));
            } else if (Integer.valueOf(5).equals(contentType)) {
                actualContentValue = new BigDecimal(String.valueOf(contentValue));
            } else if (Integer.valueOf(12).equals(contentType)) {
                actualContentValue = new BigDecimal(String.valueOf(contentValue / 100.0));
            } else if (Integer.valueOf(13).equals(contentType)) {
                actualContentValue = new BigDecimal(String.valueOf(contentValue));
            } else if (Integer.valueOf(11).equals(contentType)) {
                actualContentValue = new BigDecimal(String.valueOf(contentValue));
            } else if (Integer.valueOf(14).equals(contentType)) {
                actualContentValue = new BigDecimal(String.valueOf(contentValue));
            } else if (Integer.valueOf(24).equals(contentType)) {
                actualContentValue = new BigDecimal(String.valueOf(contentValue / 10.0F));
            } else if (Integer.valueOf(25).equals(contentType)) {
                actualContentValue = new BigDecimal(String.valueOf(contentValue / 100.0));
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            return "";
        }
        return actualContentValue.stripTrailingZeros().toPlainString();
    }

    /**
     * Returns 1st, 2nd or 3rd for 1 to 3, and the number followed by th otherwise, so 4 gives 4th
     * and 11 gives 11th. An input that is null or not a whole number is logged and gives an empty
     * string.
     */
    private String getEnglishOrdinal(Object conditionValue) {
        int num;
        try {
            num = Integer.valueOf(conditionValue.toString());
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            return "";
        }
        switch (num) {
            case 1:
                return "1st";
            case 2:
                return "2nd";
            case 3:
                return "3rd";
            default:
                return num + "th";
        }
    }

    public List<PromotionRulePO> getPromotionRuleList() {
        return promotionRuleList;
    }

    public void setPromotionRuleList(List<PromotionRulePO> promotionRuleList) {
        this.promotionRuleList = promotionRuleList;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getIsSuperposition() {
        return isSuperposition;
    }

    public void setIsSuperposition(Integer isSuperposition) {
        this.isSuperposition = isSuperposition;
    }

    public Integer getGiftLimit4Multy() {
        return giftLimit4Multy;
    }

    public void setGiftLimit4Multy(Integer giftLimit4Multy) {
        this.giftLimit4Multy = giftLimit4Multy;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public BigDecimal getPresellDownPrice() {
        return presellDownPrice;
    }

    public void setPresellDownPrice(BigDecimal presellDownPrice) {
        this.presellDownPrice = presellDownPrice;
    }

    public BigDecimal getPresellOffsetPrice() {
        return presellOffsetPrice;
    }

    public void setPresellOffsetPrice(BigDecimal presellOffsetPrice) {
        this.presellOffsetPrice = presellOffsetPrice;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public PromotionRulePO getNextPromotionRule() {
        return nextPromotionRule;
    }

    public void setNextPromotionRule(PromotionRulePO nextPromotionRule) {
        this.nextPromotionRule = nextPromotionRule;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public boolean isMeetingRule() {
        return isMeetingRule;
    }

    public void setMeetingRule(boolean meetingRule) {
        isMeetingRule = meetingRule;
    }

    public Integer getGiftMulti() {
        return giftMulti;
    }

    public void setGiftMulti(Integer giftMulti) {
        this.giftMulti = giftMulti;
    }

    /**
     * 获取订单包邮信息
     */
    public static Integer getPromotionFreeShippingRule(List<PromotionRulePO> rules) {
        // Keeps the largest contentValue among rules whose contentType is 11 and whose value is
        // set, so values 1 and 2 give 2. It returns null when no rule matches or the list is
        // empty; the list itself must not be null.
        Integer freeShipping = null;
        for (PromotionRulePO rulePo : rules) {
            if ((rulePo.getContentType() != null) && rulePo.getContentValue() != null) {
                int result = 11 - rulePo.getContentType();
                if (result == 0) {
                    if (freeShipping == null || (rulePo.getContentValue() > freeShipping)) {
                        freeShipping = rulePo.getContentValue();
                    }
                }
            }
        }
        return freeShipping;
    }

}
