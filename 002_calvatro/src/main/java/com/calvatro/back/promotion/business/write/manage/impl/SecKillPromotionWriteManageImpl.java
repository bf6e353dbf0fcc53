/*
 * Turns a parent flash-sale promotion and its activity schedules into one concrete daily promotion
 * per schedule per calendar day, or appends newly added schedule products to daily promotions that
 * already exist. Both entry points validate the context, load schedules and schedule products
 * through the load helpers, fetch matching store products remotely and group them by platform
 * product id, then walk the promotion's days with a Calendar. For each daily promotion and
 * schedule product, fillSeckillRecords builds scope, single-rule, limit-rule, limit and SKU rows
 * into lists owned by the caller, and these lists are batch-inserted only after the walk. Ids for
 * new promotions and limit rules are generated in memory first, so child rows can reference them
 * before anything is inserted. The append path finds daily promotions by a start-time string key,
 * which must match how buildDailyPromotion sets start times.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.google.common.base.Function;
import com.google.common.collect.Sets;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.ActivityScheduleWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMerchantWriteManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleRefDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 秒杀促销活动写入接口实现
 */
@Service("activityScheduleWriteManage")
public class SecKillPromotionWriteManageImpl implements ActivityScheduleWriteManage {

	// 活动日程DAO
	@Resource(name = "activityScheduleDAO")
	private ActivityScheduleDAO activityScheduleDao;
	// 活动主题读取器
	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;
	// 促销商家DAO
	@Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDao;
	// 活动日程关系DAO
	@Resource(name = "activityScheduleRefDAO")
	private ActivityScheduleRefDAO activityScheduleRefDao;
	// 促销商品限购规则DAO
	@Resource(name = "promotionLimitRuleDAO")
	private PromotionLimitRuleDAO promotionLimitRuleDao;
	// 促销商品限购DAO
	@Resource(name = "promotionLimitDAO")
	private PromotionLimitDAO promotionLimitDao;
	// 促销活动sku DAO类
	@Resource(name = "promotionSkuDAO")
	private PromotionSkuDAO promotionSkuDao;
	// 促销单品规则DAO
	@Resource(name = "promotionSingleRuleDAO")
	private PromotionSingleRuleDAO promotionSingleRuleDao;
	// 促销DAO
	@Resource(name = "promotionDAO")
	private PromotionDAO promotionDao;
	// 活动配置写入管理器
	@Resource(name = "mktThemeConfigWriteManage")
	private MktThemeConfigWriteManage mktThemeConfigWriteManage;
	// 促销单品活动商品记录DAO
	@Resource(name = "promotionScopeRecordDAO")
	protected PromotionScopeRecordDAO promotionScopeRecordDao;
	// 活动日程商品DAO
	@Resource(name = "activityScheduleMpDAO")
	private ActivityScheduleMpDAO activityScheduleMpDao;
	// 促销商家写入管理器
	@Resource(name = "promotionMerchantWriteManage")
	private PromotionMerchantWriteManage promotionMerchantWriteManage;
	// 活动互斥管理类
	@Resource(name = "promotionMutexManage")
	private PromotionMutexManage promotionMutexManage;
	// 店铺商品远程服务
	@Autowired
	private StoreProductRemoteService storeProductRemoteService;

	public Logger logger = LogUtils.getLogger(this.getClass());

	/**
	 * 按照活动日程生成秒杀活动,调用方需要开启事务
	 *
	 * @param promotionContext 促销上下文
	 */
	@Override
	public void rushing2SecKillWithTx(PromotionContext promotionContext) {
		// Store merchant ids and channel codes both scope the remote store-product query below, so
		// an empty list aborts with a business exception before anything is read or written.
		if (Collections3.isEmpty(promotionContext.getStoreMerchantIds())) {
			throw OdyExceptionFactory.businessException("050437");
		}

		if (Collections3.isEmpty(promotionContext.getChannelCodes())) {
			throw OdyExceptionFactory.businessException("050438");
		}

		// This is the parent promotion; every daily promotion below is a mapped copy of it.
		PromotionPO promotion = promotionContext.getPromotion();

		// 查询促销的商家
		List<PromotionMerchantPO> promotionMerchantPoList = promotionMerchantWriteManage.getPromotionMerchants(promotion.getId(), BackPromotionConstant.MERCHANT_TYPE_MERCHANT);

		List<ActivitySchedulePO> scheduleList;
		List<ActivityScheduleMpPO> scheduleMpListFinal;
		{
			// Loads every schedule of the parent promotion with no id filter; an empty result is
			// not checked here and simply yields no daily promotions.
			scheduleList = loadSchedules(promotion, null);

			// Loads schedule products of any availability with status 0 or 5. If there are none,
			// the method returns before any daily promotion, reference or copy is created.
			if (Collections3.isEmpty(scheduleMpListFinal = loadScheduleMps(promotion, null, null))) return;
		}

		// asIds are schedule-product row ids, used for the mutex lookup; mpIds are platform
		// product ids, used for the store-product query.
		List<Long> asIds = Collections3.extractToList(scheduleMpListFinal, "id");
		List<Long> mpIds = Collections3.extractToList(scheduleMpListFinal, "mpId");
		// 查询互斥sku
		Set<String> mutexKeySet = promotionMutexManage.getMutexKeyByAsmIdList(asIds);

		// 按活动日程分组
		Map<Long, List<ActivityScheduleMpPO>> activityScheduleIdMpMap = Collections3.partitionByProperty(scheduleMpListFinal, "activityScheduleId");

		// 加载活动主题配置
		List<MktThemeConfigPO> mtcList = loadMktThemeConfigs(promotion);

		// These lists accumulate over the whole run. Nothing is written until every day and
		// schedule has been processed.
		List<PromotionPO> secKillPromotionList = new ArrayList<>();
		List<PromotionScopeRecordPO> secKillPromotionScopeRecordList = new ArrayList<>();
		List<PromotionSingleRulePO> secKillPromotionSingleRuleList = new ArrayList<>();
		List<PromotionSkuPO> secKillPromotionSkuList = new ArrayList<>();
		List<PromotionLimitRulePO> secKillPromotionLimitRuleList = new ArrayList<>();
		List<PromotionLimitPO> secKillPromotionLimitList = new ArrayList<>();
		List<PromotionMerchantPO> secKillPromotionMerchantList = new ArrayList<>();
		List<MktThemeConfigPO> secKillMktThemeConfigList = new ArrayList<>();
		List<ActivityScheduleRefPO> secKillActivityScheduleRefList = new ArrayList<>();

		//查询涉及活动的店铺商品
		StoreProductQueryDTO skuProcessParam = StoreProductQueryDTO.newInstance(mpIds, promotionContext.getChannelCodes(), promotionContext.getStoreMerchantIds());
		Map<Long, List<MerchantProductListByPageOutDTO>> storeProductMap;
		// Keyed by platform product id so each schedule product can look up its store-level
		// products. No matches means no seckill data, so the method returns without writing.
		if (Collections3.isEmpty(storeProductMap = partitionStoreProductsByMpId(skuProcessParam))) {
			logger.info("没有查询到店铺商品，promotion=" + promotionContext.getPromotion().getId());
			return;
		}

		//生成不同的促销活动和活动配置和商家,活动商品，限购信息，活动关系
		Date startDate = promotion.getStartTime(), endDate = promotion.getEndTime();
		// The Calendar walks from the promotion start one day at a time, keeping the start's time
		// of day. Example: start at 08:00 on day D and end at 08:00 on D+3 visits D, D+1 and D+2.
		// The do-while runs at least once even when the start is not before the end.
		Calendar calendar = Calendar.getInstance(); //创建一个日程,用于循环时使用
		calendar.setTime(startDate); //给日程的时间赋值

		//循环促销活动时间
		int day = 1;
		do {
			//循环活动日程
			for (ActivitySchedulePO activitySchedule : scheduleList) {
				// With two schedules and three days this produces six daily promotions. Each gets
				// a fresh id in memory so the child rows that follow can point at it.
				PromotionPO promotionPo = buildDailyPromotion(promotion, calendar, activitySchedule);
				secKillPromotionList.add(promotionPo);

				{
					//创建活动日程和促销活动关系
					ActivityScheduleRefPO activityScheduleRefPo = buildScheduleRef(promotion, activitySchedule, promotionPo);
					// One reference row per daily promotion ties it to its schedule;
					// appendSecKillWithTx reads these rows to find the daily promotions again.
					secKillActivityScheduleRefList.add(activityScheduleRefPo);

				}

				List<ActivityScheduleMpPO> activityScheduleMpPoList;
				// Only the schedule products grouped under this schedule's id are filled in. A
				// schedule with none still gets its daily promotion, reference, merchant copies
				// and theme-config copies.
				if (!CollectionUtils.isEmpty(activityScheduleMpPoList = activityScheduleIdMpMap.get(activitySchedule.getId()))) {
					//循环活动商品
					for (ActivityScheduleMpPO activityScheduleMpPo : activityScheduleMpPoList) {
						List<MerchantProductListByPageOutDTO> storeProductList;
						// A schedule product with no store product in the requested channels and
						// store merchants is skipped for this schedule and day.
						if (Collections3.isEmpty(storeProductList = storeProductMap.get(activityScheduleMpPo.getMpId()))) continue;
						// day is 1 only during the first calendar day, so parent-promotion SKU
						// rows are created only in that pass.
						this.fillSeckillRecords(activityScheduleMpPo, promotionPo.getId(), promotionContext, mutexKeySet,
								secKillPromotionSkuList, secKillPromotionScopeRecordList,
								secKillPromotionLimitRuleList, secKillPromotionLimitList, secKillPromotionSingleRuleList,
								storeProductList, day);
					}
				}

				// 复制促销商家到新的促销活动
				if (!CollectionUtils.isEmpty(promotionMerchantPoList)) {
					for (PromotionMerchantPO po : promotionMerchantPoList) {
						PromotionMerchantPO promotionMerchantPo = po;
						// Each merchant of the parent is copied once per daily promotion, with the
						// copied id cleared and the promotion id pointing at the new promotion.
						PromotionMerchantPO newPromotionMerchantPo = BeanMapper.map(promotionMerchantPo, PromotionMerchantPO.class);
						newPromotionMerchantPo.setId(null);
						newPromotionMerchantPo.setPromotionId(promotionPo.getId());
						secKillPromotionMerchantList.add(newPromotionMerchantPo);
					}
				}

				if (!CollectionUtils.isEmpty(mtcList)) {
					for (MktThemeConfigPO po : mtcList) {
						MktThemeConfigPO mktThemeConfigPo = po;
						// Theme configs are copied the same way. refType 2 is the same link kind
						// that loadMktThemeConfigs queried on the parent, now pointing at the
						// daily promotion.
						MktThemeConfigPO newMktThemeConfigPo = BeanMapper.map(mktThemeConfigPo, MktThemeConfigPO.class);
						newMktThemeConfigPo.setId(null);
						newMktThemeConfigPo.setRefType(2);
						newMktThemeConfigPo.setRefTheme(promotionPo.getId());
						secKillMktThemeConfigList.add(newMktThemeConfigPo);
					}
				}

			}

			//活动日期往后推一天
			calendar.add(Calendar.DAY_OF_MONTH, 1);

			// Here day counts calendar days and advances even when no schedule product matched.
			day++;
		} while (calendar.getTime().before(endDate));

		// Promotions go in before their child rows; every list shares the ids assigned in memory
		// above.
		promotionDao.batchInsert(secKillPromotionList);
		promotionMerchantDao.batchInsert(secKillPromotionMerchantList);
		activityScheduleRefDao.batchInsert(secKillActivityScheduleRefList);
		mktThemeConfigWriteManage.addMktThemeConfigBatch(secKillMktThemeConfigList);
		promotionScopeRecordDao.batchInsert(secKillPromotionScopeRecordList);
		promotionSingleRuleDao.batchInsert(secKillPromotionSingleRuleList);
		// Limit rules, limits and SKUs are inserted only when non-empty. Limits and SKUs stay
		// empty when no limit is set or every store product is mutex-excluded.
		if (Collections3.isNotEmpty(secKillPromotionLimitRuleList)) promotionLimitRuleDao.batchInsert(secKillPromotionLimitRuleList);
		if (Collections3.isNotEmpty(secKillPromotionLimitList)) promotionLimitDao.batchInsert(secKillPromotionLimitList);
		if (Collections3.isNotEmpty(secKillPromotionSkuList)) promotionSkuDao.batchInsert(secKillPromotionSkuList);
	}

	/**
	 * 为指定活动日程追加秒杀商品,调用方需要开启事务
	 *
	 * @param promotionContext 促销上下文
	 * @param activityScheduleId 活动日程ID
	 */
	@Override
	public void appendSecKillWithTx(PromotionContext promotionContext, Long activityScheduleId) {

		// Appending targets a single schedule, so its id is required up front.
		if (activityScheduleId == null) {
			throw OdyExceptionFactory.businessException("050439");
		}

		if (Collections3.isEmpty(promotionContext.getStoreMerchantIds())) {
			throw OdyExceptionFactory.businessException("050437");
		}

		if (Collections3.isEmpty(promotionContext.getChannelCodes())) {
			throw OdyExceptionFactory.businessException("050438");
		}

		PromotionPO promotion = promotionContext.getPromotion();

		List<ActivityScheduleMpPO> activityScheduleMpPoList;
		List<ActivitySchedulePO> scheduleList;
		{
			// The query filters by both the parent promotion and the schedule id, so a schedule
			// that belongs to another promotion is rejected like a missing one.
			if (Collections3.isEmpty(scheduleList = loadSchedules(promotion, activityScheduleId)))
				throw OdyExceptionFactory.businessException("050440");

			// Only schedule products still marked unavailable (0) are appended. Those processed
			// below are set to 1, so a later call does not add them again. When there is nothing
			// to append, the method returns silently.
			if (Collections3.isEmpty(activityScheduleMpPoList = loadScheduleMps(promotion, activityScheduleId, 0))) return;
		}

		//查询涉及活动的店铺商品
		List<Long> mpIds;
		// This is the same store-product lookup as in the full generation, restricted to this
		// schedule's products.
		StoreProductQueryDTO skuProcessParam = StoreProductQueryDTO.newInstance(mpIds = Collections3.extractToList(activityScheduleMpPoList, "mpId"), promotionContext.getChannelCodes(), promotionContext.getStoreMerchantIds());
		Map<Long, List<MerchantProductListByPageOutDTO>> storeProductMap;
		if (Collections3.isEmpty(storeProductMap = partitionStoreProductsByMpId(skuProcessParam))) {
			logger.info("没有查询到店铺商品，promotion=" + promotionContext.getPromotion().getId());
			return;
		}

		SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Map<String, PromotionPO> promotionMap;

		// Loads the existing daily promotions of this schedule, keyed by start time formatted as
		// yyyy-MM-dd-HH-mm-ss. Without them there is nothing to append to, so the method throws.
		if (Collections3.isEmpty(promotionMap = loadPromotionMapByScheduleRef(activityScheduleId, promotion)))
			throw OdyExceptionFactory.businessException("050441");

		List<Long> asMpIds = Collections3.extractToList(activityScheduleMpPoList, "id");

		Set<String> mutexKeySet = Sets.newHashSet();

		// The mutex set starts empty and is replaced by the keys looked up for these
		// schedule-product ids.
		if (Collections3.isNotEmpty(asMpIds)) {
			mutexKeySet = promotionMutexManage.getMutexKeyByAsmIdList(asMpIds);
		}

		List<PromotionScopeRecordPO> secKillPromotionScopeRecordList = new ArrayList<>();
		List<PromotionSingleRulePO> secKillPromotionSingleRuleList = new ArrayList<>();
		List<PromotionSkuPO> secKillPromotionSkuList = new ArrayList<>();
		List<PromotionLimitRulePO> secKillPromotionLimitRuleList = new ArrayList<>();
		List<PromotionLimitPO> secKillPromotionLimitList = new ArrayList<>();

		// Holds the schedule-product ids that produced records on at least one date; only these
		// are marked available afterwards.
		List<Long> updateIds = new ArrayList<>();
		//按日期为已有的促销活动补充活动商品、限购信息
		Date start = promotion.getStartTime(), end = promotion.getEndTime();
		Calendar calendar = Calendar.getInstance(); //创建一个日程,用于循环时使用
		calendar.setTime(start); //给日程的时间赋值

		PromotionPO promotionPo;
		// The schedule query was filtered by id, so the first element is the requested schedule.
		ActivitySchedulePO schedule = scheduleList.get(0);
		//循环促销活动时间
		int day = 1;
		List<Long> clearPromotionIds = new ArrayList<>();
		do {
			// Rebuilds the start time the daily promotion would have on this date and looks it up.
			// Dates with no matching promotion are skipped.
			promotionPo = findPromotionForSchedule(schedule, promotionMap, calendar);
			if (promotionPo != null && promotionPo.getId() != null) {
				Long promotionId = promotionPo.getId();
				List<ActivityScheduleMpPO> activityScheduleMpPoListLocal;
				// The list was checked non-empty earlier, so every matched date queues its
				// promotion for cache clearing.
				if (!CollectionUtils.isEmpty(activityScheduleMpPoListLocal = activityScheduleMpPoList)) {
					//循环活动商品
					clearPromotionIds.add(promotionId);
					for (ActivityScheduleMpPO activityScheduleMpPo : activityScheduleMpPoListLocal) {
						List<MerchantProductListByPageOutDTO> storeProductList;
						if (Collections3.isEmpty(storeProductList = storeProductMap.get(activityScheduleMpPo.getMpId()))) continue;

						this.fillSeckillRecords(activityScheduleMpPo, promotionId, promotionContext, mutexKeySet,
								secKillPromotionSkuList, secKillPromotionScopeRecordList,
								secKillPromotionLimitRuleList, secKillPromotionLimitList, secKillPromotionSingleRuleList,
								storeProductList, day);

						// The same schedule product is processed on every matched date, and
						// contains keeps its id only once. A product skipped on every date for
						// lack of store products stays unavailable and is picked up again by a
						// later call.
						if (!updateIds.contains(activityScheduleMpPo.getId())) {
							updateIds.add(activityScheduleMpPo.getId());
						}
					}
				}

				// day advances only on matched dates. So day 1, which adds the parent-promotion
				// SKUs, is the first date that has a daily promotion, not necessarily the
				// promotion's first day.
				day++;
			}

			//活动日期往后推一天
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		} while (calendar.getTime().before(end));

		ActivityScheduleMpPOExample example; ActivityScheduleMpPO record;
		example = new ActivityScheduleMpPOExample();
		// Marks the processed schedule products available, which is the flag loadScheduleMps
		// filters on in this path.
		example.createCriteria().andIdIn(updateIds);

		record = new ActivityScheduleMpPO();
		record.setIsAvailable(1);
		activityScheduleMpDao.updateByExampleSelective(record, example);

		// No promotion rows are created on this path, and each child list is inserted only when it
		// is non-empty.
		if (Collections3.isNotEmpty(secKillPromotionScopeRecordList)) promotionScopeRecordDao.batchInsert(secKillPromotionScopeRecordList);
		if (Collections3.isNotEmpty(secKillPromotionSingleRuleList)) promotionSingleRuleDao.batchInsert(secKillPromotionSingleRuleList);
		if (Collections3.isNotEmpty(secKillPromotionLimitRuleList)) promotionLimitRuleDao.batchInsert(secKillPromotionLimitRuleList);
		if (Collections3.isNotEmpty(secKillPromotionLimitList)) promotionLimitDao.batchInsert(secKillPromotionLimitList);
		if (Collections3.isNotEmpty(secKillPromotionSkuList)) promotionSkuDao.batchInsert(secKillPromotionSkuList);

		// Removes cached seckill data for every touched daily promotion, across the given channels
		// and store merchants.
		removeSeckillCache(clearPromotionIds, promotionContext.getStoreMerchantIds(), promotionContext.getChannelCodes());

		// Replaces the context's mp id list, which fillSeckillRecords appended to, with the
		// store-product ids of the SKU rows, repeats included. Example: one store product on three
		// matched dates yields three daily SKUs plus one parent SKU, so its id appears four times.
		List<Long> skuMpIds = Collections3.extractToList(secKillPromotionSkuList, "mpId");
		promotionContext.setMpIds(skuMpIds);
	}

	/**
	 * Groups the remote store products by mpId, their platform product id. Both entry points then
	 * look them up with a schedule product's mpId.
	 */
	private Map<Long, List<MerchantProductListByPageOutDTO>> partitionStoreProductsByMpId(StoreProductQueryDTO skuProcessParam) {
		List<MerchantProductListByPageOutDTO> spList = storeProductRemoteService.queryStoreProductList(skuProcessParam);
		return Collections3.partitionByProperty(spList, "mpId");
	}

	/**
	 * PromotionCache takes channel codes before store merchant ids, so this wrapper reorders its
	 * arguments.
	 */
	private void removeSeckillCache(List<Long> promotionIds, List<Long> storeMerchantIds, List<String> channelCodes) {
		PromotionCache.removeSeckillCache(promotionIds, channelCodes, storeMerchantIds);
	}

	/**
	 * Uses the same date-plus-schedule-start-hour computation as buildDailyPromotion and the same
	 * key pattern as loadPromotionMapByScheduleRef, so the daily promotion built for this schedule
	 * and date is found. Only the hour of the schedule start is used. Returns null when the map is
	 * null or has no entry for the key.
	 */
	private PromotionPO findPromotionForSchedule(ActivitySchedulePO schedule, Map<String, PromotionPO> promotionMap, Calendar calendar) {

		Calendar calendarTmp = Calendar.getInstance();
		calendarTmp.setTime(DateUtil.getStartSecond(calendar.getTime()));
		calendarTmp.set(Calendar.HOUR_OF_DAY, getHourOfDay(schedule.getStartTime()));
		Date startTime = calendarTmp.getTime();

		SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String key = sdt.format(startTime);
		PromotionPO promotionPo = null;
		if (promotionMap != null && promotionMap.get(key) != null) {
			promotionPo = promotionMap.get(key);
		}

		return promotionPo;
	}

	/**
	 * Follows the reference rows of this parent and schedule to their daily promotion ids
	 * (refTheme), then loads those promotions into a map keyed by formatted start time. Returns
	 * null when the extracted id list is null.
	 */
	private Map<String, PromotionPO> loadPromotionMapByScheduleRef(Long activityScheduleId, PromotionPO promotion) {

		Map<String, PromotionPO> promotionMap = null;

		ActivityScheduleRefPOExample example = new ActivityScheduleRefPOExample();
		example.createCriteria().andActivityIdEqualTo(promotion.getId()).andActivityScheduleIdEqualTo(activityScheduleId);

		List<ActivityScheduleRefPO> scheduleRefList;
		List<Long> refPromotionIds;

		if ((refPromotionIds = Collections3.extractToList(scheduleRefList = activityScheduleRefDao.selectByExample(example), "refTheme")) != null) {
			PromotionPOExample promotionExample = new PromotionPOExample();
			promotionExample.createCriteria().andIdIn(refPromotionIds);

			List<PromotionPO> promotionList;
			// 以促销开始时间为键
			promotionMap = Collections3.extractToMap(promotionList = promotionDao.selectByExample(promotionExample), new Function<PromotionPO, String>() {
				// A null promotion or start time gets the key -1, which never equals a formatted
				// date, so that promotion is never matched.
				public String formatStartTimeKey(PromotionPO obj) {
					if (obj == null || obj.getStartTime() == null) return "-1";
					return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(obj.getStartTime());
				}

				@Override
				public String apply(PromotionPO o) {
					return formatStartTimeKey(o);
				}
			});
		}
		return promotionMap;
	}
	/**
	 * refTheme holds the daily promotion id; this is the field loadPromotionMapByScheduleRef
	 * extracts later.
	 */
	private ActivityScheduleRefPO buildScheduleRef(PromotionPO promotion, ActivitySchedulePO activitySchedule, PromotionPO promotionPo) {
		ActivityScheduleRefPO activityScheduleRefPo = new ActivityScheduleRefPO();
		activityScheduleRefPo.setActivityId(promotion.getId());
		activityScheduleRefPo.setActivityScheduleId(activitySchedule.getId());
		activityScheduleRefPo.setRefType(1); // 日程和促销活动关系
		activityScheduleRefPo.setRefTheme(promotionPo.getId());
		return activityScheduleRefPo;
	}

	/**
	 * Finds the theme configs attached to the parent promotion (refType 2) in the current company
	 * that are not deleted. These act as templates and are copied once per daily promotion.
	 */
	private List<MktThemeConfigPO> loadMktThemeConfigs(PromotionPO promotion) {
		MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
		mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2).andRefThemeEqualTo(promotion.getId()).andCompanyIdEqualTo(SystemContext.getCompanyId()).andIsDeletedEqualTo(0);
		List<MktThemeConfigPO> mtcList = null;
		mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);
		return mtcList;
	}

	/**
	 * 加载活动日程商品
	 * @param promotion ： 活动
	 * @param activityScheduleId ： 活动日程id
	 * @param isAvailable ： 是否可用
	 */
	private List<ActivityScheduleMpPO> loadScheduleMps(PromotionPO promotion, Long activityScheduleId, Integer isAvailable) {
		// Finds schedule products of the parent promotion limited to status 0 or 5. Null arguments
		// drop the schedule and availability filters, which is how the full generation calls it.
		ActivityScheduleMpPOExample activityScheduleMpPoExample = new ActivityScheduleMpPOExample();

		ActivityScheduleMpPOExample.Criteria criteria = activityScheduleMpPoExample.createCriteria();
		{
			criteria.andRefTypeEqualTo(1).andRefThemeIdEqualTo(promotion.getId());
			criteria.andStatusIn(Arrays.asList(0, 5));
			if (activityScheduleId != null) {
				criteria.andActivityScheduleIdEqualTo(activityScheduleId);
			}
			if (isAvailable != null) {
				criteria.andIsAvailableEqualTo(isAvailable);
			}
		}
		List<ActivityScheduleMpPO> scheduleMpListFinal = null;
		scheduleMpListFinal = activityScheduleMpDao.selectByExample(activityScheduleMpPoExample);
		return scheduleMpListFinal;
	}

	/**
	 * Finds schedules linked to the parent promotion with refType 1, optionally narrowed to one
	 * id.
	 */
	private List<ActivitySchedulePO> loadSchedules(PromotionPO promotion, Long activityScheduleId) {
		ActivitySchedulePOExample activitySchedulePoExample = new ActivitySchedulePOExample();
		ActivitySchedulePOExample.Criteria criteria = activitySchedulePoExample.createCriteria();
		{
			criteria.andRefTypeEqualTo(1).andRefThemeIdEqualTo(promotion.getId());

			if (activityScheduleId != null) criteria.andIdEqualTo(activityScheduleId);
		}
		List<ActivitySchedulePO> scheduleList;
		scheduleList = activityScheduleDao.selectByExample(activitySchedulePoExample);
		return scheduleList;
	}

	/**
	 * Copies the parent promotion onto a new id and replaces its time window with this day's
	 * schedule hours. Example: a 10:00–12:00 schedule on day D runs from D 10:00 to D 12:00. A
	 * 22:00–00:00 schedule has end hour 0, so one day is added and it ends at midnight after D.
	 */
	private PromotionPO buildDailyPromotion(PromotionPO promotion, Calendar calendar, ActivitySchedulePO activitySchedule) {
		Calendar calendarTmp = Calendar.getInstance();
		calendarTmp.setTime(DateUtil.getStartSecond(calendar.getTime()));
		calendarTmp.set(Calendar.HOUR_OF_DAY, getHourOfDay(activitySchedule.getStartTime()));

		Date startTime = calendarTmp.getTime();
		//获取活动结束时间
		calendarTmp.set(Calendar.HOUR_OF_DAY, getHourOfDay(activitySchedule.getEndTime()));
		if (calendarTmp.get(Calendar.HOUR_OF_DAY) == 0) {//如果结束时间是0点,则给加上一天
			calendarTmp.add(Calendar.DAY_OF_MONTH, 1);
		}
		Date endTime = calendarTmp.getTime();
		PromotionPO promotionPo = BeanMapper.map(promotion, PromotionPO.class);
		// The id is generated here rather than at insert time, so references, SKUs and rules built
		// before the batch insert can use it.
		Long newPromotionId = SEQUtil.getUUID();
		promotionPo.setId(newPromotionId);                                                  //活动id
		promotionPo.setPromType(7);
		promotionPo.setContentType(9);
		promotionPo.setIsSeckill(1);
		promotionPo.setStatus(4);
		promotionPo.setFrontPromotionType(1012);
		promotionPo.setIsPublish(1);
		promotionPo.setStartTime(startTime);
		promotionPo.setEndTime(endTime);
		return promotionPo;
	}

	/**
	 * Handles one schedule product for one target promotion. It always adds one scope record, one
	 * single rule and one limit rule, then adds SKU and limit rows for each store product that is
	 * not mutex-excluded. The context's mp id list must be non-null, since store product ids are
	 * appended to it.
	 */
	private void fillSeckillRecords(ActivityScheduleMpPO activityScheduleMpPo, Long newPromotionId, PromotionContext promotionContext, Set<String> mutexKeySet,
									List<PromotionSkuPO> secKillPromotionSkuList,
									List<PromotionScopeRecordPO> secKillPromotionScopeRecordList,
									List<PromotionLimitRulePO> secKillPromotionLimitRuleList, List<PromotionLimitPO> secKillPromotionLimitList,
									List<PromotionSingleRulePO> secKillPromotionSingleRuleList,
									List<MerchantProductListByPageOutDTO> storeProducts, int day) {
		{
			//生成单品单行活动商品
			secKillPromotionScopeRecordList.add(buildScopeRecord(activityScheduleMpPo, newPromotionId));

			//生成单品单行活动规则
			secKillPromotionSingleRuleList.add(buildSingleRule(activityScheduleMpPo, newPromotionId));

			//生成单品单行限购规则
			PromotionLimitRulePO promotionLimitRulePo = buildLimitRule(activityScheduleMpPo, newPromotionId);
			secKillPromotionLimitRuleList.add(promotionLimitRulePo);

			PromotionSkuPO promotionSku;

			PromotionLimitRulePO promotionLimitRuleTmpPo;
			PromotionLimitPO insertPromotionLimitPo;

			Set<String> merchantIdAndChannelCode = new HashSet<>();
			for (MerchantProductListByPageOutDTO storeProduct : storeProducts) {
				//排除互斥的商品
				String mutexStoreKey = activityScheduleMpPo.getId() + ";" + storeProduct.getChannelCode() + ";" + storeProduct.getStoreId();
				if (mutexKeySet.contains(mutexStoreKey)) {
					continue;
				}

				//生成单品单行活动sku
				promotionSku = buildSku(activityScheduleMpPo, storeProduct, newPromotionId);
				secKillPromotionSkuList.add(promotionSku);
				// On day 1 the parent promotion also receives one SKU row per store product,
				// pointing at the parent id instead of the daily one.
				if(day==1) {
					promotionSku = buildSku(activityScheduleMpPo, storeProduct, promotionContext.getPromotion().getId());
					secKillPromotionSkuList.add(promotionSku);
				}

				//生成通用渠道限购信息
				if (promotionLimitRulePo.getChannelMerchantLimit() != null
						&& promotionLimitRulePo.getChannelMerchantLimit() != 0
						&& merchantIdAndChannelCode.add(activityScheduleMpPo.getMerchantId() + ""
						+ storeProduct.getChannelCode())
				) {
					// A merchant-level row is created once per merchant and channel pair within
					// this call, because the Set add returns false for repeats. It uses
					// DEFAULT_STORE_ID as the store. Example: merchant limit 5 and store limit 2,
					// with stores 1 and 2 in channel A and store 3 in channel B, give two merchant
					// rows and three store rows.
					insertPromotionLimitPo = buildLimit(activityScheduleMpPo, promotionLimitRulePo, storeProduct.getChannelCode(), PromotionDict.DEFAULT_STORE_ID, newPromotionId);
					secKillPromotionLimitList.add(insertPromotionLimitPo);
				}

				//生成单个门店的限购信息
				if (promotionLimitRulePo.getChannelStoreLimit() != null && promotionLimitRulePo.getChannelStoreLimit() != 0) {
					// A store-level limit row is added for every non-excluded store product
					// whenever the store limit is set and non-zero.
					promotionLimitRuleTmpPo = promotionLimitRulePo;
					insertPromotionLimitPo = buildLimit(activityScheduleMpPo, promotionLimitRuleTmpPo, storeProduct.getChannelCode(), storeProduct.getStoreId(), newPromotionId);
					secKillPromotionLimitList.add(insertPromotionLimitPo);
				}

				promotionContext.getMpIds().add(storeProduct.getId());
			}
		}
	}

	private PromotionSingleRulePO buildSingleRule(ActivityScheduleMpPO activityScheduleMpPo, Long newPromotionId) {
		// Maps matching fields from the schedule product, then clears the copied id and binds the
		// rule to the target promotion.
		PromotionSingleRulePO singleRulePo = BeanMapper.map(activityScheduleMpPo, PromotionSingleRulePO.class);
		singleRulePo.setId(null);
		singleRulePo.setAgentLevelId(0L);
		singleRulePo.setPromotionId(newPromotionId);
		return singleRulePo;
	}

	private PromotionScopeRecordPO buildScopeRecord(ActivityScheduleMpPO activityScheduleMpPo, Long newPromotionId) {
		PromotionScopeRecordPO promotionScopeRecordPo = BeanMapper.map(activityScheduleMpPo, PromotionScopeRecordPO.class);
		promotionScopeRecordPo.setId(null);
		promotionScopeRecordPo.setPromotionId(newPromotionId);
		promotionScopeRecordPo.setScopeGroupId(1);
		// The schedule product's status, 0 or 5 given the loadScheduleMps filter, is stored as the
		// mutex flag.
		promotionScopeRecordPo.setIsMutex(activityScheduleMpPo.getStatus());
		promotionScopeRecordPo.setIsUplimit(1);
		promotionScopeRecordPo.setStatus(1);
		promotionScopeRecordPo.setSortIndex(activityScheduleMpPo.getShowIndex());
		promotionScopeRecordPo.setIsAvailable(1);
		promotionScopeRecordPo.setScopeType(1);
		// ActivityScheduleMpPO.ContentValue保存的是分，promotionScopeRecordPo需要保存元，所以需要除以100
		promotionScopeRecordPo.setPromPrice(new BigDecimal(activityScheduleMpPo.getContentValue().intValue()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
		return promotionScopeRecordPo;
	}

	private PromotionLimitRulePO buildLimitRule(ActivityScheduleMpPO activityScheduleMpPo, Long newPromotionId) {
		PromotionLimitRulePO promotionLimitRulePo = new PromotionLimitRulePO();
		// The id is preassigned because buildLimit copies it into ruleRef before anything is
		// inserted.
		promotionLimitRulePo.setId(SEQUtil.getUUID());
		promotionLimitRulePo.setPromotionId(newPromotionId);
		promotionLimitRulePo.setLimitType(3);
		promotionLimitRulePo.setLimitRef(activityScheduleMpPo.getMpId());
		promotionLimitRulePo.setChannelMerchantLimit(activityScheduleMpPo.getChannelMerchantLimit());
		promotionLimitRulePo.setChannelStoreLimit(activityScheduleMpPo.getChannelStoreLimit());
		promotionLimitRulePo.setChannelIndividualLimit(activityScheduleMpPo.getChannelIndividualLimit());
		promotionLimitRulePo.setOrderLimit(activityScheduleMpPo.getOrderLimit());
		promotionLimitRulePo.setRuleType(0);
		promotionLimitRulePo.setIsDeleted(0);
		promotionLimitRulePo.setCompanyId(SystemContext.getCompanyId());
		promotionLimitRulePo.setCreateUserid(UserContainer.getUserInfo().getUserId());
		promotionLimitRulePo.setProductId(activityScheduleMpPo.getProductId());
		return promotionLimitRulePo;
	}

	/**
	 * 生成单品单行限购信息
	 *
	 * @param promotionChannelCode 渠道编码
	 * @param promotionStoreId     门店ID
	 */
	private PromotionLimitPO buildLimit(ActivityScheduleMpPO activityScheduleMpPo, PromotionLimitRulePO promotionLimitRulePo,
										String promotionChannelCode, Long promotionStoreId, Long newPromotionId) {
		PromotionLimitPO insertPromotionLimitPo;
		insertPromotionLimitPo = new PromotionLimitPO();
		insertPromotionLimitPo.setPromotionId(newPromotionId);
		insertPromotionLimitPo.setRuleRef(promotionLimitRulePo.getId());
		insertPromotionLimitPo.setRuleType(promotionLimitRulePo.getRuleType());
		insertPromotionLimitPo.setLimitType(BackPromotionConstant.PROMOTION_LIMIT_LIMIT_TYPE_MERCHANT_PRODUCT);
		insertPromotionLimitPo.setLimitRef(promotionLimitRulePo.getLimitRef());
		insertPromotionLimitPo.setPromotionRuleId(promotionLimitRulePo.getPromotionRuleId());
		insertPromotionLimitPo.setMerchantId(activityScheduleMpPo.getMerchantId());
		insertPromotionLimitPo.setChannelCode(String.valueOf(promotionChannelCode));
		insertPromotionLimitPo.setProductId(activityScheduleMpPo.getProductId());       // 将平台商品ID作为维度记录到渠道限购信息
		insertPromotionLimitPo.setStoreMerchantId(promotionStoreId);
		//默认门店时记录商家维度的限购信息，否则记录门店维度
		if (PromotionDict.DEFAULT_STORE_ID.equals(promotionStoreId)) {
			// Passing DEFAULT_STORE_ID selects the merchant dimension, which sets only the
			// merchant limit and a zero merchant sale count. Any other store id sets only the
			// store limit and a zero store sale count.
			insertPromotionLimitPo.setChannelMerchantLimit(promotionLimitRulePo.getChannelMerchantLimit());
			insertPromotionLimitPo.setChannelMerchantSaleCount(0);
		} else {
			insertPromotionLimitPo.setChannelStoreLimit(promotionLimitRulePo.getChannelStoreLimit());
			insertPromotionLimitPo.setChannelStoreSaleCount(0);
		}
		return insertPromotionLimitPo;
	}

	/**
	 * 生成单品单行活动商品sku
	 */
	private PromotionSkuPO buildSku(ActivityScheduleMpPO activityScheduleMpPo, MerchantProductListByPageOutDTO storeProduct, Long newPromotionId) {
		PromotionSkuPO promotionSku;
		promotionSku = new PromotionSkuPO();
		promotionSku.setPromotionId(newPromotionId);
		// mmpId keeps the schedule product's platform product id while mpId holds the store
		// product id, so one platform product fans out into one SKU per store and channel.
		promotionSku.setMmpId(activityScheduleMpPo.getMpId());
		promotionSku.setMpId(storeProduct.getId());
		promotionSku.setMerchantId(activityScheduleMpPo.getMerchantId());
		promotionSku.setChannelCode(String.valueOf(storeProduct.getChannelCode()));
		promotionSku.setTypeOfProduct(activityScheduleMpPo.getTypeOfProduct());
		promotionSku.setSeriesParentId(activityScheduleMpPo.getSeriesParentId());
		//全部记录平台商品ID
		promotionSku.setProductId(activityScheduleMpPo.getProductId());
		promotionSku.setStoreMerchantId(storeProduct.getStoreId());
		promotionSku.setSynStatus(0);
		return promotionSku;
	}

	/**
	 * 获取时间的小时
	 *
	 * @param time 时间
	 */
	private int getHourOfDay(Date time) {
		// Reads the hour in the default time zone Calendar uses, giving 0 to 23. Minutes and
		// seconds of the time are discarded.
		Calendar now = Calendar.getInstance();
		now.setTime(time);
		return now.get(Calendar.HOUR_OF_DAY);
	}
}
