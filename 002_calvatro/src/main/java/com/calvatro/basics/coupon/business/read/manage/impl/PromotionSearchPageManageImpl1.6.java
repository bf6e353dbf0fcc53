package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigValueType;
import com.calvatro.back.promotion.business.utils.MktThemeConfigRuleConverter;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.FrontAddOnDescBuilder;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPSinglePromotionListOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.common.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {
    Logger logger = LogUtils.getLogger(this.getClass());

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private PromotionReadManage promotionReadManage;


    /**
     * 设置主题配置的信息到对象
     *
     * @param promotionDTO
     * @param map          key=activityId
     */
    private void setThemeConfig(MPSinglePromotionListOutputDTO promotionDTO, Map<Long, MktThemeConfigPlainDto> map) {
        logger.info("setThemeConfig start...");
        // A null map returns early and leaves existing theme configs on the rule VOs unchanged.
        if (null == promotionDTO || null == map) {
            logger.info("null == promotionDTO");
            return;
        }
        List<SinglePromotionRuleVO> mpSinglePromotionMapOutput = promotionDTO.getMpSinglePromotionMapOutput();
        if (CollectionUtils.isEmpty(mpSinglePromotionMapOutput)) {
            logger.info("isEmpty mpSinglePromotionMapOutput");
            return;
        }

        // Each rule VO gets the theme config of its own activity; an ID missing from the map sets
        // null, which overwrites any config already on the VO.
        Long id = null;
        for (SinglePromotionRuleVO singlePromotionRuleVO : mpSinglePromotionMapOutput) {
            if (null == singlePromotionRuleVO) {
                continue;
            }
            id = singlePromotionRuleVO.getPromotionId();
            if (null == id) {
                continue;
            }

            singlePromotionRuleVO.setMktThemeConfigPlainDto(map.get(id));
        }

        logger.info("setThemeConfig end...");
    }

    /**
     * 获取购物车上的描述信息
     *
     * @param promotion 营销活动的值对象
     * @param rules     营销活动的优惠规则
     * @return
     */
    private String getCartDesc(PromotionSkuPOExt promotion, List<PromotionRulePO> rules, boolean meetingRule, BigDecimal lackingValue) {
        FrontAddOnDescBuilder descBuilder = new FrontAddOnDescBuilder();
        descBuilder.setFrontPromotionType(promotion.getFrontPromotionType());
        descBuilder.setPromotionRuleList(rules);
        descBuilder.setMeetingRule(meetingRule);
        descBuilder.setIsSuperposition(promotion.getIsSuperposition());
        descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        descBuilder.setLackingValue(lackingValue);
        // Multi-gift limits are always included in the cart description built here.
        descBuilder.setContainsMultyLimit(true);
        return descBuilder.getFrontAddOnDesc();
    }

    private List<Long> getMedicalTypeIds(List<Long> mpIds) {
        MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
        inputDto.setItemIds(mpIds);
        inputDto.setCurrentPage(1);
        inputDto.setStatus(2);
        inputDto.setDataType(3);
        // Only the first page of at most 500 items is requested, so with more IDs than that, later
        // matches are not returned.
        inputDto.setItemsPerPage(500);
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto);
        List<Long> medicalTypeIds = new ArrayList<>();
        for (MerchantProductListMerchantProductByPageResponse vo : invoke.getListObj()) {
            // Only products whose medicalType is exactly 1 are collected; a null medicalType is
            // skipped before unboxing.
            if (null != vo.getMedicalType() && vo.getMedicalType() == 1) {
                medicalTypeIds.add(vo.getId());
            }
        }
        return medicalTypeIds;
    }

    /**
     * 获取优惠前台展示文案，图标链接
     *
     * @param singlePromotionRuleVO
     * @param promotionTypeDetailConfig
     * @param promType
     * @param contentType
     */
    public void getConfigDescByKey(SinglePromotionRuleVO singlePromotionRuleVO, Map<String, Map<String, String>> promotionTypeDetailConfig, Integer promType, Integer contentType, Integer userType) {
        // The key has the form "promType-contentType", for example "1-3", and must match the keys
        // of promotionTypeDetailConfig.
        String key = String.valueOf(promType + "-" + contentType);
        // Content type 9 always reads the bubble config of promotion type 7, whatever promType was
        // passed; with promType 5 the key becomes "7-9" instead of "5-9". contentType must not be
        // null because of intValue().
        if (9 == contentType.intValue()) {
            //内容类型9使用营销类型7的气泡配置
            key = String.valueOf(7 + "-" + contentType);
        }
        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
        if (configInst != null) {
            String iconText = configInst.get("iconText");
            //新人
            if (ObjectUtils.equals(1, promType) && ObjectUtils.equals(1, userType)) {
                iconText = "新人" + iconText;
            }
            singlePromotionRuleVO.setIconText(iconText);
            singlePromotionRuleVO.setIconUrl(configInst.get("iconUrl"));
            singlePromotionRuleVO.setIconWeight(configInst.get("iconWeight"));
            singlePromotionRuleVO.setBgColor(configInst.get("bc"));
            singlePromotionRuleVO.setFontColor(configInst.get("fc"));
        } else {
            logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", singlePromotionRuleVO.getPromotionId(), promType, contentType);
        }
    }

    /**
     * 完善返回的值对象
     */
    private void perfectSinglePromotionVO(Map<Long, List<MPPromotionInputDTO>> mpPromotionInputDtoMap, PromotionSkuPOExt skuPoExt, SinglePromotionRuleVO singlePromotionRuleVO){
        singlePromotionRuleVO.setPromotionId(skuPoExt.getPromotionId());
        singlePromotionRuleVO.setPromTitle(skuPoExt.getPromTitle());
        singlePromotionRuleVO.setMpId(skuPoExt.getMpId());
        singlePromotionRuleVO.setIsSuperposition(skuPoExt.getIsSuperposition());
        singlePromotionRuleVO.setFrontPromotionType(skuPoExt.getFrontPromotionType());
        singlePromotionRuleVO.setCanUseCoupon(skuPoExt.getCanUseCoupon());
        // The input map must hold a non-empty list for this mpId; the price is taken from the
        // first entry.
        singlePromotionRuleVO.setPrice(mpPromotionInputDtoMap.get(skuPoExt.getMpId()).get(0).getPrice());
        singlePromotionRuleVO.setConditionType(skuPoExt.getConditionType());
        singlePromotionRuleVO.setContentType(skuPoExt.getContentType());
    }

    /**
     * 众筹营销活动
     *
     * @param mpPromotionListInput
     * @param mpSinglePromotionListOutputDTO
     * @param promotionSkuListAll
     * @param map
     * @param checkedPromIdList
     * @return
     */
    public List<SinglePromotionRuleVO> getCrowdFundingPromotions(List<MPPromotionInputDTO> mpPromotionListInput, MPSinglePromotionListOutputDTO mpSinglePromotionListOutputDTO,
                                                                 List<PromotionSkuPOExt> promotionSkuListAll, Map<Long, MktThemeConfigPlainDto> map, List<Long> checkedPromIdList) {
        //过滤出符合购物车营销的商品
        List<PromotionSkuPOExt> effectiveSkus = new ArrayList<>();
        for (MPPromotionInputDTO mpInput : mpPromotionListInput) {
            // 验证购物车中商品是否是此营销活动的商品
            boolean flag = false;
            PromotionSkuPOExt skuEffective = null;
            for (PromotionSkuPOExt sku : promotionSkuListAll) {
                if (sku.getPromotionId().equals(mpInput.getPromotionId()) && sku.getMpId().equals(mpInput.getMpId())) {
                    flag = true;
                    skuEffective = sku;
                    break;
                }
            }
            // A cart line counts only when its activity passed the platform and user scope check
            // and a SKU of that activity matches both the activity ID and the mpId; the first such
            // SKU is used.
            if (checkedPromIdList.contains(mpInput.getPromotionId()) && flag) {
                effectiveSkus.add(skuEffective);
            }
        }
        // Returns null rather than an empty list when no cart line qualifies, so callers must
        // check for null.
        if (Collections3.isEmpty(effectiveSkus)) {
            return null;
        }
       List<SinglePromotionRuleVO> ruleVos=promotionReadManage.getCrowdFundingPromotion(mpPromotionListInput, effectiveSkus, map);
        return ruleVos;
    }

    private Map<Long, List<PromotionRulePO>> queryPromotionRuleByPromotionIdList(List<Long> promotionIdList) {
        Map<Long, List<PromotionRulePO>> promIdAndPromotionRuleMap = Maps.newHashMap();
        // An empty or null ID list returns an empty map without querying, so callers may always
        // call get on the result.
        if (Collections3.isNotEmpty(promotionIdList)) {
            List<PromotionRulePO> promotionRulePoList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIdList, SystemContext.getCompanyId());
            if (Collections3.isNotEmpty(promotionRulePoList)) {
                // Rules are grouped by their promotionId property, so one activity maps to all its
                // rules.
                promIdAndPromotionRuleMap = Collections3.partitionByProperty(promotionRulePoList, "promotionId");
            }
        }
        return promIdAndPromotionRuleMap;
    }

    /**
     * Keeps an activity only if it passes both filters. A null platform or null userType turns
     * that filter off; otherwise an activity with no configured set, or an empty one, is dropped.
     * Example: platform 3 with set {1,2} drops the activity, and platform null keeps it whatever
     * its set is.
     */
    private List<Long> checkPlatformAndUserScope(Integer platform, List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap, Map<Long, Set<Integer>> promIdUserScopeMap, Integer userType) {
        List<Long> checkedPromIdList = new ArrayList<>();
        for (Long promId : skuPromotionIdList) {
            Set<Integer> applicablePlatformList = promIdApplicablePlatformMap.get(promId);
            Set<Integer> userScopeList = promIdUserScopeMap.get(promId);
            if ((platform != null && (applicablePlatformList == null || applicablePlatformList.isEmpty() || !applicablePlatformList.contains(platform)))
                    || ((userType != null) && (userScopeList == null || userScopeList.isEmpty() || !userScopeList.contains(userType)))) {
                continue;
            }
            checkedPromIdList.add(promId);
        }
        return checkedPromIdList;
    }

    /**
     * 获取营销活动的平台细分和用户类型细分配置
     *
     * @param skuPromotionIdList            营销活动的ID集合
     * @param promIdApplicablePlatformMap   营销活动ID与平台集合的映射
     * @param promIdUserScopeMap            营销活动ID与用户范围映射
     * @param configMap                     主题配置集合，不为空时合并查询结果
     * @param companyId                     公司ID
     */
    @Deprecated
    private void getPlatformAndUserScope(List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap,
                                         Map<Long, Set<Integer>> promIdUserScopeMap, Map<Long, MktThemeConfigPlainDto> configMap, Long companyId) {
        // 查询该营销活动是否有平台细分
        MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
        // Reference type 2 is used for looking up theme configs by activity ID here.
        mktThemeConfigInputDto.setRefType(2);
        mktThemeConfigInputDto.setRefThemeList(skuPromotionIdList);
        mktThemeConfigInputDto.setCompanyId(companyId);
        List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigInputDto);

        // No theme config found leaves both output maps untouched, so activities without config
        // end up with a null set in checkPlatformAndUserScope.
        if (mktThemeConfigOutputDtos == null || mktThemeConfigOutputDtos.isEmpty()) {
            return;
        }

        Map<Long, MktThemeConfigPlainDto> configMapTemp = MktThemeConfigRuleConverter.convertThemeConfig(mktThemeConfigOutputDtos);

        // When configMap is null, the converted results are assigned only to the local parameter,
        // and the platform and user scope maps are then built from this call's query alone.
        if (configMap == null) {
            configMap = configMapTemp;
        } else {
            configMap.putAll(configMapTemp);
        }

        // 整理出平台细分集合
        promIdApplicablePlatformMap.putAll(MktThemeConfigRuleConverter.getValueMap(configMap, MktThemeConfigValueType.PLATFORM));
        // 整理出平台用户范围集合
        promIdUserScopeMap.putAll(MktThemeConfigRuleConverter.getValueMap(configMap, MktThemeConfigValueType.USER_SCOPE));
    }

    /**
     * 获取营销活动的平台细分和用户类型细分配置
     *
     * @param skuPromotionIdList            营销活动的ID集合
     * @param promIdApplicablePlatformMap   营销活动ID与平台集合的映射
     * @param promIdUserScopeMap            营销活动ID与用户范围映射
     * @param companyId                     公司ID
     */
    @Deprecated
    private void getPlatformAndUserScope(List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap,
                                         Map<Long, Set<Integer>> promIdUserScopeMap, Long companyId) {
        getPlatformAndUserScope(skuPromotionIdList, promIdApplicablePlatformMap, promIdUserScopeMap, null, companyId);
    }

    /**
     * 获取每个商品优先级最高的营销活动列表
     */
    private List<PromotionSkuPOExt> getTopPriorityPromotion(List<Long> mpIdList, Map<Long, PromotionRulePO> ruleMap, Map<Long, PromotionPO> promMap, Map<Long, List<PromotionSkuPOExt>> promotionSkuMap, Map<Long, List<PromotionSkuPOExt>> promotionMap) {
        List<PromotionSkuPOExt> promotionSkuList = new ArrayList<>();
        for (Long mpId : mpIdList) {
            if (Collections3.isEmpty(promotionSkuMap.get(mpId))) {
                continue;
            }
            List<Long> promIds = Collections3.extractToList(promotionSkuMap.get(mpId), "promotionId");
            if (Collections3.isEmpty(promIds)) {
                continue;
            }
            Integer priority = -1;
            Long prom = 0L;

            //前端营销类型 对应的最大的优先级
            Map<Integer, Integer> frontPromotionTypeMaxPriorityMap = new HashMap<>();
            //前端营销类型 对应的营销活动
            Map<Integer, PromotionSkuPOExt> frontPromotionTypePromotionSkuMap = new HashMap<>();

            List<Integer> giftFrontPromotionTypes = Arrays.asList(1005, 1006, 1007, 1018, 1019);
            for (Long promId : promIds) {
                // Activities without a rule in ruleMap skip both priority branches and fall to the
                // last branch, so they are always added for this product.
                if (ruleMap.get(promId) != null && (ruleMap.get(promId).getContentType().intValue() == 2
                        || ruleMap.get(promId).getContentType().intValue() == 3
                        || ruleMap.get(promId).getContentType().intValue() == 12
                        || ruleMap.get(promId).getContentType().intValue() == 13)) {
                    // The comparison is strict, so on equal priority the activity met first in
                    // promIds wins; priority starts at -1, so any priority of 0 or more replaces
                    // it.
                    if (priority < promMap.get(promId).getPriority()) {
                        priority = promMap.get(promId).getPriority();
                        prom = promId;
                    }
                } else if (ruleMap.get(promId) != null && giftFrontPromotionTypes.contains(promMap.get(promId).getFrontPromotionType())) {
                    // 如果是赠品类活动 则按前台营销类型记录优先级最高的活动
                    PromotionPO p = promMap.get(promId);
                    Integer frontPromotionType = p.getFrontPromotionType();
                    if (frontPromotionType == null) {
                        continue;
                    }
                    // 1007 与 1006 按同一类型比较
                    if (1007 == frontPromotionType.intValue()) {
                        // 1007 is folded into 1006 so both share one map key, and only the
                        // higher-priority activity of the two survives.
                        frontPromotionType = 1006;
                    }
                    Integer maxPriority = frontPromotionTypeMaxPriorityMap.get(frontPromotionType);
                    if (maxPriority == null) {
                        maxPriority = -1;
                    }
                    // Also strict: on a tie the first activity seen for this front type is kept.
                    if (maxPriority < p.getPriority()) {
                        frontPromotionTypeMaxPriorityMap.put(frontPromotionType, p.getPriority());
                        List<PromotionSkuPOExt> promotionSkuPoList = promotionMap.get(promId);
                        // The SKU list is keyed by mpId so that only this product's SKU row of the
                        // winning activity is stored; when that activity has no row for this
                        // product, the slot keeps any earlier winner's SKU even though the
                        // recorded priority has moved up.
                        Map<Object, PromotionSkuPOExt> mpIdSkuMap = Collections3.extractToMap(promotionSkuPoList, "mpId");
                        PromotionSkuPOExt promotionSkuPo = mpIdSkuMap.get(mpId);
                        if (promotionSkuPo != null) {
                            frontPromotionTypePromotionSkuMap.put(frontPromotionType, promotionSkuPo);
                        }
                    }
                } else {
                    List<PromotionSkuPOExt> pSkus = promotionMap.get(promId);
                    for (PromotionSkuPOExt promotionSku : pSkus) {
                        if (mpId.equals(promotionSku.getMpId())) {
                            promotionSkuList.add(promotionSku);
                        }
                    }
                }
            }
            // prom stays 0 only when no activity of content type 2, 3, 12 or 13 was found, so 0 is
            // treated as "none" and cannot be a real activity ID here.
            if (prom != 0) {
                List<PromotionSkuPOExt> pSkus = promotionMap.get(prom);
                for (PromotionSkuPOExt promotionSku : pSkus) {
                    if (mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }

            for (Map.Entry<Integer, Integer> entry : frontPromotionTypeMaxPriorityMap.entrySet()) {
                // 如果不等于-1 说明存在数据
                if (entry.getValue() != -1) {
                    PromotionSkuPOExt promotionSkuPo = frontPromotionTypePromotionSkuMap.get(entry.getKey());
                    if (promotionSkuPo != null) {
                        promotionSkuList.add(promotionSkuPo);
                    }
                }
            }
        }
        return promotionSkuList;
    }
}
