/*
 * Holds a gift pack's details: id, use and per-person limits, giving rule, time window and status.
 * It also carries two lists built from other modules' types, coupon entries and disease-center
 * entries. Like GiftPackDTO, it has changeStatus, which marks an unstarted pack past its end time
 * as ended when called.
 */
package com.calvatro.basics.giftpack.model.dto;

import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.diseasecenter.model.vo.DiseaseCenterVO;
import com.calvatro.basics.giftpack.model.constant.GiftPackStautsEnum;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GiftPackInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Despite its name, the elements are CouponForOtherTheme. The list is stored and returned by
     * reference and is null until set.
     */
    private List<CouponForOtherTheme> giftCardInfoList;
    /**
     * An Integer code, not interpreted in this class.
     */
    private Integer packGiveRule;
    /**
     * Stored and returned by reference, and null until set. Callers should check for null before
     * iterating.
     */
    private List<DiseaseCenterVO> diseaseCenterVOList;
    private Long id;
    /**
     * useLimit and individualLimit are Integer, so null means unset. Neither is checked against
     * the other here.
     */
    private Integer useLimit;
    private Integer individualLimit;
    /**
     * startTime and endTime are mutable Date instances. changeStatus reads endTime, so changing a
     * returned Date can change that method's result.
     */
    private Date startTime;
    private Date endTime;
    private Integer status;

    public List<CouponForOtherTheme> getGiftCardInfoList() {
        return giftCardInfoList;
    }

    public void setGiftCardInfoList(List<CouponForOtherTheme> giftCardInfoList) {
        this.giftCardInfoList = giftCardInfoList;
    }

    public Integer getPackGiveRule() {
        return packGiveRule;
    }

    public void setPackGiveRule(Integer packGiveRule) {
        this.packGiveRule = packGiveRule;
    }

    public List<DiseaseCenterVO> getDiseaseCenterVOList() {
        return diseaseCenterVOList;
    }

    public void setDiseaseCenterVOList(List<DiseaseCenterVO> diseaseCenterVOList) {
        this.diseaseCenterVOList = diseaseCenterVOList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(Integer useLimit) {
        this.useLimit = useLimit;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    /** An open pack (NONE_START) whose end time has passed is shown as ENDED. */
    public void changeStatus() {
        // Works like GiftPackDTO.changeStatus. Null is checked before the Integer is unboxed, and
        // only NONE_START (0) moves, judged against the time of the call.
        if (status != null && status == GiftPackStautsEnum.NONE_START.getIndex() && endTime != null
                && endTime.before(new Date())) {
            // A pack with status 0 whose endTime was yesterday gets status 2. A STARTED pack (1)
            // keeps 1 even after endTime.
            status = GiftPackStautsEnum.ENDED.getIndex();
        }
    }
}
