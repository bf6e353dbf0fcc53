package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.model.vo.CutPriceSingleOutputVO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSingleOutputDTO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.Platforms;
import com.calvatro.common.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.promotion.request.ProductPromotionRequest;
import ody.soa.promotion.request.UserInfoDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {

	Logger logger = LogUtils.getLogger(getClass());

	@Resource(name="pageConfigRemoteService")
	private PageConfigRemoteService pageConfigRemoteService;

	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource
	private PromotionReadManage promotionReadManage;
	@Resource(name = "patchGrouponReadManage")
	private PatchGrouponReadManage patchGrouponReadManage;

	@Autowired
	private CutPriceMpReadManage cutPriceMpReadManage;

	@Autowired
	private UserRemoteService userRemoteService;

	@Resource
	private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

	@Override
	public MPPromotionListOutputDTO batchGetMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> commonInputDTO) {

		MPPromotionListOutputDTO mpPromotionListOutputDTO = new MPPromotionListOutputDTO();
		Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput = new HashMap<>();

		Long companyId = commonInputDTO.getCompanyId();
		MPPromotionListInputDTO mpPromotionInputDTO = commonInputDTO.getData();
		UserInfoDTO userInfo = mpPromotionInputDTO.getUserInfoDTO();
		Long userId = mpPromotionInputDTO.getUserId();
		String channelCode = mpPromotionInputDTO.getChannelCode();
		commonInputDTO.getMerchantId();
		// A missing platform becomes 0.
		Integer platform = ObjectUtils.defaultIfNull(mpPromotionInputDTO.getPlatform(), 0);
		boolean baseInfoFlag = mpPromotionInputDTO.isBaseInfoFlag();
		List<MPPromotionInputDTO> mpPromotionListInput = mpPromotionInputDTO.getMpPromotionListInput();

		List<Long> mpIdList = new ArrayList<>();
		// Product ids are deduplicated while keeping input order. An empty or null input list ends
		// the call early.
		for (MPPromotionInputDTO mpPromotionListInputDTO : mpPromotionListInput) {
			Long mpId = mpPromotionListInputDTO.getMpId();
			if (!mpIdList.contains(mpId)) {
				mpIdList.add(mpId);
			}
		}

		if (Collections3.isEmpty(mpIdList)) {
			return mpPromotionListOutputDTO;
		}

		// 促销类型详细信息的配置：iconText-图标文字；iconUrl-图标；bc-背景色；fc-字体色；iconWeight-权重
		Map<String, Map<String, String>> promotionTypeDetailConfig =pageConfigRemoteService.loadPromotionTypeDetailConfig();

		// 开关有效时查询拼团、砍价促销信息
		if (mpPromotionInputDTO.isPatchAndCutFlag()) {
			// 获得拼团商品促销关联信息
			List<PatchGrouponSingleOutputDTO> patchMps = null;
			// The group-buy entries are built first, each in a fresh output object. The cut-price
			// block then appends to them instead of replacing them.
			patchMps = patchGrouponReadManage.mpDetailPatchGrouponWithCache(mpIdList, companyId);

			// 组装拼团商品促销信息
			if (Collections3.isNotEmpty(patchMps)) {
				// 处理MP重复提交问题
				Set<Long> mpIdSet = new HashSet<>();
				for (PatchGrouponSingleOutputDTO mpPo : patchMps) {
					// Set.add returns false for a product already handled, so only the first
					// group-buy row per product is used.
					if(mpIdSet.add(mpPo.getMpId())){
						MPPromotionOutputDTO outputDTO = new MPPromotionOutputDTO();
						List<PromotionDTO> promotionList = new ArrayList<>();
						// A null price becomes zero. Other prices are rounded half-up to two
						// places, for example 12.345 becomes 12.35 and 12.344 becomes 12.34.
						BigDecimal promPrice = mpPo.getGrouponPrice() == null ?
								BigDecimal.ZERO : mpPo.getGrouponPrice().setScale(2, BigDecimal.ROUND_HALF_UP);

						PromotionDTO promDTO = new PromotionDTO();
						promDTO.setPromotionId(mpPo.getActivityId());
						promDTO.setPromPrice(promPrice);
						promDTO.setFrontPromotionType(mpPo.getFrontPromotionType());
						promDTO.setContentType(mpPo.getFrontPromotionType());
						promDTO.setDescriptions(String.format(I18nUtils.getI18n("拼团价:￥%s"), promPrice));
						promDTO.setStartTime(mpPo.getStartTime());
						promDTO.setEndTime(mpPo.getEndTime());
						// Display settings for group-buy come from the config map under this fixed
						// key. If the key is missing, the icon and colour fields stay unset and
						// only a log line is written.
						String key = String.valueOf("2000-");
						Map<String, String> configInst = promotionTypeDetailConfig.get(key);
						if (configInst != null) {
							promDTO.setIconText(configInst.get("iconText"));
							promDTO.setIconUrl(configInst.get("iconUrl"));
							promDTO.setIconWeight(configInst.get("iconWeight"));
							promDTO.setBgColor(configInst.get("bc"));
							promDTO.setFontColor(configInst.get("fc"));
						}else {
							logger.info("拼团未找到对应的类型详细信息配置 - id:{}, promotion type:{}", mpPo.getActivityId(), mpPo.getFrontPromotionType());
						}

						promotionList.add(promDTO);
						outputDTO.setPromotionList(promotionList);
						outputDTO.setMpId(mpPo.getMpId());
						mpPromotionMapOutput.put(mpPo.getMpId(), outputDTO);
					}
				}
				mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
			}

			// 获得平台商品级砍价促销信息
			List<CutPriceSingleOutputVO> cutMps = null;
			cutMps = cutPriceMpReadManage.mpDetailCutPriceMpListWithCache(mpIdList, companyId);

			// 组装砍价商品促销信息
			if (Collections3.isNotEmpty(cutMps)) {
				// 处理MP重复提交问题
				Set<Long> mpIdSet = new HashSet<>();
				for (CutPriceSingleOutputVO mpPo : cutMps) {
					// This is a separate set from the group-buy one, so a product can get one
					// cut-price entry even when it already has a group-buy entry.
					if(mpIdSet.add(mpPo.getMpId())){
						// The cut-price entry is appended to any group-buy entry already stored
						// for the same product, so one product can carry both.
						MPPromotionOutputDTO outputDTO = mpPromotionMapOutput.get(mpPo.getMpId());
						if(null == outputDTO) {
							outputDTO = new MPPromotionOutputDTO();
						}

						List<PromotionDTO> promotionList = outputDTO.getPromotionList();
						if(null == promotionList) {
							promotionList = new ArrayList<>();
						}


						PromotionDTO promDTO = new PromotionDTO();
						BigDecimal promPrice = mpPo.getEndPrice() == null ?
								BigDecimal.ZERO : mpPo.getEndPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
						promDTO.setPromotionId(mpPo.getId());
						promDTO.setPromPrice(promPrice);
						promDTO.setStartPrice(mpPo.getStartPrice() == null ?
								BigDecimal.ZERO : mpPo.getStartPrice().setScale(2, BigDecimal.ROUND_HALF_UP));
						promDTO.setFrontPromotionType(mpPo.getFrontPromotionType());
						promDTO.setContentType(mpPo.getFrontPromotionType());
						promDTO.setDescriptions(String.format(I18nUtils.getI18n("最低可砍至:￥%s"), promPrice));
						promDTO.setStartTime(mpPo.getStartTime());
						promDTO.setEndTime(mpPo.getEndTime());
						String key = String.valueOf("3001-");
						Map<String, String> configInst = promotionTypeDetailConfig.get(key);
						if (configInst != null) {
							promDTO.setIconText(configInst.get("iconText"));
							promDTO.setIconUrl(configInst.get("iconUrl"));
							promDTO.setIconWeight(configInst.get("iconWeight"));
							promDTO.setBgColor(configInst.get("bc"));
							promDTO.setFontColor(configInst.get("fc"));
						}else {
							logger.info("砍价未找到对应的类型详细信息配置 - id:{}, promotion type:{}", mpPo.getId(), mpPo.getFrontPromotionType());
						}

						promotionList.add(promDTO);
						outputDTO.setPromotionList(promotionList);
						outputDTO.setMpId(mpPo.getMpId());
						mpPromotionMapOutput.put(mpPo.getMpId(), outputDTO);
					}
				}
				mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
			}
		}

		// 根据商品Id列表获取初步筛选的有效促销skuPromotion列表
		PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
		skuInputDTO.setMpIds(mpIdList);
		skuInputDTO.setCompanyId(companyId);
		skuInputDTO.setCurrentTime(new Date());
		// Only enabled rows with status 4 that are current at this moment are requested.
		skuInputDTO.setIsAvailable(1);// 启用
		skuInputDTO.setStatus(4);
		//设置ProductStoreList
		if (CollectionUtils.isNotEmpty(mpPromotionListInput) && null != mpPromotionListInput.get(0).getStoreId() && null != mpPromotionListInput.get(0).getMedicalType()) {
			List<ProductPromotionRequest> productStoreList =
					mpPromotionListInput.stream()
					.filter(a-> mpIdList.contains(a.getMpId()))
					.map(a -> {
						ProductPromotionRequest request = new ProductPromotionRequest();
						request.copyFrom(a);
						return request;
					}).collect(Collectors.toList());
			skuInputDTO.setProductStoreList(productStoreList);
		}
		if (mpPromotionInputDTO.getChannelCode() != null) {
			skuInputDTO.setChannelCode(mpPromotionInputDTO.getChannelCode());
		}

		List<PromotionSkuPOExt> promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_9, companyId);
		// For the two applet platforms, only front promotion types 1, 7 and 8 are kept. When the
		// platform is absent it defaults to 0 and matches neither.
		if (Platforms.PlatformId.AlipayAPPLETS.getId() == platform.intValue() || Platforms.PlatformId.WeChatAPPLETS.getId() == platform.intValue()) {
			List<Integer> filterFrontPromotionTypes = Arrays.asList(new Integer[] { 1, 7, 8 });
			promotionSkuListAll = promotionSkuListAll.stream().filter(p -> filterFrontPromotionTypes.contains(p.getFrontPromotionType()))
					.collect(Collectors.toList());
		}
		if (Collections3.isEmpty(promotionSkuListAll)) {
			return mpPromotionListOutputDTO;
		}
		// The sort is by ascending start time and treats any pair with a null start time as equal.
		// The dedup loop below keeps the first row per promotion and product, so this order
		// decides which duplicate survives and which pending 1012 row is used for warm-up.
		Collections.sort(promotionSkuListAll, new Comparator<PromotionSkuPOExt>() {
			@Override
			public int compare(PromotionSkuPOExt o1, PromotionSkuPOExt o2) {
				if (o1.getStartTime() != null && o2.getStartTime() != null) {
					return o1.getStartTime().compareTo(o2.getStartTime());
				} else {
					return 0;
				}
			}
		});

		List<PromotionSkuPOExt> promotionSkuList = new ArrayList<>();
		Set<String> ruleSet = new HashSet<>();
		List<Long> skuPromotionIdList = new ArrayList<>();
		PromotionSkuPOExt secondSkillSku = null;
		Boolean effectiveSkillFlag = false;
		Date currentDate = new Date();
		for (PromotionSkuPOExt sku : promotionSkuListAll) {
			if (sku.getPromotionId() == null || sku.getMpId() == null) {
				continue;
			}
			// 同一促销同一商品只保留一条
			String key = sku.getPromotionId() + "_" + sku.getMpId();
			if (!ruleSet.contains(key)) {
				// 已开始的秒杀，标记存在生效的秒杀
				if (Integer.valueOf(1012).equals(sku.getFrontPromotionType()) && currentDate.after(sku.getStartTime())) {
					 effectiveSkillFlag = true;
				}
				// 未开始的秒杀只记录开始时间最早的一条，用于预热展示
				if(Integer.valueOf(1012).equals(sku.getFrontPromotionType()) && currentDate.before(sku.getStartTime())) {
					if(secondSkillSku == null ) {
						secondSkillSku = sku;
					}
					// A not-yet-started 1012 row never enters promotionSkuList, ruleSet or
					// skuPromotionIdList, so it is not counted in later rule, limit or gift
					// lookups. Because the list is sorted by start time, the first one kept is the
					// earliest.
					continue;
				}
				ruleSet.add(key);
				promotionSkuList.add(sku);
				if (!skuPromotionIdList.contains(sku.getPromotionId())) {
					skuPromotionIdList.add(sku.getPromotionId());
				}
			}
		}
		// Warm-up info is added only when no started 1012 row was seen, and it may be the only
		// content if later steps return early.
		if (secondSkillSku != null && !effectiveSkillFlag) {
			//秒杀预热信息的组装
			buildPreHeadInfo(secondSkillSku, currentDate, mpPromotionListOutputDTO, promotionTypeDetailConfig);
		}
		if (Collections3.isEmpty(skuPromotionIdList)) {
			return mpPromotionListOutputDTO;
		}


		// 根据商品Id列表获取满足用户类型过滤的有效促销skuPromotion列表
		//根据主题id获取活动
		Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, skuPromotionIdList, companyId);

		// When userInfo was passed, its scope is used and defaults to 1. Otherwise the scope is
		// looked up by userId.
		Integer userType = 1;
		if (userInfo != null) {
			userType = ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
		} else {
			userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
		}

		// The user scope is resolved before this empty check, so the lookup runs even when the
		// method then returns with nothing found.
		if (map.isEmpty()) {
			return mpPromotionListOutputDTO;
		}
		Long purchaseId = null;
		UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = null;
		// Caller-supplied userInfo avoids the remote user and internal-purchase calls. Member info
		// is attached only when a member type is present.
		if (userInfo != null) {
			userIdentityInfoOutputDTO = new UserIdentityInfoOutputDTO();
			UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
			userInfoOutputDTO.setUserId(userInfo.getUserId());
			userIdentityInfoOutputDTO.setUserInfo(userInfoOutputDTO);
			if (userInfo.getMemberType() != null) {
				MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
				memberInfoOutputDTO.setMemberLevelCode(userInfo.getMemberLevelId());
				memberInfoOutputDTO.setMemberType(userInfo.getMemberType());
				userIdentityInfoOutputDTO.setMemberInfo(memberInfoOutputDTO);
			}
			purchaseId = userInfo.getPurchaseId();
		} else {
			userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(userId, mpPromotionInputDTO.getChannelCode());

			MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(userId,channelCode);
			purchaseId = response != null ? response.getId() : null;
		}

		MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
		mktFilterConditionVO.setCompanyId(companyId);
		mktFilterConditionVO.setUserId(userId);
		mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
		mktFilterConditionVO.setPlatform(platform);
		mktFilterConditionVO.setUserScope(userType);
		mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
		mktFilterConditionVO.setChannelCode(mpPromotionInputDTO.getChannelCode());
		mktFilterConditionVO.setPurchaseId(purchaseId);
		List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);

		// 根据促销ID获取生效的促销主单
		List<PromotionPO> promotionListAll = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(checkedPromIdList, companyId);
		if (Collections3.isEmpty(promotionListAll)) {
			return mpPromotionListOutputDTO;
		}

		// 过滤不展示的促销，并记录促销包信息
		List<PromotionPO> promotionList = new ArrayList<>();
		List<Long> packagePromotionIds = new ArrayList<>();
		Long packageMerchantId = null;
		Long packageStoreId = null;

		for (PromotionPO promotionPo : promotionListAll) {
			// 跳过不展示的促销类型
			if (16 == promotionPo.getPromType().intValue()) {
				continue;
			}
			// For type 15, the merchant and store come from the last matching SKU row in
			// promotionSkuListAll. With several such promotions, the last one processed wins.
			if (15 == promotionPo.getPromType().intValue()) {
				for (PromotionSkuPOExt sku : promotionSkuListAll) {
					if (promotionPo.getId().equals(sku.getPromotionId())) {
						packageMerchantId = sku.getMerchantId();
						packageStoreId = sku.getStoreMerchantId();
					}
				}
				packagePromotionIds.add(promotionPo.getId());
			}
			promotionList.add(promotionPo);
		}

		if (Collections3.isEmpty(promotionList)) {
			return mpPromotionListOutputDTO;
		}

		// This writes back into the caller's input object, and it sets the store id to null when
		// no type-15 promotion was found.
		mpPromotionInputDTO.setStoreId(packageStoreId);

		List<Long> effectivePromotionIdList = Collections3.extractToList(promotionList, "id");
		if (Collections3.isEmpty(effectivePromotionIdList)) {
			return mpPromotionListOutputDTO;
		}
		// 批量获取促销规则
		List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIdList, companyId);
		Map<Long, PromotionRulePO> ruleMap = Collections3.extractToMap(promotionRuleList, "promotionId");
		// 从skuPromotionList里面找同一mpId下，获取有效的商品促销对应的最优先级
		Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionList, "id");
		List<PromotionSkuPOExt> filteredPromotionSkuList;

		// With no rules, every deduplicated row passes on, skipping the per-product priority pick.
		// The single-promotion priority pass below runs in both cases.
		if (Collections3.isEmpty(ruleMap)) {
			filteredPromotionSkuList = promotionSkuList;
		} else {
			Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
			Map<Long, List<PromotionSkuPOExt>> promotionMap = Collections3.partitionByProperty(promotionSkuList, "promotionId");
			filteredPromotionSkuList = getTopPriorityPromotion(mpIdList, ruleMap, promMap, promotionSkuMap, promotionMap);
		}
		filteredPromotionSkuList = getTopPrioritySinglePromotion(filteredPromotionSkuList, promMap);

		List<Long> limitIds = new ArrayList<>();
		List<String> promStoreIds = new ArrayList<>();

		List<Long> giftCouponlimitIds=new ArrayList<>();
		Set<Long> inputGiftStoreIds = new HashSet<>();
		for (PromotionPO promotion : promotionList) {
			if (effectivePromotionIdList.contains(promotion.getId())) {
				if (promotion.getContentType().equals(4)
						|| promotion.getContentType().equals(5)
						|| promotion.getContentType().equals(14)) {
					for (PromotionSkuPOExt sku : filteredPromotionSkuList) {
						// Gift type 1 collects store-scoped keys of the form "promotionId_storeId"
						// for the stock-checked gift lookup. Gift type 2 collects ids for coupon
						// gifts. An id can be added once for each matching row.
						if (promotion.getId().equals(sku.getPromotionId())&& Integer.valueOf(1).equals(promotion.getGiftType())) {
							inputGiftStoreIds.add(sku.getStoreMerchantId());
							limitIds.add(promotion.getId());
							promStoreIds.add(promotion.getId() + "_" + sku.getStoreMerchantId());
						}
						if (promotion.getId().equals(sku.getPromotionId())&& Integer.valueOf(2).equals(promotion.getGiftType())) {
							giftCouponlimitIds.add(promotion.getId());
						}
					}
				}
			}
		}
		//是否校验商品有库存
		String checkStockOpen = oscPageInfoManage.getValue("chekcStockOpen");
		List<PromotionGiftItemPO> gifts = new ArrayList<>();
		// Store gifts are loaded unless the switch value is exactly "0", so a missing value still
		// loads them. Coupon gifts are added to the same list whatever the switch says.
		if (!"0".equals(checkStockOpen) && Collections3.isNotEmpty(limitIds) && Collections3.isNotEmpty(inputGiftStoreIds)) {
			gifts = promotionReadManage.getPromotionGiftItemListWithCache(promStoreIds, companyId, channelCode, PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE);
		}
		if(Collections3.isNotEmpty(giftCouponlimitIds)) {
			List<PromotionGiftItemPO> couponGifts = promotionReadManage.getGiftCouponByPromIdsWithCache(giftCouponlimitIds, companyId);
			if (Collections3.isNotEmpty(couponGifts)) {
				gifts.addAll(couponGifts);
			}
		}

		// 批量获取促销全网限量
		List<PromotionLimitPO> promotionLimitList = new ArrayList<>();
		// Limits are queried only for gift type 1 promotions, and the gift items are passed so
		// that per-product limits can be built.
		if (Collections3.isNotEmpty(limitIds)) {
			Long mils = System.currentTimeMillis();
			List<PromotionMpLimitVO> mpLimitVoList = buildPromotionMpLimitList(gifts);
			promotionLimitList = promotionReadManage.getPromotionLimitList(limitIds, companyId, mpLimitVoList, mpPromotionInputDTO.getChannelCode());
			Long milsAfter = System.currentTimeMillis();
			if (logger.isInfoEnabled()) {
				logger.info("查询促销全网限量SQL耗时：" + (milsAfter - mils));
			}
		}
		List<PromotionLimitRulePO> promotionLimitRuleList = null;
		if (Collections3.isNotEmpty(promotionSkuList)) {
			List<PromotionRuleAndLimitVo> ruleAndLimitVoList = new ArrayList<>();
			// This uses promotionSkuList, before the priority filtering, so limit rules are
			// fetched for promotions that may later be dropped.
			for (PromotionSkuPOExt skuPo : promotionSkuList) {
				PromotionRuleAndLimitVo ruleAndLimitVo = new PromotionRuleAndLimitVo();
				ruleAndLimitVo.setPromotionId(skuPo.getPromotionId());
				// The limit reference is the series parent when one exists, otherwise the product
				// itself, so series variants share one limit rule.
				Long limitRefId = skuPo.getSeriesParentId() != null ? skuPo.getSeriesParentId()
						: skuPo.getMpId();
				ruleAndLimitVo.setLimitRef(limitRefId);
				ruleAndLimitVoList.add(ruleAndLimitVo);
			}
			promotionLimitRuleList = promotionReadManage.getPromotionLimitRuleWithCache(ruleAndLimitVoList);
		}

		// 从促销包查出适用门店的信息
		List<PromotionScopeRecordPO> promotionScopeRecords = Lists.newArrayList();
		// Store scope records are fetched only when a single product is queried.
		if (Collections3.isNotEmpty(packagePromotionIds) && mpIdList.size() == 1) {
			promotionScopeRecords = promotionReadManage.getPromotionScopeRecordByPromotionIdsWithCache(packagePromotionIds, companyId,
					packageMerchantId);
		}

		// calcPromotionRules reads its inputs from this map by key, so the key strings must match
		// what it expects.
		Map<String, Object> calcPromotionRulesMap = new HashMap<>();
		calcPromotionRulesMap.put("promotionTypeDetailConfig",promotionTypeDetailConfig);
		calcPromotionRulesMap.put("mpIdList",mpIdList);
		calcPromotionRulesMap.put("filteredPromotionSkuList",filteredPromotionSkuList);
		calcPromotionRulesMap.put("promotionList",promotionList);
		calcPromotionRulesMap.put("promotionRuleList",promotionRuleList);
		calcPromotionRulesMap.put("promotionLimitList",promotionLimitList);
		calcPromotionRulesMap.put("promotionLimitRuleList",promotionLimitRuleList);
		calcPromotionRulesMap.put("promotionScopeRecords",promotionScopeRecords);
		calcPromotionRulesMap.put("userIdentityInfoOutputDTO",userIdentityInfoOutputDTO);
		calcPromotionRulesMap.put("giftList",gifts);
		calcPromotionRulesMap.put("mktThemeConfigPlainDtoMap",map);
		calcPromotionRules(mpPromotionMapOutput, calcPromotionRulesMap, userId, mpPromotionInputDTO, channelCode, userType);

		// 只需要基础promId信息，缩减Output对象
		if (baseInfoFlag) {
			reduceOutputDTO(mpPromotionMapOutput);
		}

		mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
		return mpPromotionListOutputDTO;
	}


}
