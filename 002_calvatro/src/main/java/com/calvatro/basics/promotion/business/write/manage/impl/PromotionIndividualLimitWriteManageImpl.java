/*
 * Keeps per-customer sales counters for promotion limit rules. synPromotionIndividualLimit looks
 * up the customer's counter record; with none, it inserts one holding the counts if a channel or
 * total limit still covers them, and with one, it sends the record id and added counts to a DAO
 * update. reversePromotionIndividualLimit finds the record the same way but without the promotion
 * id and sends returned counts to a DAO reversal. Both DAO statements get a parameter map with the
 * record id, counts, channel code and the company id from SystemContext.
 */
package com.calvatro.basics.promotion.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.dao.promotion.PromotionIndividualLimitDAO;
import com.calvatro.basics.promotion.business.write.manage.PromotionIndividualLimitWriteManage;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPOExample;
import com.calvatro.common.utils.log.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionIndividualLimitWriteManage")
public class PromotionIndividualLimitWriteManageImpl implements PromotionIndividualLimitWriteManage {

	private Logger logger = LogUtils.getLogger(getClass());

	@Resource
	PromotionIndividualLimitDAO promotionIndividualLimitDaoWrite;

	@Override
	public Long createIndividualLimitWithTx(PromotionIndividualLimitPO individualLimit) {
		// Returns the id read back from the PO after insert; synPromotionIndividualLimit counts a
		// null id as nothing inserted.
		promotionIndividualLimitDaoWrite.insert(individualLimit);
		return individualLimit.getId();
	}

	@Override
	public PromotionIndividualLimitPO queryByRuleRefAndCustomer(Long ruleRef, Long customerId, Long promotionId, Integer ruleType, String channelCode ) {

		// Each filter is added only for a present argument, so null arguments widen the match, and
		// a null or whitespace-only channel code matches any channel; only the not-deleted
		// condition is always applied.
		PromotionIndividualLimitPOExample  example = new PromotionIndividualLimitPOExample();
		PromotionIndividualLimitPOExample.Criteria criteria = example.createCriteria();
		if (customerId != null) {
			criteria.andCustomerIdEqualTo(customerId);
		}
		if (ruleType != null) {
			criteria.andRuleTypeEqualTo(ruleType);
		}
		if (ruleRef != null) {
			criteria.andRuleRefEqualTo(ruleRef);
		}
		if (promotionId != null) {
			criteria.andPromotionIdEqualTo(promotionId);
		}

		if(StringUtils.isNotBlank(channelCode)) {
			criteria.andChannelCodeEqualTo(channelCode);
		}

		criteria.andIsDeletedEqualTo(0);
		
		List<PromotionIndividualLimitPO> pList = promotionIndividualLimitDaoWrite.selectByExample(example);
		// When several records match, the first the DAO returns is used.
		if (pList != null && pList.size() > 0) {
			return pList.get(0);
		}
		return null;
	}

	@Override
	public int synPromotionIndividualLimit(Long promotionId, Long refRule, Long customerId, Integer addedSalesCount,
			Integer channelIndividualLimit, Integer individualLimit, Integer allSalesCount, Integer ruleType, Integer limitType, Long limitRef, String channelCode) {
		PromotionIndividualLimitPO individualLimitPo = queryByRuleRefAndCustomer(refRule,customerId, promotionId, ruleType, channelCode);
		// Insert only when no record exists and a limit still covers its count: channel limit 5
		// with 3 added qualifies; channel limit 2 with 3 added and total limit null does not. A
		// non-null limit compared with a null count unboxes null and throws NullPointerException.
		if (individualLimitPo == null && ((channelIndividualLimit != null && channelIndividualLimit >= addedSalesCount)
				|| (individualLimit != null && individualLimit >= allSalesCount))) {
			individualLimitPo = new PromotionIndividualLimitPO();
			individualLimitPo.setCustomerId(customerId);
			individualLimitPo.setRuleRef(refRule);
			individualLimitPo.setChannelIndividualLimit(channelIndividualLimit);
			individualLimitPo.setChannelSaleCount(addedSalesCount);
			individualLimitPo.setTotalLimit(individualLimit);
			individualLimitPo.setSaleCount(allSalesCount);
			individualLimitPo.setIsDeleted(0);
			individualLimitPo.setCompanyId(SystemContext.getCompanyId());
			individualLimitPo.setPromotionId(promotionId);
			individualLimitPo.setRuleType(ruleType);
			individualLimitPo.setLimitType(limitType);
			individualLimitPo.setLimitRef(limitRef);
			individualLimitPo.setChannelCode(channelCode);
			Long id = createIndividualLimitWithTx(individualLimitPo);
			if(id != null) {
				return 1;
			}else {
				return 0;
			}
			
		} else {
			// Reached also when no record exists and both limits are exceeded or null;
			// nothing is then recorded and 0 is returned.
			if (individualLimitPo == null) {
				return 0;
			}
			// For an existing record the limits passed in are not checked; the added counts go to
			// the DAO update and its row count is returned.
			return synIndividualLimitWithTx(individualLimitPo.getId(),addedSalesCount,allSalesCount,channelCode);
		}
	}
	
	@Override
	public int reversePromotionIndividualLimit(Long ruleRef, Long customerId, Integer returnCount, Integer returnCountAll, Integer ruleType, String channelCode) {
		// promotionId is passed as null, so the record found may belong to any promotion with the
		// same rule ref, customer, rule type and channel.
		PromotionIndividualLimitPO individualLimit = queryByRuleRefAndCustomer(ruleRef,customerId,null,ruleType,channelCode);
		if(individualLimit != null) {
			logger.info("回退商品限购个人购买数量限制规则 ID："+individualLimit.getId()+",count"+returnCount);
			return reverseIndividualLimitWithTx(individualLimit.getId(),returnCount,returnCountAll,channelCode);
		}
		return 0;
	}

	private int synIndividualLimitWithTx(Long id,Integer addedSalesCount,Integer allSalesCount,String channelCode) {
		
		Map<String, Object> params = new HashMap<>();
		// These map keys, including the upper-case ID, must match the names the DAO statement
		// reads.
		params.put("ID", id);
		params.put("addedSalesCount", addedSalesCount);
		params.put("allSalesCount", allSalesCount);
		params.put("companyId", SystemContext.getCompanyId());
		params.put("channelCode", channelCode);

		return promotionIndividualLimitDaoWrite.synPromotionIndividualLimit(params);
	}
	
	private int reverseIndividualLimitWithTx(Long id,Integer returnCount,Integer returnCountAll, String channelCode) {
		Map<String, Object> params = new HashMap<>();
		params.put("ID", id);
		params.put("returnCount", returnCount);
		params.put("returnCountAll", returnCountAll);
		params.put("companyId", SystemContext.getCompanyId());
		params.put("channelCode", channelCode);
		return promotionIndividualLimitDaoWrite.reversePromotionIndividualLimit(params);
	}
}
