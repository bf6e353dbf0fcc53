package com.calvatro.basics.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentRecordInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPO;

import java.util.Map;

/**
 * @Description: 支付优惠同步接口
 **/
public interface PromotionPaymentRecordWriteManage {
    /**
     * 同步优惠使用记录
     *
     * @param paymentRecordInputDTO
     * @return
     */
    Map<String, Object> syncSaveOrUpdateWithTx(PromotionPaymentRecordInputDTO paymentRecordInputDTO);

    /**
     * 新增优惠使用使用记录
     *
     * @param record
     * @return
     */
    Long saveWithTx(PromotionPaymentRecordPO record);

    /**
     * 更新支付优惠记录
     *
     * @param paymentRecordInputDTO
     * @return
     */
    int updateStatusOrPaymentPromWithTx(PromotionPaymentRecordInputDTO paymentRecordInputDTO);

    /**
     * 确认订单，流程走完更新支付优惠使用记录
     * @param inputDTO
     */
    void updateStatusBySoWithTx(PromotionPaymentRecordInputDTO inputDTO);

}
