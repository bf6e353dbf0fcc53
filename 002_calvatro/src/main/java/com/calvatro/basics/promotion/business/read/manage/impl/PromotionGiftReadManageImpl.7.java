package com.calvatro.basics.promotion.business.read.manage.impl;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeQueryVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPDetailPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionGiftDetailDTO;
import com.calvatro.basics.promotion.model.dto.result.SingleCouponInfoDTO;
import com.calvatro.basics.promotion.model.dto.result.SingleGiftInfoDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.promotion.request.UserInfoDTO;
import org.springframework.stereotype.Service;

@Service("promotionGiftReadManage")
public class PromotionGiftReadManageImpl implements PromotionGiftReadManage{

	@Resource
	private StockRemoteService stockRemoteService;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource(name = "couponThemeReadManage")
	private CouponThemeReadManage couponThemeReadManage;
	
	@Resource(name = "promotionReadManage")
	private PromotionReadManage promotionReadManage;

	@Resource
	private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

	@Override
	public List<PromotionGiftDetailDTO> getGiftDetail(CommonInputDTO<MPDetailPromotionInputDTO> commonInputDTO) {
		List<PromotionGiftDetailDTO> result = new ArrayList<PromotionGiftDetailDTO>();
		Long companyId = commonInputDTO.getCompanyId();
		Long userId = commonInputDTO.getData().getUserId();
		MPDetailPromotionInputDTO mpDetail = (MPDetailPromotionInputDTO) commonInputDTO.getData();
		Long promotionId = mpDetail.getPromotionId();
		Long mpId = mpDetail.getMpId();
		Integer platform = mpDetail.getPlatform();
		String channelCode = mpDetail.getChannelCode();
		Long merchantId = mpDetail.getMerchantId();
		Long storeId = mpDetail.getStoreId();
		Integer interfaceSpace = commonInputDTO.getInterfaceSpace();
		UserInfoDTO externalUserInfo = mpDetail.getUserInfoDTO();
		List<Long> promotionIdList = new ArrayList<Long>();
		promotionIdList.add(promotionId);
		Integer userType = new Integer(1);

		Map<Long, MktThemeConfigPlainDto> mapMktConf = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIdList, companyId);
		if(mapMktConf.isEmpty()){
			//当前还没配置主题，返回空最简单
			return result;
		}
		UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = null;
		//调用活动主题对外暴露的接口过滤，需要用户类型与等级信息
		Long purchaseId = null;
		if(externalUserInfo != null){
			userType = externalUserInfo.getUserScope() != null ? externalUserInfo.getUserScope().intValue() : 1;
			userIdentityInfoOutputDTO = new UserIdentityInfoOutputDTO();
			UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
			userInfoOutputDTO.setUserId(externalUserInfo.getUserId());
			userIdentityInfoOutputDTO.setUserInfo(userInfoOutputDTO);
			if(externalUserInfo.getMemberType() != null) {
				MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
				memberInfoOutputDTO.setMemberLevelCode(externalUserInfo.getMemberLevelId());
				memberInfoOutputDTO.setMemberType(externalUserInfo.getMemberType());
				userIdentityInfoOutputDTO.setMemberInfo(memberInfoOutputDTO);
			}
			purchaseId = externalUserInfo.getPurchaseId();
		}else{
			//调用下crm接口获取下内购会员id用于校验
			MemberUserGetDetailResponse memberUserGetDetailResponse = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(userId, channelCode);
			purchaseId = memberUserGetDetailResponse!=null?memberUserGetDetailResponse.getId():null;
		}
		//调用活动主题对外暴露的接口过滤满赠促销活动列表
		MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
		mktFilterConditionVO.setCompanyId(companyId);
		mktFilterConditionVO.setUserId(userId);
		mktFilterConditionVO.setPurchaseId(purchaseId);
		mktFilterConditionVO.setSkuPromotionIdList(promotionIdList);
		mktFilterConditionVO.setPlatform(platform);
		mktFilterConditionVO.setUserScope(userType);
		mktFilterConditionVO.setChannelCode(channelCode);
		mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
		List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO,mapMktConf);
		if(Collections3.isEmpty(checkedPromIdList)){
			return result;
		}
		PromotionPO promotion = null;
		List<PromotionPO> promList = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(Arrays.asList(promotionId), companyId);
		if(Collections3.isNotEmpty(promList)){
			promotion = promList.get(0);
		}
		if (promotion == null) {
			LogUtils.getLogger(getClass()).error("查询促销信息异常");
			throw OdyExceptionFactory	.businessException("050010");
		}

		List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIdList, companyId);
		List<PromotionGiftItemPO> promotionGiftItemList = null;
		Integer giftType = promotion.getGiftType();
		if (Integer.valueOf(2).equals(giftType)) {
			promotionGiftItemList = promotionReadManage.getGiftCouponByPromIdsWithCache(checkedPromIdList, companyId);
		} else {
			if (promotion.getContentType().intValue() == 5) {
				//对应满赠forSale数据
				List<String> promMpIdList = getPromIdObjIdList(promotionIdList, mpId);
				promotionGiftItemList = promotionReadManage.getPromotionGiftItemListWithCache(promMpIdList, companyId, channelCode,
						PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP);
			} else if (promotion.getContentType().intValue() == 4 || promotion.getContentType().intValue() == 14) {
				//对应满赠forSale数据
				Long objectId = merchantId;
				int type = PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MERCHANT;
				if (storeId != null) {
					type = PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE;
					objectId = storeId;
				}
				List<String> promObjIdList = getPromIdObjIdList(promotionIdList, objectId);
				promotionGiftItemList = promotionReadManage.getPromotionGiftItemListWithCache(promObjIdList, companyId, channelCode, type);


			}
		}
		List<Long> giftIdList = Collections3.extractToList(promotionGiftItemList, "giftRef");

		//mp：批量调用商品接口获取赠品信息
		Map<Long, MerchantProductOutDTO> productBaseMap = new HashMap<Long, MerchantProductOutDTO>();
		Map<Long, List<PromotionLimitPO>> promotionRuleIdLimitMap = new HashMap<Long, List<PromotionLimitPO>>();
		Map<Long, List<PromotionLimitPO>> promotionIdLimitMap = new HashMap<Long, List<PromotionLimitPO>>();
		Map<Long, GiftCouponThemeVO> giftCouponThemeMap = new HashMap<Long, GiftCouponThemeVO>();
		Map<Long, MerchantProductStockDTO> mpStockByGifMap = new HashMap<Long, MerchantProductStockDTO>();
		if (Integer.valueOf(1).equals(giftType)) {

			productBaseMap = getChannelMpsDetailByIds(giftIdList);

			//批量获取赠品限购
			List<PromotionMpLimitVO> mpLimitVOList = buildPromotionMpLimitList(promotionGiftItemList);
			List<PromotionLimitPO> promotionLimitList = promotionReadManage.getPromotionLimitList(promotionIdList, companyId, mpLimitVOList, channelCode);

			if (!CollectionUtil.isBlank(promotionLimitList)) {
				promotionRuleIdLimitMap = Collections3.partitionByProperty(promotionLimitList, "promotionRuleId");
			}
			if (!CollectionUtil.isBlank(promotionLimitList)) {
				promotionIdLimitMap = Collections3.partitionByProperty(promotionLimitList, "promotionId");
			}
			List<MerchantProductStockDTO> mpStockByGiftList = stockRemoteService.getStockByMpIds(giftIdList, commonInputDTO.getCompanyId(),mpDetail);
			if (mpStockByGiftList == null) {
				mpStockByGiftList = Collections.emptyList();
			}
			mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList, "merchantProductId");
		} else {
			if (Integer.valueOf(2).equals(giftType)) {
				GiftCouponThemeQueryVO giftCouponThemeQueryVO = new GiftCouponThemeQueryVO();
				giftCouponThemeQueryVO.setCouponThemeIdList(giftIdList);
				giftCouponThemeQueryVO.setCompanyId(companyId);
				List<GiftCouponThemeVO> giftCouponThemeVOs = null;
				//优惠券调用对方接口
				giftCouponThemeVOs = couponThemeReadManage.queryGiftCouponTheme(giftCouponThemeQueryVO);
				if (giftCouponThemeVOs == null) {
					LogUtils.getLogger(getClass()).error("查询券活动列表异常");
					throw OdyExceptionFactory.businessException("050009");
				}
				giftCouponThemeMap = Collections3.extractToMap(giftCouponThemeVOs, "id");
			}
		}
		//按照level从高到低排序
		Collections.sort(promotionRuleList, new Comparator<PromotionRulePO>() {
			@Override
			public int compare(PromotionRulePO o1, PromotionRulePO o2) {
				if (o1.getLevel() == null || o2.getLevel() == null) {
					return 0;
				}
				return o2.getLevel().compareTo(o1.getLevel());
			}
		});
		if (Integer.valueOf(1007).equals(promotion.getFrontPromotionType())) {// 单件满赠
			PromotionGiftDetailDTO promotionGiftDetailDTO = new PromotionGiftDetailDTO();
			promotionGiftDetailDTO.setPromotionId(promotionId);
			promotionGiftDetailDTO.setGiftType(giftType);
			//取满赠下满赠规则第一个的conditionType值
			Integer conditionType = promotionRuleList.get(0).getConditionType();
			promotionGiftDetailDTO.setConditionType(conditionType);
			promotionGiftDetailDTO.setContentType(promotion.getContentType());
			if (Integer.valueOf(2).equals(promotion.getGiftRule())) {// 选赠选满
				promotionGiftDetailDTO.setGiftRule(true);
			} else {
				promotionGiftDetailDTO.setGiftRule(false);
			}
			promotionGiftDetailDTO.setGiftLimit4Multy(promotion.getGiftLimit4Multy());

			List<PromotionRuleDTO> promotionRuleListDTO = BeanMapper.mapList(promotionRuleList, PromotionRuleDTO.class);
			promotionGiftDetailDTO.setPromotionRuleList(promotionRuleListDTO);
			if (Integer.valueOf(1).equals(giftType)) {// 赠品
				List<PromotionLimitPO> promotionLimits = promotionIdLimitMap.get(promotionId);

				Map<Long, PromotionLimitPO> giftIdLimitMap = new HashMap<>();
				if (!CollectionUtil.isBlank(promotionLimits)) {
					giftIdLimitMap = Collections3.extractToMap(promotionLimits, "limitRef");
				}
				List<SingleGiftInfoDTO> giftList = new ArrayList<SingleGiftInfoDTO>();
				for (PromotionGiftItemPO giftItem : promotionGiftItemList) {
					Long giftId = giftItem.getGiftRef();
					MerchantProductOutDTO productBaseDTO = productBaseMap.get(giftId);
					if (productBaseDTO == null) {
						continue;
					}
					//去除重复的
					long count = giftList.stream().filter(a -> giftId.equals(a.getMpId())).count();
					if (count > 0) {
						continue;
					}
					SingleGiftInfoDTO singleGiftInfoDTO = new SingleGiftInfoDTO();
					//赠品副标题
					singleGiftInfoDTO.setSubtitle(productBaseDTO.getSubtitle());
					singleGiftInfoDTO.setPromotionId(promotionId);
					singleGiftInfoDTO.setPromotionRuleId(giftItem.getPromotionRuleId());
					singleGiftInfoDTO.setMerchantId(giftItem.getMerchantId());
					singleGiftInfoDTO.setMpId(giftId);
					singleGiftInfoDTO.setMmpId(giftItem.getMmpId());
					singleGiftInfoDTO.setStoreId(giftItem.getStoreId());
					if(Integer.valueOf(11).equals(promotion.getPromType())){
						//该类型赠品名不加(赠品)
						singleGiftInfoDTO.setGiftName(productBaseDTO.getChineseName());
					}else{
						singleGiftInfoDTO.setGiftName(productBaseDTO.getChineseName() + "(" + I18nUtils.getI18n("赠品") + ")");
					}
					singleGiftInfoDTO.setGiftNum(giftItem.getGiftNum());
					singleGiftInfoDTO.setPicUrl(productBaseDTO.getMainPictureUrl());
					//额外支付金额
					if (null != giftItem.getUpgradeAmount() && giftItem.getUpgradeAmount().compareTo(new BigDecimal(0)) != 0) {
						singleGiftInfoDTO.setPrice(giftItem.getUpgradeAmount());
					} else {
						singleGiftInfoDTO.setPrice(new BigDecimal(0));
					}
					PromotionLimitPO promotionLimit = giftIdLimitMap.get(giftId);
					MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
					Integer soldOut = 0;
					if (merchantProductStockDTO != null) {
						int realStock = 0;
						int realFrozenStock = 0;
						if (merchantProductStockDTO.getRealStockNum() != null) {
							realStock = merchantProductStockDTO.getRealStockNum().intValue();
						}
						if (merchantProductStockDTO.getRealFrozenStockNum() != null) {
							realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum().intValue();
						}
						soldOut = realStock > realFrozenStock ? 0 : 1;
					}
					if (promotionLimit != null) {
						soldOut = promotionLimit.getTotalLimit().intValue() > promotionLimit.getSaleCount().intValue() ? soldOut : 1;
					}
					singleGiftInfoDTO.setSoldOut(soldOut);
					giftList.add(singleGiftInfoDTO);
				}
				promotionGiftDetailDTO.setGiftList(giftList);
			}
			result.add(promotionGiftDetailDTO);
		} else {
			Map<Long, List<PromotionGiftItemPO>> ruleIdGiftItemListMap = Collections3.partitionByProperty(promotionGiftItemList, "promotionRuleId");
			for (PromotionRulePO promotionRule : promotionRuleList) {
				PromotionGiftDetailDTO promotionGiftDetailDTO = new PromotionGiftDetailDTO();
				promotionGiftDetailDTO.setPromotionId(promotionId);
				promotionGiftDetailDTO.setPromotionRuleId(promotionRule.getId());
				promotionGiftDetailDTO.setDescription(getGiftRuleDesc(promotionRule,promotion,interfaceSpace));
				promotionGiftDetailDTO.setGiftType(giftType);
				promotionGiftDetailDTO.setLevel(promotionRule.getLevel());
				Integer conditionType = promotionRule.getConditionType();
				promotionGiftDetailDTO.setConditionType(conditionType);
				promotionGiftDetailDTO.setConditionValue(promotionRule.getConditionValue());
				promotionGiftDetailDTO.setContentValue(promotionRule.getContentValue());
				promotionGiftDetailDTO.setContentType(promotion.getContentType());
				if (Integer.valueOf(2).equals(promotion.getGiftRule())) {// 选赠选满
					promotionGiftDetailDTO.setGiftRule(true);
				} else {
					promotionGiftDetailDTO.setGiftRule(false);
				}
				promotionGiftDetailDTO.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
				List<PromotionGiftItemPO> giftItems = ruleIdGiftItemListMap.get(promotionRule.getId());
				if (Integer.valueOf(1).equals(giftType)) {// 赠品
					List<PromotionLimitPO> promotionLimits = promotionRuleIdLimitMap.get(promotionRule.getId());
					Map<Long, PromotionLimitPO> giftIdLimitMap = new HashMap<>();
					if (!CollectionUtil.isBlank(promotionLimits)) {
						giftIdLimitMap = Collections3.extractToMap(promotionLimits, "limitRef");
					}
					List<SingleGiftInfoDTO> giftList = new ArrayList<SingleGiftInfoDTO>();
					if (Collections3.isNotEmpty(giftItems)) {
						for (PromotionGiftItemPO giftItem : giftItems) {
							Long giftId = giftItem.getGiftRef();
							MerchantProductOutDTO productBaseDTO = productBaseMap.get(giftId);
							if (productBaseDTO == null) {
								continue;
							}
							//去除重复的
							long count = giftList.stream().filter(a -> giftId.equals(a.getMpId())).count();
							if( count > 0){
								continue;
							}
							SingleGiftInfoDTO singleGiftInfoDTO = new SingleGiftInfoDTO();
							singleGiftInfoDTO.setPromotionId(promotionId);
							//赠品副标题
							singleGiftInfoDTO.setSubtitle(productBaseDTO.getSubtitle());
							singleGiftInfoDTO.setMmpId(giftItem.getMmpId());
							singleGiftInfoDTO.setPromotionRuleId(promotionRule.getId());
							singleGiftInfoDTO.setMerchantId(giftItem.getMerchantId());
							singleGiftInfoDTO.setMpId(giftId);
							singleGiftInfoDTO.setStoreId(giftItem.getStoreId());
							if(Integer.valueOf(11).equals(promotion.getPromType())){
								//该类型赠品名不加(赠品)
								singleGiftInfoDTO.setGiftName(productBaseDTO.getChineseName());
							}else{
								singleGiftInfoDTO.setGiftName(productBaseDTO.getChineseName() + "(" + I18nUtils.getI18n("赠品") + ")");
							}
							singleGiftInfoDTO.setGiftNum(giftItem.getGiftNum());
							singleGiftInfoDTO.setPicUrl(productBaseDTO.getMainPictureUrl());

							//额外支付金额
							if (null != giftItem.getUpgradeAmount() && giftItem.getUpgradeAmount().compareTo(new BigDecimal(0)) != 0) {
								singleGiftInfoDTO.setPrice(giftItem.getUpgradeAmount());
							} else {
								singleGiftInfoDTO.setPrice(new BigDecimal(0));
							}
							PromotionLimitPO promotionLimit = giftIdLimitMap.get(giftId);
							MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
							Integer soldOut = 0;
							if (merchantProductStockDTO != null) {
								int realStock = 0;
								int realFrozenStock = 0;
								if (merchantProductStockDTO.getRealStockNum() != null) {
									realStock = merchantProductStockDTO.getRealStockNum().intValue();
								}
								if (merchantProductStockDTO.getRealFrozenStockNum() != null) {
									realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum().intValue();
								}
								soldOut = realStock > realFrozenStock ? 0 : 1;
							}
							if (promotionLimit != null) {
								soldOut = promotionLimit.getTotalLimit().intValue() > promotionLimit.getSaleCount().intValue() ? soldOut : 1;
							}
							singleGiftInfoDTO.setSoldOut(soldOut);
							giftList.add(singleGiftInfoDTO);
						}
					}
					promotionGiftDetailDTO.setGiftList(giftList);
				} else if (Integer.valueOf(2).equals(giftType)) {
					List<SingleCouponInfoDTO> couponList = new ArrayList<SingleCouponInfoDTO>();
					if (Collections3.isNotEmpty(giftItems)) {
						for (PromotionGiftItemPO giftItem : giftItems) {
							Long couponThemeId = giftItem.getGiftRef();
							GiftCouponThemeVO giftCouponThemeVO = giftCouponThemeMap.get(couponThemeId);
							if (giftCouponThemeVO == null) {
								continue;
							}
							SingleCouponInfoDTO singleCouponInfoDTO = new SingleCouponInfoDTO();
							singleCouponInfoDTO.setId(couponThemeId);
							singleCouponInfoDTO.setThemeTitle(giftCouponThemeVO.getThemeTitle());
							singleCouponInfoDTO.setUseLimit(giftCouponThemeVO.getUseLimit());
							singleCouponInfoDTO.setCouponDiscountType(giftCouponThemeVO.getCouponDiscountType());
							singleCouponInfoDTO.setCouponDiscount(giftCouponThemeVO.getCouponDiscount());
							singleCouponInfoDTO.setAmountRule(giftCouponThemeVO.getAmountRule());
							singleCouponInfoDTO.setCouponAmount(giftCouponThemeVO.getCouponAmount());
							Integer soldOut = giftCouponThemeVO.getDrawedCoupons() == null ? 0
									: (giftCouponThemeVO.getTotalLimit().intValue() > giftCouponThemeVO.getDrawedCoupons().intValue() ? 0 : 1);
							singleCouponInfoDTO.setSoldOut(soldOut);
							singleCouponInfoDTO.setStartTime(giftCouponThemeVO.getStartTime());
							singleCouponInfoDTO.setEndTime(giftCouponThemeVO.getEndTime());
							singleCouponInfoDTO.setThemeType(giftCouponThemeVO.getThemeType());
							couponList.add(singleCouponInfoDTO);
						}
					}
					promotionGiftDetailDTO.setCouponList(couponList);
				}
				result.add(promotionGiftDetailDTO);
			}
		}

		return result;
	}

}
