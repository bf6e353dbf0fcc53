/*
 * Declares the write-side operations on promotions: approval steps and their callback, status
 * checks and updates, mutual-exclusion handling, activity logging, gift checks, and adding
 * products or scopes to a promotion. It holds signatures only, so behavior and call order are up
 * to implementations.
 */
package com.calvatro.back.promotion.business.write.manage.handle;

import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.ReAddScopeVO;

public interface PromotionWriteHandle {

    void verifyActivityPass(PromotionPO oldPromotion);

    void verifypass(PromotionContext promotionContext);

    void passCallback(PromotionContext promotionContext);

    /**
     * Both statuses are Integer wrappers, so either may be null.
     */
    void checkStatus(Integer oldStatus,Integer newStatus);

    void promotionMpParamsCheck(PromotionActivityVO activityVO);

    void dealPromotionMutex(PromotionPO oldPromotion);

    /**
     * Takes the inputs of the two separate methods above in one call.
     */
    void dealPromotionMutexAndVerifypass(PromotionPO oldPromotion, PromotionContext promotionContext);

    void updatePromotionStatus(Integer status, PromotionPO oldPromotion);

    void sendActivityLog(PromotionPO oldPromotion ,String operator);

    void submitVerifyActivity(PromotionPO oldPromotion);

    void checkEffectiveGifts(Long id);

    int appendPromotionMp(PromotionPO promotion, Long mpId);

    void reAddMp(ReAddScopeVO readScopeVO);

    void doDealGiftOnePromotion(PromotionContext promotionContext);
}
