/*
 * Reads links of channels to promotion types by promotion type, by channel code, or as the valid
 * set. It deletes them by channel, by activity config, or for one channel code.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.promotion.model.vo.PromotionActivityConfigVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelConfigRefPO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelVO;
import com.calvatro.db.mybatis.BaseDao;

import java.util.List;

/**
 * Links of channels to promotion types (table promotion_channel_config_ref, ref_id = promotion type).
 */
public interface PromotionChannelConfigRefDao extends BaseDao<PromotionChannelConfigRefPO> {

    List<PromotionChannelConfigRefPO> selectByPromotionType(PromotionChannelVO vo);

    List<PromotionChannelConfigRefPO> selectByChannelCode(String channelCode);

    List<PromotionChannelConfigRefPO> selectAllValid();

    int batchDeleteChannel(PromotionChannelVO vo);

    int batchDeleteActivity(PromotionActivityConfigVO vo);

    int deleteChannel(String channelCode);
}
