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
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1
{
    Logger logger = LogUtils.getLogger(this.getClass());
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;


    @Resource
    private PromotionReadManage promotionReadManage;


    private String buildFrontAddOnDesc(PromotionSkuPOExt promotion, List<PromotionRulePO> rules, boolean meetingRule,
                                       BigDecimal lackingValue) {
        FrontAddOnDescBuilder builder = new FrontAddOnDescBuilder();
        builder.setFrontPromotionType(promotion.getFrontPromotionType());
        builder.setPromotionRuleList(rules);
        builder.setMeetingRule(meetingRule);
        builder.setIsSuperposition(promotion.getIsSuperposition());
        builder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        // lackingValue is handed to the builder as is, together with meetingRule.
        builder.setLackingValue(lackingValue);
        // Always asks the builder to include the multi-buy limit in the text.
        builder.setContainsMultyLimit(true);
        return builder.getFrontAddOnDesc();
    }

    public void applyPromotionTypeConfig(SinglePromotionRuleVO singlePromotionRuleVO, Map<String, Map<String, String>> promotionTypeDetailConfig, Integer promType, Integer contentType) {
        Map<String, String> configInst;
        // Keys look like "promType-contentType", e.g. promType 3 and content 9 gives "3-9",
        // remapped below to "7-9". A null contentType throws on the intValue check.
        String key = String.valueOf( promType + "-" + contentType );
        if ( 9 == contentType.intValue() ) {
            // 内容类型 9 使用促销类型 7 的配置
            key = String.valueOf( "7-" + contentType );
        }
        // A missing key leaves the VO's icon and colour fields untouched and only logs.
        if ( ( configInst = promotionTypeDetailConfig.get(key)) != null ) {
            singlePromotionRuleVO.setIconText( configInst.get("iconText") );
            singlePromotionRuleVO.setIconUrl( configInst.get("iconUrl") );
            singlePromotionRuleVO.setIconWeight( configInst.get("iconWeight") );
            singlePromotionRuleVO.setBgColor( configInst.get("bc") );
            singlePromotionRuleVO.setFontColor( configInst.get("fc") );
        } else {
            logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", singlePromotionRuleVO.getPromotionId(), promType, contentType);
        }

    }

    private void fillPromotionRuleVO(Map<Long, List<MPPromotionInputDTO>> mpPromotionInputDtoMap, PromotionSkuPOExt skuPoExt, SinglePromotionRuleVO singlePromotionRuleVO) {
        singlePromotionRuleVO.setPromotionId(skuPoExt.getPromotionId());
        singlePromotionRuleVO.setPromTitle(skuPoExt.getPromTitle());
        singlePromotionRuleVO.setMpId(skuPoExt.getMpId());
        singlePromotionRuleVO.setIsSuperposition(skuPoExt.getIsSuperposition());
        singlePromotionRuleVO.setFrontPromotionType(skuPoExt.getFrontPromotionType());
        singlePromotionRuleVO.setCanUseCoupon(skuPoExt.getCanUseCoupon());
        // Uses the price of the first input entry for this product; a product absent from the map
        // throws here.
        singlePromotionRuleVO.setPrice(mpPromotionInputDtoMap.get(skuPoExt.getMpId()).get(0).getPrice());
//        插入conditionType、contentType信息
        singlePromotionRuleVO.setConditionType(skuPoExt.getConditionType());
        singlePromotionRuleVO.setContentType(skuPoExt.getContentType());
    }

    public List<SinglePromotionRuleVO> queryEffectivePromotionRules(List<MPPromotionInputDTO> mpPromotionListInput, MPSinglePromotionListOutputDTO mpSinglePromotionListOutputDTO,
                                                                    List<PromotionSkuPOExt> promotionSkuListAll, Map<Long, MktThemeConfigPlainDto> map, List<Long> checkedPromIdList) {
        List<SinglePromotionRuleVO> singlePromotionRuleVOList;
        List<PromotionSkuPOExt> promotionSkuPOExtList = new ArrayList<>();
        for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionListInput) {
            boolean flag = false;
            PromotionSkuPOExt skuEffective = null;
            for (PromotionSkuPOExt skuPOExt : promotionSkuListAll) {
                if (skuPOExt.getPromotionId().equals(mpPromotionInputDTO.getPromotionId()) && skuPOExt.getMpId().equals(mpPromotionInputDTO.getMpId())) {
                    flag = true;
                    skuEffective = skuPOExt;
                    break;
                }
            }
            // Only input pairs whose promotion passed the scope filter and that have a matching
            // SKU row are kept; the first matching SKU row wins.
            if (checkedPromIdList.contains(mpPromotionInputDTO.getPromotionId()) && flag) {
                promotionSkuPOExtList.add(skuEffective);
            }
        }
        // Returns null, not an empty list, when nothing qualifies, so callers must null-check.
        if (Collections3.isEmpty(promotionSkuPOExtList)) {
            return null;
        }
        singlePromotionRuleVOList = promotionReadManage.getCrowdFundingPromotion(mpPromotionListInput, promotionSkuPOExtList, map);

        return singlePromotionRuleVOList;
    }

    private Map<Long, List<PromotionRulePO>> getPromotionRuleMapByIds(List<Long> promotionIdList) {
        Map<Long, List<PromotionRulePO>> promIdAndPromotionRuleMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(promotionIdList)) {
            // Rules are read for the company bound to the current thread's SystemContext.
            List<PromotionRulePO> promotionRulePoList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIdList, SystemContext.getCompanyId());
            if (Collections3.isNotEmpty(promotionRulePoList)) {
                // Groups rules by their promotionId property; ids without rules are simply absent
                // from the map, which is never null.
                promIdAndPromotionRuleMap = Collections3.partitionByProperty(promotionRulePoList, "promotionId");
            }
        }
        return promIdAndPromotionRuleMap;
    }

    private List<Long> filterPromotionIdsByScope(Integer platform, List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap, Map<Long, Set<Integer>> promIdUserScopeMap, Integer userType) {
        List<Long> checkedPromIdList = new ArrayList<>();
        for (Long promId : skuPromotionIdList) {
            Set<Integer> applicablePlatformList = promIdApplicablePlatformMap.get(promId);
            Set<Integer> userScopeList = promIdUserScopeMap.get(promId);
            // A null platform or user type disables that filter. Otherwise the promotion must have
            // a non-empty configured set containing the value; an id with no config entry is
            // dropped.
            if ((platform == null || (applicablePlatformList != null && !applicablePlatformList.isEmpty() && applicablePlatformList.contains(platform)))
                    && (userType == null || (userScopeList != null && !userScopeList.isEmpty() && userScopeList.contains(userType)))) {
                checkedPromIdList.add(promId);
            }
        }
        return checkedPromIdList;
    }

    /**
     * 查询主题促销配置 ，获取配置可使用/不可使用平台,可使用人群
     */
    @Deprecated
    private void loadThemeConfigs(List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap, Map<Long, Set<Integer>> promIdUserScopeMap, Map<Long, MktThemeConfigPlainDto> configMap, Long companyId) {
        MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
        // Reference type 2 is what this query uses to look up theme configs by promotion id.
        mktThemeConfigInputDto.setRefType(2);
        mktThemeConfigInputDto.setRefThemeList(skuPromotionIdList);
        mktThemeConfigInputDto.setCompanyId(companyId);
        List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigInputDto);
        if (mktThemeConfigOutputDtos != null && !mktThemeConfigOutputDtos.isEmpty()) {
            Map<Long, MktThemeConfigPlainDto> configMapTemp = MktThemeConfigRuleConverter.convertThemeConfig(mktThemeConfigOutputDtos);
            // Reassigning the parameter is local only: when the caller passes null the converted
            // config is used here but never reaches the caller.
            if (configMap == null) {
                configMap = configMapTemp;
            } else {
                configMap.putAll(configMapTemp);
            }
            // Platform and user-scope sets are merged into the caller's maps, overwriting entries
            // for the same promotion id.
            promIdApplicablePlatformMap.putAll(MktThemeConfigRuleConverter.getValueMap(configMap, MktThemeConfigValueType.PLATFORM));
            promIdUserScopeMap.putAll(MktThemeConfigRuleConverter.getValueMap(configMap, MktThemeConfigValueType.USER_SCOPE));
        }
    }

    @Deprecated
    private void loadThemeConfigsByCompany(List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap, Map<Long, Set<Integer>> promIdUserScopeMap, Long companyId) {
        // Passes a null config map, so the loaded configs are used only to fill the platform and
        // user-scope maps.
        loadThemeConfigs(skuPromotionIdList, promIdApplicablePlatformMap, promIdUserScopeMap, null, companyId);
    }

    /**
     * 筛选促销sku
     */
    private List<PromotionSkuPOExt> selectPromotionSkusByMp(List<Long> mpIdList, Map<Long, PromotionRulePO> ruleMap, Map<Long, PromotionPO> promMap, Map<Long, List<PromotionSkuPOExt>> promotionSkuMap, Map<Long, List<PromotionSkuPOExt>> promotionMap) {
        List<PromotionSkuPOExt> promotionSkuList = new ArrayList<PromotionSkuPOExt>();
        // Output order is per product: non-competing promotions first, then the content-type
        // winner, then gift-type winners in HashMap order.
        for (Long mpId : mpIdList) {
            if (Collections3.isEmpty(promotionSkuMap.get(mpId))) {
                continue;
            }
            List<Long> promIds = Collections3.extractToList(promotionSkuMap.get(mpId), "promotionId");
            if(Collections3.isEmpty(promIds)) {
                continue;
            }
            // 内容类型 2、3、12、13 只保留优先级最高的一个促销
            Integer priority = -1;
            Long prom = 0L;
            // 赠品类前台促销类型，每种类型只保留优先级最高的促销
            Map<Integer, Integer> frontPromotionTypeMaxPriorityMap = new HashMap<>();
            Map<Integer, PromotionSkuPOExt> frontPromotionTypePromotionSkuMap = new HashMap<>();
            List<Integer> giftFrontPromotionTypes = Arrays.asList(1005, 1006, 1007, 1018, 1019);
            // For each promotion on this product: content types 2, 3, 12 and 13 compete for a
            // single slot, won by the highest priority; gift front types compete per type; every
            // other promotion is kept as is. Assumes promMap holds every id found in ruleMap,
            // otherwise getPriority throws.
            for (Long promId : promIds) {
                if(ruleMap.get(promId) != null && (ruleMap.get(promId).getContentType().equals(2) || ruleMap.get(promId).getContentType().equals(3)
                        || ruleMap.get(promId).getContentType().equals(12) || ruleMap.get(promId).getContentType().equals(13))) {
                    // Strict less-than keeps the first promotion seen when priorities tie, so the
                    // winner depends on the order of promIds. A null priority in promMap throws on
                    // unboxing.
                    if(priority < promMap.get(promId).getPriority()) {
                        priority = promMap.get(promId).getPriority();
                        prom = promId;
                    }
                }else if(ruleMap.get(promId) != null && (giftFrontPromotionTypes.contains(promMap.get(promId).getFrontPromotionType()))){
                    PromotionPO promotionPO = promMap.get(promId);
                    Integer frontPromotionType = promotionPO.getFrontPromotionType();
                    if(frontPromotionType == null) {
                        continue;
                    }
                    // Folding 1007 into 1006 means a 1006 and a 1007 promotion on the same product
                    // compete for one slot instead of each keeping its own.
                    if(1007 == frontPromotionType.intValue()){
                        // 1007 与 1006 归为同一组
                        frontPromotionType = 1006;
                    }
                    Integer maxPriority = frontPromotionTypeMaxPriorityMap.get(frontPromotionType);
                    maxPriority = maxPriority == null?-1:maxPriority;
                    // The priority is recorded even when no SKU row is found for this product
                    // below, so a later lower-priority promotion of the same type cannot replace
                    // it and the type yields nothing.
                    if(maxPriority < promotionPO.getPriority()) {
                        frontPromotionTypeMaxPriorityMap.put(frontPromotionType,promotionPO.getPriority());
                        List<PromotionSkuPOExt> promotionSkuPoList = promotionMap.get(promId);
                        Map<Object, PromotionSkuPOExt> mpIdSkuMap = Collections3.extractToMap(promotionSkuPoList, "mpId");
                        PromotionSkuPOExt promotionSkuPo = mpIdSkuMap.get(mpId);
                        if(promotionSkuPo != null){
                            frontPromotionTypePromotionSkuMap.put(frontPromotionType, promotionSkuPo);
                        }
                    }
                }else {
                    for (PromotionSkuPOExt promotionSku : promotionMap.get(promId)) {
                        if(mpId.equals(promotionSku.getMpId())) {
                            promotionSkuList.add(promotionSku);
                        }
                    }
                }
            }
            // Zero marks "no winner", so a real promotion id of 0 would never be emitted from this
            // group.
            if(prom != 0L) {
                for (PromotionSkuPOExt promotionSku : promotionMap.get(prom)) {
                    if(mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }
            //各前台促销类型优先级最大的促销
            for (Map.Entry<Integer, Integer> entry : frontPromotionTypeMaxPriorityMap.entrySet()) {
                // Entries are only ever stored with a priority above -1, so this check passes for
                // every entry the loop above wrote.
                if(!entry.getValue().equals(-1)){
                    PromotionSkuPOExt promotionSkuPo = frontPromotionTypePromotionSkuMap.get(entry.getKey());
                    if(promotionSkuPo != null) {
                        promotionSkuList.add(promotionSkuPo);
                    }
                }
            }
        }
        return promotionSkuList;
    }
}
