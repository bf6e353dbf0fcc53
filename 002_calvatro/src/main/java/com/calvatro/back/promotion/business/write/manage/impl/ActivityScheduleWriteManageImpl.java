/*
 * Expands a parent seckill promotion that has time slots into one child promotion per day and per
 * slot, and writes the scope, rule, SKU, limit, merchant and theme rows around those children.
 * rushing2SecKillWithTx does the first expansion. It loads the parent's slots and slot products,
 * fetches the matching store products from the remote product service, and walks day by day from
 * the parent's start time, cloning the parent for each slot. It collects every child row in lists
 * that are batch inserted after the loop. appendSecKillWithTx later adds the not-yet-added
 * products of one slot to the children already created, finding each day's child through the slot
 * reference rows the first pass wrote, matched by start time to the second. Both paths share
 * buildPromotions and the row builders, which take the company from SystemContext and skip any
 * store product whose slot product, channel and store form a mutex key.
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
 * Spring service bean whose fields hold only injected collaborators and a logger, so every list a
 * call builds is local to that call.
 */
@Service("activityScheduleWriteManage")
public class ActivityScheduleWriteManageImpl implements ActivityScheduleWriteManage {
    @Resource(name = "activityScheduleDAO")
    private ActivityScheduleDAO activityScheduleDAO;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource(name = "promotionMerchantDAO")
    private PromotionMerchantDAO promotionMerchantDAO;
    @Resource(name = "activityScheduleRefDAO")
    private ActivityScheduleRefDAO activityScheduleRefDAO;
    @Resource(name = "promotionLimitRuleDAO")
    private PromotionLimitRuleDAO promotionLimitRuleDAO;
    @Resource(name = "promotionLimitDAO")
    private PromotionLimitDAO promotionLimitDAO;
    @Resource(name = "promotionSkuDAO")
    private PromotionSkuDAO promotionSkuDAO;
    @Resource(name = "promotionSingleRuleDAO")
    private PromotionSingleRuleDAO promotionSingleRuleDAO;
    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;
    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;
    @Resource(name = "promotionScopeRecordDAO")
    protected PromotionScopeRecordDAO promotionScopeRecordDAO;
    @Resource(name = "activityScheduleMpDAO")
    private ActivityScheduleMpDAO activityScheduleMpDAO;
    @Resource(name = "promotionMerchantWriteManage")
    private PromotionMerchantWriteManage promotionMerchantWriteManage;
    /**
     * Supplies mutex keys for a list of slot product ids; buildPromotions compares them with
     * strings it joins as slot product id, channel code and store id with semicolons, so only keys
     * in that shape cause a store product to be skipped.
     */
    @Resource(name = "promotionMutexManage")
    private PromotionMutexManage promotionMutexManage;
    /**
     * Used by queryStoreProducts to resolve merchant products into their store-level products for
     * the requested channels and stores.
     */
    @Autowired
    private StoreProductRemoteService storeProductRemoteService;
    
    public Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * Requires non-empty store merchant ids and channel codes, else throws 050437 or 050438. Every
     * generated row is collected in memory and written only after the day loop, so a builder that
     * throws midway leaves nothing inserted by this method.
     */
    @Override
    public void rushing2SecKillWithTx(PromotionContext promotionContext) {
        if (Collections3.isEmpty(promotionContext.getStoreMerchantIds())) {
            throw OdyExceptionFactory.businessException("050437", new Object[0]);
        } else if (Collections3.isEmpty(promotionContext.getChannelCodes())) {
            throw OdyExceptionFactory.businessException("050438", new Object[0]);
        }

        PromotionPO promotion = promotionContext.getPromotion();
        // Merchant rows of the parent, copied once per generated child further down with the id
        // cleared and the promotion id replaced.
        List<PromotionMerchantPO> promotionMerchantPoList = promotionMerchantWriteManage.getPromotionMerchants(promotion.getId(), BackPromotionConstant.MERCHANT_TYPE_MERCHANT);

        // Every non-deleted slot of the parent, since the null slot id removes the id filter; each
        // slot yields one child per day even when it has no products.
        List<ActivitySchedulePO> scheduleList = this.getActivitySchedulePoList(promotion, null);


        // Both filters null: all non-deleted status-0 slot products of the parent, whether already
        // added or not.
        List<ActivityScheduleMpPO> scheduleMpListFinal = this.getActivityScheduleMpPoList(promotion, null, null);

        // With no slot products, no child, reference or theme copy is written at all.
        if (Collections3.isEmpty(scheduleMpListFinal)) {
            return;
        }
        // asIds are slot product ids, the first part of each mutex key; mpIds are the merchant
        // product ids sent to the remote query.
        List<Long> asIds = Collections3.extractToList(scheduleMpListFinal, "id");
        List<Long> mpIds = Collections3.extractToList(scheduleMpListFinal, "mpId");
        // Fetched once for the whole run and checked again for every day and slot.
        Set<String> mutexKeySet = promotionMutexManage.getMutexKeyByAsmIdList(asIds);
        // 分区
        Map<Long, List<ActivityScheduleMpPO>> activityScheduleIdMpMap = Collections3.partitionByProperty(scheduleMpListFinal, "activityScheduleId");
        // 查询主题配置
        List<MktThemeConfigPO> mtcList = this.getMktThemeConfigPoList(promotion);


        // Accumulators for the batch inserts at the end; buildPromotions and the day loop append
        // to them in place.
        List<PromotionPO> secKillPromotionList = new ArrayList<>();
        List<PromotionScopeRecordPO> secKillPromotionScopeRecordList = new ArrayList<>();
        List<PromotionSingleRulePO> secKillPromotionSingleRuleList = new ArrayList<>();
        List<PromotionSkuPO> secKillPromotionSkuList = new ArrayList<>();
        List<PromotionLimitRulePO> secKillPromotionLimitRuleList = new ArrayList<>();
        List<PromotionLimitPO> secKillPromotionLimitList = new ArrayList<>();
        List<PromotionMerchantPO> secKillPromotionMerchantList = new ArrayList<>();
        List<MktThemeConfigPO> secKillMktThemeConfigList = new ArrayList<>();
        List<ActivityScheduleRefPO> secKillActivityScheduleRefList = new ArrayList<>();
        // One query covers every slot product at once, across all requested channels and stores.
        StoreProductQueryDTO skuProcessParam = StoreProductQueryDTO.newInstance(mpIds, promotionContext.getChannelCodes(), promotionContext.getStoreMerchantIds());
        // Keyed by merchant product id, so each slot product finds its store products through its
        // own mpId.
        Map<Long, List<MerchantProductListByPageOutDTO>> storeProductMap = this.queryStoreProducts(skuProcessParam);
        // An empty result stops the whole run before any child is created, even for slots that
        // have products.
        if (Collections3.isEmpty(storeProductMap)){
            logger.info("没有查询到店铺商品，promotion=" + promotionContext.getPromotion().getId());
            return;
        }

        // The calendar starts at the parent's start instant and moves one day per pass;
        // getPromotionPo derives each child's start and end from it.
        Date startDate = promotion.getStartTime();
        Date endDate = promotion.getEndTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        // One-based day index; buildPromotions writes the extra SKU rows under the parent only
        // when it is 1, so they appear once instead of once per day.
        int day = 1;

        // 把一个秒杀主题设置给多个日期中
        do {
            // Every slot gets its own child promotion and reference row for this day.
            for (ActivitySchedulePO schedule : scheduleList) {

                // Clone of the parent with a fresh id and this day's slot hours; that id becomes
                // the promotion id of every row built below, before anything is inserted.
                PromotionPO promotionPo = this.getPromotionPo(promotion, calendar, schedule);
                secKillPromotionList.add(promotionPo);

                // Links parent, slot and child; appendSecKillWithTx finds this day's child again
                // through these rows.
                ActivityScheduleRefPO activityScheduleRefPo = this.getActivityScheduleRefPo(promotion, schedule, promotionPo);
                secKillActivityScheduleRefList.add(activityScheduleRefPo);

                // 不同秒杀时间下的商品
                List<ActivityScheduleMpPO> activityScheduleMpPoList = activityScheduleIdMpMap.get(schedule.getId());
                // 处理秒杀商品数据
                if (!CollectionUtils.isEmpty(activityScheduleMpPoList)) {
                    for (ActivityScheduleMpPO activityScheduleMpPo : activityScheduleMpPoList) {
                        // Slot products with no store product in the requested channels and stores
                        // get no rows for this child.
                        List<MerchantProductListByPageOutDTO> storeProductList = storeProductMap.get(activityScheduleMpPo.getMpId());
                        if (Collections3.isEmpty(storeProductList)){
                            continue;
                        }
                        // day is passed so that only the first day's call also adds the draft SKU
                        // rows under the parent.
                        this.buildPromotions(activityScheduleMpPo, promotionPo.getId(), promotionContext, mutexKeySet, secKillPromotionSkuList, secKillPromotionScopeRecordList,
                                secKillPromotionLimitRuleList, secKillPromotionLimitList, secKillPromotionSingleRuleList, storeProductList, day);
                    }
                }
                // 处理秒杀商家
                if (!CollectionUtils.isEmpty(promotionMerchantPoList)) {
                    for (PromotionMerchantPO promotionMerchantPo : promotionMerchantPoList) {
                        // A copy per child; clearing the id keeps the source row's id out of the
                        // insert.
                        PromotionMerchantPO newPromotionMerchantPo = BeanMapper.map(promotionMerchantPo, PromotionMerchantPO.class);
                        newPromotionMerchantPo.setId(null);
                        newPromotionMerchantPo.setPromotionId(promotionPo.getId());
                        secKillPromotionMerchantList.add(newPromotionMerchantPo);
                    }
                }

                // 作为秒杀主题设置给秒杀楼层
                if (!CollectionUtils.isEmpty(mtcList)) {
                    for (MktThemeConfigPO mktThemeConfigPo : mtcList) {
                        MktThemeConfigPO newMktThemeConfigPo = BeanMapper.map(mktThemeConfigPo, MktThemeConfigPO.class);
                        newMktThemeConfigPo.setId(null);
                        // Copies point at the child with reference type 2, the same type
                        // getMktThemeConfigPoList used to find the parent's configs.
                        newMktThemeConfigPo.setRefType(2);
                        newMktThemeConfigPo.setRefTheme(promotionPo.getId());
                        secKillMktThemeConfigList.add(newMktThemeConfigPo);
                    }
                }
            }
            // 下一天
            calendar.add(Calendar.DATE, 1);
            // The loop continues while the advanced calendar is still before the parent's end.
            // Example: start at 00:00 on day D and end at 00:00 on D+3 runs D, D+1 and D+2, and a
            // 14:00 start with the same end also runs three days. As a do-while it always
            // generates at least one day, even when the end is not after the start.
            day++;
        } while (calendar.getTime().before(endDate));

        // 批量保存数据 sku
        promotionDAO.batchInsert(secKillPromotionList);
        promotionMerchantDAO.batchInsert(secKillPromotionMerchantList);
        activityScheduleRefDAO.batchInsert(secKillActivityScheduleRefList);
        mktThemeConfigWriteManage.addMktThemeConfigBatch(secKillMktThemeConfigList);
        promotionScopeRecordDAO.batchInsert(secKillPromotionScopeRecordList);
        promotionSingleRuleDAO.batchInsert(secKillPromotionSingleRuleList);
        // Limit rows appear only for slot products with store products and nonzero limits, so this
        // list and the next can be empty.
        if (Collections3.isNotEmpty(secKillPromotionLimitRuleList)){
            promotionLimitRuleDAO.batchInsert(secKillPromotionLimitRuleList);
        }
        if (Collections3.isNotEmpty(secKillPromotionLimitList)){
            promotionLimitDAO.batchInsert(secKillPromotionLimitList);
        }
        // Empty when every store product matched a mutex key or none had store products.
        if(Collections3.isNotEmpty(secKillPromotionSkuList)) {
            promotionSkuDAO.batchInsert(secKillPromotionSkuList);
        }
    }

    /**
     * Adds the slot products of one slot that are not yet added (isAvailable 0) to that slot's
     * existing children, then marks them added. Throws 050439 without a slot id, 050437 or 050438
     * without stores or channels, 050440 when no non-deleted slot with that id belongs to the
     * parent, and 050441 when no child is linked to the slot. Must run after rushing2SecKillWithTx
     * has written the reference rows for this parent.
     */
    @Override
    public void appendSecKillWithTx(PromotionContext promotionContext, Long activityScheduleId) {
        if (activityScheduleId == null) {
            throw OdyExceptionFactory.businessException("050439", new Object[0]);
        } else if (Collections3.isEmpty(promotionContext.getStoreMerchantIds())) {
            throw OdyExceptionFactory.businessException("050437", new Object[0]);
        } else if (Collections3.isEmpty(promotionContext.getChannelCodes())) {
            throw OdyExceptionFactory.businessException("050438", new Object[0]);
        }

        PromotionPO promotion = promotionContext.getPromotion();
        List<ActivitySchedulePO> scheduleList = this.getActivitySchedulePoList(promotion, activityScheduleId);
        if (Collections3.isEmpty(scheduleList)) {
            throw OdyExceptionFactory.businessException("050440", new Object[0]);
        }
        // Filtered by id, so the first row is the requested slot.
        ActivitySchedulePO schedule = scheduleList.get(0);
        // isAvailable 0 limits this to products not yet turned into rows; the update after the
        // loop sets them to 1, so a repeated call skips them.
        List<ActivityScheduleMpPO> activityScheduleMpPoList = this.getActivityScheduleMpPoList(promotion, activityScheduleId, 0);
        if (Collections3.isEmpty(activityScheduleMpPoList)) {
            return;
        }
        List<Long> mpIds = Collections3.extractToList(activityScheduleMpPoList, "mpId");
        StoreProductQueryDTO skuProcessParam = StoreProductQueryDTO.newInstance(mpIds, promotionContext.getChannelCodes(), promotionContext.getStoreMerchantIds());
        Map<Long, List<MerchantProductListByPageOutDTO>> storeProductMap = this.queryStoreProducts(skuProcessParam);
        if (Collections3.isEmpty(storeProductMap)){
            logger.info("没有查询到店铺商品，promotion=" + promotionContext.getPromotion().getId());
            return;
        }

        // 获取该秒杀时间段下已生成的主题，按开始时间索引
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // Maps a formatted start time to a child; the key must match, to the second, the one
        // getPromotionPo(schedule, map, calendar) builds for each day.
        Map<String, PromotionPO> promotionMap = getPromotionByScheduleId(activityScheduleId, promotion);
        if (Collections3.isEmpty(promotionMap)) {
            throw OdyExceptionFactory.businessException("050441", new Object[0]);
        }
        // Slot product ids used for the mutex lookup.
        List<Long> asMpIds = Collections3.extractToList(activityScheduleMpPoList, "id");
        Set<String> mutexKeySet = Sets.newHashSet();
        if(Collections3.isNotEmpty(asMpIds)) {
            mutexKeySet = promotionMutexManage.getMutexKeyByAsmIdList(asMpIds);
        }
        List<PromotionScopeRecordPO> secKillPromotionScopeRecordList = new ArrayList<>();
        List<PromotionSingleRulePO> secKillPromotionSingleRuleList = new ArrayList<>();
        List<PromotionSkuPO> secKillPromotionSkuList = new ArrayList<>();
        List<PromotionLimitRulePO> secKillPromotionLimitRuleList = new ArrayList<>();
        List<PromotionLimitPO> secKillPromotionLimitList = new ArrayList<>();
        // Slot product ids that produced rows on at least one day; the contains check keeps each
        // id once although the same product is handled on every day.
        List<Long> updateIds = new ArrayList<>();
        Date startDate = promotion.getStartTime();
        Date endDate = promotion.getEndTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        // Children touched by this call, whose seckill cache entries are removed after the
        // inserts.
        List<Long> clearPromotionIds = new ArrayList<>();

        int day = 1;

        // 把一个秒杀主题设置给多个日期中
        do {
            // Days without a child at the computed start time are skipped without error, and day
            // still advances.
            PromotionPO promotionPo = this.getPromotionPo(schedule, promotionMap, calendar);
            if (promotionPo != null && promotionPo.getId() != null) {
                Long promotionId = promotionPo.getId();

                if (!CollectionUtils.isEmpty(activityScheduleMpPoList)) {
                    // Added before any product is checked for store products, so a child can be
                    // cleared from cache even if nothing was written for it.
                    clearPromotionIds.add(promotionId);

                    for (ActivityScheduleMpPO activityScheduleMpPo : activityScheduleMpPoList) {
                        List<MerchantProductListByPageOutDTO> storeProductList = storeProductMap.get(activityScheduleMpPo.getMpId());
                        if (Collections3.isEmpty(storeProductList)){
                            continue;
                        }
                        this.buildPromotions(activityScheduleMpPo, promotionId, promotionContext, mutexKeySet, secKillPromotionSkuList, secKillPromotionScopeRecordList,
                                secKillPromotionLimitRuleList, secKillPromotionLimitList, secKillPromotionSingleRuleList, storeProductList, day);
                        if (!updateIds.contains(activityScheduleMpPo.getId())) {
                            updateIds.add(activityScheduleMpPo.getId());
                        }
                    }
                }
            }

            // 下一天
            calendar.add(Calendar.DATE, 1);
            day++;
        } while (calendar.getTime().before(endDate));

        // 将已添加活动的商品 is_available 置为 1
        ActivityScheduleMpPOExample mpPoExample = new ActivityScheduleMpPOExample();
        // Only products that produced rows are marked, so products without store products in these
        // channels stay at 0 and are picked up again by a later call.
        mpPoExample.createCriteria().andIdIn(updateIds);
        ActivityScheduleMpPO record = new ActivityScheduleMpPO();
        record.setIsAvailable(1);
        // A selective update writes only the non-null fields of record, here just isAvailable.
        activityScheduleMpDAO.updateByExampleSelective(record, mpPoExample, new ActivityScheduleMpPO.Column[0]);
        // 批量保存数据 sku
        if (Collections3.isNotEmpty(secKillPromotionScopeRecordList)) {
            promotionScopeRecordDAO.batchInsert(secKillPromotionScopeRecordList);
            promotionSingleRuleDAO.batchInsert(secKillPromotionSingleRuleList);
        }
        if (Collections3.isNotEmpty(secKillPromotionLimitRuleList)){
            promotionLimitRuleDAO.batchInsert(secKillPromotionLimitRuleList);
        }
        if (Collections3.isNotEmpty(secKillPromotionLimitList)){
            promotionLimitDAO.batchInsert(secKillPromotionLimitList);
        }
        if (Collections3.isNotEmpty(secKillPromotionSkuList)) {
            promotionSkuDAO.batchInsert(secKillPromotionSkuList);
        }

        // Drops the cache of each touched child for the given stores and channels, after all
        // inserts.
        clearSeckillCache(clearPromotionIds, promotionContext.getStoreMerchantIds(), promotionContext.getChannelCodes());
        // Replaces the mpIds list that buildPromotions appended to with the store product ids of
        // every SKU row built here, including the day-one rows under the parent.
        List<Long> skuMpIds = Collections3.extractToList(secKillPromotionSkuList, "mpId");
        promotionContext.setMpIds(skuMpIds);
    }

    /**
     * Groups the remote store products by the merchant product (mpId) each belongs to. Callers look
     * them up by the schedule product's mpId, so an mpId with no store product gets null and is
     * skipped.
     */
    private Map<Long, List<MerchantProductListByPageOutDTO>> queryStoreProducts(StoreProductQueryDTO skuProcessParam) {
        List<MerchantProductListByPageOutDTO> spList = storeProductRemoteService.queryStoreProductListFromStoreMpId(skuProcessParam);
        return Collections3.partitionByProperty(spList, "mpId");
    }

    /**
     * PromotionCache takes channel codes before store merchant ids, the reverse of this helper's
     * parameter order.
     */
    private void clearSeckillCache(List<Long> promotionIds, List<Long> storeMerchantIds, List<String> channelCodes) {
        PromotionCache.removeSeckillCache(promotionIds, channelCodes, storeMerchantIds);
    }

    /**
     * Rebuilds the start time that the other getPromotionPo gave this slot on the calendar's day
     * and uses its formatted form as the key. That is the day's time from DateUtil.getStartSecond,
     * with the hour set to the slot's start hour. Example: a slot starting at 10:00 yields a key
     * whose hour part is 10, while the minutes and seconds come from getStartSecond and must equal
     * the stored child's exactly. Returns null when no child has the key.
     */
    private PromotionPO getPromotionPo(ActivitySchedulePO schedule, Map<String, PromotionPO> promotionMap, Calendar calendar) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtil.getStartSecond(calendar.getTime()));
        c.set(Calendar.HOUR_OF_DAY, getHour(schedule.getStartTime()));
        Date startTime = c.getTime();

        PromotionPO promotionPo = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String key = sdf.format(startTime);
        if (promotionMap != null && promotionMap.get(key) != null) {
            promotionPo = promotionMap.get(key);
        }
        return promotionPo;
    }

    /**
     * Follows the reference rows of this parent and slot that are not deleted to their child
     * promotions and indexes them by start time formatted to the second. A child without a start
     * time goes under "-1", a key the day lookup never builds.
     */
    private Map<String, PromotionPO> getPromotionByScheduleId(Long activityScheduleId, PromotionPO promotion) {
        Map<String, PromotionPO> promotionMap = null;
        ActivityScheduleRefPOExample example = new ActivityScheduleRefPOExample();
        example.createCriteria()
                .andActivityIdEqualTo(promotion.getId())
                .andActivityScheduleIdEqualTo(activityScheduleId)
                .andIsDeletedEqualTo(0);
        List<ActivityScheduleRefPO> scheduleRefList = activityScheduleRefDAO.selectByExample(example);
        List<Long> refPromotionIds = Collections3.extractToList(scheduleRefList, "refTheme");
        // When the extracted id list is null, no promotion query runs and null is returned.
        if (refPromotionIds != null) {
            PromotionPOExample promotionExample = new PromotionPOExample();
            promotionExample.createCriteria().andIdIn(refPromotionIds);
            List<PromotionPO> promotionList = promotionDAO.selectByExample(promotionExample);
            promotionMap = Collections3.extractToMap(promotionList, new Function<PromotionPO, String>() {
                @Override
                public String apply(PromotionPO obj) {
                    if (obj != null && obj.getStartTime() != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                        return sdf.format(obj.getStartTime());
                    }
                    return "-1";
                }
            });
        }
        return promotionMap;
    }

    /**
     * Reference type 1 marks a link from parent and slot to a child, whose id is carried in
     * refTheme and read back by getPromotionByScheduleId; the row id comes from SEQUtil.
     */
    private ActivityScheduleRefPO getActivityScheduleRefPo(PromotionPO promotion, ActivitySchedulePO schedule, PromotionPO promotionPo) {
        ActivityScheduleRefPO activityScheduleRefPo = new ActivityScheduleRefPO();
        activityScheduleRefPo.setActivityId(promotion.getId());
        activityScheduleRefPo.setActivityScheduleId(schedule.getId());
        activityScheduleRefPo.setRefType(1);
        activityScheduleRefPo.setRefTheme(promotionPo.getId());
        activityScheduleRefPo.setId(SEQUtil.getUUID("back-promotion"));
        activityScheduleRefPo.setIsDeleted(0);
        activityScheduleRefPo.setCompanyId(SystemContext.getCompanyId());
        activityScheduleRefPo.setCreateTime(new Date());
        return activityScheduleRefPo;
    }

    /**
     * Theme configs of type 2 that point at the parent, limited to the current company and to rows
     * not deleted; rushing2SecKillWithTx clones each one for every child.
     */
    private List<MktThemeConfigPO> getMktThemeConfigPoList(PromotionPO promotion) {
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2).andRefThemeEqualTo(promotion.getId()).andCompanyIdEqualTo(SystemContext.getCompanyId()).andIsDeletedEqualTo(0);
        List<MktThemeConfigPO> mtcList = null;
        mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);
        return mtcList;
    }

    /**
     * Slot products of the parent with status 0 that are not deleted; a null slot id or
     * availability removes that filter. rushing2SecKillWithTx passes both as null, and
     * appendSecKillWithTx passes its slot id and 0. Because of the status filter every returned
     * row has status 0, which buildScopeRecordPo copies into isMutex.
     */
    private List<ActivityScheduleMpPO> getActivityScheduleMpPoList(PromotionPO promotion, Long activityScheduleId, Integer isAvailable) {
        ActivityScheduleMpPOExample activityScheduleMpPoExample = new ActivityScheduleMpPOExample();
        ActivityScheduleMpPOExample.Criteria criteria = activityScheduleMpPoExample.createCriteria();
        criteria.andRefTypeEqualTo(1).andRefThemeIdEqualTo(promotion.getId());
        criteria.andStatusIn(Arrays.asList(new Integer[]{0}));
        if (activityScheduleId != null) {
            criteria.andActivityScheduleIdEqualTo(activityScheduleId);
        }
        if (isAvailable != null) {
            criteria.andIsAvailableEqualTo(isAvailable);
        }
        criteria.andIsDeletedEqualTo(0);
        List<ActivityScheduleMpPO> scheduleMpListFinal = null;
        scheduleMpListFinal = activityScheduleMpDAO.selectByExample(activityScheduleMpPoExample);
        return scheduleMpListFinal;
    }

    /**
     * Slots of reference type 1 that belong to the parent and are not deleted, narrowed to the
     * given id when one is passed.
     */
    private List<ActivitySchedulePO> getActivitySchedulePoList(PromotionPO promotion, Long activityScheduleId) {
        ActivitySchedulePOExample activitySchedulePoExample = new ActivitySchedulePOExample();
        ActivitySchedulePOExample.Criteria c = activitySchedulePoExample.createCriteria();
        c.andRefTypeEqualTo(1)
                .andRefThemeIdEqualTo(promotion.getId())
                .andIsDeletedEqualTo(0);
        if (activityScheduleId != null) {
            c.andIdEqualTo(activityScheduleId);
        }
        List<ActivitySchedulePO> scheduleList = activityScheduleDAO.selectByExample(activitySchedulePoExample);
        return scheduleList;
    }

    /**
     * Builds one child for a slot on the calendar's day. The start is the day's time from
     * DateUtil.getStartSecond with the hour set to the slot's start hour, and the end reuses that
     * calendar with the slot's end hour. Only hours are taken from the slot, so a 09:30 to 11:45
     * slot sets the hour fields to 9 and 11. The start computation must stay identical to the
     * lookup overload above, which rebuilds it as a map key.
     */
    private PromotionPO getPromotionPo(PromotionPO promotion, Calendar calendar, ActivitySchedulePO schedule) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtil.getStartSecond(calendar.getTime()));
        c.set(Calendar.HOUR_OF_DAY, getHour(schedule.getStartTime()));
        Date startTime = c.getTime();
        c.set(Calendar.HOUR_OF_DAY, getHour(schedule.getEndTime()));
        // 结束于零点时算作次日
        if (c.get(Calendar.HOUR_OF_DAY) == 0){
            c.add(Calendar.DATE, 1);
        }
        Date endTime = c.getTime();

        // Cloned from the parent, then given a new SEQUtil id and fixed type, seckill, status and
        // publish codes; all other mapped fields carry over.
        PromotionPO promotionPo = BeanMapper.map(promotion, PromotionPO.class);
        Long newPromotionId = SEQUtil.getUUID("back-promotion");
        promotionPo.setId(newPromotionId);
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
     * Builds all rows of one slot product for one child: one scope record, one single rule and one
     * limit rule. Then, for each store product not matched by a mutex key, it adds a SKU row, a
     * second SKU row under the parent on day 1, and limit rows. Each kept store product id is
     * appended to promotionContext.getMpIds(), which must not be null.
     */
    private void buildPromotions(ActivityScheduleMpPO activityScheduleMpPo, Long newPromotionId, PromotionContext promotionContext,
                                 Set<String> mutexKeySet, List<PromotionSkuPO> secKillPromotionSkuList, List<PromotionScopeRecordPO> secKillPromotionScopeRecordList,
                                 List<PromotionLimitRulePO> secKillPromotionLimitRuleList, List<PromotionLimitPO> secKillPromotionLimitList,
                                 List<PromotionSingleRulePO> secKillPromotionSingleRuleList, List<MerchantProductListByPageOutDTO> storeProducts, int day) {
        secKillPromotionScopeRecordList.add(this.buildScopeRecordPo(activityScheduleMpPo, newPromotionId));
        secKillPromotionSingleRuleList.add(this.buildSingleRulePo(activityScheduleMpPo, newPromotionId));
        // Built before the loop because every limit row refers to its SEQUtil id and reads its
        // limits.
        PromotionLimitRulePO promotionLimitRulePo = this.buildLimitRulePo(activityScheduleMpPo, newPromotionId);
        secKillPromotionLimitRuleList.add(promotionLimitRulePo);

        // 限时一个店一个渠道一个数量的时候使用
        Set<String> merchantIdAndChannelCode = new HashSet<>();
        // The merchant id is fixed for the whole call, so the set yields at most one
        // merchant-level limit row per channel, while store-level rows come one per store product.
        // Example: three stores in channel A and two in B, with both limits set, give two
        // merchant-level and five store-level rows.
        for (MerchantProductListByPageOutDTO storeProduct : storeProducts) {
            // 互斥避让
            String mutexStoreKey = activityScheduleMpPo.getId() + ";" + storeProduct.getChannelCode() + ";" + storeProduct.getStoreId();
            // The key must match the mutex key format. A matched store product gets no SKU row,
            // limit row or mpIds entry, though the scope record and both rules above are still
            // added.
            if(mutexKeySet.contains(mutexStoreKey)){
                continue;
            }
            // 插入submit时间的数据
            secKillPromotionSkuList.add(buildPromotionSkuPo(activityScheduleMpPo, storeProduct, newPromotionId));
            // 在日期为第一天的时候才添加一条草稿数据，和上面一条是相对的
            if (day == 1){
                secKillPromotionSkuList.add(buildPromotionSkuPo(activityScheduleMpPo, storeProduct, promotionContext.getPromotion().getId()));
            }
            // Both null and zero mean no channel-merchant limit.
            if (promotionLimitRulePo.getChannelMerchantLimit() != null && promotionLimitRulePo.getChannelMerchantLimit() != 0) {
                if (merchantIdAndChannelCode.add(activityScheduleMpPo.getMerchantId() + "" + storeProduct.getChannelCode())) {
                    // DEFAULT_STORE_ID marks the row as merchant level, so buildPromotionLimitPo
                    // fills the merchant limit instead of the store limit.
                    secKillPromotionLimitList.add(this.buildPromotionLimitPo(activityScheduleMpPo, promotionLimitRulePo, storeProduct.getChannelCode(), PromotionDict.DEFAULT_STORE_ID, newPromotionId));
                }
            }
            // Store-level limit, one row per store product that passed the mutex check.
            if (promotionLimitRulePo.getChannelStoreLimit() != null && promotionLimitRulePo.getChannelStoreLimit() != 0) {
                secKillPromotionLimitList.add(this.buildPromotionLimitPo(activityScheduleMpPo, promotionLimitRulePo, storeProduct.getChannelCode(), storeProduct.getStoreId(), newPromotionId));
            }

            // This is the store product id, not the merchant product id.
            promotionContext.getMpIds().add(storeProduct.getId());
        }
    }

    /**
     * Copies matching fields of the slot product into a single rule for the child; the id is
     * cleared so the slot product's id is not reused, and the agent level is 0.
     */
    private PromotionSingleRulePO buildSingleRulePo(ActivityScheduleMpPO activityScheduleMpPo, Long newPromotionId) {
        PromotionSingleRulePO singleRulePo = BeanMapper.map(activityScheduleMpPo, PromotionSingleRulePO.class);
        singleRulePo.setId(null);
        singleRulePo.setAgentLevelId(0L);
        singleRulePo.setPromotionId(newPromotionId);
        singleRulePo.setIsDeleted(0);
        singleRulePo.setCompanyId(SystemContext.getCompanyId());
        singleRulePo.setCreateTime(new Date());
        singleRulePo.setUpdateTime(new Date());
        singleRulePo.setIsAvailable(1);
        return singleRulePo;
    }

    /**
     * Scope record of one slot product in the child: scope group 1, quantity-limited, sort order
     * taken from showIndex, and isMutex copied from status, which is 0 for every row
     * getActivityScheduleMpPoList loads. For the price, intValue drops any fraction of
     * contentValue, and the result is divided by 100 at scale 2 with rounding mode 4 (half-up).
     * Example: 1999 becomes 19.99 and 5 becomes 0.05, so no rounding ever occurs.
     */
    private PromotionScopeRecordPO buildScopeRecordPo(ActivityScheduleMpPO activityScheduleMpPo, Long newPromotionId) {
        PromotionScopeRecordPO promotionScopeRecordPo = BeanMapper.map(activityScheduleMpPo, PromotionScopeRecordPO.class);
        promotionScopeRecordPo.setId(null);
        promotionScopeRecordPo.setPromotionId(newPromotionId);
        // 单规格限制
        promotionScopeRecordPo.setScopeGroupId(1);
        promotionScopeRecordPo.setIsMutex(activityScheduleMpPo.getStatus());
        // 数量受限
        promotionScopeRecordPo.setIsUplimit(1);
        promotionScopeRecordPo.setStatus(1);
        promotionScopeRecordPo.setSortIndex(activityScheduleMpPo.getShowIndex());
        promotionScopeRecordPo.setScopeType(1);
        promotionScopeRecordPo.setIsDeleted(0);
        promotionScopeRecordPo.setCompanyId(SystemContext.getCompanyId());
        promotionScopeRecordPo.setCreateTime(new Date());
        promotionScopeRecordPo.setUpdateTime(new Date());
        promotionScopeRecordPo.setIsAvailable(1);
        // 以分存储的价格换算为元
        promotionScopeRecordPo.setPromPrice(
                new BigDecimal(activityScheduleMpPo.getContentValue().intValue()).divide(
                        new BigDecimal(100), 2, 4));
        return promotionScopeRecordPo;
    }

    /**
     * Limit rule of type 3 for one slot product in one child, keyed by its merchant product id.
     * The four limits are copied unchanged, and a null or zero limit makes buildPromotions skip
     * the matching limit rows. UserContainer must return user info for the creator id.
     */
    private PromotionLimitRulePO buildLimitRulePo(ActivityScheduleMpPO activityScheduleMpPo, Long newPromotionId) {
        // limit rule
        PromotionLimitRulePO promotionLimitRulePo = new PromotionLimitRulePO();
        // Assigned here rather than at insert, because the limit rows built before the batch
        // insert store it as ruleRef.
        promotionLimitRulePo.setId(SEQUtil.getUUID("back-promotion"));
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
        promotionLimitRulePo.setIsDeleted(0);
        promotionLimitRulePo.setCompanyId(SystemContext.getCompanyId());
        promotionLimitRulePo.setCreateTime(new Date());
        promotionLimitRulePo.setUpdateTime(new Date());
        promotionLimitRulePo.setIsAvailable(1);
        return promotionLimitRulePo;
    }

    /**
     * Sales counter row for one channel, either at merchant level when the store id is
     * DEFAULT_STORE_ID or for one store. Only the matching limit is set, with its sale count
     * starting at 0; the other limit and count stay unset.
     */
    private PromotionLimitPO buildPromotionLimitPo(ActivityScheduleMpPO activityScheduleMpPo, PromotionLimitRulePO promotionLimitRulePo,
                                                   String promotionChannelCode, Long promotionStoreId, Long newPromotionId) {
        PromotionLimitPO insertPromotionLimitPo = new PromotionLimitPO();
        insertPromotionLimitPo.setPromotionId(newPromotionId);
        insertPromotionLimitPo.setRuleRef(promotionLimitRulePo.getId());
        insertPromotionLimitPo.setRuleType(promotionLimitRulePo.getRuleType());
        insertPromotionLimitPo.setLimitType(BackPromotionConstant.PROMOTION_LIMIT_LIMIT_TYPE_MERCHANT_PRODUCT);
        insertPromotionLimitPo.setLimitRef(promotionLimitRulePo.getLimitRef());
        insertPromotionLimitPo.setPromotionRuleId(promotionLimitRulePo.getPromotionRuleId());
        insertPromotionLimitPo.setMerchantId(activityScheduleMpPo.getMerchantId());
        insertPromotionLimitPo.setChannelCode(String.valueOf(promotionChannelCode));
        insertPromotionLimitPo.setProductId(activityScheduleMpPo.getProductId());
        insertPromotionLimitPo.setStoreMerchantId(promotionStoreId);
        insertPromotionLimitPo.setIsAvailable(1);
        insertPromotionLimitPo.setIsDeleted(0);
        insertPromotionLimitPo.setCompanyId(SystemContext.getCompanyId());
        insertPromotionLimitPo.setCreateTime(new Date());
        insertPromotionLimitPo.setUpdateTime(new Date());
        // equals rather than ==, because the store ids are Long objects.
        if (PromotionDict.DEFAULT_STORE_ID.equals(promotionStoreId)) {
            insertPromotionLimitPo.setChannelMerchantLimit(promotionLimitRulePo.getChannelMerchantLimit());
            insertPromotionLimitPo.setChannelMerchantSaleCount(0);
        } else {
            insertPromotionLimitPo.setChannelStoreLimit(promotionLimitRulePo.getChannelStoreLimit());
            insertPromotionLimitPo.setChannelStoreSaleCount(0);
        }
        return insertPromotionLimitPo;
    }

    /**
     * Ties a store product to a promotion: mmpId keeps the slot's merchant product id, mpId the
     * store product id, and the store merchant id the store. synStatus starts at 0.
     */
    private PromotionSkuPO buildPromotionSkuPo(ActivityScheduleMpPO activityScheduleMpPo, MerchantProductListByPageOutDTO storeProduct, Long newPromotionId) {
        PromotionSkuPO promotionSku = new PromotionSkuPO();
        promotionSku.setPromotionId(newPromotionId);
        promotionSku.setMmpId(activityScheduleMpPo.getMpId());
        promotionSku.setMpId(storeProduct.getId());
        promotionSku.setMerchantId(activityScheduleMpPo.getMerchantId());
        promotionSku.setChannelCode(String.valueOf(storeProduct.getChannelCode()));
        promotionSku.setTypeOfProduct(activityScheduleMpPo.getTypeOfProduct());
        promotionSku.setSeriesParentId(activityScheduleMpPo.getSeriesParentId());
        promotionSku.setProductId(activityScheduleMpPo.getProductId());
        promotionSku.setStoreMerchantId(storeProduct.getStoreId());
        promotionSku.setSynStatus(0);
        promotionSku.setIsAvailable(1);
        promotionSku.setIsDeleted(0);
        promotionSku.setCompanyId(SystemContext.getCompanyId());
        promotionSku.setCreateTime(new Date());
        promotionSku.setUpdateTime(new Date());
        promotionSku.setMedicalType(storeProduct.getMedicalType());
        return promotionSku;
    }

    /**
     * Hour of day from 0 to 23 in the default time zone; minutes and seconds are dropped, so 09:45
     * gives 9.
     */
    private int getHour(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        return c.get(Calendar.HOUR_OF_DAY);
    }

}
