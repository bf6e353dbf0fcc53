package com.calvatro.basics.coupon.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.ProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.constant.CouponServiceConstant;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantOrgOutDTO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.MyCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponListOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.vo.CouponThemeInfoVO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.remote.osc.OscAreaManager;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {

	private static final Logger log = LoggerFactory.getLogger(MyCouponReadManageImpl.class);

	@Resource
	private CouponUserDAO couponUserDaoRead;

	@Resource
	private CouponDAO couponDaoRead;

	@Resource
	private MktUseRuleConfigDAO mktUseRuleConfigDaoRead;

	@Resource
	private MktUseRuleDAO mktUseRuleDaoRead;

	@Resource
	private CouponThemeDAO couponThemeDaoRead;
	
	@Resource
	private CouponThemeConfigDAO couponThemeConfigDaoRead;
	
	@Resource
	private PromotionDAO promotionDaoRead;

	@Autowired
	private OscAreaManager oscAreaManager;

	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	
	@Resource(name = "couponReadManage")
	private CouponReadManage couponReadManage; 
	
	@Resource(name = "mktThemeConfigReadManage")
	MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource(name = "merchantRemoteService")
	private MerchantRemoteService merchantRemoteService;

	@Autowired
	private UserRemoteService userRemoteService;

	@Autowired
	StoreProductRemoteService storeProductRemoteService;

	@Resource
	private PromotionConfReadManage promotionConfReadManage;

	@Resource
	private ProductInfoRemoteService productInfoRemoteService;

	@Resource
	private ProductRemoteService productRemoteService;
	
	@Autowired
	private CouponActivityReadManage couponActivityReadManage;
	
	@Resource
	private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;
	
	@Resource
	private CouponThemeReadManage couponThemeReadManage;

	private static final Integer PAGE_NO_START = 1;
	private static final Integer PAGE_SIZE = 100;

	@Plugable
	@Override
	public MyCouponListOutputDTO getPlugableMyCouponList(CommonInputDTO<MyCouponInputDTO> inputDTO,
			MyCouponListOutputDTO outputDTO) {
		Long companyId = SystemContext.getCompanyId();
		MyCouponInputDTO couponInputDTO = inputDTO.getData();
		Long userId = couponInputDTO.getUserId();
		String cellNo = couponInputDTO.getCellNo();
		String channelCode = ChannelUtils.getChannelCode();
		String receiveChannelCode = null;
		if (channelCode != null) {
			receiveChannelCode = channelCode;
		}

		Boolean dirctReceive = couponInputDTO.isDirectReceive();
		//可用列表
		List<MyCouponOutputDTO> canUseCouponList = Lists.newArrayList();
		//尚未开始
		List<MyCouponOutputDTO> inactiveCouponList = Lists.newArrayList();
		// 已过期
		List<MyCouponOutputDTO> expiredCouponList = Lists.newArrayList();
		//已使用
		List<MyCouponOutputDTO> usedCouponList = Lists.newArrayList();
		//已分享
		List<MyCouponOutputDTO> shareCouponList = Lists.newArrayList();

		//根据用户id获取其所属商户id列表
		List<Long> merchantIds = getUserMerchantIdList(userId, inputDTO);

		// 获取该用户所有领取的优惠券
		List<CouponUserPO> couponUserList = getCouponUserPoList(companyId, userId, cellNo, merchantIds, couponInputDTO.getCouponIds(),null);
		// An empty result returns null rather than an empty output, so callers must handle null.
		if (Collections3.isEmpty(couponUserList)) {
			return null;
		}
		Map<Long, CouponUserPO> couponIdAndCouponUserMap = Collections3.extractToMap(couponUserList, "couponId");
		List<Long> couponIdList = Collections3.extractToList(couponUserList, "couponId");
		// 获取用户领取的所有优惠券信息
		List<CouponPO> couponList = getCouponPoList(couponIdList, companyId, true, couponInputDTO.getCouponStatus(), couponInputDTO.getPageSize(), couponInputDTO.getPageNo(), outputDTO);
		// Null is also returned when paging or status filtering leaves no coupons.
		if (Collections3.isEmpty(couponList)) {
			return null;
		}
		// Theme ids are de-duplicated so each theme is loaded once for many coupons.
		List<Long> themeIdList = Collections3.extractToListWithoutDuplication(couponList, "couponThemeId");

		// 批量获取优惠券themeId 关联的商户活动type或优惠券码活动theme type + 使用规则
		Map<Long, CouponThemeInfoVO> couponThemeInfoMap = getCouponThemeInfo(inputDTO.getCouponDeductionType(), themeIdList, dirctReceive);
		// 如果是跨平台优惠券 要批量获取期对应的商户的type信息
		Map<Long, Long> couponThemeId2MerchantIdMap = Maps.newHashMap();
		List<Long> couponThemeMerchantIds = Lists.newArrayList();
		for(Map.Entry<Long, CouponThemeInfoVO> entry : couponThemeInfoMap.entrySet()){
			CouponThemePO couponTheme =  entry.getValue().getCouponTheme();
			List<MktUseRulePO> mktUseRulePOList = entry.getValue().getCouponThemeRule();
			// For theme type 11 only the first rule of type 1 supplies the merchant, so one
			// merchant is looked up per theme.
			if(null != couponTheme && Integer.valueOf(11).equals(couponTheme.getThemeType()) && Collections3.isNotEmpty(mktUseRulePOList)){
				for(MktUseRulePO mktUseRulePo : mktUseRulePOList){
					if(Integer.valueOf(1).equals(mktUseRulePo.getRuleType())){
						couponThemeMerchantIds.add(mktUseRulePo.getLimitRef());
						couponThemeId2MerchantIdMap.put(couponTheme.getId(),mktUseRulePo.getLimitRef());
						break;
					}
				}
			}

		}
		// All merchant ids are fetched in one call, and an empty result leaves the map empty so
		// names stay unset.
		List<MerchantOrgOutDTO>  merchantOrgOutDtoList = merchantRemoteService.getMerchantPageWitchCache(couponThemeMerchantIds);
		Map<Long,MerchantOrgOutDTO> merchantInfoMap = Maps.newHashMap();
		if(Collections3.isNotEmpty(merchantOrgOutDtoList)){
			merchantInfoMap = Collections3.extractToMap(merchantOrgOutDtoList, "merchantId");
		}
		Long overDate = getOverDate();
		// Shared across the loop so each theme's pay type text is built once by
		// getLimitExplainByCache.
		Map<Long, String> themePayTypeMap = new HashMap<>();
		for (CouponPO couponPo : couponList) {
			CouponThemeInfoVO couponThemeInfo = couponThemeInfoMap.get(couponPo.getCouponThemeId());
			// Coupons whose theme info or theme could not be loaded are silently left out of every
			// list.
			if (couponThemeInfo == null) {
				continue;
			}
			CouponThemePO couponThemePo =couponThemeInfo.getCouponTheme();
			if (couponThemePo == null) {
				continue;
			}

			MyCouponOutputDTO myCouponOutputDTO = new MyCouponOutputDTO();
			BeanMapper.copy(couponPo, myCouponOutputDTO);
			myCouponOutputDTO.setStartTimeStr(formatDate(couponPo.getStartTime()));
			myCouponOutputDTO.setEndTimeStr(formatDate(couponPo.getEndTime()));
			myCouponOutputDTO.setThemeType(couponThemePo.getThemeType());
			myCouponOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemePo.getThemeTitle(), couponThemePo.getThemeTitleLan2()));

			if(Integer.valueOf(11).equals(myCouponOutputDTO.getThemeType())){
				// The lookup is keyed by theme id, matching the theme id keys filled in the loop
				// above.
				Long couponThemeMerchantId = couponThemeId2MerchantIdMap.get(myCouponOutputDTO.getThemeId());
				myCouponOutputDTO.setMerchantId(couponThemeMerchantId);
				MerchantOrgOutDTO merchantInfo = merchantInfoMap.get(couponThemeMerchantId);
				if(merchantInfo != null){
					myCouponOutputDTO.setMerchantName(merchantInfo.getMerchantName());
				}
			}
			

			myCouponOutputDTO.setCouponDeductionType(couponThemePo.getCouponDeductionType());
			myCouponOutputDTO.setType(CouponConstant.COUPON_SHARE_TYPE_LOCAL_1);

			// All-platform themes are reported with merchant id 0, overriding any merchant set
			// above.
			if (myCouponOutputDTO.getThemeType() != null && myCouponOutputDTO.getThemeType().compareTo(PromotionDict.ALL_PLATFORM) == 0) {
				myCouponOutputDTO.setMerchantId(0L);
			}

			//描述，前台展示的字段，直接返回
			StringBuilder limitExplain = getLimitExplainByCache(couponPo, myCouponOutputDTO, couponThemePo, themePayTypeMap, couponThemeInfo.getCouponThemeRule(), couponThemeInfo.getMktThemeConfig());

			// 优惠券规则包含 优惠金额 可用额度
			BigDecimal useLimit = myCouponOutputDTO.getUseLimit();
			BigDecimal couponAmount = myCouponOutputDTO.getCouponValue();
			// Stays zero unless a discount rule supplies a maximum amount.
			BigDecimal useUpLimit = new BigDecimal("0.00"); // 最大优惠金额
			// This unboxes the discount type, so a theme with a null discount type throws here
			// instead of being skipped.
			if (1 == couponThemePo.getCouponDiscountType()) {
				//获取折扣专享相关信息
				CouponThemeConfigPO discountPo = couponThemeInfo.getDiscountTypeConfig();
				Integer ruleVal = discountPo.getRuleVal();
				// A discount rule value outside 1..100 drops the coupon from every list, not just
				// this field; e.g. ruleVal 85 shows as 0.85 and is passed on as 85 to the money
				// rule.
				if (ruleVal == null || ruleVal <= 0 || ruleVal > 100) {
					continue;
				}
				// 前台显示需要除100
				myCouponOutputDTO.setCouponValue(new BigDecimal(ruleVal).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
				myCouponOutputDTO.setUseUpLimit(discountPo.getRuleAmount());
				// The money rule gets the raw percentage, not the divided display value, so 85
				// rather than 0.85 reaches getMoneyRule4Coupon.
				couponAmount = new BigDecimal(ruleVal);
				if (discountPo.getRuleAmount() != null) {
					useUpLimit = discountPo.getRuleAmount();
				}
			}

			//使用门槛
			//必须不是优惠运费券
			if (!Objects.equals(couponThemePo.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON) && useLimit != null) {
				String moneyRule = getMoneyRule4Coupon(couponThemePo.getCouponDiscountType(), useLimit, couponAmount, useUpLimit);//获取规则
				myCouponOutputDTO.setMoneyRule(moneyRule);
			}
			// A null flag counts as no coupon limit.
			if(couponThemeInfo.getHasCouponLimit() != null && couponThemeInfo.getHasCouponLimit()){
				myCouponOutputDTO.setCouponLimitType(1);
			}else{
				myCouponOutputDTO.setCouponLimitType(0);
			}

			// 开始时间
			Long startTime = myCouponOutputDTO.getStartTime().getTime();
			// 结束时间
			Long endTime = myCouponOutputDTO.getEndTime().getTime();

			Long userTime = 0L;
			if(null != couponPo.getUsedTime()){
				userTime = couponPo.getUsedTime().getTime(); //使用时间
			}

			// One clock reading is used for all comparisons of this coupon so the lists agree with
			// each other.
			Long currentTimeMillis = System.currentTimeMillis();

			myCouponOutputDTO.setOverDate(getResult(endTime, overDate));
			myCouponOutputDTO.setChannelCodes(couponThemeInfo.getThemeChannelCodes());
			// Not started yet means the start date is hidden in the front end.
			if (currentTimeMillis < startTime) {
				myCouponOutputDTO.setIsStarted(CouponConstant.HIDE_STARTEDDATE);
			}else{
				myCouponOutputDTO.setIsStarted(CouponConstant.VIEW_STARTEDDATE);
			}
			//已使用
			if (myCouponOutputDTO.getStatus().equals(CouponServiceConstant.COUPON_USED)) {// 使用时间距现在是否少于TIME_RULE
				// Used coupons are listed only while the time since use is under TIME_RULE; a used
				// coupon with no used time counts from zero and so is normally hidden.
				if(currentTimeMillis - userTime < CouponServiceConstant.TIME_RULE){
					usedCouponList.add(myCouponOutputDTO);
				}
			} 
			//未激活、可使用 且是未过期的
			else if ((CouponServiceConstant.COUPON_INACTIVE.equals(myCouponOutputDTO.getStatus()) || CouponServiceConstant.COUPON_CANUSER.equals(myCouponOutputDTO.getStatus())) && endTime >= currentTimeMillis) {
				// This relies on every coupon id from the coupon query having a user record in the
				// map; a missing entry would throw.
				CouponUserPO couponUserPo = couponIdAndCouponUserMap.get(couponPo.getId());
				// Coupons whose user record has source 5 cannot be shared on.
				if(null != couponUserPo.getSource() && couponUserPo.getSource().equals(5)){
					myCouponOutputDTO.setCanShare(false);
				}else{
					myCouponOutputDTO.setCanShare(true);
				}
				// With direct receive set, a usable coupon is listed only when its theme config
				// names channel codes and they contain the request channel; a theme with no
				// channel codes hides the coupon.
				if (dirctReceive) {
					// 需要校验渠道
					MktThemeConfigPlainDto mktThemeConfigPlainDto = couponThemeInfo.getMktThemeConfig();
					if (mktThemeConfigPlainDto != null && Collections3.isNotEmpty(mktThemeConfigPlainDto.getChannelCodes())) {
						Set<String> channelCodes = mktThemeConfigPlainDto.getChannelCodes();
						if (channelCodes.contains(receiveChannelCode)) {
							canUseCouponList.add(myCouponOutputDTO);
						}
					}
				} else {
					canUseCouponList.add(myCouponOutputDTO);
				}
			} else if (!myCouponOutputDTO.getStatus().equals(CouponServiceConstant.COUPON_INVALID)
					 &&!CouponServiceConstant.COUPON_SHARE_5.equals(myCouponOutputDTO.getStatus()) 
					 && !CouponServiceConstant.COUPON_RECEIVED_6.equals(myCouponOutputDTO.getStatus()) 
					 &&endTime < currentTimeMillis && currentTimeMillis - endTime < CouponServiceConstant.TIME_RULE) {
				expiredCouponList.add(myCouponOutputDTO);
			}
			else if(CouponServiceConstant.COUPON_SHARE_5.equals(myCouponOutputDTO.getStatus()) || CouponServiceConstant.COUPON_RECEIVED_6.equals(myCouponOutputDTO.getStatus())) {
				if(CouponServiceConstant.COUPON_SHARE_5.equals(myCouponOutputDTO.getStatus())){
					myCouponOutputDTO.setCanShare(true);
				}
				shareCouponList.add(myCouponOutputDTO);
			}
			// Coupons filtered out of every list still get the description set, but it is never
			// returned.
			myCouponOutputDTO.setRefDescription(limitExplain.toString());
		}

		// The output may arrive null from the caller; lists are appended, not replaced, so any
		// entries already in a passed-in output are kept.
		if (outputDTO == null) {
			outputDTO = new MyCouponListOutputDTO();
		}
		outputDTO.getCanUseCouponList().addAll(sortByStartTime(canUseCouponList));
		// No coupon is ever added to the inactive list here; inactive coupons that have not ended
		// go to the usable list.
		outputDTO.getInactiveCouponList().addAll(sortByStartTime(inactiveCouponList));
		outputDTO.getUsedCouponList().addAll(sortByStartTime(usedCouponList));
		outputDTO.getExpiredCouponList().addAll(sortByStartTime(expiredCouponList));// 过期优惠券
		outputDTO.getSharedCouponList().addAll(sortByStartTime(shareCouponList));
		return outputDTO;
	}

}
