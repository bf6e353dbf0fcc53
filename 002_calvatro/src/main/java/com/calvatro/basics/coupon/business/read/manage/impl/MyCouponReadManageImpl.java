/*
 * Reads a user's coupons for display and checkout: it lists held coupons grouped by state, works
 * out which held coupons an order, a doctor consultation or a disease team can use, checks given
 * coupon ids for validity, and picks the largest saving for a price. Most paths follow one chain:
 * coupon-user rows, filtered by company, user or phone and merchant, give coupon ids; coupon rows
 * give theme ids; getCouponThemeInfo gathers each theme's record, discount config, marketing
 * config, use rules and channel codes, reusing MyCouponCache where it can. buildCouponRule then
 * turns a theme's rules into the ids the coupon covers and sets availability, and later checks on
 * channel, terminal, internal-purchase identity, service type and spending threshold adjust that
 * flag. Several helpers read the company id from SystemContext, so the entry points that take an
 * InputDTO set it before delegating.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import com.alibaba.fastjson.JSON;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.coupon.model.dict.CouponValidateKey;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.coupon.model.dto.input.CouponMerchantProductDTO;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.input.UseCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponThemeRangeDTO;
import com.calvatro.basics.coupon.model.dto.output.UseCouponOutputDTO;
import com.calvatro.basics.promotion.business.utils.Checkouts;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import ody.soa.promotion.request.DiscountPriceInputRequest;
import ody.soa.promotion.request.MyCouponCheckCouponValidRequest;
import ody.soa.promotion.request.ParterCouponInputRequest;
import ody.soa.promotion.response.DiscountPriceResponse;
import ody.soa.promotion.response.MyCouponCheckCouponValidResponse;
import ody.soa.promotion.response.PromotionConfViewResponse;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.util.Assert;
import java.util.function.Function;
import org.apache.commons.lang3.math.NumberUtils;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import java.util.Collections;
import java.util.Iterator;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.promotion.request.UserInfoDTO;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.mkt.cache.coupon.MyCouponCache;
import com.calvatro.project.support.config.area.Area;
import java.util.Collection;
import java.util.HashSet;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.mkt.model.dto.output.CouponUseRuleCountDTO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.promotion.model.dto.input.PromotionSimpleInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.input.Coupon4SoShareInputDTO;
import com.calvatro.basics.coupon.model.dto.input.Coupon4SoShareItem;
import com.calvatro.basics.coupon.model.dto.output.Coupon4SoShareDTO;
import com.calvatro.basics.coupon.model.dto.output.Coupon4SoShareOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.MerchantOutput;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.utils.InputDTOBuilder;
import org.apache.commons.collections.MapUtils;

/**
 * Spring bean registered as myCouponReadManage. Its fields are injected DAOs, managers and remote
 * services plus two paging constants, so one instance serves every request and per-call data
 * travels in arguments, SystemContext and MyCouponCache.
 */
@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {

	private static final Logger log = LoggerFactory.getLogger(MyCouponReadManageImpl.class);

	/**
	 * Read-side DAO for coupon-to-user ownership rows; getCouponUserPoList hands it a parameter
	 * map whose keys (companyId, userId, cellNo, merchantIds, couponIds, couponDeductionType,
	 * channelCodes) the mapper query interprets.
	 */
	@Resource
	private CouponUserDAO couponUserDaoRead;

	/**
	 * Read-side coupon DAO: example queries for coupon rows and counts, plus mapper queries for
	 * invalid-coupon paging, the id lookup in checkCouponValid and the order-share coupon counts.
	 */
	@Resource
	private CouponDAO couponDaoRead;

	/**
	 * Rule configuration DAO; getCouponThemeRuleConfigPoList uses it to find which themes have a
	 * use-rule config before the rules themselves are loaded.
	 */
	@Resource
	private MktUseRuleConfigDAO mktUseRuleConfigDaoRead;

	/**
	 * Use-rule DAO holding the per-theme rules whose ruleType and limitRef drive buildCouponRule,
	 * setCouponRule and the merchant lookups for theme type 11.
	 */
	@Resource
	private MktUseRuleDAO mktUseRuleDaoRead;

	/**
	 * Theme DAO; besides the batched example queries it is read once per listed coupon in
	 * getMyCouponList for page url and page type, and by getCouponThemeInfo for the service-type
	 * filter.
	 */
	@Resource
	private CouponThemeDAO couponThemeDaoRead;
	
	/**
	 * Theme config DAO; getCouponThemeInfo keeps only rows whose ruleType is 4 and stores them as
	 * the discount config, whose ruleVal is read as a percentage.
	 */
	@Resource
	private CouponThemeConfigDAO couponThemeConfigDaoRead;
	
	/**
	 * Promotion DAO read by checkIfCurrentOrderCanUseCoupon to learn which promotions on an order
	 * forbid coupons.
	 */
	@Resource
	private PromotionDAO promotionDaoRead;

	/**
	 * Resolves the request's area code into an Area so area rules (ruleType 0) can compare their
	 * limitRef with that area's code.
	 */
	@Autowired
	private OscAreaManager oscAreaManager;

	/**
	 * Page-info settings source; getOverDate reads the COUPON_TIME_OVER value from it.
	 */
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	
	/**
	 * Supplies the send-coupon configuration whose merchant-isolation switch decides, in
	 * getUserMerchantIdList, whether ownership queries are narrowed to the user's registered
	 * merchant.
	 */
	@Resource(name = "couponReadManage")
	private CouponReadManage couponReadManage; 
	
	/**
	 * Provides marketing theme configs per theme (channels, terminals, payment types, internal
	 * purchases), both as plain DTO maps and as raw rows for channel-code limits.
	 */
	@Resource(name = "mktThemeConfigReadManage")
	MktThemeConfigReadManage mktThemeConfigReadManage;

	/**
	 * Returns merchant records for the merchant ids bound to type 11 themes; their merchantName is
	 * copied onto outgoing coupon DTOs.
	 */
	@Resource(name = "merchantRemoteService")
	private MerchantRemoteService merchantRemoteService;

	/**
	 * Maps a user id and company id to the user's registered merchant id when merchant isolation
	 * is on.
	 */
	@Autowired
	private UserRemoteService userRemoteService;

	/**
	 * Queries store records for the store ids of ruleType 6 rules; getMyCouponList uses them for
	 * the store or merchant restriction label.
	 */
	@Autowired
	StoreProductRemoteService storeProductRemoteService;

	/**
	 * Returns the promotion configuration whose flag, when 0, keeps products of MEDICAL_TYPE_1
	 * from counting for coupons in checkCouponValid and buildCouponRule.
	 */
	@Resource
	private PromotionConfReadManage promotionConfReadManage;

	/**
	 * Loads base product data, including medical type, for the product ids checked in
	 * checkCouponValid.
	 */
	@Resource
	private ProductInfoRemoteService productInfoRemoteService;

	/**
	 * Loads merchant-product details (merchant, category, brand, product, store, medical type)
	 * keyed by product id, which buildCouponRule matches against use rules.
	 */
	@Resource
	private ProductRemoteService productRemoteService;
	
	/**
	 * Looks up doctor records by partner codes or ids for doctor-based coupons.
	 */
	@Autowired
	private CouponActivityReadManage couponActivityReadManage;
	
	/**
	 * Finds the user's internal-purchase membership, whose id is compared with a theme's allowed
	 * internal purchases.
	 */
	@Resource
	private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;
	
	/**
	 * Checks the user blacklist; limitActivity or limitCoupon equal to 1 makes the coupon lookups
	 * return an empty list.
	 */
	@Resource
	private CouponThemeReadManage couponThemeReadManage;

	/**
	 * First page number used when buildCommonInputDTO builds a receive query.
	 */
	private static final Integer PAGE_NO_START = 1;
	/**
	 * Page size of 100 used by that same receive-query builder.
	 */
	private static final Integer PAGE_SIZE = 100;

	/**
	 * Lists a user's coupons sorted into can-use, used, expired and shared buckets, each sorted by
	 * start time with the newest first. It returns null when the user has no matching ownership
	 * rows or the coupon query returns nothing, so callers must handle null rather than an empty
	 * result. When couponStatus is given, getCouponPoList narrows the status, pages the rows and
	 * writes that status's count into outputDTO before the buckets are appended.
	 */
	@Plugable
	@Override
	public MyCouponListOutputDTO getPlugableMyCouponList(CommonInputDTO<MyCouponInputDTO> inputDTO,
			MyCouponListOutputDTO outputDTO) {
		// The company comes from SystemContext here, unlike getMyCouponList, which reads it from
		// the input; getCouponThemeInfo also reads SystemContext, so the context must be set
		// before this call.
		Long companyId = SystemContext.getCompanyId();
		MyCouponInputDTO couponInputDTO = inputDTO.getData();
		Long userId = couponInputDTO.getUserId();
		String cellNo = couponInputDTO.getCellNo();
		// The receive channel comes from the request context via ChannelUtils and stays null when
		// none is set; it is only used for the direct-receive channel check below.
		String channelCode = ChannelUtils.getChannelCode();
		String receiveChannelCode = null;
		if (channelCode != null) {
			receiveChannelCode = channelCode;
		}

		// Must not be null: it is unboxed in the loop and turned into a cache-key string inside
		// getCouponThemeInfo. When true, only unexpired coupons whose theme channel set contains
		// the receive channel reach the can-use bucket.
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
		if (Collections3.isEmpty(couponUserList)) {
			return null;
		}
		// Keyed by coupon id so each listed coupon can find its ownership row and read its source,
		// which decides whether the coupon may be shared.
		Map<Long, CouponUserPO> couponIdAndCouponUserMap = Collections3.extractToMap(couponUserList, "couponId");
		List<Long> couponIdList = Collections3.extractToList(couponUserList, "couponId");
		// 获取用户领取的所有优惠券信息
		List<CouponPO> couponList = getCouponPoList(couponIdList, companyId, true, couponInputDTO.getCouponStatus(), couponInputDTO.getPageSize(), couponInputDTO.getPageNo(), outputDTO);
		if (Collections3.isEmpty(couponList)) {
			return null;
		}
		// Duplicates are removed because many coupons can come from one theme and theme info is
		// loaded once per theme.
		List<Long> themeIdList = Collections3.extractToListWithoutDuplication(couponList, "couponThemeId");

		// 批量获取优惠券themeId 关联的商户活动type或优惠券码活动theme type + 使用规则
		Map<Long, CouponThemeInfoVO> couponThemeInfoMap = getCouponThemeInfo(inputDTO.getCouponDeductionType(), themeIdList, dirctReceive);
		// 如果是跨平台优惠券 要批量获取期对应的商户的type信息
		Map<Long, Long> couponThemeId2MerchantIdMap = Maps.newHashMap();
		// For each type 11 theme only the first rule with ruleType 1 is taken as its merchant; the
		// ids feed one batched merchant lookup and the map lets each coupon find its merchant by
		// theme id.
		List<Long> couponThemeMerchantIds = Lists.newArrayList();
		for(Map.Entry<Long, CouponThemeInfoVO> entry : couponThemeInfoMap.entrySet()){
			CouponThemePO couponTheme =  entry.getValue().getCouponTheme();
			List<MktUseRulePO> mktUseRulePOList = entry.getValue().getCouponThemeRule();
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
		// One remote call covers every theme merchant; an empty or null answer leaves
		// merchantInfoMap empty, so coupons simply get no merchant name.
		List<MerchantOrgOutDTO>  merchantOrgOutDtoList = merchantRemoteService.getMerchantPageWitchCache(couponThemeMerchantIds);
		Map<Long,MerchantOrgOutDTO> merchantInfoMap = Maps.newHashMap();
		if(Collections3.isNotEmpty(merchantOrgOutDtoList)){
			merchantInfoMap = Collections3.extractToMap(merchantOrgOutDtoList, "merchantId");
		}
		// Read once per request; getResult compares it with the whole days left before each coupon
		// ends.
		Long overDate = getOverDate();
		// Shared across all coupons of this request and passed to getLimitExplainByCache, which
		// adds a payment-method line only for theme ids present in this map.
		Map<Long, String> themePayTypeMap = new HashMap<>();
		for (CouponPO couponPo : couponList) {
			// Coupons whose theme was filtered out by service type or by the direct-receive theme
			// filter, or whose theme row is missing, are left out of every bucket.
			CouponThemeInfoVO couponThemeInfo = couponThemeInfoMap.get(couponPo.getCouponThemeId());
			if (couponThemeInfo == null) {
				continue;
			}
			CouponThemePO couponThemePo =couponThemeInfo.getCouponTheme();
			if (couponThemePo == null) {
				continue;
			}

			MyCouponOutputDTO myCouponOutputDTO = new MyCouponOutputDTO();
			// The fields read below from the output, such as status, start and end time, useLimit
			// and couponValue, come from this copy of the coupon row; later setters override some
			// of them.
			BeanMapper.copy(couponPo, myCouponOutputDTO);
			myCouponOutputDTO.setStartTimeStr(formatDate(couponPo.getStartTime()));
			myCouponOutputDTO.setEndTimeStr(formatDate(couponPo.getEndTime()));
			myCouponOutputDTO.setThemeType(couponThemePo.getThemeType());
			myCouponOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemePo.getThemeTitle(), couponThemePo.getThemeTitleLan2()));

			// For merchant-bound type 11 themes the merchant id is replaced by the one from the
			// theme's first merchant rule, found through the copied theme id.
			if(Integer.valueOf(11).equals(myCouponOutputDTO.getThemeType())){
				Long couponThemeMerchantId = couponThemeId2MerchantIdMap.get(myCouponOutputDTO.getThemeId());
				myCouponOutputDTO.setMerchantId(couponThemeMerchantId);
				MerchantOrgOutDTO merchantInfo = merchantInfoMap.get(couponThemeMerchantId);
				if(merchantInfo != null){
					myCouponOutputDTO.setMerchantName(merchantInfo.getMerchantName());
				}
			}
			

			myCouponOutputDTO.setCouponDeductionType(couponThemePo.getCouponDeductionType());
			myCouponOutputDTO.setType(CouponConstant.COUPON_SHARE_TYPE_LOCAL_1);

			// This runs after the type 11 assignment, so for ALL_PLATFORM themes 0 is the merchant
			// id that reaches the caller.
			if (myCouponOutputDTO.getThemeType() != null && myCouponOutputDTO.getThemeType().compareTo(PromotionDict.ALL_PLATFORM) == 0) {
				myCouponOutputDTO.setMerchantId(0L);
			}

			//描述，前台展示的字段，直接返回
			StringBuilder limitExplain = getLimitExplainByCache(couponPo, myCouponOutputDTO, couponThemePo, themePayTypeMap, couponThemeInfo.getCouponThemeRule(), couponThemeInfo.getMktThemeConfig());

			// 优惠券规则包含 优惠金额 可用额度
			BigDecimal useLimit = myCouponOutputDTO.getUseLimit();
			BigDecimal couponAmount = myCouponOutputDTO.getCouponValue();
			BigDecimal useUpLimit = new BigDecimal("0.00"); // 最大优惠金额
			// For discount coupons (type 1) ruleVal must lie between 1 and 100; any other value
			// skips the coupon entirely. ruleVal 85 is shown as couponValue 0.85, while
			// couponAmount becomes 85 so getMoneyRule4Coupon can divide it by ten into 8.5.
			// getDiscountTypeConfig must be present for such themes.
			if (1 == couponThemePo.getCouponDiscountType()) {
				//获取折扣专享相关信息
				CouponThemeConfigPO discountPo = couponThemeInfo.getDiscountTypeConfig();
				Integer ruleVal = discountPo.getRuleVal();
				if (ruleVal == null || ruleVal <= 0 || ruleVal > 100) {
					continue;
				}
				// 前台显示需要除100
				myCouponOutputDTO.setCouponValue(new BigDecimal(ruleVal).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
				myCouponOutputDTO.setUseUpLimit(discountPo.getRuleAmount());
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
			// getCouponThemeInfo sets hasCouponLimit when any use rule has a type from 2 to 5; 1
			// here marks the coupon as restricted for the front end.
			if(couponThemeInfo.getHasCouponLimit() != null && couponThemeInfo.getHasCouponLimit()){
				myCouponOutputDTO.setCouponLimitType(1);
			}else{
				myCouponOutputDTO.setCouponLimitType(0);
			}

			// 开始时间
			Long startTime = myCouponOutputDTO.getStartTime().getTime();
			// 结束时间
			Long endTime = myCouponOutputDTO.getEndTime().getTime();

			// Stays 0 when the coupon has no used time, so a used coupon without one is measured
			// against the epoch and falls outside the TIME_RULE window.
			Long userTime = 0L;
			if(null != couponPo.getUsedTime()){
				userTime = couponPo.getUsedTime().getTime(); //使用时间
			}

			Long currentTimeMillis = System.currentTimeMillis();

			// getResult yields VIEW_OVERDATE when fewer than overDate whole days remain and the
			// coupon has not ended yet, otherwise HIDE_OVERDATE.
			myCouponOutputDTO.setOverDate(getResult(endTime, overDate));
			myCouponOutputDTO.setChannelCodes(couponThemeInfo.getThemeChannelCodes());
			if (currentTimeMillis < startTime) {
				myCouponOutputDTO.setIsStarted(CouponConstant.HIDE_STARTEDDATE);
			}else{
				myCouponOutputDTO.setIsStarted(CouponConstant.VIEW_STARTEDDATE);
			}
			//已使用
			if (myCouponOutputDTO.getStatus().equals(CouponServiceConstant.COUPON_USED)) {// 使用时间距现在是否少于TIME_RULE
				if(currentTimeMillis - userTime < CouponServiceConstant.TIME_RULE){
					usedCouponList.add(myCouponOutputDTO);
				}
			} 
			//未激活、可使用 且是未过期的
			else if ((CouponServiceConstant.COUPON_INACTIVE.equals(myCouponOutputDTO.getStatus()) || CouponServiceConstant.COUPON_CANUSER.equals(myCouponOutputDTO.getStatus())) && endTime >= currentTimeMillis) {
				CouponUserPO couponUserPo = couponIdAndCouponUserMap.get(couponPo.getId());
				// Source 5 marks coupons that may not be shared again; any other or missing source
				// allows sharing.
				if(null != couponUserPo.getSource() && couponUserPo.getSource().equals(5)){
					myCouponOutputDTO.setCanShare(false);
				}else{
					myCouponOutputDTO.setCanShare(true);
				}
				// With direct receive, a coupon is listed only when its theme has a marketing
				// config whose channel set contains the receive channel; themes without channel
				// codes are left out.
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
			myCouponOutputDTO.setRefDescription(limitExplain.toString());
		}

		// A caller may pass no output object, in which case a fresh one is made; addAll is then
		// called on the lists its getters return, so those list fields must be initialised.
		if (outputDTO == null) {
			outputDTO = new MyCouponListOutputDTO();
		}
		// sortByStartTime sorts each list in place, newest start first, before it is appended to
		// the output.
		outputDTO.getCanUseCouponList().addAll(sortByStartTime(canUseCouponList));
		outputDTO.getInactiveCouponList().addAll(sortByStartTime(inactiveCouponList));
		outputDTO.getUsedCouponList().addAll(sortByStartTime(usedCouponList));
		outputDTO.getExpiredCouponList().addAll(sortByStartTime(expiredCouponList));// 过期优惠券
		outputDTO.getSharedCouponList().addAll(sortByStartTime(shareCouponList));
		return outputDTO;
	}


	/**
	 * 获取我的优惠券(可用, 失效)
	 */
	@Override
	@Plugable
	public MyCouponListOutputDTO getMyCouponList(CommonInputDTO<MyCouponInputDTO> inputDTO, MyCouponListOutputDTO outputDTO) {
		// Lists a user's coupons in two groups, can-use and expired, where expired also holds
		// used, ended and other-status coupons, tagging each with a coupon sign such as not
		// started, soon to expire, used or expired. Unlike getPlugableMyCouponList, the company
		// comes from the input, the ownership query also filters by channel codes, and
		// getMyCouponPoList pages by status. It returns null when no ownership rows or coupons are
		// found. Coupons whose theme terminals exclude the requested platform are dropped and the
		// matching count in outputDTO is lowered by one each.
		Long companyId = inputDTO.getCompanyId();
		MyCouponInputDTO couponInputDTO = inputDTO.getData();

		Integer platformId = couponInputDTO.getPlatformId();
		Integer couponStatus = couponInputDTO.getCouponStatus();

		Long userId = couponInputDTO.getUserId();
		String cellNo = couponInputDTO.getCellNo();
		String channelCode = couponInputDTO.getChannelCode();
		List<String> channelCodeList = new ArrayList<>();
		Integer couponDeductionType = inputDTO.getCouponDeductionType();
		String receiveChannelCode = null ;
		if (channelCode != null) {
			// 渠道标识
			receiveChannelCode = channelCode ;
			// A comma-separated channel code is split for the ownership query, so "a,b" gives [a,
			// b], while the unsplit string is kept for the direct-receive check, which therefore
			// matches only a theme channel equal to the whole string.
			channelCodeList = Arrays.asList(channelCode.split(","));
		}

		//是否查询当前领取渠道能领取的优惠券
		Boolean dirctReceive = couponInputDTO.isDirectReceive();

		// 可用的优惠券列表
		List<MyCouponOutputDTO> canUseCouponList = Lists.newArrayList();
		// 失效的优惠券列表
		List<MyCouponOutputDTO> expiredCouponList = Lists.newArrayList();

		//获取当前用户归属的商家ID
		List<Long> merchantIds = this.getUserMerchantIdList(userId, inputDTO);
		// 获取用户的优惠券
		List<CouponUserPO> couponUserList = this.getCouponUserPoList(companyId, userId, cellNo, merchantIds, couponInputDTO.getCouponIds(),
				couponInputDTO.getCouponDeductionType(), channelCodeList);
		if (Collections3.isEmpty(couponUserList)) {
			return null;
		}

		// 优惠券IDS
		Map<Long, CouponUserPO> couponIdAndCouponUserMap = Collections3.extractToMap(couponUserList, "couponId");
		List<Long> couponIdList = Collections3.extractToList(couponUserList, "couponId");

		// 获取优惠券
		boolean isShowOrUseFlag = true;
		// With couponStatus set, the can-use status pages an example ordered by theme type then
		// newest bind time, while any other status pages through the invalid-coupon mapper query;
		// both write counts into outputDTO.
		List<CouponPO> couponList = this.getMyCouponPoList(couponIdList, companyId, isShowOrUseFlag, couponStatus, couponInputDTO.getPageSize(),
				couponInputDTO.getPageNo(), outputDTO);
		if (Collections3.isEmpty(couponList)) {
			return null;
		}

		List<Long> themeIdList = Collections3.extractToListWithoutDuplication(couponList, "couponThemeId");

		// 查询优惠券主题信息
		Map<Long, CouponThemeInfoVO> couponThemeInfoMap = getCouponThemeInfo(null, themeIdList, dirctReceive);

		// 优惠券主题关联门店商家id集合
		Map<Long, Long> couponThemeId2MerchantIdMap = Maps.newHashMap();
		List<Long> couponThemeMerchantIds = Lists.newArrayList();
		List<Long> couponThemeStoreIds = Lists.newArrayList();
		// Unlike the plugable variant, every merchant rule of a type 11 theme is collected and the
		// map keeps the last one; rules with type 6 add store ids, gathered across all themes into
		// one list.
		for (Map.Entry<Long, CouponThemeInfoVO> entry : couponThemeInfoMap.entrySet()) {
			CouponThemePO couponTheme = entry.getValue().getCouponTheme();
			List<MktUseRulePO> mktUseRulePOList = entry.getValue().getCouponThemeRule();
			if (couponTheme != null && Integer.valueOf(11).equals(couponTheme.getThemeType()) && Collections3.isNotEmpty(mktUseRulePOList)) {
				for (MktUseRulePO mktUseRulePo : mktUseRulePOList) {
					if (Integer.valueOf(1).equals(mktUseRulePo.getRuleType())) {
						couponThemeMerchantIds.add(mktUseRulePo.getLimitRef());
						couponThemeId2MerchantIdMap.put(couponTheme.getId(), mktUseRulePo.getLimitRef());
					}else if(Integer.valueOf(6).equals(mktUseRulePo.getRuleType())){
						couponThemeStoreIds.add(mktUseRulePo.getLimitRef());
					}

				}
			}
		}
        List<MerchantOrgOutDTO> merchantOrgOutDtoList = merchantRemoteService.getMerchantPageWitchCache(couponThemeMerchantIds);
		Map<Long, MerchantOrgOutDTO> merchantInfoMap = Maps.newHashMap();
		if (Collections3.isNotEmpty(merchantOrgOutDtoList)) {
			merchantInfoMap = Collections3.extractToMap(merchantOrgOutDtoList, "merchantId");
		}

		// One store lookup for the store ids of every theme; the list is not split by theme, and
		// the label below reads it as a whole.
		List<StoreQueryStoreOrgPageByParamsResponse> storeList = storeProductRemoteService.queryStoreOrgPageByParams(couponThemeStoreIds);


		Long overDate = this.getOverDate();

		Map<Long, String> themePayTypeMap = new HashMap<>();
		for (CouponPO couponPo : couponList) {
			CouponThemeInfoVO couponThemeInfo = couponThemeInfoMap.get(couponPo.getCouponThemeId());
			if (couponThemeInfo == null) {
				continue;
			}
			CouponThemePO couponThemePo = couponThemeInfo.getCouponTheme();
			if(couponThemePo == null) {
				continue;
			}
			MyCouponOutputDTO myCouponOutputDTO = new MyCouponOutputDTO();
			BeanMapper.copy(couponPo, myCouponOutputDTO);

			// serviceType is a comma-separated list whose non-numeric parts are dropped, e.g.
			// "1,2,x" yields [1, 2]; the same list fills both service-type fields.
			String serviceType = (String) ObjectUtils.defaultIfNull(couponThemeInfo.getCouponTheme().getServiceType(), "");
			if (StringUtils.isNotBlank(serviceType)) {
				String[] serviceArray = serviceType.split(",");
				List<Integer> serviceTypes = Arrays.stream(serviceArray).filter(StringUtils::isNumeric).map(Integer::valueOf).collect(Collectors.toList());
				myCouponOutputDTO.setCouponServiceType(serviceTypes);
				myCouponOutputDTO.setCouponServiceTypeList(serviceTypes);
			}

			myCouponOutputDTO.setProductRange(couponThemePo.getProductRange());
			myCouponOutputDTO.setStartTimeStr(formatDate(couponPo.getStartTime()));
			myCouponOutputDTO.setEndTimeStr(formatDate(couponPo.getEndTime()));
			myCouponOutputDTO.setThemeType(couponThemePo.getThemeType());
			myCouponOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemePo.getThemeTitle(), couponThemePo.getThemeTitleLan2()));

			//营销主题为门店渠道（商家限定）主题，展示商家名称，商家id
			if (Integer.valueOf(11).equals(myCouponOutputDTO.getThemeType())) {
				Long couponThemeMerchantId = couponThemeId2MerchantIdMap.get(myCouponOutputDTO.getThemeId());
				myCouponOutputDTO.setMerchantId(couponThemeMerchantId);
				MerchantOrgOutDTO merchantInfo = merchantInfoMap.get(couponThemeMerchantId);
				if (merchantInfo != null) {
					myCouponOutputDTO.setMerchantName(merchantInfo.getMerchantName());
				}
			}

			// Exactly one store overall shows a per-store label; several stores show a
			// merchant-wide label only when this coupon has a merchant name; with no stores the
			// field stays unset.
			if(Collections3.isNotEmpty(storeList)){
				if(storeList.size()==1){
					myCouponOutputDTO.setMerchantStoreNameStr("限购"+storeList.get(0).getStoreName()+"商品");
				}else if(StringUtils.isNotBlank(myCouponOutputDTO.getMerchantName())){
					myCouponOutputDTO.setMerchantStoreNameStr("限购"+myCouponOutputDTO.getMerchantName()+"门店可用");
				}
			}

			myCouponOutputDTO.setCouponDeductionType(couponThemePo.getCouponDeductionType());

			myCouponOutputDTO.setType(CouponConstant.COUPON_SHARE_TYPE_LOCAL_1);
			// Runs after the type 11 merchant assignment, so whole-platform themes end with
			// merchant id 0.
			if (myCouponOutputDTO.getThemeType() != null && myCouponOutputDTO.getThemeType().compareTo(PromotionDict.ALL_PLATFORM) == 0) {
				myCouponOutputDTO.setMerchantId(0L);
			}
			StringBuilder limitExplain = getLimitExplainByCache(couponPo, myCouponOutputDTO, couponThemePo,
					themePayTypeMap, couponThemeInfo.getCouponThemeRule(), couponThemeInfo.getMktThemeConfig());

			// The threshold is read from the copied coupon before the discount branch, which
			// changes only couponValue and useUpLimit.
			BigDecimal useLimit = myCouponOutputDTO.getUseLimit();
			BigDecimal couponAmount = myCouponOutputDTO.getCouponValue();
			BigDecimal useUpLimit = new BigDecimal("0.00");
			// 享折扣
			if (1 == couponThemePo.getCouponDiscountType().intValue()) {
				CouponThemeConfigPO discountPo = couponThemeInfo.getDiscountTypeConfig();
				Integer ruleVal = discountPo.getRuleVal();
				//折扣超过上限100
				if (ruleVal == null || ruleVal > 100) {
					continue;
				}
				// 查询商品券可使用时，不对券进行限制
				if (!CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON.equals(couponDeductionType)) {
					if (ruleVal < 0 && ruleVal <= 0) {
						continue;
					}
				}

				//折扣显示
				myCouponOutputDTO.setCouponValue(new BigDecimal(ruleVal).divide(new BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_UP));
				myCouponOutputDTO.setUseUpLimit(discountPo.getRuleAmount());

				// The raw ruleVal goes to getMoneyRule4Coupon, which divides it by ten again, so
				// 85 appears as 8.5 in the rule text, and a non-null useUpLimit adds the
				// maximum-off clause.
				couponAmount = new BigDecimal(ruleVal);
				//上限
				if (discountPo.getRuleAmount() != null) {
					useUpLimit = discountPo.getRuleAmount();
				}
			}
			//运费券不需拼接描述语句
			if (!Objects.equals(couponThemePo.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)) {
				if (useLimit != null) {
					String moneyRule = getMoneyRule4Coupon(couponThemePo.getCouponDiscountType(), useLimit, couponAmount, useUpLimit);
					myCouponOutputDTO.setMoneyRule(moneyRule);
				}
			}

			//优惠券是否有使用限定
			if (couponThemeInfo.getHasCouponLimit() != null && couponThemeInfo.getHasCouponLimit()) {
				myCouponOutputDTO.setCouponLimitType(1);
			} else {
				myCouponOutputDTO.setCouponLimitType(0);
			}

			Long startTime = myCouponOutputDTO.getStartTime().getTime();
			Long endTime = myCouponOutputDTO.getEndTime().getTime();

			Long userTime = 0L;
			if (null != couponPo.getUsedTime()) {
				userTime = couponPo.getUsedTime().getTime();
			}
			Long currentTimeMillis = System.currentTimeMillis();

			myCouponOutputDTO.setOverDate(getResult(endTime, overDate));
			myCouponOutputDTO.setChannelCodes(couponThemeInfo.getThemeChannelCodes());
			// Every theme reaching this point must have a marketing config; its terminal ids are
			// exposed on the output as a list.
			Set<String> terminalIds = couponThemeInfo.getMktThemeConfig().getTerminalIds();
			myCouponOutputDTO.setTerminalIds(new ArrayList<>(terminalIds));
			//渠道中不包含该平台标识，优惠券隐藏，扣减对应数量
			if (platformId != null && !terminalIds.contains(platformId.toString())) {
				if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
					Integer canUseNum = outputDTO.getCanUseNum();
					outputDTO.setCanUseNum(--canUseNum);
				} else {
					Integer canUseNum = outputDTO.getExpiredNum();
					outputDTO.setExpiredNum(--canUseNum);
					outputDTO.setCanUseNum(0);
				}
				continue;
			}

			// 判断优惠券是否可用
			if (currentTimeMillis < startTime) {
				myCouponOutputDTO.setIsStarted(CouponConstant.HIDE_STARTEDDATE);
				myCouponOutputDTO.setCouponSign(CouponConstant.NOT_STARTED);

			} else {
				myCouponOutputDTO.setIsStarted(CouponConstant.VIEW_STARTEDDATE);
				if (endTime < currentTimeMillis) {
					//优惠券已失效
					myCouponOutputDTO.setStatus(CouponServiceConstant.COUPON_INVALID);
				}
			}

			// Used coupons join the expired group with the used sign.
			if (myCouponOutputDTO.getStatus().equals(CouponServiceConstant.COUPON_USED)) {
				myCouponOutputDTO.setCouponSign(CouponConstant.ALREADY_USED_TEXT);
				expiredCouponList.add(myCouponOutputDTO);
			} else if (CouponServiceConstant.COUPON_INACTIVE.equals(myCouponOutputDTO.getStatus()) || CouponServiceConstant.COUPON_CANUSER.equals(myCouponOutputDTO.getStatus())) {
				//过了使用截止日期
				if (endTime < currentTimeMillis) {
					if (CouponServiceConstant.COUPON_SHARE_5.equals(myCouponOutputDTO.getStatus())) {
						myCouponOutputDTO.setCanShare(true);
					}
					myCouponOutputDTO.setCouponSign(CouponConstant.ALREADY_EXPIRE_TEXT);
					expiredCouponList.add(myCouponOutputDTO);
				} else {
					//查询结束时间
					Date endDate = couponPo.getEndTime();
					try {
						if (judgmentDate(new Date(), endDate)) {
							myCouponOutputDTO.setCouponSign(CouponConstant.SOON_EXPIRE_TEXT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Ownership row of this coupon; source 5 forbids sharing, as in
					// getPlugableMyCouponList.
					CouponUserPO couponUserPo = couponIdAndCouponUserMap.get(couponPo.getId());
					if (null != couponUserPo.getSource() && couponUserPo.getSource().equals(5)) {
						myCouponOutputDTO.setCanShare(false);
					} else {
						myCouponOutputDTO.setCanShare(true);
					}

					// Same direct-receive rule as before: the coupon is added only when its
					// theme's channel set contains the whole receive-channel string.
					if(dirctReceive){
						//指定渠道领取优惠券
						MktThemeConfigPlainDto mktThemeConfigPlainDto = couponThemeInfo.getMktThemeConfig();
						if(mktThemeConfigPlainDto != null && Collections3.isNotEmpty(mktThemeConfigPlainDto.getChannelCodes())) {
							Set<String> channelCodes = mktThemeConfigPlainDto.getChannelCodes();
							if(channelCodes.contains(receiveChannelCode)){
								canUseCouponList.add(myCouponOutputDTO);
							}
						}
					}else{
						//不指定渠道
						canUseCouponList.add(myCouponOutputDTO);
					}
				}
			} else {
				//其他状态视为失效
				if (CouponServiceConstant.COUPON_SHARE_5.equals(myCouponOutputDTO.getStatus())) {
					myCouponOutputDTO.setCanShare(true);
				}
				myCouponOutputDTO.setCouponSign(CouponConstant.ALREADY_EXPIRE_TEXT);
				expiredCouponList.add(myCouponOutputDTO);
			}
			// One primary-key read per coupon reaching this point, for page url and page type; it
			// also runs for direct-receive coupons that were not listed.
			CouponThemePO couponThemePO = couponThemeDaoRead.selectByPrimaryKey(couponPo.getCouponThemeId());
			myCouponOutputDTO.setPageUrl(couponThemePO .getPageUrl());
			myCouponOutputDTO.setPageType(couponThemePO.getPageType());
			myCouponOutputDTO.setRefDescription(limitExplain.toString());
		}
		if (outputDTO == null) {
			outputDTO = new MyCouponListOutputDTO();
		}
		// Lists are appended in query order; there is no in-memory sort here, so the database
		// ordering from getMyCouponPoList stands.
		outputDTO.getCanUseCouponList().addAll(canUseCouponList);
		outputDTO.getExpiredCouponList().addAll(expiredCouponList);

		return outputDTO;
	}

    /**
     * Sorts requested coupon ids into valid and invalid entries. Status is checked first: only the
     * first present group among used (2), expired (4) and cancelled (3) is reported, and any
     * invalid entry returns at once with validateCoupons left unset. Otherwise the prescription
     * switch decides: with the promotion flag at 0 and every requested product of MEDICAL_TYPE_1,
     * all found coupons are invalid; otherwise all are valid. Example: a request holding statuses
     * 2 and 3 reports only the used coupons.
     */
    @Override
    public MyCouponCheckCouponValidResponse checkCouponValid(CommonInputDTO<MyCouponCheckCouponValidRequest> commonInputDTO) {
        MyCouponCheckCouponValidResponse validResponse = new MyCouponCheckCouponValidResponse();

        // An empty or null id list yields two empty lists without touching the database.
        if (CollectionUtils.isEmpty(commonInputDTO.getData().getCouponIds())) {
            validResponse.setInvalidateCoupons(new ArrayList<>());
            validResponse.setValidateCoupons(new ArrayList<>());
            return validResponse;
        }

        List<CouponThemeRangeDTO> themeRangeDTOS = couponDaoRead.selectByIdList(commonInputDTO.getData().getCouponIds());
        List<MyCouponCheckCouponValidResponse.ValidateCouponDTO> validates = new ArrayList<>();
        List<MyCouponCheckCouponValidResponse.ValidateCouponDTO> invalidates = new ArrayList<>();

        // When nothing is found, every requested id is reported invalid with key NON_EXISTS and
        // without dates or coupon type.
        if (CollectionUtils.isEmpty(themeRangeDTOS)) {
            List<Long> couponIds = commonInputDTO.getData().getCouponIds();
            for (Long couponId : couponIds) {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setCouponId(couponId);
                validateCouponDTO.setKey(CouponValidateKey.NON_EXISTS.getCode());
                validateCouponDTO.setMessage("优惠券不存在或者已过期");
                invalidates.add(validateCouponDTO);
            }
            validResponse.setInvalidateCoupons(invalidates);
            validResponse.setValidateCoupons(new ArrayList<>());
            return validResponse;
        }

        /**
         * 检查优惠券状态
         */
        Map<Integer/*优惠券状态*/, List<CouponThemeRangeDTO>> rangeMap = themeRangeDTOS.stream().collect(Collectors.groupingBy(CouponThemeRangeDTO::getStatus, Collectors.toList()));
        // 优惠券已使用
        if (rangeMap.containsKey(2)) {
            List<CouponThemeRangeDTO> usedCoupons = rangeMap.get(2);
            invalidates.addAll(usedCoupons.stream().map(it -> {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setValidateEndTime(it.getEndTime());
                validateCouponDTO.setValidateStartTime(it.getStartTime());
                validateCouponDTO.setCouponType(it.getCouponType());
                validateCouponDTO.setCouponId(it.getId());
                validateCouponDTO.setMessage("优惠券已使用");
                validateCouponDTO.setKey(CouponValidateKey.USED.getCode());
                validateCouponDTO.setMerchantIds(new ArrayList<>());
                validateCouponDTO.setStoreIds(new ArrayList<>());
                return validateCouponDTO;
            }).collect(Collectors.toList()));
        }
        // 优惠券已过期
        else if (rangeMap.containsKey(4)) {
            List<CouponThemeRangeDTO> expiredCoupons = rangeMap.get(4);
            invalidates.addAll(expiredCoupons.stream().map(it -> {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setValidateEndTime(it.getEndTime());
                validateCouponDTO.setValidateStartTime(it.getStartTime());
                validateCouponDTO.setCouponType(it.getCouponType());
                validateCouponDTO.setCouponId(it.getId());
                validateCouponDTO.setMessage("优惠券失效");
                validateCouponDTO.setKey(CouponValidateKey.EXPIRED.getCode());
                validateCouponDTO.setMerchantIds(new ArrayList<>());
                validateCouponDTO.setStoreIds(new ArrayList<>());
                return validateCouponDTO;
            }).collect(Collectors.toList()));
        }
        // 优惠券已作废
        else if (rangeMap.containsKey(3)) {
            List<CouponThemeRangeDTO> expiredCoupons = rangeMap.get(3);
            invalidates.addAll(expiredCoupons.stream().map(it -> {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setValidateEndTime(it.getEndTime());
                validateCouponDTO.setValidateStartTime(it.getStartTime());
                validateCouponDTO.setCouponType(it.getCouponType());
                validateCouponDTO.setCouponId(it.getId());
                validateCouponDTO.setMessage("优惠券已作废");
                validateCouponDTO.setKey(CouponValidateKey.CANCELLED.getCode());
                validateCouponDTO.setMerchantIds(new ArrayList<>());
                validateCouponDTO.setStoreIds(new ArrayList<>());
                return validateCouponDTO;
            }).collect(Collectors.toList()));
        }

        // 优惠券校验不通过
        if (CollectionUtils.isNotEmpty(invalidates)) {
            validResponse.setInvalidateCoupons(invalidates);
            return validResponse;
        }

        // 查询商品的处方药属性
        List<Long> mpIds = commonInputDTO.getData().getMpIds();

        // 查询是否关闭处方药
        PromotionConfViewResponse confViewResponse = this.promotionConfReadManage.getPromotionConf();
        // Flag 0 turns the prescription check on; a null configuration or any other flag treats
        // every found coupon as valid. If the product lookup returns nothing under flag 0, neither
        // list receives entries.
        if (confViewResponse != null && confViewResponse.getFlag() == 0) {
            List<MerchantProductListByPageOutDTO> products = productInfoRemoteService.queryProductBaseList(mpIds, null);
            if (CollectionUtils.isNotEmpty(products)) {
                // allMatch means one non-prescription product in the request keeps every coupon
                // valid.
                boolean match = products.stream().allMatch(it -> MedicalTypeEnum.MEDICAL_TYPE_1.getType().equals(it.getMedicalType()));
                // 处方药已经关闭, 优惠券失效
                if (match) {
                    invalidates.addAll(themeRangeDTOS.stream().map(it -> {
                        MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                        validateCouponDTO.setValidateEndTime(it.getEndTime());
                        validateCouponDTO.setValidateStartTime(it.getStartTime());
                        validateCouponDTO.setCouponType(it.getCouponType());
                        validateCouponDTO.setCouponId(it.getId());
                        validateCouponDTO.setMessage("处方药关闭");
                        validateCouponDTO.setKey(CouponValidateKey.PRES_CLOSED.getCode());
                        validateCouponDTO.setMerchantIds(new ArrayList<>());
                        validateCouponDTO.setStoreIds(new ArrayList<>());
                        return validateCouponDTO;
                    }).collect(Collectors.toList()));
                } else { // 商品不全是处方药, 优惠券正常使用
                    validates.addAll(themeRangeDTOS.stream().map(it -> {
                        MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                        validateCouponDTO.setValidateEndTime(it.getEndTime());
                        validateCouponDTO.setValidateStartTime(it.getStartTime());
                        validateCouponDTO.setCouponType(it.getCouponType());
                        validateCouponDTO.setCouponId(it.getId());
                        validateCouponDTO.setMessage("正常使用");
                        validateCouponDTO.setKey(CouponValidateKey.NORMAL.getCode());
                        validateCouponDTO.setMerchantIds(new ArrayList<>());
                        validateCouponDTO.setStoreIds(new ArrayList<>());
                        return validateCouponDTO;
                    }).collect(Collectors.toList()));
                }
            }

        } else { // 处方药未关闭, 优惠券正常使用
            validates.addAll(themeRangeDTOS.stream().map(it -> {
                MyCouponCheckCouponValidResponse.ValidateCouponDTO validateCouponDTO = new MyCouponCheckCouponValidResponse.ValidateCouponDTO();
                validateCouponDTO.setValidateEndTime(it.getEndTime());
                validateCouponDTO.setValidateStartTime(it.getStartTime());
                validateCouponDTO.setCouponType(it.getCouponType());
                validateCouponDTO.setCouponId(it.getId());
                validateCouponDTO.setMessage("正常使用");
                validateCouponDTO.setKey(CouponValidateKey.NORMAL.getCode());
                validateCouponDTO.setMerchantIds(new ArrayList<>());
                validateCouponDTO.setStoreIds(new ArrayList<>());
                return validateCouponDTO;
            }).collect(Collectors.toList()));
        }

        validResponse.setInvalidateCoupons(invalidates);
        validResponse.setValidateCoupons(validates);


        return validResponse;
    }

    /**
     * Returns the price after the best usable health or untyped coupon. The request becomes a
     * one-line order priced at orderAmount for the partner, runs through
     * getPlugableUserCouponsByMpIds, and calculateCouponAmount computes each available coupon's
     * saving; the largest saving is subtracted and the result floored at zero. With no usable
     * coupon the original amount comes back. Example: amount 200 with savings 40 and 30 returns
     * 160.
     */
    @Override
    public DiscountPriceResponse getDiscountPrice(InputDTO<DiscountPriceInputRequest> inputDTO) {
        // Validation comes first, so a missing user, channel, partner or amount throws before
        // SystemContext is changed.
        this.validateParam(inputDTO.getData());
        // getPlugableUserCouponsByMpIds and its helpers read the company from SystemContext, so it
        // is set from the input here.
        SystemContext.setCompanyId(inputDTO.getCompanyId());
        BigDecimal orderAmount = inputDTO.getData().getOrderAmount();
        DiscountPriceResponse response = new DiscountPriceResponse();
        response.setDiscountPrice(orderAmount);
        
        CommonInputDTO<UseCouponInputDTO> commonInputDTO = buildCommonInputDTO(inputDTO);
        List<UseCouponOutputDTO> canUseCouponListOutput = new ArrayList<>();
        // Fills canUseCouponListOutput in place, available coupons first, each group ordered by
        // sort3.
        getPlugableUserCouponsByMpIds(commonInputDTO, canUseCouponListOutput);
        log.info(JSON.toJSONString(canUseCouponListOutput));
        // 没有优惠券直接返回
        if (CollectionUtils.isEmpty(canUseCouponListOutput)) {
            return response;
        }
        
        // Keeps available coupons whose deduction type is null or the health type; getAvailable
        // must be non-null on each DTO.
        List<UseCouponOutputDTO> availableCouponList =  canUseCouponListOutput.stream()
                .filter(x -> x.getAvailable())
                .filter(x -> x.getCouponDeductionType() == null || CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON.equals(x.getCouponDeductionType()))
                .collect(Collectors.toList());
        if(CollectionUtils.isEmpty(availableCouponList)) {
            return response;
        }
        for(UseCouponOutputDTO orderCoupon : availableCouponList) {
            BigDecimal preferentialAmount = calculateCouponAmount(orderAmount, orderCoupon);
            orderCoupon.setDiscountAmount(preferentialAmount);
        }

        // Descending by saving, so the first element is the best coupon; ties keep encounter order
        // because sorting an ordered stream is stable.
        List<UseCouponOutputDTO> orderCouponList = availableCouponList.stream()
                .sorted(Comparator.comparing(UseCouponOutputDTO::getDiscountAmount).reversed())
                .collect(Collectors.toList());
        UseCouponOutputDTO orderCoupon = orderCouponList.get(0);
        BigDecimal discountPrice = Checkouts.safeSubtract(orderAmount,orderCoupon.getDiscountAmount());
        // A saving larger than the amount would make the price negative, so it is clamped to zero.
        discountPrice = discountPrice.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : discountPrice;
        response.setDiscountPrice(discountPrice);
        return response;

    }


    /**
     * Computes one coupon's saving on an amount. Discount coupons (type 1) carry couponValue as a
     * ratio such as 0.80; a value outside 0 to 1 is replaced by 1, which gives no saving. The
     * saving is the amount minus amount times ratio, via Checkouts.safeSubtract, capped by
     * useUpLimit: 200 at 0.80 saves 40.00, or 30 with useUpLimit 30. Other coupons save their face
     * value but never more than the amount: 50 with face value 80 saves 50.
     */
    private static BigDecimal calculateCouponAmount(BigDecimal orderAmount, UseCouponOutputDTO coupon) {
        BigDecimal couponAmount;
        if (Objects.equals(Integer.valueOf(1), coupon.getCouponDiscountType())) {
            // 折扣优惠券，但是折扣不可用，则设为原价
            BigDecimal couponValue = coupon.getCouponValue();
            if (BigDecimal.valueOf(1).compareTo(couponValue) < 0 || BigDecimal.ZERO.compareTo(couponValue) > 0) {
                couponValue = BigDecimal.valueOf(1);
            }
            // RoundingMode.HALF_UP.ordinal() is 4, the same number as BigDecimal.ROUND_HALF_UP, so
            // the legacy int overload of setScale rounds half up.
            couponAmount = Checkouts.safeSubtract(orderAmount.setScale(2, RoundingMode.HALF_UP.ordinal()), orderAmount.multiply(couponValue));
            if (coupon.getUseUpLimit() != null && couponAmount.compareTo(coupon.getUseUpLimit()) > 0) {
                couponAmount = coupon.getUseUpLimit();
            }
        } else {
            couponAmount = orderAmount.compareTo(coupon.getCouponValue()) < 0 ? orderAmount : coupon.getCouponValue();
        }
        return couponAmount;
    }

    /**
     * Builds a one-line doctor-mode query from a discount-price request: the partner id is both
     * the line's doctor id and the only doctor id, and price and computation amount equal the
     * order amount with quantity 1. A non-empty doctor list makes getPlugableUserCouponsByMpIds
     * run in deduction mode 2 and group lines by doctorId.
     */
    private CommonInputDTO<UseCouponInputDTO> buildCommonInputDTO(InputDTO<DiscountPriceInputRequest> inputDTO) {
        DiscountPriceInputRequest data = inputDTO.getData();

        CouponMerchantProductDTO productDTO = new CouponMerchantProductDTO();
        productDTO.setDoctorId(data.getPartnerId());
        productDTO.setPrice(data.getOrderAmount());
        productDTO.setCalAmount(data.getOrderAmount());
        productDTO.setNum(1);

        UseCouponInputDTO useCouponInputDTO = new UseCouponInputDTO();
        useCouponInputDTO.setUserId(data.getUserId());
        useCouponInputDTO.setChannelCode(data.getChannelCode());
        useCouponInputDTO.setMerchantProductList(Lists.newArrayList(productDTO));
        useCouponInputDTO.setDoctorIds(Lists.newArrayList(data.getPartnerId()));

        CommonInputDTO<UseCouponInputDTO> commonInputDTO = new CommonInputDTO<>();
        commonInputDTO.setData(useCouponInputDTO);
        commonInputDTO.setCompanyId(inputDTO.getCompanyId());

        return commonInputDTO;
    }
    
    /**
     * Builds a partner-coupon query. Deduction type 2 sets the partner as the only doctor; type 3
     * copies the team and disease-center pairs when present. The product line carries only the
     * doctor id. couponDeductionType is also set on the wrapper because getCouponList filters
     * ownership rows by it.
     */
    private CommonInputDTO<UseCouponInputDTO> buildCouponCommonInputDTO(InputDTO<ParterCouponInputRequest> inputDTO) {
        ParterCouponInputRequest data = inputDTO.getData();

        CouponMerchantProductDTO productDTO = new CouponMerchantProductDTO();
        productDTO.setDoctorId(data.getPartnerId());

        Integer deductionType = data.getDeductionType();
        UseCouponInputDTO useCouponInputDTO = new UseCouponInputDTO();
        // Unboxes deductionType; getUserDoctorCoupon calls validateParam first, which rejects a
        // null deduction type, so the unboxing does not meet null from that path.
        if (deductionType.intValue() == 2) {
            useCouponInputDTO.setDoctorIds(Lists.newArrayList(data.getPartnerId()));
        }

        if (3 == deductionType.intValue() && data.getTeamDiseaseCenterList() != null) {
            List<TeamDiseaseCenterDTO> teamList = data.getTeamDiseaseCenterList().stream().map(teamCenter -> {
                TeamDiseaseCenterDTO dto = new TeamDiseaseCenterDTO();
                dto.setDiseaseCenterId(teamCenter.getDiseaseCenterId());
                dto.setDiseaseTeamId(teamCenter.getDiseaseTeamId());
                return dto;
            }).collect(Collectors.toList());
            useCouponInputDTO.setTeamDiseaseCenterList(teamList);
        }
        useCouponInputDTO.setUserId(data.getUserId());
        useCouponInputDTO.setChannelCode(data.getChannelCode());
        useCouponInputDTO.setMerchantProductList(Lists.newArrayList(productDTO));
        useCouponInputDTO.setCouponServiceType(data.getCouponServiceType());
        useCouponInputDTO.setDeductionType(deductionType);

        CommonInputDTO<UseCouponInputDTO> commonInputDTO = new CommonInputDTO<>();
        commonInputDTO.setData(useCouponInputDTO);
        commonInputDTO.setCompanyId(inputDTO.getCompanyId());
        commonInputDTO.setCouponDeductionType(data.getDeductionType());
        return commonInputDTO;
    }

    /**
     * Throws the business exception with code 130005 when the request or any of user, channel,
     * partner or amount is missing.
     */
    private void validateParam(DiscountPriceInputRequest request) {
        if (Objects.isNull(request) || Objects.isNull(request.getUserId())
                || Objects.isNull(request.getChannelCode())
                || Objects.isNull(request.getPartnerId())
                || Objects.isNull(request.getOrderAmount())) {
            throw OdyExceptionFactory.businessException("130005");
        }
    }

    /**
     * Spring Assert throws IllegalArgumentException with the given message at the first missing
     * field, so the order of checks decides which message the caller sees.
     */
    private void validateParam(ParterCouponInputRequest request) {
        Assert.notNull(request, "请求参数为空");
        Assert.notNull(request.getUserId(), "用户id为空");
        Assert.notNull(request.getChannelCode(), "渠道参数为空");
        Assert.notNull(request.getCouponServiceType(), "服务类型为空");
        Assert.notNull(request.getDeductionType(), "抵扣类型为空");
    }

    // 结束时间不早于开始时间且相差不超过24小时时返回true
    private boolean judgmentDate(Date startDate, Date endDate) throws Exception {
        SimpleDateFormat smp = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

        // The gap is turned into fractional hours: an end 10 hours ahead gives true, 30 hours
        // ahead gives false, and an end already passed gives false because the gap is negative.
        long cha = endDate.getTime() - startDate.getTime();
        if (cha < 0) {
            return false;
        }
        double result = cha * 1.0 / (1000 * 60 * 60);
        if (result <= 24) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds the money-rule text shown on a coupon; it stays empty when useLimit or couponAmount
     * is null, and couponDiscountType must be non-null. Discount coupons (type 1) take
     * couponAmount as a percentage and show it divided by ten with one decimal: useLimit 100,
     * amount 85 and cap 30 give 满100.00享8.5折，最多减30.00元. Other coupons show threshold and amount
     * with two decimals, e.g. 满100.00减20.00.
     */
    @Override
    public String getMoneyRule4Coupon(Integer couponDiscountType, BigDecimal useLimit, BigDecimal couponAmount, BigDecimal useUpLimit) {
        String moneyRule = "";

        if (null != useLimit && null != couponAmount) {
            if (1 == couponDiscountType) {
                String i18nKey = "满${X}享${Y}折";
                if(useUpLimit != null){
                    useUpLimit = useUpLimit.setScale(2, RoundingMode.HALF_UP);
                    i18nKey = i18nKey + "，最多减${N}元";
                }
                // setScale(2) is called without a rounding mode; a threshold with at most two
                // decimals just gains trailing zeros, so 100 becomes 100.00.
                useLimit = useLimit.setScale(2);
                couponAmount = couponAmount.divide(new BigDecimal(10)).setScale(1, RoundingMode.HALF_UP);
                moneyRule = getI18nMoneyRuleByI18nKey(i18nKey, useLimit, couponAmount, useUpLimit);
            } else {
                String i18nKey = "满${X}减${Y}";
                moneyRule = getI18nMoneyRuleByI18nKey(i18nKey, useLimit.setScale(2, RoundingMode.HALF_UP), couponAmount.setScale(2, RoundingMode.HALF_UP), null);
            }
        }
        return moneyRule;
    }

    /**
     * Lists the partner coupons a user can use for the requested deduction type and service type.
     * After validation and setting the company in SystemContext, the query built by
     * buildCouponCommonInputDTO runs through getUserCanUseCouponRule, and only available coupons
     * whose deduction type equals the requested one are returned.
     */
    @Override
    public List<UseCouponOutputDTO> getUserDoctorCoupon(InputDTO<ParterCouponInputRequest> inputDTO) {

        this.validateParam(inputDTO.getData());
        SystemContext.setCompanyId(inputDTO.getCompanyId());
        CommonInputDTO<UseCouponInputDTO> commonInputDTO = buildCouponCommonInputDTO(inputDTO);

        List<UseCouponOutputDTO> canUseCouponListOutput = getUserCanUseCouponRule(commonInputDTO);
        log.info(JSON.toJSONString(canUseCouponListOutput));

        Integer deductionType = inputDTO.getData().getDeductionType();
        // getUserCanUseCouponRule already returns only available coupons, so the deduction-type
        // filter is what narrows the list here; deductionType is non-null after validateParam.
        return canUseCouponListOutput.stream()
                .filter(UseCouponOutputDTO::getAvailable)
                .filter(x -> deductionType.equals(x.getCouponDeductionType()))
                .collect(Collectors.toList());
    }


    /**
     * Fills placeholders in a rule template: X with the threshold, Y with the amount, N with the
     * cap only when one is given, and YP_OFF with 100 minus ten times the amount. Example: amount
     * 8.5 gives YP_OFF 15. Placeholders absent from the template leave it unchanged.
     */
    private String getI18nMoneyRuleByI18nKey(String i18nKey, BigDecimal useLimit, BigDecimal couponAmount, BigDecimal useUpLimit) {
        String tmpMoneyRule = i18nKey;
        if (null != tmpMoneyRule) {
            tmpMoneyRule = tmpMoneyRule.replace("${X}", useLimit.toPlainString());
            tmpMoneyRule = tmpMoneyRule.replace("${Y}", couponAmount.toPlainString());
            if(useUpLimit != null){
                tmpMoneyRule = tmpMoneyRule.replace("${N}", useUpLimit.toPlainString());
            }
            String contentValueOff = new BigDecimal(100).subtract(couponAmount.multiply(BigDecimal.valueOf(10))).stripTrailingZeros().toPlainString();
            tmpMoneyRule = tmpMoneyRule.replace("${YP_OFF}", contentValueOff);
        }
        return tmpMoneyRule;
    }

    /**
     * A new SimpleDateFormat per call, since that class is not thread-safe and this bean is shared
     * across threads; a null date gives an empty string.
     */
    private String formatDate(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = "";
        if (time != null) {
            timeStr = formatter.format(time);
        }
        return timeStr;
    }

    /**
     * Reads the COUPON_TIME_OVER setting as a number of days. NumberUtils.toLong turns a missing
     * or non-numeric value into 0 instead of throwing, while an exception from the settings lookup
     * falls back to DEFAULT_DAY.
     */
    public Long getOverDate() {
        try {
            String value = oscPageInfoManage.getValue("COUPON_TIME_OVER");
            Long date = NumberUtils.toLong(value);
            if (date != null){
                return date;
            }
            return CouponConstant.DEFAULT_DAY;
        }catch (Exception e){
            OdyExceptionFactory.log(e);
            return CouponConstant.DEFAULT_DAY;
        }
    }

    /**
     * Decides whether the about-to-expire mark shows. Remaining time is cut to whole days by
     * integer division, and the mark shows when fewer than overDate days remain and the end is
     * still ahead. Example: 2.5 days left counts as 2, so overDate 3 shows the mark and overDate 2
     * does not.
     */
    public Integer getResult(Long endTime, Long overDate) {
        Long currentTimeMillis = System.currentTimeMillis();
        // remaining whole days until endTime
        Long date = (endTime - currentTimeMillis) / 86400000L;
        if (date < overDate && endTime > currentTimeMillis){
            return CouponConstant.VIEW_OVERDATE;
        }
        return CouponConstant.HIDE_OVERDATE;
    }

    /**
     * 同一商品 累加参与金额
     */
    private List<CouponMerchantProductDTO> mergeMp(List<CouponMerchantProductDTO> mpDtoList){
        // Merges order lines that share a product id so coupon checks see one entry per product.
        // Empty input and input without duplicates come back unchanged. Otherwise, for two lines
        // of one product the later one is kept when it has effective promotions, else the earlier
        // one, and addCalAmount is called on the kept line with the other. The result follows map
        // order, not input order.
        if (CollectionUtils.isEmpty(mpDtoList)) {
            return mpDtoList;
        }
        // 校验是否有重复商品
        long count = mpDtoList.stream().map(CouponMerchantProductDTO::getMpId).distinct().count();
        if (count == mpDtoList.size()){
            return mpDtoList;
        }
        List<CouponMerchantProductDTO> mpList = new ArrayList<>();
        Map<Long, CouponMerchantProductDTO> merge = mpDtoList.stream()
                .collect(Collectors.toMap(CouponMerchantProductDTO::getMpId, Function.identity(), (v1, v2) -> {
                    // 有参加过营销的优先
                    if (CollectionUtils.isNotEmpty(v2.getEffectivePromotions())) {
                        v2.addCalAmount(v1);
                        return v2;
                    }
                    v1.addCalAmount(v2);
                    return v1;
                }));
        merge.forEach((k, v) -> mpList.add(v));
        return mpList;
    }

    /**
     * 相同商品, 返回其全部orderProductId
     */
    private List<Long> getOrderProductIds(List<CouponMerchantProductDTO> mpDtoList, List<Long> orderProductIds) {
        if (CollectionUtils.isEmpty(mpDtoList)) {
            return orderProductIds;
        }
        if (null == orderProductIds) {
            return null;
        }
        Map<Long, CouponMerchantProductDTO> cmps = mpDtoList.stream()
                .collect(Collectors.toMap(CouponMerchantProductDTO::getOrderProductId, Function.identity(), (v1, v2) -> v1));
        if (null == cmps || cmps.size() < 1){
            return orderProductIds;
        }
        List<Long> opIds = new ArrayList<>();
        for (Long orderProductId : orderProductIds) {
            if (null == orderProductId){
                continue;
            }
            // 相同商品
            CouponMerchantProductDTO product = cmps.get(orderProductId);
            if (null != product && null != product.getMpId()){
                opIds.addAll(mpDtoList.stream()
                        .filter(i -> Objects.equals(String.valueOf(product.getMpId()), String.valueOf(i.getMpId())))
                        .map(CouponMerchantProductDTO::getOrderProductId).collect(Collectors.toList())
                );
            }
        }
        return opIds;
    }
	/**
	 * 可用优化券逻辑
	 * 1。用户可使用的优惠券所属商家过滤
	 * 2。优惠券是否可用验证
	 * 		checkIfCurrentOrderCanUseCoupon(useCouponInputDTO);
	 */
	@Override
	@Plugable
    @Trace
    public List<UseCouponOutputDTO> getPlugableUserCouponsByMpIds(CommonInputDTO<UseCouponInputDTO> inputDTO, List<UseCouponOutputDTO> outputDTO) {

        // Decides, for an order, a doctor consultation or a disease-team request, which of the
        // user's active coupons apply, appending available coupons and then unavailable ones to
        // outputDTO, each group ordered by sort3. Blacklisted users get an empty list. The request
        // picks a mode that filters ownership rows and decides how request lines are grouped. For
        // each coupon, buildThemeLimitExplain sets availability from the use rules, and channel,
        // internal-purchase, terminal, threshold and service-type checks then adjust it and record
        // reasons in notAvailableReason.
        Long companyId = SystemContext.getCompanyId();
        UseCouponInputDTO useCouponInputDTO=inputDTO.getData();
        Long userId = useCouponInputDTO.getUserId();
        // 当前用户所在的内购id
        Long purchaseId = null;
        Long merchantId = useCouponInputDTO.getMerchantId();
        List<CouponMerchantProductDTO> merchantProductList = useCouponInputDTO.getMerchantProductList();
        // 进行批次合并
        List<CouponMerchantProductDTO> mpDtoList = mergeMp(merchantProductList);
        Integer areaCode = useCouponInputDTO.getAreaCode();
        String cellNo = useCouponInputDTO.getCellNo();
        UserInfoDTO userInfoDTO = useCouponInputDTO.getUserInfoDTO();

        // Caller-supplied user info replaces the blacklist and membership calls; limitActivity 1
        // means no coupons at all.
        if(userInfoDTO!=null){
            if(userInfoDTO.getLimitActivity()!=null&&userInfoDTO.getLimitActivity().intValue()==1){
                return new ArrayList<>() ;
            }
            purchaseId = userInfoDTO.getPurchaseId();
        }else{
            UUserBlackServiceResponse uUserBlack=couponThemeReadManage.isUUserBlack(userId);
            if(uUserBlack!=null&&uUserBlack.getLimitActivity()!=null&&uUserBlack.getLimitActivity().intValue()==1){
                return new ArrayList<>() ;
            }
            if(userId!=null){
                // The internal-purchase member id, if any, is later matched against each theme's
                // allowed internal purchases.
                MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(userId,inputDTO.getData().getChannelCode());
                purchaseId = response!=null?response.getId():null;
            }


        }
        List<Long> mpIds = new ArrayList<>();
        // Deduction mode for the ownership query and the later ruleVal and service-type checks; 0
        // is product mode, 2 doctor mode and 3 team mode.
        Integer couponDeductionType = 0;
        List<Long> doctorIds = new ArrayList<>();
        List<TeamDiseaseCenterDTO> tdcList = new ArrayList<>();
        Integer couponServiceType = null;
        // Mode order matters: doctor ids, or service type 1 even without doctors, win over teams,
        // and teams over products. Only team mode keeps couponServiceType for the final
        // service-type check; a request with none of the three stays in mode 0 with empty id
        // lists.
        if(!Collections3.isEmpty(useCouponInputDTO.getDoctorIds()) || (useCouponInputDTO.getCouponServiceType() != null && useCouponInputDTO.getCouponServiceType() == 1)){
            doctorIds = useCouponInputDTO.getDoctorIds();
            couponDeductionType = 2;
        }else if(!Collections3.isEmpty(useCouponInputDTO.getTeamDiseaseCenterList())){
            tdcList = useCouponInputDTO.getTeamDiseaseCenterList();
            couponDeductionType = 3;
            couponServiceType = useCouponInputDTO.getCouponServiceType();
        }else if(!Collections3.isEmpty(mpDtoList)){
            mpIds = Collections3.extractToList(mpDtoList, "mpId");
            couponDeductionType = 0;
        }
        //直接根据批次id拿到用户的所有优惠券关系

        List<Long> createMerchantIds = getUserMerchantIdList(userId, null);
        //查询用户优惠券
        List<CouponUserPO> couponUserList = getCouponUserPoList(companyId, userId, cellNo, createMerchantIds,null,couponDeductionType);
        if (Collections3.isEmpty(couponUserList)) {
            return Collections.<UseCouponOutputDTO>emptyList();
        }

        //取出优惠券id
        List<Long> couponIdList = Collections3.extractToList(couponUserList, "couponId");
        //recouponid查出展示和可用的优惠券
        List<CouponPO> couponList = getCouponPoList(couponIdList, companyId,false,null,null,null,null);

        if (Collections3.isEmpty(couponList)) {
            return Collections.<UseCouponOutputDTO>emptyList();
        }
        //使用所有过滤条件完成后，从数据库里边查询优惠券主题全部数据
        List<Long> couponThemeIdList = Collections3.extractToList(couponList, "couponThemeId");
        //根据该条件查出优惠券主题
        Map<Long, CouponThemeInfoVO> couponThemeInfoMap = getCouponThemeInfo(useCouponInputDTO.getCouponServiceType(),couponThemeIdList,false);


        Map<Long, Long> couponThemeId2MerchantIdMap = Maps.newHashMap();
        List<Long> merchantIds = Lists.newArrayList();
        for (Map.Entry<Long, CouponThemeInfoVO> entry : couponThemeInfoMap.entrySet()) {
            CouponThemePO couponTheme = entry.getValue().getCouponTheme();
            //对于不是全局且没有绑定商品优惠券，如果其绑定了商家，仍然要查出其对应的商家信息出来，因为需要在前端展示
            if (couponTheme != null && couponTheme.getProductRange() != 0 && Integer.valueOf(11).equals(couponTheme.getThemeType())) {
                List<MktUseRulePO> themeRuleList = entry.getValue().getCouponThemeRule();
                for (MktUseRulePO rule : themeRuleList) {
                    //找到限制类型为商家的规则
                    if (Integer.valueOf(1).equals(rule.getRuleType())) {
                        merchantIds.add(rule.getLimitRef());
                        couponThemeId2MerchantIdMap.put(couponTheme.getId(), rule.getLimitRef());
                        break;
                    }
                }
            }
        }

        //商家支付方式
        Map<Long, String> themePayTypeMap = new HashMap<>();

        List<MerchantOrgOutDTO> merchantOrgOutDtoList = merchantRemoteService.getMerchantPageWitchCache(merchantIds);
        Map<Long, MerchantOrgOutDTO> merchantInfoMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(merchantOrgOutDtoList)) {
            merchantInfoMap = Collections3.extractToMap(merchantOrgOutDtoList, "merchantId");
        }
        //远程调用商品
        Map<Long, MerchantProductListMerchantProductByPageResponse> merchantProductInfoMap = null;
        // Product details are loaded only in product mode; a failed call is logged and leaves the
        // map null, which buildCouponRule treats as having no product source.
        if (!Collections3.isEmpty(mpIds)) {
            try {
                merchantProductInfoMap = productRemoteService.searchById(mpIds, companyId);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                log.error("searchRemoteService.searchById,mpIds:{},companyId:{}", mpIds, companyId, e);
            }

        }

        //查询医生信息 doctorIds

        Map<Long,CouponDoctorVO> couponDoctorInfoMap = null;
        // Doctor details only in doctor mode with doctor ids; an empty answer gives an empty map,
        // while a failure leaves the map null.
        if (!Collections3.isEmpty(doctorIds)) {
            try {
                CouponDoctorBatchQueryVO batchQueryVO =new CouponDoctorBatchQueryVO();
                batchQueryVO.setPartnerCodes(doctorIds);
                PagerResponseVO<CouponDoctorVO> responseVO = couponActivityReadManage.queryCouponDoctorByCodes(batchQueryVO);
                if (responseVO != null && responseVO.getListObj().size() > 0) {
                    couponDoctorInfoMap = responseVO.getListObj().stream().collect(Collectors.toMap(CouponDoctorVO::getDoctorId, Function.identity()));
                } else {
                    couponDoctorInfoMap = new HashMap<>();
                }

            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                log.error("searchRemoteService.searchById,doctorIds:{},companyId:{}", doctorIds, companyId, e);
            }
        }



        List<UseCouponOutputDTO> availableCouponList = new ArrayList<>();
        List<UseCouponOutputDTO> unavailableCouponList = new ArrayList<>();

        // Groups request lines by the id coupon rules match on: product id in product mode, team
        // id in team mode, doctor id in the remaining cases. In team mode every line's team id
        // maps to the whole line list, so amounts sum over all lines: lines for teams 1 and 2 give
        // {1: all lines, 2: all lines}.
        Map<Long, List<CouponMerchantProductDTO>> dtoMap = new HashMap<>();
        if (!Collections3.isEmpty(mpIds)) {
            dtoMap = Collections3.partitionByProperty(mpDtoList, "mpId");
        }else if(!Collections3.isEmpty(tdcList)){
            for(CouponMerchantProductDTO item:mpDtoList){
                 dtoMap.put(item.getTeamDiseaseCenter().getDiseaseTeamId(),mpDtoList);
            }
        }else{
            dtoMap = Collections3.partitionByProperty(mpDtoList, "doctorId");
        }

        //首减是否满足金额限制条件
        Map<Long, Boolean> promotionUseCouponMap = checkIfCurrentOrderCanUseCoupon(useCouponInputDTO);
        Long overDate = getOverDate();

        // Read once per request; its flag decides in buildCouponRule whether prescription products
        // count for a coupon.
        PromotionConfViewResponse promotionConf = promotionConfReadManage.getPromotionConf();
        //遍历建立dto对象
        for (CouponPO couponPo : couponList) {
            log.info("优惠券:" + couponPo.getCouponThemeId() + "日志，name:" + couponPo.getThemeTitle());
            CouponThemeInfoVO couponThemeInfo =  couponThemeInfoMap.get(couponPo.getCouponThemeId());
            //渠道范围过滤
            if(couponThemeInfo==null || couponThemeInfo.getThemeChannelCodes() !=null &&
                 !couponThemeInfo.getThemeChannelCodes().contains(useCouponInputDTO.getChannelCode())){
                       continue;
            }

            UseCouponOutputDTO useCouponOutputDTO = new UseCouponOutputDTO();
            useCouponOutputDTO.setUserId(userId);
            //将父类数据库记录拷贝到子类dto
            BeanMapper.copy(couponPo, useCouponOutputDTO);
            useCouponOutputDTO.setType(CouponConstant.COUPON_SHARE_TYPE_LOCAL_1);
            // A missing threshold becomes zero so the later comparisons with the summed amount can
            // run.
            if(useCouponOutputDTO.getUseLimit() == null){
                useCouponOutputDTO.setUseLimit(BigDecimal.ZERO);
            }
            if(useCouponInputDTO.getCouponServiceType() != null){
                List<Integer> serviceTypeList = new ArrayList<>();
                serviceTypeList.add(useCouponInputDTO.getCouponServiceType());
                useCouponOutputDTO.setCouponServiceType(serviceTypeList);
            }
            //取出规则类型为5的限制引用id
            List<MktUseRulePO> ruleList = couponThemeInfo.getCouponThemeRule();
            if(CollectionUtils.isNotEmpty(ruleList)) {
                // The limitRefs of type 5 rules are copied to the output's mpIds.
                List<Long> mpIdList = ruleList.stream().filter(p -> ObjectUtils.equals(Integer.valueOf(5),p.getRuleType()))
                        .map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
                useCouponOutputDTO.setMpIds(mpIdList);
            }

            //拼装使用限制说明
            StringBuilder limitExplain = buildThemeLimitExplain(couponPo, useCouponOutputDTO, couponThemeInfo.getCouponTheme(), themePayTypeMap, couponThemeInfo.getCouponThemeRule(), merchantProductInfoMap, areaCode, merchantId, couponThemeInfo.getMktThemeConfig(),couponDoctorInfoMap,promotionConf,tdcList);
            useCouponOutputDTO.setRefDescription(limitExplain.toString());
            CouponThemePO couponThemePo = couponThemeInfo.getCouponTheme();
            if (couponThemePo != null)
            {//多方分摊扩展字段
                if(StringUtils.isNotEmpty(couponThemePo.getServiceType())){
                    // Each comma-separated part is trimmed and parsed with Integer.parseInt, so
                    // every part must be an integer.
                    useCouponOutputDTO.setCouponServiceTypeList(Arrays.stream(couponThemePo.getServiceType().split(",")).map(s -> Integer.parseInt(s.trim())).collect(Collectors.toList()));

                }
                useCouponOutputDTO.setFrontDisplayType(couponThemePo.getFrontDisplayType());
                useCouponOutputDTO.setShareType(couponThemePo.getShareType());
                useCouponOutputDTO.setPlatformShareAmount(couponThemePo.getPlatformShareAmount());
                useCouponOutputDTO.setPlatformShareProportion(couponThemePo.getPlatformShareProportion());
                useCouponOutputDTO.setMerchantShareProportion(couponThemePo.getMerchantShareProportion());
                useCouponOutputDTO.setSuperpositionUseMark(couponThemePo.getSuperpositionUseMark());

                useCouponOutputDTO.setThemeDesc(I18nUtils.getBilingualismDesc(couponThemePo.getThemeDesc(), couponThemePo.getThemeDescLan2()));
                useCouponOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemePo.getThemeTitle(), couponThemePo.getThemeTitleLan2()));

            }
            MktThemeConfigPlainDto mktThemeConfigPlainDto = couponThemeInfo.getMktThemeConfig();
            // Channels are checked again, now against the marketing config's channel set; an empty
            // or missing set makes the coupon unavailable with the channel reason, though it stays
            // in the output. getMktThemeConfig must be non-null.
            Set<String> canUsedChannelCodes = mktThemeConfigPlainDto.getChannelCodes(); // 优惠券配置中可用的渠道code
            if(Collections3.isEmpty(canUsedChannelCodes) || !canUsedChannelCodes.contains(useCouponInputDTO.getChannelCode())){
				log.info("判断使用渠道setAvailable(false)useCouponInputDTO.getChannelCode()="+useCouponInputDTO.getChannelCode());
                useCouponOutputDTO.setAvailable(false);
                useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SUPPORT.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SUPPORT.getMessage());
            }
            // Only reception-voucher commodity coupons check internal-purchase identity, and only
            // for users with a member id; the theme must list that id among its internal
            // purchases.
            if(purchaseId!=null&&
                    couponThemePo.getCouponGiveRule().equals(CouponConstant.COUPON_GIVE_RULE_RECEPTION_VOUCHERS)&&
                    couponThemePo.getCouponDeductionType().equals(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON)){
                Set<String> canUsedInternalPurchases = mktThemeConfigPlainDto.getInternalPurchases(); // 优惠券配置中可用的内购身份
                if(Collections3.isEmpty(canUsedInternalPurchases) || !canUsedInternalPurchases.contains(purchaseId.toString())){
					log.info("判断内购身份不可用setAvailable(false)purchaseId="+purchaseId);
                    useCouponOutputDTO.setAvailable(false);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PURCHASEID.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PURCHASEID.getMessage());
                }
            }

            // A requested platform must be among the theme's terminal ids, otherwise the coupon is
            // unavailable with the terminal reason.
            if(null != useCouponInputDTO.getPlatform()){
                Set<String> terminalIds = mktThemeConfigPlainDto.getTerminalIds(); // 优惠券配置中可用的渠道终端
                if(Collections3.isEmpty(terminalIds) || !terminalIds.contains(useCouponInputDTO.getPlatform().toString())){
					log.info("判断使用终端setAvailable(false)useCouponInputDTO.getPlatform()="+useCouponInputDTO.getPlatform());
                    useCouponOutputDTO.setAvailable(false);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PLATFROM.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_PLATFROM.getMessage());
                }
            }

            // 商品券、健康券、病种券需要计算抵扣金额
            boolean commodityCoupon = CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType()) || CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType()) || CouponConstant.COUPON_DEDUCTION_TYPE_DISEASE_COUPON.equals(useCouponOutputDTO.getCouponDeductionType());
            if(commodityCoupon){
                BigDecimal couponAmount = useCouponOutputDTO.getCouponValue();
                BigDecimal useUpLimit = null;
                CouponThemeConfigPO discountPo = couponThemeInfo.getDiscountTypeConfig();
                useCouponOutputDTO.setCouponAmount(couponAmount);
                if(discountPo!=null) {
                    Integer ruleVal = discountPo.getRuleVal();
                    // Doctor and team modes accept ruleVal 0, product mode needs 1 to 100, and
                    // out-of-range values skip the coupon entirely. For ruleVal 80: couponValue
                    // 0.80, couponAmount 8.0, and 80 goes to getMoneyRule4Coupon, which shows 8.0.
                    if(couponDeductionType == 3 || couponDeductionType == 2) {
                        if (ruleVal == null || ruleVal < 0 || ruleVal > 100) {
                            continue;
                        }
                    }else {
                        if (ruleVal == null || ruleVal <= 0 || ruleVal > 100) {
                            continue;
                        }
                    }
                    useCouponOutputDTO.setCouponValue(new BigDecimal(ruleVal).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    useCouponOutputDTO.setCouponAmount(new BigDecimal(ruleVal).divide(new BigDecimal(10)).setScale(1, BigDecimal.ROUND_HALF_UP));
                    useCouponOutputDTO.setUseUpLimit(discountPo.getRuleAmount());
                    couponAmount = new BigDecimal(ruleVal);
                    if(discountPo.getRuleAmount() != null) {
                        useUpLimit = discountPo.getRuleAmount();
                    }
                }
                String moneyRule = getMoneyRule4Coupon(couponThemePo.getCouponDiscountType(), useCouponOutputDTO.getUseLimit(), couponAmount, useUpLimit);
                useCouponOutputDTO.setMoneyRule(moneyRule);
            }

            // Per-coupon accumulators; they start empty for every coupon and collect only lines
            // whose promotions allow coupons.
            List<Long> orderProductIds = new ArrayList<>();
            BigDecimal totalCalAmt = BigDecimal.ZERO;
            // Theme without use rules: buildCouponRule did not run, so every requested id counts.
            // For each id, lines whose promotions allow coupons add their computation amount and
            // order-line id, and an id whose lines are all blocked is removed; an existing
            // mpIdList narrows which ids are summed.
            if (useCouponOutputDTO.getAvailable() && Collections3.isEmpty(couponThemeInfo.getCouponThemeRule()) && commodityCoupon) {
                List<Long> relatedMpIds = new ArrayList<>();
                if (!Collections3.isEmpty(mpIds)) {
                    relatedMpIds =new ArrayList<>(mpIds);
                } else if (!Collections3.isEmpty(doctorIds)) {
                    relatedMpIds =new ArrayList<>(doctorIds);
                }else if(!Collections3.isEmpty(tdcList)){
                    relatedMpIds = tdcList.stream().map(item->{
                        return item.getDiseaseTeamId();
                    }).collect(Collectors.toList());

                } else{
                    if(doctorIds==null){
                        relatedMpIds =  new ArrayList<>();
                    }else {
                        relatedMpIds =new ArrayList<>(doctorIds);
                    }
                }
                Iterator<Long> it = relatedMpIds.iterator();
                while (it.hasNext()){
                    Long relatedMpId = it.next();
                    // dtoMap gives the request lines of one id; an id without lines is kept but
                    // adds no amount.
                    List<CouponMerchantProductDTO> relatedMpDtos = dtoMap.get(relatedMpId);
                    Boolean selectMpIdFlag = Boolean.TRUE;
                    if (CollectionUtils.isNotEmpty(useCouponOutputDTO.getMpIdList()) && !useCouponOutputDTO.getMpIdList().contains(relatedMpId)) {
                        selectMpIdFlag = Boolean.FALSE;
                    }
                    if (Collections3.isNotEmpty(relatedMpDtos) && selectMpIdFlag) {

                        boolean canRemove = true;
                        for (CouponMerchantProductDTO relatedMpDto : relatedMpDtos) {
                            Boolean canUseCoupon = promotionUseCouponMap.get(relatedMpDto.getOrderProductId());
                            if (!Boolean.FALSE.equals(canUseCoupon)) {
                                if (relatedMpDto.getCalAmount() != null) {
                                    BigDecimal calAmt = relatedMpDto.getCalAmount();
                                    totalCalAmt = totalCalAmt.add(calAmt);
                                }
                                orderProductIds.add(relatedMpDto.getOrderProductId());
                                canRemove = false;
                            }
                        }
                        if (canRemove) {//该商品下没有可用券的明细，则从列表里移除
                            it.remove();
                        }
                    }
                }
                // Set true and then reconsidered against the threshold. Example: useLimit 100 with
                // allowed lines summing 80 makes the coupon unavailable with 20.00 lacking.
                useCouponOutputDTO.setAvailable(true);
                useCouponOutputDTO.setMpIdList(relatedMpIds);
                //不满足使用支付门槛不能使用优惠券
                if(totalCalAmt.compareTo(useCouponOutputDTO.getUseLimit()) == -1 || CollectionUtils.isEmpty(relatedMpIds)){
                	log.info("若商品合计金额不满足券的启用条件，券也不可用totalCalAmt = "+totalCalAmt);
                    useCouponOutputDTO.setAvailable(false);
                    BigDecimal moneyLacking = Checkouts.safeSubtract(useCouponOutputDTO.getUseLimit(), totalCalAmt).setScale(2, BigDecimal.ROUND_HALF_UP);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getCode(), String.format(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getMessage(), moneyLacking.toPlainString()));
                }
                // Service type 1 with no matched ids falls back to the first request line's price:
                // at or above useLimit the coupon becomes available again with an empty no-product
                // reason, below it unavailable with the shortfall.
                if(CollectionUtils.isEmpty(relatedMpIds) && useCouponInputDTO.getCouponServiceType() !=null && useCouponInputDTO.getCouponServiceType() ==1){
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    if(useCouponInputDTO.getMerchantProductList() != null){
                        CouponMerchantProductDTO productDTO = useCouponInputDTO.getMerchantProductList().get(0);
                        if(productDTO != null){
                            totalPrice = productDTO.getPrice();
                        }
                    }
                    //不满足使用支付门槛不能使用优惠券
                    if(totalPrice.compareTo(useCouponOutputDTO.getUseLimit()) == -1 ){
                        log.info("订单合计金额不满足券的启用条件，券也不可用 333totalCalAmt = "+totalPrice);
                        useCouponOutputDTO.setAvailable(false);
                        BigDecimal moneyLacking = Checkouts.safeSubtract(useCouponOutputDTO.getUseLimit(), totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                        useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getCode(), String.format(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getMessage(), moneyLacking.toPlainString()));
                    }else{
                        useCouponOutputDTO.setAvailable(true);
                        useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(), "");
                    }
                }
            } else if (useCouponOutputDTO.getAvailable() && commodityCoupon) {
                List<Long> relatedMpIds = new ArrayList<>();
                if (!Collections3.isEmpty(mpIds)) {
                    relatedMpIds =new ArrayList<>(mpIds);
                } else if (!Collections3.isEmpty(doctorIds)) {
                    relatedMpIds =new ArrayList<>(doctorIds);
                }else if(!Collections3.isEmpty(tdcList)){
                    relatedMpIds = tdcList.stream().map(item->{
                        return item.getDiseaseTeamId();
                    }).collect(Collectors.toList());

                } else{
                    if(doctorIds==null){
                        relatedMpIds =  new ArrayList<>();
                    }else {
                        relatedMpIds =new ArrayList<>(doctorIds);
                    }
                }

                // No requested ids at all marks the coupon unavailable with the no-product reason.
                if(Collections3.isEmpty(relatedMpIds)){
                	log.info("无任何可适用的商品，则优惠券同样不可用");
                    useCouponOutputDTO.setAvailable(false);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getMessage());

                }
                if(!Collections3.isEmpty(relatedMpIds)) {
                    Iterator<Long> it = relatedMpIds.iterator();
                    while (it.hasNext()) {
                        Long relatedMpId = it.next();
                        List<CouponMerchantProductDTO> relatedMpDtos = dtoMap.get(relatedMpId);
                        Boolean selectMpIdFlag = Boolean.TRUE;
                        if (CollectionUtils.isNotEmpty(useCouponOutputDTO.getMpIdList()) && !useCouponOutputDTO.getMpIdList().contains(relatedMpId)) {
                            selectMpIdFlag = Boolean.FALSE;
                        }
                        if (Collections3.isNotEmpty(relatedMpDtos) && selectMpIdFlag) {
                            boolean canRemove = true;
                            for (CouponMerchantProductDTO relatedMpDto : relatedMpDtos) {
                                Boolean canUseCoupon = promotionUseCouponMap.get(relatedMpDto.getOrderProductId());
                                if (!Boolean.FALSE.equals(canUseCoupon)) {
                                    if (relatedMpDto.getCalAmount() != null) {
                                        totalCalAmt = totalCalAmt.add(relatedMpDto.getCalAmount());
                                    }
                                    orderProductIds.add(relatedMpDto.getOrderProductId());
                                    canRemove = false;
                                }
                            }
                            if (canRemove) {//该商品下没有可用券的明细，则从列表里移除
                                it.remove();
                            }
                        }
                    }
                }
                // Service type 1 forces availability before the threshold check, which can still
                // turn it off.
                if (useCouponInputDTO.getCouponServiceType() !=null && useCouponInputDTO.getCouponServiceType() == 1){
                    //快速问诊券，不用判断地区等命中了
                	log.info("快速问诊券，设置优惠券可用");
                    useCouponOutputDTO.setAvailable(true);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(), "");
                }
                //不满足使用支付门槛不能使用优惠券
                if(totalCalAmt.compareTo(useCouponOutputDTO.getUseLimit()) == -1  || CollectionUtils.isEmpty(relatedMpIds)){
                	log.info("若商品合计金额不满足券的启用条件，券也不可用 222totalCalAmt = "+totalCalAmt);
                    useCouponOutputDTO.setAvailable(false);
                    BigDecimal moneyLacking = Checkouts.safeSubtract(useCouponOutputDTO.getUseLimit(), totalCalAmt).setScale(2, BigDecimal.ROUND_HALF_UP);
                    useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getCode(), String.format(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getMessage(), moneyLacking.toPlainString()));
                }
                if(CollectionUtils.isEmpty(relatedMpIds) && useCouponInputDTO.getCouponServiceType() !=null && useCouponInputDTO.getCouponServiceType() ==1){
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    if(useCouponInputDTO.getMerchantProductList() != null){
                        CouponMerchantProductDTO productDTO = useCouponInputDTO.getMerchantProductList().get(0);
                        if(productDTO != null){
                            totalPrice = productDTO.getPrice();
                        }
                    }
                    //不满足使用支付门槛不能使用优惠券
                    if(totalPrice.compareTo(useCouponOutputDTO.getUseLimit()) == -1 ){
                        log.info("订单合计金额不满足券的启用条件，券也不可用 333totalCalAmt = "+totalPrice);
                        useCouponOutputDTO.setAvailable(false);
                        BigDecimal moneyLacking = Checkouts.safeSubtract(useCouponOutputDTO.getUseLimit(), totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                        useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getCode(), String.format(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_AMOUNT_LACKING.getMessage(), moneyLacking.toPlainString()));
                    }else{
                        useCouponOutputDTO.setAvailable(true);
                        useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(), "");
                    }
                }
            }

            // Order-line ids are widened to every line of the same product through the unmerged
            // list, and saving and shortfall are filled from totalCalAmt.
            if(commodityCoupon) {
                useCouponOutputDTO.setOrderProductIds(getOrderProductIds(merchantProductList, orderProductIds));
                buildCouponUseInfoForUse(useCouponOutputDTO, totalCalAmt);
            }
            // Whole-platform themes get merchant 0; type 11 themes then take the merchant of their
            // first merchant rule, replacing the theme creator set by buildThemeLimitExplain.
            if (useCouponOutputDTO.getThemeType() != null) {
                //对于适用于全平台的则把商家id固定为0
                if (useCouponOutputDTO.getThemeType().compareTo(PromotionDict.ALL_PLATFORM) == 0) {
                    useCouponOutputDTO.setMerchantId(0L);
                }
            }
            //对于商家类型的优惠券，满足不了上面的条件，则把优惠券主题绑定的商家信息带出来，方便页面显示
            if(Integer.valueOf(11).equals(useCouponOutputDTO.getThemeType())){
                Long couponThemeMerchantId = couponThemeId2MerchantIdMap.get(useCouponOutputDTO.getThemeId());
                useCouponOutputDTO.setMerchantId(couponThemeMerchantId);
                MerchantOrgOutDTO merchantInfo = merchantInfoMap.get(couponThemeMerchantId);
                if (merchantInfo !=null){
                    useCouponOutputDTO.setMerchantName(merchantInfo.getMerchantName());
                }
            }
            useCouponOutputDTO.setIsGroupMultiSelect(CouponConstant.IS_GROUP_MULTI_SELECT);
            Long endTime = useCouponOutputDTO.getEndTime().getTime();
            useCouponOutputDTO.setOverDate(this.getResult(endTime,overDate));
            // In team mode a theme whose serviceType string does not contain the requested service
            // type is unavailable: serviceType "2,3" with service type 1 requested fails.
            if(couponDeductionType == 3 && couponServiceType != null
                    && (couponThemePo.getServiceType() == null  || !couponThemePo.getServiceType().contains(couponServiceType.toString()))){
                useCouponOutputDTO.setAvailable(false);
                useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SERVICETYPE.getCode(), CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_CHANNEL_NOT_SERVICETYPE.getMessage());
            }
            // The DTO goes into a list before couponLimitType is set; the list holds the same
            // object, so the later value still shows.
            if (useCouponOutputDTO.getAvailable()) {
                availableCouponList.add(useCouponOutputDTO);
            } else {
                unavailableCouponList.add(useCouponOutputDTO);
            }
            if(couponThemeInfo.getHasCouponLimit() != null && couponThemeInfo.getHasCouponLimit() == true){
                useCouponOutputDTO.setCouponLimitType(1);
            }else{
                useCouponOutputDTO.setCouponLimitType(0);
            }
        }

        // sort3 orders by face value descending, then end time ascending, then bind time
        // ascending, and available coupons precede unavailable ones.
        outputDTO.addAll(sort3(availableCouponList));
        outputDTO.addAll(sort3(unavailableCouponList));

        return outputDTO;
    }

    /**
     * Fills the shown saving and shortfall. When available and the amount meets useLimit, the
     * saving is the face value or the amount if smaller: total 120, limit 100, value 20 gives
     * 20.00 and no shortfall. Otherwise the saving is zero and the shortfall is useLimit minus
     * total, floored at zero: total 80 gives 20.00.
     */
    private void buildCouponUseInfoForUse(UseCouponOutputDTO useCouponOutputDTO, BigDecimal totalCalAmt) {
        useCouponOutputDTO.setAvailableMpAmount(totalCalAmt );

        if (useCouponOutputDTO.getAvailable() && totalCalAmt.compareTo(useCouponOutputDTO.getUseLimit()) >= 0) {
            // setScale(2) without a rounding mode; face values with at most two decimals just gain
            // trailing zeros.
            BigDecimal discountAmount = totalCalAmt.compareTo(useCouponOutputDTO.getCouponValue()) >= 0 ? useCouponOutputDTO.getCouponValue().setScale(2) : totalCalAmt;

            useCouponOutputDTO.setDiscountAmount(discountAmount );
            useCouponOutputDTO.setDescriptionForUse(String.format("可立减%s元",discountAmount) );
            useCouponOutputDTO.setLackingValue(BigDecimal.ZERO);
        } else {
            useCouponOutputDTO.setDiscountAmount(BigDecimal.ZERO );
            BigDecimal lackingValue = useCouponOutputDTO.getUseLimit().subtract(totalCalAmt).compareTo(BigDecimal.ZERO) >0 ? useCouponOutputDTO.getUseLimit().subtract(totalCalAmt).setScale(2) : BigDecimal.ZERO;
            useCouponOutputDTO.setDescriptionForUse(String.format("还差%s元，可享受促销优惠",lackingValue) );
            useCouponOutputDTO.setLackingValue(lackingValue);
        }
    }

    /**
     * Returns display data for the given coupon ids, looked up by id and company only. It returns
     * null when no coupons or no themes are found. The money rule here uses the fixed-amount form
     * for every non-freight coupon with a threshold.
     */
    @Override
    public List<MyCouponOutputDTO> getCouponInfo(CommonInputDTO<MyCouponInputDTO> inputDTO) {
        Long companyId = inputDTO.getCompanyId();
        List<Long> couponIds = inputDTO.getData().getCouponIds();
        List<MyCouponOutputDTO> myCouponList = Lists.newArrayList();

        // 根据优惠券id查询优惠券相关信息
        List<CouponPO> couponList = getCouponPoById(couponIds,companyId);
        if (Collections3.isEmpty(couponList)) {
            return null;
        }

        // Keyed by coupon id; themeIdList gets one entry per coupon, duplicates included.
        Map<Long, CouponPO> couponMap = Collections3.extractToMap(couponList, "id");
        Map<Long, Long> couponThemeIdMap = new HashMap<>();
        List<Long> themeIdList = Lists.newArrayList();
        for (Map.Entry<Long, CouponPO> entry : couponMap.entrySet()) {
            Long couponId = entry.getKey();
            CouponPO couponPo = entry.getValue();
            Long themeId = couponPo.getCouponThemeId();
            couponThemeIdMap.put(couponId, themeId);
            themeIdList.add(themeId);
        }

        // 优惠劵主题信息
        List<CouponThemePO> couponThemePoList = getCouponThemePoList(themeIdList,companyId);
        if (Collections3.isEmpty(couponThemePoList)) {
            return null;
        }

        Map<Long, CouponThemePO> couponThemeMap = Collections3.extractToMap(couponThemePoList, "id");

        // Marketing configs are read with the company from SystemContext, while the other queries
        // here use the input's company.
        Map<Long, MktThemeConfigPlainDto> themeId2MktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0,themeIdList,SystemContext.getCompanyId());
        Map<Long, String> themePayTypeMap = new HashMap<>();
        // Rules per theme for the explanation; themes without a rule config get no entry and pass
        // null rules on.
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = getUseRuleMap(themeIdList,companyId);

        for (CouponPO couponPo : couponList) {
            MyCouponOutputDTO myCouponOutputDTO = new MyCouponOutputDTO();
            BeanMapper.copy(couponPo, myCouponOutputDTO);

            myCouponOutputDTO.setStartTimeStr(formatDate(couponPo.getStartTime()));
            myCouponOutputDTO.setEndTimeStr(formatDate(couponPo.getEndTime()));
            myCouponOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemeMap.get(couponPo.getCouponThemeId()).getThemeTitle(),couponThemeMap.get(couponPo.getCouponThemeId()).getThemeTitleLan2()));
// 优惠券使用规则
            List<MktUseRulePO> couponThemeRules = couponThemeRuleMap==null?null:couponThemeRuleMap.get(myCouponOutputDTO.getThemeId() );
            StringBuilder limitExplain = getLimitExplainByCache(couponPo, myCouponOutputDTO, couponThemeMap.get(myCouponOutputDTO.getThemeId()), themePayTypeMap, couponThemeRules,themeId2MktThemeConfigMap.get(myCouponOutputDTO.getThemeId()));


            CouponThemePO couponThemePo = couponThemeMap.get(couponPo.getCouponThemeId());
            // Non-freight coupons with a threshold get threshold and value with two decimals in
            // the plain minus form, also for discount coupons; getCouponValue must be non-null.
            if (couponThemePo!=null && !Objects.equals(couponThemePo.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)&&myCouponOutputDTO.getUseLimit()!=null) {
                    myCouponOutputDTO.setMoneyRule("满"+myCouponOutputDTO.getUseLimit().setScale(2).toPlainString()+"减"+myCouponOutputDTO.getCouponValue().setScale(2).toPlainString());//使用规则

                }
            myCouponList.add(myCouponOutputDTO);
            myCouponOutputDTO.setRefDescription(limitExplain.toString());
        }

        return myCouponList;

    }


    /**
     * Tells whether coupons are bound to the phone number with no user id in this company. A blank
     * phone or missing company returns false, and a query failure is logged and also returns
     * false.
     */
    @Override
    public Boolean checkIfNeedBindUserCoupon(CommonInputDTO<SendUserDTO> commonInputDTO) {
        SendUserDTO inputDto = commonInputDTO.getData();
        Long companyId = commonInputDTO.getCompanyId();
        String cellNo = inputDto.getTelPhone();
        List<CouponUserPO> couponUserPoList = null;
        if (StringUtils.isNotBlank(cellNo) && companyId != null) {
            CouponUserPOExample couponUserPoExample = new CouponUserPOExample();
            couponUserPoExample.createCriteria().andCellNoEqualTo(cellNo).andUserIdIsNull().andCompanyIdEqualTo(companyId);

            try {
                couponUserPoList = couponUserDaoRead.selectByExample(couponUserPoExample);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                log.error("查询新用户已领取优惠券失败 userId:{} cellNo:{}", inputDto.getUserId(), cellNo, e.getMessage());
            }
        }

        return Collections3.isNotEmpty(couponUserPoList);
    }



    /**
     * 从缓存中获取优惠券活动对应的使用规则
     */
    private StringBuilder getLimitExplainByCache(CouponPO couponPo, MyCouponOutputDTO myCouponOutputDTO, CouponThemePO couponTheme, Map<Long, String> themePayTypeMap, List<MktUseRulePO> couponThemeRules, MktThemeConfigPlainDto themeId2MktThemeConfig) {
        // Returns the limit explanation for a coupon and sets display fields: pay-limit list from
        // the marketing config's payment types, a fixed payLimitStr, and individual limit and
        // description from the theme. The explanation is read from MyCouponCache under a key made
        // from the coupon; on a miss it is built from payment, individual-limit and rule lines and
        // stored. setCouponRule only appends text, so skipping it on a cache hit leaves the DTO
        // fields the same.
        String lineSeparator = System.getProperty("line.separator", "\n");
        String key = MyCouponCache.getMyCouponLimitCacheKey(couponPo);
        StringBuilder limitExplain = MyCouponCache.readMyCouponLimitCache(key);
        if (couponTheme != null) {
            //支付方式默认不限制
            if(themeId2MktThemeConfig!= null && Collections3.isNotEmpty(themeId2MktThemeConfig.getPaymentTypes())){
                myCouponOutputDTO.setUserPayLimit(Lists.newArrayList(themeId2MktThemeConfig.getPaymentTypes()));
            }
            myCouponOutputDTO.setPayLimitStr("不限支付方式");
            //获取每个帐号限用数量
            myCouponOutputDTO.setIndividualLimit(couponTheme.getIndividualLimit());
            myCouponOutputDTO.setThemeDesc(I18nUtils.getBilingualismDesc(couponTheme.getThemeDesc(),couponTheme.getThemeDescLan2()));
        }

        if(limitExplain == null) {
            limitExplain = new StringBuilder(0);
            if(couponTheme != null) {
                if(!Collections3.isEmpty(themePayTypeMap) && themePayTypeMap.get(myCouponOutputDTO.getThemeId()) != null) {
                    limitExplain.append("适用支付方式："+ themePayTypeMap.get(myCouponOutputDTO.getThemeId()) + lineSeparator);
                }
                limitExplain.append("每个帐号限用数量:" + couponTheme.getIndividualLimit() + lineSeparator);
            }
            //使用规则
            if (CollectionUtils.isNotEmpty(couponThemeRules)) {
                setCouponRule(couponThemeRules, myCouponOutputDTO, limitExplain);
            }

            MyCouponCache.setMyCouponLimitCache(key, limitExplain);
        }
        return limitExplain;
    }


    /**
     * Sets identity and limit fields on a use-coupon DTO and builds its explanation afresh on each
     * call, without the cache; buildCouponRule also decides availability and mpIdList from the
     * request's products, doctors or teams. A null deduction type on the theme is treated as a
     * commodity coupon, and merchant fields start as the theme creator, which the caller may
     * replace.
     */
    private StringBuilder buildThemeLimitExplain(CouponPO couponPo, UseCouponOutputDTO useCouponOutputDTO, CouponThemePO couponThemePo, Map<Long, String> themePayTypeMap, List<MktUseRulePO> couponThemeRuleList, Map<Long, MerchantProductListMerchantProductByPageResponse> merchantProductMap,Integer areaCode,Long merchantId, MktThemeConfigPlainDto mktThemeConfigPlainDto, Map<Long, CouponDoctorVO> couponDoctorInfoMap, PromotionConfViewResponse promotionConf,List<TeamDiseaseCenterDTO> teamDiseaseCenterEntities) {

        String lineSeparator = System.getProperty("line.separator", "\n");
        StringBuilder limitExplain = new StringBuilder();


        if (couponThemePo != null) {
            //支付方式默认不限制
            if(mktThemeConfigPlainDto!= null && Collections3.isNotEmpty(mktThemeConfigPlainDto.getPaymentTypes())){
                useCouponOutputDTO.setUserPayLimit(Lists.newArrayList(mktThemeConfigPlainDto.getPaymentTypes()));
            }
            useCouponOutputDTO.setPayLimitStr("不限支付方式");
            //获取每个帐号限用数量
            useCouponOutputDTO.setIndividualLimit(couponThemePo.getIndividualLimit());
            useCouponOutputDTO.setThemeType(couponThemePo.getThemeType());
            useCouponOutputDTO.setMerchantId(couponThemePo.getCreateMerchantId());
            useCouponOutputDTO.setMerchantName(couponThemePo.getCreateMerchantName());

            if (couponThemePo.getCouponDeductionType() == null) {
                useCouponOutputDTO.setCouponDeductionType(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON);

            } else {
                useCouponOutputDTO.setCouponDeductionType(couponThemePo.getCouponDeductionType());
            }

            if (!Collections3.isEmpty(themePayTypeMap) && themePayTypeMap.get(useCouponOutputDTO.getThemeId()) != null) {
                limitExplain.append("适用支付方式："+ themePayTypeMap.get(useCouponOutputDTO.getThemeId()) + lineSeparator);
            }

            limitExplain.append("每个帐号限用数量:" + couponThemePo.getIndividualLimit() + lineSeparator);
        }

        //使用规则
        if (CollectionUtils.isNotEmpty(couponThemeRuleList)) {
            buildCouponRule(couponThemeRuleList, useCouponOutputDTO,limitExplain, merchantProductMap,areaCode,merchantId,couponThemePo,couponDoctorInfoMap,promotionConf,teamDiseaseCenterEntities);
        }

        return limitExplain;
    }


    /**
     * Turns a semicolon-separated list of numeric codes into names, each followed by a space:
     * "1;3" with 1→A and 3→B gives "A B ". Each part must parse as an integer.
     */
    private String getTypeList(String type, Map<Integer, String> payTypeNameMap) {
        StringBuilder payTypeName = new StringBuilder(0);
        String[] typeStrings = type.split(";");

        for (String t : typeStrings) {
            payTypeName.append(payTypeNameMap.get(Integer.valueOf(t)) + " ");
        }


        return payTypeName.toString();
    }


    /**
     * Sorts in place with sortRuleResult and returns the same list.
     */
    private static List<MyCouponOutputDTO> sort(List<MyCouponOutputDTO> sortMyCoupon) {

        Collections.sort(sortMyCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
            	return sortRuleResult(myCoupon1,myCoupon2);
            }
        });
        return sortMyCoupon;
    }


    /**
     * Sorts in place so the latest start time comes first, and returns the same list.
     */
    private static List<MyCouponOutputDTO> sortByStartTime(List<MyCouponOutputDTO> sortMyCoupon) {

        Collections.sort(sortMyCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
                return sortCouponByStartTime(myCoupon1,myCoupon2);
            }
        });
        return sortMyCoupon;
    }

    /**
     * Sorts in place so the latest bind time comes first, and returns the same list.
     */
    private static List<MyCouponOutputDTO> sortByBindTime(List<MyCouponOutputDTO> sortMyCoupon) {
        Collections.sort(sortMyCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
                return sortCouponByBindTime(myCoupon1,myCoupon2);
            }
        });
        return sortMyCoupon;
    }

    // 可用优惠券排序：结束日期升序->优惠券面值升序->领用时间升序
    private static List<UseCouponOutputDTO> sort2(List<UseCouponOutputDTO> sortUseCoupon) {
        // The comparator is typed on MyCouponOutputDTO; Collections.sort accepts it for a
        // UseCouponOutputDTO list because UseCouponOutputDTO is a subtype of MyCouponOutputDTO.
        Collections.sort(sortUseCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
            	return sortRuleResult(myCoupon1,myCoupon2);
            }
        });
        return sortUseCoupon;
    }

    /**
     * 可用优惠券排序用券规则：优惠券面值降序->结束日期升序->领用时间升序
     */
    private static List<UseCouponOutputDTO> sort3(List<UseCouponOutputDTO> sortUseCoupon) {
        // Same subtype arrangement; sorts in place with sortUseValueCoupon and returns the same
        // list.
        Collections.sort(sortUseCoupon, new Comparator<MyCouponOutputDTO>() {
            @Override
            public int compare(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
            	return sortUseValueCoupon(myCoupon1,myCoupon2);
            }
        });
        return sortUseCoupon;
    }

    // 优惠券开始时间降序排列
    private static int sortCouponByStartTime(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
        // Returns 1 when the second coupon starts later, so later starts come first; equal starts
        // return 0, and a null start on either side returns -1.
        Date stratTime1 = myCoupon1.getStartTime();
        Date startTime2 = myCoupon2.getStartTime();
        if (stratTime1 == null || startTime2 == null) {
            return -1;
        }

        if (startTime2.after(stratTime1)) {
            return 1;
        } else if (startTime2.equals(stratTime1)) {
            return 0;
        } else {
            return -1;
        }
    }

    // 优惠券领用时间降序排列
    private static int sortCouponByBindTime(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2) {
        // Same pattern on bind time: a later bind time comes first, equal times return 0, and a
        // null on either side returns -1.
        Date bindTime1 = myCoupon1.getBindTime();
        Date bindTime2 = myCoupon2.getBindTime();
        if (bindTime1 == null || bindTime2 == null) {
            return -1;
        }

        if (bindTime2.after(bindTime1)) {
            return 1;
        } else if (bindTime2.equals(bindTime1)) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 可用优惠券排序用券规则：结束日期升序->优惠券面值升序->领用时间升序
     */
    private static int sortRuleResult(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2){

        // Compares end times first, placing the earlier end first; equal ends go on to coupon
        // value and then bind time, and a null end or bind time returns -1. couponValue must be
        // non-null when end times are equal.
        Date endTime1= myCoupon1.getEndTime();
        Date endTime2= myCoupon2.getEndTime();
        if (endTime1==null||endTime2==null){
            return -1;
        }

        if (endTime2.after(endTime1)){
            return -1;

        }else if(endTime2.equals(endTime1)){
            BigDecimal couponValue1 = myCoupon1.getCouponValue();
            BigDecimal couponValue2 = myCoupon2.getCouponValue();
            if (couponValue1.compareTo(couponValue2)==1){
                return 1;

            }else if (couponValue1.compareTo(couponValue2)==0){
                Date bindTime1 =myCoupon1.getBindTime();
                Date bindTime2 = myCoupon2.getBindTime();
                if (bindTime1==null||bindTime2==null){
                    return -1;
                }
                if (bindTime2.after(bindTime1)){
                    return -1;

                }else if(bindTime2.equals(bindTime1)){
                    return 0;
                }else {
                    return 1;
                }
            }else {
                return 1;
            }
        }else {
            return 1;
        }

    }



    /**
     * 可用优惠券排序用券规则：优惠券面值降序->结束日期升序->领用时间升序
     */
    private static int sortUseValueCoupon(MyCouponOutputDTO myCoupon1, MyCouponOutputDTO myCoupon2){
        // Orders by face value, larger first, so 30 comes before 20. Equal values put the earlier
        // end first, then the earlier bind time; a null in any compared field returns -1.
        BigDecimal couponValue1 = myCoupon1.getCouponValue();
        BigDecimal couponValue2 = myCoupon2.getCouponValue();
        if (couponValue1==null||couponValue2==null){
            return -1;
        }
        if (couponValue1.compareTo(couponValue2)==1) {
            return -1;

        }else if (couponValue1.compareTo(couponValue2)==-1){
            return 1;

        }else{
            Date endTime1 = myCoupon1.getEndTime();
            Date endTime2 = myCoupon2.getEndTime();
            if (endTime1==null||endTime2==null){
                return -1;
            }
            if (endTime2.after(endTime1)){
                return -1;

            }else if(endTime2.before(endTime1)){
                return 1;

            }else{
                Date bindTime1 =myCoupon1.getBindTime();
                Date bindTime2 =myCoupon2.getBindTime();
                if (bindTime1==null||bindTime2==null){
                    return -1;
                }
                if (bindTime2.after(bindTime1)){
                    return -1;

                }else if(bindTime2.before(bindTime1)){
                    return 1;

                }else{
                    return 0;
                }

            }

        }


    }

    /**
     * Appends restriction lines built from rule descriptions: area (type 0), merchant (type 1),
     * category and brand together (types 2 and 3), and one generic line when type 4 or 5 rules
     * exist. Rules with blank descriptions and other types add nothing. Each rule must have a
     * non-null ruleType.
     */
    private void setCouponRule(List<MktUseRulePO> mktUseRulePoList, MyCouponOutputDTO myCouponOutputDTO, StringBuilder limitExplain) {

        String lineSeparator = System.getProperty("line.separator", "\n");
        StringBuilder areaName = new StringBuilder(0);
        StringBuilder merchantName = new StringBuilder(0);
        StringBuilder categroyName = new StringBuilder(0);
        StringBuilder brandName = new StringBuilder(0);
        StringBuilder productName = new StringBuilder(0);
        StringBuilder mpName = new StringBuilder(0);
        for (MktUseRulePO cThemeRulePo : mktUseRulePoList) {
            if (StringUtils.isNotBlank(cThemeRulePo.getRefDescription())) {
                if (cThemeRulePo.getRuleType().equals(0)) {
                    areaName.append(cThemeRulePo.getRefDescription() + " ");
                }

                if (cThemeRulePo.getRuleType().equals(1)) {
                    merchantName.append(cThemeRulePo.getRefDescription() + " ");
                }

                if (cThemeRulePo.getRuleType().equals(2)) {
                    categroyName.append(cThemeRulePo.getRefDescription() + " ");
                }

                if (cThemeRulePo.getRuleType().equals(3)) {
                    brandName.append(cThemeRulePo.getRefDescription() + " ");
                }

                if (cThemeRulePo.getRuleType().equals(4)) {
                    productName.append(cThemeRulePo.getRefDescription() + " ");
                }
                if (cThemeRulePo.getRuleType().equals(5)) {
                    mpName.append(cThemeRulePo.getRefDescription() + " ");
                }
            }


        }

        if (areaName.length() !=0) {
            limitExplain.append("适用区域："+areaName + lineSeparator);
        }
        if (merchantName.length() !=0) {
            limitExplain.append("适用商家："+merchantName + lineSeparator);
        }
        if (categroyName.length() !=0  || brandName.length() != 0) {
            limitExplain.append("适用品类："  );
            if (categroyName.length() !=0){
                limitExplain.append(categroyName);
            }
            if (brandName.length() != 0){
                limitExplain.append(brandName);
            }
            limitExplain.append( lineSeparator);
        }
        if (productName.length() !=0 || mpName.length() !=0 ){
            limitExplain.append("部分商品不能使用" + lineSeparator );
        }


    }

    /**
     * 构建优惠券规则
     * 1.已用/可用的MpList / 可用Doctor可用diseaseTeamList / diesaeCenterList
     * 2.前端使用规则说明
     */
    private void buildCouponRule( List<MktUseRulePO> mktUseRulePoList,
                                  UseCouponOutputDTO useCouponOutputDTO,
                                  StringBuilder limitExplain/*规则说明*/,
                                  Map<Long,MerchantProductListMerchantProductByPageResponse> merchantProductMap, // key:mpId
                                  Integer areaCode,
                                  Long merchantId,
                                  CouponThemePO couponTheme,
                                  Map<Long, CouponDoctorVO> couponDoctorInfoMap, // k:doctorId,v:DoctorVo
                                  PromotionConfViewResponse promotionConf,
                                  List<TeamDiseaseCenterDTO> diseaseCenterDTOList ) {

        // Works out which request ids (product ids, doctor ids, or disease team and center ids) a
        // coupon covers and sets available, mpIdList and explanation lines. Each rule type fills
        // its own id set, and the sets are combined: the non-special types unite, area, merchant
        // and store sets intersect, and doctor or team and center sets replace the result.
        // Whole-range themes cover every candidate; excluded-range themes drop matches;
        // included-range themes collect matches. Service type 1 keeps the coupon available even
        // with no ids.
        String lineSeparator = System.getProperty("line.separator", "\n");


        StringBuilder areaName = new StringBuilder(0);
        StringBuilder merchantName = new StringBuilder(0);
        StringBuilder categoryName = new StringBuilder(0);
        StringBuilder brandName = new StringBuilder(0);
        StringBuilder productName = new StringBuilder(0);
        StringBuilder mpName = new StringBuilder(0);
        StringBuilder doctorName = new StringBuilder(0);
        Collection<MerchantProductListMerchantProductByPageResponse> merchantProductList = new ArrayList<>();
        Collection<CouponDoctorVO> doctorList = new ArrayList<>();
        Set<Long> allMpIdSet = new HashSet<>();

        //1.checkMpId
        if(!Collections3.isEmpty(merchantProductMap)) {
            allMpIdSet = new HashSet<>(merchantProductMap.keySet());
            merchantProductList = merchantProductMap.values();
        }else if (!Collections3.isEmpty(couponDoctorInfoMap)){
            allMpIdSet = new HashSet<>(couponDoctorInfoMap.keySet());
            doctorList = couponDoctorInfoMap.values();
        }else if( !Collections3.isEmpty(diseaseCenterDTOList) ){
            for( TeamDiseaseCenterDTO item : diseaseCenterDTOList ){
                allMpIdSet.add(item.getDiseaseTeamId());
            }
        }
        else{
            // 商品券/医学专用章 为空就不显示
            if (useCouponOutputDTO.getCouponServiceType().contains(1)){
                allMpIdSet = new HashSet<>();
                doctorList = new ArrayList<>();
            }
            else {
                allMpIdSet = new HashSet<>(couponDoctorInfoMap.keySet());
                doctorList = couponDoctorInfoMap.values();
            }
        }
        // Starts true for service type 1, so those coupons stay available even when no id is
        // covered.
        Boolean isCouponAvailable = false;
        if(useCouponOutputDTO.getCouponServiceType()!=null){
            isCouponAvailable = useCouponOutputDTO.getCouponServiceType().contains(1);
        }

        //2.构建优惠券商品适用规则
        Map<Integer,List<MktUseRulePO>> limitRuleTypeMap = Collections3.partitionByProperty(mktUseRulePoList, "ruleType");
        Map<Integer,Set<Long>> limitRuleTypeMpIdsMap = new HashMap<>();

        Set<Integer> limitRuleTypeList = limitRuleTypeMap.keySet();
        // 部分商品可用/部分商品不可用
        if(couponTheme!=null&&couponTheme.getProductRange()!=null){
            // 部分商品不可用/部分商品可用 allMpIds先放到map里 后面剔除/更新
            if(couponTheme.getProductRange()==CouponConstant.PRODUCT_RANGE_ALL){
                limitRuleTypeMpIdsMap.put(1,allMpIdSet);
            }
            // 部分商品可用/部分商品不可用
            else{
                limitRuleTypeMpIdsMap.put(1,new HashSet<>());
            }
            // 部分商品不可用
            if(couponTheme.getProductRange()==CouponConstant.PRODUCT_RANGE_PART_NOT){
                Set<Long> removeMpIds = new HashSet<>();
                for(Integer limitRuleType : limitRuleTypeList){
                    List<MktUseRulePO> individualLimitRuleTypeList = limitRuleTypeMap.get(limitRuleType);

                    // A missing or empty set for this type is replaced with a fresh one, so each
                    // rule type has a set to add to.
                    if(Collections3.isEmpty(limitRuleTypeMpIdsMap.get(limitRuleType))){
                        Set<Long> tmpMpIds = new HashSet<>();
                        limitRuleTypeMpIdsMap.put(limitRuleType,tmpMpIds);
                    }
                    // Fetched on every pass; a type whose set has not been created yet in the
                    // map's iteration order is null here, and removals from it are skipped.
                    Set<Long> brandSet = limitRuleTypeMpIdsMap.get(3);
                    Set<Long> cateGorySet = limitRuleTypeMpIdsMap.get(2);
                    Set<Long> productSet = limitRuleTypeMpIdsMap.get(5);
                    // 适用区域
                    if(limitRuleType == 0){
                        boolean isAreaRuleAvailable = false;

                        for(MktUseRulePO individualCouponThemeRule : individualLimitRuleTypeList){
                            areaName.append(individualCouponThemeRule.getRefDescription()+" ");

                            // 适用区域有code 并且正好是当前登录的地区 就可以用
                            Long limitRef = individualCouponThemeRule.getLimitRef();
                            Integer aCode = null;
                            // The area lookup repeats for each rule with the same request area
                            // code.
                            Area area = oscAreaManager.getAreaByCodeAndLevel(areaCode);
                            if (area != null) {
                                aCode = area.getCode();
                            }
                            if(limitRef!=null&& aCode!=null&&Objects.equals(limitRef.intValue(),aCode.intValue())){
                                isAreaRuleAvailable =true;
                            }
                        }
                        if(isAreaRuleAvailable){
                            limitRuleTypeMpIdsMap.get(limitRuleType).addAll(allMpIdSet);
                        }
                    }
                    else {
                        for(MktUseRulePO individualCouponThemeRule : individualLimitRuleTypeList){
                            if(StringUtils.isBlank(individualCouponThemeRule.getRefDescription())){
                                individualCouponThemeRule.setRefDescription("");
                            }
                            Long limitRef = individualCouponThemeRule.getLimitRef();
                            if(limitRuleType == 1){
                                merchantName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null&&(limitRuleTypeList.contains(2)||limitRuleTypeList.contains(3)||limitRuleTypeList.contains(5)))
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        // 不是处方药或者能问诊的处方药才回添加进来
                                        if(limitRef.equals(mpd.getMerchantId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 2 ){
                                categoryName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if(mpd.getCategoryId()!=null&&limitRef.equals(mpd.getCategoryId()))
                                        {
                                            // 如果有brand、category 就要从适用品牌、适用分类、适用商品中一个个select掉
                                            if(cateGorySet!=null)
                                            {
                                                cateGorySet.remove(mpd.getId());
                                            }
                                            if(brandSet!=null)
                                            {
                                                brandSet.remove(mpd.getId());
                                            }
                                            if(productSet!=null)
                                            {
                                                productSet.remove(mpd.getId());
                                            }
                                            removeMpIds.add(mpd.getId());
                                        }
                                        else if(mpd.getCategoryId()!=null&&!removeMpIds.contains(mpd.getId())&&(mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 3 ){
                                brandName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if( limitRef.equals(mpd.getBrandId()) )
                                        {
                                            // 如果有brand、category 就要从适用品牌、适用分类、适用商品中一个个select掉
                                            if(cateGorySet!=null)
                                            {
                                                cateGorySet.remove(mpd.getId());
                                            }
                                            if(brandSet!=null)
                                            {
                                                brandSet.remove(mpd.getId());
                                            }
                                            if(productSet!=null)
                                            {
                                                productSet.remove(mpd.getId());
                                            }
                                            removeMpIds.add(mpd.getId());
                                        }else if( !removeMpIds.contains(mpd.getId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 4 ){

                                productName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if(limitRef.equals(mpd.getProductId()))
                                        {
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 5 ){
                                mpName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if( limitRef.equals(mpd.getId()) )
                                        {
                                            // 如果有brand、category 就要从适用品牌、适用分类、适用商品中一个个select掉
                                            if(cateGorySet!=null)
                                            {
                                                cateGorySet.remove(mpd.getId());
                                            }
                                            if(brandSet!=null)
                                            {
                                                brandSet.remove(mpd.getId());
                                            }
                                            if(productSet!=null)
                                            {
                                                productSet.remove(mpd.getId());
                                            }
                                            removeMpIds.add(mpd.getId());
                                        }else if( !removeMpIds.contains(mpd.getId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 6 ){
                                mpName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null&&(limitRuleTypeList.contains(2)||limitRuleTypeList.contains(3)||limitRuleTypeList.contains(5)))
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        // 不是处方药或者能问诊的处方药才回添加进来
                                        if(limitRef.equals(mpd.getStoreId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 7 ){
                                doctorName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(doctorList!=null&&limitRuleTypeList.contains(7))
                                {
                                    for(CouponDoctorVO mpd : doctorList) {
                                        if(limitRef.equals(mpd.getDoctorId()))
                                        {
                                            removeMpIds.add(mpd.getDoctorId());
                                        }
                                        if(!removeMpIds.contains(mpd.getDoctorId())){
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDoctorId());

                                        }
                                    }
                                }
                            }
                            else if( limitRuleType == 8 ){
                                if(diseaseCenterDTOList!=null&&limitRuleTypeList.contains(8))
                                {
                                    for(TeamDiseaseCenterDTO mpd : diseaseCenterDTOList) {
                                        if(limitRef.equals(mpd.getDiseaseTeamId()))
                                        {
                                            removeMpIds.add(mpd.getDiseaseTeamId());
                                        }
                                        if(!removeMpIds.contains(mpd.getDiseaseTeamId())){
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDiseaseTeamId());

                                        }
                                    }
                                }
                            }
                            else if( limitRuleType == 9 ){
                                if(diseaseCenterDTOList!=null&&limitRuleTypeList.contains(9))
                                {
                                    for(TeamDiseaseCenterDTO mpd : diseaseCenterDTOList) {
                                        if(limitRef.equals(mpd.getDiseaseCenterId()))
                                        {
                                            removeMpIds.add(mpd.getDiseaseCenterId());
                                        }
                                        if(!removeMpIds.contains(mpd.getDiseaseCenterId())){
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDiseaseCenterId());

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 部分品适用
            else if(couponTheme.getProductRange()==CouponConstant.PRODUCT_RANGE_PART_IN){
                for(Integer limitRuleType : limitRuleTypeList){
                    List<MktUseRulePO> individualLimitRuleTypeList = limitRuleTypeMap.get(limitRuleType);

                    if(Collections3.isEmpty(limitRuleTypeMpIdsMap.get(limitRuleType))){
                        Set<Long> tmpMpIds = new HashSet<>();
                        limitRuleTypeMpIdsMap.put(limitRuleType,tmpMpIds);
                    }
                    // Area rule as in the excluded branch: all candidates pass when one rule
                    // matches the resolved area code.
                    if(limitRuleType == 0){
                        boolean isAreaRuleAvailable = false;

                        for(MktUseRulePO individualCouponThemeRule : individualLimitRuleTypeList){
                            areaName.append(individualCouponThemeRule.getRefDescription()+" ");

                            // 适用区域有code 并且正好是当前登录的地区 就可以用
                            Long limitRef = individualCouponThemeRule.getLimitRef();
                            Integer aCode = null;
                            Area area = oscAreaManager.getAreaByCodeAndLevel(areaCode);
                            if (area != null) {
                                aCode = area.getCode();
                            }
                            if(limitRef!=null&& aCode!=null&&Objects.equals(limitRef.intValue(),aCode.intValue())){
                                isAreaRuleAvailable =true;
                            }
                        }
                        if(isAreaRuleAvailable){
                            limitRuleTypeMpIdsMap.get(limitRuleType).addAll(allMpIdSet);
                        }
                    }
                    else {
                        for(MktUseRulePO individualCouponThemeRule : individualLimitRuleTypeList){
                            if(StringUtils.isBlank(individualCouponThemeRule.getRefDescription())){
                                individualCouponThemeRule.setRefDescription("");
                            }
                            Long limitRef = individualCouponThemeRule.getLimitRef();
                            if(limitRuleType == 1){
                                merchantName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if(limitRef.equals(mpd.getMerchantId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 2 ){
                                categoryName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if(mpd.getCategoryId()!=null&&limitRef.equals(mpd.getCategoryId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 3 ){
                                brandName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if( limitRef.equals(mpd.getBrandId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 4 ){
                                productName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if(limitRef.equals(mpd.getProductId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 5 ){
                                mpName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if( limitRef.equals(mpd.getId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0) ){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 6 ){
                                mpName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(merchantProductList!=null)
                                {
                                    for(MerchantProductListMerchantProductByPageResponse mpd : merchantProductList) {
                                        if(limitRef.equals(mpd.getStoreId())&& (mpd.getMedicalType()==null || mpd.getMedicalType()!=MedicalTypeEnum.MEDICAL_TYPE_1.getType() || promotionConf.getFlag()!=0)){
                                            // 有些商品作为附属品适用没有brand、category 还是要加到可用list里面来
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getId());
                                        }
                                    }
                                }
                            }else if( limitRuleType == 7 ){
                                doctorName.append(individualCouponThemeRule.getRefDescription()+" ");
                                if(doctorList!=null)
                                {
                                    for(CouponDoctorVO mpd : doctorList) {
                                        if(limitRef.equals(mpd.getDoctorId()))
                                        {
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDoctorId());
                                        }
                                    }
                                }
                            }
                            else if( limitRuleType == 8 ){
                                if(diseaseCenterDTOList!=null)
                                {
                                    for(TeamDiseaseCenterDTO mpd : diseaseCenterDTOList) {
                                        if(limitRef.equals(mpd.getDiseaseTeamId()))
                                        {
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDiseaseTeamId());
                                        }
                                    }
                                }
                            }
                            else if( limitRuleType == 9 ){
                                if(diseaseCenterDTOList!=null)
                                {
                                    for(TeamDiseaseCenterDTO mpd : diseaseCenterDTOList) {
                                        if(limitRef.equals(mpd.getDiseaseCenterId()))
                                        {
                                            limitRuleTypeMpIdsMap.get(limitRuleType).add(mpd.getDiseaseCenterId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Combines the sets. Example for an included range: a category set {11, 12} and a merchant
        // set {11, 13}; the category set seeds {11, 12} and the merchant set intersects it to
        // {11}. Without any set outside the special types, the first of area, merchant and store
        // seeds the list instead.
        Set<Long> availableMpIdSet = new HashSet<>();

        boolean firstRoundFlag = true;
        // 部分商品可用数据
        for(Map.Entry<Integer,Set<Long>> entry : limitRuleTypeMpIdsMap.entrySet()) {
            if(entry.getKey()!=0&& entry.getKey()!=1&& entry.getKey()!=6&& entry.getKey()!=7&& entry.getKey()!=8&& entry.getKey()!=9){
                availableMpIdSet.addAll(entry.getValue());
                firstRoundFlag = false;
            }
        }
        List<Long> availableMpIds = new ArrayList<>(availableMpIdSet);
        // 区域可用数据
        if(limitRuleTypeMpIdsMap.get(0)!=null){
            if(firstRoundFlag){
                availableMpIds.addAll(limitRuleTypeMpIdsMap.get(0));
                firstRoundFlag = false;
            }
            else{
                availableMpIds = Collections3.intersection(availableMpIds,limitRuleTypeMpIdsMap.get(0));
            }
        }
        // 商家可用数据
        if(limitRuleTypeMpIdsMap.get(1)!=null){
            if(firstRoundFlag){
                availableMpIds.addAll(limitRuleTypeMpIdsMap.get(1));
                firstRoundFlag = false;
            }
            else{
                availableMpIds = Collections3.intersection(availableMpIds,limitRuleTypeMpIdsMap.get(1));
            }
        }
        // 门店可用数据
        if(limitRuleTypeMpIdsMap.get(6)!=null){
            if(firstRoundFlag){
                availableMpIds.addAll(limitRuleTypeMpIdsMap.get(6));
                firstRoundFlag = false;
            }
            else{
                availableMpIds = Collections3.intersection(availableMpIds,limitRuleTypeMpIdsMap.get(6));
            }
        }
        // 可用医生
        if(limitRuleTypeMpIdsMap.get(7)!=null){
            availableMpIds = new ArrayList<>();
            availableMpIds.addAll(limitRuleTypeMpIdsMap.get(7));
        }
        // Team (8) or center (9) sets also replace the result; for excluded-range themes with both
        // types configured, both sets must be non-empty before their union is used, otherwise the
        // list stays empty.
        if(limitRuleTypeMpIdsMap.get(8)!=null||limitRuleTypeMpIdsMap.get(9)!=null ){
            availableMpIds = new ArrayList<>();

            if(couponTheme.getProductRange()==CouponConstant.PRODUCT_RANGE_PART_NOT)
            {
                if(limitRuleTypeList.contains(8)&&limitRuleTypeList.contains(9))
                {
                    if(limitRuleTypeMpIdsMap.get(8)!=null&&limitRuleTypeMpIdsMap.get(9)!=null&&limitRuleTypeMpIdsMap.get(8).size()>0&&limitRuleTypeMpIdsMap.get(9).size()>0)
                    {
                        availableMpIds.addAll(limitRuleTypeMpIdsMap.get(8));
                        availableMpIds.addAll(limitRuleTypeMpIdsMap.get(9));
                    }
                }else{
                    if(limitRuleTypeMpIdsMap.get(8)!=null)
                    {
                        availableMpIds.addAll(limitRuleTypeMpIdsMap.get(8));
                    }
                    if(limitRuleTypeMpIdsMap.get(9)!=null)
                    {
                        availableMpIds.addAll(limitRuleTypeMpIdsMap.get(9));
                    }
                }
            }else{
                if(limitRuleTypeMpIdsMap.get(8)!=null)
                {
                    availableMpIds.addAll(limitRuleTypeMpIdsMap.get(8));
                }
                if(limitRuleTypeMpIdsMap.get(9)!=null)
                {
                    availableMpIds.addAll(limitRuleTypeMpIdsMap.get(9));
                }
            }
        }
        // 使用规则说明
        if (StringUtils.isNotBlank(areaName)) {
            limitExplain.append("适用区域：" +  areaName + lineSeparator);
        }
        if(StringUtils.isNotBlank(merchantName)) {
            limitExplain.append("适用商家："+ merchantName + lineSeparator);
        }
        if(StringUtils.isNotBlank(categoryName) ||StringUtils.isNotBlank(brandName) ) {
            limitExplain.append("适用品类：");
            if(StringUtils.isNotBlank(categoryName)) {
                limitExplain.append(categoryName);
            }
            if(StringUtils.isNotBlank(brandName)) {
                limitExplain.append(brandName);
            }
            limitExplain.append(lineSeparator);
        }
        if(StringUtils.isNotBlank(productName) ||StringUtils.isNotBlank(mpName) ) {
            limitExplain.append("部分商品不能使用" + lineSeparator);
        }
        // Any covered id makes the coupon available; with none, availability stays at the
        // service-type-1 flag.
        if(!Collections3.isEmpty(availableMpIds)) {
            isCouponAvailable = true;
        }
        // Only commodity, health and disease coupons get mpIdList, which
        // getPlugableUserCouponsByMpIds and getUserCanUseCouponRule read to restrict request ids.
        if(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())||CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())||CouponConstant.COUPON_DEDUCTION_TYPE_DISEASE_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())) {
            // 当前使用的是硬性条件的mpIdList
            useCouponOutputDTO.setMpIdList(availableMpIds);
        }

        // Overwrites any earlier available flag; an unavailable result records the no-product
        // reason.
        useCouponOutputDTO.setAvailable(isCouponAvailable);
        if (!isCouponAvailable) {
            useCouponOutputDTO.getNotAvailableReason().put(CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getCode(),CouponResultCodeDict.NOT_AVAILABLE_REASON_CODE_NO_MP_CAN_USE.getMessage());
        }
    }

    /**
     * 查询用户已有优惠券
     */
    private List<CouponUserPO> getCouponUserPoList(Long companyId, Long userId, String cellNo, List<Long> merchantIds, List<Long> couponIds, Integer couponDeductionType,
                                                   List<String> channelCodes) {
        // Returns null instead of an empty list when nothing matches; callers test the result with
        // Collections3.isEmpty.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("companyId", companyId);
        paramMap.put("userId", userId);
        paramMap.put("merchantIds", merchantIds);
        paramMap.put("cellNo", cellNo);
        paramMap.put("couponIds", couponIds);
        paramMap.put("couponDeductionType", couponDeductionType);
        paramMap.put("channelCodes", channelCodes);

        List<CouponUserPO> couponUserList = couponUserDaoRead.queryCouponUserByConditions(paramMap);
        if (Collections3.isEmpty(couponUserList)) {
            return null;
        }
        return couponUserList;
    }

    /**
     * 查询用户已有优惠券
     */
    private List<CouponUserPO> getCouponUserPoList(Long companyId, Long userId, String cellNo, List<Long> merchantIds, List<Long> couponIds, Integer couponDeductionType) {
        // Same query without the channel-code key; returns null when nothing matches.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("companyId", companyId);
        paramMap.put("userId", userId);
        paramMap.put("merchantIds", merchantIds);
        paramMap.put("cellNo", cellNo);
        paramMap.put("couponIds", couponIds);
        paramMap.put("couponDeductionType", couponDeductionType);

        List<CouponUserPO> couponUserList = couponUserDaoRead.queryCouponUserByConditions(paramMap);
        if (Collections3.isEmpty(couponUserList)) {
            return null;
        }
        return couponUserList;
    }

    /**
     * 查询用户所有优惠券
     */
    private List<CouponUserPO> getALLCouponUserPoList(Long companyId, Long userId, String cellNo, List<Long> merchantIds, List<Long> couponIds) {
        // Passes only company, user id and phone to the all-coupons mapper query; returns null
        // when nothing matches.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("companyId", companyId);
        paramMap.put("userId", userId);
        paramMap.put("cellNo", cellNo);
        List<CouponUserPO> couponUserList = couponUserDaoRead.queryAllCouponUserByConditions(paramMap);
        if (Collections3.isEmpty(couponUserList)) {
            return null;
        }
        return couponUserList;
    }

    /**
     * 按状态查询用户优惠券，并统计对应状态的数量
     */
    private List<CouponPO> getCouponPoList(List<Long> couponIdList, Long companyId, boolean isShowOrUseFlag, Integer couponStatus,
                                           Integer pageSize, Integer pageNo, MyCouponListOutputDTO outputDTO) {
        // Loads non-deleted coupons of the given ids in this company. With a status, it filters,
        // counts into outputDTO, orders by start time descending and pages; without one,
        // isShowOrUseFlag picks a display or use filter. Coupon codes are decrypted on the
        // returned rows.
        CouponPOExample couponPoExample = new CouponPOExample();
        CouponPOExample.Criteria couponCriteria = couponPoExample.createCriteria();
        couponCriteria.andIdIn(couponIdList);
        couponCriteria.andCompanyIdEqualTo(companyId);
        couponCriteria.andIsDeletedEqualTo(0);

        // Page defaults, then filters: can-use is status 0 or 1 ending now or later; used is
        // status 2 used within TIME_RULE; expired is status 0, 1, 4 or 6 ended within TIME_RULE;
        // sent is status 5 or 6.
        if (null != couponStatus) {
            pageNo = null != pageNo ? pageNo : CouponConstant.COUPON_DEFAULT_PAGE_NO;
            pageSize = null != pageSize ? pageSize : CouponConstant.COUPON_DEFAULT_PAGE_SIZE;
            //可使用
            if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
                couponCriteria.andStatusIn(Arrays.asList(0, 1));
                couponCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
            } else if (CouponConstant.COUPON_QUERY_STATUS_USED_2.equals(couponStatus)) {
                couponCriteria.andStatusEqualTo(2);
                couponCriteria.andUsedTimeGreaterThan(new Date(System.currentTimeMillis() - CouponServiceConstant.TIME_RULE.longValue()));
            } else if (CouponConstant.COUPON_QUERY_STATUS_EXPIRE_3.equals(couponStatus)) {
                couponCriteria.andStatusIn(Arrays.asList(0, 1, 4, 6));
                couponCriteria.andEndTimeLessThan(new Date());
                couponCriteria.andEndTimeGreaterThan(new Date(System.currentTimeMillis() - CouponServiceConstant.TIME_RULE.longValue()));
            } else if (CouponConstant.COUPON_QUERY_STATUS_SEND_4.equals(couponStatus)) {
                couponCriteria.andStatusIn(Arrays.asList(5, 6));
            }
            // The count runs before ordering and paging are set on the example; a failing count is
            // logged and the count stays unset.
            if (null != outputDTO) {
                try {
                    Integer count = couponDaoRead.countByExample(couponPoExample);
                    if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
                        outputDTO.setCanUseNum(count);
                    } else if (CouponConstant.COUPON_QUERY_STATUS_USED_2.equals(couponStatus)) {
                        outputDTO.setUsedNum(count);
                    } else if (CouponConstant.COUPON_QUERY_STATUS_EXPIRE_3.equals(couponStatus)) {
                        outputDTO.setExpiredNum(count);
                    } else if (CouponConstant.COUPON_QUERY_STATUS_SEND_4.equals(couponStatus)) {
                        outputDTO.setSharedNum(count);
                    }

                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LogUtils.getLogger(this.getClass()).error("查询优惠券数量信息异常：",e);
                }
            }
            couponPoExample.setOrderByClause("start_time desc");
            // Offset from the page number: page 3 of size 10 skips 20 rows.
            couponPoExample.setOffset((pageNo - 1) * pageSize);
            couponPoExample.setRows(pageSize);
        } else {
            // Without a status, display mode keeps non-zero statuses ending no earlier than
            // TIME_RULE ago, and use mode keeps status 1 coupons valid right now.
            if (isShowOrUseFlag) {
                couponCriteria.andStatusNotEqualTo(0);
                couponCriteria.andEndTimeGreaterThan(new Date(System.currentTimeMillis() - CouponServiceConstant.TIME_RULE.longValue()));
            } else {
                couponCriteria.andStatusEqualTo(1);
                Date today = new Date();
                couponCriteria.andStartTimeLessThanOrEqualTo(today).andEndTimeGreaterThanOrEqualTo(today);
            }
        }
        List<CouponPO> couponList = couponDaoRead.selectByExample(couponPoExample);
        if (CollectionUtils.isNotEmpty(couponList)) {
            for (CouponPO couponPo : couponList) {
                // Coupon codes are stored encrypted and are decrypted in place on the returned
                // rows.
                couponPo.setCouponCode(AESPromotionUtil.decrypt(couponPo.getCouponCode()));
            }
        }
        return couponList;
    }


    /**
     * 分页查询用户可用或失效的优惠券，并统计数量
     */
    private List<CouponPO> getMyCouponPoList(List<Long> couponIdList, Long companyId, boolean isShowOrUseFlag, Integer couponStatus,
                                             Integer pageSize, Integer pageNo, MyCouponListOutputDTO outputDTO) {
        // Paged coupon query for getMyCouponList: the can-use status uses the example ordered by
        // theme type then newest bind; any other status, null included, pages through the
        // invalid-coupon mapper query with list, companyId, start and itemsPerPage. Counts go to
        // outputDTO when a status is given, and codes are decrypted after loading.
        CouponPOExample couponPoExample = new CouponPOExample();
        CouponPOExample.Criteria couponCriteria = couponPoExample.createCriteria();
        couponCriteria.andIdIn(couponIdList);
        couponCriteria.andCompanyIdEqualTo(companyId);
        couponCriteria.andIsDeletedEqualTo(0);
        Map<String, Object> params = new HashMap<>();

        if (null != couponStatus) {
            pageNo = null != pageNo ? pageNo : CouponConstant.COUPON_DEFAULT_PAGE_NO;
            // The default page size here is COUPON_PAGE_SIZE_DEFAULT, not the
            // COUPON_DEFAULT_PAGE_SIZE used by getCouponPoList.
            pageSize = null != pageSize ? pageSize : CouponConstant.COUPON_PAGE_SIZE_DEFAULT;
            if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
                couponCriteria.andStatusIn(Arrays.asList(0, 1));
                couponCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
                couponPoExample.setOrderByClause("theme_type asc, bind_time desc");
            }else {
                params.put("list", couponIdList);
                params.put("companyId", companyId);
            }
            
            if (null != outputDTO) {
                try {
                    if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
                        Integer count = couponDaoRead.countByExample(couponPoExample);
                        outputDTO.setCanUseNum(count);
                        // Counts are exclusive: a can-use query zeroes the expired count and any
                        // other query zeroes the can-use count.
                        outputDTO.setExpiredNum(0);

                    }else {
                        Integer count = couponDaoRead.countInvalidCoupon(params);
                        outputDTO.setExpiredNum(count);
                        outputDTO.setCanUseNum(0);
                    }
                    
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LogUtils.getLogger(this.getClass()).error("查询优惠券数量信息异常：",e);
                }
            }
        } else {
            if (isShowOrUseFlag) {
                couponCriteria.andStatusNotEqualTo(0);
            } else {
                couponCriteria.andStatusEqualTo(1);
                Date today = new Date();
                couponCriteria.andStartTimeLessThanOrEqualTo(today).andEndTimeGreaterThanOrEqualTo(today);
            }
        }
        
        List<CouponPO> couponList;
        if (!CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
            // Offset (pageNo - 1) * pageSize: page 2 with size 20 starts at row 20.
            params.put("start", (pageNo - 1) * pageSize);
            params.put("itemsPerPage", pageSize);
            params.put("list", couponIdList);
            params.put("companyId", companyId);
            couponList = couponDaoRead.queryInvalidCouponList(params);
        }else {
            couponPoExample.setOffset((pageNo - 1) * pageSize);
            couponPoExample.setRows(pageSize);
            couponList = couponDaoRead.getMyCouponPoList(couponPoExample);
        }
        
        
        if (CollectionUtils.isNotEmpty(couponList)) {
            for (CouponPO couponPo : couponList) {
                couponPo.setCouponCode(AESPromotionUtil.decrypt(couponPo.getCouponCode()));
            }
        }
        return couponList;
    }

    /**
     * 根据ID查询优惠券信息
     */
    private List<CouponPO> getCouponPoById(List<Long> couponIds, Long companyId) {
        // Looks up coupons by id and company only, with no deleted or status filter; returns null
        // when none match.
        List<CouponPO> couponPoList = new ArrayList<>();
        // 创建查询条件
        CouponPOExample couponPoExample = new CouponPOExample();
        CouponPOExample.Criteria couponCriteria = couponPoExample.createCriteria();
        couponCriteria.andIdIn(couponIds);
        couponCriteria.andCompanyIdEqualTo(companyId);
        // 查询优惠券信息
        couponPoList = couponDaoRead.selectByExample(couponPoExample);
        if (CollectionUtils.isEmpty(couponPoList)) {
            return null;
        }
        return couponPoList;
    }

    /**
     * 查询优惠券主题使用规则配置
     */
    private List<MktUseRuleConfigPO> getCouponThemeRuleConfigPoList(List<Long> themeIdList) {
        // 创建查询条件
        // 优惠券主题使用规则配置
        MktUseRuleConfigPOExample configPoExample = new MktUseRuleConfigPOExample();
        // Finds rule configs with ref type 0 and limit type 1 that are not deleted for the given
        // themes; their themeRef values tell getUseRuleMapFilter which themes have rules. Returns
        // null when none match.
        MktUseRuleConfigPOExample.Criteria themeRuleConfigCriteria = configPoExample.createCriteria();
        themeRuleConfigCriteria.andRefTypeEqualTo(0);
        // 优惠券主题id集合
        themeRuleConfigCriteria.andThemeRefIn(themeIdList);
        themeRuleConfigCriteria.andLimitTypeEqualTo(Integer.valueOf("1"));
        // 是否已删除
        themeRuleConfigCriteria.andIsDeletedEqualTo(0);

        // 查询优惠券主题使用规则配置
        List<MktUseRuleConfigPO> mktUseRuleConfigPoList = Lists.newArrayList();
        mktUseRuleConfigPoList = mktUseRuleConfigDaoRead.selectByExample(configPoExample);
        if (Collections3.isEmpty(mktUseRuleConfigPoList)) {
            return null;
        }
        return mktUseRuleConfigPoList;
    }

    /**
     * 查询优惠券主题
     */
    private List<CouponThemePO> getCouponThemePoList(List<Long> themeIdList, Long companyId) {
        // Delegates without theme-type or deduction-type filters.
        return getCouponThemePoList(themeIdList, companyId, null,null);
    }
    
    /**
     * 查询优惠券主题
     */
    private List<CouponThemePO> getCouponThemePoList(List<Long> themeIdList, Long companyId, List<Integer> themeTypeList, Integer couponDeductionType) {
        // 创建查询条件
        // 优惠券主题
        CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
        // Optional filters: theme types only when the list is non-empty, deduction type only when
        // non-null. Returns null when no row matches.
        CouponThemePOExample.Criteria couponThemeCriteria = couponThemePoExample.createCriteria();
        // ID集合
        couponThemeCriteria.andIdIn(themeIdList);
        couponThemeCriteria.andCompanyIdEqualTo(companyId);
        
        // 优惠券主题类型集合
        if (Collections3.isNotEmpty(themeTypeList)) {
            couponThemeCriteria.andThemeTypeIn(themeTypeList);
        }
        if (couponDeductionType != null) {
            couponThemeCriteria.andCouponDeductionTypeEqualTo(couponDeductionType);
        }
        
        List<CouponThemePO> couponThemePoList = Lists.newArrayList();
        // 查询优惠券主题
        couponThemePoList = couponThemeDaoRead.selectByExample(couponThemePoExample);
        if (Collections3.isEmpty(couponThemePoList)) {
            return null;
        }
        return couponThemePoList;
    }

    /**
     * 查询优惠券主题配置
     */
    private List<CouponThemeConfigPO> getCouponThemeConfigList(List<Long> themeIdList, Long companyId) {
        // 创建查询条件
        CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
        // All config rows for the themes in this company; getCouponThemeInfo keeps the ruleType 4
        // ones. Returns null when empty.
        CouponThemeConfigPOExample.Criteria criteria = couponThemeConfigPoExample.createCriteria();
        // 优惠券主题ID集合
        criteria.andCouponThemeIdIn(themeIdList);
        criteria.andCompanyIdEqualTo(companyId);

        // 优惠券主题配置
        List<CouponThemeConfigPO> couponThemeConfigPoList = Lists.newArrayList();
        couponThemeConfigPoList = couponThemeConfigDaoRead.selectByExample(couponThemeConfigPoExample);
        if (Collections3.isEmpty(couponThemeConfigPoList)) {
            return null;
        }
        return couponThemeConfigPoList;
    }

    /**
     * 查询优惠券主题使用规则
     */
    private List<MktUseRulePO> getCouponThemeRulePoList(List<Long> themeIdList, Long companyId) {
        // 创建查询条件
        // 优惠券主题用券规则
        MktUseRulePOExample mktUseRulePoExample = new MktUseRulePOExample();
        // Rules with ref type 0 that are not deleted, for the given themes in this company.
        MktUseRulePOExample.Criteria themeRuleCriteria = mktUseRulePoExample.createCriteria();
        themeRuleCriteria.andRefTypeEqualTo(0);
        themeRuleCriteria.andThemeRefIn(themeIdList);
        themeRuleCriteria.andCompanyIdEqualTo(companyId);
        themeRuleCriteria.andIsDeletedEqualTo(0);

        // 查询优惠券主题用券规则
        return mktUseRuleDaoRead.selectByExample(mktUseRulePoExample);
    }

    /**
     * 查询优惠券限制
     */
    private Map<Long, Integer> getCouponLimit(List<Long> couponThemeIdList, Long companyId) {
        // 创建查询参数
        Map<String, Object> params = new HashMap<>();
        // Counts per theme, through a mapper aggregate, the rules with limit type 0 and rule types
        // 2 to 5; themes without such rules get no entry.
        params.put("limitType", 0);
        // 规则类型集合
        List<Integer> ruleTypeList = Arrays.asList(2, 3, 4, 5);
        params.put("ruleTypeList", ruleTypeList);
        params.put("refType", 0);
        // 优惠券主题ID集合
        params.put("themeRefList", couponThemeIdList);
        params.put("companyId", companyId);
        // 查询优惠券限制
        List<CouponUseRuleCountDTO> countDtoList = mktUseRuleDaoRead.queryCouponUseRuleCount(params);

        // 拼装结果并返回
        Map<Long, Integer> result = new HashMap<>();
        for (CouponUseRuleCountDTO dto : countDtoList) {
            result.put(dto.getCouponThemeId(), dto.getCount());
        }
        return result;
    }


    /**
     * Collects per theme the values of non-deleted marketing configs of type 13; a theme with
     * several rows gets several codes, so rows "a" and "b" for theme 5 give {5: [a, b]}.
     */
    private Map<Long, List<String>> getChannelCodeLimit(List<Long> couponThemeIds, Long companyId) {

        // 查询mktTheme_config表的有没销售渠道限制的优惠卷
        MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
        mktThemeConfigPoExample.createCriteria().andRefThemeIn(couponThemeIds).andCompanyIdEqualTo(companyId)
                .andTypeEqualTo(13).andIsDeletedEqualTo(0);
        List<MktThemeConfigPO> mktThemeConfigPoList =
                mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigPoExample);
        Map<Long, List<String>> themeChannelCodeMap = new HashMap<>();
        for (MktThemeConfigPO mtc : mktThemeConfigPoList) {
            if (themeChannelCodeMap.get(mtc.getRefTheme()) == null) {
                themeChannelCodeMap.put(mtc.getRefTheme(), new ArrayList<String>());
            }
            themeChannelCodeMap.get(mtc.getRefTheme()).add(mtc.getValue());
        }

        return themeChannelCodeMap;
    }

    /**
     * 校验订单商品参与的促销是否允许使用优惠券
     *
     * @param useCouponInputDTO
     * @return 订单商品ID:是否可用
     */
    private Map<Long, Boolean> checkIfCurrentOrderCanUseCoupon(UseCouponInputDTO useCouponInputDTO) {
        Map<Long, Boolean> map = new HashMap<>();
        List<CouponMerchantProductDTO> couponProducts = useCouponInputDTO.getMerchantProductList();
        if (CollectionUtils.isEmpty(couponProducts)) {
            return map;
        }
        Map<Long, List<Long>> idPromotions = new HashMap<>(); // 订单商品ID -> 促销ID集合
        Set<Long> promotionIds = new HashSet<>(); // 促销ID集合
        for (CouponMerchantProductDTO couponMerchantProductDTO : couponProducts) {
            List<PromotionSimpleInputDTO> promotions = couponMerchantProductDTO.getEffectivePromotions();
            if (CollectionUtils.isNotEmpty(promotions)) {
                List<Long> mpPromotionIds = Collections3.extractToList(promotions, "promotionId");
                promotionIds.addAll(mpPromotionIds);
                idPromotions.put(couponMerchantProductDTO.getOrderProductId(), mpPromotionIds);
            }
            map.put(couponMerchantProductDTO.getOrderProductId(), true);// 默认可用
        }
        if (CollectionUtils.isEmpty(promotionIds)){
            return map;
        }
        // 查询促销是否允许用券
        PromotionPOExample promotionExample = new PromotionPOExample();
        // Promotions are read for the company in SystemContext.
        promotionExample.createCriteria().andIdIn(new ArrayList<>(promotionIds)).andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<PromotionPO> promotionList = null;
        promotionList = promotionDaoRead.selectByExample(promotionExample);
        if (Collections3.isNotEmpty(promotionList)) {
            for (PromotionPO promotion : promotionList) {
                if (promotion.getCanUseCoupon() == null ||  promotion.getCanUseCoupon().intValue() != 0){
                    continue;
                }
                for (Map.Entry<Long, List<Long>> key: idPromotions.entrySet()) {
                    List<Long> value = key.getValue();
                    if (value != null && value.contains(promotion.getId())){
                        map.put(key.getKey(), false);
                    }
                }
            }
        }
        return map;
    }


    /**
     * 判断订单是否使用了优惠券
     * @param inputDTO
     * @return
     */
    @Override
    public Boolean orderCouponCheckWithOrderCode(CommonInputDTO<String> inputDTO) {
        // True when at least one coupon in the company carries this order code.
        Long companyId = inputDTO.getCompanyId();
        String orderCode = (String) inputDTO.getData();
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andOrderCodeEqualTo(orderCode)
                .andCompanyIdEqualTo(companyId);
        int count = 0;
        count = couponDaoRead.countByExample(example);
        return count > 0;
    }

    /**
     * Returns the user's non-deleted ownership rows for the coupon ids; finding none logs the ids
     * and throws the business exception with code 050009.
     */
    private List<CouponUserPO> queryUserCoupon(Long userId, List<Long> couponIdList) {
        CouponUserPOExample userPoExample = new CouponUserPOExample();
        CouponUserPOExample.Criteria userCriteria = userPoExample.createCriteria();
        userCriteria.andCouponIdIn(couponIdList);
        userCriteria.andUserIdEqualTo(userId);
        userCriteria.andIsDeletedEqualTo(0);
        List<CouponUserPO> couponUserPoList = couponUserDaoRead.selectByExample(userPoExample);
        if (Collections3.isEmpty(couponUserPoList)) {
            LogUtils.getLogger(getClass()).error("查询用户优惠券信息为null，couponIdList={},userId={}", JSON.toJSONString(couponIdList), userId);
           throw OdyExceptionFactory.businessException("050009");
        }
		return couponUserPoList;
    }

    /**
     * Sorts merchants by distance, nearest first; a null merchant on either side returns -1, and
     * getDistance must be non-null.
     */
    private void sortByDistance(List<MerchantOutput> merchantList) {
        Collections.sort(merchantList, new Comparator<MerchantOutput>() {
            @Override
            public int compare(MerchantOutput o1, MerchantOutput o2) {
                if (null != o1 && null != o2) {
                    return o1.getDistance().compareTo(o2.getDistance());
                }

                return -1;
            }
        });
    }

    /**
     * Delegates with an empty type list, which getUseRuleMapFilter treats as no type filter.
     */
    @Override
    public Map<Long, List<MktUseRulePO>> getUseRuleMap(List<Long> couponThemeIdList,Long companyId){
        return getUseRuleMapFilter(couponThemeIdList,companyId,new ArrayList<>());
    }

    /**
     * Groups use rules by theme. Themes are first checked against rule configs, and only themes
     * with a config have their rules loaded, so a theme with rules but no config gets no entry. A
     * non-empty ruleTypeList keeps only rules of those types: rules of types 1 and 5 for theme 8
     * with filter [5] give {8: [the type 5 rule]}.
     */
    @Override
    public Map<Long, List<MktUseRulePO>> getUseRuleMapFilter(List<Long> couponThemeIdList,Long companyId, List<Integer> ruleTypeList) {
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = new HashMap<>();
        List<MktUseRuleConfigPO> mktUseRuleConfigPoList = getCouponThemeRuleConfigPoList(couponThemeIdList);
        if (Collections3.isNotEmpty(mktUseRuleConfigPoList)) {
            List<Long> hasRuleThemeIdList = Collections3.extractToList(mktUseRuleConfigPoList, "themeRef");
            List<MktUseRulePO> mktUseRulePoList = getCouponThemeRulePoList(hasRuleThemeIdList,companyId);
            if (CollectionUtils.isNotEmpty(ruleTypeList)) {
                mktUseRulePoList = mktUseRulePoList.stream().filter(p -> ruleTypeList.contains(p.getRuleType())).collect(Collectors.toList());
            }
            for (MktUseRulePO mktUseRulePo : mktUseRulePoList) {
                if (!Collections3.isEmpty(couponThemeRuleMap) && couponThemeRuleMap.containsKey(mktUseRulePo.getThemeRef())) {
                    couponThemeRuleMap.get(mktUseRulePo.getThemeRef()).add(mktUseRulePo);
                } else {
                    List<MktUseRulePO> cThemeRulePoList = Lists.newArrayList();
                    cThemeRulePoList.add(mktUseRulePo);
                    couponThemeRuleMap.put(mktUseRulePo.getThemeRef(), cThemeRulePoList);
                }
            }
        }
        return couponThemeRuleMap;
    }

    /**
     * Marks, for each order code, whether a share coupon can still be issued. Items without order
     * code or payment date are ignored, and none left throws 050036. Themes with give rule 12 and
     * status 4 are read, then their coupons for the order codes; an order becomes true when its
     * payment date lies within the theme's start and end and that coupon row's total count is
     * below the theme's share limit. Example: limit 3 and count 2 give true.
     */
    @Override
    public Coupon4SoShareOutputDTO queryEffectiveCoupon4SoShares(CommonInputDTO<Coupon4SoShareInputDTO> commonInputDTO) {
        Coupon4SoShareInputDTO data = commonInputDTO.getData();

        Map<String, Object> params = new HashMap<>();
        params.put("couponGiveRule", 12);
        params.put("status", 4);
        Map<String, Boolean> toMap = new HashMap<>();
        Map<String, Date> toItemMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(data.getItems())) {
            List<Date> effectiveTimes = Lists.newArrayList();
            for (Coupon4SoShareItem item : data.getItems()) {
                if (StringUtils.isBlank(item.getOrderCode()) || null == item.getOrderPaymentConfirmDate()) {
                    continue;
                }

                effectiveTimes.add(item.getOrderPaymentConfirmDate());

                toItemMap.put(item.getOrderCode(), item.getOrderPaymentConfirmDate());

                toMap.put(item.getOrderCode(), false);
            }
        }

        if (MapUtils.isEmpty(toMap)) {
            throw OdyExceptionFactory.businessException("050036");
        }

        List<CouponThemePO> couponThemes = couponThemeDaoRead.queryEffectiveCouponThemes(params);
        if (CollectionUtils.isNotEmpty(couponThemes)) {
            List<Long> couponThemeIds = Lists.newArrayList();
            Map<Long, CouponThemePO> toCouponThemeMap = new HashMap<>();
            for (CouponThemePO couponTheme : couponThemes) {
                couponThemeIds.add(couponTheme.getId());
                toCouponThemeMap.put(couponTheme.getId(), couponTheme);
            }

            params = new HashMap<>();
            params.put("couponThemeIds", couponThemeIds);
            // Order codes go in as an array built from the payment-date map's keys.
            params.put("orderCodeSends", toItemMap.keySet().toArray());
            List<Coupon4SoShareDTO> coupons = couponDaoRead.querySoShareCoupons(params);
            if (CollectionUtils.isNotEmpty(coupons)) {
                for (Coupon4SoShareDTO coupon : coupons) {
                    CouponThemePO couponTheme = toCouponThemeMap.get(coupon.getCouponThemeId());

                    if (null == couponTheme) {
                        continue;
                    }

                    Date orderPaymentConfirmDate = toItemMap.get(coupon.getOrderCodeSend());
                    if (null == orderPaymentConfirmDate
                            || orderPaymentConfirmDate.compareTo(couponTheme.getStartTime()) < 0 || orderPaymentConfirmDate.compareTo(couponTheme.getEndTime()) > 0) {
                        continue;
                    }

                    if (coupon.getTotalCount().intValue() >= couponTheme.getShareNumLimit().intValue()) {
                        continue;
                    }

                    toMap.put(coupon.getOrderCodeSend(), true);
                }
            }
        }
        Coupon4SoShareOutputDTO output = new Coupon4SoShareOutputDTO();
        output.setToMap(toMap);
        return output;
    }

    /**
     * Builds a coupon-list query for a receive request with page 1 and size 100, copying user,
     * merchant, merchant list and direct-receive flag; the wrapper comes from InputDTOBuilder.
     */
    private CommonInputDTO<MyCouponInputDTO> buildCommonInputDTO(CouponTheme4ReceiveInputDto inputDto) {
        MyCouponInputDTO input = new MyCouponInputDTO();
        input.setUserId(inputDto.getUserId());
        input.setPageNo(PAGE_NO_START);
        input.setPageSize(PAGE_SIZE);
        input.setMerchantId(inputDto.getMerchantId());
        input.setDirectReceive(inputDto.isDirectReceive());
        input.setMerchantIds(inputDto.getMerchantIdList());
        InputDTO<MyCouponInputDTO> conditionInputDTO = InputDTOBuilder.build(input);
        return CommonInputDTO.commonInputDTO(conditionInputDTO);
    }

    /**
     * Returns the merchant ids that ownership queries are narrowed to. With merchant isolation on
     * it is the user's registered merchant, and a missing merchant is logged and returns null at
     * once. Otherwise the list is empty. Merchant ids given in the input replace the isolation or
     * empty result whenever the null return did not happen.
     */
    private List<Long> getUserMerchantIdList(Long userId, CommonInputDTO<MyCouponInputDTO> couponInputDTO) {
        // 优惠券商家过滤
        List<Long> merchantIds = new ArrayList<>();
        SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
        if (sendCouponConfig.isMerchantIsolation()) {
            Long merchantId = userRemoteService.getMerchantIdByUserId(userId, SystemContext.getCompanyId());
            if (merchantId == null) {
                log.error("获取用户注册商家为null userId:{},companyId:{}", userId, SystemContext.getCompanyId());
                return null;
            }
            merchantIds = Collections.singletonList(merchantId);
        }
        if (couponInputDTO != null && Collections3.isNotEmpty(couponInputDTO.getMerchantIds())) {
            merchantIds = couponInputDTO.getMerchantIds();
        }
        return merchantIds;
    }

    /**
     * Returns theme info per theme id: theme row, discount config (rule type 4), marketing config,
     * use rules with hasCouponLimit, and channel codes. Ids are deduplicated and, for service type
     * 0 or 1, narrowed to themes whose serviceType contains that digit. Cached entries are read
     * under the directReceive flag and misses are loaded in batches and written back, so
     * directReceive must be non-null. With directReceive true only theme types 1 and 11 of
     * commodity deduction get a theme row.
     */
    @Override
    public Map<Long, CouponThemeInfoVO> getCouponThemeInfo(Integer couponServiceType, List<Long> themeIdList, Boolean directReceive) {
        Long companyId = SystemContext.getCompanyId();
        Map<Long, CouponThemeInfoVO> result = new HashMap<>();
        if (CollectionUtils.isEmpty(themeIdList)){
            return result;
        }
        themeIdList = themeIdList.stream().distinct().collect(Collectors.toList());
        // 优惠券服务类型过滤
        if (couponServiceType != null && (couponServiceType == 0 || couponServiceType == 1)) {
            List<CouponThemePO> couponThemePOList = couponThemeDaoRead.getCouponthemeList(themeIdList);
            themeIdList = couponThemePOList.stream().map(item -> {
                // A substring test on the comma-separated serviceType: "0,2" keeps the theme for
                // service type 0 and drops it for 1. getServiceType must be non-null for each
                // theme.
                if (item.getServiceType().contains(String.valueOf(couponServiceType))) {
                    return item.getId();
                } else {
                    return null;
                }
            }).filter(s -> s != null).collect(Collectors.toList());
        }

        // The cache key includes the directReceive flag because that flag narrows the theme query,
        // so results for true and false differ.
        MultiCacheResult<Long, CouponThemeInfoVO> multiCacheResult = MyCouponCache.readCouponThemeInfoCache(themeIdList,directReceive.toString());
        List<CouponThemeInfoVO> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheThemeIdLst = multiCacheResult.getNotInCacheList();
        for (CouponThemeInfoVO e : inCacheList) {
            // Null cache entries and entries without a theme id are skipped, so those themes are
            // neither returned nor reloaded.
            if(e==null || e.getThemeId()==null){
                continue;
            }
            result.put(e.getThemeId(), e);
        }
        if (Collections3.isEmpty(notInCacheThemeIdLst)) {
            return result;
        }

        List<CouponThemePO> couponThemePoList = null;
        if( directReceive!=null && directReceive){
            List<Integer> themeTypeList = new ArrayList<>();
            themeTypeList.add(Integer.valueOf(1));
            themeTypeList.add(Integer.valueOf(11));
            couponThemePoList = getCouponThemePoList(notInCacheThemeIdLst, companyId,themeTypeList,CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON);
        }else{
            couponThemePoList = getCouponThemePoList(notInCacheThemeIdLst, companyId);
        }
        List<CouponThemeConfigPO> couponThemeConfigPoList = getCouponThemeConfigList(notInCacheThemeIdLst, companyId);
        Map<Long, MktThemeConfigPlainDto> themeId2MktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, notInCacheThemeIdLst, SystemContext.getCompanyId());
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = getUseRuleMap(notInCacheThemeIdLst, companyId);
        Map<Long, List<String>> themeChannelCodeMap = getChannelCodeLimit(notInCacheThemeIdLst, companyId);

        if (CollectionUtils.isNotEmpty(couponThemePoList)) {
            for (CouponThemePO couponThemePo : couponThemePoList) {
                // Entries are created on first sight in each pass, so a theme may end up with
                // configs or rules but no theme row; callers skip such entries by checking
                // getCouponTheme.
                CouponThemeInfoVO couponThemeInfoVO = result.get(couponThemePo.getId());
                if (couponThemeInfoVO == null) {
                    couponThemeInfoVO = new CouponThemeInfoVO();
                    result.put(couponThemePo.getId(), couponThemeInfoVO);
                    couponThemeInfoVO.setThemeId(couponThemePo.getId());
                }
                couponThemeInfoVO.setCouponTheme(couponThemePo);
            }
        }
        if (CollectionUtils.isNotEmpty(couponThemeConfigPoList)) {
            for (CouponThemeConfigPO po : couponThemeConfigPoList) {
                if (Integer.valueOf(4).equals(po.getRuleType())) {
                    CouponThemeInfoVO couponThemeInfoVO = result.get(po.getCouponThemeId());
                    if (couponThemeInfoVO == null) {
                        couponThemeInfoVO = new CouponThemeInfoVO();
                        result.put(po.getCouponThemeId(), couponThemeInfoVO);
                        couponThemeInfoVO.setThemeId(po.getCouponThemeId());
                    }
                    couponThemeInfoVO.setDiscountTypeConfig(po);
                }
            }
        }
        if (MapUtils.isNotEmpty(themeId2MktThemeConfigMap)) {
            for (Map.Entry<Long, MktThemeConfigPlainDto> entry : themeId2MktThemeConfigMap.entrySet()) {
                CouponThemeInfoVO couponThemeInfoVO = result.get(entry.getKey());
                if (couponThemeInfoVO == null) {
                    couponThemeInfoVO = new CouponThemeInfoVO();
                    result.put(entry.getKey(), couponThemeInfoVO);
                    couponThemeInfoVO.setThemeId(entry.getKey());
                }
                couponThemeInfoVO.setMktThemeConfig(entry.getValue());
            }
        }
        if (MapUtils.isNotEmpty(couponThemeRuleMap)) {
            for (Map.Entry<Long, List<MktUseRulePO>> entry : couponThemeRuleMap.entrySet()) {
                CouponThemeInfoVO couponThemeInfoVO = result.get(entry.getKey());
                if (couponThemeInfoVO == null) {
                    couponThemeInfoVO = new CouponThemeInfoVO();
                    result.put(entry.getKey(), couponThemeInfoVO);
                    couponThemeInfoVO.setThemeId(entry.getKey());
                }
                couponThemeInfoVO.setCouponThemeRule(entry.getValue());
                // Rules of types 2 to 5 set hasCouponLimit, which callers show as couponLimitType
                // 1.
                List type = Arrays.asList(new Integer[]{2, 3, 4, 5});
                for (MktUseRulePO mktUseRulePo : entry.getValue()) {
                    if (type.contains(mktUseRulePo.getRuleType())) {
                        couponThemeInfoVO.setHaseCouponLimit(true);
                        break;
                    }
                }
            }
        }
        if (MapUtils.isNotEmpty(themeChannelCodeMap)) {
            for (Map.Entry<Long, List<String>> entry : themeChannelCodeMap.entrySet()) {
                CouponThemeInfoVO couponThemeInfoVO = result.get(entry.getKey());
                if (couponThemeInfoVO == null) {
                    couponThemeInfoVO = new CouponThemeInfoVO();
                    result.put(entry.getKey(), couponThemeInfoVO);
                    couponThemeInfoVO.setThemeId(entry.getKey());
                }
                couponThemeInfoVO.setThemeChannelCodes(entry.getValue());
            }
        }
        // Every missed id is written back, including ids for which nothing was found, in which
        // case result.get passes null to the cache.
        for (Long themeId : notInCacheThemeIdLst) {
            MyCouponCache.setMktThemeConfigCache(themeId, result.get(themeId),directReceive.toString());
        }

        return result;
    }

    /**
     * Lists coupons a user can use for doctor, team or disease requests without product amounts.
     * Users blacklisted with limitCoupon 1 get an empty list. getCouponList gives active coupons
     * filtered by deduction type, theme info is narrowed by service type, and coupons without
     * theme info are dropped. Each coupon with a valid discount value is built by
     * buildUseCouponOutput, checked by buildThemeLimitExplain and must match the request channel.
     * Only available coupons are returned.
     */
    @Override
    public List<UseCouponOutputDTO> getUserCanUseCouponRule(CommonInputDTO<UseCouponInputDTO> inputDTO) {
        UseCouponInputDTO useCouponInputDTO = inputDTO.getData();
        Long userId = useCouponInputDTO.getUserId();
        SystemContext.getCompanyId();
        Integer areaCode = useCouponInputDTO.getAreaCode();
        Long merchantId = useCouponInputDTO.getMerchantId();
        List<CouponMerchantProductDTO> mpDtoList = useCouponInputDTO.getMerchantProductList();
        UUserBlackServiceResponse uUserBlack = couponThemeReadManage.isUUserBlack(userId);
        if (uUserBlack != null && uUserBlack.getLimitCoupon() != null && uUserBlack.getLimitCoupon() == 1) {
            return new ArrayList<>();
        }
        List<Long> doctorIds = useCouponInputDTO.getDoctorIds();

        // 获取用户有效优惠券列表
        List<CouponPO> couponList = getCouponList(inputDTO, mpDtoList);
        if (CollectionUtils.isEmpty(couponList)) {
            return new ArrayList<>();
        }
        List<Long> couponThemeIdList = couponList.stream().map(CouponPO::getCouponThemeId).collect(Collectors.toList());
        // 查询优惠券主题信息
        Map<Long, CouponThemeInfoVO> couponThemeInfoMap = getCouponThemeInfo(useCouponInputDTO.getCouponServiceType(), couponThemeIdList, false);
        // Stays null, so buildCouponRule takes its candidates from doctors or teams and never from
        // products.
        Map<Long, MerchantProductListMerchantProductByPageResponse> merchantProductInfoMap = null;
        Map<Long, Long> couponThemeId2MerchantIdMap = Maps.newHashMap();
        List<Long> merchantIds = Lists.newArrayList();
        // For partial-range type 11 themes the first merchant rule names the merchant;
        // getCouponThemeRule must be non-null for such themes.
        couponThemeInfoMap.forEach((key, value) -> {
            CouponThemePO couponTheme = value.getCouponTheme();
            if (couponTheme == null || couponTheme.getProductRange() == 0 || 11 != couponTheme.getThemeType()) {
                return;
            }
            // 取第一条规则类型为1的限制对象作为商家
            for (MktUseRulePO mktUseRulePo : value.getCouponThemeRule()) {
                if (Integer.valueOf(1).equals(mktUseRulePo.getRuleType())) {
                    merchantIds.add(mktUseRulePo.getLimitRef());
                    couponThemeId2MerchantIdMap.put(couponTheme.getId(), mktUseRulePo.getLimitRef());
                    break;
                }
            }
        });
        List<UseCouponOutputDTO> availableCouponList = new ArrayList<>();
        Collections3.partitionByProperty(mpDtoList, "doctorId");
        Long overDate = getOverDate();
        Map<Long, String> themePayTypeMap = new HashMap<>();
        Map<Long, CouponDoctorVO> couponDoctorInfoMap = getDoctorList(doctorIds);
        PromotionConfViewResponse promotionConf = promotionConfReadManage.getPromotionConf();

        // Coupons whose theme was filtered out or not found are dropped before the loop, so
        // getCouponThemeInfo results can be read without a null check there.
        couponList = couponList.stream()
                .filter(p -> couponThemeInfoMap.get(p.getCouponThemeId()) != null)
                .collect(Collectors.toList());
        List<Integer> couponDeductionList = Arrays.asList(CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON, CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON, CouponConstant.COUPON_DEDUCTION_TYPE_DISEASE_COUPON);
        for(CouponPO couponPo : couponList) {
            log.info("优惠券:" + couponPo.getCouponThemeId() + "日志，name:" + couponPo.getThemeTitle());
            CouponThemeInfoVO couponThemeInfo = couponThemeInfoMap.get(couponPo.getCouponThemeId());
            CouponThemePO couponThemePo = couponThemeInfo.getCouponTheme();

            CouponThemeConfigPO configPO = couponThemeInfo.getDiscountTypeConfig();
            // A discount config with ruleVal null or outside 0 to 100 skips the coupon; coupons
            // without such a config go on.
            if (configPO != null) {
                Integer ruleVal = configPO.getRuleVal();
                if (ruleVal == null || ruleVal < 0 || ruleVal > 100) {
                    continue;
                }
            }
            UseCouponOutputDTO useCouponOutputDTO = this.buildUseCouponOutput(couponPo, couponThemePo, couponThemeInfo);
            // The requested service type goes on both service-type fields as a one-element list,
            // which holds null when none was requested.
            useCouponOutputDTO.setCouponServiceTypeList(Arrays.asList(useCouponInputDTO.getCouponServiceType()));
            useCouponOutputDTO.setCouponServiceType(Arrays.asList(useCouponInputDTO.getCouponServiceType()));
            // 标记优惠券不可用的提示文案
            buildThemeLimitExplain(couponPo, useCouponOutputDTO, couponThemeInfo.getCouponTheme(), themePayTypeMap, couponThemeInfo.getCouponThemeRule(), merchantProductInfoMap, areaCode, merchantId, couponThemeInfo.getMktThemeConfig(), couponDoctorInfoMap, promotionConf, useCouponInputDTO.getTeamDiseaseCenterList());
            MktThemeConfigPlainDto mktThemeConfigPlainDto = couponThemeInfo.getMktThemeConfig();
            Set<String> canUsedChannelCodes = mktThemeConfigPlainDto.getChannelCodes();
            // 可用渠道不为空并且包含用券端渠道
            if (!Collections3.isEmpty(canUsedChannelCodes) && canUsedChannelCodes.contains(useCouponInputDTO.getChannelCode())) {
                // Unboxes deduction type and service type, so both must be set on the request;
                // deduction type 2 with service type 1 is accepted without rule checks.
                if (useCouponInputDTO.getDeductionType() == 2 && useCouponInputDTO.getCouponServiceType() == 1) {
                    useCouponOutputDTO.setIsGroupMultiSelect(CouponConstant.IS_GROUP_MULTI_SELECT);
                    Long endTime = useCouponOutputDTO.getEndTime().getTime();
                    useCouponOutputDTO.setOverDate(getResult(endTime, overDate));
                    useCouponOutputDTO.setAvailable(true);
                    if (useCouponOutputDTO.getAvailable()) {
                        availableCouponList.add(useCouponOutputDTO);
                    }
                } else {
                    // 判断优惠券是否可应用在商品上
                    boolean commodityCoupon = couponDeductionList.contains(useCouponOutputDTO.getCouponDeductionType());
                    BigDecimal totalCalAmt = BigDecimal.ZERO;
                    // Rule-less commodity coupons stay available as long as buildThemeLimitExplain
                    // left them available.
                    if (useCouponOutputDTO.getAvailable() && Collections3.isEmpty(couponThemeInfo.getCouponThemeRule()) && commodityCoupon) {
                        useCouponOutputDTO.setAvailable(true);
                    } else if (useCouponOutputDTO.getAvailable() && commodityCoupon) {
                        // With rules, an empty mpIdList means no covered id, and the coupon is
                        // dropped from the result.
                        List<Long> relatedMpIds = useCouponOutputDTO.getMpIdList();
                        if(Collections3.isEmpty(relatedMpIds)) {
                            log.info("无任何可适用的商品，则优惠券同样不可用");
                            continue;
                        }
                    }
                    // 优惠券明细备注信息 商品优惠券、健康优惠券、疾病优惠券等
                    if (commodityCoupon) {
                        // totalCalAmt is zero here, so the computed saving is zero and the
                        // shortfall equals useLimit, which is zero for coupons without a
                        // threshold.
                        buildCouponUseInfoForUse(useCouponOutputDTO, totalCalAmt);
                    }
                    if (useCouponOutputDTO.getThemeType() != null && useCouponOutputDTO.getThemeType().compareTo(PromotionDict.ALL_PLATFORM) == 0) {
                        useCouponOutputDTO.setMerchantId(0L);
                    }
                    useCouponOutputDTO.setIsGroupMultiSelect(CouponConstant.IS_GROUP_MULTI_SELECT);
                    Long endTime = useCouponOutputDTO.getEndTime().getTime();
                    useCouponOutputDTO.setOverDate(getResult(endTime, overDate));
                    if (useCouponOutputDTO.getAvailable()) {
                        availableCouponList.add(useCouponOutputDTO);
                    }
                    if (couponThemeInfo.getHasCouponLimit() != null && couponThemeInfo.getHasCouponLimit()) {
                        useCouponOutputDTO.setCouponLimitType(1);
                    } else {
                        useCouponOutputDTO.setCouponLimitType(0);
                    }
                }
            } else {
                log.info("判断使用渠道setAvailable(false)" + "useCouponInputDTO.getChannelCode()=" + useCouponInputDTO.getChannelCode());
            }

        }
        return availableCouponList;
    }

    /**
     * 查询用户持有的优惠券列表
     *
     * @param couponInputDTO      优惠券查询条件
     * @param mpDtoList           用户传入的商品信息列表
     * @return 优惠券列表
     */
    public List<CouponPO> getCouponList(CommonInputDTO<UseCouponInputDTO> couponInputDTO, List<CouponMerchantProductDTO> mpDtoList) {
        // Active coupons (status 1 and valid now) the user owns, filtered by merchant isolation
        // and the wrapper's couponDeductionType; an empty list when there are no ownership rows.
        UseCouponInputDTO useCouponInputDTO = (UseCouponInputDTO) couponInputDTO.getData();
        Long userId = useCouponInputDTO.getUserId();
        String cellNo = useCouponInputDTO.getCellNo();
        Long companyId = SystemContext.getCompanyId();
        Integer couponDeductionType = couponInputDTO.getCouponDeductionType();
        // 获取用户对应的商家id列表
        List<Long> merchantIds = getUserMerchantIdList(userId, null);
        List<CouponUserPO> couponUserList = getCouponUserPoList(companyId, userId, cellNo, merchantIds, null, couponDeductionType);
        if (Collections3.isEmpty(couponUserList)) {
            return Collections.emptyList();
        } else {
            List<Long> couponIdList = couponUserList.stream().map(CouponUserPO::getCouponId).collect(Collectors.toList());
            List<CouponPO> couponPOList = getCouponPoList(couponIdList, companyId, false, null, null, null, null);
            return couponPOList;
        }
    }

    /**
     * Doctor info keyed by doctor id, with the ids sent as both partner ids and partner codes.
     * Empty input and any failure, including duplicate doctor ids in the answer, which make
     * Collectors.toMap throw, give an empty map.
     */
    public Map<Long, CouponDoctorVO> getDoctorList(List<Long> doctorIds) {
        if (CollectionUtils.isEmpty(doctorIds)) {
            return Collections.emptyMap();
        }
        try {
            CouponDoctorBatchQueryVO batchQueryVO = new CouponDoctorBatchQueryVO();
            batchQueryVO.setPartnerIds(doctorIds);
            batchQueryVO.setPartnerCodes(doctorIds);
            PagerResponseVO<CouponDoctorVO> responseVO = couponActivityReadManage.queryCouponDoctorByCodes(batchQueryVO);
            return responseVO.getListObj().stream().collect(Collectors.toMap(CouponDoctorVO::getDoctorId, Function.identity()));
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            log.error("searchRemoteService.searchById,doctorIds:{}", doctorIds, e);
            return Collections.emptyMap();
        }
    }

    /**
     * 渲染优惠券基础信息
     *
     * @param couponPo          优惠券基础信息
     * @param couponThemePo     优惠券主题
     * @param couponThemeInfo   优惠券主题信息
     * @return 优惠券输出信息
     */
    public UseCouponOutputDTO buildUseCouponOutput(CouponPO couponPo, CouponThemePO couponThemePo, CouponThemeInfoVO couponThemeInfo) {
        // Copies a coupon row and theme fields into a use-coupon DTO, with useLimit defaulting to
        // zero. For commodity, health and disease coupons with a discount config, ruleVal 75
        // becomes couponValue 0.75 and couponAmount 7.5; without a config couponAmount equals the
        // face value. ruleVal must be non-null when a config exists, which getUserCanUseCouponRule
        // checks before calling.
        UseCouponOutputDTO useCouponOutputDTO = new UseCouponOutputDTO();
        BeanMapper.copy(couponPo, useCouponOutputDTO);
        if (useCouponOutputDTO.getUseLimit() == null) {
            useCouponOutputDTO.setUseLimit(BigDecimal.ZERO);
        }
        useCouponOutputDTO.setCouponDeductionType(couponThemePo.getCouponDeductionType());
        useCouponOutputDTO.setShareType(couponThemePo.getShareType());
        useCouponOutputDTO.setPlatformShareAmount(couponThemePo.getPlatformShareAmount());
        useCouponOutputDTO.setPlatformShareProportion(couponThemePo.getPlatformShareProportion());
        useCouponOutputDTO.setMerchantShareProportion(couponThemePo.getMerchantShareProportion());
        useCouponOutputDTO.setSuperpositionUseMark(couponThemePo.getSuperpositionUseMark());
        useCouponOutputDTO.setThemeDesc(I18nUtils.getBilingualismDesc(couponThemePo.getThemeDesc(), couponThemePo.getThemeDescLan2()));
        useCouponOutputDTO.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemePo.getThemeTitle(), couponThemePo.getThemeTitleLan2()));
        boolean commodityCoupon = CouponConstant.COUPON_DEDUCTION_TYPE_COMMODITY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())
                || CouponConstant.COUPON_DEDUCTION_TYPE_HEALTHY_COUPON.equals(useCouponOutputDTO.getCouponDeductionType())
                || CouponConstant.COUPON_DEDUCTION_TYPE_DISEASE_COUPON.equals(useCouponOutputDTO.getCouponDeductionType());
        if (commodityCoupon) {
            BigDecimal couponAmount = useCouponOutputDTO.getCouponValue();
            BigDecimal useUpLimit = null;
            CouponThemeConfigPO discountPo = couponThemeInfo.getDiscountTypeConfig();
            useCouponOutputDTO.setCouponAmount(couponAmount);
            if (discountPo != null) {
                Integer ruleVal = discountPo.getRuleVal();
                useCouponOutputDTO.setCouponValue(new BigDecimal(ruleVal).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                useCouponOutputDTO.setCouponAmount(new BigDecimal(ruleVal).divide(new BigDecimal(10)).setScale(1, BigDecimal.ROUND_HALF_UP));
                useCouponOutputDTO.setUseUpLimit(discountPo.getRuleAmount());
            }
        }
        return useCouponOutputDTO;
    }
}
