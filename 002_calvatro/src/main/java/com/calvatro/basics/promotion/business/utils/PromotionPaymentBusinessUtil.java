/*
 * Computes payment-stage promotion discounts and then filters promotions by their usage limits.
 * calculatePaymentPromAmount maps each requested promotion id to a discount using its rule;
 * integer rule values are divided by 100 to become currency amounts. checkPaymentPromotionLimit
 * takes that map and returns the ids whose count and amount limits still allow the discount. The
 * component holds no state, so the second method relies on its caller passing the map produced by
 * the first.
 */
package com.calvatro.basics.promotion.business.utils;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.utils.Collections3;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * @description 支付促销共用工具类
 */
@Component("promotionPaymentBusinessUtil")
public class PromotionPaymentBusinessUtil {

    /**
     * @description 计算支付促销优惠金额
     */
    public Map<Long, BigDecimal> calculatePaymentPromAmount(List<Long> promotionIdList, List<PromotionRulePO> promotionRuleList, BigDecimal paymentAmount) {
        // An id gets an entry only when its rule matches one of the two handled type pairs and,
        // for the reduction type, the threshold is met. Any other id is left out of the map rather
        // than mapped to zero.
        Map<Long, BigDecimal> promId2PaymentPromAmountMap = Maps.newHashMap();
        Map<Long, PromotionRulePO> promId2RuleMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(promotionRuleList)) {
            // With no rules the map stays empty, so the loop below skips every id and an empty map
            // is returned.
            promId2RuleMap = Collections3.extractToMap(promotionRuleList, "promotionId");
        }

        // The enhanced for loop needs promotionIdList to be non-null. Each id is handled on its
        // own, so order does not affect the result.
        for (Long promotionId : promotionIdList) {
            PromotionRulePO promotionRulePo = promId2RuleMap.get(promotionId);
            if (promotionRulePo == null) {
                continue;
            }
            // 支付结算(满减)
            if (new Integer(1).equals(promotionRulePo.getConditionType()) && new Integer(15).equals(promotionRulePo.getContentType())) {
                // 优惠金额不能大于支付金额
                Long conditionValue = Optional.fromNullable(promotionRulePo.getConditionValue()).or(0L);
                // Threshold and reduction are both stored in hundredths, and a missing threshold
                // defaults to 0 so any payment qualifies. For example, conditionValue 10000 with
                // contentValue 2000 means paying at least 100.00 gives 20.00 off.
                Integer contentValue = Optional.fromNullable(promotionRulePo.getContentValue()).or(0);
                // The threshold is divided as a double before BigDecimal.valueOf; for example,
                // 10000 becomes 100.0.
                if (paymentAmount.compareTo(BigDecimal.valueOf(((double) conditionValue.longValue()) / 100D)) >= 0) {
                    BigDecimal paymentPromAmount = BigDecimal.valueOf(((double) contentValue.intValue()) / 100D);
                    // A reduction that reaches or exceeds a positive payment is cut to the payment
                    // minus 0.01, so one cent stays payable. For example, a payment of 15.00 with
                    // a 20.00 reduction gives 14.99. A zero payment keeps the full reduction.
                    if (paymentAmount.compareTo(paymentPromAmount) <= 0 && paymentAmount.compareTo(BigDecimal.ZERO) > 0) {
                        paymentPromAmount = paymentAmount.subtract(new BigDecimal("0.01"));
                    }
                    // This is only reached when the threshold is met; below it the id gets no
                    // entry.
                    promId2PaymentPromAmountMap.put(promotionId, paymentPromAmount);
                }
            } else if (new Integer(1).equals(promotionRulePo.getConditionType()) && new Integer(16).equals(promotionRulePo.getContentType())) {
                // 支付结算(折扣)
                Integer contentValue = Optional.fromNullable(promotionRulePo.getContentValue()).or(100);
                // contentValue is the percentage still paid and defaults to 100, which gives no
                // discount. For example, a payment of 80.00 with contentValue 85 gives 80.00 ×
                // 0.15 = 12.00, rounded half-up to two decimals.
                BigDecimal paymentPromAmount = paymentAmount.multiply(BigDecimal.valueOf(((double) (100 - contentValue)) / 100D)).setScale(2, BigDecimal.ROUND_HALF_UP);
                // A contentValue above 100 would make the amount negative, so it is clamped to
                // zero.
                if (paymentPromAmount.compareTo(BigDecimal.ZERO) < 0) {
                    paymentPromAmount = BigDecimal.ZERO;
                }
                BigDecimal contentValueLimit = promotionRulePo.getContentValueLimit();
                if (contentValueLimit != null) {
                    // The cap is stored in hundredths and divided by 100, rounding up at two
                    // decimals; 500 becomes 5.00. The discount then becomes the smaller of the two
                    // values.
                    BigDecimal paymentPromAmountLimit = contentValueLimit.divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_UP);
                    paymentPromAmount = paymentPromAmount.compareTo(paymentPromAmountLimit) <= 0 ? paymentPromAmount : paymentPromAmountLimit;
                }
                //不能等于支付金额
                if (paymentAmount.compareTo(paymentPromAmount) == 0 && paymentAmount.compareTo(BigDecimal.ZERO) > 0) {
                    paymentPromAmount = paymentPromAmount.subtract(new BigDecimal("0.01"));
                }
                promId2PaymentPromAmountMap.put(promotionId, paymentPromAmount);
            }
        }
        // Every rule of the discount type gets an entry, even when the amount is zero.
        return promId2PaymentPromAmountMap;
    }

    /**
     * @description 校验支付促销限制条件
     */
    public List<Long> checkPaymentPromotionLimit(List<Long> promotionIdList, List<PromotionLimitExtPO> limitExtPoList, List<PromotionPaymentRecordPO> promPaymentRecordList, Map<Long, BigDecimal> promId2PaymentPromAmountMap) {
        // Returns the ids that pass every applicable limit, keeping input order.
        List<Long> effectivePromIdList = Lists.newArrayList();
        Map<Long, PromotionLimitExtPO> promId2PromLimitMap = Maps.newHashMap();
        // When there are no limit records, the input list itself is returned without checking any
        // id.
        if (CollectionUtils.isEmpty(limitExtPoList)) {
            return promotionIdList;
        }
        promId2PromLimitMap = Collections3.extractToMap(limitExtPoList, "promotionId");
        Map<Long, PromotionPaymentRecordPO> promId2PaymentRecordMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(promPaymentRecordList)) {
            promId2PaymentRecordMap = Collections3.extractToMap(promPaymentRecordList, "promotionId");
        }
        for (Long promotionId : promotionIdList) {
            PromotionLimitExtPO limitExtPo = promId2PromLimitMap.get(promotionId);
            PromotionPaymentRecordPO promPaymentRecord = promId2PaymentRecordMap.get(promotionId);
            // Once limits exist, an id that has no limit record of its own is dropped.
            if (limitExtPo == null) {
                continue;
            }
            // An existing payment record means only the total amount cap is checked. The count
            // limits apply only in the branch without a record.
            if (promPaymentRecord != null) {
                if (limitExtPo.getAllTotalLimitAmount() != null && limitExtPo.getAllTotalLimitAmount().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal paymentPromAmount = promId2PaymentPromAmountMap.get(promotionId);
                    if (paymentPromAmount == null) {
                        paymentPromAmount = BigDecimal.ZERO;
                    }
                    // The recorded amount is subtracted and the new discount added, so the running
                    // total is checked with the new discount in place of the recorded one. With
                    // allPromAmount 90, a recorded 10 and a cap of 100, a new 15 gives 95 and is
                    // kept, while a new 25 gives 105 and is dropped.
                    BigDecimal oldPaymentPromAmount = Optional.fromNullable(promPaymentRecord.getPromAmount()).or(BigDecimal.ZERO);
                    if (limitExtPo.getAllPromAmount() != null
                            && limitExtPo.getAllPromAmount().subtract(oldPaymentPromAmount).add(paymentPromAmount).compareTo(limitExtPo.getAllTotalLimitAmount()) > 0) {
                        continue;
                    }
                }
            } else {
                // A total count limit that is null or 0 means no count limit. Otherwise the
                // promotion is dropped once allSaleCount has reached the limit.
                if (limitExtPo.getAllTotalLimit() != null && limitExtPo.getAllTotalLimit() != 0 && limitExtPo.getAllSaleCount() != null
                        && limitExtPo.getAllSaleCount() >= limitExtPo.getAllTotalLimit()) {
                    continue;
                }
                if (limitExtPo.getAllTotalLimitAmount() != null && limitExtPo.getAllTotalLimitAmount().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal paymentPromAmount = promId2PaymentPromAmountMap.get(promotionId);
                    if (paymentPromAmount == null) {
                        paymentPromAmount = BigDecimal.ZERO;
                    }
                    // When allPromAmount is null, the new discount alone is compared with the cap.
                    // For example, a cap of 50 with a discount of 60 drops the promotion.
                    if ((limitExtPo.getAllPromAmount() != null && limitExtPo.getAllPromAmount().add(paymentPromAmount).compareTo(limitExtPo.getAllTotalLimitAmount()) > 0)
                            || (limitExtPo.getAllPromAmount() == null && paymentPromAmount.compareTo(limitExtPo.getAllTotalLimitAmount()) > 0)) {
                        continue;
                    }
                }

                // The single and individual counts are tested with +1, asking whether one more use
                // would pass the limit. For example, individualLimit 2 with saleCount 2 gives 3 >
                // 2, so the promotion is dropped. A limit that is null or 0 skips its check.
                if ((limitExtPo.getSingleTotalLimit() != null && limitExtPo.getSingleTotalLimit() != 0 && limitExtPo.getSingleSaleCount() != null
                        && limitExtPo.getSingleSaleCount() + 1 > limitExtPo.getSingleTotalLimit())
                        || (limitExtPo.getIndividualLimit() != null && limitExtPo.getIndividualLimit() != 0 && limitExtPo.getSaleCount() != null
                        && limitExtPo.getSaleCount() + 1 > limitExtPo.getIndividualLimit())) {
                    continue;
                }
            }
            // This is reached only when no check above hit continue.
            effectivePromIdList.add(promotionId);
        }
        return effectivePromIdList;
    }
}
