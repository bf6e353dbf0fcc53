package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.po.CutPriceThemePOExample;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.cache.base.IndexedKeyValues;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMpLimitDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

 @Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {

	@Resource
	private PromotionDAO promotionDAO;

	@Resource
	private PromotionSkuDAO promotionSkuDAO;

	@Resource
	private PromotionRuleDAO promotionRuleDAO;

	@Resource
	private PatchGrouponMpDAO patchGrouponMpDAO;
	/**
	 * 一次最多处理的商品数量,超限时截取前200个
	 * 
	 */
	public static int PAGE_SIZE = 200;

	private static String O2O_CHANNEL = "O2O";

	@Resource
	private PatchGrouponThemeDAO patchGrouponThemeDAO;

	@Resource
	private CutPriceThemeDAO cutPriceThemeDAO;

	@Resource
	private CutPriceMpDAO cutPriceMpDAO;
	@Resource
	private MktThemeConfigDAO mktThemeConfigDAO;

	private List<MPPromotionOutputDTO> queryMpPromotions(Long companyId, List<MPPromotionInputDTO> mpPromotionListInput) {
		if (Collections3.isEmpty(mpPromotionListInput)) {
			return Collections.emptyList();
		}
		List<Long> mpIdList = new ArrayList<>();
		Set<Long> mpInfoSet = new HashSet<>();
		// 区分渠道模式
		List<Long> storeIds = Lists.newArrayList();
		List<String> channelCodes = Lists.newArrayList();
		List<MPPromotionInputDTO> filterData = Lists.newArrayList();
		// 每个商品只取第一次出现时的数量和价格
		Map<Long, Integer> mpAndNumMap = new HashMap<>();
		Map<Long, BigDecimal> mpAndPriceMap = new HashMap<>();
		for (MPPromotionInputDTO dto : mpPromotionListInput) {
			// A blank channel code drops the whole entry before its mpId is recorded anywhere.
			if (org.jsoup.helper.StringUtil.isBlank(dto.getChannelCode())) {
				continue;
			}
			Long mpId = dto.getMpId();
			if (!mpIdList.contains(mpId)) {
				mpIdList.add(mpId);
			}
			Long storeMerchantId = PromotionDict.DEFAULT_STORE_ID;
			if (O2O_CHANNEL.equals(dto.getChannelMode())) {
				if (dto.getStoreMerchantId() == null) {
					// By this point the mpId has already been added to mpIdList, so it is still
					// queried. Its store, channel, num and price are not recorded.
					continue;// O2O渠道未给定店铺时跳过
				}
				storeMerchantId = dto.getStoreMerchantId();
			} else {//非O2O渠道保留入参,后续回填店铺
				filterData.add(dto);
			}
			if (!storeIds.contains(storeMerchantId)) {
				storeIds.add(storeMerchantId);
			}
			if (!channelCodes.contains(dto.getChannelCode())) {
				channelCodes.add(dto.getChannelCode());
			}
			// Duplicates of an mpId across channels or stores keep only the num and price of the
			// first entry seen.
			if (!mpInfoSet.contains(mpId)) {
				mpInfoSet.add(mpId);
				mpAndNumMap.put(dto.getMpId(),dto.getNum());
				mpAndPriceMap.put(dto.getMpId(), dto.getPrice());
			}
		}
		try {
			if (Collections3.isEmpty(mpIdList)) {// 过滤后待处理渠道商品为空,直接返回
				// When every input is filtered out, this returns null, whereas an empty input list
				// returns an empty list, so callers must handle both.
				return null;
			}
			if (mpIdList.size() > PAGE_SIZE) {// 渠道商品数量超限时截取
				// Keeps the first PAGE_SIZE distinct mpIds in input order, e.g. 250 ids become the
				// first 200. subList is a view over the original list. mpInfoSet is not trimmed,
				// so it still holds every mpId.
				mpIdList = mpIdList.subList(0, PAGE_SIZE);
			}
			PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
			skuInputDTO.setMpIds(mpIdList);
			skuInputDTO.setCurrentTime(new Date());
			skuInputDTO.setIsAvailable(1);
			skuInputDTO.setStatus(4);
			skuInputDTO.setCompanyId(companyId);
			skuInputDTO.setChannelCodes(channelCodes);
			// 通过mp获取渠道商品关联的当前时间内的有效促销
			List<PromotionSkuPOExt> promotionSkuListAll = querySkusInMp(skuInputDTO, mpInfoSet);
			if (Collections3.isEmpty(promotionSkuListAll)) {
				return null;
			}
			// 按促销、商品、渠道去重
			List<PromotionSkuPOExt> effectivePromotionSkuList = new ArrayList<>();
			Set<String> ruleSet = new HashSet<>();
			List<Long> skuPromotionIdList = new ArrayList<>();// sku关联的促销的id列表
			for (PromotionSkuPOExt sku : promotionSkuListAll) {
				if (sku.getPromotionId() == null || sku.getMpId() == null) {
					continue;
				}
				// The dedup key looks like "12_34 APP", built as promotionId_mpId channelCode. The
				// same promotion and mp under two channels are kept as two rows.
				String key = sku.getPromotionId() + "_" + sku.getMpId() + " " + sku.getChannelCode();
				if (!ruleSet.contains(key)) {
					ruleSet.add(key);
					effectivePromotionSkuList.add(sku);
					if (!skuPromotionIdList.contains(sku.getPromotionId())) {
						skuPromotionIdList.add(sku.getPromotionId());
					}
				}
			}
			if (Collections3.isEmpty(skuPromotionIdList)) {// 获取商品的有效促销为空,直接返回
				return null;
			}

			// 填充促销基本信息
			List<PromotionPO> promotionList = getPromotionsByIds(skuPromotionIdList, companyId);
			// Promotions absent from both the cache and the database drop out here. Only ids that
			// were actually found go on to rule lookup.
			List<Long> effectivePromotionIdList = Collections3.extractToList(promotionList, "id");
			if (Collections3.isEmpty(effectivePromotionIdList)) {// 获取有效的促销为空,直接返回
				return null;
			}
			List<PromotionRulePO> promotionRuleList = getPromotionRulesByIds(effectivePromotionIdList, companyId);
			Map<Long, PromotionRulePO> ruleMap = Collections3.extractToMap(promotionRuleList, "promotionId");
			Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionList, "id");
			List<PromotionSkuPOExt> promotionSkuList = null;
			// With no rules found, every deduplicated row is kept unfiltered before the priority
			// step.
			if (Collections3.isEmpty(ruleMap)) {
				promotionSkuList = effectivePromotionSkuList;
			} else {
				Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(effectivePromotionSkuList,
						"mpId");
				Map<Long, List<PromotionSkuPOExt>> promotionMap = Collections3.partitionByProperty(effectivePromotionSkuList,
						"promotionId");
				promotionSkuList = pickPromotionSkus(mpIdList, ruleMap, promMap, promotionSkuMap, promotionMap);
			}
			// Runs on both branches, so the priority filter applies whether or not rules were
			// found.
			promotionSkuList = keepHighestPriorityPromotionSkus(promotionSkuList, promMap);
			List<Long> limitIds = new ArrayList<>();
			for (PromotionPO promotion : promotionList) {
				if (effectivePromotionIdList.contains(promotion.getId())) {
					// Only content types 4, 5 and 14 are collected into limitIds. promotionList
					// holds only found promotions, so the contains check is always true.
					if (promotion.getContentType().equals(4)
							|| promotion.getContentType().equals(5)
							|| promotion.getContentType().equals(14)) {
						limitIds.add(promotion.getId());
					}
				}
			}
			List<PromotionLimitPO> promotionLimitList = new ArrayList<>();
			// 填充最终的促销信息结果
			Set<Long> mpInfoKeys = new HashSet<>();
			// 填充促销商品列表
			Map<Long, List<PromotionSkuPOExt>> mpInfoSkuListMap = new HashMap<>();
			// Groups rows by mpId while keeping the order of promotionSkuList within each group.
			for (PromotionSkuPOExt ext : promotionSkuList) {
				if (mpInfoKeys.contains(ext.getMpId())) {
					mpInfoSkuListMap.get(ext.getMpId()).add(ext);
				} else {
					mpInfoKeys.add(ext.getMpId());
					mpInfoSkuListMap.put(ext.getMpId(), Lists.newArrayList(ext));
				}
			}
			List<MPPromotionOutputDTO> mpPromotionMapOutput = buildMpPromotionOutputs(mpInfoKeys, mpInfoSkuListMap, mpAndNumMap, mpAndPriceMap, promotionList, promotionRuleList,
					promotionLimitList);
			//补充商户号
			if(Collections3.isNotEmpty(filterData)){
				for (MPPromotionInputDTO input : filterData) {
					for (MPPromotionOutputDTO out : mpPromotionMapOutput) {
						if(PromotionDict.DEFAULT_STORE_ID.equals(out.getStoreMerchantId())
								&& StringUtils.isNotBlank(input.getChannelCode())
								&& input.getMpId()!=null
								&& input.getChannelCode().equals(out.getChannelCode())
								&& input.getMpId().equals(out.getMpId())){
							out.setStoreMerchantId(input.getStoreMerchantId());
						}
					}
				}
			}
			// Prices are applied after the store backfill, on the final output list.
			applySinglePromotionPrices(mpPromotionMapOutput);
			return mpPromotionMapOutput;
		} catch (Exception ex) {
			OdyExceptionFactory.log(ex);
			LogUtils.getLogger(this.getClass()).error("查询商品列表的促销信息异常：", ex);
			throw OdyExceptionFactory.businessException(ex, "050189", new Object[] {});
		}
	}

	@Deprecated
	private List<PromotionPO> getPromotionsByIds(List<Long> promotionIds, Long companyId) {
		// 优先从cache里面获取,未命中的查库后回写缓存
		List<PromotionPO> promotionListResult = new ArrayList<>();
		IndexedKeyValues<Long, PromotionPO> multiCacheResult = PromotionCache.readPromotionDetailCache(promotionIds, companyId);
		List<PromotionPO> inCacheList = multiCacheResult.getValues();
		List<Long> notInCacheLst = multiCacheResult.getKeys();
		promotionListResult.addAll(inCacheList);
		if (Collections3.isEmpty(notInCacheLst)) {
			return promotionListResult;
		}
		PromotionPOExample example = new PromotionPOExample();
		PromotionPOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andIdIn(notInCacheLst);
		List<PromotionPO> newPromotionListResult = null;
		// An empty database result is not cached, so those ids are queried again on every call.
		if (Collections3.isEmpty(newPromotionListResult = promotionDAO.selectByExample(example))) {
			return promotionListResult;
		}
		promotionListResult.addAll(newPromotionListResult);
		for (PromotionPO po : newPromotionListResult) {
			PromotionCache.setPromotionDetailCache(po.getId(), companyId, po);
		}
		return promotionListResult;
	}

	/**
	 * Returns only bindings whose mpId is in mpInfoSet and whose own start and end time contain
	 * the current moment. The result is never null.
	 */
	public List<PromotionSkuPOExt> querySkusInMp(PromotionSkuInputDTO skuInputDTO, Set<Long> mpInfoSet) {
		// 获取有效促销与MP的绑定关系
		List<PromotionSkuPOExt> promotionSkuListResult = new ArrayList<>();

		List<Long> mpIds = skuInputDTO.getMpIds();
		if (CollectionUtils.isEmpty(mpIds)) { // LIST初始化判空处理
			return promotionSkuListResult;
		}
		List<PromotionSkuPOExt> promotionSkuList = promotionSkuDAO.getPromotionSkusDocking(skuInputDTO);
		if (Collections3.isEmpty(promotionSkuList)) {
			return promotionSkuListResult;
		}
		// 只保留请求中的渠道商品
		for (PromotionSkuPOExt sku : promotionSkuList) {
			// The DAO query may return mps outside the request, so rows are narrowed to the
			// requested set here.
			if (mpInfoSet.contains(sku.getMpId())) {
				promotionSkuListResult.add(sku);
			}
		}
		// 过滤掉不在活动时间内的促销商品
		List<PromotionSkuPOExt> promotionSkuListNewResult = new ArrayList<PromotionSkuPOExt>();
		for (PromotionSkuPOExt promotionSkuVO : promotionSkuListResult) {
			// Both bounds are inclusive. A row with start equal to now is kept. A null startTime
			// or endTime makes Date.after or Date.before throw a NullPointerException.
			Date now = new Date();
			Date startTime = promotionSkuVO.getStartTime();
			Date endTime = promotionSkuVO.getEndTime();
			if ((now.after(startTime) || now
					.equals(startTime))
					&& (now.before(endTime) || now
							.equals(endTime))) {
				promotionSkuListNewResult.add(promotionSkuVO);
			}
		}
		return promotionSkuListNewResult;
	}

	// 获取促销对应的规则
	@Deprecated
	List<PromotionRulePO> getPromotionRulesByIds(List<Long> promotionIds, Long companyId) {
		List<PromotionRulePO> promotionRuleListResult = new ArrayList<>();
		IndexedKeyValues<Long, List> multiCacheResult = PromotionCache.readPromotionRuleCache(promotionIds, companyId);
		@SuppressWarnings("unchecked")
		List<List> inCacheList = multiCacheResult.getValues();
		List<Long> notInCacheLst = multiCacheResult.getKeys();
		for (List rules : inCacheList) {
			promotionRuleListResult.addAll(rules);
		}
		if (Collections3.isEmpty(notInCacheLst)) {
			return promotionRuleListResult;
		}
		PromotionRulePOExample example = new PromotionRulePOExample();
		PromotionRulePOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andPromotionIdIn(notInCacheLst);
		List<PromotionRulePO> newPromotionRuleListResult = null;
		if (Collections3.isEmpty(newPromotionRuleListResult = promotionRuleDAO.selectByExample(example))) {
			return promotionRuleListResult;
		}
		// Only promotions that have at least one rule row get a cache entry. Promotions without
		// rules hit the database on every call.
		Map<Long, List<PromotionRulePO>> newPromotionRuleResultMap = Collections3.partitionByProperty(newPromotionRuleListResult,
				"promotionId");
		for (Map.Entry<Long, List<PromotionRulePO>> entry : newPromotionRuleResultMap.entrySet()) {
			promotionRuleListResult.addAll(entry.getValue());
			PromotionCache.setPromotionRuleCache(entry.getKey(), companyId, entry.getValue());
		}
		return promotionRuleListResult;
	}

	/**
	 * Returns active theme ids with status 4 for 2000 (拼团) or 3001 (助力团). It returns null both
	 * when nothing matches and for any other type. frontPromotionType must be non-null.
	 */
	private List<Long> getActiveThemeIds(Integer frontPromotionType, List<Long> activityIdList, Boolean isFilterTime) {
		if (frontPromotionType.equals(2000)) {// 拼团
			PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
			PatchGrouponThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
			themeCriteria.andIdIn(activityIdList);
			themeCriteria.andStatusEqualTo(4);
			// The time window is optional only for 拼团. The 3001 branch below always filters by
			// time, whatever isFilterTime says.
			if (isFilterTime) {
				themeCriteria.andEffStartDateLessThanOrEqualTo(new Date());
				themeCriteria.andEffEndDateGreaterThanOrEqualTo(new Date());
			}
			List<PatchGrouponThemePO> grouponThemePoList = null;
			if (com.calvatro.basics.utils.Collections3.isEmpty(grouponThemePoList = patchGrouponThemeDAO.selectByExample(themePoExample))) {
				return null;
			}

			return Collections3.extractToList(grouponThemePoList, "id");
		} else if (frontPromotionType.equals(3001)) { // 助力团
			CutPriceThemePOExample themeExample = new CutPriceThemePOExample();
			CutPriceThemePOExample.Criteria themeCriteria = themeExample.createCriteria();
			themeCriteria.andIdIn(activityIdList);
			themeCriteria.andStatusEqualTo(4);
			themeCriteria.andStartTimeLessThanOrEqualTo(new Date());
			themeCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
			List<CutPriceThemePO> cutPriceThemePoList = null;
			if (com.calvatro.basics.utils.Collections3.isEmpty(cutPriceThemePoList = cutPriceThemeDAO.selectByExample(themeExample))) {
				return null;
			}

			return Collections3.extractToList(cutPriceThemePoList, "id");
		}
		return null;
	}

	/**
	 * Returns null when the matching table has no rows, but an empty list for an unsupported type.
	 * Callers must check both.
	 */
	private List<PromotionMpLimitDTO> buildMpLimitList(Integer frontPromotionType, List<Long> activityIdList, List<Long> mpIdList) {
		List<PromotionMpLimitDTO> mpLimitDtoList = Lists.newArrayList();
		if (frontPromotionType.equals(2000)) {// 拼团
			PatchGrouponMpPOExample mpPoExample = new PatchGrouponMpPOExample();
			PatchGrouponMpPOExample.Criteria mpCriteria = mpPoExample.createCriteria();
			mpCriteria.andRefPatchGrouponThemeIn(activityIdList);
			mpCriteria.andMpIdIn(mpIdList);
			List<PatchGrouponMpPO> grouponMpList = null;
			if (Collections3.isEmpty(grouponMpList = patchGrouponMpDAO.selectByExample(mpPoExample))) {
				return null;
			}
			for (PatchGrouponMpPO grouponMp : grouponMpList) {
				PromotionMpLimitDTO limitDTO = new PromotionMpLimitDTO();
				limitDTO.setTotalLimit(grouponMp.getTotalLimit());
				limitDTO.setSelledItems(grouponMp.getSelledItems());
				limitDTO.setMpId(grouponMp.getMpId());
				limitDTO.setRefThemeId(grouponMp.getRefPatchGrouponTheme());
				limitDTO.setTypeOfProduct(grouponMp.getTypeOfProduct());
				limitDTO.setSeriesParentId(grouponMp.getSeriesParentId());
				// Only 拼团 fills activityPrice. 助力团 rows leave it null, which fillLimitOutput turns
				// into zero.
				limitDTO.setActivityPrice(grouponMp.getGrouponPrice());
				mpLimitDtoList.add(limitDTO);
			}
		} else if (frontPromotionType.equals(3001)) { // 助力团
			CutPriceMpPOExample mpPoExample = new CutPriceMpPOExample();
			CutPriceMpPOExample.Criteria mpCriteria = mpPoExample.createCriteria();
			mpCriteria.andRefThemeIdIn(activityIdList);
			mpCriteria.andMpIdIn(mpIdList);
			List<CutPriceMpPO> cutPriceMpPoList = null;
			if (Collections3.isEmpty(cutPriceMpPoList = cutPriceMpDAO.selectByExample(mpPoExample))) {
				return null;
			}
			for (CutPriceMpPO price : cutPriceMpPoList) {
				PromotionMpLimitDTO limitDTO = new PromotionMpLimitDTO();
				limitDTO.setRefThemeId(price.getRefThemeId());
				limitDTO.setMpId(price.getMpId());
				limitDTO.setSelledItems(price.getSaleCount());
				limitDTO.setTotalLimit(price.getSaleLimit());
				limitDTO.setTypeOfProduct(price.getTypeOfProduct());
				limitDTO.setSeriesParentId(price.getSeriesParentId());
				mpLimitDtoList.add(limitDTO);
			}
		}
		return mpLimitDtoList;
	}

	/**
	 * Writes under the key refThemeId_mpId, e.g. "7_34". A second call with the same theme and mp
	 * replaces the earlier entry.
	 */
	private void fillLimitOutput(Long mpId, PromotionMpLimitDTO limitDTO, Map<String, PromotionLimitOutputDTO> limitMap) {
		// 活动限量数据
		String key = String.valueOf(limitDTO.getRefThemeId()) + "_" + String.valueOf(mpId);
		PromotionLimitOutputDTO limitOutputDTO = new PromotionLimitOutputDTO();
		limitOutputDTO.setMpId(mpId);
		limitOutputDTO.setPromotionId(limitDTO.getRefThemeId());
		limitOutputDTO.setSaleCount(limitDTO.getSelledItems());
		limitOutputDTO.setTotalLimit(limitDTO.getTotalLimit());
		// The sellable count is total minus sold, floored at 0, with nulls counted as 0. For
		// example, total 10 and sold 3 gives 7. Total 10 and sold 12 gives 0. A null total gives
		// 0.
		Integer canSaleCount = Math.max(
				((Integer) Optional.fromNullable(limitDTO.getTotalLimit()).or(Integer.valueOf(0))).intValue()
						- ((Integer) Optional.fromNullable(limitDTO.getSelledItems()).or(Integer.valueOf(0))).intValue(),
				0);
		limitOutputDTO.setCanSaleNum(canSaleCount);
		limitOutputDTO.setActivityPrice(limitDTO.getActivityPrice() == null ? BigDecimal.ZERO : limitDTO.getActivityPrice());//活动价,为空时取0
		limitMap.put(key, limitOutputDTO);
	}
}
