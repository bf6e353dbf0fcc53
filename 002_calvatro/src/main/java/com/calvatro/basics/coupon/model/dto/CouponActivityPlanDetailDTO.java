/*
 * Combines three views of one activity plan: an existing CouponAlipayActivityVO, the schema field
 * list and the plan details held in a CouponActivityPlanDetailResponseDTO. Any part may be null;
 * for example, existActivity stays null until setExistActivity is called, so callers should check
 * it before use.
 */
package com.calvatro.basics.coupon.model.dto;

import com.calvatro.basics.coupon.model.dto.AlipaySchema;
import com.calvatro.basics.coupon.model.dto.CouponActivityPlanDetailResponseDTO;
import com.calvatro.basics.coupon.model.vo.CouponAlipayActivityVO;
import java.io.Serializable;
import java.util.List;

public class CouponActivityPlanDetailDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private CouponAlipayActivityVO existActivity;
    /**
     * Each AlipaySchema entry describes one field; the list is stored by reference, so its order
     * is the caller's.
     */
    private List<AlipaySchema> schemaData;
    private CouponActivityPlanDetailResponseDTO alipayActivityPlan;

    public CouponAlipayActivityVO getExistActivity() {
        return existActivity;
    }

    public void setExistActivity(CouponAlipayActivityVO existActivity) {
        this.existActivity = existActivity;
    }

    public List<AlipaySchema> getSchemaData() {
        return schemaData;
    }

    public void setSchemaData(List<AlipaySchema> schemaData) {
        this.schemaData = schemaData;
    }

    public CouponActivityPlanDetailResponseDTO getAlipayActivityPlan() {
        return alipayActivityPlan;
    }

    public void setAlipayActivityPlan(CouponActivityPlanDetailResponseDTO alipayActivityPlan) {
        this.alipayActivityPlan = alipayActivityPlan;
    }
}
