/*
 * Declares the write operations of the referral code module: applying and reversing a code against
 * an order, receiving a code, and an activity's lifecycle of create, edit, submit, approve or
 * reject, stop, copy and delete. Order operations take a ReferralCodeOrderInputDTO in a
 * CommonInputDTO envelope and return an Integer. Activity operations return a Boolean, except
 * creation, which returns a Long. verifyReferralCodePassSendRefCode takes only an activity id and
 * returns nothing, so its caller gets no result back.
 */
package com.calvatro.back.referralCode.business.write;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.coupon.model.vo.ReferralCodeReceiveInputVO;
import com.calvatro.basics.refferralcode.model.dto.input.ReferralCodeOrderInputDTO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityStopVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityVO;

/**
 * Stop, copy and delete share one request type, ReferralCodeActivityStopVO. Create, edit, submit
 * and both review outcomes take a full ReferralCodeActivityVO.
 */
public interface ReferralCodeWriteManage {

    /**
     * 使用推荐码
     * @param referralCodeOrderInputDTO
     * @return
     */
    Integer useReferralCode1WithTx(CommonInputDTO<ReferralCodeOrderInputDTO> referralCodeOrderInputDTO);

    /**
     * 退货退款推荐返佣
     * */
    Integer returnReferralCode1WithTx(CommonInputDTO<ReferralCodeOrderInputDTO> referralCodeOrderInputDTO);

    /**
     * Unlike the use and return methods, its input is a ReferralCodeReceiveInputVO from the coupon
     * model package, passed without a CommonInputDTO envelope.
     */
    Integer receiveReferralCode1WithTx(ReferralCodeReceiveInputVO referralCodeReceiveInputVO);

    /**
     * 新建推荐码活动
     *
     * @param referralCodeActivityVO
     * @return
     */
    Long addReferralCodeActivityWithTx(ReferralCodeActivityVO referralCodeActivityVO);

    /**
     * 编辑推荐码活动
     *
     * @param referralCodeActivityVO
     */
    Boolean updateReferralCodeActivityWithTx(ReferralCodeActivityVO referralCodeActivityVO);

    /**
     * 终止推荐码活动
     *
     * @param referralCodeActivityStopVO
     */
    Boolean stopReferralCodeActivityWithTx(ReferralCodeActivityStopVO referralCodeActivityStopVO);

    /**
     * 复制推荐码活动
     *
     * @param referralCodeActivityStopVO
     */
    Boolean copyReferralCodeActivityWithTx(ReferralCodeActivityStopVO referralCodeActivityStopVO);

    /**
     * 删除活动
     *
     * @param referralCodeActivityStopVO
     */
    Boolean deleteReferralCodeActivityWithTx(ReferralCodeActivityStopVO referralCodeActivityStopVO);

    /**
     * 编辑提交推荐码活动
     *
     * @param referralCodeActivityVO
     * @return
     */
    Boolean submitReferralCodeActivityWithTx(ReferralCodeActivityVO referralCodeActivityVO);

    /**
     * 审核通过
     *
     * @param referralCodeActivityVO
     * @return
     */
    Boolean verifyReferralCodeActivityPassWithTx(ReferralCodeActivityVO referralCodeActivityVO);

    /**
     * 审核不通过
     *
     * @param referralCodeActivityVO
     * @return
     */
    Boolean verifyReferralCodeActivityNotPassWithTx(ReferralCodeActivityVO referralCodeActivityVO);

    /**
     * 审核提交成功后，执行发码任务
     *
     * @param activityId
     */
    void verifyReferralCodePassSendRefCode(Long activityId);

}
