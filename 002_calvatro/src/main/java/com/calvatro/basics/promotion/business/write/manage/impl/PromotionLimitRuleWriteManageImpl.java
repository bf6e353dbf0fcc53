/*
 * Inserts promotion limit rules and finds one by scope: getPromotionLimitRule chooses from the
 * scope which id to match as the rule's limit ref, filters on whichever arguments are present plus
 * not-deleted, and returns the first match or null.
 */
package com.calvatro.basics.promotion.business.write.manage.impl;

import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.promotion.business.write.manage.PromotionLimitRuleWriteManage;
import com.calvatro.basics.promotion.model.dict.PromotionLimitEnum;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("promotionLimitRuleWriteManage")
public class PromotionLimitRuleWriteManageImpl implements PromotionLimitRuleWriteManage {

    @Resource
    private PromotionLimitRuleDAO promotionLimitRuleDaoWrite;
    

	@Override
	public Long insertWithTx(PromotionLimitRulePO promLimitRule) {
		this.promotionLimitRuleDaoWrite.insert(promLimitRule);
		return promLimitRule.getId();
	}

	@Override
	public PromotionLimitRulePO getPromotionLimitRule(Integer limitScope,Long promotionId,Long mpId,Integer ruleType){

		Long refId = null;

		// Product and referral-code scopes match the limit ref against mpId, promotion scope
		// against promotionId; any other scope leaves refId null, so no limit-ref filter is added.
		if( PromotionLimitEnum.isPromotionLimitScopeProduct(limitScope) || PromotionLimitEnum.isPromotionLimitScopeReferralCode(limitScope)){
			refId = mpId;
		}else if(PromotionLimitEnum.isPromotionLimitScopePromotion(limitScope)){
			refId = promotionId;
		}

		PromotionLimitRulePOExample  example = new PromotionLimitRulePOExample();
		PromotionLimitRulePOExample.Criteria criteria = example.createCriteria();
		if (promotionId != null ) {
			criteria.andPromotionIdEqualTo(promotionId);
		}
		if (refId != null) {
			criteria.andLimitRefEqualTo(refId);
		}
		if (limitScope != null) {
			// The scope value is compared with the rule's limit type.
			criteria.andLimitTypeEqualTo(limitScope);
		}
		if (ruleType != null) {
			criteria.andRuleTypeEqualTo(ruleType);
		}
		criteria.andIsDeletedEqualTo(0);

        // The first of several matches in DAO order is returned; no match gives null.
        List<PromotionLimitRulePO> plRule = this.promotionLimitRuleDaoWrite.selectByExample(example);
		if (plRule != null && plRule.size() > 0) {
			return plRule.get(0);
		}
		return null;
	}

}
