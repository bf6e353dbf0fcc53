/*
 * Works out the discount a payment promotion gives on an order's payment and books it against the
 * promotion's limits. The promotion is read by id and kept only if one of its channel
 * configuration rows matches the input channel code. It must then pass the platform, user-scope
 * and cycle-time checks and yield an amount from its rules. The amount is saved through the record
 * write service. That service's insert-or-update answer decides whether the limit sync adds one
 * sale with the full amount, or no sale with only the change in amount. A missing promotion or a
 * failed check throws a business exception, while a channel mismatch returns an empty result.
 */
package com.calvatro.basics.promotion.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.PromotionBusinessUtil;
import com.calvatro.basics.promotion.business.utils.PromotionPaymentBusinessUtil;
import com.calvatro.basics.promotion.business.write.manage.PromotionLimitWriteStrategy;
import com.calvatro.basics.promotion.business.write.manage.PromotionPaymentRecordWriteManage;
import com.calvatro.basics.promotion.business.write.manage.PromotionPaymentWriteManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionPaymentRecordInputDTO;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesInputDto;
import com.calvatro.basics.promotion.model.dto.output.PromotionPaymentOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPaymentRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 支付优惠写服务实现
 *
 */
@Service("promotionPaymentWriteManage")
public class PromotionPaymentWriteManageImpl implements PromotionPaymentWriteManage {

	@Resource(name="promotionReadManage")
	private PromotionReadManage promotionReadManage; 
	
	@Resource(name="mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage; 
	
	@Resource(name = "pageConfigRemoteService")
	private PageConfigRemoteService pageConfigRemoteService;
	
	@Resource(name="promotionBusinessUtil")
	private PromotionBusinessUtil promotionBusinessUtil; 
	
	@Resource(name = "promotionPaymentBusinessUtil")
	private PromotionPaymentBusinessUtil promotionPaymentBusinessUtil;
	
	@Resource(name = "promotionPaymentRecordWriteManage")
	private PromotionPaymentRecordWriteManage promotionPaymentRecordWriteManage;
	
	@Resource(name = "promotionLimitProductWriteStrategy")
	private PromotionLimitWriteStrategy promotionLimitProductWriteStrategy;
	
	/**
	 * Has no access modifier, and within this class only getPayMentChannelCodesInfo reads it.
	 */
	@Resource
	 MktThemeConfigDAO mktThemeConfigDAO;
	
	
	@Override
	public PromotionPaymentOutputDTO calculatePaymentPromotionAmountWithTx(CommonInputDTO<PromotionPaymentInputDTO> commonInputDTO){
		PromotionPaymentOutputDTO result = new PromotionPaymentOutputDTO();
		//第一步：获取支付优惠
		PromotionPaymentInputDTO inputDTO = commonInputDTO.getData();
		PromotionInputDTO promotionInputDTO = new PromotionInputDTO();
		promotionInputDTO.setPromotionId(inputDTO.getPromotionId());
		// The search asks for the given promotion id, these fixed type and status codes, and a
		// one-item page. The id lists below therefore start from that single promotion, which is
		// what the later get(0) calls read.
		promotionInputDTO.setPromType(12);
		promotionInputDTO.setStatus(4);
		promotionInputDTO.setCurrentPage(0);
		promotionInputDTO.setItemsPerPage(1);
	
		List<PromotionPO> promotionList =null;
		//第二步：获取生效的支付优惠
		PageResult<PromotionPO> promotionPage = promotionReadManage.getPromotionPage(promotionInputDTO);
		// A missing or empty page throws, whereas a later channel mismatch only returns an empty
		// result.
		if (promotionPage == null || CollectionUtils.isEmpty(promotionPage.getListObj())) {
			throw OdyExceptionFactory.businessException("050001");
		}
		 promotionList = promotionPage.getListObj();
		//第二步：过滤渠道是否满足
		List<Long> effectivePromIdList = Collections3.extractToList(promotionList, "id");

		List<Long> promotionIds=Lists.newArrayList();
		
		// The map is null when there are no channel rows at all. A promotion without rows of its
		// own is skipped the same way, because it is absent from the map.
		Map<Long, List<MktThemeConfigPO>> channelCodes = getPayMentChannelCodesInfo(effectivePromIdList);
		for(Long promId:effectivePromIdList){
			List<MktThemeConfigPO> themeConfigPo = channelCodes == null ? null : channelCodes.get(promId);
			if (themeConfigPo == null) {
				//未配置支付渠道，视为不满足
				continue;
			}
			List<String> channelCodeList = Lists.newArrayList();
			for(MktThemeConfigPO mktThemeConfigPo:themeConfigPo){
				channelCodeList.add(mktThemeConfigPo.getValue());
			}
			// Matching uses equals against each configuration row's value.
			if(channelCodeList.contains(inputDTO.getChannelCode())){
				promotionIds.add(promId);
			}
		}

		// Returns the new result object without setting any of its fields.
		if (CollectionUtils.isEmpty(promotionIds)) {
			//渠道没有满足的
			return result;
		}
		
		//第三步：查询优惠主题
		Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIds, SystemContext.getCompanyId());
		// A null or empty theme map skips every later step and falls through to the exception at
		// the end.
		if (mktThemeConfigMap != null && !mktThemeConfigMap.isEmpty()) {
			
			//第四步：验证使用平台、用户等级、营业周期和时间
			Integer userType = promotionBusinessUtil.getUserType(commonInputDTO.getUserid());
			// Each check returns the ids that pass it, and the next check starts from that
			// narrowed list.
			promotionIds = promotionBusinessUtil.checkPlatformAndUserScope(promotionIds, mktThemeConfigMap, inputDTO.getPlatform(),userType);
			promotionIds = promotionBusinessUtil.checkCycleTimeWeeks(promotionIds, mktThemeConfigMap);
			if (CollectionUtils.isEmpty(promotionIds)) {
				throw OdyExceptionFactory.businessException("050002");
			}
			
			//第五步:计算支付参加活动优惠
			List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, SystemContext.getCompanyId());
			Map<Long, BigDecimal> promId2PaymentPromAmountMap = promotionPaymentBusinessUtil.calculatePaymentPromAmount(promotionIds, promotionRuleList, inputDTO.getPaymentAmount());
			// Ids whose rules give no amount are absent from the map, so taking its keys drops
			// them. If no ids remain, the next check throws.
			promotionIds = new ArrayList<>(promId2PaymentPromAmountMap.keySet());
			if (CollectionUtils.isEmpty(promotionIds)) {
				throw OdyExceptionFactory.businessException("050002");
			}
			
			//第六步：保存用户支付优惠使用记录,并更新站点限量库存
			PromotionPaymentRecordInputDTO promotionPaymentRecordInputDTO = new PromotionPaymentRecordInputDTO();
			// The record is keyed by the requested promotion id and the order code. A repeated
			// call for the same pair takes the update branch while the record is still at status
			// 0.
			promotionPaymentRecordInputDTO.setPromotionId(inputDTO.getPromotionId());//存支付优惠id
			promotionPaymentRecordInputDTO.setOrderCode(inputDTO.getOrderCode());
			promotionPaymentRecordInputDTO.setUserId(commonInputDTO.getUserid());
			promotionPaymentRecordInputDTO.setPromAmount(promId2PaymentPromAmountMap.get(promotionIds.get(0))); //使用过，所以一定不为null
			promotionPaymentRecordInputDTO.setStatus(0);
			Map<String, Object> syncSaveOrUpdateResultMap = promotionPaymentRecordWriteManage.syncSaveOrUpdateWithTx(promotionPaymentRecordInputDTO);
			PromotionSalesInputDto psInput = new PromotionSalesInputDto();
			// On insert, an amount of 5.00 sends count 1 and 5.00. On update, an old amount of
			// 5.00 and a new one of 3.00 send count 0 and -2.00, so the limit totals follow the
			// latest amount instead of adding it twice.
			if (PromotionPaymentRecordWriteManageImpl.SYNC_SAVE_OR_UPDATE_TYPE_INSERT.equals(syncSaveOrUpdateResultMap.get("type"))) {
				psInput.setSalesCount(1);//卖出一个
				psInput.setSalesPromAmount(promId2PaymentPromAmountMap.get(promotionIds.get(0)));
			}else if(PromotionPaymentRecordWriteManageImpl.SYNC_SAVE_OR_UPDATE_TYPE_UPDATE.equals(syncSaveOrUpdateResultMap.get("type"))) {
				PromotionPaymentRecordPO resultRecord = (PromotionPaymentRecordPO) syncSaveOrUpdateResultMap.get("record");
				psInput.setSalesCount(0);//不增加卖出数量
				psInput.setSalesPromAmount(promId2PaymentPromAmountMap.get(promotionIds.get(0)).subtract(resultRecord.getPromAmount()));//优惠金额变动
			}
			//卖出优惠的数量不为0或者优惠金额总和不为0，才处理，否则跳过
			if (psInput.getSalesCount() != 0 || psInput.getSalesPromAmount().compareTo(BigDecimal.ZERO) != 0) {
				psInput.setPromotionId(promotionIds.get(0));
				psInput.setCustomerId(commonInputDTO.getUserid());
				psInput.setLimitScope(1);
				psInput.setRuleType(0);
				// Limit scope 1 and rule type 0 match the values the record service sends when it
				// reverses limits for timed-out records.
				promotionLimitProductWriteStrategy.syncPromotionLimitsWithTx(Lists.newArrayList(psInput));
			}
			
			
			//第七步：封装返回
			PromotionPO promotionPo = promotionList.get(0);
			result.setPromotionId(promotionPo.getId());;
			result.setPromotionAmount(promId2PaymentPromAmountMap.get(promotionIds.get(0)));
			result.setPayChannelCode(promotionPo.getPayType());
			result.setPromLabel(promotionPo.getPromLabel());
			return result;
		}
		// Reached only when the theme configuration lookup returns nothing for the ids that
		// matched the channel.
		throw OdyExceptionFactory.businessException("050002");
	}
	
	
	
	/**
	 * 按优惠id分组查询支付渠道配置，无配置时返回null
	 */
	public Map<Long, List<MktThemeConfigPO>> getPayMentChannelCodesInfo(List<Long> promotionIds){
		MktThemeConfigPOExample example = new  MktThemeConfigPOExample();
		// Type 13 selects this company's channel rows that are not marked deleted, limited to the
		// given promotion ids.
		example.createCriteria().andRefThemeIn(promotionIds).andTypeEqualTo(13).andCompanyIdEqualTo(SystemContext.getCompanyId()).andIsDeletedEqualTo(0);
		List<MktThemeConfigPO> mktThemeConfigList = mktThemeConfigDAO.selectByExample(example);
		if (Collections3.isEmpty(mktThemeConfigList)) {
			return null;
		}
		// Grouping is by the refTheme property, so each key is one of the given promotion ids,
		// mapped to that promotion's channel rows.
		Map<Long, List<MktThemeConfigPO>> mktThemeConfigPoMap = Collections3.partitionByProperty(mktThemeConfigList, "refTheme");
		return mktThemeConfigPoMap;
		
	}
}
