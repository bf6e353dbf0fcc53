/*
 * Looks up the scope records of one promotion through the read DAO.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.business.read.manage.PromotionScopeRecordReadManage;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("promotionScopeRecordReadManage")
public class PromotionScopeRecordReadManageImpl implements PromotionScopeRecordReadManage {

	@Resource
	private PromotionScopeRecordDAO promotionScopeRecordDaoRead;

	/**
	 * 根据促销活动ID，查询促销活动范围记录
	 */
	@Override
	public List<PromotionScopeRecordPO> queryPromScopeRecdByPromId(Long promotionId) {
		// Matches on promotion ID only and returns the DAO's rows as they come, with no further
		// ordering or filtering. A null ID is passed straight to the criteria.
		PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
		PromotionScopeRecordPOExample.Criteria criteria = example.createCriteria();
		criteria.andPromotionIdEqualTo(promotionId);
		return promotionScopeRecordDaoRead.selectByExample(example);
	}
}
