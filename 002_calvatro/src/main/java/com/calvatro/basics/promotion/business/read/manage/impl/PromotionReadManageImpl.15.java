package com.calvatro.basics.promotion.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.PromotionRedisCacheKey;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.cache.promotion.PromotionRedisCache;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionResultCodeDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionRuleResultDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.vo.CategoryVO;
import com.calvatro.basics.promotion.model.vo.CrowdFundingVO;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PromotionPMVO;
import com.calvatro.basics.promotion.model.vo.PromotionQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionTimeListVO;
import com.calvatro.basics.promotion.model.vo.QueryPromotionLimitInfoVO;
import com.calvatro.basics.promotion.model.vo.SecondKillTimeVO;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {

    @Resource
    private PromotionExtManageImpl promotionExtManage;

    @Resource
    private PromotionRuleDAO promotionRuleDaoRead;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDaoRead;

    @Resource
    private PromotionLimitDAO promotionLimitDaoRead;

    @Resource
    private StockRemoteService stockRemoteService;

    private Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * 处理实际库存
     * @param productStockMap
     * @param promotionLimitOutput
     */
    private void dealRealStock(Map<Object, Object> productStockMap, PromotionLimitOutputDTO promotionLimitOutput) {
        Integer realStock = null;
        //获取商品可售库存
        if(productStockMap.get(promotionLimitOutput.getMpId()) != null){
            Object stock = productStockMap.get(promotionLimitOutput.getMpId());
            Long stockNum = -1L;
            if (stock instanceof Long) {
                stockNum = (Long) stock;
            }
            // Stock above Integer.MAX_VALUE is clamped so the later intValue() cannot wrap to a
            // negative number; e.g. 3000000000 becomes 2147483647.
            if (stockNum != null && stockNum > Integer.MAX_VALUE) {
                stockNum = Long.valueOf(Integer.MAX_VALUE);
            }
            // -1 marks a value that was not a Long (or a real Long of -1); in that case the raw
            // object is parsed from its text, so a non-numeric value throws NumberFormatException.
            if (stockNum != null && !stockNum.equals(-1L)) {
                realStock = stockNum.intValue();
            } else {
                realStock = Integer.parseInt(stock.toString());
            }
        }
        // A missing product or a zero or negative stock is reported as 0, so stockNum is never
        // negative.
        if(realStock == null || realStock <= 0 ){
            realStock = 0;
        }

        promotionLimitOutput.setStockNum(realStock);
        //如果当前可售数量为空，取实际库存值
        if(promotionLimitOutput.getCanSaleNum() == null){
            promotionLimitOutput.setCanSaleNum(realStock);
        } else if (promotionLimitOutput.getCanSaleNum() - realStock > 0) {
            promotionLimitOutput.setCanSaleNum(realStock);
        }
    }

    private Map<Object, Object> getRealStockNum(List<Long> list, QueryPromotionLimitInfoVO queryPromotionLimitInfoVO) {
        List<MerchantProductStockDTO> stocks = stockRemoteService.getStockByMpIds(list, SystemContext.getCompanyId(), queryPromotionLimitInfoVO);
        Map<Object, Object> productStockMap = new HashMap<>();
        if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(stocks)) {
            for (MerchantProductStockDTO merchantProductStockDTO : stocks) {
                productStockMap.put(merchantProductStockDTO.getMerchantProductId(), merchantProductStockDTO.getRealStockNum());
            }
        }
        return productStockMap;
    }

    private String buildMonthAndDay(Date date){
        String month = DateFormatUtils.format(date, "MM");
        String day = DateFormatUtils.format(date, "dd");
        String monthAndDay = month + I18nUtils.getI18n("月") + day + I18nUtils.getI18n("日");
        return monthAndDay;
    }

    private PromotionPOExample.Criteria getQueryConditionOfPromotion(PromotionInputDTO inputDTO,PromotionPOExample promotionExample){
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();

        if(null!=inputDTO.getPromotionId()){            //根据促销活动ID查询
            promotionCriteria.andIdEqualTo(inputDTO.getPromotionId());
        }
        if(null!=inputDTO.getPromTitle()){              //根据促销活动名称模糊查询
            promotionCriteria.andPromTitleLike("%" + inputDTO.getPromTitle() + "%");
        }
        if(null!=inputDTO.getCreateUserid()){           //根据用户ID查询
            promotionCriteria.andCreateUseridEqualTo(inputDTO.getCreateUserid());
        }
        if(null!=inputDTO.getCreateUsername()){         //根据用户名模糊查询
            promotionCriteria.andCreateUsernameLike("%"+inputDTO.getCreateUsername()+"%");
        }
        if(null!=inputDTO.getPromType()){              //根据促销类型查询
            promotionCriteria.andPromTypeEqualTo(inputDTO.getPromType());
        }
        if(null!=inputDTO.getStatus()){                 //根据活动状态查询
            Date now = new Date();
            //待发布
            if(2 == inputDTO.getStatus().intValue()){
                promotionCriteria.andStatusEqualTo(4);
                promotionCriteria.andStartTimeGreaterThan(now);
                //进行中
            }else if(4 == inputDTO.getStatus().intValue()){
                promotionCriteria.andStatusEqualTo(4);
                promotionCriteria.andStartTimeLessThanOrEqualTo(now);
                promotionCriteria.andEndTimeGreaterThanOrEqualTo(now);
                //已完成
            }else if(5 == inputDTO.getStatus().intValue()){
                promotionCriteria.andStatusIn(Arrays.asList(new Integer[]{4, 5}));
                promotionCriteria.andEndTimeLessThan(now);
            }else{
                promotionCriteria.andStatusEqualTo(inputDTO.getStatus());
            }
        }
        // Overlap filter: the input start is compared to the promotion end, and the input end to
        // the promotion start, so any promotion overlapping the range matches.
        if(null!=inputDTO.getStartTime()){            //根据活动开始时间查询
            promotionCriteria.andEndTimeGreaterThanOrEqualTo(inputDTO.getStartTime());
        }
        if(null!=inputDTO.getEndTime()){              //根据活动结束时间查询
            promotionCriteria.andStartTimeLessThanOrEqualTo(inputDTO.getEndTime());
        }
        // Type 7 also requires isSeckill = 1.
        if(null!=inputDTO.getPromType() && inputDTO.getPromType().intValue() == 7){              //促销类型为7时只查询秒杀活动
            promotionCriteria.andIsSeckillEqualTo(1);
        }
        if(null!= inputDTO.getActivityType()){ //参加活动类型
            promotionCriteria.andActivityTypeEqualTo(inputDTO.getActivityType());
        }
        // 根据创建商家查询
        if (inputDTO.getCreateMerchantId() != null) {
            promotionCriteria.andCreateMerchantIdEqualTo(inputDTO.getCreateMerchantId());
        }
        return promotionCriteria;
    }


    private List<PromotionPO> queryPromotionPoByCondition(Long promotionId, SecondKillTimeVO timeVO) {
        PromotionTimeListVO vo = new PromotionTimeListVO();
        if (null != promotionId) {
            vo.setPromotionId(promotionId);
        }
        vo.setIsSeckill(1);
        List<Integer> statusList = new ArrayList<Integer>();
        statusList.add(Integer.valueOf(2));
        statusList.add(Integer.valueOf(4));
        statusList.add(Integer.valueOf(5));
        vo.setStatus(statusList);
        vo.setIsPublic(1);
        // The store filter applies only to the store kill type; other kill types query without a
        // store.
        if (Integer.valueOf(PromotionDict.KILL_TYPE_STORE.intValue()).equals(timeVO.getKillType())) {
            vo.setStoreId(timeVO.getStoreId());
        }
        // With dayNum the window runs from today's midnight for dayNum days, sorted by start time
        // ascending; e.g. dayNum 3 covers midnight to midnight three days later.
        if (null != timeVO.getDayNum()) {
            Date zero = querySystemZero();
            vo.setStartTimeBegin(zero);
            vo.setStartTimeEnd(DateUtil.addDays(zero, timeVO.getDayNum()));
            vo.setOrderByStr("start_time asc");
        }
        // The context channel code wins; the request's channel code is used only when the context
        // has none.
        String channelCode = (String) ObjectUtils.defaultIfNull(ChannelUtils.getChannelCode(), timeVO.getChannelCode());
        vo.setChannelCode(channelCode);
        List<PromotionPO> promotionList = null;
        try {
            promotionList = this.promotionExtManage.getPromotionListByTimeAndStatus(vo);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error("查询促销活动：", e);
        }
        return promotionList;
    }


    private List<Integer> splitPayType(String payType) {
        if (StringUtils.isEmpty(payType)) {
            return Collections.emptyList();
        }
        List<Integer> payTypeList = new ArrayList();
        // Parts separated by ";" are trimmed and kept only if all digits; "1; 2;x" gives [1, 2].
        // Empty input returns an immutable empty list.
        String[] payTypeArray = payType.split(";");
        List<String> payTypeStrList = Arrays.asList(payTypeArray);
        if (!com.calvatro.back.common.business.utils.Collections3.isEmpty(payTypeStrList)) {
            for (String payTypeStr : payTypeStrList) {
                String trimPayTypeStr = StringUtils.trimToEmpty(payTypeStr);
                if (StringUtils.isNumeric(trimPayTypeStr)) {
                    payTypeList.add(Integer.valueOf(Integer.valueOf(trimPayTypeStr)));
                }
            }
        }
        return payTypeList;
    }


    private List<PromotionRuleResultDTO> getPromotionRule(Long promotionId){
        List<PromotionRuleResultDTO> promotionRuleItemList = new ArrayList<>();
        PromotionRulePOExample ruleExample = new PromotionRulePOExample();
        PromotionRulePOExample.Criteria criteria = ruleExample.createCriteria();
        criteria.andPromotionIdEqualTo(promotionId);
        List<PromotionRulePO> promotionRuleRecordList = promotionRuleDaoRead.selectByExample(ruleExample);
        if(!com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionRuleRecordList)){
            for(PromotionRulePO ruleRecord:promotionRuleRecordList){
                PromotionRuleResultDTO ruleItem = new PromotionRuleResultDTO();
                com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(ruleRecord, ruleItem);
                promotionRuleItemList.add(ruleItem);
            }
        }
        return promotionRuleItemList;
    }

    /**
     * 查询已购买的数量
     * @param promotionIds
     * @param mpIds
     * @param storeId
     * @return
     */
    private Map<String, PromotionLimitPO> queryPromotionLimitPoMap(List<Long> promotionIds, List<Long> mpIds, Long storeId) {
        Map<String, PromotionLimitPO> promotionLimitPoMap = Maps.newHashMap();

        // An empty mpIds returns an empty map before any query, since an empty IN list cannot be
        // queried.
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(mpIds)) {
            return promotionLimitPoMap;
        }

        List<PromotionLimitPO> promotionLimitPoList = null;
        try {
            PromotionLimitPOExample promotionLimitExample = new PromotionLimitPOExample();
            PromotionLimitPOExample.Criteria criteria = promotionLimitExample.createCriteria();
            criteria.andLimitTypeEqualTo(3);
            criteria.andPromotionIdIn(promotionIds);
            criteria.andLimitRefIn(mpIds);
            // The default store id means no store filter, so records for all stores are returned.
            if (storeId != null && !PromotionDict.DEFAULT_STORE_ID.equals(storeId)) {
                criteria.andStoreMerchantIdEqualTo(storeId);
            }
            criteria.andChannelCodeEqualTo(ChannelUtils.getChannelCode());
            promotionLimitPoList = promotionLimitDaoRead.selectByExample(promotionLimitExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error(PromotionResultCodeDict.QUERY_PROMOTION_LIMIT_EXT_ERROR.getCode(), e);
        }


        // 组装活动、商品数量关系对照表
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionLimitPoList)) {
            RedisCacheProxy redisCache = PromotionRedisCache.getInstance();
            for (PromotionLimitPO promotionLimitPo : promotionLimitPoList) {
                //计算第二维度的销量,渠道、店铺、活动，缓存存在时从redis缓存中获取
                String channelStoreSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE.getKey(promotionLimitPo.getRuleRef(), promotionLimitPo.getChannelCode(), promotionLimitPo.getStoreMerchantId());
                if (redisCache.exists(channelStoreSaleCountRedisCacheKey)) {
                    Long channelStoreSaleCount = redisCache.getCounter(channelStoreSaleCountRedisCacheKey);
                    // The counter is narrowed by parsing its text, so a value beyond int range
                    // throws NumberFormatException.
                    promotionLimitPo.setChannelStoreSaleCount(Integer.valueOf(channelStoreSaleCount.toString()));
                }
                // Key is "promotionId,storeMerchantId,limitRef"; a later record with the same key
                // replaces an earlier one. A null storeMerchantId throws NullPointerException
                // here.
                String promotionIdAndMpId = promotionLimitPo.getPromotionId().toString() + "," + promotionLimitPo.getStoreMerchantId().toString() + "," + promotionLimitPo.getLimitRef().toString();
                promotionLimitPoMap.put(promotionIdAndMpId, promotionLimitPo);
            }
        }
        return promotionLimitPoMap;
    }

    /**
     * 根据查询参数构建查询条件
     * @param promotionExample
     * @param promotionQueryVO
     * @return
     */
    private PromotionPOExample.Criteria getQueryCondition(PromotionPOExample promotionExample, PromotionQueryVO promotionQueryVO) {
        PromotionPOExample.Criteria criteria = promotionExample.createCriteria();
        List<Long> promotionIdList = promotionQueryVO.getPromotionIdList();
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionIdList)) {
            criteria.andIdIn(promotionIdList);
        }
        return criteria;
    }


    /**
     * 查询促销活动对应品类关系ID
     * @param promotionIds
     * @return
     */
    private Map<Long, List<CategoryVO>> queryCategoryListWithCache(List<Long> promotionIds){
        Map<Long, List<CategoryVO>> promAndCateMap = Maps.newHashMap();
        MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionMpCategoryCache(promotionIds);
        List<List> inCacheList = multiCacheResult.getInCacheList();//缓存命中的
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();//缓存未命中的
        for (List list : inCacheList) {
            if(com.calvatro.back.common.business.utils.Collections3.isNotEmpty(list)){
                List<CategoryVO> categoryList = list;
                // The promotion id is read from the first element, so empty cached lists are
                // skipped.
                promAndCateMap.put(categoryList.get(0).getPromotionId(), categoryList);
             }
        }
        // When every id was found in the cache, the database is not queried.
        if(com.calvatro.back.common.business.utils.Collections3.isEmpty(notInCacheLst)){
            return promAndCateMap;
        }
        for(Long promotionId : notInCacheLst){
            Map<String, Object> paraMap = Maps.newHashMap();
            paraMap.put("promotionId", promotionId);
            // Only scope record types 3 and 0 are loaded.
            paraMap.put("typeList", Arrays.asList(new Integer[]{3, 0}));
            paraMap.put("companyId", InputDTOBuilder.getCompanyId());
            List<CategoryVO> categoryList = Lists.newArrayList();
            try {
                categoryList = this.promotionScopeRecordDaoRead.queryPromotionCategoryList(paraMap);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("查询类目信息异常，promotionId={}", JSON.toJSONString(notInCacheLst), e);
            }
            // Only non-empty results are cached, so a promotion with no categories is queried
            // again on every call and is left out of the map.
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(categoryList)) {
                PromotionCache.setPromotionMpCategoryCache(promotionId, categoryList);
                promAndCateMap.put(promotionId, categoryList);
            }
        }
        return promAndCateMap;
    }

    /**
     * 商品信息列表：处理商品库存和商品状态
     * @param merchantProductList
     * @param promotion
     * @param promotionLimitPoMap
     * @param mpStockMap
     * @param promotionRuleList
     * @param killType
     */
    private void buildMerchantProductStockAndStatus(List<MerchantProductVO> merchantProductList, PromotionPMVO promotion, Map<String, PromotionLimitPO> promotionLimitPoMap, Map<Long, Long> mpStockMap, List<PromotionRulePO> promotionRuleList, Integer killType) {
        Map<Long, List<PromotionRulePO>> ruleMap = new HashMap<>();
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionRuleList)) {
            ruleMap = com.calvatro.back.common.business.utils.Collections3.partitionByProperty(promotionRuleList, "promotionId");
        }
        for (MerchantProductVO product : merchantProductList) {
            // Rules are grouped by promotionId, but only the current promotion's rules are used
            // for every product.
            List<PromotionRulePO> rules = ruleMap.get(promotion.getPromotionId());
            //计算商品库存
            Long stock = buildMpStock(mpStockMap, product, promotionLimitPoMap, killType);
            product.setStockNum(stock);
            //计算商品状态
            buildProductStatus(promotion, product);
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(rules)) {
                product = buildCrowdFundingPrice(rules, product, promotionLimitPoMap);
            }
            //商品库存为0且活动状态不为1时，商品状态为已售罄
            if((0L == stock && 1 != promotion.getStatus().intValue())) {
                product.setStatus(3);
                product.setStatusStr("已售罄");
            }
        }
    }
    /**
     * 构造拼团分档信息以及拼团价格
     * @param rules
     * @param product
     * @param promotionLimitPoMap
     */
    private MerchantProductVO buildCrowdFundingPrice(List<PromotionRulePO> rules, MerchantProductVO product, Map<String, PromotionLimitPO> promotionLimitPoMap) {
        // Tiers are sorted by conditionValue descending, with null rules and null thresholds
        // placed last, so the first tier the sale count reaches is the highest one it qualifies
        // for. The sort works on the caller's list in place.
        Collections.sort(rules, new Comparator<PromotionRulePO>() {
            @Override
            public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                if (o1 == null) {
                    return 1;
                }
                if (o2 == null) {
                    return -1;
                }
                Long saleCount1 = o1.getConditionValue();
                Long saleCount2 = o2.getConditionValue();
                if (saleCount1 == null) {
                    return 1;
                }
                if (saleCount2 == null) {
                    return -1;
                }
                return saleCount2.compareTo(saleCount1);
            }
        });
        // The key must match the "promotionId,storeId,mpId" layout built in
        // queryPromotionLimitPoMap, or no sale count is found and saleCount stays 0.
        String promotionIdAndMpId = product.getPromotionId().toString() + "," + product.getStoreId() + "," + product.getMmpId().toString();
        PromotionLimitPO promotionLimitPo = null;
        Integer saleCount = 0;
        if (null != promotionLimitPoMap) {
            promotionLimitPo = promotionLimitPoMap.get(promotionIdAndMpId);
            if (promotionLimitPo != null) {
                saleCount = promotionLimitPo.getSaleCount();
            }
            // bookNum is set only when a map is given; with a map but no matching record it is 0.
            product.setBookNum(saleCount);
        }

        for (PromotionRulePO promotionRulePo : rules) {
            Long conditionValue = promotionRulePo.getConditionValue();
            Integer contentValue = promotionRulePo.getContentValue();
            // e.g. tiers at 10 and 5 with saleCount 7: the 10 tier is skipped and the 5 tier sets
            // the price. If no tier is reached, the promotion price is left unchanged.
            if (conditionValue != null && contentValue != null && conditionValue.intValue() <= saleCount.intValue()) {
                // contentValue is stored in cents; 1999 becomes 19.99, rounded half-up to 2
                // places.
                product.setPromotionPrice(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                product.setPromotionRuleId(promotionRulePo.getId());
                break;
            }
        }

        // 单商品多阶分档逻辑
        List<CrowdFundingVO> crowdFundingVoList = new ArrayList<>();
        // Walking from the lowest tier up, each band ends one below the next higher threshold:
        // thresholds 5 and 10 give bands 5..9 and 10..open (null end). A tier is skipped if its
        // own values are null, or if the next higher threshold is null.
        for(int i = rules.size() - 1; i >= 0; i--) {
            CrowdFundingVO vo = new CrowdFundingVO();
            Long conditionValueStart = rules.get(i).getConditionValue();
            Long conditionValueEnd = null;
            if(i > 0) {
                conditionValueEnd = rules.get(i - 1).getConditionValue();
            }
            Integer contentValue = rules.get(i).getContentValue();
            if (conditionValueStart != null && contentValue != null && ((i <= 0) || (i > 0 && conditionValueEnd != null))) {
                vo.setStartNum(conditionValueStart.intValue());
                vo.setEndNum(conditionValueEnd == null ? null : conditionValueEnd.intValue() - 1);
                vo.setPromotionPrice(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                crowdFundingVoList.add(vo);
            }
        }
        product.setCrowdFundingVOs(crowdFundingVoList);
        return product;
    }

}
