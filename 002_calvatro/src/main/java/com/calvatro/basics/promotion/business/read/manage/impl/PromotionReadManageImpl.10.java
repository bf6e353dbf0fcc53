package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.PromotionBusinessUtils;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionViewQueryDTO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {

	@Resource
	private PromotionExtDAO promotionExtDAO;

	@Resource
	private PromotionGiftItemDAO promotionGiftItemDaoRead;

	@Resource
	private PromotionLimitDAO promotionLimitDaoRead;

    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

	private Logger logger = LogUtils.getLogger(this.getClass());

	@Resource
	private MktThemeConfigDAO mktThemeConfigDaoRead;

	@Override
	public List<PromotionGiftItemPO> getPromotionGiftItemListWithCache(List<String> promObjIds, Long companyId, String channelCode, int type) {
		List<PromotionGiftItemPO> giftItems = new ArrayList<>();
		MultiCacheResult<String, List> multiCacheResult = PromotionCache.readPromotionGiftItemCache(promObjIds, channelCode, companyId, type);
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<String> notInCachePromObjIds = multiCacheResult.getNotInCacheList();

		for (List e : inCacheList) {
			giftItems.addAll(e);
		}
		if (Collections3.isEmpty(notInCachePromObjIds)) {
			return giftItems;
		}
		//从cache中缺失的促销活动ID则查询DB
		Set<Long> promIds = Sets.newHashSet();
		Set<Long> storeIds = Sets.newHashSet();
		Set<Long> mpIds = Sets.newHashSet();
		Set<Long> merchantIds = Sets.newHashSet();
		for (String promStoreId : notInCachePromObjIds) {
			String[] promStoreIdArr = promStoreId.split("_");
			// Cache keys must be exactly "promotionId_objectId"; any other shape aborts the whole
			// call rather than skipping the key.
			if (promStoreIdArr.length != 2) {
				throw OdyExceptionFactory.businessException("050042");
			}
			promIds.add(Long.parseLong(promStoreIdArr[0]));
			// A literal "null" object part means the key carried no store, mp or merchant id; the
			// promotion id is still collected so the DB query covers it.
			if (promStoreIdArr[1] == null || "null".equals(promStoreIdArr[1])) {
				continue;
			}
			// A non-numeric object id is only logged, so that key still adds its promotion id but
			// narrows nothing by store, mp or merchant.
			try {
				if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE.intValue()) {
					storeIds.add(Long.parseLong(promStoreIdArr[1]));
				} else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP.intValue()) {
					mpIds.add(Long.parseLong(promStoreIdArr[1]));
				} else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MERCHANT.intValue()) {
					merchantIds.add(Long.parseLong(promStoreIdArr[1]));
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
			}
		}
		// The DB query takes the union of all missing promotions and objects, so it can return
		// rows for pairs that were never requested, e.g. promotion 1 with store 9 when only "1_9"
		// and "2_8" were missing.
		List<PromotionGiftItemPO> giftItemList = getPromotionGiftItemList(Lists.newArrayList(promIds), companyId, Lists.newArrayList(storeIds), channelCode, Lists.newArrayList(merchantIds), Lists.newArrayList(mpIds));
		if (Collections3.isEmpty(giftItemList)) {
			return giftItems;
		}
		//排除已从cache中读取的记录
		for (PromotionGiftItemPO giftItem : giftItemList) {
			// For an unknown type the key stays null and no DB row is returned, although the query
			// still ran.
			String key = null;
			if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE.intValue()) {
				key = giftItem.getPromotionId() + "_" + giftItem.getStoreId();
			} else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP.intValue()) {
				key = giftItem.getPromotionId() + "_" + giftItem.getGiftRef();
			} else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MERCHANT.intValue()) {
				key = giftItem.getPromotionId() + "_" + giftItem.getMerchantId();
			}
			if (notInCachePromObjIds.contains(key)) {
				giftItems.add(giftItem);
			}
		}
		//缓存当前促销赠品信息
		setPromotionGiftItemCache(giftItemList, channelCode, companyId, type);
		return giftItems;
	}

	@Override
	public List<PromotionGiftItemPO> getGiftCouponByPromIdsWithCache(List<Long> promotionIdList, Long companyId) {
		List<PromotionGiftItemPO> giftItemList = new ArrayList<>();

		MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionGiftItemCache(promotionIdList, companyId);
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCachePromIds = multiCacheResult.getNotInCacheList();
		for (List e : inCacheList) {
			giftItemList.addAll(e);
		}
		if (Collections3.isEmpty(notInCachePromIds)) {
			return giftItemList;
		}
		PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
		example.createCriteria().andPromotionIdIn(notInCachePromIds).andGiftTypeIsNull().andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);

		List<PromotionGiftItemPO> giftCoupons = promotionGiftItemDaoRead.selectByExample(example);
		if (Collections3.isEmpty(giftCoupons)) {
			return giftItemList;
		}
		giftItemList.addAll(giftCoupons);
		// Only DB rows are cached. A missing promotion with no rows stays uncached and is queried
		// again on the next call.
		setPromotionGiftItemCache(giftCoupons, companyId);
		return giftItemList;
	}

	@Override
	public PageResult<PromotionViewDTO> queryPromotionViewListNew(PromotionViewQueryDTO queryVO) {
		PageResult<PromotionViewDTO> promotionPage = new PageResult();
		Map<String, Object> params = Maps.newHashMap();

		if (null != queryVO) {
			// The offset assumes currentPage starts at 1 and is not null; with 10 items per page,
			// page 3 gives start 20.
			params.put("start", (queryVO.getCurrentPage() - 1) * queryVO.getItemsPerPage());
			params.put("count", queryVO.getItemsPerPage());
			params.put("companyId", InputDTOBuilder.getCompanyId());
			if (StringUtils.isNotBlank(queryVO.getTitle())) {
				params.put("title", queryVO.getTitle());
			}
			if (null != queryVO.getStatus()) {
				params.put("status", queryVO.getStatus());
			} else if (null != queryVO.getIsMarketingActivity() && queryVO.getIsMarketingActivity() == 1) {
				List<Integer> stateList = new ArrayList<>();
				stateList.add(2);
				stateList.add(4);
				params.put("stateList", stateList);
			}
			if (null != queryVO.getPromType()) {
				params.put("promType", queryVO.getPromType());
			}
			if (Collections3.isNotEmpty(queryVO.getPromTypeList())) {
				params.put("promTypeList", queryVO.getPromTypeList());
			}
			if (null != queryVO.getActivityType()) {
				params.put("activityType", queryVO.getActivityType());
			}

			if (null != queryVO.getFrontPromotionType()) {
				params.put("frontPromotionType", queryVO.getFrontPromotionType());
			}
			if (null != queryVO.getCreateUsername()) {
				params.put("createUsername", queryVO.getCreateUsername());
			}
			if (null != queryVO.getStartTime()) {
				params.put("startTime", queryVO.getStartTime());
			}
			if (null != queryVO.getEndTime()) {
				params.put("endTime", queryVO.getEndTime());
			}
			if (null != queryVO.getCreateStart()) {
				params.put("createTimeStart", queryVO.getCreateStart());
			}
			if (null != queryVO.getCreateEnd()) {
				params.put("createTimeEnd", queryVO.getCreateEnd());
			}

			if (null != queryVO.getActivityId()) {
				params.put("activityIds", Collections.singletonList(queryVO.getActivityId()));
			}
			// A non-empty ids list replaces a single activityId set above.
			if (Collections3.isNotEmpty(queryVO.getIds())) {
				params.put("activityIds", queryVO.getIds());
			}
			if (null != queryVO.getPromPlatform()) {
				params.put("platform", queryVO.getPromPlatform());
			}

			//商户级活动查询的商户类型和渠道集合条件
			if (null != queryVO.getMerchantType()) {
				params.put("merchantType", queryVO.getMerchantType());
			}
			if (Collections3.isNotEmpty(queryVO.getChannelCodes())) {
				params.put("channelCodes", queryVO.getChannelCodes());
			}
			if (Collections3.isNotEmpty(queryVO.getMerchantList())) {
				params.put("merchantList", queryVO.getMerchantList());
			}
			if (Collections3.isNotEmpty(queryVO.getStoreList())) {
				params.put("storeList", queryVO.getStoreList());
			}
			if (Collections3.isNotEmpty(queryVO.getHasFunctionMerchantList())) {
				params.put("hasFunctionMerchantList", queryVO.getHasFunctionMerchantList());
			}

			if (null != queryVO.getCanQueryPlatformCoupon()) {
				params.put("canQueryPlatformCoupon",queryVO.getCanQueryPlatformCoupon());
			}

			if(queryVO.getPlatformId()!=null){
				params.put("platformId",queryVO.getPlatformId());
			}

			params.put("createUserId", queryVO.getUserId());
			params.put("signFunctionFlag", queryVO.getSignFunctionFlag());

			// The theme filter is applied last and overwrites any activityIds given before. An
			// empty list is stored on purpose when the theme has no activities, so the query still
			// filters by activity rather than returning everything.
			if (null != queryVO.getThemeId()) {
				//查询特殊主题的活动id
				List<ActivityThemeRelatePO> activityThemeRelatePoList = queryActivityThemeRelateList(Arrays.asList(queryVO.getThemeId()));
				if (Collections3.isNotEmpty(activityThemeRelatePoList)) {
					List<Long> activityIdList = Collections3.extractToList(activityThemeRelatePoList, "activityId");
					params.put("activityIds", activityIdList);
				} else {
					params.put("activityIds", Lists.newArrayList());
				}
			}

			List<PromotionViewDTO> promotionList = null;
			// Merchant-level queries, marked by a present merchantType, use separate count and
			// list statements. The list is fetched only when the count is positive.
			if (null != queryVO.getMerchantType()) {
				int total = promotionExtDAO.queryMerchantPromotionActivityCount(params);
				promotionPage.setTotal(total);
				if (total > 0) {
					promotionList = promotionExtDAO.queryMerchantPromotionActivityList(params);
				}
			} else {
				int total = promotionExtDAO.queryPromotionActivityCount(params);
				promotionPage.setTotal(total);
				if (total > 0) {
					promotionList = promotionExtDAO.queryPromotionActivityList(params);
				}
			}

			if (Collections3.isEmpty(promotionList)) {
				return promotionPage;
			}
			//补充促销相关的销售渠道和终端类型
			List<Long> promotionIds = Collections3.extractToList(promotionList, "activityId");
			MktThemeConfigPOExample ex = new MktThemeConfigPOExample();
			// Config types 13 and 34 carry the sales channels and terminal ids, matching the keys
			// built below.
			List<Integer> typeList = Arrays.asList(13, 34);
			ex.createCriteria().andTypeIn(typeList).andRefThemeIn(promotionIds).andIsDeletedEqualTo(0);
			List<MktThemeConfigPO> configPoList = mktThemeConfigDaoRead.selectByExample(ex);
			// Values are grouped under "activityId#type", e.g. activity 100 with type 13 gives
			// "100#13".
			Map<String, List<String>> configMap = configPoList.stream().collect(Collectors.groupingBy(p -> {
				return p.getRefTheme() + "#" + p.getType();
			}, Collectors.mapping(MktThemeConfigPO::getValue, Collectors.toList())));
			if (Collections3.isNotEmpty(configPoList)) {
				//组装相关信息到活动视图信息中
				for (PromotionViewDTO viewDTO : promotionList) {
					//销售渠道
					String channelKey = viewDTO.getActivityId()+"#"+13;
					// An activity with no config of a type gets null, not an empty list.
					List<String> channelCodes = configMap.get(channelKey);
					viewDTO.setChannelCodes(channelCodes);
					//终端类型
					String terminalKey = viewDTO.getActivityId()+"#"+34;
					List<String> terminalIds = configMap.get(terminalKey);
					viewDTO.setTerminalIds(terminalIds);
				}
			}else{
				logger.info("未查询到促销活动相关的渠道信息，入参ids={}",promotionIds);
			}

			promotionPage.setListObj(promotionList);
			return promotionPage;
		} else {
			return null;
		}
	}

    @Override
	public List<SinglePromotionRuleVO> getCrowdFundingPromotion(List<MPPromotionInputDTO> mpPromotionListInput, List<PromotionSkuPOExt> promotionSkuList, Map<Long, MktThemeConfigPlainDto> map){
		List<SinglePromotionRuleVO> ruleVoList = new ArrayList<SinglePromotionRuleVO>();
		List<Long> promotionIds = new ArrayList<Long>();
		List<Long> mpIds = new ArrayList<Long>();
		for(MPPromotionInputDTO mpInput : mpPromotionListInput){
			Long promotionId = mpInput.getPromotionId();
			Long mpId = mpInput.getMpId();
			if(null == promotionId || null == mpId){
				throw OdyExceptionFactory.businessException("050043");
			}
			// List-based de-duplication keeps first-seen order; each contains check is linear in
			// the list size.
			if(!promotionIds.contains(promotionId)){
				promotionIds.add(promotionId);
			}
			if(!mpIds.contains(mpId)){
				mpIds.add(mpId);
			}
		}
		// Going through the injected self reference rather than this lets proxy behaviour such as
		// caching apply to the call.
		List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, SystemContext.getCompanyId());
		//获取限制信息
		Map<String, PromotionLimitPO> promotionLimitMap = queryPromotionLimitPoMap(promotionIds, mpIds, -1L);
		Map<Long, List<PromotionRulePO>> ruleMap = new HashMap<Long, List<PromotionRulePO>>();
		if(Collections3.isNotEmpty(promotionRuleList)) {
			ruleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");
		}
		for(MPPromotionInputDTO mp : mpPromotionListInput) {
			List<PromotionRulePO> rules = ruleMap.get(mp.getPromotionId());
			if(Collections3.isEmpty(rules)) {
				continue;
			}
			MerchantProductVO product =  new MerchantProductVO();
			product.setMpId(mp.getMpId());
			product.setPromotionId(mp.getPromotionId());
			product = this.buildCrowdFundingPrice(rules, product, promotionLimitMap);
			if(product.getPromotionPrice() == null) {
				continue;
			}
			SinglePromotionRuleVO rule = new SinglePromotionRuleVO();
			rule.setPrice(product.getPromotionPrice());
			rule.setMpId(mp.getMpId());
			rule.setPromotionId(mp.getPromotionId());
			rule.setFrontPromotionType(1031);
			rule.setPromotionRuleId(product.getPromotionRuleId());
			// Free shipping and checkout modes are copied only when the theme map has an entry for
			// the promotion.
			MktThemeConfigPlainDto plainDto = map.get(mp.getPromotionId());
			if(plainDto!=null){
				rule.setFreeShipping(plainDto.getFreeShipping());
				rule.setCheckoutTypes(plainDto.getCheckoutModeList());
			}
			ruleVoList.add(rule);
		}
		return ruleVoList;
	}

	@Override
	public List<PromotionLimitPO> getPromotionLimitList(List<Long> promotionIdList, final Long companyId, final List<PromotionMpLimitVO> mps, final String channelCode) {
		List<PromotionLimitPO> promLimits = new ArrayList<>();
		if (Collections3.isEmpty(promotionIdList) || Collections3.isEmpty(mps)) {
			return promLimits;
		}
		List<Long> storeIds = Collections3.extractToListWithoutDuplication(mps, "storeId");
		List<Long> notInCachePromIds = new ArrayList<>();
		// Each store is looked up separately, so a promotion missing for several stores is added
		// to the DB list more than once.
		for (Long storeId : storeIds) {
			MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionLimitCache(promotionIdList, companyId, storeId, channelCode);
			List<List> inCacheList = multiCacheResult.getInCacheList();
			List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
			for (List e : inCacheList) {
				promLimits.addAll(e);
			}
			if (Collections3.isNotEmpty(notInCacheLst)) {
				notInCachePromIds.addAll(notInCacheLst);
			}
		}
		if (Collections3.isEmpty(notInCachePromIds)) {
			return promLimits;
		}
		PromotionLimitPOExample example = new PromotionLimitPOExample();
		PromotionLimitPOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andPromotionIdIn(notInCachePromIds);
		// A null channel code means the query does not filter by channel.
		if (channelCode != null) {
			criteria.andChannelCodeEqualTo(channelCode);
		}
		List<PromotionLimitPO> promotionLimitList = promotionLimitDaoRead.selectByExample(example);
		if (Collections3.isEmpty(promotionLimitList)) {
			return promLimits;
		}
		// Sale counts are refreshed from the cache before the least-can-buy record is chosen
		// below.
		this.updateMerchantOrStoreSaleCountFromCache(promotionLimitList);
		// Limits are grouped by rule; each group's promotion and limitRef come from its first row,
		// so all rows in a group are assumed to share them.
		Map<Long, List<PromotionLimitPO>> ruleRefMap = Collections3.partitionByProperty(promotionLimitList, "ruleRef");
		List<PromotionLimitPO> tempList = new ArrayList<>();
		for (Map.Entry<Long, List<PromotionLimitPO>> limitEntry : ruleRefMap.entrySet()) {
			List<PromotionLimitPO> values = limitEntry.getValue();
			Long promotionId = values.get(0).getPromotionId();
			Long mmpId = values.get(0).getLimitRef();
			for (PromotionMpLimitVO mpLimit : mps) {
				// Only the first mp matching both the promotion and the mmp is used for each rule
				// group.
				if (promotionId.equals(mpLimit.getPromotionId()) && mmpId.equals(mpLimit.getMmpId())) {
					PromotionLimitPO mostLimitPo = PromotionBusinessUtils.getLeastCanBuyNumLimitRecord(values, mpLimit.getStoreId(), new ArrayList<>());
					if (mostLimitPo != null) {
						// limitRef is rewritten from the mmp id to the requested mp id on the
						// returned object before it is cached.
						mostLimitPo.setLimitRef(mpLimit.getMpId());
						tempList.add(mostLimitPo);
					}
					break;
				}
			}
		}
		if (Collections3.isNotEmpty(tempList)) {
			promLimits.addAll(tempList);
			final Map<Long, List<PromotionLimitPO>> promIdLimits = Collections3.partitionByProperty(tempList, "promotionId");
			// The cache write runs asynchronously on a shared pool, so the result returns before
			// the cache is filled and a call right after may still miss.
			ThreadPoolManageUtils.getCommonPromotionThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					for (Map.Entry<Long, List<PromotionLimitPO>> entry : promIdLimits.entrySet()) {
						List<PromotionLimitPO> values = entry.getValue();
						// Entries are grouped by storeMerchantId so each store's limits are stored
						// under that store's cache key.
						Map<Long, List<PromotionLimitPO>> storeIdLimits = Collections3.partitionByProperty(values, "storeMerchantId");
						for (Map.Entry<Long, List<PromotionLimitPO>> storeKey : storeIdLimits.entrySet()) {
							PromotionCache.setPromotionLimitCache(entry.getKey(), storeKey.getValue(), companyId, storeKey.getKey(), channelCode);
						}
					}
				}
			});
		}

		return promLimits;
	}

}
