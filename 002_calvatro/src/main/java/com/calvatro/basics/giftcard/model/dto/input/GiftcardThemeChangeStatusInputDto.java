/*
 * Carries an action code, source and target Integer values, an id and a remark for a status change
 * request; the class only stores them.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;

public class GiftcardThemeChangeStatusInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer action;
    /**
     * source and target are plain Integers, so nothing here checks that they differ or fall in a
     * known range.
     */
    private Integer source;
    private Integer target;
    private Long id;
    private String remark;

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
