package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitListInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMpLimitDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.common.utils.log.LogUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {

	Logger logger = LogUtils.getLogger(this.getClass());

	@Resource
	private PromotionReadManage promotionReadManage;
	
	@Resource(name="promotionLimitReadManage")
	private PromotionLimitReadManage promotionLimitReadManage;

	private List<SinglePromotionRuleVO> collectRuleLimits(Long userId, MPPromotionListInputDTO inputDTO, List<SinglePromotionRuleVO> singleRules, Map<Long, Integer> mpNum) {

		List<SinglePromotionRuleVO> resultLimitInfo = new ArrayList<>();
		if (Collections3.isEmpty(singleRules)) {
			return resultLimitInfo;
		}

		if (Collections3.isEmpty(singleRules)) {
			return resultLimitInfo;
		}
		//收集参数
		Map<Long, SinglePromotionRuleVO> mpIdAndSingleRuleMap = Collections3.extractToMap(singleRules, "mpId");
		List<Long> promotionIds = new ArrayList<>();
		List<Long> mmpIds = new ArrayList<>();
		for (SinglePromotionRuleVO vo : singleRules) {
			Long promotionId = vo.getPromotionId();
			if (!promotionIds.contains(promotionId) && promotionId != null) {
				promotionIds.add(promotionId);
			}
			Long mmpId = vo.getMmpId();
			if (!mmpIds.contains(mmpId) && mmpId != null) {
				mmpIds.add(mmpId);
			}
		}

		if (Collections3.isEmpty(promotionIds) || Collections3.isEmpty(mmpIds)) {
			return resultLimitInfo;
		}
		// Both lookups must return data; with no virtual mapping there are no limit groups to
		// walk, so the result stays empty.
		List<Long> virMmpIds = promotionReadManage.getMpChildIdToVirMpIdByPromotionScopeRecord(promotionIds, mmpIds);
		Map<String, Long> mmpIdMap = promotionReadManage.getAvailableMpIdByPromotionScopeRecord(promotionIds, mmpIds);
		if (Collections3.isEmpty(virMmpIds) || Collections3.isEmpty(mmpIdMap)) {
			return resultLimitInfo;
		}
		//查询所有限购记录
		List<PromotionMpLimitVO> mps = toMpLimitVos(singleRules, mmpIdMap);
		// The query receives the virtual product ids, so the returned records carry those ids in
		// mpId.
		List<PromotionLimitExtPO> limitExtPoList = promotionLimitReadManage.queryPromotionLimitList(promotionIds, virMmpIds, userId, 0, 3, inputDTO.getChannelCode(), mps);
		if (Collections3.isEmpty(limitExtPoList)) {
			return resultLimitInfo;
		}
		Map<String, PromotionLimitExtPO> extMap = new HashMap<>();
		for (PromotionLimitExtPO promotionLimit : limitExtPoList) {
			extMap.put(promotionLimit.getPromotionId() + "_" + promotionLimit.getMpId() + "_" + promotionLimit.getStoreMerchantId(), promotionLimit);
		}

		Map<Long, List<Long>> limitRefAndMpIdMap = groupMpIdsByMmpId(mps);
		for (Long limitRef : virMmpIds) {
			List<Long> subMpIds = limitRefAndMpIdMap.get(limitRef);
			if (Collections3.isEmpty(subMpIds)) {
				continue;
			}
			Integer availableNum = null;
			Integer type = 0;
			boolean hasLimitFlag = true;
			for (Long subMpId : subMpIds) {
				SinglePromotionRuleVO singleRuleVO = mpIdAndSingleRuleMap.get(subMpId);
				if (singleRuleVO == null) {
					continue;
				}
				// Limit records are keyed by promotion, virtual product id and store, matching the
				// key built from the query results above, so the virtual id (limitRef) is used
				// here rather than the sub product's own id.
				String key = singleRuleVO.getPromotionId() + "_" + limitRef + "_" + singleRuleVO.getStoreId();
				if (Collections3.isEmpty(extMap) || !extMap.containsKey(key)) {
					continue;
				}

				PromotionLimitExtPO limitExtPo = extMap.get(key);
				if (limitExtPo == null) {
					limitExtPo = new PromotionLimitExtPO();
				}
				// The remaining quantity is computed once per virtual product group, from the
				// first sub product with a limit record, and is then shared and drawn down by
				// every later sub product in the group.
				if (availableNum == null) {
					//计算剩余可购数量
					Integer singleLimit = limitExtPo.getSingleTotalLimit();
					Integer totalLimit = limitExtPo.getAllTotalLimit();
					Integer orderLimit = limitExtPo.getOrderLimit();
					// With no limit of any kind, the group is treated as unlimited and nothing is
					// ever marked over limit.
					if (singleLimit == null && totalLimit == null && orderLimit == null) {
						hasLimitFlag = false;
					}
					if(hasLimitFlag) {
						//每单个人限购计算
						int singleLeft = 0;
						if (singleLimit != null) {
							Integer singleSaleCount = limitExtPo.getSingleSaleCount() == null ? 0 : limitExtPo.getSingleSaleCount();
							singleLeft = singleLimit - singleSaleCount;
							if (availableNum == null || availableNum > singleLeft) {
								type = 2;
								availableNum = singleLeft;
							}
						}
						//个人累计限购计算
						int totalLeft = 0;
						if (totalLimit != null) {
							Integer totalSaleCount = limitExtPo.getAllSaleCount() == null ? 0 : limitExtPo.getAllSaleCount();
							totalLeft = totalLimit - totalSaleCount;
							if (availableNum == null || availableNum > totalLeft) {
								type = 1;
								availableNum = totalLeft;
							}
						}
						//每单限购计算
						int orderLeft = 0;
						if (orderLimit != null) {
							orderLeft = limitExtPo.getOrderLimit() == null ? 0 : limitExtPo.getOrderLimit();
							// The order limit is taken as the remaining amount directly, with no
							// sale count subtracted; whichever of the three limits leaves the
							// smallest remainder wins and sets type (2 single, 1 total, 3 order).
							if (availableNum == null || availableNum > orderLeft) {
								type = 3;
								availableNum = orderLeft;
							}
						}
					}
				}
				//记录限购信息
				PromotionLimitDTO promotionLimitInfo = new PromotionLimitDTO();
				promotionLimitInfo.setMpId(subMpId);
				promotionLimitInfo.setPromotionId(singleRuleVO.getPromotionId());
				promotionLimitInfo.setBuyNum(mpNum.get(subMpId));
				promotionLimitInfo.setIndividualLimitNum(limitExtPo.getSingleTotalLimit());
				promotionLimitInfo.setTotalLimitNum(limitExtPo.getAllTotalLimit());
				promotionLimitInfo.setAllSaleCount(limitExtPo.getAllSaleCount());
				promotionLimitInfo.setOverLimitType(singleRuleVO.getOverLimitType());
				if(type == 1 && limitExtPo.getAllTotalLimit() != null){
					promotionLimitInfo.setLimitNum(limitExtPo.getAllTotalLimit());
				}else if(type == 2 && limitExtPo.getSingleTotalLimit() != null){
					promotionLimitInfo.setLimitNum(limitExtPo.getSingleTotalLimit());
				}else if(type == 3 && limitExtPo.getOrderLimit() != null){
					promotionLimitInfo.setLimitNum(limitExtPo.getOrderLimit());
				}
				//设置超过限购
				if (hasLimitFlag && (availableNum - mpNum.get(subMpId) < 0)) {
					promotionLimitInfo.setOver(true);
					promotionLimitInfo.setType(type);
					// When nothing is left, the whole requested quantity counts as overflow;
					// otherwise only the part above the remainder does, so a remainder of 2 with a
					// buy of 5 gives 3.
					if (availableNum <= 0) {
						promotionLimitInfo.setOverLimitNum(mpNum.get(subMpId));
					} else {
						promotionLimitInfo.setOverLimitNum(mpNum.get(subMpId) - availableNum);
					}
					logger.info("超过个人购买限制：promotionId:{},mpId:{}", singleRuleVO.getPromotionId(), subMpId);
				} else {
					promotionLimitInfo.setOver(false);
					promotionLimitInfo.setType(0);
					promotionLimitInfo.setBuyNum(mpNum.get(subMpId));
					promotionLimitInfo.setOverLimitNum(0);
				}
				singleRuleVO.setLimitInfo(promotionLimitInfo);
				if(hasLimitFlag){
					// Drawing down the shared remainder makes later sub products in the same group
					// see less; for example, a remainder of 5 with buys of 3 and 4 gives the
					// second one an overflow of 2.
					availableNum = availableNum - mpNum.get(subMpId);
				}
				resultLimitInfo.add(singleRuleVO);
			}
		}
		return resultLimitInfo;
	}

	/**
	 * Groups sub product ids under their virtual product id; entries without one are dropped and
	 * so never get limit info.
	 */
	private Map<Long, List<Long>> groupMpIdsByMmpId(List<PromotionMpLimitVO> mps) {
		Map<Long, List<Long>> mmpToMpIdsMap = new HashMap<>();
		for (PromotionMpLimitVO vo : mps) {
			PromotionMpLimitVO limitMp = vo;
			Long virMmpId = limitMp.getMmpId();
			if (virMmpId == null) {
				continue;
			}
			if (mmpToMpIdsMap.get(virMmpId) == null) {
				mmpToMpIdsMap.put(virMmpId, new ArrayList<>());
			}
			mmpToMpIdsMap.get(virMmpId).add(limitMp.getMpId());
		}
		return mmpToMpIdsMap;
	}

	private List<PromotionMpLimitVO> toMpLimitVos(List<SinglePromotionRuleVO> singleRules, Map<String, Long> mmpIdMap) {
		List<PromotionMpLimitVO> res = new ArrayList<>();
		for (SinglePromotionRuleVO mp : singleRules) {
			StringBuilder builder = new StringBuilder();
			builder.append(mp.getPromotionId()).append("_").append(mp.getMmpId());
			// The lookup key is promotionId_mmpId; when no virtual id is mapped, the product's own
			// mmpId is kept as the group key.
			Long virMmpId = mmpIdMap.get(builder.toString());
			PromotionMpLimitVO vo = new PromotionMpLimitVO();
			vo.setMmpId(mp.getMmpId());
			if (virMmpId != null) {
				vo.setMmpId(virMmpId);
			}

			vo.setMpId(mp.getMpId());
			vo.setStoreId(mp.getStoreId());
			vo.setPromotionId(mp.getPromotionId());
			res.add(vo);
		}
		return res;
	}

	/**
	 * 将promotionTypeDetailConfig的值赋值到promotionDTO中
	 * promotionDTO 必须要有 getPromotionType 和 ContentType
	 * promotionTypeDetailConfig 的key统一为 promotionType-ContentType
	 * val 为 iconText + iconUrl + iconWeight + bc + fc
	 */
	private void applyPromotionTypeConfig(Map<String, Map<String, String>> promotionTypeDetailConfig, PromotionDTO promotionDTO) {
		// 根据promotionType-ContentType 获取详细显示颜色、角标等
		if (promotionDTO.getPromotionType() != null && promotionDTO.getContentType() != null) {
			String key = String.valueOf(promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType());
			Map<String, String> configInst = promotionTypeDetailConfig.get(key);
			if (configInst != null) {
				promotionDTO.setIconText(configInst.get("iconText"));
				promotionDTO.setIconUrl(configInst.get("iconUrl"));
				promotionDTO.setIconWeight(configInst.get("iconWeight"));
				promotionDTO.setBgColor(configInst.get("bc"));
				promotionDTO.setFontColor(configInst.get("fc"));
			} else {
				logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", promotionDTO.getPromotionId(), promotionDTO.getPromotionType(),
						promotionDTO.getContentType());
			}
		} else {
			logger.info("促销未设置正确的promotion type和content type - id:{}, promotion type:{}, content type:{}", promotionDTO.getPromotionId(), promotionDTO.getPromotionType(),
					promotionDTO.getContentType());
		}
	}

	/**
	 * 过滤满折满减促销，同一商品多个多折多减取最高优先级
	 * 取出所有非多折多减，然后取出同一商品最高优先级的那个多折多减
	 */
	private List<PromotionSkuPOExt> filterByHighestPriority(List<PromotionSkuPOExt> promotionSkuList, Map<Long,PromotionPO> promMap){
		List<PromotionSkuPOExt> newPromotionSkuList = new ArrayList<>();
		if (Collections3.isEmpty(promotionSkuList)) {
			return newPromotionSkuList;
		}
		Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
		for(Map.Entry<Long, List<PromotionSkuPOExt>> entry: promotionSkuMap.entrySet()){
			// Priorities start below -1 never occur in the comparison, so any full-discount
			// promotion with priority 0 or more replaces the starting -1; on equal priority the
			// first one seen is kept.
			Integer priorityHighest = -1;
			PromotionSkuPOExt promotionSkuHighest = null;
			for(PromotionSkuPOExt promotionSkuTemp : entry.getValue()){
				PromotionPO promotion = promMap.get(promotionSkuTemp.getPromotionId());
				// Only promotions with type 1 compete for the single slot per product; all others,
				// including SKUs whose promotion is missing from promMap, are kept as they are.
				if(null != promotion && promotion.getPromType().equals(1)){
					if(priorityHighest < promotion.getPriority()){
						priorityHighest = promotion.getPriority();
						promotionSkuHighest = promotionSkuTemp;
					}
				}else{
					newPromotionSkuList.add(promotionSkuTemp);
				}
			}
			if(null != promotionSkuHighest){
				newPromotionSkuList.add(promotionSkuHighest);
			}
		}
		return newPromotionSkuList;
	}

	/**
	 * 判断赠品是否可用(赠品有库存&&赠品有可买的数量)
	 */
	private boolean isGiftAvailable(PromotionPO promotion, Map<Long, List<PromotionLimitPO>> promotionLimitMap, Long mpId, Map<Long, MerchantProductListByPageOutDTO> mpInfoMap,
			List<MerchantProductStockDTO> mpStockByGiftList, List<Long> giftIds) {
		Long promotionId = promotion.getId();
		if (Collections3.isEmpty(mpInfoMap) || Collections3.isEmpty(giftIds)) {
			return false;
		}
		// 满赠促销且当前商品即赠品时，只看当前商品
		if (promotion.getContentType().equals(5) && giftIds.contains(mpId)) {
			giftIds = Arrays.asList(mpId);
		}

		if(mpStockByGiftList == null){
			mpStockByGiftList = Collections.emptyList();
		}
		// 赠品 商品库存
		Map<Long,MerchantProductStockDTO> mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList, "merchantProductId");

		// 赠品 限购数量
		Map<Long, PromotionLimitPO> giftLimitMap = new HashMap<>();
		List<PromotionLimitPO> tempPromotionLimits;
		if (!Collections3.isEmpty(promotionLimitMap) && Collections3.isNotEmpty(tempPromotionLimits = promotionLimitMap.get(promotionId))) {
			for (PromotionLimitPO tempPromotionLimit : tempPromotionLimits) {
				// Only rule type 1 limits are gift limits, keyed by the gift product id in
				// limitRef.
				if (tempPromotionLimit.getRuleType() == 1) {
					giftLimitMap.put(tempPromotionLimit.getLimitRef(), tempPromotionLimit);
				}
			}
		}

		int canNum = 0;
		for (Long giftId : giftIds) {
			// 赠品商品信息
			MerchantProductListByPageOutDTO mpDTO = mpInfoMap.get(giftId);
			// 赠品库存
			MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
			int stockNum = 0;
			// A gift with no product info or no stock record counts as zero stock.
			if(mpDTO != null && merchantProductStockDTO != null) {
				// 可用库存 = 实际库存 - 冻结库存
				int realStock = 0;
				int realFrozenStock = 0;
				if(merchantProductStockDTO.getRealStockNum() != null){
					realStock = merchantProductStockDTO.getRealStockNum().intValue();
				}
				if(merchantProductStockDTO.getRealFrozenStockNum() != null){
					realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum().intValue();
				}
				stockNum = realStock - realFrozenStock;
			}

			int limitNum = 0;
			PromotionLimitPO giftLimit = giftLimitMap.get(giftId);
			if (giftLimit != null) {
				int totalLimit = giftLimit.getTotalLimit();
				int saleCount = giftLimit.getSaleCount();
				limitNum = totalLimit - saleCount;
			} else {
				// 等同于无限制
				limitNum = Integer.MAX_VALUE;
			}

			if (stockNum > limitNum) {
				stockNum = limitNum;
			}

			// Gift quantities are summed across all gifts, so one gift with stock is enough to
			// make the promotion available; negative amounts from oversold limits reduce the sum.
			canNum += stockNum;
		}
		if (canNum <= 0) {
			//赠品可买数量为0，那该赠品不能销售
			return false;
		}

		return true;
	}

	@Override
	public PromotionLimitListOutputDTO batchGetPromotionLimitInfo(CommonInputDTO<PromotionLimitListInputDTO> commonInputDTO) {
		PromotionLimitListOutputDTO result = new PromotionLimitListOutputDTO();
		Integer frontPromotionType = commonInputDTO.getData().getFrontPromotionType();
		List<PromotionLimitInputDTO> limitInputDtoList = commonInputDTO.getData().getLimitInputList();
		if (Collections3.isEmpty(limitInputDtoList) || null == frontPromotionType) {
			return result;
		}

		// At most the first 100 input entries are processed; the rest are ignored.
		if (limitInputDtoList.size() > 100) {
			limitInputDtoList = limitInputDtoList.subList(0, 100);
		}

		List<Long> activityIdList = Collections3.extractToList(limitInputDtoList, "promotionId");
		List<Long> mpIdList = Collections3.extractToList(limitInputDtoList, "mpId");
		return queryLimitOutput(frontPromotionType, activityIdList, mpIdList, commonInputDTO.getData().getFilterTime());
	}

	private PromotionLimitListOutputDTO queryLimitOutput(Integer frontPromotionType, List<Long> activityIdList, List<Long> mpIdList, Boolean isFilterTime) {
		PromotionLimitListOutputDTO result = new PromotionLimitListOutputDTO();
		//获取有效的活动ID
		List<Long> effActivityIds = this.getActiveThemeIds(frontPromotionType, activityIdList, isFilterTime);
		if (com.calvatro.basics.utils.Collections3.isEmpty(effActivityIds)) {
			return result;
		}

		List<PromotionMpLimitDTO> mpLimitDtoList = this.buildMpLimitList(frontPromotionType, effActivityIds, mpIdList);

		Map<String, PromotionLimitOutputDTO> limitMap = Maps.newHashMap();
		Map<Long, Set<Long>> seriesMap = Maps.newHashMap();
		List<Long> seriesIdList = Lists.newArrayList();

		for (PromotionMpLimitDTO mpLimit : mpLimitDtoList) {
			// 系列子品按系列父品分组
			if (2 == mpLimit.getTypeOfProduct().intValue()) {
				if (null != mpLimit.getSeriesParentId()) {
					seriesIdList.add(mpLimit.getSeriesParentId());
					if (!seriesMap.containsKey(mpLimit.getSeriesParentId())) {
						seriesMap.put(mpLimit.getSeriesParentId(), Sets.newHashSet());
					}
					seriesMap.get(mpLimit.getSeriesParentId()).add(mpLimit.getMpId());
				}
				continue;
			}
			//填充结果
			this.fillLimitOutput(mpLimit.getMpId(), mpLimit, limitMap);
		}

		List<PromotionMpLimitDTO> promotionMpLimitDtoList;
		if (MapUtils.isNotEmpty(seriesMap) && Collections3.isNotEmpty(promotionMpLimitDtoList = this.buildMpLimitList(frontPromotionType, effActivityIds, seriesIdList))) {
			//填充结果
			for (PromotionMpLimitDTO limitDTO : promotionMpLimitDtoList) {
				if (!seriesMap.containsKey(limitDTO.getMpId())) {
					continue;
				}
				// Each child of the series receives its parent's limit record under its own
				// product id.
				for (Long mpId : seriesMap.get(limitDTO.getMpId())) {
					this.fillLimitOutput(mpId, limitDTO, limitMap);
				}
			}
		}

		result.setLimitMap(limitMap);
		return result;
	}
}
