/*
 * Holds the settings for a generation request: an Integer source, a generateAmount, an id, an
 * orderCode and two Boolean flags, justEcard and isActivity.
 */
package com.calvatro.basics.giftcard.model.dto.input;

import java.io.Serializable;

public class GiftcardThemeGenerateInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer source;
    /**
     * Boolean wrappers may be null as well as true or false, so callers must handle the unset case
     * before unboxing.
     */
    private Boolean justEcard;
    private Integer generateAmount;
    private Long id;
    private String orderCode;
    private Boolean isActivity;

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Boolean getJustEcard() {
        return justEcard;
    }

    public void setJustEcard(Boolean justEcard) {
        this.justEcard = justEcard;
    }

    public Integer getGenerateAmount() {
        return generateAmount;
    }

    public void setGenerateAmount(Integer generateAmount) {
        this.generateAmount = generateAmount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Under JavaBeans rules a Boolean getter named getIsActivity yields the property name
     * isActivity, not activity.
     */
    public Boolean getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(Boolean isActivity) {
        this.isActivity = isActivity;
    }
}
