/*
 * Carries a status change for one coupon theme: its id, an integer action, a source, a target and
 * a remark.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class CouponThemeChangeStatusInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer action;
    private Integer source;
    private Integer target;
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getTarget() {
        return target;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    /**
     * Declared explicitly because the three-argument constructor removes Java's implicit
     * no-argument one, which reflective bean creation relies on.
     */
    public CouponThemeChangeStatusInputDto() {
    }

    /**
     * Leaves source and remark null, so callers who need them set them afterwards.
     */
    public CouponThemeChangeStatusInputDto(Long id, Integer action, Integer target) {
        this.id = id;
        this.action = action;
        this.target = target;
    }
}
