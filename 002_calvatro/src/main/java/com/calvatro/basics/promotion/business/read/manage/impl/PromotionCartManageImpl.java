/*
 * Works out which promotions apply to a shopping cart and checks combo-offer (package) selections.
 * getCartPromotions flattens the cart, loads candidate SKU promotions, filters them by platform,
 * theme config and user, and settles which promotion each product counts toward. It then hands the
 * result to calcPromotionRules, which evaluates each promotion's tiered rules per store and builds
 * descriptions through getCartDesc and getCartDesc1; setThemeConfig attaches theme settings at the
 * end. getComboOfferCartPromotions runs a fixed chain of check and enrich steps over one output
 * per requested combo. Each step can clear canEffective and add a reason through
 * setCanNotBuyReasons, and several steps read fields or reasons written by earlier ones, so the
 * chain order matters. Cart items passed in are changed in place: store ids, mmpId, prices,
 * amounts and reasons.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.business.read.manage.PromotionCartManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.FrontAddOnDescBuilder;
import com.calvatro.basics.promotion.business.utils.ProductCondition;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dict.ComboOfferNotEffectiveReasonEmun;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.CartPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.ComboOfferInputDTO;
import com.calvatro.basics.promotion.model.dto.input.ComboOfferListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.ComboOfferListOutputDTO;
import com.calvatro.basics.promotion.model.dto.input.ComboOfferOutputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.CartPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.QueryPromotionLimitInfoVO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.Platforms;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.promotion.request.ProductPromotionRequest;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.promotion.response.PromotionConfViewResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no mutable fields of its own beyond injected collaborators; all per-call state lives in
 * locals and in the DTOs passed in.
 */
@Service("promotionCartManage")
public class PromotionCartManageImpl implements PromotionCartManage {

    private static final Logger logger = LoggerFactory.getLogger(PromotionCartManageImpl.class);

    /**
     * Read only by setPromotionIconTexts, which loads the promotion type detail config from it.
     */
    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    /**
     * Supplies the JOIN_PROMOTION_PERCENT_CONFIG value that calcPromotionRules reads when no tier
     * of a promotion is met.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * Used by both flows for user scope lookup, theme config queries and the filtering of
     * promotion ids by user, platform and channel.
     */
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    /**
     * Cached source for SKU promotion rows, promotion details, rules, scope records and purchase
     * limit info.
     */
    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    /**
     * Its flag decides whether cart items with medicalType 1 take part in promotions.
     */
    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    /**
     * Queried directly, without the cache, by addPromotionRuleDesc.
     */
    @Resource
    private PromotionDAO promotionDAO;

    /**
     * Returns product base info keyed by store mpId, which provides the store id and the mpId used
     * for scope record keys.
     */
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    /**
     * Provides the user identity for the combo flow, which is fetched once and shared by theme
     * filtering and price lookup.
     */
    @Autowired
    private UserRemoteService userRemoteService;

    /**
     * Called only when at least one combo has content type 22, to get the base prices that the
     * package discount is applied to.
     */
    @Autowired
    private PriceRemoteService priceRemoteService;

    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    @Autowired
    private CouponThemeReadManage couponThemeReadManage;


    /**
     * 获取购物车中的促销活动
     *
     * @param inputDto
     * @return
     */
    @Override
    public CartPromotionOutputDTO getCartPromotions(InputDTO<CartPromotionInputDTO> inputDto) {
        //获取入参值
        Map<Long, List<PromotionCartItem>> mainProductItems = inputDto.getData().getMainProductItems();
        //使用者ID
        Long userId = inputDto.getData().getUserId();
        // userInfo may be null. When present it can disable promotions outright, override the user
        // scope lookup, and supply the purchase id and member info for the filter.
        UserInfoDTO userInfo = inputDto.getData().getUserInfo();
        //商家ID
        Long companyId = inputDto.getCompanyId();
        //渠道号
        Integer platform = (Integer) ObjectUtils.defaultIfNull(inputDto.getData().getPlatform(), 0);
        //web渠道编码
        String channelCode = inputDto.getData().getChannelCode();
        String sysCode = inputDto.getData().getSysCode();
        Long storeId = inputDto.getData().getStoreId();
        if (storeId == null) {
            storeId = PromotionDict.DEFAULT_STORE_ID;
        }
        //获取池子的商品列表
        List<PromotionCartItem> cartItemAllList = new ArrayList<>();
        // The map keys are dropped here: every list value is merged into one flat list, and a null
        // list counts as empty.
        for (Map.Entry<Long, List<PromotionCartItem>> entry : mainProductItems.entrySet()) {
            cartItemAllList.addAll(Optional.ofNullable(entry.getValue()).orElse(Collections.emptyList()));
        }

        //商品ID集合
        Map<Long, List<PromotionCartItem>> cartItemAllMap = Collections3.partitionByProperty(cartItemAllList, "mpId");
        // cartItemAllMap groups lines by mpId so several lines of one product share an entry;
        // promSkuMpIds is the distinct mpId list used for the promotion query.
        List<Long> promSkuMpIds = Collections3.extractToListWithoutDuplication(cartItemAllList, "mpId");
        // A cart with no products yields null, which callers must read as "no promotions".
        if (Collections3.isEmpty(promSkuMpIds)) {
            return null;
        }
        // A limitActivity of 1 turns off all promotions for this user.
        if (userInfo != null && userInfo.getLimitActivity() != null && userInfo.getLimitActivity() == 1) {
            return null;
        }
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        // Unless the promotion config exists with flag 1, lines with medicalType 1 are left out.
        // The list is rebuilt from the lines, not deduplicated, so two lines of mp 5 give [5, 5].
        if (viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1) {
            promSkuMpIds = cartItemAllList.stream().filter(a -> ObjectUtils.notEqual(1, a.getMedicalType())).map(a -> a.getMpId()).collect(Collectors.toList());
        }
        // Reached empty when every line was medicalType 1.
        if (Collections3.isEmpty(promSkuMpIds)) {
            return null;
        }

        //查询当前skupromotion列表
        List<Long> finalPromSkuMpIds = promSkuMpIds;
        // One request per cart line whose product survived the filter, filled from the line by
        // copyFrom, so the query knows each line's store context.
        List<ProductPromotionRequest> productStoreList = cartItemAllList.stream().filter(a -> finalPromSkuMpIds.contains(a.getMpId())).map(a -> {
            ProductPromotionRequest request = new ProductPromotionRequest();
            request.copyFrom(a);
            return request;
        }).collect(Collectors.toList());

        // Status 4 together with the front promotion type list below narrows what the cached SKU
        // query returns.
        PromotionSkuInputDTO inputDTO = new PromotionSkuInputDTO();
        inputDTO.setCompanyId(companyId);
        inputDTO.setMpIds(promSkuMpIds);
        inputDTO.setStatus(4);
        inputDTO.setProductStoreList(productStoreList);
        List<Integer> frontPromotionTypes = new ArrayList<>();
        frontPromotionTypes.add(1001);
        frontPromotionTypes.add(1003);
        frontPromotionTypes.add(1002);
        frontPromotionTypes.add(1004);
        frontPromotionTypes.add(1016);
        frontPromotionTypes.add(1014);
        frontPromotionTypes.add(1015);
        inputDTO.setFrontPromotionTypes(frontPromotionTypes);

        // Cache type 3 selects the cache variant. The rows can repeat the same promotion and
        // product pair, which the loop below collapses.
        List<PromotionSkuPOExt> promSkuNewList = promotionReadManage.getPromotionSkuWithCache(inputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_3, companyId);

        // 小程序只显示特定的营销
        if (Platforms.PlatformId.AlipayAPPLETS.getId() == platform || Platforms.PlatformId.WeChatAPPLETS.getId() == platform) {
            // For the Alipay and WeChat mini-program platforms, only rows whose front type is in
            // this list are kept.
            List<Integer> filterFrontPromotionTypes = Arrays.asList(1, 7, 8, 1014, 1015);
            promSkuNewList = promSkuNewList.stream().filter((PromotionSkuPOExt p) -> filterFrontPromotionTypes.contains(p.getFrontPromotionType()))
                    .collect(Collectors.toList());
        }

        // Nothing left after the platform filter means no promotion applies.
        if (Collections3.isEmpty(promSkuNewList)) {
            return null;
        }
        //去重复，将相同的promotion_id，mp_id合并
        List<PromotionSkuPOExt> promSkuList = new ArrayList<>();
        // Keys have the form "promotionId_mpId" and the first row for each key is kept. For
        // example rows (p9,m5), (p9,m5), (p10,m5) leave two rows.
        Set<String> ruleSet = new HashSet<>();
        //渠道code集合
        StringBuilder channelCodeList = new StringBuilder();
        // Rows missing either id are skipped before both deduplication and channel collection.
        for (PromotionSkuPOExt sku : promSkuNewList) {
            if (sku.getPromotionId() == null || sku.getMpId() == null) {
                continue;
            }
            String key = sku.getPromotionId() + "_" + sku.getMpId();
            //去重复
            if (!ruleSet.contains(key)) {
                ruleSet.add(key);
                promSkuList.add(sku);
            }

            // Channel codes build up as comma-separated text. Presence is tested with indexOf on
            // that text, so a code already contained anywhere in it is not appended again.
            if (channelCodeList.indexOf(sku.getChannelCode()) < 0) {
                channelCodeList.append(sku.getChannelCode());
                channelCodeList.append(",");
            }
        }

        if (Collections3.isEmpty(promSkuList)) {
            return null;
        }
        // Drops the trailing comma, turning "a,b," into "a,b".
        if (channelCodeList.length() > 0) {
            channelCodeList.deleteCharAt(channelCodeList.length() - 1);
        }

        // Distinct promotion ids of the kept rows, used for theme config lookup and filtering.
        List<Long> promIdList = Collections3.extractToListWithoutDuplication(promSkuList, "promotionId");

        //查询渠道，用户会员类型等信息
        Integer userType = null;
        // A user scope passed in by the caller takes precedence over the lookup by user and
        // company.
        if (userInfo != null && userInfo.getUserScope() != null) {
            //用户的类型，优先使用外部传入
            userType = userInfo.getUserScope();
        } else {
            userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
        }
        // Theme configs keyed by promotion id. If none of the promotions has one, nothing is
        // returned. The map is reused later for free shipping and by setThemeConfig.
        Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, promIdList, companyId);
        if (mktThemeConfigMap.isEmpty()) {
            return null;
        }


        // The purchase id only ever comes from userInfo; without it the filter gets null.
        Long purchaseId = null;
        if (userInfo != null && userInfo.getPurchaseId() != null) {
            purchaseId = userInfo.getPurchaseId();
        }

        UserIdentityInfoOutputDTO outputDTO = null;

        // Builds a minimal identity from userInfo for the filter. Member info is attached only
        // when memberType is set, with memberLevelId used as the level code. With no userInfo, the
        // identity stays null.
        if (userInfo != null) {
            outputDTO = new UserIdentityInfoOutputDTO();
            UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
            userInfoOutputDTO.setUserId(userInfo.getUserId());
            outputDTO.setUserInfo(userInfoOutputDTO);
            if (userInfo.getMemberType() != null) {
                MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
                memberInfoOutputDTO.setMemberLevelCode(userInfo.getMemberLevelId());
                memberInfoOutputDTO.setMemberType(userInfo.getMemberType());
                outputDTO.setMemberInfo(memberInfoOutputDTO);
            }
        }
        // The filter combines company, user, purchase id, platform, scope, collected channel codes
        // and identity to decide which promotion ids apply.
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setPurchaseId(purchaseId);
        mktFilterConditionVO.setSkuPromotionIdList(promIdList);
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setChannelCode(channelCodeList.toString());
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(outputDTO);
        // Promotions that fail the filter are dropped here and never reach rule evaluation.
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, mktThemeConfigMap);
        if (Collections3.isEmpty(checkedPromIdList)) {
            return null;
        }

        //根据促销ID获取促销详情
        List<PromotionPO> promList = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(checkedPromIdList, companyId);
        if (Collections3.isEmpty(promList)) {
            return null;
        }

        /*------------begin:处理单品立减金的信息，到这里结束，直接返回结果--------*/
        List<Long> promotionSale = Lists.newArrayList();
        // promotionSale collects ids with contentType 1 or promType 7. availablePromIds collects
        // ids whose promType is neither 1 nor 7. A contentType 1 promotion of another promType
        // therefore lands in both lists.
        List<Long> availablePromIds = Lists.newArrayList();
        for (PromotionPO promotion : promList) {
            if (promotion.getContentType().equals(1)) {
                promotionSale.add(promotion.getId());
            }
            // promType 7 promotions skip rule evaluation altogether.
            if (promotion.getPromType().equals(7)){
                promotionSale.add(promotion.getId());
                continue;
            }
            if (!promotion.getPromType().equals(1)) {
                availablePromIds.add(promotion.getId());
            }
        }
        // With no rule-based promotion left, the result carries only the promotionSale ids and no
        // rule list.
        if (Collections3.isEmpty(availablePromIds)) {
            CartPromotionOutputDTO result = new CartPromotionOutputDTO();
            result.setPromotionIds(promotionSale);
            return result;
        }
        /*------------end:处理单品立减金的信息--------*/


        //根据促销ID获取促销规则内容
        List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(availablePromIds, companyId);
        // Same early result when the rule-based promotions have no rule rows.
        if (Collections3.isEmpty(promotionRuleList)) {
            CartPromotionOutputDTO result = new CartPromotionOutputDTO();
            result.setPromotionIds(promotionSale);
            return result;
        }

        // Lookup maps for the conflict pass: rules by promotion id, promotion by id, and SKU rows
        // by mpId.
        Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");
        Map<Long, PromotionPO> promotionMap = Collections3.extractToMap(promList, "id");

        Map<Long, List<PromotionSkuPOExt>> skuMpIdProms = Collections3.partitionByProperty(promSkuList, "mpId");

        // For each promotion, the mpIds it ends up applying to after competing promotions on the
        // same product are settled. calcPromotionRules reads this map.
        Map<Long, List<Long>> promMpIdsMap = new HashMap<>();

        // Runs once per kept row, comparing its promotion against every other row for the same
        // product.
        for (PromotionSkuPOExt promsku : promSkuList) {
            // Stamps the row's store merchant id on every cart line of the same mpId. With several
            // rows per mpId, the last one processed wins. calcPromotionRules groups products by
            // this store id.
            cartItemAllMap.forEach((key1, value) -> {
                if (Objects.equals(key1, promsku.getMpId())) {
                    for (PromotionCartItem promotionCartItem : value) {
                        promotionCartItem.setStoreId(promsku.getStoreMerchantId());
                    }
                }
            });
            // Creates the promotion's list even when nothing is added, so every kept promotion has
            // an entry.
            List<Long> tempList = promMpIdsMap.computeIfAbsent(promsku.getPromotionId(), k -> new ArrayList<Long>());
            // All rows for this product, including the current one; the loop looks at each to find
            // the winner.
            List<PromotionSkuPOExt> skuList = skuMpIdProms.get(promsku.getMpId());
            // -1 means no competing rule has been seen yet. Any real priority above -1 replaces
            // it.
            Integer priority = -1;
            Long prom = 0L;
            for (PromotionSkuPOExt promotionSku : skuList) {
                Long promId = promotionSku.getPromotionId();
                List<PromotionRulePO> ruleList = promotionRuleMap.get(promId);

                // A promotion with no rules cannot compete. If it is the current one, its product
                // is added and the scan stops.
                if (Collections3.isEmpty(ruleList)) {
                    if (promsku.getPromotionId().equals(promId)) {
                        tempList.add(promsku.getMpId());
                        break;
                    }
                    continue;
                }
                // Only the first rule of each promotion decides whether it takes part in the
                // priority contest.
                PromotionRulePO rule = ruleList.get(0);
                if (rule == null) {
                    if (promsku.getPromotionId().equals(promId)) {
                        tempList.add(promsku.getMpId());
                    }
                    continue;
                }

                // 以下规则只取优先级最高的促销
                if (rule.getConditionType().intValue() == 1
                        && (rule.getContentType().intValue() == 2 || rule.getContentType().intValue() == 3)) {
                    // These three condition and content type pairs compete by promotion priority.
                    // Only a strictly higher priority replaces the leader, so on a tie the earlier
                    // row keeps it. For example, if p9 has priority 5 and p10 has priority 8, m5
                    // goes to p10 only.
                    if (priority < promotionMap.get(promId).getPriority()) {
                        priority = promotionMap.get(promId).getPriority();
                        prom = promId;
                    }
                } else if (rule.getConditionType().intValue() == 2
                        && (rule.getContentType().intValue() == 2 || rule.getContentType().intValue() == 3)) {
                    if (priority < promotionMap.get(promId).getPriority()) {
                        priority = promotionMap.get(promId).getPriority();
                        prom = promId;
                    }
                } else if (rule.getConditionType().intValue() == 2
                        && (rule.getContentType().intValue() == 13 || rule.getContentType().intValue() == 12)) {
                    if (priority < promotionMap.get(promId).getPriority()) {
                        priority = promotionMap.get(promId).getPriority();
                        prom = promId;
                    }
                } else {
                    // Rules of any other kind do not compete. The current promotion gets the
                    // product directly.
                    if (promsku.getPromotionId().equals(promId)) {
                        tempList.add(promsku.getMpId());
                    }
                }
            }
            // After the scan, if any competing rule was seen, the product is added only when the
            // current promotion is the winner. A losing competitor gets nothing from this row.
            if (!priority.equals(-1)) {
                if (promsku.getPromotionId().equals(prom)) {
                    tempList.add(promsku.getMpId());
                }
            }


        }

        //促销计算，处理促销规则信息
        CartPromotionOutputDTO promotionOutputDTO = calcPromotionRules(
                promotionMap, promotionRuleMap, promMpIdsMap, cartItemAllMap, null, availablePromIds, mktThemeConfigMap, companyId);
        //设置活动配置信息
        setThemeConfig(promotionOutputDTO, mktThemeConfigMap);
        return promotionOutputDTO;
    }


    /**
     * Fills each rule DTO's theme config from the map by promotion id. A null DTO, a null map or
     * an empty rule list leaves things unchanged, and ids missing from the map set null.
     */
    private void setThemeConfig(CartPromotionOutputDTO promotionDTO, Map<Long, MktThemeConfigPlainDto> map) {
        logger.info("setThemeConfig start...");
        if (null == promotionDTO || null == map) {
            logger.info("null == promotionDTO");
            return;
        }
        List<PromotionRuleDTO> promotionRuleDTOS = promotionDTO.getCartPromRuleList();
        if (CollectionUtils.isEmpty(promotionRuleDTOS)) {
            logger.info("isEmpty promotionRuleDTOS");
            return;
        }
        Long id = null;
        for (PromotionRuleDTO promotionRuleDTO : promotionRuleDTOS) {
            if (null == promotionRuleDTO) {
                continue;
            }
            id = promotionRuleDTO.getPromotionId();
            if (null == id) {
                continue;
            }
            promotionRuleDTO.setMktThemeConfigPlainDto(map.get(id));
        }
        logger.info("setThemeConfig end...");
    }

    /**
     * Evaluates each promotion's tiers separately for every store that holds some of its products.
     * For a store, the first met tier is emitted. If no tier is met, a near-miss entry with the
     * lacking value may be emitted instead, depending on the join percentage config. promotionIds
     * in the result are the rule-based ids only.
     */
    private CartPromotionOutputDTO calcPromotionRules(Map<Long, PromotionPO> promotionMap, Map<Long, List<PromotionRulePO>> promotionRuleMap,
                                                      Map<Long, List<Long>> promMpIdsMap, Map<Long, List<PromotionCartItem>> cartItemAllMap, String promCondition4Config, List<Long> availablePromIds, Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap,
                                                      Long companyId) {
        CartPromotionOutputDTO result = new CartPromotionOutputDTO();
        List<PromotionRuleDTO> promRuleDtoList = new ArrayList<>();
        // Keyed by promotion id. The put is repeated for every store, so the entry holds the
        // identifiers gathered for the last store iterated.
        Map<Long, List<String>> promRuleCartItemsMap = new HashMap<>();
        Map<Long, List<Long>> promRuleCartMpIdsMap = new HashMap<>();
        //门店id与门店商品集合
        Map<Long, List<Long>> merchantMpIdsMap = new HashMap<>();

        // Groups mpIds by the store id on the first line of each mpId, as set by the conflict
        // pass. For example, mp 5 and mp 6 at store 100 give {100: [5, 6]}. Lines untouched by
        // that pass keep whatever store id the input carried.
        for (Map.Entry<Long, List<PromotionCartItem>> entry : cartItemAllMap.entrySet()) {
            List<PromotionCartItem> cartItems = entry.getValue();
            Long storeId = cartItems.get(0).getStoreId();
            List<Long> merchantMpIds = merchantMpIdsMap.get(storeId);
            if (merchantMpIds == null) {
                merchantMpIds = new ArrayList<>();
            }
            merchantMpIds.add(cartItems.get(0).getMpId());
            merchantMpIdsMap.put(storeId, merchantMpIds);
        }
        for (Map.Entry<Long, List<PromotionRulePO>> entry : promotionRuleMap.entrySet()) {
            Long promotionId = entry.getKey();
            List<PromotionRulePO> ruleList = entry.getValue();

            // Promotions that won no products in the conflict pass are skipped and produce no rule
            // DTO.
            List<Long> promMpIds = Optional.ofNullable(promMpIdsMap.get(promotionId)).orElse(Collections.emptyList());

            if (Collections3.isEmpty(promMpIds)) {
                continue;
            }

            // Recorded before the store split, so it lists the promotion's products across all
            // stores.
            promRuleCartMpIdsMap.put(promotionId, promMpIds);

            //根据不同的门店商品计算活动信息
            for (Map.Entry<Long, List<Long>> merchantEntry : merchantMpIdsMap.entrySet()) {
                // Totals below cover only this store's share of the promotion's products, so each
                // store is judged on its own.
                Long merchantId = merchantEntry.getKey();
                List<Long> merchantMpIds = merchantEntry.getValue();
                ProductCondition promCondition = new ProductCondition();
                BigDecimal totalAmount = BigDecimal.ZERO;
                // checked becomes true if any line in this store's share is checked. flag stays
                // true only while every line with a positive quantity has a price.
                AtomicBoolean checked = new AtomicBoolean(false);
                int totalNum = 0;
                List<String> identifierList = new ArrayList<>(promMpIds.size());
                List<BigDecimal> priceList = new ArrayList<BigDecimal>();
                List<Long> merchantPromotionMpIds = new ArrayList<>();
                AtomicBoolean flag = new AtomicBoolean(true);
                for (Long mpId : promMpIds) {
                    if (!merchantMpIds.contains(mpId)) {
                        continue;
                    }
                    List<PromotionCartItem> items = cartItemAllMap.get(mpId);
                    merchantPromotionMpIds.add(mpId);
                    // Sums the amounts of checked lines only. A checked line of 30 and an
                    // unchecked line of 20 give 30.
                    totalAmount = totalAmount.add(Collections3.reduce(
                            items,
                            BigDecimal.ZERO,
                            (item, lastResult) -> {
                                if (!item.isChecked()) {
                                    return lastResult;
                                }
                                return lastResult.add(item.getAmount());
                            }));
                    //数量计算：勾选商品的购买数量
                    totalNum += Collections3.reduce(items,
                            0,
                            (item, lastResult) -> {
                                if (!item.isChecked()) {
                                    return lastResult;
                                }
                                return lastResult + item.getNum();
                            });
                    // Adds one price entry per unit of every line with a positive quantity,
                    // checked or not; quantity 3 at price 10 adds 10 three times. Identifiers are
                    // gathered for all lines.
                    items.forEach((o1) -> {
                        if (o1.isChecked()) {
                            checked.set(true);
                        }
                        if (o1.getNum() > 0) {
                            if (o1.getPrice() == null) {
                                flag.set(false);
                            }
                            for (int i1 = 0; i1 < o1.getNum(); i1++) {
                                priceList.add(o1.getPrice());
                            }
                        }
                        identifierList.add(o1.getIdentifier());
                    });
                }
                // This condition is what each tier's calculator tests against.
                promCondition.setTotalAmount(totalAmount);
                promCondition.setTotalNum(totalNum);
                promRuleCartItemsMap.put(promotionId, identifierList);
                if (ruleList != null) {
                    logger.info("promotion id:{}, promotion rule list size:{}", promotionId, ruleList.size());
                }
                //先按level排序一下
                Collections.sort(ruleList, (PromotionRulePO o1, PromotionRulePO o2) -> {
                    if (o1.getLevel() != null && o2.getLevel() != null) {
                        return o1.getLevel().compareTo(o2.getLevel());
                    }
                    return 0;
                });

                // Walks tiers from the top. The first met tier ends the walk once added. The
                // near-miss branch runs only on the last index, when no tier was met.
                for (int i = 0; i < ruleList.size(); i++) {
                    PromotionRulePO rule = ruleList.get(i);
                    PromotionRuleDTO promRule = new PromotionRuleDTO();
                    promRule.setFlag(false);
                    logger.info("processing promotion rule id:{}", rule.getId());
                    PromotionPO relatedPromotion = promotionMap.get(rule.getPromotionId());
                    // Stacking counts as on only when the promotion's isSuperposition is exactly
                    // 1.
                    boolean isSuperposition = relatedPromotion != null && relatedPromotion.getIsSuperposition() != null
                            && relatedPromotion.getIsSuperposition() == 1;
                    //将规则对象包装起来，方便使用
                    PromotionRuleCalculator calculator = new PromotionRuleCalculator(rule, isSuperposition);

                    //按金额/数量叠加的规则，是否满足了最高层级的数值
                    boolean whetherMeetHighestLevel = false;

                    // A met tier records the tier above it as nextRule with level 1. The top tier
                    // has no next rule and gets level 2.
                    if (calculator.meetingRule(promCondition)) {
                        PromotionRulePO nextRule = new PromotionRulePO();
                        Integer level;
                        if (i > 0) {
                            nextRule = ruleList.get(i - 1);
                            level = 1;
                        } else {
                            level = 2;
                            nextRule = null;
                            // Without stacking, meeting the top tier means the highest level is
                            // reached.
                            if (!isSuperposition) {
                                whetherMeetHighestLevel = true;
                            } else {
                                // For promType 3, the cap is conditionValue times giftLimit4Multy,
                                // truncated to int, against the checked quantity. Condition 2 with
                                // limit 3 gives a cap of 6, and 6 units meet it.
                                if (relatedPromotion.getPromType().equals(3)) {
                                    int shouldReduce = (int) (rule.getConditionValue() * relatedPromotion.getGiftLimit4Multy());
                                    //当达到件数上限时
                                    if (promCondition.getTotalNum() >= shouldReduce) {
                                        whetherMeetHighestLevel = true;
                                    }
                                } else if (relatedPromotion.getPromType().equals(2)) {
                                    // For promType 2, the cap is conditionValue times
                                    // giftLimit4Multy divided by 100, against the checked amount.
                                    // Condition 5000 with limit 2 gives 100, and an amount of 120
                                    // meets it, since compareTo > -1 means greater or equal.
                                    BigDecimal shouldReduce = BigDecimal.valueOf(rule.getConditionValue() * relatedPromotion.getGiftLimit4Multy() / 100);
                                    //当达到金额上限时
                                    if (promCondition.getTotalAmount().compareTo(shouldReduce) > -1) {
                                        whetherMeetHighestLevel = true;
                                    }
                                }

                            }
                        }

                        // The DTO mapped from the rule replaces the placeholder above, so its flag
                        // now comes from the mapping and not from the earlier setFlag(false).
                        promRule = BeanMapper.map(rule, PromotionRuleDTO.class);
                        //这里获取满足此规则的级别描述
                        promRule.setDescription(getCartDesc(relatedPromotion, rule, nextRule, true
                                , null, promCondition.getTotalAmount()
                                , promCondition.getTotalNum()
                                , level, checked, ruleList));
                        // Front types 1014 and 1015 also get extended icon text built by
                        // getCartDesc1.
                        if (relatedPromotion.getFrontPromotionType() == 1014 || relatedPromotion.getFrontPromotionType() == 1015) {
                            promRule.setPromotionIconTxtExt(getCartDesc1(relatedPromotion, rule, nextRule, true
                                    , null, promCondition.getTotalAmount()
                                    , promCondition.getTotalNum()
                                    , level, checked, ruleList));
                        }
                        promRule.setFrontPromotionType(relatedPromotion.getFrontPromotionType());
                        promRule.setIsSuperposition(isSuperposition);
                        promRule.setWhetherMeetHighestLevel(whetherMeetHighestLevel);
                        promRule.setMultiLimit(relatedPromotion.getGiftLimit4Multy());
                        promRule.setPromTitle(relatedPromotion.getPromTitle());
                        // Free shipping is copied only when the promotion has a theme config.
                        if (promRule.getPromotionId() != null && mktThemeConfigMap.get(promRule.getPromotionId())!=null){
                            promRule.setFreeShipping(mktThemeConfigMap.get(promRule.getPromotionId()).getFreeShipping());
                        }

                        if (promotionMap.get(promotionId) != null) {
                            Integer contentType = promotionMap.get(promotionId).getContentType();
                            promRule.setContentType(contentType);
                            // For promType 10, the discount is worked out from the per-unit price
                            // list, but only when every priced line had a price.
                            if(promotionMap.get(promotionId).getPromType().equals(10) && flag.get()){
                                //计算
                                calculateComplexMoneyAndTimes(promRule,priceList);
                            }

                            logger.info("processing promotion rule content type:{}", contentType);
                        }
                    } else if (i == ruleList.size() - 1) {
                        //规则不满足时
                        String promConfig = oscPageInfoManage.getValue("JOIN_PROMOTION_PERCENT_CONFIG");//JOIN_PROMOTION_PERCENT_CONFIG参与促销比例配置
                        // The join percentage must lie between 0 and 1. Any value outside that
                        // range, such as 1.5, is replaced by "0".
                        if (Double.parseDouble(promConfig) < 0 || Double.parseDouble(promConfig) > 1) {
                            promConfig = "0";
                        }
                        // For a single-tier promotion, nextRule stays an empty PromotionRulePO and
                        // not null.
                        PromotionRulePO nextRule = new PromotionRulePO();
                        if (i > 0) {
                            nextRule = ruleList.get(i - 1);
                        }
                        promRule = (PromotionRuleDTO) BeanMapper.map(rule, PromotionRuleDTO.class);
                        promRule.setWhetherMeetHighestLevel(whetherMeetHighestLevel);
                        promRule.setFrontPromotionType(relatedPromotion.getFrontPromotionType());
                        // A near-miss DTO with its lacking value is built only when
                        // meetingRuleJoin accepts the cart under the join percentage. It is added
                        // right here, because its flag is false and the check below will not add
                        // it.
                        if (calculator.meetingRuleJoin(promCondition, promConfig)) {
                            promRule.setPromTitle(relatedPromotion.getPromTitle());
                            promRule.setFlag(false);
                            promRule.setLackingValue(calculator.getLackingValue(promCondition));
                            promRule.setDescription(getCartDesc(relatedPromotion, rule, nextRule
                                    , false
                                    , promRule.getLackingValue()
                                    , promCondition.getTotalAmount()
                                    , promCondition.getTotalNum()
                                    , 0, checked, ruleList));
                            if (relatedPromotion.getFrontPromotionType() == 1014 || relatedPromotion.getFrontPromotionType() == 1015) {
                                promRule.setPromotionIconTxtExt(getCartDesc1(relatedPromotion, rule, nextRule
                                        , false
                                        , promRule.getLackingValue()
                                        , promCondition.getTotalAmount()
                                        , promCondition.getTotalNum()
                                        , 0, checked, ruleList));
                            }
                            promRule.setIsSuperposition(isSuperposition);
                            if (promotionMap.get(promotionId) != null) {
                                Integer contentType = promotionMap.get(promotionId).getContentType();
                                promRule.setContentType(contentType);
                                logger.info("processing promotion rule content type:{}", contentType);
                            }
                            // Added only if this store actually holds products of the promotion.
                            if (CollectionUtils.isNotEmpty(merchantPromotionMpIds)) {
                                promRule.setMpIds(merchantPromotionMpIds);
                                promRule.setMerchantId(merchantId);
                                promRuleDtoList.add(promRule);
                            }
                        }
                    }

                    // A met tier is added, tied to this store's products, only when the mapped
                    // DTO's flag is true. Adding it ends the tier walk for this store.
                    if (promRule != null && promRule.getFlag() && CollectionUtils.isNotEmpty(merchantPromotionMpIds)) {
                        promRule.setMpIds(merchantPromotionMpIds);
                        promRule.setMerchantId(merchantId);
                        promRuleDtoList.add(promRule);
                        logger.info("promotion rule id:{}", promRule.getId());
                        break;
                    }
                }
            }
        }
        result.setCartPromRuleList(promRuleDtoList);
        result.setPromRuleCartItemsMap(promRuleCartItemsMap);
        result.setPromRuleCartMpIdsMap(promRuleCartMpIdsMap);
        result.setPromotionIds(availablePromIds);
        return result;
    }

    private String getCartDesc(PromotionPO promotion, PromotionRulePO rule, PromotionRulePO nextRule, boolean meetingRule, BigDecimal lackingValue
            , BigDecimal totalAmount, int totalNum, Integer level, AtomicBoolean checked, List<PromotionRulePO> ruleList) {
        // Builds the cart description through FrontAddOnDescBuilder. When no line in the store is
        // checked, the promType decides the path: 2 and 3 prefer a non-blank stored ruleDesc and
        // otherwise pass the full rule list, and 9 returns the alternate description. Other types
        // get containsMultyLimit.
        FrontAddOnDescBuilder descBuilder = new FrontAddOnDescBuilder();
        descBuilder.setFrontPromotionType(promotion.getFrontPromotionType());
        descBuilder.setPromotionRule(rule);
        descBuilder.setMeetingRule(meetingRule);
        descBuilder.setIsSuperposition(promotion.getIsSuperposition());
        descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        descBuilder.setLackingValue(lackingValue);
        descBuilder.setTotalAmount(totalAmount);
        descBuilder.setTotalNum(totalNum);
        descBuilder.setNextPromotionRule(nextRule);
        descBuilder.setLevel(level);
        if (!checked.get()) {
            if (promotion.getPromType().intValue() == 2 || promotion.getPromType().intValue() == 3) {
                if (StringUtils.isNotBlank(promotion.getRuleDesc())) {
                    return promotion.getRuleDesc();
                }
                // Sorting a copy in descending level order leaves the caller's ascending list,
                // which it is still iterating, untouched.
                List<PromotionRulePO> rulePoList =  BeanUtils.copyList(ruleList, PromotionRulePO.class);
                rulePoList.sort(Comparator.comparing(PromotionRulePO::getLevel).reversed());
                descBuilder.setPromotionRuleList(rulePoList);
            }
            if (promotion.getPromType().intValue() == 9) {
                return descBuilder.getFrontAddOnDesc1();
            }
            descBuilder.setContainsMultyLimit(true);
        }
        return descBuilder.getFrontAddOnDesc();
    }

    private String getCartDesc1(PromotionPO promotion, PromotionRulePO rule, PromotionRulePO nextRule, boolean meetingRule, BigDecimal lackingValue
            , BigDecimal totalAmount, int totalNum, Integer level, AtomicBoolean checked, List<PromotionRulePO> ruleList) {
        FrontAddOnDescBuilder descBuilder = new FrontAddOnDescBuilder();
        // Same inputs as getCartDesc, but the front type is replaced by one of two fixed codes,
        // chosen by whether the front type is 1014. The result always comes from
        // getFrontAddOnDesc1, and there is no promType 9 shortcut.
        int i = (promotion.getFrontPromotionType().equals(Integer.valueOf(1014))) ? -10000002 : -10000001;
        descBuilder.setFrontPromotionType(i);
        descBuilder.setPromotionRule(rule);
        descBuilder.setMeetingRule(meetingRule);
        descBuilder.setIsSuperposition(promotion.getIsSuperposition());
        descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        descBuilder.setLackingValue(lackingValue);
        descBuilder.setTotalAmount(totalAmount);
        descBuilder.setTotalNum(totalNum);
        descBuilder.setNextPromotionRule(nextRule);
        descBuilder.setLevel(level);
        if (!checked.get()) {
            if (promotion.getPromType().intValue() == 2 || promotion.getPromType().intValue() == 3) {
                if (StringUtils.isNotBlank(promotion.getRuleDesc())) {
                    return promotion.getRuleDesc();
                }
                List<PromotionRulePO> rulePoList =  BeanUtils.copyList(ruleList, PromotionRulePO.class);
                rulePoList.sort(Comparator.comparing(PromotionRulePO::getLevel).reversed());
                descBuilder.setPromotionRuleList(rulePoList);
            }
            descBuilder.setContainsMultyLimit(true);
        }
        return descBuilder.getFrontAddOnDesc1();
    }

    private void calculateComplexMoneyAndTimes(PromotionRuleDTO promRule, List<BigDecimal> priceList) {
        Integer promotionTimes=0;
        // Sets nothing on the DTO when there are no unit prices.
        if(Collections3.isEmpty(priceList)){
            return;
        }
        BigDecimal totalMoney=BigDecimal.ZERO;
        BigDecimal complexTotalMoney=BigDecimal.ZERO;
        // Unit prices sorted from highest to lowest, with nulls treated as equal. The groups
        // formed below therefore take the most expensive units first.
        Collections.sort(priceList, new Comparator<BigDecimal>() {
            @Override
            public int compare(BigDecimal o1, BigDecimal o2) {
                if(o1 == null || o2==null){
                    return 0;
                }
                return o2.compareTo(o1);
            }
        });
        Integer size = priceList.size();

        for (BigDecimal bigDecimal : priceList) {
            totalMoney = totalMoney.add(bigDecimal);
        }

        // Content type 12 is a fixed price per group. times = units / conditionValue, and each
        // group costs contentValue / 100 while leftover units pay full price. Prices
        // [50,40,30,20,10] with condition 2 and content 6000 give 2 groups at 60 plus 10, so 130
        // against 150, a discount of 20.
        if(promRule.getContentType().equals(12)){
            //金额
            BigDecimal contentValue = BigDecimal.valueOf(promRule.getContentValue().intValue() / 100.0);
            Long conditionValue = promRule.getConditionValue();
             promotionTimes = (int) (size.intValue() / conditionValue);
            if(promotionTimes.intValue()>0){
                complexTotalMoney = contentValue.multiply(new BigDecimal(promotionTimes.intValue()));
                for (int i = promotionTimes.intValue()*conditionValue.intValue(); i < size.intValue(); i++) {
                    complexTotalMoney = complexTotalMoney.add(priceList.get(i));
                }
            }

        }else if(promRule.getContentType().equals(13)){
            //折扣
            Integer contentValue = promRule.getContentValue();
            Long conditionValue = promRule.getConditionValue();
            // Content type 13 charges, in each group, the first contentValue units, which are the
            // dearest of that group, plus all leftovers. Prices [50,40,30,20,10] with condition 2
            // and content 1 give 50 + 30 + 10 = 90, a discount of 60.
            promotionTimes = (int) (size.intValue() / conditionValue);
            if(promotionTimes.intValue()>0){
                complexTotalMoney=BigDecimal.ZERO;
                for (int j = 0; j < promotionTimes.intValue(); j++) {
                    for (int k = j * conditionValue.intValue(); k < j * conditionValue + contentValue.intValue(); k++) {
                        complexTotalMoney = complexTotalMoney.add(priceList.get(k));
                    }
                }
                for (int i = promotionTimes.intValue()*conditionValue.intValue(); i < size.intValue(); i++) {
                    complexTotalMoney = complexTotalMoney.add(priceList.get(i));
                }
            }
        }
        //金额
        promRule.setPromotionTimes(promotionTimes);
        BigDecimal discountAmount = BigDecimal.ZERO;
        if(totalMoney!=null &&complexTotalMoney!=null){
            discountAmount = totalMoney.subtract(complexTotalMoney);
            // A negative difference is clamped to zero, so the discount is never below 0.
            if(discountAmount.compareTo(BigDecimal.ZERO)<0){
                discountAmount = BigDecimal.ZERO;
            }
        }
        promRule.setDiscountAmount(discountAmount);
    }


    @Override
    public ComboOfferListOutputDTO getComboOfferCartPromotions(InputDTO<ComboOfferListInputDTO> inputDTO) {

        ComboOfferListInputDTO queryParm = inputDTO.getData();
        // A missing payload or an empty combo list stops the call with business error 050036.
        if (null == queryParm || Collections3.isEmpty(queryParm.getComboOfferInputDTOs())) {
             logger.error("查询参数不符合要求");
            throw OdyExceptionFactory.businessException("050036");
        }
        String channelCode = queryParm.getChannelCode();

        List<ComboOfferOutputDTO> resultList = new ArrayList<>();

        List<ComboOfferInputDTO> comboOfferInputDtoList = queryParm.getComboOfferInputDTOs();

        List<Long> storeMpIds = new ArrayList<>();


        // One output per requested combo. It carries the same item list objects as the input, so
        // later steps change the caller's items.
        for (ComboOfferInputDTO comboOfferInputDTO : comboOfferInputDtoList) {
            String itemId = comboOfferInputDTO.getItemId();
            Long promotionId = comboOfferInputDTO.getPromotionId();
            Boolean checked = comboOfferInputDTO.getChecked();

            ComboOfferOutputDTO comboOfferOutputDTO = new ComboOfferOutputDTO();

            comboOfferOutputDTO.setPromotionId(promotionId);

            comboOfferOutputDTO.setItemId(itemId);

            comboOfferOutputDTO.setChecked(checked);

            List<PromotionCartItem> promotionCartItemList = comboOfferInputDTO.getPromotionCartItemList();

            comboOfferOutputDTO.setProductItems(promotionCartItemList);

            // All mpIds of all combos, duplicates included, are gathered for a single product info
            // call.
            if (Collections3.isNotEmpty(promotionCartItemList)) {
                for (PromotionCartItem cartItem : promotionCartItemList) {
                    storeMpIds.add(cartItem.getMpId());
                }
            }
            resultList.add(comboOfferOutputDTO);

        }
        // Step order matters. addPromotionRuleDesc sets the content type that addPromotionPrice
        // reads. addPromotionPrice sets the mmpId that checkPromotionRule keys on.
        // checkPromotionLimitInfo reads reasons added by every earlier step.
        resultList = checkSku(resultList, queryParm);

        // Fetched once and passed to both theme filtering and price lookup.
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(queryParm.getUserId(),channelCode);
        resultList = checkMktThemeConfig(queryParm.getUserId(), queryParm.getPlatformId(), resultList,userIdentityInfoOutputDTO,queryParm.getSysCode());
        resultList = setPromotionIconTexts(resultList);

        resultList = addPromotionRuleDesc(resultList);

        // One lookup serves both the store check and the price step, which also takes each item's
        // mmpId from it.
        Map<Long, MerchantProductListByPageOutDTO> storeMpInfoMap = productInfoRemoteService.getProductBaseInfo(storeMpIds, null);

        resultList = checkStoreConsistent(resultList, storeMpInfoMap);

        resultList = addPromotionPrice(resultList, userIdentityInfoOutputDTO, queryParm.getUserId(), queryParm.getStoreId(),channelCode, storeMpInfoMap);

        resultList = checkPromotionRule(resultList);
        resultList = checkPromotionLimitInfo(queryParm, resultList);
        ComboOfferListOutputDTO result = new ComboOfferListOutputDTO();
        result.setComboOfferOutputDTOList(resultList);
        return result;
    }

    /**
     * 校验同一组商品是否有相同商家商品
     * @param resultList
     * @param storeMpInfoMap
     * @return
     */
    private List<ComboOfferOutputDTO> checkStoreConsistent(List<ComboOfferOutputDTO> resultList,
                                                           Map<Long, MerchantProductListByPageOutDTO> storeMpInfoMap) {
        // Gathers the distinct store ids of a combo's items. Items missing from the product info
        // are ignored. Items from stores {100, 200} make the combo ineffective.
        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            List<PromotionCartItem> promotionCartItemList = comboOfferOutputDTO.getProductItems();
            Set<Long> storeIds = new HashSet<>();
            if (Collections3.isNotEmpty(promotionCartItemList)) {
                for (PromotionCartItem promotionCartItem : promotionCartItemList) {
                    Long storeMpId = promotionCartItem.getMpId();
                    MerchantProductListByPageOutDTO mpOut = storeMpInfoMap.get(storeMpId);
                    if (mpOut != null) {
                        storeIds.add(mpOut.getStoreId());
                    }
                }
            }
            if (storeIds.size() > 1) {
                //商品不在营销关系内
                comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_SKUPROMOTION_FALSE, comboOfferOutputDTO.getCanNotBuyReasons()));
                comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
            }

        }
        return resultList;
    }

    /**
     * 设置促销数据
     * @param resultList
     * @return
     */
    private List<ComboOfferOutputDTO> setPromotionIconTexts(List<ComboOfferOutputDTO> resultList) {
        // Every combo reads the same config entry under the fixed key "15-20". If that entry is
        // missing, the icon fields are left unset, and addPromotionPrice later overwrites the
        // front type anyway.
        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            String key = "15-20";
            Map<String, String> configInst = promotionTypeDetailConfig.get(key);
            if (configInst != null) {
                comboOfferOutputDTO.setPromIconText(configInst.get("iconText"));
                comboOfferOutputDTO.setPromIconUrl(configInst.get("iconUrl"));
                comboOfferOutputDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
            }
        }
        return resultList;
    }

    /**
     * 查询商品限购信息，看是否能买
     * @param queryParam
     * @param resultList
     * @return
     */
    private List<ComboOfferOutputDTO> checkPromotionLimitInfo(ComboOfferListInputDTO queryParam, List<ComboOfferOutputDTO> resultList) {
        // Only combos that are effective, or whose reasons include none of the four blocking ones,
        // take part in the limit query and the checks below.
        Long userId = queryParam.getUserId();
        List<Long> needCheckLimitPromotionIdList = new ArrayList<>();
        List<Long> needCheckLimitMpIdList = new ArrayList<>();

        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
           if (Boolean.TRUE.equals(comboOfferOutputDTO.getCanEffective()) || checkCanNotBuyReasons(comboOfferOutputDTO.getCanNotBuyReasons())) {
                needCheckLimitPromotionIdList.add(comboOfferOutputDTO.getPromotionId());
                for (PromotionCartItem promotionCartItem : comboOfferOutputDTO.getProductItems()) {
                    needCheckLimitMpIdList.add(promotionCartItem.getMpId());
                }
            }
        }

        // With nothing to check, the list is returned unchanged.
        if (Collections3.isEmpty(needCheckLimitPromotionIdList) || Collections3.isEmpty(needCheckLimitMpIdList)) {
            return resultList;
        }

        QueryPromotionLimitInfoVO queryPromotionLimitInfoVO = new QueryPromotionLimitInfoVO();
        queryPromotionLimitInfoVO.setUserId(userId);
        queryPromotionLimitInfoVO.setMpIds(needCheckLimitMpIdList);
        queryPromotionLimitInfoVO.setPromotionIds(needCheckLimitPromotionIdList);
        // Real stock is not checked; only purchase limits are queried.
        queryPromotionLimitInfoVO.setCheckRealStock(false);
        queryPromotionLimitInfoVO.setChannelCode(queryParam.getChannelCode());
        queryPromotionLimitInfoVO.setStoreId(queryParam.getStoreId());

        List<PromotionLimitOutputDTO> checkRealStock = Lists.newArrayList();
        //检查限购信息，check/calc
        checkRealStock = promotionReadManage.queryPromotionLimitInfo(queryPromotionLimitInfoVO);
        // canSaleNum is keyed by "promotionId_mpId". Each series gets a used counter starting at 0
        // under "promotionId_seriesParentId", and each product key records its series parent so
        // series members share that counter.
        Map<String, Integer> mapCanSaleNum = new HashMap<>();
        Map<String, Integer> mapUsedNum = new HashMap<>();
        Map<String, Long> promMpIdSeriesMpId = new HashMap<>();
        Map<Long, Integer> stockMap = new HashMap<>();
        if (Collections3.isNotEmpty(checkRealStock)) {
            for (PromotionLimitOutputDTO promotionLimit : checkRealStock) {
                String key = promotionLimit.getPromotionId() + "_" +promotionLimit.getMpId();
                mapCanSaleNum.put(key, promotionLimit.getCanSaleNum());
                if (promotionLimit.getSeriesParentId() != null) {
                    mapUsedNum.put(promotionLimit.getPromotionId() + "_" + promotionLimit.getSeriesParentId(), 0);
                    promMpIdSeriesMpId.put(promotionLimit.getPromotionId() + "_" + promotionLimit.getMpId(), promotionLimit.getSeriesParentId());
                }
                stockMap.put(promotionLimit.getMpId(), promotionLimit.getStockNum());
            }
        }
        // Items of checked combos get a buyable count that consumes the shared series allowance in
        // item order. If each member's limit is 5, item A asking for 3 gets 3, and then item B
        // asking for 4 gets 2.
        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            if (Boolean.TRUE.equals(comboOfferOutputDTO.getCanEffective()) || checkCanNotBuyReasons(comboOfferOutputDTO.getCanNotBuyReasons())) {
                for (PromotionCartItem promotionCartItem : comboOfferOutputDTO.getProductItems()) {
                    Integer canSaleNum = mapCanSaleNum.get(comboOfferOutputDTO.getPromotionId() + "_" +promotionCartItem.getMpId());
                    if (Boolean.TRUE.equals(comboOfferOutputDTO.getChecked())) {
                        String usedNumKey = null;

                        Long promSeriesId = promMpIdSeriesMpId.get(comboOfferOutputDTO.getPromotionId() + "_" + promotionCartItem.getMpId());
                        Integer usedNum = 0;
                        if (promSeriesId != null) {
                            usedNumKey = comboOfferOutputDTO.getPromotionId() + "_" + promSeriesId;
                            usedNum = mapUsedNum.get(usedNumKey);
                        }
                        Integer canBuyMpNum = getCanBuyMpNum(canSaleNum, promotionCartItem.getNum(), usedNum);

                        // A buyable count of zero marks both the combo and the item ineffective
                        // with CHECK_LIMIT_NUM.
                        if (canBuyMpNum != null && canBuyMpNum == 0) {
                            comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
                            comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_LIMIT_NUM, comboOfferOutputDTO.getCanNotBuyReasons()));
                            promotionCartItem.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_LIMIT_NUM, promotionCartItem.getCanNotBuyReasons()));

                            promotionCartItem.setCanEffective(Boolean.FALSE);
                        } else if (usedNumKey != null  && null != canBuyMpNum) {
                            //如果为非0的情况，则累加已使用数量
                            mapUsedNum.put(usedNumKey, usedNum + canBuyMpNum);
                        }

                        promotionCartItem.setCanBuyNum(canBuyMpNum);


                    } else {
                        // Items of unchecked combos just show the raw remaining limit.
                        promotionCartItem.setCanBuyNum(canSaleNum);
                    }

                    // Whether or not the combo is checked, asking for more than the remaining
                    // limit, such as 3 against 2, marks both the combo and the item.
                    if(null != canSaleNum && canSaleNum - promotionCartItem.getNum() < 0){
                        comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
                        comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_LIMIT_NUM, comboOfferOutputDTO.getCanNotBuyReasons()));
                        promotionCartItem.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_LIMIT_NUM, promotionCartItem.getCanNotBuyReasons()));
                        promotionCartItem.setCanEffective(Boolean.FALSE);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 计算商品可购买的件数
     *
     * @param canSaleNum
     * @param num 购买数量
     * @param usedNum 已使用数量
     * @return 返回细化到单品的可购买数量. 空值，通常代表不限购
     */
    private Integer getCanBuyMpNum(Integer canSaleNum, int num, Integer usedNum) {
        // A null limit means no limit and null is returned. Otherwise, limit 10 with num 4 and
        // used 3 gives 4, limit 5 gives 2, and limit 3 gives 0.
        if (canSaleNum != null) {
            usedNum = usedNum == null ? 0 : usedNum;
            //如果需要购物的数量小于商品可购上限，则可以购买
            if (canSaleNum - num - usedNum >= 0) {
                return num;
            } else if (canSaleNum - usedNum > 0) {
                //如果需要购物的数量大于商品可购上限，则可以购满为止
                return canSaleNum - usedNum;
            } else {
                //如果小于，则没有可购买的数量
                return 0;
            }

        } else {
            return canSaleNum;
        }
    }

    public static void main(String[] args) {
    }

    //是否可以
    private Boolean checkCanNotBuyReasons(List<ComboOfferNotEffectiveReasonEmun> canNotBuyReasons) {
        //不能参与下单校验的一定要过滤掉
        if (!canNotBuyReasons.contains(ComboOfferNotEffectiveReasonEmun.STATUS_INVALID)
                && !canNotBuyReasons.contains(ComboOfferNotEffectiveReasonEmun.CHECK_ACTIVITIOBJ_FALSE)
                && !canNotBuyReasons.contains(ComboOfferNotEffectiveReasonEmun.CHECK_SKUPROMOTION_FALSE)
                && !canNotBuyReasons.contains(ComboOfferNotEffectiveReasonEmun.CHECK_PROMOTION_RULE)) {
            // True only when none of the four listed reasons is present. Reasons such as
            // CHECK_LIMIT_NUM or the threshold reasons do not keep a combo out of the limit check.
            return true;
        }

        return false;
    }

    /**
     * 统计规则，有两个规则:
     * PROMOTION_RULE_LEVEL_MAIN_MP = "0"; // 主商品门槛
     * PROMOTION_RULE_LEVEL_MP = "1"; // 商品门槛
     *
     * @param resultList
     * @return
     */
    private List<ComboOfferOutputDTO> checkPromotionRule(List<ComboOfferOutputDTO> resultList) {
        // Keys use mmpId, which addPromotionPrice set from product info, so scope records are
        // matched on that id and not on the store mpId.
        List<Long> promIdList = new ArrayList<>();
        List<String> promotionIdPlusMpIdList = new ArrayList<>();
        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            promIdList.add(comboOfferOutputDTO.getPromotionId());
            if (Collections3.isNotEmpty(comboOfferOutputDTO.getProductItems())) {
                for (PromotionCartItem promotionCartItem : comboOfferOutputDTO.getProductItems()) {
                    promotionIdPlusMpIdList.add(comboOfferOutputDTO.getPromotionId() + "_" + promotionCartItem.getMmpId());
                }
            }
        }
        List<PromotionRulePO> promotionRuleList = getPromotionRuleComditionValue(promIdList);
        Map<Long, List<PromotionRulePO>> promotionRuleListMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");

        // Scope records for all combos' items are grouped by rule id, and each rule belongs to a
        // single promotion.
        List<PromotionScopeRecordPO> promotionScopeRecordList = promotionReadManage.getPromotionScopeRecordByPromotionIdWithCache(promotionIdPlusMpIdList);

        Map<Long, List<PromotionScopeRecordPO>> promotionScopeRecordRuleMap = Collections3.partitionByProperty(promotionScopeRecordList, "promotionRuleId");

        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            Long promotionId = comboOfferOutputDTO.getPromotionId();

            if (Collections3.isNotEmpty(promotionRuleListMap.get(promotionId))) {

                for (PromotionRulePO promotionRule : promotionRuleListMap.get(promotionId)) {
                    // For each rule, the count of distinct matched records, with series collapsed,
                    // is compared with the rule's conditionValue. Level 0 failures get the main
                    // product reason and other levels the general quantity reason.
                    Long realConditionValue = getRealConditionValue(promotionScopeRecordRuleMap.get(promotionRule.getId()));
                    Long conditionValue = promotionRule.getConditionValue();
                    if (null != realConditionValue && null != conditionValue) {
                        if (promotionRule.getLevel() == 0) {

                            //主商品数量门槛
                            if (realConditionValue < conditionValue) {
                                comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_MAIN_MP_NUM, comboOfferOutputDTO.getCanNotBuyReasons()));
                                comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
                            }
                        } else {
                            // 数量门槛
                            if (realConditionValue < conditionValue) {
                                comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_MP_NUM, comboOfferOutputDTO.getCanNotBuyReasons()));
                                comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
                            }
                        }
                    }
                }
            } else {
                // A promotion with no rules marks its combo with CHECK_PROMOTION_RULE, which also
                // keeps it out of the limit check.
                comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_PROMOTION_RULE, comboOfferOutputDTO.getCanNotBuyReasons()));
                comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
            }
        }
        return resultList;
    }

    /**
     * 计算套餐商品的优惠价及优惠金额
     *
     * @param comboOfferOutputDtoList
     * @return
     */
    private List<ComboOfferOutputDTO> addPromotionPrice(List<ComboOfferOutputDTO> comboOfferOutputDtoList,
                                                        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO,
                                                        Long userId, Long storeId, String channelCode,Map<Long, MerchantProductListByPageOutDTO> storeMpInfoMap) {

        List<String> promotionIdPlusMpIdList = new ArrayList<>();
        List<Long> mpIdList = new ArrayList<>();

        // The price service is called only if some combo has content type 22, since only that
        // branch uses base prices.
        boolean containsPackageDiscount = false;
        for (ComboOfferOutputDTO comboOfferOutputDTO : comboOfferOutputDtoList) {
            List<PromotionCartItem> promotionCartItemList = comboOfferOutputDTO.getProductItems();
            if (Integer.valueOf(22).equals(comboOfferOutputDTO.getContentType())) {
                containsPackageDiscount = true;
            }
            if (Collections3.isNotEmpty(promotionCartItemList)) {
                for (PromotionCartItem promotionCartItem : promotionCartItemList) {
                    Long storeMpId = promotionCartItem.getMpId();
                    MerchantProductListByPageOutDTO mpOut = storeMpInfoMap.get(storeMpId);
                    if (mpOut == null) {
                        continue;
                    }
                    // Items missing from product info keep their existing mmpId and add no key, so
                    // they usually end up without a scope record below.
                    promotionCartItem.setMmpId(mpOut.getMpId());
                    promotionIdPlusMpIdList.add(comboOfferOutputDTO.getPromotionId() + "_" + promotionCartItem.getMmpId());
                    mpIdList.add(storeMpId);
                }
            }
        }
        List<PromotionScopeRecordPO> promotionScopeRecordList = promotionReadManage.getPromotionScopeRecordByPromotionIdWithCache(promotionIdPlusMpIdList);

        Map<String, PromotionScopeRecordPO> promotionScopeRecordListMap = new HashMap<>();

        for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordList) {
            promotionScopeRecordListMap.put(promotionScopeRecord.getPromotionId() + "_" + promotionScopeRecord.getMpId(), promotionScopeRecord);
        }
        Map<Long, BigDecimal> priceMap = new HashMap<>();
        // Without a content type 22 combo, the map stays empty.
        if (containsPackageDiscount) {
            priceMap = priceRemoteService.getMpPrice(mpIdList, userIdentityInfoOutputDTO, userId, PromotionDict.DEFAULT_ISONLINE_TURE, storeId,channelCode);
        }

        for (ComboOfferOutputDTO comboOfferOutputDTO : comboOfferOutputDtoList) {
            BigDecimal promotionAmount = BigDecimal.ZERO;
            // Every combo's front type is set to 1025 here, replacing the value taken from the
            // icon config.
            comboOfferOutputDTO.setFrontPromotionType(1025);
            for (PromotionCartItem promotionCartItem : comboOfferOutputDTO.getProductItems()) {
                PromotionScopeRecordPO promotionScopeRecord = promotionScopeRecordListMap.get(comboOfferOutputDTO.getPromotionId() + "_" + promotionCartItem.getMmpId());
                if (null != promotionScopeRecord) {

                    promotionCartItem.setPromotionRuleId(promotionScopeRecord.getPromotionRuleId());
                    promotionCartItem.setPromotionId(comboOfferOutputDTO.getPromotionId());

                    if (Integer.valueOf(22).equals(comboOfferOutputDTO.getContentType())) {
                        //套餐优惠
                        if (priceMap.get(promotionCartItem.getMpId()) != null && promotionScopeRecord.getPromPrice() != null) {
                            // The package price is the base price times the record's promPrice
                            // divided by 10, rounded half up to 2 places. Base 100 with promPrice
                            // 8 gives 80.00, and the saving is (100 - 80) × num.
                            BigDecimal promPrice = priceMap.get(promotionCartItem.getMpId()).multiply(promotionScopeRecord.getPromPrice()).divide(new BigDecimal(10), 2, BigDecimal.ROUND_HALF_UP);
                            promotionCartItem.setComboOfferPrice(promPrice);
                            promotionCartItem.setAmount(promPrice.multiply(BigDecimal.valueOf(promotionCartItem.getNum())));
                            promotionAmount = promotionAmount.add(priceMap.get(promotionCartItem.getMpId()).subtract(promPrice).multiply(BigDecimal.valueOf(promotionCartItem.getNum())));
                        }
                    } else {
                        //优惠商品
                        promotionCartItem.setComboOfferPrice(promotionScopeRecord.getPromPrice());
                        promotionCartItem.setAmount(promotionScopeRecord.getPromPrice().multiply(BigDecimal.valueOf(promotionCartItem.getNum())));
                        if (null != promotionCartItem.getPrice() && promotionCartItem.getPrice().compareTo(promotionScopeRecord.getPromPrice()) == 1) {
                            promotionAmount = promotionAmount.add(promotionCartItem.getPrice().subtract(promotionScopeRecord.getPromPrice()).multiply(BigDecimal.valueOf(promotionCartItem.getNum())));
                        }
                    }

                } else {
                    // A product without a scope record for this promotion marks both the combo and
                    // the item with NOT_FUND_MPID_FROM_PROMOTIONID.
                    comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.NOT_FUND_MPID_FROM_PROMOTIONID, comboOfferOutputDTO.getCanNotBuyReasons()));
                    comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
                    promotionCartItem.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.NOT_FUND_MPID_FROM_PROMOTIONID, promotionCartItem.getCanNotBuyReasons()));
                    promotionCartItem.setCanEffective(Boolean.FALSE);
                }
            }
            // The combo's total saving across all of its items.
            comboOfferOutputDTO.setPromotionAmount(promotionAmount);
        }
        return comboOfferOutputDtoList;
    }

    /**
     * 添加促销描述
     *
     * @param resultList
     * @return
     */
    private List<ComboOfferOutputDTO> addPromotionRuleDesc(List<ComboOfferOutputDTO> resultList) {

        List<Long> promotionIdList = new ArrayList<>();
        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            promotionIdList.add(comboOfferOutputDTO.getPromotionId());
        }


        // Loads the promotions directly for the current company from SystemContext. Promotions of
        // another company are therefore treated as missing.
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        promotionCriteria.andIdIn(promotionIdList);
        promotionCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());

        List<PromotionPO> promotionList = null;
        promotionList = promotionDAO.selectByExample(promotionExample);
        Map<Long, PromotionPO> promotionMap = new HashMap<>();
        if (Collections3.isNotEmpty(promotionList)) {
            for (PromotionPO promotion : promotionList) {
                promotionMap.put(promotion.getId(), promotion);
            }
        }

        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            PromotionPO promotion = promotionMap.get(comboOfferOutputDTO.getPromotionId());
            if (null != promotion) {
                // The description is chosen between the two language fields by I18nUtils. Missing
                // promotions get null content type and title, so addPromotionPrice uses its
                // non-package branch for them.
                comboOfferOutputDTO.setRuleDesc(I18nUtils.getBilingualismDesc(promotion.getRuleDesc(), promotion.getRuleDescLan2()));
                comboOfferOutputDTO.setContentType(promotion.getContentType());
                comboOfferOutputDTO.setPromTitle(promotion.getPromTitle());
            } else {
                comboOfferOutputDTO.setRuleDesc(null);
                comboOfferOutputDTO.setContentType(null);
                comboOfferOutputDTO.setPromTitle(null);
            }

        }

        return resultList;
    }

    /**
     * 检查营销是否生效
     * @param userId
     * @param platFormId
     * @param resultList
     * @return
     */
    private List<ComboOfferOutputDTO> checkMktThemeConfig(Long userId, Integer platFormId, List<ComboOfferOutputDTO> resultList,UserIdentityInfoOutputDTO userIdentityInfoOutputDTO,
                                                          String sysCode) {
        // A user id of 0 is treated as no user.
        if (userId != null && userId == 0L) {
            userId = null;
        }
        Integer userType = new Integer(0);

        userType = mktThemeConfigReadManage.checkUserTypeBySysCode(userId,sysCode);

        List<Long> promIdList = new ArrayList<>();

        // Only combos that are still effective are sent to the theme config query and filter.
        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {

            if (comboOfferOutputDTO.getCanEffective()) {
                promIdList.add(comboOfferOutputDTO.getPromotionId());
            }
        }

        Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap = null;
        //通过领域获取
        mktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, promIdList, SystemContext.getCompanyId());

        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());

        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setSkuPromotionIdList(promIdList);

        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        if (null != platFormId) {
            mktFilterConditionVO.setPlatform(platFormId);
        }
        mktFilterConditionVO.setUserScope(userType);

        List<Long> checkedPromIdList = null;
        checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, mktThemeConfigMap);

        // If no promotion passes, every combo, including ones already ineffective, gets
        // CHECK_ACTIVITIOBJ_FALSE, and free shipping is not filled.
        if (Collections3.isEmpty(checkedPromIdList)) {
            for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
                comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_ACTIVITIOBJ_FALSE, comboOfferOutputDTO.getCanNotBuyReasons()));
                comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
            }
            return resultList;
        }

        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            // Otherwise only combos that are still effective but missing from the passing ids are
            // marked.
            if (Boolean.TRUE.equals(comboOfferOutputDTO.getCanEffective()) && !checkedPromIdList.contains(comboOfferOutputDTO.getPromotionId())) {
                comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_ACTIVITIOBJ_FALSE, comboOfferOutputDTO.getCanNotBuyReasons()));
                comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
            }
        }

        // 验证通过之后就去查询包邮信息
        Map<Long, MktThemeConfigPlainDto> mktThemeConfigFreeShippingMap = null;
        // check是否包邮,通过封装好的方法获取数据
        mktThemeConfigFreeShippingMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, promIdList, SystemContext.getCompanyId());
        if (mktThemeConfigFreeShippingMap == null) {
            return resultList;
        }
        // 循环传递freeshipping数据
        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            MktThemeConfigPlainDto freeShip = mktThemeConfigFreeShippingMap.get(comboOfferOutputDTO.getPromotionId());
            if (null != freeShip) {
                comboOfferOutputDTO.setFreeShipping(freeShip.getFreeShipping());
            }
        }

        return resultList;
    }

    /**
     * Collects the main products (isMain true) of all combos and looks up which promotions are
     * available for them. A combo whose promotion is not among those is marked
     * CHECK_SKUPROMOTION_FALSE.
     */
    private List<ComboOfferOutputDTO> checkSku(List<ComboOfferOutputDTO> resultList, ComboOfferListInputDTO queryParm) {
        List<Long> queryPromotionIdList = new ArrayList<>();
        Set<Long> mainMpIdList = new HashSet<>();
        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            queryPromotionIdList.add(comboOfferOutputDTO.getPromotionId());
            for (PromotionCartItem promotionCartItem : comboOfferOutputDTO.getProductItems()) {
                if (Boolean.TRUE.equals(promotionCartItem.getIsMain())) {
                    mainMpIdList.add(promotionCartItem.getMpId());
                }
            }
        }
        List<Long> promotionSkuList = getPromotionSkuListAll(mainMpIdList, queryParm.getStoreId(), queryParm.getChannelCode());

        for (ComboOfferOutputDTO comboOfferOutputDTO : resultList) {
            if (!promotionSkuList.contains(comboOfferOutputDTO.getPromotionId())) {
                comboOfferOutputDTO.setCanEffective(Boolean.FALSE);
                //商品是否可以购买的状态
                comboOfferOutputDTO.setCanNotBuyReasons(setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun.CHECK_SKUPROMOTION_FALSE, comboOfferOutputDTO.getCanNotBuyReasons()));
            }
        }

        return resultList;
    }

    /**
     * 添加不可购买原因，已存在的原因不重复添加
     *
     * @param newCanNotBuyReason
     * @param originalResult
     * @return
     */
    private List<ComboOfferNotEffectiveReasonEmun> setCanNotBuyReasons(ComboOfferNotEffectiveReasonEmun newCanNotBuyReason, List<ComboOfferNotEffectiveReasonEmun> originalResult) {
        // Always returns a new list and leaves the original untouched. Order is kept and
        // duplicates are skipped, so [A] plus A stays [A], and a null original plus B gives [B].
        List<ComboOfferNotEffectiveReasonEmun> canNotBuyReasons = new ArrayList<ComboOfferNotEffectiveReasonEmun>();
        if (Collections3.isNotEmpty(originalResult)) {
            canNotBuyReasons.addAll(originalResult);
        }
        if (!canNotBuyReasons.contains(newCanNotBuyReason)) {
            canNotBuyReasons.add(newCanNotBuyReason);
        }
        return canNotBuyReasons;
    }

    private List<Long> getPromotionSkuListAll(Set<Long> promotionIdsMainMpIds, Long storeId, String channelCode) {
        // Asks for available promotions of type 15 with status 4, at the current time, in the
        // given channel, for the current company.
        PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
        skuInputDTO.setMpIds(new ArrayList<>(promotionIdsMainMpIds));
        skuInputDTO.setCompanyId(SystemContext.getCompanyId());
        skuInputDTO.setCurrentTime(new Date());
        skuInputDTO.setIsAvailable(1);
        skuInputDTO.setStatus(4);
        skuInputDTO.setPromotionType(15);
        skuInputDTO.setChannelCode(channelCode);
        List<PromotionSkuPOExt> promotionSkuListAll = null;

        promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_1, SystemContext.getCompanyId());
        if (Collections3.isEmpty(promotionSkuListAll)) {
            return new ArrayList<>();
        }
        Set<Long> skuPromotionIdList = new HashSet<>();
        // Type 15 is checked again on each row. Ids are gathered in a HashSet, so the returned
        // order is not stable.
        for (PromotionSkuPOExt sku : promotionSkuListAll) {
            if (sku.getPromotionId() != null && sku.getMpId() != null && Integer.valueOf(15).equals(sku.getPromotionType())) {
                skuPromotionIdList.add(sku.getPromotionId());
            }
        }
        return new ArrayList<>(skuPromotionIdList);
    }

    private Long getRealConditionValue(List<PromotionScopeRecordPO> promotionScopeRecordList) {
        // An empty or missing record list gives 0 and not null, so the threshold check still runs
        // and fails for any positive conditionValue.
        Long result = 0L;
        if (Collections3.isEmpty(promotionScopeRecordList)) {
            return result;
        }

        Set<Long> virMpIds = new HashSet<>();
        Set<Long> mpIds = new HashSet<>();
        // Records that share a series parent count once, and the others count by record id.
        // Records 11 and 12 without a series plus 13 and 14 under series 7 count as 3.
        for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordList) {
            if (promotionScopeRecord.getSeriesParentId() != null) {
                virMpIds.add(promotionScopeRecord.getSeriesParentId());
            } else {
                mpIds.add(promotionScopeRecord.getId());
            }
        }

        return new Long(virMpIds.size() + mpIds.size());
    }

    private List<PromotionRulePO> getPromotionRuleComditionValue(List<Long> promotionIds) {
        List<PromotionRulePO> promotionRuleList = null;
        // Rules are read through the cache for the company held in SystemContext.
        promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, SystemContext.getCompanyId());
        return promotionRuleList;
    }

    /**
     * 获取medicalType为1的商品mpIds
     *
     * @param mpIds
     * @return
     */
    private List<Long> getMedicalTypeIds(List<Long> mpIds) {
        MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
        inputDto.setItemIds(mpIds);
        inputDto.setCurrentPage(1);
        inputDto.setStatus(2);
        inputDto.setDataType(3);
        inputDto.setItemsPerPage(500);
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = (PageResponse) SoaSdk.invoke(inputDto);
        List<Long> medicalTypeIds = new ArrayList<>();
        for (MerchantProductListMerchantProductByPageResponse vo : invoke.getListObj()) {
            if (null != vo.getMedicalType() && vo.getMedicalType() == 1) {
                medicalTypeIds.add(vo.getId());
            }
        }
        return medicalTypeIds;
    }
}
