package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;

import java.util.List;

/**
 * <p>返回：促销限购主表Service接口类</p>
 *
 */
public interface PromotionLimitReadManage  {

    /**
     * 查询限购的规则
     */
    PromotionLimitPO queryPromotionLimitForSpecificRule(Long mpId, Long storeMpId);

	/**
	 * 根据现有参数查询对应商品的限购记录列表
	 * @param promIds
	 * @param mppIds
	 * @param storeId
	 * @param type
	 * @param pageSize
	 * @param orderCode
	 * @param limitList
	 * @return
	 */
	List<PromotionLimitExtPO> queryPromotionLimitList(List<Long> promotionIds, List<Long> limitRefs, Long userId, Integer ruleType, int limitType, String channelCode, List<PromotionMpLimitVO> mps, Long ruleId);

	List<PromotionIndividualLimitPO> queryPromotionLimitByUserId(List<Long> promotionIds, Long userId, List<Long> limitRefs);
	/**
	 * 根据现有参数查询对应商品的限购记录
	 * @param mppId
	 * @param storeId
	 * @param promId
	 * @return
	 */
	PromotionLimitPO queryPromotionLimit(Long mppId, String storeId, Long promId);
	

}
