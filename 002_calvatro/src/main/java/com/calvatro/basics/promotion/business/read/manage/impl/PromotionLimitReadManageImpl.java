/*
 * Reads promotion limit records. The single-record queries return the first DAO row, or null when
 * none match. The list query builds a parameter map with the company from SystemContext and
 * refreshes each row's live sale counters from Redis. When product-level entries are given, it
 * keeps one record per promotion and product group, chosen by PromotionBusinessUtils using store
 * channel codes fetched through the SOA SDK. The per-user query delegates straight to the
 * extension DAO.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.mkt.cache.constant.PromotionRedisCacheKey;
import com.calvatro.basics.mkt.cache.promotion.PromotionRedisCache;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.utils.PromotionBusinessUtils;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.cache.RedisCacheProxy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.OrgChannelQueryChannelListRequest;
import ody.soa.merchant.response.OrgChannelQueryChannelListResponse;

import org.springframework.stereotype.Service;

@Service("promotionLimitReadManage")
public class PromotionLimitReadManageImpl implements PromotionLimitReadManage{

    @Resource
    private PromotionLimitDAO promotionLimitDaoRead;

    @Resource
    private PromotionExtDAO promotionExtDAO;

    @Override
    public PromotionLimitPO queryPromotionLimitForSpecificRule(Long promotionId, Long refRule){
        PromotionLimitPOExample example = new PromotionLimitPOExample();
        example.createCriteria().andPromotionIdEqualTo(promotionId).andRuleRefEqualTo(refRule);

        List<PromotionLimitPO> pList = promotionLimitDaoRead.selectByExample(example);
        if(pList != null && pList.size() > 0) {
            return pList.get(0);
        } else {
            return null;
        }
    }

    @Override
    public List<PromotionLimitExtPO> queryPromotionLimitList(List<Long> promotionIds,List<Long> limitRefs,Long userId,Integer ruleType,int limitType,String channelCode,List<PromotionMpLimitVO> mps,Long ruleId){
        List<PromotionLimitExtPO> result = Lists.newArrayList();
        List<Long> storeMerchantIds = null;
        // limitRefs is modified in place: when mps is non-empty, its distinct mpIds are appended,
        // so the caller's list must be mutable and still holds those ids afterwards.
        // storeMerchantIds stays null when mps is empty.
        if (Collections3.isNotEmpty(mps)) {
            storeMerchantIds = Collections3.extractToListWithoutDuplication(mps, "storeId");
            limitRefs.addAll(Collections3.extractToListWithoutDuplication(mps, "mpId"));
        }
        Map<String, Object> paramMap = Maps.newHashMap();
        // The company comes from SystemContext rather than from a parameter.
        paramMap.put("companyId", SystemContext.getCompanyId());
        paramMap.put("promotionIds", promotionIds);
        paramMap.put("limitRefs", limitRefs);
        paramMap.put("ruleType", ruleType);
        paramMap.put("limitType", limitType);
        paramMap.put("ruleId", ruleId);
        paramMap.put("storeMerchantIds", storeMerchantIds);
        List<PromotionLimitExtPO> limitExtPoList = promotionExtDAO.queryPromotionLimitList(paramMap);

        if (Collections3.isNotEmpty(limitExtPoList)) {
            // Counters are refreshed before the mps branch, so both kinds of return value carry
            // the cached sale counts.
            updateMerchantOrStoreSaleCountFromCache(limitExtPoList);
            if (Collections3.isEmpty(mps)) {
                return limitExtPoList;
            } else {
                // Rows are grouped by the promotionIdAndMpId property, and each group adds at most
                // one record to the result.
                Map<String, List<PromotionLimitExtPO>> extMap = Collections3.partitionByProperty(limitExtPoList, "promotionIdAndMpId");
                List<Long> storeIds = mps.stream().map(PromotionMpLimitVO::getStoreId).collect(Collectors.toList());


                /**
                 * 单体店渠道关系调用中台接口-------------------------------------------
                 * **/
                OrgChannelQueryChannelListRequest orgChannelQueryChannelListRequest = new OrgChannelQueryChannelListRequest();
                // A single SOA call covers all requested stores, and its map gives the channel
                // codes for each store id.
                orgChannelQueryChannelListRequest.setOrgId(storeIds);
                OrgChannelQueryChannelListResponse responseList = SoaSdk.invoke(orgChannelQueryChannelListRequest);

                for (Map.Entry<String, List<PromotionLimitExtPO>> entry : extMap.entrySet()) {
                    List<PromotionLimitExtPO> values = entry.getValue();
                    Long promotionId = values.get(0).getPromotionId();
                    Long mmpId = values.get(0).getMpId();
                    for (PromotionMpLimitVO mpLimit : mps) {

                        List<String> channelCodes = new ArrayList<>();

                        // When the response or its map is empty, the list stays empty. When the
                        // map has no entry for the store, get returns null, and that null is what
                        // reaches the record selection.
                        if(responseList != null && responseList.getHasMap() != null && !responseList.getHasMap().isEmpty()){
                            channelCodes = responseList.getHasMap().get(mpLimit.getStoreId());
                        }

                        // An mp entry matches a group when the promotion agrees and the group's
                        // mpId equals either its mmpId or its mpId. Only the first matching entry
                        // is used, even if the chosen record turns out null.
                        if (promotionId.equals(mpLimit.getPromotionId()) && (mmpId.equals(mpLimit.getMmpId()) || mmpId.equals(mpLimit.getMpId()))) {
                            PromotionLimitExtPO record = PromotionBusinessUtils.getLeastCanBuyNumLimitRecord(values, mpLimit.getStoreId(),channelCodes);
                            if (record != null) {
                                // The first row's allSaleCount overrides the chosen record's value
                                // unless it is null.
                                record.setAllSaleCount(values.get(0).getAllSaleCount() == null ? record.getAllSaleCount() : values.get(0).getAllSaleCount());
                                result.add(record);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    private void updateMerchantOrStoreSaleCountFromCache(List<PromotionLimitExtPO> limitExtPOs) {
        RedisCacheProxy redisCache = PromotionRedisCache.getInstance();
        // Each row is updated in place from Redis, and a missing counter leaves the database value
        // as it was.
        for (PromotionLimitExtPO promotionLimitExt : limitExtPOs) {
            //实时渠道多商户,非单体店！！
            if(PromotionDict.DEFAULT_STORE_ID.equals(promotionLimitExt.getStoreMerchantId()) && promotionLimitExt.getChannelMerchantLimit()!=null ){
                //如果是多商户,需取redis中的  实时多商户的销售量！！
                String channelMerchantSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_MERCHANT_SALE.getKey(promotionLimitExt.getPromotionLimitRuleId(), promotionLimitExt.getChannelCode(), PromotionDict.DEFAULT_STORE_ID);
                Long currChannelMerchantSaleCount = redisCache.getCounter(channelMerchantSaleCountRedisCacheKey);
                if (currChannelMerchantSaleCount != null) {
                    promotionLimitExt.setChannelMerchantSaleCount(currChannelMerchantSaleCount.intValue());
                }
            }
            //实时渠道单体店销售量
            if(!PromotionDict.DEFAULT_STORE_ID.equals(promotionLimitExt.getStoreMerchantId()) && promotionLimitExt.getChannelStoreLimit()!=null){
                String channelStoreSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE.getKey(promotionLimitExt.getPromotionLimitRuleId(), promotionLimitExt.getChannelCode(), promotionLimitExt.getStoreMerchantId());
                Long currChannelStoreSaleCount = redisCache.getCounter(channelStoreSaleCountRedisCacheKey);
                if (currChannelStoreSaleCount != null) {
                    promotionLimitExt.setChannelStoreSaleCount(currChannelStoreSaleCount.intValue());
                }
            }
            // The total amount counter key uses "-1" as the channel and the default store id.
            if (promotionLimitExt.getAllTotalLimitAmount() != null) {
                //总销售额
                String salesPromAmountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_TOTAL_SALE_AMOUNT.getKey(promotionLimitExt.getPromotionLimitRuleId(), "-1", PromotionDict.DEFAULT_STORE_ID);
                Long currTotalSalesPromsAmountValue = redisCache.getCounter(salesPromAmountRedisCacheKey);
                if (currTotalSalesPromsAmountValue != null) {
                    // The counter is divided by 100 and rounded half-up to two places (rounding
                    // mode 4), so 12345 becomes 123.45.
                    promotionLimitExt.setAllPromAmount(BigDecimal.valueOf(currTotalSalesPromsAmountValue / 100d).setScale(2, (4)));
                }
            }
        }
    }

    @Override
    public PromotionLimitPO queryPromotionLimit(Long ruleRef, String channelCode, Long storeMerchantId) {
        // Returns the first row matching ruleRef, channel and store, or null when none match.
        List<PromotionLimitPO> promotionLimitList = promotionLimitDaoRead.selectPromotionLimit(ruleRef, channelCode,
                storeMerchantId);
        if (Collections3.isNotEmpty(promotionLimitList)) {
            return promotionLimitList.get(0);
        } else {
            return null;
        }
    }

    @Override
    public List<PromotionIndividualLimitPO> queryPromotionLimitByUserId(List<Long> promotionIds, Long userId, List<Long> limitRefs) {
        // Passes straight through to the extension DAO, with no Redis counter refresh applied.
        return promotionExtDAO.selectPromotionLimitByUserId(promotionIds,userId,limitRefs);
    }


}
