/*
 * Serves back-office reads for marketing promotions. It builds a promotion's detail view, lists
 * the products chosen for a promotion or a time-slot theme with sale price, product data and mutex
 * records, and runs pre-submit checks on required fields, time slots and overlapping free-shipping
 * stores. It also reports progress counters kept in PromotionCache. A detail read flows
 * queryPromotionActivityDetail → queryPromotionActivityDetailMigrate → getPromotionDetails, which
 * gathers DAO rows into a PromotionResultDTO, → convertFromPromotionResultDTO, which maps that DTO
 * to a PromotionActivityVO. Product lists first narrow merchants through functionFilter, then read
 * the DAO or the channel read manager, then enrich rows through the price and merchant-product
 * remote services. Apart from two constants, the class keeps no state beyond its injected
 * collaborators.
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
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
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
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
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
import com.calvatro.basics.promotion.model.vo.PromotionFreeCheckVO;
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
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/***
 * 营促销活动查询服务
 */
@Service("promotionActivityReadManage")
public class PromotionActivityReadManageImpl implements PromotionActivityReadManage {

    private static final Logger LOGGER = LoggerFactory.getLogger(PromotionActivityReadManage.class);

    /**
     * Delegate that returns paged selection rows. querySelectedProductList,
     * getPromotionChildMpSelectedList and promotionPriceCheck all read their product rows through
     * it rather than from a DAO.
     */
    @Resource(name = "promotionChannelReadManage")
    private PromotionChannelReadManage promotionChannelReadManage;

    /**
     * Produces the paged channel mutex list that queryMutexList later fills in with product code
     * and name.
     */
    @Resource(name = "promotionMutexManage")
    private PromotionMutexManage promotionMutexManage;

    @Resource
    private PromotionMerchantDAO promotionMerchantDaoRead;
    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;
    /**
     * Scope records tie a promotion to its products. They are read for the selection list, for the
     * mutex lookup in queryMutexProductList and by findAllActivityProductCode.
     */
    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDAO;
    /**
     * Rows of products attached to activity schedules (time slots). The schedule methods below
     * count, page, list and validate them, always combined with a theme or schedule filter.
     */
    @Resource(name = "activityScheduleMpDAO")
    private ActivityScheduleMpDAO activityScheduleMpDAO;
    /**
     * Supplies the member type catalogue, with levels, that queryPromotionActivityDetail filters
     * down to the activity's own types and levels.
     */
    @Resource(name = "ouserReadManage")
    private OuserReadManage ouserReadManage;
    /**
     * Each mutex row points at either a scope record or a schedule product row.
     * queryMutexProductList reads them through a custom company-scoped query.
     */
    @Resource(name = "promotionMutexDAO")
    private PromotionMutexDAO promotionMutexDAO;

    /**
     * Page configuration source. queryThemeInfoByPromotionId reads the themeShowFlag value here
     * and loads tags only when that value is "1".
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;


    /**
     * Provides a promotion's extra settings, such as user scopes, member types and levels,
     * platforms, week cycle and checkout modes. getPromotionDetails copies them into the result
     * DTO.
     */
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    /**
     * Permission gate with two uses. getHasFunctionMerchant yields the merchant ids the current
     * user may run marketing for, and an empty list makes the list queries return an empty page.
     * getUserWriteRoleForPromotions decides the hasWriteRole flag on the detail view.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;


    /**
     * Injected by the field name activityScheduleDaoRead and used by getPromotionDetails. The
     * activityScheduleDAO field further down has the same type, is injected under its own field
     * name, and serves activityScheduleMpCheck.
     */
    @Resource
    private ActivityScheduleDAO activityScheduleDaoRead;
    /**
     * Read by getPromotionRule for the rules of a promotion that are not deleted.
     */
    @Resource
    private PromotionRuleDAO promotionRuleDaoRead;
    /**
     * Read by getPromLimitRulesByPromAndLimitRef for the limit rule of combination promotions
     * (type 12).
     */
    @Resource
    private PromotionLimitRuleDAO promotionLimitRuleDaoRead;

    /**
     * Links activities to tag themes. queryThemeInfoByPromotionId queries it by activity id and
     * activity type.
     */
    @Resource
    private ActivityThemeRelateDAO activityThemeRelateDaoRead;
    /**
     * Resolves tag names for the theme ids found through the relate table.
     */
    @Resource
    private ActivityThemeDAO activityThemeDaoRead;


    /**
     * Remote product lookups used for store-level data, base data (code, name, unit) and the
     * per-mp price and stock map.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;
    /**
     * Returns sale prices keyed by mp id. Each caller of querySalePrice in this class shows a
     * missing key as zero.
     */
    @Autowired
    private ProductPriceRemoteService productPriceRemoteService;

    /**
     * Cut-price product rows, read by findAllActivityProductCode when the promotion type is 3001.
     */
    @Resource
    private CutPriceMpDAO cutPriceMpDAO;

    @Resource
    private ActivityScheduleDAO activityScheduleDAO;
    /**
     * Groupon themes, the targets of mutex rows whose grouponType is 0.
     */
    @Resource(name = "patchGrouponThemeDAO")
    private PatchGrouponThemeDAO patchGrouponThemeDAO;
    private static final int PRODUCT_ID_PROMOTION = 10; //商品id类型

    /**
     * 查询活动商品详情
     *
     * @param requestVO
     * @return
     */
    @Override
    public PromotionActivityVO queryPromotionActivityDetail(PromotionActivityRequestVO requestVO) {
        // Loads and converts the promotion. If no promotion with this id exists for the current
        // company, the delegate throws a business exception, so promotionActivityVO is non-null
        // from here on.
        PromotionActivityVO promotionActivityVO = queryPromotionActivityDetailMigrate(requestVO);

        // Member-type enrichment runs only when the activity stores member type codes. It needs
        // memberLevels to be non-null whenever memberTypes is non-empty, because the level check
        // below calls contains on it.
        if (Collections3.isNotEmpty(promotionActivityVO.getMemberTypes())) {
            // An empty filter list is passed, so the whole catalogue comes back and the filtering
            // happens in the loop below.
            List<MemberTypeVO> memberTypeList = ouserReadManage.queryMemberTypeList(Lists.newArrayList());
            if (Collections3.isNotEmpty(memberTypeList)) {
                List<MemberTypeVO> memberTypeListResult = new ArrayList<>();
                // Keeps a catalogue type only if its code is in the activity's memberTypes, and
                // under it only the levels whose code is in memberLevels. Example: memberTypes [1]
                // and memberLevels [L2] against type 1 with levels L1 and L2 plus type 2 gives one
                // result, type 1 holding only L2.
                for (MemberTypeVO memberType : memberTypeList) {
                    if (promotionActivityVO.getMemberTypes().contains(memberType.getMemberType())) {
                        // A fresh object is built so that the catalogue entry's full level list is
                        // not returned. Levels are added one by one to the new object's own list.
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

                // The filtered list is set only when the catalogue call returned something;
                // otherwise memberTypeList keeps whatever the converter left.
                promotionActivityVO.setMemberTypeList(memberTypeListResult);
            }

        }
        // The write-role check runs only when the caller asks for it. It wraps the activity in a
        // one-element view list so the shared filter can be reused.
        if (requestVO.isFilterRole()) {
            List<PromotionViewDTO> views = new ArrayList<>();
            PromotionViewDTO view = new PromotionViewDTO();
            view.setActivityId(promotionActivityVO.getId());
            view.setCreateUserid(promotionActivityVO.getCreateUserId());
            view.setActivityType(promotionActivityVO.getActivityType());
            views.add(view);

            // The filter returns the ids of the promotions the user may edit. The flag is set to
            // true only when this activity's id is among them; otherwise it is left unchanged.
            List<Long> hasWriteRole = functionFilter.getUserWriteRoleForPromotions(views, null, null);
            if (!Collections3.isEmpty(hasWriteRole) && hasWriteRole.contains(promotionActivityVO.getId())) {
                promotionActivityVO.setHasWriteRole(true);
            }

        }

        return promotionActivityVO;
    }

    /**
     * 添加商品21 提报选中商品列表
     *
     * @param requestVO
     * @return
     */
    @Override
    public PagerResponseVO<SelectionProductVO> querySelectionProductList(PagerRequestVO<SelectionProductRequestVO> requestVO) {
        // An empty response is the result of every early return below, so a caller sees "no rows"
        // rather than an error when permissions or data are missing.
        PagerResponseVO<SelectionProductVO> result = new PagerResponseVO<>();
        SelectionProductRequestVO svo = requestVO.getObj();
        Long merchantId = svo.getMerchantId();
        String barcode = svo.getBarcode();
        String mpCode = svo.getMpCode();
        String mpName = svo.getMpName();
        Long promotionId = svo.getActivityId();
        // refType 1 asks the price service for time-slot promotion prices, per the note on this
        // line.
        Integer refType = 1;//查询时段促销商品
        Integer isAvailable = svo.getIsAvailable();
        //权限匹配merchantId
        List<Long> functionMerchantIdList = functionFilter.getHasFunctionMerchant();
        if (Collections3.isEmpty(functionMerchantIdList)) { //无营销权限，返回空数据
            return result;
        }
        if (null != merchantId) {
            if (!functionMerchantIdList.contains(merchantId)) {//无该商家的营销权限，返回空数据
                return result;
            }
            // A requested merchant the user may manage narrows the list to that merchant alone;
            // the other permitted merchants are dropped from the query.
            functionMerchantIdList = Arrays.asList(merchantId);

        }
        // Parameters for a mapper query that groups scope records by product id. The merchant list
        // limits rows to merchants the user may manage.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("promotionId", promotionId);
        params.put("promotionRuleId", svo.getPromotionRuleId());
        params.put("mpCode", mpCode);
        params.put("mpName", mpName);
        params.put("barcode", barcode);
        params.put("storeId", svo.getStoreId());
        params.put("merchantIdList", functionMerchantIdList);
        params.put("isAvailable", isAvailable);
        //分页条件
        int start = (requestVO.getCurrentPage() - 1) * requestVO.getItemsPerPage();
        if (start < 0) {
            start = 0;
        }
        params.put("start", start);
        params.put("itemsPerPage", requestVO.getItemsPerPage());

        params.put("companyId", SystemContext.getCompanyId());
        // The list filter is applied first and the single isMutex value second. Both write the
        // same key, so isMutex wins when both are given: for example a list [0] with isMutex -1
        // ends up as [5, 6].
        if (Collections3.isNotEmpty(svo.getIsMutexList())) {
            if (svo.getIsMutexList().contains(-1)) { // -1是互斥的标识
                // -1 expands to statuses 5 and 6. The schedule list treats these as the two mutex
                // states: 5 is a mutex reminder and 6 already conflicts.
                params.put("isMutexList", Arrays.asList(5, 6));
            } else {
                params.put("isMutexList", svo.getIsMutexList());
            }
        }

        if (svo.getIsMutex() != null) {
            if (svo.getIsMutex() == -1) { // -1是互斥的标识
                params.put("isMutexList", Arrays.asList(5, 6));
            } else {
                params.put("isMutexList", Arrays.asList(svo.getIsMutex()));
            }

        }

        // Result rows are grouped by product id and paged in SQL. When nothing matches, the empty
        // response is returned before any remote call.
        List<PromotionScopeRecordPO> products = promotionScopeRecordDAO.queryPromotionScopeRecordMpListGroupByProductId(params);
        if (Collections3.isEmpty(products)) {
            return result;
        }
        // Drops every grouped record whose isAvailable is not 0, so only products with isAvailable
        // 0 go on to the selection query. The list may become empty here and the method still
        // continues.
        Iterator<PromotionScopeRecordPO> iterator = products.iterator();
        while (iterator.hasNext()) {
            PromotionScopeRecordPO recordPo = iterator.next();
            if (recordPo.getIsAvailable() != 0) {
                iterator.remove();
            }
        }
        //添加已选范围
        List<Long> productIds = Collections3.extractToList(products, "productId");
        List<Integer> isAvailables = Collections3.extractToList(products, "isAvailable");
        svo.setProductIds(productIds);
        svo.setIsAvailables(isAvailables);
        svo.setMerchantIdList(functionMerchantIdList);

        List<SelectionProductVO> spvoList = null;
        //查询已选范围
        result = querySelectedProductList(requestVO);
        if (null != result && !Collections3.isEmpty(result.getListObj())) {
            spvoList = result.getListObj();

            // One id list drives all three lookups below: price, mutex records and store data.
            // That keeps them to one call each per page.
            List<Long> mpIds4Price = Collections3.extractToList(spvoList, "mpId");

            Map<Long, BigDecimal> priceMp = productPriceRemoteService.querySalePrice(mpIds4Price, refType);//获取商品价格

            // The result is null when no mutex rows exist for these products, which is why the
            // loop checks map2 before reading it.
            Map<Long, List<PromotionMutexVO>> map2 = queryMutexProductList(mpIds4Price, svo.getActivityId());

            //查询商品编码等
            List<MerchantProductListStoreMerchantProductWithCacheResponse> merchantProductInfo = merchantProductRemoteService.queryProductStoreList(mpIds4Price);
            // Indexes store data by mp id. If the service returns two entries for one id, the
            // first one is kept.
            Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> mpMap = merchantProductInfo.stream().collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getId, Function.identity(), (o1, o2) -> o1));
            for (SelectionProductVO vo : spvoList) {
                //商品信息
                MerchantProductListStoreMerchantProductWithCacheResponse dto = mpMap.get(vo.getMpId());
                if (null != dto) {
                    vo.setMainUnitName(dto.getMainUnitName());
                    vo.setBarcode(dto.getBarCode());
                    vo.setMerchantId(dto.getMerchantId());
                    vo.setStoreId(dto.getStoreId());
                    vo.setMerchantName(dto.getMerchantName());
                }

                //商品销售价
                vo.setSalePrice(priceMp.get(vo.getMpId()) == null ? new BigDecimal(0) : priceMp.get(vo.getMpId()));

                // Attaches this product's mutex records. exclusiveRecordingTime starts from the
                // first record's creation time and is overwritten by each later record whose time
                // is after that first time.
                if (map2 != null) {
                    vo.setMutexMpVOList(map2.get(vo.getMpId()));
                    //互斥时间
                    Date maxMutexTime = null;
                    List<PromotionMutexVO> lists = map2.get(vo.getMpId());
                    if (Collections3.isNotEmpty(lists)) {
                        maxMutexTime = lists.get(0).getMutexRecordTime();
                        vo.setExclusiveRecordingTime(maxMutexTime);
                        for (PromotionMutexVO mutexVO : lists) {
                            if (maxMutexTime != null && maxMutexTime.before(mutexVO.getMutexRecordTime())) {
                                vo.setExclusiveRecordingTime(mutexVO.getMutexRecordTime());
                            }
                        }
                    }
                }

            }


            // Wraps each selected row into a parent row of product type whose only child is the
            // original row. The display fields are copied up so the parent can be shown without
            // opening the child.
            List<SelectionProductVO> resultList = new ArrayList<>();
            for (SelectionProductVO spvo : spvoList) {
                SelectionProductVO product = new SelectionProductVO();
                product.setMpId(spvo.getMpId());
                product.setTypeOfProduct(BackPromotionConstant.TYPE_OF_PRODUCT_PRODUCT);
                product.setMpName(spvo.getMpName());
                product.setMpCode(spvo.getMpCode());
                product.setStoreId(spvo.getStoreId());
                product.setStoreName(spvo.getStoreName());
                product.setMainUnitName(spvo.getMainUnitName());
                product.setChildMpList(Lists.newArrayList(spvo));
                product.setIsAvailable(spvo.getIsAvailable());
                product.setBarcode(spvo.getBarcode());
                product.setMerchantName(spvo.getMerchantName());
                product.setExclusiveRecordingTime(spvo.getExclusiveRecordingTime());
                product.setCustomOne(spvo.getCustomOne());
                product.setCustomTwo(spvo.getCustomTwo());
                product.setCustomThree(spvo.getCustomThree());
                product.setCustomFour(spvo.getCustomFour());
                resultList.add(product);

            }
            result.setTotal(result.getTotal());
            result.setListObj(resultList);
        }
        return result;

    }


    /**
     * 获取已选商品
     *
     * @param requestVO
     * @return
     */

    private PagerResponseVO<SelectionProductVO> querySelectedProductList(PagerRequestVO<SelectionProductRequestVO> requestVO) {
        // This changes the caller's request object itself. It restricts it to the product types in
        // TYPE_OF_PRODUCT_VIR and scope type 1, and these values stay on the object after the call
        // returns.
        SelectionProductRequestVO svo = requestVO.getObj();
        svo.setTypeOfProducts(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);
        svo.setScopeType(1);
        requestVO.setObj(svo);
        return promotionChannelReadManage.querySelectionListByProductId(requestVO);

    }

    /**
     * 获取互斥商品
     *
     * @param mdIds      商品id
     * @param promotionId 活动id
     * @return
     */
    private Map<Long, List<PromotionMutexVO>> queryMutexProductList(List<Long> mdIds, Long promotionId) {

        // Finds the scope records of this promotion for the given mp ids, skipping deleted ones.
        // Their ids are the link between mutex rows and products.
        PromotionScopeRecordPOExample scopeRecordPoExample = new PromotionScopeRecordPOExample();
        scopeRecordPoExample.createCriteria().andMpIdIn(mdIds).andPromotionIdEqualTo(promotionId).andIsDeletedEqualTo(0);
        List<PromotionScopeRecordPO> promotionScopeRecordPoList = null;

        promotionScopeRecordPoList = promotionScopeRecordDAO.selectByExample(scopeRecordPoExample);

        // The id list feeds the mutex query. The id map is used later to turn each mutex row's
        // scope record id back into an mp id.
        List<Long> scopeRecordIds = Collections3.extractToList(promotionScopeRecordPoList, "id");
        Map<Long, PromotionScopeRecordPO> scopeRecordMap = Collections3.extractToMap(promotionScopeRecordPoList, "id");
        Map<String, Object> params = new HashMap<>();
        params.put("scopeRecordIds", scopeRecordIds);
        params.put("companyId", SystemContext.getCompanyId());
        List<PromotionMutexPO> promotionMutexPoList = null;

        promotionMutexPoList = promotionMutexDAO.queryMutexProductList(params);


        // Stays null when there are no mutex rows; querySelectionProductList checks for that.
        Map<Long, List<PromotionMutexVO>> map2 = null;
        if (Collections3.isNotEmpty(promotionMutexPoList)) {
            List<PromotionPO> promotionPoList = null;
            List<PatchGrouponThemePO> patchGrouponThemePOList = null;
            Map<Long, PromotionPO> promotionMap = null;
            Map<Long, PatchGrouponThemePO> grouponMap = null;
            // Mutex rows with grouponType 1 name a promotion in the promotion table. If none of
            // those ids resolve, a business exception is thrown rather than returning partial
            // data.
            List<Long> mutexPromotionIds = Collections3.extractToList(promotionMutexPoList.stream().filter(s -> s.getGrouponType() == 1).collect(Collectors.toList()), "promotionId");
            if (Collections3.isNotEmpty(mutexPromotionIds)) {
                PromotionPOExample poExample = new PromotionPOExample();
                poExample.createCriteria().andIdIn(mutexPromotionIds);
                promotionPoList = promotionDAO.selectByExample(poExample);
                if (Collections3.isEmpty(promotionPoList)) {
                    LOGGER.error("未查询到促销活动");
                    throw OdyExceptionFactory.businessException("050476");

                }
                promotionMap = Collections3.extractToMap(promotionPoList, "id");

            }

            // Mutex rows with grouponType 0 name a groupon theme. Ids, titles and effective dates
            // come from the patch groupon theme table, with the same exception when nothing
            // resolves.
            List<Long> mutexGrouponIds = Collections3.extractToList(promotionMutexPoList.stream().filter(s -> s.getGrouponType() == 0).collect(Collectors.toList()), "promotionId");
            if (Collections3.isNotEmpty(mutexGrouponIds)) {
                PatchGrouponThemePOExample poExample = new PatchGrouponThemePOExample();
                poExample.createCriteria().andIdIn(mutexGrouponIds);
                patchGrouponThemePOList = patchGrouponThemeDAO.selectByExample(poExample);
                if (Collections3.isEmpty(patchGrouponThemePOList)) {
                    LOGGER.error("未查询到促销活动");
                    throw OdyExceptionFactory.businessException("050476");

                }
                grouponMap = Collections3.extractToMap(patchGrouponThemePOList, "id");

            }

            List<PromotionMutexVO> mutexMpVoList = Lists.newArrayList();
            if (Collections3.isNotEmpty(promotionMutexPoList)) {
                for (PromotionMutexPO po : promotionMutexPoList) {
                    PromotionMutexVO vo = new PromotionMutexVO();
                    // Only the lookup that matches the row's grouponType fills the promotion
                    // fields. A row whose target was not found keeps them empty but is still
                    // listed.
                    if (promotionMap != null) {
                        PromotionPO promPo = promotionMap.get(po.getPromotionId());

                        if (1 == po.getGrouponType() && promPo != null) {
                            vo.setPromotionId(promPo.getId());
                            vo.setPromTitle(promPo.getPromTitle());
                            vo.setStartTime(promPo.getStartTime());
                            vo.setEndTime(promPo.getEndTime());
                        }

                    }

                    if (grouponMap != null) {

                        PatchGrouponThemePO patchGrouponThemePO = grouponMap.get(po.getPromotionId());
                        if (0 == po.getGrouponType() && patchGrouponThemePO != null) {

                            vo.setPromotionId(patchGrouponThemePO.getId());
                            vo.setPromTitle(patchGrouponThemePO.getActivityTitle());
                            vo.setStartTime(patchGrouponThemePO.getEffStartDate());
                            vo.setEndTime(patchGrouponThemePO.getEffEndDate());
                        }

                    }
                    // The mp id comes from the scope record the mutex row points to, so the row
                    // can be grouped by product below.
                    PromotionScopeRecordPO recordPo = scopeRecordMap.get(po.getPromotionScopeRecordId());
                    vo.setMutexRecordTime(po.getCreateTime());
                    vo.setMpId(recordPo.getMpId());
                    // refId prefers the scope record id and falls back to the schedule product row
                    // id when the scope record id is null.
                    if (po.getPromotionScopeRecordId() != null) {
                        vo.setRefId(po.getPromotionScopeRecordId());
                    } else if (po.getActivityScheduleMpId() != null) {
                        vo.setRefId(po.getActivityScheduleMpId());
                    }

                    mutexMpVoList.add(vo);
                }

            }
            // Groups the mutex views by mpId, so each product gets its own list of conflicting
            // activities.
            map2 = Collections3.partitionByProperty(mutexMpVoList, "mpId");
        }
        return map2;
    }

    /**
     * Pluggable entry point that currently delegates unchanged to querySelectionProductList.
     */
    @Plugable
    @Override
    public Object querySelectionProductListNew(PagerRequestVO<SelectionProductRequestVO> requestVO) {
        return querySelectionProductList(requestVO);
    }

    /**
     * Lists the type-2 product rows selected under one promotion for one mp id, then fills in
     * price, stock, ordering rules, unit and barcode from the merchant product service.
     */
    @Override
    public List<SelectionProductVO> getPromotionChildMpSelectedList(SearchProductVO mpVo) {
        List<SelectionProductVO> result = new ArrayList<>();
        //查询已选范围
        PagerRequestVO<SelectionProductRequestVO> requestVO = new PagerRequestVO<>();
        requestVO.setCurrentPage(1);
        // A single page of up to 100000 rows is requested so the caller gets the whole list at
        // once.
        requestVO.setItemsPerPage(100000);
        SelectionProductRequestVO vo = new SelectionProductRequestVO();
        vo.setActivityId(mpVo.getPromotionId());
        vo.setMpId(mpVo.getMpId());
        vo.setTypeOfProducts(Arrays.asList(2));
        requestVO.setObj(vo);

        PagerResponseVO<SelectionProductVO> responseVO = null;
        responseVO = promotionChannelReadManage.querySelectionList(requestVO);
        if (responseVO != null) {
            // When the channel query returns null, the empty list created above is returned.
            result = responseVO.getListObj();
        }
        if (Collections3.isEmpty(result)) {
            return result;
        }

        //获取需要报名的商品ID
        List<Long> mpIds4Price = Collections3.extractToList(result, "mpId");
        //根据mpIds查询商品信息及销售价格
        Map<Long, ActivityAttendRecordMpVO> maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds4Price);
        for (SelectionProductVO svo : result) {
            if (maps != null && maps.get(svo.getMpId()) != null) {
                ActivityAttendRecordMpVO mpvo = maps.get(svo.getMpId());
                svo.setSalePrice(mpvo.getMerchantProductPrice() == null ? new BigDecimal(0) : mpvo.getMerchantProductPrice());
                svo.setStock(mpvo.getStock() == null ? 0L : mpvo.getStock());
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
     * Pluggable entry point that delegates unchanged to promotionPriceCheck.
     */
    @Plugable
    @Override
    public ServiceMsgVO promotionPriceCheckNew(PromotionActivityVO promotionActivityVO) {
        return promotionPriceCheck(promotionActivityVO);
    }

    /**
     * Validates the products of a promotion before it is submitted. It stops at the first failing
     * product and returns flag false with a localised message; otherwise it returns flag true.
     */
    @Plugable
    @Override
    public ServiceMsgVO promotionPriceCheck(PromotionActivityVO promotionActivityVO) {
        ServiceMsgVO result = new ServiceMsgVO();
        Long promotionId = promotionActivityVO.getId();
        PagerRequestVO<SelectionProductRequestVO> requestVO = new PagerRequestVO<>();//查询添加的促销商品
        SelectionProductRequestVO selectionProductRequestVO = new SelectionProductRequestVO();
        selectionProductRequestVO.setActivityId(promotionId);
        // isMutex 0 restricts the check to products not marked as mutex, and a page size of
        // Integer.MAX_VALUE fetches them in one request.
        selectionProductRequestVO.setIsMutex(0);
        requestVO.setObj(selectionProductRequestVO);
        requestVO.setCurrentPage(0);
        requestVO.setItemsPerPage(Integer.MAX_VALUE);
        PagerResponseVO<SelectionProductVO> responseVO = null;
        List<SelectionProductVO> list = null;

        responseVO = promotionChannelReadManage.querySelectionList(requestVO);

        // The channel response is read without a null check, so querySelectionList must return a
        // response object here.
        list = responseVO.getListObj();

        // A promotion with no such products fails at once with a "products must not be empty"
        // message.
        if (Collections3.isEmpty(list)) {
            result.setFlag(Boolean.FALSE);
            result.setErrorMessage(I18nUtils.getI18n("促销商品不能为空！"));
            return result;
        }


        for (SelectionProductVO selectionProductVO : list) {

            // Null rows and rows of product type 2 are skipped by every check below.
            if (selectionProductVO == null || (selectionProductVO.getTypeOfProduct() == 2)) continue;

            // Statuses 0 and 5 count as not mutex, so a product that only carries a mutex reminder
            // (5) is still checked like a normal one.
            boolean notMutex = isNotMutex(selectionProductVO.getIsMutex());

            BigDecimal promPrice = selectionProductVO.getPromPrice();

            // Promotion method 20 requires the promotion price and all three channel limits
            // (merchant, store, individual). Any one of them null fails the check.
            if (promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod() == 20 && (promPrice == null || selectionProductVO.getChannelMerchantLimit() == null
                    || (selectionProductVO.getChannelStoreLimit() == null) || selectionProductVO.getChannelIndividualLimit() == null)) {
                result.setFlag(Boolean.FALSE);
                result.setErrorMessage(I18nUtils.getI18n("promotion.required_param_not_set", "存在必填项为空，请检查！"));
                return result;
            }


            // Agent commission rules are checked only for products that are not mutex. Methods 17
            // and 19 may leave contentValue empty. Method 17 additionally runs the presale deposit
            // checks.
            List<CommissonRuleVO> agentList = selectionProductVO.getAgentList();
            if (Collections3.isNotEmpty(agentList)) {
                for (CommissonRuleVO commissonRuleVO : agentList) {
                    // A non-mutex agent rule needs contentValue unless the method is 17 or 19.
                    if (notMutex && commissonRuleVO.getContentValue() == null && !(promotionActivityVO.getPromotionMethod() != null && (promotionActivityVO.getPromotionMethod() == 17 || promotionActivityVO.getPromotionMethod() == 19))) {
                        result.setFlag(Boolean.FALSE);
                        result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                        return result;
                    } else if (notMutex && promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod() == 17) {//预售定金，抵扣方式

                        BigDecimal presellTotalPrice = commissonRuleVO.getPresellTotalPrice();
                        BigDecimal presellOffsetPrice = commissonRuleVO.getPresellOffsetPrice();
                        BigDecimal presellDownPrice = commissonRuleVO.getPresellDownPrice();

                        // A deposit of exactly zero is rejected before the null checks, so it gets
                        // its own message.
                        if (presellDownPrice != null && presellDownPrice.compareTo(BigDecimal.ZERO) == 0) {

                            result.setFlag(Boolean.FALSE);
                            result.setErrorMessage(I18nUtils.getI18n("预售定金不能为零，请检查！"));
                            return result;

                        }


                        // All three presale amounts (total, offset, deposit) are required for
                        // method 17.
                        if (!(presellDownPrice != null && presellOffsetPrice != null && presellTotalPrice != null)) {
                            result.setFlag(Boolean.FALSE);
                            result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                            return result;
                        } else {

                            // The amounts must satisfy total >= offset >= deposit. Total 100,
                            // offset 30 and deposit 10 passes. Offset 120 fails the first test,
                            // and deposit 40 with offset 30 fails the second.
                            if (presellTotalPrice.compareTo(presellOffsetPrice) < 0) {
                                result.setFlag(Boolean.FALSE);
                                result.setErrorMessage(I18nUtils.getI18n("抵扣金额不能大于预售价！"));
                                return result;
                            }
                            if (presellOffsetPrice.compareTo(presellDownPrice) < 0) {
                                result.setFlag(Boolean.FALSE);
                                result.setErrorMessage(I18nUtils.getI18n("定金不能大于抵扣金额！"));
                                return result;
                            }

                        }

                    }
                }
            }


            // Method 10 needs a total limit on every non-type-2 product.
            if (null == selectionProductVO.getTotalLimit() && selectionProductVO.getTypeOfProduct() != 2 && (promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod() == 10)) {
                result.setFlag(Boolean.FALSE);
                result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                return result;


            }

            // Method 10 also needs a non-blank picture URL.
            if (StringUtils.isBlank(selectionProductVO.getPicUrl()) && selectionProductVO.getTypeOfProduct() != 2 && (promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod() == 10)) {
                result.setFlag(Boolean.FALSE);
                result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                return result;
            }

            // Method 21 needs a channel merchant limit that is neither null nor 0.
            if (promotionActivityVO.getPromotionMethod() != null && promotionActivityVO.getPromotionMethod() == 21 && (selectionProductVO.getChannelMerchantLimit() == null || selectionProductVO.getChannelMerchantLimit() == 0)) {
                result.setFlag(Boolean.FALSE);
                result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                return result;
            }

        }
        // Reached only when no product failed any check, including when every listed row was
        // skipped.
        result.setFlag(Boolean.TRUE);
        return result;
    }


    /**
     * @param isMutex
     * @return 是否是未互斥
     */
    private boolean isNotMutex(Integer isMutex) {
        //判断营销状态是未互斥
        return Arrays.asList(0, 5).contains(isMutex);
    }


    /**
     * Pages the mutex records of one promotion's channel products and adds product code and name
     * from the product base service.
     */
    @Override
    public PagerResponseVO<PromotionMutexMpVO> queryMutexList(PagerRequestVO<SearchProductVO> pagerRequestVO, Long companyId) {
        // A missing request or missing search object is rejected with a business exception rather
        // than returning an empty page.
        if (pagerRequestVO == null || pagerRequestVO.getObj() == null) {
            LogUtils.getLogger(getClass()).warn("查询互斥列表参数为空");
            throw OdyExceptionFactory.businessException("050477");
        }
        PagerResponseVO<PromotionMutexMpVO> responseVO = null;

        SearchProductVO sp = pagerRequestVO.getObj();
        // The promotion must exist. Its record is passed whole to the mutex manager, which pages
        // from offset (currentPage-1)*itemsPerPage.
        PromotionPO promotionPo = promotionDAO.selectByPrimaryKey(sp.getPromotionId());
        if (null == promotionPo) {
            LogUtils.getLogger(getClass()).error("PromotionScopeRecordWriteManageImpl.queryMutexList promotion is null,promotionId:{}", sp.getPromotionId());
            throw OdyExceptionFactory.businessException("050478");
        }
        //获取活动商品互斥示例

        responseVO = promotionMutexManage.queryPromotionChannelMutexPage(promotionPo, companyId, (pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage(), pagerRequestVO.getItemsPerPage(), sp.getMpIds(), null, sp.getActivityAttendRecordIds());

        // Enrichment runs only when the page has rows. The response is assumed non-null here.
        if (Collections3.isNotEmpty(responseVO.getListObj())) {
            List<Long> mutexMpIds = Collections3.extractToList(responseVO.getListObj(), "mpId");
            List<MerchantProductListByPageOutDTO> merchantProductList = merchantProductRemoteService.queryProductBaseList(mutexMpIds);
            // Product base data is indexed by mpId. Rows with no match keep empty code and name.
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
     * Pages the products attached to activity schedules, after narrowing merchants to those the
     * current user may manage.
     */
    @Override
    public PageResult<ActivityScheduleMpVO> queryActivityScheduleMpList(ActivityScheduleMpQueryVO activityScheduleVO) {
        PageResult<ActivityScheduleMpVO> result = new PageResult<>();
        List<ActivityScheduleMpVO> listObj = new ArrayList<ActivityScheduleMpVO>();
        Long activityScheduleId = activityScheduleVO.getActivityScheduleId();
        Integer refType = activityScheduleVO.getRefType();
        Long refThemeId = activityScheduleVO.getRefThemeId();
        String mpCode = activityScheduleVO.getMpCode();
        String mpName = activityScheduleVO.getMpName();
        Integer isAvailable = activityScheduleVO.getIsAvailable();
        Integer status = activityScheduleVO.getStatus();
        String barcode = activityScheduleVO.getBarcode();
        Long merchantId = activityScheduleVO.getMerchantId();
        Long storeId = activityScheduleVO.getStoreId();
        SystemContext.getCompanyId();

        //权限匹配merchantId
        List<Long> functionMerchantIdList = functionFilter.getHasFunctionMerchant();
        // No permitted merchants, or a requested merchant outside them, gives an empty result with
        // no total.
        if (Collections3.isEmpty(functionMerchantIdList)) {
            return result;
        }
        if (null != merchantId) {
            if (!functionMerchantIdList.contains(merchantId)) {
                return result;
            }
            functionMerchantIdList = Arrays.asList(merchantId);

        }

        ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
        ActivityScheduleMpPOExample.Criteria criteria = example.createCriteria();
        if (activityScheduleId != null) criteria.andActivityScheduleIdEqualTo(activityScheduleId);
        // refType is applied only together with refThemeId. A refType sent without a theme id has
        // no effect on the query.
        if (refThemeId != null) criteria.andRefTypeEqualTo(refType).andRefThemeIdEqualTo(refThemeId);
        if (!(StringUtil.isBlank(mpCode)))
            criteria.andMpCodeEqualTo(mpCode);
        if (!(StringUtil.isBlank(barcode)))
            criteria.andBarcodeEqualTo(barcode);
        // mpName is a contains match, while mpCode and barcode must match exactly.
        if (!(StringUtil.isBlank(mpName))) criteria.andMpNameLike("%" + mpName + "%");
        if (isAvailable != null) {
            criteria.andIsAvailableEqualTo(isAvailable);
        }

        List<Integer> statusList = new ArrayList<>();
        //在活动商品列表中展示
        if (status != null) {
            // Status 0 keeps only rows with status 0. Any other status value keeps rows with
            // status 5 (mutex reminder) and 6 (already conflicting).
            if (status == 0) {//未互斥
                criteria.andStatusIn(Arrays.asList(0));
                statusList.addAll(Arrays.asList(0, 5));
            } else { //互斥：5互斥提醒，6已矛盾
                criteria.andStatusIn(Arrays.asList(6, 5));
                statusList.addAll(Arrays.asList(6, 5));
            }
        }

        if (storeId != null) criteria.andStoreIdIn(Arrays.asList(storeId));

        // Merchant restriction applies in every case, because functionMerchantIdList is either the
        // permitted list or the single requested merchant.
        criteria.andMerchantIdIn(functionMerchantIdList);//商家控制

        // Only product types in TYPE_OF_PRODUCT_VIR that are not deleted are listed.
        criteria.andTypeOfProductIn(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);
        criteria.andIsDeletedEqualTo(0);

        int total = 0;
        List<ActivityScheduleMpPO> mpPoList = null;

        // The count runs first. A zero total returns without a row query.
        total = activityScheduleMpDAO.countByExample(example);


        if (total == 0) {
            return result;
        }
        result.setTotal(total);
        // Available-first ordering, because is_available sorts ascending. Within that, higher
        // show_index comes first and then the newest rows.
        example.setOrderByClause(" is_available asc, show_index desc, create_time desc");
        // startItem and itemsPerPage come straight from the query object as offset and row count.
        example.setOffset(activityScheduleVO.getStartItem());
        example.setRows(activityScheduleVO.getItemsPerPage());
        mpPoList = activityScheduleMpDAO.selectByExample(example);


        if (Collections3.isEmpty(mpPoList)) {
            return result;
        }

        // Each row becomes a parent product row holding the full row as its only child.
        fillActivityScheduleProductList(listObj, mpPoList, refType);

        result.setListObj(listObj);


        return result;
    }

    /**
     * Returns the type-2 child rows whose series parent is the given mpId, optionally limited to
     * one schedule or theme, enriched but not wrapped.
     */
    @Override
    public List<ActivityScheduleMpVO> queryActivityScheduleChildMpList(ActivityScheduleMpQueryVO activityScheduleVO) {
        List<ActivityScheduleMpVO> listObj = new ArrayList<ActivityScheduleMpVO>();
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
        // mpId is always applied as the series parent filter. The other two filters are applied
        // only when present.
        criteria.andSeriesParentIdEqualTo(mpId);
        criteria.andTypeOfProductEqualTo(2);

        List<ActivityScheduleMpPO> mpPoList = null;
        mpPoList = activityScheduleMpDAO.selectByExample(example);

        // Returns the empty list when nothing matches, so callers never receive null.
        if (CollectionUtil.isBlank(mpPoList)) {
            return listObj;
        }

        fillActivityScheduleMpList(listObj, mpPoList, refType);

        return listObj;
    }

    /**
     * Enriches each schedule product row with sale price, defaulting to 0, and main unit name, and
     * records its update time as exclusiveRecordingTime. It then builds a parent product row whose
     * only child is that full row.
     */
    public void fillActivityScheduleProductList(List<ActivityScheduleMpVO> listObj, List<ActivityScheduleMpPO> mpPoList, Integer refType) {
        List mpIds4Price = Collections3.extractToList(mpPoList, "mpId");

        // The price and base-data lookups each run once for the whole list.
        Map<Long, BigDecimal> priceMp = productPriceRemoteService.querySalePrice(mpIds4Price, refType);
        // 获取商品基础信息
        List<MerchantProductListByPageOutDTO> merchantProductInfo = merchantProductRemoteService.queryProductBaseList(mpIds4Price);
        Map<Long, MerchantProductListByPageOutDTO> mpMap = new HashMap<>();
        if (Collections3.isNotEmpty(merchantProductInfo)) {
            mpMap = Collections3.extractToMap(merchantProductInfo, "mpId");
        }

        for (ActivityScheduleMpPO mpPo : mpPoList) {
            ActivityScheduleMpVO mpVO = BeanMapper.map(mpPo, ActivityScheduleMpVO.class);
            mpVO.setSalePrice(priceMp.get(mpPo.getMpId()) == null ? new BigDecimal(0) : priceMp.get(mpPo.getMpId())); // 商品销售价格
            MerchantProductListByPageOutDTO mp = mpMap.get(mpPo.getMpId());
            if (null != mp) {
                mpVO.setMainUnitName(mp.getMainUnitName());

            }
            mpVO.setExclusiveRecordingTime(mpPo.getUpdateTime());
            // The parent copies identity and display fields only. id, contentValue, the three
            // channel limits and orderLimit are set to null, so per-row settings are read from the
            // child.
            ActivityScheduleMpVO product = new ActivityScheduleMpVO();
            product.setActivityScheduleId(mpVO.getActivityScheduleId());
            product.setCategoryId(mpVO.getCategoryId());
            product.setCategoryName(mpVO.getCategoryName());
            product.setIsAvailable(mpVO.getIsAvailable());
            product.setMerchantId(mpVO.getMerchantId());
            product.setMerchantName(mpVO.getMerchantName());
            product.setStoreId(mpVO.getStoreId());
            product.setStoreName(mpVO.getStoreName());
            product.setMpId(mpVO.getMpId());
            product.setMpCode(mpVO.getMpCode());
            product.setMpName(mpVO.getMpName());
            product.setRefThemeId(mpVO.getRefThemeId());
            product.setRefType(mpVO.getRefType());
            product.setStatus(mpVO.getStatus());
            product.setMainUnitName(mpVO.getMainUnitName());
            product.setId(null);
            product.setBarcode(mpVO.getBarcode());
            product.setContentValue(null);
            product.setChannelIndividualLimit(null);
            product.setChannelMerchantLimit(null);
            product.setChannelStoreLimit(null);
            product.setShowIndex(mpVO.getShowIndex());
            product.setOrderLimit(null);
            product.setExclusiveRecordingTime(mpVO.getExclusiveRecordingTime());
            product.setTypeOfProduct(BackPromotionConstant.TYPE_OF_PRODUCT_PRODUCT);
            product.setChildMpList(Lists.newArrayList(mpVO));
            listObj.add(product);
        }
    }

    /**
     * Applies the same price, unit and exclusive-time enrichment as
     * fillActivityScheduleProductList, but appends the rows as they are, without a parent wrapper.
     */
    public void fillActivityScheduleMpList(List<ActivityScheduleMpVO> listObj, List<ActivityScheduleMpPO> mpPoList, Integer refType) {
        List mpIds4Price = Collections3.extractToList(mpPoList, "mpId");

        Map<Long, BigDecimal> priceMp = productPriceRemoteService.querySalePrice(mpIds4Price, refType);
        // 获取商品基础信息
        List<MerchantProductListByPageOutDTO> merchantProductInfo = merchantProductRemoteService.queryProductBaseList(mpIds4Price);
        Map<Long, MerchantProductListByPageOutDTO> mpMap = new HashMap<>();
        if (Collections3.isNotEmpty(merchantProductInfo)) {
            mpMap = Collections3.extractToMap(merchantProductInfo, "mpId");
        }

        for (ActivityScheduleMpPO mpPo : mpPoList) {
            ActivityScheduleMpVO mpVO = BeanMapper.map(mpPo, ActivityScheduleMpVO.class);
            mpVO.setSalePrice(priceMp.get(mpPo.getMpId()) == null ? new BigDecimal(0) : priceMp.get(mpPo.getMpId())); // 商品销售价格
            MerchantProductListByPageOutDTO mp = mpMap.get(mpPo.getMpId());
            if (null != mp) {
                mpVO.setMainUnitName(mp.getMainUnitName());

            }
            mpVO.setExclusiveRecordingTime(mpPo.getUpdateTime());
            listObj.add(mpVO);
        }
    }

    private Map<Long, List<PromotionMutexVO>> getMutexMapByExample(PromotionMutexPOExample ex) {
        List<PromotionMutexPO> promotionMutexPoList = null;
        promotionMutexPoList = promotionMutexDAO.selectByExample(ex);
        Map<Long, List<PromotionMutexVO>> map2 = new HashMap<Long, List<PromotionMutexVO>>();
        if (Collections3.isNotEmpty(promotionMutexPoList)) {
            List<Long> mutexPromotionIds = Collections3.extractToList(promotionMutexPoList, "promotionId");
            PromotionPOExample poExample = new PromotionPOExample();
            poExample.createCriteria().andIdIn(mutexPromotionIds);
            List<PromotionPO> promotionPoList = null;
            promotionPoList = promotionDAO.selectByExample(poExample);
            if (Collections3.isEmpty(promotionPoList)) {
                LOGGER.error("未查询到促销活动");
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
     * Validates a time-slot theme before submission. Every non-deleted schedule of the theme must
     * have at least one product with status 0 or 5, and those products must carry their required
     * fields.
     */
    @Override
    public ServiceMsgVO activityScheduleMpCheck(ActivityScheduleMpQueryVO activityScheduleVO) {
        ServiceMsgVO result = new ServiceMsgVO();
        // This list ignores the schedule id and availability filters, so slot coverage is judged
        // over the whole theme.
        List<ActivityScheduleMpPO> activityScheduleMpPOS = getAllActivityScheduleMpsByThemeId(activityScheduleVO);
        List<Long> activityScheduleIdByMpList = activityScheduleMpPOS.stream().map(ActivityScheduleMpPO::getActivityScheduleId).collect(Collectors.toList());
        // A theme with no qualifying product in any slot fails with the "a time slot has no
        // products" message.
        if (CollectionUtils.isEmpty(activityScheduleIdByMpList)) {
            result.setFlag(Boolean.FALSE);
            result.setErrorMessage(I18nUtils.getI18n("有时间段没有商品，请检查!"));
            return result;
        }
        // Each schedule of the theme that is not deleted is matched against the slots found in the
        // product rows. The first slot without products stops the check.
        ActivitySchedulePOExample example = new ActivitySchedulePOExample();
        example.createCriteria().andRefThemeIdEqualTo(activityScheduleVO.getRefThemeId()).andIsDeletedEqualTo(0);
        List<ActivitySchedulePO> activitySchedulePOS = activityScheduleDAO.selectByExample(example);
        for (ActivitySchedulePO activitySchedulePO : activitySchedulePOS) {
            if (!activityScheduleIdByMpList.contains(activitySchedulePO.getId())) {
                result.setFlag(Boolean.FALSE);
                result.setErrorMessage(I18nUtils.getI18n("有时间段没有商品，请检查!"));
                return result;
            }
        }
        // The required-field pass reads the same status 0 and 5 rows, optionally narrowed by slot
        // and availability.
        List<ActivityScheduleMpPO> listObj = getActivityScheduleMpsByThemeId(activityScheduleVO);
        //判断必填项
        for (ActivityScheduleMpPO mpVO : listObj) {
            // For status 0 or 5, a product type in TYPE_OF_PRODUCT_VIR needs a non-zero
            // contentValue, showIndex, the three channel limits and orderLimit. Any other type
            // needs only a non-zero contentValue. For example, a VIR row with contentValue 5 and a
            // null orderLimit fails, and so does a non-VIR row with contentValue 0.
            Integer contentValue = mpVO.getContentValue();
            Integer showIndex = mpVO.getShowIndex();
            Integer isMutex = mpVO.getStatus();
            Integer typeOfProduct = mpVO.getTypeOfProduct();
            //isMutex--0 未互斥  必填项：优惠方式，优惠比例,每位顾客限购,每次购物最多可买,商家限购,门店限购,渠道限购,排序(默认30)
            if (
                    (
                            Arrays.asList(0, 5).contains(isMutex) &&
                                    ((contentValue == null || contentValue == 0 ||
                                            showIndex == null
                                            || null == mpVO.getChannelIndividualLimit()
                                            || "".equals(mpVO.getChannelIndividualLimit())
                                            || null == mpVO.getChannelMerchantLimit()
                                            || "".equals(mpVO.getChannelMerchantLimit())
                                            || null == mpVO.getChannelStoreLimit()
                                            || "".equals(mpVO.getChannelStoreLimit())
                                            || null == mpVO.getOrderLimit()
                                            || "".equals(mpVO.getOrderLimit())) && ActivityApplyConstant.TYPE_OF_PRODUCT_VIR.contains(typeOfProduct)
                                            || !ActivityApplyConstant.TYPE_OF_PRODUCT_VIR.contains(typeOfProduct)
                                            && (contentValue == null || contentValue == 0)

                                    )

                    )
                    ) {
                result.setFlag(Boolean.FALSE);
                result.setErrorMessage(I18nUtils.getI18n("存在必填项为空，请检查！"));
                return result;
            }
        }
        result.setFlag(Boolean.TRUE);
        return result;
    }

    /**
     * Non-deleted status 0 or 5 rows of the theme, optionally narrowed to one schedule and to one
     * availability value.
     */
    private List<ActivityScheduleMpPO> getActivityScheduleMpsByThemeId(ActivityScheduleMpQueryVO activityScheduleVO) {
        Long activityScheduleId = activityScheduleVO.getActivityScheduleId();
        Integer isAvailable = activityScheduleVO.getIsAvailable();
        ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
        ActivityScheduleMpPOExample.Criteria c = example.createCriteria();
        c.andRefThemeIdEqualTo(activityScheduleVO.getRefThemeId()).andStatusIn(Arrays.asList(0, 5)).andIsDeletedEqualTo(0);
        if (activityScheduleId != null) {
            c.andActivityScheduleIdEqualTo(activityScheduleId);
        }
        if (isAvailable != null) {
            c.andIsAvailableEqualTo(isAvailable);
        }
        return activityScheduleMpDAO.selectByExample(example);
    }

    /**
     * Non-deleted status 0 or 5 rows of the whole theme, with no narrowing, used to check that
     * each slot has products.
     */
    private List<ActivityScheduleMpPO> getAllActivityScheduleMpsByThemeId(ActivityScheduleMpQueryVO activityScheduleVO) {
        activityScheduleVO.getIsAvailable();
        ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
        ActivityScheduleMpPOExample.Criteria c = example.createCriteria();
        c.andRefThemeIdEqualTo(activityScheduleVO.getRefThemeId()).andStatusIn(Arrays.asList(0, 5)).andIsDeletedEqualTo(0);
        return activityScheduleMpDAO.selectByExample(example);
    }

    /**
     * Checks through a per-schedule count query that each time slot of a theme has products.
     * Failure returns code "-1" with flag false.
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
        // An empty count list fails as well, so a theme whose query yields no rows cannot pass.
        if (Collections3.isEmpty(mpCountVoList)) {
            result.setCode("-1");
            result.setFlag(false);
            result.setErrorMessage("各时间段促销商品不能为空！");
            return result;
        }
        for (ActivityScheduleMpCountVO mpCount : mpCountVoList) {
            // A null entry or a count of zero or less in any slot fails the check.
            if (null == mpCount || mpCount.getCount() <= 0) {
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
     * Checks that none of the given stores already takes part in another free-shipping promotion
     * of the same type whose time range overlaps this promotion's.
     */
    @Override
    public ServiceMsgVO checkFreeSelectStore(PromotionFreeCheckVO promotionFreeCheckVO) {
        ServiceMsgVO result = new ServiceMsgVO();
        Boolean isCheck = false;
        String errMessage = "";
        Long promotionId = promotionFreeCheckVO.getPromotionId();
        List<String> storeIds = promotionFreeCheckVO.getStoreIds();
        Integer type = promotionFreeCheckVO.getType();
        PromotionPO po = promotionDAO.selectByPrimaryKey(promotionId);
        // When the promotion itself is not found, no comparison runs and the check passes.
        if (po != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("storeList", storeIds);
            params.put("type", type);
            List<PromotionPO> listPromotion = promotionDAO.queryPromotionListByFreeStoreIds(params);
            if (Collections3.isNotEmpty(listPromotion)) {
                for (PromotionPO promotionPO : listPromotion) {
                    // The promotion being checked is skipped, so editing it does not conflict with
                    // itself.
                    if (promotionPO.getId().equals(promotionId)) {
                        continue;
                    }
                    // Two ranges overlap unless the other promotion ends before this one starts or
                    // starts after this one ends. Touching ends count as overlap: days 1-10
                    // against days 10-15 conflict.
                    if (!(promotionPO.getEndTime().before(po.getStartTime()) || promotionPO.getStartTime().after(po.getEndTime()))) {
                        isCheck = true;
                        // Each conflict overwrites the message, so the reported activity is the
                        // last conflicting one in query order.
                        errMessage = String.format("活动店铺在活动时间内，已参与其他包邮活动，冲突活动：%s（%s）", promotionPO.getPromTitle(), promotionPO.getId());
                    }
                }
            }
        }
        if (isCheck) {
            result.setCode("-1");
            result.setFlag(false);
            result.setErrorMessage(errMessage);
            return result;
        } else {
            result.setFlag(true);
            return result;
        }
    }

    /**
     * Collects the mp ids attached to a promotion. A null promotionId returns an empty list.
     */
    @Override
    public List<Long> findAllActivityProductCode(Long promotionId, Integer promType, Long activityScheduleId) {
        List<Long> result = Lists.newArrayList();
        if (null != promotionId) {
            // Type 3001 reads non-deleted cut-price rows whose refThemeId is the promotion id.
            // Other types read scope records first.
            if (promType != null && promType == 3001) {

                CutPriceMpPOExample cutPriceMpPoExample = new CutPriceMpPOExample();
                CutPriceMpPOExample.Criteria cutPriceMpCriteria = cutPriceMpPoExample.createCriteria();
                cutPriceMpCriteria.andIsDeletedEqualTo(0);
                cutPriceMpCriteria.andRefThemeIdEqualTo(promotionId);

                List<CutPriceMpPO> cutPriceMpPoList = cutPriceMpDAO.selectByExample(cutPriceMpPoExample);

                if (Collections3.isNotEmpty(cutPriceMpPoList)) {

                    result = Collections3.extractToList(cutPriceMpPoList, "mpId");

                }


            } else {
                PromotionScopeRecordPOExample scopeRecordPoExample = new PromotionScopeRecordPOExample();
                PromotionScopeRecordPOExample.Criteria recordCriteria = scopeRecordPoExample.createCriteria();
                recordCriteria.andIsDeletedEqualTo(0);
                recordCriteria.andPromotionIdEqualTo(promotionId);

                List<PromotionScopeRecordPO> scopeRecordPoList = null;
                scopeRecordPoList = promotionScopeRecordDAO.selectByExample(scopeRecordPoExample);

                if (Collections3.isNotEmpty(scopeRecordPoList)) {
                    for (PromotionScopeRecordPO po : scopeRecordPoList) {
                        result.add(po.getMpId());
                    }
                } else {
                    List<ActivityScheduleMpPO> mpPoList = null;
                    ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
                    ActivityScheduleMpPOExample.Criteria criteria2 = example.createCriteria();
                    criteria2.andRefThemeIdEqualTo(promotionId);
                    if (activityScheduleId != null) {
                        criteria2.andActivityScheduleIdEqualTo(activityScheduleId);
                    }
                    criteria2.andIsDeletedEqualTo(0);
                    mpPoList = activityScheduleMpDAO.selectByExample(example);
                    if (Collections3.isNotEmpty(mpPoList)) {
                        for (ActivityScheduleMpPO po : mpPoList) {
                            result.add(po.getMpId());
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reports the progress of a product sync or a mutex-processing run from counters kept in
     * PromotionCache.
     */
    @Override
    public PromotionProcessVO querySynOrDealMutexMpProcess(Long promotionId, String key) {
        PromotionProcessVO processVO = new PromotionProcessVO();
        // A null id returns an empty progress object, while an unknown id throws a business
        // exception.
        if (promotionId == null) {
            return processVO;
        }
        PromotionPO promotionPo = promotionDAO.selectByPrimaryKey(promotionId);
        if (promotionPo == null) {
            LOGGER.error("查询促销活动异常, promotionId={}", promotionId);
            throw OdyExceptionFactory.businessException("050368");
        }
        Long companyId = SystemContext.getCompanyId();
        Integer totalCount = null;
        Integer successCount = null;
        // The key chooses which counter pair to read. Any other key leaves both counts null, and
        // the method returns "0%".
        if ("synMp".equals(key)) {
            totalCount = PromotionCache.readSynPromotionScopeRecordTotalCount(promotionId, companyId);
            successCount = PromotionCache.readSynPromotionScopeRecordSuccessCount(promotionId, companyId);
        } else if ("dealMutexMp".equals(key)) {
            totalCount = PromotionCache.readPromotionScopeCountCache(promotionId, companyId);
            successCount = PromotionCache.readDealPromotionScopeCountCache(promotionId, companyId);
        }
        if (totalCount == null || successCount == null) {
            processVO.setPercent("0%");
            return processVO;
        }
        Integer percent = null;
        // Integer percentage, capped at 100. 37 done of 150 gives 3700/150 = 24. A success count
        // at or above the total, including 0 of 0, gives 100.
        if (successCount >= totalCount) {
            percent = 100;
        } else {
            percent = successCount * 100 / totalCount;
        }
        processVO.setTotal(totalCount);
        processVO.setSuccess(successCount);
        processVO.setPercent(percent + "%");
        // On completion the counters are removed from the cache, so a later call for the same run
        // reports "0%" again.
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
        return processVO;
    }

    /**
     * Builds the detail view from the promotion id, scoped to the current company.
     */
    @Override
    public PromotionActivityVO queryPromotionActivityDetailMigrate(PromotionActivityRequestVO activityRequestVO) {
        PromotionInputDTO promotionInputDTO = new PromotionInputDTO();
        promotionInputDTO.setPromotionId(activityRequestVO.getId());
        PromotionResultDTO promotionResultDTO = null;
        // getPromotionDetails returns an empty DTO when nothing is found. A null promotionId on
        // the result is how a missing promotion is detected here.
        promotionResultDTO = getPromotionDetails(promotionInputDTO);
        if (promotionResultDTO.getPromotionId() == null) {
            LogUtils.getLogger(PromotionActivityRemoteService.class).error("活动不存在，id:{}", activityRequestVO.getId());
            throw OdyExceptionFactory.businessException("050483");
        }
        PromotionActivityVO activityVO = convertFromPromotionResultDTO(promotionResultDTO);
        return activityVO;
    }

    /**
     * Maps a result DTO to the view. A bulk property copy runs first, and explicit setters follow
     * for fields whose names differ or whose values need formatting.
     */
    private PromotionActivityVO convertFromPromotionResultDTO(PromotionResultDTO promotionResultDTO) {
        PromotionActivityVO activityVO = new PromotionActivityVO();
        BeanUtils.copyProperties(promotionResultDTO, activityVO);
        activityVO.setId(promotionResultDTO.getPromotionId());
        activityVO.setTopicId(promotionResultDTO.getThemeId());
        // Start and end times become "yyyy-MM-dd HH:mm:ss" strings. The presale and delivery times
        // are formatted only when present.
        activityVO.setFromDate(DateUtil.parseDateToString(promotionResultDTO.getStartTime(),"yyyy-MM-dd HH:mm:ss"));
        activityVO.setEndDate(DateUtil.parseDateToString(promotionResultDTO.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
        if (promotionResultDTO.getPresellFinalStartTime() != null) {
            activityVO.setPreSellStartTime(DateUtil.parseDateToString(promotionResultDTO.getPresellFinalStartTime(),"yyyy-MM-dd HH:mm:ss"));
        }
        if (promotionResultDTO.getPresellFinalEndTime() != null) {
            activityVO.setPreSellEndTime(DateUtil.parseDateToString(promotionResultDTO.getPresellFinalEndTime(),"yyyy-MM-dd HH:mm:ss"));
        }
        if (promotionResultDTO.getDeliveryTime()!=null){
            activityVO.setDeliveryTimeString(DateUtil.parseDateToString(promotionResultDTO.getDeliveryTime(),"yyyy-MM-dd HH:mm:ss"));
        }
        activityVO.setCanReturnPremoney(promotionResultDTO.getCanReturnPremoney());
        activityVO.setActivityStatus(promotionResultDTO.getStatus());

        activityVO.setPromTitle(promotionResultDTO.getPromTitle());
        activityVO.setMerchantIdList(getMerchantIdList(promotionResultDTO.getMerchantList()));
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
        activityVO.setAllocationType(promotionResultDTO.getAllocationType());
        activityVO.setPlatformValue(promotionResultDTO.getPlatformValue());
        activityVO.setMerchantValue(promotionResultDTO.getMerchantValue());
        activityVO.setFrontPormotionType(promotionResultDTO.getFrontPormotionType());
        activityVO.setRuleDesc(promotionResultDTO.getRuleDesc());
        activityVO.setCombinedOffer(promotionResultDTO.getCombinedOffer());
        activityVO.setOverlimitType(promotionResultDTO.getOverlimitType());
        activityVO.setCreateUserId(promotionResultDTO.getCreateUserid());
        activityVO.setSelectionRange(promotionResultDTO.getSelectionRange());
        // A non-zero join limit sets activityNumType 1 and activityNum to the limit. A null or 0
        // limit is copied into activityNumType as it is, so the type becomes null or 0.
        if (null != promotionResultDTO.getJoinTimesLimit() && !promotionResultDTO.getJoinTimesLimit().equals(0)) {
            activityVO.setActivityNumType(1);
            activityVO.setActivityNum(promotionResultDTO.getJoinTimesLimit());
        } else {
            activityVO.setActivityNumType(promotionResultDTO.getJoinTimesLimit());
        }
        activityVO.setParticipatMethod(promotionResultDTO.getJoinType());
        activityVO.setPromLabel(promotionResultDTO.getPromLabel());
        activityVO.setPresellPriceMode(promotionResultDTO.getPresellPriceMode());

        // Types other than 1 and 7 use rule-based favourable settings. A null rule list gives one
        // empty favourable entry, one rule sets favourableMethod 1, and two or more rules (or an
        // empty list) set 2.
        if (promotionResultDTO.getPromType() != 1 && promotionResultDTO.getPromType() != 7) { //新规则
            List<PromotionRuleResultDTO> list = promotionResultDTO.getPromotionRuleInfoList();
            if (list == null) {
                List<PromotionActivityVO.FavourableVO> favourableList = new ArrayList<>();
                PromotionActivityVO.FavourableVO favourableVO = new PromotionActivityVO.FavourableVO();
                favourableList.add(favourableVO);
                activityVO.setFavourableList(favourableList);
            } else if (list.size() == 1) {
                activityVO.setFavourableMethod(1);
            } else {
                activityVO.setFavourableMethod(2);
            }

            List<PromotionActivityVO.FavourableVO> favourableList = new ArrayList<>();
            if (list != null) {
                for (PromotionRuleResultDTO promotionRuleResultDTO : list) {
                    PromotionActivityVO.FavourableVO favourableVO = new PromotionActivityVO.FavourableVO();
                    Integer contentValue = promotionRuleResultDTO.getContentValue();
                    Long conditionValue = promotionRuleResultDTO.getConditionValue();
                    BigDecimal contentValueLimit=promotionRuleResultDTO.getContentValueLimit();
                    favourableVO.setId(promotionRuleResultDTO.getId());
                    favourableVO.setPromotionRuleId(promotionRuleResultDTO.getId());
                    // conditionType lives on the activity, not on each entry, so the value from
                    // the last rule in the loop is the one kept.
                    activityVO.setConditionType(promotionRuleResultDTO.getConditionType());
                    if (conditionValue != null) {
                        favourableVO.setFavourableCondition(conditionValue);
                    }
                    if (contentValue != null) {
                        favourableVO.setFavourableContent(contentValue);
                    }
                    if (contentValueLimit!= null) {
                        favourableVO.setFavourableContentLimit(contentValueLimit);
                    }
                    favourableVO.setConditionValueUnit(promotionRuleResultDTO.getConditionValueUnit());
                    favourableList.add(favourableVO);
                }

                // Sorts by favourable condition ascending, with entries lacking a condition placed
                // first. Conditions 300, null and 100 end up as null, 100, 300.
                Collections.sort(favourableList, new Comparator<PromotionActivityVO.FavourableVO>() {
                    @Override
                    public int compare(PromotionActivityVO.FavourableVO o1, PromotionActivityVO.FavourableVO o2) {
                        if (o1.getFavourableCondition() != null && o2.getFavourableCondition() != null) {
                            return (int) (o1.getFavourableCondition() - o2.getFavourableCondition());
                        } else if ((o1.getFavourableCondition() != null) && (o2.getFavourableCondition() == null)) {
                            return 1;
                        }
                        return -1;
                    }
                });
                activityVO.setFavourableList(favourableList);
            }

        } else {// 老的规则
            // Types 1 and 7 get a single empty favourable entry.
            List<PromotionActivityVO.FavourableVO> favourableList = new ArrayList<>();
            PromotionActivityVO.FavourableVO favourableVO = new PromotionActivityVO.FavourableVO();
            favourableList.add(favourableVO);
            activityVO.setFavourableList(favourableList);
        }

        // Combination promotions (type 12) carry a limit rule. It is copied field by field when
        // the DTO holds one.
        if (new Integer(12).equals(promotionResultDTO.getPromType())) {//组合促销，限制促销设置购买次数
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

        // Time-slot promotions (type 14) get their schedules with times formatted as "HH:mm". They
        // get an empty list when the DTO has none.
        if (promotionResultDTO.getPromType() != null && promotionResultDTO.getPromType() == 14) {
            List<ActivityScheduleVO> activityScheduleVoList = new ArrayList<>();
            List<ActivityScheduleDTO> activityScheduleDtoList = promotionResultDTO.getActivityScheduleList();
            if (!CollectionUtil.isBlank(activityScheduleDtoList)) {
                for (ActivityScheduleDTO activityScheduleDTO : activityScheduleDtoList) {
                    ActivityScheduleVO activityScheduleVO = new ActivityScheduleVO();
                    activityScheduleVO.setId(activityScheduleDTO.getId());
                    activityScheduleVO.setStartTime(DateUtil.parseDateToString(activityScheduleDTO.getStartTime(),"HH:mm"));
                    activityScheduleVO.setEndTime(DateUtil.parseDateToString(activityScheduleDTO.getEndTime(),"HH:mm"));
                    activityScheduleVO.setRefType(activityScheduleDTO.getRefType());
                    activityScheduleVO.setRefThemeId(activityScheduleDTO.getRefThemeId());
                    activityScheduleVoList.add(activityScheduleVO);
                }
            }
            activityVO.setActivityScheduleList(activityScheduleVoList);
        }
        // Theme tags are copied only when getPromotionDetails found some, which needs the
        // themeShowFlag setting.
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
     * Assembles the promotion and its related rows into one DTO. It returns an empty DTO, with a
     * null promotionId, when the id is not found for the current company.
     */
    private PromotionResultDTO getPromotionDetails(PromotionInputDTO inputDTO) {
        PromotionResultDTO resultDTO = new PromotionResultDTO();
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        // Id and company together, so a promotion of another company reads as not found.
        promotionCriteria.andIdEqualTo(inputDTO.getPromotionId());
        promotionCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<PromotionPO> promotionList = promotionDAO.selectByExample(promotionExample);
        if (Collections3.isNotEmpty(promotionList)) {
            PromotionPO pRecord = promotionList.get(0);
            // Bulk copy of the record into the DTO. The explicit setters below then set the fields
            // whose names or sources differ.
            BeanUtils.copyProperties(pRecord, resultDTO);
            resultDTO.setRuleDescLan2(pRecord.getRuleDescLan2());
            Long promotionId = pRecord.getId();
            //营销商家关系列表
            List<MerchantResultDTO> merchantItemList = new ArrayList<>();
            PromotionMerchantPOExample merchantExample = new PromotionMerchantPOExample();
            merchantExample.createCriteria().andPromotionIdEqualTo(promotionId);
            List<PromotionMerchantPO> merchantRecordList = promotionMerchantDaoRead.selectByExample(merchantExample);
            if (Collections3.isNotEmpty(merchantRecordList)) {
                for (PromotionMerchantPO pmRecord : merchantRecordList) {
                    MerchantResultDTO pmItem = new MerchantResultDTO();
                    BeanUtils.copyProperties(pmRecord, pmItem);
                    merchantItemList.add(pmItem);
                }
            }
            // Type 14 must have non-deleted refType 1 schedules; a missing schedule set throws a
            // business exception.
            if (pRecord.getPromType().intValue() == 14) {
                //含时段促销
                ActivitySchedulePOExample example = new ActivitySchedulePOExample();
                example.createCriteria().andRefTypeEqualTo(1).andRefThemeIdEqualTo(pRecord.getId()).andIsDeletedEqualTo(0);
                List<ActivitySchedulePO> activitySchedulePoList = null;
                activitySchedulePoList = activityScheduleDaoRead.selectByExample(example);
                if (Collections3.isEmpty(activitySchedulePoList)) {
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
            //使用规则
            if (pRecord.getPromType().intValue() != 1) {
                // Rules are loaded for every type except 1.
                List<PromotionRuleResultDTO> promotionRuleItemList = getPromotionRule(promotionId);
                resultDTO.setPromotionRuleInfoList(promotionRuleItemList);
            }
            //组合设置的营销商家关系列表
            resultDTO.setMerchantList(merchantItemList);
            resultDTO.setPromotionId(pRecord.getId());
            resultDTO.setStatus(pRecord.getStatus());
            resultDTO.setPromType(pRecord.getPromType());
            resultDTO.setCreateTime(pRecord.getCreateTime());
            resultDTO.setEndTime(pRecord.getEndTime());
            resultDTO.setCreateUserid(pRecord.getCreateUserid());
            resultDTO.setLimitType(pRecord.getLimitType());
            // allocationType is first taken from the record's activityType. It is replaced below
            // by the theme config value whenever that config exists.
            resultDTO.setAllocationType(pRecord.getActivityType());
            resultDTO.setContentType(pRecord.getContentType());
            resultDTO.setGiftRule(pRecord.getGiftRule());
            resultDTO.setGiftLimit4Multy(pRecord.getGiftLimit4Multy());
            //是否允许叠加优惠并设置值
            resultDTO.setIsSuperposition(pRecord.getIsSuperposition());
            //前台促销类型（拼团，秒杀、单品、满减、组合、赠品、返现券、秒杀优惠券
            resultDTO.setFrontPormotionType(pRecord.getFrontPromotionType());
            resultDTO.setPresellPriceMode(pRecord.getPresellPriceMode());
            //商品范围and领取范围
            resultDTO.setScopeType(pRecord.getScopeType());
            resultDTO.setSelectionRange(pRecord.getSelectionRange());
            //设置营销其他属性
            MktThemeConfigPlainDto plainDto = mktThemeConfigReadManage.queryMktThemeConfigList1(
                    2, promotionId, SystemContext.getCompanyId());
            // Without a theme config, the scope, member, platform and channel lists stay unset.
            // With one, each list is copied into a new ArrayList, which needs every one of those
            // getters to return a collection.
            if (plainDto != null) {
                resultDTO.setUserScopeList(new ArrayList(plainDto.getUserScopes()));
                resultDTO.setMemberTypes(new ArrayList(plainDto.getMemberTypes()));
                resultDTO.setMemberLevels(new ArrayList(plainDto.getMemberLevels()));
                resultDTO.setTerminalIds(new ArrayList(plainDto.getTerminalIds()));
                resultDTO.setApplicablePlatformList(new ArrayList(plainDto.getPlatforms()));
                resultDTO.setCycleTimeWeekList(new ArrayList(plainDto.getCycleTimeWeeks()));
                resultDTO.setFreeShipping(plainDto.getFreeShipping());
                resultDTO.setAllocationType(plainDto.getAllocationType());
                resultDTO.setPlatformValue(plainDto.getPlatformValue());
                resultDTO.setMerchantValue(plainDto.getMerchantValue());
                resultDTO.setCheckoutModeList(new ArrayList(plainDto.getCheckoutModeList()));
                resultDTO.setMemberCardThemeList(new ArrayList(plainDto.getMemberCardThemeList()));
                resultDTO.setOverlimitType(plainDto.getOverlimitType());
                resultDTO.setChannelCodes(new ArrayList(plainDto.getChannelCodes()));
                resultDTO.setInternalTypes(new ArrayList(plainDto.getInternalPurchases()));
                if(null != plainDto.getSchPreheatingTime()){
                    resultDTO.setSchPreheatingTime(plainDto.getSchPreheatingTime());
                }

            }
            if (new Integer(12).equals(pRecord.getPromType())) {
                //组合活动（限制总次数和每人次数）
                PromotionLimitRulePO promotionLimitRulePo = getPromLimitRulesByPromAndLimitRef(pRecord.getId(), 1, pRecord.getId());
                // For type 12, when no limit rule row exists, the helper returns an empty PO, so
                // the DTO gets a limit rule object with null fields rather than null.
                PromotionLimitRuleResultDTO promotionLimitRule = new PromotionLimitRuleResultDTO();
                BeanUtils.copyProperties(promotionLimitRulePo, promotionLimitRule);
                resultDTO.setPromotionLimitRule(promotionLimitRule);
            }
            ActivityThemeInputDTO themeInputDTO = new ActivityThemeInputDTO();
            themeInputDTO.setActivityId(promotionId);
            themeInputDTO.setActivityType(pRecord.getPromType());
            // Tags are set only when the lookup returned some. A null or empty result leaves
            // themeInfoList unset.
            List<ThemeResultDTO> themeInfoList = queryThemeInfoByPromotionId(themeInputDTO);
            if (Collections3.isNotEmpty(themeInfoList)) {
                resultDTO.setThemeInfoList(themeInfoList);
            }
        }
        return resultDTO;
    }

    /**
     * Collects merchant ids from a raw list. Null or empty input gives an empty list, and elements
     * that are not MerchantResultDTO are skipped.
     */
    private static List<Long> getMerchantIdList(List dtos) {
        List<Long> list = new ArrayList<Long>();
        if (dtos == null || dtos.isEmpty()) {
            return list;
        }
        for (Object dto : dtos) {
            if ((dto instanceof MerchantResultDTO)) {
                MerchantResultDTO promotionMerchant = (MerchantResultDTO) dto;
                list.add(promotionMerchant.getMerchantId());
            }
        }
        return list;
    }

    /**
     * Copies each non-deleted rule of the promotion into a result DTO. The list is empty, never
     * null, when no rules exist.
     */
    private List<PromotionRuleResultDTO> getPromotionRule(Long promotionId) {
        List<PromotionRuleResultDTO> promotionRuleItemList = new ArrayList<>();
        PromotionRulePOExample ruleExample = new PromotionRulePOExample();
        ruleExample.createCriteria().andPromotionIdEqualTo(promotionId).andIsDeletedEqualTo(0);
        List<PromotionRulePO> promotionRuleRecordList = promotionRuleDaoRead.selectByExample(ruleExample);
        if (!Collections3.isEmpty(promotionRuleRecordList)) {
            for (PromotionRulePO ruleRecord : promotionRuleRecordList) {
                PromotionRuleResultDTO ruleItem = new PromotionRuleResultDTO();
                BeanUtils.copyProperties(ruleRecord, ruleItem);
                promotionRuleItemList.add(ruleItem);
            }
        }
        return promotionRuleItemList;
    }

    /**
     * Matches limit type PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE or the given type, for the
     * given promotion and limit reference. The first row found is returned.
     */
    private PromotionLimitRulePO getPromLimitRulesByPromAndLimitRef(Long promId, Integer limitType, Long limitRef) {
        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        List<Integer> limitTypeList = new ArrayList<>();
        limitTypeList.add(PromotionServiceConstant.PROMOTION_LIMIT_RULE_TYPE_MERCHANT_PRODUCE);
        limitTypeList.add(limitType);
        promLimitRuleExample.createCriteria().andPromotionIdEqualTo(promId).andLimitRefEqualTo(limitRef).andLimitTypeIn(limitTypeList);
        List<PromotionLimitRulePO> promLimitRules = promotionLimitRuleDaoRead.selectByExample(promLimitRuleExample);
        // An empty PO stands for "no rule", so callers can copy properties without a null check.
        if (Collections3.isEmpty(promLimitRules)) {
            return new PromotionLimitRulePO();
        }

        return promLimitRules.get(0);
    }

    /**
     * 根据营销活动id查询标签信息
     *
     * @param inputDTO
     * @return
     */
    private List<ThemeResultDTO> queryThemeInfoByPromotionId(ActivityThemeInputDTO inputDTO) {
        // Tags are looked up only when the themeShowFlag page setting is "1"; otherwise null is
        // returned.
        String themeShow = oscPageInfoManage.getValue("themeShowFlag", "");
        if (!"1".equals(themeShow)) {
            return null;
        }
        ActivityThemeRelatePOExample themeRelatePoExample = new ActivityThemeRelatePOExample();
        ActivityThemeRelatePOExample.Criteria relateCriteria = themeRelatePoExample.createCriteria();
        relateCriteria.andActivityIdEqualTo(inputDTO.getActivityId());
        relateCriteria.andActivityTypeEqualTo(inputDTO.getActivityType());

        List<ActivityThemeRelatePO> relatePoList = Lists.newArrayList();
        // A failing relate query is logged and treated as "no tags", so a tag lookup failure does
        // not break the detail read.
        try {
            relatePoList = activityThemeRelateDaoRead.selectByExample(themeRelatePoExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("根据activityId查询关联的标签信息异常,activityId={},activityType={}",
                    inputDTO.getActivityId(),inputDTO.getActivityType(),e);
        }
        if (Collections3.isEmpty(relatePoList)) {
            return null;
        }

        // Theme ids from the relate rows select the tag records. A failure there is also logged
        // and yields null.
        List<Long> themeIdList = Collections3.extractToList(relatePoList, "themeId");
        ActivityThemePOExample themePoExample = new ActivityThemePOExample();
        ActivityThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
        themeCriteria.andIdIn(themeIdList);

        List<ActivityThemePO> themePoList = Lists.newArrayList();

        try {
            themePoList = activityThemeDaoRead.selectByExample(themePoExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("根据themeIdList查询标签信息异常,themeIdList={}",
                    JSON.toJSONString(themeIdList),e);
        }
        if (Collections3.isEmpty(themePoList)) {
            return null;
        }
        List<ThemeResultDTO> resultDtoList = Lists.newArrayList();
        // Only the tag name and id are carried into the result.
        for (ActivityThemePO themePo : themePoList) {
            ThemeResultDTO resultDTO = new ThemeResultDTO();
            resultDTO.setThemeName(themePo.getThemeName());
            resultDTO.setId(themePo.getId());
            resultDtoList.add(resultDTO);
        }
        return resultDtoList;
    }


}
