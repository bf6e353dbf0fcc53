/*
 * Finds the free-shipping promotions that apply to a cart and builds one result per promotion
 * whose rule the cart meets. The cart's mpIds drive a cached promotion-SKU lookup, and the SKU
 * rows are grouped by promotion. Each promotion is then kept only if its theme config matches the
 * request's platform, user type, channel and member level. For each kept promotion, its rules are
 * tested against just the cart lines for its SKUs, and the output takes allocation and platform
 * value from the theme config and its front promotion type from page config. The method returns an
 * empty list when no SKU rows match, null when no config exists or no promotion passes the
 * filters, and otherwise a list that may be empty.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionFreeShippingReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.ProductCondition;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;
import com.calvatro.basics.promotion.model.dto.input.PromotionFreeShippingInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionFreeShippingOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionFreeShippingReadManage")
public class PromotionFreeShippingReadManageImpl implements PromotionFreeShippingReadManage {
    private Logger logger = LoggerFactory.getLogger(PromotionFreeShippingReadManageImpl.class);

    @Autowired
    private PromotionReadManage promotionReadManage;
    @Autowired
    private PageConfigRemoteService pageConfigRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    @Resource
    private UserRemoteService userRemoteService;

    @Override
    public List<PromotionFreeShippingOutputDTO> getPromotionFreeShippingOutputList(InputDTO<PromotionFreeShippingInputDTO> input) {
        PromotionFreeShippingInputDTO data = input == null ? null : input.getData();
        if(input == null || data == null || CollectionUtils.isEmpty(data.getProductItemList())) {
            throw OdyExceptionFactory.businessException("050044");
        }

        Long companyId = input.getCompanyId();
        if(companyId == null) {
            throw OdyExceptionFactory.businessException("050045");
        }
        Long storeId = data.getStoreId();
        String channelCode = data.getChannelCode();
        Long userId = data.getUserId();
        Integer platform = data.getPlatformId();

        // This stays the shared empty list when the cart matches no promotion SKUs, so callers get
        // an empty list in that case but null from the early returns further down.
        List<PromotionFreeShippingOutputDTO> resultList = Collections.emptyList();
        List<PromotionCartItem> productItemList = data.getProductItemList();
        // The mpId values of the cart items form the product filter for the SKU lookup.
        List<Long> mpIds = Collections3.extractToList(productItemList, "mpId");

        PromotionSkuInputDTO inputDTO = new PromotionSkuInputDTO();
        inputDTO.setCompanyId(input.getCompanyId());
        inputDTO.setMpIds(mpIds);

        // The SKU query is narrowed to the two front promotion types, promotion type 9, status 4
        // and the request channel; the same 9 prefixes the page-config key built further down.
        List<Integer> frontPromotionTypes = new ArrayList<>();
        frontPromotionTypes.add(1014);
        frontPromotionTypes.add(1015);
        inputDTO.setFrontPromotionTypes(frontPromotionTypes);
        inputDTO.setPromotionType(9);
        inputDTO.setStatus(4);
        inputDTO.setChannelCode(channelCode);
        // Rows come through the promotion SKU cache of type 4 for this company; their mpId and
        // promotionId drive all the grouping below.
        List<PromotionSkuPOExt> promotionSkus = promotionReadManage.getPromotionSkuWithCache(inputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_4, input.getCompanyId());
        if (CollectionUtils.isNotEmpty(promotionSkus)) {
            // SKU rows are grouped by promotion. The key set becomes the candidate promotion ids,
            // and the groups are reused later to pick out the cart lines each promotion covers.
            Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkus, "promotionId");
            List<Long> promotionIds = new ArrayList<>(promotionSkuMap.keySet());
            Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap = null;
            // Theme configs are looked up by promotion id; a promotion with SKUs but no config
            // entry is skipped in the filter loop below.
            mktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIds,input.getCompanyId());
            // If no candidate has a theme config, nothing can pass the filter, so null is returned
            // rather than an empty list.
            if(mktThemeConfigMap == null || mktThemeConfigMap.isEmpty()) {
                return null;
            }

            Integer userType =0;

            // Each promotion's userScopes must contain this user type, which is derived from
            // userId and sysCode.
            userType = mktThemeConfigReadManage.checkUserTypeBySysCode(userId, data.getSysCode());

            String memberLevel = null;
            // The user lookup by userId and channel supplies the member level; when it returns
            // null, the level stays unset.
            UserIdentityInfoOutputDTO user = userRemoteService.getUserInfoByUserId(userId, channelCode);
            if(user != null) {
                memberLevel = user.getMemberInfo().getMemberLevelCode();
            }
            List<Long> checkedPromIdList = new ArrayList<Long>();
            for(Long promId : promotionIds) {
                if(mktThemeConfigMap.get(promId) == null) {
                    continue;
                }
                Set<Integer> applicablePlatformList = mktThemeConfigMap.get(promId).getPlatforms();
                Set<Integer> userScopeList = mktThemeConfigMap.get(promId).getUserScopes();
                Set<String> channelCodeList = mktThemeConfigMap.get(promId).getChannelCodes();
                Set<String> memberLevels = mktThemeConfigMap.get(promId).getMemberLevels();

                // All four config sets work the same way: a null or empty set excludes the
                // promotion, and so does a set lacking the request's value. For example, platforms
                // {1, 2} with platformId 3 skips the promotion. Only promotions passing all four
                // checks are kept.
                if(applicablePlatformList == null || applicablePlatformList.isEmpty() || !applicablePlatformList.contains(platform)) {
                    continue;
                }
                if(userScopeList == null || userScopeList.isEmpty() || !userScopeList.contains(userType)) {
                    continue;
                }
                if(channelCodeList == null || channelCodeList.isEmpty() || !channelCodeList.contains(channelCode)) {
                    continue;
                }
                // an unknown member level does not match any configured level set
                if(memberLevels == null || memberLevels.isEmpty()) {
                    continue;
                } else {
                    if(memberLevel == null || !memberLevels.contains(memberLevel)) {
                        continue;
                    }
                }
                checkedPromIdList.add(promId);
            }

            // If every candidate was filtered out, null is returned.
            if(Collections3.isEmpty(checkedPromIdList)) {
                return null;
            }
            resultList = new ArrayList<>(checkedPromIdList.size());
            // Rules are loaded only for promotions that passed the filters, and a promotion with
            // no rules produces no output entry.
            List<PromotionRulePO> promotionRulePoList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(checkedPromIdList,input.getCompanyId());
            if (CollectionUtils.isNotEmpty(promotionRulePoList)) {
                Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRulePoList, "promotionId");
                // Cart lines are indexed by mpId so that each promotion's SKU rows can be matched
                // to the lines actually in the cart.
                Map<Long, List<PromotionCartItem>> cartItemMap = Collections3.partitionByProperty(productItemList, "mpId");
                // The page config is keyed by strings of the form "9-contentType-conditionType".
                // It is loaded once for the loop and read for each matched rule.
                Map<String, Map<String, String>> promotionTypeMap = pageConfigRemoteService.loadPromotionTypeDetailConfig();
                for (Map.Entry<Long, List<PromotionRulePO>> entry : promotionRuleMap.entrySet()) {
                    // A promotion that has rules but no SKU group only logs a warning and is
                    // skipped.
                    List<PromotionSkuPOExt> singlePromotionSkus = promotionSkuMap.get(entry.getKey());
                    if (CollectionUtils.isNotEmpty(singlePromotionSkus)) {
                        List<PromotionCartItem> cartItemList = new ArrayList<>(singlePromotionSkus.size());
                        // Every row in this group has the same promotionId, so this map holds one
                        // of those rows, and it is used only for the promotion title.
                        Map<Long, PromotionSkuPOExt> promotionSkuPoExtMap = Collections3.extractToMap(singlePromotionSkus, "promotionId");
                        for (PromotionSkuPOExt skuPo : singlePromotionSkus) {
                            // This collects the cart lines whose mpId is one of this promotion's
                            // SKUs. ProductCondition is built from these lines only, so other cart
                            // items never count toward the rule.
                            if (cartItemMap.containsKey(skuPo.getMpId())) {
                                cartItemList.addAll(cartItemMap.get(skuPo.getMpId()));
                            }
                        }
                        ProductCondition productCondition = new ProductCondition(cartItemList);
                        List<PromotionRulePO> promotionRulePoForOnePromotion = entry.getValue();
                        // The free-shipping value is computed from all of the promotion's rules
                        // together and set on the output whichever rule matches; null becomes 0.
                        Integer freeShippingValue = PromotionRuleCalculator.getPromotionFreeShippingRule(promotionRulePoForOnePromotion);
                        // Rules are tried in list order, and the first one met by the product
                        // condition produces the single output for this promotion; the break stops
                        // later rules from adding a second entry.
                        for (PromotionRulePO rule : promotionRulePoForOnePromotion) {
                            PromotionRuleCalculator c = new PromotionRuleCalculator(rule);
                            if (c.meetingRule(productCondition)) {
                                PromotionFreeShippingOutputDTO outputDTO = new PromotionFreeShippingOutputDTO();
                                // A config entry exists here because the promotion passed the
                                // filter loop; a null platform value becomes zero through
                                // getAmount.
                                Integer allocationType = mktThemeConfigMap.get(rule.getPromotionId()).getAllocationType();
                                BigDecimal platformValue = getAmount(mktThemeConfigMap.get(rule.getPromotionId()).getPlatformValue());
                                outputDTO.setAllocationType(allocationType);
                                outputDTO.setPlatformValue(platformValue);
                                outputDTO.setPromotionId(entry.getKey());
                                outputDTO.setPromTitle(promotionSkuPoExtMap.get(entry.getKey()).getPromTitle());
                                outputDTO.setMpList(productCondition.getMpList());
                                outputDTO.setFreeShipping(freeShippingValue == null ? 0 : freeShippingValue.intValue());
                                // For contentType 1 and conditionType 2 the key is "9-1-2", and
                                // its frontPromType text is parsed as an integer.
                                String key = "9-" + rule.getContentType() + "-" + rule.getConditionType();
                                if (promotionTypeMap != null && promotionTypeMap.containsKey(key)) {
                                    Map<String, String> map = promotionTypeMap.get(key);
                                    if (map != null) {
                                        String frontPromoType = map.get("frontPromType");
                                        // A missing or non-numeric frontPromType is logged and
                                        // leaves the front promotion type unset, but the output is
                                        // still added.
                                        try {
                                            outputDTO.setFrontPromotionType(Integer.valueOf(frontPromoType));
                                        } catch (Exception e) {
                                            OdyExceptionFactory.log(e);
                                            logger.error("error parse {} to int", frontPromoType);
                                        }
                                    } else {
                                        logger.error("can't get frontPromotionType from map with key {}", key);
                                    }
                                } else {
                                    logger.error("can't get frontPromotionType from map with key {}", key);
                                }
                                resultList.add(outputDTO);
                                break;
                            }
                        }
                    }else {
                        logger.warn("List<PromotionSkuPO> is empty when get from promotionSkuMap by {}", entry.getKey());
                    }
                }
            }else  {
                logger.error("\u4fc3\u9500\u89c4\u5219\u4e3a\u7a7a promotionIds:{} companyId:{}", Collections3.convertToString(checkedPromIdList, ","), input.getCompanyId());
            }
        }else {
            // When no SKU rows match, the method only writes an info log and returns the empty
            // list set above.
            if (logger.isInfoEnabled()) {
                logger.info("cart items have no free shipping promotions {}", Collections3.convertToString(mpIds, ","));
            }
        }
        return resultList;
    }

    /**
     * A null amount is mapped to zero so the output never carries a null platform value.
     */
    private static BigDecimal getAmount(BigDecimal amount) {
        return null == amount ? BigDecimal.ZERO : amount;
    }
}
