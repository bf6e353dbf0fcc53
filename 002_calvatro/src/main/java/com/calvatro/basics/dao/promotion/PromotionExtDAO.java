/*
 * Declares the promotion queries that join or aggregate across tables, plus one delete of scope
 * rows and two priority lookups. Most methods take a loose Map<String, Object>, so its keys must
 * match the names the mapped SQL reads. The others take a summary DTO or named @Param arguments.
 * Each of the three int counting methods sits beside a list method over the same map type.
 */
package com.calvatro.basics.dao.promotion;

import com.calvatro.basics.promotion.model.dto.input.PromotionSummaryInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewSummaryStatusDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewSummaryTypeDTO;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import org.apache.ibatis.annotations.Param;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Queries over promotions joined with their rules, limits, scopes and merchants.
 */
public interface PromotionExtDAO {

    /**
     * Takes no arguments. The Date is whatever the mapped select returns, and can be null because
     * the return type is an object.
     */
    Date getCurrentTime();

    /**
     * Takes the summary input object, so its properties, not map keys, feed the SQL. One DTO comes
     * back per result row.
     */
    List<PromotionViewSummaryStatusDTO> countStatusSummary(PromotionSummaryInputDTO input);

    List<PromotionViewSummaryTypeDTO> countTypeSummary(PromotionSummaryInputDTO input);

    /**
     * Returns the number of deleted rows. 0 means no scope row matched the map's criteria.
     */
    int deleteScopeByMerchantANndProm(Map<String, Object> params);

    List<PromotionPO> getMerchantPromotionList(Map<String, Object> params);

    List<PromotionPO> getPromotionListByTimeAndStatus(Map<String, Object> params);

    List<SinglePromotionRuleVO> getSinglePromotionAndRule(Map<String, Object> params);

    int queryMerchantPromotionActivityCount(Map<String, Object> params);

    List<PromotionViewDTO> queryMerchantPromotionActivityList(Map<String, Object> params);

    int queryMerchantPromotionCount(Map<String, Object> params);

    List<MerchantPromotionOutputVO> queryMerchantPromotionList(Map<String, Object> params);

    int queryPromotionActivityCount(Map<String, Object> params);

    List<PromotionViewDTO> queryPromotionActivityList(Map<String, Object> params);

    List<PromotionLimitExtPO> queryPromotionLimitList(Map<String, Object> params);

    List<PromotionPO> queryPromotionListByCreateMerchantId(Map<String, Object> params);

    List<PromotionPO> queryPromotionListWhichNeedUpdatePromotionLimit(Map<String, Object> params);

    /**
     * Declared as Integer rather than int, so a select that yields no row comes back as null
     * instead of failing in MyBatis. Check for null before unboxing.
     */
    Integer selectMaxPriority();

    /**
     * Returns a list, so the caller picks the value. An empty list means no row matched.
     */
    List<Integer> selectMinPriorityByMap(Map<String, Object> params);

    List<PromotionIndividualLimitPO> selectPromotionLimitByUserId(@Param("promotionIds") List<Long> promotionIds,
        @Param("userId") Long userId, @Param("limitRefs") List<Long> limitRefs);
}
