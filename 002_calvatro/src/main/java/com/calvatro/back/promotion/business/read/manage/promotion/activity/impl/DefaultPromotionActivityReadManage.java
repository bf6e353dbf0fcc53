/*
 * Serves the read side of promotion activity management. It loads an activity's detail, lists and
 * validates the products attached to promotions and activity schedules, and reports the progress
 * of background product jobs kept in PromotionCache. Most list queries first narrow the merchants
 * to those the function filter grants. They then query DAOs through example criteria or parameter
 * maps and enrich the rows with sale prices and base product data from the product remote
 * services. Detail loading has two steps: queryPromotionResultDTO gathers the promotion, merchant,
 * schedule, rule, limit-rule, theme-config and theme data into one DTO, and toPromotionActivityVO
 * maps that DTO to the view object. Validation methods return a ServiceMsgVO that is false with a
 * message at the first failing row, or true when every row passes.
 */
package com.calvatro.back.promotion.business.read.manage.promotion.activity.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.model.constant.ActivityApplyDict;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.read.manage.ouser.OuserReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionChannelReadManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.ProductPriceRemoteService;
import com.calvatro.back.remote.prom.PromotionActivityRemoteService;
import com.calvatro.basics.activityapply.model.constant.ActivityApplyConstant;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.common.constant.PromotionServiceConstant;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionMutexDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.promotion.model.dto.input.ActivityScheduleDTO;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.dto.result.MerchantResultDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionLimitRuleResultDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionResultDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionRuleResultDTO;
import com.calvatro.basics.promotion.model.dto.result.ThemeResultDTO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.po.ActivityThemePO;
import com.calvatro.basics.promotion.model.po.ActivityThemePOExample;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionMutexPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpCountVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpQueryVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleVO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import com.calvatro.basics.promotion.model.vo.CommissonRuleVO;
import com.calvatro.basics.promotion.model.vo.MemberLevelVO;
import com.calvatro.basics.promotion.model.vo.MemberTypeVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionLimitRuleVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexVO;
import com.calvatro.basics.promotion.model.vo.PromotionProcessVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.promotion.model.vo.ServiceMsgVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.basics.promotion.business.utils.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service implementing PromotionActivityReadManage. All collaborators are field-injected,
 * so the methods only work on the container-managed bean, not on an instance built with new.
 */
@Service("promotionActivityReadManage")
public class DefaultPromotionActivityReadManage implements PromotionActivityReadManage {
    private final static Logger log = LoggerFactory.getLogger(PromotionActivityReadManage.class);

    /**
     * Runs the paged selection-list queries on which querySelectionProductList,
     * getPromotionChildMpSelectedList and promotionPriceCheck build their results.
     */
    @Resource(name = "promotionChannelReadManage")
    private PromotionChannelReadManage promotionChannelReadManage;
    /**
     * Supplies the paged channel mutex rows that queryMutexList enriches with product code and
     * name.
     */
    @Resource(name = "promotionMutexManage")
    private PromotionMutexManage promotionMutexManage;
    @Resource
    private PromotionMerchantDAO promotionMerchantDAO;
    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;
    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDAO;
    @Resource(name = "activityScheduleMpDAO")
    private ActivityScheduleMpDAO activityScheduleMpDAO;
    /**
     * Provides the member type catalogue, with levels, that queryPromotionActivityDetail filters
     * down to the activity's own member types and levels.
     */
    @Resource(name = "ouserReadManage")
    private OuserReadManage ouserReadManage;
    @Resource(name = "promotionMutexDAO")
    private PromotionMutexDAO promotionMutexDAO;
    /**
     * Read only for the themeShowFlag setting. Theme lookup in queryThemeInfoByPromotionId runs
     * only when that setting equals "1".
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;
    /**
     * Source of user scopes, member types and levels, platforms, weekday cycles, checkout modes,
     * channel codes and shipping flags, which queryPromotionResultDTO copies into the result DTO.
     */
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    /**
     * Gives both the merchant ids the current user is authorised for, which gate the list queries,
     * and the promotion ids the user may edit.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @Resource
    private ActivityScheduleDAO activityScheduleDAO;
    @Resource
    private PromotionRuleDAO promotionRuleDAO;
    @Resource
    private PromotionLimitRuleDAO promotionLimitRuleDAO;
    @Resource
    private ActivityThemeRelateDAO activityThemeRelateDAO;
    @Resource
    private ActivityThemeDAO activityThemeDAO;

    /**
     * Returns base product rows (unit name, barcode, code, Chinese name) and price, stock and
     * order-multiple data keyed by mpId, used to enrich every product list here.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * Returns a map from mpId to sale price. Ids missing from the map are shown with a sale price
     * of zero by the callers.
     */
    @Autowired
    private ProductPriceRemoteService productPriceRemoteService;

    /**
     * Queried only by findAllActivityProductCode, for promotions of type 3001, matching on
     * refThemeId instead of promotionId.
     */
    @Resource
    private CutPriceMpDAO cutPriceMpDAO;

    private final static int DEFAULT_PAGE_SIZE = 10;

    /**
     * Builds the full detail view in three steps. It loads and maps the activity, replaces the raw
     * member type codes with catalogue entries, and then, if the request asks for a role filter,
     * sets hasWriteRole. Throws a business exception when the id matches no promotion in the
     * current company.
     */
    @Override
    public PromotionActivityVO queryPromotionActivityDetail(PromotionActivityRequestVO requestVO) {
        // 根据id查询活动详情
        PromotionActivityVO promotionActivityVO = queryPromotionActivityDetailMigrate(requestVO);

        //会员类型
        if (Collections3.isNotEmpty(promotionActivityVO.getMemberTypes())) {
            // Keeps only catalogue types whose code is in the activity's memberTypes, and inside
            // each kept type only levels whose code is in memberLevels. Example: activity types
            // [1] with levels [L2]; catalogue type 1 has levels L1 and L2, and there is also a
            // type 2. The result is type 1 holding L2 only. The level objects added are the
            // catalogue's own instances.
            List<MemberTypeVO> memberTypeList = ouserReadManage.queryMemberTypeList();
            if (Collections3.isNotEmpty(memberTypeList)) {
                List<MemberTypeVO> memberTypeListResult = new ArrayList<>();
                for (MemberTypeVO memberType : memberTypeList) {
                    if (promotionActivityVO.getMemberTypes().contains(memberType.getMemberType())) {
                        MemberTypeVO memberTypeResult = new MemberTypeVO();
                        memberTypeResult.setMemberType(memberType.getMemberType());
                        memberTypeResult.setMemberTypeName(memberType.getMemberTypeName());
                        if (Collections3.isNotEmpty(memberType.getMemberLevelList())) {
                            for (MemberLevelVO memberLevel : memberType.getMemberLevelList()) {
                                if (promotionActivityVO.getMemberLevels().contains(memberLevel.getLevelCode())) {
                                    memberTypeResult.getMemberLevelList().add(memberLevel);
                                }
                            }
                        }
                        memberTypeListResult.add(memberTypeResult);
                    }
                }
                // Set only when the catalogue came back non-empty. With an empty catalogue the
                // memberTypeList is left as the mapping step produced it.
                promotionActivityVO.setMemberTypeList(memberTypeListResult);
            }
        }

        //当前用户是否属于可编辑管理员
        if (requestVO.isFilterRole()) {
            // Wraps this single activity in a one-element view list because the filter works on
            // batches. The flag becomes true only when the returned id list contains this
            // activity's id. Otherwise hasWriteRole keeps its default.
            List<PromotionViewDTO> views = new ArrayList<>();
            PromotionViewDTO view = new PromotionViewDTO();
            view.setActivityId(promotionActivityVO.getId());
            view.setCreateUserid(promotionActivityVO.getCreateUserId());
            view.setActivityType(promotionActivityVO.getActivityType());
            views.add(view);
            List<Long> hasWriteRole = functionFilter.getUserWriteRoleForPromotions(views, null, null);
            if (!Collections3.isEmpty(hasWriteRole)) {
                if (hasWriteRole.contains(promotionActivityVO.getId())) {
                    promotionActivityVO.setHasWriteRole(true);
                }
            }
        }
        return promotionActivityVO;
    }

    @Override
    public PagerResponseVO<SelectionProductVO> querySelectionProductList(PagerRequestVO<SelectionProductRequestVO> requestVO) {
        PagerResponseVO<SelectionProductVO> result = new PagerResponseVO<>();
        SelectionProductRequestVO svo = requestVO.getObj();
        Long merchantId = svo.getMerchantId();
        String barcode = svo.getBarcode();
        String mpCode = svo.getMpCode();
        String mpName = svo.getMpName();
        Long promotionId = svo.getActivityId();
        Integer isAvailable = svo.getIsAvailable();

        // 查询授权商户ID
        List<Long> functionMerchantIdList = functionFilter.getHasFunctionMerchant();
        // Without any authorised merchant nothing may be shown, so the empty response returns
        // before any query runs.
        if (Collections3.isEmpty(functionMerchantIdList)) {
            return result;
        }
        // A requested merchant id outside the authorised list yields an empty page. An authorised
        // one replaces the whole list, so the query and the later channel query cover only that
        // merchant.
        if (merchantId != null) { // 如果查询条件中包含商户ID的判断是否有权限
            if (!functionMerchantIdList.contains(merchantId)) {
                return result;
            } else {
                functionMerchantIdList = Arrays.asList(merchantId);
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("promotionId", promotionId);
        params.put("promotionRuleId", svo.getPromotionRuleId());
        params.put("mpCode", mpCode);// 渠道商品code
        params.put("mpName", mpName);// 渠道商品name
        params.put("barcode", barcode);//渠道商品条码
        params.put("merchantIdList", functionMerchantIdList);// 渠道商品merchantId List
        params.put("isAvailable", isAvailable);//渠道商品是否可用
        // Zero-based row offset from the one-based page number. Example: page 3 with 20 per page
        // gives (3 - 1) * 20 = 40. Page 0 gives -20, which the next line clamps to 0.
        int start = (requestVO.getCurrentPage() - 1) * requestVO.getItemsPerPage();
        start = start < 0 ? 0 : start;
        params.put("start", start);
        params.put("itemsPerPage", requestVO.getItemsPerPage());
        params.put("companyId", SystemContext.getCompanyId());

        // A list holding -1 anywhere is replaced by statuses 5 and 6. Otherwise the list passes
        // through as given. With no list and no single value, no mutex filter is set at all.
        if (Collections3.isNotEmpty(svo.getIsMutexList())) {
            if (svo.getIsMutexList().contains(-1)) { // 包含-1时查询互斥状态5和6的商品
                params.put("isMutexList", Arrays.asList(5, 6));
            } else {
                params.put("isMutexList", svo.getIsMutexList());
            }
        }
        // 单个isMutex条件会覆盖上面的isMutexList
        if (svo.getIsMutex() != null) {
            if (svo.getIsMutex() == -1) { // -1时查询互斥状态5和6的商品
                params.put("isMutexList", Arrays.asList(5, 6));
            } else {
                params.put("isMutexList", Arrays.asList(svo.getIsMutex()));
            }
        }

        // Returns one record per product id for this promotion, rule, merchant set, codes, name,
        // barcode, availability and mutex statuses, limited to the page window computed above.
        List<PromotionScopeRecordPO> products = promotionScopeRecordDAO.queryPromotionScopeRecordMpListGroupByProductId(params);
        if (Collections3.isEmpty(products)) {
            return result;
        }

        //过滤掉isAvailable不为0的记录
        Iterator<PromotionScopeRecordPO> iterator = products.iterator();
        while (iterator.hasNext()) {
            PromotionScopeRecordPO recordPo = iterator.next();
            if (!recordPo.getIsAvailable().equals(0)) {
                iterator.remove();
            }
        }

        // 渠道商品对应的商品ID
        List<Long> productIds = Collections3.extractToList(products, "productId");
        // 渠道商品对应的可用状态
        List<Integer> isAvailables = Collections3.extractToList(products, "isAvailable");
        // svo is the same object held by requestVO, so these setters feed the product ids,
        // availability values and narrowed merchant list straight into queryVirtualSelectionList.
        svo.setProductIds(productIds);
        svo.setIsAvailables(isAvailables);
        svo.setMerchantIdList(functionMerchantIdList);
        List<SelectionProductVO> spvoList = null;
        List<Long> mpIds4Price;

        // result is replaced by the channel query's response. When that response is null or has no
        // rows, it is returned as is, so the paging fields set by the channel query reach the
        // caller unchanged.
        if ((result = queryVirtualSelectionList(requestVO)) == null || Collections3.isEmpty(result.getListObj())) {
            return result;
        } else {
            spvoList = result.getListObj();
            mpIds4Price = Collections3.extractToList(spvoList, "mpId");
            /* 1.查询商品售价*/
            Map<Long, BigDecimal> priceMp = productPriceRemoteService.querySalePrice(mpIds4Price);
            /* 2.查询已添加的互斥商品*/
            Map<Long, List<PromotionMutexVO>> map2 = queryMutexMpMap(mpIds4Price, svo.getActivityId());
            /*3. 查询MP的基础信息*/
            List<MerchantProductListByPageOutDTO> merchantProductInfo = merchantProductRemoteService.queryProductBaseList(mpIds4Price);
            // Index of base product info by mpId. Rows with no entry keep the unit name and
            // barcode that the channel query gave them.
            Map<Long, MerchantProductListByPageOutDTO> mpMap = Collections3.extractToMap(merchantProductInfo, "mpId");
            /***处理List集合的数据**/
            for (SelectionProductVO vo : spvoList) {
                MerchantProductListByPageOutDTO dto = mpMap.get(vo.getMpId());
                if (dto != null) {
                    vo.setMainUnitName(dto.getMainUnitName());
                    vo.setBarcode(dto.getBarcode());
                }
                // A product without a price entry is shown with a sale price of 0 instead of null.
                vo.setSalePrice(priceMp.get(vo.getMpId()) == null ? new BigDecimal(0) : priceMp.get(vo.getMpId()));
                if (map2 != null) {
                    vo.setMutexMpVOList(map2.get(vo.getMpId()));
                    // The exclusive recording time starts as the first mutex record's time. Each
                    // later record whose time is after that first time then overwrites it. Rows
                    // with no mutex records keep no recording time. The map itself is null when
                    // the promotion has no mutex rows at all.
                    Date maxmutextime = null;
                    List<PromotionMutexVO> lists = map2.get(vo.getMpId());
                    if (Collections3.isNotEmpty(lists)) {
                        maxmutextime = lists.get(0).getMutexRecordTime();
                        vo.setExclusiveRecordingTime(maxmutextime);
                        for (PromotionMutexVO mutexVO : lists) {
                            if (maxmutextime != null && maxmutextime.before(mutexVO.getMutexRecordTime())) {
                                vo.setExclusiveRecordingTime(mutexVO.getMutexRecordTime());
                            }
                        }
                    }
                }
            }
            // Each enriched row becomes the only child of a new parent row of type
            // TYPE_OF_PRODUCT_PRODUCT. The parent copies the identifying fields, so the page holds
            // the same number of entries as the channel query returned.
            List<SelectionProductVO> resultList = new ArrayList<>();
            for (SelectionProductVO spvo : spvoList) {
                SelectionProductVO product = new SelectionProductVO();
                product.setMpId(spvo.getMpId());
                product.setTypeOfProduct(BackPromotionConstant.TYPE_OF_PRODUCT_PRODUCT);
                product.setMpName(spvo.getMpName());
                product.setMpCode(spvo.getMpCode());
                product.setMainUnitName(spvo.getMainUnitName());
                product.setChildMpList(Lists.newArrayList(spvo));
                product.setIsAvailable(spvo.getIsAvailable());
                product.setBarcode(spvo.getBarcode());
                product.setMerchantName(spvo.getMerchantName());
                resultList.add(product);
            }

            result.setTotal(result.getTotal());
            result.setListObj(resultList);
            return result;
        }
    }

    /**
     * Changes the caller's request object in place. It sets the product types to the virtual
     * product list and the scope type to 1, then delegates to the channel manager's by-product-id
     * query. The product ids, availability values and merchant list set earlier travel with it.
     */
    private PagerResponseVO<SelectionProductVO> queryVirtualSelectionList(PagerRequestVO<SelectionProductRequestVO> requestVO) {
        /**设定查询条件*/
        SelectionProductRequestVO svo = requestVO.getObj();
        svo.setTypeOfProducts(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);
        svo.setScopeType(1);
        requestVO.setObj(svo);
        return promotionChannelReadManage.querySelectionListByProductId(requestVO);
    }



    private Map<Long, List<PromotionMutexVO>> queryMutexMapByExample(PromotionMutexPOExample ex) {
        List<PromotionMutexPO> promotionMutexPoList = null;
        promotionMutexPoList = promotionMutexDAO.selectByExample(ex);
        Map<Long, List<PromotionMutexVO>> map2 = new HashMap<>();
        if (Collections3.isNotEmpty(promotionMutexPoList)) {
            List<Long> mutexPromotionIds = Collections3.extractToList(promotionMutexPoList, "promotionId");
            PromotionPOExample poExample = new PromotionPOExample();
            poExample.createCriteria().andIdIn(mutexPromotionIds);
            List<PromotionPO> promotionPoList = null;
            if (Collections3.isEmpty(promotionPoList = promotionDAO.selectByExample(poExample))) {
                log.error("未查询到促销活动");
                throw OdyExceptionFactory.businessException("050476");
            }
            Map<Long, PromotionPO> map = Collections3.extractToMap(promotionPoList, "id");
            List<PromotionMutexVO> mutexMpVoList = Lists.newArrayList();
            if (Collections3.isNotEmpty(promotionMutexPoList)) {
                for (PromotionMutexPO po : promotionMutexPoList) {
                    PromotionPO promPo = map.get(po.getPromotionId());
                    PromotionMutexVO vo = new PromotionMutexVO();
                    vo.setPromotionId(promPo.getId());
                    vo.setPromTitle(promPo.getPromTitle());
                    vo.setStartTime(promPo.getStartTime());
                    vo.setEndTime(promPo.getEndTime());
                    if (po.getPromotionScopeRecordId() != null) {
                        vo.setRefId(po.getPromotionScopeRecordId());
                    } else if (po.getActivityScheduleMpId() != null) {
                        vo.setRefId(po.getActivityScheduleMpId());
                    }
                    mutexMpVoList.add(vo);
                }
            }
            map2 = Collections3.partitionByProperty(mutexMpVoList, "refId");
        }
        return map2;
    }

    /**
     * Plugin-extension entry point. Without an extending plugin it returns exactly what
     * querySelectionProductList returns.
     */
    @Override
    @Plugable()
    public Object querySelectionProductListNew(PagerRequestVO<SelectionProductRequestVO> requestVO) {
        return querySelectionProductList(requestVO);
    }

    /**
     * Lists the child products selected for one parent mpId in a promotion and fills in price,
     * stock, order start number, order multiple, unit and barcode from the remote product service.
     * Returns an empty list when the channel query yields nothing.
     */
    @Override
    public List<SelectionProductVO> getPromotionChildMpSelectedList(SearchProductVO mpVo) {
        List<SelectionProductVO> result = new ArrayList<>();
        PagerRequestVO<SelectionProductRequestVO> requestVO = new PagerRequestVO<>();
        requestVO.setCurrentPage(1);
        // One page of up to 100000 rows, so a single call normally brings back all children of the
        // parent.
        requestVO.setItemsPerPage(100000);
        SelectionProductRequestVO vo = new SelectionProductRequestVO();
        vo.setActivityId(mpVo.getPromotionId());
        vo.setMpId(mpVo.getMpId());
        // Type 2 is the same value that queryActivityScheduleChildMpList uses for rows listed
        // under a series parent.
        vo.setTypeOfProducts(Arrays.asList(2));
        requestVO.setObj(vo);
        PagerResponseVO<SelectionProductVO> responseVO = null;
        if ((responseVO = promotionChannelReadManage.querySelectionList(requestVO)) != null) {
            result = responseVO.getListObj();
        }

        if (Collections3.isEmpty(result)) {
            return result;
        }

        List<Long> mpIds4Price = Collections3.extractToList(result, "mpId");
        // Rows whose mpId has no entry in this map are returned without price or stock data.
        Map<Long, ActivityAttendRecordMpVO> maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds4Price);

        for (SelectionProductVO svo : result) {
            if (maps != null && maps.get(svo.getMpId()) != null) {
                ActivityAttendRecordMpVO mpvo = maps.get(svo.getMpId());
                svo.setSalePrice(mpvo.getMerchantProductPrice() == null ? new BigDecimal(0) : mpvo.getMerchantProductPrice());
                // A missing stock becomes 0 before the cast to long, so the row never carries a
                // null stock after enrichment.
                svo.setStock((long)(mpvo.getStock() == null ? 0 : mpvo.getStock()));
                svo.setOrderStartNum(mpvo.getOrderStartNum());
                svo.setOrderMultiple(mpvo.getOrderMultiple());
                svo.setMainUnitName(mpvo.getMainUnitName());
                svo.setBarcode(mpvo.getBarCode());
                svo.setMainUnitName(mpvo.getMainUnitName());
            }
        }
        return result;
    }

    /**
     * Plugin-extension entry point that delegates to promotionPriceCheck.
     */
    @Override
    @Plugable()
    public ServiceMsgVO promotionPriceCheckNew(PromotionActivityVO promotionActivityVO) {
        return promotionPriceCheck(promotionActivityVO);
    }

    /**
     * Checks every product row of a promotion with mutex status 0 against rules that depend on the
     * activity's promotion method. It returns at the first failing row with flag false and a
     * localised message, and returns true only when every row passes. Rows of product type 2 are
     * not checked.
     */
    @Override
    @Plugable()
    public ServiceMsgVO promotionPriceCheck(PromotionActivityVO promotionActivityVO) {
        ServiceMsgVO result = new ServiceMsgVO();
        /* 设置查询条件 */
        Long promotionId = promotionActivityVO.getId();
        PagerRequestVO<SelectionProductRequestVO> requestVO = new PagerRequestVO<>();
        SelectionProductRequestVO selectionProductRequestVO = new SelectionProductRequestVO();
        selectionProductRequestVO.setActivityId(promotionId);
        // Only rows with mutex status 0 are fetched. Page 0 with Integer.MAX_VALUE rows per page
        // asks for the whole list in one response.
        selectionProductRequestVO.setIsMutex(0);
        requestVO.setObj(selectionProductRequestVO);
        requestVO.setCurrentPage(0);
        requestVO.setItemsPerPage(Integer.MAX_VALUE);
        PagerResponseVO<SelectionProductVO> responseVO = null;
        List<SelectionProductVO> list = null;
        // A promotion with no such rows fails right away with a message that the promotion
        // products can't be empty.
        if (Collections3.isEmpty(list = (responseVO = promotionChannelReadManage.querySelectionList(requestVO)).getListObj())) {
            result.setFlag(false);
            result.setErrorMessage(I18nUtils.getI18n("促销商品不能为空！"));
            return result;
        }
        // 循环列表
        for (SelectionProductVO vo : list) {
            SelectionProductVO selectionProductVO = vo;
            if (selectionProductVO != null && selectionProductVO.getTypeOfProduct().intValue() != 2) {
                // True when the row's mutex status is 0 or 5. The agent-rule checks below apply
                // only to such rows.
                boolean notMutex = isMutexExempt(selectionProductVO.getIsMutex());
                BigDecimal promPrice = selectionProductVO.getPromPrice();
                //促销方式为20时，促销价和各限购数量不能为空
                if (promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod().intValue() == 20) {
                    if (promPrice == null || selectionProductVO.getChannelMerchantLimit() == null ||
                            selectionProductVO.getChannelStoreLimit() == null || selectionProductVO.getChannelIndividualLimit() == null) {
                        result.setFlag(false);
                        result.setErrorMessage(I18nUtils.getI18n("promotion.required_param_not_set", "存在必填项为空，请检查！"));
                        return result;
                    }
                }
                List<CommissonRuleVO> agentList = selectionProductVO.getAgentList();
                if (Collections3.isNotEmpty(agentList)) {
                    for (CommissonRuleVO commissonRuleVO : agentList) {
                        // Because && binds tighter than ||, this reads as: row is exempt, the
                        // agent rule has no content value, and the method is either null or
                        // neither 17 nor 19. Methods 17 and 19 may therefore leave contentValue
                        // empty.
                        if (notMutex && commissonRuleVO.getContentValue() == null && (promotionActivityVO.getPromotionMethod() == null || promotionActivityVO.getPromotionMethod().intValue() != 17 &&
                                promotionActivityVO.getPromotionMethod().intValue() != 19)) {
                            result.setFlag(false);
                            result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                            return result;
                        } else {
                            //校验预售总价>=抵扣金额>=定金，且定金不能为零
                            if (notMutex && promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod().intValue() == 17) {
                                BigDecimal presellTotalPrice = commissonRuleVO.getPresellTotalPrice();
                                BigDecimal presellOffsetPrice = commissonRuleVO.getPresellOffsetPrice();
                                BigDecimal presellDownPrice = commissonRuleVO.getPresellDownPrice();
                                if (presellDownPrice != null && presellDownPrice.compareTo(BigDecimal.ZERO) == 0) {
                                    result.setFlag(false);
                                    result.setErrorMessage(I18nUtils.getI18n("预售定金不能为零，请检查！"));
                                    return result;
                                } else if (!(presellDownPrice != null && presellOffsetPrice != null && presellTotalPrice != null)) {
                                    result.setFlag(false);
                                    result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                                    return result;
                                } else if (presellTotalPrice.compareTo(presellOffsetPrice) < 0) {
                                    result.setFlag(false);
                                    result.setErrorMessage(I18nUtils.getI18n("抵扣金额不能大于预售价！"));
                                    return result;
                                } else if (presellOffsetPrice.compareTo(presellDownPrice) < 0) {
                                    result.setFlag(false);
                                    result.setErrorMessage(I18nUtils.getI18n("定金不能大于抵扣金额！"));
                                    return result;
                                }
                            }
                        }
                    }
                }
                // Method 10 requires a total limit on every checked row.
                if (null == selectionProductVO.getTotalLimit() && selectionProductVO.getTypeOfProduct().intValue() != 2 && promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod().intValue() == 10){
                    result.setFlag(false);
                    result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                    return result;
                }
                // Method 10 also requires a non-blank picture URL. Otherwise method 21 requires a
                // channel merchant limit that is neither null nor 0.
                if (StringUtils.isBlank(selectionProductVO.getPicUrl()) && selectionProductVO.getTypeOfProduct().intValue() != 2 && promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod().intValue() == 10){
                    result.setFlag(false);
                    result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                    return result;
                } else if(promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod().intValue() == 21 &&
                        (selectionProductVO.getChannelMerchantLimit() == null || selectionProductVO.getChannelMerchantLimit().intValue() == 0)){
                    result.setFlag(false);
                    result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                    return result;
                }
            }
        }
        result.setFlag(true);
        return result;
    }

    /**
     * 互斥状态为0或5时返回true
     */
    private boolean isMutexExempt(Integer isMutex) {
        return Arrays.asList(0, 5).contains(isMutex);
    }

    /**
     * Pages the mutex rows of one promotion, optionally narrowed to given mpIds and attend record
     * ids, then copies product code and Chinese name onto each row from base product info. Throws
     * a business exception when the request or its search object is null, or when the promotion id
     * is not found.
     */
    @Override
    public PagerResponseVO<PromotionMutexMpVO> queryMutexList(PagerRequestVO<SearchProductVO> pagerRequestVO, Long companyId) {
        if (pagerRequestVO == null || pagerRequestVO.getObj() == null) {
            LogUtils.getLogger(getClass()).warn("查询互斥列表参数为空");
            throw OdyExceptionFactory.businessException("050477");
        }
        PagerResponseVO<PromotionMutexMpVO> responseVO = null;
        SearchProductVO sp = pagerRequestVO.getObj();
        PromotionPO promotionPo = promotionDAO.selectByPrimaryKey(sp.getPromotionId());
        if (promotionPo == null) {
            LogUtils.getLogger(getClass())
                    .error("PromotionScopeRecordWriteManageImpl.queryMutexList promotion is null,promotionId:{}",
                            sp.getPromotionId());
            throw OdyExceptionFactory.businessException("050478");
        }

        // The offset is (currentPage - 1) * itemsPerPage with no clamp here. Example: page 2 with
        // 10 per page starts at row 10.
        responseVO = promotionMutexManage.queryPromotionChannelMutexPage(promotionPo, companyId,
                (pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage(),
                pagerRequestVO.getItemsPerPage(), sp.getMpIds(), null, sp.getActivityAttendRecordIds());

        // Rows whose mpId is missing from the base info keep their own code and name.
        if (Collections3.isNotEmpty(responseVO.getListObj())) {
            List<Long> mutexMpIds = Collections3.extractToList(responseVO.getListObj(), "mpId");
            List<MerchantProductListByPageOutDTO> merchantProductList = merchantProductRemoteService.queryProductBaseList(mutexMpIds);
            Map<Long, MerchantProductListByPageOutDTO> map = Collections3.extractToMap(merchantProductList, "mpId");

            for (PromotionMutexMpVO vo : responseVO.getListObj()) {
                MerchantProductListByPageOutDTO dto = map.get(vo.getMpId());
                if (dto != null) {
                    vo.setCode(dto.getCode());
                    vo.setName(dto.getChineseName());
                }
            }
        }
        return responseVO;
    }


    /**
     * Pages the products of an activity schedule. The filters used are theme, codes, barcode,
     * fuzzy name, availability, a two-state status and the authorised merchants, limited to
     * virtual product types. Each row comes back as a product-level parent holding the row as its
     * only child. Merchant authorisation works as in querySelectionProductList: no authorised
     * merchants, or an unauthorised requested merchant, gives an empty result.
     */
    @Override
    public PageResult<ActivityScheduleMpVO> queryActivityScheduleMpList(ActivityScheduleMpQueryVO activityScheduleVO) {
        PageResult<ActivityScheduleMpVO> result = new PageResult<>();
        List<ActivityScheduleMpVO> listObj = new ArrayList<>();
        Long activityScheduleId = activityScheduleVO.getActivityScheduleId();

        Integer refType = activityScheduleVO.getRefType();
        Long refThemeId = activityScheduleVO.getRefThemeId();

        /* 设置查询条件 */
        String mpCode = activityScheduleVO.getMpCode();
        String mpName = activityScheduleVO.getMpName();
        Integer isAvailable = activityScheduleVO.getIsAvailable();
        Integer status = activityScheduleVO.getStatus();
        String barcode = activityScheduleVO.getBarcode();
        Long merchantId = activityScheduleVO.getMerchantId();
        Long companyId = SystemContext.getCompanyId();

        // 查询授权商户ID
        List<Long> functionMerchantIdList = functionFilter.getHasFunctionMerchant();
        if (Collections3.isEmpty(functionMerchantIdList)) {
            return result;
        }
        if (merchantId != null) { // 如果查询条件中包含商户ID的判断是否有权限
            if (!functionMerchantIdList.contains(merchantId)) {
                return result;
            } else {
                functionMerchantIdList = Arrays.asList(merchantId);
            }
        }
        ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
        ActivityScheduleMpPOExample.Criteria criteria = example.createCriteria();
        if (activityScheduleId != null) {
            criteria.andActivityScheduleIdEqualTo(activityScheduleId);
        }
        // refType is filtered only together with refThemeId. A refType sent without a theme id is
        // ignored.
        if (refThemeId != null) {
            criteria.andRefTypeEqualTo(refType).andRefThemeIdEqualTo(refThemeId);
        }
        if (!StringUtil.isBlank(mpCode)) {
            criteria.andMpCodeEqualTo(mpCode);
        }
        if (!StringUtil.isBlank(barcode)) {
            criteria.andBarcodeEqualTo(barcode);
        }
        if (!StringUtil.isBlank(mpName)) {
            // Wrapped in % on both sides, so the name matches as a substring anywhere in mpName.
            criteria.andMpNameLike("%" + mpName + "%");
        }
        if (isAvailable != null) {
            criteria.andIsAvailableEqualTo(isAvailable);
        }


        List<Integer> statusList=new ArrayList<>();
        // Status 0 selects rows in status 0 or 5. Any other non-null value selects status 6 or 5,
        // so status-5 rows appear under both choices.
        if(status!=null){
            if(status==0){
                criteria.andStatusIn(Arrays.asList(0, 5));
                statusList.addAll(Arrays.asList(0, 5));
            } else {
                criteria.andStatusIn(Arrays.asList(6, 5));
                statusList.addAll(Arrays.asList(6, 5));
            }
        }
        // 查询商家
        criteria.andMerchantIdIn(functionMerchantIdList);
        //商品类型
        criteria.andTypeOfProductIn(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);

        int total = 0;
        List<ActivityScheduleMpPO> mpPoList = null;

        // The count runs first on the same criteria. When it is zero the method returns the empty
        // result without running the paged select.
        if ((total = activityScheduleMpDAO.countByExample(example)) == 0) {
            return result;
        }
        result.setTotal(total);

        // Orders by availability ascending, then display index and creation time descending. The
        // offset and row count come from the caller's paging fields.
        example.setOrderByClause(" is_available asc, show_index desc, create_time desc");
        example.setOffset(activityScheduleVO.getStartItem());
        example.setRows(activityScheduleVO.getItemsPerPage());

        if (Collections3.isEmpty(mpPoList = activityScheduleMpDAO.selectByExample(example))) {
            return result;
        }
        /** 填充数据 **/
        fillActivityScheduleProductVOs(listObj, mpPoList);
        result.setListObj(listObj);
        return result;
    }

    /**
     * Lists, unpaged, the type-2 rows whose series parent is the given mpId, optionally within a
     * schedule and theme. It returns them flat with price, unit and recording time filled in, or
     * an empty list when none match.
     */
    @Override
    public List<ActivityScheduleMpVO> queryActivityScheduleChildMpList(ActivityScheduleMpQueryVO activityScheduleVO) {
        List<ActivityScheduleMpVO> listObj = new ArrayList<>();
        Long activityScheduleId = activityScheduleVO.getActivityScheduleId();
        Integer refType = activityScheduleVO.getRefType();
        Long refThemeId = activityScheduleVO.getRefThemeId();
        Long mpId = activityScheduleVO.getMpId();
        ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
        ActivityScheduleMpPOExample.Criteria criteria = example.createCriteria();
        if (activityScheduleId != null) {
            criteria.andActivityScheduleIdEqualTo(activityScheduleId);
        }
        if (refThemeId != null) {
            criteria.andRefTypeEqualTo(refType).andRefThemeIdEqualTo(refThemeId);
        }
        // Children are found by their series parent id. A null mpId is passed to the criteria as
        // is.
        criteria.andSeriesParentIdEqualTo(mpId);
        criteria.andTypeOfProductEqualTo(2);
        List<ActivityScheduleMpPO> mpPoList = null;
        if (CollectionUtil.isBlank(mpPoList = activityScheduleMpDAO.selectByExample(example))) {
            return listObj;
        }

        fillActivityScheduleChildMpVOs(listObj, mpPoList);

        return listObj;
    }

    /**
     * Turns schedule rows into product-level parent rows, each holding one mapped child. It looks
     * up sale prices and base info for all mpIds in one batch, so the two remote calls happen once
     * per page, not once per row.
     */
    public void fillActivityScheduleProductVOs(List<ActivityScheduleMpVO> listObj, List<ActivityScheduleMpPO> mpPoList) {
        List<Long> mpIds4Price = Collections3.extractToList(mpPoList, "mpId");

        Map<Long, BigDecimal> priceMp = productPriceRemoteService.querySalePrice(mpIds4Price);

        List<MerchantProductListByPageOutDTO> merchantProductInfo = merchantProductRemoteService.queryProductBaseList(mpIds4Price);
        Map<Long, MerchantProductListByPageOutDTO> mpMap = new HashMap<>();
        if (Collections3.isNotEmpty(merchantProductInfo)) {
            mpMap = Collections3.extractToMap(merchantProductInfo, "mpId");
        }
        for (ActivityScheduleMpPO po : mpPoList) {
            ActivityScheduleMpVO mpVO = BeanMapper.map(po, ActivityScheduleMpVO.class);
            mpVO.setSalePrice(priceMp.get(po.getMpId()) == null ? new BigDecimal(0) : priceMp.get(po.getMpId()));
            MerchantProductListByPageOutDTO mp = mpMap.get(po.getMpId());
            if (mp != null) {
                mpVO.setMainUnitName(mp.getMainUnitName());
            }
            // The row's last update time is shown as its exclusive recording time.
            mpVO.setExclusiveRecordingTime(po.getUpdateTime());
            // 从mpVO复制出父商品信息，mpVO作为其子商品
            ActivityScheduleMpVO product = new ActivityScheduleMpVO();
            product.setActivityScheduleId(mpVO.getActivityScheduleId());
            product.setCategoryId(mpVO.getCategoryId());
            product.setCategoryName(mpVO.getCategoryName());
            product.setIsAvailable(mpVO.getIsAvailable());
            product.setMerchantId(mpVO.getMerchantId());
            product.setMerchantName("-");
            product.setMpId(mpVO.getMpId());
            product.setMpCode(mpVO.getMpCode());
            product.setMpName(mpVO.getMpName());
            product.setRefThemeId(mpVO.getRefThemeId());
            product.setRefType(mpVO.getRefType());
            product.setStatus(mpVO.getStatus());
            product.setId(null);
            product.setBarcode(null);
            product.setContentValue(null);
            product.setChannelIndividualLimit(null);
            product.setChannelMerchantLimit(null);
            product.setChannelStoreLimit(null);
            product.setShowIndex(null);
            product.setOrderLimit(null);
            product.setTypeOfProduct(BackPromotionConstant.TYPE_OF_PRODUCT_PRODUCT);
            product.setChildMpList(Lists.newArrayList(mpVO));
            listObj.add(product);
        }
    }

    /**
     * Same enrichment as fillActivityScheduleProductVOs, but the mapped rows are added directly to
     * listObj without a parent wrapper.
     */
    public void fillActivityScheduleChildMpVOs(List<ActivityScheduleMpVO> listObj, List<ActivityScheduleMpPO> mpPoList) {
        List<Long> mpIds4Price = Collections3.extractToList(mpPoList, "mpId");

        Map<Long, BigDecimal> priceMp = productPriceRemoteService.querySalePrice(mpIds4Price);

        List<MerchantProductListByPageOutDTO> merchantProductInfo = merchantProductRemoteService.queryProductBaseList(mpIds4Price);
        Map<Long, MerchantProductListByPageOutDTO> mpMap = new HashMap<>();
        if (Collections3.isNotEmpty(merchantProductInfo)) {
            mpMap = Collections3.extractToMap(merchantProductInfo, "mpId");
        }
        for (ActivityScheduleMpPO po : mpPoList) {
            ActivityScheduleMpVO mpVO = BeanMapper.map(po, ActivityScheduleMpVO.class);
            mpVO.setSalePrice(priceMp.get(po.getMpId()) == null ? new BigDecimal(0) : priceMp.get(po.getMpId()));
            MerchantProductListByPageOutDTO mp = mpMap.get(po.getMpId());
            if (mp != null) {
                mpVO.setMainUnitName(mp.getMainUnitName());
            }
            mpVO.setExclusiveRecordingTime(po.getUpdateTime());
            listObj.add(mpVO);
        }
    }

    /**
     * Builds a map from mpId to the mutex records held by other promotions for this promotion's
     * scope records. It finds the scope records of the given mpIds, loads mutex rows by their ids,
     * joins the mutex promotions for title and dates, and groups the results by mpId. Returns
     * null, not an empty map, when no mutex rows exist.
     */
    private Map<Long, List<PromotionMutexVO>> queryMutexMpMap(List<Long> mdIds, Long promotionId) {
        PromotionScopeRecordPOExample scopeRecordPoExample = new PromotionScopeRecordPOExample();
        scopeRecordPoExample.createCriteria().andMpIdIn(mdIds).andPromotionIdEqualTo(promotionId);
        List<PromotionScopeRecordPO> promotionScopeRecordPoList = null;
        promotionScopeRecordPoList = promotionScopeRecordDAO.selectByExample(scopeRecordPoExample);
        // Scope records are indexed by id so that each mutex row can be traced back to its mpId.
        List<Long> scopeRecordIds = Collections3.extractToList(promotionScopeRecordPoList, "id");
        Map<Long, PromotionScopeRecordPO> scopeRecordMap = Collections3.extractToMap(promotionScopeRecordPoList, "id");

        Map<String, Object> params = new HashMap<>();
        params.put("scopeRecordIds", scopeRecordIds);
        params.put("companyId", SystemContext.getCompanyId());
        List<PromotionMutexPO> promotionMutexPoList = null;
        // Mutex rows are loaded through a mapper query by scope record ids and company.
        promotionMutexPoList = promotionMutexDAO.queryMutexProductList(params);
        Map<Long, List<PromotionMutexVO>> map2 = null;

        if (Collections3.isNotEmpty(promotionMutexPoList)) {
            List<Long> mutexPromotionIds = Collections3.extractToList(promotionMutexPoList, "promotionId");
            PromotionPOExample poExample = new PromotionPOExample();
            poExample.createCriteria().andIdIn(mutexPromotionIds);
            List<PromotionPO> promotionPoList = null;
            // Every mutex row must point at an existing promotion. If the batch lookup returns
            // none, a business exception is thrown instead of a partial map.
            if (Collections3.isEmpty(promotionPoList = promotionDAO.selectByExample(poExample))) {
                log.error("未查询到促销活动");
                throw OdyExceptionFactory.businessException("050476");
            }
            Map<Long, PromotionPO> map = Collections3.extractToMap(promotionPoList, "id");

            List<PromotionMutexVO> mutexMpVoList = Lists.newArrayList();
            if (Collections3.isNotEmpty(promotionMutexPoList)) {
                for (PromotionMutexPO po : promotionMutexPoList) {
                    PromotionPO promPo = map.get(po.getPromotionId());
                    // The scope record is found by the mutex row's scope record id. Its mpId
                    // becomes the grouping key below.
                    PromotionScopeRecordPO recordPo = scopeRecordMap.get(po.getPromotionScopeRecordId());
                    PromotionMutexVO vo = new PromotionMutexVO();
                    vo.setPromotionId(promPo.getId());
                    vo.setPromTitle(promPo.getPromTitle());
                    vo.setStartTime(promPo.getStartTime());
                    vo.setEndTime(promPo.getEndTime());
                    vo.setMutexRecordTime(po.getCreateTime());
                    vo.setMpId(recordPo.getMpId());
                    // refId prefers the scope record id and falls back to the schedule product id.
                    if (po.getPromotionScopeRecordId() != null) {
                        vo.setRefId(po.getPromotionScopeRecordId());
                    } else if (po.getActivityScheduleMpId() != null) {
                        vo.setRefId(po.getActivityScheduleMpId());
                    }
                    mutexMpVoList.add(vo);
                }
            }

            // Groups by mpId, so a product with mutex records in several promotions maps to
            // several entries.
            map2 = Collections3.partitionByProperty(mutexMpVoList, "mpId");
        }

        return map2;
    }

    /**
     * Checks every status 0 or 5 schedule product of a theme and fails at the first row missing a
     * required value. Virtual product types need a non-zero content value, a display index and all
     * three channel limits. Other types need only a non-zero content value. Passes when every row
     * is complete or there are no rows.
     */
    @Override
    public ServiceMsgVO activityScheduleMpCheck(ActivityScheduleMpQueryVO activityScheduleVO) {
        ServiceMsgVO result = new ServiceMsgVO();
        /** 查询条件 **/
        List<ActivityScheduleMpPO> listObj = queryActivityScheduleMpPOs(activityScheduleVO);
        for (ActivityScheduleMpPO po : listObj) {
            ActivityScheduleMpPO mpVO = po;

            Integer contentValue = mpVO.getContentValue();
            Integer showIndex = mpVO.getShowIndex();
            Integer isMutex = mpVO.getStatus();
            Integer typeOfProduct = mpVO.getTypeOfProduct();

            // This matches the status filter already applied by queryActivityScheduleMpPOs, so
            // every loaded row is checked.
            if (Arrays.asList(0, 5).contains(isMutex)) {
                if ((ActivityApplyConstant.TYPE_OF_PRODUCT_VIR.contains(typeOfProduct) &&
                        (contentValue == null || contentValue == 0 || showIndex == null || null == mpVO.getChannelIndividualLimit()
                                || null == mpVO.getChannelMerchantLimit() || null == mpVO.getChannelStoreLimit()))
                        || (!ActivityApplyConstant.TYPE_OF_PRODUCT_VIR.contains(typeOfProduct) && (contentValue == null || contentValue == 0))) {
                    result.setFlag(false);
                    result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                    return result;
                }
            }
        }
        result.setFlag(true);
        return result;
    }

    /**
     * Loads schedule products of the requested theme in status 0 or 5, optionally narrowed to one
     * schedule and an availability value. The result is unpaged.
     */
    private List<ActivityScheduleMpPO> queryActivityScheduleMpPOs(ActivityScheduleMpQueryVO activityScheduleVO) {
        Long activityScheduleId = activityScheduleVO.getActivityScheduleId();
        Integer isAvailable = activityScheduleVO.getIsAvailable();

        ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
        ActivityScheduleMpPOExample.Criteria c = example.createCriteria();
        c.andRefThemeIdEqualTo(activityScheduleVO.getRefThemeId()).andStatusIn(Arrays.asList(0, 5));
        if (activityScheduleId != null) {
            c.andActivityScheduleIdEqualTo(activityScheduleId);
        }
        if (isAvailable != null) {
            c.andIsAvailableEqualTo(isAvailable);
        }
        return activityScheduleMpDAO.selectByExample(example);
    }

    /**
     * Requires every schedule of a theme to hold at least one product. The mapper returns one
     * count per schedule. An empty result, a null entry or any count not above zero fails with
     * code "-1" and flag false.
     */
    @Override
    public ServiceMsgVO checkActivityScheduleMp(ActivityScheduleMpQueryVO activityScheduleVO) {
        ServiceMsgVO result = new ServiceMsgVO();

        Long refThemeId = activityScheduleVO.getRefThemeId();
        Integer refType = activityScheduleVO.getRefType();
        Map<String, Object> params = new HashMap<>();
        params.put("refThemeId", refThemeId);
        params.put("refType", refType);
        params.put("companyId", InputDTOBuilder.getCompanyId());
        params.put("isDeleted", 0);
        List<ActivityScheduleMpCountVO> mpCountVoList = activityScheduleMpDAO.queryActivityScheduleMpCount(params);

        if (Collections3.isEmpty(mpCountVoList)) {
            result.setCode("-1");
            result.setFlag(false);
            result.setErrorMessage("各时间段促销商品不能为空！");
            return result;
        } else {
            // A null entry skips the continue and falls through to the failure below, so it is
            // treated the same as a zero count.
            for (ActivityScheduleMpCountVO mpCount : mpCountVoList) {
                if (null != mpCount) {
                    if (mpCount.getCount() > 0) { // 每个时间段下都必须有商品
                        continue;
                    }
                }
                result.setCode("-1");
                result.setFlag(false);
                result.setErrorMessage("各时间段促销商品不能为空！");
                return result;
            }
        }

        result.setFlag(true);
        return result;
    }

    /**
     * 获取活动下所有商品的mpId
     */
    @Override
    public List<Long> findAllActivityProductCode(Long promotionId, Integer promType, Long activityScheduleId) {
        List<Long> result = Lists.newArrayList();
        if (null == promotionId) {
            return result;
        }

        // Type 3001 never falls back to the other tables, even when it finds no cut-price rows.
        if (promType != null && promType.intValue() == 3001) {

            CutPriceMpPOExample cutPriceMpPoExample = new CutPriceMpPOExample();
            CutPriceMpPOExample.Criteria cutPriceMpCriteria = cutPriceMpPoExample.createCriteria();
            cutPriceMpCriteria.andIsDeletedEqualTo(0);
            cutPriceMpCriteria.andRefThemeIdEqualTo(promotionId);
            List<CutPriceMpPO> cutPriceMpPoList;
            if (Collections3.isNotEmpty(cutPriceMpPoList = cutPriceMpDAO.selectByExample(cutPriceMpPoExample))) {
                result = Collections3.extractToList(cutPriceMpPoList, "mpId");
            }
        } else {
            PromotionScopeRecordPOExample scopeRecordPoExample = new PromotionScopeRecordPOExample();
            PromotionScopeRecordPOExample.Criteria recordCriteria = scopeRecordPoExample.createCriteria();
            recordCriteria.andIsDeletedEqualTo(0);
            recordCriteria.andPromotionIdEqualTo(promotionId);
            List<PromotionScopeRecordPO> scopeRecordPoList = null;
            if (Collections3.isNotEmpty(scopeRecordPoList = promotionScopeRecordDAO.selectByExample(scopeRecordPoExample))) {
                for (PromotionScopeRecordPO po : scopeRecordPoList) {
                    result.add(po.getMpId());
                }
            } else { // 查询是否存在时间段
                List<ActivityScheduleMpPO> mpPoList = null;
                ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
                ActivityScheduleMpPOExample.Criteria criteria = example.createCriteria();
                criteria.andRefThemeIdEqualTo(promotionId);
                if (activityScheduleId != null) {
                    criteria.andActivityScheduleIdEqualTo(activityScheduleId);
                }
                criteria.andIsDeletedEqualTo(0);
                if (Collections3.isNotEmpty(mpPoList = activityScheduleMpDAO.selectByExample(example))) {
                    for (ActivityScheduleMpPO po : mpPoList) {
                        result.add(po.getMpId());
                    }
                }
            }
        }
        return result;

    }

    /**
     * Reports the progress of a background job for a promotion from counters in PromotionCache.
     * The key chooses which job: "synMp" or "dealMutexMp". A null promotion id returns an empty
     * progress. An unknown promotion id throws a business exception. Any other key, or a missing
     * counter, reports "0%".
     */
    @Override
    public PromotionProcessVO querySynOrDealMutexMpProcess(Long promotionId, String key) {
        PromotionProcessVO processVO = new PromotionProcessVO();
        if (promotionId == null) {
            return processVO;
        }

        PromotionPO promotionPo = promotionDAO.selectByPrimaryKey(promotionId);
        if (promotionPo == null) {
            log.error("查询促销活动异常, promotionId={}", promotionId);
            throw OdyExceptionFactory.businessException("050368");
        }

        Long companyId = SystemContext.getCompanyId();
        Integer totalCount = null;
        Integer successCount = null;
        if ("synMp".equals(key)) {
            totalCount = PromotionCache.readSynPromotionScopeRecordTotalCount(promotionId, companyId);
            successCount = PromotionCache.readSynPromotionScopeRecordSuccessCount(promotionId, companyId);
        } else if ("dealMutexMp".equals(key)) {
            totalCount = PromotionCache.readPromotionScopeCountCache(promotionId, companyId);
            successCount = PromotionCache.readDealPromotionScopeCountCache(promotionId, companyId);
        }

        if (totalCount != null && successCount != null) {
            Integer percent = null;
            // Integer percentage rounded down. Example: 37 done of 120 gives 3700 / 120 = 30, so
            // "30%". Success at or above total counts as 100, which also covers a total of zero
            // without dividing by it.
            if (successCount >= totalCount) {
                percent = 100;
            } else {
                percent = successCount * 100 / totalCount;
            }

            processVO.setTotal(totalCount);
            processVO.setSuccess(successCount);
            processVO.setPercent(percent + "%");

            // When the job reaches 100 the counters are deleted, so the next call for the same job
            // finds no counters and reports "0%" with complete unset.
            if (percent == 100) {
                processVO.setComplete(true);
                if ("synMp".equals(key)) {
                    PromotionCache.removeSynPromotionScopeRecordTotalCount(promotionId, companyId);
                    PromotionCache.removeSynPromotionScopeRecordSuccessCount(promotionId, companyId);
                } else if ("dealMutexMp".equals(key)) {
                    PromotionCache.removePromotionScopeCountCache(promotionId, companyId);
                    PromotionCache.removeDealPromotionScopeCountCache(promotionId, companyId);
                }
            }
        } else {
            processVO.setPercent("0%");
        }
        return processVO;
    }


    /**
     * Loads the promotion for the current company and maps it to a view object. A missing
     * promotion is detected by the null promotionId of the DTO that queryPromotionResultDTO
     * returns, and then raises a business exception.
     */
    @Override
    public PromotionActivityVO queryPromotionActivityDetailMigrate(PromotionActivityRequestVO activityRequestVO) {

        PromotionInputDTO promotionInputDTO = new PromotionInputDTO();
        promotionInputDTO.setPromotionId(activityRequestVO.getId());
        PromotionResultDTO promotionResultDTO = null;
        if ((promotionResultDTO = queryPromotionResultDTO(promotionInputDTO)).getPromotionId() == null) {
            LogUtils.getLogger(PromotionActivityRemoteService.class).error("活动不存在，id:{}", activityRequestVO.getId());
            throw OdyExceptionFactory.businessException("050483");
        }

        //拼装VO
        PromotionActivityVO activityVO = toPromotionActivityVO(promotionResultDTO);

        return activityVO;
    }
    /**
     * Maps the assembled DTO to the view object. It bulk-copies matching properties, then sets
     * fields whose names differ, formats dates as text, and derives participation count,
     * favourable rules, limit rule, schedules and theme tags according to the promotion type.
     */
    private PromotionActivityVO toPromotionActivityVO(PromotionResultDTO promotionResultDTO) {

        PromotionActivityVO activityVO = new PromotionActivityVO();
        // The bulk copy runs first so the explicit setters below take precedence over any
        // same-named property it filled.
        BeanUtils.copyProperties(promotionResultDTO, activityVO);
        activityVO.setId(promotionResultDTO.getPromotionId());
        activityVO.setTopicId(promotionResultDTO.getThemeId());
        // Start and end are formatted as "yyyy-MM-dd HH:mm:ss". The presell final start and end
        // and the delivery time are formatted only when present, so those text fields stay unset
        // when the dates are null.
        activityVO.setFromDate(DateUtil.parseDateToString(promotionResultDTO.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
        activityVO.setEndDate(DateUtil.parseDateToString(promotionResultDTO.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        if(promotionResultDTO.getPresellFinalStartTime() != null){
            activityVO.setPreSellStartTime(DateUtil.parseDateToString(promotionResultDTO.getPresellFinalStartTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        if(promotionResultDTO.getPresellFinalEndTime() != null){
            activityVO.setPreSellEndTime(DateUtil.parseDateToString(promotionResultDTO.getPresellFinalEndTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        if(promotionResultDTO.getDeliveryTime() != null){
            activityVO.setDeliveryTimeString(DateUtil.parseDateToString(promotionResultDTO.getDeliveryTime(), "yyyy-MM-dd HH:mm:ss"));
        }

        activityVO.setCanReturnPremoney(promotionResultDTO.getCanReturnPremoney());
        activityVO.setActivityStatus(promotionResultDTO.getStatus());
        activityVO.setPromTitle(promotionResultDTO.getPromTitle());
        activityVO.setMerchantIdList(extractMerchantIds(promotionResultDTO.getMerchantList()));
        activityVO.setActivityChannel(promotionResultDTO.getPromPlatform());
        activityVO.setPromotionType(promotionResultDTO.getPromType());
        activityVO.setActivityUser(promotionResultDTO.getUserScope());
        activityVO.setPayType(promotionResultDTO.getPayType());
        activityVO.setLimitType(promotionResultDTO.getLimitType());
        activityVO.setPromotionMethod(promotionResultDTO.getContentType());
        activityVO.setPromotionGiftRule(promotionResultDTO.getGiftRule());
        activityVO.setDescription(promotionResultDTO.getDescription());
        activityVO.setCommissionId(promotionResultDTO.getCommissionId());
        activityVO.setUserScopeList(promotionResultDTO.getUserScopeList());
        activityVO.setMemberLevels(promotionResultDTO.getMemberLevels());
        activityVO.setMemberTypes(promotionResultDTO.getMemberTypes());
        activityVO.setApplicablePlatformList(promotionResultDTO.getApplicablePlatformList());
        activityVO.setCycleTimeWeekList(promotionResultDTO.getCycleTimeWeekList());
        activityVO.setCheckoutModeList(promotionResultDTO.getCheckoutModeList());
        activityVO.setCommissionSign(promotionResultDTO.getCommissionSign());
        activityVO.setCanUseCoupon(promotionResultDTO.getCanUseCoupon());
        activityVO.setGiftType(promotionResultDTO.getGiftType());
        activityVO.setIsSuperposition(promotionResultDTO.getIsSuperposition());
        activityVO.setIsSeckill(promotionResultDTO.getIsSeckill());
        activityVO.setCouponSendTiming(promotionResultDTO.getCouponSendTiming());
        activityVO.setFreeShipping(promotionResultDTO.getFreeShipping());
        activityVO.setFrontPormotionType(promotionResultDTO.getFrontPormotionType());
        activityVO.setRuleDesc(promotionResultDTO.getRuleDesc());
        //组合活动
        activityVO.setCombinedOffer(promotionResultDTO.getCombinedOffer());
        activityVO.setOverlimitType(promotionResultDTO.getOverlimitType());
        activityVO.setCreateUserId(promotionResultDTO.getCreateUserid());
        activityVO.setSelectionRange(promotionResultDTO.getSelectionRange());

        // A limit that is non-null and non-zero gives activityNumType 1 and activityNum equal to
        // the limit. Otherwise the type takes the raw value. Example: 3 gives type 1 and num 3. 0
        // gives type 0. Null gives type null.
        if (promotionResultDTO.getJoinTimesLimit() != null && !promotionResultDTO.getJoinTimesLimit().equals(0)) {
            activityVO.setActivityNumType(1);
            activityVO.setActivityNum(promotionResultDTO.getJoinTimesLimit());
        } else {
            activityVO.setActivityNumType(promotionResultDTO.getJoinTimesLimit());
        }
        activityVO.setParticipatMethod(promotionResultDTO.getJoinType());

        activityVO.setPromLabel(promotionResultDTO.getPromLabel());

        activityVO.setPresellPriceMode(promotionResultDTO.getPresellPriceMode());

        // Types 1 and 7 skip rule mapping and get a single empty favourable entry, as does a null
        // rule list. queryPromotionResultDTO always sets a non-null rule list for types other than
        // 1.
        if (promotionResultDTO.getPromType().intValue() != 1 &&
                promotionResultDTO.getPromType().intValue() != 7) {
            List<PromotionRuleResultDTO> list = promotionResultDTO.getPromotionRuleInfoList();
            if (list == null) {
                List<PromotionActivityVO.FavourableVO> favourableList = new ArrayList<PromotionActivityVO.FavourableVO>();
                PromotionActivityVO.FavourableVO favourableVO = new PromotionActivityVO.FavourableVO();
                favourableList.add(favourableVO);
                activityVO.setFavourableList(favourableList);
            } else {
                // One rule gives favourableMethod 1. Any other size, including an empty list,
                // gives 2. An empty list ends up as an empty favourable list.
                if (list.size() == 1) {
                    activityVO.setFavourableMethod(1);
                } else {
                    activityVO.setFavourableMethod(2);
                }
                List<PromotionActivityVO.FavourableVO> favourableList = new ArrayList<PromotionActivityVO.FavourableVO>();
                if (list != null) {
                    for (PromotionRuleResultDTO promotionRuleResultDTO : list) {
                        PromotionActivityVO.FavourableVO favourableVO = new PromotionActivityVO.FavourableVO();
                        Integer contentValue = promotionRuleResultDTO.getContentValue();
                        Long conditionValue = promotionRuleResultDTO.getConditionValue();
                        BigDecimal contentValueLimit = promotionRuleResultDTO.getContentValueLimit();
                        favourableVO.setId(promotionRuleResultDTO.getId());
                        favourableVO.setPromotionRuleId(promotionRuleResultDTO.getId());
                        // conditionType is set on the activity once per rule, so the last rule in
                        // the list decides the value.
                        activityVO.setConditionType(promotionRuleResultDTO.getConditionType());
                        if (conditionValue != null) {
                            favourableVO.setFavourableCondition(conditionValue);
                        }

                        if (contentValue != null) {
                            favourableVO.setFavourableContent(contentValue);
                        }

                        if (contentValueLimit != null) {
                            favourableVO.setFavourableContentLimit(contentValueLimit);
                        }

                        favourableVO.setConditionValueUnit(promotionRuleResultDTO.getConditionValueUnit());
                        favourableList.add(favourableVO);
                    }

                    // Sorts by condition value ascending, with null conditions placed before
                    // non-null ones. Example: conditions 200, null, 100 sort to null, 100, 200.
                    Collections.sort(favourableList, new Comparator<PromotionActivityVO.FavourableVO>() {
                        @Override
                        public int compare(PromotionActivityVO.FavourableVO o1, PromotionActivityVO.FavourableVO o2) {
                            if (o1.getFavourableCondition() != null && o2.getFavourableCondition() != null) {
                                return (int) (o1.getFavourableCondition() - o2.getFavourableCondition());
                            } else if (o1.getFavourableCondition() != null && o2.getFavourableCondition() == null) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }
                    });
                    activityVO.setFavourableList(favourableList);
                }
            }

        } else {
            List<PromotionActivityVO.FavourableVO> favourableList = new ArrayList<PromotionActivityVO.FavourableVO>();
            PromotionActivityVO.FavourableVO favourableVO = new PromotionActivityVO.FavourableVO();
            favourableList.add(favourableVO);
            activityVO.setFavourableList(favourableList);
        }

        //是否限购
        if (new Integer(12).equals(promotionResultDTO.getPromType())) {
            PromotionLimitRuleResultDTO promotionLimitRule = promotionResultDTO.getPromotionLimitRule();
            if (promotionLimitRule != null) {
                PromotionLimitRuleVO promLimitRuleVO = new PromotionLimitRuleVO();
                promLimitRuleVO.setId(promotionLimitRule.getId());
                promLimitRuleVO.setPromotionId(promotionLimitRule.getPromotionId());
                promLimitRuleVO.setLimitType(promotionLimitRule.getLimitType());
                promLimitRuleVO.setLimitRef(promotionLimitRule.getLimitRef());
                promLimitRuleVO.setIndividualLimit(promotionLimitRule.getIndividualLimit());
                promLimitRuleVO.setTotalLimitAmount(promotionLimitRule.getTotalLimitAmount());
                activityVO.setPromLimitRule(promLimitRuleVO);
            }
        }

        // For type 14 each schedule's times are formatted as "HH:mm", so only the time of day
        // reaches the view. The list is always set for this type, even when empty.
        if (promotionResultDTO.getPromType() != null && promotionResultDTO.getPromType().intValue() == 14) {
            List<ActivityScheduleVO> activityScheduleVoList = new ArrayList<>();
            List<ActivityScheduleDTO> activityScheduleDtoList = promotionResultDTO.getActivityScheduleList();
            if (!CollectionUtil.isBlank(activityScheduleDtoList)) {
                for (ActivityScheduleDTO activityScheduleDTO : activityScheduleDtoList) {
                    ActivityScheduleVO activityScheduleVO = new ActivityScheduleVO();
                    activityScheduleVO.setId(activityScheduleDTO.getId());
                    activityScheduleVO.setStartTime(DateUtil.parseDateToString(activityScheduleDTO.getStartTime(), "HH:mm"));
                    activityScheduleVO.setEndTime(DateUtil.parseDateToString(activityScheduleDTO.getEndTime(), "HH:mm"));
                    activityScheduleVO.setRefType(activityScheduleDTO.getRefType());
                    activityScheduleVO.setRefThemeId(activityScheduleDTO.getRefThemeId());
                    activityScheduleVoList.add(activityScheduleVO);
                }
            }
            activityVO.setActivityScheduleList(activityScheduleVoList);
        }

        //活动标签信息
        if (Collections3.isNotEmpty(promotionResultDTO.getThemeInfoList())) {
            List<ActivityThemeVO> themeVoList = Lists.newArrayList();
            for (ThemeResultDTO themeResult : promotionResultDTO.getThemeInfoList()) {
                ActivityThemeVO themeVO = new ActivityThemeVO();
                themeVO.setThemeName(themeResult.getThemeName());
                themeVO.setThemeId(themeResult.getId());
                themeVoList.add(themeVO);
            }
            activityVO.setThemeList(themeVoList);
        }

        return activityVO;
    }
    /**
     * Assembles the promotion DTO for one id within the current company, adding merchants,
     * schedules for type 14, rules for types other than 1, marketing theme config, the
     * purchase-limit rule for type 12, and theme tags. When no promotion matches, it returns a new
     * empty DTO whose promotionId is null. Callers rely on that to detect a miss.
     */
    private PromotionResultDTO queryPromotionResultDTO(PromotionInputDTO inputDTO) {

        PromotionResultDTO resultDTO = new PromotionResultDTO();
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        promotionCriteria.andIdEqualTo(inputDTO.getPromotionId());
        // Restricting by company id means a promotion of another company is treated as missing.
        promotionCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<PromotionPO> promotionList;
        if (Collections3.isNotEmpty(promotionList = promotionDAO.selectByExample(promotionExample))) {
            PromotionPO pRecord = promotionList.get(0);
            BeanUtils.copyProperties(pRecord, resultDTO);
            resultDTO.setRuleDescLan2(pRecord.getRuleDescLan2());
            Long promotionId = pRecord.getId();

            List<MerchantResultDTO> merchantItemList = new ArrayList<>();
            PromotionMerchantPOExample merchantExample = new PromotionMerchantPOExample();
            merchantExample.createCriteria().andPromotionIdEqualTo(promotionId);
            List<PromotionMerchantPO> merchantRecordList;
            if (Collections3.isNotEmpty(merchantRecordList = promotionMerchantDAO.selectByExample(merchantExample))) {
                for (PromotionMerchantPO pmRecord : merchantRecordList) {
                    MerchantResultDTO pmItem = new MerchantResultDTO();
                    BeanUtils.copyProperties(pmRecord, pmItem);
                    merchantItemList.add(pmItem);
                }
            }

            // Type 14 must have schedule rows with refType 1 pointing at this promotion. None
            // found raises a business exception, so the detail can't load without them.
            if (pRecord.getPromType().intValue() == 14) {
                ActivitySchedulePOExample example = new ActivitySchedulePOExample();
                example.createCriteria().andRefTypeEqualTo(1).andRefThemeIdEqualTo(pRecord.getId());

                List<ActivitySchedulePO> activitySchedulePoList = null;
                if (Collections3.isEmpty(activitySchedulePoList = activityScheduleDAO.selectByExample(example))) {
                    LogUtils.getLogger(getClass()).error("没有对应的促销时段数据 promotionId={}", pRecord.getId());
                    throw OdyExceptionFactory.businessException("050028");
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

            if (pRecord.getPromType().intValue() != 1) {
                List<PromotionRuleResultDTO> promotionRuleItemList = queryPromotionRuleResults(promotionId);
                resultDTO.setPromotionRuleInfoList(promotionRuleItemList);
            }

            // These explicit sets run after the bulk copy and override any value it wrote.
            // frontPormotionType is read from the differently spelled frontPromotionType.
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
            resultDTO.setPresellPriceMode(pRecord.getPresellPriceMode());
            resultDTO.setScopeType(pRecord.getScopeType());

            resultDTO.setSelectionRange(pRecord.getSelectionRange());

            // When config exists, each collection is copied into a new ArrayList so the DTO owns
            // its own lists. The preheating time is copied only when present.
            MktThemeConfigPlainDto plainDto = mktThemeConfigReadManage
                    .queryMktThemeConfigList1(2, promotionId, SystemContext.getCompanyId());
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
                if (null != plainDto.getSchPreheatingTime()) {
                    resultDTO.setSchPreheatingTime(plainDto.getSchPreheatingTime());
                }
            }

            //限购活动
            if (new Integer(12).equals(pRecord.getPromType())) {
                PromotionLimitRulePO promotionLimitRulePo = queryPromotionLimitRule(pRecord.getId(), 1, pRecord.getId());
                PromotionLimitRuleResultDTO promotionLimitRule = new PromotionLimitRuleResultDTO();
                BeanUtils.copyProperties(promotionLimitRulePo, promotionLimitRule);
                resultDTO.setPromotionLimitRule(promotionLimitRule);
            }

            //活动标签信息
            ActivityThemeInputDTO themeInputDTO = new ActivityThemeInputDTO();
            themeInputDTO.setActivityId(promotionId);
            themeInputDTO.setActivityType(pRecord.getPromType());
            List<ThemeResultDTO> themeInfoList;
            if (Collections3.isNotEmpty(themeInfoList = queryThemeInfoByPromotionId(themeInputDTO))) {
                resultDTO.setThemeInfoList(themeInfoList);
            }

        }

        return resultDTO;
    }
    /**
     * Takes a raw list and keeps only the merchant ids of elements that are MerchantResultDTO
     * instances, silently skipping anything else. A null or empty input gives an empty list.
     */
    private static List<Long> extractMerchantIds(List dtos) {
        List<Long> list = new ArrayList<>();
        if (dtos != null && !dtos.isEmpty()) {
            for (Object o : dtos) {
                Object dto;
                if ((dto = o) instanceof MerchantResultDTO) {
                    MerchantResultDTO promotionMerchant = (MerchantResultDTO) dto;
                    list.add(promotionMerchant.getMerchantId());
                }
            }
        }
        return list;
    }

    /**
     * 促销活动规则
     */
    private List<PromotionRuleResultDTO> queryPromotionRuleResults(Long promotionId) {
        List<PromotionRuleResultDTO> promotionRuleItemList = new ArrayList<>();
        PromotionRulePOExample ruleExample = new PromotionRulePOExample();
        ruleExample.createCriteria().andPromotionIdEqualTo(promotionId);
        List<PromotionRulePO> promotionRuleRecordList;
        if (!Collections3.isEmpty(promotionRuleRecordList = promotionRuleDAO.selectByExample(ruleExample))) {
            for (PromotionRulePO ruleRecord : promotionRuleRecordList) {
                PromotionRuleResultDTO ruleItem = new PromotionRuleResultDTO();
                BeanUtils.copyProperties(ruleRecord, ruleItem);
                promotionRuleItemList.add(ruleItem);
            }
        }
        return promotionRuleItemList;
    }

    /**
     * Matches rules of the promotion whose limitRef equals the given reference and whose type is
     * either the merchant-product constant or the given type. It returns the first match, or a new
     * empty PO when none match, so callers never receive null. Example: called with (id, 1, id),
     * it searches types {merchant-product constant, 1} with limitRef set to the promotion id.
     */
    private PromotionLimitRulePO queryPromotionLimitRule(Long promId, Integer limitType, Long limitRef) {

        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        List<Integer> limitTypeList = new ArrayList<Integer>();
        limitTypeList.add(PromotionServiceConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE);
        limitTypeList.add(limitType);
        promLimitRuleExample.createCriteria().andPromotionIdEqualTo(promId).
                andLimitRefEqualTo(limitRef).
                andLimitTypeIn(limitTypeList);//限购规则
        List<PromotionLimitRulePO> promLimitRules;
        if (Collections3.isEmpty(promLimitRules = promotionLimitRuleDAO.selectByExample(promLimitRuleExample))) {
            return new PromotionLimitRulePO();
        } else {
            return promLimitRules.get(0);
        }

    }

    /**
     * Returns theme tags linked to an activity id and type, or null when theme display is off,
     * nothing is linked, no theme rows exist, or a DAO call throws. Exceptions from either query
     * are logged and handled as an empty result, so a theme failure never stops the detail from
     * loading.
     */
    private List<ThemeResultDTO> queryThemeInfoByPromotionId(ActivityThemeInputDTO inputDTO){

        String themeShow = oscPageInfoManage.getValue("themeShowFlag", "");
        // Only the exact string "1" turns theme display on. A missing setting falls back to the
        // empty default and disables it.
        if(!"1".equals(themeShow)){
            return null;
        }

        ActivityThemeRelatePOExample themeRelatePoExample = new ActivityThemeRelatePOExample();
        ActivityThemeRelatePOExample.Criteria relateCriteria = themeRelatePoExample.createCriteria();
        relateCriteria.andActivityIdEqualTo(inputDTO.getActivityId());
        relateCriteria.andActivityTypeEqualTo(inputDTO.getActivityType());
        List<ActivityThemeRelatePO> relatePoList = Lists.newArrayList();
        try {
            relatePoList = activityThemeRelateDAO.selectByExample(themeRelatePoExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("根据activityId查询关联的标签信息异常,activityId={},activityType={}", inputDTO.getActivityId(), inputDTO.getActivityType(), e);
        }
        if(Collections3.isEmpty(relatePoList)){
            return null;
        }

        // Linked theme ids are loaded in one batch. Each theme becomes a DTO carrying only its
        // name and id.
        List<Long> themeIdList = Collections3.extractToList(relatePoList, "themeId");
        ActivityThemePOExample themePoExample = new ActivityThemePOExample();
        ActivityThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
        themeCriteria.andIdIn(themeIdList);

        List<ActivityThemePO> themePoList = Lists.newArrayList();
        try {
            themePoList = activityThemeDAO.selectByExample(themePoExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("根据themeIdList查询标签信息异常,themeIdList={}", JSON.toJSONString(themeIdList), e);
        }

        if(Collections3.isEmpty(themePoList)){
            return null;
        }

        List<ThemeResultDTO> resultDtoList = Lists.newArrayList();
        for(ActivityThemePO themePo: themePoList){

            ThemeResultDTO resultDTO = new ThemeResultDTO();
            resultDTO.setThemeName(themePo.getThemeName());
            resultDTO.setId(themePo.getId());
            resultDtoList.add(resultDTO);
        }
        return resultDtoList;
    }
}
