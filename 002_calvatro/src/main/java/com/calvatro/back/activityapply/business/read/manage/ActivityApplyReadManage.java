/*
 * Declares the read operations for activity applications, their attend records, the per-mp rows
 * inside those records, commission rules and promotion scopes. List and detail queries take a
 * PagerRequestVO wrapping a typed request and return a PagerResponseVO. Batch lookups take lists
 * of ids, and most of them return value objects. The interface holds no state, and none of its
 * methods depend on calls made in a set order.
 */
package com.calvatro.back.activityapply.business.read.manage;

import com.calvatro.basics.activityapply.model.input.RefAttendActivityInputDTO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyExportVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMutextMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordVO;
import com.calvatro.basics.activityapply.model.vo.CommissionRuleDetail;
import com.calvatro.basics.common.model.facade.agent.dto.DimensionLayerDTO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.soa.InputDTO;

import java.util.List;

public interface ActivityApplyReadManage {
    /**
     * Takes a wrapped list of RefAttendActivityInputDTO and returns a list of the same element
     * type.
     */
    List<RefAttendActivityInputDTO> getAttendActivityId1(InputDTO<List<RefAttendActivityInputDTO>> inputDTO);

    /**
     * Takes the same wrapped input as the method above and also returns RefAttendActivityInputDTO
     * elements.
     */
    List<RefAttendActivityInputDTO> getAttendActivityMpSettlePrice1(InputDTO<List<RefAttendActivityInputDTO>> inputDTO);

    PagerResponseVO<ActivityApplyVO> queryApplyActivityList(PagerRequestVO<ActivityApplyRequestVO> requestVO);

    /**
     * Returns the request-shaped value object for one application id, which lets the result feed
     * back into write calls that take ActivityApplyRequestVO.
     */
    ActivityApplyRequestVO queryApplyActivityDetail(Long id);

    PagerResponseVO<ActivityAttendRecordVO> queryAttendRecordList(PagerRequestVO<ActivityApplyRequestVO> requestVO);

    ActivityApplyVO queryAttendDetail(Long id);

    ActivityAttendRecordVO queryAttendRecordDetail(Long id);

    PagerResponseVO<ActivityAttendRecordMpVO> queryAttendMpList(PagerRequestVO<ActivityAttendMpRequestVO> requestVO);

    /**
     * Takes the same request type as queryAttendMpList but is named for lookup by one activity
     * attend id.
     */
    PagerResponseVO<ActivityAttendRecordMpVO> queryAttendMpListByActivityAttendId(PagerRequestVO<ActivityAttendMpRequestVO> requestVO);

    /**
     * Scoped to a single merchant id. The boolean filterFlag is forwarded unchanged.
     */
    List<ActivityApplyVO> queryActivityAttend(List<Long> activityIds, Long merchantId, boolean filterFlag);

    /**
     * These three overloads all select record mp value objects by record ids. The second also
     * takes a status, and the third takes export criteria.
     */
    List<ActivityAttendRecordMpVO> queryActivityRecordMpList(List<Long> recordIds);

    List<ActivityAttendRecordMpVO> queryActivityRecordMpList(List<Long> recordIds, Integer status);

    List<ActivityAttendRecordMpVO> queryActivityRecordMpList(List<Long> recordIds, ActivityApplyExportVO exportVO);

    List<Long> queryActivityRecordIdsByAcyivityId(Long activityId);

    List<ActivityAttendPO> queryActivityAttendList(List<Long> ids, Integer status);

    List<ActivityApplyVO> queryActivityAttendByIdList(List<Long> ids, Long merchantId, boolean filterFlag);

    /**
     * The parameter is a list of ids that the result is named to exclude.
     */
    List<ActivityAttendPO> queryListByNotIds(List<Long> excludedIds);

    CommissionRuleDetail queryCommissionRule(CommissionRuleDetail detail);

    /**
     * Combines a list of record mp rows with an activity id and a type, and returns a single
     * DimensionLayerDTO.
     */
    DimensionLayerDTO queryCommissionRuleList(List<ActivityAttendRecordMpVO> recordMpList, Long activityId, Integer type);

    List<ActivityAttendRecordMpPO> queryActivityAttendRecordMpList(ActivityApplyExportVO exportVO);

    /**
     * Returns the persistence object itself rather than a value object.
     */
    ActivityAttendPO selectByPrimaryKey(Long id);

    List<PromotionScopeRecordPO> getScopeByPromotionAndMpIds(Long promotionId, List<Long> mpIds);

    List<ActivityAttendRecordMpVO> getChildMpSelectedList(ActivityAttendRecordMpVO recordMpVO);

    PagerResponseVO<ActivityApplyVO> queryPlatformApplyActivityList(PagerRequestVO<ActivityApplyRequestVO> requestVO);

    /**
     * Pages mutex mp rows, using the audit request type as the filter.
     */
    PagerResponseVO<ActivityAttendMutextMpVO> queryMutexListByActivity(PagerRequestVO<ActivityAttendMpAuditRequestVO> requestVO);
}
