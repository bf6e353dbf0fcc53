package com.calvatro.basics.promotion.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.utils.FrontPromTogetherDescBuilder;
import com.calvatro.basics.promotion.model.dto.PromotionGiftItemDTO;
import com.calvatro.basics.promotion.model.dto.PromotionOrderDTO;
import com.calvatro.basics.promotion.model.dto.PromotionOrderItemDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;
import com.calvatro.basics.promotion.model.dto.input.PromotionMatchItemInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMatchItemOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionGiftItemVO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchant4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("promotionGiftReadManage")
public class PromotionGiftReadManageImpl implements PromotionGiftReadManage {

    private Logger logger = LoggerFactory.getLogger(PromotionGiftReadManageImpl.class);

    @Resource
    private PromotionDAO promotionDAORead;

    @Resource
    private PromotionGiftItemDAO promotionGiftItemDAORead;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDAORead;

    @Resource
    private PromotionMerchantDAO promotionMerchantDAORead;

    @Resource
    private PromotionRuleDAO promotionRuleDAORead;

    @Resource
    private PromotionLimitDAO promotionLimitDAORead;

    @Override
	public PromotionMatchItemOutputDTO matchPromGift(CommonInputDTO<PromotionMatchItemInputDTO> input){
		logger.info("match promotion gift request:"+JSON.toJSONString(input));
		PromotionMatchItemOutputDTO outputDTO = new PromotionMatchItemOutputDTO();
		PromotionMatchItemInputDTO inputDTO = input.getData();
		outputDTO.setPromOrderDTOs(inputDTO.getPromOrderDTOs());
        //step 1 check promotion status and time
        Date now = new Date();
        PromotionPOExample example = new PromotionPOExample();
        PromotionPOExample.Criteria criteria = example.createCriteria();
        criteria.andStatusEqualTo(4);
        criteria.andStartTimeLessThan(now);
        criteria.andEndTimeGreaterThan(now);
        criteria.andActivityPlatformTypeEqualTo(BackPromotionConstant.ACTIVITY_PLATFORM_TYPE_THIRDPARTY);
        criteria.andIsDeletedEqualTo(0);
	    criteria.andIsAvailableEqualTo(1);
        List<PromotionPO> promotionPOs = promotionDAORead.selectByExample(example);
        if(CollectionUtils.isEmpty(promotionPOs)){
           logger.info("match promotion gift, promotion is null");
           return outputDTO;
        }
        List<Long> promIds = Collections3.extractToList(promotionPOs, "id");

        //step 2 check scope
        PromotionScopeRecordPOExample promScopeRecordExample = new PromotionScopeRecordPOExample();
        PromotionScopeRecordPOExample.Criteria promScopeRecordCriteria = promScopeRecordExample.createCriteria();
	    promScopeRecordCriteria.andPromotionIdIn(promIds);
	    promScopeRecordCriteria.andIsMutexEqualTo(0);
        promScopeRecordCriteria.andIsDeletedEqualTo(0);
	    promScopeRecordCriteria.andIsAvailableEqualTo(1);
        List<PromotionScopeRecordPO> promScopeRecordPOs = promotionScopeRecordDAORead.selectByExample(promScopeRecordExample);
        if(CollectionUtils.isEmpty(promScopeRecordPOs)){
			 logger.info("match promotion gift, promotion scope recore is null");
			 return outputDTO;
		}
        Map<Long,List<PromotionScopeRecordPO>> promScopeRecordMap = Collections3.partitionByProperty(promScopeRecordPOs, "promotionId");

	    //step 3 check merchant
        PromotionMerchantPOExample promMerchantExample = new PromotionMerchantPOExample();
        PromotionMerchantPOExample.Criteria promMerchantCriteria = promMerchantExample.createCriteria();
        promMerchantCriteria.andPromotionIdIn(promIds);
        promMerchantCriteria.andIsDeletedEqualTo(0);
	    promMerchantCriteria.andIsAvailableEqualTo(1);
        List<PromotionMerchantPO> promMerchantPOs = promotionMerchantDAORead.selectByExample(promMerchantExample);
        if(CollectionUtils.isEmpty(promMerchantPOs)){
		  logger.info("match promotion gift, promotion merchant is null");
		  return outputDTO;
        }
        Map<Long,List<PromotionMerchantPO>> promMerchantMap = Collections3.partitionByProperty(promMerchantPOs, "promotionId");

	    //step 4 check rule
	    PromotionRulePOExample promRuleExample = new PromotionRulePOExample();
	    PromotionRulePOExample.Criteria promRuleCriteria = promRuleExample.createCriteria();
	    promRuleCriteria.andPromotionIdIn(promIds);
	    promRuleCriteria.andIsDeletedEqualTo(0);
	    promRuleCriteria.andIsAvailableEqualTo(1);
	    List<PromotionRulePO> promRulePOs = promotionRuleDAORead.selectByExample(promRuleExample);
	    if(CollectionUtils.isEmpty(promRulePOs)){
		    logger.info("match promotion gift, promotion rule is null");
		    return outputDTO;
	    }
	    Map<Long,List<PromotionRulePO>> ruleMap =  Collections3.partitionByProperty(promRulePOs, "promotionId");

	    //step 5 check limit
	    PromotionLimitPOExample promLimitExample = new PromotionLimitPOExample();
	    PromotionLimitPOExample.Criteria promLimitCriteria = promLimitExample.createCriteria();
	    promLimitCriteria.andPromotionIdIn(promIds);
	    promLimitCriteria.andIsDeletedEqualTo(0);
	    promLimitCriteria.andIsAvailableEqualTo(1);
	    List<PromotionLimitPO> promLimitPOs =  promotionLimitDAORead.selectByExample(promLimitExample);
	    Map<Long,List<PromotionLimitPO>>  limitMap = Maps.newHashMap();
	    if(CollectionUtils.isNotEmpty(promLimitPOs)){
	    	limitMap =  Collections3.partitionByProperty(promLimitPOs, "promotionId");
	    }

	    //step 6 match order item
	    for(PromotionOrderDTO promOrderDTO: inputDTO.getPromOrderDTOs()){
			matchOrderItem(promOrderDTO,promotionPOs,promScopeRecordMap,promMerchantMap,ruleMap,limitMap);
	    }
		logger.info("match promotion gift response:"+JSON.toJSONString(outputDTO));
		return outputDTO;
	}

	private void matchOrderItem(PromotionOrderDTO promOrderDTO, List<PromotionPO> promPOs,
			                    Map<Long,List<PromotionScopeRecordPO>> promScopeRecordMap,
							    Map<Long,List<PromotionMerchantPO>> promMerchantMap,
							    Map<Long, List<PromotionRulePO>> ruleMap,
							    Map<Long,List<PromotionLimitPO>> limitMap){
		for(PromotionOrderItemDTO promOrderItemDTO:promOrderDTO.getOrderItemDTOs()){
			for(PromotionPO promPO:promPOs){
				List<PromotionScopeRecordPO> promScopeRecordPOs = promScopeRecordMap.get(promPO.getId());
				List<PromotionMerchantPO> promMerchantPOs = promMerchantMap.get(promPO.getId());
				boolean flat = validateGift(promOrderDTO,promOrderItemDTO,promPO,promScopeRecordPOs,promMerchantPOs);
				if(!flat){
					continue;
				}
				calculateGift(promOrderDTO,promOrderItemDTO,promPO,ruleMap.get(promPO.getId()),limitMap.get(promPO.getId()));
				break;
			}
		}
	}

	private boolean validateGift(PromotionOrderDTO promOrderDTO,PromotionOrderItemDTO promOrderItemDTO,
			PromotionPO promPO,List<PromotionScopeRecordPO> promScopeRecordPOs,List<PromotionMerchantPO> promMerchantPOs){
		//check sku in promotion scope
		if(CollectionUtils.isEmpty(promScopeRecordPOs)){
			return false;
		}
		Map<Long,PromotionScopeRecordPO> mpMap = Collections3.extractToMap(promScopeRecordPOs, "mpId");
		if(mpMap.get(promOrderItemDTO.getMpId())==null){
			return false;
		}
		//check merchant in promotion scope
		if(CollectionUtils.isEmpty(promMerchantPOs)){
			return false;
		}
		Map<Long,PromotionMerchantPO> merchantMap = Collections3.extractToMap(promMerchantPOs, "merchantId");
		if(merchantMap.get(promOrderDTO.getStoreId())==null){
			return false;
		}
		// get time type
		Date checkTime = (promPO.getOrderDateType()).intValue() == BackPromotionConstant.ORDER_DATE_TYPE_PAYMENT.intValue() ? promOrderDTO.getPaymentTime() : promOrderDTO.getCreateTime();
		//check order type
		if (promOrderDTO.getOrderType().intValue() != promPO.getOrderType().intValue()
				//check promotion time
				|| !promPO.getStartTime().before(checkTime)
				|| !promPO.getEndTime().after(checkTime)) {
			return false;
		}
		return true;
	}

	private void calculateGift(PromotionOrderDTO promOrderDTO,
								 PromotionOrderItemDTO promOrderItemDTO,
								 PromotionPO promPO,
								 List<PromotionRulePO> promRulePOs,
								 List<PromotionLimitPO> promLimitPOs){
		Collections.sort(promRulePOs, new Comparator<PromotionRulePO>() {
			@Override
			public int compare(PromotionRulePO o1, PromotionRulePO o2) {
        		if(o1.getLevel() != null && o2.getLevel() != null)
            		return o1.getLevel().compareTo(o2.getLevel());
        		return 0;
			}
		});
		BigDecimal giftLimit4Multy = BigDecimal.ONE;
		//calculate gift num
		BigDecimal giftNum = promPO.getFrontPromotionType().intValue() == 1005 ? promOrderItemDTO.getProductItemAmount() : promOrderItemDTO.getProductItemNum();
		//rule
		PromotionRulePO matchPromRulePO = null;
		for(PromotionRulePO promRulePO:promRulePOs){
			BigDecimal conditionValue = promRulePO.getConditionType().intValue() == 1
					? BigDecimal.valueOf(promRulePO.getConditionValue().longValue()).divide(BigDecimal.valueOf(100L))
					: BigDecimal.valueOf(promRulePO.getConditionValue().longValue());
			if(giftNum.compareTo(conditionValue)>=0){
				matchPromRulePO = promRulePO;
				giftLimit4Multy = giftNum.divide(conditionValue,1);
				break;
			}
		}
		//no rule
		if(matchPromRulePO==null||giftLimit4Multy.compareTo(BigDecimal.ZERO)<=0){
			logger.info("match promotion gift, matching failure promotion rule");
			return;
		}
		//find gift item
		Map<String, Object> requestMap = Maps.newHashMap();
		requestMap.put("promotionId", promPO.getId());
		requestMap.put("promotionRuleId", matchPromRulePO.getId());
		requestMap.put("storeId", promOrderDTO.getStoreId());
		List<PromotionGiftItemVO> promGiftItemList = promotionGiftItemDAORead.listPromGiftItem(requestMap);
		if(CollectionUtils.isEmpty(promGiftItemList)){
			logger.info("match promotion gift, matching failure promotion gift");
			return;
		}

		//set PromotionOrderItemDTO property
		promOrderItemDTO.setGiftItemLimit(BigDecimal.valueOf(matchPromRulePO.getContentValue().intValue()));
		promOrderItemDTO.setPromotionId(promPO.getId());
		promOrderItemDTO.setPromotionName(promPO.getPromTitle());
		promOrderItemDTO.setPromRuleId(matchPromRulePO.getId());
		promOrderItemDTO.setFreeShipping(0);
		List<PromotionGiftItemDTO> promGiftItemDTOs = promOrderItemDTO.getPromGiftItemDTOs();
		if(CollectionUtils.isEmpty(promGiftItemDTOs)){
			promGiftItemDTOs = Lists.newArrayList();
			promOrderItemDTO.setPromGiftItemDTOs(promGiftItemDTOs);
		}
		for(PromotionGiftItemVO promGiftItemVO:promGiftItemList){
			PromotionGiftItemDTO promGiftItemDTO = new PromotionGiftItemDTO();
			if(promPO.getGiftRule().intValue() == BackPromotionConstant.GIFT_RULE_1.intValue()){
				giftLimit4Multy = BigDecimal.ONE;
			}else if(promPO.getGiftRule().intValue() == BackPromotionConstant.GIFT_RULE_2.intValue()){
				giftLimit4Multy = giftLimit4Multy.compareTo(BigDecimal.valueOf(promPO.getGiftLimit4Multy().intValue())) > 0 ? BigDecimal.valueOf(promPO.getGiftLimit4Multy().intValue()) : giftLimit4Multy;
			}
			BigDecimal mpNum = giftLimit4Multy.multiply(promGiftItemVO.getGiftNum());
			if(promGiftItemVO.getChannelStoreLimit()!=null){
				promGiftItemVO.setChannelStoreLimit(promGiftItemVO.getChannelStoreLimit().subtract(promGiftItemVO.getChannelStoreSaleCount()));
				mpNum = mpNum.compareTo(promGiftItemVO.getChannelStoreLimit()) >= 0 ? promGiftItemVO.getChannelStoreLimit() : mpNum;
			}
			if(BigDecimal.ZERO.compareTo(mpNum) >= 0){
				continue;
			}
			promGiftItemDTO.setGiftMpId(promGiftItemVO.getMmpId());
			promGiftItemDTO.setGiftMpNum(mpNum);
			promGiftItemDTO.setGiftStoreMpId(promGiftItemVO.getGiftRef());
			promGiftItemDTO.setMpCode(promGiftItemVO.getMpCode());
			promGiftItemDTO.setMpName(promGiftItemVO.getMpName());
			promGiftItemDTOs.add(promGiftItemDTO);
		}
	}

    private List<String> getPromIdObjIdList(List<Long> promotionIdList, Long objId) {
        List<String> result = new ArrayList<>();
        if (Collections3.isNotEmpty(promotionIdList)) {
            for (Long promId : promotionIdList) {
                // 活动Id_对象Id
                String promObjId = promId + "_" + objId;
                result.add(promObjId);
            }

        }
        return result;
    }

	private String getGiftRuleDesc(PromotionRulePO promotionRule, PromotionPO promotion, Integer interfaceSpace) {
		FrontPromTogetherDescBuilder descBuilder = new FrontPromTogetherDescBuilder();
		descBuilder.setFrontPromotionType(promotion.getFrontPromotionType());
		List<PromotionRulePO> rules = new ArrayList<>();
		if (null != promotionRule) {
			rules.add(promotionRule);
		}
		descBuilder.setPromotionRuleList(rules);
		descBuilder.setGiftType(promotion.getGiftType());
		descBuilder.setIsSuperposition(promotion.getIsSuperposition());
		descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
		if (!Objects.isNull(interfaceSpace) && Objects.equals(interfaceSpace, 1)) {
			return descBuilder.getFrontPromTogetherDesc1();
		}
		return descBuilder.getFrontPromTogetherDesc();
	}

	private List<PromotionGiftItemPO> getPromotionGiftItemWithMpIdForGiftOne(Long promotionId, Long mpId, Long companyId) {
		PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
		PromotionGiftItemPOExample.Criteria criteria = example.createCriteria();
		criteria.andPromotionIdEqualTo(promotionId);
		criteria.andMasterRefEqualTo(mpId);
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andIsDeletedEqualTo(0);
		List<PromotionGiftItemPO> promotionGiftItemList = promotionGiftItemDAORead.selectByExample(example);
		if(Collections3.isEmpty(promotionGiftItemList)){
			return Collections.emptyList();
		}
		return promotionGiftItemList;
	}

	/**
	 * 按活动分组，组装每个活动对应的商品ID列表和购物车商品
	 */
    private Map<Long, List<PromotionMerchant4CartVO>> getPromotionAndCartItem(List<PromotionCartItem> promotionCartItems, List<PromotionSkuPOExt> promotionSkuList) {
	    Map<Long, List<PromotionMerchant4CartVO>> promotionAndCartItemMap = new HashMap<>();
	    Map<Long, PromotionCartItem> mpIdAndPromotionCartItem = Collections3.extractToMap(promotionCartItems, "mpId");
	    Map<Long, List<PromotionSkuPOExt>> promotionSkuHasGiftMap = Collections3.partitionByProperty(promotionSkuList, "promotionId");
	    Map<Long, List<Long>> proAndMpIdMap = new HashMap<>();
	    // 活动ID -> 商品ID列表
	    for (Map.Entry entry : promotionSkuHasGiftMap.entrySet()) {
	    	List<Long> tempList = Collections3.extractToList((List<PromotionSkuPOExt>) entry.getValue(), "mpId");
		    proAndMpIdMap.put((Long) entry.getKey(), tempList);
	    }
	    // 活动ID -> 商品ID列表及对应的购物车商品
	    for (Map.Entry<Long, List<Long>> entry : proAndMpIdMap.entrySet()){
	    	List<PromotionMerchant4CartVO> tempPMCartVOList = new ArrayList<>();
	    	Long proId = entry.getKey();
	    	List<Long> mpList = new ArrayList<>();
	    	mpList.addAll(entry.getValue());
	    	PromotionMerchant4CartVO pCartVO = new PromotionMerchant4CartVO();
	    	pCartVO.setMpIdList(mpList);
	    	List<PromotionCartItem> cart = new ArrayList<>();
	    	for (Long mpId : mpList) {
	    		PromotionCartItem item = mpIdAndPromotionCartItem.get(mpId);
	    		cart.add(item);
		    }
	    	pCartVO.setCartItemList(cart);
		    tempPMCartVOList.add(pCartVO);
		    promotionAndCartItemMap.put(proId, tempPMCartVOList);
	    }
	    return promotionAndCartItemMap;
    }

	private List<PromotionMpLimitVO> buildPromotionMpLimitList(List<PromotionGiftItemPO> giftItemList) {
		List<PromotionMpLimitVO> result = new ArrayList<>();
		for (PromotionGiftItemPO giftItem : giftItemList) {
			PromotionMpLimitVO limitVO = new PromotionMpLimitVO();
			result.add(limitVO);
			limitVO.setStoreId(giftItem.getStoreId());
			limitVO.setPromotionId(giftItem.getPromotionId());
			limitVO.setMmpId(giftItem.getMmpId());
			limitVO.setMpId(giftItem.getGiftRef());
		}
		return result;
	}
}
