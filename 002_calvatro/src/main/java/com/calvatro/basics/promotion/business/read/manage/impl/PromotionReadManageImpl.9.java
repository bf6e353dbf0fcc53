package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageAttributeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.FrontPromotionDescBuilder;
import com.calvatro.basics.promotion.model.dict.OpenPromotionDict;
import com.calvatro.basics.promotion.model.dto.input.OpenApiPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.result.IncrementPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionInfoDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftDetailVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.PromotionVO;
import com.calvatro.basics.promotion.model.vo.SingleCouponInfoVO;
import com.calvatro.basics.promotion.model.vo.SingleGiftInfoVO;
import com.calvatro.basics.promotion.model.vo.SingleProductAttrVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {

	@Resource
	private PromotionExtDAO promotionExtDAO;

	@Resource(name = "promotionLimitReadManage")
	private PromotionLimitReadManage promotionLimitReadManage;

	@Resource
	private CouponThemeDAO couponThemeDAO;

	private Logger logger = LogUtils.getLogger(this.getClass());

	@Override
	public List<PromotionVO> checkJudgingProductAvailability(List<PromotionVO> promotions) {
		// Content type 4 marks gift promotions, and only these are filtered. If there are none,
		// the input list is returned as is.
		List<PromotionVO> newPromotionVo = promotions.stream().filter(s -> s.getContentType() == 4).collect(Collectors.toList());
		if (CollectionUtils.isEmpty(newPromotionVo)) {
			return promotions;
		}
		List<PromotionGiftDetailVO> promotionGiftDetailList = Lists.newArrayList();
		List<PromotionVO> list = promotions.stream().filter(s -> s.getContentType() != 4).collect(Collectors.toList());
		for (PromotionVO promotionVO : newPromotionVo) {
			if (CollectionUtils.isNotEmpty(promotionVO.getPromotionGiftDetailList())) {
				promotionGiftDetailList.addAll(promotionVO.getPromotionGiftDetailList());
			}
		}
		if (CollectionUtils.isEmpty(promotionGiftDetailList)) {
			// If gift promotions carry no gift details, they are dropped and only the non-gift
			// promotions are returned.
			return list;
		}
		List<SingleGiftInfoVO> productSingleGiftInfoList = Lists.newArrayList();
		List<SingleCouponInfoVO> couponSingleGiftInfoList = Lists.newArrayList();
		for (PromotionGiftDetailVO promotionGiftDetailVO : promotionGiftDetailList) {
			// Gift type 1 collects product gifts. Every other type is treated as a coupon gift.
			if(promotionGiftDetailVO.getGiftType()==1){
				productSingleGiftInfoList.addAll(promotionGiftDetailVO.getSingleGiftInfoList());
			}else{
				couponSingleGiftInfoList.addAll(promotionGiftDetailVO.getSingleCouponInfoList());
			}
		}
		// Product gifts take precedence. When any exist, coupon gifts are not checked at all, and
		// the coupon branch runs only when there are no product gifts.
		if (CollectionUtils.isNotEmpty(productSingleGiftInfoList)) {
			list = getPromotionProduct(promotions, productSingleGiftInfoList, null);
		}else{
			if(CollectionUtils.isEmpty(couponSingleGiftInfoList)){
				return list;
			}
			List<CouponThemePO> couponThemePoList = getCouponThemePOS(couponSingleGiftInfoList);
			if (CollectionUtils.isEmpty(couponThemePoList)) {
				// If no coupon theme is found, all gift promotions are dropped.
				return list;
			}
			list = getPromotionProduct(promotions, null, couponThemePoList);
		}
		return list;
	}


	/**
	 * Loads coupon themes by the ids of the coupon gifts. Duplicate ids collapse into one row in
	 * the IN query.
	 */
	private List<CouponThemePO> getCouponThemePOS(List<SingleCouponInfoVO> couponSingleGiftInfoList) {
		//优惠券礼品信息处理：按优惠券ID查询券主题
		List<Long> collect = couponSingleGiftInfoList.stream().map(SingleCouponInfoVO::getId).collect
				(Collectors.toList());
		CouponThemePOExample couponThemePOExample = new CouponThemePOExample();
		couponThemePOExample.createCriteria().andIdIn(collect);
		return couponThemeDAO.selectByExample(couponThemePOExample);
	}

	/**
	 * Drops gift detail rows whose gifts are used up and whose promotions then have nothing left
	 * to give. A non-empty product gift list selects product mode (type 0). Otherwise coupon mode
	 * (type 1) is used, and couponThemePoList must be non-null. Promotions whose content type is
	 * not 4 pass through unchanged. Gift detail objects and promotions are changed in place.
	 */
	private List<PromotionVO> getPromotionProduct(List<PromotionVO> promotions,List<SingleGiftInfoVO> singleGiftInfoList,List<CouponThemePO> couponThemePoList) {

		int type=CollectionUtils.isNotEmpty(singleGiftInfoList)?0:1;
		Map<String, PromotionLimitExtPO> promotionLimitExtMap = Maps.newHashMap();
        Map<Long, CouponThemePO> couponInfoVoMap = Maps.newHashMap();
		if(type!=0){
			// toMap throws on duplicate ids. The query here returns one row per theme id, so
			// duplicates do not arise.
			couponInfoVoMap = couponThemePoList.stream().collect(Collectors.toMap(BasePO::getId, Function.identity()));
		}

		List<PromotionVO> list = Lists.newArrayList();
		for (PromotionVO promotion : promotions) {
			List<PromotionGiftDetailVO> giftDetailList = promotion.getPromotionGiftDetailList();
			List<PromotionGiftDetailVO> newGiftDetailList = Lists.newArrayList();
			if (promotion.getContentType() != 4) {
				list.add(promotion);
				continue;
			}
			for (PromotionGiftDetailVO promotionGiftDetailVO : giftDetailList) {
				if(type==0){
					List<SingleGiftInfoVO> giftInfoList = promotionGiftDetailVO.getSingleGiftInfoList();
					if (CollectionUtils.isEmpty(giftInfoList)) {
						continue;
					}
					List<SingleGiftInfoVO> newGiftInfoList = Lists.newArrayList();
					int i =-1;

					for (SingleGiftInfoVO singleGiftInfoVO : giftInfoList) {
						// Runs one limit query per gift item, so the number of lookups grows with
						// the number of gifts.
						promotionLimitExtMap = getStringPromotionLimitExtPOMap(Collections.singletonList(singleGiftInfoVO),singleGiftInfoVO.getPromotionRuleId());
						// Keys are plain concatenations with no separator, and they must match the
						// key built in getStringPromotionLimitExtPOMap. Because nothing separates
						// the parts, different id triples can produce the same string, for example
						// promotion 1 and rule 23 against promotion 12 and rule 3. The lookup
						// tries the mmpId key first and falls back to the mpId key.
						String key1= singleGiftInfoVO.getPromotionId()+""+ promotionGiftDetailVO.getPromotionRuleId()+""+ singleGiftInfoVO.getMmpId();
						String key2= singleGiftInfoVO.getPromotionId()+""+ promotionGiftDetailVO.getPromotionRuleId()+""+ singleGiftInfoVO.getMpId();
						logger.info("赠品限购 promotionLimitExtMap={}", JsonUtils.objectToJsonString(promotionLimitExtMap));

                        PromotionLimitExtPO promotionLimitExtPO = promotionLimitExtMap.get(key1);
						logger.info("赠品限购 promotionLimitExtPO={}", JsonUtils.objectToJsonString(promotionLimitExtPO));

						if(promotionLimitExtPO==null){
                            promotionLimitExtPO = promotionLimitExtMap.get(key2);
							if(promotionLimitExtPO==null){
								// A gift with no limit record is skipped rather than kept, so it
								// does not appear in the filtered list.
								continue;
							}
						}

						int allSaleCount = promotionLimitExtPO.getAllSaleCount()==null?0:promotionLimitExtPO.getAllSaleCount().intValue();
						int channelStoreLimit = promotionLimitExtPO.getChannelStoreLimit()==null?0:promotionLimitExtPO.getChannelStoreLimit().intValue();
						// A null limit or a null sold count counts as 0, so a gift with no limit
						// set (0 <= sold) is always treated as sold out.
						if(channelStoreLimit<=allSaleCount){
							i=0;
							continue;
						}
						newGiftInfoList.add(singleGiftInfoVO);
					}
					// The detail row is dropped only when its single gift was filtered out as sold
					// out. With several gifts, the row is kept even if every one of them was
					// removed, leaving an empty gift list.
					if(i==0&&giftInfoList.size()==1){
						continue;
					}
					promotionGiftDetailVO.setSingleGiftInfoList(newGiftInfoList);
				}else{
					List<SingleCouponInfoVO> singleCouponInfoList = promotionGiftDetailVO.getSingleCouponInfoList();
					if (CollectionUtils.isEmpty(singleCouponInfoList)) {
						continue;
					}
					List<SingleCouponInfoVO> newGiftInfoList = Lists.newArrayList();
					int i =-1;

					for (SingleCouponInfoVO singleCouponInfoVo : singleCouponInfoList) {
						// Assumes every coupon id was returned by getCouponThemePOS. A missing
						// theme gives null here and then a NullPointerException on the next line.
						CouponThemePO couponThemePo = couponInfoVoMap.get(singleCouponInfoVo.getId());
						// Only a theme that is not deleted and has status 4 stays offered.
						if (couponThemePo.getIsDeleted() == 1 || couponThemePo.getStatus() != 4) {
							i=0;
							continue;
						}
						// Strict comparisons are used, so the coupon is excluded at exactly its
						// start or end instant. The clock is read twice, once for each bound.
						boolean isTime = System.currentTimeMillis() > couponThemePo.getStartTime().getTime()
								&& System.currentTimeMillis() < couponThemePo.getEndTime().getTime();
						if (!isTime) {
							i=0;
							continue;
						}
						// Remaining stock is total minus drawn, with null read as 0. Only exactly
						// 0 excludes the coupon. For example, total 100 and drawn 100 gives 0, so
						// the coupon is dropped. An over-drawn theme gives a negative result and
						// is kept.
						int result = (couponThemePo.getTotalLimit() == null ? 0 : couponThemePo.getTotalLimit().intValue())
								- (couponThemePo.getDrawedCoupons() == null ? 0 : couponThemePo.getDrawedCoupons().intValue());
						if (result == 0) {
							i=0;
							continue;
						}
						newGiftInfoList.add(singleCouponInfoVo);
					}
					// This follows the same single-item rule as the product branch. A multi-coupon
					// row stays even when it is emptied.
					if(i==0&&singleCouponInfoList.size()==1){
						continue;
					}
					promotionGiftDetailVO.setSingleCouponInfoList(newGiftInfoList);
				}
				newGiftDetailList.add(promotionGiftDetailVO);
			}
			// A gift promotion left with no detail rows is removed from the result.
			if(CollectionUtils.isEmpty(newGiftDetailList)){
				continue;
			}
			promotion.setPromotionGiftDetailList(newGiftDetailList);
			list.add(promotion);
		}
		return list;
	}


	/**
	 * Builds a map of limit records keyed by promotionId + ruleId + mpId, with no separator. A
	 * later record with the same key overwrites an earlier one.
	 */
	private Map<String, PromotionLimitExtPO> getStringPromotionLimitExtPOMap(List<SingleGiftInfoVO> singleGiftInfoList,Long ruleId) {
		List<Long> promotionList = Lists.newArrayList();
		List<Long> limitRefs = Lists.newArrayList();
		List<PromotionMpLimitVO> promotionMpLimitVos = Lists.newArrayList();
        for (SingleGiftInfoVO detailVo : singleGiftInfoList) {
            promotionList.add(detailVo.getPromotionId());
            limitRefs.add(detailVo.getMmpId());
			PromotionMpLimitVO promotionMpLimitVO = new PromotionMpLimitVO();
			promotionMpLimitVO.setPromotionId(detailVo.getPromotionId());
			promotionMpLimitVO.setStoreId(detailVo.getStoreId());
			promotionMpLimitVO.setMpId(detailVo.getMpId());
			promotionMpLimitVO.setMmpId(detailVo.getMmpId());
			promotionMpLimitVos.add(promotionMpLimitVO);

        }
        // 3 is the limit type passed to the query, and ruleId narrows the lookup to one rule.
        List<PromotionLimitExtPO> promotionLimitExtPOList = promotionLimitReadManage
                .queryPromotionLimitList(promotionList, limitRefs, null, null, 3,
                        null, promotionMpLimitVos,ruleId);

		Map<String, PromotionLimitExtPO>  promotionLimitExtMap = Maps.newHashMap();
        for (PromotionLimitExtPO promotionLimitExtPO : promotionLimitExtPOList) {
			promotionLimitExtMap.put(promotionLimitExtPO.getPromotionId()+""+promotionLimitExtPO.getPromotionRuleId()+""+promotionLimitExtPO.getMpId(),promotionLimitExtPO);
        }
		return promotionLimitExtMap;
	}

    /**
     * Maps each product id to its attribute list. Products with no attributes get no entry, so
     * callers must handle a missing key.
     */
    private Map<Long, List<SingleProductAttrVO>> buildProductAttrInfoMap(Map<Long, MerchantProductListByPageOutDTO> productBaseMap) {
        Map<Long, List<SingleProductAttrVO>> mpIdAttrMap = new HashMap<>();
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(productBaseMap)) {
            return mpIdAttrMap;
        }

        for (Map.Entry<Long, MerchantProductListByPageOutDTO> entry : productBaseMap.entrySet()) {
            MerchantProductListByPageOutDTO value = entry.getValue();
            List<MerchantProductListByPageAttributeOutDTO> attributeList = value.getAttributeList();
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(attributeList)) {
                List<SingleProductAttrVO> attrVoList = new ArrayList<>();
                for (MerchantProductListByPageAttributeOutDTO attrInfo : attributeList) {
                    SingleProductAttrVO singleProductAttrVO = new SingleProductAttrVO();
                    singleProductAttrVO.setAttrName(attrInfo.getAttName());
                    singleProductAttrVO.setAttrNameId(attrInfo.getAttNameId());
                    singleProductAttrVO.setAttrValue(attrInfo.getAttValue());
                    singleProductAttrVO.setAttrValueId(attrInfo.getAttValueId());
                    attrVoList.add(singleProductAttrVO);
                }
                mpIdAttrMap.put(entry.getKey(), attrVoList);
            }
        }
        return mpIdAttrMap;
    }


	/*组装前台促销描述*/
    private String getPromotionDesc(PromotionDTO promotionDTO, Map<Long, SinglePromotionRuleVO> singlePromotionRuleVoMap,MPPromotionOutputDTO output) {
		FrontPromotionDescBuilder builder = new FrontPromotionDescBuilder(promotionDTO.getFrontPromotionType());

		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())) {
			List<PromotionRulePO> promotionRulePoList = BeanMapper.mapList(promotionDTO.getRuleList(), PromotionRulePO.class);
			builder.setPromotionRuleList(promotionRulePoList);
		}
		builder.setGiftLimit4Multy(promotionDTO.getGiftLimit4Multy());
		builder.setGiftType(promotionDTO.getGiftType());
		builder.setIsSuperposition(promotionDTO.isSuperposition() ? 1 : 0);
		// Presell prices apply only when the map holds a rule for this output's mpId.
		if (singlePromotionRuleVoMap != null && !com.calvatro.back.common.business.utils.Collections3.isEmpty(singlePromotionRuleVoMap)) {
			SinglePromotionRuleVO singlePromotionRuleVO =singlePromotionRuleVoMap.get(output.getMpId());
			if(null!=singlePromotionRuleVO){
				builder.setPresellDownPrice(singlePromotionRuleVO.getPresellDownPrice());
				builder.setPresellOffsetPrice(singlePromotionRuleVO.getPresellOffsetPrice());
			}

		}
		return builder.getFrontDesc();
	}

	/**
	 * Reads only the first page of up to 500 products. Ids beyond that are never checked. Only
	 * products with medical type 1 are returned.
	 */
	private List<Long> getMedicalTypeIds(List<Long> mpIds){
		MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
		inputDto.setItemIds(mpIds);
		inputDto.setCurrentPage(1);
		inputDto.setStatus(2);
		inputDto.setDataType(3);
		inputDto.setItemsPerPage(500);
		PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto);
		List<Long> medicalTypeIds=new ArrayList<>();
		for(MerchantProductListMerchantProductByPageResponse vo: invoke.getListObj()){
			if(null!=vo.getMedicalType()&&vo.getMedicalType()==1){
				medicalTypeIds.add(vo.getId());
			}
		}
		return medicalTypeIds;
	}

	@Override
	public IncrementPromotionOutputDTO getIncrementPromotionList(OpenApiPromotionInputDTO inputDTO) {
		IncrementPromotionOutputDTO result = new IncrementPromotionOutputDTO();
		Long storeId = inputDTO.getStoreId();
		List<Long> storeIds = inputDTO.getStoreIds();
		Date startTime = inputDTO.getStartTime();
		Long companyId = inputDTO.getCompanyId();
		String channelCode = inputDTO.getChannelCode();
		// "now" comes from the database clock rather than the JVM, so conversion uses the same
		// time base as the stored data.
		Date now = promotionExtDAO.getCurrentTime();

		List<Integer> statusList = inputDTO.getStatusList();
		if (com.calvatro.back.common.business.utils.Collections3.isEmpty(statusList)) {
			// When no statuses are given, the default is 4, 5 and 6.
			statusList = Arrays.asList(4, 5, 6);
		}
		Map<String, Object> params = new HashMap<>();
		params.put("companyId", companyId);
		params.put("channelCode", channelCode);
		params.put("supportPromTypes", OpenPromotionDict.SUPPORT_ALL_PROM_TYPES);
		if (CollectionUtils.isNotEmpty(storeIds)) {
			params.put("storeIds", storeIds);
		}

		if (startTime != null) {
			params.put("startTime", startTime);
		}

		if (inputDTO.getPromotionId() != null) {
			params.put("promotionId", inputDTO.getPromotionId());
		}
		if (inputDTO.getStatus() != null) {
			params.put("status", inputDTO.getStatus());
		}
		// This check is always true here, because statusList was defaulted above.
		if (CollectionUtils.isNotEmpty(statusList)) {
			params.put("statusList", statusList);
		}
		if (inputDTO.getFrontPromotionType() != null) {
			params.put("frontPromotionType", inputDTO.getFrontPromotionType());
		}
		if (StringUtils.isNotBlank(inputDTO.getPromTitle())) {
			params.put("promTitle", inputDTO.getPromTitle());
		}

		List<PromotionPO> promotionList = promotionExtDAO.getMerchantPromotionList(params);
		if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionList)) {
			// An empty result still sets lastUpdateTime, so callers can keep polling from that
			// point.
			LogUtils.getLogger(this.getClass()).error("查询不到数据：merchantStoreId={},startTime={},companyId={}", storeId, startTime, companyId);
			result.setLastUpdateTime(DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
			return result;
		}

		List<PromotionInfoDTO> promotionInfoDtoList = new ArrayList<>();

		// This check always holds, because the empty case has already returned.
		if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionList)) {
			normalPromotionConvertToOutputDTO(promotionList, inputDTO, promotionInfoDtoList, now);
		}

		result.setPromotionInfoDTOList(promotionInfoDtoList);
		result.setLastUpdateTime(DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
		return result;
	}
}
