package com.calvatro.basics.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;

/**
 * @Description:优惠券个人限量Manage
 */
public interface PromotionIndividualLimitWriteManage {

    /**
     * 新增个人限量记录
     * @param record
     * @return
     */
    Long createIndividualLimitWithTx(PromotionIndividualLimitPO record);

    /**
     * 根据优惠券activity_id和customer_id获取个人限量数据
     * @param providerId
     * @param actId
     * @param customerId
     * @param limitType
     * @param platformCode
     * @return
     */
    PromotionIndividualLimitPO queryByRuleRefAndCustomer(Long providerId, Long actId, Long customerId, Integer limitType, String platformCode);

    /**
     * 扣减活动个人限量
     * @param promotionId
     * @param ruleRef
     * @param customerId
     * @param limitScope
     * @param ruleType
     * @param productId
     * @return
     */
    int synPromotionIndividualLimit(Long promotionId, Long ruleRef, Long customerId, Integer limitScope, Integer ruleType, Integer limitType, Integer productId, Integer count, Integer limitValue, Long refId, String platform);

    /**
     * 返还活动个人限量
     * @param promotionId
     * @param customerId
     * @param ruleType
     * @param productId
     */
    int reversePromotionIndividualLimit(Long promotionId, Long customerId,Integer ruleType, Integer productId, Integer count, String platform);
}
