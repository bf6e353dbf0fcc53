/*
 * Keeps local Alipay coupon data in step with a POP gateway and with the internal store and
 * product services. The save, update and delete paths manage a store-coupon record and its
 * activity and area config rows. They reject area codes that are already configured and rebuild
 * the activity-to-shop relation rows from the gateway. Two locked jobs pull the activity listing
 * into theme rows, syncing statuses and inserting new activities, and then derive per-activity
 * store and product rule rows, which are diffed against the stored rows by activity id plus value.
 * Gateway and product lookups are fanned out to a shared import thread pool and joined in
 * submission order, and the company id falls back to 2915 when the request context has none.
 */
package com.calvatro.basics.coupon.business.write.manage.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.model.constant.AlipayActivityConstant;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.activityapply.model.vo.AlipayActivityInfo;
import com.calvatro.basics.activityapply.model.vo.DiscountVoucher;
import com.calvatro.basics.activityapply.model.vo.ExchangeVoucher;
import com.calvatro.basics.activityapply.model.vo.FixVoucher;
import com.calvatro.basics.activityapply.model.vo.GoodsInfo;
import com.calvatro.basics.activityapply.model.vo.SpecialVoucher;
import com.calvatro.basics.activityapply.model.vo.VoucherDisplayInfo;
import com.calvatro.basics.activityapply.model.vo.VoucherSendRule;
import com.calvatro.basics.activityapply.model.vo.VoucherUseRule;
import com.calvatro.basics.coupon.business.write.manage.AlipayStoreCouponWriteManager;
import com.calvatro.basics.coupon.model.ShopInfo;
import com.calvatro.basics.coupon.model.ShopRelation;
import com.calvatro.basics.coupon.model.dto.AlipayStoreCouponDTO;
import com.calvatro.basics.coupon.model.dto.AreaDTO;
import com.calvatro.basics.coupon.model.po.AlipayStoreCouponConfigPO;
import com.calvatro.basics.coupon.model.po.AlipayStoreCouponPO;
import com.calvatro.basics.coupon.model.po.AlipayStoreRelationPO;
import com.calvatro.basics.coupon.model.po.AlipayThemeConfigPO;
import com.calvatro.basics.coupon.model.po.AlipayThemePO;
import com.calvatro.basics.dao.coupon.AlipayStoreCouponConfigDao;
import com.calvatro.basics.dao.coupon.AlipayStoreCouponDao;
import com.calvatro.basics.dao.coupon.AlipayStoreRelationDao;
import com.calvatro.basics.dao.coupon.AlipayThemeConfigDao;
import com.calvatro.basics.dao.coupon.AlipayThemeDao;
import com.calvatro.basics.mkt.cache.coupon.MyCouponCache;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.pop.model.vo.PopAlipayVO;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.datastructure.MapUtil;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.exception.VisibleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryConditionListRequest;
import ody.soa.merchant.response.StoreQueryConditionListResponse;
import ody.soa.ouser.request.model.StoreQueryConditionDTO;
import ody.soa.product.backend.request.StoreProductQueryRequest;
import ody.soa.product.backend.response.StoreProductResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring service whose DAOs and remote clients are field-injected; the two sync jobs guard
 * themselves with named locks from MyCouponCache so an overlapping call returns early instead of
 * running twice.
 */
@Service
public class AlipayStoreCouponWriteManagerImpl implements AlipayStoreCouponWriteManager {

    /**
     * Merchant id sent on every POP gateway call in this class, as ipRoleId for the shop list and
     * as merchantId for activity, shop and goods queries; read from configuration with a
     * placeholder default.
     */
    @Value("${api.pop.alipay.merchantUid:YOUR_MERCHANT_UID}")
    private String merchantUid;

    /**
     * Mini-program app id stamped on every theme row built from an activity detail.
     */
    @Value("${api.pop.alipay.miniAppId:YOUR_MINI_APP_ID}")
    private String miniAppId;

    @Resource
    private AlipayStoreCouponDao alipayStoreCouponDao;
    @Resource
    private AlipayStoreCouponConfigDao alipayStoreCouponConfigDao;
    @Resource
    private PopAlipayClientService popAlipayClientService;

    @Resource
    private AlipayStoreRelationDao alipayStoreRelationDao;

    @Resource
    private AlipayThemeDao alipayThemeDao;
    @Resource
    private AlipayThemeConfigDao alipayThemeConfigDao;
    @Resource
    private StoreProductRemoteService storeProductRemoteService;
    @Resource
    private OscPageInfoManage oscPageInfoManage;

    @Resource
    private RedisCacheProxy redisCacheProxy;

    private final static Logger logger = LoggerFactory.getLogger(AlipayStoreCouponWriteManagerImpl.class);

    /**
     * Validation runs before any insert: checkAreaCanSave caps and deduplicates the activity ids
     * on the DTO and rejects clashing areas, so nothing is written when it throws. The parent row
     * is inserted from a fresh PO, and the config rows are then tied to whatever id that PO holds
     * after the add call.
     */
    @Override
    public Boolean saveAlipayStoreCouponWithTx(AlipayStoreCouponDTO alipayStoreCouponDTO) {
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        AlipayStoreCouponPO po = new AlipayStoreCouponPO();
        checkAreaCanSave(alipayStoreCouponDTO, companyId);
        alipayStoreCouponDao.add(new InsertParam(po));
        saveAlipayStoreConfigWithTx(alipayStoreCouponDTO, companyId, po.getId());
        return true;
    }

    /**
     * Rebuilds the activity-to-shop relation rows for the given activities. The full shop-to-store
     * map is fetched once, then each activity's shops are fetched in parallel; a shop with no
     * mapping is still saved, only without a store id. An activity with no shops aborts the whole
     * call with a visible error, so no relation rows are inserted for any activity.
     */
    private void saveActivityWithTx(List<String> activityIdList) {
        List<AlipayStoreRelationPO> insertPo = new ArrayList<>();
        Map<String, ShopRelation> alipayShopRelation = getAlipayShopRelation();
        Map<String, List<ShopInfo>> alipayShopRelation1 = getAlipayShopRelation(activityIdList);
        for (String key : alipayShopRelation1.keySet()) {
            List<ShopInfo> shopInfoList = alipayShopRelation1.get(key);
            if (CollectionUtils.isEmpty(shopInfoList)) {
                throw new VisibleException("活动id:" + key + "可用店铺不存在，请五分钟后在配置");
            }
            List<AlipayStoreRelationPO> collect = shopInfoList.stream().map(k -> {
                String shopId = k.getShopId();
                ShopRelation shopRelation = alipayShopRelation.get(shopId);
                AlipayStoreRelationPO storeRelationPO = new AlipayStoreRelationPO();
                storeRelationPO.setActivityId(key);
                storeRelationPO.setShopId(shopId);
                if (shopRelation != null) {
                    storeRelationPO.setStoreId(shopRelation.getStoreId());
                }
                return storeRelationPO;
            }).collect(Collectors.toList());
            insertPo.addAll(collect);
        }
        // The batch insert is skipped when there is nothing to write, for example when the
        // activity list is empty.
        if (CollectionUtils.isNotEmpty(insertPo)) {
            alipayStoreRelationDao.batchAdd(new BatchInsertParam(insertPo));
        }
    }

    /**
     * Fetches each activity's shops on the import thread pool, one task per id, and merges the
     * one-entry maps returned by getActivityShop. Futures are joined in submission order, and the
     * first failed one is rethrown as a VisibleException carrying its cause message, so a partial
     * map is never returned.
     */
    public Map<String, List<ShopInfo>> getAlipayShopRelation(List<String> queryActivityIdList) {
        List<Future<Map<String, List<ShopInfo>>>> list = new ArrayList<>(queryActivityIdList.size());
        queryActivityIdList.forEach(p -> {
            Future<Map<String, List<ShopInfo>>> future = ThreadPoolManageUtils.getImportMpsThreadPool().submit(() -> getActivityShop(p));
            list.add(future);
        });
        Map<String, List<ShopInfo>> resultMap = new HashMap<>(list.size());
        for (Future<Map<String, List<ShopInfo>>> listFuture : list) {
            try {
                Map<String, List<ShopInfo>> map = listFuture.get();
                resultMap.putAll(map);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                throw new VisibleException(e.getCause().getMessage());
            }
        }
        return resultMap;
    }

    /**
     * Pages through the merchant's full shop list, 200 per page, and indexes it by shop id so
     * callers can look up the internal store id of an Alipay shop.
     */
    public Map<String, ShopRelation> getAlipayShopRelation() {
        Map<String, Object> map = new HashMap<>();
        int pageNum = 1;
        map.put("pageNum", pageNum);
        map.put("pageSize", 200);
        map.put("ipRoleId", merchantUid);
        List<ShopRelation> activityShopInfoList = new ArrayList<>();
        while (true) {
            // Only pageIndex advances per request; the loop ends when the current page equals the
            // gateway's totalPage, or when a page carries no data array.
            map.put("pageIndex", pageNum);
            JSONObject execute = popAlipayClientService.exec("/alipay/coupons/query-shop-list", JSONObject.toJSONString(map));
            // A non-"0" status or code aborts the whole listing with business error 100132, using
            // the gateway message when one is present.
            if (!"0".equals(execute.getString("status")) || !"0".equals(execute.getString("code"))) {
                throw OdyExceptionFactory.businessException("100132", execute.containsKey("msg") ? "POP支付宝接口异常:" + execute.getString("msg") : "调用POP支付宝接口异常");
            }
            JSONArray data = execute.getJSONArray("data");
            if (data == null) {
                break;
            }
            int totalPage = Integer.parseInt(execute.getJSONObject("page").get("totalPage").toString());
            List<ShopRelation> shopInfoList = data.toJavaList(ShopRelation.class);
            activityShopInfoList.addAll(shopInfoList);
            if (totalPage != pageNum) {
                pageNum++;
            } else {
                break;
            }
        }
        // When two entries share a shop id, the later page wins; for example, shop S seen on pages
        // 1 and 3 keeps the page-3 relation.
        return activityShopInfoList.stream().collect(Collectors.toMap(ShopRelation::getShopId, Function.identity(), (o1, o2) -> o2));
    }

    /**
     * Collects every shop of one activity in pages of 20 and returns them as a one-entry map keyed
     * by the activity id, which lets it plug into batchGetAlipayActivity. The entry is present
     * even when its list is empty.
     */
    public Map<String, List<ShopInfo>> getActivityShop(String activityId) {
        int pageNum = 1;
        int pageSize = 20;
        List<ShopInfo> activityShopInfoList = new ArrayList<>();
        Map<String, List<ShopInfo>> resultMap = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", activityId);
        map.put("merchantId", merchantUid);
        map.put("pageSize", pageSize);
        while (true) {
            map.put("pageNum", pageNum);
            JSONObject execute = popAlipayClientService.exec("/alipay/coupons/query-activity-shops", JSONObject.toJSONString(map));
            // Any failed page throws and discards the pages already read; the message includes the
            // activity id.
            if (!"0".equals(execute.getString("status")) || !"0".equals(execute.getString("code"))) {
                throw new VisibleException("100132", execute.containsKey("msg") ? "POP支付宝接口异常:activityId:" + activityId + execute.getString("msg") : "activityId:" + activityId + "调用POP支付宝接口异常");
            }
            JSONObject data = execute.getJSONObject("data");
            JSONArray shopInfoArray = data.getJSONArray("shopInfos");
            if (shopInfoArray == null) {
                break;
            }
            List<ShopInfo> shopInfoList = shopInfoArray.toJavaList(ShopInfo.class);
            activityShopInfoList.addAll(shopInfoList);
            // A short page marks the end. With 45 shops the pages hold 20, 20 and 5, and the third
            // one ends the loop. With exactly 40 shops a third request is made, and the loop stops
            // on its missing or empty array.
            if (shopInfoList.size() != pageSize) {
                break;
            }
            pageNum++;
        }
        resultMap.put(activityId, activityShopInfoList);
        return resultMap;
    }

    /**
     * Replaces rather than patches. After the area check, every config row of this coupon is
     * deleted and rebuilt from the DTO, the relation rows of its activities are rebuilt, and only
     * then is the parent row updated by the DTO id.
     */
    @Override
    public Boolean updateAlipayStoreCouponWithTx(AlipayStoreCouponDTO alipayStoreCouponDTO) {
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        checkAreaCanSave(alipayStoreCouponDTO, companyId);
        alipayStoreCouponConfigDao.deleteConfigByStoreCouponId(alipayStoreCouponDTO.getId(), companyId);
        saveAlipayStoreConfigWithTx(alipayStoreCouponDTO, companyId, alipayStoreCouponDTO.getId());
        AlipayStoreCouponPO po = new AlipayStoreCouponPO();
        alipayStoreCouponDao.update(new UpdateParam(po).eq("id", alipayStoreCouponDTO.getId()));
        return true;
    }

    /**
     * Inserts the activity and area config rows. Only when activity ids exist does it delete the
     * stored relation rows of those ids and rebuild them from the gateway; relation rows of
     * activities no longer listed on the coupon are not touched here.
     */
    private void saveAlipayStoreConfigWithTx(AlipayStoreCouponDTO alipayStoreCouponDTO, Long companyId, Long id) {
        List<AlipayStoreCouponConfigPO> alipayStoreCouponConfigList = buildAlipayStoreCouponConfigList(alipayStoreCouponDTO, id);
        alipayStoreCouponConfigDao.batchAdd(new BatchInsertParam(alipayStoreCouponConfigList));
        List<String> alipayActivityIdList = alipayStoreCouponDTO.getAlipayActivityIdList();
        if (CollectionUtils.isNotEmpty(alipayActivityIdList)) {
            alipayStoreRelationDao.deleteByActivityIdList(alipayActivityIdList, companyId);
            saveActivityWithTx(alipayActivityIdList);
        }
    }

    /**
     * Enforces two rules on the DTO before any write. More than 20 activity ids are rejected,
     * counted before duplicates are removed, so 21 ids with one repeat still fail. The list is
     * then replaced on the DTO by its distinct values in first-seen order, and every later step
     * reads that list. Any requested area code returned by querySelectArea for this id and company
     * fails the save, and the message lists all clashing codes joined by commas.
     */
    private void checkAreaCanSave(AlipayStoreCouponDTO alipayStoreCouponDTO, Long companyId) {
        if (alipayStoreCouponDTO.getAlipayActivityIdList().size() > 20) {
            throw new VisibleException("支付宝活动超过20个");
        }
        List<String> distinct = alipayStoreCouponDTO.getAlipayActivityIdList().stream().distinct().collect(Collectors.toList());
        alipayStoreCouponDTO.setAlipayActivityIdList(distinct);
        List<String> areaCode = alipayStoreCouponDTO.getAreaList().stream().map(AreaDTO::getAreaCode).collect(Collectors.toList());
        List<String> existAreaCode = alipayStoreCouponConfigDao.querySelectArea(alipayStoreCouponDTO.getId(), companyId);
        List<String> collectAreaCode = areaCode.stream().filter(existAreaCode::contains).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(collectAreaCode)) {
            String areaCoed = StringUtils.join(collectAreaCode, ",");
            throw new VisibleException(areaCoed + "等区域支付宝活动已配置");
        }
    }

    /**
     * Removes the coupon row and its config rows for the company; activity-to-shop relation rows
     * are left in place.
     */
    @Override
    public Boolean deleteWithTx(Long id) {
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        alipayStoreCouponDao.deleteById(id, companyId);
        alipayStoreCouponConfigDao.deleteConfigByStoreCouponId(id, companyId);
        return true;
    }

    /**
     * Syncs the gateway's activity listing into theme rows. Stored activities missing from the
     * listing get their status from a detail lookup, and statuses that differ are written one row
     * at a time. Listed activities with no stored row are fetched in detail and batch inserted. An
     * empty listing leaves every stored row unchanged.
     */
    @Override
    public Boolean saveAlipayActivityWithTx() {
        // When another run holds the lock, this returns true without doing any work. The
        // finally block unlocks on every exit after the lock is taken, including exceptions.
        if (!MyCouponCache.lock("saveAlipayActivityWithTx")) {
            logger.info("saveAlipayActivityWithTx支付宝保存活动调度正在进行,请勿重复点击");
            return true;
        }
        try {
            /** 先查询pop的活动，保存或者更新本地的活动,再查询和本地不同步活动 */
            // 先查询pop的活动
            SystemContext.setCompanyId(2915L);
            // The context company was set to 2915 on the line above, so the companyId fallback
            // below yields that value for this run.
            List<AlipayActivityInfo> activityInfoList = getAlipayActivityInfosList();
            if (CollectionUtils.isNotEmpty(activityInfoList)) {
                Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
                /** 更新和pop不同步的活动数据 */
                List<AlipayThemePO> activityIdList = alipayThemeDao.selectActivityIdList(companyId, null);
                // Ids in the current listing; stored activities outside this set are the ones
                // whose status must come from the detail lookup.
                Set<String> activityIds = activityInfoList.stream().map(AlipayActivityInfo::getActivityId).collect(Collectors.toSet());
                List<String> activityIdList1 = activityIdList.stream().map(AlipayThemePO::getActivityId).collect(Collectors.toList());
                // 数据库存在，pop不存在的
                List<String> notExist = activityIdList.stream().filter(p -> !activityIds.contains(p.getActivityId())).map(AlipayThemePO::getActivityId).collect(Collectors.toList());
                // getActivityDetails skips failed batches, so an id that is missing from its
                // result falls into the null-status case described below.
                List<AlipayActivityInfo> notExistList = getActivityDetails(notExist);
                notExistList.addAll(activityInfoList);
                // Detail results come first and listing entries after, and the merge keeps the
                // first status per id; a listing that repeats id A with status X and then status Y
                // maps A to X.
                Map<String, String> activityIdsMap = notExistList.stream().collect(Collectors.toMap(AlipayActivityInfo::getActivityId, AlipayActivityInfo::getActivityStatus, (o1, o2) -> o1));
                // A stored activity whose id appears in neither source gets a null status. Because
                // null differs from the stored status, it is updated, but the DAO skips a null status.
                List<AlipayThemePO> updateList = activityIdList.stream().filter(p -> ObjectUtils.notEqual(p.getActivityStatus(), activityIdsMap.get(p.getActivityId()))).peek(k -> {
                    k.setActivityStatus(activityIdsMap.get(k.getActivityId()));
                    k.setUpdateTime(new Date());
                }).collect(Collectors.toList());
                // 状态和pop不同步的需要同步活动状态
                if (CollectionUtils.isNotEmpty(updateList)) {
                    // Each stored row was changed in place by the peek above, so the same objects
                    // are written back one at a time.
                    updateList.forEach(p -> alipayThemeDao.updateActivityStatus(p));
                }
                /** 保存之前本地没有的活动 */
                // 数据库不存在，pop新增的活动
                List<AlipayActivityInfo> addList = activityInfoList.stream().filter(p -> !activityIdList1.contains(p.getActivityId())).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(addList)) {
                    // Returning here still runs the finally block, so the lock is released.
                    return true;
                }
                // Creation time is taken from the listing entry, not from the detail record, keyed
                // by activity id with the first entry winning.
                Map<String, Date> dateMap = addList.stream().collect(Collectors.toMap(AlipayActivityInfo::getActivityId, AlipayActivityInfo::getCreateTime, (o1, o2) -> o1));
                List<String> addActivityIds = addList.stream().map(AlipayActivityInfo::getActivityId).collect(Collectors.toList());
                // Only ids that the detail lookup returns are inserted; a listed activity whose
                // detail batch failed stays unstored and is picked up again as new on a later run.
                List<AlipayActivityInfo> activityDetails = getActivityDetails(addActivityIds);
                if (CollectionUtils.isNotEmpty(activityDetails)) {
                    List<AlipayThemePO> collect = activityDetails.stream().map(p -> buildAlipayActivityPo(p, dateMap)).collect(Collectors.toList());
                    alipayThemeDao.batchAdd(new BatchInsertParam(collect));
                }
            }
        } finally {
            MyCouponCache.unlock("saveAlipayActivityWithTx");
        }
        return true;
    }

    /**
     * Looks up activity details in batches of 20 ids. The batch count is a ceiling division: 45
     * ids give (45 + 19) / 20 = 3 calls, covering indexes 0-19, 20-39 and 40-44. A batch whose
     * code is not "0", or whose data is null, is skipped without error, so the result can hold
     * fewer activities than were asked for; an empty list makes no calls.
     */
    public List<AlipayActivityInfo> getActivityDetails(List<String> addActivityIds) {
        int size = 20;
        int num = addActivityIds.size();
        int cycleTime = (num + size - 1) / size;
        JSONObject detailJson = new JSONObject();
        List<AlipayActivityInfo> alipayActivityInfoList = new ArrayList<>();
        for (int i = 0; i < cycleTime; i++) {
            int maxSize = Math.min((i + 1) * size, addActivityIds.size());
            List<String> subActivityIdList = addActivityIds.subList(i * size, maxSize);
            // The same JSON object is reused for every batch, and each put replaces the previous
            // batch's id list before the call.
            detailJson.put("activityIdList", subActivityIdList);
            PopAlipayVO detailVO = popAlipayClientService.exectue("/alipay/coupons/query-activity-detail-list", detailJson.toJSONString());
            if (detailVO.getCode().equals("0")) {
                JSONArray detailArray = (JSONArray) detailVO.getData();
                if (detailArray != null) {
                    List<AlipayActivityInfo> activityDetailList = detailArray.toJavaList(AlipayActivityInfo.class);
                    alipayActivityInfoList.addAll(activityDetailList);
                }
            }
        }
        return alipayActivityInfoList;
    }

    /**
     * Builds store and product rule rows for the themes selected with flag 1. Themes with
     * storeRange 1 take their stores from the Alipay shop mapping, and the rest get every store of
     * the configured channels. Each store product whose code is among a theme's goods, and whose
     * store is among that theme's stores, becomes a product rule row.
     */
    @Override
    public Boolean saveAlipayActivityRuleWithTx() {
        // When another run holds the lock, this returns true without doing any work. The
        // finally block unlocks on every exit after the lock is taken.
        if (!MyCouponCache.lock("saveAlipayActivityRuleWithTx")) {
            logger.info("saveAlipayActivityRuleWithTx支付宝保存活动规则调度正在进行,请勿重复点击");
            return true;
        }
        try {
            // The resolved company id is written back to the context, so updateAlipayRule and any
            // other context reader see the same value.
            Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
            SystemContext.setCompanyId(companyId);
            List<AlipayThemePO> alipayThemeList = alipayThemeDao.selectActivityIdList(companyId, 1);
            // 指定门店活动
            List<String> activityIds = alipayThemeList.stream().filter(p -> p.getStoreRange().equals(1)).map(AlipayThemePO::getActivityId).collect(Collectors.toList());
            List<String> activityList = alipayThemeList.stream().map(AlipayThemePO::getActivityId).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(activityList)) {
                // saveActivityStore returns a new map, so the channel stores of the remaining
                // activities can be merged into it.
                Map<String, List<Long>> storeIdListMap = this.saveActivityStore(activityIds);
                // 非指定门店的活动
                List<String> allStoreActivity = activityList.stream().filter(p -> !activityIds.contains(p)).collect(Collectors.toList());
                Map<String, List<Long>> storeMap = this.queryChannelStore(allStoreActivity);
                storeIdListMap.putAll(storeMap);
                logger.info("活动店铺信息:{}", storeIdListMap);
                // 查询支付宝活动的商品
                Map<String, List<GoodsInfo>> alipayActivity = batchGetAlipayActivity(activityList, this::getAlipayActivityMpList);
                logger.info("活动标品信息:{}", JSONObject.toJSONString(alipayActivity));
                // Goods ids and store ids are deduplicated across all activities so that one
                // combined product query covers every activity; matching results back to each
                // activity happens in the loop below.
                List<String> mpIdIds = alipayActivity.values().stream().flatMap(p -> p.stream().map(GoodsInfo::getGoodsId)).distinct().collect(Collectors.toList());
                List<Long> allStoreIdList = storeIdListMap.values().stream().flatMap(Collection::stream).distinct().collect(Collectors.toList());
                List<StoreProductResponse> merchantProductListByPageOutDTOS = queryStoreProductList(allStoreIdList, mpIdIds);
                logger.info("店铺商品信息:{}", merchantProductListByPageOutDTOS);
                // 将活动和店铺商品关系保存
                List<AlipayThemeConfigPO> allStoreMpList = new ArrayList<>();
                for (AlipayThemePO alipayThemePO : alipayThemeList) {
                    String activityId = alipayThemePO.getActivityId();
                    List<GoodsInfo> goodsInfoList = alipayActivity.get(activityId);
                    List<Long> storeIdList = storeIdListMap.get(activityId);
                    // A theme with no resolved store, such as a designated-store activity whose
                    // shops all lack a store mapping, is skipped before its product range is
                    // updated.
                    if (CollectionUtils.isEmpty(storeIdList)) {
                        continue;
                    }
                    List<String> goodIds = goodsInfoList.stream().map(GoodsInfo::getGoodsId).collect(Collectors.toList());
                    // The product range is stored even when the theme has no goods; in that case
                    // it becomes ALL_PRODUCT_APPLY and no product rows follow.
                    this.updateThemeProductRange(alipayThemePO, goodsInfoList);
                    if (CollectionUtils.isEmpty(goodIds)) {
                        continue;
                    }
                    // Each row's value is the store product id, and its shop id is the internal
                    // store id; product 9001 in store 12, whose code is among the theme's goods,
                    // gives value 9001 and shop 12.
                    List<AlipayThemeConfigPO> storeMpList = merchantProductListByPageOutDTOS.stream().filter(p -> goodIds.contains(p.getCode()) && storeIdList.contains(p.getStoreId())).map(p -> {
                        AlipayThemeConfigPO po = new AlipayThemeConfigPO();
                        po.setAlipayActivityId(activityId);
                        po.setType(AlipayActivityConstant.ALIPAY_MP_RULE);
                        po.setValue(p.getId().toString());
                        po.setShopId(p.getStoreId().toString());
                        return po;
                    }).collect(Collectors.toList());
                    allStoreMpList.addAll(storeMpList);
                }
                // When no product rows were built at all, the stored product rules and the cache
                // are left as they are.
                if (CollectionUtils.isNotEmpty(allStoreMpList)) {
                    // 更新数据
                    activityList.forEach(p -> {
                        // The Redis hash entry addressed by each activity id and
                        // alipay_theme_rule_list is removed before the rule rows change.
                        redisCacheProxy.hDel(p, "alipay_theme_rule_list");
                    });
                    // Product rules are diffed against the stored rows of every selected activity,
                    // so an activity that produced no rows in this run loses its stored product
                    // rules.
                    this.updateAlipayRule(AlipayActivityConstant.ALIPAY_MP_RULE, activityList, allStoreMpList);
                }
            }
        } finally {
            MyCouponCache.unlock("saveAlipayActivityRuleWithTx");
        }
        return true;
    }

    /**
     * Derives the product range from the goods list. An empty list means ALL_PRODUCT_APPLY; a
     * first item with goodsUseType AVAILABLE means PART_PRODUCT_APPLY; any other first item means
     * PART_PRODUCT_NOT_APPLY. Only the first item is checked, and the value is persisted through
     * updateActivityStatus together with the whole theme row.
     */
    private void updateThemeProductRange(AlipayThemePO alipayThemePO, List<GoodsInfo> goodsInfoList) {
        Integer productRange = AlipayActivityConstant.PART_PRODUCT_NOT_APPLY;
        if (CollectionUtils.isEmpty(goodsInfoList)) {
            productRange = AlipayActivityConstant.ALL_PRODUCT_APPLY;
        } else {
            String goodsUseType = goodsInfoList.get(0).getGoodsUseType();
            if ("AVAILABLE".equals(goodsUseType)) {
                productRange = AlipayActivityConstant.PART_PRODUCT_APPLY;
            }
        }
        alipayThemePO.setProductRange(productRange);
        alipayThemeDao.updateActivityStatus(alipayThemePO);
    }

    /**
     * Gives every listed activity the same list of store ids: all stores of the comma-separated
     * channel codes held in the OSC setting alipayStoreChanel. The size is set to
     * Integer.MAX_VALUE so that one request returns all stores. An empty activity list returns an
     * empty map without any remote call.
     */
    public Map<String, List<Long>> queryChannelStore(List<String> activityIdList) {
        if (CollectionUtils.isEmpty(activityIdList)) {
            return MapUtil.emptyMap();
        }
        Map<String, List<Long>> map = new HashMap<>();
        // 查询门店
        StoreQueryConditionListRequest storeQueryStoreOrgPageByParamsRequest = new StoreQueryConditionListRequest();
        String channel = oscPageInfoManage.getValue("alipayStoreChanel", "");
        // An empty setting splits into a single empty code, not an empty list.
        List<String> channelCodes = Arrays.asList(channel.split(","));
        storeQueryStoreOrgPageByParamsRequest.setChannelCodeList(channelCodes);
        storeQueryStoreOrgPageByParamsRequest.setSize(Integer.MAX_VALUE);
        StoreQueryConditionListResponse data = SoaSdk.invoke(storeQueryStoreOrgPageByParamsRequest);
        List<StoreQueryConditionDTO> allStoreList = data.getStoreList();
        List<Long> storeList = allStoreList.stream().map(StoreQueryConditionDTO::getStoreId).collect(Collectors.toList());
        // All activities share one list instance, so a change to one entry's list would show up in
        // every entry.
        activityIdList.forEach(p -> map.put(p, storeList));
        return map;
    }

    /**
     * Resolves stores for designated-store activities. Each activity's shops are fetched in
     * parallel and turned into store-rule rows, whose value is the mapped internal store id when
     * one exists; these rows are then reconciled against the stored store rules, and the method
     * returns the parsed store ids grouped by activity.
     */
    private Map<String, List<Long>> saveActivityStore(List<String> activityIds) {
        List<AlipayThemeConfigPO> allConfigList = new ArrayList<>();
        Map<String, ShopRelation> alipayShopRelation = getAlipayShopRelation();
        logger.info("saveActivityStore支付宝店铺关联关系:{}", alipayShopRelation);
        Map<String, List<ShopInfo>> alipayShopRelation1 = batchGetAlipayActivity(activityIds, this::getActivityShop);
        logger.info("saveActivityStore支付宝活动店铺:{}", JSONObject.toJSONString(alipayShopRelation1));
        alipayShopRelation1.keySet().forEach(p -> {
            List<ShopInfo> shopInfoList = alipayShopRelation1.get(p);
            List<AlipayThemeConfigPO> configPOList = shopInfoList.stream().map(k -> {
                String shopId = k.getShopId();
                ShopRelation shopRelation = alipayShopRelation.get(shopId);
                AlipayThemeConfigPO po = new AlipayThemeConfigPO();
                po.setAlipayActivityId(p);
                po.setType(AlipayActivityConstant.ALIPAY_STORE_RULE);
                po.setShopId(k.getShopId());
                po.setShopName(k.getShopName());
                Optional.ofNullable(shopRelation).ifPresent(z -> po.setValue(shopRelation.getStoreId()));
                return po;
            }).collect(Collectors.toList());
            allConfigList.addAll(configPOList);
        });
        if (CollectionUtils.isNotEmpty(allConfigList)) {
            // Nothing is reconciled when no activity has any shop, so the stored store rules then
            // stay unchanged.
            this.updateAlipayRule(AlipayActivityConstant.ALIPAY_STORE_RULE, activityIds, allConfigList);
        }
        // 未关联门店的店铺没有门店id，不参与分组
        return allConfigList.stream().filter(p -> p.getValue() != null).collect(Collectors.groupingBy(AlipayThemeConfigPO::getAlipayActivityId, Collectors.mapping(p -> Long.parseLong(p.getValue()), Collectors.toList())));
    }

    /**
     * Reconciles the stored rule rows of one type for the given activities with a freshly built
     * set, keyed by activity id plus value. New keys are batch inserted first, then stored keys
     * absent from the new set are deleted one by one by id. Rows whose key matches are left
     * untouched even if other fields, such as shop name, differ. For example, stored A#1 and A#2
     * against new A#2 and A#3 inserts A#3 and deletes A#1; a null value forms the key A#null.
     */
    public void updateAlipayRule(Integer type, List<String> activityIds, List<AlipayThemeConfigPO> allConfigList) {
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        List<AlipayThemeConfigPO> existConfigPOList = alipayThemeConfigDao.queryConfigByActivityId(activityIds, companyId, type);
        Map<String, AlipayThemeConfigPO> existMap = existConfigPOList.stream().collect(Collectors.toMap(p -> p.getAlipayActivityId() + "#" + p.getValue(), Function.identity(), (o1, o2) -> o1));
        Map<String, AlipayThemeConfigPO> allConfigMap = allConfigList.stream().collect(Collectors.toMap(p -> p.getAlipayActivityId() + "#" + p.getValue(), Function.identity(), (o1, o2) -> o1));
        // 删除的
        List<AlipayThemeConfigPO> deleteConfig = existConfigPOList.stream().filter(p -> !allConfigMap.containsKey(p.getAlipayActivityId() + "#" + p.getValue())).collect(Collectors.toList());
        // 新增的
        List<AlipayThemeConfigPO> insertConfigList = allConfigList.stream().filter(p -> !existMap.containsKey(p.getAlipayActivityId() + "#" + p.getValue())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(insertConfigList)) {
            alipayThemeConfigDao.batchAdd(new BatchInsertParam(insertConfigList));
        }
        deleteConfig.forEach(p -> alipayThemeConfigDao.deleteById(p.getId()));
    }

    /**
     * Queries store products for every pairing of a 20-store slice and a 50-code slice, each
     * pairing as its own task on the import thread pool. With 45 stores and 120 codes that is 3
     * store slices times 3 code slices, or 9 requests. An empty store list or code list yields no
     * requests and an empty result.
     */
    public List<StoreProductResponse> queryStoreProductList(List<Long> storeId, List<String> mpIds) {
        int size = 20;
        int numSize = storeId.size();
        int num = (numSize + size - 1) / size;
        List<Future<List<StoreProductResponse>>> list = new ArrayList<>();
        int mpSize = 50;
        // Same ceiling division as the store count with the terms reordered: (50 + 120 - 1) / 50 =
        // 3.
        int mpNum = (mpSize + mpIds.size() - 1) / mpSize;
        List<StoreProductResponse> result = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            for (int j = 0; j < mpNum; j++) {
                int maxSize = Math.min((i + 1) * size, storeId.size());
                List<Long> longs = storeId.subList(i * size, maxSize);
                int mpMax = Math.min((j + 1) * mpSize, mpIds.size());
                List<String> mpList = mpIds.subList(j * mpSize, mpMax);
                StoreProductQueryRequest queryRequest = new StoreProductQueryRequest();
                queryRequest.setStoreIdList(longs);
                queryRequest.setCodeList(mpList);
                Future<List<StoreProductResponse>> future = ThreadPoolManageUtils.getImportMpsThreadPool().submit(() -> storeProductRemoteService.queryStoreProductListByCode(queryRequest));
                list.add(future);
            }
        }
        // Results are appended in submission order; the first failed task aborts with its cause
        // message, or with the exception's own message when there is no cause.
        for (Future<List<StoreProductResponse>> listFuture : list) {
            try {
                List<StoreProductResponse> storeProductResponses = listFuture.get();
                result.addAll(storeProductResponses);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                throw new VisibleException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
            }
        }
        return result;
    }

    /**
     * Maps one activity detail to a new theme row. Only the voucher sub-rule that matches
     * voucherType is copied by property name, and any type that is not fixed, discount or special
     * is read as an exchange voucher. The copies run in order, so a later copy can overwrite a
     * same-named property set earlier.
     */
    private AlipayThemePO buildAlipayActivityPo(AlipayActivityInfo alipayActivityInfo, Map<String, Date> dateMap) {
        VoucherUseRule voucherUseRuleLiteInfo = alipayActivityInfo.getVoucherUseRule();
        String voucherType = alipayActivityInfo.getVoucherType();  // 优惠券类型
        AlipayThemePO alipayThemePO = new AlipayThemePO();
        Date date = dateMap.get(alipayActivityInfo.getActivityId());
        alipayThemePO.setActivityId(alipayActivityInfo.getActivityId());
        alipayThemePO.setActivityName(alipayActivityInfo.getActivityName());
        alipayThemePO.setActivityStatus(alipayActivityInfo.getActivityStatus());
        alipayThemePO.setVoucherType(voucherType);
        // Creation time comes from the listing map; an id missing from that map leaves the field
        // null.
        alipayThemePO.setCreateTime(date);
        alipayThemePO.setPublishStartTime(alipayActivityInfo.getPublishStartTime());
        alipayThemePO.setPublishEndTime(alipayActivityInfo.getPublishEndTime());
        alipayThemePO.setBelongMerchantId(alipayActivityInfo.getBelongMerchantId());
        alipayThemePO.setAppId(miniAppId);
        if (AlipayActivityConstant.VoucherActivityEnum.FIX_VOUCHER.getValue().equals(voucherType)) {
            FixVoucher fixVoucher = voucherUseRuleLiteInfo.getFixVoucher();
            BeanUtils.copyProperties(fixVoucher, alipayThemePO);
        } else if (AlipayActivityConstant.VoucherActivityEnum.DISCOUNT_VOUCHER.getValue().equals(voucherType)) {
            DiscountVoucher discountVoucher = voucherUseRuleLiteInfo.getDiscountVoucher();
            BeanUtils.copyProperties(discountVoucher, alipayThemePO);
        } else if (AlipayActivityConstant.VoucherActivityEnum.SPECIAL_VOUCHER.getValue().equals(voucherType)) {
            SpecialVoucher discountVoucher = voucherUseRuleLiteInfo.getSpecialVoucher();
            BeanUtils.copyProperties(discountVoucher, alipayThemePO);
        } else {
            ExchangeVoucher exchangeVoucher = voucherUseRuleLiteInfo.getExchangeVoucher();
            BeanUtils.copyProperties(exchangeVoucher, alipayThemePO);
        }
        VoucherDisplayInfo voucherDisplayLiteInfo = alipayActivityInfo.getVoucherDisplayInfo();
        Optional.ofNullable(voucherDisplayLiteInfo).ifPresent(k -> {
            alipayThemePO.setBrandName(k.getBrandName());
            alipayThemePO.setBrandLogo(k.getBrandLogo());
        });
        VoucherSendRule voucherSendRule = alipayActivityInfo.getVoucherSendRule();
        Optional.ofNullable(voucherSendRule).ifPresent(k -> {
            BeanUtils.copyProperties(k, alipayThemePO);
            // The three limit flags are inverted into strings, so true becomes "0" and false
            // becomes "1"; they are set after the send-rule bean copy so that copy cannot replace
            // them.
            String naturalPersonLimit = k.getNaturalPersonLimit() ? "0" : "1";
            String realNameLimit = k.getRealNameLimit() ? "0" : "1";
            String phoneNumberLimit = k.getPhoneNumberLimit() ? "0" : "1";
            alipayThemePO.setNaturalPersonLimit(naturalPersonLimit);
            alipayThemePO.setRealNameLimit(realNameLimit);
            alipayThemePO.setPhoneNumberLimit(phoneNumberLimit);
        });
        // Display info is copied a second time in full, after the brand fields set above, and its
        // image list is stored as one comma-joined string.
        Optional.ofNullable(voucherDisplayLiteInfo).ifPresent(k -> {
            BeanUtils.copyProperties(k, alipayThemePO);
            String voucherDetailImages = StringUtils.join(k.getVoucherDetailImages(), ",");
            alipayThemePO.setVoucherDetailImages(voucherDetailImages);
        });
        alipayThemePO.setUpdateTime(new Date());
        return alipayThemePO;
    }

    /**
     * Reads the merchant's whole activity listing in pages of 20, requested by pageIndex. A short
     * page, or a page without data, ends the loop and returns what was gathered; 45 activities
     * take pages of 20, 20 and 5. A failed status or code on any page throws 100132 with the
     * gateway message and drops the pages already read.
     */
    private List<AlipayActivityInfo> getAlipayActivityInfosList() {
        Map<String, Object> paramMap = new HashMap<>();
        int pageNum = 1;
        int pageSize = 20;
        paramMap.put("merchantId", merchantUid);
        paramMap.put("pageSize", pageSize);
        boolean flag = true;
        List<AlipayActivityInfo> activityInfoList = new ArrayList<>();
        JSONObject execute;
        while (true) {
            paramMap.put("pageIndex", pageNum);
            execute = popAlipayClientService.exec("/alipay/coupons/query-list", JSONObject.toJSONString(paramMap));
            if (!"0".equals(execute.getString("status")) || !"0".equals(execute.getString("code"))) {
                break;
            }
            JSONArray data = execute.getJSONArray("data");
            if (data == null) {
                return activityInfoList;
            }
            List<AlipayActivityInfo> shopInfoList = data.toJavaList(AlipayActivityInfo.class);
            if (shopInfoList.size() != pageSize) {
                flag = false;
            }
            activityInfoList.addAll(shopInfoList);
            pageNum++;
            if (!flag) {
                return activityInfoList;
            }
        }
        String msg = execute.containsKey("msg") ? execute.getString("msg") : "请求pop失败";
        throw new VisibleException("100132", msg);
    }

    /**
     * Collects every goods entry of one activity in pages of 20 and returns them as a one-entry
     * map keyed by the activity id, so it fits batchGetAlipayActivity. A missing data object or
     * goodsInfos array ends the paging the same way a short page does, and the entry is returned
     * even when empty; any failed page throws 100132.
     */
    private Map<String, List<GoodsInfo>> getAlipayActivityMpList(String activityId) {
        Map<String, Object> paramMap = new HashMap<>();
        int pageNum = 1;
        int pageSize = 20;
        paramMap.put("merchantId", merchantUid);
        paramMap.put("pageSize", pageSize);
        paramMap.put("activityId", activityId);
        boolean flag = true;
        List<GoodsInfo> allGoodsInfoList = new ArrayList<>();
        JSONObject execute;
        while (true) {
            paramMap.put("pageNum", pageNum);
            execute = popAlipayClientService.exec("/alipay/coupons/query-activity-goods", JSONObject.toJSONString(paramMap));
            if (!"0".equals(execute.getString("status")) || !"0".equals(execute.getString("code"))) {
                break;
            }
            JSONObject data = execute.getJSONObject("data");
            if (data != null) {
                JSONArray goodsInfos = data.getJSONArray("goodsInfos");
                if (goodsInfos != null) {
                    List<GoodsInfo> goodsInfosList = goodsInfos.toJavaList(GoodsInfo.class);
                    if (goodsInfosList.size() != pageSize) {
                        flag = false;
                    }
                    allGoodsInfoList.addAll(goodsInfosList);
                    pageNum++;
                    // Only a full page continues the loop; every other path through the loop body
                    // falls through to build and return the result.
                    if (flag) {
                        continue;
                    }
                }
            }
            Map<String, List<GoodsInfo>> resultMap = new HashMap<>();
            resultMap.put(activityId, allGoodsInfoList);
            return resultMap;
        }
        String msg = execute.containsKey("msg") ? execute.getString("msg") : "请求pop失败";
        throw new VisibleException("100132", msg);
    }

    /**
     * Builds config rows in a fixed layout: one row per activity id with refType 1 and a sort
     * equal to its position, followed by one row per area with refType 0, its code and its name,
     * and no sort. Activity ids a and b plus one area give row a (sort 0), row b (sort 1), then
     * the area row.
     */
    public List<AlipayStoreCouponConfigPO> buildAlipayStoreCouponConfigList(AlipayStoreCouponDTO dto, Long id) {
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        List<AlipayStoreCouponConfigPO> activityConfigList = dto.getAlipayActivityIdList().stream().map(p -> {
            AlipayStoreCouponConfigPO alipayConfigPO = new AlipayStoreCouponConfigPO();
            alipayConfigPO.setLimitId(p);
            alipayConfigPO.setRefType(1);
            alipayConfigPO.setAlipayStoreCouponId(id);
            alipayConfigPO.setCompanyId(companyId);
            return alipayConfigPO;
        }).collect(Collectors.toList());
        for (int i = 0; i < activityConfigList.size(); i++) {
            activityConfigList.get(i).setSort(i);
        }
        List<AlipayStoreCouponConfigPO> areaConfigList = dto.getAreaList().stream().map(p -> {
            AlipayStoreCouponConfigPO alipayConfigPO = new AlipayStoreCouponConfigPO();
            alipayConfigPO.setLimitId(p.getAreaCode());
            alipayConfigPO.setLimitName(p.getAreaName());
            alipayConfigPO.setRefType(0);
            alipayConfigPO.setAlipayStoreCouponId(id);
            alipayConfigPO.setCompanyId(companyId);
            return alipayConfigPO;
        }).collect(Collectors.toList());
        activityConfigList.addAll(areaConfigList);
        return activityConfigList;
    }

    /**
     * Runs a per-key fetch for each key on the import thread pool and merges the returned maps.
     * The fetch must return a map keyed by its input, as getActivityShop and
     * getAlipayActivityMpList do; a later map overwrites an earlier entry with the same key.
     * Futures are joined in submission order, the first failure is rethrown as a VisibleException
     * with its cause message, and tasks still running are not cancelled.
     */
    public <K, R> Map<K, List<R>> batchGetAlipayActivity(List<K> queryActivityIdList, Function<K, Map<K, List<R>>> function) {
        List<Future<Map<K, List<R>>>> list = new ArrayList<>(queryActivityIdList.size());
        queryActivityIdList.forEach(p -> {
            Future<Map<K, List<R>>> future = ThreadPoolManageUtils.getImportMpsThreadPool().submit(() -> function.apply(p));
            list.add(future);
        });
        Map<K, List<R>> resultMap = new HashMap<>(list.size());
        for (Future<Map<K, List<R>>> listFuture : list) {
            try {
                Map<K, List<R>> map = listFuture.get();
                resultMap.putAll(map);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                throw new VisibleException(e.getCause().getMessage());
            }
        }
        return resultMap;
    }
}
