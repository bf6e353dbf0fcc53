package com.calvatro.basics.coupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.Checkouts;
import com.calvatro.basics.promotion.business.utils.PromotionBusinessUtil;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPSinglePromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 前台营销ReadManageImpl
 *
 */
@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {
    /**
     * Input and output are logged as full JSON only when info logging is on.
     */
    Logger logger = LogUtils.getLogger(this.getClass());

    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private PromotionReadManage promotionReadManage;

    @Resource(name = "promotionBusinessUtil")
    private PromotionBusinessUtil promotionBusinessUtil;

    @Override
    public MPSinglePromotionListOutputDTO batchGetSingleMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> commonInputDTO) {
        if (logger.isInfoEnabled()) {
            logger.info("单一促销入参：" + JSON.toJSONString(commonInputDTO));
        }
        //所属公司id
        Long companyId = commonInputDTO.getCompanyId();
        MPPromotionListInputDTO mpPromotionList = commonInputDTO.getData();
        Long userId = mpPromotionList.getUserId();
        Integer platform = mpPromotionList.getPlatform();
        boolean needLimitInfo = mpPromotionList.isLimitInfoFlag();
        List<MPPromotionInputDTO> mpPromotionListInputList = mpPromotionList.getMpPromotionListInput();
        Map<Long, List<MPPromotionInputDTO>> mpPromotionInputDtoMap = Collections3.partitionByProperty(mpPromotionListInputList, "mpId");

        List<Long> mpIdList = Lists.newArrayList();
        Map<Long, MPPromotionInputDTO> mpPrice = Maps.newHashMap();
        Map<Long, Integer> mpNum = Maps.newHashMap();
        for (MPPromotionInputDTO dto : mpPromotionListInputList) {
            Long mpId = dto.getMpId();
            // Duplicate mpIds keep the first input's price and quantity. A null quantity counts as
            // 1.
            if (!mpIdList.contains(mpId)) {
                mpIdList.add(mpId);
                mpPrice.put(mpId, dto);
                mpNum.put(mpId, dto.getNum() == null ? 1 : dto.getNum());
            }
        }

        // An empty input list yields null rather than an empty result.
        if (Collections3.isEmpty(mpIdList)) {
            return null;
        }

        MPSinglePromotionListOutputDTO mpSinglePromotionListOutputDTO = new MPSinglePromotionListOutputDTO();
        // The output list is set before any early return, so callers get an empty list instead of
        // null from this point on.
        mpSinglePromotionListOutputDTO.setMpSinglePromotionMapOutput(Lists.newArrayList());

        PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
        skuInputDTO.setMpIds(mpIdList);
        skuInputDTO.setCompanyId(companyId);
        skuInputDTO.setCurrentTime(new Date());
        // Only available SKUs with status 4 and the listed front promotion types, valid at the
        // current time, are fetched.
        skuInputDTO.setIsAvailable(1);
        skuInputDTO.setStatus(4);

        List<Integer> frontPromotionTypes = Arrays.asList(1, 7, 8, 1012, 1013, 1022, 1024, 1031, 1032,
                1033, 1034);

        skuInputDTO.setFrontPromotionTypes(frontPromotionTypes);

        //众筹标志
        boolean crowdFundingFlag = mpPromotionList.getCrowdFundingFlag();
        skuInputDTO.setCrowdFundingFlag(crowdFundingFlag);
        skuInputDTO.setChannelCode(mpPromotionList.getChannelCode());
        List<PromotionSkuPOExt> promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_2, companyId);
        List<Long> skuPromotionIdList = Collections3.extractToList(promotionSkuListAll, "promotionId");
        // No promotion SKUs means nothing to filter, so an empty result is returned.
        if (Collections3.isEmpty(skuPromotionIdList)) {
            return mpSinglePromotionListOutputDTO;
        }

        //用户类型
        Integer userType = new Integer(0);
        userType = promotionBusinessUtil.getUserType(userId);

        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userType);

        Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, skuPromotionIdList, companyId);
        // Promotions without a theme config are never returned. An empty config map ends the
        // request.
        if (map.isEmpty()) {
            return mpSinglePromotionListOutputDTO;
        }
        // This applies the user, platform and user-type scope from the filter VO to the candidate
        // promotion ids.
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);
        if (Collections3.isEmpty(checkedPromIdList)) {
            return mpSinglePromotionListOutputDTO;
        }
        List<String> promMpIds = new ArrayList<>();
        for (PromotionSkuPOExt sku : promotionSkuListAll) {
            if (checkedPromIdList.contains(sku.getPromotionId())) {
                // The keys have the form promotionId_mpId and are used to look up single rules
                // from the cache.
                promMpIds.add(sku.getPromotionId() + "_" + sku.getMpId());
            }
        }

        List<PromotionSkuPOExt> promotionSkuExtList = promotionSkuListAll;
        Long mils = System.currentTimeMillis();

        // The crowd-funding path returns its own rules and skips ladder prices, price adjustment
        // and limit info.
        if (crowdFundingFlag) {
            List<SinglePromotionRuleVO> ruleVos = queryEffectivePromotionRules(mpPromotionListInputList, mpSinglePromotionListOutputDTO, promotionSkuExtList, map, checkedPromIdList);
            mpSinglePromotionListOutputDTO.setMpSinglePromotionMapOutput(ruleVos);
            return mpSinglePromotionListOutputDTO;
        }


        // Rules come back for every promotionId_mpId key. They are filtered again against
        // checkedPromIdList below.
        List<SinglePromotionRuleVO> ruleVos = promotionReadManage.getPromotionSingleRuleWithCache(promMpIds, 0, companyId, mpPromotionList.getChannelCode());

        Long milsAfter = System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("查询单一促销全SQL耗时：" + (milsAfter - mils));
        }

        Set<String> ruleSet = new HashSet<>();
        List<Long> promotionIdList = Lists.newArrayList();
        List<SinglePromotionRuleVO> newRuleVos = Lists.newArrayList();
        for (SinglePromotionRuleVO singlePromotionRuleVO : ruleVos) {
            // The set grows only on the first promotionId_mpId pair. Later duplicates from the
            // rule list are therefore dropped, and the first one wins.
            int sizeOld = ruleSet.size();
            // Rules without ids, or whose promotion did not pass the theme filter, are ignored.
            if (singlePromotionRuleVO.getPromotionId() == null || singlePromotionRuleVO.getMpId() == null
                    || !checkedPromIdList.contains(singlePromotionRuleVO.getPromotionId())) {
                continue;
            }

            // Each ladder-price presell promotion is recorded once, so its tier rules can be
            // loaded in one batch after the loop.
            if (PromotionDict.PRESELL_LADDER_PRICE.equals(singlePromotionRuleVO.getPresellPriceMode()) && !promotionIdList.contains(singlePromotionRuleVO.getPromotionId())) {
                promotionIdList.add(singlePromotionRuleVO.getPromotionId());
            }

            ruleSet.add(singlePromotionRuleVO.getPromotionId() + "_" + singlePromotionRuleVO.getMpId());

            MktThemeConfigPlainDto plainDto = map.get(singlePromotionRuleVO.getPromotionId());
            // Shipping, checkout modes and the over-limit type come from the theme config, not
            // from the rule itself.
            if (plainDto != null) {
                singlePromotionRuleVO.setFreeShipping(plainDto.getFreeShipping());
                singlePromotionRuleVO.setCheckoutTypes(plainDto.getCheckoutModeList());
                singlePromotionRuleVO.setOverLimitType(plainDto.getOverlimitType());
            }

            int sizeNew = ruleSet.size();
            if (sizeOld + 1 == sizeNew)//新增的时候组装返回值
            {
                newRuleVos.add(singlePromotionRuleVO);
            }
        }


        List<PromotionSkuPOExt> effectiveXyPartPromotionSkuExtList = Lists.newArrayList();
        for (PromotionSkuPOExt skuPoExt : promotionSkuExtList) {
            // Only promotion type 18 SKUs are priced here from their rule rows. All other types
            // come from the cached single-rule query above.
            if (Integer.valueOf(18).equals(skuPoExt.getPromotionType())
                    && checkedPromIdList.contains(skuPoExt.getPromotionId())) {
                effectiveXyPartPromotionSkuExtList.add(skuPoExt);
            }
        }
        List<PromotionRulePO> promotionRulePoList = null;
        if (Collections3.isNotEmpty(effectiveXyPartPromotionSkuExtList)) {
            List<Long> promotionIds = Collections3.extractToListWithoutDuplication(effectiveXyPartPromotionSkuExtList, "promotionId");
            promotionRulePoList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, companyId);
        }
        Map<Long, List<PromotionRulePO>> promotionRulePoMap = null;
        if (Collections3.isNotEmpty(promotionRulePoList)) {
            promotionRulePoMap = Collections3.partitionByProperty(promotionRulePoList, "promotionId");
        }
        Set<String> ruleSet2 = new HashSet<>();
        // The ladder loop runs only when type 18 SKUs exist and their rules were found.
        if (Collections3.isNotEmpty(effectiveXyPartPromotionSkuExtList) && Collections3.isNotEmpty(promotionRulePoList)) {
            for (PromotionSkuPOExt skuPoExt : effectiveXyPartPromotionSkuExtList) {
                BigDecimal promotionSavedAmount = BigDecimal.ZERO;
                if (skuPoExt.getPromotionId() == null || skuPoExt.getMpId() == null || !checkedPromIdList.contains(skuPoExt.getPromotionId())) {
                    continue;
                }
                MktThemeConfigPlainDto plainDto = map.get(skuPoExt.getPromotionId());
                SinglePromotionRuleVO singlePromotionRuleVO = new SinglePromotionRuleVO();
                if (plainDto != null) {
                    singlePromotionRuleVO.setFreeShipping(plainDto.getFreeShipping());
                }
                boolean isSuperposition = Integer.valueOf(1).equals(skuPoExt.getIsSuperposition());
                String ruleDesc = I18nUtils.getBilingualismDesc(skuPoExt.getRuleDesc(), skuPoExt.getRuleDescLan2());
                if (isSuperposition) {// 叠加规则
                    // A superposition promotion is expected to have exactly one rule, so only the
                    // first entry is used.
                    PromotionRulePO promotionRulePo = promotionRulePoMap.get(skuPoExt.getPromotionId()).get(0);//叠加情况下规则只有1条
                    if (promotionRulePo == null) {
                        logger.error("未查询到促销规则, promotionId={}", skuPoExt.getPromotionId());
                        throw OdyExceptionFactory.businessException("050010"); // 营销未找到
                    }
                    fillPromotionRuleVO(mpPromotionInputDtoMap, skuPoExt, singlePromotionRuleVO);
                    singlePromotionRuleVO.setRuleDesc((!StringUtil.isBlank(ruleDesc)) ? ruleDesc : buildFrontAddOnDesc(skuPoExt, Arrays.asList(promotionRulePo), true, null));
                    singlePromotionRuleVO.setContentType(skuPoExt.getContentType());
                    singlePromotionRuleVO.setContentValue(promotionRulePo.getContentValue());
                    singlePromotionRuleVO.setConditionType(promotionRulePo.getConditionType());
                    singlePromotionRuleVO.setConditionValue(promotionRulePo.getConditionValue() != null ? promotionRulePo.getConditionValue().intValue() : null);
                } else {
                    fillPromotionRuleVO(mpPromotionInputDtoMap, skuPoExt, singlePromotionRuleVO);
                    List<PromotionRulePO> promRulePoList = promotionRulePoMap.get(skuPoExt.getPromotionId());
                    Collections.sort(promRulePoList, new Comparator<PromotionRulePO>() {

                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            // 梯度分层，按条件值升序
                            if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                if (o1.getConditionValue() > o2.getConditionValue()) {
                                    return 1;
                                } else
                                    return -1;
                            } else
                                return -1;

                        }

                    });
                    if (StringUtil.isBlank(skuPoExt.getRuleDesc())) {
                        singlePromotionRuleVO.setRuleDesc(buildFrontAddOnDesc(skuPoExt, promRulePoList, true, null));
                    } else {
                        singlePromotionRuleVO.setRuleDesc(ruleDesc);
                    }
                    List<PromotionRuleDTO> ruleList = new ArrayList<>();
                    singlePromotionRuleVO.setRuleList(ruleList);
                    // An empty rule list for a tiered promotion is treated as a missing promotion
                    // and aborts the whole request.
                    if (Collections3.isEmpty(promRulePoList)) {
                        logger.error("未查询到促销规则, promotionId={}", skuPoExt.getPromotionId());
                        throw OdyExceptionFactory.businessException("050010"); //营销未找到
                    }
                    for (PromotionRulePO po : promRulePoList) {
                        PromotionRuleDTO dto = BeanMapper.map(po, PromotionRuleDTO.class);
                        ruleList.add(dto);
                    }
                }

                List<MPPromotionInputDTO> mpPromotionInputDtoList = mpPromotionInputDtoMap.get(skuPoExt.getMpId());

                for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionInputDtoList) {
                    int sizeOld = ruleSet2.size();
                    // The key includes the input line id, so several lines with the same mpId each
                    // produce a result. A repeated line id is added only once.
                    ruleSet2.add(skuPoExt.getPromotionId() + "_" + skuPoExt.getMpId() + "_" + mpPromotionInputDTO.getId());

                    // The rule VO is shared by every input line of the same mpId. Each line gets
                    // its own copy, so ids, times and savings do not overwrite each other.
                    SinglePromotionRuleVO singlePromotionRuleVoNew = BeanMapper.map(singlePromotionRuleVO, SinglePromotionRuleVO.class);
                    singlePromotionRuleVoNew.setId(mpPromotionInputDTO.getId());

                    // A null quantity counts as one unit.
                    int num = mpPromotionInputDTO.getNum() == null ? 1 : mpPromotionInputDTO.getNum();//商品数量
                    Integer promotionTimes = 0;//命中的梯度规则条数
                    if (isSuperposition) {
                        Integer giftLimit4Multy = skuPoExt.getGiftLimit4Multy();
                        // A null or zero gift limit is treated as 1, so a superposition rule never
                        // applies more than once without an explicit limit.
                        if (giftLimit4Multy == null || giftLimit4Multy == 0) {
                            giftLimit4Multy = 1;
                        }
                        // 命中次数 = 数量 / 条件值，不超过最大倍数
                        if (num >= singlePromotionRuleVoNew.getConditionValue()) {
                            // The number of hits is the quantity divided by the condition value,
                            // capped at the gift limit. For example, num 7, condition 3 and limit
                            // 1 gives 7/3 = 2, capped to 1.
                            promotionTimes = (num / singlePromotionRuleVoNew.getConditionValue()) > giftLimit4Multy ? giftLimit4Multy : (num / singlePromotionRuleVoNew.getConditionValue());
                            if (promotionTimes > 0) {
                                singlePromotionRuleVoNew.setPromotionTimes(promotionTimes);
                                BigDecimal amount = BigDecimal.ZERO;
                                if (singlePromotionRuleVoNew.getPrice() == null) {
                                    singlePromotionRuleVoNew.setPrice(BigDecimal.ZERO);
                                }
                                if (singlePromotionRuleVoNew.getContentValue() == null) {
                                    singlePromotionRuleVoNew.setContentValue(0);
                                }
                                if (Integer.valueOf(24).equals(singlePromotionRuleVoNew.getContentType())) {
                                    // For content type 24, the hit units are charged at price *
                                    // contentValue / 100 and the rest at full price. For example,
                                    // price 10, contentValue 80, times 1 and num 3 gives 8.00 + 20
                                    // = 28.00, so 2.00 is saved.
                                    amount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue())).multiply(BigDecimal.valueOf(promotionTimes)).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                            .add(singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                                } else if (Integer.valueOf(25).equals(singlePromotionRuleVoNew.getContentType())) {
                                    // For content type 25, contentValue is taken in hundredths,
                                    // once per hit, plus full price for the remaining units. For
                                    // example, contentValue 850, times 1, price 10 and num 3 gives
                                    // 8.50 + 20 = 28.50.
                                    amount = BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue() * promotionTimes).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                            .add(singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                                }
                                // The saving is the full price of all units minus the computed
                                // amount. It stays zero when the content type is neither 24 nor
                                // 25, because amount is then zero and the saving equals the whole
                                // price.
                                promotionSavedAmount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num)).subtract(amount);
                                singlePromotionRuleVoNew.setPromotionSavedAmount(promotionSavedAmount);
                            }
                        }
                    } else {
                        List<PromotionRuleDTO> promotionRuleDtoList = singlePromotionRuleVoNew.getRuleList();
                        List<Long> conditionValues = Collections3.extractToList(promotionRuleDtoList, "conditionValue");
                        Collections.sort(conditionValues);
                        for (int i = 0; i < conditionValues.size(); i++) {
                            // Each tier whose threshold is at or below the quantity counts once.
                            // For example, thresholds 2, 5 and 8 with num 6 give 2 hits.
                            if (conditionValues.get(i) <= num) {
                                promotionTimes = promotionTimes + 1;
                            }
                        }
                        singlePromotionRuleVoNew.setPromotionTimes(promotionTimes);
                        if (promotionTimes > 0) {
                            BigDecimal amount = BigDecimal.ZERO;
                            if (Integer.valueOf(24).equals(promotionRuleDtoList.get(0).getContentType())) {//计算折扣优惠价
                                for (int i = 0; i < promotionTimes; i++) {
                                    // One unit is priced per reached tier, using the first
                                    // promotionTimes rules in list order. The list was sorted by
                                    // condition value ascending before it was copied.
                                    amount = Checkouts.safeAdd(amount, singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(promotionRuleDtoList.get(i).getContentValue())).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP));
                                }
                            } else if (Integer.valueOf(25).equals(promotionRuleDtoList.get(0).getContentType())) {//计算金额优惠价
                                for (int i = 0; i < promotionTimes; i++) {
                                    amount = Checkouts.safeAdd(amount, BigDecimal.valueOf(promotionRuleDtoList.get(i).getContentValue()).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP));
                                }
                            } else if (Integer.valueOf(2).equals(promotionRuleDtoList.get(0).getContentType())) {//计算价格优惠价
                                // Content type 2 reports a single hit however many tiers are
                                // reached.
                                singlePromotionRuleVoNew.setPromotionTimes(1);//梯度价格只计一次促销
                                Map<Object, PromotionRuleDTO> conditionValueMap = Collections3.extractToMap(promotionRuleDtoList, "conditionValue");
                                // Only the largest reached threshold applies, scanning from the
                                // top down. Its contentValue percentage is applied to all num
                                // units at once.
                                for (int i = conditionValues.size() - 1; i >= 0; i--) {//优惠只取最大梯度
                                    if (conditionValues.get(i) <= num) {
                                        amount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(conditionValueMap.get(conditionValues.get(i)).getContentValue())).multiply(BigDecimal.valueOf(num)).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP);
                                        break;
                                    }
                                }
                            }

                            // For content type 2, the amount already covers every unit. Other
                            // types add full price for the units that no tier covered.
                            if (!Integer.valueOf(2).equals(promotionRuleDtoList.get(0).getContentType())) {
                                amount = Checkouts.safeAdd(amount, singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                            }
                            promotionSavedAmount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num)).subtract(amount);
                            singlePromotionRuleVoNew.setPromotionSavedAmount(promotionSavedAmount);
                        }
                    }
                    int sizeNew = ruleSet2.size();

                    if (sizeOld + 1 == sizeNew)//新增的时候组装返回值
                    {
                        newRuleVos.add(singlePromotionRuleVoNew);
                    }
                }

            }
        }
        //预售阶梯价的促销规则
        Map<Long, List<PromotionRulePO>> promIdAndPromotionRuleMap = getPromotionRuleMapByIds(promotionIdList);

        List<SinglePromotionRuleVO> singleRules = new ArrayList<>();
        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
        String isCheckStockString = oscPageInfoManage.getValue("PRESELL_IS_CHECK_STOCK");//预售是否校验库存
        Map<Long, PromotionSkuPOExt> promotionSkuExtMap = Collections3.extractToMap(promotionSkuExtList, "promotionId");
        // The outer loop orders the output by the first appearance of each mpId in the input.
        for (Long mpId : mpIdList) {
            for (SinglePromotionRuleVO singlePromotionRuleVO : newRuleVos) {
                if (!mpId.equals(singlePromotionRuleVO.getMpId())) {
                    continue;
                }

                Long promotionId = singlePromotionRuleVO.getPromotionId();
                Long itemId = singlePromotionRuleVO.getMpId();
                Long skuId = 0L;


                boolean isOverFlag = false;
                int overType = 0;
                List<PromotionRulePO> promRulePoList = null;
                // Only ladder-price presell promotions have tier rules to attach here. Other
                // promotions keep their existing rule list.
                if (promIdAndPromotionRuleMap.containsKey(promotionId)) {
                    promRulePoList = promIdAndPromotionRuleMap.get(promotionId);
                }
                if (Collections3.isNotEmpty(promRulePoList)) {
                    //对营销顺序进行排序，低级别优先
                    Collections.sort(promRulePoList, new Comparator<PromotionRulePO>() {

                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getLevel() == null || o2.getLevel() == null) {
                                return 0;
                            }
                            return o1.getLevel().compareTo(o2.getLevel());
                        }
                    });
                    Integer conditionType = null;
                    List<PromotionRuleDTO> ruleDtoList = Lists.newArrayList();
                    for (PromotionRulePO rulePo : promRulePoList) {
                        PromotionRuleDTO ruleDTO = new PromotionRuleDTO();
                        ruleDTO.setLevel(rulePo.getLevel());
                        ruleDTO.setConditionValueUnit(rulePo.getConditionValueUnit());
                        ruleDTO.setConditionValue(rulePo.getConditionValue());
                        ruleDTO.setConditionType(rulePo.getConditionType());
                        conditionType = rulePo.getConditionType();

                        ruleDTO.setContentType(rulePo.getContentType());
                        ruleDTO.setContentValue(rulePo.getContentValue());

                        BigDecimal totalPrice = singlePromotionRuleVO.getPresellTotalPrice();
                        BigDecimal downPrice = singlePromotionRuleVO.getPresellDownPrice();
                        BigDecimal offSetPrice = singlePromotionRuleVO.getPresellOffsetPrice();
                        // presellAmount = total - (offset - down) - contentValue. For example,
                        // total 100, offset 30, down 10 and contentValue 5 give 100 - 20 - 5 = 75.
                        ruleDTO.setPresellAmount(totalPrice.subtract(offSetPrice.subtract(downPrice)).subtract(BigDecimal.valueOf(rulePo.getContentValue())));

                        ruleDTO.setConditionStartTime(rulePo.getConditionStartTime());
                        ruleDTO.setConditionEndTime(rulePo.getConditionEndTime());
                        ruleDtoList.add(ruleDTO);
                    }
                    singlePromotionRuleVO.setRuleList(ruleDtoList);
                    singlePromotionRuleVO.setConditionType(conditionType);
                }

                MPPromotionInputDTO mpProm = mpPrice.get(itemId);
                BigDecimal salePrice = mpProm == null ? null : mpProm.getPrice();
                BigDecimal highestPrice = mpProm == null ? null : mpProm.getHighestPrice();
                // Only front types 7, 8, 1 and 1012 with a known sale price are repriced per input
                // line.
                if ((salePrice != null
                        && (singlePromotionRuleVO.getFrontPromotionType().intValue() == 7
                        || singlePromotionRuleVO.getFrontPromotionType().intValue() == 8
                        || singlePromotionRuleVO.getFrontPromotionType().intValue() == 1
                        || singlePromotionRuleVO.getFrontPromotionType().intValue() == 1012))) {
                    Integer contentValue = singlePromotionRuleVO.getContentValue();
                    List<MPPromotionInputDTO> mpPromotionInputDtoList = mpPromotionInputDtoMap.get(itemId);
                    for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionInputDtoList) {
                        SinglePromotionRuleVO singlePromotionRuleVoNew = BeanMapper.map(singlePromotionRuleVO, SinglePromotionRuleVO.class);
                        singlePromotionRuleVoNew.setId(mpPromotionInputDTO.getId());
                        int promPriceNum = mpPromotionInputDTO.getNum() == null ? 1 : mpPromotionInputDTO.getNum();
                        // Lines with a zero or negative quantity keep the copied price unchanged.
                        if (promPriceNum > 0) {
                            if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 7) { //折扣
                                // The discount price is salePrice * contentValue / 100, rounded
                                // half up to 2 decimals. For example, 59.90 at 85 gives 50.92.
                                singlePromotionRuleVoNew.setPrice(salePrice.multiply(new BigDecimal(contentValue)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                                if (highestPrice != null) {
                                    singlePromotionRuleVoNew.setHighestPrice(highestPrice.multiply(new BigDecimal(contentValue)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                                }
                            } else if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 8) { //满减
                                if (singlePromotionRuleVoNew.getIsSuperposition() != null && singlePromotionRuleVoNew.getIsSuperposition() == 1) {
                                    // With superposition the reduction scales with the line
                                    // quantity. For example, contentValue 500 and num 3 take 15.00
                                    // off salePrice.
                                    singlePromotionRuleVoNew.setPrice(salePrice.subtract(new BigDecimal(contentValue).multiply(new BigDecimal(promPriceNum)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                                    if (highestPrice != null) {
                                        singlePromotionRuleVoNew.setHighestPrice(highestPrice.subtract(new BigDecimal(contentValue).multiply(new BigDecimal(promPriceNum)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                                    }
                                } else {
                                    // Without superposition a single reduction of contentValue /
                                    // 100 is taken off the unit price.
                                    singlePromotionRuleVoNew.setPrice(salePrice.subtract(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                                    if (highestPrice != null) {
                                        singlePromotionRuleVoNew.setHighestPrice(highestPrice.subtract(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                                    }
                                }
                            } else if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1 || singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1012) { //促销价
                                // The promotion price is the fixed contentValue in hundredths and
                                // ignores salePrice. highestPrice is set equal to it only when a
                                // highest price was supplied.
                                singlePromotionRuleVoNew.setPrice(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                                if (highestPrice != null) {
                                    singlePromotionRuleVoNew.setHighestPrice(singlePromotionRuleVoNew.getPrice());
                                }
                            }
                        }
                        // A reduction larger than the price would go negative, so prices are
                        // floored at zero.
                        if (singlePromotionRuleVoNew.getPrice() != null && singlePromotionRuleVoNew.getPrice().compareTo(BigDecimal.ZERO) < 0) {
                            singlePromotionRuleVoNew.setPrice(BigDecimal.ZERO);
                        }
                        if (singlePromotionRuleVoNew.getHighestPrice() != null && singlePromotionRuleVoNew.getHighestPrice().compareTo(BigDecimal.ZERO) < 0) {
                            singlePromotionRuleVoNew.setHighestPrice(BigDecimal.ZERO);
                        }
                        //设置模板配置
                        Integer frontContentType = null;
                        // Front type 1012 maps to template content type 9. The other three map to
                        // their own number.
                        if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType() == 7) { //折扣
                            frontContentType = 7;
                        } else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType() == 8) { //满减
                            frontContentType = 8;
                        } else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType() == 1) { //促销价
                            frontContentType = 1;
                        } else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType() == 1012) { //促销价
                            frontContentType = 9;
                        }
                        if (frontContentType != null) {
                            singlePromotionRuleVoNew.setContentType(frontContentType);
                            applyPromotionTypeConfig(singlePromotionRuleVoNew, promotionTypeDetailConfig, Integer.valueOf(1), frontContentType);
                        }
                        singleRules.add(singlePromotionRuleVoNew);
                    }
                    // Per-line copies were already added, so the shared VO must not also be added
                    // below. The typeOfProduct step is skipped for these types.
                    continue;
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1022 || singlePromotionRuleVO.getFrontPromotionType().equals(PromotionDict.FRONT_FULL_PAYMENT_PRESELL)) {
                    // 获取并设置是否校验单品库存的开关
                    if (StringUtils.isNotBlank(isCheckStockString)) {
                        singlePromotionRuleVO.setIsCheckStock(Integer.valueOf(isCheckStockString));
                    }
                    applyPromotionTypeConfig(singlePromotionRuleVO, promotionTypeDetailConfig, Integer.valueOf(13), Integer.valueOf(17));
                    singlePromotionRuleVO.setPresellFinalStartTime(singlePromotionRuleVO.getPresellFinalStartTime());
                    singlePromotionRuleVO.setPresellFinalEndTime(singlePromotionRuleVO.getPresellFinalEndTime());
                    singlePromotionRuleVO.setDeliveryTime(singlePromotionRuleVO.getDeliveryTime());
                    // A presell rule forces limit info to be collected even if the caller did not
                    // ask for it.
                    needLimitInfo = true;
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1032) {
                    applyPromotionTypeConfig(singlePromotionRuleVO, promotionTypeDetailConfig, Integer.valueOf(18), Integer.valueOf(24));
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1033) {
                    applyPromotionTypeConfig(singlePromotionRuleVO, promotionTypeDetailConfig, Integer.valueOf(18), Integer.valueOf(25));
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1034) {
                    applyPromotionTypeConfig(singlePromotionRuleVO, promotionTypeDetailConfig, Integer.valueOf(18), Integer.valueOf(2));
                }
                // The SKU map is keyed by promotionId only, so one SKU's product type stands for
                // the whole promotion.
                PromotionSkuPOExt promotionSkuExt = promotionSkuExtMap.get(promotionId);
                if (promotionSkuExt != null) {
                    singlePromotionRuleVO.setTypeOfProduct(promotionSkuExt.getTypeOfProduct());
                }
                singleRules.add(singlePromotionRuleVO);
            }
        }

        // Limits are gathered only when requested, or when a presell rule was seen, and only if
        // there are rules. The deduplicated quantities per mpId are passed in.
        if (needLimitInfo && Collections3.isNotEmpty(singleRules)) {
            collectRuleLimits(userId, mpPromotionList, singleRules, mpNum);
        }
        if (Collections3.isNotEmpty(singleRules)) {
            mpSinglePromotionListOutputDTO.getMpSinglePromotionMapOutput().addAll(singleRules);
        }
        if (logger.isInfoEnabled()) {
            logger.info("单一促销出参：" + JSON.toJSONString(mpSinglePromotionListOutputDTO));
        }
        return mpSinglePromotionListOutputDTO;
    }

}
