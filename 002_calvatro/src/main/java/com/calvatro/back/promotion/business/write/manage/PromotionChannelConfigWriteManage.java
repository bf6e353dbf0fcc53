/*
 * Declares the write side of promotion channel configuration: batch saving and deleting channel
 * rows described by one PromotionChannelVO, and adding, editing and deleting activity
 * configuration lists, where deletion is keyed by channel code alone.
 */
package com.calvatro.back.promotion.business.write.manage;

import com.calvatro.basics.promotion.model.vo.PromotionActivityConfigVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelVO;

/**
 * Writes which channels and activity types each promotion type is open to.
 */
public interface PromotionChannelConfigWriteManage {

    boolean batchSaveChannel(PromotionChannelVO promotionChannelVO);

    boolean batchDeleteChannel(PromotionChannelVO promotionChannelVO);

    String addPromotionActivityConfigList(PromotionActivityConfigVO promotionChannelConfigVO);

    String ediPromotionActivityConfigList(PromotionActivityConfigVO promotionActivityConfigVO);

    int delPromotionActivityConfigList(String channelCode);
}
