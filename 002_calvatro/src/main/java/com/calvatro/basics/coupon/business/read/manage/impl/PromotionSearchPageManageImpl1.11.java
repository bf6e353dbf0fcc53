package com.calvatro.basics.coupon.business.read.manage.impl;

import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {
    @Resource
    private PromotionSingleRuleDAO promotionSingleRuleDaoRead;
    @Resource
    private PatchGrouponMpDAO patchGrouponMpDaoRead;
    Logger logger = LogUtils.getLogger(getClass());

    /**
     * For each mpId, keeps at most one promotion from each of three content-type groups
     * (2/3/12/13, 4 and 5), the one with the highest priority. Every promotion of any other
     * content type, or with no rule in ruleMap, is kept. The result holds the SKUs of those
     * promotions whose mpId equals the current mpId.
     */
    private List<PromotionSkuPOExt> getTopPriorityPromotion1(List<Long> mpIdList, Map<Long, PromotionRulePO> ruleMap,
                                                             Map<Long, PromotionPO> promMap, Map<Long, List<PromotionSkuPOExt>> promotionSkuMap,
                                                             Map<Long, List<PromotionSkuPOExt>> promotionMap) {
        List<PromotionSkuPOExt> promotionSkuList = new ArrayList<PromotionSkuPOExt>();
        for (Long mpId : mpIdList) {
            if (Collections3.isEmpty(promotionSkuMap.get(mpId))) {
                continue;
            }
            List<Long> promIds = Collections3.extractToList(promotionSkuMap.get(mpId), "promotionId");
            if (Collections3.isEmpty(promIds)) {
                continue;
            }
            // Starting at -1 lets a promotion with priority 0 still win. Because the compare is
            // strict, on equal priority the first promotion in promIds is kept.
            Integer priority = -1;
            Integer giftPriority = -1;
            Integer giftOnePriority = -1;

            // 0L means "no winner in this group". The checks below rely on it, so a real promotion
            // id of 0 would never be emitted.
            Long prom = 0L;
            Long giftProm = 0L;
            Long giftOneProm = 0L;
            // 内容类型2/3/12/13、4、5各取优先级最高的一个促销，其余促销全部保留
            for (Long promId : promIds) {
                if (ruleMap.get(promId) != null
                        && (ruleMap.get(promId).getContentType() == 2 || ruleMap.get(promId).getContentType() == 3
                        || ruleMap.get(promId).getContentType() == 12 || ruleMap.get(promId).getContentType() == 13)) {
                    if (priority < promMap.get(promId).getPriority()) {
                        priority = promMap.get(promId).getPriority();
                        prom = promId;
                    }
                } else if (ruleMap.get(promId) != null && ruleMap.get(promId).getContentType() == 4) {
                    if (giftPriority < promMap.get(promId).getPriority()) {
                        giftPriority = promMap.get(promId).getPriority();
                        giftProm = promId;
                    }
                } else if (ruleMap.get(promId) != null && ruleMap.get(promId).getContentType() == 5) {
                    if (giftOnePriority < promMap.get(promId).getPriority()) {
                        giftOnePriority = promMap.get(promId).getPriority();
                        giftOneProm = promId;
                    }
                } else {
                    // Promotions outside the three groups are added right away. For each mpId
                    // their SKUs therefore come before the three group winners.
                    List<PromotionSkuPOExt> pSkus = promotionMap.get(promId);
                    for (PromotionSkuPOExt promotionSku : pSkus) {
                        if (mpId.equals(promotionSku.getMpId())) {
                            promotionSkuList.add(promotionSku);
                        }
                    }
                }
            }
            // Winners are added in a fixed order: the 2/3/12/13 group, then type 4, then type 5.
            if (prom != 0L) {
                List<PromotionSkuPOExt> pSkus = promotionMap.get(prom);
                for (PromotionSkuPOExt promotionSku : pSkus) {
                    if (mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }

            if (giftProm != 0L) {
                List<PromotionSkuPOExt> pSkus = promotionMap.get(giftProm);
                for (PromotionSkuPOExt promotionSku : pSkus) {
                    if (mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }

            if (giftOneProm != 0L) {
                List<PromotionSkuPOExt> pSkus = promotionMap.get(giftOneProm);
                for (PromotionSkuPOExt promotionSku : pSkus) {
                    if (mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }
        }
        return promotionSkuList;
    }

    /**
     * Builds one output entry per mp key that has SKUs. Promotions come from promotionList, and
     * rules and limits are grouped by promotionId. A SKU whose promotion is not in promotionList
     * is dropped.
     */
    private List<MPPromotionOutputDTO> calcPromotionRules1(Set<Long> mpInfoKeys, Map<Long, List<PromotionSkuPOExt>> mpInfoSkuListMap,
                                                           Map<Long, Integer> mpAndNumMap, Map<Long, BigDecimal> mpAndPriceMap,
                                                           List<PromotionPO> promotionList, List<PromotionRulePO> promotionRuleList, List<PromotionLimitPO> promotionLimitList) {
        Map<Long, List<PromotionPO>> promotionIdPromotionListMap = Collections3.partitionByProperty(promotionList, "id");
        Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");
        Map<Long, List<PromotionLimitPO>> promotionLimitMap = Collections3.partitionByProperty(promotionLimitList, "promotionId");
        List<MPPromotionOutputDTO> mpPromotionMapOutput = new ArrayList<MPPromotionOutputDTO>();
        for (Long mpInfoKey : mpInfoKeys) {
            List<PromotionSkuPOExt> skuList = mpInfoSkuListMap.get(mpInfoKey);
            if (Collections3.isEmpty(skuList)) {
                continue;
            }
            MPPromotionOutputDTO mpPromotionOutputDTO = new MPPromotionOutputDTO();
            // The mp, store, channel and mmp fields come from the first SKU only. All SKUs under
            // one key are taken to share them.
            PromotionSkuPOExt promotionSkuPoExt = skuList.get(0);
            mpPromotionOutputDTO.setMpId(promotionSkuPoExt.getMpId());
            mpPromotionOutputDTO.setStoreMerchantId(promotionSkuPoExt.getStoreMerchantId());
            mpPromotionOutputDTO.setChannelCode(promotionSkuPoExt.getChannelCode());
            mpPromotionOutputDTO.setMmpId(promotionSkuPoExt.getMmpId());
            List<PromotionDTO> promotionDtoList = new ArrayList<>();
            for (PromotionSkuPOExt promotionSku : skuList) {
                Long promotionId = promotionSku.getPromotionId();
                List<PromotionPO> tempPromotionList = promotionIdPromotionListMap.get(promotionId);
                if (Collections3.isNotEmpty(tempPromotionList)) {
                    PromotionPO promotion = tempPromotionList.get(0);
                    //赠品库存校验
                    if ((promotion.getContentType().equals(4) ||
                            promotion.getContentType().equals(5) ||
                            promotion.getContentType().equals(14)) &&
                            !Collections3.isEmpty(promotionLimitMap)) {
                        // Gift stock is summed over all limit rows of the promotion, totalLimit
                        // minus saleCount. For example, limits of 10/7 and 5/5 give 3 left, so the
                        // promotion is kept. Any total of 0 or less drops it. A promotion with no
                        // limit rows is kept without a check.
                        List<PromotionLimitPO> tempPromotionLimits = promotionLimitMap.get(promotionId);
                        if (Collections3.isNotEmpty(tempPromotionLimits)) {
                            int canNum = 0;
                            for (PromotionLimitPO limit : tempPromotionLimits) {
                                int totalLimit = limit.getTotalLimit();
                                int saleCount = limit.getSaleCount();
                                canNum += totalLimit - saleCount;
                            }
                            if (canNum <= 0) {
                                continue;
                            }
                        }
                    }
                    PromotionDTO promotionDTO = new PromotionDTO();
                    promotionDTO.setPromotionId(promotionId);
                    promotionDTO.setPromotionType(promotion.getPromType());
                    promotionDTO.setContentType(promotion.getContentType());
                    promotionDTO.setStartTime(promotion.getStartTime());
                    promotionDTO.setEndTime(promotion.getEndTime());
                    promotionDTO.setIsSeckill(promotion.getIsSeckill());
                    promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
                    // When isSuperposition is null, the DTO keeps its own default, and the rule
                    // calculators below read that default.
                    if (promotion.getIsSuperposition() != null) {
                        promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1 ? true : false);
                    }
                    //单件促销的内容类型转换后返回
                    if (promotion.getPromType() != null && promotion.getPromType() == 1) {
                        // For single-item promotions (promType 1) the returned content type
                        // replaces the stored one: 2 becomes 7, 3 becomes 8, and everything else
                        // becomes 1.
                        if (promotion.getContentType() == 2) {
                            promotionDTO.setContentType(7);
                        } else if (promotion.getContentType() == 3) {
                            promotionDTO.setContentType(8);
                        } else {
                            promotionDTO.setContentType(1);
                        }
                    }
                    List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<PromotionRuleDTO>();
                    Integer conditionType = 0;
                    List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotionId);
                    if (!Collections3.isEmpty(tempPromotionRuleList)) {
                        for (PromotionRulePO promotionRule : tempPromotionRuleList) {
                            // Each rule description is worded from whether the promotion stacks,
                            // so isSuperposition must be set before this loop.
                            boolean isSuperposition = promotionDTO.isSuperposition();
                            PromotionRuleCalculator calculator = new PromotionRuleCalculator(promotionRule, isSuperposition);
                            PromotionRuleDTO promotionRuleDTO = BeanMapper.map(promotionRule, PromotionRuleDTO.class);
                            promotionRuleDTO.setDescription(calculator.getPromotionRuleDesc());
                            promotionRuleDTO.setIsSuperposition(isSuperposition);
                            promotionRuleDtoList.add(promotionRuleDTO);
                            conditionType = promotionRule.getConditionType();
                        }
                    }
                    promotionDTO.setRuleList(promotionRuleDtoList);
                    promotionDtoList.add(promotionDTO);
                }
            }
            mpPromotionOutputDTO.setPromotionList(promotionDtoList);
            if (!Collections3.isEmpty(mpAndNumMap)) {
                // Buy count and price are looked up by the mp key, not by the SKU's mpId. A key
                // missing from a non-empty map leaves the field null.
                mpPromotionOutputDTO.setBuyNum(mpAndNumMap.get(mpInfoKey));
            }
            if (!Collections3.isEmpty(mpAndPriceMap)) {
                mpPromotionOutputDTO.setPrice(mpAndPriceMap.get(mpInfoKey));
            }

            mpPromotionMapOutput.add(mpPromotionOutputDTO);
        }

        return mpPromotionMapOutput;
    }

    /**
     * 按单一促销规则计算促销价，结果不大于0时价格返回0
     * ① 前台促销类型7:商品价格*规则值/100
     * <p>
     * ② 前台促销类型8:商品价格-规则值/100
     * <p>
     * ③ 前台促销类型1、1012:规则值/100
     *
     * @param mpPromotionListOutput
     */
    private void calculatePromPrice1(List<MPPromotionOutputDTO> mpPromotionListOutput) {
        // Collects (mmpId, promotionId) pairs for single-item promotions (type 1 with a content
        // type), type 7 and presale type 13. Their prices come from the single-rule table.
        List<Long> singlePromMpIds = new ArrayList<Long>();
        List<Long> singlePromIds = new ArrayList<Long>();

        for (MPPromotionOutputDTO mpPromtion : mpPromotionListOutput) {
            if (Collections3.isNotEmpty(mpPromtion.getPromotionList())) {
                for (PromotionDTO promotion : mpPromtion.getPromotionList()) {
                    if (promotion != null && promotion.getPromotionType() != null) {
                        if (promotion.getPromotionType() == 1) {
                            if (promotion.getContentType() != null) {
                                singlePromMpIds.add(mpPromtion.getMmpId());
                                singlePromIds.add(promotion.getPromotionId());
                            }
                        } else if (promotion.getPromotionType() == 7) {
                            singlePromMpIds.add(mpPromtion.getMmpId());
                            singlePromIds.add(promotion.getPromotionId());
                        } else if (promotion.getPromotionType() == 13) {
                            singlePromMpIds.add(mpPromtion.getMmpId());
                            singlePromIds.add(promotion.getPromotionId());
                        }
                    }
                }
            }
        }

        // Outputs are grouped by mmpId, and single rules are matched on their mpId, so rule rows
        // are keyed by mmpId here.
        Map<Long, List<MPPromotionOutputDTO>> mpPromotionMapOutput = Collections3.partitionByProperty(mpPromotionListOutput, "mmpId");
        if (Collections3.isNotEmpty(singlePromIds) && Collections3.isNotEmpty(singlePromMpIds)) {

            PromotionSingleRulePOExample singleRulePoExample = new PromotionSingleRulePOExample();
            // Both IN lists are independent, so rows may pair an mp with a promotion that was not
            // collected for it. The promotionId search inside each output's own list below filters
            // those out.
            singleRulePoExample.createCriteria().andPromotionIdIn(singlePromIds).andMpIdIn(singlePromMpIds);
            try {
                List<PromotionSingleRulePO> singleRuleVos = promotionSingleRuleDaoRead.selectByExample(singleRulePoExample);
                if (Collections3.isNotEmpty(singleRuleVos)) {
                    for (PromotionSingleRulePO singleRulePo : singleRuleVos) {
                        Long tmpMpId = singleRulePo.getMpId();
                        Long currentPromotionId = singleRulePo.getPromotionId();

                        List<MPPromotionOutputDTO> tmpList = mpPromotionMapOutput.get(tmpMpId);
                        for (MPPromotionOutputDTO mpPromotionOutputDto : tmpList) {
                            if (Collections3.isNotEmpty(mpPromotionOutputDto.getPromotionList())) {
                                PromotionDTO tmpPromotion = null;
                                for (PromotionDTO dto : mpPromotionOutputDto.getPromotionList()) {
                                    if (currentPromotionId.equals(dto.getPromotionId())) {
                                        tmpPromotion = dto;
                                        break;
                                    }
                                }

                                if (tmpPromotion != null) {
                                    BigDecimal promPrice = BigDecimal.ZERO;
                                    // With no price, promPrice stays zero. The result is 0 with an
                                    // error log, even for a fixed-price rule.
                                    if (mpPromotionOutputDto.getPrice() != null) {
                                        if (singleRulePo.getContentValue() != null) {
                                            if (Integer.valueOf(7).equals(tmpPromotion.getFrontPromotionType())) {
                                                // Type 7 gives a discount rate in hundredths. With
                                                // price 200 and value 85: 200 × 0.85 = 170.
                                                promPrice = mpPromotionOutputDto.getPrice().multiply(new BigDecimal(singleRulePo.getContentValue().intValue())
                                                        .divide(new BigDecimal(100)));
                                            } else if (Integer.valueOf(8).equals(tmpPromotion.getFrontPromotionType())) {
                                                // Type 8 takes off a fixed amount in hundredths.
                                                // With price 200 and value 1500: 200 − 15 = 185.
                                                promPrice = mpPromotionOutputDto.getPrice().subtract(new BigDecimal(singleRulePo.getContentValue().intValue())
                                                        .divide(new BigDecimal(100)));
                                            } else if (Integer.valueOf(1).equals(tmpPromotion.getFrontPromotionType()) || Integer.valueOf(1012).equals(tmpPromotion.getFrontPromotionType())) {
                                                // Types 1 and 1012 give a fixed price in hundredths,
                                                // so value 1999 gives 19.99. Dividing an integer by
                                                // 100 always ends in a finite decimal, so divide
                                                // needs no rounding mode.
                                                promPrice = new BigDecimal(singleRulePo.getContentValue().intValue())
                                                        .divide(new BigDecimal(100));
                                            }
                                        } else if (tmpPromotion.getPromotionType() != null && tmpPromotion.getPromotionType() == 13) {
                                            // 预售促销取预售总价
                                            promPrice = singleRulePo.getPresellTotalPrice();
                                        }
                                    }
                                    // A result of zero or less is never returned as a price. It is
                                    // written as 0 and logged. When several rules match the same
                                    // output, the last row processed wins.
                                    if (promPrice.compareTo(BigDecimal.ZERO) > 0) {
                                        mpPromotionOutputDto.setPromPrice(promPrice);
                                    } else {
                                        mpPromotionOutputDto.setPromPrice(BigDecimal.ZERO);
                                        logger.error("直降小于等于0，价格返回0 - promotionId:{}, mpId:{}, promPrice:{}", singleRulePo.getPromotionId(), singleRulePo.getMpId(), promPrice);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged. Prices already set by earlier rows stay, and the
                // rest are left unset.
                OdyExceptionFactory.log(e);
                logger.error("查询单一促销规则异常 - promotionIds:{}, mpIds:{}", singlePromIds, singlePromMpIds);
            }
        }
    }

    /**
     * 获取单件促销最高优先级的促销
     * 取最高优先级的单件促销，如果没有单件促销，则不作变更
     *
     * @param promotionSkuList :所有的促销信息和sku
     * @param promMap          :提前查好的促销信息
     */
    private List<PromotionSkuPOExt> getTopPrioritySinglePromotion1(List<PromotionSkuPOExt> promotionSkuList, Map<Long, PromotionPO> promMap) {
        List<PromotionSkuPOExt> newPromotionSkuList = new ArrayList<PromotionSkuPOExt>();
        if (Collections3.isEmpty(promotionSkuList)) {
            return newPromotionSkuList;
        }
        Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
        for (Map.Entry<Long, List<PromotionSkuPOExt>> entry : promotionSkuMap.entrySet()) {
            PromotionSkuPOExt promotionSkuHighest = null;
            Integer priorityHighest = -1;
            for (PromotionSkuPOExt promotionSkuTemp : entry.getValue()) {
                PromotionPO promotion = promMap.get(promotionSkuTemp.getPromotionId());
                // promType must not be null here for promotions found in promMap.
                if (null != promotion && (promotion.getPromType().equals(1) || promotion.getPromType().equals(7))) {//最高优先级的促销信息单件促销
                    if (priorityHighest < promotion.getPriority()) {
                        priorityHighest = promotion.getPriority();
                        promotionSkuHighest = promotionSkuTemp;
                    }
                } else {
                    newPromotionSkuList.add(promotionSkuTemp);
                }
            }
            if (null != promotionSkuHighest) {
                newPromotionSkuList.add(promotionSkuHighest);
            }
        }
        return newPromotionSkuList;
    }

    /**
     * 构建拼团信息到返回列表
     * 将拼团主题id作为促销id加入对应商品的促销列表
     *
     * @param mpPromotionListOutput
     */
    private void buildMpPatchGrouponInfo1(List<MPPromotionOutputDTO> mpPromotionListOutput) {
        // Reassigning the parameter only affects this method. A null input gives nothing to
        // update.
        if (mpPromotionListOutput == null) {
            mpPromotionListOutput = new ArrayList<MPPromotionOutputDTO>();
        }

        List<MPPromotionOutputDTO> mpPromotionList = new ArrayList<MPPromotionOutputDTO>();
        for (MPPromotionOutputDTO dto : mpPromotionListOutput) {
            // Only default-store mps are used to query group-buy data.
            if (PromotionDict.DEFAULT_STORE_ID.equals(dto.getStoreMerchantId())) { //商城商品
                mpPromotionList.add(dto);
            }
        }
        List<Long> mpIds = Collections3.extractToList(mpPromotionList, "mpId");
        List<String> channelCodes = Collections3.extractToList(mpPromotionList, "channelCode");
        List<PatchGrouponMpPO> patchGrouponMpPoList = queryEffectivePatchGrouponList1(mpIds, channelCodes);

        // All outputs are matched here, but the query was built from default-store mps only. A
        // match needs both mpId and channelCode to be equal. One output gets one entry per
        // matching row.
        for (MPPromotionOutputDTO dto : mpPromotionListOutput) {
            for (PatchGrouponMpPO po : patchGrouponMpPoList) {
                if (dto.getMpId().equals(po.getMpId()) && dto.getChannelCode().equals(po.getChannelCode())) {
                    if (Collections3.isEmpty(dto.getPromotionList())) {
                        dto.setPromotionList(new ArrayList<PromotionDTO>());
                    }

                    List<PromotionDTO> promotionList = dto.getPromotionList();
                    PromotionDTO tmpDTO = new PromotionDTO();
                    tmpDTO.setFrontPromotionType(2001);
                    tmpDTO.setPromotionId(po.getRefPatchGrouponTheme());
                    promotionList.add(tmpDTO);
                }
            }
        }
    }

    /**
     * Group-buy rows are scoped to the current company taken from SystemContext, together with the
     * given mp ids and channel codes.
     */
    public List<PatchGrouponMpPO> queryEffectivePatchGrouponList1(List<Long> mpIds, List<String> channelCodes) {
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("companyId", SystemContext.getCompanyId());
        paramMap.put("mpIds", mpIds);
        paramMap.put("channelCodes", channelCodes);
        List<PatchGrouponMpPO> patchGrouponMpList = patchGrouponMpDaoRead.queryEffectivePatchGrouponList(paramMap);
        return patchGrouponMpList;
    }
}
