package com.calvatro.basics.promotion.business.read.manage.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionSummaryInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewSummaryStatusDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewSummaryTypeDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionViewQueryDTO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePOExample;
import com.calvatro.basics.promotion.model.vo.PromotionSummaryResultVO;
import com.calvatro.basics.promotion.model.vo.PromotionViewInputVo;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Resource;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {
    public static final Integer PATCHGROUPONTYPE = 2;
    public static final Integer CUTPRICETYPE = 3;
    public static final Integer DEFAULT_MAX_PAGE_SIZE = 500;
    private Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private PromotionExtDAO promotionExtDAO;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Resource
    private ActivityThemeRelateDAO activityThemeRelateDAO;
    private List<PromotionViewSummaryTypeDTO> getPromotionSummaryType(PromotionSummaryInputDTO inputDTO) {
        return promotionExtDAO.countTypeSummary(inputDTO);
    }

    /**
     * Reads the promTypeList setting as a JSON array of objects and collects each object's id. It
     * returns an empty list when the setting is absent.
     */
    private List<Integer> getPromotionTypeFromOsc() {
        List<Integer> frontPromotionTypeList = new ArrayList<>();
        String promTypeList = this.oscPageInfoManage.getValue("promTypeList");
        if (promTypeList != null) {
            JSONArray array = JSONArray.parseArray(promTypeList);
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = (JSONObject)array.get(i);
                // getIntValue gives 0 when id is missing, so such entries add 0.
                frontPromotionTypeList.add(Integer.valueOf(obj.getIntValue("id")));
            }
        }
        return frontPromotionTypeList;
    }

    /**
     * Builds parallel arrays plus lookup maps from the type and status counts. A null input is
     * treated as empty.
     */
    private PromotionSummaryResultVO countSummary(List<PromotionViewSummaryTypeDTO> typeInfo, List<PromotionViewSummaryStatusDTO> statusInfo) {
        PromotionSummaryResultVO result = new PromotionSummaryResultVO();
        if (typeInfo == null) {
            typeInfo = new ArrayList<>();
        }
        Map<Integer, Integer> typesMap = new HashMap<>();
        Integer[] types = new Integer[typeInfo.size()];
        Integer[] typeValues = new Integer[typeInfo.size()];
        for (int i = 0; i < typeInfo.size(); i++) {
            PromotionViewSummaryTypeDTO type = typeInfo.get(i);
            // Null entries leave null slots in the arrays, so the arrays keep the input's length
            // and order. The maps skip these entries, and a repeated key keeps its last count.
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

    private List<PromotionViewSummaryStatusDTO> getPromotionSummaryStatus(PromotionSummaryInputDTO inputDTO) {
        return promotionExtDAO.countStatusSummary(inputDTO);
    }
    @Override
    public PageResult<PromotionViewDTO> queryPromotionViewListMigrate(PromotionViewQueryDTO queryVO) {
        PageResult<PromotionViewDTO> promotionPage = new PageResult();
        Map<String, Object> params = Maps.newHashMap();
        if (null != queryVO) {
            // start is the zero-based row offset. For example, page 3 with 20 items per page gives
            // (3-1)*20 = 40. Both getters must be non-null or unboxing throws, and page 0 gives a
            // negative offset.
            params.put("start", (queryVO.getCurrentPage().intValue() - 1) * queryVO.getItemsPerPage().intValue());
            params.put("count", queryVO.getItemsPerPage());
            params.put("companyId", InputDTOBuilder.getCompanyId());
            if(StringUtils.isNotBlank(queryVO.getTitle())){
                params.put("title", queryVO.getTitle());
            }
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

            // activityIds can be set three ways and later writes win: a single activityId, then
            // the ids list, then the theme lookup, which replaces both even when it matches
            // nothing.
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


            // createUserId and signFunctionFlag are always put, even when null, unlike the
            // conditional filters above.
            params.put("createUserId", queryVO.getUserId());
            params.put("signFunctionFlag", queryVO.getSignFunctionFlag());

            if (null != queryVO.getThemeId()) {
                List<ActivityThemeRelatePO> activityThemeRelatePoList = queryActivityThemeRelateList(Arrays.asList(queryVO.getThemeId()));
                if (Collections3.isNotEmpty(activityThemeRelatePoList)) {
                    List<Long> activityIdList = Collections3.extractToList(activityThemeRelatePoList, "activityId");
                    params.put("activityIds", activityIdList);
                }else{
                    // A theme with no related activities still puts an empty activityIds list, so
                    // the query is narrowed by the theme and does not fall back to listing every
                    // activity.
                    params.put("activityIds", Lists.newArrayList());
                }
            }

            List<PromotionViewDTO> promotionList = null;
            // Merchant queries count first and fetch the list only when the total is positive, so
            // an empty result costs one query.
            if (null != queryVO.getMerchantType()) {
                int total = this.promotionExtDAO.queryMerchantPromotionActivityCount(params);
                promotionPage.setTotal(Integer.valueOf(total));
                if (total > 0) {
                    promotionList = promotionExtDAO.queryMerchantPromotionActivityList(params);
                }
            } else {
                long start = System.currentTimeMillis();
                // List and count run in parallel on the common pool with the same params map. The
                // map is only read from here on, so sharing it is fine as long as nothing writes
                // to it before join.
                CompletableFuture<List<PromotionViewDTO>> promotionViewDTOs = CompletableFuture.supplyAsync(() -> {
                    List<PromotionViewDTO> promotionViewDTOS = this.promotionExtDAO.queryPromotionActivityList(params);
                    logger.info("queryPromotionActivityList 耗时：{}", System.currentTimeMillis() - start);
                    return promotionViewDTOS;
                });
                CompletableFuture<Integer> totalFuture = CompletableFuture.supplyAsync(() -> {
                    int t = this.promotionExtDAO.queryPromotionActivityCount(params);
                    logger.info("queryPromotionActivityCount 耗时：{}", System.currentTimeMillis() - start);
                    // The total is set from inside the async task. It is visible to the caller
                    // because join on allOf happens before the page is returned.
                    promotionPage.setTotal(Integer.valueOf(t));
                    return t;
                });
                // If either task throws, join throws CompletionException and the method fails. The
                // try below only covers get, which cannot fail once join has returned normally.
                CompletableFuture.allOf(promotionViewDTOs, totalFuture).join();
                try {
                    promotionList = promotionViewDTOs.get();
                } catch (Exception e) {
                    logger.error("queryPromotionActivityList error", e);
                }

                logger.info("整体耗时：{}", System.currentTimeMillis() - start);

            }

            // Returns the page with only the total set when there are no rows, which also skips
            // the channel lookup on an empty id list.
            if (Collections3.isEmpty(promotionList)) {
                return promotionPage;
            }
            List<Long> promotionIds = Collections3.extractToList(promotionList, "activityId");
            List promTypelist = Lists.newArrayList(new Integer[]{1, 2, 3, 4, 14, 15});
            MktThemeConfigPOExample ex = new MktThemeConfigPOExample();
            // Type 13 config rows tie channels to activities through refTheme. For the listed prom
            // types the rows are narrowed to refType 2, for 2000 to refType 3, and otherwise any
            // refType matches.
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
                Map<Long, List<MktThemeConfigPO>> map = Collections3.partitionByProperty(configPoList, "refTheme");
                // An activity with no config rows gets the result of extracting from a null list,
                // because map.get returns null for it.
                for (PromotionViewDTO viewDTO : promotionList) {
                    List<MktThemeConfigPO> mktThemeConfigPoList = map.get(viewDTO.getActivityId());
                    // The value fields are collected into the channel codes without duplicates.
                    viewDTO.setChannelCodes(com.calvatro.back.common.business.utils.Collections3.extractToListWithoutDuplication(mktThemeConfigPoList, "value"));
                }
            } else {
                logger.info("未查询到促销活动相关的渠道信息，入参ids={}", promotionIds);
            }

            promotionPage.setListObj(promotionList);
            return promotionPage;
        }
        // A null query gives a null page rather than an empty one.
        return null;
    }

    /**
     * True when at least one merchant or store has been chosen.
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
        return Arrays.asList(new Integer[]{12, 5001, 4001, 8000}).contains(promtype);
    }

    private void setHasWriteRoll(List<PromotionViewDTO> objs, List<Long> writeRoles) {
        for (PromotionViewDTO bean : objs) {
            // Only marks matching activities as writable and never clears the flag. A null or
            // empty writeRoles list leaves every bean unchanged.
            if (Collections3.isNotEmpty(writeRoles) && writeRoles.contains(bean.getActivityId())) {
                bean.setHasWriteRoll(Boolean.valueOf(true));
            }
        }
    }

    /**
     * Related rows are limited to the current company. A failed query is logged and gives an empty
     * list, so the caller sees the same result as when nothing matches.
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
}
