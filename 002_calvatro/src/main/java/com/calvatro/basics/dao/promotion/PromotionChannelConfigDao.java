/*
 * Updates promotion channel config rows one type at a time or in a batch from an activity config
 * view, and reads them through selectAll.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.promotion.model.vo.PromotionActivityConfigVO;
import com.calvatro.basics.promotion.model.vo.PromotionChannelConfigPO;
import com.calvatro.db.mybatis.BaseDao;

import java.util.List;

/**
 * Promotion types (table promotion_channel_config) and who last changed their channel configuration.
 */
public interface PromotionChannelConfigDao extends BaseDao<PromotionChannelConfigPO> {

    int updateByType(PromotionChannelConfigPO po);

    /**
     * One view object drives the whole batch, its fields read by the XML.
     */
    int batchUpdateByType(PromotionActivityConfigVO vo);

    List<PromotionChannelConfigPO> selectAll();
}
