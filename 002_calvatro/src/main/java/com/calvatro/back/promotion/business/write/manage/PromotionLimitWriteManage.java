package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.dto.PromotionContext;

import java.math.BigDecimal;

/**
 * Writes promotion limit data. synPromotionTotalLimitWithTx and reversePromotionTotalLimitWithTx
 * take the same arguments and return an int. Every method is transactional by its WithTx suffix.
 */
public interface PromotionLimitWriteManage {

    /**
     * 同步PromotionTotalLimitList数据
     * @param promotionId
     * @param storageLimitType
     * @param storageLimitNum
     * @param nextStorageLimitType
     * @param amount
     * @param nextStorageLimitName
     * @param companyId
     * @return
     */
    int synPromotionTotalLimitWithTx(Long promotionId, Integer storageLimitType, Integer storageLimitNum, Integer nextStorageLimitType, BigDecimal amount, String nextStorageLimitName, Long companyId);

    /**
     * 同步限额数据
     * @param promotionId
     * @param storageLimitType
     * @param storageLimitNum
     * @param nextStorageLimitType
     * @param amount
     * @param nextStorageLimitName
     * @param companyId
     * @return
     */
    int reversePromotionTotalLimitWithTx(Long promotionId, Integer storageLimitType, Integer storageLimitNum, Integer nextStorageLimitType, BigDecimal amount, String nextStorageLimitName, Long companyId);

    /**
     * Initialises the limit records for the promotion carried in context.
     */
    void initPromotionLimitWithTx(PromotionContext context);

    void initGiftPromotionLimitWithTx(PromotionContext context);

    /**
     * Reverts the limit data of one promotion by its id.
     */
    void rollbackPromotionLimitWithTx(Long promotionId);
}
