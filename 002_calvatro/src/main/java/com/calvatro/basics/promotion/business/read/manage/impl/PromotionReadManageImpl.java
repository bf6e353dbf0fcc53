/*
 * Serves the read side of promotion management: admin list and summary queries, one promotion's
 * full detail, flash-sale and seckill listings and time slots, product-level promotion info for
 * front ends, limit and stock figures, and an incremental export for open APIs. Most keyed lookups
 * follow one pattern: read entries from PromotionCache, query a DAO only for the keys that missed,
 * merge, then write the fetched rows back. Request context comes from static holders such as
 * SystemContext, UserContainer, EmployeeContainer and ChannelUtils, so callers must run inside a
 * request where these are populated. Several entry points delegate to others in this class, some
 * through the injected promotionReadManage bean, which is this same service.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.common.business.utils.MerchantUtils;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.ActivityThemeReadManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.ProductPriceRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleRefDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionIndividualLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitRuleReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionSkuReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.PromotionSummaryInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewSummaryStatusDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewSummaryTypeDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionViewQueryDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionSummaryInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionSummaryResultVO;
import com.calvatro.basics.promotion.model.vo.PromotionViewInputVo;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePOExample;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.SecondKillConstant;
import com.calvatro.basics.promotion.model.dto.input.ActivityScheduleDTO;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.result.MerchantResultDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionLimitRuleResultDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionResultDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionRuleResultDTO;
import com.calvatro.basics.promotion.model.dto.result.ThemeResultDTO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.vo.PromotionGiftItemQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionPMVO;
import com.calvatro.basics.promotion.model.vo.PromotionQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionTimeListVO;
import com.calvatro.basics.promotion.model.vo.SecondKillInputVO;
import com.calvatro.basics.utils.I18nUtils;
import java.util.Date;
import org.apache.commons.lang3.time.DateFormatUtils;
import com.calvatro.basics.common.model.input.BaseInputDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseMpIdsInputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseOutputDto;
import com.calvatro.basics.promotion.model.dto.input.PromotionInfoInputDTO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleRefPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.vo.CategoryVO;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Optional;
import java.util.function.Function;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.util.CommonConstant;
import org.apache.commons.lang3.ObjectUtils;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.model.dto.output.SecondKillTimeDTO;
import com.calvatro.basics.promotion.model.dto.output.SecondKillTimeListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.SecondKillTimeOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.promotion.model.vo.SecondKillTimeVO;
import com.calvatro.user.client.api.DomainContainer;
import java.util.Comparator;
import java.util.TreeMap;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionAndMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionInputVO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.promotion.request.ProductPromotionRequest;
import com.alibaba.fastjson.JSON;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.QueryPromotionLimitInfoVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseInputDto;
import com.calvatro.basics.internal.model.vo.InternalPurchaseVO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPreheatOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.ProductInfoDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionGiftDetailDTO;
import com.calvatro.basics.promotion.model.vo.PreheadPromotionVO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftDetailVO;
import com.calvatro.basics.promotion.model.vo.PromotionInfoInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionInfoVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleVO;
import com.calvatro.basics.promotion.model.vo.PromotionVO;
import com.calvatro.basics.promotion.model.vo.SingleCouponInfoVO;
import com.calvatro.basics.promotion.model.vo.SingleGiftInfoVO;
import com.calvatro.basics.promotion.model.vo.SingleProductAttrVO;
import com.calvatro.user.client.api.MemberContainer;
import ody.soa.promotion.response.PromotionConfViewResponse;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageAttributeOutDTO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.promotion.business.utils.FrontPromotionDescBuilder;
import com.calvatro.basics.promotion.model.dict.OpenPromotionDict;
import com.calvatro.basics.promotion.model.dto.input.OpenApiPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.result.IncrementPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionInfoDTO;
import com.calvatro.common.utils.object.JsonUtils;
import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.util.PageResponse;
import com.google.common.collect.Sets;
import com.calvatro.basics.promotion.business.utils.PromotionBusinessUtils;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.mkt.cache.constant.PromotionRedisCacheKey;
import com.calvatro.basics.mkt.cache.promotion.PromotionRedisCache;
import com.calvatro.basics.promotion.model.dto.output.CommodityInfoOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.promotion.model.vo.CommodityInfoInputVo;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.soa.InputDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dto.result.ProductGiftInfoDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionProductDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionRuleInfoDTO;
import com.calvatro.basics.common.constant.PromotionServiceConstant;
import com.calvatro.basics.promotion.model.dto.input.MPDetailPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPSinglePromotionListOutputDTO;
import com.calvatro.basics.promotion.model.vo.AttributeNameVO;
import com.calvatro.basics.promotion.model.vo.AttributeValueVO;
import com.calvatro.basics.promotion.model.vo.ProductInfoVO;
import com.calvatro.basics.promotion.model.vo.SingleMpInfoVO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.promotion.model.dict.PromotionResultCodeDict;
import com.calvatro.basics.promotion.model.vo.CrowdFundingVO;

/**
 * Registered under the bean name promotionReadManage, the same name the promotionReadManage field
 * further down asks for, so that field resolves to this service as the container manages it.
 */
@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {
    private Logger logger = LogUtils.getLogger(this.getClass());

    @Resource
    private PromotionMerchantDAO promotionMerchantDaoRead;

    @Resource
    private PromotionIndividualLimitDAO promotionIndividualLimitDAO;

    @Resource
    private PromotionDAO promotionDaoRead;

    @Resource
    private PromotionExtDAO promotionExtDAO;

    /**
     * Typed as the concrete class; supplies the time-and-status promotion query used by the
     * flash-sale methods and the merchant promotion count and list used by
     * queryMerchantPromotionList.
     */
    @Resource
    private PromotionExtManageImpl promotionExtManage;

    @Resource
    private ActivityScheduleRefDAO activityScheduleRefDAO;

    @Resource
    private PromotionRuleDAO promotionRuleDaoRead;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDaoRead;

    @Resource
    private PromotionLimitRuleDAO promotionLimitRuleDaoRead;

    @Resource
    private PromotionGiftItemDAO promotionGiftItemDaoRead;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name = "promotionLimitRuleReadManage")
    private PromotionLimitRuleReadManage promotionLimitRuleReadManage;

    @Resource
    private PromotionSingleRuleDAO promotionSingleRuleDaoRead;

    @Resource
    private PromotionLimitDAO promotionLimitDaoRead;

    @Resource
    private ActivityScheduleDAO activityScheduleDaoRead;

    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    @Resource
    private ActivityThemeRelateDAO activityThemeRelateDaoRead;

    @Resource
    private PromotionSkuDAO promotionSkuDaoRead;

    /**
     * Refers to this service through the container under its own bean name.
     * getPromotionRuleByPromotionIdsWithCache and getPromotionScopeRecordByPromotionIdWithCache
     * are called through it, so those inner calls go through the managed bean rather than a plain
     * this-call.
     */
    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    /**
     * Computes promotions per product; batchProductPromotion and getSinglePromotion call it in
     * slices of at most 20 products.
     */
    @Autowired
    private PromotionSearchPageManage1 promotionSearchPageManage;

    @Resource(name = "promotionGiftReadManage")
    private PromotionGiftReadManage promotionGiftReadManage;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDaoRead;

    @Resource(name = "activityThemeReadManage")
    private ActivityThemeReadManage activityThemeReadManage;

    /**
     * Source of configuration strings by key: the promotion type list for summaries, the wording
     * for coupon gifts, and the seckill and flash-sale jump URLs.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * Stock lookups: a per-mp stock map for flash-sale lists and per-product real stock for limit
     * queries.
     */
    @Resource
    private StockRemoteService stockRemoteService;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Resource(name = "promotionSkuReadManage")
    private PromotionSkuReadManage promotionSkuReadManage;

    @Resource(name = "promotionLimitReadManage")
    private PromotionLimitReadManage promotionLimitReadManage;

    @Autowired
    private PriceRemoteService priceRemoteService;

    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    @Autowired
    private PromotionDAO promotionDAO;

    @Resource
    private UserExtRemoteService userExtRemoteService;

    @Resource(name = "activityApplyReadManage1")
    private ActivityApplyReadManage activityApplyReadManage;

    /**
     * Tells which merchants the current user holds a function for and which listed activities the
     * user may edit, with one method per activity kind.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @Resource
    private ActivityThemeRelateDAO activityThemeRelateDAO;

    /**
     * Used here only for its blacklist check isUUserBlack, before seckill listings and product
     * promotion info.
     */
    @Autowired
    private CouponThemeReadManage couponThemeReadManage;

    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    @Resource
    private CouponThemeDAO couponThemeDAO;

    /**
     * Internal-purchase source: prices per product, the member record that supplies a purchase id,
     * and whether a purchase is linked to given promotions.
     */
    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    @Resource
    private ProductPriceRemoteService productPriceRemoteService;

    @Resource
    private UserRemoteService userRemoteService;

    /**
     * Builds the admin promotion summary: counts grouped by promotion type and by status for the
     * signed-in user's merchant, limited to the promotion types listed in configuration.
     */
    @Override
    @Plugable
    public PromotionSummaryResultVO getPromotionSummary(PromotionSummaryInputVO inputVO) {
        PromotionSummaryInputDTO summaryInputDTO = new PromotionSummaryInputDTO();
        // BeanMapper copies the fields with matching names from the request, including any status
        // filter, before the derived filters are set on top.
        BeanMapper.copy(inputVO, summaryInputDTO);
        //获取活动主题类型
        List<Integer> promotionTypeList = this.getPromotionTypeFromOsc();
        // An empty list results when the configuration key is missing; how the DAO treats an empty
        // type list is up to its query.
        summaryInputDTO.setPromotionTypeList(promotionTypeList);
        // Set after the copy, so the signed-in user's merchant id replaces any merchant value
        // copied from the request.
        summaryInputDTO.setCreateMerchantId(MerchantUtils.getUserMerchantId());
        //获取活动分类数据
        List<PromotionViewSummaryTypeDTO> summaryTypeList = null;
        List<PromotionViewSummaryStatusDTO> summaryStatusList = null;
        // Type counts run first with the requested status still in place; the status is then
        // cleared so the status breakdown covers every status instead of only the selected one.
        // Swapping these calls would also drop the status filter from the type counts.
        summaryTypeList = getPromotionSummaryType(summaryInputDTO);
        summaryInputDTO.setStatus(null);
        summaryStatusList = getPromotionSummaryStatus(summaryInputDTO);
        // countSummary accepts a null list from either DAO call and turns both into arrays plus
        // lookup maps.
        PromotionSummaryResultVO summaryResultVO = countSummary(summaryTypeList, summaryStatusList);
        return summaryResultVO;
    }

    /**
     * Admin list entry point for paged requests; all the work happens in
     * queryPromotionViewListNew.
     */
    @Override
    @Plugable
    public PageResult<PromotionViewDTO> queryPromotionViewList(PagerRequestVO<PromotionViewInputVo> pagerRequestVO) {
        return queryPromotionViewListNew(pagerRequestVO);
    }

    /**
     * Collects the id property of every product in a paged response; a null response or an empty
     * page yields an empty, mutable list rather than null.
     */
    private List<Long> getMpIdList(PagerResponseVO<MerchantProductVO> responseVO) {
        List<Long> mpIdList = Lists.newArrayList();
        if (null != responseVO) {
            List<MerchantProductVO> merchantProductVoList = responseVO.getListObj();
            if (Collections3.isNotEmpty(merchantProductVoList)) {
                mpIdList = Collections3.extractToList(merchantProductVoList, "id");
            }

            return mpIdList;
        } else {
            return mpIdList;
        }
    }


    /**
     * Plain primary-key read with no company, status or deletion filter.
     */
    @Override
    public PromotionPO queryPromotionById(Long id) {
        return promotionDAO.selectByPrimaryKey(id);
    }

    /**
     * Admin listing of promotions and related activities. Order of work: an optional product
     * pre-filter turns the searched product into candidate activity ids; single merchant and store
     * ids are folded into the list filters; merchant permissions and function flags are attached;
     * the employee's channel rights restrict channels; queryPromotionViewListMigrate runs the
     * query; each row then gets hasWriteRoll and canCreateActivity. Early exits return an empty
     * PageResult, never null. pagerRequestVO and its obj must be non-null, since the code after
     * the pre-filter dereferences both unconditionally.
     */
    @Override
    public PageResult<PromotionViewDTO> queryPromotionViewListNew(PagerRequestVO<PromotionViewInputVo> pagerRequestVO) {

        /**
         * 商品预过滤数据：
         * 过滤出包含当前搜索框中商品信息关联的活动和主题，后续查询在此过滤之后的列表
         */
        if (null != pagerRequestVO
                && ((PromotionViewInputVo) pagerRequestVO.getObj()).getCommodity() != null) {
            // Holds at most the one searched mp id; the set keeps the later list conversions free
            // of duplicates.
            Set<Long> mpIdSet = new HashSet<>();
            if (((PromotionViewInputVo) pagerRequestVO.getObj()).getCommodity().getMpId() != null) {
                mpIdSet.add(((PromotionViewInputVo) pagerRequestVO.getObj()).getCommodity().getMpId());
            }
            // Filter map for promotionDAO.queryActivityInfo; mpIds is an empty list when the
            // searched commodity carries no mp id.
            Map<String, Object> params = Maps.newHashMap();
            params.put("companyId", InputDTOBuilder.getCompanyId());
            params.put("mpIds", Lists.newArrayList(mpIdSet.toArray()));
            List<Long> activityIdList = Lists.newArrayList();
            // Only with an mp id: the matching store products are fetched and their brand,
            // category and merchant ids collected, so activities scoped at any of those levels can
            // match. Partitioning by a property and taking the keys deduplicates; for example two
            // products of brand 5 in categories 7 and 8 give mpBrandIds [5] and mpCategoryIds [7,
            // 8].
            if (Collections3.isNotEmpty(mpIdSet)) {
                Set<Long> mpBrandIdSet = new HashSet<>();
                Set<Long> mpCategoryIdSet = new HashSet<>();
                Set<Long> merchantIdSet = new HashSet<>();
                List<MerchantProductListByPageOutDTO> products = merchantProductRemoteService.queryStoreProductListByItemIds(new ArrayList<>(mpIdSet));
                Map<Long, List<MerchantProductListByPageOutDTO>> mpBrandIdMap = Collections3.partitionByProperty(products, "brandId");
                for (Long tempId : mpBrandIdMap.keySet()) {
                    mpBrandIdSet.add(tempId);
                }
                Map<Long, List<MerchantProductListByPageOutDTO>> mpCategoryIdMap = Collections3.partitionByProperty(products, "categoryId");
                for (Long tempId : mpCategoryIdMap.keySet()) {
                    mpCategoryIdSet.add(tempId);
                }
                Map<Long, List<MerchantProductListByPageOutDTO>> merchantIdMap = Collections3.partitionByProperty(products, "merchantId");
                for (Long tempId : merchantIdMap.keySet()) {
                    merchantIdSet.add(tempId);
                }
                params.put("mpBrandIds", Lists.newArrayList(mpBrandIdSet.toArray()));
                params.put("mpCategoryIds", Lists.newArrayList(mpCategoryIdSet.toArray()));
                params.put("merchantIds", Lists.newArrayList(merchantIdSet.toArray()));
            }
            // Store, channel and commodity fields are added even when null. A failing lookup is
            // logged and swallowed, leaving activityIdList empty, which the next step turns into
            // an empty page.
            try {
                params.put("storeId", ((PromotionViewInputVo) pagerRequestVO.getObj()).getStoreId());
                params.put("channelCode", ((PromotionViewInputVo) pagerRequestVO.getObj()).getChannelCode());
                params.put("commodityStoreId", ((PromotionViewInputVo) pagerRequestVO.getObj()).getCommodity().getStoreId());
                params.put("merchantId", ((PromotionViewInputVo) pagerRequestVO.getObj()).getCommodity().getMerchantId());
                params.put("productId", ((PromotionViewInputVo) pagerRequestVO.getObj()).getCommodity().getProductId());
                activityIdList = promotionDAO.queryActivityInfo(params);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                LogUtils.getLogger(this.getClass()).error("根据mpIdList查询促销、砍价、拼团活动Id信息异常", e);
            }

            // Three outcomes: no matching activity gives an empty page; an explicitly requested
            // activity id that is not among the matches also gives an empty page; otherwise the
            // matches become the id filter. When the requested id is among the matches, the list
            // is not stored and that single id alone filters the query.
            if (Collections3.isEmpty(activityIdList)) {
                return new PageResult<>();
            } else if (null != ((PromotionViewInputVo) pagerRequestVO.getObj()).getActivityId()) {
                if (!activityIdList.contains(((PromotionViewInputVo) pagerRequestVO.getObj()).getActivityId())) {
                    return new PageResult<>();
                }
            } else {
                ((PromotionViewInputVo) pagerRequestVO.getObj()).setActivityIdList(activityIdList);
            }
        }

        // From here on the request object is used directly and is mutated: its merchant and store
        // lists, user id and flags all feed the DTO copy below.
        PromotionViewInputVo inputVO = pagerRequestVO.getObj();
        List<Long> hasFunctionMerchantIds = Lists.newArrayList();
        boolean authFlag = false;

        // A single merchantId or storeId is appended to the list filters, so getMerchantList and
        // getStoreList must return non-null, mutable lists.
        if (inputVO.getMerchantId() != null) {
            inputVO.getMerchantList().add(inputVO.getMerchantId());
        }

        if (inputVO.getStoreId() != null) {
            inputVO.getStoreList().add(inputVO.getStoreId());
        }

        // Evaluated after the single ids were appended, so a lone merchantId or storeId also
        // counts as a merchant or store selection.
        boolean merchantOrStoreFlag = this.selectMerchantOrStore(inputVO);
        // The user id later becomes the createUserId query parameter.
        inputVO.setUserId(UserContainer.getUserInfo().getUserId());
        // For the types in isNotSelectMerchantPromotion (12, 5001, 4001, 8000) any merchant or
        // store selection yields an empty page and no permission data is gathered. For every other
        // type, including a null type, the merchants where the user holds the function become a
        // filter.
        if (this.isNotSelectMerchantPromotion(inputVO.getPromType())) {
            if (merchantOrStoreFlag) {
                return new PageResult<>();
            }

        } else {
            hasFunctionMerchantIds = functionFilter.getHasFunctionMerchant();
            if (Collections3.isEmpty(hasFunctionMerchantIds)) {
                // -1 keeps the list non-empty, so queryPromotionViewListMigrate still passes
                // hasFunctionMerchantList to the DAO instead of dropping the filter when the user
                // holds the function at no merchant.
                hasFunctionMerchantIds.add(-1L);
            }

            inputVO.setHasFunctionMerchantList(hasFunctionMerchantIds);
            // A function-code check; when the user holds it, signFunctionFlag 1 goes to the DAO
            // and authFlag is later handed to the promotion write-permission check.
            authFlag = this.userExtRemoteService.queryIsHasFunctionCode("30520401");
            if (authFlag) {
                inputVO.setSignFunctionFlag(1);
            }
        }
        UserContainer.getUserInfo().getUserId();
        // A second function-code check; only a positive answer sets canQueryPlatformCoupon,
        // otherwise the field keeps its received value and, when null, is left out of the DAO
        // filter.
        boolean canQueryPlatformCoupon = this.userExtRemoteService.queryIsHasFunctionCode("30130721");
        if (canQueryPlatformCoupon) {
            ((PromotionViewInputVo) pagerRequestVO.getObj()).setCanQueryPlatformCoupon(1);
        }

        PromotionViewInputVo viewInputVO = pagerRequestVO.getObj();

        //查询促销信息
        PromotionViewQueryDTO viewInputDTO = new PromotionViewQueryDTO();
        // Spring BeanUtils copies properties with matching names and compatible types; the
        // candidate activity ids are passed separately as ids on the next line.
        BeanUtils.copyProperties(viewInputVO, viewInputDTO);
        viewInputDTO.setIds(viewInputVO.getActivityIdList());
        viewInputDTO.setCurrentPage(pagerRequestVO.getCurrentPage());
        viewInputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
        // Channels the employee is authorized for. A requested channel outside this list yields an
        // empty page; with no requested channel, all authorized channels become the filter.
        List<String> channelCodeList = EmployeeContainer.getEmployeeAuthInfo().getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
        logger.info("用户渠道权限:{}",channelCodeList);
        if (StringUtils.isNotBlank(viewInputVO.getChannelCode())) {
            if (!channelCodeList.contains(viewInputVO.getChannelCode())) {
                return new PageResult<>();
            }
            viewInputDTO.setChannelCodes(Collections.singletonList(viewInputVO.getChannelCode()));
        } else {
            viewInputDTO.setChannelCodes(channelCodeList);
        }
        // With both a store filter and a type list, the payment-discount and referral-code types
        // are removed from the list in place. Long.valueOf matters: it makes List.remove take an
        // Object and remove by value, whereas an int argument would remove by index.
        List<Long> promTypeList = viewInputDTO.getPromTypeList();
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(viewInputDTO.getStoreList())
                && com.calvatro.basics.utils.Collections3.isNotEmpty(promTypeList)) {
            promTypeList.remove(Long.valueOf(PromotionType.PAY_DISCOUNT.getType()));
            promTypeList.remove(Long.valueOf(PromotionType.REFERRAL_CODE.getType()));
        }

        // Returns the page with total and rows; per-row permission and create flags are added
        // below only when rows exist.
        PageResult<PromotionViewDTO> views = this.queryPromotionViewListMigrate(viewInputDTO);
        if (views != null && CollectionUtils.isNotEmpty(views.getListObj())) {
            // Ids of all rows on this page; used only by the attend lookup when applyPromotionType
            // is 1.
            List<Long> themeIds = Collections3.extractToList(views.getListObj(), "activityId");
            int applyPromotionType = 0;
            Integer promType;
            // applyPromotionType follows the requested type: below 100 gives 1, 3001 gives 3, 2000
            // gives 2, and any other type of 100 or more, or no type, gives 0. For example
            // promType 5 gives 1 and 6000 gives 0.
            if ((promType = ((PromotionViewInputVo) pagerRequestVO.getObj()).getPromType()) == null || promType >= 100) {
                if (Integer.valueOf(3001).equals(promType)) {
                    applyPromotionType = 3;
                } else if (Integer.valueOf(2000).equals(promType)) {
                    applyPromotionType = 2;
                }
            } else {
                applyPromotionType = 1;
            }

            //查询促销权限
            List<PromotionViewDTO> promotionObjs = new ArrayList<>();
            List<PromotionViewDTO> couponObjs = new ArrayList<>();
            List<PromotionViewDTO> patchgroupObjs = new ArrayList<>();
            List<PromotionViewDTO> cutpriceObjs = new ArrayList<>();
            List<PromotionViewDTO> otherObjs = new ArrayList<>();
            // Rows are bucketed by their own type, independent of the request: below 100
            // promotions, 6000 coupons, 2000 group activities, 3001 cut-price activities, anything
            // else the other bucket. Every row must carry a non-null type, because intValue is
            // called on it first.
            views.getListObj().forEach((activityVO) -> {
                if (activityVO.getPromType().intValue() < 100) {
                    promotionObjs.add(activityVO);
                } else if (activityVO.getPromType().equals(6000)) {
                    couponObjs.add(activityVO);
                } else if (activityVO.getPromType().equals(2000)) {
                    patchgroupObjs.add(activityVO);
                } else if (activityVO.getPromType().equals(3001)) {
                    cutpriceObjs.add(activityVO);
                } else {
                    otherObjs.add(activityVO);
                }

            });
            // Each bucket asks functionFilter for the activity ids the user may write;
            // setHasWriteRoll marks only those ids true and leaves the rest untouched. Only the
            // promotion bucket passes authFlag and the merchant list gathered above.
            if (Collections3.isNotEmpty(promotionObjs)) {
                List<Long> promotionWriteRoles = this.functionFilter.getUserWriteRoleForPromotions(promotionObjs, authFlag, hasFunctionMerchantIds);
                this.setHasWriteRoll(promotionObjs, promotionWriteRoles);
            }

            if (Collections3.isNotEmpty(couponObjs)) {
                List<Long> couponWriteRoles = this.functionFilter.getUserWriteRoleForCoupons(couponObjs);
                this.setHasWriteRoll(couponObjs, couponWriteRoles);
            }

            if (Collections3.isNotEmpty(cutpriceObjs)) {
                List<Long> cutPricesWriteRoles = this.functionFilter.getUserWriteRoleForCutPrices(cutpriceObjs);
                this.setHasWriteRoll(cutpriceObjs, cutPricesWriteRoles);
            }

            if (Collections3.isNotEmpty(patchgroupObjs)) {
                List<Long> groupWriteRoles = this.functionFilter.getUserWriteRoleForGroup(patchgroupObjs);
                this.setHasWriteRoll(patchgroupObjs, groupWriteRoles);
            }

            // Rows of any other type are always marked writable.
            for (PromotionViewDTO bean : otherObjs) {
                bean.setHasWriteRoll(true);
            }
            // Attend records are fetched only when applyPromotionType is 1; otherwise
            // attendThemeIdList stays empty and every row below gets canCreateActivity 1.
            List<ActivityAttendPO> attendList = null;
            if (applyPromotionType == 1) {
                attendList = this.activityApplyReadManage.queryActivityAttendList(themeIds, applyPromotionType);
            }

            List<Long> attendThemeIdList = new ArrayList<>();
            if (Collections3.isNotEmpty(attendList)) {
                attendThemeIdList = Collections3.extractToList(attendList, "refThemeId");
            }

            // A row whose activity id is already referenced by an attend record gets
            // canCreateActivity 0; all other rows get 1.
            for (PromotionViewDTO activityVO : views.getListObj()) {
                if (attendThemeIdList.contains(activityVO.getActivityId())) {
                    activityVO.setCanCreateActivity(0);
                } else {
                    activityVO.setCanCreateActivity(1);
                }
            }
        }

        // A null result becomes an empty page so callers never receive null.
        if (null == views) {
            return new PageResult<>();
        } else {
            return views;
        }
    }
    /**
     * Type values for which getPromotionCommodityInfo returns an empty page when merchant product
     * ids are also given.
     */
    public static final Integer PATCHGROUPONTYPE = 2;
    public static final Integer CUTPRICETYPE = 3;
    /**
     * Upper bound for itemsPerPage in getPromotionCommodityInfo; larger requests are clamped to
     * 500.
     */
    public static final Integer DEFAULT_MAX_PAGE_SIZE = 500;
    /**
     * Counts per promotion type for the summary; the filter is the whole summary DTO, status
     * included.
     */
    private List<PromotionViewSummaryTypeDTO> getPromotionSummaryType(PromotionSummaryInputDTO inputDTO) {
        return promotionExtDAO.countTypeSummary(inputDTO);
    }

    /**
     * Reads the promTypeList configuration value as a JSON array of objects and collects each
     * object's id; for example [{id:1},{id:5}] gives [1, 5]. A missing value gives an empty list;
     * every array element must be an object, because it is cast to JSONObject.
     */
    private List<Integer> getPromotionTypeFromOsc() {
        List<Integer> frontPromotionTypeList = new ArrayList<>();
        String promTypeList = this.oscPageInfoManage.getValue("promTypeList");
        if (promTypeList != null) {
            JSONArray array = JSONArray.parseArray(promTypeList);
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = (JSONObject)array.get(i);
                frontPromotionTypeList.add(Integer.valueOf(obj.getIntValue("id")));
            }
        }
        return frontPromotionTypeList;
    }

    /**
     * Turns both count lists into parallel arrays and lookup maps. Arrays are sized to the list
     * length; an entry that is null or has a null key leaves null at its index in both arrays and
     * is left out of the map. A key seen twice appears twice in the arrays, while the map keeps
     * the later count. For example types [(1,3),(2,7)] give types [1,2], typeValues [3,7] and map
     * {1=3, 2=7}.
     */
    private PromotionSummaryResultVO countSummary(List<PromotionViewSummaryTypeDTO> typeInfo, List<PromotionViewSummaryStatusDTO> statusInfo) {
        PromotionSummaryResultVO result = new PromotionSummaryResultVO();
        // A null list from the DAO is treated as empty, giving zero-length arrays and empty maps.
        if (typeInfo == null) {
            typeInfo = new ArrayList<>();
        }
        Map<Integer, Integer> typesMap = new HashMap<>();
        Integer[] types = new Integer[typeInfo.size()];
        Integer[] typeValues = new Integer[typeInfo.size()];
        for (int i = 0; i < typeInfo.size(); i++) {
            PromotionViewSummaryTypeDTO type = typeInfo.get(i);
            if (type != null && type.getPromType() != null) {
                typesMap.put(type.getPromType(), type.getCountValue());
                types[i] = type.getPromType();
                typeValues[i] = type.getCountValue();
            }
        }
        result.setTypes(types);
        result.setTypeValues(typeValues);
        result.setTypesInfo(typesMap);
        if (statusInfo == null) {
            statusInfo = new ArrayList<>();
        }
        Map<Integer, Integer> statusMap = new HashMap<>();
        Integer[] status = new Integer[statusInfo.size()];
        Integer[] statusValues = new Integer[statusInfo.size()];
        for (int i = 0; i < statusInfo.size(); i++) {
            PromotionViewSummaryStatusDTO statusDTO = statusInfo.get(i);
            if (statusDTO != null && statusDTO.getStatus() != null) {
                statusMap.put(statusDTO.getStatus(), statusDTO.getCountValue());
                status[i] = statusDTO.getStatus();
                statusValues[i] = statusDTO.getCountValue();
            }
        }
        result.setStatus(status);
        result.setStatusValues(statusValues);
        result.setStatusInfo(statusMap);
        return result;
    }

    /**
     * Counts per status; called after status was cleared, so every status is counted.
     */
    private List<PromotionViewSummaryStatusDTO> getPromotionSummaryStatus(PromotionSummaryInputDTO inputDTO) {
        return promotionExtDAO.countStatusSummary(inputDTO);
    }
    /**
     * Builds the DAO filter map for the admin list and runs the count and list queries. Only
     * filters with a value are added, except createUserId and signFunctionFlag, which are always
     * put, even as null. Returns null for a null DTO; otherwise a page whose rows carry channel
     * codes taken from theme configuration rows of type 13.
     */
    @Override
    public PageResult<PromotionViewDTO> queryPromotionViewListMigrate(PromotionViewQueryDTO queryVO) {
        PageResult<PromotionViewDTO> promotionPage = new PageResult();
        Map<String, Object> params = Maps.newHashMap();
        if (null != queryVO) {
            // Offset paging: start = (currentPage - 1) * itemsPerPage, so page 3 with 20 per page
            // gives start 40 and count 20. Both values must be non-null, since intValue is called
            // on them, and page numbering starts at 1.
            params.put("start", (queryVO.getCurrentPage().intValue() - 1) * queryVO.getItemsPerPage().intValue());
            params.put("count", queryVO.getItemsPerPage());
            params.put("companyId", InputDTOBuilder.getCompanyId());
            if(StringUtils.isNotBlank(queryVO.getTitle())){
                params.put("title", queryVO.getTitle());
            }
            // An explicit status wins; without one, isMarketingActivity 1 restricts the query to
            // statuses 2 and 4.
            if(null != queryVO.getStatus()){
                params.put("status", queryVO.getStatus());
            }else if (null != queryVO.getIsMarketingActivity() && queryVO.getIsMarketingActivity() == 1) {
                List<Integer> stateList = new ArrayList();
                stateList.add(2);
                stateList.add(4);
                params.put("stateList", stateList);
            }

            if(null != queryVO.getPromType()){
                params.put("promType", queryVO.getPromType());
            }
            if(Collections3.isNotEmpty(queryVO.getPromTypeList())){
                params.put("promTypeList", queryVO.getPromTypeList());
            }

            if(null != queryVO.getActivityType()){
                params.put("activityType", queryVO.getActivityType());
            }

            if(null != queryVO.getFrontPromotionType()){
                params.put("frontPromotionType", queryVO.getFrontPromotionType());
            }
            if(null != queryVO.getCreateUsername()){
                params.put("createUsername", queryVO.getCreateUsername());
            }
            if(null != queryVO.getStartTime()){
                params.put("startTime", queryVO.getStartTime());
            }
            if(null != queryVO.getEndTime()){
                params.put("endTime", queryVO.getEndTime());
            }
            if(null != queryVO.getCreateStart()){
                params.put("createTimeStart", queryVO.getCreateStart());
            }
            if(null != queryVO.getCreateEnd()){
                params.put("createTimeEnd", queryVO.getCreateEnd());
            }

            // Precedence for activityIds: a single activityId is written first, a non-empty ids
            // list replaces it, and a themeId lookup further down replaces both.
            if(null != queryVO.getActivityId()){
                params.put("activityIds", Arrays.asList(queryVO.getActivityId()));
            }

            if(Collections3.isNotEmpty(queryVO.getIds())){
                params.put("activityIds", queryVO.getIds());
            }
            if(null != queryVO.getPromPlatform()){
                params.put("platform", queryVO.getPromPlatform());
            }
            if(null != queryVO.getMerchantType()){
                params.put("merchantType", queryVO.getMerchantType());
            }
            if(Collections3.isNotEmpty(queryVO.getChannelCodes())){
                params.put("channelCodes", queryVO.getChannelCodes());
            }
            if(Collections3.isNotEmpty(queryVO.getMerchantList())){
                params.put("merchantList", queryVO.getMerchantList());
            }

            if(Collections3.isNotEmpty(queryVO.getStoreList())){
                params.put("storeList", queryVO.getStoreList());
            }
            if(Collections3.isNotEmpty(queryVO.getHasFunctionMerchantList())){
                params.put("hasFunctionMerchantList", queryVO.getHasFunctionMerchantList());
            }
            if(null != queryVO.getCanQueryPlatformCoupon()){
                params.put("canQueryPlatformCoupon", queryVO.getCanQueryPlatformCoupon());
            }


            params.put("createUserId", queryVO.getUserId());
            params.put("signFunctionFlag", queryVO.getSignFunctionFlag());

            // With a themeId, activities are limited to those related to the theme; when there is
            // no relation, an empty activityIds list is put rather than no filter.
            if (null != queryVO.getThemeId()) {
                List<ActivityThemeRelatePO> activityThemeRelatePoList = queryActivityThemeRelateList(Arrays.asList(queryVO.getThemeId()));
                if (Collections3.isNotEmpty(activityThemeRelatePoList)) {
                    List<Long> activityIdList = Collections3.extractToList(activityThemeRelatePoList, "activityId");
                    params.put("activityIds", activityIdList);
                }else{
                    params.put("activityIds", Lists.newArrayList());
                }
            }

            List<PromotionViewDTO> promotionList = null;
            // A merchant type selects the merchant-level count and list queries, and the list is
            // read only when the count is positive.
            if (null != queryVO.getMerchantType()) {
                int total = this.promotionExtDAO.queryMerchantPromotionActivityCount(params);
                promotionPage.setTotal(Integer.valueOf(total));
                if (total > 0) {
                    promotionList = promotionExtDAO.queryMerchantPromotionActivityList(params);
                }
            } else {
                // Without a merchant type, list and count run concurrently through
                // CompletableFuture.supplyAsync on its default async executor. params is fully
                // built before both start and neither future modifies it. The count future writes
                // the total into promotionPage, and allOf(...).join() waits for both, so the total
                // is in place before the page is returned.
                long start = System.currentTimeMillis();
                CompletableFuture<List<PromotionViewDTO>> promotionViewDTOs = CompletableFuture.supplyAsync(() -> {
                    List<PromotionViewDTO> promotionViewDTOS = this.promotionExtDAO.queryPromotionActivityList(params);
                    logger.info("queryPromotionActivityList 耗时：{}", System.currentTimeMillis() - start);
                    return promotionViewDTOS;
                });
                CompletableFuture<Integer> totalFuture = CompletableFuture.supplyAsync(() -> {
                    int t = this.promotionExtDAO.queryPromotionActivityCount(params);
                    logger.info("queryPromotionActivityCount 耗时：{}", System.currentTimeMillis() - start);
                    promotionPage.setTotal(Integer.valueOf(t));
                    return t;
                });
                // join throws when either future failed, so a failed count or list query ends this
                // method with an exception; the catch below only covers reading a list that
                // already completed.
                CompletableFuture.allOf(promotionViewDTOs, totalFuture).join();
                try {
                    promotionList = promotionViewDTOs.get();
                } catch (Exception e) {
                    logger.error("queryPromotionActivityList error", e);
                }

                logger.info("整体耗时：{}", System.currentTimeMillis() - start);

            }

            // No rows: the page goes back with the total from the count and no list.
            if (Collections3.isEmpty(promotionList)) {
                return promotionPage;
            }
            // Channel codes for the listed activities come from non-deleted theme configuration
            // rows of type 13 that refer to each activity.
            List<Long> promotionIds = Collections3.extractToList(promotionList, "activityId");
            // Raw list of the requested types whose channel rows are matched with refType 2; type
            // 2000 uses refType 3, and any other requested type, or none, adds no refType
            // condition.
            List promTypelist = Lists.newArrayList(new Integer[]{1, 2, 3, 4, 14, 15});
            MktThemeConfigPOExample ex = new MktThemeConfigPOExample();
            if (null != queryVO.getPromType()) { //支持渠道的几类营销模式
                if (promTypelist.contains(queryVO.getPromType())) {
                    ex.createCriteria().andTypeEqualTo(13).andRefThemeIn(promotionIds).andRefTypeEqualTo(2).andIsDeletedEqualTo(0);
                } else if (queryVO.getPromType() == 2000) {
                    ex.createCriteria().andTypeEqualTo(13).andRefThemeIn(promotionIds).andRefTypeEqualTo(3).andIsDeletedEqualTo(0);
                } else {
                    ex.createCriteria().andTypeEqualTo(13).andRefThemeIn(promotionIds).andIsDeletedEqualTo(0);
                }
            } else { //不传则不考虑营销模式
                ex.createCriteria().andTypeEqualTo(13).andRefThemeIn(promotionIds).andIsDeletedEqualTo(0);
            }
            List<MktThemeConfigPO> configPoList = mktThemeConfigDAO.selectByExample(ex);
            if (Collections3.isNotEmpty(configPoList)) {
                // Rows are grouped by refTheme and each activity receives the distinct value
                // strings of its group.
                Map<Long, List<MktThemeConfigPO>> map = Collections3.partitionByProperty(configPoList, "refTheme");
                for (PromotionViewDTO viewDTO : promotionList) {
                    List<MktThemeConfigPO> mktThemeConfigPoList = map.get(viewDTO.getActivityId());
                    viewDTO.setChannelCodes(com.calvatro.basics.utils.Collections3.extractToListWithoutDuplication(mktThemeConfigPoList, "value"));
                }
            } else {
                logger.info("未查询到促销活动相关的渠道信息，入参ids={}", promotionIds);
            }

            promotionPage.setListObj(promotionList);
            return promotionPage;
        }
        return null;
    }

    /**
     * True when either the merchant list or the store list has an entry, checked after the single
     * ids were merged in.
     */
    private boolean selectMerchantOrStore(PromotionViewInputVo inputVO) {
        Boolean flag = false;
        if(Collections3.isNotEmpty(inputVO.getMerchantList()) || Collections3.isNotEmpty(inputVO.getStoreList())){
            flag = true;
        }
        return flag;
    }

    /**
     * 不需要选择商家的营销活动
     */
    private boolean isNotSelectMerchantPromotion(Integer promtype) {
        // Membership in a fixed list; a null type is not in it and gives false.
        return Arrays.asList(new Integer[]{12, 5001, 4001, 8000}).contains(promtype);
    }

    /**
     * Only ever sets the flag to true, for listed ids; rows not listed keep whatever value they
     * had. An empty or null writeRoles list changes nothing.
     */
    private void setHasWriteRoll(List<PromotionViewDTO> objs, List<Long> writeRoles) {
        for (PromotionViewDTO bean : objs) {
            if (Collections3.isNotEmpty(writeRoles) && writeRoles.contains(bean.getActivityId())) {
                bean.setHasWriteRoll(Boolean.valueOf(true));
            }
        }
    }

    /**
     * Theme-to-activity relations for the given theme ids in the current company. A DAO failure is
     * logged and an empty list returned, which callers treat as no related activity.
     */
    private List<ActivityThemeRelatePO> queryActivityThemeRelateList(List<Long> themeIdList) {
        ActivityThemeRelatePOExample relatePoExample = new ActivityThemeRelatePOExample();
        ActivityThemeRelatePOExample.Criteria relateCriteria = relatePoExample.createCriteria();
        relateCriteria.andThemeIdIn(themeIdList);
        relateCriteria.andCompanyIdEqualTo(InputDTOBuilder.getCompanyId());
        List<ActivityThemeRelatePO> activityThemeRelatePoList = Lists.newArrayList();
        try {
            activityThemeRelatePoList = activityThemeRelateDAO.selectByExample(relatePoExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询标签与活动关联信息异常", e);
        }
        return activityThemeRelatePoList;
    }

    /**
     * Assembles the full detail of one promotion in the requested company: main record, merchants,
     * time schedules for type 14, rules for every type but 1, theme configuration, the limit rule
     * for type 12 and theme info. A promotion that does not exist in that company yields an empty
     * result object, not null and not an error.
     */
    @Override
    public PromotionResultDTO getPromotionDetails(CommonInputDTO<PromotionInputDTO> commonInputDTO) {
        PromotionInputDTO inputDTO = commonInputDTO.getData();
        PromotionResultDTO resultDTO = new PromotionResultDTO();

        //设置促销主数据
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        promotionCriteria.andIdEqualTo(inputDTO.getPromotionId());
        promotionCriteria.andCompanyIdEqualTo(commonInputDTO.getCompanyId());
        List<PromotionPO> promotionList = promotionDaoRead.selectByExample(promotionExample);
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionList)) {
            // Only the first row of the id and company match is used.
            PromotionPO pRecord = promotionList.get(0);
            // Bulk copy first; the explicit setters below then overwrite or fill fields whose
            // names differ, such as promotionId from id and frontPormotionType from
            // frontPromotionType.
            com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(pRecord, resultDTO);
            resultDTO.setRuleDescLan2(pRecord.getRuleDescLan2());
            Long promotionId = pRecord.getId();

            //设置商家数据
            List<MerchantResultDTO> merchantItemList = new ArrayList<>();
            PromotionMerchantPOExample merchantExample = new PromotionMerchantPOExample();
            merchantExample.createCriteria().andPromotionIdEqualTo(promotionId);
            List<PromotionMerchantPO> merchantRecordList = promotionMerchantDaoRead.selectByExample(merchantExample);
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(merchantRecordList)) {
                for (PromotionMerchantPO pmRecord : merchantRecordList) {
                    MerchantResultDTO pmItem = new MerchantResultDTO();
                    com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(pmRecord, pmItem);
                    merchantItemList.add(pmItem);
                }
            }

            //设置活动时段数据
            if (pRecord.getPromType().intValue() == 14) {
                // Type 14 requires schedule rows with refType 1 that point to this promotion; none
                // found is logged and raised as business error 050028.
                ActivitySchedulePOExample example = new ActivitySchedulePOExample();
                example.createCriteria().andRefTypeEqualTo(1).andRefThemeIdEqualTo(pRecord.getId());
                List<ActivitySchedulePO> activitySchedulePoList = null;
                activitySchedulePoList = activityScheduleDaoRead.selectByExample(example);
                if (com.calvatro.basics.utils.Collections3.isEmpty(activitySchedulePoList)) {
                    LogUtils.getLogger(getClass()).error("没有对应的促销时段数据 promotionId={}", pRecord.getId());
                    throw OdyExceptionFactory.businessException("050028", new Object[0]);
                }
                List<ActivityScheduleDTO> activityScheduleList = new ArrayList<>();
                for (ActivitySchedulePO activitySchedulePo : activitySchedulePoList) {
                    ActivityScheduleDTO activityScheduleDTO = new ActivityScheduleDTO();
                    activityScheduleDTO.setId(activitySchedulePo.getId());
                    activityScheduleDTO.setStartTime(activitySchedulePo.getStartTime());
                    activityScheduleDTO.setEndTime(activitySchedulePo.getEndTime());
                    activityScheduleDTO.setRefType(activitySchedulePo.getRefType());
                    activityScheduleDTO.setRefThemeId(activitySchedulePo.getRefThemeId());
                    activityScheduleList.add(activityScheduleDTO);
                }
                resultDTO.setActivityScheduleList(activityScheduleList);
            }

            //设置促销规则数据
            if (pRecord.getPromType() != 1) {
                // Rules are loaded for every type except 1; the type must be non-null, because it
                // is unboxed for this comparison.
                List<PromotionRuleResultDTO> promotionRuleItemList = getPromotionRule(promotionId);
                resultDTO.setPromotionRuleInfoList(promotionRuleItemList);
            }
            resultDTO.setMerchantList(merchantItemList);

            resultDTO.setPromotionId(pRecord.getId());
            resultDTO.setStatus(pRecord.getStatus());
            resultDTO.setPromType(pRecord.getPromType());
            resultDTO.setCreateTime(pRecord.getCreateTime());
            resultDTO.setEndTime(pRecord.getEndTime());
            resultDTO.setCreateUserid(pRecord.getCreateUserid());
            resultDTO.setLimitType(pRecord.getLimitType());
            resultDTO.setContentType(pRecord.getContentType());
            resultDTO.setGiftRule(pRecord.getGiftRule());
            resultDTO.setGiftLimit4Multy(pRecord.getGiftLimit4Multy());

            resultDTO.setIsSuperposition(pRecord.getIsSuperposition());
            resultDTO.setFrontPormotionType(pRecord.getFrontPromotionType());
            resultDTO.setPresellPriceMode(pRecord.getPresellPriceMode());//定价模式
            resultDTO.setScopeType(pRecord.getScopeType());
            resultDTO.setSelectionRange(pRecord.getSelectionRange());

            // Theme configuration of kind 2 for this promotion. Each set is copied into a new
            // list, so when plainDto exists every getter used here must return a non-null
            // collection; the preheating time is copied only when present.
            MktThemeConfigPlainDto plainDto = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionId, commonInputDTO.getCompanyId());
            if (plainDto != null) {
                resultDTO.setUserScopeList(new ArrayList<>(plainDto.getUserScopes()));
                resultDTO.setMemberTypes(new ArrayList<>(plainDto.getMemberTypes()));
                resultDTO.setMemberLevels(new ArrayList<>(plainDto.getMemberLevels()));
                resultDTO.setApplicablePlatformList(new ArrayList<>(plainDto.getPlatforms()));
                resultDTO.setCycleTimeWeekList(new ArrayList<>(plainDto.getCycleTimeWeeks()));
                resultDTO.setFreeShipping(plainDto.getFreeShipping());
                resultDTO.setCheckoutModeList(new ArrayList<>(plainDto.getCheckoutModeList()));
                resultDTO.setMemberCardThemeList(new ArrayList<>(plainDto.getMemberCardThemeList()));
                resultDTO.setOverlimitType(plainDto.getOverlimitType());
                resultDTO.setChannelCodes(new ArrayList<>(plainDto.getChannelCodes()));
                if(null!=plainDto.getSchPreheatingTime()){
                    resultDTO.setSchPreheatingTime(plainDto.getSchPreheatingTime());
                }
            }

            // Type 12 also carries a limit rule whose limitRef is the promotion id itself, with
            // limit type 1 or the merchant-product type; when none exists the helper returns an
            // empty record and an empty rule DTO is attached.
            if (new Integer(12).equals(pRecord.getPromType())) {
                PromotionLimitRulePO promotionLimitRulePo = getPromLimitRulesByPromAndLimitRef(pRecord.getId(), 1,
                        pRecord.getId());
                PromotionLimitRuleResultDTO promotionLimitRule = new PromotionLimitRuleResultDTO();
                com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(promotionLimitRulePo, promotionLimitRule);
                resultDTO.setPromotionLimitRule(promotionLimitRule);
            }

            ActivityThemeInputDTO themeInputDTO = new ActivityThemeInputDTO();
            themeInputDTO.setActivityId(promotionId);
            themeInputDTO.setActivityType(pRecord.getPromType());
            // Theme info is attached only when the lookup returns entries; otherwise the field
            // stays unset.
            List<ThemeResultDTO> themeInfoList = activityThemeReadManage.queryThemeInfoByPromotionId1(themeInputDTO);
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(themeInfoList)) {
                resultDTO.setThemeInfoList(themeInfoList);
            }
        }
        return resultDTO;
    }

    /**
     * Returns the promotion only if it is currently effective: status 4, available, not deleted
     * and start <= now <= end. Anything else, including a missing id, raises business error
     * 050030; with several matches the first is returned.
     */
    @Override
    public PromotionPO getPromotionLimitScope(Long promotionId) {
        logger.info("查询促销的限制范围级别 promotionID：" + promotionId);
        PromotionPOExample example = new PromotionPOExample();
        example.createCriteria().andIdEqualTo(promotionId).andStatusEqualTo(4).andIsAvailableEqualTo(1).
                andIsDeletedEqualTo(0).andStartTimeLessThanOrEqualTo(new Date()).andEndTimeGreaterThanOrEqualTo(new Date());
        List<PromotionPO> pl = promotionDaoRead.selectByExample(example);
        if (pl != null && pl.size() > 0) {
            PromotionPO p = pl.get(0);
            return p;
        }
        throw OdyExceptionFactory.businessException("050030", new Object[0]);
    }

    /**
     * 根据多个促销ID查询当前生效的促销
     */
    @Override
    public List<PromotionPO> getPromotionLimitScopeList(List<Long> promotionId) {
        // Same effectiveness filter as getPromotionLimitScope, applied to many ids; promotions
        // that are not effective are simply missing from the list and nothing is thrown.
        logger.info("查询促销的限制范围级别 promotionID：" + promotionId);
        PromotionPOExample example = new PromotionPOExample();
        example.createCriteria().andIdIn(promotionId).andStatusEqualTo(4).andIsAvailableEqualTo(1).
                andIsDeletedEqualTo(0).andStartTimeLessThanOrEqualTo(new Date()).andEndTimeGreaterThanOrEqualTo(new Date());
        return promotionDaoRead.selectByExample(example);
    }

    /**
     * 返回多个促销活动可以用的支付方式
     */
    @Override
    public Map<Long, List<Integer>> getPromotionPayTypeListByPromotionIds(CommonInputDTO<List<Long>> commonInputDTO) {
        // Returns an entry for every requested id in a HashMap: the parsed pay types of a
        // promotion found in the company, or null for an id that was not found. For example
        // payType "1;3" gives [1, 3].
        Long companyId = commonInputDTO.getCompanyId();
        List<Long> promotionIds = commonInputDTO.getData();
        PromotionPOExample pExample = new PromotionPOExample();
        pExample.createCriteria().andIdIn(promotionIds).andCompanyIdEqualTo(companyId);
        List<PromotionPO> promotionRecords = promotionDaoRead.selectByExample(pExample);
        Map<Long, PromotionPO> promotionRecordsMap = com.calvatro.basics.utils.Collections3.extractToMap(promotionRecords, "id");
        Map<Long, List<Integer>> payTypeListMap = new HashMap<>();
        for (Long promotionId : promotionIds) {
            PromotionPO promotionRecord = promotionRecordsMap.get(promotionId);
            if (promotionRecord != null) {
                // splitPayType returns an empty list for an empty payType, so a null value marks a
                // missing promotion while an empty list marks an empty payType.
                List<Integer> payTypeList = splitPayType(promotionRecord.getPayType());
                payTypeListMap.put(promotionId, payTypeList);
            } else {
                payTypeListMap.put(promotionId, null);
            }
        }
        return payTypeListMap;
    }


    /**
     * Builds the flash-sale and seckill product page. Defaults are filled into the request, a time
     * and status window is chosen by query type, matching promotions are read started-first,
     * optionally narrowed by platform, and their ids are handed to querySecondKillList, which
     * produces the products. Each resulting entry then gets a started or upcoming status label and
     * the promotion's rule description on its products. The request object is mutated: type, time
     * type, paging and promotionIds are written back.
     */
    @Override
    public PageResult<PromotionPMVO> getSecondKillProductList(SecondKillInputVO inputVo) {
        // Query types 0 and 7 both take the seckill branch below.
        List<Integer> promTypes = Arrays.asList(PromotionDict.WEB_PROMOTION_QUERY_TYPE_0, PromotionDict.WEB_PROMOTION_QUERY_TYPE_7);
        // 促销类型
        if (null == inputVo.getPromotionType()) {
            inputVo.setPromotionType(PromotionDict.WEB_PROMOTION_QUERY_TYPE_7);
        }
        // 限时抢购时间查询范围,取默认值
        if (null == inputVo.getTimeType()) {
            inputVo.setTimeType(SecondKillConstant.QUERY_FLASH_SALE_DEFAULT_DAY_0);
        }
        // 当前页,取默认值
        if (0 == inputVo.getCurrentPage()) {
            // 0 is treated as not supplied for both paging values.
            inputVo.setCurrentPage(SecondKillConstant.DEFAULT_PAGE_NO);
        }
        // 每页数据条数,取默认值
        if (0 == inputVo.getItemsPerPage()) {
            inputVo.setItemsPerPage(SecondKillConstant.DEFAULT_PAGE_SIZE);
        }

        List<PromotionPO> promotionList = null;
        Date now = new Date();
        PromotionTimeListVO vo = new PromotionTimeListVO();
        //如果未选择秒杀状态，默认查询进行中和即将开始的
        if (null == inputVo.getStatus()) {
            // Without a status, the window covers statuses 2 and 4. The third branch below calls
            // equals on inputVo.getStatus(), so a request that reaches it must carry a status.
            List<Integer> statusList = Arrays.asList(2, 4);
            vo.setStatus(statusList);
        }

        // 秒杀活动的促销数据查询
        if (promTypes.contains(inputVo.getPromotionType())) {
            // Seckill window: public, seckill-marked promotions that end after now and start
            // before now plus one day, limited to promotionCount rows from index 0.
            vo.setEndTimeBegin(now);
            vo.setStartTimeEnd(DateUtil.addDays(now, 1));
            vo.setIsPublic(1);
            vo.setIsSeckill(1);
            vo.setStartIndex(0);
            vo.setItemsPerPage(inputVo.getPromotionCount());

            // 限时抢购活动的促销数据查询
        } else if (PromotionDict.WEB_PROMOTION_QUERY_TYPE_1.equals(inputVo.getPromotionType())) {
            // 今天的开始时间
            Date zero = querySystemZero();

            // Flash sale by day: time type 0 means from now until the next midnight; any other
            // value n means starting within day n counted from today's midnight, so n = 2 covers
            // the start of day 2 up to the start of day 3. Promotion type 8 is forced.
            if (SecondKillConstant.QUERY_FLASH_SALE_DEFAULT_DAY_0.equals(inputVo.getTimeType())) {
                vo.setEndTimeBegin(now);
                vo.setStartTimeEnd(DateUtil.addDays(zero, 1));
            } else {
                vo.setStartTimeBegin(DateUtil.addDays(zero, inputVo.getTimeType()));
                vo.setStartTimeEnd(DateUtil.addDays(zero, inputVo.getTimeType() + 1));
            }
            vo.setPromotionType(8);

            //秒杀活动的页面查询
        } else {
            // Page query by explicit status: not started means starting after now, under way means
            // started and not yet ended, overdue means already ended. The first two also set
            // statusSingle to the under-way value; the last widens status to under way plus
            // overdue.
            vo.setPromotionType(inputVo.getPromotionType());
            if (inputVo.getStatus().equals(SecondKillConstant.STATUS_NOT_STARTED)) {
                vo.setStartTimeBegin(now);
                vo.setStatusSingle(SecondKillConstant.STATUS_UNDER_WAY);
            } else if (inputVo.getStatus().equals(SecondKillConstant.STATUS_UNDER_WAY)) {
                vo.setStartTimeEnd(now);
                vo.setEndTimeBegin(now);
                vo.setStatusSingle(SecondKillConstant.STATUS_UNDER_WAY);
            } else if (inputVo.getStatus().equals(SecondKillConstant.STATUS_OVERDUE)) {
                vo.setEndTimeEnd(now);
                vo.setStatus(Arrays.asList(SecondKillConstant.STATUS_UNDER_WAY, SecondKillConstant.STATUS_OVERDUE));
            }
        }
        if(inputVo.getStoreId()!=null){
            vo.setStoreId(inputVo.getStoreId());
        }
        // IF(start_time - NOW() <= 0, 0, 1)活动未开始的排在活动已开始的后面，这样活动已开始的就排前面；
        // ABS(start_time - NOW())每个分组（活动已开始、活动未开始）内的活动，按开始时间与当前时间的差值升序
        vo.setOrderByStr(" IF(start_time - NOW() <= 0, 0, 1) ASC, ABS(start_time - NOW()) ASC, id");
        // getPromotionListByTimeAndStatus applies the window and order built in vo; id is the
        // final tiebreak after the started-first and distance-to-start keys.
        promotionList = promotionExtManage.getPromotionListByTimeAndStatus(vo);

        // 没有查到可参与的活动列表
        if (com.calvatro.basics.utils.Collections3.isEmpty(promotionList)) {
            return new PageResult<>();
        }

        // 支持平台过滤
        if(inputVo.getPlatformId()!=null){
            // Platform filtering keeps only promotions the DAO reports as configured for the
            // platform id, passed as a string, within the current company.
            Set<Long> promotionIds = promotionList.stream().map(BasePO::getId).collect(Collectors.toSet());
            List<Long> promotionIdsHasPlatform = promotionDaoRead.queryPromotionHasPlatform(inputVo.getPlatformId().toString(),promotionIds,SystemContext.getCompanyId());
            promotionList = promotionList.stream().filter(i -> promotionIdsHasPlatform.contains(i.getId())).collect(Collectors.toList());
        }

        // Ids come from the possibly platform-filtered list; when filtering removed everything, an
        // empty page is returned.
        List<Long> promotionIds = com.calvatro.basics.utils.Collections3.extractToList(promotionList, "id");
        if(com.calvatro.basics.utils.Collections3.isEmpty(promotionIds)){
            return new PageResult<>();
        }
        // querySecondKillList reads the ids from the request, so they are written back onto it.
        inputVo.setPromotionIds(promotionIds);

        //设置促销商品信息
        PageResult<PromotionPMVO> result = querySecondKillList(inputVo);
        List<PromotionPMVO> promotionPmVoList = result.getListObj();
        if (com.calvatro.basics.utils.Collections3.isEmpty(promotionPmVoList)) {
            return new PageResult<>();
        }
        // The promotion map lets each entry find its promotion's rule description.
        Map<Long, PromotionPO> promMap = com.calvatro.basics.utils.Collections3.extractToMap(promotionList, "id");
        for (PromotionPMVO promotionPmVo : promotionPmVoList) {
            promotionPmVo.setSysTime(now);
            //已开始
            if (promotionPmVo.getStartTime().before(now)) {
                // A start before now gives status 4 with the translated in-progress label;
                // otherwise status 2 with the start time as HH:mm followed by the translated
                // upcoming label, so a 20:00 start gives 20:00 and the label. startTime must be
                // non-null.
                promotionPmVo.setStatus(4);
                promotionPmVo.setStatusStr(I18nUtils.getI18n("正在进行"));
            }
            // 未开始
            else {
                promotionPmVo.setStatus(2);
                String statusStr = DateFormatUtils.format(promotionPmVo.getStartTime(), "HH:mm")
                        + I18nUtils.getI18n(" 即将开始");
                promotionPmVo.setStatusStr(statusStr);
            }
            if (com.calvatro.basics.utils.Collections3.isEmpty(promMap)) {
                continue;
            }
            PromotionPO promotion = promMap.get(promotionPmVo.getPromotionId());
            if (promotion == null) {
                continue;
            }
            // Every product of the entry receives the promotion's consumer-facing rule
            // description, and a blank English name falls back to the product name.
            List<MerchantProductVO> products = promotionPmVo.getMerchantProducts();
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(products)) {
                for (MerchantProductVO merchantProductVO : products) {
                    // 加面向消费者文字描述
                    merchantProductVO.setDescription(promotion.getRuleDesc());
                    merchantProductVO.setEngleshName(StringUtils.isBlank(merchantProductVO.getEngleshName()) ? merchantProductVO.getName() : merchantProductVO.getEngleshName());
                }
            }
        }
        return result;
    }

    /**
     * Selects by the optional id list of the query within its company; with no ids the company is
     * the only filter.
     */
    @Override
    public List<PromotionPO> getPromotionListByParams(PromotionQueryVO promotionQueryVO) {
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = getQueryCondition(promotionExample, promotionQueryVO);
        promotionCriteria.andCompanyIdEqualTo(promotionQueryVO.getCompanyId());
        List<PromotionPO> result = promotionDaoRead.selectByExample(promotionExample);
        return result;
    }

    /**
     * Combines all optional gift-item filters with AND: single promotion id, rule id, channel,
     * promotion id list and store id list, always excluding deleted rows. When a single id and an
     * id list are both given, a row must satisfy both.
     */
    @Override
    public List<PromotionGiftItemPO> getPromotionGiftItemsByParams(PromotionGiftItemQueryVO promotionGiftItemQueryVO) {
        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        PromotionGiftItemPOExample.Criteria promotionGiftItemCriteria = getQueryCondition(promotionGiftItemExample, promotionGiftItemQueryVO);
        promotionGiftItemCriteria.andCompanyIdEqualTo(promotionGiftItemQueryVO.getCompanyId());
        if (promotionGiftItemQueryVO.getChannelCode() != null) {
            promotionGiftItemCriteria.andChannelCodeEqualTo(promotionGiftItemQueryVO.getChannelCode());
        }
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionGiftItemQueryVO.getPromotionIds())) {
            promotionGiftItemCriteria.andPromotionIdIn(promotionGiftItemQueryVO.getPromotionIds());
        }
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionGiftItemQueryVO.getStoreIds())) {
            promotionGiftItemCriteria.andStoreIdIn(promotionGiftItemQueryVO.getStoreIds());
        }
        promotionGiftItemCriteria.andIsDeletedEqualTo(0);
        return promotionGiftItemDaoRead.selectByExample(promotionGiftItemExample);
    }

    //拼接查询条件
    private PromotionGiftItemPOExample.Criteria getQueryCondition(PromotionGiftItemPOExample promotionGiftItemExample , PromotionGiftItemQueryVO promotionGiftItemQueryVO){

        // Starts the one criteria group the caller keeps extending; conditions added later on the
        // returned object are ANDed with these.
        PromotionGiftItemPOExample.Criteria criteria = promotionGiftItemExample.createCriteria();
        
        Long promotionId = promotionGiftItemQueryVO.getPromotionId();
        if(promotionId != null){
             criteria.andPromotionIdEqualTo(promotionId);
        }
        
        Long promotionRuleId = promotionGiftItemQueryVO.getPromotionRuleId();
        if(promotionRuleId != null){
             criteria.andPromotionRuleIdEqualTo(promotionRuleId);
        }
        
        return criteria ;

    }

    /**
     * Returns only id and title for the requested promotions in the current company, one slice at
     * a time. Without ids the result has total 0 and no list; itemsPerPage 0 means up to 200 rows
     * from startItem. Count and select both use the same example object, offset and rows included.
     */
    @Override
    public PageResult<PromotionResultDTO> getPromotionInfoList(CommonInputDTO<PromotionInfoInputDTO> commonInputDTO) {
        PageResult<PromotionResultDTO> pageResult = new PageResult<>();
        PromotionInfoInputDTO inputDTO = commonInputDTO.getData();
        if (inputDTO == null || com.calvatro.basics.utils.Collections3.isEmpty(inputDTO.getPromotionIds())) {
            pageResult.setTotal(0);
            return pageResult;
        }
        List<PromotionResultDTO> promotionResultDtoList = new ArrayList<>();
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        promotionCriteria.andIdIn(inputDTO.getPromotionIds()).andCompanyIdEqualTo(SystemContext.getCompanyId());
        if(inputDTO.getItemsPerPage() == 0){
            promotionExample.setOffset(inputDTO.getStartItem());
            promotionExample.setRows(200);
        }else{
            promotionExample.setOffset(inputDTO.getStartItem());
            promotionExample.setRows(inputDTO.getItemsPerPage());
        }
        int total = promotionDaoRead.countByExample(promotionExample);
        List<PromotionPO> promotionList = promotionDaoRead.selectByExample(promotionExample);
        pageResult.setTotal(total);
        // Rows are built only when the count is non-zero and the select returned data; the list is
        // always set, possibly empty.
        if (total != 0 && com.calvatro.basics.utils.Collections3.isNotEmpty(promotionList)) {
            for (PromotionPO promotionPo : promotionList) {
                PromotionResultDTO promotionResultDTO = new PromotionResultDTO();
                promotionResultDTO.setPromotionId(promotionPo.getId());
                promotionResultDTO.setPromTitle(promotionPo.getPromTitle());
                promotionResultDtoList.add(promotionResultDTO);
            }
        }
        pageResult.setListObj(promotionResultDtoList);
        return pageResult;
    }


    /**
     * Produces flash-sale and seckill entries with their products for the promotion ids already on
     * the request. It applies defaults, checks the user against the blacklist and against every
     * promotion's audience configuration, then loads promotion details, optional categories, the
     * product page, optional rules, limits and stock, and finally sets stock, status and
     * internal-purchase prices on each product. Any one promotion whose configuration excludes the
     * user empties the whole result.
     */
    @Override
    public PageResult<PromotionPMVO> querySecondKillList(SecondKillInputVO inputVo) {

        // A missing category becomes 0 before the request is passed on to the product query.
        if (null == inputVo.getCategoryId()) {
            inputVo.setCategoryId(0L);
        }
        if (0 == inputVo.getItemsPerPage()) {
            inputVo.setItemsPerPage(SecondKillConstant.DEFAULT_PAGE_SIZE);
        }
        if (0 == inputVo.getCurrentPage()) {
            inputVo.setCurrentPage(SecondKillConstant.DEFAULT_PAGE_NO);
        }
        // promotionProductCount, when given, overrides itemsPerPage.
        if (null != inputVo.getPromotionProductCount()) {
            inputVo.setItemsPerPage(inputVo.getPromotionProductCount().intValue());
        }
        // Store-type kills need a store id; without one business error 050036 is raised.
        if (PromotionDict.KILL_TYPE_STORE.equals(inputVo.getKillType()) && inputVo.getStoreId() == null) {
            throw OdyExceptionFactory.businessException("050036");
        }
        // A supplied UserInfoDTO provides the blacklist flag, user scope, member type, member
        // level and purchase id; without it the blacklist flag and user scope are looked up by
        // user id.
        UserInfoDTO userInfo = inputVo.getUserInfoDTO();
        // 构建返回结果
        PageResult<PromotionPMVO> pageResult = new PageResult();
        Long userId = null;
        if (UserContainer.isLogin()) {
            userId = UserContainer.getUserInfo().getUserId();
        }
        // Falls back to 2915 when the system context carries no company.
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        // 判断用户是否在黑名单
        if (userInfo != null) {
            if (userInfo.getLimitActivity() != null && userInfo.getLimitActivity().intValue() == 1) {
                return pageResult;
            }
        } else {
            UUserBlackServiceResponse uUserBlack = couponThemeReadManage.isUUserBlack(userId);
            if (uUserBlack != null && uUserBlack.getLimitActivity() != null && uUserBlack.getLimitActivity().intValue() == 1) {
                return pageResult;
            }
        }
        // The channel comes from the request or the ambient channel; it is split on commas later,
        // so it must resolve to a non-null string.
        String channelCode = inputVo.getChannelCode();
        if (StringUtils.isEmpty(channelCode)) {
            channelCode = ChannelUtils.getChannelCode();
        }

        //判断用户群组
        Integer userType;
        // User scope from the supplied info defaults to 1; otherwise it is looked up by user id
        // and company.
        if (userInfo != null) {
            userType = (Integer) ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
        } else {
            userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
        }
        // The configuration map is queried with CommonConstant.COMPANY_ID rather than the
        // companyId resolved above.
        List<Long> skuPromotionIdList = new ArrayList<>(inputVo.getPromotionIds());
        // 查询配置项
        Map<Long,MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2,
                skuPromotionIdList, CommonConstant.COMPANY_ID);
        // Audience checks per promotion; the first failure returns the empty page for all
        // promotions. A promotion passes when the user's scope is listed, the platform id is among
        // its terminals, the member type and level are listed, the purchase id is listed and at
        // least one request channel is configured. A missing user fact skips its check, except
        // channels, which are always checked.
        for(Map.Entry<Long,MktThemeConfigPlainDto> entry: map.entrySet()){
            MktThemeConfigPlainDto obj =entry.getValue();

            Set<Integer> userScopeList = obj.getUserScopes();
            Set<String> terminalIds = obj.getTerminalIds();

            //会员类型和会员等级
            Set<String> memberTypes = obj.getMemberTypes();
            Set<String> memberLevels = obj.getMemberLevels();
            Set<String> internalPurchases = obj.getInternalPurchases();

            //渠道
            Set<String> channelCodes = obj.getChannelCodes();
            // 用户群组
            if (userType != null && (userScopeList == null || userScopeList.isEmpty() ||
                    !userScopeList.contains(userType))) {
                return pageResult;
            }
            // 平台
            if (inputVo.getPlatformId() != null && (CollectionUtils.isEmpty(terminalIds) ||
                    !terminalIds.contains(inputVo.getPlatformId().toString()))) {
                return pageResult;
            }
            //会员类型
            if (userInfo != null && userInfo.getMemberType() != null && (CollectionUtils.isEmpty(memberTypes) ||
                    !memberTypes.contains(userInfo.getMemberType().toString()))) {
                return pageResult;
            }
            //会员等级
            if (userInfo != null && userInfo.getMemberLevelId() != null && (CollectionUtils.isEmpty(memberLevels) ||
                    !memberLevels.contains(userInfo.getMemberLevelId()))) {
                return pageResult;
            }
            //内购活动
            if (userInfo != null && userInfo.getPurchaseId() != null &&
                    !internalPurchases.contains(userInfo.getPurchaseId().toString())) {
                return pageResult;
            }
            //渠道code
            String[] channelCodesArray = channelCode.split(",");
            List<String> codeList = Arrays.stream(channelCodesArray).filter(channelCodes::contains).collect(Collectors.toList());
            if(CollectionUtils.isEmpty(codeList)){
                return pageResult;
            }
        }

        // 以下为所有的活动满足条件的情况
        List<Long> promotionIds = inputVo.getPromotionIds();

        // Promotion rows are read through the cache; none found gives the empty page.
        List<PromotionPO> promotionList = getPromotionDetailByPromotionIdsWithCache(promotionIds, companyId);
        if (com.calvatro.basics.utils.Collections3.isEmpty(promotionList)) {
            return pageResult;
        }
        Map<Long, PromotionPO> proIdAndPromotionMap = com.calvatro.basics.utils.Collections3.extractToMap(promotionList, "id");
        // 查询类目信息
        Map<Long, List<CategoryVO>> promAndCateMap = Maps.newHashMap();
        // Category lists are fetched only for category type 1; otherwise the map stays empty.
        if (PromotionDict.QUERY_CATEGORY_1.equals(inputVo.getCategoryType())) {
            promAndCateMap = queryCategoryListWithCache(promotionIds);
        }
        // 获取商品信息
        Long storeId = inputVo.getStoreId();
        // The product page for these promotions; its total becomes the result total, which counts
        // products rather than promotions.
        PageResult temp = promotionSkuReadManage.getPromotionMpByPromotionIds(inputVo, storeId, channelCode);
        if (temp == null) {
            return pageResult;
        }
        List<MerchantProductVO> merchantProductAllList = temp.getListObj();
        if (com.calvatro.basics.utils.Collections3.isEmpty(merchantProductAllList)) {
            return pageResult;
        }
        pageResult.setTotal(temp.getTotal());//商品数量
        List<PromotionPMVO> promotionPmVoList = Lists.newArrayList();
        List<Long> mpIdList = Lists.newArrayList();
        List<Long> mmpIdList = Lists.newArrayList();

        Map<Long, List<MerchantProductVO>> promotionAndProductMap = com.calvatro.basics.utils.Collections3.partitionByProperty(merchantProductAllList, "promotionId");
        // Flat mode builds one entry per product, each wrapping a one-product list: used for sort
        // type index with no promotion ids, or for flash sale (type 1) without a sort type.
        // Otherwise products are grouped into one entry per promotion.
        if ((PromotionDict.QUERY_SORT_TYPE_INDEX_1.equals(inputVo.getSortType())
                && com.calvatro.basics.utils.Collections3.isEmpty(promotionIds)) || (null == inputVo.getSortType() && PromotionDict.WEB_PROMOTION_QUERY_TYPE_1.equals(inputVo.getPromotionType()))) {
            for (MerchantProductVO productVO : merchantProductAllList) {
                if (null == productVO) {
                    continue;
                }
                // 收集mpIds，用于查询库存信息
                mpIdList.add(productVO.getMpId());
                mmpIdList.add(productVO.getMmpId());

                // buildPromotionPmVo reads the promotion from proIdAndPromotionMap without a null
                // check, so every product's promotionId must be among the loaded promotions. The
                // product inherits its promotion's start time, which the sort below uses.
                PromotionPMVO pmvo = buildPromotionPmVo(proIdAndPromotionMap, promAndCateMap, productVO.getPromotionId());
                productVO.setStartTime(pmvo.getStartTime());
                pmvo.setMerchantProducts(Arrays.asList(productVO));
                promotionPmVoList.add(pmvo);

            }
            // Without a sort type the entries sort by sort index, then promotion price, then start
            // time; with a sort type by sort index, then start time.
            if (null == inputVo.getSortType()) {
                sortMerchantProductBySortAndPromPriceAndStartTime(promotionPmVoList);
            } else {
                sortMerchantProductBySortIndex(promotionPmVoList);
            }
        } else {
            // Grouped mode: an entry whose product list is empty is still added, without products.
            for (Map.Entry<Long, List<MerchantProductVO>> entrySet : promotionAndProductMap.entrySet()) {
                PromotionPMVO pmvo = buildPromotionPmVo(proIdAndPromotionMap, promAndCateMap, entrySet.getKey());
                List<MerchantProductVO> promotionMpList = entrySet.getValue();// 活动对应商品信息
                if (com.calvatro.basics.utils.Collections3.isEmpty(promotionMpList)) {
                    promotionPmVoList.add(pmvo);
                    continue;
                }
                //收集mpIds，用于查询库存信息
                for (MerchantProductVO mVo : promotionMpList) {
                    mpIdList.add(mVo.getMpId());
                    mmpIdList.add(mVo.getMmpId());
                }
                pmvo.setMerchantProducts(promotionMpList);
                promotionPmVoList.add(pmvo);
            }
        }

        List<PromotionRulePO> promotionRuleList = null;
        // Promotion type 17 needs rules for crowd-funding prices; missing rules reset the total to
        // 0 and return the page without a list.
        if (Integer.valueOf(17).equals(inputVo.getPromotionType())) {
            // 查询活动规则
            promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, SystemContext.getCompanyId());
            if (com.calvatro.basics.utils.Collections3.isEmpty(promotionRuleList)) {
                // 未获取到规则信息
                pageResult.setTotal(0);
                return pageResult;
            }
        }
        // 查询活动限制信息
        Map<String, PromotionLimitPO> promotionLimitMap = queryPromotionLimitPoMap(promotionIds, mmpIdList, storeId);
        // 查询库存
        BaseInputDTO baseInputDTO = new BaseInputDTO();
        // The limit map just built is keyed "promotionId,storeMerchantId,limitRef" for these
        // promotions and merchant products, restricted to the store when one is given; the stock
        // request below carries the resolved channel.
        baseInputDTO.setChannelCode(channelCode);
        // Stock is read per store only for store-type kills; the area code is converted through
        // its string form to an Integer.
        if (Integer.valueOf(PromotionDict.KILL_TYPE_STORE.intValue()).equals(inputVo.getKillType())) {
            baseInputDTO.setStoreId(storeId);
        }
        if (null != inputVo.getAreaCode()) {
            baseInputDTO.setAreaCode(Integer.valueOf(inputVo.getAreaCode().toString()));
        }
        Map<Long, Long> mpStockMap = stockRemoteService.getStockMapByMpIds(mpIdList, SystemContext.getCompanyId(),baseInputDTO);
        // 组装商品信息
        for (PromotionPMVO pmvo : promotionPmVoList) {
            if (com.calvatro.basics.utils.Collections3.isEmpty(pmvo.getMerchantProducts())) {
                continue;
            }
            // Sets stock and status on every product; it also writes the entry's status, which the
            // next check reads.
            buildMerchantProductStockAndStatus(pmvo.getMerchantProducts(), pmvo, promotionLimitMap, mpStockMap, promotionRuleList, inputVo.getKillType());

            Map<Long, BigDecimal> internalPriceMap = new HashMap<>();
            // Internal-purchase prices are computed only for entries whose status came out as 1.
            // Prices for channel value 3 are fetched, and for each product flagged as internal
            // purchase getIntenalPrice combines its rule with the sale and purchase prices; on
            // duplicate price ids the first one is kept.
            if (pmvo.getStatus() == 1) {
                //内购价
                List<Long> mpList = pmvo.getMerchantProducts().stream().map(MerchantProductVO::getMpId).collect(Collectors.toList());
                CommonInputDTO<InternalPurchaseMpIdsInputDto> inputDTO = new CommonInputDTO<>();
                InternalPurchaseMpIdsInputDto internalPurchaseRuleInputDto = new InternalPurchaseMpIdsInputDto();
                internalPurchaseRuleInputDto.setUserId(userId);
                internalPurchaseRuleInputDto.setMpIds(mpList);
                internalPurchaseRuleInputDto.setPlatform(inputVo.getPlatformId());
                internalPurchaseRuleInputDto.setChannelCode(inputVo.getChannelCode());
                Optional.ofNullable(userInfo).ifPresent(p -> internalPurchaseRuleInputDto.setPurchaseId(p.getPurchaseId()));
                inputDTO.setData(internalPurchaseRuleInputDto);
                List<InternalPurchaseOutputDto> internalPurchaseOutputDtos = internalPurchaseMemberReadManage.getInternalPurchaseByMpIds(inputDTO);
                List<MerchantProductPriceChannelVO> merchantProductPriceChannelVOList = productPriceRemoteService.getPriceByChannelCode(mpList, Integer.valueOf(3));
                Map<Long, MerchantProductPriceChannelVO> priecrMap = merchantProductPriceChannelVOList.stream().collect(Collectors.toMap(MerchantProductPriceChannelVO::getId, Function.identity(), (o1, o2) -> o1));
                if (internalPurchaseOutputDtos != null && internalPurchaseOutputDtos.size() > 0) {
                    internalPurchaseOutputDtos.stream().filter(InternalPurchaseOutputDto::getIsInternalPurchase).forEach(p -> {
                        MerchantProductPriceChannelVO merchantProductPriceChannelVO = priecrMap.get(p.getMpId());
                        if (merchantProductPriceChannelVO != null) {
                            BigDecimal internalPrice = getIntenalPrice(p.getSpecifiedPrice(), merchantProductPriceChannelVO.getSalePriceWithTax(), p.getPurchaseDiscount(), p.getLessGross(), merchantProductPriceChannelVO.getPurchasePriceWithTax());
                            internalPriceMap.put(p.getMpId(), internalPrice);
                        }
                    });
                }
            }
            // Every product receives both fields: products without a computed internal price are
            // marked false with a null price.
            pmvo.getMerchantProducts().forEach(p -> {
                BigDecimal bigDecimal = internalPriceMap.get(p.getMpId());
                Boolean isInternalPurchase = bigDecimal != null;
                p.setInternalPurchase(isInternalPurchase);
                p.setInternalPrice(bigDecimal);
            });
        }



        pageResult.setListObj(promotionPmVoList);
        return pageResult;
    }

    /**
     * 判断当前时间加上预热小时数是否仍早于日程对应活动的开始时间
     */
    private boolean processSchPreheating(Map<Long, MktThemeConfigPO> map, PromotionPO po) {
        // A missing warm-up value counts as 0 hours, and a present value must parse as an int.
        // Example: warm-up 2, now 10:00, related start 13:00 gives 12:00 < 13:00, so true, and the
        // caller skips the promotion. No related start date returns false and keeps the promotion.
        Date refData = getRefData(po.getId());
        if (refData == null) {
            return false;
        }
        MktThemeConfigPO mktThemeConfig = map.get(po.getId());
        String plainTimeStr = mktThemeConfig == null || mktThemeConfig.getValue() == null ? "0" : mktThemeConfig.getValue();
        int schPreheatingNum = Integer.parseInt(plainTimeStr);
        Date newDate = addDate(new Date(), schPreheatingNum);
        return newDate.compareTo(refData) < 0;
    }

    /**
     * 通过活动Id获取日程关联活动的开始时间
     */
    private Date getRefData(Long promotionIds) {
        // Walks schedule references to the related promotion: references whose refTheme is this id
        // give schedule ids, those schedules give refThemeIds, and the start time of the first
        // promotion returned for them is the answer. Any empty hop returns null; with several
        // promotions, which one is first depends on the order the DAO returns.
        ActivityScheduleRefPOExample poExample = new ActivityScheduleRefPOExample();
        ActivityScheduleRefPOExample.Criteria criteria = poExample.createCriteria();
        criteria.andRefThemeEqualTo(promotionIds);


        List<ActivityScheduleRefPO> refPos = activityScheduleRefDAO.selectByExample(poExample);
        if (CollectionUtils.isEmpty(refPos)) {
            return null;
        }

        List<Long> longList = refPos.stream().map(ActivityScheduleRefPO::getActivityScheduleId).collect(Collectors.toList());

        ActivitySchedulePOExample example = new ActivitySchedulePOExample();
        ActivitySchedulePOExample.Criteria criteria11 = example.createCriteria();
        criteria11.andIdIn(longList);
        List<ActivitySchedulePO> activitySchedulePos = activityScheduleDaoRead.selectByExample(example);
        if (CollectionUtils.isEmpty(activitySchedulePos)) {
            return null;
        }
        List<Long> refs = activitySchedulePos.stream().distinct().map(ActivitySchedulePO::getRefThemeId).collect(Collectors.toList());
        PromotionPOExample promotionPOExample = new PromotionPOExample();
        PromotionPOExample.Criteria criteria21 = promotionPOExample.createCriteria();
        criteria21.andIdIn(refs);

        List<PromotionPO> promotionPos = promotionDAO.selectByExample(promotionPOExample);
        if (CollectionUtils.isEmpty(promotionPos)) {
            return null;
        }
        return promotionPos.get(0).getStartTime();
    }

    /**
     * 增加指定小时
     */
    public Date addDate(Date date, int hour) {
        // Works on a Calendar in the default time zone, so the Date passed in is not changed;
        // negative hours move backwards.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR, hour);
        return cal.getTime();
    }

    /**
     * 1. 查询当前有效的秒杀活动
     * 2. 根据人群、终端、渠道等条件，选出满足条件的活动
     * 3. 按日期分组，组内按开始时间排序
     * @param timeVO
     * @return
     */
    @Plugable
    @Override
    public SecondKillTimeListOutputDTO querySecondKillTimeListOutput(SecondKillTimeVO timeVO) {
        // The company falls back to 2915 when the system context carries none; it is used only for
        // the configuration lookup below.
        Long companyId = SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId();
		SecondKillTimeListOutputDTO result = new SecondKillTimeListOutputDTO();

        // The request's user id wins; the signed-in user is used only when the request has none. A
        // null user id is still passed to the blacklist check.
        Long userId = timeVO.getUserId();
        Integer platformId = timeVO.getPlatformId();
        if (userId == null && UserContainer.isLogin()) {
            userId = UserContainer.getUserInfo().getUserId();
        }
        UUserBlackServiceResponse  uUserBlack = couponThemeReadManage.isUUserBlack(userId);
        // 黑名单用户（limitActivity 为 1）不返回秒杀活动
        if (uUserBlack != null && uUserBlack.getLimitActivity() != null && uUserBlack.getLimitActivity() == 1) {
            return result;
        }

        //1 查询出所有的符合条件的秒杀活动
        List<PromotionPO> promotionList = queryPromotionPoByCondition(null, timeVO);

        // The filter bundles the user's scope, member type and level, purchase id and channel; its
        // channel falls back to the domain channel when the request has none.
        MktFilterConditionVO filterConditionVo = createFilterConditionVo(platformId, true, timeVO);
        if (com.calvatro.basics.utils.Collections3.isEmpty(promotionList)) {
            return result;
        }
        // promotionIds drives the configuration lookup; every promotion in the list must have an
        // entry in configMap, because the entry is used without a null check.
        List<Long> promotionIds = promotionList.stream().map(BasePO::getId).collect(Collectors.toList());

        List<SecondKillTimeDTO> timeList = Lists.newArrayList();
        //是否有预热商品
        Map<Long, MktThemeConfigPO> warmUp = getWarmUp(promotionList);

        Map<Long, MktThemeConfigPlainDto> configMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIds, companyId);

        // Today's month-and-day label, compared with each group's label to mark today's group.
        String systemDate = buildMonthAndDay(new Date());
        Date sysDate = new Date();
        for (PromotionPO promotion : promotionList) {
            // Promotions whose warm-up window has not yet reached the related start are left out
            // entirely.
            if (processSchPreheating(warmUp, promotion)) continue;

            Long promotionId = promotion.getId();
            MktThemeConfigPlainDto obj = configMap.get(promotionId);
            Set<Integer> userScopeList = obj.getUserScopes();
            Set<String> terminalIds = obj.getTerminalIds();
            Set<String> memberTypes = obj.getMemberTypes();
            Set<String> memberLevels = obj.getMemberLevels();
            Set<String> internalPurchases = obj.getInternalPurchases();
            Set<String> channelCodes = obj.getChannelCodes();
            // The same audience checks as querySecondKillList, but a failing promotion is only
            // skipped here instead of emptying the whole result.
            if ((filterConditionVo.getUserScope() != null && (userScopeList == null || userScopeList.isEmpty() || !userScopeList.contains(filterConditionVo.getUserScope()))) ||
                    ((platformId != null) && (CollectionUtils.isEmpty(terminalIds) || !terminalIds.contains(platformId.toString()))) ||
                    ((filterConditionVo.getMemberTypeCode() != null) && (CollectionUtils.isEmpty(memberTypes) || !memberTypes.contains(filterConditionVo.getMemberTypeCode().toString()))) ||
                    ((filterConditionVo.getMemberLevelCode() != null) && (CollectionUtils.isEmpty(memberLevels) || !memberLevels.contains(filterConditionVo.getMemberLevelCode()))) ||
                    (filterConditionVo.getPurchaseId() != null && !internalPurchases.contains(filterConditionVo.getPurchaseId().toString()))) {
                //不满足条件
                continue;
            }
            // The filter channel may be a comma list; at least one of its codes must be configured
            // on the promotion. It must be non-null, since split is called on it.
            String[] channelCodesArray = filterConditionVo.getChannelCode().split(",");
            List<String> codeList = Arrays.stream(channelCodesArray).filter(channelCodes::contains).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(codeList)) {
                continue;
            }
            SecondKillTimeDTO timeDTO = new SecondKillTimeDTO();
            timeDTO.setPromotionId(promotion.getId());
            timeDTO.setYearAndMonthAndDay(DateFormatUtils.format(promotion.getStartTime(), "yyyy/MM/dd"));
            timeDTO.setMonthOrDay(buildMonthAndDay(promotion.getStartTime()));
            // In progress when the start is before now and the end after now; ended promotions are
            // skipped; future ones are upcoming. A promotion starting exactly at the current
            // instant matches none of these tests and is kept with no status.
            if (promotion.getStartTime().before(new Date()) && promotion.getEndTime().after(new Date())) {
                timeDTO.setStatus(2);
                timeDTO.setStatusStr(I18nUtils.getI18n("进行中"));
            } else if (promotion.getEndTime().before(new Date())) {
                continue;
            } else if (promotion.getStartTime().after(new Date())) {
                timeDTO.setStatus(1);
                timeDTO.setStatusStr(I18nUtils.getI18n("即将开始"));
            }

            timeDTO.setEndTime(promotion.getEndTime());
            timeDTO.setStartTime(promotion.getStartTime());
            timeDTO.setSysTime(sysDate);

            timeDTO.setTimeStr(DateFormatUtils.format(promotion.getStartTime(), "HH:mm"));
            timeList.add(timeDTO);
        }

        if (com.calvatro.basics.utils.Collections3.isEmpty(timeList)) {
            return result;
        }
        // The grouping key is the start date as yyyy/MM/dd. A TreeMap orders the groups, and
        // zero-padded year/month/day strings sort lexicographically in calendar order.
        Map<String, List<SecondKillTimeDTO>> map = com.calvatro.basics.utils.Collections3.partitionByProperty(timeList, "yearAndMonthAndDay");
        TreeMap<String, List<SecondKillTimeDTO>> treeMap = new TreeMap<>(map);

        List<SecondKillTimeOutputDTO> killTimeList = Lists.newArrayList();
        for (Map.Entry<String, List<SecondKillTimeDTO>> entry: treeMap.entrySet()) {
            SecondKillTimeOutputDTO killTime = new SecondKillTimeOutputDTO();
            List<SecondKillTimeDTO> values = entry.getValue();
            // All entries in a group share a date, so the first entry's label stands for the
            // group; today's group shows the translated today label instead.
            String monthAndDay = values.get(0).getMonthOrDay();
            if (monthAndDay.equals(systemDate)) {
                killTime.setDate(I18nUtils.getI18n("今日秒杀"));
            } else {
                killTime.setDate(monthAndDay);
            }
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(values)) {
                // Within a day, entries are ordered by ascending start time; null entries and null
                // start times sort first.
                Collections.sort(values, new Comparator<SecondKillTimeDTO>() {
                    @Override
                    public int compare(SecondKillTimeDTO o1, SecondKillTimeDTO o2) {
                        if (o1 == null || o1.getStartTime() == null) {
                            return -1;
                        }
                        if (o2 == null || o2.getStartTime() == null) {
                            return 1;
                        }
                        return o1.getStartTime().after(o2.getStartTime()) ? 1 : -1;
                    }
                });
            }
            killTime.setTimes(values);
            killTimeList.add(killTime);
        }
        if (com.calvatro.basics.utils.Collections3.isEmpty(killTimeList)) {
            result.setTimeList(null);
        } else {
            result.setTimeList(killTimeList);
        }
        return result;
    }

	/**
	 * Warm-up configuration rows (type 17) for these promotions, keyed by refTheme; when a
	 * promotion has several rows, the first one toMap sees wins. No rows give an empty mutable
	 * map, so the caller's get simply returns null.
	 */
	private Map<Long, MktThemeConfigPO> getWarmUp(List<PromotionPO> promotionList) {
		MktThemeConfigPOExample example = new MktThemeConfigPOExample();
		MktThemeConfigPOExample.Criteria criteria = example.createCriteria();
		List<Long> promotionIds = promotionList.stream().map(BasePO::getId).collect(Collectors.toList());
		criteria.andRefThemeIn(promotionIds);
		// 秒杀预热配置类型
		criteria.andTypeEqualTo(17);
		List<MktThemeConfigPO> themeConfigPos = mktThemeConfigDAO.selectByExample(example);
		if (CollectionUtils.isEmpty(themeConfigPos)) {
			return Maps.newHashMap();
		}
		return themeConfigPos.stream().collect(Collectors.toMap(MktThemeConfigPO::getRefTheme, Function.identity(), (k1, k2) -> k1));
	}

	/**
	 * Collects the user facts that querySecondKillTimeListOutput filters on. Two channel values
	 * are used: the filter channel falls back to DomainContainer when the request has none, while
	 * the user, member and user-type lookups use the request channel as given, possibly null.
	 */
	private MktFilterConditionVO createFilterConditionVo(Integer platformId, boolean filterCouponByMember, SecondKillTimeVO input) {
        String receiveChannelCode = input.getChannelCode();
        if (receiveChannelCode == null) {
            receiveChannelCode = DomainContainer.getChannelCode();
        }
        String channelCode = input.getChannelCode();
		List<String> channelCodeList = new ArrayList<>();
		channelCodeList.add(channelCode);
		UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(input.getUserId(), input.getChannelCode());
        MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(input.getUserId(), channelCode);
		// The purchase id is the id of the user's internal-purchase member record, or null when
		// there is none.
		Long purchaseId = response != null ? response.getId() : null;
		Integer userType = mktThemeConfigReadManage.checkUserType(input.getUserId(), channelCodeList);
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
		mktFilterConditionVO.setUserId(input.getUserId());
        mktFilterConditionVO.setPageConfigType(1);
        mktFilterConditionVO.setFilterCouponByMember(filterCouponByMember);
        mktFilterConditionVO.setChannelCode(receiveChannelCode);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setPurchaseId(purchaseId);
        // Member level and type come from the user's member info when present; the type is stored
        // in its string form.
        if (userIdentityInfoOutputDTO != null) {
			Optional.ofNullable(userIdentityInfoOutputDTO.getMemberInfo()).ifPresent(v-> {
				mktFilterConditionVO.setMemberLevelCode(v.getMemberLevelCode());
				mktFilterConditionVO.setMemberTypeCode(String.valueOf(v.getMemberType()));
			});
		}
		if (platformId != null) {
			mktFilterConditionVO.setPlatform(platformId);
		}
		return mktFilterConditionVO;
	}



	/**
	 * Cache-aside read of rules per promotion: cached lists are merged, missed ids are read from
	 * the database within the company excluding deleted rules, and each promotion found is written
	 * back with its rules. Promotions that have no rules are not written, so they miss the cache
	 * again on the next call. The result is one flat list, cached rows first.
	 */
	@Override
	public List<PromotionRulePO> getPromotionRuleByPromotionIdsWithCache(List<Long> promotionIds, Long companyId) {
		List<PromotionRulePO> promotionRuleListResult = new ArrayList<PromotionRulePO>();
		MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionRuleCache(promotionIds, companyId); //查询缓存
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCacheList = multiCacheResult.getNotInCacheList();
		//获取缓存中数据
		for(List e:inCacheList) {
			promotionRuleListResult.addAll(e);
		}
		if(com.calvatro.basics.utils.Collections3.isEmpty(notInCacheList)) {
			return promotionRuleListResult;
		}
		//获取未命中缓存数据
		List<PromotionRulePO> newPromotionRuleListResult = getPromotionRuleByPromotionIds(notInCacheList, companyId);
		if(com.calvatro.basics.utils.Collections3.isEmpty(newPromotionRuleListResult)) {
			return promotionRuleListResult;
		}
		promotionRuleListResult.addAll(newPromotionRuleListResult);
		Map<Long, List<PromotionRulePO>> newPromotionRuleResultMap = com.calvatro.basics.utils.Collections3.partitionByProperty(newPromotionRuleListResult, "promotionId");
		for(Map.Entry<Long, List<PromotionRulePO>> entry : newPromotionRuleResultMap.entrySet()) {
			PromotionCache.setPromotionRuleCache(entry.getKey(), companyId, entry.getValue());
		}
		return promotionRuleListResult;
	}
 
	/**
	 * Cache-aside read of promotion rows. Missed ids are read only with activity platform type
	 * ACTIVITY_PLATFORM_0 within the company, then cached one by one; cached rows are returned as
	 * stored. Ids with no row are neither cached nor returned.
	 */
	@Override
	public List<PromotionPO> getPromotionDetailByPromotionIdsWithCache(List<Long> promotionIds, Long companyId) {
		List<PromotionPO> promotionListResult = new ArrayList<PromotionPO>();
		MultiCacheResult<Long, PromotionPO> multiCacheResult = PromotionCache.readPromotionDetailCache(promotionIds, companyId);
		List<PromotionPO> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
		promotionListResult.addAll(inCacheList);
		if(com.calvatro.basics.utils.Collections3.isEmpty(notInCacheLst)) {
			return promotionListResult;
		}
		PromotionPOExample ex = new PromotionPOExample();
		PromotionPOExample.Criteria c = ex.createCriteria();
		c.andCompanyIdEqualTo(companyId);
		c.andIdIn(notInCacheLst);
		c.andActivityPlatformTypeEqualTo(PromotionDict.ACTIVITY_PLATFORM_0);
		List<PromotionPO> newPromotionListResult = null;
		newPromotionListResult = promotionDaoRead.selectByExample(ex);
		
		if(com.calvatro.basics.utils.Collections3.isEmpty(newPromotionListResult)) {
			return promotionListResult;
		}
		
		promotionListResult.addAll(newPromotionListResult);
		for(PromotionPO promotion : newPromotionListResult) {
			PromotionCache.setPromotionDetailCache(promotion.getId(), companyId, promotion);
		}
		return promotionListResult;
	} 

	/**
	 * Keeps promotions with status 4, availability 1 and start <= now <= end, both bounds
	 * inclusive: a promotion ending exactly now still counts, one starting a millisecond later
	 * does not.
	 */
	@Override
	public List<PromotionPO> getEffectivePromotionsByPromotionIdsWithCache(List<Long> promotionIds, Long companyId) {
		List<PromotionPO> effectivePromotions = new ArrayList<PromotionPO>();
		Date now = new Date();
		List<PromotionPO> promotions = getPromotionDetailByPromotionIdsWithCache(promotionIds, companyId);
		if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotions)) {
			for(PromotionPO promotion : promotions) {
				if(Integer.valueOf(4).equals(promotion.getStatus()) && 
				   !now.before(promotion.getStartTime()) && !now.after(promotion.getEndTime()) &&
				   Integer.valueOf(1).equals(promotion.getIsAvailable())) {
					effectivePromotions.add(promotion);
				}
			}
		}
		return effectivePromotions;
	}

	/**
	 * Cache-aside read of merchant-product limit rules keyed "promotionId_limitRef". Only entries
	 * with both ids form cache keys. Missed keys are mapped back to their inputs and read with
	 * rule type 0 and limit type 3. The IN filters on promotion ids and limit refs match every
	 * combination of the two lists, so rows for pairs that were not asked for can come back; every
	 * returned row is added and cached under its own key.
	 */
	@Override
	public List<PromotionLimitRulePO> getPromotionLimitRuleWithCache(List<PromotionRuleAndLimitVo> promRuleAndLimit) {
		if (com.calvatro.basics.utils.Collections3.isEmpty(promRuleAndLimit)) {
			return Collections.emptyList();
		}
		List<Long> promotionIds = new ArrayList<>();
		List<Long> mpIds = new ArrayList<>();
		List<String> keyList = new ArrayList<>();
		Map<String, PromotionRuleAndLimitVo> keyAndVoMap = new HashMap<String, PromotionRuleAndLimitVo>();
		for (PromotionRuleAndLimitVo ruleAndLimitVo : promRuleAndLimit) {
			Long tmpPromotionId = ruleAndLimitVo.getPromotionId();
			Long tmpMpId = ruleAndLimitVo.getLimitRef();
			if (tmpPromotionId != null) {
				promotionIds.add(tmpPromotionId);
			}
			if (tmpMpId != null) {
				mpIds.add(tmpMpId);
			}
			if (tmpPromotionId != null && tmpMpId != null) {
				String keyStr = ruleAndLimitVo.getPromotionId() + "_" + ruleAndLimitVo.getLimitRef();
				keyList.add(keyStr);
				keyAndVoMap.put(keyStr, ruleAndLimitVo);
			}
		}
		// No usable id in the input gives an empty immutable list.
		if (com.calvatro.basics.utils.Collections3.isEmpty(promotionIds) && com.calvatro.basics.utils.Collections3.isEmpty(mpIds)) {
			return Collections.emptyList();
		}
		List<PromotionLimitRulePO> resultPlrList = new ArrayList<>();
		//缓存查询
		MultiCacheResult<String, PromotionLimitRulePO> multiCacheResult = PromotionCache.readPromotionMpLimitRuleCache(keyList);
		List<PromotionLimitRulePO> inCacheList = multiCacheResult.getInCacheList();
		List<String> notInCacheList = multiCacheResult.getNotInCacheList();
		resultPlrList.addAll(inCacheList);
		if (com.calvatro.basics.utils.Collections3.isEmpty(notInCacheList)) {
			return resultPlrList;
		}
		//未查询命中缓存
		List<PromotionRuleAndLimitVo> notInCacheVoList = new ArrayList<>();
		// Each missed key is turned back into the request entry it came from; keys the map does
		// not know are dropped.
		for (String tmpKey : notInCacheList) {
			if (keyAndVoMap.get(tmpKey) != null) {
				notInCacheVoList.add(keyAndVoMap.get(tmpKey));
			}
		}
		List<Long> notInCachePromIdList = new ArrayList<>(), notInCacheMpIdList = new ArrayList<>();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(notInCacheVoList)) {
			for (PromotionRuleAndLimitVo tmpVo: notInCacheVoList) {
				if (tmpVo.getPromotionId() != null) {
					notInCachePromIdList.add(tmpVo.getPromotionId());
				}
				if (tmpVo.getLimitRef() != null) {
					notInCacheMpIdList.add(tmpVo.getLimitRef());
				}
			}
		}
		if (com.calvatro.basics.utils.Collections3.isEmpty(notInCachePromIdList) && com.calvatro.basics.utils.Collections3.isEmpty(notInCacheMpIdList)) {
			return resultPlrList;
		}
		//按条件查询未命中缓存数据
		PromotionLimitRulePOExample plrExample = new PromotionLimitRulePOExample();
		PromotionLimitRulePOExample.Criteria plrCriteria = plrExample.createCriteria();
		plrCriteria.andRuleTypeEqualTo(0).andLimitTypeEqualTo(3);
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(notInCachePromIdList)) {
			plrCriteria.andPromotionIdIn(notInCachePromIdList);
		}
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(notInCacheMpIdList)) {
			plrCriteria.andLimitRefIn(notInCacheMpIdList);
		}
		List<PromotionLimitRulePO> notInCachePlrResultList = promotionLimitRuleDaoRead.selectByExample(plrExample);
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(notInCachePlrResultList)) {
			resultPlrList.addAll(notInCachePlrResultList);
			for (PromotionLimitRulePO tmpPlrResultVO : notInCachePlrResultList) {
				if (tmpPlrResultVO.getPromotionId() != null && tmpPlrResultVO.getLimitRef() != null) {
					String tmpResultKeyStr = tmpPlrResultVO.getPromotionId() + "_" + tmpPlrResultVO.getLimitRef();
					PromotionCache.setPromotionMpLimitRuleCache(tmpResultKeyStr, tmpPlrResultVO);
				}
			}
		}
		return resultPlrList;
	}

	/**
	 * Overload for callers that already hold a query DTO; by static type it resolves to
	 * queryPromotionViewListNew(PromotionViewQueryDTO), the sequential variant, not the
	 * paged-request version.
	 */
	@Plugable
    @Override
    public PageResult<PromotionViewDTO> queryPromotionViewList(PromotionViewQueryDTO queryVO) {
        return queryPromotionViewListNew(queryVO);
    }

    /**
     * Page of raw promotion rows in the current company, newest created first. Only the list is
     * filled; total is left unset.
     */
    @Override
    public PageResult<PromotionPO> getPromotionPage(PromotionInputDTO inputDTO) {
        PageResult<PromotionPO> pageResult = new PageResult<>();
        PromotionPOExample promotionExample = new PromotionPOExample();
        // 分页
        PromotionPOExample.Criteria promotionCriteria = getQueryConditionOfPromotion(inputDTO, promotionExample);
        promotionCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        promotionExample.setOffset(inputDTO.getStartItem());
        promotionExample.setRows(inputDTO.getItemsPerPage());
        promotionExample.setOrderByClause(" create_time desc");
        List<PromotionPO> promotionPoList = promotionDaoRead.selectByExample(promotionExample);
        pageResult.setListObj(promotionPoList);
        return pageResult;
    }

    /**
     * Merchant-facing promotion list with two caches, one for the count and one for the page, both
     * keyed by store merchant id, page size, page number, platform and type list. On a miss the
     * database list is read and only promotions configured (type 13, refType 2) for the current
     * channel are kept; even an empty filtered page is cached.
     */
    @Override
    @Plugable
    public PageResult<MerchantPromotionOutputVO> queryMerchantPromotionList(MerchantPromotionInputVO merchantPromotionInputVO) {
        PageResult<MerchantPromotionOutputVO> pageResult = new PageResult<>();
        List<MerchantPromotionOutputVO> result = new ArrayList<>();
        int currentPage = merchantPromotionInputVO.getCurrentPage();
        int itemsPerPage = merchantPromotionInputVO.getItemsPerPage();
        // Defaults: page 1, and 10 items when the size is 0 or above 100. The locals currentPage
        // and itemsPerPage keep the values as received, and those are what the cache keys use.
        if (0 == currentPage) {
            merchantPromotionInputVO.setCurrentPage(1);
        }
        if (0 == itemsPerPage || itemsPerPage > 100) {
            merchantPromotionInputVO.setItemsPerPage(10);
        }

        Long storeMerchantId = merchantPromotionInputVO.getStoreMerchantId();
        boolean isNeedTotal = merchantPromotionInputVO.getIsNeedTotal();
        int count = 0;
        Integer platformId=merchantPromotionInputVO.getPlatformId();
        List<Integer> promotionTypeList = merchantPromotionInputVO.getPromotionTypeList();
        // Only with isNeedTotal is a count read; a count of 0 ends the call with an empty list.
        if (isNeedTotal) {

            Integer total = PromotionCache.readMerchantPromotionCountCache(storeMerchantId, itemsPerPage, currentPage,platformId,promotionTypeList);
            if (total != null) {
                count = total;
            } else {
                count = promotionExtManage.queryMerchantPromotionCount(merchantPromotionInputVO);
                PromotionCache.setMerchantPromotionCountCache(storeMerchantId, count, itemsPerPage, currentPage,platformId,promotionTypeList);
            }
            pageResult.setTotal(count);
            if (count == 0) {
                pageResult.setListObj(result);
                return pageResult;
            }
        }

        // A cached page is returned as is; its total is the count when one was read, otherwise the
        // page size.
        result = PromotionCache.readMerchantPromotionCache(storeMerchantId, itemsPerPage, currentPage,platformId,promotionTypeList);
        if (result != null) {
            if (isNeedTotal) {
                pageResult.setTotal(count);
            } else {
                pageResult.setTotal(result.size());
            }
            pageResult.setListObj(result);
            return pageResult;
        }
        result = promotionExtManage.queryMerchantPromotionList(merchantPromotionInputVO);
        List<MerchantPromotionOutputVO> channelResult = Lists.newArrayList();
        // 主题配置关于渠道的过滤优惠活动列表
        for (MerchantPromotionOutputVO merPromotion : result) {
            // One configuration query per promotion; a promotion passes when its channel values
            // include the current ambient channel.
            MktThemeConfigPOExample example = new MktThemeConfigPOExample();
            example.createCriteria().andIsDeletedEqualTo(0).andRefThemeEqualTo(merPromotion.getPromotionId()).andTypeEqualTo(13).andCompanyIdEqualTo(SystemContext.getCompanyId()).andRefTypeEqualTo(2);
            List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(example);
            List<String> channelCodes = com.calvatro.basics.utils.Collections3.extractToList(mktThemeConfigPoList, "value");
            if (channelCodes.contains(ChannelUtils.getChannelCode())) {
                channelResult.add(merPromotion);
            }
        }
        pageResult.setListObj(channelResult);
        // An empty filtered page sets total 0 even if a count was read, and the empty list is
        // cached so later calls return it from the cache.
        if(com.calvatro.basics.utils.Collections3.isEmpty(channelResult)){
            pageResult.setTotal(0);
            PromotionCache.setMerchantPromotionCache(storeMerchantId, new ArrayList<>(), itemsPerPage, currentPage,platformId,promotionTypeList);
        }else{
            if (isNeedTotal) {
                pageResult.setTotal(count);
            } else {
                pageResult.setTotal(channelResult.size());
            }
            PromotionCache.setMerchantPromotionCache(storeMerchantId, channelResult, itemsPerPage, currentPage,platformId,promotionTypeList);
        }
        return pageResult;

    }

    /**
     * Adds synthetic sku entries for type-9 promotions. Nothing changes when the input is null or
     * no active type-9 promotion exists. If any type-9 promotion with selection range 1 is inside
     * its time window, the first of them is applied to every store product. Otherwise
     * store-specific type-9 promotions (selection product 1) are applied to products of their
     * stores, minus promotions that have mutex scope records for the requested products.
     */
    private List<PromotionSkuPOExt> getConductPromotion(PromotionSkuInputDTO inputDto, List<PromotionSkuPOExt> promotionSkuListAll) {
        if (inputDto == null) {
            return promotionSkuListAll;
        }
        List<PromotionPO> conductPromotionData = getConductPromotionData();
        if (CollectionUtils.isEmpty(conductPromotionData)) {
            return promotionSkuListAll;
        }

        List<Long> storeIds = inputDto.getStoreIds();
        List<ProductPromotionRequest> productStoreList = inputDto.getProductStoreList();
        List<MerchantProductListMerchantProductByPageResponse> storeProductIdList = null;
        // Store products come from the request's product list when one is given; otherwise they
        // are fetched by mp id and the local store id list is rebuilt from the fetched products.
        if (CollectionUtils.isNotEmpty(productStoreList)){
            storeProductIdList = productStoreList.stream().map(p -> {
                MerchantProductListMerchantProductByPageResponse response = new MerchantProductListMerchantProductByPageResponse();
                response.setId(p.getMpId());
                response.setStoreId(p.getStoreId());
                response.setMerchantId(p.getMerchantId());
                response.setChannelCode(p.getChannelCode());
                response.setTypeOfProduct(p.getTypeOfProduct());
                return response;
            }).collect(Collectors.toList());
        }else {
            List<MerchantProductListStoreMerchantProductWithCacheResponse> productList = merchantProductRemoteService.queryProductStoreList(inputDto.getMpIds());
            storeProductIdList = productList.stream().map(p -> {
                MerchantProductListMerchantProductByPageResponse response = new MerchantProductListMerchantProductByPageResponse();
                response.copyFrom(p);
                return response;
            }).collect(Collectors.toList());
            storeIds = storeProductIdList.stream().map(MerchantProductListMerchantProductByPageResponse::getStoreId).collect(Collectors.toList());
        }



        Date now = new Date();
        List<PromotionPO> fullParticipationData = Lists.newArrayList();
        List<PromotionAndMerchantPO> specifyNoFreeData = Lists.newArrayList();
        // Store-specific type-9 promotions in status 4 for these stores; they are not filtered by
        // time here.
        specifyNoFreeData = getPromotionPOS(storeIds);
        // Only promotions inside their time window with selection range 1 count as full
        // participation.
        for (PromotionPO conductPromotionDatum : conductPromotionData) {
            Date startTime = conductPromotionDatum.getStartTime();
            Date endTime = conductPromotionDatum.getEndTime();
            if (now.before(startTime) || now.after(endTime)) {
                continue;
            }
            // 获取当前正在生效的优惠
            if (conductPromotionDatum.getSelectionRange().intValue() == 1) {
                fullParticipationData.add(conductPromotionDatum);
                continue;
            }
        }

        if (CollectionUtils.isEmpty(fullParticipationData) && CollectionUtils.isEmpty(specifyNoFreeData)) {// 如果全场没有参与商品 则不影响其他优惠规则
            return promotionSkuListAll;
        } else {
            List<PromotionSkuPOExt> promotionSkuPOS = new ArrayList<>();
            // Full participation takes precedence: the store-specific branch is not reached when
            // any full-participation promotion exists.
            if (CollectionUtils.isNotEmpty(fullParticipationData)) {
                List<PromotionSkuPOExt> promotionSkuPOExts = fullScaleProcessing(inputDto, promotionSkuListAll, fullParticipationData, storeProductIdList);
                return promotionSkuPOExts;
            }else {
                List<Long> promotionIds = specifyNoFreeData.stream().map(BasePO::getId).collect(Collectors.toList());
                // Scope records with mutex values 5 or 6 for the requested products remove their
                // promotions from the store-specific set.
                List<PromotionScopeRecordPO> promotionScopeRecordPOList = getPromotionScopeRecordPOS(inputDto, promotionIds);//多个互斥
                if (CollectionUtils.isNotEmpty(promotionScopeRecordPOList)){
                    List<Long> promotionIdList = promotionScopeRecordPOList.stream().map(PromotionScopeRecordPO::getPromotionId).collect(Collectors.toList());
                    specifyNoFreeData = specifyNoFreeData.stream().filter(x->!promotionIdList.contains(x.getId())).collect(Collectors.toList());
                }
                if (CollectionUtils.isEmpty(specifyNoFreeData)){
                    return promotionSkuListAll;
                }
                // One promotion per store, the first one wins; the key is the row's merchant id,
                // which is compared with each product's store id below.
                Map<Long, PromotionAndMerchantPO> promotionMerchantMap = specifyNoFreeData.stream().collect(Collectors.toMap(x -> x.getMerchantId(),a->a,(k1,k2)->k1));
                List<PromotionSkuPOExt> allParticipatingProduct = Lists.newArrayList();
                Map<Long, PromotionSkuPOExt> promotionSkuMap = new HashMap<>();
                if (CollectionUtils.isNotEmpty(promotionSkuListAll)){
                    promotionSkuMap = promotionSkuListAll.stream().collect(Collectors.toMap(x -> x.getMpId(),a->a,(k1,k2)->k1));
                }
                // A product gets an entry only if its store has a promotion and the first existing
                // entry for its mp id is not already type 9.
                for (MerchantProductListMerchantProductByPageResponse paramsResponse : storeProductIdList) {
                    if (promotionMerchantMap != null && !promotionMerchantMap.isEmpty()) {
                        if (promotionMerchantMap.get(paramsResponse.getStoreId()) != null) {
                            if (promotionSkuMap != null && !promotionSkuMap.isEmpty()
                                    && promotionSkuMap.get(paramsResponse.getId()) != null
                                    && promotionSkuMap.get(paramsResponse.getId()).getPromotionType() == 9) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    // The synthetic entry copies promotion fields and product fields; no sku-table
                    // id is set on it.
                    PromotionAndMerchantPO promotionPO = promotionMerchantMap.get(paramsResponse.getStoreId());
                    PromotionSkuPOExt promotionSkuPoExt = new PromotionSkuPOExt();
                    promotionSkuPoExt.setPromotionId(promotionPO.getId());
                    promotionSkuPoExt.setPromTitle(promotionPO.getPromTitle());
                    promotionSkuPoExt.setMpId(paramsResponse.getId());
                    promotionSkuPoExt.setCompanyId(SystemContext.getCompanyId());
                    promotionSkuPoExt.setTypeOfProduct(paramsResponse.getTypeOfProduct());
                    promotionSkuPoExt.setChannelCode(paramsResponse.getChannelCode());
                    promotionSkuPoExt.setMerchantId(paramsResponse.getMerchantId());
                    promotionSkuPoExt.setGiftLimit4Multy(promotionPO.getGiftLimit4Multy());
                    promotionSkuPoExt.setIsSuperposition(promotionPO.getIsSuperposition());
                    promotionSkuPoExt.setFrontPromotionType(promotionPO.getFrontPromotionType());
                    promotionSkuPoExt.setCanUseCoupon(promotionPO.getCanUseCoupon());
                    promotionSkuPoExt.setRuleDesc(promotionPO.getRuleDesc());
                    promotionSkuPoExt.setRuleDescLan2(promotionPO.getRuleDescLan2());
                    promotionSkuPoExt.setPromotionType(promotionPO.getPromType());
                    promotionSkuPoExt.setContentType(promotionPO.getContentType());
                    promotionSkuPoExt.setStartTime(promotionPO.getStartTime());
                    promotionSkuPoExt.setCreateTime(promotionPO.getCreateTime());
                    promotionSkuPoExt.setEndTime(promotionPO.getEndTime());
                    promotionSkuPoExt.setGiftRule(promotionPO.getGiftRule());
                    promotionSkuPoExt.setSelectionRange(promotionPO.getSelectionRange());
                    allParticipatingProduct.add(promotionSkuPoExt);
                }
                // Entries are appended to the list passed in, which is also returned, so that list
                // must be non-null and mutable.
                promotionSkuListAll.addAll(allParticipatingProduct);
                return promotionSkuListAll;
            }
        }
    }

    /**
     * Scope records with mutex values 5 or 6 for the given promotions and the requested mp ids.
     */
    private List<PromotionScopeRecordPO> getPromotionScopeRecordPOS(PromotionSkuInputDTO inputDto,List<Long> promotionIds) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("promotionIds", promotionIds);
        queryMap.put("mpIds", inputDto.getMpIds());
        queryMap.put("isMutexList", Arrays.asList(5,6));
        List<PromotionScopeRecordPO> promotionScopeRecordPOList = promotionScopeRecordDaoRead.queryPromotionScopeRecordByParams(queryMap);
        return promotionScopeRecordPOList;
    }

    /**
     * Store-level type-9 promotions in status 4 with selectionProduct 1 for the given store ids,
     * each row paired with its merchant.
     */
    private List<PromotionAndMerchantPO> getPromotionPOS(List<Long> storeIds) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("status", 4);
        queryMap.put("merchantType", MktConstant.MERCHANT_TYPE_STORE);
        queryMap.put("merchantIds", storeIds);
        queryMap.put("selectionProduct", 1);
        queryMap.put("promType", 9);
        List<PromotionAndMerchantPO> specifyNoFreeData = promotionDaoRead.queryPromotionAndByMerchant(queryMap);
        return specifyNoFreeData;
    }

    /**
     * Applies the first promotion of the list to the store products whose id is among mpIds; the
     * list passed in is mutated and returned.
     */
    private List<PromotionSkuPOExt> specifyNoFreeShipping(List<PromotionSkuPOExt> promotionSkuPo, List<PromotionPO> specifyNoFreeData, List<MerchantProductListMerchantProductByPageResponse> storeProductIdList, List<Long> mpIds,PromotionSkuInputDTO inputDto) {
        if (CollectionUtils.isEmpty(specifyNoFreeData)) {
            return promotionSkuPo;
        }
        List<MerchantProductListMerchantProductByPageResponse> storeProductList = storeProductIdList.stream().filter(x -> mpIds.contains(x.getId())).collect(Collectors.toList());
        extractedPromotionSku(promotionSkuPo, specifyNoFreeData.get(0), storeProductList);
        return promotionSkuPo;
    }

    /**
     * Rewrites the list in place so each mp id keeps at most one type-9 entry with selection range
     * 1 or 2, the earliest created. Other entries are kept. The new order puts the other entries
     * first, then the surviving type-9 entries in map order. For example type-9 entries for mp 5
     * created at 09:00 and 10:00 leave only the 09:00 one.
     */
    private void deleteList(List<PromotionSkuPOExt> promotionSkuPo) {
        List<PromotionSkuPOExt> fullParticipationList = Lists.newArrayList();
        List<PromotionSkuPOExt> fullNotList = Lists.newArrayList();
        for (PromotionSkuPOExt promotionSkuPoExt : promotionSkuPo) {
            if (promotionSkuPoExt.getPromotionType() == 9 && (promotionSkuPoExt.getSelectionRange() == 1 || promotionSkuPoExt.getSelectionRange() == 2)) {
                fullParticipationList.add(promotionSkuPoExt);
            }else {
                fullNotList.add(promotionSkuPoExt);
            }
        }
        Map<Long, PromotionSkuPOExt> poExtMap = fullParticipationList.stream().collect(Collectors.toMap(PromotionSkuPOExt::getMpId, Function.identity(), (o1, o2) -> {
            return o1.getCreateTime().compareTo(o2.getCreateTime()) < 0 ? o1 : o2;
        }));

        List<PromotionSkuPOExt> poExtList = Lists.newArrayList(poExtMap.values());
        fullNotList.addAll(poExtList);
        promotionSkuPo.clear();
        promotionSkuPo.addAll(fullNotList);
    }

    /**
     * With several full-participation promotions, only the first in the list is applied.
     */
    private List<PromotionSkuPOExt> fullScaleProcessing(PromotionSkuInputDTO inputDto, List<PromotionSkuPOExt> promotionSkuListAll, List<PromotionPO> fullParticipationData, List<MerchantProductListMerchantProductByPageResponse> storeProductIdList) {
        if (CollectionUtils.isEmpty(fullParticipationData)) {
            return promotionSkuListAll;
        }
        extractedPromotionSku(promotionSkuListAll, fullParticipationData.get(0), storeProductIdList);
        return promotionSkuListAll;
    }

    /**
     * Appends one entry per store product for the given promotion, skipping products whose
     * existing entry already has type 9. The lookup map keeps the first entry per mp id, so only
     * that entry's type decides.
     */
    private void extractedPromotionSku(List<PromotionSkuPOExt> promotionSkuListAll, PromotionPO promotionPO, List<MerchantProductListMerchantProductByPageResponse> storeProductIdList) {
        List<PromotionSkuPOExt> allParticipatingProduct = Lists.newArrayList();
        List<PromotionSkuPOExt> afterFilter = Lists.newArrayList();
        Map<Long, PromotionSkuPOExt> promotionSkuMap  = new HashMap<>();
        if (CollectionUtils.isNotEmpty(promotionSkuListAll)){
            promotionSkuMap = promotionSkuListAll.stream().collect(Collectors.toMap(x -> x.getMpId(),a->a,(k1,k2)->k1));
        }
        for (MerchantProductListMerchantProductByPageResponse paramsResponse : storeProductIdList) {
            if (promotionSkuMap != null && !promotionSkuMap.isEmpty()
                    && promotionSkuMap.get(paramsResponse.getId()) != null
            && promotionSkuMap.get(paramsResponse.getId()).getPromotionType() == 9) {
                continue;
            }

            PromotionSkuPOExt promotionSkuPoExt = new PromotionSkuPOExt();
            promotionSkuPoExt.setPromotionId(promotionPO.getId());
            promotionSkuPoExt.setPromTitle(promotionPO.getPromTitle());
            promotionSkuPoExt.setMpId(paramsResponse.getId());
            promotionSkuPoExt.setCompanyId(SystemContext.getCompanyId());
            promotionSkuPoExt.setTypeOfProduct(paramsResponse.getTypeOfProduct());
            promotionSkuPoExt.setChannelCode(paramsResponse.getChannelCode());
            promotionSkuPoExt.setMerchantId(paramsResponse.getMerchantId());
            promotionSkuPoExt.setGiftLimit4Multy(promotionPO.getGiftLimit4Multy());
            promotionSkuPoExt.setIsSuperposition(promotionPO.getIsSuperposition());
            promotionSkuPoExt.setFrontPromotionType(promotionPO.getFrontPromotionType());
            promotionSkuPoExt.setCanUseCoupon(promotionPO.getCanUseCoupon());
            promotionSkuPoExt.setRuleDesc(promotionPO.getRuleDesc());
            promotionSkuPoExt.setRuleDescLan2(promotionPO.getRuleDescLan2());
            promotionSkuPoExt.setPromotionType(promotionPO.getPromType());
            promotionSkuPoExt.setContentType(promotionPO.getContentType());
            promotionSkuPoExt.setStartTime(promotionPO.getStartTime());
            promotionSkuPoExt.setCreateTime(promotionPO.getCreateTime());
            promotionSkuPoExt.setEndTime(promotionPO.getEndTime());
            promotionSkuPoExt.setGiftRule(promotionPO.getGiftRule());
            promotionSkuPoExt.setSelectionRange(promotionPO.getSelectionRange());
            allParticipatingProduct.add(promotionSkuPoExt);
        }
        promotionSkuListAll.addAll(allParticipatingProduct);
    }

    /**
     * Every active type-9 promotion: status 4, not deleted and available. There is no company or
     * time filter here; getConductPromotion checks the time window itself.
     */
    private List<PromotionPO> getConductPromotionData() {
        PromotionPOExample poExample = new PromotionPOExample();
        PromotionPOExample.Criteria criteria = poExample.createCriteria();
        criteria.andPromTypeIn(Collections.singletonList(9));
        criteria.andStatusEqualTo(4);
        criteria.andIsDeletedEqualTo(0);
        criteria.andIsAvailableEqualTo(1);
        return promotionDaoRead.selectByExample(poExample);
    }

    /**
     * Cache-aside read of promotion skus per mp id, with two cache families: type 2 and all other
     * types. Missed mp ids are read from the database excluding deleted and unavailable rows,
     * merged with type-9 promotions by getConductPromotion and cached per mp id; an mp with
     * nothing gets a placeholder entry with id -1. The result keeps only real entries inside their
     * time window, and either only crowd-funding entries (front type 1031) or none of them,
     * depending on the request flag.
     */
    @Override
    public List<PromotionSkuPOExt> getPromotionSkuWithCache(PromotionSkuInputDTO skuInputDTO, Integer type,
            Long companyId) {
        List<PromotionSkuPOExt> promotionSkuListNewResult = new ArrayList<PromotionSkuPOExt>();
        List<PromotionSkuPOExt> promotionSkuListResult = new ArrayList<PromotionSkuPOExt>();

        List<Long> mpIds = skuInputDTO.getMpIds();
        // The channel code is cleared on the request before any use, so the database query below
        // is not filtered by channel.
        skuInputDTO.setChannelCode(null);
        if (Collections3.isEmpty(mpIds)) {
            return promotionSkuListNewResult;
        }
        MultiCacheResult<Long, List> multiCacheResult;
        if (type == 2) {
            multiCacheResult = PromotionCache.readPromotionSkuCache(mpIds, companyId, type);
        } else {
            multiCacheResult = PromotionCache.readPromotionSku1Cache(mpIds, companyId, type);
        }

        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();

        for (List e : inCacheList) {
            promotionSkuListResult.addAll(e);
        }
        // Requested mp ids that do not appear among the cached entries are added to the missed
        // list as well. Placeholder entries carry no mp id and are ignored when collecting these
        // ids.
        if (CollectionUtils.isNotEmpty(promotionSkuListResult)) {
            // 查询到的接口减去已存在的就是新需要添加进缓存的skuList
            List<Long> mpIdInCacheList = promotionSkuListResult.stream().map(PromotionSkuPOExt::getMpId)
                    .filter(x -> x != null).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(mpIdInCacheList)) {
                List<Long> mpIdList = mpIds.stream().filter(e -> !mpIdInCacheList.contains(e))
                        .collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(mpIdList)) {
                    notInCacheLst.addAll(mpIdList);
                }
            } else {
                notInCacheLst.addAll(mpIds);
            }
        }

        List<PromotionSkuPOExt> promotionSkuListAll = null;
        if (Collections3.isNotEmpty(notInCacheLst)) {
            // The request is narrowed to the missed mp ids, and its product-store list to matching
            // entries, before the query.
            skuInputDTO.setMpIds(notInCacheLst);
            skuInputDTO.setIsDeleted(0);
            skuInputDTO.setIsAvailable(1);
            if (CollectionUtils.isNotEmpty(skuInputDTO.getProductStoreList())) {
                skuInputDTO.setProductStoreList(skuInputDTO.getProductStoreList().stream().filter(a -> notInCacheLst.contains(a.getMpId())).collect(Collectors.toList()));
            }

            promotionSkuListAll = promotionSkuDaoRead.getPromotionSkus(skuInputDTO);
            promotionSkuListAll = this.getConductPromotion(skuInputDTO, promotionSkuListAll);

            Map<Long, List<PromotionSkuPOExt>> skuMap = Collections3.partitionByProperty(promotionSkuListAll,
                    "mpId");
            // Type 2 writes to the first cache family and every other type to the second,
            // mirroring the read above.
            if (type == 2) {
                for (Long mpId : notInCacheLst) {
                    if (skuMap != null && Collections3.isNotEmpty(skuMap.get(mpId))) {
                        List<PromotionSkuPOExt> skus = skuMap.get(mpId);
                        PromotionCache.setPromotionSkuCache(mpId, companyId, type, skus);
                    } else {
                        // 如果此sku无促销信息的话在缓存中插入一个id为-1的促销记录，标志这个sku当前没有促销活动
                        List<PromotionSkuPOExt> skuExample = new ArrayList<PromotionSkuPOExt>();
                        PromotionSkuPOExt sku = new PromotionSkuPOExt();
                        sku.setId(-1L);
                        skuExample.add(sku);
                        PromotionCache.setPromotionSkuCache(mpId, companyId, type, skuExample);
                    }
                }
            } else {
                for (Long mpId : notInCacheLst) {
                    if (skuMap != null && Collections3.isNotEmpty(skuMap.get(mpId))) {
                        List<PromotionSkuPOExt> skus = skuMap.get(mpId);
                        PromotionCache.setPromotionSku1Cache(mpId, companyId, type, skus);
                    } else {
                        // 如果此sku无促销信息的话在缓存中插入一个id为-1的促销记录，标志这个sku当前没有促销活动
                        List<PromotionSkuPOExt> skuExample = new ArrayList<PromotionSkuPOExt>();
                        PromotionSkuPOExt sku = new PromotionSkuPOExt();
                        sku.setId(-1L);
                        skuExample.add(sku);
                        PromotionCache.setPromotionSku1Cache(mpId, companyId, type, skuExample);
                    }
                }
            }
        }

        boolean crowdFundingFlag = skuInputDTO.isCrowdFundingFlag();// 查询来源是否为众筹,众筹查询出来的只需要众筹的类型,其他的查询需要去除众筹的促销类型
        if (Collections3.isNotEmpty(promotionSkuListAll)) {
            promotionSkuListResult.addAll(promotionSkuListAll);
        }
        if (Collections3.isNotEmpty(promotionSkuListResult)) {
            for (PromotionSkuPOExt promotionSkuVO : promotionSkuListResult) {
                // Placeholders with id -1 are never returned.
                if (Long.valueOf(-1L).equals(promotionSkuVO.getId())) {
                    continue;
                }
                if ((crowdFundingFlag && !Integer.valueOf(1031).equals(promotionSkuVO.getFrontPromotionType()))
                        || (!crowdFundingFlag && Integer.valueOf(1031).equals(promotionSkuVO.getFrontPromotionType()))) {
                    continue;
                }
                Date now = new Date();
                Date startTime = promotionSkuVO.getStartTime();
                Date endTime = promotionSkuVO.getEndTime();
                // 该类型在此缓存类型下只校验结束时间
                if (Integer.valueOf(1012).equals(promotionSkuVO.getFrontPromotionType())
                        && PromotionDict.PROMOTION_SKU_CACHE_TYPE_9.equals(type)) {
                    if (now.after(endTime)) {
                        continue;
                    }
                    promotionSkuListNewResult.add(promotionSkuVO);
                    continue;
                }
                // All other entries must be inside their time window: now before start or after
                // end drops the entry.
                if (now.before(startTime) || now.after(endTime)) {
                    continue;
                }
                promotionSkuListNewResult.add(promotionSkuVO);
            }
        }
        return promotionSkuListNewResult;
    }

    /**
     * Cache-aside read of single-product rules keyed "promotionId_mpId". Missed keys are split
     * into distinct promotion and mp ids and queried with agentLevelId set to type. Only rows
     * whose key is among the requested keys are returned, but every row the query returned is
     * written to the cache asynchronously on the shared promotion thread pool, so the cache may
     * fill after this method has returned.
     */
    @Override
    public List<SinglePromotionRuleVO> getPromotionSingleRuleWithCache(final List<String> promMpIds, Integer type,
                                                                       final Long companyId, final String channelCode) {
        MultiCacheResult<String, SinglePromotionRuleVO> multiCacheResult = PromotionCache
                .readPromotionMpSingleRuleCache(promMpIds, companyId);
        List<SinglePromotionRuleVO> inCacheList = multiCacheResult.getInCacheList();
        List<String> notInCacheLst = multiCacheResult.getNotInCacheList();
        if (Collections3.isEmpty(notInCacheLst)) {
            return inCacheList;
        }

        List<SinglePromotionRuleVO> promotionSingleRuleListResult = new ArrayList<SinglePromotionRuleVO>();
        promotionSingleRuleListResult.addAll(inCacheList);
        List<Long> mpIds = new ArrayList<Long>();
        List<Long> promotionIds = new ArrayList<Long>();
        for (String promMpId : notInCacheLst) {
            String[] promMpIdVar = promMpId.split("_");
            // Keys that do not split into exactly two parts are skipped; parts that are not
            // numbers throw NumberFormatException.
            if (promMpIdVar == null || promMpIdVar.length != 2) {
                continue;
            }
            Long promotionId = Long.parseLong(promMpIdVar[0]);
            Long mpId = Long.parseLong(promMpIdVar[1]);
            // Both lists stay distinct through contains checks and keep first-seen order.
            if (!promotionIds.contains(promotionId)) {
                promotionIds.add(promotionId);
            }
            if (!mpIds.contains(mpId)) {
                mpIds.add(mpId);
            }
        }

        // 如果【促销ids】或者【skuids】其中一个为null就不需要继续处理了
        if (Collections3.isEmpty(promotionIds) || Collections3.isEmpty(mpIds)) {
            return promotionSingleRuleListResult;
        }

        // 加载数据库
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("agentLevelId", type);
        params.put("companyId", companyId);
        params.put("promotionIds", promotionIds);
        params.put("mpIds", mpIds);
        final List<SinglePromotionRuleVO> singleRules = promotionExtDAO.getSinglePromotionAndRule(params);
        if (Collections3.isEmpty(singleRules)) {
            return promotionSingleRuleListResult;
        }
        // A row is returned only if its key was requested, since the IN query on both id lists can
        // match pairs that were not.
        for (SinglePromotionRuleVO vo : singleRules) {
            String key = vo.getPromotionId() + "_" + vo.getMpId();
            if (promMpIds.contains(key)) {
                promotionSingleRuleListResult.add(vo);
            }
        }
        // The write runs on another thread; singleRules and companyId are final so the task can
        // capture them.
        ThreadPoolManageUtils.getCommonPromotionThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (SinglePromotionRuleVO vo : singleRules) {
                    String key = vo.getPromotionId() + "_" + vo.getMpId();
                    PromotionCache.setPromotionMpSingleRuleCache(key, vo, companyId);
                }
            }
        });
        return promotionSingleRuleListResult;
    }

    /**
     * Maps merchant products to the ids their promotion limits are tracked under: for scope
     * records of type-of-product 2 with a series parent, the parent id; otherwise the mp id
     * itself. Every promotion and mp pair is looked up through the cached scope records; the
     * result is deduplicated and in no set order. For example mp 55 with parent 50 and
     * type-of-product 2 gives 50.
     */
    @Override
    public List<Long> getMpChildIdToVirMpIdByPromotionScopeRecord(List<Long> promotionIds, List<Long> mpIds) {
        List<String> promotionIdPlusMpIds = Lists.newArrayList();
        for (Long promotionId : promotionIds) {
            for (Long mpId : mpIds) {
                promotionIdPlusMpIds.add((promotionId + "_" + mpId));
            }
        }
        List<PromotionScopeRecordPO> promotionScopeRecordList = promotionReadManage
                .getPromotionScopeRecordByPromotionIdWithCache(promotionIdPlusMpIds);
        Set<Long> mpIdList = new HashSet<>();
        if (Collections3.isNotEmpty(promotionScopeRecordList)) {
            for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordList) {
                // typeOfProduct must be non-null wherever a series parent exists, because it is
                // unboxed for this comparison.
                if (null != promotionScopeRecord.getSeriesParentId() && promotionScopeRecord.getTypeOfProduct() == 2) {
                    mpIdList.add(promotionScopeRecord.getSeriesParentId());
                } else {
                    mpIdList.add(promotionScopeRecord.getMpId());
                }
            }
        }
        return new ArrayList(mpIdList);
    }

    /**
     * Same mapping as getMpChildIdToVirMpIdByPromotionScopeRecord, but keyed per
     * "promotionId_mpId" so each pair keeps its own answer; pairs without a scope record are
     * absent.
     */
    @Override
    public Map<String, Long> getAvailableMpIdByPromotionScopeRecord(List<Long> promotionIds, List<Long> mpIds) {
        List<String> promotionIdPlusMpIds = Lists.newArrayList();
        for (Long promotionId : promotionIds) {
            for (Long mpId : mpIds) {
                promotionIdPlusMpIds.add((promotionId + "_" + mpId));
            }
        }
        List<PromotionScopeRecordPO> promotionScopeRecordList = promotionReadManage
                .getPromotionScopeRecordByPromotionIdWithCache(promotionIdPlusMpIds);
        Map<String, Long> mpIdMap = new HashMap<>();
        if (Collections3.isNotEmpty(promotionScopeRecordList)) {
            for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordList) {
                if (null != promotionScopeRecord.getSeriesParentId() && promotionScopeRecord.getTypeOfProduct() == 2) {
                    mpIdMap.put(promotionScopeRecord.getPromotionId() + "_" + promotionScopeRecord.getMpId(), promotionScopeRecord.getSeriesParentId());
                } else {
                    mpIdMap.put(promotionScopeRecord.getPromotionId() + "_" + promotionScopeRecord.getMpId(), promotionScopeRecord.getMpId());
                }
            }
        }
        return mpIdMap;
    }

    /**
     * Returns limit and can-sell figures for the requested products under the given promotions.
     * Products are resolved to merchant product ids and then to the ids limits are stored under;
     * limit records are looked up per promotion, limit id and store. Each requested product
     * without a matching limit still gets an entry carrying its mp id and, when asked, its real
     * stock. An empty promotion id list raises business error 050040.
     */
    @Override
    public List<PromotionLimitOutputDTO> queryPromotionLimitInfo(QueryPromotionLimitInfoVO queryPromotionLimitInfoVO) {
        logger.info("查询限量入参" + JSON.toJSONString(queryPromotionLimitInfoVO));
        List<Long> promotionIds = queryPromotionLimitInfoVO.getPromotionIds();
        if (Collections3.isEmpty(promotionIds)) {
            logger.error("查询促销限量接口，没有传入促销id集合");
            throw OdyExceptionFactory.businessException("050040");
        }
        List<PromotionLimitOutputDTO> result = Lists.newArrayList();
        // Requested store mp ids: the list plus the single mp id; none gives an empty result.
        List<Long> storeMpIds = Lists.newArrayList();
        if (Collections3.isNotEmpty(queryPromotionLimitInfoVO.getMpIds())) {
            storeMpIds.addAll(queryPromotionLimitInfoVO.getMpIds());
        }
        if (null != queryPromotionLimitInfoVO.getMpId()) {
            storeMpIds.add(queryPromotionLimitInfoVO.getMpId());
        }
        if (Collections3.isEmpty(storeMpIds)) {
            return result;
        }
        String channelCode = queryPromotionLimitInfoVO.getChannelCode();
        // Base data for the store mps; none found gives an empty result.
        List<MerchantProductListByPageOutDTO> productList = productInfoRemoteService.queryProductBaseList(storeMpIds,
                null);
        if (Collections3.isEmpty(productList)) {
            return result;
        }
        // mmpIds are the distinct merchant product ids (the products' mpId property);
        // limitMpIdList maps them to series parents where scope records say so.
        List<Long> mmpIds = Collections3.extractToListWithoutDuplication(productList, "mpId");
        List<Long> limitMpIdList = getMpChildIdToVirMpIdByPromotionScopeRecord(promotionIds, mmpIds);
        // One limit input per product and promotion, carrying store, mp and merchant product ids.
        List<PromotionMpLimitVO> mps = buildMpLimitVO(productList, promotionIds);
        List<PromotionLimitExtPO> limitExtPoList = promotionLimitReadManage.queryPromotionLimitList(promotionIds, limitMpIdList,
                queryPromotionLimitInfoVO.getUserId(), null, 3, channelCode, mps, null);
        Map<Object, Object> productStockMap = new HashMap<>();
        // Real stock is fetched only when requested.
        if (Boolean.TRUE.equals(queryPromotionLimitInfoVO.isCheckRealStock())) {
            productStockMap = getRealStockNum(storeMpIds, queryPromotionLimitInfoVO);
        }
        Map<String, PromotionLimitExtPO> mapPromotionLimitList = new HashMap<String, PromotionLimitExtPO>();
        for (PromotionLimitExtPO promotionLimit : limitExtPoList) {
            // Limit records keyed "promotionId_mpId_storeMerchantId", where mpId is the id the
            // limit is stored under.
            mapPromotionLimitList.put(promotionLimit.getPromotionId() + "_" + promotionLimit.getMpId() + "_" + promotionLimit.getStoreMerchantId(),
                    promotionLimit);
        }
        List<Long> mapIdList = new ArrayList<>();
        Map<String, Long> availableMpIdMap = getAvailableMpIdByPromotionScopeRecord(promotionIds, mmpIds);
        // For each promotion and merchant product, the limit id from the scope records plus the
        // product's store picks the limit record. A found record yields an output entry for the
        // store mp, and that mp id is noted so it does not also get a default entry.
        for (Long promotionId : promotionIds) {
            for (Long mpId : mmpIds) {
                Long availableMpId = availableMpIdMap.get(promotionId + "_" + mpId);
                for (PromotionMpLimitVO mpLimitVO : mps) {
                    if (mpLimitVO.getMmpId().equals(mpId) && mpLimitVO.getPromotionId().equals(promotionId)) {
                        PromotionLimitExtPO promotionLimit = mapPromotionLimitList.get(promotionId + "_" + availableMpId + "_" + mpLimitVO.getStoreId());
                        if (null != promotionLimit) {
                            result.add(getPromotionLimit(queryPromotionLimitInfoVO.getIsCheckRealStock(), productStockMap, promotionLimit, mpLimitVO.getMpId()));
                            mapIdList.add(mpLimitVO.getMpId());
                        }
                    }
                }
            }
        }
        // Default entries for products without a limit record: can-sell equals real stock when
        // stock is checked, otherwise null.
        for (Long mpId : storeMpIds) {
            if (!mapIdList.contains(mpId)) {
                PromotionLimitOutputDTO promotionLimitOutput = new PromotionLimitOutputDTO();
                promotionLimitOutput.setMpId(mpId);
                if (Boolean.TRUE.equals(queryPromotionLimitInfoVO.getIsCheckRealStock())) {
                    dealRealStock(productStockMap, promotionLimitOutput);
                } else {
                    promotionLimitOutput.setCanSaleNum(null);
                }
                result.add(promotionLimitOutput);
            }
        }
        logger.info("查询限量出参" + JSON.toJSONString(result));
        return result;
    }

    /**
     * Cache-aside read of scope records of scope type 1 per promotion, optionally per merchant.
     * When the database returns rows, every missed promotion is written to the cache, those
     * without rows with a null value; when it returns nothing, nothing is written.
     */
    @Override
    public List<PromotionScopeRecordPO> getPromotionScopeRecordByPromotionIdsWithCache(List<Long> promotionIds,
            Long companyId, Long merchantId) {
        List<PromotionScopeRecordPO> promotionScopeRecordListResult = new ArrayList<PromotionScopeRecordPO>();

        MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionScopeRecordCache(promotionIds,
                merchantId, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();

        for (List e : inCacheList) {
            promotionScopeRecordListResult.addAll(e);
        }

        if (Collections3.isEmpty(notInCacheLst)) {
            return promotionScopeRecordListResult;
        }

        PromotionScopeRecordPOExample promotionScopeRecordPoExample = new PromotionScopeRecordPOExample();
        PromotionScopeRecordPOExample.Criteria c = promotionScopeRecordPoExample.createCriteria();
        c.andPromotionIdIn(notInCacheLst).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0).andScopeTypeEqualTo(1);
        if (merchantId != null) {
            c.andMerchantIdEqualTo(merchantId);
        }

        List<PromotionScopeRecordPO> promotionScopeRecords = null;
        promotionScopeRecords = promotionScopeRecordDaoRead.selectByExample(promotionScopeRecordPoExample);

        if (Collections3.isNotEmpty(promotionScopeRecords)) {
            Map<Long, List<PromotionScopeRecordPO>> promotionScopeRecordMap = Collections3
                    .partitionByProperty(promotionScopeRecords, "promotionId");

            for (Long promotionId : notInCacheLst) {
                PromotionCache.setPromotionScopeRecordCache(promotionId, merchantId, companyId,
                        promotionScopeRecordMap.get(promotionId));
            }
            promotionScopeRecordListResult.addAll(promotionScopeRecords);
        }
        return promotionScopeRecordListResult;
    }

    /**
     * Cache-aside read of scope records keyed "promotionId_mpId". Missed keys are split and
     * queried with IN filters on both ids, which match every combination of the two lists; each
     * returned row is cached under its own key and added to the result, even when its pair was not
     * requested. Malformed keys fail with NumberFormatException.
     */
    @Override
    public List<PromotionScopeRecordPO> getPromotionScopeRecordByPromotionIdWithCache(
            List<String> promotionIdPlusMpidList) {
        List<PromotionScopeRecordPO> promotionScopeRecordListResult = new ArrayList<PromotionScopeRecordPO>();

        MultiCacheResult<String, PromotionScopeRecordPO> multiCacheResult = PromotionCache
                .readPromotionScopeRecordCache(promotionIdPlusMpidList);
        List<PromotionScopeRecordPO> inCacheList = multiCacheResult.getInCacheList();
        List<String> notInCacheLst = multiCacheResult.getNotInCacheList();
        for (PromotionScopeRecordPO e : inCacheList) {
            promotionScopeRecordListResult.add(e);
        }
        List<Long> promotionList = Lists.newArrayList();
        List<Long> mpIdList = Lists.newArrayList();
        if (Collections3.isEmpty(notInCacheLst)) {
            return promotionScopeRecordListResult;
        }
        for (String promotionIdPlusMpid : notInCacheLst) {
            String pm[] = promotionIdPlusMpid.split("_");
            promotionList.add(new Long(pm[0]));
            mpIdList.add(new Long(pm[1]));
        }
        PromotionScopeRecordPOExample promotionScopeRecordPoExample = new PromotionScopeRecordPOExample();
        promotionScopeRecordPoExample.createCriteria().andMpIdIn(mpIdList).andPromotionIdIn(promotionList)
                .andIsDeletedEqualTo(0);
        List<PromotionScopeRecordPO> promotionScopeRecords = promotionScopeRecordDaoRead
                .selectByExample(promotionScopeRecordPoExample);

        if (Collections3.isNotEmpty(promotionScopeRecords)) {
            for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecords) {
                PromotionCache.setPromotionScopeRecordCache(promotionScopeRecord);
                promotionScopeRecordListResult.add(promotionScopeRecord);
            }
        }
        return promotionScopeRecordListResult;
    }
    
    /**
     * Builds front-end promotion info for a set of products. Unless an early exit returns an empty
     * list or null, the result list holds exactly one PromotionInfoVO. Steps: blacklist check,
     * internal-purchase prices, optional removal of prescription products, batch promotion lookup,
     * preheat data, combo product data, single-product rules, then one PromotionVO per applicable
     * promotion with rules, gifts and descriptions, filtered by gift availability and internal
     * purchase.
     */
    @Override
    public List<PromotionInfoVO> queryPromotionInfo(List<Long> merIds,List<Integer> proTypes,PromotionInfoInputVO promotionInfoInputVO) {
        Long companyId = SystemContext.getCompanyId();
        List<PromotionInfoInputVO.ProductDTO> productDTOS = promotionInfoInputVO.getProductDTOS();
        UserInfoDTO userInfo = promotionInfoInputVO.getUserInfoDTO();
        String sysCode = "";
        // sysCode comes from the request, else from the member cookie, else stays empty.
        if (null != promotionInfoInputVO.getSysCode()){
            sysCode = promotionInfoInputVO.getSysCode();
        }else  if (null != MemberContainer.getUserCookie()){
            sysCode = MemberContainer.getUserCookie().getSysCode();
        }
        List<PromotionInfoVO> resultList = new ArrayList<>();
        // An empty merIds or a missing company is only logged; processing continues.
        if (com.calvatro.basics.utils.Collections3.isEmpty(merIds) || companyId == null) {
            if(logger.isWarnEnabled()){
                logger.warn("PromotionReadManageImpl.queryPromotionInfo param is null");
            }
        }
        // users limited from activities get no promotions
        if (userInfo!=null){
            if (userInfo.getLimitActivity()!=null){
                if (userInfo.getLimitActivity()==1){
                    return resultList;
                }
            }
        }else{
            UUserBlackServiceResponse uUserBlack = couponThemeReadManage.isUUserBlack(promotionInfoInputVO.getUserId());
            if (uUserBlack!=null){
                if (uUserBlack.getLimitActivity()!=null){
                    if (uUserBlack.getLimitActivity()==1){
                        return resultList;
                    }
                }
            }
        }

        // Working copy of the requested ids; later steps may replace it or append combo ids.
        List<Long> mpIds = new ArrayList<>();
        mpIds.addAll(merIds);
        PromotionInfoVO resultPromotionInfo = new PromotionInfoVO();
        resultList.add(resultPromotionInfo);
        Integer platform = promotionInfoInputVO.getPlatformId();
        promotionInfoInputVO.setPlatform(platform);
        // internal purchase prices
        if(userInfo != null&& userInfo.getPurchaseId()!=null){
            // Internal-purchase prices only with a purchase id: for each requested product the
            // returned rule is turned into a price by getIntenalPrice, using the sale and purchase
            // prices from the request's product list; items not flagged as internal purchase get
            // no price.
            CommonInputDTO<InternalPurchaseInputDto> inputDTO = new CommonInputDTO<>();
            InternalPurchaseInputDto internalPurchaseInputDto = new InternalPurchaseInputDto();
            List<Long> finalMpIds = mpIds;
            // finalMpIds exists because mpIds is reassigned later, and a lambda may capture only
            // effectively final variables.
            List<InternalPurchaseInputDto.StoreProductDto> storeProductDtoList = productDTOS.stream().filter(a -> finalMpIds.contains(a.getMpId())).map(a -> {
                InternalPurchaseInputDto.StoreProductDto dto = new InternalPurchaseInputDto.StoreProductDto();
                dto.setMpId(a.getMpId());
                dto.setStoreId(a.getStoreId());
                return dto;
            }).collect(Collectors.toList());
            internalPurchaseInputDto.setStoreProductDtoList(storeProductDtoList);
            internalPurchaseInputDto.setUserId(promotionInfoInputVO.getUserId());
            internalPurchaseInputDto.setPurchaseId(userInfo.getPurchaseId());
            internalPurchaseInputDto.setPlatform(platform);
            internalPurchaseInputDto.setChannelCode(promotionInfoInputVO.getChannelCode());
            inputDTO.setData(internalPurchaseInputDto);
            List<InternalPurchaseOutputDto> internalPurchaseOutputDtos = internalPurchaseMemberReadManage.getInternalPurchase(inputDTO);
            if(internalPurchaseOutputDtos != null && internalPurchaseOutputDtos.size() > 0){
                List<InternalPurchaseVO> internalPurchaseVOList = internalPurchaseOutputDtos.stream().map((item) -> {
                    InternalPurchaseVO internalPurchaseVO = new InternalPurchaseVO();
                    if(CollectionUtils.isNotEmpty(productDTOS)){
                        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(item,internalPurchaseVO);
                        List<PromotionInfoInputVO.ProductDTO> priceList1 = productDTOS.stream().filter(a ->
                                a.getMpId().equals(item.getMpId()) && item.getIsInternalPurchase()).collect(Collectors.toList());
                        if(CollectionUtils.isNotEmpty(priceList1)){
                            BigDecimal internalPrice = getIntenalPrice(item.getSpecifiedPrice(), priceList1.get(0).getSalePriceWithTax(),
                                                            item.getPurchaseDiscount(), item.getLessGross(), priceList1.get(0).getPurchasePriceWithTax());
                            internalPurchaseVO.setInternalPrice(internalPrice);
                        }
                    }
                    return internalPurchaseVO;
                }).collect(Collectors.toList());
                resultPromotionInfo.setInternalPurchases(internalPurchaseVOList);
            }
        }
        // Unless the promotion configuration flag is 1, mpIds is rebuilt from the request's
        // product list with prescription products left out; the rebuilt list comes from
        // productDTOS, not from merIds.
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        // unless enabled by configuration, prescription products are left out
        if (viewResponse == null|| viewResponse.getFlag() == null|| viewResponse.getFlag().intValue() != 1){
            mpIds = productDTOS.stream().filter(n->!PromotionDict.PRODUCT_PRESCRIPTION.equals(n.getMedicalType())).map(a -> a.getMpId()).collect(Collectors.toList());
        }
        if(mpIds.size() == 0){
            return resultList;
        }
        // Batch promotion lookup for the remaining products; a null result gives an empty list.
        MPPromotionListOutputDTO promotionOutputDTO = this.batchProductPromotion(mpIds,promotionInfoInputVO);
        logger.info("queryPromotionInfo  forEach\u5faa\u73af\u524d\u67e5\u8be2\u5230\u7684\u4fc3\u9500\u4fe1\u606f={}"+ JSON.toJSONString(promotionOutputDTO));
        if(promotionOutputDTO == null){
            return Collections.emptyList();
        }
        Map<Long, MPPromotionOutputDTO> mpPromotionMap = promotionOutputDTO.getMpPromotionMapOutput();
        // preheat promotions
        Map<Long, List<MPPreheatOutputDTO>> mpPreheatMap = promotionOutputDTO.getMpPreheatMapOutPut();
        // Preheat promotions: for every mp with preheat data, the mp id and list are written to
        // the single result object, each entry stamped with the current time in milliseconds.
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(mpPreheatMap)){
            for (Long mpId : mpIds) {
                List<MPPreheatOutputDTO> mpPreheatOutputDtoList = mpPreheatMap.get(mpId);
                if (com.calvatro.basics.utils.Collections3.isNotEmpty(mpPreheatOutputDtoList)){
                    List<PreheadPromotionVO> preheadPromotionVoList = Lists.newArrayList();
                    for (MPPreheatOutputDTO mpPreheatInfo:  mpPreheatOutputDtoList){
                        PreheadPromotionVO preheadPromotionVO =(PreheadPromotionVO)BeanMapper.map(mpPreheatInfo,PreheadPromotionVO.class);
                        preheadPromotionVO.setCurrentTimesTamp(new Date().getTime());
                        preheadPromotionVoList.add(preheadPromotionVO);
                    }
                    resultPromotionInfo.setMpId(mpId);
                    resultPromotionInfo.setPreheadPromotions(preheadPromotionVoList);
                }
            }
        }
        // Without promotion data the result built so far is returned, holding only preheat and
        // internal-purchase data.
        if(com.calvatro.basics.utils.Collections3.isEmpty(mpPromotionMap)){
            return resultList;
        }
        // products of combo rules and their children
        Set<Long> comboMpIds = new HashSet<>();
        // Collects every virtual product and child of combo rules so their base data, prices and
        // area checks can be fetched in one go.
        for (Map.Entry<Long, MPPromotionOutputDTO> entry:mpPromotionMap.entrySet()){
            List<PromotionDTO> promotionList = entry.getValue().getPromotionList();
            if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionList)){
                for (PromotionDTO promotionDTO : promotionList) {
                    if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        for (PromotionRuleDTO promotionRuleDTO : promotionDTO.getRuleList()) {
                            if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionRuleDTO.getVirMpAndChilds())){
                                for (ProductInfoDTO mp : promotionRuleDTO.getVirMpAndChilds()) {
                                    comboMpIds.add(mp.getMpId());
                                    if(com.calvatro.basics.utils.Collections3.isNotEmpty(mp.getChilds())){
                                        for(ProductInfoDTO childMp : mp.getChilds()){
                                            comboMpIds.add(childMp.getMpId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Map<Long, MerchantProductPriceChannelVO> mpIdToPriceMap = new HashMap<>();
        Map<Long, Boolean> mpIdToAreaCheckMap = new HashMap<>();
        Map<Long, MerchantProductListByPageOutDTO> productBaseMap = new HashMap<>();
        if(com.calvatro.basics.utils.Collections3.isNotEmpty(comboMpIds)){
            // Combo products are appended to mpIds, so they are also sent to the single-product
            // rule lookup below.
            mpIds.addAll(new ArrayList<>(comboMpIds));
            // Remote base data is fetched only for combo products; request products are added
            // next.
            productBaseMap = productInfoRemoteService.getProductBaseInfo(new ArrayList<>(comboMpIds),null);
        }
        List<MerchantProductListByPageOutDTO> productBaseList = productDTOS.stream().map(item -> {
            MerchantProductListByPageOutDTO outDTO = new MerchantProductListByPageOutDTO();
            com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(item,outDTO);
            outDTO.setId(item.getMpId());
            return outDTO;
        }).collect(Collectors.toList());
        // Request products are mapped to base DTOs and put last, so for an id present in both, the
        // request data replaces the remote data.
        productBaseMap.putAll(com.calvatro.basics.utils.Collections3.extractToMap(productBaseList, "id"));
        // Attributes are built from the merged base data, so combo children get theirs from the
        // remote data.
        Map<Long, List<SingleProductAttrVO>> mpIdAttrMap = buildProductAttrInfoMap(productBaseMap);
        if(com.calvatro.basics.utils.Collections3.isNotEmpty(comboMpIds)){
            List<Long> comboMpIdList = new ArrayList<>(comboMpIds);
            // With combo products but no base data at all, the method returns null.
            if(com.calvatro.basics.utils.Collections3.isEmpty(productBaseMap)){
                return null;
            }
            // Prices for combo products only, for the request's online flag, store and channel.
            List<MerchantProductPriceChannelVO> priceList = priceRemoteService.getMerchantProductPriceByMpId(comboMpIdList, promotionInfoInputVO.getIsOnLine(),promotionInfoInputVO.getStoreId(),promotionInfoInputVO.getChannelCode());
            if(com.calvatro.basics.utils.Collections3.isNotEmpty(priceList)){
                mpIdToPriceMap = com.calvatro.basics.utils.Collections3.extractToMap(priceList, "id");
            }
            // Area sale checks run only with the area check flag on, an area code present and
            // combo products to check.
            if(promotionInfoInputVO.getAreaCheckFlag() == com.calvatro.basics.common.util.CommonConstant.INTEGER_TRUE.intValue() &&  null != promotionInfoInputVO.getAreaCode() && com.calvatro.basics.utils.Collections3.isNotEmpty(comboMpIdList)){
                mpIdToAreaCheckMap = merchantProductRemoteService.checkMerchantProductSaleArea(comboMpIdList,promotionInfoInputVO.getAreaCode().longValue());
            }
        }
        List<MPPromotionInputDTO> mpPromotionInputDtoList = Lists.newArrayList();
        // Single-rule inputs: request product data when available, always with price null.
        for (Long mpId : mpIds) {
            MPPromotionInputDTO mpPromotionInputDTO = new MPPromotionInputDTO();
            List<PromotionInfoInputVO.ProductDTO> collect = productDTOS.stream().filter(a -> a.getMpId().equals(mpId)).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(collect)){
                com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(collect.get(0),mpPromotionInputDTO);
            }
            mpPromotionInputDTO.setMpId(mpId);
            mpPromotionInputDTO.setPrice(null);
            mpPromotionInputDtoList.add(mpPromotionInputDTO);
        }
        // Single-product rules for all products, combo ones included, keyed by mp id.
        Map<Long, SinglePromotionRuleVO> singlePromotionRuleVoMap = this.getSinglePromotion(mpPromotionInputDtoList,platform,companyId,promotionInfoInputVO,sysCode,promotionInfoInputVO.getUserId(),userInfo);

        // One pass per product in the promotion map; products without promotions are skipped.
        for(Map.Entry<Long, MPPromotionOutputDTO> entry:mpPromotionMap.entrySet()){
            MPPromotionOutputDTO output = entry.getValue();
            if(com.calvatro.basics.utils.Collections3.isEmpty(output.getPromotionList())){
                continue;
            }
            List<PromotionVO> promotions = new ArrayList<>();
            for (PromotionDTO promotionDTO:output.getPromotionList()){
                PromotionVO promotion = new PromotionVO();
                // A non-empty type filter drops promotions of other types.
                if(com.calvatro.basics.utils.Collections3.isNotEmpty(proTypes) && !proTypes.contains(promotionDTO.getPromotionType())){
                    continue;
                }
                StringBuilder descriptions = new StringBuilder();
                String isSuperPromotion = new String();
                if(promotionDTO.isSuperposition()){
                    isSuperPromotion="\u6bcf";
                }
                int count=1;
                List<PromotionRuleVO> promotionRuleVoList = new ArrayList<>();
                List<PromotionGiftDetailVO> promotionGiftDetailVoList = null;
                PromotionRuleVO promotionRuleVO = null;
                // Content types 8 and 7 show the product's single rule. Type 8 divides the value
                // by 100 and type 7 by 10, after intValue; for example 850 under type 8 and 85
                // under type 7 both give 8.5. Dividing by 10 or 100 always terminates, so
                // BigDecimal.divide without a scale is exact here. User type 1 selects the
                // alternate texts.
                if (promotionDTO.getContentType() == 8 || promotionDTO.getContentType()== 7){
                    promotion.setIndividualLimitNum(promotionDTO.getIndividualLimitNum());
                    promotion.setTotalLimitNum(promotionDTO.getTotalLimitNum());
                    if (singlePromotionRuleVoMap!=null && !com.calvatro.basics.utils.Collections3.isEmpty(singlePromotionRuleVoMap)){
                        SinglePromotionRuleVO singlePromotionRuleVO = singlePromotionRuleVoMap.get(output.getMpId());
                        if (singlePromotionRuleVO != null) {
                            promotionRuleVO = new PromotionRuleVO();
                            promotionRuleVO.setContentType(singlePromotionRuleVO.getContentType());
                            promotionRuleVO.setContentValue(singlePromotionRuleVO.getContentValue());
                            BigDecimal contentValue = new BigDecimal(singlePromotionRuleVO.getContentValue().intValue());
                            if (promotionDTO.getContentType() == 8) {
                                String text = "\u7acb\u51cf%s\u5143";
                                String textDescription = "\u76f4\u964d%s\u5143";
                                if(ObjectUtils.equals(1,promotionDTO.getUserType())){
                                    text = "\u65b0\u4eba\u7acb\u51cf%s\u5143";
                                    textDescription = "\u65b0\u4eba\u76f4\u964d%s\u5143";
                                }
                                promotionRuleVO.setDescription(String.format(textDescription, contentValue.divide(BigDecimal.valueOf(100))));
                                promotionDTO.setIconText(String.format(text, contentValue.divide(BigDecimal.valueOf(100))));
                            } else if (promotionDTO.getContentType() == 7) {
                                String text = "%s\u6298";
                                if(ObjectUtils.equals(1,promotionDTO.getUserType())){
                                    text = "\u65b0\u4eba%s\u6298";
                                }
                                promotionRuleVO.setDescription(String.format(text, contentValue.divide(BigDecimal.valueOf(10))));
                                promotionDTO.setIconText(String.format(text, contentValue.divide(BigDecimal.valueOf(10))));
                            }
                            promotionRuleVO.setIconUrl(singlePromotionRuleVO.getIconUrl());
                            promotionRuleVO.setBgColor(singlePromotionRuleVO.getBgColor());
                            promotionRuleVO.setFontColor(singlePromotionRuleVO.getFontColor());
                            promotionRuleVoList.add(promotionRuleVO);
                        }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                }else if (promotionDTO.getContentType() == 2){
                    // Content types 2 and 3 list all rules, highest level first, joining their
                    // descriptions with a semicolon and a space.
                    if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        sortDescByLevel4PromotionRuleList(promotionDTO.getRuleList());
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            promotionRuleVO.setDescription(promotionRule.getDescription());
                            descriptions.append(promotionRule.getDescription());
                            if(count<promotionDTO.getRuleList().size()){
                                descriptions.append("; ");
                            }
                            promotionRuleVoList.add(promotionRuleVO);
                            count++;
                        }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                }else if (promotionDTO.getContentType() == 3){
                    if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        sortDescByLevel4PromotionRuleList(promotionDTO.getRuleList());
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            promotionRuleVO.setDescription(promotionRule.getDescription());
                            descriptions.append(promotionRule.getDescription());
                            if(count<promotionDTO.getRuleList().size()){
                                descriptions.append("; ");
                            }
                            promotionRuleVoList.add(promotionRuleVO);
                            count++;
                        }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                }else if (promotionDTO.getContentType() == 4){
                    // gift details only for a single product or when explicitly requested
                    if((com.calvatro.basics.utils.Collections3.isNotEmpty(mpIds) && mpIds.size()==1) ||  promotionInfoInputVO.getGiftDetail()) {
                        // Gift details always use the first mp id, even when the request flag
                        // allows several products, together with that product's merchant and store
                        // if its base data is known.
                        MerchantProductListByPageOutDTO prodBase = productBaseMap.get(mpIds.get(0));
                        Long merchantId = null;
                        Long storeId = null;
                        if (prodBase != null) {
                            merchantId = prodBase.getMerchantId();
                            storeId = prodBase.getStoreId();
                        }
                        List<PromotionGiftDetailDTO> promotionGiftDetailDtoList = getGiftDetail(promotionDTO.getPromotionId(),mpIds.get(0), promotionInfoInputVO.getUserId(), companyId,platform,storeId,merchantId,userInfo);
                        if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionGiftDetailDtoList)) {
                            promotionGiftDetailVoList = new ArrayList<>();
                            for (PromotionGiftDetailDTO giftDetailDTO : promotionGiftDetailDtoList) {
                                PromotionGiftDetailVO promotionGiftDetailVO = (PromotionGiftDetailVO) BeanMapper.map(giftDetailDTO, PromotionGiftDetailVO.class);
                                // Product gifts (gift type 1) list the gift items; coupon gifts
                                // get a threshold description built from the configured gift
                                // wording, or a fixed default when it is empty. Condition type 1
                                // divides the value by 100 as a float, so 5000 gives 50.0; type 2
                                // uses the count as is.
                                if (giftDetailDTO.getGiftType() == 1) {
                                    List<SingleGiftInfoVO> singleGiftInfoVoList = BeanMapper.mapList(giftDetailDTO.getGiftList(), SingleGiftInfoVO.class);
                                    if (giftDetailDTO.getConditionType() == 1 || giftDetailDTO.getConditionType() == 2) {
                                    }
                                    promotionGiftDetailVO.setSingleGiftInfoList(singleGiftInfoVoList);
                                } else {
                                    List<SingleCouponInfoVO> singleCouponInfoVoList = BeanMapper.mapList(giftDetailDTO.getCouponList(), SingleCouponInfoVO.class);
                                    String giftDescription = oscPageInfoManage.getValue("api.giftDescription");
                                    if (StringUtils.isEmpty(giftDescription)){
                                        giftDescription = "\u4f18\u60e0\u5238";
                                    }
                                    if (giftDetailDTO.getConditionType() == 1) {
                                        promotionGiftDetailVO.setSpecificDescription(String.format(I18nUtils.getI18n("\u6ee1%s\u5143,\u9001\u4ee5\u4e0b" + giftDescription), Float.valueOf(giftDetailDTO.getConditionValue().longValue() / 100F)));
                                    } else if (giftDetailDTO.getConditionType() == 2) {
                                        promotionGiftDetailVO.setSpecificDescription(String.format(I18nUtils.getI18n("\u6ee1%s\u4ef6,\u9001\u4ee5\u4e0b" + giftDescription), giftDetailDTO.getConditionValue()));
                                    }
                                    promotionGiftDetailVO.setSingleCouponInfoList(singleCouponInfoVoList);
                                }
                                promotion.setGiftType(promotionGiftDetailVO.getGiftType());
                                promotionGiftDetailVoList.add(promotionGiftDetailVO);
                                count++;
                            }
                            promotion.setPromotionGiftDetailList(promotionGiftDetailVoList);
                        }
                    }
                }else if (promotionDTO.getContentType() == 5){
                    // Content type 5 applies only when exactly one product remains, and uses the
                    // request's store id.
                    if(com.calvatro.basics.utils.Collections3.isNotEmpty(mpIds) && mpIds.size()==1){
                        List<PromotionGiftDetailDTO> promotionGiftDetailDtoList = getGiftDetail(promotionDTO.getPromotionId(),mpIds.get(0), promotionInfoInputVO.getUserId(), companyId,platform,promotionInfoInputVO.getStoreId(),null,userInfo);
                        if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionGiftDetailDtoList)){
                            PromotionGiftDetailDTO promotionGiftDetailDTO = promotionGiftDetailDtoList.get(0);
                            PromotionGiftDetailVO promotionGiftDetailVO = (PromotionGiftDetailVO) BeanMapper.map(promotionGiftDetailDTO, PromotionGiftDetailVO.class);
                            List<SingleGiftInfoVO> singleGiftInfoVoList = new ArrayList<>();
                            if (null != promotionGiftDetailDTO.getGiftList()){
                                singleGiftInfoVoList = BeanMapper.mapList(promotionGiftDetailDTO.getGiftList(), SingleGiftInfoVO.class);
                                promotionGiftDetailVO.setSingleGiftInfoList(singleGiftInfoVoList);
                            }
                            List<PromotionRuleDTO> promotionRuleList = promotionGiftDetailDTO.getPromotionRuleList();
                            // A gift rule yields one detail whose description comes from
                            // FrontPromotionDescBuilder.
                            if (promotionGiftDetailDTO.isGiftRule()){
                                if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionRuleList)){
                                    PromotionRuleDTO dto = promotionRuleList.get(0);
                                }
                                if (promotionGiftDetailDTO.getGiftLimit4Multy() != null){
                                    descriptions.append(String.format(I18nUtils.getI18n(",\u53ef\u4eab%s\u6b21"), promotionGiftDetailDTO.getGiftLimit4Multy()));
                                }

                                promotionGiftDetailVO.setDescription(getPromotionDesc(promotionDTO, singlePromotionRuleVoMap,output));
                                promotionGiftDetailVoList = new ArrayList<>();
                                promotionGiftDetailVoList.add(promotionGiftDetailVO);
                                promotion.setPromotionGiftDetailList(promotionGiftDetailVoList);
                            }else{
                                if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionRuleList)){
                                    // highest level first
                                    Collections.sort(promotionRuleList, new Comparator<PromotionRuleDTO>() {
                                        @Override
                                        public int compare(PromotionRuleDTO o1, PromotionRuleDTO o2) {
                                            if (o1.getLevel() == null || o2.getLevel() == null){
                                                return 0;
                                            }
                                            return o2.getLevel().compareTo(o1.getLevel());
                                        }
                                    });
                                    promotionGiftDetailVoList = new ArrayList<>();
                                    // one gift detail per rule, with the rule's gift amount
                                    for (int i = 0 ; i < promotionRuleList.size(); i ++){
                                        PromotionGiftDetailVO detailVo = (PromotionGiftDetailVO) BeanMapper.map(promotionGiftDetailDTO, PromotionGiftDetailVO.class);
                                        PromotionRuleDTO promotionRuleDTO = promotionRuleList.get(i);
                                        String description = String.format(I18nUtils.getI18n("\u4e70%s\u8d60%s"), promotionRuleDTO.getConditionValue(), promotionRuleDTO.getContentValue());
                                        detailVo.setConditionValue(BigDecimal.valueOf(promotionRuleDTO.getConditionValue()));
                                        detailVo.setContentValue(promotionRuleDTO.getContentValue());
                                        detailVo.setDescription(description);
                                        SingleGiftInfoVO singleGiftInfoVO = new SingleGiftInfoVO();
                                        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(singleGiftInfoVoList.get(0),singleGiftInfoVO);
                                        List<SingleGiftInfoVO> newSingleGiftInfoVoList = Lists.newArrayList();
                                        singleGiftInfoVO.setGiftNum(promotionRuleDTO.getContentValue());
                                        newSingleGiftInfoVoList.add(singleGiftInfoVO);
                                        detailVo.setSingleGiftInfoList(newSingleGiftInfoVoList);
                                        promotionGiftDetailVoList.add(detailVo);
                                    }
                                }
                                promotion.setPromotionGiftDetailList(promotionGiftDetailVoList);
                            }
                        }
                    }
                }else if(promotionDTO.getContentType() == 14){
                    // Content type 14 lists rules joined with semicolons and, for a single
                    // product, adds gift details using that product's merchant and store.
                    if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            descriptions.append(promotionRule.getDescription());
                            if(count<promotionDTO.getRuleList().size()){
                                descriptions.append(";");
                            }
                            count++;
                            promotionRuleVoList.add(promotionRuleVO);
                        }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                    if((com.calvatro.basics.utils.Collections3.isNotEmpty(mpIds) && mpIds.size()==1)){
                        MerchantProductListByPageOutDTO prodBase = productBaseMap.get(mpIds.get(0));
                        Long merchantId = null;
                        Long storeId = null;
                        if (prodBase != null) {
                            merchantId = prodBase.getMerchantId();
                            storeId = prodBase.getStoreId();
                        }
                        List<PromotionGiftDetailDTO> promotionGiftDetailDtoList = getGiftDetail(promotionDTO.getPromotionId(),mpIds.get(0), promotionInfoInputVO.getUserId(), companyId,platform,storeId,merchantId,userInfo);
                        if(promotionGiftDetailDtoList !=null && promotionGiftDetailDtoList.size()>0){
                            promotionGiftDetailVoList = new ArrayList<>();
                            for(PromotionGiftDetailDTO detailDTO :promotionGiftDetailDtoList){
                                PromotionGiftDetailVO promotionGiftDetailVO = (PromotionGiftDetailVO)BeanMapper.map(detailDTO, PromotionGiftDetailVO.class);
                                if(detailDTO.getGiftType()==1){
                                    List<SingleGiftInfoVO> singleGiftInfoVoList = BeanMapper.mapList(detailDTO.getGiftList(), SingleGiftInfoVO.class);
                                    if(detailDTO.getConditionType()==1 || detailDTO.getConditionType()==2){
                                    }
                                    promotionGiftDetailVO.setSingleGiftInfoList(singleGiftInfoVoList);
                                }
                                promotionGiftDetailVoList.add(promotionGiftDetailVO);
                            }
                            promotion.setPromotionGiftDetailList(promotionGiftDetailVoList);
                        }
                    }
                }else if (promotionDTO.getContentType() == 17) {
                    // Content type 17 copies presale fields from the product's single rule:
                    // fixed-price mode takes the rule's own values, ladder mode maps each of its
                    // rules.
                    promotion.setIndividualLimitNum(promotionDTO.getIndividualLimitNum());
                    promotion.setTotalLimitNum(promotionDTO.getTotalLimitNum());
                    if (singlePromotionRuleVoMap!=null && !com.calvatro.basics.utils.Collections3.isEmpty(singlePromotionRuleVoMap)){
                        promotionRuleVO = new PromotionRuleVO();
                        SinglePromotionRuleVO singlePromotionRuleVO = singlePromotionRuleVoMap.get(output.getMpId());
                        if (singlePromotionRuleVO != null) {
                            // presellPriceMode must be non-null here, because equals is called on
                            // it.
                            if(singlePromotionRuleVO.getPresellPriceMode().equals(PromotionDict.PRESELL_FIXED_PRICE)){
                                promotionRuleVO.setContentType(singlePromotionRuleVO.getContentType());
                                promotionRuleVO.setContentValue(singlePromotionRuleVO.getContentValue());
                                promotionRuleVO.setIconUrl(singlePromotionRuleVO.getIconUrl());
                                promotionRuleVO.setBgColor(singlePromotionRuleVO.getBgColor());
                                promotionRuleVO.setFontColor(singlePromotionRuleVO.getFontColor());
                                promotionRuleVoList.add(promotionRuleVO);
                            }else if(singlePromotionRuleVO.getPresellPriceMode().equals(PromotionDict.PRESELL_LADDER_PRICE)){
                                for (PromotionRuleDTO promotionRule: singlePromotionRuleVO.getRuleList()){
                                    promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                                    promotionRuleVO.setDescription(promotionRule.getDescription());
                                    descriptions.append(promotionRule.getDescription());
                                    if(count<promotionDTO.getRuleList().size()){
                                        descriptions.append("; ");
                                    }
                                    promotionRuleVoList.add(promotionRuleVO);
                                    count++;
                                }
                            }
                        promotion.setPromotionRuleList(promotionRuleVoList);
                        promotion.setPresellPriceMode(singlePromotionRuleVO.getPresellPriceMode());
                        promotion.setPresellFinalStartTime(singlePromotionRuleVO.getPresellFinalStartTime());
                        promotion.setPresellFinalEndTime(singlePromotionRuleVO.getPresellFinalEndTime());
                        promotion.setDeliveryTime(singlePromotionRuleVO.getDeliveryTime());
                        promotion.setPresellDownPrice(singlePromotionRuleVO.getPresellDownPrice());
                        promotion.setPresellOffsetPrice(singlePromotionRuleVO.getPresellOffsetPrice());
                        promotion.setPresellTotalPrice(singlePromotionRuleVO.getPresellTotalPrice());
                        promotion.setCanReturnPremoney(singlePromotionRuleVO.getCanReturnPremoney());
                        }
                    }
                } else if (Integer.valueOf(1025).equals(promotionDTO.getFrontPromotionType())) {
                    // Front type 1025 builds combo rules with their product trees and sorts them
                    // lowest level first.
                    if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            // The map key, the product being processed, is passed as the main
                            // product that level 0 rules are checked against.
                            promotionRuleVO.setMpList(generateComboProduct(promotionRule, productBaseMap, mpIdToPriceMap, mpIdAttrMap, mpIdToAreaCheckMap, promotionInfoInputVO.getAreaCheckFlag(),entry.getKey()));
                            promotionRuleVoList.add(promotionRuleVO);
                        }
                        descriptions.append(I18nUtils.getI18n("\u9009\u62e9\u4e3b\u5546\u54c1\u548c\u642d\u914d\u5546\u54c1\uff0c\u53ef\u4eab\u5957\u9910\u4f18\u60e0"));
                        // lowest level first
                        Collections.sort(promotionRuleVoList, new Comparator<PromotionRuleVO>() {
                            @Override
                            public int compare(PromotionRuleVO o1, PromotionRuleVO o2) {
                                if (o1.getLevel() == null || o2.getLevel() == null){
                                    return 0;
                                }
                                return o1.getLevel().compareTo(o2.getLevel());
                            }
                        });
                        promotion.setPromotionRuleList(promotionRuleVoList);
                    }
                }else if (promotionDTO.getContentType() == 21) {
                    // Content type 21 produces no entry.
                    continue;
                }else{
                    if(com.calvatro.basics.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())){
                        sortDescByLevel4PromotionRuleList(promotionDTO.getRuleList());
                        for (PromotionRuleDTO promotionRule: promotionDTO.getRuleList()){
                            promotionRuleVO =( PromotionRuleVO)BeanMapper.map(promotionRule, PromotionRuleVO.class);
                            descriptions.append(promotionRule.getDescription());
                            if(count<promotionDTO.getRuleList().size()){
                                descriptions.append(";");
                            }
                            promotionRuleVoList.add(promotionRuleVO);
                            count++;
                        }
                    }
                    promotion.setPromotionRuleList(promotionRuleVoList);
                }

                // Common fields for every kept promotion; a present icon weight must parse as an
                // integer.
                promotion.setId(output.getPromotionId());
                promotion.setFrontPromotionType(promotionDTO.getFrontPromotionType());
                promotion.setPromotionType(promotionDTO.getPromotionType());
                promotion.setContentType(promotionDTO.getContentType());
                promotion.setPromotionId(promotionDTO.getPromotionId());
                promotion.setIconText(promotionDTO.getIconText());
                promotion.setGiveAwayIcon(promotionDTO.getGiveAwayIcon());
                promotion.setGiveAwayIconText(promotionDTO.getGiveAwayIconText());
                promotion.setIconUrl(promotionDTO.getIconUrl());
                promotion.setBgColor(promotionDTO.getBgColor());
                promotion.setFontColor(promotionDTO.getFontColor());
                promotion.setPromotionOverlimitType(promotionDTO.getPromotionOverlimitType());
                promotion.setCurrentTimesTamp(new Date().getTime());
                if(StringUtils.isNotEmpty(promotionDTO.getIconWeight())){
                    promotion.setWeight(Integer.valueOf(promotionDTO.getIconWeight()));
                }
                // Types 2000 and 3001 use the precomputed descriptions; others use the rule
                // description, or the builder's text when it is blank.
                if (Integer.valueOf(2000).equals(promotionDTO.getPromotionType())||Integer.valueOf(3001).equals(promotionDTO.getPromotionType())){
                    promotion.setDescription(promotionDTO.getDescriptions());
                }else {
                    if (StringUtils.isNotBlank(promotionDTO.getRuleDesc())){
                        promotion.setDescription(promotionDTO.getRuleDesc());
                    }else {
                        promotion.setDescription(this.getPromotionDesc(promotionDTO,singlePromotionRuleVoMap,output));
                    }

                }

                promotion.setStartTime(promotionDTO.getStartTime());
                promotion.setEndTime(promotionDTO.getEndTime());
                // Front types 1, 7, 8, 1014, 1015, 1007 and 1034 turn page jumps off; 1012 and
                // 1013 take their jump URL from configuration.
                if (promotionDTO.getFrontPromotionType() != null) {
                    if (promotionDTO.getFrontPromotionType() == 1||promotionDTO.getFrontPromotionType() == 7||promotionDTO.getFrontPromotionType() == 8||promotionDTO.getFrontPromotionType() == 1014||promotionDTO.getFrontPromotionType() == 1015||promotionDTO.getFrontPromotionType() == 1007||promotionDTO.getFrontPromotionType() == 1034) {
                        promotion.setIsJumpPage(0);
                    }
                    if (promotionDTO.getFrontPromotionType() == 1012) {
                        promotion.setJumpPageUrl(oscPageInfoManage.getValue("api.seckillUrl"));
                    }
                    if (promotionDTO.getFrontPromotionType() == 1013) {
                        promotion.setJumpPageUrl(oscPageInfoManage.getValue("api.flashSalesUrl"));
                    }
                }
                promotions.add(promotion);
            }
            // Gift promotions whose gifts are all unavailable are removed before sorting.
            promotions = checkJudgingProductAvailability(promotions);
            // ascending by weight
            promotions.sort((o1, o2) -> {
                // An entry with a null weight compares equal to every other entry.
                if (o1.getWeight() == null || o2.getWeight() == null){
                    return 0;
                }
                return o1.getWeight().compareTo(o2.getWeight());
            });
            List<PromotionVO> promotionsNew = new ArrayList<>();
            if(CollectionUtils.isNotEmpty(promotions)){
                List<Long> list = promotions.stream().map(s -> s.getPromotionId()).collect(Collectors.toList());
                // With an internal purchase present, every promotion is marked isInInternal 0 when
                // the purchase is linked to any of them.
                if(CollectionUtils.isNotEmpty(list) && resultPromotionInfo.getInternalPurchases() != null
                        && resultPromotionInfo.getInternalPurchases().size() > 0){
                    // The purchase checked is the one of the first internal-purchase entry.
                    Long internalId = ((InternalPurchaseVO) resultPromotionInfo.getInternalPurchases().get(0)).getId();
                    boolean flag = internalPurchaseMemberReadManage.getIsInPromotion(list,internalId);
                    if(flag){
                        promotions.stream().forEach(item -> item.setIsInInternal(0));
                    }
                }
                // With a purchase id and type-33 configuration rows present for these promotions,
                // type-9 promotions are kept only when their rows list that purchase id, while
                // other types pass.
                if(userInfo!=null && userInfo.getPurchaseId()!=null){
                    // type 9 promotions are kept only when configured for the user's purchase id
                    MktThemeConfigPOExample example = new MktThemeConfigPOExample();
                    example.createCriteria().andIsDeletedEqualTo(0).andRefThemeIn(list).andTypeEqualTo(33);
                    List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(example);
                    if (CollectionUtils.isNotEmpty(mktThemeConfigPoList)){
                        // Configuration rows grouped by the promotion they refer to.
                        Map<Long, List<MktThemeConfigPO>> mktMap = mktThemeConfigPoList.stream().collect(Collectors.groupingBy(x -> x.getRefTheme()));
                        for (PromotionVO promotion : promotions) {
                            if(promotion.getPromotionType()==9){
                                if (CollectionUtils.isEmpty(mktMap.get(promotion.getPromotionId()))) {
                                    continue;
                                }
                                List<String> values = mktMap.get(promotion.getPromotionId()).stream().map(x -> x.getValue()).collect(Collectors.toList());
                                if(values.contains(userInfo.getPurchaseId()+"")){
                                    promotionsNew.add(promotion);
                                }
                            }else{
                                promotionsNew.add(promotion);
                            }

                        }
                    }
                }else{
                    for (PromotionVO promotion : promotions) {
                        promotionsNew.add(promotion);
                    }
                }
            }
            // The single result object receives this product's promotions and mp id; the id is
            // null when no promotion survived.
            resultPromotionInfo.setPromotions(promotionsNew);
            resultPromotionInfo.setMpId(CollectionUtils.isEmpty(promotionsNew)?null:output.getMpId());
        }

        return resultList;
    }

	/**
	 * Removes gift promotions (content type 4) whose gifts are gone; other promotions always pass.
	 * If no gift promotion carries gift details, all gift promotions are dropped. When any product
	 * gift exists, every gift promotion is checked against product limits; otherwise coupon gifts
	 * are checked against their coupon themes, and if no theme is found the gift promotions are
	 * dropped.
	 */
	@Override
	public List<PromotionVO> checkJudgingProductAvailability(List<PromotionVO> promotions) {
		// Every entry needs a non-null content type, since it is unboxed for the comparison.
		List<PromotionVO> newPromotionVo = promotions.stream().filter(s -> s.getContentType() == 4).collect(Collectors.toList());
		if (CollectionUtils.isEmpty(newPromotionVo)) {
			return promotions;
		}
		List<PromotionGiftDetailVO> promotionGiftDetailList = Lists.newArrayList();
		List<PromotionVO> list = promotions.stream().filter(s -> s.getContentType() != 4).collect(Collectors.toList());
		for (PromotionVO promotionVO : newPromotionVo) {
			if (CollectionUtils.isNotEmpty(promotionVO.getPromotionGiftDetailList())) {
				promotionGiftDetailList.addAll(promotionVO.getPromotionGiftDetailList());
			}
		}
		if (CollectionUtils.isEmpty(promotionGiftDetailList)) {
			return list;
		}
		List<SingleGiftInfoVO> productSingleGiftInfoList = Lists.newArrayList();
		List<SingleCouponInfoVO> couponSingleGiftInfoList = Lists.newArrayList();
		// The mode is chosen from all details together: one product gift anywhere sends every gift
		// promotion through the product check.
		for (PromotionGiftDetailVO promotionGiftDetailVO : promotionGiftDetailList) {
			if(promotionGiftDetailVO.getGiftType()==1){
				productSingleGiftInfoList.addAll(promotionGiftDetailVO.getSingleGiftInfoList());
			}else{
				couponSingleGiftInfoList.addAll(promotionGiftDetailVO.getSingleCouponInfoList());
			}
		}
		if (CollectionUtils.isNotEmpty(productSingleGiftInfoList)) {
			list = getPromotionProduct(promotions, productSingleGiftInfoList, null);
		}else{
			if(CollectionUtils.isEmpty(couponSingleGiftInfoList)){
				return list;
			}
			List<CouponThemePO> couponThemePoList = getCouponThemePOS(couponSingleGiftInfoList);
			if (CollectionUtils.isEmpty(couponThemePoList)) {
				return list;
			}
			list = getPromotionProduct(promotions, null, couponThemePoList);
		}
		return list;
	}


	private List<CouponThemePO> getCouponThemePOS(List<SingleCouponInfoVO> couponSingleGiftInfoList) {
		//优惠券礼品信息处理：按优惠券ID查询券主题
		List<Long> collect = couponSingleGiftInfoList.stream().map(SingleCouponInfoVO::getId).collect
				(Collectors.toList());
		CouponThemePOExample couponThemePOExample = new CouponThemePOExample();
		couponThemePOExample.createCriteria().andIdIn(collect);
		return couponThemeDAO.selectByExample(couponThemePOExample);
	}

	/**
	 * Filters the gift details of gift promotions. Mode 0 (product gifts) keeps a gift only if it
	 * has a limit record and the store limit is above the sold count. Mode 1 (coupon gifts) keeps
	 * a coupon only if its theme is not deleted, has status 4, is inside its start and end and has
	 * a remaining count other than 0. A detail whose only gift was removed this way is dropped,
	 * and a promotion left without details is dropped.
	 */
	private List<PromotionVO> getPromotionProduct(List<PromotionVO> promotions,List<SingleGiftInfoVO> singleGiftInfoList,List<CouponThemePO> couponThemePoList) {

		// The mode is fixed for the whole call by whether product gifts were passed in.
		int type=CollectionUtils.isNotEmpty(singleGiftInfoList)?0:1;
		Map<String, PromotionLimitExtPO> promotionLimitExtMap = Maps.newHashMap();
        Map<Long, CouponThemePO> couponInfoVoMap = Maps.newHashMap();
		if(type!=0){
			// toMap without a merge function throws on duplicate keys; themes are selected by id,
			// so each id appears once.
			couponInfoVoMap = couponThemePoList.stream().collect(Collectors.toMap(BasePO::getId, Function.identity()));
		}

		List<PromotionVO> list = Lists.newArrayList();
		for (PromotionVO promotion : promotions) {
			List<PromotionGiftDetailVO> giftDetailList = promotion.getPromotionGiftDetailList();
			List<PromotionGiftDetailVO> newGiftDetailList = Lists.newArrayList();
			if (promotion.getContentType() != 4) {
				list.add(promotion);
				continue;
			}
			for (PromotionGiftDetailVO promotionGiftDetailVO : giftDetailList) {
				if(type==0){
					List<SingleGiftInfoVO> giftInfoList = promotionGiftDetailVO.getSingleGiftInfoList();
					if (CollectionUtils.isEmpty(giftInfoList)) {
						continue;
					}
					List<SingleGiftInfoVO> newGiftInfoList = Lists.newArrayList();
					int i =-1;

					for (SingleGiftInfoVO singleGiftInfoVO : giftInfoList) {
						// One limit query per gift, filtered by the gift's rule id.
						promotionLimitExtMap = getStringPromotionLimitExtPOMap(Collections.singletonList(singleGiftInfoVO),singleGiftInfoVO.getPromotionRuleId());
						// Keys are the promotion id, the detail's rule id and the product id
						// joined with no separator, matching getStringPromotionLimitExtPOMap; the
						// merchant product id variant is tried first, then the mp id.
						String key1= singleGiftInfoVO.getPromotionId()+""+ promotionGiftDetailVO.getPromotionRuleId()+""+ singleGiftInfoVO.getMmpId();
						String key2= singleGiftInfoVO.getPromotionId()+""+ promotionGiftDetailVO.getPromotionRuleId()+""+ singleGiftInfoVO.getMpId();
						logger.info("赠品限购 promotionLimitExtMap={}", JsonUtils.objectToJsonString(promotionLimitExtMap));

                        PromotionLimitExtPO promotionLimitExtPO = promotionLimitExtMap.get(key1);
						logger.info("赠品限购 promotionLimitExtPO={}", JsonUtils.objectToJsonString(promotionLimitExtPO));

						if(promotionLimitExtPO==null){
                            promotionLimitExtPO = promotionLimitExtMap.get(key2);
							if(promotionLimitExtPO==null){
								continue;
							}
						}

						int allSaleCount = promotionLimitExtPO.getAllSaleCount()==null?0:promotionLimitExtPO.getAllSaleCount().intValue();
						int channelStoreLimit = promotionLimitExtPO.getChannelStoreLimit()==null?0:promotionLimitExtPO.getChannelStoreLimit().intValue();
						// Sold out when the store limit is not above the total sold, so limit 10
						// with 10 sold removes the gift. A gift without a limit record is also
						// removed, but without marking the detail.
						if(channelStoreLimit<=allSaleCount){
							i=0;
							continue;
						}
						newGiftInfoList.add(singleGiftInfoVO);
					}
					if(i==0&&giftInfoList.size()==1){
						continue;
					}
					promotionGiftDetailVO.setSingleGiftInfoList(newGiftInfoList);
				}else{
					List<SingleCouponInfoVO> singleCouponInfoList = promotionGiftDetailVO.getSingleCouponInfoList();
					if (CollectionUtils.isEmpty(singleCouponInfoList)) {
						continue;
					}
					List<SingleCouponInfoVO> newGiftInfoList = Lists.newArrayList();
					int i =-1;

					for (SingleCouponInfoVO singleCouponInfoVo : singleCouponInfoList) {
						CouponThemePO couponThemePo = couponInfoVoMap.get(singleCouponInfoVo.getId());
						// Deleted themes and themes not in status 4 make the coupon invalid.
						if (couponThemePo.getIsDeleted() == 1 || couponThemePo.getStatus() != 4) {
							i=0;
							continue;
						}
						// The current time must lie strictly between the theme's start and end.
						boolean isTime = System.currentTimeMillis() > couponThemePo.getStartTime().getTime()
								&& System.currentTimeMillis() < couponThemePo.getEndTime().getTime();
						if (!isTime) {
							i=0;
							continue;
						}
						// Remaining coupons = total limit minus drawn, each null counted as 0; a
						// total of 100 with 100 drawn gives 0, which removes the coupon.
						int result = (couponThemePo.getTotalLimit() == null ? 0 : couponThemePo.getTotalLimit().intValue())
								- (couponThemePo.getDrawedCoupons() == null ? 0 : couponThemePo.getDrawedCoupons().intValue());
						if (result == 0) {
							i=0;
							continue;
						}
						newGiftInfoList.add(singleCouponInfoVo);
					}
					// i is 0 once a coupon was removed; a detail whose only coupon was removed is
					// dropped, otherwise the detail keeps the surviving coupons.
					if(i==0&&singleCouponInfoList.size()==1){
						continue;
					}
					promotionGiftDetailVO.setSingleCouponInfoList(newGiftInfoList);
				}
				newGiftDetailList.add(promotionGiftDetailVO);
			}
			if(CollectionUtils.isEmpty(newGiftDetailList)){
				continue;
			}
			promotion.setPromotionGiftDetailList(newGiftDetailList);
			list.add(promotion);
		}
		return list;
	}


	/**
	 * Builds one limit input per gift and reads limit type 3 for the given rule; records are keyed
	 * by promotion id, rule id and mp id joined with no separator.
	 */
	private Map<String, PromotionLimitExtPO> getStringPromotionLimitExtPOMap(List<SingleGiftInfoVO> singleGiftInfoList,Long ruleId) {
		List<Long> promotionList = Lists.newArrayList();
		List<Long> limitRefs = Lists.newArrayList();
		List<PromotionMpLimitVO> promotionMpLimitVos = Lists.newArrayList();
        for (SingleGiftInfoVO detailVo : singleGiftInfoList) {
            promotionList.add(detailVo.getPromotionId());
            limitRefs.add(detailVo.getMmpId());
			PromotionMpLimitVO promotionMpLimitVO = new PromotionMpLimitVO();
			promotionMpLimitVO.setPromotionId(detailVo.getPromotionId());
			promotionMpLimitVO.setStoreId(detailVo.getStoreId());
			promotionMpLimitVO.setMpId(detailVo.getMpId());
			promotionMpLimitVO.setMmpId(detailVo.getMmpId());
			promotionMpLimitVos.add(promotionMpLimitVO);

        }
        List<PromotionLimitExtPO> promotionLimitExtPOList = promotionLimitReadManage
                .queryPromotionLimitList(promotionList, limitRefs, null, null, 3,
                        null, promotionMpLimitVos,ruleId);

		Map<String, PromotionLimitExtPO>  promotionLimitExtMap = Maps.newHashMap();
        for (PromotionLimitExtPO promotionLimitExtPO : promotionLimitExtPOList) {
			promotionLimitExtMap.put(promotionLimitExtPO.getPromotionId()+""+promotionLimitExtPO.getPromotionRuleId()+""+promotionLimitExtPO.getMpId(),promotionLimitExtPO);
        }
		return promotionLimitExtMap;
	}

    /**
     * Maps each product to its attributes as name and value ids with texts; products without
     * attributes are absent from the map.
     */
    private Map<Long, List<SingleProductAttrVO>> buildProductAttrInfoMap(Map<Long, MerchantProductListByPageOutDTO> productBaseMap) {
        Map<Long, List<SingleProductAttrVO>> mpIdAttrMap = new HashMap<>();
        if (com.calvatro.basics.utils.Collections3.isEmpty(productBaseMap)) {
            return mpIdAttrMap;
        }

        for (Map.Entry<Long, MerchantProductListByPageOutDTO> entry : productBaseMap.entrySet()) {
            MerchantProductListByPageOutDTO value = entry.getValue();
            List<MerchantProductListByPageAttributeOutDTO> attributeList = value.getAttributeList();
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(attributeList)) {
                List<SingleProductAttrVO> attrVoList = new ArrayList<>();
                for (MerchantProductListByPageAttributeOutDTO attrInfo : attributeList) {
                    SingleProductAttrVO singleProductAttrVO = new SingleProductAttrVO();
                    singleProductAttrVO.setAttrName(attrInfo.getAttName());
                    singleProductAttrVO.setAttrNameId(attrInfo.getAttNameId());
                    singleProductAttrVO.setAttrValue(attrInfo.getAttValue());
                    singleProductAttrVO.setAttrValueId(attrInfo.getAttValueId());
                    attrVoList.add(singleProductAttrVO);
                }
                mpIdAttrMap.put(entry.getKey(), attrVoList);
            }
        }
        return mpIdAttrMap;
    }


	/*组装前台促销描述*/
    private String getPromotionDesc(PromotionDTO promotionDTO, Map<Long, SinglePromotionRuleVO> singlePromotionRuleVoMap,MPPromotionOutputDTO output) {
		// The builder receives the rules, gift settings, superposition as 1 or 0 and, when the
		// product has a single rule, its presale down and offset prices.
		FrontPromotionDescBuilder builder = new FrontPromotionDescBuilder(promotionDTO.getFrontPromotionType());

		if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionDTO.getRuleList())) {
			List<PromotionRulePO> promotionRulePoList = BeanMapper.mapList(promotionDTO.getRuleList(), PromotionRulePO.class);
			builder.setPromotionRuleList(promotionRulePoList);
		}
		builder.setGiftLimit4Multy(promotionDTO.getGiftLimit4Multy());
		builder.setGiftType(promotionDTO.getGiftType());
		builder.setIsSuperposition(promotionDTO.isSuperposition() ? 1 : 0);
		if (singlePromotionRuleVoMap != null && !com.calvatro.basics.utils.Collections3.isEmpty(singlePromotionRuleVoMap)) {
			SinglePromotionRuleVO singlePromotionRuleVO =singlePromotionRuleVoMap.get(output.getMpId());
			if(null!=singlePromotionRuleVO){
				builder.setPresellDownPrice(singlePromotionRuleVO.getPresellDownPrice());
				builder.setPresellOffsetPrice(singlePromotionRuleVO.getPresellOffsetPrice());
			}

		}
		return builder.getFrontDesc();
	}

	/**
	 * Reads one page of up to 500 products with status 2 and data type 3 for the ids and returns
	 * those with medical type 1; products beyond those 500 are not examined.
	 */
	private List<Long> getMedicalTypeIds(List<Long> mpIds){
		MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
		inputDto.setItemIds(mpIds);
		inputDto.setCurrentPage(1);
		inputDto.setStatus(2);
		inputDto.setDataType(3);
		inputDto.setItemsPerPage(500);
		// SoaSdk.invoke sends the request and returns the page; its list is iterated directly, so
		// it must be non-null.
		PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto);
		List<Long> medicalTypeIds=new ArrayList<>();
		for(MerchantProductListMerchantProductByPageResponse vo: invoke.getListObj()){
			if(null!=vo.getMedicalType()&&vo.getMedicalType()==1){
				medicalTypeIds.add(vo.getId());
			}
		}
		return medicalTypeIds;
	}

	/**
	 * Open-API export of promotions. Statuses default to 4, 5 and 6, "now" is taken from the
	 * database clock, and the supported type list, company and channel always filter. No rows logs
	 * an error and returns only a last-update time; otherwise every promotion is converted with
	 * its rules, gifts, limits and products.
	 */
	@Override
	public IncrementPromotionOutputDTO getIncrementPromotionList(OpenApiPromotionInputDTO inputDTO) {
		IncrementPromotionOutputDTO result = new IncrementPromotionOutputDTO();
		Long storeId = inputDTO.getStoreId();
		List<Long> storeIds = inputDTO.getStoreIds();
		Date startTime = inputDTO.getStartTime();
		Long companyId = inputDTO.getCompanyId();
		String channelCode = inputDTO.getChannelCode();
		Date now = promotionExtDAO.getCurrentTime();

		List<Integer> statusList = inputDTO.getStatusList();
		if (com.calvatro.basics.utils.Collections3.isEmpty(statusList)) {
			// The fallback status list also makes the statusList filter below always apply.
			statusList = Arrays.asList(4, 5, 6);
		}
		Map<String, Object> params = new HashMap<>();
		params.put("companyId", companyId);
		params.put("channelCode", channelCode);
		params.put("supportPromTypes", OpenPromotionDict.SUPPORT_ALL_PROM_TYPES);
		if (CollectionUtils.isNotEmpty(storeIds)) {
			params.put("storeIds", storeIds);
		}

		if (startTime != null) {
			params.put("startTime", startTime);
		}

		if (inputDTO.getPromotionId() != null) {
			params.put("promotionId", inputDTO.getPromotionId());
		}
		if (inputDTO.getStatus() != null) {
			params.put("status", inputDTO.getStatus());
		}
		if (CollectionUtils.isNotEmpty(statusList)) {
			params.put("statusList", statusList);
		}
		if (inputDTO.getFrontPromotionType() != null) {
			params.put("frontPromotionType", inputDTO.getFrontPromotionType());
		}
		if (StringUtils.isNotBlank(inputDTO.getPromTitle())) {
			params.put("promTitle", inputDTO.getPromTitle());
		}

		List<PromotionPO> promotionList = promotionExtDAO.getMerchantPromotionList(params);
		if (com.calvatro.basics.utils.Collections3.isEmpty(promotionList)) {
			LogUtils.getLogger(this.getClass()).error("查询不到数据：merchantStoreId={},startTime={},companyId={}", storeId, startTime, companyId);
			// lastUpdateTime uses the application clock, while status evaluation uses the database
			// time read above.
			result.setLastUpdateTime(DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
			return result;
		}

		List<PromotionInfoDTO> promotionInfoDtoList = new ArrayList<>();

		if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionList)) {
			normalPromotionConvertToOutputDTO(promotionList, inputDTO, promotionInfoDtoList, now);
		}

		result.setPromotionInfoDTOList(promotionInfoDtoList);
		result.setLastUpdateTime(DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
		return result;
	}

	/**
	 * Cache-aside read of gift items keyed "promotionId_objectId", where the object is a store, a
	 * master product or a merchant depending on type. A key not of two parts raises business error
	 * 050042; a literal "null" second part contributes only its promotion id; an unparsable second
	 * part is logged and skipped. Rows are returned only for requested keys, while every fetched
	 * row is cached, grouped the same way as the keys.
	 */
	@Override
	public List<PromotionGiftItemPO> getPromotionGiftItemListWithCache(List<String> promObjIds, Long companyId, String channelCode, int type) {
		List<PromotionGiftItemPO> giftItems = new ArrayList<>();
		MultiCacheResult<String, List> multiCacheResult = PromotionCache.readPromotionGiftItemCache(promObjIds, channelCode, companyId, type);
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<String> notInCachePromObjIds = multiCacheResult.getNotInCacheList();

		for (List e : inCacheList) {
			giftItems.addAll(e);
		}
		if (Collections3.isEmpty(notInCachePromObjIds)) {
			return giftItems;
		}
		//从cache中缺失的促销活动ID则查询DB
		Set<Long> promIds = Sets.newHashSet();
		Set<Long> storeIds = Sets.newHashSet();
		Set<Long> mpIds = Sets.newHashSet();
		Set<Long> merchantIds = Sets.newHashSet();
		for (String promStoreId : notInCachePromObjIds) {
			String[] promStoreIdArr = promStoreId.split("_");
			if (promStoreIdArr.length != 2) {
				throw OdyExceptionFactory.businessException("050042");
			}
			promIds.add(Long.parseLong(promStoreIdArr[0]));
			if (promStoreIdArr[1] == null || "null".equals(promStoreIdArr[1])) {
				continue;
			}
			try {
				if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE.intValue()) {
					storeIds.add(Long.parseLong(promStoreIdArr[1]));
				} else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP.intValue()) {
					mpIds.add(Long.parseLong(promStoreIdArr[1]));
				} else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MERCHANT.intValue()) {
					merchantIds.add(Long.parseLong(promStoreIdArr[1]));
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
			}
		}
		List<PromotionGiftItemPO> giftItemList = getPromotionGiftItemList(Lists.newArrayList(promIds), companyId, Lists.newArrayList(storeIds), channelCode, Lists.newArrayList(merchantIds), Lists.newArrayList(mpIds));
		if (Collections3.isEmpty(giftItemList)) {
			return giftItems;
		}
		//排除已从cache中读取的记录
		for (PromotionGiftItemPO giftItem : giftItemList) {
			// The key is rebuilt from the row with the same object kind as the request; rows whose
			// key was not requested, such as other stores matched by the IN filters, are left out
			// of the result.
			String key = null;
			if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE.intValue()) {
				key = giftItem.getPromotionId() + "_" + giftItem.getStoreId();
			} else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP.intValue()) {
				key = giftItem.getPromotionId() + "_" + giftItem.getGiftRef();
			} else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MERCHANT.intValue()) {
				key = giftItem.getPromotionId() + "_" + giftItem.getMerchantId();
			}
			if (notInCachePromObjIds.contains(key)) {
				giftItems.add(giftItem);
			}
		}
		//缓存当前促销赠品信息
		setPromotionGiftItemCache(giftItemList, channelCode, companyId, type);
		return giftItems;
	}

	/**
	 * Cache-aside read of gift items with no gift type, per promotion; missed promotions are read
	 * within the company excluding deleted rows and cached per promotion.
	 */
	@Override
	public List<PromotionGiftItemPO> getGiftCouponByPromIdsWithCache(List<Long> promotionIdList, Long companyId) {
		List<PromotionGiftItemPO> giftItemList = new ArrayList<>();

		MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionGiftItemCache(promotionIdList, companyId);
		List<List> inCacheList = multiCacheResult.getInCacheList();
		List<Long> notInCachePromIds = multiCacheResult.getNotInCacheList();
		for (List e : inCacheList) {
			giftItemList.addAll(e);
		}
		if (Collections3.isEmpty(notInCachePromIds)) {
			return giftItemList;
		}
		PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
		example.createCriteria().andPromotionIdIn(notInCachePromIds).andGiftTypeIsNull().andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);

		List<PromotionGiftItemPO> giftCoupons = promotionGiftItemDaoRead.selectByExample(example);
		if (Collections3.isEmpty(giftCoupons)) {
			return giftItemList;
		}
		giftItemList.addAll(giftCoupons);
		setPromotionGiftItemCache(giftCoupons, companyId);
		return giftItemList;
	}

	/**
	 * Sequential variant of the admin list query: count first, list only when the count is
	 * positive. It also accepts platformId and attaches both channel codes (configuration type 13)
	 * and terminal ids (type 34) to each row. Returns null for a null DTO.
	 */
	@Override
	public PageResult<PromotionViewDTO> queryPromotionViewListNew(PromotionViewQueryDTO queryVO) {
		PageResult<PromotionViewDTO> promotionPage = new PageResult();
		Map<String, Object> params = Maps.newHashMap();

		if (null != queryVO) {
			// Offset paging start = (currentPage - 1) * itemsPerPage, so page 2 with 10 per page
			// gives start 10; page numbering starts at 1.
			params.put("start", (queryVO.getCurrentPage() - 1) * queryVO.getItemsPerPage());
			params.put("count", queryVO.getItemsPerPage());
			params.put("companyId", InputDTOBuilder.getCompanyId());
			if (StringUtils.isNotBlank(queryVO.getTitle())) {
				params.put("title", queryVO.getTitle());
			}
			if (null != queryVO.getStatus()) {
				params.put("status", queryVO.getStatus());
			} else if (null != queryVO.getIsMarketingActivity() && queryVO.getIsMarketingActivity() == 1) {
				List<Integer> stateList = new ArrayList<>();
				stateList.add(2);
				stateList.add(4);
				params.put("stateList", stateList);
			}
			if (null != queryVO.getPromType()) {
				params.put("promType", queryVO.getPromType());
			}
			if (Collections3.isNotEmpty(queryVO.getPromTypeList())) {
				params.put("promTypeList", queryVO.getPromTypeList());
			}
			if (null != queryVO.getActivityType()) {
				params.put("activityType", queryVO.getActivityType());
			}

			if (null != queryVO.getFrontPromotionType()) {
				params.put("frontPromotionType", queryVO.getFrontPromotionType());
			}
			if (null != queryVO.getCreateUsername()) {
				params.put("createUsername", queryVO.getCreateUsername());
			}
			if (null != queryVO.getStartTime()) {
				params.put("startTime", queryVO.getStartTime());
			}
			if (null != queryVO.getEndTime()) {
				params.put("endTime", queryVO.getEndTime());
			}
			if (null != queryVO.getCreateStart()) {
				params.put("createTimeStart", queryVO.getCreateStart());
			}
			if (null != queryVO.getCreateEnd()) {
				params.put("createTimeEnd", queryVO.getCreateEnd());
			}

			// Same activityIds precedence as queryPromotionViewListMigrate: single id, then ids
			// list, then theme relations.
			if (null != queryVO.getActivityId()) {
				params.put("activityIds", Collections.singletonList(queryVO.getActivityId()));
			}
			if (Collections3.isNotEmpty(queryVO.getIds())) {
				params.put("activityIds", queryVO.getIds());
			}
			if (null != queryVO.getPromPlatform()) {
				params.put("platform", queryVO.getPromPlatform());
			}

			//商户级活动查询的商户类型和渠道集合条件
			if (null != queryVO.getMerchantType()) {
				params.put("merchantType", queryVO.getMerchantType());
			}
			if (Collections3.isNotEmpty(queryVO.getChannelCodes())) {
				params.put("channelCodes", queryVO.getChannelCodes());
			}
			if (Collections3.isNotEmpty(queryVO.getMerchantList())) {
				params.put("merchantList", queryVO.getMerchantList());
			}
			if (Collections3.isNotEmpty(queryVO.getStoreList())) {
				params.put("storeList", queryVO.getStoreList());
			}
			if (Collections3.isNotEmpty(queryVO.getHasFunctionMerchantList())) {
				params.put("hasFunctionMerchantList", queryVO.getHasFunctionMerchantList());
			}

			if (null != queryVO.getCanQueryPlatformCoupon()) {
				params.put("canQueryPlatformCoupon",queryVO.getCanQueryPlatformCoupon());
			}

			if(queryVO.getPlatformId()!=null){
				params.put("platformId",queryVO.getPlatformId());
			}

			params.put("createUserId", queryVO.getUserId());
			params.put("signFunctionFlag", queryVO.getSignFunctionFlag());

			if (null != queryVO.getThemeId()) {
				//查询特殊主题的活动id
				List<ActivityThemeRelatePO> activityThemeRelatePoList = queryActivityThemeRelateList(Arrays.asList(queryVO.getThemeId()));
				if (Collections3.isNotEmpty(activityThemeRelatePoList)) {
					List<Long> activityIdList = Collections3.extractToList(activityThemeRelatePoList, "activityId");
					params.put("activityIds", activityIdList);
				} else {
					params.put("activityIds", Lists.newArrayList());
				}
			}

			List<PromotionViewDTO> promotionList = null;
			if (null != queryVO.getMerchantType()) {
				int total = promotionExtDAO.queryMerchantPromotionActivityCount(params);
				promotionPage.setTotal(total);
				if (total > 0) {
					promotionList = promotionExtDAO.queryMerchantPromotionActivityList(params);
				}
			} else {
				int total = promotionExtDAO.queryPromotionActivityCount(params);
				promotionPage.setTotal(total);
				if (total > 0) {
					promotionList = promotionExtDAO.queryPromotionActivityList(params);
				}
			}

			if (Collections3.isEmpty(promotionList)) {
				return promotionPage;
			}
			//补充促销相关的销售渠道和终端类型
			List<Long> promotionIds = Collections3.extractToList(promotionList, "activityId");
			MktThemeConfigPOExample ex = new MktThemeConfigPOExample();
			List<Integer> typeList = Arrays.asList(13, 34);
			ex.createCriteria().andTypeIn(typeList).andRefThemeIn(promotionIds).andIsDeletedEqualTo(0);
			List<MktThemeConfigPO> configPoList = mktThemeConfigDaoRead.selectByExample(ex);
			Map<String, List<String>> configMap = configPoList.stream().collect(Collectors.groupingBy(p -> {
				return p.getRefTheme() + "#" + p.getType();
			}, Collectors.mapping(MktThemeConfigPO::getValue, Collectors.toList())));
			if (Collections3.isNotEmpty(configPoList)) {
				//组装相关信息到活动视图信息中
				for (PromotionViewDTO viewDTO : promotionList) {
					//销售渠道
					String channelKey = viewDTO.getActivityId()+"#"+13;
					List<String> channelCodes = configMap.get(channelKey);
					viewDTO.setChannelCodes(channelCodes);
					//终端类型
					String terminalKey = viewDTO.getActivityId()+"#"+34;
					List<String> terminalIds = configMap.get(terminalKey);
					viewDTO.setTerminalIds(terminalIds);
				}
			}else{
				logger.info("未查询到促销活动相关的渠道信息，入参ids={}",promotionIds);
			}

			promotionPage.setListObj(promotionList);
			return promotionPage;
		} else {
			return null;
		}
	}

    @Override
	public List<SinglePromotionRuleVO> getCrowdFundingPromotion(List<MPPromotionInputDTO> mpPromotionListInput, List<PromotionSkuPOExt> promotionSkuList, Map<Long, MktThemeConfigPlainDto> map){
		List<SinglePromotionRuleVO> ruleVoList = new ArrayList<SinglePromotionRuleVO>();
		List<Long> promotionIds = new ArrayList<Long>();
		List<Long> mpIds = new ArrayList<Long>();
		for(MPPromotionInputDTO mpInput : mpPromotionListInput){
			Long promotionId = mpInput.getPromotionId();
			Long mpId = mpInput.getMpId();
			if(null == promotionId || null == mpId){
				throw OdyExceptionFactory.businessException("050043");
			}
			if(!promotionIds.contains(promotionId)){
				promotionIds.add(promotionId);
			}
			if(!mpIds.contains(mpId)){
				mpIds.add(mpId);
			}
		}
		List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, SystemContext.getCompanyId());
		//获取限制信息
		Map<String, PromotionLimitPO> promotionLimitMap = queryPromotionLimitPoMap(promotionIds, mpIds, -1L);
		Map<Long, List<PromotionRulePO>> ruleMap = new HashMap<Long, List<PromotionRulePO>>();
		if(Collections3.isNotEmpty(promotionRuleList)) {
			ruleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");
		}
		for(MPPromotionInputDTO mp : mpPromotionListInput) {
			List<PromotionRulePO> rules = ruleMap.get(mp.getPromotionId());
			if(Collections3.isEmpty(rules)) {
				continue;
			}
			MerchantProductVO product =  new MerchantProductVO();
			product.setMpId(mp.getMpId());
			product.setPromotionId(mp.getPromotionId());
			product = this.buildCrowdFundingPrice(rules, product, promotionLimitMap);
			if(product.getPromotionPrice() == null) {
				continue;
			}
			SinglePromotionRuleVO rule = new SinglePromotionRuleVO();
			rule.setPrice(product.getPromotionPrice());
			rule.setMpId(mp.getMpId());
			rule.setPromotionId(mp.getPromotionId());
			rule.setFrontPromotionType(1031);
			rule.setPromotionRuleId(product.getPromotionRuleId());
			MktThemeConfigPlainDto plainDto = map.get(mp.getPromotionId());
			if(plainDto!=null){
				rule.setFreeShipping(plainDto.getFreeShipping());
				rule.setCheckoutTypes(plainDto.getCheckoutModeList());
			}
			ruleVoList.add(rule);
		}
		return ruleVoList;
	}

	@Override
	public List<PromotionLimitPO> getPromotionLimitList(List<Long> promotionIdList, final Long companyId, final List<PromotionMpLimitVO> mps, final String channelCode) {
		List<PromotionLimitPO> promLimits = new ArrayList<>();
		if (Collections3.isEmpty(promotionIdList) || Collections3.isEmpty(mps)) {
			return promLimits;
		}
		List<Long> storeIds = Collections3.extractToListWithoutDuplication(mps, "storeId");
		List<Long> notInCachePromIds = new ArrayList<>();
		for (Long storeId : storeIds) {
			MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionLimitCache(promotionIdList, companyId, storeId, channelCode);
			List<List> inCacheList = multiCacheResult.getInCacheList();
			List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
			for (List e : inCacheList) {
				promLimits.addAll(e);
			}
			if (Collections3.isNotEmpty(notInCacheLst)) {
				notInCachePromIds.addAll(notInCacheLst);
			}
		}
		if (Collections3.isEmpty(notInCachePromIds)) {
			return promLimits;
		}
		PromotionLimitPOExample example = new PromotionLimitPOExample();
		PromotionLimitPOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andPromotionIdIn(notInCachePromIds);
		if (channelCode != null) {
			criteria.andChannelCodeEqualTo(channelCode);
		}
		List<PromotionLimitPO> promotionLimitList = promotionLimitDaoRead.selectByExample(example);
		if (Collections3.isEmpty(promotionLimitList)) {
			return promLimits;
		}
		this.updateMerchantOrStoreSaleCountFromCache(promotionLimitList);
		Map<Long, List<PromotionLimitPO>> ruleRefMap = Collections3.partitionByProperty(promotionLimitList, "ruleRef");
		List<PromotionLimitPO> tempList = new ArrayList<>();
		for (Map.Entry<Long, List<PromotionLimitPO>> limitEntry : ruleRefMap.entrySet()) {
			List<PromotionLimitPO> values = limitEntry.getValue();
			Long promotionId = values.get(0).getPromotionId();
			Long mmpId = values.get(0).getLimitRef();
			for (PromotionMpLimitVO mpLimit : mps) {
				if (promotionId.equals(mpLimit.getPromotionId()) && mmpId.equals(mpLimit.getMmpId())) {
					PromotionLimitPO mostLimitPo = PromotionBusinessUtils.getLeastCanBuyNumLimitRecord(values, mpLimit.getStoreId(), new ArrayList<>());
					if (mostLimitPo != null) {
						mostLimitPo.setLimitRef(mpLimit.getMpId());
						tempList.add(mostLimitPo);
					}
					break;
				}
			}
		}
		if (Collections3.isNotEmpty(tempList)) {
			promLimits.addAll(tempList);
			final Map<Long, List<PromotionLimitPO>> promIdLimits = Collections3.partitionByProperty(tempList, "promotionId");
			ThreadPoolManageUtils.getCommonPromotionThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					for (Map.Entry<Long, List<PromotionLimitPO>> entry : promIdLimits.entrySet()) {
						List<PromotionLimitPO> values = entry.getValue();
						Map<Long, List<PromotionLimitPO>> storeIdLimits = Collections3.partitionByProperty(values, "storeMerchantId");
						for (Map.Entry<Long, List<PromotionLimitPO>> storeKey : storeIdLimits.entrySet()) {
							PromotionCache.setPromotionLimitCache(entry.getKey(), storeKey.getValue(), companyId, storeKey.getKey(), channelCode);
						}
					}
				}
			});
		}

		return promLimits;
	}

    private void updateMerchantOrStoreSaleCountFromCache(List<PromotionLimitPO> promotionLimitList) {
        RedisCacheProxy redisCache = PromotionRedisCache.getInstance();
        for (PromotionLimitPO promotionLimit: promotionLimitList) {
            if (PromotionDict.DEFAULT_STORE_ID.equals(promotionLimit.getStoreMerchantId())) {
                if (null != promotionLimit.getChannelMerchantLimit()) {
                    String channelMerchantSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_MERCHANT_SALE.getKey(promotionLimit.getRuleRef(),
                            promotionLimit.getChannelCode(), PromotionDict.DEFAULT_STORE_ID);
                    Long currChannelMerchantSaleCount = redisCache.getCounter(channelMerchantSaleCountRedisCacheKey);
                    if (null != currChannelMerchantSaleCount) {
                        promotionLimit.setChannelMerchantSaleCount(currChannelMerchantSaleCount.intValue());
                    }
                }
            }
            if (!PromotionDict.DEFAULT_STORE_ID.equals(promotionLimit.getStoreMerchantId())) {
                if (null != promotionLimit.getChannelStoreLimit()) {
                    String channelStoreSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE.getKey(promotionLimit.getRuleRef(),
                            promotionLimit.getChannelCode(), promotionLimit.getStoreMerchantId());
                    Long currChannelStoreSaleCount = redisCache.getCounter(channelStoreSaleCountRedisCacheKey);
                    if (null != currChannelStoreSaleCount) {
                        promotionLimit.setChannelStoreSaleCount(currChannelStoreSaleCount.intValue());
                    }
                }
            }
        }
    }



    /**
     * 商品信息插件 分页查询促销商品信息
     * @param inputDTO
     * @return
     */
    @Override
    public PageResult<CommodityInfoOutputDTO> getPromotionCommodityInfo(InputDTO<CommodityInfoInputVo> inputDTO) {
        PageResult<CommodityInfoOutputDTO> pageResult = new PageResult<CommodityInfoOutputDTO>();
        CommodityInfoInputVo commodityInfoInputVo = inputDTO.getData();

        Map<String, Object> map = new HashMap<String, Object>();
        if (null != commodityInfoInputVo) {
            map.put("merchantIds", commodityInfoInputVo.getMerchantIds());
            map.put("storeIds", commodityInfoInputVo.getStoreIds());
            map.put("type", commodityInfoInputVo.getType());
            map.put("promotionType", commodityInfoInputVo.getPromotionType());
            map.put("themeId", commodityInfoInputVo.getThemeId());
            map.put("themeName", commodityInfoInputVo.getThemeName());
            map.put("startTime", commodityInfoInputVo.getStartTime());
            map.put("endTime", commodityInfoInputVo.getEndTime());
            map.put("mmpIds", commodityInfoInputVo.getMmpIds());
            map.put("channelCode", commodityInfoInputVo.getChannelCode());
            //公司下商品
            map.put("companyId", inputDTO.getCompanyId());
            //单页商品查询数量限制
            if (commodityInfoInputVo.getItemsPerPage() > DEFAULT_MAX_PAGE_SIZE) {
                commodityInfoInputVo.setItemsPerPage(DEFAULT_MAX_PAGE_SIZE);
            }
            map.put("start", (commodityInfoInputVo.getCurrentPage() - 1) * commodityInfoInputVo.getItemsPerPage());
            map.put("itemsPerPage", commodityInfoInputVo.getItemsPerPage());

            if(com.calvatro.basics.utils.Collections3.isNotEmpty(commodityInfoInputVo.getMmpIds()) && commodityInfoInputVo.getType()!=null &&  ( PATCHGROUPONTYPE.equals(commodityInfoInputVo.getType()) || CUTPRICETYPE.equals(commodityInfoInputVo.getType()))){
                return pageResult;
            }

            int total = 0;
            total = promotionDaoRead.queryPromotionCommodityCount(map);
            if (total > 0) {
                List<CommodityInfoOutputDTO> commodityInfoOutputDtoList = promotionDaoRead.queryPromotionCommodityInfo(map);
                pageResult.setListObj(commodityInfoOutputDtoList);
            }
            pageResult.setTotal(total);
            return pageResult;
        }

        return pageResult;
    }

    /**
     * 缓存赠品信息
     * @param giftItemList
     * @param channelCode
     * @param companyId
     */
    private void setPromotionGiftItemCache(List<PromotionGiftItemPO> giftItemList, String channelCode,
                                           Long companyId, int type) {
        Map<Long, List<PromotionGiftItemPO>> giftItemPartPromMap = com.calvatro.basics.utils.Collections3.partitionByProperty(
                giftItemList, "promotionId");
        for (Map.Entry<Long, List<PromotionGiftItemPO>> giftItemPartPromEntry: giftItemPartPromMap.entrySet()) {
            Map<Long, List<PromotionGiftItemPO>> giftItemPartStoreMap = new HashMap<Long, List<PromotionGiftItemPO>>();
            if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE.intValue()) {
                giftItemPartStoreMap = com.calvatro.basics.utils.Collections3.partitionByProperty(
                        giftItemPartPromEntry.getValue(), "storeId");
            } else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MP.intValue()) {
                giftItemPartStoreMap = com.calvatro.basics.utils.Collections3.partitionByProperty(
                        giftItemPartPromEntry.getValue(), "giftRef");
            } else if (type == PromotionDict.PROMOTION_GIFT_CACHE_TYPE_MERCHANT.intValue()) {
                giftItemPartStoreMap = com.calvatro.basics.utils.Collections3.partitionByProperty(
                        giftItemPartPromEntry.getValue(), "merchantId");
            }
            for (Map.Entry<Long, List<PromotionGiftItemPO>> giftItemPartStoreEntry: giftItemPartStoreMap.entrySet()) {
                String promObjId = giftItemPartPromEntry.getKey() + "_" + giftItemPartStoreEntry.getKey();
                PromotionCache.setPromotionGiftItemCache(promObjId, channelCode, giftItemPartStoreEntry.getValue(), companyId, type);
            }
        }
    }


    /**
     * 缓存促销商品信息
     * @param giftItemList
     * @param channelCode
     * @param companyId
     */
    private void setPromotionSkuCache(List<PromotionSkuPO> giftItemList, String channelCode,
                                      Long companyId) {
        Map<Long, List<PromotionSkuPO>> skuPartPromMap = com.calvatro.basics.utils.Collections3.partitionByProperty(
                giftItemList, "promotionId");
        for (Map.Entry<Long, List<PromotionSkuPO>> skuPartPromEntry: skuPartPromMap.entrySet()) {
            Map<Long, List<PromotionSkuPO>> skuPartStoreMap = com.calvatro.basics.utils.Collections3.partitionByProperty(
                    skuPartPromEntry.getValue(), "storeMerchantId");
            for (Map.Entry<Long, List<PromotionSkuPO>> skuPartStoreEntry: skuPartStoreMap.entrySet()) {
                String promStoreId = skuPartPromEntry.getKey() + "_" + skuPartStoreEntry.getKey();
                PromotionCache.setPromotionStoreSkuCache(promStoreId, channelCode, skuPartStoreEntry.getValue(), companyId);
            }
        }
    }

    /**
     * 缓存赠品信息
     * @param giftItemList
     * @param companyId
     */
    private void setPromotionGiftItemCache(List<PromotionGiftItemPO> giftItemList, Long companyId) {
        Map<Long, List<PromotionGiftItemPO>> giftItemPartPromMap = com.calvatro.basics.utils.Collections3.partitionByProperty(
                giftItemList, "promotionId");
        for (Map.Entry<Long, List<PromotionGiftItemPO>> giftItemPartPromEntry: giftItemPartPromMap.entrySet()) {
            PromotionCache.setPromotionGiftItemCache(giftItemPartPromEntry.getKey(), giftItemPartPromEntry.getValue(), companyId);
        }
    }

    /**
     * 创建促销活动 门店 组合
     * @param promotionIds
     * @param storeIds
     * @return
     */
    private List<String> buildPromStoreIds(List<Long> promotionIds, List<Long> storeIds) {
        List<String> promStoreIds = Lists.newArrayList();
        for (Long promId: promotionIds) {
            for (Long storeId: storeIds) {
                promStoreIds.add(promId + "_" + storeId);
            }
        }
        return promStoreIds;
    }

    /**
     * 查询促销赠品表
     * @param promotionIdList
     * @param companyId
     * @return
     */
    private List<PromotionGiftItemPO> getPromotionGiftItemList(List<Long> promotionIdList, Long companyId,
                                                               List<Long> storeIds, String channelCode, List<Long> merchantIds, List<Long> mpIds) {
        PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
        PromotionGiftItemPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andPromotionIdIn(promotionIdList);
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(storeIds)) {
            criteria.andStoreIdIn(storeIds);
        }
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(mpIds)) {
            criteria.andMasterRefIn(mpIds);
        }
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(merchantIds)) {
            criteria.andMerchantIdIn(merchantIds);
        }
        criteria.andIsDeletedEqualTo(0);
        List<PromotionGiftItemPO> promotionGiftItemList = promotionGiftItemDaoRead.selectByExample(example);
        return promotionGiftItemList;
    }

    /**
     * 根据用户限购调整赠品数量
     *
     * @param promotionGiftItemList
     * @return
     */
    @Override
    public List<PromotionGiftItemPO> getPromotionGiftItemPos(List<Long> promotionIdList, List<PromotionGiftItemPO> promotionGiftItemList, Long userId) {
        PromotionIndividualLimitPOExample poExample = new PromotionIndividualLimitPOExample();
        PromotionIndividualLimitPOExample.Criteria poExampleCriteria = poExample.createCriteria();
        poExampleCriteria.andPromotionIdIn(promotionIdList)
                .andIsDeletedEqualTo(0)
                .andCustomerIdEqualTo(userId);
        List<PromotionIndividualLimitPO> individualLimitPoList = promotionIndividualLimitDAO.selectByExample(poExample);
        if (CollectionUtils.isEmpty(individualLimitPoList)) {
            return promotionGiftItemList;
        }
        PromotionLimitRulePOExample rulePOExample = new PromotionLimitRulePOExample();
        rulePOExample.createCriteria().andPromotionIdIn(promotionIdList).andIsDeletedEqualTo(0);
        List<PromotionLimitRulePO> promotionLimitRulePos = promotionLimitRuleDaoRead.selectByExample(rulePOExample);
        if(CollectionUtils.isEmpty(promotionLimitRulePos)){
            return  promotionGiftItemList;
        }
        List<PromotionGiftItemPO>  newPromotionGiftItemList  = Lists.newArrayList();
        Map<Long, List<PromotionLimitRulePO>> ruleMap = promotionLimitRulePos.stream().collect(Collectors.groupingBy(PromotionLimitRulePO::getPromotionId));
        Map<Long, Map<Long, Map<Long, Optional<PromotionIndividualLimitPO>>>> map = getIndividualLimitPoListGroupByMap(individualLimitPoList);
        for (PromotionGiftItemPO giftItemPO : promotionGiftItemList) {
            Map<Long, Map<Long, Optional<PromotionIndividualLimitPO>>> mapMap = map.get(giftItemPO.getPromotionId());
            if(mapMap ==null){
                newPromotionGiftItemList.add(giftItemPO);
                continue;
            }
            List<PromotionLimitRulePO> promotionLimitRuleList = ruleMap.get(giftItemPO.getPromotionId());
            if(CollectionUtils.isEmpty(promotionLimitRuleList)){
                newPromotionGiftItemList.add(giftItemPO);
                continue;
            }
            for (PromotionLimitRulePO promotionLimitRulePo : promotionLimitRuleList) {
                boolean isItems = giftItemPO.getPromotionRuleId().equals((promotionLimitRulePo.getPromotionRuleId()));
                boolean isProduct = promotionLimitRulePo.getLimitRef().equals(giftItemPO.getMmpId())
                        || promotionLimitRulePo.getLimitRef().equals(giftItemPO.getGiftRef());
                if (isItems && (isProduct)) {
                    Map<Long, Optional<PromotionIndividualLimitPO>> longOptionalMap = mapMap.get(promotionLimitRulePo.getId());
                    if(longOptionalMap ==null){
                        newPromotionGiftItemList.add(giftItemPO);
                        continue;
                    }
                    Optional<PromotionIndividualLimitPO> limitPO = longOptionalMap.get(promotionLimitRulePo.getLimitRef());
                    if(!limitPO.isPresent()){
                        newPromotionGiftItemList.add(giftItemPO);
                        continue;
                    }
                    PromotionIndividualLimitPO promotionIndividualLimitPO  = limitPO.get();
                    int min = Math.min(promotionLimitRulePo.getChannelIndividualLimit(),
                                    Math.min(promotionLimitRulePo.getChannelMerchantLimit(), promotionLimitRulePo.getChannelStoreLimit()));
                    if(min>promotionIndividualLimitPO.getChannelSaleCount()){
                        if (min < promotionIndividualLimitPO.getChannelSaleCount()+giftItemPO.getGiftNum()) {
                            giftItemPO.setGiftNum(min-promotionIndividualLimitPO.getChannelSaleCount());
                        }
                        newPromotionGiftItemList.add(giftItemPO);
                    }
                }
            }
        }
        return newPromotionGiftItemList;
    }


    /**
     * 获取分组 list
     * @param list
     * @return
     */
    private Map<Long, Map<Long, Map<Long, Optional<PromotionIndividualLimitPO>>>> getIndividualLimitPoListGroupByMap(List<PromotionIndividualLimitPO> list) {
        Map<Long, Map<Long, Map<Long, Optional<PromotionIndividualLimitPO>>>> map = Maps.newHashMap();
        if (CollectionUtils.isEmpty(list)){
            return map;
        }
        return list.stream().collect(Collectors.groupingBy(PromotionIndividualLimitPO::getPromotionId,
                Collectors.groupingBy(PromotionIndividualLimitPO::getRuleRef,
                        Collectors.groupingBy(PromotionIndividualLimitPO::getLimitRef,
                                Collectors.maxBy(Comparator.comparing(PromotionIndividualLimitPO::getChannelSaleCount))))));

    }

    /**
     * 查询促销商品 with 缓存
     * @param promStoreIds
     * @param companyId
     * @param channelCode
     * @return
     */
    private List<PromotionSkuPO> getPromotionSkuListWithCache(List<String> promStoreIds, Long companyId, String channelCode) {
        List<PromotionSkuPO> promotionSkuList = new ArrayList<PromotionSkuPO>();
        MultiCacheResult<String, List> multiCacheResult = PromotionCache.readPromotionStoreSkuCache(
                promStoreIds, channelCode, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<String> notInCachePromStoreIds = multiCacheResult.getNotInCacheList();
        for (List e: inCacheList) {
            promotionSkuList.addAll(e);
        }
        if (com.calvatro.basics.utils.Collections3.isEmpty(notInCachePromStoreIds)) {
            return promotionSkuList;
        }
        Set<Long> promIds = Sets.newHashSet();
        Set<Long> storeIds = Sets.newHashSet();
        for (String promStoreId: notInCachePromStoreIds) {
            String[] promStoreIdArr = promStoreId.split("_");
            promIds.add(Long.parseLong(promStoreIdArr[0]));
            storeIds.add(Long.parseLong(promStoreIdArr[1]));
        }
        if (!com.calvatro.basics.utils.Collections3.isEmpty(promIds) && !com.calvatro.basics.utils.Collections3.isEmpty(storeIds)) {
            List<PromotionSkuPO> querySkuList = getPromotionSkuList(Lists.newArrayList(promIds), companyId, channelCode,
                    Lists.newArrayList(storeIds));
            if (com.calvatro.basics.utils.Collections3.isEmpty(querySkuList)) {
                return promotionSkuList;
            }
            for (PromotionSkuPO skuPo: querySkuList) {
                String key = skuPo.getPromotionId() + "_" + skuPo.getStoreMerchantId();
                if (notInCachePromStoreIds.contains(key)) {
                    promotionSkuList.add(skuPo);
                }
            }
            setPromotionSkuCache(querySkuList, channelCode, companyId);
            return promotionSkuList;
        }
        return promotionSkuList;
    }

    /**
     * 查询促销商品
     * @param promotionIdList
     * @param companyId
     * @param channelCode
     * @return
     */
    private List<PromotionSkuPO> getPromotionSkuList(List<Long> promotionIdList, Long companyId,
                                                     String channelCode, List<Long> storeIds) {
        PromotionSkuPOExample example = new PromotionSkuPOExample();
        PromotionSkuPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andPromotionIdIn(promotionIdList);
        criteria.andChannelCodeEqualTo(channelCode);
        criteria.andStoreMerchantIdIn(storeIds);
        List<PromotionSkuPO> promotionSkuList = promotionSkuDaoRead.selectByExample(example);
        if (com.calvatro.basics.utils.Collections3.isEmpty(promotionSkuList)) {
            return Collections.emptyList();
        }
        return promotionSkuList;
    }

    private List<PromotionRulePO> getPromotionRuleByPromotionIds(List<Long> promotionIds, Long companyId){
        PromotionRulePOExample ex = new PromotionRulePOExample();
        PromotionRulePOExample.Criteria c = ex.createCriteria();
        c.andCompanyIdEqualTo(companyId);
        c.andPromotionIdIn(promotionIds);
        c.andIsDeletedEqualTo(0);
        return promotionRuleDaoRead.selectByExample(ex);
    }

    /** 普通促销封装成PromotionInfoDTO **/
    private void normalPromotionConvertToOutputDTO(List<PromotionPO> newPromotionList, OpenApiPromotionInputDTO inputDTO, List<PromotionInfoDTO> promotionInfoDtoList, Date now) {
        List<Long> storeIds = inputDTO.getStoreIds();
        Long companyId = inputDTO.getCompanyId();
        String channelCode = inputDTO.getChannelCode() ;
        List<Long> allPromotionIdList = Collections3.extractToListWithoutDuplication(newPromotionList, "id");
        List<Long> newGiftCouponPromotionIdList = new ArrayList<>();//组合券
        List<Long> newPromotionIdList = Lists.newArrayList();
        for(PromotionPO po : newPromotionList){
            if(Integer.valueOf(2).equals(po.getGiftType())){
                newGiftCouponPromotionIdList.add(po.getId());
            }else {
                newPromotionIdList.add(po.getId());
            }
        }

        //促销规则 <promotionId,rule>
        Map<Long,List<PromotionRulePO>> promotionIdPromotionRuleMap = new HashMap<>();
        List<PromotionRulePO> promotionRuleList = getPromotionRuleByPromotionIdsWithCache(allPromotionIdList,companyId);
        if(Collections3.isNotEmpty(promotionRuleList)){
            promotionIdPromotionRuleMap = Collections3.partitionByProperty(promotionRuleList,"promotionId");
        }

        //单品规则
        Map<Long,List<PromotionSingleRulePO>> promotionIdPromotionSingleRuleMap = new HashMap<>();
        List<PromotionSingleRulePO> promotionSingleRuleList = this.getPromotionSingleRuleListWithCache(newPromotionIdList,companyId);
        if(Collections3.isNotEmpty(promotionSingleRuleList)){
            promotionIdPromotionSingleRuleMap = Collections3.partitionByProperty(promotionSingleRuleList,"promotionId");
        }

        //赠品
        Map<Long,List<PromotionGiftItemPO>> promotionIdPromotionGiftItemMap = new HashMap<>();
        List<Long> giftItemMpIds = new ArrayList<>();
        List<String> promStoreIds = buildPromStoreIds(allPromotionIdList, storeIds);
        List<PromotionGiftItemPO> promotionGiftItemList = getPromotionGiftItemListWithCache(promStoreIds,companyId, channelCode, PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE);
        if(Collections3.isNotEmpty(newGiftCouponPromotionIdList)){
            List<PromotionGiftItemPO> promotionGiftCouponList = this.getPromotionGiftItemList(newGiftCouponPromotionIdList,companyId, null, null, null, null);
            if(Collections3.isNotEmpty(promotionGiftItemList)){
                giftItemMpIds = Collections3.extractToList(promotionGiftItemList,"giftRef");
            }
            promotionGiftItemList.addAll(promotionGiftCouponList);
        }
        if(Collections3.isNotEmpty(promotionGiftItemList)){
            promotionIdPromotionGiftItemMap = Collections3.partitionByProperty(promotionGiftItemList,"promotionId");
        }

        //限购规则
        Map<Long,List<PromotionLimitRulePO>> promotionIdPromotionLimitRuleMap = new HashMap<>();
        List<PromotionLimitRulePO> promotionLimitRuleList = promotionLimitRuleReadManage.queryPromLimitRuleByPromIdsWithCache(allPromotionIdList);
        if(Collections3.isNotEmpty(promotionLimitRuleList)){
            promotionIdPromotionLimitRuleMap = Collections3.partitionByProperty(promotionLimitRuleList,"promotionId");
        }

        //主题信息
        Map<Long,MktThemeConfigPlainDto> promotionIdMktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, allPromotionIdList,companyId);


        //参加促销的SKU信息
        Map<Long,List<PromotionSkuPO>> promotionIdPromotionSkuMap = new HashMap<>();
        List<PromotionSkuPO> promotionSkuList = this.getPromotionSkuListWithCache(promStoreIds,companyId, channelCode);
        if(Collections3.isNotEmpty(promotionSkuList)){
            promotionIdPromotionSkuMap = Collections3.partitionByProperty(promotionSkuList,"promotionId");
        }

        Map<Long,MerchantProductListByPageOutDTO> storeMerchantProductMap = new HashMap<>();
        if(inputDTO.isNeedBarcode()){
            List<Long> merchantStoreMpIds = Collections3.extractToListWithoutDuplication(promotionSkuList,"mpId");
            merchantStoreMpIds.addAll(giftItemMpIds);
            StoreProductQueryDTO queryDTO = StoreProductQueryDTO.newInstance(merchantStoreMpIds,null,null);
            List<MerchantProductListByPageOutDTO> storeMerchantProductList = storeProductRemoteService.queryStoreProductList(queryDTO);
            if(Collections3.isNotEmpty(storeMerchantProductList)){
                storeMerchantProductMap = Collections3.extractToMap(storeMerchantProductList,"mpId");
            }
        }
        // 封装数据
        for(PromotionPO promotion : newPromotionList){
            promotionInfoDtoList.add(getPromotionInfoDTO(now, promotion, promotionIdPromotionRuleMap, promotionIdPromotionSingleRuleMap, promotionIdPromotionGiftItemMap, promotionIdMktThemeConfigMap, promotionIdPromotionSkuMap, promotionIdPromotionLimitRuleMap, storeMerchantProductMap));
        }
    }

    private List<PromotionSingleRulePO> getPromotionSingleRuleListWithCache(List<Long> promotionIds,Long companyId) {
        List<PromotionSingleRulePO> promotionRuleListResult = new ArrayList<>();

        MultiCacheResult<Long,List> multiCacheResult = PromotionCache.readPromotionSingleRuleCache(promotionIds,companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheList = multiCacheResult.getNotInCacheList();

        for (List e : inCacheList) {
            promotionRuleListResult.addAll(e);
        }

        if(Collections3.isEmpty(notInCacheList)){
            return promotionRuleListResult;
        }

        // 从数据库查询
        PromotionSingleRulePOExample example = new PromotionSingleRulePOExample();
        PromotionSingleRulePOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andPromotionIdIn(notInCacheList);
        List<PromotionSingleRulePO> promotionSingleRuleList = promotionSingleRuleDaoRead.selectByExample(example);
        if(Collections3.isEmpty(promotionSingleRuleList)){
            return promotionRuleListResult;
        }
        promotionRuleListResult.addAll(promotionSingleRuleList);
        Map<Long,List<PromotionSingleRulePO>> newPromotionRuleResultMap = Collections3.partitionByProperty(promotionSingleRuleList,"promotionId");
        for (Map.Entry<Long,List<PromotionSingleRulePO>> entry : newPromotionRuleResultMap.entrySet()) {
            PromotionCache.setPromotionSingleRuleCache(entry.getKey(),companyId,entry.getValue());
        }
        return promotionRuleListResult;
    }

	private PromotionInfoDTO getPromotionInfoDTO(Date now,PromotionPO promotion, 
												 Map<Long, List<PromotionRulePO>> promotionIdPromotionRuleMap, 
												 Map<Long, List<PromotionSingleRulePO>> promotionIdPromotionSingleRuleMap,
												 Map<Long, List<PromotionGiftItemPO>> promotionIdPromotionGiftItemMap,
												 Map<Long, MktThemeConfigPlainDto> promotionIdMktThemeConfigMap,
												 Map<Long, List<PromotionSkuPO>> promotionIdPromotionSkuMap,
												 Map<Long, List<PromotionLimitRulePO>> promotionIdPromotionLimitRuleMap,
												 Map<Long, MerchantProductListByPageOutDTO> storeMerchantProductMap){
		PromotionInfoDTO result = new PromotionInfoDTO();
		
		if(promotion.getStatus().equals(4)){
			if(now.after(promotion.getEndTime())){
				result.setPromotionNature(1);
                result.setStatus(5);
			}else{
				result.setStatus(promotion.getStatus());
			}
		}else if(promotion.getStatus().equals(6)){
			result.setPromotionNature(1);
            result.setStatus(6);
		}else if(promotion.getStatus().equals(5)){
			result.setPromotionNature(1);
            result.setStatus(5);
		}
		
		Long promotionId = promotion.getId();
		Integer promotionType = promotion.getPromType();
		result.setPromotionId(promotionId);
		result.setPromTitle(promotion.getPromTitle());

		result.setFrontPromotionType(promotion.getFrontPromotionType());
		result.setCanUseCoupon(promotion.getCanUseCoupon());
		result.setCreateUsername(promotion.getCreateUsername());
		result.setFromDate(promotion.getStartTime());
		result.setEndDate(promotion.getEndTime());

		result.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
		if (promotionType == 4) {
			// 1 阶梯赠送 ，2 循环赠送
			if (promotion.getGiftRule() == 1) {
				result.setIsSuperposition(0);
			} else if (promotion.getGiftRule() == 2) {
				result.setIsSuperposition(1);
			}
		} else {
			result.setIsSuperposition(promotion.getIsSuperposition());
		}
		setUserLimit(promotionIdMktThemeConfigMap, result, promotionId);
		
		List<PromotionSkuPO> promotionSkuList = promotionIdPromotionSkuMap.get(promotionId);
		if (com.calvatro.basics.utils.Collections3.isEmpty(promotionSkuList)) {
			promotionSkuList = new ArrayList<PromotionSkuPO>();
		}
		List<Long> storeMerchantIds = com.calvatro.basics.utils.Collections3.extractToListWithoutDuplication(promotionSkuList, "storeMerchantId");
		
		result.setStoreIds(storeMerchantIds);
		
		List<PromotionLimitRulePO> limitRules = promotionIdPromotionLimitRuleMap.get(promotionId);
		Map<Long, PromotionLimitRulePO> mpIdLimitRuleMap = new HashMap<Long, PromotionLimitRulePO>();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(limitRules)) {
			mpIdLimitRuleMap = com.calvatro.basics.utils.Collections3.extractToMap(limitRules, "limitRef");
		}
		
		/***********
		 * 3.转换返回对象
		 ***********/
		if (OpenPromotionDict.SUPPORT_SINGLE_PROM_TYPES.contains(promotionType)) {// 商品级促销
			
			List<PromotionProductDTO> promotionProductDtoList = new ArrayList<PromotionProductDTO>();

			List<PromotionSingleRulePO> promotionSingleRuleList = promotionIdPromotionSingleRuleMap.get(promotionId);
			if (com.calvatro.basics.utils.Collections3.isEmpty(promotionSingleRuleList)) {
				result.setPromotionProductList(promotionProductDtoList);
				return result;
			}
			Map<Long, PromotionSingleRulePO> mpIdSingleRuleMap = com.calvatro.basics.utils.Collections3.extractToMap(promotionSingleRuleList, "mpId");
			if(mpIdSingleRuleMap == null){
				result.setPromotionProductList(promotionProductDtoList);
				return result;
			}
			result.setPromotionDesc(promotion.getRuleDesc());
			for (PromotionSkuPO promotionSku : promotionSkuList) {
				PromotionProductDTO promotionProductDTO = new PromotionProductDTO();
				MerchantProductListByPageOutDTO mpDto = storeMerchantProductMap.get(promotionSku.getMpId());
				if(mpDto != null){
					promotionProductDTO.setBarcode(mpDto.getBarcode());
				}
				promotionProductDTO.setBarcodeId(promotionSku.getBarcodeId());
				
				Long mpId = promotionSku.getMpId();
				promotionProductDTO.setMpId(mpId);

				promotionProductDTO.setStoreId(promotionSku.getStoreMerchantId());

				promotionProductDTO.setMerchantMpId(promotionSku.getMmpId());

				promotionProductDTO.setTypeOfProduct(promotionSku.getTypeOfProduct());

				PromotionSingleRulePO promotionSingleRule = mpIdSingleRuleMap.get(promotionSku.getMmpId());
				if (promotionSingleRule != null && promotionSingleRule.getContentValue() != null) {
					promotionProductDTO.setContentValue(new BigDecimal(promotionSingleRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
					//根据商家商品关联id获取限购规则
					PromotionLimitRulePO rule = mpIdLimitRuleMap.get(promotionSku.getMmpId());
					if (rule != null) {
						promotionProductDTO.setIsCenterLimit(1);
						promotionProductDTO.setIndividualLimit(rule.getChannelIndividualLimit());
						promotionProductDTO.setStoreLimit(rule.getChannelStoreLimit());
						promotionProductDTO.setMerchantLimit(rule.getChannelMerchantLimit());
						promotionProductDTO.setOrderLimit(rule.getOrderLimit());
					}
					promotionProductDtoList.add(promotionProductDTO );
				}
			}
			result.setPromotionProductList(promotionProductDtoList);
		} else if (OpenPromotionDict.SUPPORT_MUTI_PROM_TYPES.contains(promotionType)) {// 组合级促销
			
			List<PromotionRuleInfoDTO> promotionRuleInfoDtoList = new ArrayList<PromotionRuleInfoDTO>();
			List<PromotionProductDTO> promotionProductDtoList = new ArrayList<PromotionProductDTO>();
			
			List<PromotionRulePO> promotionRuleList = promotionIdPromotionRuleMap.get(promotionId);
			if (com.calvatro.basics.utils.Collections3.isEmpty(promotionRuleList)) {
				result.setPromotionRuleList(promotionRuleInfoDtoList);
				result.setPromotionProductList(promotionProductDtoList);
				return result;
			}
			// 根据规则的级别重新排序
			Collections.sort(promotionRuleList, new Comparator<PromotionRulePO>() {
				public int compare(PromotionRulePO o1, PromotionRulePO o2) {
					if(o1.getLevel() != null && o2.getLevel() != null){
						return o1.getLevel() > o2.getLevel()? 1:-1;
					}
					return 0;
				}
			});
			
			
			for (PromotionRulePO promotionRule : promotionRuleList) {
				PromotionRuleInfoDTO promotionRuleInfoDTO = new PromotionRuleInfoDTO();
				promotionRuleInfoDTO.setPromotionRuleId(promotionRule.getId());
				promotionRuleInfoDTO.setLevel(promotionRule.getLevel());
				promotionRuleInfoDTO.setConditionType(promotionRule.getConditionType());
				String promotionDesc = promotion.getRuleDesc();

				promotionRuleInfoDTO.setPromotionDesc(promotionDesc);
				if(PromotionDict.PROMOTION_RULE_LEVEL_FIRST.equals(promotionRule.getLevel())){
					result.setPromotionDesc(promotionDesc);
				}
				
				if (promotionRule.getConditionType() == 2) {
					promotionRuleInfoDTO.setConditionValue(new BigDecimal(promotionRule.getConditionValue().longValue()));
				} else if (promotionRule.getConditionType() == 1) {
					promotionRuleInfoDTO.setConditionValue(new BigDecimal(promotionRule.getConditionValue().longValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				}else if(PromotionDict.PROMOTION_RULE_CONDITION_TYPE_X_OFFER.equals(promotionRule.getConditionType())){
				  promotionRuleInfoDTO.setConditionValue(new BigDecimal(promotionRule.getConditionValue().longValue()));
				}
				
				promotionRuleInfoDTO.setContentType(promotionRule.getContentType());
				if (promotion.getContentType() == 2) {
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				} else if (promotion.getContentType() == 3) {
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				} else if (promotion.getContentType() == 4) {
					if(promotionRule.getContentValue() != null){
						promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue()));
					}
				} else if (promotion.getContentType() == 24) {// 积分
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				} else if (promotion.getContentType() == 12) {// 虚拟红包
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue())
							.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
				} else if (promotion.getContentType() == 5) {// 换购
					promotionRuleInfoDTO.setContentValue(new BigDecimal(promotionRule.getContentValue().intValue()));
				}
				
				if (promotionType == 4) {
					List<ProductGiftInfoDTO> productGiftInfoDtoList = new ArrayList<ProductGiftInfoDTO>();

					List<PromotionGiftItemPO> promotionGiftItemList = promotionIdPromotionGiftItemMap.get(promotionId);
					if (com.calvatro.basics.utils.Collections3.isEmpty(promotionGiftItemList) && promotion.getContentType() != 5) {
						promotionRuleInfoDTO.setProductGiftItemList(productGiftInfoDtoList);
						continue;
					}
					if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionGiftItemList)) {
						Map<Long, List<PromotionGiftItemPO>> ruleId2GiftItemMap = com.calvatro.basics.utils.Collections3.partitionByProperty(promotionGiftItemList, "promotionRuleId");
						List<PromotionGiftItemPO> giftItemPoList = ruleId2GiftItemMap.get(promotionRule.getId());
						if(promotion.getContentType() == 5){
							//换购时不按promotionRuleId区分，取该促销的全部赠品
							giftItemPoList = promotionGiftItemList;
						}
						if(com.calvatro.basics.utils.Collections3.isNotEmpty(giftItemPoList)) {
							for (PromotionGiftItemPO promotionGiftItem : giftItemPoList) {
								ProductGiftInfoDTO productGiftInfoDTO = new ProductGiftInfoDTO();
								MerchantProductListByPageOutDTO mpDto = storeMerchantProductMap.get(promotionGiftItem.getGiftRef());
								if(mpDto != null){
									productGiftInfoDTO.setBarcode(mpDto.getBarcode());
								}
								productGiftInfoDTO.setBarcodeId(promotionGiftItem.getBarcodeId());
								
								productGiftInfoDTO.setMpId(promotionGiftItem.getGiftRef());

								productGiftInfoDTO.setStoreId(promotionGiftItem.getStoreId());

								productGiftInfoDTO.setGiftNum(promotionGiftItem.getGiftNum());

								productGiftInfoDTO.setUpgradeAmount(promotionGiftItem.getUpgradeAmount());

								productGiftInfoDTO.setMerchantMpId(promotionGiftItem.getMmpId());

								//判断是否自定义赠品
								if (promotionGiftItem.getGiftType() == null) {
									productGiftInfoDTO.setGiftType(2);
								} else {
									productGiftInfoDTO.setGiftType(1);
								}

								//根据赠品商品id获取限购规则
								PromotionLimitRulePO rule = mpIdLimitRuleMap.get(promotionGiftItem.getGiftRef());
								if (rule != null) {
									productGiftInfoDTO.setIsCenterLimit(OpenPromotionDict.CENTER_LIMIT_YES);
									productGiftInfoDTO.setIndividualLimit(rule.getChannelIndividualLimit());
									productGiftInfoDTO.setStoreLimit(rule.getChannelStoreLimit());
									productGiftInfoDTO.setMerchantLimit(rule.getChannelMerchantLimit());
								}

								productGiftInfoDtoList.add(productGiftInfoDTO);
							}
						}
					}
					promotionRuleInfoDTO.setProductGiftItemList(productGiftInfoDtoList);
				}
				promotionRuleInfoDtoList.add(promotionRuleInfoDTO);
			}
			result.setPromotionRuleList(promotionRuleInfoDtoList);
			for (PromotionSkuPO promotionSku : promotionSkuList) {
				PromotionProductDTO promotionProductDTO = new PromotionProductDTO();
				MerchantProductListByPageOutDTO mpDto = storeMerchantProductMap.get(promotionSku.getMpId());
				if(mpDto != null){
					promotionProductDTO.setBarcode(mpDto.getBarcode());
				}
				promotionProductDTO.setBarcodeId(promotionSku.getBarcodeId());
				promotionProductDTO.setMpId(promotionSku.getMpId());
				promotionProductDTO.setStoreId(promotionSku.getStoreMerchantId());
				promotionProductDTO.setMerchantMpId(promotionSku.getMmpId());

				promotionProductDTO.setTypeOfProduct(promotionSku.getTypeOfProduct());


				promotionProductDtoList.add(promotionProductDTO);
			}
			result.setPromotionProductList(promotionProductDtoList);
		}
		return result;
	}
	
    private String getPromotionDescription(PromotionPO promotion, PromotionRulePO rulePo) {
        boolean isSuperposition = promotion == null || promotion.getIsSuperposition() == null || promotion.getIsSuperposition() != 1 ? false : true;
        PromotionRuleCalculator calculator = new PromotionRuleCalculator(rulePo, isSuperposition);
        return calculator.getPromotionRuleDesc();
    }
	
	private boolean setUserLimit(Map<Long, MktThemeConfigPlainDto> promotionIdMktThemeConfigMap, PromotionInfoDTO result,
			Long promotionId) {
		/**
		 * 根据活动id查询活动配置信息
		 */
		MktThemeConfigPlainDto mktThemeConfigPlainDto = promotionIdMktThemeConfigMap.get(promotionId);
		if (mktThemeConfigPlainDto != null) {
			Set<Integer> userScopes = mktThemeConfigPlainDto.getUserScopes();
			if (com.calvatro.basics.utils.Collections3.isNotEmpty(userScopes))
				result.setUserScopeList(new ArrayList<Integer>(userScopes));
			Set<String> memberTypes = mktThemeConfigPlainDto.getMemberTypes();
			
			if (com.calvatro.basics.utils.Collections3.isNotEmpty(memberTypes))
				result.setMemberTypeCodeList(new ArrayList<String>(memberTypes));
			Set<String> memberLevels = mktThemeConfigPlainDto.getMemberLevels();
			
			if (com.calvatro.basics.utils.Collections3.isNotEmpty(memberLevels))
				result.setMemberLevelCodeList(new ArrayList<String>(memberLevels));
			
		}
		return false;
	}
	
    private Date querySystemZero() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date date = new Date(cal.getTimeInMillis());
        return date;
    }
    
   private void sortMerchantProductBySortAndPromPriceAndStartTime(List<PromotionPMVO> promotionPmVoList) {
        Collections.sort(promotionPmVoList, new Comparator<PromotionPMVO>() {
            public int compare(PromotionPMVO o1, PromotionPMVO o2) {
                int result = compareMerchantProductBySortIndex(o1, o2);
                MerchantProductVO mpv1 =  (MerchantProductVO) o1.getMerchantProducts().get(0);
                MerchantProductVO mpv2 =  (MerchantProductVO) o2.getMerchantProducts().get(0);
                logger.error("排序参数o1={},o2={}",JSON.toJSONString(mpv1),JSON.toJSONString(mpv2));
				if (0 == result && null != mpv1 && null != mpv2) {
                    //排序为0时，先根据价格升序，再根据时间升序
                    if (mpv1.getPromotionPrice().compareTo(mpv2.getPromotionPrice()) == 1) {
                        return 1;
                    } else if (mpv1.getPromotionPrice().compareTo(mpv2.getPromotionPrice()) == -1) {
                        return -1;
                    } else if (mpv1.getStartTime().compareTo(mpv2.getStartTime()) == 1) {
                        return 1;
                    } else if (mpv1.getStartTime().compareTo(mpv2.getStartTime()) == -1) {
                        return -1;
                    }
                    return 0;
                }
                return result;
            }
        });
    }

    private void sortMerchantProductBySortIndex(List<PromotionPMVO> promotionPmVoList) {
        Collections.sort(promotionPmVoList, new Comparator<PromotionPMVO>() {
            public int compare(PromotionPMVO o1, PromotionPMVO o2) {
                int result = compareMerchantProductBySortIndex(o1, o2);
                MerchantProductVO mpv1 =  (MerchantProductVO) o1.getMerchantProducts().get(0);
                MerchantProductVO mpv2 =  (MerchantProductVO) o2.getMerchantProducts().get(0);
				if (0 == result && null != mpv1 && null != mpv2) {
                    //排序为0时，获取开始时间小的 排序在前  如果开始时间相同 即为产品最初录入顺序小的在前
                    if (mpv1.getStartTime().compareTo(mpv2.getStartTime()) == 0) {
                        return 0;
                    } else if (mpv1.getStartTime().compareTo(mpv2.getStartTime()) == 1) {
                        return 1;
                    }
                    return -1;
                }
                return result;
            }
        });
    }

	private int compareMerchantProductBySortIndex(PromotionPMVO o1, PromotionPMVO o2) {
		int result = 0;
        if (null != o1 && null != o2 && !com.calvatro.basics.utils.Collections3.isEmpty(o1.getMerchantProducts()) && !com.calvatro.basics.utils.Collections3.isEmpty(o2.getMerchantProducts())) {
            MerchantProductVO mpv1 =  (MerchantProductVO) o1.getMerchantProducts().get(0);
            MerchantProductVO mpv2 =  (MerchantProductVO) o2.getMerchantProducts().get(0);
            if (null != mpv1 && null != mpv2) {
                if (mpv1.getSortIndex() > mpv2.getSortIndex()) {
                    return -1;
                } else if (mpv1.getSortIndex() < mpv2.getSortIndex()) {
                    return 1;
                }
            }
        }
        return result;
	}

    private PromotionPMVO buildPromotionPmVo(Map<Long, PromotionPO> proIdAndPromotionMap, Map<Long, List<CategoryVO>> promAndCateMap, Long promotionId) {

    	PromotionPO promotion = proIdAndPromotionMap.get(promotionId);
        PromotionPMVO pmvo = new PromotionPMVO();
        pmvo.setPromotionId(promotion.getId());
        pmvo.setEndTime(promotion.getEndTime());
        pmvo.setStartTime(promotion.getStartTime());
        pmvo.setSysTime(new Date());

        if(promAndCateMap.containsKey(promotion.getId())){
            pmvo.setCategoryList(promAndCateMap.get(promotion.getId()));
        }

        return pmvo;
    }
    
	private void sortDescByLevel4PromotionRuleList(List<PromotionRuleDTO> promotionRuleDtoList) {
		Collections.sort(promotionRuleDtoList,new Comparator<PromotionRuleDTO>(){

			public int compare(PromotionRuleDTO o1, PromotionRuleDTO o2) {
				if(o1==null || o2==null){
					return 0;
				}
				if(o1.getLevel()==null || o2.getLevel()==null){
					return 0;
				}
				
				return o2.getLevel().compareTo(o1.getLevel());
			}
			
		});
	}

    private List<SingleMpInfoVO> generateComboProduct(PromotionRuleDTO promotionRule, Map<Long, MerchantProductListByPageOutDTO> productBaseMap,
                                                      Map<Long, MerchantProductPriceChannelVO> mpIdToPriceMap, Map<Long, List<SingleProductAttrVO>> mpIdAttrMap,
                                                      Map<Long, Boolean> mpIdToAreaCheckMap, Integer areaCheckFlag, Long mainMpId) {
        List<SingleMpInfoVO> mpList = new ArrayList<>();
        List<ProductInfoDTO> virMps = promotionRule.getVirMpAndChilds();
        //判断虚拟商品列表是否为空
        if (Collections3.isNotEmpty(virMps)) {
            for (ProductInfoDTO virMp :
                    virMps) {
                boolean avliableFlag = false;
                Long mpId = virMp.getMpId();
                if (promotionRule.getLevel() == 0) {
                    if (mpId.equals(mainMpId)) {
                        avliableFlag = true;
                    }
                } else {
                    avliableFlag = true;
                }
                List<Long> attrNameIdList = new ArrayList<>();
                List<String> attrNameValueList = new ArrayList<>();
                Map<Long, AttributeNameVO> attrNameMap = new HashMap<>();

                SingleMpInfoVO mpInfoVO = new SingleMpInfoVO();
                mpInfoVO.setPromotionId(promotionRule.getPromotionId());
                mpInfoVO.setPromotionRuleId(promotionRule.getId());
                mpInfoVO.setMpId(mpId);
                //获取商品基础信息
                MerchantProductListByPageOutDTO productInfoDTO = productBaseMap.get(mpId);
                if (productInfoDTO == null) {
                    continue;
                }
                mpInfoVO.setMpName(productInfoDTO.getChineseName());
                if (StringUtils.isNotBlank(productInfoDTO.getMainPictureUrl())) {
                    mpInfoVO.setPicUrl(productInfoDTO.getMainPictureUrl());
                }
                //获取商品价格信息
                mpInfoVO.setPrice(mpIdToPriceMap != null && mpIdToPriceMap.get(mpId) != null ? mpIdToPriceMap.get(mpId).getSalePriceWithTax() : new BigDecimal(0));
                mpInfoVO.setPromPrice(virMp.getPrice());
                //判断商品是否在该区域下架
                if (areaCheckFlag.equals(CommonConstant.INTEGER_TRUE)) {
                    //校验商品是否在区域下架
                    Boolean areaCheck = mpIdToAreaCheckMap.get(mpId);
                    mpInfoVO.setDisabled(areaCheck == null ? CommonConstant.INTEGER_FALSE : (areaCheck ? CommonConstant.INTEGER_FALSE : CommonConstant.INTEGER_TRUE));
                } else {
                    mpInfoVO.setDisabled(CommonConstant.INTEGER_FALSE);
                }
                //子商品列表
                List<ProductInfoVO> childProductList = new ArrayList<>();
                //判断子商品列表是否为空
                List<ProductInfoDTO> childs = virMp.getChilds();
                if (Collections3.isNotEmpty(childs)) {
                    for (ProductInfoDTO child :
                            childs) {
                        Long childMpId = child.getMpId();
                        if (promotionRule.getLevel() == 0) {
                            if (!avliableFlag) {
                                if (!childMpId.equals(mainMpId)) {
                                    continue;
                                } else {
                                    avliableFlag = true;
                                }
                            } else {
                                avliableFlag = true;
                            }
                        } else {
                            avliableFlag = true;
                        }
                        StringBuilder key = new StringBuilder("_");
                        MerchantProductListByPageOutDTO childProductInfoDTO = productBaseMap.get(childMpId);
                        if (childProductInfoDTO == null) {
                            continue;
                        }
                        //获取属性信息
                        List<SingleProductAttrVO> attrVoList = mpIdAttrMap.get(childMpId);
                        if (Collections3.isNotEmpty(attrVoList)) {
                            for (SingleProductAttrVO attrVO :
                                    attrVoList) {
                                Long attrNameId = attrVO.getAttrNameId();
                                Long attrValueId = attrVO.getAttrValueId();
                                key.append(attrValueId).append("_");
                                String attr = attrNameId + "-" + attrValueId;
                                if (attrNameIdList.contains(attrNameId)) {
                                    if (!attrNameValueList.contains(attr)) {
                                        attrNameValueList.add(attr);
                                        AttributeNameVO attributeNameVO = attrNameMap.get(attrNameId);
                                        List<AttributeValueVO> attributeValueVoList = attributeNameVO.getValues();
                                        AttributeValueVO attributeValueVO = new AttributeValueVO();
                                        attributeValueVO.setId(attrValueId);
                                        attributeValueVO.setValue(attrVO.getAttrValue());
                                        if (Collections3.isEmpty(attributeValueVoList)) {
                                            attributeValueVoList = new ArrayList<>();
                                            attributeValueVoList.add(attributeValueVO);
                                        } else {
                                            attributeValueVoList.add(attributeValueVO);
                                        }
                                    }
                                } else {
                                    attrNameIdList.add(attrNameId);
                                    attrNameValueList.add(attr);
                                    AttributeValueVO attributeValueVO = new AttributeValueVO();
                                    attributeValueVO.setId(attrVO.getAttrValueId());
                                    attributeValueVO.setValue(attrVO.getAttrValue());
                                    List<AttributeValueVO> attributeValueVoList = new ArrayList<>();
                                    attributeValueVoList.add(attributeValueVO);
                                    AttributeNameVO attributeNameVO = new AttributeNameVO();
                                    attributeNameVO.setId(attrVO.getAttrNameId());
                                    attributeNameVO.setName(attrVO.getAttrName());
                                    attributeNameVO.setValues(attributeValueVoList);
                                    attrNameMap.put(attrNameId, attributeNameVO);
                                }
                            }
                        }

                        SingleMpInfoVO product = new SingleMpInfoVO();
                        product.setMpId(childMpId);
                        product.setMpName(childProductInfoDTO.getChineseName());
                        if (StringUtils.isNotBlank(childProductInfoDTO.getMainPictureUrl())) {
                            product.setPicUrl(childProductInfoDTO.getMainPictureUrl());
                        }
                        product.setPrice(mpIdToPriceMap != null && mpIdToPriceMap.get(childMpId) != null ? mpIdToPriceMap.get(childMpId).getSalePriceWithTax() : new BigDecimal(0));
                        product.setPromPrice(child.getPrice());
                        //判断商品是否在该区域下架
                        if (areaCheckFlag.equals(CommonConstant.INTEGER_TRUE)) {
                            Boolean areaCheck = mpIdToAreaCheckMap.get(childMpId);
                            product.setDisabled(areaCheck == null ? CommonConstant.INTEGER_TRUE : (areaCheck ? CommonConstant.INTEGER_FALSE : CommonConstant.INTEGER_TRUE));
                        } else {
                            product.setDisabled(CommonConstant.INTEGER_FALSE);
                        }
                        ProductInfoVO infoVO = new ProductInfoVO();
                        infoVO.setKey(key.toString());
                        infoVO.setProduct(product);
                        childProductList.add(infoVO);
                    }

                    List<AttributeNameVO> attributes = new ArrayList<>();
                    for (Long attrNameId : attrNameIdList) {
                        attributes.add(attrNameMap.get(attrNameId));
                    }

                    mpInfoVO.setAttributes(attributes);
                    mpInfoVO.setChildProductList(childProductList);
                }
                if (avliableFlag) {
                    mpList.add(mpInfoVO);
                }
            }
        }
        return mpList;
    }


    private MPPromotionListOutputDTO batchProductPromotion(List<Long> mpIds, PromotionInfoInputVO promotionInfoInputVO) {

        CommonInputDTO<MPPromotionListInputDTO> inputDTO = new CommonInputDTO<>();
        MPPromotionListInputDTO mpInputDTO = new MPPromotionListInputDTO();
        List<MPPromotionInputDTO> mpPromotionInputList = new ArrayList<>();
        MPPromotionListOutputDTO mpOutputDTO = new MPPromotionListOutputDTO();
        Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput = new HashMap<>();
        Map<Long, List<MPPreheatOutputDTO>> mpPreHeadPromotionMap = new HashMap<>();
        String productChannelCode = "";
        // 按每批20个商品分批查询
        List<List<PromotionInfoInputVO.ProductDTO>> splitMpIds = Lists.partition(promotionInfoInputVO.getProductDTOS(), 20);
        for (List<PromotionInfoInputVO.ProductDTO> splitMpId : splitMpIds) {
            for (PromotionInfoInputVO.ProductDTO productDTO : splitMpId) {
                productChannelCode = productDTO.getChannelCode();
                MPPromotionInputDTO dto = new MPPromotionInputDTO();
                BeanUtils.copyProperties(productDTO, dto);
                dto.setMpId(productDTO.getMpId());
                mpPromotionInputList.add(dto);
            }
            inputDTO.setCompanyId(SystemContext.getCompanyId());
            inputDTO.setMerchantId(promotionInfoInputVO.getMerchantId());
            mpInputDTO.setUserId(promotionInfoInputVO.getUserId());
            mpInputDTO.setMpPromotionListInput(mpPromotionInputList);
            mpInputDTO.setPlatform(promotionInfoInputVO.getPlatformId());
            mpInputDTO.setStoreId(promotionInfoInputVO.getStoreId());
            String channelCode = (String) ObjectUtils.defaultIfNull(promotionInfoInputVO.getChannelCode(), productChannelCode);
            mpInputDTO.setChannelCode(channelCode);
            mpInputDTO.setAreaCode(promotionInfoInputVO.getAreaCode());
            mpInputDTO.setUserInfoDTO(promotionInfoInputVO.getUserInfoDTO());
            inputDTO.setData(mpInputDTO);
            MPPromotionListOutputDTO outputDTO = promotionSearchPageManage.batchGetMpPromotionList(inputDTO);
            if (outputDTO != null) {
                mpPromotionMapOutput.putAll(outputDTO.getMpPromotionMapOutput());
                mpPreHeadPromotionMap.putAll(outputDTO.getMpPreheatMapOutPut());
            }
        }
        mpOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
        mpOutputDTO.setMpPreheatMapOutPut(mpPreHeadPromotionMap);

        return mpOutputDTO;
    }

    private Map<Long, SinglePromotionRuleVO> getSinglePromotion(List<MPPromotionInputDTO> mpPromotionInputList, Integer platform, Long companyId
            , PromotionInfoInputVO infoInputVO, String sysCode, Long userId, UserInfoDTO userInfo) {
        CommonInputDTO<MPPromotionListInputDTO> inputDTO = new CommonInputDTO<>();
        MPPromotionListInputDTO mpInputDTO = new MPPromotionListInputDTO();
        Map<Long, SinglePromotionRuleVO> singlePromotionRuleVoMap = Maps.newHashMap();
        List<SinglePromotionRuleVO> singlePromotionRuleVoList = Lists.newArrayList();
        List<List<MPPromotionInputDTO>> mpInputs = Lists.partition(mpPromotionInputList, 20);
        for (List<MPPromotionInputDTO> mpInput : mpInputs) {
            inputDTO.setCompanyId(companyId);
            mpInputDTO.setMpPromotionListInput(mpInput);
            mpInputDTO.setPlatform(platform);
            mpInputDTO.setStoreId(infoInputVO.getStoreId());
            String channelCode = (String) ObjectUtils.defaultIfNull(infoInputVO.getChannelCode(), mpInput.get(0).getChannelCode());
            mpInputDTO.setChannelCode(channelCode);
            mpInputDTO.setSysCode(sysCode);
            mpInputDTO.setUserId(userId);
            mpInputDTO.setUserInfoDTO(userInfo);
            mpInputDTO.setUserInfoDTO(infoInputVO.getUserInfoDTO());
            inputDTO.setData(mpInputDTO);
            MPSinglePromotionListOutputDTO outputDTO = promotionSearchPageManage.batchGetSingleMpPromotionList(inputDTO);
            if (outputDTO != null && Collections3.isNotEmpty(outputDTO.getMpSinglePromotionMapOutput())) {
                singlePromotionRuleVoList.addAll(outputDTO.getMpSinglePromotionMapOutput());
            }

        }
        if (Collections3.isNotEmpty(singlePromotionRuleVoList)) {
            singlePromotionRuleVoMap = Collections3.extractToMap(singlePromotionRuleVoList, "mpId");
        }
        return singlePromotionRuleVoMap;

    }

    /**
     * 获取赠品
     */
    private List<PromotionGiftDetailDTO> getGiftDetail(Long promotionId, Long mpId, Long userId, Long companyId,
                                                       Integer platform, Long storeId, Long merchantId,
                                                       UserInfoDTO userInfoDTO) {
        CommonInputDTO<MPDetailPromotionInputDTO> inputDTO = new CommonInputDTO<>();
        MPDetailPromotionInputDTO mpDetailPromotionInputDTO = new MPDetailPromotionInputDTO();
        mpDetailPromotionInputDTO.setMpId(mpId);
        mpDetailPromotionInputDTO.setPromotionId(promotionId);
        mpDetailPromotionInputDTO.setPlatform(platform);
        mpDetailPromotionInputDTO.setStoreId(storeId);
        mpDetailPromotionInputDTO.setChannelCode(ChannelUtils.getChannelCode());
        mpDetailPromotionInputDTO.setMerchantId(merchantId);
        mpDetailPromotionInputDTO.setUserId(userId);
        mpDetailPromotionInputDTO.setUserInfoDTO(userInfoDTO);
        inputDTO.setCompanyId(companyId);
        inputDTO.setData(mpDetailPromotionInputDTO);
        inputDTO.setUserid(userId);
        List<PromotionGiftDetailDTO> giftDetailDtoList = Lists.newArrayList();
        giftDetailDtoList = promotionGiftReadManage.getGiftDetail(inputDTO);
        return giftDetailDtoList;
    }


    private PromotionLimitRulePO getPromLimitRulesByPromAndLimitRef(Long promId, Integer limitType, Long limitRef) {

        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        List<Integer> limitTypeList = new ArrayList<>();
        limitTypeList.add(PromotionServiceConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE);
        limitTypeList.add(limitType);
        promLimitRuleExample.createCriteria().andPromotionIdEqualTo(promId).andLimitRefEqualTo(limitRef).andLimitTypeIn(limitTypeList);
        List<PromotionLimitRulePO> promLimitRules = promotionLimitRuleDaoRead.selectByExample(promLimitRuleExample);
        if (Collections3.isEmpty(promLimitRules)) {
            return new PromotionLimitRulePO();
        }
        return promLimitRules.get(0);
    }

    private List<PromotionLimitRulePO> getPromLimitRulesByPromAndLimitRefs(Long promId, Integer limitType, List<Long> limitRefs) {

        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        List<Integer> limitTypeList = new ArrayList<>();
        limitTypeList.add(PromotionServiceConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE);
        limitTypeList.add(limitType);
        promLimitRuleExample.createCriteria().andPromotionIdEqualTo(promId).andLimitRefIn(limitRefs).andLimitTypeIn(limitTypeList);
        return promotionLimitRuleDaoRead.selectByExample(promLimitRuleExample);
    }

    /**
     * 构建入参
     */
    private List<PromotionMpLimitVO> buildMpLimitVO(List<MerchantProductListByPageOutDTO> productList, List<Long> promotionIds) {
        List<PromotionMpLimitVO> res = new ArrayList<>();
        for (MerchantProductListByPageOutDTO mp : productList) {
            for (Long promotionId : promotionIds) {
                PromotionMpLimitVO vo = new PromotionMpLimitVO();
                vo.setMmpId(mp.getMpId());
                vo.setMpId(mp.getId());
                vo.setStoreId(mp.getStoreId());
                vo.setPromotionId(promotionId);
                res.add(vo);
            }
        }
        return res;
    }


    private PromotionLimitOutputDTO getPromotionLimit(Boolean isCheckRealStock, Map<Object, Object> productStockMap, PromotionLimitExtPO promotionLimit, Long mpId) {
        PromotionLimitOutputDTO promotionLimitOutput = new PromotionLimitOutputDTO();
        promotionLimitOutput.setPromotionId(promotionLimit.getPromotionId());
        promotionLimitOutput.setMpId(mpId);
        promotionLimitOutput.setSeriesParentId(promotionLimit.getMpId());
        promotionLimitOutput.setTotalLimit(promotionLimit.getAllTotalLimit());
        promotionLimitOutput.setSaleCount(promotionLimit.getAllSaleCount());
        promotionLimitOutput.setIndividualSaleCount(promotionLimit.getSingleSaleCount());
        promotionLimitOutput.setIndividualLimit(promotionLimit.getSingleTotalLimit());
        Integer canSaleNum = getCanSaleNum(promotionLimit.getAllTotalLimit(),
                promotionLimit.getAllSaleCount(), promotionLimit.getSingleTotalLimit(),
                promotionLimit.getSingleSaleCount());
        promotionLimitOutput.setCanSaleNum(canSaleNum);
        // 处理真实库存
        setCommonProductLimit(isCheckRealStock, productStockMap, promotionLimitOutput);
        return promotionLimitOutput;
    }

    private static Integer getCanSaleNum(Integer allTotalLimit, Integer allSaleCount, Integer singleTotalLimit,
                                         Integer singleSaleCount) {
        // 可售数量
        Integer result = null;

        if (null != allTotalLimit) {
            if (null == allSaleCount) {
                result = allTotalLimit;
            } else {
                result = allTotalLimit - allSaleCount;
            }
        }

        if (null != singleTotalLimit) {
            if (null == singleSaleCount) {
                if (null != result) {
                    if ((singleTotalLimit - result) < 0) {
                        result = singleTotalLimit;
                    }
                } else {
                    result = singleTotalLimit;
                }
            } else {
                if (null != result) {
                    if ((singleTotalLimit - singleSaleCount - result) < 0) {
                        result = singleTotalLimit - singleSaleCount;
                    }
                } else {
                    result = singleTotalLimit - singleSaleCount;
                }
            }
        }

        return result;
    }

    private void setCommonProductLimit(Boolean isCheckRealStock, Map<Object, Object> productStockMap,
                                       PromotionLimitOutputDTO promotionLimitOutput) {
        if (Boolean.TRUE.equals(isCheckRealStock)) {
            dealRealStock(productStockMap, promotionLimitOutput);
        }
    }

    /**
     * 处理实际库存
     * @param productStockMap
     * @param promotionLimitOutput
     */
    private void dealRealStock(Map<Object, Object> productStockMap, PromotionLimitOutputDTO promotionLimitOutput) {
        Integer realStock = null;
        //获取商品可售库存
        if(productStockMap.get(promotionLimitOutput.getMpId()) != null){
            Object stock = productStockMap.get(promotionLimitOutput.getMpId());
            Long stockNum = -1L;
            if (stock instanceof Long) {
                stockNum = (Long) stock;
            }
            if (stockNum != null && stockNum > Integer.MAX_VALUE) {
                stockNum = Long.valueOf(Integer.MAX_VALUE);
            }
            if (stockNum != null && !stockNum.equals(-1L)) {
                realStock = stockNum.intValue();
            } else {
                realStock = Integer.parseInt(stock.toString());
            }
        }
        if(realStock == null || realStock <= 0 ){
            realStock = 0;
        }

        promotionLimitOutput.setStockNum(realStock);
        //如果当前可售数量为空，取实际库存值
        if(promotionLimitOutput.getCanSaleNum() == null){
            promotionLimitOutput.setCanSaleNum(realStock);
        } else if (promotionLimitOutput.getCanSaleNum() - realStock > 0) {
            promotionLimitOutput.setCanSaleNum(realStock);
        }
    }

    private Map<Object, Object> getRealStockNum(List<Long> list, QueryPromotionLimitInfoVO queryPromotionLimitInfoVO) {
        List<MerchantProductStockDTO> stocks = stockRemoteService.getStockByMpIds(list, SystemContext.getCompanyId(), queryPromotionLimitInfoVO);
        Map<Object, Object> productStockMap = new HashMap<>();
        if(com.calvatro.basics.utils.Collections3.isNotEmpty(stocks)) {
            for (MerchantProductStockDTO merchantProductStockDTO : stocks) {
                productStockMap.put(merchantProductStockDTO.getMerchantProductId(), merchantProductStockDTO.getRealStockNum());
            }
        }
        return productStockMap;
    }

    private String buildMonthAndDay(Date date){
        String month = DateFormatUtils.format(date, "MM");
        String day = DateFormatUtils.format(date, "dd");
        String monthAndDay = month + I18nUtils.getI18n("月") + day + I18nUtils.getI18n("日");
        return monthAndDay;
    }

    private PromotionPOExample.Criteria getQueryConditionOfPromotion(PromotionInputDTO inputDTO,PromotionPOExample promotionExample){
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();

        if(null!=inputDTO.getPromotionId()){            //根据促销活动ID查询
            promotionCriteria.andIdEqualTo(inputDTO.getPromotionId());
        }
        if(null!=inputDTO.getPromTitle()){              //根据促销活动名称模糊查询
            promotionCriteria.andPromTitleLike("%" + inputDTO.getPromTitle() + "%");
        }
        if(null!=inputDTO.getCreateUserid()){           //根据用户ID查询
            promotionCriteria.andCreateUseridEqualTo(inputDTO.getCreateUserid());
        }
        if(null!=inputDTO.getCreateUsername()){         //根据用户名模糊查询
            promotionCriteria.andCreateUsernameLike("%"+inputDTO.getCreateUsername()+"%");
        }
        if(null!=inputDTO.getPromType()){              //根据促销类型查询
            promotionCriteria.andPromTypeEqualTo(inputDTO.getPromType());
        }
        if(null!=inputDTO.getStatus()){                 //根据活动状态查询
            Date now = new Date();
            //待发布
            if(2 == inputDTO.getStatus().intValue()){
                promotionCriteria.andStatusEqualTo(4);
                promotionCriteria.andStartTimeGreaterThan(now);
                //进行中
            }else if(4 == inputDTO.getStatus().intValue()){
                promotionCriteria.andStatusEqualTo(4);
                promotionCriteria.andStartTimeLessThanOrEqualTo(now);
                promotionCriteria.andEndTimeGreaterThanOrEqualTo(now);
                //已完成
            }else if(5 == inputDTO.getStatus().intValue()){
                promotionCriteria.andStatusIn(Arrays.asList(new Integer[]{4, 5}));
                promotionCriteria.andEndTimeLessThan(now);
            }else{
                promotionCriteria.andStatusEqualTo(inputDTO.getStatus());
            }
        }
        if(null!=inputDTO.getStartTime()){            //根据活动开始时间查询
            promotionCriteria.andEndTimeGreaterThanOrEqualTo(inputDTO.getStartTime());
        }
        if(null!=inputDTO.getEndTime()){              //根据活动结束时间查询
            promotionCriteria.andStartTimeLessThanOrEqualTo(inputDTO.getEndTime());
        }
        if(null!=inputDTO.getPromType() && inputDTO.getPromType().intValue() == 7){              //促销类型为7时只查询秒杀活动
            promotionCriteria.andIsSeckillEqualTo(1);
        }
        if(null!= inputDTO.getActivityType()){ //参加活动类型
            promotionCriteria.andActivityTypeEqualTo(inputDTO.getActivityType());
        }
        // 根据创建商家查询
        if (inputDTO.getCreateMerchantId() != null) {
            promotionCriteria.andCreateMerchantIdEqualTo(inputDTO.getCreateMerchantId());
        }
        return promotionCriteria;
    }


    private List<PromotionPO> queryPromotionPoByCondition(Long promotionId, SecondKillTimeVO timeVO) {
        PromotionTimeListVO vo = new PromotionTimeListVO();
        if (null != promotionId) {
            vo.setPromotionId(promotionId);
        }
        vo.setIsSeckill(1);
        List<Integer> statusList = new ArrayList<Integer>();
        statusList.add(Integer.valueOf(2));
        statusList.add(Integer.valueOf(4));
        statusList.add(Integer.valueOf(5));
        vo.setStatus(statusList);
        vo.setIsPublic(1);
        if (Integer.valueOf(PromotionDict.KILL_TYPE_STORE.intValue()).equals(timeVO.getKillType())) {
            vo.setStoreId(timeVO.getStoreId());
        }
        if (null != timeVO.getDayNum()) {
            Date zero = querySystemZero();
            vo.setStartTimeBegin(zero);
            vo.setStartTimeEnd(DateUtil.addDays(zero, timeVO.getDayNum()));
            vo.setOrderByStr("start_time asc");
        }
        String channelCode = (String) ObjectUtils.defaultIfNull(ChannelUtils.getChannelCode(), timeVO.getChannelCode());
        vo.setChannelCode(channelCode);
        List<PromotionPO> promotionList = null;
        try {
            promotionList = this.promotionExtManage.getPromotionListByTimeAndStatus(vo);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error("查询促销活动：", e);
        }
        return promotionList;
    }


    private List<Integer> splitPayType(String payType) {
        if (StringUtils.isEmpty(payType)) {
            return Collections.emptyList();
        }
        List<Integer> payTypeList = new ArrayList();
        String[] payTypeArray = payType.split(";");
        List<String> payTypeStrList = Arrays.asList(payTypeArray);
        if (!com.calvatro.basics.utils.Collections3.isEmpty(payTypeStrList)) {
            for (String payTypeStr : payTypeStrList) {
                String trimPayTypeStr = StringUtils.trimToEmpty(payTypeStr);
                if (StringUtils.isNumeric(trimPayTypeStr)) {
                    payTypeList.add(Integer.valueOf(Integer.valueOf(trimPayTypeStr)));
                }
            }
        }
        return payTypeList;
    }


    private List<PromotionRuleResultDTO> getPromotionRule(Long promotionId){
        List<PromotionRuleResultDTO> promotionRuleItemList = new ArrayList<>();
        PromotionRulePOExample ruleExample = new PromotionRulePOExample();
        PromotionRulePOExample.Criteria criteria = ruleExample.createCriteria();
        criteria.andPromotionIdEqualTo(promotionId);
        List<PromotionRulePO> promotionRuleRecordList = promotionRuleDaoRead.selectByExample(ruleExample);
        if(!com.calvatro.basics.utils.Collections3.isEmpty(promotionRuleRecordList)){
            for(PromotionRulePO ruleRecord:promotionRuleRecordList){
                PromotionRuleResultDTO ruleItem = new PromotionRuleResultDTO();
                com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(ruleRecord, ruleItem);
                promotionRuleItemList.add(ruleItem);
            }
        }
        return promotionRuleItemList;
    }

    /**
     * 查询已购买的数量
     * @param promotionIds
     * @param mpIds
     * @param storeId
     * @return
     */
    private Map<String, PromotionLimitPO> queryPromotionLimitPoMap(List<Long> promotionIds, List<Long> mpIds, Long storeId) {
        Map<String, PromotionLimitPO> promotionLimitPoMap = Maps.newHashMap();

        if (com.calvatro.basics.utils.Collections3.isEmpty(mpIds)) {
            return promotionLimitPoMap;
        }

        List<PromotionLimitPO> promotionLimitPoList = null;
        try {
            PromotionLimitPOExample promotionLimitExample = new PromotionLimitPOExample();
            PromotionLimitPOExample.Criteria criteria = promotionLimitExample.createCriteria();
            criteria.andLimitTypeEqualTo(3);
            criteria.andPromotionIdIn(promotionIds);
            criteria.andLimitRefIn(mpIds);
            if (storeId != null && !PromotionDict.DEFAULT_STORE_ID.equals(storeId)) {
                criteria.andStoreMerchantIdEqualTo(storeId);
            }
            criteria.andChannelCodeEqualTo(ChannelUtils.getChannelCode());
            promotionLimitPoList = promotionLimitDaoRead.selectByExample(promotionLimitExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error(PromotionResultCodeDict.QUERY_PROMOTION_LIMIT_EXT_ERROR.getCode(), e);
        }


        // 组装活动、商品数量关系对照表
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionLimitPoList)) {
            RedisCacheProxy redisCache = PromotionRedisCache.getInstance();
            for (PromotionLimitPO promotionLimitPo : promotionLimitPoList) {
                //计算第二维度的销量,渠道、店铺、活动，缓存存在时从redis缓存中获取
                String channelStoreSaleCountRedisCacheKey = PromotionRedisCacheKey.PROMOTION_REAL_TIME_CHANNEL_STORE_SALE.getKey(promotionLimitPo.getRuleRef(), promotionLimitPo.getChannelCode(), promotionLimitPo.getStoreMerchantId());
                if (redisCache.exists(channelStoreSaleCountRedisCacheKey)) {
                    Long channelStoreSaleCount = redisCache.getCounter(channelStoreSaleCountRedisCacheKey);
                    promotionLimitPo.setChannelStoreSaleCount(Integer.valueOf(channelStoreSaleCount.toString()));
                }
                String promotionIdAndMpId = promotionLimitPo.getPromotionId().toString() + "," + promotionLimitPo.getStoreMerchantId().toString() + "," + promotionLimitPo.getLimitRef().toString();
                promotionLimitPoMap.put(promotionIdAndMpId, promotionLimitPo);
            }
        }
        return promotionLimitPoMap;
    }

    /**
     * 根据查询参数构建查询条件
     * @param promotionExample
     * @param promotionQueryVO
     * @return
     */
    private PromotionPOExample.Criteria getQueryCondition(PromotionPOExample promotionExample, PromotionQueryVO promotionQueryVO) {
        PromotionPOExample.Criteria criteria = promotionExample.createCriteria();
        List<Long> promotionIdList = promotionQueryVO.getPromotionIdList();
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionIdList)) {
            criteria.andIdIn(promotionIdList);
        }
        return criteria;
    }


    /**
     * 查询促销活动对应品类关系ID
     * @param promotionIds
     * @return
     */
    private Map<Long, List<CategoryVO>> queryCategoryListWithCache(List<Long> promotionIds){
        Map<Long, List<CategoryVO>> promAndCateMap = Maps.newHashMap();
        MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionMpCategoryCache(promotionIds);
        List<List> inCacheList = multiCacheResult.getInCacheList();//缓存命中的
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();//缓存未命中的
        for (List list : inCacheList) {
            if(com.calvatro.basics.utils.Collections3.isNotEmpty(list)){
                List<CategoryVO> categoryList = list;
                promAndCateMap.put(categoryList.get(0).getPromotionId(), categoryList);
             }
        }
        if(com.calvatro.basics.utils.Collections3.isEmpty(notInCacheLst)){
            return promAndCateMap;
        }
        for(Long promotionId : notInCacheLst){
            Map<String, Object> paraMap = Maps.newHashMap();
            paraMap.put("promotionId", promotionId);
            paraMap.put("typeList", Arrays.asList(new Integer[]{3, 0}));
            paraMap.put("companyId", InputDTOBuilder.getCompanyId());
            List<CategoryVO> categoryList = Lists.newArrayList();
            try {
                categoryList = this.promotionScopeRecordDaoRead.queryPromotionCategoryList(paraMap);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("查询类目信息异常，promotionId={}", JSON.toJSONString(notInCacheLst), e);
            }
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(categoryList)) {
                PromotionCache.setPromotionMpCategoryCache(promotionId, categoryList);
                promAndCateMap.put(promotionId, categoryList);
            }
        }
        return promAndCateMap;
    }

    /**
     * 商品信息列表：处理商品库存和商品状态
     * @param merchantProductList
     * @param promotion
     * @param promotionLimitPoMap
     * @param mpStockMap
     * @param promotionRuleList
     * @param killType
     */
    private void buildMerchantProductStockAndStatus(List<MerchantProductVO> merchantProductList, PromotionPMVO promotion, Map<String, PromotionLimitPO> promotionLimitPoMap, Map<Long, Long> mpStockMap, List<PromotionRulePO> promotionRuleList, Integer killType) {
        Map<Long, List<PromotionRulePO>> ruleMap = new HashMap<>();
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(promotionRuleList)) {
            ruleMap = com.calvatro.basics.utils.Collections3.partitionByProperty(promotionRuleList, "promotionId");
        }
        for (MerchantProductVO product : merchantProductList) {
            List<PromotionRulePO> rules = ruleMap.get(promotion.getPromotionId());
            //计算商品库存
            Long stock = buildMpStock(mpStockMap, product, promotionLimitPoMap, killType);
            product.setStockNum(stock);
            //计算商品状态
            buildProductStatus(promotion, product);
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(rules)) {
                product = buildCrowdFundingPrice(rules, product, promotionLimitPoMap);
            }
            //商品库存为0且活动状态不为1时，商品状态为已售罄
            if((0L == stock && 1 != promotion.getStatus().intValue())) {
                product.setStatus(3);
                product.setStatusStr("已售罄");
            }
        }
    }
    /**
     * 构造拼团分档信息以及拼团价格
     * @param rules
     * @param product
     * @param promotionLimitPoMap
     */
    private MerchantProductVO buildCrowdFundingPrice(List<PromotionRulePO> rules, MerchantProductVO product, Map<String, PromotionLimitPO> promotionLimitPoMap) {
        Collections.sort(rules, new Comparator<PromotionRulePO>() {
            @Override
            public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                if (o1 == null) {
                    return 1;
                }
                if (o2 == null) {
                    return -1;
                }
                Long saleCount1 = o1.getConditionValue();
                Long saleCount2 = o2.getConditionValue();
                if (saleCount1 == null) {
                    return 1;
                }
                if (saleCount2 == null) {
                    return -1;
                }
                return saleCount2.compareTo(saleCount1);
            }
        });
        String promotionIdAndMpId = product.getPromotionId().toString() + "," + product.getStoreId() + "," + product.getMmpId().toString();
        PromotionLimitPO promotionLimitPo = null;
        Integer saleCount = 0;
        if (null != promotionLimitPoMap) {
            promotionLimitPo = promotionLimitPoMap.get(promotionIdAndMpId);
            if (promotionLimitPo != null) {
                saleCount = promotionLimitPo.getSaleCount();
            }
            product.setBookNum(saleCount);
        }

        for (PromotionRulePO promotionRulePo : rules) {
            Long conditionValue = promotionRulePo.getConditionValue();
            Integer contentValue = promotionRulePo.getContentValue();
            if (conditionValue != null && contentValue != null && conditionValue.intValue() <= saleCount.intValue()) {
                product.setPromotionPrice(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                product.setPromotionRuleId(promotionRulePo.getId());
                break;
            }
        }

        // 单商品多阶分档逻辑
        List<CrowdFundingVO> crowdFundingVoList = new ArrayList<>();
        for(int i = rules.size() - 1; i >= 0; i--) {
            CrowdFundingVO vo = new CrowdFundingVO();
            Long conditionValueStart = rules.get(i).getConditionValue();
            Long conditionValueEnd = null;
            if(i > 0) {
                conditionValueEnd = rules.get(i - 1).getConditionValue();
            }
            Integer contentValue = rules.get(i).getContentValue();
            if (conditionValueStart != null && contentValue != null && ((i <= 0) || (i > 0 && conditionValueEnd != null))) {
                vo.setStartNum(conditionValueStart.intValue());
                vo.setEndNum(conditionValueEnd == null ? null : conditionValueEnd.intValue() - 1);
                vo.setPromotionPrice(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                crowdFundingVoList.add(vo);
            }
        }
        product.setCrowdFundingVOs(crowdFundingVoList);
        return product;
    }

    private Long buildMpStock(Map<Long, Long> mpStockMap, MerchantProductVO promotionGoods, Map<String, PromotionLimitPO> promotionLimitPoMap, Integer killType) {
        Long stock = 0L;
        //取实时库存
        Long realStock = mpStockMap.get(promotionGoods.getMpId());

        if(null != realStock) {
            stock = realStock;
        }
        String promotionIdAndMpId = promotionGoods.getPromotionId().toString() + "," + promotionGoods.getStoreId().toString() + "," + promotionGoods.getMmpId().toString();
        //判断总限购，活动限购数量是否满足
        //取出商品限购的数量
        if(null != promotionLimitPoMap) {
            PromotionLimitPO promotionLimitPo = promotionLimitPoMap.get(promotionIdAndMpId);

            if (promotionLimitPo == null)
            {
                promotionIdAndMpId = promotionGoods.getPromotionId().toString() + "," + PromotionDict.DEFAULT_STORE_ID + "," + promotionGoods.getMmpId().toString();
                promotionLimitPo = promotionLimitPoMap.get(promotionIdAndMpId);
            }


            if(null != promotionLimitPo) {
                // 剩余库存 = 门店限购 - 门店限购中已售数量
                Integer totalLimit = promotionLimitPo.getChannelStoreLimit();
                Integer saleCount = promotionLimitPo.getChannelStoreSaleCount();
                if (totalLimit == null || totalLimit.intValue() == 0)
                {
                    // 剩余库存 = 商家限购 - 商家限购中已售数量
                    totalLimit = promotionLimitPo.getChannelMerchantLimit();
                    saleCount = promotionLimitPo.getChannelMerchantSaleCount();
                }

                if(null != totalLimit && null != saleCount) {
                    promotionGoods.setTotalLimit(totalLimit);
                    long limitRest = totalLimit.intValue() - saleCount.intValue();
                    if(limitRest < stock) {
                        stock = limitRest;
                    }
                    promotionGoods.setAllStock(totalLimit.longValue());
                    promotionGoods.setSaleStock(saleCount.longValue());
                    //如果参加了预售活动，在所有数量上加上预售数
                    if(null != promotionGoods.getBookNum()) {
                        promotionGoods.setAllStock(promotionGoods.getAllStock() + promotionGoods.getBookNum());
                        promotionGoods.setSaleStock(promotionGoods.getSaleStock() + promotionGoods.getBookNum());
                    }
                    if(stock.equals(0L)) {
                        promotionGoods.setSaleStock(promotionGoods.getAllStock());
                    }
                }
            }
        }
        return stock;
    }

    /**
     * 根据时间来设置活动和商品的状态数据
     * @param promotion
     * @param listItem
     */
    private void buildProductStatus(PromotionPMVO promotion, MerchantProductVO listItem) {
        Long defaultStock = PromotionServiceConstant.DEFAULT_STOCK_NUM;
        Date sysDate = new Date();

        //活动已开始
        if(promotion.getStartTime().before(sysDate) && promotion.getEndTime().after(sysDate)) {
            listItem.setStatus(2);
            listItem.setStatusStr("立即抢购");
            promotion.setStatus(2);
        } else if (promotion.getEndTime().before(sysDate)) {//活动已结束
            listItem.setStatus(3);
            listItem.setStatusStr("已结束");
            promotion.setStatus(3);
        } else if(promotion.getStartTime().after(sysDate)) {//活动未开始
            listItem.setStatus(1);
            listItem.setStatusStr("即将开始");
            promotion.setStatus(1);
            if(defaultStock.compareTo(listItem.getStockNum()) != -1) {
                listItem.setLackOfStock(PromotionServiceConstant.INT_FASLE);
            }
        } else {//活动未开始
            listItem.setStatus(1);
            listItem.setStatusStr("即将开始");
            promotion.setStatus(1);
            if(defaultStock.compareTo(listItem.getStockNum()) != -1) {
                listItem.setLackOfStock(PromotionServiceConstant.INT_FASLE);
            }
        }
    }

    public BigDecimal getIntenalPrice(BigDecimal specifiedPrice, BigDecimal retailPrice, BigDecimal purchaseDiscount, BigDecimal lessGross, BigDecimal costPrice)
    {
        // 如果指定的结算价格不为空 则返回其与零售价中的较小值
        if (specifiedPrice != null)
        {
            return specifiedPrice.min(retailPrice);
        }
        // 计算 （零售价*采购折扣） 与 (成本价x（1+毛利率）) 哪个结果较大，采用较大的值
        BigDecimal jsPrice = new BigDecimal(0);
        if (costPrice == null)
        {
            return retailPrice;
        }
        BigDecimal jsPriceOne = retailPrice.multiply(purchaseDiscount);
        BigDecimal jsPriceTwo = costPrice.multiply(BigDecimal.ONE.add(lessGross));
        // jsPriceOne 小于 jsPriceTwo 取 jsPriceTwo ，否则相反
        if (jsPriceOne.compareTo(jsPriceTwo) == -1)
        {
            jsPrice = jsPriceTwo;
        }
        else
        {
            jsPrice = jsPriceOne;
        }
        // 如果上一步 结算价格大于零售价 则取零售价
        if (retailPrice.compareTo(jsPrice) == -1)
        {
            jsPrice = retailPrice;
        }
        return jsPrice.setScale(2,BigDecimal.ROUND_HALF_UP);
    }


}
