/*
 * Builds parameter maps for promotion read queries and passes each to one PromotionExtDAO method,
 * returning its result unchanged. The limit query takes the company id from its caller, while the
 * merchant and time-based queries read it from SystemContext. The merchant list and count both use
 * one shared builder, so they filter on the same criteria; only the list adds paging keys. The
 * only state is the injected DAO.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionInputVO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import com.calvatro.basics.promotion.model.vo.PromotionTimeListVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PromotionQueryImpl {

	@Resource
	private PromotionExtDAO promotionExtDAO;


	/**
	 * 查询促销活动订单限制列表
	 * @param companyId
	 * @param userId
	 * @param promotionIds
	 * @param limitRefs
	 * @param ruleType
	 * @param limitType
	 * @return
	 */
	public List<PromotionLimitExtPO> queryLimitExtList(Long companyId,
													   Long userId,
													   List<Long> promotionIds,
													   List<Long> limitRefs,
													   Integer ruleType,
													   int limitType){

		// Every key is put even when its value is null, so the map always holds all six keys and
		// the DAO gets nulls, not missing entries.
		Map<String, Object> paramMap = new HashMap<>();

		paramMap.put("companyId", companyId);
		paramMap.put("userId", userId);
		paramMap.put("promotionIds", promotionIds);
		paramMap.put("limitRefs",limitRefs);
		paramMap.put("ruleType", ruleType);
		// limitType is a primitive int, so it is autoboxed and can never be null, unlike the
		// Integer ruleType.
		paramMap.put("limitType",limitType);
		return promotionExtDAO.queryPromotionLimitList(paramMap);
	}

	/**
	 * note 查询商家创建的促销活动
	 */
	public List<MerchantPromotionOutputVO> queryMerchantPromotionList(MerchantPromotionInputVO merchantPromotionInputVO) {
		Map<String, Object> params = this.buildMerchantPromotionParams(merchantPromotionInputVO);
		// Paging keys are added only here, after the shared builder, so the count query gets the
		// same filters with no page limits.
		params.put("itemsPerPage", merchantPromotionInputVO.getItemsPerPage());
		params.put("startItem", merchantPromotionInputVO.getStartItem());
		List<MerchantPromotionOutputVO> list = promotionExtDAO.queryMerchantPromotionList(params);
		return list;
	}


	/**
	 * Basic search
	 *
	 * @param vo
	 * @return
	 */
	public List<PromotionPO> queryPromotionListByTime(PromotionTimeListVO vo) {
		// A null filter short-circuits to an empty, mutable list without calling the DAO.
		if (vo == null) {
			return new ArrayList<>();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("companyId", SystemContext.getCompanyId());
		map.put("storeId", vo.getStoreId());
		map.put("status", vo.getStatus());
		map.put("startTimeBegin", vo.getStartTimeBegin());
		map.put("startTimeEnd", vo.getStartTimeEnd());
		map.put("isPublish", vo.getIsPublic());
		map.put("isSeckill", vo.getIsSeckill());
		map.put("promPlatform", vo.getPromPlatform());
		map.put("promotionId",vo.getPromotionId());
		map.put("endTimeBegin", vo.getEndTimeBegin());
		map.put("endTimeEnd", vo.getEndTimeEnd());
		map.put("promotionType", vo.getPromotionType());
		map.put("statusSingle", vo.getStatusSingle());
		map.put("orderByStr", vo.getOrderByStr());
		// This query's offset key is startIndex, while the merchant list uses startItem.
		map.put("startIndex",vo.getStartIndex());
		map.put("itemsPerPage",vo.getItemsPerPage());
		map.put("channelCode",vo.getChannelCode());
		return promotionExtDAO.getPromotionListByTimeAndStatus(map);
	}

	/**
	 * note 查询商家创建的促销活动数目
	 * @param merchantPromotionInputVO
	 * @return
	 */
	public int countMerchantPromotions(MerchantPromotionInputVO merchantPromotionInputVO) {
		// Uses the shared builder without paging keys, so the count covers all matching
		// promotions, not one page; a null input throws NullPointerException inside the builder.
		Map<String, Object> params = this.buildMerchantPromotionParams(merchantPromotionInputVO);
		return promotionExtDAO.queryMerchantPromotionCount(params);
	}

	/**
	 * 构造查询商家促销活动所需的公共的参数Map
	 * @param merchantPromotionInputVO
	 * @return
	 */
	private Map<String, Object> buildMerchantPromotionParams(MerchantPromotionInputVO merchantPromotionInputVO) {
		Map<String, Object> params = new HashMap<>();
		// The company id comes from SystemContext, not from the input VO.
		params.put("companyId", SystemContext.getCompanyId());
		params.put("storeMerchantId", merchantPromotionInputVO.getStoreMerchantId());
		params.put("platformId", merchantPromotionInputVO.getPlatformId());
		params.put("promotionTypeList", merchantPromotionInputVO.getPromotionTypeList());
		return params;
	}
}
