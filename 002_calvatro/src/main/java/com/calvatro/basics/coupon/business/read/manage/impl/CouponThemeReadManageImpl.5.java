package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.common.utils.log.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.promotion.request.StoreCouponsReceiveRequest;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Read-side service that decides which coupon themes can be used for which merchant products,
 * based on each theme's product range and its use rules.
 */
@Service("couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage{

    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;
    @Resource
    private PromotionConfReadManage promotionConfReadManage;
    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * 根据优惠券商品可用范围过滤商品参与活动
     *
     * @param mpIds 商品id列表
     * @param couponThemeIdList 优惠券主题id列表
     * @return key:mpId，value:可用的优惠券id
     */
    private Map<Long, List<Long>> filterCouponThemeByMpIds(List<Long> mpIds, StoreCouponsReceiveRequest input, List<Long> couponThemeIdList, Long storeId, Map<String, CouponTheme4ReceiveOutputDto> outputDtoMap) {
        // The start time is kept so that the final log line can report how long the filtering
        // took.
        long start = System.currentTimeMillis();
        LogUtils.getLogger(this.getClass()).info("开始执行筛选优惠券mpIds,{}", start);

        Map<Long, List<Long>> mpIdTheIdMap = new HashMap<>();
        Long companyId = SystemContext.getCompanyId();
        // A null store is treated as "all merchants". Merchant rules (type 6) and the final
        // merchant intersection only apply when a concrete store is given.
        if (storeId == null) {
            storeId = CouponConstant.STORE_MERCHANT_ALL;
        }
        //查询商品列表
        Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> merchantProductInfoMap = new HashMap<>();
        // 入参带商品信息时，从入参里面取数据，不需要再调用商品接口
        if (input != null && CollectionUtils.isNotEmpty(input.getProductInfoList())) {
            // 入参的商品信息转换为商品接口的返回结构

            merchantProductInfoMap = input.getProductInfoList().stream().map(p -> {
                // Product data supplied in the request is copied into the same response type the
                // product service returns, so the rest of the method works the same whichever
                // source was used.
                MerchantProductListStoreMerchantProductWithCacheResponse response = new MerchantProductListStoreMerchantProductWithCacheResponse();
                BeanUtils.copyProperties(p, response);
                // The map is keyed by getId, so mpId is copied into id explicitly.
                response.setId(p.getMpId());
                return response;
            }).collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getId, Function.identity(), (o1, o2) -> o2));
        } else {
            // Only reached when the request carries no product list. The product service is then
            // queried for the given mpIds.
            List<MerchantProductListStoreMerchantProductWithCacheResponse> productList = merchantProductRemoteService.queryProductStoreList(mpIds);
            // If the product service returns the same id twice, the first entry wins.
            merchantProductInfoMap = productList.stream().collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getId, Function.identity(), (o1, o2) -> o1));
        }


        //查询优惠券的使用规则（使用范围）
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = this.myCouponReadManage.getUseRuleMap(couponThemeIdList, companyId);

        // key:limitRuleType,value:所有可用优惠券id
        Map<Integer, Set<Long>> limitRuleTypeCouponThemeIdsMap = new HashMap<>();
        // limitRuleType==1 的可用券
        limitRuleTypeCouponThemeIdsMap.put(1, new HashSet<>());
        // 促销配置
        PromotionConfViewResponse promotionConf = promotionConfReadManage.getPromotionConf();
        // The rule-type sets in limitRuleTypeCouponThemeIdsMap are shared across every product in
        // this loop. The aggregate result therefore reflects all products together, not only the
        // last one.
        for (Long mpId : mpIds) {
            MerchantProductListStoreMerchantProductWithCacheResponse merchantProduct = merchantProductInfoMap.get(mpId);
            // An mpId with no product data is skipped and gets no entry in the returned map.
            if (merchantProduct == null) {
                continue;
            }

            // 判断当前商品是否参与促销
            // flag == 0 时，医药类型为MEDICAL_TYPE_1的商品不参与
            if (promotionConf != null && promotionConf.getFlag() == 0 && merchantProduct.getMedicalType() != null && merchantProduct.getMedicalType() == MedicalTypeEnum.MEDICAL_TYPE_1.getType()) {
                // Such a product is left out of the result map entirely. It does not get an empty
                // list.
                continue;
            }

            // 临时存储当前商品可用券
            Set<Long> themeIdListMpId = new HashSet<>();

            for (Long themeId : couponThemeIdList) {
                // outputDtoMap is keyed by the theme id as a string, so the Long id is converted
                // before the lookup.
                CouponTheme4ReceiveOutputDto couponThemePO = outputDtoMap.get(themeId.toString());
                // Groups this theme's use rules by ruleType. For example, rules of types 1, 2, 2
                // give the keys {1, 2}.
                Map<Integer, List<MktUseRulePO>> limitRuleTypeMap = Collections3.partitionByProperty(couponThemeRuleMap.get(themeId), "ruleType");
                // 所有商品
                if (CouponConstant.PRODUCT_RANGE_ALL.equals(couponThemePO.getProductRange())) {
                    // 当前优惠券可以用所有商品，添加到所有商品可用券
                    Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(-1);
                    // Bucket -1 is created on first use and holds themes valid for every product.
                    // It is merged back in at the very end.
                    if (Collections3.isEmpty(themeIdList)) {
                        themeIdList = new HashSet<>();
                        limitRuleTypeCouponThemeIdsMap.put(-1, themeIdList);
                    }
                    limitRuleTypeCouponThemeIdsMap.get(-1).add(themeId);
                    themeIdListMpId.add(themeId);
                    // An all-products theme needs no rule checks for this product.
                    continue;
                }

                // A partial-range theme with no use rules is not usable for this product.
                if (Collections3.isEmpty(limitRuleTypeMap)) {
                    continue;
                }
                Set<Integer> limitRuleTypeList = limitRuleTypeMap.keySet();
                //部分商品不可用
                if (CouponConstant.PRODUCT_RANGE_PART_NOT.equals(couponThemePO.getProductRange())) {
                    // For an exclusion-range theme, rules are only evaluated if the theme has a
                    // category, brand or product exclusion. Otherwise the theme is not added for
                    // this product at all.
                    if (limitRuleTypeList.contains(2) || limitRuleTypeList.contains(3) || limitRuleTypeList.contains(5)) {
                        for (Integer limitRuleType : limitRuleTypeList) {
                            List<Integer> limitRuleValue = Collections3.extractToList(limitRuleTypeMap.get(limitRuleType), "limitRef");
                            // limitRuleType==1:渠道
                            if (new Integer(1).equals(limitRuleType)) {
                                Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(1);
                                if (Collections3.isEmpty(themeIdList)) {
                                    themeIdList = new HashSet<>();
                                    limitRuleTypeCouponThemeIdsMap.put(1, themeIdList);
                                }
                                if (Collections3.isNotEmpty(limitRuleValue)) {
                                    limitRuleTypeCouponThemeIdsMap.get(1).add(themeId);
                                }
                            }
                            // limitRuleType==6:商户
                            else if (new Integer(6).equals(limitRuleType) && !CouponConstant.STORE_MERCHANT_ALL.equals(storeId)) {
                                Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(6);
                                if (Collections3.isEmpty(themeIdList)) {
                                    themeIdList = new HashSet<>();
                                    limitRuleTypeCouponThemeIdsMap.put(6, themeIdList);
                                }
                                // 优惠券在mpId商品的商户可用
                                if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getStoreId())) {
                                    limitRuleTypeCouponThemeIdsMap.get(6).add(themeId);
                                }

                            }
                            //商品|品牌|分类限制
                            else {
                                // limitRuleType==2:分类
                                Set<Long> themeIdListCategory = limitRuleTypeCouponThemeIdsMap.get(2);
                                // limitRuleType==3:品牌
                                Set<Long> themeIdListBrand = limitRuleTypeCouponThemeIdsMap.get(3);
                                // limitRuleType==5:商品
                                Set<Long> themeIdListProduct = limitRuleTypeCouponThemeIdsMap.get(5);

                                if (new Integer(2).equals(limitRuleType)) {
                                    if (Collections3.isEmpty(themeIdListCategory)) {
                                        themeIdListCategory = new HashSet<>();
                                        limitRuleTypeCouponThemeIdsMap.put(2, themeIdListCategory);
                                    }
                                    // 如果商品在限制的分类范围内，则移除
                                    if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getCategoryId())) {
                                        // The product falls in an excluded category. The theme is
                                        // therefore removed from the brand and product buckets and
                                        // from this product's list, which undoes any earlier
                                        // additions there.
                                        if (Collections3.isNotEmpty(themeIdListBrand)) {
                                            themeIdListBrand.remove(themeId);
                                        }
                                        if (Collections3.isNotEmpty(themeIdListProduct)) {
                                            themeIdListProduct.remove(themeId);
                                        }
                                        themeIdListMpId.remove(themeId);
                                    } else {
                                        // 优惠券对商品可用
                                        limitRuleTypeCouponThemeIdsMap.get(2).add(themeId);
                                        themeIdListMpId.add(themeId);
                                    }
                                } else if (new Integer(3).equals(limitRuleType)) {
                                    if (Collections3.isEmpty(themeIdListBrand)) {
                                        themeIdListBrand = new HashSet<>();
                                        limitRuleTypeCouponThemeIdsMap.put(3, themeIdListBrand);
                                    }
                                    // 如果商品在限制的品牌范围内，则移除
                                    if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getBrandId())) {
                                        // Same removal as for a category hit, triggered here by an
                                        // excluded brand.
                                        if (Collections3.isNotEmpty(themeIdListCategory)) {
                                            themeIdListCategory.remove(themeId);
                                        }
                                        if (Collections3.isNotEmpty(themeIdListProduct)) {
                                            themeIdListProduct.remove(themeId);
                                        }
                                        themeIdListMpId.remove(themeId);
                                    } else {
                                        // 优惠券对商品可用
                                        limitRuleTypeCouponThemeIdsMap.get(3).add(themeId);
                                        themeIdListMpId.add(themeId);
                                    }
                                } else if (new Integer(5).equals(limitRuleType)) {
                                    if (Collections3.isEmpty(themeIdListProduct)) {
                                        themeIdListProduct = new HashSet<>();
                                        limitRuleTypeCouponThemeIdsMap.put(5, themeIdListProduct);
                                    }
                                    // 如果商品在限制的商品范围内，则移除
                                    if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getId())) {
                                        // Same removal as for a category hit, triggered here by an
                                        // excluded product id.
                                        if (Collections3.isNotEmpty(themeIdListBrand)) {
                                            themeIdListBrand.remove(themeId);
                                        }
                                        if (Collections3.isNotEmpty(themeIdListCategory)) {
                                            themeIdListCategory.remove(themeId);
                                        }
                                        themeIdListMpId.remove(themeId);
                                    } else {
                                        // 优惠券对商品可用
                                        limitRuleTypeCouponThemeIdsMap.get(5).add(themeId);
                                        themeIdListMpId.add(themeId);
                                    }
                                }
                            }
                        }
                    }
                }
                // 部分商品可用：指定商品|品牌|分类可用
                else {
                    // 未限制分类、品牌、商品时，当前商品可用
                    if (!limitRuleTypeList.contains(2) && !limitRuleTypeList.contains(3)
                            && !limitRuleTypeList.contains(5)) {
                        // Bucket 99 holds inclusion-range themes that have no category, brand or
                        // product rule. Such a theme counts as usable for every product, subject
                        // only to its channel and merchant rules.
                        Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(99);
                        if (Collections3.isEmpty(themeIdList)) {
                            themeIdList = new HashSet<>();
                            limitRuleTypeCouponThemeIdsMap.put(99, themeIdList);
                        }
                        limitRuleTypeCouponThemeIdsMap.get(99).add(themeId);
                        themeIdListMpId.add(themeId);
                    }

                    // For an inclusion-range theme, a product gets the theme when any one of its
                    // category, brand or product rules matches.
                    for (Integer limitRuleType : limitRuleTypeList) {
                        List<Integer> limitRuleValue = Collections3.extractToList(limitRuleTypeMap.get(limitRuleType), "limitRef");
                        // limitRuleType==1:渠道
                        if (new Integer(1).equals(limitRuleType)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(1);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(1, themeIdList);
                            }
                            if (Collections3.isNotEmpty(limitRuleValue)) {
                                limitRuleTypeCouponThemeIdsMap.get(1).add(themeId);
                            }
                        }
                        // limitRuleType==6:商户
                        else if (new Integer(6).equals(limitRuleType) && !CouponConstant.STORE_MERCHANT_ALL.equals(storeId)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(6);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(6, themeIdList);
                            }
                            // 优惠券在mpId商品的商户可用
                            if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getStoreId())) {
                                limitRuleTypeCouponThemeIdsMap.get(6).add(themeId);
                            }

                        }
                        // limitRuleType==2:分类
                        else if (new Integer(2).equals(limitRuleType)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(2);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(2, themeIdList);
                            }
                            // 优惠券对商品可用
                            if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getCategoryId())) {
                                limitRuleTypeCouponThemeIdsMap.get(2).add(themeId);
                                themeIdListMpId.add(themeId);
                            }
                        }
                        // limitRuleType==3:品牌
                        else if (new Integer(3).equals(limitRuleType)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(3);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(3, themeIdList);
                            }
                            // 优惠券对商品可用
                            if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getBrandId())) {
                                limitRuleTypeCouponThemeIdsMap.get(3).add(themeId);
                                themeIdListMpId.add(themeId);
                            }
                        }
                        // limitRuleType==5:商品
                        else if (new Integer(5).equals(limitRuleType)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(5);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(5, themeIdList);
                            }
                            // 优惠券对商品可用
                            if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getId())) {
                                limitRuleTypeCouponThemeIdsMap.get(5).add(themeId);
                                themeIdListMpId.add(themeId);
                            }
                        }

                    }
                }
            }
            // The per-product list comes from a HashSet, so its order is not defined.
            mpIdTheIdMap.put(mpId, new ArrayList<>(themeIdListMpId));
        }


        Set<Long> availableCouponThemeIdSet = new HashSet<>();
        boolean firstRoundFlag = true;
        // The aggregate set is the union of every bucket except 0, 1 and 6. That covers -1, 2, 3,
        // 5 and 99. firstRoundFlag stays true only when no such bucket exists.
        for (Map.Entry<Integer, Set<Long>> entry : limitRuleTypeCouponThemeIdsMap.entrySet()) {
            // 筛选出可用优惠券的id，排除规则类型为0、1、6的券id
            if (entry.getKey() != 0 && entry.getKey() != 1 && entry.getKey() != 6) {
                availableCouponThemeIdSet.addAll(entry.getValue());
                firstRoundFlag = false;
            }
        }

        List<Long> resultFilterByMpId = new ArrayList<>(availableCouponThemeIdSet);
        // Bucket 1 is seeded before the loop, so this check always passes.
        if (limitRuleTypeCouponThemeIdsMap.get(1) != null) {
            // 没有其他规则类型的券时，直接取渠道的券id
            if (firstRoundFlag) {
                resultFilterByMpId.addAll(limitRuleTypeCouponThemeIdsMap.get(1));
            }
            // 否则取交集
            else {
                // Otherwise the aggregate is narrowed to themes that also have a channel rule.
                resultFilterByMpId = Collections3.intersection(resultFilterByMpId, limitRuleTypeCouponThemeIdsMap.get(1));
            }
        }
        // For a concrete store, only themes whose merchant rule lists a product's store survive.
        // If no theme matched, the aggregate becomes empty.
        if (!CouponConstant.STORE_MERCHANT_ALL.equals(storeId)) {
            if (Collections3.isNotEmpty(limitRuleTypeCouponThemeIdsMap.get(6))) {
                resultFilterByMpId = Collections3.intersection(resultFilterByMpId, limitRuleTypeCouponThemeIdsMap.get(6));
            } else {
                resultFilterByMpId.clear();
            }

        }
        // All-product themes are added back after the channel and merchant narrowing, so those
        // steps never remove them.
        if (limitRuleTypeCouponThemeIdsMap.get(-1) != null) {
            resultFilterByMpId = Collections3.union(resultFilterByMpId, limitRuleTypeCouponThemeIdsMap.get(-1));
        }
        // Key -1 holds the aggregate list of usable theme ids. Every other key is a product mpId
        // mapped to that product's own list.
        mpIdTheIdMap.put(-1L, resultFilterByMpId);
        // The whole result is serialized into the log, so its size grows with the number of
        // products and themes.
        LogUtils.getLogger(this.getClass()).info("执行筛选优惠券mapIds,耗时={},结果={}", System.currentTimeMillis() - start, JSON.toJSONString(mpIdTheIdMap));
        return mpIdTheIdMap;
    }


}
