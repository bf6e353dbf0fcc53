package com.calvatro.back.supplierenroll.write;

import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.AttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.RealTimeUpdateVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;

import java.util.List;

/**
 * Back-office write operations for supplier enrollment. Methods ending in WithTx are expected to
 * run inside a transaction; the boolean results report whether the operation went through.
 * addMerchantList and delMerchantLimit carry no such suffix, so callers should not assume
 * transactional rollback for them.
 */
public interface SupplierEnrollWriteManage {

    /**
     * 保存活动
     * @param vo
     * @return
     */
    boolean saveApplyActivityMpListWithTx(ActivityAttendMpAuditRequestVO vo);

    /**
     * 录入商品
     * @param vo
     * @return
     */
    boolean saveMerchantProductListWithTx(ActivityAttendMpRequestVO vo);

    /**
     * 删除商品
     * @param vo
     * @return
     */
    boolean deleteMerchantProductListWithTx(ActivityAttendMpRequestVO vo);

    /**
     * 保存前检查信息
     * @param activityId
     * @param merchantId
     * @param name
     * @param id
     * @return
     */
    boolean saveBeforeCheckActivityAttendRecordWithTx(Long activityId, Long merchantId, String name, Long id);

    /**
     * 更新联系电话
     * @param mobile
     * @param recordId
     * @return
     */
    int updateMobileWithTx(String mobile, Long recordId);

    /**
     * 更新商品信息
     * @param vo
     * @return
     */
    boolean updateMerchantProductInfoWithTx(AttendRecordMpVO vo);

    /**
     * 删除可删除的互斥商品
     * @param vo
     * @return
     */
    boolean deleteMutexMpListWithTx(PagerRequestVO<ActivityAttendMpAuditRequestVO> vo);

    /**
     * 批量更新活动数据
     * @param list
     */
    void updateBatchWithTx(List<ActivityAttendRecordMpVO> list);

    /**
     * 删除排除互斥商品
     * @param pagerRequest
     * @return
     */
    boolean deleteMutexExistMpListWithTx(PagerRequestVO<ActivityAttendMpAuditRequestVO> pagerRequest);

    /**
     * 根据条件更新状态
     * @param vo
     * @param status
     * @return
     */
    Integer updateStatusByConditionWithTx(ActivityAttendRecordMpVO vo, Integer status);

    /**
     * 实时更新
     * @param vo
     * @return
     */
    boolean realTimeSaveWithTx(RealTimeUpdateVO vo);

    /**
     * 添加已选商户
     * @param vo
     */
    void addMerchantList(MerchantAddVO vo);

    /**
     * 删除已选商户
     * @param vo
     */
    void delMerchantLimit(MerchantAddVO vo);
}
