/*
 * Holds one coupon theme entry tied to a gift pack. It carries the theme's id, title, description
 * and type codes, a BigDecimal useLimit, a num count and the owning giftPackId. These are nullable
 * fields with plain accessors and no logic, so no field is derived from another.
 */
package com.calvatro.basics.giftpack.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiseaseCouponThemeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String themeTitle;
    private Integer effdateCalcMethod;
    /**
     * couponDiscountType, effdateCalcMethod and themeType are Integer codes, not interpreted or
     * checked here.
     */
    private Integer couponDiscountType;
    /**
     * A BigDecimal here, while GiftPackInfoDTO holds a useLimit as Integer. Compare it with
     * compareTo rather than equals.
     */
    private BigDecimal useLimit;
    private String themeDesc;
    private Integer themeType;
    /**
     * An Integer count with no default, so null means unset rather than zero.
     */
    private Integer num;
    /**
     * Long here, unlike the Integer giftPackId in CouponThemeRepetitionDTO. Comparing the two
     * needs numeric conversion.
     */
    private Long giftPackId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Integer getEffdateCalcMethod() {
        return effdateCalcMethod;
    }

    public void setEffdateCalcMethod(Integer effdateCalcMethod) {
        this.effdateCalcMethod = effdateCalcMethod;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }

    public BigDecimal getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(BigDecimal useLimit) {
        this.useLimit = useLimit;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Long getGiftPackId() {
        return giftPackId;
    }

    public void setGiftPackId(Long giftPackId) {
        this.giftPackId = giftPackId;
    }
}
