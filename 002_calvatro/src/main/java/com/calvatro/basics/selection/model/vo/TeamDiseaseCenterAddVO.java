/*
 * Groups a list of CouponTeamDiseaseCenterVO entries with a centerType and a themeRef as one
 * serializable value. It is shaped like DiseaseCenterAddVO but has a different element type and
 * list name.
 */
package com.calvatro.basics.selection.model.vo;

import com.calvatro.basics.coupon.model.vo.CouponTeamDiseaseCenterVO;
import java.io.Serializable;
import java.util.List;

public class TeamDiseaseCenterAddVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer centerType;
    /**
     * The list property is couponTeamDiseaseCenterVOS, so its getter and setter carry that exact
     * name; renaming the field changes the property name any bean-based mapping sees.
     */
    private List<CouponTeamDiseaseCenterVO> couponTeamDiseaseCenterVOS;
    private Long themeRef;

    public Integer getCenterType() {
        return centerType;
    }

    public void setCenterType(Integer centerType) {
        this.centerType = centerType;
    }

    public List<CouponTeamDiseaseCenterVO> getCouponTeamDiseaseCenterVOS() {
        return couponTeamDiseaseCenterVOS;
    }

    public void setCouponTeamDiseaseCenterVOS(List<CouponTeamDiseaseCenterVO> couponTeamDiseaseCenterVOS) {
        this.couponTeamDiseaseCenterVOS = couponTeamDiseaseCenterVOS;
    }

    public Long getThemeRef() {
        return themeRef;
    }

    public void setThemeRef(Long themeRef) {
        this.themeRef = themeRef;
    }

}
