/*
 * Describes one product line for coupon work. It holds product and order line ids, a quantity, a
 * price, a calculated amount, a doctor, a team and disease center, deduction and service types,
 * and the promotions in effect. Besides the plain accessors, addCalAmount folds another entry's
 * calAmount into this one, so a caller merging duplicate lines keeps one object and adds the
 * others into it. Only calAmount is merged; num, price and the other fields stay as they were on
 * the receiving entry.
 */
package com.calvatro.basics.coupon.model.dto.input;

import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSimpleInputDTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CouponMerchantProductDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deductionType;
    /**
     * Fully qualified because the same-package TeamDiseaseCenterDTO is imported under that simple
     * name, while this field uses the ody.soa.promotion.request class instead.
     */
    private ody.soa.promotion.request.TeamDiseaseCenterDTO teamDiseaseCenter;
    private Integer num;
    private Long doctorId;
    private BigDecimal price;
    private BigDecimal calAmount;
    private Long mpId;
    private Long orderProductId;
    private List<PromotionSimpleInputDTO> effectivePromotions;
    private Integer couponServiceType;

    public String getDeductionType() {
        return deductionType;
    }

    public void setDeductionType(String deductionType) {
        this.deductionType = deductionType;
    }

    public ody.soa.promotion.request.TeamDiseaseCenterDTO getTeamDiseaseCenter() {
        return teamDiseaseCenter;
    }

    public void setTeamDiseaseCenter(ody.soa.promotion.request.TeamDiseaseCenterDTO teamDiseaseCenter) {
        this.teamDiseaseCenter = teamDiseaseCenter;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getCalAmount() {
        return calAmount;
    }

    public void setCalAmount(BigDecimal calAmount) {
        this.calAmount = calAmount;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getOrderProductId() {
        return orderProductId;
    }

    public void setOrderProductId(Long orderProductId) {
        this.orderProductId = orderProductId;
    }

    public List<PromotionSimpleInputDTO> getEffectivePromotions() {
        return effectivePromotions;
    }

    public void setEffectivePromotions(List<PromotionSimpleInputDTO> effectivePromotions) {
        this.effectivePromotions = effectivePromotions;
    }

    public Integer getCouponServiceType() {
        return couponServiceType;
    }

    public void setCouponServiceType(Integer couponServiceType) {
        this.couponServiceType = couponServiceType;
    }


    /** Adds the other entry's amount to this one's (entries of the same product merged). */
    public void addCalAmount(CouponMerchantProductDTO other) {
        // A null entry or a null amount leaves this amount untouched rather than failing.
        if (other == null || other.getCalAmount() == null) {
            return;
        }
        // When this amount is null, the other entry's BigDecimal is taken as is, and sharing it is
        // harmless since BigDecimal is immutable. Otherwise 12.50 plus 7.25, for example, gives
        // 19.75. The other entry is not changed.
        calAmount = calAmount == null ? other.getCalAmount() : calAmount.add(other.getCalAmount());
    }
}
