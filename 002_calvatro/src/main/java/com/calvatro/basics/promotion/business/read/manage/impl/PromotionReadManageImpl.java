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

    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    @Autowired
    private PromotionSearchPageManage1 promotionSearchPageManage;

    @Resource(name = "promotionGiftReadManage")
    private PromotionGiftReadManage promotionGiftReadManage;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDaoRead;

    @Resource(name = "activityThemeReadManage")
    private ActivityThemeReadManage activityThemeReadManage;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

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

    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @Resource
    private ActivityThemeRelateDAO activityThemeRelateDAO;

    @Autowired
    private CouponThemeReadManage couponThemeReadManage;

    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    @Resource
    private CouponThemeDAO couponThemeDAO;

    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    @Resource
    private ProductPriceRemoteService productPriceRemoteService;

    @Resource
    private UserRemoteService userRemoteService;

    @Override
    @Plugable
    public PromotionSummaryResultVO getPromotionSummary(PromotionSummaryInputVO inputVO) {
        PromotionSummaryInputDTO summaryInputDTO = new PromotionSummaryInputDTO();
        BeanMapper.copy(inputVO, summaryInputDTO);
        //获取活动主题类型
        List<Integer> promotionTypeList = this.getPromotionTypeFromOsc();
        summaryInputDTO.setPromotionTypeList(promotionTypeList);
        // Summaries are limited to promotion types from the page configuration and to the current
        // user's merchant.
        summaryInputDTO.setCreateMerchantId(MerchantUtils.getUserMerchantId());
        //获取活动分类数据
        List<PromotionViewSummaryTypeDTO> summaryTypeList = null;
        List<PromotionViewSummaryStatusDTO> summaryStatusList = null;
        summaryTypeList = getPromotionSummaryType(summaryInputDTO);
        // Status is cleared after the type summary so the status summary counts every status, not
        // just the one in the request.
        summaryInputDTO.setStatus(null);
        summaryStatusList = getPromotionSummaryStatus(summaryInputDTO);
        PromotionSummaryResultVO summaryResultVO = countSummary(summaryTypeList, summaryStatusList);
        return summaryResultVO;
    }

    @Override
    @Plugable
    public PageResult<PromotionViewDTO> queryPromotionViewList(PagerRequestVO<PromotionViewInputVo> pagerRequestVO) {
        // Delegates entirely to queryPromotionViewListNew, which does the filtering and permission
        // marking.
        return queryPromotionViewListNew(pagerRequestVO);
    }

    /**
     * Never returns null: with a null response or an empty product list the result is an empty
     * list.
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


    @Override
    public PromotionPO queryPromotionById(Long id) {
        return promotionDAO.selectByPrimaryKey(id);
    }

    @Override
    public PageResult<PromotionViewDTO> queryPromotionViewListNew(PagerRequestVO<PromotionViewInputVo> pagerRequestVO) {

        /**
         * 商品预过滤数据：
         * 过滤出包含当前搜索框中商品信息关联的活动和主题，后续查询在此过滤之后的列表
         */
        if (null != pagerRequestVO
                && ((PromotionViewInputVo) pagerRequestVO.getObj()).getCommodity() != null) {
            Set<Long> mpIdSet = new HashSet<>();
            if (((PromotionViewInputVo) pagerRequestVO.getObj()).getCommodity().getMpId() != null) {
                mpIdSet.add(((PromotionViewInputVo) pagerRequestVO.getObj()).getCommodity().getMpId());
            }
            Map<String, Object> params = Maps.newHashMap();
            params.put("companyId", InputDTOBuilder.getCompanyId());
            // With no mpId on the commodity, mpIds is an empty list and the brand, category and
            // merchant keys are never put. The query then relies only on the store, channel,
            // merchant and product values.
            params.put("mpIds", Lists.newArrayList(mpIdSet.toArray()));
            List<Long> activityIdList = Lists.newArrayList();
            if (Collections3.isNotEmpty(mpIdSet)) {
                Set<Long> mpBrandIdSet = new HashSet<>();
                Set<Long> mpCategoryIdSet = new HashSet<>();
                Set<Long> merchantIdSet = new HashSet<>();
                List<MerchantProductListByPageOutDTO> products = merchantProductRemoteService.queryStoreProductListByItemIds(new ArrayList<>(mpIdSet));
                // Only the keys of each partition are used. They give the distinct brand, category
                // and merchant ids of the looked-up products, so activities scoped by any of these
                // can match.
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
            // The lookup is wrapped so a remote or DAO failure is logged and turns into an empty
            // result, not an exception to the caller.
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

            if (Collections3.isEmpty(activityIdList)) {
                // An empty activity id list ends the search with an empty page. This covers both
                // no matching activity and a failed lookup, since the catch above leaves the list
                // empty.
                return new PageResult<>();
            } else if (null != ((PromotionViewInputVo) pagerRequestVO.getObj()).getActivityId()) {
                // An explicit activity id must also be in the product-filtered list. If it is, the
                // single id is used as is and the list is not stored on the input.
                if (!activityIdList.contains(((PromotionViewInputVo) pagerRequestVO.getObj()).getActivityId())) {
                    return new PageResult<>();
                }
            } else {
                ((PromotionViewInputVo) pagerRequestVO.getObj()).setActivityIdList(activityIdList);
            }
        }

        PromotionViewInputVo inputVO = pagerRequestVO.getObj();
        List<Long> hasFunctionMerchantIds = Lists.newArrayList();
        boolean authFlag = false;

        // The single merchantId and storeId are appended to their lists on the request object
        // itself. This assumes both lists are non-null and means a reused input accumulates
        // entries.
        if (inputVO.getMerchantId() != null) {
            inputVO.getMerchantList().add(inputVO.getMerchantId());
        }

        if (inputVO.getStoreId() != null) {
            inputVO.getStoreList().add(inputVO.getStoreId());
        }

        boolean merchantOrStoreFlag = this.selectMerchantOrStore(inputVO);
        // The current user's id is put on the input before the query so the query can use it.
        inputVO.setUserId(UserContainer.getUserInfo().getUserId());
        // For these promotion types, choosing a merchant or store filter yields an empty page at
        // once, and no merchant function filter is applied.
        if (this.isNotSelectMerchantPromotion(inputVO.getPromType())) {
            if (merchantOrStoreFlag) {
                return new PageResult<>();
            }

        } else {
            hasFunctionMerchantIds = functionFilter.getHasFunctionMerchant();
            if (Collections3.isEmpty(hasFunctionMerchantIds)) {
                // An empty result is replaced by a single -1 id so the list passed on is never
                // empty.
                hasFunctionMerchantIds.add(-1L);
            }

            inputVO.setHasFunctionMerchantList(hasFunctionMerchantIds);
            // With this function code, signFunctionFlag is set to 1 and authFlag is later passed
            // into the promotion write-role check.
            authFlag = this.userExtRemoteService.queryIsHasFunctionCode("30520401");
            if (authFlag) {
                inputVO.setSignFunctionFlag(1);
            }
        }
        UserContainer.getUserInfo().getUserId();
        // Holders of this function code get canQueryPlatformCoupon set to 1. Without it the flag
        // keeps whatever value the input already had.
        boolean canQueryPlatformCoupon = this.userExtRemoteService.queryIsHasFunctionCode("30130721");
        if (canQueryPlatformCoupon) {
            ((PromotionViewInputVo) pagerRequestVO.getObj()).setCanQueryPlatformCoupon(1);
        }

        PromotionViewInputVo viewInputVO = pagerRequestVO.getObj();

        //查询促销信息
        PromotionViewQueryDTO viewInputDTO = new PromotionViewQueryDTO();
        BeanUtils.copyProperties(viewInputVO, viewInputDTO);
        // The ids come from the product pre-filter when it ran. Otherwise they are whatever the
        // caller supplied.
        viewInputDTO.setIds(viewInputVO.getActivityIdList());
        viewInputDTO.setCurrentPage(pagerRequestVO.getCurrentPage());
        viewInputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
        List<String> channelCodeList = EmployeeContainer.getEmployeeAuthInfo().getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
        logger.info("用户渠道权限:{}",channelCodeList);
        // A requested channel must be one the employee is authorised for, otherwise the result is
        // empty. Without a requested channel, every authorised channel is used. For example,
        // authorised [A, B] with request C gives an empty page, and request A queries only [A].
        if (StringUtils.isNotBlank(viewInputVO.getChannelCode())) {
            if (!channelCodeList.contains(viewInputVO.getChannelCode())) {
                return new PageResult<>();
            }
            viewInputDTO.setChannelCodes(Collections.singletonList(viewInputVO.getChannelCode()));
        } else {
            viewInputDTO.setChannelCodes(channelCodeList);
        }
        List<Long> promTypeList = viewInputDTO.getPromTypeList();
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(viewInputDTO.getStoreList())
                && com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promTypeList)) {
            // BeanUtils.copyProperties copies the list reference, so these removals also change
            // the promTypeList seen on the input object. They apply only when a store list is
            // present.
            promTypeList.remove(Long.valueOf(PromotionType.PAY_DISCOUNT.getType()));
            promTypeList.remove(Long.valueOf(PromotionType.REFERRAL_CODE.getType()));
        }

        PageResult<PromotionViewDTO> views = this.queryPromotionViewListMigrate(viewInputDTO);
        if (views != null && CollectionUtils.isNotEmpty(views.getListObj())) {
            // themeIds is taken from the current page only, so attend records are checked just for
            // the rows returned.
            List<Long> themeIds = Collections3.extractToList(views.getListObj(), "activityId");
            int applyPromotionType = 0;
            Integer promType;
            // applyPromotionType is 1 for a promType below 100, 3 for 3001, 2 for 2000, and 0 for
            // null or any other value of 100 or more. For example, promType 5 gives 1 and promType
            // 6000 gives 0.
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
            // Results are split by promType: below 100, 6000, 2000 and 3001 each get their own
            // write-role check, and everything else lands in otherObjs.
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
            if (Collections3.isNotEmpty(promotionObjs)) {
                // Write roles for types below 100 depend on authFlag and the merchant ids from the
                // function filter. Both keep their defaults (false and an empty list) when the
                // merchant branch above was skipped.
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

            // Types with no dedicated check are always marked writable.
            for (PromotionViewDTO bean : otherObjs) {
                bean.setHasWriteRoll(true);
            }
            List<ActivityAttendPO> attendList = null;
            // Attend records are only looked up for applyPromotionType 1. For any other type
            // attendList stays null and every row ends up with canCreateActivity 1.
            if (applyPromotionType == 1) {
                attendList = this.activityApplyReadManage.queryActivityAttendList(themeIds, applyPromotionType);
            }

            List<Long> attendThemeIdList = new ArrayList<>();
            if (Collections3.isNotEmpty(attendList)) {
                attendThemeIdList = Collections3.extractToList(attendList, "refThemeId");
            }

            // A theme that already has an attend record with a matching refThemeId gets
            // canCreateActivity 0. All other rows get 1.
            for (PromotionViewDTO activityVO : views.getListObj()) {
                if (attendThemeIdList.contains(activityVO.getActivityId())) {
                    activityVO.setCanCreateActivity(0);
                } else {
                    activityVO.setCanCreateActivity(1);
                }
            }
        }

        // A null result from the migrated query is turned into an empty page so callers never
        // receive null.
        if (null == views) {
            return new PageResult<>();
        } else {
            return views;
        }
    }


}
