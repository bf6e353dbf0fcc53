/*
 * Builds one page of coupon themes chosen as gifts for a promotion. It puts the current company
 * and the request's promotion, rule, merchant list and platform-coupon flag into one parameter
 * map. It then runs a count query and a list query on the DAO with that same map and returns both
 * in a PageResult.
 */
package com.calvatro.back.promotion.business.read.manage.promotion.impl;

import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionGiftItemReadManage;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.promotion.model.vo.GiftLevelRequestVO;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.page.PageResult;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionGiftItemReadManage")
public class PromotionGiftItemReadManageImpl implements PromotionGiftItemReadManage {

	private Logger logger = LogUtils.getLogger(getClass());

	@Resource
	private PromotionGiftItemDAO promotionGiftItemDao;

	@Override
	public PageResult<GiftCouponThemeVO> querySelectedCouponGifts(GiftLevelRequestVO giftLevelRequestVO){
		PageResult<GiftCouponThemeVO> result=new PageResult<GiftCouponThemeVO>();
		Map<String, Object> params = Maps.newHashMap();
		params.put("companyId", SystemContext.getCompanyId());
		params.put("promotionId",giftLevelRequestVO.getPromotionId());
		params.put("containPlatformCouponFlag",giftLevelRequestVO.getContainPlatformCouponFlag());
		params.put("merchantIdList",giftLevelRequestVO.getMerchantIdList());
		//channelCode固定传-1
		params.put("channelCode","-1");
		params.put("promotionRuleId", giftLevelRequestVO.getPromotionRuleId());
		// Count and list share one map, so the total and the rows are filtered the same way. No
		// offset or page size goes into the map here, so any limiting is left to the mapped
		// queries.
		int count = promotionGiftItemDao.countSelectedCouponGifts(params);
		List<GiftCouponThemeVO> giftCouponThemeVoList = promotionGiftItemDao.querySelectedCouponGifts(params);
		result.setListObj(giftCouponThemeVoList);
		result.setTotal(count);
		return result;
	}
}
