/*
 * Builds the list of payment promotions a user can apply to an order payment.
 * getPromotionPaymentList narrows a set of promotion IDs in stages: payment channel configuration,
 * then theme configuration with platform, user scope and weekly cycle checks, then calculated
 * discount amounts, and finally limit and existing payment record checks. Whenever a stage leaves
 * nothing, it returns early with an empty result. The surviving IDs are mapped back to the
 * promotion rows from the first query to build the output.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionPaymentReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionPaymentRecordReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.PromotionBusinessUtil;
import com.calvatro.basics.promotion.business.utils.PromotionPaymentBusinessUtil;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentRecordInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionPaymentListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionPaymentOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.page.PageResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("promotionPaymentReadManage")
public class PromotionPaymentReadManageImpl implements PromotionPaymentReadManage {

	@Resource(name = "promotionReadManage")
	private PromotionReadManage promotionReadManage;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource(name = "promotionBusinessUtil")
	private PromotionBusinessUtil promotionBusinessUtil;

	@Resource(name = "promotionPaymentBusinessUtil")
	private PromotionPaymentBusinessUtil promotionPaymentBusinessUtil;

	@Resource(name = "promotionPaymentRecordReadManage")
	private PromotionPaymentRecordReadManage promotionPaymentRecordReadManage;

	@Resource(name = "promotionLimitReadManage")
	private PromotionLimitReadManage promotionLimitReadManage;

	@Resource
	private PromotionExtDAO promotionExtDAO;

	@Resource
	MktThemeConfigDAO mktThemeConfigDAO;

	@Override
	public PromotionPaymentListOutputDTO getPromotionPaymentList(CommonInputDTO<PromotionPaymentInputDTO> commonInputDTO) {
		PromotionPaymentListOutputDTO result = new PromotionPaymentListOutputDTO();

		PromotionPaymentInputDTO inputDTO = commonInputDTO.getData();
		Long userId = inputDTO.getUserId();

		// Only the first page of up to 10 promotions matching these type and status values is
		// considered. Promotions beyond that page never reach the filters below.
		PromotionInputDTO promotionInputDTO = new PromotionInputDTO();
		promotionInputDTO.setPromType(12);
		promotionInputDTO.setStatus(4);
		promotionInputDTO.setCurrentPage(0);
		promotionInputDTO.setItemsPerPage(10);

		List<PromotionPO> promotionList = null;

		// 获取执行中的支付促销活动列表
		PageResult<PromotionPO> promotionPage = promotionReadManage.getPromotionPage(promotionInputDTO);
		// Every early return hands back the freshly created result object, whose payment list has
		// not been set.
		if (promotionPage == null || CollectionUtils.isEmpty(promotionPage.getListObj())) {
			return result;
		}
		
		promotionList = (List<PromotionPO>) promotionPage.getListObj();
		List<Long> effectivePromIdList = Collections3.extractToList(promotionList, "id");
		List<Long> promotionIds = Lists.newArrayList();
		// Promotion IDs are read from the page rows' id property. The channel map holds, per
		// promotion, its configuration rows, whose values are compared with the requested channel
		// code.
		Map<Long,List<MktThemeConfigPO>> channelCodes = getPayMentChannelCodesInfo(effectivePromIdList);
		// 没有任何支付渠道配置时，无可用活动
		if (channelCodes == null) {
			return result;
		}
		// A promotion is kept only if it has channel configuration rows and one of their values
		// equals the requested channel code. For example, rows with values A and B match channel
		// code B, while a promotion with no rows is skipped.
		for (Long promId : effectivePromIdList) {
			List<MktThemeConfigPO> themeConfigPo = channelCodes.get(promId);
			if (themeConfigPo == null) {
				continue;
			}
			List<String> channelCodeList = Lists.newArrayList();
			for (MktThemeConfigPO mktThemeConfigPo : themeConfigPo) {
				channelCodeList.add(mktThemeConfigPo.getValue());
			}
			if (channelCodeList.contains(inputDTO.getChannelCode())) {
				promotionIds.add(promId);
			}
		}
		if (CollectionUtils.isEmpty(promotionIds)) {
			return result;
		}
		// 促销活动其他配置信息
		Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIds, SystemContext.getCompanyId());
		if (mktThemeConfigMap == null || mktThemeConfigMap.isEmpty()) {
			return result;
		}

		// 判断用户类型，用于促销适用用户范围的过滤
		Integer userType = promotionBusinessUtil.getUserType(userId);
		// 平台校验、用户范围判断、时间设置
		promotionIds = promotionBusinessUtil.checkPlatformAndUserScope(promotionIds, mktThemeConfigMap, inputDTO.getPlatform(), userType);
		// Each check returns a replacement ID list, so the order matters: scope filtering runs
		// before cycle-time filtering. The rule query and the amount calculation below only see
		// promotions that passed both checks.
		promotionIds = promotionBusinessUtil.checkCycleTimeWeeks(promotionIds, mktThemeConfigMap);

		// 查询支付促销活动规则列表
		List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, SystemContext.getCompanyId());
		// 计算每个活动的优惠金额，key=促销活动ID，value=优惠金额
		Map<Long, BigDecimal> promId2PaymentPromAmountMap = promotionPaymentBusinessUtil.calculatePaymentPromAmount(promotionIds, promotionRuleList, inputDTO.getPaymentAmount());

		// From here on, only promotions that got an entry in the amount map remain, so a promotion
		// without a calculated amount drops out at this point.
		promotionIds = new ArrayList<>(promId2PaymentPromAmountMap.keySet());
		if (CollectionUtils.isEmpty(promotionIds)) {
			return result;
		}

		// 查询该订单的支付优惠记录列表
		PromotionPaymentRecordInputDTO promotionPaymentRecordInputDTO = new PromotionPaymentRecordInputDTO();
		// Records are looked up for this order code with status 0 across all remaining promotions.
		promotionPaymentRecordInputDTO.setPromotionIdList(promotionIds);
		promotionPaymentRecordInputDTO.setOrderCode(inputDTO.getOrderCode());
		promotionPaymentRecordInputDTO.setStatus(0);
		promotionPaymentRecordInputDTO.setCurrentPage(0);
		// The page size equals the number of remaining promotions. The record read manage shown in
		// this document does not apply paging and always returns a non-null PageResult, so
		// getListObj is called without a null check.
		promotionPaymentRecordInputDTO.setItemsPerPage(promotionIds.size());

		PageResult<PromotionPaymentRecordPO> pageResult = promotionPaymentRecordReadManage.getPromotionPaymentRecordList(promotionPaymentRecordInputDTO);
		List<PromotionPaymentRecordPO> promPaymentRecordList = pageResult.getListObj();

		// 查询promotion_limit
		List<PromotionLimitExtPO> limitExtPoList = promotionLimitReadManage.queryPromotionLimitList(promotionIds, null, userId, null,
				1, null, null, null);

		// 促销限制、已经使用了的活动都将过滤掉
		promotionIds = promotionPaymentBusinessUtil.checkPaymentPromotionLimit(promotionIds,
				limitExtPoList, promPaymentRecordList, promId2PaymentPromAmountMap);
		
		// The output follows the order of the IDs left after the limit and record checks.
		List<PromotionPaymentOutputDTO> promotionPaymentList = buildPromotionPaymentListResult(promotionIds, promotionList);
		result.setPromotionPaymentList(promotionPaymentList);

		return result;
	}
	
	/**
	 * Loads non-deleted theme configuration rows of type 13 for the current company from
	 * SystemContext whose refTheme is one of the given IDs, grouped by refTheme. It returns null
	 * rather than an empty map when no row matches, and the caller treats null as meaning no
	 * usable promotion. A promotion with no rows simply has no key.
	 */
	public Map<Long,List<MktThemeConfigPO>> getPayMentChannelCodesInfo(List<Long> promotionIds){
		Map<Long,List<MktThemeConfigPO>> mktThemeConfigPoMap = new HashMap<>();

        MktThemeConfigPOExample example = new MktThemeConfigPOExample();
        example.createCriteria().andRefThemeIn(promotionIds)
                .andTypeEqualTo(13)
                .andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0);

        List<MktThemeConfigPO> mktThemeConfigList = mktThemeConfigDAO.selectByExample(example);
        if(Collections3.isEmpty(mktThemeConfigList)){
            return null;
        }
        mktThemeConfigPoMap = Collections3.partitionByProperty(mktThemeConfigList, "refTheme");
        return mktThemeConfigPoMap;
    }
	
	/**
	 * 封装返回结果
	 * 
	 * @param promotionIdList 促销活动ID列表
	 * @param promotionList 促销活动PO列表
	 */
	private List<PromotionPaymentOutputDTO> buildPromotionPaymentListResult(List<Long> promotionIdList, List<PromotionPO> promotionList) {
		// Only IDs present in promotionList produce an entry. The pay channel code comes from the
		// promotion's own payType, not from the matched channel configuration rows.
		List<PromotionPaymentOutputDTO> promotionPaymentList = Lists.newArrayList();
		
		Map<Long, PromotionPO> promId2PromotionPoMap = Collections3.extractToMap(promotionList, "id");

		for (Long promotionId : promotionIdList) {
			// 可优惠的支付活动信息
			PromotionPO promotionPo = promId2PromotionPoMap.get(promotionId);
			if (promotionPo != null) {
				PromotionPaymentOutputDTO promotionPaymentOutputDTO = new PromotionPaymentOutputDTO();
				promotionPaymentOutputDTO.setPromotionId(promotionId);
				promotionPaymentOutputDTO.setPayChannelCode(promotionPo.getPayType());
				promotionPaymentOutputDTO.setPromLabel(promotionPo.getPromLabel());
				promotionPaymentList.add(promotionPaymentOutputDTO);
			}
		}

		return promotionPaymentList;
	}
}
