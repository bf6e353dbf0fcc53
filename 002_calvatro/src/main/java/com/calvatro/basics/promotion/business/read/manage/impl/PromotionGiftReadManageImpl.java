/*
 * Works out which gift promotions apply to a cart, a product page or a third-party order, and what
 * each one gives. getPromotionGiftOutputList is the main path: getPromotionSku picks the winning
 * gift promotion per product and front type, then gift items, coupons, limit rules, stock and
 * product details are loaded. getGiftNum or getSingleGiftNum then chooses a rule tier and caps
 * each gift count by rule, limit and stock, and getGiftBaseInfo or buildCouponGift builds the cart
 * views. The class keeps no mutable fields; helpers change the objects passed in, such as the
 * rule-and-limit view, the cart group and the stock map.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.common.model.facade.product.dto.CouponThemeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;
import com.calvatro.basics.promotion.model.dto.input.PromotionGiftInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionGiftOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionGift4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchant4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.promotion.response.PromotionConfViewResponse;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageAttributeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.utils.FrontAddOnDescBuilder;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MerchantProductGiftInfoInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MerchantProductGiftInfoDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.SingleProductAttrVO;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import java.text.SimpleDateFormat;
import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;
import java.util.Comparator;
import org.apache.commons.collections.CollectionUtils;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.utils.I18nUtils;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import ody.soa.promotion.request.ProductPromotionRequest;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.model.dto.input.SelectionGiftInputDTO;
import com.calvatro.basics.promotion.model.dto.output.SelectionGiftOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.vo.ProductAttrVO;
import com.calvatro.basics.promotion.model.vo.ProductAttrValueVO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeQueryVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.promotion.model.dto.input.MPDetailPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionGiftDetailDTO;
import com.calvatro.basics.promotion.model.dto.result.SingleCouponInfoDTO;
import com.calvatro.basics.promotion.model.dto.result.SingleGiftInfoDTO;
import java.util.Arrays;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import com.alibaba.fastjson.JSON;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.business.utils.FrontPromTogetherDescBuilder;
import com.calvatro.basics.promotion.model.dto.PromotionGiftItemDTO;
import com.calvatro.basics.promotion.model.dto.PromotionOrderDTO;
import com.calvatro.basics.promotion.model.dto.PromotionOrderItemDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionMatchItemInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMatchItemOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.vo.PromotionGiftItemVO;
import java.util.Objects;

/**
 * Spring bean under the name promotionGiftReadManage. Every collaborator is field-injected and the
 * instance keeps no per-request fields, so request data moves only through arguments, return
 * values and the mutable objects handed between helpers.
 */
@Service(value = "promotionGiftReadManage")
public class PromotionGiftReadManageImpl implements PromotionGiftReadManage {
    private Logger logger = LoggerFactory.getLogger(PromotionGiftReadManageImpl.class);

    @Autowired
    private OscPageInfoManage oscPageInfoManage;
    @Resource
    private StockRemoteService stockRemoteService;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;
    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;
    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    /**
     * Builds the gift output list for a cart. Single-item promotions (front type 1007 with a
     * non-coupon gift type) are built first by doGetSingleGiftPromotionGiftOutput. Every other
     * promotion goes through getGiftNum, which picks a rule and fills per-gift counts, and then
     * getGiftBaseInfo or buildCouponGift. The order matters: checked quantities of the single-item
     * outputs are added to existMpIdNumMap before getGiftNum runs, so the stock offered as tiered
     * gifts already excludes them.
     */
    @Override
    public List<PromotionGiftOutputDTO> getPromotionGiftOutputList(CommonInputDTO<PromotionGiftInputDTO> input) {
        List<PromotionGiftOutputDTO> promotionGiftOutList = Lists.newArrayList();
        PromotionGiftInputDTO giftInputDTO = input.getData();
        Long userId = giftInputDTO.getUserId();
        UserInfoDTO userInfo = giftInputDTO.getUserInfo();
        // Puts the caller's user id into SystemContext before any lookup below is made.
        SystemContext.setUserId(userId);
        Long companyId = input.getCompanyId();
        Integer payType = giftInputDTO.getPayType();
        Integer platform = giftInputDTO.getPlatform();
        boolean merchantConfig = giftInputDTO.getMerchantConfig(); //控制是否取多商户数据
        String channelCode = giftInputDTO.getChannelCode();
        List<PromotionCartItem> promotionCartList = giftInputDTO.getProductItemList();
        // Users whose limitActivity equals 1 get an empty list straight away, before any promotion
        // or stock lookup.
        if (userInfo != null && userInfo.getLimitActivity() != null && userInfo.getLimitActivity() == 1) {
            return promotionGiftOutList;
        }
        // Unless the promotion config exists and its flag equals 1, cart lines with medicalType 1
        // are removed here. They then neither trigger a promotion nor count toward its amount or
        // quantity.
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        if (viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1) {
            promotionCartList = promotionCartList.stream().filter(a -> ObjectUtils.notEqual(1, a.getMedicalType())).collect(Collectors.toList());
        }
        // An empty cart after the medical filter has nothing to match, so the method returns the
        // empty list.
        if (promotionCartList.size() == 0) {
            return promotionGiftOutList;
        }
        //拆分赠品与主商品
        List<PromotionCartItem> promotionCartItems = Lists.newArrayList();
        List<PromotionCartItem> promotionGift4Cache = Lists.newArrayList();
        // Gift lines already in the cart are set aside in promotionGift4Cache. Only the main lines
        // can trigger a promotion. The set-aside lines tell later steps which gifts the buyer
        // already picked: those are pre-checked and their count is added to frozen stock in
        // getGiftNum.
        for (PromotionCartItem cartItem : promotionCartList){
            if (cartItem.isGift()){
                promotionGift4Cache.add(cartItem);
            } else {
                promotionCartItems.add(cartItem);
            }
        }
        // A cart holding only gift lines cannot meet any rule, so nothing is returned.
        if (Collections3.isEmpty(promotionCartItems)) {
            return promotionGiftOutList;
        }
        List<Long> mpIdList = Collections3.extractToListWithoutDuplication(promotionCartItems, "mpId");
        List<PromotionPO> promotionHasGiftList = new ArrayList<>();
        // getPromotionSku returns the winning promotion-sku rows and also fills
        // promotionHasGiftList as an output argument. Both must be non-empty to continue.
        List<PromotionSkuPOExt> promotionSkuList = getPromotionSku(mpIdList, companyId,
                promotionHasGiftList, platform, userId, channelCode, userInfo, promotionCartItems);
        if (Collections3.isEmpty(promotionSkuList) || Collections3.isEmpty(promotionHasGiftList)) {
            return promotionGiftOutList;
        }
        // The distinct promotion ids found here drive all later lookups: theme config, gift items,
        // coupons and rule and limit details.
        List<Long> hasGiftProIdList = Collections3.extractToListWithoutDuplication(promotionSkuList, "promotionId");
        Map<Long, MktThemeConfigPlainDto> mktThemeConfigPlainDtoMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, hasGiftProIdList, companyId);
        Map<Long, PromotionPO> hasGiftPromotionAndProIdMap = Collections3.extractToMap(promotionHasGiftList, "id");
        Map<Long, List<PromotionMerchant4CartVO>> promotionAndCartItemMap;
        // With merchantConfig set, getMerchantAndPromotion makes one group per promotion and
        // merchant. Otherwise getPromotionAndCartItem makes a single group per promotion that
        // spans every merchant in the cart.
        if (merchantConfig) {
            promotionAndCartItemMap = getMerchantAndPromotion(promotionCartItems, promotionSkuList);
        } else {
            promotionAndCartItemMap = getPromotionAndCartItem(promotionCartItems, promotionSkuList);
        }
        // Gift items are first read from the store and product caches, then passed through
        // promotionReadManage.getPromotionGiftItemPos for this user. A null result becomes an
        // empty list so coupon gifts can still be appended.
        List<PromotionGiftItemPO> promotionGiftItemListTemp = promotionGiftItemList(promotionSkuList, companyId, channelCode);
        promotionGiftItemListTemp = promotionReadManage.getPromotionGiftItemPos(hasGiftProIdList, promotionGiftItemListTemp, userId);
        if (promotionGiftItemListTemp == null) {
            promotionGiftItemListTemp = new ArrayList<>();
        }
        // Coupon gifts are appended to the same list. Their giftRef values are coupon theme ids,
        // collected in couponIds for the theme lookup below.
        List<PromotionGiftItemPO> giftCoupons = promotionReadManage.getGiftCouponByPromIdsWithCache(hasGiftProIdList, companyId);
        List<Long> couponIds = new ArrayList<>();
        if (Collections3.isNotEmpty(giftCoupons)) {
            promotionGiftItemListTemp.addAll(giftCoupons);
            couponIds = giftCoupons.stream().map(PromotionGiftItemPO::getGiftRef).collect(Collectors.toList());
        }
        if (Collections3.isEmpty(promotionGiftItemListTemp)) {
            return Collections.emptyList();
        }
        List<Long> giftIds = new ArrayList<>();
        //拆分渠道和平台商品
        List<PromotionGiftItemPO> promotionGiftItemList = new ArrayList<>();
        // Items with a null giftType go straight into the working list. Items with a giftType set
        // have their giftRef gathered in giftIds, and they are kept only if product details are
        // found for that id.
        for (PromotionGiftItemPO promotionGiftItemPO : promotionGiftItemListTemp){
            if (promotionGiftItemPO.getGiftType() != null){
                giftIds.add(promotionGiftItemPO.getGiftRef());
            } else {
                promotionGiftItemList.add(promotionGiftItemPO);
            }
        }
        Map<Long, MerchantProductOutDTO> productBaseMap = new HashMap<>();
        Map<Long, CouponThemeOutDTO> couponBaseMap = new HashMap<>();
        // productBaseMap is looked up only when typed gift items exist. getCouponThemeByIds
        // returns null when no theme is found, and buildCouponGift checks that map with
        // Collections3.isEmpty before using it.
        if (Collections3.isNotEmpty(giftIds)){
            productBaseMap = getChannelMpsDetailByIds(giftIds);
        }
        if (Collections3.isNotEmpty(couponIds)){
            couponBaseMap = getCouponThemeByIds(couponIds);
        }

        // Second pass over the full temp list: a typed gift item is re-added only when its giftRef
        // has product details. The untyped items therefore come first in promotionGiftItemList,
        // followed by the typed items in their original order.
        if (Collections3.isNotEmpty(productBaseMap)){
            for (PromotionGiftItemPO promotionGiftItemPO : promotionGiftItemListTemp){
                if (promotionGiftItemPO.getGiftType() != null && productBaseMap.get(promotionGiftItemPO.getGiftRef()) != null){
                    promotionGiftItemList.add(promotionGiftItemPO);
                }
            }
        }
        if (Collections3.isEmpty(promotionGiftItemList)){
            return Collections.emptyList();
        }
        // Gift product ids for the stock lookup. extractToList does not remove duplicates, so a
        // gift offered by several rules appears once per rule.
        List<Long> promotionGiftIdList = Collections3.extractToList(promotionGiftItemList, "giftRef");

        Map<Long, List<PromotionGiftItemPO>> promotionIdGiftInfoMap = new HashMap<>();
        Map<Long, List<Long>> merchantAndMpMap = new HashMap<>();
        // Fills promotionIdGiftInfoMap with promotion id to gift items and merchantAndMpMap with
        // merchant id to gift ids. Both maps are read in the main loop below.
        buildGiftIdMapAndMerchantAndMpMap(promotionIdGiftInfoMap, merchantAndMpMap, promotionGiftItemList);
        // The limit view list is built from the temp list, so it also covers gift items dropped
        // above for lacking product details.
        List<PromotionMpLimitVO> mpLimitVOList = buildPromotionMpLimitList(promotionGiftItemListTemp);

        // One PromotionRuleAndLimitVo per promotion, carrying its rules, limit rules and limit
        // extensions. getGiftNum later changes these objects. Null comes back when the id list or
        // the limit list is empty.
        Map<Long, PromotionRuleAndLimitVo> promInfoMap = getPromotionDetailInfoMap(hasGiftProIdList, companyId, platform, userId, mpLimitVOList, channelCode, userInfo);
        if (Collections3.isEmpty(promInfoMap)) {
            return Collections.emptyList();
        }
        Map<Long, List<PromotionCartItem>> promotionIdGiftItemList = new HashMap<>();
        // Gift lines already in the cart, grouped by the promotion they belong to.
        if (Collections3.isNotEmpty(promotionGift4Cache)){
            promotionIdGiftItemList = Collections3.partitionByProperty(promotionGift4Cache, "promotionId");
        }
        //参与促销比例配置须在0到1之间，否则按0处理
        String promCondition = oscPageInfoManage.getValue("JOIN_PROMOTION_PERCENT_CONFIG");
        if (Double.parseDouble(promCondition) < 0.0 || Double.parseDouble(promCondition) > 1.0) {
            promCondition = "0";
        }

        // Stock for every gift product. A null result becomes an empty list, and rows are keyed by
        // merchantProductId. getGiftNum can change the frozen count of these rows while the loops
        // below run.
        List<MerchantProductStockDTO> mpStockByGiftList = stockRemoteService.getStockByMpIds(promotionGiftIdList, input.getCompanyId(), giftInputDTO);
        if (mpStockByGiftList == null) {
            mpStockByGiftList = Collections.emptyList();
        }
        Map<Long, MerchantProductStockDTO> mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList, "merchantProductId");

        // First pass: only front type 1007 promotions whose gift type is not 2 are built here,
        // with the gift being the main product itself. The second loop below skips type 1007, so
        // each promotion group is built by exactly one of the two passes.
        for (Map.Entry<Long, List<PromotionMerchant4CartVO>> entry : promotionAndCartItemMap.entrySet()) {
            Long proId = entry.getKey();
            PromotionRuleAndLimitVo promotionVo = promInfoMap.get(proId);
            PromotionPO promotion = hasGiftPromotionAndProIdMap.get(proId);
            List<PromotionMerchant4CartVO> merchantCart = entry.getValue();
            List<PromotionGiftItemPO> onePromotionGiftItemList = promotionIdGiftInfoMap.get(proId);
            for (PromotionMerchant4CartVO pCartVO : merchantCart) {
                if (Integer.valueOf(1007).equals(promotion.getFrontPromotionType()) && promotionVo.getGiftType() != 2) {
                    PromotionGiftOutputDTO singleGift = this.doGetSingleGiftPromotionGiftOutput(promotion, promotionVo, pCartVO, mpStockByGifMap, mktThemeConfigPlainDtoMap, productBaseMap, onePromotionGiftItemList);
                    if (singleGift != null) {
                        if (!Collections3.isEmpty(mktThemeConfigPlainDtoMap)) {
                            MktThemeConfigPlainDto configPlainDto = mktThemeConfigPlainDtoMap.get(proId);
                            if (configPlainDto != null) {
                                singleGift.setMktThemeConfigPlainDto(configPlainDto);
                            }
                        }
                        promotionGiftOutList.add(singleGift);
                    }
                }
            }
        }
        //统计已选商品及已选赠品的数量
        Map<Long, Integer> existMpIdNumMap = new HashMap<>();
        // Adds up checked main-line quantities per product. For example, two checked lines of
        // product 5 with 2 and 3 units give 5. This count is later taken from a gift's free stock
        // when the same product is also a gift.
        for (PromotionCartItem promotionCartItem : promotionCartItems) {
            if(!promotionCartItem.isChecked()){
                continue;
            }
            Long mpId = promotionCartItem.getMpId();
            Integer existMpNum = existMpIdNumMap.get(mpId);
            if (existMpNum != null && existMpNum != 0) {
                existMpNum += promotionCartItem.getNum();
                existMpIdNumMap.put(mpId, existMpNum);
            } else {
                existMpIdNumMap.put(mpId, promotionCartItem.getNum());
            }
        }
        // Adds the checked quantities of the single-item outputs built above. For example, if
        // product 5 has 5 units in the cart and 2 more are offered as a checked gift, getGiftNum
        // sees 7 as already used.
        for (PromotionGiftOutputDTO promotionGiftOutputDTO : promotionGiftOutList) {
            Map<Long, PromotionGift4CartVO> mpIdAndGiftInfoMap = promotionGiftOutputDTO.getMpIdAndGiftInfoMap();
            for (Map.Entry<Long, PromotionGift4CartVO> entry : mpIdAndGiftInfoMap.entrySet()) {
                PromotionGift4CartVO promotionGift4CartVO = entry.getValue();
                if (promotionGift4CartVO.getChecked() == 0) {
                    continue;
                }
                Integer existMpNum = existMpIdNumMap.get(entry.getKey());
                if (existMpNum == null) {
                    existMpNum = 0;
                }
                existMpIdNumMap.put(entry.getKey(), existMpNum + promotionGift4CartVO.getSingleGiftNum());
            }
        }
        //复制参与活动的购物车数据
        Map<Long, List<PromotionMerchant4CartVO>> promotionIdAndCheckedCartItemMap = Maps.newHashMap();
        // Each group is copied with BeanMapper, and its item list and mpIdList are rebuilt from
        // all of the group's cart lines. Groups with no lines are dropped, and a promotion left
        // with no groups gets no entry in the new map.
        for (Map.Entry<Long, List<PromotionMerchant4CartVO>> entry : promotionAndCartItemMap.entrySet()) {
            List<PromotionMerchant4CartVO> promotionMerchant4CheckedCartVOList = Lists.newArrayList();
            for (PromotionMerchant4CartVO promotionMerchant4CartVO : entry.getValue()) {
                List<PromotionCartItem> checkedCartItemList = Lists.newArrayList();
                for (PromotionCartItem promotionCartItem : promotionMerchant4CartVO.getCartItemList()) {
                    checkedCartItemList.add(promotionCartItem);
                }
                if (Collections3.isNotEmpty(checkedCartItemList)) {
                    PromotionMerchant4CartVO promotionMerchant4CheckedCartVO = BeanMapper.map(promotionMerchant4CartVO, PromotionMerchant4CartVO.class);
                    promotionMerchant4CheckedCartVO.setCartItemList(checkedCartItemList);
                    List<Long> mainMpIdList = Collections3.extractToList(checkedCartItemList, "mpId");
                    promotionMerchant4CheckedCartVO.setMpIdList(mainMpIdList);
                    promotionMerchant4CheckedCartVOList.add(promotionMerchant4CheckedCartVO);
                }
            }
            if (Collections3.isNotEmpty(promotionMerchant4CheckedCartVOList)) {
                promotionIdAndCheckedCartItemMap.put(entry.getKey(), promotionMerchant4CheckedCartVOList);
            }
        }
        for (Map.Entry entry : promotionIdAndCheckedCartItemMap.entrySet()) {
            Long proId = (Long) entry.getKey();
            PromotionRuleAndLimitVo promotionVo = promInfoMap.get(proId);
            String payTypeString = promotionVo.getPayType();
            List<Long> payTypeList = getPayTypeList(payTypeString);
            // Pay types are checked only when the caller sends a payType other than 1 and the
            // promotion lists allowed types. For example, with "2;3" configured, payType 4 throws
            // business exception 050051, while payType 1 or a promotion with no list always
            // passes.
            if (payType != null && Collections3.isNotEmpty(payTypeList) && !payType.equals(1) && !payTypeList.contains(payType.longValue())) {
                LogUtils.getLogger(this.getClass()).error("该促销不支持所选支付类型：", payType);
                throw OdyExceptionFactory.businessException("050051");
            }
            PromotionPO promotion = hasGiftPromotionAndProIdMap.get(proId);
            List<PromotionMerchant4CartVO> merchantCart = (List<PromotionMerchant4CartVO>) entry.getValue();
            for (PromotionMerchant4CartVO pCartVO : merchantCart) {
                // Front type 1007 was handled in the first pass, so it is skipped here.
                if (Integer.valueOf(1007).equals(promotion.getFrontPromotionType())) {
                    continue;
                }
                // A fresh per-gift count map for each group. getGiftNum fills it, and
                // getGiftBaseInfo or buildCouponGift reads it for singleGiftNum.
                Map<Long, Integer> giftIdNumMap = new HashMap<>();
                List<PromotionCartItem> selectedGiftItemList = null;
                if(!Collections3.isEmpty(promotionIdGiftItemList)){
                    selectedGiftItemList = promotionIdGiftItemList.get(proId);
                }
                // Returns the chosen rule id, or 0 when no rule can be shown. The call also sets
                // condition and content values on promotionVo and sets flag, amounts and giftMulti
                // on pCartVO. It can raise frozen stock in mpStockByGifMap, which changes what
                // later groups and promotions see.
                Long promotionRuleId = getGiftNum(promotionVo, pCartVO, promotionIdGiftInfoMap,
                        promCondition, giftIdNumMap, mpStockByGifMap, existMpIdNumMap,selectedGiftItemList);
                // Always 1 here; it becomes the output's count.
                int num = 1;
                if (promotionRuleId != 0) {
                    PromotionGiftOutputDTO gift = new PromotionGiftOutputDTO();
                    gift.setPromotionId(proId);
                    gift.setPromotionType(hasGiftPromotionAndProIdMap.get(proId).getContentType());
                    gift.setPromTitle(promotion.getPromTitle());
                    gift.setFrontPromotionType(promotion.getFrontPromotionType());
                    gift.setPromotionRule(hasGiftPromotionAndProIdMap.get(proId).getGiftRule());
                    gift.setConditionValue(promotionVo.getContentValue());
                    gift.setConditionType(promotionVo.getConditionType());
                    // The chosen rule's contentValue, which getGiftNum copied onto promotionVo, is
                    // used both as the condition value shown and as the number of gifts the buyer
                    // may select.
                    gift.setGiftSelectionNum(promotionVo.getContentValue());
                    gift.setPromotionRuleId(promotionRuleId);
                    gift.setMerchantId(pCartVO.getMerchantId());
                    gift.setMainMpId(pCartVO.getMpIdList());
                    gift.setGiftType(promotionVo.getGiftType());
                    gift.setPromotionTimes(pCartVO.getGiftMulti());
                    if (!Collections3.isEmpty(mktThemeConfigPlainDtoMap)) {
                        MktThemeConfigPlainDto configPlainDto = mktThemeConfigPlainDtoMap.get(proId);
                        if (configPlainDto != null) {
                            gift.setMktThemeConfigPlainDto(configPlainDto);
                            gift.setFreeShipping(configPlainDto.getFreeShipping());
                        }
                    }
                    // The type detail config is keyed by promType and contentType joined with a
                    // dash. For example, promType 4 with contentType 5 looks up "4-5". The entry's
                    // iconText, iconUrl, bc and fc keys fill the icon text, icon URL, background
                    // colour and font colour.
                    Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
                    if (promotion.getPromType() != null && promotion.getContentType() != null) {
                        Map<String, String> configInst = promotionTypeDetailConfig.get(String.valueOf(promotion.getPromType() + "-" + promotion.getContentType()));
                        if (configInst != null) {
                            gift.setIconText(configInst.get("iconText"));
                            gift.setIconUrl(configInst.get("iconUrl"));
                            gift.setBgColor(configInst.get("bc"));
                            gift.setFontColor(configInst.get("fc"));
                        } else {
                            logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", promotion.getId(), promotion.getPromType(), promotion.getContentType());
                        }
                    } else {
                        logger.info("促销未设置正确的promotion type和content type - id:{}, promotion type:{}, content type:{}", promotion.getId(), promotion.getPromType(), promotion.getContentType());
                    }

                    PromotionRulePO rule = BeanMapper.map(promotionVo, PromotionRulePO.class);
                    rule.setContentType(promotionVo.getPromotionContentType());
                    // The show-condition helpers set flag false when a tier is shown without being
                    // met. Otherwise the description is built as a met rule with the group's gift
                    // multiple.
                    if (pCartVO.isFlag()) {
                        gift.setDescription(getCartDesc(promotion, rule, true, null, pCartVO.getGiftMulti()));
                    } else {
                        gift.setFlag(false);
                        gift.setProAmount(pCartVO.getProAmount());
                        gift.setHasAmount(pCartVO.getHasAmount());
                        gift.setCanAmount(pCartVO.getCanAmount());
                        // For promType 4 and 11 the shortfall is worked out the same way. With
                        // conditionType 1 the values are in hundredths, so the difference is
                        // divided by 100 to 2 places, rounding up: 10000 - 7550 gives 24.50. With
                        // conditionType 2 the unit difference stays as it is: 5 - 3 gives 2. Other
                        // prom types leave needAmount unset.
                        if (promotion.getPromType() == 4) {
                            if (promotionVo.getConditionType() != null) {
                                if (promotionVo.getConditionType() == 1) {
                                    gift.setNeedAmount(pCartVO.getProAmount().subtract(pCartVO.getHasAmount()).divide(new BigDecimal("100.0"), 2, 0));
                                } else if (promotionVo.getConditionType() == 2) {
                                    gift.setNeedAmount(pCartVO.getProAmount().subtract(pCartVO.getHasAmount()));
                                }
                            }
                        } else if (promotion.getPromType() == 11 && promotionVo.getConditionType() != null) {
                            if (promotionVo.getConditionType() == 1) {
                                gift.setNeedAmount(pCartVO.getProAmount().subtract(pCartVO.getHasAmount()).divide(new BigDecimal("100.0"), 2, 0));
                            } else if (promotionVo.getConditionType() == 2) {
                                gift.setNeedAmount(pCartVO.getProAmount().subtract(pCartVO.getHasAmount()));
                            }
                        }
                        gift.setDescription(getCartDesc(promotion, rule, false, gift.getNeedAmount(), null));
                    }
                    // Only gift items of the rule getGiftNum chose are shown. If that rule has
                    // none, the output is dropped before it is added to the result.
                    List<PromotionGiftItemPO> promotionGiftInfoList = promotionIdGiftInfoMap.get(proId);
                    Map<Long, List<PromotionGiftItemPO>> promotionRuleIdGiftInfoMap = Collections3.partitionByProperty(promotionGiftInfoList, "promotionRuleId");
                    List<PromotionGiftItemPO> giftInfoList = promotionRuleIdGiftInfoMap.get(promotionRuleId);
                    Map<Long, PromotionGiftItemPO> giftIdGiftInfoMap = Collections3.extractToMap(giftInfoList, "giftRef");
                    if (Collections3.isEmpty(giftInfoList)) {
                        continue;
                    }

                    List<Long> giftIdList = Collections3.extractToList(giftInfoList, "giftRef");

                    gift.setPayTypeList(payTypeList);
                    gift.setWhetherMeetHighestLevel(promotionVo.isWhetherMeetHighestLevel());
                    gift.setCount(num);
                    // Gift type 2 builds coupon entries from couponBaseMap. Any other type builds
                    // product entries through getGiftBaseInfo.
                    if (promotionVo.getGiftType() == 2) {
                        Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = buildCouponGift(giftInfoList, couponBaseMap, promotionVo, giftIdNumMap);
                        if (!Collections3.isEmpty(giftIdAndGiftInfoMap)) {
                            gift.setMpIdAndGiftInfoMap(giftIdAndGiftInfoMap);
                        }
                        promotionGiftOutList.add(gift);
                    } else {
                        //处理赠品按照商户进行分组
                        if (merchantConfig && !Collections3.isEmpty(merchantAndMpMap) && merchantAndMpMap.containsKey(pCartVO.getMerchantId())) {
                            giftIdList.retainAll(merchantAndMpMap.get(pCartVO.getMerchantId()));
                        }
                        if (CollectionUtil.isBlank(giftIdList)) {
                            continue;
                        }
                        // The gift lines already in the cart for this promotion. The value can be
                        // null, and getGiftBaseInfo checks it with CollectionUtil.isBlank.
                        List<PromotionCartItem> promotionCartGiftItemList = promotionIdGiftItemList.get(proId);
                        Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = getGiftBaseInfo(giftIdList, giftIdNumMap, giftIdGiftInfoMap, pCartVO, promotionVo, promotionCartGiftItemList,
                                promotionRuleId, productBaseMap, gift, couponBaseMap);
                        if (!Collections3.isEmpty(giftIdAndGiftInfoMap)) {
                            gift.setMpIdAndGiftInfoMap(giftIdAndGiftInfoMap);
                        }
                        promotionGiftOutList.add(gift);
                    }
                }
            }
        }
        return promotionGiftOutList;
    }

    @Resource
	private ProductInfoRemoteService productInfoRemoteService;
	
    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

	@Resource(name="promotionLimitReadManage")
	private PromotionLimitReadManage promotionLimitReadManage;
    
    @Resource
    private CouponThemeDAO couponThemeDaoRead;
	
    /**
     * Builds coupon entries keyed by coupon theme id, for the rule's gift items whose theme was
     * found. Returns null when no coupon themes were loaded at all. singleGiftNum is taken from
     * giftIdNumMap and stays null for a coupon getGiftNum did not count.
     */
    private Map<Long, PromotionGift4CartVO> buildCouponGift(List<PromotionGiftItemPO> giftInfoList,
    						Map<Long, CouponThemeOutDTO> couponBaseMap, PromotionRuleAndLimitVo promotionVo, Map<Long, Integer> giftIdNumMap){
		if(Collections3.isEmpty(couponBaseMap)){
			return null;
		}
		Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = new HashMap<Long, PromotionGift4CartVO>();
		for(PromotionGiftItemPO po : giftInfoList){
			Long giftId = po.getGiftRef();
			CouponThemeOutDTO couponDTO = couponBaseMap.get(giftId);
			if(couponDTO != null){
				PromotionGift4CartVO cartVO = new PromotionGift4CartVO();
				cartVO.setThemeId(couponDTO.getThemeId());
				cartVO.setThemeTitle(couponDTO.getThemeTitle());
				// A new SimpleDateFormat is made for each value because that class is not
				// thread-safe, so no instance is shared.
				cartVO.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(couponDTO.getStartTime()));
				cartVO.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(couponDTO.getEndTime()));
				cartVO.setThemeDesc(couponDTO.getThemeDesc());
				cartVO.setRuleType(couponDTO.getRuleType());
				cartVO.setRuleAmount(couponDTO.getRuleAmount());
				cartVO.setRuleVal(couponDTO.getRuleVal());
				cartVO.setThemeType(couponDTO.getThemeType());
				//活动id
				cartVO.setPromotionId(po.getPromotionId());
				cartVO.setGiftType(promotionVo.getGiftType());
				Integer singleGiftNum = giftIdNumMap.get(giftId);
				cartVO.setSingleGiftNum(singleGiftNum);
				//优惠券使用限制
				cartVO.setUseLimit(couponDTO.getUseLimit());
				giftIdAndGiftInfoMap.put(giftId, cartVO);
			}
		}
		return giftIdAndGiftInfoMap;
    }

	/**
	 * Returns the ids among mpIds whose medicalType equals 1, using one paged SOA product query.
	 * Only page 1 is requested, with up to 500 items per page, so only the products on that page
	 * are checked.
	 */
	private List<Long> getMedicalTypeIds(List<Long> mpIds){
		MerchantProductListMerchantProductByPageRequest inputDto=new MerchantProductListMerchantProductByPageRequest();
		inputDto.setItemIds(mpIds);
		inputDto.setCurrentPage(1);
		inputDto.setStatus(Integer.valueOf(2));
		inputDto.setDataType(Integer.valueOf(3));
		inputDto.setItemsPerPage(Integer.valueOf(500));
		PageResponse<MerchantProductListMerchantProductByPageResponse>  invoke = (PageResponse<MerchantProductListMerchantProductByPageResponse>)SoaSdk.invoke(inputDto);
		List<Long> medicalTypeIds = new ArrayList<>();
		for (MerchantProductListMerchantProductByPageResponse vo:invoke.getListObj()) {
			if(null!=vo.getMedicalType()&&vo.getMedicalType().intValue()==1){
				medicalTypeIds.add(vo.getId());
			}
		}
		return medicalTypeIds;
	}

    /**
     * Sets the theme config for the output's promotion id, doing nothing when either argument is
     * null. A missing map entry sets null.
     */
    private void setThemeConfig(PromotionGiftOutputDTO promotionDTO,Map<Long,MktThemeConfigPlainDto> map){
		logger.info("setThemeConfig start...");
    	if (null==promotionDTO||null==map){
    		logger.info("null == promotionDTO");
			return;
		}
    	promotionDTO.setMktThemeConfigPlainDto(map.get(promotionDTO.getPromotionId()));
		logger.info("setThemeConfig end...");
	}

    /**
     * Builds the add-on text with FrontAddOnDescBuilder. A met rule is described with its gift
     * multiple and no lacking value; an unmet one gets meetingRule false and the shortfall as
     * lackingValue.
     */
    private String getCartDesc(PromotionPO promotion, PromotionRulePO rule, boolean meetingRule ,BigDecimal lackingValue, Integer giftMulti) {
        FrontAddOnDescBuilder descBuilder = new FrontAddOnDescBuilder();
        descBuilder.setFrontPromotionType(promotion.getFrontPromotionType());
        descBuilder.setPromotionRule(rule);
        descBuilder.setGiftType(promotion.getGiftType());
        descBuilder.setMeetingRule(meetingRule);
        descBuilder.setIsSuperposition(promotion.getIsSuperposition());
        descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        descBuilder.setLackingValue(lackingValue);
        descBuilder.setGiftMulti(giftMulti);
        return descBuilder.getFrontAddOnDesc();
    }

    private List<Long> getCanSaleMpByChannelAndStore(List<Long> giftIds, String channelCode, Long companyId) {
       return merchantProductRemoteService.queryMpCanSale(giftIds,channelCode,companyId);
    }

    /**
     * Turns cached product base rows into MerchantProductOutDTO keyed by product id, keeping only
     * the ids asked for. Gross weight becomes weight, and attributes become SingleProductAttrVO
     * entries. The result is never null; with no rows it is an empty map.
     */
    private Map<Long, MerchantProductOutDTO> getChannelMpsDetailByIds(List<Long> ids) {
    	List<MerchantProductListByPageOutDTO> products = productInfoRemoteService.queryProductWithCacheBaseList(ids, null);
    	Map<Long,MerchantProductOutDTO> result = new HashMap<Long,MerchantProductOutDTO>();
    	if(Collections3.isEmpty(products)) {
    		return result;
    	}
    	for(MerchantProductListByPageOutDTO product:products) {
    		Long id = product.getId();
    		if(ids.contains(id)) {
    			MerchantProductOutDTO mp = new MerchantProductOutDTO();
    			mp.setMpId(id);
    			mp.setChineseName(product.getChineseName());
    			mp.setMainPictureUrl(product.getMainPictureUrl());
    			mp.setMerchantId(product.getMerchantId());
    			mp.setWeight(product.getGrossWeight());
    			mp.setMedicalType(product.getMedicalType());
    			mp.setSalePriceWithTax(product.getSalePriceWithTax());
    			mp.setSubtitle(product.getSubtitle());
    			List<MerchantProductListByPageAttributeOutDTO> attributeList = product.getAttributeList();
    			if(Collections3.isNotEmpty(attributeList)){
    				List<SingleProductAttrVO> attrValueList = new ArrayList<>();
    				for(MerchantProductListByPageAttributeOutDTO mpArrtibute:attributeList){
    					SingleProductAttrVO singleProductAttrVO = new SingleProductAttrVO();
    					singleProductAttrVO.setAttrName(mpArrtibute.getAttName());
						singleProductAttrVO.setAttrNameId(mpArrtibute.getAttNameId());
						singleProductAttrVO.setAttrValue(mpArrtibute.getAttValue());
						singleProductAttrVO.setAttrValueId(mpArrtibute.getAttValueId());
						attrValueList.add(singleProductAttrVO);
					}
					mp.setAttrValueList(attrValueList);
				}
    			result.put(id,mp);
    		}
    	}
		return result;        
    }

    /**
     * Loads coupon theme configs by id and keys them by themeId, keeping only the ids asked for.
     * Returns null, not an empty map, when the DAO finds nothing.
     */
    private Map<Long, CouponThemeOutDTO> getCouponThemeByIds(List<Long> couponIds) {
        List<CouponThemeOutDTO> couponThemePoList = Lists.newArrayList();
        couponThemePoList = couponThemeDaoRead.getCouponThemeConfigByIds(couponIds);
        
        if(Collections3.isEmpty(couponThemePoList)) {
            return null;
        }
        Map<Long, CouponThemeOutDTO> result = new HashMap<Long, CouponThemeOutDTO>();
		for(CouponThemeOutDTO dto:couponThemePoList){
			Long id = dto.getThemeId();
    		if (couponIds.contains(id)) {
    			result.put(id,dto);
    		}
		}
        return result;
    }

    /**
     * Builds one PromotionRuleAndLimitVo for every id in hasGiftProIdList, even when the promotion
     * itself is missing, in which case its promotion fields stay null. conditionType comes from
     * the first rule of the promotion. The rule list is set only when any rules were loaded, and
     * every vo gets the same limit extension map keyed by limit rule id. Null comes back when
     * either input list is empty.
     */
    private Map<Long, PromotionRuleAndLimitVo> getPromotionDetailInfoMap(List<Long> hasGiftProIdList, Long companyId,
																		 Integer platform, Long userId,
																		 List<PromotionMpLimitVO> mps, String channelCode,
																		 UserInfoDTO userInfoDTO) {
    	if(Collections3.isEmpty(hasGiftProIdList) ||Collections3.isEmpty(mps)) {
    		return null;
    	}
    	List<PromotionPO> promotionList = getPromotionHasGift(hasGiftProIdList, companyId, platform, userId, userInfoDTO);
    	//根据活动id查询promotionRule
    	List<PromotionRulePO> promotionRuleList =promotionReadManage.getPromotionRuleByPromotionIdsWithCache(hasGiftProIdList,companyId);
    	//根据活动id集合查活动限制活动
    	List<PromotionLimitRulePO> limitRuleList = getPromotionLimitRuleList(hasGiftProIdList, companyId);

		//查询限制活动扩展表
		List<Long> limitRefs = Collections3.extractToList(mps, "mmpId");
		List<PromotionLimitExtPO> promotionLimitExtList = promotionLimitReadManage.queryPromotionLimitList(hasGiftProIdList,limitRefs,userId,1,3,channelCode,mps,null) ;
    	
    	Map<Long, PromotionRuleAndLimitVo> map = new HashMap<>();
    	for(Long promId:hasGiftProIdList) {
			PromotionRuleAndLimitVo vo = new PromotionRuleAndLimitVo();
    		if(Collections3.isNotEmpty(promotionList)) {
    			for(PromotionPO p:promotionList) {
    				if(promId.equals(p.getId())) {
    					vo.setPromotionId(promId);
    	    			vo.setPromotionContentType(p.getContentType());
    	    			vo.setGiftRule(p.getGiftRule());
    	    			vo.setGiftLimit4Multy(p.getGiftLimit4Multy());
    	    			vo.setGiftType(p.getGiftType());
    	    			break;
    				}
    			}
    		}
    		if(Collections3.isNotEmpty(promotionRuleList)) {
        		for(PromotionRulePO promotionRule:promotionRuleList) {
    				if(promId.equals(promotionRule.getPromotionId())) {
    					vo.setConditionType(promotionRule.getConditionType());
    					break;
    				}
    			}
        		// All rules of this promotion, in DAO order. getGiftNum and getSingleGiftNum sort
        		// this list in place later.
        		List<PromotionRulePO> prList = new ArrayList<PromotionRulePO>();
        		for(PromotionRulePO p:promotionRuleList) {
        			if(promId.equals(p.getPromotionId())) {
        				if(CollectionUtil.isBlank(prList)) {
        					prList = new ArrayList<PromotionRulePO>();
        				}
        				prList.add(p);
        			}
        		} 
    			vo.setPromotionRuleList(prList);
    		}
    		if(Collections3.isNotEmpty(limitRuleList)) {
    			Map<Long, List<PromotionLimitRulePO>> limitRuleMap = Collections3.partitionByProperty(limitRuleList, "promotionId");
    			vo.setLimitRuleMap(limitRuleMap.get(promId));
    		}
    		
    		if(Collections3.isNotEmpty(promotionLimitExtList)) {
				Map<Long,List<PromotionLimitExtPO>> promotionLimitExtMap = Collections3.partitionByProperty(promotionLimitExtList, "promotionLimitRuleId");
				vo.setPromotionLimitExtMap(promotionLimitExtMap);
			}

    		map.put(promId, vo);
    		
    	}
    	return map;
    }
    
    
    
    /**
     * Tells, for each requested product, whether it has a gift item whose giftRef equals its
     * masterRef, meaning the product is its own gift. Every requested id starts as false. Null
     * comes back when no gift promotion or no gift item is found.
     */
    @Override
    public MerchantProductGiftInfoDTO checkAndGetGiftInfoByMpIds(CommonInputDTO<MerchantProductGiftInfoInputDTO> input) {
        Long companyId = input.getCompanyId();
        Long userId = input.getData().getUserId() ;
        Integer platform = input.getData().getPlatform();
        List<Long> mpIdList = input.getData().getMpIds();
        String channelCode = input.getData().getChannelCode();
        List<PromotionPO> promotionHasGiftList  = new ArrayList<>();
        List<PromotionSkuPOExt> promotionSkuList = getPromotionSku(mpIdList,companyId,promotionHasGiftList,platform,userId,channelCode,null,null);
        if(Collections3.isEmpty(promotionSkuList) || Collections3.isEmpty(promotionHasGiftList)) {
        	return null;
        } 
       List<PromotionGiftItemPO> promotionGiftItemList = this.promotionGiftItemList(promotionSkuList, companyId, channelCode);
       if(Collections3.isEmpty(promotionGiftItemList)) {
    	   return null;
       }
        Map<Long, Boolean> hasGiftMap = new HashMap<>();
        for (Long mpId : mpIdList) {
            hasGiftMap.put(mpId, false);
        }
    	for (PromotionGiftItemPO promotionGiftItem : promotionGiftItemList) {
    		if (promotionGiftItem.getGiftRef().equals(promotionGiftItem.getMasterRef()))
			hasGiftMap.put(promotionGiftItem.getMasterRef(), true);
    	}
        MerchantProductGiftInfoDTO output = new MerchantProductGiftInfoDTO();
        output.setHasGiftMap(hasGiftMap);
        return output;
    }

    
 /**
  * @Desc ( 转换支付方式为支付方式集合)
  * @param payTypeString
  * @return
  */
    private List<Long> getPayTypeList(String payTypeString){
    	List<Long> payTypeList=Lists.newArrayList();
    	if(payTypeString!=null&&!"".equals(payTypeString)){
    		String [] pay = payTypeString.split(";");
        	for(String p:pay){
        		payTypeList.add(Long.valueOf(p));
        	}
    	}
    	return payTypeList;
    }
    /**
     * Gift items are cached under "promotionId_objectId" keys. For example, promotion 12 with
     * product 345 gives "12_345" when keyed by product, or promotion 12 with store 7 gives "12_7"
     * when keyed by store. The two cache reads are merged, and then only items whose promotion and
     * store match one of the sku rows are kept.
     */
    private List<PromotionGiftItemPO> promotionGiftItemList(List<PromotionSkuPOExt> promotionSkuList,Long companyId,String channelCode){
    	List<String> promStoreIds = new ArrayList<>();
    	List<String> promMpIds = new ArrayList<>();
    	// front promotion type 1007 is keyed by product, all others by store
    	for (PromotionSkuPOExt promSku: promotionSkuList) {
    		if (Integer.valueOf(1007).equals(promSku.getFrontPromotionType())) {
    			promMpIds.add(promSku.getPromotionId() + "_" + promSku.getMpId());
    		}else {
    			promStoreIds.add(promSku.getPromotionId() + "_" +  promSku.getStoreMerchantId());
    		}
    	}
    	
    	List<PromotionGiftItemPO> giftItemList = new ArrayList<>();
    	if(Collections3.isNotEmpty(promStoreIds)) {
    		giftItemList = promotionReadManage.getPromotionGiftItemListWithCache(promStoreIds, companyId, channelCode,PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE);
    	}
    	List<PromotionGiftItemPO> giftOneList = new ArrayList<PromotionGiftItemPO>();
    	if(Collections3.isNotEmpty(promMpIds)) {
    		giftOneList = promotionReadManage.getPromotionGiftItemListWithCache(promMpIds, companyId, channelCode,PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP);
    	}
    	if(Collections3.isEmpty(giftItemList) && Collections3.isEmpty(giftOneList)) {
    		return Lists.newArrayList();
    	}
    	if(Collections3.isNotEmpty(giftOneList)) {
    		giftItemList.addAll(giftOneList);
    	}
		//过滤门店活动
		for (int index = giftItemList.size() - 1; index >= 0; index--) {
			PromotionGiftItemPO giftItem = giftItemList.get(index);
			if (!this.findPromSku(promotionSkuList, giftItem)) {
				giftItemList.remove(index);
			}
		}
    	return giftItemList;
    }

    /**
     * True when a sku row has the gift item's promotion id and a storeMerchantId equal to the
     * item's storeId.
     */
    private boolean findPromSku(List<PromotionSkuPOExt> promSkus, PromotionGiftItemPO giftItem) {
    	for (PromotionSkuPOExt promSku: promSkus) {
    		if (promSku.getPromotionId().equals(giftItem.getPromotionId()) && promSku.getStoreMerchantId().equals(giftItem.getStoreId())) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Fills both maps in one pass. Duplicate gift ids under the same merchant are kept, since a
     * gift can belong to several rules.
     */
    private void buildGiftIdMapAndMerchantAndMpMap(Map<Long, List<PromotionGiftItemPO>> promotionIdGiftInfoMap,
    													Map<Long, List<Long>> merchantAndMpMap,
												List<PromotionGiftItemPO> promotionGiftItemList) {
		for (PromotionGiftItemPO giftItem : promotionGiftItemList) {
			if (!promotionIdGiftInfoMap.containsKey(giftItem.getPromotionId())) {
				List<PromotionGiftItemPO> giftInfoList = new ArrayList<>();
				giftInfoList.add(giftItem);
				promotionIdGiftInfoMap.put(giftItem.getPromotionId(), giftInfoList);
			}else {
				List<PromotionGiftItemPO> giftInfoList = promotionIdGiftInfoMap.get(giftItem.getPromotionId());
				giftInfoList.add(giftItem);
				promotionIdGiftInfoMap.put(giftItem.getPromotionId(), giftInfoList);
			}
			if (!merchantAndMpMap.containsKey(giftItem.getMerchantId())) {
				List<Long> giftIdList = new ArrayList<>();
				giftIdList.add(giftItem.getGiftRef());
				merchantAndMpMap.put(giftItem.getMerchantId(), giftIdList);
			}else {
				List<Long> giftIdList = merchantAndMpMap.get(giftItem.getMerchantId());
				giftIdList.add(giftItem.getGiftRef());
				merchantAndMpMap.put(giftItem.getMerchantId(), giftIdList);
			}
		}
    }


	/**
	 * Makes one group per promotion and merchant with the cart products they share. For example,
	 * promotion P covering products 1, 2 and 3, merchant A with products 1 and 4, and merchant B
	 * with product 2 gives groups A:[1] and B:[2]. A promotion sharing no product with any
	 * merchant maps to an empty list.
	 */
	private Map<Long, List<PromotionMerchant4CartVO>> getMerchantAndPromotion(List<PromotionCartItem> promotionCartItems,
																				List<PromotionSkuPOExt> promotionSkuList) {
		Map<Long, PromotionCartItem> mpIdAndPromotionCartItem = Collections3.extractToMap(promotionCartItems, "mpId");
		Map<Long, List<Long>> merchantAndMpIdMap = new HashMap<>(); // 商家-mpId的映射关系
		for (PromotionCartItem item : promotionCartItems) {
			List<Long> mpIds = merchantAndMpIdMap.get(item.getMerchantId());
			if (mpIds == null) {
				mpIds = new ArrayList<>();
				mpIds.add(item.getMpId());
				merchantAndMpIdMap.put(item.getMerchantId(), mpIds);
			} else {
				mpIds.add(item.getMpId());
			}
		}
		Map<Long, List<PromotionMerchant4CartVO>> proMerchantMap = new HashMap<>();
		Map<Long, List<PromotionSkuPOExt>> promotionSkuHasGiftMap = Collections3.partitionByProperty(promotionSkuList, "promotionId");
		Map<Long, List<Long>> proAndMpIdMap = new HashMap<>(); // 活动id对应的有赠品的主品
		for (Map.Entry entry : promotionSkuHasGiftMap.entrySet()) {
			List<Long> tempList = Collections3.extractToList((List<PromotionSkuPOExt>) entry.getValue(), "mpId");
			proAndMpIdMap.put((Long)entry.getKey(), tempList);
		}

		for (Map.Entry<Long, List<Long>> entry : proAndMpIdMap.entrySet()) {
			Long proId = entry.getKey();
			List<PromotionMerchant4CartVO> tempCartVOs = new ArrayList<>();
			//某一个活动满足多个商家，就拆分成每个商家一行
			for (Map.Entry<Long, List<Long>> entry2 : merchantAndMpIdMap.entrySet()) {
				List<Long> mpList = new ArrayList<>();
				mpList.addAll(entry2.getValue());
				mpList.retainAll(entry.getValue());
				if (Collections3.isNotEmpty(mpList)) {
					PromotionMerchant4CartVO pCartVO = new PromotionMerchant4CartVO();
					pCartVO.setMerchantId(entry2.getKey());
					pCartVO.setMpIdList(mpList);
					List<PromotionCartItem> cart = new ArrayList<>();
					for (Long mpId : mpList) {
						PromotionCartItem item = mpIdAndPromotionCartItem.get(mpId);
						cart.add(item);
					}
					pCartVO.setCartItemList(cart);
					logger.info("promotionId={},cartLength={}",proId,pCartVO.getCartItemList().size());
					tempCartVOs.add(pCartVO);
				}
			}
			proMerchantMap.put(proId, tempCartVOs);
		}

		return proMerchantMap;
	}

	/**
	 * Chooses the rule to show for one promotion group and fills giftIdNumMap with the per-gift
	 * counts. Tiered promotions (giftRule 1) gather every tier met; multiple promotions (giftRule
	 * 2 or null) use the first rule and a multiple. When nothing is met, the lowest tier may still
	 * be offered through the show-condition helpers. The first candidate with any gift above 0
	 * after limit and stock wins, its values are copied onto promotionVo, and its id is returned;
	 * 0 means none.
	 */
	private Long getGiftNum(PromotionRuleAndLimitVo promotionVo, PromotionMerchant4CartVO pCartVO,
			Map<Long,List<PromotionGiftItemPO>> promotionIdGiftInfoMap, String promCondition, Map<Long, Integer> giftIdNumMap, Map<Long, MerchantProductStockDTO> mpStockByGifMap,
			Map<Long, Integer> mainMpIdNumMap, List<PromotionCartItem> selectedGiftItemList) {

		List<PromotionCartItem> tempList = pCartVO.getCartItemList();
		List<Long> mpIdList = Collections3.extractToList(tempList, "mpId");
		List<Long> selectedGiftIds=new ArrayList<>();
		if (Collections3.isNotEmpty(selectedGiftItemList)) {
			selectedGiftIds = Collections3.extractToList(selectedGiftItemList, "mpId");
		}
		// 计算统计每个商家的总金额和总数量
		BigDecimal amount = getCartItemAmount(tempList);
		int allCount = getCartItemAllNum(tempList);
		// 这个活动可能有多个满减或满赠规则，例如：满50,满100,满200送相应的赠品
		// 规则按level升序排列，级别越高,level越小
		
		List<PromotionRulePO> promotionRuleList = promotionVo.getPromotionRuleList();
		// Sorts the list held by promotionVo in place by ascending level. Later readers of this vo
		// therefore see the sorted order. A null level on either side compares as equal.
		Collections.sort(promotionRuleList,new Comparator<PromotionRulePO>() {

			@Override
			public int compare(PromotionRulePO o1, PromotionRulePO o2) {
				if (o1.getLevel() == null || o2.getLevel() == null) {
					return 0;
				}
				return o1.getLevel().compareTo(o2.getLevel());
			}
		});
		List<PromotionGiftItemPO> promotionGiftItems = promotionIdGiftInfoMap.get(promotionVo.getPromotionId());
		// A promotion with no gift items can never give anything, so 0 is returned before any rule
		// is evaluated.
		if (Collections3.isEmpty(promotionGiftItems)){
			return 0L;
		}
		Map<Long, List<PromotionGiftItemPO>> promotionRuleIdGiftInfoMap = new HashMap<>();
		for (PromotionGiftItemPO promotionGiftItem:promotionGiftItems){
			List<PromotionGiftItemPO> giftInfoList = promotionRuleIdGiftInfoMap.get(promotionGiftItem.getPromotionRuleId());
			if (giftInfoList==null){
				giftInfoList = new ArrayList<>();
				giftInfoList.add(promotionGiftItem);
				promotionRuleIdGiftInfoMap.put(promotionGiftItem.getPromotionRuleId(),giftInfoList);
			}else {
				giftInfoList.add(promotionGiftItem);
			}
		}
		
		Integer giftMulti = 0; // 赠品倍数 
		//满赠-规则大到小排序，如果有满足的礼品（赠品库存管控有效），则找到第一个级别的levelNo
		logger.info("promotionId{};getGiftNum---------allCount={}", promotionVo.getPromotionId(),allCount);
		List<Long> promotionRuleIdList  = new ArrayList<>();//赠送买家领取的规则id

		boolean whetherMeetHighestLevel = false; // 是否满足最高的领取条件(匹配最高级别)
		// A giftRule other than null, 1 or 2 enters this branch without matching either inner
		// case, so no rule is collected and 0 is returned.
		if (promotionVo.getGiftRule() != null && promotionVo.getGiftRule().intValue() != 2) {
			if (promotionVo.getGiftRule().equals(1)) { // 送多个赠品

				if (promotionVo.getConditionType().equals(1)) {
					logger.info("\u8d85\u91cf\u6ee1\u989d\u8d60\u9001allCount={}",allCount);
					for (int i=0; i<promotionRuleList.size(); i++) {
						PromotionRulePO promotionRule = promotionRuleList.get(i);
						Long conditionValue = promotionRule.getConditionValue();
						// Every tier with amount at or above its condition is collected, highest
						// first. For example, amount 15000 and tiers 20000, 10000, 5000 collect
						// the second and third. whetherMeetHighestLevel stays false because index
						// 0 was not met, and conditionValue is left as 5000, the last tier met.
						if (null!=conditionValue && ( amount.compareTo(new BigDecimal(conditionValue)) == 1 || amount.compareTo(new BigDecimal(conditionValue)) == 0 ) ) {
							promotionVo.setConditionValue(conditionValue);
							promotionRuleIdList.add(promotionRule.getId());
							if(i==0){
								whetherMeetHighestLevel = true;
							}
						}

					}
					if (promotionRuleIdList.size()>0){
						giftMulti=1;
					}else {
						// 未达到任何档次时，按最低档次规则判断是否展示
						PromotionRulePO minPromotionRule = promotionRuleList.get(promotionRuleList.size()-1);
						Long minConditionValue = minPromotionRule.getConditionValue();
						Integer minContentValue = minPromotionRule.getContentValue();
						boolean canShow = buildPromotionShowCondition4Amount(pCartVO, promCondition, amount, minConditionValue, minContentValue);
						if (canShow) {
							giftMulti=1;
							promotionVo.setConditionValue(minConditionValue);
							promotionRuleIdList.add(minPromotionRule.getId());
						}
					}

				} else if (promotionVo.getConditionType().equals(2)) {
					logger.info("\u6ee1\u91cf\u8d60\u9001promotionVo={},allCount={}",promotionVo,allCount);
					for (int i=0; i<promotionRuleList.size(); i++) {
						PromotionRulePO promotionRule = promotionRuleList.get(i);
						Long conditionValue = promotionRule.getConditionValue();
						// Same tier collection by unit count. For example, allCount 4 with tiers
						// 6, 3 and 1 collects the second and third.
						if (allCount >= conditionValue) {
							promotionVo.setConditionValue(conditionValue);
							promotionRuleIdList.add(promotionRule.getId());
							if(i==0){
								whetherMeetHighestLevel = true;
							}
						}
					}
					if (promotionRuleIdList.size()>0){
						giftMulti=1;
					}else {
						// 未达到任何档次时，按最低档次规则判断是否展示
						PromotionRulePO minPromotionRule = promotionRuleList.get(promotionRuleList.size()-1);
						Long minConditionValue = minPromotionRule.getConditionValue();
						Integer minContentValue = minPromotionRule.getContentValue();
						boolean canShow = buildPromotionShowCondition4Count(pCartVO, promCondition, allCount, minConditionValue, minContentValue);
						if(canShow){
							giftMulti=1;
							promotionVo.setConditionValue(minConditionValue);
							promotionRuleIdList.add(minPromotionRule.getId());
						}
					}

				}
			}
		} else { // 送多倍，取排序后的第一条规则
			// A missing cap on multiples means no cap.
			int limit4Multy = promotionVo.getGiftLimit4Multy() == null ? Integer.MAX_VALUE : promotionVo.getGiftLimit4Multy();
			if (promotionVo.getConditionType() != null && promotionVo.getConditionType().intValue() == 1) {
				logger.info("\u500d\u91cf\u6ee1\u989d\u8d60\u9001allCount={}",allCount);
				PromotionRulePO promotionRule=promotionRuleList.get(0);
				Long conditionValue=promotionRule.getConditionValue();
				Integer contentValue = promotionRule.getContentValue();

				// divide with rounding mode 1 rounds down at the amount's scale, and intValue
				// drops the rest. For example, 25000.00 over 10000 gives 2.50, so the multiple is
				// 2. A cap of 2 keeps 2 and marks the highest level as met.
				giftMulti=amount.divide(BigDecimal.valueOf(conditionValue),1).intValue();
				giftMulti = getCanSaleCount(giftMulti, limit4Multy);
				if(giftMulti >= limit4Multy){
					whetherMeetHighestLevel = true;
				}
				if(giftMulti>=1){
					promotionVo.setConditionValue(conditionValue);
					promotionRuleIdList.add(promotionRule.getId());
				}else {
					boolean canShow = buildPromotionShowCondition4Amount(pCartVO, promCondition, amount, conditionValue, contentValue);
					if (canShow) {
						giftMulti=1;
						promotionVo.setConditionValue(conditionValue);
						promotionRuleIdList.add(promotionRule.getId());
					}
				}

			}else if(promotionVo.getConditionType() != null && promotionVo.getConditionType().intValue() == 2){
				logger.info("\u500d\u91cf\u6ee1\u91cf\u8d60\u9001allCount={}",allCount);
				PromotionRulePO promotionRule=promotionRuleList.get(0);
				Long conditionValue=promotionRule.getConditionValue();
				Integer contentValue = promotionRule.getContentValue();

				// Whole-unit division: 7 units with a condition of 3 gives a multiple of 2.
				giftMulti=(int)(allCount/conditionValue);
				giftMulti = getCanSaleCount(giftMulti, limit4Multy);
				if(giftMulti >= limit4Multy){
					whetherMeetHighestLevel = true;
				}
				if(giftMulti>=1){
					promotionVo.setConditionValue(conditionValue);
					promotionRuleIdList.add(promotionRule.getId());
				}else {
					boolean canShow = buildPromotionShowCondition4Count(pCartVO, promCondition, allCount, conditionValue, contentValue);
					if(canShow){
						giftMulti=1;
						promotionVo.setConditionValue(conditionValue);
						promotionRuleIdList.add(promotionRule.getId());
					}
				}
				
			}
		}
		// Stored before any gift is checked, so it reflects the tier match alone, whatever stock
		// allows.
		promotionVo.setWhetherMeetHighestLevel(whetherMeetHighestLevel);
		Long promotionRuleId=0L;
		if(promotionRuleIdList.isEmpty()){
			return promotionRuleId;   //没有满足的规则，返回0
		}else {
			// Candidates are tried highest tier first. A rule wins as soon as any of its gifts
			// gets a positive count; otherwise the next lower tier is tried.
			for (Long ruleId:promotionRuleIdList) {
				Boolean overFlg = false;
				List<PromotionGiftItemPO> giftItemList = promotionRuleIdGiftInfoMap.get(ruleId);
				if (CollectionUtils.isEmpty(giftItemList)){
					continue;
				}
				// Remaining limit per gift for this rule, Integer.MAX_VALUE when no limit applies.
				Map<Long, Integer> giftIdTotalLimitMap  = getAllSaleCount(promotionVo, giftItemList, ruleId);
				for (PromotionGiftItemPO promotionGiftItem:giftItemList){
					// For content type 5 only gift items whose master product is in this group
					// count.
					if (promotionVo.getPromotionContentType() == 5 && Collections3.isNotEmpty(mpIdList)) {
						Long masterRef = promotionGiftItem.getMasterRef();
						if (masterRef==null||!mpIdList.contains(masterRef)){
							continue;
						}
					}
					Long giftId = promotionGiftItem.getGiftRef();
					Integer limitTotal = giftIdTotalLimitMap.get(giftId);
					Integer giftNum = promotionGiftItem.getGiftNum();
					if(giftNum == null) {
						giftNum = 0;
					}

					pCartVO.setGiftMulti(giftMulti);
					// The count is the smaller of the remaining limit and the item's gift number
					// times the multiple. For example, 2 per multiple with a multiple of 3 gives
					// 6; a remaining limit of 4 gives 4, and a negative limit gives 0.
					giftNum = getCanSaleCount(limitTotal, giftNum * giftMulti);

					// 商品赠品要去判断库存
					if (promotionVo.getGiftType().intValue() == 1) {
						MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
						if (merchantProductStockDTO != null) {
							int realStock = 0, realFrozenStock = 0;
							if (merchantProductStockDTO.getRealStockNum() != null) {
								realStock = merchantProductStockDTO.getRealStockNum().intValue();
							}
							if (merchantProductStockDTO.getRealFrozenStockNum() != null) {
								realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum().intValue();
							}
							int mainMpNum = mainMpIdNumMap.get(giftId) == null ? 0 : mainMpIdNumMap.get(giftId);	//赠品有在主品中出现则要减去已占用的数量
							int giftStock = realStock - realFrozenStock - mainMpNum;

							giftNum = getCanSaleCount(giftStock, giftNum);

							//如果gift_id在该单下选中这个活动时的赠品列表中，更新已占用赠品
							if(selectedGiftIds.contains(giftId)){
								merchantProductStockDTO.setRealFrozenStockNum(realFrozenStock + giftNum);
							}
						}
					}
					//处理赠送赠品为0的处理
					giftIdNumMap.put(giftId,giftNum);
					if (giftNum>0){
						overFlg = true;
					}

				}
				if (overFlg){
					promotionRuleId = ruleId;
					break;
				}
			}
		}

		// When no candidate rule had a positive gift, promotionRuleId is still 0 and no rule
		// matches it, so 0 is returned.
		Map<Long, PromotionRulePO> idPromotionRuleMap = Collections3.extractToMap(promotionRuleList, "id");
		PromotionRulePO finalPromotionRule = idPromotionRuleMap.get(promotionRuleId);
		if (finalPromotionRule == null) {
			return 0L;
		}
		promotionVo.setConditionType(finalPromotionRule.getConditionType());
		promotionVo.setConditionValue(finalPromotionRule.getConditionValue());
		promotionVo.setContentValue(finalPromotionRule.getContentValue());
		return promotionRuleId;
	}

    /*
     * 计算赠品可赠数量, key 赠品mpId, value 可赠数量
     */
    private Map<Long, Integer> getSingleGiftNum(PromotionRuleAndLimitVo promotionRuleAndLimitVo,
                                                PromotionMerchant4CartVO pCartVO,
                                                PromotionPO promotion,
                                                Map<Long, MerchantProductStockDTO> mpStockByGiftMap,
                                                List<PromotionGiftItemPO> promotionGiftItemList) {
        // For single-item promotions each main product is its own gift. The count per product is
        // the smallest of three limits. Rule: giftRule 2 gives contentValue times the capped
        // multiple, giftRule 1 gives the contentValue of the first tier met. Purchase limit: found
        // by the product id as limitRef. Stock: real minus frozen minus the line quantity. Zero
        // stock or limit gives -1, meaning not giftable.
        Map<Long, Integer> giftMpId2RuleNumMap = new HashMap<>();
        // 1.先算规则的赠品数量
        for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {
            List<PromotionRulePO> promotionRuleList = promotionRuleAndLimitVo.getPromotionRuleList();
            if (Integer.valueOf(2).equals(promotion.getGiftRule())) {// 多份的费满
                PromotionRulePO promotionRulePO = promotionRuleList.get(0);
                Long conditionValue = promotionRulePO.getConditionValue();// 购买 conditionValue 件
                Integer contentValue = promotionRulePO.getContentValue(); // 赠送 contentValue 件
                // 按多份赠上限限制倍数
                int giftMulti = (int) (mainPromotionCartItem.getNum() / conditionValue);
                // For example, 5 units with a condition of 2 give a multiple of 2. With a cap of 3
                // it stays 2, so a contentValue of 1 yields 2 gifts.
                giftMulti = getCanSaleCount(giftMulti, promotion.getGiftLimit4Multy());
                // 可赠送数量
                giftMpId2RuleNumMap.put(mainPromotionCartItem.getMpId(), (contentValue * giftMulti));
            }
            else if (Integer.valueOf(1).equals(promotion.getGiftRule())) { // 多级
                // Sorted by ascending level; the first tier whose condition the line quantity
                // reaches is used.
                Collections.sort(promotionRuleList, new Comparator<PromotionRulePO>() {
                    @Override
                    public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                        if (o1.getLevel() == null || o2.getLevel() == null) return 0;
                        return o1.getLevel().compareTo(o2.getLevel());
                    }
                });
                // 按等级升序第一个满足条件的规则
                PromotionRulePO matchPromotionRulePO = null;
                for (PromotionRulePO promotionRule : promotionRuleList) {
                    Long conditionValue = promotionRule.getConditionValue();
                    if (mainPromotionCartItem.getNum() >= conditionValue) {
                        matchPromotionRulePO = promotionRule;
                        break;
                    }
                }
                if (matchPromotionRulePO != null) {
                    giftMpId2RuleNumMap.put(mainPromotionCartItem.getMpId(), (matchPromotionRulePO.getContentValue()));
                }
            }
        }
        // 2.限购可赠数量
        Map<Long, Integer> giftMpId2LimitNumMap = new HashMap<>();
        List<PromotionLimitRulePO> limitRules = promotionRuleAndLimitVo.getLimitRuleMap();
        // 根据赠品序号分组
        Map<Long, PromotionLimitRulePO> limitRefLimitRuleMap = new HashMap<>();
        if (Collections3.isNotEmpty(limitRules)) {
            limitRefLimitRuleMap = Collections3.extractToMap(limitRules, "limitRef");
        }
        //查询所有渠道的限销信息
        Map<Long, List<PromotionLimitExtPO>> promotionLimitExtMap = promotionRuleAndLimitVo.getPromotionLimitExtMap();
        //按照giftRef分组
        Map<Long, PromotionGiftItemPO> mpId2PromotionGiftItemPoMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(promotionGiftItemList)) {
            mpId2PromotionGiftItemPoMap = Collections3.extractToMap(promotionGiftItemList, "giftRef");
        }
        for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {//赠品
            int count = 0;
            Long giftRef = mainPromotionCartItem.getMpId();
            PromotionLimitRulePO rule = limitRefLimitRuleMap.get(giftRef);
            // 没门槛
            if (rule == null || rule.getChannelMerchantLimit() == null || rule.getChannelMerchantLimit().equals(0) || (rule.getChannelStoreLimit() == null || rule.getChannelStoreLimit().equals(0))) {
                count = Integer.MAX_VALUE;
            } else {
                // 所有渠道信息为空，计算通用的
                if (promotionLimitExtMap == null) {
                    count = rule.getChannelStoreLimit();
                } else {
                    //查询所有渠道的限销信息
                    PromotionGiftItemPO promotionGiftItemPo = mpId2PromotionGiftItemPoMap.get(giftRef);
                    PromotionLimitExtPO limitExt = getPromotionLimitByMpAndRuleId(promotionLimitExtMap, promotionGiftItemPo, rule.getId());
                    //所有渠道的中limitExt返回的null，没有扩展数据，表示未执行过限销规则，可销售数与通用的一致
                    if (null == limitExt) {
                        count = rule.getChannelStoreLimit();
                    } else {
                        count = limitExt.getCanSaleNum();
                    }
                }
            }
            giftMpId2LimitNumMap.put(giftRef, count);
        }
        // 3.库存可赠数量
        Map<Long, Integer> giftMpId2StockNumMap = new HashMap<>();
        for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {
            MerchantProductStockDTO merchantProductStockDTO = mpStockByGiftMap.get(mainPromotionCartItem.getMpId());
            if (merchantProductStockDTO == null) {
                continue;
            }
            int realStock = merchantProductStockDTO.getRealStockNum() != null ? merchantProductStockDTO.getRealStockNum().intValue() : 0;
            int realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum() != null ? merchantProductStockDTO.getRealFrozenStockNum().intValue() : 0;
            // The gift is the same product as the line, so the line's own quantity is taken from
            // free stock. For example, real 10, frozen 2 and 5 units bought leave 3.
            int giftStock = realStock - realFrozenStock - mainPromotionCartItem.getNum();//减去主商品占用的数量
            giftMpId2StockNumMap.put(mainPromotionCartItem.getMpId(), giftStock);
        }

        Map<Long, Integer> singleGiftNumMap = Maps.newHashMap();
        // 根据规则，限购，库存 3个条件 算出是最终赠送数量
        for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {// 任何需要赠品送的主商品
            // A product with no stock row gets 0 here and so ends up at -1.
            Integer giftStock = giftMpId2StockNumMap.get(mainPromotionCartItem.getMpId());
            if (giftStock == null) {
                giftStock = 0;
            }
            Integer giftMpIdLimitNum = giftMpId2LimitNumMap.get(mainPromotionCartItem.getMpId());
            if (giftMpIdLimitNum == null) {
                giftMpIdLimitNum = 0;
            }
            Integer giftMpIdRuleNum = giftMpId2RuleNumMap.get(mainPromotionCartItem.getMpId());
            if (giftMpIdRuleNum == null) {
                giftMpIdRuleNum = 0;
            }
            // 库存或限购为0时该赠品不可赠
            int giftNum;
            if (giftStock == 0 || giftMpIdLimitNum == 0) {
                giftNum = -1;
            } else {
                // The rule count is first capped by the limit and then by stock. Because the stock
                // is passed as the second argument, a negative stock passes through as a negative
                // result, which the caller also skips. For example, rule 2, limit MAX and stock 3
                // give 2.
                giftNum =
                        //库存
                        getCanSaleCount(
                                //限购
                                getCanSaleCount(giftMpIdRuleNum, giftMpIdLimitNum), giftStock);
            }
            singleGiftNumMap.put(mainPromotionCartItem.getMpId(), giftNum);
        }
        return singleGiftNumMap;
    }

    /**
     * Builds the output for a single-item promotion with non-coupon gifts, or returns null
     * otherwise or when no product can be given. Each main product that getSingleGiftNum scored 0
     * or more and that has product details becomes a gift entry priced at 0. Its checked state
     * copies the cart line's, which the caller later counts as stock already used.
     */
    private PromotionGiftOutputDTO doGetSingleGiftPromotionGiftOutput(PromotionPO promotion,
                                                                      PromotionRuleAndLimitVo promotionRuleAndLimitVo,
                                                                      PromotionMerchant4CartVO pCartVO,
                                                                      Map<Long, MerchantProductStockDTO> mpStockByGiftMap,
                                                                      Map<Long, MktThemeConfigPlainDto> mktThemeConfigPlainDtoMap,
                                                                      Map<Long, MerchantProductOutDTO> productBaseMap,
                                                                      List<PromotionGiftItemPO> promotionGiftItemList) {

        if (Integer.valueOf(1007).equals(promotion.getFrontPromotionType())
                && promotionRuleAndLimitVo.getGiftType().intValue() != 2) {
            Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = new HashMap<>();
            Map<Long, Integer> giftMpId2NumMap = getSingleGiftNum(promotionRuleAndLimitVo, pCartVO, promotion, mpStockByGiftMap, promotionGiftItemList);
            for (PromotionCartItem mainPromotionCartItem : pCartVO.getCartItemList()) {//商品项
                Integer giftMpNum = giftMpId2NumMap.get(mainPromotionCartItem.getMpId());
                // A count of 0 is not below zero, so such a product is still listed, with
                // singleGiftNum 0.
                if (giftMpNum == null || giftMpNum.intValue() < 0) {//给赠品的主商品，没有赠品，或者不能赠赠品
                    continue;
                }
                MerchantProductOutDTO productBaseDTO = productBaseMap.get(mainPromotionCartItem.getMpId());
                if (productBaseDTO == null) {
                    continue;
                }
                PromotionGift4CartVO cartVO = new PromotionGift4CartVO();
                cartVO.setPromotionId(promotion.getId());
                cartVO.setMerchantId(productBaseDTO.getMerchantId());
                cartVO.setMpId(productBaseDTO.getMpId());
                cartVO.setMedicalType(productBaseDTO.getMedicalType());

                cartVO.setSalePriceWithTax(productBaseDTO.getSalePriceWithTax());
                cartVO.setGiftType(promotionRuleAndLimitVo.getGiftType());
                // 内容类型14 返回商品名称不加(赠品)后缀
                if (promotionRuleAndLimitVo.getPromotionContentType() == 14) {
                    cartVO.setGiftName(productBaseDTO.getChineseName());
                } else {
                    cartVO.setGiftName(productBaseDTO.getChineseName() + "(赠品)");
                }
                cartVO.setPicUrl(productBaseDTO.getMainPictureUrl());
                cartVO.setPrice(new BigDecimal(0));
                // 可赠数量
                cartVO.setSingleGiftNum(giftMpNum);
                cartVO.setChecked(mainPromotionCartItem.isChecked() ? 1 : 0);
                giftIdAndGiftInfoMap.put(cartVO.getMpId(), cartVO);
            }
            if (Collections3.isEmpty(giftIdAndGiftInfoMap)) {
                return null;
            }

            PromotionGiftOutputDTO gift = new PromotionGiftOutputDTO();
            gift.setMpIdAndGiftInfoMap(giftIdAndGiftInfoMap);
            // setMainMpId is called again further down with the group's mpIdList, and that later
            // value is the one the output keeps.
            gift.setMainMpId(Lists.newArrayList(giftIdAndGiftInfoMap.keySet()));
            gift.setPromotionId(promotion.getId());
            gift.setPromotionType(promotion.getPromType());
            gift.setPromTitle(promotion.getPromTitle());
            gift.setFrontPromotionType(promotion.getFrontPromotionType());
            gift.setPromotionRule(promotion.getGiftRule());//费满多级
            gift.setMerchantId(pCartVO.getMerchantId());
            gift.setMainMpId(pCartVO.getMpIdList());
            gift.setGiftType(promotionRuleAndLimitVo.getGiftType());
            // 单品赠品 可做费满
            gift.setPromotionTimes(pCartVO.getGiftMulti());
            // 包邮配置
            if (!Collections3.isEmpty(mktThemeConfigPlainDtoMap)) {
                MktThemeConfigPlainDto configPlainDto = mktThemeConfigPlainDtoMap.get(promotion.getId());
                if (configPlainDto != null) {
                    gift.setFreeShipping(configPlainDto.getFreeShipping());
                }
            }
            Map<String, Map<String, String>> promotionTypeDetailConfig = this.pageConfigRemoteService.loadPromotionTypeDetailConfig();
            if (promotion.getPromType() != null && promotion.getContentType() != null) {
                Map<String, String> configInst = promotionTypeDetailConfig
                        .get(String.valueOf(promotion.getPromType() + "-" + promotion.getContentType()));
                if (configInst != null) {
                    gift.setIconText(configInst.get("iconText"));
                    gift.setIconUrl(configInst.get("iconUrl"));
                    gift.setBgColor(configInst.get("bc"));
                    gift.setFontColor(configInst.get("fc"));
                } else {
                    logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", promotion.getId(), promotion.getPromType(), promotion.getContentType());
                }
            } else {
                logger.info("促销未设置正确的promotion type和content type - id:{}, promotion type:{}, content type:{}", promotion.getId(), promotion.getPromType(), promotion.getContentType());
            }
            gift.setDescription(buildSinglePromotionDescription(promotion, promotionRuleAndLimitVo));
            return gift;
        }
        return null;
    }

    /**
     * Gives the builder every rule with meetingRule true and no lacking value. The shared rule
     * list is sorted in place by descending level, the reverse of the order getGiftNum and
     * getSingleGiftNum use.
     */
    private String buildSinglePromotionDescription(PromotionPO promotion, PromotionRuleAndLimitVo promotionRuleAndLimitVo) {
        List<PromotionRulePO> promotionRuleList = promotionRuleAndLimitVo.getPromotionRuleList();
        if (Collections3.isNotEmpty(promotionRuleList)) {
            Collections.sort(promotionRuleList, new Comparator<PromotionRulePO>() {
                @Override
                public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                    if (o1.getLevel() == null || o2.getLevel() == null) return 0;
                    return o2.getLevel().compareTo(o1.getLevel());
                }
            });
        }
        FrontAddOnDescBuilder descBuilder = new FrontAddOnDescBuilder();

        //前台广告描述所需参数赋值
        // 促销类型
        descBuilder.setFrontPromotionType(promotion.getFrontPromotionType());
        // 规则
        descBuilder.setPromotionRuleList(promotionRuleList);
        // 赠品类型
        descBuilder.setGiftType(promotion.getGiftType());
        // 满足规则
        descBuilder.setMeetingRule(true);
        // 是否累加
        descBuilder.setIsSuperposition(promotion.getIsSuperposition());
        // 满赠多份赠上限
        descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        descBuilder.setLackingValue(null);
        return descBuilder.getFrontAddOnDesc();
    }

    /**
     * 购物车构造展示条件金额方法
     *
     * @param pCartVO
     * @param promCondition
     * @param amount
     * @param conditionValueNew
     * @param contentValue
     */
    private boolean buildPromotionShowCondition4Amount(PromotionMerchant4CartVO pCartVO, String promCondition, BigDecimal amount, Long conditionValueNew, int contentValue) {
        boolean canShow = false;
        if (amount.compareTo(new BigDecimal(conditionValueNew)) == -1 && promCondition != null) {
            // 调整按照多少元/件均摊
            double promCond = Double.parseDouble(promCondition);
            // 避免除以0
            if (promCond == 0) {
                // 当前费满赠品活动是否满足费满条件(false - 不满足）
                pCartVO.setFlag(false);
                //前台用
                pCartVO.setProAmount(BigDecimal.valueOf(conditionValueNew));//前台显示需要达到的金额
                //前台用
                pCartVO.setHasAmount(amount);//前台显示已有金额
                pCartVO.setCanAmount(BigDecimal.valueOf(contentValue));
                canShow = true;
            } else {
                BigDecimal amountNew = amount.divide(BigDecimal.valueOf(promCond), 1);
                // 均摊后的金额达到条件值时展示
                if (amountNew.compareTo(BigDecimal.valueOf(conditionValueNew)) == 1 || amountNew.compareTo(BigDecimal.valueOf(conditionValueNew)) == 0) {
                    // 当前费满赠品活动是否满足费满条件(false - 不满足）
                    pCartVO.setFlag(false);
                    //前台用
                    pCartVO.setProAmount(BigDecimal.valueOf(conditionValueNew));//前台显示需要达到的金额
                    //前台用
                    pCartVO.setHasAmount(amount);//前台显示已有金额
                    pCartVO.setCanAmount(BigDecimal.valueOf(contentValue));
                    canShow = true;
                }
            }
        }
        return canShow;
    }

    /**
     * 购物车构造展示条件数量方法
     *
     * @param pCartVO
     * @param promCondition
     * @param allCount
     * @param conditionValueNew
     * @param contentValue
     */
    private boolean buildPromotionShowCondition4Count(PromotionMerchant4CartVO pCartVO, String promCondition, int allCount, Long conditionValueNew, int contentValue) {
        boolean canShow = false;
        long count = conditionValueNew;
        if (allCount < conditionValueNew && promCondition != null) {
            double promCond = Double.parseDouble(promCondition);
            if (promCond == 0) {
                // 当前费满赠品活动是否满足费满条件(false - 不满足）
                pCartVO.setFlag(false);
                //前台用
                pCartVO.setProAmount(BigDecimal.valueOf(conditionValueNew));
                //前台用, 已购件数
                pCartVO.setHasAmount(BigDecimal.valueOf(allCount));
                pCartVO.setCanAmount(BigDecimal.valueOf(contentValue));
                canShow = true;
            } else {
                // 按照每件均摊计算
                double countNew = allCount / promCond;
                int multipleNew = (int) (countNew / count);
                // 可以得一份赠品
                if (multipleNew >= 1) {
                    pCartVO.setFlag(false);
                    // 需要达到的商品件数
                    pCartVO.setProAmount(BigDecimal.valueOf(conditionValueNew));
                    pCartVO.setHasAmount(BigDecimal.valueOf(allCount));
                    pCartVO.setCanAmount(BigDecimal.valueOf(contentValue));
                    canShow = true;
                }
            }
        }
        return canShow;
    }

    /**
     * 返回两者中的较小值，limitTotal 为负时返回0
     */
    private int getCanSaleCount(int limitTotal, int contentValue) {
        //不可赠送
        int num = 0;
        if (limitTotal >= 0 && limitTotal >= contentValue) {
            num = contentValue;
        } else if (limitTotal >= 0 && limitTotal < contentValue) {
            num = limitTotal;
        }
        return num;
    }

    /**
     * 获取在赠品的可赠数量
     */
    private Map<Long, Integer> getAllSaleCount(PromotionRuleAndLimitVo promotion, List<PromotionGiftItemPO> giftInfoList, Long promotionRuleId) {
        Map<Long, Integer> result = new HashMap<>();
        // 没有限购信息，则返回最大值
        if (promotion == null) {
            for (PromotionGiftItemPO promotionGiftItem : giftInfoList) {
                result.put(promotionGiftItem.getGiftRef(), Integer.MAX_VALUE);
            }
            return result;
        }
        List<PromotionLimitRulePO> limitRules = promotion.getLimitRuleMap();
        logger.info("promotionRuleId={},promotion={}", promotionRuleId, promotion);
        Map<Long, List<PromotionLimitRulePO>> promotionRuleIdLimitRuleMap = Collections3.partitionByProperty(limitRules, "promotionRuleId");
        List<PromotionLimitRulePO> promotionLimitRules = promotionRuleIdLimitRuleMap.get(promotionRuleId);
        // 根据赠品序号分组
        Map<Long, PromotionLimitRulePO> limitRefLimitRuleMap = new HashMap<>();
        if (Collections3.isNotEmpty(promotionLimitRules)) {
            limitRefLimitRuleMap = Collections3.extractToMap(promotionLimitRules, "limitRef");
        }
        //查询所有渠道的限销信息
        Map<Long, List<PromotionLimitExtPO>> promotionLimitExtMap = promotion.getPromotionLimitExtMap();
        if (Collections3.isEmpty(giftInfoList)) {
            LogUtils.getLogger(getClass()).error("giftInfoList is null;" + "giftInfoList size " + giftInfoList.size());
        }
        for (PromotionGiftItemPO promotionGiftItem : giftInfoList) {
            Long giftRef = promotionGiftItem.getGiftRef();
            int count = 0;
            Long mmpId = promotionGiftItem.getMmpId();
            PromotionLimitRulePO rule = limitRefLimitRuleMap.get(mmpId);
            // 没门槛
            if (rule == null || rule.getChannelMerchantLimit() == null || rule.getChannelMerchantLimit().equals(0) || (rule.getChannelStoreLimit() == null || rule.getChannelStoreLimit().equals(0))) {
                count = Integer.MAX_VALUE;
            } else {
                // 所有渠道信息为空，不限
                if (promotionLimitExtMap == null) {
                    count = Integer.MAX_VALUE;
                } else {
                    PromotionLimitExtPO limitExt = getPromotionLimitByMpAndRuleId(promotionLimitExtMap, promotionGiftItem, rule.getId());
                    //所有渠道的中limitExt返回的null，没有扩展数据，表示未执行过限销规则，不限
                    if (null == limitExt) {
                        count = Integer.MAX_VALUE;
                    } else {
                        count = limitExt.getCanSaleNum();
                    }
                }
            }
            result.put(giftRef, count);
        }
        return result;
    }

    /**
     * Finds the limit extension row for a gift under one limit rule, matching the row's mpId first
     * to the gift's mmpId and then to its giftRef. Returns null when there is no map, no rows for
     * the rule, or no match.
     */
    private PromotionLimitExtPO getPromotionLimitByMpAndRuleId(Map<Long, List<PromotionLimitExtPO>> promotionLimitExtMap, PromotionGiftItemPO giftItemPO, Long limitRuleId) {
        if (Collections3.isEmpty(promotionLimitExtMap)) {
            return null;
        }
        List<PromotionLimitExtPO> limitExts = promotionLimitExtMap.get(limitRuleId);
        if (Collections3.isEmpty(limitExts)) {
            return null;
        }
        Map<Long, PromotionLimitExtPO> giftRefMap = Collections3.extractToMap(limitExts, "mpId");
        PromotionLimitExtPO promotionLimitExtPO = giftRefMap.get(giftItemPO.getMmpId());
        if (promotionLimitExtPO == null) {
            promotionLimitExtPO = giftRefMap.get(giftItemPO.getGiftRef());
        }
        return promotionLimitExtPO;
    }

    //根据giftIdMap获取用户组装购物车需要的赠品信息相关字段
    private Map<Long, PromotionGift4CartVO> getGiftBaseInfo(List<Long> giftIdList, Map<Long, Integer> giftIdNumMap, Map<Long, PromotionGiftItemPO> promotionGiftItemMap, PromotionMerchant4CartVO pCartVO,
                                                            PromotionRuleAndLimitVo promotionVo,
                                                            List<PromotionCartItem> promotionCartGiftItemList,Long promotionRuleId, Map<Long, MerchantProductOutDTO> productBaseMap, PromotionGiftOutputDTO gift,
                                                            Map<Long, CouponThemeOutDTO> couponBaseMap) {

        Map<Long, PromotionGift4CartVO> giftIdAndGiftInfoMap = new HashMap<>();
        //根据客户配置是否显示医保商品，判断是否展示
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        if (viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1) {
            //不展示医保商品
            List<Long> newGiftIdList=new ArrayList<>();
            newGiftIdList.addAll(giftIdList);
            List<Long> medicalTypeIds = getMedicalTypeIds(giftIdList);
            // Iterates over a copy while removing from the original, which avoids
            // ConcurrentModificationException. remove takes the Long as an object, so it removes
            // the matching id, not an index.
            for (Long item:newGiftIdList){
                if (medicalTypeIds.contains(item)){
                    //移除不展示的医保商品
                    giftIdList.remove(item);
                }
            }
        }

        if (giftIdList.size()==0){
            return giftIdAndGiftInfoMap;
        }

        //缓存中玩法对应的赠品的mpId
        List<Long> giftIdListByCache = new ArrayList();
        if (!CollectionUtil.isBlank(promotionCartGiftItemList)) {
            giftIdListByCache = Collections3.extractToList(promotionCartGiftItemList,"mpId");
        }

        if (Collections3.isEmpty(productBaseMap)) {
            return null;
        }

        if (promotionVo == null) {
            return null;
        }
        Long promotionId = promotionVo.getPromotionId();
        List<PromotionRulePO> promotionRuleList = promotionVo.getPromotionRuleList();
        Map<Long, PromotionRulePO> idPromotionInfoMap = Collections3.extractToMap(promotionRuleList, "id");
        PromotionRulePO promotionRule = idPromotionInfoMap.get(promotionRuleId);


        Integer giftShowType = promotionRule.getGiftShowType();
        gift.setGiftShowType(giftShowType);
        List<PromotionLimitRulePO> limitRuleList = promotionVo.getLimitRuleMap();
        //该玩法下所有满足条件的限购（配置）
        Map<Long, List<PromotionLimitExtPO>> promotionLimitExtMap = promotionVo.getPromotionLimitExtMap();
        //记录每个赠品的限购结果（赠品ID  可以购买数量）
        Map<Long, Integer> giftIdAndSaleCountMap = new HashMap<>();
        // The sale count is canSaleNum from the limit extension row of each limit rule. When
        // several rules match one gift the later rule's value wins, and gifts without a row later
        // get Integer.MAX_VALUE.
        if (!Collections3.isEmpty(limitRuleList)) {
            for (PromotionLimitRulePO rule : limitRuleList) {
                if (rule == null) {
                    continue;
                }
                for (Long giftId : giftIdList) {
                    PromotionGiftItemPO promotionGiftItem = promotionGiftItemMap.get(giftId);
                    if (promotionGiftItem == null) {
                        continue;
                    }
                    //当前赠品的限购配置

                    PromotionLimitExtPO limitExt = getPromotionLimitByMpAndRuleId(promotionLimitExtMap, promotionGiftItem, rule.getId());
                    if (limitExt == null) {
                        //没有限购规则
                        continue;
                    }
                    int canSale = limitExt.getCanSaleNum();
                    giftIdAndSaleCountMap.put(giftId, canSale);
                }
            }
        }
        Map<Long, Long> selectedSeriesIdGiftIdMap = new HashMap<>();
        // A gift already in the cart with gift type 2 and a non-zero series id marks its series as
        // chosen, keyed by series id.
        if (!CollectionUtil.isBlank(giftIdListByCache)) {
            for (Long mpId : giftIdListByCache) {
                PromotionGiftItemPO promotionGiftItem = promotionGiftItemMap.get(mpId);
                if (promotionGiftItem == null) {
                    continue;
                }
                Long seriesId = promotionGiftItem.getMerchantSeriesId();
                if (promotionGiftItem.getGiftType() == 2 && seriesId != null && seriesId != 0) {
                    //多选一赠品,有一个已选择就不再选了
                    selectedSeriesIdGiftIdMap.put(promotionGiftItem.getMerchantSeriesId(), mpId);
                }
            }
        }


        List<Long> finalGiftIdList = new ArrayList();
        Map<Long, Long> giftIdSeriesIdMap = new HashMap<>();
        // With show type 1 each series appears once: the gift already chosen in the cart if any,
        // otherwise the first gift of the series with a non-zero count. For example, A and B in
        // series 7 plus C without a series, with B in the cart, give [B, C]; with nothing chosen
        // they give [A, C].
        if (giftShowType == 1) {
            List<Long> seriesIdList = new ArrayList<>();
            for (Long giftId : giftIdList) {
                Integer singleGiftNum = giftIdNumMap.get(giftId);
                if (singleGiftNum == null || singleGiftNum ==0){
                    continue;
                }
                PromotionGiftItemPO promotionGiftItem = promotionGiftItemMap.get(giftId);
                Long seriesId = promotionGiftItem.getMerchantSeriesId();
                if (promotionGiftItem.getGiftType() == 2 && seriesId != null && seriesId != 0) {
                    if (seriesIdList.contains(seriesId)) {
                        continue;
                    }
                    Long selectedGiftId = selectedSeriesIdGiftIdMap.get(seriesId);
                    if (selectedGiftId == null) {
                        finalGiftIdList.add(giftId);
                        giftIdSeriesIdMap.put(giftId, seriesId);
                    } else {
                        finalGiftIdList.add(selectedGiftId);
                        giftIdSeriesIdMap.put(selectedGiftId, seriesId);
                    }
                    seriesIdList.add(seriesId);
                } else {
                    if (!finalGiftIdList.contains(giftId)) {
                        finalGiftIdList.add(giftId);
                    }
                }
            }
        } else {
            finalGiftIdList = giftIdList;
        }


        for (Long giftId : finalGiftIdList) {

            Integer singleGiftNum = giftIdNumMap.get(giftId);
            if (singleGiftNum == null || singleGiftNum ==0){
                continue;
            }

            PromotionGiftItemPO promotionGiftItem = promotionGiftItemMap.get(giftId);
            PromotionGift4CartVO cartVO = new PromotionGift4CartVO();
            MerchantProductOutDTO productBaseDTO = productBaseMap.get(giftId);
            if (productBaseDTO==null){
                continue;
            }
            cartVO.setPromotionId(promotionId);
            cartVO.setMerchantId(productBaseDTO.getMerchantId());
            cartVO.setMpId(productBaseDTO.getMpId());
            if (promotionVo.getPromotionContentType() == 14) {
                cartVO.setGiftName(productBaseDTO.getChineseName());
            } else {
                cartVO.setGiftName(productBaseDTO.getChineseName() + "(" + I18nUtils.getI18n("赠品") + ")");
            }
            cartVO.setPicUrl(productBaseDTO.getMainPictureUrl());
            //UpgradeAmount为空或0时是免费赠品,价格和重量都记为0
            if (null == promotionGiftItem.getUpgradeAmount() || promotionGiftItem.getUpgradeAmount().compareTo(new BigDecimal(0)) == 0) {
                cartVO.setPrice(new BigDecimal(0));
                cartVO.setWeight(0.0);
            } else {
                cartVO.setPrice(promotionGiftItem.getUpgradeAmount());
                cartVO.setWeight(productBaseDTO.getWeight() == null ? 0 : productBaseDTO.getWeight().doubleValue());
            }

            //自动赠送或者缓存赠品为选中
            if (giftIdListByCache.contains(giftId) && pCartVO.isFlag() || promotionVo.getPromotionContentType() == 5) {
                cartVO.setChecked(1);
            }
            if (giftIdAndSaleCountMap.containsKey(giftId)) {
                cartVO.setCanSaleNum(giftIdAndSaleCountMap.get(giftId));
            } else {
                cartVO.setCanSaleNum(Integer.MAX_VALUE);
            }
            cartVO.setSingleGiftNum(singleGiftNum);
            cartVO.setMedicalType(productBaseDTO.getMedicalType());
            cartVO.setSalePriceWithTax(productBaseDTO.getSalePriceWithTax());

            cartVO.setGiftType(promotionVo.getGiftType());
            // Show type 1 keeps each item's own gift type and, for series gifts, its series id;
            // any other show type reports gift type 1.
            if (giftShowType == 1) {
                cartVO.setGiftType(promotionGiftItem.getGiftType());
                Long seriesId = promotionGiftItem.getMerchantSeriesId();
                if (promotionGiftItem.getGiftType() == 2 && seriesId != null && seriesId != 0) {
                    //多选一赠品
                    cartVO.setSeriesId(giftIdSeriesIdMap.get(giftId));
                }
            } else {
                cartVO.setGiftType(1);
            }

            if (!CollectionUtil.isBlank(productBaseDTO.getAttrValueList())) {
                cartVO.setAttrValueList(productBaseDTO.getAttrValueList());
            }
            giftIdAndGiftInfoMap.put(giftId, cartVO);
        }
        return giftIdAndGiftInfoMap;

    }


    /**
     * Sums checked lines in hundredths. A line amount wins when present; otherwise price times
     * quantity is used. For example, price 12.50 times 3 adds 3750.00.
     */
    private BigDecimal getCartItemAmount(List<PromotionCartItem> tempList) {
        BigDecimal amount = BigDecimal.ZERO;
        for (PromotionCartItem item : tempList) {
            if (!item.isChecked()) continue;
            int num = item.getNum();
            BigDecimal price = item.getPrice();
            BigDecimal itemAmount = item.getAmount();
            if (itemAmount != null) {
                amount = amount.add(itemAmount.multiply((BigDecimal.valueOf(100))));
                continue;
            }
            amount = amount.add(price.multiply(BigDecimal.valueOf(num * 100)));
        }
        return amount;
    }


    /**
     * Total quantity of the checked lines only.
     */
    private int getCartItemAllNum(List<PromotionCartItem> tempList) {
        int allNum = 0;
        for (PromotionCartItem item : tempList) {
            if (!item.isChecked()) continue;
            int num = item.getNum();
            allNum = allNum + num;
        }
        return allNum;
    }


    /**
     * 根据商品mpId 获取参加促销活动的商品
     *
     * @param mpIdList   商品mpId
     * @param companyId  公司id
     * @param platform   平台
     * @param userId     用户id
     * @param userInfoDTO  用户信息
     * @param promotionCartItems  购物车中的商品列表
     * @return 参与促销活动的商品
     */
    private List<PromotionSkuPOExt> getPromotionSku(List<Long> mpIdList, Long companyId, List<PromotionPO> promotionList, Integer platform, Long userId, String channelCode, UserInfoDTO userInfoDTO, List<PromotionCartItem> promotionCartItems) {
        List<PromotionSkuPOExt> promotionSkus = Lists.newArrayList();
        List<PromotionSkuPOExt>  promotionResultSkus = Lists.newArrayList();
        PromotionSkuInputDTO inputDTO = new PromotionSkuInputDTO();
        inputDTO.setCompanyId(companyId);
        inputDTO.setMpIds(mpIdList);
        if(CollectionUtils.isNotEmpty(promotionCartItems)){
            List<ProductPromotionRequest> productStoreList = promotionCartItems.stream().map(cartItem -> {
                ProductPromotionRequest request = new ProductPromotionRequest();
                request.copyFrom(cartItem);
                return request;
            }).collect(Collectors.toList());
            inputDTO.setProductStoreList(productStoreList);
        }

        //同一前台促销类型只会参与一个，取优先级最高的
        List<Integer> frontPromotionTypes = new ArrayList<>();
        frontPromotionTypes.add(Integer.valueOf(1005));
        frontPromotionTypes.add(Integer.valueOf(1006));
        frontPromotionTypes.add(Integer.valueOf(1007));
        frontPromotionTypes.add(Integer.valueOf(1018));
        frontPromotionTypes.add(Integer.valueOf(1019));

        inputDTO.setFrontPromotionTypes(frontPromotionTypes);
        inputDTO.setStatus(4);
        List<PromotionSkuPOExt> promotionSkuList = promotionReadManage.getPromotionSkuWithCache(inputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_5, companyId);
        if (Collections3.isEmpty(promotionSkuList)) {
            return Collections.emptyList();
        }

        List<Long> promIds;

        Map<Long, List<PromotionSkuPOExt>> skuMpIdProms = Collections3.partitionByProperty(promotionSkuList, "mpId");

        List<Long> allSkuPromIds = Collections3.extractToListWithoutDuplication(promotionSkuList, "promotionId");
        // Promotions that fail the theme and user filters drop out here, so their sku rows find no
        // promotion below and are skipped.
        List<PromotionPO> allPromotionListCopy = getPromotionHasGift(allSkuPromIds,companyId,platform,userId, userInfoDTO);
        if(Collections3.isEmpty(allPromotionListCopy)){
            return Collections.emptyList();
        }

        Map<Long,List<PromotionPO>> promotionResultMap =  Collections3.partitionByProperty(allPromotionListCopy, "id");

        List<PromotionRulePO> promotionRuleListResult = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(allSkuPromIds, companyId);
        Map<Long,List<PromotionRulePO>> promotionRuleResultMap = new HashMap<>();
        if (Collections3.isNotEmpty(promotionRuleListResult)) {
            promotionRuleResultMap =  Collections3.partitionByProperty(promotionRuleListResult, "promotionId");
        }

        for (Map.Entry<Long,List<PromotionSkuPOExt>> promSkuList : skuMpIdProms.entrySet()){
            //记录当前sku对应的各个促销活动类型最大的优先级
            List<PromotionPO> promotionListCopy = new ArrayList<>();
            Map<Integer,Integer> frontPromotionTypeMaxPriorityMap = new HashMap<>();
            //记录各个促销活动类型最大优先级的促销活动满足的商品信息
            Map<Integer,PromotionSkuPOExt> frontPromotionTypePromotionSkuMap = new HashMap<>();

            List<PromotionSkuPOExt> list = promSkuList.getValue();
            if(Collections3.isEmpty(list)){
                continue;
            }

            promIds = Collections3.extractToList(list, "promotionId");
            for (Long currentPromId : promIds) {
                if(Collections3.isNotEmpty(promotionResultMap.get(currentPromId))){
                    promotionListCopy.addAll(promotionResultMap.get(currentPromId)) ;
                }
            }

            if(Collections3.isEmpty(promotionListCopy)){
                continue;
            }

            Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionListCopy, "id");
            for(PromotionSkuPOExt promotionSku : list){
                //没有包含的促销活动则跳出循环继续循环
                PromotionPO p = promMap.get(promotionSku.getPromotionId());
                if(p == null){
                    continue;
                }
                //状态无效跳出循环
                if (p.getStatus() != 4) {
                    continue;
                }
                //过期跳出循环
                Date date = new Date();
                if (date.before(p.getStartTime()) || date.after(p.getEndTime())) {
                    continue;
                }

                if(Collections3.isEmpty(promotionRuleResultMap.get(p.getId()))){
                    continue;
                }

                List<PromotionRulePO> promotionRuleList = promotionRuleResultMap.get(p.getId());

                PromotionRulePO rule = promotionRuleList.get(0);

                if (rule != null) {
                    Integer frontPromotionType = p.getFrontPromotionType();
                    if (frontPromotionType == null){
                        continue;
                    }
                    Integer maxPriority = frontPromotionTypeMaxPriorityMap.get(frontPromotionType);
                    if(maxPriority == null){
                        // Starting at -1 lets a promotion with priority 0 win.
                        maxPriority = -1;
                    }
                    //满足活动的优先级比前一个大的话就更新最大优先级和对应优先级的活动商品
                    if(maxPriority < p.getPriority()){
                        frontPromotionTypeMaxPriorityMap.put(frontPromotionType,p.getPriority());
                        frontPromotionTypePromotionSkuMap.put(frontPromotionType,promotionSku);
                    }
                }
            }

            for(Map.Entry<Integer,Integer> entry : frontPromotionTypeMaxPriorityMap.entrySet()){
                if(entry.getValue() == -1){
                    continue;
                }
                PromotionSkuPOExt promotionSkuPO = frontPromotionTypePromotionSkuMap.get(entry.getKey());
                if(promotionSkuPO != null){
                    promotionList.add(promMap.get(promotionSkuPO.getPromotionId()));
                    promotionSkus.add(promotionSkuPO);
                }
            }
        }

        if(Collections3.isEmpty(promotionSkus)) {
            return Collections.emptyList();
        }

        //去重
        Set<String> ruleSet = new HashSet<>();
        for(PromotionSkuPOExt sku : promotionSkus){
            if(sku.getPromotionId()==null || sku.getMpId()==null){
                continue;
            }
            String key = sku.getPromotionId()+"_"+sku.getMpId();
            if(!ruleSet.contains(key)){
                ruleSet.add(key);
                promotionResultSkus.add(sku);
            }
        }

        return promotionResultSkus;
    }


    @Resource
    private PromotionGiftItemDAO promotionGiftItemDAORead;

    @Resource
    private PromotionLimitRuleDAO promotionLimitRuleDAORead;

    /**
     * Returns promotions that pass the theme config filter for this user, loaded from the detail
     * cache. A user scope sent in the input wins over the looked-up one. Identity and member info
     * are passed on only when input user info exists. Every empty case returns an empty list,
     * never null.
     */
    private List<PromotionPO> getPromotionHasGift(List<Long> proIdList, Long companyId, Integer platform, Long userId, UserInfoDTO userInfoDTO) {
        Integer userType;
        if (userInfoDTO != null && userInfoDTO.getUserScope() != null) {
            //入参传值优先
            userType = userInfoDTO.getUserScope();
        } else {
            //用户类型-前台用户
            userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
        }
        //促销主题配置查询列表
        Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap =
                mktThemeConfigReadManage.queryMktThemeConfigList(2, proIdList, companyId);
        if (mktThemeConfigMap.isEmpty()) {
            return Collections.emptyList();
        }

        Long purchaseId = null;
        if (userInfoDTO != null && userInfoDTO.getPurchaseId() != null) {
            purchaseId = userInfoDTO.getPurchaseId();
        }

        UserIdentityInfoOutputDTO outputDTO = null;
        if (userInfoDTO != null) {
            outputDTO = new UserIdentityInfoOutputDTO();
            UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
            userInfoOutputDTO.setUserId(userInfoDTO.getUserId());
            //设置用户信息
            outputDTO.setUserInfo(userInfoOutputDTO);
            if (userInfoDTO.getMemberType() != null) {
                MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
                //设置用户身份信息
                memberInfoOutputDTO.setMemberLevelCode(userInfoDTO.getMemberLevelId());
                memberInfoOutputDTO.setMemberType(userInfoDTO.getMemberType());
                outputDTO.setMemberInfo(memberInfoOutputDTO);
            }
        }
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setPurchaseId(purchaseId);
        mktFilterConditionVO.setSkuPromotionIdList(proIdList);
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(outputDTO);
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, mktThemeConfigMap);
        if (Collections3.isEmpty(checkedPromIdList)) {
            return Collections.emptyList();
        }
        //促销缓存详情
        List<PromotionPO> promotionList = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(checkedPromIdList, companyId);
        if (Collections3.isEmpty(promotionList)) {
            return Collections.emptyList();
        }
        return promotionList;
    }

    /**
     * 限购规则查询
     */
    private List<PromotionLimitRulePO> getPromotionLimitRuleList(List<Long> promotionIdList, Long companyId) {
        PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
        PromotionLimitRulePOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andPromotionIdIn(promotionIdList);
        criteria.andRuleTypeEqualTo(1);
        List<PromotionLimitRulePO> promotionLimitRuleList = promotionLimitRuleDAORead.selectByExample(example);
        if (Collections3.isEmpty(promotionLimitRuleList)) {
            return Collections.emptyList();
        }
        return promotionLimitRuleList;
    }

    /**
     * Lists the alternatives in the series of the gift the buyer picked, with their attributes and
     * remaining counts. Promotion details are read with the company id from SystemContext, while
     * the limit and stock lookups use the input's company id. Null comes back when the promotion,
     * the product details or every attribute is missing.
     */
    @Override
    public SelectionGiftOutputDTO getSelectionGiftList(CommonInputDTO<SelectionGiftInputDTO> input) {
        SelectionGiftOutputDTO result = new SelectionGiftOutputDTO();
        SelectionGiftInputDTO selectionGiftInputDTO = input.getData();
        Long companyId = input.getCompanyId();
        Long promotionId = selectionGiftInputDTO.getPromotionId();
        Long promotionRuleId = selectionGiftInputDTO.getPromotionRuleId();
        Long mpId = selectionGiftInputDTO.getMpId();
        String channelCode = selectionGiftInputDTO.getChannelCode();

        /**
         * 根据商品id查询同一组赠品
         */
        List<PromotionGiftItemPO> seriesItemList = getGiftInfoListByGift(selectionGiftInputDTO, companyId);
        // 赠品配置
        Map<Long, PromotionGiftItemPO> giftIdGiftInfoMap = Collections3.extractToMap(seriesItemList, "giftRef");
        // 赠品mpid
        List<Long> giftIdList = Collections3.extractToList(seriesItemList, "giftRef");

        /**
         * 获取赠品限购信息
         */
        List<Long> promotionIdList = new ArrayList<>();
        promotionIdList.add(promotionId);
        List<PromotionPO> promotionList = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(promotionIdList, SystemContext.getCompanyId());
        if (Collections3.isEmpty(promotionList)) {
            //排除掉无效的或不可用的促销
            return null;
        }
        PromotionPO promotion = promotionList.get(0);
        /**
         * 限购表
         */
        List<PromotionLimitRulePO> promotionLimitRuleList = getPromotionLimitRuleList(promotionIdList, companyId);
        List<PromotionMpLimitVO> mpLimitVOList = buildPromotionMpLimitList(seriesItemList);

        /**
         * 查询限购信息
         */
        List<PromotionLimitPO> promotionLimitList = promotionReadManage.getPromotionLimitList(promotionIdList, companyId, mpLimitVOList, channelCode);
        /**
         * 设置赠品规则对应了活动限购规则
         */
        Map<Long, PromotionMpLimitVO> mpIdMmpMap = Collections3.extractToMap(mpLimitVOList, "mpId");
        Map<Long, PromotionLimitPO> ruleIdPromotionLimitMap = Collections3.extractToMap(promotionLimitList, "ruleRef");

        Map<Long, List<PromotionLimitRulePO>> tempPromotionLimitRule = Collections3.partitionByProperty(promotionLimitRuleList, "promotionRuleId");
        List<PromotionLimitRulePO> promotionLimitRules = tempPromotionLimitRule.get(promotionRuleId);
        Map<Long, PromotionLimitRulePO> limitRefLimitRuleMap = Collections3.extractToMap(promotionLimitRules, "limitRef");// promotionRuleId下的 rule_type ==1 的所有规则

        List<MerchantProductStockDTO> mpStockByGiftList =
                stockRemoteService.getStockByMpIds(giftIdList, input.getCompanyId(), selectionGiftInputDTO);
        if (mpStockByGiftList == null) {
            mpStockByGiftList = Collections.emptyList();
        }
        //分销商商品id与库存的关系
        Map<Long, MerchantProductStockDTO> mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList, "merchantProductId");
        /**
         * 赠品mpid抽取需要验证的id
         */
        List<Long> validateGiftIdList = new ArrayList<>();
        Map<Long, Integer> giftIdLimitMap = new HashMap<>();
        // A gift with a limit rule under the requested rule needs positive free stock and an
        // unspent limit. Its count is the smaller of the remaining limit and stock; for example,
        // total 10, sold 7 and stock 5 give 3. With no sales row the store limit is used. A gift
        // without a limit rule gets Integer.MAX_VALUE. A gift whose limit rule belongs to another
        // rule gets no count but is still listed.
        for (Long giftId : giftIdList) {
            PromotionMpLimitVO mmpMp = mpIdMmpMap.get(giftId);
            PromotionLimitRulePO promotionLimitRule = null;
            if (mmpMp != null) {
                promotionLimitRule = limitRefLimitRuleMap.get(mmpMp.getMmpId());
            }
            if (promotionLimitRule != null) {
                if (promotionRuleId.equals(promotionLimitRule.getPromotionRuleId()) && promotionLimitRule != null) {
                    MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
                    int giftStock = 0;
                    if (merchantProductStockDTO != null) {
                        int realStock = 0;
                        int realFrozenStock = 0;

                        if (merchantProductStockDTO.getRealStockNum() != null) {
                            realStock = merchantProductStockDTO.getRealStockNum().intValue();
                        }
                        if (merchantProductStockDTO.getRealFrozenStockNum() != null) {
                            realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum().intValue();
                        }
                        giftStock = realStock - realFrozenStock;
                    }
                    if (giftStock <= 0) {
                        // 赠品库存不足, 不添加
                        continue;
                    }
                    PromotionLimitPO limit = ruleIdPromotionLimitMap.get(promotionLimitRule.getId());
                    if (limit != null) {
                        int limitCount = limit.getTotalLimit();
                        int saleCount = limit.getSaleCount();
                        if (limitCount <= saleCount) {
                            // 赠品不满足限购规则，不添加
                            continue;
                        } else {
                            giftIdLimitMap.put(giftId, getCanSaleCount(limitCount - saleCount, giftStock));
                        }
                    } else {
                        // 没有实际销售单量的信息，可销售总数设为渠道限购数
                        giftIdLimitMap.put(giftId, promotionLimitRule.getChannelStoreLimit());
                    }
                }
            } else {
                // 没有限购规则
                giftIdLimitMap.put(giftId, Integer.MAX_VALUE);
            }
            validateGiftIdList.add(giftId);
        }
        // 获取赠品商品详情(可以批量获取)
        Map<Long, MerchantProductOutDTO> productBaseMap = getChannelMpsDetailByIds(validateGiftIdList);
        if (Collections3.isEmpty(productBaseMap)) {
            return null;
        }
        // 构建属性map
        Map<Long, List<SingleProductAttrVO>> mpIdAttrMap = buildProductAttrVoMap(productBaseMap);
        if (Collections3.isEmpty(mpIdAttrMap)) {
            // 赠品无属性信息
            return null;
        }
        // 赠品属性
        List<ProductAttrVO> seriesAttrList = getProductAttrList(mpIdAttrMap);
        // 赠品详情列表
        List<PromotionGift4CartVO> promotionGift4CartVOs = getPromotionGift4CartVOList(validateGiftIdList, productBaseMap, giftIdGiftInfoMap, promotion, mpId, giftIdLimitMap);
        // 设置赠品详情列表
        result.setGiftInfoList(promotionGift4CartVOs);
        result.setSeriesAttrList(seriesAttrList);
        return result;
    }

    private Map<Long, List<SingleProductAttrVO>> buildProductAttrVoMap(Map<Long, MerchantProductOutDTO> productBaseMap) {
        Map<Long, List<SingleProductAttrVO>> mpIdAttrMap = new HashMap<>();
        for (Map.Entry<Long, MerchantProductOutDTO> entry : productBaseMap.entrySet()) {
            MerchantProductOutDTO value = entry.getValue();
            if (Collections3.isNotEmpty(value.getAttrValueList())) {
                mpIdAttrMap.put(value.getMpId(), value.getAttrValueList());
            }
        }
        return mpIdAttrMap;
    }

    /**
     * 根据赠品查找同一组赠品
     */
    private List<PromotionGiftItemPO> getGiftInfoListByGift(SelectionGiftInputDTO selectionGiftInputDTO, Long companyId) {
        Long promotionId = selectionGiftInputDTO.getPromotionId();
        Long promotionRuleId = selectionGiftInputDTO.getPromotionRuleId();
        Long mpId = selectionGiftInputDTO.getMpId();
        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotionId).andPromotionRuleIdEqualTo(promotionRuleId)
                .andGiftRefEqualTo(mpId).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        List<PromotionGiftItemPO> promotionGiftItemList = promotionGiftItemDAORead.selectByExample(promotionGiftItemExample);
        if (CollectionUtil.isBlank(promotionGiftItemList)) {
            LogUtils.getLogger(this.getClass()).error("赠品信息不存在");
            throw OdyExceptionFactory.businessException("050009");
        }
        PromotionGiftItemPO promotionGiftItem = promotionGiftItemList.get(0);
        Long merchantSeriesId = promotionGiftItem.getMerchantSeriesId();
        // 查询活动商品配置表  赠品数据
        PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
        example.createCriteria().andPromotionIdEqualTo(promotionId).andPromotionRuleIdEqualTo(promotionRuleId)
                .andMerchantSeriesIdEqualTo(merchantSeriesId).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        List<PromotionGiftItemPO> seriesItemList = promotionGiftItemDAORead.selectByExample(example);
        if (CollectionUtil.isBlank(seriesItemList)) {
            LogUtils.getLogger(this.getClass()).error("赠品信息不存在");
            throw OdyExceptionFactory.businessException("050009");
        }
        return seriesItemList;
    }

    /**
     * 封装属性
     */
    private List<ProductAttrVO> getProductAttrList(Map<Long, List<SingleProductAttrVO>> mpIdAttrMap) {

        List<String> attrList = new ArrayList<>();// 标识属性组合是否已经添加
        List<Long> attrNameIdList = new ArrayList<>();// 属性id
        Map<Long, String> attrNameMap = new HashMap<>();// 属性名称
        Map<Long, List<ProductAttrValueVO>> attrNameValueMap = new HashMap<>();// 属性值
        for (Map.Entry<Long, List<SingleProductAttrVO>> entry : mpIdAttrMap.entrySet()) {
            List<SingleProductAttrVO> value = entry.getValue();
            for (SingleProductAttrVO singleProductAttrVO : value) {
                Long attrNameId = singleProductAttrVO.getAttrNameId();
                String attrName = singleProductAttrVO.getAttrName();
                Long attrValueId = singleProductAttrVO.getAttrValueId();
                String attrValue = singleProductAttrVO.getAttrValue();
                String attr = attrNameId + "-" + attrValueId;
                if (attrList.contains(attr)) {
                    continue;
                }
                attrList.add(attr);
                if (attrNameIdList.contains(attrNameId)) {
                    List<ProductAttrValueVO> productAttrValueVOs = attrNameValueMap.get(attrNameId);
                    if (CollectionUtil.isBlank(productAttrValueVOs)) {
                        productAttrValueVOs = new ArrayList<>();
                        ProductAttrValueVO productAttrValueVO = new ProductAttrValueVO();
                        productAttrValueVO.setAttrValueId(attrValueId);
                        productAttrValueVO.setAttrValue(attrValue);
                        productAttrValueVOs.add(productAttrValueVO);
                        attrNameValueMap.put(attrNameId, productAttrValueVOs);
                    } else {
                        ProductAttrValueVO productAttrValueVO = new ProductAttrValueVO();
                        productAttrValueVO.setAttrValueId(attrValueId);
                        productAttrValueVO.setAttrValue(attrValue);
                        productAttrValueVOs.add(productAttrValueVO);
                    }
                } else {
                    attrNameIdList.add(attrNameId);
                    attrNameMap.put(attrNameId, attrName);
                    List<ProductAttrValueVO> productAttrValueVOs = new ArrayList<>();
                    ProductAttrValueVO productAttrValueVO = new ProductAttrValueVO();
                    productAttrValueVO.setAttrValueId(attrValueId);
                    productAttrValueVO.setAttrValue(attrValue);
                    productAttrValueVOs.add(productAttrValueVO);
                    attrNameValueMap.put(attrNameId, productAttrValueVOs);
                }
            }
        }
        List<ProductAttrVO> seriesAttrList = new ArrayList<>();
        for (Long attrNameId : attrNameIdList) {
            ProductAttrVO productAttrVO = new ProductAttrVO();
            productAttrVO.setAttrNameId(attrNameId);
            productAttrVO.setAttrName(attrNameMap.get(attrNameId));
            productAttrVO.setAttrValueList(attrNameValueMap.get(attrNameId));
            seriesAttrList.add(productAttrVO);
        }
        return seriesAttrList;
    }


    /**
     * 封装赠品列表
     */
    private List<PromotionGift4CartVO> getPromotionGift4CartVOList(List<Long> validateGiftIdList, Map<Long, MerchantProductOutDTO> productBaseMap,
                                                                   Map<Long, PromotionGiftItemPO> giftIdGiftInfoMap, PromotionPO promotion, Long mpId, Map<Long, Integer> giftIdLimitMap) {
        List<PromotionGift4CartVO> promotionGift4CartVOs = new ArrayList<>();
        for (Long validateGiftId : validateGiftIdList) {
            PromotionGift4CartVO cartVO = new PromotionGift4CartVO();
            MerchantProductOutDTO productBaseDTO = productBaseMap.get(validateGiftId);
            if (productBaseDTO == null) {
                // 活动赠品配置表mp，不一定实际存在于商品表中
                continue;
            }
            PromotionGiftItemPO giftItem = giftIdGiftInfoMap.get(validateGiftId);
            cartVO.setPromotionId(promotion.getId());
            cartVO.setMerchantId(productBaseDTO.getMerchantId());
            cartVO.setMpId(validateGiftId);
            // Prom type 11 keeps the plain name; others add the localised gift suffix.
            if (promotion.getPromType().intValue() == 11) {
                cartVO.setGiftName(productBaseDTO.getChineseName());
            } else {

                cartVO.setGiftName(productBaseDTO.getChineseName() + "(" + I18nUtils.getI18n("赠品") + ")");
            }
            cartVO.setPicUrl(productBaseDTO.getMainPictureUrl());
            // 设置默认选中
            if (validateGiftId.equals(mpId)) {
                cartVO.setChecked(1);
            }
            if (giftIdLimitMap.containsKey(validateGiftId)) {
                cartVO.setCanSaleNum(giftIdLimitMap.get(validateGiftId).intValue());
            } else {
                cartVO.setCanSaleNum(Integer.MAX_VALUE);
            }
            cartVO.setSingleGiftNum(giftItem.getGiftNum());
            cartVO.setGiftType(giftItem.getGiftType());
            Long seriesId = giftItem.getMerchantSeriesId();
            if (giftItem.getGiftType().intValue() == 2 && seriesId != null && seriesId.longValue() != 0L) {
                cartVO.setSeriesId(seriesId);
                cartVO.setAttrValueList(productBaseDTO.getAttrValueList());
            }
            promotionGift4CartVOs.add(cartVO);
        }
        return promotionGift4CartVOs;
    }

	@Resource(name = "couponThemeReadManage")
	private CouponThemeReadManage couponThemeReadManage;

	@Resource
	private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

	/**
	 * Builds the gift detail of one promotion for a product page. Front type 1007 gives a single
	 * entry with all its gifts; other types give one entry per rule, sorted by descending level.
	 * Gift sources depend on gift type and content type. An empty list is returned when no theme
	 * is configured or the theme filter rejects the promotion.
	 */
	@Override
	public List<PromotionGiftDetailDTO> getGiftDetail(CommonInputDTO<MPDetailPromotionInputDTO> commonInputDTO) {
		List<PromotionGiftDetailDTO> result = new ArrayList<PromotionGiftDetailDTO>();
		Long companyId = commonInputDTO.getCompanyId();
		Long userId = commonInputDTO.getData().getUserId();
		MPDetailPromotionInputDTO mpDetail = (MPDetailPromotionInputDTO) commonInputDTO.getData();
		Long promotionId = mpDetail.getPromotionId();
		Long mpId = mpDetail.getMpId();
		Integer platform = mpDetail.getPlatform();
		String channelCode = mpDetail.getChannelCode();
		Long merchantId = mpDetail.getMerchantId();
		Long storeId = mpDetail.getStoreId();
		Integer interfaceSpace = commonInputDTO.getInterfaceSpace();
		UserInfoDTO externalUserInfo = mpDetail.getUserInfoDTO();
		List<Long> promotionIdList = new ArrayList<Long>();
		promotionIdList.add(promotionId);
		Integer userType = new Integer(1);

		Map<Long, MktThemeConfigPlainDto> mapMktConf = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIdList, companyId);
		if(mapMktConf.isEmpty()){
			//当前还没配置主题，返回空最简单
			return result;
		}
		UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = null;
		//调用活动主题对外暴露的接口过滤，需要用户类型与等级信息
		Long purchaseId = null;
		// With user info in the input, its scope and member data are used. Otherwise the user's
		// internal purchase member id is looked up and the scope stays 1.
		if(externalUserInfo != null){
			userType = externalUserInfo.getUserScope() != null ? externalUserInfo.getUserScope().intValue() : 1;
			userIdentityInfoOutputDTO = new UserIdentityInfoOutputDTO();
			UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
			userInfoOutputDTO.setUserId(externalUserInfo.getUserId());
			userIdentityInfoOutputDTO.setUserInfo(userInfoOutputDTO);
			if(externalUserInfo.getMemberType() != null) {
				MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
				memberInfoOutputDTO.setMemberLevelCode(externalUserInfo.getMemberLevelId());
				memberInfoOutputDTO.setMemberType(externalUserInfo.getMemberType());
				userIdentityInfoOutputDTO.setMemberInfo(memberInfoOutputDTO);
			}
			purchaseId = externalUserInfo.getPurchaseId();
		}else{
			//调用下crm接口获取下内购会员id用于校验
			MemberUserGetDetailResponse memberUserGetDetailResponse = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(userId, channelCode);
			purchaseId = memberUserGetDetailResponse!=null?memberUserGetDetailResponse.getId():null;
		}
		//调用活动主题对外暴露的接口过滤满赠促销活动列表
		MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
		mktFilterConditionVO.setCompanyId(companyId);
		mktFilterConditionVO.setUserId(userId);
		mktFilterConditionVO.setPurchaseId(purchaseId);
		mktFilterConditionVO.setSkuPromotionIdList(promotionIdList);
		mktFilterConditionVO.setPlatform(platform);
		mktFilterConditionVO.setUserScope(userType);
		mktFilterConditionVO.setChannelCode(channelCode);
		mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
		List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO,mapMktConf);
		if(Collections3.isEmpty(checkedPromIdList)){
			return result;
		}
		PromotionPO promotion = null;
		List<PromotionPO> promList = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(Arrays.asList(promotionId), companyId);
		if(Collections3.isNotEmpty(promList)){
			promotion = promList.get(0);
		}
		if (promotion == null) {
			LogUtils.getLogger(getClass()).error("查询促销信息异常");
			throw OdyExceptionFactory	.businessException("050010");
		}

		List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIdList, companyId);
		List<PromotionGiftItemPO> promotionGiftItemList = null;
		Integer giftType = promotion.getGiftType();
		// Coupon promotions read their coupon gifts. Product gifts are read by promotion and
		// product for content type 5, and by promotion and merchant for types 4 and 14, or by
		// store when a store id is given. Any other content type leaves the list null.
		if (Integer.valueOf(2).equals(giftType)) {
			promotionGiftItemList = promotionReadManage.getGiftCouponByPromIdsWithCache(checkedPromIdList, companyId);
		} else {
			if (promotion.getContentType().intValue() == 5) {
				//对应满赠forSale数据
				List<String> promMpIdList = getPromIdObjIdList(promotionIdList, mpId);
				promotionGiftItemList = promotionReadManage.getPromotionGiftItemListWithCache(promMpIdList, companyId, channelCode,
						PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP);
			} else if (promotion.getContentType().intValue() == 4 || promotion.getContentType().intValue() == 14) {
				//对应满赠forSale数据
				Long objectId = merchantId;
				int type = PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MERCHANT;
				if (storeId != null) {
					type = PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE;
					objectId = storeId;
				}
				List<String> promObjIdList = getPromIdObjIdList(promotionIdList, objectId);
				promotionGiftItemList = promotionReadManage.getPromotionGiftItemListWithCache(promObjIdList, companyId, channelCode, type);


			}
		}
		List<Long> giftIdList = Collections3.extractToList(promotionGiftItemList, "giftRef");

		//mp：批量调用商品接口获取赠品信息
		Map<Long, MerchantProductOutDTO> productBaseMap = new HashMap<Long, MerchantProductOutDTO>();
		Map<Long, List<PromotionLimitPO>> promotionRuleIdLimitMap = new HashMap<Long, List<PromotionLimitPO>>();
		Map<Long, List<PromotionLimitPO>> promotionIdLimitMap = new HashMap<Long, List<PromotionLimitPO>>();
		Map<Long, GiftCouponThemeVO> giftCouponThemeMap = new HashMap<Long, GiftCouponThemeVO>();
		Map<Long, MerchantProductStockDTO> mpStockByGifMap = new HashMap<Long, MerchantProductStockDTO>();
		// Product gifts need details, limits and stock; coupon gifts need their themes instead. A
		// null coupon theme result throws business exception 050009.
		if (Integer.valueOf(1).equals(giftType)) {

			productBaseMap = getChannelMpsDetailByIds(giftIdList);

			//批量获取赠品限购
			List<PromotionMpLimitVO> mpLimitVOList = buildPromotionMpLimitList(promotionGiftItemList);
			List<PromotionLimitPO> promotionLimitList = promotionReadManage.getPromotionLimitList(promotionIdList, companyId, mpLimitVOList, channelCode);

			if (!CollectionUtil.isBlank(promotionLimitList)) {
				promotionRuleIdLimitMap = Collections3.partitionByProperty(promotionLimitList, "promotionRuleId");
			}
			if (!CollectionUtil.isBlank(promotionLimitList)) {
				promotionIdLimitMap = Collections3.partitionByProperty(promotionLimitList, "promotionId");
			}
			List<MerchantProductStockDTO> mpStockByGiftList = stockRemoteService.getStockByMpIds(giftIdList, commonInputDTO.getCompanyId(),mpDetail);
			if (mpStockByGiftList == null) {
				mpStockByGiftList = Collections.emptyList();
			}
			mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList, "merchantProductId");
		} else {
			if (Integer.valueOf(2).equals(giftType)) {
				GiftCouponThemeQueryVO giftCouponThemeQueryVO = new GiftCouponThemeQueryVO();
				giftCouponThemeQueryVO.setCouponThemeIdList(giftIdList);
				giftCouponThemeQueryVO.setCompanyId(companyId);
				List<GiftCouponThemeVO> giftCouponThemeVOs = null;
				//优惠券调用对方接口
				giftCouponThemeVOs = couponThemeReadManage.queryGiftCouponTheme(giftCouponThemeQueryVO);
				if (giftCouponThemeVOs == null) {
					LogUtils.getLogger(getClass()).error("查询券活动列表异常");
					throw OdyExceptionFactory.businessException("050009");
				}
				giftCouponThemeMap = Collections3.extractToMap(giftCouponThemeVOs, "id");
			}
		}
		//按照level从高到低排序
		Collections.sort(promotionRuleList, new Comparator<PromotionRulePO>() {
			@Override
			public int compare(PromotionRulePO o1, PromotionRulePO o2) {
				if (o1.getLevel() == null || o2.getLevel() == null) {
					return 0;
				}
				return o2.getLevel().compareTo(o1.getLevel());
			}
		});
		if (Integer.valueOf(1007).equals(promotion.getFrontPromotionType())) {// 单件满赠
			PromotionGiftDetailDTO promotionGiftDetailDTO = new PromotionGiftDetailDTO();
			promotionGiftDetailDTO.setPromotionId(promotionId);
			promotionGiftDetailDTO.setGiftType(giftType);
			//取满赠下满赠规则第一个的conditionType值
			Integer conditionType = promotionRuleList.get(0).getConditionType();
			promotionGiftDetailDTO.setConditionType(conditionType);
			promotionGiftDetailDTO.setContentType(promotion.getContentType());
			if (Integer.valueOf(2).equals(promotion.getGiftRule())) {// 选赠选满
				promotionGiftDetailDTO.setGiftRule(true);
			} else {
				promotionGiftDetailDTO.setGiftRule(false);
			}
			promotionGiftDetailDTO.setGiftLimit4Multy(promotion.getGiftLimit4Multy());

			List<PromotionRuleDTO> promotionRuleListDTO = BeanMapper.mapList(promotionRuleList, PromotionRuleDTO.class);
			promotionGiftDetailDTO.setPromotionRuleList(promotionRuleListDTO);
			if (Integer.valueOf(1).equals(giftType)) {// 赠品
				List<PromotionLimitPO> promotionLimits = promotionIdLimitMap.get(promotionId);

				Map<Long, PromotionLimitPO> giftIdLimitMap = new HashMap<>();
				if (!CollectionUtil.isBlank(promotionLimits)) {
					giftIdLimitMap = Collections3.extractToMap(promotionLimits, "limitRef");
				}
				List<SingleGiftInfoDTO> giftList = new ArrayList<SingleGiftInfoDTO>();
				for (PromotionGiftItemPO giftItem : promotionGiftItemList) {
					Long giftId = giftItem.getGiftRef();
					MerchantProductOutDTO productBaseDTO = productBaseMap.get(giftId);
					if (productBaseDTO == null) {
						continue;
					}
					//去除重复的
					long count = giftList.stream().filter(a -> giftId.equals(a.getMpId())).count();
					if (count > 0) {
						continue;
					}
					SingleGiftInfoDTO singleGiftInfoDTO = new SingleGiftInfoDTO();
					//赠品副标题
					singleGiftInfoDTO.setSubtitle(productBaseDTO.getSubtitle());
					singleGiftInfoDTO.setPromotionId(promotionId);
					singleGiftInfoDTO.setPromotionRuleId(giftItem.getPromotionRuleId());
					singleGiftInfoDTO.setMerchantId(giftItem.getMerchantId());
					singleGiftInfoDTO.setMpId(giftId);
					singleGiftInfoDTO.setMmpId(giftItem.getMmpId());
					singleGiftInfoDTO.setStoreId(giftItem.getStoreId());
					if(Integer.valueOf(11).equals(promotion.getPromType())){
						//该类型赠品名不加(赠品)
						singleGiftInfoDTO.setGiftName(productBaseDTO.getChineseName());
					}else{
						singleGiftInfoDTO.setGiftName(productBaseDTO.getChineseName() + "(" + I18nUtils.getI18n("赠品") + ")");
					}
					singleGiftInfoDTO.setGiftNum(giftItem.getGiftNum());
					singleGiftInfoDTO.setPicUrl(productBaseDTO.getMainPictureUrl());
					//额外支付金额
					if (null != giftItem.getUpgradeAmount() && giftItem.getUpgradeAmount().compareTo(new BigDecimal(0)) != 0) {
						singleGiftInfoDTO.setPrice(giftItem.getUpgradeAmount());
					} else {
						singleGiftInfoDTO.setPrice(new BigDecimal(0));
					}
					PromotionLimitPO promotionLimit = giftIdLimitMap.get(giftId);
					MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
					Integer soldOut = 0;
					if (merchantProductStockDTO != null) {
						int realStock = 0;
						int realFrozenStock = 0;
						if (merchantProductStockDTO.getRealStockNum() != null) {
							realStock = merchantProductStockDTO.getRealStockNum().intValue();
						}
						if (merchantProductStockDTO.getRealFrozenStockNum() != null) {
							realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum().intValue();
						}
						// Sold out means stock or limit is used up. Free stock (real above frozen)
						// gives 0, otherwise 1, and a gift with no stock row stays 0. A limit with
						// total not above sold forces 1; for example, total 5 and sold 5.
						soldOut = realStock > realFrozenStock ? 0 : 1;
					}
					if (promotionLimit != null) {
						soldOut = promotionLimit.getTotalLimit().intValue() > promotionLimit.getSaleCount().intValue() ? soldOut : 1;
					}
					singleGiftInfoDTO.setSoldOut(soldOut);
					giftList.add(singleGiftInfoDTO);
				}
				promotionGiftDetailDTO.setGiftList(giftList);
			}
			result.add(promotionGiftDetailDTO);
		} else {
			// Gift rows grouped by rule, so each rule entry lists only its own gifts.
			Map<Long, List<PromotionGiftItemPO>> ruleIdGiftItemListMap = Collections3.partitionByProperty(promotionGiftItemList, "promotionRuleId");
			for (PromotionRulePO promotionRule : promotionRuleList) {
				PromotionGiftDetailDTO promotionGiftDetailDTO = new PromotionGiftDetailDTO();
				promotionGiftDetailDTO.setPromotionId(promotionId);
				promotionGiftDetailDTO.setPromotionRuleId(promotionRule.getId());
				promotionGiftDetailDTO.setDescription(getGiftRuleDesc(promotionRule,promotion,interfaceSpace));
				promotionGiftDetailDTO.setGiftType(giftType);
				promotionGiftDetailDTO.setLevel(promotionRule.getLevel());
				Integer conditionType = promotionRule.getConditionType();
				promotionGiftDetailDTO.setConditionType(conditionType);
				promotionGiftDetailDTO.setConditionValue(promotionRule.getConditionValue());
				promotionGiftDetailDTO.setContentValue(promotionRule.getContentValue());
				promotionGiftDetailDTO.setContentType(promotion.getContentType());
				if (Integer.valueOf(2).equals(promotion.getGiftRule())) {// 选赠选满
					promotionGiftDetailDTO.setGiftRule(true);
				} else {
					promotionGiftDetailDTO.setGiftRule(false);
				}
				promotionGiftDetailDTO.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
				List<PromotionGiftItemPO> giftItems = ruleIdGiftItemListMap.get(promotionRule.getId());
				if (Integer.valueOf(1).equals(giftType)) {// 赠品
					List<PromotionLimitPO> promotionLimits = promotionRuleIdLimitMap.get(promotionRule.getId());
					Map<Long, PromotionLimitPO> giftIdLimitMap = new HashMap<>();
					if (!CollectionUtil.isBlank(promotionLimits)) {
						giftIdLimitMap = Collections3.extractToMap(promotionLimits, "limitRef");
					}
					List<SingleGiftInfoDTO> giftList = new ArrayList<SingleGiftInfoDTO>();
					if (Collections3.isNotEmpty(giftItems)) {
						for (PromotionGiftItemPO giftItem : giftItems) {
							Long giftId = giftItem.getGiftRef();
							MerchantProductOutDTO productBaseDTO = productBaseMap.get(giftId);
							if (productBaseDTO == null) {
								continue;
							}
							//去除重复的
							long count = giftList.stream().filter(a -> giftId.equals(a.getMpId())).count();
							if( count > 0){
								continue;
							}
							SingleGiftInfoDTO singleGiftInfoDTO = new SingleGiftInfoDTO();
							singleGiftInfoDTO.setPromotionId(promotionId);
							//赠品副标题
							singleGiftInfoDTO.setSubtitle(productBaseDTO.getSubtitle());
							singleGiftInfoDTO.setMmpId(giftItem.getMmpId());
							singleGiftInfoDTO.setPromotionRuleId(promotionRule.getId());
							singleGiftInfoDTO.setMerchantId(giftItem.getMerchantId());
							singleGiftInfoDTO.setMpId(giftId);
							singleGiftInfoDTO.setStoreId(giftItem.getStoreId());
							if(Integer.valueOf(11).equals(promotion.getPromType())){
								//该类型赠品名不加(赠品)
								singleGiftInfoDTO.setGiftName(productBaseDTO.getChineseName());
							}else{
								singleGiftInfoDTO.setGiftName(productBaseDTO.getChineseName() + "(" + I18nUtils.getI18n("赠品") + ")");
							}
							singleGiftInfoDTO.setGiftNum(giftItem.getGiftNum());
							singleGiftInfoDTO.setPicUrl(productBaseDTO.getMainPictureUrl());

							//额外支付金额
							if (null != giftItem.getUpgradeAmount() && giftItem.getUpgradeAmount().compareTo(new BigDecimal(0)) != 0) {
								singleGiftInfoDTO.setPrice(giftItem.getUpgradeAmount());
							} else {
								singleGiftInfoDTO.setPrice(new BigDecimal(0));
							}
							PromotionLimitPO promotionLimit = giftIdLimitMap.get(giftId);
							MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
							Integer soldOut = 0;
							if (merchantProductStockDTO != null) {
								int realStock = 0;
								int realFrozenStock = 0;
								if (merchantProductStockDTO.getRealStockNum() != null) {
									realStock = merchantProductStockDTO.getRealStockNum().intValue();
								}
								if (merchantProductStockDTO.getRealFrozenStockNum() != null) {
									realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum().intValue();
								}
								soldOut = realStock > realFrozenStock ? 0 : 1;
							}
							if (promotionLimit != null) {
								soldOut = promotionLimit.getTotalLimit().intValue() > promotionLimit.getSaleCount().intValue() ? soldOut : 1;
							}
							singleGiftInfoDTO.setSoldOut(soldOut);
							giftList.add(singleGiftInfoDTO);
						}
					}
					promotionGiftDetailDTO.setGiftList(giftList);
				} else if (Integer.valueOf(2).equals(giftType)) {
					List<SingleCouponInfoDTO> couponList = new ArrayList<SingleCouponInfoDTO>();
					if (Collections3.isNotEmpty(giftItems)) {
						for (PromotionGiftItemPO giftItem : giftItems) {
							Long couponThemeId = giftItem.getGiftRef();
							GiftCouponThemeVO giftCouponThemeVO = giftCouponThemeMap.get(couponThemeId);
							if (giftCouponThemeVO == null) {
								continue;
							}
							SingleCouponInfoDTO singleCouponInfoDTO = new SingleCouponInfoDTO();
							singleCouponInfoDTO.setId(couponThemeId);
							singleCouponInfoDTO.setThemeTitle(giftCouponThemeVO.getThemeTitle());
							singleCouponInfoDTO.setUseLimit(giftCouponThemeVO.getUseLimit());
							singleCouponInfoDTO.setCouponDiscountType(giftCouponThemeVO.getCouponDiscountType());
							singleCouponInfoDTO.setCouponDiscount(giftCouponThemeVO.getCouponDiscount());
							singleCouponInfoDTO.setAmountRule(giftCouponThemeVO.getAmountRule());
							singleCouponInfoDTO.setCouponAmount(giftCouponThemeVO.getCouponAmount());
							// A coupon is sold out when its drawn count has reached the total;
							// with no drawn count it is not sold out.
							Integer soldOut = giftCouponThemeVO.getDrawedCoupons() == null ? 0
									: (giftCouponThemeVO.getTotalLimit().intValue() > giftCouponThemeVO.getDrawedCoupons().intValue() ? 0 : 1);
							singleCouponInfoDTO.setSoldOut(soldOut);
							singleCouponInfoDTO.setStartTime(giftCouponThemeVO.getStartTime());
							singleCouponInfoDTO.setEndTime(giftCouponThemeVO.getEndTime());
							singleCouponInfoDTO.setThemeType(giftCouponThemeVO.getThemeType());
							couponList.add(singleCouponInfoDTO);
						}
					}
					promotionGiftDetailDTO.setCouponList(couponList);
				}
				result.add(promotionGiftDetailDTO);
			}
		}

		return result;
	}

    /**
     * The five DAOs declared here are queried directly with example criteria, not through
     * promotionReadManage, and matchPromGift and the helpers it calls are their only users.
     */
    @Resource
    private PromotionDAO promotionDAORead;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDAORead;

    @Resource
    private PromotionMerchantDAO promotionMerchantDAORead;

    @Resource
    private PromotionRuleDAO promotionRuleDAORead;

    @Resource
    private PromotionLimitDAO promotionLimitDAORead;

    /**
     * Matches third-party orders to promotions that are running now. Scope records, merchants,
     * rules and limits of those promotions are loaded. When any of the first four is empty the
     * orders come back untouched. The output holds the same order list object as the input, so
     * matchOrderItem fills gift data into the input's items in place.
     */
    @Override
	public PromotionMatchItemOutputDTO matchPromGift(CommonInputDTO<PromotionMatchItemInputDTO> input){
		logger.info("match promotion gift request:"+JSON.toJSONString(input));
		PromotionMatchItemOutputDTO outputDTO = new PromotionMatchItemOutputDTO();
		PromotionMatchItemInputDTO inputDTO = input.getData();
		outputDTO.setPromOrderDTOs(inputDTO.getPromOrderDTOs());
        //step 1 check promotion status and time
        Date now = new Date();
        PromotionPOExample example = new PromotionPOExample();
        PromotionPOExample.Criteria criteria = example.createCriteria();
        criteria.andStatusEqualTo(4);
        criteria.andStartTimeLessThan(now);
        criteria.andEndTimeGreaterThan(now);
        criteria.andActivityPlatformTypeEqualTo(BackPromotionConstant.ACTIVITY_PLATFORM_TYPE_THIRDPARTY);
        criteria.andIsDeletedEqualTo(0);
	    criteria.andIsAvailableEqualTo(1);
        List<PromotionPO> promotionPOs = promotionDAORead.selectByExample(example);
        if(CollectionUtils.isEmpty(promotionPOs)){
           logger.info("match promotion gift, promotion is null");
           return outputDTO;
        }
        List<Long> promIds = Collections3.extractToList(promotionPOs, "id");

        //step 2 check scope
        PromotionScopeRecordPOExample promScopeRecordExample = new PromotionScopeRecordPOExample();
        PromotionScopeRecordPOExample.Criteria promScopeRecordCriteria = promScopeRecordExample.createCriteria();
	    promScopeRecordCriteria.andPromotionIdIn(promIds);
	    promScopeRecordCriteria.andIsMutexEqualTo(0);
        promScopeRecordCriteria.andIsDeletedEqualTo(0);
	    promScopeRecordCriteria.andIsAvailableEqualTo(1);
        List<PromotionScopeRecordPO> promScopeRecordPOs = promotionScopeRecordDAORead.selectByExample(promScopeRecordExample);
        if(CollectionUtils.isEmpty(promScopeRecordPOs)){
			 logger.info("match promotion gift, promotion scope recore is null");
			 return outputDTO;
		}
        Map<Long,List<PromotionScopeRecordPO>> promScopeRecordMap = Collections3.partitionByProperty(promScopeRecordPOs, "promotionId");

	    //step 3 check merchant
        PromotionMerchantPOExample promMerchantExample = new PromotionMerchantPOExample();
        PromotionMerchantPOExample.Criteria promMerchantCriteria = promMerchantExample.createCriteria();
        promMerchantCriteria.andPromotionIdIn(promIds);
        promMerchantCriteria.andIsDeletedEqualTo(0);
	    promMerchantCriteria.andIsAvailableEqualTo(1);
        List<PromotionMerchantPO> promMerchantPOs = promotionMerchantDAORead.selectByExample(promMerchantExample);
        if(CollectionUtils.isEmpty(promMerchantPOs)){
		  logger.info("match promotion gift, promotion merchant is null");
		  return outputDTO;
        }
        Map<Long,List<PromotionMerchantPO>> promMerchantMap = Collections3.partitionByProperty(promMerchantPOs, "promotionId");

	    //step 4 check rule
	    PromotionRulePOExample promRuleExample = new PromotionRulePOExample();
	    PromotionRulePOExample.Criteria promRuleCriteria = promRuleExample.createCriteria();
	    promRuleCriteria.andPromotionIdIn(promIds);
	    promRuleCriteria.andIsDeletedEqualTo(0);
	    promRuleCriteria.andIsAvailableEqualTo(1);
	    List<PromotionRulePO> promRulePOs = promotionRuleDAORead.selectByExample(promRuleExample);
	    if(CollectionUtils.isEmpty(promRulePOs)){
		    logger.info("match promotion gift, promotion rule is null");
		    return outputDTO;
	    }
	    Map<Long,List<PromotionRulePO>> ruleMap =  Collections3.partitionByProperty(promRulePOs, "promotionId");

	    //step 5 check limit
	    PromotionLimitPOExample promLimitExample = new PromotionLimitPOExample();
	    PromotionLimitPOExample.Criteria promLimitCriteria = promLimitExample.createCriteria();
	    promLimitCriteria.andPromotionIdIn(promIds);
	    promLimitCriteria.andIsDeletedEqualTo(0);
	    promLimitCriteria.andIsAvailableEqualTo(1);
	    List<PromotionLimitPO> promLimitPOs =  promotionLimitDAORead.selectByExample(promLimitExample);
	    Map<Long,List<PromotionLimitPO>>  limitMap = Maps.newHashMap();
	    if(CollectionUtils.isNotEmpty(promLimitPOs)){
	    	limitMap =  Collections3.partitionByProperty(promLimitPOs, "promotionId");
	    }

	    //step 6 match order item
	    for(PromotionOrderDTO promOrderDTO: inputDTO.getPromOrderDTOs()){
			matchOrderItem(promOrderDTO,promotionPOs,promScopeRecordMap,promMerchantMap,ruleMap,limitMap);
	    }
		logger.info("match promotion gift response:"+JSON.toJSONString(outputDTO));
		return outputDTO;
	}

	/**
	 * For each order item the promotions are tried in DAO order. The first one that validates is
	 * passed to calculateGift and the loop stops, even when calculateGift finds no rule or gift,
	 * so an item gets at most one promotion.
	 */
	private void matchOrderItem(PromotionOrderDTO promOrderDTO, List<PromotionPO> promPOs,
			                    Map<Long,List<PromotionScopeRecordPO>> promScopeRecordMap,
							    Map<Long,List<PromotionMerchantPO>> promMerchantMap,
							    Map<Long, List<PromotionRulePO>> ruleMap,
							    Map<Long,List<PromotionLimitPO>> limitMap){
		for(PromotionOrderItemDTO promOrderItemDTO:promOrderDTO.getOrderItemDTOs()){
			for(PromotionPO promPO:promPOs){
				List<PromotionScopeRecordPO> promScopeRecordPOs = promScopeRecordMap.get(promPO.getId());
				List<PromotionMerchantPO> promMerchantPOs = promMerchantMap.get(promPO.getId());
				boolean flat = validateGift(promOrderDTO,promOrderItemDTO,promPO,promScopeRecordPOs,promMerchantPOs);
				if(!flat){
					continue;
				}
				calculateGift(promOrderDTO,promOrderItemDTO,promPO,ruleMap.get(promPO.getId()),limitMap.get(promPO.getId()));
				break;
			}
		}
	}

	/**
	 * An item qualifies when its product is in the promotion's scope and the order's store is
	 * among the promotion's merchants. The order type must match, and the check time must lie
	 * strictly between start and end. That time is the payment time when orderDateType equals
	 * ORDER_DATE_TYPE_PAYMENT, otherwise the create time.
	 */
	private boolean validateGift(PromotionOrderDTO promOrderDTO,PromotionOrderItemDTO promOrderItemDTO,
			PromotionPO promPO,List<PromotionScopeRecordPO> promScopeRecordPOs,List<PromotionMerchantPO> promMerchantPOs){
		//check sku in promotion scope
		if(CollectionUtils.isEmpty(promScopeRecordPOs)){
			return false;
		}
		Map<Long,PromotionScopeRecordPO> mpMap = Collections3.extractToMap(promScopeRecordPOs, "mpId");
		if(mpMap.get(promOrderItemDTO.getMpId())==null){
			return false;
		}
		//check merchant in promotion scope
		if(CollectionUtils.isEmpty(promMerchantPOs)){
			return false;
		}
		Map<Long,PromotionMerchantPO> merchantMap = Collections3.extractToMap(promMerchantPOs, "merchantId");
		if(merchantMap.get(promOrderDTO.getStoreId())==null){
			return false;
		}
		// get time type
		Date checkTime = (promPO.getOrderDateType()).intValue() == BackPromotionConstant.ORDER_DATE_TYPE_PAYMENT.intValue() ? promOrderDTO.getPaymentTime() : promOrderDTO.getCreateTime();
		//check order type
		if (promOrderDTO.getOrderType().intValue() != promPO.getOrderType().intValue()
				//check promotion time
				|| !promPO.getStartTime().before(checkTime)
				|| !promPO.getEndTime().after(checkTime)) {
			return false;
		}
		return true;
	}

	/**
	 * Rules are tried in ascending level order, and the first whose condition the item meets is
	 * used. The base is the item amount for front type 1005, otherwise the quantity. Amount
	 * conditions (type 1) are divided by 100. The multiple is the base divided by the condition,
	 * rounded down at the base's scale. giftRule 1 resets it to 1, and giftRule 2 caps it at
	 * giftLimit4Multy.
	 */
	private void calculateGift(PromotionOrderDTO promOrderDTO,
								 PromotionOrderItemDTO promOrderItemDTO,
								 PromotionPO promPO,
								 List<PromotionRulePO> promRulePOs,
								 List<PromotionLimitPO> promLimitPOs){
		Collections.sort(promRulePOs, new Comparator<PromotionRulePO>() {
			@Override
			public int compare(PromotionRulePO o1, PromotionRulePO o2) {
        		if(o1.getLevel() != null && o2.getLevel() != null)
            		return o1.getLevel().compareTo(o2.getLevel());
        		return 0;
			}
		});
		BigDecimal giftLimit4Multy = BigDecimal.ONE;
		//calculate gift num
		BigDecimal giftNum = promPO.getFrontPromotionType().intValue() == 1005 ? promOrderItemDTO.getProductItemAmount() : promOrderItemDTO.getProductItemNum();
		//rule
		PromotionRulePO matchPromRulePO = null;
		for(PromotionRulePO promRulePO:promRulePOs){
			BigDecimal conditionValue = promRulePO.getConditionType().intValue() == 1
					? BigDecimal.valueOf(promRulePO.getConditionValue().longValue()).divide(BigDecimal.valueOf(100L))
					: BigDecimal.valueOf(promRulePO.getConditionValue().longValue());
			if(giftNum.compareTo(conditionValue)>=0){
				matchPromRulePO = promRulePO;
				giftLimit4Multy = giftNum.divide(conditionValue,1);
				break;
			}
		}
		//no rule
		if(matchPromRulePO==null||giftLimit4Multy.compareTo(BigDecimal.ZERO)<=0){
			logger.info("match promotion gift, matching failure promotion rule");
			return;
		}
		//find gift item
		Map<String, Object> requestMap = Maps.newHashMap();
		requestMap.put("promotionId", promPO.getId());
		requestMap.put("promotionRuleId", matchPromRulePO.getId());
		requestMap.put("storeId", promOrderDTO.getStoreId());
		List<PromotionGiftItemVO> promGiftItemList = promotionGiftItemDAORead.listPromGiftItem(requestMap);
		if(CollectionUtils.isEmpty(promGiftItemList)){
			logger.info("match promotion gift, matching failure promotion gift");
			return;
		}

		//set PromotionOrderItemDTO property
		promOrderItemDTO.setGiftItemLimit(BigDecimal.valueOf(matchPromRulePO.getContentValue().intValue()));
		promOrderItemDTO.setPromotionId(promPO.getId());
		promOrderItemDTO.setPromotionName(promPO.getPromTitle());
		promOrderItemDTO.setPromRuleId(matchPromRulePO.getId());
		promOrderItemDTO.setFreeShipping(0);
		List<PromotionGiftItemDTO> promGiftItemDTOs = promOrderItemDTO.getPromGiftItemDTOs();
		if(CollectionUtils.isEmpty(promGiftItemDTOs)){
			promGiftItemDTOs = Lists.newArrayList();
			promOrderItemDTO.setPromGiftItemDTOs(promGiftItemDTOs);
		}
		for(PromotionGiftItemVO promGiftItemVO:promGiftItemList){
			PromotionGiftItemDTO promGiftItemDTO = new PromotionGiftItemDTO();
			if(promPO.getGiftRule().intValue() == BackPromotionConstant.GIFT_RULE_1.intValue()){
				giftLimit4Multy = BigDecimal.ONE;
			}else if(promPO.getGiftRule().intValue() == BackPromotionConstant.GIFT_RULE_2.intValue()){
				giftLimit4Multy = giftLimit4Multy.compareTo(BigDecimal.valueOf(promPO.getGiftLimit4Multy().intValue())) > 0 ? BigDecimal.valueOf(promPO.getGiftLimit4Multy().intValue()) : giftLimit4Multy;
			}
			// Gift units are the multiple times the gift number, capped by the store limit minus
			// units already sold. For example, multiple 2 times 2 gives 4, and a limit of 10 with
			// 7 sold caps it at 3. The reduced limit is written back onto the row, and a result of
			// 0 or less skips the gift.
			BigDecimal mpNum = giftLimit4Multy.multiply(promGiftItemVO.getGiftNum());
			if(promGiftItemVO.getChannelStoreLimit()!=null){
				promGiftItemVO.setChannelStoreLimit(promGiftItemVO.getChannelStoreLimit().subtract(promGiftItemVO.getChannelStoreSaleCount()));
				mpNum = mpNum.compareTo(promGiftItemVO.getChannelStoreLimit()) >= 0 ? promGiftItemVO.getChannelStoreLimit() : mpNum;
			}
			if(BigDecimal.ZERO.compareTo(mpNum) >= 0){
				continue;
			}
			promGiftItemDTO.setGiftMpId(promGiftItemVO.getMmpId());
			promGiftItemDTO.setGiftMpNum(mpNum);
			promGiftItemDTO.setGiftStoreMpId(promGiftItemVO.getGiftRef());
			promGiftItemDTO.setMpCode(promGiftItemVO.getMpCode());
			promGiftItemDTO.setMpName(promGiftItemVO.getMpName());
			promGiftItemDTOs.add(promGiftItemDTO);
		}
	}

    /**
     * Joins each promotion id with the object id. For example, [12] with 345 gives ["12_345"], the
     * key form the gift item caches use.
     */
    private List<String> getPromIdObjIdList(List<Long> promotionIdList, Long objId) {
        List<String> result = new ArrayList<>();
        if (Collections3.isNotEmpty(promotionIdList)) {
            for (Long promId : promotionIdList) {
                // 活动Id_对象Id
                String promObjId = promId + "_" + objId;
                result.add(promObjId);
            }

        }
        return result;
    }

	/**
	 * Describes a single rule, or none when it is null. An interfaceSpace of 1 selects
	 * getFrontPromTogetherDesc1, and any other value, null included, uses
	 * getFrontPromTogetherDesc.
	 */
	private String getGiftRuleDesc(PromotionRulePO promotionRule, PromotionPO promotion, Integer interfaceSpace) {
		FrontPromTogetherDescBuilder descBuilder = new FrontPromTogetherDescBuilder();
		descBuilder.setFrontPromotionType(promotion.getFrontPromotionType());
		List<PromotionRulePO> rules = new ArrayList<>();
		if (null != promotionRule) {
			rules.add(promotionRule);
		}
		descBuilder.setPromotionRuleList(rules);
		descBuilder.setGiftType(promotion.getGiftType());
		descBuilder.setIsSuperposition(promotion.getIsSuperposition());
		descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
		if (!Objects.isNull(interfaceSpace) && Objects.equals(interfaceSpace, 1)) {
			return descBuilder.getFrontPromTogetherDesc1();
		}
		return descBuilder.getFrontPromTogetherDesc();
	}

	/**
	 * Gift rows of one promotion whose master product is mpId, not deleted, with an empty list
	 * when none exist.
	 */
	private List<PromotionGiftItemPO> getPromotionGiftItemWithMpIdForGiftOne(Long promotionId, Long mpId, Long companyId) {
		PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
		PromotionGiftItemPOExample.Criteria criteria = example.createCriteria();
		criteria.andPromotionIdEqualTo(promotionId);
		criteria.andMasterRefEqualTo(mpId);
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andIsDeletedEqualTo(0);
		List<PromotionGiftItemPO> promotionGiftItemList = promotionGiftItemDAORead.selectByExample(example);
		if(Collections3.isEmpty(promotionGiftItemList)){
			return Collections.emptyList();
		}
		return promotionGiftItemList;
	}

	/**
	 * 按活动分组，组装每个活动对应的商品ID列表和购物车商品
	 */
    private Map<Long, List<PromotionMerchant4CartVO>> getPromotionAndCartItem(List<PromotionCartItem> promotionCartItems, List<PromotionSkuPOExt> promotionSkuList) {
	    Map<Long, List<PromotionMerchant4CartVO>> promotionAndCartItemMap = new HashMap<>();
	    Map<Long, PromotionCartItem> mpIdAndPromotionCartItem = Collections3.extractToMap(promotionCartItems, "mpId");
	    Map<Long, List<PromotionSkuPOExt>> promotionSkuHasGiftMap = Collections3.partitionByProperty(promotionSkuList, "promotionId");
	    Map<Long, List<Long>> proAndMpIdMap = new HashMap<>();
	    // 活动ID -> 商品ID列表
	    for (Map.Entry entry : promotionSkuHasGiftMap.entrySet()) {
	    	List<Long> tempList = Collections3.extractToList((List<PromotionSkuPOExt>) entry.getValue(), "mpId");
		    proAndMpIdMap.put((Long) entry.getKey(), tempList);
	    }
	    // 活动ID -> 商品ID列表及对应的购物车商品
	    for (Map.Entry<Long, List<Long>> entry : proAndMpIdMap.entrySet()){
	    	List<PromotionMerchant4CartVO> tempPMCartVOList = new ArrayList<>();
	    	Long proId = entry.getKey();
	    	List<Long> mpList = new ArrayList<>();
	    	mpList.addAll(entry.getValue());
	    	PromotionMerchant4CartVO pCartVO = new PromotionMerchant4CartVO();
	    	pCartVO.setMpIdList(mpList);
	    	List<PromotionCartItem> cart = new ArrayList<>();
	    	for (Long mpId : mpList) {
	    		PromotionCartItem item = mpIdAndPromotionCartItem.get(mpId);
	    		cart.add(item);
		    }
	    	pCartVO.setCartItemList(cart);
		    tempPMCartVOList.add(pCartVO);
		    promotionAndCartItemMap.put(proId, tempPMCartVOList);
	    }
	    return promotionAndCartItemMap;
    }

	/**
	 * One limit view per gift item, in the same order. The view's mpId is the gift's giftRef and
	 * its mmpId is the gift's mmpId.
	 */
	private List<PromotionMpLimitVO> buildPromotionMpLimitList(List<PromotionGiftItemPO> giftItemList) {
		List<PromotionMpLimitVO> result = new ArrayList<>();
		for (PromotionGiftItemPO giftItem : giftItemList) {
			PromotionMpLimitVO limitVO = new PromotionMpLimitVO();
			result.add(limitVO);
			limitVO.setStoreId(giftItem.getStoreId());
			limitVO.setPromotionId(giftItem.getPromotionId());
			limitVO.setMmpId(giftItem.getMmpId());
			limitVO.setMpId(giftItem.getGiftRef());
		}
		return result;
	}
}
