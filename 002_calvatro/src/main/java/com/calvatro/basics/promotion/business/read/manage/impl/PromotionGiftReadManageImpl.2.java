package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.CouponThemeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageAttributeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductOutDTO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.FrontAddOnDescBuilder;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MerchantProductGiftInfoInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MerchantProductGiftInfoDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionGiftOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionGift4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.promotion.model.vo.SingleProductAttrVO;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.common.utils.datastructure.CollectionUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.util.PageResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("promotionGiftReadManage")
public class PromotionGiftReadManageImpl implements PromotionGiftReadManage {

    private Logger logger = LoggerFactory.getLogger(PromotionGiftReadManageImpl.class);

    @Resource
	private ProductInfoRemoteService productInfoRemoteService;
	
    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;
    
    @Resource(name="promotionReadManage")
    private PromotionReadManage promotionReadManage;

	@Resource(name="promotionLimitReadManage")
	private PromotionLimitReadManage promotionLimitReadManage;
    
    @Resource
    private CouponThemeDAO couponThemeDaoRead;
	
    private Map<Long, PromotionGift4CartVO> buildCouponGift(List<PromotionGiftItemPO> giftInfoList,
    						Map<Long, CouponThemeOutDTO> couponBaseMap, PromotionRuleAndLimitVo promotionVo, Map<Long, Integer> giftIdNumMap){
		if(Collections3.isEmpty(couponBaseMap)){
			return null;
		}
		Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = new HashMap<Long, PromotionGift4CartVO>();
		for(PromotionGiftItemPO po : giftInfoList){
			Long giftId = po.getGiftRef();
			CouponThemeOutDTO couponDTO = couponBaseMap.get(giftId);
			if(couponDTO != null){
				PromotionGift4CartVO cartVO = new PromotionGift4CartVO();
				cartVO.setThemeId(couponDTO.getThemeId());
				cartVO.setThemeTitle(couponDTO.getThemeTitle());
				cartVO.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(couponDTO.getStartTime()));
				cartVO.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(couponDTO.getEndTime()));
				cartVO.setThemeDesc(couponDTO.getThemeDesc());
				cartVO.setRuleType(couponDTO.getRuleType());
				cartVO.setRuleAmount(couponDTO.getRuleAmount());
				cartVO.setRuleVal(couponDTO.getRuleVal());
				cartVO.setThemeType(couponDTO.getThemeType());
				//活动id
				cartVO.setPromotionId(po.getPromotionId());
				cartVO.setGiftType(promotionVo.getGiftType());
				Integer singleGiftNum = giftIdNumMap.get(giftId);
				cartVO.setSingleGiftNum(singleGiftNum);
				//优惠券使用限制
				cartVO.setUseLimit(couponDTO.getUseLimit());
				giftIdAndGiftInfoMap.put(giftId, cartVO);
			}
		}
		return giftIdAndGiftInfoMap;
    }

	private List<Long> getMedicalTypeIds(List<Long> mpIds){
		MerchantProductListMerchantProductByPageRequest inputDto=new MerchantProductListMerchantProductByPageRequest();
		inputDto.setItemIds(mpIds);
		inputDto.setCurrentPage(1);
		inputDto.setStatus(Integer.valueOf(2));
		inputDto.setDataType(Integer.valueOf(3));
		inputDto.setItemsPerPage(Integer.valueOf(500));
		PageResponse<MerchantProductListMerchantProductByPageResponse>  invoke = (PageResponse<MerchantProductListMerchantProductByPageResponse>)SoaSdk.invoke(inputDto);
		List<Long> medicalTypeIds = new ArrayList<>();
		for (MerchantProductListMerchantProductByPageResponse vo:invoke.getListObj()) {
			if(null!=vo.getMedicalType()&&vo.getMedicalType().intValue()==1){
				medicalTypeIds.add(vo.getId());
			}
		}
		return medicalTypeIds;
	}

    private void setThemeConfig(PromotionGiftOutputDTO promotionDTO,Map<Long,MktThemeConfigPlainDto> map){
		logger.info("setThemeConfig start...");
    	if (null==promotionDTO||null==map){
    		logger.info("null == promotionDTO");
			return;
		}
    	promotionDTO.setMktThemeConfigPlainDto(map.get(promotionDTO.getPromotionId()));
		logger.info("setThemeConfig end...");
	}

    private String getCartDesc(PromotionPO promotion, PromotionRulePO rule, boolean meetingRule ,BigDecimal lackingValue, Integer giftMulti) {
        FrontAddOnDescBuilder descBuilder = new FrontAddOnDescBuilder();
        descBuilder.setFrontPromotionType(promotion.getFrontPromotionType());
        descBuilder.setPromotionRule(rule);
        descBuilder.setGiftType(promotion.getGiftType());
        descBuilder.setMeetingRule(meetingRule);
        descBuilder.setIsSuperposition(promotion.getIsSuperposition());
        descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        descBuilder.setLackingValue(lackingValue);
        descBuilder.setGiftMulti(giftMulti);
        return descBuilder.getFrontAddOnDesc();
    }

    private List<Long> getCanSaleMpByChannelAndStore(List<Long> giftIds, String channelCode, Long companyId) {
       return merchantProductRemoteService.queryMpCanSale(giftIds,channelCode,companyId);
    }

    private Map<Long, MerchantProductOutDTO> getChannelMpsDetailByIds(List<Long> ids) {
    	List<MerchantProductListByPageOutDTO> products = productInfoRemoteService.queryProductWithCacheBaseList(ids, null);
    	Map<Long,MerchantProductOutDTO> result = new HashMap<Long,MerchantProductOutDTO>();
    	if(Collections3.isEmpty(products)) {
    		return result;
    	}
    	for(MerchantProductListByPageOutDTO product:products) {
    		Long id = product.getId();
    		if(ids.contains(id)) {
    			MerchantProductOutDTO mp = new MerchantProductOutDTO();
    			mp.setMpId(id);
    			mp.setChineseName(product.getChineseName());
    			mp.setMainPictureUrl(product.getMainPictureUrl());
    			mp.setMerchantId(product.getMerchantId());
    			mp.setWeight(product.getGrossWeight());
    			mp.setMedicalType(product.getMedicalType());
    			mp.setSalePriceWithTax(product.getSalePriceWithTax());
    			mp.setSubtitle(product.getSubtitle());
    			List<MerchantProductListByPageAttributeOutDTO> attributeList = product.getAttributeList();
    			if(Collections3.isNotEmpty(attributeList)){
    				List<SingleProductAttrVO> attrValueList = new ArrayList<>();
    				for(MerchantProductListByPageAttributeOutDTO mpArrtibute:attributeList){
    					SingleProductAttrVO singleProductAttrVO = new SingleProductAttrVO();
    					singleProductAttrVO.setAttrName(mpArrtibute.getAttName());
						singleProductAttrVO.setAttrNameId(mpArrtibute.getAttNameId());
						singleProductAttrVO.setAttrValue(mpArrtibute.getAttValue());
						singleProductAttrVO.setAttrValueId(mpArrtibute.getAttValueId());
						attrValueList.add(singleProductAttrVO);
					}
					mp.setAttrValueList(attrValueList);
				}
    			result.put(id,mp);
    		}
    	}
		return result;        
    }

    private Map<Long, CouponThemeOutDTO> getCouponThemeByIds(List<Long> couponIds) {
        List<CouponThemeOutDTO> couponThemePoList = Lists.newArrayList();
        couponThemePoList = couponThemeDaoRead.getCouponThemeConfigByIds(couponIds);
        
        if(Collections3.isEmpty(couponThemePoList)) {
            return null;
        }
        Map<Long, CouponThemeOutDTO> result = new HashMap<Long, CouponThemeOutDTO>();
		for(CouponThemeOutDTO dto:couponThemePoList){
			Long id = dto.getThemeId();
    		if (couponIds.contains(id)) {
    			result.put(id,dto);
    		}
		}
        return result;
    }

    private Map<Long, PromotionRuleAndLimitVo> getPromotionDetailInfoMap(List<Long> hasGiftProIdList, Long companyId,
																		 Integer platform, Long userId,
																		 List<PromotionMpLimitVO> mps, String channelCode,
																		 UserInfoDTO userInfoDTO) {
    	if(Collections3.isEmpty(hasGiftProIdList) ||Collections3.isEmpty(mps)) {
    		return null;
    	}
    	List<PromotionPO> promotionList = getPromotionHasGift(hasGiftProIdList, companyId, platform, userId, userInfoDTO);
    	//根据活动id查询promotionRule
    	List<PromotionRulePO> promotionRuleList =promotionReadManage.getPromotionRuleByPromotionIdsWithCache(hasGiftProIdList,companyId);
    	//根据活动id集合查活动限制活动
    	List<PromotionLimitRulePO> limitRuleList = getPromotionLimitRuleList(hasGiftProIdList, companyId);

		//查询限制活动扩展表
		List<Long> limitRefs = Collections3.extractToList(mps, "mmpId");
		List<PromotionLimitExtPO> promotionLimitExtList = promotionLimitReadManage.queryPromotionLimitList(hasGiftProIdList,limitRefs,userId,1,3,channelCode,mps,null) ;
    	
    	Map<Long, PromotionRuleAndLimitVo> map = new HashMap<>();
    	for(Long promId:hasGiftProIdList) {
			PromotionRuleAndLimitVo vo = new PromotionRuleAndLimitVo();
    		if(Collections3.isNotEmpty(promotionList)) {
    			for(PromotionPO p:promotionList) {
    				if(promId.equals(p.getId())) {
    					vo.setPromotionId(promId);
    	    			vo.setPromotionContentType(p.getContentType());
    	    			vo.setGiftRule(p.getGiftRule());
    	    			vo.setGiftLimit4Multy(p.getGiftLimit4Multy());
    	    			vo.setGiftType(p.getGiftType());
    	    			break;
    				}
    			}
    		}
    		if(Collections3.isNotEmpty(promotionRuleList)) {
        		for(PromotionRulePO promotionRule:promotionRuleList) {
    				if(promId.equals(promotionRule.getPromotionId())) {
    					vo.setConditionType(promotionRule.getConditionType());
    					break;
    				}
    			}
        		List<PromotionRulePO> prList = new ArrayList<PromotionRulePO>();
        		for(PromotionRulePO p:promotionRuleList) {
        			if(promId.equals(p.getPromotionId())) {
        				if(CollectionUtil.isBlank(prList)) {
        					prList = new ArrayList<PromotionRulePO>();
        				}
        				prList.add(p);
        			}
        		} 
    			vo.setPromotionRuleList(prList);
    		}
    		if(Collections3.isNotEmpty(limitRuleList)) {
    			Map<Long, List<PromotionLimitRulePO>> limitRuleMap = Collections3.partitionByProperty(limitRuleList, "promotionId");
    			vo.setLimitRuleMap(limitRuleMap.get(promId));
    		}
    		
    		if(Collections3.isNotEmpty(promotionLimitExtList)) {
				Map<Long,List<PromotionLimitExtPO>> promotionLimitExtMap = Collections3.partitionByProperty(promotionLimitExtList, "promotionLimitRuleId");
				vo.setPromotionLimitExtMap(promotionLimitExtMap);
			}

    		map.put(promId, vo);
    		
    	}
    	return map;
    }
    
    
    
    @Override
    public MerchantProductGiftInfoDTO checkAndGetGiftInfoByMpIds(CommonInputDTO<MerchantProductGiftInfoInputDTO> input) {
        Long companyId = input.getCompanyId();
        Long userId = input.getData().getUserId() ;
        Integer platform = input.getData().getPlatform();
        List<Long> mpIdList = input.getData().getMpIds();
        String channelCode = input.getData().getChannelCode();
        List<PromotionPO> promotionHasGiftList  = new ArrayList<>();
        List<PromotionSkuPOExt> promotionSkuList = getPromotionSku(mpIdList,companyId,promotionHasGiftList,platform,userId,channelCode,null,null);
        if(Collections3.isEmpty(promotionSkuList) || Collections3.isEmpty(promotionHasGiftList)) {
        	return null;
        } 
       List<PromotionGiftItemPO> promotionGiftItemList = this.promotionGiftItemList(promotionSkuList, companyId, channelCode);
       if(Collections3.isEmpty(promotionGiftItemList)) {
    	   return null;
       }
        Map<Long, Boolean> hasGiftMap = new HashMap<>();
        for (Long mpId : mpIdList) {
            hasGiftMap.put(mpId, false);
        }
    	for (PromotionGiftItemPO promotionGiftItem : promotionGiftItemList) {
    		if (promotionGiftItem.getGiftRef().equals(promotionGiftItem.getMasterRef()))
			hasGiftMap.put(promotionGiftItem.getMasterRef(), true);
    	}
        MerchantProductGiftInfoDTO output = new MerchantProductGiftInfoDTO();
        output.setHasGiftMap(hasGiftMap);
        return output;
    }

    
 /**
  * @Desc ( 转换支付方式为支付方式集合)
  * @param payTypeString
  * @return
  */
    private List<Long> getPayTypeList(String payTypeString){
    	List<Long> payTypeList=Lists.newArrayList();
    	if(payTypeString!=null&&!"".equals(payTypeString)){
    		String [] pay = payTypeString.split(";");
        	for(String p:pay){
        		payTypeList.add(Long.valueOf(p));
        	}
    	}
    	return payTypeList;
    }
    private List<PromotionGiftItemPO> promotionGiftItemList(List<PromotionSkuPOExt> promotionSkuList,Long companyId,String channelCode){
    	List<String> promStoreIds = new ArrayList<>();
    	List<String> promMpIds = new ArrayList<>();
    	// front promotion type 1007 is keyed by product, all others by store
    	for (PromotionSkuPOExt promSku: promotionSkuList) {
    		if (Integer.valueOf(1007).equals(promSku.getFrontPromotionType())) {
    			promMpIds.add(promSku.getPromotionId() + "_" + promSku.getMpId());
    		}else {
    			promStoreIds.add(promSku.getPromotionId() + "_" +  promSku.getStoreMerchantId());
    		}
    	}
    	
    	List<PromotionGiftItemPO> giftItemList = new ArrayList<>();
    	if(Collections3.isNotEmpty(promStoreIds)) {
    		giftItemList = promotionReadManage.getPromotionGiftItemListWithCache(promStoreIds, companyId, channelCode,PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE);
    	}
    	List<PromotionGiftItemPO> giftOneList = new ArrayList<PromotionGiftItemPO>();
    	if(Collections3.isNotEmpty(promMpIds)) {
    		giftOneList = promotionReadManage.getPromotionGiftItemListWithCache(promMpIds, companyId, channelCode,PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP);
    	}
    	if(Collections3.isEmpty(giftItemList) && Collections3.isEmpty(giftOneList)) {
    		return Lists.newArrayList();
    	}
    	if(Collections3.isNotEmpty(giftOneList)) {
    		giftItemList.addAll(giftOneList);
    	}
		//过滤门店活动
		for (int index = giftItemList.size() - 1; index >= 0; index--) {
			PromotionGiftItemPO giftItem = giftItemList.get(index);
			if (!this.findPromSku(promotionSkuList, giftItem)) {
				giftItemList.remove(index);
			}
		}
    	return giftItemList;
    }

    private boolean findPromSku(List<PromotionSkuPOExt> promSkus, PromotionGiftItemPO giftItem) {
    	for (PromotionSkuPOExt promSku: promSkus) {
    		if (promSku.getPromotionId().equals(giftItem.getPromotionId()) && promSku.getStoreMerchantId().equals(giftItem.getStoreId())) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private void buildGiftIdMapAndMerchantAndMpMap(Map<Long, List<PromotionGiftItemPO>> promotionIdGiftInfoMap,
    													Map<Long, List<Long>> merchantAndMpMap,
												List<PromotionGiftItemPO> promotionGiftItemList) {
		for (PromotionGiftItemPO giftItem : promotionGiftItemList) {
			if (!promotionIdGiftInfoMap.containsKey(giftItem.getPromotionId())) {
				List<PromotionGiftItemPO> giftInfoList = new ArrayList<>();
				giftInfoList.add(giftItem);
				promotionIdGiftInfoMap.put(giftItem.getPromotionId(), giftInfoList);
			}else {
				List<PromotionGiftItemPO> giftInfoList = promotionIdGiftInfoMap.get(giftItem.getPromotionId());
				giftInfoList.add(giftItem);
				promotionIdGiftInfoMap.put(giftItem.getPromotionId(), giftInfoList);
			}
			if (!merchantAndMpMap.containsKey(giftItem.getMerchantId())) {
				List<Long> giftIdList = new ArrayList<>();
				giftIdList.add(giftItem.getGiftRef());
				merchantAndMpMap.put(giftItem.getMerchantId(), giftIdList);
			}else {
				List<Long> giftIdList = merchantAndMpMap.get(giftItem.getMerchantId());
				giftIdList.add(giftItem.getGiftRef());
				merchantAndMpMap.put(giftItem.getMerchantId(), giftIdList);
			}
		}
    }
}
