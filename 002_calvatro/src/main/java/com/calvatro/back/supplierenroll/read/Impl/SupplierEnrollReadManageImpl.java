/*
 * Serves the read side of supplier enrollment in marketing activities. It pages a merchant's
 * enrollment records, lists the activities the current user may apply to, lists the products
 * inside an enrollment, and searches the products that can be enrolled. Most queries take the
 * company id from SystemContext at call time and scope merchants through functionFilter. Activity
 * lists are narrowed by use rules from mktUseRuleReadManage, then given the name and dates of
 * their referenced theme, with one batch lookup per theme table chosen by refType. Product
 * listings call the search service, then the stock service, and flag products that already have
 * per-product rows in the enrollment record.
 */
package com.calvatro.back.supplierenroll.read.Impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.activityapply.model.constant.ActivityApplyDict;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionMerchantReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.PromotionActivityReadManage;
import com.calvatro.back.remote.common.SearchRemoteService;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.ProductStockRemoteService;
import com.calvatro.back.supplierenroll.read.SupplierEnrollReadManage;
import com.calvatro.back.supplierenroll.write.SupplierEnrollWriteManage;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPOExample;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendCombineVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordCombineVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordVO;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantOrgOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.CategoryTreeNodeDTO3;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.po.CutPriceThemePOExample;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleEnrollVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleQueryVO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.vo.MerchantProductRequestVO;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;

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
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.search.response.SelectionProductPromotionSelectionSearchResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean under the name supplierEnrollReadManage; it keeps no per-request
 * state, and each request's company and user scope comes from SystemContext and functionFilter.
 */
@Service("supplierEnrollReadManage")
public class SupplierEnrollReadManageImpl implements SupplierEnrollReadManage {

    /**
     * Read DAOs for the activity table, the enrollment record table and the per-product rows of a
     * record, all queried through generated Example criteria objects.
     */
    @Autowired
    private ActivityAttendDAO activityAttendDaoRead;
    @Autowired
    private ActivityAttendRecordDAO activityAttendRecordDaoRead;
    @Autowired
    private ActivityAttendRecordMpDAO activityAttendRecordMpDaoRead;

    /**
     * Supplies the use rules, read as activity id mapped to limited ids, and serves the
     * selected-merchant listing directly.
     */
    @Resource(name = "mktUseRuleReadManage")
    MktUseRuleReadManage mktUseRuleReadManage;
    @Resource(name = "activityApplyReadManage1")
    ActivityApplyReadManage activityApplyReadManage;
    /**
     * Called only from queryActiveAttendRecord, where its boolean result decides whether the
     * record lookup runs.
     */
    @Resource(name = "supplierEnrollWriteManage")
    SupplierEnrollWriteManage supplierEnrollWriteManage;

    /**
     * Theme tables used only to fill each activity's theme name and dates, one table per refType
     * value 1, 2 and 3.
     */
    @Autowired
    private PromotionDAO promotionDaoRead;
    @Autowired
    private PatchGrouponThemeDAO patchGrouponThemeDaoRead;
    @Autowired
    private CutPriceThemeDAO cutPriceThemeDaoRead;

    /**
     * Used only to look up the merchant name that queryActiveAttendRecord passes to the write
     * manager.
     */
    @Resource(name = "merchantRemoteService")
    private MerchantRemoteService merchantRemoteService;
    /**
     * Used only to read the front promotion type when a product search is for refType 1.
     */
    @Resource(name = "promotionActivityReadManage")
    private PromotionActivityReadManage promotionActivityReadManage;
    @Resource(name = "promotionMerchantReadManage")
    private PromotionMerchantReadManage promotionMerchantReadManage;
    /**
     * Remote services for the paged product search, for mapping mpIds to product VOs, and for
     * batch stock reads.
     */
    @Autowired
    private SearchRemoteService searchRemoteService;
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;
    @Autowired
    private ProductStockRemoteService productStockRemoteService;
    /**
     * Supplies the merchant ids the current user may act for; list queries use it as an IN scope,
     * and detail queries use it as a permission gate that throws on failure.
     */
    @Autowired
    private FunctionFilter functionFilter;
    /**
     * Used only in queryMerchantProductList for the record lookup by primary key; all other record
     * queries go through activityAttendRecordDaoRead.
     */
    @Autowired
    private ActivityAttendRecordDAO activityAttendRecordDAO;

    /**
     * Returns one page of status-1 enrollment records for the current company and the user's
     * merchants. If the request carries any activity-level filter, the matching activities are
     * found first and the records are limited to their ids. Otherwise the records are paged first
     * and only their activities are loaded afterwards. Each record is merged with its activity's
     * fields and then with its theme details.
     */
    @Override
    public PagerResponseVO<ActivityAttendRecordVO> querySupplierEnrollActivityList(
            PagerRequestVO<ActivityApplyRequestVO> pagerRequestVO) {
        PagerResponseVO<ActivityAttendRecordVO> pagerResponseVO = new PagerResponseVO<>();
        List<ActivityAttendRecordVO> activityVoList = new ArrayList<ActivityAttendRecordVO>();

        //第一步，先根据companyid查询中台活动列表
        Long companyId = SystemContext.getCompanyId();
        ActivityAttendPOExample example = new ActivityAttendPOExample();
        ActivityAttendPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        // Becomes true once any activity-level condition is added. It decides whether the activity
        // table is queried before the records and whether the records are restricted to those
        // activity ids.
        boolean isActivity = false;
        ActivityApplyRequestVO request = pagerRequestVO.getObj();
        if (request != null) {
            if (request.getActivityTitle() != null) {
                isActivity = true;
                criteria.andActivityTitleLike("%" + request.getActivityTitle() + "%");
            }
            // A refType of -1 counts as no refType, so callers can send -1 to mean all types. The
            // value is matched against the promotionType column, not against refType.
            if (request.getRefType() != null && request.getRefType() != -1) {
                isActivity = true;
                criteria.andPromotionTypeEqualTo(request.getRefType());
            }
            if (request.getRefThemeId() != null) {
                isActivity = true;
                criteria.andRefThemeIdEqualTo(request.getRefThemeId());
            }
            if (request.getId() != null) {
                isActivity = true;
                criteria.andIdEqualTo(request.getId());
            }

            if (request.getPromPlatform() != null) {
                isActivity = true;
                criteria.andPromPlatformEqualTo(request.getPromPlatform());
            }

            // Status maps to a window around the current time: 0 means the start time is after
            // now, 1 means now lies within start and end inclusive, and 2 means the end time is
            // before now. Any other value still sets isActivity and forces the activity query, but
            // adds no time condition.
            if (request.getStatus() != null) {
                isActivity = true;
                Date now = new Date();
                //未开始
                if (0 == request.getStatus()) {
                    criteria.andStartTimeGreaterThan(now);
                    //进行中
                } else if (1 == request.getStatus()) {
                    criteria.andStartTimeLessThanOrEqualTo(now);
                    criteria.andEndTimeGreaterThanOrEqualTo(now);
                } else if (2 == request.getStatus())
                    criteria.andEndTimeLessThan(now);
            }
        }

        List<ActivityAttendPO> attendList = null;
        // With no activity filter, attendList stays null; that null later triggers loading the
        // activities from the page's records instead.
        if (isActivity) {
            attendList = activityAttendDaoRead.selectByExample(example);
        }

        // The filters matched no activity, so no record can match either; total 0 and an empty
        // list are returned without touching the record table.
        if (isActivity && Collections3.isEmpty(attendList)) {
            pagerResponseVO.setTotal(0);
            pagerResponseVO.setListObj(activityVoList);
            return pagerResponseVO;
        }

        //第二步，再根据报名表的时间查询报名列表
        ActivityAttendRecordPOExample recordExample = new ActivityAttendRecordPOExample();
        ActivityAttendRecordPOExample.Criteria recordCriteria = recordExample.createCriteria();
        // These bounds apply to the record's attendTime, inclusive at both ends, and are
        // independent of the activity time filters above.
        if (request != null && request.getStartTime() != null) {
            recordCriteria.andAttendTimeGreaterThanOrEqualTo(request.getStartTime());
        }
        if (request != null && request.getEndTime() != null) {
            recordCriteria.andAttendTimeLessThanOrEqualTo(request.getEndTime());
        }
        // attendList is non-empty here, because the empty case has already returned, so the IN
        // list has at least one id.
        if (isActivity) {
            recordCriteria.andActivityAttendIdIn(Collections3.extractToList(attendList, "id"));
        }
        recordCriteria.andStatusEqualTo(1); //活动申请(1-通过,0-待审核,-1-拒绝)
        recordCriteria.andCompanyIdEqualTo(companyId);
        //卖家账户权限过滤
        List<Long> authMerchantIds = functionFilter.getAuthMerchantIdsOrDefault();
        // Records of merchants outside the user's authorized set never appear, whatever the other
        // filters are.
        recordCriteria.andMerchantIdIn(authMerchantIds);
        // The offset is (currentPage - 1) * itemsPerPage; for example, page 3 with 20 per page
        // gives offset 40 and count 20. currentPage is expected to start at 1.
        recordExample.setLimitClauseStart((long) ((pagerRequestVO.getCurrentPage() - 1) *
                pagerRequestVO.getItemsPerPage()));
        recordExample.setLimitClauseCount((long) pagerRequestVO.getItemsPerPage());
        recordExample.setOrderByClause(" create_time desc");
        // The total comes from the same example; the rows are then read with the limit and the
        // create_time desc order.
        int count = activityAttendRecordDaoRead.countByExample(recordExample);
        pagerResponseVO.setTotal(count);
        if (count == 0) {
            pagerResponseVO.setListObj(activityVoList);
            return pagerResponseVO;
        }
        List<ActivityAttendRecordPO> recordList = activityAttendRecordDaoRead.selectByExample(recordExample);
        // With no activity filter, only the activities referenced by this page's records are
        // loaded, so the merge below has them keyed by id.
        if (attendList == null && Collections3.isNotEmpty(recordList)) {
            ActivityAttendPOExample attendExample = new ActivityAttendPOExample();
            attendExample.createCriteria().andIdIn(Collections3.extractToList(recordList, "activityAttendId"));
            attendList = activityAttendDaoRead.selectByExample(attendExample);
        }

        // Records whose activity is missing from this map are dropped in the loop, so the list can
        // be shorter than the page size while total still counts them.
        Map<Long, ActivityAttendPO> activityIds = Collections3.extractToMap(attendList, "id");
        for (ActivityAttendRecordPO record : recordList) {
            ActivityAttendRecordVO vo = new ActivityAttendRecordVO();
            // Record fields are copied first and then overwritten by activity fields; afterwards
            // the VO's id is the activity id, not the record id.
            BeanUtils.copyProperties(record, vo);
            //公用属性赋值
            ActivityAttendPO a = activityIds.get(record.getActivityAttendId());
            if (a != null) {
                vo.setId(a.getId());
                vo.setRefThemeId(a.getRefThemeId());
                vo.setRefType(a.getRefType());
                vo.setActivityTitle(a.getActivityTitle());
                vo.setStartTime(a.getStartTime());
                vo.setEndTime(a.getEndTime());
                vo.setPromotionType(a.getPromotionType());
                vo.setPromPlatform(a.getPromPlatform());
                activityVoList.add(vo);
            }
        }
        // Fills the theme name and times in place on the merged VOs.
        activityVoList = setActivityDetailList(activityVoList);
        pagerResponseVO.setListObj(activityVoList);
        return pagerResponseVO;
    }


    /**
     * Fills refThemeName and refThemeStartTime and refThemeEndTime for each record VO from the
     * theme table that matches its refType: 1 reads promotions, 2 reads patch groupon themes, 3
     * reads cut price themes. It issues at most one IN query per table rather than one per row.
     * Other refType values are left untouched. It mutates the given list and returns that same
     * list.
     */
    private List<ActivityAttendRecordVO> setActivityDetailList(List<ActivityAttendRecordVO> activityVoList) {

        if (Collections3.isEmpty(activityVoList)) {
            return activityVoList;
        }

        // The first pass sorts theme ids into buckets by refType; for example, refTypes [1, 2, 1]
        // with themes [10, 20, 11] give promotionIds [10, 11] and grouponIds [20].
        List<Long> promotionIds = new ArrayList<>();
        List<Long> grouponIds = new ArrayList<>();
        List<Long> cutPriceIds = new ArrayList<>();
        for (ActivityAttendRecordVO activity : activityVoList) {
            //满折满减活动、会员日活动
            if (1 == activity.getRefType().intValue()) {
                promotionIds.add(activity.getRefThemeId());
            }
            //拼团
            else if (2 == activity.getRefType().intValue()) {
                grouponIds.add(activity.getRefThemeId());
            } else if (3 == activity.getRefType().intValue()) {
                cutPriceIds.add(activity.getRefThemeId());
            }
        }
        // A map stays null when its bucket is empty, which is why the second pass checks for null
        // before each lookup.
        Map<Long, PromotionPO> promMap = null;
        Map<Long, PatchGrouponThemePO> groupMap = null;
        Map<Long, CutPriceThemePO> cutMap = null;
        if (promotionIds.size() > 0) {
            PromotionPOExample example = new PromotionPOExample();
            example.createCriteria().andIdIn(promotionIds);
            List<PromotionPO> promotions = promotionDaoRead.selectByExample(example);
            promMap = Collections3.extractToMap(promotions, "id");
        }

        if (grouponIds.size() > 0) {
            PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
            example.createCriteria().andIdIn(grouponIds);
            List<PatchGrouponThemePO> groupons = patchGrouponThemeDaoRead.selectByExample(example);
            groupMap = Collections3.extractToMap(groupons, "id");
        }

        if (cutPriceIds.size() > 0) {
            CutPriceThemePOExample example = new CutPriceThemePOExample();
            example.createCriteria().andIdIn(cutPriceIds);
            List<CutPriceThemePO> cutPrices = cutPriceThemeDaoRead.selectByExample(example);
            cutMap = Collections3.extractToMap(cutPrices, "id");
        }

        // In the second pass, a theme id not returned by its table leaves that VO's theme fields
        // unset instead of failing.
        for (ActivityAttendRecordVO activity : activityVoList) {
            Long refId = activity.getRefThemeId();
            //满折满减活动、会员日活动
            if (1 == activity.getRefType().intValue()) {
                if (promMap != null) {
                    PromotionPO po = promMap.get(refId);
                    if (po != null) {
                        activity.setRefThemeName(po.getPromTitle());
                        activity.setRefThemeStartTime(po.getStartTime());
                        activity.setRefThemeEndTime(po.getEndTime());
                    }
                }
            }
            //拼团
            else if (2 == activity.getRefType().intValue()) {
                // Each table names its fields differently: promotions use promTitle, startTime and
                // endTime; groupon themes use activityTitle, effStartDate and effEndDate; cut
                // price themes use activityTitle, startTime and endTime.
                if (groupMap != null) {
                    PatchGrouponThemePO po = groupMap.get(refId);
                    if (po != null) {
                        activity.setRefThemeName(po.getActivityTitle());
                        activity.setRefThemeStartTime(po.getEffStartDate());
                        activity.setRefThemeEndTime(po.getEffEndDate());
                    }
                }
            } else if (3 == activity.getRefType().intValue()) {
                if (cutMap != null) {
                    CutPriceThemePO po = cutMap.get(refId);
                    if (po != null) {
                        activity.setRefThemeName(po.getActivityTitle());
                        activity.setRefThemeStartTime(po.getStartTime());
                        activity.setRefThemeEndTime(po.getEndTime());
                    }
                }
            }
        }

        return activityVoList;
    }


    /**
     * Returns the ids of activities allowed under category rules (ruleType 2), from two sources.
     * The first is the activities that queryListByNotIds returns for the list of rule keys. The
     * second is each rule key whose category list is non-empty. For example, rules {5: [100], 7:
     * []} send [5, 7] as not-ids and then add 5 back; 7 is never added by the second step.
     */
    @Override
    public List<Long> getFilteredCategoryIdList() {
        Long companyId = SystemContext.getCompanyId();
        List<Long> result = new ArrayList<>();
        // Keys are activity ids and values are the limited category ids, as the loop below reads
        // them; refType 4 and limitType 0 are fixed inside queryMktUseRules.
        HashMap<Long, List<Long>> merchantCategoryRules = queryMktUseRules(companyId, 4, 2);
        List<ActivityAttendPO> po = null;
        // A null or empty rule map passes null rather than an empty list to queryListByNotIds.
        if (Collections3.isEmpty(merchantCategoryRules)) {
            po = activityApplyReadManage.queryListByNotIds(null);
        } else {
            po = activityApplyReadManage.queryListByNotIds(new ArrayList<>(merchantCategoryRules.keySet()));
        }
        if (Collections3.isNotEmpty(po)) {
            result = Collections3.extractToList(po, "id");
        }
        //然后加上有限制分类的id
        if (merchantCategoryRules != null) {
            for (Map.Entry<Long, List<Long>> entry : merchantCategoryRules.entrySet()) {
                if (Collections3.isNotEmpty(entry.getValue())) {
                    result.add(entry.getKey());
                }
            }
        }
        return result;
    }

    /**
     * Walks a category tree depth first and appends the id of every leaf to idAllCateList, which
     * the caller owns and must pass in non-null. An inner node contributes only through its
     * children. A node whose isLeaf is null is skipped together with its whole subtree. For
     * example, a root with children A (leaf) and B (inner, with leaf child C) appends A and then
     * C.
     */
    public void getCategoryChildNodes(List<CategoryTreeNodeDTO3> nodeList,List<Long> idAllCateList) {
        if (Collections3.isNotEmpty(nodeList)) {
            for (CategoryTreeNodeDTO3 node : nodeList) {
                if (node!=null&&node.getIsLeaf()!=null) {
                    if (node.getIsLeaf()){
                        idAllCateList.add(node.getId());
                    }else {
                        getCategoryChildNodes(node.getChildList(),idAllCateList);
                    }
                }
            }
        }
    }


    /**
     * Uses the same two-step scheme as the category version, but for brand rules (ruleType 3):
     * activities from queryListByNotIds, plus each brand-rule key whose brand list is non-empty.
     * The raw iterator and casts behave the same as the typed loop in getFilteredCategoryIdList.
     */
    @Override
    public List<Long> getFilteredBrandIdList() {
        Long companyId = SystemContext.getCompanyId();
        List<Long> result = new ArrayList<>();
        //首先获取不在权限管理的活动id
        HashMap<Long, List<Long>> merchantBrandRules = queryMktUseRules(companyId, 4, 3);
        List<ActivityAttendPO> po = null;
        if (Collections3.isEmpty(merchantBrandRules)) {
            po = activityApplyReadManage.queryListByNotIds(null);
        } else {
            po = activityApplyReadManage.queryListByNotIds(new ArrayList<>(merchantBrandRules.keySet()));
        }
        if (Collections3.isNotEmpty(po)) {
            result = Collections3.extractToList(po, "id");
        }
        //然后加上有限制品牌的id
        if (merchantBrandRules != null && merchantBrandRules.size() > 0) {
            Iterator iter = merchantBrandRules.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Long key = (Long) entry.getKey();
                List<Long> val = (List<Long>) entry.getValue();
                if (Collections3.isNotEmpty(val)) {
                    result.add(key);
                }
            }
        }
        return result;
    }

    /**
     * Passes the request straight to mktUseRuleReadManage, with no company or merchant scoping
     * added here.
     */
    @Override
    public Object querySelectedMerchantListNew(MktMerchantRequestVO requestVO) {
        return mktUseRuleReadManage.querySelectedMerchantList(requestVO);
    }

    /**
     * Returns the activity ids usable by the current user under merchant rules (ruleType 1).
     * Activities come from queryListByNotIds as in the brand and category versions. A rule key is
     * added back only when at least one of its merchants is among
     * functionFilter.getHasFunctionMerchant(). For example, rule {9: [300, 301]} with user
     * merchants [301] adds 9; with [302] it does not.
     */
    private List<Long> getFilteredMerchantIdList() {
        Long companyId = SystemContext.getCompanyId();
        List<Long> authMerchantIds = functionFilter.getHasFunctionMerchant();
        List<Long> result = new ArrayList<>();
        HashMap<Long, List<Long>> merchantRules = queryMktUseRules(companyId, 4, 1);
        //增加没有限制权限的id
        List<ActivityAttendPO> po = null;
        if (Collections3.isEmpty(merchantRules)) {
            po = activityApplyReadManage.queryListByNotIds(null);
        } else {
            po = activityApplyReadManage.queryListByNotIds(new ArrayList<>(merchantRules.keySet()));
        }
        if (Collections3.isNotEmpty(po)) {
            result = Collections3.extractToList(po, "id");
        }

        // Each restricted activity is checked for an overlap between its merchant list and the
        // user's merchants; the inner scan stops at the first match.
        for (Map.Entry<Long, List<Long>> merchantRule : merchantRules.entrySet()) {
            Long themeId = merchantRule.getKey();
            List<Long> merchantIds = merchantRule.getValue();
            if (Collections3.isNotEmpty(merchantIds)) {
                boolean isContains = false;
                for (Long merchantId : merchantIds) {
                    if (authMerchantIds.contains(merchantId)) {
                        isContains = true;
                        break;
                    }
                }
                if (isContains) {
                    result.add(themeId);
                }
            }
        }
        return result;
    }

    /**
     * Lists the activities the current user may apply to. An activity must pass all three rule
     * filters (brand, category and merchant), which are computed separately and then intersected.
     * The matching activities are loaded for the company, sorted newest first by createTime, and
     * enriched with theme details and with the authorized merchants from each activity's merchant
     * rule.
     */
    @Override
    public List<ActivityApplyVO> queryApplyActivityList() {
        Long companyId = SystemContext.getCompanyId();

        //第一步，先根据品牌和分类的mktuserule规则过滤活动
        List<Long> themesBrandFiltered = getFilteredBrandIdList();
        List<Long> themesCategoryFiltered = getFilteredCategoryIdList();
        List<Long> themesMerchantFiltered = getFilteredMerchantIdList();

        // themesCategoryFiltered is reused to hold the running intersection; an id missing from
        // any one of the three lists is dropped. For example, [1, 2, 3], [2, 3] and [3, 4] leave
        // [3].
        themesCategoryFiltered = Collections3.intersection(themesBrandFiltered, themesCategoryFiltered);
        themesCategoryFiltered = Collections3.intersection(themesMerchantFiltered, themesCategoryFiltered);

        List<ActivityApplyVO> activityVoLimited = new ArrayList<>();
        // With no surviving ids the query is skipped, and an empty list flows through sorting and
        // enrichment unchanged.
        if (themesCategoryFiltered.size() > 0) {
            activityVoLimited = activityApplyReadManage.queryActivityAttendByIdList(themesCategoryFiltered, companyId, false);
        }
        // The comparator compares arg1 with arg0, which gives descending createTime, so the newest
        // activity comes first.
        Collections.sort(activityVoLimited, new Comparator<ActivityApplyVO>() {
            @Override
            public int compare(ActivityApplyVO arg0, ActivityApplyVO arg1) {
                return arg1.getCreateTime().compareTo(arg0.getCreateTime());
            }
        });
        activityVoLimited = setActivityDetail(activityVoLimited);
        return activityVoLimited;
    }

    /**
     * Applies the same theme enrichment as setActivityDetailList, but to ActivityApplyVO. It then
     * attaches to each activity the merchants from its merchant rule that the current user is
     * authorized for, with their display names, as MktUseRuleEnrollVO entries of ruleType 1.
     */
    private List<ActivityApplyVO> setActivityDetail(List<ActivityApplyVO> activityVoLimited) {

        if (Collections3.isEmpty(activityVoLimited)) {
            return activityVoLimited;
        }

        List<Long> promotionIds = new ArrayList<>();
        List<Long> grouponIds = new ArrayList<>();
        List<Long> cutPriceIds = new ArrayList<>();
        // Activities are sorted into buckets by refType so that each theme table is queried at
        // most once.
        for (ActivityApplyVO activity : activityVoLimited) {
            //满折满减活动、会员日活动
            if (1 == activity.getRefType().intValue()) {
                promotionIds.add(activity.getRefThemeId());
            }
            //拼团
            else if (2 == activity.getRefType().intValue()) {
                grouponIds.add(activity.getRefThemeId());
            } else if (3 == activity.getRefType().intValue()) {
                cutPriceIds.add(activity.getRefThemeId());
            }
        }
        List<PromotionPO> promotions = null;
        List<PatchGrouponThemePO> groupons = null;
        List<CutPriceThemePO> cutPrices = null;
        Map<Long, PromotionPO> promMap = null;
        Map<Long, PatchGrouponThemePO> groupMap = null;
        Map<Long, CutPriceThemePO> cutMap = null;
        if (promotionIds.size() > 0) {
            PromotionPOExample example = new PromotionPOExample();
            example.createCriteria().andIdIn(promotionIds);
            promotions = promotionDaoRead.selectByExample(example);
            promMap = Collections3.extractToMap(promotions, "id");
        }

        if (grouponIds.size() > 0) {
            PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
            example.createCriteria().andIdIn(grouponIds);
            groupons = patchGrouponThemeDaoRead.selectByExample(example);
            groupMap = Collections3.extractToMap(groupons, "id");
        }

        if (cutPriceIds.size() > 0) {
            CutPriceThemePOExample example = new CutPriceThemePOExample();
            example.createCriteria().andIdIn(cutPriceIds);
            cutPrices = cutPriceThemeDaoRead.selectByExample(example);
            cutMap = Collections3.extractToMap(cutPrices, "id");
        }

        // Theme ids not returned by their table leave the activity's theme fields unset.
        for (ActivityApplyVO activity : activityVoLimited) {
            Long refId = activity.getRefThemeId();
            //满折满减活动、会员日活动
            if (1 == activity.getRefType().intValue()) {
                if (promMap != null) {
                    PromotionPO po = promMap.get(refId);
                    if (po != null) {
                        activity.setRefThemeName(po.getPromTitle());
                        activity.setRefThemeStartTime(po.getStartTime());
                        activity.setRefThemeEndTime(po.getEndTime());
                    }
                }
            }
            //拼团
            else if (2 == activity.getRefType().intValue()) {
                if (groupMap != null) {
                    PatchGrouponThemePO po = groupMap.get(refId);
                    if (po != null) {
                        activity.setRefThemeName(po.getActivityTitle());
                        activity.setRefThemeStartTime(po.getEffStartDate());
                        activity.setRefThemeEndTime(po.getEffEndDate());
                    }
                }
            } else if (3 == activity.getRefType().intValue()) {
                if (cutMap != null) {
                    CutPriceThemePO po = cutMap.get(refId);
                    if (po != null) {
                        activity.setRefThemeName(po.getActivityTitle());
                        activity.setRefThemeStartTime(po.getStartTime());
                        activity.setRefThemeEndTime(po.getEndTime());
                    }
                }
            }
        }



        // The merchant rule listing runs only when the user has authorized merchants; with none,
        // no activity gets a mktUseRuleList here.
        List<AuthMerchantDTO> authMerchantList = functionFilter.getAuthMerchantList(null);
        if(Collections3.isNotEmpty(authMerchantList)){
            List<Long> authMerchantIdList = authMerchantList.stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            // The rule query is limited to these activity ids (themeRefs) and to the user's
            // merchant ids (limitRefs) with ruleType 1, so the map holds activity id mapped to
            // permitted merchant ids.
            List<Long> themeRefList = Collections3.extractToList(activityVoLimited, "id");

            MktUseRuleQueryVO mktUseRuleQueryVO = new MktUseRuleQueryVO();
            mktUseRuleQueryVO.setCompanyId(SystemContext.getCompanyId());
            mktUseRuleQueryVO.setRuleType(1);
            mktUseRuleQueryVO.setThemeRefs(themeRefList);
            mktUseRuleQueryVO.setLimitRefs(authMerchantIdList);
            HashMap<Long, List<Long>> themeRefMap = mktUseRuleReadManage.queryMktUseRules(mktUseRuleQueryVO);

            // Merchant DTOs keyed by merchantId supply the display names; a limit merchant with no
            // entry is skipped.
            Map<Long, AuthMerchantDTO> authMerchantIdMap = Collections3.extractToMap(authMerchantList, "merchantId");
            for (ActivityApplyVO activity : activityVoLimited) {
                // An activity with no rule entry or an empty list gets no mktUseRuleList. For
                // example, limits [301, 302] with only 301 authorized yield one entry for 301 with
                // its name.
                List<Long> limitMerchantIdList = themeRefMap.get(activity.getId());

                if(Collections3.isNotEmpty(limitMerchantIdList)){
                    List<MktUseRuleEnrollVO> mktUseRuleList= Lists.newArrayList();
                    for (Long limitMerchantId : limitMerchantIdList) {
                        AuthMerchantDTO authMerchantDTO = authMerchantIdMap.get(limitMerchantId);
                        if(authMerchantDTO!=null){
                            MktUseRuleEnrollVO mktUseRuleEnrollVo= new MktUseRuleEnrollVO();
                            mktUseRuleEnrollVo.setLimitRef(limitMerchantId);
                            mktUseRuleEnrollVo.setLimitRefName(authMerchantDTO.getMerchantName());
                            mktUseRuleEnrollVo.setRuleType(1);
                            mktUseRuleList.add(mktUseRuleEnrollVo);
                        }
                    }
                    activity.setMktUseRuleList(mktUseRuleList);
                }
            }
        }

        return activityVoLimited;
    }

    /**
     * Loads one activity by primary key and copies its properties into a new ActivityApplyVO; no
     * company or merchant scoping is applied.
     */
    @Override
    public ActivityApplyVO queryApplyActivityDetail(Long id) {
        ActivityAttendPO attend = activityAttendDaoRead.selectByPrimaryKey(id);
        ActivityApplyVO vo = new ActivityApplyVO();
        BeanUtils.copyProperties(attend, vo);
        return vo;
    }


    /**
     * Builds the rule query shared by the filter methods from the company id, limitType 0 and the
     * given refType and ruleType. Callers always pass refType 4, with ruleType 1 in
     * getFilteredMerchantIdList, 2 in the category methods and 3 in the brand methods. They read
     * the result as activity id mapped to limited ids.
     */
    private HashMap<Long, List<Long>> queryMktUseRules(Long companyId, int refType, int ruleType) {
        MktUseRuleQueryVO mktUseRuleQueryVO = new MktUseRuleQueryVO();
        mktUseRuleQueryVO.setCompanyId(companyId);
        //默认都是仅自己
        mktUseRuleQueryVO.setLimitType(0);
        mktUseRuleQueryVO.setRefType(refType);
        mktUseRuleQueryVO.setRuleType(ruleType);
        return mktUseRuleReadManage.queryMktUseRules(mktUseRuleQueryVO);
    }


    /**
     * Checks the merchant permission before any lookup and throws a business exception if it
     * fails. It then copies the activity and attaches the merchant's record from
     * queryActiveAttendRecord, so this call also runs that method's write-manager step.
     */
    @Override
    public ActivityAttendCombineVO queryActiveAttendDetail(Long activeAttendId, Long merchantId) {
        //卖家权限过滤
        if (!functionFilter.hasMerchantFunction(merchantId)) {
            throw OdyExceptionFactory.businessException("050319");
        }
        Long companyId = SystemContext.getCompanyId();
        ActivityAttendCombineVO attendVO = new ActivityAttendCombineVO();
        ActivityAttendPO attend = activityAttendDaoRead.selectByPrimaryKey(activeAttendId);
        BeanUtils.copyProperties(attend, attendVO);

        ActivityAttendRecordCombineVO attendRecordVO = queryActiveAttendRecord(companyId, merchantId, activeAttendId);
        attendVO.setAttendRecord(attendRecordVO);
        return attendVO;
    }

    /**
     * Pages the per-product rows of one enrollment record. Each row becomes the product VO that
     * the merchant product service returns for its mpId, overlaid with the row's status,
     * settlement price, limits and formatted content value.
     */
    @Override
    public PagerResponseVO<ActivityAttendRecordMpVO> queryActivityAttendRecordMpVO(PagerRequestVO<ActivityAttendMpRequestVO> pagerRequestVO) {
        // The request object must be present; its record id, refType and contentType are all read
        // without null checks.
        ActivityAttendMpRequestVO request = pagerRequestVO.getObj();
        PagerResponseVO<ActivityAttendRecordMpVO> pagerResponseVO = new PagerResponseVO<>();
        List<ActivityAttendRecordMpVO> attendMpVoList = new ArrayList<ActivityAttendRecordMpVO>();
        Long companyId = SystemContext.getCompanyId();
        ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
        example.createCriteria().andCompanyIdEqualTo(companyId)
                .andActivityAttendRecordIdEqualTo(request.getActivityAttendRecordId());
        // Uses the same offset formula as the record list: (currentPage - 1) * itemsPerPage.
        example.setLimitClauseStart((long) ((pagerRequestVO.getCurrentPage() - 1) *
                pagerRequestVO.getItemsPerPage()));
        example.setLimitClauseCount((long) pagerRequestVO.getItemsPerPage());
        example.setOrderByClause(" create_time desc");
        int count = activityAttendRecordMpDaoRead.countByExample(example);
        pagerResponseVO.setTotal(count);
        if (count == 0) {
            pagerResponseVO.setListObj(attendMpVoList);
            return pagerResponseVO;
        }

        List<ActivityAttendRecordMpPO> attendRecordMpList = activityAttendRecordMpDaoRead.selectByExample(example);
        // A page past the last row comes back empty even though count is positive; total is then
        // reset to 0.
        if (Collections3.isEmpty(attendRecordMpList)) {
            pagerResponseVO.setTotal(0);
            pagerResponseVO.setListObj(attendMpVoList);
            return pagerResponseVO;
        }
        List<Long> mpIds = Collections3.extractToList(attendRecordMpList, "mpId");
        // Product VOs come from the remote service keyed by mpId, and the map's objects are filled
        // and returned directly. Rows whose mpId is absent are dropped, while total keeps the
        // count.
        Map<Long, ActivityAttendRecordMpVO> maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds);
        if (Collections3.isEmpty(maps)) {
            pagerResponseVO.setTotal(0);
            pagerResponseVO.setListObj(attendMpVoList);
            return pagerResponseVO;
        }

        // For refType 1, only these content types are shown in hundredths; any type other than 2
        // and these leaves contentValue unset.
        List<Integer> contentTypes = Arrays.asList(1, 3, 9);
        for (ActivityAttendRecordMpPO record : attendRecordMpList) {
            if (maps.get(record.getMpId()) != null) {
                ActivityAttendRecordMpVO vo = maps.get(record.getMpId());
                vo.setStatus(record.getStatus());
                vo.setMpId(record.getMpId());
                vo.setSettlementPrice(record.getSettlementPrice());
                vo.setIndividualLimit(record.getIndividualLimit());
                if (record.getContentValue() != null) {
                    //满折满减（折扣）类型的话要按照满折扣的格式返回
                    if (request.getRefType() == 1) {
                        if (request.getContentType() == 2) {
                            // Content type 2 is stored in tenths: 85 becomes 8.5, rounded half up
                            // to one decimal. The division is done in double and then rounded, and
                            // setScale trims any binary fraction.
                            vo.setContentValue(new BigDecimal(record.getContentValue() * 1.0 / 10).setScale(1, BigDecimal.ROUND_HALF_UP));
                        } else if (contentTypes.contains(request.getContentType())) {
                            // Types 1, 3 and 9 are stored in hundredths: 1999 becomes 19.99. Under
                            // refType 2 the same conversion applies to every value, and any other
                            // refType leaves contentValue unset.
                            vo.setContentValue(new BigDecimal(record.getContentValue() * 1.0 / 100).setScale(2, BigDecimal.ROUND_HALF_UP));
                        }
                    } else if (request.getRefType() == 2) {//拼团价格都是2位小数
                        vo.setContentValue(new BigDecimal(record.getContentValue() * 1.0 / 100).setScale(2, BigDecimal.ROUND_HALF_UP));
                    }

                }
                // The stock limit here comes from the row's stock column, while the for-apply
                // variant reads channelMerchantLimit.
                vo.setStockLimit(record.getStock());
                attendMpVoList.add(vo);
            }

        }
        pagerResponseVO.setListObj(attendMpVoList);
        return pagerResponseVO;
    }

    /**
     * Lists, without paging, the per-product rows of one enrollment record in statuses -1, 0 or 4,
     * newest first, mapped onto the remote product VOs. Content and price fields are filled only
     * when checkParams is 1.
     */
    @Override
    public List<ActivityAttendRecordMpVO> queryActivityAttendRecordMpForApplyVO(ActivityAttendMpRequestVO request) {
        List<ActivityAttendRecordMpVO> attendMpVoList = new ArrayList<ActivityAttendRecordMpVO>();
        Long companyId = SystemContext.getCompanyId();
        List<Integer> statusList = new ArrayList<>();
        statusList.add(-1);
        statusList.add(0);
        statusList.add(4);
        ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
        ActivityAttendRecordMpPOExample.Criteria c = example.createCriteria().andCompanyIdEqualTo(companyId)
                .andActivityAttendRecordIdEqualTo(request.getActivityAttendRecordId())
                .andStatusIn(statusList);
        // onlyVir adds a type-of-product condition using the dictionary constant for virtual
        // products.
        if (request.isOnlyVir()) {
            c.andTypeOfProductIn(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);
        }
        Integer status = request.getStatus();
        // The extra status condition joins the IN above within the same criteria, so both must
        // hold. -1 narrows the result to -1 rows, 4 narrows it to 0 and 4 rows, and any other
        // value, such as 0, keeps all three statuses.
        if (status != null) {
            if (status == -1) {
                c.andStatusEqualTo(status);
            } else if (status == 4) {
                c.andStatusIn(Arrays.asList(0, 4));
            }
        }
        example.setOrderByClause(" create_time desc");
        List<ActivityAttendRecordMpPO> attendRecordMpList = activityAttendRecordMpDaoRead.selectByExample(example);
        if (Collections3.isEmpty(attendRecordMpList)) {
            return attendMpVoList;
        }
        List<Long> mpIds = Collections3.extractToList(attendRecordMpList, "mpId");
        Map<Long, ActivityAttendRecordMpVO> maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds);
        if (Collections3.isEmpty(maps)) {
            return attendMpVoList;
        }

        for (ActivityAttendRecordMpPO record : attendRecordMpList) {
            if (maps.get(record.getMpId()) != null) {
                ActivityAttendRecordMpVO vo = maps.get(record.getMpId());
                vo.setStatus(record.getStatus());
                vo.setMpId(record.getMpId());
                vo.setSettlementPrice(record.getSettlementPrice());
                // The limits come from the channel columns (channelIndividualLimit and
                // channelMerchantLimit), not from the individualLimit and stock used by the paged
                // variant.
                vo.setIndividualLimit(record.getChannelIndividualLimit());
                vo.setActivityAttendId(record.getActivityAttendId());

                //只有通过时候会传递此参数
                if (request.getCheckParams()!=null&&request.getCheckParams().equals(1)) {
                    if (record.getContentValue() != null) {
                        //满折满减（折扣）类型的话要按照满折扣的格式返回
                        if (request.getRefType() == 1) {
                            // Unlike the paged variant, every content type other than 2 is
                            // converted to hundredths here, for example 1999 to 19.99.
                            if (request.getContentType() == 2) {
                                vo.setContentValue(new BigDecimal(record.getContentValue() * 1.0 / 10).setScale(1, BigDecimal.ROUND_HALF_UP));
                            } else {
                                vo.setContentValue(new BigDecimal(record.getContentValue() * 1.0 / 100).setScale(2, BigDecimal.ROUND_HALF_UP));
                            }

                        } else if (request.getRefType() == 2) {//拼团价格都是2位小数
                            vo.setContentValue(new BigDecimal(record.getContentValue() * 1.0 / 100).setScale(2, BigDecimal.ROUND_HALF_UP));
                        }

                    }
                    vo.setStartPrice(record.getStartPrice());
                    vo.setEndPrice(record.getEndPrice());
                    vo.setPresellDownPrice(record.getPresellDownPrice());
                    vo.setPresellOffsetPrice(record.getPresellOffsetPrice());
                    vo.setPresellTotalPrice(record.getPresellTotalPrice());
                }
                vo.setStockLimit(record.getChannelMerchantLimit());
                attendMpVoList.add(vo);
            }

        }

        return attendMpVoList;
    }

    /**
     * Looks up the merchant name and passes it, with the company, merchant and activity ids, to
     * saveBeforeCheckActivityAttendRecordWithTx. Only if that returns true does it read this
     * merchant's records for the activity and copy the newest one into the result. Otherwise it
     * returns an empty VO.
     */
    @Override
    public ActivityAttendRecordCombineVO queryActiveAttendRecord(Long companyId, Long merchantId, Long activeAttendId) {

        ActivityAttendRecordCombineVO attendRecordVO = new ActivityAttendRecordCombineVO();

        //根据商家ID和报名活动ID，到商家后台查询是否已报名
        String merchantName = "";
        MerchantOrgOutDTO merchantVo = merchantRemoteService.getMerchant(merchantId);
        merchantName = merchantVo.getMerchantName();


        boolean saveAndCheck = supplierEnrollWriteManage.saveBeforeCheckActivityAttendRecordWithTx(companyId, merchantId, merchantName, activeAttendId);
        if (saveAndCheck) {
            ActivityAttendRecordPOExample example = new ActivityAttendRecordPOExample();
            ActivityAttendRecordPOExample.Criteria criteria = example.createCriteria();
            criteria.andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activeAttendId).andMerchantIdEqualTo(merchantId);
            // Sorting newest first makes get(0) the latest record when several exist for the same
            // company, activity and merchant.
            example.setOrderByClause(" create_time desc");
            List<ActivityAttendRecordPO> activityAttendRecord = activityAttendRecordDaoRead.selectByExample(example);
            if (activityAttendRecord != null && activityAttendRecord.size() > 0) {
                BeanUtils.copyProperties(activityAttendRecord.get(0), attendRecordVO);
            }
        }

        return attendRecordVO;
    }


    /**
     * Returns the brand ids limited for one activity, or an empty list when no rules exist or the
     * activity has none. The returned list is the one held in the rules map, not a copy.
     */
    private List<Long> getFilteredBrandIdListByThemeId(Long themeId) {
        Long companyId = SystemContext.getCompanyId();
        List<Long> themesBrandFiltered = new ArrayList<>();
        HashMap<Long, List<Long>> merchantBrandRules = queryMktUseRules(companyId, 4, 3);
        if (merchantBrandRules != null && merchantBrandRules.size() > 0) {
            if (merchantBrandRules.get(themeId) == null) {
                return themesBrandFiltered;
            } else {
                return merchantBrandRules.get(themeId);
            }
        }
        return themesBrandFiltered;
    }

    /**
     * Category counterpart of getFilteredBrandIdListByThemeId: the limited category ids for one
     * activity, or an empty list, taken straight from the rules map.
     */
    private List<Long> getFilteredCategoryIdListByThemeId(Long themeId) {
        Long companyId = SystemContext.getCompanyId();
        List<Long> themesCategoryFiltered = new ArrayList<>();
        HashMap<Long, List<Long>> merchantCategoryRules = queryMktUseRules(companyId, 4, 2);
        if (merchantCategoryRules != null && merchantCategoryRules.size() > 0) {
            if (merchantCategoryRules.get(themeId) == null) {
                return themesCategoryFiltered;
            } else {
                return merchantCategoryRules.get(themeId);
            }
        }
        return themesCategoryFiltered;
    }

    /**
     * 根据商家ID和品牌IDS查询商家商品列表
     *
     * @param requestVO
     * @return
     */
    @Override
    public PagerResponseVO<MerchantProductVO> queryMerchantProductList(PagerRequestVO<MerchantProductRequestVO> requestVO) {

        // Validates the activity and the record, then scopes the search to the record's merchant
        // and to the activity's brand and category rules. It runs the paged search and then flags
        // the products already enrolled in this record, with their settlement price.
        MerchantProductRequestVO merchantProductRequestVO = requestVO.getObj();
        Long themeId = merchantProductRequestVO.getActivityId();
        Long activityRecordId = merchantProductRequestVO.getActivityRecordId();


        // **check 报名活动是否存在
        // **check 报名活动记录是否存在
        ActivityAttendPO po = activityAttendDaoRead.selectByPrimaryKey(themeId);
        // Checks run in order: the activity exists, the record exists, the record belongs to the
        // activity, and the merchant is permitted. Each failure throws a business exception before
        // any search runs.
        if (po == null) {
            throw OdyExceptionFactory.businessException("050494");
        }
        ActivityAttendRecordPO activityAttendRecord = activityAttendRecordDAO.selectByPrimaryKey(activityRecordId);
        if (activityAttendRecord==null){

            throw OdyExceptionFactory.businessException("050727");

        }
        // A record id from another activity is rejected with the same code as a missing record.
        if (!themeId.equals(activityAttendRecord.getActivityAttendId())) {
            throw OdyExceptionFactory.businessException("050727");
        }
        if (!functionFilter.hasMerchantFunction(activityAttendRecord.getMerchantId())) {
            throw OdyExceptionFactory.businessException("050319");
        }

        // The refType and the activity's refThemeId are carried in the request;
        // queryMpListByBrandCategoryList uses them to choose the promotion type.
        merchantProductRequestVO.setRefType(po.getRefType());
        merchantProductRequestVO.setPromotionId(po.getRefThemeId());
        //根据活动Id获取品牌id
        List<Long> brandIds = getFilteredBrandIdListByThemeId(themeId);
        //根据活动Id获取分类id
        List<Long> categoryIds = getFilteredCategoryIdListByThemeId(themeId);

        //解决查询条件没有置空问题
        if (merchantProductRequestVO.getCode() != null && merchantProductRequestVO.getCode().isEmpty()) {
            // Only exactly empty strings are cleared; whitespace-only values are kept as search
            // terms.
            merchantProductRequestVO.setCode(null);
        }
        if (merchantProductRequestVO.getMerchantProductName() != null && merchantProductRequestVO.getMerchantProductName().isEmpty()) {
            merchantProductRequestVO.setMerchantProductName(null);
        }
        // Any merchantIds sent by the caller are replaced with the record's merchant.
        merchantProductRequestVO.setMerchantIds(com.google.common.collect.Lists.newArrayList(activityAttendRecord.getMerchantId()));//按报名记录的商家查询商品
        // Brand and category ids are set only when the rule list is non-empty; otherwise whatever
        // the request carried is kept.
        if (brandIds != null && brandIds.size() > 0) {
            merchantProductRequestVO.setBrandIds(brandIds);
        }
        if (categoryIds != null && categoryIds.size() > 0) {
            merchantProductRequestVO.setCategoryIds(categoryIds);
        }
        requestVO.setObj(merchantProductRequestVO);
        //根据商家ID和品牌IDS查询商家商品分页列表
        PagerResponseVO<MerchantProductVO> result = queryMpListByBrandCategoryList(requestVO);
        // Marking runs only when the search reports hits; total here is the search hit count.
        if (result.getTotal() > 0) {
            List<MerchantProductVO> mpVos = result.getListObj();
            ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
            example.createCriteria().andActivityAttendIdEqualTo(themeId).andActivityAttendRecordIdEqualTo(activityRecordId);
            List<ActivityAttendRecordMpPO> mpList = activityAttendRecordMpDaoRead.selectByExample(example);
            //标记已报名的商品并设置结算价
            if (Collections3.isNotEmpty(mpList) && Collections3.isNotEmpty(mpVos)) {
                // Nested scan over page products times enrolled rows; the first row with an equal
                // mpId wins. For example, product 42 with a row for mpId 42 gets chooseFlag true
                // and that row's settlement price.
                for (MerchantProductVO mpVo : mpVos) {
                    for (ActivityAttendRecordMpPO activityAttendRecordMpPo : mpList) {
                        if (mpVo.getId().equals(activityAttendRecordMpPo.getMpId())) {
                            mpVo.setChooseFlag(true);
                            mpVo.setSettlementPrice(activityAttendRecordMpPo.getSettlementPrice());
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * 根据商家ID和品牌IDS查询商家商品列表
     *
     * @param requestVo
     * @return
     */
    public PagerResponseVO<MerchantProductVO> queryMpListByBrandCategoryList(PagerRequestVO<MerchantProductRequestVO> requestVo) {

        // Turns the merchant product request into a SearchProductVO, calls the search service for
        // one page, and builds MerchantProductVOs with type, price and available stock from a
        // single batch stock query.
        PagerRequestVO<SearchProductVO> pagerRequestVO = new PagerRequestVO<>();
        PagerResponseVO<MerchantProductVO> result = new PagerResponseVO<MerchantProductVO>();
        Long companyId = SystemContext.getCompanyId();

        SearchProductVO sp = new SearchProductVO();
        MerchantProductRequestVO mpReq = requestVo.getObj();
        // Brand and category lists are copied only when non-empty, so an empty list places no
        // brand or category restriction on the search.
        if (mpReq.getBrandIds() != null && mpReq.getBrandIds().size() > 0) {
            sp.setBrandIds(mpReq.getBrandIds());
        }
        if (mpReq.getCategoryIds() != null && mpReq.getCategoryIds().size() > 0) {
            sp.setCategoryIds(mpReq.getCategoryIds());
        }
        sp.setPromotionId(mpReq.getPromotionId());
        sp.setMpCode(mpReq.getCode());
        sp.setMpName(mpReq.getMerchantProductName());
        //根据活动报名id获取商品列表
        sp.setAttend(true);
        //设置活动类型，满赠满减或会员日
        Integer refType = mpReq.getRefType();
        // refType picks promType. Case 1 loads the promotion detail and uses its front promotion
        // type, leaving it unset if the detail is null. Cases 2 and 3 use fixed codes. A null or
        // other refType leaves promType unset.
        if (refType != null) {
            switch (refType) {
                //满减满折和会员日
                case 1:
                    PromotionActivityRequestVO activityRequestVO = new PromotionActivityRequestVO();
                    activityRequestVO.setId(sp.getPromotionId());
                    PromotionActivityVO promVo = promotionActivityReadManage.queryPromotionActivityDetailMigrate(activityRequestVO);
                    if (promVo != null) {
                        sp.setPromType(promVo.getFrontPormotionType());
                    }
                    break;
                //拼团
                case 2:
                    sp.setPromType(2001);
                    break;
                //  砍价
                case 3:
                    sp.setPromType(3001);
                    break;
            }
        }
        sp.setSelectedMerchantIds(mpReq.getMerchantIds());
        // The page number and size are copied from the caller unchanged.
        pagerRequestVO.setCurrentPage(requestVo.getCurrentPage());
        pagerRequestVO.setItemsPerPage(requestVo.getItemsPerPage());
        pagerRequestVO.setObj(sp);
        //调搜索服务分页查询
        SelectionProductPromotionSelectionSearchResponse searchResponse = searchRemoteService.queryOmnichannelSearchProductList(pagerRequestVO);
        // A null response and a null product list both throw the same business exception; the null
        // list case first logs the response as JSON.
        if (searchResponse == null) {
            throw OdyExceptionFactory.businessException("050728");
        }
        List<SelectionProductPromotionSelectionSearchResponse.MerchantProduct> merchantProducts = searchResponse.getMerchantProducts();
        List<MerchantProductVO> voList = new ArrayList<MerchantProductVO>();
        if (merchantProducts == null) {
            LogUtils.getLogger(this.getClass()).error("商品搜索异常, response={}", JSON.toJSONString(searchResponse));
            throw OdyExceptionFactory.businessException("050728");
        }
        // An empty product list returns the new response with neither list nor total set.
        if (Collections3.isEmpty(merchantProducts)) {
            return result;
        }
        List<Long> mpIds = Collections3.extractToList(merchantProducts, "id");
        // One batch stock call covers the page; stockMap stays null when it returns nothing, which
        // leaves stock unset on every product.
        List<MerchantProductStockDTO> stocks = productStockRemoteService.getMerchantProductStockBatch(mpIds, companyId);
        Map<Long, MerchantProductStockDTO> stockMap = null;
        if (Collections3.isNotEmpty(stocks)) {
            stockMap = Collections3.extractToMap(stocks, "merchantProductId");
        }

        for (SelectionProductPromotionSelectionSearchResponse.MerchantProduct merchantProduct : merchantProducts) {
            // Products without a code are skipped, yet total still uses the full hit count, so a
            // page can hold fewer items than total suggests.
            if (merchantProduct.getCode() == null) {
                continue;
            }
            MerchantProductVO merchantProductVO = new MerchantProductVO();
            merchantProductVO.setId(merchantProduct.getId());
            merchantProductVO.setCode(merchantProduct.getCode());
            merchantProductVO.setMerchantId(merchantProduct.getMerchantId());
            merchantProductVO.setName(merchantProduct.getProductName());
            merchantProductVO.setCategoryId(merchantProduct.getCategoryId());
            merchantProductVO.setCategoryName(merchantProduct.getCategoryName());
            merchantProductVO.setProductId(merchantProduct.getProductId());


            //商品类型只需要实物跟虚拟
            if (merchantProduct.getTypeOfProduct() != null && (merchantProduct.getTypeOfProduct() == 0 || merchantProduct.getTypeOfProduct() == 3)) {
                merchantProductVO.setTypeOfProduct(merchantProduct.getTypeOfProduct());
            } else {
                merchantProductVO.setTypeOfProduct(0);
            }
            //商品销售价
            BigDecimal price = merchantProduct.getPrice();
            if (price != null) {
                merchantProductVO.setSalesPrice(price);
            }

            //商品库存
            if (stockMap != null && stockMap.get(merchantProduct.getId()) != null) {
                //商品库存
                MerchantProductStockDTO stock = stockMap.get(merchantProduct.getId());
                // Available stock is real minus frozen, floored at 0. Real 10 with frozen 3 gives
                // 7, real 10 with frozen 12 gives 0, a null frozen value gives real, and a null
                // real value gives 0. Products with no stock entry keep stock unset.
                Long realStock = stock.getRealStockNum();
                Long frozenStock = stock.getRealFrozenStockNum();
                if (realStock != null) {
                    if (frozenStock != null) {
                        if (realStock - frozenStock >= 0) {
                            merchantProductVO.setStock(realStock - frozenStock);
                        } else {
                            merchantProductVO.setStock(0L);
                        }
                    } else {
                        merchantProductVO.setStock(realStock);
                    }
                } else {
                    merchantProductVO.setStock(0L);
                }
            }
            voList.add(merchantProductVO);
        }
        result.setListObj(voList);
        // getTotalHit is narrowed to int, and total counts every hit, including the products
        // skipped above.
        result.setTotal((int) searchResponse.getTotalHit());
        return result;

    }


}
