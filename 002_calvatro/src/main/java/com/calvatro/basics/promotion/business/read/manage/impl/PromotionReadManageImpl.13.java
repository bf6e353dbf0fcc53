package com.calvatro.basics.promotion.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dict.OpenPromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.dto.result.ProductGiftInfoDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionInfoDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionProductDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionRuleInfoDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.vo.CategoryVO;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PromotionPMVO;
import com.calvatro.common.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage{
    private Logger logger = LogUtils.getLogger(this.getClass());

	private PromotionInfoDTO getPromotionInfoDTO(Date now,PromotionPO promotion, 
												 Map<Long, List<PromotionRulePO>> promotionIdPromotionRuleMap, 
												 Map<Long, List<PromotionSingleRulePO>> promotionIdPromotionSingleRuleMap,
												 Map<Long, List<PromotionGiftItemPO>> promotionIdPromotionGiftItemMap,
												 Map<Long, MktThemeConfigPlainDto> promotionIdMktThemeConfigMap,
												 Map<Long, List<PromotionSkuPO>> promotionIdPromotionSkuMap,
												 Map<Long, List<PromotionLimitRulePO>> promotionIdPromotionLimitRuleMap,
												 Map<Long, MerchantProductListByPageOutDTO> storeMerchantProductMap){
		PromotionInfoDTO result = new PromotionInfoDTO();
		
		// Status 4 is rewritten to 5 once the end time has passed, so callers see such a promotion
		// as status 5 even though the stored status is still 4. Any other status not listed here
		// leaves result status unset.
		if(promotion.getStatus().equals(4)){
			if(now.after(promotion.getEndTime())){
				result.setPromotionNature(1);
                result.setStatus(5);
			}else{
				result.setStatus(promotion.getStatus());
			}
		}else if(promotion.getStatus().equals(6)){
			result.setPromotionNature(1);
            result.setStatus(6);
		}else if(promotion.getStatus().equals(5)){
			result.setPromotionNature(1);
            result.setStatus(5);
		}
		
		Long promotionId = promotion.getId();
		Integer promotionType = promotion.getPromType();
		result.setPromotionId(promotionId);
		result.setPromTitle(promotion.getPromTitle());

		result.setFrontPromotionType(promotion.getFrontPromotionType());
		result.setCanUseCoupon(promotion.getCanUseCoupon());
		result.setCreateUsername(promotion.getCreateUsername());
		result.setFromDate(promotion.getStartTime());
		result.setEndDate(promotion.getEndTime());

		result.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
		if (promotionType == 4) {
			// 1 阶梯赠送 ，2 循环赠送
			if (promotion.getGiftRule() == 1) {
				result.setIsSuperposition(0);
			} else if (promotion.getGiftRule() == 2) {
				result.setIsSuperposition(1);
			}
		} else {
			result.setIsSuperposition(promotion.getIsSuperposition());
		}
		setUserLimit(promotionIdMktThemeConfigMap, result, promotionId);
		
		List<PromotionSkuPO> promotionSkuList = promotionIdPromotionSkuMap.get(promotionId);
		// A missing SKU list becomes empty, so storeIds is an empty list rather than null and the
		// loops below run zero times.
		if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionSkuList)) {
			promotionSkuList = new ArrayList<PromotionSkuPO>();
		}
		List<Long> storeMerchantIds = com.calvatro.back.common.business.utils.Collections3.extractToListWithoutDuplication(promotionSkuList, "storeMerchantId");
		
		result.setStoreIds(storeMerchantIds);
		
		List<PromotionLimitRulePO> limitRules = promotionIdPromotionLimitRuleMap.get(promotionId);
		Map<Long, PromotionLimitRulePO> mpIdLimitRuleMap = new HashMap<Long, PromotionLimitRulePO>();
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(limitRules)) {
			// When limitRef values repeat, only one rule per key survives, depending on
			// extractToMap.
			mpIdLimitRuleMap = com.calvatro.back.common.business.utils.Collections3.extractToMap(limitRules, "limitRef");
		}
		
		/***********
		 * 3.转换返回对象
		 ***********/
		if (OpenPromotionDict.SUPPORT_SINGLE_PROM_TYPES.contains(promotionType)) {// 商品级促销
			
			List<PromotionProductDTO> promotionProductDtoList = new ArrayList<PromotionProductDTO>();

			List<PromotionSingleRulePO> promotionSingleRuleList = promotionIdPromotionSingleRuleMap.get(promotionId);
			if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionSingleRuleList)) {
				result.setPromotionProductList(promotionProductDtoList);
				return result;
			}
			// A null map is treated like an empty rule list: the promotion is returned with an
			// empty product list and no description.
			Map<Long, PromotionSingleRulePO> mpIdSingleRuleMap = com.calvatro.back.common.business.utils.Collections3.extractToMap(promotionSingleRuleList, "mpId");
			if(mpIdSingleRuleMap == null){
				result.setPromotionProductList(promotionProductDtoList);
				return result;
			}
			result.setPromotionDesc(promotion.getRuleDesc());
			for (PromotionSkuPO promotionSku : promotionSkuList) {
				PromotionProductDTO promotionProductDTO = new PromotionProductDTO();
				MerchantProductListByPageOutDTO mpDto = storeMerchantProductMap.get(promotionSku.getMpId());
				if(mpDto != null){
					promotionProductDTO.setBarcode(mpDto.getBarcode());
				}
				promotionProductDTO.setBarcodeId(promotionSku.getBarcodeId());
				
				Long mpId = promotionSku.getMpId();
				promotionProductDTO.setMpId(mpId);

				promotionProductDTO.setStoreId(promotionSku.getStoreMerchantId());

				promotionProductDTO.setMerchantMpId(promotionSku.getMmpId());

				promotionProductDTO.setTypeOfProduct(promotionSku.getTypeOfProduct());

				// The single-rule map is keyed by the rule's mpId but looked up with the SKU's
				// mmpId, so a product gets a rule only where those two ids hold the same value.
				PromotionSingleRulePO promotionSingleRule = mpIdSingleRuleMap.get(promotionSku.getMmpId());
				// SKUs without a matching rule or with a null content value are left out of the
				// product list entirely, not returned with an empty value.
				if (promotionSingleRule != null && promotionSingleRule.getContentValue() != null) {
					// Content value is stored in hundredths and shown with two decimals, half-up.
					// For example, a stored 850 becomes 8.50 and 1 becomes 0.01.
					promotionProductDTO.setContentValue(new BigDecimal(promotionSingleRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
					//根据商家商品关联id获取限购规则
					PromotionLimitRulePO rule = mpIdLimitRuleMap.get(promotionSku.getMmpId());
					if (rule != null) {
						promotionProductDTO.setIsCenterLimit(1);
						promotionProductDTO.setIndividualLimit(rule.getChannelIndividualLimit());
						promotionProductDTO.setStoreLimit(rule.getChannelStoreLimit());
						promotionProductDTO.setMerchantLimit(rule.getChannelMerchantLimit());
						promotionProductDTO.setOrderLimit(rule.getOrderLimit());
					}
					promotionProductDtoList.add(promotionProductDTO );
				}
			}
			result.setPromotionProductList(promotionProductDtoList);
		} else if (OpenPromotionDict.SUPPORT_MUTI_PROM_TYPES.contains(promotionType)) {// 组合级促销
			
			List<PromotionRuleInfoDTO> promotionRuleInfoDtoList = new ArrayList<PromotionRuleInfoDTO>();
			List<PromotionProductDTO> promotionProductDtoList = new ArrayList<PromotionProductDTO>();
			
			List<PromotionRulePO> promotionRuleList = promotionIdPromotionRuleMap.get(promotionId);
			if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionRuleList)) {
				result.setPromotionRuleList(promotionRuleInfoDtoList);
				result.setPromotionProductList(promotionProductDtoList);
				return result;
			}
			// 根据规则的级别重新排序
			Collections.sort(promotionRuleList, new Comparator<PromotionRulePO>() {
				public int compare(PromotionRulePO o1, PromotionRulePO o2) {
					if(o1.getLevel() != null && o2.getLevel() != null){
						// Equal levels return -1 instead of 0, so two rules with the same level
						// never compare as equal and their relative order is not stable.
						return o1.getLevel() > o2.getLevel()? 1:-1;
					}
					return 0;
				}
			});
			
			
			for (PromotionRulePO promotionRule : promotionRuleList) {
				PromotionRuleInfoDTO promotionRuleInfoDTO = new PromotionRuleInfoDTO();
				promotionRuleInfoDTO.setPromotionRuleId(promotionRule.getId());
				promotionRuleInfoDTO.setLevel(promotionRule.getLevel());
				promotionRuleInfoDTO.setConditionType(promotionRule.getConditionType());
				String promotionDesc = promotion.getRuleDesc();

				promotionRuleInfoDTO.setPromotionDesc(promotionDesc);
				if(PromotionDict.PROMOTION_RULE_LEVEL_FIRST.equals(promotionRule.getLevel())){
					result.setPromotionDesc(promotionDesc);
				}
				
				// Condition type 2 is used as a whole number and type 1 is stored in hundredths,
				// so 1999 becomes 19.99. Any other condition type, apart from the X-offer type,
				// leaves the condition value null.
				if (promotionRule.getConditionType() == 2) {
					promotionRuleInfoDTO.setConditionValue(new BigDecimal(promotionRule.getConditionValue().longValue()));
				} else if (promotionRule.getConditionType() == 1) {
					promotionRuleInfoDTO.setConditionValue(new BigDecimal(promotionRule.getConditionValue().longValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				}else if(PromotionDict.PROMOTION_RULE_CONDITION_TYPE_X_OFFER.equals(promotionRule.getConditionType())){
				  promotionRuleInfoDTO.setConditionValue(new BigDecimal(promotionRule.getConditionValue().longValue()));
				}
				
				promotionRuleInfoDTO.setContentType(promotionRule.getContentType());
				// The branch is picked by the promotion's content type, not the rule's own content
				// type set above. Types 2, 3, 24 and 12 are divided by 100; types 4 and 5 are used
				// unscaled.
				if (promotion.getContentType() == 2) {
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				} else if (promotion.getContentType() == 3) {
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				} else if (promotion.getContentType() == 4) {
					// Only content type 4 checks for null here. In the other branches a rule with
					// a null content value throws.
					if(promotionRule.getContentValue() != null){
						promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue()));
					}
				} else if (promotion.getContentType() == 24) {// 积分
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				} else if (promotion.getContentType() == 12) {// 虚拟红包
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				} else if (promotion.getContentType() == 5) {// 换购
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue()));
				}
				
				if (promotionType == 4) {
					List<ProductGiftInfoDTO> productGiftInfoDtoList = new ArrayList<ProductGiftInfoDTO>();

					List<PromotionGiftItemPO> promotionGiftItemList = promotionIdPromotionGiftItemMap.get(promotionId);
					// With no gift items and no exchange-purchase content type, the rule still
					// gets an empty gift list. However, continue skips adding the rule itself to
					// the returned rule list.
					if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionGiftItemList) && promotion.getContentType() != 5) {
						promotionRuleInfoDTO.setProductGiftItemList(productGiftInfoDtoList);
						continue;
					}
					if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionGiftItemList)) {
						// Gift items are grouped by rule id so each rule only shows its own gifts.
						// Type 5 overrides this with every gift of the promotion.
						Map<Long, List<PromotionGiftItemPO>> ruleId2GiftItemMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(promotionGiftItemList, "promotionRuleId");
						List<PromotionGiftItemPO> giftItemPoList = ruleId2GiftItemMap.get(promotionRule.getId());
						if(promotion.getContentType() == 5){
							//换购时不按promotionRuleId区分，取该促销的全部赠品
							giftItemPoList = promotionGiftItemList;
						}
						if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(giftItemPoList)) {
							for (PromotionGiftItemPO promotionGiftItem : giftItemPoList) {
								ProductGiftInfoDTO productGiftInfoDTO = new ProductGiftInfoDTO();
								MerchantProductListByPageOutDTO mpDto = storeMerchantProductMap.get(promotionGiftItem.getGiftRef());
								if(mpDto != null){
									productGiftInfoDTO.setBarcode(mpDto.getBarcode());
								}
								productGiftInfoDTO.setBarcodeId(promotionGiftItem.getBarcodeId());
								
								productGiftInfoDTO.setMpId(promotionGiftItem.getGiftRef());

								productGiftInfoDTO.setStoreId(promotionGiftItem.getStoreId());

								productGiftInfoDTO.setGiftNum(promotionGiftItem.getGiftNum());

								productGiftInfoDTO.setUpgradeAmount(promotionGiftItem.getUpgradeAmount());

								productGiftInfoDTO.setMerchantMpId(promotionGiftItem.getMmpId());

								//判断是否自定义赠品
								if (promotionGiftItem.getGiftType() == null) {
									productGiftInfoDTO.setGiftType(2);
								} else {
									productGiftInfoDTO.setGiftType(1);
								}

								//根据赠品商品id获取限购规则
								PromotionLimitRulePO rule = mpIdLimitRuleMap.get(promotionGiftItem.getGiftRef());
								if (rule != null) {
									productGiftInfoDTO.setIsCenterLimit(OpenPromotionDict.CENTER_LIMIT_YES);
									productGiftInfoDTO.setIndividualLimit(rule.getChannelIndividualLimit());
									productGiftInfoDTO.setStoreLimit(rule.getChannelStoreLimit());
									productGiftInfoDTO.setMerchantLimit(rule.getChannelMerchantLimit());
								}

								productGiftInfoDtoList.add(productGiftInfoDTO);
							}
						}
					}
					promotionRuleInfoDTO.setProductGiftItemList(productGiftInfoDtoList);
				}
				promotionRuleInfoDtoList.add(promotionRuleInfoDTO);
			}
			result.setPromotionRuleList(promotionRuleInfoDtoList);
			for (PromotionSkuPO promotionSku : promotionSkuList) {
				PromotionProductDTO promotionProductDTO = new PromotionProductDTO();
				MerchantProductListByPageOutDTO mpDto = storeMerchantProductMap.get(promotionSku.getMpId());
				if(mpDto != null){
					promotionProductDTO.setBarcode(mpDto.getBarcode());
				}
				promotionProductDTO.setBarcodeId(promotionSku.getBarcodeId());
				promotionProductDTO.setMpId(promotionSku.getMpId());
				promotionProductDTO.setStoreId(promotionSku.getStoreMerchantId());
				promotionProductDTO.setMerchantMpId(promotionSku.getMmpId());

				promotionProductDTO.setTypeOfProduct(promotionSku.getTypeOfProduct());


				promotionProductDtoList.add(promotionProductDTO);
			}
			result.setPromotionProductList(promotionProductDtoList);
		}
		return result;
	}
	
    private String getPromotionDescription(PromotionPO promotion, PromotionRulePO rulePo) {
        // Stacking is true only when the flag is exactly 1. A null promotion or null flag counts
        // as not stacking.
        boolean isSuperposition = promotion == null || promotion.getIsSuperposition() == null || promotion.getIsSuperposition() != 1 ? false : true;
        PromotionRuleCalculator calculator = new PromotionRuleCalculator(rulePo, isSuperposition);
        return calculator.getPromotionRuleDesc();
    }
	
	/**
	 * The return value is always false. Each list is copied from its set only when the set is
	 * non-empty, so empty sets leave the result fields null.
	 */
	private boolean setUserLimit(Map<Long, MktThemeConfigPlainDto> promotionIdMktThemeConfigMap, PromotionInfoDTO result,
			Long promotionId) {
		/**
		 * 根据活动id查询活动配置信息
		 */
		MktThemeConfigPlainDto mktThemeConfigPlainDto = promotionIdMktThemeConfigMap.get(promotionId);
		if (mktThemeConfigPlainDto != null) {
			Set<Integer> userScopes = mktThemeConfigPlainDto.getUserScopes();
			if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(userScopes))
				result.setUserScopeList(new ArrayList<Integer>(userScopes));
			Set<String> memberTypes = mktThemeConfigPlainDto.getMemberTypes();
			
			if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(memberTypes))
				result.setMemberTypeCodeList(new ArrayList<String>(memberTypes));
			Set<String> memberLevels = mktThemeConfigPlainDto.getMemberLevels();
			
			if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(memberLevels))
				result.setMemberLevelCodeList(new ArrayList<String>(memberLevels));
			
		}
		return false;
	}
	
    /**
     * Returns the start of the current day in the JVM default time zone.
     */
    private Date querySystemZero() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date date = new Date(cal.getTimeInMillis());
        return date;
    }
    
   private void sortMerchantProductBySortAndPromPriceAndStartTime(List<PromotionPMVO> promotionPmVoList) {
        Collections.sort(promotionPmVoList, new Comparator<PromotionPMVO>() {
            public int compare(PromotionPMVO o1, PromotionPMVO o2) {
                int result = compareMerchantProductBySortIndex(o1, o2);
                // get(0) is called before any emptiness check. An empty merchant product list
                // throws, even though compareMerchantProductBySortIndex tolerates it.
                MerchantProductVO mpv1 =  (MerchantProductVO) o1.getMerchantProducts().get(0);
                MerchantProductVO mpv2 =  (MerchantProductVO) o2.getMerchantProducts().get(0);
                // Logs both operands at error level on every comparison, so sorting n items writes
                // roughly n·log n log lines.
                logger.error("排序参数o1={},o2={}",JSON.toJSONString(mpv1),JSON.toJSONString(mpv2));
				// On equal sort index, a lower promotion price comes first, then an earlier start
				// time. A null price or start time throws.
				if (0 == result && null != mpv1 && null != mpv2) {
                    //排序为0时，先根据价格升序，再根据时间升序
                    if (mpv1.getPromotionPrice().compareTo(mpv2.getPromotionPrice()) == 1) {
                        return 1;
                    } else if (mpv1.getPromotionPrice().compareTo(mpv2.getPromotionPrice()) == -1) {
                        return -1;
                    } else if (mpv1.getStartTime().compareTo(mpv2.getStartTime()) == 1) {
                        return 1;
                    } else if (mpv1.getStartTime().compareTo(mpv2.getStartTime()) == -1) {
                        return -1;
                    }
                    return 0;
                }
                return result;
            }
        });
    }

    private void sortMerchantProductBySortIndex(List<PromotionPMVO> promotionPmVoList) {
        Collections.sort(promotionPmVoList, new Comparator<PromotionPMVO>() {
            public int compare(PromotionPMVO o1, PromotionPMVO o2) {
                int result = compareMerchantProductBySortIndex(o1, o2);
                MerchantProductVO mpv1 =  (MerchantProductVO) o1.getMerchantProducts().get(0);
                MerchantProductVO mpv2 =  (MerchantProductVO) o2.getMerchantProducts().get(0);
				if (0 == result && null != mpv1 && null != mpv2) {
                    //排序为0时，获取开始时间小的 排序在前  如果开始时间相同 即为产品最初录入顺序小的在前
                    if (mpv1.getStartTime().compareTo(mpv2.getStartTime()) == 0) {
                        return 0;
                    } else if (mpv1.getStartTime().compareTo(mpv2.getStartTime()) == 1) {
                        return 1;
                    }
                    return -1;
                }
                return result;
            }
        });
    }

	/**
	 * A higher sortIndex sorts first (descending). Null items, empty product lists and null first
	 * products all count as a tie. sortIndex is compared directly with > and <, so if it is a
	 * boxed type a null value would throw.
	 */
	private int compareMerchantProductBySortIndex(PromotionPMVO o1, PromotionPMVO o2) {
		int result = 0;
        if (null != o1 && null != o2 && !com.calvatro.back.common.business.utils.Collections3.isEmpty(o1.getMerchantProducts()) && !com.calvatro.back.common.business.utils.Collections3.isEmpty(o2.getMerchantProducts())) {
            MerchantProductVO mpv1 =  (MerchantProductVO) o1.getMerchantProducts().get(0);
            MerchantProductVO mpv2 =  (MerchantProductVO) o2.getMerchantProducts().get(0);
            if (null != mpv1 && null != mpv2) {
                if (mpv1.getSortIndex() > mpv2.getSortIndex()) {
                    return -1;
                } else if (mpv1.getSortIndex() < mpv2.getSortIndex()) {
                    return 1;
                }
            }
        }
        return result;
	}

    private PromotionPMVO buildPromotionPmVo(Map<Long, PromotionPO> proIdAndPromotionMap, Map<Long, List<CategoryVO>> promAndCateMap, Long promotionId) {

    	// Assumes promotionId is present in the map. A missing id makes promotion null and throws
    	// on the next line.
    	PromotionPO promotion = proIdAndPromotionMap.get(promotionId);
        PromotionPMVO pmvo = new PromotionPMVO();
        pmvo.setPromotionId(promotion.getId());
        pmvo.setEndTime(promotion.getEndTime());
        pmvo.setStartTime(promotion.getStartTime());
        // sysTime is the moment of building, so each built object carries its own time.
        pmvo.setSysTime(new Date());

        // When there is no entry for this promotion, the category list is left unset rather than
        // set to an empty list.
        if(promAndCateMap.containsKey(promotion.getId())){
            pmvo.setCategoryList(promAndCateMap.get(promotion.getId()));
        }

        return pmvo;
    }
    
	/**
	 * Sorts by descending level. Null entries or null levels count as ties with everything, which
	 * can break the comparator's transitivity when mixed with ranked entries.
	 */
	private void sortDescByLevel4PromotionRuleList(List<PromotionRuleDTO> promotionRuleDtoList) {
		Collections.sort(promotionRuleDtoList,new Comparator<PromotionRuleDTO>(){

			public int compare(PromotionRuleDTO o1, PromotionRuleDTO o2) {
				if(o1==null || o2==null){
					return 0;
				}
				if(o1.getLevel()==null || o2.getLevel()==null){
					return 0;
				}
				
				return o2.getLevel().compareTo(o1.getLevel());
			}
			
		});
	}

}
