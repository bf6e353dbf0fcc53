package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.Checkouts;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.output.ProductInfoDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitDTO;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.common.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {

    Logger logger = LogUtils.getLogger(this.getClass());

    @Resource
    private PromotionReadManage promotionReadManage;

    @Resource(name = "promotionLimitReadManage")
    private PromotionLimitReadManage promotionLimitReadManage;

    /**
     * 返回该套系虚商品及其子商品（两层）
     *
     * @param promotionScopeRecordPoList 该套系参与活动范围
     * @param canSaleMpIds               可售商品
     * @param packageMps                 model为该套系的商品取出来的订购商品  这里面已经去除了model
     * @return
     */
    private List<ProductInfoDTO> getVirMpAndChildsForPackage(List<PromotionScopeRecordPO> promotionScopeRecordPoList, List<Long> canSaleMpIds, List<MerchantProductListByPageOutDTO> packageMps) {
        // Without any sellable ids or store products nothing can be matched, so this returns null
        // rather than an empty list. Callers must handle null.
        if (Collections3.isEmpty(canSaleMpIds) || Collections3.isEmpty(packageMps)) {
            return null;
        }
        // 所有套系的虚商品对应的可售实商品 映射下 可售
        Map<Long, MerchantProductListByPageOutDTO> mpIdStoreMpMap = Collections3.extractToMap(packageMps, "mpId");

        List<ProductInfoDTO> virMpAndChilds = new ArrayList<>();

        // 存放套系的虚商品Id
        List<Long> virMps = Lists.newArrayList();

        // 存放套系的虚商品映射
        Map<Long, PromotionScopeRecordPO> virMap = new HashMap<>();

        if (Collections3.isNotEmpty(promotionScopeRecordPoList)) {
            // 存放套系的虚商品父级 映射
            for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordPoList) {

                // A record that has a parent is a child of a virtual product. Here only its parent
                // id is collected, without duplicates, and the child itself is attached later
                // under that parent.
                if (promotionScopeRecord.getSeriesParentId() != null) {
                    // 虚商品不重复 就填充
                    if (!virMps.contains(promotionScopeRecord.getSeriesParentId())) {
                        virMps.add(promotionScopeRecord.getSeriesParentId());
                    }
                    continue;
                } else if ((promotionScopeRecord.getSeriesParentId() == null) && (promotionScopeRecord.getTypeOfProduct() == 3)) {
                    virMap.put(promotionScopeRecord.getMpId(), promotionScopeRecord);
                    continue;
                } else {
                    // Any other parentless record is a standalone product and is added directly
                    // when it is sellable.
                    MerchantProductListByPageOutDTO storeMp = mpIdStoreMpMap.get(promotionScopeRecord.getMpId());
                    if (storeMp != null && canSaleMpIds.contains(storeMp.getId())) {
                        ProductInfoDTO productInfoDTO = new ProductInfoDTO();
                        productInfoDTO.setMpId(storeMp.getId());

                        productInfoDTO.setPrice(promotionScopeRecord.getPromPrice());
                        virMpAndChilds.add(productInfoDTO);
                    }
                }
            }
            // 已虚商品父Id分组得到所有子商品
            Map<Long, List<PromotionScopeRecordPO>> promotionScopeRecordChildMap = Collections3.partitionByProperty(promotionScopeRecordPoList, "seriesParentId");

            for (Long parent : virMps) {
                ProductInfoDTO productInfoDTO = new ProductInfoDTO();
                PromotionScopeRecordPO promotionScopeRecordVir = virMap.get(parent);

                // A parent id that some child refers to, but that has no virtual record in scope,
                // is skipped together with its children.
                if (null == promotionScopeRecordVir) {
                    continue;
                }

                MerchantProductListByPageOutDTO storeMp = mpIdStoreMpMap.get(promotionScopeRecordVir.getMpId());
                // Children are only attached when the virtual parent itself is sellable. Each
                // child is also filtered by sellability.
                if (storeMp != null && canSaleMpIds.contains(storeMp.getId())) {
                    productInfoDTO.setMpId(storeMp.getId());

                    productInfoDTO.setPrice(promotionScopeRecordVir.getPromPrice());
                    // 子集
                    List<PromotionScopeRecordPO> promScopeRecordPoList = promotionScopeRecordChildMap.get(parent);
                    if (Collections3.isNotEmpty(promScopeRecordPoList)) {
                        for (PromotionScopeRecordPO promotionScopeRecordPo : promScopeRecordPoList) {
                            MerchantProductListByPageOutDTO storeMpChild = mpIdStoreMpMap.get(promotionScopeRecordPo.getMpId());
                            if (storeMpChild != null && canSaleMpIds.contains(storeMpChild.getId())) {
                                ProductInfoDTO productInfoDtoChild = new ProductInfoDTO();
                                productInfoDtoChild.setMpId(storeMpChild.getId());

                                productInfoDtoChild.setPrice(promotionScopeRecordPo.getPromPrice());
                                productInfoDTO.getChilds().add(productInfoDtoChild);
                            }
                        }
                    }
                    // 虚商品
                    virMpAndChilds.add(productInfoDTO);
                }
            }
        } else {
            return null;
        }
        return virMpAndChilds;
    }


    /**
     * @param list：res
     * @param priceMap：key为mpId value为系数
     * @description 给虚商品和子商品添加原价
     */
    private List<ProductInfoDTO> setPriceForPackage(List<ProductInfoDTO> list, Map<Long, BigDecimal> priceMap) {
        if (Collections3.isNotEmpty(list)) {
            // 存放mpId
            List<Long> mpIds = new ArrayList<>();
            // The collected mpIds are never read afterwards.
            for (ProductInfoDTO productInfoDTO : list) {
                mpIds.add(productInfoDTO.getMpId());
                if (Collections3.isNotEmpty(productInfoDTO.getChilds())) {
                    for (ProductInfoDTO productInfoDTODTO : list) {
                        mpIds.add(productInfoDTODTO.getMpId());
                    }
                }
            }

            for (ProductInfoDTO productInfoDTO : list) {
                if (priceMap.get(productInfoDTO.getMpId()) != null) {
                    if (productInfoDTO.getPrice() != null) {
                        // The map value is a factor on a scale of 10, kept to 2 decimals with
                        // half-up rounding. For example, a factor of 8 on a price of 99.99 gives
                        // 79.99.
                        productInfoDTO.setPrice(priceMap.get(productInfoDTO.getMpId()).multiply(productInfoDTO.getPrice()).divide(new BigDecimal(10), 2, BigDecimal.ROUND_HALF_UP));
                    }
                }
                if (Collections3.isNotEmpty(productInfoDTO.getChilds())) {
                    for (ProductInfoDTO childProductInfoDTO : productInfoDTO.getChilds()) {

                        if (priceMap.get(childProductInfoDTO.getMpId()) != null) {
                            if (childProductInfoDTO.getPrice() != null) {
                                childProductInfoDTO.setPrice(priceMap.get(childProductInfoDTO.getMpId()).multiply(childProductInfoDTO.getPrice()).divide(new BigDecimal(10), 2, BigDecimal.ROUND_HALF_UP));
                            }
                        }

                    }
                }
            }
        }

        return list;
    }

    /**
     * 查询单品促销购买限制
     *
     * @param userId
     * @param inputDTO
     * @return
     */
    private List<SinglePromotionRuleVO> buildSinglePromotionLimitInfo(Long userId, MPPromotionListInputDTO inputDTO,
                                                                      List<SinglePromotionRuleVO> singleRules, Map<Long, Integer> mpNum) {
        List<SinglePromotionRuleVO> resultLimitInfo = new ArrayList<>();
        if (Collections3.isEmpty(singleRules)) {
            return resultLimitInfo;
        }
        if (Collections3.isEmpty(singleRules)) {
            return resultLimitInfo;
        }

        // Sorting by start time before building the map means that when several rules share an
        // mpId, the merge function keeps the one that starts earliest.
        singleRules = singleRules.stream().sorted(Comparator.comparing(SinglePromotionRuleVO::getStartTime)).collect(Collectors.toList());
        Map<Long, SinglePromotionRuleVO> mpIdAndSingleRuleMap = singleRules.stream().collect(Collectors.toMap(SinglePromotionRuleVO::getMpId, Function.identity(), (k1,k2)->k1));

        List<Long> promotionIds = new ArrayList<>();
        List<Long> mmpIds = new ArrayList<>();
        List<Long> mpIds = new ArrayList<>();

        for (SinglePromotionRuleVO single : singleRules) {
            Long promotionId = single.getPromotionId();
            if (!promotionIds.contains(promotionId) && promotionId != null) {
                promotionIds.add(promotionId);
            }
            Long mmpId = single.getMmpId();
            if (!mmpIds.contains(mmpId) && mmpId != null) {
                mmpIds.add(mmpId);
            }
            Long mpId = single.getMpId();
            if (!mpIds.contains(mpId) && mpId != null) {
                mpIds.add(mpId);
            }
        }
        if (Collections3.isEmpty(promotionIds) || Collections3.isEmpty(mmpIds)) {
            return resultLimitInfo;
        }
        // The lookup first uses real mpIds and falls back to mmpIds only when nothing is found.
        // The same order is applied to the available-id map below.
        List<Long> virMmpIds = promotionReadManage.getMpChildIdToVirMpIdByPromotionScopeRecord(promotionIds, mpIds);
        if (CollectionUtils.isEmpty(virMmpIds)) {
            virMmpIds = promotionReadManage.getMpChildIdToVirMpIdByPromotionScopeRecord(promotionIds, mmpIds);
        }
        Map<String, Long> mmpIdMap = promotionReadManage.getAvailableMpIdByPromotionScopeRecord(promotionIds, mpIds);
        if (MapUtils.isEmpty(mmpIdMap)) {
            mmpIdMap = promotionReadManage.getAvailableMpIdByPromotionScopeRecord(promotionIds, mmpIds);
        }
        // Both the parent ids and the promotion/mmp mapping are needed. Without either one, no
        // limit can be matched, so the result is empty.
        if (Collections3.isEmpty(virMmpIds) || Collections3.isEmpty(mmpIdMap)) {
            return resultLimitInfo;
        }
        List<PromotionMpLimitVO> mps = buildMpLimitVO(singleRules, mmpIdMap);
        // Passes the virtual parent ids rather than the raw mmpIds. The limit rows found here are
        // keyed by promotionId, mpId and store merchant id, and that key is rebuilt per
        // sub-product below.
        List<PromotionLimitExtPO> limitExtPoList = promotionLimitReadManage.queryPromotionLimitList(promotionIds, virMmpIds, userId, 0, 3, inputDTO.getChannelCode(), mps, null);

        Map<Long, PromotionIndividualLimitPO> individualLimitMap = getIndividualLimitList(userId, promotionIds, virMmpIds);

        if (Collections3.isEmpty(limitExtPoList)) {
            return resultLimitInfo;
        }
        Map<String, PromotionLimitExtPO> extMap = new HashMap<>();
        for (PromotionLimitExtPO promotionLimit : limitExtPoList) {
            // 企业
            extMap.put(promotionLimit.getPromotionId() + "_" + promotionLimit.getMpId() + "_" + promotionLimit.getStoreMerchantId(), promotionLimit);
        }

        Map<Long, List<Long>> limitRefAndMpIdMap = buildMmpIdToMpIdsMap(mps);

        /*Semantics: processing by Limit_ref; the data in the limitExtPOS results on mmp_id, but may include multiple promotions
        limit数据以mmp_id为准，但可能包括多个promotion的数据*/
        for (Long limitRef : virMmpIds) {
            /* 组装出虚拟商品和实商品截取 */
            List<Long> subMpIds = limitRefAndMpIdMap.get(limitRef);
            // A limit reference with no mapped sub-products is treated as a plain product whose
            // own id is both the reference and the item.
            if (CollectionUtils.isEmpty(subMpIds)) {
                subMpIds = new ArrayList<>();
                subMpIds.add(limitRef);
            }
            PromotionIndividualLimitPO promotionIndividualLimitPO = individualLimitMap.get(limitRef);
            boolean hasLimitFlag = true;
            if (Collections3.isNotEmpty(subMpIds)) {
                Integer availableNum = null;
                Integer type = 0;
                for (Long subMpId : subMpIds) {
                    SinglePromotionRuleVO singleRuleVO = mpIdAndSingleRuleMap.get(subMpId);
                    if (singleRuleVO == null) {
                        continue;
                    }
                    // The key's middle part is the limit reference, the virtual parent id, not the
                    // sub-product's own id. That matches how the limit rows were queried with
                    // virMmpIds.
                    String key = singleRuleVO.getPromotionId() + "_" + limitRef + "_" + singleRuleVO.getStoreId();
                    if (Collections3.isEmpty(extMap) || !extMap.containsKey(key)) {
                        continue;
                    }
                    PromotionLimitExtPO limitExtPo = extMap.get(key);
                    if (limitExtPo == null) {
                        limitExtPo = new PromotionLimitExtPO();
                    }

                    Integer singleSurplus = limitExtPo.getSingleTotalLimit();
                    // The personal remainder is reduced by the user's recorded channel sales only
                    // when the individual record belongs to the same promotion. A limit of 0 is
                    // left untouched.
                    if (singleSurplus != null && singleSurplus != 0 && promotionIndividualLimitPO != null && promotionIndividualLimitPO.getPromotionId().equals(limitExtPo.getPromotionId())) {
                        singleSurplus = singleSurplus - promotionIndividualLimitPO.getChannelSaleCount();
                    }

                    // Only the first matching sub-product under a limit reference computes
                    // availableNum. Later siblings reuse it after earlier purchases are subtracted
                    // at the bottom of the loop, so they share one quota. For example, with 5
                    // available and buys of 3 then 4, the second item sees 2 and is over by 2.
                    if (availableNum == null) {
                        Integer singleLimit = limitExtPo.getSingleTotalLimit();    // 个人限购
                        Integer totalLimit = limitExtPo.getAllTotalLimit();   // 累计限购
                        Integer orderLimit = limitExtPo.getOrderLimit();   // 当前限购
                        if (singleLimit == null && totalLimit == null && orderLimit == null) {
                            hasLimitFlag = false;
                        }
                        if (hasLimitFlag) {
                            int totalLeft = 0;
                            if (totalLimit != null) {  // 累计
                                Integer totalSaleCount = limitExtPo.getAllSaleCount() == null ? 0 : limitExtPo.getAllSaleCount();
                                totalLeft = totalLimit - totalSaleCount;
                                // Each limit kind only takes over when it is tighter, so `type`
                                // ends as the kind that gave the smallest remainder: 1 for
                                // cumulative, 2 for personal, 3 for per order.
                                if (availableNum == null || (availableNum > totalLeft)) {
                                    type = 1;
                                    availableNum = totalLeft;
                                }
                            }
                            if (singleLimit != null) {  // 个人
                                // The personal limit compares against singleSurplus, not
                                // singleLimit. If singleLimit is set but singleSurplus is null,
                                // this comparison unboxes null.
                                if ((availableNum == null) || (availableNum > singleSurplus)) {
                                    type = 2;
                                    availableNum = singleSurplus;
                                }
                            }
                            int orderLeft = 0;
                            if (orderLimit != null) {  // 限购
                                orderLeft = limitExtPo.getOrderLimit() == null ? 0 : limitExtPo.getOrderLimit();
                                if (availableNum == null || (availableNum > orderLeft)) {
                                    type = 3;
                                    availableNum = orderLeft;
                                }
                            }
                        }
                    }
                    PromotionLimitDTO promotionLimitInfo = new PromotionLimitDTO();
                    promotionLimitInfo.setMpId(subMpId);
                    promotionLimitInfo.setPromotionId(singleRuleVO.getPromotionId());
                    promotionLimitInfo.setBuyNum(mpNum.get(subMpId));
                    promotionLimitInfo.setIndividualLimitNum(limitExtPo.getSingleTotalLimit());
                    promotionLimitInfo.setTotalLimitNum(limitExtPo.getAllTotalLimit());
                    promotionLimitInfo.setAllSaleCount(limitExtPo.getAllSaleCount());
                    promotionLimitInfo.setOverLimitType(singleRuleVO.getOverLimitType());
                    promotionLimitInfo.setOrderLimit(limitExtPo.getOrderLimit());
                    // 剩余可购买数量
                    Integer orderLimitNum = limitExtPo.getOrderLimit();
                    // The displayed remaining amount is computed separately from availableNum. A
                    // per-order or personal value of 0 is treated as "no limit" here and is
                    // ignored in the minimum.
                    Integer totalLimt = Checkouts.safeSubtract(limitExtPo.getAllTotalLimit(), limitExtPo.getAllSaleCount());
                    Integer min = totalLimt;
                    if (orderLimitNum != null && orderLimitNum != 0) {
                        min = Math.min(orderLimitNum, totalLimt);
                    }
                    if (singleSurplus != null && singleSurplus != 0) {
                        min = Math.min(singleSurplus, min);
                    }
                    promotionLimitInfo.setLimitNum(min);
                    // This is only evaluated when hasLimitFlag is true, which guards the unboxing
                    // of availableNum. mpNum must hold every sub-product id, or the subtraction
                    // unboxes null.
                    if (hasLimitFlag && (availableNum - mpNum.get(subMpId)) < 0) {
                        promotionLimitInfo.setOver(true);
                        promotionLimitInfo.setType(type);
                        // If nothing was left before this purchase, the whole buy quantity counts
                        // as the excess. Otherwise only the part above the remainder does, for
                        // example buying 5 with 2 left gives 3.
                        if (availableNum <= 0) {  //剩余可购为负数的，直接为负数本次购买数
                            promotionLimitInfo.setOverLimitNum(mpNum.get(subMpId));
                        } else {
                            promotionLimitInfo.setOverLimitNum(mpNum.get(subMpId) - availableNum);
                        }
                        logger.info("超过个人购买限制：promotionId:{},mpId:{}", singleRuleVO.getPromotionId(), subMpId);
                    } else {
                        promotionLimitInfo.setOver(false);
                        promotionLimitInfo.setType(0);
                        promotionLimitInfo.setBuyNum(mpNum.get(subMpId));
                        promotionLimitInfo.setOverLimitNum(0);
                    }
                    singleRuleVO.setLimitInfo(promotionLimitInfo);
                    // Consumes this item's quantity from the shared quota before the next sibling
                    // under the same limit reference is checked.
                    if (hasLimitFlag) {
                        availableNum = availableNum - mpNum.get(subMpId);
                    }
                    resultLimitInfo.add(singleRuleVO);
                }
            }
        }
        return resultLimitInfo;
    }

    /**
     * 获取个人限购商品购买数限制（匹配商品组合）
     *
     * @param userId
     * @param promotionIds
     * @param virMmpIds
     * @return
     */
    private Map<Long, PromotionIndividualLimitPO> getIndividualLimitList(Long userId, List<Long> promotionIds, List<Long> virMmpIds) {
        Map<Long, PromotionIndividualLimitPO> hashMap = Maps.newHashMap();
        // Anonymous callers have no personal purchase history, so personal limits are not reduced.
        if (userId == null) {
            return hashMap;
        }
        List<PromotionIndividualLimitPO> individualLimitList = promotionLimitReadManage.queryPromotionLimitByUserId(promotionIds, userId, virMmpIds);
        if (CollectionUtils.isEmpty(individualLimitList)) {
            return hashMap;
        }
        // This throws on two records with the same limitRef, because no merge function is given.
        return individualLimitList.stream().collect(Collectors.toMap(PromotionIndividualLimitPO::getLimitRef, Function.identity()));
    }

    /**
     * 获取关联的mp商品
     *
     * @param mps
     * @return
     */
    private Map<Long, List<Long>> buildMmpIdToMpIdsMap(List<PromotionMpLimitVO> mps) {
        Map<Long, List<Long>> mmpToMpIdsMap = new HashMap<>();
        // Groups sub-product ids under their virtual (or own) mmpId. Entries without an mmpId are
        // dropped.
        for (PromotionMpLimitVO limitMp : mps) {
            Long virMmpId = limitMp.getMmpId();
            if (virMmpId != null) {
                if (mmpToMpIdsMap.get(virMmpId) == null) {
                    mmpToMpIdsMap.put(virMmpId, new ArrayList<>());
                }
                mmpToMpIdsMap.get(virMmpId).add(limitMp.getMpId());
            }
        }
        return mmpToMpIdsMap;
    }

    /**
     * 查询所需参数
     *
     * @param singleRules
     * @param mmpIdMap
     * @return
     */
    private List<PromotionMpLimitVO> buildMpLimitVO(List<SinglePromotionRuleVO> singleRules, Map<String, Long> mmpIdMap) {
        List<PromotionMpLimitVO> res = new ArrayList<>();
        for (SinglePromotionRuleVO mp : singleRules) {
            StringBuilder builder = new StringBuilder();
            // The key "promotionId_mmpId" has to match the keys produced by
            // getAvailableMpIdByPromotionScopeRecord. When there is no entry, the rule's own mmpId
            // is kept.
            builder.append(mp.getPromotionId()).append("_").append(mp.getMmpId());
            Long virMmpId = mmpIdMap.get(builder.toString());
            PromotionMpLimitVO vo = new PromotionMpLimitVO();
            vo.setMmpId(mp.getMmpId());
            if (virMmpId != null) {
                vo.setMmpId(virMmpId);
            }
            vo.setMpId(mp.getMpId());
            vo.setStoreId(mp.getStoreId());
            vo.setPromotionId(mp.getPromotionId());
            res.add(vo);
        }
        return res;
    }

    /**
     * promotion DTO 中的iconText字段需要在promotionTpe和content type不同组合的情况下有不同的显示
     * 需要根据运营后台的详细类型定义配置去设置
     *
     * @param promotionDTO
     */
    private void fillPromotionTypeDetails(Map<String, Map<String, String>> promotionTypeDetailConfig, PromotionDTO promotionDTO) {
        if (promotionDTO.getPromotionType() == null || promotionDTO.getContentType() == null) {
            logger.info("促销未设置正确的promotion type和content type - id:{}, promotion type:{}, content type:{}", promotionDTO.getPromotionId(), promotionDTO.getPromotionType(), promotionDTO.getContentType());
            return;
        }
        // The config key has the form "promotionType-contentType", for example "4-1".
        String key = String.valueOf(promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType());
        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
        if (configInst != null) {
            // Promotion type 4 always gets the fixed give-away icon settings when a config entry
            // exists.
            if (promotionDTO.getPromotionType().intValue() == 4) {
                promotionDTO.setGiveAwayIcon(0);
                promotionDTO.setGiveAwayIconText("满领");
            }
            // 赋值优惠类型详情
            String iconText = configInst.get("iconText");
            // Type 1 promotions aimed at user type 1 get a prefix on the configured icon text. A
            // missing iconText becomes the prefix followed by "null".
            if (ObjectUtils.equals(1, promotionDTO.getPromotionType()) && ObjectUtils.equals(1, promotionDTO.getUserType())) {
                iconText = "新人" + iconText;
            }
            promotionDTO.setIconText(iconText);
            promotionDTO.setIconUrl(configInst.get("iconUrl"));
            promotionDTO.setIconWeight(configInst.get("iconWeight"));
            promotionDTO.setBgColor(configInst.get("bc"));
            promotionDTO.setFontColor(configInst.get("fc"));

        } else {
            logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", promotionDTO.getPromotionId(), promotionDTO.getPromotionType(), promotionDTO.getContentType());
        }

    }

}
