/*
 * Turns promotion query inputs into parameter maps and passes them to PromotionExtDAO, returning
 * its results unchanged. The merchant promotion list and count share one filter builder, so both
 * apply the same company, store, platform and type filters; only the list adds paging. The company
 * id comes from SystemContext. The time-and-status query substitutes a fixed fallback when the
 * context has none, while the merchant filters pass it through as is.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionInputVO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import com.calvatro.basics.promotion.model.vo.PromotionTimeListVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.stereotype.Service;

@Service
public class PromotionExtManageImpl {

    @Resource
    private PromotionExtDAO promotionExtDAO;

    /**
     * 查询活动限制条件 列表
     */
    public List<PromotionLimitExtPO> queryPromotionLimitList(Long companyId, Long userId, List<Long> promotionIds,
                                                             List<Long> limitRefs, Integer ruleType, int limitType) {
        // Each argument is put in the map even when it is null, so the DAO query decides how a
        // null filter behaves.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("companyId", companyId);
        paramMap.put("userId", userId);
        paramMap.put("promotionIds", promotionIds);
        paramMap.put("limitRefs", limitRefs);
        paramMap.put("ruleType", ruleType);
        paramMap.put("limitType", limitType);
        return promotionExtDAO.queryPromotionLimitList(paramMap);
    }

    public List<MerchantPromotionOutputVO> queryMerchantPromotionList(MerchantPromotionInputVO merchantPromotionInputVO) {
        Map<String, Object> params = getMerchantPromotionMap(merchantPromotionInputVO);
        // Paging keys are added only here, so the count call receives the same filters without
        // them.
        params.put("itemsPerPage", merchantPromotionInputVO.getItemsPerPage());
        params.put("startItem", merchantPromotionInputVO.getStartItem());
        return promotionExtDAO.queryMerchantPromotionList(params);
    }

    public List<PromotionPO> getPromotionListByTimeAndStatus(PromotionTimeListVO vo) {
        // A null input returns an empty list without querying.
        if(vo==null){
            return new ArrayList<PromotionPO>();
        }
        // When the system context has no company id, a fixed fallback id is used.
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        Map<String, Object> map = new HashMap();
        map.put("companyId", companyId);
        map.put("storeId", vo.getStoreId());
        map.put("status", vo.getStatus());
        map.put("startTimeBegin", vo.getStartTimeBegin());
        map.put("startTimeEnd", vo.getStartTimeEnd());
        // The value of getIsPublic is passed under the key isPublish.
        map.put("isPublish", vo.getIsPublic());
        map.put("isSeckill", vo.getIsSeckill());
        map.put("promPlatform", vo.getPromPlatform());
        map.put("promotionId", vo.getPromotionId());
        map.put("endTimeBegin", vo.getEndTimeBegin());
        map.put("endTimeEnd", vo.getEndTimeEnd());
        map.put("promotionType", vo.getPromotionType());
        map.put("statusSingle", vo.getStatusSingle());
        map.put("orderByStr", vo.getOrderByStr());
        map.put("startIndex", vo.getStartIndex());
        map.put("itemsPerPage", vo.getItemsPerPage());
        map.put("channelCode", vo.getChannelCode());
        return promotionExtDAO.getPromotionListByTimeAndStatus(map);
    }


    public int queryMerchantPromotionCount(MerchantPromotionInputVO merchantPromotionInputVO) {
        Map<String, Object> params = getMerchantPromotionMap(merchantPromotionInputVO);
        return promotionExtDAO.queryMerchantPromotionCount(params);
    }

    private Map<String, Object> getMerchantPromotionMap(MerchantPromotionInputVO merchantPromotionInputVO) {
        Map<String, Object> params = new HashMap<>();
        // The company id is taken from SystemContext as is, with no fallback, unlike in
        // getPromotionListByTimeAndStatus.
        params.put("companyId", SystemContext.getCompanyId());
        params.put("storeMerchantId", merchantPromotionInputVO.getStoreMerchantId());
        params.put("platformId", merchantPromotionInputVO.getPlatformId());
        params.put("promotionTypeList", merchantPromotionInputVO.getPromotionTypeList());
        return params;
    }
}
