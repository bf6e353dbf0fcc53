package com.calvatro.basics.promotion.business.read.manage.impl;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionMerchant4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("promotionGiftReadManage")
public class PromotionGiftReadManageImpl implements PromotionGiftReadManage {

	private Logger logger=LoggerFactory.getLogger(PromotionGiftReadManageImpl.class);


	private Map<Long, List<PromotionMerchant4CartVO>> getMerchantAndPromotion(List<PromotionCartItem> promotionCartItems,
																				List<PromotionSkuPOExt> promotionSkuList) {
		Map<Long, PromotionCartItem> mpIdAndPromotionCartItem = Collections3.extractToMap(promotionCartItems, "mpId");
		Map<Long, List<Long>> merchantAndMpIdMap = new HashMap<>(); // 商家-mpId的映射关系
		for (PromotionCartItem item : promotionCartItems) {
			List<Long> mpIds = merchantAndMpIdMap.get(item.getMerchantId());
			if (mpIds == null) {
				mpIds = new ArrayList<>();
				mpIds.add(item.getMpId());
				merchantAndMpIdMap.put(item.getMerchantId(), mpIds);
			} else {
				mpIds.add(item.getMpId());
			}
		}
		Map<Long, List<PromotionMerchant4CartVO>> proMerchantMap = new HashMap<>();
		Map<Long, List<PromotionSkuPOExt>> promotionSkuHasGiftMap = Collections3.partitionByProperty(promotionSkuList, "promotionId");
		Map<Long, List<Long>> proAndMpIdMap = new HashMap<>(); // 活动id对应的有赠品的主品
		for (Map.Entry entry : promotionSkuHasGiftMap.entrySet()) {
			List<Long> tempList = Collections3.extractToList((List<PromotionSkuPOExt>) entry.getValue(), "mpId");
			proAndMpIdMap.put((Long)entry.getKey(), tempList);
		}

		for (Map.Entry<Long, List<Long>> entry : proAndMpIdMap.entrySet()) {
			Long proId = entry.getKey();
			List<PromotionMerchant4CartVO> tempCartVOs = new ArrayList<>();
			//某一个活动满足多个商家，就拆分成每个商家一行
			for (Map.Entry<Long, List<Long>> entry2 : merchantAndMpIdMap.entrySet()) {
				List<Long> mpList = new ArrayList<>();
				mpList.addAll(entry2.getValue());
				mpList.retainAll(entry.getValue());
				if (Collections3.isNotEmpty(mpList)) {
					PromotionMerchant4CartVO pCartVO = new PromotionMerchant4CartVO();
					pCartVO.setMerchantId(entry2.getKey());
					pCartVO.setMpIdList(mpList);
					List<PromotionCartItem> cart = new ArrayList<>();
					for (Long mpId : mpList) {
						PromotionCartItem item = mpIdAndPromotionCartItem.get(mpId);
						cart.add(item);
					}
					pCartVO.setCartItemList(cart);
					logger.info("promotionId={},cartLength={}",proId,pCartVO.getCartItemList().size());
					tempCartVOs.add(pCartVO);
				}
			}
			proMerchantMap.put(proId, tempCartVOs);
		}

		return proMerchantMap;
	}

	private Long getGiftNum(PromotionRuleAndLimitVo promotionVo, PromotionMerchant4CartVO pCartVO,
			Map<Long,List<PromotionGiftItemPO>> promotionIdGiftInfoMap, String promCondition, Map<Long, Integer> giftIdNumMap, Map<Long, MerchantProductStockDTO> mpStockByGifMap,
			Map<Long, Integer> mainMpIdNumMap, List<PromotionCartItem> selectedGiftItemList) {

		List<PromotionCartItem> tempList = pCartVO.getCartItemList();
		List<Long> mpIdList = Collections3.extractToList(tempList, "mpId");
		List<Long> selectedGiftIds=new ArrayList<>();
		if (Collections3.isNotEmpty(selectedGiftItemList)) {
			selectedGiftIds = Collections3.extractToList(selectedGiftItemList, "mpId");
		}
		// 计算统计每个商家的总金额和总数量
		BigDecimal amount = getCartItemAmount(tempList);
		int allCount = getCartItemAllNum(tempList);
		// 这个活动可能有多个满减或满赠规则，例如：满50,满100,满200送相应的赠品
		// 规则按level升序排列，级别越高,level越小
		
		List<PromotionRulePO> promotionRuleList = promotionVo.getPromotionRuleList();
		Collections.sort(promotionRuleList,new Comparator<PromotionRulePO>() {

			@Override
			public int compare(PromotionRulePO o1, PromotionRulePO o2) {
				if (o1.getLevel() == null || o2.getLevel() == null) {
					return 0;
				}
				return o1.getLevel().compareTo(o2.getLevel());
			}
		});
		List<PromotionGiftItemPO> promotionGiftItems = promotionIdGiftInfoMap.get(promotionVo.getPromotionId());
		if (Collections3.isEmpty(promotionGiftItems)){
			return 0L;
		}
		Map<Long, List<PromotionGiftItemPO>> promotionRuleIdGiftInfoMap = new HashMap<>();
		for (PromotionGiftItemPO promotionGiftItem:promotionGiftItems){
			List<PromotionGiftItemPO> giftInfoList = promotionRuleIdGiftInfoMap.get(promotionGiftItem.getPromotionRuleId());
			if (giftInfoList==null){
				giftInfoList = new ArrayList<>();
				giftInfoList.add(promotionGiftItem);
				promotionRuleIdGiftInfoMap.put(promotionGiftItem.getPromotionRuleId(),giftInfoList);
			}else {
				giftInfoList.add(promotionGiftItem);
			}
		}
		
		Integer giftMulti = 0; // 赠品倍数 
		//满赠-规则大到小排序，如果有满足的礼品（赠品库存管控有效），则找到第一个级别的levelNo
		logger.info("promotionId{};getGiftNum---------allCount={}", promotionVo.getPromotionId(),allCount);
		List<Long> promotionRuleIdList  = new ArrayList<>();//赠送买家领取的规则id

		boolean whetherMeetHighestLevel = false; // 是否满足最高的领取条件(匹配最高级别)
		if (promotionVo.getGiftRule() != null && promotionVo.getGiftRule().intValue() != 2) {
			if (promotionVo.getGiftRule().equals(1)) { // 送多个赠品

				if (promotionVo.getConditionType().equals(1)) {
					logger.info("\u8d85\u91cf\u6ee1\u989d\u8d60\u9001allCount={}",allCount);
					for (int i=0; i<promotionRuleList.size(); i++) {
						PromotionRulePO promotionRule = promotionRuleList.get(i);
						Long conditionValue = promotionRule.getConditionValue();
						if (null!=conditionValue && ( amount.compareTo(new BigDecimal(conditionValue)) == 1 || amount.compareTo(new BigDecimal(conditionValue)) == 0 ) ) {
							promotionVo.setConditionValue(conditionValue);
							promotionRuleIdList.add(promotionRule.getId());
							if(i==0){
								whetherMeetHighestLevel = true;
							}
						}

					}
					if (promotionRuleIdList.size()>0){
						giftMulti=1;
					}else {
						// 未达到任何档次时，按最低档次规则判断是否展示
						PromotionRulePO minPromotionRule = promotionRuleList.get(promotionRuleList.size()-1);
						Long minConditionValue = minPromotionRule.getConditionValue();
						Integer minContentValue = minPromotionRule.getContentValue();
						boolean canShow = buildPromotionShowCondition4Amount(pCartVO, promCondition, amount, minConditionValue, minContentValue);
						if (canShow) {
							giftMulti=1;
							promotionVo.setConditionValue(minConditionValue);
							promotionRuleIdList.add(minPromotionRule.getId());
						}
					}

				} else if (promotionVo.getConditionType().equals(2)) {
					logger.info("\u6ee1\u91cf\u8d60\u9001promotionVo={},allCount={}",promotionVo,allCount);
					for (int i=0; i<promotionRuleList.size(); i++) {
						PromotionRulePO promotionRule = promotionRuleList.get(i);
						Long conditionValue = promotionRule.getConditionValue();
						if (allCount >= conditionValue) {
							promotionVo.setConditionValue(conditionValue);
							promotionRuleIdList.add(promotionRule.getId());
							if(i==0){
								whetherMeetHighestLevel = true;
							}
						}
					}
					if (promotionRuleIdList.size()>0){
						giftMulti=1;
					}else {
						// 未达到任何档次时，按最低档次规则判断是否展示
						PromotionRulePO minPromotionRule = promotionRuleList.get(promotionRuleList.size()-1);
						Long minConditionValue = minPromotionRule.getConditionValue();
						Integer minContentValue = minPromotionRule.getContentValue();
						boolean canShow = buildPromotionShowCondition4Count(pCartVO, promCondition, allCount, minConditionValue, minContentValue);
						if(canShow){
							giftMulti=1;
							promotionVo.setConditionValue(minConditionValue);
							promotionRuleIdList.add(minPromotionRule.getId());
						}
					}

				}
			}
		} else { // 送多倍，取排序后的第一条规则
			int limit4Multy = promotionVo.getGiftLimit4Multy() == null ? Integer.MAX_VALUE : promotionVo.getGiftLimit4Multy();
			if (promotionVo.getConditionType() != null && promotionVo.getConditionType().intValue() == 1) {
				logger.info("\u500d\u91cf\u6ee1\u989d\u8d60\u9001allCount={}",allCount);
				PromotionRulePO promotionRule=promotionRuleList.get(0);
				Long conditionValue=promotionRule.getConditionValue();
				Integer contentValue = promotionRule.getContentValue();

				giftMulti=amount.divide(BigDecimal.valueOf(conditionValue),1).intValue();
				giftMulti = getCanSaleCount(giftMulti, limit4Multy);
				if(giftMulti >= limit4Multy){
					whetherMeetHighestLevel = true;
				}
				if(giftMulti>=1){
					promotionVo.setConditionValue(conditionValue);
					promotionRuleIdList.add(promotionRule.getId());
				}else {
					boolean canShow = buildPromotionShowCondition4Amount(pCartVO, promCondition, amount, conditionValue, contentValue);
					if (canShow) {
						giftMulti=1;
						promotionVo.setConditionValue(conditionValue);
						promotionRuleIdList.add(promotionRule.getId());
					}
				}

			}else if(promotionVo.getConditionType() != null && promotionVo.getConditionType().intValue() == 2){
				logger.info("\u500d\u91cf\u6ee1\u91cf\u8d60\u9001allCount={}",allCount);
				PromotionRulePO promotionRule=promotionRuleList.get(0);
				Long conditionValue=promotionRule.getConditionValue();
				Integer contentValue = promotionRule.getContentValue();

				giftMulti=(int)(allCount/conditionValue);
				giftMulti = getCanSaleCount(giftMulti, limit4Multy);
				if(giftMulti >= limit4Multy){
					whetherMeetHighestLevel = true;
				}
				if(giftMulti>=1){
					promotionVo.setConditionValue(conditionValue);
					promotionRuleIdList.add(promotionRule.getId());
				}else {
					boolean canShow = buildPromotionShowCondition4Count(pCartVO, promCondition, allCount, conditionValue, contentValue);
					if(canShow){
						giftMulti=1;
						promotionVo.setConditionValue(conditionValue);
						promotionRuleIdList.add(promotionRule.getId());
					}
				}
				
			}
		}
		promotionVo.setWhetherMeetHighestLevel(whetherMeetHighestLevel);
		Long promotionRuleId=0L;
		if(promotionRuleIdList.isEmpty()){
			return promotionRuleId;   //没有满足的规则，返回0
		}else {
			for (Long ruleId:promotionRuleIdList) {
				Boolean overFlg = false;
				List<PromotionGiftItemPO> giftItemList = promotionRuleIdGiftInfoMap.get(ruleId);
				if (CollectionUtils.isEmpty(giftItemList)){
					continue;
				}
				Map<Long, Integer> giftIdTotalLimitMap  = getAllSaleCount(promotionVo, giftItemList, ruleId);
				for (PromotionGiftItemPO promotionGiftItem:giftItemList){
					if (promotionVo.getPromotionContentType() == 5 && Collections3.isNotEmpty(mpIdList)) {
						Long masterRef = promotionGiftItem.getMasterRef();
						if (masterRef==null||!mpIdList.contains(masterRef)){
							continue;
						}
					}
					Long giftId = promotionGiftItem.getGiftRef();
					Integer limitTotal = giftIdTotalLimitMap.get(giftId);
					Integer giftNum = promotionGiftItem.getGiftNum();
					if(giftNum == null) {
						giftNum = 0;
					}

					pCartVO.setGiftMulti(giftMulti);
					giftNum = getCanSaleCount(limitTotal, giftNum * giftMulti);

					// 商品赠品要去判断库存
					if (promotionVo.getGiftType().intValue() == 1) {
						MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
						if (merchantProductStockDTO != null) {
							int realStock = 0, realFrozenStock = 0;
							if (merchantProductStockDTO.getRealStockNum() != null) {
								realStock = merchantProductStockDTO.getRealStockNum();
							}
							if (merchantProductStockDTO.getRealFrozenStockNum() != null) {
								realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum();
							}
							int mainMpNum = mainMpIdNumMap.get(giftId) == null ? 0 : mainMpIdNumMap.get(giftId);	//赠品有在主品中出现则要减去已占用的数量
							int giftStock = realStock - realFrozenStock - mainMpNum;

							giftNum = getCanSaleCount(giftStock, giftNum);

							//如果gift_id在该单下选中这个活动时的赠品列表中，更新已占用赠品
							if(selectedGiftIds.contains(giftId)){
								merchantProductStockDTO.setRealFrozenStockNum(realFrozenStock + giftNum);
							}
						}
					}
					//处理赠送赠品为0的处理
					giftIdNumMap.put(giftId,giftNum);
					if (giftNum>0){
						overFlg = true;
					}

				}
				if (overFlg){
					promotionRuleId = ruleId;
					break;
				}
			}
		}

		Map<Long, PromotionRulePO> idPromotionRuleMap = Collections3.extractToMap(promotionRuleList, "id");
		PromotionRulePO finalPromotionRule = idPromotionRuleMap.get(promotionRuleId);
		if (finalPromotionRule == null) {
			return 0L;
		}
		promotionVo.setConditionType(finalPromotionRule.getConditionType());
		promotionVo.setConditionValue(finalPromotionRule.getConditionValue());
		promotionVo.setContentValue(finalPromotionRule.getContentValue());
		return promotionRuleId;
	}

}
