package com.calvatro.basics.coupon.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.constant.CouponServiceConstant;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantOrgOutDTO;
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
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {

	@Resource
	private CouponThemeDAO couponThemeDaoRead;

	@Resource(name = "merchantRemoteService")
	private MerchantRemoteService merchantRemoteService;

	@Autowired
	StoreProductRemoteService storeProductRemoteService;

	/**
	 * 获取我的优惠券(可用, 失效)
	 */
	@Override
	@Plugable
	public MyCouponListOutputDTO getMyCouponList(CommonInputDTO<MyCouponInputDTO> inputDTO, MyCouponListOutputDTO outputDTO) {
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
			// A null channel code leaves the list empty. Otherwise "a,b" becomes [a, b] with no
			// trimming, so "a, b" yields " b".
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
		// Returns null, not the passed outputDTO, when the user holds no coupons. Callers must
		// handle null.
		if (Collections3.isEmpty(couponUserList)) {
			return null;
		}

		// 优惠券IDS
		Map<Long, CouponUserPO> couponIdAndCouponUserMap = Collections3.extractToMap(couponUserList, "couponId");
		List<Long> couponIdList = Collections3.extractToList(couponUserList, "couponId");

		// 获取优惠券
		boolean isShowOrUseFlag = true;
		List<CouponPO> couponList = this.getMyCouponPoList(couponIdList, companyId, isShowOrUseFlag, couponStatus, couponInputDTO.getPageSize(),
				couponInputDTO.getPageNo(), outputDTO);
		if (Collections3.isEmpty(couponList)) {
			// Null is also returned when the paged coupon query yields nothing, for example when
			// the page number is past the end.
			return null;
		}

		List<Long> themeIdList = Collections3.extractToListWithoutDuplication(couponList, "couponThemeId");

		// 查询优惠券主题信息
		Map<Long, CouponThemeInfoVO> couponThemeInfoMap = getCouponThemeInfo(null, themeIdList, dirctReceive);

		// 优惠券主题关联门店商家id集合
		Map<Long, Long> couponThemeId2MerchantIdMap = Maps.newHashMap();
		List<Long> couponThemeMerchantIds = Lists.newArrayList();
		List<Long> couponThemeStoreIds = Lists.newArrayList();
		for (Map.Entry<Long, CouponThemeInfoVO> entry : couponThemeInfoMap.entrySet()) {
			CouponThemePO couponTheme = entry.getValue().getCouponTheme();
			List<MktUseRulePO> mktUseRulePOList = entry.getValue().getCouponThemeRule();
			// Only theme type 11 with rules contributes merchant or store ids. Other themes leave
			// both id lists untouched.
			if (couponTheme != null && Integer.valueOf(11).equals(couponTheme.getThemeType()) && Collections3.isNotEmpty(mktUseRulePOList)) {
				for (MktUseRulePO mktUseRulePo : mktUseRulePOList) {
					if (Integer.valueOf(1).equals(mktUseRulePo.getRuleType())) {
						couponThemeMerchantIds.add(mktUseRulePo.getLimitRef());
						// If a theme has several rules of type 1, every id is queried, but the map
						// keeps only the last one for that theme.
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

		// One store list is built for all themes together. The store label below is therefore the
		// same for every coupon in the response, not per theme.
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

			String serviceType = (String) ObjectUtils.defaultIfNull(couponThemeInfo.getCouponTheme().getServiceType(), "");
			if (StringUtils.isNotBlank(serviceType)) {
				String[] serviceArray = serviceType.split(",");
				// Non-numeric parts are dropped. For example "1,a,3" gives [1, 3], and "-1" or an
				// empty part is also skipped, since isNumeric rejects them.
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
				// Looks up by the themeId copied from the coupon by BeanMapper. Without a type 1
				// rule the merchant id is set to null.
				Long couponThemeMerchantId = couponThemeId2MerchantIdMap.get(myCouponOutputDTO.getThemeId());
				myCouponOutputDTO.setMerchantId(couponThemeMerchantId);
				MerchantOrgOutDTO merchantInfo = merchantInfoMap.get(couponThemeMerchantId);
				if (merchantInfo != null) {
					myCouponOutputDTO.setMerchantName(merchantInfo.getMerchantName());
				}
			}

			if(Collections3.isNotEmpty(storeList)){
				// A single store gives a store-based label. Several stores fall back to the
				// merchant name, and with no merchant name no label is set.
				if(storeList.size()==1){
					myCouponOutputDTO.setMerchantStoreNameStr("限购"+storeList.get(0).getStoreName()+"商品");
				}else if(StringUtils.isNotBlank(myCouponOutputDTO.getMerchantName())){
					myCouponOutputDTO.setMerchantStoreNameStr("限购"+myCouponOutputDTO.getMerchantName()+"门店可用");
				}
			}

			myCouponOutputDTO.setCouponDeductionType(couponThemePo.getCouponDeductionType());

			myCouponOutputDTO.setType(CouponConstant.COUPON_SHARE_TYPE_LOCAL_1);
			// An all-platform theme forces merchantId to 0. This overrides the merchant id set
			// above for type 11.
			if (myCouponOutputDTO.getThemeType() != null && myCouponOutputDTO.getThemeType().compareTo(PromotionDict.ALL_PLATFORM) == 0) {
				myCouponOutputDTO.setMerchantId(0L);
			}
			StringBuilder limitExplain = getLimitExplainByCache(couponPo, myCouponOutputDTO, couponThemePo,
					themePayTypeMap, couponThemeInfo.getCouponThemeRule(), couponThemeInfo.getMktThemeConfig());

			BigDecimal useLimit = myCouponOutputDTO.getUseLimit();
			BigDecimal couponAmount = myCouponOutputDTO.getCouponValue();
			BigDecimal useUpLimit = new BigDecimal("0.00");
			// 享折扣
			if (1 == couponThemePo.getCouponDiscountType().intValue()) {
				CouponThemeConfigPO discountPo = couponThemeInfo.getDiscountTypeConfig();
				Integer ruleVal = discountPo.getRuleVal();
				//折扣超过上限100
				if (ruleVal == null || ruleVal > 100) {
					// Discount coupons with a missing rate or a rate above 100 are dropped from
					// both lists. The counters in outputDTO are not adjusted for them.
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

				couponAmount = new BigDecimal(ruleVal);
				//上限
				if (discountPo.getRuleAmount() != null) {
					useUpLimit = discountPo.getRuleAmount();
				}
			}
			//运费券不需拼接描述语句
			if (!Objects.equals(couponThemePo.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)) {
				if (useLimit != null) {
					// Uses useLimit read before the discount branch, so the value copied from the
					// coupon is used.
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

			// overDate is the threshold from getOverDate, compared against the coupon's end time.
			myCouponOutputDTO.setOverDate(getResult(endTime, overDate));
			myCouponOutputDTO.setChannelCodes(couponThemeInfo.getThemeChannelCodes());
			Set<String> terminalIds = couponThemeInfo.getMktThemeConfig().getTerminalIds();
			myCouponOutputDTO.setTerminalIds(new ArrayList<>(terminalIds));
			//渠道中不包含该平台标识，优惠券隐藏，扣减对应数量
			if (platformId != null && !terminalIds.contains(platformId.toString())) {
				if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
					Integer canUseNum = outputDTO.getCanUseNum();
					// canUseNum must already be set on outputDTO, or unboxing throws here.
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

			// getStatus must be non-null here, or equals throws.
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
						// A failure in the date check is only printed. The coupon is still listed,
						// just without the expiring-soon sign.
						if (judgmentDate(new Date(), endDate)) {
							myCouponOutputDTO.setCouponSign(CouponConstant.SOON_EXPIRE_TEXT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Expected to be present, because couponIdList was taken from the same user
					// coupon list.
					CouponUserPO couponUserPo = couponIdAndCouponUserMap.get(couponPo.getId());
					// Source 5 disables sharing for usable coupons. Every other source allows it.
					if (null != couponUserPo.getSource() && couponUserPo.getSource().equals(5)) {
						myCouponOutputDTO.setCanShare(false);
					} else {
						myCouponOutputDTO.setCanShare(true);
					}

					// Unboxed Boolean, so isDirectReceive must not return null.
					if(dirctReceive){
						//指定渠道领取优惠券
						MktThemeConfigPlainDto mktThemeConfigPlainDto = couponThemeInfo.getMktThemeConfig();
						if(mktThemeConfigPlainDto != null && Collections3.isNotEmpty(mktThemeConfigPlainDto.getChannelCodes())) {
							Set<String> channelCodes = mktThemeConfigPlainDto.getChannelCodes();
							// Matches against the whole raw channel string, not the split list.
							// With "a,b" as input, only a theme channel equal to "a,b" matches.
							if(channelCodes.contains(receiveChannelCode)){
								// In direct-receive mode, a usable coupon whose theme has no
								// matching channel appears in neither list, and the counts are
								// unchanged.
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
			// One DAO read per listed coupon. Coupons skipped by the continue statements above
			// never reach it.
			CouponThemePO couponThemePO = couponThemeDaoRead.selectByPrimaryKey(couponPo.getCouponThemeId());
			myCouponOutputDTO.setPageUrl(couponThemePO .getPageUrl());
			myCouponOutputDTO.setPageType(couponThemePO.getPageType());
			myCouponOutputDTO.setRefDescription(limitExplain.toString());
		}
		if (outputDTO == null) {
			outputDTO = new MyCouponListOutputDTO();
		}
		// Results are appended to the lists already held by outputDTO, not written in place of
		// them.
		outputDTO.getCanUseCouponList().addAll(canUseCouponList);
		outputDTO.getExpiredCouponList().addAll(expiredCouponList);

		return outputDTO;
	}

}
