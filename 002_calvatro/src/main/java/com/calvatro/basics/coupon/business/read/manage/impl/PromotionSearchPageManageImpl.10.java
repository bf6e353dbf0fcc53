package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

// Builds and adjusts the multi-product promotion lists: picks promotion SKUs, assembles outputs,
// applies single-promotion prices and appends patch groupon promotions.
@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {
	@Resource
	private PromotionSingleRuleDAO promotionSingleRuleDAO;
	@Resource
	private PatchGrouponMpDAO patchGrouponMpDAO;
	Logger logger = LogUtils.getLogger(getClass());
	@Resource
	private MktThemeConfigDAO mktThemeConfigDAO;
	/**
	 * 同款商品的促销信息获取
	 */
	private List<PromotionSkuPOExt> getPromotionSkuList(List<Long> mpIdList, Map<Long,PromotionRulePO> ruleMap,
			Map<Long,PromotionPO> promMap, Map<Long,List<PromotionSkuPOExt>> promotionSkuMap,
			Map<Long,List<PromotionSkuPOExt>> promotionMap) {
		List<PromotionSkuPOExt> promotionSkuList = new ArrayList<PromotionSkuPOExt>();
		Integer priority = -1;
		Integer priorityGift = -1;
		Integer priorityGiftAll = -1;
		Long promotionId = 0L;
		Long promotionIdGift = 0L;
		Long promotionIdGiftAll = 0L;
		List<Long> promotionIds;
		List<PromotionSkuPOExt> promotionSkus;
		for (Long mpId : mpIdList) {
			if(Collections3.isEmpty(promotionSkuMap.get(mpId))){
				continue;
			}
			// The ids are taken in list order, so repeated ids in the SKU rows are processed
			// again. A repeated id in the pass-through branch adds its rows twice.
			promotionIds = Collections3.extractToList(promotionSkuMap.get(mpId), "promotionId");
			if(Collections3.isEmpty(promotionIds)){
				continue;
			}
			// The trackers are reset for each mpId so the winners picked for one product never
			// carry over into the next.
			priority = -1;
			priorityGift = -1;
			priorityGiftAll = -1;
			promotionId = 0L;
			promotionIdGift = 0L;
			promotionIdGiftAll = 0L;
			
			for(Long promId : promotionIds){
				// 内容类型 2、3、12、13：只保留优先级最高的一个
				if (ruleMap.get(promId) != null && (ruleMap.get(promId).getContentType() == 2 || ruleMap.get(promId).getContentType() == 3
						|| ruleMap.get(promId).getContentType() == 12 || ruleMap.get(promId).getContentType() == 13)){
					// Priority starts at -1, so any promotion with priority 0 or more wins the
					// first comparison. On a tie the earlier promotion in promotionIds is kept,
					// because the test is strict. promMap must hold every promId found in ruleMap,
					// or getPriority fails with a null pointer.
					if(priority < promMap.get(promId).getPriority()){
						priority = promMap.get(promId).getPriority();
						promotionId = promId;
					}
					continue;
				}
				// 内容类型 4：只保留优先级最高的一个
				if (ruleMap.get(promId) != null && ruleMap.get(promId).getContentType() == 4){
					if(priorityGift < promMap.get(promId).getPriority()){
						priorityGift = promMap.get(promId).getPriority();
						promotionIdGift = promId;
					}
					continue;
				}
				// 内容类型 5：只保留优先级最高的一个
				if (ruleMap.get(promId) != null && ruleMap.get(promId).getContentType() == 5){
					if(priorityGiftAll < promMap.get(promId).getPriority()){
						priorityGiftAll = promMap.get(promId).getPriority();
						promotionIdGiftAll = promId;
					}
					continue;
				}
				// Promotions with no rule in ruleMap, or of any other content type, are all kept
				// rather than narrowed down. promotionMap must then hold a list for the id, or the
				// loop fails.
				promotionSkus = promotionMap.get(promId);
				// The promotion's SKU list covers every product in it, so only the rows for the
				// current mpId are taken.
				for (PromotionSkuPOExt promotionSku : promotionSkus) {
					if(mpId.equals(promotionSku.getMpId())){
						promotionSkuList.add(promotionSku);
					}
				}
			}
			// Only the highest-priority promotion of content types 2, 3, 12 and 13 is added, and
			// it goes after all promotions of other types for this mpId. A 0L id means none was
			// found, so no promotion may use id 0.
			if(promotionId != 0L){
				promotionSkus = promotionMap.get(promotionId);
				for (PromotionSkuPOExt promotionSku : promotionSkus) {
					if(mpId.equals(promotionSku.getMpId())){
						promotionSkuList.add(promotionSku);
					}
				}
			}
			if(promotionIdGift != 0L){
				promotionSkus = promotionMap.get(promotionIdGift);
				for (PromotionSkuPOExt promotionSku : promotionSkus) {
					if(mpId.equals(promotionSku.getMpId())){
						promotionSkuList.add(promotionSku);
					}
				}
			}
			if(promotionIdGiftAll != 0L){
				promotionSkus = promotionMap.get(promotionIdGiftAll);
				for (PromotionSkuPOExt promotionSku : promotionSkus) {
					if(mpId.equals(promotionSku.getMpId())){
						promotionSkuList.add(promotionSku);
					}
				}
			}
			
			
			
			
		}
		return promotionSkuList;
		
	}
	/**
	 * 促销规则封装到DTO
	 */
	private List<MPPromotionOutputDTO> getMPPromotionOutputDTOList(Set<Long> mpInfoKeys, Map<Long, List<PromotionSkuPOExt>> mpInfoSkuListMap, 
			Map<Long,Integer> mpAndNumMap, Map<Long,BigDecimal> mpAndPriceMap, List<PromotionPO> promotionList,
			List<PromotionRulePO> promotionRuleList, List<PromotionLimitPO> promotionLimitList) {
		
		MPPromotionOutputDTO mpPromotionOutputDTO;
		PromotionSkuPOExt promotionSkuPoExt;
		Map<Long, List<PromotionPO>> promotionIdPromotionListMap = Collections3.partitionByProperty(promotionList, "id");
		Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");
		Map<Long, List<PromotionLimitPO>> promotionLimitMap = Collections3.partitionByProperty(promotionLimitList,
            "promotionId");
		List<MPPromotionOutputDTO> mpPromotionMapOutput = new ArrayList<MPPromotionOutputDTO>();
		List<PromotionSkuPOExt> skuList;
		for (Long mmpId : mpInfoKeys) {
			if(Collections3.isEmpty(skuList = mpInfoSkuListMap.get(mmpId))){
				continue;
			}
			mpPromotionOutputDTO = new MPPromotionOutputDTO();
			// The product fields are read from the first SKU row only. All rows for one mmpId are
			// taken to share mpId, store, channel and mmpId.
			promotionSkuPoExt = skuList.get(0);
			mpPromotionOutputDTO.setMpId(promotionSkuPoExt.getMpId());
			mpPromotionOutputDTO.setStoreMerchantId(promotionSkuPoExt.getStoreMerchantId());
			mpPromotionOutputDTO.setChannelCode(promotionSkuPoExt.getChannelCode());
			mpPromotionOutputDTO.setMmpId(promotionSkuPoExt.getMmpId());
			List<PromotionDTO> promotionDtoList = new ArrayList<>();
			Long promotionId;
			List<PromotionPO> tempPromotionList;
			for (PromotionSkuPOExt promotionSku : skuList) {
				promotionId = promotionSku.getPromotionId();
				// Only the first PromotionPO per id is used. SKU rows whose promotion is missing
				// from promotionList are skipped.
				if(Collections3.isNotEmpty(tempPromotionList = promotionIdPromotionListMap.get(promotionId))){
					PromotionPO promotion = tempPromotionList.get(0);
					List<PromotionLimitPO> tempPromotionLimits;
					// 活动促销数量的库存
					if((promotion.getContentType().equals(4) || promotion.getContentType().equals(5) || promotion.getContentType().equals(14))
							&& !Collections3.isEmpty(promotionLimitMap)
							&& Collections3.isNotEmpty(tempPromotionLimits = promotionLimitMap.get(promotionId))) {
						int canNum = 0;
						for (PromotionLimitPO po : tempPromotionLimits) {
							int totalLimit=po.getTotalLimit();
							int saleCount=po.getSaleCount();
							canNum+=totalLimit-saleCount;
						}
						if (canNum<=0)continue;
					}
					
					
					PromotionDTO promotionDTO = new PromotionDTO();
					promotionDTO.setPromotionId(promotionId);
					promotionDTO.setPromotionType(promotion.getPromType());
					promotionDTO.setContentType(promotion.getContentType());
					promotionDTO.setStartTime(promotion.getStartTime());
					promotionDTO.setEndTime(promotion.getEndTime());
					promotionDTO.setIsSeckill(promotion.getIsSeckill());
					promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
					
					// 是否可叠加
					if (promotion.getIsSuperposition()!=null) {
						promotionDTO.setIsSuperposition(promotion.getIsSuperposition()==1);
					}
					// For promType 1 the output content type is remapped: 2 becomes 7, 3 becomes 8
					// and every other value becomes 1. The remap happens after the stock check,
					// which still tests the original content type.
					if (promotion.getPromType() != null && promotion.getPromType() == 1) {
						if (promotion.getContentType() == 2) {
							promotionDTO.setContentType(7);
						} else if (promotion.getContentType() == 3) {
							promotionDTO.setContentType(8);
						} else {
							promotionDTO.setContentType(1);
						}
					}
					List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
					Integer conditionType = 0;
					List<PromotionRulePO> tempPromotionRuleList;
					if (!Collections3.isEmpty(tempPromotionRuleList = promotionRuleMap.get(promotionId))) {
						for (PromotionRulePO promotionRule : tempPromotionRuleList) {
							// isSuperposition is read from the DTO. If the promotion had a null
							// flag it was never set, so the DTO's default is used.
							boolean isSuperposition = promotionDTO.isSuperposition();
							PromotionRuleCalculator calculator= new PromotionRuleCalculator(promotionRule,isSuperposition);
							PromotionRuleDTO promotionRuleDTO = (PromotionRuleDTO) BeanMapper.map(promotionRule, PromotionRuleDTO.class);
							promotionRuleDTO.setDescription(calculator.getPromotionRuleDesc());
							promotionRuleDTO.setIsSuperposition(isSuperposition);
							promotionRuleDtoList.add(promotionRuleDTO);
							// conditionType is overwritten by each rule and never read afterwards.
							conditionType = promotionRule.getConditionType();
						}
					}
					promotionDTO.setRuleList(promotionRuleDtoList);
					promotionDtoList.add(promotionDTO);
				}
			}
			mpPromotionOutputDTO.setPromotionList(promotionDtoList);
			// buyNum and price are filled only when their maps are non-empty. A missing mmpId key
			// leaves the field null.
			if(!Collections3.isEmpty(mpAndNumMap)){
				mpPromotionOutputDTO.setBuyNum(mpAndNumMap.get(mmpId));
			}
			if(!Collections3.isEmpty(mpAndPriceMap)){
				mpPromotionOutputDTO.setPrice(mpAndPriceMap.get(mmpId));
			}
			mpPromotionMapOutput.add(mpPromotionOutputDTO);
		}
		return mpPromotionMapOutput;
	}
	
	/**
	 * This sets promPrice on each output that takes part in a type 1 promotion with a content
	 * type, a type 7 promotion, or a type 13 (presell) promotion. All matching single-rule rows
	 * are loaded in one query.
	 */
	private void singlePromotion(List<MPPromotionOutputDTO> mpPromotionList) {
		// 参加单一促销的mmpId、promotionId集合
		List<Long>   mmpIds      	= new ArrayList<>();
		List<Long>   promotionIds 	= new ArrayList<>();
		PromotionDTO promotion;
		for (MPPromotionOutputDTO mpPromotion : mpPromotionList) {
			if (Collections3.isNotEmpty(mpPromotion.getPromotionList())) {
				for (PromotionDTO promotionDTO : mpPromotion.getPromotionList()) {
					promotion = promotionDTO;
					if (promotion == null || promotion.getPromotionType() == null) {
						continue;
					}
					if (promotion.getPromotionType() == 1) {
						if (promotion.getContentType() != null) {
							mmpIds.add(mpPromotion.getMmpId());
							promotionIds.add(promotion.getPromotionId());
						}
					}else if (promotion.getPromotionType() == 7) {
						mmpIds.add(mpPromotion.getMmpId());
						promotionIds.add(promotion.getPromotionId());
					}else if (promotion.getPromotionType() == 13) {
						//预售 需要计算promPrice
						mmpIds.add(mpPromotion.getMmpId());
						promotionIds.add(promotion.getPromotionId());
					}
				}
			}
		}
		//Map key为 mmpId
		Map<Long, List<MPPromotionOutputDTO>> mpPromotionMapOutput = Collections3.partitionByProperty(mpPromotionList, "mmpId");
		//根据 mmpId 取出 mpPromotionOutputDTO，根据promotionId 取出PromotionDTO，再设置 promPrice
		if (Collections3.isNotEmpty(promotionIds) && Collections3.isNotEmpty(mmpIds)) {
			PromotionSingleRulePOExample singleRulePoExample = new PromotionSingleRulePOExample();
			// The mpId column is matched against mmpIds, and the result is grouped by mmpId. The
			// two id lists are built in step with each other but are filtered independently, so
			// the query may also return cross pairs. Any such pair is dropped later when the
			// promotion is not found in that output's list.
			singleRulePoExample.createCriteria().andPromotionIdIn(promotionIds).andMpIdIn(mmpIds);
			try {
				List<PromotionSingleRulePO> singleRuleVos = promotionSingleRuleDAO.selectByExample(singleRulePoExample);
				if (Collections3.isNotEmpty(singleRuleVos)) {
					Long tmpMpId2,currentPromotionId;
					PromotionDTO tmpPromotion2;
					for (PromotionSingleRulePO singleRulePo : singleRuleVos) {
						tmpMpId2 = singleRulePo.getMpId();
						currentPromotionId = singleRulePo.getPromotionId();
						List<MPPromotionOutputDTO> tmpList = mpPromotionMapOutput.get(tmpMpId2);
						MPPromotionOutputDTO mpPromotionOutputDto;
						// tmpList comes from the map built from the same outputs and the queried
						// mmpIds. A returned mpId with no entry would make this lookup null.
						for (MPPromotionOutputDTO dtoTmp1 : tmpList) {
							if (Collections3.isNotEmpty((mpPromotionOutputDto = dtoTmp1).getPromotionList())) {
								tmpPromotion2 = null;
								for (PromotionDTO dtoTmp2 : mpPromotionOutputDto.getPromotionList()) {
									if (currentPromotionId.equals(dtoTmp2.getPromotionId())) {
										tmpPromotion2 = dtoTmp2;
										break;
									}
								}
								if (tmpPromotion2 == null) {
									continue;
								}
								BigDecimal promPrice = BigDecimal.ZERO;
								// Without a base price, promPrice stays zero, so the code below
								// sets it to 0 and logs an error.
								if (mpPromotionOutputDto.getPrice() != null) {
									
									if(singleRulePo.getContentValue()!= null){
										if (Integer.valueOf(7).equals(tmpPromotion2.getFrontPromotionType())){
											// 折扣
											promPrice = mpPromotionOutputDto.getPrice().multiply(new BigDecimal(singleRulePo.getContentValue().intValue()).divide(new BigDecimal(100)));
										}else if (Integer.valueOf(8).equals(tmpPromotion2.getFrontPromotionType())){
											// 减价
											promPrice = mpPromotionOutputDto.getPrice().subtract(new BigDecimal(singleRulePo.getContentValue().intValue()).divide(new BigDecimal(100)));
										}else if (Integer.valueOf(1).equals(tmpPromotion2.getFrontPromotionType()) || Integer.valueOf(1012).equals(tmpPromotion2.getFrontPromotionType())){
											// 直减值
											promPrice = new BigDecimal(singleRulePo.getContentValue().intValue()).divide(new BigDecimal(100));
										}
									}else{
										//预售取预售总价
										if (tmpPromotion2.getPromotionType()!=null && tmpPromotion2.getPromotionType()==13){
											// The presell total is used only when contentValue is
											// null. If getPresellTotalPrice returns null, the
											// compareTo below fails, and that exception is caught
											// and logged by the outer catch.
											promPrice = singleRulePo.getPresellTotalPrice();
										}
									}
								}
								// Any result of zero or less, such as a reduction larger than the
								// price, is clamped to 0 and logged. Several rule rows for the
								// same output overwrite each other, so the last one wins.
								if (promPrice.compareTo(BigDecimal.ZERO)>0){
									mpPromotionOutputDto.setPromPrice(promPrice);
								}else{
									//小于等于0时返回0
									mpPromotionOutputDto.setPromPrice(BigDecimal.ZERO);
									logger.error("直减小于等于0，价格返回0 - promotionId:{}, mpId:{}, promPrice:{}",singleRulePo.getPromotionId(), singleRulePo.getMpId(), promPrice);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("查询单一促销规则异常 - promotionIds:{}, mpIds:{}", promotionIds, mmpIds);
			}
		}
	}
	
	/**
	 * 从一般标商品促销中取优先级最高的一个
	 * @param promotionSkuList 商品促销对象
	 * @param promMap 促销map
	 */
	private List<PromotionSkuPOExt> getFinalInfo(List<PromotionSkuPOExt> promotionSkuList, Map<Long, PromotionPO> promMap) {
		List<PromotionSkuPOExt> newPromotionSkuList = new ArrayList<>();
		if(Collections3.isEmpty(promotionSkuList)) {
			return newPromotionSkuList;
		}
		Map<Long, List<PromotionSkuPOExt>> promotionSkuMap =  Collections3.partitionByProperty(promotionSkuList, "mpId");
		for(Map.Entry<Long, List<PromotionSkuPOExt>> entry : promotionSkuMap.entrySet()) {
			Integer priorityHighest = -1;
			PromotionSkuPOExt promotionSkuHighest = null;
			for(PromotionSkuPOExt promotionSkuTemp:entry.getValue()) {
				// Only promTypes 1 and 7 compete, and just the highest-priority one per mpId is
				// kept. Every other row, including rows whose promotion is missing from promMap,
				// passes through unchanged. A null promType fails here.
				PromotionPO promotion = promMap.get(promotionSkuTemp.getPromotionId());
				if(null != promotion && (promotion.getPromType().equals(1)
						||promotion.getPromType().equals(7))) {
					if(priorityHighest < promotion.getPriority()) {
						priorityHighest = promotion.getPriority();
						promotionSkuHighest = promotionSkuTemp;
					}
				}else {
					newPromotionSkuList.add(promotionSkuTemp);
				}

			}
			if(null != promotionSkuHighest) {
				newPromotionSkuList.add(promotionSkuHighest);
			}
		}
		return newPromotionSkuList;
	}

	/**
	 * 处理贴团
	 *
	 * @param mpPromotionListOutput
	 */
	private void handlePatchGrouponPromotion(List<MPPromotionOutputDTO> mpPromotionListOutput) {
		// A null input is replaced with an empty list, so the query below runs with empty id
		// lists.
		if (null == mpPromotionListOutput) {
			mpPromotionListOutput = new ArrayList<>();
		}
		// 只保留默认店铺的商品
		List<MPPromotionOutputDTO> mpPromotionList = new ArrayList<>();
		// Only outputs of the default store are used to build the query filters. The matching loop
		// below walks all outputs, so a non-default-store output can still receive a patch groupon
		// if its mpId and channel match a returned row.
		for (MPPromotionOutputDTO dtoTmp1 : mpPromotionListOutput) {
			if (PromotionDict.DEFAULT_STORE_ID.equals(dtoTmp1.getStoreMerchantId())) {
				mpPromotionList.add(dtoTmp1);
			}
		}
		// 截取mpId
		List<Long> mpIds = Collections3.extractToList(mpPromotionList, "mpId");
		// 截取渠道
		List<String> channelCodes = Collections3.extractToList(mpPromotionList, "channelCode");
		List<PatchGrouponMpPO> patchGrouponMpPoList = this.queryPatchGrouponMps(mpIds, channelCodes);
		// 组装返回数据
		MPPromotionOutputDTO tmpDTO1;
		for (MPPromotionOutputDTO dtoTmp1 : mpPromotionListOutput) {
			for (PatchGrouponMpPO po : patchGrouponMpPoList) {
				// Both mpId and channelCode must match. A null mpId or channelCode on the output
				// fails here.
				if (dtoTmp1.getMpId().equals(po.getMpId()) && dtoTmp1.getChannelCode().equals(po.getChannelCode())) {
					if (Collections3.isEmpty(dtoTmp1.getPromotionList())) {
						dtoTmp1.setPromotionList(new ArrayList<PromotionDTO>());
					}
					tmpDTO1 = dtoTmp1;
					List<PromotionDTO> promotionList = tmpDTO1.getPromotionList();
					PromotionDTO tmpDTO = new PromotionDTO();
					// Type 2001 marks a patch groupon entry. Its promotion id holds the theme
					// reference, not a promotion id, and no other fields are set.
					tmpDTO.setFrontPromotionType(2001);
					tmpDTO.setPromotionId(po.getRefPatchGrouponTheme());
					promotionList.add(tmpDTO);
				}
			}
		}
	}

	/**
	 * 查询有效的贴团商品
	 *
	 * @param mpIds
	 * @param channelCodes
	 * @return
	 */
	public List<PatchGrouponMpPO> queryPatchGrouponMps(List<Long> mpIds, List<String> channelCodes) {
		// 1.参数预处理
		Map<String, Object> paramMap = Maps.newHashMap();
		// Results are limited to the current company taken from SystemContext.
		paramMap.put("companyId", SystemContext.getCompanyId());
		paramMap.put("mpIds", mpIds);
		paramMap.put("channelCodes", channelCodes);
		// 2.查询数据库
		List<PatchGrouponMpPO> patchGrouponMpList = patchGrouponMpDAO.queryEffectivePatchGrouponList(paramMap);
		return patchGrouponMpList;
	}
	

}
